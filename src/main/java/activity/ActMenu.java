/*
 * Builds the app's main menu screen and sends the user to the other screens from it. onCreate
 * picks a layout for the edition and then calls the base onCreate. It shows or removes the licence
 * status view, seeds the default category captions, and fills an expandable list with five groups.
 * In onChildClick, each group and child position is turned back into its enum constant through
 * values()[position], so enum order, the keys used in populateMenu and list positions must stay in
 * step. Outside the forTurkiye edition the EULA flag is checked on create and again in
 * onActivityResult, and the screen closes if the flag is still not set.
 */
package activity;

import activity.base.BaseActivity;
import activity.card.ActTrans;
import activity.list.ActCategoryList;
import activity.list.ActTransList;
import activity.report.ActRprGeneralCon1;
import activity.report.ActRprTransCon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.moasoftware.stocktakingfree.R;

import app.card.CategoryCard;
import app.card.StockCountEditor;
import app.export.Dialogs;
import app.export.LicenceCheckTask;
import app.export.StorageHelper;

import other.AppConstants;
import other.AppUtils;
import other.GlobalVars;

import ui.AskEditText;
import ui.AskExpandableListView;
import ui.AskImageButton;
import ui.AskTextView;
import ui.MenuAdapter;
import ui.MenuItem;
import ui.MenuSection;

public class ActMenu extends BaseActivity {
	/**
	 * Order must match the group positions of the list: onChildClick maps groupPosition to a group
	 * through values(), and populateMenu keys each section by these ordinals.
	 */
	private enum MenuGroup {
		Trans,
		Category,
		Report,
		Setting,
		Help
	}
	
	/**
	 * onChildClick maps childPosition to an item through values(). populateMenu appends items
	 * keyed by ordinal, and SparseArray keeps keys sorted, so the ordinal decides the position and
	 * the append order does not.
	 */
	private enum TransactionItem {
		AddStocktakingData,
		AddSaleData,
		AddPurchaseData,
		TransacitonList,	
	}
	
	/**
	 * Each constant maps to one of CategoryCard.Category T1 to T6 in onChildClick, and to the
	 * caption card built for that category in populateMenu.
	 */
	private enum CategoryItem {
		CategoryList1,
		CategoryList2,
		CategoryList3,
		CategoryList4,
		CategoryList5,	
		CategoryList6	
	}
	
	/**
	 * The ordinal of ProductReport, DailyTransactionTotal, MonthlyTransactionTotal and
	 * MostTradedProduct is passed as the REPORT_TYPE extra, so reordering these constants changes
	 * which report the report screen receives.
	 */
	public enum ReportItem {
		TranactionReport,
		ProductReport,
		DailyTransactionTotal,
		MonthlyTransactionTotal,
		MostTradedProduct
	}
	
	/**
	 * Ordinals are the child keys of the settings section, so order must match populateMenu and
	 * onChildClick.
	 */
	private enum SettingItem {
		CurrencyFormatSetting,
		DeleteAllTrans
	}
	
	/**
	 * Activation is appended as a child only in the forTurkiye edition. In the other editions the
	 * help section has three children.
	 */
	private enum HelpItem {
		Backup,
		Restore,
		About,
		Activation
	}
	
	/************* variables ***************/
	private MenuAdapter adapter;
	
	private LinearLayout buttonLayout;
	
	/**
	 * Sections keyed by MenuGroup ordinal. The MenuAdapter built in populateMenu reads this array.
	 */
	private SparseArray<MenuSection> menuGroups;
	private AskExpandableListView menuList;
		
	/**
	 * Stays null if the layout has no edtBaseHeight view, which is why onPause checks it before
	 * use.
	 */
	private AskEditText baseHeightField = null;
	
	/**
	 * Assigned only in the forTurkiye and Mercenary editions and left null for Ads. It is read
	 * only when the edition is forTurkiye.
	 */
	private AskTextView licenceStatus;
	
	/************** Listener initializations *******************/
	private OnClickListener transClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three add-transaction items go through this listener, so each refreshes
			// StockCountEditor and opens the same ActTrans screen.
			StockCountEditor.refresh(self);
			AppUtils.openActivity(self, ActTrans.class);
		}
	};
	
	private OnClickListener transListClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.openActivity(self, ActTransList.class);
		}
	};
	
	
	/**
	 * Ignores its view argument, which lets onBackPressed call it with null.
	 */
	private OnClickListener exitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// finish runs only from the dialog listener passed here, so the screen stays open
			// unless the confirm dialog calls it back.
			Dialogs.confirm(self, self.getString(R.string.exit_qm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					self.finish();
				}
			});
		}
	};

	/************* Interface methods *******************/
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		// getActivityName dereferences activityKey, so it must be assigned before anything calls
		// that method.
		activityKey = AppConstants.ActivityCode.ActMenu;
		switch (AppConstants.DEFAULT_EDITION) {
		case Ads:
			setContentView(R.layout.act_menuads);
			break;
		case forTurkiye:
		case Mercenary:
			setContentView(R.layout.act_menu);
	        // Only these layouts are looked up for the status view. With Ads the field stays null.
	        licenceStatus = (AskTextView) findViewById(R.id.txvLicenceStatus);
			break;
		}
		
		super.onCreate(savedInstanceState);
		
        buttonLayout = (LinearLayout) findViewById(R.id.layBtnProcess);
        
        // forTurkiye fills the status text from the launching intent's extra when extras exist.
        // Mercenary drops the view and sets the button row's weight sum to 1 for the remaining
        // content.
        switch (AppConstants.DEFAULT_EDITION) {
        case forTurkiye: 
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	licenceStatus.setText(extras.getString("EXTRA_MAIN_MENU_STATE_LICENCE"));
	        } 
	        break;
        case Mercenary: // licence status is not shown
	        buttonLayout.setWeightSum(1);
	        buttonLayout.removeView(licenceStatus);
	        break;
        }
        
        new StorageHelper(self).checkFreeSpace();
        
        // Each call stores a default caption for its category only if none is saved yet. Any
        // exception is ignored, so the rest of the screen setup still runs.
        try {
	        /* category default captions */
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T1, R.string.transaciton_type);
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T2, R.string.branch);
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T3, R.string.storage);
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T4, R.string.department);
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T5, R.string.supplier);
	        CategoryCard.saveCaptionIfNew(self, CategoryCard.Category.T6, R.string.customer);
        } catch (Exception e) {
        	
        }
        
        setTitle(R.string.long_app_name);

		baseHeightField = (AskEditText) findViewById(R.id.edtBaseHeight);
		
		backButton = (AskImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(exitClickListener);
	
		menuList = (AskExpandableListView) findViewById(R.id.elvMenu);
		// If building the menu throws, the error is reported with code E70 and the list may be
		// left without an adapter.
		try {
			populateMenu(menuList);
		} catch (Exception e) {
			AppUtils.reportError(self, AppConstants.ListItemCode.E70, e);
		}
		// Returning false keeps the default behaviour, so tapping a group header expands or
		// collapses it.
		menuList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		menuList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		menuList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		// Every branch ends by returning false.
		menuList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition must be a valid MenuGroup ordinal. For example, position 2 gives
				// Report.
				MenuGroup mg = MenuGroup.values()[groupPosition];
				switch (mg) {
				case Trans:
					TransactionItem ti = TransactionItem.values()[childPosition];
					switch (ti) {
					case AddStocktakingData:
					case AddPurchaseData:
					case AddSaleData:
						// The three add-transaction items share one action, so which of them was
						// tapped is not passed on.
						transClickListener.onClick(v);
						break;
					case TransacitonList:
						transListClickListener.onClick(v);
						break;
					}
					break;
					
				case Category:
					// childPosition must be a valid CategoryItem ordinal. For example, child 3
					// gives CategoryList4, which opens the category list for T4.
					CategoryItem ci = CategoryItem.values()[childPosition];
					CategoryCard.Category category = null;
					switch (ci) {
					case CategoryList1:
						category = CategoryCard.Category.T1;
						break;
					case CategoryList2:
						category = CategoryCard.Category.T2;
						break;
					case CategoryList3:
						category = CategoryCard.Category.T3;
						break;
					case CategoryList4:
						category = CategoryCard.Category.T4;
						break;
					case CategoryList5:
						category = CategoryCard.Category.T5;
						break;
					case CategoryList6:
						category = CategoryCard.Category.T6;
						break;
					default:
						return false;
					}
					ActCategoryList.start(self, category);
					break;
				
				case Report:
					// TranactionReport opens its own screen. The other four start
					// ActRprGeneralCon1 through openReport with their ordinal, for example 3 for
					// MonthlyTransactionTotal.
					ReportItem ri = ReportItem.values()[childPosition];
					switch (ri) {
					case TranactionReport:
						AppUtils.openActivity(self, ActRprTransCon.class);
						break;
					case ProductReport:
						openReport(ReportItem.ProductReport.ordinal());
						break;
					case DailyTransactionTotal:
						openReport(ReportItem.DailyTransactionTotal.ordinal());
						break;
					case MonthlyTransactionTotal:
						openReport(ReportItem.MonthlyTransactionTotal.ordinal());
						break;
					case MostTradedProduct:
						openReport(ReportItem.MostTradedProduct.ordinal());
						break;
					}
					break;
					
				case Setting:
					SettingItem si = SettingItem.values()[childPosition];
					switch (si) {
					case CurrencyFormatSetting:
						AppUtils.openActivity(self, ActSettingCurrency.class);
						break;
						
					case DeleteAllTrans:
						AppUtils.openActivity(self, ActTransDelete.class);
						break;
					}
					break;
				case Help:
					// Backup and Restore fill title and message and then fall through to the
					// dialog below the switch. About and Activation open a screen and return
					// before reaching it.
					HelpItem hi = HelpItem.values()[childPosition];
					StorageHelper storage;
					String message = "";
					String title = "";
					switch (hi) {
					case Backup:
						storage = new StorageHelper(self);
						// If storage is not available, no dialog is shown and the click ends here.
						if (!(storage.isStorageAvailable(true))) {
							return false;
						}
						title = self.getString(R.string.backup_info);
						// The message is formatted with the app directory path, so the dialog
						// tells the user which folder to copy.
						message = self.getString(R.string.following_folder_can_be_copied_to_a_desired_location, storage.getAppDir());
						
						break;
					case Restore:
						storage = new StorageHelper(self);
						if (!(storage.isStorageAvailable(true))) {
							return false;
						}
						title = self.getString(R.string.restore_info);
						message = self.getString(R.string.a_backup_folder_must_be_copied_onto_following_folder, storage.getAppDir());
						break;
					case About:
						AppUtils.openActivity(self, ActAbout.class);
						return false;
					case Activation:
						ActLinf.launch(self);
						return false;
					default:
						return false;
					}

        			// Reached only from Backup or Restore, so title and message are always set
        			// when this runs.
        			Dialogs.showMessageWithTitle(self, title, message);
					break;
				}
				return false;
			}
		});
		
		// The EULA check is skipped in the forTurkiye edition. In other editions, a missing
		// PREF_EULA_ACCEPTED flag counts as false and opens the licence screen.
		if (AppConstants.DEFAULT_EDITION != AppConstants.Edition.forTurkiye) {
			try { 
				SharedPreferences settings = self.getSharedPreferences(
						"EULA", Context.MODE_PRIVATE);
				if (!settings.getBoolean("PREF_EULA_ACCEPTED", false)) {
					ActLicense.launch(self);
				}
			} catch (Exception e) {
				AppUtils.reportError(self, AppConstants.ListItemCode.E71, e);
			}
		}
	}
	
	@Override
	public String getActivityName() {
		// Depends on activityKey having been set in onCreate.
		return activityKey.getPrefsCode();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adapter is created in populateMenu, so this needs onCreate to have built the menu. The
		// list is redrawn each time the screen comes back into view.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Stores the field's height in pixels in the shared GlobalVars. If the view has not been
		// laid out yet, getHeight returns 0.
		if (baseHeightField != null) {
			GlobalVars.getInstance().setBaseEditHeight(baseHeightField.getHeight());
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// The back key shows the same exit confirmation as the back button instead of closing the
		// screen at once.
		exitClickListener.onClick(null);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Only successful results are handled. requestCode must be a RequestCode ordinal, because
		// values()[requestCode] throws for any other value.
		if (resultCode == RESULT_OK) {
			AppConstants.RequestCode rc = AppConstants.RequestCode.values()[requestCode];
			switch (rc) {
			// Checks the EULA flag again after the licence screen returns and closes the menu if
			// it is still not set. The return skips the super call below.
			case License:
				SharedPreferences settings = self.getSharedPreferences("EULA", Context.MODE_PRIVATE);
				if (!settings.getBoolean("PREF_EULA_ACCEPTED", false)) {
					finish();
				}
				return;
			// Only in forTurkiye, and only while no LicenceCheckTask is running: if the status
			// still shows act_dnm_srm, it is switched to act_lisansli.
			case ActAktivasyonBilgileri:
				if (AppConstants.DEFAULT_EDITION == AppConstants.Edition.forTurkiye) {
					if (!(LicenceCheckTask.isRunning())) {
						if (licenceStatus.getText().toString().equalsIgnoreCase(getString(R.string.act_dnm_srm))) {
				        	licenceStatus.setText(getString(R.string.act_lisansli));
				        }
					}
				}
			}
			
		}
		// Called for every result except the License case, which returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/************** Local methods ************/
	private void populateMenu(AskExpandableListView lst) {
		MenuSection transSection = new MenuSection(R.string.transaction, R.drawable.barcode);
		MenuSection categorySection = new MenuSection(R.string.transaction_information, R.drawable.category);
		MenuSection reportSection = new MenuSection(R.string.report, R.drawable.report);
		MenuSection settingSection = new MenuSection(R.string.settings, R.drawable.setting);
		MenuSection helpSection = new MenuSection(R.string.help, R.drawable.help);
		
		// A new array is made on each call, so calling this again replaces the groups that the
		// adapter reads.
		menuGroups = new SparseArray<MenuSection>();
		menuGroups.append(MenuGroup.Trans.ordinal(), transSection);
		menuGroups.append(MenuGroup.Category.ordinal(), categorySection);
		menuGroups.append(MenuGroup.Report.ordinal(), reportSection);
		menuGroups.append(MenuGroup.Setting.ordinal(), settingSection);
		menuGroups.append(MenuGroup.Help.ordinal(), helpSection);
		
		//Transaction
		MenuItem transItemA = new MenuItem(R.string.new_stocktaking, R.drawable.barcode);
		MenuItem transItemB = new MenuItem(R.string.new_purchase, R.drawable.barcode);
		MenuItem transItemC = new MenuItem(R.string.new_sale, R.drawable.barcode);
		MenuItem transItemD = new MenuItem(R.string.transaction_list, R.drawable.search);
		
		transSection.getItems().append(TransactionItem.AddStocktakingData.ordinal(), transItemA); 
		transSection.getItems().append(TransactionItem.AddPurchaseData.ordinal(), transItemB); 
		transSection.getItems().append(TransactionItem.AddSaleData.ordinal(), transItemC); 
		transSection.getItems().append(TransactionItem.TransacitonList.ordinal(), transItemD); 
		
		
		//Categories
		MenuItem categoryItemA = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T1), R.drawable.search);
		// Category rows take a card from CategoryCard.createCard instead of a string resource, so
		// their text comes from the category's saved caption.
		MenuItem categoryItemB = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T2), R.drawable.search);
		MenuItem categoryItemC = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T3), R.drawable.search);
		MenuItem categoryItemD = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T4), R.drawable.search);
		MenuItem categoryItemE = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T5), R.drawable.search);
		MenuItem categoryItemF = new MenuItem(CategoryCard.createCard(self, CategoryCard.Category.T6), R.drawable.search);
		categorySection.getItems().append(CategoryItem.CategoryList1.ordinal(), categoryItemA);
		categorySection.getItems().append(CategoryItem.CategoryList2.ordinal(), categoryItemB);
		categorySection.getItems().append(CategoryItem.CategoryList3.ordinal(), categoryItemC);
		categorySection.getItems().append(CategoryItem.CategoryList4.ordinal(), categoryItemD);
		categorySection.getItems().append(CategoryItem.CategoryList5.ordinal(), categoryItemE);
		categorySection.getItems().append(CategoryItem.CategoryList6.ordinal(), categoryItemF);
		
		//Reports
		MenuItem reportItemA = new MenuItem(R.string.transaction_report, R.drawable.report);
		MenuItem reportItemB = new MenuItem(R.string.product_report, R.drawable.report);
		MenuItem reportItemC = new MenuItem(R.string.daily_transaction_total, R.drawable.report);
		MenuItem reportItemD = new MenuItem(R.string.monthly_transaction_total, R.drawable.report);
		MenuItem reportItemE = new MenuItem(R.string.the_most_traded_products, R.drawable.report);

		reportSection.getItems().append(ReportItem.TranactionReport.ordinal(), reportItemA);
		reportSection.getItems().append(ReportItem.ProductReport.ordinal(), reportItemB);
		reportSection.getItems().append(ReportItem.DailyTransactionTotal.ordinal(), reportItemC);
		reportSection.getItems().append(ReportItem.MonthlyTransactionTotal.ordinal(), reportItemD);
		reportSection.getItems().append(ReportItem.MostTradedProduct.ordinal(), reportItemE);
		
		//Settings
		MenuItem settingItemA = new MenuItem(R.string.number_format, R.drawable.number_format);
		MenuItem settingItemC = new MenuItem(R.string.delete_all_transactions, R.drawable.delete);

		settingSection.getItems().append(SettingItem.CurrencyFormatSetting.ordinal(), settingItemA); 
		settingSection.getItems().append(SettingItem.DeleteAllTrans.ordinal(), settingItemC); 
		
		//Help
		MenuItem helpItemA = new MenuItem(R.string.backup_info, R.drawable.backup);
		MenuItem helpItemB = new MenuItem(R.string.restore_info, R.drawable.restore);
		MenuItem helpItemC = new MenuItem(R.string.about, R.drawable.barcode);
		
		helpSection.getItems().append(HelpItem.Backup.ordinal(), helpItemA);
		helpSection.getItems().append(HelpItem.Restore.ordinal(), helpItemB);
		helpSection.getItems().append(HelpItem.About.ordinal(), helpItemC);

		// The Activation child is keyed by HelpItem.Activation's ordinal. It is added only here,
		// so in other editions no help child reaches that case in onChildClick.
		if (AppConstants.DEFAULT_EDITION == AppConstants.Edition.forTurkiye) {
			MenuItem helpItemD = new MenuItem(R.string.act_aktivasyon_bilgileri, R.drawable.activation);
			helpSection.getItems().append(HelpItem.Activation.ordinal(), helpItemD);
		}
		// The adapter is built only after every section has its items, and it is kept in the field
		// so that onResume can refresh it.
		adapter = new MenuAdapter(this, menuGroups);
		lst.setAdapter(adapter);
	}
	

	private void openReport(int key) {
		Intent intent = new Intent(self, ActRprGeneralCon1.class);
		// The key is read by the report screen as REPORT_TYPE. startActivity is used, so no result
		// returns to onActivityResult.
		intent.putExtra("REPORT_TYPE", key);
		self.startActivity(intent);
	}

}
