/*
 * Shows EntrySummary rows as cards with a title and an icon picked from that title, and opens
 * EntranceFeatureData for the tapped row, expecting a result back. Ad placement is decided
 * directly from the position in onBindViewHolder. No view type is overridden, so all rows share
 * one layout, and any holder may be reused for either an ad row or a plain row. That reuse is why
 * each branch sets the banner's visibility and the container's size on every bind.
 */
package com.zenvivio.ipuadmissions.entrance.adapters;

import android.app.Activity;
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

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.entrance.EntranceFeatureData;
import com.zenvivio.ipuadmissions.entrance.data.EntrySummary;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list. Every element must be an
     * EntrySummary, because binding and clicks cast to it.
     */
    List<Object> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    public DetailsAdapter(Context context, List<Object> items) {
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

        DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;

        // Only positions 3 and 8 get a banner, so a list with fewer than four items shows none.
        if (position == 3 || position == 8) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            detailsViewHolder.adView.loadAd(adRequest);
            // A recycled holder may have had its banner collapsed for a plain row.
            detailsViewHolder.adView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = detailsViewHolder.advContainer.getLayoutParams();
            // MATCH_PARENT width and WRAP_CONTENT height undo the zero size set by the plain
            // branch, so the container can grow to fit the loaded banner.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            detailsViewHolder.advContainer.setLayoutParams(params);
        } else {
            detailsViewHolder.adView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = detailsViewHolder.advContainer.getLayoutParams();
            // Zero width and height stop the container from taking space, which leaves a 4-pixel
            // top margin as spacing.
            params.height = 0;
            params.width = 0;
            // The cast needs the container's parent in adapter_entrance_details to be a
            // LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
            linearParams.setMargins(0,4,0,0);
            detailsViewHolder.advContainer.setLayoutParams(linearParams);
        }

        EntrySummary current = (EntrySummary) items.get(position);

        detailsViewHolder.title.setText(current.getTitle());

        // The books icon stays as the default for any title that matches no case below.
        int resId = R.drawable.books;

        // Titles are matched exactly and case-sensitively. For example, only lowercase "info" gets
        // the information icon, and "Info" would fall back to books.
        switch (current.getTitle()) {
            case "Syllabus":
                resId = R.drawable.syllabus;
                break;
            case "Eligibility":
                resId = R.drawable.eligibility;
                break;
            case "Selection Process":
                resId = R.drawable.selection;
                break;
            case "Exam Pattern":
                resId = R.drawable.pattern;
                break;
            case "info":
                resId = R.drawable.information;
                break;
            case "Salary Structure":
                resId = R.drawable.salary;
                break;
            case "Seats Distribution":
                resId = R.drawable.seats;
                break;
        }

        detailsViewHolder.image.setImageResource(resId);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_entrance_details, parent, false);
        DetailsViewHolder holder = new DetailsViewHolder(view);
        return holder;
    }




    class DetailsViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView title;
        ImageView image;
        AdView adView;
        LinearLayout advContainer;

        public DetailsViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView.findViewById(R.id.cv);
            title = (TextView) itemView.findViewById(R.id.entrance_detail_title);
            image = (ImageView) itemView.findViewById(R.id.image);
            advContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
            adView = (AdView) itemView.findViewById(R.id.adView3);


            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's context is cast to Activity to call startActivityForResult, so
                    // this list must live in an Activity. Request code 2 tags the result that
                    // comes back to that activity's onActivityResult.
                    Intent intent = new Intent(view.getContext(), EntranceFeatureData.class);
                    // The position is read at tap time, so the id and title come from the row this
                    // holder shows now; the id is sent as a String.
                    intent.putExtra("id", ((EntrySummary)items.get(DetailsViewHolder.this.getAdapterPosition())).getId() + "");
                    intent.putExtra("title", ((EntrySummary)items.get(DetailsViewHolder.this.getAdapterPosition())).getTitle());
                    ((Activity) view.getContext()).startActivityForResult(intent, 2);
                }
            });


        }
    }
}
