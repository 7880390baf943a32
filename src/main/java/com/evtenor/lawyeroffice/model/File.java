/*
 * Stores case files in the SQLite files table, each linked to a client through file_clientId, and
 * reads them back joined with that client's row. init creates the table and its columns first.
 * where and load run the same LEFT JOIN, copying both the file columns and the client columns into
 * a File and its nested Client. createOrUpdate chooses create or update by id. getItems gathers
 * the publications, lawsuits, reports and tasks that point at this file, so file_id must be set
 * first, e.g. by load.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.factory.IDataModel;
import com.dorbezo.library.lookup.lookupData;

import java.util.ArrayList;
import java.util.List;

public class File extends BaseResponse implements IDataModel {

    private SQLiteDatabase db;

    public File() {
        this.db = getFactory().getDB();
    }

    /*
    =============================================================
                            TABLE FIELDS
    ============================================================
     */

    public String file_id = "";
    public String file_name = "";
    public String file_no = "";
    public String file_clientId = "";
    /**
     * Starts as an empty Client; where and load replace it with one built from the joined client
     * columns.
     */
    public Client client = new Client();
    public String file_notes = "";
    public String file_starred = "0";

    /*
    =============================================================
                            METHODS
    ============================================================
     */

    @Override
    public void init() {

        //region create table (if not exists)
        String sql = "CREATE TABLE IF NOT EXISTS files (file_id TEXT PRIMARY KEY)";
        // Only the key column is declared here; addColumn adds the rest one by one.
        db.execSQL(sql);
        //endregion

        //region create columns (if not exists)
        addColumn("files", "file_oldID TEXT");
        addColumn("files", "file_name TEXT");
        addColumn("files", "file_no TEXT");
        addColumn("files", "file_clientId TEXT");
        addColumn("files", "file_notes TEXT");
        addColumn("files", "file_starred TEXT");
        addColumn("files", "file_updated TEXT");
        //endregion

    }

    @Override
    public List<File> search(String searchKey, String filter) {

        // client_name belongs to the joined clients table, so a search matches on the client's
        // name as well as on the file number and name; this depends on where always joining
        // clients.
        String[] fields = {"client_name", "file_no", "file_name"};
        String condition = generateSearchQuery(fields, searchKey, filter);
        return where(condition);
    }

    @Override
    public List<File> where(String condition) {
        List<File> moduleList = new ArrayList<>();
        try {
            String where = (condition != null && !condition.equals("")) ? "WHERE " + condition : "";
            // The LEFT JOIN keeps files whose file_clientId matches no client. Rows are ordered by
            // file_id descending as text, e.g. "9" comes before "10".
            String sql = "SELECT * FROM files LEFT JOIN clients ON file_clientId = client_id " + where + " ORDER BY file_id DESC";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    File file = new File();
                    file.file_id = getValue(cursor, "file_id");
                    file.file_name = getValue(cursor, "file_name");
                    file.file_no = getValue(cursor, "file_no");
                    file.file_clientId = getValue(cursor, "file_clientId");
                    file.file_notes = getValue(cursor, "file_notes");
                    file.file_starred = getValue(cursor, "file_starred");

                    // The nested Client is filled from the joined columns rather than through
                    // Client.load, so no extra query runs for each row; client notes and starred
                    // are not copied.
                    file.client = new Client();
                    file.client.client_id = getValue(cursor, "client_id");
                    file.client.client_name = getValue(cursor, "client_name");
                    file.client.client_phone = getValue(cursor, "client_phone");
                    file.client.client_address = getValue(cursor, "client_address");
                    file.client.client_attorneyNo = getValue(cursor, "client_attorneyNo");

                    moduleList.add(file);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }

        return moduleList;
    }

    @Override
    public boolean load(String id) {
        try {
            // Uses the same join as where, narrowed by a bound file_id. Returns true only when the
            // row exists; otherwise the fields stay unchanged.
            String sql = "SELECT * FROM files LEFT JOIN clients ON file_clientId = client_id WHERE file_id=?";
            Cursor cursor = db.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.moveToFirst()) {

                file_id = getValue(cursor, "file_id");
                file_name = getValue(cursor, "file_name");
                file_no = getValue(cursor, "file_no");
                file_clientId = getValue(cursor, "file_clientId");
                file_notes = getValue(cursor, "file_notes");
                file_starred = getValue(cursor, "file_starred");

                client = new Client();
                client.client_id = getValue(cursor, "client_id");
                client.client_name = getValue(cursor, "client_name");
                client.client_phone = getValue(cursor, "client_phone");
                client.client_address = getValue(cursor, "client_address");
                client.client_attorneyNo = getValue(cursor, "client_attorneyNo");

                cursor.close();
                return true;
            }
            cursor.close();

        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public boolean create() {
        try {
            // A null, empty or "0" id gets a fresh id for the files table from createID.
            if (file_id == null || file_id.isEmpty() || file_id.trim().equals("0"))
                file_id = getFactory().createID("files", "file_id");

            String sql = "INSERT INTO files (file_id,file_name,file_no,file_clientId,file_notes,file_starred,file_updated)" +
                    " VALUES (?,?,?,?,?,?,?)";
            // Only the file columns are written; file_clientId is stored as given, and changes to
            // the nested client are not saved here.
            db.execSQL(sql, new Object[]{file_id, file_name, file_no, file_clientId, file_notes, file_starred, App.get().getAppHelper().getCurrentFormattedDateTime()});
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update() {
        try {
            String sql = "UPDATE files SET " +
                    "file_name=?," +
                    "file_no=?," +
                    "file_clientId=?," +
                    "file_notes=?," +
                    "file_starred=?," +
                    "file_updated=?" +
                    " WHERE file_id=?";
            // Refreshes file_updated and, like create, writes no client columns. It returns true
            // even if no row has this file_id.
            db.execSQL(sql, new Object[]{file_name, file_no, file_clientId, file_notes, file_starred, App.get().getAppHelper().getCurrentFormattedDateTime(), file_id});
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean exists() {

        // The id is escaped into a quoted literal for the COUNT query; an empty or "0" result
        // means the file is absent.
        String count = getFactory().execScalar("SELECT COUNT(*) FROM files WHERE file_id = " + DatabaseUtils.sqlEscapeString(file_id));


        return !count.isEmpty() && !count.equals("0");
    }

    @Override
    public boolean createOrUpdate() {

        // Same rule as in Client: a blank or "0" id always inserts, while any other id updates if
        // its row exists and inserts otherwise.
        if (file_id == null || file_id.trim().equals("") || file_id.trim().equals("0")) {
            //create
            return create();
        } else {
            //update
            if (exists()) {
                return update();
            } else {
                return create();
            }
        }
    }

    @Override
    public boolean delete() {
        try {
            // Only the files row is removed; rows in other tables that hold this file_id are left
            // as they are.
            db.execSQL("DELETE FROM files WHERE file_id=?", new Object[]{file_id});
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    @Override
    public boolean clear() {
        try {
            // Empties the files table and keeps its columns.
            db.execSQL("DELETE FROM files");
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    /*
    =============================================================
                            HELPERS
    ============================================================
     */

    public List<lookupData> getAllFiles() {
        List<lookupData> dataList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("SELECT file_id,file_no,file_name FROM files", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // The label joins number and name, e.g. file_no A-3 and file_name Lease give
                    // "A-3 - Lease".
                    String name = getValue(cursor, "file_no") + " - " + getValue(cursor, "file_name");

                    dataList.add(new lookupData(getValue(cursor, "file_id"), name));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<Object> getItems() {

        List<Object> allItems = new ArrayList<>();

        // With no id there is nothing to match, so the method returns an empty list.
        if (file_id != null && !file_id.isEmpty()) {
            // The escaped id is a quoted literal, e.g. 5 becomes '5', which each model's where
            // pastes into its condition.
            String fileId = DatabaseUtils.sqlEscapeString(file_id);

            Publication publication = new Publication();
            // Results are appended by type in a fixed order (publications, lawsuits, reports, then
            // tasks), each in the order its own where returns.
            allItems.addAll(publication.where("pub_fileId=" + fileId));

            Lawsuit lawsuit = new Lawsuit();
            allItems.addAll(lawsuit.where("lawsuit_fileId=" + fileId));

            Report report = new Report();
            allItems.addAll(report.where("report_fileId=" + fileId));

            Task task = new Task();
            allItems.addAll(task.where("task_fileId=" + fileId));
        }

        return allItems;
    }
}
