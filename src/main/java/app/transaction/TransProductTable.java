/*
 * Declares the transProduct table of product lines, each tied to a transaction id and a page id
 * and holding a barcode, quantity, price, description and a saved line id. onCreate builds the
 * table and then an index on transId. The table step is split out into onCreateBase and the index
 * into indexSql, so a subclass can create the same columns under another name without the index.
 */
package app.transaction;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.DataTable;
import app.query.Column;
import app.query.DoubleColumn;
import app.query.LongColumn;
import app.query.VarcharColumn;

public class TransProductTable extends DataTable {
    /**
     * descriptionLength must stay declared above description: field initializers run in textual
     * order, and description reads this value while the object is built.
     */
    private Integer descriptionLength = 100;
    public final LongColumn transId = new LongColumn("transId");
    public final VarcharColumn barcode = new VarcharColumn("barcode", 150);
    public final DoubleColumn quan = new DoubleColumn("quan", 1d, Column.Precision.Quan);
    public final DoubleColumn price = new DoubleColumn("price", Column.Precision.General);
    public final VarcharColumn description = new VarcharColumn("description", descriptionLength);

    public final LongColumn savedTransProductId = new LongColumn("savedTransProductId");
    public final LongColumn pageId = new LongColumn("pageId");

    public TransProductTable() {
        super("transProduct");
    }

    /**
     * Lets a subclass reuse these column definitions under a different table name.
     */
    public TransProductTable(String name) {
        super(name);
    }

    @Override
    public void onCreate(BaseActivity activity, SQLiteDatabase db) {
        onCreateBase(activity, db);
        DatabaseHelper.execSql(activity, db, indexSql());
    }

    @Override
    public String createTableSql() {
        return idColumn.createTableStart(getName())
                + pageId.toDefinition(true)
                + transId.toDefinition(true)
                + barcode.toDefinition(true)
                + quan.toDefinition(true)
                + price.toDefinition(true)
                + description.toDefinition(true)
                + savedTransProductId.toDefinition(false);
    }

    // creates only the table, so subclasses can skip the index
    public void onCreateBase(BaseActivity activity, SQLiteDatabase db) {
        // A subclass that called super.onCreate would reach this class's onCreate and get the
        // index as well, so this method is its way to reach DataTable.onCreate alone.
        super.onCreate(activity, db);
    }

    protected String indexSql() {
        return DatabaseHelper.createIndexSql(getName(), transId);
    }
}
