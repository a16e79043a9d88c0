package app.export;

import android.database.Cursor;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import activity.base.BaseActivity;
import app.card.CategoryCard;
import app.database.DatabaseHelper;
import listView.list.AskListView;
import other.AppConstants.ExportFormat;
import other.AppConstants.ListItemCode;
import other.AppUtils;
import other.ItemRecord;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

/**
 * Text exporter (.txt, .csv, .fei): the same content as ExcelExporter's sheet, as lines of cells
 * joined by the cell separator. The record details come first (label and value per line, then an
 * empty line), then the header of the visible columns, one line per row and the footer totals.
 * Text cells are put between the text marker; number cells are not.
 */
public class CsvExporter {

    /**
     * Kind of a cell's value, which decides whether the text marker goes around it.
     */
    public enum ColumnType {
        Text,
        Number
    }

    /**
     * Lines end with CR LF whatever the device, the line end RFC 4180 gives for CSV.
     */
    private static final String LINE_END = "\r\n";

    private BaseActivity context;
    private String filePath;
    private ExportFormat format;
    private boolean openAfterExport;
    private boolean shareAfterExport;
    private ItemRecord record;
    private boolean plainNumbers;
    private boolean writeHeader;
    private boolean omitFooter;
    private String textMarker;
    private String cellSeparator;
    private int barcodeFieldLength;
    private boolean padBarcode;

    /**
     * @param format             file type; gives the extension
     * @param record             record whose details go above the table, or null
     * @param plainNumbers       numbers without grouping and with a point as decimal separator
     * @param writeHeader        a first line with the column titles
     * @param omitFooter         no line of footer totals
     * @param textMarker         put around text cells ("" for none)
     * @param cellSeparator      put between cells
     * @param barcodeFieldLength width the barcode column is padded to with spaces
     * @param padBarcode         pad the barcode column to barcodeFieldLength
     */
    public CsvExporter(BaseActivity context, String fileName, ExportFormat format,
                       boolean openAfterExport, boolean shareAfterExport, ItemRecord record,
                       boolean plainNumbers, boolean writeHeader, boolean omitFooter,
                       String textMarker, String cellSeparator, int barcodeFieldLength,
                       boolean padBarcode) {
        this.context = context;
        this.format = format;
        this.openAfterExport = openAfterExport;
        this.shareAfterExport = shareAfterExport;
        this.record = record;
        this.plainNumbers = plainNumbers;
        this.writeHeader = writeHeader;
        this.omitFooter = omitFooter;
        // A null marker or separator becomes empty, so appendCell can call length() and contains()
        // on them without checks.
        this.textMarker = textMarker == null ? "" : textMarker;
        this.cellSeparator = cellSeparator == null ? "" : cellSeparator;
        this.barcodeFieldLength = barcodeFieldLength;
        this.padBarcode = padBarcode;
        // A null path means the exports folder is unavailable; export then writes nothing.
        String path = new StorageHelper(context).getExportsDir();
        // The extension is added to the given name as it is. An existing file of that name is
        // overwritten when the export runs.
        filePath = (path != null) ? (path + File.separator + fileName + format.getExtension()) : null;
    }

    /**
     * Writes all rows of the list, then shows the path and shares / opens the file as set.
     */
    public void export(AskListView list) {
        // An empty list writes no file and says so instead.
        if (list.getRowCount() <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.there_is_no_record));
            return;
        }
        if (filePath == null) return;

        // Visible columns only, as in the Excel export.
        ArrayList<AskTextViewLvHeader> headers = new ArrayList<AskTextViewLvHeader>();
        for (int i = 0; i < list.getLayHeader().getChildCount(); i++) {
            View view = list.getLayHeader().getChildAt(i);
            // A width of 0 marks a hidden column. The footer loop uses the same test, so its cells
            // line up with these header columns.
            if (view instanceof AskTextViewLvHeader && view.getLayoutParams().width != 0) {
                headers.add((AskTextViewLvHeader) view);
            }
        }

        Cursor cursor = list.getListItem().queryPage(0, false);
        Writer writer = null;
        boolean written = false;
        try {
            // The text is written as UTF-8. Any failure before flush leaves written false, so
            // nothing is shown, shared or opened.
            writer = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
            // There are seven label and value lines: the six category cards and the note. A blank
            // line then parts them from the table.
            if (record != null) {
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T1), record.getCategoryName1());
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T2), record.getCategoryName2());
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T3), record.getCategoryName3());
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T4), record.getCategoryName4());
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T5), record.getCategoryName5());
                writeLine(writer, record.getCardText(context, CategoryCard.Category.T6), record.getCategoryName6());
                writeLine(writer, context.getString(R.string.note), record.getCategoryNote());
                writer.write(LINE_END);
            }
            if (writeHeader) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < headers.size(); i++) {
                    appendCell(line, i, headers.get(i).getText().toString(), ColumnType.Text);
                }
                writer.write(line + LINE_END);
            }
            // This is a do-while, so the row the cursor stands on is written before moveToNext is
            // asked.
            if (DatabaseHelper.hasFirstRow(cursor)) {
                do {
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i < headers.size(); i++) {
                        AskTextViewLvHeader header = headers.get(i);
                        String value = header.formatValue(cursor, plainNumbers);
                        // A null value becomes an empty cell, so the line still has one cell per
                        // header.
                        if (value == null) value = "";
                        // Spaces go after the barcode, so it fills a fixed-width field
                        // left-aligned. A barcode already as long as barcodeFieldLength or longer
                        // is left as it is.
                        if (padBarcode && header.getId() == R.id.txvHdrBarcode) {
                            while (value.length() < barcodeFieldLength) value += " ";
                        }
                        appendCell(line, i, value, header.getValueType());
                    }
                    writer.write(line + LINE_END);
                } while (cursor.moveToNext());
            }
            // A list without a footer layout gets no footer line.
            if (!omitFooter && list.getLayFooter() != null) {
                StringBuilder line = new StringBuilder();
                // Only visible footer cells are counted, so the first of them gets no separator
                // before it.
                int column = -1;
                for (int i = 0; i < list.getLayFooter().getChildCount(); i++) {
                    View view = list.getLayFooter().getChildAt(i);
                    if (view instanceof AskTextViewLvFooter && view.getLayoutParams().width != 0) {
                        AskTextViewLvFooter footer = (AskTextViewLvFooter) view;
                        column++;
                        // A footer cell without a header column stays empty.
                        if (footer.getAskTextViewHeader() != null) {
                            appendCell(line, column, footer.getText().toString(), footer.getAskTextViewHeader().getValueType());
                        } else {
                            // The empty cell is passed as Number, so no marker is put around it.
                            appendCell(line, column, "", ColumnType.Number);
                        }
                    }
                }
                writer.write(line + LINE_END);
            }
            writer.flush();
            // This is set only once flush has succeeded. The toast, share and open below run only
            // then.
            written = true;
        } catch (FileNotFoundException e) {
            Dialogs.showMessage(context, context.getString(R.string.invalid_file_name));
        } catch (Exception e) {
            AppUtils.reportError(context, ListItemCode.E64, e);
        } finally {
            DatabaseHelper.closeCursor(cursor);
            try {
                // A failing close is ignored; the data was already flushed.
                if (writer != null) writer.close();
            } catch (IOException e) {
            }
        }

        if (written) {
            AppUtils.showToast(context, context.getString(R.string.file_path_x, filePath), true);
            if (shareAfterExport) AppUtils.shareFile(context, filePath);
            if (openAfterExport) AppUtils.openFile(context, filePath, format);
        }
    }

    /**
     * Label and value are both passed as text, so each gets the marker unless the marker is empty.
     */
    private void writeLine(Writer writer, String label, String value) throws IOException {
        StringBuilder line = new StringBuilder();
        appendCell(line, 0, label, ColumnType.Text);
        appendCell(line, 1, value, ColumnType.Text);
        writer.write(line + LINE_END);
    }

    /**
     * A number cell holding the separator (a grouping comma, say) is marked too, so it stays one
     * cell; a marker inside a marked cell is doubled, as CSV readers expect.
     */
    private void appendCell(StringBuilder line, int column, String value, ColumnType type) {
        if (column > 0) line.append(cellSeparator);
        if (value == null) value = "";
        // Example: with "," as separator, the Number value 1,234 is marked and written as "1,234".
        boolean marked = type == ColumnType.Text || (cellSeparator.length() > 0 && value.contains(cellSeparator));
        // With no marker, every value is written bare, even one that holds the separator.
        if (!marked || textMarker.length() == 0) {
            line.append(value);
        } else {
            // Example: with the marker ", the value 5" pipe is written as "5"" pipe".
            line.append(textMarker).append(value.replace(textMarker, textMarker + textMarker)).append(textMarker);
        }
    }
}
