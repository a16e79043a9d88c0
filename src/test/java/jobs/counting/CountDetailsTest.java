/*
 * Checks that the count details screen sends picked categories and a note back to a count, shows
 * them again when reopened, and that a combo cleared there is saved as 0. The flow runs through
 * this package's CountScreen helper on a tall configured screen.
 */
package jobs.counting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import activity.ActTransCategory;
import app.card.CategoryCard.Category;
import support.AppFixture;
import ui.AskComboBoxId;

/** Job 5: the count's categories and note. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class CountDetailsTest {

    @Test
    public void categoriesPickedAndNoteComeBackToTheCount() throws Exception {
        CountScreen screen = CountScreen.open(true);
        AppFixture.addCategory(screen.menu, Category.T1, "Shelf A");
        AppFixture.addCategory(screen.menu, Category.T1, "Shelf B");
        AppFixture.addCategory(screen.menu, Category.T2, "Store B");
        screen.add("111", "1", null);
        screen.details("first count", "Shelf B", "Store B");

        // opened again, the count's details show what came back; a combo cleared there stays empty
        screen.press(R.id.btnTransactionInfo);
        Intent[] started = new Intent[1];
        ActTransCategory info = AppFixture.startNextForResult(screen.trans, ActTransCategory.class, started);
        // Ids follow insertion across types: Shelf A got 1, Shelf B 2, Store B 3; combo 3, never
        // picked, shows only its 0.
        assertEquals("2 Shelf B", combo(info, R.id.cmbCategory1));
        assertEquals("3 Store B", combo(info, R.id.cmbCategory2));
        assertEquals("0", combo(info, R.id.cmbCategory3));
        assertEquals("first count", AppFixture.field(info, R.id.edtNote).getText().toString());
        info.findViewById(R.id.cmbCategory1).findViewById(R.id.btnClear_AskComboBoxId).performClick();
        AppFixture.click(info, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(screen.trans, info, started[0]);

        screen.press(R.id.btnSave);
        // Combo 1 was cleared on reopening, so slot 1 is saved as 0 while slot 2 keeps 3 and the
        // note stays.
        assertEquals("0|3|first count", AppFixture.query(screen.trans, "SELECT categoryId1, categoryId2, note FROM trans").get(0));
    }

    private static String combo(ActTransCategory info, int id) {
        AskComboBoxId combo = info.findViewById(id);
        // trim drops the trailing space when the name is empty, so an empty combo reads as just
        // its id.
        return (combo.getItemId() + " " + combo.getTextStr()).trim();
    }
}
