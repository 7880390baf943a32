/*
 * Lists the items attached to a file and lets the user start new ones. The list comes from the
 * shared File model's getItems() and is refreshed on every resume, so items created in the child
 * activities appear when the user comes back. New items can only be started once the file has an
 * id. Each child activity then receives the file id and client id as extras, which links the new
 * item to this file. Clicking a listed publication, lawsuit, report or task opens it by id, while
 * client and file clicks do nothing.
 */
package com.evtenor.lawyeroffice.fragment.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class FileItemsFragment extends BaseFileFragment implements ModelClickListener {

    private RecyclerView recyclerItems;
    private GeneralModelAdapter itemsAdapter;
    /**
     * Serves both as the trigger and as the anchor view of the new-item popup.
     */
    private View btnNewItem;

    public FileItemsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_file_items, container, false);

        btnNewItem = view.findViewById(R.id.btnNewItem);
        btnNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file with a null or empty id gives a new item no parent id to carry, so a
                // toast is shown instead of the menu.
                if (getFileModel().file_id == null || getFileModel().file_id.isEmpty()) {
                    Toast.makeText(getActivity(), "\u064a\u062c\u0628 \u062d\u0641\u0638 \u0627\u0644\u0645\u0644\u0641 \u0627\u0648\u0644\u0627", Toast.LENGTH_LONG).show();
                    return;
                }
                openPopupMenu();
            }
        });

        recyclerItems = view.findViewById(R.id.recyclerItems);
        recyclerItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        File fileModel = getFileModel();
        // The adapter is built on the first resume; later resumes only pass the fresh item list to
        // updateItems and keep the same adapter instance.
        if (itemsAdapter != null) {
            itemsAdapter.updateItems(fileModel.getItems());
        }
        else {
            // This fragment is passed as the ModelClickListener, so row clicks arrive at the
            // on*Click methods below.
            itemsAdapter = new GeneralModelAdapter(getActivity(), fileModel.getItems(), this);
            recyclerItems.setAdapter(itemsAdapter);
        }
    }

    /**
     * Client and file rows are ignored here.
     */
    @Override
    public void onClientClick(Client client, int position) {}

    @Override
    public void onFileClick(File file, int position) {}

    @Override
    public void onPublicationClick(Publication publication, int position) {
        // Each handled click opens the matching activity, passing the item's own id field.
        PublicationActivity.newInstance(getActivity(), publication.pub_id);
    }

    @Override
    public void onLawsuitClick(Lawsuit lawsuit, int position) {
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

    private void openPopupMenu() {

        PopupMenu popup = new PopupMenu(getActivity(), btnNewItem);
        popup.getMenuInflater().inflate(R.menu.popup_new_file_item, popup.getMenu());
        // Each branch starts a child activity with the file's id and client id under keys prefixed
        // for that activity, e.g. lawsuit_fileId and lawsuit_clientId; returning true marks the
        // click handled.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.popup_publication:
                        intent = new Intent(getActivity(), PublicationActivity.class);
                        intent.putExtra("pub_fileId", getFileModel().file_id);
                        intent.putExtra("pub_clientId", getFileModel().file_clientId);
                        // The activity is started without expecting a result; the new item shows
                        // up through getItems() in the next onResume.
                        startActivity(intent);
                        break;

                    case R.id.popup_lawsuit:
                        intent = new Intent(getActivity(), LawsuitActivity.class);
                        intent.putExtra("lawsuit_fileId", getFileModel().file_id);
                        intent.putExtra("lawsuit_clientId", getFileModel().file_clientId);
                        startActivity(intent);
                        break;

                    case R.id.popup_task:
                        intent = new Intent(getActivity(), TaskActivity.class);
                        intent.putExtra("task_fileId", getFileModel().file_id);
                        intent.putExtra("task_clientId", getFileModel().file_clientId);
                        startActivity(intent);
                        break;

                    case R.id.popup_report:
                        intent = new Intent(getActivity(), ReportActivity.class);
                        intent.putExtra("report_fileId", getFileModel().file_id);
                        intent.putExtra("report_clientId", getFileModel().file_clientId);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

}
