/*
 * Lets the user pick the decimal symbol, digit-grouping symbol, grouping size and the decimal
 * places for amounts and for quantities, and shows a live sample of each format. The two symbol
 * fields and three spinners all feed updateSamples, which rebuilds two DecimalFormat objects and
 * prints 123456789 with each. On save, the values are read back from those formats rather than
 * from the widgets. They are then written to GlobalVars, the shared formats are re-initialised,
 * and the database views are dropped and recreated before the screen closes.
 */
package activity;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;

import com.moasoftware.stocktakingfree.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import activity.base.BaseActivity;

import app.database.DatabaseHelper;
import app.export.Dialogs;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppUtils;
import other.GlobalVars;

import ui.AskEditTextBtn;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.AskTextView;

public class ActSettingCurrency extends BaseActivity {
	/**
	 * Amount format, using the fraction digits from decimalPlacesSpinner; decimalFormatQuan below
	 * uses the same symbols and grouping size but the quantity spinner's digit count.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat();
	private DecimalFormat decimalFormatQuan = new DecimalFormat();
	/**
	 * The one symbols object that updateSamples edits and then applies to both formats. The save
	 * handler reads the chosen separators back from here, so it reflects whatever updateSamples
	 * last ran with.
	 */
	private DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
	private AskImageButton saveButton;
	private AskEditTextBtn decimalSymbolInput;
	private AskEditTextBtn digitGroupingSymbolInput;
	private AskSpinner digitGroupingSizeSpinner;
	private AskSpinner decimalPlacesSpinner;
    private AskSpinner decimalPlacesQuanSpinner;
	private AskTextView sampleText;
	private AskTextView sampleQuanText;

	// Accepts at most one character in total, and no digits
	private InputFilter separatorFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Rebuilds the text as it would be after the edit: first the replaced range
			// dstart..dend is cut from dest, then the whole source is spliced in at dstart. For
			// example, if dest is "." with the caret at 1 and "," is typed, destTxt is "." and
			// resultingTxt is ".,", which is rejected. If "." is selected (0..1) and "," is typed,
			// destTxt is "" and resultingTxt is ",", which is allowed.
			String destTxt = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
			String resultingTxt = destTxt.substring(0, dstart) + source.toString() + destTxt.substring(dstart, destTxt.length());

			if (resultingTxt.length() > 1) {
				return "";
			}
			// Only the inserted slice start..end is checked for digits; the text already in the
			// field is not rechecked.
			for (int i = start; i < end; i++) {
				if (Character.isDigit(source.charAt(i))) {
					return "";
				}
			}
			// Returning null keeps the input as typed; returning "" above drops the whole
			// insertion.
			return null;
		}
	};

	private OnClickListener decimalSymbolClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			decimalSymbolInput.requestEditFocus();
			// The offered symbols are ".", ",", "-" plus the device locale's decimal separator.
			// The locale's separator is appended only when it is not already one of the three, so
			// the list has no duplicate entry.
			List<CharSequence> separators = new ArrayList<>();
			separators.add(".");
			separators.add(",");
			separators.add("-");
			if (separators.indexOf(GlobalVars.getInstance().getLocaleDecimalSeparator()) < 0)
				separators.add(GlobalVars.getInstance().getLocaleDecimalSeparator());
			final CharSequence[] symbols = separators.toArray(new CharSequence[separators.size()]);
			Builder builder = new Builder(self);
			builder.setTitle(getString(R.string.decimal_symbol));
			builder.setItems(symbols, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking an item sets the field text, which fires separatorTextWatcher and so
					// refreshes the samples.
					decimalSymbolInput.setText(symbols[which]);
				}
			});
			builder.setInverseBackgroundForced(true);
			// Any dialog this activity already has open is dismissed before the new list is shown
			// and registered as the pending dialog.
			dismissDialog();
			setPendingDialog(builder.show());
		}
	};

	private OnClickListener digitGroupingClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			digitGroupingSymbolInput.requestEditFocus();
			List<CharSequence> separators = new ArrayList<>();
			separators.add(".");
			separators.add(",");
			// The grouping choices include a space instead of "-"; the locale's grouping separator
			// is added only if missing, as with the decimal list.
			separators.add(" ");
			if (separators.indexOf(GlobalVars.getInstance().getLocaleGroupingSeparator()) < 0)
				separators.add(GlobalVars.getInstance().getLocaleGroupingSeparator());
			final CharSequence[] symbols = separators.toArray(new CharSequence[separators.size()]);
			Builder builder = new Builder(self);
			builder.setTitle(getString(R.string.digit_grouping_symbol));
			builder.setItems(symbols, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					digitGroupingSymbolInput.setText(symbols[which]);
				}
			});
			builder.setInverseBackgroundForced(true);
			dismissDialog();
			setPendingDialog(builder.show());
		}
	};

	private TextWatcher separatorTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateSamples();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private OnItemSelectedListener spinnerSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			updateSamples();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Rebuilds both sample formats from the current widget values. It runs on every symbol edit
	 * and every spinner selection, and it is the only place the shared formats and symbols get
	 * updated.
	 */
	private void updateSamples() {
		char decimalSymbol = ' ';
		char groupingSymbol = ' ';
		try {
			// An empty field makes charAt(0) throw. The exception is swallowed, and the symbol
			// stays a space.
			groupingSymbol = digitGroupingSymbolInput.getText().charAt(0);
		} catch (Exception e) {
		}
		try {
			decimalSymbol = decimalSymbolInput.getText().charAt(0);
		} catch (Exception e) {
		}
		groupingSymbol = (Character.toString(groupingSymbol).equalsIgnoreCase("")) ? ' ' : groupingSymbol;
		decimalSymbol = (!Character.toString(decimalSymbol).equalsIgnoreCase("")) ? decimalSymbol : ' ';
		decimalFormatSymbols.setGroupingSeparator(groupingSymbol);
		decimalFormatSymbols.setDecimalSeparator(decimalSymbol);
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		// Spinner items are parsed with Integer.valueOf, so the DigitGroupingSize and
		// DecimalPlaces arrays must hold integer text only.
		decimalFormat.setGroupingSize(Integer.valueOf(digitGroupingSizeSpinner.getSelectedItem().toString()));
		// Setting the minimum and maximum fraction digits to the same value forces exactly that
		// many decimals. With 2 places, even a whole number prints with ".00"-style trailing
		// zeros.
		decimalFormat.setMaximumFractionDigits(Integer.valueOf(decimalPlacesSpinner.getSelectedItem().toString()));
		decimalFormat.setMinimumFractionDigits(Integer.valueOf(decimalPlacesSpinner.getSelectedItem().toString()));
		decimalFormatQuan.setDecimalFormatSymbols(decimalFormatSymbols);
		decimalFormatQuan.setGroupingSize(Integer.valueOf(digitGroupingSizeSpinner.getSelectedItem().toString()));
		decimalFormatQuan.setMaximumFractionDigits(Integer.valueOf(decimalPlacesQuanSpinner.getSelectedItem().toString()));
		decimalFormatQuan.setMinimumFractionDigits(Integer.valueOf(decimalPlacesQuanSpinner.getSelectedItem().toString()));
		// With grouping ",", decimal ".", grouping size 3 and 2 places, this shows 123,456,789.00.
		// With grouping size 4 and 0 places it shows 1,2345,6789.
		sampleText.setText(decimalFormat.format(123456789.));
        sampleQuanText.setText(decimalFormatQuan.format(123456789.));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityKey = ActivityCode.ActSettingCurrency;
        switch (AppConstants.DEFAULT_EDITION) {
            case Mercenary:
            case forTurkiye:
                // The layout is set before super.onCreate, and every findViewById below depends on
                // it.
                setContentView(R.layout.act_setting_currency);
			break;
            case Ads:
                setContentView(R.layout.act_setting_currencyads);
			break;
            default:
                break;
		}
		super.onCreate(savedInstanceState);
		sampleText = (AskTextView) findViewById(R.id.txvSample);
        sampleQuanText = (AskTextView) findViewById(R.id.txvSampleQuan);
		saveButton = (AskImageButton) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(saveListener=new OnClickListener() {
			public void onClick(View v) {
				// The equality check comes first, so when both fields are blank the user sees the
				// "symbols are the same" message, not the blank-field one.
				if (decimalSymbolInput.getText().toString().equalsIgnoreCase(digitGroupingSymbolInput.getText().toString())) {
					Dialogs.showMessage(self, self.getString(R.string.the_decimal_symbol_and_the_digit_grouping_symbol_are_same));
					decimalSymbolInput.requestFocus();
				} else if (decimalSymbolInput.getText().length() == 0) {
					Dialogs.showMessage(self, self.getString(R.string.the_x_field_is_blank, self.getString(R.string.decimal_symbol)));
					decimalSymbolInput.requestFocus();
				} else {
					// The values come from decimalFormatSymbols and the two formats, which
					// updateSamples filled, not from the text fields directly.
					GlobalVars.getInstance().setDecimalSeparator(Character.toString(decimalFormatSymbols.getDecimalSeparator()));
					GlobalVars.getInstance().setGroupingSeparator(Character.toString(decimalFormatSymbols.getGroupingSeparator()));
					GlobalVars.getInstance().setGroupingSize(decimalFormat.getGroupingSize());
					GlobalVars.getInstance().setFractionDigits(decimalFormat.getMinimumFractionDigits());
                    GlobalVars.getInstance().setQuantityDigits(decimalFormatQuan.getMinimumFractionDigits());
					// initFormats is called only after all five setters, so the rebuilt formats
					// see the complete new settings.
					GlobalVars.getInstance().initFormats();
					DatabaseHelper databaseHelper = new DatabaseHelper(self);
					// Views are dropped and then recreated only after GlobalVars holds the new
					// settings; each call opens its own writable handle.
					databaseHelper.dropViews(DatabaseHelper.openWritableDatabase(self));
					databaseHelper.createViews(DatabaseHelper.openWritableDatabase(self));
					AppUtils.showShortToastRes(self,R.string.save_completed);
					finish();
				}
			}
		});
		decimalSymbolInput = (AskEditTextBtn) findViewById(R.id.cmbDecimalSymbol);
		decimalSymbolInput.setBtnOnClickListener(decimalSymbolClickListener);
		// The filter keeps no state between calls, so one instance is shared by both symbol
		// fields.
		decimalSymbolInput.setFilters(new InputFilter[] { separatorFilter });
		digitGroupingSymbolInput = (AskEditTextBtn) findViewById(R.id.cmbDigitGroupingSymbol);
		digitGroupingSymbolInput.setBtnOnClickListener(digitGroupingClickListener);
		digitGroupingSymbolInput.setFilters(new InputFilter[] { separatorFilter });
        ArrayAdapter<CharSequence> groupingSizeAdapter = ArrayAdapter.createFromResource(
				this, R.array.DigitGroupingSize, R.layout.view_spinner_text);
        groupingSizeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        digitGroupingSizeSpinner = (AskSpinner) findViewById(R.id.spnDigitGroupingSize);
        digitGroupingSizeSpinner.setAdapter(groupingSizeAdapter);
        digitGroupingSizeSpinner.setOnItemSelectedListener(spinnerSelectedListener);
        ArrayAdapter<CharSequence> decimalPlacesAdapter = ArrayAdapter.createFromResource(
				this, R.array.DecimalPlaces, R.layout.view_spinner_text);
        decimalPlacesAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		decimalPlacesSpinner = (AskSpinner) findViewById(R.id.spnDecimalPlaces);
		decimalPlacesSpinner.setAdapter(decimalPlacesAdapter);
		decimalPlacesSpinner.setOnItemSelectedListener(spinnerSelectedListener);
        decimalPlacesQuanSpinner = (AskSpinner) findViewById(R.id.spnDecimalPlacesOfQuan);
        // The quantity spinner reuses the same DecimalPlaces adapter, so both spinners offer
        // identical choices.
        decimalPlacesQuanSpinner.setAdapter(decimalPlacesAdapter);
        decimalPlacesQuanSpinner.setOnItemSelectedListener(spinnerSelectedListener);

		// The widgets start from the stored settings. findSpinnerPosition maps each stored number
		// to its spinner index.
		decimalSymbolInput.setText(Character.toString(GlobalVars.getInstance().getDecimalSeparator()));
		digitGroupingSymbolInput.setText(Character.toString(GlobalVars.getInstance().getGroupingSeparator()));
		digitGroupingSizeSpinner.setSelection(findSpinnerPosition(digitGroupingSizeSpinner, GlobalVars.getInstance().getGroupingSize()));
		decimalPlacesSpinner.setSelection(findSpinnerPosition(decimalPlacesSpinner, GlobalVars.getInstance().getFractionDigits()));
        decimalPlacesQuanSpinner.setSelection(findSpinnerPosition(decimalPlacesQuanSpinner, GlobalVars.getInstance().getQuantityDigits()));
		// This affects only parsing; nothing in this class parses with these formats.
		decimalFormat.setParseBigDecimal(true);
		decimalFormatQuan.setParseBigDecimal(true);
		// Text watchers are attached after the initial setText calls, so filling the fields does
		// not run updateSamples. The first sample comes from the spinner listener when the
		// selections are delivered.
		decimalSymbolInput.addTextWatcher(separatorTextWatcher);
		digitGroupingSymbolInput.addTextWatcher(separatorTextWatcher);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two symbol fields are saved and restored here explicitly.
		decimalSymbolInput.saveState(outState);
		digitGroupingSymbolInput.saveState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		decimalSymbolInput.restoreState(savedInstanceState);
		digitGroupingSymbolInput.restoreState(savedInstanceState);
	}

    // Position of the item whose text equals the value, or 0 if none matches
    private int findSpinnerPosition(AskSpinner spinner, int value) {
        int result = 0;
        String valueText = String.valueOf(value);
        // The scan covers positions 0 to 19 and stops at the first item whose text equals the
        // number as a string. For example, value 3 matches the item "3".
        for (int i = 0; i < 20; i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(valueText)) {
                result = i;
                break;
            }
        }
        return result;
    }

	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode();
	}
}
