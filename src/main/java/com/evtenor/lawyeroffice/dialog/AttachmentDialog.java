/*
 * Lists, opens, adds and deletes file attachments for one record, named by the TABLE_NAME and
 * DOC_ID intent extras. Attachments are plain files in the attachment directory whose names start
 * with a per-record prefix, so loading means listing that directory and filtering on the prefix.
 * Adding runs popup menu, then camera, gallery chooser or document picker, then a result launcher,
 * then saveAttachment, which asks for a name, copies the file and reloads.
 */
package com.evtenor.lawyeroffice.dialog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.BaseActivity;
import com.evtenor.lawyeroffice.adapter.AttachmentsAdapter;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.interfaces.AttachmentClickListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Although it lives in the dialog package, it is an activity, and it receives the adapter's click
 * and delete callbacks through AttachmentClickListener.
 */
public class AttachmentDialog extends BaseActivity implements AttachmentClickListener {

    AttachmentsAdapter adapter;

    RecyclerView recyclerAttachments;

    /**
     * Both directories stay null when onCreate finishes early because an extra is missing, and
     * onResume checks mAttachDir for that case.
     */
    File mAttachDir = null;
    File mTempDir = null;

    String mDocID = "";
    String mTableName="";

    /**
     * Set in onCreate to TABLE_NAME + "_" + DOC_ID + "_". It both selects this record's
     * attachments and names the camera temp file.
     */
    String mFilePrefix="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attachment);

        mDocID = getIntent().getStringExtra("DOC_ID");

        mTableName = getIntent().getStringExtra("TABLE_NAME");

        // Either extra missing or empty means there is no record to attach to, so the activity
        // toasts and finishes before any other field is set.
        if( mDocID == null || mDocID.isEmpty() || mTableName == null || mTableName.isEmpty() ){
            Toast.makeText(this, "لا يوجد سجل لعرض ملحقاته!", Toast.LENGTH_LONG).show();
            finish();
            return ;
        }

        // Example: table "cases" and id "12" give "cases_12_". The trailing underscore keeps
        // record 1 ("cases_1_") from matching record 12's files.
        mFilePrefix = mTableName + "_" + mDocID + "_";

        mAttachDir = IoHelper.getAttachmentDir();

        mTempDir = IoHelper.getTempDir();

        recyclerAttachments = findViewById(R.id.recyclerAttachments);

        recyclerAttachments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if( mAttachDir == null ) return;

        // Reloading on every resume picks up files saved or deleted while another app, such as the
        // camera or a viewer, was in front.
        loadAttachments();
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. The camera writes to the temp file passed as
     * EXTRA_OUTPUT.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if( result.getResultCode() == RESULT_CANCELED) return;

                    File imageFile = new File(mTempDir.getPath(), mFilePrefix + ".jpg");

                    // The menu handler deletes any old temp file before launching the camera, so
                    // the file existing here means this capture wrote it.
                    if( ! imageFile.exists() ){
                        Toast.makeText(AttachmentDialog.this, "حدث خطأ اثناء فتح الملف", Toast.LENGTH_LONG).show();
                        return ;
                    }

                    AttachmentDialog.this.saveAttachment(
                            IoHelper.getRealFilePathFromURI(
                                    AttachmentDialog.this.getApplicationContext(), Uri.fromFile(imageFile)));
                }
            });

    /**
     * Shared by the gallery chooser and the ACTION_OPEN_DOCUMENT picker. Both return the chosen
     * URI as the result intent's data, which is turned into a file path for saveAttachment.
     */
    ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if( result.getResultCode() == RESULT_CANCELED) return;

                    if( result.getData() == null ) return;

                    AttachmentDialog.this.saveAttachment(
                            IoHelper.getRealFilePathFromURI(
                                    AttachmentDialog.this.getApplicationContext(), result.getData().getData()));
                }
            });

    private void loadAttachments() {
        // Lists only the top level of the attachment directory and keeps names that begin with the
        // record prefix.
        File[] files = mAttachDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(mFilePrefix);
            }
        });

        // A new adapter is built on each load, so the list mirrors the directory. The adapter also
        // receives the prefix.
        adapter = new AttachmentsAdapter(this, mFilePrefix,  Arrays.asList(files), this);

        recyclerAttachments.setAdapter(adapter);
    }

    @Override
    public void onAttachmentClick(File attachment, int position) {
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            Intent mediaIntent = new Intent(Intent.ACTION_VIEW);

            // The file is shared as a content URI from the FileProvider whose authority is the
            // package name plus ".provider". The MIME type is looked up from the extension that
            // fileExt returns for the file name.
            mediaIntent.setDataAndType(
                    FileProvider.getUriForFile(this, getApplicationContext().
                            getPackageName() + ".provider", attachment),
                    mime.getMimeTypeFromExtension(App.get().getAppHelper().fileExt(attachment.getName())));

            // NEW_TASK is set with setFlags before the read grant is added, so the viewer gets
            // both flags and may read the content URI.
            mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Checking for a matching activity first keeps startActivity from throwing when no app
            // handles the type; that case shows a toast instead.
            if(getPackageManager().resolveActivity(mediaIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

                startActivity(mediaIntent);

            } else {
                Toast.makeText(this,"No handler for this type of file.", Toast.LENGTH_LONG).show();
            }
        } catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttachmentDelete(File attachment, int position) {
        // The file is deleted only after the user confirms. The negative button has no listener
        // and just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("سوف يتم حذف المرفق هل انت متأكد؟");
        builder.setNegativeButton("لا", null);
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attachment.delete();
                loadAttachments();
            }
        });
        builder.show();
    }

    public void addAttachment_onClick(View view) {
        if( mDocID == null || mDocID.trim().equals("") ) return;
        if( mTableName == null || mTableName.trim().equals("") ) return;

        initAttachmentPopup(view);
    }

    void initAttachmentPopup(View v) {
        PopupMenu optionsMenu = new PopupMenu(this, v);
        optionsMenu.getMenuInflater().inflate(R.menu.popup_attachment, optionsMenu.getMenu());
        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_photoFromCam:

                        // The temp file name reuses the record prefix, e.g. "cases_12_.jpg", which
                        // is the same path the camera callback rebuilds.
                        File tempDir = IoHelper.getTempDir();

                        File imageFile = new File(tempDir.getPath(), mFilePrefix + ".jpg");

                        if( imageFile.exists() )
                            imageFile.delete();

                        Uri imgUri = FileProvider.getUriForFile(
                                AttachmentDialog.this, getApplicationContext().
                                        getPackageName() + ".provider", imageFile);

                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

                        cameraLauncher.launch(takePicture);
                        break;
                    case R.id.action_photoFromMedia:

                        Intent pickImageIntent = getPickImageChooserIntent();
                        if (pickImageIntent != null)
                            fileChooserLauncher.launch(pickImageIntent);
                        else
                            Toast.makeText(AttachmentDialog.this, "لا يوجد تطبيق لاختيار الصور!", Toast.LENGTH_LONG).show();
                        break;

                    case R.id.action_file:
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        fileChooserLauncher.launch(intent);
                        break;
                }

                return false;
            }
        });

        optionsMenu.show();
    }

    /**
     * Asks for an attachment name in a text dialog. Only on OK is the source file checked, renamed
     * and copied into the attachment directory, after which the list reloads.
     */
    public void saveAttachment(String pathName){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("إسم الملحق");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("أدخل إسم الملحق...");
        builder.setView(input);

        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try{
                    File f = new File(pathName);

                    if( !f.exists() ){
                        Toast.makeText(AttachmentDialog.this, "حدثت مشكلة اثناء حفظ الملحق!", Toast.LENGTH_LONG).show();
                        return ;
                    }

                    String fileExt = App.get().getAppHelper().fileExt(f.getName());

                    // Only spaces are replaced. Example: prefix "cases_12_", name "court order"
                    // and extension jpg give "cases_12_court_order.jpg"; an empty name gives
                    // "cases_12_.jpg".
                    String fileName = mFilePrefix + input.getText().toString().replace(" ", "_") + "." + fileExt;

                    // A false result from copyFile shows the same error toast and skips the
                    // reload.
                    if( !IoHelper.copyFile(f, mAttachDir + File.separator + fileName ,true) ) {
                        Toast.makeText(AttachmentDialog.this, "حدثت مشكلة اثناء حفظ الملحق!", Toast.LENGTH_LONG).show();
                        return ;
                    }
                    loadAttachments();
                }catch(Exception ex){
                    // An exception without a message is dropped without a toast.
                    if( ex.getMessage() != null && !ex.getMessage().isEmpty())
                        Toast.makeText(AttachmentDialog.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("إلفاء", null);

        builder.show();
    }

    /**
     * Builds a chooser over every activity that answers ACTION_GET_CONTENT for images, with one
     * explicit intent per activity.
     */
    public Intent getPickImageChooserIntent() {

        try {
            List<Intent> allIntents = new ArrayList<>();

            PackageManager packageManager = getPackageManager();

            //Gallery intent
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);

            imageIntent.setType("image/*");
            List<ResolveInfo> listGallery = packageManager.queryIntentActivities(imageIntent, 0);

            for (ResolveInfo res : listGallery) {
                Intent intent = new Intent(imageIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                allIntents.add(intent);
            }

            // The last match is the default main intent, but the system DocumentsActivity wins
            // when present. With no match, get(-1) throws, the catch prints the trace and null is
            // returned, and the menu handler then shows a toast.
            Intent mainIntent = allIntents.get(allIntents.size() - 1);

            for (Intent intent : allIntents) {

                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {

                    mainIntent = intent;
                    break;
                }
            }

            // The main intent is removed so the chooser, which already shows it, does not list it
            // a second time among the initial intents.
            allIntents.remove(mainIntent);

            // Create a chooser from the main Intent
            Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

            // Add all other intents
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

            return chooserIntent;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
