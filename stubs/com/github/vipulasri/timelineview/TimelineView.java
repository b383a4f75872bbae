// Stand-in for a timeline marker view library (not served): a marker centred on a vertical line,
// the line cut above the first row and below the last.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint linePaint = new Paint();
    private final int markerSize;
    private Drawable marker;
    private boolean showStartLine = true;
    private boolean showEndLine = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's XML attributes are ignored here, giving a fixed 20dp marker and a 2dp gray
        // line, whereas the library reads marker size and line colour and width from those
        // attributes.
        float density = getResources().getDisplayMetrics().density;
        markerSize = (int) (20 * density);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        showStartLine = viewType != BEGIN && viewType != ONLYONE;
        showEndLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    public void setMarker(Drawable marker, int color) {
        this.marker = marker.mutate();
        this.marker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(markerSize, Math.min(getWidth(), getHeight()));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        float x = getWidth() / 2f;
        if (showStartLine) {
            canvas.drawLine(x, 0, x, top, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(x, top + size, x, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
