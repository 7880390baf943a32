/*
 * Shows notifications in a RecyclerView, one row per Notification with its title and body, and the
 * rows take no clicks. The list given to the constructor or updateItems is used directly, and
 * updateItems redraws every row.
 */
package com.evtenor.lawyeroffice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.model.Notification;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<Notification> mNotifications;
    private LayoutInflater inflater;

    private Context mContext;

    public NotificationsAdapter(Context context, List<Notification> notifications) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mNotifications = notifications;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.item_notification, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Notification notification = mNotifications.get(position);

        holder.txtSubject.setText(notification._title);
        holder.txtBody.setText(notification._body);
    }

    @Override
    public int getItemCount() {
        return mNotifications == null ? 0 : mNotifications.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void updateItems(List<Notification> notifications) {
        this.mNotifications = notifications;
        notifyDataSetChanged();
    }

    /**
     * Holder that finds the subject and body views once, when the row is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        TextView txtSubject;
        TextView txtBody;

        public MyViewHolder(View view) {
            super(view);
            this.convertView = view;

            txtSubject = view.findViewById(R.id.txtSubject);
            txtBody = view.findViewById(R.id.txtBody);
        }
    }
}
