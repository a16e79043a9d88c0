/*
 * Selection list whose record source and filter come from the launching intent. ACTIVITY_NO picks
 * the kind of source, while WHERE_0_LEFT and WHERE_0_VALUE give a filter column and value. Only
 * ActivityCode.ActCategory builds a source here: the value doubles as the category type, which
 * drives the CategoryCard filter, the header caption and a PrefStore for each type. A
 * SpinnerListItem adapter is built from the resulting record actions and filter and attached with
 * setupList. The select button and the menu's select option both call finishWithSelection with the
 * selected id.
 */
package activity.list;

import activity.list.records.ListActivity;
import activity.list.records.ListViewActivity;

import android.os.Bundle;
import android.view.View;

import app.transaction.TransCategoryTable;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;

import com.moasoftware.stocktakingfree.R;

import app.export.PrefStore;

import listView.SpinnerListView;
import listView.item.SpinnerListItem;

import other.AppConstants;
import other.AppConstants.ActivityCode;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActSpinner extends ListActivity {

    private SpinnerListView spinnerListView;
    private AskTextViewLvHeader nameHeader;
    private AskImageButton selectButton;

    /**
     * Adapter created at the end of onCreate from recordActions' table and the same filter column
     * and value.
     */
    private SpinnerListItem spinnerAdapter;
    private ActivityCode activityCode;

    /**
     * Filter defaults used when the intent has no extras: an empty column and a value of 0.
     */
    private String whereLeft = "";
    private long whereValue = 0;

//***********   Initializations
    @Override
    protected void onCreate(Bundle savedInstanceState) {
// Layout
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                setContentView(R.layout.act_spinnerads);
                break;
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_spinner);
                break;
        }

// Get data
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // ACTIVITY_NO carries an ActivityCode ordinal, and the switch below depends on it.
            activityCode = ActivityCode.values()[extras.getInt("ACTIVITY_NO")];
            whereLeft = extras.getString("WHERE_0_LEFT");
            whereValue = extras.getLong("WHERE_0_VALUE");
        }
        // Unlike ActCategoryList, this screen reads its extras before super.onCreate runs.
        super.onCreate(savedInstanceState);

// Bind columns to fields
        nameHeader = this.findViewById(R.id.txvHdrFieldName);
        spinnerListView = this.findViewById(R.id.lstSpinner);
        // Title shown for the list, set from the select_an_item string resource.
        spinnerListView.setTitleID(R.string.select_an_item);

// Menu button
        menuKeyListener = new SpinnerMenu(R.layout.menu_spinner, new SpinnerMenuListener());
        menuButton.setOnClickListener(menuKeyListener);

// Prepare the list-view and its data source
        switch (activityCode) {
            case ActCategory: {
                // whereValue serves both as the category type ordinal and as the filter value; for
                // example, 4 selects T5 and binds "4" to the whereLeft column.
                int categoryType = (int) whereValue;
                TransCategoryTable categoryColumns = new TransCategoryTable();

                // recordActions is assigned only in this branch, and the adapter below reads it.
                recordActions = new CategoryCard(self, 0, Category.values()[categoryType]);
                // The filter column comes from the caller, not from the type column of the
                // category table.
                recordActions.setFilterClause(0, whereLeft, String.valueOf(whereValue));
                nameHeader.setAskField(categoryColumns.categoryName);

                // The spinner rows show the category name and return the id column on selection.
                spinnerListView.bindColumns(categoryColumns.idColumn, categoryColumns.categoryName);

                CategoryCard.setCategoryText(self, nameHeader, Category.values()[categoryType]);

                // Each category type gets its own PrefStore, while getActivityName still returns
                // the prefs code of the incoming activityCode.
                switch (Category.values()[categoryType]) {
                    case T1: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory1.getPrefsCode());
                        break;
                    }
                    case T2: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory2.getPrefsCode());
                        break;
                    }
                    case T3: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory3.getPrefsCode());
                        break;
                    }
                    case T4: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory4.getPrefsCode());
                        break;
                    }
                    case T5: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory5.getPrefsCode());
                        break;
                    }
                    case T6: {
                        helper = new PrefStore(this, ActivityCode.ActSpinnerCategory6.getPrefsCode());
                        break;
                    }
                }
                break;
            }
        }

        // The adapter receives the table, the caller's filter and the record actions, so it
        // queries the same filtered category rows as the card.
        spinnerAdapter = new SpinnerListItem(self, spinnerListView, recordActions.getTable(), whereLeft, whereValue, recordActions);
        setupList(spinnerListView, spinnerAdapter);

        selectButton = this.findViewById(R.id.btnSelect);
        selectButton.setOnClickListener(selectClickListener);
    }

//***********   Listeners
    protected View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends the spinner with the id the list reports as selected, which returns the choice
            // to the screen that opened it.
            spinnerListView.finishWithSelection(spinnerListView.getSelected_id());
        }
    };

//***********   Overrides
    @Override
    public String getActivityName() {
        return activityCode.getPrefsCode();
    }

//***********   Inner classes
    protected class SpinnerMenu extends ListViewActivity.OptionsDialogListener {

        /**
         * Dialog that shows the spinner menu layout and routes its options to SpinnerMenuListener.
         */
        public SpinnerMenu(int layoutRes, ListViewActivity.OptionsClickListener clickListener) {
            super(layoutRes, clickListener);
        }

        @Override
        public void bindOptionButtons(View popupView) {
            super.bindOptionButtons(popupView);
            // Only the add and select options are wired here, matching the cases handled by
            // SpinnerMenuListener.
            popupView.findViewById(R.id.optAdd).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optSelectItem).setOnClickListener(clickListener);
// Title
            dialogBuilder.setTitle(R.string.menu);
        }
    }

    protected class SpinnerMenuListener extends ListViewActivity.OptionsClickListener {

        protected SpinnerMenuListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.optAdd:
                    // Replays the base add listener with addButton as the view, just like a direct
                    // tap.
                    addClickListener.onClick(addButton);
                    break;
                // The menu's select item passes selectButton as the view, since that is the
                // button bound to the select action.
                case R.id.optSelectItem:
                    selectClickListener.onClick(selectButton);
                    break;
            }
        }
    }
}
