/*
 * Runs a stock-count screen where a barcode, quantity, price and description typed in the form, or
 * a barcode from a camera scan, become lines in a temporary product table tied to the current
 * page. The list shows only that page's lines, newest first, and its footer shows totals.
 * PageRecord holds the pages. Moving between pages, by buttons, the menu or a horizontal fling,
 * first saves the form, category choices, focus, selection and scroll into the current page, then
 * loads the target page through a new StockCountEditor. The category ids, names and note live in
 * fields that go out to and come back from ActTransCategory, and are saved with the page and
 * through the editor. onPause stores the active page id in preferences and onCreate reads it back,
 * so the same page reopens; results from the scanner, category, edit and export screens all arrive
 * through onActivityResult.
 */
package activity.card;

import activity.ActFileNameForTrans;
import activity.ActSettingListActivity;
import activity.ActTransCategory;
import activity.ActTransItemEdit;
import activity.base.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.transaction.TransPageTable;
import app.transaction.TransProductTempTable;
import app.transaction.TransTable;

import app.view.VTransProductTempView;
import app.view.VTransView;

import app.card.PageRecord;
import app.card.StockCountEditor;
import app.card.TransProductRecord;
import app.card.TransProductTempRecord;

import com.moasoftware.stocktakingfree.R;

import app.export.CsvExporter;
import app.export.Dialogs;
import app.export.ExcelExporter;
import app.export.LicenceCheckTask;

import listView.TransProductTempListView;
import listView.list.ListModel;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppConstants.Edition;
import other.AppConstants.ExportFormat;
import other.AppConstants.ListItemCode;
import other.AppConstants.RequestCode;
import other.AppUtils;
import other.ItemRecord;

import ui.AskCheckBox;
import ui.AskClearableEditText;
import ui.AskHorizontalScrollViewUnFocus;
import ui.AskImageButton;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleQuan;
import ui.AskTextView;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

/**
 * Implements OnGestureListener only so that onTouchEvent can pass touches to a GestureDetector;
 * onFling turns horizontal swipes into page changes and the other callbacks do nothing.
 */
public class ActTrans extends BaseActivity implements
        GestureDetector.OnGestureListener {

    /**
     * Used for column metadata only: the default category ids below come from this table.
     */
    private TransTable transTable = new TransTable();
    /**
     * Supplies the default category names and note text that the fields below start with.
     */
    private VTransView vTransView = new VTransView();

    /**
     * Supplies column lengths (barcode, description) and the page id and id columns used to filter
     * and sort the list.
     */
    private TransProductTempTable transProductTempTable = new TransProductTempTable();
    /**
     * Field definitions bound to the list headers and passed to every TransProductTempRecord built
     * here.
     */
    private VTransProductTempView transProductTempView = new VTransProductTempView();

    /**
     * Taken from the "ID" extra of the launching Intent, or 0 when there are no extras; used only
     * for the first StockCountEditor created in onCreate.
     */
    private long transId;
    private GestureDetector gestureDetector;
    /**
     * Each export builds a new exporter and keeps it in one of these fields.
     */
    private ExcelExporter excelExporter = null;
    private CsvExporter csvExporter = null;
    /**
     * The four menu checkboxes are looked up again each time the menu opens, so
     * MenuItemClickListener always reads the boxes of the dialog that is showing; they stay null
     * until the menu has been opened once.
     */
    private AskCheckBox footerHideCheck;
    private AskCheckBox cameraAlwaysOpenCheck;
    private AskCheckBox priceMandatoryCheck;
    private AskCheckBox descriptionMandatoryCheck;
    /**
     * The list view; its row count, selected id and selected position drive the edit, remove,
     * quantity and save actions.
     */
    private TransProductTempListView transList;
    /**
     * Data source behind transList, also used directly to delete rows, change quantities and
     * update the selected row.
     */
    private TransProductTempRecord transAdapter;
    private AskClearableEditText barcodeEdit;
    private AskClearableEditText descriptionEdit;

    private AskNumEditDoubleQuan quanEdit;
    private AskNumEditDouble priceEdit;
    private AskTextView barcodeText;
    private AskImageButton transactionInfoButton;
    private AskImageButton newTransButton;
    private AskImageButton exportButton;
    private AskImageButton editItemButton;
    private AskImageButton deleteButton;
    private AskImageButton nextPageButton;
    private AskImageButton previousPageButton;
    private AskImageButton addToBasketButton;
    private AskImageButton removeProductButton;
    private AskImageButton increaseQuanButton;
    private AskImageButton decreaseQuanButton;
    private AskImageButton saveButton;
    /**
     * Its horizontal scroll offset is saved with each page and restored in loadRecord.
     */
    private AskHorizontalScrollViewUnFocus backgroundScrollView;
    /**
     * Root of the layout; onSaveInstanceState and onRestoreInstanceState save and restore input
     * state under it.
     */
    private ViewGroup rootLayout;

    /**
     * The current page, set in onCreate before the first loadRecord; most actions read page.rowId,
     * so it must exist before any listener can fire.
     */
    private PageRecord page = null;

    /**
     * The six category ids start at the column defaults. They are then replaced in three places:
     * from the page or the editor in loadRecord, and from the SelectCategory result.
     */
    private long categoryId1 = transTable.categoryId1
            .getDefaultValue();
    private long categoryId2 = transTable.categoryId2
            .getDefaultValue();
    private long categoryId3 = transTable.categoryId3
            .getDefaultValue();
    private long categoryId4 = transTable.categoryId4
            .getDefaultValue();
    private long categoryId5 = transTable.categoryId5
            .getDefaultValue();
    private long categoryId6 = transTable.categoryId6
            .getDefaultValue();

    /**
     * Category names and the note follow the same paths as the ids and are also passed to the
     * exporters as transaction info.
     */
    private String categoryName1 = vTransView.categoryName1.getDefaultText();
    private String categoryName2 = vTransView.categoryName2.getDefaultText();
    private String categoryName3 = vTransView.categoryName3.getDefaultText();
    private String categoryName4 = vTransView.categoryName4.getDefaultText();
    private String categoryName5 = vTransView.categoryName5.getDefaultText();
    private String categoryName6 = vTransView.categoryName6.getDefaultText();
    private String categoryNote = vTransView.note.getDefaultText();

    /**
     * onResume reselects the page's saved row only while this is true, then sets it back to true.
     */
    private boolean reloadOnResume = true;

    private AskTextViewLvHeader barcodeHeader;
    private AskTextViewLvHeader quanHeader;
    private AskTextViewLvHeader priceHeader;
    private AskTextViewLvHeader totalHeader;
    private AskTextViewLvHeader descriptionHeader;

    private AskTextViewLvFooter quanFooter;
    private AskTextViewLvFooter totalFooter;

    /**
     * Editor for the page now loaded; loadRecord replaces it every time. addLine, saveRecord and
     * the delete action go through it, and saveCurrentRecord stores its rowId into the page.
     */
    private StockCountEditor editor = null;

    /**
     * Shared entry point for adding a line: the add button, Enter or Tab in the barcode field,
     * Enter in the quantity field and a scan result all call it, the last with a null view.
     */
    private OnClickListener addBarcodeItemListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            addBarcodeItem();
        }
    };

    /**
     * Lowers the selected row's quantity by one and keeps it selected.
     */
    private OnClickListener decreaseQuanListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            changeQuan(-1);
        }
    };

    /**
     * Previous and next both go through navigatePage, so the save-before-move step and the edition
     * limits apply to buttons, menu and swipes alike.
     */
    private OnClickListener previousPageListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            navigatePage(false);

        }
    };
    private OnClickListener nextPageListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            navigatePage(true);

        }
    };
    /**
     * Opens the file-name screen. The export itself happens in the ExportList branch of
     * onActivityResult, which reads the file name, format and options from the returned data.
     */
    private OnClickListener exportListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ActFileNameForTrans.launch(self);
        }
    };

    /**
     * Sends the current six ids, six names and note so the category screen starts from them. The
     * result comes back under the same extra keys with request code SelectCategory, whose ordinal
     * is used as the code.
     */
    private OnClickListener transInfoListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(self, ActTransCategory.class);
            intent.putExtra("EXTRA_CATEGORY_ID1", categoryId1);
            intent.putExtra("EXTRA_CATEGORY_ID2", categoryId2);
            intent.putExtra("EXTRA_CATEGORY_ID3", categoryId3);
            intent.putExtra("EXTRA_CATEGORY_ID4", categoryId4);
            intent.putExtra("EXTRA_CATEGORY_ID5", categoryId5);
            intent.putExtra("EXTRA_CATEGORY_ID6", categoryId6);
            intent.putExtra("EXTRA_CATEGORY_NAME1", categoryName1);
            intent.putExtra("EXTRA_CATEGORY_NAME2", categoryName2);
            intent.putExtra("EXTRA_CATEGORY_NAME3", categoryName3);
            intent.putExtra("EXTRA_CATEGORY_NAME4", categoryName4);
            intent.putExtra("EXTRA_CATEGORY_NAME5", categoryName5);
            intent.putExtra("EXTRA_CATEGORY_NAME6", categoryName6);
            intent.putExtra("EXTRA_CATEGORY_NOTE", categoryNote);

            self.startActivityForResult(intent,
                    RequestCode.SelectCategory.ordinal());
        }
    };

    /**
     * Asks for confirmation before clearing the page; see showNewRecordDialog.
     */
    private OnClickListener newRecordListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showNewRecordDialog();
        }

    };

    /**
     * Preference flag, false when never set. It is checked when adding a line, after a scan, and
     * passed to the edit screen.
     */
    private boolean isDescriptionMandatory() {
        return (getHelper().getBoolean(
                "PREFS_DESCRIPTION_MANDATORY", false));
    }

    private boolean isPriceMandatory() {
        return (getHelper().getBoolean(
                "PREFS_PRICE_MANDATORY", false));
    }

    /**
     * Stored as a View visibility constant rather than a boolean; when unset it is INVISIBLE, so
     * the totals footer starts hidden.
     */
    private int getFooterVisibility() {
        return (getHelper().getInt(
                "PREFS_SUM_FOOTER_VISIBLE", View.INVISIBLE));
    }

    /**
     * Raises the selected row's quantity by one.
     */
    private OnClickListener increaseQuanListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            changeQuan(1);
        }
    };

    /**
     * Three cases in order: an empty list shows a message, a selected row id above 0 opens the
     * edit screen, and anything else asks the user to select an item.
     */
    private OnClickListener editItemListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (transList.getRowCount() <= 0) {
                Dialogs.showMessage(self,
                        self.getString(R.string.there_is_no_product));
            } else if (transList.getSelected_id() > 0) {
                Intent intent = new Intent(self, ActTransItemEdit.class);

                // Builds a record for the selected id to read its stored quantity, price and
                // description into the intent.
                TransProductRecord transRecord = new TransProductTempRecord(self,
                        transList.getSelected_id(), transProductTempView);

                intent.putExtra("EXTRA_TRANS_QUAN", transRecord.quan);
                intent.putExtra("EXTRA_TRANS_PRICE", transRecord.price);
                intent.putExtra("EXTRA_TRANS_DESCRIPTION_OF_PRODUCT",
                        transRecord.description);

                // The mandatory flags go with the intent so the edit screen can apply the same
                // rules as the entry form.
                intent.putExtra("EXTRA_PRICE_MANDATORY",
                        isPriceMandatory());
                intent.putExtra("EXTRA_DESCRIPTION_OF_PRODUCT_MANDATORY",
                        isDescriptionMandatory());

                // The result is handled in the TransEditItem branch of onActivityResult, which
                // writes the returned values into the selected row.
                self.startActivityForResult(intent,
                        RequestCode.TransEditItem.ordinal());
            } else {
                Dialogs.showMessage(self,
                        self.getString(R.string.select_an_item));
            }
        }
    };

    /**
     * Null until onCreate assigns a CameraClickListener. onActivityResult calls it with a null
     * view to reopen the camera after a scan when that preference is on.
     */
    protected OnClickListener scanClickListener = null;

    /**
     * Checks that the list has rows, then that a row is selected (a position below 0 means none).
     */
    private OnClickListener removeProductListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (transList.getRowCount() <= 0) {
                Dialogs.showMessage(self,
                        self.getString(R.string.there_is_no_product));
            } else if (transList.getSelected_pos() < 0) {
                Dialogs.showMessage(self,
                        self.getString(R.string.select_a_product));
            } else {
                // Removes the row from the data source first and then from the displayed list,
                // both with false as the flag; the footer total is then recomputed for the page.
                transAdapter.deleteRecord(
                        transList.getSelected_id(), false);
                transList.deleteSelectedItem(
                        transList.getSelected_pos(), false);

                transList.updateTotal(page.rowId, 0);

                // Focus goes back to the barcode field with its text selected, so the next scan or
                // typed code replaces it.
                barcodeEdit.requestFocus();
                barcodeEdit.selectAllText();
            }

        }
    };

    /**
     * No only puts focus back on the barcode field. Yes deletes every line of the current page
     * through deleteById(page.rowId), then loads a blank form through a new editor with
     * transaction id 0 on the same page.
     */
    private void showNewRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                self);

        builder.setMessage(self.getString(R.string.new_record_qm))
                .setCancelable(true)
                .setNegativeButton(self.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                barcodeEdit.requestFocus();
                            }
                        })
                .setPositiveButton(self.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                barcodeEdit.requestFocus();

                                transAdapter.deleteById(
                                        page.rowId);

                                loadRecord(new StockCountEditor(self, 0,
                                                page.rowId),
                                        false);
                            }
                        });

        styleDialog(builder.show());
    }

    /**
     * Going back from the first page, where countBefore() is 1, does nothing. Going forward in the
     * forTurkiye edition is refused while LicenceCheckTask.isRunning() is true and countBefore()
     * is 3 or more. For example, on page 3 of 3 the next swipe shows a message and no fourth page
     * opens.
     */
    private void navigatePage(boolean isNext) {
        if (!isNext & page.countBefore() == 1) {
            return;
        }

        if (isNext)
            switch (AppConstants.DEFAULT_EDITION) {
                case forTurkiye:
                    if (LicenceCheckTask.isRunning()
                            && (page.countBefore() >= 3)) {
                        Dialogs.showMessage(self,
                                self.getString(R.string.act_dnm_srm_uyari));
                        return;
                    }
                    break;
                default:
            }
        // The form must be saved into the current page before moveToPage changes it; otherwise the
        // typed values would be written to the target page or lost.
        saveCurrentRecord();

        // moveToPage reports whether the target page has saved content. true restores the form
        // from the page; false starts a blank form.
        boolean loadFromRecord = page.moveToPage(isNext);

        loadRecord(new StockCountEditor(self, page.transId,
                page.rowId), loadFromRecord);

        // Refreshes the "page n/m" title and hides the previous button on the first page.
        updatePageTitle(page);

    }

    /**
     * Stores the whole form into the current page: the field values, all category data, the id of
     * the focused view, the selected row id and the list background's horizontal scroll.
     * loadRecord later restores them in the same shape.
     */
    private void saveCurrentRecord() {
        int viewId = 0;

        // getCurrentFocus() can return null when no view has focus; the resulting exception falls
        // back to the barcode field's id, so the page always gets a focus id to restore.
        try {
            viewId = getCurrentFocus().getId();
        } catch (Exception e) {
            viewId = barcodeEdit.getId();
        }

        page.save(editor.rowId, barcodeEdit.getTextStr(), quanEdit.getValue(),
                priceEdit.getValue(), descriptionEdit.getTextStr(), categoryId1,
                categoryId2, categoryId3, categoryId4, categoryId5, categoryId6,
                categoryName1, categoryName2, categoryName3, categoryName4,
                categoryName5, categoryName6, categoryNote, viewId,
                transList.getSelected_id(),
                backgroundScrollView.getScrollX(),
                1);
    }

    /**
     * Persists the six category ids and the note through the editor; only saveTrans calls it,
     * after checking that the page has lines.
     */
    private void saveRecordState() {
        editor.saveRecord(categoryId1, categoryId2, categoryId3, categoryId4,
                categoryId5, categoryId6, categoryNote, true);
    }

    private boolean isCameraAlwaysOpen() {
        return (getHelper().getBoolean(
                "PREFS_CAMERA_ALWAYS_OPEN", false));
    }

    /**
     * The setters below write the same preference keys the getters read, so a change takes effect
     * on the next add, scan or footer update.
     */
    private void setCameraAlwaysOpen(boolean isCameraAlwaysOpen) {
        getHelper().putBoolean(
                "PREFS_CAMERA_ALWAYS_OPEN", isCameraAlwaysOpen);
    }

    private void setDescriptionMandatory(boolean isDescriptionMandatory) {
        getHelper().putBoolean(
                "PREFS_DESCRIPTION_MANDATORY",
                isDescriptionMandatory);
    }

    private void setPriceMandatory(boolean isPriceMandatory) {
        getHelper().putBoolean(
                "PREFS_PRICE_MANDATORY", isPriceMandatory);
    }

    /**
     * Stores INVISIBLE when hidden and VISIBLE otherwise, matching what getFooterVisibility
     * returns and what the footer layout takes directly.
     */
    private void setFooterHidden(boolean isFooterHidden) {
        int visibility = isFooterHidden ? View.INVISIBLE : View.VISIBLE;

        getHelper().putInt(
                "PREFS_SUM_FOOTER_VISIBLE", visibility);
    }

    /**
     * Builds the options dialog from menu_trans each time it opens. Each checkbox is set from its
     * preference, and one MenuItemClickListener is attached to every option, so all menu actions
     * are dispatched by view id.
     */
    protected class ShowMenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            LayoutInflater menuLayoutFactory = getLayoutInflater();

            final View choiceMenuView = menuLayoutFactory.inflate(
                    R.layout.menu_trans, null);

            AlertDialog.Builder menuChoiceBuilder = new AlertDialog.Builder(
                    self);

            menuChoiceBuilder.setView(choiceMenuView);

            menuChoiceBuilder.setTitle(R.string.transaction);

            footerHideCheck = (AskCheckBox) choiceMenuView
                    .findViewById(R.id.chkMenuFooterHide);

            footerHideCheck.setChecked(getFooterVisibility() == View.INVISIBLE);

            priceMandatoryCheck = (AskCheckBox) choiceMenuView
                    .findViewById(R.id.chkMenuPriceMandatory);

            priceMandatoryCheck.setChecked(isPriceMandatory());

            cameraAlwaysOpenCheck = (AskCheckBox) choiceMenuView
                    .findViewById(R.id.chkMenuCameraAlwaysOpen);

            cameraAlwaysOpenCheck.setChecked(isCameraAlwaysOpen());

            descriptionMandatoryCheck = (AskCheckBox) choiceMenuView
                    .findViewById(R.id.chkMenuDescriptionMandatory);

            descriptionMandatoryCheck.setChecked(isDescriptionMandatory());

            MenuItemClickListener listener = new MenuItemClickListener();

            choiceMenuView.findViewById(R.id.optBack).setOnClickListener(
                    listener);

            // Each setting has both a checkbox and a row label, and both are wired. The listener
            // tells them apart, because tapping the checkbox has already toggled it while tapping
            // the row has not.
            choiceMenuView.findViewById(R.id.chkMenuFooterHide)
                    .setOnClickListener(listener);
            choiceMenuView.findViewById(R.id.optMenuFooterHide)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.chkMenuPriceMandatory)
                    .setOnClickListener(listener);
            choiceMenuView.findViewById(R.id.optMenuPriceMandatory)
                    .setOnClickListener(listener);


            choiceMenuView.findViewById(R.id.chkMenuCameraAlwaysOpen)
                    .setOnClickListener(listener);
            choiceMenuView.findViewById(R.id.optMenuCameraAlwaysOpen)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.chkMenuDescriptionMandatory)
                    .setOnClickListener(listener);
            choiceMenuView.findViewById(R.id.optMenuDescriptionMandatory)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optListViewSetting)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optEditItem).setOnClickListener(
                    listener);
            choiceMenuView.findViewById(R.id.optIncreaseQuan)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optRemoveItem).setOnClickListener(
                    listener);

            choiceMenuView.findViewById(R.id.optDelete)
                    .setOnClickListener(listener);
            choiceMenuView.findViewById(R.id.optNewRecord)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optTransactionInfo)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optExportToExcel)
                    .setOnClickListener(listener);

            choiceMenuView.findViewById(R.id.optSave).setOnClickListener(
                    listener);

            choiceMenuView.findViewById(R.id.optNextPage).setOnClickListener(
                    listener);
            choiceMenuView.findViewById(R.id.optPreviousPage).setOnClickListener(
                    listener);

            // Any dialog still pending is dismissed before the new one is shown. It is then
            // registered as the pending dialog, which MenuItemClickListener dismisses on every
            // choice.
            menuChoiceBuilder.setInverseBackgroundForced(true);
            dismissDialog();

            setPendingDialog(menuChoiceBuilder.show());
        }

    }

    /**
     * countBefore() acts as the current page number and count() as the total. With countBefore 2
     * and count 5 the title ends in "(page 2/5)", using the localized word for page, and the
     * previous button is visible.
     */
    private void updatePageTitle(PageRecord record) {
        int previousCount = record.countBefore();

        previousPageButton.setVisibility(previousCount == 1 ? View.INVISIBLE
                : View.VISIBLE);

        setTitle(getString(R.string.appAndFolder_name)
                + " ("
                + getString(R.string.page)
                + " "
                + String.valueOf(previousCount)
                + "/"
                + String.valueOf(record.count()) + ")");

    }

    /**
     * Closes the menu first, then handles the tapped view. For a checkbox id, its current checked
     * state is already the new value; for a row id, the stored value is the negation of the
     * checkbox. For example, tapping the footer row while its box is unchecked stores hidden and
     * sets the footer INVISIBLE. The other options call the same listeners as the toolbar buttons,
     * passing the matching button as the view.
     */
    private class MenuItemClickListener implements
            OnClickListener {
        @Override
        public void onClick(View v) {
            getPendingDialog().dismiss();

            switch (v.getId()) {
                case R.id.chkMenuFooterHide:
                    setFooterHidden(footerHideCheck.isChecked());
                    // Visibility is read back from the preference, so the footer shows exactly
                    // what was stored.
                    transList.getLayFooter().setVisibility(getFooterVisibility());
                    break;
                case R.id.optMenuFooterHide:
                    setFooterHidden(!footerHideCheck.isChecked());
                    transList.getLayFooter().setVisibility(getFooterVisibility());
                    break;
                case R.id.chkMenuPriceMandatory:
                    setPriceMandatory(priceMandatoryCheck.isChecked());
                    break;
                case R.id.optMenuPriceMandatory:
                    setPriceMandatory(!priceMandatoryCheck.isChecked());
                    break;
                case R.id.chkMenuCameraAlwaysOpen:
                    setCameraAlwaysOpen(cameraAlwaysOpenCheck.isChecked());
                    break;
                case R.id.optMenuCameraAlwaysOpen:
                    setCameraAlwaysOpen(!cameraAlwaysOpenCheck.isChecked());
                    break;
                case R.id.chkMenuDescriptionMandatory:
                    setDescriptionMandatory(descriptionMandatoryCheck.isChecked());
                    break;
                case R.id.optMenuDescriptionMandatory:
                    setDescriptionMandatory(!descriptionMandatoryCheck.isChecked());
                    break;
                case R.id.optNewRecord:
                    newRecordListener.onClick(newTransButton);
                    break;
                case R.id.optTransactionInfo:
                    transInfoListener.onClick(transactionInfoButton);
                    break;
                case R.id.optExportToExcel:
                    exportListener.onClick(exportButton);
                    break;
                case R.id.optSave:
                    saveListener.onClick(saveButton);
                    break;
                case R.id.optNextPage:
                    nextPageListener.onClick(nextPageButton);
                    break;
                case R.id.optPreviousPage:
                    previousPageListener.onClick(previousPageButton);
                    break;
                case R.id.optEditItem:
                    editItemListener.onClick(editItemButton);
                    break;
                case R.id.optIncreaseQuan:
                    increaseQuanListener.onClick(increaseQuanButton);
                    break;
                case R.id.optRemoveItem:
                    removeProductListener.onClick(removeProductButton);
                    break;
                case R.id.optListViewSetting:
                    // Opens list column settings; their result is applied in the ListViewSetting
                    // branch of onActivityResult.
                    ActSettingListActivity.launch(self, transList);
                    break;
                case R.id.optDelete:
                    extraListener.onClick(deleteButton);
                    break;
            }
        }
    }

    /**
     * Makes the given editor current and fills the form. With isOldRecord the values, scroll,
     * categories and focus come from the page; otherwise the form is cleared and the categories
     * come from the editor. Either way the list is reloaded last, selecting the page's saved row
     * or nothing (id 0).
     */
    private void loadRecord(StockCountEditor editor, boolean isOldRecord) {
        this.editor = editor;

        if (isOldRecord) {
            barcodeEdit.setText(page.barcode);

            quanEdit.setValue(page.quan);

            priceEdit.setValue(page.price);

            descriptionEdit.setText(page.description);

            // Restores the horizontal scroll of the list background saved by saveCurrentRecord.
            backgroundScrollView.scrollTo(
                    page.scrollByX, 0);

            categoryId1 = page.categoryId1;
            categoryId2 = page.categoryId2;
            categoryId3 = page.categoryId3;
            categoryId4 = page.categoryId4;
            categoryId5 = page.categoryId5;
            categoryId6 = page.categoryId6;

            categoryName1 = page.categoryName1;
            categoryName2 = page.categoryName2;
            categoryName3 = page.categoryName3;
            categoryName4 = page.categoryName4;
            categoryName5 = page.categoryName5;
            categoryName6 = page.categoryName6;

            categoryNote = page.categoryNote;

            // restore the focus to the view that had it when the page was saved
            if (page.activeViewId > new TransPageTable().activeViewId.getDefaultValue())
            {
                // page.activeViewId holds the saved focus view id here. Only ids above the column
                // default are restored.
                findViewById(page.activeViewId).requestFocus();

                // The saved id is compared with the inner edit text's id, because that is what
                // held focus. When it matches, the barcode text is selected so a new scan
                // overwrites it.
                if (barcodeEdit.getEditTextId() == page.activeViewId) {
                    barcodeEdit.selectAllText();
                }
            }
        } else {
            page.clearIfNew();

            barcodeEdit.setText("");

            descriptionEdit.setText("");

            // Price 0 and quantity 1 are the same defaults addBarcodeItem restores after each
            // line.
            priceEdit.setValue(0);
            quanEdit.setValue(1);

            barcodeEdit.requestFocus();

            // A new page takes its categories and note from the editor rather than keeping those
            // of the page just left.
            categoryId1 = editor.categoryId1;
            categoryId2 = editor.categoryId2;
            categoryId3 = editor.categoryId3;
            categoryId4 = editor.categoryId4;
            categoryId5 = editor.categoryId5;
            categoryId6 = editor.categoryId6;

            categoryName1 = editor.categoryName1;
            categoryName2 = editor.categoryName2;
            categoryName3 = editor.categoryName3;
            categoryName4 = editor.categoryName4;
            categoryName5 = editor.categoryName5;
            categoryName6 = editor.categoryName6;

            categoryNote = editor.note;
        }

        // Restoring the saved selected row only makes sense for a page with history; a new page
        // selects nothing.
        refreshList(isOldRecord ? page.selectedRowId : 0);
    }

    /**
     * Kept as a named class because saveListener is also invoked from the menu and before every
     * export.
     */
    private class SaveClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            saveTrans();
        }
    }

    /**
     * Does nothing beyond showing a message when the list is empty; otherwise it persists the
     * category state.
     */
    private void saveTrans() {
        if (!hasProducts()) {
            return;
        }

        saveRecordState();
    }

    /**
     * Clears the list, then filters the data source to rows whose page id equals page.rowId and
     * sorts by id descending, so the newest line is on top. It reloads, selects newId (0 selects
     * nothing) and recomputes the footer total.
     */
    private void refreshList(long newId) {
        transList.clearItems();

        transAdapter.setFilterClause(0,
                transProductTempTable.pageId + "=?", String
                        .valueOf(page.rowId));

        transAdapter.setSortOrder(transProductTempTable.idColumn,
                ListModel.SortOrder.Desc);

        transList.reloadItems();
        transList.refreshAdapter();
        transList.selectById(newId);

        transList.updateTotal(page.rowId, 0);
    }

    /**
     * Checks run in a fixed order, and any failure leaves the form untouched: the barcode field
     * check, then mandatory price above 0, then mandatory description, then the edition gates.
     * Only after all pass is the line added, the form reset and the list reloaded with the new
     * line selected.
     */
    private void addBarcodeItem() {
        // isTextValid receives the barcode label view, and a true result stops the add before any
        // other check.
        if (barcodeEdit.isTextValid(barcodeText)) {
            return;
        }

        // With price mandatory, a price of 0 or below is refused and focus moves to the price
        // field.
        if (isPriceMandatory() && (priceEdit.getValue() <= 0)) {
            Dialogs.showMessage(self,
                    self.getString(R.string.price_entry_is_mandatory));
            priceEdit.requestFocus();
            return;
        }

        if (isDescriptionMandatory() && (descriptionEdit.isEmpty())) {
            Dialogs.showMessage(self,
                    self.getString(R.string.description_entry_is_mandatory));
            descriptionEdit.requestFocus();
            return;
        }

        // In the Ads edition a line is added only when an ad is loaded or can be loaded; otherwise
        // the buy-ad-free dialog appears. In forTurkiye, while LicenceCheckTask.isRunning() is
        // true, a page already holding 20 rows refuses a 21st.
        switch (AppConstants.DEFAULT_EDITION) {
            case Ads:
                if (!self.adLoaded && !self.loadAdIfPresent()) {
                    AppUtils.showBuyAdFreeDialog(self);
                    return;
                }
                break;
            case forTurkiye:
                if (LicenceCheckTask.isRunning()
                        && (transList.getRowCount() >= 20)) {
                    Dialogs.showMessage(self,
                            self.getString(R.string.act_dnm_srm_uyari));
                    return;
                }
                break;
            default:
        }

        // Quantity falls back to 1 both when reading it throws and when it is zero or negative;
        // for example 0 and -2 both become 1.
        double quan = 1;

        try {
            quan = quanEdit.getValue();
        } catch (Exception ex) {
        }

        if (quan <= 0) {
            quan = 1;
        }

        // addLine returns the new row's id; it is passed to refreshList so the new line ends up
        // selected.
        long id = editor.addLine(barcodeEdit.getTextStr(),
                quan, priceEdit.getValue(),
                descriptionEdit.getTextStr());

        // Focus and selection are set before clearing, so the barcode field is ready for the next
        // entry with the cursor in it.
        barcodeEdit.requestFocus();

        barcodeEdit.selectAllText();

        barcodeEdit.setText("");

        quanEdit.setValue(1);

        priceEdit.setValue(0);

        descriptionEdit.setText("");

        refreshList(id);
    }

    /**
     * Adds amount to the selected row's quantity through the data source, then reloads with the
     * same row selected and returns focus to the barcode field.
     */
    private void changeQuan(double amount) {
        transAdapter.addQuantity(transList, amount);
        refreshList(transList.getSelected_id());
        barcodeEdit.requestFocus();
        barcodeEdit.selectAllText();
    }

    /**
     * Back goes through the shared close dialog instead of finishing the activity directly.
     */
    private void goBack() {
        AppUtils.showCloseDialog(self);
    }

    /**
     * Shows the "no product" message and focuses the barcode field when the list is empty; both
     * saving and exporting depend on it.
     */
    private boolean hasProducts() {
        if (transList.getRowCount() == 0) {
            Dialogs.showMessage(self,
                    self.getString(R.string.there_is_no_product));

            barcodeEdit.requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Returns the preference code of activityKey, which onCreate sets to ActivityCode.ActTrans.
     */
    @Override
    public String getActivityName() {
        return activityKey.getPrefsCode();
    }

    /**
     * Only RESULT_OK results are handled here; all others go to the superclass. The ZXing scan
     * result is tried first, and parseActivityResult returns null for request codes that are not
     * the scanner's, so those fall through to the RequestCode switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, data);

            if (scanResult != null) {
                barcodeEdit.setText(scanResult.getContents());

                // Price and description are captured before the add, because addBarcodeItem clears
                // them. In camera-always-open mode they are put back so consecutive scans keep the
                // same price and description.
                double price = priceEdit.getValue();
                String description = descriptionEdit.getTextStr();

                addBarcodeItemListener.onClick(null);

                if (isCameraAlwaysOpen()) {
                    priceEdit.setValue(price);

                    descriptionEdit.setText(description);

                    // These are the same mandatory checks addBarcodeItem applied, run on the
                    // restored values. If one fails, the line was not added, so there is no toast
                    // and the camera is not reopened, leaving the user on the form.
                    if (isPriceMandatory() && (priceEdit.getValue() <= 0)) {
                        return;
                    } else if (isDescriptionMandatory()
                            && (descriptionEdit.isEmpty())) {
                        return;
                    } else {
                        AppUtils.showShortToastRes(self, R.string.added);
                    }

                    // reopen the camera for the next scan
                    scanClickListener.onClick(null);
                }

                // A scan result ends handling here and never reaches the request-code switch.
                return;
            }

            // The request code is used as an index into RequestCode values, so every request
            // handled here must be started with a RequestCode ordinal, as the calls in this class
            // are.
            RequestCode requestCodeEnum = RequestCode.values()[requestCode];

            switch (requestCodeEnum) {
                case SelectCategory:
                    // Ids fall back to their current values when an extra is missing, while names
                    // and the note take whatever strings come back.
                    categoryId1 = data.getLongExtra("EXTRA_CATEGORY_ID1",
                            categoryId1);
                    categoryId2 = data.getLongExtra("EXTRA_CATEGORY_ID2",
                            categoryId2);
                    categoryId3 = data.getLongExtra("EXTRA_CATEGORY_ID3",
                            categoryId3);
                    categoryId4 = data.getLongExtra("EXTRA_CATEGORY_ID4",
                            categoryId4);
                    categoryId5 = data.getLongExtra("EXTRA_CATEGORY_ID5",
                            categoryId5);
                    categoryId6 = data.getLongExtra("EXTRA_CATEGORY_ID6",
                            categoryId6);

                    categoryName1 = data.getStringExtra("EXTRA_CATEGORY_NAME1");
                    categoryName2 = data.getStringExtra("EXTRA_CATEGORY_NAME2");
                    categoryName3 = data.getStringExtra("EXTRA_CATEGORY_NAME3");
                    categoryName4 = data.getStringExtra("EXTRA_CATEGORY_NAME4");
                    categoryName5 = data.getStringExtra("EXTRA_CATEGORY_NAME5");
                    categoryName6 = data.getStringExtra("EXTRA_CATEGORY_NAME6");
                    categoryNote = data.getStringExtra("EXTRA_CATEGORY_NOTE");
                    break;
                case ExportList:
                    // Exports only when the list has rows, and saves the page state first.
                    // Defaults: format Xls, open, share and transaction info all true, and barcode
                    // field length 0.
                    if (hasProducts()) {
                        saveListener.onClick(saveButton);

                        String fileName = data.getStringExtra("EXTRA_FILE_NAME");

                        ExportFormat extension = ExportFormat
                                .values()[data.getIntExtra("EXTRA_FILE_EXTENSION",
                                ExportFormat.Xls
                                        .ordinal())];

                        boolean open = data.getBooleanExtra("EXTRA_OPEN", true);
                        boolean share = data.getBooleanExtra("EXTRA_SHARE",
                                true);
                        boolean addTransInfo = data.getBooleanExtra(
                                "EXTRA_ADD_TRANS_INFO", true);

                        String textMarker = data
                                .getStringExtra("EXTRA_TEXT_MARKER");

                        String cellSeparator = data
                                .getStringExtra("EXTRA_CELL_SEPERATOR");

                        int barcodeFieldLength = data.getIntExtra(
                                "EXTRA_BARCODE_FIELD_LENGTH", 0);

                        ItemRecord itemRecord = null;

                        // With transaction info off, the exporters receive null instead of the
                        // category names and note.
                        if (addTransInfo) {
                            itemRecord = new ItemRecord(categoryName1,
                                    categoryName2, categoryName3, categoryName4,
                                    categoryName5, categoryName6, categoryNote);
                        }

                        // Xls goes to ExcelExporter. Txt uses CsvExporter with the text marker,
                        // separator and barcode length chosen on the file-name screen.
                        // ForEasyImport uses CsvExporter with a fixed double-quote marker,
                        // semicolon separator and length 0.
                        switch (extension) {
                            case Xls:
                                excelExporter = new ExcelExporter(self,
                                        fileName, open, share, itemRecord);
                                excelExporter.export(transList);
                                break;
                            case Txt:
                                csvExporter = new CsvExporter(self, fileName,
                                        ExportFormat.Txt, open, share,
                                        itemRecord, false, true, false,
                                        textMarker, cellSeparator,
                                        barcodeFieldLength,
                                        true);
                                csvExporter.export(transList);
                                break;
                            case ForEasyImport:
                                csvExporter = new CsvExporter(self, fileName,
                                        ExportFormat.ForEasyImport, open, share,
                                        itemRecord, true, false, true,
                                        "\"", ";", 0,
                                        false);
                                csvExporter.export(transList);
                                break;
                            default:
                                ActSettingListActivity.applyListViewSettings(self, data, transList);
                        }
                    }

                    break;
                // The returned price is stored in a variable named total and passed as the row's
                // new price, together with the quantity and description; missing numbers default
                // to 0.
                case TransEditItem:
                    double quantity = data.getDoubleExtra("EXTRA_TRANS_QUAN",
                            0);

                    double total = data.getDoubleExtra("EXTRA_TRANS_PRICE", 0);

                    String descriptionOfProduct = data
                            .getStringExtra("EXTRA_TRANS_DESCRIPTION_OF_PRODUCT");

                    transAdapter.updateSelected(transList,
                            quantity, total, descriptionOfProduct);

                    // The list is reloaded keeping the edited row selected, and focus goes back to
                    // the barcode field.
                    refreshList(transList.getSelected_id());

                    barcodeEdit.requestFocus();
                    barcodeEdit.selectAllText();
                    break;
                case ListViewSetting:
                    ActSettingListActivity.applyListViewSettings(self, data, transList);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Picks the layout by edition before super.onCreate; an edition other than forTurkiye,
     * Mercenary or Ads sets no layout here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityKey = ActivityCode.ActTrans;

        switch (AppConstants.DEFAULT_EDITION) {
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_trans);
                break;
            case Ads:
                setContentView(R.layout.act_transads);
                break;
            default:
                break;
        }

        super.onCreate(savedInstanceState);

        rootLayout = (RelativeLayout) findViewById(R.id.layActivity);

        // Without extras the transaction id is 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transId = extras.getLong("ID");
        } else {
            transId = 0;
        }

        gestureDetector = new GestureDetector(self, this);

        backgroundScrollView = (AskHorizontalScrollViewUnFocus) findViewById(R.id.vigListViewBackground);

        menuButton.setOnClickListener(menuKeyListener = new ShowMenuClickListener());

        // Each header is bound to a field definition and has its click listener cleared. The
        // quantity and total footers are linked to their headers below.
        barcodeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
        barcodeHeader.setAskField(transProductTempView.barcode);
        barcodeHeader.setOnClickListener(null);

        quanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrQuan);
        quanHeader.setAskField(transProductTempView.quan);
        quanHeader.setOnClickListener(null);

        priceHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPrice);
        priceHeader.setAskField(transProductTempView.price);
        priceHeader.setOnClickListener(null);

        totalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotal);
        totalHeader.setAskField(transProductTempView.total);
        totalHeader.setOnClickListener(null);

        descriptionHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDescription);
        descriptionHeader
                .setAskField(transProductTempView.description);
        descriptionHeader.setOnClickListener(null);

        quanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrQuan);
        quanFooter.setAskTextViewHeader(quanHeader);

        totalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotal);
        totalFooter.setAskTextViewHeader(totalHeader);

        transList = (TransProductTempListView) findViewById(R.id.lstTransProductTemp);

        // The header and footer layouts are optional in the layout; the footer gets its stored
        // visibility when present.
        if (findViewById(R.id.layHeader) != null) {
            transList.setLayHeader((LinearLayout) findViewById(R.id.layHeader));
        }

        if (findViewById(R.id.layFooter) != null) {
            transList.setLayFooter((LinearLayout) findViewById(R.id.layFooter));
            transList.getLayFooter().setVisibility(getFooterVisibility());
        }

        transList.setVigBackground(this.backgroundScrollView);

        AskTextViewLvHeader.attachToList(self, transList);

        barcodeText = (AskTextView) findViewById(R.id.txvBarcode);

        barcodeEdit = (AskClearableEditText) findViewById(R.id.edtBarcode);
        // Input lengths are capped at the table's column lengths for barcode and description.
        barcodeEdit.setMaxLength(transProductTempTable.barcode
                .getLength());

        barcodeEdit.setHint(getString(R.string.hint_for_a_usb_barcode_reader));

        if (AppConstants.DEFAULT_EDITION == Edition.forTurkiye) {
            barcodeEdit.setTekTirnakYasak(true);
        }

        descriptionEdit = (AskClearableEditText) findViewById(R.id.edtDescription);
        descriptionEdit.setMaxLength(transProductTempTable.description
                .getLength());

        if (AppConstants.DEFAULT_EDITION == Edition.forTurkiye) {
            descriptionEdit.setTekTirnakYasak(true);
        }

        priceEdit = (AskNumEditDouble) findViewById(R.id.edtPrice);

        priceEdit.setVirtualKeyboardNextButtonVisible(false);

        quanEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtQuan);

        quanEdit.setVirtualKeyboardNextButtonVisible(false);
        quanEdit.setValue(1);
        // Quantity accepts 0 up to 9999999999.0 and starts at 1.
        quanEdit.setRange(0, 9999999999.0);

        transactionInfoButton = (AskImageButton) findViewById(R.id.btnTransactionInfo);
        transactionInfoButton.setOnClickListener(transInfoListener);
        newTransButton = (AskImageButton) findViewById(R.id.btnNewTrans);
        newTransButton.setOnClickListener(newRecordListener);
        exportButton = (AskImageButton) findViewById(R.id.btnExport);
        exportButton.setOnClickListener(exportListener);
        editItemButton = (AskImageButton) findViewById(R.id.btnEditItem);
        editItemButton.setOnClickListener(editItemListener);

        // Delete asks for confirmation. It then deletes the editor's saved record when rowId is
        // above 0, deletes all lines of the current page, and loads a blank form on the same page
        // with transaction id 0.
        extraListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.confirm(self,
                        getString(R.string.delete_this_record_qm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (editor.rowId > 0) {
                                    editor.deleteRecord(
                                            editor.rowId, true);
                                }

                                transAdapter.deleteById(
                                        page.rowId);

                                loadRecord(new StockCountEditor(self, 0,
                                                page.rowId),
                                        false);

                            }
                        });
            }
        };
        deleteButton = (AskImageButton) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(extraListener);

        nextPageButton = (AskImageButton) findViewById(R.id.btnNextPage);
        nextPageButton.setOnClickListener(nextPageListener);

        previousPageButton = (AskImageButton) findViewById(R.id.btnPreviousPage);
        previousPageButton.setOnClickListener(previousPageListener);

        addToBasketButton = (AskImageButton) findViewById(R.id.btnAddToBasketByEdtBarcode);

        addToBasketButton.setOnClickListener(addBarcodeItemListener);

        removeProductButton = (AskImageButton) findViewById(R.id.btnRemoveProduct);
        removeProductButton.setOnClickListener(removeProductListener);
        increaseQuanButton = (AskImageButton) findViewById(R.id.btnIncreaseQuan);
        increaseQuanButton.setOnClickListener(increaseQuanListener);
        decreaseQuanButton = (AskImageButton) findViewById(R.id.btnDecreaseQuan);
        decreaseQuanButton.setOnClickListener(decreaseQuanListener);

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(saveListener = new SaveClickListener());

        barcodeEdit.setVirtualKeyboardNextButtonVisible(false);
        // The soft keyboard does not open when the barcode field gains focus; the hint points to a
        // USB barcode reader for entry.
        barcodeEdit.getEditText().setShowSoftInputOnFocus(false);
        // Returning true on Enter, numpad Enter or Tab consumes the key, so the reader's
        // terminating key adds the line instead of moving focus or inserting a line break.
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // enter, numpad enter and tab add the item
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_TAB:
                            addBarcodeItemListener.onClick(v);
                            return true;
                    }
                }

                return (false);
            }
        });

        // In the quantity field only Enter and numpad Enter add the line; Tab keeps its normal
        // behavior.
        quanEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // enter and numpad enter add the item
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            addBarcodeItemListener.onClick(v);

                            return true;
                    }
                }

                return (false);
            }
        });

        // Kept in a field because onActivityResult calls it again to reopen the camera after each
        // scan when that preference is on.
        scanClickListener = new AppUtils.CameraClickListener(
                self);

        findViewById(R.id.btnScanBarcode).setOnClickListener(scanClickListener);

        if (findViewById(R.id.btnBack) != null)
        {
            backButton = (AskImageButton) findViewById(R.id.btnBack);

            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // A record with id 0 acts as the list's data source; its page filter and sort order are
        // set on every refreshList.
        transAdapter = new TransProductTempRecord(
                self, 0, transProductTempView);

        transList.setListItem(transAdapter);

        // The last active page id is stored by onPause. When it is 0, or yields a PageRecord with
        // rowId 0, a new page is started and the form loads blank.
        long pageId = helper.getLong(
                "ACTIVE_TRANS_PAGE_ID", 0);

        page = new PageRecord(self, pageId);

        boolean isOldRecord = (page.rowId != 0);

        if (!isOldRecord) {
            page.startNew();
        }

        loadRecord(new StockCountEditor(self, transId,
                page.rowId), isOldRecord);

        // The title must be set after the page is known, since it shows the page position.
        updatePageTitle(page);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A fling whose vertical travel exceeds 250 is ignored. Otherwise horizontal travel over 80
     * with speed over 200 changes page: right to left goes next and left to right goes previous.
     * For example, from x 400 to x 250 at velocity -900 travels 150 to the left and moves to the
     * next page. Any exception is caught and the method returns false either way.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }

            OnClickListener onClickListener = null;

            if (e1.getX() - e2.getX() > 80 && (Math.abs(velocityX) > 200)) {
                onClickListener = nextPageListener;
            } else if (e2.getX() - e1.getX() > 80
                    && (Math.abs(velocityX) > 200)) {
                onClickListener = previousPageListener;
            } else {
                return false;
            }

            onClickListener.onClick(null);

        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Saves the form into the current page and stores its id as ACTIVE_TRANS_PAGE_ID so onCreate
     * reopens it. Any failure is reported with code E72 instead of being thrown.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();

            saveCurrentRecord();

            helper
                    .putLong("ACTIVE_TRANS_PAGE_ID", page.rowId);
        } catch (Exception e) {
            AppUtils.reportError(self, ListItemCode.E72, e);
        }
    }

    /**
     * Restores the input fields under rootLayout from the bundle written by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppUtils.restoreInputState(rootLayout,
                savedInstanceState);
    }

    /**
     * Reselects the page's saved row when reloadOnResume is set, then reapplies the list's column
     * styles, so changes from the list settings screen show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (reloadOnResume) {
            transList.selectById(page.selectedRowId);
        }

        reloadOnResume = true;

        transList.applyColumnStyles(null,
                -1, -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(outState);

        AppUtils.saveInputState(rootLayout, outState);

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Touches not consumed by child views reach the gesture detector, which calls onFling for page
     * swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }
}
