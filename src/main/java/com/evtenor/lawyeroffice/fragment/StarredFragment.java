/*
 * Collects starred records of six kinds (clients, files, publications, lawsuits, reports and
 * tasks) into one mixed list. The toolbar offers one single-choice filter per kind. onLocalLoad
 * queries each selected kind's model for rows whose starred column is '1', or all six kinds when
 * nothing is selected, and hands the combined list to GeneralModelAdapter. Taps come back through
 * the ModelClickListener methods here, and each one opens the matching detail activity by the
 * record's id. onResume calls loadData on every resume, with no bundle filter step.
 */
package com.evtenor.lawyeroffice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.FileActivity;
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

public class StarredFragment extends BaseListFragment implements ModelClickListener
{
    private CustomRecyclerView recyclerStarred;
    private GeneralModelAdapter generalModelAdapter;
    /**
     * Each of these model instances serves only as the entry point for its kind's where query.
     */
    private Client clientModel = new Client();
    private File fileModel = new File();
    private Publication publicationModel = new Publication();
    private Lawsuit lawsuitModel = new Lawsuit();
    private Report reportModel = new Report();
    private Task taskModel = new Task();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_starred, container, false);
        this.setToolbar(view.findViewById(R.id.toolbar));
        this.setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerStarred = view.findViewById(R.id.recyclerStarred);
        recyclerStarred.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        ArrayList<ListToolbar.Filter> filterItems = new ArrayList<>();
        // The second argument of each filter is the key that onLocalLoad tests with contains, so
        // it must match the strings checked there exactly.
        filterItems.add(new ListToolbar.Filter("الموكلون", "clients", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filterItems.add(new ListToolbar.Filter("الملفات", "files", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filterItems.add(new ListToolbar.Filter("الاعلانات", "publications", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filterItems.add(new ListToolbar.Filter("الدعاوى", "lawsuits", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filterItems.add(new ListToolbar.Filter("المحاضر", "reports", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        filterItems.add(new ListToolbar.Filter("المهام", "tasks", ListToolbar.Filter.FILTER_TYPE_SINGLE));
        this.getToolbar().setFilterItems(filterItems);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateBottomNavigationState(R.id.nav_starred);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onLocalLoad()
    {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;

        // Typed as Object because rows of six model classes share one list, which
        // GeneralModelAdapter receives together with a listener that has a click method for each
        // kind.
        List<Object> items = new ArrayList<>();
        // A null or empty filter means no kind was chosen, and it falls to the branch that loads
        // all six. If "files" and "tasks" are selected, only those two queries run, and files come
        // before tasks because the order follows these if statements.
        if (getToolbarFilter() != null && !getToolbarFilter().isEmpty()) {
            if (getToolbarFilter().contains("clients")) {
                // Each query matches only a starred column equal to '1'. No archive condition is
                // added, unlike the static filters in the reports and tasks lists.
                items.addAll(clientModel.where("client_starred='1'"));
            }
            if (getToolbarFilter().contains("files")) {
                items.addAll(fileModel.where("file_starred='1'"));
            }
            if (getToolbarFilter().contains("publications")) {
                items.addAll(publicationModel.where("pub_starred='1'"));
            }
            if (getToolbarFilter().contains("lawsuits")) {
                items.addAll(lawsuitModel.where("lawsuit_starred='1'"));
            }
            if (getToolbarFilter().contains("reports")) {
                items.addAll(reportModel.where("report_starred='1'"));
            }
            if (getToolbarFilter().contains("tasks")) {
                items.addAll(taskModel.where("task_starred='1'"));
            }
        } else {
            // These are the same six queries in the same order as above, so the unfiltered list
            // puts clients first and tasks last.
            items.addAll(clientModel.where("client_starred='1'"));
            items.addAll(fileModel.where("file_starred='1'"));
            items.addAll(publicationModel.where("pub_starred='1'"));
            items.addAll(lawsuitModel.where("lawsuit_starred='1'"));
            items.addAll(reportModel.where("report_starred='1'"));
            items.addAll(taskModel.where("task_starred='1'"));
        }
        // After the view is recreated, the new RecyclerView has no adapter even though the field
        // still holds one, so a new adapter is attached instead of updating the old one.
        if (generalModelAdapter != null && recyclerStarred.getAdapter() != null) {
            generalModelAdapter.updateItems(items);
        } else {
            generalModelAdapter = new GeneralModelAdapter(getActivity(), items, this);
            recyclerStarred.setAdapter(generalModelAdapter);
        }
        // This method never turns the refresh indicator on, so this call only ends a refresh that
        // was started elsewhere.
        this.swipeSetRefresh(false);
    }

    @Override
    public void onClientClick(Client client, int position) {
        ClientActivity.newInstance(getActivity(), client.client_id);
    }

    @Override
    public void onFileClick(File file, int position) {
        FileActivity.newInstance(getActivity(), file.file_id);
    }

    @Override
    public void onPublicationClick(Publication publication, int position) {
        PublicationActivity.newInstance(getActivity(), publication.pub_id);
    }

    @Override
    public void onLawsuitClick(Lawsuit lawsuit, int position) {
        // Lawsuits are opened by their _ID field, while the other kinds use their own id fields.
        LawsuitActivity.newInstance(getActivity(), lawsuit._ID);
    }

    @Override
    public void onReportClick(Report report, int position) {
        ReportActivity.newInstance(getActivity(), report.report_id);
    }

    @Override
    public void onTaskClick(Task task, int position) {
        TaskActivity.newInstance(getActivity(), task.task_id);
    }
}
