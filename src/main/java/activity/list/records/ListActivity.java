/*
 * Adds add, show and delete buttons to a searchable record list and forwards their clicks to a
 * RecordListActions object. A subclass supplies that object and the list through attachList, which
 * must run before any button is pressed, since every listener reads recordActions or listView.
 * Each button is optional and is wired only if its view is in the layout. Show and delete first
 * check that the list has rows. Delete also asks for confirmation, and it removes the row from the
 * list only when the record deletion reports success.
 */
package activity.list.records;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.moasoftware.stocktakingfree.R;

import app.list.actions.RecordListActions;
import listView.list.AskListView;
import ui.AskImageButton;
import app.export.Dialogs;

public abstract class ListActivity extends SearchListActivity {
	// controls
	protected AskImageButton addButton, showButton, deleteButton;

	// model
	protected RecordListActions recordActions = null;

	// controls
	protected OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			recordActions.openTarget();
		}
	};

	protected OnClickListener showClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listView.getRowCount() > 0)
				recordActions.openEditor(listView.getSelected_id());
			else
				Dialogs.showMessage(self, self.getString(R.string.there_is_no_record));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delete listener goes into the inherited extraListener field, so the delete button
		// and any other holder of that field run the same dismiss-then-confirm flow.
		extraListener = new DeleteClickListener();

		// Controls
		if (findViewById(R.id.btnDelete) != null) {
			deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
			deleteButton.setOnClickListener(extraListener);
		}
		if (findViewById(R.id.btnAdd) != null) {
			addButton = (AskImageButton) findViewById(R.id.btnAdd);
			addButton.setOnClickListener(addClickListener);
		}
		if (findViewById(R.id.btnShow) != null) {
			showButton = (AskImageButton) findViewById(R.id.btnShow);
			showButton.setOnClickListener(showClickListener);
		}

	}

	private class DeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Any dialog already open is dismissed before the confirmation opens, so the two don't
			// stack.
			dismissDialog();
			confirmDelete();
		}
	}

	/**
	 * Confirms that user really wants to delete selected item. If yes, initiates deletion of the item
	 */
	public void confirmDelete() {
		// The empty-list check comes before the selection check, so an empty list shows "no
		// record" even when nothing is selected; a selected position of -1 means no row is chosen.
		if (listView.getRowCount() <= 0)
			Dialogs.showMessage(self, self.getString(R.string.there_is_no_record));
		else if (listView.getSelected_pos() >= 0)
			Dialogs.confirm(self, self.getString(R.string.delete_this_record_qm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The id and position are read when the user confirms, not when the dialog
					// opened. The row is removed from the view only if deleteRecord returns true,
					// so a failed delete leaves the list unchanged.
					if (recordActions.deleteRecord(listView.getSelected_id(), true))
						listView.deleteSelectedItem(listView.getSelected_pos(), true);
				}
			});
		else
			Dialogs.showMessage(self, self.getString(R.string.select_an_item));
	}

	/**
	 * Sets up list view in current activity
	 * 
	 * @param listView List to attach
	 * @param recordActions The RecordActions object
	 */
	protected void attachList(AskListView listView, RecordListActions recordActions) {
		// The same object serves as the list's model (setupList takes a ListModel) and as the
		// handler for button actions.
		setupList(listView, recordActions);
		this.recordActions = recordActions;
	}
}
