/*
 * List screen for one of six category types, T1 to T6. start passes the type as an ordinal extra.
 * onCreate sets the edition's layout, reads the type back and picks the matching ActivityCode,
 * which names the preferences store. It then builds a CategoryCard filtered to that type and
 * attaches it to the list view. The list buttons and the options menu both end in the same
 * listeners: edit opens the selected row, add opens a new target, and the caption option opens the
 * card for the category type. onResume refreshes the name header, so a caption changed elsewhere
 * is shown on return.
 */
package activity.list;

import activity.base.BaseActivity;

import activity.list.records.ListActivity;
import activity.list.records.ListViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.transaction.TransCategoryTable;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;

import com.moasoftware.stocktakingfree.R;

import app.export.PrefStore;

import listView.CategoryListView;

import other.AppConstants;
import other.AppConstants.ActivityCode;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActCategoryList extends ListActivity {

    private AskTextViewLvHeader nameHeader;
    private CategoryListView categoryListView;
    private CategoryCard categoryController;
    private AskImageButton captionButton;

    /**
     * Defaults to T1 when the activity is launched without extras.
     */
    private Category categoryType = Category.T1;
    /**
     * Column definitions used both to bind the header and to build the type filter.
     */
    private TransCategoryTable categoryColumns = new TransCategoryTable();

//***********   Initializations
    public static void start(BaseActivity context, Category categoryType) {
        Intent intent = new Intent(context, ActCategoryList.class);
        intent.putExtra("CATEGORY_TYPE", categoryType.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
// Layout
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                setContentView(R.layout.act_category_listads);
                break;
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_category_list);
                break;
        }
        super.onCreate(savedInstanceState);

// Get data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryType = Category.values()[extras.getInt("CATEGORY_TYPE")];
        }

        // Each type gets its own ActivityCode. getActivityName returns that code's prefs name,
        // which the PrefStore below uses, so every category list keeps separate preferences. The
        // code has to be chosen before that store is created.
        switch (categoryType) {
            case T1: {
                activityKey = ActivityCode.ActCategory1;
                break;
            }
            case T2: {
                activityKey = ActivityCode.ActCategory2;
                break;
            }
            case T3: {
                activityKey = ActivityCode.ActCategory3;
                break;
            }
            case T4: {
                activityKey = ActivityCode.ActCategory4;
                break;
            }
            case T5: {
                activityKey = ActivityCode.ActCategory5;
                break;
            }
            case T6: {
                activityKey = ActivityCode.ActCategory6;
                break;
            }
        }

// Menu button
        helper = new PrefStore(this, getActivityName());
        menuKeyListener = new CategoryMenu(R.layout.menu_category_list, new CategoryMenuListener());
        menuButton.setOnClickListener(menuKeyListener);

// Bind columns to fields
        nameHeader = this.findViewById(R.id.txvHdrName);
        nameHeader.setAskField(categoryColumns.categoryName);

// Prepare the list-view and its data source
        categoryController = new CategoryCard(self, 0, categoryType);
        // Filter slot 0 keeps only rows whose type column equals this category's ordinal; for
        // example, T3 binds "2" to type=?.
        categoryController.setFilterClause(0, categoryColumns.type + "=?", String.valueOf(categoryType.ordinal()));
        categoryListView = this.findViewById(R.id.lstCategoryList);
        categoryListView.setTitleID(0);

        attachList(categoryListView, categoryController);
        showButton.setOnClickListener(selectClickListener);
        addButton.setOnClickListener(addCategoryClickListener);

        captionButton = this.findViewById(R.id.btnSetCategoryCaption);
        captionButton.setOnClickListener(captionClickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a caption edited through the caption card shows once the
        // user comes back.
        CategoryCard.setCategoryText(self, nameHeader, categoryType);
    }

//***********   Listeners
    private View.OnClickListener captionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the caption button and the menu's caption option; it ignores the view it
            // receives.
            CategoryCard.openCard(self, categoryType);
        }
    };

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the editor for whatever row id the list currently reports as selected.
            categoryController.openEditor(listView.getSelected_id());
        }
    };

    private View.OnClickListener addCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens CategoryCard's target for this type.
            categoryController.openTarget();
        }
    };

//***********   Overrides
    @Override
    public String getActivityName() {
        // Relies on activityKey having been set in onCreate from the category type.
        return activityKey.getPrefsCode();
    }

//***********   Inner classes
    protected class CategoryMenu extends ListViewActivity.OptionsDialogListener {

        /**
         * Dialog that shows the category menu layout and sends every option click to the given
         * listener.
         */
        public CategoryMenu(int layoutRes, ListViewActivity.OptionsClickListener clickListener) {
            super(layoutRes, clickListener);
        }

        @Override
        public void bindOptionButtons(View popupView) {
            super.bindOptionButtons(popupView);
            // The four options bound here are the ones CategoryMenuListener handles. The title is
            // the header's text, which is the current caption of this category.
            popupView.findViewById(R.id.optSetCategoryCaption).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optDelete).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optAdd).setOnClickListener(clickListener);
            popupView.findViewById(R.id.optEdit).setOnClickListener(clickListener);
// Title
            dialogBuilder.setTitle(nameHeader.getText());
        }
    }

    protected class CategoryMenuListener extends ListViewActivity.OptionsClickListener {

        protected CategoryMenuListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Each option replays the listener of the matching button and passes that button as
            // the view, so the handler runs just as it does for a direct tap. Delete goes through
            // extraListener with deleteButton.
            switch (v.getId()) {
                case R.id.optAdd:
                    addClickListener.onClick(addButton);
                    break;
                case R.id.optEdit:
                    showClickListener.onClick(showButton);
                    break;
                case R.id.optDelete:
                    extraListener.onClick(deleteButton);
                    break;
                case R.id.optSetCategoryCaption:
                    // The menu view is passed as it is, since captionClickListener does not look
                    // at its argument.
                    captionClickListener.onClick(v);
                    break;
            }
        }
    }

}
