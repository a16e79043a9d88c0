/*
 * Lists the most traded products, one row per product key with summed quantity and summed total.
 * onCreate binds the three headers to the model's product-key, quantity-sum and total-sum fields
 * and links footers to the two sum headers. Unlike the daily and monthly screens, the pre-view
 * filter adapter is built over the report model itself, not an empty DropView. Its where text
 * rebuilds the view before the list adapter, keyed on quantity sum with false as the last
 * argument, is created.
 */
package activity.report;

import activity.report.base.ReportFilterActivity;
import activity.report.base.ReportListActivity;

import android.os.Bundle;

import app.reportparams.VMostTradedProductView;

import com.moasoftware.stocktakingfree.R;

import listView.RprMostTradedProducListView;
import listView.item.PlainListItem;
import listView.list.ListModel;

import other.AppConstants;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprMostTradedProduct extends ReportListActivity
{
	public RprMostTradedProducListView reportListView;
	private PlainListItem reportAdapter; 
	private AskTextViewLvHeader barcodeHeader;
	private AskTextViewLvHeader sumQuanHeader;
	private AskTextViewLvHeader sumTotalHeader;
	private AskTextViewLvFooter sumQuanFooter;
    private AskTextViewLvFooter sumTotalFooter;
	/**
	 * One model instance feeds the pre-view filter adapter, the view rebuild, the headers and the
	 * list adapter.
	 */
	private VMostTradedProductView model = new VMostTradedProductView();
	
	public ActRprMostTradedProduct() {
		super();
	}
	
	@Override
	public String getActivityName() {
		return activityKey.getPrefsCode(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate so the key is already set when the base class's onCreate
		// runs.
		activityKey = AppConstants.ActivityCode.ActRprMostTradedProduct;
		// Mercenary and forTurkiye use the plain layout and Ads the ads variant; other editions
		// set no content view here.
		switch (AppConstants.DEFAULT_EDITION) {
			case Mercenary:
			case forTurkiye:
				setContentView(R.layout.act_rpr_most_traded_product);
			break;
			case Ads:
				setContentView(R.layout.act_rpr_most_traded_productads);
			break;
			default:break;
		}		
		// Comes after setContentView so the lookups below resolve against the selected layout.
		super.onCreate(savedInstanceState);
		barcodeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(model.productKey);
        sumQuanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSumQuan);
        sumQuanHeader.setAskField(model.sumQuan);
        sumTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSumTotal);
        sumTotalHeader.setAskField(model.sumTotal);
        sumQuanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSumQuan);
        // Footers are linked to the quantity-sum and total-sum headers.
        sumQuanFooter.setAskTextViewHeader(sumQuanHeader);
        sumTotalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSumTotal);
        sumTotalFooter.setAskTextViewHeader(sumTotalHeader);
        
		// The model serves as the base of this filter adapter, yet only the where text from
		// buildWhereDisplay is used, and it feeds createView.
		ListModel fltAdapter = new PlainListItem(self, model, null, true);
		restoreFilters(getIntent().getExtras(), fltAdapter, ReportFilterActivity.ViewPhase.BeforeCreateView1);
		
		// The view is dropped before it is recreated with that where text.
		model.dropView(self, null);
		model.createView(self, null, fltAdapter.buildWhereDisplay());
		
		// Passes sumQuan and false where the daily and monthly screens pass a date field and true.
		reportAdapter = new PlainListItem(self, model, model.sumQuan, false);
		restoreFilters(getIntent().getExtras(), reportAdapter, ReportFilterActivity.ViewPhase.AfterCreateView);
		reportListView = (RprMostTradedProducListView) findViewById(R.id.lstReport);
		reportListView.setTitleID(R.string.the_most_traded_products);
		
		super.setupList(reportListView, reportAdapter);
	}
	
	@Override
	protected void onResume() {
		// The base class's onResume is the only work done on resume.
		super.onResume();
		
    }
}
