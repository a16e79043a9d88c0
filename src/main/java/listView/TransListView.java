/*
 * Shows a paged list of transactions and lets the caller read or replace the date string of the
 * selected row. loadPage fills items from the inherited cursor, using the aliases of a VTransView
 * column set, then closes the cursor. getItemDbDateTime and setItemDateTime work on the item at
 * the inherited selected position. setItemDateTime redraws the list after a change. The adapter
 * formats the date, quantity and total with the same column objects used for loading.
 */
package listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.view.VTransView;
import app.export.DateUtils;
import listView.list.AskListView;
import other.AppUtils;

import java.util.ArrayList;

import ui.AskTextView;

public class TransListView extends AskListView {

	/**
	 * This column set is shared by loadPage, which reads the cursor through its aliases, and
	 * getView, which formats values through it.
	 */
	private VTransView columns = new VTransView();

	public TransListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initAdapter();
	}

	/**
	 * Returns the selected item's date string as read from the database, not the formatted text
	 * shown in the row. Returns "" when the selected position is negative, meaning nothing is
	 * selected.
	 */
	public String getItemDbDateTime() {
		return getSelected_pos() >= 0 ? ((TransItem) items.get(getSelected_pos())).dateTime : "";
	}

	@Override
	public void loadPage(int page, boolean forward) {
		// The superclass call must come first, because it sets the cursor that the loop below
		// reads.
		super.loadPage(page, forward);
		// The do-while reads the current row before moveToNext, so the first row is handled once
		// hasFirstRow passes.
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				TransItem trans_item = new TransItem();

				// rowId holds the transaction id, and getView shows it as the transaction number.
				trans_item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(columns.transId.getAlias()));
				// The date is stored as the raw database string, so getItemDbDateTime can return
				// it unchanged.
				trans_item.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(columns.dateTime.getAlias()));
				trans_item.totalQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.totalQuan.getAlias()));

				trans_item.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1.getAlias()));
				trans_item.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2.getAlias()));
				trans_item.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3.getAlias()));
				trans_item.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4.getAlias()));
				trans_item.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5.getAlias()));
				trans_item.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6.getAlias()));

				trans_item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.total.getAlias()));
				trans_item.note = cursor.getString(cursor.getColumnIndexOrThrow(columns.note.getAlias()));
				addItem(trans_item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on every call, including when no row was read.
		DatabaseHelper.closeCursor(cursor);
	}

	/**
	 * Changes only the in-memory item, not the database. The next loadPage replaces it with what
	 * the query returns.
	 */
	public void setItemDateTime(String dateTime) {
		// Requires a selection and a string that is not blank after trimming. For example "  "
		// leaves the item unchanged and skips the redraw.
		if (getSelected_pos() >= 0 && !dateTime.trim().equalsIgnoreCase("")) {
			((TransItem) items.get(getSelected_pos())).dateTime = dateTime;
			// The redraw makes the selected row show the new date, which getView formats again.
			refreshAdapter();
		}
	}

	protected void initAdapter() {
		// The cast requires a BaseActivity context; any other context throws ClassCastException.
		activity = (BaseActivity) super.getContext();
		// This list must exist before the adapter, whose constructor receives it.
		items = new ArrayList<RowItem>();
		adapter = new TransAdapter(super.getContext(), R.layout.act_trans_list_item);
		this.setAdapter(adapter);
	}

	private class TransItem extends RowItem {
		public String dateTime;
		public double totalQuantity;

		public String category1;
		public String category2;
		public String category3;
		public String category4;
		public String category5;
		public String category6;

		public double total;
		public String note;
	}

	private class TransAdapter extends RowAdapter {

		public TransAdapter(Context context, int ListItemResource) {
			super(context, ListItemResource, items);
		}

		@Override
		public View getView(int position, View listItemView, ViewGroup parent) {
			TransViewHolder holder;
			// With no recycled view, the layout is inflated and its children are looked up once
			// into a holder stored as the tag. Recycled views reuse that holder.
			if (listItemView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listItemView = inflater.inflate(resourceId, parent, false);
				holder = new TransViewHolder();
				holder.dateTime = (AskTextView) listItemView.findViewById(R.id.txvDateTime);
				holder.totalQuantity = (AskTextView) listItemView.findViewById(R.id.txvTotalQuan);
				holder.category1 = (AskTextView) listItemView.findViewById(R.id.txvCategory1);
				holder.category2 = (AskTextView) listItemView.findViewById(R.id.txvCategory2);
				holder.category3 = (AskTextView) listItemView.findViewById(R.id.txvCategory3);
				holder.category4 = (AskTextView) listItemView.findViewById(R.id.txvCategory4);
				holder.category5 = (AskTextView) listItemView.findViewById(R.id.txvCategory5);
				holder.category6 = (AskTextView) listItemView.findViewById(R.id.txvCategory6);
				holder.total = (AskTextView) listItemView.findViewById(R.id.txvTotal);
				holder.transNo = (AskTextView) listItemView.findViewById(R.id.txvTransNo);
				holder.note = (AskTextView) listItemView.findViewById(R.id.txvNote);
				listItemView.setTag(holder);
			} else {
				holder = (TransViewHolder) listItemView.getTag();
			}

			// The cast holds because this class's loadPage adds only TransItem objects.
			TransItem item = (TransItem) items.get(position);

			// Only the displayed text is formatted; item.dateTime keeps the raw string.
			holder.dateTime.setText(DateUtils.formatValue(activity, columns.dateTime, item.dateTime));
			holder.totalQuantity.setText(AppUtils.formatValue(columns.totalQuan, item.totalQuantity));
			holder.category1.setText(item.category1);
			holder.category2.setText(item.category2);
			holder.category3.setText(item.category3);
			holder.category4.setText(item.category4);
			holder.category5.setText(item.category5);
			holder.category6.setText(item.category6);
			holder.total.setText(AppUtils.formatValue(columns.total, item.total));
			// The long id is shown as plain digits, for example 15 becomes "15".
			holder.transNo.setText(String.valueOf(item.rowId));
			holder.note.setText(item.note);

			// The superclass call runs after binding, and its return value is ignored.
			super.getView(position, listItemView, parent);

			return listItemView;
		}

		private class TransViewHolder {
			public AskTextView dateTime;
			public AskTextView totalQuantity;
			public AskTextView category1;
			public AskTextView category2;
			public AskTextView category3;
			public AskTextView category4;
			public AskTextView category5;
			public AskTextView category6;
			public AskTextView total;
			public AskTextView transNo;
			public AskTextView note;
		}
	}
}
