/*
 * Keeps server queue messages in one SQLite table, where each row has an autoincrement id and a
 * GMID, and the message body is stored as UTF-8 bytes. Writes insert a row, mark it deleted with a
 * flag and timestamp, or remove it outright. Per-device reads join QUEUE_MSG_DEVICE_LINK_MASTER on
 * GMID and treat a link whose DELETED_FLAG is 'N' as still pending, returning the lowest
 * MESSAGE_QUEUE_ID first. Most methods get their database from MessageQueueDatabase.getDatabase(),
 * turn full rows into objects through getServerQueueMessageData, and close their cursor in a
 * finally block. Several list readers return null rather than an empty list when nothing matches.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler4MessageQueue;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ServerQueueMessageData;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ServerQueueMessageDBHandler extends CommonDBHandler4MessageQueue{
	public static final String TABLE_NAME = "SERVER_QUEUE_MSG_MASTER";
	
	/**
	 * Times are stored as epoch milliseconds in LONG columns, and the read queries compare
	 * DELETED_FLAG against the text values 'N' and 'Y'. MESSAGE holds the UTF-8 bytes of the
	 * message string, and the readers decode it back the same way.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME
			+ " (MESSAGE_QUEUE_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "MESSAGE BLOB,"
			+ "MESSAGE_TIME LONG,"
			+ "FROM_DEVICE_ID TEXT,"
			+ "GMID TEXT,"
			+ "PUBLISHER_ACK TEXT,"
			+ "CREATED_TIME LONG,"
			+ "DELETED_FLAG TEXT,"
			+ "DELETED_TIME LONG,"
			+ "ORD_UID TEXT," +
			"MESSAGE_TYPE TEXT,"+
			"iACTION TEXT,"+
			"SUB_ACTION TEXT,"+
			"TO_DEVICE_ID TEXT)";


	public ServerQueueMessageDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs the table DDL on the database handed to this callback.
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Copies every field except the id into ContentValues, leaving MESSAGE_QUEUE_ID for
	 * AUTOINCREMENT to assign. The inherited createRecord produces the return value.
	 */
	public int createRecord(ServerQueueMessageData data){
		ContentValues values = new ContentValues();
		// A null message throws NullPointerException here, before any insert is attempted.
		values.put("MESSAGE", data.getMessage().getBytes(StandardCharsets.UTF_8));
		values.put("MESSAGE_TIME", data.getMessageTime());
		values.put("FROM_DEVICE_ID", data.getFromDeviceId());
		values.put("GMID", data.getGmid());
		values.put("PUBLISHER_ACK", data.getPublisherACK());
		values.put("CREATED_TIME", data.getCreatedTime());
		values.put("DELETED_FLAG", data.getDeletedFlag());
		values.put("DELETED_TIME", data.getDeletedTime());
		values.put("ORD_UID", data.getOrdUID());
		values.put("MESSAGE_TYPE", data.getMessageType());
		values.put("iACTION", data.getAction());
		values.put("SUB_ACTION", data.getSubAction());
		values.put("TO_DEVICE_ID", data.getToDeviceId());
		return createRecord(TABLE_NAME, values);
	}

	/**
	 * Sets PUBLISHER_ACK on every row whose GMID matches and returns the number of rows
	 * SQLiteDatabase.update changed, so 0 means no such GMID.
	 */
	public int updatePublisherAckStatus(String gmid, String status){
		ContentValues values = new ContentValues();
		values.put("PUBLISHER_ACK", status);

		StringBuilder where = new StringBuilder();
		where.append("GMID").append("=").append("?");
		SQLiteDatabase database = MessageQueueDatabase.getDatabase();
		// String.valueOf on a null String reference yields the text "null", so a null gmid is
		// bound as that literal instead of SQL NULL.
		int r = database.update(TABLE_NAME, values, where.toString(), new String[]{String.valueOf(gmid)});
		return r;
	}
	/**
	 * Soft delete: the row stays in the table with DELETED_FLAG 'Y' and the current time in
	 * DELETED_TIME. The per-device queries filter on the link table's flag instead, so this alone
	 * does not drop the message from them.
	 */
	public void deleteMessage(String gmId){
		ContentValues cv = new ContentValues();
		cv.put("DELETED_FLAG", "Y");
		cv.put("DELETED_TIME", new Date().getTime());
		StringBuilder where = new StringBuilder();
		where.append("GMID").append("=").append("?");
		SQLiteDatabase database = MessageQueueDatabase.getDatabase();
		database.update(TABLE_NAME, cv, where.toString(), new String[]{String.valueOf(gmId)});
	}
	/**
	 * Returns true when at least one row has the given GMID. Only the id column is selected,
	 * because the check needs nothing more than whether moveToFirst succeeds.
	 */
	public boolean isMessageExist(String gmId){
		Cursor cur = null;
		boolean exists = false;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("MESSAGE_QUEUE_ID");
			query.append(" ").append("FROM");
			query.append(" ").append(TABLE_NAME);
			query.append(" ").append("WHERE").append(" ");
			query.append("GMID").append("=").append("?");
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(gmId)});
			exists = cur.moveToFirst();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return exists;
	}

	/**
	 * Returns at most 10 rows, newest CREATED_TIME first. The result is an empty list, never null,
	 * when nothing matches.
	 */
	public ArrayList<ServerQueueMessageData> getServerQueueMsgList(int page){
		ArrayList<ServerQueueMessageData> msgList = new ArrayList<ServerQueueMessageData>();
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM");
			query.append(" ").append(TABLE_NAME);
			query.append(" ").append("ORDER BY").append(" ");
			query.append("CREATED_TIME DESC");
			// page is appended as the OFFSET, so it counts rows skipped rather than pages: page 10
			// returns rows 11 to 20 of the newest-first order.
			query.append(" ").append(" LIMIT 10 OFFSET "+page);

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			if (cur.moveToFirst()) {
				do {
					ServerQueueMessageData msgData = getServerQueueMessageData(cur);
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
	}

	/**
	 * Lists every message linked to deviceId through a link row whose DELETED_FLAG is 'N', in
	 * insertion order by MESSAGE_QUEUE_ID. It returns null when there are none.
	 */
	public ArrayList<ServerQueueMessageData> getUnsentMessages4DeviceId(String deviceId){
		ArrayList<ServerQueueMessageData> msgList = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM");
			query.append(" ").append(TABLE_NAME).append(" ").append("SQ");
			query.append(" ").append("INNER JOIN").append(" ");
			query.append("QUEUE_MSG_DEVICE_LINK_MASTER").append(" ").append("QD");
			query.append(" ").append("ON").append(" ");
			query.append("SQ.GMID").append("=").append("QD.GMID");
			query.append(" ").append("WHERE").append(" ");
			query.append("QD.DEVICE_ID").append("=").append("?");
			query.append(" ").append("AND").append(" ");
			query.append("QD.DELETED_FLAG").append("=").append("'N'");
			query.append(" ").append("ORDER BY").append(" ").append("SQ.MESSAGE_QUEUE_ID ASC");

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(deviceId)});
			if (cur.moveToFirst()) {
				msgList = new ArrayList<ServerQueueMessageData>();
				do {
					ServerQueueMessageData msgData = getServerQueueMessageData(cur);
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
	}
	
	/**
	 * Works like getUnsentMessages4DeviceId, but keeps only messages queued before messageQueueId.
	 * For example, an id of 50 returns the pending messages with ids 1 to 49. It returns null when
	 * there are none.
	 */
	public ArrayList<ServerQueueMessageData> getOlderUnsentMessagesOfDevice(String deviceId, int messageQueueId){
		ArrayList<ServerQueueMessageData> msgList = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM");
			query.append(" ").append(TABLE_NAME).append(" ").append("SQ");
			query.append(" ").append("INNER JOIN").append(" ");
			query.append("QUEUE_MSG_DEVICE_LINK_MASTER").append(" ").append("QD");
			query.append(" ").append("ON").append(" ");
			query.append("SQ.GMID").append("=").append("QD.GMID");
			query.append(" ").append("WHERE").append(" ");
			query.append("QD.DEVICE_ID").append("=").append("?");
			query.append(" ").append("AND").append(" ");
			query.append("QD.DELETED_FLAG").append("=").append("'N'");
			// messageQueueId is an int appended straight into the SQL, so only the deviceId value
			// goes through a bound parameter.
			query.append(" ").append("AND MESSAGE_QUEUE_ID < ").append(messageQueueId);	
			query.append(" ").append("ORDER BY").append(" ").append("SQ.MESSAGE_QUEUE_ID ASC");

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(deviceId)});
			if (cur.moveToFirst()) {
				msgList = new ArrayList<ServerQueueMessageData>();
				do {
					ServerQueueMessageData msgData = getServerQueueMessageData(cur);
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
	}

	/**
	 * Filters on this table's own DELETED_FLAG, not the link table. A createdTime of 0 or below
	 * removes the time bound and returns every row not marked deleted. It returns null when
	 * nothing matches.
	 */
	public ArrayList<ServerQueueMessageData> getUnsentMessagesOlderThan2Min(long createdTime){
		ArrayList<ServerQueueMessageData> msgList = null;
		Cursor cur = null;
		try {
			StringBuilder query = null;
			
			if(createdTime > 0){
				query = new StringBuilder("SELECT * FROM SERVER_QUEUE_MSG_MASTER SQ WHERE SQ.DELETED_FLAG='N' AND SQ.CREATED_TIME < "+createdTime);
			}else{
				query = new StringBuilder("SELECT * FROM SERVER_QUEUE_MSG_MASTER SQ WHERE SQ.DELETED_FLAG='N'");
			}
			
			query.append(" ORDER BY SQ.MESSAGE_QUEUE_ID ASC");

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			if (cur.moveToFirst()) {
				msgList = new ArrayList<ServerQueueMessageData>();
				do {
					// Passing true keeps each message body only behind a WeakReference, so the
					// string can be collected once the row objects are no longer strongly held,
					// and reading it later may yield null.
					ServerQueueMessageData msgData = getServerQueueMessageData(cur, true);
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
	}

	
	/**
	 * Reads the single row with the given id and returns it as a full message object, or null if
	 * no row has that id.
	 */
	public ServerQueueMessageData getServerQueueMessageDataByMsgId(int msgQueueId) {
		ServerQueueMessageData msgData = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME);
			query.append(" ").append("WHERE ").append(" ");
			query.append("MESSAGE_QUEUE_ID").append("=").append(msgQueueId);
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			if (cur.moveToFirst()) {				
				msgData = getServerQueueMessageData(cur);			
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgData;
	}
	
	/**
	 * Looks up by GMID and returns the first matching row, or null when none matches.
	 */
	public ServerQueueMessageData getServerQueueMessageDataByGMMsgId(String gmMsgId) {
		ServerQueueMessageData msgData = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME);
			query.append(" ").append("WHERE ").append(" ");
			query.append("GMID").append("=").append("?");
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(gmMsgId)});
			if (cur.moveToFirst()) {				
				msgData = getServerQueueMessageData(cur);			
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgData;
	}
	
	
	
	/**
	 * Decodes the message into a strong reference, the form every caller uses except
	 * getUnsentMessagesOlderThan2Min.
	 */
	private ServerQueueMessageData getServerQueueMessageData(Cursor cur){
		return getServerQueueMessageData(cur, false);
	}
	
	/**
	 * Reads each column by name instead of by position, so it works for both SELECT * and SELECT
	 * SQ.* result sets. The cursor must already be positioned on a row, and this method neither
	 * moves it nor closes it.
	 */
	private ServerQueueMessageData getServerQueueMessageData(Cursor cur, boolean useWeakReferenceOnMessage){
		ServerQueueMessageData msgData = new ServerQueueMessageData();
		msgData.setMessageQueueId(cur.getInt(cur.getColumnIndex("MESSAGE_QUEUE_ID")));
		// A NULL MESSAGE column would give a null array here, and the String constructor would
		// then throw.
		byte[] messageBlob = cur.getBlob(cur.getColumnIndex("MESSAGE"));
		String msgStr = new String(messageBlob, StandardCharsets.UTF_8);
		
		if(useWeakReferenceOnMessage){
			msgData.setMessageWeakRef(new WeakReference<String>(msgStr));	
		}else{
			msgData.setMessage(msgStr);
		}
		
		msgData.setMessageTime(cur.getLong(cur.getColumnIndex("MESSAGE_TIME")));
		msgData.setGmid(cur.getString(cur.getColumnIndex("GMID")));
		msgData.setFromDeviceId(cur.getString(cur.getColumnIndex("FROM_DEVICE_ID")));
		msgData.setPublisherACK(cur.getString(cur.getColumnIndex("PUBLISHER_ACK")));
		msgData.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_TIME")));
		msgData.setDeletedFlag(cur.getString(cur.getColumnIndex("DELETED_FLAG")));
		msgData.setDeletedTime(cur.getLong(cur.getColumnIndex("DELETED_TIME")));
		msgData.setOrdUID(cur.getString(cur.getColumnIndex("ORD_UID")));
		msgData.setMessageType(cur.getString(cur.getColumnIndex("MESSAGE_TYPE")));
		msgData.setAction(cur.getString(cur.getColumnIndex("iACTION")));
		msgData.setSubAction(cur.getString(cur.getColumnIndex("SUB_ACTION")));
		msgData.setToDeviceId(cur.getString(cur.getColumnIndex("TO_DEVICE_ID")));
		return msgData;
	}
	
	
	
	/**
	 * Builds CSV rows for every message, newest first. Row 0 is a fixed header of 12 labels, and
	 * each data row fills the 12 slots in the same order. It returns null when the table is empty,
	 * so no header row is produced in that case.
	 */
	public List<String[]> getMessagesToExportCSVFile(){
		List<String[]> msgDataLst = null;
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME);
			query.append(" ").append("ORDER BY").append(" ").append("CREATED_TIME DESC");
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			
			cursor = database.rawQuery(query.toString(), null);

			if (cursor.moveToFirst()) {
				msgDataLst = new ArrayList<String[]>();
				String[] tempStr = {"GM ID","Actual Msg Time","Arrived at","Arrived time(ms)","Deleted time(ms)","Action","SubAction","From", "Destination", "OrderUID","Message Type","Message"};
				msgDataLst.add(tempStr);
				
				// Uses one formatter from DateUtil for the whole loop, which keeps the two
				// formatted times in each row in the same style.
				SimpleDateFormat sdf = DateUtil.getDateTimeFormatterWithMillisecond(context);
				do {
					String[] msgData = new String[12];
					msgData[0] = cursor.getString(cursor.getColumnIndex("GMID"));//GMID
					msgData[1] = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("MESSAGE_TIME"))));//MESSAGE_TIME
					msgData[2] = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("CREATED_TIME"))));//CREATED_TIME
					// For example, a MESSAGE_TIME of 1000 and a CREATED_TIME of 1500 give "500"
					// milliseconds between sending and arrival.
					msgData[3] = String.valueOf(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")) - cursor.getLong(cursor.getColumnIndex("MESSAGE_TIME"))); //Arrived in CREATED_TIME - MESSAGE_TIME
					// Only meaningful for soft-deleted rows. For a row never deleted, DELETED_TIME
					// reads as 0 or the value inserted, so the difference can come out negative.
					msgData[4] = String.valueOf(cursor.getLong(cursor.getColumnIndex("DELETED_TIME")) - cursor.getLong(cursor.getColumnIndex("CREATED_TIME"))); //Deleted in DELETED_TIME - CREATED_TIME
					msgData[5] = cursor.getString(cursor.getColumnIndex("iACTION"));//iACTION - Action
					msgData[6] = cursor.getString(cursor.getColumnIndex("SUB_ACTION"));//SUB_ACTION - SubAction
					msgData[7] = cursor.getString(cursor.getColumnIndex("FROM_DEVICE_ID"));//FROM_DEVICE_ID - From
					msgData[8] = cursor.getString(cursor.getColumnIndex("TO_DEVICE_ID"));//TO_DEVICE_ID - Destination
					msgData[9] = cursor.getString(cursor.getColumnIndex("ORD_UID"));//ORD_UID - OrderUID
					msgData[10] = cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE"));//MESSAGE_TYPE
					byte[] messageBlob = cursor.getBlob(cursor.getColumnIndex("MESSAGE"));
					msgData[11] = new String(messageBlob, StandardCharsets.UTF_8);//MESSAGE
					msgDataLst.add(msgData);
				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return msgDataLst;
	}
	
	/**
	 * Unlike getMessagesToExportCSVFile, this returns an empty list, not null, when the table is
	 * empty. The raw column names form the header row. Every column is read as text, and the
	 * MESSAGE blob is decoded from UTF-8.
	 */
	public List<String[]> getServerQueueMessageDataToExportCSVFile() {
		Cursor cursor = null;
		List<String[]> serverQueueLst = null;
		try{
			String selectQuery = "SELECT * FROM SERVER_QUEUE_MSG_MASTER ORDER BY CREATED_TIME DESC";
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cursor = database.rawQuery(selectQuery, null);
			// The list is created before the cursor is checked, which is why an empty table
			// returns an empty list. The header row is added only when at least one row exists.
			serverQueueLst = new ArrayList<String[]>();
			if (cursor.moveToFirst()) {
				String[] temp = cursor.getColumnNames();	
				serverQueueLst.add(temp);
				do {
					String list[] = new String[cursor.getColumnNames().length];
					// Each cell's type is checked on its own, so only the BLOB column, MESSAGE, is
					// decoded from bytes, and every other column uses getString.
					for (int i = 0; i < list.length; i++)
						list[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? new String(cursor.getBlob(i), StandardCharsets.UTF_8) : cursor.getString(i);
					serverQueueLst.add(list);
				} while (cursor.moveToNext());
			}	
			return serverQueueLst;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Collects ORD_UID values from messages whose link row is not deleted and has NODE_TYPE 'DN'.
	 * It keeps only orders created less than 10 minutes ago, as measured by DateUtil.getDiffInMin
	 * against the current time. A HashSet removes repeated order ids.
	 */
	public HashSet<String> getUnProcessedOrderUIDs(){
		Cursor cur = null;
		
		try {
			StringBuilder query = new StringBuilder("SELECT SQ.ORD_UID,SQ.CREATED_TIME FROM SERVER_QUEUE_MSG_MASTER SQ")
			.append(" INNER JOIN QUEUE_MSG_DEVICE_LINK_MASTER QD ON SQ.GMID=QD.GMID")
			.append(" WHERE QD.DELETED_FLAG='N' AND NODE_TYPE ='DN' ");
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			// Stays null when the join returns no rows. If rows exist but every one is blank or
			// too old, the result is an empty set instead.
			HashSet<String> orderUids = null;			
			if (cur.moveToFirst()) {				
				orderUids = new HashSet<String>();
				do{
					String ordUID = cur.getString(0);
					long createdTime = cur.getLong(1);					
					// Blank or null order ids are skipped, because messages without an order would
					// otherwise add meaningless entries.
					if(!AppUtil.isBlankCheckNullStr(ordUID)){
						if(DateUtil.getDiffInMin(new Date().getTime(), createdTime) < 10){
							orderUids.add(ordUID);
						}
					}
				} while (cur.moveToNext());				
			}
			
			return orderUids;
			
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
	}
	
	/**
	 * Hard delete: removes every row with the given GMID and returns how many rows were removed.
	 * Unlike deleteMessage(String), nothing is left behind to flag.
	 */
	public int deleteMessageFromTable(String gmsgId){
		StringBuilder where = new StringBuilder();
        where.append("GMID").append("=").append("?");
        
        SQLiteDatabase database = MessageQueueDatabase.getDatabase();
        int r = database.delete(TABLE_NAME, where.toString(), new String[]{String.valueOf(gmsgId)});
        return r;
	}
	
	/**
	 * Hard delete by primary key, so it removes at most one row. The id is an int written straight
	 * into the where clause, which is why no argument array is passed.
	 */
	public int deleteMessage(int messageQueueId){
		StringBuilder where = new StringBuilder();
        where.append("MESSAGE_QUEUE_ID").append("=").append(messageQueueId);
        
        SQLiteDatabase database = MessageQueueDatabase.getDatabase();
        int r = database.delete(TABLE_NAME, where.toString(), null);
        return r;		
	}
	
	/**
	 * Returns lightweight objects holding only GMID, MESSAGE_TYPE and FROM_DEVICE_ID, and every
	 * other field keeps its default. At most 100 rows come back per call, oldest id first, and the
	 * result is null when none match.
	 */
	public ArrayList<ServerQueueMessageData> getUnsentSMTypeMessages(int page){
		ArrayList<ServerQueueMessageData> msgList = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT GMID, MESSAGE_TYPE, FROM_DEVICE_ID FROM SERVER_QUEUE_MSG_MASTER SQ")
			     .append(" WHERE SQ.DELETED_FLAG='N' AND MESSAGE_TYPE IN ('SM','PM')")
			     .append(" ORDER BY SQ.MESSAGE_QUEUE_ID ASC");
			// As in getServerQueueMsgList, page is a row offset: 100 skips the first 100 matching
			// rows.
			query.append(" ").append(" LIMIT 100 OFFSET "+ page);

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			if (cur.moveToFirst()) {
				msgList = new ArrayList<ServerQueueMessageData>();
				do {
					ServerQueueMessageData msgData = new ServerQueueMessageData();
					msgData.setGmid(cur.getString(0));
					msgData.setMessageType(cur.getString(1));
					msgData.setFromDeviceId(cur.getString(2));
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
		
	}
	/**
	 * Returns the id of the first row with this GMID, or 0 when there is none. AUTOINCREMENT ids
	 * start at 1, so 0 never clashes with a real row.
	 */
	public int getMessageQueueId(String gmid){
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder("SELECT MESSAGE_QUEUE_ID FROM ").append(TABLE_NAME);
			query.append(" WHERE GMID=?");
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(gmid)});
			if(cur.moveToFirst()){
				return cur.getInt(0);
			}else{
				return 0;
			}
		}finally{
			
			if(cur != null){
				cur.close();
			}
		}
	}
	
	/**
	 * Same lookup and null-on-miss result as getServerQueueMessageDataByMsgId.
	 */
	public ServerQueueMessageData getMessageDataByMessageId(int msgQueueId){
		ServerQueueMessageData serverQueueMsgData = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("*");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME);
			query.append(" ").append("WHERE").append(" ");
			query.append("MESSAGE_QUEUE_ID").append("=").append(msgQueueId);
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), null);
			if (cur.moveToFirst()) {
				serverQueueMsgData = getServerQueueMessageData(cur);
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return serverQueueMsgData;
	}
	
	/**
	 * Returns the oldest message, by lowest MESSAGE_QUEUE_ID, that is still linked to deviceId
	 * with the link's DELETED_FLAG set to 'N'. It returns null when nothing is pending. Selecting
	 * SQ.* keeps the link table's columns out of the row mapping.
	 */
	public ServerQueueMessageData getMessageToPublish(String deviceId){
		ServerQueueMessageData serverQueueMsgData = null;
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("SQ.*");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME).append(" ").append("SQ");
			query.append(" ").append("INNER JOIN").append(" ");
			query.append("QUEUE_MSG_DEVICE_LINK_MASTER").append(" ").append("QD");
			query.append(" ").append("ON").append(" ");
			query.append("SQ.GMID").append("=").append("QD.GMID");
			query.append(" ").append("WHERE").append(" ");
			query.append("QD.DEVICE_ID").append("=").append("?");
			query.append(" ").append("AND QD.DELETED_FLAG='N' ORDER BY SQ.MESSAGE_QUEUE_ID ASC LIMIT 1");
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(deviceId)});
			if (cur.moveToFirst()) {
				serverQueueMsgData = getServerQueueMessageData(cur);
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return serverQueueMsgData;		
	}
	
	
	/**
	 * Returns [id as text, GMID] pairs for rows created before createdTime, at most 100 per call
	 * starting at the given row offset. It returns null when none remain.
	 */
	public ArrayList<String[]> getMessagesToDelete(long createdTime, int page){
		ArrayList<String[]> msgList = null;
		Cursor cur = null;
		try {
			String sql = "SELECT MESSAGE_QUEUE_ID,GMID FROM "+ TABLE_NAME + " WHERE CREATED_TIME < "+createdTime;
			// The query has no ORDER BY, so SQLite decides which rows fall in each batch of 100.
			sql += " LIMIT 100 OFFSET " + page;
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				msgList = new ArrayList<String[]>();
				do {
					String msgData[] = new String[2];
					msgData[0] = String.valueOf(cur.getInt(0));
					msgData[1] = cur.getString(1);					
					msgList.add(msgData);
				} while (cur.moveToNext());
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		return msgList;
	}
	
	/**
	 * Counts pending messages for deviceId using the same join and link-flag filter as
	 * getMessageToPublish. COUNT always returns a single row, so the 0 branch is reached only if
	 * moveToFirst fails.
	 */
	public int getUnsentMessageCount(String deviceId){
		Cursor cur = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("COUNT(SQ.MESSAGE_QUEUE_ID)");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME).append(" ").append("SQ");
			query.append(" ").append("INNER JOIN").append(" ");
			query.append("QUEUE_MSG_DEVICE_LINK_MASTER").append(" ").append("QD");
			query.append(" ").append("ON").append(" ");
			query.append("SQ.GMID").append("=").append("QD.GMID");
			query.append(" ").append("WHERE").append(" ");
			query.append("QD.DEVICE_ID").append("=").append("?");
			query.append(" ").append("AND QD.DELETED_FLAG='N' ORDER BY SQ.MESSAGE_QUEUE_ID");

			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cur = database.rawQuery(query.toString(), new String[]{String.valueOf(deviceId)});			
			if (cur.moveToFirst()) {
				return cur.getInt(0);
			}else{
				return 0;
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
	}
	
	/**
	 * Picks the oldest message whose link has NODE_TYPE 'DN' and LINK_STATUS 'C', regardless of
	 * device. It returns null when none exists.
	 */
	public ServerQueueMessageData getPubMessageToProcess() {
		ServerQueueMessageData serverQueueMsgData = null;
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT").append(" ").append("SQ.*, QD.DEVICE_LINK_ID");
			query.append(" ").append("FROM").append(" ").append(TABLE_NAME).append(" ").append("SQ");
			query.append(" ").append("INNER JOIN").append(" ");
			query.append("QUEUE_MSG_DEVICE_LINK_MASTER").append(" ").append("QD");
			query.append(" ").append("ON").append(" ");
			query.append("SQ.GMID").append("=").append("QD.GMID");
			query.append(" ").append("WHERE QD.NODE_TYPE='DN' AND").append(" ");
			query.append("QD.LINK_STATUS").append("=").append("'C'");
			query.append(" ").append("ORDER BY SQ.MESSAGE_QUEUE_ID ASC LIMIT 1");
			
			SQLiteDatabase database = MessageQueueDatabase.getDatabase();
			cursor = database.rawQuery(query.toString(), null);
			if (cursor.moveToFirst()) {
				serverQueueMsgData = getServerQueueMessageData(cursor);
				// DEVICE_LINK_ID is not a column of this table, so it is read from the joined
				// column here, after the normal mapping. This tells the caller which link row the
				// message came through.
				serverQueueMsgData.setDeviceLinkId(cursor.getInt(cursor.getColumnIndex("DEVICE_LINK_ID")));
				
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return serverQueueMsgData;
	}	
	
	/**
	 * Passes this table's name to the inherited bulk delete and returns its result.
	 */
	public int deleteAllRecords(){
		return super.deleteAllRecords(TABLE_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int von, int nvon) {

	}
}
