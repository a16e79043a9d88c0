package jobs.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import activity.ActMenu;
import activity.ActTransCategory;
import activity.card.ActCategory;
import activity.card.ActObjAtt;
import activity.card.ActTrans;
import activity.list.ActCategoryList;
import activity.list.ActSpinner;
import app.card.CategoryCard;
import app.database.DatabaseHelper;
import support.AppFixture;
import ui.AskClearableEditText;
import ui.AskComboBoxId;

/**
 * Jobs 11 and 12: the category lists reached from the menu (add, edit, delete, caption) and the
 * category picker that the category combos open.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    // ---- job 11

    @Test
    public void aCategoryIsAddedEditedAndDeletedInItsList() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> list = openList(menu, 0);
        assertEquals(menu.getString(R.string.transaciton_type), text(list.get(), R.id.txvHdrName));

        assertTrue(add(list, "Alpha").isFinishing());
        assertEquals(Arrays.asList("Alpha"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));

        AppFixture.click(list.get(), R.id.btnShow);
        ActCategory editor = Robolectric.buildActivity(ActCategory.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("Alpha", text(editor, R.id.edtName));
        save(editor, "Bravo");
        list.pause().resume();
        assertEquals(Arrays.asList("Bravo"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));

        AppFixture.click(list.get(), R.id.btnDelete);
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Bravo"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
        AppFixture.click(list.get(), R.id.btnDelete);
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_POSITIVE);
        assertEquals(new ArrayList<String>(), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
        list.pause().resume();
        assertEquals(new ArrayList<String>(), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
    }

    @Test
    public void aBlankNameOrOneTakenInTheSameTypeIsRefused() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> first = openList(menu, 0);
        add(first, "Alpha");

        ActCategory again = add(first, "Alpha");
        assertFalse(again.isFinishing());
        assertEquals(menu.getString(R.string.msg_this_record_added_before), lastMessage());
        save(again, "   ");
        assertFalse(again.isFinishing());
        assertEquals(menu.getString(R.string.the_x_field_is_blank, menu.getString(R.string.transaciton_type)), lastMessage());
        assertEquals(Arrays.asList("Alpha"), rows(first.get(), R.id.lstCategoryList, R.id.txvCategory));

        // the same name under another type is its own category
        ActivityController<ActCategoryList> third = openList(menu, 2);
        assertTrue(add(third, "Alpha").isFinishing());
        assertEquals(Arrays.asList("Alpha"), rows(third.get(), R.id.lstCategoryList, R.id.txvCategory));

        // saving a category under its own name is no duplicate
        AppFixture.click(first.get(), R.id.btnShow);
        ActCategory editor = Robolectric.buildActivity(ActCategory.class, shadowOf(first.get()).getNextStartedActivity()).setup().get();
        save(editor, "Alpha");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachTypeListsAndOffersOnlyItsOwnCategories() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> first = openList(menu, 0);
        add(first, "Bravo");
        add(first, "Alpha");
        ActivityController<ActCategoryList> third = openList(menu, 2);
        add(third, "Charlie");

        assertEquals(Arrays.asList("Alpha", "Bravo"), rows(first.get(), R.id.lstCategoryList, R.id.txvCategory));
        assertEquals(Arrays.asList("Charlie"), rows(third.get(), R.id.lstCategoryList, R.id.txvCategory));
        assertEquals(new ArrayList<String>(), rows(openList(menu, 1).get(), R.id.lstCategoryList, R.id.txvCategory));

        ActTransCategory details = openCountDetails(menu);
        assertEquals(Arrays.asList("Alpha", "Bravo"), rows(openPicker(details, R.id.cmbCategory1).get(), R.id.lstSpinner, R.id.txvValue));
        assertEquals(Arrays.asList("Charlie"), rows(openPicker(details, R.id.cmbCategory3).get(), R.id.lstSpinner, R.id.txvValue));
        assertEquals(new ArrayList<String>(), rows(openPicker(details, R.id.cmbCategory2).get(), R.id.lstSpinner, R.id.txvValue));
    }

    @Test
    public void aRenamedCaptionLabelsOnlyItsCategoryEverywhere() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> third = openList(menu, 2);
        AppFixture.click(third.get(), R.id.btnSetCategoryCaption);
        ActObjAtt form = Robolectric.buildActivity(ActObjAtt.class, shadowOf(third.get()).getNextStartedActivity()).setup().get();
        assertEquals(menu.getString(R.string.storage), text(form, R.id.edtCaption));
        ((TextView) form.findViewById(R.id.edtCaption)).setText(" ");
        AppFixture.click(form, R.id.btnSave);
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.edtCaption)).setText("Shelf");
        AppFixture.click(form, R.id.btnSave);
        assertTrue(form.isFinishing());

        third.pause().resume();
        assertEquals("Shelf", text(third.get(), R.id.txvHdrName));
        assertEquals("Shelf", text(add(third, "Top"), R.id.txvName));
        ExpandableListView groups = menu.findViewById(R.id.elvMenu);
        assertEquals("Shelf", text(groups.getExpandableListAdapter().getChildView(1, 2, false, null, groups), R.id.txvChild));
        assertEquals(menu.getString(R.string.transaciton_type), text(openList(menu, 0).get(), R.id.txvHdrName));

        ActTransCategory details = openCountDetails(menu);
        assertEquals("Shelf", text(details, R.id.txvCategory3));
        assertEquals(menu.getString(R.string.branch), text(details, R.id.txvCategory2));
        assertEquals("Shelf", text(openPicker(details, R.id.cmbCategory3).get(), R.id.txvHdrFieldName));
    }

    @Test
    public void deletingACategoryTakesItOffTheSavedCounts() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> list = openList(menu, 0);
        add(list, "Alpha");

        clickChild(menu, 0, 0);
        ActTrans count = Robolectric.buildActivity(ActTrans.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ((AskClearableEditText) count.findViewById(R.id.edtBarcode)).setText("111");
        ((TextView) count.findViewById(R.id.edtQuan)).setText("2");
        AppFixture.click(count, R.id.btnAddToBasketByEdtBarcode);
        AppFixture.click(count, R.id.btnTransactionInfo);
        IntentForResult detailsStart = shadowOf(count).getNextStartedActivityForResult();
        ActTransCategory details = Robolectric.buildActivity(ActTransCategory.class, detailsStart.intent).setup().get();
        pick(details, R.id.cmbCategory1, 0);
        AppFixture.click(details, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(count, details, detailsStart.intent);
        AppFixture.click(count, R.id.btnSave);
        assertEquals(1L, countsWithCategory1(menu));

        AppFixture.click(list.get(), R.id.btnDelete);
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0L, countsWithCategory1(menu));
    }

    // ---- job 12

    @Test
    public void aCategoryAddedAndChosenInThePickerComesBackToTheCombo() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActTransCategory details = openCountDetails(menu);
        AskComboBoxId combo = details.findViewById(R.id.cmbCategory3);
        combo.findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        ActivityController<ActSpinner> picker = Robolectric.buildActivity(ActSpinner.class, started.intent).setup();
        assertEquals(menu.getString(R.string.storage), text(picker.get(), R.id.txvHdrFieldName));

        AppFixture.click(picker.get(), R.id.btnSelect);
        assertEquals(menu.getString(R.string.select_an_item), lastMessage());
        assertFalse(picker.get().isFinishing());

        add(picker, "Depot");
        add(picker, "Annex");
        assertEquals(Arrays.asList("Annex", "Depot"), rows(picker.get(), R.id.lstSpinner, R.id.txvValue));
        tapRow(picker.get(), 1);
        AppFixture.click(picker.get(), R.id.btnSelect);
        AppFixture.returnResult(details, picker.get(), started.intent);
        assertEquals("Depot", combo.getTextStr());

        AppFixture.click(details, R.id.btnAktivasyonunuYap);
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(combo.getItemId(), result.getLongExtra("EXTRA_CATEGORY_ID3", -1));
        assertTrue(combo.getItemId() > 0);
        assertEquals("Depot", result.getStringExtra("EXTRA_CATEGORY_NAME3"));
        assertEquals(0L, result.getLongExtra("EXTRA_CATEGORY_ID1", -1));

        combo.findViewById(R.id.btnClear_AskComboBoxId).performClick();
        assertEquals(0L, combo.getItemId());
        assertEquals("", combo.getTextStr());
    }

    @Test
    public void theReportFilterCombosPickFromTheirOwnType() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        add(openList(menu, 4), "Acme");
        add(openList(menu, 5), "Zenith");
        for (int report = 0; report < 2; report++) {
            clickChild(menu, 2, report);
            Intent started = shadowOf(menu).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(started.getComponent().getClassName());
            Activity filters = Robolectric.buildActivity(screen, started).setup().get();
            assertEquals(menu.getString(R.string.supplier), text(filters, R.id.txvCategory5));
            assertEquals(Arrays.asList("Acme"), rows(openPicker(filters, R.id.cmbCategory5).get(), R.id.lstSpinner, R.id.txvValue));
            pick(filters, R.id.cmbCategory6, 0);
            assertEquals("Zenith", ((AskComboBoxId) filters.findViewById(R.id.cmbCategory6)).getTextStr());
        }
    }

    // ---- helpers: the user's steps

    private static void clickChild(ActMenu menu, int group, int child) {
        ExpandableListView groups = menu.findViewById(R.id.elvMenu);
        groups.expandGroup(group);
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        AppFixture.idle();
    }

    private static ActivityController<ActCategoryList> openList(ActMenu menu, int category) {
        clickChild(menu, 1, category);
        return Robolectric.buildActivity(ActCategoryList.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** Add on a category list or the picker: types the name in the form that opens and saves it. */
    private static ActCategory add(ActivityController<? extends Activity> list, String name) {
        AppFixture.click(list.get(), R.id.btnAdd);
        ActCategory form = Robolectric.buildActivity(ActCategory.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        save(form, name);
        list.pause().resume();
        return form;
    }

    private static void save(ActCategory form, String name) {
        ((TextView) form.findViewById(R.id.edtName)).setText(name);
        AppFixture.click(form, R.id.btnSave);
    }

    private static ActTransCategory openCountDetails(ActMenu menu) {
        clickChild(menu, 0, 0);
        ActTrans count = Robolectric.buildActivity(ActTrans.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        AppFixture.click(count, R.id.btnTransactionInfo);
        return Robolectric.buildActivity(ActTransCategory.class, shadowOf(count).getNextStartedActivityForResult().intent).setup().get();
    }

    private static ActivityController<ActSpinner> openPicker(Activity form, int comboId) {
        form.findViewById(comboId).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        return Robolectric.buildActivity(ActSpinner.class, shadowOf(form).getNextStartedActivityForResult().intent).setup();
    }

    private static void pick(Activity form, int comboId, int row) {
        form.findViewById(comboId).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ActSpinner picker = Robolectric.buildActivity(ActSpinner.class, started.intent).setup().get();
        tapRow(picker, row);
        AppFixture.click(picker, R.id.btnSelect);
        AppFixture.returnResult(form, picker, started.intent);
    }

    private static void tapRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.lstSpinner);
        list.getAdapter().getView(row, null, list).performClick();
        AppFixture.idle();
    }

    private static void answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        AppFixture.idle();
    }

    // ---- helpers: what the screens show

    private static List<String> rows(Activity activity, int listId, int textId) {
        ListView list = activity.findViewById(listId);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static long countsWithCategory1(ActMenu menu) {
        Cursor cursor = DatabaseHelper.openWritableDatabase(menu).rawQuery("SELECT COUNT(*) FROM trans WHERE "
                + CategoryCard.getColumnFor(CategoryCard.Category.T1).getAlias() + ">0", null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }
}
