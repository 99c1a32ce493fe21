/*
 * Appends connection events to CONNECTION_EVENT_MASTER in the additional database and can clear
 * the table. createRecord stamps each event with the current time in epoch milliseconds and
 * inserts it through the base createRecord, which logs failures and returns 0 for them instead of
 * throwing.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class ConnectionEventsDBHandler extends CommonAdditionalDBHandler {
	
	public static final String TABLE_NAME = "CONNECTION_EVENT_MASTER";
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
			                                               "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
			                                               "EVENT TEXT,"+
			                                               "DEVICE_ID TEXT,"+
			                                               "COMMENTS TEXT,"+
			                                               "CREATED_TIME LONG"+			                                               
			                                               ")";		
	
	
	ConnectionEventsDBHandler(Context context){
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// The table arrived in version 1002, so older databases get it created on upgrade.
		if(oldVersion < DB_VERSION_1002){
			sqlitedatabase.execSQL(TABLE_DDL);
		}
	}
	
	public int createRecord(String eventName, String deviceId, String comments){
		ContentValues initialValues = new ContentValues();
		initialValues.put("EVENT", eventName);
		initialValues.put("DEVICE_ID", deviceId);
		initialValues.put("COMMENTS", comments);		
		Date currentDate = new Date();
		initialValues.put("CREATED_TIME",currentDate.getTime()); 	
		
		// Returns the new _id, or 0 when the insert failed.
		int id = createRecord(TABLE_NAME, initialValues);
		return id; 
	}
	
	/**
	 * Removes every row and returns no count, unlike the base deleteAllRecords(String).
	 */
	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

}
