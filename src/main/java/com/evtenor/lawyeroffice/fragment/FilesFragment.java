/*
 * Shows a vertical list of File records and opens FileActivity to create a new one or to show a
 * tapped one. onResume calls loadData from the base list fragment. The onLocalLoad override
 * queries with getFilter() and binds the rows to a FilesAdapter, reusing that adapter while it is
 * still attached. onSearch does the same with getStaticFilter(). A tap passes the row's file_id to
 * FileActivity.newInstance.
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
import com.evtenor.lawyeroffice.activity.FileActivity;
import com.evtenor.lawyeroffice.adapter.FilesAdapter;
import com.evtenor.lawyeroffice.model.File;

import java.util.List;

public class FilesFragment extends BaseListFragment implements FilesAdapter.FileClickListener {

    /**
     * Query object shared by onLocalLoad and onSearch for reading File rows.
     */
    private File mFilesModel = new File();

    private RecyclerView recyclerFiles;
    private FilesAdapter filesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);

        // Load Views
        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));
        recyclerFiles = view.findViewById(R.id.recyclerFiles);
        recyclerFiles.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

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

        // Indicate Loading
        swipeSetRefresh(true);
        List<File> files = mFilesModel.where(getFilter());

        // Populate or Refresh Data
        if (filesAdapter == null || recyclerFiles.getAdapter() == null) {
            filesAdapter = new FilesAdapter(getActivity(), files, this);
            recyclerFiles.setAdapter(filesAdapter);
        } else {
            filesAdapter.updateItems(files);
        }

        // Stop Loading Indication
        swipeSetRefresh(false);
    }

    @Override
    public void onCloudLoad() {
        getCloudClients();
    }

    @Override
    public void onNew() {
        startActivity(new Intent(getActivity(), FileActivity.class));
    }

    @Override
    public void onSearch(String query) {

        List<File> files = mFilesModel.search(query, getStaticFilter());
        // Unlike onLocalLoad, this checks only the field and shows no refresh indicator.
        if (filesAdapter == null) {
            filesAdapter = new FilesAdapter(getActivity(), files, this);
            recyclerFiles.setAdapter(filesAdapter);
        } else {
            filesAdapter.updateItems(files);
        }

    }

    @Override
    public void onFileClick(File selectedFile) {
        FileActivity.newInstance(getActivity(), selectedFile.file_id);
    }
}
