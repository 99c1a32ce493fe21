/*
 * Records each outgoing API request in a SQLite table and reads the records back.
 * createRequestStartEntry inserts a row with the URL, action label and start time, and returns the
 * row id. The caller keeps that id and passes it to updateRequestEndEntry when the request
 * finishes, which stamps the end time and the final status. Queries filter on START_TIME and map
 * rows through getData, and old rows are purged against a cutoff the caller supplies.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;

import java.util.ArrayList;
import java.util.Date;

public class ApiRequestHistoryDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "API_REQ_HISTORY_MASTER";

    /**
     * START_TIME and END_TIME hold epoch milliseconds from Date.getTime.
     */
    public static final String TABLE_DDL =
            "CREATE TABLE " + TABLE_NAME + " ("+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "URL TEXT,"+
                    "START_TIME LONG,"+
                    "END_TIME LONG,"+
                    "REQ_STATUS TEXT,"+
                    "ACTION_SUBACTION TEXT"+
                    ")";

    Context context;

    ApiRequestHistoryDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases from schema versions below 1043 lack this table, so newer ones skip a
        // CREATE that would fail on an existing table.
        if (oldVersion < 1043) {
            db.execSQL(TABLE_DDL);
        }
    }

    public int createRequestStartEntry(String url, String actionSubAction) {
        int id = -1;
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("ACTION_SUBACTION", actionSubAction);
        values.put("START_TIME", new Date().getTime());
        values.put("REQ_STATUS", "C");

        id = createRecord(TABLE_NAME, values);
        return id;
    }

    public int updateRequestEndEntry(int id, boolean hasError) {
        ContentValues values = new ContentValues();
        values.put("END_TIME", new Date().getTime());
        // The status becomes "F" only when hasError is true; a clean finish keeps the "C" written
        // at start, so END_TIME, not status, shows whether a row was finished.
        values.put("REQ_STATUS", hasError?"F":"C");
        // Returns the number of rows changed: 1 when the id exists, 0 otherwise.
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "_id="+id, null);
    }

    /**
     *
     * @param startDate startDate Time in mS
     * @param endDate endDate Time in mS
     * @return history entries in the range, newest first
     */
    public ArrayList<ApiRequestHistoryData> getApiReqHistoryList(long startDate, long endDate) {
        ArrayList<ApiRequestHistoryData> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Both bounds are inclusive: startDate 1000 and endDate 2000 match START_TIME values
            // of 1000 and 2000.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE START_TIME >= " + startDate;
            query += " AND START_TIME <= " + endDate;
            query +=" ORDER BY START_TIME DESC";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            // An empty result makes moveToFirst return false, and the method returns an empty
            // list.
            if(cursor.moveToFirst()) {
                do {
                    ApiRequestHistoryData data = getData(cursor);
                    dataList.add(data);
                }while( cursor.moveToNext());
            }
        } finally {
            // Runs even if the query throws, so the cursor is released on every path.
            releaseResoruces(cursor);
        }
        return dataList;
    }

    public void deleteAllRecordsBeforeOneWeek(long sevenDaysOldTimeInMilli) {
        // The strict less-than keeps rows whose START_TIME equals the cutoff.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "START_TIME < "+ sevenDaysOldTimeInMilli,null);
    }

    private ApiRequestHistoryData getData(Cursor cursor) {
        ApiRequestHistoryData data = new ApiRequestHistoryData();
        data.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
        data.setStartTime(cursor.getLong(cursor.getColumnIndex("START_TIME")));
        data.setEndTime(cursor.getLong(cursor.getColumnIndex("END_TIME")));
        data.setReqStatus(cursor.getString(cursor.getColumnIndex("REQ_STATUS")));
        data.setActionSubAction(cursor.getString(cursor.getColumnIndex("ACTION_SUBACTION")));
        return data;
    }
}
