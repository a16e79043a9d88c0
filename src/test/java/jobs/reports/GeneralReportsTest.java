/*
 * Runs each of the four general reports against the three counts from startWithCounts. Each
 * report's rows and footer sums are checked three ways: with no filter, with a January 5 to 20
 * date range, and with category Shop only. Each test opens the shared filter screen from the
 * Reports group, sets fields on it, then presses list for a fresh report screen. Every assertion
 * therefore reads a report built from the filters as they stand at that moment. Rows are compared
 * as strings whose cells are joined by " | " in the order of the cell id arrays.
 */
package jobs.reports;

import static jobs.reports.ReportScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;
import java.util.List;

import activity.ActMenu;
import activity.report.ActRprDailyTransTotal;
import activity.report.ActRprGeneralCon1;
import activity.report.ActRprMonthlyTransTotal;
import activity.report.ActRprMostTradedProduct;
import activity.report.ActRprProductTrans;
import support.AppFixture;

/**
 * Jobs 14-17: the product, daily, monthly and most traded reports, each opened from the Reports
 * group through the shared filter screen, with no filter, January and the Shop category.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralReportsTest {
    /**
     * Cell ids for each report, in the order their texts are joined into a row string; SUMS is the
     * footer shared by the three summing reports.
     */
    private static final int[] PRODUCT = {R.id.txvTransNo, R.id.txvBarcode, R.id.txvQuan, R.id.txvRowTotal, R.id.txvCategory1, R.id.txvNote};
    private static final int[] DAILY = {R.id.txvDate, R.id.txvSumQuan, R.id.txvSumTotal};
    private static final int[] MONTHLY = {R.id.txvMonthNameYear, R.id.txvSumQuan, R.id.txvSumTotal};
    private static final int[] TRADED = {R.id.txvBarcode, R.id.txvSumQuan, R.id.txvSumTotal};
    private static final int[] SUMS = {R.id.txvFtrSumQuan, R.id.txvFtrSumTotal};

    /**
     * Set by each test from startWithCounts, so no counts carry over from one test to another.
     */
    private ActMenu menu;

    @Test
    public void productReportListsEachCountedLine() throws Exception {
        // Fixture lines: A holds 111 at 2 x 1.5 = 3.00 and 222 at 3 x 2 = 6.00, and B holds 111 at
        // 3.00. C holds 111 at 4 x 1.5 = 6.00 and 333 at 1 x 10 = 10.00. The footers are 12.00 |
        // 28.00 for all, 7.00 | 12.00 for A and B, and 10.00 | 25.00 for A and C.
        check(1, "Product report", ActRprProductTrans.class, PRODUCT, new int[]{R.id.txvFtrQuan, R.id.txvFtrRowTotal},
                "[1 | 111 | 2.00 | 3.00 | Shop | a, 1 | 222 | 3.00 | 6.00 | Shop | a, 2 | 111 | 2.00 | 3.00 |  | b,"
                        + " 3 | 111 | 4.00 | 6.00 | Shop | c, 3 | 333 | 1.00 | 10.00 | Shop | c] 12.00 | 28.00",
                "[1 | 111 | 2.00 | 3.00 | Shop | a, 1 | 222 | 3.00 | 6.00 | Shop | a, 2 | 111 | 2.00 | 3.00 |  | b] 7.00 | 12.00",
                "[1 | 111 | 2.00 | 3.00 | Shop | a, 1 | 222 | 3.00 | 6.00 | Shop | a, 3 | 111 | 4.00 | 6.00 | Shop | c,"
                        + " 3 | 333 | 1.00 | 10.00 | Shop | c] 10.00 | 25.00");
    }

    @Test
    public void dailyTotalsSumEachDay() throws Exception {
        // A's two lines merge into one day with quantity 5 and total 9.00, and C's two lines into
        // 5 and 16.00.
        check(2, "Daily transaction total", ActRprDailyTransTotal.class, DAILY, SUMS,
                "[1/5/24 | 5.00 | 9.00, 1/20/24 | 2.00 | 3.00, 2/7/24 | 5.00 | 16.00] 12.00 | 28.00",
                "[1/5/24 | 5.00 | 9.00, 1/20/24 | 2.00 | 3.00] 7.00 | 12.00",
                "[1/5/24 | 5.00 | 9.00, 2/7/24 | 5.00 | 16.00] 10.00 | 25.00");
    }

    @Test
    public void monthlyTotalsSumEachMonth() throws Exception {
        // January holds A and B, so 5 + 2 = 7 and 9 + 3 = 12. With Shop only, January keeps just
        // A's 5 and 9.
        check(3, "Monthly transaction total", ActRprMonthlyTransTotal.class, MONTHLY, SUMS,
                "[01/2024 | 7.00 | 12.00, 02/2024 | 5.00 | 16.00] 12.00 | 28.00",
                "[01/2024 | 7.00 | 12.00] 7.00 | 12.00",
                "[01/2024 | 5.00 | 9.00, 02/2024 | 5.00 | 16.00] 10.00 | 25.00");
    }

    /** Line totals are summed per barcode (not the count's total once per line), most first. */
    @Test
    public void mostTradedProductsSumEachBarcodeMostFirst() throws Exception {
        // 111 leads with 2 + 2 + 4 = 8, even though 333 has the larger total of 10.00, so the
        // order follows quantity.
        check(4, "The most traded products", ActRprMostTradedProduct.class, TRADED, SUMS,
                "[111 | 8.00 | 12.00, 222 | 3.00 | 6.00, 333 | 1.00 | 10.00] 12.00 | 28.00",
                "[111 | 4.00 | 6.00, 222 | 3.00 | 6.00] 7.00 | 12.00",
                "[111 | 6.00 | 9.00, 222 | 3.00 | 6.00, 333 | 1.00 | 10.00] 10.00 | 25.00");
    }

    /**
     * Filters on the lines (barcode, category, note, price, date and time) and on the sums
     * (quantity, total) each reach their column, in the phase of their report.
     */
    @Test
    public void filtersReachTheirColumnsInEachReport() throws Exception {
        menu = startWithCounts();
        ActRprGeneralCon1 filters = openReport(menu, 2, ActRprGeneralCon1.class);
        // Barcode 111 together with category 6 Ann leaves only B's line, dated January 20.
        scan(filters, "111");
        AppFixture.pickCategory(filters, R.id.cmbCategory6, "Ann");
        assertEquals("[1/20/24 | 2.00 | 3.00]", rows(list(filters, ActRprDailyTransTotal.class), DAILY).toString());

        filters = openReport(menu, 3, ActRprGeneralCon1.class);
        // A start price of 2 keeps lines priced 2 and above: 222 at 2 in January and 333 at 10 in
        // February. The bound therefore includes its own value.
        type(filters, R.id.edtStartPrice, "2");
        assertEquals("[01/2024 | 3.00 | 6.00, 02/2024 | 1.00 | 10.00]", rows(list(filters, ActRprMonthlyTransTotal.class), MONTHLY).toString());
        // The start total applies to each month's sum: January's 6.00 is below 8 and drops out,
        // while February's 10.00 stays.
        type(filters, R.id.edtStartTotal, "8");
        assertEquals("[02/2024 | 1.00 | 10.00]", rows(list(filters, ActRprMonthlyTransTotal.class), MONTHLY).toString());

        filters = openReport(menu, 4, ActRprGeneralCon1.class);
        // A start date with a start time makes an exact bound from January 5 at 10:30. That drops
        // A at 10:00 and leaves 111 from B and C (2 + 4 = 6, 3 + 6 = 9) and 333 from C.
        pickDate(filters, R.id.cmbStartDate, 2024, 1, 5);
        pickTime(filters, R.id.cmbStartTime, 10, 30);
        assertEquals("[111 | 6.00 | 9.00, 333 | 1.00 | 10.00]", rows(list(filters, ActRprMostTradedProduct.class), TRADED).toString());
        // The start quantity applies to each barcode's sum, so 333, with 1, drops out.
        type(filters, R.id.edtStartQuan, "2");
        assertEquals("[111 | 6.00 | 9.00]", rows(list(filters, ActRprMostTradedProduct.class), TRADED).toString());

        filters = openReport(menu, 1, ActRprGeneralCon1.class);
        // Note c picks count C, and an end quantity of 3 then drops its 111 line of 4 and keeps
        // 333 of 1.
        type(filters, R.id.edtNote, "c");
        type(filters, R.id.edtEndQuan, "3");
        assertEquals("[3 | 333 | 1.00 | 10.00 | Shop | c]", rows(list(filters, ActRprProductTrans.class), PRODUCT).toString());
    }

    /** A note with a dollar sign or quotes filters the daily report as any other note. */
    @Test
    public void aNoteWithADollarSignOrQuotesFiltersTheDailyReport() throws Exception {
        menu = startWithCounts();
        // A fourth count, one line of 111 at 1 x 2, whose note holds an apostrophe, a double
        // quote, a comma and a dollar sign.
        AppFixture.saveCount(menu, 0, 0, "Bob's 2\" pipe, paid $1", "111", 1, 2);
        ActRprGeneralCon1 filters = openReport(menu, 2, ActRprGeneralCon1.class);
        type(filters, R.id.edtNote, "Bob's 2\" pipe, paid $1");
        // The footer sums that one count alone, 1.00 and 2.00, so the full note matched it and
        // none of the fixture counts.
        assertEquals("1.00 | 2.00", AppFixture.text(list(filters, ActRprDailyTransTotal.class), SUMS));
    }

    /**
     * Drives one report through its three cases: all counts, then the January 5 to 20 range, then
     * Shop after the dates are cleared.
     */
    private void check(int child, String title, Class<? extends Activity> kind, int[] cells, int[] footer,
                       String all, String january, String shopOnly) throws Exception {
        menu = startWithCounts();
        ActRprGeneralCon1 filters = openReport(menu, child, ActRprGeneralCon1.class);
        assertEquals(title, filters.getTitle().toString());
        assertEquals(all, shown(list(filters, kind), cells, footer));
        pickDate(filters, R.id.cmbStartDate, 2024, 1, 5);
        pickDate(filters, R.id.cmbEndDate, 2024, 1, 20); // B is on the 20th at 16:00
        assertEquals(january, shown(list(filters, kind), cells, footer));
        // Clearing first removes the date range, so the Shop case covers both A and C.
        AppFixture.click(filters, R.id.btnClearAll);
        AppFixture.pickCategory(filters, R.id.cmbCategory1, "Shop");
        assertEquals(shopOnly, shown(list(filters, kind), cells, footer));
    }

    private static String shown(Activity report, int[] cells, int[] footer) {
        List<String> rows = rows(report, cells);
        if (report instanceof ActRprProductTrans) {
            Collections.sort(rows); // lines of one count share its date, the sort key
        }
        // The footer texts follow the row list after one space, in the form of the expected
        // strings.
        return rows + " " + AppFixture.text(report, footer);
    }

    /** A scanner app answers the scan button with the code. */
    private static void scan(ActRprGeneralCon1 filters, String code) {
        // The resolve info makes the SCAN intent resolve to a scanner activity, so the scan button
        // can start it for a result.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(filters.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        AppFixture.click(filters, R.id.btnScanBarcode);
        IntentForResult started = shadowOf(filters).getNextStartedActivityForResult();
        // This request code is the one the filter screen's result handling answers to.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        // The returned SCAN_RESULT extra is what fills the barcode field checked next.
        shadowOf(filters).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        assertEquals(code, AppFixture.text(filters, R.id.edtBarcode));
    }
}
