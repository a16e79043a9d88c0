/*
 * Works on lines of the temporary transaction-product table, reusing the load and save of
 * TransProductRecord with a TransProductTempTable as the data table. The list-driven methods load
 * the line selected in a TransProductTempListView, change fields in memory, and save through a
 * database that save opens itself, with notify off. Without rows or a selection, they show a
 * message instead.
 */
package app.card;

import activity.base.BaseActivity;
import com.moasoftware.stocktakingfree.R;
import app.database.DatabaseHelper;
import db.schema.Table;
import app.transaction.TransProductTempTable;
import app.export.Dialogs;
import listView.TransProductTempListView;
import other.AppConstants;
import other.AppUtils;

public class TransProductTempRecord extends TransProductRecord {

	private TransProductTempTable tempColumns = new TransProductTempTable();

	/**
	 * The superclass constructor used here does not load, so loading happens here, after this
	 * class's fields are set.
	 */
	public TransProductTempRecord(BaseActivity context, long id, Table table) {
		super(context, new TransProductTempTable(), table);
		if (id > 0) load(id);
	}

	
	
	public static void deleteAll(BaseActivity context) {
		try {
			DatabaseHelper.delete(context, null, new TransProductTempTable(), null, null, false);
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E31, e);
		}
		
	}

	/**
	 * Both overrides are empty, so these list actions do nothing for temporary lines.
	 */
	@Override
	public void openTarget() {
	}

	@Override
	public void openEditor(long id) {
	}

	/**
	 * Adds quantity to the selected line's quan. When the result would be zero or below, it is
	 * put back to its earlier value and then saved unchanged.
	 */
	public void addQuantity(TransProductTempListView productListView,
			double quantity) {
		if (productListView.getRowCount() >0) { 
			if (productListView.getSelected_pos() >= 0) { 
				load(productListView.getSelected_id());
				quan += quantity;
				// undo the change if the quantity would drop to zero or below
				if (quan <= 0) {
					// Worked case: quan 2 plus quantity -3 gives -1, so adding 3 restores 2.
					// Multiplying by 1.0f leaves the value unchanged.
					quan += (quantity * -1) * 1.0f;
				} 
				save(null, this.pageId, this.transId, this.barcode, this.quan,
						this.price, this.description, this.savedTransProductId, false);
			
			} else {
				Dialogs.showMessage(context,
						context.getString(R.string.select_a_product));
			}
		} else {
			Dialogs.showMessage(context,
					context.getString(R.string.there_is_no_product));
		}
	}
	

	/**
	 * Matches on the pageId column, so it removes every temporary line of the page with that id,
	 * not a line whose row id is id.
	 */
	public void deleteById(long id) {
		try {
			DatabaseHelper.delete(
					context, null, tempColumns, 
					tempColumns.pageId + "=?", 
					new String[] {String.valueOf(id)}, false);
		} catch (Exception e) {
			AppUtils.reportError(context, AppConstants.ListItemCode.E38, e);
		}
		
	}


	/**
	 * Overwrites quan, price and description on the selected line, then saves it.
	 */
	public void updateSelected(TransProductTempListView productListView, double quan, double price, String description) {
		if (productListView.getRowCount() >0) { 
			if (productListView.getSelected_pos() >= 0) { 
				load(productListView.getSelected_id());
				this.quan = quan;
				this.price = price;
				this.description = description;
				// save runs description through truncate with its column before storing it, while
				// quan and price go in as given.
				save(null, this.pageId, this.transId, this.barcode, this.quan,
						this.price, this.description, this.savedTransProductId, false);
			
			} else {
				Dialogs.showMessage(context,
						context.getString(R.string.select_a_product));
			}
		} else {
			Dialogs.showMessage(context,
					context.getString(R.string.there_is_no_product));
		}
	}


}
