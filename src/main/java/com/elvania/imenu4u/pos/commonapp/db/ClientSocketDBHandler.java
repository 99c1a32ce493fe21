/*
 * Records client device connections in CLIENT_SOCKET_DATA_MASTER, stored in the
 * MessageQueueDatabase rather than the restaurant database. A connection is inserted through the
 * inherited createRecord, later rewritten either by its local _id or by device id, and closed by
 * stamping a disconnect time on its _id. Rows can be listed as full records, or as device id and
 * name pairs for order sync, and removed per device or all at once.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler4MessageQueue;
import com.elvania.imenu4u.pos.commonapp.vo.ClientSocketData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;

import java.util.ArrayList;

public class ClientSocketDBHandler extends CommonDBHandler4MessageQueue {

    public static final String TABLE_NAME = "CLIENT_SOCKET_DATA_MASTER";

    public ClientSocketDBHandler(Context context) {
        super(context);
    }

    /**
     * Left empty, so an upgrade never creates or alters this table; only onCreate builds it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "DEVICE_ID TEXT,"
            + "USER_NAME TEXT,"
            + "CONNECTED_TIME LONG,"
            + "CREATED_TIME LONG,"
            + "DISCONNECTED_TIME LONG,"
            + "NODE_TYPE TEXT"
            + ")";

    /**
     * This is the only write that sets CREATED_TIME; the int returned is whatever the inherited
     * createRecord reports.
     */
    public int createRecord(ClientSocketData clientSocketData) {

        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", clientSocketData.getDeviceId());
        values.put("USER_NAME", clientSocketData.getUserName());
        values.put("CONNECTED_TIME", clientSocketData.getConnectedTime());
        values.put("DISCONNECTED_TIME", clientSocketData.getDisConnectedTime());
        values.put("CREATED_TIME", clientSocketData.getCreatedTime());
        values.put("NODE_TYPE", clientSocketData.getNodeType());

        return super.createRecord(TABLE_NAME, values);
    }

    /**
     * CREATED_TIME is not in the values, so an update keeps the original creation time. A
     * localDbId above zero targets that single row; otherwise every row with the same DEVICE_ID is
     * rewritten. For example, id 0 and a device with two rows updates both and returns 2.
     */
    public int updateRecord(ClientSocketData clientSocketData){

        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", clientSocketData.getDeviceId());
        values.put("USER_NAME", clientSocketData.getUserName());
        values.put("CONNECTED_TIME", clientSocketData.getConnectedTime());
        values.put("DISCONNECTED_TIME", clientSocketData.getDisConnectedTime());
        values.put("NODE_TYPE", clientSocketData.getNodeType());
        String conditions;
        String[] args = null;

        if(clientSocketData.getLocalDbId() > 0){
            conditions = "_id"+"="+(clientSocketData.getLocalDbId());
        } else {
            conditions = "DEVICE_ID"+"=?";
            args = new String[]{String.valueOf(clientSocketData.getDeviceId())};
        }
        return MessageQueueDatabase.getDatabase().update(TABLE_NAME, values, conditions, args);
    }

    /**
     * Changes only DISCONNECTED_TIME and returns the number of rows changed, which is 0 when no
     * row has that _id.
     */
    public int updateDisconnectTime(int clientSocketDId, long disConnectedTime) {

        ContentValues values = new ContentValues();
        values.put("DISCONNECTED_TIME", disConnectedTime);
        String conditions = "_id"+"="+(clientSocketDId);

        return MessageQueueDatabase.getDatabase().update(TABLE_NAME, values, conditions, null);
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row.
     */
    public void deleteAllRecords() {
        String where = null;
        String[] args = null;
        MessageQueueDatabase.getDatabase().delete(TABLE_NAME, where, args);
    }

    /**
     * Removes all rows for the device, including duplicates created by repeated connections.
     */
    public void deleteRecordByDeviceId(String deviceId) {
        String where = "DEVICE_ID" + "=?";
        String[] args = new String[]{String.valueOf(deviceId)};
        MessageQueueDatabase.getDatabase().delete(TABLE_NAME, where, args);
    }

    /**
     * An empty table gives an empty list; the cursor is closed in finally whether or not reading
     * succeeds.
     */
    public ArrayList<ClientSocketData> getClientSocketList() {

        ArrayList<ClientSocketData> clientSocketList = new ArrayList<ClientSocketData>();

        Cursor c = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME;
            c = MessageQueueDatabase.getDatabase().rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    ClientSocketData clientSocketData = getClientSocketData(c);
                    clientSocketList.add(clientSocketData);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return clientSocketList;
    }

    /**
     * The _id becomes localDbId, which updateRecord and updateDisconnectTime use to target this
     * exact row.
     */
    private ClientSocketData getClientSocketData(Cursor c) {
        ClientSocketData item = new ClientSocketData();
        item.setLocalDbId(c.getInt(c.getColumnIndex("_id")));
        item.setDeviceId(c.getString(c.getColumnIndex("DEVICE_ID")));
        item.setUserName(c.getString(c.getColumnIndex("USER_NAME")));
        item.setConnectedTime(c.getLong(c.getColumnIndex("CONNECTED_TIME")));
        item.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
        item.setDisConnectedTime(c.getLong(c.getColumnIndex("DISCONNECTED_TIME")));
        item.setNodeType(c.getString(c.getColumnIndex("NODE_TYPE")));
        return item;
    }

    /**
     * Values are read by position, so index 0 and 1 depend on the SELECT listing DEVICE_ID before
     * USER_NAME; USER_NAME becomes the device name. Rows sharing a device id are not merged.
     */
    public ArrayList<OrderSyncDeviceData> getDeviceNodes() {

        ArrayList<OrderSyncDeviceData> clientSocketList = new ArrayList<OrderSyncDeviceData>();

        Cursor c = null;
        try {
            String sql = "SELECT DEVICE_ID, USER_NAME FROM " + TABLE_NAME ;

            c = MessageQueueDatabase.getDatabase().rawQuery(sql, null);
            if (c.moveToFirst())
            {
                do
                {
                    OrderSyncDeviceData item = new OrderSyncDeviceData();
                    item.setDeviceId(c.getString(0));
                    item.setDeviceName(c.getString(1));
                    clientSocketList.add(item);
                } while (c.moveToNext());
            }
        } finally {
            releaseResoruces(c);
        }

        return clientSocketList;
    }

}
