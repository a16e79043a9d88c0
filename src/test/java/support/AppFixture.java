package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import activity.ActLicense;
import activity.ActLicenseChecker;
import activity.ActMenu;
import activity.base.BaseActivity;
import activity.list.ActSpinner;
import app.card.CategoryCard;
import app.card.StockCountEditor;
import app.database.DatabaseHelper;
import jxl.Workbook;
import other.GlobalVars;

/**
 * Drives the app the way a user starts it: the launcher, then the main menu, whose licence
 * agreement is accepted with its button. Robolectric keeps static fields across tests in one
 * sandbox, so the app's singletons are cleared first.
 */
public final class AppFixture {
    private AppFixture() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] { DatabaseHelper.class, GlobalVars.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and returns the main menu that it opens, with the licence accepted. */
    public static ActMenu startAndAcceptLicence() throws Exception {
        resetSingletons();
        ActMenu menu = startMenu().get();
        Intent licenceIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities(); // later starts are then the menu's next ones
        ActivityController<ActLicense> licence = Robolectric.buildActivity(ActLicense.class, licenceIntent).setup();
        click(licence.get(), com.moasoftware.stocktakingfree.R.id.btnAccept);
        returnResult(menu, licence.get(), licenceIntent);
        return menu;
    }

    /**
     * Starts the launcher and then the main menu that it opens (Robolectric has a network unless a
     * test takes it away). Singletons are kept, as on a second start of the app.
     */
    public static ActivityController<ActMenu> startMenu() {
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        Intent menuIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActMenu.class.getName(), menuIntent.getComponent().getClassName());
        shadowOf(launcher).clearNextStartedActivities(); // (Robolectric lists the starts app-wide)
        return Robolectric.buildActivity(ActMenu.class, menuIntent).setup();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished, Intent startedWith) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(startedWith, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Clicks a child of a main-menu group; returns the screen that it started (null if none). */
    public static Intent clickMenuChild(ActMenu menu, int group, int child) {
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        list.expandGroup(group);
        idle();
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Clicks a child of a main-menu group and starts the screen that it opens, of the given type. */
    public static <T extends Activity> ActivityController<T> openMenuChild(ActMenu menu, int group, int child, Class<T> type) {
        return start(type, clickMenuChild(menu, group, child));
    }

    /** Starts the screen that the last click on from started, of the given type. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity()).get();
    }

    /** The screen that the last click on caller started for a result; startedWith[0] gets its intent. */
    public static <T extends Activity> T startNextForResult(Activity caller, Class<T> type, Intent[] startedWith) {
        startedWith[0] = shadowOf(caller).getNextStartedActivityForResult().intent;
        return start(type, startedWith[0]).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** A text field; a clearable field gives the edit text inside it. */
    public static TextView field(Activity screen, int id) {
        View view = screen.findViewById(id);
        View inner = view.findViewById(R.id.edtText_AskClearableEditText);
        return (TextView) (inner != null ? inner : view);
    }

    /** The texts of the fields, joined by " | ". */
    public static String text(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(field(screen, id).getText().toString());
        }
        return String.join(" | ", texts);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list, each as its cells' texts joined by " | " in the given order. */
    public static List<String> rows(Activity screen, int listId, int... cellIds) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> cells = new ArrayList<>();
            for (int id : cellIds) {
                cells.add(text(row, id));
            }
            rows.add(String.join(" | ", cells));
        }
        return rows;
    }

    /** The message of the latest alert dialog; later dialogs are then told apart from it. */
    public static String message() {
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    /** The screen's menu button, then an option of the menu that it shows. */
    public static void clickOption(Activity screen, int option) {
        click(screen, R.id.btnMenu);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    /** Opens a date dialog (a date combo's button, or the view itself) and sets the date (month 1-12). */
    public static void pickDate(View opener, int year, int month, int day) {
        View button = opener.findViewById(R.id.btnShowDialog_AskComboDate);
        (button != null ? button : opener).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A category combo's picker: the named category tapped, selected, handed back. */
    public static void pickCategory(Activity form, int comboId, String name) {
        form.findViewById(comboId).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        Intent[] started = new Intent[1];
        ActSpinner picker = startNextForResult(form, ActSpinner.class, started);
        int row = rows(picker, R.id.lstSpinner, R.id.txvValue).indexOf(name);
        assertTrue(name + " offered", row >= 0);
        ListView list = picker.findViewById(R.id.lstSpinner);
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        click(picker, R.id.btnSelect);
        returnResult(form, picker, started[0]);
    }

    /** Saves a category of the type as the category form does; returns its id. */
    public static long addCategory(BaseActivity context, CategoryCard.Category type, String name) {
        CategoryCard category = new CategoryCard(context, 0, type);
        category.save(type, name, false);
        return category.rowId;
    }

    /** Types a line into the count screen and adds it (the price left as shown when null). */
    public static void addLine(Activity trans, String barcode, String quantity, String price) {
        field(trans, R.id.edtBarcode).setText(barcode);
        field(trans, R.id.edtQuan).setText(quantity);
        if (price != null) field(trans, R.id.edtPrice).setText(price);
        click(trans, R.id.btnAddToBasketByEdtBarcode);
    }

    /** Saves a count through the count screen's editor; lines are barcode, quantity, price triples. */
    public static StockCountEditor saveCount(BaseActivity context, long category1, long category6, String note, Object... lines) {
        StockCountEditor.refresh(context);
        StockCountEditor count = new StockCountEditor(context, 0, 1);
        for (int i = 0; i < lines.length; i += 3) {
            count.addLine((String) lines[i], ((Number) lines[i + 1]).doubleValue(), ((Number) lines[i + 2]).doubleValue(), "");
        }
        count.saveRecord(category1, 0, 0, 0, 0, category6, note, false);
        return count;
    }

    /** The rows that the query gives, each as its columns joined by "|". */
    public static List<String> query(BaseActivity context, String sql) {
        Cursor cursor = DatabaseHelper.openWritableDatabase(context).rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) row.add(cursor.getString(i));
            rows.add(String.join("|", row));
        }
        cursor.close();
        return rows;
    }

    /** The workbook that an export's worker thread writes, read once the export shows its path. */
    public static Workbook workbook(File file) throws Exception {
        for (int attempt = 0; !String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(file.getName()); attempt++) {
            assertTrue("the export never showed " + file, attempt < 200);
            Thread.sleep(50);
            idle();
        }
        return Workbook.getWorkbook(file);
    }
}
