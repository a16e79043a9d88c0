/*
 * Confirmation screen for a delete. Two radio buttons gate the delete button, which is enabled
 * only while Yes is chosen; No is the default. Confirming the prompt builds a StockCountEditor
 * with ids 0 and 0 and calls saveDocument. The screen closes only if that call returns true. The
 * radio states are saved and restored, and onResume re-derives the button state from them.
 */
package activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;

import app.card.StockCountEditor;
import app.export.Dialogs;

import other.AppConstants.ActivityCode;

import ui.AskImageButton;
import ui.AskRadioButton;

public class ActTransDelete extends BaseActivity {
	private AskRadioButton yesRadio;
	private AskRadioButton noRadio;
	private AskImageButton deleteButton;

	private OnClickListener toggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Derives the enabled state from No being unchecked, while the Yes listener uses Yes
			// being checked. The two agree whenever exactly one radio is checked.
			deleteButton.setEnabled(!noRadio.isChecked());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityKey = ActivityCode.ActTransDelete;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_trans_delete);
		super.onCreate(savedInstanceState);
		yesRadio = (AskRadioButton) findViewById(R.id.radYes);
		yesRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteButton.setEnabled(yesRadio.isChecked());
			}
		});
		noRadio = (AskRadioButton) findViewById(R.id.radNo);
		noRadio.setOnClickListener(toggleListener);
		deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(extraListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogs.confirm(self, getString(R.string.delete_qm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StockCountEditor stockCountEditor = new StockCountEditor(self, 0L, 0L);
						// If saveDocument returns false, the activity stays open and the user can
						// try again.
						if (stockCountEditor.saveDocument()) {
							finish();
						}
					}
				});
			}
		});
		// setChecked does not fire click listeners, so the listener is called directly, with a
		// null view it ignores, to start with Delete disabled.
		noRadio.setChecked(true);
		toggleListener.onClick(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("YES", yesRadio.isChecked());
		outState.putBoolean("NO", noRadio.isChecked());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restored radio states are applied before onResume, and setChecked alone does not update
		// the button, so it is recomputed here.
		toggleListener.onClick(null);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		yesRadio.setChecked(savedInstanceState.getBoolean("YES"));
		noRadio.setChecked(savedInstanceState.getBoolean("NO"));
	}

	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode();
	}
}
