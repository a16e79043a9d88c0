/*
 * Shows a daily transaction-total report as a filtered list. onCreate picks the layout for the
 * build edition and binds column headers to the model's date, quantity-sum and row-total-sum
 * fields. Filters from the intent extras are restored twice. The first pass goes into a scratch
 * adapter whose where text rebuilds the model's view; the second goes into the adapter that feeds
 * the list, so the view is rebuilt before the list is set up.
 */
package activity.report;

import activity.report.base.ReportFilterActivity;
import activity.report.base.ReportListActivity;

import android.os.Bundle;

import app.reportparams.VTotalTransDailyView;

import com.moasoftware.stocktakingfree.R;

import db.schema.DropView;

import listView.RprDailyTransTotalListView;
import listView.item.PlainListItem;
import listView.list.ListModel;

import other.AppConstants;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprDailyTransTotal extends ReportListActivity
{
	public RprDailyTransTotalListView reportListView;
	private PlainListItem reportAdapter; 
	private AskTextViewLvHeader dateHeader;
	private AskTextViewLvHeader sumQuanHeader;
	private AskTextViewLvHeader sumTotalHeader;
	private AskTextViewLvFooter sumQuanFooter;
    private AskTextViewLvFooter sumTotalFooter;
	/**
	 * One model instance serves the headers, the view rebuild and the list adapter; its field
	 * objects are what each header is bound to.
	 */
	private VTotalTransDailyView model = new VTotalTransDailyView();
	
	public ActRprDailyTransTotal() {
		super();
	}
	
	@Override
	public String getActivityName() {
		// Depends on activityKey, which onCreate assigns before anything else runs.
		return activityKey.getPrefsCode(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned ahead of super.onCreate, so the key is in place before the base class's
		// onCreate runs.
		activityKey = AppConstants.ActivityCode.ActRprDailyTransTotal;
		// Mercenary and forTurkiye share the plain layout and Ads uses the ads layout; any other
		// edition sets no content view here.
		switch (AppConstants.DEFAULT_EDITION) {
			case Mercenary:
			case forTurkiye:
				setContentView(R.layout.act_rpr_daily_trans_total);
			break;
			case Ads:
				setContentView(R.layout.act_rpr_daily_trans_totalads);
			break;
			default:break;
		}		
		// Runs after setContentView, so the findViewById lookups below search the chosen layout.
		super.onCreate(savedInstanceState);
		dateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDate);
        dateHeader.setAskField(model.date);
        sumQuanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSumQuan);
        sumQuanHeader.setAskField(model.quanSum);
        sumTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSumTotal);
        sumTotalHeader.setAskField(model.rowTotalSum);
        sumQuanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSumQuan);
        // Each footer is linked to the header of the same column, quantity sum here and row-total
        // sum below.
        sumQuanFooter.setAskTextViewHeader(sumQuanHeader);
        sumTotalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrSumTotal);
        sumTotalFooter.setAskTextViewHeader(sumTotalHeader);
        
		// This adapter sits on an empty DropView and only collects the filters restored for the
		// BeforeCreateView1 phase; its buildWhereDisplay result becomes the where text for
		// createView.
		ListModel fltAdapter = new PlainListItem(self, new DropView(""), null, true);
		restoreFilters(getIntent().getExtras(), fltAdapter, ReportFilterActivity.ViewPhase.BeforeCreateView1);
		
		// The old view is dropped before createView builds it again with the where text from the
		// current filters.
		model.dropView(self, null);
		model.createView(self, null, fltAdapter.buildWhereDisplay());
		
		// Built only after the view is rebuilt, over the same model with its date field as the
		// third argument; the AfterCreateView restore then applies the remaining filters to it.
		reportAdapter = new PlainListItem(self, model, model.date, true);
		restoreFilters(getIntent().getExtras(), reportAdapter, ReportFilterActivity.ViewPhase.AfterCreateView);
		reportListView = (RprDailyTransTotalListView) findViewById(R.id.lstReport);
		reportListView.setTitleID(R.string.daily_transaction_total);
		
		super.setupList(reportListView, reportAdapter);
	}
}
