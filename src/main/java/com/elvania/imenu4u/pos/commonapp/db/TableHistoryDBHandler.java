/*
 * Keeps a log of table moves for orders, one row per move, holding the order's display id and uid,
 * the source and target tables and a timestamp. Rows are appended by createTableHistory and read
 * back above a time cutoff by getAllTableHistoryList. They are removed either per order uid or all
 * at once.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;

import java.util.ArrayList;

public class TableHistoryDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "TABLE_HISTORY_MASTER";

    /**
     * ORD_UID is part of the fresh DDL, while older databases gain it through onUpgrade.
     */
    public static final String TABLE_DDL = "CREATE TABLE TABLE_HISTORY_MASTER ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "DISPLAY_ORDER_ID INTEGER," +
            "TABLE_FROM       INTEGER," +
            "TABLE_TO         INTEGER," +
            "ORDER_DATE       LONG,ORD_UID TEXT)";

    public TableHistoryDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below schema 1200 predate ORD_UID; adding it keeps deleteTableRecord's uid
        // match working on upgraded installs.
        if (oldVersion < 1200) {
            String ordUidColumn = "ALTER TABLE TABLE_HISTORY_MASTER ADD COLUMN ORD_UID TEXT";
            updradeDB(db, ordUidColumn);
        }
    }

    /**
     * The order time is stored in the ORDER_DATE column, which is the value getAllTableHistoryList
     * filters on.
     */
    public int createTableHistory(TableHistoryData tableHistoryData) {
        ContentValues values = new ContentValues();
        values.put("ORD_UID", tableHistoryData.getOdUID());
        values.put("DISPLAY_ORDER_ID", tableHistoryData.getDisplayOrderId());
        values.put("TABLE_FROM", tableHistoryData.getTableFrom());
        values.put("TABLE_TO", tableHistoryData.getTableTo());
        values.put("ORDER_DATE", tableHistoryData.getOrderTime());
        return createRecord(TABLE_NAME, values);
    }

    public ArrayList<TableHistoryData> getAllTableHistoryList(long date) {
        ArrayList<TableHistoryData> header = new ArrayList();
        // The comparison is strictly greater than, so a row stamped exactly at date is excluded;
        // date must use the same unit as getOrderTime. There is no ORDER BY, and the result is
        // empty when nothing is newer.
        String selectQuery = "SELECT * FROM TABLE_HISTORY_MASTER WHERE 1=1 AND ORDER_DATE > " + date;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TableHistoryData tableHistoryData = new TableHistoryData();
                    tableHistoryData.setOdUID(cursor.getString(cursor.getColumnIndex("ORD_UID")));
                    tableHistoryData.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
                    tableHistoryData.setTableFrom(cursor.getInt(cursor.getColumnIndex("TABLE_FROM")));
                    tableHistoryData.setTableTo(cursor.getInt(cursor.getColumnIndex("TABLE_TO")));
                    tableHistoryData.setOrderTime(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
                    header.add(tableHistoryData);
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }

        return header;
    }

    /**
     * Deletes every move recorded for that order uid through a bound parameter.
     */
    public void deleteTableRecord(String orderuuid) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where_con = "ORD_UID= ? ";
        db.delete(TABLE_NAME, where_con, new String[]{String.valueOf(orderuuid)});
    }

    public void deleteAllHistory() {
        deleteRecord(TABLE_NAME);

    }

}
