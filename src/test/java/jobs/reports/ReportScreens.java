package jobs.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import activity.ActMenu;
import activity.list.ActSpinner;
import app.card.CategoryCard;
import app.card.StockCountEditor;
import listView.list.AskListView;
import support.AppFixture;
import ui.AskClearableEditText;

/**
 * Shared steps of the report tests: counts saved through the app's count editor and dated as the
 * count list's date option does, and the report screens driven as a user drives them.
 */
final class ReportScreens {
    static final int REPORTS = 2; // the Reports group of the main menu
    static long shop; // a category of type 1 on counts A and C
    static long customer; // a category of type 6 on count B

    private ReportScreens() {
    }

    /**
     * The app started with three saved counts: A on 2024-01-05 10:00 (Shop; 111 2 x 1.5,
     * 222 3 x 2), B on 2024-01-20 16:00 (customer Ann; 111 2 x 1.5), C on 2024-02-07 11:00 (Shop;
     * 111 4 x 1.5, 333 1 x 10).
     */
    static ActMenu startWithCounts() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        CategoryCard category = new CategoryCard(menu, 0, CategoryCard.Category.T1);
        category.save(CategoryCard.Category.T1, "Shop", false);
        shop = category.rowId;
        category = new CategoryCard(menu, 0, CategoryCard.Category.T6);
        category.save(CategoryCard.Category.T6, "Ann", false);
        customer = category.rowId;
        saveCount(menu, "2024-01-05 10:00:00", shop, 0, "a", "111", 2, 1.5, "222", 3, 2);
        saveCount(menu, "2024-01-20 16:00:00", 0, customer, "b", "111", 2, 1.5);
        saveCount(menu, "2024-02-07 11:00:00", shop, 0, "c", "111", 4, 1.5, "333", 1, 10);
        return menu;
    }

    private static void saveCount(ActMenu menu, String date, long category1, long category6, String note, Object... lines) {
        StockCountEditor.refresh(menu);
        StockCountEditor count = new StockCountEditor(menu, 0, 1);
        for (int i = 0; i < lines.length; i += 3) {
            count.addLine((String) lines[i], ((Number) lines[i + 1]).doubleValue(), ((Number) lines[i + 2]).doubleValue(), "");
        }
        count.saveRecord(category1, 0, 0, 0, 0, category6, note, false);
        count.updateName(count.rowId, date); // what ActTransList does with ActDateTimePicker's date
    }

    /** Clicks a child of the Reports group and starts the screen that it opens. */
    static <T extends Activity> T openReport(ActMenu menu, int child, Class<T> expected) {
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        list.expandGroup(REPORTS);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(REPORTS, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(REPORTS, child, false, null, list), flat, 0);
        return startNext(menu, expected);
    }

    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        AppFixture.idle();
        return screen;
    }

    static void pickDate(Activity screen, int comboId, int year, int month, int day) {
        screen.findViewById(comboId).findViewById(R.id.btnShowDialog_AskComboDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
    }

    static void pickTime(Activity screen, int comboId, int hour, int minute) {
        screen.findViewById(comboId).findViewById(R.id.btnShowDialog_AskComboDate).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
    }

    /** Opens the combo's picker and hands back the category chosen there. */
    static void pickCategory(Activity screen, int comboId, long id) {
        screen.findViewById(comboId).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActSpinner.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_OUTPUT_ITEM_ID", id));
        AppFixture.idle();
    }

    /** The rows shown, each as its cells' texts joined by " | " in the given order. */
    static List<String> rows(Activity report, int... cellIds) {
        AskListView list = report.findViewById(R.id.lstReport);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> cells = new ArrayList<>();
            for (int id : cellIds) {
                cells.add(((TextView) row.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" | ", cells));
        }
        return rows;
    }

    static String text(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(field(screen, id).getText().toString());
        }
        return String.join(" | ", texts);
    }

    static void type(Activity screen, int id, String value) {
        field(screen, id).setText(value);
    }

    private static TextView field(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof AskClearableEditText ? ((AskClearableEditText) view).getEditText() : (TextView) view;
    }
}
