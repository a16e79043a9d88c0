/*
 * Defines vRprTrans, a plain projection of vTrans with one row per transaction: id, date, total
 * quantity, total, note and the six category ids and names, with no filter and no grouping. The
 * constructor copies each column from its own VTransView, and viewSql selects them in field order
 * from vTrans. createView runs the statement through DatabaseHelper.execSql.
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
import app.view.VTransView;

public class VRprTransView extends DropView {
    private VTransView vTransView;
    public final LongColumn transId;
    public final DateTimeColumn date;
    public final DoubleColumn quan;
    public final DoubleColumn total;
    public final VarcharColumn note;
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

    public VRprTransView() {
        super("vRprTrans");
        vTransView = new VTransView();
        // Columns are built without a table alias, which matches the FROM clause naming vTrans
        // without one.
        transId=new LongColumn(vTransView.transId);
        date= new DateTimeColumn(vTransView.dateTime);
        // The quan field reads vTrans's totalQuan, a transaction-level quantity, not a per-line
        // value.
        quan=new DoubleColumn(vTransView.totalQuan);
        total=new DoubleColumn(vTransView.total);
        note =new VarcharColumn(vTransView.note);
        categoryId1=new LongColumn(vTransView.categoryId1);
        categoryId2=new LongColumn(vTransView.categoryId2);
        categoryId3=new LongColumn(vTransView.categoryId3);
        categoryId4=new LongColumn(vTransView.categoryId4);
        categoryId5=new LongColumn(vTransView.categoryId5);
        categoryId6=new LongColumn(vTransView.categoryId6);
        categoryName1 = new VarcharColumn(vTransView.categoryName1);
        categoryName2 = new VarcharColumn(vTransView.categoryName2);
        categoryName3 = new VarcharColumn(vTransView.categoryName3);
        categoryName4 = new VarcharColumn(vTransView.categoryName4);
        categoryName5 = new VarcharColumn(vTransView.categoryName5);
        categoryName6 = new VarcharColumn(vTransView.categoryName6);

    }

    /**
     * A plain CREATE VIEW fails in SQLite while a view of this name still exists.
     */
    public void createView(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, viewSql());
    }

    /**
     * vTrans already has one row per transaction, with rounded totals and resolved category names,
     * so this view only reselects its columns. categoryName6 ends the select list and is appended
     * directly, not through toSelectItem like the others.
     */
    public String viewSql() {
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + transId.toSelectItem()
                + date.toSelectItem()
                + quan.toSelectItem()
                + total.toSelectItem()
                + note.toSelectItem()
                + categoryId1.toSelectItem()
                +categoryId2.toSelectItem()
                +categoryId3.toSelectItem()
                +categoryId4.toSelectItem()
                + categoryId5.toSelectItem()
                + categoryId6.toSelectItem()
                + categoryName1.toSelectItem()
                + categoryName2.toSelectItem()
                + categoryName3.toSelectItem()
                + categoryName4.toSelectItem()
                + categoryName5.toSelectItem()
                + categoryName6
                + " FROM " + vTransView.getName();
    }





}
