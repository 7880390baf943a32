/*
 * Edits one report record. onCreate binds the text boxes, fills the department,
 * client-description, opponent and opponent-description pick lists, builds file and client
 * lookups, and calls the inherited loadData last. The load hooks either copy a stored Report into
 * the form, including its calendar event id kept on txtDate's tag, or prefill file and client ids
 * from the intent. onValidateSave checks the required fields and copies the form into the shared
 * mReportModel, which the save, delete, star and archive hooks persist. New files or clients
 * created from a lookup are reloaded and selected.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.dialog.AttachmentDialog;
import com.evtenor.lawyeroffice.helper.CalendarHelper;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Report;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.generalLookup;
import com.dorbezo.library.lookup.lookupData;

public class ReportActivity extends BaseDataActivity {

    /**
     * txtFile and txtClient keep the chosen record's id in their tag and its name in their text.
     * txtDate's tag holds the linked calendar event id.
     */
    private TextBox txtFile, txtDate, txtReportNo, txtArea, txtClient, txtClientDesc,
            txtOpponent, txtOpponentDesc, txtLastActions;

    /**
     * A single model instance is shared by load, validation, save, delete, star and archive.
     */
    private Report mReportModel = new Report();
    /**
     * These models are query sources only, for the lookup rows and the pick lists.
     */
    private File mFileModel = new File();
    private Client mClientModel = new Client();
    private GeneralModel mGeneralModelData = new GeneralModel();

    private generalLookup mFileLookup;
    private generalLookup mClientLookup;

    /**
     * Passes the record id as the "ID" extra. FLAG_ACTIVITY_NEW_TASK allows starting from a
     * context that is not an activity.
     */
    public static void newInstance(Context context, String ID) {
        Intent i = new Intent(context, ReportActivity.class);
        i.putExtra("ID", ID);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setToolbar(findViewById(R.id.toolbar));

        txtFile = findViewById(R.id.txtFile);
        txtDate = findViewById(R.id.txtDate);
        txtReportNo = findViewById(R.id.txtReportNo);
        txtArea = findViewById(R.id.txtArea);

        txtClient = findViewById(R.id.txtClient);
        txtClientDesc = findViewById(R.id.txtClientDesc);
        txtOpponent = findViewById(R.id.txtOpponent);
        txtOpponentDesc = findViewById(R.id.txtOpponentDesc);
        txtLastActions = findViewById(R.id.txtLastActions);

        // The four pick lists are read once, at creation, from stored values.
        txtArea.setItems(mGeneralModelData.getAllDepartments());
        txtClientDesc.setItems(mGeneralModelData.getAllClientDesc());
        txtOpponent.setItems(mGeneralModelData.getAllOpponent());
        txtOpponentDesc.setItems(mGeneralModelData.getAllOpponentDesc());

        // On selection, the listener writes the file id to txtFile's tag and its name to its text.
        mFileLookup = new generalLookup(this, "الملفات");
        mFileLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object sender, generalLookup lookup) {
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
        // Item id 0 opens the file list and 1 launches FileActivity to create one. Returning false
        // leaves the click unconsumed.
        txtFile.setActions(new String[]{"اختر ملف", "ملف جديد"}, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        mFileLookup.showLookup();
                        break;
                    case 1:
                        fileActivityLauncher.launch(new Intent(ReportActivity.this, FileActivity.class));
                        break;
                }
                return false;
            }
        });
        // Filled before loadData so the load hooks can select a saved file id.
        loadFileLookup();
        mClientLookup = new generalLookup(this, "الموكلون");
        mClientLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object sender, generalLookup lookup) {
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
                switch (menuItem.getItemId()) {
                    case 0:
                        mClientLookup.showLookup();
                        break;
                    case 1:
                        clientActivityLauncher.launch(new Intent(ReportActivity.this, ClientActivity.class));
                        break;
                }
                return false;
            }
        });
        loadClientLookup();
        // Runs after both lookups hold data, since the load hooks call setSelected on them.
        loadData();
    }

    /**
     * Registered during construction, before onCreate, as AndroidX requires. On RESULT_OK with a
     * non-empty "ID", the rows are reloaded before selection so the new file is present.
     */
    private ActivityResultLauncher<Intent> fileActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data == null)
                    return;
                String id = data.getStringExtra("ID");
                if (id != null && !id.isEmpty()) {
                    loadFileLookup();
                    mFileLookup.setSelected(id);
                }
            }
        }
    });
    /**
     * Client counterpart: on RESULT_OK with a non-empty id, reload the client rows, then select
     * that id.
     */
    private ActivityResultLauncher<Intent> clientActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data == null)
                    return;
                String id = data.getStringExtra("ID");
                if (id != null && !id.isEmpty()) {
                    loadClientLookup();
                    mClientLookup.setSelected(id);
                }
            }
        }
    });
    /**
     * Delegates straight to the base class.
     */
    @Override
    public void onLoadCloud(String ID) {
        super.onLoadCloud(ID);
    }

    @Override
    public void onLoadLocal(String ID) {
        // Loads by getID(), not by the argument. If load returns false the form stays unchanged.
        if (mReportModel.load(getID())) {
            mFileLookup.setSelected(mReportModel.report_fileId);
            txtDate.setText(mReportModel.report_date);
            // The event id kept here is what onDeleteLocal reads to remove the calendar entry.
            txtDate.setTag(mReportModel.report_eventId);
            txtReportNo.setText(mReportModel.report_no);
            txtArea.setText(mReportModel.report_department);

            mClientLookup.setSelected(mReportModel.report_clientId);
            txtClientDesc.setText(mReportModel.report_clientDesc);
            txtOpponent.setText(mReportModel.report_opponent);
            txtOpponentDesc.setText(mReportModel.report_opponentDesc);
            txtLastActions.setText(mReportModel.report_lastAction);
            // "1" sets the toolbar star or archive state, and any other string clears it.
            getToolbar().setStarred(mReportModel.report_starred.equals("1"));
            getToolbar().setArchived(mReportModel.report_archived.equals("1"));
        }
    }

    @Override
    public void onLoadNoId() {
        // A new report can be prefilled through the "report_fileId" and "report_clientId" extras,
        // which are stored in the model and selected in the lookups.
        mReportModel.report_fileId = getIntent().getStringExtra("report_fileId");
        mFileLookup.setSelected(mReportModel.report_fileId);
        mReportModel.report_clientId = getIntent().getStringExtra("report_clientId");
        mClientLookup.setSelected(mReportModel.report_clientId);
    }

    @Override
    public boolean onValidateSave() {
        // Checks run in the order number, department, client, opponent, and only the first gap is
        // reported. For example, an empty number and an empty opponent toast only the number. The
        // date is not required here.
        if ((txtReportNo.getText() == null) || (txtReportNo.getText().isEmpty())) {
            Toast.makeText(ReportActivity.this, "من فضلك أدخل رقم المحضر!", Toast.LENGTH_LONG).show();
            return false;

        } else if ((txtArea.getText() == null) || (txtArea.getText().isEmpty())) {
            Toast.makeText(ReportActivity.this, "من فضلك أدخل الدائرة!", Toast.LENGTH_LONG).show();
            return false;

        } else if ((txtClient.getTag() == null) || (txtClient.getTag().toString().equals(""))) {
            Toast.makeText(ReportActivity.this, "من فضلك إختر موكل!", Toast.LENGTH_LONG).show();
            return false;

        } else if ((txtOpponent.getText() == null) || (txtOpponent.getText().isEmpty())) {
            Toast.makeText(ReportActivity.this, "من فضلك أدخل الخصم!", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Reached only when every check passes. Ids come from the lookups' selections, and the
            // remaining fields come straight from the boxes.
            mReportModel.report_fileId = mFileLookup.getSelected()._ID;
            mReportModel.report_date = txtDate.getText();
            mReportModel.report_no = txtReportNo.getText();
            mReportModel.report_department = txtArea.getText();
            mReportModel.report_clientId = mClientLookup.getSelected()._ID;
            mReportModel.report_clientDesc = txtClientDesc.getText();
            mReportModel.report_opponent = txtOpponent.getText();
            mReportModel.report_opponentDesc = txtOpponentDesc.getText();
            mReportModel.report_lastAction = txtLastActions.getText();
            return true;
        }
    }

    @Override
    public String onSaveLocal() {
        // Returns report_id as it stands after createOrUpdate, or "" when that call reports
        // failure.
        if (mReportModel.createOrUpdate()) {
            return mReportModel.report_id;
        }
        return "";
    }

    @Override
    public boolean onDeleteLocal() {
        // Returns true whatever delete does. A non-blank event id on txtDate is parsed with
        // Long.parseLong, which throws on non-numeric text, and that calendar event is deleted.
        mReportModel.delete();
        Object tag = txtDate.getTag();
        if (tag != null) {
            if (!tag.toString().trim().equals(""))
                CalendarHelper.deleteEvent(ReportActivity.this, Long.parseLong(tag.toString()));
        }
        return true;
    }

    @Override
    public void onAttach() {
        // Attachments open only for a record with a non-empty report_id, passing "reports" as the
        // table name.
        if (mReportModel != null) {
            if (mReportModel.report_id != null && !mReportModel.report_id.isEmpty()) {
                Intent i = new Intent(ReportActivity.this, AttachmentDialog.class);
                i.putExtra("DOC_ID", mReportModel.report_id);
                i.putExtra("TABLE_NAME", "reports");
                startActivity(i);
            }
        }
    }

    @Override
    public void onStarred(boolean isStarred) {
        // Stores "1" or "0" and saves immediately, apart from the validate-and-save path.
        mReportModel.report_starred = isStarred ? "1" : "0";
        mReportModel.createOrUpdate();
    }

    @Override
    public void onArchived(boolean isArchived) {
        // Archiving is stored the same way, as "1" or "0", and written at once.
        mReportModel.report_archived = isArchived ? "1" : "0";
        mReportModel.createOrUpdate();
    }

    /**
     * Replaces the file rows with all stored files as a lookupData array. It runs at creation and
     * after a new file is created.
     */
    private void loadFileLookup() {
        mFileLookup.setDataSource(mFileModel.getAllFiles().toArray(new lookupData[0]));
    }

    /**
     * Replaces the client rows the same way, at creation and after a client is created.
     */
    private void loadClientLookup() {
        mClientLookup.setDataSource(mClientModel.getAllClient().toArray(new lookupData[0]));
    }
}
