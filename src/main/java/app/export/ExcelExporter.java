package app.export;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import app.database.DatabaseHelper;
import activity.base.BaseActivity;
import app.card.CategoryCard.Category;
import listView.list.AskListView;
import other.AppConstants.ExportFormat;
import other.AppConstants.ListItemCode;
import other.AppUtils;
import other.ItemRecord;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableCellFormat;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.CellValue;
import jxl.write.biff.RowsExceededException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

/**<pre>
 * Excel exporter.
 *
 */
public class ExcelExporter {
    
    // Record whose details are written above the table.
    private ItemRecord record = null;
    
    // Base activity.
    private BaseActivity context = null;
    
    // File path.
    private String filePath = null;
    
    // Progress dialog.
    private ProgressDialog progressDialog = null;
    
    // Failed.
    private boolean failed = false;
    
    // Error shown.
    private boolean errorShown = false;
    
    // Share after export.
    private boolean shareAfterExport = true;
    
    // Open after export.
    private boolean openAfterExport = true;
    
    // Row offset of the table below the record details.
    private int rowOffset = 0;
    
    /**<pre>
     * Cell format enum.
     * 
     */
    public enum CellFormat {
        
        /**
         * Header cells get their own cell style in writeCell; the value is written as given.
         */
        Header, 
        
        /**
         * Number cells get a separate style in writeCell. The value still arrives as a string from
         * the header's formatValue.
         */
        Number, 
        
        /**
         * Text falls through to the default branch in writeCell, so the cell is added with no
         * extra style.
         */
        Text
    } // End enum.
    
    /**<pre>
     * Constructor.
     * 
     * @param context               Base activity.
     * @param fileName              File name.
     * @param openAfterExport       Open after export.
     * @param shareAfterExport      Share after export.
     * @param record                Record.
     */
    public ExcelExporter(BaseActivity context, 
            String fileName, 
            boolean openAfterExport, 
            boolean shareAfterExport, 
            ItemRecord record) {
        
        // Save the context to a local variable.
        this.context = context;
        
        // Build the file path.
        buildFilePath(fileName);
        
        // Set the property.
        setOpenAfterExport(openAfterExport);
        
        // Set the property.
        setShareAfterExport(shareAfterExport);
        
        // Set the property.
        setRecord(record);
        
    } // End public constructor.
    
    /**<pre>
     * Export.
     * 
     * @param list      Ask list view. 
     */
    public void export(final AskListView list) {
        
        // If there is no record.
        if (list.getRowCount() <= 0) {
            
            // Show the message.
            Dialogs.showMessage(context, context.getString(R.string.there_is_no_record));
            
            // An empty list never creates a workbook or a file, so nothing is shared or opened.
            return;
            
        } // End if.
        
        // Create the workbook.
        final WritableWorkbook workbook = createWorkbook();
        
        // If the workbook is null.
        if (workbook == null) {
            
            // A null workbook means the path could not be built or the file could not be created.
            // createWorkbook has already reported it, so there is nothing more to show here.
            return;
            
        } // End if.
        
        // Read all relevant data.
        final Cursor cursor = list.getListItem().queryPage(0, false);
        
        // If there is the first row.
        if (DatabaseHelper.hasFirstRow(cursor)) {
            
            // Create the dialog.
            progressDialog = new ProgressDialog(context);
            // The dialog is built only when the cursor has a first row. If it has none, no dialog,
            // thread or file finish step runs, and the cursor is not closed here.
            progressDialog.setTitle(R.string.processing);
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled, because the worker thread has no stop check and
            // would keep writing after a dismissal.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgress(0);
            // The maximum equals the row count. The worker posts one increment per written row,
            // and the completion check in the posted runnable compares progress to this maximum.
            // For example, 25 rows end the export on the 25th increment.
            progressDialog.setMax(cursor.getCount());
            
            // Show dialog locked.
            AppUtils.showDialogLocked(context, progressDialog);
            
            // Create the list.
            final ArrayList<AskTextViewLvHeader> headers = new ArrayList<AskTextViewLvHeader>();
            
            // Loop through the header.
            for (int i = 0; i < list.getLayHeader().getChildCount(); i++) {
                
                // Get view.
                final View view = list.getLayHeader().getChildAt(i);
                
                // If the view is the text view.
                if (view instanceof AskTextViewLvHeader) {
                    
                    // Cast the view as text view.
                    final AskTextViewLvHeader textView = (AskTextViewLvHeader) view;
                    
                    // If the view is visible.
                    if (textView.getLayoutParams().width != 0) {
                        
                        // Add the header.
                        headers.add(textView);
                        
                    } // End if.
                    
                } // End if.
                
            } // Next i.
            
            // Create the Excel sheet.
            final jxl.write.WritableSheet sheet = workbook.createSheet(context.getString(R.string.excel_sheet1), 0);
            
            // If the record exists.
            if (getRecord() != null) {
                
                // Row offset.
                rowOffset = getRecord().getRank();
                
                // Write the record details.
                writeCell(0, 0, getRecord().getCardText(context, Category.T1), CellFormat.Text, sheet);
                // Record details fill rows 0 to 6, with the label in column 0 and the value in
                // column 1. The table header goes on row rowOffset, and data row n goes on row
                // rowOffset + 1 + n. For example, with rank 8 the header is on row 8, the first
                // record on row 9, and with 10 records the footer is on row 19.
                writeCell(1, 0, getRecord().getCategoryName1(), CellFormat.Text, sheet);
                // Each pair writes a label and its value on the same row. The row number is the
                // only link between them, so reordering these calls moves the values.
                writeCell(0, 1, getRecord().getCardText(context, Category.T2), CellFormat.Text, sheet);
                writeCell(1, 1, getRecord().getCategoryName2(), CellFormat.Text, sheet);
                writeCell(0, 2, getRecord().getCardText(context, Category.T3), CellFormat.Text, sheet);
                writeCell(1, 2, getRecord().getCategoryName3(), CellFormat.Text, sheet);
                writeCell(0, 3, getRecord().getCardText(context, Category.T4), CellFormat.Text, sheet);
                writeCell(1, 3, getRecord().getCategoryName4(), CellFormat.Text, sheet);
                writeCell(0, 4, getRecord().getCardText(context, Category.T5), CellFormat.Text, sheet);
                writeCell(1, 4, getRecord().getCategoryName5(), CellFormat.Text, sheet);
                writeCell(0, 5, getRecord().getCardText(context, Category.T6), CellFormat.Text, sheet);
                writeCell(1, 5, getRecord().getCategoryName6(), CellFormat.Text, sheet);
                // This row pairs the note label with the category note, while row 5 pairs the T6
                // label with the sixth category name.
                writeCell(0, 6, context.getString(R.string.note), CellFormat.Text, sheet);
                // The results of these writes are ignored. A failed detail cell does not stop the
                // export, so the table is still written below.
                writeCell(1, 6, getRecord().getCategoryNote(), CellFormat.Text, sheet);
                
            } // End if.
            
            // Loop through the header.
            for (int i = 0; i < headers.size(); i++) {
                
                // Get the view of the column.
                final jxl.CellView columnView = sheet.getColumnView(i);

                // Turn on the column flag.
                columnView.setAutosize(true);
                
                // Update the view of the column.
                sheet.setColumnView(i, columnView);
                
                // Write a header cell.
                writeCell(i, rowOffset, headers.get(i).getText().toString(), 
                        CellFormat.Header, sheet);
                
            } // Next i.
            
            // Thread.
            new Thread(new Runnable() {
                
                // Handler.
                Handler handler = new Handler();
                
                // Run.
                @Override
                public void run() {
                    
                    // Failed.
                    failed = false;
                    
                    // Error shown.
                    errorShown = false;
                    
                    // The last row's step, held back until the workbook is written and closed.
                    Runnable lastStep = null;
                    
                    // Process exceptions.
                    try {
                    
                        // Loop through all records.
                        records:
                        while(true) {

                            // Loop through the headers.
                            for (int i = 0; i < headers.size(); i++) {

                                // Write a cell.
                                if (writeCell(i, 
                                        cursor.getPosition() + rowOffset + 1, 
                                        headers.get(i).formatValue(cursor, false), 
                                        headers.get(i).getCellFormat(), 
                                        sheet) == false) {

                                    // Stop the export.
                                    break records;

                                } // End if.

                            } // Next i.

                            // If the row is the last row.
                            if (cursor.isLast()) {
                                
                                // If the list footer is not null.
                                if (list.getLayFooter() != null) {
                                    
                                    // Column index.
                                    int columnIndex = -1;
                                    
                                    // Loop through the footer.
                                    for (int i = 0; i < list.getLayFooter().getChildCount(); i++) {
                                        
                                        // Get view.
                                        final View view = list.getLayFooter().getChildAt(i);
                                        
                                        // If the view is the text view.
                                        if (view instanceof AskTextViewLvFooter) {
                                            
                                            // Cast the view as text view.
                                            final AskTextViewLvFooter textView = (AskTextViewLvFooter) view;
                                            
                                            // If the view is visible.
                                            if (textView.getLayoutParams().width != 0) {
                                                
                                                // Increment the column index.
                                                columnIndex++;
                                                
                                                // If the header exists.
                                                if (textView.getAskTextViewHeader() != null) {
                                                    
                                                    // Write a cell.
                                                    if (writeCell(columnIndex, 
                                                            cursor.getCount() + rowOffset + 1, 
                                                            textView.getText().toString(), 
                                                            textView.getAskTextViewHeader().getCellFormat(), 
                                                            sheet) == false) {

                                                        // Break.
                                                        break;

                                                    } // End if.
                                                    
                                                } // End if.
                                                
                                            } // End if.

                                        } // End if.

                                    } // Next i.

                                } // End if.
                                
                            } // End if.

                            // The step of the row.
                            final Runnable step = new Runnable() {

                                // Run.
                                @Override
                                public void run() {

                                    // If the process has failed.
                                    if (failed == true && errorShown == false) {
                                        
                                        // Error shown.
                                        errorShown = true;
                                        
                                        // Show dialog.
                                        Dialogs.showMessage(context, 
                                                context.getResources().getString(
                                                        R.string.not_completed_too_many_rows_for_export, 
                                                        progressDialog.getProgress()));
                                        
                                        // If the path exists.
                                        if (new File(filePath).exists()) {
                                            
                                            // Show toast.
                                            AppUtils.showToast(context, 
                                                    context.getString(R.string.file_path_x, filePath), 
                                                    true);
                                            
                                        } // End if.
                                        
                                        // Exit.
                                        return;
                                        
                                    } // End if.

                                    // Update progress bar data.
                                    progressDialog.incrementProgressBy(1);

                                    // If the process has ended.
                                    if (progressDialog.getProgress() == progressDialog.getMax()) {

                                        // If the path exists.
                                        if (new File(filePath).exists()) {
                                            
                                            // Show toast.
                                            AppUtils.showToast(context, 
                                                    context.getString(R.string.file_path_x, filePath), 
                                                    true);
                                            
                                            // If the report should be shared after export.
                                            if (getShareAfterExport()) {
                                                
                                                // Share the report.
                                                AppUtils.shareFile(context, filePath);
                                                
                                            } // End if.
                                            
                                            // If the report should be opened after export.
                                            if (getOpenAfterExport()) {
                                                
                                                // Open the report.
                                                AppUtils.openFile(
                                                        context, 
                                                        filePath, 
                                                        ExportFormat.Xls);
                                                
                                            } // End if.

                                        } // End if.

                                    } // End if.

                                } // End run.

                            }; // End Runnable.

                            // The last row's step shows the path and shares or opens the file, so
                            // it is posted only once the workbook is finished below.
                            if (cursor.isLast()) lastStep = step; else handler.post(step);

                            // Move to the next record.
                            if (cursor.moveToNext() == false) {

                                // Break.
                                break;

                            } // End if.

                        } // End while.

                    } catch (Exception e) {

                        // Failed.
                        failed = true;

                    } finally {
                        
                        // Release resources.
                        DatabaseHelper.closeCursor(cursor);
                        
                    } // End try.
                    
                    // Dismiss.
                    AppUtils.dismissDialogSafely(context, progressDialog);

                    // Process exceptions.
                    try {

                        // Finish the workbook; the close runs after a failed write too.
                        try {
                            workbook.write();
                        } finally {
                            workbook.close();
                        }

                        // Post the last step.
                        if (lastStep != null) handler.post(lastStep);

                    } catch (Exception e) {
                        
                        // Report error. The last step is not posted, so the broken file is neither
                        // shown nor shared or opened.
                        AppUtils.reportError(context, ListItemCode.E63, e);

                    } // End try.
                    
                } // End run.

            }).start(); // End Runnable.
            
        } // End if.
        
    } // End of the method.
    
    /**<pre>
     * Build the file path.
     * 
     * @param fileName      File name.
     */
    private void buildFilePath(String fileName) {

        // Create the storage helper.
        final StorageHelper storageHelper = new StorageHelper(context);

        // Determine the default path.
        final String path = storageHelper.getExportsDir();

        // Create file path.
        filePath = (path != null) ? (path + File.separator + fileName + ExportFormat.Xls.getExtension()) : null;
        
    } // End of the method.
    
    /**<pre>
     * Create the workbook.
     * 
     * @return      Workbook.
     */
    private WritableWorkbook createWorkbook() {

        // Create the workbook.
        WritableWorkbook workbook = null;

        // File object.
        File file;

        // If the file path exists.
        if (filePath != null) {

            // Process exceptions.
            try {

                // Create file object.
                file = new File(filePath);

            } catch (Exception e) {

                // Report error.
                AppUtils.reportError(context, ListItemCode.E62, e);

                // A failure while building the File leaves the workbook null, and export then
                // returns without a dialog.
                file = null;

            } // End try.

        } else {

            // A null path means the exports directory was unavailable when the constructor ran. In
            // that case no file is attempted and the user gets no message from this method.
            file = null;

        } // End if.

        // If the file object exists.
        if (file != null) {

            // Process exceptions.
            try {

                // Create the settings.
                final WorkbookSettings settings = new WorkbookSettings();
                
                // Turn off the settings option.
                settings.setUseTemporaryFileDuringWrite(false);
                
                // Create the workbook.
                workbook = Workbook.createWorkbook(file, settings);

            } catch (IOException e) {
                
                // Show message.
                Dialogs.showMessage(context, context.getString(R.string.invalid_file_name));

            } catch (Exception e) {

                // Report error.
                AppUtils.reportError(context, ListItemCode.E63, e);
                
            } // End try.

        } // End if.

        // The result is null when the path is missing, the File could not be built, or creation
        // threw. An IOException shows the invalid file name message; any other exception is
        // reported with code E63.
        return workbook;
        
    } // End of the method.
    
    /**<pre>
     * Get the record.
     * 
     * @return      Record.
     */
    private ItemRecord getRecord() {
        
        // The result may be null when no record was passed in. In that case no detail rows are
        // written and rowOffset stays 0, so the header lands on row 0.
        return record;
        
    } // End of the method.
    
    /**<pre>
     * Get the value that indicates whether the report should be shared after export.
     * 
     * @return      Value that indicates whether the report should be shared after export.
     */
    private boolean getShareAfterExport() {
        
        // This is read on the main thread inside the posted runnable, once the last progress
        // increment arrives and the file exists.
        return shareAfterExport;
        
    } // End of the method.
    
    /**<pre>
     * Get the value that indicates whether the report should be opened after export.
     * 
     * @return      Value that indicates whether the report should be opened after export.
     */
    private boolean getOpenAfterExport() {
        
        // The file is opened after it is shared when both flags are set, because the share call
        // comes first.
        return openAfterExport;
        
    } // End of the method.
    
    /**<pre>
     * Set the record.
     * 
     * @param record        Record.
     */
    private void setRecord(ItemRecord record) {
        
        // Set the field.
        this.record = record;
        
    } // End of the method.
    
    /**<pre>
     * Set the value that indicates whether the report should be shared after export.
     * 
     * @param shareAfterExport      Value that indicates whether the report should be shared after export.
     */
    private void setShareAfterExport(boolean shareAfterExport) {
        
        // Set the field.
        this.shareAfterExport = shareAfterExport;
        
    } // End of the method.
    
    /**<pre>
     * Set the value that indicates whether the report should be opened after export.
     * 
     * @param openAfterExport      Value that indicates whether the report should be opened after export.
     */
    private void setOpenAfterExport(boolean openAfterExport) {
        
        // Set the field.
        this.openAfterExport = openAfterExport;
        
    } // End of the method.
    
    /**<pre>
     * Write a cell.
     * 
     * @param columnIndex       Column index.
     * @param rowIndex          Row index.
     * @param value             Value.
     * @param cellFormat        Cell format.
     * @param sheet             Worksheet.
     * @return                  True if the process succeeded, false otherwise.
     */
    private boolean writeCell(int columnIndex, int rowIndex, String value, 
            CellFormat cellFormat, jxl.write.WritableSheet sheet) {

        // Process exceptions.
        try {

            // Create the cell.
            final CellValue cell = new jxl.write.Label(columnIndex, rowIndex, value);

            // Create the cell format.
            final WritableCellFormat writableFormat;
            
            // Switch cell format.
            switch(cellFormat) {
            
            // The style object is created per cell, so every header cell carries its own copy.
            case Header:
                
                // Create the cell format.
                writableFormat = new WritableCellFormat();

                // Set the format property.
                writableFormat.setAlignment(jxl.format.Alignment.CENTRE);

                // Set the cell format.
                cell.setCellFormat(writableFormat);
            
                // Without this break, a Header cell would fall into the Number case and have its
                // style replaced.
                break;
            
            // A Number cell still holds the text value. Only the style differs from a Text cell.
            case Number:
                
                // Create the cell format.
                writableFormat = new WritableCellFormat();

                // Set the format property.
                writableFormat.setAlignment(jxl.format.Alignment.RIGHT);

                // Set the cell format.
                cell.setCellFormat(writableFormat);

                // This break stops Number from falling into the empty default case.
                break;
                
            // Text and any other value get no style object. The cell is still added below.
            default:

            } // End switch.

            // Add the cell.
            sheet.addCell(cell);

            // True means the cell reached the sheet. The worker loop keeps going only while every
            // cell returns true.
            return true;

        } catch (RowsExceededException e) {
            
            // Report error.
            AppUtils.reportErrorRes(context, ListItemCode.E59, 
                    R.string.the_row_limit_was_exceeded, e);
            
            // Return false.
            return false;
            
        } catch (WriteException e) {
            
            // Report error.
            AppUtils.reportError(context, ListItemCode.E60, e);

        } catch (Exception e) {

            // Report error.
            AppUtils.reportError(context, ListItemCode.E61, e);

        } // End try.

        // Exceptions other than the row-limit one are reported under their own codes and also
        // return false. The caller then stops the row loop, and the failure text is shown only
        // when the failed flag was set by an exception that escaped the loop.
        return false;

    } // End of the method.
    
} // End class.
