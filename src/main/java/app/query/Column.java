/*
 * Column describes one query column and builds SQL fragments from it: select items, ROUND-wrapped
 * values, SUM aggregates and products. Its SQL name is chosen from three fields. With no table
 * alias and no column name it is the bare alias. With only a column name it is that name. With
 * both it is "table.column". Decimal scale is read from GlobalVars on every call, so the SQL
 * follows the current settings. The fragments that end in a comma are meant to be joined into a
 * select list, and the caller must remove the final comma.
 */
package app.query;

import other.GlobalVars;

public class Column {
    protected String tableAlias = null;
    private String alias = "";
    private String columnName = null;
    private ColumnType type = ColumnType.Null;
    protected Precision precision = Precision.General;

    public Column(String nameAlias, ColumnType colType) {
        this.init(nameAlias, null, colType, Precision.General, null);
    }

    public Column(String nameAlias, ColumnType colType, Precision precision) {
        this.init(nameAlias, null, colType, precision, null);
    }

    public Column(Column column) {
        this.init(column.getAlias(), null, column.getType(), column.getPrecision(), null);
    }

    public Column(Column column, String tableAlias) {
        this.init(column.getAlias(), column.getAlias(), column.getType(), column.getPrecision(), tableAlias);
    }

    public Column(String nameAlias, Column column, String tableAlias) {
        this.init(nameAlias, column.getAlias(), column.getType(), column.getPrecision(), tableAlias);
    }

    /**
     * The single-argument copy constructor passes null for the column name and table alias, so the
     * copy is a bare alias. The table-alias constructors store the source's alias as columnName,
     * so the new column points at the source through the table alias.
     */
    private void init(String nameAlias, String columnName, ColumnType colType, Precision precision, String tableAlias) {
        this.alias = nameAlias;
        this.columnName = columnName;
        this.type = colType;
        this.precision = precision;
        this.tableAlias = tableAlias;
    }

    public String toAliasedSql() {
        return getQualifiedName() + " AS " + this.alias;
    }

    /**
     * The scale is not stored on the column. Quan precision uses the quantity digits, and every
     * other precision uses the fraction digits.
     */
    public int getScale() {
        final GlobalVars globalVars = GlobalVars.getInstance();
        switch (precision) {
            case Quan:
                return globalVars.getQuantityDigits();
            case General:
            default:
                return globalVars.getFractionDigits();
        }
    }

    public String getAlias() {
        return this.alias;
    }

    public Precision getPrecision() {
        return this.precision;
    }

    public String getQualifiedName() {
        if (tableAlias == null && columnName == null)
            return alias;
        else if (tableAlias == null)
            return columnName;
        else
            return tableAlias + "." + columnName;

    }

    /**
     * Wraps any expression as " ROUND((expr),scale) " using this column's scale. The spaces around
     * it let it be joined to other text directly.
     */
    private String roundedExpression(String expr) {
        String scale = "" + getScale();
        return " ROUND(" + "(" + expr + ")" + "," + scale + ")" + " ";

    }

    private String roundedColumn(Column column) {
        return " ROUND(" + column.getQualifiedName() + "," + column.getScale() + ") ";
    }

    private String aliasClause() {
        return " AS " + alias + ",";
    }

    public String toRoundedAliasedSql() {
        return roundedColumn(this) + aliasClause();
    }

    public String sumAsSql() {
        return aggregateSql(false);
    }

    /**
     * Rounds each row before summing and rounds the total again. For example, with name
     * "t.Amount", alias "Amount" and scale 2 the result is "ROUND(SUM(ROUND(t.Amount,2)),2) AS
     * Amount". When aliasUsed is true the alias is summed instead, for queries where the column is
     * only known by its alias.
     */
    protected String aggregateSql(final boolean aliasUsed) {
        String name = getQualifiedName();
        String scale = "" + getScale();
        return "ROUND"
                + "(" + "SUM" + "(" + "ROUND(" + (aliasUsed ? alias : name) + "," + scale + ")" + ")" + "," + scale + ")"
                + " AS " + alias;
    }

    public String aggregateAliasSql() {
        return aggregateSql(true);
    }

    public String sumListItem() {
        return sumAsSql() + ",";
    }

    /**
     * Each operand is rounded to its own scale, then the product is rounded to this column's
     * scale. A quantity times an amount therefore comes out at amount precision when this is the
     * amount column.
     */
    protected String multiplySql(DoubleColumn column) {
        String multiplyClause = roundedColumn(this) + "*" + roundedColumn(column);
        return roundedExpression(multiplyClause);
    }

    public String multiplyAliasSql(DoubleColumn column) {
        return multiplySql(column) + aliasClause();
    }

    public ColumnType getType() {
        return type;
    }

    /**
     * Any type other than the four numeric and boolean ones counts as text, including Null and
     * DateTime.
     */
    public boolean isText() {
        return type != ColumnType.Double && type != ColumnType.Integer && type != ColumnType.Long && type != ColumnType.Boolean;
    }

    /**
     * A bare column is emitted as "alias," rather than "alias AS alias,".
     */
    public String toSelectItem() {
        return (tableAlias == null && columnName == null ? alias : toAliasedSql()) + ",";
    }

    @Override
    public String toString() {
        return alias;
    }

    public enum Precision {General, Quan}

    public enum ColumnType {Null, Integer, Long, Double, Nvarchar, Text, Boolean, DateTime}
}
