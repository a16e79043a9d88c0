/*
 * Defines vTotalTransDaily, which groups the product lines of vProductTrans by calendar day and
 * sums their quantity and row totals. The day column comes from vProductTrans's date through a
 * Date-kind DateTimeColumn, and the same day expression feeds both the computed row id and the
 * GROUP BY. viewSql takes a WHERE fragment from the caller and falls back to a line-id test;
 * createView runs the result.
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
import app.export.DateUtils;

public class VTotalTransDailyView extends DropView {
    private VProductTransView productTransView;
    public final LongColumn dayKey;
    public final DateTimeColumn date;
    public final DateTimeColumn dateTime;
    public final DoubleColumn quanSum;
    public final DoubleColumn rowTotalSum;
    public final VarcharColumn productBarcode;
    public final DoubleColumn productPrice;

    public final VarcharColumn productDescription;
    public final VarcharColumn note;
    public final LongColumn categoryId1;
    public final LongColumn categoryId2;
    public final LongColumn categoryId3;
    public final LongColumn categoryId4;
    public final LongColumn categoryId5;
    public final LongColumn categoryId6;

    private final LongColumn transId;


    public VTotalTransDailyView() {
        super("vTotalTransDaily");
        productTransView = new VProductTransView();
        // dayKey wraps the inherited idColumn, so the computed day number is published under the
        // id column's name.
        dayKey=new LongColumn(idColumn);
        date=new DateTimeColumn("date",productTransView.date, DateUtils.DateKind.Date,null);
        dateTime = new DateTimeColumn(productTransView.date);
        quanSum = new DoubleColumn("sumQuan", productTransView.productQuan,null);
        rowTotalSum = new DoubleColumn("sumRowTotal", productTransView.rowTotal,null);
        productBarcode =new VarcharColumn(productTransView.productBarcode);
        productPrice=new DoubleColumn(productTransView.productPrice);
        productDescription =new VarcharColumn(productTransView.productDescription);
        note=new VarcharColumn(productTransView.note);
        categoryId1=new LongColumn(productTransView.categoryId1);
        categoryId2=new LongColumn(productTransView.categoryId2);
        categoryId3=new LongColumn(productTransView.categoryId3);
        categoryId4=new LongColumn(productTransView.categoryId4);
        categoryId5=new LongColumn(productTransView.categoryId5);
        categoryId6=new LongColumn(productTransView.categoryId6);
        // The null second argument leaves the column without a table alias, which suits the FROM
        // clause naming vProductTrans bare; the default filter uses its qualified name.
        transId=new LongColumn(productTransView.transId,null);
    }

    public void createView(BaseActivity activity, SQLiteDatabase db, String where) {
        DatabaseHelper.execSql(activity, db, viewSql(where));
    }

    /**
     * The WHERE fragment is raw SQL applied to lines before grouping, so a day with no matching
     * lines produces no row. Example: lines on one day with quantities 1 and 2 and row totals 3
     * and 8 give one row with sumQuan 3 and sumRowTotal 11.
     */
    public String viewSql(String where) {

        // A null or blank filter becomes a transId-above-zero test, so the WHERE keyword never
        // stands empty.
        if (where == null || where.trim().equalsIgnoreCase("")){
          where =transId.getQualifiedName()+" > 0";
        }
        // the day in epoch seconds serves as the row id
        return "CREATE VIEW " + getName() +
                " AS SELECT "+
                " STRFTIME('%s'," +date.toDaySql()+") AS "
                +dayKey.toSelectItem()
                + date.toDayAliasSql()
                + quanSum.sumListItem()
                + rowTotalSum.sumAsSql()
                + " FROM " + productTransView.getName()
                + " WHERE " + where
                + "  GROUP BY " +date.toDaySql()

                ;
    }


}
