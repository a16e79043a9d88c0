/*
 * Declares the trans table of transaction headers: date-time, total quantity, total, six category
 * ids and a note of up to 150 characters. onCreate creates the table through DataTable.onCreate
 * and then adds an index on dateTime; the index must come second because it needs the table.
 * VTransView reads these columns and joins each category id to transCategory.
 */
package app.transaction;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.DataTable;
import app.query.Column;
import app.query.DateTimeColumn;
import app.query.DoubleColumn;
import app.query.LongColumn;
import app.query.VarcharColumn;

public class TransTable extends DataTable {
    public final DateTimeColumn dateTime = new DateTimeColumn("dateTime");
    public final DoubleColumn totalQuan = new DoubleColumn("totalQuan", Column.Precision.Quan);
    public final DoubleColumn total = new DoubleColumn("total", Column.Precision.General);
    public final VarcharColumn note = new VarcharColumn("note", 150);
    /**
     * Each categoryIdN holds a transCategory id; VTransView resolves it to a name with a LEFT
     * JOIN, so an id that matches no category gives a null name.
     */
    public final LongColumn categoryId1 = new LongColumn("categoryId1");
    public final LongColumn categoryId2 = new LongColumn("categoryId2");
    public final LongColumn categoryId3 = new LongColumn("categoryId3");
    public final LongColumn categoryId4 = new LongColumn("categoryId4");
    public final LongColumn categoryId5 = new LongColumn("categoryId5");
    public final LongColumn categoryId6 = new LongColumn("categoryId6");

    public TransTable() {
        super("trans");

    }

    private String indexSql() {
        return DatabaseHelper.createIndexSql(getName(), dateTime);
    }

    @Override
    public void onCreate(BaseActivity activity, SQLiteDatabase db) {
        super.onCreate(activity, db);
        DatabaseHelper.execSql(activity, db, indexSql());
    }

    @Override
    public String createTableSql() {
        // note is emitted last and passes false, while every other column passes true; keep that
        // pattern when adding a trailing column. The SQL order differs from the field order here,
        // with note after the category ids.
        return idColumn.createTableStart(getName())
                + dateTime.toDefinition(true)
                + totalQuan.toDefinition(true) +
                total.toDefinition(true) +

                categoryId1.toDefinition(true) +
                categoryId2.toDefinition(true) +
                categoryId3.toDefinition(true) +
                categoryId4.toDefinition(true) +
                categoryId5.toDefinition(true) +
                categoryId6.toDefinition(true) +
                note.toDefinition(false);
    }


}
