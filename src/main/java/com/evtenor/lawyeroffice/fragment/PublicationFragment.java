/*
 * Lists publications that are not archived, with toolbar filters by publication date and
 * department, and opens PublicationActivity for a new or tapped entry. onCreateView sets up the
 * filters and the static archived exclusion. onResume calls applyBundleFilter and falls through to
 * loadData only when it returns false. onLocalLoad queries with getFilter() and binds or refreshes
 * a PublicationsAdapter. onSearch queries with getStaticFilter().
 */
package com.evtenor.lawyeroffice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.PublicationActivity;
import com.evtenor.lawyeroffice.adapter.PublicationsAdapter;
import com.evtenor.lawyeroffice.interfaces.PublicationClickListener;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Publication;
import com.dorbezo.library.toolbar.ListToolbar;

import java.util.ArrayList;
import java.util.List;

public class PublicationFragment extends BaseListFragment implements  PublicationClickListener {

    private Publication publicationModel = new Publication();
    /**
     * Used only to fill the department choices of the toolbar filter.
     */
    private GeneralModel generalModel = new GeneralModel();

    private RecyclerView recyclerPublications;
    private PublicationsAdapter publicationsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate View
        View view = inflater.inflate(R.layout.fragment_publication, container, false);

        // Load Views
        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerPublications = view.findViewById(R.id.recyclerPublications);
        recyclerPublications.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Customize Filters
        List<ListToolbar.Filter> filters = new ArrayList<>();
        // Filters work on pub_date as a date and on pub_department as a list of departments from
        // the general model. That list is read once, when the view is created.
        filters.add(new ListToolbar.Filter("تصفيه بالتاريخ", "pub_date", ListToolbar.Filter.FILTER_TYPE_DATE));
        filters.add(new ListToolbar.Filter("تصفيه بالدائرة", "pub_department", ListToolbar.Filter.FILTER_TYPE_LIST, generalModel.getAllDepartments().toArray(new String[0])));
        getToolbar().setFilterItems(filters);
        // ifnull maps a NULL archived flag to '', so publications with no flag set still pass.
        addStaticFilter("ifnull(pub_archived,'') <> '1'");

        // Return View
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Apply Filter Bundle
        if (applyBundleFilter()){
            return;
        }

        // Load Data
        loadData();

    }

    @Override
    public void onLocalLoad() {

        // Activity Check
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // Indicate Loading
        swipeSetRefresh(true);

        // Load Items
        List<Publication> publications = publicationModel.where(getFilter());

        // Populate or Refresh Data
        if (publicationsAdapter == null || recyclerPublications.getAdapter() == null) {
            publicationsAdapter = new PublicationsAdapter(getActivity(), publications, this);
            recyclerPublications.setAdapter(publicationsAdapter);
        } else {
            publicationsAdapter.updateItems(publications);
        }

        // Stop Loading Indication
        swipeSetRefresh(false);

    }

    @Override
    public void onNew() {
        // Opens an empty PublicationActivity; unlike LawsuitsFragment, the base onNew is not
        // called first.
        startActivity(new Intent(getActivity(), PublicationActivity.class));
    }

    @Override
    public void onSearch(String query) {

        // Search is given only getStaticFilter(), which holds the archived exclusion, not
        // getFilter(). The adapter is rebuilt only when none exists yet.
        List<Publication> publications = publicationModel.search(query, getStaticFilter());
        if (publicationsAdapter == null) {
            publicationsAdapter = new PublicationsAdapter(getActivity(), publications, this);
            recyclerPublications.setAdapter(publicationsAdapter);
        } else {
            publicationsAdapter.updateItems(publications);
        }

    }

    @Override
    public void onPublicationClick(Publication publication, int position) {
        // The tapped publication is opened by its pub_id; the position is not used.
        PublicationActivity.newInstance(getActivity(), publication.pub_id);
    }

}
