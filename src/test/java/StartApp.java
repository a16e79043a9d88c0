/*
 * Launches the app's launcher activity and prints where it leads, for a person to read; nothing is
 * asserted. Control goes either to a dialog, whose message is printed, or to the screen the
 * launcher started, whose title, menu groups and indented children are printed, followed by any
 * screen that one started in turn.
 */
import static org.robolectric.Shadows.shadowOf;
import static support.AppFixture.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import activity.ActLicenseChecker;

/**
 * Starts the app in its host here, Robolectric: the launcher ActLicenseChecker runs, the screen
 * it opens is started, and what that screen shows is printed (`mvn test -Dtest=StartApp`).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so whatever the launcher does on start has
        // happened before its started intent is read.
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // With no started activity, the launcher stopped at a dialog, and its message is the only
        // output.
        if (next == null) {
            System.out.println("ActLicenseChecker: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            return;
        }
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println(screen.getClass().getSimpleName() + ": " + screen.getTitle());
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elvMenu);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            System.out.println(text(menu.getGroupView(group, true, null, list), R.id.txvGroup));
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                System.out.println("    " + text(menu.getChildView(group, child, false, null, list), R.id.txvChild));
            }
        }
        // Read after the screen's own setup, so this reports only what the screen started while
        // coming up.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        if (opened != null) {
            System.out.println("(and over it, on first start: " + opened.getComponent().getShortClassName() + ")");
        }
    }
}
