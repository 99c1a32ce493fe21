/*
 * Keeps a local copy of key/value reference rows in KEY_VALUE_REF_MASTER, each tagged with
 * organization, facility and restaurant ids and grouped by OBJECT_TYPE. createRecord, updateRecord
 * and upsertRecord write rows. The update paths use KEY_VALUE_REF_ID to find an existing row,
 * while SQLite assigns the local _id. Reads return lists, sets or insertion-ordered maps sorted by
 * DISPLAY_SEQUENCE, built by getKeyValueRefDataObj. getCurrentKeyValueRefIds and
 * deleteKeyValRefByIds let a caller see which ids are stored and drop a chosen group of them.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class KeyValueRefDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "KEY_VALUE_REF_MASTER";

	/**
	 * The tabs and spaces inside the column strings only pad the statement, and SQLite treats them
	 * as whitespace.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
											BaseColumns._ID 			+ 	" \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
											"ORGANIZATION_ID" 			+ 	"   \t\tINTEGER," +
											"FACILITY_ID" 				+ 	" \t\t\t\tINTEGER," +
											"RESTAURANT_ID" 			+ 	" \t\t\tINTEGER," +
											"KEY_VALUE_REF_ID" 			+ 	"   \t\tINTEGER," +
											"OBJECT_TYPE" 				+ 	"    \t        TEXT," +
											"NAME" 						+ 	"    \t                TEXT," +
											"DISPLAY_SEQUENCE" 			+ 	"   \t\tINTEGER," +
											"VALUE" 					+ 	"    \t\t        TEXT" + 
									")";

	/**
	 * Package-private, so only classes in this db package can create the handler.
	 */
	KeyValueRefDBHandler(Context con) {
		super(con);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Creates the table for any database below 1033 and otherwise leaves it alone, since this
		// table has no later column changes.
		if(oldVer<1033){
			db.execSQL(TABLE_DDL);
		}
    }

	/**
	 * Unlike updateRecord, this sets KEY_VALUE_REF_ID. The table has no unique constraint on that
	 * column, so inserting the same id twice stores two rows.
	 */
	public int createRecord(KeyValueRefData keyValueRefData){
		
		ContentValues attr = new ContentValues();
		attr.put("ORGANIZATION_ID", keyValueRefData.getOrganizationId());
		attr.put("FACILITY_ID", keyValueRefData.getFacilityId());
		attr.put("RESTAURANT_ID", keyValueRefData.getRestaurantId());
		attr.put("KEY_VALUE_REF_ID",keyValueRefData.getKeyValueRefId());
		attr.put("OBJECT_TYPE", keyValueRefData.getObjectType());
		attr.put("NAME", keyValueRefData.getName());
		attr.put("VALUE", keyValueRefData.getValue());
		attr.put("DISPLAY_SEQUENCE", keyValueRefData.getDisplaySequence());
		
		return createRecord(TABLE_NAME, attr);
	}
	
	/**
	 * Leaves KEY_VALUE_REF_ID out of the values because it is the match key. It returns the number
	 * of rows changed, which is 0 when no row has that id. Every row sharing the id is updated.
	 */
	public int updateRecord(KeyValueRefData keyValueRefData){
		
		ContentValues attr = new ContentValues();
		attr.put("ORGANIZATION_ID", keyValueRefData.getOrganizationId());
		attr.put("FACILITY_ID", keyValueRefData.getFacilityId());
		attr.put("RESTAURANT_ID", keyValueRefData.getRestaurantId());
		attr.put("OBJECT_TYPE", keyValueRefData.getObjectType());
		attr.put("NAME", keyValueRefData.getName());
		attr.put("VALUE", keyValueRefData.getValue());
		attr.put("DISPLAY_SEQUENCE", keyValueRefData.getDisplaySequence());
		
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, 
				attr, "KEY_VALUE_REF_ID="+keyValueRefData.getKeyValueRefId(), null);
	}
	
	/**
	 * Tries an update first and inserts only when no row changed. For example, if id 7 is absent,
	 * updated is 0, so KEY_VALUE_REF_ID 7 is added to the same values and a new row is created.
	 * The insert's result is dropped.
	 */
	public void upsertRecord(KeyValueRefData keyValueRefData){
		
		ContentValues attr = new ContentValues();
		attr.put("ORGANIZATION_ID", keyValueRefData.getOrganizationId());
		attr.put("FACILITY_ID", keyValueRefData.getFacilityId());
		attr.put("RESTAURANT_ID", keyValueRefData.getRestaurantId());
		attr.put("OBJECT_TYPE", keyValueRefData.getObjectType());
		attr.put("NAME", keyValueRefData.getName());
		attr.put("VALUE", keyValueRefData.getValue());
		attr.put("DISPLAY_SEQUENCE", keyValueRefData.getDisplaySequence());
		
		int updated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, 
				attr, "KEY_VALUE_REF_ID="+keyValueRefData.getKeyValueRefId(), null);
		
		// KEY_VALUE_REF_ID goes into the values only here, after the update, so the update itself
		// never rewrites the key column.
		if(updated<=0){
			attr.put("KEY_VALUE_REF_ID",keyValueRefData.getKeyValueRefId());
			createRecord(TABLE_NAME, attr);
		}
	}
	
	/**
	 * Reads only the KEY_VALUE_REF_ID column of every row. Duplicates fold into one entry, and the
	 * set is empty for an empty table.
	 */
	public Set<Integer> getCurrentKeyValueRefIds(){

		Cursor c = null;
		Set<Integer> idSet = new HashSet<Integer>();
		try {
			String sql = "SELECT KEY_VALUE_REF_ID FROM  " + TABLE_NAME ;
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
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
	 * Returns the rows of one type in ascending DISPLAY_SEQUENCE. Rows with equal sequence values
	 * come back in no fixed order.
	 */
	public ArrayList<KeyValueRefData> getKeyValueRefDataList(String objectType){

		Cursor c = null;
		ArrayList<KeyValueRefData> keyValueRefDataList = new ArrayList<KeyValueRefData>();
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME + " where OBJECT_TYPE=?";
			sql +=" ORDER BY DISPLAY_SEQUENCE ASC";

			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
			if (c.moveToFirst()) {
				do{
					keyValueRefDataList.add(getKeyValueRefDataObj(c));
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return keyValueRefDataList;
	}

	/**
	 * Keyed by VALUE, and the LinkedHashMap keeps DISPLAY_SEQUENCE order. When two rows share a
	 * VALUE, the later row replaces the earlier one's data, but the key keeps its first position.
	 */
	public LinkedHashMap<String, KeyValueRefData> getKeyValueRefDataMap(String objectType){

		Cursor c = null;
		LinkedHashMap<String, KeyValueRefData> keyValueRefDataMap= new LinkedHashMap<String, KeyValueRefData>();
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME + " where OBJECT_TYPE=?";
			sql +=" ORDER BY DISPLAY_SEQUENCE ASC";

			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
			if (c.moveToFirst()) {
				do{
					KeyValueRefData keyValueRefData = getKeyValueRefDataObj(c);
					keyValueRefDataMap.put(keyValueRefData.getValue(), keyValueRefData);
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return keyValueRefDataMap;
	}
	
	/**
	 * Uses the same ordering and duplicate rule as getKeyValueRefDataMap but maps VALUE to NAME.
	 * These are read by position 0 and 1, following the column order of this two-column SELECT.
	 */
	public LinkedHashMap<String, String> getValueNameMap(String objectType){

		Cursor c = null;
		LinkedHashMap<String, String> valueNameMap= new LinkedHashMap<String, String>();
		try {
			String sql = "SELECT VALUE,NAME FROM  " + TABLE_NAME + " where OBJECT_TYPE=?";
			sql +=" ORDER BY DISPLAY_SEQUENCE ASC";

			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
			if (c.moveToFirst()) {
				do{
					valueNameMap.put(c.getString(0), c.getString(1));
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return valueNameMap;
	}

	/**
	 * Returns every row with no filter and no ORDER BY, so the order is whatever SQLite returns.
	 */
	public ArrayList<KeyValueRefData> getAllKeyValueRefData(){

		Cursor c = null;
		ArrayList<KeyValueRefData> keyValueRefDataList = new ArrayList<KeyValueRefData>();
		try {
			String sql = "SELECT * FROM  " + TABLE_NAME ;
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst()) {
				do{
					KeyValueRefData keyValueRefData = getKeyValueRefDataObj(c);
					keyValueRefDataList.add(keyValueRefData);
				}while(c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		return keyValueRefDataList;
	}

	/**
	 * The name argument is matched against the VALUE column, and the NAME column of the first hit
	 * is returned. When nothing matches, the result is an empty string rather than null.
	 */
	public String getLabel(String objectType, String name){

		Cursor c = null;
		String label = "";
		try {
			String sql = "SELECT NAME FROM  " + TABLE_NAME + " where OBJECT_TYPE=?";
			sql +=" AND VALUE=?";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql,
					new String[]{String.valueOf(objectType), String.valueOf(name)});
			if (c.moveToFirst()) {
				label = c.getString(0);
			}
		} finally {
			releaseResoruces(c);
		}
		return label;
	}
	
	/**
	 * ids is pasted into the IN list exactly as given, so it must already be a comma-separated
	 * list such as "3,8,12".
	 */
	public void deleteKeyValRefByIds(String ids){
		
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "KEY_VALUE_REF_ID IN ("+ids+")", null);
	}

	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row. The result is the number
	 * of rows removed.
	 */
	public int deleteAllRecords(){

		return RestaurantAppDataBase.getDatabase().delete(
				TABLE_NAME, null, null);
	}

	/**
	 * Finds each column by name, so the cursor must include all of these columns, as the SELECT *
	 * queries do. A two-column query such as the one in getValueNameMap cannot be mapped here.
	 */
	public KeyValueRefData getKeyValueRefDataObj(Cursor c){
		
		KeyValueRefData keyValueRefData = new KeyValueRefData();
		keyValueRefData.setAppId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
		keyValueRefData.setKeyValueRefId(c.getInt(c.getColumnIndex("KEY_VALUE_REF_ID")));
		keyValueRefData.setOrganizationId(c.getInt(c.getColumnIndex("ORGANIZATION_ID")));
		keyValueRefData.setFacilityId(c.getInt(c.getColumnIndex("FACILITY_ID")));
		keyValueRefData.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		keyValueRefData.setObjectType(c.getString(c.getColumnIndex("OBJECT_TYPE")));
		keyValueRefData.setName(c.getString(c.getColumnIndex("NAME")));
		keyValueRefData.setValue(c.getString(c.getColumnIndex("VALUE")));
		keyValueRefData.setDisplaySequence(c.getInt(c.getColumnIndex("DISPLAY_SEQUENCE")));
		return keyValueRefData;
	}
}
