/*
 * Tests the launcher and the first start. With the default network, the launcher opens the main
 * menu and finishes. With no active network, it stays open, says so in a dialog, and offers about,
 * retry and exit buttons; retry succeeds once a connected network is set. The first start is also
 * checked to open only the licence agreement and to create six tables, each with a sequence table
 * holding one row, plus six views whose queries all run.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import activity.ActAbout;
import activity.ActLicense;
import activity.ActLicenseChecker;
import activity.ActMenu;
import app.database.DatabaseHelper;
import support.AppFixture;

/** Job 1: the launcher, with and without a network; and the schema the first start makes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNetworkTheLauncherOpensTheMenuAndCloses() throws Exception {
        AppFixture.resetSingletons();
        // Robolectric reports an active network unless a test removes it.
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        assertEquals(ActMenu.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutNetworkTheLauncherStaysSaysSoAndRetryAboutExitAct() throws Exception {
        AppFixture.resetSingletons();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the launcher counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
        String noNetwork = launcher.getString(R.string.no_internet_connection);
        assertEquals(noNetwork, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AppFixture.click(launcher, R.id.btnAbout);
        assertEquals(ActAbout.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Resetting the dialog record means the check below sees a new dialog from the retry, not
        // the first dialog again.
        ShadowAlertDialog.reset();
        AppFixture.click(launcher, R.id.btnRetry);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(noNetwork, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A connected Wi-Fi network makes the next retry succeed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppFixture.click(launcher, R.id.btnRetry);
        assertEquals(ActMenu.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // A new launcher built while offline checks that exit closes it without starting the menu.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActLicenseChecker second = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        AppFixture.click(second, R.id.btnExit);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void firstStartCreatesTheTablesTheirSequencesAndTheViews() throws Exception {
        AppFixture.resetSingletons();
        ActMenu menu = AppFixture.startMenu().get();
        // the licence agreement is the only screen that the first start opens: no error reported
        assertEquals(ActLicense.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // No second start means no error report was opened during the first start.
        assertNull(shadowOf(menu).getNextStartedActivity());
        SQLiteDatabase db = DatabaseHelper.openWritableDatabase(menu);
        // Each table has a companion table named with the suffix "1sq", and that companion holds
        // exactly one row.
        for (String table : new String[] { "transCategory", "objAtt", "trans", "transProduct", "transProductTemp", "transPage" }) {
            assertEquals(table, "table", typeOf(db, table));
            assertEquals(table, "table", typeOf(db, table + "1sq"));
            assertEquals(table + "1sq", 1, count(db, table + "1sq"));
        }
        for (String view : new String[] { "vTrans", "vTransProductTemp", "vRprTrans", "vProductTrans", "vTotalTransDaily", "vTotalTransMonthly" }) {
            assertEquals(view, "view", typeOf(db, view));
            // Reading every row runs the view's query, so a view that refers to a missing column
            // or table throws here.
            count(db, view); // the view's query runs
        }
        db.close();
    }

    private static String typeOf(SQLiteDatabase db, String name) {
        // Returns "table" or "view" from sqlite_master, or null when no object has that name,
        // which makes the assertions above fail.
        try (Cursor cursor = db.rawQuery("SELECT type FROM sqlite_master WHERE name = ?", new String[] { name })) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static int count(SQLiteDatabase db, String name) {
        // The name is joined into the SQL because table and view names cannot be bound as
        // parameters; only names from the fixed lists above are passed.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + name, null)) {
            return cursor.getCount();
        }
    }
}
