/*
 * A SeekBar subclass that adds only the XML inflation constructor.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AskSeekBar extends SeekBar {

   public AskSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
