/*
 * IntegerColumn is an INTEGER column whose DDL carries a quoted default and NOT NULL. For example,
 * ("Qty", 5) gives "Qty INTEGER DEFAULT '5' NOT NULL,".
 */
package app.query;

public class IntegerColumn extends Column {
    private int defaultValue = 0;

    public IntegerColumn(String nameAlias) {
        super(nameAlias, ColumnType.Integer);
    }

    public IntegerColumn(String nameAlias, int defaultValue) {
        super(nameAlias, ColumnType.Integer);

        this.defaultValue = defaultValue;
    }

    public String toDefinition(boolean addComma) {
        return this + " INTEGER DEFAULT '" +
                defaultValue + "' NOT NULL" +
                (addComma ? "," : ")");
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
