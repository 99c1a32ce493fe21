/*
 * Keeps the local MENU_STATION_MASTER table that ties stations to menus and answers lookups on it.
 * Rows with MENU_ID above zero are read per menu item, and rows with MENU_ID zero are read per
 * menu category. Queries, updates and id-based deletes use the shared database from
 * RestaurantAppDataBase.getDatabase(). Inserts and the full wipe go through inherited
 * CommonDBHandler helpers. Every read walks a raw cursor, maps rows with getStationData where
 * needed, and releases the cursor in a finally block. SYNC_FLAG is switched for the whole table at
 * once and is only tested as a yes/no by isSyncMenuStation2Cloud.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.MenuStationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuStationDBHandler extends CommonDBHandler {
    public static final String TABLE_NAME = "MENU_STATION_MASTER";
    /**
     * Columns follow the getters of MenuStationData. _id is the local key, while MENU_STATION_ID
     * is the key that updateMenuStationRecord and deleteMenuStationByIds match on.
     */
    public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (_id                  INTEGER PRIMARY KEY AUTOINCREMENT," +
            "MENU_STATION_ID      INTEGER," +
            "STATION_ID           INTEGER," +
            "RESTAURANT_ID        INTEGER," +
            "MENU_CATEGORY_ID     INTEGER," +
            "MENU_ID              INTEGER," +
            "SYNC_FLAG            TEXT DEFAULT 'N',"+
            "CREATED_TIME         LONG)";

    Context context;

    MenuStationDBHandler(Context context){
        super(context);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 1022 get the SYNC_FLAG column added, with the same 'N' default
        // that TABLE_DDL gives a new table.
        if (oldVersion < 1022) {
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_FLAG TEXT DEFAULT 'N'");
        }
    }

    //Create functions
    public void createMenuStationEntry(MenuStationData menuStationData){
        // SYNC_FLAG is left out, so a new row takes the column default 'N'.
        ContentValues values = new ContentValues();
        values.put("MENU_STATION_ID", menuStationData.getMenuStationId());
        values.put("RESTAURANT_ID", menuStationData.getRestaurantId());
        values.put("MENU_CATEGORY_ID", menuStationData.getMenuCategoryId());
        values.put("MENU_ID", menuStationData.getMenuId());
        values.put("STATION_ID", menuStationData.getStationId());
        values.put("CREATED_TIME", menuStationData.getCreatedTime());

        createRecord(TABLE_NAME, values);
    }

    //Update functions
    public int updateMenuStationRecord(MenuStationData menuStationData){
        // Rewrites every mapped column of the rows whose MENU_STATION_ID matches and returns how
        // many changed, so 0 means no local row carries that id. SYNC_FLAG is not touched.
        ContentValues values = new ContentValues();
        values.put("MENU_STATION_ID", menuStationData.getMenuStationId());
        values.put("RESTAURANT_ID", menuStationData.getRestaurantId());
        values.put("MENU_CATEGORY_ID", menuStationData.getMenuCategoryId());
        values.put("MENU_ID", menuStationData.getMenuId());
        values.put("STATION_ID", menuStationData.getStationId());
        values.put("CREATED_TIME", menuStationData.getCreatedTime());

        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values,
                "MENU_STATION_ID="+menuStationData.getMenuStationId(), null);
    }

    /**
     * There is no where clause, so every row in the table is flagged, not one allocation.
     */
    public void setSyncFlagOn(){
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG", "Y");

        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
    }

    /**
     * Clears the flag on every row at once; it is the counterpart of setSyncFlagOn.
     */
    public void setSyncFlagOff(){
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG", "N");

        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
    }

    /**
     * True as soon as any one row has SYNC_FLAG 'Y'. After setSyncFlagOn on a non-empty table,
     * this holds for the whole table.
     */
    public boolean isSyncMenuStation2Cloud(){
        boolean insertFlag = false;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+ TABLE_NAME+" WHERE SYNC_FLAG='Y'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                insertFlag = true;
            }
        }finally {
            // This runs in finally, so the cursor is released even when rawQuery or moveToFirst
            // throws; cursor is still null here if rawQuery itself failed.
            releaseResoruces(cursor);
        }
        return insertFlag;
    }

    /**
     * isMenuId picks both the rows read and the key: MENU_ID > 0 rows grouped by menu id, or
     * MENU_ID = 0 rows grouped by category id. Example: rows (menu 5, station 1), (menu 5, station
     * 2) and (menu 0, category 3, station 1) give {5=[1,2]} for true and {3=[1]} for false.
     */
    public Map<Integer, Set<Integer>> getStationListMap(boolean isMenuId){
        Cursor cursor = null;
        Map<Integer, Set<Integer>> secStationMap = new HashMap<Integer, Set<Integer>>();
        try {
            String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
            if(isMenuId){
                query += " AND MENU_ID > 0";
            }else{
                query += " AND MENU_ID = 0";
            }

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                do{
                    MenuStationData data = getStationData(cursor);
                    int mapKeyId = isMenuId ? data.getMenuId() : data.getMenuCategoryId();
                    // The first row for a key creates its set and later rows add to it; the
                    // HashSet drops a station listed twice under the same key.
                    if(secStationMap.get(mapKeyId) == null){
                        Set<Integer> stationIds = new HashSet<Integer>();

                        stationIds.add(data.getStationId());
                        secStationMap.put(mapKeyId, stationIds);
                    }else {
                        secStationMap.get(mapKeyId).add(data.getStationId());
                    }
                }while(cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return secStationMap;
    }

    /**
     * Only tells whether the table holds any row at all, whatever its MENU_ID or SYNC_FLAG.
     */
    public boolean isMenuStationAvailable(){
        boolean stationExists = false;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                stationExists = true;
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationExists;
    }

    /**
     * Returns an empty list, not null, for an empty table. Rows come in whatever order SQLite
     * yields, since the query has no ORDER BY.
     */
    public ArrayList<MenuStationData> getAllMenuStationList (){
        ArrayList<MenuStationData> menuStationList = new ArrayList<MenuStationData>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                do{
                    MenuStationData stationData = getStationData(cursor);
                    menuStationList.add(stationData);
                }while(cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return menuStationList;
    }

    /**
     * Builds one string of menuId~stationId pairs joined by ##. Rows (5,1) and (7,2) give
     * "5~1##7~2", and an empty table gives "". Category rows appear with menu id 0.
     */
    public String getAllMenuStationAlloc2PostCloud(){
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                String comma = "";
                do{
                    sb.append(comma).append(cursor.getInt(cursor.getColumnIndex("MENU_ID")))
                            .append("~").append(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
                    // The separator is empty only before the first pair, so the string never
                    // starts with ##.
                    comma = "##";
                }while(cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return sb.toString();
    }

    /**
     * Only MENU_STATION_ID is selected, so cursor column 0 is that id; repeated ids collapse into
     * one set entry.
     */
    public Set<Integer> getCurrentMenuStationIds(){
        Set<Integer> menuStationIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            String query = "SELECT MENU_STATION_ID FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                do{
                    menuStationIds.add(cursor.getInt(0));
                }while(cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return menuStationIds;
    }

    //Delete Functions
    public void deleteMenuStationByIds(String stationIds){
        // stationIds is placed straight into the IN list, so it must already be a comma-separated
        // list of numbers such as "3,4". It matches MENU_STATION_ID, not STATION_ID.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "MENU_STATION_ID IN ("+stationIds+")", null);
    }

    //Helper Methods
    private MenuStationData getStationData(Cursor cursor){
        // Expects the cursor on a row of a SELECT * query, because columns are found by name.
        // SYNC_FLAG and CREATED_TIME are not copied into the result.
        MenuStationData data = new MenuStationData();
        data.setAppMenuStationId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setMenuStationId(cursor.getInt(cursor.getColumnIndex("MENU_STATION_ID")));
        data.setStationId(cursor.getInt(cursor.getColumnIndex("STATION_ID")));
        data.setMenuCategoryId(cursor.getInt(cursor.getColumnIndex("MENU_CATEGORY_ID")));
        data.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
        data.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));

        return data;
    }

    public void deleteMenuStation(int stationId, int menuId) {
        // Removes the allocation of one menu item to one station; category rows are hit only when
        // menuId is 0.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "STATION_ID="+stationId+" AND MENU_ID="+menuId, null);
    }

    public void deleteStationAlloc4Station(int stationId) {
        // Drops every allocation of the station, item rows and category rows alike.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "STATION_ID="+stationId, null);
    }

    public void deleteAllMenuStations() {
        deleteRecord(TABLE_NAME);
    }


    /**
     * Same test as isMenuStationAvailable: true when the table has at least one row.
     */
    public boolean isMenuStationAllocExists() {
        Cursor cursor = null;
        boolean isAllocExists = false;
        try {
            String query = "SELECT * FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                isAllocExists = true;
            }
        } finally {
            releaseResoruces(cursor);
        }
        return isAllocExists;
    }

    /**
     * Returns the stations of one menu item as a comma-separated string, e.g. "1,3", or "" when
     * there is none. The builder stays null until a first row is read, which is how the empty case
     * is told apart. Duplicates are kept and the order is not fixed.
     */
    public String getStationIdsByMenuId4KitchenScreen(int menuId){
        Cursor cursor = null;
        List<Integer> stationIds = new ArrayList<Integer>();
        StringBuilder stationIdsBld = null;
        try {
            String query = "SELECT STATION_ID FROM "+TABLE_NAME+" WHERE 1=1 ";
            // menuId is quoted as text; SQLite applies the INTEGER column's affinity to the
            // literal, so the comparison is still numeric.
            query+=" AND MENU_ID= '"+menuId+"'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

            if(cursor.moveToFirst()){
                stationIdsBld = new StringBuilder();
                String prefix="";
                do{
                    stationIdsBld.append(prefix).append(cursor.getString(0));
                    prefix=",";
                }while(cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return stationIdsBld!=null?stationIdsBld.toString():"";
    }
}
