/*
 * Table is the base for all named schema objects. Each instance carries its own "_id" LongColumn.
 */
package db.schema;

import app.query.LongColumn;

public abstract class Table {
    public final LongColumn idColumn = new LongColumn("_id");
    protected String name = null;

    public Table(String tableName) {
        name = tableName;
    }

    public String getName() {
        return name;
    }
}
