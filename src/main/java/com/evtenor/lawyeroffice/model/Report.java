/*
 * Maps one row of the reports table, joined with its client row, onto public string fields and
 * writes those fields back with the shared database handle obtained at construction. init() must
 * run before the other queries so that the table and its columns exist. search() turns a search
 * term into a WHERE clause that where() runs. load() fills the current instance, while where()
 * builds new instances. createOrUpdate() uses exists() to choose between create() and update().
 * Several field names differ from their column names, so the reads and writes must keep the same
 * pairing.
 */
package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class Report implements IDataModel {
	/**
	 * Every instance fetches the handle when it is built, including each Report that where()
	 * creates per row.
	 */
	private SQLiteDatabase db = getFactory().getDB();
	public String report_id = "";
	public String report_fileId = "";
	public String report_date = "";
	public String report_no = "";
	public String report_department = "";
	public String report_clientId = "";
	public Client client = new Client();
	public String report_clientDesc = "";
	public String report_opponent = "";
	public String report_opponentDesc = "";
	public String report_lastAction = "";
	public String report_notes = "";
	/**
	 * Starred and archived flags are stored as text, with "0" as the default for a new report.
	 */
	public String report_starred="0";
	public String report_archived="0";
	public String report_eventId = "";

	public Report() {
	}

	/**
	 * Only these four fields are set; all the others keep their defaults, and client stays an
	 * empty Client.
	 */
	public Report(String report_id, String report_clientId, String report_opponent, String report_no) {
		this.report_id = report_id;
		this.report_clientId = report_clientId;
		this.report_opponent = report_opponent;
		this.report_no = report_no;
	}

	@Override
	public void init() {
		// Create table if not exists
		db.execSQL("CREATE TABLE IF NOT EXISTS reports (report_id TEXT PRIMARY KEY)");

		// Add necessary columns to the 'reports' table if they don't exist
		addColumn("reports", "report_oldID TEXT");
		addColumn("reports", "report_fileId TEXT");
		addColumn("reports", "report_date TEXT");
		addColumn("reports", "report_eventId TEXT");
		addColumn("reports", "report_no TEXT");
		addColumn("reports", "report_department TEXT");
		addColumn("reports", "report_clientId TEXT");
		addColumn("reports", "report_clientDesc TEXT");
		addColumn("reports", "report_opponentName TEXT");
		addColumn("reports", "report_opponentDesc TEXT");
		addColumn("reports", "report_lastActions TEXT");
		addColumn("reports", "report_starred TEXT");
		addColumn("reports", "report_archived TEXT");
		addColumn("reports", "report_updated TEXT");


	}

	@Override
	public List<Report> search(String data, String showArchived) {
		// client_name is a column of the clients table, so it can be searched only because where()
		// joins clients to reports.
		String[] fields = {
				"report_no",
				"report_department",
				"client_name",
				"report_opponentName"
		};

		// The generated text is placed directly after WHERE in where(), so it may refer to columns
		// of either table.
		String searchQuery = generateSearchQuery(fields, data, showArchived);

		return where(searchQuery);
	}

	@Override
	public List<Report> where(String whereClause) {
		List<Report> reports = new ArrayList<>();

		try {

			// Build the select query
			String selectQuery = "";
			// A null or empty clause selects every report. The text primary key orders as text, so
			// id "10" sorts before "9".
			if (whereClause == null || whereClause.equals(""))
				selectQuery = "SELECT reports.*,clients.* FROM reports LEFT JOIN clients ON reports.report_clientId = clients.client_id ORDER BY report_id";
			else
				selectQuery = "SELECT reports.*,clients.* FROM reports LEFT JOIN clients ON reports.report_clientId = clients.client_id WHERE " + whereClause + " ORDER BY report_id";

			// Retrieve data from the database
			Cursor cursor = db.rawQuery(selectQuery, null);

			// With no matching rows the loop is skipped and an empty list is returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					//load report data

					Report report = new Report();

					report.report_id = getValue(cursor, "report_id");
					report.report_fileId = getValue(cursor, "report_fileId");
					report.report_date = getValue(cursor, "report_date");
					report.report_no = getValue(cursor, "report_no");
					report.report_department = getValue(cursor, "report_department");
					report.report_clientId = getValue(cursor, "report_clientId");
					report.report_clientDesc = getValue(cursor, "report_clientDesc");
					// The stored column is report_opponentName and the field is report_opponent;
					// report_lastActions below pairs with report_lastAction the same way.
					report.report_opponent = getValue(cursor, "report_opponentName");
					report.report_opponentDesc = getValue(cursor, "report_opponentDesc");
					report.report_lastAction = getValue(cursor, "report_lastActions");
					report.report_eventId = getValue(cursor, "report_eventId");
					report.report_starred = getValue(cursor, "report_starred");
					report.report_archived = getValue(cursor, "report_archived");

					// Each row gets its own Client. With the LEFT JOIN, a report with no matching
					// client still appears, and its client columns come back NULL.
					report.client = new Client();

					report.client.client_id = getValue(cursor, "client_id");
					report.client.client_name = getValue(cursor, "client_name");
					report.client.client_phone = getValue(cursor, "client_phone");
					report.client.client_address = getValue(cursor, "client_address");
					report.client.client_attorneyNo = getValue(cursor, "client_attorneyNo");

					reports.add(report);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			// Any exception is swallowed, so the caller receives whatever rows were added before
			// the failure, possibly none.
			e.getMessage();
		}

		return reports;
	}

	@Override
	public boolean load(String id) {
		try {
			// The join condition and column pairing match where(), but the result fills this
			// instance. When no row is found, the fields keep their previous values.
			Cursor cursor = db.rawQuery("SELECT reports.*,clients.* FROM reports LEFT JOIN clients ON reports.report_clientId = client_id WHERE report_id=?", new String[]{String.valueOf(id)});

			if (cursor != null && cursor.moveToFirst()) {
				report_id = getValue(cursor, "report_id");
				report_fileId = getValue(cursor, "report_fileId");
				report_date = getValue(cursor, "report_date");
				report_no = getValue(cursor, "report_no");
				report_department = getValue(cursor, "report_department");
				report_clientId = getValue(cursor, "report_clientId");
				report_clientDesc = getValue(cursor, "report_clientDesc");
				report_opponent = getValue(cursor, "report_opponentName");
				report_opponentDesc = getValue(cursor, "report_opponentDesc");
				report_lastAction = getValue(cursor, "report_lastActions");
				report_eventId = getValue(cursor, "report_eventId");
				report_starred = getValue(cursor, "report_starred");
				report_archived = getValue(cursor, "report_archived");

				// Replaces any earlier Client object rather than updating it, so older references
				// to the previous client are not changed.
				client = new Client();

				// Assign values from cursor to client object
				client.client_id = getValue(cursor, "client_id");
				client.client_name = getValue(cursor, "client_name");
				client.client_phone = getValue(cursor, "client_phone");
				client.client_address = getValue(cursor, "client_address");
				client.client_attorneyNo = getValue(cursor, "client_attorneyNo");


				cursor.close(); // Close the cursor when it's no longer needed
				return true; // Return true if report loaded successfully
			} else {
				cursor.close();
				return false; // Return false if report with the specified id does not exist
			}
		} catch (Exception e) {
			e.printStackTrace(); // Print the stack trace for debugging purposes
			return false; // Return false in case of exception
		}
	}

	@Override
	public boolean create() {
		try {
			// Generate a new ID when none is set
			if (report_id == null || report_id.trim().equals("") || report_id.trim().equals("0")) {
				report_id = getFactory().createID("reports", "report_id");
			}
			// Fourteen columns and fourteen placeholders. The value array below must follow this
			// exact column order, and report_updated receives the current time.
			String insertQuery = "INSERT INTO reports (report_id,report_fileId,report_date,report_no,report_department,report_clientId,report_clientDesc,report_opponentName,report_opponentDesc,report_lastActions,report_starred,report_archived,report_eventId,report_updated) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// A report_id that already exists breaks the primary key, so execSQL throws and the
			// method returns false.
			db.execSQL(insertQuery, new Object[]{
					report_id,
					report_fileId,
					report_date,
					report_no,
					report_department,
					report_clientId,
					report_clientDesc,
					report_opponent,
					report_opponentDesc,
					report_lastAction,
					report_starred,
					report_archived,
					report_eventId,
					App.get().getAppHelper().getCurrentFormattedDateTime()
			});


			return true; // Return true if report created successfully
		} catch (Exception e) {
			e.printStackTrace(); // Print the stack trace for debugging purposes
			return false; // Return false in case of exception
		}
	}

	@Override
	public boolean update() {
		// The id is bound to the last placeholder. If no row has that id, nothing changes and the
		// method still returns true.
		try {
			// SQL query for updating a report
			String updateQuery = "UPDATE reports SET " +
					"report_fileId=?," +
					"report_date=?," +
					"report_no=?," +
					"report_department=?," +
					"report_clientId=?," +
					"report_clientDesc=?," +
					"report_opponentName=?," +
					"report_opponentDesc=?," +
					"report_lastActions=?," +
					"report_starred=?," +
					"report_archived=?," +
					"report_eventId=?," +
					"report_updated=? " +
					"WHERE report_id=?";

			// Execute the update query
			db.execSQL(updateQuery, new Object[]{
					report_fileId,
					report_date,
					report_no,
					report_department,
					report_clientId,
					report_clientDesc,
					report_opponent,
					report_opponentDesc,
					report_lastAction,
					report_starred,
					report_archived,
					report_eventId,
					App.get().getAppHelper().getCurrentFormattedDateTime(),
					report_id
			});

			return true; // Return true if report updated successfully
		} catch (Exception e) {
			e.printStackTrace(); // Print the stack trace for debugging purposes
			return false; // Return false in case of exception
		}
	}

	@Override
	public boolean exists() {
		String query = "SELECT COUNT(*) FROM reports WHERE report_id = ?";
		String result = "";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(report_id)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// COUNT(*) is read as a string, so a missing report gives "0" and an existing one
				// gives "1".
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result != null && !result.isEmpty() && !result.equals("0");
	}

	@Override
	public boolean createOrUpdate() {
		// Uses the same unset-id rule as create(). A set id that is not yet stored goes to
		// create() and keeps that id instead of being replaced.
		if (report_id == null || report_id.trim().equals("") || report_id.trim().equals("0")) {
			return create();
		} else {
			if (exists()) {
				return update();
			} else {
				return create();
			}
		}
	}

	@Override
	public boolean delete() {
		try {
			// Deleting an id that matches no row still returns true. Only an SQL error returns
			// false.
			db.execSQL("DELETE FROM reports WHERE report_id=?", new Object[]{report_id});
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Values come back in whatever order SQLite returns them, since the query has no ORDER BY.
	 */
	public List<String> getAllReportNo() {
		List<String> reportNos = new ArrayList<>();

		try {
			// Query to retrieve distinct report numbers
			String query = "SELECT DISTINCT report_no FROM reports";

			// Execute the query
			Cursor cursor = db.rawQuery(query, null);

			// Check if the cursor is not null and at least one record is retrieved
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Get the value of the report_no column and add it to the list
					String reportNo = getValue(cursor, "report_no");
					reportNos.add(reportNo);
				} while (cursor.moveToNext());
			}

			// Close the cursor
			cursor.close();
		} catch (Exception e) {
			e.getMessage();
		}

		return reportNos;
	}

	public String getReportNextID() {
		// The CAST makes the maximum numeric, so ids "9" and "10" give 11, where a text maximum
		// would pick "9". On an empty table MAX is NULL, NULL + 1 stays NULL, and IFNULL returns
		// 1. Nothing is reserved, so two callers can receive the same number.
		String query = "SELECT IFNULL((SELECT MAX(CAST(report_id AS INTEGER)) + 1 FROM reports),1)";

		Cursor cursor = db.rawQuery(query, null);

		String nextID = "";

		// If the cursor is null, the method returns an empty string instead of a number.
		if (cursor != null && cursor.moveToFirst()) {
			nextID = cursor.getString(0);
			cursor.close();
		}

		return nextID;
	}

}
