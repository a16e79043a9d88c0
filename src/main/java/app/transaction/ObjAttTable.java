/*
 * Declares the objAtt table, which stores a caption of up to 30 characters under an activity
 * number and a key name of up to 100 characters, and builds its CREATE TABLE SQL starting from the
 * inherited id column.
 */
package app.transaction;

import db.schema.DataTable;
import app.query.IntegerColumn;
import app.query.VarcharColumn;

public class ObjAttTable extends DataTable {
    public final IntegerColumn activityNo = new IntegerColumn("objActivityNo");
    public final VarcharColumn keyName = new VarcharColumn("objKeyName", 100);
    public final VarcharColumn caption = new VarcharColumn("ObjCaption", 30);

    public ObjAttTable() {
        super("objAtt");
    }

    @Override
    public String createTableSql() {
        return idColumn.createTableStart(getName())
                + activityNo.toDefinition(true)
                + keyName.toDefinition(true)
                + caption.toDefinition(false);
    }


}
