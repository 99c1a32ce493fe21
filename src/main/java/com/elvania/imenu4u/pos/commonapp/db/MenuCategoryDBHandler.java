/*
 * Stores restaurant menu categories in one SQLite table and converts rows to and from
 * MenuCategoryData objects. Every write builds its ContentValues through
 * getCategoryContentValueObject, and every full-row read is mapped back through
 * getCategoryDataObject. All queries and updates run on the handle returned by the static
 * RestaurantAppDataBase.getDatabase(), not on one kept in this class. Three Y/N flag columns mark
 * rows whose sequence, print sequence or group id changed: the mark and update methods set them,
 * the ToSync methods read the marked rows, and markAllSequenceSyncFlagOFF clears all three.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * createRecord, updradeDB, releaseResoruces and getLastModifiedTime are not declared here and are
 * called unqualified, so they are inherited from CommonDBHandler.
 */
public class MenuCategoryDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "MENUCATEGORY_MASTER";

	/**
	 * _id is only a local autoincrement key, and every lookup, update and delete keys on
	 * CATEGORY_ID instead, which has no unique constraint. A new column must be added both here
	 * for fresh installs and in a new onUpgrade block for existing ones.
	 */
	private static final String TABLE_DDL =
			   	  "CREATE TABLE "+TABLE_NAME+" ("
			   	+ "_id 						INTEGER PRIMARY KEY AUTOINCREMENT,"
			   	+ "CATEGORY_ID 				INTEGER,"
				+ "RESTAURANT_ID 			INTEGER,"
				+ "SHORT_DESC 				TEXT,"
				+ "LONG_DESC				TEXT,"
				+ "SEQUENCE 				INTEGER,"
				+ "PRICE_LBL_1NAME			TEXT,"
				+ "PRICE_LBL_2NAME			TEXT,"
				+ "PRICE_LBL_3NAME			TEXT,"
				+ "PRICE_LBL_1DESC			TEXT,"
				+ "PRICE_LBL_2DESC			TEXT,"
				+ "PRICE_LBL_3DESC			TEXT,"
				+ "IMAGE_FILE 				TEXT,"
				+ "LAST_MODIFIED_TIME 		LONG,"
				+ "CATEGORY_TYPE 			TEXT,"
				+ "PRINT_SEQUENCE_ID        INTEGER,"
				+ "SHOW_IN_MENU_LIST 		TEXT,"
				+ "CATEGORY_USAGE_TYPE 		TEXT,"
				+ "SERVE_ONLY_IN_DINEIN 	TEXT,"
				+ "CATEGORY_GROUP_ID        INTEGER,"
				+ "SHORT_CODE               TEXT,"
			   	+ "SEQUENCE_SYNC_FLAG       TEXT DEFAULT 'N',"
			   	+ "CATEGORY_GROUP_ID_SYNC_FLAG       TEXT DEFAULT 'N',"
			   	+ "PRINT_SEQUENCE_SYNC_FLAG       TEXT DEFAULT 'N',"
			   	+ "COLOR_CODE       TEXT"
				+ ")";

	/**
	 * Package-private, so only classes in this package can construct the handler.
	 */
	MenuCategoryDBHandler(Context context){
		super(context);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * The blocks are cumulative rather than exclusive, so an old database runs every block whose
	 * threshold is above its version. For example, oldVersion 1100 skips the first three blocks
	 * and runs the 1200 and 1211 blocks. It gains the three sync flags and COLOR_CODE.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 1007){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SHOW_IN_MENU_LIST TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATEGORY_USAGE_TYPE TEXT");
		}

		if(oldVersion < 1012){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATEGORY_GROUP_ID INTEGER");
		}
		
		if(oldVersion < 1022){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SERVE_ONLY_IN_DINEIN TEXT");
		}

		if(oldVersion < 1200){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SEQUENCE_SYNC_FLAG TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CATEGORY_GROUP_ID_SYNC_FLAG TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRINT_SEQUENCE_SYNC_FLAG TEXT DEFAULT 'N'");
		}

		if(oldVersion < 1211){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN COLOR_CODE TEXT");
		}
	}

	/**
	 * Returns whatever createRecord returns and does not look for an existing CATEGORY_ID. Calling
	 * it twice for the same category leaves two rows with that id.
	 */
	public int createMenuCategoryRecord(MenuCategoryData cetgoryData){
		ContentValues menuCategoryContentValue = getCategoryContentValueObject(cetgoryData);
		int id = createRecord(TABLE_NAME, menuCategoryContentValue);	 
		return id;
	}

	/**
	 * SQLiteDatabase.update returns the number of rows matched, so the result is 0 when the
	 * category is absent, not a row id. The sync flags are kept because the content values omit
	 * them.
	 */
	public int updateMenuCategoryRecord(MenuCategoryData cetgoryData){
		ContentValues menuCategoryContentValue = getCategoryContentValueObject(cetgoryData);
		String where = " CATEGORY_ID="+cetgoryData.getCategoryId();
		int id = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, menuCategoryContentValue, where, null);
		return id;
	}
	
	/**
	 * Updates first and inserts only when no row matched, which keeps one row per CATEGORY_ID as
	 * long as inserts go through here.
	 */
	public void upsertMenuCategoryRecord(MenuCategoryData cetgoryData){
  	  	ContentValues inventoryContentValue = getCategoryContentValueObject(cetgoryData);
  	  	String where = " CATEGORY_ID="+cetgoryData.getCategoryId();
  	  	int recCount = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, inventoryContentValue, where, null);
  	  	// nothing updated, so the category is new
  	  	if(recCount <= 0){
  	  		createRecord(TABLE_NAME, inventoryContentValue);	 
  	  	}
    }
	

	/**
	 * Moves every category of the given group back to group 0, the value the forTransact filter in
	 * getMenuCategoryList selects. Unlike updateCategoryGroupId, it does not set
	 * CATEGORY_GROUP_ID_SYNC_FLAG.
	 */
	public void resetCategoryGroupIds(int categoryGroupId){
		ContentValues categoryGroupContentValue = new ContentValues();
		categoryGroupContentValue.put("CATEGORY_GROUP_ID", 0);
		String where = "CATEGORY_GROUP_ID="+categoryGroupId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, categoryGroupContentValue, where, null);
	}
	

	/**
	 * Leaves out _id and the three sync flags. An insert therefore gets a fresh _id and the 'N'
	 * defaults, and an update leaves the flags as they were.
	 */
	private ContentValues getCategoryContentValueObject(MenuCategoryData cetgoryData){ 
		ContentValues menuCategoryContentValue = new ContentValues(); 
		menuCategoryContentValue.put("CATEGORY_ID",cetgoryData.getCategoryId());
		menuCategoryContentValue.put("RESTAURANT_ID",cetgoryData.getRestaurantId());
		menuCategoryContentValue.put("SHORT_DESC",cetgoryData.getShortDesc());
		menuCategoryContentValue.put("LONG_DESC",cetgoryData.getLongDesc());
		menuCategoryContentValue.put("SEQUENCE",cetgoryData.getSequence());
		menuCategoryContentValue.put("PRICE_LBL_1NAME",cetgoryData.getPriceLbl1Name());
		menuCategoryContentValue.put("PRICE_LBL_2NAME",cetgoryData.getPriceLbl2Name());
		menuCategoryContentValue.put("PRICE_LBL_3NAME",cetgoryData.getPriceLbl3Name());
		menuCategoryContentValue.put("PRICE_LBL_1DESC",cetgoryData.getPriceLbl1Desc());
		menuCategoryContentValue.put("PRICE_LBL_2DESC",cetgoryData.getPriceLbl2Desc());
		menuCategoryContentValue.put("PRICE_LBL_3DESC",cetgoryData.getPriceLbl3Desc());
		menuCategoryContentValue.put("IMAGE_FILE",cetgoryData.getImageFile());  
		menuCategoryContentValue.put("CATEGORY_TYPE",cetgoryData.getCategoryType());
		menuCategoryContentValue.put("LAST_MODIFIED_TIME",cetgoryData.getLastModifiedTime());
		menuCategoryContentValue.put("PRINT_SEQUENCE_ID",cetgoryData.getPrintSequenceId());
		menuCategoryContentValue.put("SHORT_CODE",cetgoryData.getShortCode());
		menuCategoryContentValue.put("SHOW_IN_MENU_LIST",cetgoryData.getShowInMenuList());
		menuCategoryContentValue.put("CATEGORY_USAGE_TYPE",cetgoryData.getCategoryUsageType());
		menuCategoryContentValue.put("CATEGORY_GROUP_ID",cetgoryData.getCategoryGroupId());
		menuCategoryContentValue.put("SERVE_ONLY_IN_DINEIN",cetgoryData.getServeOnlyInDineIn());
		menuCategoryContentValue.put("COLOR_CODE",cetgoryData.getColorCode());
		return menuCategoryContentValue;
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows. Rows from every restaurant
	 * are included, in no set order.
	 */
	public ArrayList<MenuCategoryData> getAllMenuCategoryList(){
		ArrayList<MenuCategoryData> recList = new ArrayList<MenuCategoryData>();
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					MenuCategoryData catObJect = getCategoryDataObject(cursor); 
					recList.add(catObJect);
			 	} while (cursor.moveToNext());
			 }
		}finally{
			// Runs in finally so the cursor is released even when the query or mapping throws.
			releaseResoruces(cursor);
		}
		return recList;
	}
	
	
	/**
	 * Returns null, not an empty list, when no row matches, so callers must check before
	 * iterating. Each argument adds one AND clause, and categoryIds must be a comma-separated id
	 * list because it is pasted into IN verbatim.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList(int restaurantId, String categoryType, String categoryIds, boolean excludeGiftCardCatgory,
								boolean forTransact, int categoryGroupId, boolean justForSelect){
		ArrayList<MenuCategoryData> recList = null;
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restaurantId;
			// The type filter applies only when categoryType is not blank and either justForSelect
			// is true or the type is "N" in any case. For example, type "B" with justForSelect
			// false adds no type clause, but it still adds the SHOW_IN_MENU_LIST='Y' clause below.
			if(!AppUtil.isBlankCheckNullStr(categoryType) && (justForSelect||"N".equalsIgnoreCase(categoryType)) ){
				sql += " AND CATEGORY_TYPE='"+categoryType+"'";
			}
			if(AppUtil.isNotBlank(categoryIds)){
				sql += " AND CATEGORY_ID IN ("+categoryIds+")"; 
			}
			if(excludeGiftCardCatgory){
				sql += " AND CATEGORY_USAGE_TYPE !='GC'";
			}
			if(forTransact){
				sql += " AND CATEGORY_GROUP_ID=0"; 
			}
			if(categoryGroupId>0){
				sql += " AND CATEGORY_GROUP_ID="+categoryGroupId; 
			}
			if(!justForSelect){
				sql += " AND SHOW_IN_MENU_LIST='Y'"; 
			}
			// Applied on every call. Under SQL rules, != against a NULL CATEGORY_USAGE_TYPE is not
			// true, so rows with no usage type are left out by this clause and by the GC clause.
			sql += " AND CATEGORY_USAGE_TYPE !='DL'";
			// Groups rows by type first, so sequences are only compared within a type.
			sql += " ORDER BY CATEGORY_TYPE ASC, SEQUENCE ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				recList = new ArrayList<>();
				do {
					MenuCategoryData itemObJect = getCategoryDataObject(cursor); 
					recList.add(itemObJect);
			 	} while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return recList;
	}
	
	/**
	 * Has no restaurant filter and orders by print position rather than menu sequence. Like
	 * getMenuCategoryList, it returns null when nothing matches.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList4PrintSequence(String categoryType){
		ArrayList<MenuCategoryData> recList = null;
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
			sql += " AND CATEGORY_TYPE='"+categoryType+"'";
			sql += " ORDER BY PRINT_SEQUENCE_ID ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				recList = new ArrayList<>();
				do {
					MenuCategoryData itemObJect = getCategoryDataObject(cursor); 
					recList.add(itemObJect);
			 	} while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return recList;
	}
	
	/**
	 * Collected into a HashSet, so duplicate CATEGORY_ID rows yield one entry, and an empty table
	 * gives an empty set.
	 */
	public Set<Integer> getCurrentCategoryIds(){
		Set<Integer> recList = new HashSet<>();
		Cursor cursor = null;
		try{
			String sql = "SELECT CATEGORY_ID FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
				 	recList.add(cursor.getInt(0));
			 	} while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return recList;
	}
	
	/**
	 * Returns null when no row has the id. If duplicates exist, only the first row the unordered
	 * query returns is mapped.
	 */
	public MenuCategoryData getMenuCategory(int categoryId){
		MenuCategoryData catObJect = null; 
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID="+categoryId;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				catObJect = getCategoryDataObject(cursor); 
			}
		}finally{
			releaseResoruces(cursor);
		}
		return catObJect;
	}
	
	/**
	 * Element 0 is the highest SEQUENCE and element 1 the highest PRINT_SEQUENCE_ID for the type.
	 * MAX always returns one row, with NULLs when no category has the type, so moveToFirst
	 * succeeds. The values then come from getInt reading NULL columns, and the {0,0} preset is
	 * kept only if the cursor has no row.
	 */
	public int[] getMaxSequences(String catType){
		int[] result = new int[]{0,0};
		Cursor cursor = null;
  	  	try{
			String sql = "SELECT MAX(SEQUENCE), MAX(PRINT_SEQUENCE_ID) FROM "+MenuCategoryDBHandler.TABLE_NAME+ " WHERE CATEGORY_TYPE='"+catType+"'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				result[0] = cursor.getInt(0);
				result[1] = cursor.getInt(1);
			}
  	  	}finally{
  	  		releaseResoruces(cursor);
  	  	}
  	  	return result;
  	}
	
	/**
	 * Joins the ids of flagged rows of one type in SEQUENCE order. For example, id 7 at sequence 1
	 * and id 3 at sequence 2 give "7,3". The empty prefix on the first pass avoids a leading
	 * comma.
	 */
	public String getCategoryIdsSequenceToSync(String categoryType){
		StringBuilder sb = null; 
		Cursor cursor = null;
		try{
			String sql = "SELECT CATEGORY_ID FROM "+TABLE_NAME+" WHERE SEQUENCE_SYNC_FLAG='Y' AND CATEGORY_TYPE='"+categoryType+"' ORDER BY SEQUENCE ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				sb = new StringBuilder();
				String prefix = "";
				do {
					int catSeq = cursor.getInt(0);
					sb.append(prefix);
					sb.append(catSeq);
					prefix = ",";
	            }while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		// An empty string, rather than null, means nothing is flagged.
		return sb!=null ? sb.toString() : "";
	}
	
	/**
	 * Same joining as getCategoryIdsSequenceToSync, but it uses the print-sequence flag and orders
	 * by PRINT_SEQUENCE_ID.
	 */
	public String getCategoryIdsPrintSequenceToSync(String categoryType){
		StringBuilder sb = null; 
		Cursor cursor = null;
		try{
			String sql = "SELECT CATEGORY_ID FROM "+TABLE_NAME+" WHERE PRINT_SEQUENCE_SYNC_FLAG='Y' AND CATEGORY_TYPE='"+categoryType+"' ORDER BY PRINT_SEQUENCE_ID ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				sb = new StringBuilder();
				String prefix = "";
				do {
					int catSeq = cursor.getInt(0);
					sb.append(prefix);
					sb.append(catSeq);
					prefix = ",";
	            }while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return sb!=null ? sb.toString() : "";
	}
	
	/**
	 * Removes every category of one restaurant, whatever its sync flags.
	 */
	public void deleteMenuCategories(int restaurantId){
		String where = "RESTAURANT_ID="+restaurantId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);
	}
	
	/**
	 * categoryIds is pasted into the IN list as given, so it must be comma-separated numbers such
	 * as "4,9".
	 */
	public void deleteCategoriesByIds(String categoryIds){
		String where = "CATEGORY_ID IN ("+categoryIds+")";
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);
	}
	
	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row.
	 */
	public void deleteAllCategories(){
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}
	 
	/**
	 * Changes only IMAGE_FILE and leaves LAST_MODIFIED_TIME and the flags untouched.
	 */
	public void updateMenuCategoryImageFileName(int catId, String defaultImageName){
		ContentValues catContentValue = new ContentValues();
		catContentValue.put("IMAGE_FILE", defaultImageName);
		String where = "CATEGORY_ID="+catId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, catContentValue, where, null);
	}
	
	/**
	 * Does not set SEQUENCE_SYNC_FLAG; rows are marked for sync separately by
	 * markSequenceSyncFlagON.
	 */
	public void updateSequence(int categoryId, int sequence){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("SEQUENCE", sequence);
		String where = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * A null where clause flags every row of every type and restaurant.
	 * getCategoryIdsSequenceToSync will then report all ids of the requested type.
	 */
	public void markSequenceSyncFlagON(){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("SEQUENCE_SYNC_FLAG", "Y");
		String where = null;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * Flags every row for print-sequence sync, just as markSequenceSyncFlagON does for menu
	 * sequence.
	 */
	public void markPrintSequenceSyncFlagON(){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("PRINT_SEQUENCE_SYNC_FLAG", "Y");
		String where = null;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * Clears all three flags on every row at once, including group-id flags set one row at a time
	 * by updateCategoryGroupId.
	 */
	public void markAllSequenceSyncFlagOFF(){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("PRINT_SEQUENCE_SYNC_FLAG", "N");
		seqContentValue.put("SEQUENCE_SYNC_FLAG", "N");
		seqContentValue.put("CATEGORY_GROUP_ID_SYNC_FLAG", "N");
		String where = null;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * Like updateSequence, it leaves the print-sequence flag to markPrintSequenceSyncFlagON.
	 */
	public void updatePrintSequence(int categoryId, int printSeqId){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("PRINT_SEQUENCE_ID", printSeqId);
		String where = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * Unlike the sequence setters, this sets the row's own sync flag in the same update, so
	 * getAllUpdatedGroupId4CategoryToSync reports exactly the categories moved this way.
	 */
	public void updateCategoryGroupId(int categoryId, int grpId){
		ContentValues seqContentValue = new ContentValues();
		seqContentValue.put("CATEGORY_GROUP_ID", grpId);
		seqContentValue.put("CATEGORY_GROUP_ID_SYNC_FLAG", "Y");
		String where = "CATEGORY_ID="+categoryId;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, seqContentValue, where, null);
	}
	
	/**
	 * Delegates to the inherited lookup, passing this table's name.
	 */
	public long getLastModifiedTime(int categoryId){
		return getLastModifiedTime(categoryId, TABLE_NAME);
	}
	
	/**
	 * Looks up columns by name, so it works whatever the column order in SELECT *. The cursor must
	 * carry every listed column, which the SELECT * queries here do.
	 */
	private MenuCategoryData getCategoryDataObject(Cursor cursor){
		MenuCategoryData catData = new MenuCategoryData();
		catData.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
		catData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		catData.setShortDesc(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
		catData.setLongDesc(cursor.getString(cursor.getColumnIndex("LONG_DESC")));
		catData.setSequence(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
		catData.setPriceLbl1Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_1NAME")));
		catData.setPriceLbl2Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_2NAME")));
		catData.setPriceLbl3Name(cursor.getString(cursor.getColumnIndex("PRICE_LBL_3NAME")));
		catData.setPriceLbl1Desc(cursor.getString(cursor.getColumnIndex("PRICE_LBL_1DESC")));
		catData.setPriceLbl2Desc(cursor.getString(cursor.getColumnIndex("PRICE_LBL_2DESC")));
		catData.setPriceLbl3Desc(cursor.getString(cursor.getColumnIndex("PRICE_LBL_3DESC")));
		catData.setImageFile(cursor.getString(cursor.getColumnIndex("IMAGE_FILE")));
		catData.setCategoryType(cursor.getString(cursor.getColumnIndex("CATEGORY_TYPE")));
		catData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		catData.setPrintSequenceId(cursor.getInt(cursor.getColumnIndex("PRINT_SEQUENCE_ID")));
		catData.setShortCode(cursor.getString(cursor.getColumnIndex("SHORT_CODE")));
		catData.setCategoryUsageType(cursor.getString(cursor.getColumnIndex("CATEGORY_USAGE_TYPE")));
		catData.setShowInMenuList(cursor.getString(cursor.getColumnIndex("SHOW_IN_MENU_LIST")));
		catData.setCategoryGroupId(cursor.getInt(cursor.getColumnIndex("CATEGORY_GROUP_ID")));
		catData.setServeOnlyInDineIn(cursor.getString(cursor.getColumnIndex("SERVE_ONLY_IN_DINEIN")));
		catData.setColorCode(cursor.getString(cursor.getColumnIndex("COLOR_CODE")));
		return catData;
	}

	/**
	 * Builds one JSON object per flagged row, with the group id under the key NEW_GROUP_ID.
	 * Returns null when no row is flagged.
	 */
	public JSONArray getAllUpdatedGroupId4CategoryToSync(){
		JSONArray catArray = null;
		Cursor cursor = null;
		try{
			String sql = "SELECT CATEGORY_ID,CATEGORY_GROUP_ID,CATEGORY_TYPE "
					+ " FROM "+TABLE_NAME+" WHERE CATEGORY_GROUP_ID_SYNC_FLAG='Y'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				catArray = new JSONArray();
				do {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("CATEGORY_ID", cursor.getInt(0));
						jsonObj.put("NEW_GROUP_ID", cursor.getInt(1));
						jsonObj.put("CATEGORY_TYPE", cursor.getString(2));
						catArray.put(jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 	} while (cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		return catArray;
	}
}
