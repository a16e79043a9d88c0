/*
 * Plain Button subclass that only forwards the XML constructor, so layouts can inflate it.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AskButton extends Button {
    public AskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
