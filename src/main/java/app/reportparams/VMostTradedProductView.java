/*
 * Builds the SQL for a vMostTradedProduct view that groups the product lines of vProductTrans by
 * barcode and totals their quantity and line amount. The constructor creates its own
 * VProductTransView and takes every column from it, so these column names follow that view's
 * names. viewSql builds the statement around a WHERE fragment from the caller, and createView runs
 * it through DatabaseHelper.execSql.
 */
package app.reportparams;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.DropView;
import app.query.DateTimeColumn;
import app.query.DoubleColumn;
import app.query.LongColumn;
import app.query.VarcharColumn;

/**
 * Sums quantity and line total per barcode over vProductTrans.
 */
public class VMostTradedProductView extends DropView {
    private VProductTransView productTransView;
    private final LongColumn transId;
    public final DoubleColumn sumQuan;
    public final DoubleColumn sumTotal;
    public final VarcharColumn productKey;
    public final DateTimeColumn dateTime;
    public final DoubleColumn productPrice;
    public final VarcharColumn productDescription;
    public final VarcharColumn note;
    public final LongColumn categoryId1;
    public final LongColumn categoryId2;
    public final LongColumn categoryId3;
    public final LongColumn categoryId4;
    public final LongColumn categoryId5;
    public final LongColumn categoryId6;
    public VMostTradedProductView() {
        super("vMostTradedProduct");
        productTransView = new VProductTransView();
        // transId holds the line id: the default filter uses it, and one line's id
        // per barcode serves as the row id.
        transId=new LongColumn(productTransView.transId);
        dateTime = new DateTimeColumn(productTransView.date);
        sumQuan = new DoubleColumn("sumQuan", productTransView.productQuan,null);
        sumTotal = new DoubleColumn("sumTotal", productTransView.rowTotal,null);
        productKey=new VarcharColumn(productTransView.productBarcode);
        productPrice = new DoubleColumn(productTransView.productPrice);
        productDescription = new VarcharColumn(productTransView.productDescription);
        note = new VarcharColumn(productTransView.note);
        categoryId1 = new LongColumn(productTransView.categoryId1);
        categoryId2 = new LongColumn(productTransView.categoryId2);
        categoryId3 = new LongColumn(productTransView.categoryId3);
        categoryId4 = new LongColumn(productTransView.categoryId4);
        categoryId5 = new LongColumn(productTransView.categoryId5);
        categoryId6 = new LongColumn(productTransView.categoryId6);
    }

    /**
     * The statement is a plain CREATE VIEW with no IF NOT EXISTS, so SQLite rejects it while a
     * view of this name still exists; the filter is fixed into the view when it is created.
     */
    public void createView(BaseActivity activity, SQLiteDatabase db, String where) {
        DatabaseHelper.execSql(activity, db, viewSql(where));
    }

    public String viewSql(String where) {

        // A null, empty or blank filter falls back to the line id being above zero, so the WHERE
        // keyword is always followed by a condition.
        if (where == null || where.trim().equalsIgnoreCase("")){
            where =transId.getQualifiedName()+" > 0";
        }
        // The WHERE fragment goes in as raw SQL and filters vProductTrans rows before grouping.
        // Example: two lines with the same barcode, with quantities 2 and 3 and row totals 10 and
        // 15, come out as one row with sumQuan 5 and sumTotal 25.
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + transId.toSelectItem()
                + productKey.toSelectItem()
                + sumQuan.sumListItem()
                + sumTotal.sumAsSql()
                + " FROM " + productTransView.getName()
                + " WHERE " + where
                + "  GROUP BY " +productKey

                ;
    }


}
