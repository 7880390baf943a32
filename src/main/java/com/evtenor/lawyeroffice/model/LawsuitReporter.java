/*
 * Records reporters assigned to lawsuits in the SQLite table lawsuit_reporter, keyed by a text id.
 * The public fields stand for one row: load() and search() fill them, and create(), update() and
 * createOrUpdate() store them, with exists() steering createOrUpdate(). getAllReporter() reads the
 * distinct reporter names across the whole table. Writes stamp reporter_updated with the helper's
 * current date-time, which is never loaded back.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class LawsuitReporter implements IDataModel {

    /**
     * Fetched from the factory as each instance is built, including those created inside search().
     */
    private SQLiteDatabase db = getFactory().getDB();

    /**
     * Empty or "0" means not yet stored; create() then asks the factory for a new id.
     */
    public String _ID = "";
    public String _lawsuitId = "";
    public String _reporterName = "";
    public String _deliverDate = "";
    public String _hearingDate = "";
    /**
     * notes has no column in this table, and no method here reads or writes it, so it is never
     * persisted.
     */
    public String notes = "";

    @Override
    public void init() {
        // Only the key is created here, and every other column arrives through its own addColumn
        // call. reporter_oldID is added but not used by any method in this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS lawsuit_reporter (reporter_id TEXT PRIMARY KEY)");
        addColumn("lawsuit_reporter", "reporter_oldID TEXT");
        addColumn("lawsuit_reporter", "reporter_lawsuitID TEXT");
        addColumn("lawsuit_reporter", "reporter_name TEXT");
        addColumn("lawsuit_reporter", "reporter_deliveryDate TEXT");
        addColumn("lawsuit_reporter", "reporter_hearingDate TEXT");
        addColumn("lawsuit_reporter", "reporter_updated TEXT");
    }

    @Override
    public List<LawsuitReporter> search(String lawsuitId, String query) {
        List<LawsuitReporter> list = new ArrayList<LawsuitReporter>();
        try {
            // Only lawsuitId selects the rows; the query argument is not used.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_reporter WHERE reporter_lawsuitID=?", new String[]{lawsuitId});
            if (c != null && c.moveToFirst()) {
                do {
                    LawsuitReporter reporter = new LawsuitReporter();
                    reporter._ID = getValue(c, "reporter_id");
                    reporter._lawsuitId = getValue(c, "reporter_lawsuitID");
                    reporter._reporterName = getValue(c, "reporter_name");
                    reporter._deliverDate = getValue(c, "reporter_deliveryDate");
                    reporter._hearingDate = getValue(c, "reporter_hearingDate");
                    list.add(reporter);
                } while (c.moveToNext());
            }
            // Runs after the loop whether or not rows matched. If an exception is raised, it is
            // skipped and the reporters read so far are returned.
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    @Override
    public boolean load(String id) {
        try {
            // The first matching row fills the fields. With no match, they keep their former
            // values and false is returned.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_reporter WHERE reporter_id=?", new String[]{id});
            if (c != null && c.moveToFirst()) {
                _ID = getValue(c, "reporter_id");
                _lawsuitId = getValue(c, "reporter_lawsuitID");
                _reporterName = getValue(c, "reporter_name");
                _deliverDate = getValue(c, "reporter_deliveryDate");
                _hearingDate = getValue(c, "reporter_hearingDate");
                c.close();
                return true;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean create() {
        try {
            // Example: an _ID of "" or " 0 " is replaced by a generated id, while "8" is inserted
            // as is and fails on the primary key if row 8 exists, returning false.
            if (_ID == null || _ID.trim().equals("") || _ID.trim().equals("0"))
                _ID = getFactory().createID("lawsuit_reporter", "reporter_id");

            String query = "INSERT INTO lawsuit_reporter (reporter_id," +
                    "reporter_lawsuitID," +
                    "reporter_name," +
                    "reporter_deliveryDate," +
                    "reporter_hearingDate," +
                    "reporter_updated) " +
                    "VALUES(?,?,?,?,?,?)";

            // Six values for six columns, in the INSERT's order, with the timestamp last.
            db.execSQL(query, new Object[]{_ID, _lawsuitId, _reporterName, _deliverDate, _hearingDate,
                    App.get().getAppHelper().getCurrentFormattedDateTime()});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update() {
        try {
            String query = "UPDATE lawsuit_reporter SET reporter_lawsuitID=?," +
                    "reporter_name=?," +
                    "reporter_deliveryDate=?," +
                    "reporter_hearingDate=?," +
                    "reporter_updated=? " +
                    "WHERE reporter_id=?";
            // _ID fills the WHERE placeholder, so it is bound last. An unknown id changes no row,
            // and true is still returned.
            db.execSQL(query, new Object[]{_lawsuitId, _reporterName, _deliverDate, _hearingDate,
                    App.get().getAppHelper().getCurrentFormattedDateTime(), _ID});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean exists() {
        try {
            // A count above zero means stored. Any exception returns false, so createOrUpdate()
            // would try create().
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM lawsuit_reporter WHERE reporter_id = ?",
                    new String[]{_ID}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean createOrUpdate() {
        // Example: stored "8" leads to update(); unstored "8" leads to create() keeping 8; "" or
        // "0" leads to create() with a new id.
        if (_ID != null && !_ID.trim().equals("") && !_ID.trim().equals("0")) {
            if (exists()) {
                return update();
            } else {
                return create();
            }
        } else {
            return create();
        }
    }

    @Override
    public boolean delete() {
        try {
            // Removes only the row with this object's id.
            db.execSQL("DELETE FROM lawsuit_reporter WHERE reporter_id=?", new Object[]{_ID});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns each distinct reporter name once across all lawsuits, in SQLite's order. A null name
     * comes back as whatever getValue yields for it.
     */
    public List<String> getAllReporter() {
        List<String> list = new ArrayList<String>();
        try {
            Cursor c = db.rawQuery("SELECT DISTINCT reporter_name FROM lawsuit_reporter", null);
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getValue(c, "reporter_name"));
                } while (c.moveToNext());
            }
            // Reached with or without rows. On an exception, the names gathered so far are
            // returned.
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

}
