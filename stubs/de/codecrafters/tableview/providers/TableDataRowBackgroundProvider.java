// Stand-in for a sortable table view library (not served): the background of a data row.
package de.codecrafters.tableview.providers;

import android.graphics.drawable.Drawable;

public interface TableDataRowBackgroundProvider<T> {

    Drawable getRowBackground(int rowIndex, T rowData);
}
