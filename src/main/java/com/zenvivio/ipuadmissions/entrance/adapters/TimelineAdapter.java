/*
 * Draws a timeline of StatusEntry rows, each with a marker picked by status, an optional
 * reformatted date and a label. The orientation and the linePadding flag set in the constructor
 * choose one of four row layouts. getItemViewType asks TimelineView for a type based on position
 * and count, and that type reaches TimelineViewHolder, which sets up the marker's line once when
 * the holder is created. The context and inflater are captured when the first holder is created
 * and are reused during binding.
 */
package com.zenvivio.ipuadmissions.entrance.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.entrance.model.Orientation;
import com.zenvivio.ipuadmissions.entrance.model.Status;
import com.zenvivio.ipuadmissions.entrance.model.StatusEntry;
import com.zenvivio.ipuadmissions.util.DateFormatter;
import com.github.vipulasri.timelineview.TimelineView;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * As a raw RecyclerView.Adapter, it receives plain ViewHolders, so onBindViewHolder casts them to
 * TimelineViewHolder.
 */
public class TimelineAdapter extends RecyclerView.Adapter {

    private List<StatusEntry> entries;
    private boolean linePadding;
    private Orientation orientation;
    /**
     * This field stays null until createTimelineViewHolder runs. Binding needs a created holder,
     * so the field is set by the time bindTimelineItem reads it.
     */
    private Context context;
    private LayoutInflater inflater;

    public TimelineAdapter(List<StatusEntry> entries, Orientation orientation, boolean linePadding) {
        this.entries = entries;
        this.orientation = orientation;
        this.linePadding = linePadding;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a timeline without entries shows no rows instead of
        // throwing.
        return (entries != null ? entries.size() : 0);
    }

    public TimelineViewHolder createTimelineViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        View view;
        // HORIZONTAL picks a horizontal layout; any other orientation, null included, uses a
        // vertical one. linePadding then picks the padded variant of either.
        if (orientation == Orientation.HORIZONTAL) {
            view = inflater.inflate(linePadding ? R.layout.item_timeline_horizontal_line_padding : R.layout.item_timeline_horizontal, parent, false);
        } else {
            view = inflater.inflate(linePadding ? R.layout.item_timeline_line_padding : R.layout.item_timeline, parent, false);
        }
        return new TimelineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimelineItem((TimelineViewHolder) holder, position);
    }

    public void bindTimelineItem(TimelineViewHolder holder, int position) {


        // Ads are placed by position only: positions 1 and 5 load and show a banner, and every
        // other row hides the whole container.
        StatusEntry entry = entries.get(position);

        // Only positions 1 and 5 load and show an ad; other rows hide the whole ad container.
        if (position == 1 || position == 5) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            holder.adView.loadAd(adRequest);
            holder.advContainer.setVisibility(View.VISIBLE);
        } else {
            holder.advContainer.setVisibility(View.GONE);
        }

        // Each status picks one of three marker drawables, all tinted the same color; any status
        // other than INACTIVE or ACTIVE gets ic_marker.
        if (entry.getStatus() == Status.INACTIVE) {
            holder.marker.setMarker(context.getResources().getDrawable(R.drawable.ic_marker_inactive), ContextCompat.getColor(context, R.color.googleRipple));
        }
        else if (entry.getStatus() == Status.ACTIVE) {
            holder.marker.setMarker(context.getResources().getDrawable(R.drawable.ic_marker_active), ContextCompat.getColor(context, R.color.googleRipple));
        }
        else {
            holder.marker.setMarker(context.getResources().getDrawable(R.drawable.ic_marker), ContextCompat.getColor(context, R.color.googleRipple));
        }

        // getValue() must be non-null here. An empty value hides the date view, so a recycled row
        // never shows a stale date.
        if (!entry.getValue().isEmpty()) {
            holder.date.setVisibility(View.VISIBLE);
            // The stored value is in yyyy-MM-dd form and is shown as dd-MMM-yyyy, with a day
            // number, a month abbreviation and a four-digit year.
            holder.date.setText(DateFormatter.formatDate(entry.getValue(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        } else {
            holder.date.setVisibility(View.GONE);
        }
        holder.title.setText(entry.getLabel());
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and count, so the first and last rows can get
        // different line types from the middle ones.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimelineViewHolder(parent, viewType);
    }


}
