/*
 * A decimal field fixed at two places. It uses the global price format both as its parsing
 * formatter and for the text written by setValue.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoubleDecimal2 extends AskNumEditDouble {

    public AskNumEditDoubleDecimal2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // formatter and decimalPlaces are inherited fields that NumericEditText uses for parsing
        // and input.
        this.formatter = GlobalVars.getInstance().getPriceFormat();
        this.decimalPlaces = 2;
    }

    @Override
    public void setValue(double value) {
        // Reads the price format from GlobalVars again on each call, rather than using the stored
        // formatter.
        setText(GlobalVars.getInstance().getPriceFormat().formatValue(value));
    }

}
