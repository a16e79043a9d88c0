/*
 * Edits the six category slots and the note attached to a transaction. It opens with any ids,
 * names and note passed in the extras, and returns them all in the result on save. Each combo is
 * bound to its own request code and to one category type. A pick made in the category screen comes
 * back through onActivityResult, where the request code is mapped to a RequestCode constant and
 * routed to the matching combo. onResume relabels the six slots via CategoryCard.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;
import app.transaction.TransCategoryTable;
import app.transaction.TransTable;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.RequestCode;

import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskImageButton;
import ui.AskTextView;

public class ActTransCategory extends BaseActivity {
	/**
	 * Used only for the note column's length limit.
	 */
	private TransTable limits=new TransTable();
	private AskComboBoxId categoryCombo1;
	private AskComboBoxId categoryCombo2;
	private AskComboBoxId categoryCombo3;
	private AskComboBoxId categoryCombo4;
	private AskComboBoxId categoryCombo5;
	private AskComboBoxId categoryCombo6;
	private AskTextView categoryText1;
	private AskTextView categoryText2;
	private AskTextView categoryText3;
	private AskTextView categoryText4;
	private AskTextView categoryText5;
	private AskTextView categoryText6;
	private AskClearableEditText noteInput;
	private AskImageButton saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityKey = ActivityCode.ActTransCategory;
        switch (AppConstants.DEFAULT_EDITION) {
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_trans_category);
			break;
            case Ads:
                setContentView(R.layout.act_trans_categoryads);
			break;
        default:
            break;
		}
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		categoryCombo1 = (AskComboBoxId) findViewById(R.id.cmbCategory1);
		// Must follow the field assignment: setupCategoryCombo compares by reference, so an
		// unassigned field would match no branch and rc would stay null.
		setupCategoryCombo(categoryCombo1);
		categoryCombo2 = (AskComboBoxId) findViewById(R.id.cmbCategory2);
		setupCategoryCombo(categoryCombo2);
		categoryCombo3 = (AskComboBoxId) findViewById(R.id.cmbCategory3);
		setupCategoryCombo(categoryCombo3);
		categoryCombo4 = (AskComboBoxId) findViewById(R.id.cmbCategory4);
		setupCategoryCombo(categoryCombo4);
		categoryCombo5 = (AskComboBoxId) findViewById(R.id.cmbCategory5);
		setupCategoryCombo(categoryCombo5);
		categoryCombo6 = (AskComboBoxId) findViewById(R.id.cmbCategory6);
		setupCategoryCombo(categoryCombo6);
		categoryText1 = (AskTextView) findViewById(R.id.txvCategory1);
		categoryText2 = (AskTextView) findViewById(R.id.txvCategory2);
		categoryText3 = (AskTextView) findViewById(R.id.txvCategory3);
		categoryText4 = (AskTextView) findViewById(R.id.txvCategory4);
		categoryText5 = (AskTextView) findViewById(R.id.txvCategory5);
		categoryText6 = (AskTextView) findViewById(R.id.txvCategory6);
		noteInput = (AskClearableEditText) findViewById(R.id.edtNote);
		// The note is capped at the length defined for the note column, so the saved text fits
		// that column.
		noteInput.setMaxLength(limits.note.getLength());
		setTitle(R.string.transaction_information);
		// Without extras, all six combos and the note are left as the layout created them. For a
		// missing id key, Bundle.getLong returns 0.
		if (extras != null) {
			categoryCombo1.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID1"), extras.getString("EXTRA_CATEGORY_NAME1"));
			categoryCombo2.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID2"), extras.getString("EXTRA_CATEGORY_NAME2"));
			categoryCombo3.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID3"), extras.getString("EXTRA_CATEGORY_NAME3"));
			categoryCombo4.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID4"), extras.getString("EXTRA_CATEGORY_NAME4"));
			categoryCombo5.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID5"), extras.getString("EXTRA_CATEGORY_NAME5"));
			categoryCombo6.setItemIdAndText(extras.getLong("EXTRA_CATEGORY_ID6"), extras.getString("EXTRA_CATEGORY_NAME6"));
			noteInput.setText(extras.getString("EXTRA_CATEGORY_NOTE"));
		}
		saveButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("EXTRA_CATEGORY_ID1", categoryCombo1.getItemId());
				intent.putExtra("EXTRA_CATEGORY_ID2", categoryCombo2.getItemId());
				intent.putExtra("EXTRA_CATEGORY_ID3", categoryCombo3.getItemId());
				intent.putExtra("EXTRA_CATEGORY_ID4", categoryCombo4.getItemId());
				intent.putExtra("EXTRA_CATEGORY_ID5", categoryCombo5.getItemId());
				intent.putExtra("EXTRA_CATEGORY_ID6", categoryCombo6.getItemId());
				intent.putExtra("EXTRA_CATEGORY_NAME1", categoryCombo1.getTextStr());
				intent.putExtra("EXTRA_CATEGORY_NAME2", categoryCombo2.getTextStr());
				intent.putExtra("EXTRA_CATEGORY_NAME3", categoryCombo3.getTextStr());
				intent.putExtra("EXTRA_CATEGORY_NAME4", categoryCombo4.getTextStr());
				intent.putExtra("EXTRA_CATEGORY_NAME5", categoryCombo5.getTextStr());
				intent.putExtra("EXTRA_CATEGORY_NAME6", categoryCombo6.getTextStr());
				// Every slot is returned, including those the user did not change, so the caller
				// can overwrite all six ids, names and the note at once.
				intent.putExtra("EXTRA_CATEGORY_NOTE", noteInput.getTextStr());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the six combos are saved explicitly; the note field is not handled here.
		categoryCombo1.saveState(outState);
		categoryCombo2.saveState(outState);
		categoryCombo3.saveState(outState);
		categoryCombo4.saveState(outState);
		categoryCombo5.saveState(outState);
		categoryCombo6.saveState(outState);
	}

	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		categoryCombo1.restoreState(savedInstanceState);
		categoryCombo2.restoreState(savedInstanceState);
		categoryCombo3.restoreState(savedInstanceState);
		categoryCombo4.restoreState(savedInstanceState);
		categoryCombo5.restoreState(savedInstanceState);
		categoryCombo6.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The labels are refreshed on every resume, so the slot captions are re-read each time the
		// screen returns to the foreground.
		CategoryCard.setCategoryText(self, categoryText1, Category.T1);
		CategoryCard.setCategoryText(self, categoryText2, Category.T2);
		CategoryCard.setCategoryText(self, categoryText3, Category.T3);
		CategoryCard.setCategoryText(self, categoryText4, Category.T4);
		CategoryCard.setCategoryText(self, categoryText5, Category.T5);
		CategoryCard.setCategoryText(self, categoryText6, Category.T6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// requestCode is taken as the ordinal of a RequestCode constant. A non-OK result, or a
			// code matching none of the six cases, falls through to super.
			RequestCode rc = AppConstants.RequestCode.values()[requestCode];
			switch (rc) {
				case Category1:
					categoryCombo1.setItemId(intent);
					return;
				case Category2:
					categoryCombo2.setItemId(intent);
					return;
				case Category3:
					categoryCombo3.setItemId(intent);
					return;
				case Category4:
					categoryCombo4.setItemId(intent);
					return;
				case Category5:
					categoryCombo5.setItemId(intent);
					return;
				case Category6:
					categoryCombo6.setItemId(intent);
					return;
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void setupCategoryCombo(AskComboBoxId categoryCombo) {
		RequestCode rc = null;
		// T1 is the default when the combo matches none of the six fields.
		Category category = Category.T1;
		if (categoryCombo == categoryCombo1) {
            rc = RequestCode.Category1;
			category = Category.T1;
		} else if (categoryCombo == categoryCombo2) {
            rc = RequestCode.Category2;
			category = Category.T2;
		} else if (categoryCombo == categoryCombo3) {
            rc = RequestCode.Category3;
			category = Category.T3;
		} else if (categoryCombo == categoryCombo4) {
            rc = RequestCode.Category4;
			category = Category.T4;
		} else if (categoryCombo == categoryCombo5) {
            rc = RequestCode.Category5;
			category = Category.T5;
		} else if (categoryCombo == categoryCombo6) {
            rc = RequestCode.Category6;
			category = Category.T6;
		}
        TransCategoryTable transCategoryTable=new TransCategoryTable();
		// Binds the combo to its request code and to a picker in ActCategory. The picker is
		// filtered by the selection "type=?", with the slot's Category ordinal as the argument, so
		// each slot lists only categories of its own type.
		categoryCombo.setup(this, rc, ActivityCode.ActCategory, transCategoryTable.type + "=?", category.ordinal());
	}
	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode();
	}
}
