/*
 * Shows the non-archived reports as a vertical list, with a date filter and a department filter on
 * the toolbar. onCreateView builds the view and registers the filters plus a fixed archive
 * condition. onResume either lets applyBundleFilter take over or calls loadData, and onLocalLoad
 * queries reports with getFilter and fills the adapter. A search replaces the list with matches
 * limited only by the static filter, and tapping a row opens that report by its id.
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
import com.evtenor.lawyeroffice.activity.ReportActivity;
import com.evtenor.lawyeroffice.adapter.ReportsAdapter;
import com.evtenor.lawyeroffice.interfaces.ReportClickListener;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Report;
import com.dorbezo.library.toolbar.ListToolbar;

import java.util.ArrayList;
import java.util.List;

public class ReportsFragment extends BaseListFragment implements ReportClickListener
{
    private RecyclerView recyclerReports;
    private ReportsAdapter reportsAdapter;
    /**
     * Used only as a query entry point for where and search calls, not as a displayed record.
     */
    private Report reportModel = new Report();
    private GeneralModel generalModel = new GeneralModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        this.setToolbar(view.findViewById(R.id.toolbar));
        this.setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerReports = view.findViewById(R.id.recyclerReports);
        recyclerReports.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        ArrayList<ListToolbar.Filter> filterItems = new ArrayList<>();
        filterItems.add(new ListToolbar.Filter("تصفيه بالتاريخ", "report_date", ListToolbar.Filter.FILTER_TYPE_DATE));
        // Department choices are read once when the view is built, so departments added later
        // appear only after the view is recreated.
        filterItems.add(new ListToolbar.Filter("تصفيه بالدائرة", "report_department", ListToolbar.Filter.FILTER_TYPE_LIST, generalModel.getAllDepartments().toArray(new String[0])));
        this.getToolbar().setFilterItems(filterItems);
        // Keeps rows whose report_archived is null or anything but '1', so archived reports stay
        // out of the list, and out of searches through getStaticFilter too.
        this.addStaticFilter("ifnull(report_archived,'') <> '1'");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When applyBundleFilter returns true, loadData is skipped here.
        if (applyBundleFilter()) return;
        loadData();
    }

    @Override
    public void onLocalLoad()
    {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;

        swipeSetRefresh(true);
        List<Report> reports = reportModel.where(this.getFilter());
        // Both checks are needed for a recreated view: the adapter field survives, but the new
        // RecyclerView has no adapter, so a fresh one is attached.
        if (reportsAdapter != null && recyclerReports.getAdapter() != null) {
            reportsAdapter.updateItems(reports);
        } else {
            reportsAdapter = new ReportsAdapter(getActivity(), reports, this);
            recyclerReports.setAdapter(reportsAdapter);
        }
        swipeSetRefresh(false);
    }

    @Override
    public void onNew()
    {
        startActivity(new Intent(getActivity(), ReportActivity.class));
    }

    @Override
    public void onSearch(String query)
    {
        // Search uses only the static filter, so the toolbar's date or department choices do not
        // narrow the results.
        List<Report> reports = reportModel.search(query, this.getStaticFilter());
        if (reportsAdapter == null) {
            reportsAdapter = new ReportsAdapter(getActivity(), reports, this);
            recyclerReports.setAdapter(reportsAdapter);
        } else {
            reportsAdapter.updateItems(reports);
        }
    }

    @Override
    public void onReportClick(Report report, int position)
    {
        ReportActivity.newInstance(getActivity(), report.report_id);
    }

}
