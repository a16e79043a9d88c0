/*
 * Builds the filter screen for four report kinds and turns the fields the user fills in into
 * filter extras on the intent that opens the matching report activity. onCreate picks a layout,
 * finds the views and, based on the report kind, fills three SparseArrays keyed by ReportColumn
 * ordinals: the view column each field is compared against, and the query phase each clause
 * belongs to. Category combos and the barcode scanner open other activities, and their results
 * come back through onActivityResult into the matching field. When the list button is pressed,
 * ReportSearchListener reads those arrays and the fields. It adds one clause per filled text or
 * category field, a date range and numeric bounds, then starts the report.
 */
package activity.report;

import activity.ActMenu;
import activity.report.base.ReportFilterActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import app.card.CategoryCard;
import app.card.CategoryCard.Category;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.moasoftware.stocktakingfree.R;

import app.query.Column;
import app.query.DateTimeColumn;
import app.query.DoubleColumn;
import app.transaction.TransCategoryTable;
import app.reportparams.VMostTradedProductView;
import app.reportparams.VProductTransView;
import app.reportparams.VTotalTransDailyView;
import app.reportparams.VTotalTransMonthlyView;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.RequestCode;
import other.AppUtils;

import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskComboDate;
import ui.AskComboTime;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskTextView;

/**
 * Filter screen shared by the product, daily total, monthly total and most traded products
 * reports. The report kind comes from the "REPORT_TYPE" extra and decides which view columns each
 * filter field is matched against and which report activity is opened.
 */
public class ActRprGeneralCon1 extends ReportFilterActivity {

	/**
	 * Ordinals of these constants are the keys of columnNames, columnValues and columnPhases.
	 * Barcode is 0, Description 1, CategoryId1 to CategoryId6 are 2 to 7, Note 8, Quan 9, Price 10
	 * and Total 11. Name keys (0 to 8) and value keys (9 to 11) never overlap, which is why a
	 * single phase array can serve both maps.
	 */
	private enum ReportColumn {
		Barcode,
		Description,
		CategoryId1,
		CategoryId2,
		CategoryId3,
		CategoryId4,
		CategoryId5,
		CategoryId6,
		Note,
		Quan,
		Price,
		Total,
	}

	// Report activity to open
	private Class<?> reportActivityClass;
	// Filter extras
	private ViewPhase						reportPhase;
	/**
	 * Column the date and time range runs on, paired with reportPhase; both are assigned per
	 * report kind in onCreate and read in ReportSearchListener.onClick.
	 */
	private DateTimeColumn					dateTimeColumn;

	/**
	 * Ordinal of ActMenu.ReportItem taken from the REPORT_TYPE extra; it stays 0 when the
	 * launching intent carries no extras.
	 */
	private int reportType = 0;

	// Filter combos and edits
	private AskClearableEditText	barcodeEdit, descriptionEdit, noteEdit;

	/**
	 * initCategoryCombo tells these apart by reference comparison, so each one has to be assigned
	 * before it is passed there.
	 */
	private AskComboBoxId			category1Combo, category2Combo, category3Combo,
									category4Combo, category5Combo, category6Combo;
	/**
	 * Texts are set in onResume from CategoryCard for types T1 to T6.
	 */
	private AskTextView				category1Label, category2Label, category3Label,
									category4Label, category5Label, category6Label;

	/**
	 * Both date combos and both time combos go into DateRangeFilter on each list click, and their
	 * dialogs are dismissed in onPause.
	 */
	private AskComboDate			startDateCombo, endDateCombo;
	private AskComboTime			startTimeCombo, endTimeCombo;

	/**
	 * Both quantity bounds are set to 0.0 in onCreate; their clauses are added on each list click
	 * whatever their value.
	 */
	private AskNumEditDoubleQuan	startQuanEdit, endQuanEdit;
	/**
	 * maxTotalEdit is the upper bound of the Total slot, the counterpart of startTotalEdit.
	 */
	private AskNumEditDouble		startPriceEdit, endPriceEdit, startTotalEdit, maxTotalEdit;
	/**
	 * Labels whose text depends on the report kind, for example min_daily_quantity for the daily
	 * total report and min_quantity for the product report.
	 */
	private AskTextView				minQuanLabel, maxQuanLabel, minTotalLabel, maxTotalLabel;

	// Column names and phases
	private SparseArray<Column>		columnNames;
	/**
	 * Numeric columns for the Quan, Price and Total slots, handed to the edits' build methods to
	 * form range clauses.
	 */
	private SparseArray<DoubleColumn> columnValues;
	/**
	 * One phase per ReportColumn slot, covering both name and value columns; each clause is put on
	 * the intent under the phase of its slot.
	 */
	private SparseArray<ViewPhase>	columnPhases;

	// Category
	private void initCategoryCombo(AskComboBoxId combo) {
		// Chooses the request code and category type from which field the combo is, then
		// configures the combo to open the category activity with them.
		TransCategoryTable catTable = new TransCategoryTable();
		RequestCode comboRequest = null;
		// If the combo matches none of the six fields, the request code stays null and the type
		// stays T1.
		CategoryCard.Category categoryType = CategoryCard.Category.T1;
		if (combo == this.category1Combo) {
			comboRequest = RequestCode.Category1;
			categoryType = CategoryCard.Category.T1;
		} else if (combo == this.category2Combo) {
			comboRequest = RequestCode.Category2;
			categoryType = CategoryCard.Category.T2;
		} else if (combo == this.category3Combo) {
			comboRequest = RequestCode.Category3;
			categoryType = CategoryCard.Category.T3;
		} else if (combo == this.category4Combo) {
			comboRequest = RequestCode.Category4;
			categoryType = CategoryCard.Category.T4;
		} else if (combo == this.category5Combo) {
			comboRequest = RequestCode.Category5;
			categoryType = CategoryCard.Category.T5;
		} else if (combo == this.category6Combo) {
			comboRequest = RequestCode.Category6;
			categoryType = CategoryCard.Category.T6;
		}
		// The selection is the category table's type column followed by "=?", with the chosen
		// type's ordinal as argument. For example, category3Combo gets RequestCode.Category3 and
		// T3.ordinal(), and that request code returns in onActivityResult to fill category3Combo.
		combo.setup(this, comboRequest, ActivityCode.ActCategory, catTable.type
			+ "=?", categoryType.ordinal());
	}

	/**
	 * Reads activityKey, which onCreate assigns as its first step, so this relies on onCreate
	 * having started.
	 */
	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode();
	}

	/**
	 * Routes a returned result to the field that asked for it: a scan fills the barcode edit, a
	 * category pick fills its combo, and everything else goes to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Cancelled or failed results skip all handling here and go straight to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			// The selection activity may have been a scanner activity
			// In that case the scanned code fills the barcode filter
			IntentResult barcodeResult = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, resultIntent);
			// The ZXing integration returns null for request codes other than its own scan
			// request, so a non-null result means a scan, and the early return keeps it from also
			// being read as a RequestCode.
			if (barcodeResult != null) {
				this.barcodeEdit.setText(barcodeResult.getContents());
				return;
			}
			// All other activities
			RequestCode requestId = RequestCode.values()[requestCode];
			// requestCode is used as a RequestCode ordinal, matching the codes given to the combos
			// in initCategoryCombo; Category1 to Category6 each store the picked id from the
			// result intent in their combo and return.
			switch (requestId) {
				case Category1:
					category1Combo.setItemId(resultIntent);
					return;
				case Category2:
					category2Combo.setItemId(resultIntent);
					return;
				case Category3:
					category3Combo.setItemId(resultIntent);
					return;
				case Category4:
					category4Combo.setItemId(resultIntent);
					return;
				case Category5:
					category5Combo.setItemId(resultIntent);
					return;
				case Category6:
					category6Combo.setItemId(resultIntent);
					return;
				// Other request codes fall through to the superclass call below.
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	/**
	 * Order matters: the key and layout are set before super.onCreate, the views are found after
	 * it, and the column maps are filled before the listeners are created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so getActivityName has a key to read.
		this.activityKey = ActivityCode.ActRprGeneralCon1;

		// The layout depends on the edition; forTurkiye and Mercenary share one layout and Ads has
		// its own, while any other edition sets no layout here.
		switch (AppConstants.DEFAULT_EDITION) {
			case forTurkiye:
			case Mercenary:
				this.setContentView(R.layout.act_rpr_general_con1);
				break;
			case Ads:
				this.setContentView(R.layout.act_rpr_general_con1ads);
				break;
			default:
				break;
		}

		// Runs after setContentView, so the layout is already in place when the base class's
		// onCreate executes.
		super.onCreate(savedInstanceState);

		// Get the intent extras if any
		Bundle extras = this.getIntent().getExtras();
		// For example, a launch with REPORT_TYPE set to the ordinal of DailyTransactionTotal
		// selects the daily branch of the switch below; no extras means 0, the first ReportItem.
		this.reportType = (extras != null) ? extras.getInt("REPORT_TYPE") : 0;

		// Find the views
		this.barcodeEdit = (AskClearableEditText) this.findViewById(R.id.edtBarcode);
		this.descriptionEdit = (AskClearableEditText) this.findViewById(R.id.edtDescription);

		this.startDateCombo = (AskComboDate) this.findViewById(R.id.cmbStartDate);
		this.endDateCombo = (AskComboDate) this.findViewById(R.id.cmbEndDate);
		this.startTimeCombo = (AskComboTime) this.findViewById(R.id.cmbStartTime);
		this.endTimeCombo = (AskComboTime) this.findViewById(R.id.cmbEndTime);

		// Each combo is looked up just before initCategoryCombo because that method compares its
		// argument with these fields.
		this.category1Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory1);
		initCategoryCombo(this.category1Combo);
		this.category2Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory2);
		initCategoryCombo(this.category2Combo);
		this.category3Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory3);
		initCategoryCombo(this.category3Combo);
		this.category4Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory4);
		initCategoryCombo(this.category4Combo);
		this.category5Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory5);
		initCategoryCombo(this.category5Combo);
		this.category6Combo = (AskComboBoxId) this.findViewById(R.id.cmbCategory6);
		initCategoryCombo(this.category6Combo);
		this.category1Label = (AskTextView) this.findViewById(R.id.txvCategory1);
		this.category2Label = (AskTextView) this.findViewById(R.id.txvCategory2);
		this.category3Label = (AskTextView) this.findViewById(R.id.txvCategory3);
		this.category4Label = (AskTextView) this.findViewById(R.id.txvCategory4);
		this.category5Label = (AskTextView) this.findViewById(R.id.txvCategory5);
		this.category6Label = (AskTextView) this.findViewById(R.id.txvCategory6);
		this.minQuanLabel = (AskTextView) this.findViewById(R.id.txvStartQuan);
		this.maxQuanLabel = (AskTextView) this.findViewById(R.id.txvEndQuan);
		this.minTotalLabel = (AskTextView) this.findViewById(R.id.txvStartTotal);
		this.maxTotalLabel = (AskTextView) this.findViewById(R.id.txvEndTotal);

		this.noteEdit = (AskClearableEditText) this.findViewById(R.id.edtNote);
		this.startQuanEdit = (AskNumEditDoubleQuan) this.findViewById(R.id.edtStartQuan);
		// Both quantity edits start at 0.0; the price and total edits are not given a start value
		// here.
		this.startQuanEdit.setValue(0.0);
		this.endQuanEdit = (AskNumEditDoubleQuan) this.findViewById(R.id.edtEndQuan);
		this.endQuanEdit.setValue(0.0);
		
		this.startPriceEdit = (AskNumEditDouble) this.findViewById(R.id.edtStartPrice);
		this.endPriceEdit = (AskNumEditDouble) this.findViewById(R.id.edtEndPrice);
		this.startTotalEdit = (AskNumEditDouble) this.findViewById(R.id.edtStartTotal);
		this.maxTotalEdit = (AskNumEditDouble) this.findViewById(R.id.edtEndTotal);

		// Camera
		View cameraButton = this.findViewById(R.id.btnScanBarcode);

		// Assign the click actions
		cameraButton.setOnClickListener(new AppUtils.CameraClickListener(self));

		// Filter objects depend on report type
		this.columnNames = new SparseArray<Column>();
		// The three maps are created empty on each onCreate and filled only by the branch that
		// matches the report kind.
		this.columnValues = new SparseArray<DoubleColumn>();
		this.columnPhases = new SparseArray<ViewPhase>();

		// reportType must be a valid ReportItem ordinal, since it indexes the values array
		// directly.
		ActMenu.ReportItem type =
			ActMenu.ReportItem.values()[this.reportType];
		switch (type) {
			// In the product report every slot uses AfterCreateView, and the numeric slots point
			// at per-line columns: productQuan, productPrice and rowTotal.
			case ProductReport:
				this.reportActivityClass = ActRprProductTrans.class;
				this.minQuanLabel.setText(this.getString(R.string.min_quantity));
				this.maxQuanLabel.setText(this.getString(R.string.max_quantity));
				this.minTotalLabel.setText(this.getString(R.string.min_total));
				this.maxTotalLabel.setText(this.getString(R.string.max_total));
				this.setTitle(R.string.product_report);
				// Name columns
				VProductTransView productTransView = new VProductTransView();
				this.columnNames.append(ReportColumn.Barcode.ordinal(), productTransView.productBarcode);
				this.columnPhases.append(ReportColumn.Barcode.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.Description.ordinal(),
					productTransView.productDescription);
				this.columnPhases.append(ReportColumn.Description.ordinal(),
					ViewPhase.AfterCreateView);
				this.dateTimeColumn = productTransView.dateTime;
				// The date range for this report also uses AfterCreateView, the same phase as its
				// other clauses.
				this.reportPhase = ViewPhase.AfterCreateView;
				this.columnNames.append(ReportColumn.CategoryId1.ordinal(), productTransView.categoryId1);
				this.columnPhases.append(ReportColumn.CategoryId1.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.CategoryId2.ordinal(), productTransView.categoryId2);
				this.columnPhases.append(ReportColumn.CategoryId2.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.CategoryId3.ordinal(), productTransView.categoryId3);
				this.columnPhases.append(ReportColumn.CategoryId3.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.CategoryId4.ordinal(), productTransView.categoryId4);
				this.columnPhases.append(ReportColumn.CategoryId4.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.CategoryId5.ordinal(), productTransView.categoryId5);
				this.columnPhases.append(ReportColumn.CategoryId5.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.CategoryId6.ordinal(), productTransView.categoryId6);
				this.columnPhases.append(ReportColumn.CategoryId6.ordinal(),
					ViewPhase.AfterCreateView);
				this.columnNames.append(ReportColumn.Note.ordinal(), productTransView.note);
				this.columnPhases.append(ReportColumn.Note.ordinal(), ViewPhase.AfterCreateView);
				// Value columns
				this.columnValues.append(ReportColumn.Quan.ordinal(), productTransView.productQuan);
				this.columnPhases.append(ReportColumn.Quan.ordinal(), ViewPhase.AfterCreateView);
				this.columnValues.append(ReportColumn.Price.ordinal(), productTransView.productPrice);
				this.columnPhases.append(ReportColumn.Price.ordinal(), ViewPhase.AfterCreateView);
				this.columnValues.append(ReportColumn.Total.ordinal(), productTransView.rowTotal);
				this.columnPhases.append(ReportColumn.Total.ordinal(), ViewPhase.AfterCreateView);
				break;
			// In the daily report the text, category, note and price slots and the date range use
			// BeforeCreateView1, while Quan and Total point at the summed columns quanSum and
			// rowTotalSum under AfterCreateView. For example, a minimum daily total of 100 is
			// compared with rowTotalSum rather than a single line's total.
			case DailyTransactionTotal:
				this.reportActivityClass = ActRprDailyTransTotal.class;
				this.minQuanLabel.setText(this.getString(R.string.min_daily_quantity));
				this.maxQuanLabel.setText(this.getString(R.string.max_daily_quantity));
				this.minTotalLabel.setText(this.getString(R.string.min_daily_total));
				this.maxTotalLabel.setText(this.getString(R.string.max_daily_total));
				this.setTitle(R.string.daily_transaction_total);
				// Name columns
				VTotalTransDailyView dailyTotalView = new VTotalTransDailyView();
				this.dateTimeColumn = dailyTotalView.dateTime;
				// The date range runs in the same early phase as the name columns.
				this.reportPhase = ViewPhase.BeforeCreateView1;
				// Each slot keeps the filter field's key but points at this view's column. For
				// example, the Barcode field filters productBarcode here, and the CategoryId1 to
				// CategoryId6 fields map to categoryId1 to categoryId6.
				this.columnNames.append(ReportColumn.Barcode.ordinal(), dailyTotalView.productBarcode);
				this.columnPhases.append(ReportColumn.Barcode.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Description.ordinal(), dailyTotalView.productDescription);
				this.columnPhases.append(ReportColumn.Description.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId1.ordinal(), dailyTotalView.categoryId1);
				this.columnPhases.append(ReportColumn.CategoryId1.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId2.ordinal(), dailyTotalView.categoryId2);
				this.columnPhases.append(ReportColumn.CategoryId2.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId3.ordinal(), dailyTotalView.categoryId3);
				this.columnPhases.append(ReportColumn.CategoryId3.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId4.ordinal(), dailyTotalView.categoryId4);
				this.columnPhases.append(ReportColumn.CategoryId4.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId5.ordinal(), dailyTotalView.categoryId5);
				this.columnPhases.append(ReportColumn.CategoryId5.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId6.ordinal(), dailyTotalView.categoryId6);
				this.columnPhases.append(ReportColumn.CategoryId6.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Note.ordinal(), dailyTotalView.note);
				this.columnPhases.append(ReportColumn.Note.ordinal(),
					ViewPhase.BeforeCreateView1);
				// Value columns
				this.columnValues.append(ReportColumn.Price.ordinal(), dailyTotalView.productPrice);
				this.columnPhases.append(ReportColumn.Price.ordinal(),
					ViewPhase.BeforeCreateView1);
				// Quan maps to the daily sum, so its phase differs from the price slot just above.
				this.columnValues.append(ReportColumn.Quan.ordinal(), dailyTotalView.quanSum);
				this.columnPhases.append(ReportColumn.Quan.ordinal(), ViewPhase.AfterCreateView);
				this.columnValues.append(ReportColumn.Total.ordinal(), dailyTotalView.rowTotalSum);
				this.columnPhases.append(ReportColumn.Total.ordinal(), ViewPhase.AfterCreateView);
				break;
			// Same layout of slots and phases as the daily report, but reading
			// VTotalTransMonthlyView and opening ActRprMonthlyTransTotal.
			case MonthlyTransactionTotal:
				this.reportActivityClass = ActRprMonthlyTransTotal.class;
				this.minQuanLabel.setText(this.getString(R.string.min_monthly_quantity));
				this.maxQuanLabel.setText(this.getString(R.string.max_monthly_quantity));
				this.minTotalLabel.setText(this.getString(R.string.min_monthly_total));
				this.maxTotalLabel.setText(this.getString(R.string.max_monthly_total));
				this.setTitle(R.string.monthly_transaction_total);
				// Name columns
				VTotalTransMonthlyView monthlyTotalView = new VTotalTransMonthlyView();
				this.dateTimeColumn = monthlyTotalView.dateTime;
				this.reportPhase = ViewPhase.BeforeCreateView1;
				this.columnNames.append(ReportColumn.Barcode.ordinal(), monthlyTotalView.productBarcode);
				this.columnPhases.append(ReportColumn.Barcode.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Description.ordinal(), monthlyTotalView.productDescription);
				this.columnPhases.append(ReportColumn.Description.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId1.ordinal(), monthlyTotalView.categoryId1);
				this.columnPhases.append(ReportColumn.CategoryId1.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId2.ordinal(), monthlyTotalView.categoryId2);
				this.columnPhases.append(ReportColumn.CategoryId2.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId3.ordinal(), monthlyTotalView.categoryId3);
				this.columnPhases.append(ReportColumn.CategoryId3.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId4.ordinal(), monthlyTotalView.categoryId4);
				this.columnPhases.append(ReportColumn.CategoryId4.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId5.ordinal(), monthlyTotalView.categoryId5);
				this.columnPhases.append(ReportColumn.CategoryId5.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId6.ordinal(), monthlyTotalView.categoryId6);
				this.columnPhases.append(ReportColumn.CategoryId6.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Note.ordinal(), monthlyTotalView.note);
				this.columnPhases.append(ReportColumn.Note.ordinal(),
					ViewPhase.BeforeCreateView1);
				// Value columns
				this.columnValues.append(ReportColumn.Price.ordinal(), monthlyTotalView.productPrice);
				this.columnPhases.append(ReportColumn.Price.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnValues.append(ReportColumn.Quan.ordinal(), monthlyTotalView.quanSum);
				this.columnPhases.append(ReportColumn.Quan.ordinal(), ViewPhase.AfterCreateView);
				this.columnValues.append(ReportColumn.Total.ordinal(), monthlyTotalView.rowTotalSum);
				this.columnPhases.append(ReportColumn.Total.ordinal(), ViewPhase.AfterCreateView);
				break;
			// Same phases as the daily and monthly reports, with sumQuan and sumTotal as the
			// summed columns.
			case MostTradedProduct:
				this.reportActivityClass = ActRprMostTradedProduct.class;
				this.minQuanLabel.setText(this.getString(R.string.min_quantity));
				this.maxQuanLabel.setText(this.getString(R.string.max_quantity));
				this.minTotalLabel.setText(this.getString(R.string.min_total));
				this.maxTotalLabel.setText(this.getString(R.string.max_total));
				this.setTitle(R.string.the_most_traded_products);
				// Name columns: as in the daily report, these filter the lines before they are
				// summed per barcode, and quantity and total filter the sums.
				VMostTradedProductView mostTradedView = new VMostTradedProductView();
				this.dateTimeColumn = mostTradedView.dateTime;
				this.reportPhase = ViewPhase.BeforeCreateView1;
				// In this report the Barcode field is compared against productKey rather than a
				// productBarcode column.
				this.columnNames.append(ReportColumn.Barcode.ordinal(), mostTradedView.productKey);
				this.columnPhases.append(ReportColumn.Barcode.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Description.ordinal(), mostTradedView.productDescription);
				this.columnPhases.append(ReportColumn.Description.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId1.ordinal(), mostTradedView.categoryId1);
				this.columnPhases.append(ReportColumn.CategoryId1.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId2.ordinal(), mostTradedView.categoryId2);
				this.columnPhases.append(ReportColumn.CategoryId2.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId3.ordinal(), mostTradedView.categoryId3);
				this.columnPhases.append(ReportColumn.CategoryId3.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId4.ordinal(), mostTradedView.categoryId4);
				this.columnPhases.append(ReportColumn.CategoryId4.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId5.ordinal(), mostTradedView.categoryId5);
				this.columnPhases.append(ReportColumn.CategoryId5.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.CategoryId6.ordinal(), mostTradedView.categoryId6);
				this.columnPhases.append(ReportColumn.CategoryId6.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnNames.append(ReportColumn.Note.ordinal(), mostTradedView.note);
				this.columnPhases.append(ReportColumn.Note.ordinal(),
					ViewPhase.BeforeCreateView1);
				// Value columns
				this.columnValues.append(ReportColumn.Price.ordinal(), mostTradedView.productPrice);
				this.columnPhases.append(ReportColumn.Price.ordinal(),
					ViewPhase.BeforeCreateView1);
				this.columnValues.append(ReportColumn.Quan.ordinal(), mostTradedView.sumQuan);
				this.columnPhases.append(ReportColumn.Quan.ordinal(), ViewPhase.AfterCreateView);
				this.columnValues.append(ReportColumn.Total.ordinal(), mostTradedView.sumTotal);
				this.columnPhases.append(ReportColumn.Total.ordinal(), ViewPhase.AfterCreateView);
				break;
			default:
				break;
		}
		// Assign the click actions
		this.clearAllListener = this.new ClearClickListener();
		this.clearAllButton.setOnClickListener(this.clearAllListener);
		this.listListener = this.new ReportSearchListener(this.reportActivityClass);
		this.listButton.setOnClickListener(this.listListener);
	}

	/**
	 * Pending picker dialogs of the four date and time combos are closed whenever the screen
	 * pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismiss eventual dialogs
		this.startDateCombo.dismissDialog();
		this.endDateCombo.dismissDialog();
		this.startTimeCombo.dismissDialog();
		this.endTimeCombo.dismissDialog();
	}

	/**
	 * The category labels are set on each resume rather than once in onCreate, so their texts are
	 * refreshed whenever the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Screen texts
		CategoryCard.setCategoryText(self, this.category1Label, Category.T1);
		CategoryCard.setCategoryText(self, this.category2Label, Category.T2);
		CategoryCard.setCategoryText(self, this.category3Label, Category.T3);
		CategoryCard.setCategoryText(self, this.category4Label, Category.T4);
		CategoryCard.setCategoryText(self, this.category5Label, Category.T5);
		CategoryCard.setCategoryText(self, this.category6Label, Category.T6);
	}

	// Private class that sets the list button action
	private class ReportSearchListener extends ListListener {

		/**
		 * The target class is handed to ListListener, which this class uses through getListIntent
		 * and startActivity.
		 */
		public ReportSearchListener(Class<?> targetActivityClass) {
			super(targetActivityClass);
		}

		/**
		 * Collects the filters in a fixed order (barcode, description, date range, categories,
		 * note, then the quantity, price and total bounds) onto the list intent and then starts
		 * the report activity.
		 */
		@Override
		public void onClick(View v) {
			// The superclass call comes first, so the intent that getListIntent returns is ready
			// before any extras are added.
			super.onClick(v);

			// Add extras to the intent, if any exists
			if (!ActRprGeneralCon1.this.barcodeEdit.isEmpty()) {
				// Text filters are added only when the edit is not empty and compare for exact
				// equality. The column's string form is joined with "=?" and the text becomes the
				// argument; for example, barcode 123 gives the Barcode slot's column plus "=?"
				// with argument "123", under the Barcode slot's phase.
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Barcode.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.Barcode.ordinal()) + "=?",
					ActRprGeneralCon1.this.barcodeEdit.getTextStr());
			}

			// Same exact-match rule as the barcode, on the Description slot's column and phase.
			if (!ActRprGeneralCon1.this.descriptionEdit.isEmpty()) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Description.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.Description.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.descriptionEdit.getTextStr());
			}

			// The date and time range is always passed. DateRangeFilter applies it to dateTimeColumn in
			// reportPhase.
			new DateRangeFilter(this.getListIntent(), ActRprGeneralCon1.this.dateTimeColumn,
				ActRprGeneralCon1.this.startDateCombo, ActRprGeneralCon1.this.endDateCombo,
				ActRprGeneralCon1.this.startTimeCombo, ActRprGeneralCon1.this.endTimeCombo).addFilters(ActRprGeneralCon1.this.reportPhase);

			// A category clause is added only for an item id above 0; an id of 0 or below adds no
			// filter. The id is passed as a string argument.
			if (ActRprGeneralCon1.this.category1Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId1.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId1.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category1Combo.getItemIdToStr());
			}

			if (ActRprGeneralCon1.this.category2Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId2.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId2.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category2Combo.getItemIdToStr());
			}

			if (ActRprGeneralCon1.this.category3Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId3.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId3.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category3Combo.getItemIdToStr());
			}

			if (ActRprGeneralCon1.this.category4Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId4.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId4.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category4Combo.getItemIdToStr());
			}

			if (ActRprGeneralCon1.this.category5Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId5.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId5.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category5Combo.getItemIdToStr());
			}

			if (ActRprGeneralCon1.this.category6Combo.getItemId() > 0) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.CategoryId6.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.CategoryId6.ordinal())
						+ "=?",
					ActRprGeneralCon1.this.category6Combo.getItemIdToStr());
			}

			// The note filter follows the same non-empty, exact-match rule as the other text
			// fields.
			if (!ActRprGeneralCon1.this.noteEdit.isEmpty()) {
				putFilterExtra(this.getListIntent(),
					ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Note.ordinal()),
					ActRprGeneralCon1.this.columnNames.get(ReportColumn.Note.ordinal()) + "=?",
					ActRprGeneralCon1.this.noteEdit.getTextStr());
			}

			// The numeric bounds have no emptiness check, so each of the six is added on every
			// click. The slot's phase goes both to putFilterExtra and to the edit's build method,
			// which also gets the slot's column, and the edit's value string is the argument.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Quan.ordinal()),
				ActRprGeneralCon1.this.startQuanEdit.buildGreaterOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Quan.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Quan.ordinal())),
				ActRprGeneralCon1.this.startQuanEdit.getValueStr());
			
			// Upper quantity bound on the same column and phase as the lower one; in the summed
			// reports both bounds apply to quanSum or sumQuan after the sums are built.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Quan.ordinal()),
				ActRprGeneralCon1.this.endQuanEdit.buildLessOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Quan.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Quan.ordinal())),
				ActRprGeneralCon1.this.endQuanEdit.getValueStr());

			// Price has a column in every report. In the daily and monthly reports it points at
			// productPrice.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Price.ordinal()),
				ActRprGeneralCon1.this.startPriceEdit.buildGreaterOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Price.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Price.ordinal())),
				ActRprGeneralCon1.this.startPriceEdit.getValueStr());

			// Upper price bound; in the daily, monthly and most traded reports it shares
			// BeforeCreateView1 with the name filters.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Price.ordinal()),
				ActRprGeneralCon1.this.endPriceEdit.buildLessOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Price.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Price.ordinal())),
				ActRprGeneralCon1.this.endPriceEdit.getValueStr());
			
			// Lower total bound; in the product report it tests rowTotal per line, in the other
			// reports the summed total column.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Total.ordinal()),
				ActRprGeneralCon1.this.startTotalEdit.buildGreaterOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Total.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Total.ordinal())),
				ActRprGeneralCon1.this.startTotalEdit.getValueStr());
			
			// Upper total bound, read from maxTotalEdit and using the Total slot's column and
			// phase.
			putFilterExtra(this.getListIntent(),
				ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Total.ordinal()),
				ActRprGeneralCon1.this.maxTotalEdit.buildLessOrEqual(ActRprGeneralCon1.this.columnPhases.get(ReportColumn.Total.ordinal()),
					ActRprGeneralCon1.this.columnValues.get(ReportColumn.Total.ordinal())),
				ActRprGeneralCon1.this.maxTotalEdit.getValueStr());

			// Launch next step of the activity flow
			this.startActivity();
		}
	}

	// Private class that sets the clear all button action
	private class ClearClickListener extends ClearAllListener {

		/**
		 * Adds nothing to ClearAllListener's construction.
		 */
		private ClearClickListener() {
			super();
		}

		/**
		 * The clearing is done entirely by ClearAllListener.onClick; this override adds no steps
		 * of its own.
		 */
		@Override
		public void onClick(View v) {
			super.onClick(v);

		}
	}
}
