/*
 * Colour picker field: the open button or Page Down starts ActSelectColor with the current colour,
 * and setColor(Intent) reads the returned colour. The chosen colour is kept as an int and shown as
 * the edit text's background, not as text. setup must supply the activity and request code before
 * the first click.
 */
package ui;

import activity.ActSelectColor;
import activity.base.BaseActivity;

import other.AppConstants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

public class AskComboColor extends LinearLayout {
    private LayoutInflater inflater = null;

    private AskEditText edtText;
    private AskImageButton btnOpenList;

    private BaseActivity activity;
    private AppConstants.RequestCode requestCode;

    /**
     * Starts at 0 and is the value sent to the picker until setColor runs.
     */
    private int color = 0;

    public AskComboColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(activity, ActSelectColor.class);

            i.putExtra("EXTRA_COLOR", color);
            // The request code's ordinal lets the result be routed back to this field.
            activity.startActivityForResult(i, requestCode.ordinal());
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Page Down is intercepted; delete keys pass through because this field has no clear
        // action.
        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        if (openListener != null) {
                            openListener.onClick(null);
                            handled = true;
                        }
                        break;
                }
                break;
        }
        if (!handled) handled = super.dispatchKeyEvent(event);
        return handled;
    }

    void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_combo_box_color, this, true);

        edtText = (AskEditText) findViewById(R.id.edtText_AskComboBoxColor);
        btnOpenList = (AskImageButton) findViewById(R.id.btnOpenList_AskComboBoxColor);

        // The edit text only shows the colour, so typing and the cursor are turned off.
        edtText.setInputType(InputType.TYPE_NULL);
        edtText.setCursorVisible(false);
        edtText.setKeyListener(null);
        btnOpenList.setOnClickListener(openListener);
    }

    /**
     * A missing key reads as 0 and is applied as the background like any other value.
     */
    public void restoreState(Bundle b) {
        setColor(b.getInt(String.valueOf(getId())));
    }

    public void saveState(Bundle outState) {
        outState.putInt(String.valueOf(getId()), getColor());
    }

    public void setup(BaseActivity activity, AppConstants.RequestCode requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        edtText.setBackgroundColor(color);
    }

    public void setColor(Intent data) {
        // A result without EXTRA_COLOR sets colour 0.
        setColor(data.getIntExtra("EXTRA_COLOR", 0));
    }
}
