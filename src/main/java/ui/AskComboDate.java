/*
 * Date field backed by a Calendar. The open button or Page Down shows a DatePickerDialog seeded
 * from the calendar, and the chosen day is written into the calendar and shown as formatted text.
 * Whether the field has a value is decided by the edit text being blank, not by the calendar,
 * which always holds some date; clearing resets the calendar to now and blanks the text. The same
 * emptiness test makes the SQL condition builders return an empty string and makes saveState store
 * 0, so restoreState knows to leave the field blank.
 */
package ui;

import activity.base.BaseActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import app.query.DateTimeColumn;
import app.export.DateUtils;

import com.moasoftware.stocktakingfree.R;

import java.util.Calendar;
import java.util.Date;

public class AskComboDate extends RelativeLayout {

    protected LayoutInflater inflater = null;
    protected AskEditText editText;
    protected AskImageButton openButton;
    protected AskButton clearButton;
    private DatePickerDialog dialog = null;
    protected BaseActivity activity;
    protected Calendar calendar = null;

    /**
     * The Bundle passed to the last saveState call, kept so a later clear can also zero the saved
     * date in it.
     */
    private Bundle savedState = null;

    private boolean clearVisible = true;

    public AskComboDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The context is cast to BaseActivity, so this view must be inflated by a BaseActivity or
        // construction throws ClassCastException.
        this.activity = (BaseActivity) super.getContext();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_combo_date_time, this, true);
        editText = (AskEditText) findViewById(R.id.edtText_AskComboDate);
        openButton = (AskImageButton) findViewById(R.id.btnShowDialog_AskComboDate);
        clearButton = (AskButton) findViewById(R.id.btnClear_AskComboDate);
        this.editText.setInputType(InputType.TYPE_NULL);
        this.editText.setCursorVisible(false);
        this.editText.setKeyListener(null);
        // Starts at the current time, so the first dialog opens on today, and getYEAR, getMONTH
        // and getDAY_OF_MONTH report today even while the field is blank.
        this.calendar = Calendar.getInstance();
        clearButton.setVisibility(View.INVISIBLE);
        openButton.setOnClickListener(this.dateClickListener);
        clearButton.setOnClickListener(this.clearClickListener);
        addTextWatcher();
    }

    private void clearSavedDate(Bundle b) {
        if (b != null)
            b.putLong(String.valueOf(getId()), 0);
    }

    private void setLocalDate(Calendar calendar) {
        this.editText.setText(DateUtils.formatDateTime(this.activity, calendar.getTime(), false));
    }

    /**
     * Only year, month and day change; the calendar's time of day is kept. Months are zero-based
     * as in Calendar and DatePicker, so the third month arrives as 2.
     */
    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setLocalDate(this.calendar);
    }

    protected View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked here as well as by callers, so with the clear button hidden no path clears
            // the field.
            if (AskComboDate.this.clearVisible) {
                // The calendar returns to the current time rather than keeping the old date, so
                // the next dialog opens on today.
                calendar.setTime(new Date());
                AskComboDate.this.editText.requestFocus();
                AskComboDate.this.editText.setText("");
                // Zeroing the entry keeps a restore from the remembered Bundle from bringing back
                // the date just cleared.
                clearSavedDate(savedState);
            }
        }
    };

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AskComboDate.this.editText.requestFocus();
            // Each click builds a new dialog and keeps it in the field, so dismissDialog can
            // cancel the one on screen.
            dialog = new DatePickerDialog(
                    activity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            setDate(year, monthOfYear, dayOfMonth);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.cancel();
    }

    public int getDAY_OF_MONTH() {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A blank field gives an empty string even though the calendar still holds a date.
     */
    public String getDate() {
        return !isEmpty() ?
                DateUtils.formatDate(this.calendar.getTime(), false)
                : "";
    }

    public int getMONTH() {
        return this.calendar.get(Calendar.MONTH);
    }

    public int getYEAR() {
        return this.calendar.get(Calendar.YEAR);
    }

    public void triggerClear() {
        if (this.clearVisible) clearClickListener.onClick(null);
    }

    /**
     * Returns a comparison with a ? placeholder, for example "STRFTIME('%Y-%m-%d',<qualified
     * name>) <=?", and the caller binds the compared value. An empty field yields an empty string
     * so the caller can leave the condition out.
     */
    protected String buildDateCondition(DateTimeColumn column, String compareOperator) {
        if (isEmpty()) return "";
        return "STRFTIME('%Y-%m-%d'," + column.getQualifiedName() + ") " + compareOperator;
    }

    public String dateLessEqual(DateTimeColumn column) {
        return buildDateCondition(column, "<=?");
    }

    public String dateTimeLessEqual(DateTimeColumn column) {
        return buildDateTimeCondition(column, "<=?");
    }

    public String dateGreaterEqual(DateTimeColumn column) {
        return buildDateCondition(column, ">=?");
    }

    public String dateTimeGreaterEqual(DateTimeColumn column) {
        return buildDateTimeCondition(column, ">=?");
    }

    /**
     * Like buildDateCondition but formats to the minute, so seconds in the column are ignored in
     * the comparison.
     */
    protected String buildDateTimeCondition(DateTimeColumn column, String compareOperator) {
        if (isEmpty()) return "";
        return "STRFTIME('%Y-%m-%d %H:%M'," + column.getQualifiedName() + ") " + compareOperator;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        if (dateClickListener != null) {
                            dateClickListener.onClick(null);
                            handled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DEL:
                    case KeyEvent.KEYCODE_FORWARD_DEL:
                        // With clearing disabled the delete keys fall through to the normal
                        // dispatch instead of being consumed.
                        if (this.clearVisible) {
                            if (clearClickListener != null) {
                                clearClickListener.onClick(null);
                                handled = true;
                            }
                        }
                        break;
                }
                break;
        }
        if (!handled) handled = super.dispatchKeyEvent(event);
        return handled;
    }

    public boolean isEmpty() {
        return this.editText.isBlank();
    }

    public void restoreState(Bundle b) {
        // 0 is the marker saveState writes for a blank field, and also what a missing key reads
        // as; either way the text is blanked and the calendar is left as it was.
        if (b.getLong(String.valueOf(getId())) != 0) {
            this.calendar.setTimeInMillis(b.getLong(String.valueOf(getId())));
            setDate(this.calendar.get(Calendar.YEAR),
                    this.calendar.get(Calendar.MONTH),
                    this.calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            setText("");
        }
    }

    public void saveState(Bundle outState) {
        this.savedState = outState;

        if (isEmpty())
            clearSavedDate(outState);
        else
            outState.putLong(String.valueOf(getId()), this.calendar.getTimeInMillis());
    }

    /**
     * Replaces the open-dialog button's listener.
     */
    public void setOpenButtonClickListener(OnClickListener onClickListener) {
        openButton.setOnClickListener(onClickListener);
    }

    public void setDbDate(String value) {
        // Replaces the whole calendar time with the parsed value, then shows it in display format.
        this.calendar.setTime(DateUtils.parseDate(value, true));
        setLocalDate(this.calendar);
    }

    public void setHint(int value) {
        editText.setHint(value);
    }

    public void setMaxLines(int value) {
        editText.setMaxLines(value);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        editText.setOnKeyListener(onKeyListener);
    }

    protected void setText(CharSequence value) {
        editText.setText(value);
    }

    public void setType(int value) {
        editText.setInputType(value);
    }

    public void setVisible_btnClear(boolean visible) {
        this.clearVisible = visible;
        // Applies the new setting right away, since the text watcher only reacts to the next text
        // change.
        clearButton.setVisibility((!isEmpty() && clearVisible) ? View.VISIBLE : View.INVISIBLE);
    }

    protected void addTextWatcher() {
        this.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When editText is fully empty it's length becomes 0
                clearButton.setVisibility((s.length() > 0 && clearVisible) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
