/*
 * Stores alias records in a local SQLite table named ALIAS_MASTER and turns cursor rows back into
 * AliasData objects. The table is created through onCreate with TABLE_DDL. Writes go either
 * through the base class's createRecord helper or straight to the shared database from
 * RestaurantAppDataBase.getDatabase(), and every update and delete matches rows by ALIAS_ID rather
 * than by the local _id. Each query follows the same pattern: run a raw query, walk the cursor
 * from moveToFirst, map each row with getAliasData, and release the cursor in a finally block.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AliasDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "ALIAS_MASTER";
    Context context;
        
    AliasDBHandler(Context context1) {
        super(context1);
    }

    /**
     * ALIAS_ID is the key that every update and delete in this class matches on; _id is only read
     * back into the app id. CREATED_TIME is declared LONG, which gets NUMERIC affinity under
     * SQLite's type-affinity rules, and it is read back with getLong.
     */
    public static final String TABLE_DDL =
                    "CREATE TABLE "+TABLE_NAME+" ("+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "ALIAS_ID INTEGER,"+
                    "RESTAURANT_ID INTEGER,"+
                    "OBJECT_TYPE TEXT,"+
                    "LABEL TEXT,"+
                    "KITCHEN_ALIAS TEXT,"+
                    "RECEIPT_ALIAS TEXT,"+
                    "WAITER_APP_ALIAS TEXT,"+
                    "CREATED_TIME LONG"+                              
            ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * Leaves this table as it is on every version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Inserts every column, including ALIAS_ID and RESTAURANT_ID, and narrows the base helper's
     * result to int. It does not check for an existing row with the same ALIAS_ID, so calling it
     * twice for one alias stores two rows.
     */
    public int createRecord(AliasData aliasData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("ALIAS_ID", aliasData.getAliasId());
        deliveryValues.put("RESTAURANT_ID", aliasData.getRestaurantId());

        deliveryValues.put("OBJECT_TYPE", aliasData.getObjectType());
        deliveryValues.put("LABEL", aliasData.getLabel());
        deliveryValues.put("KITCHEN_ALIAS", aliasData.getKitchenAlias());
        deliveryValues.put("RECEIPT_ALIAS", aliasData.getReceiptAlias());
        deliveryValues.put("CREATED_TIME", aliasData.getCreatedTime());
        deliveryValues.put("WAITER_APP_ALIAS", aliasData.getWaiterAppAlias());
        return (int)createRecord(TABLE_NAME, deliveryValues);
    }
    
    /**
     * Rewrites the descriptive columns and CREATED_TIME of the rows with this ALIAS_ID and returns
     * how many rows changed; 0 means no such alias is stored. ALIAS_ID and RESTAURANT_ID keep
     * their stored values.
     */
    public int updateAliasRecord(AliasData aliasData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("OBJECT_TYPE", aliasData.getObjectType());
        deliveryValues.put("LABEL", aliasData.getLabel());
        deliveryValues.put("KITCHEN_ALIAS", aliasData.getKitchenAlias());
        deliveryValues.put("RECEIPT_ALIAS", aliasData.getReceiptAlias());
        deliveryValues.put("CREATED_TIME", aliasData.getCreatedTime());
        deliveryValues.put("WAITER_APP_ALIAS", aliasData.getWaiterAppAlias());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "ALIAS_ID=" + aliasData.getAliasId(), null);
    }
    
    /**
     * Tries the update first and inserts only when it matched no row. For example, alias 12
     * already stored gives an update count of 1 and no insert. Alias 13 not yet stored gives 0, so
     * ALIAS_ID 13 and RESTAURANT_ID are added to the same values and the row is created.
     * RESTAURANT_ID is therefore written only on insert.
     */
    public void upsertRecord(AliasData aliasData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("OBJECT_TYPE", aliasData.getObjectType());
        deliveryValues.put("LABEL", aliasData.getLabel());
        deliveryValues.put("KITCHEN_ALIAS", aliasData.getKitchenAlias());
        deliveryValues.put("RECEIPT_ALIAS", aliasData.getReceiptAlias());
        deliveryValues.put("CREATED_TIME", aliasData.getCreatedTime());
        deliveryValues.put("WAITER_APP_ALIAS", aliasData.getWaiterAppAlias());
        int updateCnt = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "ALIAS_ID=" + aliasData.getAliasId(), null);
        if(updateCnt <= 0) {
            deliveryValues.put("ALIAS_ID", aliasData.getAliasId());
            deliveryValues.put("RESTAURANT_ID", aliasData.getRestaurantId());
            createRecord(TABLE_NAME, deliveryValues);
        }
    }
    
    /**
     * Narrower than updateAliasRecord: only the label and the three alias texts change, so
     * OBJECT_TYPE and CREATED_TIME keep their stored values.
     */
    public int updateRecord(AliasData aliasData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("LABEL", aliasData.getLabel());
        deliveryValues.put("KITCHEN_ALIAS", aliasData.getKitchenAlias());
        deliveryValues.put("RECEIPT_ALIAS", aliasData.getReceiptAlias());
        deliveryValues.put("WAITER_APP_ALIAS", aliasData.getWaiterAppAlias());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "ALIAS_ID=" + aliasData.getAliasId(), null);
    }
	  
    public ArrayList<AliasData> getAllAliasList() {
            ArrayList<AliasData> aliasList = new ArrayList<AliasData>();
            Cursor cursor = null;
            try {
                String selectCatGroupQuery = "SELECT * FROM "+TABLE_NAME;
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
                // moveToFirst is false on an empty table, which skips the loop and returns an
                // empty list.
                if(cursor.moveToFirst()) {
                        do {
                        	AliasData aliasData = getAliasData(cursor);
                                aliasList.add(aliasData);
                        } while (cursor.moveToNext());
                }
            } finally {
                    // Runs even when reading a row throws, so the cursor is handed to the base
                    // class's release helper on every path.
                    releaseResoruces(cursor);
            }
            return aliasList;
    }	 

	/**
	 * Keys the map by LABEL among the rows of one OBJECT_TYPE. When two rows share a label, the
	 * one the cursor reads later replaces the earlier, and with no ORDER BY that read order is
	 * whatever SQLite yields.
	 */
	public Map<String,AliasData> getAliasMap(String objectType) {
            Map<String,AliasData> aliasMap = new HashMap<String,AliasData>();
            Cursor cursor = null;
            try {
                String selectCatGroupQuery = "SELECT * FROM "+TABLE_NAME+" WHERE OBJECT_TYPE =?";
                // The type is bound as a parameter. String.valueOf turns a null objectType into
                // the text null, which matches only rows storing that text, not SQL NULL.
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, new String[]{String.valueOf(objectType)});
                if(cursor.moveToFirst()) {
                    do {
                        AliasData aliasData = getAliasData(cursor);
                        aliasMap.put(aliasData.getLabel(), aliasData);
                    } while (cursor.moveToNext());
                }
            } finally {
                releaseResoruces(cursor);
            }
            return aliasMap;
	}	 
	
	/**
	 * Same filter as getAliasMap, but it keeps every matching row in cursor order, including rows
	 * that share a label.
	 */
	public ArrayList<AliasData> getAliasList(String objectType) {
            ArrayList<AliasData> aliasList = new ArrayList<AliasData>();
            Cursor cursor = null;
            try {
                String selectCatGroupQuery = "SELECT * FROM "+TABLE_NAME+" WHERE OBJECT_TYPE =?";
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, new String[]{String.valueOf(objectType)});
                if(cursor.moveToFirst()) {
                    do {
                        AliasData aliasData = getAliasData(cursor);
                        aliasList.add(aliasData);
                    } while (cursor.moveToNext());
                }
            } finally {
                releaseResoruces(cursor);
            }
            return aliasList;
	}

    /**
     * Only the ALIAS_ID column is selected, so column 0 is that id; the set drops duplicate ids.
     */
    public Set<Integer> getCurrentAliasIds() {
        Set<Integer> aliasSet = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            String selectCatGroupQuery = "SELECT ALIAS_ID FROM "+TABLE_NAME;
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
            if(cursor.moveToFirst()) {
                do {
                    aliasSet.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return aliasSet;
    }
    
    /**
     * aliasIds is placed as given inside the IN list, so it must already be a comma-separated list
     * such as 3,7, which removes aliases 3 and 7.
     */
    public void deleteAliasByIds(String aliasIds) {
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "ALIAS_ID IN ("+aliasIds+")", null);
    }
	
    /**
     * Looks columns up by name, so it needs the query to return every column of the table, as the
     * SELECT * queries above do, but it does not depend on their order.
     */
    private AliasData getAliasData(Cursor cursor) {
        AliasData aliasData = new AliasData();
        aliasData.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
        aliasData.setAliasId(cursor.getInt(cursor.getColumnIndex("ALIAS_ID")));
        aliasData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));

        aliasData.setObjectType(cursor.getString(cursor.getColumnIndex("OBJECT_TYPE")));
        aliasData.setLabel(cursor.getString(cursor.getColumnIndex("LABEL")));
        aliasData.setKitchenAlias(cursor.getString(cursor.getColumnIndex("KITCHEN_ALIAS")));
        aliasData.setReceiptAlias(cursor.getString(cursor.getColumnIndex("RECEIPT_ALIAS")));
        aliasData.setWaiterAppAlias(cursor.getString(cursor.getColumnIndex("WAITER_APP_ALIAS")));
        aliasData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        return aliasData;
    }
    
    public void deleteAliasDatabase() {
        deleteRecord(TABLE_NAME);
    }
    
	/**
	 * Returns the number of rows removed for this ALIAS_ID, or 0 if none matched.
	 */
	public int deleteAliasRecord(int aliasId) {
		return RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "ALIAS_ID=" + aliasId, null);
	}
}
