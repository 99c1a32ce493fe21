/*
 * Stores and reads rows of GENERIC_INSTRUCTIONS_MASTER, a local SQLite table of instructions keyed
 * by an object type plus an object id or UID. onCreate and onUpgrade set up the schema.
 * createRecord writes a GenericIntructionData as one row. The query methods filter by object type,
 * and also by UID, delivery type or last printed id, through the shared database from
 * RestaurantAppDataBase, and getGenericInstructionData turns each cursor row back into a data
 * object. Each query hands its cursor to releaseResoruces in a finally block, so that step runs
 * even when reading throws.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GenericInstructionsDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "GENERIC_INSTRUCTIONS_MASTER";
	 
	/**
	 * Lists the full current schema. Upgraded databases get DELIVERY_TYPE, ACTUAL_PREP_TIME,
	 * TEMP_PREP_TIME and OBJECT_UID later through ALTER TABLE in onUpgrade, which appends them at
	 * the end. LONG is not one of SQLite's type keywords, so END_TIME and CREATED_TIME get numeric
	 * affinity.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
											BaseColumns._ID 			+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
											"OBJECT_ID" 				+ "            INTEGER," +
	                                        "OBJECT_TYPE" 				+ "          TEXT," +
	                                        "NOOFDAYS_EXECUTION" 		+ "   INTEGER," +
	                                        "END_TIME" 					+ "             LONG," +
	                                        "CREATED_TIME" 				+ "         LONG," +
	                                        "NOTE" 		                + "                 TEXT," + 
	                                        "DELIVERY_TYPE" 	+ "          TEXT," +
	                                        "ACTUAL_PREP_TIME" 			+ "       INTEGER," +
	                                        "TEMP_PREP_TIME" 			+ "         INTEGER," +
	                                        "OBJECT_UID" 			+ "   TEXT" +
                                            ")";

	Context context;
	
	/**
	 * Package-private, so only classes in this db package can create the handler.
	 */
	GenericInstructionsDBHandler(Context con) {
		super(con);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the table with every current column at once, so a fresh install needs none of the
		// ALTER steps.
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Each block tests oldVer on its own, so an old database runs every later step in order.
		// For example, oldVer 1025 skips table creation, adds the three columns of the 1028 step,
		// then adds OBJECT_UID in the 1200 step.
		if(oldVer< 1022) {
			db.execSQL(TABLE_DDL);
	    }
		if(oldVer<1028){
			updradeDB(db, "ALTER TABLE GENERIC_INSTRUCTIONS_MASTER ADD COLUMN DELIVERY_TYPE TEXT");
			updradeDB(db, "ALTER TABLE GENERIC_INSTRUCTIONS_MASTER ADD COLUMN ACTUAL_PREP_TIME INTEGER");
			updradeDB(db, "ALTER TABLE GENERIC_INSTRUCTIONS_MASTER ADD COLUMN TEMP_PREP_TIME INTEGER");
		}
		if(oldVer<1200){
			updradeDB(db, "ALTER TABLE GENERIC_INSTRUCTIONS_MASTER ADD COLUMN OBJECT_UID TEXT");
		}
    }
	
	/**
	 * Sets every column except _id, which SQLite assigns through AUTOINCREMENT. The int result is
	 * whatever the inherited createRecord(table, values) returns.
	 */
	public int createRecord(GenericIntructionData genericIntructionData){
		
		ContentValues attr = new ContentValues();
		attr.put("OBJECT_ID", genericIntructionData.getObjectId());
		attr.put("OBJECT_TYPE", genericIntructionData.getObjectType());
		attr.put("NOOFDAYS_EXECUTION", genericIntructionData.getNoOfDays4Execution());
		attr.put("END_TIME", genericIntructionData.getEndTime());
		attr.put("CREATED_TIME", genericIntructionData.getCreatedTime());
		attr.put("NOTE", genericIntructionData.getNote());
		attr.put("DELIVERY_TYPE", genericIntructionData.getDeliveryType());
		attr.put("ACTUAL_PREP_TIME", genericIntructionData.getActualOrderPrepTime());
		attr.put("TEMP_PREP_TIME", genericIntructionData.getTempOrderPrepTime());
		attr.put("OBJECT_UID", genericIntructionData.getObjectUID());
		
		return createRecord(TABLE_NAME, attr);
	}

	/**
	 * Returns all rows of one object type in the order SQLite yields them, with no ORDER BY. When
	 * none match, the result is an empty list, not null.
	 */
	public ArrayList<GenericIntructionData> getInstructionList4Excecution(String objectType){

		Cursor c = null;
		ArrayList<GenericIntructionData> list = new ArrayList<GenericIntructionData>();
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME + " WHERE OBJECT_TYPE=?";
			// String.valueOf turns a null objectType into the text "null", so a null argument is
			// bound as that string instead of failing.
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
			if (c.moveToFirst()) {
				do{
					GenericIntructionData genericIntructionData = getGenericInstructionData(c);
					list.add(genericIntructionData);
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}

	/**
	 * Returns only the first KPT or IPT row by ascending _id, or null when none is left. A
	 * positive lastPrintedInstMasterId keeps only rows with a larger _id, so a caller can walk the
	 * rows one at a time by passing back the last _id it handled. A value of 0 or less starts from
	 * the lowest _id. For example, with rows 5, 8 and 12 and lastPrintedInstMasterId 5, row 8
	 * comes back.
	 */
	public GenericIntructionData getInstructions4AutoKitchenPrint(String objectTypes, int lastPrintedInstMasterId){

		Cursor c = null;
		GenericIntructionData genericIntructionData = null;
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME;
			if(lastPrintedInstMasterId>0)
				sql +=" WHERE OBJECT_TYPE IN ('KPT', 'IPT') AND _id > "+lastPrintedInstMasterId;
			else
				sql +=" WHERE OBJECT_TYPE IN ('KPT', 'IPT')";

			sql +="  ORDER BY _id ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst()) {
				genericIntructionData = getGenericInstructionData(c);
			}
		} finally {
			releaseResoruces(c);
		}
		return genericIntructionData;
	}

	/**
	 * Collects OBJECT_ID from each matching row into a set, so repeated ids fold into one. The set
	 * is empty when no row matches.
	 */
	public Set<Integer> getObjectIdList4Excecution(String objectType){

		Cursor c = null;
		Set<Integer> idSet = new HashSet<Integer>();
		try {
			String sql = "SELECT OBJECT_ID FROM  " + TABLE_NAME + " WHERE OBJECT_TYPE=?";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
			if (c.moveToFirst()) {
				do{
					idSet.add(c.getInt(0));
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return idSet;
	}

	/**
	 * Matches on OBJECT_UID and OBJECT_TYPE, and returns the first matching row or null. WHERE 1=1
	 * lets each condition start with AND.
	 */
	public GenericIntructionData getInstructionDataByObjectId(String objectUid, String objectType){

		Cursor c = null;
		GenericIntructionData genericIntructionData = null;
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME 
					+ " WHERE 1=1 "
					+ " AND OBJECT_UID=?"
					+ " AND OBJECT_TYPE=?";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql,
					new String[]{String.valueOf(objectUid), String.valueOf(objectType)});
			if (c.moveToFirst()) {
				genericIntructionData = getGenericInstructionData(c);
			}
		} finally {
			releaseResoruces(c);
		}
		return genericIntructionData;
	}
	
	/**
	 * Looks only at rows whose OBJECT_TYPE is 'ORD' with the given delivery type, and returns the
	 * first one found or null.
	 */
	public GenericIntructionData getInstructionData(String deliveryType){

		Cursor c = null;
		GenericIntructionData genericIntructionData = null;
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME + " WHERE DELIVERY_TYPE=?";
			sql+=" AND OBJECT_TYPE='ORD'";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(deliveryType)});
			if (c.moveToFirst()) {
				genericIntructionData = getGenericInstructionData(c);
			}
		} finally {
			releaseResoruces(c);
		}
		return genericIntructionData;
	}
	
	/**
	 * Deletes by the local _id, which is the appId set when rows are read, not by OBJECT_ID.
	 */
	public void deleteRecord(int appId){

		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, 
							BaseColumns._ID + "=" + appId, null);
	}

	/**
	 * Removes every row with this UID and type pair, not only the first one that
	 * getInstructionDataByObjectId would return.
	 */
	public void deleteRecord(String objectUid, String objectType){

		String whereClause = "OBJECT_UID=?";
		whereClause += " AND OBJECT_TYPE=?";
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause,
				new String[]{String.valueOf(objectUid), String.valueOf(objectType)});
	}

	/**
	 * Overrides the parent's delete to clear every instruction of one object type.
	 */
	@Override
	public void deleteRecord(String objectType){

		String whereClause = "OBJECT_TYPE=?";

		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, new String[]{String.valueOf(objectType)});
	}
	
	/**
	 * Finds each column by name, so the mapping holds whatever the column order, including columns
	 * appended on upgraded databases. Every one of these columns must be in the cursor, which the
	 * SELECT * queries here provide.
	 */
	private GenericIntructionData getGenericInstructionData(Cursor c){
		
		GenericIntructionData genericIntructionData = new GenericIntructionData();
		genericIntructionData.setAppId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
		genericIntructionData.setObjectId(c.getInt(c.getColumnIndex("OBJECT_ID")));
		genericIntructionData.setObjectType(c.getString(c.getColumnIndex("OBJECT_TYPE")));
		genericIntructionData.setNoOfDays4Execution(c.getInt(c.getColumnIndex("NOOFDAYS_EXECUTION")));
		genericIntructionData.setEndTime(c.getLong(c.getColumnIndex("END_TIME")));
		genericIntructionData.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
		genericIntructionData.setNote(c.getString(c.getColumnIndex("NOTE")));
		genericIntructionData.setDeliveryType(c.getString(c.getColumnIndex("DELIVERY_TYPE")));
		genericIntructionData.setActualOrderPrepTime(c.getInt(c.getColumnIndex("ACTUAL_PREP_TIME")));
		genericIntructionData.setTempOrderPrepTime(c.getInt(c.getColumnIndex("TEMP_PREP_TIME")));
		genericIntructionData.setObjectUID(c.getString(c.getColumnIndex("OBJECT_UID")));
		return genericIntructionData;
	}
}
