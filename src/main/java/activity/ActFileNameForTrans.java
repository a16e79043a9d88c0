/*
 * Lets the user choose an export file name, a format (Excel, text or a third format for easy
 * import) and output options, and returns them to the launching activity as intent extras. Each
 * option starts from the value last saved through helper. typeClickListener turns the checked
 * radio button into exportFormat, shows or hides the rows that apply to that format, and updates
 * the extension label. onCreate and onResume both call it with a null view after the radio state
 * is set. The OK button checks the name, builds the result intent, saves every choice for next
 * time and finishes.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;

import activity.base.BaseActivity;

import ui.AskCheckBox;
import ui.AskEditFileName;
import ui.AskImageButton;
import ui.AskNumEditIntegerWithoutFormat;
import ui.AskRadioButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActFileNameForTrans extends BaseActivity {

    private LinearLayout barcodeFieldLengthLayout;
    private LinearLayout cellSeparatorLayout;
    private LinearLayout textMarkerLayout;
    private AskCheckBox openCheck;
    private AskCheckBox shareCheck;
    private AskCheckBox transInfoCheck;
    private AskEditFileName fileName;
    private AskTextView fileExtension;
    private AskTextView explainText;
    private AskImageButton okButton;
    private AskRadioButton excelRadio;
    private AskRadioButton txtRadio;
    private AskRadioButton staticRadio;
    private AskNumEditIntegerWithoutFormat barcodeFieldLength;
    private AskSpinner textMarkerSpinner;
    private AskSpinner cellSeparatorSpinner;
    /**
     * Starts as Xls and is then overwritten by typeClickListener from the checked radio; its
     * ordinal is what goes out as EXTRA_FILE_EXTENSION.
     */
    private AppConstants.ExportFormat exportFormat = AppConstants.ExportFormat.Xls;

    /**
     * Ignores its View argument and reads only the radio buttons, so it can be called with null.
     * If no radio is checked, exportFormat keeps its previous value and only the extension label
     * is refreshed.
     */
    protected View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (excelRadio.isChecked()) {
                exportFormat = AppConstants.ExportFormat.Xls;
                transInfoCheck.setVisibility(View.VISIBLE);
                textMarkerLayout.setVisibility(View.INVISIBLE);
                cellSeparatorLayout.setVisibility(View.INVISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.INVISIBLE);
                explainText.setVisibility(View.VISIBLE);
            } else if (txtRadio.isChecked()) {
                exportFormat = AppConstants.ExportFormat.Txt;
                transInfoCheck.setVisibility(View.VISIBLE);
                textMarkerLayout.setVisibility(View.VISIBLE);
                cellSeparatorLayout.setVisibility(View.VISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.VISIBLE);
                explainText.setVisibility(View.VISIBLE);
            } else if (staticRadio.isChecked()) {
                exportFormat = AppConstants.ExportFormat.ForEasyImport;
                // Unchecking before hiding makes sure an option the user can no longer see is
                // never sent as true in EXTRA_ADD_TRANS_INFO.
                transInfoCheck.setChecked(false);
                transInfoCheck.setVisibility(View.INVISIBLE);
                textMarkerLayout.setVisibility(View.INVISIBLE);
                cellSeparatorLayout.setVisibility(View.INVISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.INVISIBLE);
                explainText.setVisibility(View.INVISIBLE);
            }
            fileExtension.setText(exportFormat.getExtension());
        }
    };

    /**
     * The request code is the ordinal of RequestCode.ExportList, which the parent uses to match
     * this result in onActivityResult.
     */
    public static void launch(BaseActivity parent) {
        Intent intent = new Intent(parent, ActFileNameForTrans.class);
        parent.startActivityForResult(intent, AppConstants.RequestCode.ExportList.ordinal());
    }

    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityKey is set first because getActivityName reads it.
        activityKey = AppConstants.ActivityCode.ActFileNameForTrans;
        this.setContentView(R.layout.act_file_name_for_trans);
        super.onCreate(savedInstanceState);
        textMarkerLayout = (LinearLayout) findViewById(R.id.layTextMarker);
        cellSeparatorLayout = (LinearLayout) findViewById(R.id.layCellSeperator);
        barcodeFieldLengthLayout = (LinearLayout) findViewById(R.id.layBarcodeFieldLength);
        barcodeFieldLength = (AskNumEditIntegerWithoutFormat) findViewById(R.id.edtBarcodeFieldLength);
        // Stored values are restored with defaults of 0 for the field length and both spinner
        // positions, and true for the three checkboxes.
        barcodeFieldLength.setValue(helper.getInt("LAST_EDT_BARCODE_FIELD_LENGTH", 0));
        textMarkerSpinner = (AskSpinner) findViewById(R.id.spnTextMarker);
        textMarkerSpinner.setSelection(helper.getInt("LAST_SPN_TEXT_MARKER_POS", 0));
        cellSeparatorSpinner = (AskSpinner) findViewById(R.id.spnCellSeperator);
        cellSeparatorSpinner.setSelection(helper.getInt("LAST_SPN_CELL_SEPERATOR_POS", 0));
        fileName = (AskEditFileName) findViewById(R.id.edtFileName);
        fileExtension = (AskTextView) findViewById(R.id.txvFileExtension);
        explainText = (AskTextView) findViewById(R.id.txvExplain);
        openCheck = (AskCheckBox) findViewById(R.id.chkOpen);
        openCheck.setChecked(helper.getBoolean("LAST_CHK_OPEN", true));
        shareCheck = (AskCheckBox) findViewById(R.id.chkShare);
        shareCheck.setChecked(helper.getBoolean("LAST_CHK_SHARE", true));
        transInfoCheck = (AskCheckBox) findViewById(R.id.chkTransInfo);
        transInfoCheck.setChecked(helper.getBoolean("LAST_CHK_TRANS_INFO", true));
        excelRadio = (AskRadioButton) findViewById(R.id.radExcel);
        excelRadio.setOnClickListener(typeClickListener);
        txtRadio = (AskRadioButton) findViewById(R.id.radTxt);
        txtRadio.setOnClickListener(typeClickListener);
        staticRadio = (AskRadioButton) findViewById(R.id.radStatic);
        staticRadio.setOnClickListener(typeClickListener);
        // The stored code maps 0 to Excel, 1 to text and 2 to the easy-import format, the same
        // codes written on OK. For example, a stored 1 checks txtRadio and shows all three format
        // rows. Any other value checks no radio here.
        switch (helper.getInt("LAST_FILE_EXTENSION", 0)) {
            case 0:
                excelRadio.setChecked(true);
                transInfoCheck.setVisibility(View.VISIBLE);
                textMarkerLayout.setVisibility(View.INVISIBLE);
                cellSeparatorLayout.setVisibility(View.INVISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.INVISIBLE);
                explainText.setVisibility(View.VISIBLE);
                break;
            case 1:
                txtRadio.setChecked(true);
                transInfoCheck.setVisibility(View.VISIBLE);
                textMarkerLayout.setVisibility(View.VISIBLE);
                cellSeparatorLayout.setVisibility(View.VISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.VISIBLE);
                explainText.setVisibility(View.VISIBLE);
                break;
            case 2:
                staticRadio.setChecked(true);
                transInfoCheck.setChecked(false);
                transInfoCheck.setVisibility(View.INVISIBLE);
                textMarkerLayout.setVisibility(View.INVISIBLE);
                cellSeparatorLayout.setVisibility(View.INVISIBLE);
                barcodeFieldLengthLayout.setVisibility(View.INVISIBLE);
                explainText.setVisibility(View.INVISIBLE);
                break;
        }
        // Derives exportFormat and the extension label from the radio just checked. Without this
        // call a restored text choice would still export as Xls, the field default.
        typeClickListener.onClick(null);
        okButton = (AskImageButton) findViewById(R.id.btnOk);
        // Assigned to the inherited enterKeyListener and also attached to the OK button, so both
        // trigger the same submit logic.
        enterKeyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkNotBlank returns true, the name field takes focus and the activity
                // stays open with no result set.
                if (fileName.checkNotBlank(getString(R.string.file_name))) {
                    fileName.requestFocus();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_FILE_NAME", fileName.getTextStr());
                    intent.putExtra("EXTRA_FILE_EXTENSION", exportFormat.ordinal());
                    intent.putExtra("EXTRA_OPEN", openCheck.isChecked());
                    intent.putExtra("EXTRA_SHARE", shareCheck.isChecked());
                    intent.putExtra("EXTRA_ADD_TRANS_INFO", transInfoCheck.isChecked());
                    // Spinner position 0 sends a single quote and position 1 a double quote. Later
                    // positions fall to the default branch.
                    switch (textMarkerSpinner.getSelectedItemPosition()) {
                        case 0:
                            intent.putExtra("EXTRA_TEXT_MARKER", "'");
                            break;
                        case 1:
                            intent.putExtra("EXTRA_TEXT_MARKER", "\"");
                            break;
                        default:
                            intent.putExtra("EXTRA_TEXT_MARKER", "");
                            break;
                    }
                    // Position 0 sends a semicolon and position 1 a comma. Later positions fall to
                    // the default branch, the same as the text marker.
                    switch (cellSeparatorSpinner.getSelectedItemPosition()) {
                        case 0:
                            intent.putExtra("EXTRA_CELL_SEPERATOR", ";");
                            break;
                        case 1:
                            intent.putExtra("EXTRA_CELL_SEPERATOR", ",");
                            break;
                        default:
                            intent.putExtra("EXTRA_CELL_SEPERATOR", "");
                            break;
                    }
                    intent.putExtra("EXTRA_BARCODE_FIELD_LENGTH", barcodeFieldLength.getValue());
                    // Choices are saved only on a successful OK, so leaving the screen any other
                    // way keeps the previously saved values.
                    helper.putBoolean("LAST_CHK_OPEN", openCheck.isChecked());
                    helper.putBoolean("LAST_CHK_SHARE", shareCheck.isChecked());
                    helper.putBoolean("LAST_CHK_TRANS_INFO", transInfoCheck.isChecked());
                    helper.putInt("LAST_SPN_TEXT_MARKER_POS", textMarkerSpinner.getSelectedItemPosition());
                    helper.putInt("LAST_SPN_CELL_SEPERATOR_POS", cellSeparatorSpinner.getSelectedItemPosition());
                    helper.putInt("LAST_EDT_BARCODE_FIELD_LENGTH", barcodeFieldLength.getValue());
                    // These are three independent checks that write the same codes the onCreate
                    // switch reads. If no radio is checked, the stored code stays unchanged.
                    if (excelRadio.isChecked()) {
                        helper.putInt("LAST_FILE_EXTENSION", 0);
                    }
                    if (txtRadio.isChecked()) {
                        helper.putInt("LAST_FILE_EXTENSION", 1);
                    }
                    if (staticRadio.isChecked()) {
                        helper.putInt("LAST_FILE_EXTENSION", 2);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        };
        okButton.setOnClickListener(enterKeyListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each radio restores its own checked state after super. onResume, which runs later in the
        // lifecycle, then calls the listener again so exportFormat and the row visibility match
        // the restored choice.
        excelRadio.restoreState(savedInstanceState);
        txtRadio.restoreState(savedInstanceState);
        staticRadio.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        typeClickListener.onClick(null);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Mirrors restoreState so the radio selection survives recreation.
        excelRadio.saveState(savedInstanceState);
        txtRadio.saveState(savedInstanceState);
        staticRadio.saveState(savedInstanceState);
    }
}
