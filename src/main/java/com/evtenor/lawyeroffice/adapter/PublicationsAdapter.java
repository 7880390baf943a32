/*
 * Lists publications in a RecyclerView, one row per Publication, showing its number, date, client,
 * court and department plus starred and archived icons. Row clicks go to a
 * PublicationClickListener with the item and its position. The list passed to the constructor or
 * updateItems is held by reference, and updateItems redraws every row.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.PublicationClickListener;
import com.evtenor.lawyeroffice.model.Publication;

import java.util.List;

public class PublicationsAdapter extends RecyclerView.Adapter<PublicationsAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<Publication> mPublications;
    private LayoutInflater inflater;
    private PublicationClickListener mListener;

    private Context mContext;

    public PublicationsAdapter(Context context, List<Publication> publications, PublicationClickListener listener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mPublications = publications;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.item_publication, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Publication p = mPublications.get(position);

        // The number is shown with a "# " prefix, so pub_no "12" becomes "# 12".
        holder.txtPublicationNo.setText("# " + p.pub_no);
        holder.txtDate.setText(p.pub_date);
        // The publication's client object must be present for this line.
        holder.txtClient.setText(p.client.client_name);
        holder.txtCourt.setText(p.pub_court);
        holder.txtArea.setText(p.pub_department);

        // Only the string "1" shows the icon. Both branches reset visibility because recycled
        // holders keep the previous row's state, and INVISIBLE keeps the icon's space in the
        // layout.
        if(p.pub_starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }

        if(p.pub_archived.equals("1")) {
            holder.imgArchived.setVisibility(View.VISIBLE);
        } else {
            holder.imgArchived.setVisibility(View.INVISIBLE);
        }

        // Replaced on every bind; it captures this publication and the position as of this bind.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPublicationClick(p, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPublications == null ? 0 : mPublications.size();
    }

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void updateItems(List<Publication> publications) {
        this.mPublications = publications;
        notifyDataSetChanged();
    }

    /**
     * Holder that finds the row's views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtPublicationNo;
        TextView txtDate;
        TextView txtClient;
        TextView txtCourt;
        TextView txtArea;

        View imgStarred;
        View imgArchived;

        public MyViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtPublicationNo = view.findViewById(R.id.txtPublicationNo);
            txtDate = view.findViewById(R.id.txtDate);
            txtClient = view.findViewById(R.id.txtClient);
            txtCourt = view.findViewById(R.id.txtCourt);
            txtArea = view.findViewById(R.id.txtArea);

            imgStarred = view.findViewById(R.id.imgStarred);
            imgArchived = view.findViewById(R.id.imgArchived);
        }
    }
}
