/*
 * Keeps records of deleted queue-message device links in QUEUE_MSG_DEVICE_LINK_DELETED_MASTER.
 * createRecord copies a QueueMessageDeviceLinkData into a row. getQMsgDeviceLinkDeletedListByGmId
 * reads the rows for one GMID back through getQueueMessageDeviceLinkData, and deleteAllRecords
 * empties the table. Every query goes through the static database opened by POSAdditionalDataBase.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.vo.QueueMessageDeviceLinkData;

import java.util.ArrayList;

public class QueueMsgDeviceLinkDeletedDBHandler extends CommonAdditionalDBHandler{

    public static final String TABLE_NAME = "QUEUE_MSG_DEVICE_LINK_DELETED_MASTER";

    private static final String COLUMN_DEVICE_LINK_ID = "DEVICE_LINK_ID";
    private static final String COLUMN_GMID = "GMID";
    private static final String COLUMN_DEVICE_ID = "DEVICE_ID";
    private static final String COLUMN_LINK_STATUS = "LINK_STATUS";
    private static final String COLUMN_CREATED_TIME = "CREATED_TIME";
    private static final String COLUMN_DELETED_FLAG = "DELETED_FLAG";
    private static final String COLUMN_DELETED_TIME = "DELETED_TIME";
    private static final String COLUMN_NODE_TYPE = "NODE_TYPE";

	/**
	 * DEVICE_LINK_ID is AUTOINCREMENT, so createRecord leaves it out and SQLite assigns it.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME+" ("+COLUMN_DEVICE_LINK_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                                            +COLUMN_GMID+" TEXT,"
                                                                            +COLUMN_DEVICE_ID+" TEXT,"
                                                                            +COLUMN_LINK_STATUS+" TEXT,"
                                                                            +COLUMN_CREATED_TIME+" LONG,"
                                                                            +COLUMN_DELETED_FLAG+" TEXT,"
                                                                            +COLUMN_DELETED_TIME+" LONG,"
                                                                            +COLUMN_NODE_TYPE+" TEXT)";
    public QueueMsgDeviceLinkDeletedDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
          db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // The table is created on upgrade only from versions below 1002. The DDL has no IF NOT
        // EXISTS, so an existing table makes this throw, which POSAdditionalDataBase.onUpgrade
        // logs before it moves on to the next handler.
        if(oldVersion < 1002){
            db.execSQL(TABLE_DDL);
        }
    }

    /**
     * Overloads the inherited createRecord(String, ContentValues) and returns its int result
     * unchanged.
     */
    public int createRecord(QueueMessageDeviceLinkData queueMessageDeviceLinkData) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_GMID, queueMessageDeviceLinkData.getGmid());
        values.put(COLUMN_DEVICE_ID, queueMessageDeviceLinkData.getDeviceId());
        values.put(COLUMN_LINK_STATUS, queueMessageDeviceLinkData.getLinkStatus());
        values.put(COLUMN_CREATED_TIME, queueMessageDeviceLinkData.getCreatedTime());
        values.put(COLUMN_DELETED_FLAG, queueMessageDeviceLinkData.getDeletedFlag());
        values.put(COLUMN_DELETED_TIME, queueMessageDeviceLinkData.getDeletedTime());
        values.put(COLUMN_NODE_TYPE, queueMessageDeviceLinkData.getNodeType());

        return createRecord(TABLE_NAME, values);
    }

    /**
     * Reads the row under the cursor without advancing it; the caller's SELECT * keeps every
     * looked-up column present in the result.
     */
    private QueueMessageDeviceLinkData getQueueMessageDeviceLinkData(Cursor cursor){
        QueueMessageDeviceLinkData deviceLinkData = new QueueMessageDeviceLinkData();
        deviceLinkData.setDeviceLinkId(cursor.getInt(cursor.getColumnIndex(COLUMN_DEVICE_LINK_ID)));
        deviceLinkData.setGmid(cursor.getString(cursor.getColumnIndex(COLUMN_GMID)));
        deviceLinkData.setDeviceId(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID)));
        deviceLinkData.setLinkStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LINK_STATUS)));
        deviceLinkData.setCreatedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATED_TIME)));
        deviceLinkData.setDeletedFlag(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED_FLAG)));
        deviceLinkData.setDeletedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_DELETED_TIME)));
        deviceLinkData.setNodeType(cursor.getString(cursor.getColumnIndex(COLUMN_NODE_TYPE)));
        return deviceLinkData;
    }

    public ArrayList<QueueMessageDeviceLinkData> getQMsgDeviceLinkDeletedListByGmId(String gmid) {
        String selectQuery = "SELECT * FROM "+ TABLE_NAME;
        // GMID is bound as a parameter rather than concatenated. String.valueOf turns a null gmid
        // into the text "null", so it matches only rows holding that literal, never rows whose
        // GMID is SQL NULL.
        selectQuery += " WHERE "+COLUMN_GMID+"=?";
        // Rows come back in ascending DELETED_TIME order, with the earliest deletion first.
        selectQuery += " ORDER BY "+COLUMN_DELETED_TIME+" ASC";
        Cursor cursor = null;
        try{
            cursor = POSAdditionalDataBase.getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(gmid)});

            ArrayList<QueueMessageDeviceLinkData> deviceLinkDataList = null;
            // The list exists only if a first row was found, so a GMID with no rows gives null,
            // not an empty list.
            if (cursor.moveToFirst()) {
                deviceLinkDataList = new ArrayList<QueueMessageDeviceLinkData>();
                do {
                    QueueMessageDeviceLinkData deviceLinkData = getQueueMessageDeviceLinkData(cursor);
                    deviceLinkDataList.add(deviceLinkData);
                } while (cursor.moveToNext());
            }
            return deviceLinkDataList;
        }finally{
            // The null check covers rawQuery throwing before a cursor is assigned.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Empties this table through the inherited deleteAllRecords and passes its int result back.
     */
    public int deleteAllRecords(){
        return deleteAllRecords(TABLE_NAME);
    }
}
