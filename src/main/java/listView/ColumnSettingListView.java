/*
 * Lists ColumnWidthItem entries, each showing a caption, a width and a hide checkbox. setList
 * feeds items one by one through addItem, which appends to the list backing the adapter, refreshes
 * it and gives the item a reference to the adapter. getView wires each row's edit button, width
 * text and checkbox to the item's own listeners. Rows alternate between two background colours by
 * position.
 */
package listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;

import activity.base.BaseActivity;
import ui.AskCheckBox;
import ui.AskImageButton;
import ui.AskTextView;
import ui.ColumnWidthItem;

public class ColumnSettingListView extends ListView{
    /**
     * Wraps the same ArrayList that the outer view holds, so notifyDataSetChanged after items.add
     * is enough to show a new row.
     */
    protected class ColumnAdapter extends ArrayAdapter<ColumnWidthItem> {
        public final Context context;
        public int layoutRes;

        public ColumnAdapter(Context context, int resId, ArrayList<ColumnWidthItem> items) {
            super(context, resId, items);
            this.context = context;
            this.layoutRes = resId;
        }

        /**
         * Views are looked up only when a row is first inflated, and are cached in the tag holder.
         * Listeners and values are rebound on every call, because recycled rows may carry another
         * item's state. The edit button and the width text share item.clickListener. The checkbox
         * is ticked when the width is 0 or less: width 0 gives ticked, 120 gives unticked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(layoutRes, parent, false);
                holder = new ColumnViewHolder();
                holder.editButton = (AskImageButton) convertView.findViewById(R.id.btnEdit);
                holder.captionView = (AskTextView) convertView.findViewById(R.id.txvCaption);
                holder.widthView = (AskTextView) convertView.findViewById(R.id.txvWidth);
                holder.hideCheckBox = (AskCheckBox) convertView.findViewById(R.id.chkHide);
                convertView.setTag(holder);
            } else {
                holder = (ColumnViewHolder) convertView.getTag();
            }
            ColumnWidthItem item = items.get(position);
            holder.editButton.setOnClickListener(item.clickListener);
            holder.captionView.setText(item.getName());
            holder.widthView.setText(String.valueOf(item.getDefaultWidth()));
            holder.widthView.setOnClickListener(item.clickListener);
            holder.hideCheckBox.setChecked((item.getDefaultWidth() > 0 ? false : true));
            holder.hideCheckBox.setOnClickListener(item.checkListener);

            setRowBackground(position, convertView, context);
            return convertView;
        }

        private class ColumnViewHolder {
            public AskImageButton editButton;
            public AskTextView captionView;
            public AskTextView widthView;
            public AskCheckBox hideCheckBox;
        }
    }
    private BaseActivity activity;
    protected ArrayList<ColumnWidthItem> items;
    protected ColumnAdapter adapter;

    public ColumnSettingListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    /**
     * The list must change before notifyDataSetChanged. The item is handed the adapter after it is
     * in the list.
     */
    protected void addItem(ColumnWidthItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
        item.setAdapter(adapter);
    }

    /**
     * items must exist before the adapter is built over it, and this runs from the constructor,
     * before any addItem call.
     */
    protected void init(){
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new ColumnAdapter(super.getContext(), R.layout.act_setting_list_activity_column_widht_item,items);
        super.setAdapter(adapter);
    }

    /**
     * Colours by position, not by view, so recycled rows are recoloured correctly. Position 0
     * counts as even.
     */
    protected void setRowBackground(int position, View rowView, Context context) {
        if (position % 2 == 0) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.list_background_color_even));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.list_background_color_odd));
        }
    }

    /**
     * Returns the live list that backs the adapter, not a copy, so changes made through it show
     * only after the adapter is notified.
     */
    public ArrayList<ColumnWidthItem> getItems() {
        return items;
    }

    /**
     * Appends without clearing existing rows, and refreshes the adapter once per item. A null list
     * throws NullPointerException.
     */
    public void setList(ArrayList<ColumnWidthItem> list){
        for (ColumnWidthItem item : list){
            addItem(item);
        }
    }
}
