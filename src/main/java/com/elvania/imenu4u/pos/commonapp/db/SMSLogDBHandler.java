/*
 * Stores and reads a log of sent SMS messages in one SQLite table. Rows are written one at a time
 * from SMSData objects, then read back either as a filtered list ordered newest first or as
 * per-user totals. Both reads go through the shared database from RestaurantAppDataBase and
 * release their cursor in a finally block, and deleteSMSLogs empties the table.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.SMSData;

import java.util.ArrayList;

public class SMSLogDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "SMS_LOG_MASTER";

    /**
     * CREATED_TIME is declared LONG, which SQLite maps to NUMERIC affinity, so the long values
     * stored by createSMSRecord keep their numeric ordering for the range filters and the ORDER BY
     * below.
     */
    private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME
            + " ("
            + DatabaseManager.BaseColumns._ID+" \t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
            + DatabaseManager.SMS_LogColumns.NUMBER+"\t\t\t\tTEXT,"
            + DatabaseManager.SMS_LogColumns.USER_NAME+"\t\t\tTEXT,"
            + DatabaseManager.SMS_LogColumns.CREATED_TIME+"\t\t\tLONG,"
            + DatabaseManager.SMS_LogColumns.SMS_TYPE+"\t\t\t\tTEXT)";

    SMSLogDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only builds the table; onUpgrade below leaves it unchanged on a version change.
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Copies the four SMSData fields into a row; the _ID column is filled by AUTOINCREMENT, and
     * the value returned is whatever createRecord reports for the insert.
     */
    public int createSMSRecord(SMSData appLogData) {
        ContentValues values = new ContentValues();
        values.put(DatabaseManager.SMS_LogColumns.NUMBER, appLogData.getNumber());
        values.put(DatabaseManager.SMS_LogColumns.USER_NAME, appLogData.getUserName());
        values.put(DatabaseManager.SMS_LogColumns.CREATED_TIME, appLogData.getCreatedTime());
        values.put(DatabaseManager.SMS_LogColumns.SMS_TYPE, appLogData.getSmsType());

        int recId = createRecord(TABLE_NAME, values);
        return recId;
    }

    public ArrayList<SMSData> getSMSList(String smsType, long startTime, long endTime){

        ArrayList<SMSData> logList = new ArrayList<SMSData>();
        Cursor cursor = null;
        try{
            String sqlStatement = "SELECT * FROM "+TABLE_NAME
                    +" WHERE 1=1 ";
            String[] selectionArgs = null;
            // A blank type adds no type filter and leaves selectionArgs null, so rawQuery gets no
            // bound arguments.
            if(!AndroidAppUtil.isBlank(smsType)) {
                sqlStatement += " AND "+DatabaseManager.SMS_LogColumns.SMS_TYPE +" = ?";
                selectionArgs = new String[]{smsType};
            }
            // The range applies only when both bounds are positive, and both ends are exclusive:
            // start 1000 and end 2000 keep times 1001 to 1999, dropping rows at exactly 1000 or
            // 2000.
            if(startTime > 0 && endTime > 0) {
                sqlStatement += " AND "+DatabaseManager.SMS_LogColumns.CREATED_TIME+ " > "+startTime
                        +" AND "+DatabaseManager.SMS_LogColumns.CREATED_TIME+ " < "+endTime;
            }

            sqlStatement = sqlStatement + " ORDER BY "+DatabaseManager.SMS_LogColumns.CREATED_TIME+" DESC";

            // The loop runs only if moveToFirst finds a row, so an empty result returns an empty
            // list, not null.
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(sqlStatement, selectionArgs);
            if(cursor.moveToFirst()) {
                do {
                    SMSData data = new SMSData();
                    data.setNumber(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.NUMBER)));
                    data.setUserName(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.USER_NAME)));
                    data.setCreatedTime(cursor.getLong(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.CREATED_TIME)));
                    data.setSmsType(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.SMS_TYPE)));
                    logList.add(data);
                } while (cursor.moveToNext());
            }
        }finally{
            // Runs even when the query or a column read throws, so the cursor is released on every
            // path.
            releaseResoruces(cursor);
        }
        return logList;
    }
    public ArrayList<SMSData> getSMSCount(long startTime, long endTime){

        ArrayList<SMSData> logList = new ArrayList<SMSData>();
        Cursor cursor = null;
        try{
            String sqlStatement = "SELECT *, COUNT(*) AS \"SMS_COUNT\"  FROM "+TABLE_NAME
                                    +" WHERE 1=1 ";
                            if(startTime > 0 && endTime > 0) {
                                sqlStatement += " AND "+DatabaseManager.SMS_LogColumns.CREATED_TIME+ " > "+startTime
                                        +" AND "+DatabaseManager.SMS_LogColumns.CREATED_TIME+ " < "+endTime;
                            }

            // Gives one row per user name with its message count in SMS_COUNT; the other columns
            // from SELECT * come from one row of each group, and with no ORDER BY the group order
            // is unspecified.
            sqlStatement = sqlStatement + " GROUP BY " +DatabaseManager.SMS_LogColumns.USER_NAME;

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(sqlStatement, null);
            if(cursor.moveToFirst()) {
                do {
                    SMSData data = new SMSData();
                    data.setNumber(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.NUMBER)));
                    data.setUserName(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.USER_NAME)));
                    data.setCreatedTime(cursor.getLong(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.CREATED_TIME)));
                    data.setSmsType(cursor.getString(cursor.getColumnIndex(DatabaseManager.SMS_LogColumns.SMS_TYPE)));
                    data.setCount(cursor.getInt(cursor.getColumnIndex("SMS_COUNT")));

                    logList.add(data);
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return logList;
    }
    public void deleteSMSLogs(){
        // A null where clause removes every row in the table.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }

}
