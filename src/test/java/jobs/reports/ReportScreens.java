package jobs.reports;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.moasoftware.stocktakingfree.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import activity.ActMenu;
import app.card.CategoryCard;
import app.card.StockCountEditor;
import support.AppFixture;

/**
 * Shared steps of the report tests: counts saved through the app's count editor and dated as the
 * count list's date option does, and the report screens driven as a user drives them.
 */
final class ReportScreens {
    static final int REPORTS = 2; // the Reports group of the main menu

    private ReportScreens() {
    }

    /**
     * The app started with three saved counts: A on 2024-01-05 10:00 (category 1 Shop; 111 2 x 1.5,
     * 222 3 x 2), B on 2024-01-20 16:00 (category 6 Ann; 111 2 x 1.5), C on 2024-02-07 11:00 (Shop;
     * 111 4 x 1.5, 333 1 x 10).
     */
    static ActMenu startWithCounts() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        long shop = AppFixture.addCategory(menu, CategoryCard.Category.T1, "Shop");
        long customer = AppFixture.addCategory(menu, CategoryCard.Category.T6, "Ann");
        // Lines follow as barcode, quantity, price triples. Count totals: A 2 x 1.5 + 3 x 2 = 9, B
        // 3, C 4 x 1.5 + 10 = 16.
        saveCount(menu, "2024-01-05 10:00:00", shop, 0, "a", "111", 2, 1.5, "222", 3, 2);
        saveCount(menu, "2024-01-20 16:00:00", 0, customer, "b", "111", 2, 1.5);
        saveCount(menu, "2024-02-07 11:00:00", shop, 0, "c", "111", 4, 1.5, "333", 1, 10);
        return menu;
    }

    private static void saveCount(ActMenu menu, String date, long category1, long category6, String note, Object... lines) {
        // The returned editor gives the row id of the saved count, which is dated after saving.
        StockCountEditor count = AppFixture.saveCount(menu, category1, category6, note, lines);
        count.updateDateTime(count.rowId, date); // what ActTransList does with ActDateTimePicker's date
    }

    /** Clicks a child of the Reports group and starts the screen that it opens. */
    static <T extends Activity> T openReport(ActMenu menu, int child, Class<T> expected) {
        return AppFixture.openMenuChild(menu, REPORTS, child, expected).get();
    }

    /** The filters' list button and the report that it opens. */
    static <T extends Activity> T list(Activity filters, Class<T> kind) {
        AppFixture.click(filters, R.id.btnList);
        return AppFixture.startNext(filters, kind);
    }

    static void pickDate(Activity screen, int comboId, int year, int month, int day) {
        AppFixture.pickDate(screen.findViewById(comboId), year, month, day);
    }

    static void pickTime(Activity screen, int comboId, int hour, int minute) {
        // The time combo is opened through its show-dialog button, which uses the same id as in
        // the date combo.
        screen.findViewById(comboId).findViewById(R.id.btnShowDialog_AskComboDate).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog's OK button run before the next step.
        AppFixture.idle();
    }

    /** The report's rows, each as its cells' texts joined by " | " in the given order. */
    static List<String> rows(Activity report, int... cellIds) {
        return AppFixture.rows(report, R.id.lstReport, cellIds);
    }

    static void type(Activity screen, int id, String value) {
        // Sets the text directly; no key events are sent.
        AppFixture.field(screen, id).setText(value);
    }
}
