package com.evtenor.lawyeroffice.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.factory.IDataModel;

import java.util.ArrayList;
import java.util.List;

public class Task implements IDataModel {
	public String task_id = "";
	public String task_fileId = "";
	public String task_date = "";
	public String task_type = "";
	public String task_notes = "";
	public String task_eventId = "";
	public String task_starred="0";
	public String task_archived="0";
	private SQLiteDatabase db = getFactory().getDB();

	@Override
	public void init() {
		// Create table if not exists
		db.execSQL("CREATE TABLE IF NOT EXISTS tasks (task_id TEXT PRIMARY KEY)");

		// Add columns to the 'tasks' table if they do not exist
		addColumn("tasks", "task_oldID TEXT");
		addColumn("tasks", "task_fileId TEXT");
		addColumn("tasks", "task_date TEXT");
		addColumn("tasks", "task_eventId TEXT");
		addColumn("tasks", "task_type TEXT");
		addColumn("tasks", "task_notes TEXT");
		addColumn("tasks", "task_starred TEXT");
		addColumn("tasks", "task_archived TEXT");
		addColumn("tasks", "task_updated TEXT");
	}

	@Override
	public List<Task> search(String data, String showArchived) {
		String[] fields = {
				"task_type"
		};

		String searchQuery = generateSearchQuery(fields, data, showArchived);

		return where(searchQuery);
	}

	@Override
	public List<Task> where(String whereClause) {
		List<Task> tasks = new ArrayList<>();

		try {
			// Build the select query
			String selectQuery = "";
			if (whereClause == null || whereClause.equals(""))
				selectQuery = "SELECT * FROM tasks ORDER BY task_id";
			else
				selectQuery = "SELECT * FROM tasks WHERE " + whereClause + " ORDER BY task_id";

			// Retrieve data from the database
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Task task = new Task();

					task.task_id = getValue(cursor, "task_id");
					task.task_fileId = getValue(cursor, "task_fileId");
					task.task_date = getValue(cursor, "task_date");
					task.task_type = getValue(cursor, "task_type");
					task.task_notes = getValue(cursor, "task_notes");
					task.task_eventId = getValue(cursor, "task_eventId");
					task.task_starred = getValue(cursor, "task_starred");
					task.task_archived = getValue(cursor, "task_archived");

					tasks.add(task);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			e.getMessage();
		}

		return tasks;
	}

	@Override
	public boolean load(String id) {
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM tasks WHERE task_id=?", new String[]{String.valueOf(id)});

			if (cursor != null && cursor.moveToFirst()) {
				task_id = getValue(cursor, "task_id");
				task_fileId = getValue(cursor, "task_fileId");
				task_date = getValue(cursor, "task_date");
				task_type = getValue(cursor, "task_type");
				task_notes = getValue(cursor, "task_notes");
				task_eventId = getValue(cursor, "task_eventId");
				task_starred = getValue(cursor, "task_starred");
				task_archived = getValue(cursor, "task_archived");

				cursor.close(); // Close the cursor when it's no longer needed
				return true; // Return true if task loaded successfully
			} else {
				return false; // Return false if task with the specified id does not exist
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
			if (task_id == null || task_id.trim().equals("") || task_id.trim().equals("0")) {
				task_id = getFactory().createID("tasks", "task_id");
			}

			String insertQuery = "INSERT INTO tasks (task_id,task_fileId,task_date,task_type,task_notes,task_starred,task_archived,task_eventId,task_updated)VALUES (?,?,?,?,?,?,?,?,?)";

			db.execSQL(insertQuery, new Object[]{
					task_id,
					task_fileId,
					task_date,
					task_type,
					task_notes,
					task_starred,
					task_archived,
					task_eventId,
					App.get().getAppHelper().getCurrentFormattedDateTime()
			});

			return true; // Return true if task created successfully
		} catch (Exception e) {
			e.printStackTrace(); // Print the stack trace for debugging purposes
			return false; // Return false in case of exception
		}
	}

	@Override
	public boolean update() {
		try {
			// SQL query for updating a task
			String updateQuery = "UPDATE tasks SET " +
					"task_fileId=?," +
					"task_date=?," +
					"task_type=?," +
					"task_notes=?," +
					"task_starred=?," +
					"task_archived=?," +
					"task_eventId=?," +
					"task_updated=? " +
					"WHERE task_id=?";

			// Execute the update query
			db.execSQL(updateQuery, new Object[]{
					task_fileId,
					task_date,
					task_type,
					task_notes,
					task_starred,
					task_archived,
					task_eventId,
					App.get().getAppHelper().getCurrentFormattedDateTime(),
					task_id
			});

			return true; // Return true if task updated successfully
		} catch (Exception e) {
			e.printStackTrace(); // Print the stack trace for debugging purposes
			return false; // Return false in case of exception
		}
	}

	@Override
	public boolean exists() {
		String query = "SELECT COUNT(*) FROM tasks WHERE task_id = ?";
		String result = "";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(task_id)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result != null && !result.isEmpty() && !result.equals("0");
	}

	@Override
	public boolean createOrUpdate() {
		if (task_id == null || task_id.trim().equals("") || task_id.trim().equals("0")) {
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
			db.execSQL("DELETE FROM tasks WHERE task_id=?", new Object[]{task_id});
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	// Method to retrieve all unique task types from the database
	public List<String> getAllTaskTypes() {
		List<String> taskTypes = new ArrayList<>();

		try {
			// Query to select all unique task types
			String selectQuery = "SELECT DISTINCT task_type FROM tasks";

			// Execute the query
			Cursor cursor = db.rawQuery(selectQuery, null);

			// Iterate through the cursor and add task types to the list
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String taskType = getValue(cursor, "task_type");
					taskTypes.add(taskType);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			e.getMessage();
		}

		return taskTypes;
	}
}
