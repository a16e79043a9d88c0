/*
 * Tests the licence agreement that the main menu asks for with a start-for-result. One test
 * accepts it, follows the link to the full text and starts the menu again to show it is not asked
 * twice. The other refuses it once and backs out of it once, and expects the menu to close each
 * time and to ask again on the next start. Results are passed back by hand with
 * AppFixture.returnResult, since nothing in the test does that on its own.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import activity.ActLicense;
import activity.ActLicenseText;
import activity.ActMenu;
import support.AppFixture;

/** Job 2: the licence agreement that the menu opens on first start. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void firstStartAsksAcceptIsKeptAndTheLinkShowsTheText() throws Exception {
        // Clearing the singletons makes the menu start as it would on the first launch.
        AppFixture.resetSingletons();
        ActMenu menu = AppFixture.startMenu().get();
        // The agreement is started for a result, and that result decides whether the menu stays
        // open.
        Intent asked = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(ActLicense.class.getName(), asked.getComponent().getClassName());
        ActLicense licence = Robolectric.buildActivity(ActLicense.class, asked).setup().get();

        AppFixture.click(licence, R.id.txvShowLicenseTr);
        Intent link = shadowOf(licence).getNextStartedActivity();
        assertEquals(ActLicenseText.class.getName(), link.getComponent().getClassName());
        ActLicenseText text = Robolectric.buildActivity(ActLicenseText.class, link).setup().get();
        // The licence text is a format string with the app and folder name filled in.
        String licenceText = text.getString(R.string.license_en, text.getString(R.string.appAndFolder_name));
        assertEquals(licenceText, ((TextView) text.findViewById(R.id.txvLicense)).getText().toString());

        AppFixture.click(licence, R.id.btnAccept);
        assertTrue(licence.isFinishing());
        // The menu only sees the accept once the finished screen's result is handed back to it.
        AppFixture.returnResult(menu, licence, asked);
        assertFalse(menu.isFinishing());

        // startMenu keeps the singletons, just as a second launch of the app would.
        ActMenu second = AppFixture.startMenu().get();
        assertNull("not asked again", shadowOf(second).getNextStartedActivityForResult());
        assertFalse(second.isFinishing());
    }

    @Test
    public void refusingOrLeavingTheAgreementClosesTheMenuAndItIsAskedAgain() throws Exception {
        AppFixture.resetSingletons();
        // The singletons are reset only once, before the loop, so the second pass also checks that
        // the agreement is asked for again after a refusal.
        for (boolean refuse : new boolean[] { true, false }) {
            ActMenu menu = AppFixture.startMenu().get();
            ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
            assertNotNull("asked (again)", started);
            Intent asked = started.intent;
            ActLicense licence = Robolectric.buildActivity(ActLicense.class, asked).setup().get();
            if (refuse) {
                AppFixture.click(licence, R.id.btnRefuse);
            } else {
                // Leaving with back is expected to count the same as refusing.
                licence.onBackPressed();
            }
            AppFixture.returnResult(menu, licence, asked);
            assertTrue(menu.isFinishing());
        }
    }
}
