/*
 * Edits a stock count: a header with totals, six category ids and a note, plus its product
 * entries, worked on through temporary lines keyed by pageId. Loading a saved header copies its
 * entries into temporary lines when none are tied to it yet, and addLine merges products into
 * those lines by barcode. saveRecord writes every line of the page back as an entry, links new
 * lines to their entry, drops entries left without a line and stores the summed totals on the
 * header. refresh empties all temporary lines and pages before an editor screen opens, and
 * saveDocument wipes every header and entry.
 */
package app.card;

import activity.base.BaseActivity;
import activity.card.ActTrans;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import card.editor.AbsListEditor;

import com.moasoftware.stocktakingfree.R;

import app.database.DatabaseHelper;
import db.schema.SequenceTable;
import app.query.Column;
import app.transaction.TransPageTable;
import app.transaction.TransProductTable;
import app.transaction.TransProductTempTable;
import app.transaction.TransTable;
import app.view.VTransView;

import app.export.Dialogs;
import app.export.LicenceCheckTask;

import other.AppConstants;
import other.AppUtils;

import ui.SearchCriterion;

//transaction card actions
public class StockCountEditor extends AbsListEditor {

    /**
     * Header table: saveRecord writes the totals, category ids and note to it, and deletes go
     * through it.
     */
    private TransTable headerTable = new TransTable();
    /**
     * View used for reading, listing and sorting; it also supplies the category names, which the
     * header table does not hold.
     */
    private VTransView itemTable = new VTransView();
    /**
     * Temporary working lines, one per barcode per pageId; addLine and loadRecord fill it and
     * saveRecord reads it.
     */
    private TransProductTempTable lineTable = new TransProductTempTable();
    /**
     * Saved product entries, tied to a header by transId.
     */
    private TransProductTable entryTable = new TransProductTable();
    /**
     * Key of the temporary lines this editor reads and writes.
     */
    public long pageId;
    public long categoryId1;
    public long categoryId2;
    public long categoryId3;
    public long categoryId4;
    public long categoryId5;
    public long categoryId6;
    /**
     * Sum of line quantities, rounded with the totalQuan column; set by loadRecord or saveRecord.
     */
    public double totalQuantity;
    /**
     * Sum of the per-line rounded quantity times price, rounded again with the total column.
     */
    public double totalCost;
    public String categoryName1;
    public String categoryName2;
    public String categoryName3;
    public String categoryName4;
    public String categoryName5;
    public String categoryName6;
    public String note;

    /**
     * Every field first gets its column default, so a new record starts from these values and
     * loadRecord only overwrites them when a stored row is found.
     */
    public StockCountEditor(BaseActivity context, long recordId, long pageId) {
        super(context, new TransTable(), new VTransView());

        headerTable.dateTime.getDefaultValue();
        totalCost = headerTable.total.getDefaultValue();
        totalQuantity = headerTable.totalQuan.getDefaultValue();
        this.pageId = 0;
        categoryId1 = headerTable.categoryId1.getDefaultValue();
        categoryId2 = headerTable.categoryId2.getDefaultValue();
        categoryId3 = headerTable.categoryId3.getDefaultValue();
        categoryId4 = headerTable.categoryId4.getDefaultValue();
        categoryId5 = headerTable.categoryId5.getDefaultValue();
        categoryId6 = headerTable.categoryId6.getDefaultValue();
        categoryName1 = itemTable.categoryName1.getDefaultText();
        categoryName2 = itemTable.categoryName2.getDefaultText();
        categoryName3 = itemTable.categoryName3.getDefaultText();
        categoryName4 = itemTable.categoryName4.getDefaultText();
        categoryName5 = itemTable.categoryName5.getDefaultText();
        categoryName6 = itemTable.categoryName6.getDefaultText();
        note = headerTable.note.getDefaultText();

        //target activity
        setTargetClass(ActTrans.class);
        // pageId must be set before loadRecord, because copied lines are saved under it as their
        // page id.
        this.pageId = pageId;
        // With recordId 0 or below nothing is read, so the editor starts from the defaults and no
        // saved entries are copied in.
        if(recordId > 0) {
            loadRecord(recordId);
        }
    }

    /**
     * Clears temporary lines and page records for every page, not only this editor's pageId;
     * openTarget and openEditor call it so the next screen starts without leftover lines.
     */
    public static void refresh(BaseActivity context) {
        TransProductTempRecord.deleteAll(context);
        PageRecord.deleteAll(context);
    }

    @Override
    public boolean isDefaultAscending() {
        // Rows list in descending order by default.
        return false;
    }

    @Override
    public Column getDefaultSortColumn() {
        // Together with isDefaultAscending, rows list newest date first.
        return itemTable.dateTime;
    }

    @Override
    public SearchCriterion getDefaultFilter() {
        return new SearchCriterion(itemTable.transId, false);
    }

    //DELETE RECORD
    @Override
    public boolean deleteRecord(long id, boolean confirmed) {
        // An id of 0 or below means nothing is selected, so the user is told and nothing is
        // deleted.
        if(id <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.select_an_item));
            return false;
        }
        return deleteById(id, confirmed, false);
    }

    /**
     * Deletes headers and their entries in one transaction. With other false the match is exact:
     * id 5 removes header 5 and the entries whose transId is 5. With other true both filters
     * become greater-than, so id 0 removes every header and entry with a positive id. Returns true
     * only once setTransactionSuccessful has been reached; an exception is reported under E22.
     */
    private boolean deleteById(long id, boolean confirmed, boolean other) {
        SQLiteDatabase db = null;
        boolean deleted = false;
        String headerOperator = other ? ">?" : "=?";
        String entryOperator = other ? ">?" : "=?";
        try {
            db = DatabaseHelper.openWritableDatabase(context);
            DatabaseHelper.beginTransaction(db);
            DatabaseHelper.delete(context, db, headerTable, headerTable.idColumn + headerOperator, new String[]{String.valueOf(id)}, false);
            DatabaseHelper.delete(context, db, entryTable, entryTable.transId + entryOperator, new String[]{String.valueOf(id)}, false);
            DatabaseHelper.setTransactionSuccessful(db);
            deleted = true;
            // The toast appears only when the caller asks for it; the deletion itself does not
            // depend on confirmed.
            if (confirmed) {
                AppUtils.showShortToastRes(context, R.string.deleted);
            }
        } catch(Exception e) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E22, e);
        } finally {
            // Runs on success and failure alike, ending the transaction and closing the database.
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeDatabase(db);
        }
        return deleted;
    }

    //CLEAR & RESET DOCUMENT
    public boolean saveDocument() {
        // Wipes all saved headers and entries through the greater-than-0 form of deleteById; if
        // that fails nothing else is reset and false is returned.
        if(deleteById(0, true, true)) {
            ContentValues values = new ContentValues();
            // The sequence reset runs only in the forTurkiye edition and only while no licence
            // check is running.
            if (AppConstants.DEFAULT_EDITION == AppConstants.Edition.forTurkiye && !LicenceCheckTask.isRunning()) {
                //number sequence reset
                SequenceTable t = new SequenceTable();
                // Each of the four sequence tables gets row id 1 with lastId 0, so its numbering
                // restarts.
                values.put(t.idColumn.getAlias(), 1);
                values.put(t.lastId.getAlias(), 0);
                DatabaseHelper.saveValues(false, null, (new TransTable()).getSequenceTable(), values, context, false);
                DatabaseHelper.saveValues(false, null, (new TransProductTable()).getSequenceTable(), values, context, false);
                DatabaseHelper.saveValues(false, null, (new TransProductTempTable()).getSequenceTable(), values, context, false);
                DatabaseHelper.saveValues(false, null, (new TransPageTable()).getSequenceTable(), values, context, false);
            }
            // Page records are removed too; temporary lines are left for refresh to clear.
            PageRecord.deleteAll(context);
            return true;
        } else {
            return false;
        }
    }

    //SAVE RECORD
    public boolean saveRecord(long cid1, long cid2, long cid3, long cid4, long cid5, long cid6, String note, boolean showQuestion) {
        // Edition gates run before any database work: forTurkiye stops with a warning while the
        // licence check runs and the next id would be 16 or more, and Ads stops with the ad-free
        // dialog when no ad is or can be loaded. Either way false is returned and nothing is
        // written.
        switch (AppConstants.DEFAULT_EDITION) {
            case forTurkiye:
                if(LicenceCheckTask.isRunning() && DatabaseHelper.nextMaxValue(context, table) >= 16) {
                    Dialogs.showMessage(context, context.getString(R.string.act_dnm_srm_uyari));
                    return false;
                }
                break;
            case Ads:
                if(!context.adLoaded && !context.loadAdIfPresent()) {
                    AppUtils.showBuyAdFreeDialog(context);
                    return false;
                }
                break;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Cursor eCursor = null;
        Cursor subCursor = null;
        boolean saved = false;
        try {
            db = DatabaseHelper.openWritableDatabase(context);
            DatabaseHelper.beginTransaction(db);
            // valid marks a record with no stored id yet; only then is a new rowId drawn, and the
            // same flag is passed to the header saveValues call below.
            if(valid) {
                rowId = nextId(db);
            }
            // The temporary lines are keyed by this editor's pageId, not by the saved record id. A
            // line whose savedTransProductId is above 0 updates that entry. Any other line inserts
            // a new entry.
            cursor = DatabaseHelper.queryTable(context, db, lineTable, new String[]{"*"}, lineTable.pageId + "=?", new String[]{String.valueOf(pageId)}, null, null, null, null);
            // Quantity and cost are summed across all lines of the page and rounded only once the
            // loop ends.
            double quan = 0;
            double cost = 0;
            if(DatabaseHelper.hasFirstRow(cursor)) {
                do {
                    // Starts as a new entry; a line already linked to a saved entry switches it to
                    // that id with valid false, so the save targets the existing row.
                    TransProductRecord entry = new TransProductRecord(context, 0, entryTable);
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(lineTable.savedTransProductId.getAlias()));
                    if(id > 0) {
                        entry.rowId = id;
                        entry.valid = false;
                    }
                    double q = cursor.getDouble(cursor.getColumnIndexOrThrow(lineTable.quan.getAlias()));
                    double unitCost = cursor.getDouble(cursor.getColumnIndexOrThrow(lineTable.price.getAlias()));
                    String barcode = cursor.getString(cursor.getColumnIndexOrThrow(lineTable.barcode.getAlias()));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow(lineTable.description.getAlias()));
                    // Every entry is written under the header's rowId, whatever transId the line
                    // carried.
                    entry.save(db, 0, rowId, barcode, q, unitCost, description, 0,false );
                    //link a new line to its saved entry
                    if(id <= 0) {
                        // Storing transId and the new entry id on the line makes the next save of
                        // this page update this entry instead of inserting another, and lets the
                        // orphan check below find it.
                        ContentValues values = new ContentValues();
                        values.put(lineTable.idColumn.getAlias(), cursor.getLong(cursor.getColumnIndexOrThrow(lineTable.idColumn.getAlias())));
                        values.put(lineTable.transId.getAlias(), rowId);
                        values.put(lineTable.savedTransProductId.getAlias(), entry.rowId);
                        DatabaseHelper.saveValues(false, db, lineTable, values, context, false);
                    }
                    // Each line's cost is rounded before summing: quantity 3 at price 2.5 gives
                    // 7.5, added to cost as rounded by the total column.
                    double total = AppUtils.roundValue(headerTable.total, unitCost * q);
                    quan += q;
                    cost += total;
                } while(cursor.moveToNext());
            }
            DatabaseHelper.closeCursor(cursor);
            //remove saved entries that no longer have a line
            eCursor = DatabaseHelper.queryTable(context, db, entryTable, new String[]{"*"}, entryTable.transId + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
            // This pass runs after every line has been linked; in the other order, entries
            // inserted moments ago would have no matching line and would be deleted.
            if(DatabaseHelper.hasFirstRow(eCursor)) {
                do {
                    // The line lookup matches on savedTransProductId alone, not on pageId.
                    subCursor = DatabaseHelper.queryTable(context, db, lineTable, new String[]{"*"}, lineTable.savedTransProductId + "=?", new String[]{String.valueOf(eCursor.getLong(eCursor.getColumnIndexOrThrow(entryTable.idColumn.getAlias())))}, null, null, null, null);
                    if(subCursor != null) {
                        subCursor.moveToFirst();
                    }
                    // A count of 0 means no temporary line points at this entry any more, so the
                    // entry is removed.
                    if(subCursor.getCount() <= 0) {
                        DatabaseHelper.delete(context, db, entryTable, entryTable.idColumn + "=?", new String[]{String.valueOf(eCursor.getLong(eCursor.getColumnIndexOrThrow(entryTable.idColumn.getAlias())))}, false);
                    }
                    DatabaseHelper.closeCursor(subCursor);
                } while(eCursor.moveToNext());
            }
            DatabaseHelper.closeCursor(eCursor);
            // Totals are rounded here, once, for the header.
            totalQuantity = AppUtils.roundValue(headerTable.totalQuan, quan);
            totalCost = AppUtils.roundValue(headerTable.total, cost);
            categoryId1 = cid1;
            categoryId2 = cid2;
            categoryId3 = cid3;
            categoryId4 = cid4;
            categoryId5 = cid5;
            categoryId6 = cid6;
            this.note = note;
            ContentValues values = new ContentValues();
            values.put(headerTable.idColumn.getAlias(), rowId);
            values.put(headerTable.totalQuan.getAlias(), totalQuantity);
            values.put(headerTable.total.getAlias(), totalCost);
            values.put(headerTable.categoryId1.getAlias(), categoryId1);
            values.put(headerTable.categoryId2.getAlias(), categoryId2);
            values.put(headerTable.categoryId3.getAlias(), categoryId3);
            values.put(headerTable.categoryId4.getAlias(), categoryId4);
            values.put(headerTable.categoryId5.getAlias(), categoryId5);
            values.put(headerTable.categoryId6.getAlias(), categoryId6);
            values.put(headerTable.note.getAlias(), note);
            // The header is written last, inside the same transaction, with id, totals, categories
            // and note; dateTime is not among these values.
            DatabaseHelper.saveValues(valid, db, table, values, context, false);
            DatabaseHelper.setTransactionSuccessful(db);
            // After a successful save the record counts as stored, so the next save reuses rowId
            // instead of drawing a new one.
            valid = false;
            saved = true;
            if(showQuestion) {
                String message = context.getString(R.string.save_completed);
                AppUtils.showShortToast(context, message);
            }
        } catch(Exception e) {
            // An exception before setTransactionSuccessful is reported under E20 and leaves saved
            // false.
            AppUtils.reportError(context, AppConstants.ListItemCode.E20, e);
        } finally {
            // All three cursors are closed again here, so one left open by an exception mid-loop
            // is still released.
            DatabaseHelper.endTransaction(db);
            DatabaseHelper.closeCursor(cursor);
            DatabaseHelper.closeCursor(eCursor);
            DatabaseHelper.closeCursor(subCursor);
            DatabaseHelper.closeDatabase(db);
        }
        return saved;
    }

    private long findLineId(String productCode) {
        // Looks up the line for this barcode within this editor's pageId only; addLine treats a
        // loaded record whose rowId is 0 or below as no match.
        return DatabaseHelper.queryLongValue(context, lineTable, lineTable.pageId + "=? AND " + lineTable.barcode + "=? ", new String[]{String.valueOf(pageId), String.valueOf(productCode)});
    }

    //SAVE LINE
    public long addLine(String productCode, double productQuantity, double productPrice, String productDescription) {
        // Loads the matching line, or an empty record when findLineId found none.
        TransProductTempRecord productLine = new TransProductTempRecord(context, findLineId(productCode), lineTable);
        // A negative price is stored as 0.
        if(productPrice < 0) {
            productPrice = 0;
        }
        // With no matching line, a new line is created with parent 0. Otherwise the existing line
        // keeps its transId and savedTransProductId.
        if(productLine.rowId <= 0) {
            productLine.save(null, pageId, 0, productCode, productQuantity, productPrice, productDescription, 0, false);
        } else {
            // Quantities add up while price and description take the new values: a line at 2 given
            // 3 more becomes 5.
            productLine.save(null, pageId, productLine.transId, productCode, productQuantity + productLine.quan, productPrice, productDescription, productLine.savedTransProductId, false);
        }
        // Returns the row id held by the record after save.
        return productLine.rowId;
    }

    //UPDATE DATE
    public void updateDateTime(long recordId, String dateTime) {
        // No selected record: a message only, nothing is written.
        if(recordId <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.select_an_item));
        } else {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openWritableDatabase(context);
                DatabaseHelper.beginTransaction(db);
                ContentValues values = new ContentValues();
                values.put(headerTable.idColumn.getAlias(), recordId);
                values.put(headerTable.dateTime.getAlias(), dateTime);
                // Only id and dateTime are written, updating the stored header in place.
                DatabaseHelper.saveValues(false, db, table, values, context, false);
                DatabaseHelper.setTransactionSuccessful(db);
            } catch(Exception e) {
                // Failures are reported under E42.
                AppUtils.reportError(context, AppConstants.ListItemCode.E42, e);
            } finally {
                DatabaseHelper.endTransaction(db);
                DatabaseHelper.closeDatabase(db);
            }
        }
    }

    //OPEN TARGET
    @Override
    public void openTarget() {
        // Temporary lines and pages are cleared first, and ActTrans is started without an ID
        // extra.
        refresh(context);
        Intent intent = new Intent(context, getTargetClass());
        context.startActivity(intent);
    }

    //OPEN EDITOR
    @Override
    public void openEditor(long recordId) {
        if(recordId <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.select_an_item));
        } else {
            // Clearing first removes any temporary lines left for this record, which is what the
            // count check in loadRecord looks for.
            refresh(context);
            Intent intent = new Intent(context, getTargetClass());
            // The record id travels as the "ID" extra.
            intent.putExtra("ID", recordId);
            context.startActivity(intent);
        }
    }

    //LOAD RECORD
    private void loadRecord(long id) {
        // Reads the header and category names from the view row whose transId is id; when no row
        // matches, every field keeps its default and nothing is copied.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseHelper.openWritableDatabase(context);
            cursor = DatabaseHelper.queryTable(context, db, itemTable,
                    new String[]{"*"},
                    itemTable.transId + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null, null);
            if (DatabaseHelper.hasFirstRow(cursor)) {
                // A found row is a stored record, so the next saveRecord updates it under this
                // rowId.
                valid = false;
                rowId = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.transId.getAlias()));
                cursor.getString(cursor.getColumnIndexOrThrow(itemTable.dateTime.getAlias()));
                totalQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow(itemTable.totalQuan.getAlias()));
                totalCost = cursor.getDouble(cursor.getColumnIndexOrThrow(itemTable.total.getAlias()));
                categoryId1 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId1.getAlias()));
                categoryId2 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId2.getAlias()));
                categoryId3 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId3.getAlias()));
                categoryId4 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId4.getAlias()));
                categoryId5 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId5.getAlias()));
                categoryId6 = cursor.getLong(cursor.getColumnIndexOrThrow(itemTable.categoryId6.getAlias()));
                categoryName1 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName1.getAlias()));
                categoryName2 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName2.getAlias()));
                categoryName3 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName3.getAlias()));
                categoryName4 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName4.getAlias()));
                categoryName5 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName5.getAlias()));
                categoryName6 = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.categoryName6.getAlias()));
                note = cursor.getString(cursor.getColumnIndexOrThrow(itemTable.note.getAlias()));
                //copy saved entries into the temporary lines when none exist yet
                DatabaseHelper.closeCursor(cursor);
                // Counts lines already tied to this record by transId, across all pages; if any
                // exist they are kept and no copy is made, so lines are not duplicated.
                cursor = DatabaseHelper.queryTable(context, db, lineTable, new String[]{"COUNT(*)"}, lineTable.transId + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
                if(DatabaseHelper.hasFirstRow(cursor)) {
                    if(cursor.getLong(0) <= 0) {
                        DatabaseHelper.closeCursor(cursor);
                        // The entry columns are read with the line table's aliases.
                        cursor = DatabaseHelper.queryTable(context, db, entryTable, new String[]{"*"}, entryTable.transId + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
                        if(DatabaseHelper.hasFirstRow(cursor)) {
                            do {
                                TransProductTempRecord productLine = new TransProductTempRecord(context, 0, lineTable);
                                String barcode = cursor.getString(cursor.getColumnIndexOrThrow(lineTable.barcode.getAlias()));
                                double productQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow(lineTable.quan.getAlias()));
                                double productPrice = cursor.getDouble(cursor.getColumnIndexOrThrow(lineTable.price.getAlias()));
                                String productDescription = cursor.getString(cursor.getColumnIndexOrThrow(lineTable.description.getAlias()));
                                long lineId = cursor.getLong(cursor.getColumnIndexOrThrow(lineTable.idColumn.getAlias()));
                                // Each copy goes under this editor's pageId with transId rowId and
                                // the entry id as savedTransProductId, so saveRecord updates these
                                // entries instead of inserting new ones.
                                productLine.save(db, pageId, rowId, barcode, productQuantity, productPrice, productDescription,lineId, false);
                            } while(cursor.moveToNext());
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Failures are reported under E21; fields read before the failure keep their new
            // values.
            AppUtils.reportError(context, AppConstants.ListItemCode.E21, e);
        } finally {
            // Closes whichever cursor is current and the database, on success or failure.
            DatabaseHelper.closeCursorAndDatabase(cursor, db);
        }
    }

}
