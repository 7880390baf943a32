/*
 * Shows the client list and opens ClientActivity to add or view a client. Each resume calls
 * loadData. The local path queries clients with the combined filter and fills the list. The cloud
 * path asks MainActivity to fetch clients, and the inherited onGetCloudClients runs onLocalLoad
 * when ACTION_CLIENTS_LOADED arrives.
 */
package com.evtenor.lawyeroffice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.adapter.ClientsAdapter;
import com.evtenor.lawyeroffice.model.Client;

import java.util.List;

public class ClientsFragment extends BaseListFragment implements
        ClientsAdapter.ClientClickListener {

    private RecyclerView recyclerClients;
    private ClientsAdapter clientsAdapter;

    /**
     * Used only to run queries: where and search are called on this empty instance.
     */
    private Client mClientModel = new Client();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clients, container, false);

        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));

        recyclerClients = view.findViewById(R.id.recyclerClients);
        recyclerClients.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    public void onCloudLoad() {
        getCloudClients();
    }

    @Override
    public void onLocalLoad() {

        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
            return;

        // Both spinner calls are posted to the UI queue, so after this synchronous query the
        // spinner ends hidden, which also stops a spinner started by pull-to-refresh.
        swipeSetRefresh(true);

        List<Client> clients = mClientModel.where(getFilter());

        // The adapter is reused only while it is still attached. A view recreated after the
        // fragment returns has a RecyclerView with no adapter, so a new one is made.
        if (clientsAdapter != null && recyclerClients.getAdapter() != null) {
            clientsAdapter.updateItems(clients);

        } else {
            clientsAdapter = new ClientsAdapter(getActivity(), clients, this);
            recyclerClients.setAdapter(clientsAdapter);
        }

        swipeSetRefresh(false);
    }

    @Override
    public void onNew() {
        // Starts ClientActivity with no client id, unlike onClientClick, which passes one.
        startActivity(new Intent(getActivity(), ClientActivity.class));
    }

    @Override
    public void onSearch(String value) {

        // Search narrows within the static filter but ignores the toolbar filter, and its results
        // replace the rows on screen.
        List<Client> clients = mClientModel.search(value, getStaticFilter());

        if (clientsAdapter == null) {
            clientsAdapter = new ClientsAdapter(getActivity(), clients, this);
            recyclerClients.setAdapter(clientsAdapter);

        } else {
            clientsAdapter.updateItems(clients);
        }
    }

    @Override
    public void onClientClick(Client client) {
        ClientActivity.newInstance(getActivity(), client.client_id);
    }
}
