/*
 * Stores table reservations in one SQLite table and maps its rows to and from ReservationTableData
 * objects. getInstance hands out a single shared instance, and onCreate builds the table from
 * TABLE_DDL. Inserts go through the inherited createRecord, while the update, delete and query
 * methods use the database returned by RestaurantAppDataBase.getDatabase(). Rows are found by
 * RESERVATION_ID, not the autoincrement _ID, so an upsert caller first asks isReservationExists
 * and then picks createTableReservationRecord or updateTableReservationRecord. Each query turns
 * its cursor rows into objects through getReservationDataObj.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;

import java.util.ArrayList;

public class TableReservationDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "TABLE_RESERVATION_MASTER";

    /**
     * RESERVATION_ID has no UNIQUE constraint, so the update, delete and lookup methods that match
     * on it act on every row sharing an id. The LONG time columns get SQLite's numeric affinity,
     * and TOTAL_GUESTS is declared TEXT but is read back with getInt, which SQLite converts from
     * the stored text.
     */
    public static final String TABLE_DDL =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "RESERVATION_ID INTEGER,"
                    + "RESTAURANT_ID INTEGER,"
                    + "COMMON_USER_ID TEXT,"
                    + "CUST_COMMENTS TEXT,"
                    + "RESERVATION_STATUS TEXT,"
                    + "RESERVATION_TIME LONG,"
                    + "RESERVATION_CREATED_DATE LONG,"
                    + "RESERVATION_UPDATED_DATE LONG,"
                    + "TOTAL_GUESTS TEXT,"
                    + "CUST_NAME TEXT,"
                    + "CUST_EMAILID TEXT,"
                    + "CUST_PHONE TEXT"
                    + ")";

    /**
     * Created lazily by the synchronized getInstance and kept for the life of the process.
     */
    private static TableReservationDBHandler instance = null;

    protected TableReservationDBHandler(Context context) {
        super(context);
    }

    /**
     * Only the first call's context builds the handler; later calls return the same object and
     * ignore their argument. The lock stops two threads racing on the first call from creating two
     * instances.
     */
    public static synchronized TableReservationDBHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TableReservationDBHandler(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Inserts one row through createRecord and returns its int result. RESERVATION_TIME is filled
     * from getCreatedTime, the same value getReservationDataObj restores with setCreatedTime and
     * getOldTableReservations filters on. Synchronized on the shared instance, so it never runs at
     * the same time as updateTableReservationRecord.
     */
    public synchronized int createTableReservationRecord(ReservationTableData reservationData) {
        ContentValues values = new ContentValues();
        values.put("RESERVATION_ID", reservationData.getReservationId());
        values.put("RESTAURANT_ID", reservationData.getRestaurantId());
        values.put("COMMON_USER_ID", reservationData.getCommonUserId());
        values.put("CUST_COMMENTS", reservationData.getCustomerComment());
        values.put("RESERVATION_STATUS", reservationData.getReservationStatus());
        values.put("RESERVATION_TIME", reservationData.getCreatedTime());
        values.put("TOTAL_GUESTS", reservationData.getNoOfGuest());
        values.put("CUST_NAME", reservationData.getName());
        values.put("CUST_EMAILID", reservationData.getEmailId());
        values.put("CUST_PHONE", reservationData.getPhone());
        values.put("RESERVATION_CREATED_DATE", reservationData.getCreatedDate());
        values.put("RESERVATION_UPDATED_DATE", reservationData.getUpdatedDate());
        return createRecord(TABLE_NAME, values);
    }

    /**
     * Overwrites every column, RESERVATION_ID included, of each row whose RESERVATION_ID equals
     * the object's id, and returns the count of changed rows, 0 when none matched. The id is
     * quoted as text, but SQLite applies the column's integer affinity, so RESERVATION_ID='42'
     * still matches a stored 42.
     */
    public synchronized int updateTableReservationRecord(ReservationTableData reservationData) {
        ContentValues values = new ContentValues();
        values.put("RESERVATION_ID", reservationData.getReservationId());
        values.put("RESTAURANT_ID", reservationData.getRestaurantId());
        values.put("COMMON_USER_ID", reservationData.getCommonUserId());
        values.put("CUST_COMMENTS", reservationData.getCustomerComment());
        values.put("RESERVATION_STATUS", reservationData.getReservationStatus());
        values.put("RESERVATION_TIME", reservationData.getCreatedTime());
        values.put("TOTAL_GUESTS", reservationData.getNoOfGuest());
        values.put("CUST_NAME", reservationData.getName());
        values.put("CUST_EMAILID", reservationData.getEmailId());
        values.put("CUST_PHONE", reservationData.getPhone());
        values.put("RESERVATION_CREATED_DATE", reservationData.getCreatedDate());
        values.put("RESERVATION_UPDATED_DATE", reservationData.getUpdatedDate());

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, values, "RESERVATION_ID='" + reservationData.getReservationId() + "'", null);
    }

    /**
     * Needs a cursor on a row carrying all twelve named columns, as SELECT * gives; getColumnIndex
     * returns -1 for a missing column, so a narrower query like the one in isReservationExists
     * cannot be mapped here. The _ID column is not copied.
     */
    private ReservationTableData getReservationDataObj(Cursor cursor) {
        ReservationTableData reservationData = new ReservationTableData();
        reservationData.setReservationId(cursor.getInt(cursor.getColumnIndex("RESERVATION_ID")));
        reservationData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        reservationData.setCommonUserId(cursor.getString(cursor.getColumnIndex("COMMON_USER_ID")));
        reservationData.setCustomerComment(cursor.getString(cursor.getColumnIndex("CUST_COMMENTS")));
        reservationData.setReservationStatus(cursor.getString(cursor.getColumnIndex("RESERVATION_STATUS")));
        reservationData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("RESERVATION_TIME")));
        reservationData.setNoOfGuest(cursor.getInt(cursor.getColumnIndex("TOTAL_GUESTS")));
        reservationData.setName(cursor.getString(cursor.getColumnIndex("CUST_NAME")));
        reservationData.setEmailId(cursor.getString(cursor.getColumnIndex("CUST_EMAILID")));
        reservationData.setPhone(cursor.getString(cursor.getColumnIndex("CUST_PHONE")));
        reservationData.setCreatedDate(cursor.getLong(cursor.getColumnIndex("RESERVATION_CREATED_DATE")));
        reservationData.setUpdatedDate(cursor.getLong(cursor.getColumnIndex("RESERVATION_UPDATED_DATE")));

        return reservationData;
    }

    /**
     * A null where clause removes every row but keeps the table; unlike insert and update, this
     * method is not synchronized.
     */
    public void deleteAllRecords() {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Changes only RESERVATION_STATUS, leaving RESERVATION_UPDATED_DATE and the rest untouched;
     * returns the number of matching rows, 0 for an unknown id.
     */
    public int updateTableReservationStatus(int reservationId, String status) {
        ContentValues values = new ContentValues();
        values.put("RESERVATION_STATUS", status);

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, values, "RESERVATION_ID='" + reservationId + "'", null);
    }

    /**
     * Returns every row, highest RESERVATION_ID first; an empty table gives an empty list because
     * moveToFirst returns false. The finally block passes the cursor to releaseResoruces even when
     * mapping a row throws.
     */
    public  ArrayList<ReservationTableData> getAllTableReservationList() {
        ArrayList<ReservationTableData> resultList = new ArrayList<ReservationTableData>();
        Cursor cursor = null;
        try {
            // 1=1 matches every row and only gives the WHERE clause a body.
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + "1=1";
            selectQuery += " ORDER BY RESERVATION_ID DESC";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getReservationDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return resultList;
    }

    /**
     * True as soon as one row with this RESERVATION_ID exists. The finally block closes the cursor
     * after the return value has been chosen.
     */
    public boolean isReservationExists(int reservationId) {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT " + BaseColumns._ID + " FROM " + TABLE_NAME + " WHERE RESERVATION_ID='" + reservationId + "'";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keeps rows whose RESERVATION_TIME is strictly below the cutoff, highest RESERVATION_ID
     * first: with cutoff 1000 a row at 999 is returned and one at exactly 1000 is not. The cutoff
     * is concatenated into the SQL as a numeric literal.
     */
    public ArrayList<ReservationTableData> getOldTableReservations(long timeInMillis) {
        ArrayList<ReservationTableData> resultList = new ArrayList<>();
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME;

            selectQuery += " WHERE 1=1 AND RESERVATION_TIME < " + timeInMillis;
            selectQuery += " ORDER BY RESERVATION_ID DESC";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    resultList.add(getReservationDataObj(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Uses only the argument's reservation id and removes every row carrying it; the object's
     * other fields are ignored.
     */
    public void deleteTableReservationData(ReservationTableData reservationData) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.delete(TABLE_NAME, "RESERVATION_ID='" + reservationData.getReservationId() + "'", null);
    }
}
