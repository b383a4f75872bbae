// Stand-in for a sortable table view library (not served): columns sized by weight (1 unless set).
package de.codecrafters.tableview.model;

public class TableColumnWeightModel extends TableColumnModel {

    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int column, int weight) {
        weights[column] = weight;
    }

    @Override
    public int getColumnCount() {
        return weights.length;
    }

    @Override
    public int getColumnWeight(int column) {
        return weights[column];
    }
}
