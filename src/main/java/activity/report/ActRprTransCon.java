/*
 * Builds the filter screen for the transaction report. The screen has date and time bounds, six
 * category pickers, a note, and total and quantity ranges. onCreate chooses a layout, lets the
 * base class find the shared buttons, then binds each widget and installs the clear and list
 * listeners. Each category picker opens the category screen with its own request code, and
 * onActivityResult routes the chosen id back to the matching box. Pressing list turns the filled
 * fields into numbered intent extras and opens ActRprTrans.
 */
package activity.report;

import static activity.report.base.ReportFilterActivity.ViewPhase.AfterCreateView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;
import app.reportparams.VRprTransView;
import app.transaction.TransCategoryTable;
import activity.report.base.ReportFilterActivity;
import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.RequestCode;

import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskTextView;

public class ActRprTransCon extends ReportFilterActivity {
    /**
     * Labels show the current name of each of the six category levels and are refreshed in
     * onResume.
     */
    private AskTextView category1Label;
    private AskTextView category2Label;
    private AskTextView category3Label;
    private AskTextView category4Label;
    private AskTextView category5Label;
    private AskTextView category6Label;
    /**
     * Pickers hold the chosen category id for each level. An id of 0 or less counts as none
     * chosen, and clearFields in the base class resets them with setItemId(0).
     */
    private AskComboBoxId category1Box;
    private AskComboBoxId category2Box;
    private AskComboBoxId category3Box;
    private AskComboBoxId category4Box;
    private AskComboBoxId category5Box;
    private AskComboBoxId category6Box;
    private AskClearableEditText noteEdit;
    private AskComboDate startDate;
    private AskComboDate endDate;
    private AskComboTime startTime;
    private AskComboTime endTime;
    /**
     * Lower and upper bounds for the transaction total, and below them for the summed quantity.
     * All four are sent as range conditions on every list press.
     */
    private AskNumEditDouble startTotal;
    private AskNumEditDouble endTotal;
    private AskNumEditDoubleQuan startSumQuan;
    private AskNumEditDoubleQuan endSumQuan;

    /**
     * Matches the picker by identity to its request code and category level, then sets it up to
     * open ActCategory limited to rows whose type column equals that level's ordinal. For example,
     * category3Box gets RequestCode.Category3 with argument Category.T3.ordinal(). The field must
     * already hold the box from findViewById, or none of the == tests match and the call keeps
     * request null and level T1.
     */
    private void setupCategory(AskComboBoxId cmb) {
        RequestCode request = null;
        Category category = Category.T1;
        if (cmb == category1Box) {
            request = RequestCode.Category1;
            category = Category.T1;

        } else if (cmb == category2Box) {
            request = RequestCode.Category2;
            category = Category.T2;

        } else if (cmb == category3Box) {
            request = RequestCode.Category3;
            category = Category.T3;

        } else if (cmb == category4Box) {
            request = RequestCode.Category4;
            category = Category.T4;

        } else if (cmb == category5Box) {
            request = RequestCode.Category5;
            category = Category.T5;

        } else if (cmb == category6Box) {
            request = RequestCode.Category6;
            category = Category.T6;
        }
        cmb.setup(this, request, ActivityCode.ActCategory, new TransCategoryTable().type + "=?", category.ordinal());
    }

    @Override
    public String getActivityName() {
        return this.activityKey.getPrefsCode();
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onActivityResult(int requestIndex, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            RequestCode request = RequestCode.values()[requestIndex];
            switch (request) {
                case Category1:
                    category1Box.setItemId(data);
                    return;

                case Category2:
                    category2Box.setItemId(data);
                    return;

                case Category3:
                    category3Box.setItemId(data);
                    return;

                case Category4:
                    category4Box.setItemId(data);
                    return;

                case Category5:
                    category5Box.setItemId(data);
                    return;

                case Category6:
                    category6Box.setItemId(data);
                    return;
            }
        }
        super.onActivityResult(requestIndex, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityKey and the content view must be set before super.onCreate, because the base
        // onCreate looks up layReportCon, btnList and btnClearAll in the loaded layout. The Ads
        // edition uses its own layout variant, and the other two editions share the plain one.
        this.activityKey = ActivityCode.ActRprTransCon;
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                setContentView(R.layout.act_rpr_trans_conads);
                break;

            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_rpr_trans_con);
                break;
        }
        super.onCreate(savedInstanceState);
        setTitle(R.string.transaction_report);
        this.startDate = (AskComboDate) findViewById(R.id.cmbStartDate);
        this.endDate = (AskComboDate) findViewById(R.id.cmbEndDate);
        this.startTime = (AskComboTime) findViewById(R.id.cmbStartTime);
        this.endTime = (AskComboTime) findViewById(R.id.cmbEndTime);
        this.category1Box = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        setupCategory(this.category1Box);
        this.category2Box = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        setupCategory(this.category2Box);
        this.category3Box = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        setupCategory(this.category3Box);
        this.category4Box = (AskComboBoxId) findViewById(R.id.cmbCategory4);
        setupCategory(this.category4Box);
        this.category5Box = (AskComboBoxId) findViewById(R.id.cmbCategory5);
        setupCategory(this.category5Box);
        this.category6Box = (AskComboBoxId) findViewById(R.id.cmbCategory6);
        setupCategory(this.category6Box);
        this.noteEdit = (AskClearableEditText) findViewById(R.id.edtNote);
        this.category1Label = (AskTextView) findViewById(R.id.txvCategory1);
        this.category2Label = (AskTextView) findViewById(R.id.txvCategory2);
        this.category3Label = (AskTextView) findViewById(R.id.txvCategory3);
        this.category4Label = (AskTextView) findViewById(R.id.txvCategory4);
        this.category5Label = (AskTextView) findViewById(R.id.txvCategory5);
        this.category6Label = (AskTextView) findViewById(R.id.txvCategory6);
        this.startTotal = (AskNumEditDouble) findViewById(R.id.edtStartTotal);
        this.endTotal = (AskNumEditDouble) findViewById(R.id.edtEndTotal);
        this.startSumQuan = (AskNumEditDoubleQuan) findViewById(R.id.edtStartSumQuan);
        // Both quantity bounds start at zero, because the list listener sends them as conditions
        // on every press.
        this.startSumQuan.setValue(0.0);
        this.endSumQuan = (AskNumEditDoubleQuan) findViewById(R.id.edtEndSumQuan);
        this.endSumQuan.setValue(0.0);
        // Storing the listeners in the base fields lets the options menu run the same clear and
        // list actions as the buttons.
        this.clearAllButton.setOnClickListener(this.clearAllListener = new TransClearAllListener());
        this.listButton.setOnClickListener(this.listListener = new TransListListener(ActRprTrans.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.startDate.dismissDialog();
        this.endDate.dismissDialog();
        this.startTime.dismissDialog();
        this.endTime.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Label texts are reapplied on every resume rather than once in onCreate, so they follow
        // whatever CategoryCard reports each time the screen comes back to the front.
        CategoryCard.setCategoryText(this.self, this.category1Label, Category.T1);
        CategoryCard.setCategoryText(this.self, this.category2Label, Category.T2);
        CategoryCard.setCategoryText(this.self, this.category3Label, Category.T3);
        CategoryCard.setCategoryText(this.self, this.category4Label, Category.T4);
        CategoryCard.setCategoryText(this.self, this.category5Label, Category.T5);
        CategoryCard.setCategoryText(this.self, this.category6Label, Category.T6);
    }

    /**
     * Adds nothing to the base reset. It gives this screen its own instance to store in
     * clearAllListener.
     */
    private class TransClearAllListener extends ClearAllListener {

        private TransClearAllListener() {
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    private class TransListListener extends ListListener {

        public TransListListener(Class<?> cls) {
            super(cls);
        }

        /**
         * super.onClick must run first. It creates a fresh intent for ActRprTrans and resets the
         * extra counter to 0, so every press starts from an empty set of conditions. Every
         * condition here is tagged AfterCreateView. At most 14 are written (3 date/time, 6
         * category, 1 note, 4 range), which fits in the 21 numbered slots.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            VRprTransView view = new VRprTransView();
            new DateRangeFilter(getListIntent(), view.date, startDate, endDate, startTime, endTime).addFilters(AfterCreateView);
            long itemId = category1Box.getItemId();
            // An item id of 0 or less means no category was picked, so no filter is added.
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId1 + "=?", category1Box.getItemIdToStr());
            }
            itemId = category2Box.getItemId();
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId2 + "=?", category2Box.getItemIdToStr());
            }
            itemId = category3Box.getItemId();
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId3 + "=?", category3Box.getItemIdToStr());
            }
            itemId = category4Box.getItemId();
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId4 + "=?", category4Box.getItemIdToStr());
            }
            itemId = category5Box.getItemId();
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId5 + "=?", category5Box.getItemIdToStr());
            }
            itemId = category6Box.getItemId();
            if (itemId > 0) {
                putFilterExtra(getListIntent(), AfterCreateView, view.categoryId6 + "=?", category6Box.getItemIdToStr());
            }
            // The note is compared for equality with the whole field text, and only when the field
            // has text.
            if (!noteEdit.isEmpty()) {
                putFilterExtra(getListIntent(), AfterCreateView, view.note + " =?", noteEdit.getTextStr());
            }
            // These four range conditions are added whether or not a value was typed. Their SQL
            // text comes from each widget's build method for the total and quan columns, and the
            // value comes from the same widget.
            putFilterExtra(getListIntent(), AfterCreateView, startTotal.buildGreaterOrEqual(AfterCreateView, view.total), startTotal.getValueStr());
            putFilterExtra(getListIntent(), AfterCreateView, endTotal.buildLessOrEqual(AfterCreateView, view.total), endTotal.getValueStr());
            putFilterExtra(getListIntent(), AfterCreateView, startSumQuan.buildGreaterOrEqual(AfterCreateView, view.quan), startSumQuan.getValueStr());
            putFilterExtra(getListIntent(), AfterCreateView, endSumQuan.buildLessOrEqual(AfterCreateView, view.quan), endSumQuan.getValueStr());
            // Launches the intent once all extras are in place, so every condition must be added
            // before this call.
            startActivity();
        }
    }
}
