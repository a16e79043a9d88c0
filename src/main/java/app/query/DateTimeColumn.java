/*
 * DateTimeColumn is a DATETIME column that produces its DDL and SQLite STRFTIME expressions that
 * group values by month or by day. The copy constructors carry over the default text, and only the
 * four-argument constructor sets a date kind other than DateTime.
 */
package app.query;

import app.export.DateUtils;

public class DateTimeColumn extends Column {
    private String defaultValue = "";
    private DateUtils.DateKind dateType = DateUtils.DateKind.DateTime;

    public DateTimeColumn(String nameAlias) {
        super(nameAlias, ColumnType.DateTime);
    }

    public DateTimeColumn(DateTimeColumn column) {
        super(column);

        this.defaultValue = column.getDefaultValue();
    }

    public DateTimeColumn(DateTimeColumn column, String tableAlias) {
        super(column, tableAlias);

        this.defaultValue = column.getDefaultValue();
    }

    public DateTimeColumn(String nameAlias, DateTimeColumn column, DateUtils.DateKind dateType, String tableAlias) {
        super(nameAlias, column, tableAlias);

        this.defaultValue = column.getDefaultValue();
        this.dateType = dateType;
    }

    public DateUtils.DateKind getDateType() {
        return dateType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The column default is SQLite's current local time, and the stored defaultValue is not used
     * here. When addComma is false the ")" closes the CREATE TABLE list.
     */
    public String toDefinition(boolean addComma) {
        return this + " DATETIME DEFAULT (datetime('now','localtime'))" +
                (addComma ? "," : ")");
    }

    /**
     * The result is year-month text, so all rows in one month compare equal for grouping.
     */
    public String toMonthSql() {
        return " STRFTIME('%Y-%m',"+ getQualifiedName() + ")";
    }

    public String toMonthAliasSql() {
        return toMonthSql() + " AS " + getAlias() + ",";
    }

    public String toDaySql() {
        return " STRFTIME('%Y-%m-%d',"+ getQualifiedName() + ")";
    }

    public String toDayAliasSql() {
        return toDaySql() + " AS " + getAlias() + ",";
    }
}
