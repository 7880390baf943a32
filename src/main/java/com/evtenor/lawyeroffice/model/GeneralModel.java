/*
 * Runs read-only queries that span several tables. It merges distinct client-description, opponent
 * and department values from reports and lawsuits, and it counts a given date's hearings, tasks
 * and reports for a dashboard. It has no table of its own, so the reports, lawsuits and tasks
 * tables must already exist. On any query error each method returns whatever it had collected,
 * often an empty list or map.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralModel implements IDataModel {

    private SQLiteDatabase db;

    public GeneralModel() {
        this.db = getFactory().getDB();
    }

    public List<String> getAllClientDesc() {
        List<String> dataList = new ArrayList<String>();
        try {

            // UNION merges both selects and drops duplicates, so a value used in both a report and
            // a lawsuit appears once; the alias gives both halves one column name for getValue.
            Cursor cursor = db.rawQuery("SELECT DISTINCT report_clientDesc As clientDesc FROM reports UNION SELECT DISTINCT lawsuit_clientDesc As clientDesc FROM lawsuits", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "clientDesc"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllOpponent() {
        List<String> dataList = new ArrayList<String>();
        try {

            // Same pattern as above, applied to the opponent-name columns of both tables.
            Cursor cursor = db.rawQuery("SELECT DISTINCT report_opponentName As opponent FROM reports UNION SELECT DISTINCT lawsuit_opponentName As opponent FROM lawsuits", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "opponent"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllOpponentDesc() {
        List<String> dataList = new ArrayList<String>();
        try {

            Cursor cursor = db.rawQuery("SELECT DISTINCT report_opponentDesc As opponentDesc FROM reports UNION SELECT DISTINCT lawsuit_opponentDesc As opponentDesc FROM lawsuits", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "opponentDesc"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public List<String> getAllDepartments() {
        List<String> dataList = new ArrayList<String>();
        try {

            // UNION already removes duplicates, so the lawsuits half gives the same result without
            // DISTINCT.
            Cursor cursor = db.rawQuery("SELECT DISTINCT report_department As department FROM reports UNION SELECT lawsuit_department As department FROM lawsuits", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(getValue(cursor, "department"));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return dataList;
    }

    public Map<String, String> getDashboard(String date) {
        Map<String, String> dataMap = new HashMap<>();
        try {
            // Three counts are joined into one string with '-', e.g. 3 hearings, 0 tasks and 5
            // reports give "3-0-5". A row counts unless its archived column is exactly '1', so
            // NULL counts as not archived. The date is bound three times, once for each subquery,
            // and must match the stored text exactly.
            Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(*) FROM lawsuits WHERE lawsuit_nextHearing=? AND ifnull(lawsuit_archived,'') <> '1')||'-'||(SELECT COUNT(*) FROM tasks WHERE task_date=? AND ifnull(task_archived,'') <> '1')||'-'||(SELECT COUNT(*) FROM reports WHERE report_date=? AND ifnull(report_archived,'') <> '1') ", new String[]{date, date, date});

            if (cursor != null && cursor.moveToFirst()) {

                // The counts are split back apart by position into hearings, tasks and reports.
                String[] stat = cursor.getString(0).split("-");
                dataMap.put("hearings", stat[0]);
                dataMap.put("tasks", stat[1]);
                dataMap.put("reports", stat[2]);
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return dataMap;
    }
}
