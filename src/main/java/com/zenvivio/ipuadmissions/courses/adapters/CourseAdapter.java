/*
 * Shows a list of courses, each row holding the course name and a nested vertical list of its
 * branches drawn by a fresh BranchAdapter. All rows share one layout that also contains a banner
 * ad slot. getItemViewType decides per position whether the banner loads or the slot is collapsed
 * to zero size. The college id given to the constructor is handed to every nested adapter, so
 * branch taps carry it.
 */
package com.zenvivio.ipuadmissions.courses.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.courses.models.Course;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list is typed as Object, but onBindViewHolder casts each item to Course, so every
     * element must be a Course.
     */
    List<Object> items = Collections.emptyList();
    private int collegeId = 0;
    public CourseAdapter(Context context, List<Object> items,int collegeId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.collegeId = collegeId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
        // The view type only selects this branch. onCreateViewHolder ignores viewType and inflates
        // the same layout for both kinds of row.
        if (getItemViewType(position) == 1) {
            //Code for loading banner.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            courseViewHolder.adView.loadAd(adRequest);
        } else {
            courseViewHolder.adView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = courseViewHolder.adContainer.getLayoutParams();
            // Zero width and height plus a small top margin collapse the ad container, so a row
            // without an ad takes no extra space. The cast below works only while the container
            // sits in a LinearLayout.
            params.height=0;
            params.width=0;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
            p.setMargins(0,4,0,0);
            courseViewHolder.adContainer.setLayoutParams(p);
        }

        Course course = (Course) items.get(position);
        courseViewHolder.courseName.setText(course.getName());
        // A new nested adapter is built on each bind, so a recycled row always shows the branches
        // of the course at its current position.
        BranchAdapter adapter = new BranchAdapter(context,course.getBranches(),collegeId,course.getId());
        courseViewHolder.branchesList.setAdapter(adapter);
    }
    @Override
    public int getItemViewType(int position) {
        // Position 1 and every even position from 2 up get an ad. Traced: 0→0, 1→1, 2→1, 3→0, 4→1.
        if ((position==1 || position%2==0) && position != 0 ) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_list_adapter, parent, false);
        CourseViewHolder holder = new CourseViewHolder(view);
        return holder;
    }
    class CourseViewHolder extends RecyclerView.ViewHolder  {
        LinearLayout adContainer;
        AdView adView;
        RecyclerView branchesList;
        TextView courseName;
        public CourseViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
            adView = (AdView) itemView.findViewById(R.id.adView3);
            branchesList = (RecyclerView) itemView.findViewById(R.id.branchesList);
            courseName = (TextView) itemView.findViewById(R.id.course);
            // Each nested list gets its layout manager once, here, because the adapter set during
            // bind needs one to lay out its rows.
            branchesList.setLayoutManager(new LinearLayoutManager(context));
        }


    }

}
