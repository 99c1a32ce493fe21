/*
 * Holds the server URL and merchant report URL in URL_MASTER. The getters read only the first row.
 * On an upgrade from below schema 1211, the table is created and, if APP_CONFIG_DATA shows a
 * logged-in person, seeded with one row of fixed URLs. Seeding runs on the database handle passed
 * to onUpgrade; runtime access goes through RestaurantAppDataBase.getDatabase().
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;

import timber.log.Timber;

public class URLDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "URL_MASTER";

	public static final String TABLE_DDL = "CREATE TABLE URL_MASTER ("
			+ "_id \t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "SERVER_URL \t\t\tTEXT,"
			+ "MERCHANT_REPORT_URL \tTEXT"
			+ ")";

	URLDBHandler(Context tcontext) {
		super(tcontext);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table does not exist below schema 1211, so it must be created before
		// saveURLOnAppUpgrade inserts into it.
		if(oldVersion < 1211) {
			db.execSQL(TABLE_DDL);
			saveURLOnAppUpgrade(db);
		}
	}

	private void saveURLOnAppUpgrade(SQLiteDatabase db) {
		// Only devices with a logged-in person get a seeded row; others are left with an empty
		// table.
		boolean isDeviceActivated = isDeviceActivated(db);
		if(isDeviceActivated){
			String json = "https://us.pos-host.example/pwp/";
			String merchantReportURL = "https://pos-host.example/merchant";
			createRecordOnAppUpgrade(json, merchantReportURL, db);
		}
	}

	/**
	 * Reads the first APP_CONFIG_DATA row through the given handle. A missing row or an id of 0 or
	 * less yields false.
	 */
	public boolean isDeviceActivated(SQLiteDatabase db) {
		Cursor cursor = null;
		try{
			int CURRENT_LOGIN_PERSON_ID=0;
			String SQL = "SELECT CURRENT_LOGIN_PERSON_ID FROM APP_CONFIG_DATA";
			cursor = db.rawQuery(SQL, null);
			if (cursor.moveToFirst()){
				CURRENT_LOGIN_PERSON_ID= cursor.getInt(0);
			}
			return (CURRENT_LOGIN_PERSON_ID>0);
		}finally{
			releaseResoruces(cursor);
		}
	}

	/**
	 * Any insert failure is logged and swallowed, so onUpgrade carries on without the seeded row.
	 */
	private void createRecordOnAppUpgrade(String json, String merchantReportURL, SQLiteDatabase db) {
		try{
			ContentValues values = new ContentValues();
			values.put("SERVER_URL", json);
			values.put("MERCHANT_REPORT_URL", merchantReportURL);
			db.insertOrThrow(TABLE_NAME, null, values);
		}catch(Throwable t) {
			Timber.e(t);
		}
	}

	/**
	 * Reports success only when createRecord returns an id greater than 0.
	 */
	public boolean createRecord(String json, String merchantReportURL) {
		ContentValues values = new ContentValues();
		values.put("SERVER_URL", json);
		values.put("MERCHANT_REPORT_URL", merchantReportURL);
		int recordId = createRecord(TABLE_NAME, values);
		boolean isSuccess = false;
		if(recordId>0){
			isSuccess = true;
		}
		return isSuccess;
	}

	public void deleteAllRecords() {
		super.deleteAllRecords(TABLE_NAME);
	}
	public String getServerUrl() {
		// With no ORDER BY, the chosen row is unspecified if several exist; an empty table gives
		// "".
		String SQL = "SELECT * FROM URL_MASTER";
		String serverUrl = "";
		Cursor cursor = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(SQL, null);
			if (cursor.moveToFirst()){
				serverUrl  = cursor.getString(cursor.getColumnIndex("SERVER_URL"));
			}
		}finally{
			releaseResoruces(cursor);
		}
		return serverUrl;
	}

	public String getMerchantURL() {
		String SQL = "SELECT * FROM URL_MASTER";
		String merchantReportURL = "";
		Cursor cursor = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(SQL, null);
			if (cursor.moveToFirst()){
				merchantReportURL  = cursor.getString(cursor.getColumnIndex("MERCHANT_REPORT_URL"));
			}
		}finally{
			releaseResoruces(cursor);
		}
		return merchantReportURL;
	}
}
