/*
 * Shows lawsuits on the home screen in a list with a single row layout. Each row shows the
 * subject, the client and opponent joined by " / ", and the court. A tap is passed to a
 * LawsuitClickListener together with the lawsuit and the position it was bound at.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.LawsuitClickListener;
import com.evtenor.lawyeroffice.model.Lawsuit;

import java.util.List;

public class HomeLawsuitAdapter extends RecyclerView.Adapter<HomeLawsuitAdapter.MyViewHolder> {

    private Context mContext;

    private LawsuitClickListener mListener;
    /**
     * The list passed to the constructor is kept by reference; this class has no method to replace
     * it.
     */
    private List<Lawsuit> mLawsuits;

    private LayoutInflater inflater;

    public HomeLawsuitAdapter(Context context, List<Lawsuit> data, LawsuitClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mLawsuits = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every row inflates item_home_lawsuit; attachToRoot is false
        // because RecyclerView adds the row to parent itself.
        View view = inflater.inflate(R.layout.item_home_lawsuit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Lawsuit l = mLawsuits.get(position);

        holder.txtSubject.setText(l._subject);

        // A client named "Ali" and an opponent "Omar" give "Ali / Omar"; the client name is read
        // through the lawsuit's nested client object.
        holder.txtClientOpponent.setText(l.client.client_name + " / " + l._opponentName);
        holder.txtCourtName.setText(l._court);

        // Each bind sets a new click listener that replaces the one from the recycled row's
        // earlier item.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onLawsuitClick(l, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mLawsuits == null ? 0 : mLawsuits.size();
    }

    /**
     * Caches the three text views so that binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtSubject;
        TextView txtClientOpponent;
        TextView txtCourtName;

        public MyViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtSubject = convertView.findViewById(R.id.txtSubject);
            txtClientOpponent = convertView.findViewById(R.id.txtClientOpponent);
            txtCourtName = convertView.findViewById(R.id.txtCourtName);
        }
    }
}
