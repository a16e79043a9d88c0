/*
 * Lets the user edit how a list view is shown: column widths, text size, row height, eight colours
 * and reset-to-default flags. launch copies an AskListView's header cells and style values into
 * intent extras and starts this screen for a result. onCreate binds the controls and
 * restoreColumns fills them from those extras. The confirm button packs the edited values into the
 * result intent, and applyListViewSettings writes that intent into preferences through the
 * activity helper. Colour pickers and column-width edits come back through onActivityResult. Saved
 * instance state keeps the edited widths, the open tab and the colours when the screen is
 * recreated.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.RequestCode;
import other.AppUtils;

import java.util.ArrayList;

import listView.ColumnSettingListView;
import listView.list.AskListView;

import ui.AskCheckBox;
import ui.AskComboColor;
import ui.AskImageButton;
import ui.AskNumEditDoubleDecimal2;
import ui.AskNumEditInteger;
import ui.AskRadioButton;
import ui.AskTextViewLvHeader;
import ui.ColumnWidthItem;

public class ActSettingListActivity extends BaseActivity {

	/**
	 * Holds one ColumnWidthItem per header column, in header order, so an item's list position
	 * equals the column id used in the width and caption extra keys.
	 */
	private ColumnSettingListView columnList;
	private AskNumEditDoubleDecimal2 edtTextSize;
	/**
	 * A value of 0 means automatic row height; rowHeightWatcher and autoRowHeightClick keep it in
	 * step with chkAutoRowHeight.
	 */
	private AskNumEditInteger edtRowHeight;
	
	private AskCheckBox chkAutoRowHeight;
	private AskComboColor comboBgHeader;
	private AskComboColor comboTextHeader;
	private AskComboColor comboBgOdd;
	private AskComboColor comboBgEven;
	private AskComboColor comboBgSelected;
	private AskComboColor comboTextOdd;
	private AskComboColor comboTextEven;
	private AskComboColor comboTextSelected;
	/**
	 * Its state becomes EXTRA_SET_ALL_LIST, which applyListViewSettings passes as the first
	 * argument to putDoubleAll and putIntAll.
	 */
	private AskCheckBox chkSetAllList;
	
	private AskImageButton btnUpTextSize;
	private AskImageButton btnDownTextSize;
	private AskImageButton btnUpRowHeight;
	private AskImageButton btnDownRowHeight;
	private AskImageButton btnConfirm;
	
	private AskCheckBox chkBackToDefaultColumnWidth;
	private AskCheckBox chkBackToDefaultColor;
	private AskCheckBox chkBackToDefaultTextSize;
	private AskCheckBox chkBackToDefaultRowHeight;
	/**
	 * Only radForAllList is read when the result is built; this radio is never queried.
	 */
	private AskRadioButton radForThisList;
	private AskRadioButton radForAllList;
	
	private TabHost tabHost;
	
	/**
	 * The column index is prefixed to a fixed suffix, so column 2 gives "2EXTRA_CAPTION" and
	 * "2EXTRA_WIDTH". The same width keys are used in the launch intent, the result intent and the
	 * saved-state bundle.
	 */
	private static String captionExtraKey(int columnId) { return columnId + "EXTRA_CAPTION"; }
	private static String widthExtraKey(int columnId) { return columnId + "EXTRA_WIDTH"; }
	
	/**
	 * Rebuilds the column list from the launch extras, assigning ids 0 to count-1 in order. With
	 * null extras nothing is touched. A missing EXTRA_COLUMN_COUNT reads as 0 and gives an empty
	 * list. Each missing style value falls back to 0.
	 */
	private void restoreColumns(Bundle extras) {
		ArrayList<ColumnWidthItem> restoredList = new ArrayList<ColumnWidthItem>();
		if(extras != null) {
			int columnCount = extras.getInt("EXTRA_COLUMN_COUNT");
			for(int i=0; i<columnCount; i++) {
				ColumnWidthItem newItem = new ColumnWidthItem(self);
				newItem.setColumnId(i);
				newItem.setName(extras.getString(captionExtraKey(i)));
				newItem.setDefaultWidth(extras.getInt(widthExtraKey(i)));
				restoredList.add(newItem);
			}
			columnList.setList(restoredList);
			// This value was already divided by screen density in putListViewExtras, so the field
			// shows density-independent units rather than pixels.
			edtTextSize.setValue(extras.getDouble("EXTRA_TEXT_SIZE", 0));
			edtRowHeight.setValue(extras.getInt("EXTRA_ROW_HEIGHT", 0));
			comboBgOdd.setColor(extras.getInt("EXTRA_COLOR_BG_ODD", 0));
			comboBgEven.setColor(extras.getInt("EXTRA_COLOR_BG_EVEN", 0));
			comboBgSelected.setColor(extras.getInt("EXTRA_COLOR_BG_SELECTED", 0));
			comboTextOdd.setColor(extras.getInt("EXTRA_COLOR_TEXT_ODD", 0));
			comboTextEven.setColor(extras.getInt("EXTRA_COLOR_TEXT_EVEN", 0));
			comboTextSelected.setColor(extras.getInt("EXTRA_COLOR_TEXT_SELECTED", 0));
			comboBgHeader.setColor(extras.getInt("EXTRA_COLOR_BG_HEADER", 0));
			comboTextHeader.setColor(extras.getInt("EXTRA_COLOR_TEXT_HEADER", 0));
		}
	}
	
	/**
	 * Walks the header children in order and numbers only AskTextViewLvHeader cells, so the ids
	 * stay contiguous. For example, children [cell, divider, cell] give ids 0 and 1 and
	 * EXTRA_COLUMN_COUNT 2. A header with no such cells sends a count of 0 and a text size of 0.
	 */
	private static void putListViewExtras(Intent intent, AskListView listView) {
		double textSize = 0;
		int columnId = 0;
		// Only header cells describe columns; other header children are skipped
		for(int i=0;i<listView.getLayHeader().getChildCount();i++) {
			View vTxt = listView.getLayHeader().getChildAt(i);
			if(vTxt instanceof AskTextViewLvHeader) {
				intent.putExtra(captionExtraKey(columnId), ((AskTextViewLvHeader) vTxt).getText());
				intent.putExtra(widthExtraKey(columnId), ((AskTextViewLvHeader) vTxt).getWidth());
				// Overwritten on each cell, so the last header cell's size is the one sent.
				textSize = ((AskTextViewLvHeader) vTxt).getTextSize();
				columnId++;
			}
		}
		// getTextSize is in pixels; dividing by density converts it, so 24 px at density 2.0 is
		// sent as 12.0.
		intent.putExtra("EXTRA_TEXT_SIZE", textSize / listView.getActivity().getResources().getDisplayMetrics().density);
		intent.putExtra("EXTRA_ROW_HEIGHT", listView.getRowHeight());
		intent.putExtra("EXTRA_COLUMN_COUNT", columnId);
		intent.putExtra("EXTRA_COLOR_BG_ODD", listView.getColorBgOdd());
		intent.putExtra("EXTRA_COLOR_BG_EVEN", listView.getColorBgEven());
		intent.putExtra("EXTRA_COLOR_BG_SELECTED", listView.getColorBgSelected());
		intent.putExtra("EXTRA_COLOR_TEXT_ODD", listView.getColorTextOdd());
		intent.putExtra("EXTRA_COLOR_TEXT_EVEN", listView.getColorTextEven());
		intent.putExtra("EXTRA_COLOR_TEXT_SELECTED", listView.getColorTextSelected());
		intent.putExtra("EXTRA_COLOR_BG_HEADER", listView.getColorBgHeader());
		intent.putExtra("EXTRA_COLOR_TEXT_HEADER", listView.getColorTextHeader());
	}
	
	/**
	 * Widths are keyed by list position, which restoreColumns made equal to the header order that
	 * applyListViewSettings walks again. Captions are not sent back, and every style value is sent
	 * whether or not it was edited.
	 */
	private void collectResultExtras(Intent intent) {
		ArrayList<ColumnWidthItem> thisScreenColumns = columnList.getItems(); 
		for(int i=0; i<thisScreenColumns.size(); i++)
			intent.putExtra(widthExtraKey(i), thisScreenColumns.get(i).getDefaultWidth());
		intent.putExtra("EXTRA_SET_ALL_LIST", chkSetAllList.isChecked());
		intent.putExtra("EXTRA_TEXT_SIZE", edtTextSize.getValue());
		intent.putExtra("EXTRA_ROW_HEIGHT", edtRowHeight.getValueInt());
		intent.putExtra("EXTRA_COLOR_BG_ODD", comboBgOdd.getColor());
		intent.putExtra("EXTRA_COLOR_BG_EVEN", comboBgEven.getColor());
		intent.putExtra("EXTRA_COLOR_BG_SELECTED", comboBgSelected.getColor());
		intent.putExtra("EXTRA_COLOR_TEXT_ODD", comboTextOdd.getColor());
		intent.putExtra("EXTRA_COLOR_TEXT_EVEN", comboTextEven.getColor());
		intent.putExtra("EXTRA_COLOR_TEXT_SELECTED", comboTextSelected.getColor());
		intent.putExtra("EXTRA_COLOR_BG_HEADER", comboBgHeader.getColor());
		intent.putExtra("EXTRA_COLOR_TEXT_HEADER", comboTextHeader.getColor());
		intent.putExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", chkBackToDefaultColumnWidth.isChecked());
		intent.putExtra("EXTRA_BACK_TO_DEFAULT_COLOR", chkBackToDefaultColor.isChecked());
		intent.putExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", chkBackToDefaultTextSize.isChecked());
		intent.putExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", chkBackToDefaultRowHeight.isChecked());
		intent.putExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", radForAllList.isChecked());
	}
	
	/**
	 * Expects the result intent built by collectResultExtras. Widths are matched to header cells
	 * by counting AskTextViewLvHeader children in the same order as putListViewExtras. A width
	 * missing from the intent falls back to the cell's current width, so that width is stored
	 * as-is.
	 */
	public static void applyListViewSettings(BaseActivity activity, Intent intent, AskListView listView) {
		int columnId = 0;
		// A header with one child or none skips the width writes entirely.
		if(listView.getLayHeader().getChildCount() > 1) {
			for(int i=0;i<listView.getLayHeader().getChildCount();i++) {
				View vTxt = listView.getLayHeader().getChildAt(i);
				if(vTxt instanceof AskTextViewLvHeader) {
					int newWidth = intent.getIntExtra(widthExtraKey(columnId), ((AskTextViewLvHeader) vTxt).getWidth());
					activity.getHelper().putInt(((AskTextViewLvHeader) vTxt).getPrefsCodeWidth(), newWidth);
					columnId++;
				}
			}
		}
		boolean settingAllList = intent.getBooleanExtra("EXTRA_SET_ALL_LIST", false);
		// Each style value missing from the intent is stored as 0.
		activity.getHelper().putDoubleAll(settingAllList, "PREFS_LIST_VIEW_TEXT_SIZE", intent.getDoubleExtra("EXTRA_TEXT_SIZE", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_ROW_HEIGHT", intent.getIntExtra("EXTRA_ROW_HEIGHT", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_BG_ODD_ROW", intent.getIntExtra("EXTRA_COLOR_BG_ODD", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW", intent.getIntExtra("EXTRA_COLOR_BG_EVEN", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW", intent.getIntExtra("EXTRA_COLOR_BG_SELECTED", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW", intent.getIntExtra("EXTRA_COLOR_TEXT_ODD", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW", intent.getIntExtra("EXTRA_COLOR_TEXT_EVEN", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW", intent.getIntExtra("EXTRA_COLOR_TEXT_SELECTED", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_BG_HEADER", intent.getIntExtra("EXTRA_COLOR_BG_HEADER", 0));
		activity.getHelper().putIntAll(settingAllList, "PREFS_LIST_VIEW_COLOR_TEXT_HEADER", intent.getIntExtra("EXTRA_COLOR_TEXT_HEADER", 0));
		
		// The reset flags are applied after all the writes above. A set flag therefore removes the
		// value just stored: with EXTRA_BACK_TO_DEFAULT_TEXT_SIZE true, PREFS_LIST_VIEW_TEXT_SIZE
		// is written and then removed.
		boolean bColumnWidth = intent.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLUMN_WIDTH", false);
		boolean bColor = intent.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_COLOR", false);
		boolean bTextSize = intent.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_TEXT_SIZE", false);
		boolean bRowHeight = intent.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_ROW_HEIGHT", false);
		boolean bForAllList = intent.getBooleanExtra("EXTRA_BACK_TO_DEFAULT_FOR_ALL_LIST", false);
		
		// "For all lists" removes every stored key containing the code; otherwise only this list's key
		if(bColumnWidth) {
			if(bForAllList)
				activity.getHelper().removeContaining("#PrefsCode#_ListColumnWidth_");
			else {
				// Removes the stored width key of each header cell on this list only, looked up
				// through the same getPrefsCodeWidth used for the writes above.
				for(int i=0;i<listView.getLayHeader().getChildCount();i++) {
					View vTxt = listView.getLayHeader().getChildAt(i);
					if(vTxt instanceof AskTextViewLvHeader)
						activity.getHelper().remove(((AskTextViewLvHeader) vTxt).getPrefsCodeWidth());
				}
			}
		}
		
		if(bTextSize) {
			if(bForAllList)
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_TEXT_SIZE");
			else
				activity.getHelper().remove("PREFS_LIST_VIEW_TEXT_SIZE");
		}
		
		if(bRowHeight) {
			if(bForAllList)
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_ROW_HEIGHT");
			else
				activity.getHelper().remove("PREFS_LIST_VIEW_ROW_HEIGHT");
		}
		
		if(bColor) {
			if(bForAllList) {
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_HEADER");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
				activity.getHelper().removeContaining("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
			}else {
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_HEADER");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_HEADER");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW");
				activity.getHelper().remove("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW");
			}
		}
		
		// Apart from refreshAdapter, the live list is not changed here; the new values exist only
		// in what the helper stored.
		AppUtils.showToastRes(activity, R.string.this_form_should_be_reopened_to_apply_features, true);
		listView.refreshAdapter();
	}
	
	/**
	 * Ticks the auto box whenever the entered row height is 0 or less and unticks it otherwise.
	 * Typing 0 ticks it and typing 25 unticks it.
	 */
	private TextWatcher rowHeightWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			chkAutoRowHeight.setChecked(edtRowHeight.getValueInt() <= 0);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
		@Override
		public void afterTextChanged(Editable s) { }
	}; 
	
	/**
	 * Ticking sets the height to 0, which fires rowHeightWatcher and keeps the box ticked.
	 * Unticking leaves the current value as it is.
	 */
	private View.OnClickListener autoRowHeightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(((AskCheckBox) v).isChecked())
				edtRowHeight.setValue(0.0);
		}
	};
	
	/**
	 * The request code is the enum ordinal, so the caller's onActivityResult must map it back with
	 * RequestCode.values() to recognise this result.
	 */
	public static void launch(BaseActivity activity, AskListView listView) {
		Intent intent = new Intent(activity, ActSettingListActivity.class);
		putListViewExtras(intent, listView);
		activity.startActivityForResult(intent, RequestCode.ListViewSetting.ordinal());
	}
	
	@Override
	public String getActivityName() { return activityKey.getPrefsCode(); }
	
	@Override
	public void onActivityResult(int requestCodeId, int resultCode, Intent intent) {
		if(resultCode == RESULT_OK) {
			 
			// Converts the numeric code back with the ordinal as an array index, so every result
			// handled here must have been requested with a RequestCode ordinal.
			RequestCode requestCode = AppConstants.RequestCode.values()[requestCodeId];
			switch(requestCode) {
			// EXTRA_COLUMN_ID indexes columnList items directly, so the result must carry a valid
			// id; the -1 default is not a valid list index.
			case ColumnSettingSet:
				ArrayList<ColumnWidthItem> thisScreenColumns = columnList.getItems(); 
				int newWidth = intent.getIntExtra("EXTRA_COLUMN_WIDTH", 0);
				int columnId = intent.getIntExtra("EXTRA_COLUMN_ID", -1);
				ColumnWidthItem changingColumn = thisScreenColumns.get(columnId);
				changingColumn.setDefaultWidth(newWidth);
				return;
			// Each colour combo was set up in onCreate with its own request code, so each result
			// goes back to the combo that opened the picker.
			case ListViewSettingColorBgOdd:
				comboBgOdd.setColor(intent);
				return;
			case ListViewSettingColorBgEven:
				comboBgEven.setColor(intent);
				return;
			case ListViewSettingColorBgSelected:
				comboBgSelected.setColor(intent);
				return;
			case ListViewSettingColorTextOdd:
				comboTextOdd.setColor(intent);
				return;
			case ListViewSettingColorTextEven:
				comboTextEven.setColor(intent);
				return;
			case ListViewSettingColorTextSelected:
				comboTextSelected.setColor(intent);
				return;
			case ListViewSettingColorBgHeader:
				comboBgHeader.setColor(intent);
				return;
			case ListViewSettingColorTextHeader:
				comboTextHeader.setColor(intent);
				return;
			default:
				break;
			}
		}
		// Results that were not OK, and codes not matched above, go to the base class.
		super.onActivityResult(requestCodeId, resultCode, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate, so getActivityName already works while the base class
		// initialises.
		activityKey = ActivityCode.ActSettingListActivity;

		// The edition chooses the layout; both layouts must contain every view id looked up below.
		switch(AppConstants.DEFAULT_EDITION) {
		
		case Ads:
			setContentView(R.layout.act_setting_list_activityads);
			break;
			
		case forTurkiye:
		case Mercenary:
			setContentView(R.layout.act_setting_list_activity);
			break;
			
		default:
			break;
		}
		
		// Runs after setContentView, so the base class sees the inflated layout.
		super.onCreate(savedInstanceState);
		 
		columnList = (ColumnSettingListView) findViewById(R.id.lstColumnList);
		
		edtTextSize = (AskNumEditDoubleDecimal2) findViewById(R.id.edtTextSize);
		// The text size field accepts 0 to 150 and the row height field 0 to 300.
		edtTextSize.setRange(0, 150);
		
		edtRowHeight = (AskNumEditInteger) findViewById(R.id.edtRowHeight);
		edtRowHeight.addTextChangedListener(rowHeightWatcher);
		edtRowHeight.setRange(0, 300);
		
		chkAutoRowHeight = (AskCheckBox) findViewById(R.id.chkAutoRowHeight);
		chkAutoRowHeight.setOnClickListener(autoRowHeightClick);
		
		comboBgHeader = (AskComboColor) findViewById(R.id.cmbColorBgHeader);
		comboBgHeader.setup(self, RequestCode.ListViewSettingColorBgHeader);
		
		comboTextHeader = (AskComboColor) findViewById(R.id.cmbColorTextHeader);
		comboTextHeader.setup(self, RequestCode.ListViewSettingColorTextHeader);
		
		comboBgOdd = (AskComboColor) findViewById(R.id.cmbColorBgOdd);
		comboBgOdd.setup(self, RequestCode.ListViewSettingColorBgOdd);
		
		comboBgEven = (AskComboColor) findViewById(R.id.cmbColorBgEven);
		comboBgEven.setup(self, RequestCode.ListViewSettingColorBgEven);
		
		comboBgSelected = (AskComboColor) findViewById(R.id.cmbColorBgSelected);
		comboBgSelected.setup(self, RequestCode.ListViewSettingColorBgSelected);
		
		comboTextOdd = (AskComboColor) findViewById(R.id.cmbColorTextOdd);
		comboTextOdd.setup(self, RequestCode.ListViewSettingColorTextOdd);
		
		comboTextEven = (AskComboColor) findViewById(R.id.cmbColorTextEven);
		comboTextEven.setup(self, RequestCode.ListViewSettingColorTextEven);
		
		comboTextSelected = (AskComboColor) findViewById(R.id.cmbColorTextSelected);
		comboTextSelected.setup(self, RequestCode.ListViewSettingColorTextSelected);
		
		chkSetAllList = (AskCheckBox) findViewById(R.id.chkSetAllList);
		
		btnUpTextSize = (AskImageButton) findViewById(R.id.btnUpTextSize);
		btnUpTextSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up buttons add 1 without clamping here; the field's range set above is the
				// only limit applied.
				edtTextSize.setValue(edtTextSize.getValue() + 1);
			}
		});
		
		btnDownTextSize = (AskImageButton) findViewById(R.id.btnDownTextSize);
		btnDownTextSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamps at zero after stepping down, so 0.5 becomes -0.5 and is then set to 0.0.
				edtTextSize.setValue(edtTextSize.getValue() - 1);
				if(edtTextSize.getValue() <= 0)
					edtTextSize.setValue(0.0);
			}
		});
		
		btnUpRowHeight = (AskImageButton) findViewById(R.id.btnUpRowHeight);
		btnUpRowHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtRowHeight.setValue(edtRowHeight.getValueInt() + 1);
			}
		});
		
		btnDownRowHeight = (AskImageButton) findViewById(R.id.btnDownRowHeight);
		btnDownRowHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping down to 0 or below resets the value to 0, and rowHeightWatcher then
				// ticks the auto box.
				edtRowHeight.setValue(edtRowHeight.getValueInt() - 1);
				if(edtRowHeight.getValueInt() <= 0)
					edtRowHeight.setValue(0.0);
			}
		});
		
		chkBackToDefaultColumnWidth = (AskCheckBox) findViewById(R.id.chkBackToDefaultColumnWidth);
		chkBackToDefaultColor = (AskCheckBox) findViewById(R.id.chkBackToDefaultColor);
		chkBackToDefaultTextSize = (AskCheckBox) findViewById(R.id.chkBackToDefaultTextSize);
		chkBackToDefaultRowHeight = (AskCheckBox) findViewById(R.id.chkBackToDefaultRowHeight);
		radForThisList = (AskRadioButton) findViewById(R.id.radForThisList);
		radForAllList = (AskRadioButton) findViewById(R.id.radForAllList);
		
		btnConfirm = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
		// The listener is also stored in the inherited enterKeyListener field. Confirming builds
		// the result intent, returns RESULT_OK and closes the screen.
		btnConfirm.setOnClickListener(enterKeyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				collectResultExtras(intent);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		 
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must be called before addTab when the TabHost is found by id instead of being
		// hosted by a TabActivity.
		tabHost.setup();
		
		TabHost.TabSpec columnWidthSpec = tabHost.newTabSpec("column_width");
		columnWidthSpec.setContent(R.id.tab1);
		columnWidthSpec.setIndicator(getResources().getString(R.string.column_width));
		tabHost.addTab(columnWidthSpec);
		
		TabHost.TabSpec fontSizeSpec = tabHost.newTabSpec("font_size");
		fontSizeSpec.setContent(R.id.tab2);
		fontSizeSpec.setIndicator(getResources().getString(R.string.font_size_and_colors));
		tabHost.addTab(fontSizeSpec);
		
		TabHost.TabSpec defaultSpec = tabHost.newTabSpec("default");
		defaultSpec.setContent(R.id.tab3);
		defaultSpec.setIndicator(getResources().getString(R.string._default));
		tabHost.addTab(defaultSpec);
		
		// Each tab title is restyled in its own try block, so an exception on one tab leaves the
		// other tabs' titles styled.
		try {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER);
			// getDimension returns pixels, so the unit passed is COMPLEX_UNIT_PX so the size is
			// not scaled a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size_label));
		}catch(Exception e) {} 
		
		try {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size_label));
		}catch(Exception e) {} 
		
		try {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, self.getResources().getDimension(R.dimen.text_size_label));
		}catch(Exception e) {}
		
		// Must run after every control above is bound, because restoreColumns writes into them.
		restoreColumns(getIntent().getExtras());
	}
	
	/**
	 * Runs after onCreate, so the widths, tab and colours saved here replace the values
	 * restoreColumns took from the launch intent. It assumes the column count is unchanged; a
	 * missing width key reads as 0.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for(int i=0; i<columnList.getItems().size(); i++)
			columnList.getItems().get(i).setDefaultWidth(savedInstanceState.getInt(widthExtraKey(i)));
		
		tabHost.setCurrentTab(savedInstanceState.getInt("BUNDLE_CURRENT_TAB"));

		comboBgHeader.restoreState(savedInstanceState);
		comboTextHeader.restoreState(savedInstanceState);
		comboBgOdd.restoreState(savedInstanceState);
		comboTextOdd.restoreState(savedInstanceState);
		comboBgEven.restoreState(savedInstanceState);
		comboTextEven.restoreState(savedInstanceState);
		comboBgSelected.restoreState(savedInstanceState);
		comboTextSelected.restoreState(savedInstanceState);
	}

	/**
	 * Saves widths under the same position-based keys that onRestoreInstanceState reads; each
	 * colour combo saves its own state into the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for(int i=0; i<columnList.getItems().size(); i++)
			outState.putInt(widthExtraKey(i), columnList.getItems().get(i).getDefaultWidth());
		
		outState.putInt("BUNDLE_CURRENT_TAB", tabHost.getCurrentTab());

		comboBgHeader.saveState(outState);
		comboTextHeader.saveState(outState);
		comboBgOdd.saveState(outState);
		comboTextOdd.saveState(outState);
		comboBgEven.saveState(outState);
		comboTextEven.saveState(outState);
		comboBgSelected.saveState(outState);
		comboTextSelected.saveState(outState);
	}
}
