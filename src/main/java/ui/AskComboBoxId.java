/*
 * Picker field for a record id whose edit text accepts no typing. The open button or Page Down
 * starts ActSpinner for a result, and the clear button, Delete or Forward Delete reset the field
 * to id 0 with empty text. setup must be called before any click or setItemId, since both read the
 * activity, request code and activity code it stores. setItemId(Intent) reads the returned id and,
 * for ActCategory, looks up the name through CategoryCard. Saved state holds only the id, and the
 * text is rebuilt from it on restore only for ActCategory.
 */
package ui;

import activity.base.BaseActivity;
import activity.list.ActSpinner;

import app.card.CategoryCard;

import other.AppConstants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

public class AskComboBoxId extends LinearLayout {
    private LayoutInflater inflater = null;

    private AskEditText edtText;
    private AskButton btnClear;
    private AskImageButton btnOpenList;

    private BaseActivity activity;
    private AppConstants.RequestCode requestCode;
    private AppConstants.ActivityCode activityCode;
    /**
     * Filter column and value sent to ActSpinner; for ActCategory the value also selects the
     * CategoryCard.Category by index.
     */
    private String whereLeft = "";
    private long whereValue = 0;
    private long itemId = 0;

    public AskComboBoxId(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sends the activity code's ordinal and one filter pair; the request code's ordinal lets the
     * caller tell which field a result belongs to.
     */
    private void openList() {
        Intent i = new Intent(activity, ActSpinner.class);
        i.putExtra("ACTIVITY_NO", activityCode.ordinal());
        i.putExtra("WHERE_0_LEFT", whereLeft);
        i.putExtra("WHERE_0_VALUE", whereValue);

        activity.startActivityForResult(i, requestCode.ordinal());
    }

    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            edtText.requestFocus();

            // Only the six category request codes open the list; with any other code a click just
            // focuses the field.
            switch(requestCode) {
                case Category1:
                case Category2:
                case Category3:
                case Category4:
                case Category5:
                case Category6:
                    openList();
                    break;
            }
        }
    };

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            edtText.requestFocus();
            // Id 0 stands for no selection, matching the default of the getLongExtra and getLong
            // reads elsewhere in this class.
            setItemIdAndText(0, "");
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Page Down and the two delete keys are consumed here on key-down, so they never reach the
        // edit text; every other key, and every key-up, goes to the normal dispatch.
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
                    case KeyEvent.KEYCODE_DEL:
                    case KeyEvent.KEYCODE_FORWARD_DEL:
                        if (clearListener != null) {
                            clearListener.onClick(null);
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
        inflater.inflate(R.layout.view_combo_box_id, this, true);

        edtText = (AskEditText) findViewById(R.id.edtText_AskComboBoxId);
        btnOpenList = (AskImageButton) findViewById(R.id.btnOpenList_AskComboBoxId);
        btnClear = (AskButton) findViewById(R.id.btnClear_AskComboBoxId);

        // TYPE_NULL, no cursor and a null key listener make the text display-only, so it changes
        // only through setItemIdAndText or setItemId.
        edtText.setInputType(InputType.TYPE_NULL);
        edtText.setCursorVisible(false);
        edtText.setKeyListener(null);
        btnClear.setVisibility(View.INVISIBLE);
        btnOpenList.setOnClickListener(openListener);
        btnClear.setOnClickListener(clearListener);
        addTextWatcher();
    }

    /**
     * A missing key reads as 0, which for ActCategory still builds a CategoryCard for id 0.
     */
    public void restoreState(Bundle b) {
        setItemId(b.getLong(String.valueOf(getId())));
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemIdToStr() {
        return String.valueOf(getItemId());
    }

    public Editable getText() {
        return edtText.getText();
    }

    public String getTextStr() {
        return getText().toString().trim();
    }

    public void saveState(Bundle outState) {
        outState.putLong(String.valueOf(getId()), getItemId());
    }

    public void setItemIdAndText(long itemId, String name) {
        this.itemId = itemId;
        edtText.setText(name);
    }

    public void setup(BaseActivity activity,
                      AppConstants.RequestCode requestCode,
                      AppConstants.ActivityCode activityCode,
                      String whereLeft,
                      long whereValue) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.activityCode = activityCode;
        this.whereLeft = whereLeft;
        this.whereValue = whereValue;
    }

    void addTextWatcher() {
        edtText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When editText is fully empty it's length becomes 0
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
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
     * Replaces the open-list button's listener; the clear button keeps its own.
     */
    public void setOpenButtonClickListener(OnClickListener onClickListener) {
        // Page Down still calls the built-in open listener directly, so it keeps opening
        // ActSpinner after this replacement.
        btnOpenList.setOnClickListener(onClickListener);
    }

    public void setHint(int value) {
        edtText.setHint(value);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
        // Switching on activityCode throws NullPointerException if setup was never called. Only
        // ActCategory resolves a display name; for any other code the id is stored and the text
        // stays as it was.
        switch (activityCode) {
            case ActCategory:
                // whereValue is cast to int and used as an index, so a whereValue of 2 picks the
                // third Category constant; a value outside the enum's range throws.
                CategoryCard categoryCard = new CategoryCard(activity, this.itemId, CategoryCard.Category.values()[(int) this.whereValue]);
                categoryCard.setFilterClause(0, this.whereLeft, String.valueOf(this.whereValue));
                edtText.setText(categoryCard.name);
                break;
        }
    }

    public void setItemId(Intent data) {
        // A result without the extra falls back to id 0.
        setItemId(data.getLongExtra("EXTRA_OUTPUT_ITEM_ID", 0));
    }

    public void setMaxLines(int value) {
        edtText.setMaxLines(value);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        edtText.setOnKeyListener(onKeyListener);
    }

    public void setType(int value) {
        edtText.setInputType(value);
    }
}
