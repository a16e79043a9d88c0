/*
 * Declares the columns of the transPage table and builds its CREATE TABLE statement from the
 * inherited id column followed by these columns. It holds a transaction id and text and number
 * fields for barcode, quantity, price and description. It also holds six category id and name
 * pairs, a category note, and fields for an active view id, a selected row id and a horizontal
 * scroll amount.
 */
package app.transaction;

import db.schema.DataTable;
import app.query.Column;
import app.query.DoubleColumn;
import app.query.IntegerColumn;
import app.query.LongColumn;
import app.query.TextColumn;

public class TransPageTable extends DataTable {
    public final LongColumn transId = new LongColumn("transId");
    /**
     * barcode and description are TextColumn here, while transProduct declares its barcode and
     * description as VarcharColumn with lengths.
     */
    public final TextColumn barcode = new TextColumn("edtBarcode");
    /**
     * quan is built with 1 and Quan precision and price with General precision, the same arguments
     * transProduct uses for its quan and price.
     */
    public final DoubleColumn quan = new DoubleColumn("edtQuan", 1d, Column.Precision.Quan);
    public final DoubleColumn price = new DoubleColumn("edtPrice", Column.Precision.General);
    public final TextColumn description = new TextColumn("edtDescription");

    public final IntegerColumn activeViewId = new IntegerColumn("activeViewId");
    public final LongColumn selectedRowId = new LongColumn("selectedRowId");
    public final IntegerColumn scrollByX = new IntegerColumn("scrollByX");

    /**
     * The six id and name pairs are numbered 1 to 6, like the categoryId columns of TransTable.
     */
    public final LongColumn cmbCategoryId1 = new LongColumn("cmbCategoryId1");
    public final LongColumn cmbCategoryId2 = new LongColumn("cmbCategoryId2");
    public final LongColumn cmbCategoryId3 = new LongColumn("cmbCategoryId3");
    public final LongColumn cmbCategoryId4 = new LongColumn("cmbCategoryId4");
    public final LongColumn cmbCategoryId5 = new LongColumn("cmbCategoryId5");
    public final LongColumn cmbCategoryId6 = new LongColumn("cmbCategoryId6");

    public final TextColumn cmbCategoryName1 = new TextColumn("cmbCategoryName1");
    public final TextColumn cmbCategoryName2 = new TextColumn("cmbCategoryName2");
    public final TextColumn cmbCategoryName3 = new TextColumn("cmbCategoryName3");
    public final TextColumn cmbCategoryName4 = new TextColumn("cmbCategoryName4");
    public final TextColumn cmbCategoryName5 = new TextColumn("cmbCategoryName5");
    public final TextColumn cmbCategoryName6 = new TextColumn("cmbCategoryName6");
    public final TextColumn categoryNote = new TextColumn("edtCategoryNote");

    public TransPageTable() {
        super("transPage");
    }

    @Override
    public String createTableSql() {
        // The SQL column order follows this list, not the field declarations: the view-state
        // columns come after categoryNote. Every column passes true to toDefinition except the
        // last, scrollByX, which passes false; keep that pattern when adding a column at the end.
        return idColumn.createTableStart(getName())
                + transId.toDefinition(true)
                + barcode.toDefinition(true)
                + quan.toDefinition(true)
                + price.toDefinition(true)
                + description.toDefinition(true)
                + cmbCategoryId1.toDefinition(true)
                + cmbCategoryId2.toDefinition(true)
                + cmbCategoryId3.toDefinition(true)
                + cmbCategoryId4.toDefinition(true)
                + cmbCategoryId5.toDefinition(true)
                + cmbCategoryId6.toDefinition(true)
                + cmbCategoryName1.toDefinition(true)
                + cmbCategoryName2.toDefinition(true)
                + cmbCategoryName3.toDefinition(true)
                + cmbCategoryName4.toDefinition(true)
                + cmbCategoryName5.toDefinition(true)
                + cmbCategoryName6.toDefinition(true)
                + categoryNote.toDefinition(true)
                + activeViewId.toDefinition(true)
                + selectedRowId.toDefinition(true)
                + scrollByX.toDefinition(false);
    }

}
