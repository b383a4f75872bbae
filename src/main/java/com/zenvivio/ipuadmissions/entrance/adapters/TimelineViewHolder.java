/*
 * Holds one timeline row's views, looked up by id, and prepares the marker's line for the row's
 * place in the list. Because the line is set in the constructor from viewType, holders are reused
 * only among rows of the same type.
 */
package com.zenvivio.ipuadmissions.entrance.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvivio.ipuadmissions.R;
import com.github.vipulasri.timelineview.TimelineView;
import com.google.android.gms.ads.AdView;

public class TimelineViewHolder extends RecyclerView.ViewHolder {

    TextView date;
    TextView title;
    TimelineView marker;
    LinearLayout advContainer;
    AdView adView;

    public TimelineViewHolder(View itemView, int viewType) {
        super(itemView);
        date = (TextView) itemView.findViewById(R.id.text_timeline_date);
        title = (TextView) itemView.findViewById(R.id.text_timeline_title);
        marker = (TimelineView) itemView.findViewById(R.id.time_marker);
        advContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
        adView = (AdView) itemView.findViewById(R.id.adView3);
        ButterKnife.bind(this, itemView);
        // The viewType comes from TimelineView.getTimeLineViewType in the adapter, so the marker's
        // line shape is fixed once per holder rather than on each bind.
        marker.initLine(viewType);
    }
}
