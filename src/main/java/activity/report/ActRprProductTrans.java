/*
 * Shows individual product transaction rows. These include date, barcode, price, quantity, row
 * total, description, transaction number, six category names and a note. onCreate binds every
 * header to its model field and links footers to the quantity and row-total headers. Filters from
 * the intent extras are restored once, in the AfterCreateView phase, onto the adapter that feeds
 * the list. This screen does no drop and create pass over the view. onResume refreshes the six
 * category header captions from CategoryCard on every resume.
 */
package activity.report;

import activity.report.base.ReportFilterActivity;
import activity.report.base.ReportListActivity;

import android.os.Bundle;

import app.card.CategoryCard;
import app.reportparams.VProductTransView;

import com.moasoftware.stocktakingfree.R;

import listView.RprProductTransListView;
import listView.item.PlainListItem;

import other.AppConstants;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprProductTrans extends ReportListActivity
{
	public RprProductTransListView reportListView;
	private PlainListItem reportAdapter; 
	private AskTextViewLvHeader dateTimeHeader;
	private AskTextViewLvHeader barcodeHeader;
    private AskTextViewLvHeader priceHeader;
	private AskTextViewLvHeader quanHeader;
	private AskTextViewLvHeader rowTotalHeader;
	private AskTextViewLvHeader descriptionHeader;
	private AskTextViewLvHeader transNoHeader;
	/**
	 * The six category headers map one to one onto CategoryCard.Category T1 to T6 in onResume.
	 */
	private AskTextViewLvHeader category1Header;
	private AskTextViewLvHeader category2Header;
	private AskTextViewLvHeader category3Header;
	private AskTextViewLvHeader category4Header;
	private AskTextViewLvHeader category5Header;
	private AskTextViewLvHeader category6Header;
	private AskTextViewLvHeader noteHeader;
    private AskTextViewLvFooter quanFooter;
    private AskTextViewLvFooter rowTotalFooter;
	/**
	 * Each header is bound to a field of this model, and the list adapter is built over the same
	 * model.
	 */
	private VProductTransView model = new VProductTransView();
	
	public ActRprProductTrans() {
		super();
	}
	
	@Override
	public String getActivityName() {
		// Returns the preferences code of the key that onCreate sets.
		return activityKey.getPrefsCode(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the base class's onCreate runs with the key already
		// assigned.
		activityKey = AppConstants.ActivityCode.ActRprProductTransaction;
		// Mercenary and forTurkiye share one layout and Ads uses the ads layout; any other edition
		// leaves the content view unset here.
		switch (AppConstants.DEFAULT_EDITION) {
			case Mercenary:
			case forTurkiye:
				setContentView(R.layout.act_rpr_product_trans);
			break;
			case Ads:
				setContentView(R.layout.act_rpr_product_transads);
			break;
			default:break;
		}		
		// After setContentView, so every findViewById below looks in the chosen layout.
		super.onCreate(savedInstanceState);
		dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(model.date);
        barcodeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(model.productBarcode);
        priceHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPrice);
        priceHeader.setAskField(model.productPrice);
        quanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrQuan);
        quanHeader.setAskField(model.productQuan);
        rowTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrRowTotal);
        rowTotalHeader.setAskField(model.rowTotal);
        descriptionHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDescription);
        descriptionHeader.setAskField(model.productDescription);
        transNoHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTransNo);
        transNoHeader.setAskField(model.transId);
        // Category headers are bound to the model's category name fields here; their displayed
        // captions are set separately in onResume.
        category1Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory1);
        category1Header.setAskField(model.categoryName1);
        category2Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory2);
        category2Header.setAskField(model.categoryName2);
        category3Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory3);
        category3Header.setAskField(model.categoryName3);
        category4Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory4);
        category4Header.setAskField(model.categoryName4);
        category5Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory5);
        category5Header.setAskField(model.categoryName5);
        category6Header = (AskTextViewLvHeader) findViewById(R.id.txvHdrCategory6);
        category6Header.setAskField(model.categoryName6);
        noteHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrNote);
        noteHeader.setAskField(model.note);
        // Only quantity and row total have footers, each linked to its own header.
        quanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrQuan);
        quanFooter.setAskTextViewHeader(quanHeader);
        rowTotalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrRowTotal);
        rowTotalFooter.setAskTextViewHeader(rowTotalHeader);
		
		// The adapter is built over the model with the date field as its third argument. It is not
		// preceded by a BeforeCreateView1 pass, so filters are applied only in the AfterCreateView
		// phase.
		reportAdapter = new PlainListItem(self, model, model.date, true);
		restoreFilters(getIntent().getExtras(), reportAdapter, ReportFilterActivity.ViewPhase.AfterCreateView);
		reportListView = (RprProductTransListView) findViewById(R.id.lstReport);
		reportListView.setTitleID(R.string.product_report);
		
		// Hands the list and adapter to the base class to complete list setup.
		super.setupList(reportListView, reportAdapter);
	}
	
	@Override
	protected void onResume() {
		// Base resume runs before the captions are updated.
		super.onResume();

        // Each call gives a category header its caption for the matching category slot. Running on
        // every resume picks up names changed while this screen was in the background.
        CategoryCard.setCategoryText(self, category1Header, CategoryCard.Category.T1);
        CategoryCard.setCategoryText(self, category2Header, CategoryCard.Category.T2);
        CategoryCard.setCategoryText(self, category3Header, CategoryCard.Category.T3);
        CategoryCard.setCategoryText(self, category4Header, CategoryCard.Category.T4);
        CategoryCard.setCategoryText(self, category5Header, CategoryCard.Category.T5);
        CategoryCard.setCategoryText(self, category6Header, CategoryCard.Category.T6);
    }
}
