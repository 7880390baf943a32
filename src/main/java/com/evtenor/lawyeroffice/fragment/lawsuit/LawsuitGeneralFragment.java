/*
 * Edits the general details of a lawsuit held in the model that getLawsuitModel returns.
 * onCreateView binds the text boxes, builds a file lookup and a client lookup filled from the File
 * and Client queries, and fills the pick lists. onResume copies the model fields into the widgets,
 * and onPause copies them back, so the model reflects edits only after the fragment pauses. Each
 * lookup can also open an activity to create a new record. Its result callback reloads that lookup
 * and stores the returned ID in the model, and the next onResume selects it.
 */
package com.evtenor.lawyeroffice.fragment.lawsuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.FileActivity;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.generalLookup;
import com.dorbezo.library.lookup.lookupData;

public class LawsuitGeneralFragment extends BaseLawsuitFragment {

    private TextBox txtArea, txtClient, txtClientDesc, txtCourt, txtFile, txtLawsuitSubject,
    txtLawsuitType, txtLawsuitNo, txtNextHearing, txtNotes, txtOpponent,
    txtOpponentDesc;
    /**
     * Paid fees appear in a plain TextView that onResume fills, but onPause writes nothing back
     * from it, so the value is display-only here.
     */
    private TextView txtPaidFees;

    /**
     * These hold the selectable file and client records. onPause reads the chosen IDs from these
     * lookups, not from the tags the selection listeners put on the text boxes.
     */
    private generalLookup mFileLookup, mClientLookup;

    /**
     * These three instances are used only to query all files, all clients and the shared pick-list
     * values.
     */
    private File mFileModel = new File();
    private Client mClientModel = new Client();
    private GeneralModel mGeneralModelData = new GeneralModel();

    /**
     * This is registered in a field initializer because activity-result launchers must be
     * registered before the fragment is started. The callback ignores a cancelled result, an
     * absent result Intent, and a null or empty "ID" extra.
     */
    private final ActivityResultLauncher<Intent> fileActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult data) {
                    if(data.getResultCode() == Activity.RESULT_OK){
                        Intent intent = data.getData();
                        if (intent == null) return;

                        String _result = intent.getStringExtra("ID");
                        if (_result == null || _result.isEmpty()){
                            return;
                        }

                        // The lookup is reloaded first so that a file just created in FileActivity
                        // is in its data source. The model ID set on the next line is then applied
                        // by setSelected when onResume next runs.
                        loadFileLookup();

                        getLawsuitModel()._fileId = _result;
                    }
                }
            });
    private final ActivityResultLauncher<Intent> clientActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult data) {
                    if(data.getResultCode() == Activity.RESULT_OK){
                        Intent intent = data.getData();
                        if (intent == null) return;

                        String _result = intent.getStringExtra("ID");
                        if (_result == null || _result.isEmpty()){
                            return;
                        }

                        // This follows the same order as the file callback: reload the client
                        // list, then store the new client's ID for onResume to select.
                        loadClientLookup();

                        getLawsuitModel()._clientID = _result;
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lawsuit_general, container, false);

        txtFile = view.findViewById(R.id.txtFile);

        txtLawsuitNo = view.findViewById(R.id.txtLawsuitNo);
        txtLawsuitType = view.findViewById(R.id.txtLawsuitType);
        txtLawsuitSubject = view.findViewById(R.id.txtLawsuitSubject);

        txtCourt = view.findViewById(R.id.txtCourt);
        txtArea = view.findViewById(R.id.txtArea);

        txtClient = view.findViewById(R.id.txtClient);
        txtClientDesc = view.findViewById(R.id.txtClientDesc);

        txtOpponent = view.findViewById(R.id.txtOpponent);
        txtOpponentDesc = view.findViewById(R.id.txtOpponentDesc);

        txtPaidFees = view.findViewById(R.id.txtPaidFees);

        txtNextHearing = view.findViewById(R.id.txtNextHearing);

        txtNotes = view.findViewById(R.id.txtNotes);

        // The lookup must exist and have its listener set before loadFileLookup runs, because that
        // method dereferences mFileLookup.
        mFileLookup = new generalLookup(getActivity(), "الملفات");
        mFileLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object source, generalLookup lookup) {
                // The tag keeps the chosen record's ID and the text shows its name.
                txtFile.setTag(lookup.getSelected()._ID);
                txtFile.setText(lookup.getSelected()._Name);
            }
        });
        txtFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFileLookup.showLookup();
            }
        });
        txtFile.setActions(new String[]{"اختر ملف", "ملف جديد"}, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Item id 0 opens the lookup, and item id 1 launches FileActivity to create a file
                // whose ID comes back through fileActivityLauncher. Any other id does nothing.
                // Returning false reports the click as not consumed.
                if (itemId == 0) {
                    mFileLookup.showLookup();
                } else if (itemId == 1) {
                    fileActivityLauncher.launch(new Intent(getActivity(), FileActivity.class));
                }

                return false;
            }
        });

        // The data source is loaded here so that onResume can select the model's file by ID.
        loadFileLookup();

        mClientLookup = new generalLookup(getActivity(), "الموكلون");
        mClientLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object source, generalLookup lookup) {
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
        txtClient.setActions(new String[]{"اختر موكل", "موكل جديد"}, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Item id 0 opens the client lookup, and item id 1 opens ClientActivity, whose
                // result is handled by clientActivityLauncher.
                if (itemId == 0) {
                    mClientLookup.showLookup();
                } else if (itemId == 1) {
                    clientActivityLauncher.launch(new Intent(getActivity(), ClientActivity.class));
                }

                return false;
            }
        });

        // The data source is loaded here so that onResume can select the model's client by ID.
        loadClientLookup();

        // Subject, Court, Area, Client Desc, Opponent, Opponent Desc
        txtLawsuitSubject.setItems(getLawsuitModel().getAllSubject());
        // Lawsuit types come from an app-wide list on App, while the subject and court lists come
        // from the lawsuit model.
        txtLawsuitType.setItems(App.get().LAWSUIT_TYPES);

        txtCourt.setItems(getLawsuitModel().getAllCourt());
        txtArea.setItems(mGeneralModelData.getAllDepartments());

        txtClientDesc.setItems(mGeneralModelData.getAllClientDesc());

        txtOpponent.setItems(mGeneralModelData.getAllOpponent());
        txtOpponentDesc.setItems(mGeneralModelData.getAllOpponentDesc());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the ID is stored in the model, so the file is restored by selecting it in the
        // lookup rather than by setting txtFile's text.
        mFileLookup.setSelected(getLawsuitModel()._fileId);

        txtLawsuitNo.setText(getLawsuitModel()._lawsuitNo);
        txtLawsuitType.setText(getLawsuitModel()._type);
        txtLawsuitSubject.setText(getLawsuitModel()._subject);

        txtCourt.setText(getLawsuitModel()._court);
        txtArea.setText(getLawsuitModel()._department);

        // The client is restored by ID through its lookup, in the same way as the file.
        mClientLookup.setSelected(getLawsuitModel()._clientID);
        txtClientDesc.setText(getLawsuitModel()._clientDesc);

        txtOpponent.setText(getLawsuitModel()._opponentName);
        txtOpponentDesc.setText(getLawsuitModel()._opponentDesc);

        txtPaidFees.setText(getLawsuitModel().feesPaid);

        txtNextHearing.setText(getLawsuitModel()._nextHearingDate);

        txtNotes.setText(getLawsuitModel()._notes);
    }

    @Override
    public void onPause() {
        super.onPause();

        // This takes whatever the lookup currently has selected, so any ID a result callback
        // stored is replaced here if the lookup's selection differs.
        getLawsuitModel()._fileId = mFileLookup.getSelected()._ID;

        getLawsuitModel()._lawsuitNo = txtLawsuitNo.getText();
        getLawsuitModel()._type = txtLawsuitType.getText();
        getLawsuitModel()._subject = txtLawsuitSubject.getText();

        getLawsuitModel()._court = txtCourt.getText();
        getLawsuitModel()._department = txtArea.getText();

        getLawsuitModel()._clientID = mClientLookup.getSelected()._ID;
        getLawsuitModel()._clientDesc = txtClientDesc.getText();

        getLawsuitModel()._opponentName = txtOpponent.getText();
        getLawsuitModel()._opponentDesc = txtOpponentDesc.getText();

        // No paid-fees value is written back, which matches the read-only TextView used for it.
        getLawsuitModel()._nextHearingDate = txtNextHearing.getText();

        getLawsuitModel()._notes = txtNotes.getText();
    }

    private void loadFileLookup(){
        // This rebuilds the lookup's data source from every file each time it is called. It is
        // used at view creation and after a new file is returned.
        mFileLookup.setDataSource(mFileModel.getAllFiles().toArray(new lookupData[0]));
    }

    private void loadClientLookup(){
        // This rebuilds the client data source from every client. It is called at view creation
        // and after ClientActivity returns an ID.
        mClientLookup.setDataSource(mClientModel.getAllClient().toArray(new lookupData[0]));
    }
}
