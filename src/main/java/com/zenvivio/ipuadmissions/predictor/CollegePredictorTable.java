/*
 * A sortable three-column table of CollegeCutoff rows with college, cutoff and round headers in
 * the accent color and alternating even and odd row backgrounds. Only the constructor that takes a
 * defStyle applies this setup; the attrs constructor reaches it by delegation, while the
 * Context-only constructor does not. Columns are weighted 3:1:1, so a 500-pixel-wide table gives
 * the college column 300 pixels and each other column 100. Comparators are set for the college and
 * cutoff columns only; the round column gets none.
 */
package com.zenvivio.ipuadmissions.predictor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.cutoff.model.CollegeCutoff;
import com.zenvivio.ipuadmissions.cutoff.model.CutoffData;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderSortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

public class CollegePredictorTable extends SortableTableView<CollegeCutoff> {
    public CollegePredictorTable(Context context) {
        super(context);
    }
    public CollegePredictorTable(Context context, AttributeSet attrs) {
        // Delegates with the list-view style attribute, so inflation from XML goes through the
        // setup in the three-argument constructor.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CollegePredictorTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        SimpleTableHeaderAdapter headerAdapter = new SimpleTableHeaderAdapter(context, R.string.college, R.string.cutoff, R.string.round);
        headerAdapter.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        setHeaderAdapter(headerAdapter);
        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(ContextCompat.getColor(context, R.color.table_data_row_even),
                ContextCompat.getColor(context, R.color.table_data_row_odd)));
        setHeaderSortStateViewProvider(SimpleTableHeaderSortStateViewProviders.brightArrows());
        TableColumnWeightModel columnModel = new TableColumnWeightModel(3);
        columnModel.setColumnWeight(0, 3);
        columnModel.setColumnWeight(1, 1);
        columnModel.setColumnWeight(2, 1);
        setColumnModel(columnModel);

        setColumnComparator(0, CutoffData.getCollegeComparator());
        setColumnComparator(1, CutoffData.getCutoffComparator());
    }
}
