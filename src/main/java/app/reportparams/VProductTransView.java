/*
 * Defines the vProductTrans view: one row per product line of transProduct, joined to its
 * transaction in vTrans for the date, transaction total, note and the six category ids and names.
 * Line columns are bound to the alias TP and transaction columns to T, matching the aliases
 * written into the FROM clause of viewSql. Several report views in this package build their own
 * instance and aggregate over this view through these fields, so changing a column name here also
 * changes their SQL.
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
import app.transaction.TransProductTable;
import app.view.VTransView;

public class VProductTransView extends DropView {
    private VTransView vTransView;
    private TransProductTable transProductTable;
    public final VarcharColumn productBarcode;
    public final DoubleColumn productQuan;
    public final DoubleColumn productPrice;
    public final VarcharColumn productDescription;
    public final DoubleColumn total;
    public final DoubleColumn rowTotal;
    public final DateTimeColumn date;
    public final DateTimeColumn dateTime;
    public final LongColumn transNo;
    public final VarcharColumn note;
    public final LongColumn transId;

    public final LongColumn categoryId1;
    public final LongColumn categoryId2;
    public final LongColumn categoryId3;
    public final LongColumn categoryId4;
    public final LongColumn categoryId5;
    public final LongColumn categoryId6;


    public final VarcharColumn categoryName1;
    public final VarcharColumn categoryName2;
    public final VarcharColumn categoryName3;
    public final VarcharColumn categoryName4;
    public final VarcharColumn categoryName5;
    public final VarcharColumn categoryName6;

    public VProductTransView() {
        super("vProductTrans");
        vTransView = new VTransView();
        transProductTable=new TransProductTable();
        // The "TP" and "T" arguments must match the table aliases in viewSql's join; if only one
        // side changes, the qualified names no longer resolve.
        productBarcode=new VarcharColumn(transProductTable.barcode,"TP");
        productQuan=new DoubleColumn(transProductTable.quan,"TP");
        productPrice=new DoubleColumn(transProductTable.price,"TP");
        productDescription=new VarcharColumn(transProductTable.description,"TP");
        total=new DoubleColumn(vTransView.total,"T");
        // rowTotal borrows the price column under the name rowTotal with no alias, and viewSql
        // turns it into price times quantity. Example: price 2.5 and quan 4 give rowTotal 10.
        rowTotal =new DoubleColumn("rowTotal",transProductTable.price,null);
        date= new DateTimeColumn(vTransView.dateTime,"T");

        dateTime = new DateTimeColumn(vTransView.dateTime);

        // transNo exposes the transaction id under its own name, because transId in this view is
        // the product line's id.
        transNo = new LongColumn("transNo", vTransView.transId, "T");
        note =new VarcharColumn(vTransView.note,"T");
        // transId is the product line's own id, not the transaction id; the report views' default
        // filters compare it against zero.
        transId =new LongColumn(transProductTable.idColumn,"TP");

        categoryId1=new LongColumn(vTransView.categoryId1,"T");
        categoryId2=new LongColumn(vTransView.categoryId2,"T");
        categoryId3=new LongColumn(vTransView.categoryId3,"T");
        categoryId4=new LongColumn(vTransView.categoryId4,"T");
        categoryId5=new LongColumn(vTransView.categoryId5,"T");
        categoryId6=new LongColumn(vTransView.categoryId6,"T");

        categoryName1 = new VarcharColumn(vTransView.categoryName1,"T");
        categoryName2 = new VarcharColumn(vTransView.categoryName2,"T");
        categoryName3 = new VarcharColumn(vTransView.categoryName3,"T");
        categoryName4 = new VarcharColumn(vTransView.categoryName4,"T");
        categoryName5 = new VarcharColumn(vTransView.categoryName5,"T");
        categoryName6 = new VarcharColumn(vTransView.categoryName6,"T");
   }

    public void createView(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, viewSql());
    }

    public String viewSql() {
        // The LEFT JOIN keeps every product line even when no vTrans row has its transaction id.
        // Such lines get null date, total, note and categories, so a WHERE that compares one of
        // those columns leaves them out. transNo ends the select list and goes in through
        // toAliasedSql, not toSelectItem like the items before it.
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + transId.toSelectItem()
                + date.toSelectItem()
                + productBarcode.toSelectItem()
                + productQuan.toSelectItem()
                + productPrice.toSelectItem()
                + productDescription.toSelectItem()
                + total.toSelectItem()
                +rowTotal.multiplyAliasSql(productQuan)
                + categoryId1.toSelectItem()
                + categoryId2.toSelectItem()
                + categoryId3.toSelectItem()
                + categoryId4.toSelectItem()
                + categoryId5.toSelectItem()
                + categoryId6.toSelectItem()
                + categoryName1.toSelectItem()
                + categoryName2.toSelectItem()
                + categoryName3.toSelectItem()
                + categoryName4.toSelectItem()
                + categoryName5.toSelectItem()
                + categoryName6.toSelectItem()
                + note.toSelectItem()
                + transNo.toAliasedSql()

                + " FROM " +transProductTable.getName()+" TP LEFT JOIN "+ vTransView.getName()+ " T ON TP."+transProductTable.transId+"=T."+vTransView.transId;
                }





}
