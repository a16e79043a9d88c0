/*
 * Builds on the helpers of CountListJobsTest and the seed of ListRulesTest. Exports are made after
 * a column is hidden and a search is run, in .txt and .xls, and also from the transaction report.
 * Settings made on the transaction list are checked on a newly opened list and on the category
 * list, first alone and then with the all-lists and default-width boxes.
 */
package jobs.lists;

import static jobs.lists.CountListJobsTest.background;
import static jobs.lists.CountListJobsTest.export;
import static jobs.lists.CountListJobsTest.openList;
import static jobs.lists.CountListJobsTest.pickColor;
import static jobs.lists.CountListJobsTest.settings;
import static jobs.lists.ListRulesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.widget.ListView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import activity.ActMenu;
import activity.list.ActCategoryList;
import activity.list.ActTransList;
import activity.report.ActRprTrans;
import activity.report.ActRprTransCon;
import jxl.Sheet;
import jxl.Workbook;
import support.AppFixture;

/**
 * The rules under export and list settings: exports hold the rows the search leaves and only the
 * columns not hidden, in .txt and .xls too, and a report's export ends with its footer totals;
 * settings stay with their screen unless set for all lists, and "back to default" undoes widths.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportAndSettingsRulesTest {

    @Test
    public void exportsHoldTheSearchedRowsAndVisibleColumnsOnly() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 2, 1.5, "north");
        seed(menu, 3, 2, "south");
        settings(openList(menu), s -> {
            ListView columns = s.findViewById(R.id.lstColumnList);
            // Column 10 is the last of eleven; the exported header then lacks "Note", so it is the
            // note column.
            columns.getAdapter().getView(10, null, columns).findViewById(R.id.chkHide).performClick();
        });
        ActTransList list = openList(menu);
        // A quantity search for "3" leaves count 2 only.
        CountListJobsTest.search(list, 2, "3");

        List<String> lines = Files.readAllLines(export(list, R.id.radTxt, "shown.txt", f -> { }).toPath(), StandardCharsets.UTF_8);
        // The header plus the one searched row, with no footer line.
        assertEquals(2, lines.size());
        // Ten of the eleven columns remain once the note is hidden.
        assertEquals(10, lines.get(0).split(";").length);
        assertFalse(lines.get(0).contains("Note"));
        assertEquals("2", lines.get(1).split(";")[0]);

        // The same list state, exported again as .xls, must give the same shape.
        File xls = export(list, R.id.radExcel, "shown.xls", f -> { });
        Workbook book = AppFixture.workbook(xls);
        Sheet sheet = book.getSheet(0);
        assertEquals(2, sheet.getRows());
        assertEquals(10, sheet.getColumns());
        assertEquals("No", sheet.getCell(0, 0).getContents());
        assertEquals("2", sheet.getCell(0, 1).getContents());
        // Closing releases the workbook read from the file.
        book.close();
    }

    @Test
    public void aReportExportEndsWithItsFooterTotals() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 2, 1.5, "north");
        seed(menu, 3, 2, "south");
        ActRprTransCon filters = AppFixture.openMenuChild(menu, 2, 0, ActRprTransCon.class).get();
        // With no filter changed, the report holds both seeded counts.
        AppFixture.click(filters, R.id.btnList);
        ActRprTrans report = AppFixture.startNext(filters, ActRprTrans.class);

        List<String> lines = Files.readAllLines(export(report, R.id.radCsv, "report.csv", f -> { }).toPath(), StandardCharsets.UTF_8);
        // A header, two rows and the footer.
        assertEquals(4, lines.size());
        // The -1 limit keeps trailing empty fields, so the footer's field count can equal the
        // header's.
        String[] footer = lines.get(3).split(";", -1);
        assertEquals(lines.get(0).split(";").length, footer.length);
        // 5.00 and 9.00 match the seed arguments: 2+3, and 2x1.5+3x2.
        assertEquals("5.00", footer[2]);
        assertEquals("9.00", footer[3]);
    }

    @Test
    public void settingsStayWithTheirScreenUnlessSetForAllAndDefaultsUndoWidths() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 2, 1.5, "north");
        ActTransList list = openList(menu);
        // The width from the layout, before any setting, for the default-width check at the end.
        int layoutWidth = list.findViewById(R.id.txvHdrNote).getLayoutParams().width;
        settings(list, s -> {
            pickColor(s, R.id.cmbColorBgHeader, 10, 20, 30);
            ListView columns = s.findViewById(R.id.lstColumnList);
            columns.getAdapter().getView(10, null, columns).findViewById(R.id.chkHide).performClick();
        });
        // A hidden column gets width 0.
        assertEquals(0, openList(menu).findViewById(R.id.txvHdrNote).getLayoutParams().width);
        // A colour set on the transaction list alone leaves the category list header unchanged.
        assertNotEquals(Color.rgb(10, 20, 30), background(AppFixture.openMenuChild(menu, 1, 0, ActCategoryList.class).get().findViewById(R.id.txvHdrName)));

        settings(list, s -> {
            pickColor(s, R.id.cmbColorBgHeader, 40, 50, 60);
            // Both boxes are ticked before the one confirm: set for all lists, and widths back to
            // default.
            s.findViewById(R.id.chkSetAllList).performClick();
            s.findViewById(R.id.chkBackToDefaultColumnWidth).performClick();
        });
        assertEquals(Color.rgb(40, 50, 60), background(AppFixture.openMenuChild(menu, 1, 0, ActCategoryList.class).get().findViewById(R.id.txvHdrName)));
        // Back to default restores the note column's layout width, undoing the 0 from hiding it.
        assertEquals(layoutWidth, openList(menu).findViewById(R.id.txvHdrNote).getLayoutParams().width);
    }
}
