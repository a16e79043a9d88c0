import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import activity.ActLicenseChecker;
import android.app.Activity;

/**
 * Starts the app in its host here, Robolectric: the launcher ActLicenseChecker runs, the screen
 * it opens is started, and what that screen shows is printed (`mvn test -Dtest=StartApp`).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            System.out.println("ActLicenseChecker: " + ((TextView) launcher.findViewById(R.id.txvStatusText)).getText());
            return;
        }
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println(screen.getClass().getSimpleName() + ": " + screen.getTitle());
        ExpandableListAdapter menu = ((ExpandableListView) screen.findViewById(R.id.elvMenu)).getExpandableListAdapter();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            System.out.println(text(menu.getGroupView(group, true, null, null)));
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                System.out.println("    " + text(menu.getChildView(group, child, false, null, null)));
            }
        }
        Intent opened = shadowOf(screen).getNextStartedActivity();
        if (opened != null) {
            System.out.println("(and over it, on first start: " + opened.getComponent().getShortClassName() + ")");
        }
    }

    private static String text(android.view.View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                out.append(((TextView) group.getChildAt(i)).getText());
            }
        }
        return out.toString();
    }
}
