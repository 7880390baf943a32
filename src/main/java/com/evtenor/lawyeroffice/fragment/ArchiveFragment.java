/*
 * Lists archived publications, lawsuits, reports and tasks in one recycler view, with toolbar
 * filters for choosing which of these types are shown. Each time the fragment resumes it reloads;
 * the load queries each model type for rows whose archived flag is '1' and joins the results in a
 * fixed order. Clicking a publication, lawsuit, report or task opens its detail activity, while
 * client and file clicks do nothing.
 */
package com.evtenor.lawyeroffice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.activity.PublicationActivity;
import com.evtenor.lawyeroffice.activity.ReportActivity;
import com.evtenor.lawyeroffice.activity.TaskActivity;
import com.evtenor.lawyeroffice.adapter.GeneralModelAdapter;
import com.evtenor.lawyeroffice.interfaces.ModelClickListener;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;
import com.dorbezo.library.CustomRecyclerView;
import com.dorbezo.library.toolbar.ListToolbar;

import java.util.ArrayList;
import java.util.List;

public class ArchiveFragment extends BaseListFragment implements ModelClickListener {

    private CustomRecyclerView recyclerArchived;
    /**
     * Created on the first load and reused after that, so later loads only replace its items.
     */
    private GeneralModelAdapter archivedAdapter;

    /**
     * Empty model instances used only to run where() queries for their type.
     */
    private Publication publicationModel = new Publication();
    private Lawsuit lawsuitModel = new Lawsuit();
    private Report reportModel = new Report();
    private Task taskModel = new Task();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_archive, container, false);

        setToolbar(rootView.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(rootView.findViewById(R.id.swiperefresh));

        // The archive list uses the layout's recyclerStarred view.
        recyclerArchived = rootView.findViewById(R.id.recyclerStarred);
        recyclerArchived.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Each filter key must match a string checked in onLocalLoad, or selecting that filter
        // adds nothing to the list.
        List<ListToolbar.Filter> filters = new ArrayList<>();
        filters.add(new ListToolbar.Filter("الاعلانات", "publications", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filters.add(new ListToolbar.Filter("الدعاوى", "lawsuits", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filters.add(new ListToolbar.Filter("المحاضر", "reports", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filters.add(new ListToolbar.Filter("المهام", "tasks", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        getToolbar().setFilterItems(filters);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so items archived or restored on other screens show up when the
        // user returns.
        loadData();
    }

    @Override
    public void onLocalLoad() {
        // Stops when the activity is gone or closing, so no adapter is built on a dead activity.
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
            return;
        }
        List<Object> allArchivedData = new ArrayList<>();

        // No filter selected means every archived item is shown, in the order publications,
        // lawsuits, reports, tasks.
        if(getToolbarFilter() == null || getToolbarFilter().isEmpty()){
            allArchivedData.addAll(publicationModel.where("pub_archived='1'"));
            allArchivedData.addAll(lawsuitModel.where("lawsuit_archived='1'"));
            allArchivedData.addAll(reportModel.where("report_archived='1'"));
            allArchivedData.addAll(taskModel.where("task_archived='1'"));
        }
        else {
            // Each selected key adds its type in the same fixed order. For example, with "tasks"
            // and "lawsuits" selected, archived lawsuits come before archived tasks.
            if(getToolbarFilter().contains("publications")){
                allArchivedData.addAll(publicationModel.where("pub_archived='1'"));
            }
            if(getToolbarFilter().contains("lawsuits")){
                allArchivedData.addAll(lawsuitModel.where("lawsuit_archived='1'"));
            }
            if(getToolbarFilter().contains("reports")){
                allArchivedData.addAll(reportModel.where("report_archived='1'"));
            }
            if(getToolbarFilter().contains("tasks")){
                allArchivedData.addAll(taskModel.where("task_archived='1'"));
            }
        }

        // Builds a new adapter when there is none yet, or when the recycler view has lost its
        // adapter (for example, after the view was recreated). Otherwise the existing adapter gets
        // the new list.
        if(archivedAdapter == null || recyclerArchived.getAdapter() == null){
            archivedAdapter = new GeneralModelAdapter(getActivity(), allArchivedData, this);
            recyclerArchived.setAdapter(archivedAdapter);
        }
        else {
            archivedAdapter.updateItems(allArchivedData);
        }

        // Stops the pull-to-refresh spinner once the list has been rebuilt.
        swipeSetRefresh(false);
    }

    @Override
    public void onPublicationClick(Publication pub, int position) {
        PublicationActivity.newInstance(getActivity(), pub.pub_id);
    }

    @Override
    public void onLawsuitClick(Lawsuit lawsuit, int position) {
        // Lawsuits are opened by their _ID field, while the other types use their own id fields.
        LawsuitActivity.newInstance(getActivity(), lawsuit._ID);
    }

    @Override
    public void onReportClick(Report report, int position) {
        ReportActivity.newInstance(getActivity(), report.report_id);
    }

    @Override
    public void onClientClick(Client client, int position) {

    }

    @Override
    public void onFileClick(File file, int position) {

    }

    @Override
    public void onTaskClick(Task task, int position) {
        TaskActivity.newInstance(getActivity(), task.task_id);
    }
}
