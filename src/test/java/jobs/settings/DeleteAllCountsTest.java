package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import activity.ActMenu;
import activity.ActTransDelete;
import app.database.DatabaseHelper;
import app.transaction.TransProductTable;
import app.transaction.TransTable;
import support.AppFixture;

/** Job 19: menu > Settings > delete all transactions. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAllCountsTest {

    private static long rows(ActMenu menu, String table) {
        SQLiteDatabase db = DatabaseHelper.openWritableDatabase(menu);
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void deleteIsEnabledOnlyOnYesAndEmptiesTheCountsAfterTheConfirmation() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        TransTable trans = new TransTable();
        TransProductTable lines = new TransProductTable();
        for (long id = 1; id <= 2; id++) {
            ContentValues count = new ContentValues();
            count.put(trans.idColumn.getAlias(), id);
            DatabaseHelper.saveValues(true, null, trans, count, menu, false);
            ContentValues line = new ContentValues();
            line.put(lines.idColumn.getAlias(), id);
            line.put(lines.transId.getAlias(), id);
            line.put(lines.barcode.getAlias(), "B" + id);
            DatabaseHelper.saveValues(true, null, lines, line, menu, false);
        }

        Intent intent = NumberFormatTest.openMenuChild(menu, 3, 1);
        assertEquals(ActTransDelete.class.getName(), intent.getComponent().getClassName());
        ActTransDelete screen = Robolectric.buildActivity(ActTransDelete.class, intent).setup().get();
        View delete = screen.findViewById(R.id.btnDelete);
        assertFalse(delete.isEnabled());
        AppFixture.click(screen, R.id.radYes);
        assertTrue(delete.isEnabled());
        AppFixture.click(screen, R.id.radNo);
        assertFalse(delete.isEnabled());
        AppFixture.click(screen, R.id.radYes);

        // No in the confirmation keeps everything
        AppFixture.click(screen, R.id.btnDelete);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
        assertEquals(2, rows(menu, "trans"));
        assertFalse(screen.isFinishing());

        AppFixture.click(screen, R.id.btnDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertEquals(0, rows(menu, "trans"));
        assertEquals(0, rows(menu, "transProduct"));
        assertTrue(screen.isFinishing());
    }
}
