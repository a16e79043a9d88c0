/*
 * Asks for an export file name, a format (Excel, text or CSV) and whether to open and share the
 * file, then returns these to the caller as result extras. The radios update exportFormat and the
 * extension label through one shared listener. That listener is also run by hand after the saved
 * radio is checked and on every resume. On confirm the name is checked, the choices go into the
 * result, and the checkbox and format choices are stored in preferences for next time.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;

import ui.AskCheckBox;
import ui.AskEditFileName;
import ui.AskImageButton;
import ui.AskRadioButton;
import ui.AskTextView;

import activity.base.BaseActivity;

public class ActFileName extends BaseActivity {
    private AskEditFileName nameEdit;
    private AskImageButton confirmButton;
    private AskTextView extensionText;
    private AskRadioButton excelRadio;
    private AskRadioButton txtRadio;
    private AskRadioButton csvRadio;
    private AskCheckBox openCheck;
    private AskCheckBox shareCheck;
    /**
     * Starts as Xls, so a saved format index outside 0 to 2, which checks no radio, still yields a
     * format.
     */
    private AppConstants.ExportFormat exportFormat = AppConstants.ExportFormat.Xls;

    /**
     * Keeps exportFormat in step with the checked radio; if none is checked the previous value
     * stays, with Xls as the start.
     */
    protected View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view argument is never read, which lets onCreate and onResume call this with
            // null to resync state.
            if (ActFileName.this.excelRadio.isChecked()) {
                ActFileName.this.exportFormat = AppConstants.ExportFormat.Xls;
            } else if (ActFileName.this.txtRadio.isChecked()) {
                ActFileName.this.exportFormat = AppConstants.ExportFormat.Txt;
            } else if (ActFileName.this.csvRadio.isChecked()) {
                ActFileName.this.exportFormat = AppConstants.ExportFormat.Csv;
            }
            ActFileName.this.extensionText.setText(ActFileName.this.exportFormat.getExtension());
        }
    };


    @Override
    public String getActivityName() {
        return this.activityKey.getPrefsCode();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activityKey = AppConstants.ActivityCode.ActFileName;
        setContentView(R.layout.act_file_name);
        super.onCreate(savedInstanceState);
        nameEdit = (AskEditFileName) findViewById(R.id.edtFileName);
        extensionText = (AskTextView) findViewById(R.id.txvFileExtension);
        openCheck = (AskCheckBox) findViewById(R.id.chkOpen);
        // Both checkboxes default to checked the first time, when no saved value exists.
        openCheck.setChecked(this.helper.getBoolean("LAST_CHK_OPEN", true));
        shareCheck = (AskCheckBox) findViewById(R.id.chkShare);
        shareCheck.setChecked(this.helper.getBoolean("LAST_CHK_SHARE", true));

        excelRadio = (AskRadioButton) findViewById(R.id.radExcel);
        excelRadio.setOnClickListener(radioClickListener);
        txtRadio = (AskRadioButton) findViewById(R.id.radTxt);
        txtRadio.setOnClickListener(radioClickListener);
        csvRadio = (AskRadioButton) findViewById(R.id.radCsv);
        csvRadio.setOnClickListener(radioClickListener);
        // Saved index 0, 1 and 2 map to Excel, text and CSV; these numbers are written back on
        // confirm, apart from the enum ordinal sent in the result.
        switch (this.helper.getInt("LAST_FILE_EXTENSION", 0)) {
            case 0:
                excelRadio.setChecked(true);
                break;
            case 1:
                txtRadio.setChecked(true);
                break;
            case 2:
                csvRadio.setChecked(true);
                break;
        }
        // Run directly so exportFormat and the extension label follow the radio just checked.
        radioClickListener.onClick(null);

        confirmButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
        this.enterKeyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkNotBlank returns true the input is rejected: focus goes back to the
                // name field and the activity stays open.
                if (ActFileName.this.nameEdit.checkNotBlank(ActFileName.this.getString(R.string.file_name))) {
                    ActFileName.this.nameEdit.requestFocus();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("EXTRA_FILE_NAME", ActFileName.this.nameEdit.getTextStr());
                // The format is sent as the enum ordinal, so the caller must decode it with the
                // same ExportFormat order.
                data.putExtra("EXTRA_FILE_EXTENSION", ActFileName.this.exportFormat.ordinal());
                data.putExtra("EXTRA_OPEN", ActFileName.this.openCheck.isChecked());
                data.putExtra("EXTRA_SHARE", ActFileName.this.shareCheck.isChecked());
                // Preferences are saved only on a confirmed export; leaving the screen any other
                // way keeps the old defaults.
                ActFileName.this.helper.putBoolean("LAST_CHK_OPEN", ActFileName.this.openCheck.isChecked());
                ActFileName.this.helper.putBoolean("LAST_CHK_SHARE", ActFileName.this.shareCheck.isChecked());
                // The three checks are independent; if more than one radio were checked, the later
                // write would win, CSV over text over Excel.
                if (ActFileName.this.excelRadio.isChecked()) {
                    ActFileName.this.helper.putInt("LAST_FILE_EXTENSION", 0);
                }
                if (ActFileName.this.txtRadio.isChecked()) {
                    ActFileName.this.helper.putInt("LAST_FILE_EXTENSION", 1);
                }
                if (ActFileName.this.csvRadio.isChecked()) {
                    ActFileName.this.helper.putInt("LAST_FILE_EXTENSION", 2);
                }
                ActFileName.this.setResult(RESULT_OK, data);
                ActFileName.this.finish();
            }
        };
        confirmButton.setOnClickListener(this.enterKeyListener);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores each radio's checked state; exportFormat is not saved, and onResume recomputes
        // it from these radios.
        excelRadio.restoreState(savedInstanceState);
        txtRadio.restoreState(savedInstanceState);
        csvRadio.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        excelRadio.saveState(outState);
        txtRadio.saveState(outState);
        csvRadio.saveState(outState);
    }

    @Override
    protected void onResume() {
        // onRestoreInstanceState runs before onResume, so calling the listener here brings
        // exportFormat and the label in line with the restored radios.
        radioClickListener.onClick(null);
        super.onResume();
    }

    public static void start(BaseActivity activity) {
        // The request code is ExportList's ordinal; the caller must match it in onActivityResult.
        activity.startActivityForResult(new Intent(activity, ActFileName.class), AppConstants.RequestCode.ExportList.ordinal());
    }
}
