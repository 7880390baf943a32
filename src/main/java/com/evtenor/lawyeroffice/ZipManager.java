/*
 * Builds and extracts zip archives and reports success as a boolean instead of throwing. zip
 * writes the given files and folders into one stream, with addDir recursing through subfolders and
 * addFile copying file bytes, and it stops at the first item that fails. unzip and unzipBuffered
 * read the entries one by one, create any missing folders, and write each file. Both skip entries
 * that isOutside finds would land outside the destination folder.
 */
package com.evtenor.lawyeroffice;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {
    /**
     * The buffer length that both extract methods use for reads, writes and stream buffering;
     * addFile uses its own 2048-byte buffer instead.
     */
    private static int BUFFER_SIZE = 6144;
    private Context mContext;

    public ZipManager(Context context) {
        mContext = context;
    }

    public boolean zip(List<File> files, String zipPath) {
        //ZipOutputStream
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)))) {

            // A file or directory that cannot be added fails the whole archive.
            for (File f : files) {
                // With "/" as the separator, a folder "docs" holding "a.txt" gives the entries
                // "docs/" and "docs/a.txt", while a top-level file "b.txt" gives "/b.txt".
                if (!(f.isDirectory() ? addDir(zos, f, "") : addFile(zos, f, ""))) return false;
            }
            zos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the destination folder if it is missing. It returns false if the archive can't be
     * opened or if any entry fails; entries already written before the failure stay on disk.
     */
    public boolean unzip(String zipPath, String destinationPath) {
        ZipInputStream zipInputStream;
        BufferedOutputStream bos;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // Make sure this folder exists
            File file = new File(destinationPath);
            if (!file.isDirectory()) file.mkdirs();
            // Open the file for reading
            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            try {
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // The separator is added only when the name lacks one, so a destination "/d"
                    // with the entry "/b.txt" gives "/d/b.txt", and with "b.txt" it gives the same
                    // path.
                    String path = destinationPath + (zipEntry.getName().startsWith(File.separator)?"":File.separator) + zipEntry.getName();
                    // Entries such as "../x" are skipped, and the next getNextEntry call moves
                    // past the skipped entry's data.
                    if (isOutside(destinationPath, new File(path))) continue;
                    if (zipEntry.isDirectory()) {
                        File temp_file = new File(path);
                        if (!temp_file.isDirectory()) temp_file.mkdirs();
                    } else {
                        // Missing parent folders are created, as an entry may come before its
                        // directory entry or have none.
                        new File(path).getParentFile().mkdirs();
                        // Replaces any existing file with the same name instead of appending to
                        // it.
                        FileOutputStream fOut = new FileOutputStream(path, false);
                        bos = new BufferedOutputStream(fOut, BUFFER_SIZE);
                        try {
                            int size;
                            while ((size = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                bos.write(buffer, 0, size);
                            }
                            // A read result of -1 marks the end of the current entry, not of the
                            // archive; closeEntry readies the stream for the next getNextEntry.
                            zipInputStream.closeEntry();
                        } finally {
                            // The output file is closed even when reading the entry throws, before
                            // the outer finally closes the archive.
                            bos.flush();
                            bos.close();
                        }
                    }
                }
            } finally {
                zipInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Extracts the same way as unzip, but it reads the archive through a BufferedInputStream and
     * first makes the destination end with a separator, so entry names are appended to it
     * directly.
     */
    public boolean unzipBuffered(String zipPath, String destinationPath) {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            if (!destinationPath.endsWith(File.separator)) {
                destinationPath = destinationPath + File.separator;
            }
            File file = new File(destinationPath);
            if (!file.isDirectory()) {
                file.mkdirs();
            }

            try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath), BUFFER_SIZE))) {
                ZipEntry ze = null;
                String path;
                File unzipFile;
                while ((ze = zin.getNextEntry()) != null) {
                    path = destinationPath + ze.getName();
                    unzipFile = new File(path);
                    if (isOutside(destinationPath, unzipFile)) continue;
                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) unzipFile.mkdirs();
                    } else {
                        // check for and create parent directories if they don't exist

                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the file

                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
                        try {
                            int size;
                            while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                fout.write(buffer, 0, size);
                            }
                            zin.closeEntry();
                        } finally {
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Entries must not resolve to a location outside the destination folder
    private static boolean isOutside(String destinationPath, File target) throws IOException {
        // Both paths are made canonical, so ".." parts and symbolic links are resolved first. With
        // the base "/data/d", "/data/d/a.txt" is inside, while "/data/dx/a.txt" fails the
        // base-plus-separator check and counts as outside. A canonicalization failure throws
        // IOException, which the callers turn into false.
        String base = new File(destinationPath).getCanonicalPath();
        String resolved = target.getCanonicalPath();
        return !resolved.equals(base) && !resolved.startsWith(base + File.separator);
    }

    /*-------------------------------保持目录结构 -------------*/
    // Zip a directory
    private boolean addDir(ZipOutputStream zos, File dirObj, String zipDir) {
        try {
            // Nested paths build on the parent's path, so "docs" becomes "docs/sub" one level
            // down; the trailing separator on the entry name marks it as a folder.
            String path = zipDir.isEmpty() ? dirObj.getName() : zipDir + File.separator + dirObj.getName();
            ZipEntry ze = new ZipEntry(path + File.separator);
            ze.setTime(dirObj.lastModified());
            ze.setSize(dirObj.length());
            zos.putNextEntry(ze);

            // Add the subdirectories and files
            for (File f : dirObj.listFiles()) {
                if (!(f.isDirectory() ? addDir(zos, f, path) : addFile(zos, f, path))) return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Zip a file
    private boolean addFile(ZipOutputStream zos, File file, String zipDir) {
        try {
            byte[] data = new byte[2048];

            // Read the file
            FileInputStream fi = new FileInputStream(file);
            try (BufferedInputStream bis = new BufferedInputStream(fi, 2048)) {

                // With an empty zipDir the name starts with a separator, such as "/b.txt"; inside
                // "docs" the name is "docs/b.txt".
                ZipEntry entry = new ZipEntry(zipDir + File.separator + file.getName());
                entry.setTime(file.lastModified());
                entry.setSize(file.length());
                // putNextEntry closes any entry that is still open, so the previous file's entry
                // needs no explicit closeEntry.
                zos.putNextEntry(entry);

                // And write out the file
                int count;
                while ((count = bis.read(data)) != -1) {
                    zos.write(data, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
