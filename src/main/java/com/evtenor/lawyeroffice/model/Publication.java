/*
 * Maps rows of the SQLite publications table to objects, each joined to the matching row of the
 * clients table. init creates the table and its columns and must run before the other queries.
 * where and search build new objects from query results, and load fills the current object from
 * one row. create, update, createOrUpdate and delete write this object's fields back, and
 * pub_updated is stamped on every create and update. All stored values are text, including ids and
 * the starred and archived flags.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance acts both as one row's data and as the entry point for queries. where returns
 * fresh instances, while load overwrites this one.
 */
public class Publication implements IDataModel {
    /**
     * Taken from getFactory() when the object is built, so every new Publication asks for the
     * handle again, including each one built inside where's loop.
     */
    private SQLiteDatabase db = getFactory().getDB();

    /**
     * Every column is kept as a String, so ids and the "0"/"1" style flags are compared as text,
     * never as numbers.
     */
    public String pub_id;
    public String pub_fileId;
    public String pub_no;
    public String pub_clientId;
    /**
     * Filled only by where and load from the joined client columns. create and update store only
     * pub_clientId, so edits made to this Client are not saved by this class.
     */
    public Client client;
    public String pub_court;
    public String pub_department;
    public String pub_bailiff;
    public String pub_date;
    public String pub_hearingDate;
    public String pub_notes;
    public String pub_starred;
    public String pub_archived;
    public String pub_eventId;

    public Publication() {
        // Text fields start as "", the two flags as "0", and client as an empty Client, so a new
        // object holds no nulls.
        pub_id = "";
        pub_fileId = "";
        pub_no = "";
        pub_clientId = "";
        client = new Client();
        pub_court = "";
        pub_department = "";
        pub_bailiff = "";
        pub_date = "";
        pub_hearingDate = "";
        pub_notes = "";
        pub_starred = "0";
        pub_archived = "0";
        pub_eventId = "";
    }

    @Override
    public void init() {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so every column other than
        // the key goes through addColumn rather than this statement.
        db.execSQL("CREATE TABLE IF NOT EXISTS publications (pub_id TEXT PRIMARY KEY)");
        addColumn("publications", "pub_oldID TEXT");
        addColumn("publications", "pub_fileId TEXT");
        addColumn("publications", "pub_no TEXT");
        addColumn("publications", "pub_clientId TEXT");
        addColumn("publications", "pub_court TEXT");
        addColumn("publications", "pub_department TEXT");
        addColumn("publications", "pub_bailiff TEXT");
        addColumn("publications", "pub_date TEXT");
        addColumn("publications", "pub_hearingDate TEXT");
        addColumn("publications", "pub_notes TEXT");
        addColumn("publications", "pub_starred TEXT");
        addColumn("publications", "pub_archived TEXT");
        addColumn("publications", "pub_eventId TEXT");
        // pub_updated has no field and is written only by create and update, with the current
        // formatted time.
        addColumn("publications", "pub_updated TEXT");
    }

    @Override
    public List<Publication> search(String keyword, String filter) {
        // client_name belongs to the clients table and can only be matched because where joins
        // clients into the query.
        String[] columns = {"pub_no", "client_name", "pub_bailiff"};
        String query = generateSearchQuery(columns, keyword, filter);
        return where(query);
    }

    @Override
    public List<Publication> where(String query) {
        List<Publication> items = new ArrayList<>();
        try {
            // A null or empty condition drops the WHERE clause and returns every publication.
            // Otherwise the caller's text is inserted unchanged, so it must be a valid SQL
            // condition over either table.
            query = (query == null || query.equals("")) ? "" : "WHERE " + query;
            // pub_id is TEXT, so DESC ordering is by text: "9" comes before "10". The LEFT JOIN
            // keeps publications that have no matching client.
            Cursor cursor = db.rawQuery("SELECT publications.*,clients.* FROM publications LEFT JOIN clients ON publications.pub_clientId = clients.client_id " + query + " ORDER BY " + "pub_id" + " DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Publication item = new Publication();

                    item.pub_id = getValue(cursor, "pub_id");
                    item.pub_fileId = getValue(cursor, "pub_fileId");
                    item.pub_no = getValue(cursor, "pub_no");
                    item.pub_clientId = getValue(cursor, "pub_clientId");
                    item.pub_court = getValue(cursor, "pub_court");
                    item.pub_department = getValue(cursor, "pub_department");
                    item.pub_bailiff = getValue(cursor, "pub_bailiff");
                    item.pub_date = getValue(cursor, "pub_date");
                    item.pub_hearingDate = getValue(cursor, "pub_hearingDate");
                    item.pub_notes = getValue(cursor, "pub_notes");
                    item.pub_starred = getValue(cursor, "pub_starred");
                    item.pub_archived = getValue(cursor, "pub_archived");
                    item.pub_eventId = getValue(cursor, "pub_eventId");

                    // A new Client is made for each row so items never share one client object.
                    item.client = new Client();
                    item.client.client_id = getValue(cursor, "client_id");
                    item.client.client_name = getValue(cursor, "client_name");
                    item.client.client_phone = getValue(cursor, "client_phone");
                    item.client.client_address = getValue(cursor, "client_address");
                    item.client.client_attorneyNo = getValue(cursor, "client_attorneyNo");
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception ends the read, and the items added up to then are returned; a failed
            // query gives an empty list.
            e.getMessage();
        }
        return items;
    }

    @Override
    public boolean load(String id) {
        try {
            // A null id becomes the text "null" via String.valueOf. When no row matches, the
            // fields keep their previous values and false is returned.
            Cursor cursor = db.rawQuery("SELECT publications.*,clients.* FROM publications LEFT JOIN clients ON publications.pub_clientId = client_id WHERE pub_id=?", new String[]{String.valueOf(id)});
            // On a match every field is overwritten and client is replaced by a new object, so no
            // value from before the load remains.
            if (cursor != null && cursor.moveToFirst()) {
                this.pub_id = getValue(cursor, "pub_id");
                this.pub_fileId = getValue(cursor, "pub_fileId");
                this.pub_no = getValue(cursor, "pub_no");
                this.pub_clientId = getValue(cursor, "pub_clientId");
                this.pub_court = getValue(cursor, "pub_court");
                this.pub_department = getValue(cursor, "pub_department");
                this.pub_bailiff = getValue(cursor, "pub_bailiff");
                this.pub_date = getValue(cursor, "pub_date");
                this.pub_hearingDate = getValue(cursor, "pub_hearingDate");
                this.pub_notes = getValue(cursor, "pub_notes");
                this.pub_starred = getValue(cursor, "pub_starred");
                this.pub_archived = getValue(cursor, "pub_archived");
                this.pub_eventId = getValue(cursor, "pub_eventId");

                this.client = new Client();
                this.client.client_id = getValue(cursor, "client_id");
                this.client.client_name = getValue(cursor, "client_name");
                this.client.client_phone = getValue(cursor, "client_phone");
                this.client.client_address = getValue(cursor, "client_address");
                this.client.client_attorneyNo = getValue(cursor, "client_attorneyNo");
                // The cursor is closed before the early return, because the close below runs only
                // on the no-match path.
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean create() {
        try {
            // A null, blank or "0" id (" 0 " trims to "0") is replaced by a new id before the
            // insert. The new id stays on the object even if the insert then fails.
            if (this.pub_id == null || this.pub_id.trim().equals("") || this.pub_id.trim().equals("0"))
                this.pub_id = getFactory().createID("publications", "pub_id");
            // Values are bound as arguments so text with quotes is stored as-is
            String query = "INSERT INTO publications (pub_id,pub_fileId,pub_no,pub_clientId,pub_court,pub_department,pub_bailiff,pub_date,pub_hearingDate,pub_notes,pub_starred,pub_archived,pub_eventId,pub_updated) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Values are bound in the same order as the column list, with the current formatted
            // time last for pub_updated. If pub_id already exists, the primary key makes execSQL
            // throw and create returns false.
            db.execSQL(query, new Object[]{
                    pub_id,
                    pub_fileId,
                    pub_no,
                    pub_clientId,
                    pub_court,
                    pub_department,
                    pub_bailiff,
                    pub_date,
                    pub_hearingDate,
                    pub_notes,
                    pub_starred,
                    pub_archived,
                    pub_eventId,
                    App.get().getAppHelper().getCurrentFormattedDateTime()
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean update() {
        try {
            // The twelve data fields and pub_updated are bound first, and pub_id comes last for
            // the WHERE clause; the array below must keep this order.
            String query = "UPDATE publications SET pub_fileId=?"
                    + ",pub_no=?"
                    + ",pub_clientId=?"
                    + ",pub_court=?"
                    + ",pub_department=?"
                    + ",pub_bailiff=?"
                    + ",pub_date=?"
                    + ",pub_hearingDate=?"
                    + ",pub_notes=?"
                    + ",pub_starred=?"
                    + ",pub_archived=?"
                    + ",pub_eventId=?"
                    + ",pub_updated=?"
                    + " WHERE pub_id=?";
            db.execSQL(query, new Object[]{
                    pub_fileId,
                    pub_no,
                    pub_clientId,
                    pub_court,
                    pub_department,
                    pub_bailiff,
                    pub_date,
                    pub_hearingDate,
                    pub_notes,
                    pub_starred,
                    pub_archived,
                    pub_eventId,
                    App.get().getAppHelper().getCurrentFormattedDateTime(),
                    pub_id
            });
            // Returns true even when no row has this pub_id, since execSQL reports no row count.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean exists() {
        // sqlEscapeString quotes the id and escapes its quotes. A null id becomes the text null,
        // wrapped in quotes.
        String count = getFactory().execScalar("SELECT COUNT(*) FROM publications WHERE pub_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(this.pub_id)));
        // An empty result or "0" counts as absent; any other count means the row exists.
        return (!count.isEmpty() && !count.equals("0"));
    }

    @Override
    public boolean createOrUpdate() {
        // For example, "0" or "" goes straight to create and gets a new id. "12" is updated if
        // that row exists; otherwise create inserts it keeping "12", since create only replaces
        // blank or "0" ids.
        if (this.pub_id != null && !this.pub_id.trim().equals("") && !this.pub_id.trim().equals("0")) {
            return (this.exists() ? this.update() : this.create());
        } else
            return this.create();
    }

    @Override
    public boolean delete() {
        try {
            // Returns true whether or not a row matched; only an exception gives false.
            db.execSQL("DELETE FROM publications WHERE pub_id=?", new Object[]{String.valueOf(pub_id)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public List<String> getAllPublicationNo() {
        List<String> items = new ArrayList<>();
        try {
            // DISTINCT removes repeated numbers, and with no ORDER BY the order of the list is not
            // defined by the query.
            Cursor cursor = db.rawQuery("SELECT DISTINCT pub_no FROM publications", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    items.add(getValue(cursor, "pub_no"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // On an exception, the numbers read before it are returned, which is an empty list if
            // the query itself failed.
            e.getMessage();
        }
        return items;
    }
}
