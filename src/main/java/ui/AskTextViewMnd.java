/*
 * A label that shows the mandatory sign, a space and the text from its XML. getText returns that
 * text without the mark.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

import com.moasoftware.stocktakingfree.R;

public class AskTextViewMnd extends AskTextView {

    private CharSequence originalText = "";

    public AskTextViewMnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMandatoryMark(context);
    }

    private void applyMandatoryMark(Context context) {
        // Read during construction, so it holds the XML text.
        originalText = super.getText();
        setText(context.getResources().getString(R.string.mandatory_sign) + " " + originalText);
    }

    @Override
    public CharSequence getText() {
        // Always returns the constructor's text; a later setText does not change what this
        // returns.
        return originalText;
    }
}
