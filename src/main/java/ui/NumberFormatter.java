/*
 * Wraps a DecimalFormat set to a fixed number of fraction digits and to the app-wide grouping size
 * and separators from GlobalVars, and offers formatting and two ways of parsing.
 */
package ui;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import other.AppUtils;
import other.GlobalVars;

public class NumberFormatter {
    private DecimalFormat format = new DecimalFormat();
    private BigDecimal lastParsed;

    public NumberFormatter(int decimal){
        // getDecimalFormatSymbols returns a copy, so the changed symbols only take effect once
        // they are set back below.
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        format.setParseBigDecimal(true);
        format.setMaximumFractionDigits(decimal);
        // Minimum and maximum both equal decimal; with 2 and '.' as separator, 5 formats as 5.00
        // and 1.239 as 1.24.
        format.setMinimumFractionDigits(decimal);

        format.setGroupingSize(GlobalVars.getInstance().getGroupingSize());
        symbols.setGroupingSeparator(GlobalVars.getInstance().getGroupingSeparator());
        symbols.setDecimalSeparator(GlobalVars.getInstance().getDecimalSeparator());
        format.setDecimalFormatSymbols(symbols);

    }


    public String formatValue(double value){
        return format.format(value);
    }

    public DecimalFormat getFormat(){
        return format;
    }

    public double parseValue(String source){
        // Parses with AppUtils rather than with this format, so the fraction-digit setting plays
        // no part here.
        return AppUtils.parseLocalizedDouble(source);
    }

    public String parseToPlainString(String source){
        try {
            // setParseBigDecimal makes parse return a BigDecimal; any parse failure, empty text
            // included, yields "0".
            lastParsed =  (BigDecimal)format.parse(source);
            return lastParsed.toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }
}
