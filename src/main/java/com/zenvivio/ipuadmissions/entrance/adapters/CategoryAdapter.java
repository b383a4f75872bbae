/*
 * Fills a RecyclerView with EntranceLevel rows, each a card showing a level name and a count, and
 * opens CategoryEntranceList for the tapped row. getItemViewType marks some positions as ad rows.
 * onBindViewHolder uses that type either to load the row's banner or to collapse its banner
 * container, and then sets the row text. Every row inflates the same layout, so each holder
 * carries its own banner views.
 */
package com.zenvivio.ipuadmissions.entrance.adapters;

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
import com.zenvivio.ipuadmissions.entrance.CategoryEntranceList;
import com.zenvivio.ipuadmissions.entrance.data.EntranceLevel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's own list. Every element must
     * be an EntranceLevel, because binding and clicks cast to it.
     */
    List<Object> items = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, List<Object> items) {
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

        // The type only decides whether this row's banner is loaded or collapsed; the row text
        // below is set in both cases.
        int type = getItemViewType(position);

        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        if (type == 1) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            categoryViewHolder.adView.loadAd(adRequest);
        } else {
            // Zero width and height stop the container from taking space, which leaves only a
            // 4-pixel top margin as row spacing.
            categoryViewHolder.adView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = categoryViewHolder.advContainer.getLayoutParams();
            params.height = 0;
            params.width = 0;
            // The cast needs the container's parent in list_adapter to be a LinearLayout;
            // otherwise it throws ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
            linearParams.setMargins(0,4,0,0);
            categoryViewHolder.advContainer.setLayoutParams(linearParams);
        }

        EntranceLevel current = (EntranceLevel) items.get(position);

        categoryViewHolder.title.setText(current.getLevel());
        // Appending "" turns the count into a String, so setText receives a CharSequence.
        categoryViewHolder.count.setText(current.getCount() + "");
    }

    /**
     * Position 0 is excluded even though 0 % 7 is 0. For example, positions 2, 7, 14 and 21 are ad
     * rows, while 0, 1, 3 and 8 are not.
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
        // Passing the parent with false gives the row the RecyclerView's layout parameters without
        // attaching it, because RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.list_adapter, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }




    class CategoryViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView title, count;
        AdView adView;
        LinearLayout advContainer;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView.findViewById(R.id.cv);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);
            advContainer = (LinearLayout) itemView.findViewById(R.id.adv_id);
            adView = (AdView) itemView.findViewById(R.id.adView3);


            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time through getAdapterPosition, so the extras
                    // describe the row this holder shows now, not the one it was first bound to.
                    Intent intent = new Intent(view.getContext(), CategoryEntranceList.class);
                    intent.putExtra("category", ((EntranceLevel)items.get(CategoryViewHolder.this.getAdapterPosition())).getLevel());
                    // The "id" extra carries getTotal() turned into a String.
                    intent.putExtra("id", ((EntranceLevel)items.get(CategoryViewHolder.this.getAdapterPosition())).getTotal() + "");
                    view.getContext().startActivity(intent);
                }
            });


        }
    }
}
