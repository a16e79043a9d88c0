/*
 * A TextView subclass with the XML constructor; the list header, footer and mandatory-label views
 * extend it.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AskTextView extends TextView {

    public AskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
