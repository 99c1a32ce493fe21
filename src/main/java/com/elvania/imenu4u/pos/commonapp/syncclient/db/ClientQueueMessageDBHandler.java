/*
 * Keeps a client-side SQLite message queue in the CLIENT_QUEUE_MSG_MASTER table and converts its
 * rows to and from ClientQueueMessageData objects. createRecord stores the message text as UTF-8
 * bytes in a BLOB, and every read that builds objects passes its cursor through
 * getClientQueueMessageData, which decodes those bytes. Apart from inserting and clearing the
 * table, every query and update here runs on the handle returned by
 * MessageQueueDatabase.getDatabase(). Two columns select work: rows of type PM, CP or CD are
 * picked while DELETED_FLAG is 'N', and rows of type SM or SC are picked while MSG_STATUS is 'C',
 * one row at a time in insertion order.
 */
package com.elvania.imenu4u.pos.commonapp.syncclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler4MessageQueue;
import com.elvania.imenu4u.pos.commonapp.db.MessageQueueDatabase;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ClientQueueMessageDBHandler extends CommonDBHandler4MessageQueue {
	
	public static final String TABLE_NAME = "CLIENT_QUEUE_MSG_MASTER";
	/**
	 * MSG_STATUS defaults to 'C', which is the value getSyncMessageToProcess looks for, so a row
	 * inserted by createRecord qualifies for that query without setting the column.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+"MESSAGE_QUEUE_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"MESSAGE BLOB,"
			+"MESSAGE_TIME LONG,"
			+"GMID TEXT," //GUID MESSAGE ID
			+"MESSAGE_PUBLISHED TEXT," 
			+"CREATED_TIME LONG,"
			+"DELETED_FLAG TEXT,"
			+"DELETED_TIME LONG,"
			+"ORD_UID TEXT," //Order UUID
			//Message header parts
			+"MESSAGE_TYPE TEXT," 
			+"iACTION TEXT," 
			+"SUB_ACTION TEXT," 
			+"FROM_DEVICE_ID TEXT,"
			+"TO_DEVICE_ID TEXT," 
			+"RETRY_COUNT INTEGER,"
			+"MSG_STATUS TEXT DEFAULT 'C'"
	    +")";
	
	
	public ClientQueueMessageDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * The record's message must be non-null, because getBytes is called on it directly. MSG_STATUS
	 * is left to its column default.
	 */
	public int createRecord(ClientQueueMessageData record){
		ContentValues values = new ContentValues();
		// getClientQueueMessageData and the CSV export decode this column with the same charset,
		// so all three must change together.
		values.put("MESSAGE", record.getMessage().getBytes(StandardCharsets.UTF_8));
        values.put("MESSAGE_TIME", record.getMessageTime());
        values.put("GMID", record.getGmid()); 
        values.put("MESSAGE_PUBLISHED", record.getMessagePublished());
		values.put("CREATED_TIME", record.getCreatedTime());
		values.put("DELETED_FLAG", record.getDeletedFlag());
		values.put("DELETED_TIME", record.getDeletedTime());
        values.put("ORD_UID", record.getOrdUID());
        values.put("MESSAGE_TYPE", record.getMessageType()); 
		values.put("iACTION", record.getAction());
		values.put("SUB_ACTION", record.getSubAction());
		values.put("FROM_DEVICE_ID", record.getFromDeviceId());
		values.put("TO_DEVICE_ID", record.getToDeviceId());
		// The retry count always starts at 1, whatever the record holds, so the first
		// increaseRetryCount call raises it to 2.
		values.put("RETRY_COUNT", 1);
 
        return createRecord(TABLE_NAME, values);
	}
	
	public int updateMessagePublishedStatus(int messageQueueId, String messagePublished){
		ContentValues values = new ContentValues();
		values.put("MESSAGE_PUBLISHED", messagePublished);
        // Returns the number of rows changed, which is 0 when no row has this id.
        return MessageQueueDatabase.getDatabase().update(TABLE_NAME, values, "MESSAGE_QUEUE_ID="+messageQueueId, null);
	}
	
	public void increaseRetryCount(int messageQueueId) {
		try{
			// The increment runs inside SQL, so no read-then-write of the count is needed. Any
			// error is logged and swallowed, so the caller cannot tell whether the count changed.
			MessageQueueDatabase.getDatabase().execSQL("UPDATE "+TABLE_NAME+" SET RETRY_COUNT=RETRY_COUNT+1 WHERE MESSAGE_QUEUE_ID="+messageQueueId);
		}catch(Throwable e){
			AppLoggingUtility.logError(context, "increaseRetryCount: "+e.getMessage());
		}
	}
	
	public int deleteMsgRecord(String gmid){
		// Removes every row with this GMID and returns how many were deleted. String.valueOf turns
		// a null gmid into the text "null", so it would match that text and not rows whose GMID is
		// NULL.
		return MessageQueueDatabase.getDatabase().delete(TABLE_NAME, "GMID=?", new String[]{String.valueOf(gmid)});
	}
	
	public int deleteAllRecords(){
		return super.deleteAllRecords(TABLE_NAME);
	}
	
	/**
	 * Returns all rows, newest CREATED_TIME first. When the table is empty the list is empty, not
	 * null.
	 */
	public ArrayList<ClientQueueMessageData> getClientMsgList() {
		ArrayList<ClientQueueMessageData> msgMasterList = new ArrayList<ClientQueueMessageData>();
		Cursor cursor = null;
		try{
			//Select All Query
			String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY CREATED_TIME DESC";
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
			    do {
			    	ClientQueueMessageData rc = getClientQueueMessageData(cursor);
			    	msgMasterList.add(rc);
			    } while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return msgMasterList;
	}
	
	/**
	 * startPos is a row offset into the newest-first order. For example, startPos 20 skips 20 rows
	 * and returns rows 21 to 30, or fewer near the end.
	 */
	public ArrayList<ClientQueueMessageData> getClientMessages(int startPos) {
		ArrayList<ClientQueueMessageData> msgMasterList = new ArrayList<ClientQueueMessageData>();
		Cursor cursor = null;
		try{
			// One page of 10 messages starting at startPos
			String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY CREATED_TIME DESC " 
											+" LIMIT 10 OFFSET "+startPos;
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
			    do {
			    	ClientQueueMessageData rc = getClientQueueMessageData(cursor);
			    	msgMasterList.add(rc);
			    } while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return msgMasterList;
	}
	
	/**
	 * Returns only the first matching row, or null when there is none.
	 */
	public ClientQueueMessageData getClientQueueMessageDataByGMMsgId(String gmid) {
		ClientQueueMessageData rc = null;
		Cursor cursor = null;
		try{
			String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE GMID=?";
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(gmid)});
			if (cursor.moveToFirst()) {
			    rc = getClientQueueMessageData(cursor);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return rc;
	}
		
	/**
	 * Only rows whose DELETED_FLAG is exactly 'N' count. A row with a NULL flag does not match,
	 * and createRecord stores whatever flag the record carries.
	 */
	public boolean isUnsentMessagesExists(){
		Cursor cursor = null;
		try{
			String selectQuery = "SELECT MESSAGE_QUEUE_ID FROM "+TABLE_NAME+" WHERE DELETED_FLAG='N' LIMIT 1";
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			
	        return cursor.moveToFirst();
		}finally{
			if(cursor!=null){
				cursor.close();
			}	
		}	
	}
	
	/**
	 * Returns null rather than an empty list when nothing matches, so callers must check for null.
	 * The time bound is strict: with messageTime 1000, a row whose MESSAGE_TIME is 1000 is left
	 * out. Zero or a negative value applies no bound.
	 */
	public ArrayList<ClientQueueMessageData> getUnsentPublishMessagesList(long messageTime) {
		//messageTime is 0 then, it returns all messages.
		ArrayList<ClientQueueMessageData> msgMasterList = null;
		Cursor cursor = null;
		try{
			String selectQuery = "";
			if(messageTime > 0)
				selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE MESSAGE_TYPE='PM' AND DELETED_FLAG='N' AND MESSAGE_TIME < " + messageTime;
			else
				selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE MESSAGE_TYPE='PM' AND DELETED_FLAG='N'";
				
			selectQuery += " ORDER BY MESSAGE_TIME ASC"; //Asc: Oldest time message to recent time message
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				msgMasterList = new ArrayList<ClientQueueMessageData>();
			    do {
			    	ClientQueueMessageData rc = getClientQueueMessageData(cursor);
			    	msgMasterList.add(rc);
			    } while (cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return msgMasterList;
	}
	
	/**
	 * Uses the same "null" text conversion as deleteMsgRecord when gmid is null.
	 */
	public boolean isMessageExists(String gmid){
		Cursor cursor = null;
		try{
			String selectQuery = "SELECT MESSAGE_QUEUE_ID FROM "+TABLE_NAME+" WHERE GMID=? LIMIT 1";
	        cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(gmid)});
			
	        return cursor.moveToFirst();
		}finally{
			if(cursor!=null){
				cursor.close();
			}	
		}	
	}
	
	/**
	 * getColumnIndex returns -1 for a column the cursor lacks. Only SELECT * cursors, which carry
	 * every column, may be passed here, not the single-column cursors used by the existence
	 * checks.
	 */
	private ClientQueueMessageData getClientQueueMessageData(Cursor cursor) {
		ClientQueueMessageData rc = new ClientQueueMessageData();
		
		rc.setMessageQueueId(cursor.getInt(cursor.getColumnIndex("MESSAGE_QUEUE_ID")));
		rc.setMessage(new String(cursor.getBlob(cursor.getColumnIndex("MESSAGE")),StandardCharsets.UTF_8));
		rc.setMessageTime(cursor.getLong(cursor.getColumnIndex("MESSAGE_TIME")));
		rc.setGmid(cursor.getString(cursor.getColumnIndex("GMID")));
		rc.setMessagePublished(cursor.getString(cursor.getColumnIndex("MESSAGE_PUBLISHED")));
		rc.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		rc.setDeletedFlag(cursor.getString(cursor.getColumnIndex("DELETED_FLAG")));
		rc.setDeletedTime(cursor.getLong(cursor.getColumnIndex("DELETED_TIME")));
		rc.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
		rc.setMessageType(cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE")));
		rc.setAction(cursor.getString(cursor.getColumnIndex("iACTION")));
		rc.setSubAction(cursor.getString(cursor.getColumnIndex("SUB_ACTION")));
		rc.setFromDeviceId(cursor.getString(cursor.getColumnIndex("FROM_DEVICE_ID")));
		rc.setToDeviceId(cursor.getString(cursor.getColumnIndex("TO_DEVICE_ID")));
		rc.setRetryCount(cursor.getInt(cursor.getColumnIndex("RETRY_COUNT")));
		return rc;
	}
	
	/**
	 * The first list entry holds the column names and each later entry holds one row. An empty
	 * table gives an empty list with no header entry.
	 */
	public List<String[]> getClientQueueMessageDataToExportCSVFile() {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY CREATED_TIME DESC";
            cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);

            List<String[]> dataList = new ArrayList<String[]>();
            // first entry holds the column names, then one entry per row
            if (cursor.moveToFirst()) {
            	String [] columns =  cursor.getColumnNames();
            	dataList.add(columns);
                do {
                    String[] values = new String[columns.length];

                    for (int i=0; i<values.length; i++) {
                        // The type is checked per cell because getString cannot convert a BLOB. A
                        // NULL cell reports FIELD_TYPE_NULL, so it takes the getString branch and
                        // stays null.
                        values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
                                ? new String(cursor.getBlob(i), StandardCharsets.UTF_8)
                                : cursor.getString(i);
                    }
                    dataList.add(values);
                } while (cursor.moveToNext());
            }

            return dataList;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	/**
	 * Returns the lowest-id PM, CP or CD row with DELETED_FLAG 'N', or null. The same row comes
	 * back on every call until its flag changes or it is deleted.
	 */
	public ClientQueueMessageData getMessageToPublish() {
		ClientQueueMessageData rc = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE MESSAGE_TYPE IN ('PM','CP','CD') AND DELETED_FLAG='N'"
							+ " ORDER BY MESSAGE_QUEUE_ID ASC";
			cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				rc = getClientQueueMessageData(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rc;
	}
	
	/**
	 * Returns the lowest-id SM or SC row still at MSG_STATUS 'C', or null. Callers must move the
	 * row off 'C' with updateMessageStatus, otherwise this query returns it again.
	 */
	public ClientQueueMessageData getSyncMessageToProcess() {
		ClientQueueMessageData rc = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE MESSAGE_TYPE IN ('SM','SC') AND MSG_STATUS='C'"
							+ " ORDER BY MESSAGE_QUEUE_ID ASC";
			cursor = MessageQueueDatabase.getDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				rc = getClientQueueMessageData(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rc;
	}
	
	/**
	 * Returns the number of rows updated, which is 0 for an unknown id.
	 */
	public int updateMessageStatus(int messageQueueId, String messageStatus){
		ContentValues values = new ContentValues();
		values.put("MSG_STATUS", messageStatus);
        return MessageQueueDatabase.getDatabase().update(TABLE_NAME, values, "MESSAGE_QUEUE_ID="+messageQueueId, null);
	}
}
