package activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;
import other.AppUtils;

import ui.AskButton;
import ui.AskTextView;

import activity.card.photo.CardBaseActivity;

public class ActAbout extends CardBaseActivity {
    private AskTextView versionText;
    private AskTextView androidVersionText;
    private AskButton buyButton;
    private AskButton rateButton;
    private LinearLayout buttonLayout;

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = AppConstants.ActivityCode.ActAbout;
        // Only these three editions set a layout, and it is set before super.onCreate so the base
        // class runs with the edition's view tree already in place.
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                setContentView(R.layout.act_aboutads);
                break;
            case forTurkiye:
                setContentView(R.layout.act_about_tr);
                break;
            case Mercenary:
                setContentView(R.layout.act_about);
                break;
        }
        super.onCreate(savedInstanceState);
        this.buttonLayout = (LinearLayout) findViewById(R.id.layBtnProcess);
        this.versionText = (AskTextView) findViewById(R.id.txvVersion);
        this.androidVersionText = (AskTextView) findViewById(R.id.txvAndroidVersion);
        this.rateButton = (AskButton) findViewById(R.id.btnRate);
        this.buyButton = (AskButton) findViewById(R.id.btnBuyApp);
        // Ads keeps both store buttons and the layout's own weight sum; in the other two editions
        // removeView takes buttons out of the row and setWeightSum resets the total the remaining
        // children are measured against.
        switch (AppConstants.DEFAULT_EDITION) {
            case forTurkiye:
                this.buttonLayout.setWeightSum(1.0f);
                this.buttonLayout.removeView(this.buyButton);
                this.buttonLayout.removeView(this.rateButton);
                break;
            case Mercenary:
                this.buttonLayout.setWeightSum(2.0f);
                this.buttonLayout.removeView(this.buyButton);
                break;
        }
        this.versionText.setText(AppUtils.getAppVersion(this.self));
        // SDK_INT is the device's API level as an integer, turned into text and placed into the
        // device_android_version_x format string.
        this.androidVersionText.setText(this.self.getString(R.string.device_android_version_x, String.valueOf(Build.VERSION.SDK_INT)));
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy link uses a fixed package id, whichever edition is running.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.stocktaking"));
                ActAbout.this.self.startActivity(browserIntent);
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate link is built from this app's own package name, so each build opens its
                // own store listing.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ActAbout.this.getApplicationContext().getPackageName()));
                ActAbout.this.self.startActivity(browserIntent);
            }
        });
    }
}
