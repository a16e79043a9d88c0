/*
 * A numeric-keyboard field that parses its text with Integer.valueOf, with no number formatting.
 */
package ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class AskNumEditIntegerWithoutFormat extends RequiredEditText {

    public AskNumEditIntegerWithoutFormat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputType();
    }

    private void initInputType(){
        // The number class gives a digits-only keyboard and turns suggestions off.
        setInputType(InputType.TYPE_CLASS_NUMBER  | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public int getValue() {
        try {
            // Empty text, non-digits or values beyond the int range throw, and the method then
            // returns 0. For example, "" and "12a" both give 0.
            return Integer.valueOf(getTextStr());
        } catch (Exception exception) {
            return 0;
        }
    }

    public void setValue(int value){
        try {
            // Converts the int to its decimal string, so -5 is shown as "-5".
            setText(String.valueOf(value));
        }catch (Exception exception){
            setText("0");
        }
    }
}
