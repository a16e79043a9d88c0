package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import activity.ActDateTimePicker;
import activity.ActFileName;
import activity.ActMenu;
import activity.ActSelectColor;
import activity.ActSettingListActivity;
import activity.ActSettingListActivityColumnWidthItemSet;
import activity.base.BaseActivity;
import activity.card.ActTrans;
import activity.list.ActTransList;
import app.database.DatabaseHelper;
import app.export.StorageHelper;
import app.transaction.TransProductTable;
import support.AppFixture;
import ui.AskClearableEditText;
import ui.AskNumEditDouble;

/**
 * Jobs 8-10 as a user runs them: counts saved through ActTrans, then the menu's transaction list
 * with its search, open, date change, delete, export and list view settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CountListJobsTest {

    /** Job 8: saved counts are listed; search, open, date change and delete act on them. */
    @Test
    public void listOfCounts() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        saveCount(menu, "A100", "2", "1.5");
        saveCount(menu, "B200", "3", "2");
        saveCount(menu, "C300", "5", "1");
        ActTransList list = openList(menu);
        assertEquals(3, list.transListView.getRowCount());
        assertTrue(list.getTitle().toString().endsWith("(3/3)"));

        search(list, 2, "3"); // the quantity column
        assertEquals(1, list.transListView.getRowCount());
        assertTrue(rowText(list, 0), rowText(list, 0).matches("2\\|.+\\|3\\.00\\|6\\.00\\|.*"));

        AppFixture.click(list, R.id.btnShow);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(2L, open.getLongExtra("ID", 0));
        ActTrans trans = Robolectric.buildActivity(ActTrans.class, open).setup().get();
        ListView lines = trans.findViewById(R.id.lstTransProductTemp);
        assertEquals(1, lines.getAdapter().getCount());
        assertTrue(text(lines.getAdapter().getView(0, null, lines)).startsWith("B200|3"));

        // The menu's date option opens the picker on the count's date; the picked day is stored.
        clickOption(list, R.id.optChangeDateTime);
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        ActDateTimePicker picker = Robolectric.buildActivity(ActDateTimePicker.class, pick).setup().get();
        pickDay(picker.findViewById(R.id.btnShowDialog_AskComboDate));
        AppFixture.click(picker, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(list, picker, pick);
        ActTransList reopened = openList(menu);
        reopened.transListView.selectById(2);
        assertTrue(reopened.transListView.getItemDbDateTime().startsWith("2021-05-17"));

        // On the date column the search text comes from a date picker, and picking runs the search.
        search(list, 1, null);
        pickDay(((AskClearableEditText) list.findViewById(R.id.edtSearchText)).getEditText());
        assertEquals(1, list.transListView.getRowCount());
        assertTrue(rowText(list, 0).startsWith("2|"));

        // Clearing the search shows all three again; delete asks, then removes the count and its lines.
        list.findViewById(R.id.btnClear_AskClearableEditText).performClick();
        AppFixture.idle();
        assertEquals(3, list.transListView.getRowCount());
        long deleted = list.transListView.getSelected_id();
        assertEquals(1, lineCount(list, deleted));
        AppFixture.click(list, R.id.btnDelete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.delete_this_record_qm), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertEquals(2, list.transListView.getRowCount());
        ActTransList left = openList(menu);
        assertEquals(2, left.transListView.getRowCount());
        assertTrue(left.transListView.selectById(deleted) < 0);
        assertEquals(0, lineCount(list, deleted));
    }

    /** Job 9: the list's export writes the rows shown to the exports folder; an empty name is refused. */
    @Test
    public void exportList() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        saveCount(menu, "A100", "2", "1.5");
        saveCount(menu, "B200", "3", "2");
        ActTransList list = openList(menu);
        List<String> lines = Files.readAllLines(export(list, R.id.radCsv, "counts.csv", name -> {
            AppFixture.click(name, R.id.btnAktivasyonunuYap);
            assertFalse(name.isFinishing());
            assertTrue(lastMessage().contains(name.getString(R.string.file_name)));
        }).toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("\"No\";\"Date\";\"Quantity\";\"Total\";"));
        // (both counts were saved within the same second, so either may come first)
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches("1;\".+\";2\\.00;3\\.00;.*")));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches("2;\".+\";3\\.00;6\\.00;.*")));
    }

    /** Job 10: a column width and a colour set in the list view settings show when the list opens again. */
    @Test
    public void listSettings() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        saveCount(menu, "A100", "2", "1.5");
        settings(openList(menu), s -> {
            ListView columns = s.findViewById(R.id.lstColumnList);
            assertEquals(11, columns.getAdapter().getCount());
            columns.getAdapter().getView(1, null, columns).findViewById(R.id.btnEdit).performClick();
            Intent ask = shadowOf(s).getNextStartedActivityForResult().intent;
            Activity width = Robolectric.buildActivity(ActSettingListActivityColumnWidthItemSet.class, ask).setup().get();
            ((TextView) width.findViewById(R.id.edtWidth)).setText("230");
            AppFixture.click(width, R.id.btnUp);
            AppFixture.click(width, R.id.btnAktivasyonunuYap);
            AppFixture.returnResult(s, width, ask);
            pickColor(s, R.id.cmbColorBgHeader, 10, 20, 30);
        });
        ActTransList again = openList(menu);
        TextView dateHeader = again.findViewById(R.id.txvHdrDateTime);
        assertEquals(240, dateHeader.getLayoutParams().width);
        assertEquals(Color.rgb(10, 20, 30), background(dateHeader));
        View row = again.transListView.getAdapter().getView(0, null, again.transListView);
        assertEquals(240, row.findViewById(R.id.txvDateTime).getLayoutParams().width);
    }

    /** An empty list answers open, delete and the date option with its message. */
    @Test
    public void emptyListMessages() throws Exception {
        ActTransList list = openList(AppFixture.startAndAcceptLicence());
        for (int option : new int[] { R.id.optEdit, R.id.optDelete, R.id.optChangeDateTime }) {
            clickOption(list, option);
            assertEquals(list.getString(R.string.there_is_no_record), lastMessage());
        }
    }

    // --- the user's path through the menu, ActTrans and the list's own screens ---

    private static void saveCount(ActMenu menu, String barcode, String quantity, String price) {
        ActTrans trans = (ActTrans) openChild(menu, 0, 0);
        ((AskClearableEditText) trans.findViewById(R.id.edtBarcode)).setText(barcode);
        ((AskNumEditDouble) trans.findViewById(R.id.edtQuan)).setText(quantity);
        ((AskNumEditDouble) trans.findViewById(R.id.edtPrice)).setText(price);
        AppFixture.click(trans, R.id.btnAddToBasketByEdtBarcode);
        AppFixture.click(trans, R.id.btnSave);
    }

    static ActTransList openList(ActMenu menu) {
        return (ActTransList) openChild(menu, 0, 3);
    }

    @SuppressWarnings("unchecked")
    static BaseActivity openChild(ActMenu menu, int group, int child) {
        ExpandableListView groups = menu.findViewById(R.id.elvMenu);
        groups.expandGroup(group);
        AppFixture.idle();
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<BaseActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void search(ActTransList list, int field, String text) {
        ((Spinner) list.findViewById(R.id.spnSearchField)).setSelection(field);
        AppFixture.idle();
        if (text != null) {
            ((AskClearableEditText) list.findViewById(R.id.edtSearchText)).setText(text);
            AppFixture.click(list, R.id.btnSearch);
        }
    }

    private static void pickDay(View opener) {
        opener.performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(2021, 4, 17);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
    }

    static void clickOption(Activity list, int option) {
        AppFixture.click(list, R.id.btnMenu);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        AppFixture.idle();
    }

    static File export(BaseActivity list, int format, String name, Consumer<ActFileName> first) {
        clickOption(list, R.id.optExportToExcel);
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        ActFileName file = Robolectric.buildActivity(ActFileName.class, ask).setup().get();
        file.findViewById(format).performClick();
        // Not opened or shared afterwards: androidx's FileProvider keeps the first test's folders.
        ((CompoundButton) file.findViewById(R.id.chkOpen)).setChecked(false);
        ((CompoundButton) file.findViewById(R.id.chkShare)).setChecked(false);
        first.accept(file);
        ((TextView) file.findViewById(R.id.edtFileName)).setText(name.substring(0, name.indexOf('.')));
        AppFixture.click(file, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(list, file, ask);
        return new File(new StorageHelper(list).getExportsDir(), name);
    }

    static void settings(ActTransList list, Consumer<ActSettingListActivity> edits) {
        clickOption(list, R.id.optListViewSetting);
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        ActSettingListActivity settings = Robolectric.buildActivity(ActSettingListActivity.class, ask).setup().get();
        edits.accept(settings);
        AppFixture.click(settings, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(list, settings, ask);
    }

    static void pickColor(ActSettingListActivity settings, int combo, int red, int green, int blue) {
        settings.findViewById(combo).findViewById(R.id.btnOpenList_AskComboBoxColor).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        ActSelectColor color = Robolectric.buildActivity(ActSelectColor.class, ask).setup().get();
        ((SeekBar) color.findViewById(R.id.skbRed)).setProgress(red);
        ((SeekBar) color.findViewById(R.id.skbGreen)).setProgress(green);
        ((SeekBar) color.findViewById(R.id.skbBlack)).setProgress(blue);
        AppFixture.click(color, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(settings, color, ask);
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static long lineCount(BaseActivity context, long countId) {
        TransProductTable lines = new TransProductTable();
        Cursor cursor = DatabaseHelper.queryTable(context, null, lines, new String[] { "COUNT(*)" }, lines.transId + "=?",
                new String[] { String.valueOf(countId) }, null, null, null, null);
        return cursor.moveToFirst() ? cursor.getLong(0) : -1;
    }

    private static String lastMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static String rowText(ActTransList list, int position) {
        return text(list.transListView.getAdapter().getView(position, null, list.transListView));
    }

    private static String text(View row) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            out.append(i > 0 ? "|" : "").append(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return out.toString();
    }
}
