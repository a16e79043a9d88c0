/*
 * CheckBox that reports its state as the string "1" when checked and "0" otherwise.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AskCheckBox extends CheckBox {
    public AskCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValueString() {
        return isChecked() ? "1" : "0";
    }

}
