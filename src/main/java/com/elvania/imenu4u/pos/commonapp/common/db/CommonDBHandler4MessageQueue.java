/*
 * Offers the same helpers as CommonDBHandler, but every method works on
 * MessageQueueDatabase.getDatabase() rather than the main app database. Subclasses supply onCreate
 * and onUpgrade from IAppDBHandler for that database, and insert failures are logged as connection
 * events through the Context given to the constructor.
 */
package com.elvania.imenu4u.pos.commonapp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.db.MessageQueueDatabase;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class CommonDBHandler4MessageQueue extends BaseDBHandler implements IAppDBHandler, AndroidAppConstants {
	
	/**
	 * The only schema version listed for this database.
	 */
	public static final int DB_VERSION_1 = 1;

	
	protected Context context = null;

	protected CommonDBHandler4MessageQueue(Context context){
		this.context = context;
	}	
	
	/**
	 * Returns the new row id as int, or 0 when the insert threw; the error is logged and recorded
	 * as a "CrRecErr" event instead of being thrown.
	 */
	protected int createRecord(String tableName, ContentValues contentValues){
		long insertId = 0;
		String errMsg = "";
		try {
			SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
			insertId = sqLiteDatabase.insertOrThrow(tableName, null, contentValues);
		} catch (Throwable e) {
			Timber.e(e);
			errMsg = "Record not inserted in "+tableName+", Err: "+ Log.getStackTraceString(e);
		}
		if((int)insertId <=0){
			Timber.e(errMsg);
			ConnectionEventLogger.logEvent(context, "CrRecErr", "", errMsg);
		}
		return (int)insertId;
	}	
	
	/**
	 * Any SQLException from the insert reaches the caller.
	 */
	protected int createRecordOrThrow(String tableName, ContentValues contentValues){
		SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
		return (int)sqLiteDatabase.insertOrThrow(tableName, null, contentValues);
	}	

	/**
	 * Removes every row, like deleteAllRecords, but discards the deleted-row count.
	 */
	protected void deleteRecord(String tableName){
		SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
		sqLiteDatabase.delete(tableName, null, null);
	}	
	
	/**
	 * Returns how many rows were removed.
	 */
	protected int deleteAllRecords(String tableName){
		SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
		return sqLiteDatabase.delete(tableName, null, null);
	}	

	protected void releaseResoruces(Cursor cursor){
		if(cursor !=null)
			cursor.close();
	}	
	
	/**
	 * No where clause, so every row is updated; returns the changed-row count.
	 */
	protected int updateRecord(String tableName, String columnNameToUpdate, String value){
		ContentValues vals = new ContentValues();
		vals.put(columnNameToUpdate, value);
		SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
		
		return sqLiteDatabase.update(tableName, vals, null, null);
	}	
	
	/**
	 * Returns the newest LAST_MODIFIED_TIME for the restaurant, or 0 when it has no rows.
	 */
	protected long getLastModifiedTime(int restaurantId, String tableName){
		long lastModifiedTime = 0;
		String selectQuery = "";
		Cursor cursor = null;
		
		try{
			selectQuery = "SELECT LAST_MODIFIED_TIME "
									+" FROM "+tableName
									+" WHERE RESTAURANT_ID="+restaurantId;
			selectQuery += " ORDER BY LAST_MODIFIED_TIME DESC";
			SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
			cursor = sqLiteDatabase.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				lastModifiedTime = cursor.getLong(0);
			}				
		}finally{
			releaseResoruces(cursor);
		}
		return lastModifiedTime;
	}	
	
	/**
	 * Swallows statement errors so the caller's remaining upgrade statements still run.
	 */
	protected void updradeDB(SQLiteDatabase sqLiteDatabase, String sql){
		try{
			sqLiteDatabase.execSQL(sql);
		}catch (Throwable e) {
			// failures are ignored
		}
	}
	
	/**
	 * Whole table in memory, header first, values as strings; an empty table gives an empty list.
	 */
	public static List<String[]> getMessagesToExportCSVFile(String tableName, String tableColumns) {
		List<String[]> dataList = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
	        String selectQuery = "SELECT "+tableColumns+" FROM "+tableName;
	        SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
	        cursor = sqLiteDatabase.rawQuery(selectQuery, null);
	        if(cursor.moveToFirst()){
	        	dataList.add(cursor.getColumnNames());
				do {
					
					String[] row = new String[cursor.getColumnNames().length];for(int i=0;i<row.length;i++) {row[i] = cursor.getString(i);}dataList.add(row);
					if (!cursor.moveToNext()) {
						break;
					}
				} while (true);
			}
	    }finally {
	    	if (cursor != null) {
	            cursor.close();
	        }
	    }
		return dataList;
	}		
	
	
	/**
	 * Returns true only if at least one row was written; the writer stays open, and an
	 * interruption between rows throws RuntimeException.
	 */
	public static boolean exportDataToCSVFile(String tableName, String tableColumns, CSVWriter csvWrite) {
		boolean dataPresent = false;
		Cursor cursor = null;
		try {
	        String selectQuery = "SELECT "+tableColumns+" FROM "+tableName;
	        SQLiteDatabase sqLiteDatabase = MessageQueueDatabase.getDatabase();
	        cursor = sqLiteDatabase.rawQuery(selectQuery, null);
	        if(cursor.moveToFirst()){
	        	dataPresent = true;
				csvWrite.writeNext(cursor.getColumnNames());
				do {
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Thread stopped");
					}
					String[] row = new String[cursor.getColumnNames().length];for(int i=0;i<row.length;i++) {row[i] = cursor.getString(i);}csvWrite.writeNext(row);
					if (!cursor.moveToNext()) {
						break;
					}
				} while (true);				
			}
	    }catch (InterruptedException e) {
			Log.e(" EXP_THREAD", "Thread interrupted");
			throw new RuntimeException("Thread stopped");
		}finally {
	    	if (cursor != null) {
	            cursor.close();
	        }
	    }
		return dataPresent;
	}		
	

}
