/*
 * Base class for report filter screens. It finds the filter container and the list and clear
 * buttons, provides an options menu, and packs filter conditions into an intent for a report list
 * screen. putFilterExtra stores each condition as three extras that share one index: a SQL
 * fragment, its argument and a phase tag, with the index taken from extraCount.
 * ListListener.onClick creates the intent and resets that counter, so subclasses call it before
 * adding conditions and call startActivity last. The inputs under the filter container are saved
 * and restored with the instance state, and ClearAllListener resets them.
 */
package activity.report.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.query.DateTimeColumn;
import other.AppUtils;
import ui.AskCheckBox;
import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskNumEditDouble;

public abstract class ReportFilterActivity extends BaseActivity {
    /**
     * Root of all filter inputs. clearFields and the save and restore helpers all start from here.
     */
    private ViewGroup filterLayout;
    protected AskImageButton listButton;
    protected AskImageButton clearAllButton;
    /**
     * Index of the next free extra slot. Every putFilterExtra call shares it, and it is reset to 0
     * on each list press.
     */
    protected int extraCount = 0;
    /**
     * Subclasses set these so the options menu can run the same actions as the on-screen buttons.
     * While a field is null, its menu entry does nothing.
     */
    public ClearAllListener clearAllListener = null;
    public ListListener listListener = null;

    /**
     * Resets the inputs under v, depth first. Composite widgets are matched by exact class, so a
     * subclass of one of them is not reset directly but searched for children. Plain views use
     * instanceof, checked in the order shown, and the first matching type wins. Number fields
     * become 0.0, checkboxes become checked, text fields become empty, and category pickers get id
     * 0.
     */
    private void clearFields(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ViewGroup) {
                ViewGroup current = (ViewGroup) v.getChildAt(i);
                if (current.getClass() == AskComboBoxId.class) {
                    ((AskComboBoxId) current).setItemId(0);

                } else if (current.getClass() == AskClearableEditText.class) {
                    ((AskClearableEditText) current).setText("");

                } else if (current.getClass() == AskComboDate.class) {
                    ((AskComboDate) current).triggerClear();

                } else if (current.getClass() == AskComboTime.class) {
                    ((AskComboTime) current).triggerClear();

                } else {
                    clearFields(current);
                }

            } else {
                if (v.getChildAt(i) instanceof AskNumEditDouble) {
                    ((AskNumEditDouble) v.getChildAt(i)).setValue(0.0);
                } else if (v.getChildAt(i) instanceof AskCheckBox) {
                    ((AskCheckBox) v.getChildAt(i)).setChecked(true);
                } else if (v.getChildAt(i) instanceof AskEditText) {
                    ((AskEditText) v.getChildAt(i)).setText("");
                }
            }
        }
    }

    // Stores one filter condition as numbered label/value/phase extras.
    protected void putFilterExtra(Intent intent, ViewPhase expectedPhase, String keyStr, String valueStr) {
        // For example, the third condition (extraCount 2) is stored under L2, V2 and T2, and the
        // tag holds the phase ordinal, which is 0 for AfterCreateView. There are only 21 slots, so
        // a 22nd condition on one intent would index past the enum arrays and throw.
        intent.putExtra(LabelKey.values()[this.extraCount].toString(), keyStr);
        intent.putExtra(ValueKey.values()[this.extraCount].toString(), valueStr);
        intent.putExtra(TagKey.values()[this.extraCount].toString(), expectedPhase.ordinal());
        this.extraCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must set their content view before calling this, since these lookups read the
        // loaded layout.
        this.filterLayout = (RelativeLayout) findViewById(R.id.layReportCon);
        this.listButton = (AskImageButton) findViewById(R.id.btnList);
        this.clearAllButton = (AskImageButton) findViewById(R.id.btnClearAll);
        this.menuButton.setOnClickListener(this.menuKeyListener = new ShowMenuListener());
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // filterLayout is already set here, because onCreate runs before any state restore.
        AppUtils.restoreInputState(this.filterLayout, state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.saveInputState(this.filterLayout, outState);
    }

    public class ClearAllListener implements OnClickListener {

        protected ClearAllListener() {
        }

        @Override
        public void onClick(View v) {
            ReportFilterActivity.this.clearFields(ReportFilterActivity.this.filterLayout);
            AppUtils.showShortToastRes(ReportFilterActivity.this.self, R.string.reset_all_filters);
        }
    }

    /**
     * Closes the pending menu dialog before any action. Clear all falls through into the back case
     * after clearing, so it ends without doing anything else. List runs the list listener when one
     * is set.
     */
    private class MenuItemListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            ReportFilterActivity.this.getPendingDialog().dismiss();
            switch (v.getId()) {
                case R.id.optClearAll:
                    if (ReportFilterActivity.this.clearAllListener != null) {
                        // Passes null as the view. The listener bodies shown here never read it.
                        ReportFilterActivity.this.clearAllListener.onClick(null);
                    }
                case R.id.optBack:
                    return;
                case R.id.optList:
                    if (ReportFilterActivity.this.listListener != null) {
                        ReportFilterActivity.this.listListener.onClick(null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public class ListListener implements OnClickListener {
        private Intent intent;
        private Class<?> activityClass;

        public ListListener(Class<?> activityClass) {
            this.activityClass = activityClass;
        }

        /**
         * Stays null until the first onClick, so callers read it only after calling super.onClick.
         */
        public Intent getListIntent() {
            return this.intent;
        }

        public void startActivity() {
            ReportFilterActivity.this.self.startActivity(this.intent);
        }

        @Override
        public void onClick(View v) {
            this.intent = new Intent(ReportFilterActivity.this.self, this.activityClass);
            ReportFilterActivity.this.extraCount = 0;
        }
    }

    /**
     * Tags each condition with the phase in which the list screen applies it. Both sides compare
     * ordinals, so reordering the constants changes what stored tags mean.
     */
    public enum ViewPhase {
        AfterCreateView, BeforeCreateView1;

        @Override
        public String toString() {
            return "CG" + ordinal();
        }
    }

    protected class ShowMenuListener implements OnClickListener {

        protected ShowMenuListener() {
        }

        @Override
        public void onClick(View v) {
            // The dialog is rebuilt each time the menu opens. Any dialog the base activity tracks
            // is dismissed before the new one is stored as pending, and MenuItemListener later
            // closes that stored dialog.
            View menuView = ReportFilterActivity.this.getLayoutInflater().inflate(R.layout.menu_reports_con, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReportFilterActivity.this.self);
            dialogBuilder.setView(menuView);
            dialogBuilder.setTitle(R.string.report);
            OnClickListener itemListener = new MenuItemListener();
            menuView.findViewById(R.id.optBack).setOnClickListener(itemListener);
            menuView.findViewById(R.id.optClearAll).setOnClickListener(itemListener);
            menuView.findViewById(R.id.optList).setOnClickListener(itemListener);
            dialogBuilder.setInverseBackgroundForced(true);
            ReportFilterActivity.this.dismissDialog();
            ReportFilterActivity.this.setPendingDialog(dialogBuilder.create());
            ReportFilterActivity.this.getPendingDialog().show();
        }
    }

    public class DateRangeFilter {
        private Intent intent;
        private DateTimeColumn dateTimeColumn;
        private AskComboDate startDate;
        private AskComboDate endDate;
        private AskComboTime startTime;
        private AskComboTime endTime;

        public DateRangeFilter(Intent intent, DateTimeColumn dateTimeColumn, AskComboDate startDate, AskComboDate endDate, AskComboTime startTime, AskComboTime endTime) {
            this.intent = intent;
            this.dateTimeColumn = dateTimeColumn;
            this.startDate = startDate;
            this.endDate = endDate;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        // Adds date and time conditions depending on which bounds are filled in.
        public void addFilters(ViewPhase expectedPhase) {
            // Start date set, end date empty. The date bound is combined with the start time when
            // only that is set, plus end time ≤ when only end time is set. With both times set,
            // this branch adds the date bound and the two time conditions at the end. Example:
            // start date with both times gives three conditions: date ≥ start date, time ≥ start
            // time, time ≤ end time.
            if (!this.startDate.isEmpty() && this.endDate.isEmpty()) {
                if (this.startTime.isEmpty() && this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateGreaterEqual(this.dateTimeColumn), this.startDate.getDate());
                }
                if (!this.startTime.isEmpty() && this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateTimeGreaterEqual(this.dateTimeColumn), this.startDate.getDate() + " " + this.startTime.getTime());
                }
                if (this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateGreaterEqual(this.dateTimeColumn), this.startDate.getDate());
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endTime.dateLessEqual(this.dateTimeColumn), this.endTime.getTime());
                }
                if (this.startTime.isEmpty() || this.endTime.isEmpty()) {
                    return;
                }
                ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateGreaterEqual(this.dateTimeColumn), this.startDate.getDate());
            } else if (!this.startDate.isEmpty() || this.endDate.isEmpty()) {
                // With both dates set, each bound uses a date-time comparison when its own time is
                // set and a date comparison otherwise, so exactly two conditions are written.
                if (!this.startDate.isEmpty() && !this.endDate.isEmpty()) {
                    if (this.startTime.isEmpty() && this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateGreaterEqual(this.dateTimeColumn), this.startDate.getDate());
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateLessEqual(this.dateTimeColumn), this.endDate.getDate());
                    }
                    if (!this.startTime.isEmpty() && this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateTimeGreaterEqual(this.dateTimeColumn), this.startDate.getDate() + " " + this.startTime.getTime());
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateLessEqual(this.dateTimeColumn), this.endDate.getDate());
                    }
                    if (this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateGreaterEqual(this.dateTimeColumn), this.startDate.getDate());
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateTimeLessEqual(this.dateTimeColumn), this.endDate.getDate() + " " + this.endTime.getTime());
                    }
                    if (!this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startDate.dateTimeGreaterEqual(this.dateTimeColumn), this.startDate.getDate() + " " + this.startTime.getTime());
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateTimeLessEqual(this.dateTimeColumn), this.endDate.getDate() + " " + this.endTime.getTime());
                    }
                    return;
                } else if (this.startDate.isEmpty() && this.endDate.isEmpty()) {
                    if (!this.startTime.isEmpty() && this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startTime.dateGreaterEqual(this.dateTimeColumn), this.startTime.getTime());
                    }
                    if (this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endTime.dateLessEqual(this.dateTimeColumn), this.endTime.getTime());
                    }
                    if (!this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startTime.dateGreaterEqual(this.dateTimeColumn), this.startTime.getTime());
                        ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endTime.dateLessEqual(this.dateTimeColumn), this.endTime.getTime());
                        return;
                    }
                    return;
                }
            } else {
                // Only the end date is set. This mirrors the start-date-only case, with date ≤ end
                // date, plus the two time conditions below when both times are set.
                if (this.startTime.isEmpty() && this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateLessEqual(this.dateTimeColumn), this.endDate.getDate());
                }
                if (!this.startTime.isEmpty() && this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateLessEqual(this.dateTimeColumn), this.endDate.getDate());
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startTime.dateGreaterEqual(this.dateTimeColumn), this.startTime.getTime());
                }
                if (this.startTime.isEmpty() && !this.endTime.isEmpty()) {
                    ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateTimeLessEqual(this.dateTimeColumn), this.endDate.getDate() + " " + this.endTime.getTime());
                }
                if (this.startTime.isEmpty() || this.endTime.isEmpty()) {
                    return;
                }
                ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endDate.dateLessEqual(this.dateTimeColumn), this.endDate.getDate());
            }
            // Reached only when exactly one date is set and both times are set.
            ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.startTime.dateGreaterEqual(this.dateTimeColumn), this.startTime.getTime());
            ReportFilterActivity.this.putFilterExtra(this.intent, expectedPhase, this.endTime.dateLessEqual(this.dateTimeColumn), this.endTime.getTime());
        }
    }

    /**
     * Each of these key enums has 21 constants, so slots run from 0 to 20. toString gives the same
     * text as the constant name, for example T3.
     */
    public enum TagKey {
        T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, T17, T18, T19, T20;

        @Override
        public String toString() {
            return "T" + ordinal();
        }
    }

    public enum ValueKey {
        V0, V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11, V12, V13, V14, V15, V16, V17, V18, V19, V20;

        @Override
        public String toString() {
            return "V" + ordinal();
        }
    }

    public enum LabelKey {
        L0, L1, L2, L3, L4, L5, L6, L7, L8, L9, L10, L11, L12, L13, L14, L15, L16, L17, L18, L19, L20;

        @Override
        public String toString() {
            return "L" + ordinal();
        }
    }
}
