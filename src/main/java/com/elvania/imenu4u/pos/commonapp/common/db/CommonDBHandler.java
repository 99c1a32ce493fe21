/*
 * Base for handlers of the main app database, fetched on every call from
 * RestaurantAppDataBase.getDatabase(). It gives subclasses insert, update, delete and query
 * helpers plus whole-table CSV export, while onCreate and onUpgrade from IAppDBHandler are left to
 * them; updradeDB runs one statement of such an upgrade. The Context from the constructor serves
 * to log failed inserts.
 */
package com.elvania.imenu4u.pos.commonapp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantAppDataBase;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class CommonDBHandler extends BaseDBHandler implements IAppDBHandler, AndroidAppConstants {
	
	/**
	 * Schema version numbers, consecutive from 1001 to 1057 and then from 1200 to 1212; onUpgrade
	 * implementations can compare oldVersion and newVersion against them.
	 */
	public static final int DB_VERSION_1001 = 1001;
	public static final int DB_VERSION_1002 = 1002;
	public static final int DB_VERSION_1003 = 1003;
	public static final int DB_VERSION_1004 = 1004;
	public static final int DB_VERSION_1005 = 1005;
	public static final int DB_VERSION_1006 = 1006;
	public static final int DB_VERSION_1007 = 1007;
	public static final int DB_VERSION_1008 = 1008;
	public static final int DB_VERSION_1009 = 1009;
	public static final int DB_VERSION_1010 = 1010;
	public static final int DB_VERSION_1011 = 1011;
	public static final int DB_VERSION_1012 = 1012;
	public static final int DB_VERSION_1013 = 1013;
	public static final int DB_VERSION_1014 = 1014;
	public static final int DB_VERSION_1015 = 1015;
	public static final int DB_VERSION_1016 = 1016;
	public static final int DB_VERSION_1017 = 1017;
	public static final int DB_VERSION_1018 = 1018;
	public static final int DB_VERSION_1019 = 1019;
	public static final int DB_VERSION_1020 = 1020;
	public static final int DB_VERSION_1021 = 1021;
	public static final int DB_VERSION_1022 = 1022;
	public static final int DB_VERSION_1023 = 1023;
	public static final int DB_VERSION_1024 = 1024;
	public static final int DB_VERSION_1025 = 1025;
	public static final int DB_VERSION_1026 = 1026;
	public static final int DB_VERSION_1027 = 1027;
	public static final int DB_VERSION_1028 = 1028;
	public static final int DB_VERSION_1029 = 1029;
	public static final int DB_VERSION_1030 = 1030;
	public static final int DB_VERSION_1031 = 1031;
	public static final int DB_VERSION_1032 = 1032;
	public static final int DB_VERSION_1033 = 1033;
	public static final int DB_VERSION_1034 = 1034;
	public static final int DB_VERSION_1035 = 1035;
	public static final int DB_VERSION_1036 = 1036;
	public static final int DB_VERSION_1037 = 1037;
	public static final int DB_VERSION_1038 = 1038;
	public static final int DB_VERSION_1039 = 1039;
	public static final int DB_VERSION_1040 = 1040;
	public static final int DB_VERSION_1041 = 1041;
	public static final int DB_VERSION_1042 = 1042;
	public static final int DB_VERSION_1043 = 1043;
	public static final int DB_VERSION_1044 = 1044;
	public static final int DB_VERSION_1045 = 1045;
	public static final int DB_VERSION_1046 = 1046;
	public static final int DB_VERSION_1047 = 1047;
	public static final int DB_VERSION_1048 = 1048;
	public static final int DB_VERSION_1049 = 1049;
	public static final int DB_VERSION_1050 = 1050;
	public static final int DB_VERSION_1051 = 1051;
	public static final int DB_VERSION_1052 = 1052;
	public static final int DB_VERSION_1053 = 1053;
	public static final int DB_VERSION_1054 = 1054;
	public static final int DB_VERSION_1055 = 1055;
	public static final int DB_VERSION_1056 = 1056;
	public static final int DB_VERSION_1057 = 1057;
	
	public static final int DB_VERSION_1200 = 1200;
	public static final int DB_VERSION_1201 = 1201;
	public static final int DB_VERSION_1202 = 1202;
	public static final int DB_VERSION_1203 = 1203;
	public static final int DB_VERSION_1204 = 1204;
	public static final int DB_VERSION_1205 = 1205;
	public static final int DB_VERSION_1206 = 1206;
	public static final int DB_VERSION_1207 = 1207;
	public static final int DB_VERSION_1208 = 1208;
	public static final int DB_VERSION_1209 = 1209;
	public static final int DB_VERSION_1210 = 1210;
	public static final int DB_VERSION_1211 = 1211;
	public static final int DB_VERSION_1212 = 1212;
	
	protected Context context = null;

	protected CommonDBHandler(Context context){
		this.context = context;
	}	
	
	/**
	 * Returns the new row id cast to int, or 0 when the insert threw. The exception is caught,
	 * logged with its stack trace and also recorded as a "CrRecErr" connection event, so callers
	 * must test for a non-positive result rather than catch.
	 */
	protected int createRecord(String tableName, ContentValues contentValues){
		long insertId = 0;
		String errMsg = "";
		try {
			SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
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
	 * Unlike createRecord, lets the SQLException reach the caller and logs nothing.
	 */
	protected int createRecordOrThrow(String tableName, ContentValues contentValues){
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return (int)sqLiteDatabase.insertOrThrow(tableName, null, contentValues);
	}	

	/**
	 * No where clause, so every row in the table is removed, exactly as deleteAllRecords does.
	 */
	protected void deleteRecord(String tableName){
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(tableName, null, null);
	}	
	
	protected void deleteAllRecords(String tableName){
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		sqLiteDatabase.delete(tableName, null, null);
	}	

	protected void releaseResoruces(Cursor cursor){
		if(cursor !=null)
			cursor.close();
	}	
	
	/**
	 * No where clause: every row gets the column set to value, and the count of changed rows is
	 * returned.
	 */
	protected int updateRecord(String tableName, String columnNameToUpdate, String value){
		ContentValues vals = new ContentValues();
		vals.put(columnNameToUpdate, value);
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		
		return sqLiteDatabase.update(tableName, vals, null, null);
	}	
	
	/**
	 * Descending order puts the newest LAST_MODIFIED_TIME for the restaurant first, and only that
	 * row is read; with no rows for the restaurant the result is 0.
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
			SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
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
	 * Errors from execSQL are swallowed, so a statement that fails, for example adding a column
	 * that already exists, does not stop the statements the caller runs after it.
	 */
	protected void updradeDB(SQLiteDatabase sqLiteDatabase, String sql){
		try{
			sqLiteDatabase.execSQL(sql);
		}catch (Throwable e) {
			// failures are ignored
		}
	}
	
	/**
	 * Loads the whole table into memory: the first element is the column-name header and each
	 * later one a row, every value read as a string. An empty table gives an empty list, without a
	 * header.
	 */
	public static List<String[]> getMessagesToExportCSVFile(String tableName, String tableColumns) {
		List<String[]> dataList = new ArrayList<String[]>();
		Cursor cursor = null;
		try {
	        String selectQuery = "SELECT "+tableColumns+" FROM "+tableName;
	        SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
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
	 * Writes a header and every row to the caller's writer, which it neither flushes nor closes.
	 * Returns true only when the table had at least one row, so an empty table leaves the writer
	 * untouched.
	 */
	public static boolean exportDataToCSVFile(String tableName, String tableColumns, CSVWriter csvWrite) {
		boolean fileWritten = false;
		Cursor cursor = null;
		try {
	        String selectQuery = "SELECT "+tableColumns+" FROM "+tableName;
	        SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
	        cursor = sqLiteDatabase.rawQuery(selectQuery, null);
	        if(cursor.moveToFirst()){
	        	fileWritten = true;
	        	int cnt = cursor.getCount();
	        	Timber.i("%s records found in %s while exporting data", cnt, tableName);
				csvWrite.writeNext(cursor.getColumnNames());
				do {
					// Checked between rows so an interrupted thread ends the export with
					// RuntimeException "Thread stopped".
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Thread stopped");
					}
					
					String[] row = new String[cursor.getColumnNames().length];for(int i=0;i<row.length;i++) {row[i] = cursor.getString(i);}csvWrite.writeNext(row);
					if (!cursor.moveToNext()) {
						break;
					}
				} while (true);				
			}else{
				Timber.i("No data found for %s while exporting", tableName);
			}
	    } catch (InterruptedException e) {
	    	Timber.e(e);
			throw new RuntimeException("Thread stopped");
	    }finally {
	    	if (cursor != null) {
	            cursor.close();
	        }
	    }
		return fileWritten;
	}		
	

}
