/*
 * Checks the stored licence as soon as the screen is created, and again each time the retry button
 * is pressed; a second button opens ActAbout.
 */
package activity;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import app.export.LicenceCheckTask;

import other.AppConstants;
import other.AppUtils;

import activity.base.BaseActivity;

import ui.AskButton;

public class ActLinfC extends BaseActivity {
    private AskButton retryButton;

    // Checks the licence with the stored user name and activation code
    private void checkLicense() {
        // Both values are read from the ONEK_LISANS section and fall back to empty strings when
        // absent.
        String username = this.self.getHelper().getSectionString("ONEK_LISANS", "ANAHTAR_KULLANICI_ADI", "");
        String activationCode = this.self.getHelper().getSectionString("ONEK_LISANS", "ANAHTAR_AKTIVASYON_KODU", "");
        // No detail map is sent in this mode, and the retry button is handed to the task.
        new LicenceCheckTask(this.self, username, activationCode, LicenceCheckTask.LicenseMode.LisansKontrol, null, this.retryButton).execute();
    }

    @Override
    public String getActivityName() {
        return this.activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.activityKey = AppConstants.ActivityCode.ActLinfC;
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.act_linf_c);
        super.onCreate(bundle);
        this.retryButton = (AskButton) findViewById(R.id.btnRetry);
        // retryButton must be assigned before this call because it is passed to the task; the
        // click listener is attached afterwards.
        checkLicense();
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActLinfC.this.checkLicense();
            }
        });
        findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openActivity(ActLinfC.this.self, ActAbout.class);
            }
        });
    }
}
