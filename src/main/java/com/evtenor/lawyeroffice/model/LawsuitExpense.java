/*
 * Stores the expense entries of each lawsuit in the SQLite table lawsuit_expense, one row per
 * entry, keyed by a text id. init() builds the table, and the public fields carry one row between
 * the database and callers. load() and search() fill the fields from rows, while create(),
 * update() and createOrUpdate() write them back. createOrUpdate() chooses between insert and
 * update by asking exists() about the id. Each write also stamps expense_updated with the app
 * helper's current date-time string, a column that is never read back into the object.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class LawsuitExpense implements IDataModel {

    /**
     * Fetched from the factory as the object is built, so each instance made inside search() asks
     * the factory again.
     */
    private SQLiteDatabase db = getFactory().getDB();

    /**
     * Text id of the row. An empty value or "0" means the entry is not stored yet, and create()
     * then asks the factory for a new id.
     */
    public String _ID = "";
    public String _lawsuitId = "";
    public String _date = "";
    public String _term = "";
    /**
     * Kept as text like every other column, so no numeric check or sum happens here.
     */
    public String _amount = "";
    public String _notes = "";

    @Override
    public void init() {
        // The table is created with only its key. Every other column goes through its own
        // addColumn call, and IF NOT EXISTS lets init() run again on a table that already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS lawsuit_expense (expense_id TEXT PRIMARY KEY)");
        addColumn("lawsuit_expense", "expense_lawsuitId TEXT");
        addColumn("lawsuit_expense", "expense_date TEXT");
        addColumn("lawsuit_expense", "expense_term TEXT");
        addColumn("lawsuit_expense", "expense_amount TEXT");
        addColumn("lawsuit_expense", "expense_notes TEXT");
        addColumn("lawsuit_expense", "expense_updated TEXT");
    }

    @Override
    public List<LawsuitExpense> search(String lawsuitId, String query) {
        List<LawsuitExpense> list = new ArrayList<LawsuitExpense>();
        try {
            // Only lawsuitId narrows the rows and the query argument is not used. Rows come in
            // whatever order SQLite returns them.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_expense WHERE expense_lawsuitId=?", new String[]{lawsuitId});
            if (c != null && c.moveToFirst()) {
                do {
                    LawsuitExpense expense = new LawsuitExpense();
                    expense._ID = getValue(c, "expense_id");
                    expense._lawsuitId = getValue(c, "expense_lawsuitId");
                    expense._date = getValue(c, "expense_date");
                    expense._term = getValue(c, "expense_term");
                    expense._amount = getValue(c, "expense_amount");
                    expense._notes = getValue(c, "expense_notes");
                    list.add(expense);
                } while (c.moveToNext());
            }
            // Runs whether or not any row matched. An exception skips it, and the entries read up
            // to that point are still returned.
            c.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    @Override
    public boolean load(String id) {
        try {
            // On a match the fields are overwritten from the first row. With no match they keep
            // their earlier values and false is returned.
            Cursor c = db.rawQuery("SELECT * FROM lawsuit_expense WHERE expense_id=?", new String[]{id});
            if (c != null && c.moveToFirst()) {
                _ID = getValue(c, "expense_id");
                _lawsuitId = getValue(c, "expense_lawsuitId");
                _date = getValue(c, "expense_date");
                _term = getValue(c, "expense_term");
                _amount = getValue(c, "expense_amount");
                _notes = getValue(c, "expense_notes");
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
            // Example: an _ID of " 0 " trims to "0", so a new id is generated. An _ID of "17" is
            // kept and inserted as is; if row 17 already exists, the primary key rejects the
            // insert and false is returned.
            if (_ID == null || _ID.trim().equals("") || _ID.trim().equals("0"))
                _ID = getFactory().createID("lawsuit_expense", "expense_id");

            String query = "INSERT INTO lawsuit_expense (expense_id," +
                    "expense_lawsuitId," +
                    "expense_date," +
                    "expense_term," +
                    "expense_amount," +
                    "expense_notes," +
                    "expense_updated) " +
                    "VALUES(?,?,?,?,?,?,?)";

            // Values follow the column order of the INSERT, with the timestamp last.
            db.execSQL(query, new Object[]{_ID, _lawsuitId, _date, _term, _amount, _notes,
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
            String query = "UPDATE lawsuit_expense SET expense_lawsuitId=?," +
                    "expense_date=?," +
                    "expense_term=?," +
                    "expense_amount=?," +
                    "expense_notes=?," +
                    "expense_updated=? " +
                    "WHERE expense_id=?";
            // _ID is bound last because it fills the WHERE placeholder. If no row has this id,
            // nothing changes and true is still returned.
            db.execSQL(query, new Object[]{_lawsuitId, _date, _term, _amount, _notes,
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
            // Any query error yields false, which sends createOrUpdate() to create().
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM lawsuit_expense WHERE expense_id = ?",
                    new String[]{_ID}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean createOrUpdate() {
        // Example: "17" already stored leads to update(); "17" not stored leads to create()
        // keeping 17; "" or "0" leads to create() with a new id.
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
            // Removes only the row carrying this object's id. With an empty id, no row matches
            // unless one was stored under "".
            db.execSQL("DELETE FROM lawsuit_expense WHERE expense_id=?", new Object[]{_ID});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean clear() {
        try {
            // Empties the whole table across all lawsuits, not only one lawsuit's entries.
            db.execSQL("DELETE FROM lawsuit_expense");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
