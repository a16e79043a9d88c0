/*
 * Lets the user change the quantity, price and description of one transaction line and hands the
 * new values back to the calling screen. Starting values and two mandatory flags arrive as intent
 * extras. Pressing the confirm button checks the fields in a fixed order. Only when every check
 * passes does it return the values under the same extra keys with RESULT_OK and close; nothing is
 * saved here, so the caller must read the result.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import app.transaction.TransProductTempTable;

import activity.base.BaseActivity;

import app.export.Dialogs;

import other.AppConstants;

import ui.AskClearableEditText;
import ui.AskImageButton;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskTextView;

public class ActTransItemEdit extends BaseActivity {

    private AskNumEditDoubleQuan quanEdit;
    private AskNumEditDouble priceEdit;
    private AskClearableEditText descriptionEdit;
    private AskImageButton confirmButton;
    private AskTextView quanLabel;

    /**
     * Used only for column lengths; its description length caps what the description field
     * accepts.
     */
    private TransProductTempTable lengthLimits = new TransProductTempTable();
    /**
     * Both flags stay false unless the caller sets them, so price and description are optional by
     * default.
     */
    private boolean priceMandatory = false;
    private boolean descriptionMandatory = false;

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = AppConstants.ActivityCode.ActTransItemEdit;

        // The Ads edition gets its own layout, while forTurkiye and Mercenary share the plain one.
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                setContentView(R.layout.act_trans_item_editads);
                break;
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_trans_item_edit);
                break;
        }

        // Runs after setContentView because BaseActivity.onCreate looks up the ad view and the
        // back and menu buttons by id in the loaded layout.
        super.onCreate(savedInstanceState);

        //region Retrieve extras

        Bundle extras = getIntent().getExtras(); // The incoming data

        //endregion

        //region <Edit text variables>

        quanEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtQuan);
        quanLabel = (AskTextView) (findViewById(R.id.txvQuan));

        // Edit texts
        priceEdit = (AskNumEditDouble) findViewById(R.id.edtPrice);
        descriptionEdit = (AskClearableEditText) findViewById(R.id.edtDescription);
        descriptionEdit.setMaxLength(lengthLimits.description.getLength());

        //endregion

        setTitle(R.string.edit_item);

        if (extras != null) {

            // A missing key reads as 0.0, false or null, so a caller that omits one gets an empty
            // value rather than an error.
            quanEdit.setValue(extras.getDouble("EXTRA_TRANS_QUAN"));
            priceEdit.setValue(extras.getDouble("EXTRA_TRANS_PRICE"));
            descriptionEdit.setText(extras.getString("EXTRA_TRANS_DESCRIPTION_OF_PRODUCT"));
            priceMandatory = extras.getBoolean("EXTRA_PRICE_MANDATORY");
            descriptionMandatory = extras.getBoolean("EXTRA_DESCRIPTION_OF_PRODUCT_MANDATORY");

        }

        confirmButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateNotZero returns true on failure. The checks stop at the first failure,
                // so a zero quantity hides any price or description problem.
                if (quanEdit.validateNotZero(quanLabel)) {
                    // the quantity check failed; nothing is returned
                } else if (priceMandatory == true && priceEdit.getValue() <= 0) {

                    // With the price mandatory, 0 or a negative value such as -5 is refused here.
                    Dialogs.showMessage(self, self.getString(R.string.price_entry_is_mandatory));
                    priceEdit.requestFocus();

                } else if (descriptionMandatory == true && descriptionEdit.isEmpty()) {

                    Dialogs.showMessage(self, self.getString(R.string.description_entry_is_mandatory));
                    descriptionEdit.requestFocus();

                } else {

                    // The keys mirror the incoming extras, so the caller reads the edited values
                    // back under the names it sent.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("EXTRA_TRANS_QUAN", quanEdit.getValue());
                    returnIntent.putExtra("EXTRA_TRANS_PRICE", priceEdit.getValue());
                    returnIntent.putExtra("EXTRA_TRANS_DESCRIPTION_OF_PRODUCT", descriptionEdit.getTextStr());
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }

            }
        });

    }

    /**
     * These overrides only delegate; BaseActivity.onPause is where showing dialogs are cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
