/*
 * Tests AttachmentDialog, which keeps a record's files in the attachments folder under names built
 * as table_docId_title.ext. A picked document or a camera photo is copied there under a title the
 * user types. A record's list shows only its own files, a tapped row opens through the
 * FileProvider with a read grant, and delete removes the file. Each test opens the dialog with
 * TABLE_NAME and DOC_ID extras, feeds activity results back through Robolectric's shadow, and
 * confirms prompts with yes().
 */
package com.evtenor.lawyeroffice.dialog;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.LibTestSupport;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.helper.IoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDialogTest {

    @Test
    public void pickedContentUriIsSavedInAttachmentsDir() throws Exception {
        // The picked file sits in app storage and is reached through the app's FileProvider
        // authority, just as a content URI from a document picker would be.
        File picked = new File(App.get().getFilesDir(), "scan.pdf");
        Files.write(picked.toPath(), "PDF".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(App.get(), "com.evtenor.lawyeroffice.provider", picked);

        AttachmentDialog activity = open("clients", "3-dev");
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Launching through the dialog's own launcher lets the shadow record the intent, and
        // receiveResult then routes the answer back to that launcher's callback.
        activity.fileChooserLauncher.launch(pick);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("power of attorney");
        yes();

        // Spaces in the title become underscores, and the extension comes from the picked file:
        // "power of attorney" on clients/3-dev gives clients_3-dev_power_of_attorney.pdf.
        File saved = new File(IoHelper.getAttachmentDir(), "clients_3-dev_power_of_attorney.pdf");
        assertEquals("PDF", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(IoHelper.getRootDir(), IoHelper.getAttachmentDir().getParentFile());
        // A copy of the picked file also stays in the temp folder under its own name.
        assertTrue(new File(IoHelper.getTempDir(), "scan.pdf").exists());
    }

    private static AttachmentDialog open(String table, String doc) throws ClassNotFoundException {
        return RecordTestSupport.open(new Intent(App.get(), AttachmentDialog.class).putExtra("DOC_ID", doc).putExtra("TABLE_NAME", table), null);
    }

    /** The add button, then the item of its menu at that place. */
    private static void add(AttachmentDialog activity, int item) {
        // The dialog's page is the first child of the content frame, and its last child is the add
        // button.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(page.getChildCount() - 1).performClick();
        // Item 0 is the camera and item 1 is the gallery, as the camera-and-gallery test uses
        // them.
        LibTestSupport.clickPopupItem(item);
        idle();
    }

    /**
     * Registered with the shadow package manager so that some app appears to handle the view or
     * gallery intent.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example";
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void recordsFilesAreListedOpenedWithTheProviderAndDeleted() throws Exception {
        // Only the first two names belong to tasks/5-dev. "tasks_51-dev" shares the prefix
        // "tasks_5" and must not match, and "clients_5-dev" belongs to another table, hence a
        // count of 2.
        for (String name : new String[]{"tasks_5-dev_order.pdf", "tasks_5-dev_photo.jpg", "tasks_51-dev_other.pdf", "clients_5-dev_card.pdf"})
            Files.write(new File(IoHelper.getAttachmentDir(), name).toPath(), "x".getBytes(StandardCharsets.UTF_8));
        File order = new File(IoHelper.getAttachmentDir(), "tasks_5-dev_order.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(App.get(), "com.evtenor.lawyeroffice.provider", order), "application/pdf");
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(view, handler("org.example.Viewer"));

        AttachmentDialog activity = open("tasks", "5-dev");
        RecyclerView list = laidOutList(activity, R.id.recyclerAttachments);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < 2; i++) {
            View r = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows may come in any order, so the test looks for the row titled order.pdf, which is
            // shown without its table and id prefix.
            if (((TextView) r.findViewById(R.id.txtAttachName)).getText().toString().equals("order.pdf")) row = r;
        }
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // filterEquals compares action, data and type but not flags, so the read-permission flag
        // is checked on its own.
        assertTrue(opened.filterEquals(view));
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.btnDelete).performClick();
        yes();
        assertFalse(order.exists());
        // Only the photo row remains after the delete.
        assertEquals(1, rows(activity, R.id.recyclerAttachments));
    }

    @Test
    public void cameraPhotoIsNamedAndSavedAndTheGalleryOpensItsChooser() throws Exception {
        AttachmentDialog activity = open("tasks", "5-dev");
        add(activity, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into the temp folder under the record prefix with an empty
        // title. The test then writes bytes there, as a camera would, before sending the result.
        File photo = new File(IoHelper.getTempDir(), "tasks_5-dev_.jpg");
        assertEquals(FileProvider.getUriForFile(App.get(), "com.evtenor.lawyeroffice.provider", photo), output);
        Files.write(photo.toPath(), "JPG".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("صورة البطاقة");
        yes();
        // A non-ASCII title is kept as typed, with its space turned into an underscore.
        assertTrue(new File(IoHelper.getAttachmentDir(), "tasks_5-dev_صورة_البطاقة.jpg").exists());

        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), handler("org.example.Gallery"));
        add(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.Gallery", gallery.getComponent().getClassName());
        assertEquals("image/*", gallery.getType());
    }
}
