/*
 * A compound view that inflates a layout holding an AskEditText and an AskImageButton. The text
 * field is locked against typing: it has a null input type, no key listener and a hidden cursor.
 * Its value is therefore set through code, typically from the button's action. The button's
 * listener is also fired by a PAGE_DOWN key press. The text is saved and restored in a Bundle
 * under the view id, and most other methods forward to the inner field.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.moasoftware.stocktakingfree.R;

public class AskEditTextBtn extends RelativeLayout {


    /**
     * Both children are looked up once in initViews and used by every forwarding method.
     */
    private AskEditText editText;
    private AskImageButton button;


    private LayoutInflater inflater = null;
    /**
     * Kept so that dispatchKeyEvent can call the same listener as the button.
     */
    private View.OnClickListener btnClickListener = null;

    public AskEditTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Proje Gerçeklemesine bir TextWatcher class'ı ekler
     *
     * @param newWatcher eklenecek TextWatcher class'ı
     */
    public void addTextWatcher(TextWatcher newWatcher) {
        // Watchers go on the inner field, since this layout has no text of its own.
        editText.addTextChangedListener(newWatcher);
    }

    void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this layout.
        inflater.inflate(R.layout.view_edit_text_btn, this, true);
        // The layout must hold views with these ids of these types, or the casts and later calls
        // fail.
        editText = (AskEditText) findViewById(R.id.edtText_AskEditTextBtn);
        button = (AskImageButton) findViewById(R.id.btnAction_AskEditTextBtn);


        //Edit Text özellikleri
        editText.setInputType(InputType.TYPE_NULL);
        // Together with TYPE_NULL on the line above, this stops both soft and hardware typing and
        // hides the caret.
        editText.setCursorVisible(false);
        // A null key listener makes the field ignore key input.
        editText.setKeyListener(null);
    }

    public boolean requestEditFocus() {
        return editText.requestFocus();
    }

    public void restoreState(Bundle savedState) {
        // Reads the string that saveState stored under the same id-based key.
        setText(savedState.getString(String.valueOf(getId())));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of PAGE_DOWN is handled. The listener receives a null view, so it must
        // not rely on its argument. When no listener is set, the event falls through to normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (btnClickListener != null) {
                    btnClickListener.onClick(null);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void saveState(Bundle outState) {
        // Uses the view id as the key, so two of these views that share an id would overwrite each
        // other.
        outState.putString(String.valueOf(getId()), getTextStr());
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getTextStr() {
        return editText.getTextStr();
    }


    public void setBtnOnClickListener(View.OnClickListener newListener) {
        this.btnClickListener = newListener;
        // Stored as well as set on the button so the PAGE_DOWN shortcut can reuse it.
        button.setOnClickListener(newListener);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner field's focusability changes; this layout's own focusability is left as
        // it is.
        editText.setFocusable(focusable);
    }

    public void setHint(int resid) {
        editText.setHint(resid);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setType(int type) {
        // Overrides the TYPE_NULL set in initViews, which can make the field typeable again.
        editText.setInputType(type);
    }
}
