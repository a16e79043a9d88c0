package other;

import android.content.Context;
import android.view.ViewGroup;

import java.text.DecimalFormatSymbols;

import app.export.PrefStore;
import ui.NumberFormatter;

/**
 * App-wide number settings (separators, grouping size, decimals of amounts and quantities) and the
 * formats built from them, plus the base height of edit fields. The number settings are kept in
 * the preferences under the All activity prefix; until set they follow the device locale, with
 * two decimals.
 */
public class GlobalVars {
    /**
     * Only getInstance assigns this, and that method is synchronized, so there is one instance per
     * process.
     */
    private static GlobalVars instance = null;

    private final PrefStore store;
    private String decimalSeparator;
    private String groupingSeparator;
    private int groupingSize;
    private int fractionDigits;
    private int quantityDigits;
    // Wrap content until a laid-out field has given its measured height.
    private int baseEditHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private NumberFormatter amountFormat;
    private NumberFormatter quantityFormat;
    private NumberFormatter priceFormat;

    private GlobalVars() {
        // The preferences are shared by every activity, so a value set on one screen is seen by
        // all.
        store = new PrefStore(applicationContext(), AppConstants.ActivityCode.All.getPrefsCode());
        // The locale defaults apply only until a setter stores a value. After that, the stored
        // value wins even if the device locale changes.
        decimalSeparator = store.getString("DECIMAL_SEPARATOR", getLocaleDecimalSeparator());
        groupingSeparator = store.getString("GROUPING_SEPARATOR", getLocaleGroupingSeparator());
        groupingSize = store.getInt("GROUPING_SIZE", 3);
        fractionDigits = store.getInt("FRACTION_DIGITS", 2);
        quantityDigits = store.getInt("QUANTITY_DIGITS", 2);
    }

    /**
     * The formats are built after the instance is set, because NumberFormatter reads the
     * separators back through getInstance.
     */
    public static synchronized GlobalVars getInstance() {
        if (instance == null) {
            instance = new GlobalVars();
            instance.initFormats();
        }
        return instance;
    }

    /**
     * Rebuilds the formats from the current settings; call after changing them.
     */
    public void initFormats() {
        amountFormat = new NumberFormatter(fractionDigits);
        quantityFormat = new NumberFormatter(quantityDigits);
        priceFormat = new NumberFormatter(2);
    }

    // The settings are app-wide while no context is passed in, so the application's is used.
    private static Context applicationContext() {
        try {
            // No Context is passed in, so the application is looked up by reflection. Any
            // reflective failure is rethrown as IllegalStateException, so getInstance fails
            // instead of running without preferences.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public NumberFormatter getAmountFormat() {
        return amountFormat;
    }

    public NumberFormatter getQuantityFormat() {
        return quantityFormat;
    }

    /**
     * Always two decimals, whatever the amount setting.
     */
    public NumberFormatter getPriceFormat() {
        return priceFormat;
    }

    public char getDecimalSeparator() {
        // Only the first character is used. An empty stored string makes charAt throw.
        return decimalSeparator.charAt(0);
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
        store.putString("DECIMAL_SEPARATOR", decimalSeparator);
    }

    public char getGroupingSeparator() {
        return groupingSeparator.charAt(0);
    }

    public void setGroupingSeparator(String groupingSeparator) {
        this.groupingSeparator = groupingSeparator;
        store.putString("GROUPING_SEPARATOR", groupingSeparator);
    }

    public int getGroupingSize() {
        return groupingSize;
    }

    public void setGroupingSize(int groupingSize) {
        this.groupingSize = groupingSize;
        store.putInt("GROUPING_SIZE", groupingSize);
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    public void setFractionDigits(int fractionDigits) {
        // The amount format keeps its old digit count until initFormats runs again.
        this.fractionDigits = fractionDigits;
        store.putInt("FRACTION_DIGITS", fractionDigits);
    }

    public int getQuantityDigits() {
        return quantityDigits;
    }

    public void setQuantityDigits(int quantityDigits) {
        this.quantityDigits = quantityDigits;
        store.putInt("QUANTITY_DIGITS", quantityDigits);
    }

    public String getLocaleDecimalSeparator() {
        // Reads the default locale at call time, not at construction.
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    public String getLocaleGroupingSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
    }

    public int getBaseEditHeight() {
        return baseEditHeight;
    }

    /**
     * A height of 0 (a field not laid out yet) keeps the last one.
     */
    public void setBaseEditHeight(int baseEditHeight) {
        // Negative values are ignored too, so a field keeps WRAP_CONTENT until a positive height
        // arrives.
        if (baseEditHeight > 0) this.baseEditHeight = baseEditHeight;
    }
}
