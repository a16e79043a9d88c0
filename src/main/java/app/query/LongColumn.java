/*
 * LongColumn is a long-valued column stored as SQLite INTEGER, and Table uses it for the "_id"
 * key. Its copy constructors keep the default and delegate naming to Column.
 */
package app.query;

public class LongColumn extends Column {
    private long defaultValue = 0;

    public LongColumn(String nameAlias) {
        super(nameAlias, ColumnType.Long);
    }

    public LongColumn(LongColumn column) {
        super(column);

        this.defaultValue = column.getDefaultValue();
    }

    public LongColumn(LongColumn column, String tableAlias) {
        super(column, tableAlias);

        this.defaultValue = column.getDefaultValue();
    }

    public LongColumn(String nameAlias, LongColumn column, String tableAlias) {
        super(nameAlias, column, tableAlias);

        this.defaultValue = column.getDefaultValue();
    }

    public String toDefinition(boolean addComma) {
        return this + " INTEGER DEFAULT '" +
                this.defaultValue + "' NOT NULL" +
                (addComma ? "," : ")");
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    /**
     * Opens a CREATE TABLE with this column as the INTEGER primary key and leaves the parenthesis
     * open. Later toDefinition(true) calls append columns, and the last call with false closes the
     * list. For example, "CREATE TABLE T(_id INTEGER NOT NULL PRIMARY KEY ,".
     */
    public String createTableStart(String tableName) {
        String sql = "CREATE TABLE " + tableName + "(" + this + " INTEGER NOT NULL PRIMARY KEY ";
        sql += ",";
        return sql;
    }
}
