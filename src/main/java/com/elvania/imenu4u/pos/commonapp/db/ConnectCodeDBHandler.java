/*
 * Stores a login key per waiter in CONNECT_CODE_MASTER, together with creation and last update
 * times. createRecord inserts a waiter's first key, updateConnectCode replaces the key for that
 * waiter, and the two lookups fetch a record by waiter id or by local _id. Each lookup returns the
 * first matching row, or null when there is none.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.ConnectCodeData;

public class ConnectCodeDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "CONNECT_CODE_MASTER";

	Context context;

	ConnectCodeDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is created only when upgrading from a schema below 1053.
		if(oldVersion < 1053) {
			db.execSQL(TABLE_DDL);
		}
	}

	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "WAITER_ID INTEGER,"
			+ "LOGIN_KEY TEXT,"
			+ "CREATED_TIME LONG,"
			+ "UPDATED_TIME LONG"
			+ ")";

	/**
	 * Both timestamps start equal to changeTime; nothing here stops a second row being inserted
	 * for the same waiter.
	 */
	public int createRecord(int waiterId, String loginKey, long changeTime) {

		ContentValues values = new ContentValues();
		values.put("WAITER_ID", waiterId);
		values.put("LOGIN_KEY", loginKey);
		values.put("CREATED_TIME", changeTime);
		values.put("UPDATED_TIME", changeTime);

		return super.createRecord(ConnectCodeDBHandler.TABLE_NAME, values);
	}

	/**
	 * Every row for the waiter gets the new key and UPDATED_TIME while CREATED_TIME is kept; a
	 * return of 0 means no row exists yet, and createRecord is the path that adds one.
	 */
	public int updateConnectCode(int waiterId, String loginKey, long changeTime){

		ContentValues values = new ContentValues();
		values.put("LOGIN_KEY", loginKey);
		values.put("UPDATED_TIME", changeTime);

		String condition = "WAITER_ID" +"="+(waiterId);
		return RestaurantAppDataBase.getDatabase().update(ConnectCodeDBHandler.TABLE_NAME, values, condition, null);
	}

	/**
	 * Reads only the first row when several exist for the waiter, and returns null when none do.
	 */
	public ConnectCodeData getConnectCode4Waiter(int waiterId) {

		ConnectCodeData data = null;
		Cursor c = null;
		try {

			StringBuffer sbWhere = new StringBuffer(" 1=1 ");
			sbWhere.append(" AND WAITER_ID").append("=").append(waiterId);

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " +sbWhere.toString();
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst())
			{
				data = getConnectCodeData(c);
			}
		} finally {
			releaseResoruces(c);
		}
		return data;
	}

	/**
	 * Looks up by the local _id, the value getConnectCodeData stores as appId.
	 */
	public ConnectCodeData getConnectCode(int connectCodeMasterId) {

		ConnectCodeData data = null;
		Cursor c = null;
		try {

			StringBuffer sbWhere = new StringBuffer(" 1=1 ");
			sbWhere.append(" AND _id").append("=").append(connectCodeMasterId);

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " +sbWhere.toString();
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst())
			{
				data = getConnectCodeData(c);
			}
		} finally {
			releaseResoruces(c);
		}
		return data;
	}

	private ConnectCodeData getConnectCodeData(Cursor c) {

		ConnectCodeData item = new ConnectCodeData();
		item.setAppId(c.getInt(c.getColumnIndex("_id")));
		item.setWaiterId(c.getInt(c.getColumnIndex("WAITER_ID")));
		item.setLoginKey(c.getString(c.getColumnIndex("LOGIN_KEY")));
		item.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
		item.setUpdatedTime(c.getLong(c.getColumnIndex("UPDATED_TIME")));

		return item;
	}

	/**
	 * Removes every stored key and returns the count deleted.
	 */
	public int deleteAllRecords() {
		return RestaurantAppDataBase.getDatabase().delete(ConnectCodeDBHandler.TABLE_NAME, null, null);
	}

}
