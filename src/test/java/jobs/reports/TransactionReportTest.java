/*
 * Checks the transaction report, the first child of the Reports group, against the three counts of
 * startWithCounts. Each check sets fields on the filter screen and then presses list for a new
 * report, so its rows and footer reflect the filters at that moment. The counts helper reduces a
 * report to its transaction numbers, which the date and range tests compare as list text.
 */
package jobs.reports;

import static jobs.reports.ReportScreens.*;
import static org.junit.Assert.assertEquals;

import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import activity.report.ActRprTrans;
import activity.report.ActRprTransCon;
import support.AppFixture;
import ui.AskComboBoxId;
import ui.AskComboDate;

/** Job 13: menu > Reports > transaction report, its filters and the counts they give. */
@RunWith(RobolectricTestRunner.class)
public class TransactionReportTest {
    private static final int[] CELLS = {R.id.txvTransNo, R.id.txvTotalQuan, R.id.txvTotal, R.id.txvCategory1, R.id.txvNote};
    private static final int[] FOOTER = {R.id.txvFtrTotalQuan, R.id.txvFtrTotal};

    private ActRprTransCon filters;

    @Test
    public void transactionReportListsMatchingCountsWithTotals() throws Exception {
        filters = openReport(startWithCounts(), 0, ActRprTransCon.class);
        ActRprTrans report = report();
        // Each row is one count: A is 5.00 | 9.00, B is 2.00 | 3.00 with no first category, and C
        // is 5.00 | 16.00.
        assertEquals(Arrays.asList("1 | 5.00 | 9.00 | Shop | a", "2 | 2.00 | 3.00 |  | b", "3 | 5.00 | 16.00 | Shop | c"),
                rows(report, CELLS));
        assertEquals("12.00 | 28.00", AppFixture.text(report, FOOTER));

        pickDate(filters, R.id.cmbStartDate, 2024, 1, 5);
        pickDate(filters, R.id.cmbEndDate, 2024, 1, 20); // B is on the 20th at 16:00
        report = report();
        assertEquals(Arrays.asList("1 | 5.00 | 9.00 | Shop | a", "2 | 2.00 | 3.00 |  | b"), rows(report, CELLS));
        assertEquals("7.00 | 12.00", AppFixture.text(report, FOOTER));

        AppFixture.click(filters, R.id.btnClearAll);
        AppFixture.pickCategory(filters, R.id.cmbCategory1, "Shop");
        report = report();
        assertEquals(Arrays.asList("1 | 5.00 | 9.00 | Shop | a", "3 | 5.00 | 16.00 | Shop | c"), rows(report, CELLS));
        assertEquals("10.00 | 25.00", AppFixture.text(report, FOOTER));

        type(filters, R.id.edtNote, "c");
        type(filters, R.id.edtEndTotal, "20");
        AppFixture.click(filters, R.id.btnClearAll);
        // After clearing, the category is id 0, the date and note are empty, and the end total
        // reads 0.00. The three rows that follow show that this cleared end total does not bound
        // the report.
        assertEquals(0, ((AskComboBoxId) filters.findViewById(R.id.cmbCategory1)).getItemId());
        assertEquals("", ((AskComboDate) filters.findViewById(R.id.cmbStartDate)).getDate());
        assertEquals(" | 0.00", AppFixture.text(filters, R.id.edtNote, R.id.edtEndTotal));
        assertEquals(3, rows(report(), CELLS).size());
    }

    /** The date bounds take whole days, a time makes a bound exact to the minute, times alone a window. */
    @Test
    public void dateAndTimeBoundsSelectTheirCounts() throws Exception {
        filters = openReport(startWithCounts(), 0, ActRprTransCon.class);
        pickDate(filters, R.id.cmbStartDate, 2024, 1, 20);
        // A start date of January 20 takes the whole day, so B at 16:00 and C both remain.
        assertEquals("[2, 3]", counts());
        AppFixture.click(filters, R.id.btnClearAll);
        pickDate(filters, R.id.cmbEndDate, 2024, 1, 20);
        assertEquals("[1, 2]", counts());
        pickTime(filters, R.id.cmbEndTime, 12, 0);
        // An end date with an end time is exact to January 20 at 12:00, which drops B at 16:00.
        assertEquals("[1]", counts());
        AppFixture.click(filters, R.id.btnClearAll);
        pickDate(filters, R.id.cmbStartDate, 2024, 1, 5);
        pickTime(filters, R.id.cmbStartTime, 10, 30);
        // Starting from January 5 at 10:30 leaves out A at 10:00.
        assertEquals("[2, 3]", counts());
        pickTime(filters, R.id.cmbEndTime, 12, 0);
        assertEquals("[3]", counts()); // one date with both times: that window on the days from it
        pickDate(filters, R.id.cmbEndDate, 2024, 2, 7);
        assertEquals("[2, 3]", counts()); // both dates with both times: exact ends
        AppFixture.click(filters, R.id.btnClearAll);
        pickTime(filters, R.id.cmbStartTime, 10, 30);
        pickTime(filters, R.id.cmbEndTime, 15, 0);
        // With no dates, 10:30 to 15:00 applies on every day: A at 10:00 and B at 16:00 fall
        // outside, and C at 11:00 falls inside.
        assertEquals("[3]", counts());
    }

    /** The note, sixth category, quantity and total filters each reach their own column. */
    @Test
    public void noteCategoryAndRangeFiltersReachTheirColumns() throws Exception {
        filters = openReport(startWithCounts(), 0, ActRprTransCon.class);
        type(filters, R.id.edtNote, "b");
        assertEquals("[2]", counts());
        AppFixture.click(filters, R.id.btnClearAll);
        AppFixture.pickCategory(filters, R.id.cmbCategory6, "Ann");
        assertEquals("[2]", counts());
        AppFixture.click(filters, R.id.btnClearAll);
        type(filters, R.id.edtStartTotal, "5");
        type(filters, R.id.edtEndTotal, "10");
        // Totals of 9, 3 and 16 against 5 to 10 leave only A.
        assertEquals("[1]", counts());
        AppFixture.click(filters, R.id.btnClearAll);
        type(filters, R.id.edtStartSumQuan, "3");
        // A and C both have quantity 5 and B has 2, so the start of 3 keeps A and C; adding an end
        // of 4 then excludes every count.
        assertEquals("[1, 3]", counts());
        type(filters, R.id.edtEndSumQuan, "4");
        assertEquals("[]", counts());
    }

    private ActRprTrans report() {
        // Presses list on each call, so each call gives a report built from the current filters.
        return list(filters, ActRprTrans.class);
    }

    private String counts() {
        List<String> numbers = rows(report(), R.id.txvTransNo);
        return numbers.toString();
    }
}
