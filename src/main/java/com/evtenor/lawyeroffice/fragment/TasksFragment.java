/*
 * Lists non-archived tasks, with date and task-type filters on the toolbar. onCreateView sets up
 * the view, the filters and the archive condition. onResume defers to applyBundleFilter or calls
 * loadData, and onLocalLoad fills the adapter from taskModel.where with getFilter. onCloudLoad
 * just reruns the local query, so both load paths show the same local rows, and tapping a row
 * opens a task by its task_id.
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
import com.evtenor.lawyeroffice.activity.TaskActivity;
import com.evtenor.lawyeroffice.adapter.TasksAdapter;
import com.evtenor.lawyeroffice.interfaces.TaskClickListener;
import com.evtenor.lawyeroffice.model.Task;
import com.dorbezo.library.CustomRecyclerView;
import com.dorbezo.library.toolbar.ListToolbar;

import java.util.ArrayList;
import java.util.List;

public class TasksFragment extends BaseListFragment implements TaskClickListener
{
    private CustomRecyclerView recyclerTasks;
    private TasksAdapter tasksAdapter;
    private Task taskModel = new Task();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        this.setToolbar(view.findViewById(R.id.toolbar));
        this.setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));

        recyclerTasks = view.findViewById(R.id.recyclerTasks);
        recyclerTasks.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ArrayList<ListToolbar.Filter> filterItems = new ArrayList<>();
        filterItems.add(new ListToolbar.Filter("تصفيه بالتاريخ", "task_date", ListToolbar.Filter.FILTER_TYPE_DATE));
        // Task types come from getAllTaskTypes when the view is created, so the choices stay fixed
        // until the view is rebuilt.
        filterItems.add(new ListToolbar.Filter("تصفيه بالنوع", "task_type", ListToolbar.Filter.FILTER_TYPE_LIST, taskModel.getAllTaskTypes().toArray(new String[0])));
        this.getToolbar().setFilterItems(filterItems);
        // Rows whose task_archived is null or not '1' pass, so archived tasks stay hidden from
        // both loads and searches.
        this.addStaticFilter("ifnull(task_archived,'') <> '1'");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateBottomNavigationState(R.id.nav_tasks);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (applyBundleFilter()) return;
        loadData();
    }

    @Override
    public void onLocalLoad()
    {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;

        swipeSetRefresh(true);
        List<Task> tasks = taskModel.where(this.getFilter());
        // Both checks are needed: after the view is recreated, the field keeps the old adapter but
        // the new RecyclerView has none, so a new one is attached.
        if (tasksAdapter != null && recyclerTasks.getAdapter() != null) {
            tasksAdapter.updateItems(tasks);
        } else {
            tasksAdapter = new TasksAdapter(getActivity(), tasks, this);
            recyclerTasks.setAdapter(tasksAdapter);
        }
        swipeSetRefresh(false);
    }

    @Override
    public void onCloudLoad() {
        // No remote fetch happens here; a cloud load simply repeats the local query.
        onLocalLoad();
    }

    @Override
    public void onNew()
    {
        // The base class's onNew step runs before an empty TaskActivity is opened.
        super.onNew();
        startActivity(new Intent(getActivity(), TaskActivity.class));
    }

    @Override
    public void onSearch(String query)
    {
        // Only the static archive condition limits a search; the toolbar's date and type choices
        // are ignored.
        List<Task> tasks = taskModel.search(query, this.getStaticFilter());
        if (tasksAdapter == null) {
            tasksAdapter = new TasksAdapter(getActivity(), tasks, this);
            recyclerTasks.setAdapter(tasksAdapter);
        } else {
            tasksAdapter.updateItems(tasks);
        }
    }

    @Override
    public void onTaskClick(Task task, int position) {
        TaskActivity.newInstance(getActivity(), task.task_id);
    }
}
