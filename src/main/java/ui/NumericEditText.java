/*
 * Turns an AskEditText into a numeric input that uses the app-wide amount format and separators
 * from GlobalVars. A key listener limits keys to digits and separators. An InputFilter rejects
 * edits that would lead with a separator, add a second one, or exceed the range. A TextWatcher
 * regroups the integer part and trims extra decimals after every change. On losing focus, the text
 * is reformatted with full decimals and raised to a positive minimum. The value can be read as a
 * double or as a plain string, or turned into an SQL comparison with a bound parameter.
 */
package ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import java.text.DecimalFormat;

import activity.report.base.ReportFilterActivity.ViewPhase;
import app.query.DoubleColumn;
import app.export.Dialogs;
import other.AppUtils;
import other.GlobalVars;

public class NumericEditText extends AskEditText {

    protected int decimalPlaces;
    protected NumberFormatter formatter;
    private char decimalSeparator;
    private char groupingSeparator;
    /**
     * Both 0 means no range is set; they are changed only through setRange.
     */
    private double minValue = 0;
    private double maxValue = 0;

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        formatter = GlobalVars.getInstance().getAmountFormat();
        decimalSeparator = GlobalVars.getInstance().getDecimalSeparator();
        groupingSeparator = GlobalVars.getInstance().getGroupingSeparator();
        decimalPlaces = GlobalVars.getInstance().getFractionDigits();

        setGravity(Gravity.RIGHT);
        setSelectAllOnFocus(true);
        addTextChangedListener(new DecimalTextWatcher(this));
        setOnFocusChangeListener(focusListener);
        // Runs after the watcher is attached, so the initial text also passes through
        // afterTextChanged.
        setValue(0.0);
    }

    protected double getValue(){
        return formatter.parseValue(getTextStr());
    }
    public String getValueStr(){
        // Returns "0" when the text cannot be parsed, for example when it is blank.
        return formatter.parseToPlainString(getTextStr());
    }

    protected String buildCondition(ViewPhase p_viewPhase, DoubleColumn p_column, String p_sign){
        // A blank or zero field adds no condition, so 0 can never act as a bound.
        if (isBlank() || getValue()==0) {
            return "";
        } else {
            // In the AfterCreateView phase the column is referred to by its alias; in every other
            // phase by its qualified name.
            String left = p_viewPhase==ViewPhase.AfterCreateView ? p_column.getAlias() : p_column.getQualifiedName();
            // With scale 2 and "<=" this gives ROUND(col,2) <= CAST(? AS FLOAT); the caller must
            // bind the value to the ? placeholder.
            return "ROUND(" + left + "," + p_column.getScale() + ") "+ p_sign +" CAST(? AS FLOAT)";
        }
    }

    public String buildLessOrEqual(ViewPhase p_viewPhase, DoubleColumn p_column){
        return buildCondition(p_viewPhase, p_column, "<=");
    }

    public String buildGreaterOrEqual(ViewPhase p_viewPhase, DoubleColumn p_column){
        return buildCondition(p_viewPhase, p_column,">=");
    }

    public Boolean validateNotZero(AskTextView askTextView){
        // Returns true when the check fails (blank or zero), after showing a message and moving
        // focus here, and false when the field holds a nonzero value.
        if (isBlank() || getValue()==0) {
            Dialogs.showMessage(activity, activity.getString(R.string.the_x_is_zero, askTextView.getText().toString()));
            requestFocus();
            return true;
        } else {
            return false;
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // On leaving the field the text is reformatted to the full number of decimal places,
            // and a value below a set minimum, let through while typing, is raised to it.
            if(!hasFocus) {
                setText(formatter.formatValue(minValue > 0 ? Math.max(getValue(), minValue) : getValue()));
            }
        }
    };

    /**
     * Takes effect from the next edit or focus loss; text already in the field is not checked
     * again.
     */
    public void setRange(double p_minValue, double p_maxValue){
        minValue = p_minValue;
        maxValue = p_maxValue;
    }

    public void setValue(double p_value) {
        setText(formatter.formatValue(p_value));
    }

    /**
     * Its constructor also installs the range filter and the key listener on the field, replacing
     * any filters set before.
     */
    public class DecimalTextWatcher implements TextWatcher {
        private AskEditText editText;
        private DecimalFormat format;

        public DecimalTextWatcher(AskEditText p_EditText) {
            // A zero-decimal format with the shared grouping settings, used only for the integer
            // part; the decimal part is appended as typed.
            format = new NumberFormatter(0).getFormat();
            editText = p_EditText;

            editText.setFilters(new InputFilter[]{rangeFilter});
            editText.setKeyListener(new DecimalKeyListener());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher detaches itself while rewriting the text; otherwise the setText below
            // would call afterTextChanged again without end.
            editText.removeTextChangedListener(this);
            try {
                int inilen = editable.length();
                int cursorPos = editText.getSelectionStart();
                String decimalPart = "";
                String core = editable.toString();
                // The text is split at the first decimal separator; everything from the separator
                // onward is kept as typed but cut to decimalPlaces digits.
                int separatorPos = core.indexOf(decimalSeparator,0);
                if (separatorPos>=0){
                    decimalPart = core.substring(separatorPos);
                    if (decimalPart.length()-1>decimalPlaces){
                        // With 2 decimal places and ".456", the kept part becomes ".45".
                        decimalPart = decimalPart.substring(0, decimalPlaces+1);
                    }
                    core = core.substring(0, separatorPos);
                }
                // The integer part is parsed and regrouped, so typing 1234 gives 1,234 when
                // grouping is ',' every 3 digits.
                editText.setText(format.format(AppUtils.parseLocalizedDouble(core)) + decimalPart);
                int endlen = editText.getText().length();
                // sellen is how many characters regrouping added or removed, e.g. +1 when 1234
                // becomes 1,234, so the cursor moves along with the text.
                int sellen = (endlen - inilen);
                // Keep the cursor where it is while typing the last decimal digit
                if (!(decimalPlaces==decimalPart.length()-1 && (cursorPos > editText.getText().length()-decimalPart.length()) && (cursorPos <= editText.getText().length()))){
                    cursorPos = cursorPos + sellen;
                }
                // A position of 0 or one beyond the new text puts the cursor at the start.
                if (cursorPos > 0 && cursorPos <= editText.getText().length()){
                    editText.setSelection(cursorPos);
                } else {
                    editText.setSelection(0);
                }

            } catch (Exception e) {

            }

            // Reattached in every case, also after a swallowed exception, so later edits are still
            // handled.
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        private InputFilter rangeFilter = new InputFilter() {
            private boolean isInRange(double p_minValue, double p_maxValue, double p_value) {
                // Values above 9999999999 are refused whether or not a range is set.
                if (p_value>9999999999.0) return false;
                // A min and max of both 0 means no range is set, so only the 9999999999 ceiling
                // applies. Only the maximum is checked while typing, since a value below the
                // minimum can still grow into the range; the minimum is applied on leaving.
                return (p_minValue == 0 && p_maxValue == 0) ? true : p_value <= p_maxValue;
            }

            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                double input;
                // Only single-character input is checked for separators; longer or pasted text
                // gives an empty s and goes straight to the range check.
                String s = src.length()==1?src.subSequence(0,1).toString():"";
                // A separator may not start the number nor appear twice
                if ((dst.length()==0 || (dstart==0 && dend==dst.length())) && (s.indexOf(decimalSeparator)>-1 || s.indexOf(".")>-1)) return "";

                if(dst.toString().indexOf(decimalSeparator)>-1 && (s.indexOf(decimalSeparator)>-1||s.indexOf(".")>-1)) return "";

                // With a non-dot decimal separator, a typed '.' is swapped for that separator, so
                // the dot key still gives a decimal point.
                if (decimalSeparator!='.' && s.equalsIgnoreCase(".")){
                    return String.valueOf(decimalSeparator);
                }

                try {
                    // newS is the current text with dst[dstart, dend) removed; src is then spliced
                    // in at dstart to give the text as it would be after the edit, so inserting
                    // "3" at 1 into "12" checks "132".
                    String newS = dst.toString().substring(0,dstart) + dst.toString().substring(dend,dst.toString().length());
                    input = formatter.parseValue(newS.substring(0,dstart) + src.toString() + newS.substring(dstart,newS.length()));
                    if (!isInRange(minValue, maxValue, input)) {
                        return "";
                    }
                } catch (Exception nfe) { }
                // Returning null accepts the edit unchanged; text that throws while being parsed
                // is also accepted here.
                return null;
            }

        };

        private class DecimalKeyListener extends DigitsKeyListener {

            /**
             * The separators are read when this listener is built, which init does only after
             * setting them; '.' and ',' are accepted whatever the configured separators, so a
             * typed '.' reaches the filter that replaces it.
             */
            private final char[] acceptedChars = new char[] { '0', '1',
                    '2', '3', '4', '5', '6', '7', '8', '9',
                    '.', ',', decimalSeparator, groupingSeparator };

            @Override
            protected char[] getAcceptedChars() {
                return acceptedChars;
            }

            @Override
            public int getInputType() {
                // A phone-type keyboard is requested for digits and punctuation; the accepted
                // characters still decide what is kept.
                return InputType.TYPE_CLASS_PHONE
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
        }
    }
}
