/*
 * Checks the main menu's expandable list. Each group's caption and child count are compared with a
 * table. Each child is clicked and must open its expected screen, with the category or report type
 * passed as an int extra, and that screen must start without opening anything else. Two help
 * children show the app folder in a dialog instead of opening a screen. Leaving by back key or
 * back button first asks whether to exit.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppFixture.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import activity.ActAbout;
import activity.ActMenu;
import activity.ActSettingCurrency;
import activity.ActTransDelete;
import activity.card.ActTrans;
import activity.list.ActCategoryList;
import activity.list.ActTransList;
import activity.report.ActRprGeneralCon1;
import activity.report.ActRprTransCon;
import app.export.StorageHelper;
import support.AppFixture;

/** Job 3: the main menu, its groups and children, the category captions and the exit question (a renamed caption: CategoriesTest). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void eachChildOfTheFiveGroupsOpensItsScreen() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        int[] groups = { R.string.transaction, R.string.transaction_information, R.string.report, R.string.settings, R.string.help };
        // Rows are groups and columns are children; null marks a child that starts no screen, and
        // the help group's first two are the dialogs checked in backupAndRestoreShowTheAppFolder.
        Class<?>[][] screens = {
                { ActTrans.class, ActTrans.class, ActTrans.class, ActTransList.class },
                { ActCategoryList.class, ActCategoryList.class, ActCategoryList.class, ActCategoryList.class, ActCategoryList.class, ActCategoryList.class },
                { ActRprTransCon.class, ActRprGeneralCon1.class, ActRprGeneralCon1.class, ActRprGeneralCon1.class, ActRprGeneralCon1.class },
                { ActSettingCurrency.class, ActTransDelete.class },
                { null, null, ActAbout.class } };
        // These are the captions of the six category children, in child order.
        int[] captions = { R.string.transaciton_type, R.string.branch, R.string.storage, R.string.department, R.string.supplier, R.string.customer };
        ExpandableListAdapter adapter = list(menu).getExpandableListAdapter();
        assertEquals(groups.length, adapter.getGroupCount());
        for (int group = 0; group < groups.length; group++) {
            // Group views are inflated without a view to recycle, and the caption is read from
            // them.
            assertEquals(menu.getString(groups[group]), text(adapter.getGroupView(group, true, null, list(menu)), R.id.txvGroup));
            assertEquals(screens[group].length, adapter.getChildrenCount(group));
            for (int child = 0; child < screens[group].length; child++) {
                // clickMenuChild expands the group before clicking, and returns null when the
                // click started nothing.
                Intent opened = AppFixture.clickMenuChild(menu, group, child);
                if (screens[group][child] == null) {
                    assertNull(opened);
                    continue;
                }
                String where = group + "/" + child;
                assertEquals(where, screens[group][child].getName(), opened.getComponent().getClassName());
                // Category children pass their own index as CATEGORY_TYPE, so child 0 gets 0.
                if (group == 1) { // the six category captions, saved on first start
                    assertEquals(menu.getString(captions[child]), text(adapter.getChildView(1, child, false, null, list(menu)), R.id.txvChild));
                    assertEquals(where, child, opened.getIntExtra("CATEGORY_TYPE", -1));
                } else if (group == 2 && child > 0) {
                    assertEquals(where, child, opened.getIntExtra("REPORT_TYPE", -1));
                }
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<Activity>) screens[group][child], opened).setup().get();
                AppFixture.idle();
                // If a screen started anything while opening, such as the error screen, this check
                // fails.
                assertNull(where + " opens without an error report", shadowOf(screen).getNextStartedActivity());
            }
        }
    }

    @Test
    public void backupAndRestoreShowTheAppFolder() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        String appDir = new StorageHelper(menu).getAppDir();
        // The app folder already exists once the menu has started.
        assertTrue(new java.io.File(appDir).isDirectory());
        // Each pair is a help child index followed by the title its dialog should show.
        int[][] entries = { { 0, R.string.backup_info }, { 1, R.string.restore_info } };
        for (int[] entry : entries) {
            AppFixture.clickMenuChild(menu, 4, entry[0]);
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(menu.getString(entry[1]), dialog.getTitle().toString());
            // The dialog message ends with the app folder path on its own last line.
            assertTrue(dialog.getMessage().toString().endsWith("\n" + appDir));
        }
    }

    @Test
    public void backAsksBeforeTheMenuCloses() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        menu.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.exit_qm), shadowOf(question).getMessage().toString());
        // The negative button keeps the menu open.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
        assertFalse(menu.isFinishing());

        // The on-screen back button asks the same question as the back key.
        AppFixture.click(menu, R.id.btnBack);
        question = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(question);
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertTrue(menu.isFinishing());
    }

    private static ExpandableListView list(ActMenu menu) {
        return (ExpandableListView) menu.findViewById(R.id.elvMenu);
    }
}
