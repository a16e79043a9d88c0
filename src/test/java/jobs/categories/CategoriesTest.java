/*
 * Drives the category screens as a user would and checks both what the lists show and what the
 * database holds. Each test begins with AppFixture.startAndAcceptLicence, opens a category list by
 * its child position in menu group 1, and works through the helpers at the end, which click a
 * button, build the activity that click started and act on it. Lists are paused and resumed after
 * each change so their rows are reloaded before being read. The picker tests reach ActSpinner
 * through the count details screen, whose category combos start it for a result and get the chosen
 * category back.
 */
package jobs.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppFixture.rows;
import static support.AppFixture.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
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

import activity.ActMenu;
import activity.ActTransCategory;
import activity.card.ActCategory;
import activity.card.ActObjAtt;
import activity.card.ActTrans;
import activity.list.ActCategoryList;
import activity.list.ActSpinner;
import support.AppFixture;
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
        // Child 0 is the first category type, whose header carries the default transaciton_type
        // caption until it is renamed.
        assertEquals(menu.getString(R.string.transaciton_type), text(list.get(), R.id.txvHdrName));

        // The add form finishes only when its save is accepted, so isFinishing is the sign of
        // success here and throughout these tests.
        assertTrue(add(list, "Alpha").isFinishing());
        assertEquals(Arrays.asList("Alpha"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));

        // With Alpha as the only row, btnShow opens the editor on it, as its name field confirms.
        AppFixture.click(list.get(), R.id.btnShow);
        ActCategory editor = AppFixture.startNext(list.get(), ActCategory.class);
        assertEquals("Alpha", text(editor, R.id.edtName));
        save(editor, "Bravo");
        // The renamed row appears only once the list resumes, as it would when the editor closes.
        list.pause().resume();
        assertEquals(Arrays.asList("Bravo"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));

        AppFixture.click(list.get(), R.id.btnDelete);
        // A negative answer leaves the row in place; only the positive one deletes it.
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Bravo"), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
        AppFixture.click(list.get(), R.id.btnDelete);
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_POSITIVE);
        assertEquals(new ArrayList<String>(), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
        // Reading again after a reload shows the delete was stored, not only taken off the shown
        // rows.
        list.pause().resume();
        assertEquals(new ArrayList<String>(), rows(list.get(), R.id.lstCategoryList, R.id.txvCategory));
    }

    @Test
    public void aBlankNameOrOneTakenInTheSameTypeIsRefused() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> first = openList(menu, 0);
        add(first, "Alpha");

        // A second Alpha under the same type is refused: the form stays open and shows the
        // duplicate message.
        ActCategory again = add(first, "Alpha");
        assertFalse(again.isFinishing());
        assertEquals(menu.getString(R.string.msg_this_record_added_before), AppFixture.message());
        // Three spaces count as blank, so the name is trimmed before the check; the message names
        // the field by its type's caption.
        save(again, "   ");
        assertFalse(again.isFinishing());
        assertEquals(menu.getString(R.string.the_x_field_is_blank, menu.getString(R.string.transaciton_type)), AppFixture.message());
        // Neither refused save reached the list, which still holds the single Alpha.
        assertEquals(Arrays.asList("Alpha"), rows(first.get(), R.id.lstCategoryList, R.id.txvCategory));

        // the same name under another type is its own category
        ActivityController<ActCategoryList> third = openList(menu, 2);
        // Type 2 accepts its own Alpha although type 0 already holds one, so the duplicate check
        // is per type.
        assertTrue(add(third, "Alpha").isFinishing());
        assertEquals(Arrays.asList("Alpha"), rows(third.get(), R.id.lstCategoryList, R.id.txvCategory));

        // saving a category under its own name is no duplicate
        AppFixture.click(first.get(), R.id.btnShow);
        ActCategory editor = AppFixture.startNext(first.get(), ActCategory.class);
        // The editor opened on Alpha, so the name it saves matches only its own row.
        save(editor, "Alpha");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theNameFieldTellsTheKeyboardItTakesText() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActCategoryList list = openList(menu, 0).get();
        AppFixture.click(list, R.id.btnAdd);
        ActCategory form = AppFixture.startNext(list, ActCategory.class);
        EditorInfo keyboard = new EditorInfo();
        form.findViewById(R.id.edtName).onCreateInputConnection(keyboard);
        // Only the class bits are compared, so flags such as capitalisation may be set on the
        // field without failing this.
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void eachTypeListsAndOffersOnlyItsOwnCategories() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> first = openList(menu, 0);
        // Bravo is added before Alpha so that the expected order below shows the list sorts by
        // name, not by insertion.
        add(first, "Bravo");
        add(first, "Alpha");
        ActivityController<ActCategoryList> third = openList(menu, 2);
        add(third, "Charlie");

        assertEquals(Arrays.asList("Alpha", "Bravo"), rows(first.get(), R.id.lstCategoryList, R.id.txvCategory));
        assertEquals(Arrays.asList("Charlie"), rows(third.get(), R.id.lstCategoryList, R.id.txvCategory));
        // Type 1 was never given a category, so its list is empty.
        assertEquals(new ArrayList<String>(), rows(openList(menu, 1).get(), R.id.lstCategoryList, R.id.txvCategory));

        ActTransCategory details = openCountDetails(menu);
        // Combo N offers type N-1's categories: combo 1 gets Alpha and Bravo, combo 3 Charlie, and
        // combo 2, like type 1's list, nothing.
        assertEquals(Arrays.asList("Alpha", "Bravo"), rows(openPicker(details, R.id.cmbCategory1).get(), R.id.lstSpinner, R.id.txvValue));
        assertEquals(Arrays.asList("Charlie"), rows(openPicker(details, R.id.cmbCategory3).get(), R.id.lstSpinner, R.id.txvValue));
        assertEquals(new ArrayList<String>(), rows(openPicker(details, R.id.cmbCategory2).get(), R.id.lstSpinner, R.id.txvValue));
    }

    @Test
    public void aRenamedCaptionLabelsOnlyItsCategoryEverywhere() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> third = openList(menu, 2);
        // btnSetCategoryCaption opens the caption form for this list's type; its field starts with
        // type 2's default storage caption.
        AppFixture.click(third.get(), R.id.btnSetCategoryCaption);
        ActObjAtt form = AppFixture.startNext(third.get(), ActObjAtt.class);
        assertEquals(menu.getString(R.string.storage), text(form, R.id.edtCaption));
        ((TextView) form.findViewById(R.id.edtCaption)).setText(" ");
        AppFixture.click(form, R.id.btnSave);
        // A caption of one space is refused and the form stays open; a real one closes it.
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.edtCaption)).setText("Shelf");
        AppFixture.click(form, R.id.btnSave);
        assertTrue(form.isFinishing());

        // The list's header shows the new caption only after it resumes.
        third.pause().resume();
        assertEquals("Shelf", text(third.get(), R.id.txvHdrName));
        // The add form labels its name field with the same caption.
        assertEquals("Shelf", text(add(third, "Top"), R.id.txvName));
        // Child 2 of menu group 1 is type 2's menu entry; it shows Shelf while type 0's list below
        // keeps its default.
        assertEquals("Shelf", text(groups(menu).getExpandableListAdapter().getChildView(1, 2, false, null, groups(menu)), R.id.txvChild));
        assertEquals(menu.getString(R.string.transaciton_type), text(openList(menu, 0).get(), R.id.txvHdrName));

        ActTransCategory details = openCountDetails(menu);
        // On the count details, combo 3's label takes the new caption and combo 2's keeps branch.
        assertEquals("Shelf", text(details, R.id.txvCategory3));
        assertEquals(menu.getString(R.string.branch), text(details, R.id.txvCategory2));
        assertEquals("Shelf", text(openPicker(details, R.id.cmbCategory3).get(), R.id.txvHdrFieldName));

        // A freshly started menu reads the caption back, so it was stored, not only held by the
        // running screens.
        ActMenu second = AppFixture.startMenu().get(); // the app started again keeps it
        assertEquals("Shelf", text(groups(second).getExpandableListAdapter().getChildView(1, 2, false, null, groups(second)), R.id.txvChild));
    }

    @Test
    public void deletingACategoryTakesItOffTheSavedCounts() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActivityController<ActCategoryList> list = openList(menu, 0);
        add(list, "Alpha");

        // Child 0 of group 0 opens a count; a line is added because saving an empty count is
        // refused.
        ActTrans count = AppFixture.openMenuChild(menu, 0, 0, ActTrans.class).get();
        AppFixture.addLine(count, "111", "2", null);
        AppFixture.click(count, R.id.btnTransactionInfo);
        // The one-element array receives the intent that started the details screen, which
        // returnResult needs to hand the answer back.
        Intent[] detailsStart = new Intent[1];
        ActTransCategory details = AppFixture.startNextForResult(count, ActTransCategory.class, detailsStart);
        AppFixture.pickCategory(details, R.id.cmbCategory1, "Alpha");
        // Clicking btnAktivasyonunuYap sets the details screen's result, the picked category
        // included.
        AppFixture.click(details, R.id.btnAktivasyonunuYap);
        AppFixture.returnResult(count, details, detailsStart[0]);
        AppFixture.click(count, R.id.btnSave);
        // One saved count refers to a category in slot 1 before the delete.
        assertEquals(Arrays.asList("1"), AppFixture.query(menu, COUNTS_WITH_CATEGORY1));

        AppFixture.click(list.get(), R.id.btnDelete);
        answer(menu.getString(R.string.delete_this_record_qm), AlertDialog.BUTTON_POSITIVE);
        // After it none does, so deleting a category clears it from counts that used it instead of
        // leaving its id there.
        assertEquals(Arrays.asList("0"), AppFixture.query(menu, COUNTS_WITH_CATEGORY1));
    }

    // ---- job 12

    @Test
    public void aCategoryAddedAndChosenInThePickerComesBackToTheCombo() throws Exception {
        ActMenu menu = AppFixture.startAndAcceptLicence();
        ActTransCategory details = openCountDetails(menu);
        // Combo 3 offers type 2's categories.
        AskComboBoxId combo = details.findViewById(R.id.cmbCategory3);
        combo.findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        // The picker is started for a result; its intent is kept so the answer can be returned to
        // the details screen.
        IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        ActivityController<ActSpinner> picker = Robolectric.buildActivity(ActSpinner.class, started.intent).setup();
        // The picker's header is the combo's caption, here type 2's default.
        assertEquals(menu.getString(R.string.storage), text(picker.get(), R.id.txvHdrFieldName));

        // Select with no row chosen is refused with a message and keeps the picker open.
        AppFixture.click(picker.get(), R.id.btnSelect);
        assertEquals(menu.getString(R.string.select_an_item), AppFixture.message());
        assertFalse(picker.get().isFinishing());

        add(picker, "Depot");
        add(picker, "Annex");
        // Depot then Annex come back sorted, so Depot sits at position 1.
        assertEquals(Arrays.asList("Annex", "Depot"), rows(picker.get(), R.id.lstSpinner, R.id.txvValue));
        ListView shown = picker.get().findViewById(R.id.lstSpinner);
        // Clicking row 1's view chooses Depot; idle runs before Select so the choice is in place.
        shown.getAdapter().getView(1, null, shown).performClick();
        AppFixture.idle();
        AppFixture.click(picker.get(), R.id.btnSelect);
        AppFixture.returnResult(details, picker.get(), started.intent);
        // The returned pick fills the combo's text.
        assertEquals("Depot", combo.getTextStr());

        AppFixture.click(details, R.id.btnAktivasyonunuYap);
        Intent result = shadowOf(details).getResultIntent();
        // The result carries combo 3's id and name under keys ending in 3; untouched combo 1
        // reports 0, while -1 would mean the extra was missing.
        assertEquals(combo.getItemId(), result.getLongExtra("EXTRA_CATEGORY_ID3", -1));
        // A positive id rules out the combo still being empty, whose id is 0.
        assertTrue(combo.getItemId() > 0);
        assertEquals("Depot", result.getStringExtra("EXTRA_CATEGORY_NAME3"));
        assertEquals(0L, result.getLongExtra("EXTRA_CATEGORY_ID1", -1));

        // Clearing resets both the id to 0 and the text to empty.
        combo.findViewById(R.id.btnClear_AskComboBoxId).performClick();
        assertEquals(0L, combo.getItemId());
        assertEquals("", combo.getTextStr());
    }

    // ---- helpers: the user's steps

    private static final String COUNTS_WITH_CATEGORY1 = "SELECT COUNT(*) FROM trans WHERE categoryId1>0";

    private static ExpandableListView groups(ActMenu menu) {
        return menu.findViewById(R.id.elvMenu);
    }

    /**
     * category is the child position in menu group 1, which is also the category type.
     */
    private static ActivityController<ActCategoryList> openList(ActMenu menu, int category) {
        return AppFixture.openMenuChild(menu, 1, category, ActCategoryList.class);
    }

    /** Add on a category list or the picker: types the name in the form that opens and saves it. */
    private static ActCategory add(ActivityController<? extends Activity> list, String name) {
        AppFixture.click(list.get(), R.id.btnAdd);
        ActCategory form = AppFixture.startNext(list.get(), ActCategory.class);
        save(form, name);
        // The resume reloads the list so the new row can be read; the form is returned so callers
        // can check whether it finished or read its labels.
        list.pause().resume();
        return form;
    }

    /**
     * Sets the name and presses save; the outcome is left to the caller to check.
     */
    private static void save(ActCategory form, String name) {
        ((TextView) form.findViewById(R.id.edtName)).setText(name);
        AppFixture.click(form, R.id.btnSave);
    }

    /**
     * The starting intent is not kept, since callers of this helper never return a result to the
     * count.
     */
    private static ActTransCategory openCountDetails(ActMenu menu) {
        ActTrans count = AppFixture.openMenuChild(menu, 0, 0, ActTrans.class).get();
        AppFixture.click(count, R.id.btnTransactionInfo);
        return AppFixture.startNextForResult(count, ActTransCategory.class, new Intent[1]);
    }

    private static ActivityController<ActSpinner> openPicker(Activity form, int comboId) {
        form.findViewById(comboId).findViewById(R.id.btnOpenList_AskComboBoxId).performClick();
        // The picker is built from the intent the combo's list button started for a result.
        return Robolectric.buildActivity(ActSpinner.class, shadowOf(form).getNextStartedActivityForResult().intent).setup();
    }

    /**
     * The question is checked before a button is pressed, so an unexpected dialog fails the test
     * rather than being answered.
     */
    private static void answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        AppFixture.idle();
    }
}
