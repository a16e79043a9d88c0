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
 * Row of the page table held in memory. Each field is stored under a column whose name does not
 * match the field, so load and save must keep the same field-to-column pairs.
 */
public class PageRecord extends Record {
	
	private TransPageTable tempPageTable = new TransPageTable();
	/**
	 * Defaults come from the column definitions, so a record that is never loaded still carries
	 * the table's default values.
	 */
	public long orderId = tempPageTable.transId.getDefaultValue();
	public String name = tempPageTable.barcode.getDefaultText();
	public double price = tempPageTable.quan.getDefaultValue();
	public double total = tempPageTable.price.getDefaultValue();
	public String description = tempPageTable.description.getDefaultText();
	public int quantity = tempPageTable.activeViewId.getDefaultValue();
	public long transactionId = tempPageTable.selectedRowId.getDefaultValue();
	public int unitId = tempPageTable.scrollByX.getDefaultValue();
	public long createdAt = tempPageTable.cmbCategoryId1.getDefaultValue();
	public long updatedAt = tempPageTable.cmbCategoryId2.getDefaultValue();
	public long stockId = tempPageTable.cmbCategoryId3.getDefaultValue();
	public long supplierId = tempPageTable.cmbCategoryId4.getDefaultValue();
	public long discountId = tempPageTable.cmbCategoryId5.getDefaultValue();
	public long taxId = tempPageTable.cmbCategoryId6.getDefaultValue();
	public String note1 = tempPageTable.cmbCategoryName1.getDefaultText();
	public String note2 = tempPageTable.cmbCategoryName2.getDefaultText();
	public String note3 = tempPageTable.cmbCategoryName3.getDefaultText();
	public String note4 = tempPageTable.cmbCategoryName4.getDefaultText();
	public String note5 = tempPageTable.cmbCategoryName5.getDefaultText();
	public String note6 = tempPageTable.cmbCategoryName6.getDefaultText();
	public String note7 = tempPageTable.categoryNote.getDefaultText();

	public PageRecord(BaseActivity context, long id) {
		super(context, new TransPageTable());
		// An id of zero or below skips the query and leaves the defaults in place.
		if (id > 0) load(id);
	}

	public static void deleteAll(BaseActivity context) {
		DatabaseHelper.delete(context, null, new TransPageTable(), null, null, false);
	}
	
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
				// A loaded row is existing data, so valid goes false and a later save updates this
				// row rather than inserting one.
				valid = false;
				// If no row matches, rowId and all fields keep their earlier values and no error
				// is reported.
				rowId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.idColumn.getAlias()));
				orderId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.transId.getAlias()));
				name = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.barcode.getAlias()));
				price = cur.getDouble(cur.getColumnIndexOrThrow(tempPageTable.quan.getAlias()));
				total = cur.getDouble(cur.getColumnIndexOrThrow(tempPageTable.price.getAlias()));
				description = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.description.getAlias()));
				createdAt = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId1.getAlias()));
				updatedAt = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId2.getAlias()));
				stockId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId3.getAlias()));
				supplierId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId4.getAlias()));
				discountId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId5.getAlias()));
				taxId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryId6.getAlias()));
				note1 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName1.getAlias()));
				note2 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName2.getAlias()));
				note3 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName3.getAlias()));
				note4 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName4.getAlias()));
				note5 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName5.getAlias()));
				note6 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.cmbCategoryName6.getAlias()));
				note7 = cur.getString(cur.getColumnIndexOrThrow(tempPageTable.categoryNote.getAlias()));
				quantity = cur.getInt(cur.getColumnIndexOrThrow(tempPageTable.activeViewId.getAlias()));
				transactionId = cur.getLong(cur.getColumnIndexOrThrow(tempPageTable.selectedRowId.getAlias()));
				unitId = cur.getInt(cur.getColumnIndexOrThrow(tempPageTable.scrollByX.getAlias()));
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
		// The arguments follow save's parameter order. The 1 for price and the 1 passed as
		// defaultQuantityId are positional, so moving a parameter shifts every value after it.
		save(0L, "", 1, 0, "", 0L, 0L, 0L, 0L, 0L, 0L, "", "","", "", "", "", "", 
				tempPageTable.activeViewId.getDefaultValue(), 0L, 0, 1);
	}

	/**
	 * Setting valid before reset makes save take a fresh id from nextId and insert a blank row.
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
	 * Gives this page's 1-based position by counting rows whose id is at or below rowId. Ids 3, 7
	 * and 9 with rowId 7 give 2.
	 */
	public int countBefore() {
		// Stays 1 when the query fails or returns no row.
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

	public int count() {
		// Also stays 1 on failure, so the displayed total is never zero.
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
	 * Loads the neighbouring row by id order, smallest greater id going forward and largest
	 * smaller id going back. Returns true only when such a row was found.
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
		// Moving forward past the last page creates a new blank page instead of failing. Moving
		// back at the first page keeps the current record and still shows the previous-page
		// message.
		if ((prodId == 0) & forward) {
			startNew();
			Resources r = context.getResources();
			// countBefore runs after startNew has inserted the row, so the new page is already
			// counted. With 4 pages the toast shows 5/5.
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

	public void save(long orderId, String name, double price, double total,
			String description, long createdAt, long updatedAt, long stockId,
			long supplierId, long discountId, long taxId, 
			String note1, String note2, String note3, String note4, String note5, 
			String note6, String note7, int quantity, long transactionId, int unitId, int defaultQuantityId) {
		SQLiteDatabase daB = null;
		try {
			daB = DatabaseHelper.openWritableDatabase(context);
			DatabaseHelper.beginTransaction(daB);
			// set the ID if valid
			if (valid) rowId = nextId(daB);
			// populate the fields
			this.orderId = orderId;
			this.name = name;
			this.price = price;
			this.total = total;
			this.description = description;
			this.createdAt = createdAt;
			this.updatedAt = updatedAt;
			this.stockId = stockId;
			this.supplierId = supplierId;
			this.discountId = discountId;
			this.taxId = taxId;
			this.note1 = note1;
			this.note2 = note2;
			this.note3 = note3;
			this.note4 = note4;
			this.note5 = note5;
			this.note6 = note6;
			this.note7 = note7;
			this.quantity = quantity;
			this.transactionId = transactionId;
			this.unitId = unitId;

			// now store the changes in a ContentValues structure
			ContentValues values = new ContentValues();
			values.put(tempPageTable.idColumn.getAlias(), rowId);
			values.put(tempPageTable.transId.getAlias(), this.orderId);
			values.put(tempPageTable.barcode.getAlias(), this.name);
			values.put(tempPageTable.quan.getAlias(), this.price);
			values.put(tempPageTable.price.getAlias(), this.total);
			values.put(tempPageTable.description.getAlias(), this.description);
			values.put(tempPageTable.cmbCategoryId1.getAlias(), this.createdAt);
			values.put(tempPageTable.cmbCategoryId2.getAlias(), this.updatedAt);
			values.put(tempPageTable.cmbCategoryId3.getAlias(), this.stockId);
			values.put(tempPageTable.cmbCategoryId4.getAlias(), this.supplierId);
			values.put(tempPageTable.cmbCategoryId5.getAlias(), this.discountId);
			values.put(tempPageTable.cmbCategoryId6.getAlias(), this.taxId);
			values.put(tempPageTable.cmbCategoryName1.getAlias(), this.note1);
			values.put(tempPageTable.cmbCategoryName2.getAlias(), this.note2);
			values.put(tempPageTable.cmbCategoryName3.getAlias(), this.note3);
			values.put(tempPageTable.cmbCategoryName4.getAlias(), this.note4);
			values.put(tempPageTable.cmbCategoryName5.getAlias(), this.note5);
			values.put(tempPageTable.cmbCategoryName6.getAlias(), this.note6);
			values.put(tempPageTable.categoryNote.getAlias(), this.note7);
			values.put(tempPageTable.activeViewId.getAlias(), this.quantity);
			values.put(tempPageTable.selectedRowId.getAlias(), this.transactionId);
			values.put(tempPageTable.scrollByX.getAlias(), this.unitId);

			
			// The valid flag tells saveValues whether to insert or update, so it must not change
			// until this call is done.
			DatabaseHelper.saveValues(valid, daB, table, values, context, false);
			DatabaseHelper.setTransactionSuccessful(daB);

			// now it isn't valid anymore
			valid = false;
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E24, e);
		} finally {
			// Runs even after an error. setTransactionSuccessful was then never called, so the
			// write is not committed.
			DatabaseHelper.endTransaction(daB);
			DatabaseHelper.closeDatabase(daB);
		}
	}

}
