/*
 * Builds one padded TextView per cell of the predictor's result table from the row at the given
 * index. Column 0 shows the college, column 1 the cutoff, and any other index the marks field.
 */
package com.zenvivio.ipuadmissions.cutoff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.cutoff.model.CollegeCutoff;
import com.zenvivio.ipuadmissions.predictor.CollegePredictorTable;

import java.util.List;

import de.codecrafters.tableview.TableDataAdapter;

/**
 * Cells of the predictor's result table: college, cutoff and round.
 */
public class CutoffAdapter extends TableDataAdapter<CollegeCutoff> {

    public CutoffAdapter(Context context, List<CollegeCutoff> rows, CollegePredictorTable table) {
        super(context, rows);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        CollegeCutoff row = getRowData(rowIndex);
        // A new view is made on every call; nothing is recycled.
        TextView cell = new TextView(getContext());
        // 8dp in pixels, e.g. a density of 3.0 gives 24px on all four sides.
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        switch (columnIndex) {
            case 0:
                cell.setText(row.getCollege());
                break;
            case 1:
                cell.setText(row.getCutoff());
                break;
            // Covers column 2 and any higher index.
            default:
                // The server sends the round in the marks field
                cell.setText(row.getMarks());
                break;
        }
        return cell;
    }
}
