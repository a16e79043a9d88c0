/*
 * Runs the saved-count list jobs end to end in Robolectric. Counts are saved through ActTrans, and
 * the menu's transaction list is searched and used to open a count, change its date, delete it,
 * export rows and change view settings. The static helpers each build a sub-screen from the Intent
 * the list started for a result, act on it, confirm it and hand its result back.
 * ExportAndSettingsRulesTest reuses them. Each openList call builds a fresh list, so a reopened
 * list shows only what was stored.
 */
package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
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
import app.export.StorageHelper;
import support.AppFixture;
import ui.AskClearableEditText;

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
        // Each saveCount stores its own count, so the list starts with three.
        assertEquals(3, list.transListView.getRowCount());
        assertTrue(list.getTitle().toString().endsWith("(3/3)"));

        search(list, 2, "3"); // the quantity column
        assertEquals(1, list.transListView.getRowCount());
        // Only count 2, B200 at 3x2, matches: quantity 3.00 and total 6.00.
        assertTrue(shown(list).get(0), shown(list).get(0).matches("2 \\| .+ \\| 3\\.00 \\| 6\\.00"));

        AppFixture.click(list, R.id.btnShow);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Show starts ActTrans with the selected count's id in the ID extra; the activity is built
        // from that Intent to check its single line.
        assertEquals(2L, open.getLongExtra("ID", 0));
        ActTrans trans = Robolectric.buildActivity(ActTrans.class, open).setup().get();
        assertEquals(List.of("B200 | 3.00"), AppFixture.rows(trans, R.id.lstTransProductTemp, R.id.txvBarcode, R.id.txvQuan));

        // The menu's date option opens the picker on the count's date; the picked day is stored.
        AppFixture.clickOption(list, R.id.optChangeDateTime);
        // The picker is built from the Intent the list started for a result, and its result goes
        // back to the list.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        ActDateTimePicker picker = Robolectric.buildActivity(ActDateTimePicker.class, pick).setup().get();
        AppFixture.pickDate(picker.findViewById(R.id.btnShowDialog_AskComboDate), 2021, 5, 17);
        AppFixture.click(picker, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(list, picker, pick);
        // A newly opened list reads the stored date, so the change was saved and not only shown.
        ActTransList reopened = openList(menu);
        reopened.transListView.selectById(2);
        assertTrue(reopened.transListView.getItemDbDateTime().startsWith("2021-05-17"));

        // On the date column the search text comes from a date picker, and picking runs the search.
        search(list, 1, null);
        AppFixture.pickDate(AppFixture.field(list, R.id.edtSearchText), 2021, 5, 17);
        assertEquals(1, list.transListView.getRowCount());
        assertTrue(shown(list).get(0).startsWith("2 | "));

        // Clearing the search shows all three again; delete asks, then removes the count and its lines.
        list.findViewById(R.id.btnClear_AskClearableEditText).performClick();
        AppFixture.idle();
        assertEquals(3, list.transListView.getRowCount());
        // Whichever count is selected after clearing is deleted, so the steps do not rest on row
        // order.
        long deleted = list.transListView.getSelected_id();
        // Before the delete the count has its one line; after it, none, so the lines go with the
        // count.
        assertEquals(List.of("1"), lines(list, deleted));
        AppFixture.click(list, R.id.btnDelete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.delete_this_record_qm), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        // The open list drops the row at once, and a new list confirms that the delete was stored.
        assertEquals(2, list.transListView.getRowCount());
        ActTransList left = openList(menu);
        assertEquals(2, left.transListView.getRowCount());
        assertTrue(left.transListView.selectById(deleted) < 0);
        assertEquals(List.of("0"), lines(list, deleted));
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
            // This runs before any name is typed, so the click is refused: the form stays open
            // with a message naming the file name field.
            assertFalse(name.isFinishing());
            assertTrue(AppFixture.message().contains(name.getString(R.string.file_name)));
        }).toPath(), StandardCharsets.UTF_8);
        // A header plus one line per count: count 1 at 2x1.5=3.00 and count 2 at 3x2=6.00.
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
            // Eleven columns; index 1 is the date column whose header is checked below.
            assertEquals(11, columns.getAdapter().getCount());
            columns.getAdapter().getView(1, null, columns).findViewById(R.id.btnEdit).performClick();
            Intent ask = shadowOf(s).getNextStartedActivityForResult().intent;
            Activity width = Robolectric.buildActivity(ActSettingListActivityColumnWidthItemSet.class, ask).setup().get();
            ((TextView) width.findViewById(R.id.edtWidth)).setText("230");
            // btnUp takes the typed 230 to the 240 asserted below.
            AppFixture.click(width, R.id.btnUp);
            AppFixture.click(width, R.id.btnAktivasyonunuYap);
            AppFixture.returnResult(s, width, ask);
            pickColor(s, R.id.cmbColorBgHeader, 10, 20, 30);
        });
        ActTransList again = openList(menu);
        TextView dateHeader = again.findViewById(R.id.txvHdrDateTime);
        // The header and each row's date cell both take the new width.
        assertEquals(240, dateHeader.getLayoutParams().width);
        assertEquals(Color.rgb(10, 20, 30), background(dateHeader));
        View row = again.transListView.getAdapter().getView(0, null, again.transListView);
        assertEquals(240, row.findViewById(R.id.txvDateTime).getLayoutParams().width);
    }

    /** The colour picker opens on a colour that has no alpha byte, showing its three channels. */
    @Test
    public void colourPickerOpensOnAColourWithoutAlpha() {
        // 0x336699 has a zero top byte, yet red 0x33 and blue 0x99 must still show, blue on
        // skbBlack as pickColor sets it.
        Intent ask = new Intent().putExtra("EXTRA_COLOR", 0x336699);
        ActSelectColor color = Robolectric.buildActivity(ActSelectColor.class, ask).setup().get();
        assertEquals(0x33, ((SeekBar) color.findViewById(R.id.skbRed)).getProgress());
        assertEquals(0x99, ((SeekBar) color.findViewById(R.id.skbBlack)).getProgress());
    }

    /** An empty list answers open, delete and the date option with its message. */
    @Test
    public void emptyListMessages() throws Exception {
        ActTransList list = openList(AppFixture.startAndAcceptLicence());
        for (int option : new int[] { R.id.optEdit, R.id.optDelete, R.id.optChangeDateTime }) {
            AppFixture.clickOption(list, option);
            assertEquals(list.getString(R.string.there_is_no_record), AppFixture.message());
        }
    }

    // --- the user's path through the menu, ActTrans and the list's own screens ---

    private static void saveCount(ActMenu menu, String barcode, String quantity, String price) {
        // Each count gets a new ActTrans, which is saved but left open.
        ActTrans trans = AppFixture.openMenuChild(menu, 0, 0, ActTrans.class).get();
        AppFixture.addLine(trans, barcode, quantity, price);
        AppFixture.click(trans, R.id.btnSave);
    }

    static ActTransList openList(ActMenu menu) {
        return AppFixture.openMenuChild(menu, 0, 3, ActTransList.class).get();
    }

    static void search(ActTransList list, int field, String text) {
        ((Spinner) list.findViewById(R.id.spnSearchField)).setSelection(field);
        // Lets the spinner's selection be delivered before text is typed or a date is picked.
        AppFixture.idle();
        if (text != null) {
            ((AskClearableEditText) list.findViewById(R.id.edtSearchText)).setText(text);
            AppFixture.click(list, R.id.btnSearch);
        }
    }

    /**
     * Exports from any BaseActivity list through its export option. first acts on the form before
     * the name is typed. name must contain a dot: the part before the first dot is typed, and the
     * whole name is expected in the exports folder, e.g. "counts.csv" types "counts".
     */
    static File export(BaseActivity list, int format, String name, Consumer<ActFileName> first) {
        AppFixture.clickOption(list, R.id.optExportToExcel);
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

    /**
     * edits act on the settings screen, which is then confirmed and its result handed back to the
     * list.
     */
    static void settings(ActTransList list, Consumer<ActSettingListActivity> edits) {
        AppFixture.clickOption(list, R.id.optListViewSetting);
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        ActSettingListActivity settings = Robolectric.buildActivity(ActSettingListActivity.class, ask).setup().get();
        edits.accept(settings);
        AppFixture.click(settings, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(list, settings, ask);
    }

    static void pickColor(ActSettingListActivity settings, int combo, int red, int green, int blue) {
        // The colour combo opens the picker through its own open-list button.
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
        // Only a plain colour background can be read; any other drawable fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static List<String> lines(BaseActivity context, long countId) {
        // Counts one count's transProduct rows; the single value comes back as a string.
        return AppFixture.query(context, "SELECT COUNT(*) FROM transProduct WHERE transId=" + countId);
    }

    private static List<String> shown(ActTransList list) {
        // Number, date, quantity and total of each row shown.
        return AppFixture.rows(list, R.id.lstTrans, R.id.txvTransNo, R.id.txvDateTime, R.id.txvTotalQuan, R.id.txvTotal);
    }
}
