/*
 * Shows a paged report of transactions. Each row has a date, a total quantity, six category names,
 * a total and a note. loadPage lets the superclass fill the inherited cursor, turns each row into
 * an RprTransItem found by VRprTransView aliases, adds it through addItem and closes the cursor.
 * The adapter binds those items by position to a recycled row layout. It formats the date,
 * quantity and total with the same column objects that named the cursor columns.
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
import app.reportparams.VRprTransView;
import app.export.DateUtils;
import listView.list.AskListView;
import other.AppUtils;

import java.util.ArrayList;

import ui.AskTextView;

public class RprTransListView extends AskListView {

	/**
	 * This column set is shared by loadPage, which uses its aliases to read the cursor, and
	 * getView, which uses it to format the date, quantity and total.
	 */
	private VRprTransView columns = new VRprTransView();

	public RprTransListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initAdapter();
	}

	@Override
	public void loadPage(int page, boolean forward) {
		// The superclass call must come first, because it sets the cursor that the loop below
		// reads.
		super.loadPage(page, forward);
		// Rows are read only when hasFirstRow passes. The do-while handles the current row before
		// moveToNext, so the first row is read before the cursor advances.
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				RprTransItem trans_item = new RprTransItem();

				// rowId comes from the view's id column. getView later shows it as the transaction
				// number.
				trans_item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(columns.idColumn.getAlias()));
				trans_item.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(columns.date.getAlias()));
				trans_item.totalQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.quan.getAlias()));

				trans_item.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1.getAlias()));
				trans_item.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2.getAlias()));
				trans_item.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3.getAlias()));
				trans_item.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4.getAlias()));
				trans_item.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5.getAlias()));
				trans_item.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6.getAlias()));

				// Every alias must be in the query result, because getColumnIndexOrThrow throws
				// IllegalArgumentException for a missing one.
				trans_item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.total.getAlias()));
				trans_item.note = cursor.getString(cursor.getColumnIndexOrThrow(columns.note.getAlias()));
				addItem(trans_item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not any row was read.
		DatabaseHelper.closeCursor(cursor);
	}

	protected void initAdapter() {
		// The cast fails with ClassCastException unless the context is a BaseActivity.
		activity = (BaseActivity) super.getContext();
		// This list must be created before the adapter, whose constructor receives it.
		items = new ArrayList<RowItem>();
		adapter = new RprTransAdapter(super.getContext(), R.layout.act_rpr_trans_item);
		this.setAdapter(adapter);
	}

	/**
	 * Holds the unformatted values of one cursor row; getView formats them for display.
	 */
	private class RprTransItem extends RowItem {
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

	private class RprTransAdapter extends RowAdapter {

		public RprTransAdapter(Context context, int ListItemResource) {
			super(context, ListItemResource, items);
		}

		@Override
		public View getView(int position, View listItemView, ViewGroup parent) {
			RprTransViewHolder holder;
			// With no recycled view, the layout is inflated and its children are looked up once
			// into a holder stored as the tag. A recycled view gives the holder back through
			// getTag.
			if (listItemView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listItemView = inflater.inflate(resourceId, parent, false);
				holder = new RprTransViewHolder();
				holder.dateTime = (AskTextView) listItemView.findViewById(R.id.txvDateTime);
				holder.totalQuantity = (AskTextView) listItemView.findViewById(R.id.txvTotalQuan);
				holder.category1 = (AskTextView) listItemView.findViewById(R.id.txvCategory1);
				holder.category2 = (AskTextView) listItemView.findViewById(R.id.txvCategory2);
				holder.category3 = (AskTextView) listItemView.findViewById(R.id.txvCategory3);
				holder.category4 = (AskTextView) listItemView.findViewById(R.id.txvCategory4);
				holder.category5 = (AskTextView) listItemView.findViewById(R.id.txvCategory5);
				holder.category6 = (AskTextView) listItemView.findViewById(R.id.txvCategory6);
				holder.total = (AskTextView) listItemView.findViewById(R.id.txvTotal);
				// The item has no transNo field; this view is filled from rowId below.
				holder.transNo = (AskTextView) listItemView.findViewById(R.id.txvTransNo);
				holder.note = (AskTextView) listItemView.findViewById(R.id.txvNote);
				listItemView.setTag(holder);
			} else {
				holder = (RprTransViewHolder) listItemView.getTag();
			}

			// Only RprTransItem objects are added by this class's loadPage, so the cast holds for
			// its items.
			RprTransItem item = (RprTransItem) items.get(position);

			holder.dateTime.setText(DateUtils.formatValue(activity, columns.date, item.dateTime));
			// The quantity and the total are each formatted with their own column object, so each
			// field follows its own column's formatting.
			holder.totalQuantity.setText(AppUtils.formatValue(columns.quan, item.totalQuantity));
			holder.category1.setText(item.category1);
			holder.category2.setText(item.category2);
			holder.category3.setText(item.category3);
			holder.category4.setText(item.category4);
			holder.category5.setText(item.category5);
			holder.category6.setText(item.category6);
			holder.total.setText(AppUtils.formatValue(columns.total, item.total));
			// String.valueOf turns the long id into plain digits, for example 7 becomes "7".
			holder.transNo.setText(String.valueOf(item.rowId));
			holder.note.setText(item.note);

			// The row is bound before the superclass call. That call's return value is ignored,
			// and the view built or reused here is returned.
			super.getView(position, listItemView, parent);

			return listItemView;
		}

		private class RprTransViewHolder {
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
