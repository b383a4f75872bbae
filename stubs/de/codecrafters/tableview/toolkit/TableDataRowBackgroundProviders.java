// Stand-in for a sortable table view library (not served): row background providers.
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public final class TableDataRowBackgroundProviders {

    public static <T> TableDataRowBackgroundProvider<T> alternatingRowColors(final int evenColor, final int oddColor) {
        return new TableDataRowBackgroundProvider<T>() {
            @Override
            public Drawable getRowBackground(int rowIndex, T rowData) {
                return new ColorDrawable(rowIndex % 2 == 0 ? evenColor : oddColor);
            }
        };
    }
}
