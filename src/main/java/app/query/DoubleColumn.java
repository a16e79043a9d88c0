/*
 * DoubleColumn is a FLOAT column with a numeric default and a precision. The precision chooses
 * both the SQL rounding scale inherited from Column and the Java-side formatting and rounding
 * below. Both read the current GlobalVars values.
 */
package app.query;

import java.math.BigDecimal;

import other.GlobalVars;
import ui.NumberFormatter;

public class DoubleColumn extends Column {
    private double defaultValue = 0;

    public DoubleColumn(DoubleColumn column) {
        super(column);

        this.defaultValue = column.getDefaultValue();
    }

    public DoubleColumn(DoubleColumn column, String tableAlias) {
        super(column, tableAlias);

        this.defaultValue = column.getDefaultValue();
    }

    /**
     * The base constructor always sets General precision, and setDefault then overwrites the
     * protected field with the requested precision.
     */
    public DoubleColumn(String nameAlias, Precision precision) {
        super(nameAlias, ColumnType.Double);

        this.setDefault(0, precision);
    }

    /**
     * The default is written through Double.toString, so a default of 0 gives "Amount FLOAT
     * DEFAULT '0.0' NOT NULL,".
     */
    public String toDefinition(boolean addComma) {
        return this + " FLOAT DEFAULT '" +
                defaultValue + "' NOT NULL" +
                (addComma ? "," : ")");
    }

    private void setDefault(double defaultValue, Precision precision) {
        this.defaultValue = defaultValue;
        this.precision = precision;
    }

    public DoubleColumn(String nameAlias, double defaultValue, Precision precision) {
        super(nameAlias, ColumnType.Double);

        this.setDefault(defaultValue, precision);
    }

    public DoubleColumn(String nameAlias, DoubleColumn column, String tableAlias) {
        super(nameAlias, column, tableAlias);

        this.defaultValue = column.getDefaultValue();
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String formatValue(double value) {
        NumberFormatter format = null;
        switch (this.getPrecision()) {
            case Quan:
                format = GlobalVars.getInstance().getQuantityFormat();
                break;
            default:
                format = GlobalVars.getInstance().getAmountFormat();
        }
        return format.formatValue(value);
    }

    /**
     * The BigDecimal is built from the decimal string, not from the double's binary value. For
     * example, 2.675 at scale 2 rounds half-up to 2.68, while new BigDecimal(2.675) would hold
     * 2.67499… and give 2.67.
     */
    public double roundValue(double value) {
        BigDecimal roundedValue = new BigDecimal(Double.toString(value));

        int scale = 0;
        switch (this.getPrecision()) {
            case Quan:
                scale = GlobalVars.getInstance().getQuantityDigits();
                break;
            default:
                scale = GlobalVars.getInstance().getFractionDigits();
        }

        roundedValue = roundedValue.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return roundedValue.doubleValue();
    }
}
