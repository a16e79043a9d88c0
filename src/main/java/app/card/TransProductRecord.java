/*
 * Holds one transaction-product row in memory for the list actions of its superclass, loading it
 * by id and saving it with its page and transaction ids. load looks the row up in getTable() but
 * reads columns by the aliases of a private TransProductTable, so any table handed in must use the
 * same aliases. save either joins a database the caller passes or opens its own, and like load it
 * clears valid once the row is stored. The overrides give lists a default ascending order on the
 * id column.
 */
package app.card;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.list.actions.RecordListActions;
import app.database.DatabaseHelper;
import db.schema.DataTable;
import db.schema.Table;
import app.query.Column;
import app.transaction.TransProductTable;
import other.AppConstants;
import other.AppUtils;
import ui.SearchCriterion;

public class TransProductRecord extends RecordListActions {

	/**
	 * Declared before the fields below because their initializers read defaults from it, and
	 * initializers run in the order written.
	 */
	private TransProductTable transProductTable = new TransProductTable();
	//Trans Product
	public long transId = transProductTable.transId.getDefaultValue();
	public String barcode = transProductTable.barcode.getDefaultText();
	public double quan = transProductTable.quan.getDefaultValue();
	public double price = transProductTable.price.getDefaultValue();
	public String description = transProductTable.description.getDefaultText(); 

	public long savedTransProductId = transProductTable.savedTransProductId.getDefaultValue();
	public long pageId = transProductTable.pageId.getDefaultValue();

	/**
	 * Uses a fresh TransProductTable as the data table, sets no target class, and loads only for a
	 * positive id.
	 */
	public TransProductRecord(BaseActivity context, long id, Table table) {
		super(context, new TransProductTable(), table);
		setTargetClass(null);
		if (id > 0) load(id);
	}

	/**
	 * Loads nothing and sets no target class; a subclass that passes its own data table must call
	 * load itself.
	 */
	public TransProductRecord(BaseActivity context, DataTable dataTable, Table table) {
		super(context, dataTable, table);
	}


	protected void load(long id) {
		Cursor cur = null;
		try {
			cur = DatabaseHelper.queryTable(
					context, null, getTable(), 
					new String[] {"*"}, 
					getTable().idColumn.getAlias() + "=?", 
					new String[] {String.valueOf(id)}, 
					null, null, null, null);
			if (DatabaseHelper.hasFirstRow(cur)) {
				valid = false;
				rowId = cur.getLong(cur.getColumnIndexOrThrow(transProductTable.idColumn.getAlias()));
				pageId = cur.getLong(cur.getColumnIndexOrThrow(transProductTable.pageId.getAlias()));
				transId = cur.getLong(cur.getColumnIndexOrThrow(transProductTable.transId.getAlias()));
				barcode = cur.getString(cur.getColumnIndexOrThrow(transProductTable.barcode.getAlias()));
				price = cur.getDouble(cur.getColumnIndexOrThrow(transProductTable.price.getAlias()));
				quan = cur.getDouble(cur.getColumnIndexOrThrow(transProductTable.quan.getAlias()));
				description = cur.getString(cur.getColumnIndexOrThrow(transProductTable.description.getAlias()));
				savedTransProductId = cur.getLong(cur.getColumnIndexOrThrow(transProductTable.savedTransProductId.getAlias()));

			}
		} catch (Exception e) {
			// log the error
			AppUtils.reportError(context, AppConstants.ListItemCode.E30, e);
		} finally {
			// always close the cursor
			DatabaseHelper.closeCursor(cur);
		}
	}
	
	/**
	 * When daB is null, the method opens a database and closes it in finally. A database passed in
	 * is left open for the caller, though a transaction is begun and ended on it either way.
	 * notify is handed straight to saveValues. On failure the error is reported under E29 and
	 * valid stays true.
	 */
	public void save(SQLiteDatabase daB, long pageId, long transId, String barcode, double quan,
			double price, String description, long savedTransProductId, boolean notify) {
		boolean created = false;
		try {
			if (daB == null) {
				daB = DatabaseHelper.openWritableDatabase(context);
				created = true;
			}
			DatabaseHelper.beginTransaction(daB);
			// set the ID if valid
			if (valid) rowId = nextId(daB);
			// populate the fields
			this.pageId = pageId;
			this.transId = transId;
			// barcode and description pass through truncate with their column, unlike the numeric
			// fields, which are stored as given.
			this.barcode = truncate(transProductTable.barcode, barcode);
			this.quan = quan;
			this.price = price;
			this.description = truncate(transProductTable.description, description);
			this.savedTransProductId = savedTransProductId;

			// now store the changes in a ContentValues structure
			ContentValues values = new ContentValues();
			values.put(transProductTable.idColumn.getAlias(), rowId);
			values.put(transProductTable.pageId.getAlias(), this.pageId);
			values.put(transProductTable.transId.getAlias(), this.transId);
			values.put(transProductTable.barcode.getAlias(), this.barcode);
			values.put(transProductTable.quan.getAlias(), this.quan);
			values.put(transProductTable.price.getAlias(), this.price);
			values.put(transProductTable.description.getAlias(), this.description);
			values.put(transProductTable.savedTransProductId.getAlias(), this.savedTransProductId);
			
			
			// Writes through the table field, whereas load reads through getTable().
			DatabaseHelper.saveValues(valid, daB, table, values, context, notify);
			DatabaseHelper.setTransactionSuccessful(daB);

			// now it isn't valid anymore
			valid = false;
			
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E29, e);
		} finally {
			DatabaseHelper.endTransaction(daB);
			if (created) DatabaseHelper.closeDatabase(daB);
		}
	}
	
	@Override
	public boolean isDefaultAscending() {
		// Rows list in ascending order by default.
		return true;
	}

	@Override
	public Column getDefaultSortColumn() {
		return table.idColumn;
	}

	@Override
	public SearchCriterion getDefaultFilter() {
		return new SearchCriterion(table.idColumn, false);
	}

}
