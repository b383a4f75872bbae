// Stand-in for a sortable table view library (not served): the mark a header shows for its
// column's sort state (text, no image).
package de.codecrafters.tableview.providers;

import de.codecrafters.tableview.SortState;

public interface SortStateViewProvider {

    String getSortStateText(SortState state);
}
