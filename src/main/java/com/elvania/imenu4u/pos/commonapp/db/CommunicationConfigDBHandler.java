/*
 * Holds communication contact settings, such as mobile numbers and email addresses grouped by a
 * type code, in the COMMUNICATION_CONFIG table. Rows are inserted and updated by their local _id,
 * and read either as full records for one type or as the set of email addresses stored under the
 * type "OUN". Both read methods return null instead of an empty collection when nothing matches.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.CommunicationData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CommunicationConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "COMMUNICATION_CONFIG";

	Context context;

	CommunicationConfigDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is created only when upgrading from a schema below 1042.
		if(oldVersion < 1042) {
			db.execSQL(TABLE_DDL);
		}
	}

	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "COMMUNICATION_CONFIG_ID INTEGER,"
			+ "COMMUNICATION_TYPE TEXT,"
			+ "COMMUNICATION_TAG TEXT,"
			+ "MOBILE TEXT,"
			+ "EMAIL_ID TEXT"
			+ ")";

	/**
	 * The local _id is generated by SQLite and kept separate from COMMUNICATION_CONFIG_ID, which
	 * is copied from the data object.
	 */
	public int createRecord(CommunicationData communicationData) {

		ContentValues values = new ContentValues();
		values.put("COMMUNICATION_CONFIG_ID", communicationData.getCommunicationId());
		values.put("COMMUNICATION_TYPE", communicationData.getCommunicationType());
		values.put("COMMUNICATION_TAG", communicationData.getCommunicationTag());
		values.put("MOBILE", communicationData.getMobile());
		values.put("EMAIL_ID", communicationData.getEmailId());

		return super.createRecord(CommunicationConfigDBHandler.TABLE_NAME, values);
	}

	/**
	 * The target row is chosen by getAppId, the local _id filled in by getCommunicationData, not
	 * by COMMUNICATION_CONFIG_ID.
	 */
	public int updateRecord(CommunicationData communicationData){

		ContentValues values = new ContentValues();
		values.put("COMMUNICATION_CONFIG_ID", communicationData.getCommunicationId());
		values.put("COMMUNICATION_TYPE", communicationData.getCommunicationType());
		values.put("COMMUNICATION_TAG", communicationData.getCommunicationTag());
		values.put("MOBILE", communicationData.getMobile());
		values.put("EMAIL_ID", communicationData.getEmailId());

		String condition = "_id"+"="+(communicationData.getAppId());
		return RestaurantAppDataBase.getDatabase().update(CommunicationConfigDBHandler.TABLE_NAME, values, condition, null);
	}

	/**
	 * The list is only allocated once moveToFirst finds a row, so no match returns null and
	 * callers must check for it.
	 */
	public ArrayList<CommunicationData> getCommunicationConfigList(String communicationType) {

		ArrayList<CommunicationData> communicationDataList = null;
		Cursor c = null;
		try {

			StringBuffer sbWhere = new StringBuffer(" 1=1 ");
			sbWhere.append(" AND COMMUNICATION_TYPE").append("=?");

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " +sbWhere.toString();
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(communicationType)});
			if (c.moveToFirst())
			{
				communicationDataList = new ArrayList<CommunicationData>();
				do
				{
					CommunicationData communicationData = getCommunicationData(c);
					communicationDataList.add(communicationData);
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return communicationDataList;
	}

	/**
	 * The HashSet merges repeated addresses, so two rows with the same email give one entry. With
	 * no matching rows the result is null.
	 */
	public Set<String> getEmailds4UnyncOrderNotif() {

		Set<String> emaildIds = null;
		Cursor c = null;
		try {

			StringBuffer sbWhere = new StringBuffer(" 1=1 ");
			sbWhere.append(" AND COMMUNICATION_TYPE").append("='").append("OUN").append("'");

			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " +sbWhere.toString();
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst())
			{
				emaildIds = new HashSet<String>();
				do
				{
					String emailId1 = c.getString(c.getColumnIndex("EMAIL_ID"));
					emaildIds.add(emailId1);
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return emaildIds;
	}

	/**
	 * Maps every column by name, so the SELECT * in the read methods is required.
	 */
	private CommunicationData getCommunicationData(Cursor c) {

		CommunicationData item = new CommunicationData();
		item.setAppId(c.getInt(c.getColumnIndex("_id")));
		item.setCommunicationId(c.getInt(c.getColumnIndex("COMMUNICATION_CONFIG_ID")));
		item.setCommunicationType(c.getString(c.getColumnIndex("COMMUNICATION_TYPE")));
		item.setCommunicationTag(c.getString(c.getColumnIndex("COMMUNICATION_TAG")));
		item.setMobile(c.getString(c.getColumnIndex("MOBILE")));
		item.setEmailId(c.getString(c.getColumnIndex("EMAIL_ID")));

		return item;
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int deleteAllRecords() {
		return RestaurantAppDataBase.getDatabase().delete(CommunicationConfigDBHandler.TABLE_NAME, null, null);
	}

}
