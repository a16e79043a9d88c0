/*
 * Shows a daily report with one row per date, giving its summed quantity and summed total.
 * loadPage reads these values raw from the inherited cursor into DailyRow objects. The adapter
 * formats them only when a row is displayed. The column definitions in queries serve both steps:
 * their aliases locate cursor columns, and the same objects are passed to the formatting helpers.
 */
package listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.reportparams.VTotalTransDailyView;
import app.export.DateUtils;
import listView.list.AskListView;
import other.AppUtils;
import ui.AskTextView;

public class RprDailyTransTotalListView extends AskListView {

    private class DailyAdapter extends RowAdapter {

        public DailyAdapter(Context context, int resourceId) {
            super(context, resourceId, items);
        }

        /**
         * Builds the view holder once per inflated view and reuses it through the tag. The date
         * goes through DateUtils.formatValue with the activity and the date column, and the two
         * sums go through AppUtils.formatValue with their own columns, so the display format
         * follows each column.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DailyViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceId, parent, false);
                holder = new DailyViewHolder();
                holder.dateView = (AskTextView) convertView.findViewById(R.id.txvDate);
                holder.quantityView = (AskTextView) convertView.findViewById(R.id.txvSumQuan);
                holder.totalView = (AskTextView) convertView.findViewById(R.id.txvSumTotal);
                convertView.setTag(holder);
            } else {
                holder = (DailyViewHolder) convertView.getTag();
            }
            DailyRow item = (DailyRow) items.get(position);
            holder.dateView.setText(DateUtils.formatValue(activity,queries.date, item.date));
            holder.quantityView.setText(AppUtils.formatValue(queries.quanSum, item.quantity));
            holder.totalView.setText(AppUtils.formatValue(queries.rowTotalSum, item.total));
            super.getView(position, convertView, parent);
            return convertView;
        }

        private class DailyViewHolder {
            public AskTextView dateView;
            public AskTextView quantityView;
            public AskTextView totalView;
        }
    }

    /**
     * Holds values exactly as read from the cursor: the date as a string and the sums as doubles.
     * Formatting happens only in getView.
     */
    private class DailyRow extends RowItem {
        public String date;
        public double quantity;
        public double total;
    }

    VTotalTransDailyView queries = new VTotalTransDailyView();

    public RprDailyTransTotalListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setup();
    }

    protected void setup() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new DailyAdapter(super.getContext(), R.layout.act_rpr_daily_trans_total_item);
        super.setAdapter(adapter);
    }

    /**
     * The cursor is read only after super.loadPage. hasFirstRow guards an empty result, because
     * the do-while reads a row before moving. getColumnIndexOrThrow throws if an alias is missing
     * from the query. The cursor is closed afterwards, even when no rows were read.
     */
    @Override
    public void loadPage(int page, boolean forward) {
        super.loadPage(page, forward);
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                DailyRow item = new DailyRow();
                item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(queries.idColumn.getAlias()));
                item.date = cursor.getString(cursor.getColumnIndexOrThrow(queries.date.getAlias()));
                item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.quanSum.getAlias()));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.rowTotalSum.getAlias()));
                addItem(item);
            } while (cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }
}
