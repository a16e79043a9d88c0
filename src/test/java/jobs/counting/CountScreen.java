/*
 * Drives the stocktaking screen the way a user would, for the counting tests. open starts the app
 * and keeps the ActTrans activity and its controller. The other methods press buttons, type lines
 * and read rows and the footer back. edit and details run a sub-screen and hand its result back to
 * ActTrans. Call open first; leave answers the back dialog and destroys the controller.
 */
package jobs.counting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import activity.ActMenu;
import activity.ActTransCategory;
import activity.ActTransItemEdit;
import activity.card.ActTrans;
import support.AppFixture;

/** The count screen as a user reaches and drives it; shared by the counting tests. */
final class CountScreen {
    /**
     * Kept so tests can open other menu children, such as the transaction list, from the same
     * running app.
     */
    final ActMenu menu;
    /**
     * Not final: a test that reopens a saved count assigns the new ActTrans here, and the helpers
     * then act on it.
     */
    ActTrans trans;
    /**
     * leave drives this controller through pause, stop and destroy, even after trans has been
     * replaced.
     */
    private ActivityController<ActTrans> shown;

    private CountScreen(ActMenu menu) {
        this.menu = menu;
    }

    /** Starts the app and opens menu > Transaction > new stocktaking, with or without a network. */
    static CountScreen open(boolean online) throws Exception {
        CountScreen screen = new CountScreen(AppFixture.startAndAcceptLicence());
        if (!online) {
            // Offline means the shadowed ConnectivityManager has no active network before the
            // screen opens, so ActTrans sees none from its first start.
            shadowOf((ConnectivityManager) screen.menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        screen.shown = AppFixture.openMenuChild(screen.menu, 0, 0, ActTrans.class);
        screen.trans = screen.shown.get();
        return screen;
    }

    /** Back, answered yes. */
    void leave() {
        AppFixture.click(trans, R.id.btnBack);
        // The back press raises a confirmation, and its positive button answers yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown.pause().stop().destroy();
    }

    TextView field(int id) {
        return AppFixture.field(trans, id);
    }

    void press(int id) {
        AppFixture.click(trans, id);
    }

    void add(String barcode, String quantity, String price) {
        AppFixture.addLine(trans, barcode, quantity, price);
    }

    /** The lines shown, top first, as "barcode quantity price total description". */
    List<String> lines() {
        List<String> lines = new ArrayList<String>();
        ListView list = trans.findViewById(R.id.lstTransProductTemp);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Fields are joined by single spaces and trimmed, so a line with no description ends
            // at its total, as in "111 3.00 0.00 0.00".
            lines.add((AppFixture.text(row, R.id.txvBarcode) + " " + AppFixture.text(row, R.id.txvQuan) + " " + AppFixture.text(row, R.id.txvPrice)
                    + " " + AppFixture.text(row, R.id.txvTotal) + " " + AppFixture.text(row, R.id.txvDescription)).trim());
        }
        // getChildCount counts only the rows laid out on screen; this check fails if any adapter
        // line was left out, which the tall screen qualifiers of the tests prevent.
        assertEquals(list.getAdapter().getCount(), lines.size());
        return lines;
    }

    void tap(String barcode) {
        ListView list = trans.findViewById(R.id.lstTransProductTemp);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row with the barcode is clicked; an absent barcode clicks nothing and leaves
            // the selection as it was.
            if (AppFixture.text(list.getChildAt(i), R.id.txvBarcode).equals(barcode)) list.getChildAt(i).performClick();
        }
        AppFixture.idle();
    }

    String footer() {
        return AppFixture.text(trans, R.id.txvFtrQuan) + " " + AppFixture.text(trans, R.id.txvFtrTotal);
    }

    /** Edit on the selected line: fields typed (null = left as shown), confirmed, the answer handed back. */
    ActTransItemEdit edit(String quantity, String price, String description) {
        AppFixture.click(trans, R.id.btnEditItem);
        // The launching Intent is read from this array afterwards, because it is needed to return
        // the edit screen's result.
        Intent[] started = new Intent[1];
        ActTransItemEdit edit = AppFixture.startNextForResult(trans, ActTransItemEdit.class, started);
        if (quantity != null) AppFixture.field(edit, R.id.edtQuan).setText(quantity);
        if (price != null) AppFixture.field(edit, R.id.edtPrice).setText(price);
        // The description is always typed, unlike quantity and price, so pass the text the line
        // should end with.
        AppFixture.field(edit, R.id.edtDescription).setText(description);
        AppFixture.click(edit, R.id.btnAktivasyonunuYap);
        // A refused edit leaves the screen open and returns nothing; the caller gets the edit
        // screen either way and can check it.
        if (edit.isFinishing()) AppFixture.returnResult(trans, edit, started[0]);
        return edit;
    }

    /** Transaction info: the named categories picked for the first combos, the note typed, confirmed. */
    void details(String note, String... categories) {
        AppFixture.click(trans, R.id.btnTransactionInfo);
        Intent[] started = new Intent[1];
        ActTransCategory info = AppFixture.startNextForResult(trans, ActTransCategory.class, started);
        // Only two combos are mapped, so pass at most two categories; a third would index past
        // this array.
        int[] combos = {R.id.cmbCategory1, R.id.cmbCategory2};
        for (int i = 0; i < categories.length; i++) {
            AppFixture.pickCategory(info, combos[i], categories[i]);
        }
        AppFixture.field(info, R.id.edtNote).setText(note);
        AppFixture.click(info, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(trans, info, started[0]);
    }
}
