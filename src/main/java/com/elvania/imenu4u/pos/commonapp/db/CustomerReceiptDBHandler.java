/*
 * Keeps receipt layout settings in the SQLite table CUSTOMER_RECEIPT_MASTER. Each row holds a logo
 * path and a font name, then alignment, font size, font weight and line count for the header,
 * customer info, menu details, bill details and footer sections, plus a menu option font size and
 * two image widths. onCreate and onUpgrade run the same TABLE_DDL, the latter only for databases
 * older than version 1200. createCustomerReceiptRecord inserts through createRecord,
 * updateCustomerReceiptRecord rewrites rows matching the ID column on the shared database from
 * RestaurantAppDataBase, and getCustomerReceiptObj turns the cursor's current row back into a
 * CustomerReceiptData.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;

public class CustomerReceiptDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "CUSTOMER_RECEIPT_MASTER";

	/**
	 * Package-private, so only classes in this package can create the handler; the context is
	 * passed unchanged to CommonDBHandler.
	 */
	CustomerReceiptDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than 1200 get the table through this branch and new installs get it
		// through onCreate. Both use the same TABLE_DDL, so they end with identical columns.
		if(oldVersion < 1200) {
			db.execSQL(TABLE_DDL);
		}
	}


	/**
	 * ID holds the caller's receipt id and is stored next to the autoincrement _id key; the update
	 * and the read both key on ID, not _id. Font sizes and weights go in as text, while line
	 * counts and image widths go in as integers, matching the types in TABLE_DDL. The int result
	 * is whatever createRecord returns.
	 */
	public int createCustomerReceiptRecord(CustomerReceiptData data) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("ID", data.getCustomerReceiptId());
		initialValues.put("LOGO_PATH", data.getLogoPath());
		initialValues.put("FONT_NAME", data.getFontName());
		initialValues.put("HEADER_ALIGNMENT", data.getHeaderAlignment());
		initialValues.put("HEADER_FONTSIZE", data.getHeaderFontSize());
		initialValues.put("HEADER_FONTWEIGHT", data.getHeaderFontWeight());
		initialValues.put("HEADER_NOOFLINES", data.getHeaderNoOfLines());
		initialValues.put("CUSTINFO_ALIGNMENT", data.getCustInfoAlignment());
		initialValues.put("CUSTINFO_FONTSIZE", data.getCustInfoFontSize());
		initialValues.put("CUSTINFO_FONTWEIGHT", data.getCustInfoFontWeight());
		initialValues.put("CUSTINFO_NOOFLINES", data.getCustInfoNoOfLines());
		initialValues.put("MENUDETAILS_ALIGNMENT", data.getMenuDetailsAlignment());
		initialValues.put("MENUDETAILS_FONTSIZE", data.getMenuDetailsFontSize());
		initialValues.put("MENUDETAILS_FONTWEIGHT", data.getMenuDetailsFontWeight());
		initialValues.put("MENUDETAILS_NOOFLINES", data.getMenuDetailsNoOfLines());
		initialValues.put("BILLDETAILS_ALIGNMENT", data.getBillDetailsAlignment());
		initialValues.put("BILLDETAILS_FONTSIZE", data.getBillDetailsFontSize());
		initialValues.put("BILLDETAILS_FONTWEIGHT", data.getBillDetailsFontWeight());
		initialValues.put("BILLDETAILS_NOOFLINES", data.getBillDetailsNoOfLines());
		initialValues.put("FOOTER_ALIGNMENT", data.getFooterAlignment());
		initialValues.put("FOOTER_FONTSIZE", data.getFooterFontSize());
		initialValues.put("FOOTER_FONTWEIGHT", data.getFooterFontWeight());
		initialValues.put("FOOTER_NOOFLINES", data.getFooterNoOfLines());
		initialValues.put("MENU_OPTION_FONTSIZE", data.getMenuOptionFontSize());
		initialValues.put("IMG_WIDTH_2INCH", data.getImgWidthFor2inch());
		initialValues.put("IMG_WIDTH_3INCH", data.getImgWidthFor3inch());

		return createRecord(TABLE_NAME, initialValues);     
	}
	
	/**
	 * Every column except ID is rewritten, and ID is used only to pick rows. Calling this before
	 * createCustomerReceiptRecord therefore changes nothing and returns 0. Because ID is not
	 * unique in the schema, every row sharing the id is updated and counted in the result.
	 */
	public int updateCustomerReceiptRecord(CustomerReceiptData data) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("LOGO_PATH", data.getLogoPath());
		initialValues.put("FONT_NAME", data.getFontName());
		initialValues.put("HEADER_ALIGNMENT", data.getHeaderAlignment());
		initialValues.put("HEADER_FONTSIZE", data.getHeaderFontSize());
		initialValues.put("HEADER_FONTWEIGHT", data.getHeaderFontWeight());
		initialValues.put("HEADER_NOOFLINES", data.getHeaderNoOfLines());
		initialValues.put("CUSTINFO_ALIGNMENT", data.getCustInfoAlignment());
		initialValues.put("CUSTINFO_FONTSIZE", data.getCustInfoFontSize());
		initialValues.put("CUSTINFO_FONTWEIGHT", data.getCustInfoFontWeight());
		initialValues.put("CUSTINFO_NOOFLINES", data.getCustInfoNoOfLines());
		initialValues.put("MENUDETAILS_ALIGNMENT", data.getMenuDetailsAlignment());
		initialValues.put("MENUDETAILS_FONTSIZE", data.getMenuDetailsFontSize());
		initialValues.put("MENUDETAILS_FONTWEIGHT", data.getMenuDetailsFontWeight());
		initialValues.put("MENUDETAILS_NOOFLINES", data.getMenuDetailsNoOfLines());
		initialValues.put("BILLDETAILS_ALIGNMENT", data.getBillDetailsAlignment());
		initialValues.put("BILLDETAILS_FONTSIZE", data.getBillDetailsFontSize());
		initialValues.put("BILLDETAILS_FONTWEIGHT", data.getBillDetailsFontWeight());
		initialValues.put("BILLDETAILS_NOOFLINES", data.getBillDetailsNoOfLines());
		initialValues.put("FOOTER_ALIGNMENT", data.getFooterAlignment());
		initialValues.put("FOOTER_FONTSIZE", data.getFooterFontSize());
		initialValues.put("FOOTER_FONTWEIGHT", data.getFooterFontWeight());
		initialValues.put("FOOTER_NOOFLINES", data.getFooterNoOfLines());
		initialValues.put("MENU_OPTION_FONTSIZE", data.getMenuOptionFontSize());
		initialValues.put("IMG_WIDTH_2INCH", data.getImgWidthFor2inch());
		initialValues.put("IMG_WIDTH_3INCH", data.getImgWidthFor3inch());

		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ID="+data.getCustomerReceiptId(), null);
	}
	
	/**
	 * Reads the row the cursor currently points at without moving it, so the caller must position
	 * the cursor first, for example with moveToFirst, and must release it afterwards. Columns are
	 * found by name, so the query that produced the cursor has to include every column read here.
	 */
	private CustomerReceiptData getCustomerReceiptObj(Cursor cursor) {
		CustomerReceiptData data = new CustomerReceiptData();
		data.setCustomerReceiptId(cursor.getInt(cursor.getColumnIndex("_id")));
		// The setter is called twice and the second call overwrites the first, so the object ends
		// up carrying the ID column, the same key that updateCustomerReceiptRecord matches on.
		data.setCustomerReceiptId(cursor.getInt(cursor.getColumnIndex("ID")));
		data.setLogoPath(cursor.getString(cursor.getColumnIndex("LOGO_PATH")));
		data.setFontName(cursor.getString(cursor.getColumnIndex("FONT_NAME")));
		data.setHeaderAlignment(cursor.getString(cursor.getColumnIndex("HEADER_ALIGNMENT")));
		// Font sizes and weights are read as strings because their columns are TEXT, while the
		// NOOFLINES values are read as ints from INTEGER columns.
		data.setHeaderFontSize(cursor.getString(cursor.getColumnIndex("HEADER_FONTSIZE")));
		data.setHeaderFontWeight(cursor.getString(cursor.getColumnIndex("HEADER_FONTWEIGHT")));
		data.setHeaderNoOfLines(cursor.getInt(cursor.getColumnIndex("HEADER_NOOFLINES")));
		data.setCustInfoAlignment(cursor.getString(cursor.getColumnIndex("CUSTINFO_ALIGNMENT")));
		data.setCustInfoFontSize(cursor.getString(cursor.getColumnIndex("CUSTINFO_FONTSIZE")));
		data.setCustInfoFontWeight(cursor.getString(cursor.getColumnIndex("CUSTINFO_FONTWEIGHT")));
		data.setCustInfoNoOfLines(cursor.getInt(cursor.getColumnIndex("CUSTINFO_NOOFLINES")));
		data.setMenuDetailsAlignment(cursor.getString(cursor.getColumnIndex("MENUDETAILS_ALIGNMENT")));
		data.setMenuDetailsFontSize(cursor.getString(cursor.getColumnIndex("MENUDETAILS_FONTSIZE")));
		data.setMenuDetailsFontWeight(cursor.getString(cursor.getColumnIndex("MENUDETAILS_FONTWEIGHT")));
		data.setMenuDetailsNoOfLines(cursor.getInt(cursor.getColumnIndex("MENUDETAILS_NOOFLINES")));
		data.setBillDetailsAlignment(cursor.getString(cursor.getColumnIndex("BILLDETAILS_ALIGNMENT")));
		data.setBillDetailsFontSize(cursor.getString(cursor.getColumnIndex("BILLDETAILS_FONTSIZE")));
		data.setBillDetailsFontWeight(cursor.getString(cursor.getColumnIndex("BILLDETAILS_FONTWEIGHT")));
		data.setBillDetailsNoOfLines(cursor.getInt(cursor.getColumnIndex("BILLDETAILS_NOOFLINES")));
		data.setFooterAlignment(cursor.getString(cursor.getColumnIndex("FOOTER_ALIGNMENT")));
		data.setFooterFontSize(cursor.getString(cursor.getColumnIndex("FOOTER_FONTSIZE")));
		data.setFooterFontWeight(cursor.getString(cursor.getColumnIndex("FOOTER_FONTWEIGHT")));
		data.setFooterNoOfLines(cursor.getInt(cursor.getColumnIndex("FOOTER_NOOFLINES")));
		data.setMenuOptionFontSize(cursor.getString(cursor.getColumnIndex("MENU_OPTION_FONTSIZE")));
		// Both image widths are read as ints, matching the INTEGER columns filled by
		// createCustomerReceiptRecord.
		data.setImgWidthFor2inch(cursor.getInt(cursor.getColumnIndex("IMG_WIDTH_2INCH")));
		data.setImgWidthFor3inch(cursor.getInt(cursor.getColumnIndex("IMG_WIDTH_3INCH")));

		return data;
	}

	/**
	 * Column order here only shapes the table, because reads use names. Adding a column means
	 * changing this string, both ContentValues builders and getCustomerReceiptObj together, plus
	 * an onUpgrade step, because onCreate does not run for existing databases.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
			+"_id" 									+" 				INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"ID"									+"				INTEGER,"
            +"LOGO_PATH"							+"				TEXT,"
            +"FONT_NAME"							+"				TEXT,"
            +"HEADER_ALIGNMENT"						+"				TEXT,"
            +"HEADER_FONTSIZE"						+"				TEXT,"
            +"HEADER_FONTWEIGHT"					+"				TEXT,"
            +"HEADER_NOOFLINES"						+"				INTEGER,"
            +"CUSTINFO_ALIGNMENT"					+" 			    TEXT,"
            +"CUSTINFO_FONTSIZE"					+" 			    TEXT,"
            +"CUSTINFO_FONTWEIGHT"					+"				TEXT,"
            +"CUSTINFO_NOOFLINES"					+" 				INTEGER,"
            +"MENUDETAILS_ALIGNMENT"				+" 				TEXT,"
            +"MENUDETAILS_FONTSIZE"					+"				TEXT,"
            +"MENUDETAILS_FONTWEIGHT"				+"				TEXT,"
            +"MENUDETAILS_NOOFLINES"				+"				INTEGER,"
            +"BILLDETAILS_ALIGNMENT"				+" 			    TEXT,"
            +"BILLDETAILS_FONTSIZE"					+" 				TEXT,"
            +"BILLDETAILS_FONTWEIGHT"				+" 				TEXT,"
            +"BILLDETAILS_NOOFLINES"				+" 				INTEGER,"
            +"FOOTER_ALIGNMENT"						+"				TEXT,"
            +"FOOTER_FONTSIZE"						+"				TEXT,"
            +"FOOTER_FONTWEIGHT"					+"               TEXT,"
            +"FOOTER_NOOFLINES"						+"                INTEGER,"
            +"MENU_OPTION_FONTSIZE"					+"                TEXT,"
            +"IMG_WIDTH_2INCH"						+"                INTEGER,"
            +"IMG_WIDTH_3INCH"						+"                INTEGER)";
}
