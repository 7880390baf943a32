/*
 * Lists reports in a RecyclerView, one row per Report, showing its number, date, department,
 * client and opponent plus starred and archived icons. Row clicks go to a ReportClickListener with
 * the report and its position. The list from the constructor or updateItems is kept by reference,
 * and updateItems redraws every row.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.interfaces.ReportClickListener;
import com.evtenor.lawyeroffice.model.Report;

import java.util.List;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.MyViewHolder> {

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<Report> mReports;
    private LayoutInflater inflater;
    private ReportClickListener mListener;

    private Context mContext;

    public ReportsAdapter(Context context, List<Report> reports, ReportClickListener listener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mReports = reports;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.item_report, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Report r = mReports.get(position);

        // Prefixes the number with "# ", so report_no "7" shows as "# 7".
        holder.txtReportNo.setText("# " + r.report_no);
        holder.txtDate.setText(r.report_date);
        holder.txtArea.setText(r.report_department);
        // Joins client name and opponent with " / "; the report's client object must be present.
        holder.txtClientOpponent.setText(r.client.client_name + " / " + r.report_opponent);

        // Only the string "1" shows the icon. Both branches are needed so a recycled holder
        // doesn't keep the previous row's visibility, and INVISIBLE keeps the icon's space.
        if(r.report_starred.equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.INVISIBLE);
        }

        if(r.report_archived.equals("1")) {
            holder.imgArchived.setVisibility(View.VISIBLE);
        } else {
            holder.imgArchived.setVisibility(View.INVISIBLE);
        }

        // Replaced on every bind; it captures this report and the position as of this bind.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onReportClick(r, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReports == null ? 0 : mReports.size();
    }

    /**
     * Swaps in the new list and redraws all rows.
     */
    public void updateItems(List<Report> reports) {
        this.mReports = reports;
        notifyDataSetChanged();
    }

    /**
     * Holder that finds the row's views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtReportNo;
        TextView txtDate;
        TextView txtArea;
        TextView txtClientOpponent;

        View imgStarred;
        View imgArchived;

        public MyViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtReportNo = view.findViewById(R.id.txtReportNo);
            txtDate = view.findViewById(R.id.txtDate);
            txtArea = view.findViewById(R.id.txtArea);
            txtClientOpponent = view.findViewById(R.id.txtClientOpponent);

            imgStarred = view.findViewById(R.id.imgStarred);
            imgArchived = view.findViewById(R.id.imgArchived);
        }
    }
}
