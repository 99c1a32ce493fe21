/*
 * Keeps the WAITER_LIST table in SQLite, where each row holds a waiter or device login with its
 * credentials, activation status, links to a parent object and a connected waiter, usage type and
 * two sync flags. Writers copy WaiterData getters into ContentValues, and readers turn rows back
 * into WaiterData through the private getWaiterData(Cursor). Rows are matched either by the local
 * _id (exposed as appWaiterId) or by WAITER_ID, depending on the method. SYNC_GLAG and
 * SYNC_FLAG_SERIAL_NO are set to 'Y' by some writers, collected by the matching list queries, and
 * reset to 'N' by the markSync methods.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Runtime queries get their database from RestaurantAppDataBase.getDatabase(). Only onCreate and
 * onUpgrade use the SQLiteDatabase they are handed.
 */
public class WaiterListDBHandler  extends CommonDBHandler{

  /**
   * Full schema for a fresh install, so it must end up with the same columns that onUpgrade adds
   * to older databases. _id is the local autoincrement key used by updateWaiterRecord,
   * updateWaiter4Login(WaiterData) and markSyncFlagAsDone. WAITER_ID is the key for every other
   * keyed update, lookup and delete. CONNECTION_TYPE, SYNC_FLAG_SERIAL_NO and USAGE_TYPE default
   * to 'N', so rows inserted without them still have a value.
   */
  private static final String TABLE_DDL = "CREATE TABLE WAITER_LIST (_id 							INTEGER PRIMARY KEY AUTOINCREMENT," +
      "WAITER_ID 				INTEGER," +
      "WAITER_NAME 				TEXT," +
      "WAITER_PHONE_NUMBER 		TEXT," +
      "WAITER_EMAIL_ID			TEXT," +
      "WAITER_LOGIN_ID			TEXT," +
      "WAITER_PASSWORD			TEXT," +
      "GCM_REGISTRATION_CODE	TEXT," +
      "ACTIVATION_STATUS		TEXT," +
      "DEVICE_UID			    TEXT," +
      "SYNC_GLAG			    TEXT," +
      "RESTAURANT_ID			INTEGER," +
      "LAST_MODIFIED_TIME 		LONG," +
      "CONNECTION_TYPE  TEXT DEFAULT 'N'," +
      "CONNECTED_CF_WAITER_ID  INTEGER," +
      "PARENT_OBJECT_ID  INTEGER," +
      "PARENT_OBJECT_TYPE  TEXT," +
      "WEB_SOCKET_SERVER_IP  TEXT," +
      "CONNECTED_READER_SERIAL_NO  TEXT," +
      "SYNC_FLAG_SERIAL_NO	TEXT DEFAULT 'N'," +
      "USAGE_TYPE   TEXT DEFAULT 'N'," +
      "STATION_IDS  TEXT," +
      "DEFAULT_PRINTER_MAC_ADDRESS	TEXT)";

  /**
   * Shared by every insert, update and delete here. Raw SELECT strings spell the name out instead.
   */
  public static final String TABLE_NAME = "WAITER_LIST";

  /**
   * Package-private, so only code in this package can build the handler.
   */
  WaiterListDBHandler(Context context) {
    super(context);
  }

  /**
   * Runs only when the table does not exist yet. It builds the whole current schema in one
   * statement, so none of the onUpgrade steps apply to that database.
   */
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(TABLE_DDL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if(oldVersion < 1008) {
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN WAITER_LOGIN_ID TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN WAITER_PASSWORD TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN GCM_REGISTRATION_CODE TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN ACTIVATION_STATUS TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN DEVICE_UID TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN SYNC_GLAG TEXT";
      updradeDB(db, updateQuery);
    }

    if(oldVersion < 1044) {
      // Adds the column whose 'Y' rows are converted to USAGE_TYPE 'C' in the 1200 step below.
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN USE_AS_CUSTOMER_FACING_TAB  TEXT DEFAULT 'N'";
      updradeDB(db, updateQuery);
    }

    if(oldVersion < 1051) {
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTION_TYPE  TEXT DEFAULT 'N'";
      updradeDB(db, updateQuery);
    }

    if(oldVersion < 1052) {
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTED_CF_WAITER_ID INTEGER";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN PARENT_OBJECT_ID INTEGER";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN PARENT_OBJECT_TYPE TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN WEB_SOCKET_SERVER_IP TEXT";
      updradeDB(db, updateQuery);
    }

    if(oldVersion < 1055) {
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTED_READER_SERIAL_NO TEXT";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN SYNC_FLAG_SERIAL_NO TEXT DEFAULT 'N'";
      updradeDB(db, updateQuery);
    }

    if(oldVersion < 1200) {
      String updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN USAGE_TYPE TEXT DEFAULT 'N'";
      updradeDB(db, updateQuery);
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN STATION_IDS TEXT";
      updradeDB(db, updateQuery);
      // Must follow the ALTER that adds USAGE_TYPE, because it writes 'C' into that column for
      // rows whose USE_AS_CUSTOMER_FACING_TAB is 'Y'.
      updateWaiter4OldCustomerFacingTabSetUsageType();
      updateQuery = "ALTER TABLE WAITER_LIST ADD COLUMN DEFAULT_PRINTER_MAC_ADDRESS TEXT";
      updradeDB(db, updateQuery);
    }
  }

  /**
   * Inserts a full row and stamps LAST_MODIFIED_TIME with the current epoch milliseconds. Unlike
   * the sync update, it also writes CONNECTED_READER_SERIAL_NO. It returns true when createRecord
   * yields a value above zero.
   */
  public boolean createWaiterRecord(WaiterData waiterData){
    ContentValues values = new ContentValues();
    values.put("WAITER_ID", waiterData.getWaiterId());
    values.put("WAITER_NAME", waiterData.getWaiterName());
    values.put("WAITER_PHONE_NUMBER", waiterData.getWaiterPhNumber());
    values.put("WAITER_EMAIL_ID", waiterData.getEmailId());
    values.put("RESTAURANT_ID", waiterData.getRestaurantId());
    values.put("LAST_MODIFIED_TIME", (new Date()).getTime());
    values.put("WAITER_LOGIN_ID", waiterData.getLoginId());
    values.put("WAITER_PASSWORD", waiterData.getLoginPassword());
    values.put("GCM_REGISTRATION_CODE", waiterData.getAppRegistrationCode());
    values.put("ACTIVATION_STATUS", waiterData.getActivationStatus());
    values.put("DEVICE_UID", waiterData.getDeviceUID());
    values.put("SYNC_GLAG", waiterData.getSyncFlag());
    values.put("CONNECTION_TYPE", waiterData.getConnectionType());
    values.put("CONNECTED_CF_WAITER_ID", waiterData.getConnectedCFWaiterId());
    values.put("PARENT_OBJECT_ID", waiterData.getParentObjId());
    values.put("PARENT_OBJECT_TYPE", waiterData.getParentObjType());
    values.put("WEB_SOCKET_SERVER_IP", waiterData.getWebSocketServerIP());
    values.put("CONNECTED_READER_SERIAL_NO", waiterData.getCardReaderSerialNo());
    values.put("USAGE_TYPE", waiterData.getUsageType());
    values.put("STATION_IDS", waiterData.getStationIds());
    values.put("DEFAULT_PRINTER_MAC_ADDRESS", waiterData.getDefaultPrinterMacAddress());
    return createRecord(TABLE_NAME, values) > 0;
  }

  /**
   * Overwrites the row whose WAITER_ID matches and returns the number of rows changed, which is 0
   * when none match. CONNECTED_READER_SERIAL_NO and DEFAULT_PRINTER_MAC_ADDRESS are not written,
   * so any locally stored values survive.
   */
  public int updateWaiterInDataSyncProcess(WaiterData waiterData){
    ContentValues values = new ContentValues();
    values.put("WAITER_ID", waiterData.getWaiterId());
    values.put("WAITER_NAME", waiterData.getWaiterName());
    values.put("WAITER_PHONE_NUMBER", waiterData.getWaiterPhNumber());
    values.put("WAITER_EMAIL_ID", waiterData.getEmailId());
    values.put("RESTAURANT_ID", waiterData.getRestaurantId());
    values.put("LAST_MODIFIED_TIME", (new Date()).getTime());
    values.put("WAITER_LOGIN_ID", waiterData.getLoginId());
    values.put("WAITER_PASSWORD", waiterData.getLoginPassword());
    values.put("GCM_REGISTRATION_CODE", waiterData.getAppRegistrationCode());
    values.put("ACTIVATION_STATUS", waiterData.getActivationStatus());
    values.put("DEVICE_UID", waiterData.getDeviceUID());
    values.put("SYNC_GLAG", waiterData.getSyncFlag());
    values.put("CONNECTION_TYPE", waiterData.getConnectionType());
    values.put("CONNECTED_CF_WAITER_ID", waiterData.getConnectedCFWaiterId());
    values.put("PARENT_OBJECT_ID", waiterData.getParentObjId());
    values.put("PARENT_OBJECT_TYPE", waiterData.getParentObjType());
    values.put("WEB_SOCKET_SERVER_IP", waiterData.getWebSocketServerIP());
    values.put("USAGE_TYPE", waiterData.getUsageType());
    values.put("STATION_IDS", waiterData.getStationIds());
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    return sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterData.getWaiterId(), null);
  }

  /**
   * Tries an update by WAITER_ID first and inserts only when no row changed. The card reader
   * serial number is added after the update attempt, so it is written for new rows only and an
   * existing row keeps its stored serial.
   */
  public void upsertWaiterInDataSyncProcess(WaiterData waiterData){
    ContentValues values = new ContentValues();
    values.put("WAITER_ID", waiterData.getWaiterId());
    values.put("WAITER_NAME", waiterData.getWaiterName());
    values.put("WAITER_PHONE_NUMBER", waiterData.getWaiterPhNumber());
    values.put("WAITER_EMAIL_ID", waiterData.getEmailId());
    values.put("RESTAURANT_ID", waiterData.getRestaurantId());
    values.put("LAST_MODIFIED_TIME", (new Date()).getTime());
    values.put("WAITER_LOGIN_ID", waiterData.getLoginId());
    values.put("WAITER_PASSWORD", waiterData.getLoginPassword());
    values.put("GCM_REGISTRATION_CODE", waiterData.getAppRegistrationCode());
    values.put("ACTIVATION_STATUS", waiterData.getActivationStatus());
    values.put("DEVICE_UID", waiterData.getDeviceUID());
    values.put("SYNC_GLAG", waiterData.getSyncFlag());
    values.put("CONNECTION_TYPE", waiterData.getConnectionType());
    values.put("CONNECTED_CF_WAITER_ID", waiterData.getConnectedCFWaiterId());
    values.put("PARENT_OBJECT_ID", waiterData.getParentObjId());
    values.put("PARENT_OBJECT_TYPE", waiterData.getParentObjType());
    values.put("WEB_SOCKET_SERVER_IP", waiterData.getWebSocketServerIP());
    values.put("USAGE_TYPE", waiterData.getUsageType());
    values.put("STATION_IDS", waiterData.getStationIds());
    values.put("DEFAULT_PRINTER_MAC_ADDRESS", waiterData.getDefaultPrinterMacAddress());
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterData.getWaiterId(), null);
    // An update that changes zero rows means no row has this WAITER_ID, so the same values, plus
    // the serial, become a new record.
    if(retVal <= 0) {
      values.put("CONNECTED_READER_SERIAL_NO", waiterData.getCardReaderSerialNo());
      createRecord(TABLE_NAME, values);
    }
  }

  /**
   * Also sets SYNC_GLAG to 'Y', which puts the row into getWaiterList4Sync until
   * markSyncFlagAsDone clears it.
   */
  public int updateConnectCFWaiterId(int currentWaiterId, int connectedCFWaiterId){
    ContentValues values = new ContentValues();
    values.put("CONNECTED_CF_WAITER_ID", connectedCFWaiterId);
    values.put("SYNC_GLAG", "Y");
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    return sqldb.update(TABLE_NAME, values, "WAITER_ID="+currentWaiterId, null);
  }

  /**
   * Matches on _id through getAppWaiterId, not on WAITER_ID, so the caller must hold a WaiterData
   * that was read from this table. Login, device, sync and parent-object columns are left as they
   * are.
   */
  public boolean updateWaiterRecord(WaiterData waiterData){
    ContentValues values = new ContentValues();
    values.put("WAITER_ID", waiterData.getWaiterId());
    values.put("WAITER_NAME", waiterData.getWaiterName());
    values.put("WAITER_PHONE_NUMBER", waiterData.getWaiterPhNumber());
    values.put("WAITER_EMAIL_ID", waiterData.getEmailId());
    values.put("RESTAURANT_ID", waiterData.getRestaurantId());
    values.put("LAST_MODIFIED_TIME", (new Date()).getTime());
    values.put("WAITER_LOGIN_ID", waiterData.getLoginId());
    values.put("WAITER_PASSWORD", waiterData.getLoginPassword());
    values.put("CONNECTION_TYPE", waiterData.getConnectionType());
    values.put("USAGE_TYPE", waiterData.getUsageType());
    values.put("STATION_IDS", waiterData.getStationIds());
    values.put("DEFAULT_PRINTER_MAC_ADDRESS", waiterData.getDefaultPrinterMacAddress());
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "_id="+waiterData.getAppWaiterId(), null);
    return retVal > 0;
  }

  /**
   * Writes the device registration, activation and parent-object fields for one row matched by
   * _id. It returns true when at least one row changed.
   */
  public boolean updateWaiter4Login(WaiterData waiterData){
    ContentValues values = new ContentValues();
    values.put("GCM_REGISTRATION_CODE", waiterData.getAppRegistrationCode());
    values.put("ACTIVATION_STATUS", waiterData.getActivationStatus());
    values.put("DEVICE_UID", waiterData.getDeviceUID());
    values.put("SYNC_GLAG", waiterData.getSyncFlag());
    values.put("PARENT_OBJECT_ID", waiterData.getParentObjId());
    values.put("PARENT_OBJECT_TYPE", waiterData.getParentObjType());
    values.put("WEB_SOCKET_SERVER_IP", waiterData.getWebSocketServerIP());
    values.put("DEFAULT_PRINTER_MAC_ADDRESS", waiterData.getDefaultPrinterMacAddress());
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "_id="+waiterData.getAppWaiterId(), null);
    return retVal > 0;
  }

  /**
   * Returns false when no row has currentWaiterId as its WAITER_ID.
   */
  public boolean updateParentObjectIdObjectType(int currentWaiterId, int parentObjectId, String parentObjectType){
    ContentValues values = new ContentValues();
    values.put("PARENT_OBJECT_ID", parentObjectId);
    values.put("PARENT_OBJECT_TYPE", parentObjectType);
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "WAITER_ID="+currentWaiterId, null);
    return retVal > 0;
  }

  /**
   * Overload that changes only ACTIVATION_STATUS, with the row found by WAITER_ID instead of _id.
   */
  public boolean updateWaiter4Login(int waiterId, String activationStatus){
    ContentValues values = new ContentValues();
    values.put("ACTIVATION_STATUS", activationStatus);
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterId, null);
    return retVal > 0;
  }

  /**
   * With ACTIVATION_STATUS set to 'N', the waiter no longer appears in getLoggedInWaiterSet or
   * getAllActiveKitchenWaiterList, since both select 'Y' rows only.
   */
  public boolean logoutWaiterManually(int waiterId){
    ContentValues values = new ContentValues();
    values.put("ACTIVATION_STATUS", "N");
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterId, null);
    return retVal > 0;
  }

  /**
   * Marks the new serial as pending by setting SYNC_FLAG_SERIAL_NO to 'Y'. isSyncReaderSerialNo
   * and getWaiterList4ReaderSerialNoSync then report the row until markSyncSerialNoFlagAsDone
   * resets it.
   */
  public boolean updateCSReaderSerialNo(int waiterId, String serialNo){
    ContentValues values = new ContentValues();
    values.put("CONNECTED_READER_SERIAL_NO", serialNo);
    values.put("SYNC_FLAG_SERIAL_NO", "Y");
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterId, null);
    return retVal > 0;
  }

  /**
   * Clears the flag set by updateConnectCFWaiterId or by a write that stores 'Y'. It is keyed by
   * _id, so it takes the appWaiterId of a row returned from getWaiterList4Sync.
   */
  public void markSyncFlagAsDone(int appWaiterId){
    ContentValues values = new ContentValues();
    values.put("SYNC_GLAG", "N");
    String whereClause = "_id = "+appWaiterId;
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    sqldb.update(TABLE_NAME, values, whereClause, null);
  }

  /**
   * Keyed by WAITER_ID, unlike markSyncFlagAsDone, which takes the local _id.
   */
  public void markSyncSerialNoFlagAsDone(int waiterId){
    ContentValues values = new ContentValues();
    values.put("SYNC_FLAG_SERIAL_NO", "N");
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    sqldb.update(TABLE_NAME, values, "WAITER_ID="+waiterId, null);
  }

  /**
   * Returns every row in table order as it comes from SQLite, or an empty list when the table is
   * empty.
   */
  public ArrayList<WaiterData> getAllWaiterList(){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery("SELECT * FROM WAITER_LIST", null);
      // moveToFirst guards the do-while, so the loop body runs only when at least one row exists.
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      // The cursor is handed back in finally, so this also happens when reading a row throws.
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * Collects the rows whose SYNC_GLAG is 'Y', which are the rows still waiting to be synced.
   */
  public ArrayList<WaiterData> getWaiterList4Sync(){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      countQuery+=" AND SYNC_GLAG='"+"Y"+"'";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * Returns the first row with this WAITER_ID, or null when there is none. If several rows share
   * the id, only the first is mapped, and with no ORDER BY which one is first is up to SQLite.
   */
  public WaiterData getWaiterData(int waiterId){
    WaiterData waiterData = null;
    Cursor cursor = null;
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE WAITER_ID= "+waiterId;
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        waiterData = getWaiterData(cursor);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterData;
  }

  /**
   * The type is bound as a parameter. String.valueOf turns a null type into the text "null", so a
   * null argument matches only rows that store that literal.
   */
  public WaiterData getWaiterData(int parentObjId, String parentObjType){
    WaiterData waiterData = null;
    Cursor cursor = null;
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE PARENT_OBJECT_ID= "+parentObjId + " AND PARENT_OBJECT_TYPE=?";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, new String[]{String.valueOf(parentObjType)});
      if(cursor.moveToFirst()) {
        waiterData = getWaiterData(cursor);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterData;
  }

  /**
   * Reads only the WAITER_ID of the first row for this parent object, and returns 0 when no row
   * matches.
   */
  public int getCFWaiterId(int parentObjId, String parentObjType){
    int waiterId=0;
    Cursor cursor = null;
    try{
      String countQuery = "SELECT WAITER_ID FROM WAITER_LIST WHERE PARENT_OBJECT_ID= "+parentObjId + " AND PARENT_OBJECT_TYPE=?";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, new String[]{String.valueOf(parentObjType)});
      if(cursor.moveToFirst()) {
        waiterId = cursor.getInt(0);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterId;
  }

  /**
   * WHERE 1=1 lets optional filters always start with AND. A restaurantId of 5 gives "... WHERE
   * 1=1  AND RESTAURANT_ID=5", while 0 or a negative id adds nothing and returns every waiter.
   */
  public ArrayList<WaiterData> getWaiterList(int restaurantId){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      if(restaurantId>0)
        countQuery+=" AND RESTAURANT_ID="+restaurantId;
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * Unlike the single-argument overload, this always filters by restaurant, so a restaurantId of 0
   * matches only rows whose RESTAURANT_ID is 0.
   */
  public ArrayList<WaiterData> getWaiterList(int restaurantId, String usageType){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      countQuery+=" AND RESTAURANT_ID="+restaurantId;
      countQuery+=" AND USAGE_TYPE=?";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, new String[]{String.valueOf(usageType)});
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * Both values are bound as parameters and must match exactly. The result is a list because
   * several rows can share one login pair, and an empty list means no match.
   */
  public ArrayList<WaiterData> getWaiterList4Login(String loginId, String password){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      countQuery+=" AND WAITER_LOGIN_ID=?";
      countQuery+=" AND WAITER_PASSWORD=?";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, new String[]{String.valueOf(loginId), String.valueOf(password)});
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * Builds a key for each waiter whose ACTIVATION_STATUS is 'Y', for example WAITER_ID 12 becomes
   * "WT~12". The set keeps one entry when two rows share a WAITER_ID.
   */
  public Set<String> getLoggedInWaiterSet(){
    String UID_PREFIX = "WT~";
    Cursor cursor = null;
    Set<String> outputSet = new HashSet<String>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE ACTIVATION_STATUS='Y'";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          int columnIndex = cursor.getColumnIndex("WAITER_ID");
          int waiterId = cursor.getInt(columnIndex);
          String waiterUId =  UID_PREFIX + waiterId;
          outputSet.add(waiterUId);
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return outputSet;
  }

  /**
   * True when the table has at least one row of any kind.
   */
  public boolean isWaiterSetupExists(){
    Cursor cursor = null;
    try{
      String countQuery = "SELECT * FROM WAITER_LIST";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      return cursor.moveToFirst();
    }finally{
      releaseResoruces(cursor);
    }
  }

  /**
   * USAGE_TYPE 'C' is the value the 1200 upgrade step gives to rows flagged as customer-facing
   * tabs.
   */
  public boolean isCustomerFacingDeviceSetupExists(){
    Cursor cursor = null;
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE USAGE_TYPE='C'";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      return cursor.moveToFirst();
    }finally{
      releaseResoruces(cursor);
    }
  }

  /**
   * Looks up each column by name, so it needs a cursor from SELECT * or one that has every mapped
   * column. Every public list and lookup that returns WaiterData builds it here, so a new column
   * must be added both here and in the writers.
   */
  private WaiterData getWaiterData(Cursor cursor){
    WaiterData waiterData = new WaiterData();
    waiterData.setAppWaiterId(cursor.getInt(cursor.getColumnIndex("_id")));
    waiterData.setWaiterId(cursor.getInt(cursor.getColumnIndex("WAITER_ID")));
    waiterData.setWaiterName(cursor.getString(cursor.getColumnIndex("WAITER_NAME")));
    waiterData.setWaiterPhNumber(cursor.getString(cursor.getColumnIndex("WAITER_PHONE_NUMBER")));
    waiterData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
    waiterData.setEmailId(cursor.getString(cursor.getColumnIndex("WAITER_EMAIL_ID")));
    waiterData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
    waiterData.setLoginId(cursor.getString(cursor.getColumnIndex("WAITER_LOGIN_ID")));
    waiterData.setLoginPassword(cursor.getString(cursor.getColumnIndex("WAITER_PASSWORD")));
    waiterData.setAppRegistrationCode(cursor.getString(cursor.getColumnIndex("GCM_REGISTRATION_CODE")));
    waiterData.setActivationStatus(cursor.getString(cursor.getColumnIndex("ACTIVATION_STATUS")));
    waiterData.setDeviceUID(cursor.getString(cursor.getColumnIndex("DEVICE_UID")));
    waiterData.setSyncFlag(cursor.getString(cursor.getColumnIndex("SYNC_GLAG")));
    waiterData.setConnectionType(cursor.getString(cursor.getColumnIndex("CONNECTION_TYPE")));
    waiterData.setConnectedCFWaiterId(cursor.getInt(cursor.getColumnIndex("CONNECTED_CF_WAITER_ID")));
    waiterData.setParentObjId(cursor.getInt(cursor.getColumnIndex("PARENT_OBJECT_ID")));
    waiterData.setParentObjType(cursor.getString(cursor.getColumnIndex("PARENT_OBJECT_TYPE")));
    waiterData.setCardReaderSerialNo(cursor.getString(cursor.getColumnIndex("CONNECTED_READER_SERIAL_NO")));
    waiterData.setUsageType(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")));
    waiterData.setStationIds(cursor.getString(cursor.getColumnIndex("STATION_IDS")));
    waiterData.setDefaultPrinterMacAddress(cursor.getString(cursor.getColumnIndex("DEFAULT_PRINTER_MAC_ADDRESS")));
    return waiterData;
  }

  /**
   * Sorts descending and reads only the first row, which gives the largest LAST_MODIFIED_TIME, or
   * 0 for an empty table. Every writer that takes a WaiterData stamps this column with the current
   * time when it runs.
   */
  public long getLastModifiedTime(){
    Cursor cursor = null;
    long retVal=0;
    try{
      String sql = "SELECT LAST_MODIFIED_TIME FROM "+TABLE_NAME
          +" ORDER BY LAST_MODIFIED_TIME DESC";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(sql, null);
      if(cursor.moveToFirst()) {
        retVal = cursor.getLong(0);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return retVal;
  }

  /**
   * Deletes through the inherited deleteRecord with only the table name.
   */
  public void deleteWaiterList(){
    deleteRecord(TABLE_NAME);
  }

  /**
   * Removes every row whose WAITER_ID matches. No error is raised when none do.
   */
  public void deleteWaiter(int waiterId){
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    sqldb.delete(TABLE_NAME, "WAITER_ID="+waiterId, null);
  }

  /**
   * Applies the same restaurant filter rule as getWaiterList(int), where an id of 0 or less means
   * all rows. When two rows share a WAITER_ID, the name read last replaces the earlier one.
   */
  public HashMap<Integer, String> getWaiterMap(int restaurantId) {
    Cursor cursor = null;
    HashMap<Integer, String> waiterMap = new HashMap<Integer, String>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      if(restaurantId>0)
        countQuery+=" AND RESTAURANT_ID="+restaurantId;
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          int waiterId = cursor.getInt(cursor.getColumnIndex("WAITER_ID"));
          String waiterName = cursor.getString(cursor.getColumnIndex("WAITER_NAME"));
          waiterMap.put(waiterId, waiterName);
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterMap;
  }

  /**
   * Keys use the prefix "WT_" (id 7 gives "WT_7"), which differs from the "WT~" used by
   * getLoggedInWaiterSet, so keys from the two methods never match each other. The columns are
   * read by position, 0 and 1, so they depend on the order in the SELECT list.
   */
  public HashMap<String, String> getWaiterNameMap(){
    Cursor cursor = null;
    HashMap<String, String> waiterMap = new HashMap<String, String>();
    try{
      String query = "SELECT WAITER_ID, WAITER_NAME FROM WAITER_LIST WHERE 1=1 ";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(query, null);
      if(cursor.moveToFirst()) {
        do {
          String waiterUId = "WT_" + cursor.getInt(0);
          String waiterName = cursor.getString(1);
          waiterMap.put(waiterUId, waiterName);
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterMap;
  }

  /**
   * Returns the distinct WAITER_ID values, or an empty set when the table is empty.
   */
  public Set<Integer> getCurrentWaiterIds(){
    Cursor cursor = null;
    Set<Integer> currentWaiterIdSet = new HashSet<Integer>();
    try{
      String countQuery = "SELECT WAITER_ID FROM WAITER_LIST";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          int waeterId = cursor.getInt(0);
          currentWaiterIdSet.add(waeterId);
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return currentWaiterIdSet;
  }

  /**
   * True as soon as any row has a reader serial still waiting to be synced.
   */
  public boolean isSyncReaderSerialNo(){
    Cursor cursor = null;
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      countQuery+=" AND SYNC_FLAG_SERIAL_NO='"+"Y"+"'";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      return cursor.moveToFirst();
    }finally{
      releaseResoruces(cursor);
    }
  }

  /**
   * Returns the same rows that make isSyncReaderSerialNo true, for sending and then clearing
   * through markSyncSerialNoFlagAsDone.
   */
  public ArrayList<WaiterData> getWaiterList4ReaderSerialNoSync(){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      String countQuery = "SELECT * FROM WAITER_LIST WHERE 1=1 ";
      countQuery+=" AND SYNC_FLAG_SERIAL_NO='"+"Y"+"'";
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }

  /**
   * idString is placed inside IN (...) as it is, so it must already be a comma-separated list of
   * ids such as "3,8,15".
   */
  public void deleteWaiterByIds(String idString){
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    sqldb.delete(TABLE_NAME, "WAITER_ID IN ("+idString+")", null);
  }

  /**
   * Converts the older customer-facing flag into USAGE_TYPE 'C'. It returns true when at least one
   * row was changed.
   */
  public boolean updateWaiter4OldCustomerFacingTabSetUsageType(){
    ContentValues values = new ContentValues();
    values.put("USAGE_TYPE", "C");
    SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
    int retVal = sqldb.update(TABLE_NAME, values, "USE_AS_CUSTOMER_FACING_TAB='Y'", null);
    return retVal > 0;
  }

  /**
   * Returns an empty string when no row has this WAITER_ID. Otherwise it returns the stored column
   * value of the first match.
   */
  public String getDefaultPrinterMacAddress(int waiterId){
    Cursor cursor = null;
    String printerMACAddress = "";
    try{
      String countQuery = "SELECT DEFAULT_PRINTER_MAC_ADDRESS FROM WAITER_LIST WHERE WAITER_ID= "+waiterId;
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        printerMACAddress = cursor.getString(0);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return printerMACAddress;
  }

  /**
   * Same lookup pattern as getDefaultPrinterMacAddress, with an empty string when the waiter id is
   * unknown.
   */
  public String getWaiterName(int waiterId){
    Cursor cursor = null;
    String waiterName = "";
    try{
      String countQuery = "SELECT WAITER_NAME FROM WAITER_LIST WHERE WAITER_ID= "+waiterId;
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery(countQuery, null);
      if(cursor.moveToFirst()) {
        waiterName = cursor.getString(0);
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterName;
  }

  /**
   * Selects the rows that are both logged in (ACTIVATION_STATUS 'Y') and of USAGE_TYPE 'K'.
   */
  public ArrayList<WaiterData> getAllActiveKitchenWaiterList(){
    Cursor cursor = null;
    ArrayList<WaiterData> waiterList = new ArrayList<WaiterData>();
    try{
      SQLiteDatabase sqldb = RestaurantAppDataBase.getDatabase();
      cursor = sqldb.rawQuery("SELECT * FROM WAITER_LIST WHERE ACTIVATION_STATUS= 'Y' AND USAGE_TYPE = 'K'", null);
      if(cursor.moveToFirst()) {
        do {
          waiterList.add(getWaiterData(cursor));
        }while(cursor.moveToNext());
      }
    }finally{
      releaseResoruces(cursor);
    }
    return waiterList;
  }
}
