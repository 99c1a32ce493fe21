/*
 * Stores one settlement record per order in the ORDERS_SETTLEMENT table, holding a transaction
 * record and a payment status keyed by ORDER_ID. Inserts go through the inherited createRecord
 * helper. The lookup and the update open the shared database from RestaurantAppDataBase directly,
 * so both expect that database to be open already.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSettlement;

public class SettlementOrderDBHandler extends CommonDBHandler{
	
	private static final String TABLE_DDL = "CREATE TABLE ORDERS_SETTLEMENT ("
			+ "_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "ORDER_ID 				INTEGER,"
			+ "TRANSACTION_RECORD    	TEXT,"
			+ "PAYMENT_STATUS    		TEXT"
			+ ")";

	public static final String TABLE_NAME = "ORDERS_SETTLEMENT";
		
	SettlementOrderDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase p_db) {
		p_db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion) {
		
	}
	
	/**
	 * Returns true only when the inherited insert yields a positive value. Nothing checks for an
	 * existing row with the same order id, so calling this twice for one order adds two rows.
	 */
	public boolean createRecord(int orderId, String transactionRecord, String paymentStatus) {
		ContentValues out = new ContentValues();
		
		out.put("ORDER_ID", orderId);
		out.put("TRANSACTION_RECORD", transactionRecord);
		out.put("PAYMENT_STATUS", paymentStatus);
		
		return createRecord(TABLE_NAME, out)>0;		
	}
	
	
	public OrderSettlement getOrderSettlement(int orderId){

		OrderSettlement orderSettlement = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME +" WHERE ORDER_ID="+orderId;
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();						
			cursor = db.rawQuery(sql, null);
	
			// Only the first matching row is read; when no row has this order id the method
			// returns null.
			if (cursor.moveToFirst()){
				orderSettlement = new OrderSettlement();
				orderSettlement.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
				orderSettlement.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
				orderSettlement.setTranactionRecord(cursor.getString(cursor.getColumnIndex("TRANSACTION_RECORD")));
				orderSettlement.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS")));
			}
		}finally{
			releaseResoruces(cursor);
		}
		return orderSettlement;
	}
	
	public void updateRecord(int orderId, String transactionRecord, String paymentStatus){
		ContentValues values = new ContentValues();
		values.put("TRANSACTION_RECORD", transactionRecord);
		values.put("PAYMENT_STATUS", paymentStatus);
	
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Changes every row with this order id and inserts nothing when none exists, so
		// createRecord must already have run for the order.
		db.update(TABLE_NAME, values, "ORDER_ID="+orderId, null);
	}
}
