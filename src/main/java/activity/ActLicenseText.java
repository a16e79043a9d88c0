package activity;

import android.os.Bundle;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;

import activity.base.BaseActivity;

import ui.AskTextView;

/**
 * Shows the full license text, opened from the license screen's link; back closes it.
 */
public class ActLicenseText extends BaseActivity {

    private AskTextView licenseText;

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, because getActivityName reads activityKey and would fail while
        // it is unset.
        activityKey = AppConstants.ActivityCode.ActLicenseTr;
        setContentView(R.layout.act_license_text);
        super.onCreate(savedInstanceState);

        // Filled the same way as on the license screen.
        this.licenseText = (AskTextView) findViewById(R.id.txvLicense);
        // The app and folder name is passed as the format argument of the license text.
        this.licenseText.setText(getResources().getString(R.string.license_en, getResources().getString(R.string.appAndFolder_name)));
    }
}
