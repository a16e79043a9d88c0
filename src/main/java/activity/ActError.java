/*
 * Shows an error report in a multi-line field and lets the user send it by mail with the share
 * button. The report is an error label, the current time and the message passed in EXTRA_ERROR.
 */
package activity;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import app.export.DateUtils;

import other.AppConstants;
import other.AppUtils;

import ui.AskEditText;
import ui.AskImageButton;

import activity.base.BaseActivity;

public class ActError extends BaseActivity {
    private AskImageButton shareButton;
    private AskEditText messageEdit;
    private String message = "";

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the field at click time, so it sends the full report composed in onCreate, not
            // the raw extra.
            AppUtils.sendErrorMail(ActError.this.self, ActError.this.message);
        }
    };


    @Override
    public String getActivityName() {
        return this.activityKey.getPrefsCode();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activityKey = AppConstants.ActivityCode.ActError;
        setContentView(R.layout.act_error);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing EXTRA_ERROR key gives null, which the concatenation below renders as the
            // text null.
            message = extras.getString("EXTRA_ERROR");
        }
        messageEdit = (AskEditText) findViewById(R.id.edtError);
        messageEdit.setSingleLine(false);
        message = getString(R.string.error) + "\n" + DateUtils.formatNow(self) + "\n" + message;
        messageEdit.setText(message);
        shareButton = (AskImageButton) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(shareListener);
    }


}
