/*
 * Exports a saved count through the ActFileNameForTrans form and checks the written file. The
 * cases are an .xls with transaction details, two text formats from the same count, and the
 * refusals for a blank name and an empty count. The export helper fills and confirms the form and
 * hands its result back to ActTrans. It then returns the File the app should have written, and the
 * tests read that file.
 */
package jobs.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import activity.ActFileNameForTrans;
import app.export.StorageHelper;
import jxl.Cell;
import jxl.Sheet;
import support.AppFixture;

/** Job 7: exporting a count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class ExportCountTest {

    /** Export filled in and confirmed; not opened or shared (FileProvider keeps the first test's folders). */
    private static File export(CountScreen screen, String name, int format, boolean details, int marker, String length) {
        screen.press(R.id.btnExport);
        Intent[] started = new Intent[1];
        // The launching Intent comes back in started and is used to return the form's result.
        ActFileNameForTrans form = AppFixture.startNextForResult(screen.trans, ActFileNameForTrans.class, started);
        AppFixture.field(form, R.id.edtFileName).setText(name);
        // Open and share are always cleared; only the details box follows the details argument.
        for (int box : new int[] {R.id.chkOpen, R.id.chkShare, R.id.chkTransInfo}) {
            ((CheckBox) form.findViewById(box)).setChecked(box == R.id.chkTransInfo && details);
        }
        // One marker index selects both the text marker and the cell separator; index 1 gives the
        // double quotes and commas of the .txt case.
        form.findViewById(format).performClick();
        ((Spinner) form.findViewById(R.id.spnTextMarker)).setSelection(marker);
        ((Spinner) form.findViewById(R.id.spnCellSeperator)).setSelection(marker);
        AppFixture.field(form, R.id.edtBarcodeFieldLength).setText(length);
        AppFixture.click(form, R.id.btnOk);
        // A refused form stays open and returns nothing, so the path below may name a file that
        // was never written.
        if (form.isFinishing()) AppFixture.returnResult(screen.trans, form, started[0]);
        // The extension is read from the form after the click, so it follows the format chosen
        // above.
        return new File(new StorageHelper(screen.trans).getExportsDir(), name + AppFixture.text(form, R.id.txvFileExtension));
    }

    private static List<String> lines(File file) throws Exception {
        // split drops trailing empty strings, so a final line break adds no empty entry.
        return Arrays.asList(new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\r\n"));
    }

    @Test
    public void exportsTheSavedCountToXlsWithItsDetails() throws Exception {
        File file = export(SaveCountTest.countAndSave(), "count", R.id.radExcel, true, 0, "0");
        List<String> rows = new ArrayList<String>();
        Sheet sheet = AppFixture.workbook(file).getSheet(0);
        for (int row = 0; row < sheet.getRows(); row++) {
            List<String> cells = new ArrayList<String>();
            for (Cell cell : sheet.getRow(row)) cells.add(cell.getContents());
            // An empty sheet row, like the one between the note and the header, becomes an empty
            // string.
            rows.add(String.join("|", cells));
        }
        // Lines come newest first, 222 before 111. The footer holds quantity 5+3=8.00 and total
        // 5x2.50=12.50.
        assertEquals(Arrays.asList(
                "Transaction type|Shelf A", "Branch|Store B", "Storage|", "Department|", "Supplier|", "Customer|",
                "Note|first count", "",
                "Barcode|Quantity|Price|Total|Description",
                "222|5.00|2.50|12.50|bolts",
                "111|3.00|0.00|0.00|",
                "|8.00||12.50"), rows);
    }

    @Test
    public void textExportsWriteTheSameRows() throws Exception {
        CountScreen screen = SaveCountTest.countAndSave();
        // .txt with double quotes, commas and the barcode padded to 5; no details
        assertEquals(Arrays.asList(
                "\"Barcode\",\"Quantity\",\"Price\",\"Total\",\"Description\"",
                "\"222  \",5.00,2.50,12.50,\"bolts\"",
                "\"111  \",3.00,0.00,0.00,\"\"",
                ",8.00,,12.50,"), lines(export(screen, "count", R.id.radTxt, false, 1, "5")));
        // the fixed import format: the lines alone, whatever was asked
        assertEquals(Arrays.asList("\"222\";5.00;2.50;12.50;\"bolts\"", "\"111\";3.00;0.00;0.00;\"\""),
                lines(export(screen, "count", R.id.radStatic, true, 1, "5")));
    }

    @Test
    public void anEmptyNameOrAnEmptyCountIsNotExported() throws Exception {
        CountScreen screen = CountScreen.open(true);
        // A name of one space counts as blank.
        export(screen, " ", R.id.radTxt, true, 0, "0");
        assertEquals("The File name field is blank.", AppFixture.message());
        // This name is accepted, but the freshly opened count has no lines, so no file appears.
        assertFalse(export(screen, "empty", R.id.radTxt, true, 0, "0").exists());
        assertEquals("There is no product.", AppFixture.message());
    }
}
