// Stand-in for a sortable table view library (not served): the sort state of a column.
package de.codecrafters.tableview;

public enum SortState {
    SORTABLE, SORTED_ASC, SORTED_DESC, NOT_SORTABLE
}
