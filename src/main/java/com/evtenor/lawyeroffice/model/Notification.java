/*
 * Keeps notifications in the SQLite table notifications, whose integer key SQLite assigns through
 * AUTOINCREMENT. The public fields carry one notification: where() and load() read rows, while
 * create(), update() and createOrUpdate() write them, with exists() choosing between the last two.
 * getLastNotification() fetches the newest row, and markAllSeen() flags every row as seen.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class Notification implements IDataModel {

    public String _ID = "";
    public String _title = "";
    public String _body = "";
    /**
     * Seen flag stored as text: "0" until markAllSeen() writes '1'.
     */
    public String seen = "0";

    public Notification() {
    }

    public Notification(String title, String body) {
        _title = title;
        _body = body;
    }

    /**
     * Declared after the constructors but still initialised before their bodies run, as Java runs
     * field initialisers first.
     */
    private SQLiteDatabase db = getFactory().getDB();

    @Override
    public void init() {
        // The key is the only column created here, and the others follow through one addColumn
        // call each.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (notif_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        addColumn("notifications", "notif_title TEXT");
        addColumn("notifications", "notif_body TEXT");
        addColumn("notifications", "notif_seen TEXT");
    }

    @Override
    public List<Notification> where(String query) {
        List<Notification> list = new ArrayList<Notification>();
        try {
            // Callers pass a condition without the WHERE keyword. Null or "" selects every row.
            if (query == null || query.equals("")) {
                query = "";
            } else {
                query = "WHERE " + query;
            }
            // Descending notif_id puts the newest notifications first.
            Cursor c = db.rawQuery("SELECT * FROM `notifications` " + query + " ORDER BY notif_id DESC", null);
            if (c != null && c.moveToFirst()) {
                do {
                    Notification o = new Notification();
                    o._ID = getValue(c, "notif_id");
                    o._title = getValue(c, "notif_title");
                    o._body = getValue(c, "notif_body");
                    o.seen = getValue(c, "notif_seen");
                    list.add(o);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    @Override
    public boolean load(String id) {
        try {
            // Reads the first matching row. If none matches, the fields are left untouched and
            // false is returned.
            Cursor c = db.rawQuery("SELECT * FROM `notifications` WHERE notif_id=?", new String[]{id});
            if (c != null && c.moveToFirst()) {
                _ID = getValue(c, "notif_id");
                _title = getValue(c, "notif_title");
                _body = getValue(c, "notif_body");
                seen = getValue(c, "notif_seen");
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
            // notif_id is left out so SQLite assigns it. _ID is not read back, so it stays as it
            // was after the insert.
            String query = "INSERT INTO `notifications` " +
                    "(notif_title,notif_body,notif_seen) " +
                    "VALUES (?,?,?)";
            db.execSQL(query, new Object[]{_title, _body, seen});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update() {
        try {
            String query = "UPDATE notifications " +
                    "SET notif_title=?," +
                    "notif_body=?, " +
                    "notif_seen=? " +
                    "WHERE notif_id=?";
            // _ID fills the WHERE placeholder; an id with no row changes nothing but still returns
            // true.
            db.execSQL(query, new Object[]{_title, _body, seen, _ID});
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        return true;
    }

    @Override
    public boolean exists() {
        try {
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM notifications " +
                    "WHERE notif_id = ?", new String[]{_ID}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean createOrUpdate() {
        // An object fresh from the constructors has _ID "", so it always goes to create() and
        // becomes a new row.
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

    public Notification getLastNotification() {
        Notification last = new Notification();
        try {
            // If the table is empty, the returned object keeps its defaults: empty id, title and
            // body, and seen "0".
            Cursor c = db.rawQuery("SELECT * FROM `notifications` ORDER BY CAST(notif_id AS INTEGER) DESC LIMIT 1", null);
            if (c != null && c.moveToFirst()) {
                last._ID = getValue(c, "notif_id");
                last._title = getValue(c, "notif_title");
                // seen is not copied here, so the returned object's seen stays "0" even for a seen
                // row.
                last._body = getValue(c, "notif_body");
            }
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return last;
    }

    public boolean markAllSeen() {
        try {
            // No WHERE clause, so every row becomes seen, whatever its current value.
            db.execSQL("UPDATE notifications SET notif_seen='1'");
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        return true;
    }
}
