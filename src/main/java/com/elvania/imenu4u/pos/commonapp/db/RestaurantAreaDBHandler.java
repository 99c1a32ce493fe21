/*
 * Stores the restaurant's areas in one table and turns them into header rows for table lists. Each
 * row has a local autoincrement _id and a RESTAURANT_AREA_ID, which updateRecordByServerId matches
 * on. Queries, updates and id-list deletes go through RestaurantAppDataBase.getDatabase(), so that
 * database must be open first. Inserts, the whole-table delete and the last-modified lookup go
 * through the inherited CommonDBHandler helpers. getRestAreaMap reads RESTAURANT_TABLE_MASTER so
 * that the area header ids it gives out start above every table id.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RestaurantAreaDBHandler extends CommonDBHandler {
	
	/**
	 * getRestAreaMap spells this table name out as a literal, so renaming the table means changing
	 * both places.
	 */
	public static final String TABLE_NAME = "RESTAURANT_AREA_MASTER";
	
	/**
	 * The tabs are only whitespace to SQLite. LONG gets NUMERIC affinity, so whole-number times
	 * are still stored as integers. RESTAURANT_AREA_ID has no UNIQUE constraint, so the same id
	 * can be inserted twice.
	 */
	private static final String TABLE_DDL =
        "CREATE TABLE " + TABLE_NAME + " ("+"_id"				            +" \t\t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT"
        +","+"RESTAURANT_AREA_ID"		+" \t\t\tINTEGER"
        +","+"RESTAURANT_ID"			    +" \t\t\t\tINTEGER"
        +","+"AREA_NAME" 					+" \t\t\t\t\tTEXT"
        +","+"AREA_DESCRIPTION" 			+" \t\t\tTEXT"
        +","+"IMAGE_NAME" 				+" \t\t\t        TEXT"
        +","+"LAST_MODIFIED_TIME"         +" \t\t\tLONG"
        +")";
    
    /**
     * Package-private, so only code in this package, such as RestaurantAppDataBase, can create it.
     */
    RestaurantAreaDBHandler(Context context){
        super(context);
    }
    
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
     }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// On a fresh install onCreate builds the table, so this step only covers files from before
    	// version 1016. For example, upgrading from 1015 creates the table, while upgrading from
    	// 1211 does nothing.
    	if (oldVersion < 1016) {
        	db.execSQL(TABLE_DDL);
        }
    }

    public int createRecord(RestaurantAreaData areaData) {
		ContentValues cv = new ContentValues();
		cv.put("RESTAURANT_AREA_ID", areaData.getRestaurantAreaId());
		cv.put("RESTAURANT_ID", areaData.getRestaurantId());
		cv.put("AREA_NAME", areaData.getAreaName());
		cv.put("AREA_DESCRIPTION", areaData.getAreaDescription());
		cv.put("IMAGE_NAME", areaData.getImageName());
		cv.put("LAST_MODIFIED_TIME", areaData.getLastModifiedTime());
    	long id = createRecord(TABLE_NAME, cv);
        // The new row's _id is narrowed to int.
        return (int)id;
    }

    /**
     * Matches on the local _id from getAppAreaId. RESTAURANT_AREA_ID and RESTAURANT_ID are left
     * unchanged. Returns the number of rows changed, which is 0 if no row has that _id.
     */
    public int updateRecord(RestaurantAreaData areaData) {
    	ContentValues cv = new ContentValues();
    	cv.put("AREA_NAME", areaData.getAreaName());
    	cv.put("AREA_DESCRIPTION", areaData.getAreaDescription());
		cv.put("IMAGE_NAME", areaData.getImageName());
    	cv.put("LAST_MODIFIED_TIME", areaData.getLastModifiedTime());
    	
        int count = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "_id" + "=" + areaData.getAppAreaId(), null);
        return count;
    }
    
    /**
     * Writes the same four columns as updateRecord but matches on RESTAURANT_AREA_ID. Since that
     * column is not unique, every duplicate row is updated, and the count reflects that.
     */
    public int updateRecordByServerId(RestaurantAreaData areaData) {
    	ContentValues cv = new ContentValues();
    	cv.put("AREA_NAME", areaData.getAreaName());
    	cv.put("AREA_DESCRIPTION", areaData.getAreaDescription());
		cv.put("IMAGE_NAME", areaData.getImageName());
    	cv.put("LAST_MODIFIED_TIME", areaData.getLastModifiedTime());
    	
        int count = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "RESTAURANT_AREA_ID" + "=" + areaData.getRestaurantAreaId(), null);
        return count;
    }
    
	/**
	 * Returns an empty list when the table is empty. With no ORDER BY, the row order is whatever
	 * SQLite returns. The finally block closes the cursor even if mapping a row throws.
	 */
	public ArrayList<RestaurantAreaData> getAllRestAreaList(){
		ArrayList<RestaurantAreaData> areaList = new ArrayList<RestaurantAreaData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					RestaurantAreaData areaData = getRestAreaObj(cursor);
					areaList.add(areaData);
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}

		return areaList;
	}
	
	public void deleteAllAreas() {
        deleteRecord(TABLE_NAME);
    }
	
	/**
	 * The argument is pasted as-is inside IN (...), so it must be a comma-separated list of area
	 * ids such as "3,7,9". deleteRestAreaByIds runs the same statement.
	 */
	public void deleteAreas(String deletedIdsToStr) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_AREA_ID" + " IN ("+deletedIdsToStr+")", null);
	}
	
	public long getLastModifiedTime(int appTableId) {
		return getLastModifiedTime(appTableId, TABLE_NAME);
	}
	
	/**
	 * Columns are looked up by name, so this works with SELECT * whatever the column order.
	 */
	private RestaurantAreaData getRestAreaObj(Cursor cursor) {
		RestaurantAreaData areaData = new RestaurantAreaData();
		areaData.setAppAreaId(cursor.getInt(cursor.getColumnIndex("_id")));
		areaData.setRestaurantAreaId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_AREA_ID")));
		areaData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		areaData.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
		areaData.setAreaDescription(cursor.getString(cursor.getColumnIndex("AREA_DESCRIPTION")));
		areaData.setImageName(cursor.getString(cursor.getColumnIndex("IMAGE_NAME")));
		areaData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		return areaData;
	}
	
	/**
	 * Builds a map from RESTAURANT_AREA_ID to a header entry for one restaurant. The header ids
	 * are placed above every RESTAURANT_TABLE_MASTER _id present when the query runs, so they
	 * cannot clash with real table rows.
	 */
	public HashMap<Integer, RestaurantTableData> getRestAreaMap(int restaurantId){
		HashMap<Integer, RestaurantTableData> areaMap = new HashMap<Integer, RestaurantTableData>();
		Cursor maxIdCursor = null;
		Cursor cursor = null;
		try {
			// area header ids continue from the highest table id
			String maxIdSql = "SELECT MAX(_id) FROM RESTAURANT_TABLE_MASTER";
			maxIdCursor = RestaurantAppDataBase.getDatabase().rawQuery(maxIdSql, null);
			int i = 0;
			if (maxIdCursor.moveToFirst()) {
				// MAX(_id) on an empty table returns NULL, which getInt reads as 0, so the headers
				// start at 1.
				i = maxIdCursor.getInt(0);
			}
			
			String sql = "SELECT RESTAURANT_AREA_ID, AREA_NAME FROM RESTAURANT_AREA_MASTER WHERE 1=1 "
					+ " AND RESTAURANT_ID="+restaurantId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					RestaurantTableData rtData = new RestaurantTableData();
					// Header ids start just above the highest table id and count upward. Example:
					// with max table _id 40 and three areas, the headers get 41, 42 and 43.
					rtData.setAppTableId(++i);
					rtData.setAreaName(cursor.getString(1));
					rtData.setAreaNameHeader(true);
					// If two rows share an area id, the later row replaces the earlier one in the
					// map, but i has still been incremented, so a header id is skipped.
					areaMap.put(cursor.getInt(0), rtData);
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(maxIdCursor);
			releaseResoruces(cursor);
		}

		return areaMap;
	}
    
	/**
	 * Covers every restaurant in the table, not one restaurant; duplicate area ids collapse into
	 * one entry.
	 */
	public Set<Integer> getCurrentRestAreaIds(){
		Set<Integer> idSet = new HashSet<Integer>();
		Cursor cursor = null;
		try {
			String sql = "SELECT RESTAURANT_AREA_ID FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					idSet.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}

		return idSet;
	}

    public void deleteRestAreaByIds(String deletedIdsToStr) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_AREA_ID" + " IN ("+deletedIdsToStr+")", null);
	}
}
