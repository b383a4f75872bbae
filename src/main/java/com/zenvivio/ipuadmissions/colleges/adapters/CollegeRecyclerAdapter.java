/*
 * Binds colleges to cards showing image, name, "city, state" and rating, and wires the taps in the
 * view holder. A tap reads the item at the holder's current adapter position and passes the
 * college id as a string extra "id". It opens either the college page or, for the courses link,
 * the course list, which also receives the name. Items are typed as Object and cast to CollegeInfo
 * on every bind and tap, so the list must hold only CollegeInfo.
 */
package com.zenvivio.ipuadmissions.colleges.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.colleges.CollegePage;
import com.zenvivio.ipuadmissions.colleges.models.CollegeInfo;
import com.zenvivio.ipuadmissions.courses.CollegeCourses;

import java.util.Collections;
import java.util.List;

/**
 * A card per college; the card opens the college's page and its "Courses" link its courses.
 */
public class CollegeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The empty default is replaced in the constructor by the list passed in, which is kept
     * without copying.
     */
    List<Object> items = Collections.emptyList();

    public CollegeRecyclerAdapter(Context context, List<Object> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one holder type exists, since onCreateViewHolder always builds a CollegeViewHolder.
        CollegeViewHolder collegeViewHolder = (CollegeViewHolder) holder;
        CollegeInfo college = (CollegeInfo) items.get(position);
        // The predictor colour shows while the image loads and when loading fails.
        Glide.with(context).load(college.getImage()).centerCrop().placeholder(R.color.predictorColor).error(R.color.predictorColor).into(collegeViewHolder.image);
        collegeViewHolder.name.setText(college.getName());
        // A null city or state prints as "null", e.g. "Delhi" and null show "Delhi, null".
        collegeViewHolder.location.setText(college.getCity() + ", " + college.getState());
        // Rating is a String, so the CharSequence overload of setText is used, not the resource-id
        // one.
        collegeViewHolder.rating.setText(college.getRating());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_college, parent, false);
        return new CollegeViewHolder(view);
    }

    /**
     * Non-static so its listeners can read the adapter's items.
     */
    class CollegeViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;
        TextView name, location, rating, courses;

        public CollegeViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.collegeCard);
            image = (ImageView) itemView.findViewById(R.id.collegeImage);
            name = (TextView) itemView.findViewById(R.id.collegeName);
            location = (TextView) itemView.findViewById(R.id.collegeLocation);
            rating = (TextView) itemView.findViewById(R.id.collegeRating);
            courses = (TextView) itemView.findViewById(R.id.collegeCourses);
            // Listeners are set once per holder, not on every bind, and look up the college when
            // tapped, so they follow the holder through recycling.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollegeInfo college = (CollegeInfo) items.get(getAdapterPosition());
                    Intent intent = new Intent(view.getContext(), CollegePage.class);
                    // The int id becomes a string by concatenation, e.g. 42 becomes "42".
                    intent.putExtra("id", college.getId() + "");
                    view.getContext().startActivity(intent);
                }
            });
            courses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollegeInfo college = (CollegeInfo) items.get(getAdapterPosition());
                    Intent intent = new Intent(view.getContext(), CollegeCourses.class);
                    intent.putExtra("id", college.getId() + "");
                    intent.putExtra("name", college.getName());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
