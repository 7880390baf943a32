/*
 * Lists the files in the backup directory and lets the user create, restore and delete backups
 * from that list. onCreateView records the backup directory and wires the toolbar,
 * swipe-to-refresh and the backup button. Every refresh goes through loadData, whose local and
 * cloud branches both end here in onLocalLoad, which rebuilds the adapter from a fresh directory
 * listing. Creating a backup starts at the popup menu. Restoring and deleting start from the
 * adapter's click callbacks and wait for a yes/no dialog. After a change to the files the list is
 * reloaded.
 */
package com.evtenor.lawyeroffice.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.ZipManager;
import com.evtenor.lawyeroffice.adapter.BackupsAdapter;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.interfaces.BackupClickListener;
import com.evtenor.lawyeroffice.model.factory.DataFactory;
import com.dorbezo.library.CustomRecyclerView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BackupFragment extends BaseListFragment {

    private CustomRecyclerView recyclerRestore;
    private BackupsAdapter backupsAdapter;

    /**
     * Set in onCreateView, before onResume first lists it; createFullBackup writes its zip here,
     * and onLocalLoad dereferences it without a null check.
     */
    private File mBackupDir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken before the view is built so the directory is known by the time onResume reaches
        // onLocalLoad.
        mBackupDir = IoHelper.getBackupDir();

        View view = inflater.inflate(R.layout.fragment_backup, container, false);

        setToolbar(view.findViewById(R.id.toolbar));
        setSwipeRefreshLayout(view.findViewById(R.id.swiperefresh));

        // The button opens a popup instead of backing up at once, so the user picks between the
        // database-only and full entries.
        view.findViewById(R.id.btnBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu(v);
            }
        });

        recyclerRestore = view.findViewById(R.id.recyclerRestore);
        // Only the layout manager is set here; the adapter is attached later by onLocalLoad.
        recyclerRestore.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume lists backups that were added or removed since the list was
        // last built.
        loadData();
    }

    @Override
    public void onLocalLoad() {

        // Returns early when there is no live activity, because the new adapter needs it as its
        // context.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        // listFiles returns null when the directory is missing or cannot be read; the previous
        // adapter then stays on screen unchanged.
        File[] files = mBackupDir.listFiles();
        if (files == null) return;

        // A new adapter is built on every refresh over all entries of the directory, in whatever
        // order listFiles returns them, which Java does not guarantee to be sorted.
        backupsAdapter = new BackupsAdapter(getActivity(), Arrays.asList(files), new BackupClickListener() {
            @Override
            public void onBackupClick(File backup, int position) {
                restoreBackup(backup);
            }

            @Override
            public void onBackupDelete(File backup, int position) {
                deleteBackup(backup);
            }
        });
        recyclerRestore.setAdapter(backupsAdapter);
    }

    @Override
    public void onCloudLoad() {
        // The listing comes from local files either way, so the cloud branch of loadData shows the
        // same list as the local one.
        onLocalLoad();
    }

    private void openPopupMenu(View anchorView) {

        PopupMenu popup = new PopupMenu(getActivity(), anchorView);
        popup.getMenuInflater().inflate(R.menu.popup_backup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the database-only entry starts a backup; the full entry shows a notice
                // toast. Returning true for any item marks the click as handled.
                switch (item.getItemId()) {

                    case R.id.popup_backupDbOnly:
                        createDbBackup();
                        break;

                    case R.id.popup_backupFull:
                        Toast.makeText(getActivity(), "هذه الميزة متوفرة فقط فى الإصدار المدفوع", Toast.LENGTH_LONG).show();
                        break;
                }

                return true;
            }
        });
        popup.show();
    }

    private void createDbBackup() {

        // A null or empty path from backupDB counts as failure; on success the list is reloaded so
        // the new file appears before the success toast.
        String backupPath = App.get().getBackupHelper().
                backupDB(getActivity(), DataFactory.DB_NAME, IoHelper.getBackupDir().getPath(), "", true);

        if (backupPath == null || backupPath.isEmpty()) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية النسخ الإحتياطى!(1)", Toast.LENGTH_LONG).show();
            return;
        }

        loadData(); //refresh list

        Toast.makeText(getActivity(), "عملية النسخ الإحتياطى تمت بنجاح.", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a zip that holds a fresh database copy and the attachment directory. The copy is
     * written to the external cache, not the backup directory, so only the zip shows in the list.
     * The (1) to (3) suffixes on the error toasts tell which step failed: no cache directory, the
     * database copy, or the zip.
     */
    private void createFullBackup() {

        File externalCacheDir = requireContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, so there is
        // nowhere to stage the database copy.
        if (externalCacheDir == null) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية النسخ الإحتياطى!(1)", Toast.LENGTH_SHORT).show();
            return;
        }

        String backupPath = App.get().getBackupHelper().
                backupDB(getActivity(), DataFactory.DB_NAME, externalCacheDir.getPath(), "", true);

        if (backupPath == null || backupPath.isEmpty()) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية النسخ الإحتياطى!(2)", Toast.LENGTH_LONG).show();
            return;
        }

        List<File> files = new ArrayList<>();
        files.add(new File(backupPath));
        files.add(IoHelper.getAttachmentDir());

        // The name carries the local time to the second, as backup_yyyyMMdd_HHmmss.zip; two
        // backups in the same second get the same name. The .zip suffix is what restoreBackup
        // later uses to choose a full restore.
        String backupName = "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip";
        String backupFullPath = mBackupDir.getPath() + File.separator + backupName;
        if (!new ZipManager(getActivity()).zip(files, backupFullPath)) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية النسخ الإحتياطى!(3)", Toast.LENGTH_LONG).show();
            return;
        }

        loadData(); //refresh list

        Toast.makeText(getActivity(), "عملية النسخ الإحتياطى تمت بنجاح.", Toast.LENGTH_LONG).show();
    }

    /**
     * Nothing changes until the user confirms. On success createOrUpdateDatabase is run, and only
     * then.
     */
    private void restoreBackup(final File source) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("إنتبه");
        builder.setMessage("إسترجاع قاعدة بيانات سابقه سوف يؤدى الى محو البيانات الحاليه. هل انت متأكد؟");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean result;
                // The suffix match is case-sensitive, so a name ending in .ZIP or .DB matches
                // neither test and gives false.
                if (source.getName().endsWith(".zip")) {
                    // full restore
                    result = restoreFullBackup(source);

                } else if (source.getName().endsWith(".db")) {
                    // only db restore
                    result = restoreDbBackup(source);

                } else
                    result = false;

                // Failure toasts come from the two restore methods themselves, so only success is
                // reported here.
                if (result) {
                    Toast.makeText(getActivity(), "عملية إسترجاع البيانات تمت بنجاح", Toast.LENGTH_LONG).show();
                    App.get().getDataFactory().createOrUpdateDatabase();
                }
            }
        });
        builder.setNegativeButton("لا", null);
        builder.show();
    }

    /**
     * The file is checked for existence because it may have been removed since the list was built.
     * Its path is then handed to restoreDB, and both failures show the same toast.
     */
    private boolean restoreDbBackup(File backupFile) {

        if (backupFile == null || !backupFile.exists()) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!App.get().getBackupHelper().restoreDB(getActivity(), backupFile.getPath())) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The archive is first unzipped into the temp directory, so a damaged one fails before anything
     * is deleted. Existing data_*.db files in the root directory and every entry in the attachment
     * directory are then deleted before unzipping, so old files do not mix with restored ones.
     * requireNonNull throws if either directory cannot be listed.
     */
    private boolean restoreFullBackup(File backupFile) {

        // trial unzip
        if (!new ZipManager(getActivity()).unzip(backupFile.getPath(), new File(IoHelper.getTempDir(), "restore").getPath())) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        // delete db file
        for (File file : Objects.requireNonNull(IoHelper.getRootDir().listFiles())) {
            // Only names shaped data_*.db are removed, for example data_main.db; other files in
            // the root directory stay.
            if (file.getName().startsWith("data_") && file.getName().endsWith(".db")) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }

        // delete all files inside attachment dir
        for (File file : Objects.requireNonNull(IoHelper.getAttachmentDir().listFiles())) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        // unzip
        if (!new ZipManager(getActivity()).unzip(backupFile.getPath(), IoHelper.getRootDir().getPath())) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        // get the db file name
        File[] files = IoHelper.getRootDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("data_") && name.endsWith(".db");
            }
        });
        if (files == null || files.length <= 0) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!App.get().getBackupHelper().restoreDB(getActivity(), files[0].getPath())) {
            Toast.makeText(getActivity(), "حدث خطأ أثناء عملية إسترجاع البيانات!", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Deletes after confirmation and reloads; the delete result is ignored, so a file that could
     * not be removed simply stays in the reloaded list.
     */
    private void deleteBackup(final File file) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("سوف يتم حذف المرفق هل انت متأكد؟");
        builder.setNegativeButton("لا", null);
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
                loadData(); //refresh list
            }
        });
        builder.show();
    }
}
