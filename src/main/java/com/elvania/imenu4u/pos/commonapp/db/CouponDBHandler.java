/*
 * Stores coupon definitions in the local SQLite table COUPON_MASTER and maps them to and from
 * CouponData objects. onCreate builds the table from TABLE_DDL, and onUpgrade adds the two later
 * columns to databases older than version 1036, so both paths end with the same column set.
 * Inserts go through createRecord, while updates, reads and deletes use the shared database from
 * RestaurantAppDataBase. Rows are found by COUPON_ID, a plain integer column, while _id is the
 * autoincrement primary key, so the schema itself does not stop two rows from sharing a COUPON_ID.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

public class CouponDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "COUPON_MASTER";

	/**
	 * Package-private, so only classes in this package can create the handler; the context is
	 * passed unchanged to CommonDBHandler.
	 */
	CouponDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newDBVersion) {
    	// The check looks only at the old version. A database created at or above 1036 already has
    	// both columns from TABLE_DDL, and a second ALTER TABLE ADD COLUMN for an existing column
    	// fails in SQLite.
    	if (oldVersion < 1036) {
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN NON_MONETORY_COUPON TEXT");
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN MAX_ALLOWED_DISCOUNT FLOAT");
		}
    }

	/**
	 * Copies every CouponData field, including COUPON_ID, into one ContentValues and passes it to
	 * createRecord. The _id value is left to the autoincrement key, and the int result is whatever
	 * createRecord returns.
	 */
	public int createCouponRecord(CouponData couponData) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("COUPON_ID", couponData.getCouponId());
		initialValues.put("RESTAURANT_ID", couponData.getRestoId());
		initialValues.put("DISCOUNT_AMT_NO", couponData.getDiscountAmtNum());
		initialValues.put("DISCOUNT_AMT_NO_TYPE", couponData.getDiscountAmtNumType());
		initialValues.put("DISCOUNT_TOTAL_AMT", couponData.getDiscountTotalAmt());
		initialValues.put("START_DATE", couponData.getStartDate());
		initialValues.put("END_DATE", couponData.getEndDate());
		initialValues.put("ALLOWED_NOOFUSAGE_PERSON", couponData.getAllowedNoOfUsagePerson());
		initialValues.put("TOTAL_ALLOWED_NOOFUSAGE", couponData.getTotalAllowedNoOfUsage());
		initialValues.put("USAGE_TYPE", couponData.getUsageType());
		initialValues.put("STATUS", couponData.getStatus());
		initialValues.put("COUPON_CODE", couponData.getCouponCode());
		initialValues.put("COUPON_DESC", couponData.getCouponDesc());
		initialValues.put("NON_MONETORY_COUPON", couponData.getNonMonetoryCoupon());
		initialValues.put("MAX_ALLOWED_DISCOUNT", couponData.getMaxAllowedDisc());
		
		return createRecord(TABLE_NAME, initialValues);     
	}
	
	/**
	 * Writes the same columns as createCouponRecord except COUPON_ID, which is used only in the
	 * where clause to pick rows, so an id change cannot be saved this way. The result is
	 * SQLiteDatabase.update's count of changed rows: 0 when no row has the id, and more than 1
	 * when several rows share it.
	 */
	public int updateCouponRecord(CouponData couponData) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_ID", couponData.getRestoId());
		initialValues.put("DISCOUNT_AMT_NO", couponData.getDiscountAmtNum());
		initialValues.put("DISCOUNT_AMT_NO_TYPE", couponData.getDiscountAmtNumType());
		initialValues.put("DISCOUNT_TOTAL_AMT", couponData.getDiscountTotalAmt());
		initialValues.put("START_DATE", couponData.getStartDate());
		initialValues.put("END_DATE", couponData.getEndDate());
		initialValues.put("ALLOWED_NOOFUSAGE_PERSON", couponData.getAllowedNoOfUsagePerson());
		initialValues.put("TOTAL_ALLOWED_NOOFUSAGE", couponData.getTotalAllowedNoOfUsage());
		initialValues.put("USAGE_TYPE", couponData.getUsageType());
		initialValues.put("STATUS", couponData.getStatus());
		initialValues.put("COUPON_CODE", couponData.getCouponCode());
		initialValues.put("COUPON_DESC", couponData.getCouponDesc());
		initialValues.put("NON_MONETORY_COUPON", couponData.getNonMonetoryCoupon());
		initialValues.put("MAX_ALLOWED_DISCOUNT", couponData.getMaxAllowedDisc());
		
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "COUPON_ID="+couponData.getCouponId(), null);
	}
	
	/**
	 * Returns null when no row has the id; otherwise only the first row is copied, column by
	 * column, into a new CouponData. The cursor is handed to releaseResoruces in the finally block
	 * even when one of the reads throws.
	 */
	public CouponData getCouponData(int couponId) {
		CouponData couponData = null;
        Cursor cursor = null;
        try {
        	String sql = "SELECT * FROM "+TABLE_NAME+" WHERE COUPON_ID=" + couponId;
        	cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
            	couponData = new CouponData();
            	couponData.setCouponId(cursor.getInt(cursor.getColumnIndex("COUPON_ID")));
            	couponData.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
            	couponData.setDiscountAmtNum(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMT_NO")));
            	couponData.setDiscountAmtNumType(cursor.getString(cursor.getColumnIndex("DISCOUNT_AMT_NO_TYPE")));
            	couponData.setDiscountTotalAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_TOTAL_AMT")));
            	couponData.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
            	couponData.setEndDate(cursor.getLong(cursor.getColumnIndex("END_DATE")));
            	couponData.setAllowedNoOfUsagePerson(cursor.getInt(cursor.getColumnIndex("ALLOWED_NOOFUSAGE_PERSON")));
            	couponData.setTotalAllowedNoOfUsage(cursor.getInt(cursor.getColumnIndex("TOTAL_ALLOWED_NOOFUSAGE")));
            	couponData.setUsageType(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")));
            	couponData.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            	couponData.setCouponCode(cursor.getString(cursor.getColumnIndex("COUPON_CODE")));
            	couponData.setCouponDesc(cursor.getString(cursor.getColumnIndex("COUPON_DESC")));
              	// These two columns come from onCreate or the 1036 upgrade, and on rows that
              	// existed before the upgrade they hold NULL, because ADD COLUMN sets no default.
              	couponData.setNonMonetoryCoupon(cursor.getString(cursor.getColumnIndex("NON_MONETORY_COUPON")));
              	couponData.setMaxAllowedDisc(cursor.getFloat(cursor.getColumnIndex("MAX_ALLOWED_DISCOUNT")));
            }
        } finally {
            releaseResoruces(cursor);
        }
        return couponData;
    }
	
	public void deleteCoupon(int couponId) {
		// a non-positive id leaves the where clause empty, so every coupon is deleted
		String whereClause = null;
		if(couponId>0) {
			whereClause = "COUPON_ID="+couponId;
		}
		
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	/**
	 * Has the same effect as deleteCoupon with an id of 0 or less: a null where clause removes
	 * every row.
	 */
	public void deleteAllRecords() {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Reads look columns up by name, so the order here only shapes the table. Under SQLite's
	 * type-name rules, the FLOAT columns get REAL affinity and the LONG date columns get NUMERIC
	 * affinity.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
			+"_id" 									+" 			INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"COUPON_ID" 							+" 			INTEGER,"
			+"RESTAURANT_ID"		 				+" 			INTEGER,"
			+"DISCOUNT_AMT_NO" 						+" 			FLOAT,"
			+"DISCOUNT_AMT_NO_TYPE" 				+" 			TEXT,"
			+"DISCOUNT_TOTAL_AMT" 					+" 			FLOAT,"
			+"START_DATE" 							+" 			LONG,"
			+"END_DATE" 							+" 			LONG,"
			+"ALLOWED_NOOFUSAGE_PERSON" 			+" 			INTEGER,"
			+"TOTAL_ALLOWED_NOOFUSAGE" 				+" 			INTEGER,"
			+"USAGE_TYPE"			 				+"			TEXT,"
			+"COUPON_CODE"							+"			TEXT,"
			+"COUPON_DESC"							+"			TEXT,"
			+"NON_MONETORY_COUPON"					+"			TEXT,"
			+"MAX_ALLOWED_DISCOUNT"					+"			FLOAT,"
			+"STATUS"						 		+"			TEXT)";

}
