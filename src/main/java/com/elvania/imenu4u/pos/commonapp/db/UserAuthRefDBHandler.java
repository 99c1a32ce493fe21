/*
 * Keeps authorization codes in the USER_AUTH_REF_MASTER table and answers which codes apply to a
 * given scope. createUserAuthRefRecord inserts one row per code through the inherited
 * createRecord, and deleteAllUserAuthRef clears the table. Each getUserAuthSet method runs one
 * SELECT on the database from RestaurantAppDataBase.getDatabase() and collects the AUTH_CODE
 * values into a HashSet. The three set queries split rows by LINK_ID, USER_ID and STAFF_TYPE:
 * LINK_ID equal to 0; a specific USER_ID; or LINK_ID above 0 with USER_ID 0 and a matching
 * STAFF_TYPE.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.UserAuthRefData;

import java.util.HashSet;
import java.util.Set;

public class UserAuthRefDBHandler  extends CommonDBHandler {
	
	public static final String TABLE_NAME = "USER_AUTH_REF_MASTER";
	/**
	 * The DDL carries all seven columns, so onCreate and the pre-1207 upgrade path both build the
	 * current layout.
	 */
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id 					INTEGER PRIMARY KEY AUTOINCREMENT,"+
			                                               "AUTH_CODE 			TEXT,"+
			                                               "AUTH_GROUP 			TEXT,"+
			                                               "DEFAULT_ACCESS 		TEXT,"+
			                                               "LINK_ID				INTEGER,"+
			                                               "USER_ID				INTEGER,"+
			                                               "STAFF_TYPE 		TEXT)";		
		
	
	UserAuthRefDBHandler(Context context){
		super(context);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		
		// Upgrade steps run in ascending order and add up: a database older than 1207 runs both
		// blocks, so the 1208 ALTER statements then meet columns the fresh DDL already created.
		if(oldVersion < DB_VERSION_1207){
			sqlitedatabase.execSQL(TABLE_DDL);
		}
		
		// A table created at version 1207 lacks LINK_ID, USER_ID and STAFF_TYPE, and these three
		// ALTERs add them; rows that already exist get NULL in each new column.
		if(oldVersion < DB_VERSION_1208){
			updradeDB(sqlitedatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LINK_ID INTEGER");
			updradeDB(sqlitedatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN USER_ID INTEGER");
			updradeDB(sqlitedatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN STAFF_TYPE TEXT");
		}
	}
	
	public boolean createUserAuthRefRecord(UserAuthRefData authRefData){
		ContentValues initialValues = new ContentValues();
		initialValues.put("AUTH_CODE", authRefData.getAuthCode());
		initialValues.put("AUTH_GROUP", authRefData.getAuthGroup());
		initialValues.put("DEFAULT_ACCESS", authRefData.getDefaultAccessVal());
		
		initialValues.put("LINK_ID", authRefData.getLinkId());
		initialValues.put("USER_ID", authRefData.getUserId());
		initialValues.put("STAFF_TYPE", authRefData.getStaffType());
		
		// Only a positive row id counts as success.
		int id = (int)createRecord(TABLE_NAME, initialValues);
		return id > 0;
	}
	
	public void deleteAllUserAuthRef(){
		deleteRecord(TABLE_NAME);
	}
	
	/**
	 * Only rows whose LINK_ID is exactly 0 match; rows where LINK_ID is NULL, as the 1208 ALTER
	 * leaves older rows, do not.
	 */
	public Set<String> getUserAuthSet4RM(){
   	    Set<String> authCodeSet = new HashSet<String>();
   	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
   	    Cursor cursor = null;
   	    try{
   	    	String sql = "SELECT AUTH_CODE FROM "+TABLE_NAME +" WHERE LINK_ID=0";
	   		cursor = db.rawQuery(sql, null);
	   		// moveToFirst returns false on an empty result, so no rows gives an empty set rather
	   		// than null, and duplicate codes collapse to one entry.
	   		if (cursor.moveToFirst()) {
	   			do{
	   				authCodeSet.add(cursor.getString(0));
	   			}while (cursor.moveToNext());
	   		}
   	    }finally{
   	    	// Placed in finally so it is reached even when rawQuery or a cursor read throws.
   	    	releaseResoruces(cursor);
   	    }
	   	return authCodeSet;		
	}
	
	public Set<String> getUserAuthSet4Staff(int userId){
   	    Set<String> authCodeSet = new HashSet<String>();
   	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
   	    Cursor cursor = null;
   	    try{
	   		// userId is an int and is concatenated as digits, e.g. 17 gives "WHERE USER_ID=17".
	   		String sql = "SELECT AUTH_CODE FROM "+TABLE_NAME +" WHERE USER_ID="+userId;
	   		cursor = db.rawQuery(sql, null);
	   		if (cursor.moveToFirst()) {
	   			do{
	   				authCodeSet.add(cursor.getString(0));
	   			}while (cursor.moveToNext());
	   		}
   	    }finally{
   	    	releaseResoruces(cursor);
   	    }
	   	return authCodeSet;		
	}
	
	
	
    public Set<String> getUserAuthSetByStaffType(String staffType){
   	    Set<String> authCodeSet = new HashSet<String>();
   	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
   	    Cursor cursor = null;
   	    try{
	   		// The "1=1" lets every condition be appended with AND; staff-type rows need a positive
	   		// LINK_ID and USER_ID 0, so per-user rows and LINK_ID 0 rows are left out.
	   		String sql = "SELECT AUTH_CODE FROM "+TABLE_NAME +" WHERE 1=1";
	   		sql+= " AND LINK_ID > 0";
	   		sql+= " AND  USER_ID = 0";
	   		sql+= " AND  STAFF_TYPE = ?";
	   		// String.valueOf turns a null staffType into the text "null", so a null argument only
	   		// matches rows storing that literal string.
	   		cursor = db.rawQuery(sql, new String[]{String.valueOf(staffType)});
	   		if (cursor.moveToFirst()) {
	   			do{
	   				authCodeSet.add(cursor.getString(0));
	   			}while (cursor.moveToNext());
	   		}
   	    }finally{
   	    	releaseResoruces(cursor);
   	    }
	   	return authCodeSet;		
	}

	/**
	 * True when at least one row holds exactly this code, whatever its link, user or staff type;
	 * the cursor is closed in finally.
	 */
	public boolean isAuthcodeExists(String authCode) {
		boolean isAuthCodeExists = false;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cursor = null;
		try{
			String sql = "SELECT _id FROM "+TABLE_NAME +" WHERE AUTH_CODE=?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(authCode)});
			if (cursor.moveToFirst()) {
				isAuthCodeExists = true;
	   		}
   	    }finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	   	return isAuthCodeExists;
	}
	
	/**
	 * Fills only AUTH_CODE, AUTH_GROUP and DEFAULT_ACCESS; the cursor must include those columns,
	 * since getColumnIndex returns -1 for a missing name.
	 */
	private UserAuthRefData getUserAuthRefData(Cursor cursor){
		UserAuthRefData authRefData = new UserAuthRefData();
		
		authRefData.setAuthCode(cursor.getString(cursor.getColumnIndex("AUTH_CODE")));
		authRefData.setAuthGroup(cursor.getString(cursor.getColumnIndex("AUTH_GROUP")));
		authRefData.setDefaultAccessVal(cursor.getString(cursor.getColumnIndex("DEFAULT_ACCESS")));
		
		return authRefData;
	}

}
