// Stand-in for a sortable table view library (not served): the table's columns and their share
// of the width.
package de.codecrafters.tableview.model;

public abstract class TableColumnModel {

    public abstract int getColumnCount();

    public abstract int getColumnWeight(int column);
}
