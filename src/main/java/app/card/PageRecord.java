/*
 * Keeps one page-table row in memory and moves it between the fields and the database, one page at
 * a time. load fills the fields from the row with a given id, save writes them back inside a
 * transaction, and moveToPage finds the neighbouring id, loads it and shows a toast with the
 * position from countBefore and count. The valid flag is shared state: while it is true, save
 * draws a new rowId from nextId. load and a successful save clear it, and startNew sets it again
 * before writing a blank page. Going forward past the last row creates such a blank page.
 */
package app.card;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.Record;
import app.transaction.TransPageTable;
import other.AppConstants;
import other.AppUtils;

/**
 * Row of the page table held in memory. Each field is stored under the column of its name, so load
 * and save must keep the same field-to-column pairs.
 */
public class PageRecord extends Record {
	
	/**
	 * Must stay above the other fields, because initializers run in the order written and every
	 * field below reads its default from this instance; moved lower, it would still be null when
	 * they run. It also supplies the column aliases used by load and save, apart from the table
	 * instance passed to the superclass.
	 */
	private TransPageTable tempPageTable = new TransPageTable();
	public long transId = tempPageTable.transId.getDefaultValue();
	public String barcode = tempPageTable.barcode.getDefaultText();
	public double quan = tempPageTable.quan.getDefaultValue();
	public double price = tempPageTable.price.getDefaultValue();
	public String description = tempPageTable.description.getDefaultText();
	public int activeViewId = tempPageTable.activeViewId.getDefaultValue();
	public long selectedRowId = tempPageTable.selectedRowId.getDefaultValue();
	public int scrollByX = tempPageTable.scrollByX.getDefaultValue();
	public long categoryId1 = tempPageTable.cmbCategoryId1.getDefaultValue();
	public long categoryId2 = tempPageTable.cmbCategoryId2.getDefaultValue();
	public long categoryId3 = tempPageTable.cmbCategoryId3.getDefaultValue();
	public long categoryId4 = tempPageTable.cmbCategoryId4.getDefaultValue();
	public long categoryId5 = tempPageTable.cmbCategoryId5.getDefaultValue();
	public long categoryId6 = tempPageTable.cmbCategoryId6.getDefaultValue();
	public String categoryName1 = tempPageTable.cmbCategoryName1.getDefaultText();
	public String categoryName2 = tempPageTable.cmbCategoryName2.getDefaultText();
	public String categoryName3 = tempPageTable.cmbCategoryName3.getDefaultText();
	public String categoryName4 = tempPageTable.cmbCategoryName4.getDefaultText();
	public String categoryName5 = tempPageTable.cmbCategoryName5.getDefaultText();
	public String categoryName6 = tempPageTable.cmbCategoryName6.getDefaultText();
	public String categoryNote = tempPageTable.categoryNote.getDefaultText();

	/**
	 * An id of zero or below skips load, so the fields keep the table defaults and valid keeps the
	 * value the superclass gave it.
	 */
	public PageRecord(BaseActivity context, long id) {
		super(context, new TransPageTable());
		if (id > 0) load(id);
	}

	/**
	 * No selection is passed, so every row of the page table is removed.
	 */
	public static void deleteAll(BaseActivity context) {
		DatabaseHelper.delete(context, null, new TransPageTable(), null, null, false);
	}
	
	/**
	 * Reads the row whose id column equals id and copies each column into its field by alias. When
	 * no row matches, nothing changes: the fields and valid keep their earlier values. Any
	 * exception is reported under E25, and the cursor is closed in every case.
	 */
	private void load(long id) {
		Cursor cur = null;
		try {
			cur = DatabaseHelper.queryTable(
					context, null, table, 
					new String[] {"*"}, 
					table.idColumn + "=?", 
					new String[] {String.valueOf(id)}, 
					null, null, null, null);
			if (DatabaseHelper.hasFirstRow(cur)) {
				// Cleared as soon as a row is found, so a later save keeps this rowId instead of
				// drawing a new one from nextId.
				valid = false;
				rowId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.idColumn.getAlias()));
				transId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.transId.getAlias()));
				barcode = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.barcode.getAlias()));
				quan = cur.getDouble(cur.getColumnIndexOrThrow(tempPageTable.quan.getAlias()));
				price = cur.getDouble(cur.getColumnIndexOrThrow(tempPageTable.price.getAlias()));
				description = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.description.getAlias()));
				categoryId1 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId1.getAlias()));
				categoryId2 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId2.getAlias()));
				categoryId3 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId3.getAlias()));
				categoryId4 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId4.getAlias()));
				categoryId5 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId5.getAlias()));
				categoryId6 = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId6.getAlias()));
				categoryName1 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName1.getAlias()));
				categoryName2 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName2.getAlias()));
				categoryName3 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName3.getAlias()));
				categoryName4 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName4.getAlias()));
				categoryName5 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName5.getAlias()));
				categoryName6 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName6.getAlias()));
				categoryNote = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.categoryNote.getAlias()));
				activeViewId = cur.getInt(cur.getColumnIndexOrThrow(tempPageTable.activeViewId.getAlias()));
				selectedRowId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.selectedRowId.getAlias()));
				scrollByX = cur.getInt(cur.getColumnIndexOrThrow(tempPageTable.scrollByX.getAlias()));
			}
		} catch (Exception e) {
			// log the error
			AppUtils.reportError(context, AppConstants.ListItemCode.E25, e);
		} finally {
			// always close the cursor
			DatabaseHelper.closeCursor(cur);
		}
	}

	private void reset() {
		// The arguments follow save's parameter order. The 1 for quan and the 1 passed as
		// defaultQuantityId are positional, so moving a parameter shifts every value after it.
		save(0L, "", 1, 0, "", 0L, 0L, 0L, 0L, 0L, 0L, "", "","", "", "", "", "", 
				tempPageTable.activeViewId.getDefaultValue(), 0L, 0, 1);
	}

	/**
	 * Marking the record valid first makes reset's save take a fresh rowId from nextId, so the
	 * blank page is stored as a row of its own; save then clears valid again.
	 */
	public void startNew() {
		valid = true;
		reset();
	}

	/**
	 * Only a record that was loaded or saved, as the page of a new record always is, is overwritten
	 * with blanks; a still valid one would be inserted as a new row, so it is left.
	 */
	public void clearIfNew() {
		if (!valid) reset();
	}

	/**
	 * Gives the 1-based position of this page by counting rows whose id is not above rowId. With
	 * ids 3, 7 and 9 and rowId 7, the count is 2. The result stays 1 when the query fails or
	 * returns no row.
	 */
	public int countBefore() {
		int res = 1;
		Cursor cur = null;
		try {
			cur = DatabaseHelper.queryTable(
					context, null, table, 
					new String[] {"COUNT(*)"}, 
					table.idColumn + "<=?", 
					new String[] {String.valueOf(rowId)}, 
					null, null, null, null);
			if (DatabaseHelper.hasFirstRow(cur)) res = cur.getInt(0);
		} catch (Exception e) {
			// log the error
			AppUtils.reportError(context, AppConstants.ListItemCode.E27, e);
		} finally {
			// always close the cursor
			DatabaseHelper.closeCursor(cur);
		}
		return res;
	}

	/**
	 * Counts every row of the page table; like countBefore, it stays 1 when the query fails or
	 * returns no row.
	 */
	public int count() {
		int res = 1;
		Cursor cur = null;
		try {
			cur = DatabaseHelper.queryTable(
					context, null, table, 
					new String[] {"COUNT(*)"}, 
					null, null, null, null, null, null);
			if (DatabaseHelper.hasFirstRow(cur)) res = cur.getInt(0);
		} catch (Exception e) {
			// log the error
			AppUtils.reportError(context, AppConstants.ListItemCode.E28, e);
		} finally {
			// always close the cursor
			DatabaseHelper.closeCursor(cur);
		}
		return res;
	}

	/**
	 * Loads the nearest page after or before rowId and returns true only when one was found and
	 * loaded. Forward uses id > rowId in ascending order, backward uses id < rowId in descending
	 * order, each limited to one row. With ids 3, 7 and 9 and rowId 7, forward reaches 9 and
	 * backward reaches 3.
	 */
	public boolean moveToPage(boolean forward) {
		boolean ret = false;
		String op = forward ? ">?" : "<?";
		String ordering = forward ? " ASC " : " DESC ";
		long prodId = 0;
		Cursor cur = null;
		try {
			cur = DatabaseHelper.queryTable(
					context, null, table, 
					new String[] {table.idColumn.getAlias()}, 
					table.idColumn + op, 
					new String[] {String.valueOf(rowId)}, 
					null, null, table.idColumn + " COLLATE NOCASE " + ordering, "1");
			if (DatabaseHelper.hasFirstRow(cur)) {
				prodId = cur.getLong(cur.getColumnIndexOrThrow(table.idColumn.getAlias()));
				load(prodId);
				ret = true;
			}
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E26, e);
		} finally {
			DatabaseHelper.closeCursor(cur);
		}
		// prodId stays 0 when no row was found or the query failed, so going forward past the last
		// page starts a new blank page while the return stays false. With three stored pages, the
		// new one makes count 4, and countBefore gives 4 if its id is above the others.
		if ((prodId == 0) & forward) {
			startNew();
			Resources r = context.getResources();
			AppUtils.showShortToast(context, r.getString(R.string.msg_new_page, countBefore() + "/" + count()));
		} else if (forward) {
			Resources r = context.getResources();
			AppUtils.showShortToast(context, r.getString(R.string.msg_next_page, countBefore() + "/" + count()));
		} else if (!forward) {
			Resources r = context.getResources();
			AppUtils.showShortToast(context, r.getString(R.string.msg_previous_page, countBefore() + "/" + count()));
		}
		return ret;
	}

	/**
	 * Copies the arguments into the fields and writes all of them by alias in one transaction, on
	 * a database this method opens and closes itself. The transaction is marked successful only
	 * after saveValues returns.
	 */
	public void save(long transId, String barcode, double quan, double price,
			String description, long categoryId1, long categoryId2, long categoryId3,
			long categoryId4, long categoryId5, long categoryId6, 
			String categoryName1, String categoryName2, String categoryName3, String categoryName4, String categoryName5, 
			String categoryName6, String categoryNote, int activeViewId, long selectedRowId, int scrollByX, int defaultQuantityId) {
		SQLiteDatabase daB = null;
		try {
			daB = DatabaseHelper.openWritableDatabase(context);
			DatabaseHelper.beginTransaction(daB);
			// set the ID if valid
			if (valid) rowId = nextId(daB);
			// populate the fields
			this.transId = transId;
			this.barcode = barcode;
			this.quan = quan;
			this.price = price;
			this.description = description;
			this.categoryId1 = categoryId1;
			this.categoryId2 = categoryId2;
			this.categoryId3 = categoryId3;
			this.categoryId4 = categoryId4;
			this.categoryId5 = categoryId5;
			this.categoryId6 = categoryId6;
			this.categoryName1 = categoryName1;
			this.categoryName2 = categoryName2;
			this.categoryName3 = categoryName3;
			this.categoryName4 = categoryName4;
			this.categoryName5 = categoryName5;
			this.categoryName6 = categoryName6;
			this.categoryNote = categoryNote;
			this.activeViewId = activeViewId;
			this.selectedRowId = selectedRowId;
			this.scrollByX = scrollByX;

			// now store the changes in a ContentValues structure
			ContentValues values = new ContentValues();
			values.put(tempPageTable.idColumn.getAlias(), rowId);
			values.put(tempPageTable.transId.getAlias(), this.transId);
			values.put(tempPageTable.barcode.getAlias(), this.barcode);
			values.put(tempPageTable.quan.getAlias(), this.quan);
			values.put(tempPageTable.price.getAlias(), this.price);
			values.put(tempPageTable.description.getAlias(), this.description);
			values.put(tempPageTable.cmbCategoryId1.getAlias(), this.categoryId1);
			values.put(tempPageTable.cmbCategoryId2.getAlias(), this.categoryId2);
			values.put(tempPageTable.cmbCategoryId3.getAlias(), this.categoryId3);
			values.put(tempPageTable.cmbCategoryId4.getAlias(), this.categoryId4);
			values.put(tempPageTable.cmbCategoryId5.getAlias(), this.categoryId5);
			values.put(tempPageTable.cmbCategoryId6.getAlias(), this.categoryId6);
			values.put(tempPageTable.cmbCategoryName1.getAlias(), this.categoryName1);
			values.put(tempPageTable.cmbCategoryName2.getAlias(), this.categoryName2);
			values.put(tempPageTable.cmbCategoryName3.getAlias(), this.categoryName3);
			values.put(tempPageTable.cmbCategoryName4.getAlias(), this.categoryName4);
			values.put(tempPageTable.cmbCategoryName5.getAlias(), this.categoryName5);
			values.put(tempPageTable.cmbCategoryName6.getAlias(), this.categoryName6);
			values.put(tempPageTable.categoryNote.getAlias(), this.categoryNote);
			values.put(tempPageTable.activeViewId.getAlias(), this.activeViewId);
			values.put(tempPageTable.selectedRowId.getAlias(), this.selectedRowId);
			values.put(tempPageTable.scrollByX.getAlias(), this.scrollByX);

			
			// valid is passed before it is cleared, so a record that took a new rowId above is
			// written as such. When anything throws, the success mark below and the clearing of
			// valid are skipped and valid stays true. The fields still hold the new values in
			// memory.
			DatabaseHelper.saveValues(valid, daB, table, values, context, false);
			DatabaseHelper.setTransactionSuccessful(daB);

			// now it isn't valid anymore
			valid = false;
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E24, e);
		} finally {
			// Runs in finally, so the transaction is ended and the database closed whether or not
			// the write succeeded.
			DatabaseHelper.endTransaction(daB);
			DatabaseHelper.closeDatabase(daB);
		}
	}

}
