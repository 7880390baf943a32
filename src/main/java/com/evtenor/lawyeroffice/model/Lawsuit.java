/*
 * Stores one lawsuit as a row of the lawsuits table, with its client read through a join on
 * clients and its dated entries kept as LawsuitEvent rows in lawsuit_events. Every instance takes
 * the shared database from the factory helper inherited from IDataModel, and init must have run so
 * the table and its columns exist before any query. Reads copy each column into the public string
 * fields. create and update write those fields back, then saveDetails makes lawsuit_events match
 * the events list, and lawsuit_feesPaid is recomputed from the fee events. Each method catches its
 * own exceptions and reports failure as false or a short or empty list.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class Lawsuit implements IDataModel {

    /**
     * Taken once per instance in the constructor; every query of this object runs on it.
     */
    private SQLiteDatabase db;

    public Lawsuit() {
        this.db = getFactory().getDB();
    }

    /**
     * Sets only the id, number, subject and court; the other fields keep their defaults, so saving
     * this object writes empty strings and an empty events list.
     */
    public Lawsuit(String ID, String lawsuitNo, String subject, String court) {
        this.db = getFactory().getDB();
        this._ID = ID;
        this._lawsuitNo = lawsuitNo;
        this._subject = subject;
        this._court = court;
    }

    @Override
    public void init() {
        // The table is created with only its key, and each remaining column is added by its own
        // addColumn call; IF NOT EXISTS leaves an existing table untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS lawsuits (lawsuit_id TEXT PRIMARY KEY)");

        addColumn("lawsuits", "lawsuit_oldID TEXT");
        addColumn("lawsuits", "lawsuit_fileId TEXT");
        addColumn("lawsuits", "lawsuit_no TEXT");
        addColumn("lawsuits", "lawsuit_type TEXT");
        addColumn("lawsuits", "lawsuit_subject TEXT");
        addColumn("lawsuits", "lawsuit_court TEXT");
        addColumn("lawsuits", "lawsuit_department TEXT");
        addColumn("lawsuits", "lawsuit_clientId TEXT");
        addColumn("lawsuits", "lawsuit_clientDesc TEXT");
        addColumn("lawsuits", "lawsuit_opponentName TEXT");
        addColumn("lawsuits", "lawsuit_opponentDesc TEXT");
        addColumn("lawsuits", "lawsuit_nextHearing TEXT");
        addColumn("lawsuits", "lawsuit_eventID TEXT");
        addColumn("lawsuits", "lawsuit_fees TEXT");
        addColumn("lawsuits", "lawsuit_feesPaid TEXT");
        addColumn("lawsuits", "lawsuit_notes TEXT");
        addColumn("lawsuits", "lawsuit_starred TEXT");
        addColumn("lawsuits", "lawsuit_archived TEXT");
        addColumn("lawsuits", "lawsuit_updated TEXT");
    }

    @Override
    public List<Lawsuit> search(String filter, String archived) {
        List<Lawsuit> list = new ArrayList<>();
        // client_name is a clients column, so searching it works only because where joins clients
        // into every row it reads.
        String[] cols = new String[]{ "lawsuit_no", "client_name", "lawsuit_opponentName" };
        String query = generateSearchQuery(cols, filter, archived);
        list = where(query);
        return list;
    }

    @Override
    public List<Lawsuit> where(String where) {
        List<Lawsuit> list = new ArrayList<>();
        try {
            // A null or empty condition adds no WHERE clause and so returns every lawsuit.
            if (where != null && !where.equals("")) {
                where = "WHERE " + where;
            } else {
                where = "";
            }
            // LEFT JOIN keeps lawsuits whose client id matches no client, and their client_
            // columns then read as NULL. Lawsuit and client columns carry distinct prefixes, so
            // reading by name is unambiguous. lawsuit_id is TEXT, so DESC compares strings: '9'
            // sorts before '10'.
            Cursor cursor = db.rawQuery("SELECT lawsuits.*,clients.* FROM lawsuits LEFT JOIN clients ON lawsuits.lawsuit_clientId = clients.client_id " + where + " ORDER BY lawsuit_id DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Lawsuit item = new Lawsuit();
                    item._ID = getValue(cursor, "lawsuit_id");
                    item._fileId = getValue(cursor, "lawsuit_fileId");
                    item._lawsuitNo = getValue(cursor, "lawsuit_no");
                    item._type = getValue(cursor, "lawsuit_type");
                    item._subject = getValue(cursor, "lawsuit_subject");
                    item._clientID = getValue(cursor, "lawsuit_clientId");
                    item._clientDesc = getValue(cursor, "lawsuit_clientDesc");
                    item._opponentName = getValue(cursor, "lawsuit_opponentName");
                    item._opponentDesc = getValue(cursor, "lawsuit_opponentDesc");
                    item._court = getValue(cursor, "lawsuit_court");
                    item._department = getValue(cursor, "lawsuit_department");
                    item._nextHearingDate = getValue(cursor, "lawsuit_nextHearing");
                    item.feesPaid = getValue(cursor, "lawsuit_feesPaid");
                    item._notes = getValue(cursor, "lawsuit_notes");
                    item._eventID = getValue(cursor, "lawsuit_eventID");
                    item.starred = getValue(cursor, "lawsuit_starred");
                    item.archived = getValue(cursor, "lawsuit_archived");
                    // Each row gets its own Client filled from the joined columns; events are not
                    // read here, only load fills them.
                    item.client = new Client();
                    item.client.client_id = getValue(cursor, "client_id");
                    item.client.client_name = getValue(cursor, "client_name");
                    item.client.client_phone = getValue(cursor, "client_phone");
                    item.client.client_address = getValue(cursor, "client_address");
                    item.client.client_attorneyNo = getValue(cursor, "client_attorneyNo");
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean load(String ID) {
        try {
            // Same join as where, narrowed to one bound id. When no row matches, the fields keep
            // their previous values and false is returned.
            Cursor cursor = db.rawQuery("SELECT lawsuits.*,clients.* FROM lawsuits LEFT JOIN clients ON lawsuits.lawsuit_clientId = clients.client_ID WHERE lawsuit_id=?", new String[]{ ID });
            if (cursor != null && cursor.moveToFirst()) {
                _ID = getValue(cursor, "lawsuit_id");
                _fileId = getValue(cursor, "lawsuit_fileId");
                _lawsuitNo = getValue(cursor, "lawsuit_no");
                _type = getValue(cursor, "lawsuit_type");
                _subject = getValue(cursor, "lawsuit_subject");
                _clientID = getValue(cursor, "lawsuit_clientId");
                _clientDesc = getValue(cursor, "lawsuit_clientDesc");
                _opponentName = getValue(cursor, "lawsuit_opponentName");
                _opponentDesc = getValue(cursor, "lawsuit_opponentDesc");
                _court = getValue(cursor, "lawsuit_court");
                _department = getValue(cursor, "lawsuit_department");
                _nextHearingDate = getValue(cursor, "lawsuit_nextHearing");
                feesPaid = getValue(cursor, "lawsuit_feesPaid");
                _notes = getValue(cursor, "lawsuit_notes");
                _eventID = getValue(cursor, "lawsuit_eventID");
                starred = getValue(cursor, "lawsuit_starred");
                archived = getValue(cursor, "lawsuit_archived");
                client = new Client();
                client.client_id = getValue(cursor, "client_id");
                client.client_name = getValue(cursor, "client_name");
                client.client_phone = getValue(cursor, "client_phone");
                client.client_address = getValue(cursor, "client_address");
                client.client_attorneyNo = getValue(cursor, "client_attorneyNo");
                // Events come from a second query, so a later save starts from the stored list and
                // edits to events go through this list.
                events = new LawsuitEvent().search(_ID, "");
                cursor.close();
                return true;
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Saves all events of this lawsuit and removes the stored events that are no longer in the list
    private void saveDetails() {
        // args starts with the lawsuit id for the first placeholder, then gets one event id for
        // each '?' added to in, so the counts always match.
        String in = "";
        List<Object> args = new ArrayList<>();
        args.add(_ID);
        for(LawsuitEvent item : events) {
            // The lawsuit id is set before saving so the row belongs here, and the event id is
            // read only after createOrUpdate because create assigns one to a new event.
            item.lsevent_lawsuitId = _ID;
            item.createOrUpdate();
            in += "?,";
            args.add(item.lsevent_id);
        }
        String filter = "";
        if(!in.isEmpty()) {
            // substring drops the trailing comma: events with ids 5 and 7 give NOT IN (?,?) with
            // args [_ID, 5, 7].
            filter = "AND lsevent_id NOT IN (" + in.substring(0, in.length()-1) + ")";
        }
        // With an empty events list no filter is added, so every stored event of this lawsuit is
        // deleted.
        String query = "DELETE FROM lawsuit_events WHERE lsevent_lawsuitId=? " + filter;
        db.execSQL(query, args.toArray());
    }

    @Override
    public boolean create() {
        boolean sucess = false;
        try {
            // A new id comes from the factory only when none is set; a given id is inserted as is.
            if (_ID == null || _ID.isEmpty()) {
                _ID = getFactory().createID("lawsuits", "lawsuit_id");
            }
            String query = "INSERT INTO lawsuits (lawsuit_id,lawsuit_fileId,lawsuit_no,lawsuit_type,lawsuit_subject,lawsuit_court,lawsuit_department,lawsuit_clientId,lawsuit_clientDesc,lawsuit_opponentName,lawsuit_opponentDesc,lawsuit_nextHearing,lawsuit_feesPaid,lawsuit_notes,lawsuit_starred,lawsuit_archived,lawsuit_eventID,lawsuit_updated)" +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // lawsuit_updated gets the app's current formatted date and time, not a field value.
            db.execSQL(query, new Object[]{
                    _ID,
                    _fileId,
                    _lawsuitNo,
                    _type,
                    _subject,
                    _court,
                    _department,
                    _clientID,
                    _clientDesc,
                    _opponentName,
                    _opponentDesc,
                    _nextHearingDate,
                    feesPaid,
                    _notes,
                    starred,
                    archived,
                    _eventID,
                    App.get().getAppHelper().getCurrentFormattedDateTime()
            });
            // Runs after the insert so the events are saved under the final _ID.
            saveDetails();
            // feesPaid becomes the sum of param1 over this lawsuit's 'fees' events, cast to float:
            // '100' and '50.5' give 150.5. With no fee events SUM yields NULL.
            db.execSQL("UPDATE lawsuits SET lawsuit_feesPaid=(SELECT SUM( CAST(lsevent_param1 AS float) ) FROM lawsuit_events WHERE lsevent_type='fees' AND lsevent_lawsuitId=?) WHERE lawsuit_id=?", new Object[]{ _ID, _ID });
            sucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sucess;
    }

    @Override
    public boolean update() {
        boolean sucess = false;
        try {
            // lawsuit_feesPaid is not in this list; after an update it is set only by the
            // recomputation below.
            String query = "UPDATE lawsuits SET " +
                    "lawsuit_fileId=?," +
                    "lawsuit_no=?," +
                    "lawsuit_type=?," +
                    "lawsuit_subject=?," +
                    "lawsuit_court=?,"+
                    "lawsuit_department=?,"+
                    "lawsuit_clientId=?,"+
                    "lawsuit_clientDesc=?," +
                    "lawsuit_opponentName=?," +
                    "lawsuit_opponentDesc=?," +
                    "lawsuit_nextHearing=?," +
                    "lawsuit_notes=?," +
                    "lawsuit_starred=?," +
                    "lawsuit_archived=?," +
                    "lawsuit_eventID=?," +
                    "lawsuit_updated=? " +
                    "WHERE lawsuit_id=?";
            db.execSQL(query, new Object[]{
                    _fileId,
                    _lawsuitNo,
                    _type,
                    _subject,
                    _court,
                    _department,
                    _clientID,
                    _clientDesc,
                    _opponentName,
                    _opponentDesc,
                    _nextHearingDate,
                    _notes,
                    starred,
                    archived,
                    _eventID,
                    App.get().getAppHelper().getCurrentFormattedDateTime(),
                    _ID
            });
            saveDetails();
            db.execSQL("UPDATE lawsuits SET lawsuit_feesPaid=(SELECT SUM( CAST(lsevent_param1 AS float) ) FROM lawsuit_events WHERE lsevent_type='fees' AND lsevent_lawsuitId=?) WHERE lawsuit_id=?", new Object[]{ _ID, _ID });
            sucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sucess;
    }

    @Override
    public boolean exists() {
        boolean exists = false;
        String query = "SELECT COUNT(*) FROM lawsuits WHERE " +
                "lawsuit_id = ?";
        try {
            // String.valueOf turns a null id into the text 'null' rather than passing null.
            long count = DatabaseUtils.longForQuery(db, query, new String[]{ String.valueOf(_ID) });
            if (count != 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    @Override
    public boolean createOrUpdate() {
        boolean success = false;
        // A null, blank or '0' id means the object was never saved, so it is inserted. Otherwise
        // the stored row decides, and an id not yet in the table is inserted under that id.
        if(_ID == null || _ID.trim().equals("") || _ID.trim().equals("0")) {
            success = create();
        } else {
            if (exists()) {
                success = update();
            } else {
                success = create();
            }
        }
        return success;
    }

    @Override
    public boolean delete() {
        boolean sucess = false;
        try {
            String query = "DELETE FROM lawsuits WHERE lawsuit_id=?";
            // The lawsuit's events are removed with it, matched by lsevent_lawsuitId; exceptions
            // are swallowed and give false.
            db.execSQL(query, new Object[]{ _ID });
            query = "DELETE FROM lawsuit_events WHERE lsevent_lawsuitId=?";
            db.execSQL(query, new Object[]{ _ID });
            sucess = true;
        } catch (Exception e) {
        }
        return sucess;
    }

    @Override
    public boolean clear() {
        boolean sucess = false;
        try {
            // Empties both tables, including the events of every lawsuit.
            db.execSQL("DELETE FROM lawsuits");
            db.execSQL("DELETE FROM lawsuit_events");
            sucess = true;
        } catch (Exception e) {
        }
        return sucess;
    }

    /**
     * getAllCourt, getAllType and getAllSubject each list the distinct stored values of one
     * column, in no set order; on a failure the values read before it are returned.
     */
    public List<String> getAllCourt() {
        List<String> list = new ArrayList<>();
        try {
            // DISTINCT gives each value once, and NULL or empty values take an entry like any
            // other.
            String query = "SELECT DISTINCT lawsuit_court FROM lawsuits";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(getValue(cursor, "lawsuit_court"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    public List<String> getAllType() {
        List<String> list = new ArrayList<>();
        try {
            String query = "SELECT DISTINCT lawsuit_type FROM lawsuits";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(getValue(cursor, "lawsuit_type"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    public List<String> getAllSubject() {
        List<String> list = new ArrayList<>();
        try {
            String query = "SELECT DISTINCT lawsuit_subject FROM lawsuits";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(getValue(cursor, "lawsuit_subject"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    /**
     * Fields default to empty strings, so unset values are stored as '' rather than NULL; an empty
     * _ID makes createOrUpdate insert.
     */
    public String _ID = "";
    public String _fileId = "";
    public String _lawsuitNo = "";
    public String _type = "";
    public String _subject = "";
    public String _clientID = "";
    public Client client = new Client();
    public String _clientDesc = "";
    public String _opponentName = "";
    public String _opponentDesc = "";
    public String _court = "";
    public String _department = "";
    public String _nextHearingDate = "";
    public String _notes = "";
    public String _eventID = "";
    /**
     * Written only by create's insert, and then overwritten by the fee sum; update never writes it
     * from this field.
     */
    public String feesPaid = "";
    /**
     * starred and archived default to '0'; search passes its archived argument on to the query
     * helper.
     */
    public String starred = "0";
    public String archived = "0";
    /**
     * Starts empty and is filled only by load, so saving an object whose events were never loaded
     * deletes all stored events of that lawsuit.
     */
    public List<LawsuitEvent> events = new ArrayList<>();
}
