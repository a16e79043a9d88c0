/*
 * A RadioButton whose checked state is saved to and restored from a Bundle under its view id as a
 * string. A missing key restores it as unchecked.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AskRadioButton extends RadioButton {

   public AskRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restoreState(Bundle savedState) {
        setChecked(savedState.getBoolean(String.valueOf(getId()), false));
    }

    public void saveState(Bundle outState) {
        // Uses the same id-based key that restoreState reads.
        outState.putBoolean(String.valueOf(getId()), isChecked());
    }

}
