// Stand-in for a sortable table view library (not served): header cells showing string resources.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

public class SimpleTableHeaderAdapter extends TableHeaderAdapter {

    private final int[] headerStringResIds;
    private int textColor = 0xFF000000;

    /**
     * Only string resource ids here; the real adapter also takes header strings.
     */
    public SimpleTableHeaderAdapter(Context context, int... headerStringResIds) {
        super(context);
        this.headerStringResIds = headerStringResIds;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(getContext());
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setText(headerStringResIds[columnIndex]);
        return textView;
    }
}
