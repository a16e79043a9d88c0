/*
 * An ExpandableListView subclass that adds only the XML inflation constructor.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class AskExpandableListView extends ExpandableListView {

    public AskExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
