/*
 * Stores one entry of a lawsuit in the lawsuit_events table, linked to its lawsuit through
 * lsevent_lawsuitId. Each row has a date, a type and four generic text parameters whose meaning
 * depends on the type; Lawsuit sums param1 of events typed 'fees'. Lawsuit.load reads all of a
 * lawsuit's events through search, and Lawsuit.saveDetails saves each one with createOrUpdate
 * after setting its lawsuit id. As in Lawsuit, init must run before queries, and each method
 * catches its own exceptions.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class LawsuitEvent implements IDataModel {

    /**
     * Taken from the factory in each constructor and used by every query of this object.
     */
    private SQLiteDatabase db;

    public LawsuitEvent() {
        this.db = getFactory().getDB();
    }

    /**
     * Starts a new event of the given type with an empty id, so saving it creates a row under a
     * generated id.
     */
    public LawsuitEvent(String eventType) {
        this.db = getFactory().getDB();
        this.lsevent_type = eventType;
    }

    /**
     * Same, also setting the date text, which is stored as given.
     */
    public LawsuitEvent(String eventType, String eventDate) {
        this.db = getFactory().getDB();
        this.lsevent_type = eventType;
        this.lsevent_date = eventDate;
    }

    @Override
    public void init() {
        // Only the key is created here; each other column is added by its own addColumn call.
        db.execSQL("CREATE TABLE IF NOT EXISTS lawsuit_events (lsevent_id TEXT PRIMARY KEY)");

        addColumn("lawsuit_events","lsevent_oldID TEXT");
        addColumn("lawsuit_events","lsevent_lawsuitId TEXT");
        addColumn("lawsuit_events","lsevent_date TEXT");
        addColumn("lawsuit_events","lsevent_type TEXT");
        addColumn("lawsuit_events","lsevent_param1 TEXT");
        addColumn("lawsuit_events","lsevent_param2 TEXT");
        addColumn("lawsuit_events","lsevent_param3 TEXT");
        addColumn("lawsuit_events","lsevent_param4 TEXT");
        addColumn("lawsuit_events","lsevent_notes TEXT");
        addColumn("lawsuit_events","lsevent_updated TEXT");
    }

    @Override
    public List<LawsuitEvent> search(String lawsuitID, String filter) {
        List<LawsuitEvent> list = new ArrayList<>();
        try {
            // Rows are matched on lsevent_lawsuitId, bound as a parameter; with no ORDER BY, the
            // list comes in whatever order SQLite returns.
            String where = "lsevent_lawsuitId=?";
            Cursor cursor = db.rawQuery("SELECT * FROM lawsuit_events WHERE " + where, new String[]{ lawsuitID });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LawsuitEvent item = new LawsuitEvent();
                    item.lsevent_id = getValue(cursor, "lsevent_id");
                    item.lsevent_lawsuitId = getValue(cursor, "lsevent_lawsuitId");
                    item.lsevent_date = getValue(cursor, "lsevent_date");
                    item.lsevent_type = getValue(cursor, "lsevent_type");
                    item.lsevent_param1 = getValue(cursor, "lsevent_param1");
                    item.lsevent_param2 = getValue(cursor, "lsevent_param2");
                    item.lsevent_param3 = getValue(cursor, "lsevent_param3");
                    item.lsevent_param4 = getValue(cursor, "lsevent_param4");
                    item.lsevent_notes = getValue(cursor, "lsevent_notes");
                    item.lsevent_updated = getValue(cursor, "lsevent_updated");
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        // Events added before a failure are still returned.
        return list;
    }

    @Override
    public boolean load(String ID) {
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM lawsuit_events WHERE lsevent_id=?", new String[]{ ID });
            // When no row matches, the fields keep their previous values and false is returned.
            if (cursor != null && cursor.moveToFirst()) {
                lsevent_id = getValue(cursor, "lsevent_id");
                lsevent_lawsuitId = getValue(cursor, "lsevent_lawsuitId");
                lsevent_date = getValue(cursor, "lsevent_date");
                lsevent_type = getValue(cursor, "lsevent_type");
                lsevent_param1 = getValue(cursor, "lsevent_param1");
                lsevent_param2 = getValue(cursor, "lsevent_param2");
                lsevent_param3 = getValue(cursor, "lsevent_param3");
                lsevent_param4 = getValue(cursor, "lsevent_param4");
                lsevent_notes = getValue(cursor, "lsevent_notes");
                lsevent_updated = getValue(cursor, "lsevent_updated");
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
        boolean sucess = false;
        try {
            // A null, blank or '0' id counts as unset and is replaced by a new id from the
            // factory; any other id is inserted as given.
            if (lsevent_id == null || lsevent_id.trim().equals("") || lsevent_id.trim().equals("0")) {
                lsevent_id = getFactory().createID("lawsuit_events", "lsevent_id");
            }
            String query = "INSERT INTO lawsuit_events (" +
                    "lsevent_id," +
                    "lsevent_lawsuitId," +
                    "lsevent_date," +
                    "lsevent_type," +
                    "lsevent_param1," +
                    "lsevent_param2," +
                    "lsevent_param3," +
                    "lsevent_param4," +
                    "lsevent_notes," +
                    "lsevent_updated" +
                    ") VALUES(?,?,?,?,?,?,?,?,?,?)";
            // lsevent_updated is set to the app's current formatted date and time, not from the
            // field.
            db.execSQL(query, new Object[]{
                    lsevent_id,
                    lsevent_lawsuitId,
                    lsevent_date,
                    lsevent_type,
                    lsevent_param1,
                    lsevent_param2,
                    lsevent_param3,
                    lsevent_param4,
                    lsevent_notes,
                    App.get().getAppHelper().getCurrentFormattedDateTime()
            });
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
            // Every column but the key is overwritten, so fields left at '' replace stored values
            // with empty strings.
            String query = "UPDATE lawsuit_events SET " +
                    "lsevent_lawsuitId=?," +
                    "lsevent_date=?," +
                    "lsevent_type=?," +
                    "lsevent_param1=?," +
                    "lsevent_param2=?," +
                    "lsevent_param3=?," +
                    "lsevent_param4=?," +
                    "lsevent_notes=?," +
                    "lsevent_updated=? " +
                    "WHERE lsevent_id=?";
            db.execSQL(query, new Object[]{
                    lsevent_lawsuitId,
                    lsevent_date,
                    lsevent_type,
                    lsevent_param1,
                    lsevent_param2,
                    lsevent_param3,
                    lsevent_param4,
                    lsevent_notes,
                    App.get().getAppHelper().getCurrentFormattedDateTime(),
                    lsevent_id
            });
            sucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sucess;
    }

    @Override
    public boolean exists() {
        boolean exists = false;
        String query = "SELECT COUNT(*) FROM lawsuit_events WHERE " +
                "lsevent_id = ?";
        try {
            // String.valueOf turns a null id into the text 'null'.
            long count = DatabaseUtils.longForQuery(db, query, new String[]{ String.valueOf(lsevent_id) });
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
        // Same rule as create for an unset id; an id that is set but not stored is inserted under
        // that id.
        if(lsevent_id == null || lsevent_id.trim().equals("") || lsevent_id.trim().equals("0")) {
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
            // Removes only this row; exceptions are swallowed and give false.
            String query = "DELETE FROM lawsuit_events WHERE lsevent_id=?";
            db.execSQL(query, new Object[]{ lsevent_id });
            sucess = true;
        } catch (Exception e) {
        }
        return sucess;
    }

    @Override
    public boolean clear() {
        boolean sucess = false;
        try {
            // Deletes the events of every lawsuit, not just one.
            db.execSQL("DELETE FROM lawsuit_events");
            sucess = true;
        } catch (Exception e) {
        }
        return sucess;
    }

    /**
     * All fields default to '', so unset values are written as empty strings; an empty lsevent_id
     * makes createOrUpdate insert.
     */
    public String lsevent_id = "";
    public String lsevent_lawsuitId = "";
    public String lsevent_date = "";
    public String lsevent_type = "";
    /**
     * The four params are free text whose meaning depends on lsevent_type; for 'fees', Lawsuit
     * sums param1 cast to float, where text that is not a number counts as 0.
     */
    public String lsevent_param1 = "";
    public String lsevent_param2 = "";
    public String lsevent_param3 = "";
    public String lsevent_param4 = "";
    public String lsevent_notes = "";
    /**
     * Filled by search and load; create and update set the column from the clock, never from this
     * field.
     */
    public String lsevent_updated = "";

}
