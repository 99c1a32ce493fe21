/*
 * Stores one set of loyalty-point rules (earn rate, redemption limits, expiry period) in its own
 * SQLite table. All reads and writes go through the shared database returned by
 * RestaurantAppDataBase.getDatabase(), and the reader maps the first row back into a
 * LoyaltiPointSetupData. Updates carry no WHERE clause, so they rewrite every row. upsertRecord
 * inserts only when the update touched nothing, which keeps the table at one row as long as no
 * other writer adds rows.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointSetupData;

public class LoyaltyPointSetupDBHandler extends CommonDBHandler{
	
	public static final String TABLE_NAME = "LOYALTIPOINT_SETUP_MASTER";

	/**
	 * The tabs and spaces inside the column definitions are plain whitespace to SQLite and do not
	 * change the schema.
	 */
	private final static String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (_id \t\t\t" +
			"\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
			"AMT_FOR_POINT \t\t\t\tFLOAT," +
			"NO_OF_POINTS \t\t\t\tINTEGER," +
			"MIN_RED_POINTS \t\t        INTEGER," +
			"MAX_RED_AMT \t\t\t        FLOAT," +
			"MAX_RED_POINT_PER_DAY \t\tINTEGER," +
			"MAX_RED_POINT_PER_ORDER \t\tINTEGER," +
			"EXPIRE_PERIOD_FOR_POINTS \tINTEGER)";
	
	
	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	LoyaltyPointSetupDBHandler(Context context){
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades starting below 1003 create the table, and upgrades from 1003 or later leave it
		// alone. CREATE TABLE has no IF NOT EXISTS here, so it fails if the table already exists.
		if(oldVersion < 1003){
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Always inserts a new row without checking for existing ones; the int returned comes from the
	 * inherited createRecord(String, ContentValues).
	 */
	public int createRecord(LoyaltiPointSetupData loyaltiPointSetupData){
		ContentValues initialValues  = new ContentValues();
		initialValues.put("AMT_FOR_POINT", loyaltiPointSetupData.getAmountForPoint());
		initialValues.put("NO_OF_POINTS", loyaltiPointSetupData.getNoOfPoint());

		initialValues.put("MIN_RED_POINTS", loyaltiPointSetupData.getMinRedeemPoint());
		initialValues.put("MAX_RED_AMT", loyaltiPointSetupData.getMaxRedeemAmount());
		initialValues.put("MAX_RED_POINT_PER_DAY", loyaltiPointSetupData.getMaxRedeemPtPerDay());
		initialValues.put("MAX_RED_POINT_PER_ORDER", loyaltiPointSetupData.getMaxRedeemPtPerOrder());
		initialValues.put("EXPIRE_PERIOD_FOR_POINTS", loyaltiPointSetupData.getExpirePeriodForPts());

		return createRecord(TABLE_NAME, initialValues);
	}
	
	/**
	 * The null where clause makes SQLite update every row, and the result is the number of rows
	 * changed: 0 on an empty table, 2 if two rows exist.
	 */
	public int updateRecord(LoyaltiPointSetupData loyaltiPointSetupData){

		ContentValues args = new ContentValues();

		args.put("AMT_FOR_POINT", loyaltiPointSetupData.getAmountForPoint());
		args.put("NO_OF_POINTS", loyaltiPointSetupData.getNoOfPoint());

		args.put("MIN_RED_POINTS", loyaltiPointSetupData.getMinRedeemPoint());
		args.put("MAX_RED_AMT", loyaltiPointSetupData.getMaxRedeemAmount());
		args.put("MAX_RED_POINT_PER_DAY", loyaltiPointSetupData.getMaxRedeemPtPerDay());
		args.put("MAX_RED_POINT_PER_ORDER", loyaltiPointSetupData.getMaxRedeemPtPerOrder());
		args.put("EXPIRE_PERIOD_FOR_POINTS", loyaltiPointSetupData.getExpirePeriodForPts());

		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, args, null, null);	
	}

	public void upsertRecord(LoyaltiPointSetupData loyaltiPointSetupData){

		ContentValues args = new ContentValues();

		args.put("AMT_FOR_POINT", loyaltiPointSetupData.getAmountForPoint());
		args.put("NO_OF_POINTS", loyaltiPointSetupData.getNoOfPoint());

		args.put("MIN_RED_POINTS", loyaltiPointSetupData.getMinRedeemPoint());
		args.put("MAX_RED_AMT", loyaltiPointSetupData.getMaxRedeemAmount());
		args.put("MAX_RED_POINT_PER_DAY", loyaltiPointSetupData.getMaxRedeemPtPerDay());
		args.put("MAX_RED_POINT_PER_ORDER", loyaltiPointSetupData.getMaxRedeemPtPerOrder());
		args.put("EXPIRE_PERIOD_FOR_POINTS", loyaltiPointSetupData.getExpirePeriodForPts());

		// insert only when there was no row to update
		int success =  RestaurantAppDataBase.getDatabase().update(TABLE_NAME, args, null, null);
		// Example: on an empty table update returns 0, so one row is inserted; with one existing
		// row it returns 1 and nothing is inserted.
		if(success <= 0){
			createRecord(TABLE_NAME, args);
		}
	}

	/**
	 * Returns null when the table is empty. With several rows only the first one the query yields
	 * is read, and SELECT * without ORDER BY fixes no order.
	 */
	public LoyaltiPointSetupData getLoyaltiPointSetupData(){
		LoyaltiPointSetupData loyaltiPointSetupData = null;
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM " + TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				loyaltiPointSetupData = new LoyaltiPointSetupData();
				loyaltiPointSetupData.setAmountForPoint(cursor.getFloat(cursor.getColumnIndex("AMT_FOR_POINT")));
				loyaltiPointSetupData.setNoOfPoint(cursor.getInt(cursor.getColumnIndex("NO_OF_POINTS")));

				loyaltiPointSetupData.setMinRedeemPoint(cursor.getInt(cursor.getColumnIndex("MIN_RED_POINTS")));
				loyaltiPointSetupData.setMaxRedeemAmount(cursor.getFloat(cursor.getColumnIndex("MAX_RED_AMT")));
				loyaltiPointSetupData.setMaxRedeemPtPerDay(cursor.getInt(cursor.getColumnIndex("MAX_RED_POINT_PER_DAY")));
				loyaltiPointSetupData.setMaxRedeemPtPerOrder(cursor.getInt(cursor.getColumnIndex("MAX_RED_POINT_PER_ORDER")));
				loyaltiPointSetupData.setExpirePeriodForPts(cursor.getInt(cursor.getColumnIndex("EXPIRE_PERIOD_FOR_POINTS")));

			}
		}finally{
			// Sits in finally so the cursor is handed back even if reading a column throws.
			releaseResoruces(cursor);
		}
		return loyaltiPointSetupData;
	}

	/**
	 * Deletes every row, after which getLoyaltiPointSetupData returns null until a row is written
	 * again.
	 */
	public void deleteLPSetup(){
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}
	
}
