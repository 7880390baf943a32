/*
 * Lists lawsuits that are not archived, with toolbar filters for hearing date, lawsuit type, court
 * and department. It opens LawsuitActivity for a new or tapped lawsuit. onCreateView builds the
 * list-filter choices from values read through the models and registers the archived exclusion as
 * a static filter. onResume first calls applyBundleFilter, which handles arguments such as those
 * HomeFragment sets, and calls loadData only when that returns false. onLocalLoad then queries
 * with getFilter() and binds or refreshes the adapter.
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
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.adapter.LawsuitsAdapter;
import com.evtenor.lawyeroffice.interfaces.LawsuitClickListener;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.dorbezo.library.toolbar.ListToolbar;

import java.util.ArrayList;
import java.util.List;

public class LawsuitsFragment extends BaseListFragment implements LawsuitClickListener {

    private Lawsuit lawsuitModel = new Lawsuit();
    /**
     * Used only to fill the department choices of the toolbar filter.
     */
    private GeneralModel generalModel = new GeneralModel();

    private RecyclerView recyclerLawsuits;
    private LawsuitsAdapter lawsuitsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate View
        View view = inflater.inflate(R.layout.fragment_lawsuits, container, false);

        // Load Views
        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerLawsuits = view.findViewById(R.id.recyclerLawsuits);
        recyclerLawsuits.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Customize Filters
        List<ListToolbar.Filter> filters = new ArrayList<>();
        // Keep this date filter first: HomeFragment's hearing button opens this screen with
        // FILTER_INDEX 0 and a date as FILTER_PARAMETER.
        filters.add(new ListToolbar.Filter("تصفيه بتاريخ الجلسة", "lawsuit_nextHearing", ListToolbar.Filter.FILTER_TYPE_DATE));
        // List choices are read once, when the view is created, so values added later show up only
        // after the view is rebuilt.
        filters.add(new ListToolbar.Filter("تصفيه بنوع الدعوى", "lawsuit_type", ListToolbar.Filter.FILTER_TYPE_LIST, lawsuitModel.getAllType().toArray(new String[0])));
        filters.add(new ListToolbar.Filter("تصفيه بالمحكمة", "lawsuit_court", ListToolbar.Filter.FILTER_TYPE_LIST, lawsuitModel.getAllCourt().toArray(new String[0])));
        filters.add(new ListToolbar.Filter("تصفيه بالدائرة", "lawsuit_department", ListToolbar.Filter.FILTER_TYPE_LIST, generalModel.getAllDepartments().toArray(new String[0])));
        getToolbar().setFilterItems(filters);

        // Add Static Filter To Exclude Archived Cases
        addStaticFilter("ifnull(lawsuit_archived,'') <> '1'");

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
        List<Lawsuit> lawsuits = lawsuitModel.where(getFilter());

        // Populate or Refresh Data
        if (lawsuitsAdapter == null || recyclerLawsuits.getAdapter() == null) {
            lawsuitsAdapter = new LawsuitsAdapter(getActivity(), lawsuits, this);
            recyclerLawsuits.setAdapter(lawsuitsAdapter);
        } else {
            lawsuitsAdapter.updateItems(lawsuits);
        }

        // Stop Loading Indication
        swipeSetRefresh(false);
    }

    @Override
    public void onNew() {
        // Unlike the files and publications screens, this calls the base onNew before opening the
        // empty form.
        super.onNew();
        startActivity(new Intent(getActivity(), LawsuitActivity.class));
    }

    @Override
    public void onSearch(String query) {

        // Search is given getStaticFilter(), which holds the archived exclusion added above,
        // rather than getFilter() as onLocalLoad uses.
        List<Lawsuit> lawsuits = lawsuitModel.search(query, getStaticFilter());
        if (lawsuitsAdapter == null) {
            lawsuitsAdapter = new LawsuitsAdapter(getActivity(), lawsuits, this);
            recyclerLawsuits.setAdapter(lawsuitsAdapter);
        } else {
            lawsuitsAdapter.updateItems(lawsuits);
        }

    }

    @Override
    public void onLawsuitClick(Lawsuit lawsuit, int position) {
        LawsuitActivity.newInstance(getActivity(), lawsuit._ID);
    }
}
