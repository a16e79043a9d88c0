/*
 * Keeps one shared SQLiteOpenHelper for the transaction database and wraps reads, inserts,
 * updates, deletes and raw SQL in static helpers that report any exception with an error code from
 * AppConstants. Most data helpers take an optional open database: when it is null they open one
 * through openWritableDatabase and close it in their finally block, and otherwise they leave
 * closing to the caller. Sequence tables supply ids, either by reading the current maximum or by
 * bumping the counter row inside a transaction. On first creation the base tables are built first
 * and the views over them last.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import db.schema.DataTable;
import db.schema.DbTable;
import db.schema.SequenceTable;
import db.schema.Table;
import app.query.Column;
import app.transaction.ObjAttTable;
import app.transaction.TransCategoryTable;
import app.transaction.TransPageTable;
import app.transaction.TransProductTable;
import app.transaction.TransProductTempTable;
import app.transaction.TransTable;
import app.view.VTransProductTempView;
import app.view.VTransView;
import app.reportparams.VProductTransView;
import app.reportparams.VRprTransView;
import app.reportparams.VTotalTransDailyView;
import app.reportparams.VTotalTransMonthlyView;
import app.export.StorageHelper;
import other.AppConstants;
import other.AppUtils;

/**
 * Callers mostly reach this through the static instance; the stored activity is passed to every
 * table and view builder during schema creation.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private BaseActivity context;
    /**
     * onUpgrade runs only when this number is raised above the version stored in the database
     * file.
     */
    private static final int dbVersion = 1;
    /**
     * Created by the first openWritableDatabase call and reused afterwards, so it keeps the
     * activity of that first caller.
     */
    private static DatabaseHelper instance;

    public DatabaseHelper(BaseActivity context) {
        // The file name goes to StorageHelper, and the resulting path, not a bare name, is handed
        // to SQLiteOpenHelper.
        super(context, new StorageHelper(context).getDatabasePath("DataEcoTechTrans.db"), null, dbVersion);
        this.context = context;
    }

    // Method's

    public static void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    /**
     * moveToFirst returns false on an empty cursor, so true means at least one row exists and the
     * cursor is already on it.
     */
    public static boolean hasFirstRow(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    public static void setTransactionSuccessful(SQLiteDatabase db) {
        db.setTransactionSuccessful();
    }

    public static void endTransaction(SQLiteDatabase db) {
        // The null check lets finally blocks call this even when opening the database failed.
        if (db != null) {
            db.endTransaction();
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase db) {
        closeCursor(cursor);
        closeDatabase(db);
    }

    /**
     * Returns null after reporting E6, so callers that use the result fail in their own try and
     * land in their catch.
     */
    public static SQLiteDatabase openWritableDatabase(BaseActivity context) {
        try {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance.getWritableDatabase();
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E6, ex);
        }
        return null;
    }

    /**
     * Returns MAX(lastId) plus one, so a maximum of 41 yields 42; counter stays 1 when no row is
     * read or an error is reported.
     */
    public static long nextMaxValue(BaseActivity context, DataTable table) {
        long counter = 1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openWritableDatabase(context);
            String[] columns = {"MAX(" + table.getSequenceTable().lastId.getAlias() + ")"};
            cursor = queryTable(context, db, table.getSequenceTable(), columns, null, null, null, null, null, null);
            if (hasFirstRow(cursor)) {
                counter = cursor.getLong(0) + 1;
            }
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E91, ex);
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return counter;
    }

    /**
     * Returns -1 on failure, and also when no counter row with id 1 exists, since counter is only
     * set inside the hasFirstRow branch.
     */
    public static long nextCounterValue(BaseActivity context, SQLiteDatabase db, SequenceTable table) {
        SQLiteDatabase mDb = db;
        long counter = -1;
        Cursor cursor = null;
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = openWritableDatabase(context);
                openDb = true;
            }
            // The read and the write-back share one transaction, so the new value is committed
            // together with the read it was based on.
            beginTransaction(mDb);
            String[] columns = {table.lastId.getAlias()};
            String where = table.idColumn.getAlias() + "=?";
            // The counter lives in the single row whose id is 1.
            String[] args = {"1"};
            cursor = queryTable(context, mDb, table, columns, where, args, null, null, null, null);
            if (hasFirstRow(cursor)) {
                int col = cursor.getColumnIndexOrThrow(table.lastId.getAlias());
                // With a stored lastId of 7, the method returns 8 and writes 8 back.
                counter = cursor.getLong(col) + 1;
                ContentValues values = new ContentValues();
                values.put(table.lastId.getAlias(), counter);
                // mDb is passed so updateRows uses this transaction; if it rethrows,
                // setTransactionSuccessful is skipped and endTransaction rolls the update back.
                updateRows(context, mDb, table, values, where, args);
            }
            setTransactionSuccessful(mDb);
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E7, ex);
            counter = -1;
        } finally {
            // The transaction is ended before the database is closed, and only a database this
            // call opened is closed.
            endTransaction(mDb);
            closeCursor(cursor);
            if (openDb) closeDatabase(mDb);
        }
        return counter;
    }

    public static void updateRows(BaseActivity context, SQLiteDatabase db, DbTable table, ContentValues values, String where, String[] args) {
        SQLiteDatabase mDb = db;
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = openWritableDatabase(context);
                openDb = true;
            }
            // Even when the exception is rethrown, the finally block still closes a database this
            // call opened itself.
            mDb.update(table.getName(), values, where, args);
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E36, ex);
            // Passed on, so the caller's transaction is not committed and no success is shown.
            throw ex;
        } finally {
            if (openDb) closeDatabase(mDb);
        }
    }

    public static void saveValues(boolean addMode, SQLiteDatabase db, DbTable table, ContentValues values, BaseActivity context, boolean showToast) {
        SQLiteDatabase mDb = db;
        long id = 0;
        try {
            // ContentValues.getAsLong returns null for a missing key; unboxing then throws, the
            // exception is ignored and id stays 0.
            id = values.getAsLong(table.idColumn.getAlias());
        } catch (Exception ignored) {
        }
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = openWritableDatabase(context);
                openDb = true;
            }
            if (addMode) {
                // insertOrThrow raises on a constraint violation, which is reported as E39, and no
                // toast is shown.
                mDb.insertOrThrow(table.getName(), null, values);
            } else {
                String where = table.idColumn.getAlias() + "=?";
                // A failing update is reported twice: first as E36 inside updateRows, then as E39
                // here after the rethrow.
                updateRows(context, mDb, table, values, where, new String[]{String.valueOf(id)});
            }
            if (showToast) {
                AppUtils.showShortToastRes(context, R.string.save_completed);
            }
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E39, ex);
        } finally {
            if (openDb) closeDatabase(mDb);
        }
    }

    /**
     * Returns the id column of the first matching row, or 0 when nothing matches or the query
     * fails.
     */
    public static long queryLongValue(BaseActivity context, Table table, String where, String[] args) {
        long res = 0;
        Cursor cursor = null;
        try {
            String[] columns = {table.idColumn.getAlias()};
            // A null database makes queryTable open one for this single read.
            cursor = queryTable(context, null, table, columns, where, args, null, null, null, null);
            if (hasFirstRow(cursor)) {
                int col = cursor.getColumnIndexOrThrow(table.idColumn.getAlias());
                res = cursor.getLong(col);
            }
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E8, ex);
        } finally {
            closeCursor(cursor);
        }
        return res;
    }

    /**
     * The returned cursor is already moved to its first row; the result is null if the query
     * throws.
     */
    public static Cursor queryTable(BaseActivity context, SQLiteDatabase db, Table table, String[] columns, String where, String[] args, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase mDb = db;
        Cursor cursor = null;
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = openWritableDatabase(context);
                openDb = true;
            }
            cursor = mDb.query(table.getName(), columns, where, args, groupBy, having, orderBy, limit);
            if (cursor != null) cursor.moveToFirst();
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E33, ex);
        } finally {
            if (openDb) closeDatabase(mDb);
        }
        return cursor;
    }

    /**
     * With a null where clause SQLiteDatabase.delete removes every row; the toast appears only
     * after a successful delete.
     */
    public static void delete(BaseActivity context, SQLiteDatabase db, DataTable table, String where, String[] whereArgs, boolean showMessage) {
        SQLiteDatabase mDb = db;
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = DatabaseHelper.openWritableDatabase(context);
                openDb = true;
            }
            mDb.delete(table.getName(), where, whereArgs);
            if (showMessage) AppUtils.showShortToastRes(context, R.string.deleted);
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E34, ex);
        } finally {
            if (openDb) DatabaseHelper.closeDatabase(mDb);
        }
    }

    /**
     * For statements without a result set; a failure is reported as E37 and not passed on.
     */
    public static void execSql(BaseActivity context, SQLiteDatabase db, String sql) {
        SQLiteDatabase mDb = db;
        boolean openDb = false;
        try {
            if (mDb == null) {
                mDb = DatabaseHelper.openWritableDatabase(context);
                openDb = true;
            }
            mDb.execSQL(sql);
        } catch (Exception ex) {
            AppUtils.reportError(context, AppConstants.ListItemCode.E37, ex);
        } finally {
            if (openDb) DatabaseHelper.closeDatabase(mDb);
        }
    }

    public static String createIndexSql(String tableName, Column column) {
        // For table Items and column alias Name this gives "CREATE INDEX ix_Items_Name on
        // Items(Name)".
        return "CREATE INDEX " + indexName(tableName, column.getAlias()) + " on " + tableName + "(" + column.getAlias() + ")";
    }

    public static String indexName(String tableName, String columnName) {
        return "ix_" + tableName + "_" + columnName;
    }

    public void createViews(SQLiteDatabase db) {
        new VTransView().createView(context, db);
        new VTransProductTempView().createView(context, db);
        new VRprTransView().createView(context, db);
        new VProductTransView().createView(context, db);
        // The daily and monthly views take an extra third argument, passed here as null.
        new VTotalTransDailyView().createView(context, db, null);
        new VTotalTransMonthlyView().createView(context, db, null);
    }

    /**
     * Drops the same six views that createViews creates.
     */
    public void dropViews(SQLiteDatabase db) {
        new VTransView().dropView(context, db);
        new VTransProductTempView().dropView(context, db);
        new VRprTransView().dropView(context, db);
        new VProductTransView().dropView(context, db);
        new VTotalTransDailyView().dropView(context, db);
        new VTotalTransMonthlyView().dropView(context, db);
    }

    // override
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Base tables are created before createViews builds the views over them.
        new TransCategoryTable().onCreate(context, db);
        new ObjAttTable().onCreate(context, db);
        new TransTable().onCreate(context, db);
        new TransProductTable().onCreate(context, db);
        new TransProductTempTable().onCreate(context, db);
        new TransPageTable().onCreate(context, db);
        createViews(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // No schema change is made here; raising dbVersion only shows this toast.
        AppUtils.showShortToast(context, "Tables Updated");
    }
}
