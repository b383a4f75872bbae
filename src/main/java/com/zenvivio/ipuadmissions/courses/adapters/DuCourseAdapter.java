/*
 * Lists courses as cards showing a name, a fixed university logo and a course image loaded through
 * Glide. Some rows carry a banner ad and the rest collapse the ad slot. Tapping the card or its
 * colleges text opens CollegeList with the course id and name as string extras, while the info
 * text only shows a toast. Every row uses one layout, and getItemViewType only decides whether the
 * bound row loads an ad. Items are cast to Course at bind and click time, so the list must hold
 * only Course objects.
 */
package com.zenvivio.ipuadmissions.courses.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.colleges.CollegeList;
import com.zenvivio.ipuadmissions.courses.models.Course;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class DuCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    List<Object> items = Collections.emptyList();

    public DuCourseAdapter(Context context, List<Object> items) {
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
        DuCourseViewHolder duCourseViewHolder = (DuCourseViewHolder) holder;
        // viewType is not used when inflating, so the same holder serves ad and non-ad rows, and
        // only this check tells them apart.
        if (getItemViewType(position) == 1) {
            //Code for loading banner.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            duCourseViewHolder.adView.loadAd(adRequest);

        } else {
            duCourseViewHolder.adView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = duCourseViewHolder.adContainer.getLayoutParams();
            // Zeroing width and height and adding a small top margin collapse the ad container in
            // rows without a banner. The cast requires the container's parent to be a
            // LinearLayout, because the params object comes from that parent.
            params.height=0;
            params.width=0;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
            p.setMargins(0,4,0,0);
            duCourseViewHolder.adContainer.setLayoutParams(p);
        }

        Course course = (Course) items.get(position);
        duCourseViewHolder.courseName.setText(course.getName());
        duCourseViewHolder.universityLogo.setImageResource(R.drawable.logo);
        // The image resource is set directly first. Glide then loads the same drawable into the
        // same view, with a colour as placeholder and as error fallback.
        duCourseViewHolder.courseImage.setImageResource(R.drawable.ic_course);
        Glide.with(context).load(R.drawable.ic_course).placeholder(R.color.predictorColor).error(R.color.predictorColor).into(duCourseViewHolder.courseImage);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 and every multiple of 4 from 4 up load an ad. Traced: 0→0, 1→1, 2→0, 3→0,
        // 4→1, 8→1.
        if ((position == 1 || position % 4 == 0) && position != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_du_courses, parent, false);
        DuCourseViewHolder holder = new DuCourseViewHolder(view);
        return holder;
    }



    class DuCourseViewHolder extends RecyclerView.ViewHolder  {
        CardView cardView;
        ImageView courseImage,universityLogo;
        TextView courseName,collegesText,infoText;
        LinearLayout adContainer;
        AdView adView;
        public DuCourseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            courseImage = (ImageView) itemView.findViewById(R.id.imageViewCourseImage);
            universityLogo = (ImageView) itemView.findViewById(R.id.universityLogo);
            courseName = (TextView) itemView.findViewById(R.id.textViewCourseName);
            collegesText = (TextView) itemView.findViewById(R.id.textViewOfferingColleges);
            infoText = (TextView) itemView.findViewById(R.id.textviewInfo);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
            adView = (AdView) itemView.findViewById(R.id.adView3);
            // Card taps and colleges-text taps build the same intent, so both open CollegeList for
            // the course at the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(view.getContext(), CollegeList.class);
                    // The id is converted with +"" so CollegeList always receives a String; a null
                    // id arrives as the text "null".
                    myIntent.putExtra("id",((Course) items.get(getAdapterPosition())).getId()+"");
                    myIntent.putExtra("name",((Course) items.get(getAdapterPosition())).getName()+"");
                    view.getContext().startActivity(myIntent);

                }
            });

            collegesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(view.getContext(), CollegeList.class);
                    myIntent.putExtra("id",((Course) items.get(getAdapterPosition())).getId()+"");
                    myIntent.putExtra("name",((Course) items.get(getAdapterPosition())).getName()+"");
                    view.getContext().startActivity(myIntent);
                }
            });

            infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The info text does not navigate; it only shows a long toast.
                    Toast.makeText(view.getContext(), "Will be available soon", Toast.LENGTH_LONG).show();
                }
            });

        }


    }

}
