/*
 * Covers the number format settings and what depends on them. Tests store separators, grouping
 * size and decimal counts through the settings screen or straight on GlobalVars. They then clear
 * the singletons so that a fresh GlobalVars has to reload what was stored. Finally they check the
 * formatted text in the list, the formatter and parser results, column-based rounding, and the
 * live grouping of a quantity field while keys are typed.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.Spinner;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import activity.ActMenu;
import activity.ActSettingCurrency;
import activity.card.ActTrans;
import activity.list.ActTransList;
import app.database.DatabaseHelper;
import app.transaction.TransTable;
import other.AppUtils;
import other.GlobalVars;
import support.AppFixture;

/** Job 18: menu > Settings > number format, and the formats and parsing that rest on it. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatTest {

    /** Menu > Settings > number format. */
    private static ActSettingCurrency openSettings(ActMenu menu) {
        // In the main menu's settings group, child 0 is the number format screen.
        return AppFixture.openMenuChild(menu, 3, 0, ActSettingCurrency.class).get();
    }

    /** Taps the symbol field's button and picks the row with the given text. */
    private static void pickSymbol(Activity screen, int fieldId, String symbol) {
        // The symbol field's button opens an alert dialog whose items are the symbols on offer.
        screen.findViewById(fieldId).findViewById(R.id.btnAction_AskEditTextBtn).performClick();
        // The dialog only exists once the main looper has run.
        AppFixture.idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            // Every item whose text matches is clicked and there is no break; if nothing matches,
            // nothing is clicked and the field keeps its old symbol.
            if (items[i].toString().equals(symbol)) dialog.clickOnItem(i);
        }
        AppFixture.idle();
    }

    /** The text of a symbol field. */
    private static String text(android.view.View field) {
        return AppFixture.text(field, R.id.edtText_AskEditTextBtn);
    }

    /** Stores ',' decimal, '.' grouping, 3 quantity decimals through the screen. */
    private static ActSettingCurrency setCommaAndThreeQuantityDecimals(ActMenu menu) {
        ActSettingCurrency screen = openSettings(menu);
        pickSymbol(screen, R.id.cmbDigitGroupingSymbol, ".");
        pickSymbol(screen, R.id.cmbDecimalSymbol, ",");
        ((Spinner) screen.findViewById(R.id.spnDecimalPlacesOfQuan)).setSelection(3);
        AppFixture.idle();
        // A save that is accepted finishes the screen; a refused save leaves it open.
        AppFixture.click(screen, R.id.btnSave);
        return screen;
    }

    @Test
    public void savedQuantityShowsInTheListWithTheSetDecimalsAndSeparator() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        TransTable trans = new TransTable();
        ContentValues row = new ContentValues();
        row.put(trans.idColumn.getAlias(), 1);
        row.put(trans.totalQuan.getAlias(), 1234.5);
        row.put(trans.total.getAlias(), 10.0);
        // This writes a transaction row with id 1, quantity 1234.5 and total 10.0 directly,
        // without going through a screen.
        DatabaseHelper.saveValues(true, null, trans, row, menu, false);

        ActSettingCurrency screen = setCommaAndThreeQuantityDecimals(menu);
        // The sample quantity 123456789 is grouped in threes with '.' and given three decimals
        // after ',': "123.456.789,000".
        assertEquals("123.456.789,000", AppFixture.text(screen, R.id.txvSampleQuan));
        assertTrue(screen.isFinishing());

        // The app starts again: the settings come back from the preferences.
        AppFixture.resetSingletons();
        ActTransList list = AppFixture.openMenuChild(menu, 0, 3, ActTransList.class).get();
        // 1234.5 with three quantity decimals gives "1.234,500"; the total of 10.0 keeps its two
        // amount decimals, giving "10,00".
        assertEquals(List.of("1.234,500 | 10,00"), AppFixture.rows(list, R.id.lstTrans, R.id.txvTotalQuan, R.id.txvTotal));
    }

    @Test
    public void settingsScreenRefusesSameSymbolsAndReopensWithTheStoredValues() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActSettingCurrency screen = openSettings(menu);
        // Only the decimal symbol changes, to ',', so both symbols are now ','.
        pickSymbol(screen, R.id.cmbDecimalSymbol, ",");
        // grouping is ',' too (the locale's): save is refused and nothing is stored
        AppFixture.click(screen, R.id.btnSave);
        assertFalse(screen.isFinishing());
        // message() also resets the dialog record, so the next dialog can be told apart from this
        // one.
        assertEquals(screen.getString(R.string.the_decimal_symbol_and_the_digit_grouping_symbol_are_same), AppFixture.message());
        // The stored decimal separator is still '.', which shows the refused save wrote nothing.
        assertEquals('.', GlobalVars.getInstance().getDecimalSeparator());

        pickSymbol(screen, R.id.cmbDigitGroupingSymbol, " ");
        ((Spinner) screen.findViewById(R.id.spnDigitGroupingSize)).setSelection(4);
        ((Spinner) screen.findViewById(R.id.spnDecimalPlaces)).setSelection(0);
        AppFixture.idle();
        // With groups of four and no decimals, 123456789 is split from the right into "1 2345
        // 6789".
        assertEquals("1 2345 6789", AppFixture.text(screen, R.id.txvSample));
        AppFixture.click(screen, R.id.btnSave);
        assertTrue(screen.isFinishing());

        AppFixture.resetSingletons();
        ActSettingCurrency again = openSettings(menu);
        assertEquals(",", text(again.findViewById(R.id.cmbDecimalSymbol)));
        assertEquals(" ", text(again.findViewById(R.id.cmbDigitGroupingSymbol)));
        assertEquals("4", ((Spinner) again.findViewById(R.id.spnDigitGroupingSize)).getSelectedItem().toString());
        assertEquals("0", ((Spinner) again.findViewById(R.id.spnDecimalPlaces)).getSelectedItem().toString());
        // The quantity decimals were never touched here, so the default of 2 comes back.
        assertEquals("2", ((Spinner) again.findViewById(R.id.spnDecimalPlacesOfQuan)).getSelectedItem().toString());
    }

    @Test
    public void formatsAndParsingFollowTheStoredSeparators() throws Exception {
        AppFixture.startAndAcceptLicence();
        GlobalVars vars = GlobalVars.getInstance();
        vars.setDecimalSeparator(",");
        vars.setGroupingSeparator(".");
        vars.setGroupingSize(3);
        vars.setFractionDigits(2);
        vars.setQuantityDigits(3);
        // The setters are followed by initFormats, and then the singleton is rebuilt, so every
        // check below reads values that were stored, not ones kept in memory.
        vars.initFormats();
        AppFixture.resetSingletons();
        vars = GlobalVars.getInstance();

        assertEquals("1.234,500", vars.getQuantityFormat().formatValue(1234.5));
        // -1234567.891 is rounded to two decimals and grouped by three: "-1.234.567,89".
        assertEquals("-1.234.567,89", vars.getAmountFormat().formatValue(-1234567.891));
        assertEquals("5,00", vars.getPriceFormat().formatValue(5));
        // '.' is read as grouping and ',' as the decimal point, so "1.234,5" becomes "1234.5";
        // text that is not a number gives "0".
        assertEquals("1234.5", vars.getAmountFormat().parseToPlainString("1.234,5"));
        assertEquals("0", vars.getAmountFormat().parseToPlainString("abc"));
        assertEquals(1234.5, AppUtils.parseLocalizedDouble("1.234,5"), 0);
        assertEquals(-12.25, AppUtils.parseLocalizedDouble("-12,25"), 0);
        // An unparseable value gives 0 instead of throwing.
        assertEquals(0, AppUtils.parseLocalizedDouble("x"), 0);
        TransTable trans = new TransTable();
        // Rounding follows the column's decimals: three for quantities (1.2345 becomes 1.235) and
        // two for totals. 2.675 becomes 2.68 rather than the 2.67 that its binary double value
        // 2.67499… would round to.
        assertEquals(1.235, AppUtils.roundValue(trans.totalQuan, 1.2345), 0);
        assertEquals(2.68, AppUtils.roundValue(trans.total, 2.675), 0);

        // A grouping size of 0 switches grouping off: "1234567,89".
        vars.setGroupingSize(0);
        vars.initFormats();
        assertEquals("1234567,89", vars.getAmountFormat().formatValue(1234567.891));
    }

    @Test
    public void quantityFieldTakesTypedNumbersWithTheStoredSeparators() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        setCommaAndThreeQuantityDecimals(menu);
        // In the transaction group, child 0 opens the count screen.
        ActTrans trans = AppFixture.openMenuChild(menu, 0, 0, ActTrans.class).get();
        EditText quantity = trans.findViewById(R.id.edtQuan);
        // The default quantity of 1, shown with three decimals and ',', is "1,000".
        assertEquals("1,000", quantity.getText().toString());
        quantity.setText("");
        // Appending one key at a time lets the field's input handling see each character as if it
        // were typed.
        for (char key : "12345.6789".toCharArray()) quantity.getText().append(String.valueOf(key));
        // '.' is read as the set ',' ; the whole part is grouped; decimals stop at three
        assertEquals("12.345,678", quantity.getText().toString());
        // The field reads its grouped, comma-decimal text back as a plain double.
        assertEquals(12345.678, ((ui.AskNumEditDouble) quantity).getValue(), 0);
    }
}
