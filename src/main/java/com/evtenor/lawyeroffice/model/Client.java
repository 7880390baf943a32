/*
 * Maps rows of the SQLite clients table onto public string fields and reads and writes them with
 * SQL. init must run first, since it creates the table and its columns, and queries against a
 * missing table fail. load fills the current object from one row, while where and search build a
 * new Client for each row. createOrUpdate picks create or update by the id, and every write stamps
 * client_updated with the app's current formatted time. The helpers at the end return id and name
 * pairs, or distinct values of a single column, across the whole table.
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

public class Client extends BaseResponse implements IDataModel {

    // transient: Gson, which reads and writes clients for the API, must skip the handle
    private transient SQLiteDatabase db;

    /**
     * Each constructor fetches the handle from getFactory(); where calls this constructor once per
     * result row.
     */
    public Client() {
        this.db = getFactory().getDB();
    }

    /**
     * Fills the four basic fields; attorney number and notes stay empty, and starred stays "0".
     */
    public Client(String id, String name, String mobile, String address) {
        this.db = getFactory().getDB();
        this.client_id = id;
        this.client_name = name;
        this.client_phone = mobile;
        this.client_address = address;
    }

    /*
    =============================================================
                            TABLE FIELDS
    ============================================================
     */

    public String client_id = "";
    public String client_name = "";
    public String client_phone = "";
    public String client_address = "";
    public String client_attorneyNo = "";
    public String client_notes = "";
    /**
     * Stored in the client_starred column; the field name differs from the column name, so load,
     * where, create and update map it by hand.
     */
    public String starred = "0";

    /*
    =============================================================
                            METHODS
    ============================================================
     */

    @Override
    public void init() {

        //region create table (if not exists)
        String sql = "CREATE TABLE IF NOT EXISTS clients (client_id TEXT PRIMARY KEY)";
        // The table is created with only its key column; every other column goes through addColumn
        // below.
        db.execSQL(sql);
        //endregion

        //region create columns (if not exists)
        addColumn("clients", "client_oldID TEXT");
        addColumn("clients", "client_name TEXT");
        addColumn("clients", "client_phone TEXT");
        addColumn("clients", "client_address TEXT");
        addColumn("clients", "client_attorneyNo TEXT");
        addColumn("clients", "client_notes TEXT");
        addColumn("clients", "client_starred TEXT");
        addColumn("clients", "client_updated TEXT");
        //endregion

    }

    @Override
    public List<Client> search(String searchKey, String filter) {

        // generateSearchQuery builds a condition from these three columns, the search key and the
        // filter, and where then runs that condition.
        String[] fields = {"client_name", "client_Phone", "client_attorneyNo"};
        String condition = generateSearchQuery(fields, searchKey, filter);
        return where(condition);
    }

    @Override
    public List<Client> where(String condition) {
        List<Client> moduleList = new ArrayList<>();
        try {
            // The condition is pasted into the SQL as it is, so callers must quote and escape any
            // values in it; a null or empty condition returns all rows.
            String where = (condition != null && !condition.equals("")) ? "WHERE " + condition : "";
            // client_id is TEXT, so rows are ordered as strings, e.g. "10" comes before "9".
            String sql = "SELECT * FROM clients " + where + " ORDER BY client_id";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // client_notes is not read here, so list results keep its empty default; only
                    // load fills notes.
                    Client client = new Client();
                    client.client_id = getValue(cursor, "client_id");
                    client.client_name = getValue(cursor, "client_name");
                    client.client_phone = getValue(cursor, "client_phone");
                    client.client_address = getValue(cursor, "client_address");
                    client.client_attorneyNo = getValue(cursor, "client_attorneyNo");
                    client.starred = getValue(cursor, "client_starred");

                    moduleList.add(client);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // On any error the method returns whatever rows were gathered before it, possibly an
            // empty list.
            e.getMessage();
        }

        return moduleList;
    }

    @Override
    public boolean load(String id) {
        try {
            // The id is bound as an argument. This overwrites this object's fields from the
            // matching row and returns true; with no such row the fields stay unchanged and it
            // returns false, as it also does on any exception.
            String sql = "SELECT * FROM clients WHERE client_id=?";
            Cursor cursor = db.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.moveToFirst()) {
                client_id = getValue(cursor, "client_id");
                client_name = getValue(cursor, "client_name");
                client_phone = getValue(cursor, "client_phone");
                client_address = getValue(cursor, "client_address");
                client_attorneyNo = getValue(cursor, "client_attorneyNo");
                client_notes = getValue(cursor, "client_notes");
                starred = getValue(cursor, "client_starred");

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
            // A null, empty or "0" id marks a new record, so a fresh id for the clients table
            // comes from the factory's createID before the insert.
            if (client_id == null || client_id.isEmpty() || client_id.trim().equals("0"))
                client_id = getFactory().createID("clients", "client_id");

            String sql = "INSERT INTO clients (client_id,client_name,client_phone,client_address,client_attorneyNo,client_notes,client_starred,client_updated)" +
                    " VALUES (?,?,?,?,?,?,?,?)";
            // Inserting an id that already exists breaks the primary key; execSQL throws, the
            // exception is caught, and create returns false.
            db.execSQL(sql, new Object[]{client_id, client_name, client_phone, client_address, client_attorneyNo, client_notes, starred, App.get().getAppHelper().getCurrentFormattedDateTime()});
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update() {
        try {
            String sql = "UPDATE clients SET " +
                    "client_name=?," +
                    "client_phone=?," +
                    "client_address=?," +
                    "client_attorneyNo=?," +
                    "client_notes=?," +
                    "client_starred=?," +
                    "client_updated=?" +
                    " WHERE client_id=?";
            // Rewrites every column except the key and refreshes client_updated. It returns true
            // even when no row has this id, which is why createOrUpdate checks exists first.
            db.execSQL(sql, new Object[]{client_name, client_phone, client_address, client_attorneyNo, client_notes, starred, App.get().getAppHelper().getCurrentFormattedDateTime(), client_id});
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean exists(){

        // This query is built as a string rather than with arguments, so sqlEscapeString quotes
        // the id, e.g. O'B becomes 'O''B'.
        String count = getFactory().execScalar("SELECT COUNT(*) FROM clients WHERE client_id = " + DatabaseUtils.sqlEscapeString(client_id));


        // An empty scalar result is treated the same as a count of zero.
        return !count.isEmpty() && !count.equals("0");
    }

    @Override
    public boolean createOrUpdate() {

        // Example: an id of "" or "0" inserts with a generated id; an id of "17" updates row 17 if
        // it exists, and otherwise inserts a new row that keeps id 17.
        if (client_id == null || client_id.trim().equals("") || client_id.trim().equals("0")) {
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
            // Returns true even when no row matched; it returns false only on an exception.
            db.execSQL("DELETE FROM clients WHERE client_id=?", new Object[]{client_id});
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    @Override
    public boolean clear() {
        try {
            // Removes every client row but keeps the table and its columns.
            db.execSQL("DELETE FROM clients");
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

    public List<lookupData> getAllClient() {
        // Builds one lookupData from each client's id and name; with no ORDER BY, the order is
        // whatever SQLite returns.
        List<lookupData> dataList = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("SELECT client_id,client_name FROM clients", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(new lookupData(getValue(cursor, "client_id"), getValue(cursor, "client_name")));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllClientName() {
        List<String> dataList = new ArrayList<String>();

        try {
            // DISTINCT collapses repeated names, so the list can be shorter than the client count;
            // the phone and attorney-number helpers below work the same way.
            Cursor cursor = db.rawQuery("SELECT DISTINCT client_name FROM clients", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "client_name"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllClientPhone() {
        List<String> dataList = new ArrayList<String>();

        try {
            Cursor cursor = db.rawQuery("SELECT DISTINCT client_phone FROM clients", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "client_phone"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllClientEntrust() {
        List<String> dataList = new ArrayList<String>();

        try {
            Cursor cursor = db.rawQuery("SELECT DISTINCT client_attorneyNo FROM clients", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "client_attorneyNo"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }
}
