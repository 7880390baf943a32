/*
 * Shows the notifications returned by the Notification model and calls markAllSeen after each
 * load. HomeFragment lists only notifications whose notif_seen is not '1'. onResume calls
 * loadData, and both the local and cloud paths end in onLocalLoad. Unlike the other list screens,
 * no refresh indicator is toggled here.
 */
package com.evtenor.lawyeroffice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.adapter.NotificationsAdapter;
import com.evtenor.lawyeroffice.model.Notification;
import com.dorbezo.library.CustomRecyclerView;

import java.util.List;

public class NotificationsFragment extends BaseListFragment {

    private Notification notificationModel = new Notification();

    private CustomRecyclerView recyclerNotifications;
    private NotificationsAdapter notificationsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate View
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Load Views
        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerNotifications = view.findViewById(R.id.recyclerNotifications);
        recyclerNotifications.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Return View
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load Data
        loadData();
    }

    @Override
    public void onLocalLoad() {

        // Activity Check
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // Load Items
        List<Notification> notifications = notificationModel.where("");

        // Populate or Refresh Data
        if (notificationsAdapter == null || recyclerNotifications.getAdapter() == null) {
            notificationsAdapter = new NotificationsAdapter(getActivity(), notifications);
            recyclerNotifications.setAdapter(notificationsAdapter);
        } else {
            notificationsAdapter.updateItems(notifications);
        }

        // Mark Notifications As Seen
        notificationModel.markAllSeen();

    }

    @Override
    public void onCloudLoad() {
        onLocalLoad();
    }
}
