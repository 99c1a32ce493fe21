/*
 * Keeps a local SQLite copy of restaurant tables, where each row has both a local _id and a
 * RESTAURANT_TABLE_ID. Writes can insert a row, update it by either id, or upsert by
 * RESTAURANT_TABLE_ID, inserting only when the update matched no row. Full reads build
 * RestaurantTableData through getRestTableObj. Narrower reads return a map from id to table
 * number, the set of ids, a single TABLE_NO, or the newest LAST_MODIFIED_TIME. Every query passes
 * its cursor to releaseResoruces in a finally block.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RestaurantTableDBHandler extends CommonDBHandler {

	public  static final String TABLE_NAME = "RESTAURANT_TABLE_MASTER";
	
	/**
	 * The TABLE_NAME column inside this statement is a real column holding the table description.
	 * It is not the Java constant TABLE_NAME. CREATED_TIME and LAST_MODIFIED_TIME are declared
	 * LONG, which SQLite gives NUMERIC affinity, and they are read back with getLong.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
            "RESTAURANT_TABLE_ID 			INTEGER," +
            "RESTAURANT_ID 				INTEGER," +
            "TABLE_NO 					TEXT," +
            "CAPACITY 					INTEGER," +
            "ADDITIONAL_CAPACITY 			INTEGER," +
            "BOOKING_SEQ 					INTEGER," +
            "RESTAURANT_AREA_ID 			INTEGER," +
            "TABLE_NAME 					TEXT," +
            "CREATED_TIME 				LONG," +
            "LAST_MODIFIED_TIME 			LONG)";
	
	RestaurantTableDBHandler(Context context ) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade only adds columns, and the ifs are cumulative. For example, oldVersion 1020
		// skips the first block, then adds TABLE_NAME, CREATED_TIME and LAST_MODIFIED_TIME.
		if(oldVersion < 1016 ){
			String sql = "ALTER TABLE RESTAURANT_TABLE_MASTER ADD COLUMN RESTAURANT_AREA_ID INTEGER";
			updradeDB(db, sql);
		}
		
		if(oldVersion < 1022 ){
			String sql = "ALTER TABLE RESTAURANT_TABLE_MASTER ADD COLUMN TABLE_NAME TEXT";
			updradeDB(db, sql);
			
			sql = "ALTER TABLE RESTAURANT_TABLE_MASTER ADD COLUMN CREATED_TIME LONG";
			updradeDB(db, sql);
			
		}
		
		if(oldVersion < 1212 ){
			String sql = "ALTER TABLE RESTAURANT_TABLE_MASTER ADD COLUMN LAST_MODIFIED_TIME LONG";
			updradeDB(db, sql);
		}
		
	}
	
	/**
	 * CREATED_TIME is not written, so rows inserted here hold NULL in it. The method returns the
	 * inherited createRecord result unchanged.
	 */
	public int createRestaurantTableRecord(RestaurantTableData restaurantTableData) {
        
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_TABLE_ID",restaurantTableData.getRestaurantTableId());
		initialValues.put("RESTAURANT_ID", restaurantTableData.getRestaurantId());
		initialValues.put("TABLE_NO", restaurantTableData.getTableNo());
		initialValues.put("CAPACITY", restaurantTableData.getCapacity());
		initialValues.put("ADDITIONAL_CAPACITY", restaurantTableData.getAdditionalCapacity());
	
		initialValues.put("BOOKING_SEQ", restaurantTableData.getBookingSequence());
		initialValues.put("LAST_MODIFIED_TIME", restaurantTableData.getLastModifiedTime());
		
		initialValues.put("RESTAURANT_AREA_ID", restaurantTableData.getRestAreaId());
		initialValues.put("TABLE_NAME", restaurantTableData.getTableDesc());
		return createRecord(TABLE_NAME,initialValues);
	}

	/**
	 * Matches the row on the local _id from getAppTableId and returns the number of rows changed,
	 * which is 0 when no row matches. RESTAURANT_TABLE_ID, RESTAURANT_AREA_ID and CREATED_TIME are
	 * left as they are.
	 */
	public int updateRecord(RestaurantTableData restaurantTableData) {
		ContentValues values = new ContentValues();
		values.put("RESTAURANT_ID", restaurantTableData.getRestaurantId());
		values.put("TABLE_NO", restaurantTableData.getTableNo());
		values.put("CAPACITY", restaurantTableData.getCapacity());
		values.put("ADDITIONAL_CAPACITY", restaurantTableData.getAdditionalCapacity());
	
		values.put("BOOKING_SEQ", restaurantTableData.getBookingSequence());
		values.put("LAST_MODIFIED_TIME", restaurantTableData.getLastModifiedTime());
		values.put("TABLE_NAME", restaurantTableData.getTableDesc());
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "_id="+ restaurantTableData.getAppTableId(), null);
	}

	/**
	 * Matches on RESTAURANT_TABLE_ID, so every row sharing that id is updated. The restaurant area
	 * is not changed.
	 */
	public int updateRecordByServerId(RestaurantTableData restaurantTableData) {
		ContentValues values = new ContentValues();
		values.put("RESTAURANT_ID", restaurantTableData.getRestaurantId());
		values.put("TABLE_NO", restaurantTableData.getTableNo());
		values.put("CAPACITY", restaurantTableData.getCapacity());
		values.put("ADDITIONAL_CAPACITY", restaurantTableData.getAdditionalCapacity());
	
		values.put("BOOKING_SEQ", restaurantTableData.getBookingSequence());
		values.put("LAST_MODIFIED_TIME", restaurantTableData.getLastModifiedTime());	
		values.put("TABLE_NAME", restaurantTableData.getTableDesc());
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "RESTAURANT_TABLE_ID="+ restaurantTableData.getRestaurantTableId(), null);
	}
	
	/**
	 * The same ContentValues serves both paths, so an insert carries all the updated columns plus
	 * the two added below. For example, updCount 0 leads to an insert with RESTAURANT_TABLE_ID and
	 * RESTAURANT_AREA_ID added, while updCount 2 updates both rows and inserts nothing.
	 */
	public void upsertRecordByServerId(RestaurantTableData restaurantTableData) {
		ContentValues values = new ContentValues();
		values.put("RESTAURANT_ID", restaurantTableData.getRestaurantId());
		values.put("TABLE_NO", restaurantTableData.getTableNo());
		values.put("CAPACITY", restaurantTableData.getCapacity());
		values.put("ADDITIONAL_CAPACITY", restaurantTableData.getAdditionalCapacity());
	
		values.put("BOOKING_SEQ", restaurantTableData.getBookingSequence());
		values.put("LAST_MODIFIED_TIME", restaurantTableData.getLastModifiedTime());	
		values.put("TABLE_NAME", restaurantTableData.getTableDesc());
		int updCount = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "RESTAURANT_TABLE_ID="+ restaurantTableData.getRestaurantTableId(), null);
		// RESTAURANT_AREA_ID is set only on the insert path, so an existing row keeps its area.
		if(updCount<=0){
			values.put("RESTAURANT_TABLE_ID",restaurantTableData.getRestaurantTableId());
			values.put("RESTAURANT_AREA_ID",restaurantTableData.getRestAreaId());
			createRecord(TABLE_NAME,values);
		}
	}
	
	public ArrayList<RestaurantTableData> getAllRestaurantTableList() {
				
		Cursor cursor =null;
		ArrayList<RestaurantTableData> restTableList = new ArrayList<RestaurantTableData>();
		try{
						
			String sql = "SELECT * FROM RESTAURANT_TABLE_MASTER";

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				do{
					RestaurantTableData obj = getRestTableObj(cursor);
					restTableList.add(obj);
				}while(cursor.moveToNext());
			}
		} finally{
			releaseResoruces(cursor);
		}
		return restTableList;
	}
	
	/**
	 * The WHERE 1=1 base lets each filter be added with a plain " AND ..." whether or not an
	 * earlier filter was added. An id of zero or less skips its filter. For example, restaurantId
	 * 5, restAreaId 0 and sortingByPos true give "WHERE 1=1 AND RESTAURANT_ID=5 ORDER BY
	 * RESTAURANT_AREA_ID ASC, RESTAURANT_TABLE_ID ASC".
	 */
	public ArrayList<RestaurantTableData> getRestaurantTableList(int restaurantId, int restAreaId, boolean sortingByPos) {
		
		Cursor cursor =null;
		ArrayList<RestaurantTableData> restTableList = new ArrayList<RestaurantTableData>();
		try{
			
			String sql = "SELECT * FROM RESTAURANT_TABLE_MASTER WHERE 1=1 ";
			
			if(restaurantId>0 ){
				sql = sql + " AND RESTAURANT_ID="+restaurantId;
			}
			
			if(restAreaId>0 ){
				sql = sql + " AND RESTAURANT_AREA_ID="+restAreaId;				
			}
			
			if(sortingByPos) {
				sql = sql + " ORDER BY RESTAURANT_AREA_ID ASC, RESTAURANT_TABLE_ID ASC";
			}else {			
				sql = sql + " ORDER BY RESTAURANT_TABLE_ID DESC";
			}

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				restTableList = new ArrayList<RestaurantTableData>();
				do{
					RestaurantTableData obj = getRestTableObj(cursor);
					restTableList.add(obj);
				}while(cursor.moveToNext());
			}
		} finally{
			releaseResoruces(cursor);
		}
		return restTableList;
	}
	
	/**
	 * Returns null when no row has this RESTAURANT_TABLE_ID, and the first row when several do.
	 */
	public RestaurantTableData getRestaurantTableData(int tableId) {
		
		Cursor cursor =null;
		RestaurantTableData obj = null;
		try{	
			String sql = "SELECT * FROM RESTAURANT_TABLE_MASTER WHERE RESTAURANT_TABLE_ID="+tableId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				obj = getRestTableObj(cursor);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return obj;
	}
	
	/**
	 * Returns true when the table holds at least one row.
	 */
	public boolean isTableSetupExists() {
		
		Cursor cursor =null;
		boolean result = false;
		try{
			String sql = "SELECT * FROM RESTAURANT_TABLE_MASTER";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			result = cursor.moveToFirst();
		} finally{
			releaseResoruces(cursor);
		}
		return result;
	}
	
	/**
	 * Returns the TABLE_NO column, not the TABLE_NAME column. The result is the empty string when
	 * no row matches.
	 */
	public String getRestaurantTableName(int tableId) {
		
		Cursor cursor =null;
		String tableNo = "";
		try{
			
			String sql = "SELECT TABLE_NO FROM RESTAURANT_TABLE_MASTER WHERE RESTAURANT_TABLE_ID="+tableId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				tableNo = cursor.getString(0);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return tableNo;
	}
	
	public void deleteRestaurantTables() {
		deleteRecord(TABLE_NAME);
	}
	
	/**
	 * tableIds is placed inside IN (...) exactly as given. For example, "3,7" deletes the rows
	 * whose RESTAURANT_TABLE_ID is 3 or 7.
	 */
	public void deleteTables(String tableIds) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_TABLE_ID IN ("+tableIds+")", null);
	}

	/**
	 * areaIds is a comma-separated list placed inside IN (...) exactly as given. Every table row
	 * in those areas is deleted.
	 */
	public void deleteTables4Areas(String areaIds) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_AREA_ID IN ("+areaIds+")", null);
	}

	public long getLastModifiedTime(int tableId) {
		return getLastModifiedTime(tableId, TABLE_NAME);
	}

	/**
	 * Sorts descending and reads the first row, which gives the largest value. SQLite places NULLs
	 * last in descending order, so rows holding 100, 250 and NULL give 250. An empty table gives
	 * 0.
	 */
	public long getLastModifiedTime() {
		
		Cursor cursor =null;
		long lastModTime = 0;
		try{
			String sql = "SELECT LAST_MODIFIED_TIME FROM "+TABLE_NAME ;
			sql = sql + " ORDER BY LAST_MODIFIED_TIME DESC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				lastModTime = cursor.getLong(0);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return lastModTime;
	}
	
	/**
	 * Maps the row at the current cursor position, finding each column by name. Callers must
	 * therefore select every column.
	 */
	private RestaurantTableData getRestTableObj(Cursor cursor){
		RestaurantTableData rtData = new RestaurantTableData();
		rtData.setAppTableId(cursor.getInt(cursor.getColumnIndex("_id")));
		rtData.setRestaurantTableId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_TABLE_ID")));
		rtData.setTableNo(cursor.getString(cursor.getColumnIndex("TABLE_NO")));
		rtData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		rtData.setCapacity(cursor.getInt(cursor.getColumnIndex("CAPACITY")));
		rtData.setAdditionalCapacity(cursor.getInt(cursor.getColumnIndex("ADDITIONAL_CAPACITY")));
		rtData.setBookingSequence(cursor.getInt(cursor.getColumnIndex("BOOKING_SEQ")));
		rtData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		rtData.setRestAreaId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_AREA_ID")));
		rtData.setTableDesc(cursor.getString(cursor.getColumnIndex("TABLE_NAME")));
		rtData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
		return rtData;
	}
	
	/**
	 * Builds a map from RESTAURANT_TABLE_ID to TABLE_NO. A restId of zero or less includes every
	 * restaurant. If an id repeats, the map keeps the TABLE_NO of whichever of its rows the cursor
	 * returns last.
	 */
	public HashMap<Integer, String> getTableMap(int restId) {
		
		Cursor cursor =null;
		HashMap<Integer, String> tableMap = new HashMap<Integer, String>();
		try{
			
			String sql = "SELECT * FROM RESTAURANT_TABLE_MASTER WHERE 1=1 ";
			
			if(restId>0 ){
				sql = sql + " AND RESTAURANT_ID="+restId;
			}
		
			sql = sql + " ORDER BY RESTAURANT_TABLE_ID";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				do{
					
					int tableId = cursor.getInt(cursor.getColumnIndex("RESTAURANT_TABLE_ID"));
					String tableNo = cursor.getString(cursor.getColumnIndex("TABLE_NO"));
					tableMap.put(tableId, tableNo);
					
				}while(cursor.moveToNext());
			}
		} finally{
			releaseResoruces(cursor);
		}
		return tableMap;
	}
	
	/**
	 * Returns every RESTAURANT_TABLE_ID stored locally. The set merges duplicate ids, and the
	 * result is an empty set when the table is empty.
	 */
	public Set<Integer> getCurrentTableIds() {
		
		Cursor cursor =null;
		Set<Integer> currentTableSet = new HashSet<Integer>();
		try{
			String sql = "SELECT RESTAURANT_TABLE_ID FROM RESTAURANT_TABLE_MASTER";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do{					
					currentTableSet.add(cursor.getInt(0));					
				}while(cursor.moveToNext());
			}
		} finally{
			releaseResoruces(cursor);
		}
		return currentTableSet;
	}
	
	/**
	 * tableIds is placed inside IN (...) exactly as given, the same way deleteTables uses it.
	 */
	public void deleteTablesByIds(String tableIds) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "RESTAURANT_TABLE_ID IN ("+tableIds+")", null);
	}

}
