/*
 * Archives deleted server queue messages in SERVER_QUEUE_MSG_DELETED_MASTER and answers lookups on
 * them. createRecord stores one ServerQueueMessageData with its message text encoded as UTF-8
 * bytes, and getServerQueueMessageData decodes those bytes when rows are read. Callers can test
 * whether a GMID is already present, page through the archive ten rows at a time newest first, or
 * clear it. All statements go through the static database opened by POSAdditionalDataBase.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.vo.ServerQueueMessageData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ServerQueueMessageDeletedDBHandler extends CommonAdditionalDBHandler{

    public static final String TABLE_NAME = "SERVER_QUEUE_MSG_DELETED_MASTER";

    private static final String COLUMN_MESSAGE_QUEUE_ID = "MESSAGE_QUEUE_ID";

    private static final String COLUMN_MESSAGE = "MESSAGE";
    private static final String COLUMN_MESSAGE_TIME = "MESSAGE_TIME";
    private static final String COLUMN_FROM_DEVICE_ID = "FROM_DEVICE_ID";
    private static final String COLUMN_GMID = "GMID";
    private static final String COLUMN_PUBLISHER_ACK = "PUBLISHER_ACK";
    private static final String COLUMN_CREATED_TIME = "CREATED_TIME";
    private static final String COLUMN_DELETED_FLAG = "DELETED_FLAG";
    private static final String COLUMN_DELETED_TIME = "DELETED_TIME";
    private static final String COLUMN_ORD_UID = "ORD_UID";
    private static final String COLUMN_MESSAGE_TYPE = "MESSAGE_TYPE";
    private static final String COLUMN_ACTION = "iACTION";
    private static final String COLUMN_SUB_ACTION = "SUB_ACTION";
    private static final String COLUMN_TO_DEVICE_ID = "TO_DEVICE_ID";

	/**
	 * MESSAGE is a BLOB holding the UTF-8 bytes that createRecord writes, so readers must decode
	 * it with the same charset, as getServerQueueMessageData does.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME+" ("+COLUMN_MESSAGE_QUEUE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                                            +COLUMN_MESSAGE+" BLOB,"
                                                                            +COLUMN_MESSAGE_TIME+" LONG,"
                                                                            +COLUMN_FROM_DEVICE_ID+" TEXT,"
                                                                            +COLUMN_GMID+" TEXT,"
                                                                            +COLUMN_PUBLISHER_ACK+" TEXT,"
                                                                            +COLUMN_CREATED_TIME+" LONG,"
                                                                            +COLUMN_DELETED_FLAG+" TEXT,"
                                                                            +COLUMN_DELETED_TIME+" LONG,"
                                                                            +COLUMN_ORD_UID+" TEXT,"
                                                                            +COLUMN_MESSAGE_TYPE+" TEXT,"
                                                                            +COLUMN_ACTION+" TEXT,"
                                                                            +COLUMN_SUB_ACTION+" TEXT,"
                                                                            +COLUMN_TO_DEVICE_ID+" TEXT)";
    public ServerQueueMessageDeletedDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
          db.execSQL(TABLE_DDL);
     }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // As in the device-link handler, only databases below 1002 get this table here, and a
        // CREATE TABLE clash is logged by POSAdditionalDataBase.onUpgrade rather than stopping the
        // upgrade.
        if(oldVersion < 1002){
            db.execSQL(TABLE_DDL);
        }
    }

    /**
     * Overloads the inherited createRecord(String, ContentValues) and returns its int result
     * unchanged.
     */
    public int createRecord(ServerQueueMessageData queueMessageData) {
        ContentValues values = new ContentValues();

        // The message is stored as UTF-8 bytes, so a character such as "é" takes two bytes in the
        // blob; a null message throws here before anything is inserted.
        values.put(COLUMN_MESSAGE, queueMessageData.getMessage().getBytes(StandardCharsets.UTF_8));
        values.put(COLUMN_MESSAGE_TIME, queueMessageData.getMessageTime());
        values.put(COLUMN_FROM_DEVICE_ID, queueMessageData.getFromDeviceId());
        values.put(COLUMN_GMID, queueMessageData.getGmid());
        values.put(COLUMN_PUBLISHER_ACK, queueMessageData.getPublisherACK());
        values.put(COLUMN_CREATED_TIME, queueMessageData.getCreatedTime());
        values.put(COLUMN_DELETED_FLAG, queueMessageData.getDeletedFlag());
        values.put(COLUMN_DELETED_TIME, queueMessageData.getDeletedTime());
        values.put(COLUMN_ORD_UID, queueMessageData.getOrdUID());
        values.put(COLUMN_MESSAGE_TYPE, queueMessageData.getMessageType());
        values.put(COLUMN_ACTION, queueMessageData.getAction());
        values.put(COLUMN_SUB_ACTION, queueMessageData.getSubAction());
        values.put(COLUMN_TO_DEVICE_ID, queueMessageData.getToDeviceId());

        return createRecord(TABLE_NAME, values);
    }

    private ServerQueueMessageData getServerQueueMessageData(Cursor cursor){
        ServerQueueMessageData queueMessageData = new ServerQueueMessageData();
        queueMessageData.setMessageQueueId(cursor.getInt(cursor.getColumnIndex(COLUMN_MESSAGE_QUEUE_ID)));
        // Decoding with the same UTF-8 charset used on insert gives back the exact text that was
        // stored.
        queueMessageData.setMessage(new String(cursor.getBlob(cursor.getColumnIndex(COLUMN_MESSAGE)), StandardCharsets.UTF_8));
        queueMessageData.setMessageTime(cursor.getLong(cursor.getColumnIndex(COLUMN_MESSAGE_TIME)));
        queueMessageData.setGmid(cursor.getString(cursor.getColumnIndex(COLUMN_GMID)));
        queueMessageData.setFromDeviceId(cursor.getString(cursor.getColumnIndex(COLUMN_FROM_DEVICE_ID)));
        queueMessageData.setPublisherACK(cursor.getString(cursor.getColumnIndex(COLUMN_PUBLISHER_ACK)));
        queueMessageData.setCreatedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATED_TIME)));
        queueMessageData.setDeletedFlag(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED_FLAG)));
        queueMessageData.setDeletedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_DELETED_TIME)));
        queueMessageData.setOrdUID(cursor.getString(cursor.getColumnIndex(COLUMN_ORD_UID)));
        queueMessageData.setMessageType(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_TYPE)));
        queueMessageData.setAction(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION)));
        queueMessageData.setSubAction(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_ACTION)));
        queueMessageData.setToDeviceId(cursor.getString(cursor.getColumnIndex(COLUMN_TO_DEVICE_ID)));
        return queueMessageData;
    }

    public boolean isMessageExists(String gmid) {
        // AUTOINCREMENT ids start at 1, so any matching row gives a positive id, and 0 can only
        // mean no match.
        if(getMessageQueueIdIfExists(gmid) > 0){
            return true;
        }
        return false;
    }

    /**
     * This returns the message queue id if exists or else returns 0
     */
    public int getMessageQueueIdIfExists(String gmid){
        // Only the id column is selected, which is why the result is read by index 0 rather than
        // by name.
        String selectQuery = "SELECT "+COLUMN_MESSAGE_QUEUE_ID+" FROM "+ TABLE_NAME;
        selectQuery += " WHERE "+COLUMN_GMID+"=?";
        // When several rows share one GMID, LIMIT 1 returns just one of them; there is no ORDER
        // BY, so which id comes back is not fixed.
        selectQuery += " LIMIT 1";
        Cursor cursor = null;
        try{
            // A null gmid is bound as the text "null", so it only finds rows that store that
            // literal.
            cursor = POSAdditionalDataBase.getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(gmid)});
            if (cursor.moveToFirst()){
                return cursor.getInt(0);
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return 0;
    }

    public ArrayList<ServerQueueMessageData> getServerQueueMsgDeletedList(int paginationCnt){
        // Unlike the other list queries in this package, this one returns an empty list, never
        // null, when there are no rows.
        ArrayList<ServerQueueMessageData> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM "+ TABLE_NAME;
        // Rows are sorted newest CREATED_TIME first, so offset 0 is the most recent page.
        selectQuery += " ORDER BY "+COLUMN_CREATED_TIME+" DESC";
        // paginationCnt is a row offset, not a page number: with 25 rows, 0 returns rows 1–10, 10
        // returns 11–20, 20 returns the last 5, and 30 returns none.
        selectQuery += "  LIMIT 10 OFFSET "+paginationCnt;
        Cursor cursor = null;
        try{
            cursor = POSAdditionalDataBase.getDatabase().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ServerQueueMessageData data = getServerQueueMessageData(cursor);
                    list.add(data);
                } while (cursor.moveToNext());
            }
        }finally{
            // The null check covers rawQuery failing before a cursor is assigned.
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Calls the inherited deleteAllRecords for this table and returns its int result.
     */
    public int deleteAllRecords(){
        return super.deleteAllRecords(TABLE_NAME);
    }
}
