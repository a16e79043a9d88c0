/*
 * Shows a one-column pick list whose id and display columns are supplied by the caller instead of
 * fixed. loadPage reads each cursor row into a SpinnerItem, taking the id and the text from the
 * two bound columns' aliases. The adapter writes each item's text into one text view of a recycled
 * row.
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
import app.query.Column;
import app.query.LongColumn;
import listView.list.AskListView;

import java.util.ArrayList;

import ui.AskTextView;

/**
 * Generic single-column pick list; bindColumns must run before loading, or idColumn and
 * headerAndSearchKey are null when loadPage reads them.
 */
public class SpinnerListView extends AskListView {
	/**
	 * Its alias names the cursor column whose text each row shows.
	 */
	private Column headerAndSearchKey;
	/**
	 * Its alias names the cursor column stored as each item's rowId.
	 */
	private LongColumn idColumn;

	public SpinnerListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initAdapter();
	}

	/**
	 * Returns the column bound by bindColumns, or null if bindColumns has not run.
	 */
	public Column getHeaderAndSearchKey() {
		return headerAndSearchKey;
	}

	@Override
	public void loadPage(int page, boolean forward) {
		// The superclass call fills the inherited cursor before the loop reads it.
		super.loadPage(page, forward);
		if (DatabaseHelper.hasFirstRow(cursor)) {
			do {
				SpinnerItem spinner_item = new SpinnerItem();
				// getColumnIndexOrThrow throws IllegalArgumentException if the query did not
				// select the bound column's alias.
				spinner_item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(idColumn.getAlias()));
				spinner_item.name = cursor.getString(cursor.getColumnIndexOrThrow(headerAndSearchKey.getAlias()));
				addItem(spinner_item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed even when no row was read.
		DatabaseHelper.closeCursor(cursor);
	}

	protected void initAdapter() {
		activity = (BaseActivity) super.getContext();
		items = new ArrayList<RowItem>();
		adapter = new SpinnerAdapter(super.getContext(), R.layout.act_spinner_item);
		this.setAdapter(adapter);
	}

	/**
	 * Binding only stores references. The next loadPage uses the new columns, but items that are
	 * already loaded keep their old values.
	 */
	public void bindColumns(LongColumn idColumn, Column headerAndSearchKey) {
		this.headerAndSearchKey = headerAndSearchKey;
		this.idColumn = idColumn;
	}

	/**
	 * Declares no fields; the rowId and name it uses are inherited from RowItem.
	 */
	private class SpinnerItem extends RowItem {
	}

	private class SpinnerAdapter extends RowAdapter {

		public SpinnerAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View listItemView, ViewGroup parent) {

			SpinnerViewHolder holder;
			// A layout is inflated and its text view looked up only when there is no recycled
			// view; otherwise the holder comes back from the tag.
			if (listItemView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listItemView = inflater.inflate(resourceId, parent, false);
				holder = new SpinnerViewHolder();
				holder.value = (AskTextView) listItemView.findViewById(R.id.txvValue);
				listItemView.setTag(holder);
			} else {
				holder = (SpinnerViewHolder) listItemView.getTag();
			}

			SpinnerItem item = (SpinnerItem) items.get(position);
			// The text is the value read from the bound column, with no formatting applied.
			holder.value.setText(item.name);
			super.getView(position, listItemView, parent);
			return listItemView;
		}

		private class SpinnerViewHolder {
			public AskTextView value;
		}
	}
}
