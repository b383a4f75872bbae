// Stand-in for a sortable table view library (not served): sort marks as text arrows, shown in
// the header's text colour.
package de.codecrafters.tableview.toolkit;

import de.codecrafters.tableview.SortState;
import de.codecrafters.tableview.providers.SortStateViewProvider;

public final class SimpleTableHeaderSortStateViewProviders {

    public static SortStateViewProvider brightArrows() {
        return new SortStateViewProvider() {
            @Override
            public String getSortStateText(SortState state) {
                // In SortState's order: SORTABLE, SORTED_ASC, SORTED_DESC, NOT_SORTABLE.
                return new String[]{" \u2195", " \u25B2", " \u25BC", ""}[state.ordinal()];
            }
        };
    }
}
