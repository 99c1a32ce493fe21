/*
 * Stores and queries the individual payment entries recorded against an order in the SQLite table
 * PARTIAL_PAYMENT_MASTER, and creates and migrates that table's schema. Writers copy a
 * PartialPaymentData object's fields into ContentValues and either insert through the inherited
 * createRecord or update rows matched by PPT_UID, while most list and single-row readers run a
 * query and turn each row back into a PartialPaymentData through getPartialPaymentData. Rows are
 * grouped by ORD_UID and filtered by PAYMENT_STATUS_TYPE ('P' rows feed the paid totals, 'R' rows
 * feed the refund queries), by TIP_PAYMENT and by SETTLEMENT_TYPE. SYNC_FLAG_POST_2_CLOUD is state
 * shared across methods: several writers set it to 'Y', the unsynced queries collect 'Y' rows, and
 * markSyncFlagPost2CloudAsDone resets listed rows to 'N'. The settlement views join ORDER_MASTER
 * to attach a display order number and split the tip out of the paid amount.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.opencsv.CSVWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Every query and update here fetches its connection from RestaurantAppDataBase.getDatabase()
 * rather than keeping one, and cursors are always closed through the inherited releaseResoruces in
 * a finally block, so a failing query still releases its cursor.
 */
public class PartialPaymentDBHandler extends CommonDBHandler {

    /**
     * Table name used by every statement in this handler except updateServerId, which spells the
     * same name out as a literal; renaming the table means changing both.
     */
    public static final String TABLE_NAME = "PARTIAL_PAYMENT_MASTER";


    /**
     * Full schema for a fresh install, run by onCreate; an upgraded install gets the same columns
     * only through the ALTER TABLE steps in onUpgrade, so any new column has to be added here and
     * in a new version block there. PMT_SETTLEMENT_STATUS defaults to 'N' and PAYMENT_STATUS_TYPE
     * to 'P', so rows inserted without those values still fall into the 'P' queries below.
     */
    public static final String TABLE_DDL = "CREATE TABLE " +TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ORDER_ID            INTEGER," +
                "SETTLEMENT_TYPE     TEXT," +
                "CHECK_NO            TEXT," +
                "IDENTITY_CARD_NO    TEXT," +
                "GIFTCARD_NO         TEXT," +
                "AMOUNT              FLOAT," +
                "PAID_AMOUNT         FLOAT," +
                "SPLIT_PART          INTEGER," +
                "SPLIT_PAYMENT       TEXT," +
                "DISCRIPTION         TEXT," +
                "TIP_PAYMENT         TEXT," +
                "USED_CREDIT_MAP     TEXT," +
                "GLOBAL_PMT_UNIQUE_ID LONG," +
                "SYNC_FLAG_POST_2_CLOUD     TEXT,"+
                "PAYMENT_CHARGEID     TEXT,"+
                "CARD_NO_LAST4DIGIT     TEXT,"+
                "CARD_TYPE            TEXT,"+
                "TAG                 TEXT," +
                "PAYMENT_INTENT_ID    TEXT," +
                "PMT_SETTLEMENT_STATUS TEXT DEFAULT 'N'," +
                "AUTHORIZED_AMOUNT    FLOAT," +
                "CAPTURED_AMOUNT    FLOAT," +
                "PHONE_NUMBER     TEXT,"+
                "CUSTOMER_NAME    TEXT,"+
                "USER_OBJECT_ID         INTEGER,"+
                "USER_OBJECT_TYPE       TEXT," +
                "PARENT_PARTIAL_ID      INTEGER," +
                "PAYMENT_STATUS_TYPE    TEXT DEFAULT 'P'," +
                "REFUND_COMMENTS        TEXT," +
                "PMT_REFUND_ID        TEXT," +
                "TIP_AMOUNT \t\t\t\tFLOAT," +
                "ORD_UID        TEXT,"+
                "PPT_UID        TEXT,"+
                "CREATED_TIME LONG,"+
                "CARD_CONV_FEES FLOAT)";




    //Constructor for SQLite Database Handler
    PartialPaymentDBHandler(Context context){
        // Passes the context to the inherited handler; the context is later used for debug logging
        // in markSyncFlagPost2CloudAsDone and updateServerId.
        super(context);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates the table in its latest shape, so onUpgrade is not needed for a fresh database.
        sqLiteDatabase.execSQL(TABLE_DDL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Each block below runs when the stored version is older than its threshold, and the
        // blocks are cumulative in ascending order: an install at version 1003 runs every block,
        // while one at 1100 runs only the 1200 and 1209 blocks. Each block adds only the columns
        // introduced at that version through the inherited updradeDB helper.
        if(oldVersion<1004){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN TIP_PAYMENT TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1005){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN USED_CREDIT_MAP TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1007){

            // The sync flag and the global payment id arrive together at version 1007, so both
            // ALTER statements must stay in this one block.
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_FLAG_POST_2_CLOUD TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN GLOBAL_PMT_UNIQUE_ID LONG";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1025){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_CHARGEID TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CARD_NO_LAST4DIGIT TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CARD_TYPE TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1042){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_INTENT_ID TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            // The ALTER carries the same 'N' default as TABLE_DDL, so rows that already exist when
            // the column is added read as 'N' too.
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PMT_SETTLEMENT_STATUS TEXT DEFAULT 'N'";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN AUTHORIZED_AMOUNT FLOAT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CAPTURED_AMOUNT FLOAT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1046){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PHONE_NUMBER TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CUSTOMER_NAME TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1051){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN USER_OBJECT_ID INTEGER";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN USER_OBJECT_TYPE TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PARENT_PARTIAL_ID INTEGER";
            updradeDB(sqLiteDatabase, updateDDL);
            // Same 'P' default as TABLE_DDL, so every older row becomes a paid entry and keeps
            // showing up in the 'P' queries after the upgrade.
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_STATUS_TYPE TEXT DEFAULT 'P'";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN REFUND_COMMENTS TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PMT_REFUND_ID TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1057){
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN TIP_AMOUNT FLOAT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1200)
        {
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ORD_UID TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PPT_UID TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
            // CREATED_TIME is added here with type TEXT, while TABLE_DDL declares it LONG;
            // getPartialPaymentData reads it with getLong either way.
            updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CREATED_TIME TEXT";
            updradeDB(sqLiteDatabase, updateDDL);
        }

        if(oldVersion<1209){
            // Latest schema step; a column added after CARD_CONV_FEES needs a new block with a
            // higher version number.
            String updateDDL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CARD_CONV_FEES FLOAT";
            updradeDB(sqLiteDatabase, updateDDL);
        }
    }



    /**
     * Inserts one entry built from every field of data and returns the int result of the inherited
     * createRecord. A blank or null status type becomes 'P', and a created time of zero or less is
     * replaced by the current clock time, which is also written back onto data, so after the call
     * the caller's object carries the stored timestamp.
     */
    public int createRecord(PartialPaymentData data){

        String paymentStatusType = data.getPaymentStatusType();
        if(AppUtil.isBlankCheckNullStr(paymentStatusType)){
            paymentStatusType = "P";
        }

        ContentValues val = new ContentValues();
        val.put("ORDER_ID",data.getOrderID());
        val.put("SETTLEMENT_TYPE",data.getPaymentSettlement());
        val.put("CHECK_NO",data.getCheque());
        val.put("IDENTITY_CARD_NO",data.getIdentityCardNo());
        val.put("GIFTCARD_NO",data.getGiftCardNo());
        val.put("AMOUNT",data.getAmount());
        val.put("PAID_AMOUNT",data.getAmountPaid());
        val.put("SPLIT_PART",data.getSplitPart());
        val.put("SPLIT_PAYMENT",data.getSplitPayment());
        val.put("DISCRIPTION",data.getDiscription());
        val.put("TAG",data.getTag());
        val.put("TIP_PAYMENT",data.getTipPayment());
        val.put("USED_CREDIT_MAP",data.getUsedCreditDetails());
        val.put("SYNC_FLAG_POST_2_CLOUD",data.getSyncFlagPost2Cloud());
        val.put("GLOBAL_PMT_UNIQUE_ID",data.getGlobalPmtUniqueId());
        val.put("PAYMENT_CHARGEID",data.getPaymentChargeId());
        val.put("CARD_NO_LAST4DIGIT",data.getCardNoWithLast4Digit());
        val.put("CARD_TYPE",data.getCardType());
        val.put("PAYMENT_INTENT_ID",data.getPaymentIntentId());
        val.put("PMT_SETTLEMENT_STATUS",data.getSettlementStatus());
        val.put("AUTHORIZED_AMOUNT",data.getAuthorizedAmount());
        val.put("CAPTURED_AMOUNT",data.getCapturedAmount());
        val.put("PHONE_NUMBER",data.getPhoneNo());
        val.put("CUSTOMER_NAME",data.getCustomerName());
        val.put("USER_OBJECT_ID",data.getUserObjectId());
        val.put("USER_OBJECT_TYPE",data.getUserObjectType());
        val.put("PARENT_PARTIAL_ID",data.getParentPartialId());
        val.put("PAYMENT_STATUS_TYPE",paymentStatusType);
        val.put("REFUND_COMMENTS",data.getRefundComments());
        val.put("PMT_REFUND_ID",data.getPaymentRefundId());
        val.put("TIP_AMOUNT",data.getTipAmount());
        val.put("ORD_UID",data.getOrdUID());
        val.put("PPT_UID",data.getPartialPmtUID());
        // Example: data with createdTime 0 is stamped with new Date().getTime(), such as a
        // millisecond value of the current moment, and that same value is then read back for
        // CREATED_TIME below.
        if(data.getCreatedTime()<=0){
            long createdTime = (new Date()).getTime();
            data.setCreatedTime(createdTime);
        }

        val.put("CREATED_TIME",data.getCreatedTime());
        val.put("CARD_CONV_FEES",data.getCardConvFees());

        return this.createRecord(TABLE_NAME, val);
    }

    /**
     * Updates the row whose PPT_UID equals data's partial payment UID and returns the number of
     * rows changed, which is 0 when no such row exists. Only the payment and amount columns are
     * written; GLOBAL_PMT_UNIQUE_ID, phone, customer name, user object, parent id, status type,
     * refund fields, ORD_UID, PPT_UID and CREATED_TIME keep their stored values.
     */
    public int updateRecord(PartialPaymentData data) {
        ContentValues val = new ContentValues();
        val.put("ORDER_ID",data.getOrderID());
        val.put("SETTLEMENT_TYPE",data.getPaymentSettlement());
        val.put("CHECK_NO",data.getCheque());
        val.put("IDENTITY_CARD_NO",data.getIdentityCardNo());
        val.put("GIFTCARD_NO",data.getGiftCardNo());
        val.put("AMOUNT",data.getAmount());
        val.put("PAID_AMOUNT",data.getAmountPaid());
        val.put("SPLIT_PART",data.getSplitPart());
        val.put("SPLIT_PAYMENT",data.getSplitPayment());
        val.put("DISCRIPTION",data.getDiscription());
        val.put("TAG",data.getTag());
        val.put("TIP_PAYMENT",data.getTipPayment());
        val.put("USED_CREDIT_MAP",data.getUsedCreditDetails());
        val.put("SYNC_FLAG_POST_2_CLOUD",data.getSyncFlagPost2Cloud());
        val.put("PAYMENT_CHARGEID",data.getPaymentChargeId());
        val.put("CARD_NO_LAST4DIGIT",data.getCardNoWithLast4Digit());
        val.put("CARD_TYPE",data.getCardType());
        val.put("PAYMENT_INTENT_ID",data.getPaymentIntentId());
        val.put("PMT_SETTLEMENT_STATUS",data.getSettlementStatus());
        val.put("AUTHORIZED_AMOUNT",data.getAuthorizedAmount());
        val.put("CAPTURED_AMOUNT",data.getCapturedAmount());
        val.put("TIP_AMOUNT",data.getTipAmount());
        val.put("CARD_CONV_FEES",data.getCardConvFees());

        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        // String.valueOf turns a null UID into the text "null", so a null key matches only a row
        // whose PPT_UID is literally that text.
        return database.update(TABLE_NAME, val, "PPT_UID=?", new String[]{String.valueOf(data.getPartialPmtUID())});
    }


    /**
     * Update-or-insert keyed by PPT_UID. It first writes the same column subset as updateRecord;
     * only when no row was changed does it add the identity, customer, status, refund, UID and
     * time columns and insert, so an existing row never has those columns overwritten here.
     */
    public void upsertRecord(PartialPaymentData data) {

        ContentValues val = new ContentValues();
        val.put("ORDER_ID",data.getOrderID());
        val.put("SETTLEMENT_TYPE",data.getPaymentSettlement());
        val.put("CHECK_NO",data.getCheque());
        val.put("IDENTITY_CARD_NO",data.getIdentityCardNo());
        val.put("GIFTCARD_NO",data.getGiftCardNo());
        val.put("AMOUNT",data.getAmount());
        val.put("PAID_AMOUNT",data.getAmountPaid());
        val.put("SPLIT_PART",data.getSplitPart());
        val.put("SPLIT_PAYMENT",data.getSplitPayment());
        val.put("DISCRIPTION",data.getDiscription());
        val.put("TAG",data.getTag());
        val.put("TIP_PAYMENT",data.getTipPayment());
        val.put("USED_CREDIT_MAP",data.getUsedCreditDetails());
        val.put("SYNC_FLAG_POST_2_CLOUD",data.getSyncFlagPost2Cloud());
        val.put("PAYMENT_CHARGEID",data.getPaymentChargeId());
        val.put("CARD_NO_LAST4DIGIT",data.getCardNoWithLast4Digit());
        val.put("CARD_TYPE",data.getCardType());
        val.put("PAYMENT_INTENT_ID",data.getPaymentIntentId());
        val.put("PMT_SETTLEMENT_STATUS",data.getSettlementStatus());
        val.put("AUTHORIZED_AMOUNT",data.getAuthorizedAmount());
        val.put("CAPTURED_AMOUNT",data.getCapturedAmount());
        val.put("TIP_AMOUNT",data.getTipAmount());
        val.put("CARD_CONV_FEES",data.getCardConvFees());


        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        int affectedRows = database.update(TABLE_NAME, val, "PPT_UID=?", new String[]{String.valueOf(data.getPartialPmtUID())});
        // A count of 0 means no row carries this PPT_UID yet; from here on val is widened to a
        // full record before insertion, reusing the values already put above.
        if(affectedRows<=0){

            val.put("GLOBAL_PMT_UNIQUE_ID",data.getGlobalPmtUniqueId());
            val.put("PHONE_NUMBER",data.getPhoneNo());
            val.put("CUSTOMER_NAME",data.getCustomerName());
            val.put("USER_OBJECT_ID",data.getUserObjectId());
            val.put("USER_OBJECT_TYPE",data.getUserObjectType());
            val.put("PARENT_PARTIAL_ID",data.getParentPartialId());
            String paymentStatusType = data.getPaymentStatusType();
            // Same defaulting as createRecord: a blank status type is stored as 'P' so the new
            // entry is counted by the paid queries.
            if(AppUtil.isBlankCheckNullStr(paymentStatusType)){
                paymentStatusType = "P";
            }
            val.put("PAYMENT_STATUS_TYPE",paymentStatusType);
            val.put("REFUND_COMMENTS",data.getRefundComments());
            val.put("PMT_REFUND_ID",data.getPaymentRefundId());
            val.put("ORD_UID",data.getOrdUID());
            val.put("PPT_UID",data.getPartialPmtUID());
            if(data.getCreatedTime()<=0){
                long createdTime = (new Date()).getTime();
                data.setCreatedTime(createdTime);
            }

            val.put("CREATED_TIME",data.getCreatedTime());
            // The inherited createRecord is called directly with TABLE_NAME, not the
            // createRecord(PartialPaymentData) overload, so this insert uses the ContentValues
            // built here.
            createRecord(TABLE_NAME, val);
        }
    }



    /**
     * Rewrites PAID_AMOUNT of one entry and flags it for posting with SYNC_FLAG_POST_2_CLOUD='Y';
     * returns the number of rows updated. Example: -2.5 is stored as -2.5, while 1.0 or 0 is
     * stored as 0, after which getPartialPaymentEntry4ReturnAmount no longer finds this row.
     */
    public int updateReturnAmountAfterKeepChangeAsTip(String pptUID, float amount) {
        ContentValues cv = new ContentValues();
        // Only a negative amount is still to be returned; anything else clears the return entry
        if(!(amount<0)){
            amount = 0;
        }
        cv.put("PAID_AMOUNT", amount);
        cv.put("SYNC_FLAG_POST_2_CLOUD", "Y");
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, cv, "PPT_UID=?", new String[]{String.valueOf(pptUID)});
    }


    /**
     * Lists an order's paid entries: only rows with AMOUNT above zero and PAYMENT_STATUS_TYPE 'P',
     * optionally without tip rows. A positive orderID selects by ORDER_ID and ignores ordUID; an
     * orderID of 0 or less selects by ORD_UID. Returns an empty list when nothing matches.
     */
    public ArrayList<PartialPaymentData> getPartialPaymentList(String ordUID, int orderID, boolean includeTipEntry) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause ;
            String[] selectionArgs = null;
            if(orderID>0){
                // The integer orderID is concatenated into the SQL and no arguments are bound,
                // which is why selectionArgs stays null on this branch.
                whereClause = "SELECT * FROM " +TABLE_NAME +" WHERE 1=1" +
                        " AND AMOUNT > 0 " +
                        " AND ORDER_ID="+orderID;
            }else{
                whereClause = "SELECT * FROM " +TABLE_NAME +
                        " WHERE 1=1" +
                        " AND AMOUNT > 0 " +
                        " AND ORD_UID=?";
                selectionArgs = new String[]{String.valueOf(ordUID)};
            }

            // Without tips only rows whose TIP_PAYMENT is exactly 'N' are kept; rows with a NULL
            // TIP_PAYMENT fail the comparison and are dropped too.
            if(!includeTipEntry){
                whereClause=whereClause+" AND TIP_PAYMENT='N'";
            }

            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='P'";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, selectionArgs);

            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }


    /**
     * Sums AMOUNT over the same rows getPartialPaymentList would return for the same arguments,
     * returning 0 when none match. Example: two paid rows of 10.0 and 15.5 give 25.5; a 'R' row or
     * a row with AMOUNT 0 is excluded by the query and adds nothing. The sum is kept in float
     * arithmetic.
     */
    public float getTotalAmountPaid(String ordUID, int orderID, boolean includeTipEntry) {
        float totalAmount = 0;
        Cursor cursor = null;
        try {
            String whereClause ;
            String[] selectionArgs = null;
            if(orderID>0){
                whereClause = "SELECT AMOUNT FROM " +TABLE_NAME +" WHERE 1=1" +
                        " AND AMOUNT > 0 " +
                        " AND ORDER_ID="+orderID;
            }else{
                whereClause = "SELECT AMOUNT FROM " +TABLE_NAME +
                        " WHERE 1=1" +
                        " AND AMOUNT > 0 " +
                        " AND ORD_UID=?";
                selectionArgs = new String[]{String.valueOf(ordUID)};
            }

            if(!includeTipEntry){
                whereClause=whereClause+" AND TIP_PAYMENT='N'";
            }

            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='P'";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    totalAmount = totalAmount+cursor.getFloat(cursor.getColumnIndex("AMOUNT"));
                } while (cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return totalAmount;
    }


    /**
     * Returns every row of the order regardless of amount, status type, tip flag or sync flag, as
     * an empty list when there are none, in whatever order SQLite yields them.
     */
    public ArrayList<PartialPaymentData> getAllPartialPaymentList4Order(String ordUID) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 "+
                    " AND ORD_UID=?";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }


    // Returns null when the order has no paid entries
    public ArrayList<PartialPaymentData> getPartialPaymentList4Order(String ordUID) {
        // The list is only created on the first row, so callers must handle null. Unlike
        // getPartialPaymentList, this reads by ORD_UID only and keeps tip rows and rows with zero
        // or negative AMOUNT, filtering on status 'P' alone.
        ArrayList<PartialPaymentData> partialPaymentDataList = null;
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " + TABLE_NAME +
                    " WHERE ORD_UID=?";

            whereClause = whereClause +" AND PAYMENT_STATUS_TYPE='P'";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});

            if(cursor.moveToFirst()) {
                partialPaymentDataList = new ArrayList<>();
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }


    /**
     * Paid 'CS' entries with positive AMOUNT for one order, ordered by PAYMENT_INTENT_ID
     * ascending; in SQLite ascending order puts rows with a NULL intent id first.
     */
    public ArrayList<PartialPaymentData> getPartialPaymentList4CardSwipe(String ordUID) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " +TABLE_NAME+" WHERE 1=1" +
                    " AND AMOUNT > 0 " +
                    " AND ORD_UID=?";
            whereClause=whereClause+" AND SETTLEMENT_TYPE='CS'";
            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='P'";
            whereClause=whereClause+" ORDER BY PAYMENT_INTENT_ID ASC";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }

    /**
     * Non-tip rows of one order still flagged 'Y' for posting; there is no status or amount
     * filter, so 'R' rows and non-positive amounts are included.
     */
    public ArrayList<PartialPaymentData> getPartialPaymentList4Post2Cloud(String ordUID) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 	+TABLE_NAME + " WHERE ORD_UID=?";
            whereClause=whereClause+" AND TIP_PAYMENT='N'";
            whereClause=whereClause+" AND SYNC_FLAG_POST_2_CLOUD='Y'";

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});
            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }



    /**
     * Tip rows of one order (TIP_PAYMENT='Y'); with isUnsentDataOnly true, only those still
     * flagged 'Y' for posting are returned.
     */
    public ArrayList<PartialPaymentData> getPartialPmtList4Tip(String ordUID, boolean isUnsentDataOnly) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 	+TABLE_NAME + " WHERE ORD_UID=?";
            whereClause=whereClause+" AND TIP_PAYMENT='Y'";

            if(isUnsentDataOnly){
                whereClause=whereClause+" AND SYNC_FLAG_POST_2_CLOUD='Y'";
            }

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }



    /**
     * Takes a comma-separated list of order UIDs and returns the non-blank USED_CREDIT_MAP text of
     * every paid non-tip row among them, one string per row, duplicates kept. Quotes are doubled
     * before the list is built, so "a,b'c" becomes ORD_UID IN ('a','b''c'). Parts are not trimmed:
     * "a, b" matches ' b' with its leading space. A null argument throws a NullPointerException at
     * replace.
     */
    public ArrayList<String> getPartialPmtList4OdUIDs(String ordUIDs) {
        ArrayList<String> usedCreditCouponMapList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " + TABLE_NAME +
                    " WHERE ORD_UID IN ('"+ StringUtils.join(ordUIDs.replace("'", "''").split(","),"','")+"')";
            whereClause=whereClause+" AND TIP_PAYMENT='N'";
            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='P'";

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);

            if(cursor.moveToFirst()) {
                do {
                    String creditCouponMap = cursor.getString(cursor.getColumnIndex("USED_CREDIT_MAP"));
                    // Rows with no credit map are skipped, so the result can be shorter than the
                    // number of matching rows and is empty when none of them used credit.
                    if(!AppUtil.isBlankCheckNullStr(creditCouponMap)) {
                        usedCreditCouponMapList.add(creditCouponMap);
                    }
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return usedCreditCouponMapList;
    }




    /**
     * Every row in the table still flagged 'Y', across all orders and of every status and tip
     * type; an empty list means nothing is waiting to be posted.
     */
    public ArrayList<PartialPaymentData> getAllUnSyncedPartialPmtList4Post2Cloud() {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 		+TABLE_NAME +
                    " WHERE 1=1";
            whereClause = whereClause +
                    " AND SYNC_FLAG_POST_2_CLOUD='" + "Y" + "'";

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }


    /**
     * All entries recorded against one gift card number, across orders and with no status filter,
     * so refunds are listed with paid rows.
     */
    public ArrayList<PartialPaymentData> getPartialPmtList4GiftCard(String giftCardNumber) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " + TABLE_NAME + " WHERE GIFTCARD_NO=?";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(giftCardNumber)});

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }


    /**
     * Returns the first row of the order whose PAID_AMOUNT is negative, or null when there is
     * none. No ORDER BY is given, so with more than one such row the one chosen is not fixed by
     * the query.
     */
    public PartialPaymentData getPartialPaymentEntry4ReturnAmount(String ordUID) {
        PartialPaymentData partialPaymentData = null;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 	+TABLE_NAME+" WHERE ORD_UID=?";
            whereClause = whereClause + " AND PAID_AMOUNT < 0";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});
            if(cursor.moveToFirst()) {
                partialPaymentData = getPartialPaymentData(cursor);
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentData;
    }


    /**
     * Picks the order's paid 'CS' entry with the largest PAID_AMOUNT, or null when the order has
     * no such entry. Example: 'CS' rows paying 12.0 and 30.0 yield the 30.0 row.
     */
    public PartialPaymentData getCardSwipePaymentEntry4Order(String ordUID) {

        PartialPaymentData partialPaymentData = null;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " +TABLE_NAME+" WHERE ORD_UID=?";
            whereClause = whereClause +" AND SETTLEMENT_TYPE='CS'";
            whereClause = whereClause +" AND PAYMENT_STATUS_TYPE='P'";

            whereClause = whereClause +" ORDER BY PAID_AMOUNT DESC ";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});

            if(cursor.moveToFirst()) {
                partialPaymentData = getPartialPaymentData(cursor);
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentData;
    }


    /**
     * Runs the same query as getAllUnSyncedPartialPmtList4Post2Cloud and returns the same rows.
     */
    public ArrayList<PartialPaymentData> getAllUnSyncedPartialPmtList4Post2OM() {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 		+TABLE_NAME +
                    " WHERE 1=1";
            whereClause = whereClause +
                    " AND SYNC_FLAG_POST_2_CLOUD='" + "Y" + "'";

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);

            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }

    /**
     * Totals the AMOUNT of the order's 'R' rows per PAYMENT_INTENT_ID, reading the two selected
     * columns by position (0 is the intent id, 1 is the amount). Example: 'R' rows (pi1, 5.0),
     * (pi1, 3.5) and (pi2, 2.0) give {pi1=8.5, pi2=2.0}. Rows with a NULL intent id are totalled
     * under the null key, which HashMap accepts.
     */
    public HashMap<String, Float> getPartialPmtList4Refunds(String ordUID) {

        HashMap<String, Float> refundRefIDAmountMap = new HashMap<>();
        Cursor cursor = null;

        try {

            String whereClause = "SELECT PAYMENT_INTENT_ID, AMOUNT FROM " +TABLE_NAME+" WHERE ORD_UID=?";
            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='R'";

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});
            if(cursor.moveToFirst()) {
                do {
                    String paymentIntentID = cursor.getString(0);

                    // The first row seen for an intent id seeds its entry; later rows for the same
                    // id add to that running total.
                    if(!refundRefIDAmountMap.containsKey(paymentIntentID)){
                        refundRefIDAmountMap.put(paymentIntentID, cursor.getFloat(1));
                    }else {
                        Float totalRefundAmount = refundRefIDAmountMap.get(paymentIntentID);
                        totalRefundAmount = totalRefundAmount + cursor.getFloat(1);
                        refundRefIDAmountMap.put(paymentIntentID, totalRefundAmount);
                    }

                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return refundRefIDAmountMap;
    }


    /**
     * Reports whether any row at all is flagged 'Y'; LIMIT 1 stops at the first match. The return
     * inside try still runs the finally block, so the cursor is released before the boolean is
     * handed back.
     */
    public boolean isUnSyncDataAvailable() {
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " + TABLE_NAME +
                    " WHERE "+
                    " SYNC_FLAG_POST_2_CLOUD='" + "Y" + "'"+
                    " LIMIT 1";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);
            return cursor.moveToFirst();
        }finally {
            releaseResoruces(cursor);
        }
    }


    /**
     * Clears the posting flag (sets it to 'N') on the rows named by a comma-separated PPT_UID list
     * and logs how many rows changed. A blank argument returns early without touching the
     * database. Example: "u1,u2" builds PPT_UID IN ('u1','u2'), and an embedded quote is doubled
     * before joining.
     */
    public void markSyncFlagPost2CloudAsDone(String pptUID) {

        if(AppUtil.isBlank(pptUID)){
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("SYNC_FLAG_POST_2_CLOUD", "N");
        String whereClause = "PPT_UID IN (";
        whereClause = whereClause +"'"+ StringUtils.join(pptUID.replace("'", "''").split(","),"','")+"'";
        whereClause = whereClause+")";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        // No arguments are bound because the UIDs are already inlined into the IN list; the count
        // is only logged, so a list naming unknown UIDs quietly updates fewer rows.
        int affectedRows = database.update(TABLE_NAME, cv, whereClause, null);

        AppLoggingUtility.logDebug(context, "markSyncFlagPost2CloudAsDone: " +
                "RowsUpdated="+affectedRows+", pptUID:= "+pptUID);
    }


    /**
     * Copies a server order id onto the order's entries, but only onto rows whose ORDER_ID is 0 or
     * negative, so rows that already carry a positive id keep it. Rows with a NULL ORDER_ID do not
     * satisfy ORDER_ID <=0 in SQL and are left untouched.
     */
    public void updateServerId(String ordUID, int servOrderId) {
        ContentValues cv = new ContentValues();
        cv.put("ORDER_ID", servOrderId);
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        String whereClause ="ORD_UID =? AND ORDER_ID <=0";
        int partialPmtRows = database.update("PARTIAL_PAYMENT_MASTER", cv, whereClause, new String[]{String.valueOf(ordUID)});
        AppLoggingUtility.logDebug(context, "updateServerId: " +
                "RowsUpdated="+partialPmtRows+", servOrderIds:= "+servOrderId);
    }


    /**
     * Builds a PartialPaymentData from the row the cursor is currently on; the caller must have
     * moved the cursor onto a row. Columns are looked up by name, so the query must select all
     * table columns, as SELECT * and SELECT PP.* do here. The _id column goes into the local DB
     * id.
     */
    public PartialPaymentData getPartialPaymentData(Cursor cursor){
        PartialPaymentData partialPaymentData;
        partialPaymentData = new PartialPaymentData();
        partialPaymentData.setLocalDBId(cursor.getInt(cursor.getColumnIndex("_id")));
        partialPaymentData.setOrderID(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
        partialPaymentData.setPaymentSettlement(cursor.getString(cursor.getColumnIndex("SETTLEMENT_TYPE")));
        partialPaymentData.setCheque(cursor.getString(cursor.getColumnIndex("CHECK_NO")));
        partialPaymentData.setIdentityCardNo(cursor.getString(cursor.getColumnIndex("IDENTITY_CARD_NO")));
        partialPaymentData.setGiftCardNo(cursor.getString(cursor.getColumnIndex("GIFTCARD_NO")));
        partialPaymentData.setAmount(cursor.getFloat(cursor.getColumnIndex("AMOUNT")));
        partialPaymentData.setAmountPaid(cursor.getFloat(cursor.getColumnIndex("PAID_AMOUNT")));
        partialPaymentData.setSplitPart(cursor.getInt(cursor.getColumnIndex("SPLIT_PART")));
        partialPaymentData.setSplitPayment(cursor.getString(cursor.getColumnIndex("SPLIT_PAYMENT")));
        partialPaymentData.setDiscription(cursor.getString(cursor.getColumnIndex("DISCRIPTION")));
        partialPaymentData.setTag(cursor.getString(cursor.getColumnIndex("TAG")));
        partialPaymentData.setTipPayment(cursor.getString(cursor.getColumnIndex("TIP_PAYMENT")));
        partialPaymentData.setUsedCreditDetails(cursor.getString(cursor.getColumnIndex("USED_CREDIT_MAP")));
        partialPaymentData.setSyncFlagPost2Cloud(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_POST_2_CLOUD")));
        partialPaymentData.setGlobalPmtUniqueId(cursor.getLong(cursor.getColumnIndex("GLOBAL_PMT_UNIQUE_ID")));
        partialPaymentData.setPaymentChargeId(cursor.getString(cursor.getColumnIndex("PAYMENT_CHARGEID")));
        partialPaymentData.setCardNoWithLast4Digit(cursor.getString(cursor.getColumnIndex("CARD_NO_LAST4DIGIT")));
        partialPaymentData.setCardType(cursor.getString(cursor.getColumnIndex("CARD_TYPE")));
        partialPaymentData.setPaymentIntentId(cursor.getString(cursor.getColumnIndex("PAYMENT_INTENT_ID")));
        partialPaymentData.setSettlementStatus(cursor.getString(cursor.getColumnIndex("PMT_SETTLEMENT_STATUS")));
        partialPaymentData.setAuthorizedAmount(cursor.getFloat(cursor.getColumnIndex("AUTHORIZED_AMOUNT")));
        partialPaymentData.setCapturedAmount(cursor.getFloat(cursor.getColumnIndex("CAPTURED_AMOUNT")));
        partialPaymentData.setPhoneNo(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
        partialPaymentData.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
        partialPaymentData.setParentPartialId(cursor.getInt(cursor.getColumnIndex("PARENT_PARTIAL_ID")));
        partialPaymentData.setUserObjectId(cursor.getInt(cursor.getColumnIndex("USER_OBJECT_ID")));
        partialPaymentData.setUserObjectType(cursor.getString(cursor.getColumnIndex("USER_OBJECT_TYPE")));
        String statusType = cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS_TYPE"));
        partialPaymentData.setPaymentStatusType(statusType);
        partialPaymentData.setRefundComments((cursor.getString(cursor.getColumnIndex("REFUND_COMMENTS"))));
        partialPaymentData.setPaymentRefundId(cursor.getString(cursor.getColumnIndex("PMT_REFUND_ID")));
        partialPaymentData.setTipAmount(cursor.getFloat(cursor.getColumnIndex("TIP_AMOUNT")));
        partialPaymentData.setPartialPmtUID(cursor.getString(cursor.getColumnIndex("PPT_UID")));
        partialPaymentData.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
        // CREATED_TIME is read as a long whether the column was created as LONG or added as TEXT
        // during upgrade.
        partialPaymentData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        partialPaymentData.setCardConvFees(cursor.getFloat(cursor.getColumnIndex("CARD_CONV_FEES")));

        return partialPaymentData;
    }


    /**
     * Empties the whole table through the inherited deleteRecord, across all orders and statuses.
     */
    public void deleteAllPartialRecord() {
        deleteRecord(TABLE_NAME);
    }

    /**
     * Deletes every row of the order, including tip, refund and unposted rows.
     */
    public void deletePartialData4Order(String ordUID) {
        String whereClause = "ORD_UID=?";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(ordUID)});
    }

    /**
     * Deletes only the entry with this PPT_UID; a null UID is bound as the text "null".
     */
    public void deletePartialDataByPptUID(String pptUID) {
        String whereClause = "PPT_UID=?";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, whereClause, new String[]{String.valueOf(pptUID)});
    }

    /**
     * Looks up the first entry of an order carrying a given PAYMENT_CHARGEID, or null when none
     * exists, regardless of status type.
     */
    public PartialPaymentData getExistingPmtData4OnlineCreditCardPmt(String ordUID, String chargeId) {
        PartialPaymentData partialPaymentData = null;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " 	+TABLE_NAME+" WHERE ORD_UID=?";
            whereClause = whereClause + " AND PAYMENT_CHARGEID=?";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID), String.valueOf(chargeId)});
            if(cursor.moveToFirst()) {
                partialPaymentData = getPartialPaymentData(cursor);
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentData;
    }

    public void exportPartialPaymentDataToCSVFile(CSVWriter writer){
        // Only these nine columns are exported, in this order, as one comma-joined string passed
        // to the inherited exportDataToCSVFile together with the writer.
        String columns = "ORD_UID"
                +","+"PPT_UID"
                +","+"SETTLEMENT_TYPE"
                +","+"AMOUNT"
                +","+"CREATED_TIME"
                +","+"USER_OBJECT_ID"
                +","+"USER_OBJECT_TYPE"
                +","+"TIP_AMOUNT"
                +","+"PAYMENT_STATUS_TYPE";
        this.exportDataToCSVFile(TABLE_NAME, columns, writer);
    }


    /**
     * Lists entries whose PMT_SETTLEMENT_STATUS is 'A', newest CREATED_TIME first, joined to
     * ORDER_MASTER by ORD_UID, so entries whose order row is missing are left out. Each entry gets
     * a display order id and, when a tip is present, amounts with the tip taken out.
     */
    public ArrayList<PartialPaymentData> getUnsettledPayments() {

        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;

        try {
            String whereClause = "SELECT PP.*, OM.DISPLAY_ORDER_ID, OM.TEMP_DISP_ORDER_ID "
                    +"FROM " +TABLE_NAME+" PP "
                    +"INNER JOIN ORDER_MASTER OM ON PP.ORD_UID=OM.ORD_UID "
                    +"WHERE PMT_SETTLEMENT_STATUS IN ('"+ "A" +"')";
            whereClause = whereClause + " ORDER BY CREATED_TIME DESC";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);


            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    String tempDispOrderId = cursor.getString(cursor.getColumnIndex("OM.TEMP_DISP_ORDER_ID"));
                    int dispOrdId = cursor.getInt(cursor.getColumnIndex("OM.DISPLAY_ORDER_ID"));
                    // Display id rules: a blank temporary id shows the numeric display id as text;
                    // otherwise a numeric id of 0 shows the temporary id alone, such as "T5", and
                    // a numeric id of 12 shows "12 (T5)".
                    if(AppUtil.isBlankCheckNullStr(tempDispOrderId)){
                        String displayOrderID = String.valueOf(cursor.getString(cursor.getColumnIndex("OM.DISPLAY_ORDER_ID")));
                        partialPaymentData.setDisplayOrderId(displayOrderID);
                    }else{
                        if(dispOrdId==0){
                            partialPaymentData.setDisplayOrderId(tempDispOrderId);
                        }else{
                            partialPaymentData.setDisplayOrderId(dispOrdId+" ("+tempDispOrderId+")");
                        }
                    }

                    // Example: PAID_AMOUNT 25.0 with TIP_AMOUNT 5.0 gives 20.0, which replaces the
                    // authorized amount, the paid amount and the amount on the returned object
                    // only; the stored row is not changed. Entries with a tip are also marked as
                    // selected to settle.
                    if(partialPaymentData.getTipAmount()>0){
                        partialPaymentData.setSelected2Settle(true);
                        float totAmount = partialPaymentData.getAmountPaid()-partialPaymentData.getTipAmount();
                        partialPaymentData.setAuthorizedAmount(totAmount);
                        partialPaymentData.setAmountPaid(totAmount);
                        partialPaymentData.setAmount(totAmount);
                    }
                    // The stored tip is kept as the tip added before, whether or not it was
                    // subtracted above, and the numeric display id is kept alongside the display
                    // text.
                    partialPaymentData.setTipAddedBefore(partialPaymentData.getTipAmount());
                    partialPaymentData.setNumericDisplayOrdId(dispOrdId);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }

    /**
     * True when the order has at least one paid 'P' row with positive AMOUNT, tip rows included;
     * these are the same rows getPartialPaymentList returns by ORD_UID with tips included.
     */
    public boolean isPartialPaymentEntryExist(String ordUID) {
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " +TABLE_NAME+" WHERE 1=1" +
                    " AND AMOUNT > 0 " +
                    " AND ORD_UID=?";

            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='P'";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});
            return  cursor.moveToFirst();
        }finally {
            releaseResoruces(cursor);
        }
    }



    /**
     * True only when a row has both this PPT_UID and this ORD_UID; a PPT_UID stored under a
     * different order gives false.
     */
    public boolean isPaymentEntryExistByPpUID(String pptUID, String ordUID) {
        Cursor cursor = null;
        try {
            String whereClause = "SELECT _id FROM " +TABLE_NAME+" WHERE 1=1 " +
                    " AND PPT_UID=?";

            whereClause=whereClause+" AND ORD_UID=?";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(pptUID), String.valueOf(ordUID)});
            return  cursor.moveToFirst();
        }finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Rewrites the settlement figures of one entry: AMOUNT and PAID_AMOUNT both become amount,
     * along with the captured amount, tip and settlement status, and the entry is flagged 'Y' for
     * posting. Returns the number of rows changed, 0 when the UID is unknown.
     */
    public int updatePmtSettlementStatus(String pptUid, float amount, float capturedAmount,
                                          float tipAmount, String paymentStatus) {

        ContentValues cv = new ContentValues();
        cv.put("AMOUNT", amount);
        cv.put("PAID_AMOUNT", amount);
        cv.put("CAPTURED_AMOUNT", capturedAmount);
        cv.put("TIP_AMOUNT", tipAmount);
        cv.put("PMT_SETTLEMENT_STATUS", paymentStatus);
        cv.put("SYNC_FLAG_POST_2_CLOUD", "Y");
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, cv, "PPT_UID=?", new String[]{String.valueOf(pptUid)});
    }



    /**
     * Lists entries whose PMT_SETTLEMENT_STATUS is 'C', newest first, joined to ORDER_MASTER the
     * same way as getUnsettledPayments and with the same display id rules.
     */
    public ArrayList<PartialPaymentData> getSettledPayments() {

        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;

        try {
            String whereClause = "SELECT PP.*, OM.DISPLAY_ORDER_ID, OM.TEMP_DISP_ORDER_ID "
                    +"FROM " +TABLE_NAME+" PP "
                    +"INNER JOIN ORDER_MASTER OM ON PP.ORD_UID=OM.ORD_UID "
                    +"WHERE PMT_SETTLEMENT_STATUS IN ('"+ "C" +"')";


            whereClause = whereClause + " ORDER BY CREATED_TIME DESC";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, null);


            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);

                    String tempDispOrderId = cursor.getString(cursor.getColumnIndex("OM.TEMP_DISP_ORDER_ID"));
                    int dispOrdId = cursor.getInt(cursor.getColumnIndex("OM.DISPLAY_ORDER_ID"));
                    if(AppUtil.isBlankCheckNullStr(tempDispOrderId)){
                        String displayOrderID = String.valueOf(cursor.getString(cursor.getColumnIndex("OM.DISPLAY_ORDER_ID")));
                        partialPaymentData.setDisplayOrderId(displayOrderID);
                    }else{
                        if(dispOrdId==0){
                            partialPaymentData.setDisplayOrderId(tempDispOrderId);
                        }else{
                            partialPaymentData.setDisplayOrderId(dispOrdId+" ("+tempDispOrderId+")");
                        }
                    }

                    // Unlike the unsettled list, only the paid amount on the returned object drops
                    // by the tip: PAID_AMOUNT 25.0 with TIP_AMOUNT 5.0 shows 20.0, while AMOUNT
                    // and the authorized amount keep their stored values.
                    if(partialPaymentData.getTipAmount()>0){
                        partialPaymentData.setSelected2Settle(true);
                        float totAmount = partialPaymentData.getAmountPaid()-partialPaymentData.getTipAmount();
                        partialPaymentData.setAmountPaid(totAmount);

                    }
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }

    /**
     * Lists the order's 'R' rows, the same rows whose amounts getPartialPmtList4Refunds totals per
     * intent id, or an empty list when there are none.
     */
    public ArrayList<PartialPaymentData> getRefundPartialPaymentListByOrdUID(String ordUID) {
        ArrayList<PartialPaymentData> partialPaymentDataList = new ArrayList<>();
        PartialPaymentData partialPaymentData;
        Cursor cursor = null;
        try {
            String whereClause = "SELECT * FROM " +TABLE_NAME+" WHERE 1=1" +
                    " AND ORD_UID=?";
            whereClause=whereClause+" AND PAYMENT_STATUS_TYPE='R'";
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            cursor = database.rawQuery(whereClause, new String[]{String.valueOf(ordUID)});
            if(cursor.moveToFirst()) {
                do {
                    partialPaymentData = getPartialPaymentData(cursor);
                    partialPaymentDataList.add(partialPaymentData);
                }while(cursor.moveToNext());
            }
        }finally {
            releaseResoruces(cursor);
        }
        return partialPaymentDataList;
    }

    /**
     * Changes only the settlement status of one entry and returns the rows changed; unlike
     * updatePmtSettlementStatus, it leaves SYNC_FLAG_POST_2_CLOUD as it is, so this call by itself
     * does not place the entry in the unsynced lists.
     */
    public int updatePmtSettlementStatusByPptUID(String pptUid, String paymentStatus) {
        ContentValues cv = new ContentValues();
        cv.put("PMT_SETTLEMENT_STATUS", paymentStatus);
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, cv, "PPT_UID=?", new String[]{String.valueOf(pptUid)});
    }

}
