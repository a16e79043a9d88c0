/*
 * Base class for report list screens. On creation it attaches the report options menu and the
 * export button. restoreFilters reads the numbered label, value and tag entries that
 * ReportFilterActivity.putFilterExtra writes. It adds to the list model each condition whose tag
 * matches the requested phase.
 */
package activity.report.base;

import android.os.Bundle;
import android.view.View;

import com.moasoftware.stocktakingfree.R;

import activity.list.records.ListViewActivity;
import activity.report.base.ReportFilterActivity.LabelKey;
import activity.report.base.ReportFilterActivity.TagKey;
import activity.report.base.ReportFilterActivity.ValueKey;
import activity.report.base.ReportFilterActivity.ViewPhase;
import listView.list.ListModel;
import ui.AskImageButton;

public abstract class ReportListActivity extends ListViewActivity {
    private AskImageButton exportButton;

    // Re-applies the saved filter conditions that belong to the given phase.
    protected void restoreFilters(Bundle savedState, ListModel model, ViewPhase expectedPhase) {
        // A null bundle adds nothing. All 21 slots are scanned. Bundle.getInt returns 0 for an
        // absent key, which is the same value as AfterCreateView's ordinal, so for that phase a
        // slot without a tag still reaches addFilter.
        if (savedState != null) {
            TagKey[] tags = TagKey.values();
            LabelKey[] labels = LabelKey.values();
            ValueKey[] values = ValueKey.values();
            for (int i = 0; i < labels.length; i++) {
                if (savedState.getInt(tags[i].toString()) == expectedPhase.ordinal()) {
                    model.addFilter(savedState.getString(labels[i].toString()), savedState.getString(values[i].toString()));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu dialog uses the menu_reports layout and default item handling.
        // ReportMenuListener only adds the report title after the base binding.
        this.menuButton.setOnClickListener(this.menuKeyListener = new ReportMenuListener(R.layout.menu_reports, new DefaultItemListener()));
        this.exportButton = (AskImageButton) findViewById(R.id.btnExportToExcel);
        this.exportButton.setOnClickListener(exportListener);
    }

    protected class DefaultItemListener extends OptionsClickListener {

        protected DefaultItemListener() {
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    protected class ReportMenuListener extends OptionsDialogListener {

        public ReportMenuListener(int layoutId, OptionsClickListener itemListener) {
            super(layoutId, itemListener);
        }

        @Override
        public void bindOptionButtons(View menuView) {
            super.bindOptionButtons(menuView);
            this.dialogBuilder.setTitle(getString(R.string.report));
        }
    }
}
