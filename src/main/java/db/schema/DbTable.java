/*
 * DbTable is an abstract marker layer between Table and the concrete database tables.
 */
package db.schema;

public abstract class DbTable extends Table {
    public DbTable(String tableName) {
        super(tableName);
    }
}
