/*
 * Keeps one timestamp row per change flag in the CHANGE_MASTER table and reports which flags
 * changed after a given moment. synChangeTime looks up the row for a flag through the flag query,
 * then either inserts a new row or moves the first match's time to now. getChangeMap starts from a
 * fixed set of keys all set to "N" and switches to "Y" each flag whose row has a time later than
 * the caller's timestamp. Inserts go through the inherited createRecord, while reads and updates
 * use RestaurantAppDataBase.getDatabase() directly.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.ChangeMasterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeMasterDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "CHANGE_MASTER";

    Context context;

    ChangeMasterDBHandler(Context context) {
        super(context);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    /**
     * The table is created only when upgrading from a schema below 1008, so a database already at
     * or past that version keeps its rows; for example 1005 to 1010 creates it, 1008 to 1010 does
     * not.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 1008) {
            db.execSQL(TABLE_DDL);
        }
    }

    public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CHANGE_DESC TEXT,"
            + "CHANGE_FLAG TEXT,"
            + "CHANGE_TIME LONG"
            + ")";


    /**
     * The _id column is left out so SQLite assigns it; the actual insert is done by the inherited
     * createRecord(table, values).
     */
    private void createRecord(ChangeMasterData changeMasterData) {

        ContentValues values = new ContentValues();
        values.put("CHANGE_DESC", changeMasterData.getChangeDesc());
        values.put("CHANGE_FLAG", changeMasterData.getChangeFlag());
        values.put("CHANGE_TIME", changeMasterData.getChangeTime());

        createRecord(ChangeMasterDBHandler.TABLE_NAME, values);

    }

    /**
     * All three columns are rewritten on the row whose _id equals getAppChangeId, so the object
     * must carry the id loaded by getChangeMasterData, as synChangeTime's update branch does.
     */
    private void updateRecord(ChangeMasterData changeMasterData) {

        ContentValues values = new ContentValues();
        values.put("CHANGE_DESC", changeMasterData.getChangeDesc());
        values.put("CHANGE_FLAG", changeMasterData.getChangeFlag());
        values.put("CHANGE_TIME", changeMasterData.getChangeTime());

        String condition = "_id"+"="+(changeMasterData.getAppChangeId());
        RestaurantAppDataBase.getDatabase().update(ChangeMasterDBHandler.TABLE_NAME, values, condition, null);
    }

    /**
     * Only the first row found for the flag is updated, and any other rows with the same flag keep
     * their old time. Exceptions from the lookup or the write are caught here and not passed on to
     * the caller.
     */
    public void synChangeTime(String changeFlag) {
        try{

            // Epoch milliseconds, the same unit getChangeMap's timeStamp is compared against in
            // the time query.
            long changeTime =  (new Date()).getTime() ;
            List<ChangeMasterData> changeMasterDataList =  getChangeMasterList(changeFlag);
            ChangeMasterData changeMasterData = changeMasterDataList != null && changeMasterDataList.size() > 0 ?
                    changeMasterDataList.get(0) : null;

            if(changeMasterData == null) {
                changeMasterData = new ChangeMasterData();
                changeMasterData.setChangeFlag(changeFlag);
                changeMasterData.setChangeTime(changeTime);
                createRecord(changeMasterData);
            } else {
                changeMasterData.setChangeTime(changeTime);
                updateRecord(changeMasterData);
            }
        }catch(Exception e){
        }
    }

    /**
     * When changeTime is above zero only rows strictly later are returned; zero or a negative
     * value returns every row. For example, rows at 100 and 200 with changeTime 150 yield only the
     * row at 200. The " 1=1 " prefix lets the AND clause be appended without checking whether a
     * WHERE condition already exists.
     */
    private ArrayList<ChangeMasterData> getChangeMasterList(long changeTime) {

        ArrayList<ChangeMasterData> changeMasterList = new ArrayList<ChangeMasterData>();
        Cursor c = null;
        try {

            StringBuffer sbWhere = new StringBuffer(" 1=1 ");
            if(changeTime > 0) {
                sbWhere.append(" AND CHANGE_TIME").append(" > ").append(changeTime);
            }

            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + sbWhere.toString();
            c = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
            // moveToFirst is false on an empty result, so the method returns an empty list, never
            // null.
            if (c.moveToFirst())
            {
                do
                {
                    ChangeMasterData changeMasterData = getChangeMasterData(c);
                    changeMasterList.add(changeMasterData);
                } while (c.moveToNext());
            }
        } finally {
            // Runs even if the query throws, so the cursor is released on every path.
            releaseResoruces(c);
        }
        return changeMasterList;
    }

    /**
     * The flag is bound as a parameter rather than concatenated; String.valueOf turns a null flag
     * into the text "null", which is then matched literally.
     */
    private ArrayList<ChangeMasterData> getChangeMasterList(String changeFlag) {

        ArrayList<ChangeMasterData> changeMasterList = new ArrayList<ChangeMasterData>();
        Cursor c = null;
        try {

            StringBuffer sbWhere = new StringBuffer(" 1=1 ");
            sbWhere.append(" AND CHANGE_FLAG").append(" =?");

            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + sbWhere.toString();
            c = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(changeFlag)});
            if (c.moveToFirst())
            {
                do
                {
                    ChangeMasterData changeMasterData = getChangeMasterData(c);
                    changeMasterList.add(changeMasterData);
                } while (c.moveToNext());
            }
        } finally {
            releaseResoruces(c);
        }
        return changeMasterList;
    }

    /**
     * Every preset key is present in the result with "N" unless a later row sets it to "Y". A
     * stored flag that is not among the presets is added as a new "Y" key instead of being
     * ignored.
     */
    public Map<String, String> getChangeMap(long timeStamp) {

        Map<String, String> changeMap = new HashMap<String, String>();

        changeMap.put("hasChangesForAppConfig", "N");
        changeMap.put("hasChangesForBanner", "N");
        changeMap.put("hasChangesForCalCatAssociation", "N");
        changeMap.put("hasChangesForDelAddrConfig", "N");
        changeMap.put("hasChangesForMenuCategory", "N");
        changeMap.put("hasChangesForMenuItem", "N");
        changeMap.put("hasChangesForMenuOption", "N");
        changeMap.put("hasNewRestaurant", "N");
        changeMap.put("hasChangesForRestaurant", "N");
        changeMap.put("hasChangesForRestCal", "N");
        changeMap.put("hasChangesForTechProp", "N");
        changeMap.put("hasChangesForRestTables", "N");
        changeMap.put("hasChanges4Rest4MasterApp", "N");
        changeMap.put("hasChanges4RestWaiterList", "N");
        changeMap.put("hasChanges4RestOrderManagerList", "N");
        changeMap.put("hasChanges4POSConfig", "N");
        changeMap.put("hasChangesForSpecialInstruction", "N");

        // A timeStamp of zero or less marks every stored flag as changed, because the time query
        // then applies no filter.
        List<ChangeMasterData> changeMasterDatas = getChangeMasterList(timeStamp);
        if(changeMasterDatas != null && changeMasterDatas.size() > 0){
            for(ChangeMasterData changeMasterData : changeMasterDatas){
                changeMap.put(changeMasterData.getChangeFlag(), "Y");
            }
        }

        return changeMap;
    }

    /**
     * Columns are looked up by name, so the queries feeding this must select all four columns, as
     * their SELECT * does.
     */
    private ChangeMasterData getChangeMasterData(Cursor c) {

        ChangeMasterData item = new ChangeMasterData();
        item.setAppChangeId(c.getInt(c.getColumnIndex("_id")));
        item.setChangeDesc(c.getString(c.getColumnIndex("CHANGE_DESC")));
        item.setChangeFlag(c.getString(c.getColumnIndex("CHANGE_FLAG")));
        item.setChangeTime(c.getLong(c.getColumnIndex("CHANGE_TIME")));

        return item;
    }

    /**
     * Clears every row through the inherited deleteRecord, after which synChangeTime will insert
     * fresh rows.
     */
    public void deleteAllData() {
        deleteRecord(ChangeMasterDBHandler.TABLE_NAME);
    }

}
