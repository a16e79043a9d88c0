package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that does not jump to follow focus.
 */
public class AskHorizontalScrollViewUnFocus extends HorizontalScrollView {

    public AskHorizontalScrollViewUnFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // Ignores child focus requests so the view does not scroll to the focused child.
    }
}
