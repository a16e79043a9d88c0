/*
 * Checks the delete-all screen, the second child of the Settings group. Its delete button follows
 * the Yes/No radio choice, and the confirmation dialog decides whether the trans and transProduct
 * tables are emptied. Two counts are saved first, so both outcomes of the dialog can be seen.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import activity.ActMenu;
import activity.ActTransDelete;
import support.AppFixture;

/** Job 19: menu > Settings > delete all transactions. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAllCountsTest {

    @Test
    public void deleteIsEnabledOnlyOnYesAndEmptiesTheCountsAfterTheConfirmation() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        AppFixture.saveCount(menu, 0, 0, "", "B1", 1, 0);
        AppFixture.saveCount(menu, 0, 0, "", "B2", 1, 0);

        ActTransDelete screen = AppFixture.openMenuChild(menu, 3, 1, ActTransDelete.class).get();
        View delete = screen.findViewById(R.id.btnDelete);
        // Disabled until Yes is chosen, and disabled again when No follows.
        assertFalse(delete.isEnabled());
        AppFixture.click(screen, R.id.radYes);
        assertTrue(delete.isEnabled());
        AppFixture.click(screen, R.id.radNo);
        assertFalse(delete.isEnabled());
        AppFixture.click(screen, R.id.radYes);

        // No in the confirmation keeps everything
        AppFixture.click(screen, R.id.btnDelete);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Declining leaves both counts in place and keeps the screen open.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
        assertEquals(List.of("2"), AppFixture.query(menu, "SELECT COUNT(*) FROM trans"));
        assertFalse(screen.isFinishing());

        AppFixture.click(screen, R.id.btnDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        // Confirming empties both the counts and their product lines and finishes the screen.
        assertEquals(List.of("0"), AppFixture.query(menu, "SELECT COUNT(*) FROM trans"));
        assertEquals(List.of("0"), AppFixture.query(menu, "SELECT COUNT(*) FROM transProduct"));
        assertTrue(screen.isFinishing());
    }
}
