/*
 * Keeps the app's runtime state in one SQLite table that the code treats as a single row: each
 * update runs with no WHERE clause, so it rewrites every row, while getAppState and
 * getCurrentCachedOrderData read only the first row returned. createAppState inserts that row
 * through the inherited createRecord; until a row exists, every update call changes nothing.
 * onCreate builds the full current schema, while onUpgrade first zeroes the sync time and sets an
 * upgrade flag in shared preferences, then adds columns version step by version step. Yes/no flags
 * are stored as text 'Y' or 'N', and the read side turns some of them into booleans.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.AppStateData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.google.gson.Gson;

import timber.log.Timber;

public class AppStateDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "APP_STATE_DATA";

	/**
	 * Full schema for a fresh install. A column added here must also get a matching ALTER step in
	 * onUpgrade, because devices that already have the table never run onCreate. Columns left out
	 * of an insert take their DEFAULT, so the 'N' flags and the '' address and context fields
	 * start filled, while columns without a default start NULL.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "
	   		 + TABLE_NAME+" "
	   		 +"(SELECTED_RESTO_NAME 			TEXT," 
	   		 +"SELECTED_RESTO_ID  			INTEGER,"
	   		 +"FACILITY_ID			 	 		INTEGER,"
	   		 +"ORGANIZATION_ID			  	INTEGER," 
	   		 +"DEPLOYMENT_ID		 		INTEGER,"
	   		 +"CURRENT_ORDERID_INPROGRESS	INTEGER,"
	   		 +"BUSINESS_TAG			 	 		TEXT," 
	   		 +"LAST_SYNC_TIME				LONG," 
	   		 +"ACCESS_TOKEN					TEXT,"
	   		 +"KITCHEN_PRINT_REQUEST		TEXT,"
	   		 +"CURRENT_WAITER_NAME          TEXT,"
	   		 +"LAST_INTERNET_OFF_TIME        LONG,"
	   		 +"LAST_POLLING_RUN_TIME         LONG,"
	   		 +"DEVICE_LNG                   DOUBLE,"
	   		 +"DEVICE_LAT                   DOUBLE,"
	   		 +"CITY					        TEXT,"
	   		 +"AREA				        TEXT,"
	   		 +"ZIPCODE				    TEXT,"
	   		 +"STATE				    TEXT,"
	   		 +"CURRENT_CACHED_ORDER	    TEXT," 
	   		 +"LAST_NORMAL_DISP_ORDER_ID   	    INTEGER," 
  	 	     +"LAST_CATERING_DISP_ORDER_ID   	    INTEGER," 
	   		 +"DISP_ORDER_ID_RESET_TIME		LONG,"
	   		 +"SYNC_POS_SERVERIP_CLOUD"		+" TEXT DEFAULT 'N',"
	   		 +"MY_IP_ADDRESS" 				+" TEXT DEFAULT '',"
	   		 +"SERVER_CONTEXT" 				+" TEXT DEFAULT '',"
	   		 +"NOTIF_APP_GROUP "			+" TEXT DEFAULT '',"
	   		 +"CURRENT_ODUID_INPROGRESS"	+" TEXT,"
	   		 +"LAST_SYNC_MSG_TIME"	+" LONG," 
	   		 +"OM_ACTIVATION_STATUS"	+" TEXT," 
	   		 +"APP_UPDATE_AVAILABLE"	+" TEXT DEFAULT 'N'," 	
	   		 +"OWNER_ACCESS_ENABLED"	+" TEXT DEFAULT 'N'," 
	   		 +"IS_KITCHEN_SCREEN_ACTIVE"	+" TEXT DEFAULT 'N'," 
	   		 +"IS_CARD_READER_SETUP_SCREEN_ACTIVE"	+" TEXT DEFAULT 'N',"
			 +"IS_USB_READER_DISCOVERY_RUNNING"	+" TEXT DEFAULT 'N'," 
	   		 +"IS_PAYMENT_PROCESS_FLOW_RINNING"	+" TEXT DEFAULT 'N')"; 

	/**
	 * Package-private, so only classes in this package can construct the handler.
	 */
	AppStateDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase db) {
		
		// Creates only the table, with no row; the row comes later from createAppState.
		db.execSQL(TABLE_DDL);
	}

	/**
	 * Runs resetLastSyncTime on every upgrade, whatever the old version, before any schema change.
	 * The version checks are independent ifs, not else-ifs, so each step above oldVersion runs in
	 * ascending order. For example, oldVersion 1201 skips the first six blocks and runs the 1203,
	 * 1210, 1211 and 1212 blocks, adding nine columns. A new step must be appended at the end with
	 * a threshold above 1212.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		resetLastSyncTime(database);
		
		if (oldVersion < 1024) {
			 // CURRENT_CACHED_ORDER is the JSON text that getCurrentCachedOrderData parses back
			 // into an OrderData.
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CURRENT_CACHED_ORDER"+" TEXT");
		}
		if (oldVersion < 1050) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_POS_SERVERIP_CLOUD "+" TEXT DEFAULT 'N'");
		}
		if (oldVersion < 1052) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MY_IP_ADDRESS"+" TEXT DEFAULT ''");
		}
		if (oldVersion < 1054) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SERVER_CONTEXT"+" TEXT DEFAULT ''");
		}
		if (oldVersion < 1200) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CURRENT_ODUID_INPROGRESS"+" TEXT");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN NOTIF_APP_GROUP"+" TEXT DEFAULT ''");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LAST_SYNC_MSG_TIME"+" LONG");
		}
		if (oldVersion < 1201) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OM_ACTIVATION_STATUS"+" TEXT");
		}
		if (oldVersion < 1203) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN APP_UPDATE_AVAILABLE"+" TEXT DEFAULT 'N'");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OWNER_ACCESS_ENABLED"+" TEXT DEFAULT 'N'");
		}
		if (oldVersion < 1210) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN IS_CARD_READER_SETUP_SCREEN_ACTIVE"+" TEXT DEFAULT 'N'");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN IS_USB_READER_DISCOVERY_RUNNING"+" TEXT DEFAULT 'N'");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN IS_PAYMENT_PROCESS_FLOW_RINNING"+" TEXT DEFAULT 'N'");
		}
		if (oldVersion < 1211) {
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN IS_KITCHEN_SCREEN_ACTIVE"+" TEXT DEFAULT 'N'");
		}
		if (oldVersion < 1212) {
			 // Added without a default, so rows that existed before this step hold NULL here, and
			 // getAppState's getInt reads that back as 0.
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LAST_NORMAL_DISP_ORDER_ID"+" INTEGER");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LAST_CATERING_DISP_ORDER_ID"+" INTEGER");
			 updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DISP_ORDER_ID_RESET_TIME"+" LONG");
		}
	}
	
	/**
	 * Writes LAST_SYNC_TIME 0 into every row of the table, so the next read of the app state
	 * reports no previous sync. It then stores lastOrderTimeUI = 0 and AppUpgradedFlag = true in
	 * the private "iMenu4u" preferences.
	 */
	private void resetLastSyncTime(SQLiteDatabase database) {
		//reset last sync time and flag the app as upgraded.
		ContentValues values = new ContentValues();
		values.put("LAST_SYNC_TIME", 0);
		database.update(TABLE_NAME, values, null, null);
		SharedPreferences sp = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("lastOrderTimeUI", 0l);
		editor.putBoolean("AppUpgradedFlag", true);
		// commit() writes the preferences synchronously, so the flag is saved before the upgrade
		// goes on to alter the table.
		editor.commit();
	}

	/**
	 * Builds the row from the given state object. Columns not put here, such as the server IP sync
	 * flag, MY_IP_ADDRESS, OM_ACTIVATION_STATUS, OWNER_ACCESS_ENABLED and CURRENT_CACHED_ORDER,
	 * take their schema defaults or NULL. The four flag strings are stored as given, without any
	 * 'Y'/'N' conversion.
	 */
	public void createAppState(AppStateData myObj) {

		ContentValues values = new ContentValues();
		values.put("SELECTED_RESTO_NAME", myObj.getSelectedRestoName());
		values.put("SELECTED_RESTO_ID", myObj.getSelectedRestoId());
		values.put("BUSINESS_TAG", myObj.getBusinessTag());
		values.put("ORGANIZATION_ID", myObj.getOrganizationId());
		values.put("FACILITY_ID", myObj.getFacilityId());
		values.put("DEPLOYMENT_ID", myObj.getDeploymentId());
		values.put("CURRENT_ODUID_INPROGRESS", myObj.getCurrentInprogressOdUID());
		values.put("LAST_SYNC_TIME", myObj.getLastSyncTime());
		values.put("ACCESS_TOKEN", myObj.getAccessToken());
		values.put("CURRENT_WAITER_NAME", myObj.getCurrentWaiterName());
		values.put("KITCHEN_PRINT_REQUEST", myObj.getKitchenPrintRequest());
		values.put("CITY", myObj.getCity());
		values.put("AREA", myObj.getArea());
		values.put("ZIPCODE", myObj.getZipCode());
		values.put("STATE", myObj.getState());
		values.put("LAST_NORMAL_DISP_ORDER_ID", myObj.getLastNormalDisplayOrderId());
		values.put("LAST_CATERING_DISP_ORDER_ID", myObj.getLastCateringDisplayOrderId());
		values.put("DISP_ORDER_ID_RESET_TIME", myObj.getDispOrdIdResetTime());
		values.put("LAST_SYNC_MSG_TIME", myObj.getLastSyncMsgTime());
		values.put("IS_KITCHEN_SCREEN_ACTIVE", myObj.getIsKitchenScreenActive());
		values.put("IS_CARD_READER_SETUP_SCREEN_ACTIVE", myObj.getIsCardReaderSetupScreenActive());
		values.put("IS_USB_READER_DISCOVERY_RUNNING", myObj.getIsUsbReaderDiscoveryRunning());
		values.put("IS_PAYMENT_PROCESS_FLOW_RINNING", myObj.getIsPaymentProcessFlowRunning());

		createRecord(TABLE_NAME, values);
	}

	/**
	 * Copies only the kitchen print request from the object; every other field in it is ignored.
	 */
	public void updateAppStateFromPosServer(AppStateData myObj) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("KITCHEN_PRINT_REQUEST", myObj.getKitchenPrintRequest());
		database.update(TABLE_NAME, values, null, null);
	}

	public void updateMyCurrentIpAddress(String ipAddrressStr) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("MY_IP_ADDRESS", ipAddrressStr);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Returns null when the table has no row. Otherwise it maps the first row's columns onto a new
	 * AppStateData. A NULL numeric column comes back as 0 or 0.0, and a NULL text column comes
	 * back as null.
	 */
	public AppStateData getAppState() {
		Cursor cursor = null;
		AppStateData appState = null;
		try{
			String query = "SELECT * FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// moveToFirst is false on an empty result, which leaves appState null.
			if (cursor.moveToFirst()) {
				appState = new AppStateData();
				appState.setSelectedRestoName(cursor.getString(cursor.getColumnIndex("SELECTED_RESTO_NAME")));
				appState.setSelectedRestoId(cursor.getInt(cursor.getColumnIndex("SELECTED_RESTO_ID")));
				appState.setBusinessTag(cursor.getString(cursor.getColumnIndex("BUSINESS_TAG")));
				appState.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
				appState.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
				appState.setDeploymentId(cursor.getInt(cursor.getColumnIndex("DEPLOYMENT_ID")));
				appState.setLastSyncTime(cursor.getLong(cursor.getColumnIndex("LAST_SYNC_TIME")));
				appState.setAccessToken(cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN")));
				appState.setCurrentWaiterName(cursor.getString(cursor.getColumnIndex("CURRENT_WAITER_NAME")));
				appState.setKitchenPrintRequest(cursor.getString(cursor.getColumnIndex("KITCHEN_PRINT_REQUEST")));
				appState.setLastInternetOffTime(cursor.getLong(cursor.getColumnIndex("LAST_INTERNET_OFF_TIME")));
				appState.setLastPollingSerRunningTime(cursor.getLong(cursor.getColumnIndex("LAST_POLLING_RUN_TIME")));
				appState.setDeviceLng(cursor.getDouble(cursor.getColumnIndex("DEVICE_LNG")));
				appState.setDeviceLat(cursor.getDouble(cursor.getColumnIndex("DEVICE_LAT")));
				appState.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
				appState.setArea(cursor.getString(cursor.getColumnIndex("AREA")));
				appState.setZipCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
				appState.setState(cursor.getString(cursor.getColumnIndex("STATE")));
				appState.setLastNormalDisplayOrderId((cursor.getInt(cursor.getColumnIndex("LAST_NORMAL_DISP_ORDER_ID"))));
				appState.setLastCateringDisplayOrderId((cursor.getInt(cursor.getColumnIndex("LAST_CATERING_DISP_ORDER_ID"))));
				appState.setDispOrdIdResetTime((cursor.getLong(cursor.getColumnIndex("DISP_ORDER_ID_RESET_TIME"))));
				appState.setSyncFlag4PosServerIp(cursor.getString(cursor.getColumnIndex("SYNC_POS_SERVERIP_CLOUD")));
				appState.setMyCurrentIpAddress(cursor.getString(cursor.getColumnIndex("MY_IP_ADDRESS")));
				appState.setCurrentInprogressOdUID(cursor.getString(cursor.getColumnIndex("CURRENT_ODUID_INPROGRESS")));
				appState.setNotifAppGroup(cursor.getString(cursor.getColumnIndex("NOTIF_APP_GROUP")));
				appState.setLastSyncMsgTime(cursor.getLong(cursor.getColumnIndex("LAST_SYNC_MSG_TIME")));
				// Any value other than 'Y' in any letter case, including NULL and the '' written
				// by resetAppState, gives false.
				String activateOM = cursor.getString(cursor.getColumnIndex("OM_ACTIVATION_STATUS"));
				appState.setOrderManagerActivated("Y".equalsIgnoreCase(activateOM)?true:false);
				// These four flags are passed through as raw strings, unlike the OM and
				// owner-access flags, which become booleans.
				appState.setIsKitchenScreenActive(cursor.getString(cursor.getColumnIndex("IS_KITCHEN_SCREEN_ACTIVE")));
				appState.setIsCardReaderSetupScreenActive(cursor.getString(cursor.getColumnIndex("IS_CARD_READER_SETUP_SCREEN_ACTIVE")));
				appState.setIsUsbReaderDiscoveryRunning(cursor.getString(cursor.getColumnIndex("IS_USB_READER_DISCOVERY_RUNNING")));
				appState.setIsPaymentProcessFlowRunning(cursor.getString(cursor.getColumnIndex("IS_PAYMENT_PROCESS_FLOW_RINNING")));
				appState.setOwnerAccessEnabled("Y".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("OWNER_ACCESS_ENABLED"))));
			}
			
		}finally {
			// Releases the cursor even if reading a column throws; the exception itself still
			// reaches the caller, because no catch is used here.
			releaseResoruces(cursor);
		}
		return appState;
	}
	
	/**
	 * Writes the token into ACCESS_TOKEN, the same column that createAppState fills and
	 * getAppState reads.
	 */
	public void updatePaypalAccessToken(String paypalAccessToken) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("ACCESS_TOKEN", paypalAccessToken);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateKitchenPrintRequestType(String kitchenPrintRequestTypeStr) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("KITCHEN_PRINT_REQUEST", kitchenPrintRequestTypeStr);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateRestoWaiterName(String currentWaiterName) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("CURRENT_WAITER_NAME", currentWaiterName);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Replaces the in-progress order UID in every row; passing null stores NULL.
	 */
	public void updateCurrentOdUID(String odUID) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("CURRENT_ODUID_INPROGRESS", odUID);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Rewrites only the identity and address columns plus NOTIF_APP_GROUP. Tokens, sync times,
	 * flags and display-order counters keep their stored values.
	 */
	public void updateAppState(AppStateData myObj) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("SELECTED_RESTO_NAME", myObj.getSelectedRestoName());
		values.put("SELECTED_RESTO_ID", myObj.getSelectedRestoId());
		values.put("BUSINESS_TAG", myObj.getBusinessTag());
		values.put("ORGANIZATION_ID", myObj.getOrganizationId());
		values.put("FACILITY_ID", myObj.getFacilityId());
		values.put("DEPLOYMENT_ID", myObj.getDeploymentId());
		values.put("CITY", myObj.getCity());
		values.put("AREA", myObj.getArea());
		values.put("ZIPCODE", myObj.getZipCode());
		values.put("STATE", myObj.getState());
		values.put("NOTIF_APP_GROUP", myObj.getNotifAppGroup());
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * A subset of updateAppState that leaves the restaurant, organization, facility and deployment
	 * IDs untouched.
	 */
	public void updateRestAddress(AppStateData myObj) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("CITY", myObj.getCity());
		values.put("AREA", myObj.getArea());
		values.put("ZIPCODE", myObj.getZipCode());
		values.put("STATE", myObj.getState());
		values.put("NOTIF_APP_GROUP", myObj.getNotifAppGroup());
		
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * LAST_INTERNET_OFF_TIME and LAST_POLLING_RUN_TIME are written only by these setters;
	 * createAppState leaves them NULL, and getAppState then reads them as 0.
	 */
	public void updateLastInternetOffTime(long lastInternetOffTime) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_INTERNET_OFF_TIME", lastInternetOffTime);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateLastPollingTime(long lastPollingSerRunningTime) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_POLLING_RUN_TIME", lastPollingSerRunningTime);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * The parameters come longitude first, then latitude, matching the column order used here.
	 */
	public void updateDeviceLatLng(double deviceLng, double deviceLat) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("DEVICE_LNG", deviceLng);
		values.put("DEVICE_LAT", deviceLat);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Clears the selected restaurant, its IDs, the sync time, the server context and the OM
	 * status. Waiter, token, address, flags and the cached order are kept. The '' written to
	 * OM_ACTIVATION_STATUS reads back as false in getAppState.
	 */
	public void resetAppState() {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("SELECTED_RESTO_NAME", "");
		values.put("SELECTED_RESTO_ID", 0);
		values.put("BUSINESS_TAG", "");
		values.put("ORGANIZATION_ID", 0);
		values.put("FACILITY_ID", 0);
		values.put("DEPLOYMENT_ID", 0);
		values.put("LAST_SYNC_TIME", 0);
		values.put("SERVER_CONTEXT", "");
		values.put("OM_ACTIVATION_STATUS", "");
		database.update(TABLE_NAME, values, null, null);
	}

	public void updateLastSyncTime(long lastSyncTime) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_SYNC_TIME", lastSyncTime);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * The normal and catering display-order counters are stored separately, and each setter
	 * overwrites only its own column.
	 */
	public void updateLastNormalDispOrderId(int lastDispOrderId) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_NORMAL_DISP_ORDER_ID", lastDispOrderId);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateLastCateringDispOrderId(int lastDispOrderId) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_CATERING_DISP_ORDER_ID", lastDispOrderId);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateDispOrderIdResetTime(long dispOrderIdResetTime) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("DISP_ORDER_ID_RESET_TIME", dispOrderIdResetTime);
		database.update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Expects the order already serialized to text, which getCurrentCachedOrderData later parses
	 * with Gson as OrderData.
	 */
	public void updateCurrentCachedOrder(String orderObj) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("CURRENT_CACHED_ORDER", orderObj);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void markSyncFlagON4POSServerIP() {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("SYNC_POS_SERVERIP_CLOUD", "Y");
		// update returns the number of rows changed, so the log shows 0 when no row has been
		// created yet.
		int rowsUpdated = database.update(TABLE_NAME, values, null, null);
		Timber.i("markSyncFlagOn4POSServerIP: RowsUpdated="+rowsUpdated);
	}
	
	public void markSyncFlagOFF4POSServerIP() {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("SYNC_POS_SERVERIP_CLOUD", "N");
		int rowsUpdated = database.update(TABLE_NAME, values, null, null);
		Timber.i("markSyncFlagOFF4POSServerIP: RowsUpdated="+rowsUpdated);
	}
	
	/**
	 * Returns null when the table is empty or when the query or the Gson parse throws. Because
	 * Throwable is caught, even errors do not reach the caller.
	 */
	public OrderData getCurrentCachedOrderData() {
		OrderData orderData = null;
		Cursor cursor = null;
		try{
			String query = "SELECT CURRENT_CACHED_ORDER FROM "+TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				
				// Index 0 is CURRENT_CACHED_ORDER, the only column this query selects.
				String currentCachedOrder = cursor.getString(0);
				Gson gson = new Gson();
				orderData = gson.fromJson(currentCachedOrder, OrderData.class);
			}
		}catch (Throwable e) {
			// any failure leaves no cached order
		}finally {
			releaseResoruces(cursor);
		}
		return orderData;
	}

	public void updateLastSyncMsgTime(long time) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("LAST_SYNC_MSG_TIME", time);
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateOMActivationStatus(boolean omActivationStatus) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		// Stored as 'Y' or 'N', the same values that getAppState maps back to a boolean.
		values.put("OM_ACTIVATION_STATUS", omActivationStatus?"Y":"N");
		database.update(TABLE_NAME, values, null, null);
	}
	
	public void updateIsAppUpdateStatus(boolean isAppUpdateAvailable) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		// APP_UPDATE_AVAILABLE is written here, but getAppState does not read it.
		values.put("APP_UPDATE_AVAILABLE", isAppUpdateAvailable?"Y":"N");
		database.update(TABLE_NAME, values, null, null);
	}

	/**
	 * Stores the string exactly as given; unlike the kitchen screen setter, the caller must supply
	 * 'Y' or 'N' itself.
	 */
	public void updateIsCardReaderSetupScreenActive(String isCardReaderScreenActive) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("IS_CARD_READER_SETUP_SCREEN_ACTIVE", isCardReaderScreenActive);
		database.update(TABLE_NAME, values, null, null);
	}

	public void updateIsUsbReaderDiscoveryRunning(String isUsbReaderDiscoveryRunning) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("IS_USB_READER_DISCOVERY_RUNNING", isUsbReaderDiscoveryRunning);
		database.update(TABLE_NAME, values, null, null);
	}

	public void updateKitchenScreenActiveFlag(boolean isKitchenScreenActive) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		// Takes a boolean and converts it to 'Y'/'N', while the card reader, USB discovery and
		// payment flow setters take raw strings.
		values.put("IS_KITCHEN_SCREEN_ACTIVE", isKitchenScreenActive?"Y":"N");
		database.update(TABLE_NAME, values, null, null);
	}

	public void updateIsPaymentProcessFlowRunning(String isPaymentProcessFlowRunning) {

		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("IS_PAYMENT_PROCESS_FLOW_RINNING", isPaymentProcessFlowRunning);
		database.update(TABLE_NAME, values, null, null);
	}

	/**
	 * getAppState reads this column back case-insensitively, so only 'Y' means enabled.
	 */
	public void updateOwnerAccessEnabledStatus(boolean isOwnerAccessEnabled) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		ContentValues values = new ContentValues();
		values.put("OWNER_ACCESS_ENABLED", isOwnerAccessEnabled?"Y":"N");
		database.update(TABLE_NAME, values, null, null);
	}
}
