/*
 * Tests the backup page and ZipManager. A database-only backup lands in the backup folder under a
 * timestamped name, is listed, restored and deleted. A full backup is refused as a paid feature,
 * yet a zip laid out like one restores both the database and the attachments. A non-database file
 * or a cut-off zip is refused and the current data is left alone. The last two tests call
 * ZipManager directly for nested folders, a missing input, and entries that have no directory
 * entries.
 */
package com.evtenor.lawyeroffice.fragment;

import static com.evtenor.lawyeroffice.RecordTestSupport.idle;
import static com.evtenor.lawyeroffice.RecordTestSupport.laidOutList;
import static com.evtenor.lawyeroffice.RecordTestSupport.page;
import static com.evtenor.lawyeroffice.RecordTestSupport.yes;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.RecordTestSupport;
import com.evtenor.lawyeroffice.ZipManager;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.factory.DataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {

    private MainActivity main;
    /**
     * Shared by setup and checks; the client_id it gets from create is what later loads look up.
     */
    private final Client client = new Client("", "أحمد", "0100", "القاهرة");

    private void open() {
        main = RecordTestSupport.main(R.id.nav_backup).get();
    }

    /**
     * Opens the backup button's popup, runs the item with that id, then drains the main thread so
     * the work and its toast finish.
     */
    private void popup(int itemId) {
        page(main).findViewById(R.id.btnBackup).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The list row showing the file name, after a layout pass; null when none does. */
    private View row(String name) {
        // laidOutList forces a layout pass first, because the rows are only children of the list
        // after layout.
        RecyclerView list = laidOutList(page(main), R.id.recyclerRestore);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtBackupName)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    /** Confirms the restore and waits for the tables to be set up again after it. */
    private void restore(String name) throws InterruptedException {
        row(name).performClick();
        yes();
        assertEquals("عملية إسترجاع البيانات تمت بنجاح", ShadowToast.getTextOfLatestToast());
        RecordTestSupport.awaitDatabase();
    }

    @Test
    public void dbBackupIsListedRestoredAndDeleted() throws Exception {
        open();
        client.create();
        popup(R.id.popup_backupDbOnly);
        String[] names = IoHelper.getBackupDir().list();
        assertEquals(1, names.length);
        // The name is data_, eight digits, an underscore, six digits, then .db.
        assertTrue(names[0].matches("data_\\d{8}_\\d{6}\\.db"));

        // Deleting after the backup means the client coming back proves the restore worked.
        client.delete();
        restore(names[0]);
        // The client loads again after the restore.
        assertTrue(new Client().load(client.client_id));

        row(names[0]).findViewById(R.id.btnDelete).performClick();
        yes();
        assertEquals(0, IoHelper.getBackupDir().list().length);
        // The deleted backup's row is gone from the refreshed list.
        assertNull(row(names[0]));
    }

    @Test
    public void aFileThatIsNotADatabaseIsRefusedAndTheDataStays() throws Exception {
        // Creates the tables directly. The page is opened only after the fake file is written, so
        // the file is already in the list.
        RecordTestSupport.tables();
        client.create();
        File notes = new File(IoHelper.getBackupDir(), "notes.db");
        // A .db name holding plain text, which the restore must reject.
        Files.write(notes.toPath(), "not a database".getBytes());
        open();

        row(notes.getName()).performClick();
        yes();
        assertEquals("حدث خطأ أثناء عملية إسترجاع البيانات!", ShadowToast.getTextOfLatestToast());
        // The live database file still exists, the client still loads and the fake backup is left
        // unchanged.
        assertTrue(App.get().getDatabasePath(DataFactory.DB_NAME).exists());
        assertTrue(new Client().load(client.client_id));
        assertEquals("not a database", new String(Files.readAllBytes(notes.toPath())));
    }

    @Test
    public void fullBackupIsPaidAndAZipRestoresDbAndAttachments() throws Exception {
        File attachment = new File(IoHelper.getAttachmentDir(), "clients_1_x.pdf");
        File zip = fullBackupZip(attachment);
        client.delete();
        attachment.delete();

        open();
        popup(R.id.popup_backupFull);
        assertEquals("هذه الميزة متوفرة فقط فى الإصدار المدفوع", ShadowToast.getTextOfLatestToast());
        // The refused full backup adds nothing, so only the zip made in setup is there.
        assertEquals(1, IoHelper.getBackupDir().list().length);

        restore(zip.getName());
        assertTrue(new Client().load(client.client_id));
        assertEquals("PDF", new String(Files.readAllBytes(attachment.toPath())));
    }

    private File fullBackupZip(File attachment) throws Exception {
        // a zip laid out as the full backup would lay it out: the database copy and attachments/
        RecordTestSupport.tables();
        client.create();
        Files.write(attachment.toPath(), "PDF".getBytes());
        // Writes a copy of the live database into the cache folder and returns its path.
        String db = App.get().getBackupHelper().backupDB(App.get(), DataFactory.DB_NAME, App.get().getCacheDir().getPath(), "", true);
        File zip = new File(IoHelper.getBackupDir(), "backup_20240101_000000.zip");
        // Zips the database copy with the whole attachments folder, under a name like a full
        // backup's, into the backup folder so the page lists it.
        assertTrue(new ZipManager(App.get()).zip(Arrays.asList(new File(db), IoHelper.getAttachmentDir()), zip.getPath()));
        return zip;
    }

    @Test
    public void aDamagedZipIsRefusedAndTheAttachmentsStay() throws Exception {
        File attachment = new File(IoHelper.getAttachmentDir(), "clients_1_x.pdf");
        File zip = fullBackupZip(attachment);
        // cut off in the middle, as an interrupted copy leaves it
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Keeps only the first half of the bytes.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        open();

        row(zip.getName()).performClick();
        yes();
        assertEquals("حدث خطأ أثناء عملية إسترجاع البيانات!", ShadowToast.getTextOfLatestToast());
        // The failed restore did not wipe the attachments first.
        assertEquals("PDF", new String(Files.readAllBytes(attachment.toPath())));
        assertTrue(new Client().load(client.client_id));
    }

    @Test
    public void aZipWithAFileThatCannotBeReadFails() throws Exception {
        File folder = new File(App.get().getCacheDir(), "folder");
        new File(folder, "inner").mkdirs();
        Files.write(new File(folder, "inner/a.txt").toPath(), "A".getBytes());
        File zip = new File(App.get().getCacheDir(), "x.zip");
        ZipManager zipManager = new ZipManager(App.get());

        // a folder with a folder inside zips whole
        assertTrue(zipManager.zip(Arrays.asList(folder), zip.getPath()));
        File out = new File(App.get().getCacheDir(), "out");
        assertTrue(zipManager.unzip(zip.getPath(), out.getPath()));
        assertEquals("A", new String(Files.readAllBytes(new File(out, "folder/inner/a.txt").toPath())));

        // A missing input makes zip return false.
        assertFalse(zipManager.zip(Arrays.asList(folder, new File(App.get().getCacheDir(), "missing.db")), zip.getPath()));
    }

    @Test
    public void unzipMakesTheFoldersOfAnEntryWithoutDirectoryEntries() throws Exception {
        // as zip tools write it when told to leave out directory entries
        File zip = new File(App.get().getCacheDir(), "x.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // A single entry whose parent folders have no entries of their own, so unzip has to
            // create attachments/old itself.
            zos.putNextEntry(new ZipEntry("attachments/old/a.txt"));
            zos.write("A".getBytes());
        }
        File out = new File(App.get().getCacheDir(), "out");

        assertTrue(new ZipManager(App.get()).unzip(zip.getPath(), out.getPath()));
        assertEquals("A", new String(Files.readAllBytes(new File(out, "attachments/old/a.txt").toPath())));
    }
}
