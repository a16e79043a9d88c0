package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import activity.ActLicense;
import activity.ActLicenseChecker;
import activity.ActMenu;
import app.database.DatabaseHelper;
import other.GlobalVars;

/**
 * Drives the app the way a user starts it: the launcher, then the main menu, whose licence
 * agreement is accepted with its button. Robolectric keeps static fields across tests in one
 * sandbox, so the app's singletons are cleared first.
 */
public final class AppFixture {
    private AppFixture() {
    }

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] { DatabaseHelper.class, GlobalVars.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and returns the main menu that it opens, with the licence accepted. */
    public static ActMenu startAndAcceptLicence() throws Exception {
        resetSingletons();
        ActMenu menu = startMenu().get();
        Intent licenceIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities(); // later starts are then the menu's next ones
        ActivityController<ActLicense> licence = Robolectric.buildActivity(ActLicense.class, licenceIntent).setup();
        click(licence.get(), com.moasoftware.stocktakingfree.R.id.btnAccept);
        returnResult(menu, licence.get(), licenceIntent);
        return menu;
    }

    /**
     * Starts the launcher and then the main menu that it opens (Robolectric has a network unless a
     * test takes it away). Singletons are kept, as on a second start of the app.
     */
    public static ActivityController<ActMenu> startMenu() {
        ActLicenseChecker launcher = Robolectric.buildActivity(ActLicenseChecker.class).setup().get();
        Intent menuIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActMenu.class.getName(), menuIntent.getComponent().getClassName());
        shadowOf(launcher).clearNextStartedActivities(); // (Robolectric lists the starts app-wide)
        return Robolectric.buildActivity(ActMenu.class, menuIntent).setup();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished, Intent startedWith) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(startedWith, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }
}
