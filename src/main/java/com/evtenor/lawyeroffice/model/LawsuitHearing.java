/*
 * Keeps the hearings of each lawsuit in the SQLite table lawsuit_hearing, one row per hearing,
 * keyed by a text id. The public fields mirror one row: load() copies a row in by id, search()
 * builds a new object per row of a lawsuit, and create(), update() and createOrUpdate() write the
 * fields out. createOrUpdate() relies on exists() to decide between insert and update. Writes set
 * hearing_updated to the helper's current date-time, and that column is not loaded back into the
 * fields.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class LawsuitHearing implements IDataModel {

    /**
     * Obtained from the factory at construction, so every object built in search() fetches it
     * again.
     */
    private SQLiteDatabase db = getFactory().getDB();

    /**
     * Empty or "0" marks a hearing not yet saved; create() then replaces it with a
     * factory-generated id.
     */
    public String _ID = "";
    public String _lawsuitID = "";
    public String _hearingDate = "";
    public String _action = "";
    public String _decision = "";
    public String _notes = "";

    @Override
    public void init() {
        // The table starts with only its key, and each column is added by its own addColumn call.
        // Because of IF NOT EXISTS, a repeated init() does not fail on the CREATE.
        db.execSQL("CREATE TABLE IF NOT EXISTS lawsuit_hearing (hearing_id TEXT PRIMARY KEY)");
        // hearing_oldID is added to the table, but no method here writes or reads it.
        addColumn("lawsuit_hearing", "hearing_oldID TEXT");
        addColumn("lawsuit_hearing", "hearing_lawsuitID TEXT");
        addColumn("lawsuit_hearing", "hearing_date TEXT");
        addColumn("lawsuit_hearing", "hearing_action TEXT");
        addColumn("lawsuit_hearing", "hearing_decision TEXT");
        addColumn("lawsuit_hearing", "hearing_notes TEXT");
        addColumn("lawsuit_hearing", "hearing_updated TEXT");
    }

    @Override
    public List<LawsuitHearing> search(String lawsuitId, String query) {
        List<LawsuitHearing> list = new ArrayList<LawsuitHearing>();
        try {
            // Filters by lawsuit id alone; the query argument is ignored, and no ORDER BY is
            // given.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_hearing WHERE hearing_lawsuitID=?", new String[]{lawsuitId});
            if (c != null && c.moveToFirst()) {
                do {
                    LawsuitHearing h = new LawsuitHearing();
                    h._ID = getValue(c, "hearing_id");
                    h._lawsuitID = getValue(c, "hearing_lawsuitID");
                    h._hearingDate = getValue(c, "hearing_date");
                    h._action = getValue(c, "hearing_action");
                    h._decision = getValue(c, "hearing_decision");
                    h._notes = getValue(c, "hearing_notes");
                    list.add(h);
                } while (c.moveToNext());
            }
            // Reached after the loop with or without matches. If an exception is raised, this is
            // skipped and the hearings collected so far are returned.
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    @Override
    public boolean load(String id) {
        try {
            // Only the first matching row is read. With no match, the fields stay as they were and
            // the method returns false.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_hearing WHERE hearing_id=?", new String[]{id});
            if (c != null && c.moveToFirst()) {
                _ID = getValue(c, "hearing_id");
                _lawsuitID = getValue(c, "hearing_lawsuitID");
                _hearingDate = getValue(c, "hearing_date");
                _action = getValue(c, "hearing_action");
                _decision = getValue(c, "hearing_decision");
                _notes = getValue(c, "hearing_notes");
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
            // Example: _ID "" or "0" gets a fresh id. Any other value, such as "5", is inserted
            // unchanged, and a duplicate key makes the insert throw, so false is returned.
            if (_ID == null || _ID.trim().equals("") || _ID.trim().equals("0"))
                _ID = getFactory().createID("lawsuit_hearing", "hearing_id");

            String query = "INSERT INTO lawsuit_hearing (hearing_id," +
                    "hearing_lawsuitID," +
                    "hearing_date," +
                    "hearing_action," +
                    "hearing_decision," +
                    "hearing_notes," +
                    "hearing_updated) " +
                    "VALUES(?,?,?,?,?,?,?)";

            // Bound in the same order as the INSERT column list, with the timestamp in the seventh
            // position.
            db.execSQL(query, new Object[]{_ID, _lawsuitID, _hearingDate, _action, _decision, _notes,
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
            String query = "UPDATE lawsuit_hearing SET hearing_lawsuitID=?," +
                    "hearing_date=?," +
                    "hearing_action=?," +
                    "hearing_decision=?," +
                    "hearing_notes=?," +
                    "hearing_updated=? " +
                    "WHERE hearing_id=?";
            // _ID comes last to fill the WHERE placeholder. An id with no row updates nothing, yet
            // the method still returns true.
            db.execSQL(query, new Object[]{_lawsuitID, _hearingDate, _action, _decision, _notes,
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
            // Counts rows with this id. Any failure counts as not existing, which sends
            // createOrUpdate() to create().
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM lawsuit_hearing WHERE hearing_id = ?",
                    new String[]{_ID}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean createOrUpdate() {
        // Example: "5" present in the table gives update(); "5" absent gives create() with 5 kept;
        // "" or "0" gives create() with a new id.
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
            // Deletes just the row matching this object's id.
            db.execSQL("DELETE FROM lawsuit_hearing WHERE hearing_id=?", new Object[]{_ID});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean clear() {
        try {
            // Removes every hearing of every lawsuit.
            db.execSQL("DELETE FROM lawsuit_hearing");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
