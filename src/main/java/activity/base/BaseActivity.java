/*
 * Shared base for the app's screens. It wires the ad banner, back button and menu button when the
 * layout contains them, opens a preference store named by the subclass's getActivityName, and
 * routes the hardware menu and enter keys to listeners that subclasses assign. Subclasses set
 * their layout and activity code before calling super.onCreate, because the setup looks views up
 * by id and reads the name at once. Dialogs registered through styleDialog or setPendingDialog are
 * cancelled when the screen pauses.
 */
package activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.moasoftware.stocktakingfree.R;

import app.export.PrefStore;

import other.AppConstants;

import ui.AskImageButton;

public abstract class BaseActivity extends Activity {

    /**
     * Subclasses overwrite this before super.onCreate; otherwise the preference store is named for
     * All.
     */
    protected AppConstants.ActivityCode activityKey = AppConstants.ActivityCode.All;

    protected AskImageButton menuButton;
    protected AskImageButton backButton;
    /**
     * Assigned in onCreate, so styleDialog and any other code using self must run after it.
     */
    public BaseActivity self;
    private AlertDialog pendingDialog = null;
    protected PrefStore helper;
    private AlertDialog dialog;

    protected View.OnClickListener menuKeyListener = null;
    protected View.OnClickListener saveListener = null;
    protected View.OnClickListener enterKeyListener = null;
    protected View.OnClickListener extraListener = null;

    protected AdView adView = null;

    /**
     * Starts true and turns false only after a load fails with a network error; other error codes
     * leave it as it was.
     */
    public boolean adLoaded = true;
    public abstract String getActivityName();

    public PrefStore getHelper() {
        return helper;
    }

    protected AlertDialog getPendingDialog() {
        return pendingDialog;
    }

    protected void dismissDialog(){
        if (getPendingDialog() != null) {
            getPendingDialog().dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // The menu key is consumed only when a listener is set and the layout has a menu button;
        // otherwise the event falls through to the enter check and then to the platform.
        if(menuKeyListener != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                findViewById(R.id.btnMenu) != null) {
            menuKeyListener.onClick(menuButton);
            return true;
        } else if(enterKeyListener != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // The enter listener receives menuButton as its view, which is null on screens without
            // a menu button.
            enterKeyListener.onClick(menuButton);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Requests a new ad but returns the flag left by earlier loads, since loadAd completes
     * asynchronously and the listener updates adLoaded later.
     */
    public boolean loadAdIfPresent() {
        if(findViewById(R.id.adView) != null) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        return adLoaded;
    }

    public void styleDialog(AlertDialog dialog) {

        // A missing view throws and is swallowed, leaving the later parts unstyled: a dialog with
        // no neutral button gets its message and its positive and negative buttons resized, then
        // the null neutral button throws and is ignored.
        try {

            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size));

            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size));
            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size));
            button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size));

        } catch (Exception exc) {

        }

        // Kept so onPause can cancel it if it is still showing.
        this.dialog = dialog;

    }

    protected void setPendingDialog(AlertDialog pendingDialog) {
        this.pendingDialog = pendingDialog;
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen with finish(), the same action as the back button view.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        self = this;
        // getActivityName is read here, so the subclass's code must already be set.
        helper = new PrefStore(this, this.getActivityName());
        if(findViewById(R.id.adView) != null) {
            // set ads
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if(errorCode==AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        adLoaded = false;
                    }
                }

                @Override
                public void onAdLoaded() {
                    adLoaded=true;
                }
            });
        }
        if(findViewById(R.id.btnBack) != null) {
            backButton = (AskImageButton) findViewById(R.id.btnBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if(findViewById(R.id.btnMenu) != null) {
            menuButton = (AskImageButton) findViewById(R.id.btnMenu);
        }

    }

    @Override
    protected void onPause() {
        // Both the styled dialog and the pending one are cancelled, which also fires any cancel
        // listeners they carry.
        if (dialog !=null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad view's work ends with the screen.
        if (adView != null) {
            // Releases the banner's resources when the screen is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }

}
