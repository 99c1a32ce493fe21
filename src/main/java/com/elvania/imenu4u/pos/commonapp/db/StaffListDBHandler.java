/*
 * Stores the staff roster in STAFF_LIST, one row per STAFF_ID. Each row holds contact details,
 * role, login ids, and a PIN with a per-staff key. upsertStaffRecord writes a row by updating on
 * STAFF_ID and inserting when nothing matched. getStaffData turns a cursor row back into StaffData
 * for the PIN lookup. The other lookups read single columns by STAFF_ID or STAFF_USER_ID, all on
 * the shared database from RestaurantAppDataBase, with cursors released in finally blocks.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.StaffData;

public class StaffListDBHandler extends CommonDBHandler{
	
	private static final String TABLE_DDL = "CREATE TABLE STAFF_LIST ("
			+ "_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "STAFF_ID 				INTEGER,"
			+ "NAME 				    TEXT,"
			+ "PHONE_NUMBER 		    TEXT,"
			+ "ALTERNATE_PHONE_NUMBER	TEXT,"
			+ "EMAIL_ID					TEXT,"
			+ "ADDRESS 					TEXT,"
			+ "STAFF_TYPE 				TEXT,"
			+ "MANAGER_ID				INTEGER,"
			+ "USER_ID 		    		TEXT,"
			+ "STAFF_USER_ID 		    INTEGER,"			
			+ "ACTIVATION_STATUS 		TEXT DEFAULT 'N',"
			+ "PIN 	TEXT,"
			+ "ENC_KEY_4_STAFF_AUTH 	TEXT"
			+ ")";
	
	public static final String TABLE_NAME = "STAFF_LIST";
	
	StaffListDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase p_db) {
		p_db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion) {
		// The version checks run in order. A database older than 1207 gets the whole table, which
		// already has PIN and ENC_KEY_4_STAFF_AUTH, and then also reaches the 1208 block. A
		// database at exactly 1207 only gets the two columns added.
		if (p_oldVersion < 1207){
			p_db.execSQL(TABLE_DDL);
		}
		if (p_oldVersion < 1208){
			String upgDDL = "ALTER TABLE STAFF_LIST ADD COLUMN PIN TEXT";
			updradeDB(p_db, upgDDL);
			upgDDL = "ALTER TABLE STAFF_LIST ADD COLUMN ENC_KEY_4_STAFF_AUTH TEXT";
			updradeDB(p_db, upgDDL);
		}		
	}
	
	public void upsertStaffRecord(StaffData staffInfo) {
		
		ContentValues out = new ContentValues();
		out.put("STAFF_ID", staffInfo.getStaffId());
		out.put("NAME", staffInfo.getName());
		out.put("PHONE_NUMBER", staffInfo.getPhoneNumber());
		out.put("ALTERNATE_PHONE_NUMBER", staffInfo.getAlternatePhoneNumber());
		out.put("EMAIL_ID", staffInfo.getEmailId());
		out.put("ADDRESS", staffInfo.getAddress());
		out.put("STAFF_TYPE", staffInfo.getStaffType());
		out.put("MANAGER_ID", staffInfo.getManagerId());
		out.put("USER_ID", staffInfo.getUserId());		
		out.put("STAFF_USER_ID", staffInfo.getStaffUserId());
		out.put("PIN", staffInfo.getPosPin());
		out.put("ENC_KEY_4_STAFF_AUTH", staffInfo.getEncKey4StaffAuth());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// ACTIVATION_STATUS is never put into the values, so a new row gets its default 'N' and an
		// update leaves the stored status as it was.
		int recUpdated = db.update(TABLE_NAME, out,	"STAFF_ID="+staffInfo.getStaffId(), null);
		// Zero rows updated means the staff id is new, so the same values are inserted as a fresh
		// row.
		if (recUpdated<=0){
			createRecord(TABLE_NAME, out);
		}
	}
	
	/**
	 * Reads every column that upsertStaffRecord writes, but neither _id nor ACTIVATION_STATUS is
	 * copied onto the returned object.
	 */
	private StaffData getStaffData(Cursor cursor) {
		StaffData staffInfo = new StaffData();

		staffInfo.setStaffId(cursor.getInt(cursor.getColumnIndex("STAFF_ID")));
		staffInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		staffInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
		staffInfo.setAlternatePhoneNumber(cursor.getString(cursor.getColumnIndex("ALTERNATE_PHONE_NUMBER")));
		staffInfo.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
		staffInfo.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
		staffInfo.setStaffType(cursor.getString(cursor.getColumnIndex("STAFF_TYPE")));
		staffInfo.setManagerId(cursor.getInt(cursor.getColumnIndex("MANAGER_ID")));
		staffInfo.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
		
		staffInfo.setStaffUserId(cursor.getInt(cursor.getColumnIndex("STAFF_USER_ID")));		
		
		staffInfo.setPosPin(cursor.getString(cursor.getColumnIndex("PIN")));
		staffInfo.setEncKey4StaffAuth(cursor.getString(cursor.getColumnIndex("ENC_KEY_4_STAFF_AUTH")));
		
		return staffInfo;
	}	
	
	public void deleteAllStaffRecords() {
		deleteRecord(TABLE_NAME);
	}
	
	public String getStaffNameByStaffUserId(int staffUserId){
		// Returns null when no staff row has this staff user id; when several rows match, only the
		// first name is used.
		String staffName = null;

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		Cursor cursor = null;
		try{
			String sql = "SELECT NAME FROM "+TABLE_NAME +" WHERE 1=1 AND STAFF_USER_ID="+staffUserId;
			cursor = database.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				staffName = cursor.getString(0);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return staffName;
	}	
	
	public String getStaffType(int staffId){
		// Unlike the name lookup, a missing staff id gives an empty string rather than null,
		// because the variable starts as "".
		String staffType = "";

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		Cursor cursor = null;
		try{
			String sql = "SELECT STAFF_TYPE FROM "+TABLE_NAME +" WHERE 1=1 AND STAFF_ID="+staffId;
			cursor = database.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				staffType = cursor.getString(0);
			}
		} finally{
			releaseResoruces(cursor);
		}
		return staffType;
	}
	
	public StaffData getStaffByPin(String pin) {
		StaffData staffData = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE PIN=?";
			// The PIN is bound as a query argument rather than joined into the SQL. Only the first
			// matching staff row is returned, or null when none matches.
			cursor = db.rawQuery(query, new String[]{String.valueOf(pin)});
			if (cursor.moveToFirst()) {
				staffData = getStaffData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}

		return staffData;
	}
}
