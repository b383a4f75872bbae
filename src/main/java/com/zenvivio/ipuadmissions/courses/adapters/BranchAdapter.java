/*
 * Binds a list of Branch records to cards in a RecyclerView, each showing the branch name and,
 * when one is given, its seat count. Tapping a card opens BranchPage with the branch name and id
 * plus the college and course ids the adapter was built with, all passed as string extras.
 * CourseAdapter creates one instance per course row, so collegeId and courseId are the same for
 * every card in one list.
 */
package com.zenvivio.ipuadmissions.courses.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.courses.BranchPage;
import com.zenvivio.ipuadmissions.courses.models.Branch;

import java.util.Collections;
import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * This empty list is only a placeholder until the constructor runs. The constructor stores the
     * caller's list reference, so getItemCount and the click handler read whatever that list holds
     * at the time.
     */
    List<Branch> branches = Collections.emptyList();
    private int collegeId = 0;
    private String courseId = "0";
    public BranchAdapter(Context context, List<Branch> branches,int collegeId,String courseId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.branches = branches;
        this.collegeId = collegeId;
        this.courseId = courseId;
    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BranchViewHolder branchViewHolder = (BranchViewHolder) holder;
        Branch branch = branches.get(position);
        String seats = branch.getSeats();
        // The seat suffix is added only for non-null text that is neither empty nor "0". For
        // example, name "CSE" with seats "60" gives "CSE - 60 Seats", while seats "0" shows just
        // "CSE".
        if(seats != null && !seats.equalsIgnoreCase("") && !seats.equalsIgnoreCase("0") &&seats.length() != 0){
            branchViewHolder.branchName.setText(branch.getName()+" - "+seats + " Seats");
        }else{
            branchViewHolder.branchName.setText(branch.getName());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.branch_list_adapter, parent, false);
        BranchViewHolder holder = new BranchViewHolder(view);
        return holder;
    }
    class BranchViewHolder extends RecyclerView.ViewHolder  {

        TextView branchName;
        CardView branchCard;
        public BranchViewHolder(View itemView) {
            super(itemView);
            branchName = (TextView) itemView.findViewById(R.id.branch);
            branchCard = (CardView) itemView.findViewById(R.id.branchCard);
            branchCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, not when the holder is built, so a
                    // recycled holder opens the branch it currently shows.
                    Intent myIntent = new Intent(view.getContext(), BranchPage.class);
                    myIntent.putExtra("name",branches.get(getAdapterPosition()).getName()+"");
                    // The int id and the college id are turned into strings with +"" so BranchPage
                    // can read every extra back as a String.
                    myIntent.putExtra("id",branches.get(getAdapterPosition()).getId()+"");
                    myIntent.putExtra("college",collegeId+"");
                    myIntent.putExtra("course",courseId+"");
                    view.getContext().startActivity(myIntent);

                }
            });
        }


    }

}
