package com.zenvivio.ipuadmissions.predictor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.cutoff.model.CollegeCutoff;
import com.zenvivio.ipuadmissions.cutoff.model.CutoffData;

import de.a.a.e_2;

/**
 * Three-column sortable table of college, cutoff and round, sorted by college or cutoff.
 */
public class CollegePredictorTable extends e_2<CollegeCutoff> {
    public CollegePredictorTable(Context context) {
        super(context);
    }
    public CollegePredictorTable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CollegePredictorTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        de.a.a.e.b headerAdapter = new de.a.a.e.b(context, R.string.college, R.string.cutoff, R.string.round);
        // Header uses the accent colour; data rows alternate even/odd colours.
        headerAdapter.a(ContextCompat.getColor(context, R.color.colorAccent));

        setHeaderAdapter(headerAdapter);
        setDataRowBackgroundProvider(de.a.a.e.d.a(ContextCompat.getColor(context, R.color.table_data_row_even),
                ContextCompat.getColor(context, R.color.table_data_row_odd)));
        setHeaderSortStateViewProvider(de.a.a.e.c.b());
        // Weights 3:1:1 give the college name three fifths of the width.
        de.a.a.c.b columnModel = new de.a.a.c.b(3);
        columnModel.b(0, 3);
        columnModel.b(1, 1);
        columnModel.b(2, 1);
        setColumnModel(columnModel);

        // Only the first two columns are sortable; the round column has no comparator.
        a(0, CutoffData.getCollegeComparator());
        a(1, CutoffData.getCutoffComparator());
    }
}
