package com.evtenor.lawyeroffice.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Database backups are copies named data_<name>.db; a full backup's restore looks for that name.
 */
public class BackupHelper {
    private App mApp;

    public BackupHelper(App app) {
        mApp = app;
    }

    /**
     * Copies each of the app's databases (App.APP_DB) found in dbDir into the backup folder as
     * data_<database name>.db, one copy per database.
     */
    public void backupAllDbFiles(Context context, String dbDir, boolean overwrite) {
        File[] files = new File(dbDir).listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (mApp.APP_DB.contains(name))
                backupDB(context, name, IoHelper.getBackupDir().getPath(), name.substring(0, name.length() - 3), overwrite);
        }
    }

    /**
     * Copies the database dbName into destDir as data_<backupName>.db; an empty backupName takes
     * the current time (data_yyyyMMdd_HHmmss.db). Returns the copy's path, or "" on failure.
     */
    public String backupDB(Context context, String dbName, String destDir, String backupName, boolean overwrite) {
        File source = context.getDatabasePath(dbName);
        if (!source.exists()) return "";
        if (backupName == null || backupName.isEmpty())
            backupName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String destPath = destDir + File.separator + "data_" + backupName + ".db";
        return IoHelper.copyFile(source, destPath, overwrite) ? destPath : "";
    }

    /**
     * Replaces every table of the open database with the tables of the backup at path. The copy
     * goes through SQL on the open connection, so the models' database handles stay valid. Returns
     * false, leaving the data as it was, when the file is not a readable database with tables.
     */
    public boolean restoreDB(Context context, String path) {
        // read the file's tables on its own connection first: a file that is not a database must
        // fail there, as the open connection's error handler would delete the app's database
        List<String[]> tables;
        try {
            SQLiteDatabase backup = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, corrupt -> { });
            try {
                tables = getTables(backup, "main");
            } finally {
                backup.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (tables.isEmpty()) return false;
        SQLiteDatabase db = mApp.getDataFactory().getDB();
        try {
            db.execSQL("ATTACH DATABASE ? AS bk", new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            db.beginTransaction();
            try {
                for (String[] table : getTables(db, "main"))
                    db.execSQL("DROP TABLE main.\"" + table[0] + "\"");
                for (String[] table : tables) {
                    db.execSQL(table[1]);
                    db.execSQL("INSERT INTO main.\"" + table[0] + "\" SELECT * FROM bk.\"" + table[0] + "\"");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.execSQL("DETACH DATABASE bk");
        }
    }

    // name and CREATE statement of each user table in the schema
    private List<String[]> getTables(SQLiteDatabase db, String schema) {
        List<String[]> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name, sql FROM " + schema + ".sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        while (c.moveToNext()) tables.add(new String[]{c.getString(0), c.getString(1)});
        c.close();
        return tables;
    }
}
