/*
 * Shows a paged report of product transaction lines, one list row per result row. Each loadPage
 * call lets the superclass fill the inherited cursor. It then copies every row into a
 * ProductTransItem, finding each column by the alias of a VProductTransView column, passes the
 * item to addItem and closes the cursor. The adapter reads the items back by position and writes
 * them into the views of one inflated row layout. It formats the date and the three numeric fields
 * through the same column objects that named the cursor columns.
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
import app.reportparams.VProductTransView;
import app.export.DateUtils;
import listView.list.AskListView;
import other.AppUtils;

import java.util.ArrayList;

import ui.AskTextView;

public class RprProductTransListView extends AskListView {

	/**
	 * One column set serves both loading and display. Its aliases find the cursor columns in
	 * loadPage, and the same objects are passed to DateUtils and AppUtils to format the values in
	 * getView.
	 */
	private VProductTransView columns = new VProductTransView();

	public RprProductTransListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		// The adapter is built in the constructor, so the list has one before any page is loaded.
		initAdapter();
	}

	@Override
	public void loadPage(int page, boolean forward) {
		// This call must come first, because it leaves the page's result in the inherited cursor
		// field that the loop below reads.
		super.loadPage(page, forward);
		// The do-while handles the current row before calling moveToNext, so it relies on the
		// cursor already being on the first row once hasFirstRow passes. An empty result adds no
		// items.
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				ProductTransItem prod_trans_item = new ProductTransItem();
				// getColumnIndexOrThrow throws IllegalArgumentException when an alias is not in
				// the result, so the report query must select every column read in this loop.
				prod_trans_item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(columns.idColumn.getAlias()));
				prod_trans_item.dateTime = cursor.getString(cursor.getColumnIndexOrThrow(columns.date.getAlias()));
				prod_trans_item.barcode = cursor.getString(cursor.getColumnIndexOrThrow(columns.productBarcode.getAlias()));
				prod_trans_item.price = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.productPrice.getAlias()));
				prod_trans_item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.productQuan.getAlias()));
				prod_trans_item.rowTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(columns.rowTotal.getAlias()));
				prod_trans_item.description = cursor.getString(cursor.getColumnIndexOrThrow(columns.productDescription.getAlias()));
				prod_trans_item.transNo = cursor.getLong(cursor.getColumnIndexOrThrow(columns.transNo.getAlias()));

				prod_trans_item.category1 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName1.getAlias()));
				prod_trans_item.category2 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName2.getAlias()));
				prod_trans_item.category3 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName3.getAlias()));
				prod_trans_item.category4 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName4.getAlias()));
				prod_trans_item.category5 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName5.getAlias()));
				prod_trans_item.category6 = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName6.getAlias()));

				prod_trans_item.note = cursor.getString(cursor.getColumnIndexOrThrow(columns.note.getAlias()));
				addItem(prod_trans_item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on every call, including empty results, so it must not be read
		// again after this line.
		DatabaseHelper.closeCursor(cursor);
	}

	protected void initAdapter() {
		// The cast requires the view to be inflated with a BaseActivity context; any other context
		// throws ClassCastException here.
		activity = (BaseActivity) super.getContext();
		// The list must exist before the adapter is built, because the adapter constructor
		// receives this same list.
		items = new ArrayList<RowItem>();
		adapter = new ProductTransAdapter(super.getContext(), R.layout.act_rpr_product_trans_item);
		this.setAdapter(adapter);
	}

	/**
	 * Holds one cursor row's raw values; formatting for display is left to getView.
	 */
	private class ProductTransItem extends RowItem {
		public String dateTime;
		public String barcode;
		public double price;
		public double quantity;
		public double rowTotal;
		public String description;
		public long transNo;

		public String category1;
		public String category2;
		public String category3;
		public String category4;
		public String category5;
		public String category6;

		public String note;
	}

	private class ProductTransAdapter extends RowAdapter {

		public ProductTransAdapter(Context context, int ListItemResource) {
			super(context, ListItemResource, items);
		}

		@Override
		public View getView(int position, View listItemView, ViewGroup parent) {
			ProductTransViewHolder holder;
			// A null listItemView means there is no recycled row. The layout is inflated, each
			// child is looked up once, and the references are kept in a holder stored as the
			// view's tag. Recycled rows take the holder from the tag and skip findViewById.
			if (listItemView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listItemView = inflater.inflate(resourceId, parent, false);
				holder = new ProductTransViewHolder();
				holder.dateTime = (AskTextView) listItemView.findViewById(R.id.txvDateTime);
				holder.barcode = (AskTextView) listItemView.findViewById(R.id.txvBarcode);
				holder.price = (AskTextView) listItemView.findViewById(R.id.txvPrice);
				holder.quantity = (AskTextView) listItemView.findViewById(R.id.txvQuan);
				holder.rowTotal = (AskTextView) listItemView.findViewById(R.id.txvRowTotal);
				holder.description = (AskTextView) listItemView.findViewById(R.id.txvDescription);
				holder.transNo = (AskTextView) listItemView.findViewById(R.id.txvTransNo);
				holder.category1 = (AskTextView) listItemView.findViewById(R.id.txvCategory1);
				holder.category2 = (AskTextView) listItemView.findViewById(R.id.txvCategory2);
				holder.category3 = (AskTextView) listItemView.findViewById(R.id.txvCategory3);
				holder.category4 = (AskTextView) listItemView.findViewById(R.id.txvCategory4);
				holder.category5 = (AskTextView) listItemView.findViewById(R.id.txvCategory5);
				holder.category6 = (AskTextView) listItemView.findViewById(R.id.txvCategory6);
				holder.note = (AskTextView) listItemView.findViewById(R.id.txvNote);
				listItemView.setTag(holder);
			} else {
				holder = (ProductTransViewHolder) listItemView.getTag();
			}

			// The cast holds because loadPage in this class adds only ProductTransItem objects.
			ProductTransItem item = (ProductTransItem) items.get(position);
			// dateTime keeps the string as read from the database; only the displayed text is
			// formatted, using the date column's settings.
			holder.dateTime.setText(DateUtils.formatValue(activity, columns.date, item.dateTime));
			holder.barcode.setText(item.barcode);
			holder.price.setText(AppUtils.formatValue(columns.productPrice, item.price));
			holder.quantity.setText(AppUtils.formatValue(columns.productQuan, item.quantity));
			holder.rowTotal.setText(AppUtils.formatValue(columns.rowTotal, item.rowTotal));
			holder.description.setText(item.description);
			// transNo is a long, so String.valueOf gives its plain decimal text, for example 42
			// becomes "42".
			holder.transNo.setText(String.valueOf(item.transNo));

			holder.category1.setText(item.category1);
			holder.category2.setText(item.category2);
			holder.category3.setText(item.category3);
			holder.category4.setText(item.category4);
			holder.category5.setText(item.category5);
			holder.category6.setText(item.category6);

			holder.note.setText(item.note);

			// The superclass call runs after every field is bound. Its return value is ignored,
			// and this method returns listItemView itself.
			super.getView(position, listItemView, parent);

			return listItemView;
		}

		/**
		 * Holds the cached child views of one row layout, one reference per displayed field.
		 */
		private class ProductTransViewHolder {
			public AskTextView dateTime;
			public AskTextView barcode;
			public AskTextView price;
			public AskTextView quantity;
			public AskTextView rowTotal;
			public AskTextView description;
			public AskTextView transNo;

			public AskTextView category1;
			public AskTextView category2;
			public AskTextView category3;
			public AskTextView category4;
			public AskTextView category5;
			public AskTextView category6;

			public AskTextView note;
		}
	}
}
