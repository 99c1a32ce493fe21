/*
 * Stores named POS configuration entries in one SQLite table and hands them back as
 * POSConfigMapData objects or as name-to-value maps. Writes build ContentValues and pick rows by
 * the server map id (APP_CONFIG_MAP_ID), by the local _id, or by CONFIG_NAME. Reads filter on
 * PURPOSE_TOKEN or on fixed config names, and each full row is turned into an object by
 * populateObject. SYNC_FLAG marks rows with pending changes: markSyncFlagON and
 * updateAppConfigs4LockType set it to 'Y', getAllPosConfigs2Sync reads those rows, and
 * markSyncFlagOff and updateServerAppConfigId set it back to 'N'. Apart from schema creation,
 * every query runs on the handle from RestaurantAppDataBase.getDatabase().
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class POSConfigMapDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "POS_CONFIG_MAP_MASTER";
	/**
	 * _id is the local row key, while APP_CONFIG_MAP_ID carries no unique constraint, so several
	 * rows may share one map id or one CONFIG_NAME. SYNC_FLAG defaults to 'N', so rows inserted
	 * without that column start unmarked.
	 */
	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" " +
			"(_id \t\t\t\t\t            INTEGER PRIMARY KEY AUTOINCREMENT,"+
			"APP_CONFIG_MAP_ID\t\t\t\tINTEGER,"+
			"DISPLAY_SEQUENCE\t\t\t\t    INTEGER,"+
			"CONFIG_NAME\t\t\t\t        TEXT,"+
			"CONFIG_DESC\t\t\t            TEXT,"+
			"CONFIG_VAL\t\t\t            TEXT,"+
			"PURPOSE_TOKEN\t\t\t        TEXT,"+
			"CONFIG_VAL_CO\t\t\t        TEXT,"+
			"CONFIG_VAL_DI\t\t\t        TEXT,"+
			"CONFIG_VAL_HD\t\t\t        TEXT,"+
			"SYNC_FLAG\t\t\t            TEXT DEFAULT 'N')";
			
	/**
	 * onUpgrade compares the old version against this value to decide whether to run the DDL.
	 */
	private static final int DATABASE_VERSION = 1022;
			
	POSConfigMapDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) { 
    	database.execSQL(TABLE_DDL);
    }

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		
		// The table is created only when upgrading from a version below 1022; from 1022 or above,
		// an upgrade leaves the schema untouched.
		if(oldVersion<DATABASE_VERSION){
			database.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Copies every data column except _id, which SQLite assigns, and SYNC_FLAG, which keeps its
	 * default 'N'. The return value is whatever the inherited createRecord gives back.
	 */
	public int createRecord(POSConfigMapData posConfig){
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("APP_CONFIG_MAP_ID", posConfig.getPosConfigMapId());
		contentValues.put("CONFIG_NAME", posConfig.getAppConfigName());
		contentValues.put("CONFIG_DESC", posConfig.getAppConfigDesc());
		contentValues.put("CONFIG_VAL", posConfig.getAppConfigVal());
		contentValues.put("PURPOSE_TOKEN", posConfig.getPurpose());
		contentValues.put("CONFIG_VAL_CO", posConfig.getConfigValCO());
		contentValues.put("CONFIG_VAL_DI", posConfig.getConfigValDI());
		contentValues.put("CONFIG_VAL_HD", posConfig.getConfigValHD());
		contentValues.put("DISPLAY_SEQUENCE", posConfig.getDisplaySequence());
		
		return createRecord(TABLE_NAME, contentValues);
	}
	
	/**
	 * Rows are matched on APP_CONFIG_MAP_ID, not _id, so every row sharing that map id is
	 * rewritten. The map id itself is left out of the values. The result is the affected row
	 * count, which is 0 when no row has that id.
	 */
	public int updateRecord(POSConfigMapData posConfig){
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("CONFIG_NAME", posConfig.getAppConfigName());
		contentValues.put("CONFIG_DESC", posConfig.getAppConfigDesc());
		contentValues.put("CONFIG_VAL", posConfig.getAppConfigVal());
		contentValues.put("PURPOSE_TOKEN", posConfig.getPurpose());
		contentValues.put("CONFIG_VAL_CO", posConfig.getConfigValCO());
		contentValues.put("CONFIG_VAL_DI", posConfig.getConfigValDI());
		contentValues.put("CONFIG_VAL_HD", posConfig.getConfigValHD());
		contentValues.put("DISPLAY_SEQUENCE", posConfig.getDisplaySequence());
		
		
    	SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		int status = odb.update(TABLE_NAME, contentValues, "APP_CONFIG_MAP_ID" + "=" + posConfig.getPosConfigMapId(), null);
		
		return status;
	}
	
	/**
	 * Insert-or-update keyed on APP_CONFIG_MAP_ID. For example, for map id 42 with no matching
	 * row, update returns 0, so 42 is added to the same values and a new row is inserted. When one
	 * or more rows match, they are all updated and nothing is inserted.
	 */
	public void upsertRecord(POSConfigMapData posConfig){
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("CONFIG_NAME", posConfig.getAppConfigName());
		contentValues.put("CONFIG_DESC", posConfig.getAppConfigDesc());
		contentValues.put("CONFIG_VAL", posConfig.getAppConfigVal());
		contentValues.put("PURPOSE_TOKEN", posConfig.getPurpose());
		contentValues.put("CONFIG_VAL_CO", posConfig.getConfigValCO());
		contentValues.put("CONFIG_VAL_DI", posConfig.getConfigValDI());
		contentValues.put("CONFIG_VAL_HD", posConfig.getConfigValHD());
		contentValues.put("DISPLAY_SEQUENCE", posConfig.getDisplaySequence());
		
		SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		int status = odb.update(TABLE_NAME, contentValues, "APP_CONFIG_MAP_ID" + "=" + posConfig.getPosConfigMapId(), null);
		
		if(status<=0){
			// The map id is added only on the insert path, because the update above already
			// selects rows by it.
			contentValues.put("APP_CONFIG_MAP_ID", posConfig.getPosConfigMapId());
			createRecord(TABLE_NAME, contentValues);
		}
	}
	
	/**
	 * Links the local row with this _id to a server map id and clears its sync mark in one update.
	 */
	public void updateServerAppConfigId(int configRowId, int configMapId)
    {
		ContentValues contentValues = new ContentValues();
		contentValues.put("APP_CONFIG_MAP_ID", configMapId);
		contentValues.put("SYNC_FLAG", "N");
    	SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
        odb.update(TABLE_NAME, contentValues, "_id="+configRowId, null);
    }

	/**
	 * Only the three CONFIG_VAL_CO/DI/HD columns change, on the row whose _id equals getAppId().
	 * Name, value, order and SYNC_FLAG stay as they were.
	 */
	public void updateOrderConfigs(POSConfigMapData posConfig){
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("CONFIG_VAL_CO", posConfig.getConfigValCO());
		contentValues.put("CONFIG_VAL_DI", posConfig.getConfigValDI());
		contentValues.put("CONFIG_VAL_HD", posConfig.getConfigValHD());
		
    	SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		odb.update(TABLE_NAME, contentValues, "_id="+posConfig.getAppId(), null);
	}
	
	/**
	 * Changes only CONFIG_VAL on the row with local _id getAppId(). SYNC_FLAG is left unchanged.
	 */
	public void updateAppConfigs(POSConfigMapData posConfig){
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("CONFIG_VAL", posConfig.getAppConfigVal());
		
    	SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		odb.update(TABLE_NAME, contentValues, "_id="+posConfig.getAppId(), null);
	}
	
	public void updateAppConfigs(String configName, String configVal){
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("CONFIG_VAL", configVal);
		
	   SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
	   // Every row with this name is updated. String.valueOf turns a null name into the text
	   // "null", which would then be matched literally.
	   odb.update(TABLE_NAME, contentValues, "CONFIG_NAME=?", new String[]{String.valueOf(configName)});
	}
	
	/**
	 * configIDs is a comma-separated list of local _id values placed directly inside IN (...). For
	 * example, "3,7,9" marks those three rows for sync.
	 */
	public void markSyncFlagON(String configIDs)
	{
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG", "Y");
		SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		odb.update(TABLE_NAME, values, "_id IN  ("+configIDs+")", null);
	}
	
	public void markSyncFlagOff(int configRowId)
	{
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG", "N");
		SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
		odb.update(TABLE_NAME, values, "_id="+configRowId, null);
	}
	
	/*Get order configuration list*/
	public ArrayList<POSConfigMapData> getOrderConfigurationList(){
		
		// Returns all 'P' rows as full objects, ordered by DISPLAY_SEQUENCE. When nothing matches,
		// the result is an empty list rather than null.
		ArrayList<POSConfigMapData> configList = new ArrayList<POSConfigMapData>();
		Cursor cursor = null;
		
		try{
			StringBuilder query = new StringBuilder("SELECT * FROM " + TABLE_NAME);
			query.append(" WHERE PURPOSE_TOKEN='P'");
			query.append(" ORDER BY DISPLAY_SEQUENCE ASC");
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query.toString(),null);
			if(cursor.moveToFirst())
			{
				do
				{
					POSConfigMapData posConfig = populateObject(cursor);
					configList.add(posConfig);
				}while(cursor.moveToNext());
			}
		
		}finally{
			// The finally block closes the cursor even if the query or populateObject throws.
			if(cursor!=null)
				cursor.close();
		}	
		return configList;
	}
	
	public ArrayList<POSConfigMapData> getAppConfigurationList(boolean homePage){
		
		ArrayList<POSConfigMapData> configList = new ArrayList<POSConfigMapData>();
		Cursor cursor = null;
		
		try{
			String query = "SELECT * FROM " + TABLE_NAME;
			
			query += " WHERE PURPOSE_TOKEN='C'";
			if(homePage){
				// The parentheses keep the six name tests under the PURPOSE_TOKEN filter. Because
				// AND binds tighter than OR, dropping them would also return rows with a later
				// name here but any token. With homePage false, every 'C' row is returned.
				query += " AND (CONFIG_NAME='APP_CONFIG_SCREEN_ORIENTATION' ";
				query += " OR CONFIG_NAME='APP_CONFIG_FONTSIZE_ORD_CART' ";
				query += " OR CONFIG_NAME='APP_CONFIG_CAMERA_SETTING' ";
				query += " OR CONFIG_NAME='APP_CONFIG_APP_TEST_MODE' ";
				query += " OR CONFIG_NAME='POS_APP_CONFIG_RINGER_VOLUME' ";
				query += " OR CONFIG_NAME='APP_CONFIG_FONTSIZE_KITCHEN_SCREEN') ";
			}
			query += " ORDER BY DISPLAY_SEQUENCE ASC";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					POSConfigMapData posConfig = populateObject(cursor);
					configList.add(posConfig);
				}while(cursor.moveToNext());
			}
		
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
		return configList;
	}
	
	public Map<String,POSConfigMapData> getLocalAppConfig4Printer(){
		
		// The map stays null until the first row is read, so callers get null, not an empty map,
		// when neither name exists.
		Map<String,POSConfigMapData> appConfigMap = null;
		
		Cursor cursor = null;
		try{
			
			String query = "SELECT * FROM " + TABLE_NAME;
			
			// The filter uses only the two names, not PURPOSE_TOKEN. Since the map is keyed by
			// name, a repeated name keeps the last row the cursor returns.
			query += " WHERE CONFIG_NAME='APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD' ";
			query += " OR CONFIG_NAME='APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD' ";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					if(appConfigMap == null)
						appConfigMap = new HashMap<String, POSConfigMapData>();
					
					POSConfigMapData appConfigEntry = populateObject(cursor);
					appConfigMap.put(appConfigEntry.getAppConfigName(), appConfigEntry);
				}while(cursor.moveToNext());
			}
			
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
		return appConfigMap;
	}
	
	public POSConfigMapData getTipConfigData()
    {
		POSConfigMapData configData = null;
		
		Cursor cursor = null;
		try{
			
			String query = "SELECT * FROM " + TABLE_NAME;
			
			// No ORDER BY is given, so when several 'T' rows exist, the query does not fix which
			// one comes first.
			query += " WHERE PURPOSE_TOKEN='T'";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					configData = populateObject(cursor);
					// The break leaves the loop after the first row, so at most one object is
					// built. The result stays null when there is no 'T' row.
					break;					

				}while(cursor.moveToNext());
			}
			
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
       
       return configData;
    }
	
	public ArrayList<POSConfigMapData> getAllConfigurations(){
		
		ArrayList<POSConfigMapData> configList = new ArrayList<POSConfigMapData>();
		Cursor cursor = null;
		
		try{
			// Returns every row regardless of token or sync flag, in no specified order.
			String query = "SELECT * FROM " + TABLE_NAME;
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					POSConfigMapData posConfig = populateObject(cursor);
					configList.add(posConfig);
				}while(cursor.moveToNext());
			}
		
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
		return configList;
	}
	
	/**
	 * Each 'P' row yields three keys. For example, the name X gives "T_X" from CONFIG_VAL_CO,
	 * "D_X" from CONFIG_VAL_DI and "H_X" from CONFIG_VAL_HD. A duplicated name overwrites the
	 * earlier entries.
	 */
	public Map<String,String> getOrderConfigMap(){
		
		Map<String,String> configMap = new HashMap<String, String>();
		Cursor cursor = null;
		
		try{
			String query = "SELECT CONFIG_NAME, CONFIG_VAL_CO, CONFIG_VAL_DI, CONFIG_VAL_HD ";
			query += " FROM " + TABLE_NAME;
			query += " WHERE PURPOSE_TOKEN='P'";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					// Columns are looked up by name, which works because the SELECT lists exactly
					// these four.
					String configName = cursor.getString(cursor.getColumnIndex("CONFIG_NAME"));
					configMap.put("T_"+configName, cursor.getString(cursor.getColumnIndex("CONFIG_VAL_CO")));
					configMap.put("D_"+configName, cursor.getString(cursor.getColumnIndex("CONFIG_VAL_DI")));
					configMap.put("H_"+configName, cursor.getString(cursor.getColumnIndex("CONFIG_VAL_HD")));
				}while(cursor.moveToNext());
			}
		
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
		return configMap;
	}
	
	/**
	 * Merges 'C' and 'D' rows into one name-to-CONFIG_VAL map. If both tokens use the same name,
	 * the row read last wins.
	 */
	public Map<String,String> getAppConfigMap(){
		
		Map<String,String> configMap = new HashMap<String, String>();
		Cursor cursor = null;
		
		try{
			String query = "SELECT CONFIG_NAME, CONFIG_VAL ";
			query += " FROM " + TABLE_NAME;
			query += " WHERE PURPOSE_TOKEN='C'";
			query += " OR PURPOSE_TOKEN='D'";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				do
				{
					configMap.put(cursor.getString(cursor.getColumnIndex("CONFIG_NAME")), cursor.getString(cursor.getColumnIndex("CONFIG_VAL")));
				}while(cursor.moveToNext());
			}
		
		}finally{
			if(cursor!=null)
				cursor.close();
		}	
		return configMap;
	}
	
	public ArrayList<POSConfigMapData> getAllPosConfigs2Sync()
	{
		// Unlike the other list readers, this returns null when no row is flagged 'Y'. The list is
		// created only once a first row exists.
		ArrayList<POSConfigMapData> syncList = null;
		
		Cursor cursor = null;
		try{
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE SYNC_FLAG='Y'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				syncList = new ArrayList<POSConfigMapData>();
				do
				{
					POSConfigMapData posConfig = populateObject(cursor); 
					syncList.add(posConfig);
					
				}while(cursor.moveToNext());
			}
			
		}finally{
			if(cursor!=null)
				cursor.close();
		}		
				    		
    	return syncList;

	}
	
	public void deleteAllData()
    {		
		SQLiteDatabase dataBase = RestaurantAppDataBase.getDatabase();
		// Removes every row but keeps the table, so later inserts still work without calling
		// onCreate.
		dataBase.delete(TABLE_NAME, null, null);
    }
	
	public Set<Integer> getCurrentAppConfigMapIds() {

		Set<Integer> configMapIds = new HashSet<Integer>();

		Cursor cursor = null;
		try {
			StringBuilder queryStr = new StringBuilder("SELECT APP_CONFIG_MAP_ID FROM " + TABLE_NAME); 
			
				// "1=1" gives a true base condition, so each following clause can start with AND.
				queryStr.append(" WHERE 1=1 ");
			queryStr.append(" AND (PURPOSE_TOKEN = 'P'");
			queryStr.append(" OR PURPOSE_TOKEN = 'C'");
			queryStr.append(" OR PURPOSE_TOKEN = 'T'");
			queryStr.append(" OR PURPOSE_TOKEN = 'D'");
			queryStr.append(")");
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(queryStr.toString(), null);
			if (cursor.moveToFirst()) {
				do {
					// Index 0 is APP_CONFIG_MAP_ID, the only selected column. The HashSet drops
					// ids that appear on several rows.
					int posConfigMapId = cursor.getInt(0);
					configMapIds.add(posConfigMapId);					
				} while (cursor.moveToNext());
			}

		} finally {
			releaseResoruces(cursor);
		}
		return configMapIds;
	}
	
	/**
	 * configMapIds is a comma-separated list placed directly into IN (...), matched against
	 * APP_CONFIG_MAP_ID rather than _id. For example, "5,6" deletes every row with map id 5 or 6.
	 */
	public void deleteAppConfigMapByIds(String configMapIds)
    {		
		SQLiteDatabase dataBase = RestaurantAppDataBase.getDatabase();
		dataBase.delete(TABLE_NAME, "APP_CONFIG_MAP_ID IN ("+configMapIds+")", null);
    }

	/**
	 * The cursor must be on a row that holds all ten listed columns, as the SELECT * queries
	 * provide. A narrower projection, like the one in getOrderConfigMap, would not supply them.
	 * SYNC_FLAG is not copied into the object.
	 */
	public POSConfigMapData populateObject(Cursor cursor){

		POSConfigMapData posConfig = new POSConfigMapData();
		
		posConfig.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
		posConfig.setPosConfigMapId(cursor.getInt(cursor.getColumnIndex("APP_CONFIG_MAP_ID")));
		posConfig.setAppConfigName(cursor.getString(cursor.getColumnIndex("CONFIG_NAME")));
		posConfig.setAppConfigDesc(cursor.getString(cursor.getColumnIndex("CONFIG_DESC")));
		posConfig.setAppConfigVal(cursor.getString(cursor.getColumnIndex("CONFIG_VAL")));
		posConfig.setPurpose(cursor.getString(cursor.getColumnIndex("PURPOSE_TOKEN")));
		posConfig.setConfigValCO(cursor.getString(cursor.getColumnIndex("CONFIG_VAL_CO")));
		posConfig.setConfigValDI(cursor.getString(cursor.getColumnIndex("CONFIG_VAL_DI")));
		posConfig.setConfigValHD(cursor.getString(cursor.getColumnIndex("CONFIG_VAL_HD")));
		posConfig.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("DISPLAY_SEQUENCE")));
		
		return posConfig;
	}
	
	

	public POSConfigMapData getScreenSaverConfigData() {
		
		POSConfigMapData configData = null;
		Cursor cursor = null;
		try {
			// Looks up the row by one fixed name and returns only the first match, or null if the
			// name is absent.
			String selSQL = "SELECT * FROM " + TABLE_NAME
					+ " WHERE CONFIG_NAME='POS_APP_CONFIG_SCREEN_SAVER_TYPE'";

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selSQL, null);

			if (cursor.moveToFirst()) {
				do {
					configData = populateObject(cursor);
					break;
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return configData;
	}
	
	public POSConfigMapData getScreenSaverTimeoutDurationConfigData()
	{
		POSConfigMapData configData = null;

		Cursor cursor = null;
		try {
			// Same pattern as the screen-saver lookup, keyed on the interval-time name. It returns
			// the first match or null.
			String selSQL = "SELECT * FROM " + TABLE_NAME
					+ " WHERE CONFIG_NAME='APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME'";

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selSQL, null);

			if (cursor.moveToFirst()) {
				do {
					configData = populateObject(cursor);
					break;
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return configData;
	}

	/*
	 * This method checks if the entry with corresponding configName already
	 * exists in config map or not 
	 */
	public boolean isAppConfigMapEntryExists(String configName) {
		boolean exists = false;

		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder();
			
			query.append("SELECT * FROM ");
			query.append(TABLE_NAME);
			query.append(" WHERE ");
			query.append("CONFIG_NAME");
			query.append("=?");
			
			// LIMIT 1 makes SQLite stop at the first match, since only the presence of a row
			// matters. The name is passed as a bound argument.
			query.append(" LIMIT 1");

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query.toString(), new String[]{String.valueOf(configName)});

			if (cursor.moveToFirst()) {
				exists = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return exists;
	}
	
	/**
	 * Like updateAppConfigs(String, String), but it also sets SYNC_FLAG to 'Y'. Every row with
	 * this name is then returned by getAllPosConfigs2Sync until its flag is cleared.
	 */
	public void updateAppConfigs4LockType(String configName, String configVal){
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("CONFIG_VAL", configVal);
		contentValues.put("SYNC_FLAG", "Y");
		
	   SQLiteDatabase odb = RestaurantAppDataBase.getDatabase();
	   odb.update(TABLE_NAME, contentValues, "CONFIG_NAME=?", new String[]{String.valueOf(configName)});
	}
}
