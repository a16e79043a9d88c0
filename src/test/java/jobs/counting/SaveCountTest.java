/*
 * Saves counts through CountScreen and checks the stored trans and transProduct rows with two SQL
 * queries. countAndSave and the queries are shared with the export tests. The cases are a full
 * count with an edit, a removal, categories and a note; resaving and reopening a count, which must
 * update it rather than add another; and line totals rounded before they add up to the count's
 * total.
 */
package jobs.counting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import activity.card.ActTrans;
import activity.list.ActTransList;
import app.card.CategoryCard.Category;
import support.AppFixture;

/** Job 6: saving a count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class SaveCountTest {
    /**
     * Expected rows carry "|" between columns; the last column is 1 when the save set dateTime.
     */
    static final String TRANS = "SELECT _id, totalQuan, total, categoryId1, categoryId2, categoryId3, note, dateTime IS NOT NULL FROM trans";
    static final String LINES = "SELECT transId, barcode, quan, price, description FROM transProduct ORDER BY _id";

    /** Three barcodes, one edited and one removed, with two categories and a note. */
    static CountScreen countAndSave() throws Exception {
        CountScreen screen = CountScreen.open(true);
        // Categories exist before details picks them by name on the combos.
        AppFixture.addCategory(screen.menu, Category.T1, "Shelf A");
        AppFixture.addCategory(screen.menu, Category.T2, "Store B");
        screen.add("111", "3", null);
        screen.add("222", "2", null);
        screen.add("333", "4", null);
        // Tapping selects the line that the following edit or remove acts on.
        screen.tap("222");
        screen.edit("5", "2.5", "bolts");
        screen.tap("333");
        screen.press(R.id.btnRemoveProduct);
        screen.details("first count", "Shelf A", "Store B");
        screen.press(R.id.btnSave);
        return screen;
    }

    @Test
    public void savesOneTransRowAndALineRowPerLine() throws Exception {
        CountScreen screen = countAndSave();
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        // Quantity traces as 3+5=8 and total as 0+5x2.5=12.5; the first two category columns hold
        // 1 and 2, and the third holds 0.
        assertEquals(Arrays.asList("1|8|12.5|1|2|0|first count|1"), AppFixture.query(screen.trans, TRANS));
        // The removed 333 leaves no row.
        assertEquals(Arrays.asList("1|111|3|0|", "1|222|5|2.5|bolts"), AppFixture.query(screen.trans, LINES));
    }

    @Test
    public void savingAnOpenedCountUpdatesIt() throws Exception {
        CountScreen first = CountScreen.open(true);
        first.add("111", "3", null);
        first.add("222", "2", null);
        first.press(R.id.btnSave);
        first.press(R.id.btnSave); // a second save of the same count updates it
        first.leave();

        // menu > transaction list, select the count, open it
        ActTransList list = AppFixture.openMenuChild(first.menu, 0, 3, ActTransList.class).get();
        ((ListView) list.findViewById(R.id.lstTrans)).getChildAt(0).performClick();
        AppFixture.click(list, R.id.btnShow);
        first.trans = AppFixture.startNext(list, ActTrans.class);
        // Newest first, with the empty descriptions trimmed away.
        assertEquals(Arrays.asList("222 2.00 0.00 0.00", "111 3.00 0.00 0.00"), first.lines());

        // every line changed, then a page move and back: the lines are not copied in again
        first.tap("111");
        first.press(R.id.btnIncreaseQuan);
        first.tap("222");
        first.edit("4", "1.5", "");
        first.press(R.id.btnNextPage);
        first.press(R.id.btnPreviousPage);
        // 111 went from 3 to 4 by one increase; 222 is 4x1.50=6.00.
        assertEquals(Arrays.asList("222 4.00 1.50 6.00", "111 4.00 0.00 0.00"), first.lines());

        first.tap("111");
        first.press(R.id.btnRemoveProduct);
        first.add("333", "1", null);
        first.press(R.id.btnSave);
        // Still one trans row with id 1: quantity 4+1=5, total 6, and an empty note.
        assertEquals(Arrays.asList("1|5|6|0|0|0||1"), AppFixture.query(first.trans, TRANS));
        assertEquals(Arrays.asList("1|222|4|1.5|", "1|333|1|0|"), AppFixture.query(first.trans, LINES));
    }

    @Test
    public void lineTotalsAreRoundedBeforeTheyAreSummed() throws Exception {
        CountScreen screen = CountScreen.open(true);
        screen.add("111", "1.5", "2.25");
        screen.add("222", "2.5", "1.15");
        // Line totals 1.5x2.25=3.375 and 2.5x1.15=2.875 round to 3.38 and 2.88, giving 6.26;
        // summing first would give 6.25.
        assertEquals("4.00 6.26", screen.footer());
        screen.press(R.id.btnSave);
        assertEquals(Arrays.asList("1|4|6.26|0|0|0||1"), AppFixture.query(screen.trans, TRANS));
    }
}
