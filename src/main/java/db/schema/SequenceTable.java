/*
 * SequenceTable is a one-row counter table that sits beside a DataTable and is named by appending
 * "1sq" to that table's name. It has the inherited "_id" column and a "LastId" value. onCreate
 * creates it and seeds the row only when id 1 is missing.
 */
package db.schema;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.query.LongColumn;

public class SequenceTable extends DbTable {
    public final LongColumn lastId = new LongColumn("LastId");

    public SequenceTable() {
        super("");
    }

    public SequenceTable(String tableName) {
        super(tableName + "1sq");

    }

    protected String createTableSql() {
        // Both columns are LongColumns, so for table "T" this gives "CREATE TABLE T1sq(_id INTEGER
        // DEFAULT '0' NOT NULL,LastId INTEGER DEFAULT '0' NOT NULL)".
        return "CREATE TABLE " + getName() + "(" + idColumn.toDefinition(true) + lastId.toDefinition(false);
    }

    // Seeds the single counter row (id 1, value 0) if it is not there yet
    private String insertInitialRowSql() {
        return "INSERT INTO " + getName() + " SELECT 1, 0 WHERE NOT EXISTS (SELECT * FROM " + getName() + " WHERE " +
                idColumn.getAlias() + " = 1)";
    }

    public void onCreate(BaseActivity context, SQLiteDatabase db) {
        DatabaseHelper.execSql(context, db, createTableSql());
        DatabaseHelper.execSql(context, db, insertInitialRowSql());

    }
}
