package com.evtenor.lawyeroffice.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.DataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and file copies. Everything lives in the app's own external files folder,
 * which needs no storage permission: attachments/ and backups/ sit directly under it, so a full
 * backup (the database copy plus attachments/) unzips back into the root.
 */
public class IoHelper {

    public static File getRootDir() {
        return App.get().getExternalFilesDir(null);
    }

    /**
     * The folder where Context.openOrCreateDatabase keeps DataFactory.DB_NAME and the old
     * versions' databases.
     */
    public static File getDataDir() {
        return App.get().getDatabasePath(DataFactory.DB_NAME).getParentFile();
    }

    public static File getAttachmentDir() {
        return getDir(new File(getRootDir(), "attachments"));
    }

    public static File getBackupDir() {
        return getDir(new File(getRootDir(), "backups"));
    }

    public static File getTempDir() {
        return getDir(App.get().getExternalCacheDir());
    }

    private static File getDir(File dir) {
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    /**
     * A file Uri gives its own path. A content Uri (gallery, document picker) has no usable path,
     * so its data is copied into the temp folder under its display name and that copy's path is
     * returned. "" when the copy fails.
     */
    public static String getRealFilePathFromURI(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        try {
            ContentResolver resolver = context.getContentResolver();
            String name = null;
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) name = cursor.getString(0);
                cursor.close();
            }
            if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
            File dest = new File(getTempDir(), new File(name).getName());
            InputStream in = resolver.openInputStream(uri);
            copyStream(in, new FileOutputStream(dest));
            return dest.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies source to destPath. An existing destination is replaced only when overwrite is true;
     * otherwise nothing is copied and false is returned.
     */
    public static boolean copyFile(File source, String destPath, boolean overwrite) {
        try {
            File dest = new File(destPath);
            if (dest.exists() && !overwrite) return false;
            copyStream(new FileInputStream(source), new FileOutputStream(dest, false));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
