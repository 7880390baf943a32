/*
 * Edit screen for a task linked to a case file, with a file lookup and text boxes for date, type
 * and notes, driven by the load, save and delete callbacks of BaseDataActivity. onCreate fills the
 * file lookup before loadData, so a loaded or preset file id can be selected. Validation copies
 * the fields into mTaskModel, and saving first creates or updates a calendar event, then writes
 * the record with the event id. Deleting removes the event, then the record. Star and archive
 * changes are written at once, apart from Save.
 */
package com.evtenor.lawyeroffice.activity;

import android.app.Activity;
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
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Task;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.generalLookup;
import com.dorbezo.library.lookup.lookupData;

public class TaskActivity extends BaseDataActivity {

    private File mFileModel;
    private Task mTaskModel;

    private TextBox txtFile;
    private TextBox txtDate;
    private TextBox txtType;
    private TextBox txtNotes;

    private generalLookup mFileLookup;

    /**
     * Both models exist before onCreate, so the task types and the file list can be read from them
     * there.
     */
    public TaskActivity() {
        mFileModel = new File();
        mTaskModel = new Task();
    }

    /**
     * Opens the screen for the task whose id is passed as the "ID" extra; FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start it.
     */
    public static void newInstance(Context context, String ID) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("ID", ID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task);

        setToolbar(findViewById(R.id.toolbar));

        txtFile = findViewById(R.id.txtFile);
        txtDate = findViewById(R.id.txtDate);
        txtType = findViewById(R.id.txtType);
        txtNotes = findViewById(R.id.txtNotes);

        txtType.setItems(mTaskModel.getAllTaskTypes());

        mFileLookup = new generalLookup(this, "الملفات");
        mFileLookup.setListener(new generalLookup.ISelectionResult() {
            @Override
            public void onSelect(Object item, generalLookup fileLookup) {
                // The tag holds the selected file's id and the text shows its name.
                txtFile.setTag(fileLookup.getSelected()._ID);
                txtFile.setText(fileLookup.getSelected()._Name);
            }
        });
        txtFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileLookup.showLookup();
            }
        });
        txtFile.setActions(new String[]{"اختر ملف", "ملف جديد"}, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        mFileLookup.showLookup();
                        break;
                    case 1:
                        // Opens FileActivity to create a file; fileActivityLauncher handles the
                        // result.
                        fileActivityLauncher.launch(new Intent(TaskActivity.this, FileActivity.class));
                        break;
                }
                return false;
            }
        });
        // The lookup must have its data before loadData, or setSelected in onLoadLocal and
        // onLoadNoId would have no matching file.
        loadFileLookup();

        loadData();
    }

    private void loadFileLookup() {
        // Loads the full file list; it runs again after a new file is created, so the lookup shows
        // it.
        mFileLookup.setDataSource(mFileModel.getAllFiles().toArray(new lookupData[0]));
    }

    // Reloads the file list and selects the newly created file
    private ActivityResultLauncher<Intent> fileActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Acts only on an OK result that carries a non-empty "ID"; the list is
                    // reloaded first so the new file exists in the lookup before it is selected.
                    if (result.getResultCode() == Activity.RESULT_OK) {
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

    @Override
    public void onLoadCloud(String id) {
        super.onLoadCloud(id);

    }

    @Override
    public void onLoadLocal(String id) {
        // Loads by getID() rather than the id argument; if loading fails, the fields stay empty.
        if (mTaskModel.load(getID())) {
            mFileLookup.setSelected(mTaskModel.task_fileId);
            txtDate.setText(mTaskModel.task_date);
            txtType.setText(mTaskModel.task_type);
            txtNotes.setText(mTaskModel.task_notes);
            // Star and archive flags are stored as "1" or "0" strings.
            getToolbar().setStarred(mTaskModel.task_starred.equals("1"));
            getToolbar().setArchived(mTaskModel.task_archived.equals("1"));
        }
    }

    @Override
    public void onLoadNoId() {
        // A new task can start with a file preset by the caller through the "task_fileId" extra;
        // without it the value is null.
        mTaskModel.task_fileId = getIntent().getStringExtra("task_fileId");
        mFileLookup.setSelected(mTaskModel.task_fileId);
    }

    @Override
    public boolean onValidateSave() {
        // Type is checked before date, so only the first missing one is reported; file and notes
        // are not required.
        if (txtType.getText() == null || txtType.getText().equals("")) {
            Toast.makeText(this, "من فضلك أدخل نوع العمل!", Toast.LENGTH_LONG).show();
            return false;
        } else if (txtDate.getText() == null || txtDate.getText().equals("")) {
            Toast.makeText(this, "من فضلك إختر تاريخ!", Toast.LENGTH_LONG).show();
            return false;
        } else {
            mTaskModel.task_fileId = mFileLookup.getSelected()._ID;
            mTaskModel.task_date = txtDate.getText();
            mTaskModel.task_type = txtType.getText();
            mTaskModel.task_notes = txtNotes.getText();
            return true;
        }
    }

    @Override
    public String onSaveLocal() {
        // createEvent receives the previous event id, and its return value replaces task_eventId
        // before the record is written, so the stored task stays linked to its calendar event.
        mTaskModel.task_eventId = createEvent(mTaskModel.task_type,
                mTaskModel.task_notes,
                mTaskModel.task_date,
                mTaskModel.task_eventId);

        // Returns the task id on success and an empty string on failure.
        if (mTaskModel.createOrUpdate())
            return mTaskModel.task_id;
        return "";
    }

    @Override
    public void onSaveCloud() {
        onSaveLocal();
    }

    @Override
    public boolean onDeleteLocal() {
        try {
            // A null or non-numeric event id throws NumberFormatException, which is caught, so the
            // record is still deleted.
            CalendarHelper.deleteEvent(this,Long.parseLong(mTaskModel.task_eventId));
        }catch (Exception e){
            e.printStackTrace();
        }
        return mTaskModel.delete();
    }

    @Override
    public void onAttach() {
        // Attachments need a saved task, since they are stored against its id in the "tasks"
        // table.
        if (mTaskModel != null && mTaskModel.task_id != null && !mTaskModel.task_id.isEmpty()) {
            Intent attachmentIntent = new Intent(TaskActivity.this, AttachmentDialog.class);
            attachmentIntent.putExtra("DOC_ID", mTaskModel.task_id);
            attachmentIntent.putExtra("TABLE_NAME","tasks");
            startActivity(attachmentIntent);
        }
    }

    @Override
    public void onStarred(boolean isStarred) {
        // The star change is written right away with createOrUpdate, without waiting for Save;
        // onArchived does the same for the archive flag.
        mTaskModel.task_starred = isStarred ? "1" : "0";
        mTaskModel.createOrUpdate();
    }

    @Override
    public void onArchived(boolean isArchived) {
        mTaskModel.task_archived = isArchived ? "1" : "0";
        mTaskModel.createOrUpdate();
    }

}
