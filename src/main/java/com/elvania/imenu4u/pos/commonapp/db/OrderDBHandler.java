/*
 * Stores orders in one local SQLite table. It creates and migrates the schema, writes whole
 * OrderData objects into rows and reads them back, and offers narrow updates and filtered queries.
 * Most writes target one row through its ORD_UID text key. ORDER_ID holds the server's order id
 * and is the key only where no ORD_UID is supplied. Several TEXT columns act as 'Y'/'N' sync
 * flags: change methods raise them, the sync queries collect flagged rows, and the Done or OFF
 * methods lower them again. A lazily built singleton is available, and most methods work on the
 * handle returned by RestaurantAppDataBase.getDatabase().
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class OrderDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "ORDER_MASTER";
    /**
     * Full current schema, run as one statement on a fresh database. Every column that an
     * onUpgrade block adds must also appear here, or new and upgraded installs end up with
     * different tables. Under SQLite's type-name rules, LONG columns get NUMERIC affinity and
     * FLOAT columns get REAL affinity. The DEFAULT clauses apply only when an insert leaves that
     * column out. The _id key grows with each insert, so ordering by _id gives creation order.
     */
    protected static final String TABLE_DDL = "CREATE TABLE ORDER_MASTER "
            + "(_id 					INTEGER "
                + "PRIMARY KEY AUTOINCREMENT,"
            + "ORDER_ID 				INTEGER,"
            + "DISPLAY_ORDER_ID			INTEGER,"
            + "RESTAURANT_ID 			INTEGER,"
            + "CUSTOMER_ID 				INTEGER,"
            + "APPLIED_COUPON_ID		INTEGER,"
            + "ORDER_STATUS 			TEXT,"
            + "ORDER_DATE 				LONG,"
            + "TOTAL_AMOUNT 			FLOAT,"
            + "TIP_AMOUNT 				FLOAT,"
            + "TAX_AMOUNT 				FLOAT,"
            + "DISCOUNT_AMOUNT 			FLOAT,"
            + "EXP_DELIVERY 			LONG,"
            + "COMMENTS					TEXT,"
            + "NOTES					TEXT,"
            + "FR_TITLE					TEXT,"
            + "FR_CODE					TEXT,"
            + "FR_COMMENTS				TEXT,"
            + "ORDER_TYPE				TEXT,"
            + "DELIVERY_ADDRESS_ID		INTEGER,"
            + "DEL_CHARGES				FLOAT,"
            + "LOYALTY_AMOUNT_APPLIED 	FLOAT,"
            + "LOYALTY_POINT_CONSUMED	INTEGER,"            
            + "FAVOURITE_ORDERS			TEXT,"
            + "FAVOURITE_ORDER_TAG		TEXT,"
            
            + "PAYMENT_STATUS			TEXT,"
            + "PAYMENT_COMMENTS			TEXT,"
            + "REFUND_STATUS			TEXT,"
            + "REFUND_COMMENTS			TEXT,"
            + "PAYMENT_TRANSACTION_NUMBER	   TEXT,"
            + "REFUND_TRANSACTION_NUMBER	   TEXT,"
            
            + "CARD_CONV_CHARGES			FLOAT,"
            + "CREATED_TIME				LONG,"
            + "ASAP_FLAG				TEXT,"
            + "WAITER_ID				INTEGER,"
            + "REST_TABLE_ID			INTEGER,"
            + "CUSTOMER_NAME			TEXT,"
            + "ORDER_STATUS_DESC		TEXT,"
            + "DELIVERY_TYPE_DESC		TEXT,"
            
            + "PHONE_NUMBER				TEXT,"
            + "EMAIL_ID					TEXT,"
            + "PAYMENT_STATUS_DESC		TEXT,"
            + "ADHOC_DISCOUNT			FLOAT,"
            + "ADHOC_DISCOUNT_NOTE		TEXT,"
            + "VALIDATION_STATUS		TEXT,"
            + "UPDATED_TIME				LONG,"
            + "RESEND_FLAG				TEXT,"
            + "ORDER_OBJECT_ID			INTEGER,"
            + "ORDER_OBJECT_TYPE		TEXT,"
            
            + "CREDIT_APPLIED        	FLOAT,"
            + "CHANGE_TABLE_HISTORY		TEXT,"
            + "AMOUNT_PAID          	FLOAT,"
            + "PMT_SETTLEMENT_TYPE		TEXT,"
            + "PMT_ADDITIONAL_INFO   	TEXT,"
            + "SEND_RECEIPT_EMAIL       TEXT,"
            + "DINEIN_NUMBER_OF_GUEST   INTEGER,"
            + "SEND_SMS                 TEXT,"
            + "USED_CREDIT_DETAILS      TEXT,"
            + "DELIVERY_TYPE			TEXT,"
            + "DO_PHNO_VALIDATION		TEXT,"
            + "DNT_SEND_VALIDATION_LINK		TEXT,"
            
            + "PERSON_TYPE      		TEXT,"
            + "DEL_ADDRESS_DESC		    TEXT,"
            
            + "CARD_NO		            TEXT,"
            + "ANDORIOSPAYDESC		    TEXT,"
            + "CARD_TYPE    		    TEXT,"
            + "DEL_ADDRESS_INSTRUCTIONS     TEXT,"
            
            + "TIP_IN_CASH              TEXT,"
            + "REFUND_AMOUNT        	FLOAT,"
            + "COUPON_CODE              TEXT,"
            + "NON_MON_COUPON           TEXT,"
            + "RECEIPT_PRINT_STATUS		TEXT,"
            + "SYNC_FLAG_ONLINE_ORDER_STATUS    TEXT,"
            + "SYNC_FLAG_ORDER		            TEXT,"
            + "SYNC_FLAG_CLOSED_ORDER		    TEXT,"
            + "SYNC_FLAG_RECEIPT_PRINT_STATUS   TEXT,"
            + "SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE   TEXT,"
            + "SYNC_FLAG_ORD_NOTIF_STATUS   TEXT,"
            + "GLOBAL_ORDER_UNIQUE_ID				LONG,"
            
            + "MARK_FORCE_VALIDATE	TEXT,"
            + "NO_TIP_FLAG	    TEXT,"
            + "TOTAL_LOYALTY_POINT_4_CUSTOMER	    INTEGER,"
            + "TOTAL_LP_REDEEMED_TODAY_4CUSTOMER	INTEGER,"
            
            + "DELIVERY_CHARGE_NOTES	        TEXT,"
            + "SEND_ORDER_CONFIRM_SMS_FLAG	    TEXT,"
            + "SEND_ORDER_CONFIRM_EMAIL_FLAG	TEXT,"
            
            + "ORDER_SOURCE	    TEXT,"
            + "PARENT_SERVER_ORDER_ID		INTEGER,"
            + "ORDER_SPLIT_COUNT		INTEGER,"
            + "ORDER_CANCEL_COMMENTS	    TEXT DEFAULT '',"
            
            + "CAT_BUFFET_ORDER_FLAG	    TEXT DEFAULT 'N',"
            + "PRICE_PER_PERSON         	FLOAT,"
            
            + "VALIDATION_OTP	    TEXT,"
            + "OTP_CREATED_TIME	    LONG,"
            + "CELEBERATION_TYPE			    TEXT,"
            + "PAYMENT_PENDING_FLAG	        TEXT DEFAULT 'N',"
            + "ORDER_CLOSED_TIME	    LONG,"
            + "ESTIMATE_ORDER_FLAG	    TEXT DEFAULT 'N',"
            + "CGST_AMOUNT 			FLOAT,"
            + "SGST_AMOUNT 			FLOAT,"
            + "SERVICE_TAX_AMOUNT 		FLOAT,"
            + "SEND_SMS_STATUS	TEXT DEFAULT 'N',"
            + "ORD_NOTIF_STATUS_UPDATED_TIME	    LONG,"
            + "APPLIED_GC_CODE	    TEXT,"
            
            
            + "ORD_NOTIF_STATUS                 TEXT,"
            + "POS_WEB_ORDER                    TEXT,"
            + "SERVICE_CALL_REQUESTED    TEXT,"
            + "POS_ORDER_UPDATED                TEXT,"
            + "ORDER_SYNC_FAILED_STATUS         TEXT DEFAULT 'N',"
            + " DELIVERY_DONE_BY                TEXT,"
            + "DELIVERY_DONE_BY_SYNC_FLAG       TEXT DEFAULT 'N',"
            + " CUST_SERVICE_CHARGE             FLOAT,"
            + " UNDERVALUE_DELIVERY_CHARGE      FLOAT,"
            + " COUPON_PUBLISHER                TEXT,"
            + "DELIVERY_STATUS                  TEXT,"
            + "DELIVERY_STATUS_DESC             TEXT,"
            + "DELIVERY_CANCEL_REASON           TEXT,"
            + "SYNC_FLAG_DELIVERY_STATUS        TEXT,"
            + "LAST_FAX_SEND_TIME               LONG,"
            + "FAX_RESEND_COUNT                 INTEGER,"
            + "LOCATION_BASED_DELIVERY          TEXT,"
            + "IS_EXTERNAL_ORDER                TEXT DEFAULT 'N',"
            + "GRATUITY_AMT 			       FLOAT,"
            + "IS_GRATUITY_MANUALLY_EDITED 	TEXT DEFAULT 'N',"
            
            + "ORD_UID 	TEXT,"
            + "PARENT_ORD_UID 	TEXT,"
            + " DA_UID 	TEXT,"
            + "TEMP_DISP_ORDER_ID 	TEXT,"
            
            + "REST_NAME           TEXT,"
            + "EXT_DISPLAY_ORDER_ID			TEXT,"
            + "EXP_PICKUP_TIME 			LONG,"
            + "UPDATED_AT_CLOUD 			LONG,"
            + "PHONE_CODE			TEXT,"
            + "CREATED_BY		INTEGER,"
            + "UPDATED_BY		INTEGER,"
            + "RESERVATION_TIME	    LONG"
            + ")";

    /**
     * Shared instance created on first demand. It keeps the Context of whichever call built it.
     */
    private static OrderDBHandler instance = null;

    /**
     * The Context goes to the CommonDBHandler constructor. Methods below log through an inherited
     * context field.
     */
    public OrderDBHandler(Context context) {
        super(context);
    }

    /**
     * synchronized, so two threads making the first call cannot build two instances. Later calls
     * return the existing object and ignore their context argument.
     */
    public static synchronized OrderDBHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OrderDBHandler(context);
        }
        return instance;
    }

    /**
     * Builds the table at its latest layout straight from TABLE_DDL, so a table made here needs
     * none of the onUpgrade ALTER statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * Each block tests "oldVersion < N" instead of a range. A database several versions behind
     * therefore runs every later block in ascending order and ends with all columns. Example:
     * oldVersion 1030 skips every block up to 1027 and runs 1032 onward. newVersion is not read. A
     * new column needs a new block with a higher number, plus the same column in TABLE_DDL. ALTER
     * TABLE ADD COLUMN gives rows that already exist the column's DEFAULT, or NULL when there is
     * none.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1003) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN MARK_FORCE_VALIDATE TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN TOTAL_LOYALTY_POINT_4_CUSTOMER INTEGER";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1004) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN NO_TIP_FLAG TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1006) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_ORD_NOTIF_STATUS TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1007) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_CHARGE_NOTES TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_ORDER_CONFIRM_SMS_FLAG TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_ORDER_CONFIRM_EMAIL_FLAG TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SOURCE TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1008) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN PARENT_SERVER_ORDER_ID INTEGER";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1009) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SPLIT_COUNT INTEGER";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1026) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN TOTAL_LP_REDEEMED_TODAY_4CUSTOMER INTEGER";
            updradeDB(db, query);
            
            // Because of DEFAULT '', rows that existed before this block read an empty string here
            // rather than NULL.
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_CANCEL_COMMENTS TEXT DEFAULT ''";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1027) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN PRICE_PER_PERSON FLOAT";
            updradeDB(db, query);
            
            // Existing rows read 'N' for CAT_BUFFET_ORDER_FLAG after this statement, thanks to the
            // DEFAULT.
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN CAT_BUFFET_ORDER_FLAG TEXT DEFAULT 'N'";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1032) {
            // Existing rows get 'N', so they still match the PAYMENT_PENDING_FLAG ='N' filter in
            // getPOSActiveOrderList after the upgrade.
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN PAYMENT_PENDING_FLAG TEXT DEFAULT 'N'";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1033) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN VALIDATION_OTP TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN OTP_CREATED_TIME LONG";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN CELEBERATION_TYPE TEXT";
            updradeDB(db, query);
        }
        
         if (oldVersion < 1035) {
             String query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_CLOSED_TIME LONG";
             updradeDB(db, query);
        
             // The 'N' default matters because many queries test ESTIMATE_ORDER_FLAG !='Y'. A NULL
             // would fail that test, since a comparison with NULL is never true in SQL.
             query = "ALTER TABLE ORDER_MASTER ADD COLUMN ESTIMATE_ORDER_FLAG TEXT DEFAULT 'N'";
             updradeDB(db, query);
         }
         
         if (oldVersion < 1037) {
             String query = "ALTER TABLE ORDER_MASTER ADD COLUMN CGST_AMOUNT FLOAT";
             updradeDB(db, query);
        
             query = "ALTER TABLE ORDER_MASTER ADD COLUMN SGST_AMOUNT FLOAT";
             updradeDB(db, query);
             
             query = "ALTER TABLE ORDER_MASTER ADD COLUMN SERVICE_TAX_AMOUNT FLOAT";
             updradeDB(db, query);
        }
         
        if (oldVersion < 1038) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_SMS_STATUS TEXT DEFAULT 'N'";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1039) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORD_NOTIF_STATUS_UPDATED_TIME LONG";
            updradeDB(db, query);
        
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN APPLIED_GC_CODE TEXT";
            updradeDB(db, query);
        }
        
        
        if (oldVersion < 1040) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN POS_WEB_ORDER TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN POS_ORDER_UPDATED TEXT";
            updradeDB(db, query);
        
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN SERVICE_CALL_REQUESTED TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1042) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SYNC_FAILED_STATUS TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1046) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_DONE_BY TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_DONE_BY_SYNC_FLAG TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1047) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN CUST_SERVICE_CHARGE FLOAT";
            updradeDB(db, query);
        
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN UNDERVALUE_DELIVERY_CHARGE FLOAT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN COUPON_PUBLISHER TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1052) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_STATUS TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_STATUS_DESC TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_CANCEL_REASON TEXT";
            updradeDB(db, query);
        
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_DELIVERY_STATUS TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN LAST_FAX_SEND_TIME LONG";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN FAX_RESEND_COUNT INTEGER";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN LOCATION_BASED_DELIVERY TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1056) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN GRATUITY_AMT FLOAT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN IS_GRATUITY_MANUALLY_EDITED TEXT DEFAULT 'N'";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1057) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN IS_EXTERNAL_ORDER TEXT";
            updradeDB(db, query);
        }
        
        // Adds the ORD_UID key that most methods match on. Rows from before this block hold NULL
        // there, so no ORD_UID='...' clause can reach them.
        if (oldVersion < 1200) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN ORD_UID TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN PARENT_ORD_UID TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN DA_UID TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN TEMP_DISP_ORDER_ID TEXT";
            updradeDB(db, query);
            
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN REST_NAME TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN EXT_DISPLAY_ORDER_ID TEXT";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN EXP_PICKUP_TIME LONG";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN UPDATED_AT_CLOUD LONG";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN PHONE_CODE TEXT";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1207) {
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN CREATED_BY INTEGER";
            updradeDB(db, query);
            
            query = "ALTER TABLE ORDER_MASTER ADD COLUMN UPDATED_BY INTEGER";
            updradeDB(db, query);
        }
        
        if (oldVersion < 1210) {
            // Latest migration block. A new column goes in a block below this one with a higher
            // version number.
            String query = "ALTER TABLE ORDER_MASTER ADD COLUMN RESERVATION_TIME LONG";
            updradeDB(db, query);
        }
    }

    /**
     * Inserts one row with the OrderData fields mapped to their columns and returns whatever the
     * inherited createRecord reports. synchronized on this handler, so concurrent inserts through
     * the same object run one at a time. When isNewOrder is true, the passed object itself is
     * changed: its global id becomes the current wall-clock time in milliseconds before it is
     * written. The caller therefore holds the same value that lands in GLOBAL_ORDER_UNIQUE_ID.
     */
    public synchronized int createOrderRecord(OrderData order, boolean isNewOrder) {
        if(isNewOrder) {
            order.setGlobalOrdUniqueId(new Date().getTime());
        }
        
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", order.getOrderId());
        values.put("DISPLAY_ORDER_ID", order.getDisplayOrderId());
        values.put("RESTAURANT_ID", order.getRestaurantId());
        values.put("CUSTOMER_ID", order.getCustomerId());
        values.put("APPLIED_COUPON_ID", order.getAppliedCouponId());
        values.put("ORDER_STATUS", order.getOrderStatus());
        values.put("ORDER_DATE", order.getOrderTime());
        values.put("TOTAL_AMOUNT", order.getTotalAmount());
        values.put("TIP_AMOUNT", order.getTipAmount());
        values.put("TAX_AMOUNT", order.getTaxAmount()); 
        values.put("DISCOUNT_AMOUNT", order.getDiscountAmt());
        values.put("EXP_DELIVERY", order.getExpDeliveryTime());
        values.put("COMMENTS", order.getComments());
        values.put("NOTES", order.getUserNote()); 
        values.put("ORDER_TYPE", order.getOrderType());
        values.put("FR_CODE", order.getFrCode());
        values.put("FR_COMMENTS", order.getFrComment());
        values.put("FR_TITLE", order.getFrTitle());
        values.put("DELIVERY_TYPE", order.getDeliveryType());
        values.put("DELIVERY_ADDRESS_ID", order.getDeliveryAddressServerId()); 
        values.put("LOYALTY_AMOUNT_APPLIED", order.getLoyaltiAmtApplied());
        values.put("DEL_CHARGES", order.getDeliveryCharges());
        values.put("LOYALTY_POINT_CONSUMED", order.getLoyaltyPointConsumed());
        values.put("FAVOURITE_ORDERS", order.getFavouriteOrder());
        values.put("FAVOURITE_ORDER_TAG", order.getFavouriteOrderTag());
        values.put("PAYMENT_STATUS", order.getPaymentStatus());
        values.put("PAYMENT_COMMENTS", order.getPaymentComment());
        values.put("REFUND_STATUS", order.getRefundStatus());
        values.put("REFUND_COMMENTS", order.getRefundComments());
        values.put("PAYMENT_TRANSACTION_NUMBER", order.getPaymentTransactionNo());
        values.put("REFUND_TRANSACTION_NUMBER", order.getRefundTransactionNo());
        values.put("CARD_CONV_CHARGES", order.getCardConvCharges());
        values.put("CREATED_TIME", order.getCreatedTime());
        values.put("ASAP_FLAG", order.getAsapFlag());
        values.put("REST_TABLE_ID", order.getRestaurantTableId());
        values.put("CUSTOMER_NAME", order.getCustomerName());
        values.put("ORDER_STATUS_DESC", order.getOrderStatusDesc());
        values.put("DELIVERY_TYPE_DESC", order.getDeliveryTypeDesc());
        values.put("PHONE_NUMBER", order.getPhoneNumber());
        values.put("EMAIL_ID", order.getEmailId());
        values.put("PAYMENT_STATUS_DESC", order.getPaymentStatusDesc());
        values.put("ADHOC_DISCOUNT", order.getAdhocDiscount());
        values.put("ADHOC_DISCOUNT_NOTE", order.getAdhocDiscountNote());
        values.put("RESEND_FLAG", order.getResendFlag());
        values.put("VALIDATION_STATUS", order.getValidationStatus());
        values.put("RECEIPT_PRINT_STATUS", order.getReceiptPrintStatus());
        values.put("UPDATED_TIME", order.getUpdatedTime());
        values.put("CREDIT_APPLIED", order.getCreditApplied());
        values.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", order.getSyncFlagReceiptPrintStatus());
        
        values.put("ORDER_OBJECT_ID", order.getOrderObjId());
        values.put("ORDER_OBJECT_TYPE", order.getOrderObjType());
        
        values.put("AMOUNT_PAID", order.getAmountPaid());
        values.put("PMT_SETTLEMENT_TYPE", order.getPmtSettlementType());
        values.put("SYNC_FLAG_CLOSED_ORDER", order.getSyncFlagClosedOrder()); 
        values.put("SYNC_FLAG_ORDER", order.getSyncFlagOrder());
        values.put("PMT_ADDITIONAL_INFO", order.getPmtAdditionalInfo());
        values.put("DINEIN_NUMBER_OF_GUEST", order.getDineInNumberofGuest()); 
        
        values.put("PERSON_TYPE", order.getPersonType());
        values.put("DEL_ADDRESS_DESC", order.getDeliveryAddressDesc());
        values.put("CARD_NO", order.getCardNumber());
        values.put("ANDORIOSPAYDESC", order.getAndroidOrIosPayDesc());
        values.put("CARD_TYPE", order.getCardType());
        values.put("DEL_ADDRESS_INSTRUCTIONS", order.getDelAddressInstructions());
        
        // Online-status sync always starts lowered on a new row, whatever the object holds.
        // changeOrderStatus and updateOnlineOrderStatus raise it later.
        values.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "N");
        
        values.put("TIP_IN_CASH", order.getTipInCash());
        values.put("REFUND_AMOUNT", order.getRefundAmt());
        values.put("COUPON_CODE", order.getCouponCode());
        values.put("NON_MON_COUPON", order.getNonMonetoryCoupon());
        
        values.put("ORD_NOTIF_STATUS", order.getOrderNotificationStatus());
        
        // Read after the optional stamp at the top. A new order stores the fresh time, while a
        // re-inserted one keeps the id it already carried.
        values.put("GLOBAL_ORDER_UNIQUE_ID", order.getGlobalOrdUniqueId());
        values.put("SYNC_FLAG_ORD_NOTIF_STATUS", order.getSyncFlagOrderNotifStatus());
        
        values.put("DELIVERY_CHARGE_NOTES", order.getDeliveryChargeNotes());
        
        values.put("ORDER_SOURCE", order.getOrderSource());
        
        values.put("PARENT_SERVER_ORDER_ID", order.getParentServerOrderId());
        values.put("PARENT_ORD_UID", order.getParentOrdUID());
        values.put("ORDER_SPLIT_COUNT", order.getOrderSplitCount());
        values.put("ORDER_CANCEL_COMMENTS", order.getOrderCancelComments());
        
        values.put("CAT_BUFFET_ORDER_FLAG", order.getCateringBuffetOrderFlag());
        values.put("PRICE_PER_PERSON", order.getPricePerPerson());
        
        values.put("CELEBERATION_TYPE", order.getCeleberationType());
        values.put("PAYMENT_PENDING_FLAG", order.getPaymentPendingFlag());
        values.put("ORDER_CLOSED_TIME", order.getOrderClosedTime());
        values.put("ESTIMATE_ORDER_FLAG", order.getEstimateOrderFlag());
        
        values.put("CGST_AMOUNT", order.getCgstAmount());
        values.put("SGST_AMOUNT", order.getSgstAmount());
        values.put("SERVICE_TAX_AMOUNT", order.getServiceTaxAmount());
        values.put("SEND_SMS_STATUS", order.getSendSmsStatus());
        
        values.put("ORD_NOTIF_STATUS_UPDATED_TIME", order.getOrderNotifStatusUpdateTime());
        values.put("APPLIED_GC_CODE", order.getAppliedGcCode());
        
        
        values.put("POS_WEB_ORDER", order.getIsPosWebOrder());
        values.put("POS_ORDER_UPDATED", order.getIsPosOrderUpdated());
        
        values.put("DELIVERY_DONE_BY", order.getDeliveryDoneBy());
        values.put("DELIVERY_DONE_BY_SYNC_FLAG", order.getDeliveryDoneBySyncFlag());
        
        values.put("CUST_SERVICE_CHARGE", order.getCustServiceCharge());
        values.put("UNDERVALUE_DELIVERY_CHARGE", order.getUnderValueDeliveryCharge());
        values.put("COUPON_PUBLISHER", order.getCouponPublisher());
        
        values.put("DELIVERY_STATUS", order.getDeliveryStatus());
        values.put("DELIVERY_STATUS_DESC", order.getDeliveryStatusDesc());
        values.put("DELIVERY_CANCEL_REASON", order.getDeliveryCancelReason());
        // Delivery-status sync also starts at 'N' regardless of the object.
        values.put("SYNC_FLAG_DELIVERY_STATUS", "N");
        
        values.put("LAST_FAX_SEND_TIME", order.getUpdatedTime());
        values.put("FAX_RESEND_COUNT", order.getFaxResendCount());
        values.put("LOCATION_BASED_DELIVERY", order.getLocationBasedDelivery());
        values.put("IS_EXTERNAL_ORDER", order.getIsExternalOrder());
        values.put("GRATUITY_AMT", order.getGratuityAmt());
        values.put("IS_GRATUITY_MANUALLY_EDITED", order.getIsGratuityManuallyEdited());
        
        values.put("ORD_UID", order.getOrdUID());
        values.put("DA_UID", order.getDelAddrUID());
        values.put("TEMP_DISP_ORDER_ID", order.getTempDispOrderId());
        
        values.put("REST_NAME", order.getRestName());
        values.put("EXT_DISPLAY_ORDER_ID", order.getExtDisplayOrderId());
        values.put("EXP_PICKUP_TIME", order.getExpPickupTime());
        values.put("UPDATED_AT_CLOUD", order.getUpdatedAtCloud());
        values.put("PHONE_CODE", order.getPhoneCode());
        values.put("CREATED_BY", order.getCreatedBy());
        values.put("UPDATED_BY", order.getUpdatedBy());
        values.put("RESERVATION_TIME", order.getReservationTime());
        
        // Columns that this method never names get their DDL default or NULL. These include
        // SEND_RECEIPT_EMAIL, SEND_SMS, DO_PHNO_VALIDATION, MARK_FORCE_VALIDATE, NO_TIP_FLAG,
        // VALIDATION_OTP and ORDER_SYNC_FAILED_STATUS; the last starts as 'N' through its default.
        return createRecord(TABLE_NAME, values);
    }

    /**
     * Overwrites the row whose ORD_UID equals order.getOrdUID() and returns the number of rows
     * changed, which is 0 when none matches. Columns it does not name keep their stored values.
     * These include ORD_UID itself, PARENT_ORD_UID, PARENT_SERVER_ORDER_ID, DA_UID,
     * TEMP_DISP_ORDER_ID, CREATED_BY, UPDATED_BY, RESERVATION_TIME, MARK_FORCE_VALIDATE,
     * VALIDATION_OTP, SEND_SMS_STATUS, and the online-status, notification and after-close sync
     * flags.
     */
    public int updateOrderRecord(OrderData order) {
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", order.getOrderId());
        values.put("DISPLAY_ORDER_ID", order.getDisplayOrderId());
        values.put("RESTAURANT_ID", order.getRestaurantId());
        values.put("CUSTOMER_ID", order.getCustomerId());
        values.put("APPLIED_COUPON_ID", order.getAppliedCouponId());
        values.put("ORDER_STATUS", order.getOrderStatus());
        values.put("ORDER_DATE", order.getOrderTime());
        values.put("TOTAL_AMOUNT", order.getTotalAmount());
        values.put("TIP_AMOUNT", order.getTipAmount());
        values.put("TAX_AMOUNT", order.getTaxAmount()); 
        values.put("DISCOUNT_AMOUNT", order.getDiscountAmt());
        values.put("EXP_DELIVERY", order.getExpDeliveryTime());
        values.put("COMMENTS", order.getComments());
        values.put("NOTES", order.getUserNote()); 
        values.put("ORDER_TYPE", order.getOrderType());
        values.put("FR_CODE", order.getFrCode());
        values.put("FR_COMMENTS", order.getFrComment());
        values.put("FR_TITLE", order.getFrTitle());
        values.put("DELIVERY_TYPE", order.getDeliveryType());
        values.put("DELIVERY_ADDRESS_ID", order.getDeliveryAddressServerId()); 
        values.put("LOYALTY_AMOUNT_APPLIED", order.getLoyaltiAmtApplied());
        values.put("DEL_CHARGES", order.getDeliveryCharges());
        values.put("LOYALTY_POINT_CONSUMED", order.getLoyaltyPointConsumed());
        values.put("FAVOURITE_ORDERS", order.getFavouriteOrder());
        values.put("FAVOURITE_ORDER_TAG", order.getFavouriteOrderTag());
        values.put("PAYMENT_STATUS", order.getPaymentStatus());
        values.put("PAYMENT_COMMENTS", order.getPaymentComment());
        values.put("REFUND_STATUS", order.getRefundStatus());
        values.put("REFUND_COMMENTS", order.getRefundComments());
        values.put("PAYMENT_TRANSACTION_NUMBER", order.getPaymentTransactionNo());
        values.put("REFUND_TRANSACTION_NUMBER", order.getRefundTransactionNo());
        values.put("CARD_CONV_CHARGES", order.getCardConvCharges());
        values.put("CREATED_TIME", order.getCreatedTime());
        values.put("ASAP_FLAG", order.getAsapFlag());
        values.put("REST_TABLE_ID", order.getRestaurantTableId());
        values.put("CUSTOMER_NAME", order.getCustomerName());
        values.put("ORDER_STATUS_DESC", order.getOrderStatusDesc());
        values.put("DELIVERY_TYPE_DESC", order.getDeliveryTypeDesc());
        values.put("PHONE_NUMBER", order.getPhoneNumber());
        values.put("EMAIL_ID", order.getEmailId());
        values.put("PAYMENT_STATUS_DESC", order.getPaymentStatusDesc());
        values.put("ADHOC_DISCOUNT", order.getAdhocDiscount());
        values.put("ADHOC_DISCOUNT_NOTE", order.getAdhocDiscountNote());
        values.put("RESEND_FLAG", order.getResendFlag());
        values.put("VALIDATION_STATUS", order.getValidationStatus());
        values.put("RECEIPT_PRINT_STATUS", order.getReceiptPrintStatus());
        
        values.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", order.getSyncFlagReceiptPrintStatus());
        
        values.put("CREDIT_APPLIED", order.getCreditApplied());
        values.put("AMOUNT_PAID", order.getAmountPaid());
        values.put("PMT_SETTLEMENT_TYPE", order.getPmtSettlementType());
        values.put("SYNC_FLAG_CLOSED_ORDER", order.getSyncFlagClosedOrder()); 
        values.put("SYNC_FLAG_ORDER", order.getSyncFlagOrder());
        values.put("PMT_ADDITIONAL_INFO", order.getPmtAdditionalInfo());
        values.put("DINEIN_NUMBER_OF_GUEST", order.getDineInNumberofGuest()); 
        
        // The receipt-email and SMS choices are written here and by narrower setters, but not by
        // createOrderRecord.
        values.put("SEND_RECEIPT_EMAIL", order.getSendEmail());
        values.put("SEND_SMS", order.getSendSms());
        
        values.put("PERSON_TYPE", order.getPersonType());
        values.put("DEL_ADDRESS_DESC", order.getDeliveryAddressDesc());
        values.put("CARD_NO", order.getCardNumber());
        values.put("ANDORIOSPAYDESC", order.getAndroidOrIosPayDesc());
        values.put("CARD_TYPE", order.getCardType());
        values.put("DEL_ADDRESS_INSTRUCTIONS", order.getDelAddressInstructions());
        
        values.put("TIP_IN_CASH", order.getTipInCash());
        values.put("REFUND_AMOUNT", order.getRefundAmt());
        values.put("COUPON_CODE", order.getCouponCode());
        values.put("NON_MON_COUPON", order.getNonMonetoryCoupon());
        values.put("ORD_NOTIF_STATUS", order.getOrderNotificationStatus());
        
        // These phone-validation columns, the loyalty balance and the no-tip flag are also filled
        // here but never by createOrderRecord.
        values.put("DO_PHNO_VALIDATION", order.getDoPhNoValidation());
        values.put("DNT_SEND_VALIDATION_LINK", order.getDntSndValidtnLink());
        values.put("GLOBAL_ORDER_UNIQUE_ID", order.getGlobalOrdUniqueId());
        
        values.put("TOTAL_LOYALTY_POINT_4_CUSTOMER", order.getTotalLoyaltyPointBal4Customer());
        
        values.put("NO_TIP_FLAG", order.getNoTipFlag());
        
        values.put("DELIVERY_CHARGE_NOTES", order.getDeliveryChargeNotes());
        
        values.put("ORDER_SOURCE", order.getOrderSource());
        
        values.put("ORDER_SPLIT_COUNT", order.getOrderSplitCount());
        values.put("ORDER_CANCEL_COMMENTS", order.getOrderCancelComments());
        
        values.put("CAT_BUFFET_ORDER_FLAG", order.getCateringBuffetOrderFlag());
        values.put("PRICE_PER_PERSON", order.getPricePerPerson());
        
        values.put("CELEBERATION_TYPE", order.getCeleberationType());
        values.put("PAYMENT_PENDING_FLAG", order.getPaymentPendingFlag());
        values.put("ORDER_CLOSED_TIME", order.getOrderClosedTime());
        values.put("ESTIMATE_ORDER_FLAG", order.getEstimateOrderFlag());
        // The stored time is always the moment of this write, not order.getUpdatedTime().
        // getLastOrderUpdateTime then reports when this update ran.
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        values.put("CGST_AMOUNT", order.getCgstAmount());
        values.put("SGST_AMOUNT", order.getSgstAmount());
        values.put("SERVICE_TAX_AMOUNT", order.getServiceTaxAmount());
        values.put("APPLIED_GC_CODE", order.getAppliedGcCode());
        
        values.put("POS_WEB_ORDER", order.getIsPosWebOrder());
        values.put("POS_ORDER_UPDATED", order.getIsPosOrderUpdated());
        
        values.put("DELIVERY_DONE_BY", order.getDeliveryDoneBy());
        values.put("DELIVERY_DONE_BY_SYNC_FLAG", order.getDeliveryDoneBySyncFlag());
        
        values.put("CUST_SERVICE_CHARGE", order.getCustServiceCharge());
        values.put("UNDERVALUE_DELIVERY_CHARGE", order.getUnderValueDeliveryCharge());
        values.put("COUPON_PUBLISHER", order.getCouponPublisher());
        
        values.put("DELIVERY_STATUS", order.getDeliveryStatus());
        values.put("DELIVERY_STATUS_DESC", order.getDeliveryStatusDesc());
        values.put("DELIVERY_CANCEL_REASON", order.getDeliveryCancelReason());
        values.put("SYNC_FLAG_DELIVERY_STATUS", order.getSyncFlagDeliveryStatus());
        
        values.put("LAST_FAX_SEND_TIME", order.getLastFaxSendTime());
        values.put("FAX_RESEND_COUNT", order.getFaxResendCount());
        values.put("LOCATION_BASED_DELIVERY", order.getLocationBasedDelivery());
        values.put("IS_EXTERNAL_ORDER", order.getIsExternalOrder());
        
        values.put("GRATUITY_AMT", order.getGratuityAmt());
        values.put("IS_GRATUITY_MANUALLY_EDITED", order.getIsGratuityManuallyEdited());
        
        
        values.put("REST_NAME", order.getRestName());
        values.put("EXT_DISPLAY_ORDER_ID", order.getExtDisplayOrderId());
        values.put("EXP_PICKUP_TIME", order.getExpPickupTime());
        values.put("UPDATED_AT_CLOUD", order.getUpdatedAtCloud());
        values.put("PHONE_CODE", order.getPhoneCode());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, values, "ORD_UID='" + order.getOrdUID()+ "'" , null);
    }

    /**
     * Removes every row through the database object the caller passes in. deleteAllOrders()
     * without arguments does the same on the shared handle.
     */
    public void deleteAllOrders(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }
    
    /**
     * Deletes by the local autoincrement _id rather than ORD_UID. An id with no row deletes
     * nothing.
     */
    public void deleteOrderData(SQLiteDatabase db, int localDbId) {
        db.delete(TABLE_NAME, "_id=" + localDbId, null);
    }
    
    /**
     * ORD_UID-keyed delete on the caller's handle. deleteOrderData(String) does the same through
     * the shared handle.
     */
    public void deleteOrderData(SQLiteDatabase db, String ordUID) {
        db.delete(TABLE_NAME, "ORD_UID='" + ordUID + "'", null);
    }
    
    /**
     * Replaces the display number and raises SYNC_FLAG_ORDER so the next order sync carries it.
     * Unlike setSyncFlagON, it leaves UPDATED_TIME as it was. Returns the number of rows changed.
     */
    public int updateNewDisplayOrderId(String ordUniqueId, int displayOrderId) {
        ContentValues values = new ContentValues();
        values.put("DISPLAY_ORDER_ID", displayOrderId);
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, values, "ORD_UID='" + ordUniqueId+ "'" , null);
    }
 
    /**
     * Looks up a server id within one partition. externalOrder true keeps rows whose
     * IS_EXTERNAL_ORDER is 'Y'; false keeps rows where it differs from 'Y'. A NULL
     * IS_EXTERNAL_ORDER passes neither test. Only the first matching row is mapped, and null comes
     * back when nothing matches. The finally block closes the cursor even if mapping throws.
     */
    public OrderData getOrderDataByServerOrderId(int serverOrderId, boolean externalOrder) {
        OrderData orderData = null; 
        Cursor cursor = null;
        try {
            // "WHERE 1=1" lets every later condition begin with AND, so conditions can be added or
            // skipped without tracking which one comes first.
            StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ");
            query.append(" AND ORDER_ID=").append(serverOrderId);
            
            if (externalOrder) {
                query.append(" AND IS_EXTERNAL_ORDER='Y'");
            } else {
                query.append(" AND IS_EXTERNAL_ORDER !='Y'");
            }
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderData = getOrderDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderData;
    }
    
    /**
     * Returns the row for one ORD_UID, or null if there is none. If several rows share the value,
     * only the first the cursor yields is used.
     */
    public OrderData getOrderData(String ordUID) {
        OrderData orderData = null; 
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME);
            query.append(" WHERE ORD_UID='");
            query.append(ordUID).append("'");
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderData = getOrderDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderData;
    }
    
    /**
     * Same single-row lookup keyed by the numeric GLOBAL_ORDER_UNIQUE_ID that createOrderRecord
     * stamps on new orders. Returns null when absent.
     */
    public OrderData getOrderData4GlobalOrdUniqueId(long globalOrdUniqueId) {
        OrderData orderData = null; 
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME);
            query.append(" WHERE GLOBAL_ORDER_UNIQUE_ID=");
            query.append(globalOrdUniqueId);
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderData = getOrderDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderData;
    }
    
    /**
     * Reads only UPDATED_TIME for one order. Returns 0 when no row matches, which a caller cannot
     * tell apart from a stored 0.
     */
    public long getLastOrderUpdateTime(String ordUID){
        long orderUpdatedTime = 0;
        Cursor cursor = null;
        try{
            StringBuilder query = new StringBuilder("SELECT UPDATED_TIME FROM " + TABLE_NAME);
            query.append(" WHERE ORD_UID='").append(ordUID).append("'");
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if(cursor.moveToFirst()){
                // Index 0 is the single column the query selects.
                orderUpdatedTime = cursor.getLong(0);
            }
        }finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderUpdatedTime;
    }
    
    /**
     * Queues the order for the next getOrderList4Sync pass and stamps UPDATED_TIME with now. The
     * row count is only logged, so a missing ORD_UID goes unnoticed by the caller.
     */
    public void setSyncFlagON(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        Timber.v("setSyncFlagON: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    /**
     * Same as the one-argument form, but the ad hoc discount note is stored in the same update, so
     * the note and the raised flag change together.
     */
    public void setSyncFlagON(String ordUniqueId, String adhocDiscountNote) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        values.put("ADHOC_DISCOUNT_NOTE", adhocDiscountNote);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        Timber.v("setSyncFlagON: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    /**
     * Counterpart of setSyncFlagON. It lowers SYNC_FLAG_ORDER, resets ORDER_SYNC_FAILED_STATUS to
     * 'N' and refreshes UPDATED_TIME, so getOrderList4Sync stops returning the row.
     */
    public void markSyncFlagOFF(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ORDER", "N");
        values.put("ORDER_SYNC_FAILED_STATUS", "N");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "markSyncFlagOFF: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    
    /**
     * Writes the new status, raises SYNC_FLAG_ORDER and refreshes UPDATED_TIME. Each confirmation
     * flag is written only when AppUtil.isNotBlank accepts its argument; otherwise the stored flag
     * is kept. Example: sms "Y" with an email value isNotBlank rejects sets only
     * SEND_ORDER_CONFIRM_SMS_FLAG. Returns and logs the row count.
     */
    public int confirmOrder(String ordUniqueId, String orderStatus, String sendSmsConfirmFlag, String sendEmailConfirmFlag) {
        ContentValues values = new ContentValues();
        if(AppUtil.isNotBlank(sendSmsConfirmFlag)) {
            values.put("SEND_ORDER_CONFIRM_SMS_FLAG", sendSmsConfirmFlag);
        }
        if(AppUtil.isNotBlank(sendEmailConfirmFlag)) {
            values.put("SEND_ORDER_CONFIRM_EMAIL_FLAG", sendEmailConfirmFlag);
        }
        values.put("ORDER_STATUS", orderStatus);
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "confirmOrder: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId + ", status=" + orderStatus);
        return rowCount;
    }
    
    /**
     * Lowers both confirmation flags in one update, ending the SMS and the email request that
     * confirmOrder may have raised. No timestamp change.
     */
    public void markSendOrderConfirmSMSFlagAsDone(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SEND_ORDER_CONFIRM_SMS_FLAG", "N");
        values.put("SEND_ORDER_CONFIRM_EMAIL_FLAG", "N");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "markSendOrderConfirmSMSFlagAsDone: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    /**
     * Lowers the closed-order sync flag that markCloseOrder raised, so getClosedOrderList4Sync
     * stops returning the row. It also clears PAYMENT_PENDING_FLAG.
     */
    public void markOrderClosedSyncStatusAsDone(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_CLOSED_ORDER", "N");
        values.put("PAYMENT_PENDING_FLAG", "N");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "markOrderClosedSyncStatusAsDone: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    /**
     * Stores the receipt-email request and the address together. getOrderList4SendReceiptEmail
     * collects rows whose SEND_RECEIPT_EMAIL is exactly 'Y'. Neither UPDATED_TIME nor any sync
     * flag changes.
     */
    public int updateSendReceiptEmail(String ordUniqueId, String sendEmailReceipt, String emailId) {
        ContentValues values = new ContentValues();
        values.put("SEND_RECEIPT_EMAIL", sendEmailReceipt);
        values.put("EMAIL_ID", emailId);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * serverOrderIds must be a comma-separated list of numeric ORDER_ID values, such as the string
     * getReceiptPrintedAndNotSyncedOrders returns. Example: "41,57" becomes ORDER_ID IN (41,57).
     * externalOrder picks the same partition as the other server-id queries. The row count is
     * discarded.
     */
    public void updateReceiptPrintSyncStatus(String serverOrderIds, String syncPrintReceiptStatus, boolean externalOrder) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", syncPrintReceiptStatus);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORDER_ID IN (" + serverOrderIds + ")";
        if(externalOrder) {
            whereClause += " AND IS_EXTERNAL_ORDER='Y'";
        } else {
            whereClause += " AND IS_EXTERNAL_ORDER !='Y'";
        }
        
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Gathers the ORDER_ID of every server-known order (ORDER_ID > 0) whose receipt is printed and
     * whose print status still waits to sync, joined by commas. Returns "" when none match.
     * hideOrdUIDs is pasted verbatim inside NOT IN (...), so it must already be a list of quoted
     * strings such as 'a1','b2'. Example: matching ids 41 then 57 give "41,57".
     */
    public String getReceiptPrintedAndNotSyncedOrders(boolean externalOrder, String hideOrdUIDs) {
        String serverOrderIds = "";
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ");
            query.append(" AND ").append("ORDER_ID > 0");
            
            query.append(" AND ").append("SYNC_FLAG_RECEIPT_PRINT_STATUS");
            query.append("='").append("Y").append("'");
            
            query.append(" AND ").append("RECEIPT_PRINT_STATUS");
            query.append("='").append("Y").append("'");
            
            if(externalOrder) {
                query.append(" AND IS_EXTERNAL_ORDER='Y'");
            } else {
                query.append(" AND IS_EXTERNAL_ORDER !='Y'");
            }
            
            if(AppUtil.isNotBlank(hideOrdUIDs)) {
                query.append(" AND ORD_UID NOT IN (").append(hideOrdUIDs).append(")");
            }
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    // The first id starts the string and each later id is prefixed with a comma,
                    // so no leading or trailing comma appears.
                    if (AndroidAppUtil.isBlank(serverOrderIds)) {
                        serverOrderIds = cursor.getInt(cursor.getColumnIndex("ORDER_ID")) + "";
                    } else {
                        serverOrderIds += "," + cursor.getInt(cursor.getColumnIndex("ORDER_ID"));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return serverOrderIds;
    }
    
    /**
     * Returns the largest DISPLAY_ORDER_ID among rows with ORDER_OBJECT_ID > 0 and the given
     * ORDER_TYPE, skipping rows flagged as POS web orders or estimates. Either Calendar may be
     * null to leave that side of the EXP_DELIVERY window open. MAX always yields one row, and its
     * value is NULL when nothing matches. Example: matching display ids 7 and 12 give 12.
     */
    public int getMaxDisplayOrderId(Calendar fromCal, Calendar toCal, String orderType) {
        int maxDispRecordId = 0;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder(
                            "SELECT MAX(DISPLAY_ORDER_ID) as ID FROM " + TABLE_NAME	+ " WHERE ORDER_OBJECT_ID > 0");
            if (fromCal != null) {
                query = new StringBuilder("SELECT MAX(DISPLAY_ORDER_ID) as ID FROM " + TABLE_NAME + " WHERE ORDER_OBJECT_ID > 0");
                query.append(" AND EXP_DELIVERY >= ");
                query.append(fromCal.getTimeInMillis());
            }

            if (toCal != null) {
                query.append(" AND EXP_DELIVERY <= ");
                query.append(toCal.getTimeInMillis());
            }

            // orderType is compared as exact text, so it must match the stored code letter for
            // letter.
            query.append(" AND ORDER_TYPE='").append(orderType).append("'");
            
            // A row whose POS_WEB_ORDER or ESTIMATE_ORDER_FLAG is NULL fails these != tests and is
            // left out of the maximum.
            query.append(" AND POS_WEB_ORDER !='Y'"); 
            query.append(" AND ESTIMATE_ORDER_FLAG !='Y'"); 
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                // "ID" is the alias given to MAX(DISPLAY_ORDER_ID) in the query.
                maxDispRecordId = cursor.getInt(cursor.getColumnIndex("ID"));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return maxDispRecordId;
    }
    
    /**
     * Counts rows whose TEMP_DISP_ORDER_ID is neither NULL nor empty. The "" written by
     * removeTempDispOrderId, or by updateDisplayOrderId with reset true, takes a row out of this
     * count.
     */
    public int getOrderCount4TempDisplayOrderId() {
        int orderCount = 0;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder("SELECT COUNT(_id) as ORDER_COUNT FROM " + TABLE_NAME);
            query.append(" WHERE TEMP_DISP_ORDER_ID IS NOT NULL AND TEMP_DISP_ORDER_ID != ''");
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderCount = cursor.getInt(cursor.getColumnIndex("ORDER_COUNT"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderCount;
    }
    
    /**
     * Builds an OrderData from the cursor's current row, looking up each column by name. The
     * cursor must already sit on a row and carry every column named here, and every caller in this
     * class passes a SELECT * cursor. It neither moves nor closes the cursor; the callers' loops
     * do both.
     */
    private OrderData getOrderDataObj(Cursor cursor) {
        OrderData order = new OrderData();
        order.setLocalDbId(cursor.getInt(cursor.getColumnIndex("_id")));
        order.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
        order.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
        order.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        order.setCustomerId(cursor.getInt(cursor.getColumnIndex("CUSTOMER_ID")));
        order.setAppliedCouponId(cursor.getInt(cursor.getColumnIndex("APPLIED_COUPON_ID")));
        order.setOrderStatus(cursor.getString(cursor.getColumnIndex("ORDER_STATUS")));
        order.setOrderTime(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
        order.setTotalAmount(cursor.getFloat(cursor.getColumnIndex("TOTAL_AMOUNT")));
        order.setTipAmount(cursor.getFloat(cursor.getColumnIndex("TIP_AMOUNT")));
        order.setTaxAmount(cursor.getFloat(cursor.getColumnIndex("TAX_AMOUNT")));
        order.setDiscountAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMOUNT")));
        order.setExpDeliveryTime(cursor.getLong(cursor.getColumnIndex("EXP_DELIVERY")));
        order.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
        order.setUserNote(cursor.getString(cursor.getColumnIndex("NOTES")));
        order.setOrderType(cursor.getString(cursor.getColumnIndex("ORDER_TYPE")));
        order.setFrCode(cursor.getString(cursor.getColumnIndex("FR_CODE")));
        order.setFrComment(cursor.getString(cursor.getColumnIndex("FR_COMMENTS")));
        order.setFrTitle(cursor.getString(cursor.getColumnIndex("FR_TITLE")));
        order.setDeliveryType(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE")));
        order.setDeliveryAddressServerId(cursor.getInt(cursor.getColumnIndex("DELIVERY_ADDRESS_ID")));
        order.setDeliveryCharges(cursor.getFloat(cursor.getColumnIndex("DEL_CHARGES")));
        order.setLoyaltiAmtApplied(cursor.getFloat(cursor.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
        order.setLoyaltyPointConsumed(cursor.getInt(cursor.getColumnIndex("LOYALTY_POINT_CONSUMED")));
        order.setFavouriteOrder(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDERS")));
        order.setFavouriteOrderTag(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDER_TAG")));
        order.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS")));
        order.setPaymentComment(cursor.getString(cursor.getColumnIndex("PAYMENT_COMMENTS")));
        order.setRefundStatus(cursor.getString(cursor.getColumnIndex("REFUND_STATUS")));
        order.setRefundComments(cursor.getString(cursor.getColumnIndex("REFUND_COMMENTS")));
        order.setPaymentTransactionNo(cursor.getString(cursor.getColumnIndex("PAYMENT_TRANSACTION_NUMBER")));
        order.setRefundTransactionNo(cursor.getString(cursor.getColumnIndex("REFUND_TRANSACTION_NUMBER")));
        order.setCardConvCharges(cursor.getFloat(cursor.getColumnIndex("CARD_CONV_CHARGES")));
        order.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        order.setAsapFlag(cursor.getString(cursor.getColumnIndex("ASAP_FLAG")));
        order.setRestaurantTableId(cursor.getInt(cursor.getColumnIndex("REST_TABLE_ID")));
        order.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
        order.setOrderStatusDesc(cursor.getString(cursor.getColumnIndex("ORDER_STATUS_DESC")));
        order.setDeliveryTypeDesc(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE_DESC")));
        order.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
        order.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
        order.setPaymentStatusDesc(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS_DESC")));
        order.setAdhocDiscount(cursor.getFloat(cursor.getColumnIndex("ADHOC_DISCOUNT")));
        order.setAdhocDiscountNote(cursor.getString(cursor.getColumnIndex("ADHOC_DISCOUNT_NOTE")));
        order.setResendFlag(cursor.getString(cursor.getColumnIndex("RESEND_FLAG")));
        order.setValidationStatus(cursor.getString(cursor.getColumnIndex("VALIDATION_STATUS")));
        order.setPrintReceiptStatus(cursor.getString(cursor.getColumnIndex("RECEIPT_PRINT_STATUS")));
        order.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("UPDATED_TIME")));
        order.setSyncFlagReceiptPrintStatus(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_RECEIPT_PRINT_STATUS")));
        order.setCreditApplied(cursor.getFloat(cursor.getColumnIndex("CREDIT_APPLIED")));
        
        order.setOrderObjId(cursor.getInt(cursor.getColumnIndex("ORDER_OBJECT_ID")));
        order.setOrderObjType(cursor.getString(cursor.getColumnIndex("ORDER_OBJECT_TYPE")));
        order.setChangeTableHistory(cursor.getString(cursor.getColumnIndex("CHANGE_TABLE_HISTORY")));
        
        order.setAmountPaid(cursor.getFloat(cursor.getColumnIndex("AMOUNT_PAID")));
        order.setPmtSettlementType(cursor.getString(cursor.getColumnIndex("PMT_SETTLEMENT_TYPE")));
        order.setSyncFlagClosedOrder(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_CLOSED_ORDER")));
        order.setSyncFlagOrder(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_ORDER")));
        order.setSendEmail(cursor.getString(cursor.getColumnIndex("SEND_RECEIPT_EMAIL")));
        order.setPmtAdditionalInfo(cursor.getString(cursor.getColumnIndex("PMT_ADDITIONAL_INFO")));
        
        order.setDineInNumberofGuest(cursor.getInt(cursor.getColumnIndex("DINEIN_NUMBER_OF_GUEST")));
        order.setDeliveryAddressDesc(cursor.getString(cursor.getColumnIndex("DEL_ADDRESS_DESC")));
        
        order.setCardNumber(cursor.getString(cursor.getColumnIndex("CARD_NO")));
        order.setAndroidOrIosPayDesc(cursor.getString(cursor.getColumnIndex("ANDORIOSPAYDESC")));
        order.setCardType(cursor.getString(cursor.getColumnIndex("CARD_TYPE")));
        order.setDelAddressInstructions(cursor.getString(cursor.getColumnIndex("DEL_ADDRESS_INSTRUCTIONS")));
        
        order.setTipInCash(cursor.getString(cursor.getColumnIndex("TIP_IN_CASH")));
        order.setOrderNotificationStatus(cursor.getString(cursor.getColumnIndex("ORD_NOTIF_STATUS")));

        order.setRefundAmt(cursor.getFloat(cursor.getColumnIndex("REFUND_AMOUNT")));
        order.setCouponCode(cursor.getString(cursor.getColumnIndex("COUPON_CODE")));
        order.setNonMonetoryCoupon(cursor.getString(cursor.getColumnIndex("NON_MON_COUPON")));
        order.setGlobalOrdUniqueId(cursor.getLong(cursor.getColumnIndex("GLOBAL_ORDER_UNIQUE_ID")));
        
        order.setDoPhNoValidation(cursor.getString(cursor.getColumnIndex("DO_PHNO_VALIDATION")));
        order.setDntSndValidtnLink(cursor.getString(cursor.getColumnIndex("DNT_SEND_VALIDATION_LINK")));
        
        order.setTotalLoyaltyPointBal4Customer(cursor.getInt(cursor.getColumnIndex("TOTAL_LOYALTY_POINT_4_CUSTOMER")));
        order.setSyncFlagUpdateOrdAfterClose(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE")));
        order.setNoTipFlag(cursor.getString(cursor.getColumnIndex("NO_TIP_FLAG")));
        
        order.setDeliveryChargeNotes(cursor.getString(cursor.getColumnIndex("DELIVERY_CHARGE_NOTES")));
        order.setSendOrderConfirmSMSFlag(cursor.getString(cursor.getColumnIndex("SEND_ORDER_CONFIRM_SMS_FLAG")));
        order.setSendOrderConfirmEmailFlag(cursor.getString(cursor.getColumnIndex("SEND_ORDER_CONFIRM_EMAIL_FLAG")));
        
        order.setOrderSource(cursor.getString(cursor.getColumnIndex("ORDER_SOURCE")));
        order.setParentOrdUID(cursor.getString(cursor.getColumnIndex("PARENT_ORD_UID")));
        order.setParentServerOrderId(cursor.getInt(cursor.getColumnIndex("PARENT_SERVER_ORDER_ID")));
        order.setOrderSplitCount(cursor.getInt(cursor.getColumnIndex("ORDER_SPLIT_COUNT")));
        
        order.setSendSms(cursor.getString(cursor.getColumnIndex("SEND_SMS")));
        order.setTotalLoyaltyPointsRedemedToday(cursor.getInt(cursor.getColumnIndex("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER")));
        order.setOrderCancelComments(cursor.getString(cursor.getColumnIndex("ORDER_CANCEL_COMMENTS")));
        
        order.setCateringBuffetOrderFlag(cursor.getString(cursor.getColumnIndex("CAT_BUFFET_ORDER_FLAG")));
        order.setPricePerPerson(cursor.getFloat(cursor.getColumnIndex("PRICE_PER_PERSON")));
        
        order.setValidationOTP(cursor.getString(cursor.getColumnIndex("VALIDATION_OTP")));
        order.setOtpCreatedTime(cursor.getLong(cursor.getColumnIndex("OTP_CREATED_TIME")));
        
        order.setCeleberationType(cursor.getString(cursor.getColumnIndex("CELEBERATION_TYPE")));
        order.setPaymentPendingFlag(cursor.getString(cursor.getColumnIndex("PAYMENT_PENDING_FLAG")));
        order.setOrderClosedTime(cursor.getLong(cursor.getColumnIndex("ORDER_CLOSED_TIME")));
        order.setEstimateOrderFlag(cursor.getString(cursor.getColumnIndex("ESTIMATE_ORDER_FLAG")));
        
        order.setCgstAmount(cursor.getFloat(cursor.getColumnIndex("CGST_AMOUNT")));
        order.setSgstAmount(cursor.getFloat(cursor.getColumnIndex("SGST_AMOUNT")));
        order.setServiceTaxAmount(cursor.getFloat(cursor.getColumnIndex("SERVICE_TAX_AMOUNT")));
        order.setSendSmsStatus(cursor.getString(cursor.getColumnIndex("SEND_SMS_STATUS")));
        order.setSyncFlagOnlineOrderStatus(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_ONLINE_ORDER_STATUS")));
        
        order.setOrderNotifStatusUpdateTime(cursor.getLong(cursor.getColumnIndex("ORD_NOTIF_STATUS_UPDATED_TIME")));
        order.setAppliedGcCode(cursor.getString(cursor.getColumnIndex("APPLIED_GC_CODE")));
        order.setIsPosWebOrder(cursor.getString(cursor.getColumnIndex("POS_WEB_ORDER")));
        order.setIsPosOrderUpdated(cursor.getString(cursor.getColumnIndex("POS_ORDER_UPDATED")));
        order.setIsCall4ServiceRequested(cursor.getString(cursor.getColumnIndex("SERVICE_CALL_REQUESTED")));
        order.setOrderSyncFailedStatus(cursor.getString(cursor.getColumnIndex("ORDER_SYNC_FAILED_STATUS")));
        
        order.setDeliveryDoneBy(cursor.getString(cursor.getColumnIndex("DELIVERY_DONE_BY")));
        order.setDeliveryDoneBySyncFlag(cursor.getString(cursor.getColumnIndex("DELIVERY_DONE_BY_SYNC_FLAG")));
        order.setCustServiceCharge(cursor.getFloat(cursor.getColumnIndex("CUST_SERVICE_CHARGE")));
        order.setUnderValueDeliveryCharge(cursor.getFloat(cursor.getColumnIndex("UNDERVALUE_DELIVERY_CHARGE")));
        order.setCouponPublisher(cursor.getString(cursor.getColumnIndex("COUPON_PUBLISHER")));
        
        order.setDeliveryStatus(cursor.getString(cursor.getColumnIndex("DELIVERY_STATUS")));
        order.setDeliveryCancelReason(cursor.getString(cursor.getColumnIndex("DELIVERY_CANCEL_REASON")));
        order.setDeliveryStatusDesc(cursor.getString(cursor.getColumnIndex("DELIVERY_STATUS_DESC")));
        order.setSyncFlagDeliveryStatus(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_DELIVERY_STATUS")));
        
        order.setLastFaxSendTime(cursor.getLong(cursor.getColumnIndex("LAST_FAX_SEND_TIME")));
        order.setFaxResendCount(cursor.getInt(cursor.getColumnIndex("FAX_RESEND_COUNT")));
        order.setLocationBasedDelivery(cursor.getString(cursor.getColumnIndex("LOCATION_BASED_DELIVERY")));
        order.setIsExternalOrder(cursor.getString(cursor.getColumnIndex("IS_EXTERNAL_ORDER")));
        
        order.setGratuityAmt(cursor.getFloat(cursor.getColumnIndex("GRATUITY_AMT")));
        order.setIsGratuityManuallyEdited(cursor.getString(cursor.getColumnIndex("IS_GRATUITY_MANUALLY_EDITED")));
        
        order.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
        order.setDelAddrUID(cursor.getString(cursor.getColumnIndex("DA_UID")));
        order.setTempDispOrderId(cursor.getString(cursor.getColumnIndex("TEMP_DISP_ORDER_ID")));
        
        order.setRestName(cursor.getString(cursor.getColumnIndex("REST_NAME")));
        order.setExtDisplayOrderId(cursor.getString(cursor.getColumnIndex("EXT_DISPLAY_ORDER_ID")));
        order.setExpPickupTime(cursor.getLong(cursor.getColumnIndex("EXP_PICKUP_TIME")));
        order.setUpdatedAtCloud(cursor.getLong(cursor.getColumnIndex("UPDATED_AT_CLOUD")));
        order.setPhoneCode(cursor.getString(cursor.getColumnIndex("PHONE_CODE")));
        
        order.setCreatedBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
        order.setUpdatedBy(cursor.getInt(cursor.getColumnIndex("UPDATED_BY")));
        order.setReservationTime(cursor.getLong(cursor.getColumnIndex("RESERVATION_TIME")));
        return order;
    }
    
    /**
     * Rewrites the total, tax and gratuity figures, each passed through
     * AndroidAppUtil.roundDecimalNumber before storage, and refreshes UPDATED_TIME.
     * SYNC_FLAG_ORDER is left as it was, so this change alone does not queue the order for
     * getOrderList4Sync. The row count is discarded.
     */
    public void updateOrderAmount(String ordUniqueId, float totalAmount, float taxAmount, float cgstAmount, float sgstAmount, float serviceTaxAmount, float gratuityAmt) {
        ContentValues values = new ContentValues();
        values.put("TOTAL_AMOUNT", AndroidAppUtil.roundDecimalNumber(totalAmount));
        values.put("TAX_AMOUNT", AndroidAppUtil.roundDecimalNumber(taxAmount));
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("CGST_AMOUNT", AndroidAppUtil.roundDecimalNumber(cgstAmount));
        values.put("SGST_AMOUNT", AndroidAppUtil.roundDecimalNumber(sgstAmount));
        values.put("SERVICE_TAX_AMOUNT", AndroidAppUtil.roundDecimalNumber(serviceTaxAmount));
        values.put("GRATUITY_AMT", AndroidAppUtil.roundDecimalNumber(gratuityAmt));
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Points the order at another table id, stores the caller's history text and queues the order
     * for sync. Returns and logs the row count.
     */
    public int updateRestTableId(String ordUniqueId, int tableId, String changeTableListTxt) {
        ContentValues values = new ContentValues();
        values.put("REST_TABLE_ID", tableId);
        values.put("CHANGE_TABLE_HISTORY", changeTableListTxt);
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateRestTableId: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Turns the order into a table order. DELIVERY_TYPE becomes 'D' with the table's name as its
     * description, the table history is emptied, and the order is queued. moveDineInOrder2Carryout
     * reverses this with 'T'.
     */
    public int moveCarryoutOrder2Table(String ordUniqueId, int tableId, String tableName) {
        ContentValues values = new ContentValues();
        values.put("REST_TABLE_ID", tableId);
        values.put("CHANGE_TABLE_HISTORY", "");
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        values.put("DELIVERY_TYPE", "D");
        values.put("DELIVERY_TYPE_DESC", tableName);
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "moveCarryoutOrder2Table: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Links a customer id and stores the phone-validation choice. An id of 0 or less also resets
     * VALIDATION_STATUS to 'N'; a positive id keeps the stored status. Example: customerId 0 gives
     * VALIDATION_STATUS 'N'. No sync flag is raised.
     */
    public void updateCustomerId(String ordUniqueId, int customerId, String doPhNoValidation) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_ID", customerId);
        if(customerId <=0) {
            values.put("VALIDATION_STATUS", "N");   
        }
        values.put("DO_PHNO_VALIDATION", doPhNoValidation);
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Detaches the customer. The id becomes 0, the validation flags 'N', the contact fields ""
     * rather than NULL, and every loyalty figure 0. With PHONE_NUMBER now "",
     * getOrderMap4SyncValidationStatus, which needs a non-empty phone, stops selecting the row.
     * Returns the number of rows changed.
     */
    public int resetCustomerDetails(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_ID", 0);
        values.put("VALIDATION_STATUS", "N");
        values.put("DO_PHNO_VALIDATION", "N");
        
        values.put("CUSTOMER_NAME", "");
        values.put("PHONE_NUMBER", "");   
        values.put("EMAIL_ID", "");
        
        values.put("LOYALTY_AMOUNT_APPLIED", 0);
        values.put("LOYALTY_POINT_CONSUMED", 0);
        
        values.put("TOTAL_LOYALTY_POINT_4_CUSTOMER", 0);
        values.put("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER", 0);
        
        values.put("MARK_FORCE_VALIDATE", "N");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Stores the rounded tip and the no-tip flag. SYNC_FLAG_ORDER is raised unless noTipFlag
     * equals "Y" ignoring case. Example: "y" stores the tip without queuing. null queues it,
     * because "Y".equalsIgnoreCase(null) is false.
     */
    public int updateOrderTipAmount(String ordUniqueId, float tipAmount, String noTipFlag) {
        ContentValues values = new ContentValues();
        values.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
        
        if(!"Y".equalsIgnoreCase(noTipFlag)) {
            values.put("SYNC_FLAG_ORDER", "Y");
        }
        
        values.put("NO_TIP_FLAG", noTipFlag);
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateOrderTipAmount: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Writes only the rounded tip. With no timestamp and no sync flag, the change stays local
     * until another call queues the order.
     */
    public int updateTipAmount(String ordUniqueId, float tipAmount) {
        ContentValues values = new ContentValues();
        values.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateTipAmount: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Queues the tip change through SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE instead of SYNC_FLAG_ORDER,
     * forces NO_TIP_FLAG to 'N' and refreshes UPDATED_TIME.
     * getOrderList4SyncChangesAfterCloseOrder picks these rows up.
     */
    public int updateTipAfterCloseOrder(String ordUniqueId, float tipAmount) {
        ContentValues values = new ContentValues();
        values.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
        values.put("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE", "Y");
        
        values.put("NO_TIP_FLAG", "N");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateTipAfterCloseOrder: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Lowers the after-close flag raised by updateTipAfterCloseOrder, removing the row from
     * getOrderList4SyncChangesAfterCloseOrder.
     */
    public void markSyncFlagUpdateOrderAfterCloseAsDone(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE", "N");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "markSyncFlagUpdateTipAfterCloseAsDone: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }
    
    /**
     * Stores the rounded loyalty amount and the unrounded point count, refreshes UPDATED_TIME and
     * queues the order for sync.
     */
    public int updateLoyaltyPoints(String ordUniqueId, float loyaltyAmtApplied, int loyaltyPointConsumed) {
        ContentValues values = new ContentValues();
        values.put("LOYALTY_AMOUNT_APPLIED", AndroidAppUtil.roundDecimalNumber(loyaltyAmtApplied));
        values.put("LOYALTY_POINT_CONSUMED", loyaltyPointConsumed);
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Writes the rounded discount and the applied coupon id. The code argument goes to
     * COUPON_CODE. Then it refreshes UPDATED_TIME and queues the order.
     */
    public int updateOrderDiscountAmount(String ordUniqueId, float couponDiscountAmount, int appliedCouponId, String appliedGCCode) {
        ContentValues values = new ContentValues();
        values.put("DISCOUNT_AMOUNT", AndroidAppUtil.roundDecimalNumber(couponDiscountAmount));
        values.put("COUPON_CODE", appliedGCCode);
        values.put("APPLIED_COUPON_ID", appliedCouponId);
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Caches the customer's loyalty balance and today's redeemed points on the order row without a
     * timestamp or sync flag. resetCustomerDetails zeroes both.
     */
    public int updateTotalLoyaltyPointBal4Customer(String ordUniqueId, int totalLoyaltyPointBal4Customer, int totalLPRedeemedToday) {
        ContentValues values = new ContentValues();
        values.put("TOTAL_LOYALTY_POINT_4_CUSTOMER", totalLoyaltyPointBal4Customer);
        values.put("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER", totalLPRedeemedToday);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Records a validation result with the customer id. When fromAddCustomer is true, name and
     * email are emptied. Otherwise a blank name or email keeps the stored value. A non-blank
     * phoneNumber also requires PHONE_NUMBER to equal it, passed as a bound argument. Example:
     * stored phone A, argument B, result 0 rows. The log masks the phone through maskStringByXXXX.
     */
    public int updateValidationStatus(String ordUniqueId, String validationStatus, String phoneNumber, int customerId,
                                      String customerName, String emailId, boolean fromAddCustomer, String markForceValidate) {
        ContentValues values = new ContentValues();
        values.put("VALIDATION_STATUS", validationStatus);
        values.put("CUSTOMER_ID", customerId);
        
        if(fromAddCustomer) {
            values.put("CUSTOMER_NAME", "");
            values.put("EMAIL_ID", "");
        } else {
            if (!AndroidAppUtil.isBlank(customerName)) {
                values.put("CUSTOMER_NAME", customerName);
            }
            if (!AndroidAppUtil.isBlank(emailId)) {
                values.put("EMAIL_ID", emailId);
            }
        }
        
        values.put("MARK_FORCE_VALIDATE", markForceValidate);
        
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        String[] whereArgs = null;
        // whereArgs stays null when no phone is given, which the update call accepts because the
        // clause then has no '?'.
        if(!AppUtil.isBlank(phoneNumber)) {
            whereClause += " AND PHONE_NUMBER=?";
            whereArgs = new String[]{phoneNumber};
        }
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, whereArgs);
        AppLoggingUtility.logDebug(context, "updateValidationStatus: RowsUpdated=" + rowsUpdated 
                                + " | odID:= " + ordUniqueId 
                                + " | PhNo-" + AndroidAppUtil.maskStringByXXXX(phoneNumber)
                                + " | Name-" + customerName);
        return rowsUpdated;
    }
    
    /**
     * Forces VALIDATION_STATUS and MARK_FORCE_VALIDATE to 'Y'. getOrderList4MarkForceValidate then
     * returns the row as long as its status is not OD, OCL or CDS.
     */
    public int markValidUserAfterLPAppliedFromCustomerPage(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("VALIDATION_STATUS", "Y");
        values.put("MARK_FORCE_VALIDATE", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        return rowsUpdated;
    }
    
    /**
     * Stores an OTP and its creation time, and nothing else.
     */
    public int updateValidationOTP(String ordUniqueId, String validationOTP, long otpCreatedTime) {
        ContentValues values = new ContentValues();
        values.put("VALIDATION_OTP", validationOTP);
        values.put("OTP_CREATED_TIME", otpCreatedTime);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        return rowsUpdated;
    }
    
    /**
     * Writes the OTP, its time and the SMS send status in one update, so the three always change
     * together.
     */
    public int updateSendSmsApiResponse(String ordUniqueId, String otp, long otpCreatedTime, String sendSmsStatus) {
        ContentValues values = new ContentValues();
        values.put("VALIDATION_OTP", otp);
        values.put("OTP_CREATED_TIME", otpCreatedTime);
        values.put("SEND_SMS_STATUS", sendSmsStatus);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        return rowsUpdated;
    }
    
    /**
     * getOrderList4SendSms selects the values 'Y' and 'F'. Writing anything else takes the row out
     * of that list.
     */
    public int updateSendSmsStatus(String ordUniqueId,  String sendSmsStatus) {
        ContentValues values = new ContentValues();
        values.put("SEND_SMS_STATUS", sendSmsStatus);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        return rowsUpdated;
    }
    
    /**
     * Stores the server's ORDER_ID on the row with this ORD_UID. Queries such as
     * getReceiptPrintedAndNotSyncedOrders and getOrderList4SyncChangesAfterCloseOrder then treat
     * the order as known to the server (ORDER_ID > 0).
     */
    public void updateServerOrderId4OdUID(String ordUniqueId, int serverOrderId) {
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", serverOrderId);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateServerOrderId2AppOrderId: ordUID=" + ordUniqueId + ",  serverOrderId=" + serverOrderId + ", rowsUpdated=" + rowsUpdated);
    }
    
    /**
     * Changes only ORDER_STATUS. With no timestamp and no sync flag, this write is not itself
     * queued for sync.
     */
    public int updateOrderStatusInSyncProcess(String ordUniqueId, String orderStatus) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", orderStatus);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        return rowsUpdated;
    }
    
    /**
     * Picks its key first. An ordUniqueId that AppUtil.isBlankCheckNullStr does not treat as blank
     * selects by ORD_UID; otherwise serverOrderId selects by ORDER_ID, which can match several
     * rows. Cancel comments are written only when non-blank. Status "OCL" in any case clears
     * PAYMENT_PENDING_FLAG and stores ORDER_CLOSED_TIME only when it is positive. Example: "ocl"
     * with time 0 clears pending and keeps the old closed time. No sync flag is raised.
     */
    public int updateOrderStatus(String ordUniqueId, int serverOrderId, String orderStatus, String orderCancelComments, long orderClosedTime) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", orderStatus);
        
        if(AppUtil.isNotBlank(orderCancelComments)) {
            values.put("ORDER_CANCEL_COMMENTS", orderCancelComments);
        }
        
        if("OCL".equalsIgnoreCase(orderStatus)) {
            values.put("PAYMENT_PENDING_FLAG", "N");
            if(orderClosedTime > 0) {
                values.put("ORDER_CLOSED_TIME", orderClosedTime);
            }
        }
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "";
        if (!AppUtil.isBlankCheckNullStr(ordUniqueId)) {
            whereClause = "ORD_UID='" + ordUniqueId + "'";
        } else {
            whereClause = "ORDER_ID=" + serverOrderId;
        }
        
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateOrderStatus: ordUID=" + ordUniqueId + ",  Order status=" + orderStatus + ", rowsUpdated=" + rowsUpdated);
        return rowsUpdated;
    }
    
    /**
     * Unlike updateOrderStatus, it always keys by ORD_UID and never sets ORDER_CLOSED_TIME. It
     * raises both SYNC_FLAG_ORDER and SYNC_FLAG_ONLINE_ORDER_STATUS, so the order sync and the
     * online-status sync each pick the row up.
     */
    public int changeOrderStatus(String ordUniqueId, String orderStatus, String orderCancelComments) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", orderStatus);
        
        if(AppUtil.isNotBlank(orderCancelComments)) {
            values.put("ORDER_CANCEL_COMMENTS", orderCancelComments);
        }
        
        if("OCL".equalsIgnoreCase(orderStatus)) { //Closed order, reset status
            values.put("PAYMENT_PENDING_FLAG", "N");
        }
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "changeOrderStatus: ordUID=" + ordUniqueId 
                                                    + ",  Order status=" + orderStatus + ", rowsUpdated=" + rowsUpdated);
        return rowsUpdated;
    }
    
    /**
     * The orderStatus argument is stored as RECEIPT_PRINT_STATUS. The print-status sync flag is
     * raised, which lets getReceiptPrintedAndNotSyncedOrders report the order once its print
     * status is 'Y'. paymentPendingFlag is written only when non-blank.
     */
    public void updateReceiptPrintStatus(String ordUniqueId, String orderStatus, String paymentPendingFlag) {
        ContentValues values = new ContentValues();
        values.put("RECEIPT_PRINT_STATUS", orderStatus);
        values.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", "Y");
        
        if(AppUtil.isNotBlank(paymentPendingFlag)) {
            values.put("PAYMENT_PENDING_FLAG", paymentPendingFlag);
        }
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * getClosedOrderList includes any row holding 'Y' here even if its status is not OD.
     * getPOSActiveOrderList with pendingPayment true keeps only rows holding 'N'.
     */
    public void setPaymentPendingFlag(String ordUniqueId, String paymentPendingFlag) {
        ContentValues values = new ContentValues();
        values.put("PAYMENT_PENDING_FLAG", paymentPendingFlag);
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
   
    /**
     * Same as deleteAllOrders(db), through the shared handle.
     */
    public void deleteAllOrders() {
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }
    
    /**
     * ORD_UID-keyed delete through the shared handle.
     */
    public void deleteOrderData(String ordUniqueId) {
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "ORD_UID='" +  ordUniqueId + "'" , null);
    }
    
    /**
     * Stores the rounded ad hoc discount and its note, and queues the order for sync. Returns and
     * logs the row count.
     */
    public int updateAdhocDiscountAmt(String ordUniqueId, float adhocDiscountAmt, String adhocDiscountNote) {
        ContentValues values = new ContentValues();
        values.put("ADHOC_DISCOUNT", AndroidAppUtil.roundDecimalNumber(adhocDiscountAmt));
        values.put("ADHOC_DISCOUNT_NOTE", adhocDiscountNote);
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateAdhocDiscountAmt: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Replaces COMMENTS, not NOTES, and queues the order for sync.
     */
    public int updateOrderComments(String ordUniqueId, String comments) {
        ContentValues values = new ContentValues();
        values.put("COMMENTS", comments);
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateOrderComments: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Matches on PARENT_ORD_UID, so every row naming that parent receives the server id in one
     * call. Example: three such rows return 3. No timestamp or sync flag changes.
     */
    public int updateParentOrderIds(String parentOrdUID, int parentServerOrderId) {
        ContentValues values = new ContentValues();
        values.put("PARENT_SERVER_ORDER_ID", parentServerOrderId);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "PARENT_ORD_UID='" + parentOrdUID + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateParentOrderIds: RowsUpdated=" + rowCount + ", ordUID:= " + parentOrdUID);
        return rowCount;
    }
    
    /**
     * Switches the order to carry-out. The address keys and charges are emptied or zeroed,
     * DELIVERY_TYPE becomes 'T' with the text "Carry Out", and the order is queued.
     * updateDelAddressUIDIdAndCharges does the opposite.
     */
    public int removeDeliveryAddressInfo(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("DA_UID", "");
        values.put("DELIVERY_ADDRESS_ID", 0);
        values.put("DEL_CHARGES", 0);
        values.put("DELIVERY_CHARGE_NOTES", "");
        values.put("DELIVERY_TYPE", "T");
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("DEL_ADDRESS_DESC","");
        values.put("DELIVERY_TYPE_DESC","Carry Out");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "removeDeliveryAddressInfo: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Switches the order to delivery ('H' with the text "Delivery") using the given address keys,
     * charge and descriptions, and queues it. delCharges is stored unrounded.
     */
    public int updateDelAddressUIDIdAndCharges(String ordUniqueId, String delAddrUID, int delAddrId, float delCharges, String delChargeNote, String delAddressDesc) {
        ContentValues values = new ContentValues();
        values.put("DA_UID", delAddrUID);
        values.put("DELIVERY_ADDRESS_ID", delAddrId);
        values.put("DEL_CHARGES", delCharges);
        values.put("DELIVERY_TYPE", "H");
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("DELIVERY_CHARGE_NOTES", delChargeNote);
        values.put("DEL_ADDRESS_DESC", delAddressDesc);
        values.put("DELIVERY_TYPE_DESC", "Delivery");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateDelAddressAppIdAndCharges: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Fills the server address id into every order that uses this address UID and has no server id
     * yet (DELIVERY_ADDRESS_ID of 0 or less). Orders already holding an id keep it. Once a
     * positive id has been written, repeating the call matches nothing. Returns the number of rows
     * changed.
     */
    public int updateDelAddressServerId(String delAddressUID, int delAddrServerId) {
        ContentValues values = new ContentValues();
        values.put("DELIVERY_ADDRESS_ID", delAddrServerId);
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "DA_UID='" + delAddressUID + "' AND DELIVERY_ADDRESS_ID<=0";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateDelAddressServerId: RowsUpdated=" + rowCount + ", serverDelAddressId:= " + delAddrServerId);
        return rowCount;
    }
    
    /**
     * Changes the expected delivery time and queues the order. updateExpDelTime writes the same
     * column without queuing.
     */
    public int updateExpectedDeliveryTime4Order(String ordUniqueId, long expectedDeliveryTime) {
        ContentValues values = new ContentValues();
        values.put("EXP_DELIVERY", expectedDeliveryTime);
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateExpectedDeliveryTime4Order: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Sets UPDATED_TIME to a given value rather than now. ORD_UID is used when present. Otherwise
     * a positive serverOrderId is used. With neither, nothing is written.
     */
    public void changeUpdatedTime(String ordUniqueId, int serverOrderId, long newUpdatedTime) {
        ContentValues values = new ContentValues();
        values.put("UPDATED_TIME", newUpdatedTime);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        
        if(!AppUtil.isBlankCheckNullStr(ordUniqueId)) {
            db.update(TABLE_NAME, values, "ORD_UID='" + ordUniqueId + "'", null);
        } else if (serverOrderId > 0){
            db.update(TABLE_NAME, values, "ORDER_ID=" + serverOrderId, null);
        }
    }
    
    /**
     * Counts orders with ORDER_OBJECT_ID 0, status other than "OD" and ORDER_ID above lastOrderId.
     * Example: ids 10, 11 and 12 with lastOrderId 10 count 2. A NULL ORDER_STATUS fails the !=
     * test and is not counted.
     */
    public long getNewOrderCount4OnlineOrder(int lastOrderId) { 
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM ");
        query.append(" " + TABLE_NAME + " WHERE 1=1 AND ORDER_STATUS !='");
        query.append("OD").append("'");
        query.append(" AND ORDER_OBJECT_ID = 0");
        query.append(" AND ORDER_ID > " + lastOrderId);
        
        // longForQuery returns the first column of the first result row, here the COUNT.
        long orderCount = DatabaseUtils.longForQuery(db, query.toString(), null);
        return orderCount;
    }
    
    /**
     * Counts type 'C' orders that are not OD, OCL or CDS and not estimates, with EXP_DELIVERY
     * strictly between the two bounds. A time exactly on either bound is not counted.
     */
    public long getCateringOrderCount4ExpDel4Today(long todayFromTime, long todayToTime) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM ");
        query.append(" " + TABLE_NAME + " WHERE 1=1 AND ORDER_TYPE ='C'");
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        query.append(" AND EXP_DELIVERY > ").append(todayFromTime);
        query.append(" AND EXP_DELIVERY < ").append(todayToTime);
        
        long orderCount = DatabaseUtils.longForQuery(db, query.toString(), null);
        return orderCount;
    }
    
    /**
     * Stores the notification status with the current time and raises SYNC_FLAG_ORD_NOTIF_STATUS.
     * The notification sync queries pick the row up, and markSyncFlagOrderNotifStatusAsDone lowers
     * the flag.
     */
    public void updateOnlineOrderNotifyStatus(String ordUniqueId, String notifyStatus) {
        ContentValues values = new ContentValues();
        values.put("ORD_NOTIF_STATUS", notifyStatus);
        values.put("SYNC_FLAG_ORD_NOTIF_STATUS", "Y");
        values.put("ORD_NOTIF_STATUS_UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Stores the guest count and per-person price, refreshes UPDATED_TIME and queues the order.
     */
    public int updateNoOfPplAndPricPP(String ordUniqueId, int numberOfGuest, float pricePerPerson) {
        ContentValues values = new ContentValues();
        values.put("DINEIN_NUMBER_OF_GUEST", numberOfGuest);
        values.put("PRICE_PER_PERSON", pricePerPerson);
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Writes only SERVICE_CALL_REQUESTED, with no timestamp or sync flag.
     */
    public int updateServiceRequestedStatus(String ordUniqueId, String serviceCallRequested) {
        ContentValues values = new ContentValues();
        values.put("SERVICE_CALL_REQUESTED", serviceCallRequested);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Joins with commas the ORDER_ID of every row whose notification sync flag is 'Y', internal
     * and external alike. Returns null, not "", when none match. Example: ids 5 and 9 give "5,9".
     */
    public String getNotReachedOrdIds_ByCommaSeperate() {
        StringBuilder serverOrderIds = null;
        Cursor cursor = null;
        
        StringBuilder query = new StringBuilder("SELECT ORDER_ID FROM ORDER_MASTER WHERE 1=1");
        query.append(" AND ").append("SYNC_FLAG_ORD_NOTIF_STATUS");
        query.append(" ='").append("Y").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    // A null builder marks the first id, so commas go only between ids.
                    if (serverOrderIds == null) {
                        serverOrderIds = new StringBuilder().append(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
                    } else {
                        serverOrderIds.append(",").append(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return serverOrderIds != null ? serverOrderIds.toString() : null;
    }
    
    /**
     * Internal orders whose notification status waits to sync. The list is created only when the
     * first row exists, so callers get null, not an empty list, when nothing is pending.
     */
    public ArrayList<OrderData> getOrderList4NotifStatusSync() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * ");
        query.append(" FROM " + TABLE_NAME + " WHERE 1=1 AND IS_EXTERNAL_ORDER != 'Y'");
        query.append(" AND ").append("SYNC_FLAG_ORD_NOTIF_STATUS");
        query.append(" ='").append("Y").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Reads the notification-status time for one order. Returns 0 when no row matches.
     */
    public long getOrderNotifUpdatedTime(String ordUID){
        long orderNotifStatusUpdatedTime = 0;
        Cursor cursor = null;
        try{
            StringBuilder query = new StringBuilder("SELECT ORD_NOTIF_STATUS_UPDATED_TIME");
            query.append("  FROM " + TABLE_NAME).append(" WHERE ORD_UID='").append(ordUID).append("'");
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if(cursor.moveToFirst()){
                orderNotifStatusUpdatedTime = cursor.getLong(0);
            }
        }finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderNotifStatusUpdatedTime;
    }
    
    /**
     * Lowers the notification sync flag, removing the row from both notification sync lists and
     * from getNotReachedOrdIds_ByCommaSeperate.
     */
    public void markSyncFlagOrderNotifStatusAsDone(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ORD_NOTIF_STATUS", "N");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "markSyncFlagOrderNotifStatusAsDone: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
    }

    ///Online order sync
    public void updateSyncStatus4OnlineOrderAsSynced(String ordUniqueId) {
        // Lowers the online-status flag raised by changeOrderStatus or updateOnlineOrderStatus, so
        // getOnlineOrders4NotSyncedOrderStatus stops returning the row.
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "N");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Sets the status and raises the online-status sync flag. Unlike changeOrderStatus, it writes
     * the cancel comments even when blank. For "OCL" or "OD" in any case, ORDER_CLOSED_TIME
     * becomes now. Neither SYNC_FLAG_ORDER nor UPDATED_TIME changes.
     */
    public int updateOnlineOrderStatus(String ordUniqueId, String orderStatus, String orderCancelComments) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "Y");
        
        values.put("ORDER_STATUS", orderStatus);
        values.put("ORDER_CANCEL_COMMENTS", orderCancelComments);
        
        if("OCL".equalsIgnoreCase(orderStatus) 
            || "OD".equalsIgnoreCase(orderStatus)) {
            values.put("ORDER_CLOSED_TIME", (new Date()).getTime());
        }
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
   
    /**
     * Rows whose online-order status waits to sync. Returns null when there are none.
     */
    public ArrayList<OrderData> getOnlineOrders4NotSyncedOrderStatus() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND ").append("SYNC_FLAG_ONLINE_ORDER_STATUS");
        query.append(" ='").append("Y").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Selects rows matching (ORDER_STATUS 'OD', or 'OCL' when included, or PAYMENT_PENDING_FLAG
     * 'Y') that are not estimates, sorted by ORDER_DATE. Example: with includeOCLOrders false, an
     * OCL row is left out when its pending flag is 'N' and kept when it is 'Y'. Returns an empty
     * list rather than null.
     */
    public ArrayList<OrderData> getClosedOrderList(boolean isAscending, boolean includeOCLOrders) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query;
        if (includeOCLOrders) {
            query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND (ORDER_STATUS ='");
            query.append("OD").append("'");
            query.append(" OR ORDER_STATUS ='").append("OCL").append("'");
        } else {
            query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND (ORDER_STATUS ='");
            query.append("OD").append("'");
        }
        
        // Closes the parenthesis that both branches opened, so the pending-payment test is ORed
        // with the status tests, not ANDed.
        query.append(" OR PAYMENT_PENDING_FLAG='Y')");
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        if(isAscending) {
            query.append(" ORDER BY ORDER_DATE ASC");
        } else {
            query.append(" ORDER BY ORDER_DATE DESC");
        }
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Returns past orders followed by future ones. The first half has EXP_DELIVERY at or before
     * the cutoff and excludes CDS status. The second half has EXP_DELIVERY at or after the cutoff.
     * Both halves skip estimates. Each half is a subquery with its own ORDER BY: newest ORDER_DATE
     * first for the past, soonest EXP_DELIVERY first for the future.
     */
    public ArrayList<OrderData> getOrderList4Summary(long exptDelvTimeCutOff) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder();

        ////Past Orders
        query.append("SELECT * FROM (SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1");
        query.append(" AND EXP_DELIVERY <= ").append(exptDelvTimeCutOff);
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        query.append(" ORDER BY ORDER_DATE DESC)");
        
        // UNION ALL appends the second result without removing rows that appear in both halves.
        query.append(" UNION ALL ");

        ////Future Orders
        query.append("SELECT * FROM ");
        query.append("(SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1");
        query.append(" AND EXP_DELIVERY >= ").append(exptDelvTimeCutOff);
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        query.append(" ORDER BY EXP_DELIVERY ASC)");

        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Open online orders that are not OD or OCL and not estimates, newest first. The three
     * switches narrow or widen the set as traced below. Returns an empty list rather than null.
     */
    public ArrayList<OrderData> getOnlineOrderList(long todayToTime, boolean isNormalType,
                                                   boolean externalOrderIgnore, boolean expxOrderIgnore) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        // Restarts the query with IS_EXTERNAL_ORDER required to be exactly 'N', so rows holding
        // NULL there are left out as well.
        if(externalOrderIgnore) {
            query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND IS_EXTERNAL_ORDER ='N'");
        }
        
        // true accepts rows with ORDER_OBJECT_ID 0 or any non-empty ORDER_SOURCE. false accepts
        // only ORDER_OBJECT_ID 0.
        if(expxOrderIgnore) {
            query.append(" AND (ORDER_OBJECT_ID = 0 OR (ORDER_SOURCE IS NOT NULL AND ORDER_SOURCE !='')) ");
        } else {
            query.append(" AND ORDER_OBJECT_ID = 0");
        }
        
        if(isNormalType) {
            query.append(" AND ORDER_TYPE ='").append("N").append("'");
        }
        
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        
        // A value of 0 or less disables the time filter. A positive value keeps only EXP_DELIVERY
        // strictly later than it.
        if(todayToTime > 0) {
            query.append(" AND EXP_DELIVERY > ").append(todayToTime);
        }
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    ////Order sync
    public ArrayList<OrderData> getOrderList4Sync() {
        // The order sync queue: rows with SYNC_FLAG_ORDER 'Y' that are not estimates, in ascending
        // _id so they leave in creation order. Returns null when none wait.
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ");
        query.append("SYNC_FLAG_ORDER");
        query.append(" ='").append("Y").append("'");
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='").append("Y").append("'");
        
        query.append(" ORDER BY _id ASC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Every row in ascending _id order with no filter. An empty table yields an empty list.
     */
    public ArrayList<OrderData> getAllOrders() {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME);
        query.append(" ORDER BY _id ASC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Orders raised by markCloseOrder that still wait for closed-order sync, estimates excluded,
     * in creation order. Returns null when none.
     */
    public ArrayList<OrderData> getClosedOrderList4Sync() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ");
        query.append("SYNC_FLAG_CLOSED_ORDER");
        query.append(" ='").append("Y").append("'");
        query.append(" AND ESTIMATE_ORDER_FLAG !='").append("Y").append("'");
        query.append(" ORDER BY _id ASC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Joins with commas, without quotes, the ORD_UID of rows that either wait for closed-order
     * sync or are still open (status not OD, OCL or CDS), newest ORDER_DATE first. Returns "" when
     * none. A row with NULL ORDER_STATUS fails every != test, so it appears only when its
     * closed-order flag is 'Y'. Example: "a1,b2".
     */
    public String getOrderIds4_ClosedOrderNotSynced() {
        StringBuilder odUIDs = new StringBuilder(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME 
                                                + " WHERE 1=1 AND (SYNC_FLAG_CLOSED_ORDER ='Y'");
        
        query.append(" OR (");
        query.append(" ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("' )");
        
        query.append(")");
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                // commaStr is empty for the first id and becomes a comma afterwards, keeping
                // separators only between ids.
                String commaStr = "";
                do {
                    odUIDs.append(commaStr);
                    odUIDs.append(cursor.getString(cursor.getColumnIndex("ORD_UID")));
                    commaStr = ",";
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return odUIDs.toString();
    }
    
    /**
     * Changes made after closing, limited to orders the server already knows (ORDER_ID > 0),
     * newest first. Returns null when none.
     */
    public ArrayList<OrderData> getOrderList4SyncChangesAfterCloseOrder() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME 
                                                + " WHERE 1=1 AND ORDER_ID > 0");
        query.append(" AND ").append("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE");
        query.append(" ='").append("Y").append("'");
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Orders with a pending receipt email. Returns null when none.
     */
    public ArrayList<OrderData> getOrderList4SendReceiptEmail() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND ").append("SEND_RECEIPT_EMAIL");
        query.append(" ='").append("Y").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    
    /**
     * Every order with EXP_DELIVERY strictly before the cutoff, whatever its status or estimate
     * flag, newest first. Returns an empty list rather than null.
     */
    public ArrayList<OrderData> getOldOrdersList(long exptDelvTimeCutOff) {
        ArrayList<OrderData> oldOrderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND EXP_DELIVERY < ").append(exptDelvTimeCutOff);
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    oldOrderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return oldOrderList;
    }
    
    /**
     * Non-estimate orders with EXP_DELIVERY strictly between the bounds, in any status. There is
     * no ORDER BY, so the row order is whatever SQLite returns.
     */
    public ArrayList<OrderData> getOrderList4DayCloseSync(long todayFromTime, long todayToTime) {
        ArrayList<OrderData> oldOrderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND EXP_DELIVERY > ").append(todayFromTime);
        query.append(" AND EXP_DELIVERY < ").append(todayToTime);
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    oldOrderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return oldOrderList;
    }
    
    /**
     * Active orders that are not OD, OCL or CDS, have no ORDER_SOURCE and are not estimates,
     * newest first. A blank orderType drops the type filter. "N" additionally requires
     * ORDER_OBJECT_ID > 0. Example: orderType "N", todayFromTime 1000 and a blank
     * deliveryOrderType give ORDER_TYPE 'N', ORDER_OBJECT_ID > 0, EXP_DELIVERY > 1000 and
     * DELIVERY_TYPE 'D'.
     */
    public ArrayList<OrderData> getPOSActiveOrderList(long todayFromTime, String deliveryOrderType, String orderType, boolean pendingPayment) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        if(AppUtil.isNotBlank(orderType)) {
            query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_TYPE ='").append(orderType).append("'");
        }
        
        if("N".equalsIgnoreCase(orderType)) {
            query.append(" AND ORDER_OBJECT_ID > 0");
        }
        
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        
        // The time and delivery-type filters apply only for a positive start time and a type other
        // than "C" in any case. A blank deliveryOrderType defaults to 'D'.
        if(todayFromTime > 0 && !"C".equalsIgnoreCase(orderType)) {
            query.append(" AND EXP_DELIVERY > ").append(todayFromTime);
            query.append(" AND DELIVERY_TYPE ='").append((AndroidAppUtil.isBlank(deliveryOrderType) ? "D": deliveryOrderType)).append("'");
        }
        
        query.append(" AND (ORDER_SOURCE IS NULL OR ORDER_SOURCE ='')");
        
        // true keeps only rows whose pending flag is 'N'. false applies no pending filter at all.
        if(pendingPayment) {
            query.append(" AND PAYMENT_PENDING_FLAG ='N'");
        }
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Open type 'N' orders with ORDER_OBJECT_ID > 0 and no ORDER_SOURCE. Unlike
     * getPOSActiveOrderList, they are filtered by ORDER_DATE rather than EXP_DELIVERY, and only
     * when todayFromTime is positive. Returns an empty list rather than null.
     */
    public ArrayList<OrderData> getAllOpenOrderList(long todayFromTime) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND (ORDER_SOURCE IS NULL OR ORDER_SOURCE ='')");
        query.append(" AND ORDER_TYPE ='").append("N").append("'");
        query.append(" AND ORDER_OBJECT_ID > 0");   
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        
        if(todayFromTime > 0) {
            query.append(" AND ORDER_DATE > ").append(todayFromTime);
        }
        
        query.append(" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Orders whose VALIDATION_STATUS is 'F' or 'S'. Returns null when none.
     */
    public ArrayList<OrderData> getOrderList4SendValidationLink() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND (VALIDATION_STATUS ='").append("F").append("'");
        query.append(" OR VALIDATION_STATUS ='").append("S").append("')");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Orders whose SMS status is 'Y' or 'F'. Returns null when none.
     */
    public ArrayList<OrderData> getOrderList4SendSms() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND (");
        query.append("SEND_SMS_STATUS ='").append("Y").append("'");
        query.append(" OR ");
        query.append("SEND_SMS_STATUS ='").append("F").append("'");
        query.append(")");
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Open orders marked for forced validation by markValidUserAfterLPAppliedFromCustomerPage or
     * updateValidationStatus. Returns null when none.
     */
    public ArrayList<OrderData> getOrderList4MarkForceValidate() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND MARK_FORCE_VALIDATE ='").append("Y").append("'");
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }

    /**
     * Maps each unvalidated order that has a phone to its GLOBAL_ORDER_UNIQUE_ID. OCL and CDS are
     * excluded, but OD is not. When two rows share an id, HashMap.put lets the later row in cursor
     * order replace the earlier one. Returns an empty map rather than null.
     */
    public Map<Long, OrderData> getOrderMap4SyncValidationStatus() {
        Map<Long, OrderData> orderMap = new HashMap<Long, OrderData>();
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND (PHONE_NUMBER IS NOT NULL AND PHONE_NUMBER !='') AND ");
        query.append(" VALIDATION_STATUS");
        query.append("='").append("N").append("'");
        
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    OrderData orderData = getOrderDataObj(cursor);
                    orderMap.put(orderData.getGlobalOrdUniqueId(), orderData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderMap;
    }
    
    /**
     * Finds an open order by display number among rows with ORDER_OBJECT_ID > 0 and ORDER_DATE
     * after todayFromTime. The time filter applies even when todayFromTime is 0. Returns the first
     * match, or null.
     */
    public OrderData getOpenOrderDataByDispOrderId(long todayFromTime, int dispOrderId) {
        OrderData orderData = null; 
        Cursor cursor = null;
        
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND ORDER_OBJECT_ID > 0");   
        query.append(" AND DISPLAY_ORDER_ID = ");
        query.append(dispOrderId);
        
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        query.append(" AND ORDER_STATUS !='").append("CDS").append("'");
        
        query.append(" AND ORDER_DATE > ").append(todayFromTime);
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderData = getOrderDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderData;
    }
    
    /**
     * Writes the new expected delivery time and UPDATED_TIME without queuing the order for sync.
     */
    public void updateExpDelTime(String ordUniqueId, long expDelivery) {
        ContentValues values = new ContentValues();
        values.put("EXP_DELIVERY", expDelivery);
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Writes only POS_ORDER_UPDATED, with no timestamp or sync flag.
     */
    public int updatePosOrderStatus(String ordUniqueId, String posOrderUpdated) {
        ContentValues values = new ContentValues();
        values.put("POS_ORDER_UPDATED", posOrderUpdated);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Writes only the failure status. markSyncFlagOFF also resets it to 'N'.
     */
    public int updateOrderSyncFailedStatus(String ordUniqueId, String orderSyncFailedStatus) {
        ContentValues values = new ContentValues();
        values.put("ORDER_SYNC_FAILED_STATUS", orderSyncFailedStatus);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Every delivery order (DELIVERY_TYPE 'H') in any status. Returns an empty list rather than
     * null.
     */
    public ArrayList<OrderData> getOrderList4DeliveryType() {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1");
        query.append(" AND DELIVERY_TYPE ='").append("H").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    ////Delivery Done By
    public void updateDeliveryDoneBy(String ordUniqueId, String deliveryDoneBy, String deliverDoneBySyncFlag) {
        // Stores who delivered the order, the caller's value for its sync flag, and a fresh
        // UPDATED_TIME. getOrders4DeliveryDoneBySync selects rows where that flag is 'Y'.
        ContentValues values = new ContentValues();
        values.put("DELIVERY_DONE_BY", deliveryDoneBy);
        values.put("DELIVERY_DONE_BY_SYNC_FLAG", deliverDoneBySyncFlag);
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Rows with ORDER_OBJECT_ID 0 whose delivery-person sync flag is 'Y'. Returns null when none.
     */
    public ArrayList<OrderData> getOrders4DeliveryDoneBySync() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORDER_OBJECT_ID = 0");
        query.append(" AND ").append("DELIVERY_DONE_BY_SYNC_FLAG");
        query.append(" ='").append("Y").append("'");
        
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Uses the same key choice as updateOrderStatus: ORD_UID when present, else ORDER_ID, which
     * may match several rows. The cancel reason is written only when non-blank. No sync flag
     * changes.
     */
    public int updateDeliveryStatus(String ordUniqueId, int serverOrderId, String deliverStatus, String deliveryCancelReason) {
        ContentValues values = new ContentValues();
        values.put("DELIVERY_STATUS", deliverStatus);
        
        if(AppUtil.isNotBlank(deliveryCancelReason)) {
            values.put("DELIVERY_CANCEL_REASON", deliveryCancelReason);
        }
        
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "";
        if (!AppUtil.isBlankCheckNullStr(ordUniqueId)) {
            whereClause = "ORD_UID='" + ordUniqueId + "'";
        } else {
            whereClause = "ORDER_ID=" + serverOrderId;
        }
        
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateDeliveryStatus: ordUID=" + ordUniqueId + ",  Delivery status=" + deliverStatus + ", rowsUpdated=" + rowsUpdated);
        return rowsUpdated;
    }
    
    /**
     * Stores the last fax time and the resend count exactly as passed, with no timestamp or sync
     * flag.
     */
    public int updateLastFaxSendtime(String ordUniqueId, long lastFaxSendTime, int faxResendCount) {
        ContentValues values = new ContentValues();
        values.put("LAST_FAX_SEND_TIME", lastFaxSendTime);
        values.put("FAX_RESEND_COUNT", faxResendCount);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        return rowCount;
    }
    
    /**
     * Open external orders (IS_EXTERNAL_ORDER 'Y') with ORDER_OBJECT_ID 0 or a non-empty
     * ORDER_SOURCE, newest first. Unlike getOnlineOrderList, estimates are not filtered out. A
     * positive todayToTime keeps only EXP_DELIVERY strictly later.
     */
    public ArrayList<OrderData> getExternalOrderList(long todayToTime, boolean isNormalType) {
        ArrayList<OrderData> orderList = new ArrayList<OrderData>(); 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND IS_EXTERNAL_ORDER ='Y'");
        query.append(" AND (ORDER_OBJECT_ID = 0 OR (ORDER_SOURCE IS NOT NULL AND ORDER_SOURCE !='')) ");
        
        if(isNormalType) {
            query.append(" AND ORDER_TYPE ='").append("N").append("'");
        }
        
        query.append(" AND ORDER_STATUS !='").append("OD").append("'");
        query.append(" AND ORDER_STATUS !='").append("OCL").append("'");
        
        if(todayToTime > 0) {
            query.append(" AND EXP_DELIVERY > ").append(todayToTime);
        }
        
        query.append(" ORDER BY ORDER_DATE DESC");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    
    /**
     * Stores the rounded gratuity, marks it as manually edited, refreshes UPDATED_TIME and queues
     * the order.
     */
    public int updateGratuityAmountManually(String ordUniqueId, float gratuityAmt) {
        ContentValues values = new ContentValues();
        values.put("GRATUITY_AMT", AndroidAppUtil.roundDecimalNumber(gratuityAmt));
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("IS_GRATUITY_MANUALLY_EDITED", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Sets status CDS, which most open-order queries here exclude. It records the split count,
     * stores the tip unrounded, and queues the order for sync.
     */
    public int cancelOrderDueToSplit(String ordUniqueId, int orderSplitCnt, float tipAmount) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", "CDS");
        values.put("ORDER_SPLIT_COUNT", orderSplitCnt);
        values.put("UPDATED_TIME", new Date().getTime());
        values.put("TIP_AMOUNT", tipAmount);
        
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsCount = db.update(TABLE_NAME, values, whereClause, null);
        return rowsCount;
    }
    
    /**
     * Sets the display number. When resetTempDispOrderId is true, the temporary id is emptied in
     * the same update, removing the row from getOrderCount4TempDisplayOrderId.
     */
    public int updateDisplayOrderId(String ordUniqueId, int displayOrderId, boolean resetTempDispOrderId) {
        ContentValues values = new ContentValues();
        values.put("DISPLAY_ORDER_ID", displayOrderId);
        if(resetTempDispOrderId) {
            values.put("TEMP_DISP_ORDER_ID", "");
        }
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsCount = db.update(TABLE_NAME, values, whereClause, null);
        return rowsCount;
    }
    
    /**
     * Writes "" rather than NULL. getOrderCount4TempDisplayOrderId excludes both.
     */
    public int removeTempDispOrderId(String ordUniqueId) {
        ContentValues values = new ContentValues();
        values.put("TEMP_DISP_ORDER_ID", "");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsCount = db.update(TABLE_NAME, values, whereClause, null);
        return rowsCount;
    }

    /**
     * Stores the temporary display id as passed, so a non-empty value puts the row into
     * getOrderCount4TempDisplayOrderId.
     */
    public int saveTempDispOrderIdIfItsPrinted(String ordUniqueId, String tempDispOrdId) {
        ContentValues values = new ContentValues();
        values.put("TEMP_DISP_ORDER_ID", tempDispOrdId);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsCount = db.update(TABLE_NAME, values, whereClause, null);
        return rowsCount;
    }
    
    /**
     * Returns true only when RECEIPT_PRINT_STATUS equals "Y" ignoring case. A missing row gives
     * false.
     */
    public boolean isCustomerReceiptPrinted(String ordUniqueId) {
        boolean receiptPrinted = false; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT RECEIPT_PRINT_STATUS");
        query.append(" FROM " + TABLE_NAME).append(" WHERE ORD_UID='").append(ordUniqueId).append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                String receiptPntStatus = cursor.getString(0);
                receiptPrinted = "Y".equalsIgnoreCase(receiptPntStatus);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return receiptPrinted;
    }
    
    /**
     * Returns the object id as decimal text in slot 0 and the object type in slot 1. Both slots
     * stay "" when no row matches.
     */
    public String[] getOrderObjIdAndObjType(String ordUniqueId) {
        String[] arr = {"",""}; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT ORDER_OBJECT_ID, ORDER_OBJECT_TYPE");
        query.append(" FROM " + TABLE_NAME).append(" WHERE ORD_UID='").append(ordUniqueId).append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                arr[0] = cursor.getInt(0) + "";
                arr[1] = cursor.getString(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return arr;
    }
    
    /**
     * Stores the guest count, refreshes UPDATED_TIME and queues the order.
     */
    public int updateDinIneNoOfGuests(String ordUniqueId, int numberOfGuest) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        values.put("DINEIN_NUMBER_OF_GUEST", numberOfGuest);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Closes the order in one update. It sets status OD, raises the closed-order sync flag, clears
     * payment pending, and stores the close time and receipt-SMS choice. getClosedOrderList4Sync
     * later collects the row, and markOrderClosedSyncStatusAsDone lowers the flag.
     */
    public int markCloseOrder(String ordUniqueId, long closedOrderTime, String sendReceiptSMS) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", "OD");
        values.put("SYNC_FLAG_CLOSED_ORDER", "Y");
        values.put("PAYMENT_PENDING_FLAG", "N");
        values.put("ORDER_CLOSED_TIME", closedOrderTime);
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("SEND_SMS", sendReceiptSMS);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        return db.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * External-order counterpart of getOrderList4NotifStatusSync. Returns null when none.
     */
    public ArrayList<OrderData> getExternalOrderList4NotifStatusSync() {
        ArrayList<OrderData> orderList = null; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT * ");
        query.append(" FROM " + TABLE_NAME + " WHERE 1=1 AND IS_EXTERNAL_ORDER = 'Y'");
        query.append(" AND ").append("SYNC_FLAG_ORD_NOTIF_STATUS");
        query.append(" ='").append("Y").append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                orderList = new ArrayList<OrderData>();
                do {
                    orderList.add(getOrderDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderList;
    }
    
    /**
     * Reads ORDER_ID for one ORD_UID. Returns 0 when no row matches.
     */
    public int getServerOrderId(String ordUniqueId) {
        int serverOrderId = 0; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT ORDER_ID ");
        query.append(" FROM " + TABLE_NAME).append(" WHERE ORD_UID='").append(ordUniqueId).append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                serverOrderId = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return serverOrderId;
    }
    
    /**
     * The column names are joined with commas in this order and handed, with the table name and
     * the caller's writer, to the inherited exportDataToCSVFile.
     */
    public void exportDataCSVFile(CSVWriter csvWriter) {
        String cols = "ORDER_ID"   
                + "," + "ORD_UID"   
                + "," + "TOTAL_AMOUNT"
                + "," + "TIP_AMOUNT"
                + "," + "TAX_AMOUNT" 
                + "," + "DISCOUNT_AMOUNT"
                + "," + "ADHOC_DISCOUNT"
                + "," + "PRICE_PER_PERSON"
                + "," + "SERVICE_TAX_AMOUNT"
                + "," + "CUST_SERVICE_CHARGE"
                + "," + "UNDERVALUE_DELIVERY_CHARGE"
                + "," + "GRATUITY_AMT" 
                + "," + "CREDIT_APPLIED"
                + "," + "CGST_AMOUNT" 
                + "," + "SGST_AMOUNT"
                + "," + "LOYALTY_AMOUNT_APPLIED"
                + "," + "DEL_CHARGES" 
                + "," + "ORDER_DATE"
                + "," + "EXP_DELIVERY"  
                + "," + "DISPLAY_ORDER_ID"
                + "," + "EXT_DISPLAY_ORDER_ID"  
                + "," + "CARD_CONV_CHARGES";
        exportDataToCSVFile(TABLE_NAME, cols, csvWriter);
    }
    
    /**
     * Writes only UPDATED_AT_CLOUD and logs the row count. UPDATED_TIME and the sync flags are
     * left as they were.
     */
    public void updateOrderUpdatedAtCloudTime(String ordUniqueId, long updatedAtCloud) {
        ContentValues values = new ContentValues();
        values.put("UPDATED_AT_CLOUD", updatedAtCloud);
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateOrderUpdatedAtCloudTime: ordUID=" + ordUniqueId + " rowsUpdated=" + rowCount);
    }
    
    /**
     * moveToFirst is true when at least one row carries this ORD_UID, so its result is the answer.
     */
    public boolean isOrderExists(String ordUID) {
        boolean orderExists = false; 
        Cursor cursor = null;
        StringBuilder query = new StringBuilder("SELECT _id FROM " + TABLE_NAME + " WHERE ORD_UID='");
        query.append(ordUID).append("'");
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query.toString(), null);
            orderExists = cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orderExists;
    }
    
    /**
     * Sets the status, refreshes UPDATED_TIME and queues the order for sync. Unlike
     * changeOrderStatus, it writes no cancel comments, pending flag or online-status flag.
     */
    public int changeOrderStatusThroughFCM(String ordUniqueId, String orderStatus, String orderCancelComments) {
        ContentValues values = new ContentValues();
        values.put("ORDER_STATUS", orderStatus);
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowsUpdated = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "changeOrderStatusThroughFCM: ordUID=" + ordUniqueId 
                                    + ",  Order status=" + orderStatus + ", rowsUpdated=" + rowsUpdated);
        return rowsUpdated;
    }
    
    /**
     * Moves the order off its table: table id 0, history emptied, DELIVERY_TYPE 'T' with the given
     * description, and the order queued. This is the reverse of moveCarryoutOrder2Table.
     */
    public int moveDineInOrder2Carryout(String ordUniqueId, String deliveryTypeDesc) {
        ContentValues values = new ContentValues();
        values.put("REST_TABLE_ID", 0);
        values.put("SYNC_FLAG_ORDER", "Y");
        values.put("CHANGE_TABLE_HISTORY", "");
        values.put("DELIVERY_TYPE", "T");
        values.put("DELIVERY_TYPE_DESC", deliveryTypeDesc);
        values.put("UPDATED_TIME", (new Date()).getTime());
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "moveDineInOrder2Carryout: RowsUpdated=" + rowCount + ", ordUID:= " + ordUniqueId);
        return rowCount;
    }
    
    /**
     * Stores the card convenience charge unrounded, refreshes UPDATED_TIME and queues the order.
     * The row count is only logged.
     */
    public void updateCardConvCharges(String ordUniqueId, float cardConvCharges) {
        ContentValues values = new ContentValues();
        values.put("CARD_CONV_CHARGES", cardConvCharges);
        values.put("UPDATED_TIME", (new Date()).getTime());
        values.put("SYNC_FLAG_ORDER", "Y");
        
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String whereClause = "ORD_UID='" + ordUniqueId + "'";
        int rowCount = db.update(TABLE_NAME, values, whereClause, null);
        AppLoggingUtility.logDebug(context, "updateCardConvCharges: ordUID=" + ordUniqueId 
                                                        + "cardConvCharges=" + cardConvCharges + " rowsUpdated=" + rowCount);
    }
}
