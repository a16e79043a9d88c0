/*
 * Edits the caption stored for one named key of another screen. The target screen's code, the key
 * name and a default caption arrive as extras, and the card built from them fills the caption
 * field. The save button refuses a blank caption before storing it and closing.
 */
package activity.card;

import activity.card.photo.CardBaseActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.stocktakingfree.R;

import app.card.ObjectCard;

import app.transaction.ObjAttTable;

import other.AppConstants;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;

public class ActObjAtt extends CardBaseActivity {
    private AskTextView captionLabel;
    private AskEditText captionEdit;
    private AskImageButton saveButton;

    /**
     * Holds the ActObjAtt code while the base class sets up, then the target screen's code read
     * from the extras.
     */
    private AppConstants.ActivityCode activityType;
    private String keyName;
    private String defaultCaption;

    private ObjAttTable captionLimits = new ObjAttTable();
    private ObjectCard attribute = null;

    private class ObjAttSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (captionEdit.checkNotBlankView(captionLabel)) {
                captionEdit.requestFocus();
            } else {
                saveAttribute();
            }
        }
    }

    private void saveAttribute() {
        attribute.setCaption(captionEdit.getTextStr(), true);
        finish();
    }

    private void showAttribute(ObjectCard attribute) {
        // Shows the stored caption and puts the cursor after it.
        captionEdit.setText(attribute.getCaption(false));
        captionEdit.setSelection(captionEdit.getText().length());
        this.attribute = attribute;
    }

    /**
     * Empty strings are what ObjectCard receives for the key and default caption when no extras
     * arrive.
     */
    public ActObjAtt() {
        attribute = null;
        keyName = "";
        defaultCaption = "";
    }

    @Override
    public String getActivityName() {
        // Once onCreate has read the extras, this returns the target screen's code, not this
        // activity's own.
        return activityType.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so getActivityName already has a value during the base setup.
        activityType = AppConstants.ActivityCode.ActObjAtt;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_obj_att);

        super.onCreate(savedInstanceState);

        //region Retrieve extras
        Bundle extras = getIntent().getExtras(); // The incoming data
        if (extras != null) {
            // The extra is an ordinal into ActivityCode; a bundle lacking it reads 0, the first
            // constant.
            activityType = AppConstants.ActivityCode.values()[extras.getInt("OBJ_ACTIVITY_NO")];
            keyName = extras.getString("OBJ_KEY_NAME");
            defaultCaption = extras.getString("OBJ_DEFAULT_CAPTION");
        }
        //endregion

        //region Objects
        captionEdit = (AskEditText) findViewById(R.id.edtCaption);
        captionEdit.setMaxLength(captionLimits.caption.getLength());

        captionLabel = (AskTextView) findViewById(R.id.txvCaption);

        showAttribute(new ObjectCard(self, activityType, keyName, defaultCaption));

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveListener = new ObjAttSaveListener();
        saveButton.setOnClickListener(saveListener);
        //endregion
    }

}
