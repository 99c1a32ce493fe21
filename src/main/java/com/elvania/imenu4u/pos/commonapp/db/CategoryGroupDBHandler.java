/*
 * Keeps category groups in the local table CATEGORY_GROUP_MASTER, ordered by a SEQUENCE column and
 * marked with a SEQUENCE_SYNC_FLAG text of Y or N. The table comes from TABLE_DDL on create and is
 * created or extended by onUpgrade for older database versions. Writes and reads go to the shared
 * database from RestaurantAppDataBase.getDatabase() and match rows by CATEGORY_GROUP_ID. Queries
 * walk the cursor from moveToFirst and release it in a finally block. The sync flag is set or
 * cleared for all rows at once, and getCatGroupIds4SequencesToSync reads back the ids of flagged
 * rows as a comma-separated string in sequence order.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CategoryGroupDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "CATEGORY_GROUP_MASTER";
    Context context;
        
    CategoryGroupDBHandler(Context context1) {
        super(context1);
    }

    /**
     * SEQUENCE_SYNC_FLAG defaults to 'N', and no insert in this class sets it, so each new row
     * starts unflagged.
     */
    public static final String TABLE_DDL =
                    "CREATE TABLE "+TABLE_NAME+" ("+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "CATEGORY_GROUP_ID INTEGER,"+
                    "RESTAURANT_ID INTEGER,"+
                    "GROUP_NAME TEXT,"+
                    "SEQUENCE INTEGER,"+
                    "SEQUENCE_SYNC_FLAG       TEXT DEFAULT 'N'" +
            ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs for every old version below its bound, in this order. An old version of
        // 1100 skips the create and only gets the ALTER that adds SEQUENCE_SYNC_FLAG with default
        // 'N', which existing rows then read as N.
        if(oldVersion < 1012) {
            db.execSQL(TABLE_DDL);
        }
        if(oldVersion < 1200) {
            String SEQUENCE_SYNC_FLAG = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SEQUENCE_SYNC_FLAG TEXT DEFAULT 'N'";
            updradeDB(db, SEQUENCE_SYNC_FLAG);
        }
    }

    /**
     * Inserts all four data columns. Unlike the alias handler it returns nothing, and a repeat
     * call for the same CATEGORY_GROUP_ID adds a second row.
     */
    public void createRecord(CategoryGroupData categoryGroupData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("CATEGORY_GROUP_ID", categoryGroupData.getCategoryGroupId());
        deliveryValues.put("RESTAURANT_ID", categoryGroupData.getRestaurantId());
        deliveryValues.put("GROUP_NAME", categoryGroupData.getGroupName());
        deliveryValues.put("SEQUENCE", categoryGroupData.getSequence());
        createRecord(TABLE_NAME, deliveryValues);
    }
    
    /**
     * Changes only the name and sequence for this CATEGORY_GROUP_ID and returns the count of
     * changed rows, which is 0 when the group is not stored.
     */
    public int updateRecord(CategoryGroupData categoryGroupData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("GROUP_NAME", categoryGroupData.getGroupName());
        deliveryValues.put("SEQUENCE", categoryGroupData.getSequence());
        return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "CATEGORY_GROUP_ID=" + categoryGroupData.getCategoryGroupId(), null);
    }
    
    /**
     * Updates first and inserts on a count of 0. For group 4 already stored, only GROUP_NAME and
     * SEQUENCE change. For an unknown group, the id and RESTAURANT_ID are added to the same values
     * and a row is created, so RESTAURANT_ID is set only on insert.
     */
    public void upsertRecord(CategoryGroupData categoryGroupData) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("GROUP_NAME", categoryGroupData.getGroupName());
        deliveryValues.put("SEQUENCE", categoryGroupData.getSequence());
        int updateCnt = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "CATEGORY_GROUP_ID=" + categoryGroupData.getCategoryGroupId(), null);
        if(updateCnt <= 0) {
            deliveryValues.put("CATEGORY_GROUP_ID", categoryGroupData.getCategoryGroupId());
            deliveryValues.put("RESTAURANT_ID", categoryGroupData.getRestaurantId());
            createRecord(TABLE_NAME, deliveryValues);
        }
    }
    
    /**
     * Sets SEQUENCE for one group without touching SEQUENCE_SYNC_FLAG; flagging is done separately
     * through markSequenceSyncFlagON.
     */
    public void updateSequence(int id, int sequence) {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("SEQUENCE", sequence);
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, "CATEGORY_GROUP_ID=" + id, null);
    }

    /**
     * A null where clause updates every row in the table, so after this call
     * getCatGroupIds4SequencesToSync returns all group ids, not only the reordered ones.
     */
    public void markSequenceSyncFlagON() {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("SEQUENCE_SYNC_FLAG", "Y");
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, null, null);
    }

    /**
     * Clears the flag on every row in the same way, so getCatGroupIds4SequencesToSync then returns
     * an empty string.
     */
    public void markSequenceSyncFlagOFF() {
        ContentValues deliveryValues = new ContentValues();
        deliveryValues.put("SEQUENCE_SYNC_FLAG", "N");
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, deliveryValues, null, null);
    }

    public ArrayList<CategoryGroupData> getCatGroupList() {
            ArrayList<CategoryGroupData> catGroupList = new ArrayList<CategoryGroupData>();
            Cursor cursor = null;
            try {
                // Ascending SEQUENCE returns the groups in sequence order; rows with equal
                // sequence come in whatever order SQLite yields.
                String selectCatGroupQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY SEQUENCE ASC";
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
                if(cursor.moveToFirst()) {
                        do {
                        	CategoryGroupData catgGR = getCategoryGroupData(cursor);
                        	catGroupList.add(catgGR);
                        } while (cursor.moveToNext());
                }
            } finally {
                    releaseResoruces(cursor);
            }
            return catGroupList;
    }	 
          
    /**
     * Maps each menu category id, not group id, to the name of its group, and the inner join drops
     * categories with no matching group. With addSpace a name such as Drinks is stored as "Drinks
     * - ". A catId above 0 narrows the result to that one category; 0 or below returns every
     * category.
     */
    public SparseArray getCatGroupNameMap(boolean addSpace, int catId) {
        // Untyped SparseArray; every value put into it is a String.
        SparseArray catGroupIdMap = new SparseArray();
        Cursor cursor = null;
        try {
            String selectCatGroupQuery = "SELECT MC.CATEGORY_ID, CG.GROUP_NAME FROM CATEGORY_GROUP_MASTER CG "
                    + "JOIN MENUCATEGORY_MASTER MC ON CG.CATEGORY_GROUP_ID = MC.CATEGORY_GROUP_ID";
            
            if(catId > 0) {
                selectCatGroupQuery = selectCatGroupQuery + " WHERE MC.CATEGORY_ID="+catId;
            }
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
            if(cursor.moveToFirst()) {
                do {
                    catGroupIdMap.put(cursor.getInt(0), cursor.getString(1)+((addSpace)?" - ":""));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        
        return catGroupIdMap;
    }
    
    /**
     * Maps group name to id; if two groups share a name, the id read last wins.
     */
    public HashMap<String, Integer> getCatGroupMap() {
        HashMap<String, Integer> catGroupMap = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
                String selectCatGroupQuery = "SELECT GROUP_NAME,CATEGORY_GROUP_ID FROM CATEGORY_GROUP_MASTER";
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
                if(cursor.moveToFirst()) {
                    do {
                        catGroupMap.put(cursor.getString(0), cursor.getInt(1));
                    } while (cursor.moveToNext());
                }
        } finally {
                releaseResoruces(cursor);
        }
        return catGroupMap;
    }

    public Set<Integer> getCategoryGroupIds() {
        Set<Integer> categoryGroupIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            String selectCatGroupQuery = "SELECT CATEGORY_GROUP_ID FROM CATEGORY_GROUP_MASTER";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
            if(cursor.moveToFirst()) {
                do {
                    categoryGroupIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return categoryGroupIds;
    }
    
    /**
     * LIMIT 1 stops at the first row, so the answer is just whether the table holds any group. The
     * finally block still releases the cursor after the return value is taken.
     */
    public boolean isCategoryGroupAvailable() {
        Cursor cursor = null;
        try {
            String selectCatGroupQuery = "SELECT CATEGORY_GROUP_ID FROM CATEGORY_GROUP_MASTER LIMIT 1";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
            return cursor.moveToFirst();
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * categoryGroupIds goes directly into the IN list, so it must be a comma-separated id list
     * such as 4,9. The result comes back in ascending SEQUENCE order.
     */
    public ArrayList<CategoryGroupData> getCatGroupList(String categoryGroupIds) {
            ArrayList<CategoryGroupData> catGroupList = new ArrayList<CategoryGroupData>();
            Cursor cursor = null;
            try {
                String selectCatGroupQuery = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_GROUP_ID IN ("+categoryGroupIds+")"+" ORDER BY SEQUENCE ASC";
                cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectCatGroupQuery, null);
                if(cursor.moveToFirst()) {
                        do {
                            CategoryGroupData catgGR = getCategoryGroupData(cursor);
                            catGroupList.add(catgGR);
                        } while (cursor.moveToNext());
                }
            } finally {
                    releaseResoruces(cursor);
            }
            return catGroupList;
    }
	
    /**
     * Reads columns by name and does not copy SEQUENCE_SYNC_FLAG into the data object.
     */
    private CategoryGroupData getCategoryGroupData(Cursor cursor) {
        CategoryGroupData catgGR = new CategoryGroupData();
        catgGR.setAppCatGroupId(cursor.getInt(cursor.getColumnIndex("_id")));
        catgGR.setCategoryGroupId(cursor.getInt(cursor.getColumnIndex("CATEGORY_GROUP_ID")));
        catgGR.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        catgGR.setGroupName(cursor.getString(cursor.getColumnIndex("GROUP_NAME")));
        catgGR.setSequence(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
        return catgGR;
    }

    public void deleteAllCatGroups() {
        deleteRecord(TABLE_NAME);
    }
    
	public void deleteCategoryGroupData(int categoryGroupId) {
		 RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "CATEGORY_GROUP_ID=" + categoryGroupId, null);
	}
    
    /**
     * Uses the same list format as getCatGroupList(String): 4,9 deletes groups 4 and 9.
     */
    public void deleteGroupsByIds(String categoryGroupIds) {
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "CATEGORY_GROUP_ID IN ("+categoryGroupIds+")", null);
    }
    
    /**
     * An aggregate query without GROUP BY returns one row even on an empty table, with a NULL
     * column that Android's SQLite cursor reads as 0. The return of 0 below is only reached if no
     * row comes back at all.
     */
    public int getMaxSequence() {
        Cursor cursor = null;
        try {
            cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT MAX(SEQUENCE) FROM "+TABLE_NAME, null);
            if(cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Collects the ids of flagged rows in ascending SEQUENCE order, joined by commas: flagged
     * groups 5, 2 and 8 with sequences 1, 2 and 3 give 5,2,8. The prefix starts empty and becomes
     * a comma after the first id, so no comma leads or trails. With no flagged rows the builder
     * stays null and an empty string is returned.
     */
    public String getCatGroupIds4SequencesToSync() {
        StringBuilder categoryIds = null;
        Cursor cursor = null;
        try {
            StringBuilder query1 = new StringBuilder();
            query1.append("SELECT CATEGORY_GROUP_ID FROM ");
            query1.append(TABLE_NAME);
            // This append and the next one together close the quote, giving
            // SEQUENCE_SYNC_FLAG='Y'.
            query1.append(" WHERE SEQUENCE_SYNC_FLAG='Y");
            query1.append("'");
            query1.append(" ORDER BY SEQUENCE ASC");
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query1.toString(), null);
            if(cursor.moveToFirst()) {
                categoryIds = new StringBuilder();
                String prefix = "";
                do {
                    categoryIds.append(prefix);
                    categoryIds.append(cursor.getInt(0));
                    prefix = ",";
                } while (cursor.moveToNext());
            }
        } finally {
            releaseResoruces(cursor);
        }
        return ((categoryIds!=null)?categoryIds.toString():"");
    }
}
