/*
 * Stores and reads the options chosen for order line items in ORDER_DETAIL_OPTION_MASTER, keyed by
 * an option UID (ODOP_UID) and linked to a line item by ODD_UID. A single shared handler creates
 * and upgrades the table, then inserts, updates, upserts and deletes rows. Inserts fill a missing
 * UID and creation time on the caller's object. Readers map each cursor row through one shared row
 * mapper, and the totals and count join ORDER_DETAIL_MASTER to reach every line item of an order.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class OrderDetailOptionDBHandler extends CommonDBHandler {
	public static final String TABLE_NAME = "ORDER_DETAIL_OPTION_MASTER";
	/**
	 * Lazily created by getInstance and kept for the life of the process, so it holds whatever
	 * Context the first caller passed.
	 */
	private static OrderDetailOptionDBHandler instance = null;
	protected static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" + 
	BaseColumns._ID + 			" \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
	"ORDER_DETAIL_OPTION_ID \tINTEGER," +
	"MENU_OPTION_ID \t\t\tINTEGER," +
	"PRICE \t\t\t\t\tFLOAT," +
	"CANCELLED_STATUS\t\t\tTEXT," +
	"MENU_OPTION \t\t\t\tTEXT," +
	"OPTION_DESC              TEXT," +
	"ODOP_UID	TEXT," +
	"ODD_UID	TEXT, " +
	"CREATED_TIME	LONG," +
	"DEFAULT_VALUE TEXT," +
	"DISP_SEQUENCE INTEGER)";
	
	protected OrderDetailOptionDBHandler(Context context) {
		super(context);
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two handlers.
	 */
	public static synchronized OrderDetailOptionDBHandler getInstance(Context context) {
		if (instance == null) {
			instance = new OrderDetailOptionDBHandler(context);
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
		
	}

	/**
	 * The blocks are not exclusive, so a database is brought up to date in one pass: an oldVersion
	 * of 1100 skips the first block but runs both the 1200 and 1205 blocks, adding five columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 1057) {
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN OPTION_DESC TEXT") ;
		}

		if (oldVersion < 1200) {
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN ODOP_UID TEXT") ;
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN ODD_UID TEXT") ;
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN CREATED_TIME LONG") ;
		}

		if (oldVersion < 1205) {
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN DEFAULT_VALUE TEXT") ;
			updradeDB(db, "ALTER TABLE "+ TABLE_NAME +" ADD COLUMN DISP_SEQUENCE INTEGER") ;
		}
	}
	
	/**
	 * Mutates the passed object: a blank ODOP_UID is replaced with a generated one and a
	 * non-positive creation time with the current time, so the caller can read both back after the
	 * insert.
	 */
	public void createOrderDetailOptionRecord(OrderDetailOptionData orderDetailOptionData ) {
		if(AppUtil.isBlankCheckNullStr(orderDetailOptionData.getOrdDetailOptUID())){
			orderDetailOptionData.setOrdDetailOptUID(UIDGenerator.generateUID(context, "n"));
		}
		
		ContentValues values = new ContentValues();
		values.put("ORDER_DETAIL_OPTION_ID", orderDetailOptionData.getOrderDetailOptionId());
		values.put("MENU_OPTION_ID", orderDetailOptionData.getMenuOptionId());
		values.put("MENU_OPTION", orderDetailOptionData.getMenuOption());
		values.put("PRICE", orderDetailOptionData.getPrice());
		values.put("CANCELLED_STATUS", orderDetailOptionData.getCancelledStatus());
		values.put("OPTION_DESC", orderDetailOptionData.getOptionDesc());
		
		values.put("ODOP_UID", orderDetailOptionData.getOrdDetailOptUID());
		values.put("ODD_UID", orderDetailOptionData.getOrdDetailUID());

		if(orderDetailOptionData.getCreatedTime() <= 0) {
			orderDetailOptionData.setCreatedTime(new Date().getTime());
		}
		values.put("CREATED_TIME", orderDetailOptionData.getCreatedTime());

		// Runs after the row values are set because it adds DEFAULT_VALUE and DISP_SEQUENCE copied
		// from the menu option into the same ContentValues.
		populateRequiredValues4OrdDetailOption(orderDetailOptionData.getMenuOptionId(), values);
		createRecord(TABLE_NAME, values);

	}

	// Copies the default value and display sequence of the menu option into the given values
	public void populateRequiredValues4OrdDetailOption(int menOptionId, ContentValues values) {
		Cursor c = null;
		try {
			String sql = "SELECT DEFAULT_VALUE, DISP_SEQUENCE FROM MENUITEM_OPTION_MASTER WHERE MENU_OPTION_ID="+menOptionId;
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (c.moveToFirst()){
				values.put("DEFAULT_VALUE", c.getString(0));
				values.put("DISP_SEQUENCE", c.getInt(1));
			} else {
				values.put("DEFAULT_VALUE", "");
				values.put("DISP_SEQUENCE", 0);
			}
		} catch (Throwable e) {
			Timber.e(e);
		} finally {
			try {
				// Closing is wrapped in its own try so a failure while releasing the cursor is
				// logged rather than thrown to the caller.
				releaseResoruces(c);
			} catch (Throwable e) {
				Timber.e(e);
			}
		}
	}

	/**
	 * Rewrites only the option, price, status and description columns of the row with the given
	 * ODOP_UID. The UIDs, creation time, default value and display sequence are left as stored,
	 * and nothing happens when no row matches.
	 */
	public void updateOrderDetailOptionRecord(OrderDetailOptionData orderDetailOptionData ) {
		ContentValues values = new ContentValues();
		values.put("MENU_OPTION_ID", orderDetailOptionData.getMenuOptionId());
		values.put("MENU_OPTION", orderDetailOptionData.getMenuOption());
		values.put("PRICE", orderDetailOptionData.getPrice());
		values.put("CANCELLED_STATUS", orderDetailOptionData.getCancelledStatus());
		values.put("OPTION_DESC", orderDetailOptionData.getOptionDesc());
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "ODOP_UID=?", new String[]{String.valueOf(orderDetailOptionData.getOrdDetailOptUID())});
	}

	/**
	 * Tries an update by ODOP_UID first and inserts only when no row was changed. The insert
	 * reuses the same values and adds the IDs and creation time. Unlike
	 * createOrderDetailOptionRecord, it does not copy DEFAULT_VALUE or DISP_SEQUENCE from the menu
	 * option.
	 */
	public void upsertOrdOptionRecord(OrderDetailOptionData orderDetailOptionData ) {
		ContentValues values = new ContentValues();
		values.put("MENU_OPTION_ID", orderDetailOptionData.getMenuOptionId());
		values.put("MENU_OPTION", orderDetailOptionData.getMenuOption());
		values.put("PRICE", orderDetailOptionData.getPrice());
		values.put("CANCELLED_STATUS", orderDetailOptionData.getCancelledStatus());
		values.put("OPTION_DESC", orderDetailOptionData.getOptionDesc());
		int updCount = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "ODOP_UID=?", new String[]{String.valueOf(orderDetailOptionData.getOrdDetailOptUID())});
		if(updCount <= 0){
			if(AppUtil.isBlankCheckNullStr(orderDetailOptionData.getOrdDetailOptUID())){
				orderDetailOptionData.setOrdDetailOptUID(UIDGenerator.generateUID(context, "n"));
			}
			values.put("ORDER_DETAIL_OPTION_ID", orderDetailOptionData.getOrderDetailOptionId());
			values.put("ODOP_UID", orderDetailOptionData.getOrdDetailOptUID());
			values.put("ODD_UID", orderDetailOptionData.getOrdDetailUID());

			if(orderDetailOptionData.getCreatedTime() <= 0) {
				orderDetailOptionData.setCreatedTime(new Date().getTime());
			}
			values.put("CREATED_TIME", orderDetailOptionData.getCreatedTime());
			createRecord(TABLE_NAME, values);
		}
	}

	/**
	 * Removes options of one line item that match both the menu option id and the MENU_OPTION
	 * column. The third argument is the value compared with MENU_OPTION.
	 */
	public void deleteOrderDetailOption(String oddUid, int menuOptionId, String optionDesc ) {
		String where = "ODD_UID=? AND MENU_OPTION_ID ="+menuOptionId+ " AND MENU_OPTION = ?";
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, new String[]{String.valueOf(oddUid), String.valueOf(optionDesc)});
	}

	/**
	 * Removes only the line item's options whose status is 'Y'. Options with any other status
	 * stay.
	 */
	public void deleteCancelledOdOptions(String oddUid) {
		String where = "ODD_UID=? AND CANCELLED_STATUS='Y'";
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, new String[]{String.valueOf(oddUid)});
	}

	/**
	 * Reads columns by name, so it works with both SELECT * and SELECT OD.* results. DISP_SEQUENCE
	 * is used only for ordering in queries and is not copied into the object.
	 */
	private OrderDetailOptionData getOrderDetailOptionObject(Cursor c ) {
		OrderDetailOptionData od = new OrderDetailOptionData();
		od.setLocalDbId(c.getInt(c.getColumnIndex(BaseColumns._ID)));
		od.setOrderDetailOptionId(c.getInt(c.getColumnIndex("ORDER_DETAIL_OPTION_ID")));
		od.setMenuOptionId(c.getInt(c.getColumnIndex("MENU_OPTION_ID")));
		od.setMenuOption(c.getString(c.getColumnIndex("MENU_OPTION")));
		od.setPrice(c.getFloat(c.getColumnIndex("PRICE")));
		od.setCancelledStatus(c.getString(c.getColumnIndex("CANCELLED_STATUS")));
		od.setOptionDesc(c.getString(c.getColumnIndex("OPTION_DESC")));
		od.setDefaultValue(c.getString(c.getColumnIndex("DEFAULT_VALUE")));

		od.setOrdDetailOptUID(c.getString(c.getColumnIndex("ODOP_UID")));
		od.setOrdDetailUID(c.getString(c.getColumnIndex("ODD_UID")));
		od.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));

		return od;
	}

	/**
	 * Returns null, not an empty list, when the line item has no matching options. A blank
	 * cancelledStatus means no status filter. For example, ("u1", true, "N") binds ["u1", "N"] and
	 * sorts by DISP_SEQUENCE. With false it sorts by MENU_OPTION_ID instead.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(String oddUid , boolean orderByDispSeq, String cancelledStatus) {
		ArrayList<OrderDetailOptionData> odoList = null;
		Cursor c = null;
		
		try {
			String sql = "";
			ArrayList<String> args = new ArrayList<String>();
			// The line item UID is always the first bound argument, and the optional status is
			// appended second to match the order of the placeholders.
			args.add(String.valueOf(oddUid));
			if(!orderByDispSeq) {
				sql = "SELECT * FROM "+TABLE_NAME+" WHERE ODD_UID=?";
				if(!AndroidAppUtil.isBlank(cancelledStatus)){
					sql += " AND  CANCELLED_STATUS = ?";
					args.add(cancelledStatus);
				}
				sql += " ORDER BY MENU_OPTION_ID ASC";
				
			} else {
				sql = "SELECT OD.* FROM "+TABLE_NAME+" OD WHERE OD.ODD_UID=?";
				if(!AndroidAppUtil.isBlank(cancelledStatus)){
					sql += " AND  OD.CANCELLED_STATUS = ?";
					args.add(cancelledStatus);
				}
				sql += " ORDER BY OD.DISP_SEQUENCE ASC";
			}

			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, args.toArray(new String[0]));
			if (c.moveToFirst()) {
				odoList = new ArrayList<OrderDetailOptionData>();
				do {
					odoList.add(getOrderDetailOptionObject(c));
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		
		return odoList;
	}
	
	/**
	 * Collects all options of every line item in one order, grouped by ODD_UID. It returns an
	 * empty map when there are none. Rows arrive sorted by MENU_OPTION_ID, so each group's list
	 * keeps that order.
	 */
	public HashMap<String, ArrayList<OrderDetailOptionData> > getOrderOptionMapByOrdDetail(String orderUID , String cancelledStatus) {
		HashMap<String, ArrayList<OrderDetailOptionData> > odMap = new HashMap<String, ArrayList<OrderDetailOptionData>>();
		Cursor c = null;
		
		try {
			String sql = "SELECT OD.* FROM "+TABLE_NAME+" OD " +
						 "INNER JOIN ORDER_DETAIL_MASTER ODM ON ODM.ODD_UID=OD.ODD_UID " +
						 " WHERE ODM.ORD_UID=?";
			ArrayList<String> args = new ArrayList<String>();
			args.add(String.valueOf(orderUID));
			if(!AndroidAppUtil.isBlank(cancelledStatus)){
				sql += " AND  OD.CANCELLED_STATUS = ?";
				args.add(cancelledStatus);
			}
			
			sql += " ORDER BY OD.MENU_OPTION_ID ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, args.toArray(new String[0]));
			if (c.moveToFirst()) {
				do {
					OrderDetailOptionData orderDetailOptionData = getOrderDetailOptionObject(c);
					ArrayList<OrderDetailOptionData> odoList = odMap.get(orderDetailOptionData.getOrdDetailUID());
					if(odoList == null) {
						odoList = new ArrayList<OrderDetailOptionData>();
					}
					odoList.add(orderDetailOptionData);
					// Needed only for a newly created list. For an existing key it stores the same
					// list again.
					odMap.put(orderDetailOptionData.getOrdDetailUID(), odoList);
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		
		return odMap;
	}

	/**
	 * Gives the MENU_OPTION text of the non-cancelled ('N') option with the lowest MENU_OPTION_ID,
	 * or an empty string when the line item has none.
	 */
	public String getFirstSelectedOption4OrderDetail(String oddUid) {
		Cursor c = null;
		try {
			String sql = "SELECT MENU_OPTION FROM "+TABLE_NAME+" WHERE ODD_UID=?";
			sql += " AND CANCELLED_STATUS = 'N'";
			sql += " ORDER BY MENU_OPTION_ID ASC";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(oddUid)});
			if (c.moveToFirst()) {
				return c.getString(0);
			}
		} finally {
			releaseResoruces(c);
		}
		
		return "";
	}

	/**
	 * Keys each option by menu option id and option text joined with "~", so id 12 with "Large"
	 * becomes "12~Large". Rows sharing a key overwrite each other, and since the query has no
	 * ORDER BY the surviving row follows the order SQLite returns.
	 */
	public HashMap<String, OrderDetailOptionData> getOdOptions4OrderDetail(String oddUid) {
		HashMap<String, OrderDetailOptionData> odoMap = new HashMap<String, OrderDetailOptionData>();
		Cursor c = null;
		
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE ODD_UID=?";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(oddUid)});
			if (c.moveToFirst()) {
					OrderDetailOptionData orderDetailOptionData = null;
				do {
					orderDetailOptionData = getOrderDetailOptionObject(c);
					odoMap.put(orderDetailOptionData.getMenuOptionId()+"~"+orderDetailOptionData.getMenuOption(), orderDetailOptionData);
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		
		return odoMap;
	}
	
	/**
	 * Same rows as getOdOptions4OrderDetail but as a list in no specified order. It returns null
	 * when the line item has no options.
	 */
	public ArrayList<OrderDetailOptionData> getOdOptionList4OrdDetail(String oddUid) {
		ArrayList<OrderDetailOptionData> odopList = null;
		Cursor c = null;
		
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE ODD_UID=?";
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(oddUid)});
			if (c.moveToFirst()) {
					odopList = new ArrayList<OrderDetailOptionData>();
				do {
					odopList.add(getOrderDetailOptionObject(c));
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
		
		return odopList;
	}
	
	/**
	 * Clears the whole table for every order.
	 */
	public void deleteAllOrdDetailOptions(){
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * A non-blank line item UID takes priority and deletes all its options. Only when it is blank
	 * is the single option with the given ODOP_UID deleted.
	 */
	public void deleteAllOrdDetailOptions(String oddUID, String odopUId){
		boolean byOddUid = !AppUtil.isBlankCheckNullStr(oddUID);
		String where = byOddUid ? "ODD_UID=?" : "ODOP_UID=?";
		String whereArg = byOddUid ? String.valueOf(oddUID) : String.valueOf(odopUId);
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, new String[]{whereArg});
	}

	/**
	 * Only checks whether the first row exists. It closes the cursor directly instead of through
	 * releaseResoruces.
	 */
	public boolean isOrderDetailOptionsAvailable(String odUID) {
		Cursor c = null;
		String sql = "SELECT * FROM "+TABLE_NAME+" WHERE ODD_UID=?";
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(odUID)});
			if (c.moveToFirst()) {
				return true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
        return false;
	}

	/**
	 * Sets the status of every option of the line item to the second argument, whatever each one
	 * held before.
	 */
	public void updateCancelStatus(String ordDetailId, String oldStatus) {
		String SQL = "UPDATE "+TABLE_NAME+" SET CANCELLED_STATUS = ? WHERE ODD_UID = ?";
		RestaurantAppDataBase.getDatabase().execSQL(SQL, new Object[]{String.valueOf(oldStatus), String.valueOf(ordDetailId)});
	}

	/**
	 * Appends the line item's options to the passed object instead of returning them. Earlier
	 * entries in that object are not cleared, so calling it twice adds each option twice.
	 */
	public void getOrderDetailOption4OrderDetail(KitchenOrderLineItemData kitchenOrderLineItemData) {
		Cursor c = null;
		String sql = "SELECT * FROM "+TABLE_NAME+" OD WHERE OD.ODD_UID=?";
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(kitchenOrderLineItemData.getOddUID())});
			if (c.moveToFirst()) {
				do {
					kitchenOrderLineItemData.addOrderDetailOptionData(getOrderDetailOptionObject(c));
				} while (c.moveToNext());
			}
		} finally {
			releaseResoruces(c);
		}
	}

	/**
	 * Exports only the listed columns, passed as one comma-joined string.
	 */
	public void exportOrderDetailOptionDataToCSVFile(CSVWriter csvw){
		exportDataToCSVFile(TABLE_NAME, "ORDER_DETAIL_OPTION_ID"+","+"ODOP_UID"+","+"ODD_UID"+","+"PRICE"+","+
									"MENU_OPTION"+","+"OPTION_DESC"+","+"CREATED_TIME" , csvw);
	}

	/**
	 * Multiplies each option's price by its line item's MENU_QUANTITY and sums over the order,
	 * skipping line items with status 'OC'. Option rows are not filtered by their own cancelled
	 * status. For example, quantity 2 with a 1.5 option plus quantity 1 with a 0.75 option gives
	 * 3.75.
	 */
	public float getOrderDetailOptionTotal(String orderUID) {
		Cursor c = null;
		String query = "SELECT SUM(ODD.MENU_QUANTITY * OO.PRICE) AS ORDER_DTL_OPT_TTL " +
				"FROM "+TABLE_NAME+" AS OO " +
				"INNER JOIN ORDER_DETAIL_MASTER ODD ON OO.ODD_UID = ODD.ODD_UID " +
				"WHERE ODD.ORD_UID=?";
		query += " AND ODD.ORDER_DETAIL_STATUS!='OC'";
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(orderUID)});
			if (c.moveToFirst()) {
				return c.getFloat(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return 0;
	}

	/**
	 * Counts every option row of the order. Unlike the totals, it does not exclude line items with
	 * status 'OC' or cancelled options.
	 */
	public int getODOCount4Order(String orderUID) {
		Cursor c = null;
		String query = "SELECT COUNT(OO._id) " +
				"FROM "+TABLE_NAME+" AS OO " +
				"INNER JOIN ORDER_DETAIL_MASTER ODD ON OO.ODD_UID = ODD.ODD_UID " +
				"WHERE ODD.ORD_UID=?";
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(orderUID)});
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return 0;
	}

	/**
	 * Same quantity-times-price sum as getOrderDetailOptionTotal but limited to one line item. A
	 * line item with status 'OC' contributes nothing.
	 */
	public float getOrderDetailOptionTotalByOddUID(String oddUid) {
		Cursor c = null;
		String query = "SELECT SUM(ODD.MENU_QUANTITY * OO.PRICE) AS ORDER_DTL_OPT_TTL " +
				"FROM "+TABLE_NAME+" AS OO " +
				"INNER JOIN ORDER_DETAIL_MASTER ODD ON OO.ODD_UID = ODD.ODD_UID " +
				"WHERE ODD.ODD_UID=?";
		query += " AND ODD.ORDER_DETAIL_STATUS!='OC'";
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(oddUid)});
			if (c.moveToFirst()) {
				return c.getFloat(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return 0;
	}


}
