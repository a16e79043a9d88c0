/*
 * Holds one column's id, caption and width, plus two click handlers for its row. A row click opens
 * ActSettingListActivityColumnWidthItemSet for this item. The checkbox switches the width between
 * 0 and a remembered value. Every width change made through setDefaultWidth tells the adapter
 * attached with setAdapter to redraw, so that adapter must be set before changes can show in the
 * list.
 */
package ui;

import activity.ActSettingListActivityColumnWidthItemSet;
import activity.base.BaseActivity;

import android.view.View;
import android.widget.ArrayAdapter;

public class ColumnWidthItem {
    private int columnId = 0;
    private String name = "";
    private int defaultWidth = 0;
    /**
     * Width kept while the checkbox is checked; it is 0 until the box is first checked and is read
     * back when the box is unchecked.
     */
    private int savedWidth = 0;
    private BaseActivity activity;
    private ArrayAdapter<ColumnWidthItem> adapter = null;

    public ColumnWidthItem(BaseActivity p_activity) {
        activity = p_activity;
    }

    public String getName() {
        return name;
    }

    public int getColumnId() {
        return columnId;
    }

    /**
     * Lets the anonymous listeners below pass the outer item, since this inside them is the
     * listener itself.
     */
    public ColumnWidthItem self() {
        return this;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
        // With no adapter attached, the value still changes but the list is not refreshed.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(ArrayAdapter<ColumnWidthItem> adapter) {
        this.adapter = adapter;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActSettingListActivityColumnWidthItemSet.start(activity, self());
        }
    };

    // Checked: remember the current width and fall back to 0; unchecked: restore it (300 if none)
    public View.OnClickListener checkListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            AskCheckBox chkView = (AskCheckBox) view;
            if(chkView.isChecked()){
                // For example, with a width of 120, checking stores 120 and sets 0; unchecking
                // then restores 120.
                savedWidth = defaultWidth;
                setDefaultWidth(0);
            } else{
                if (savedWidth<=0) savedWidth = 300;
                setDefaultWidth(savedWidth);
            }
        }
    };
}
