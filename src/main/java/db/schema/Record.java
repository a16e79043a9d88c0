/*
 * Record is the base for row objects tied to a DataTable. It gets new ids from that table's
 * counter and fits strings to VARCHAR column lengths.
 */
package db.schema;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.query.VarcharColumn;

public abstract class Record {
    public long rowId = 0;
    public boolean valid = true;

    protected BaseActivity context;
    protected DataTable table;

    public Record(BaseActivity context, DataTable data) {
        this.context = context;
        this.table = data;
    }

    protected long nextId(SQLiteDatabase db) {
        return table.nextId(context, db);
    }

    /**
     * Trims first and then cuts to the column length. For example, "  abcdef " with length 4 gives
     * "abcd". A length of 0 yields "", and a null source throws NullPointerException.
     */
    public String truncate(VarcharColumn column, String source) {
        int scale = column.getLength();
        source = source.trim();
        int to = source.length() < scale ? source.length() : scale;
        return source.substring(0, to);
    }
}
