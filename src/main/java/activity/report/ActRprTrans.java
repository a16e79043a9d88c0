/*
 * Shows transaction-level rows, each with date, total quantity, total, transaction number, six
 * category names and a note. onCreate binds each header to a model field and links footers to the
 * total-quantity and total headers. Filters from the intent extras are restored only in the
 * AfterCreateView phase, onto the adapter over the model; there is no view rebuild step. On each
 * resume the six category header captions are refreshed from CategoryCard.
 */
package activity.report;

import activity.report.base.ReportFilterActivity;
import activity.report.base.ReportListActivity;

import android.os.Bundle;

import app.card.CategoryCard;
import app.reportparams.VRprTransView;

import com.moasoftware.stocktakingfree.R;

import listView.RprTransListView;
import listView.item.PlainListItem;

import other.AppConstants;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class ActRprTrans extends ReportListActivity
{
	public RprTransListView reportListView;
	private PlainListItem reportAdapter; 
	private AskTextViewLvHeader dateTimeHeader;
	private AskTextViewLvHeader totalQuanHeader;
    private AskTextViewLvHeader totalHeader;
	private AskTextViewLvHeader transNoHeader;
	/**
	 * The six category headers are paired with CategoryCard.Category T1 to T6 in onResume.
	 */
	private AskTextViewLvHeader category1Header;
	private AskTextViewLvHeader category2Header;
	private AskTextViewLvHeader category3Header;
	private AskTextViewLvHeader category4Header;
	private AskTextViewLvHeader category5Header;
	private AskTextViewLvHeader category6Header;
	private AskTextViewLvHeader noteHeader;
    private AskTextViewLvFooter totalQuanFooter;
    private AskTextViewLvFooter totalFooter;
	/**
	 * Supplies the fields every header binds to and the data for the list adapter.
	 */
	private VRprTransView model = new VRprTransView();
	
	public ActRprTrans() {
		super();
	}
	
	@Override
	public String getActivityName() {
		// Relies on the activityKey assignment at the top of onCreate.
		return activityKey.getPrefsCode(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so it is in place when the base class's onCreate runs.
		activityKey = AppConstants.ActivityCode.ActRprTrans;
		// Mercenary and forTurkiye use the same layout and Ads uses its own; other editions get no
		// content view here.
		switch (AppConstants.DEFAULT_EDITION) {
			case Mercenary:
			case forTurkiye:
				setContentView(R.layout.act_rpr_trans);
			break;
			case Ads:
				setContentView(R.layout.act_rpr_transads);
			break;
			default:break;
		}		
		// Follows setContentView so the header and list lookups find views in the selected layout.
		super.onCreate(savedInstanceState);
		dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
        dateTimeHeader.setAskField(model.date);
        totalQuanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotalQuan);
        totalQuanHeader.setAskField(model.quan);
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
        // The total and transaction-number headers are bound after the category headers; every
        // header is bound before the adapter is built.
        totalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotal);
        totalHeader.setAskField(model.total);
        transNoHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTransNo);
        transNoHeader.setAskField(model.transId);
        noteHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrNote);
        noteHeader.setAskField(model.note);
        // The footers follow the total-quantity and total headers, the same two columns as in the
        // header row.
        totalQuanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotalQuan);
        totalQuanFooter.setAskTextViewHeader(totalQuanHeader);
        totalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotal);
        totalFooter.setAskTextViewHeader(totalHeader);
		
		// The date field is the third argument, and the AfterCreateView restore applies any
		// filters from the intent extras to this adapter.
		reportAdapter = new PlainListItem(self, model, model.date, true);
		restoreFilters(getIntent().getExtras(), reportAdapter, ReportFilterActivity.ViewPhase.AfterCreateView);
		reportListView = (RprTransListView) findViewById(R.id.lstReport);
		reportListView.setTitleID(R.string.transaction_report);
		super.setupList(reportListView, reportAdapter);
	}
	
	@Override
	protected void onResume() {
		// The base class resumes first, then the category captions are refreshed.
		super.onResume();

        // Each call sets a header caption for its category slot. Because it runs on every resume,
        // names changed elsewhere show up when the screen returns.
        CategoryCard.setCategoryText(self, category1Header, CategoryCard.Category.T1);
        CategoryCard.setCategoryText(self, category2Header, CategoryCard.Category.T2);
        CategoryCard.setCategoryText(self, category3Header, CategoryCard.Category.T3);
        CategoryCard.setCategoryText(self, category4Header, CategoryCard.Category.T4);
        CategoryCard.setCategoryText(self, category5Header, CategoryCard.Category.T5);
        CategoryCard.setCategoryText(self, category6Header, CategoryCard.Category.T6);
    }
}
