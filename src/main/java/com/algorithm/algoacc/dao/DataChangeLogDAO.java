/*
 * Keeps a journal of data changes in the DataChangeLog table, one row per table name and record id
 * with an operation code and a time in milliseconds. Each static log method first deletes older
 * entries for the same table and record and then inserts the new one, so normally only the latest
 * operation per record remains. Record id 0 skips that cleanup. getAll and getAllTables read back
 * entries from a given time onward, for one table or for all.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;

import java.sql.Timestamp;
import java.util.Calendar;

public class DataChangeLogDAO {

	private static String[] allColumns = { 
		"_id", 
		"on_table", 
		"record_id", 
		"operation", 
		"operation_time", 
		"synced_with" };
	
	/**
	 * Codes written to the operation column; cursorToDataChangeLog reads them back as an int.
	 */
	public static final int insert_operation = 0;
	public static final int update_operation = 1;
	public static final int delete_operation = 2;

	
	public static DataChangeLog cursorToDataChangeLog(Cursor cursor) {
		DataChangeLog datachangelog = new DataChangeLog();
				
		datachangelog.setData_change_log_id(cursor.getLong(0));
		datachangelog.setOn_table_name(cursor.getString(1));
		datachangelog.setRecord_id(cursor.getLong(2));
		datachangelog.setOperation(cursor.getInt(3));
		// operation_time is stored as epoch milliseconds and wrapped in a Timestamp here.
		datachangelog.setOperation_time(new Timestamp(cursor.getLong(4)));
		datachangelog.setSyncedWith(cursor.getString(5));
		return datachangelog;
	}

	/**
	 * Removes earlier entries for the same table and record, so each record keeps at most one
	 * entry: an update then a delete of record 5 leaves only the delete.
	 */
	public static void deleteAllSameOperations(DataUtils datautils, 
			String tablename, long sync_id) {

		// Record id 0 is what delete callers pass; this guard keeps their calls from wiping every
		// zero-id entry of the table.
		if (sync_id == 0)
			return;		
		
		datautils.database.delete("DataChangeLog",  "on_table =? and record_id = ?", new String[]{tablename, String.valueOf(sync_id) });
		
	}

	public static void logInsertOperation(DataUtils datautils, 
			String tablename, long sync_id) {
		
		ContentValues values = new ContentValues();
		values.put("on_table", tablename);
		values.put("record_id", sync_id);
		values.put("operation", insert_operation);
		values.put("operation_time", Calendar.getInstance().getTimeInMillis());
		// Cleanup runs before the insert, so the new entry is not removed along with the old ones.
		deleteAllSameOperations(datautils, tablename, sync_id);		
		// insert, unlike insertOrThrow, returns -1 on failure instead of throwing, so the caller
		// is not told of a failed log write.
		datautils.database.insert("DataChangeLog", null, values);
		
	}

	public static void logUpdateOperation(DataUtils datautils, 
			String tablename, long sync_id) {
		
		ContentValues values = new ContentValues();
		values.put("on_table", tablename);
		values.put("record_id", sync_id);
		values.put("operation", update_operation);
		values.put("operation_time", Calendar.getInstance().getTimeInMillis());
		deleteAllSameOperations(datautils, tablename, sync_id);
		datautils.database.insert("DataChangeLog", null, values);
				
	}

	public static void logDeleteOperation(DataUtils datautils, 
			String tablename, long sync_id, String synced_with) {
		
		ContentValues values = new ContentValues();
		values.put("on_table", tablename);
		values.put("record_id", sync_id);
		values.put("operation", delete_operation);
		values.put("synced_with", synced_with);
		values.put("operation_time", Calendar.getInstance().getTimeInMillis());
		deleteAllSameOperations(datautils, tablename, sync_id);
		datautils.database.insert("DataChangeLog", null, values);
				
	}

	
	public static void DeleteAll(DataUtils datautils) {
		datautils.database.delete("DataChangeLog", null, null);
	}

	/**
	 * The lower time bound is inclusive and is passed as milliseconds, the same unit the log
	 * methods store.
	 */
	public static ArrayofDataChangeLog getAll(DataUtils datautils,
			String tablename, Timestamp operation_time_from) {

		ArrayofDataChangeLog datachangelogs = new ArrayofDataChangeLog();
		
		Cursor cursor = datautils.database.query("DataChangeLog", allColumns, "on_table=? and operation_time >= ?", 
				new String[]
				{
					tablename,
					String.valueOf(operation_time_from.getTime())
				}, 
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DataChangeLog datachangelog = cursorToDataChangeLog(cursor);
			datachangelogs.add(datachangelog);
			Log.w("operationtime", operation_time_from + " ? " + datachangelog.getOperation_time());
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return datachangelogs;		
	}
	
	public static ArrayofDataChangeLog getAllTables(DataUtils datautils,
			Timestamp operation_time_from) {
		
		// Ordering by on_table groups the entries of each table together.
		Cursor cursor = datautils.database.query("DataChangeLog", 
				allColumns, "operation_time >= ?", 
				new String[]{String.valueOf(operation_time_from.getTime())}, 
				null,
				null, 
				"on_table");

		ArrayofDataChangeLog result = new ArrayofDataChangeLog();
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DataChangeLog datachangelog = cursorToDataChangeLog(cursor);
			result.add(datachangelog);			
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return result;

	}
}
