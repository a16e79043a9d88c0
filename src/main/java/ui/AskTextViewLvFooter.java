/*
 * Footer cells for a list's columns, each optionally linked to an AskTextViewLvHeader. The static
 * helpers scan only the direct children of a layout. collectAggregateSql gathers the aggregate SQL
 * of each linked header's column, in child order. updateFooters reads a cursor row by each
 * column's alias and writes the formatted value into the footer. Both helpers skip footers that
 * have no header.
 */
package ui;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.query.DoubleColumn;
import other.AppUtils;

public class AskTextViewLvFooter extends AskTextView {

    /**
     * Links this footer to a column; it is null until setAskTextViewHeader is called, and unlinked
     * footers are ignored.
     */
    private AskTextViewLvHeader header = null;

    public AskTextViewLvFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    /**
     * Currently empty; it is called once from the constructor.
     */
    private void initFooter() {
    }

    public AskTextViewLvHeader getAskTextViewHeader() {
        return header;
    }

    /**
     * Footer'lara bağlı header alanlarının toplam ifadelerini dizi olarak oluşturacak metot.
     *
     * @param rootLayout Footer kolonlarını içeren root yerleşim.
     * @return Alanların toplam ifadeleri dizi olarak döndürülür.
     */
    public static String[] collectAggregateSql(ViewGroup rootLayout) {
        List<String> retVal = new ArrayList<>();
        // Only direct children are checked, so footers nested deeper are not found.
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            View currentView = rootLayout.getChildAt(i);
            if (currentView instanceof AskTextViewLvFooter) {
                AskTextViewLvFooter currentAskTextView = (AskTextViewLvFooter) currentView;
                if (currentAskTextView.getAskTextViewHeader() != null) {
                    // Each linked footer adds its column's aggregateAliasSql string, in layout
                    // order.
                    retVal.add(currentAskTextView.getAskTextViewHeader().getAskField().aggregateAliasSql());
                }
            }
        }
        // Returns an empty array when no footers are linked.
        return retVal.toArray(new String[retVal.size()]);
    }

    public void setAskTextViewHeader(AskTextViewLvHeader header) {
        this.header = header;
    }

    /**
     * Rootlayout ile belirtilen View kapsamındaki ve ilişkili AskTextViewLvFooter'ları gezerek her
     * birinin footeri için gerekli değeri üzerinde gösterilmek üzere veri tabanından değer dönüştürür.
     *
     * @param rootLayout      Footer kolonlarını içeren root yerleşim.
     * @param recordFromQuery Vt'dan aggregate result'ını çıkartan objedir.
     */
    public static void updateFooters(ViewGroup rootLayout, Cursor recordFromQuery) {

        String newValue;

        // When the cursor has no first row, every footer keeps its current text.
        if (DatabaseHelper.hasFirstRow(recordFromQuery)) {
            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                View currentView = rootLayout.getChildAt(i);
                if (currentView instanceof AskTextViewLvFooter) {

                    AskTextViewLvFooter currentAskTextView = (AskTextViewLvFooter) currentView;

                    if (currentAskTextView.getAskTextViewHeader() != null) {
                        // Only Double columns get a value; footers of any other type are set to an
                        // empty string.
                        switch (currentAskTextView.getAskTextViewHeader().getAskField().getType()) {
                            case Double:
                                // The cursor must contain a column named with the field's alias;
                                // otherwise getColumnIndexOrThrow throws IllegalArgumentException.
                                newValue = AppUtils.formatValue((DoubleColumn) currentAskTextView.getAskTextViewHeader().getAskField(), recordFromQuery.getDouble(recordFromQuery.getColumnIndexOrThrow(currentAskTextView.getAskTextViewHeader().getAskField().getAlias())));
                                break;
                            default:
                                newValue = "";
                                break;
                        }
                        currentAskTextView.setText(newValue);
                    }
                }
            }
        }
    }
}
