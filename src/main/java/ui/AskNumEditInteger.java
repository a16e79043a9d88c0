/*
 * An integer field with zero decimals and its own NumberFormatter(0).
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

public class AskNumEditInteger extends NumericEditText {

    public AskNumEditInteger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.decimalPlaces = 0;
        this.formatter = new NumberFormatter(0);
    }

    public int getValueInt() {
        // The parsed double is cast to int, which truncates toward zero.
        return (int) formatter.parseValue(getTextStr());
    }
}
