/*
 * Keeps the special instructions for orders in SPECIAL_INSTRUCTION_4_ORDER, and all writes locate
 * rows by SP_INSTRUCTION_ID rather than the local _id. Single instructions can be inserted,
 * updated or upserted, then read back as full records or as display text sorted by DISPLAY_SEQ.
 * getCurrentSpcInstructionsIds and deleteSpecialInstructionsByIds both work on those same
 * SP_INSTRUCTION_ID values. Every query runs on the shared database from RestaurantAppDataBase,
 * and each cursor is released in a finally block.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.SpecialInstruction4OrderData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SpecialInstructionDBHandler extends CommonDBHandler{
	
	Context context;
	
	public static final String TABLE_DDL = "CREATE TABLE SPECIAL_INSTRUCTION_4_ORDER ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "SP_INSTRUCTION_ID    INTEGER,"
			+ "DISPLAY_SEQ          INTEGER,"
			+ "INSTRUCTION_TXT      TEXT"
			+ ")";
	
	public static final String TABLE_NAME = "SPECIAL_INSTRUCTION_4_ORDER";
	
	SpecialInstructionDBHandler(Context context) {
		super(context);
	}	
	
	@Override
	public void onCreate(SQLiteDatabase p_db) {
		p_db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion) {
		String upgDDL = "";
		// The table is created here only for databases below version 1024; upgrading from 1000
		// runs the CREATE, while upgrading from 1024 or later runs nothing.
		if (p_oldVersion < 1024){
			upgDDL = TABLE_DDL;				
			p_db.execSQL(upgDDL);
		}
	}
	
	public int createRecord(SpecialInstruction4OrderData account) {
		ContentValues out = new ContentValues();
		out.put("SP_INSTRUCTION_ID", account.getSpInstructionId());
		out.put("DISPLAY_SEQ", account.getDisplaySeq());
		out.put("INSTRUCTION_TXT", account.getInstructionTxt());
		return createRecord(TABLE_NAME, out);
	}
	
	public int updateRecord(SpecialInstruction4OrderData account) {
		ContentValues out = new ContentValues();
		out.put("SP_INSTRUCTION_ID", account.getSpInstructionId());
		out.put("DISPLAY_SEQ", account.getDisplaySeq());
		out.put("INSTRUCTION_TXT", account.getInstructionTxt());
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Returns the number of rows changed; 0 means no row carries that SP_INSTRUCTION_ID and
		// nothing was written.
		return db.update(TABLE_NAME, out, "SP_INSTRUCTION_ID="+account.getSpInstructionId(), null);
	}
	
	public void upsertRecord(SpecialInstruction4OrderData account){
		ContentValues values = new ContentValues();
		values.put("SP_INSTRUCTION_ID", account.getSpInstructionId());
		values.put("DISPLAY_SEQ", account.getDisplaySeq());
		values.put("INSTRUCTION_TXT", account.getInstructionTxt());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Updates first and inserts only when no row matched, so an id already stored is
		// overwritten in place rather than duplicated.
		int recUpdated = db.update(TABLE_NAME, values, "SP_INSTRUCTION_ID="+account.getSpInstructionId(), null);
		if (recUpdated<=0){
			createRecord(TABLE_NAME, values);
		}
	}	
	
	public ArrayList<SpecialInstruction4OrderData> getSpecialInstructionList() {
		ArrayList<SpecialInstruction4OrderData> retList = new ArrayList<SpecialInstruction4OrderData>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();

		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+ TABLE_NAME;
			
			cursor = db.rawQuery(sql, null);
			// Rows come back in no set order, and an empty table gives an empty list, not null.
			if (cursor.moveToFirst()) {
				SpecialInstruction4OrderData specialInstruction = null;
				do {
					specialInstruction = getSpecialInstructionData(cursor);
					retList.add(specialInstruction);
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return retList;
	}
	
	public ArrayList<String> getSpecialInstructionTxtList() {
		ArrayList<String> retList = new ArrayList<String>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		Cursor cursor = null;
		try {
			// Sorted by DISPLAY_SEQ ascending so the text follows display order; rows with
			// sequences 3, 1 and 2 come back as 1, 2, 3.
			String sql = "SELECT INSTRUCTION_TXT FROM "+ TABLE_NAME + " ORDER BY DISPLAY_SEQ ASC";			
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					retList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return retList;
	}	
	
	public Set<Integer> getCurrentSpcInstructionsIds() {
		// A set, so repeated SP_INSTRUCTION_ID values collapse to one entry.
		Set<Integer> currentExistingIds = new HashSet<Integer>();
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();

		Cursor cursor = null;
		try {
			String sql = "SELECT SP_INSTRUCTION_ID FROM "+ TABLE_NAME;
			
			cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				do {
					currentExistingIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return currentExistingIds;
	}
	
	public void deleteSpecialInstructionsByIds(String ids) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// The ids string is placed inside the IN clause exactly as given, so it must be a
		// comma-separated list of numbers; "4,9" deletes the rows whose SP_INSTRUCTION_ID is 4 or
		// 9.
		db.delete(TABLE_NAME, "SP_INSTRUCTION_ID IN ("+ids+")", null);
	}
	
	/**
	 * Maps the cursor's current row to a data object and copies the local _id into appId. The
	 * cursor must already be positioned on a row.
	 */
	private SpecialInstruction4OrderData getSpecialInstructionData(Cursor cursor) {
		SpecialInstruction4OrderData data = new SpecialInstruction4OrderData();
		data.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setSpInstructionId(cursor.getInt(cursor.getColumnIndex("SP_INSTRUCTION_ID")));
		data.setDisplaySeq(cursor.getInt(cursor.getColumnIndex("DISPLAY_SEQ")));
		data.setInstructionTxt(cursor.getString(cursor.getColumnIndex("INSTRUCTION_TXT")));
		return data;
	}
	
	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

}
