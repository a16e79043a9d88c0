/*
 * A decimal field for quantities. Its formatter and number of decimal places come from the global
 * quantity settings.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import other.GlobalVars;

public class AskNumEditDoubleQuan extends AskNumEditDouble {

    public AskNumEditDoubleQuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.formatter = GlobalVars.getInstance().getQuantityFormat();
        // The digit count is read once, at construction; later changes to the global setting do
        // not reach an existing field.
        this.decimalPlaces = GlobalVars.getInstance().getQuantityDigits();
    }

    @Override
    public void setValue(double value) {
        // Formats through the global quantity format fetched at call time.
        setText(GlobalVars.getInstance().getQuantityFormat().formatValue(value));
    }

}
