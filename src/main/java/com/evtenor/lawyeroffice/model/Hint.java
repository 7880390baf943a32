/*
 * Keeps a table of hint lines loaded from the hints.txt asset and hands out one hint per day.
 * insertHints replaces the whole table. getTodayHint returns the hint already stamped with today's
 * SQLite DATE(); if none is stamped, it picks one at random and stamps it, so repeated calls on
 * the same day return the same text.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

public class Hint implements IDataModel {

    private SQLiteDatabase db;

    public Hint() {
        this.db = getFactory().getDB();
    }

    @Override
    public void init() {

        //region create table (if not exists)
        String sql = "CREATE TABLE IF NOT EXISTS hints (hint_id INTEGER PRIMARY KEY AUTOINCREMENT)";
        // hint_id is AUTOINCREMENT, so inserts supply only the text.
        db.execSQL(sql);
        //endregion

        //region create columns (if not exists)
        addColumn("hints", "hint_date TEXT");
        addColumn("hints", "hint_text TEXT");
        //endregion

    }

    @Override
    public boolean delete() {
        // Unlike delete in the other models, this empties the whole table.
        try {
            db.execSQL("DELETE FROM hints");
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    public void insertHints() {
        try {
            // Clearing first keeps a reload from duplicating hints.
            delete();

            String hints = App.get().getAppHelper().readFileFromAssets(App.get(), "hints.txt");
            // Lines are split on newline; trim removes any trailing carriage return, and blank
            // lines are skipped.
            String[] hintsList = hints.split("\n");

            for (String hint : hintsList) {
                if (!hint.trim().isEmpty())
                    db.execSQL("INSERT INTO hints (hint_text) VALUES (?)", new Object[]{hint.trim()});
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public String getTodayHint() {
        String hint = "";
        try {
            // If several hints carry today's date, the first row returned wins.
            Cursor cursor = db.rawQuery("SELECT * FROM hints WHERE hint_date = DATE()", null);

            if (cursor != null && cursor.moveToFirst()) {
                hint = getValue(cursor, "hint_text");
                cursor.close();
            } else {
                cursor.close();
                // The random pick can include hints stamped on earlier days, since only today's
                // date is checked.
                Cursor randomCursor = db.rawQuery("SELECT * FROM hints WHERE hint_id IN (SELECT hint_id FROM hints ORDER BY RANDOM() LIMIT 1)", null);
                if (randomCursor != null && randomCursor.moveToFirst()) {
                    String id = getValue(randomCursor, "hint_id");
                    hint = getValue(randomCursor, "hint_text");

                    // Stamping the chosen hint with today's date is what makes later calls on the
                    // same day take the first branch.
                    db.execSQL("UPDATE hints SET hint_date = DATE() WHERE hint_id = ?", new Object[]{id});
                }
                randomCursor.close();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return hint;
    }


}
