/*
 * Base screen for a paged AskListView. setupList binds the list to its model, its optional header,
 * footer and background views, and the column-header sorting, and it registers the activity as the
 * scroll listener. Scrolling to the last loaded row loads the next page while the model still
 * holds more rows. onActivityResult handles results from the export and list-settings screens,
 * exporting to CSV, TXT or XLS or applying the settings. The selected row and page count are kept
 * in instance state. The inner listener classes show an options dialog whose buttons lead to the
 * sort hint, the settings screen or export. setupList must run before onResume, which uses
 * listView.
 */
package activity.list.records;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

import activity.ActFileName;
import activity.ActSettingListActivity;
import activity.base.BaseActivity;
import listView.list.AskListView;
import listView.list.ListModel;
import other.AppConstants;
import ui.AskTextViewLvHeader;
import app.export.CsvExporter;
import app.export.Dialogs;
import app.export.ExcelExporter;

public abstract class ListViewActivity extends BaseActivity implements OnScrollListener {

	/**
	 * Null until setupList runs, and used unguarded by key handling, resume, state saving and
	 * export.
	 */
	protected AskListView listView;
	private ExcelExporter xlsExporter = null;
	private CsvExporter textExporter = null;

	/**
	 * Kept in instance state; onResume reselects selectedPosition.
	 */
	protected int loadedPageCount = 1, selectedPosition = 0;

	protected View.OnClickListener sortHintListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Dialogs.showMessage(self, getString(R.string.Tap_on_a_column_header_to_sort));
		}
	};
	protected View.OnClickListener exportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActFileName.start(self);
		}
	};

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Only key-down presses of D-pad up or down go to the list, so those keys move the row
		// selection wherever focus is. Key-up events and all other keys take the default path.
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return listView.dispatchKeyEvent(ev);
			default:
				return super.dispatchKeyEvent(ev);
			}
		}
		return super.dispatchKeyEvent(ev);
	}

	protected void setupList(AskListView listView, ListModel listModel) {
		this.listView = listView;
		// The activity itself receives scroll events, and onScrollStateChanged uses them for
		// paging.
		listView.setOnScrollListener(this);
		this.listView.setListItem(listModel);

		// Each optional view is attached only if the layout contains it.
		if (ListViewActivity.this.findViewById(R.id.layHeader) != null)
			listView.setLayHeader((LinearLayout) ListViewActivity.this.findViewById(R.id.layHeader));
		if (ListViewActivity.this.findViewById(R.id.layFooter) != null)
			listView.setLayFooter((LinearLayout) ListViewActivity.this.findViewById(R.id.layFooter));
		if (ListViewActivity.this.findViewById(R.id.vigListViewBackground) != null)
			listView.setVigBackground((ViewGroup) ListViewActivity.this.findViewById(R.id.vigListViewBackground));

		AskTextViewLvHeader.attachToList(self, listView);
	}


	@Override
	public void onActivityResult(int requestId, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// requestId is used as a RequestCode ordinal, so every request whose result arrives
			// here must be started with such an ordinal, or values() indexing throws.
			AppConstants.RequestCode requestCode = AppConstants.RequestCode.values()[requestId];
			String fileName = "";
			boolean openExport=true, shareExport=true;
			switch (requestCode) {
				case ExportList:
					fileName = data.getStringExtra("EXTRA_FILE_NAME");
					// The format comes from an ordinal extra and defaults to Xls when the extra is
					// missing.
					AppConstants.ExportFormat fileExtension = AppConstants.ExportFormat.values()[data.getIntExtra(
							"EXTRA_FILE_EXTENSION", AppConstants.ExportFormat.Xls.ordinal())];
					// Both open and share default to true when the result omits them.
					openExport= data.getBooleanExtra("EXTRA_OPEN", true);
					shareExport= data.getBooleanExtra("EXTRA_SHARE", true);
					switch (fileExtension) {
						// CSV and TXT use the same exporter settings and differ only in format: a
						// double-quote quote character and a semicolon separator.
						case Csv:
							textExporter = new CsvExporter(self, fileName, AppConstants.ExportFormat.Csv,openExport,shareExport,
									null, false,true, false, "\"", ";", 0, false);
							textExporter.export(listView);
							break;
						case Txt:
							textExporter = new CsvExporter(self, fileName, AppConstants.ExportFormat.Txt,
									openExport,shareExport, null, false, true,false, "\"", 
									";", 0, false);
							textExporter.export(listView);
							break;
						case Xls:
							xlsExporter = new ExcelExporter(self, fileName, openExport,shareExport, null);
							xlsExporter.export(listView);
							break;
						// Any other format value is treated as a settings result and applied to
						// the list instead of exported.
						default:
							ActSettingListActivity.applyListViewSettings(self, data, listView);
							break;
					}
					break;
					case ListViewSetting:
						ActSettingListActivity.applyListViewSettings(self, data, listView);
						break;
					// Unhandled request codes, like results that are not OK, go to the base class.
					default:
						super.onActivityResult(requestId, resultCode, data);
						break;
			}
		} else {
			super.onActivityResult(requestId, resultCode, data);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);

		// Both values default to 0 when the bundle lacks the key.
		selectedPosition = savedInstanceState.getInt("ACTIVE_SELECTED_POSITION", 0);
		loadedPageCount = savedInstanceState.getInt("LOADED_PAGE_COUNT", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sorting is restored first, then the saved row is reselected, then column styles are
		// reapplied. Subclasses that set filters before calling super.onResume get them applied to
		// this pass.
		AskTextViewLvHeader.restoreSortOrder(listView, listView.getListItem().getDefaultSortColumn(),
				listView.getListItem().isDefaultAscending(), helper);

		listView.selectRow(selectedPosition);
		listView.applyColumnStyles(null, -1, -1L);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The live values are copied from the list into the fields before saving, so the fields
		// stay current as well.
		selectedPosition = listView.getSelected_pos();
		loadedPageCount = listView.getLoadedPageCount();
		savedInstanceState.putInt("ACTIVE_SELECTED_POSITION", selectedPosition);
		savedInstanceState.putInt("LOADED_PAGE_COUNT", loadedPageCount);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading happens only when scrolling stops. Example: first visible row 40 and 10 child
		// views give 50, which is at least rowCount 50, and a model count of 120 is above 50, so
		// page loadedPageCount+1 is loaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && // we have idle state
				view.getFirstVisiblePosition() + view.getChildCount() >= listView.getRowCount() && // last item on screen
				listView.getListItem().count() > listView.getRowCount()) // still not loaded everything from the list
		{
			listView.loadPage(listView.getLoadedPageCount() + 1, true);
		}
	}

	/**
	 * Routes clicks from the options dialog after closing it. optBack has no case, so pressing it
	 * only closes the dialog. The protected constructor limits creation to subclasses and this
	 * package.
	 */
	public class OptionsClickListener implements View.OnClickListener {
		protected OptionsClickListener() {
		}

		@Override
		public void onClick(View v) {
			getPendingDialog().dismiss();
			switch (v.getId()) {
			case R.id.optOrder:
				sortHintListener.onClick(v);
				break;
			case R.id.optListViewSetting:
				ActSettingListActivity.launch(self, listView);
				break;
			case R.id.optExportToExcel:
				exportListener.onClick(v);
				break;
			default:
				return;
			}
		}
	}

	/**
	 * Opens the options dialog on each click, inflating the layout anew and binding its buttons to
	 * the given OptionsClickListener.
	 */
	public class OptionsDialogListener implements View.OnClickListener {
		protected int layoutId = 0;
		protected OptionsClickListener clickListener = null;
		protected AlertDialog.Builder dialogBuilder = null;

		/**
		 * Constructor
		 */
		public OptionsDialogListener(int layoutResourceId, OptionsClickListener clickListener) {
			this.layoutId = layoutResourceId;
			this.clickListener = clickListener;
		}

		/**
		 * Binds options button to event handlers
		 * 
		 * @param optionsView Layout containing the buttons
		 */
		public void bindOptionButtons(View optionsView) {
			// Each option is bound only if the inflated layout contains it, so one listener serves
			// layouts with different subsets of buttons.
			if (optionsView.findViewById(R.id.optBack) != null)
				optionsView.findViewById(R.id.optBack).setOnClickListener(clickListener);

			if (optionsView.findViewById(R.id.optExportToExcel) != null) {
				optionsView.findViewById(R.id.optExportToExcel).setOnClickListener(clickListener);
			}
			if (optionsView.findViewById(R.id.optListViewSetting) != null)
				optionsView.findViewById(R.id.optListViewSetting).setOnClickListener(clickListener);
			if (optionsView.findViewById(R.id.optOrder) != null)
				optionsView.findViewById(R.id.optOrder).setOnClickListener(clickListener);
		}

		@Override
		public void onClick(View v) {
			// Inflate
			LayoutInflater inflater = getLayoutInflater();
			View optionsView = inflater.inflate(layoutId, null);

			// Build menu
			dialogBuilder = new AlertDialog.Builder(self);
			dialogBuilder.setView(optionsView);
			bindOptionButtons(optionsView);

			dialogBuilder.setInverseBackgroundForced(true);
			// Any dialog already pending is dismissed before the new one is registered, so
			// OptionsClickListener's getPendingDialog().dismiss() closes this dialog.
			dismissDialog();
			setPendingDialog(dialogBuilder.show());
		}
	}
}
