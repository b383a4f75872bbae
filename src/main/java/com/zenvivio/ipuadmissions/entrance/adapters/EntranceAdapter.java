/*
 * Lists EntranceItem rows as cards showing the year, short name, and a "category - level" line,
 * and opens EntranceDetail for the tapped row, expecting a result. getItemViewType marks some
 * positions as ad rows. onBindViewHolder uses that type either to load the row's banner or to
 * collapse the banner container, and then fills the text. The click handler copies nine of the
 * item's fields into Intent extras, so EntranceDetail can build its screen from the extras alone.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.entrance.EntranceDetail;
import com.zenvivio.ipuadmissions.entrance.data.EntranceItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class EntranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list. Every element must be an
     * EntranceItem, because binding and clicks cast to it.
     */
    List<Object> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    public EntranceAdapter(Context context, List<Object> items) {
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

        // The view type only selects the banner branch; the text fields below are filled for every
        // row.
        int type = getItemViewType(position);

        EntranceViewHolder entranceViewHolder = (EntranceViewHolder) holder;

        if (type == 1) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            entranceViewHolder.adView.loadAd(adRequest);
        } else {
            entranceViewHolder.adView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = entranceViewHolder.advContainer.getLayoutParams();
            // Zero width and height collapse the container, and setMargins then leaves a 4-pixel
            // top gap between cards.
            params.height = 0;
            params.width = 0;
            // The cast needs the container's parent in adapter_entrance to be a LinearLayout, or
            // it throws ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
            linearParams.setMargins(0,4,0,0);
            entranceViewHolder.advContainer.setLayoutParams(linearParams);
        }

        EntranceItem current = (EntranceItem) items.get(position);


        // Appending "" turns the year into a String, so setText receives a CharSequence.
        entranceViewHolder.year.setText(current.getYear() + "");
        entranceViewHolder.title.setText(current.getShortName());
        // The category and level are joined with " - ", so a category A and a level B show as "A -
        // B".
        entranceViewHolder.department.setText(current.getCategory() + " - " + current.getLevel());
    }

    /**
     * Ad rows are position 2 and every nonzero multiple of 7. For example, 2, 7 and 14 give 1,
     * while 0 gives 0 even though 0 % 7 is 0.
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 rows show an ad banner
        if((position == 2 || position % 7 == 0) && position != 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the RecyclerView's layout parameters while RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.adapter_entrance, parent, false);
        EntranceViewHolder holder = new EntranceViewHolder(view);
        return holder;
    }




    class EntranceViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView year, title, department;
        AdView adView;
        LinearLayout advContainer;

        public EntranceViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView.findViewById(R.id.cv);
            year = (TextView) itemView.findViewById(R.id.year);
            title = (TextView) itemView.findViewById(R.id.title);
            department = (TextView) itemView.findViewById(R.id.department);
            advContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
            adView = (AdView) itemView.findViewById(R.id.adView3);



            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each extra reads items at getAdapterPosition() at tap time, so the values
                    // match the row this holder is showing when tapped.
                    Intent intent = new Intent(view.getContext(), EntranceDetail.class);
                    intent.putExtra("shortName", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getShortName());
                    intent.putExtra("fullName", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getFullName());
                    // The id, category and year are sent as Strings by appending "". The receiving
                    // screen must read them with getStringExtra.
                    intent.putExtra("id", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getId() + "");
                    intent.putExtra("state", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getState());
                    intent.putExtra("category", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getCategory() + "");
                    intent.putExtra("level", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getLevel());
                    intent.putExtra("university", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getUniversity());
                    intent.putExtra("year", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getYear() + "");
                    intent.putExtra("status", ((EntranceItem)items.get(EntranceViewHolder.this.getAdapterPosition())).getStatus());
                    ((Activity) view.getContext()).startActivityForResult(intent, 2);
                }
            });


        }
    }
}
