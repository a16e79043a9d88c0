/*
 * Adds a search box, a search button and an optional field spinner to the list screen. runSearch
 * clears the list, sets the filter text, reloads from page one, selects the first row and records
 * the text and criterion as the last search. The spinner chooses which SearchCriterion from
 * searchFields filters the list. For a DateTime column the text box stops taking focus and opens a
 * date picker, which writes the picked date and runs the search. The last search survives through
 * instance state and is reapplied in onResume before super runs. The spinner position is stored
 * through helper on pause and restored in fillSearchFields, which subclasses call after filling
 * searchFields.
 */
package activity.list.records;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.query.Column.ColumnType;
import ui.AskClearableEditText;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.SearchCriterion;
import app.export.DateUtils;

public abstract class SearchListActivity extends ListViewActivity {
	// model
	protected ArrayList<SearchCriterion> searchFields;
	/**
	 * Null means no search since the last clear; an empty string means an unfiltered search was
	 * run.
	 */
	private String lastFindText = null;
	private SearchCriterion lastFind = null;

	// controls
	protected AskSpinner fieldSpinner;
	private ArrayAdapter<String> fieldAdapter;
	protected AskClearableEditText searchText;
	protected AskImageButton searchButton;
	protected SearchClickListener searchClickListener = null;
	private DatePickerDialog datePicker = null;

	/**
	 * Filters the list by the given text and reloads it from the first page
	 */
	private void runSearch(String newText) {
		// Items are cleared before page 1 loads, so rows from earlier pages or filters do not
		// remain.
		listView.clearItems();
		listView.getListItem().setFilterText(newText);
		listView.loadPage(1, true);
		listView.selectRow(0);
		lastFindText = newText;
		// The criterion is read after the text is set, so it matches what is saved for restore.
		lastFind = listView.getListItem().getFilter();
	}

	// Controls
	protected OnClickListener clearClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// For a non-blank box, the search is rerun with empty text only if a search was made,
			// which restores the unfiltered list. In every case lastFindText ends as null, even
			// after runSearch sets it to "".
			if (!searchText.getText().toString().trim().equalsIgnoreCase("")) {
				searchText.setText("");
				if (lastFindText != null)
					runSearch("");
			} else
				searchText.setText("");
			lastFindText = null;
			searchText.focusEditText();
		}
	};

	protected OnClickListener dateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();

			// The picker opens on the typed date if it parses, and otherwise on today's date.
			Date typedDate = DateUtils.parseLocalDate(self, searchText.getTextStr(), false);
			if (typedDate != null)
				calendar.setTime(typedDate);

			datePicker = new DatePickerDialog(self, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar pickedDate = Calendar.getInstance();
					// DatePicker months are zero-based like Calendar's, so monthOfYear goes in
					// unchanged.
					pickedDate.set(year, monthOfYear, dayOfMonth);
					searchText.setText(DateUtils.formatDateTime(self, pickedDate.getTime(), false));
					// Picking a date runs the search at once, with no button press.
					searchClickListener.onClick(searchText);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			datePicker.show();
		}
	};

	/**
	 * Performs search action if user clicks on Search button or presses Enter on the keyboard
	 */
	protected class SearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Non-blank text is searched as typed, untrimmed. With blank text, an empty search
			// runs only if the last search was non-empty; for example, "  " after "abc" runs
			// runSearch(""). Otherwise nothing happens.
			String findText = "";
			if (!searchText.getText().toString().trim().equalsIgnoreCase(""))
				findText = searchText.getText().toString();
			else if (lastFindText == null || lastFindText.equalsIgnoreCase(""))
				return;
			// code to run search operation
			runSearch(findText);
		}
	};

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searchButton = (AskImageButton) findViewById(R.id.btnSearch);
		searchClickListener = new SearchClickListener();
		searchButton.setOnClickListener(searchClickListener);

		searchText = (AskClearableEditText) findViewById(R.id.edtSearchText);
		searchText.setMaxLength(10000);
		searchText.setSingleLine(true);
		searchText.setHint(getResources().getString(R.string.search));
		searchText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter and numpad Enter on key down act as the search button, and returning true
				// consumes the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER // 66
						|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) // 160
				{
					searchClickListener.onClick(v);
					return true;
				}
				return false;
			}
		});
		searchText.setClearButtonClickListener(clearClickListener);
		// The spinner is optional; saveFieldPosition repeats this check before using fieldSpinner.
		if (findViewById(R.id.spnSearchField) != null) {
			fieldSpinner = (AskSpinner) findViewById(R.id.spnSearchField);
			fieldSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// searchFields must hold one entry for each spinner position. The filter is
					// switched at once, keeping the current text.
					listView.getListItem().setFilter(searchFields.get(fieldSpinner.getSelectedItemPosition()),
							searchText.getTextStr());
					ColumnType columnType = searchFields.get(fieldSpinner.getSelectedItemPosition()).getField().getType();
					if (columnType == ColumnType.DateTime) {
						searchText.setEditTextClickListener(dateClickListener);
						searchText.setEditTextFocusable(false);
						// Switching to a date column clears text that formatLocalDate can't read
						// as a date.
						if (DateUtils.formatLocalDate(self, searchText.getTextStr(), false) == null)
							searchText.setText("");
					} else {
						searchText.setEditTextClickListener(null);
						searchText.setEditTextFocusable(true);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveFieldPosition();
		// An open date picker is cancelled so it doesn't remain after the screen pauses.
		if (datePicker != null && datePicker.isShowing())
			datePicker.cancel();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lastFindText = savedInstanceState.getString("LAST_FIND_TEXT");
		lastFind = SearchCriterion.fromBundle(savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onResume() {
		// The filter is set before super.onResume restores sorting and selection, so the list
		// resumes filtered; both values must be present.
		if (lastFind != null && lastFindText != null)
			listView.getListItem().setFilter(lastFind, lastFindText);
		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("LAST_FIND_TEXT", lastFindText);
		// The criterion is written only when one exists.
		if (lastFind != null)
			lastFind.saveToBundle(self, savedInstanceState);
	}

	/**
	 * On exit, saves the last selected field in the Field Search spinner
	 */
	protected void saveFieldPosition() {
		if (findViewById(R.id.spnSearchField) != null)
			helper.putInt("ACTIVE_SPNFINDFIELD_POS", fieldSpinner.getSelectedItemPosition());
	}

	/**
	 * On load, fills find fields
	 */
	protected void fillSearchFields() {
		fieldAdapter = SearchCriterion.buildSpinnerAdapter(self, searchFields);
		fieldSpinner.setAdapter(fieldAdapter);
		int currentPos = helper.getInt("ACTIVE_SPNFINDFIELD_POS", 0);
		// A stored position beyond the current field list is clamped to the last entry; for
		// example, 5 with 3 fields becomes 2.
		if (currentPos > fieldSpinner.getCount() - 1)
			currentPos = fieldSpinner.getCount() - 1;
		fieldSpinner.setSelection(currentPos, true);
	}
}
