/*
 * Edits the width of one list column. The caller passes the column id and its default width
 * through start. The user types a width, limited to 0–10000, or steps it by 10 with the up and
 * down buttons. Saving returns RESULT_OK with the unchanged id and the new width under the
 * ColumnSettingSet request code.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;

import other.AppConstants;
import other.AppConstants.ActivityCode;

import ui.AskImageButton;
import ui.AskNumEditInteger;
import ui.ColumnWidthItem;

public class ActSettingListActivityColumnWidthItemSet extends BaseActivity {
	private int columnId;
	private int columnWidth;
	private AskImageButton saveButton;
	private AskImageButton upButton;
	private AskImageButton downButton;
	private AskNumEditInteger widthInput;

	/**
	 * The column-id extra is filled from getColumnId() and the column-width extra from
	 * getDefaultWidth(); the result sends the id back unchanged.
	 */
	public static void start(BaseActivity activity, ColumnWidthItem columnWidthItem) {
		Intent intent = new Intent(activity, ActSettingListActivityColumnWidthItemSet.class);
		intent.putExtra("EXTRA_COLUMN_ID", columnWidthItem.getColumnId());
		intent.putExtra("EXTRA_COLUMN_WIDTH", columnWidthItem.getDefaultWidth());
		activity.startActivityForResult(intent, AppConstants.RequestCode.ColumnSettingSet.ordinal());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityKey = ActivityCode.ActSettingListActivityColumnWidthItemSet;
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setting_list_activity_column_widht_item_set);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, both columnId and columnWidth stay at 0, so the editor starts at width
		// 0.
		if (extras != null) {
			columnId = extras.getInt("EXTRA_COLUMN_ID");
			columnWidth = extras.getInt("EXTRA_COLUMN_WIDTH");
		}
		widthInput = (AskNumEditInteger) findViewById(R.id.edtWidth);
		widthInput.setRange(0.0, 10000.0);
		widthInput.setValue(columnWidth);
		saveButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
		saveButton.setOnClickListener(enterKeyListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("EXTRA_COLUMN_ID", columnId);
				// The width is read as an int at save time, so any value typed or stepped into the
				// field is what the caller receives.
				intent.putExtra("EXTRA_COLUMN_WIDTH", widthInput.getValueInt());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		upButton = (AskImageButton) findViewById(R.id.btnUp);
		upButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press adds 10 to the current value; a width of 95 becomes 105.
				widthInput.setValue(widthInput.getValueInt() + 10);
			}
		});
		downButton = (AskImageButton) findViewById(R.id.btnDown);
		downButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				widthInput.setValue(widthInput.getValueInt() - 10);
				// Stepping down below zero is clamped back to 0. For example, 5 becomes -5 and is
				// then reset to 0.
				if(widthInput.getValueInt()<0){
					widthInput.setValue(0.0);
				}
			}
		});
	}

	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode();
	}
}
