/*
 * Stores notes attached to orders in ORDER_COMMENT_MASTER and tracks which of them still have to
 * be uploaded. A row is keyed locally by _id, by the server's ORDER_COMMENT_ID once known, and is
 * tied to its order by ORD_UID and later by ORDER_ID. Edits and soft deletes set SYNC_FLAG to 'Y'.
 * getOrderCommentList2Sync2Cloud returns those rows only once updateServerOrderId has replaced
 * ORDER_ID 0 with the server's number. updateCommentId or markSyncFlagOff then set the flag back
 * to 'N'. Deleted notes keep their row with STATUS 'P' and drop out of getOrderCommentList4Order.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;

import java.util.ArrayList;

public class OrderCommentDBHandler extends CommonDBHandler{
    public static final String TABLE_NAME = "ORDER_COMMENT_MASTER";
    /**
     * _id is the local key used by the edit, flag and delete methods. ORDER_COMMENT_ID holds the
     * server's id and is matched only by updateRecordByServerId.
     */
    public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ORDER_COMMENT_ID INTEGER,"+
            "ORDER_ID INTEGER,"+
            "OBJECT_ID INTEGER,"+
            "OBJECT_TYPE TEXT,"+
            "COMMENTS TEXT,"+
            "COMMENTS_FROM TEXT," +
            "STATUS TEXT DEFAULT 'E',"+     //E - Active, P - Deleted
            "SYNC_FLAG   TEXT,"+
            "CREATED_TIME LONG,"+
            "ORD_UID TEXT)";

    OrderCommentDBHandler(Context context){
        super(context);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below 1028 receive the full TABLE_DDL, which already includes ORD_UID.
        if (oldVersion < 1028) {
            db.execSQL(TABLE_DDL);
        }

        if(oldVersion < 1200){
            // Databases below 1200 get the ORD_UID column added so notes can be looked up per
            // order by ORD_UID.
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ORD_UID TEXT");
        }
    }

    //Create functions
    public int createRecord(OrderCommentData orderCommentData){
        ContentValues values = new ContentValues();
        values.put("ORDER_COMMENT_ID", orderCommentData.getCommentId());
        values.put("ORDER_ID", orderCommentData.getOrderId());
        values.put("ORD_UID", orderCommentData.getOrdUID());
        values.put("OBJECT_ID", orderCommentData.getObjectId());
        values.put("OBJECT_TYPE", orderCommentData.getObjectType());
        values.put("COMMENTS", orderCommentData.getComments());
        values.put("COMMENTS_FROM", orderCommentData.getCommentsFrom());
        values.put("CREATED_TIME", orderCommentData.getCreatedTime());
        // A note without a status keeps the column default 'E' (active), so it is listed.
        if (orderCommentData.getStatus() != null) {
            values.put("STATUS", orderCommentData.getStatus());
        }
        // The flag is stored as given. A null flag leaves NULL, since the column has no default,
        // and such a row never matches the SYNC_FLAG='Y' query.
        values.put("SYNC_FLAG", orderCommentData.getSyncFlag());

        return createRecord(TABLE_NAME, values);
    }

    //Update functions
    public int updateRecordByServerId(OrderCommentData orderCommentData){
        // Matches on the server comment id and overwrites content and order fields. STATUS and
        // SYNC_FLAG are left as they are, so a pending local edit or delete flag survives.
        ContentValues values = new ContentValues();
        values.put("ORDER_COMMENT_ID", orderCommentData.getCommentId());
        values.put("ORDER_ID", orderCommentData.getOrderId());
        values.put("ORD_UID", orderCommentData.getOrdUID());
        values.put("OBJECT_ID", orderCommentData.getObjectId());
        values.put("OBJECT_TYPE", orderCommentData.getObjectType());
        values.put("COMMENTS", orderCommentData.getComments());
        values.put("COMMENTS_FROM", orderCommentData.getCommentsFrom());
        values.put("CREATED_TIME", orderCommentData.getCreatedTime());

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "ORDER_COMMENT_ID="+orderCommentData.getCommentId(), null);
    }

    public int updateOrderNote(int appCommentId, String comments){
        // An edit marks the note for upload again by setting SYNC_FLAG to 'Y'.
        ContentValues values = new ContentValues();
        values.put("COMMENTS", comments);
        values.put("SYNC_FLAG", "Y");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "_id="+appCommentId, null);
    }

    public int updateCommentId(int appCommentId, int serverCommentId){
        // Stores the server's id for the local row and clears SYNC_FLAG in one update, so the note
        // leaves the sync list.
        ContentValues values = new ContentValues();
        values.put("ORDER_COMMENT_ID", serverCommentId);
        values.put("SYNC_FLAG", "N");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "_id="+appCommentId, null);
    }

    public int updateServerOrderId(String ordUid, int orderIdByServer){
        // Only the order's notes still at ORDER_ID 0 change, and the count returned is how many
        // were linked; from then on they qualify for getOrderCommentList2Sync2Cloud. A null ordUid
        // is bound as the text "null".
        ContentValues values = new ContentValues();
        values.put("ORDER_ID", orderIdByServer);

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "ORD_UID=? AND ORDER_ID=0", new String[]{String.valueOf(ordUid)});
    }

    public int markSyncFlagOff(int appCommentId){
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG", "N");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "_id="+appCommentId, null);
    }

    //Loading functions
    public ArrayList<OrderCommentData> getOrderCommentList4Order(String ordUid){
        // Returns the active notes of one order, oldest first by CREATED_TIME, or an empty list.
        // The order is matched by ORD_UID, so notes are found even while ORDER_ID is still 0.
        ArrayList<OrderCommentData> orderCommentList = new ArrayList<OrderCommentData>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
            query +=" AND ORD_UID=?";
            query +=" AND STATUS='E'";
            query +=" ORDER BY CREATED_TIME ASC";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(ordUid)});

            if(cursor.moveToFirst()){
                do{
                    OrderCommentData objDataData = getOrderCommentData(cursor);
                    orderCommentList.add(objDataData);
                }while(cursor.moveToNext());
            }

        } finally {
            releaseResoruces(cursor);
        }
        return orderCommentList;
    }

    /**
     * Returns null, not an empty list, when nothing is pending, so callers must check for null.
     * Notes flagged 'Y' whose ORDER_ID is still 0 are held back, and STATUS is not filtered, so
     * soft-deleted notes are included.
     */
    public ArrayList<OrderCommentData> getOrderCommentList2Sync2Cloud () {
        ArrayList<OrderCommentData> commentList = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME+" WHERE SYNC_FLAG='Y'";
            query += " AND ORDER_ID > 0";

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if(cursor.moveToFirst()){
                commentList = new ArrayList<OrderCommentData>();
                do{
                    OrderCommentData objDataData = getOrderCommentData(cursor);
                    commentList.add(objDataData);
                }while(cursor.moveToNext());
            }

            // The return value is fixed before the finally block releases the cursor.
            return commentList;
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Looks up by local _id and returns null when no row has it.
     */
    public OrderCommentData getCommentData(int appCommentId) {
        OrderCommentData orderCommentData = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME+" WHERE _id="+appCommentId;

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if(cursor.moveToFirst()){
                orderCommentData = getOrderCommentData(cursor);
            }

            return orderCommentData;
        } finally {
            releaseResoruces(cursor);
        }
    }

//Delete functions
    public int deleteOrderNote(int appCommentId){
        // Soft delete: the row stays, with STATUS 'P' and SYNC_FLAG 'Y'. It leaves
        // getOrderCommentList4Order but still reaches getOrderCommentList2Sync2Cloud.
        ContentValues values = new ContentValues();
        values.put("STATUS", "P");
        values.put("SYNC_FLAG", "Y");

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "_id="+appCommentId, null);
    }

    public int deleteRecord(int appCommentId){
        // Removes the row outright, leaving nothing to sync. The result is 0 or 1, since _id is
        // the primary key.
        return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "_id="+appCommentId, null);
    }

    public int deleteAllRecords() {
        // A null where clause removes every note, whether synced or pending.
        return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }

    //Helper Methods
    private OrderCommentData getOrderCommentData(Cursor cursor){
        // Needs a cursor positioned on a SELECT * row, because columns are found by name. Every
        // column is copied, STATUS and SYNC_FLAG included.
        OrderCommentData data = new OrderCommentData();
        data.setAppCommentId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setCommentId(cursor.getInt(cursor.getColumnIndex("ORDER_COMMENT_ID")));
        data.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
        data.setOrdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
        data.setObjectId(cursor.getInt(cursor.getColumnIndex("OBJECT_ID")));
        data.setObjectType(cursor.getString(cursor.getColumnIndex("OBJECT_TYPE")));
        data.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
        data.setCommentsFrom(cursor.getString(cursor.getColumnIndex("COMMENTS_FROM")));
        data.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        data.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        data.setSyncFlag(cursor.getString(cursor.getColumnIndex("SYNC_FLAG")));

        return data;
    }



}
