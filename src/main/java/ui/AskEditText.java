/*
 * The base text field on top of RequiredEditText. It sets a plain text input type with suggestions
 * turned off and attaches a watcher whose callbacks do nothing. It also keeps a Boolean flag that
 * subclasses read through a protected getter.
 */
package ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AskEditText extends RequiredEditText {

    /**
     * A boxed Boolean that defaults to false; the setter also accepts null.
     */
    private Boolean tekTirnakYasak = false;

    public AskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        addTextChangedListener(textWatcher);
        // Sets the plain text class with no suggestions, replacing any input type set in XML.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * All three callbacks are empty, so this watcher has no effect on the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected Boolean getTekTirnakYasak() {
        return tekTirnakYasak;
    }

    public void setTekTirnakYasak(Boolean tekTirnakYasak) {
        this.tekTirnakYasak = tekTirnakYasak;
    }
}
