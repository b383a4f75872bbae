/*
 * Lists cut-off PDFs by title and opens the tapped one's link with an ACTION_VIEW intent, so the
 * system picks the viewer. Items are typed as Object and cast to CutOffCourse on bind and tap, so
 * the list must hold only that type.
 */
package com.zenvivio.ipuadmissions.cutoff.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivio.ipuadmissions.R;
import com.zenvivio.ipuadmissions.cutoff.models.CutOffCourse;

import java.util.Collections;
import java.util.List;

/**
 * A row per cut-off PDF (course holds the title, id the link); a tap opens the link.
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<Object> items = Collections.emptyList();

    public PdfAdapter(Context context, List<Object> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PdfViewHolder) holder).title.setText(((CutOffCourse) items.get(position)).getCourse());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_pdf, parent, false);
        return new PdfViewHolder(view);
    }

    class PdfViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public PdfViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.pdfTitle);
            // The whole row is clickable; the listener is set once per holder and looks up the
            // item at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CutOffCourse pdf = (CutOffCourse) items.get(getAdapterPosition());
                    // If no installed app handles the URI, startActivity throws
                    // ActivityNotFoundException.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf.getId())));
                }
            });
        }
    }
}
