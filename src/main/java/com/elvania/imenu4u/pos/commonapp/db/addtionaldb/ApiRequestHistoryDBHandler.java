/*
 * Records the timing and outcome of API requests in API_REQ_HISTORY_MASTER in the additional
 * database. A request is logged in two steps: createRequestStartEntry inserts a row stamped with
 * the start time and returns its _id, and the caller later hands that id to updateRequestEndEntry
 * to stamp the end time and status. getApiReqHistoryList reads a time window back as
 * ApiRequestHistoryData objects through getData, and deleteAllRecordsBeforeOneWeek prunes rows
 * older than a cutoff the caller gives.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;

import java.util.ArrayList;
import java.util.Date;

public class ApiRequestHistoryDBHandler  extends CommonAdditionalDBHandler {
	
	public static final String TABLE_NAME = "API_REQ_HISTORY_MASTER";
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
			                                               "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                                                           "URL TEXT,"+
                                                           "START_TIME LONG,"+
														   "END_TIME LONG,"+
														   "REQ_STATUS TEXT,"+
														   "ACTION_SUBACTION TEXT"+
			                                               ")";

	Context context;

	public ApiRequestHistoryDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		
		// The table arrived in version 1003, so databases at 1001 or 1002 get it created here.
		if(oldVersion < DB_VERSION_1003){
			sqlitedatabase.execSQL(TABLE_DDL);
		}
	}
	
	public int createRequestStartEntry(String urlPath, String actionSubAction) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("URL", urlPath);
		initialValues.put("ACTION_SUBACTION", actionSubAction);

		Date currentDate = new Date();
		// Times are epoch milliseconds from Date.getTime().
		initialValues.put("START_TIME", currentDate.getTime());

		initialValues.put("REQ_STATUS", "C");
		// Returns the new _id, or 0 when the insert threw and the base createRecord logged it; the
		// caller needs this id for updateRequestEndEntry.
		return createRecord(TABLE_NAME, initialValues);
	}
	
	public int updateRequestEndEntry(int appId, boolean isError) {
		ContentValues initialValues = new ContentValues();
		Date currentDate = new Date();
		initialValues.put("END_TIME", currentDate.getTime());
		// isError true stores "F", otherwise "C", the same value the start entry wrote.
		initialValues.put("REQ_STATUS", isError ? "F" : "C");
		// Returns the number of rows changed: 1 for an existing id, 0 when no row has it, e.g. the
		// 0 from a failed insert, since AUTOINCREMENT ids start at 1.
		return POSAdditionalDataBase.getDatabase().update(TABLE_NAME, initialValues, "_id="+appId, null); 
	}

    public ArrayList<ApiRequestHistoryData> getApiReqHistoryList(long fromTime, long toTime){
    	
    	ArrayList<ApiRequestHistoryData> dataList = new ArrayList<>();
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		Cursor cursor = null;

		try{
			// Both bounds are inclusive and the newest request comes first; e.g. fromTime 1000 and
			// toTime 2000 include rows started at exactly 1000 or 2000.
			String sql = "SELECT * FROM "+TABLE_NAME + " WHERE START_TIME >= "+fromTime;
			sql+= " AND START_TIME <= "+toTime;
			sql+= " ORDER BY START_TIME DESC";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do{
					dataList.add(getData(cursor));
				}while (cursor.moveToNext());
			}

		}finally{
			releaseResoruces(cursor);
		}
		return dataList;
	}

	public void deleteAllRecordsBeforeOneWeek(long startTime) {
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		// The cutoff is strict and comes from the caller, as the method does no week arithmetic; a
		// one-week window means passing now minus 604800000 ms (7 × 24 × 60 × 60 × 1000).
		db.delete(TABLE_NAME, "START_TIME < "+startTime, null);
	}

	private ApiRequestHistoryData getData(Cursor cursor){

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
