package jobs.counting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import activity.ActMenu;
import activity.ActTransCategory;
import activity.ActTransItemEdit;
import activity.base.BaseActivity;
import activity.card.ActTrans;
import activity.list.ActSpinner;
import app.card.CategoryCard;
import app.database.DatabaseHelper;
import support.AppFixture;

/** The count screen as a user reaches and drives it; shared by the counting tests. */
final class CountScreen {
    final ActMenu menu;
    ActTrans trans;
    private ActivityController<? extends Activity> shown;

    private CountScreen(ActMenu menu) {
        this.menu = menu;
    }

    /** Starts the app and opens menu > Transaction > new stocktaking, with or without a network. */
    static CountScreen open(boolean online) throws Exception {
        CountScreen screen = new CountScreen(AppFixture.startAndAcceptLicence());
        if (!online) {
            shadowOf((ConnectivityManager) screen.menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        screen.trans = screen.menuChild(0, ActTrans.class);
        return screen;
    }

    <T extends Activity> T menuChild(int child, Class<T> type) {
        ExpandableListView list = menu.findViewById(R.id.elvMenu);
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        AppFixture.idle();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return show(type, intent);
    }

    <T extends Activity> T show(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown = controller;
        AppFixture.idle();
        return controller.get();
    }

    /** Back, answered yes. */
    void leave() {
        AppFixture.click(trans, R.id.btnBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown.pause().stop().destroy();
    }

    /** The screen that the last click on caller started for a result; startedWith[0] gets its intent. */
    static <T extends Activity> T next(Activity caller, Class<T> type, Intent[] startedWith) {
        startedWith[0] = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), startedWith[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, startedWith[0]).setup().get();
    }

    // the clearable fields hold their edit text inside
    static TextView field(Activity screen, int id) {
        View view = screen.findViewById(id);
        View inner = view.findViewById(R.id.edtText_AskClearableEditText);
        return (TextView) (inner != null ? inner : view);
    }

    TextView field(int id) {
        return field(trans, id);
    }

    void press(int id) {
        AppFixture.click(trans, id);
    }

    void add(String barcode, String quantity, String price) {
        field(R.id.edtBarcode).setText(barcode);
        field(R.id.edtQuan).setText(quantity);
        if (price != null) field(R.id.edtPrice).setText(price);
        AppFixture.click(trans, R.id.btnAddToBasketByEdtBarcode);
    }

    /** The lines shown, top first, as "barcode quantity price total description". */
    List<String> lines() {
        List<String> lines = new ArrayList<String>();
        ListView list = trans.findViewById(R.id.lstTransProductTemp);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            lines.add((text(row, R.id.txvBarcode) + " " + text(row, R.id.txvQuan) + " " + text(row, R.id.txvPrice)
                    + " " + text(row, R.id.txvTotal) + " " + text(row, R.id.txvDescription)).trim());
        }
        assertEquals(list.getAdapter().getCount(), lines.size());
        return lines;
    }

    void tap(String barcode) {
        tapRow(trans.findViewById(R.id.lstTransProductTemp), R.id.txvBarcode, barcode);
    }

    static void tapRow(ListView list, int column, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), column).equals(text)) list.getChildAt(i).performClick();
        }
        AppFixture.idle();
    }

    String footer() {
        return field(R.id.txvFtrQuan).getText() + " " + field(R.id.txvFtrTotal).getText();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Edit on the selected line: fields typed (null = left as shown), confirmed, the answer handed back. */
    ActTransItemEdit edit(String quantity, String price, String description) {
        AppFixture.click(trans, R.id.btnEditItem);
        Intent[] started = new Intent[1];
        ActTransItemEdit edit = next(trans, ActTransItemEdit.class, started);
        if (quantity != null) field(edit, R.id.edtQuan).setText(quantity);
        if (price != null) field(edit, R.id.edtPrice).setText(price);
        field(edit, R.id.edtDescription).setText(description);
        AppFixture.click(edit, R.id.btnAktivasyonunuYap);
        if (edit.isFinishing()) AppFixture.returnResult(trans, edit, started[0]);
        return edit;
    }

    /** Transaction info: the named categories picked for the first combos, the note typed, confirmed. */
    void details(String note, String... categories) {
        AppFixture.click(trans, R.id.btnTransactionInfo);
        Intent[] started = new Intent[1];
        Intent[] pickWith = new Intent[1];
        ActTransCategory info = next(trans, ActTransCategory.class, started);
        int[] combos = {R.id.cmbCategory1, R.id.cmbCategory2};
        for (int i = 0; i < categories.length; i++) {
            info.findViewById(combos[i]).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
            ActSpinner picker = next(info, ActSpinner.class, pickWith);
            AppFixture.idle();
            tapRow(picker.findViewById(R.id.lstSpinner), R.id.txvValue, categories[i]);
            AppFixture.click(picker, R.id.btnSelect);
            AppFixture.returnResult(info, picker, pickWith[0]);
        }
        field(info, R.id.edtNote).setText(note);
        AppFixture.click(info, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(trans, info, started[0]);
    }

    static void addCategory(BaseActivity context, CategoryCard.Category type, String name) {
        new CategoryCard(context, 0, type).save(type, name, false);
    }

    static String message() {
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    static List<String> query(BaseActivity context, String sql) {
        Cursor cursor = DatabaseHelper.openWritableDatabase(context).rawQuery(sql, null);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) row.add(cursor.getString(i));
            rows.add(String.join("|", row));
        }
        cursor.close();
        return rows;
    }
}
