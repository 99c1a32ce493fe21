/*
 * Keeps an archive of sync-client queue messages in CLIENT_QUEUE_MSG_DELETED_MASTER in the
 * additional database, one row per ClientQueueMessageData. createRecord flattens every field into
 * ContentValues, storing the message body as UTF-8 bytes in a BLOB, and getClientQueueMessageData
 * reverses that mapping when rows are read back. isMessageExists checks by GMID whether a message
 * is already archived, getClientDeletedMessages pages through the rows newest first, ten at a
 * time, and deleteAllRecords empties the table and reports how many rows were removed.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ClientQueueMessageDeletedDBHandler extends CommonAdditionalDBHandler {
	public static final String TABLE_NAME = "CLIENT_QUEUE_MSG_DELETED_MASTER";
	/**
	 * MESSAGE_QUEUE_ID is the autoincrement key; createRecord never puts it, so SQLite gives each
	 * archived copy a value of its own.
	 */
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
			                                               "MESSAGE_QUEUE_ID INTEGER PRIMARY KEY AUTOINCREMENT,"+
	                                                       "MESSAGE BLOB,"+
	                                                       "MESSAGE_TIME LONG,"+
			                                               "GMID TEXT,"+
			                                               "MESSAGE_PUBLISHED TEXT,"+
			                                               "CREATED_TIME LONG,"+
			                                               "DELETED_FLAG TEXT,"+
			                                               "DELETED_TIME LONG,"+
			                                               "ORD_UID TEXT,"+
			                                               "MESSAGE_TYPE TEXT,"+
			                                               "iACTION TEXT,"+
			                                               "SUB_ACTION TEXT,"+
			                                               "FROM_DEVICE_ID TEXT,"+
			                                               "TO_DEVICE_ID TEXT,"+
			                                               "RETRY_COUNT INTEGER"+
			                                               ")";		
		
	
	public ClientQueueMessageDeletedDBHandler(Context context){
		super(context);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		
		// The table arrived in version 1002, so upgrades from 1001 create it here.
		if(oldVersion < DB_VERSION_1002){
			sqlitedatabase.execSQL(TABLE_DDL);
		}
	}
	
	
	/**
	 * Overloads the base createRecord(String, ContentValues) and returns its result: the new
	 * MESSAGE_QUEUE_ID, or 0 when the insert threw and was logged.
	 */
	public int createRecord(ClientQueueMessageData clientMessageData)  {
		ContentValues initialValues = new ContentValues();
		// getMessage() is turned to text with toString() and encoded as UTF-8 so that
		// getClientQueueMessageData can decode the BLOB with the same charset; a null message
		// throws NullPointerException here, before any insert.
		initialValues.put("MESSAGE", clientMessageData.getMessage().toString().getBytes(StandardCharsets.UTF_8));
		initialValues.put("MESSAGE_TIME",	clientMessageData.getMessageTime());
		initialValues.put("GMID", 	clientMessageData.getGmid());
		initialValues.put("MESSAGE_PUBLISHED", clientMessageData.getMessagePublished());
		initialValues.put("CREATED_TIME", clientMessageData.getCreatedTime());
		initialValues.put("DELETED_FLAG", clientMessageData.getDeletedFlag());
		initialValues.put("DELETED_TIME",	clientMessageData.getDeletedTime());
		initialValues.put("ORD_UID", clientMessageData.getOrdUID());
		initialValues.put("MESSAGE_TYPE", clientMessageData.getMessageType());
		initialValues.put("iACTION", clientMessageData.getAction());
		initialValues.put("SUB_ACTION", clientMessageData.getSubAction());
		initialValues.put("FROM_DEVICE_ID", clientMessageData.getFromDeviceId());
		initialValues.put("TO_DEVICE_ID", clientMessageData.getToDeviceId());
		initialValues.put("RETRY_COUNT", clientMessageData.getRetryCount());

		int id = createRecord(TABLE_NAME, initialValues);
		return id;
	}

	/**
	 * Unlike the base deleteRecord, returns the number of rows removed, which is 0 on an empty
	 * table.
	 */
	public int deleteAllRecords(){
		return deleteAllRecords(TABLE_NAME);
	}

	public boolean isMessageExists(String gmId) {
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		Cursor cursor = null;
		boolean isExist = false;
		try{
			// LIMIT 1 stops at the first match, since only presence matters; GMID has no unique
			// constraint, so several rows may share one.
			String sql = "SELECT MESSAGE_QUEUE_ID FROM "+TABLE_NAME +" WHERE GMID=? LIMIT 1";
			// A null gmId becomes the text "null" through String.valueOf.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(gmId)});
			if (cursor.moveToFirst()) {
				isExist = true;
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}

	private ClientQueueMessageData getClientQueueMessageData(Cursor cursor){

		ClientQueueMessageData clientQueueMessageData = new ClientQueueMessageData();
		clientQueueMessageData.setMessageQueueId(cursor.getInt(cursor.getColumnIndex("MESSAGE_QUEUE_ID")));
		// Decodes with the same UTF-8 charset used on insert, giving back the text form that
		// createRecord stored.
		clientQueueMessageData.setMessage(new String(cursor.getBlob(cursor.getColumnIndex("MESSAGE")),StandardCharsets.UTF_8));
		clientQueueMessageData.setMessageTime(cursor.getLong(cursor.getColumnIndex("MESSAGE_TIME")));
		clientQueueMessageData.setGmid(cursor.getString(cursor.getColumnIndex("GMID")));
		clientQueueMessageData.setMessagePublished(cursor.getString(cursor.getColumnIndex("MESSAGE_PUBLISHED")));
		clientQueueMessageData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		clientQueueMessageData.setDeletedFlag(cursor.getString(cursor.getColumnIndex("DELETED_FLAG")));
		clientQueueMessageData.setDeletedTime(cursor.getLong(cursor.getColumnIndex("DELETED_TIME")));
		clientQueueMessageData.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
		clientQueueMessageData.setMessageType(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE")));
		clientQueueMessageData.setAction(cursor.getString(cursor.getColumnIndex("iACTION")));
		clientQueueMessageData.setSubAction(cursor.getString(cursor.getColumnIndex("SUB_ACTION")));
		clientQueueMessageData.setFromDeviceId(cursor.getString(cursor.getColumnIndex("FROM_DEVICE_ID")));
		clientQueueMessageData.setToDeviceId(cursor.getString(cursor.getColumnIndex("TO_DEVICE_ID")));
		clientQueueMessageData.setRetryCount(cursor.getInt(cursor.getColumnIndex("RETRY_COUNT")));

	  	return clientQueueMessageData;
	}

	/**
	 * offset counts rows to skip, not pages: offset 0 returns the 10 newest rows by CREATED_TIME
	 * and offset 20 returns the 21st to 30th; an offset past the end returns an empty list.
	 */
	public ArrayList<ClientQueueMessageData> getClientDeletedMessages(int offset) {

		ArrayList<ClientQueueMessageData> clientQueueMessageDataList =  new ArrayList<>();
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME +" ORDER BY CREATED_TIME DESC ";

			sql = sql+" LIMIT 10";
			sql = sql+" OFFSET "+offset;

			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do{
					clientQueueMessageDataList.add(getClientQueueMessageData(cursor));
				}while (cursor.moveToNext());
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return clientQueueMessageDataList;
	}

}
