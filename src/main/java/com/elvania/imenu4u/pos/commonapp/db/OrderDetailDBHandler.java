/*
 * Keeps order line items in the SQLite table ORDER_DETAIL_MASTER: it creates and upgrades the
 * schema, writes rows from OrderDetailData, and answers the queries used by order screens, kitchen
 * printing, the kitchen display and server sync. Rows are addressed locally by the text key
 * ODD_UID and grouped by ORD_UID, while ORDER_DETAIL_ID (filled through
 * updateOrderDetailServerIdAndStatus) and ORDER_LINE_ITME_ID key the sync getters. Most readers
 * append " AND ..." clauses to "WHERE 1=1", bind values through bindArgs or placeholders, and map
 * each row with getOrderDetailDataObj, so they depend on the full column set. The two SYNC_FLAG_
 * columns are set to 'Y' by the status writers, collected by the getKitchenPrinted... and
 * getUnSynced... getters, and rewritten by updatePrintSyncStatusAsDone and the
 * updateOrderDetailStatusSyncStatus... methods.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Inherits the helpers createRecord, updradeDB, releaseResoruces and exportDataToCSVFile from
 * CommonDBHandler, but every query and update written out here goes through
 * RestaurantAppDataBase.getDatabase() directly; it implements AndroidAppConstants for shared
 * constants.
 */
public class OrderDetailDBHandler extends CommonDBHandler implements AndroidAppConstants{

    /**
     * Shared handler created lazily by getInstance; once set it keeps the Context from the first
     * call for the life of the process.
     */
    private static OrderDetailDBHandler instance;

    /**
     * Complete current schema, run only for a fresh table by onCreate. Existing installs reach the
     * same columns through the ALTER steps in onUpgrade, so a new column needs an entry here, a
     * matching ALTER block, and a line in getOrderDetailDataObj; otherwise getColumnIndex returns
     * -1 for it on some installs and the read fails. Columns with DEFAULT 'N' or 'Y' get that
     * value when an insert leaves them out.
     */
    protected static final String TABLE_DDL = "CREATE TABLE ORDER_DETAIL_MASTER ("
            + "_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "ORDER_DETAIL_ID 			INTEGER,"
            + "MENU_ID 					INTEGER,"
            + "ORDER_LINE_ITME_ID		INTEGER,"
            + "MENU_QUANTITY 			FLOAT,"
            + "PRICE 					FLOAT,"
            + "ORDER_DETAIL_STATUS  	TEXT,"
            + "ORDER_NOTES  			TEXT,"
            + "ORDER_TAGS  				TEXT,"
            + "CANCEL_NOTE 				TEXT,"
            + "ORDER_DETAIL_TYPE		TEXT,"
            + "CREATED_TIME				LONG,"
            + "ORDER_PART				INTEGER,"
            + "KITCHEN_PRINT_STATUS		TEXT,"
            + "SERVER_ORDER_ID 	    	INTEGER,"
            + "ORDER_DETAIL_OBJECT_ID	    INTEGER,"
            + "ORDER_DETAIL_OBJECT_TYPE 	TEXT,"
            + "SERVER_SYNC_STATUS		TEXT,"
            + "SYNC_FLAG_KITCHEN_PRINT_STATUS TEXT,"
            + "GLOBAL_OD_UNIQUE_ID	LONG,"
            + "GIFTCARD_NO          TEXT,"
            + "OD_SPLIT_COUNT 	    	INTEGER,"
            + "TO_GO_ORDER_FLAG		    TEXT DEFAULT 'N',"
            + "BARCODE		            TEXT,"
            + "DISCOUNT_VALUE 			FLOAT,"
            + "DISCOUNT_TYPE 			TEXT,"
            + "PRICE_LABEL 				TEXT,"
            + "ITEM_NAME                TEXT,"
            + "CATEGORY_NAME            TEXT,"
            + "MENU_USAGE_TYPE            TEXT,"
            + "ACTUAL_VALUE             FLOAT,"
            + "ODD_UID    TEXT,"
            + "ORD_UID    TEXT,"
            + "IS_EXTERNAL_ORDER        TEXT DEFAULT 'N',"
            + "STATION_IDS      TEXT,"
            + "UPDATED_TIME			LONG,"
            + "SYNC_FLAG_ORDER_DETAIL_STATUS			TEXT DEFAULT 'N',"
            + "IS_RECALLED_ORDER        TEXT DEFAULT 'N',"
            + "CREATED_BY		INTEGER,"
            + "UPDATED_BY		INTEGER,"
            + "KDS_PUSH_TIME		LONG,"
            + "KDS_ELAPSED_MILLISECONDS		LONG,"
            + "LAST_PREP_STARTED_TIME	LONG,"
            + "TAXABLE_CUSTOM_MENU        TEXT DEFAULT 'Y'"
            + ")";

    public OrderDetailDBHandler(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two handlers;
     * later calls return the first instance and ignore their Context argument.
     */
    public static synchronized OrderDetailDBHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDetailDBHandler(context);
        }
        return instance;
    }

    /**
     * Used to build most statements; some joined queries spell ORDER_DETAIL_MASTER out directly,
     * so renaming the table means changing both.
     */
    public static final String TABLE_NAME = "ORDER_DETAIL_MASTER";

    /**
     * Runs only when the table does not yet exist, and creates it from TABLE_DDL with every
     * column, so onUpgrade steps are not needed afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }


    /**
     * Steps are cumulative: each block runs when the stored version i is below its threshold, so a
     * database at 1008 skips the GIFTCARD_NO step and runs every later block in order. Each ALTER
     * goes through updradeDB in the superclass; the new version i1 is not consulted, and a new
     * step must use a threshold above 1211 to reach databases already at the latest shown version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        if (i < 1007) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN GIFTCARD_NO TEXT";
            updradeDB(db, upStr);
        }
        if (i < 1009) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN OD_SPLIT_COUNT INTEGER";
            updradeDB(db, upStr);
        }
        if (i < 1019) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN TO_GO_ORDER_FLAG TEXT DEFAULT 'N'";
            updradeDB(db, upStr);
        }
        if (i < 1035) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN BARCODE TEXT";
            updradeDB(db, upStr);
        }
        if (i < 1037) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN DISCOUNT_VALUE FLOAT";
            updradeDB(db, upStr);
            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN DISCOUNT_TYPE TEXT";
            updradeDB(db, upStr);
        }
        if (i < 1057) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN ITEM_NAME TEXT";
            updradeDB(db, upStr);
            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN CATEGORY_NAME TEXT";
            updradeDB(db, upStr);
            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN MENU_USAGE_TYPE TEXT";
            updradeDB(db, upStr);
            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN ACTUAL_VALUE FLOAT";
            updradeDB(db, upStr);
        }
        if (i < 1200) {
            String upStr = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ODD_UID TEXT";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ORD_UID TEXT";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN IS_EXTERNAL_ORDER TEXT DEFAULT 'N'";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN STATION_IDS TEXT";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN UPDATED_TIME LONG";
            updradeDB(db, upStr);
        }
        if (i < 1202) {
            // SQLite treats the COLUMN keyword in ALTER TABLE ... ADD as optional, so this form
            // adds the column exactly as the other steps do.
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD SYNC_FLAG_ORDER_DETAIL_STATUS TEXT DEFAULT 'N'";
            updradeDB(db, upStr);
        }
        if (i < 1204) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD IS_RECALLED_ORDER TEXT DEFAULT 'N'";
            updradeDB(db, upStr);
        }
        if (i < 1206) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN KDS_PUSH_TIME LONG";
            updradeDB(db, upStr);

            // Backfills the new push time from CREATED_TIME so rows written before this version
            // still have a start point; an upgrade from below 1206 also runs the same backfill
            // again in the 1209 block, which leaves the values unchanged.
            upStr = "UPDATE ORDER_DETAIL_MASTER SET KDS_PUSH_TIME = CREATED_TIME";
            updradeDB(db, upStr);
        }

        if (i < 1207) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN CREATED_BY INTEGER";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN UPDATED_BY INTEGER";
            updradeDB(db, upStr);
        }

        if (i < 1209) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN KDS_ELAPSED_MILLISECONDS LONG";
            updradeDB(db, upStr);

            upStr = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN LAST_PREP_STARTED_TIME LONG";
            updradeDB(db, upStr);

            /**
             * Needed to calculate elapsed time. Set KDS_PUSH_TIME to created time
             * so old orders will get elapsed time
             */
            upStr = "UPDATE ORDER_DETAIL_MASTER SET KDS_PUSH_TIME = CREATED_TIME";
            updradeDB(db, upStr);
        }
        if (i < 1212) {
            String upStr = "ALTER TABLE "+TABLE_NAME +" ADD TAXABLE_CUSTOM_MENU TEXT DEFAULT 'Y'";
            updradeDB(db, upStr);
        }
    }

    /**
     * Inserts one row through the superclass createRecord and returns its result. Server sync
     * flags, KDS timing and audit columns are all taken from the object, with two derived values
     * below; UPDATED_TIME starts equal to CREATED_TIME so a freshly created row reads as never
     * edited.
     */
    public int createOrderDetailRecord(OrderDetailData data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_ID", data.getOrderDetailId());
        initialValues.put("MENU_ID", data.getMenuId());
        initialValues.put("MENU_QUANTITY", data.getMenuQuantity());
        initialValues.put("PRICE", data.getPrice());
        initialValues.put("PRICE_LABEL", data.getPriceLabel());
        initialValues.put("ORDER_NOTES", data.getOrderNotes());
        initialValues.put("ORDER_DETAIL_STATUS", data.getOrderDetailStatus());
        initialValues.put("CREATED_TIME", data.getCreatedTime());
        initialValues.put("ORDER_TAGS", data.getOrderTags());
        initialValues.put("ORDER_PART", data.getOrderPart());
        initialValues.put("CANCEL_NOTE", data.getCancelNotes());
        initialValues.put("ORDER_LINE_ITME_ID", data.getOrderLineItemId());
        initialValues.put("ORDER_DETAIL_TYPE", data.getOrderDetailType());
        initialValues.put("KITCHEN_PRINT_STATUS", data.getKitchenPrintStatus());
        initialValues.put("SYNC_FLAG_KITCHEN_PRINT_STATUS", data.getSyncFlagKitchenReceiptPrintStatus());
        initialValues.put("SERVER_ORDER_ID", data.getServerOrderId());
        initialValues.put("SERVER_SYNC_STATUS", data.getServerSyncStatus());
        initialValues.put("ORDER_DETAIL_OBJECT_ID", data.getOrdDetailObjectId());
        initialValues.put("ORDER_DETAIL_OBJECT_TYPE", data.getOrdDetailObjectType());
        initialValues.put("GLOBAL_OD_UNIQUE_ID", data.getGlobalODUniqueId());
        initialValues.put("GIFTCARD_NO", data.getGiftCardNo());
        initialValues.put("OD_SPLIT_COUNT", data.getOdSplitCount());
        initialValues.put("TO_GO_ORDER_FLAG", data.getToGoOrderFlag());
        initialValues.put("BARCODE", data.getBarcode());
        initialValues.put("DISCOUNT_VALUE", data.getDiscountValue());
        initialValues.put("DISCOUNT_TYPE", data.getDiscountType());
        initialValues.put("ITEM_NAME", data.getItemName());
        initialValues.put("CATEGORY_NAME", data.getCategoryName());
        initialValues.put("MENU_USAGE_TYPE", data.getMenuUsageType());
        initialValues.put("ACTUAL_VALUE", data.getActualValue());
        initialValues.put("ODD_UID", data.getOrdDetailUID());
        initialValues.put("ORD_UID", data.getOrdUID());
        initialValues.put("IS_EXTERNAL_ORDER", data.getIsExternalOrder());
        initialValues.put("STATION_IDS", data.getStationID());
        initialValues.put("UPDATED_TIME", data.getCreatedTime());
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", data.getSyncFlagOrderDetailStatus());
        initialValues.put("IS_RECALLED_ORDER", data.getIsRecalledOrder());
        initialValues.put("CREATED_BY", data.getCreatedBy());
        initialValues.put("UPDATED_BY", data.getUpdatedBy());
        // A push time of zero or less falls back to the creation time: created 1000, push 0 stores
        // 1000; created 1000, push 1500 stores 1500.
        initialValues.put("KDS_PUSH_TIME", data.getKdsPushTime() <= 0 ? data.getCreatedTime() : data.getKdsPushTime());
        initialValues.put("KDS_ELAPSED_MILLISECONDS", data.getKdsElapsedTime());
        // If the item already has elapsed time or a prep start, the stored prep start is kept as
        // given (elapsed 500, start 0 stores 0); otherwise it takes the same value as
        // KDS_PUSH_TIME above, so with created 1000 and everything else 0 both columns hold 1000.
        initialValues.put("LAST_PREP_STARTED_TIME",
                (data.getKdsElapsedTime() > 0 || data.getLastPrepStartedTime() > 0) ? data.getLastPrepStartedTime() :
                        (data.getKdsPushTime() <= 0 ? data.getCreatedTime() : data.getKdsPushTime()));
        initialValues.put("TAXABLE_CUSTOM_MENU", data.getTaxableCustomMenu());
        int count = createRecord(TABLE_NAME, initialValues);
        AppLoggingUtility.logDebug(context,"createOrderDetailRecord: ODID: " + data.getOrdUID());
        return count;
    }

    /**
     * Rewrites the editable columns of the row whose ODD_UID matches and returns the number of
     * rows changed, 0 when the key is unknown. CREATED_TIME, KITCHEN_PRINT_STATUS,
     * SERVER_SYNC_STATUS, the print sync flag, ODD_UID, ORD_UID, IS_EXTERNAL_ORDER, the KDS timing
     * columns and UPDATED_TIME are not in the values, so they keep their stored contents.
     */
    public int updateOrderDetailRecord(OrderDetailData data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_ID", data.getOrderDetailId());
        initialValues.put("MENU_ID", data.getMenuId());
        initialValues.put("MENU_QUANTITY", data.getMenuQuantity());
        initialValues.put("PRICE", data.getPrice());
        initialValues.put("PRICE_LABEL", data.getPriceLabel());
        initialValues.put("ORDER_NOTES", data.getOrderNotes());
        initialValues.put("ORDER_DETAIL_STATUS", data.getOrderDetailStatus());
        initialValues.put("ORDER_TAGS", data.getOrderTags());
        initialValues.put("ORDER_PART", data.getOrderPart());
        initialValues.put("CANCEL_NOTE", data.getCancelNotes());
        initialValues.put("ORDER_LINE_ITME_ID", data.getOrderLineItemId());
        initialValues.put("ORDER_DETAIL_TYPE", data.getOrderDetailType());
        initialValues.put("SERVER_ORDER_ID", data.getServerOrderId());
        initialValues.put("ORDER_DETAIL_OBJECT_ID", data.getOrdDetailObjectId());
        initialValues.put("ORDER_DETAIL_OBJECT_TYPE", data.getOrdDetailObjectType());
        initialValues.put("GLOBAL_OD_UNIQUE_ID", data.getGlobalODUniqueId());
        initialValues.put("GIFTCARD_NO", data.getGiftCardNo());
        initialValues.put("OD_SPLIT_COUNT", data.getOdSplitCount());
        initialValues.put("TO_GO_ORDER_FLAG", data.getToGoOrderFlag());
        initialValues.put("BARCODE", data.getBarcode());
        initialValues.put("DISCOUNT_VALUE", data.getDiscountValue());
        initialValues.put("DISCOUNT_TYPE", data.getDiscountType());
        initialValues.put("ITEM_NAME", data.getItemName());
        initialValues.put("CATEGORY_NAME", data.getCategoryName());
        initialValues.put("MENU_USAGE_TYPE", data.getMenuUsageType());
        initialValues.put("ACTUAL_VALUE", data.getActualValue());
        initialValues.put("STATION_IDS", data.getStationID());
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", data.getSyncFlagOrderDetailStatus());
        initialValues.put("IS_RECALLED_ORDER", data.getIsRecalledOrder());
        initialValues.put("TAXABLE_CUSTOM_MENU", data.getTaxableCustomMenu());

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");

        int count = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(data.getOrdDetailUID()));
        return count;
    }

    /**
     * Deletes the order's rows except those whose status is exactly 'NP'; a row with NULL status
     * fails the != comparison in SQL and is kept too.
     */
    public void deleteOrderDetails4Order(String ordUID) {
        String where = "ORD_UID = ? AND ORDER_DETAIL_STATUS != 'NP'";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, bindArgs(ordUID));
    }

    /**
     * Removes every row of the order regardless of status, unlike deleteOrderDetails4Order.
     */
    public void deleteAllOrderDetails4Order(String ordUID) {
        String where = "ORD_UID = ?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, bindArgs(ordUID));
    }

    /**
     * Passing null for both where and arguments makes SQLiteDatabase.delete clear the whole table.
     */
    public void deleteAllOrderDetails() {
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Same filters as the five-argument form with excludeNP false, so detailStatus is applied when
     * it is not blank.
     */
    public ArrayList<OrderDetailData> getOrderDetailList(String ordUID, int menuId, String priceLabel, String detailStatus) {
        return getOrderDetailList(ordUID, menuId, priceLabel, detailStatus, false);
    }

    /**
     * Builds one SELECT from optional filters and returns the matching rows, or null rather than
     * an empty list when nothing matches. Values that come from text are bound through args, and
     * each args.add must follow the order in which its "?" appears in the query. Example: ordUID
     * "X", menuId 5, priceLabel blank, status "OP", excludeNP false gives "... WHERE 1=1 AND
     * ORD_UID=? AND MENU_ID=5 AND ORDER_DETAIL_STATUS=? AND ORDER_DETAIL_STATUS!='OC'" with args
     * [X, OP].
     */
    public ArrayList<OrderDetailData> getOrderDetailList(String ordUID, int menuId, String priceLabel, String detailStatus, boolean excludeNP) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailDataList = null;
        try {
            ArrayList<String> args = new ArrayList<String>();
            // "WHERE 1=1" lets every later filter be appended as " AND ..." whether or not an
            // earlier filter was added; the ORD_UID branch replaces the whole string, so it must
            // stay before the others.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
            if (!AppUtil.isBlankCheckNullStr(ordUID)) {
                query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
                args.add(ordUID);
            }
            if (menuId > 0) {
                // menuId is an int, so it is concatenated into the SQL directly; zero or a
                // negative id adds no menu filter.
                query = query + " AND MENU_ID=" + menuId;
            }
            if (!AppUtil.isBlank(priceLabel)) {
                query = query +" AND PRICE_LABEL=?";
                args.add(priceLabel);
            }

            // excludeNP takes precedence: when it is true, detailStatus is ignored and only rows
            // not equal to 'NP' are kept.
            if (excludeNP) {
                query = query + " AND ORDER_DETAIL_STATUS!='NP'";
            } else if (!AppUtil.isBlank(detailStatus)) {
                query = query +" AND ORDER_DETAIL_STATUS=?";
                args.add(detailStatus);
            }
            // Rows with status 'OC' are left out for every combination of arguments.
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                orderDetailDataList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailDataList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailDataList;
    }

    // Index 0 is orderAmount, index 1 is amt without GC
    public float[] getOrderDetailTotal(String ordUID) {
        // Returns a two-element array: element 0 sums PRICE times MENU_QUANTITY over the order's
        // rows that are not 'OC', and element 1 is the same sum leaving out rows whose
        // MENU_USAGE_TYPE is 'GC' in any case. Example: rows (qty 2, price 3.5, usage MENU) and
        // (qty 1, price 10, usage GC) give {17.0, 7.0}; an order with no rows gives {0, 0}.
        Cursor cursor = null;
        float orderTotal = 0.0f;
        float orderTotalWithoutGC = 0.0f;
        try {
            String query = "SELECT MENU_QUANTITY, PRICE,MENU_USAGE_TYPE, ITEM_NAME FROM "+TABLE_NAME+" WHERE ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                do {
                    float price = cursor.getFloat(cursor.getColumnIndex("PRICE"));
                    float qty = cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY"));
                    // The usage check is done in Java, so a row with NULL MENU_USAGE_TYPE counts
                    // toward the total without GC.
                    if (!"GC".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("MENU_USAGE_TYPE")))){
                        orderTotalWithoutGC += price * qty;
                    }
                    orderTotal += price * qty;
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return new float[] {orderTotal, orderTotalWithoutGC};
    }

    /**
     * This method will return all order items even category is inactive or menu item is deleted.
     */
    public ArrayList<OrderDetailData> getOrderDetailList(String ordUID) {
        // Applies no status or type filter, so 'OC' rows and 'SPECIAL' rows are included; it
        // returns null, not an empty list, when the order has no rows.
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailDataList = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                orderDetailDataList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailDataList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailDataList;
    }

    /**
     * Walks rows sorted by ORDER_PART then _id ascending and keeps overwriting the result, so it
     * returns the row with the highest order part and, within that part, the highest _id; 'OC'
     * rows are skipped and null is returned when none remain.
     */
    public OrderDetailData getLastOrderItem(String ordUID) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " ORDER BY ORDER_PART ASC, _id ASC";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                orderDetailData = new OrderDetailData();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailData;
    }

    /**
     * Returns rows of the order whose SERVER_SYNC_STATUS is 'Y', leaving out 'SPECIAL' rows; the
     * list is empty, never null, when none match.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4SyncProcess(String ordUID) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailDataList = new ArrayList<OrderDetailData>();
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            // Under SQL comparison rules a NULL ORDER_DETAIL_TYPE makes "!= 'SPECIAL'" unknown, so
            // rows with no type are left out as well; the same holds for the other != filters in
            // this file.
            query = query + " AND ORDER_DETAIL_TYPE != 'SPECIAL'";
            query = query + " AND SERVER_SYNC_STATUS='Y'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                orderDetailDataList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailDataList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailDataList;
    }

    /**
     * Collects the order's non-special, non-'OC' rows that carry a gift card number; returns an
     * empty list when there are none.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4GiftCard(String ordUID) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailsList = new ArrayList<OrderDetailData>();
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID= ?";
            query = query + " AND ORDER_DETAIL_TYPE != 'SPECIAL'";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            // Both NULL and empty-string numbers are rejected, so only rows with a non-empty value
            // remain.
            query = query + " AND (GIFTCARD_NO IS NOT NULL AND GIFTCARD_NO != '')";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                orderDetailsList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailsList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailsList;
    }

    /**
     * Returns the first matching row for this order and gift card number, or null; if several rows
     * share the number, which one comes first is left to SQLite because no ORDER BY is given.
     */
    public OrderDetailData getOrderDetailData4GiftCard(String ordUID, String giftCardNo) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_TYPE != 'SPECIAL'";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND GIFTCARD_NO=?";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID, giftCardNo));
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailData;
    }

    /**
     * Searches every order, not just one, joining ORDER_MASTER so that rows whose order has status
     * 'OCL' or 'CDS' are dropped; detail rows with no matching order row are also dropped by the
     * inner join.
     */
    public ArrayList<OrderDetailData> getAllOrderDetailList4GiftCard(String giftCardNo) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailsList = new ArrayList<OrderDetailData>();
        try {
            String query = "SELECT OD.*  FROM ORDER_DETAIL_MASTER OD "
                    +" INNER JOIN ORDER_MASTER OM ON OD.ORD_UID= OM.ORD_UID where 1=1";
            query = query + " AND OM.ORDER_STATUS != 'OCL'" ;
            query = query + " AND OM.ORDER_STATUS != 'CDS'" ;
            query = query + " AND OD.GIFTCARD_NO=?";
            query = query + " AND OD.ORDER_DETAIL_TYPE != 'SPECIAL'";
            query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(giftCardNo));
            if (cursor.moveToFirst()) {
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailsList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailsList;
    }

    /**
     * Returns the non-'OC' rows of one order part, optionally only those with the given
     * KITCHEN_PRINT_STATUS, or null when none match.
     */
    public ArrayList<OrderDetailData> getOrderDetailListForPrintStatus(String ordUID, int orderPart, String printStatus) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailsList = null;
        try {
            // The inner join with MENUITEM_MASTER drops order items whose MENU_ID has no menu row,
            // so custom items without a menu entry do not appear here.
            String query  = "SELECT M.SHORT_DESC, OD.*, M.RECEIPT_TEXT FROM MENUITEM_MASTER M INNER JOIN ORDER_DETAIL_MASTER OD ON M.MENU_ID=OD.MENU_ID WHERE 1=1";
            ArrayList<String> args = new ArrayList<String>();
            // orderPart is concatenated as a number, so 0 selects part 0; unlike
            // getOrderDetailListMap there is no "-1 means part 0" rule.
            query = query + " AND OD.ORDER_PART="+orderPart;
            query = query + " AND ORD_UID=?";
            args.add(ordUID);
            if (!AppUtil.isBlank(printStatus)) {
                query = query + " AND OD.KITCHEN_PRINT_STATUS=?";
                args.add(printStatus);
            }
            query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                orderDetailsList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    // The menu's SHORT_DESC always replaces the stored ITEM_NAME here, even when
                    // the row has its own name.
                    orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderDetailsList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailsList;
    }

    /**
     * Returns the order's rows joined with menu data, newest first, as a list that is empty rather
     * than null when nothing matches. The left joins keep items with no menu row; their menu
     * columns come back as NULL. Any exception is printed and the rows read so far are returned.
     */
    public ArrayList<OrderDetailData> getOrderDetailListMap(String ordUid, int orderDetailId, boolean excludeCancelOrder, int orderPart, boolean includeCategory, String oddUID, String toGoFlag) {
        ArrayList<OrderDetailData> orderDetailList= new ArrayList<OrderDetailData>();
        Cursor cursor = null;
        try {
            String query = null;
            // The category join adds the CAT_SHORT_DESC alias; it is read back only when
            // includeCategory is true, because in the other query that column does not exist.
            if (includeCategory) {
                query = "SELECT M.SHORT_DESC, MC.SHORT_DESC AS CAT_SHORT_DESC, OD.*, M.RECEIPT_TEXT, M.TAXABLE, M.MENU_TAX FROM ORDER_DETAIL_MASTER OD "
                        + " LEFT JOIN MENUITEM_MASTER M ON OD.MENU_ID=M.MENU_ID"
                        + " LEFT JOIN MENUCATEGORY_MASTER MC ON M.CATEGORY_ID=MC.CATEGORY_ID WHERE 1=1";
            }else {
                query = "SELECT M.SHORT_DESC, OD.*, M.RECEIPT_TEXT, M.TAXABLE, M.MENU_TAX FROM ORDER_DETAIL_MASTER OD LEFT JOIN MENUITEM_MASTER M "
                        + " ON OD.MENU_ID=M.MENU_ID WHERE 1=1";
            }
            if (orderDetailId > 0) {
                // orderDetailId is an int, concatenated directly; zero or less adds no id filter.
                query = query + " AND OD.ORDER_DETAIL_ID="+orderDetailId;
            }
            ArrayList<String> args = new ArrayList<String>();
            query = query + " AND ORD_UID=?";
            args.add(ordUid);
            if (excludeCancelOrder) {
                query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";
            }
            // orderPart above 0 selects that part, -1 selects part 0, and 0 or any other negative
            // value applies no part filter.
            if (orderPart > 0) {
                query = query + " AND OD.ORDER_PART = "+orderPart;
            } else  if(orderPart == -1) {
                query = query + " AND OD.ORDER_PART = 0";
            }
            if(AppUtil.isNotBlank(oddUID)){
                query = query + " AND OD.ODD_UID = ?";
                args.add(oddUID);
            }
            if(AppUtil.isNotBlank(toGoFlag)){
                query = query + " AND OD.TO_GO_ORDER_FLAG=?";
                args.add(toGoFlag);
            }
            query = query + " AND ORDER_DETAIL_TYPE !='SPECIAL'";
            query = query + " ORDER BY OD._id DESC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    // The stored ITEM_NAME wins; the menu's SHORT_DESC fills in only when the
                    // stored name is blank as judged by AppUtil.isBlankCheckNullStr.
                    if(AppUtil.isBlankCheckNullStr(orderDetailData.getItemName())) {
                        orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    }
                    orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderDetailData.setTaxable(cursor.getString(cursor.getColumnIndex("TAXABLE")));
                    orderDetailData.setMenuTax(cursor.getFloat(cursor.getColumnIndex("MENU_TAX")));

                    // A non-blank category description from the join replaces the stored
                    // CATEGORY_NAME; a blank one leaves the stored value.
                    if (includeCategory) {
                        String catShortDesc = cursor.getString(cursor.getColumnIndex("CAT_SHORT_DESC"));
                        if(AppUtil.isNotBlank(catShortDesc)) {
                            orderDetailData.setCategoryName(catShortDesc);
                        }
                    }
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailList;
    }

    /**
     * Groups the order's non-'OC' rows by the category group of their menu item into a SparseArray
     * keyed by CATEGORY_GROUP_ID. Because rows arrive sorted by menu SEQUENCE, each group's list
     * follows that sequence. Both joins are inner, so items lacking a menu or category row are
     * left out; on an exception the groups built so far are returned.
     */
    public SparseArray<ArrayList<OrderDetailData>> getOrderDetailListByCatGroups(String ordUid) {
        SparseArray<ArrayList<OrderDetailData>> orderDetailMap= new SparseArray<ArrayList<OrderDetailData>>();
        Cursor cursor = null;
        try {
            String query = "SELECT M.SHORT_DESC, OD.*, M.RECEIPT_TEXT, MC.CATEGORY_GROUP_ID FROM MENUITEM_MASTER M INNER JOIN ORDER_DETAIL_MASTER OD ON M.MENU_ID=OD.MENU_ID "
                    + "INNER JOIN MENUCATEGORY_MASTER MC ON M.CATEGORY_ID=MC.CATEGORY_ID WHERE 1=1";
            query = query + " AND ORD_UID=?";
            query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";
            query = query + " ORDER BY M.SEQUENCE ASC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUid));
            if (cursor.moveToFirst()) {
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderDetailData.setCategoryGroupId(cursor.getInt(cursor.getColumnIndex("CATEGORY_GROUP_ID")));

                    // get with a default returns a fresh list for a new group and the existing one
                    // otherwise, and put stores it back. Example: rows in groups 2, 5, 2 give {2:
                    // [first, third], 5: [second]}.
                    ArrayList<OrderDetailData> orderDetailList = orderDetailMap.get(orderDetailData.getCategoryGroupId(), new ArrayList<OrderDetailData>());
                    orderDetailList.add(orderDetailData);
                    orderDetailMap.put(orderDetailData.getCategoryGroupId(), orderDetailList);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailMap;
    }

    /**
     * Returns only the order's 'OC' rows that have a menu row, named from the menu SHORT_DESC and
     * sorted by menu SEQUENCE; null when there are none.
     */
    public ArrayList<OrderDetailData> getCancelledOrderItems(String ordUid) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailsList = null;
        try {
            String query  = "SELECT M.SHORT_DESC, OD.*, M.RECEIPT_TEXT FROM MENUITEM_MASTER M INNER JOIN ORDER_DETAIL_MASTER OD ON M.MENU_ID=OD.MENU_ID WHERE 1=1";
            query = query + " AND ORD_UID=?";
            query = query + " AND OD.ORDER_DETAIL_STATUS ='OC'";
            query = query + " ORDER BY M.SEQUENCE ASC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUid));
            if (cursor.moveToFirst()) {
                orderDetailsList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderDetailsList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailsList;
    }

    /**
     * Same 'OC' rows as getCancelledOrderItems but without the menu join, so items lacking a menu
     * row are included and names stay as stored; null when there are none.
     */
    public ArrayList<OrderDetailData> getCancelledOrderDetails(String ordUid) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailsList = null;
        try {
            String query  = "SELECT * " + " FROM ORDER_DETAIL_MASTER WHERE 1=1 ";
            query = query + " AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS ='OC'";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUid));
            if (cursor.moveToFirst()) {
                orderDetailsList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailsList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailsList;
    }

    /**
     * Builds the item list for a kitchen ticket, sorted by the category PRINT_SEQUENCE_ID, with
     * menu name, category id, category SHORT_CODE and receipt text filled from the left joins. It
     * returns null when no row matches, so callers must check before iterating.
     */
    public ArrayList<OrderDetailData> getOrderDetailMap4Printer(String ordUid, boolean excludeCancelledItems, int orderPart, boolean lastPart, String oddUID, String toGoFlag) {
        ArrayList<OrderDetailData> orderDetailList= null;
        Cursor cursor = null;
        try {
            String query = "SELECT M.SHORT_DESC, M.CATEGORY_ID, OD.* , MC.SHORT_CODE, M.RECEIPT_TEXT FROM ORDER_DETAIL_MASTER OD "
                    + " LEFT JOIN MENUITEM_MASTER M ON OD.MENU_ID=M.MENU_ID "
                    + " LEFT JOIN MENUCATEGORY_MASTER MC ON MC.CATEGORY_ID=M.CATEGORY_ID WHERE 1=1";
            ArrayList<String> args = new ArrayList<String>();
            query = query + " AND ORD_UID=?";
            args.add(ordUid);
            if (excludeCancelledItems) {
                query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";
            }
            // lastPart overrides orderPart: it keeps only rows not yet printed ('Y') in the
            // highest ORDER_PART the order has. The subquery looks at all of the order's rows,
            // including 'OC' ones, so the highest part may be one whose items are all excluded
            // above, giving null.
            if (lastPart) {
                query = query + " AND OD.KITCHEN_PRINT_STATUS != 'Y'";
                query = query + " AND OD.ORDER_PART = (SELECT MAX (ORDER_PART) FROM ORDER_DETAIL_MASTER WHERE ORD_UID=?)";
                // ordUid is added a second time because the subquery has its own placeholder,
                // bound after the outer ORD_UID one.
                args.add(ordUid);
            } else if (orderPart > 0) {
                // Same part rule as getOrderDetailListMap: above 0 selects that part, -1 selects
                // part 0, anything else adds no filter.
                query = query + " AND OD.ORDER_PART = "+orderPart;
            } else  if(orderPart == -1) {
                query = query + " AND OD.ORDER_PART = 0";
            }
            if(AppUtil.isNotBlank(oddUID)){
                query = query + " AND OD.ODD_UID = ?";
                args.add(oddUID);
            }
            if(AppUtil.isNotBlank(toGoFlag)){
                query = query + " AND OD.TO_GO_ORDER_FLAG=?";
                args.add(toGoFlag);
            }
            query = query + " AND ORDER_DETAIL_TYPE !='SPECIAL'";
            query = query + " ORDER BY MC.PRINT_SEQUENCE_ID ASC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailData.setMenuCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
                    if(AppUtil.isBlankCheckNullStr(orderDetailData.getItemName())) {
                        orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    }
                    orderDetailData.setCatagoryShortCode(cursor.getString(cursor.getColumnIndex("SHORT_CODE")));
                    orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailList;
    }

    /**
     * True when the order has at least one row that is not 'OC', whose print status is 'N' or 'F',
     * and whose MENU_USAGE_TYPE is set and not 'GC'.
     */
    public boolean isNotPrintedItemsExists(String ordUID) {
        Cursor cursor = null;
        boolean notPrintedItemsExists = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND KITCHEN_PRINT_STATUS IN ('N', 'F')";
            query = query + " AND MENU_USAGE_TYPE != 'GC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                notPrintedItemsExists = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return notPrintedItemsExists;
    }

    /**
     * True when any row of the order has print status 'Y' or 'F'; 'OC' rows count here, unlike the
     * not-printed checks.
     */
    public boolean isPrintedItemsExists(String ordUID) {
        Cursor cursor = null;
        boolean printedItemsExist = false;
        try {
            String query = "SELECT _id FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND KITCHEN_PRINT_STATUS IN ('Y', 'F')";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                printedItemsExist = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return printedItemsExist;
    }

    /**
     * Some items not yet sent to kitchen
     */
    public boolean isNotPrintedItemsExists_ExceptPrintFailed(String ordUID) {
        // True when a non-'OC' row has a print status other than 'Y' and 'F'; rows with NULL print
        // status do not satisfy NOT IN and are not counted, and 'GC' items are not excluded here.
        Cursor cursor = null;
        boolean notPrintedItemsExists = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND KITCHEN_PRINT_STATUS NOT IN ('Y', 'F')";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                notPrintedItemsExists = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return notPrintedItemsExists;
    }


    /**
     * Returns 'SPECIAL' rows ordered by _id, each with its item name set from its price label; the
     * list is empty, never null, when none match.
     */
    public ArrayList<OrderDetailData> getOrderDetailSpecialMenuList(String ordUID, int orderDetailId, boolean excludeCancelledItems, boolean includeSyncedOnly, int orderPart, String oddUID) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailDataList = new ArrayList<OrderDetailData>();
        try {
            ArrayList<String> args = new ArrayList<String>();
            // A positive orderDetailId selects by that id alone and ordUID is ignored; otherwise
            // the branch below rebuilds the query to select by ORD_UID.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_DETAIL_ID="+orderDetailId;
            if (orderDetailId <=0) {
                query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
                args.add(ordUID);
            }
            query = query + " AND ORDER_DETAIL_TYPE='SPECIAL'";
            if (excludeCancelledItems) {
                query = query + " AND ORDER_DETAIL_STATUS != 'OC'";
            }
            if (includeSyncedOnly) {
                query = query + " AND SERVER_SYNC_STATUS ='Y'";
            }
            // Same part rule as the other lists: above 0 is that part, -1 is part 0, anything else
            // adds no filter.
            if (orderPart > 0) {
                query = query + " AND ORDER_PART = "+orderPart;
            } else  if(orderPart == -1) {
                query = query + " AND ORDER_PART = 0";
            }
            if(AppUtil.isNotBlank(oddUID)){
                query = query + " AND ODD_UID=?";
                args.add(oddUID);
            }
            query = query + " ORDER BY _id ASC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailData.setItemName(orderDetailData.getPriceLabel());
                    orderDetailDataList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailDataList;
    }

    /**
     * Returns a comma-joined list of ORDER_LINE_ITME_ID values for special rows that are printed
     * and still flagged for print sync, for example "12,15", or "" when none; the string fits the
     * orderLineItemIds argument of updatePrintSyncStatusAsDone.
     */
    public String getKitchenPrintedAndNotSyncedOrderLineItemIds(String excludeSyncedOrdUIDs) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_DETAIL_TYPE='SPECIAL'";
            query = query + " AND ORDER_LINE_ITME_ID > 0";
            query = query + " AND SYNC_FLAG_KITCHEN_PRINT_STATUS='Y'";
            query = query + " AND KITCHEN_PRINT_STATUS='Y'";
            query = query + " AND ORDER_DETAIL_STATUS != 'OC'";
            if(AppUtil.isNotBlank(excludeSyncedOrdUIDs)){
                // excludeSyncedOrdUIDs is pasted into the SQL as is, so it must already be a SQL
                // list of quoted values such as 'u1','u2'; an unquoted text value would not match.
                query = query + " AND ORD_UID NOT IN ("+excludeSyncedOrdUIDs+")";
            }

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            String orderLineItemIds = "";
            if (cursor.moveToFirst()) {
                do {
                    // The first id starts the string and later ones are appended after a comma, so
                    // the result never begins with a separator.
                    if (AndroidAppUtil.isBlank(orderLineItemIds)) {
                        orderLineItemIds = ""+cursor.getInt(cursor.getColumnIndex("ORDER_LINE_ITME_ID"));
                    } else {
                        orderLineItemIds = orderLineItemIds +"," +cursor.getInt(cursor.getColumnIndex("ORDER_LINE_ITME_ID"));
                    }
                } while (cursor.moveToNext());
            }
            return orderLineItemIds;
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    /**
     * Returns a comma-joined list of ORDER_DETAIL_ID values for non-special rows that have a
     * server id, are printed, and are still flagged for print sync, limited to external or to
     * non-external orders, or "" when none.
     */
    public String getKitchenPrintedAndNotSyncedOrderDetailIds(boolean isExternalOrder, String excludeSyncedOrdUIDs) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_DETAIL_TYPE!='SPECIAL'";
            query = query + " AND ORDER_DETAIL_ID > 0";
            query = query + " AND SYNC_FLAG_KITCHEN_PRINT_STATUS='Y'";
            query = query + " AND KITCHEN_PRINT_STATUS='Y'";
            // The external split means a caller handling both kinds calls this twice and gets
            // disjoint lists; a NULL IS_EXTERNAL_ORDER fails both comparisons and appears in
            // neither.
            if (isExternalOrder) {
                query = query + " AND IS_EXTERNAL_ORDER='Y'";
            } else {
                query = query + " AND IS_EXTERNAL_ORDER !='Y'";
            }
            if(AppUtil.isNotBlank(excludeSyncedOrdUIDs)){
                query = query + " AND ORD_UID NOT IN ("+excludeSyncedOrdUIDs+")";
            }

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            String orderDetailIds = "";
            if (cursor.moveToFirst()) {
                do {
                    if (AndroidAppUtil.isBlank(orderDetailIds)) {
                        orderDetailIds = ""+cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID"));
                    } else {
                        orderDetailIds = orderDetailIds +"," +cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID"));
                    }
                } while (cursor.moveToNext());
            }
            return orderDetailIds;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Highest ORDER_PART among rows of the order whose print status is 'Y'.
     */
    public int getMaxPrintedOrderPart(String ordUID) {
        Cursor cursor = null;
        try {
            String query = "SELECT MAX(ORDER_PART) as ID FROM " + TABLE_NAME + " WHERE 1=1 AND KITCHEN_PRINT_STATUS='Y' AND ORD_UID=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("ID"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * Marks print sync as done by setting SYNC_FLAG_KITCHEN_PRINT_STATUS to 'N' for the listed
     * ids. Both lists are comma-separated numbers pasted into the SQL, such as the strings from
     * the two getKitchenPrintedAndNotSynced... getters.
     */
    public void updatePrintSyncStatusAsDone(String orderDetailIds, String orderLineItemIds) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYNC_FLAG_KITCHEN_PRINT_STATUS", "N");
        String where = "";
        if (!AndroidAppUtil.isBlank(orderDetailIds)) {
            where = "ORDER_DETAIL_ID IN ("+orderDetailIds+")";
        }
        // Line item ids take precedence over order detail ids
        if (!AndroidAppUtil.isBlank(orderLineItemIds)) {
            where = "ORDER_LINE_ITME_ID IN ("+orderLineItemIds+")";
        }
        // No bind arguments are passed because the id lists are already part of the where text.
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, where, null);
    }

    /**
     * Looks up a single row by its ODD_UID; null when absent.
     */
    public OrderDetailData getOrderDetailData(String appOrderDetailId) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ODD_UID=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(appOrderDetailId));
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailData;
    }

    /**
     * Looks up by ORDER_DETAIL_ID; the int is concatenated into the SQL, and when several rows
     * share the id the first one SQLite returns is used.
     */
    public OrderDetailData getOrderDetailDataByServerOdId(int serverOdId) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_DETAIL_ID="+serverOdId;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailData;
    }

    /**
     * Looks up by ORDER_LINE_ITME_ID; several rows can share 0 after
     * updateSpecialMenuAfterCancellation, in which case the first one SQLite returns is used.
     */
    public OrderDetailData getOrderDetailDataByOrderLineItemId(int orderLineItemId) {
        OrderDetailData orderDetailData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_LINE_ITME_ID="+orderLineItemId;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailData;
    }

    /**
     * Builds a short label from the most recently inserted non-'OC', non-special row of the order
     * (highest _id, despite the name), for example "Burger (Extra cheese)..." when an option is
     * chosen or "Burger..." when not; returns "" when the order has no such row, and on an
     * exception returns whatever label was built so far.
     */
    public String getFirstOrderItemDesc(String ordUID) {
        Cursor cursor = null;
        String orderItemName = "";
        try {
            String query  = "SELECT OD.ODD_UID, M.SHORT_DESC, OD.ITEM_NAME FROM ORDER_DETAIL_MASTER OD "
                    +" LEFT JOIN MENUITEM_MASTER M "
                    +" ON OD.MENU_ID=M.MENU_ID WHERE 1=1 ";
            query = query + " AND OD.ORD_UID=?";
            query = query + " AND OD.ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND OD.ORDER_DETAIL_TYPE !='SPECIAL'";
            query = query + " ORDER BY OD._id DESC LIMIT 1";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                // Columns are read by position in the SELECT list: 0 is ODD_UID, 1 is the menu
                // SHORT_DESC, 2 is the stored ITEM_NAME, so reordering the SELECT changes these
                // values.
                String oddUID = cursor.getString(0);
                orderItemName = cursor.getString(2);
                if(AppUtil.isBlankCheckNullStr(orderItemName)) {
                    orderItemName = cursor.getString(1);
                }
                // The option text comes from the order detail option handler for this ODD_UID and
                // is added in parentheses only when it is not blank.
                String selectedOption = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getFirstSelectedOption4OrderDetail(oddUID);
                if(!AppUtil.isBlankCheckNullStr(selectedOption)) {
                    orderItemName = orderItemName + " ("+selectedOption+")...";
                }else {
                    orderItemName = orderItemName + "...";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderItemName;
    }

    /**
     * Rewrites a special row by ODD_UID, clearing ORDER_TAGS and CANCEL_NOTE to "" and forcing
     * SERVER_SYNC_STATUS to 'Y', which makes the row eligible for
     * getOrderDetailList4SyncProcess-style selections; UPDATED_TIME is set to the current time.
     */
    public int updateOrderDetailForSpecialMenu(OrderDetailData orderDetailData) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_ID", orderDetailData.getOrderDetailId());
        initialValues.put("MENU_ID", orderDetailData.getMenuId());
        initialValues.put("MENU_QUANTITY", orderDetailData.getMenuQuantity());
        initialValues.put("PRICE", orderDetailData.getPrice());
        initialValues.put("ITEM_NAME", orderDetailData.getItemName());
        initialValues.put("PRICE_LABEL", orderDetailData.getPriceLabel());
        initialValues.put("ORDER_NOTES", orderDetailData.getOrderNotes());
        initialValues.put("ORDER_DETAIL_STATUS", orderDetailData.getOrderDetailStatus());
        initialValues.put("CREATED_TIME", orderDetailData.getCreatedTime());
        initialValues.put("ORDER_TAGS", "");
        initialValues.put("ORDER_PART", orderDetailData.getOrderPart());
        initialValues.put("CANCEL_NOTE", "");
        initialValues.put("ORDER_DETAIL_TYPE", orderDetailData.getOrderDetailType());
        initialValues.put("KITCHEN_PRINT_STATUS", orderDetailData.getKitchenPrintStatus());
        initialValues.put("SYNC_FLAG_KITCHEN_PRINT_STATUS", orderDetailData.getSyncFlagKitchenReceiptPrintStatus());
        initialValues.put("SERVER_SYNC_STATUS", "Y");
        initialValues.put("TO_GO_ORDER_FLAG", orderDetailData.getToGoOrderFlag());
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("UPDATED_BY", orderDetailData.getUpdatedBy());
        initialValues.put("TAXABLE_CUSTOM_MENU", orderDetailData.getTaxableCustomMenu());

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");

        AppLoggingUtility.logDebug(context,"updateOrderDetailForSpecialMenu: ordUID: "+orderDetailData.getOrdUID()+", OddUID: "+orderDetailData.getOrdDetailUID());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(orderDetailData.getOrdDetailUID()));
    }

    /**
     * After a special row is sent, stores the returned status, line item id and sync status; a
     * positive ORDER_LINE_ITME_ID is what the special-menu sync getters require before they pick
     * the row up.
     */
    public int updateSpecialMenuAfterSync(OrderDetailData orderDetailData) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_STATUS", orderDetailData.getOrderDetailStatus());
        initialValues.put("ORDER_LINE_ITME_ID", orderDetailData.getOrderLineItemId());
        initialValues.put("SERVER_SYNC_STATUS", orderDetailData.getServerSyncStatus());

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");
        AppLoggingUtility.logDebug(context,"updateOrderDetailForSpecialMenu: ordUID: "+orderDetailData.getOrdUID()+", OddUID: "+orderDetailData.getOrdDetailUID());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(orderDetailData.getOrdDetailUID()));
    }

    /**
     * Updates an edited item by ODD_UID with PRICE taken from newPrice rather than from the
     * object, and stamps UPDATED_TIME with the current time. Creation data, ORDER_PART,
     * ORDER_DETAIL_ID and the sync flags are not in the values, so they are kept.
     */
    public int updateOrderDetail(OrderDetailData orderDetailData, float newPrice) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("MENU_QUANTITY", orderDetailData.getMenuQuantity());
        initialValues.put("ORDER_NOTES", orderDetailData.getOrderNotes());
        initialValues.put("ORDER_DETAIL_STATUS", orderDetailData.getOrderDetailStatus());
        initialValues.put("ORDER_TAGS", orderDetailData.getOrderTags());
        initialValues.put("KITCHEN_PRINT_STATUS", orderDetailData.getKitchenPrintStatus());
        initialValues.put("SERVER_SYNC_STATUS", orderDetailData.getServerSyncStatus());
        initialValues.put("ORDER_DETAIL_OBJECT_ID", orderDetailData.getOrdDetailObjectId());
        initialValues.put("ORDER_DETAIL_OBJECT_TYPE", orderDetailData.getOrdDetailObjectType());
        initialValues.put("GIFTCARD_NO", orderDetailData.getGiftCardNo());
        initialValues.put("TO_GO_ORDER_FLAG", orderDetailData.getToGoOrderFlag());
        // MENU_ID is replaced only for rows carrying a gift card number; for other rows the stored
        // menu id is left as it was.
        if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
            initialValues.put("MENU_ID", orderDetailData.getMenuId());
        }
        initialValues.put("PRICE", newPrice);
        initialValues.put("BARCODE", orderDetailData.getBarcode());
        initialValues.put("DISCOUNT_VALUE", orderDetailData.getDiscountValue());
        initialValues.put("DISCOUNT_TYPE", orderDetailData.getDiscountType());
        initialValues.put("ITEM_NAME", orderDetailData.getItemName());
        initialValues.put("CATEGORY_NAME", orderDetailData.getCategoryName());
        initialValues.put("MENU_USAGE_TYPE", orderDetailData.getMenuUsageType());
        initialValues.put("ACTUAL_VALUE", orderDetailData.getActualValue());
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("UPDATED_BY", orderDetailData.getUpdatedBy());

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");

        AppLoggingUtility.logDebug(context,"updateOrderDetail: ordUID: "+orderDetailData.getOrdUID()+", OddUID: "+orderDetailData.getOrdDetailUID());

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(orderDetailData.getOrdDetailUID()));
    }

    /**
     * Always writes the sync status, but replaces ORDER_DETAIL_ID only when serverId is positive,
     * so 0 keeps any id the row already has.
     */
    public void updateOrderDetailServerIdAndStatus(String oddUID, int serverId, String syncStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SERVER_SYNC_STATUS", syncStatus);
        if (serverId > 0) {
            initialValues.put("ORDER_DETAIL_ID", serverId);
        }
        int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID=?", bindArgs(oddUID));
        AppLoggingUtility.logDebug(context,"updateOrderDetailServerIdAndStatus: RowsUpdated="+rowsUpdated+", oddUID:= "+oddUID);
    }

    /**
     * Sets the print status for each ODD_UID in the comma list and raises
     * SYNC_FLAG_KITCHEN_PRINT_STATUS to 'Y', so the print-sync getters report these rows later;
     * returns the total number of rows changed across all keys.
     */
    public int updateKitchenPrintStatus(String oddUIDs, String printStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("KITCHEN_PRINT_STATUS", printStatus);
        initialValues.put("SYNC_FLAG_KITCHEN_PRINT_STATUS", "Y");
        AppLoggingUtility.logDebug(context,"updateKitchenPrintStatus: oddUIDs: "+oddUIDs);

        // String.split drops trailing empty parts but keeps spaces, so "a,b," becomes two keys
        // while "a, b" looks for the key " b" and updates nothing for it.
        String[] oddUIDsArray = oddUIDs.split(",");

        int totalUpdate = 0;
        for(String oddUid: oddUIDsArray) {
            totalUpdate += RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID = ?", bindArgs(oddUid));
        }

        return totalUpdate;
    }

    /**
     * Single-row form of updateKitchenPrintStatus with status 'Y', also flagging the row for print
     * sync.
     */
    public int markOrderDetailAsPrinted(String oddUID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("KITCHEN_PRINT_STATUS", "Y");
        initialValues.put("SYNC_FLAG_KITCHEN_PRINT_STATUS", "Y");
        int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID=?", bindArgs(oddUID));
        return rowsUpdated;
    }

    /**
     * The whole argument is bound as one value, so it updates the single row whose ODD_UID equals
     * it; a comma list is not split here.
     */
    public void updateServerSyncStatus(String oddUIds, String syncStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SERVER_SYNC_STATUS", syncStatus);
        int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID =?", bindArgs(oddUIds));
        String strMsg = "updateServerSyncStatus: RowsUpdated="+rowsUpdated+", appODIds:= "+oddUIds+", status="+syncStatus;
        AppLoggingUtility.logDebug(context,strMsg);
    }

    /**
     * Sets status and cancel note for one ODD_UID, binding the argument as a single value;
     * UPDATED_TIME changes only when cancelledTime is not null.
     */
    public void changeOrderDetailStatus(String oddUIds, String status, String cancelNotes, Date cancelledTime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_STATUS", status);
        initialValues.put("CANCEL_NOTE", cancelNotes);
        if (cancelledTime != null) {
            initialValues.put("UPDATED_TIME", cancelledTime.getTime());
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(oddUIds));
    }

    /**
     * Sets ORDER_LINE_ITME_ID back to 0 and SERVER_SYNC_STATUS to 'N', so the special-menu sync
     * getters, which need a positive line item id, stop selecting this row.
     */
    public void updateSpecialMenuAfterCancellation(String appODId, String status, String cancelNote) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_STATUS", status);
        initialValues.put("CANCEL_NOTE", cancelNote);
        initialValues.put("ORDER_LINE_ITME_ID", 0);
        initialValues.put("SERVER_SYNC_STATUS", "N");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append("=?");
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(appODId));
    }

    /**
     * True when the order has any row that is not 'OC'. A positive serverOrderId is matched
     * against SERVER_ORDER_ID and ordUID is ignored; otherwise ORD_UID is used.
     */
    public boolean isOrderDetailAvailable(String ordUID, int serverOrderId) {
        Cursor cursor = null;
        boolean active = false;
        try {
            // args stays null for the server-id query because that query has no placeholder; only
            // the ORD_UID branch binds a value.
            String[] args = null;
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE SERVER_ORDER_ID="+serverOrderId;
            if (serverOrderId <=0) {
                query = "SELECT * FROM " + TABLE_NAME + " WHERE ORD_UID=?";
                args = bindArgs(ordUID);
            }
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
            if (cursor.moveToFirst()) {
                active = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return active;
    }

    /**
     * Counts the order's rows that are not 'OC', including special and 'GC' rows; since _id is the
     * primary key, DISTINCT does not change the count.
     */
    public int getOrderItemCount(String ordUID) {
        Cursor cursor = null;
        int itemCount = 0;
        try {
            String query = "SELECT count(DISTINCT _id) FROM " + TABLE_NAME + " WHERE ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                itemCount = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return itemCount;
    }

    /**
     * Returns every row of the order with no status filter; the list is empty, not null, when
     * there are none.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4Order(String ordUID) {
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE ORD_UID=?";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    OrderDetailData orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return orderDetailList;
    }

    /**
     * Sums MENU_QUANTITY of non-'OC' rows with this barcode across every order whose ORDER_MASTER
     * status is not 'OD', 'OCL' or 'CDS'.
     */
    public int getMenuQtyActiveItems4Barcode(String barCode) {
        Cursor cursor = null;
        int menuQuantity = 0;
        try {

            String query = "SELECT SUM(MENU_QUANTITY) FROM ORDER_DETAIL_MASTER OD INNER JOIN ORDER_MASTER OM ON OD.ORD_UID=OM.ORD_UID WHERE 1=1 ";
            query = query + " AND OD.BARCODE =?";
            query = query + " AND OD.ORDER_DETAIL_STATUS != 'OC'";

            query = query + " AND OM.ORDER_STATUS !='OD'";
            query = query + " AND OM.ORDER_STATUS !='OCL'";
            query = query + " AND OM.ORDER_STATUS !='CDS'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(barCode));
            if (cursor.moveToFirst()) {
                // The sum is read with getInt, so a fractional total comes back as its integer
                // part.
                menuQuantity = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return menuQuantity;
    }

    /**
     * Finds the newest row (highest _id) of the order for the given object id and type that is
     * still unprinted ('N') and not 'OC'; null when none.
     */
    public OrderDetailData getLastAddedItem4QuickAdd(String ordUID, int objId, String objType) {
        Cursor cursor = null;
        OrderDetailData odData = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_OBJECT_ID="+objId;
            query = query + " AND ORDER_DETAIL_OBJECT_TYPE=?";
            query = query + " AND KITCHEN_PRINT_STATUS = 'N'";
            query = query + " AND ORDER_DETAIL_STATUS != 'OC'";
            query = query + " ORDER BY _id DESC";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID, objType));
            if (cursor.moveToFirst()) {
                odData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return odData;
    }

    /**
     * Maps every ORDER_DETAIL_MASTER column of the current cursor row onto a new OrderDetailData.
     * It looks columns up by name, so the cursor must carry all of them, as SELECT * or OD.*
     * provides; extra joined columns are ignored. Values such as item name that joined queries
     * overwrite afterwards start from the stored columns here.
     */
    private OrderDetailData getOrderDetailDataObj(Cursor cursor) {
        OrderDetailData orderDetailData = new OrderDetailData();
        orderDetailData.setLocalDbId(cursor.getInt(cursor.getColumnIndex("_id")));
        orderDetailData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")));
        orderDetailData.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
        orderDetailData.setMenuQuantity(cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY")));
        orderDetailData.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
        orderDetailData.setPriceLabel(cursor.getString(cursor.getColumnIndex("PRICE_LABEL")));
        orderDetailData.setOrderNotes(cursor.getString(cursor.getColumnIndex("ORDER_NOTES")));
        orderDetailData.setOrderDetailStatus(cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_STATUS")));
        orderDetailData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        orderDetailData.setOrderTags(cursor.getString(cursor.getColumnIndex("ORDER_TAGS")));
        orderDetailData.setOrderPart(cursor.getInt(cursor.getColumnIndex("ORDER_PART")));
        orderDetailData.setCancelNotes(cursor.getString(cursor.getColumnIndex("CANCEL_NOTE")));
        orderDetailData.setOrderLineItemId(cursor.getInt(cursor.getColumnIndex("ORDER_LINE_ITME_ID")));
        orderDetailData.setOrderDetailType(cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_TYPE")));
        orderDetailData.setKitchenPrintStatus(cursor.getString(cursor.getColumnIndex("KITCHEN_PRINT_STATUS")));
        orderDetailData.setSyncFlagKitchenReceiptPrintStatus(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_KITCHEN_PRINT_STATUS")));
        orderDetailData.setServerOrderId(cursor.getInt(cursor.getColumnIndex("SERVER_ORDER_ID")));
        orderDetailData.setServerSyncStatus(cursor.getString(cursor.getColumnIndex("SERVER_SYNC_STATUS")));
        orderDetailData.setOrdDetailObjectId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_OBJECT_ID")));
        orderDetailData.setOrdDetailObjectType(cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_OBJECT_TYPE")));
        orderDetailData.setGlobalODUniqueId(cursor.getLong(cursor.getColumnIndex("GLOBAL_OD_UNIQUE_ID")));
        orderDetailData.setGiftCardNo(cursor.getString(cursor.getColumnIndex("GIFTCARD_NO")));
        orderDetailData.setOdSplitCount(cursor.getInt(cursor.getColumnIndex("OD_SPLIT_COUNT")));
        orderDetailData.setToGoOrderFlag(cursor.getString(cursor.getColumnIndex("TO_GO_ORDER_FLAG")));
        orderDetailData.setBarcode(cursor.getString(cursor.getColumnIndex("BARCODE")));
        orderDetailData.setDiscountValue(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_VALUE")));
        orderDetailData.setDiscountType(cursor.getString(cursor.getColumnIndex("DISCOUNT_TYPE")));
        orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("ITEM_NAME")));
        orderDetailData.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
        orderDetailData.setMenuUsageType(cursor.getString(cursor.getColumnIndex("MENU_USAGE_TYPE")));
        orderDetailData.setActualValue(cursor.getFloat(cursor.getColumnIndex("ACTUAL_VALUE")));
        orderDetailData.setOrdDetailUID(cursor.getString(cursor.getColumnIndex("ODD_UID")));
        orderDetailData.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
        orderDetailData.setIsExternalOrder(cursor.getString(cursor.getColumnIndex("IS_EXTERNAL_ORDER")));
        orderDetailData.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("UPDATED_TIME")));
        orderDetailData.setStationID(cursor.getString(cursor.getColumnIndex("STATION_IDS")));
        orderDetailData.setIsRecalledOrder(cursor.getString(cursor.getColumnIndex("IS_RECALLED_ORDER")));
        orderDetailData.setKdsPushTime(cursor.getLong(cursor.getColumnIndex("KDS_PUSH_TIME")));
        orderDetailData.setCreatedBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
        orderDetailData.setUpdatedBy(cursor.getInt(cursor.getColumnIndex("UPDATED_BY")));
        orderDetailData.setKdsElapsedTime(cursor.getLong(cursor.getColumnIndex("KDS_ELAPSED_MILLISECONDS")));
        orderDetailData.setLastPrepStartedTime(cursor.getLong(cursor.getColumnIndex("LAST_PREP_STARTED_TIME")));
        orderDetailData.setTaxableCustomMenu(cursor.getString(cursor.getColumnIndex("TAXABLE_CUSTOM_MENU")));
        return orderDetailData;
    }

    /**
     * Changes only the quantity of one row, stamps UPDATED_TIME and UPDATED_BY, and sets
     * SERVER_SYNC_STATUS to 'Y' so sync selections that need 'Y' pick the row up.
     */
    public int updateMenuQty(String oddUid, float newMenuQty, int userId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("MENU_QUANTITY", newMenuQty);
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("SERVER_SYNC_STATUS", "Y");
        initialValues.put("UPDATED_BY", userId);

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID");
        strBuilder.append(" = ?");
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), bindArgs(oddUid));
    }

    /**
     * Moves every listed row that is still 'NP' to 'OP' in one statement, giving it the order
     * part, the push time as both KDS_PUSH_TIME and LAST_PREP_STARTED_TIME, and a status sync flag
     * of 'Y'. Example: "a,b" builds "ODD_UID IN (?,?) AND ORDER_DETAIL_STATUS = 'NP'" bound to [a,
     * b]; the return value counts only rows that were still 'NP'.
     */
    public int updateOdStatusAsPlaced(String oddIdList, int orderPart, long kdsPushTime) {
        ContentValues initialValues = new ContentValues();
        String[] oddUids = oddIdList.split(",");

        initialValues.put("ORDER_DETAIL_STATUS", "OP");
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("KDS_PUSH_TIME", kdsPushTime);
        initialValues.put("LAST_PREP_STARTED_TIME", kdsPushTime);
        initialValues.put("ORDER_PART", orderPart);
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID IN (");
        strBuilder.append(placeholders(oddUids.length));
        strBuilder.append(")");
        strBuilder.append(" AND ORDER_DETAIL_STATUS = 'NP'");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), oddUids);
    }

    /**
     * Highest ORDER_PART over all of the order's rows, whatever their status or print state.
     */
    public int getMaxLatestOrderPart(String ordUID) {
        Cursor cursor = null;
        try {
            String query = "SELECT MAX(ORDER_PART) as ID FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("ID"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * Returns a comma-joined ODD_UID list, for example "u1,u2", of the order's rows whose status
     * is 'NP', empty or NULL and whose MENU_USAGE_TYPE is set and not 'GC', or "" when none. The
     * list has the format the split-based batch updaters such as updateOdStatusAsPlaced expect.
     */
    public String getOrderDetailUIds4PushToKitchen(String ordUid) {
        Cursor cursor = null;
        String strOddUIds = "";
        try {
            String query = "SELECT ODD_UID FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID= ?";
            query = query + " AND  "+"(ORDER_DETAIL_STATUS ='NP'";
            query = query + " OR ORDER_DETAIL_STATUS = ''";
            query = query + " OR ORDER_DETAIL_STATUS IS NULL)";
            query = query + " AND MENU_USAGE_TYPE != 'GC'" ;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUid));
            if (cursor.moveToFirst()) {
                StringBuilder builder = new StringBuilder();
                String strSep = "";
                do {
                    builder.append(strSep);
                    builder.append(cursor.getString(0));
                    strSep = ",";
                } while(cursor.moveToNext());
                strOddUIds = builder.toString();
            }
        } finally {
            releaseResoruces(cursor);
        }
        return strOddUIds;
    }

    /**
     * Builds the flat list shown by the kitchen display: for each group of order, order part and
     * to-go flag it emits a header row (view type 1), its item rows (view type 2) and a footer row
     * (view type 3). Rows come from placed orders and items that are not 'NP' or 'GC', filtered by
     * station, by an optional group key, and by completion state through showCompletedOrders.
     */
    public ArrayList<KitchenOrderLineItemData> getOrderDetailListKitchenDisplay(long exp_delivery_after, long exp_pickup_after, String stationID, boolean showCompletedOrders, String uniqueKey) {
        Cursor cursor = null;
        ArrayList<KitchenOrderLineItemData> listOrderItems = new ArrayList<KitchenOrderLineItemData>();
        try {
            String query  = "SELECT OD.STATION_IDS, OM._id AS APP_ORDER_ID, OM.ORDER_DATE, OM.ORD_UID, OM.EXP_DELIVERY, OM.EXP_PICKUP_TIME, OD.ORDER_PART, OM.DISPLAY_ORDER_ID, OM.TEMP_DISP_ORDER_ID, OM.DELIVERY_TYPE, OM.DELIVERY_TYPE_DESC, OM.REST_TABLE_ID, OM.EXT_DISPLAY_ORDER_ID, OM.IS_EXTERNAL_ORDER, OM.CUSTOMER_NAME, OM.ORDER_SOURCE, OM.ORDER_OBJECT_ID, OD.ITEM_NAME, OD.MENU_QUANTITY, OD.CREATED_TIME, OD.ODD_UID, OD.ORDER_NOTES, OD.ORDER_TAGS, OD.ORDER_DETAIL_STATUS, OD.TO_GO_ORDER_FLAG, OM.ORDER_STATUS, OD.IS_RECALLED_ORDER,"
                    + "OD.KDS_PUSH_TIME, OD.KDS_ELAPSED_MILLISECONDS, OD.LAST_PREP_STARTED_TIME"
                    + " FROM ORDER_DETAIL_MASTER OD INNER JOIN ORDER_MASTER OM ON OD.ORD_UID=OM.ORD_UID ";

            query = query + " WHERE OM.ORDER_STATUS NOT IN ('NP','CDS')";
            query = query + " AND OD.ORDER_DETAIL_STATUS NOT IN ('NP')";
            query = query + " AND OD.MENU_USAGE_TYPE !='GC'";

            // A positive exp_delivery_after keeps only orders whose EXP_DELIVERY is later than it;
            // zero or less applies no time filter.
            if (exp_delivery_after > 0) {
                query = query + " AND OM.EXP_DELIVERY > "+exp_delivery_after;
            }

            // The sort decides group order, since the LinkedHashMap below keeps groups in the
            // order of their first row.
            query = query + " ORDER BY OD.KDS_PUSH_TIME, OD._id, OD.ORDER_PART";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                LinkedHashMap<String, KitchenOrderLineItemData> listItemData = new LinkedHashMap<String, KitchenOrderLineItemData>();
                KitchenOrderLineItemData parentLineItem = null;
                OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
                Set<String> currStationSet = null;
                do {
                    boolean processRow = false;
                    String stationIds = cursor.getString(cursor.getColumnIndex("STATION_IDS"));
                    // A blank requested station list or a row without STATION_IDS lets the row
                    // through; otherwise the row passes when any of its ids is in the requested
                    // set. Example: request "1,3" and row "2,3" pass because of 3; row "2" is
                    // skipped.
                    if (AppUtil.isBlankCheckNullStr(stationID) || AppUtil.isBlankCheckNullStr(stationIds)) {
                        processRow = true;
                    } else {
                        // The requested station set is built once, on the first row that needs it,
                        // and reused for the rest of the cursor.
                        if (currStationSet == null) {
                            currStationSet = new HashSet<String>(Arrays.asList(stationID.split(",")));
                        }
                        String[] rowStationIds = stationIds.split(",");
                        for (int idx = 0; idx < rowStationIds.length; idx++) {
                            if (currStationSet.contains(AppUtil.getValAtIndex(rowStationIds, idx))) {
                                processRow = true;
                                break;
                            }
                        }
                    }
                    if (processRow) {

                        // Group key of ORD_UID, order part and to-go flag joined by underscores,
                        // for example "abc_2_N"; it identifies the header and is stored on every
                        // row of the group.
                        String parentUniqueKey = cursor.getString(cursor.getColumnIndex("ORD_UID"))
                                +"_"+cursor.getInt(cursor.getColumnIndex("ORDER_PART"))
                                +"_"+cursor.getString(cursor.getColumnIndex("TO_GO_ORDER_FLAG"));

                        // When uniqueKey is given, only rows whose group key equals it, ignoring
                        // case, are kept, so the display can refresh a single group.
                        if (!AppUtil.isBlankCheckNullStr(uniqueKey)) {
                            if (!parentUniqueKey.equalsIgnoreCase(uniqueKey)) {
                                processRow = false;
                            }
                        }

                        if (processRow) {
                            KitchenOrderLineItemData itemData = new KitchenOrderLineItemData();
                            itemData.setMenuQuantity(cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY")));
                            itemData.setItemName(cursor.getString(cursor.getColumnIndex("ITEM_NAME")));
                            itemData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
                            itemData.setOrderPart(cursor.getInt(cursor.getColumnIndex("ORDER_PART")));
                            itemData.setOddUID(cursor.getString(cursor.getColumnIndex("ODD_UID")));
                            itemData.setOrderNotes(cursor.getString(cursor.getColumnIndex("ORDER_NOTES")));
                            itemData.setOrderTags(cursor.getString(cursor.getColumnIndex("ORDER_TAGS")));
                            itemData.setOrderDetailStatus(cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_STATUS")));
                            itemData.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
                            itemData.setTempDispOrderId(cursor.getString(cursor.getColumnIndex("TEMP_DISP_ORDER_ID")));
                            itemData.setDeliveryType(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE")));
                            itemData.setDeliveryTypeDesc(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE_DESC")));
                            itemData.setRestaurantTableId(cursor.getInt(cursor.getColumnIndex("REST_TABLE_ID")));
                            itemData.setOrderTime(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
                            itemData.setExpDeliveryTime(cursor.getLong(cursor.getColumnIndex("EXP_DELIVERY")));
                            itemData.setToGoOrderFlag(cursor.getString(cursor.getColumnIndex("TO_GO_ORDER_FLAG")));
                            itemData.setExpPickupTime(cursor.getLong(cursor.getColumnIndex("EXP_PICKUP_TIME")));
                            itemData.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
                            itemData.setExtDisplayOrderId(cursor.getString(cursor.getColumnIndex("EXT_DISPLAY_ORDER_ID")));
                            itemData.setIsExternalOrder(cursor.getString(cursor.getColumnIndex("IS_EXTERNAL_ORDER")));
                            itemData.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
                            itemData.setOrderSource(cursor.getString(cursor.getColumnIndex("ORDER_SOURCE")));
                            itemData.setOrderObjId(cursor.getInt(cursor.getColumnIndex("ORDER_OBJECT_ID")));
                            itemData.setOrderStatus(cursor.getString(cursor.getColumnIndex("ORDER_STATUS")));
                            itemData.setIsRecalledOrder(cursor.getString(cursor.getColumnIndex("IS_RECALLED_ORDER")));
                            itemData.setKdsPushTime(cursor.getLong(cursor.getColumnIndex("KDS_PUSH_TIME")));
                            itemData.setKdsElapsedTime(cursor.getLong(cursor.getColumnIndex("KDS_ELAPSED_MILLISECONDS")));
                            itemData.setLastPrepStartedTime(cursor.getLong(cursor.getColumnIndex("LAST_PREP_STARTED_TIME")));

                            // The first row seen for a key is cloned into the header; clearing
                            // ODD_UID on the clone keeps the header from being treated as an item.
                            parentLineItem = listItemData.get(parentUniqueKey);
                            if (parentLineItem == null) {
                                // header row for the order part
                                parentLineItem = itemData.clone();
                                parentLineItem.setOddUID("");
                                parentLineItem.setViewType(1);
                                parentLineItem.setUniqueKey(parentUniqueKey);
                                listItemData.put(parentUniqueKey, parentLineItem);
                            }
                            itemData.setViewType(2);
                            itemData.setUniqueKey(parentUniqueKey);
                            parentLineItem.addOrderItem(itemData);
                            // Counters per group: open counts items not 'OS' or 'OC', packed
                            // counts 'OS' or 'OC', prepared-and-served counts 'OS' or 'PR'.
                            // Example: items OP, PR, OS give open 2, packed 1, prepared-and-served
                            // 2.
                            parentLineItem.setItemCount(parentLineItem.getItemCount() + 1);

                            if (!"OS".equalsIgnoreCase(itemData.getOrderDetailStatus())
                                    && !"OC".equalsIgnoreCase(itemData.getOrderDetailStatus())) {
                                parentLineItem.setOpenItemCount(parentLineItem.getOpenItemCount() + 1);
                            } else {
                                parentLineItem.setPackedItemCount(parentLineItem.getPackedItemCount() + 1);
                            }
                            if ("OS".equalsIgnoreCase(itemData.getOrderDetailStatus())
                                    || "PR".equalsIgnoreCase(itemData.getOrderDetailStatus())) {
                                parentLineItem.setPreparedAndServedItemCount(parentLineItem.getPreparedAndServedItemCount() + 1);
                            }

                            // Each item is passed to the option handler here, after its status
                            // counters have been applied.
                            orderDetailOptionDBHandler.getOrderDetailOption4OrderDetail(itemData);

                            // Total served counts 'OS' and 'OC' items, the same set as packed;
                            // total placed counts only 'OP' items.
                            if ("OS".equalsIgnoreCase(itemData.getOrderDetailStatus())
                                    || "OC".equalsIgnoreCase(itemData.getOrderDetailStatus())) {
                                parentLineItem.setTotalServedItems(parentLineItem.getTotalServedItems() + 1);
                            }
                            if ("OP".equalsIgnoreCase(itemData.getOrderDetailStatus())) {
                                parentLineItem.setTotalPlacedItems(parentLineItem.getTotalPlacedItems() + 1);
                            }
                        }
                    }
                } while(cursor.moveToNext());

                // With showCompletedOrders, groups that still have an open item are skipped;
                // without it, groups that have packed items and no open item are skipped. A group
                // with no open and no packed items is shown in both modes.
                for (KitchenOrderLineItemData order : listItemData.values()) {
                    if ((showCompletedOrders && order.getOpenItemCount() > 0)
                            || (!showCompletedOrders && order.getPackedItemCount() > 0 && order.getOpenItemCount() == 0)) {
                        continue;
                    }
                    listOrderItems.add(order);
                    listOrderItems.addAll(order.getListItems());
                    // footer row for the order part
                    KitchenOrderLineItemData ftrItem = new KitchenOrderLineItemData();
                    ftrItem.setUniqueKey(order.getUniqueKey());
                    ftrItem.setViewType(3);
                    listOrderItems.add(ftrItem);
                    // After the items are copied into the flat list, the header's own item list is
                    // emptied, so callers see a group's items only as the rows that follow its
                    // header.
                    order.getListItems().clear();
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return listOrderItems;
    }

    /**
     * Sets the status of one row from the kitchen display, stamps UPDATED_TIME and raises
     * SYNC_FLAG_ORDER_DETAIL_STATUS so getUnSyncedOddStatusToSync later reports it.
     */
    public int updateOrderDetailStatus4KDS(String oddUID, String status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_STATUS", status);
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");
        int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID =?", bindArgs(oddUID));
        return rowsUpdated;
    }

    /**
     * Returns the stored status of one row, "" when no row has the key, and whatever getString
     * gives for a NULL status.
     */
    public String getOrderDetailSts4PushToKitchen(String oddUid) {
        Cursor cursor = null;
        String strOddStatus = "";
        try {
            String query = "SELECT ORDER_DETAIL_STATUS FROM " + TABLE_NAME + " WHERE 1=1 AND ODD_UID= ?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(oddUid));
            if (cursor.moveToFirst()) {
                strOddStatus = cursor.getString(0);
            }
        } finally {
            releaseResoruces(cursor);
        }
        return strOddStatus;
    }

    /**
     * Returns UPDATED_TIME of one row, or 0 when no row has the key.
     */
    public long getUpdatedTime(String oddUid) {
        Cursor cursor = null;
        long updatedTime = 0;
        try {
            String query = "SELECT UPDATED_TIME FROM " + TABLE_NAME + " WHERE 1=1 AND ODD_UID= ?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(oddUid));
            if (cursor.moveToFirst()) {
                updatedTime = cursor.getLong(0);
            }
        } finally {
            releaseResoruces(cursor);
        }
        return updatedTime;
    }

    /**
     * This will export OrderDetail Data
     */
    public void exportOrderDetailDataToCSVFile(CSVWriter csvWrite){
        // Builds a comma-separated header naming the twelve columns to export and passes it with
        // the table name and writer to exportDataToCSVFile; adding a column to the export means
        // appending it here.
        StringBuilder strColumnNames = new StringBuilder();
        strColumnNames.append("ORDER_DETAIL_ID");
        strColumnNames.append(",");
        strColumnNames.append("ODD_UID");
        strColumnNames.append(",");
        strColumnNames.append("ORD_UID");
        strColumnNames.append(",");
        strColumnNames.append("MENU_ID");
        strColumnNames.append(",");
        strColumnNames.append("MENU_QUANTITY");
        strColumnNames.append(",");
        strColumnNames.append("PRICE");
        strColumnNames.append(",");
        strColumnNames.append("ITEM_NAME");
        strColumnNames.append(",");
        strColumnNames.append("CREATED_TIME");
        strColumnNames.append(",");
        strColumnNames.append("ORDER_DETAIL_STATUS");
        strColumnNames.append(",");
        strColumnNames.append("IS_EXTERNAL_ORDER");
        strColumnNames.append(",");
        strColumnNames.append("KDS_PUSH_TIME");
        strColumnNames.append(",");
        strColumnNames.append("KDS_ELAPSED_MILLISECONDS");

        String strHeaderLine = strColumnNames.toString();
        exportDataToCSVFile(TABLE_NAME, strHeaderLine, csvWrite);
    }

    /**
     * Sets the given status on each listed ODD_UID that is still 'NP', one update per key, and
     * returns the total rows changed; rows already past 'NP' are not touched.
     */
    public int updateOrdDetailStatusAfterPrint(String oddUIDs, String odStatus) {
        String[] oddUIDsArray = oddUIDs.split(",");
        int totalUpdate = 0;
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_DETAIL_STATUS", odStatus);

        for(String oddUid: oddUIDsArray) {
            totalUpdate += RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "ODD_UID = ? AND ORDER_DETAIL_STATUS='NP'", bindArgs(oddUid));
        }
        return totalUpdate;
    }

    /**
     * Maps each listed ODD_UID found in the table to its STATION_IDS text; keys with no row are
     * absent from the map, and the IN list has one placeholder per key.
     */
    public Map<String, String> getOddStationIdsMap4PushToKitchen(String oddIdList) {
        Cursor cursor = null;
        String[] oddUids = oddIdList.split(",");
        Map<String, String> map = new HashMap<String, String>();
        try {
            String query  = "SELECT ODD_UID,STATION_IDS  FROM ORDER_DETAIL_MASTER WHERE ODD_UID IN ("+placeholders(oddUids.length)+")";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, oddUids);
            if (cursor.moveToFirst()) {
                do {
                    String oddUId = cursor.getString(0);
                    String stationIds = cursor.getString(1);
                    map.put(oddUId, stationIds);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * True as soon as any row of the order has a status other than 'NP' ignoring case; 'OC' rows
     * and rows with NULL status count as placed. The loop reads every row even after a match,
     * which leaves the result the same.
     */
    public boolean getIsAnyOrderItemAsPlacedOnKitchenScreen(String ordUID) {
        Cursor cursor = null;
        boolean anyOdAsPlaced = false;
        try {
            String query  = "SELECT ORDER_DETAIL_STATUS  FROM ORDER_DETAIL_MASTER WHERE ORD_UID=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                do {
                    String orderDetailSts = cursor.getString(0);
                    if(!"NP".equalsIgnoreCase(orderDetailSts)) {
                        anyOdAsPlaced = true;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return anyOdAsPlaced;
    }

    /**
     * Sets the given status on all listed rows except 'OC' ones, stamps UPDATED_TIME, raises the
     * status sync flag, and marks them recalled when asked; a false isRecalledOrder leaves
     * IS_RECALLED_ORDER as stored rather than clearing it.
     */
    public int updateOrderDetailSts4AllMarkedPushToKitchen(String oddIdList, String oddStatus, boolean isRecalledOrder) {
        ContentValues initialValues = new ContentValues();
        String[] oddUids = oddIdList.split(",");

        initialValues.put("ORDER_DETAIL_STATUS", oddStatus);
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");
        if (isRecalledOrder) {
            initialValues.put("IS_RECALLED_ORDER", "Y");
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID IN (");
        strBuilder.append(placeholders(oddUids.length));
        strBuilder.append(")");
        strBuilder.append(" AND ORDER_DETAIL_STATUS != 'OC'");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), oddUids);
    }

    /**
     * Writes the same elapsed milliseconds to every listed row and raises the status sync flag so
     * the value reaches the sync JSON.
     */
    public int updateElapsedTime(String oddIdList, long elapsedTime) {
        ContentValues initialValues = new ContentValues();
        String[] oddUids = oddIdList.split(",");
        initialValues.put("KDS_ELAPSED_MILLISECONDS", elapsedTime);
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID IN (");
        strBuilder.append(placeholders(oddUids.length));
        strBuilder.append(")");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), oddUids);
    }

    /**
     * Updates the last prep started time; a positive time is only set on items not started yet.
     */
    public int updateLastPrepStartedTime(String oddIdList, long lastUpdated) {
        // A non-positive value is written to all listed rows, which resets their start; a positive
        // value only reaches rows whose start is exactly 0, so a NULL start is not overwritten
        // either. The status sync flag is set in both cases.
        ContentValues initialValues = new ContentValues();
        String[] oddUids = oddIdList.split(",");
        initialValues.put("LAST_PREP_STARTED_TIME", lastUpdated);
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID IN (");
        strBuilder.append(placeholders(oddUids.length));
        strBuilder.append(")");

        if (lastUpdated > 0) {
            // if it is not started already only then mark it
            strBuilder.append(" AND LAST_PREP_STARTED_TIME=0");
        }

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), oddUids);
    }

    /**
     * Returns a JSON object keyed by ORDER_DETAIL_ID text whose values hold status and KDS timing,
     * for non-special rows with a server id and a raised status sync flag, limited to external or
     * non-external orders; null when none. Example: {"42": {"ordDtlSts": "OP", "kdsPushTime":
     * 1000, "kdsElapsedMs": 0, "lastPrepStartTime": 1000}}.
     */
    public JSONObject getUnSyncedOddStatusToSync(boolean isExternalOrder, String excludeSyncedOrdUIDs) {
        Cursor cursor = null;
        JSONObject objJsonStatusMap = null;
        try {
            String query = "SELECT ORDER_DETAIL_ID,ORDER_DETAIL_STATUS,KDS_PUSH_TIME,KDS_ELAPSED_MILLISECONDS,LAST_PREP_STARTED_TIME FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_DETAIL_TYPE!='SPECIAL'";
            query = query + " AND ORDER_DETAIL_ID > 0";
            query = query + " AND SYNC_FLAG_ORDER_DETAIL_STATUS='Y'";
            if (isExternalOrder) {
                query = query + " AND IS_EXTERNAL_ORDER='Y'";
            } else {
                query = query + " AND IS_EXTERNAL_ORDER !='Y'";
            }
            // Same raw SQL list format as the print-sync getters: the text must already be quoted
            // values such as 'u1','u2'.
            if(AppUtil.isNotBlank(excludeSyncedOrdUIDs)){
                query = query + " AND ORD_UID NOT IN ("+excludeSyncedOrdUIDs+")";
            }
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                objJsonStatusMap = new JSONObject();
                do {
                    JSONObject obj = new JSONObject();
                    obj.put("ordDtlSts", cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_STATUS")));
                    obj.put("kdsPushTime", cursor.getLong(cursor.getColumnIndex("KDS_PUSH_TIME")));
                    obj.put("kdsElapsedMs", cursor.getLong(cursor.getColumnIndex("KDS_ELAPSED_MILLISECONDS")));
                    obj.put("lastPrepStartTime", cursor.getLong(cursor.getColumnIndex("LAST_PREP_STARTED_TIME")));
                    // JSONObject.put replaces an existing key, so rows sharing an ORDER_DETAIL_ID
                    // leave only the last one read.
                    objJsonStatusMap.put(""+cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")), obj);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return objJsonStatusMap;
    }

    /**
     * Special-menu counterpart of getUnSyncedOddStatusToSync: keyed by ORDER_LINE_ITME_ID, only
     * rows with a positive line item id, excluding 'OC', with no external split; null when none.
     */
    public JSONObject getUnSyncedOddStatusToSync4SpecialMenu(String excludeSyncedOrdUIDs) {
        Cursor cursor = null;
        JSONObject objJsonStatusMap = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_DETAIL_TYPE='SPECIAL'";
            query = query + " AND ORDER_LINE_ITME_ID > 0";
            query = query + " AND SYNC_FLAG_ORDER_DETAIL_STATUS='Y'";
            query = query + " AND ORDER_DETAIL_STATUS != 'OC'";
            if(AppUtil.isNotBlank(excludeSyncedOrdUIDs)){
                query = query + " AND ORD_UID NOT IN ("+excludeSyncedOrdUIDs+")";
            }
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                objJsonStatusMap = new JSONObject();
                do {
                    JSONObject obj = new JSONObject();
                    obj.put("ordDtlSts", cursor.getString(cursor.getColumnIndex("ORDER_DETAIL_STATUS")));
                    obj.put("kdsPushTime", cursor.getLong(cursor.getColumnIndex("KDS_PUSH_TIME")));
                    obj.put("kdsElapsedMs", cursor.getLong(cursor.getColumnIndex("KDS_ELAPSED_MILLISECONDS")));
                    obj.put("lastPrepStartTime", cursor.getLong(cursor.getColumnIndex("LAST_PREP_STARTED_TIME")));
                    objJsonStatusMap.put(""+cursor.getInt(cursor.getColumnIndex("ORDER_LINE_ITME_ID")), obj);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return objJsonStatusMap;
    }

    /**
     * Writes the given value into the status sync flag for the listed ORDER_DETAIL_ID values, a
     * raw comma list of numbers, within the same external or non-external partition that
     * getUnSyncedOddStatusToSync used.
     */
    public void updateOrderDetailStatusSyncStatusOrderDetailIds(String strOddIds, String syncStatus, boolean isExternalOrder) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", syncStatus);
        String where = "ORDER_DETAIL_ID IN ("+strOddIds+")";
        if (isExternalOrder) {
            where = where + " AND IS_EXTERNAL_ORDER='Y'";
        } else {
            where = where + " AND IS_EXTERNAL_ORDER !='Y'";
        }
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, where, null);
    }

    /**
     * Same as updateOrderDetailStatusSyncStatusOrderDetailIds but keyed by the raw
     * ORDER_LINE_ITME_ID list used for special rows.
     */
    public void updateOrderDetailStatusSyncStatusOrderDetailLineIds(String strOddLineIds, String syncStatus, boolean isExternalOrder) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", syncStatus);
        String where = "ORDER_LINE_ITME_ID IN ("+strOddLineIds+")";
        if (isExternalOrder) {
            where = where + " AND IS_EXTERNAL_ORDER='Y'";
        } else {
            where = where + " AND IS_EXTERNAL_ORDER !='Y'";
        }
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, where, null);
    }

    /**
     * Stamps UPDATED_TIME and raises the status sync flag for all listed rows; IS_RECALLED_ORDER
     * is set to 'Y' only when requested and is never cleared here.
     */
    public int updateOrderDetailRecallSts(String oddIdList, boolean isRecalledOrder) {
        ContentValues initialValues = new ContentValues();
        String[] oddUids = oddIdList.split(",");
        if (isRecalledOrder) {
            initialValues.put("IS_RECALLED_ORDER", "Y");
        }
        initialValues.put("UPDATED_TIME", new Date().getTime());
        initialValues.put("SYNC_FLAG_ORDER_DETAIL_STATUS", "Y");
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ODD_UID IN (");
        strBuilder.append(placeholders(oddUids.length));
        strBuilder.append(")");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, strBuilder.toString(), oddUids);
    }

    /**
     * True when the order has at least one 'NP' row whose MENU_USAGE_TYPE is set and not 'GC', the
     * same rows getOrderDetailUIds4PushToKitchen would list apart from empty or NULL statuses.
     */
    public boolean isNoItemsAvailable4Push2Kitchen(String ordUID) {
        Cursor cursor = null;
        boolean isNpOrdExists = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS ='NP'";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND MENU_USAGE_TYPE != 'GC'" ;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                isNpOrdExists = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return isNpOrdExists;
    }

    // Index 0 is orderAmount, index 1 is amt without GC
    public float[] getOrderDetailTotalByOddUId(String oddUid) {
        // Same two sums as getOrderDetailTotal but for the single row with this ODD_UID, so the
        // result is {price*qty, price*qty} for a non-'GC' row, {price*qty, 0} for a 'GC' row, and
        // {0, 0} for an 'OC' or missing row.
        Cursor cursor = null;
        float orderTotal = 0.0f;
        float orderTotalWithoutGC = 0.0f;
        try {
            String query = "SELECT MENU_QUANTITY, PRICE,MENU_USAGE_TYPE, ITEM_NAME FROM "+TABLE_NAME+" WHERE ODD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(oddUid));
            if (cursor.moveToFirst()) {
                do {
                    float price = cursor.getFloat(cursor.getColumnIndex("PRICE"));
                    float qty = cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY"));
                    if (!"GC".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("MENU_USAGE_TYPE")))){
                        orderTotalWithoutGC += price * qty;
                    }
                    orderTotal += price * qty;
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return new float[] {orderTotal, orderTotalWithoutGC};
    }

    /**
     * True when a non-'OC', non-'GC' row of the order has print status 'F'.
     */
    public boolean isPrintFailedItemsExists(String ordUID) {
        Cursor cursor = null;
        boolean notPrintedItemsExists = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORD_UID=?";
            query = query + " AND ORDER_DETAIL_STATUS!='OC'";
            query = query + " AND KITCHEN_PRINT_STATUS='F'";
            query = query + " AND MENU_USAGE_TYPE != 'GC'" ;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, bindArgs(ordUID));
            if (cursor.moveToFirst()) {
                notPrintedItemsExists = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return notPrintedItemsExists;
    }

    /**
     * Converts each value with String.valueOf, so ints bind as their decimal text and a null value
     * binds as the text "null" rather than SQL NULL.
     */
    private static String[] bindArgs(Object... values) {
        String[] args = new String[values.length];
        for (int idx = 0; idx < values.length; idx++) {
            args[idx] = String.valueOf(values[idx]);
        }
        return args;
    }

    /**
     * Returns count question marks joined by commas for an IN list, for example 3 gives "?,?,?";
     * the callers pass split results, whose length is at least 1.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            if (idx > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }
}
