/*
 * Shows a monthly report with one row per month and year, giving its summed quantity and summed
 * total. loadPage copies these raw values from the inherited cursor into MonthlyRow objects and
 * adds them. The adapter formats them only when a row is displayed. The column objects in queries
 * supply the aliases for reading the cursor and are also passed to the formatters.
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
import app.reportparams.VTotalTransMonthlyView;
import app.export.DateUtils;
import listView.list.AskListView;
import other.AppUtils;
import ui.AskTextView;

public class RprMonthlyTransTotalListView extends AskListView {

    private class MonthlyAdapter extends RowAdapter {

        public MonthlyAdapter(Context context, int resourceId) {
            super(context, resourceId, items);
        }

        /**
         * Inflates and looks up the three text views only when no recycled view is given, and
         * otherwise reuses the holder stored in the tag. The month text is formatted by DateUtils
         * with the activity and the monthYear column, and the sums by AppUtils with their own
         * columns. Texts are reset on every call, because recycled views keep old content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthlyViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceId, parent, false);
                holder = new MonthlyViewHolder();
                holder.monthView = (AskTextView) convertView.findViewById(R.id.txvMonthNameYear);
                holder.quantityView = (AskTextView) convertView.findViewById(R.id.txvSumQuan);
                holder.totalView = (AskTextView) convertView.findViewById(R.id.txvSumTotal);
                convertView.setTag(holder);
            } else {
                holder = (MonthlyViewHolder) convertView.getTag();
            }
            MonthlyRow item = (MonthlyRow) items.get(position);
            holder.monthView.setText(DateUtils.formatValue(activity,queries.monthYear, item.month));
            holder.quantityView.setText(AppUtils.formatValue(queries.quanSum, item.quantity));
            holder.totalView.setText(AppUtils.formatValue(queries.rowTotalSum, item.total));
            super.getView(position, convertView, parent);
            return convertView;
        }

        private class MonthlyViewHolder {
            public AskTextView monthView;
            public AskTextView quantityView;
            public AskTextView totalView;
        }
    }

    /**
     * The month string and the two doubles are kept unformatted; getView turns them into text.
     */
    private class MonthlyRow extends RowItem {
        public String month;
        public double quantity;
        public double total;
    }

    private VTotalTransMonthlyView queries = new VTotalTransMonthlyView();

    public RprMonthlyTransTotalListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setup();
    }

    protected void setup() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new MonthlyAdapter(super.getContext(), R.layout.act_rpr_monthly_trans_total_item);
        super.setAdapter(adapter);
    }

    /**
     * The rows are read only after super.loadPage has run. Reading starts only when hasFirstRow
     * reports a row, because the do-while reads before it advances. Each column is found by its
     * alias, and a missing alias makes getColumnIndexOrThrow throw. The cursor is closed whether
     * or not any rows were read.
     */
    @Override
    public void loadPage(int page, boolean forward) {
        super.loadPage(page, forward);
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                MonthlyRow item = new MonthlyRow();
                item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(queries.idColumn.getAlias()));
                item.month =  cursor.getString(cursor.getColumnIndexOrThrow(queries.monthYear.getAlias()));
                item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.quanSum.getAlias()));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.rowTotalSum.getAlias()));
                addItem(item);
            } while (cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }
}
