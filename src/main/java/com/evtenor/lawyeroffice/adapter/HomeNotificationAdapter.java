/*
 * Shows notifications on the home screen as rows holding a title and a body, using one layout. A
 * tap goes to a NotificationClickListener together with the notification and its bound position.
 * The list is kept by reference from the constructor, and null counts as empty.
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
import com.evtenor.lawyeroffice.interfaces.NotificationClickListener;
import com.evtenor.lawyeroffice.model.Notification;

import java.util.List;

public class HomeNotificationAdapter extends RecyclerView.Adapter<HomeNotificationAdapter.MyViewHolder> {

    private Context mContext;

    private NotificationClickListener mListener;
    /**
     * This class never replaces the list after construction.
     */
    private List<Notification> mNotifications;

    private LayoutInflater inflater;

    public HomeNotificationAdapter(Context context, List<Notification> data, NotificationClickListener listener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mNotifications = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored and every row uses
        // item_home_notification.
        View view = inflater.inflate(R.layout.item_home_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Notification n = mNotifications.get(position);

        // Title and body are shown as stored, with no placeholder for empty values.
        holder.txtTitle.setText(n._title);
        holder.txtBody.setText(n._body);

        // Each bind sets a new listener on the row, replacing any listener from a previous item,
        // and captures this notification and this position.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onNotificationClick(n, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mNotifications == null ? 0 : mNotifications.size();
    }

    /**
     * Caches the title and body views, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View convertView;

        TextView txtTitle;
        TextView txtBody;

        public MyViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            txtTitle = convertView.findViewById(R.id.txtTitle);
            txtBody = convertView.findViewById(R.id.txtBody);
        }
    }
}
