/*
 * Acts as a startup gate. onStart first asks for storage permission below API 30, then
 * dispatchLicenseMode branches on the build edition. The Ads edition needs an internet check
 * before opening the menu, Mercenary runs a LicenseChecker query, and forTurkiye hands off to
 * ActLinfC. LicenseResultListener receives the query outcome and routes UI updates through
 * showStatus, which posts to a Handler created on the main thread in onCreate. A successful path
 * ends in openMenu, which finishes this activity.
 */
package activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;
import com.moasoftware.stocktakingfree.R;

import other.AppConstants;
import other.AppUtils;

import activity.base.BaseActivity;

import androidx.core.app.ActivityCompat;

import ui.AskButton;
import ui.AskTextView;

public class ActLicenseChecker extends BaseActivity {

    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private AskTextView statusText;
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCallback;
    private Handler handler;
    private AskButton retryButton;
    private AskButton exitButton;
    private AskButton aboutButton;

    /**
     * Posting to the Handler lets license callbacks update views from whatever thread they arrive
     * on. It also stops the progress indicator and re-enables Retry so the user can check again.
     */
    private void showStatus(final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(status);
                setProgressBarIndeterminateVisibility(false);
                retryButton.setEnabled(true);
            }
        });
    }

    /**
     * Retry stays disabled until a callback reaches showStatus, which blocks overlapping checks.
     */
    private void startCheck() {
        retryButton.setEnabled(false);
        setProgressBarIndeterminateVisibility(true);
        statusText.setText(R.string.checking_license);
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * The menu opens only when checkInternet returns true. Otherwise this screen stays up and
     * Retry runs the check again.
     */
    private void checkAdFree() {
        if (AppUtils.checkInternet(self, true)) {
            openMenu();
        }
    }

    /**
     * Any edition not listed leaves this screen open with nothing started.
     */
    private void dispatchLicenseMode() {
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                checkAdFree();
                break;
            case Mercenary:
                startCheck();
                break;
            case forTurkiye:
                startActivity(new Intent(this, ActLinfC.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Finishing means back from the menu does not return to this gate.
     */
    private void openMenu() {
        startActivity(new Intent(this, ActMenu.class));
        finish();
    }

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = AppConstants.ActivityCode.ActLicenseChecker;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_license_checker);
        super.onCreate(savedInstanceState);
        statusText = (AskTextView) findViewById(R.id.txvStatusText);
        retryButton = (AskButton) findViewById(R.id.btnRetry);
        aboutButton = (AskButton) findViewById(R.id.btnAbout);
        exitButton = (AskButton) findViewById(R.id.btnExit);
        // A no-argument Handler binds to the thread running onCreate, the main thread, which is
        // what makes showStatus safe for view updates.
        handler = new Handler();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseCallback = new LicenseResultListener();
        licenseChecker = new LicenseChecker(this, new l(this, new AESObfuscator(ActLicenseChecker.salt, getPackageName(), deviceId)),
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as dispatchLicenseMode, except forTurkiye has no case, so Retry
                // does nothing for that edition.
                switch (AppConstants.DEFAULT_EDITION) {
                    case Ads:
                        checkAdFree();
                        break;
                    case Mercenary:
                        startCheck();
                        break;
                    default:
                        break;
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openActivity(self, ActAbout.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate ended before the checker was built.
        if (null != licenseChecker) {
            licenseChecker.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made from the dialog in onStart. An empty grantResults, as
        // when the request is interrupted, counts as a denial and closes the activity.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchLicenseMode();
                } else {
                    finish();
                }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 30 on, or once permission is already granted, dispatch starts at once.
        // Otherwise a non-cancelable dialog makes the user tap OK before the system request
        // appears.
        if ((Build.VERSION.SDK_INT < 30) && (androidx.core.content.ContextCompat.checkSelfPermission(self, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(self);

            dialogBuilder.setMessage(self.getString(R.string.app_needs_your_permission_to_store_the_data_on_external_storage)).setCancelable(false)
                    .setPositiveButton(self.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(self, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                        }
                    });
            styleDialog(dialogBuilder.show());
        } else {
            dispatchLicenseMode();
        }
    }

    /**
     * Each callback returns early while the activity is finishing, so nothing touches the views of
     * a closing screen.
     */
    private class LicenseResultListener implements LicenseCheckerCallback {
        @Override
        public void allow(int reason) {
            if (isFinishing()) {
                return;
            }
            showStatus(getString(R.string.application_is_licensed));
            openMenu();
        }

        @Override
        public void applicationError(int errorCode) {
            if (isFinishing()) {
                return;
            }
            // The error is reported through AppUtils under code E65 and also shown in the status
            // text, leaving Retry enabled.
            AppUtils.reportErrorMessage(self, AppConstants.ListItemCode.E65, self.getString(R.string.license_error_code, errorCode));
            showStatus(self.getString(R.string.license_error_code, errorCode));
        }

        @Override
        public void dontAllow(int reason) {
            if (isFinishing()) {
                return;
            }
            // Exit only closes the dialog, leaving Retry available. The buy button opens the store
            // page for this package and finishes the activity.
            showStatus(getString(R.string.application_not_licensed));
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(self);

            dialogBuilder.setTitle(self.getString(R.string.appAndFolder_name)).setMessage(self.getString(R.string.purchase_application)).setCancelable(false)
                    .setNegativeButton(self.getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only dismisses the dialog
                        }
                    }).setPositiveButton(self.getString(R.string.buy_ad_free), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                    startActivity(marketIntent);
                    finish();
                }
            });
            styleDialog(dialogBuilder.show());
        }
    }
}
