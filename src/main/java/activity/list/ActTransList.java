/*
 * Transaction list screen. onCreate sets the activity key and the edition's layout, then binds
 * eleven header views to columns of the transaction view. It attaches a StockCountEditor as the
 * list's data source. onResume renames the six category headers to their current captions and
 * rebuilds the search criteria from the headers plus a transaction-number criterion. The menu's
 * date-time option opens ActDateTimePicker with the selected row's stored value. The picked value
 * comes back in onActivityResult and updates both the visible row and the stored record. The other
 * options replay the base class's button listeners.
 */
package activity.list;

import activity.ActDateTimePicker;

import activity.list.records.ListActivity;
import activity.list.records.ListViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.view.VTransView;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;
import app.card.StockCountEditor;

import com.moasoftware.stocktakingfree.R;

import app.export.Dialogs;

import listView.TransListView;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.RequestCode;

import ui.AskTextViewLvHeader;
import ui.SearchCriterion;

public class ActTransList extends ListActivity {

    /**
     * Public list view; the menu and onActivityResult read the selected row's id and date-time
     * from it.
     */
    public TransListView transListView;
    private StockCountEditor transController;
    /**
     * Column definitions of the transaction view, used for header binding and for the
     * transaction-number search criterion.
     */
    private VTransView transColumns = new VTransView();

    private AskTextViewLvHeader category1Header;
    private AskTextViewLvHeader category2Header;
    private AskTextViewLvHeader category3Header;
    private AskTextViewLvHeader category4Header;
    private AskTextViewLvHeader category5Header;
    private AskTextViewLvHeader category6Header;
    private AskTextViewLvHeader totalHeader;
    private AskTextViewLvHeader totalQuanHeader;
    private AskTextViewLvHeader dateTimeHeader;
    private AskTextViewLvHeader noteHeader;
    private AskTextViewLvHeader transNoHeader;

//***********   Initializations
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout and super.onCreate; getActivityName returns this key's prefs code.
        activityKey = ActivityCode.ActTransList;

// Layout
        switch (AppConstants.DEFAULT_EDITION) {
            // The Ads edition gets its own layout, while forTurkiye and Mercenary share the plain
            // one.
            case Ads:
                setContentView(R.layout.act_trans_listads);
                break;
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_trans_list);
                break;
        }

        super.onCreate(savedInstanceState);

// Menu button
        menuKeyListener = new TransMenu(R.layout.menu_trans_list, new TransMenuListener());
        menuButton.setOnClickListener(menuKeyListener);

// Bind columns to fields
        dateTimeHeader = this.findViewById(R.id.txvHdrDateTime);
        // Each header is tied to one column of the transaction view, which is how the header
        // layout maps to searchable fields.
        dateTimeHeader.setAskField(transColumns.dateTime);
        totalQuanHeader = this.findViewById(R.id.txvHdrTotalQuan);
        totalQuanHeader.setAskField(transColumns.totalQuan);
        category1Header = this.findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(transColumns.categoryName1);
        category2Header = this.findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(transColumns.categoryName2);
        category3Header = this.findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(transColumns.categoryName3);
        category4Header = this.findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(transColumns.categoryName4);
        category5Header = this.findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(transColumns.categoryName5);
        category6Header = this.findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(transColumns.categoryName6);
        totalHeader = this.findViewById(R.id.txvHdrTotal);
        totalHeader.setAskField(transColumns.total);
        transNoHeader = this.findViewById(R.id.txvHdrTransNo);
        transNoHeader.setAskField(transColumns.transId);
        noteHeader = this.findViewById(R.id.txvHdrNote);
        noteHeader.setAskField(transColumns.note);

// Prepare the list-view and its data source
        transController = new StockCountEditor(self, 0, 0);
        transListView = this.findViewById(R.id.lstTrans);
        transListView.setTitleID(R.string.transaction_list);

        attachList(transListView, transController);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so that category captions edited elsewhere appear in the
        // headers.
        CategoryCard.setCategoryText(self, category1Header, Category.T1);
        CategoryCard.setCategoryText(self, category2Header, Category.T2);
        CategoryCard.setCategoryText(self, category3Header, Category.T3);
        CategoryCard.setCategoryText(self, category4Header, Category.T4);
        CategoryCard.setCategoryText(self, category5Header, Category.T5);
        CategoryCard.setCategoryText(self, category6Header, Category.T6);

        // The transaction-number criterion is built explicitly from the header's current text. It
        // is then passed to collectCriteria together with the header layout.
        SearchCriterion transIdCriterion = new SearchCriterion(transColumns.transId, transNoHeader.getText().toString());
        searchFields = SearchCriterion.collectCriteria(self, listView.getLayHeader(), transIdCriterion);

        // Runs after searchFields has been rebuilt, so the search inputs reflect the current
        // headers.
        fillSearchFields();
    }

//***********   Overrides
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        if (resultCode == RESULT_OK) {
            RequestCode result = RequestCode.values()[requestCode];
            switch (result) {
                case ActDateTimePicker:
                    // The picker returns the new value under EXTRA_OUTPUT_DATE. It is shown in the
                    // row and saved for the row's id, so the selection is assumed not to have
                    // changed while the picker was open.
                    String dbDateTime = returnIntent.getStringExtra("EXTRA_OUTPUT_DATE");
                    transListView.setItemDateTime(dbDateTime);
                    transController.updateDateTime(transListView.getSelected_id(), dbDateTime);
                    break;
                default:
                    // Other request codes go to the base class, which handles results from the
                    // list's other screens.
                    super.onActivityResult(requestCode, resultCode, returnIntent);
            }
        } else super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    @Override
    public String getActivityName() {
        // Same prefs code as the ActTransList key set at the start of onCreate.
        return activityKey.getPrefsCode();
    }

//***********   Inner classes
    protected class TransMenu extends ListViewActivity.OptionsDialogListener {

        /**
         * Dialog that shows the transaction menu layout and sends its four bound options to
         * TransMenuListener.
         */
        public TransMenu(int layoutRes, ListViewActivity.OptionsClickListener clickListener) {
            super(layoutRes, clickListener);
        }

        @Override
        public void bindOptionButtons(View popupView) {
            super.bindOptionButtons(popupView);
            popupView.findViewById(R.id.optChangeDateTime).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optDelete).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optAdd).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optEdit).setOnClickListener(clickListener);
// Title
            dialogBuilder.setTitle(getString(R.string.transaction_list));
        }
    }

    protected class TransMenuListener extends ListViewActivity.OptionsClickListener {

        protected TransMenuListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.optAdd:
                    // Add, edit and delete replay the base button listeners with the matching
                    // button, so the menu acts like a direct tap.
                    addClickListener.onClick(addButton);
                    break;
                case R.id.optEdit:
                    showClickListener.onClick(showButton);
                    break;
                case R.id.optChangeDateTime:
                    // An empty list shows the no-record message. A selected position of 0 or more
                    // opens the picker with that row's stored date-time. Otherwise the user is
                    // asked to select an item.
                    if (listView.getRowCount() <= 0) Dialogs.showMessage(self, self.getString(R.string.there_is_no_record));
                    else if (listView.getSelected_pos() >= 0)
                        ActDateTimePicker.start(self, transListView.getItemDbDateTime());
                    else Dialogs.showMessage(self, self.getString(R.string.select_an_item));
                    break;
                case R.id.optDelete:
                    extraListener.onClick(deleteButton);
                    break;
            }
        }
    }
}
