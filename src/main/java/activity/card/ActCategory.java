/*
 * Edits the name of one category record, whose kind comes from the CATEGORY_TYPE extra and whose
 * id is the inherited recordId. The card is loaded into the name field at start. The save button
 * rejects a name already used for that kind, then a blank name, and only then saves and closes.
 */
package activity.card;

import activity.card.photo.CardBaseActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.stocktakingfree.R;

import app.card.CategoryCard;

import app.export.Dialogs;

import app.transaction.TransCategoryTable;

import other.AppConstants;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;

public class ActCategory extends CardBaseActivity {
    private AskTextView nameLabel;
    private AskEditText nameEdit;
    private AskImageButton saveButton;

    private CategoryCard.Category categoryType;
    /**
     * Used only for the column length that caps the name field.
     */
    private TransCategoryTable nameLimits = new TransCategoryTable();
    private CategoryCard category = null;

    private class CategorySaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Uniqueness is tested before blankness, so the duplicate message wins when both
            // checks would fail.
            if (!category.isNameUnique(category.rowId, nameEdit.getTextStr(), categoryType)) {
                Dialogs.showMessage(self, self.getString(R.string.msg_this_record_added_before));
                nameEdit.requestFocus();
            } else if (nameEdit.checkNotBlankView(nameLabel)) {
                nameEdit.requestFocus();
            } else {
                saveCategory();
            }
        }
    }

    private void saveCategory() {
        // The screen closes as soon as the card is saved.
        category.save(categoryType, nameEdit.getTextStr(), true);
        finish();
    }

    private void showCategory(CategoryCard category) {
        nameEdit.setText(category.name);
        // Moves the cursor to the end of the loaded name.
        nameEdit.setSelection(nameEdit.getText().length());
        this.category = category;
    }

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = AppConstants.ActivityCode.ActCategory;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_category);

        super.onCreate(savedInstanceState);

        // Retrieve extras
        Bundle extras = getIntent().getExtras(); // The incoming data
        if (extras != null) {
            // The extra is an enum ordinal. Without extras categoryType stays null, and a bundle
            // lacking the key reads 0, the first constant.
            categoryType = CategoryCard.Category.values()[extras.getInt("CATEGORY_TYPE")];
        }
        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameEdit.setMaxLength(nameLimits.categoryName.getLength());

        nameLabel = (AskTextView) findViewById(R.id.txvName);
        CategoryCard.setCategoryText(self, nameLabel, categoryType);

        showCategory(new CategoryCard(self, recordId, categoryType));

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveListener = new CategorySaveListener();
        saveButton.setOnClickListener(saveListener);
    }
}
