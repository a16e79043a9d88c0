/*
 * Shows the product lines of one transaction and can query the sum of their totals. reloadItems
 * always loads page 0 through the superclass and turns each row of the inherited cursor into a
 * TransProductTempItem, found by VTransProductTempView aliases, then closes the cursor.
 * updateTotal runs its own SUM query, filtered on the page id column, and notifies the adapter.
 * The adapter binds each item's barcode, quantity, description, price and total into a recycled
 * row layout.
 */
package listView;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.view.VTransProductTempView;
import listView.list.AskListView;
import other.AppConstants;
import other.AppUtils;

import java.util.ArrayList;

import ui.AskTextView;

public class TransProductTempListView extends AskListView {

	/**
	 * This column set supplies the aliases for reading the cursor and the column objects for
	 * formatting quantity, price and total. updateTotal also uses it to build its query.
	 */
	private VTransProductTempView columns = new VTransProductTempView();

	public TransProductTempListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initAdapter();
	}

	protected void initAdapter() {
		// The cast requires a BaseActivity context, and updateTotal passes this activity to
		// DatabaseHelper and to error reporting.
		activity = (BaseActivity) super.getContext();
		// This list must exist before the adapter, whose constructor receives it.
		items = new ArrayList<RowItem>();
		adapter = new TransProductTempAdapter(super.getContext(), R.layout.act_trans_basket_item);
		this.setAdapter(adapter);
	}

	/**
	 * Always loads page 0 with forward false; items are appended via addItem per row.
	 */
	public void reloadItems() {
		super.loadPage(0, false);
		// The do-while reads the current row before moveToNext, so the first row is handled once
		// hasFirstRow passes.
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				TransProductTempItem trans_prod_temp_item = new TransProductTempItem();
				// rowId is read from the transaction id column, so items from the same transaction
				// share this value.
				trans_prod_temp_item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(columns.transId.getAlias()));
				trans_prod_temp_item.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.barcode.getAlias()));
				trans_prod_temp_item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.quan.getAlias()));
				trans_prod_temp_item.price = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.price.getAlias()));
				trans_prod_temp_item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.total.getAlias()));
				// Both ids are read through getColumnIndexOrThrow, so the query must select them
				// or it throws IllegalArgumentException.
				long trans_prod_id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.transProductId.getAlias()));
				long saved_trans_prod_id = cursor.getLong(cursor.getColumnIndexOrThrow(columns.savedTransProductId.getAlias()));
				trans_prod_temp_item.description = cursor.getString(cursor.getColumnIndexOrThrow(columns.description.getAlias()));
				addItem(trans_prod_temp_item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed even when the result was empty.
		DatabaseHelper.closeCursor(cursor);
	}

	public void updateTotal(long transId, double margin) {
		// The cursor starts as null so the finally block can pass it to closeCursor even if the
		// query throws before assigning it.
		Cursor sum_cursor = null;
		try {
			// The select expression is built by concatenating the total column's string form
			// inside SUM(...).
			String[] sel_columns = { "SUM(" + columns.total + ")" };
			// Restricts the sum to rows whose page id column equals transId, passed as a bound
			// argument.
			sum_cursor = DatabaseHelper.queryTable(activity, null, new VTransProductTempView(),
					sel_columns, columns.pageId + "=?", new String[] { String.valueOf(transId) }, null, null, null, null);

			// Notifies the adapter so the visible rows are redrawn from the current items.
			this.getAskAdapter().notifyDataSetChanged();
		} catch (Exception ex) {
			// Any exception from the query or the notify is reported under code E51 instead of
			// being thrown to the caller.
			AppUtils.reportError(activity, AppConstants.ListItemCode.E51, ex);
		} finally {
			// The cursor is closed on success and on failure alike.
			DatabaseHelper.closeCursor(sum_cursor);
		}

	}

	private class TransProductTempItem extends RowItem {
		public String barcode;
		public double quantity;
		public String description;
		public double price;
		public double total;
	}

	private class TransProductTempAdapter extends RowAdapter {

		public TransProductTempAdapter(Context context, int ListItemResource) {
			super(context, ListItemResource, items);
		}

		@Override
		public View getView(int position, View listItemView, ViewGroup parent) {
			TransProductTempViewHolder holder;
			// With no recycled view, the layout is inflated and its five text views are looked up
			// once into a holder stored as the tag. Recycled views reuse that holder.
			if (listItemView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listItemView = inflater.inflate(resourceId, parent, false);
				holder = new TransProductTempViewHolder();
				holder.barcode = (AskTextView) listItemView.findViewById(R.id.txvBarcode);
				holder.quantity = (AskTextView) listItemView.findViewById(R.id.txvQuan);
				holder.description = (AskTextView) listItemView.findViewById(R.id.txvDescription);
				holder.price = (AskTextView) listItemView.findViewById(R.id.txvPrice);
				holder.total = (AskTextView) listItemView.findViewById(R.id.txvTotal);
				listItemView.setTag(holder);
			} else {
				holder = (TransProductTempViewHolder) listItemView.getTag();
			}

			// The cast holds because reloadItems adds only TransProductTempItem objects.
			TransProductTempItem item = (TransProductTempItem) items.get(position);
			holder.barcode.setText(item.barcode);
			// Quantity, price and total are each formatted with their own column object, while
			// barcode and description are shown as read.
			holder.quantity.setText(AppUtils.formatValue(columns.quan, item.quantity));
			holder.description.setText(item.description);
			holder.price.setText(AppUtils.formatValue(columns.price, item.price));
			holder.total.setText(AppUtils.formatValue(columns.total, item.total));

			// The superclass call runs after binding, and its return value is ignored.
			super.getView(position, listItemView, parent);

			return listItemView;
		}

		private class TransProductTempViewHolder {
			public AskTextView barcode;
			public AskTextView quantity;
			public AskTextView description;
			public AskTextView price;
			public AskTextView total;
		}
	}
}
