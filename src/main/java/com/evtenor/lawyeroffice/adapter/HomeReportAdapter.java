/*
 * Shows reports on the home screen: each row holds the report number, the client and opponent
 * pair, and the department. A tap goes to a ReportClickListener together with the report and its
 * bound position. There is one row layout, and the list passed in is kept by reference.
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
import com.evtenor.lawyeroffice.interfaces.ReportClickListener;
import com.evtenor.lawyeroffice.model.Report;

import java.util.List;

public class HomeReportAdapter extends RecyclerView.Adapter<HomeReportAdapter.MyViewHolder> {

    private Context mContext;

    private ReportClickListener mListener;
    /**
     * Set only in the constructor; null is allowed and shows an empty list.
     */
    private List<Report> mReports;

    private LayoutInflater inflater;

    public HomeReportAdapter(Context context, List<Report> data, ReportClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mReports = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for all rows; attachToRoot is false so that parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.item_home_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Report r = mReports.get(position);

        // The number is shown bare, without the "# " prefix that GeneralModelAdapter adds to
        // report rows.
        holder.txtReportNo.setText(r.report_no);
        // The client comes from the report's nested client object: "Ali" and opponent "Omar" give
        // "Ali / Omar".
        holder.txtClientOpponent.setText(r.client.client_name + " / " + r.report_opponent);
        holder.txtArea.setText(r.report_department);

        // Rebinding a recycled row replaces its listener, so a tap always reports the item bound
        // to that row most recently.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onReportClick(r, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mReports == null ? 0 : mReports.size();
    }

    /**
     * Caches the three text views of the report row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtReportNo;
        TextView txtClientOpponent;
        TextView txtArea;

        public MyViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtReportNo = convertView.findViewById(R.id.txtReportNo);
            txtClientOpponent = convertView.findViewById(R.id.txtClientOpponent);
            txtArea = convertView.findViewById(R.id.txtArea);
        }
    }
}
