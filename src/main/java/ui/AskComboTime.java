/*
 * A time-of-day field built on the date combo. The open button shows a 24-hour TimePickerDialog
 * that starts from the inherited calendar. The picked hour and minute are written back into that
 * calendar and shown in the text field as "HH:mm". The same calendar feeds the getters, state
 * restore and database loads. buildDateCondition compares only the hour and minute of a column.
 */
package ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

import app.query.DateTimeColumn;
import app.export.DateUtils;

public class AskComboTime extends AskComboDate {

    /**
     * Holds the dialog opened last, so that dismissDialog can cancel it. It stays null until the
     * button is first clicked.
     */
    private TimePickerDialog timeDialog = null;

    public AskComboTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wires the open button to the time picker; setOnClickListener replaces any listener the
        // button had before.
        initView();
    }

    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editText.requestFocus();
            // The final true selects 24-hour mode, which matches the "%02d:%02d" text. Seeding the
            // dialog from the calendar makes it reopen on the current selection.
            timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    applyTime(hourOfDay, minute);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timeDialog.show();
        }
    };

    private void setLocalTime(Calendar calendar) {
        // Zero-pads both parts, so 9 h 5 min is shown as "09:05".
        editText.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    /**
     * Changes only the hour and minute; the date fields of the calendar are kept.
     */
    private void applyTime(int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setLocalTime(calendar);
    }

    private void initView() {
        openButton.setOnClickListener(timeClickListener);
    }

    @Override
    public void dismissDialog() {
        // Guards against a dialog that was never opened, or one that is already closed.
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.cancel();
        }
    }

    public int getHOUR_OF_DAY() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMINUTE() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns the text as displayed, for example "09:05", rather than reading the calendar.
     */
    public String getTime() {
        return editText.getTextStr();
    }

    @Override
    protected String buildDateCondition(DateTimeColumn column, String compareOperator) {
        // An empty field produces an empty string instead of a condition.
        if (isEmpty()) {
            return "";
        }
        // Only the SQLite hour:minute of the column is compared, so the date part is ignored. The
        // compare operator string follows it, for example STRFTIME('%H:%M',col) plus the operator
        // and its value.
        return "STRFTIME('%H:%M'," + column + ") " + compareOperator;
    }

    @Override
    public void restoreState(Bundle savedState) {
        // The time is stored as epoch millis under the view id. A value of 0, which is also what
        // getLong returns for a missing key, means no time, and the field is cleared.
        if (savedState.getLong(String.valueOf(getId())) != 0) {
            calendar.setTimeInMillis(savedState.getLong(String.valueOf(getId())));
            // Rebuilds the displayed text from the restored calendar.
            applyTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            setText("");
        }
    }

    public void setDbTime(String value) {
        // Replaces the whole calendar, date included, but only the hour:minute part is then shown.
        calendar.setTime(DateUtils.parseDate(value, true));
        setLocalTime(calendar);
    }
}
