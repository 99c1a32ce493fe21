/*
 * Stores station rows in STATION_MASTER, where each row carries a local autoincrement _id and a
 * STATION_ID from the server. Inserts go through createStationEntry. One update matches on
 * STATION_ID and the other on _id. upsertStationRecord chains the STATION_ID update with an
 * insert. Every read takes the shared database from RestaurantAppDataBase.getDatabase(), walks a
 * raw cursor and closes it in a finally block through releaseResoruces. Full rows are turned into
 * StationData by the private getStationData(Cursor) mapper. The table and its later STATION_TYPE
 * column are created through onCreate and onUpgrade.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StationDBHandler extends CommonDBHandler {
    /**
     * Used by the insert, update and delete calls, while the SELECT strings spell STATION_MASTER
     * literally, so a rename must touch both.
     */
    public static final String TABLE_NAME = "STATION_MASTER";

    /**
     * STATION_ID carries no UNIQUE constraint, so several rows may share a server id. The 'P'
     * default only applies when an insert omits STATION_TYPE; createStationEntry always supplies
     * it, so a null type is stored as NULL.
     */
    public static final String TABLE_DDL =
            "CREATE TABLE STATION_MASTER (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "STATION_ID INTEGER,STATION_NAME TEXT,CREATED_TIME LONG,STATION_DESC TEXT,STATION_TYPE TEXT DEFAULT 'P')";


    Context context;

    StationDBHandler(Context tcontext) {
        super(tcontext);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than schema 1200 lack STATION_TYPE. The ALTER uses the same default as
        // TABLE_DDL, so upgraded and freshly created tables end up with matching columns.
        if (oldVersion < 1200) {
            String stationTypeColumn = "ALTER TABLE STATION_MASTER ADD COLUMN STATION_TYPE TEXT DEFAULT 'P'";
            updradeDB(db, stationTypeColumn);
        }
    }


    /**
     * _id is left for SQLite to assign. The return value is whatever the inherited createRecord
     * reports for the insert.
     */
    public int createStationEntry(StationData stationData) {
        ContentValues values = new ContentValues();
        values.put("STATION_ID", stationData.getStationId());
        values.put("CREATED_TIME", stationData.getCreatedTime());
        values.put("STATION_NAME", stationData.getStationName());
        values.put("STATION_DESC", stationData.getStationDesc());
        values.put("STATION_TYPE", stationData.getStationType());
        return createRecord(TABLE_NAME, values);
    }

    /**
     * Matches on the server STATION_ID, so every row sharing that id is overwritten. It returns
     * the number of rows changed, and upsertStationRecord depends on that count.
     */
    public int updateRecordByServerId(StationData stationData) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("STATION_ID", stationData.getStationId());
        values.put("CREATED_TIME", stationData.getCreatedTime());
        values.put("STATION_NAME", stationData.getStationName());
        values.put("STATION_DESC", stationData.getStationDesc());
        values.put("STATION_TYPE", stationData.getStationType());
        return db.update(TABLE_NAME, values, "STATION_ID=" + stationData.getStationId(), null);
    }

    /**
     * Matches on the local _id taken from getAppStationId, so this path can also change a row's
     * STATION_ID.
     */
    public int updateStation(StationData stationData) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("STATION_ID", stationData.getStationId());
        values.put("CREATED_TIME", stationData.getCreatedTime());
        values.put("STATION_NAME", stationData.getStationName());
        values.put("STATION_DESC", stationData.getStationDesc());
        values.put("STATION_TYPE", stationData.getStationType());
        return db.update(TABLE_NAME, values, "_id=" + stationData.getAppStationId(), null);
    }

    /**
     * Keyed by STATION_ID. If two rows share an id, the one the cursor yields later replaces the
     * earlier. The query has no ORDER BY, so which row survives is not pinned down.
     */
    public Map<Integer, StationData> getStationListMap() {
        Map<Integer, StationData> stations = new HashMap<>();
        String SQL = "SELECT * FROM STATION_MASTER";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                do {
                    StationData stationData = getStationData(cursor);
                    stations.put(stationData.getStationId(), stationData);
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stations;
    }

    /**
     * csvIds is pasted into the IN clause unchanged, so the caller must pass a bare
     * comma-separated list such as "3,5". Names come back in result order, not in the order of the
     * list.
     */
    public String getStationNames(String csvIds) {
        String SQL = "SELECT STATION_NAME FROM STATION_MASTER WHERE STATION_ID IN (" + csvIds + ")";
        Cursor cursor = null;
        StringBuilder stringBuilder = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                do {
                    // The builder is created lazily, so ", " lands only between names, and no
                    // match leaves it null so the method returns "". For example, rows "Grill" and
                    // "Bar" yield "Grill, Bar".
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(cursor.getString(0));
                    } else {
                        stringBuilder.append(", ");
                        stringBuilder.append(cursor.getString(0));
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stringBuilder != null ? stringBuilder.toString() : "";
    }

    /**
     * Unlike getStationListMap, this sorts by STATION_ID ascending and keeps rows with duplicate
     * ids.
     */
    public ArrayList<StationData> getAllStationList() {
        ArrayList<StationData> stations = new ArrayList();
        String stationSQL = "SELECT * FROM STATION_MASTER";
        stationSQL = stationSQL + " ORDER BY STATION_ID ASC";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(stationSQL, null);
            if (cursor.moveToFirst()) {
                do {
                    StationData stationData = getStationData(cursor);
                    stations.add(stationData);
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stations;
    }


    public ArrayList<String> getStationIdList() {
        ArrayList<String> stations = new ArrayList();
        // DISTINCT collapses repeated server ids, and each id is returned as its decimal string.
        String stationSQL = "SELECT DISTINCT STATION_ID FROM STATION_MASTER";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(stationSQL, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("STATION_ID"));
                    stations.add(String.valueOf(id));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stations;
    }


    /**
     * Returns only the first matching row, or null when no row has that STATION_ID.
     */
    public StationData getStationData(int stationId) {
        StationData stationData = null;
        String SQL = "SELECT * FROM STATION_MASTER WHERE STATION_ID = " + stationId;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                stationData = getStationData(cursor);
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationData;
    }

    /**
     * True as soon as the table holds at least one row; no columns are read.
     */
    public boolean isStationSetupExists() {
        String SQL = "SELECT * FROM STATION_MASTER";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, null);
            return cursor.moveToFirst();
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Shared by the list, map and single-row readers. It looks the column indexes up by name, so
     * it depends on SELECT * returning all six columns.
     */
    private StationData getStationData(Cursor cursor) {
        StationData stationData = new StationData();
        stationData.setAppStationId(cursor.getInt(cursor.getColumnIndex("_id")));
        stationData.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
        stationData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        stationData.setStationName(cursor.getString(cursor.getColumnIndex("STATION_NAME")));
        stationData.setStationDesc(cursor.getString(cursor.getColumnIndex("STATION_DESC")));
        stationData.setStationType(cursor.getString(cursor.getColumnIndex("STATION_TYPE")));
        return stationData;
    }

    public void deleteStationDatabase() {
        deleteRecord(TABLE_NAME);
    }

    public void deleteStation(int stationId) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where_con = "STATION_ID" + "=" + stationId;
        db.delete(TABLE_NAME, where_con, null);
    }

    /**
     * Finds the row whose name is exactly 'DNP'. Unlike getStationData(Cursor), it never sets the
     * app station id, so the returned object cannot be used with updateStation to target its own
     * row.
     */
    public StationData getDoNotPrintStation() {
        StationData stationData = null;
        String selectQuery = "SELECT * FROM STATION_MASTER WHERE  STATION_NAME= 'DNP'";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                stationData = new StationData();
                stationData.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
                stationData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
                stationData.setStationName(cursor.getString(cursor.getColumnIndex("STATION_NAME")));
                stationData.setStationDesc(cursor.getString(cursor.getColumnIndex("STATION_DESC")));
                stationData.setStationType(cursor.getString(cursor.getColumnIndex("STATION_TYPE")));
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationData;
    }

    public Set<Integer> getCurrentStationIds() {
        Set<Integer> stationIds = new HashSet<>();
        String selectQuery = "SELECT STATION_ID FROM STATION_MASTER";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // Reads column 0 because the query selects only STATION_ID. The Set drops
                    // duplicate ids.
                    stationIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationIds;
    }


    /**
     * Like getStationNames, the csv is inserted into the IN clause as is, e.g. "4,9".
     */
    public void deleteStationByIds(String stationIdCsv) {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where_con = "STATION_ID IN (" + stationIdCsv + ")";
        db.delete(TABLE_NAME, where_con, null);
    }

    /**
     * Updates by server id first and inserts only when no row matched. For example, if station 7
     * is absent the update returns 0 and a new row is created; if it exists, its rows are
     * overwritten and nothing is added.
     */
    public void upsertStationRecord(StationData stationData) {
        int updatedCount = updateRecordByServerId(stationData);
        if (updatedCount <= 0) {
            createStationEntry(stationData);
        }
    }

    /**
     * Uses a bound parameter. The loop keeps overwriting stationName, so with duplicate ids the
     * last row's name wins; null comes back when nothing matches.
     */
    public String getStationNameById(String stationId) {
        String stationName = null;
        String SQL = "SELECT STATION_NAME FROM STATION_MASTER WHERE STATION_ID = ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(SQL, new String[]{String.valueOf(stationId)});
            if (cursor.moveToFirst()) {
                do {
                    stationName = cursor.getString(cursor.getColumnIndex("STATION_NAME"));
                } while (cursor.moveToNext());

            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationName;
    }
}
