// Stand-in for a sortable table view library (not served): a header row above one row a data
// item, columns sized by weight; a tap on a sortable header sorts the rows by that column.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.providers.SortStateViewProvider;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableTableView<T> extends LinearLayout {

    private final LinearLayout headerRow;
    private final LinearLayout rows;
    private final SparseArray<Comparator<? super T>> comparators = new SparseArray<Comparator<? super T>>();
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableDataRowBackgroundProvider<? super T> rowBackgroundProvider;
    private SortStateViewProvider sortStateViewProvider;
    private TableColumnModel columnModel;
    private int sortedColumn = -1;
    private boolean sortedAscending;

    public SortableTableView(Context context) {
        this(context, null);
    }

    public SortableTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        // Every row is built into a ScrollView here; the real table's body is a ListView that
        // recycles row views.
        ScrollView body = new ScrollView(context);
        body.addView(rows);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refresh();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        this.rowBackgroundProvider = provider;
        refresh();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        refresh();
    }

    public void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
        refresh();
    }

    public void setColumnComparator(int column, Comparator<? super T> comparator) {
        comparators.put(column, comparator);
        refresh();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        sortedColumn = -1;
        refresh();
    }

    private void sortBy(int column) {
        sortedAscending = column != sortedColumn || !sortedAscending;
        sortedColumn = column;
        if (dataAdapter != null) {
            List<T> data = dataAdapter.getData();
            Collections.sort(data, comparators.get(column));
            if (!sortedAscending) {
                Collections.reverse(data);
            }
        }
        refresh();
    }

    private LayoutParams cellParams(int column) {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(column));
    }

    private void refresh() {
        headerRow.removeAllViews();
        rows.removeAllViews();
        if (columnModel == null) {
            return;
        }
        for (int column = 0; headerAdapter != null && column < columnModel.getColumnCount(); column++) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setGravity(Gravity.CENTER_VERTICAL);
            View header = headerAdapter.getHeaderView(column, cell);
            cell.addView(header);
            SortState state = comparators.get(column) == null ? SortState.NOT_SORTABLE
                    : column != sortedColumn ? SortState.SORTABLE
                    : sortedAscending ? SortState.SORTED_ASC : SortState.SORTED_DESC;
            if (sortStateViewProvider != null) {
                TextView mark = new TextView(getContext());
                mark.setText(sortStateViewProvider.getSortStateText(state));
                if (header instanceof TextView) {
                    mark.setTextColor(((TextView) header).getTextColors());
                }
                cell.addView(mark);
            }
            if (state != SortState.NOT_SORTABLE) {
                final int sortColumn = column;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortBy(sortColumn);
                    }
                });
            }
            headerRow.addView(cell, cellParams(column));
        }
        for (int index = 0; dataAdapter != null && index < dataAdapter.getCount(); index++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int column = 0; column < columnModel.getColumnCount(); column++) {
                row.addView(dataAdapter.getCellView(index, column, row), cellParams(column));
            }
            if (rowBackgroundProvider != null) {
                row.setBackground(rowBackgroundProvider.getRowBackground(index, dataAdapter.getRowData(index)));
            }
            rows.addView(row);
        }
    }
}
