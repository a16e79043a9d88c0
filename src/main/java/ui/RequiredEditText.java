/*
 * Base text field that stays on one line, keeps itself out of autofill on Android 9 and later, and
 * offers blank checks that show a message and take focus. The hosting Context must be a
 * BaseActivity, since init casts it and the messages use it. Read-only mode is kept in a flag and
 * shown by disabling the field and coloring its text red.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.export.Dialogs;

public class RequiredEditText extends EditText {
    protected BaseActivity activity;
    private Boolean readonly = false;

    public RequiredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Throws ClassCastException when the view is inflated in any context that is not a
        // BaseActivity.
        activity = (BaseActivity) context;
        setSingleLineMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    public void setSingleLineMode(boolean value){
        if (value) {
            setSingleLine(true);
        } else {
            // The max lines are set after single-line mode is turned off, which resets them, so
            // the field still shows one line but can wrap text.
            setSingleLine(false);
            setMaxLines(1);
        }
    }

    public Boolean isBlank(){
        // Text made only of whitespace counts as blank.
        return getText().toString().trim().equalsIgnoreCase("");
    }

    public Boolean checkNotBlank(String dialogTitle){
        // Returns true when the check fails, after showing a message and requesting focus, and
        // false otherwise.
        if (isBlank()){
            Dialogs.showMessage(activity, activity.getString(R.string.the_x_field_is_blank, dialogTitle));
            requestFocus();
            return true;
        } else {
            return false;
        }
    }

    public Boolean checkNotBlankView(AskTextView askTextView){
        return checkNotBlank(askTextView.getText().toString());
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public String getTextStr(){
        return getText().toString().trim();
    }

    public void setMaxLength(int maxLength){
        // Replaces every filter already set on the field with this single length filter.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    public void setReadonly(Boolean value) {
        readonly = value;

        if (value){
            setTextColor(Color.RED);
            setEnabled(false);
        } else {
            setEnabled(true);
            setTextColor(Color.BLACK);
        }
    }

    public void setUpperCase(Boolean value){
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    public void setVirtualKeyboardNextButtonVisible(boolean value){
        // true shows a Next action on the keyboard, false a Done action.
        setImeOptions(value?EditorInfo.IME_ACTION_NEXT:EditorInfo.IME_ACTION_DONE);
    }
}
