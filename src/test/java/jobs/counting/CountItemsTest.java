/*
 * Drives the count screen through the CountScreen helper: lines added by typed or scanned barcode,
 * plus and minus, editing price and description, removal, required fields, the ad check, kept
 * state and pages. Each line reads as barcode, quantity, price and total with two decimals, then
 * any description; the footer reads total quantity and total amount, so each assertion checks a
 * line and its sums together.
 */
package jobs.counting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Arrays;

import activity.ActTransItemEdit;
import activity.card.ActTrans;
import support.AppFixture;

/** Job 4: counting items into the count screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class CountItemsTest {

    @Test
    public void linesFollowAddScanPlusMinusEditAndRemove() throws Exception {
        CountScreen screen = CountScreen.open(true);
        screen.add("111", "3", null);
        // The quantity typed before the scan, 2, is the one the scanned barcode 222 gets.
        screen.field(R.id.edtQuan).setText("2");
        screen.press(R.id.btnScanBarcode); // no scanner app here: zxing offers one; a scanner's answer:
        assertEquals("Install Barcode Scanner?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The scanner's answer is delivered as a result with the library's request code and the
        // SCAN_RESULT extra.
        screen.trans.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        AppFixture.idle();
        // New lines go on top, so 222 comes first; the footer's 5.00 is 2 + 3.
        assertEquals(Arrays.asList("222 2.00 0.00 0.00", "111 3.00 0.00 0.00"), screen.lines());
        assertEquals("5.00 0.00", screen.footer());

        screen.tap("222");
        screen.press(R.id.btnIncreaseQuan);
        screen.press(R.id.btnIncreaseQuan);
        screen.press(R.id.btnDecreaseQuan);
        // With 222 selected, two pluses and one minus give 2 + 2 - 1 = 3.
        assertEquals("222 3.00 0.00 0.00", screen.lines().get(0));

        screen.edit(null, "2.5", "bolts"); // the quantity shown there is the line's
        // Price 2.50 times quantity 3.00 gives 7.50; the footer is 3 + 3 = 6.00 and 7.50.
        assertEquals(Arrays.asList("222 3.00 2.50 7.50 bolts", "111 3.00 0.00 0.00"), screen.lines());
        assertEquals("6.00 7.50", screen.footer());

        screen.tap("111");
        screen.press(R.id.btnRemoveProduct);
        assertEquals(Arrays.asList("222 3.00 2.50 7.50 bolts"), screen.lines());
        // Removing 111 leaves 3.00; the amount stays 7.50, since 111 had no price.
        assertEquals("3.00 7.50", screen.footer());
    }

    @Test
    public void quantityRules() throws Exception {
        CountScreen screen = CountScreen.open(true);
        // a typed quantity of 0 counts 1; the same barcode again adds to its line
        screen.add("111", "0", null);
        screen.add("111", "2.5", "4");
        // The 0 counted as 1, then 2.5 was added: 1 + 2.5 = 3.50, and price 4 gives 14.00.
        assertEquals(Arrays.asList("111 3.50 4.00 14.00"), screen.lines());
        // minus never takes a line to zero
        screen.add("222", "1", null);
        screen.press(R.id.btnDecreaseQuan);
        // 222, at 1, stays at 1 after minus.
        assertEquals("222 1.00 0.00 0.00", screen.lines().get(0));
        // an edit to quantity 0 is refused there
        ActTransItemEdit edit = screen.edit("0", null, "");
        assertEquals("Quantity is zero.", AppFixture.message());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void emptyInputsAndRequiredFieldsGetTheirMessages() throws Exception {
        CountScreen screen = CountScreen.open(true);
        // With no lines, each of these buttons gives the same message.
        for (int button : new int[] {R.id.btnEditItem, R.id.btnRemoveProduct, R.id.btnIncreaseQuan, R.id.btnSave}) {
            screen.press(button);
            assertEquals("There is no product.", AppFixture.message());
        }
        // A barcode of one space counts as blank.
        screen.add(" ", "1", null);
        assertEquals("The Barcode field is blank.", AppFixture.message());

        // price, then description, set as required in the screen's menu
        AppFixture.clickOption(screen.trans, R.id.optMenuPriceMandatory);
        AppFixture.clickOption(screen.trans, R.id.optMenuDescriptionMandatory);
        // With the price required, 0 counts as none.
        screen.add("111", "1", "0");
        assertEquals("Entering the price is mandatory.", AppFixture.message());
        screen.add("111", "1", "2");
        assertEquals("Entering the description is mandatory.", AppFixture.message());
        screen.field(R.id.edtDescription).setText("nuts");
        // The barcode, quantity and price typed before the refusal are still in the fields, so
        // re-adding needs only the description.
        screen.press(R.id.btnAddToBasketByEdtBarcode);
        assertEquals(Arrays.asList("111 1.00 2.00 2.00 nuts"), screen.lines());
    }

    @Test
    public void withoutAnAdNothingIsAddedAndAdFreeIsOffered() throws Exception {
        CountScreen screen = CountScreen.open(false);
        screen.add("111", "1", null);
        assertEquals("Buy ad-free?", AppFixture.message());
        // The refused add leaves the count empty.
        assertEquals(0, screen.lines().size());
    }

    @Test
    public void typedFieldsStayWhenTheUserLeavesAndComesBack() throws Exception {
        ActivityController<ActTrans> shown = AppFixture.openMenuChild(AppFixture.startAndAcceptLicence(), 0, 0, ActTrans.class);
        AppFixture.field(shown.get(), R.id.edtBarcode).setText("half-typed");
        // Saving and restoring instance state along the way is what the half-typed barcode must
        // survive.
        shown.pause().stop().saveInstanceState(new Bundle()).restart().start().resume(); // home, then back
        assertEquals("half-typed", AppFixture.text(shown.get(), R.id.edtBarcode));
    }

    @Test
    public void pagesKeepTheirOwnLinesAndFields() throws Exception {
        CountScreen screen = CountScreen.open(true);
        screen.add("111", "3", null);
        screen.field(R.id.edtBarcode).setText("half-typed");
        screen.press(R.id.btnNextPage);
        // Next from the only page opens a second, empty one; the title counts two pages.
        assertTrue(screen.trans.getTitle().toString().endsWith("(Page 2/2)"));
        assertEquals(0, screen.lines().size());
        screen.add("999", "7", null);
        screen.field(R.id.edtQuan).setText("4");

        screen.press(R.id.btnPreviousPage);
        assertTrue(screen.trans.getTitle().toString().endsWith("(Page 1/2)"));
        assertEquals(Arrays.asList("111 3.00 0.00 0.00"), screen.lines());
        assertEquals("half-typed", screen.field(R.id.edtBarcode).getText().toString());
        // Page 1 kept its line, half-typed barcode and footer: 3.00, not 3 + 7.
        assertEquals("3.00 0.00", screen.footer());

        screen.press(R.id.btnNextPage);
        assertEquals(Arrays.asList("999 7.00 0.00 0.00"), screen.lines());
        // Page 2 kept its own line and the quantity typed there, shown as 4.00.
        assertEquals("4.00", screen.field(R.id.edtQuan).getText().toString());
    }
}
