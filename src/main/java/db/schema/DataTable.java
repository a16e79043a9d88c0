/*
 * DataTable is a table with its own id counter. Each instance owns a SequenceTable named after it.
 * onCreate creates the data table and then the counter table with its seed row, so nextId can be
 * used only after onCreate has run on that database.
 */
package db.schema;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;

public abstract class DataTable extends DbTable {
    private SequenceTable sequence = null;

    public DataTable(String tableName) {
        super(tableName);

        sequence = new SequenceTable(tableName);
    }

    protected abstract String createTableSql();

    public void onCreate(BaseActivity context, SQLiteDatabase db) {
        DatabaseHelper.execSql(context, db, createTableSql());
        sequence.onCreate(context, db);
    }

    /**
     * Counter handling is delegated entirely to DatabaseHelper with this table's sequence.
     */
    public long nextId(BaseActivity context, SQLiteDatabase db) {
        return DatabaseHelper.nextCounterValue(context, db, sequence);
    }

    public SequenceTable getSequenceTable() {
        return sequence;
    }
}
