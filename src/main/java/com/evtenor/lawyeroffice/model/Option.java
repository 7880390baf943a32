/*
 * Stores named settings as name/value text rows in the SQLite table options. Rows are matched by
 * option_name in load(), exists(), update() and delete(), while option_id is assigned by SQLite
 * and only read back. search() and where() return lists of matching rows, and createOrUpdate()
 * chooses insert or update by the name. The class also extends BaseResponse, so it can be used
 * where that response type is expected.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class Option extends BaseResponse implements IDataModel {

    public String option_id = "";
    public String option_name = "";
    public String option_value = "";

    public Option() {
    }

    public Option(String name, String value) {
        option_name = name;
        option_value = value;
    }

    /**
     * Initialised before any constructor body runs, although it is declared after the
     * constructors.
     */
    private SQLiteDatabase db = getFactory().getDB();

    @Override
    public void init() {
        // Only the auto-increment key is created here; name and value follow through one addColumn
        // call each.
        db.execSQL("CREATE TABLE IF NOT EXISTS options (option_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        addColumn("options", "option_name TEXT");
        addColumn("options", "option_value TEXT");
    }

    @Override
    public List<Option> search(String value, String query) {
        // Passes the condition built by generateSearchQuery over the name and value columns to
        // where().
        return where(generateSearchQuery(new String[]{"option_name", "option_value"}, value, query));
    }

    @Override
    public List<Option> where(String query) {
        List<Option> list = new ArrayList<Option>();
        try {
            // The condition comes without WHERE. Null or "" returns every row.
            if (query == null || query.equals("")) {
                query = "";
            } else {
                query = "WHERE " + query;
            }
            Cursor c = db.rawQuery("SELECT * FROM options " + query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Option option = new Option();
                    option.option_id = getValue(c, "option_id");
                    option.option_name = getValue(c, "option_name");
                    option.option_value = getValue(c, "option_value");
                    list.add(option);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    @Override
    public boolean load(String name) {
        try {
            // Looks up by name, not by option_id. With duplicate names, the first row SQLite
            // returns wins.
            Cursor c = db.rawQuery("SELECT * FROM options WHERE option_name=?", new String[]{name});
            if (c != null && c.moveToFirst()) {
                option_id = getValue(c, "option_id");
                option_name = getValue(c, "option_name");
                option_value = getValue(c, "option_value");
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
            // Nothing here stops a second row with the same name. option_id is assigned by SQLite
            // and is not read back.
            String query = "INSERT INTO options (option_name,option_value) VALUES (?,?)";
            db.execSQL(query, new Object[]{option_name, option_value});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean update() {
        try {
            // Changes only the value, for every row carrying this name. An unknown name updates no
            // row and still returns true.
            String query = "UPDATE options SET option_value=? WHERE option_name=?";
            db.execSQL(query, new Object[]{option_value, option_name});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean exists() {
        try {
            // Counts rows with this name; any exception counts as absent.
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM options " +
                    "WHERE option_name = ?", new String[]{option_name}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean createOrUpdate() {
        // The branch is chosen by option_name, as exists() and update() match by it, so an Option
        // built from the name/value constructor updates the stored row of that name.
        if (option_name != null && !option_name.trim().equals("")) {
            if (exists()) {
                return update();
            } else {
                return create();
            }
        } else {
            // An empty or null name is inserted as is rather than matched.
            return create();
        }
    }

    @Override
    public boolean delete() {
        try {
            // Removes every row with this name.
            db.execSQL("DELETE FROM options WHERE option_name=?", new Object[]{option_name});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean clear() {
        try {
            // Removes all settings.
            db.execSQL("DELETE FROM options");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
