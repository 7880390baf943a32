/*
 * Edits a file's number, name, client id and notes fields on the File model shared through the
 * host activity. onCreateView binds the text boxes and fills a client lookup with the full client
 * list. onResume copies the model into the views and onPause copies them back, so another fragment
 * or the activity reading the model sees the latest edits. A client can be picked from the lookup
 * or created in ClientActivity, whose result reloads the lookup and stores the new client id on
 * the model.
 */
package com.evtenor.lawyeroffice.fragment.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.model.Client;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.generalLookup;
import com.dorbezo.library.lookup.lookupData;

public class FileGeneralFragment extends BaseFileFragment {

    private TextBox txtNo;
    private TextBox txtFileName;
    private TextBox txtClient;
    private TextBox txtNotes;

    /**
     * Client picker; its selection, not txtClient's text, is what onPause writes to the model.
     */
    private generalLookup mClientLookup;
    /**
     * Used only to query the full client list for the lookup.
     */
    private Client mClientModel = new Client();

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created; registering once it has reached STARTED throws.
     */
    private ActivityResultLauncher<Intent> clientActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
                Intent data = result.getData();
                if (data == null) return;

                // A missing or empty ID extra leaves the model unchanged.
                String clientId = data.getStringExtra("ID");
                if (clientId == null || clientId.isEmpty()) return;

                // Reloading first puts the new client in the lookup's data, so the next onResume
                // can select it through setSelected(file_clientId).
                loadClientLookup();
                getFileModel().file_clientId = clientId;
            }
        }
    });

    public FileGeneralFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_file_general, container, false);

        txtNo = view.findViewById(R.id.txtNo);
        txtFileName = view.findViewById(R.id.txtFileName);
        txtClient = view.findViewById(R.id.txtClient);
        txtNotes = view.findViewById(R.id.txtNotes);

        mClientLookup = new generalLookup(getActivity(), "\u0627\u0644\u0645\u0648\u0643\u0644\u0648\u0646");
        mClientLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object source, generalLookup lookup) {
                // The chosen client's id goes in the view tag and its name in the visible text.
                txtClient.setTag(lookup.getSelected()._ID);
                txtClient.setText(lookup.getSelected()._Name);
            }
        });

        txtClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClientLookup.showLookup();
            }
        });

        // Item id 0 reopens the lookup and id 1 starts ClientActivity through the launcher, so its
        // result comes back to the callback above; returning false reports the click as unhandled.
        txtClient.setActions(new String[]{
                "\u0627\u062e\u062a\u0631 \u0645\u0648\u0643\u0644",
                "\u0645\u0648\u0643\u0644 \u062c\u062f\u064a\u062f"
        }, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        mClientLookup.showLookup();
                        break;
                    case 1:
                        clientActivityLauncher.launch(new Intent(FileGeneralFragment.this.getActivity(), ClientActivity.class));
                        break;
                }
                return false;
            }
        });

        // Fills the lookup before onResume calls setSelected, so the stored client id can be
        // matched.
        loadClientLookup();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from ClientActivity, so the views show model
        // changes made elsewhere.
        txtNo.setText(getFileModel().file_no);
        txtFileName.setText(getFileModel().file_name);
        mClientLookup.setSelected(getFileModel().file_clientId);
        txtNotes.setText(getFileModel().file_notes);
    }

    @Override
    public void onPause() {
        super.onPause();
        getFileModel().file_no = txtNo.getText();
        getFileModel().file_name = txtFileName.getText();
        // The client id comes from the lookup's selection rather than the text box.
        getFileModel().file_clientId = mClientLookup.getSelected()._ID;
        getFileModel().file_notes = txtNotes.getText();
    }

    private void loadClientLookup() {
        // Rebuilds the data source from the current client list, so each call picks up clients
        // added since the last load.
        mClientLookup.setDataSource(mClientModel.getAllClient().toArray(new lookupData[0]));
    }

}
