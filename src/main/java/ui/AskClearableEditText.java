/*
 * Composite text field that inflates an AskEditText and a clear button from a layout. It shows the
 * button only while there is text and forwards most text settings to the inner edit text.
 * Construction runs initView, which inflates the layout, finds both children, wires the clear
 * action and the text watcher, then sets the field's height. Callers save and restore the text
 * through a Bundle keyed by this container's id.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.moasoftware.stocktakingfree.R;

import other.GlobalVars;

public class AskClearableEditText extends RelativeLayout {

    private LayoutInflater inflater = null;
    private AskEditText editText;
    private AskButton clearButton;

    public AskClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void bindClearButton() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which hides this button again; focus returns to
                // the field for new input.
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    public void setSingleLine(boolean singleLine) {
        editText.setSingleLineMode(singleLine);
    }

    void initView() {
        inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children join this RelativeLayout and the
        // findViewById lookups below can reach them; those lookups must follow this call.
        inflater.inflate(R.layout.view_clearable_edit_text, this, true);

        editText = (AskEditText) findViewById(R.id.edtText_AskClearableEditText);
        clearButton = (AskButton) findViewById(R.id.btnClear_AskClearableEditText);
        // Hidden at start because the field starts empty and no text change has fired yet to show
        // it.
        clearButton.setVisibility(View.INVISIBLE);
        // Keeps the button out of focus navigation, so keyboard moves go to the edit text.
        clearButton.setFocusable(false);

        bindClearButton();
        addTextWatcher();

        // Height comes from the shared GlobalVars value, so every instance uses the same edit
        // height.
        this.editText.getLayoutParams().height =
                GlobalVars.getInstance().getBaseEditHeight();
    }

    public Boolean isEmpty() {
        return editText.isBlank();
    }

    public Boolean isTextValid(AskTextView refText) {
        return editText.checkNotBlankView(refText);
    }

    public AskEditText getEditText() {
        return editText;
    }

    public int getEditTextId() {
        return editText.getId();
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getTextStr() {
        return editText.getTextStr();
    }

    public boolean focusEditText() {
        return editText.requestFocus();
    }

    /**
     * Uses this container's id, not the inner edit text's id, as the key; two instances with the
     * same id would overwrite each other's saved text.
     */
    public void restoreState(Bundle b) {
        setText(b.getString(String.valueOf(getId())));
    }

    public void saveState(Bundle outState) {
        outState.putString(String.valueOf(getId()), getTextStr());
    }

    public void selectAllText() {
        editText.selectAll();
    }

    void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When editText is fully empty it's length becomes 0
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Replaces the default clear-and-focus action rather than adding to it.
     */
    public void setClearButtonClickListener(OnClickListener onClickListener) {
        clearButton.setOnClickListener(onClickListener);
    }

    public void setEditTextClickListener(OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    public void setEditTextFocusable(boolean focusable) {
        editText.setFocusableInTouchMode(focusable);
        editText.setFocusable(focusable);
        // Focus is requested only when enabling; disabling leaves the current focus as it is.
        if (focusable) editText.requestFocus();
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setMaxLength(int value) {
        editText.setMaxLength(value);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        editText.setOnKeyListener(onKeyListener);
    }

    public void setTekTirnakYasak(Boolean TekTirnakYasak) {
        editText.setTekTirnakYasak(TekTirnakYasak);
    }

    public void setText(CharSequence value) {
        editText.setText(value);
    }

    public void setType(int value) {
        editText.setInputType(value);
    }

    public void setUpperCase(Boolean UpperCase) {
        editText.setUpperCase(UpperCase);
    }

    public void setVirtualKeyboardNextButtonVisible(boolean visible) {
        editText.setVirtualKeyboardNextButtonVisible(visible);
    }
}
