/*
 * Stores restaurant owner rows in one local SQLite table and converts them to and from
 * RestaurantOwnerData. onCreate builds the full table, while onUpgrade brings an older database up
 * to the same columns in version steps. createRecord writes one object's fields, and both read
 * methods turn each cursor row into an object through getRestOwnerData. Queries run on the shared
 * database from RestaurantAppDataBase.getDatabase(), and each one passes its cursor to
 * releaseResoruces in a finally block, even when the query throws.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantOwnerData;

import java.util.ArrayList;

public class RestaurantOwnerDBHandler extends CommonDBHandler {

	public  static final String TABLE_NAME = "RESTAURANT_OWNER_MASTER";
	
	/**
	 * _id is the local autoincrement key and is separate from RESTAURANT_OWNER_ID. onCreate and
	 * onUpgrade both use this statement.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
            "RESTAURANT_OWNER_ID 	    INTEGER," +
            "ORGANIZATION_ID 			INTEGER," +
            "FACILITY_ID 				INTEGER," +
            "RESTAURANT_ID 			INTEGER," +
            "NAME 				    TEXT," +
            "PHONE_NUMBER 		    TEXT," +
            "EMAIL_ID				TEXT," +
            "MEMBER_LGN_ID			TEXT," +
            "MEMBER_PWD			    TEXT," +
            "RESTAURANT_NAME			TEXT," +
            "POS_PIN			    TEXT," +
            "USER_ID 			INTEGER," +
            "ENC_KEY_4_AUTH 	TEXT)";

	RestaurantOwnerDBHandler(Context context ) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks are separate ifs, not else-if, so an old database runs every step
		// newer than itself. For example, oldVersion 1100 skips the create and runs the three
		// ALTER statements. oldVersion 1020 runs both blocks: the table is created from TABLE_DDL,
		// which already has POS_PIN, USER_ID and ENC_KEY_4_AUTH, and the three ALTER statements
		// are then also passed to updradeDB.
		if(oldVersion < 1031){
			db.execSQL(TABLE_DDL);
		}

		if(oldVersion < 1208 ){
			String sql = "ALTER TABLE RESTAURANT_OWNER_MASTER ADD COLUMN POS_PIN  TEXT";
			updradeDB(db, sql);
			sql = "ALTER TABLE RESTAURANT_OWNER_MASTER ADD COLUMN USER_ID  INTEGER";
			updradeDB(db, sql);
			sql = "ALTER TABLE RESTAURANT_OWNER_MASTER ADD COLUMN ENC_KEY_4_AUTH  TEXT";
			updradeDB(db, sql);
		}

	}
	
	
	/**
	 * Copies every column except _id from the object. The result is true only when the inherited
	 * createRecord returns a value above zero.
	 */
	public boolean createRecord(RestaurantOwnerData restOwnerData) {
		
        
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_OWNER_ID",restOwnerData.getRestaurantOwnerId());
		initialValues.put("ORGANIZATION_ID", restOwnerData.getOrganizationId());
		initialValues.put("FACILITY_ID", restOwnerData.getFacilityId());
		initialValues.put("RESTAURANT_ID", restOwnerData.getRestaurantId());
		initialValues.put("NAME", restOwnerData.getName());
		initialValues.put("PHONE_NUMBER", restOwnerData.getPhoneno());
		initialValues.put("EMAIL_ID", restOwnerData.getEmail());
		initialValues.put("MEMBER_LGN_ID", restOwnerData.getLoginId());
		initialValues.put("MEMBER_PWD", restOwnerData.getPassword());
		initialValues.put("RESTAURANT_NAME", restOwnerData.getRestaurantName());
		initialValues.put("POS_PIN", restOwnerData.getPosPin());
		initialValues.put("USER_ID",restOwnerData.getUserId());
		initialValues.put("ENC_KEY_4_AUTH", restOwnerData.getEncKey4Auth());


		return createRecord(TABLE_NAME,initialValues) > 0;
	}
	
	/**
	 * Reads every row in no specified order and returns an empty list, not null, when the table is
	 * empty.
	 */
	public ArrayList<RestaurantOwnerData> getAllRestOwnerList() {
				
		Cursor cursor =null;
		ArrayList<RestaurantOwnerData> restaurantOwnerList = new ArrayList<RestaurantOwnerData>();
		try{
						
			String sql = "SELECT * FROM RESTAURANT_OWNER_MASTER";

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				do{
					RestaurantOwnerData obj = getRestOwnerData(cursor);
					restaurantOwnerList.add(obj);
				}while(cursor.moveToNext());
			}
		} finally{
			releaseResoruces(cursor);
		}
		return restaurantOwnerList;
	}

	/**
	 * The PIN is bound as a query argument. When several rows share the PIN, only the first row
	 * the cursor returns is used. The method returns null when nothing matches.
	 */
	public RestaurantOwnerData getRestaurantOwnerByPin(String pin) {
		Cursor cursor =null;
		RestaurantOwnerData obj = null;
		try{
			String sql = "SELECT * FROM RESTAURANT_OWNER_MASTER WHERE POS_PIN=?";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(pin)});
			if(cursor.moveToFirst()){
				obj = getRestOwnerData(cursor);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return obj;
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}
	
	/**
	 * Maps the row at the cursor's current position. Each column is found by name, so the query
	 * must select every column, as SELECT * does, but the column order does not matter.
	 */
	private RestaurantOwnerData getRestOwnerData(Cursor cursor){
		RestaurantOwnerData restOwnerData = new RestaurantOwnerData();
		restOwnerData.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
		restOwnerData.setRestaurantOwnerId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_OWNER_ID")));
		restOwnerData.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
		restOwnerData.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
		restOwnerData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		restOwnerData.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		restOwnerData.setPhoneno(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
		restOwnerData.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
		restOwnerData.setLoginId(cursor.getString(cursor.getColumnIndex("MEMBER_LGN_ID")));
		restOwnerData.setPassword(cursor.getString(cursor.getColumnIndex("MEMBER_PWD")));
		restOwnerData.setRestaurantName(cursor.getString(cursor.getColumnIndex("RESTAURANT_NAME")));
		restOwnerData.setPosPin(cursor.getString(cursor.getColumnIndex("POS_PIN")));
		restOwnerData.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
		restOwnerData.setEncKey4Auth(cursor.getString(cursor.getColumnIndex("ENC_KEY_4_AUTH")));
		return restOwnerData;
	}

}
