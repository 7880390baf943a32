/*
 * Edits one publication record. onCreate binds the text boxes, fills the court and department pick
 * lists, builds file and client lookups, and calls the inherited loadData last. The load hooks
 * either copy a stored Publication into the form or prefill file and client ids from the intent.
 * onValidateSave checks the required fields and copies the form into the shared mPublicationModel,
 * which the save, delete, star and archive hooks then persist. Each lookup can also launch a
 * create screen, and the id it returns is reloaded and selected.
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
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.generalLookup;
import com.dorbezo.library.lookup.lookupData;

public class PublicationActivity extends BaseDataActivity {

    /**
     * txtFile and txtClient keep the chosen record's id in their tag and its name in their text;
     * the lookup listeners below set both.
     */
    private TextBox txtFile, txtDate, txtPublicationNo, txtBailiff, txtCourt, txtArea,
            txtClient, txtHearingDate, txtNotes;

    /**
     * A single model instance serves load, validation, save, delete, star and archive, so every
     * hook reads or writes these same fields.
     */
    private Publication mPublicationModel = new Publication();
    /**
     * These models are used only as query sources: files and clients feed the lookups,
     * mLawsuitModel gives the court list and mGeneralModelData the department list.
     */
    private File mFileModel = new File();
    private Client mClientModel = new Client();
    private Lawsuit mLawsuitModel = new Lawsuit();
    private GeneralModel mGeneralModelData = new GeneralModel();

    private generalLookup mFileLookup;
    private generalLookup mClientLookup;

    /**
     * Passes the record id as the "ID" extra. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity start the screen.
     */
    public static void newInstance(Context context, String ID) {
        Intent i = new Intent(context, PublicationActivity.class);
        i.putExtra("ID", ID);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication);
        setToolbar(findViewById(R.id.toolbar));

        txtFile = findViewById(R.id.txtFile);
        txtDate = findViewById(R.id.txtDate);
        txtPublicationNo = findViewById(R.id.txtPublicationNo);
        txtBailiff = findViewById(R.id.txtBailiff);
        txtCourt = findViewById(R.id.txtCourt);
        txtArea = findViewById(R.id.txtArea);
        txtClient = findViewById(R.id.txtClient);
        txtHearingDate = findViewById(R.id.txtHearingDate);
        txtNotes = findViewById(R.id.txtNotes);

        // The pick lists are read once at creation from the stored courts and departments.
        txtCourt.setItems(mLawsuitModel.getAllCourt());
        txtArea.setItems(mGeneralModelData.getAllDepartments());

        // The listener copies the selection into txtFile, putting the id in the tag and the name
        // in the text.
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
        // The switch treats item id 0 as the first label (pick from the list) and 1 as the second
        // (create a new file). Returning false leaves the click unconsumed.
        txtFile.setActions(new String[]{"اختر ملف", "ملف جديد"}, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        mFileLookup.showLookup();
                        break;
                    case 1:
                        fileActivityLauncher.launch(new Intent(PublicationActivity.this, FileActivity.class));
                        break;
                }
                return false;
            }
        });
        // The data source is filled here, before loadData below, because the load hooks select ids
        // in this lookup.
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
                        clientActivityLauncher.launch(new Intent(PublicationActivity.this, ClientActivity.class));
                        break;
                }
                return false;
            }
        });
        loadClientLookup();
        // Called last, after both lookups exist and hold data, so saved or prefilled ids can be
        // selected in them.
        loadData();
    }

    /**
     * Registered in a field initializer, which runs during construction before onCreate; AndroidX
     * requires registration before the activity starts. Only RESULT_OK with a non-empty "ID" extra
     * is acted on. The list is reloaded first because the old data source lacks the new file, and
     * only then is the id selected.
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
     * Same flow for clients: on RESULT_OK with a non-empty id, reload the client rows, then select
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
     * Only delegates to the base class; this screen adds nothing to cloud loading.
     */
    @Override
    public void onLoadCloud(String ID) {
        super.onLoadCloud(ID);
    }

    @Override
    public void onLoadLocal(String ID) {
        // Loads by getID() rather than by the ID argument. When load returns false the form is
        // left untouched.
        if (mPublicationModel.load(getID())) {
            mFileLookup.setSelected(mPublicationModel.pub_fileId);
            txtDate.setText(mPublicationModel.pub_date);
            txtPublicationNo.setText(mPublicationModel.pub_no);
            txtBailiff.setText(mPublicationModel.pub_bailiff);
            txtCourt.setText(mPublicationModel.pub_court);
            txtArea.setText(mPublicationModel.pub_department);

            mClientLookup.setSelected(mPublicationModel.pub_clientId);
            txtHearingDate.setText(mPublicationModel.pub_hearingDate);
            txtNotes.setText(mPublicationModel.pub_notes);

            // Flags are stored as strings: "1" turns the toolbar star or archive on, any other
            // value turns it off.
            getToolbar().setStarred(mPublicationModel.pub_starred.equals("1"));
            getToolbar().setArchived(mPublicationModel.pub_archived.equals("1"));
        }
    }

    @Override
    public void onLoadNoId() {
        // For a new record, a caller may prefill the file and client through the "pub_fileId" and
        // "pub_clientId" extras. Each is stored in the model and selected in its lookup.
        mPublicationModel.pub_fileId = getIntent().getStringExtra("pub_fileId");
        mFileLookup.setSelected(mPublicationModel.pub_fileId);
        mPublicationModel.pub_clientId = getIntent().getStringExtra("pub_clientId");
        mClientLookup.setSelected(mPublicationModel.pub_clientId);
    }

    @Override
    public boolean onValidateSave() {
        // Checks run in the order date, number, court, client. The first gap shows one toast and
        // stops, so an empty date and an empty number report only the date. File, bailiff,
        // department, hearing date and notes are optional.
        if ((txtDate.getText() == null) || (txtDate.getText().isEmpty())) {
            Toast.makeText(PublicationActivity.this, "من فضلك أدخل التاريخ!", Toast.LENGTH_LONG).show();
            return false;
        } else if ((txtPublicationNo.getText() == null) || (txtPublicationNo.getText().isEmpty())) {
            Toast.makeText(PublicationActivity.this, "من فضلك أدخل رقم الإعلان!", Toast.LENGTH_LONG).show();
            return false;

        } else if ((txtCourt.getText() == null) || (txtCourt.getText().isEmpty())) {
            Toast.makeText(PublicationActivity.this, "من فضلك أدخل المحكمة!", Toast.LENGTH_LONG).show();
            return false;

        } else if ((txtClient.getTag() == null) || (txtClient.getTag().toString().equals(""))) {
            Toast.makeText(PublicationActivity.this, "من فضلك إختر موكل!", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // The form is copied into the model only after every check passes. Ids come from the
            // lookups' current selections, while the client check above reads txtClient's tag,
            // which the client listener sets together with the selection.
            mPublicationModel.pub_fileId = mFileLookup.getSelected()._ID;
            mPublicationModel.pub_no = txtPublicationNo.getText();
            mPublicationModel.pub_clientId = mClientLookup.getSelected()._ID;
            mPublicationModel.pub_court = txtCourt.getText();
            mPublicationModel.pub_department = txtArea.getText();
            mPublicationModel.pub_bailiff = txtBailiff.getText();
            mPublicationModel.pub_date = txtDate.getText();
            mPublicationModel.pub_hearingDate = txtHearingDate.getText();
            mPublicationModel.pub_notes = txtNotes.getText();
            return true;
        }
    }

    @Override
    public String onSaveLocal() {
        // Returns pub_id as it stands after createOrUpdate, or an empty string when that call
        // reports failure.
        if (mPublicationModel.createOrUpdate()) {
            return mPublicationModel.pub_id;
        }
        return "";
    }

    @Override
    public boolean onDeleteLocal() {
        // Returns true whatever delete does. A non-blank txtDate tag is parsed as a calendar event
        // id and that event is removed; a non-numeric tag makes Long.parseLong throw
        // NumberFormatException.
        mPublicationModel.delete();
        Object tag = txtDate.getTag();
        if (tag != null) {
            if (!tag.toString().trim().equals(""))
                CalendarHelper.deleteEvent(PublicationActivity.this, Long.parseLong(tag.toString()));
        }
        return true;
    }

    @Override
    public void onAttach() {
        // Attachments need a saved record, so nothing opens without a non-empty pub_id.
        // "publications" tells AttachmentDialog which table DOC_ID belongs to.
        if (mPublicationModel != null) {
            if (mPublicationModel.pub_id != null && !mPublicationModel.pub_id.isEmpty()) {
                Intent i = new Intent(PublicationActivity.this, AttachmentDialog.class);
                i.putExtra("DOC_ID", mPublicationModel.pub_id);
                i.putExtra("TABLE_NAME", "publications");
                startActivity(i);
            }
        }
    }

    @Override
    public void onStarred(boolean starred) {
        // Writes the flag as "1" or "0" and persists it at once, apart from the save path.
        mPublicationModel.pub_starred = starred ? "1" : "0";
        mPublicationModel.createOrUpdate();
    }

    @Override
    public void onArchived(boolean isArchived) {
        // Same as starring: archiving is stored as "1" or "0" and written immediately.
        mPublicationModel.pub_archived = isArchived ? "1" : "0";
        mPublicationModel.createOrUpdate();
    }

    /**
     * Rebuilds the lookup rows from all stored files; toArray with an empty array returns a new
     * array sized to the list. It runs at creation and again after a new file is created.
     */
    private void loadFileLookup() {
        mFileLookup.setDataSource(mFileModel.getAllFiles().toArray(new lookupData[0]));
    }

    /**
     * Rebuilds the client rows the same way, at creation and after a client is created.
     */
    private void loadClientLookup() {
        mClientLookup.setDataSource(mClientModel.getAllClient().toArray(new lookupData[0]));
    }
}
