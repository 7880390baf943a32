/*
 * Lists lawsuits in a RecyclerView, one row per lawsuit, filling each row from the Lawsuit at the
 * same index and passing row clicks to a LawsuitClickListener. The adapter keeps the list
 * reference it is given in the constructor or updateItems, and updateItems redraws every row.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitClickListener;
import com.evtenor.lawyeroffice.model.Lawsuit;

import java.util.List;

public class LawsuitsAdapter extends RecyclerView.Adapter<LawsuitsAdapter.MyViewHolder> {

    /**
     * The caller's list itself; it may be null, which getItemCount reports as zero rows.
     */
    private List<Lawsuit> mLawsuits;
    private LayoutInflater inflater;
    private LawsuitClickListener mListener;

    private Context mContext;

    public LawsuitsAdapter(Context context, List<Lawsuit> lawsuits, LawsuitClickListener listener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mLawsuits = lawsuits;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.item_lawsuit, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Lawsuit lawsuit = mLawsuits.get(position);

        holder.txtLawsuitNo.setText(lawsuit._lawsuitNo);

        // A missing or empty next-hearing date shows a fixed placeholder text instead of a blank
        // field.
        if(lawsuit._nextHearingDate == null || lawsuit._nextHearingDate.isEmpty())
            holder.txtNextHearing.setText("غير متاح");
        else
            holder.txtNextHearing.setText(lawsuit._nextHearingDate);

        holder.txtLawsuitTypeSubject.setText(lawsuit._type + " / " + lawsuit._subject);

        // Joins client name and opponent name with " / ", so "X" and "Y" show as "X / Y"; the
        // lawsuit's client object must be present here.
        holder.txtClientOpponent.setText(lawsuit.client.client_name + " / " + lawsuit._opponentName);

        holder.txtCourt.setText(lawsuit._court);

        holder.txtArea.setText(lawsuit._department);

        // Only the exact string "1" shows the icon, and the field must not be null. Both branches
        // are needed because a recycled holder keeps the previous row's visibility, and INVISIBLE,
        // unlike GONE, keeps the icon's space in the layout.
        if(lawsuit.starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }

        if(lawsuit.archived.equals("1")) {
            holder.imgArchived.setVisibility(View.VISIBLE);
        } else {
            holder.imgArchived.setVisibility(View.INVISIBLE);
        }

        // Replaced on every bind; it captures this lawsuit and the position as of this bind.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onLawsuitClick(lawsuit, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLawsuits == null ? 0 : mLawsuits.size();
    }

    /**
     * Swaps in the new list and redraws all rows, since no finer change notification is sent.
     */
    public void updateItems(List<Lawsuit> lawsuits) {
        this.mLawsuits = lawsuits;
        notifyDataSetChanged();
    }

    /**
     * Holder that finds each of the row's views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtLawsuitNo;
        TextView txtNextHearing;
        TextView txtLawsuitTypeSubject;
        TextView txtClientOpponent;
        TextView txtCourt;
        TextView txtArea;

        View imgStarred;
        View imgArchived;

        public MyViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtLawsuitNo = view.findViewById(R.id.txtLawsuitNo);
            txtNextHearing = view.findViewById(R.id.txtNextHearing);
            txtLawsuitTypeSubject = view.findViewById(R.id.txtLawsuitTypeSubject);
            txtClientOpponent = view.findViewById(R.id.txtClientOpponent);
            txtCourt = view.findViewById(R.id.txtCourt);
            txtArea = view.findViewById(R.id.txtArea);

            imgStarred = view.findViewById(R.id.imgStarred);
            imgArchived = view.findViewById(R.id.imgArchived);
        }
    }
}
