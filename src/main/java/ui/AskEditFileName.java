/*
 * A text field for file names. Input is capped at 30 characters, and after every change each
 * character in a fixed forbidden list is stripped out. The cursor is then moved back to the end.
 */
package ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AskEditFileName extends AskEditText {

    public AskEditFileName(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFileNameFilter();
    }

    private void initFileNameFilter() {
        // Limits the name to 30 characters.
        setMaxLength(30);
        addTextChangedListener(fileNameWatcher);
    }

    private TextWatcher fileNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The characters removed from the name on each text change.
            String[] forbiddenChars = {
                    "|",
                    "\\",
                    "?",
                    "*",
                    "<",
                    "\"",
                    ":",
                    ">",
                    "[",
                    "]",
                    "/",
                    "'"
            };

            for (String item : forbiddenChars) {
                // The check reads the current text on every pass, so a change made for one
                // character is seen by the next one.
                if (getText().toString().contains(item)) {
                    // replaceAll takes a regex, so each character is escaped with a backslash. For
                    // example, "a*b" becomes "ab" through the pattern "\*". Calling setText
                    // re-enters this watcher with the shortened text.
                    setText(getText().toString().replaceAll("\\" + item, ""));
                    // setText replaces the content, so the cursor is put back at the end.
                    setSelection(getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
