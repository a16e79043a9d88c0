/*
 * Checks, under Robolectric, how the count list's model turns filter clauses and a search into SQL
 * text, bound arguments and result rows, and how the list screen handles header clicks and paging.
 * Each test starts the app through AppFixture and saves counts with seed. Rows are then read back
 * either from a model's first page through ids or from the screen's loaded items through shownIds.
 * The only state kept between tests is the column set held in the view field.
 */
package jobs.lists;

import static jobs.lists.CountListJobsTest.openList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import activity.ActMenu;
import activity.list.ActTransList;
import app.card.StockCountEditor;
import app.view.VTransView;
import listView.item.PlainListItem;
import listView.list.ListModel;
import support.AppFixture;
import ui.SearchCriterion;

/**
 * The rules under the list of counts: the list model's WHERE text and its bound arguments with
 * filter clauses and a search, sort reversal from the headers, and paging by 300 rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    /**
     * Column definitions, used both to write filter text and to read the id column from a cursor
     * by its alias.
     */
    private final VTransView view = new VTransView();

    @Test
    public void filtersAndSearchAreBoundInPlaceholderOrder() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 2, 1.5, "north shelf");   // id 1: total 3
        seed(menu, 3, 2, "south shelf");     // id 2: total 6
        seed(menu, 5, 1, "north door");      // id 3: total 5
        StockCountEditor model = new StockCountEditor(menu, 0, 0);
        // Sorting by id ascending makes each expected id list follow the order in which the counts
        // were seeded.
        model.setSortOrder(view.transId, ListModel.SortOrder.Asc);

        model.setFilterClause(0, view.totalQuan + ">CAST(? AS FLOAT)", "2");
        model.addFilter(view.total + "<CAST(? AS FLOAT)", "6");           // goes ahead of the clause set above
        model.setFilterClause(7, "  ", "ignored");         // blank: no placeholder, no argument
        model.setFilter(new SearchCriterion(view.note, "Note"), "north");
        // The id clause comes first, then the added filter, then clause 0, then the search. The
        // blank clause 7 adds nothing, and the four arguments asserted next follow the
        // placeholders in the same order.
        assertEquals("_id >?  AND total<CAST(? AS FLOAT)  AND totalQuan>CAST(? AS FLOAT)  AND note LIKE?ESCAPE '!'", model.buildWhere());
        assertArrayEquals(new String[] { "0", "6", "2", "%!north%" }, model.buildWhereArgs());
        // Traced: id 1 has quantity 2, which is not above 2, and id 2 has total 6, which is not
        // below 6. Id 3 has total 5, quantity 5 and a note holding "north", so it alone remains,
        // and the count agrees.
        assertEquals(List.of(3L), ids(model));
        assertEquals(1, model.count());

        // A number column is compared rounded, not with LIKE; text that reads as no number finds nothing.
        model = new StockCountEditor(menu, 0, 0);
        // A fresh model drops the first case's filters. With total below 6, only id 1 (quantity 2)
        // and id 3 (quantity 5) qualify, so a search for 3 finds nothing and a search for 5 finds
        // id 3.
        model.setSortOrder(view.transId, ListModel.SortOrder.Asc);
        model.addFilter(view.total + "<CAST(? AS FLOAT)", "6");
        model.setFilter(new SearchCriterion(view.totalQuan, "Quantity"), "3");
        assertEquals(List.of(), ids(model));
        model.setFilterText("5");
        assertEquals(List.of(3L), ids(model));
        model.setFilterText("abc");
        // Index 2 is the search argument, after the id and total arguments; text that is no number
        // is bound as -1, which matches no row here.
        assertEquals("-1", model.buildWhereArgs()[2]);
        assertEquals(0, model.count());

        // An empty search drops its placeholder and argument again.
        model.setFilterText("");
        // With the search gone, only the id and total arguments remain, and both rows with a total
        // below 6 come back.
        assertEquals(2, model.buildWhereArgs().length);
        assertEquals(List.of(1L, 3L), ids(model));
    }

    /** A model with no default search column leaves search text out of the query. */
    @Test
    public void searchTextWithoutASearchColumnIsLeftOut() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 2, 1.5, "north");
        ListModel model = new PlainListItem(menu, view, view.transId, true);
        // The single seeded row is still counted while search text is set on a model built with no
        // search column.
        model.setFilterText("north");
        assertEquals(1, model.count());
    }

    @Test
    public void headerClicksReverseTheSortAndReopeningKeepsIt() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        seed(menu, 3, 1, "a");
        seed(menu, 5, 1, "b");
        seed(menu, 2, 1, "c");
        ActTransList list = openList(menu);
        TextView quantity = list.findViewById(R.id.txvHdrTotalQuan);
        // Quantities 3, 5 and 2 were seeded as ids 1 to 3. The first click therefore sorts
        // ascending to ids 3, 1, 2, and the second reverses that to 2, 1, 3.
        quantity.performClick();
        assertEquals(List.of(3L, 1L, 2L), shownIds(list));
        assertEquals(list.getString(R.string.order_sign_asc) + "Quantity", headerText(quantity));
        quantity.performClick();
        assertEquals(List.of(2L, 1L, 3L), shownIds(list));
        assertEquals(list.getString(R.string.order_sign_desc) + "Quantity", headerText(quantity));
        // Only the sorted column's caption carries an order sign; the date header keeps its plain
        // caption.
        assertEquals("Date", headerText(list.findViewById(R.id.txvHdrDateTime)));

        // A second list opened from the same menu starts in the descending quantity order left by
        // the first, sign included.
        ActTransList again = openList(menu);
        assertEquals(List.of(2L, 1L, 3L), shownIds(again));
        assertEquals(list.getString(R.string.order_sign_desc) + "Quantity", headerText(again.findViewById(R.id.txvHdrTotalQuan)));
    }

    @Test
    public void pagesOf300LoadOnDemandAndSortingKeepsThem() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        for (int i = 0; i < 301; i++) {
            seed(menu, 1, 1, "n" + i);
        }
        ActTransList list = openList(menu);
        // 301 counts exceed one page of 300, so only 300 rows load and the title shows loaded over
        // total.
        assertEquals(300, list.transListView.getRowCount());
        assertTrue(list.getTitle().toString().endsWith("(300/301)"));
        // Row 299 is the last loaded row, counting from zero; moving down from it loads the second
        // page and brings in the 301st row.
        list.transListView.selectRow(299);
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(301, list.transListView.getRowCount());
        assertEquals(2, list.transListView.getLoadedPageCount());

        // Re-sorting by the transaction number header keeps both pages loaded rather than dropping
        // back to 300 rows, and the first row shown is then id 1.
        list.findViewById(R.id.txvHdrTransNo).performClick();
        assertEquals(301, list.transListView.getRowCount());
        assertTrue(list.getTitle().toString().endsWith("(301/301)"));
        assertEquals(1L, shownIds(list).get(0).longValue());
    }

    // --- helpers ---

    /** Saves a count of one line through the editor's own save path, as ActTrans does. */
    static void seed(ActMenu menu, double quantity, double price, String note) {
        AppFixture.saveCount(menu, 0, 0, note, "X" + note, quantity, price);
    }

    private List<Long> ids(ListModel model) {
        List<Long> ids = new ArrayList<>();
        // Reads only the model's first page and walks it with moveToFirst and moveToNext, so an
        // empty result gives an empty list. The cursor is closed before returning.
        Cursor cursor = model.queryPage(0, true);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow(view.transId.getAlias())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    private static List<Long> shownIds(ActTransList list) {
        List<Long> ids = new ArrayList<>();
        // Collects the ids of the rows the list view has loaded, in display order.
        for (int i = 0; i < list.transListView.getRowCount(); i++) {
            ids.add(list.transListView.getItems().get(i).getRowId());
        }
        return ids;
    }

    /** The caption as the header shows it (its own getText() leaves the order sign out). */
    private static String headerText(TextView header) {
        // Measuring gives the header a layout; getLayout() can be null until the view has been
        // measured.
        header.measure(0, 0);
        return header.getLayout().getText().toString();
    }
}
