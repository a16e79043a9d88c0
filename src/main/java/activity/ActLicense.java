/*
 * Shows the license text, which is filled with the app name, plus Accept and Refuse buttons. Only
 * Accept records acceptance, in the "EULA" shared preferences. Accept, Refuse and the back key all
 * return RESULT_OK, so the caller has to read the preference to learn the outcome.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;
import other.AppUtils;

import activity.base.BaseActivity;

import ui.AskTextView;

/**
 * This activity displays the license and gives an accept button so that the user can directly accept the license.
 */
public class ActLicense extends BaseActivity {

    private AskTextView licenseText;
    private AskTextView showLicenseText;

    public static void launch(BaseActivity parent) {
        Intent intent = new Intent(parent, ActLicense.class);
        parent.startActivityForResult(intent, AppConstants.RequestCode.License.ordinal());
    }

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Refuse: it returns RESULT_OK and does not write the acceptance flag.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = AppConstants.ActivityCode.ActLicense;
        setContentView(R.layout.act_license);
        super.onCreate(savedInstanceState);

        this.licenseText = (AskTextView) findViewById(R.id.txvLicense);
        this.showLicenseText = (AskTextView) findViewById(R.id.txvShowLicenseTr);

        // license_en is a format string whose argument is the appAndFolder_name string.
        this.licenseText.setText(getResources().getString(R.string.license_en, getResources().getString(R.string.appAndFolder_name)));

        this.showLicenseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openActivity(self, ActLicenseText.class);
            }
        });

        findViewById(R.id.btnAccept).setOnClickListener(new AcceptRefuseListener());
        findViewById(R.id.btnRefuse).setOnClickListener(new AcceptRefuseListener());
    }

    /**
     * One listener class serves both buttons and tells them apart only by view id.
     */
    private class AcceptRefuseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            if (v.getId() == R.id.btnAccept) {
                // commit() writes synchronously, so the flag is stored before finish() returns
                // control to the caller.
                self.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putBoolean("PREF_EULA_ACCEPTED", true).commit();
            }

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
