/*
 * Logs pending sync items, each identified by an OBJECT_UID plus a SYNC_DATA_TYPE and stamped with
 * a creation time. Entries are added by createRecord, looked up and deleted by that uid/type pair,
 * and cleared in bulk by deleteAllRecords. getUnSyncDataLog4MoreThn1Hrs scans the whole table and
 * keeps entries at least an hour old. isUnSyncDataAvailable only checks whether any row exists.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.UnSyncDataLog;

import java.util.ArrayList;
import java.util.Date;

public class UnSyncDataLogDBHandler extends CommonDBHandler {
    Context context;
    public static final String TABLE_NAME = "UNSYNC_DATA_LOG_MASTER";

    public static final String TABLE_DDL = "CREATE TABLE UNSYNC_DATA_LOG_MASTER ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "APP_ORDER_ID INTEGER,"
            + "SYNC_DATA_TYPE TEXT,"
            + "CREATED_TIME LONG,"
            + "OBJECT_UID   TEXT"
            + ")";

    UnSyncDataLogDBHandler(Context tcontext) {
        super(tcontext);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both steps run in order for databases below 1042: the table is created first, then the
        // OBJECT_UID ALTER runs for anything below 1200.
        if (oldVersion < 1042) {
            db.execSQL(TABLE_DDL);
        }
        if (oldVersion < 1200) {
            String ordUidColumn = "ALTER TABLE UNSYNC_DATA_LOG_MASTER ADD COLUMN OBJECT_UID TEXT";
            updradeDB(db, ordUidColumn);
        }
    }

    /**
     * APP_ORDER_ID is not set here, so new rows hold NULL there.
     */
    public int createRecord(UnSyncDataLog unSyncDataLog) {
        ContentValues values = new ContentValues();
        values.put("OBJECT_UID", unSyncDataLog.getObjectUID());
        values.put("SYNC_DATA_TYPE", unSyncDataLog.getSyncDataType());
        values.put("CREATED_TIME", unSyncDataLog.getCreatedTime());
        return createRecord(TABLE_NAME, values);
    }

    /**
     * Despite the name, it matches on the local _id from getAppId rather than on OBJECT_UID.
     */
    public int updateRecordByServerId(UnSyncDataLog unSyncDataLog) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("OBJECT_UID", unSyncDataLog.getObjectUID());
        values.put("SYNC_DATA_TYPE", unSyncDataLog.getSyncDataType());
        values.put("CREATED_TIME", unSyncDataLog.getCreatedTime());
        return db.update(TABLE_NAME, values, "_id=" + unSyncDataLog.getAppId(), null);
    }

    /**
     * Both values are bound parameters, and only the first matching row is returned; null means no
     * entry exists for that pair.
     */
    public UnSyncDataLog getUnSyncDataLog(String objectUUID, String dataType) {
        UnSyncDataLog unSyncDataLog = null;
        String SQL = "SELECT * FROM UNSYNC_DATA_LOG_MASTER WHERE 1=1 ";
        SQL = SQL +  " AND OBJECT_UID=?" ;
        SQL = SQL +  " AND SYNC_DATA_TYPE=?";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, new String[]{String.valueOf(objectUUID), String.valueOf(dataType)});
            if (cursor.moveToFirst()) {
                unSyncDataLog = getUnSyncDataLogData(cursor);
            }
        } finally {
            releaseResoruces(cursor);
        }
        return unSyncDataLog;
    }

    /**
     * Age is filtered in Java rather than in SQL. It returns null when the table is empty, but an
     * empty list when rows exist and DateUtil.getDiffInHour reports less than 1 for all of them.
     */
    public ArrayList<UnSyncDataLog> getUnSyncDataLog4MoreThn1Hrs() {
        ArrayList<UnSyncDataLog> unSyncDataLog = null;
        String SQL = "SELECT * FROM UNSYNC_DATA_LOG_MASTER";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                unSyncDataLog = new ArrayList();
                do {
                    long createdTime = cursor.getLong(cursor.getColumnIndex("CREATED_TIME"));
                    long diff = DateUtil.getDiffInHour(new Date().getTime(), createdTime);
                    if (diff >= 1) {
                        unSyncDataLog.add(getUnSyncDataLogData(cursor));
                    }
                } while (cursor.moveToNext());

            }
        } finally {
            releaseResoruces(cursor);
        }
        return unSyncDataLog;
    }

    public boolean isUnSyncDataAvailable() {
        String SQL = "SELECT * FROM UNSYNC_DATA_LOG_MASTER";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            return cursor.moveToFirst();
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Shared row mapper that reads columns by name; APP_ORDER_ID is not copied.
     */
    private UnSyncDataLog getUnSyncDataLogData(Cursor cursor) {
        UnSyncDataLog unSyncDataLog = new UnSyncDataLog();
        unSyncDataLog.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        unSyncDataLog.setObjectUID(cursor.getString(cursor.getColumnIndex("OBJECT_UID")));
        unSyncDataLog.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        unSyncDataLog.setSyncDataType(cursor.getString(cursor.getColumnIndex("SYNC_DATA_TYPE")));
        return unSyncDataLog;
    }

    /**
     * The orderId argument is matched against OBJECT_UID together with the data type; the return
     * value is the number of rows deleted.
     */
    public int deleteUnSyncDataLog(String orderId, String dataType) {
        String where_con = " OBJECT_UID=?";
        where_con = where_con + " AND SYNC_DATA_TYPE=?";
        return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where_con,
                new String[]{String.valueOf(orderId), String.valueOf(dataType)});
    }

    /**
     * Passing a null where clause deletes every row, and the count of removed rows is returned.
     */
    public int deleteAllRecords() {
        return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }
}
