/*
 * Defines vTrans, which lists each row of trans with its rounded total quantity and total, its
 * note and six category ids, and the name of each category looked up in transCategory. The view
 * joins transCategory six times under the aliases C1 to C6, one per category slot, so a single
 * category table serves all six slots. Transaction columns are bound to the alias T used in the
 * FROM clause. VProductTransView and VRprTransView build on this view's columns.
 */
package app.view;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import db.schema.DropView;
import app.query.DateTimeColumn;
import app.query.DoubleColumn;
import app.query.LongColumn;
import app.query.VarcharColumn;
import app.transaction.TransCategoryTable;
import app.transaction.TransTable;

public class VTransView extends DropView {
    private TransTable transTable;
    private TransCategoryTable transCategoryTable;
    public final LongColumn transId;
    public final DateTimeColumn dateTime;
    public final DoubleColumn totalQuan;
    public final DoubleColumn total;
    public final VarcharColumn note;
    public final VarcharColumn categoryName;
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


    public VTransView() {
        super("vTrans");
        transTable = new TransTable();
        transCategoryTable = new TransCategoryTable();
        // The "T" alias must match the alias given to trans in viewSql's FROM clause.
        transId = new LongColumn(transTable.idColumn, "T");

        dateTime = new DateTimeColumn(transTable.dateTime, "T");

        totalQuan = new DoubleColumn(transTable.totalQuan, "T");
        total = new DoubleColumn(transTable.total, "T");

        note = new VarcharColumn(transTable.note, "T");

        // categoryName has no table alias because viewSql adds the C1 to C6 prefixes itself.
        categoryName = new VarcharColumn(transCategoryTable.categoryName);

        categoryId1 = new LongColumn(transTable.categoryId1, "T");
        categoryId2 = new LongColumn(transTable.categoryId2, "T");
        categoryId3 = new LongColumn(transTable.categoryId3, "T");
        categoryId4 = new LongColumn(transTable.categoryId4, "T");
        categoryId5 = new LongColumn(transTable.categoryId5, "T");
        categoryId6 = new LongColumn(transTable.categoryId6, "T");

        // Each categoryNameN reuses the category name column under a new name with no alias;
        // viewSql uses these names only as the AS targets for the six joined names.
        categoryName1 = new VarcharColumn("categoryName1",categoryName,null);
        categoryName2 = new VarcharColumn("categoryName2",categoryName,null);
        categoryName3 = new VarcharColumn("categoryName3",categoryName,null);
        categoryName4 = new VarcharColumn("categoryName4",categoryName,null);
        categoryName5 = new VarcharColumn("categoryName5",categoryName,null);
        categoryName6 = new VarcharColumn("categoryName6",categoryName,null);
    }

    /**
     * A plain CREATE VIEW fails in SQLite while a view of this name still exists.
     */
    public void createView(BaseActivity activity, SQLiteDatabase db) {
        DatabaseHelper.execSql(activity, db, viewSql(activity));
    }

    /**
     * Each LEFT JOIN matches T.categoryIdN against the id of its own transCategory copy. A
     * transaction therefore keeps its row when a slot is empty or points at no category, and that
     * slot's name is null. Example: categoryId3 = 7 picks the transCategory row with id 7 through
     * C3 and returns its name as categoryName3. Adding a seventh slot needs a new id column in
     * trans, a new alias and a new join.
     */
    public String viewSql(BaseActivity activity) {
        return "CREATE VIEW " + getName() +
                " AS SELECT "
                + transId.toSelectItem()
                + dateTime.toSelectItem()
                + totalQuan.toRoundedAliasedSql()
                + total.toRoundedAliasedSql()
                + categoryId1.toSelectItem()
                + categoryId2.toSelectItem()
                + categoryId3.toSelectItem()
                + categoryId4.toSelectItem()
                + categoryId5.toSelectItem()
                + categoryId6.toSelectItem()
                + note.toSelectItem()
                + " C1." + categoryName + " AS " + categoryName1 +
                (", C2." + categoryName + " AS " + categoryName2) +
                (", C3." + categoryName + " AS " + categoryName3) +
                (", C4." + categoryName + " AS " + categoryName4) +
                (", C5." + categoryName + " AS " + categoryName5) +
                (", C6." + categoryName + " AS " + categoryName6)
                + " FROM " + transTable.getName() + " T"
                + " LEFT JOIN " + transCategoryTable.getName() + " C1"
                + " " + " ON T." + transTable.categoryId1 + "=C1." + transCategoryTable.idColumn.getAlias()
                + " LEFT JOIN " + transCategoryTable.getName() + " C2"
                + "  ON T." + transTable.categoryId2  + "=C2." + transCategoryTable.idColumn.getAlias()
                + " LEFT JOIN " + transCategoryTable.getName() + " C3"
                + "  ON T." + transTable.categoryId3  + "=C3." + transCategoryTable.idColumn.getAlias()
                + " LEFT JOIN " + transCategoryTable.getName() + " C4"
                + "  ON T." + transTable.categoryId4 + "=C4." + transCategoryTable.idColumn.getAlias()
                + " LEFT JOIN " + transCategoryTable.getName() + " C5"
                + "  ON T." + transTable.categoryId5  + "=C5." + transCategoryTable.idColumn.getAlias()
                + " LEFT JOIN " + transCategoryTable.getName() + " C6"
                + "  ON T." + transTable.categoryId6  + "=C6." + transCategoryTable.idColumn.getAlias();
    }





}
