/*
 * Feeds a grid with one cell per facility, inflating the cell layout only when no recycled view is
 * passed in and then filling its icon and name from the facility at that position. The list is
 * stored as given, not copied.
 */
package com.zenvivio.ipuadmissions.colleges.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.colleges.models.Facility;

import java.util.List;

/**
 * A grid cell per facility: its icon and name. An icon of 0 shows no image.
 */
public class CollegeFacilitiesAdapter extends BaseAdapter {
    private List<Facility> facilities;
    private LayoutInflater inflater;

    public CollegeFacilitiesAdapter(List<Facility> facilities, Context context) {
        this.facilities = facilities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public Object getItem(int position) {
        return facilities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is; only its contents are rewritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_facility, parent, false);
        }
        Facility facility = facilities.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.facilityIcon);
        // Icon 0 clears the image explicitly; without this a recycled cell would keep the previous
        // facility's icon.
        if (facility.getIcon() == 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(facility.getIcon());
        }
        ((TextView) view.findViewById(R.id.facilityName)).setText(facility.getName());
        return view;
    }
}
