/*
 * Stores per-restaurant delivery charge rules in the DELIVERY_ADDRESS_CONFIG SQLite table and
 * reads them back as lists or maps keyed by distance, zip code or both. A row whose DISTANCE is
 * greater than zero is a distance tier, and a row whose DISTANCE is zero is a zip-code rule; most
 * readers split rows on that test. Writes build ContentValues from a DeliveryAddressConfigData and
 * find existing rows by DEL_ADDRESS_CONFIG_ID. Reads run raw SQL through
 * RestaurantAppDataBase.getDatabase(), turn each row into an object with
 * getDeliveryAddressConfigData, and pass their cursors to releaseResoruces in a finally block.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Inherits createRecord(String, ContentValues), updradeDB, releaseResoruces and
 * getLastModifiedTime(int, String) from CommonDBHandler; every query here goes through the shared
 * database from RestaurantAppDataBase rather than a handle of its own.
 */
public class DelAddressConfigDBHandler  extends CommonDBHandler{

    /**
     * Public so other code can name the table; every query and write in this class uses it.
     */
    public static final String TABLE_NAME = "DELIVERY_ADDRESS_CONFIG";

    /**
     * Package-private, so only classes in this package can create the handler.
     */
    DelAddressConfigDBHandler(Context context) {
        super(context);
    }

    /**
     * _id is the local autoincrement key, while updates, upserts and id deletes all match on
     * DEL_ADDRESS_CONFIG_ID instead; a DISTANCE of 0 marks a zip-code rule.
     */
    private static final String TABLE_DDL = "CREATE TABLE DELIVERY_ADDRESS_CONFIG ("
            + "_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "DEL_ADDRESS_CONFIG_ID 	INTEGER,"
            + "RESTAURANT_ID 			INTEGER,"
            + "ZIP_CODE 				TEXT,"
            + "DISTANCE 				FLOAT,"
            + "CHARGES 					FLOAT,"
            + "CHARGES_TYPE 		    TEXT,"
            + "MAX_ORDER_TOTAL 			FLOAT,"
            + "MIN_ORDER_TOTAL 			FLOAT,"
            + "LAST_MODIFIED_TIME 		LONG)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * A fresh install gets all columns from TABLE_DDL in onCreate, and an older database gets only
     * the three added columns here, so a column added later has to appear in both places.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created before version 1007 lack CHARGES_TYPE, MAX_ORDER_TOTAL and
        // MIN_ORDER_TOTAL; each ALTER runs separately through the inherited updradeDB.
        if(oldVersion < 1007){
            String alterQuery = "ALTER TABLE DELIVERY_ADDRESS_CONFIG ADD COLUMN CHARGES_TYPE TEXT";
            updradeDB(db, alterQuery);

            alterQuery = "ALTER TABLE DELIVERY_ADDRESS_CONFIG ADD COLUMN MAX_ORDER_TOTAL FLOAT";
            updradeDB(db, alterQuery);

            alterQuery = "ALTER TABLE DELIVERY_ADDRESS_CONFIG ADD COLUMN MIN_ORDER_TOTAL FLOAT";
            updradeDB(db, alterQuery);
        }
    }

    /**
     * Copies all nine data columns from the object and leaves _id to AUTOINCREMENT; the result is
     * whatever the inherited createRecord returns for the insert.
     */
    public int createRecord(DeliveryAddressConfigData data){
        ContentValues values = new ContentValues();
        values.put("DEL_ADDRESS_CONFIG_ID", data.getDelAddConfigId());
        values.put("RESTAURANT_ID", data.getRestaurantId());
        values.put("ZIP_CODE", data.getZipCode());
        values.put("DISTANCE", data.getDistance());
        values.put("CHARGES", data.getCharges());
        values.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
        values.put("CHARGES_TYPE", data.getChargesType());
        values.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
        values.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());
        return createRecord(TABLE_NAME, values);
    }

    /**
     * Rewrites every column of the rows whose DEL_ADDRESS_CONFIG_ID equals the object's id and
     * returns the number of rows changed, which is 0 when no row has that id.
     */
    public int updateRecord(DeliveryAddressConfigData data) {
        ContentValues values = new ContentValues();
        values.put("DEL_ADDRESS_CONFIG_ID", data.getDelAddConfigId());
        values.put("RESTAURANT_ID", data.getRestaurantId());
        values.put("ZIP_CODE", data.getZipCode());
        values.put("DISTANCE", data.getDistance());
        values.put("CHARGES", data.getCharges());
        values.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
        values.put("CHARGES_TYPE", data.getChargesType());
        values.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
        values.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "DEL_ADDRESS_CONFIG_ID="+data.getDelAddConfigId(),null);
    }


    /**
     * Tries an update first and inserts only when it changed nothing; for example, with id 42
     * absent the update returns 0 and a new row is created, while with id 42 present the row is
     * rewritten in place and no duplicate appears.
     */
    public void upsertRecord(DeliveryAddressConfigData data) {
        ContentValues values = new ContentValues();
        values.put("DEL_ADDRESS_CONFIG_ID", data.getDelAddConfigId());
        values.put("RESTAURANT_ID", data.getRestaurantId());
        values.put("ZIP_CODE", data.getZipCode());
        values.put("DISTANCE", data.getDistance());
        values.put("CHARGES", data.getCharges());
        values.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
        values.put("CHARGES_TYPE", data.getChargesType());
        values.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
        values.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());
        int update = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "DEL_ADDRESS_CONFIG_ID="+data.getDelAddConfigId(),null);
        if(update <=0){
            createRecord(TABLE_NAME, values);
        }
    }


    /**
     * Reads the rows of every restaurant with no filter or order; the result is an empty list, not
     * null, when the table has no rows.
     */
    public ArrayList<DeliveryAddressConfigData> getAllDelAddressConfigList() {
        Cursor cursor = null;
        ArrayList<DeliveryAddressConfigData> addConfigList = new ArrayList<DeliveryAddressConfigData>();
        try{
            String query = "SELECT * FROM " + TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    DeliveryAddressConfigData addConfig = getDeliveryAddressConfigData(cursor);
                    addConfigList.add(addConfig);
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return addConfigList;
    }


    /**
     * Returns only distance tiers (DISTANCE > 0) for one restaurant, grouped by distance, or null
     * when there are none. The LinkedHashMap keeps insertion order, so keys come out in ascending
     * distance and each list in ascending MAX_ORDER_TOTAL. Rows (2.0, 50), (2.0, 100), (5.0, 50)
     * give {2.0: [50, 100], 5.0: [50]}.
     */
    public LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4Distance(int restId) {
        Cursor cursor = null;
        LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> addConfigMap = null;

        try{
            String sqlField 	= "SELECT *";
            String sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;
            sqlCoreCond 	+= " AND DISTANCE > 0";

            String sqlGroupBy	= "";
            String sqlOrderBy 	= " ORDER BY DISTANCE ASC,MAX_ORDER_TOTAL ASC";
            String sqlLimit		= "";

            String searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (cursor.moveToFirst()) {
                // The map is created only after the first row is found, which is why a restaurant
                // with no tiers yields null instead of an empty map.
                addConfigMap = new LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>>();
                do {
                    DeliveryAddressConfigData addConfig = getDeliveryAddressConfigData(cursor);
                    // Rows with the same distance are appended to the existing list, so each list
                    // keeps the cursor order.
                    if(addConfigMap.containsKey(addConfig.getDistance())){
                        ArrayList<DeliveryAddressConfigData> list = (ArrayList<DeliveryAddressConfigData>) addConfigMap.get(addConfig.getDistance());
                        if(list ==null)
                            list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put((float)addConfig.getDistance(), list);
                    }else{
                        ArrayList<DeliveryAddressConfigData> list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put((float)addConfig.getDistance(), list);
                    }
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return addConfigMap;
    }


    /**
     * Returns only zip-code rules (DISTANCE = 0) for one restaurant, grouped by zip code, or null
     * when there are none. Several rules for one zip code share a list ordered by MAX_ORDER_TOTAL
     * ascending, but the HashMap gives no order across zip codes.
     */
    public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4ZipCode(int restId) {
        Cursor cursor = null;
        HashMap<String, ArrayList<DeliveryAddressConfigData>> addConfigMap = null;

        try{
            String sqlField 	= "SELECT *";
            String sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;
            sqlCoreCond 	+= " AND DISTANCE=0";

            String sqlGroupBy	= "";
            String sqlOrderBy 	= " ORDER BY MAX_ORDER_TOTAL ASC";
            String sqlLimit		= "";

            String searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;

            cursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (cursor.moveToFirst()) {
                addConfigMap = new HashMap<String, ArrayList<DeliveryAddressConfigData>>();
                do {
                    DeliveryAddressConfigData addConfig = getDeliveryAddressConfigData(cursor);
                    // The zip code string is the key, so rows with equal zip codes go into one
                    // list.
                    if(addConfigMap.containsKey(addConfig.getZipCode())){
                        ArrayList<DeliveryAddressConfigData> list = (ArrayList<DeliveryAddressConfigData>) addConfigMap.get(addConfig.getZipCode());
                        if(list ==null)
                            list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put(addConfig.getZipCode(), list);
                    }else{
                        ArrayList<DeliveryAddressConfigData> list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put(addConfig.getZipCode(), list);
                    }
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return addConfigMap;
    }

    /**
     * Groups all rules of one restaurant into one map, using the zip code as the key for zip-code
     * rules and the distance as text for tiers. Because it is a HashMap, the ascending SQL order
     * is kept only inside each list, not across keys. The result is null when the restaurant has
     * no rows.
     */
    public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restId) {
        Cursor cursor = null;
        HashMap<String, ArrayList<DeliveryAddressConfigData>> addConfigMap = null;

        try{
            String sqlField 	= "SELECT *";
            String sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;

            String sqlGroupBy	= "";
            String sqlOrderBy 	= " ORDER BY DISTANCE ASC,MAX_ORDER_TOTAL ASC";
            String sqlLimit		= "";

            String searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (cursor.moveToFirst()) {
                addConfigMap = new HashMap<String, ArrayList<DeliveryAddressConfigData>>();
                do {
                    DeliveryAddressConfigData addConfig = getDeliveryAddressConfigData(cursor);
                    // zip code based entries have no distance, so they are keyed by zip code instead
                    String key = "";
                    // A distance of zero or below selects the zip code as the key; otherwise a
                    // tier at distance 5 is keyed by the distance's string form, such as "5.0".
                    if(addConfig.getDistance()<=0)
                        key = addConfig.getZipCode();
                    else
                        key ="" + addConfig.getDistance();

                    if(addConfigMap.containsKey(key)){
                        ArrayList<DeliveryAddressConfigData> list = (ArrayList<DeliveryAddressConfigData>) addConfigMap.get(key);
                        if(list ==null)
                            list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put(key, list);
                    }else{
                        ArrayList<DeliveryAddressConfigData> list = new ArrayList<DeliveryAddressConfigData>();
                        list.add(addConfig);
                        addConfigMap.put(key, list);
                    }
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return addConfigMap;
    }


    /**
     * Returns distance tiers sorted by ascending DISTANCE when isForDistance is true, and
     * otherwise the zip-code rules in no set order, since that branch adds no ORDER BY. The result
     * is null when nothing matches.
     */
    public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restId, boolean isForDistance) {
        Cursor cursor = null;
        ArrayList<DeliveryAddressConfigData> addConfigList = null;

        try{
            String sqlField 	= "SELECT *";
            String sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;

            if(isForDistance)
                sqlCoreCond 	+= " AND DISTANCE > 0";
            else
                sqlCoreCond 	+= " AND DISTANCE=0";

            String sqlGroupBy	= "";
            String sqlOrderBy   = "";
            if(isForDistance)
                sqlOrderBy 	= " ORDER BY DISTANCE ASC";
            String sqlLimit		= "";

            String searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (cursor.moveToFirst()) {
                addConfigList = new ArrayList<DeliveryAddressConfigData>();
                do {
                    DeliveryAddressConfigData addConfig = getDeliveryAddressConfigData(cursor);
                    addConfigList.add(addConfig);
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return addConfigList;
    }

    /**
     * Builds one flat list of the distinct keys of one restaurant. A "ZC" marker is followed by
     * its zip codes, then a "DD" marker by its distances as strings. Zip codes 10001 and 10002
     * with tiers at 2 and 5 give ["ZC", "10001", "10002", "DD", "2.0", "5.0"]. Each marker appears
     * only when its group has rows, and the result is null when both groups are empty.
     */
    public ArrayList<String> getDelAddressConfigKeyList(int restId) {
        Cursor cursor = null;
        Cursor distanceCursor = null;
        ArrayList<String> addConfigList = null;

        try{
            String sqlField 	= "SELECT ZIP_CODE";
            String sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;
            sqlCoreCond 	+= " AND DISTANCE=0";
            // GROUP BY leaves one row per zip code, so a zip code with several rules appears once.
            String sqlGroupBy	= " GROUP BY ZIP_CODE";
            String sqlOrderBy = "";
            String sqlLimit		= "";

            String searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (cursor.moveToFirst()) {
                addConfigList = new ArrayList<String>();
                // marker preceding the zip code keys
                addConfigList.add("ZC");
                do {
                    String key = cursor.getString(cursor.getColumnIndex("ZIP_CODE"));
                    addConfigList.add(key);
                } while (cursor.moveToNext());
            }

            sqlField 	= "SELECT DISTANCE";
            sqlCoreCond 	= " FROM "+TABLE_NAME
                    + " WHERE 1=1"
                    + " AND RESTAURANT_ID="+restId;
            sqlCoreCond 	+= " AND DISTANCE > 0";
            // GROUP BY leaves one row per distance, so several rules at one distance add one key.
            sqlGroupBy	= " GROUP BY DISTANCE";
            sqlOrderBy = "";
            sqlLimit		= "";

            searchSql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            distanceCursor = RestaurantAppDataBase.getDatabase().rawQuery(searchSql, null);
            if (distanceCursor.moveToFirst()) {
                // The list exists already only when zip-code rows were found, so it is created
                // here for a restaurant that has tiers alone.
                if(addConfigList ==null)
                    addConfigList = new ArrayList<String>();
                // marker preceding the distance keys
                addConfigList.add("DD");
                do {
                    String key = String.valueOf(distanceCursor.getFloat(distanceCursor.getColumnIndex("DISTANCE")));
                    addConfigList.add(key);
                } while (distanceCursor.moveToNext());
            }
        }finally{
            // Both cursors are released here, including when the first query fails before
            // distanceCursor is assigned.
            releaseResoruces(cursor);
            releaseResoruces(distanceCursor);
        }
        return addConfigList;
    }

    /**
     * Collects DEL_ADDRESS_CONFIG_ID for every restaurant; the set drops repeated ids and is
     * empty, not null, when the table has no rows.
     */
    public Set<Integer> getDelAddressConfigIds(){
        Set<Integer> delAddressIds = new HashSet<Integer>();
        Cursor cursor = null;
        try{
            String sqlField 	= "SELECT DEL_ADDRESS_CONFIG_ID";
            String sqlCoreCond 	= " FROM "+TABLE_NAME;
            String sqlGroupBy	= "";
            String sqlOrderBy 	= "";
            String sqlLimit		= "";
            String sql 	= sqlField + sqlCoreCond + sqlGroupBy + sqlOrderBy +sqlLimit;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is safe to read because the query selects only
                    // DEL_ADDRESS_CONFIG_ID.
                    delAddressIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return delAddressIds;
    }

    /**
     * addressIds is inserted as-is into the IN clause, so it must already be a comma-separated
     * list of ids such as "3,7,9".
     */
    public void deleteDelAddressConfigByIds(String addressIds) {
        String where = "DEL_ADDRESS_CONFIG_ID IN ("+addressIds+")";
        RestaurantAppDataBase.getDatabase().delete(
                TABLE_NAME, where, null);
    }


    /**
     * Looks up each column by name, so the cursor must come from a SELECT * over this table; with
     * a narrower select getColumnIndex returns -1 for the missing columns. It reads the current
     * row and does not move the cursor.
     */
    public DeliveryAddressConfigData getDeliveryAddressConfigData(Cursor cursor) {
        DeliveryAddressConfigData addConfig = new DeliveryAddressConfigData();
        addConfig.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        addConfig.setDelAddConfigId(cursor.getInt(cursor.getColumnIndex("DEL_ADDRESS_CONFIG_ID")));
        addConfig.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        addConfig.setZipCode(cursor.getString(cursor.getColumnIndex("ZIP_CODE")));
        addConfig.setDistance(cursor.getFloat(cursor.getColumnIndex("DISTANCE")));
        addConfig.setCharges(cursor.getFloat(cursor.getColumnIndex("CHARGES")));
        addConfig.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
        addConfig.setChargesType(cursor.getString(cursor.getColumnIndex("CHARGES_TYPE")));
        addConfig.setMaxOrderTotal(cursor.getFloat(cursor.getColumnIndex("MAX_ORDER_TOTAL")));
        addConfig.setMinOrderTotal(cursor.getFloat(cursor.getColumnIndex("MIN_ORDER_TOTAL")));
        return addConfig;
    }

    /**
     * Deletes every rule of the given restaurant, both distance tiers and zip-code rules.
     */
    public void deleteAddConfig(int restId) {
        String where = "RESTAURANT_ID="+restId;
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);
    }


    /**
     * Passes this table's name to the inherited getLastModifiedTime so the lookup is limited to
     * delivery address rules.
     */
    public long getLastModifiedTime(int restaurantId) {
        return getLastModifiedTime(restaurantId,TABLE_NAME);
    }
}
