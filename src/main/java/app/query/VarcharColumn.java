/*
 * VarcharColumn is an NVARCHAR column of fixed length. The length is used in the DDL and by
 * Record.truncate. All constructors route through setDefault, so copies keep both the length and
 * the default text.
 */
package app.query;

public class VarcharColumn extends Column {
    protected int length = 0;
    protected String defaultText;

    protected void setDefault(int length, String defaultText) {
        this.length = length;
        this.defaultText = defaultText;
    }

    public VarcharColumn(String nameAlias, int length) {
        super(nameAlias, ColumnType.Nvarchar);

        this.setDefault(length, "");
    }

    /**
     * This constructor lets subclasses such as TextColumn reuse the length handling under a
     * different column type.
     */
    protected VarcharColumn(String nameAlias, ColumnType type, int length, String defaultText) {
        super(nameAlias, type);

        this.setDefault(length, defaultText);
    }

    public VarcharColumn(VarcharColumn column) {
        super(column);
        this.setDefault(column.getLength(), column.getDefaultText());
    }

    public VarcharColumn(VarcharColumn column, String tableAlias) {
        super(column, tableAlias);

        this.setDefault(column.getLength(), column.getDefaultText());
    }

    public VarcharColumn(String nameAlias, VarcharColumn column, String tableAlias) {
        super(nameAlias, column, tableAlias);

        this.setDefault(column.getLength(), column.getDefaultText());
    }

    /**
     * For example, ("Name", 50) gives "Name NVARCHAR(50),", or "...)" to close the table
     * definition.
     */
    public String toDefinition(boolean addComma) {
        return this + " NVARCHAR(" + this.length + ")" + (addComma ? "," : ")");
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getLength() {
        return length;
    }
}
