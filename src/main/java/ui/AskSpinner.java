/*
 * A Spinner subclass that adds only the XML inflation constructor.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class AskSpinner extends Spinner {

    public AskSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
