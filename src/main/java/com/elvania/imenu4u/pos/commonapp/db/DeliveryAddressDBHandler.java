/*
 * Keeps delivery addresses in the local DELIVERY_ADDRESS table and maps each row to and from a
 * DelAddressData object. Rows carry two keys: DEL_ADDRESS_ID, an integer matched by the ByServerId
 * lookup and delete, and DA_UID, a text id that updateAddressRecord, getAddressData and
 * deleteDeliveryAddressByUID match on. Writes build ContentValues column by column, and every read
 * passes through getDelAddressObject. A new column therefore has to be added in the DDL,
 * onUpgrade, both writers and that reader together. Rows holding 'Y' in either SYNC_FLAG column
 * are the ones getAddressList_SyncAndDeletedAddress2Cloud collects.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

import java.util.ArrayList;

public class DeliveryAddressDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME            = "DELIVERY_ADDRESS";
	public static final String COL_LID               = "_id";
	public static final String COL_DEL_ADDRESS_ID    = "DEL_ADDRESS_ID";
    public static final String COL_PERSON_ID         = "PERSON_ID";
    public static final String COL_TITLE             = "TITLE";
    public static final String COL_INSTRUCTIONS      = "INSTRUCTIONS";
    public static final String COL_ADDRESS_LINE1     = "ADDRESS_LINE1";
    public static final String COL_ADDRESS_LINE2     = "ADDRESS_LINE2";
    public static final String COL_ADDRESS_LINE3     = "ADDRESS_LINE3";
    public static final String COL_ADDRESS_CITY      = "ADDRESS_CITY";
    public static final String COL_ADDRESS_STATE     = "ADDRESS_STATE";
    public static final String COL_ADDRESS_PIN       = "ADDRESS_PIN";
    public static final String COL_PHONE1            = "PHONE1";
    public static final String COL_PHONE2            = "PHONE2";
    public static final String COL_ONETIME_USE       = "ONETIME_USE";
    public static final String COL_LATITUDE       	 = "LATITUDE";
    public static final String COL_LONGITUDE         = "LONGITUDE";
    public static final String COL_DISTANCE          = "DISTANCE";
    public static final String COL_RESTAURANT_ID     = "RESTAURANT_ID";
    public static final String COL_ADDRESS_TYPE      = "ADDRESS_TYPE";
    public static final String COL_SYNC_FLAG_SYNC_ADDRESS      = "SYNC_FLAG_SYNC_ADDRESS";
    public static final String COL_SYNC_FLAG_DELETE_ADDRESS    = "SYNC_FLAG_DELETE_ADDRESS";

    public static final String COL_STATUS            = "STATUS";
    public static final String COL_DA_UID            = "DA_UID";

    /**
     * Schema for a fresh database. It already contains every column that onUpgrade adds, so a
     * newly created table never needs those ALTER statements. LATITUDE, LONGITUDE and DISTANCE are
     * DOUBLE, the ids are INTEGER, and the rest are TEXT, including the Y/N flag columns.
     */
    private static final String TABLE_DDL    =	"CREATE TABLE " + TABLE_NAME + " (" +
	     COL_LID               		+" \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
	     COL_DEL_ADDRESS_ID			+" \t\t\tINTEGER,"+
	     COL_PERSON_ID   			+"\t\t\t\tINTEGER,"+
	     COL_TITLE             		+" \t\t\t\t\tTEXT,"+ 
	     COL_INSTRUCTIONS			+" \t\t\tTEXT,"+
	     COL_ADDRESS_LINE1   		+"\t\t\tTEXT,"+
	     COL_ADDRESS_LINE2         	+" \t\t\tTEXT,"+
	     COL_ADDRESS_LINE3         	+" \t\t\tTEXT,"+
	     COL_ADDRESS_CITY           +" \t\t\tTEXT,"+	
	     COL_ADDRESS_STATE         	+" \t\t\tTEXT,"+
	     COL_ADDRESS_PIN            +" \t\t\t\tTEXT,"+	     	            
	     COL_PHONE1               	+" \t\t\t\t\tTEXT,"+
	     COL_PHONE2               	+" \t\t\t\t\tTEXT,"+
	     COL_ONETIME_USE            +" \t\t\t\tTEXT,"+
	     COL_LATITUDE               +" \t\t\t\tDOUBLE,"+
	     COL_LONGITUDE              +" \t\t\t\tDOUBLE,"+
	     COL_DISTANCE               +" \t\t\t\tDOUBLE,"+
	     COL_RESTAURANT_ID          +" \t\t\tINTEGER,"+
         COL_ADDRESS_TYPE           +" \t\t\t TEXT,"+
	     COL_SYNC_FLAG_SYNC_ADDRESS  +"    TEXT,"+
	     COL_SYNC_FLAG_DELETE_ADDRESS  +"  TEXT,"+
	     COL_STATUS                 +" \t\t\t\t\tTEXT,"+
	     COL_DA_UID 		    	+ " \t        TEXT"+
		")";

	/**
	 * Package-private, so only classes in this db package can construct the handler; the Context
	 * is handed straight to CommonDBHandler.
	 */
	DeliveryAddressDBHandler(Context context){
		super(context);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(TABLE_DDL);		    
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each step has its own version test, and both tests run in order. A database below 1007
    	// gets all four columns, one from 1007 to 1199 gets only DA_UID, and one at 1200 or later
    	// gets none.
    	if(oldVersion < 1007) {
	    	updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_ADDRESS_TYPE + " TEXT");
	    	updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_SYNC_FLAG_SYNC_ADDRESS + " TEXT");
	    	updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_SYNC_FLAG_DELETE_ADDRESS + " TEXT");
	    }
    	
    	if(oldVersion < 1200) {
    		/** Const line is used. If actual column name is changed then update version param or use direct literal */
	    	updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_DA_UID + " TEXT");
    	}
    }
    
    /**
     * Copies every field of addressData except the local _id, which AUTOINCREMENT assigns, and
     * returns the int produced by the inherited createRecord for this insert.
     */
    public int createAddressRecord(DelAddressData addressData) {
		ContentValues values = new ContentValues();
		values.put(COL_DEL_ADDRESS_ID, addressData.getDelAddressId());
		values.put(COL_PERSON_ID, addressData.getPersonId());
		values.put(COL_TITLE, addressData.getTitle());
		values.put(COL_INSTRUCTIONS, addressData.getInstructions());
		values.put(COL_ADDRESS_LINE1, addressData.getAddressLine1());
		values.put(COL_ADDRESS_LINE2, addressData.getAddressLine2());
		values.put(COL_ADDRESS_LINE3, addressData.getAddressLine3());
		values.put(COL_ADDRESS_CITY, addressData.getAddressCity());
		values.put(COL_ADDRESS_STATE, addressData.getAddressState());
		values.put(COL_ADDRESS_PIN, addressData.getAddressPin());
		values.put(COL_PHONE1, addressData.getPhone1());
		values.put(COL_PHONE2, addressData.getPhone2());
		values.put(COL_ONETIME_USE, addressData.getOneTimeUse());
		values.put(COL_STATUS, addressData.getStatus());

		values.put(COL_LATITUDE, addressData.getLatitude());
		values.put(COL_LONGITUDE, addressData.getLongitude());
		values.put(COL_DISTANCE, addressData.getDistanceToRestaurant());
		values.put(COL_RESTAURANT_ID, addressData.getRestaurantId());

		values.put(COL_ADDRESS_TYPE, addressData.getAddressType());
        values.put(COL_SYNC_FLAG_SYNC_ADDRESS, addressData.getSyncFlagSyncAddress());
        values.put(COL_SYNC_FLAG_DELETE_ADDRESS, addressData.getSyncFlagDeleteAddress());
        values.put(COL_DA_UID, addressData.getDaUID());

        return createRecord(TABLE_NAME, values);
	}
    
    /**
     * Overwrites every column except _id and DA_UID. DA_UID is the match key and is never written
     * here, so the row is located by addressData.getDaUID(). The count returned by update is
     * discarded, so callers cannot tell whether any row matched.
     */
    public void updateAddressRecord(DelAddressData addressData) {
		ContentValues values = new ContentValues();
		values.put(COL_DEL_ADDRESS_ID, addressData.getDelAddressId());
		values.put(COL_PERSON_ID, addressData.getPersonId());
		values.put(COL_TITLE, addressData.getTitle());
		values.put(COL_INSTRUCTIONS, addressData.getInstructions());
		values.put(COL_ADDRESS_LINE1, addressData.getAddressLine1());
		values.put(COL_ADDRESS_LINE2, addressData.getAddressLine2());
		values.put(COL_ADDRESS_LINE3, addressData.getAddressLine3());
		values.put(COL_ADDRESS_CITY, addressData.getAddressCity());
		values.put(COL_ADDRESS_STATE, addressData.getAddressState());
		values.put(COL_ADDRESS_PIN, addressData.getAddressPin());
		values.put(COL_PHONE1, addressData.getPhone1());
		values.put(COL_PHONE2, addressData.getPhone2());
		values.put(COL_ONETIME_USE, addressData.getOneTimeUse());
		values.put(COL_STATUS, addressData.getStatus());

		values.put(COL_LATITUDE, addressData.getLatitude());
		values.put(COL_LONGITUDE, addressData.getLongitude());
		values.put(COL_DISTANCE, addressData.getDistanceToRestaurant());
		values.put(COL_RESTAURANT_ID, addressData.getRestaurantId());

		values.put(COL_ADDRESS_TYPE, addressData.getAddressType());
        values.put(COL_SYNC_FLAG_SYNC_ADDRESS, addressData.getSyncFlagSyncAddress());
        values.put(COL_SYNC_FLAG_DELETE_ADDRESS, addressData.getSyncFlagDeleteAddress());

        String whereCondition = COL_DA_UID + "=?";
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereCondition, new String[]{String.valueOf(addressData.getDaUID())});
	}
    
    
    /**
     * Returns rows with 'Y' in SYNC_FLAG_DELETE_ADDRESS or SYNC_FLAG_SYNC_ADDRESS, in cursor
     * order. When nothing matches it returns null rather than an empty list, so callers must check
     * for null.
     */
    public ArrayList<DelAddressData> getAddressList_SyncAndDeletedAddress2Cloud(){
        Cursor cursor = null;
        ArrayList<DelAddressData>  addressList = null;
    	try { 			
    	   String sql=" SELECT * FROM " + TABLE_NAME + " WHERE "+COL_SYNC_FLAG_DELETE_ADDRESS+" ='Y' OR "+COL_SYNC_FLAG_SYNC_ADDRESS+"='Y' ";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				addressList = new ArrayList<DelAddressData>();
				DelAddressData delAddressData = null;
				do {
					delAddressData = getDelAddressObject(cursor);
					addressList.add(delAddressData);
				}while(cursor.moveToNext());
			}
        }finally{
            // Runs even if the query or the mapping throws; cursor is still null here when
            // rawQuery itself failed.
            releaseResoruces(cursor);
        }
        return addressList;
    }
    
    /**
     * Unlike the sync list above, this method never returns null. The result is an empty list when
     * no key is given or no row matches. Only rows with ONETIME_USE equal to 'N' are included.
     */
    public ArrayList<DelAddressData> getAddressList(int personId, String daUid){
        Cursor cursor = null;
        ArrayList<DelAddressData>  addressList = new ArrayList<DelAddressData>();

        // With neither a positive personId nor a usable daUid there is nothing to filter on, so
        // the method returns early without touching the database.
        if(personId <=0 && AppUtil.isBlankCheckNullStr(daUid)){
	        return addressList;
        }
        
    	try { 			
    	   // Starting with WHERE 1=1 lets each branch below be attached with a plain AND.
    	   String sql=" SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ";
    	   String[] selectionArgs = null;
    	   sql+=" AND ";
    	   if(personId > 0 && AndroidAppUtil.isNotBlank(daUid)){
    		   // The parentheses are required. For example, personId 5 with daUid "abc" yields
    		   // WHERE 1=1 AND (PERSON_ID=5 OR DA_UID=?) AND ONETIME_USE='N'. Without them, AND
    		   // would bind more tightly than OR, and the ONETIME_USE filter would apply only to
    		   // the DA_UID side.
    		   sql+=" ("+COL_PERSON_ID + "=" + personId + " OR "+COL_DA_UID+"=?)";
    		   selectionArgs = new String[]{String.valueOf(daUid)};
			}else if(personId > 0 ){
				// personId is an int concatenated into the SQL, so there is no placeholder here
				// and selectionArgs stays null.
				sql+=COL_PERSON_ID + "=" + personId; 
			} else {
				// Reached when personId is not positive, so daUid is the only filter.
				sql+=COL_DA_UID+"=?";
				selectionArgs = new String[]{String.valueOf(daUid)};
			}

    	   // Appended after every branch. Rows whose ONETIME_USE is NULL or anything other than
    	   // 'N' are left out as well.
    	   sql+=" AND ONETIME_USE='N'";
    	   cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, selectionArgs);
			if(cursor.moveToFirst()){
				addressList = new ArrayList<DelAddressData>();
				do {
					DelAddressData delAddressData = getDelAddressObject(cursor);
					addressList.add(delAddressData);
				}while(cursor.moveToNext());
			}
        }finally{
            releaseResoruces(cursor);
        }
        return addressList;
    }
    
    /**
     * Matches on DEL_ADDRESS_ID. If several rows share that id, only the first one the cursor
     * returns is mapped; the result is null when none match.
     */
    public DelAddressData getAddressDataByServerId(int deliveryAddressId){
    	Cursor cursor = null;
    	DelAddressData delAddressData = null;
    	try { 			
    	   String sql=" SELECT * FROM " + TABLE_NAME + " WHERE 1=1 "
    			    + " AND "+ COL_DEL_ADDRESS_ID + "=" + deliveryAddressId;
    	   cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				delAddressData = getDelAddressObject(cursor);
			}
        }finally{
            releaseResoruces(cursor);
        }
        return delAddressData;
    }

    /**
     * Matches on DA_UID and maps only the first row, or returns null when no row matches. A null
     * daUid passes through String.valueOf and is bound as the text "null".
     */
    public DelAddressData getAddressData(String daUid){
    	Cursor cursor = null;
    	DelAddressData delAddressData = null;
    	try { 			
    	   String sql=" SELECT * FROM " + TABLE_NAME + " WHERE 1=1 "
    			    + " AND "+ COL_DA_UID + "=?";
    	   cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(daUid)});
			if(cursor.moveToFirst()){
				delAddressData = getDelAddressObject(cursor);
			}
        }finally{
            releaseResoruces(cursor);
        }
        return delAddressData;
    }
    
    /**
     * Reads each column by name through getColumnIndex, so the column order of SELECT * does not
     * matter. The cursor must already be positioned on a row and must contain every column read
     * here; a missing name gives index -1 and the get call fails. The cursor position is left
     * unchanged.
     */
    private DelAddressData getDelAddressObject(Cursor  cursor){
    	DelAddressData delAddress = new DelAddressData();
		delAddress.setLocalDbId(cursor.getInt(cursor.getColumnIndex(COL_LID)));
		delAddress.setDelAddressId(cursor.getInt(cursor.getColumnIndex(COL_DEL_ADDRESS_ID)));
		delAddress.setPersonId(cursor.getInt(cursor.getColumnIndex(COL_PERSON_ID))); 
		delAddress.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE))); 
		delAddress.setInstructions(cursor.getString(cursor.getColumnIndex(COL_INSTRUCTIONS))); 
        delAddress.setAddressLine1(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_LINE1)));
        delAddress.setAddressLine2(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_LINE2)));
        delAddress.setAddressLine3(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_LINE3)));
        delAddress.setAddressCity(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_CITY)));
        delAddress.setAddressState(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_STATE)));
        delAddress.setAddressPin(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_PIN)));         
        delAddress.setPhone1(cursor.getString(cursor.getColumnIndex(COL_PHONE1)));
        delAddress.setPhone2(cursor.getString(cursor.getColumnIndex(COL_PHONE2))); 
        delAddress.setOneTimeUse(cursor.getString(cursor.getColumnIndex(COL_ONETIME_USE))); 
        delAddress.setStatus(cursor.getString(cursor.getColumnIndex(COL_STATUS)));

		delAddress.setLatitude(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)));
		delAddress.setLongitude(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));
		delAddress.setDistanceToRestaurant(cursor.getDouble(cursor.getColumnIndex(COL_DISTANCE)));
		delAddress.setRestaurantId(cursor.getInt(cursor.getColumnIndex(COL_RESTAURANT_ID)));

		delAddress.setAddressType(cursor.getString(cursor.getColumnIndex(COL_ADDRESS_TYPE)));
        delAddress.setSyncFlagSyncAddress(cursor.getString(cursor.getColumnIndex(COL_SYNC_FLAG_SYNC_ADDRESS)));

        delAddress.setSyncFlagDeleteAddress(cursor.getString(cursor.getColumnIndex(COL_SYNC_FLAG_DELETE_ADDRESS)));

        delAddress.setDaUID(cursor.getString(cursor.getColumnIndex(COL_DA_UID)));
        
        return delAddress;
    }
    
    /**
     * Builds the filter from whichever arguments are positive. For example, restaurantId 3 with
     * deliveryAddressId 10 gives RESTAURANT_ID=3 AND DEL_ADDRESS_ID !=10. That deletes restaurant
     * 3's addresses except server id 10, and under SQL comparison rules it also keeps rows whose
     * DEL_ADDRESS_ID is NULL.
     */
    public void deleteAllAddress(int restaurantId, int deliveryAddressId){
    	String  whereCondition = null;
    	if(restaurantId > 0){
    		whereCondition = COL_RESTAURANT_ID+"="+restaurantId; 
    	}
    	
    	if(deliveryAddressId > 0){
    		if(whereCondition != null){
    			whereCondition += (" AND "+COL_DEL_ADDRESS_ID+" !="+deliveryAddressId);
    		}else{
    			whereCondition = (COL_DEL_ADDRESS_ID+" !="+deliveryAddressId);
    		}
    	}
         // When both arguments are 0 or negative, whereCondition stays null and every row in the
         // table is deleted.
         RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereCondition, null);
    }
    
    public void deleteDeliveryAddressByServerId(int deliveryAddressId){
         // Deletes every row carrying this DEL_ADDRESS_ID. An id of 0 or below is matched
         // literally and is not treated as "no filter".
         RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, COL_DEL_ADDRESS_ID + "=" + deliveryAddressId, null);
    }

	public void deleteDeliveryAddressByUID(String daUID){
		// Deletes every row whose DA_UID equals daUID; as in getAddressData, a null value is bound
		// as the text "null".
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, COL_DA_UID + "=?", new String[]{String.valueOf(daUID)});
	}
    
    public void deleteAllAddresses(){
         // A null where clause and null args empty the whole table.
         RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
    }
}
