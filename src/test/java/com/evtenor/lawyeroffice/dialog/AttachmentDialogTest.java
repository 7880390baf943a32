package com.evtenor.lawyeroffice.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.helper.IoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AttachmentDialogTest {

    @Test
    public void pickedContentUriIsSavedInAttachmentsDir() throws Exception {
        File picked = new File(App.get().getFilesDir(), "scan.pdf");
        Files.write(picked.toPath(), "PDF".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(App.get(), "com.evtenor.lawyeroffice.provider", picked);

        Intent start = new Intent(App.get(), AttachmentDialog.class).putExtra("DOC_ID", "3-dev").putExtra("TABLE_NAME", "clients");
        AttachmentDialog activity = Robolectric.buildActivity(AttachmentDialog.class, start).setup().get();
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        activity.fileChooserLauncher.launch(pick);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("power of attorney");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(IoHelper.getAttachmentDir(), "clients_3-dev_power_of_attorney.pdf");
        assertEquals("PDF", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(IoHelper.getRootDir(), IoHelper.getAttachmentDir().getParentFile());
        assertTrue(new File(IoHelper.getTempDir(), "scan.pdf").exists());
    }
}
