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
 * Sums quantity and transaction total per barcode over vProductTrans.
 */
public class VMostTradedProductView extends DropView {
    private VProductTransView transTable;
    private final LongColumn productId;
    public final DoubleColumn sumQuan;
    public final DoubleColumn sumTotal;
    public final VarcharColumn productKey;
    public VMostTradedProductView() {
        super("vMostTradedProduct");
        transTable = new VProductTransView();
        // productId stands for the line id (transId), and only the default filter uses it.
        productId=new LongColumn(transTable.transId);
        new DateTimeColumn(transTable.date);
        sumQuan = new DoubleColumn("sumQuan", transTable.productQuan,null);
        sumTotal = new DoubleColumn("sumTotal", transTable.rowTotal,null);
        productKey=new VarcharColumn(transTable.productBarcode);
        new DoubleColumn(transTable.productPrice);
        new VarcharColumn(transTable.productDescription);
        new VarcharColumn(transTable.note);
        new LongColumn(transTable.categoryId1);
        new LongColumn(transTable.categoryId2);
        new LongColumn(transTable.categoryId3);
        new LongColumn(transTable.categoryId4);
        new LongColumn(transTable.categoryId5);
        new LongColumn(transTable.categoryId6);
    }

    public void createView(BaseActivity activity, SQLiteDatabase db, String where) {
        DatabaseHelper.execSql(activity, db, viewSql(where));
    }

    public String viewSql(String where) {

        // A null or blank filter becomes transId > 0; the WHERE clause is never left empty.
        if (where == null || where.trim().equalsIgnoreCase("")){
            where =productId.getQualifiedName()+" > 0";
        }
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + productKey.toSelectItem()
                + sumQuan.sumListItem()
                + sumTotal.sumAsSql()
                + " FROM " + transTable.getName()
                + " WHERE " + where
                + "  GROUP BY " +productKey

                ;
    }


}
