/*
 * Checks the error path from the main menu: reporting an exception opens the error screen with the
 * message, a clock time, the code name and the exception text, one per line, and its share button
 * wraps a mail intent carrying exactly that text in a chooser.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import activity.ActError;
import activity.ActMenu;
import other.AppConstants;
import other.AppUtils;
import support.AppFixture;

/** Job 20: a reported error opens ActError; share hands the text to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void reportedErrorShowsItsTextWithTheTimeAndShareMailsIt() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        AppUtils.reportErrorRes(menu, AppConstants.ListItemCode.E22, R.string.error, new IllegalStateException("disk gone"));
        // startAndAcceptLicence clears the menu's earlier starts, so the next start is the one the
        // report caused.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActError.class.getName(), opened.getComponent().getClassName());

        ActError screen = Robolectric.buildActivity(ActError.class, opened).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.edtError)).getText().toString();
        // The shown text is read line by line: the message resource, then a time, then the code
        // name, with the exception's text somewhere after them.
        String[] lines = shown.split("\n");
        assertEquals(screen.getString(R.string.error), lines[0]);
        // Only a clock time such as "9:05" or "14:30" is required, so the test passes whatever the
        // current time.
        assertTrue(lines[1], lines[1].matches(".*\\d{1,2}:\\d{2}.*"));
        assertEquals("E22", lines[2]);
        assertTrue(shown, shown.contains("java.lang.IllegalStateException: disk gone"));

        AppFixture.click(screen, R.id.btnShare);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside it as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(shown, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
