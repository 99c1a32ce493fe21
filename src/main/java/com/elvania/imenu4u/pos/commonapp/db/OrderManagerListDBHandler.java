/*
 * Stores order-manager records in one SQLite table and converts rows to and from OrderManagerData.
 * The three write methods build the same nine-column ContentValues and stamp LAST_MODIFIED_TIME
 * with the current clock, while update and upsert match rows by OM_ID. Read methods run raw
 * queries on the shared database returned by RestaurantAppDataBase.getDatabase(), map each row
 * through the private cursor mapper or direct column reads, and release the cursor in a finally
 * block even when the query throws. onCreate builds the full table, and onUpgrade adds three later
 * columns for databases older than version 1200.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.OrderManagerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OrderManagerListDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "ORDER_MNGR_LIST";
	/**
	 * OM_ID carries no unique constraint, so repeated inserts can leave several rows with one
	 * OM_ID; update, upsert and delete then act on all of them at once. USE_AS_SYNC_SERVER
	 * defaults to 'N' when a row is inserted without it.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "
			+ TABLE_NAME
			+ " (_id 					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "OM_ID 				    INTEGER,"
			+ "OM_NAME 				    TEXT,"
			+ "OM_PHONE_NUMBER 		    TEXT,"
			+ "OM_EMAIL_ID			    TEXT,"
			+ "RESTAURANT_ID			INTEGER,"
			+ "LAST_MODIFIED_TIME 		LONG,"
			+ "USE_AS_SYNC_SERVER 		TEXT DEFAULT 'N',"
			+ "MEMBER_LGN_ID			TEXT,"
			+ "MEMBER_PWD			    TEXT"
			
			+ ")";

	OrderManagerListDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,int newVersion) {
		// Databases older than 1200 lack the last three DDL columns, so each is added by a
		// separate ALTER statement. Each statement is handed to updradeDB on its own.
		if (oldVersion < 1200) {
			updradeDB(sqlitedatabase,"ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN USE_AS_SYNC_SERVER TEXT DEFAULT 'N'");
			updradeDB(sqlitedatabase,"ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN MEMBER_LGN_ID TEXT");
			updradeDB(sqlitedatabase,"ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN MEMBER_PWD TEXT");
		}
	}
	
	/**
	 * Inserts without checking for an existing OM_ID. Returns true only when createRecord's result
	 * is above zero.
	 */
	public boolean createOrderManagerRecord(OrderManagerData orderManagerData){
		ContentValues values = new ContentValues();
		values.put("OM_ID", orderManagerData.getOrderManagerId());	
		values.put("OM_NAME", orderManagerData.getOmName());	
		values.put("OM_PHONE_NUMBER", orderManagerData.getOmPhoneNumber());
		values.put("OM_EMAIL_ID", orderManagerData.getOmEmailId());
		values.put("RESTAURANT_ID",orderManagerData.getRestaurantId());	
		// The stored time is the epoch milliseconds at write time, not a value taken from the data
		// object; getLastModifiedTime reads it back.
		values.put("LAST_MODIFIED_TIME",new Date().getTime());	
		values.put("USE_AS_SYNC_SERVER", orderManagerData.getUseAsSyncServer());
		values.put("MEMBER_LGN_ID",orderManagerData.getLoginId());
		values.put("MEMBER_PWD",orderManagerData.getPassword());			
		return (createRecord(TABLE_NAME, values) > 0);
	}
	
	public int updateOrderManagerRecord(OrderManagerData orderManagerData){
		ContentValues values = new ContentValues();
		values.put("OM_ID", orderManagerData.getOrderManagerId());	
		values.put("OM_NAME", orderManagerData.getOmName());	
		values.put("OM_PHONE_NUMBER", orderManagerData.getOmPhoneNumber());
		values.put("OM_EMAIL_ID", orderManagerData.getOmEmailId());
		values.put("RESTAURANT_ID",orderManagerData.getRestaurantId());	
		values.put("LAST_MODIFIED_TIME",new Date().getTime());	
		values.put("USE_AS_SYNC_SERVER", orderManagerData.getUseAsSyncServer());
		values.put("MEMBER_LGN_ID",orderManagerData.getLoginId());
		values.put("MEMBER_PWD",orderManagerData.getPassword());		
		// Returns the number of rows whose OM_ID matched, or 0 when none did; no row is inserted
		// in that case.
		return (RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "OM_ID="+orderManagerData.getOrderManagerId(), null));
	}
	
	public void upsertOrderManagerRecord(OrderManagerData orderManagerData){
		
		ContentValues values = new ContentValues();
		values.put("OM_ID", orderManagerData.getOrderManagerId());	
		values.put("OM_NAME", orderManagerData.getOmName());	
		values.put("OM_PHONE_NUMBER", orderManagerData.getOmPhoneNumber());
		values.put("OM_EMAIL_ID", orderManagerData.getOmEmailId());
		values.put("RESTAURANT_ID",orderManagerData.getRestaurantId());	
		values.put("LAST_MODIFIED_TIME",new Date().getTime());	
		values.put("USE_AS_SYNC_SERVER", orderManagerData.getUseAsSyncServer());
		values.put("MEMBER_LGN_ID",orderManagerData.getLoginId());
		values.put("MEMBER_PWD",orderManagerData.getPassword());
		int i = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "OM_ID="+orderManagerData.getOrderManagerId(), null);
		// Update first, insert only on a miss: for an OM_ID of 7 with no stored row, update
		// returns 0 and the same values are inserted, so a second call then updates that row
		// instead of duplicating it.
		if (i<=0) {
			createRecord(TABLE_NAME, values);
		}
	}
	
	public ArrayList<OrderManagerData> getAllOrderManagerList() {
		ArrayList<OrderManagerData> orderManagerList = new ArrayList<OrderManagerData>();
		Cursor c = null;
		try{
			String SQL_QUERY = "SELECT * FROM "+TABLE_NAME;			
			c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			// moveToFirst is false on an empty table, which leaves the returned list empty rather
			// than null.
			if (c.moveToFirst()) {
				do {
					orderManagerList.add(getOrderManagerData(c));
			    } while (c.moveToNext());		 
			}
		} finally {
			releaseResoruces(c);
		}
		return orderManagerList;
	}
	
	public OrderManagerData getOrderManagerData(int orderManagerId){
		OrderManagerData orderManagerData = null;
		Cursor c = null;
		try {
			String SQL_QUERY = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			// An id of zero or below drops the filter, so the first row of the whole table is
			// returned. The result is null when nothing matches.
			if (orderManagerId > 0) {
				SQL_QUERY +=" AND OM_ID="+orderManagerId;
			}
			
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			if (c.moveToFirst()) {
				orderManagerData = getOrderManagerData(c);	 
			}
		} finally {
			releaseResoruces(c);
		}
		
		return orderManagerData;
	}
	
	
	public OrderManagerData getOrderManager4SyncServer() {
		OrderManagerData orderManagerData = null;
		Cursor c = null;
		try {
			String SQL_QUERY = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			// Only rows whose flag is exactly 'Y' qualify; sorting by OM_ID makes the lowest id
			// win when several are flagged. The result is null when no row is flagged.
			SQL_QUERY +=" AND USE_AS_SYNC_SERVER='Y'";
			SQL_QUERY +=" ORDER BY OM_ID ASC";
			
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			if (c.moveToFirst()) {
				orderManagerData = getOrderManagerData(c);	 
			}
		} finally {
			releaseResoruces(c);
				
		}
		
		return orderManagerData;
	}
	
	public ArrayList<OrderManagerData> getOrderManagerList(int restaurantId) {
		ArrayList<OrderManagerData> orderManagerList = new ArrayList<OrderManagerData>();
		Cursor c = null;
		try {		
			String SQL_QUERY = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";		
			// A restaurantId of zero or below returns every row in the table.
			if (restaurantId > 0) {
				SQL_QUERY +=" AND RESTAURANT_ID="+restaurantId;
			}
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
		    if (c.moveToFirst()) {
				do {
					orderManagerList.add(getOrderManagerData(c));
			    } while (c.moveToNext());		 
			}
		} finally {
			releaseResoruces(c);
		}
		return orderManagerList;
	}
	
	public long getLastModifiedTime() {
		long lastModifiedTime = 0;		
		Cursor c = null;
		try {			
			String SQL_QUERY = "SELECT LAST_MODIFIED_TIME FROM "+TABLE_NAME;		
			// After the descending sort the first row holds the newest stamp, so only that value
			// is read. The result is 0 when the table is empty.
			SQL_QUERY +=" ORDER BY LAST_MODIFIED_TIME DESC";
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			if (c.moveToFirst()) {
				lastModifiedTime = c.getLong(0);			 
			}			
		} finally {
			releaseResoruces(c);
		}
		return lastModifiedTime;
	}
	
	public void deleteOrderManagerList() {
		// Passes only the table name to the inherited deleteRecord, with no filter.
		deleteRecord(TABLE_NAME);
	}
	
	public HashMap<Integer,String> getOrderManagerMap(int restaurantId) {
		HashMap<Integer,String> orderManagerMap = new HashMap<Integer,String>();
		Cursor c = null;
		try {
			String SQL_QUERY = "SELECT * FROM "+TABLE_NAME+ " WHERE 1=1 ";
			if (restaurantId > 0) {
				SQL_QUERY +=" AND RESTAURANT_ID="+restaurantId;
			}
			
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			if (c.moveToFirst()) {
				do {
					// Rows that share an OM_ID overwrite one another in the map, so the last row
					// read keeps its name.
					int orderManagerId  = c.getInt(c.getColumnIndex("OM_ID"));	
					String omName = c.getString(c.getColumnIndex("OM_NAME"));
					orderManagerMap.put(orderManagerId,omName);
			    } while (c.moveToNext());		 
			}
		} finally {
			releaseResoruces(c);
		}
		
		return orderManagerMap;
	}
	
	public HashMap<String, String> getOMNameMap(){
		HashMap<String, String> omMap = new HashMap<String, String>();
		Cursor c = null;
		try{
			String query = "SELECT OM_ID, OM_NAME FROM "+TABLE_NAME;
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			
			if (c.moveToFirst()) {
				do {
					// Keys carry an "OM_" prefix, so OM_ID 12 maps under "OM_12". Rows are not
					// filtered by restaurant.
					String key = "OM_"+c.getInt(0);
					String menuName = c.getString(1);
					omMap.put(key, menuName);
				} while (c.moveToNext());				 
			}
		}finally{
			releaseResoruces(c);;
		}
		
		return omMap;
	}
	
	public Set<Integer> getCurrentOrdMgrIds() {
		// The set collapses duplicate OM_ID values into one entry.
		Set<Integer> ids = new HashSet<Integer>();
		Cursor c = null;
		try {
			String query = "SELECT OM_ID FROM "+TABLE_NAME;			
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					ids.add(c.getInt(0));
				} while (c.moveToNext());				 
			}
		} finally {
			releaseResoruces(c);
		}
		return ids;
	}
	
	public void deleteOrdMgrByIds(String omIds) {
		// omIds is placed as-is inside the IN list, so it must be comma-separated numbers: "3,5"
		// removes every row whose OM_ID is 3 or 5.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "OM_ID IN ("+omIds+")", null);
	}
	
	/**
	 * Columns are looked up by name, so their order in the query is irrelevant. All nine columns
	 * must be present, which is why every caller passes a SELECT * cursor; the cursor must already
	 * sit on a row.
	 */
	private OrderManagerData getOrderManagerData(Cursor c) {
		OrderManagerData orderManagerData = new OrderManagerData();
		orderManagerData.setOrderManagerId(c.getInt(c.getColumnIndex("OM_ID")));
		orderManagerData.setOmName(c.getString(c.getColumnIndex("OM_NAME")));
		orderManagerData.setOmPhoneNumber(c.getString(c.getColumnIndex("OM_PHONE_NUMBER")));
		orderManagerData.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		orderManagerData.setOmEmailId(c.getString(c.getColumnIndex("OM_EMAIL_ID")));
		orderManagerData.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		orderManagerData.setUseAsSyncServer(c.getString(c.getColumnIndex("USE_AS_SYNC_SERVER")));
		orderManagerData.setLoginId(c.getString(c.getColumnIndex("MEMBER_LGN_ID")));
		orderManagerData.setPassword(c.getString(c.getColumnIndex("MEMBER_PWD")));
		return orderManagerData;
	}
	
	public String getOrderManagerName(int orderManagerId) {
		// Returns an empty string rather than null when no row has this OM_ID.
		String orderManagerName = "";
		Cursor c = null;
		try{
			String SQL_QUERY = "SELECT OM_NAME FROM "+TABLE_NAME;
			SQL_QUERY +=" WHERE OM_ID="+orderManagerId;
		    c = RestaurantAppDataBase.getDatabase().rawQuery(SQL_QUERY, null);
			if (c.moveToFirst()) {
				orderManagerName = c.getString(0);	 
			}
		}finally{
			releaseResoruces(c);
		}
		return orderManagerName;
	}
}
