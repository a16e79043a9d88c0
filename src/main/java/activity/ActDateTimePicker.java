/*
 * Lets the user pick a date and time and returns the choice to the caller as a formatted string
 * through setResult. The starting value is a date string passed by the caller, or the current time
 * when there are no extras. onCreate loads that value into a date combo and a time combo, and the
 * confirm button rebuilds a Calendar from both and finishes. The combos' own state is saved and
 * restored with the activity so a picked value survives recreation.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.stocktakingfree.R;

import app.export.DateUtils;

import java.util.Calendar;

import other.AppConstants;
import other.AppUtils;

import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskImageButton;

import activity.base.BaseActivity;

public class ActDateTimePicker extends BaseActivity {
    private AskImageButton confirmButton;
    private AskComboDate dateCombo;
    private AskComboTime timeCombo;

    @Override
    public String getActivityName() {
        return this.activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activityKey = AppConstants.ActivityCode.ActDateTimePicker;
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_date_time_picker);
        super.onCreate(savedInstanceState);
        // Defaults to now; if extras exist but lack EXTRA_DATE_TIME, Bundle.getString yields null,
        // which then replaces the default.
        String strDate = DateUtils.now();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strDate = extras.getString("EXTRA_DATE_TIME");
        }

        dateCombo = (AskComboDate) findViewById(R.id.cmbDate);
        dateCombo.setVisible_btnClear(false);
        timeCombo = (AskComboTime) findViewById(R.id.cmbTime);
        timeCombo.setVisible_btnClear(false);

        confirmButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
        enterKeyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from the current moment and overwrites only year, month, day, hour and
                // minute, so seconds and milliseconds come from the time of the click.
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.YEAR, dateCombo.getYEAR());
                picked.set(Calendar.MONTH, dateCombo.getMONTH());
                picked.set(Calendar.DAY_OF_MONTH, dateCombo.getDAY_OF_MONTH());
                picked.set(Calendar.HOUR_OF_DAY,timeCombo.getHOUR_OF_DAY());
                picked.set(Calendar.MINUTE, timeCombo.getMINUTE());
                String strDateTime = DateUtils.formatDate(picked.getTime(), true);
                Intent data = new Intent();
                data.putExtra("EXTRA_OUTPUT_DATE", strDateTime);
                // The caller reads EXTRA_OUTPUT_DATE in onActivityResult under the request code
                // used by start.
                setResult(RESULT_OK, data);
                AppUtils.showShortToastRes(self, R.string.changed);
                finish();
            }
        };
        confirmButton.setOnClickListener(enterKeyListener);

        // Both combos are given the same full string.
        dateCombo.setDbDate(strDate);
        timeCombo.setDbTime(strDate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks both combos to dismiss their dialogs so none is left open once the activity is
        // paused.
        dateCombo.dismissDialog();
        timeCombo.dismissDialog();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so values restored here override those set from
        // strDate.
        dateCombo.restoreState(savedInstanceState);
        timeCombo.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dateCombo.saveState(outState);
        timeCombo.saveState(outState);
    }

    public static void start(BaseActivity activity, String strDate) {
        Intent intent = new Intent(activity, ActDateTimePicker.class);
        intent.putExtra("EXTRA_DATE_TIME", strDate);
        // The request code is the enum's ordinal, so reordering RequestCode changes the code the
        // caller must match.
        activity.startActivityForResult(intent, AppConstants.RequestCode.ActDateTimePicker.ordinal());
    }
}
