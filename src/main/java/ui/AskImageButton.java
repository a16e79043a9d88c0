/*
 * An ImageButton subclass with only the XML inflation constructor, used as the button in
 * AskEditTextBtn.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AskImageButton extends ImageButton {

    public AskImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
