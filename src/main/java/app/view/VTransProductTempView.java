/*
 * Defines vTransProductTemp over transProductTemp, listing each temporary product line with
 * rounded quantity and price and a Total equal to price times quantity. Columns are copied from a
 * TransProductTempTable instance built in the constructor. viewSql uses only those columns and the
 * table name; createView runs the statement through DatabaseHelper.execSql.
 */
package app.view;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.DropView;
import app.query.DoubleColumn;
import app.query.LongColumn;
import app.query.VarcharColumn;
import app.transaction.TransProductTempTable;

public class VTransProductTempView extends DropView {
    private TransProductTempTable transProductTemp;
    public final LongColumn transId;
    public final LongColumn transProductId;

    public final VarcharColumn barcode;
    public final DoubleColumn quan;
    public final DoubleColumn price;
    public final VarcharColumn description;
    public final LongColumn savedTransProductId;
    public final LongColumn pageId;
    public final DoubleColumn total;


    public VTransProductTempView() {
        super("vTransProductTemp");

        transProductTemp = new TransProductTempTable();
        // transId takes the temp table's own id column, and transProductId takes its transId
        // column.
        transId = new LongColumn(transProductTemp.idColumn);
        transProductId = new LongColumn(transProductTemp.transId);
        barcode = new VarcharColumn(transProductTemp.barcode);
        quan = new DoubleColumn(transProductTemp.quan);
        price = new DoubleColumn(transProductTemp.price);
        description = new VarcharColumn(transProductTemp.description);
        savedTransProductId = new LongColumn(transProductTemp.savedTransProductId);
        pageId = new LongColumn(transProductTemp.pageId);
        // Total borrows the price column under the name Total, and viewSql turns it into price
        // times quan. Example: quan 3 and price 2.5 give Total 7.5.
        total = new DoubleColumn("Total", transProductTemp.price,null);


    }

    public void createView(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, viewSql(activity));
    }

    /**
     * pageId ends the select list and is appended directly, unlike the items before it, which go
     * through toSelectItem, toRoundedAliasedSql or multiplyAliasSql.
     */
    public String viewSql(BaseActivity activity) {
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + transId.toSelectItem()
                + transProductId.toSelectItem()
                + barcode.toSelectItem()
                + quan.toRoundedAliasedSql()
                + price.toRoundedAliasedSql()
                + description.toSelectItem()
                + savedTransProductId.toSelectItem()
                + total.multiplyAliasSql(quan)
                + pageId
                + " FROM " + transProductTemp.getName()

                ;
    }


}
