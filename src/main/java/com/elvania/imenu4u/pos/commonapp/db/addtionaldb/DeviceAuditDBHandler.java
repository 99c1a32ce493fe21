/*
 * Stores audit entries in the DEVICE_AUDIT_MASTER table of the shared additional database, and
 * reads, filters and prunes them. createAuditEntry writes a DeviceAuditData object and keeps its
 * Date creation time as epoch milliseconds. Every list query maps rows back through getAuditData.
 * All reads and deletes use the static database that POSAdditionalDataBase opens in its
 * constructor, so that object must exist before any of these methods run.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceAuditDBHandler extends CommonAdditionalDBHandler{

    public static final String TABLE_NAME = "DEVICE_AUDIT_MASTER";

    private static final String COLUMN_APP_ID = "_id";
    private static final String COLUMN_ORDER_ID = "ORDER_ID";
    private static final String COLUMN_AUDIT_INFO = "AUDIT_INFO";
    private static final String COLUMN_AUDIT_TYPE = "AUDIT_TYPE";
    private static final String COLUMN_CREATED_TIME = "CREATED_TIME";
    private static final String COLUMN_SEND_LEVEL = "SEND_LEVEL";

	/**
	 * The 'P' default fills SEND_LEVEL only when an insert leaves the column out. createAuditEntry
	 * always puts SEND_LEVEL, so a null send level is stored as NULL rather than 'P'.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME+" ("+COLUMN_APP_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                                             +COLUMN_ORDER_ID+" INTEGER,"
                                                                             +COLUMN_AUDIT_INFO+" TEXT,"
                                                                             +COLUMN_AUDIT_TYPE+" TEXT,"
                                                                             +COLUMN_SEND_LEVEL+" TEXT DEFAULT 'P',"
                                                                             +COLUMN_CREATED_TIME+" LONG)";
    /**
     * The constructor is package-private, so only classes in this package, such as
     * POSAdditionalDataBase, can build this handler.
     */
    DeviceAuditDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Databases below version 1002 get the SEND_LEVEL column added, and rows already present
        // take the 'P' default.
        if(oldVersion < 1002){
            String alterTable = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_SEND_LEVEL+" TEXT DEFAULT 'P'";
            updradeDB(db, alterTable);
        }
    }

    public void createAuditEntry(DeviceAuditData deviceAuditData) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ORDER_ID, deviceAuditData.getOrderId());
        values.put(COLUMN_AUDIT_INFO, deviceAuditData.getAuditInfo());
        values.put(COLUMN_AUDIT_TYPE, deviceAuditData.getAuditType());
        // getTime() turns the Date into epoch milliseconds, the same unit that
        // deleteAllDeviceAuditBeforeOneWeek compares against; a null created time throws here
        // before any insert.
        values.put(COLUMN_CREATED_TIME, deviceAuditData.getCreatedTime().getTime());
        values.put(COLUMN_SEND_LEVEL, deviceAuditData.getSendLevel());

    	createRecord(TABLE_NAME, values);
    }

    public ArrayList<DeviceAuditData> getAuditList(String sendLevel) {
        String selectQuery = "SELECT * FROM "+ TABLE_NAME;

        // Only 'I' or 'J', in either case, adds a filter; any other value, including null or 'P',
        // returns every row, oldest first.
        if("I".equalsIgnoreCase(sendLevel)){
            selectQuery += " WHERE "+COLUMN_SEND_LEVEL+"='I'";
        }else if("J".equalsIgnoreCase(sendLevel)){
            selectQuery += " WHERE "+COLUMN_SEND_LEVEL+"='J'";
        }
        selectQuery += " ORDER BY "+COLUMN_CREATED_TIME+" ASC";
        Cursor cursor = null;
        try{
            cursor = POSAdditionalDataBase.getDatabase().rawQuery(selectQuery, null);

            ArrayList<DeviceAuditData> itemReservationList = null;
            // The list is built only when the cursor has a first row, so callers get null, not an
            // empty list, when nothing matches.
            if (cursor.moveToFirst()) {
                itemReservationList = new ArrayList<DeviceAuditData>();
                do {
                    DeviceAuditData deviceAuditData = getAuditData(cursor);
                    itemReservationList.add(deviceAuditData);
                } while (cursor.moveToNext());
            }
            return itemReservationList;
        }finally{
            releaseResoruces(cursor);
        }
    }

    public ArrayList<DeviceAuditData> getAuditList() {
        String selectQuery = "SELECT * FROM "+ TABLE_NAME;

        // Unlike the filtered overload, this one lists newest first, and it also returns null on
        // an empty table.
        selectQuery += " ORDER BY "+COLUMN_CREATED_TIME+" DESC";
        Cursor cursor = null;
        try{
            cursor = POSAdditionalDataBase.getDatabase().rawQuery(selectQuery, null);

            ArrayList<DeviceAuditData> deviceAuditList = null;
            if (cursor.moveToFirst()) {
                deviceAuditList = new ArrayList<DeviceAuditData>();
                do {
                    DeviceAuditData deviceAuditData = getAuditData(cursor);
                    deviceAuditList.add(deviceAuditData);
                } while (cursor.moveToNext());
            }
            return deviceAuditList;
        }finally{
            releaseResoruces(cursor);
        }
    }

    /**
     * Maps the row the cursor currently points at and does not move the cursor; the loops that
     * call it do the advancing.
     */
    private DeviceAuditData getAuditData(Cursor cursor) {
        DeviceAuditData deviceAuditData = new DeviceAuditData();
        deviceAuditData.setAppAuditId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
        deviceAuditData.setOrderId(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_ID)));
        deviceAuditData.setAuditInfo(cursor.getString(cursor.getColumnIndex(COLUMN_AUDIT_INFO)));
        deviceAuditData.setAuditType(cursor.getString(cursor.getColumnIndex(COLUMN_AUDIT_TYPE)));
        deviceAuditData.setCreatedTime(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATED_TIME))));
        deviceAuditData.setSendLevel(cursor.getString(cursor.getColumnIndex(COLUMN_SEND_LEVEL)));
        return deviceAuditData;
    }

    public void deleteAuditRecords(List<DeviceAuditData> deviceAuditDataList)  {
        Iterator<DeviceAuditData> iterator = deviceAuditDataList.iterator();
        // Each item is removed by its own DELETE on the _id it was read with. Ids no longer
        // present delete nothing, and an empty list runs no statements.
        while(iterator.hasNext()){
            DeviceAuditData deviceAuditData = iterator.next();
            POSAdditionalDataBase.getDatabase().delete(TABLE_NAME, COLUMN_APP_ID+"="+deviceAuditData.getAppAuditId() , null);
        }
    }

    public void deleteAllDeviceAuditBeforeOneWeek(long date){
        // The comparison is strict and in epoch milliseconds: a cutoff of now minus 604,800,000 ms
        // (seven days) drops everything older and keeps rows created exactly at the cutoff.
        POSAdditionalDataBase.getDatabase().delete(TABLE_NAME, COLUMN_CREATED_TIME+" < "+date , null);
    }
}
