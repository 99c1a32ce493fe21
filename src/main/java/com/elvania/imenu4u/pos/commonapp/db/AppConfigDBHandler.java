/*
 * Keeps the app's configuration and the signed-in staff session in the APP_CONFIG_DATA table, and
 * converts between its row and an AppConfigData object. onCreate builds the table from TABLE_DDL.
 * onUpgrade brings an older table forward by adding columns in version-gated steps and
 * back-filling a few values. createAppConfig clears the table and then hands one full set of
 * values to createRecord, getAppConfig reads the first row back, and many narrow methods rewrite a
 * few columns at a time. Those updates pass a null where clause, so each touches every row and
 * changes nothing while the table is empty.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

/**
 * Takes from CommonDBHandler the context field and the helpers createRecord, deleteRecord,
 * updateRecord, updradeDB and releaseResoruces. The schema callbacks and
 * setDefaultWebsocketServerIp work on the database they are handed. The reads and the direct
 * ContentValues updates reach the database through RestaurantAppDataBase.getDatabase(), and the
 * remaining methods go through the inherited helpers.
 */
public class AppConfigDBHandler extends CommonDBHandler {
	
	/**
	 * Used by every query and ContentValues write built in this class. The SQL strings in
	 * onUpgrade and setDefaultWebsocketServerIp spell the table name out instead, so changing this
	 * constant alone would not change the table those statements touch.
	 */
	public static final String TABLE_NAME = "APP_CONFIG_DATA";
	
	/**
	 * Full schema for a freshly created table, and the set of names that getAppConfig reads and
	 * createAppConfig and updateAppConfig write. A column added here for new tables also needs an
	 * ALTER in a new version block of onUpgrade for existing ones. Columns with a DEFAULT, such as
	 * the 'N' sync flags or SHOW_MENUIMAGES 'Y', take that value when an insert leaves them out;
	 * the rest become NULL. There is no key column, and the number of rows is governed by
	 * createAppConfig clearing the table before each create.
	 */
	public static final String TABLE_DDL =
		"CREATE TABLE " + TABLE_NAME +" (" +
			"ORGANIZATION_ID 			INTEGER," +
			"FACILITY_ID 				INTEGER," +
			"DATE_FORMAT 				TEXT," +
			"USER_TYPE			 		TEXT," +
			"TIME_ZONE 					TEXT," +
			"USER_LOGIN_ID 				TEXT," +
			"USER_LOGIN_PASSWORD 		TEXT," +
			"CURRENT_LOGIN_PERSON_ID 	INTEGER," +
			"FACILITY_NAME 				TEXT," +
			"USER_NAME	 				TEXT," +
			"GCM_APP_REG_ID 			TEXT," +
			"APP_CONFIG_URL  			TEXT," +
			"PHONE_NUMBER             TEXT," +
			"LONGITUDE             	DOUBLE," +
			"LATITUDE             	DOUBLE," +
			"EMAIL_ID					TEXT," +
			"ADDRESS_LINE1				TEXT," +
			"ADDRESS_LINE2				TEXT," +
			"ADDRESS_LINE3				TEXT," +
			"FAX_NUMBER					INTEGER," +
			"DEVICE_UID				TEXT," +
			"FACILITY_DESC				TEXT," +
			"RESTAURANT_ID				INTEGER," +
			"DEBUG_MODE				TEXT," +
			"FEATURE_ORDER 			TEXT," +
			"FEATURE_COUPON 				TEXT," +
			"FEATURE_FUNDRAISER 			TEXT," +
			"FEATURE_LOYALTIPOINT 		TEXT," +
			"FEATURE_COMMUNICATION 		TEXT," +
			"FEATURE_ORDER_NOTES  		TEXT," +
			"FEATURE_ORDER_COMMENTS  		TEXT," +
			"FEATURE_PAYMENT_GATEWAY 		TEXT," +
			"FEATURE_WIFI					TEXT," +
			"FEATURE_BUFFET				TEXT," +
			"FAX_PRINT_SUPPORT 		TEXT," +
			"TIP 						TEXT," +
			"TAX 						FLOAT," +
			"MAX_TIP_AMOUNT  				FLOAT," +
			"CURRENCY_TYPE 				TEXT," +
    		"SHOW_MENUIMAGES 				TEXT DEFAULT 'Y'," +
    		"CATERING_SUPPORT 			TEXT," +
    		"URL_OFFLINE_SUPPORT 			TEXT," +
    		"DELIVERY_OPTION_DINEIN 		TEXT," +
    		"DELIVERY_OPTION_CARRYOUT 	TEXT," +
    		"DELIVERY_OPTION_DELIVERY		TEXT," +
    		"ALLOWABLE_ZIP_CODES 			TEXT," +
    		"ORDER_PICKUP_TIME  			INTEGER," +
    		"ORDER_DINEIN_TIME  			INTEGER," +
    		"ORDER_DELIVERY_TIME 			INTEGER," +
    		"THIRD_PARTY_DELIVERY_URL		TEXT," +
    		"MINIMUM_DEL_AMOUNT 			FLOAT," +
    		"DELIVERY_CHARGES 			FLOAT," +    		
    		"ALLOW_COUPON_AND_LOYALTIPOINTS	TEXT," +    		
			"PAYMENT_CONFIG				TEXT," +
			"PAYMENT_PUBLISHERKEY 		TEXT," +
			"PAYMENT_PROCESSOR			TEXT," +
			"CARD_CONV_FEES				TEXT," +
			"WIFI_SSID					TEXT," +
			"WIFI_SECURITY_MODE			TEXT," +
			"WIFI_PASSWORD				TEXT," +
			"WIFI_MODE					TEXT," +
			"DEFAULT_VEG_NONVEG			TEXT," +
			"VEG_NONVEG_INDICATOR			TEXT," +
			"TEST_MODE						TEXT," +
			"FACEBOOK_PAGE_URL				TEXT," +
			"CURR_ANDROID_APP_VERSION 	TEXT," +
			"ANDROID_APP_URL 			TEXT," +
			"FEATURE_WAITER 				TEXT," +
			"FEATURE_TABLEORDERS 			TEXT," +
			"WAITERAPP_PRINT_OPTION 		TEXT," +
			"PAYMENT_OPTION_FOR_DINEIN 	TEXT," +
			"PAYMENT_OPTION_FOR_CARRYOUT 	TEXT," +
			"PAYMENT_OPTION_FOR_DELIVERY 	TEXT," +
			"RECEIPT_TOP_TEXT				 TEXT," +
			"RECEIPT_BOTTOM_TEXT			 TEXT," +
			"ALLOW_SPECIAL_MENU			TEXT," +
			"CREDIT_CARD_READER_FEATURE	TEXT," +
			"ADMIN_PAYMENT_MODE	        TEXT," +
			"SETTLEMENT_MODE	            TEXT," +
			"FEATURE_CREDIT				TEXT," +
			"FEATURE_GIFTCARD				TEXT," +
			"MASTER_FACILITY_ID 		    INTEGER," +
			"ADHOC_PUBLIC_KEY				TEXT," + 
			"ADHOC_PAYMENT_PROCESSOR		TEXT," +
			"ADD_MENUCAT_RECEIPT		    TEXT," +
			"POS_SERVER_IP    		    TEXT," +
			"POS_SERVER_FLAG    		    TEXT," +
			"DAILY_POS_ORDER_START_ID	            INTEGER," +
			"DAILY_POS_CAT_ORDER_START_ID	        INTEGER," +
			"DAILY_DISP_POS_ORDER_ID_RESET    		TEXT," +
			"DAILY_DISP_POS_CATERING_ORDER_ID_RESET   TEXT," +
			"REST_MGR_LGNID           TEXT," +
			"REST_MGR_PWD             TEXT," +
			"SMPT_EMAIL_HOST           TEXT," +
			"SMTP_EMAIL_PORT           TEXT," +
			"SMTP_EMAIL_ID             TEXT," +
			"SMTP_EMAIL_PWD            TEXT," +
			"ADMIN_PAYMENT_PUBLISHERKEY 		TEXT," +
			"ADMIN_PAYMENT_PROCESSOR			TEXT," +
			"ALLOW_CONFIG_RESTOWNER 		TEXT," +
			"ALLOW_SETUP_RESTOWNER 		TEXT," +
			"BUSINESS_TYPE 				TEXT DEFAULT 'BR'," + //Default BR
			"EARN_LOYALTYPOINTS_4_CATERING_ORDER  TEXT DEFAULT 'N'," + //Default N
			"FEATURE_VOUCHER  TEXT DEFAULT 'N'," + //Default N
			"ADM_FEATURE_RAW_INVENTORY  		TEXT DEFAULT 'N'," + //Default N
			"ADM_FEATURE_PRODUCED_INVENTORY  	TEXT DEFAULT 'N'," + //Default N
			"CGST 			FLOAT," +
			"SGST 			FLOAT," +
			"SERVICE_TAX 		FLOAT," +
			"TECH_PROP_LAST_MODIFIED_TIME LONG," +
			"FEATURE_REVIEWS  				TEXT," +
			"GCM_SERVER_API_KEY               TEXT," +
			"FEATURE_POS_WEB_FLOW		TEXT DEFAULT 'N'," + //Default N
			"TIP_LABEL_NAME            TEXT," +
			"DELIVERY_DONE_BY          TEXT," +
			"SUSPEND_ORDERS             TEXT," +
			"SUSPEND_ORDER_REASONS      TEXT," +
			"LOYALTY_POINT_DISCOUNT_FROM      TEXT," +
			"TIP_GOES_TO_DINEIN      TEXT," +
			"TIP_GOES_TO_CARRYOUT      TEXT," +
			"TIP_GOES_TO_DELIVERY      TEXT," +
			"SHOW_ALL_RECEIPT_COMPONENT      TEXT," +
			"CUSTOMER_SERVICE_CHARGE      TEXT," +
			"MIN_DEL_AMT_W_CHARGE      FLOAT," +
			"UNDER_VAL_DEL_CHARGE      FLOAT," +
			"COUPON_DISCOUNT_FROM      TEXT," +
			"DELIVERY_TIME_IN_MIN      INTEGER," +
			"CONNECTION_TYPE  TEXT DEFAULT 'N'," +
			"PREDISCOUNT_TAX_CALCULATION	TEXT DEFAULT 'N'," +
			"TEST_ACCOUNT	TEXT DEFAULT 'N'," +
			"REQUEST_DELIVERY_FEATURE      TEXT DEFAULT 'N'," +
			"WEBSOCKET_SERVER_IP	TEXT DEFAULT ''," +
			"CONNECTED_CF_WAITER_ID  INTEGER," +
			"PARENT_OBJECT_ID  INTEGER," +
			"PARENT_OBJECT_TYPE  TEXT," +
			"FAX_SUPPORT  TEXT," +
			"CONNECTED_READER_SERIAL_NO  TEXT," +
			"SYNC_FLAG_SERIAL_NO	TEXT DEFAULT 'N'," +
			"MIN_PEOPLE_GRATUITY  INTEGER DEFAULT 0," +
			"GRATUITY_AMOUNT  TEXT DEFAULT ''," +
			"GRATUITY_APPLICABILTY  TEXT DEFAULT ''," +
			"USAGE_TYPE  TEXT DEFAULT 'N'," +
			"SHOW_EXT_ORDER  TEXT, " +
			"DEFAULT_PRINTER_MAC_ADDRESS  TEXT," +
			"USER_ID  INTEGER," +
			"ALLOCATED_STATION_IDS  TEXT, " +
			"SYNC_FLAG_FCM_TOKEN	TEXT DEFAULT 'N'," +
			"SYNC_SERVER_DEVICE_ID	TEXT," +
			"ENC_AUTH_KEY  TEXT," +
			"SYNC_FLAG_POS_PIN	TEXT DEFAULT 'N'," +
			"CURRENT_LOGGEDIN_STAFF_ID    INTEGER," +
			"CURRENT_LOGGEDIN_STAFF_NAME  TEXT," +
			"CURRENT_LOGGEDIN_STAFF_TYPE  TEXT," +
			"ACTIVATION_CODE_SS  TEXT," +
			"ACTIVATION_CODE_POS  TEXT," +
			"IS_USER_SIGNED_IN  TEXT DEFAULT 'N'," +
			"CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY  TEXT," +
			"LOGGEDIN_STAFF_USER_ID    INTEGER," +
			"CURRENT_LOGGEDIN_STAFF_PIN    TEXT," +
			"RM_POS_PIN TEXT," +
			"LOGGED_IN_USER_TYPE TEXT," +
			"CARD_CONV_FEE_FROM    TEXT," +
			"POS_CC_PROCESS_CHARGE_PER    FLOAT," +
			"POS_CC_PROCESS_CHARGE_AMT    FLOAT," +
			"CC_PROCESS_CHARGE_PER    FLOAT," +
			"CC_PROCESS_CHARGE_AMT    FLOAT," +
			"READER_CONNECTION_MODE    TEXT" +
	")";
	
	/**
	 * Package-private, so only classes in this db package can build one. The context passed up
	 * here is the one later used for error logging and for the shared preferences written by
	 * markAppUpgraded4UserAuth.
	 */
	AppConfigDBHandler(Context ctx){
		super(ctx);
	}
	
	/**
	 * Runs TABLE_DDL as it stands, so a new table starts with every current column and needs none
	 * of the ALTER steps in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Each block compares only the old version, with a strict less-than, so the blocks add up. A
	 * database at 1046 skips every block through the <1046 one, then runs <1047, <1048 and each
	 * later block in turn; one already at 1210 or above runs none. Order matters, because later
	 * steps such as the 1208 copy into LOGGED_IN_USER_TYPE rely on columns added earlier. A new
	 * column for existing tables belongs in a new block with a higher version, because databases
	 * already past an older number never run that block again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int currentDBVersion, int newDBVersion) {
		// ALTER ADD COLUMN without a DEFAULT leaves these four NULL on the existing row. Where a
		// later block gives a DEFAULT, SQLite fills the existing row with that value instead.
		if(currentDBVersion<1007){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DAILY_POS_ORDER_START_ID                 INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DAILY_POS_CAT_ORDER_START_ID             INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DAILY_DISP_POS_ORDER_ID_RESET            TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DAILY_DISP_POS_CATERING_ORDER_ID_RESET   TEXT");

		}
		
		if(currentDBVersion<1023){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN REST_MGR_LGNID            TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN REST_MGR_PWD             TEXT");
		}		
		// SMPT_EMAIL_HOST keeps that spelling here, in TABLE_DDL and in every read and write
		// below. The names must match exactly for getColumnIndex and ContentValues to hit the same
		// column.
		if(currentDBVersion<1025){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SMPT_EMAIL_HOST            TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SMTP_EMAIL_PORT            TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SMTP_EMAIL_ID              TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SMTP_EMAIL_PWD             TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ADMIN_PAYMENT_PUBLISHERKEY          TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ADMIN_PAYMENT_PROCESSOR             TEXT");
		}		
		if(currentDBVersion<1026){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ALLOW_CONFIG_RESTOWNER            TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ALLOW_SETUP_RESTOWNER             TEXT");
		}

		// Existing rows get 'BR' from the DEFAULT. This is the same DEFAULT TABLE_DDL declares, so
		// upgraded and fresh tables start alike.
		if(currentDBVersion<1029){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN BUSINESS_TYPE TEXT DEFAULT 'BR'");
		}

		if(currentDBVersion<1033){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN EARN_LOYALTYPOINTS_4_CATERING_ORDER TEXT DEFAULT 'N'");
		}	
		
		if(currentDBVersion<1034){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN FEATURE_VOUCHER TEXT DEFAULT 'N'");
		}
		
		if(currentDBVersion<1035){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ADM_FEATURE_RAW_INVENTORY TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ADM_FEATURE_PRODUCED_INVENTORY TEXT DEFAULT 'N'");
		}
		
		// The three tax rates are FLOAT with no DEFAULT, so an upgraded row holds NULL for them
		// until createAppConfig or updateAppConfig writes them.
		if(currentDBVersion<1037){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CGST FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SGST FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SERVICE_TAX FLOAT");
		}
		
		if(currentDBVersion<1039){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN FEATURE_REVIEWS TEXT");
		}
		if(currentDBVersion<1040){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN GCM_SERVER_API_KEY TEXT");
		}
		if(currentDBVersion<1043){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN FEATURE_POS_WEB_FLOW TEXT DEFAULT 'N'");
		}
		
		// In this class, this column's only use is the filter in
		// updateWaiter4OldCustomerFacingTabSetUsageType. The 1200 block runs that method later in
		// the same pass, after this column exists.
		if(currentDBVersion<1044){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN USE_AS_CUSTOMER_FACING_TAB  TEXT DEFAULT 'N'");
		}
		
		if(currentDBVersion<1045){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN TIP_LABEL_NAME  TEXT");
		}
		
		if(currentDBVersion<1046){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DELIVERY_DONE_BY  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SUSPEND_ORDERS  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SUSPEND_ORDER_REASONS  TEXT");
		}
		
		if(currentDBVersion<1047){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN LOYALTY_POINT_DISCOUNT_FROM  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN TIP_GOES_TO_DINEIN  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN TIP_GOES_TO_CARRYOUT  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN TIP_GOES_TO_DELIVERY  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SHOW_ALL_RECEIPT_COMPONENT  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CUSTOMER_SERVICE_CHARGE  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN MIN_DEL_AMT_W_CHARGE  FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN UNDER_VAL_DEL_CHARGE  FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN COUPON_DISCOUNT_FROM  TEXT");
		}
		
		if(currentDBVersion<1048){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DELIVERY_TIME_IN_MIN  INTEGER");
		}
		
		if(currentDBVersion<1050){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN PREDISCOUNT_TAX_CALCULATION  TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN TEST_ACCOUNT  TEXT DEFAULT 'N'");
		}
		
		// CONNECTION_TYPE comes before PREDISCOUNT_TAX_CALCULATION in TABLE_DDL but is added one
		// version after it here. Physical column order therefore differs between fresh and
		// upgraded tables, which is why getAppConfig looks every column up by name.
		if(currentDBVersion<1051){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CONNECTION_TYPE  TEXT DEFAULT 'N'");
		}
		
		// Besides the six new columns, this block back-fills WEBSOCKET_SERVER_IP. That back-fill
		// must come after the ALTER that creates the column, or the UPDATE would name a column
		// that does not exist yet.
		if(currentDBVersion<1052){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN REQUEST_DELIVERY_FEATURE  TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN WEBSOCKET_SERVER_IP TEXT DEFAULT ''");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CONNECTED_CF_WAITER_ID INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN PARENT_OBJECT_ID INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN PARENT_OBJECT_TYPE TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN FAX_SUPPORT TEXT");
			// Without this call, existing rows would keep the '' DEFAULT. Copying POS_SERVER_IP
			// gives an upgraded row the same address in both columns. A failure is caught inside
			// the method and the upgrade carries on.
			setDefaultWebsocketServerIp(db);
		}
		
		if(currentDBVersion<1055){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CONNECTED_READER_SERIAL_NO  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SYNC_FLAG_SERIAL_NO TEXT DEFAULT 'N'");
		}
		
		// Because of the DEFAULTs, existing rows start with MIN_PEOPLE_GRATUITY at 0 and the two
		// gratuity texts at '', not NULL.
		if(currentDBVersion<1056){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN MIN_PEOPLE_GRATUITY INTEGER DEFAULT 0");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN GRATUITY_AMOUNT TEXT DEFAULT ''");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN GRATUITY_APPLICABILTY TEXT DEFAULT ''");
		}

		// USAGE_TYPE is added with DEFAULT 'N' before the call at the end of this block. That call
		// then overwrites it to 'C' on rows marked as customer-facing.
		if(currentDBVersion<1200){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN USAGE_TYPE TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SHOW_EXT_ORDER TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN DEFAULT_PRINTER_MAC_ADDRESS TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN USER_ID  INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ALLOCATED_STATION_IDS  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SYNC_FLAG_FCM_TOKEN TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SYNC_SERVER_DEVICE_ID  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ENC_AUTH_KEY  TEXT");
			// Must follow the USAGE_TYPE ALTER above, since it writes that column. Its filter uses
			// USE_AS_CUSTOMER_FACING_TAB from the 1044 block; for a database that started below
			// 1044, that column was added earlier in this same pass with DEFAULT 'N'.
			updateWaiter4OldCustomerFacingTabSetUsageType();
		}

		if(currentDBVersion<1203){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN POS_PIN TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN SYNC_FLAG_POS_PIN TEXT DEFAULT 'N'");
		}

		// Adds the staff-session columns that updateCurrentLoggedInStaffDetails later fills. On
		// the existing row IS_USER_SIGNED_IN starts as 'N' through its DEFAULT, and the other
		// eight start as NULL.
		if(currentDBVersion<1207){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CURRENT_LOGGEDIN_STAFF_ID  INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CURRENT_LOGGEDIN_STAFF_NAME  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CURRENT_LOGGEDIN_STAFF_TYPE  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ACTIVATION_CODE_SS  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN ACTIVATION_CODE_POS  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN IS_USER_SIGNED_IN  TEXT DEFAULT 'N'");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN LOGGEDIN_STAFF_USER_ID  INTEGER");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CURRENT_LOGGEDIN_STAFF_PIN  TEXT");

			// Sets the shared-preferences marker once the session columns exist. The 1208 block
			// sets it again, so a database starting below 1207 writes the same true value twice.
			markAppUpgraded4UserAuth();
		}

		if(currentDBVersion<1208){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN RM_POS_PIN  TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN LOGGED_IN_USER_TYPE  TEXT");
			// One-time copy so an upgraded row's LOGGED_IN_USER_TYPE starts equal to
			// CURRENT_LOGGEDIN_STAFF_TYPE. It must follow the ALTER just above. Later changes to
			// either column are not mirrored; for example, updateLoggedInStaffTypeAfterUpgrade
			// writes only the staff type.
			updradeDB(db, "UPDATE APP_CONFIG_DATA SET LOGGED_IN_USER_TYPE = CURRENT_LOGGEDIN_STAFF_TYPE");

			markAppUpgraded4UserAuth();
		}

		// The four card-processing charge values are FLOAT with no DEFAULT and start as NULL on
		// the existing row. CARD_CONV_FEE_FROM is text.
		if(currentDBVersion<1209){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CARD_CONV_FEE_FROM TEXT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN POS_CC_PROCESS_CHARGE_PER FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN POS_CC_PROCESS_CHARGE_AMT FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CC_PROCESS_CHARGE_PER FLOAT");
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN CC_PROCESS_CHARGE_AMT FLOAT");
		}

		// READER_CONNECTION_MODE is written by createAppConfig and
		// updateSerialNo4ConnectedCardReader, but not by updateAppConfig.
		if(currentDBVersion<1210){
			updradeDB(db, "ALTER TABLE APP_CONFIG_DATA ADD COLUMN READER_CONNECTION_MODE TEXT");
		}
	}

	/**
	 * Stores a true AppUpgraded4UserAuth flag in the app's private shared-preferences file (mode
	 * 0). commit writes synchronously, so the flag is on disk before onUpgrade moves to the next
	 * block. Nothing in this class clears it.
	 */
	private void markAppUpgraded4UserAuth() {
		SharedPreferences.Editor loginEditor = context.getSharedPreferences("iMenu4u", 0).edit();
		loginEditor.putBoolean("AppUpgraded4UserAuth", true);
		loginEditor.commit();
	}
	
	/**
	 * Builds an AppConfigData from the first row of the table, reading every mapped column by
	 * name. Returns null when the table is empty. Exceptions are caught and logged rather than
	 * thrown, and the cursor is released in finally on every path.
	 */
	public AppConfigData getAppConfig(){
		Cursor cursor = null;
		AppConfigData appConfigData = null;
		try{
			// There is no ORDER BY, so if several rows exist, the first one SQLite returns is
			// used. createAppConfig clears the table before each create, which keeps one row in
			// the normal flow.
			String selectQuery  = "SELECT * FROM "+ TABLE_NAME;
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);
			
			// An empty table skips the block and the method returns null, so callers must handle a
			// missing configuration.
			if (cursor.moveToFirst()){
				// The object exists from here on. If any later read throws, the catch logs it and
				// the method returns this object holding only the fields set before the failure,
				// not null.
				appConfigData = new AppConfigData();
				// Each value is fetched by name, so the order of these setter calls and the
				// physical column order of the table are independent. Adding a field needs the
				// column in TABLE_DDL and onUpgrade plus a matching read here.
				appConfigData.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
				appConfigData.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
				appConfigData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
				appConfigData.setDateFormat(cursor.getString(cursor.getColumnIndex("DATE_FORMAT")));
				appConfigData.setUserLoginId(cursor.getString(cursor.getColumnIndex("USER_LOGIN_ID")));
				appConfigData.setUserType(cursor.getString(cursor.getColumnIndex("USER_TYPE")));
				appConfigData.setUserLoginPassword(cursor.getString(cursor.getColumnIndex("USER_LOGIN_PASSWORD")));
				appConfigData.setFaxPrintSupport(cursor.getString(cursor.getColumnIndex("FAX_PRINT_SUPPORT")));			
				appConfigData.setTimeZone(cursor.getString(cursor.getColumnIndex("TIME_ZONE")));
				appConfigData.setCurrentLoginPersonId(cursor.getInt(cursor.getColumnIndex("CURRENT_LOGIN_PERSON_ID")));
				appConfigData.setFacilityName(cursor.getString(cursor.getColumnIndex("FACILITY_NAME")));
				appConfigData.setGcmAppRegId(cursor.getString(cursor.getColumnIndex("GCM_APP_REG_ID")));
				appConfigData.setAppConfigURL(cursor.getString(cursor.getColumnIndex("APP_CONFIG_URL")));
				appConfigData.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
				// Coordinates come back as doubles, matching the DOUBLE columns and the double
				// values createAppConfig puts.
				appConfigData.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
				appConfigData.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
				appConfigData.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
				appConfigData.setAddressLine1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
				appConfigData.setAddressLine2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
				appConfigData.setAddressLine3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
				// FAX_NUMBER is an INTEGER column read with getInt, unlike PHONE_NUMBER, which is
				// text.
				appConfigData.setFaxNo(cursor.getInt(cursor.getColumnIndex("FAX_NUMBER")));
				appConfigData.setDeviceUID(cursor.getString(cursor.getColumnIndex("DEVICE_UID")));
				appConfigData.setFacilityDesc(cursor.getString(cursor.getColumnIndex("FACILITY_DESC")));
				appConfigData.setFeatureOrder(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER")));
				appConfigData.setFeatureCoupon(cursor.getString(cursor.getColumnIndex("FEATURE_COUPON")));
				appConfigData.setFeatureFundRaiser(cursor.getString(cursor.getColumnIndex("FEATURE_FUNDRAISER")));
				appConfigData.setFeatureLoyaltyPoint(cursor.getString(cursor.getColumnIndex("FEATURE_LOYALTIPOINT")));
				appConfigData.setFeatureCommunication(cursor.getString(cursor.getColumnIndex("FEATURE_COMMUNICATION")));
				appConfigData.setFeatureOrderNotes(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_NOTES")));
				appConfigData.setFeatureOrderComment(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_COMMENTS")));
				appConfigData.setFeatureBuffet(cursor.getString(cursor.getColumnIndex("FEATURE_BUFFET")));
				appConfigData.setFeatureWifi(cursor.getString(cursor.getColumnIndex("FEATURE_WIFI")));
				appConfigData.setFeaturePaymentGateway(cursor.getString(cursor.getColumnIndex("FEATURE_PAYMENT_GATEWAY")));
				appConfigData.setCateringSupport(cursor.getString(cursor.getColumnIndex("CATERING_SUPPORT")));
				appConfigData.setUrlOfflineSupport(cursor.getString(cursor.getColumnIndex("URL_OFFLINE_SUPPORT")));
				appConfigData.setShowMenuImges(cursor.getString(cursor.getColumnIndex("SHOW_MENUIMAGES")));
				appConfigData.setCurrencyType(cursor.getString(cursor.getColumnIndex("CURRENCY_TYPE")));
				appConfigData.setDebugMode(cursor.getString(cursor.getColumnIndex("DEBUG_MODE")));
				appConfigData.setTip(cursor.getString(cursor.getColumnIndex("TIP")));	
				appConfigData.setMaxTipAmt(cursor.getFloat(cursor.getColumnIndex("MAX_TIP_AMOUNT")));
				appConfigData.setTax(cursor.getFloat(cursor.getColumnIndex("TAX")));	
				appConfigData.setDeliveryOptnDineIn(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DINEIN")));
				appConfigData.setDeliveryOptnCarryOut(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_CARRYOUT")));
				appConfigData.setDeliveryOptnDelivery(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DELIVERY")));		
				appConfigData.setOrderDeliveryTime(cursor.getInt(cursor.getColumnIndex("ORDER_DELIVERY_TIME")));
				appConfigData.setOrderPickupTime(cursor.getInt(cursor.getColumnIndex("ORDER_PICKUP_TIME")));
				appConfigData.setOrderDineInTime(cursor.getInt(cursor.getColumnIndex("ORDER_DINEIN_TIME")));
				appConfigData.setMinimumDelAmount(cursor.getFloat(cursor.getColumnIndex("MINIMUM_DEL_AMOUNT")));
				appConfigData.setDeliveryCharges(cursor.getFloat(cursor.getColumnIndex("DELIVERY_CHARGES")));
				appConfigData.setThirdPartyDelURL(cursor.getString(cursor.getColumnIndex("THIRD_PARTY_DELIVERY_URL")));	
				appConfigData.setPaymentConfig(cursor.getString(cursor.getColumnIndex("PAYMENT_CONFIG")));
				appConfigData.setPublishableKey(cursor.getString(cursor.getColumnIndex("PAYMENT_PUBLISHERKEY")));	
				appConfigData.setPaymentProcessor(cursor.getString(cursor.getColumnIndex("PAYMENT_PROCESSOR")));
				appConfigData.setCardConvFees(cursor.getString(cursor.getColumnIndex("CARD_CONV_FEES")));		
				appConfigData.setAllowCouponAndLoyaltyPoint(cursor.getString(cursor.getColumnIndex("ALLOW_COUPON_AND_LOYALTIPOINTS")));
				appConfigData.setWifiSSID(cursor.getString(cursor.getColumnIndex("WIFI_SSID")));		
				appConfigData.setWifiSecurityMode(cursor.getString(cursor.getColumnIndex("WIFI_SECURITY_MODE")));
				appConfigData.setWifiPassword(cursor.getString(cursor.getColumnIndex("WIFI_PASSWORD")));
				appConfigData.setWifiMode(cursor.getString(cursor.getColumnIndex("WIFI_MODE")));	
				appConfigData.setDefaultVegNonveg(cursor.getString(cursor.getColumnIndex("DEFAULT_VEG_NONVEG")));	
				appConfigData.setVegNonvegIndicator(cursor.getString(cursor.getColumnIndex("VEG_NONVEG_INDICATOR")));
				appConfigData.setTestMode(cursor.getString(cursor.getColumnIndex("TEST_MODE")));
				appConfigData.setFacebookPageURL(cursor.getString(cursor.getColumnIndex("FACEBOOK_PAGE_URL")));
				// TECH_PROP_LAST_MODIFIED_TIME is the only column read with getLong in this
				// method, matching the long that createAppConfig and updateAppConfig put.
				appConfigData.setLastModifiedTime4TechProp(cursor.getLong(cursor.getColumnIndex("TECH_PROP_LAST_MODIFIED_TIME")));	
				appConfigData.setCurrentAppVersion(cursor.getString(cursor.getColumnIndex("CURR_ANDROID_APP_VERSION")));
				appConfigData.setAppMarketURL(cursor.getString(cursor.getColumnIndex("ANDROID_APP_URL")));
				appConfigData.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
				appConfigData.setFeatureWaiter(cursor.getString(cursor.getColumnIndex("FEATURE_WAITER")));
				appConfigData.setFeatureTableOrders(cursor.getString(cursor.getColumnIndex("FEATURE_TABLEORDERS")));
				appConfigData.setWaiterAppPrintConfig(cursor.getString(cursor.getColumnIndex("WAITERAPP_PRINT_OPTION")));
				appConfigData.setPayOptForDineIn(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_DINEIN")));
				appConfigData.setPayOptForCarryOut(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_CARRYOUT")));
				appConfigData.setPayOptForDelivery(cursor.getString(cursor.getColumnIndex("PAYMENT_OPTION_FOR_DELIVERY")));
				appConfigData.setReceiptTopText(cursor.getString(cursor.getColumnIndex("RECEIPT_TOP_TEXT")));
				appConfigData.setReceiptBottomText(cursor.getString(cursor.getColumnIndex("RECEIPT_BOTTOM_TEXT")));
				appConfigData.setAllowSpecialMenu(cursor.getString(cursor.getColumnIndex("ALLOW_SPECIAL_MENU")));
				appConfigData.setCreditCardReaderFeature(cursor.getString(cursor.getColumnIndex("CREDIT_CARD_READER_FEATURE")));
				appConfigData.setAdminPaymentMode(cursor.getString(cursor.getColumnIndex("ADMIN_PAYMENT_MODE")));
				appConfigData.setSettlementMode(cursor.getString(cursor.getColumnIndex("SETTLEMENT_MODE")));
				appConfigData.setFeatureCredit(cursor.getString(cursor.getColumnIndex("FEATURE_CREDIT")));
				appConfigData.setFeatureGiftcard(cursor.getString(cursor.getColumnIndex("FEATURE_GIFTCARD")));
				appConfigData.setMasterFacilityId(cursor.getInt(cursor.getColumnIndex("MASTER_FACILITY_ID")));
				appConfigData.setAdhocPaymentProcessor(cursor.getString(cursor.getColumnIndex("ADHOC_PAYMENT_PROCESSOR")));
				// The ADHOC_PUBLIC_KEY column feeds setAdhocPaymentPublishableKey. Column and
				// property names differ here, so a rename has to be made in this read and in both
				// writers together.
				appConfigData.setAdhocPaymentPublishableKey(cursor.getString(cursor.getColumnIndex("ADHOC_PUBLIC_KEY")));
				appConfigData.setShowMenuCatInReceipt(cursor.getString(cursor.getColumnIndex("ADD_MENUCAT_RECEIPT")));
				// updateAppConfig never writes POS_SERVER_IP; in this class it is set by
				// createAppConfig and updatePosServerIp.
				appConfigData.setPosServerIp(cursor.getString(cursor.getColumnIndex("POS_SERVER_IP")));
				appConfigData.setDailyPosOrderStartId(cursor.getInt(cursor.getColumnIndex("DAILY_POS_ORDER_START_ID")));
				appConfigData.setDailyPosCatOrderStartId(cursor.getInt(cursor.getColumnIndex("DAILY_POS_CAT_ORDER_START_ID")));
				appConfigData.setDailyDispPosOrderIdReset(cursor.getString(cursor.getColumnIndex("DAILY_DISP_POS_ORDER_ID_RESET")));
				appConfigData.setDailyDispPosCateringOrderIdReset(cursor.getString(cursor.getColumnIndex("DAILY_DISP_POS_CATERING_ORDER_ID_RESET")));
				appConfigData.setRestMgrLgnId(cursor.getString(cursor.getColumnIndex("REST_MGR_LGNID")));
				appConfigData.setRestMgrPwd(cursor.getString(cursor.getColumnIndex("REST_MGR_PWD")));
				appConfigData.setSmtpEmailHost(cursor.getString(cursor.getColumnIndex("SMPT_EMAIL_HOST")));
				appConfigData.setSmtpEmailPort(cursor.getString(cursor.getColumnIndex("SMTP_EMAIL_PORT")));
				appConfigData.setSmtpEmailId(cursor.getString(cursor.getColumnIndex("SMTP_EMAIL_ID")));
				appConfigData.setSmtpEmailPwd(cursor.getString(cursor.getColumnIndex("SMTP_EMAIL_PWD")));
				appConfigData.setAdminPaymentPublishableKey(cursor.getString(cursor.getColumnIndex("ADMIN_PAYMENT_PUBLISHERKEY")));
				appConfigData.setAdminPaymentProcessor(cursor.getString(cursor.getColumnIndex("ADMIN_PAYMENT_PROCESSOR")));
				appConfigData.setAllowConfig4RestOwner(cursor.getString(cursor.getColumnIndex("ALLOW_CONFIG_RESTOWNER")));
				appConfigData.setAllowSetup4RestOwner(cursor.getString(cursor.getColumnIndex("ALLOW_SETUP_RESTOWNER")));
				appConfigData.setBusinessType(cursor.getString(cursor.getColumnIndex("BUSINESS_TYPE")));
				appConfigData.setEarnLoyaltyPoints4CatOrder(cursor.getString(cursor.getColumnIndex("EARN_LOYALTYPOINTS_4_CATERING_ORDER")));
				appConfigData.setFeatureVoucher(cursor.getString(cursor.getColumnIndex("FEATURE_VOUCHER")));
				appConfigData.setFeatureAdmRawInventory(cursor.getString(cursor.getColumnIndex("ADM_FEATURE_RAW_INVENTORY")));
				appConfigData.setFeatureAdmProducedInventory(cursor.getString(cursor.getColumnIndex("ADM_FEATURE_PRODUCED_INVENTORY")));
				appConfigData.setCgst(cursor.getFloat(cursor.getColumnIndex("CGST")));	
				appConfigData.setSgst(cursor.getFloat(cursor.getColumnIndex("SGST")));	
				appConfigData.setServiceTax(cursor.getFloat(cursor.getColumnIndex("SERVICE_TAX")));
				appConfigData.setFeatureReviews(cursor.getString(cursor.getColumnIndex("FEATURE_REVIEWS")));
				appConfigData.setGcmServerKey(cursor.getString(cursor.getColumnIndex("GCM_SERVER_API_KEY")));
				appConfigData.setFeaturePOSWebFlow(cursor.getString(cursor.getColumnIndex("FEATURE_POS_WEB_FLOW")));
				appConfigData.setTipLabelName(cursor.getString(cursor.getColumnIndex("TIP_LABEL_NAME")));
				appConfigData.setDeliveryDoneBy(cursor.getString(cursor.getColumnIndex("DELIVERY_DONE_BY")));
				appConfigData.setSuspendOrders(cursor.getString(cursor.getColumnIndex("SUSPEND_ORDERS")));
				appConfigData.setSuspendOrderReasons(cursor.getString(cursor.getColumnIndex("SUSPEND_ORDER_REASONS")));
				appConfigData.setLoyaltyPointDiscountFrom(cursor.getString(cursor.getColumnIndex("LOYALTY_POINT_DISCOUNT_FROM")));
				appConfigData.setTipGoesToDineIn(cursor.getString(cursor.getColumnIndex("TIP_GOES_TO_DINEIN")));
				appConfigData.setTipGoesToCarryOut(cursor.getString(cursor.getColumnIndex("TIP_GOES_TO_CARRYOUT")));
				appConfigData.setTipGoesToDelivery(cursor.getString(cursor.getColumnIndex("TIP_GOES_TO_DELIVERY")));
				appConfigData.setShowAllReceiptComponent(cursor.getString(cursor.getColumnIndex("SHOW_ALL_RECEIPT_COMPONENT")));
				appConfigData.setCustomerServiceCharge(cursor.getString(cursor.getColumnIndex("CUSTOMER_SERVICE_CHARGE")));
				appConfigData.setMinDelAmtWithCharge(cursor.getFloat(cursor.getColumnIndex("MIN_DEL_AMT_W_CHARGE")));
				appConfigData.setUnderDelValCharge(cursor.getFloat(cursor.getColumnIndex("UNDER_VAL_DEL_CHARGE")));
				appConfigData.setCouponDiscountFrom(cursor.getString(cursor.getColumnIndex("COUPON_DISCOUNT_FROM")));
				appConfigData.setDeliveryTimeInMin(cursor.getInt(cursor.getColumnIndex("DELIVERY_TIME_IN_MIN")));
				appConfigData.setConnectionType(cursor.getString(cursor.getColumnIndex("CONNECTION_TYPE")));
				appConfigData.setPreDiscountTaxCalculation(cursor.getString(cursor.getColumnIndex("PREDISCOUNT_TAX_CALCULATION")));
				appConfigData.setTestAccount(cursor.getString(cursor.getColumnIndex("TEST_ACCOUNT")));
				appConfigData.setRequestDeliveryFeature(cursor.getString(cursor.getColumnIndex("REQUEST_DELIVERY_FEATURE")));
				// Holds '' by DEFAULT, or a copy of POS_SERVER_IP on a table upgraded through the
				// 1052 step, until createAppConfig or updateWebSocketServerIp writes it.
				appConfigData.setWebSocketServerIp(cursor.getString(cursor.getColumnIndex("WEBSOCKET_SERVER_IP")));
				appConfigData.setConnectedCFWaiterId(cursor.getInt(cursor.getColumnIndex("CONNECTED_CF_WAITER_ID")));
				appConfigData.setParentObjId(cursor.getInt(cursor.getColumnIndex("PARENT_OBJECT_ID")));
				appConfigData.setParentObjType(cursor.getString(cursor.getColumnIndex("PARENT_OBJECT_TYPE")));
				appConfigData.setFaxSupport(cursor.getString(cursor.getColumnIndex("FAX_SUPPORT")));
				appConfigData.setCardReaderSerialNo(cursor.getString(cursor.getColumnIndex("CONNECTED_READER_SERIAL_NO")));
				// In this class, only updateSerialNo4ConnectedCardReader sets SYNC_FLAG_SERIAL_NO
				// to 'Y', and only markSyncFlag4SReadeSerialNoAsOff sets it to 'N'.
				appConfigData.setSyncFlag4SReadeSerialNo(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_SERIAL_NO")));
				appConfigData.setMinPeopleGratuity(cursor.getInt(cursor.getColumnIndex("MIN_PEOPLE_GRATUITY")));
				appConfigData.setGratuityAmount(cursor.getString(cursor.getColumnIndex("GRATUITY_AMOUNT")));
				appConfigData.setGratuityApplicability(cursor.getString(cursor.getColumnIndex("GRATUITY_APPLICABILTY")));
				appConfigData.setUsageType(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")));
				appConfigData.setShowExternalOrders(cursor.getString(cursor.getColumnIndex("SHOW_EXT_ORDER")));
				appConfigData.setDefaultPrinterMacAddress(cursor.getString(cursor.getColumnIndex("DEFAULT_PRINTER_MAC_ADDRESS")));
				appConfigData.setUserId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
				appConfigData.setAllocatedStationIds(cursor.getString(cursor.getColumnIndex("ALLOCATED_STATION_IDS")));
				// SYNC_FLAG_FCM_TOKEN is set to 'Y' by updateGCMAppRegId and back to 'N' by
				// setMarkSyncFlagOff4FcmToken. createAppConfig leaves it to its 'N' DEFAULT.
				appConfigData.setSyncFlag4FcmToken(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_FCM_TOKEN")));
				appConfigData.setSyncServerDeviceId(cursor.getString(cursor.getColumnIndex("SYNC_SERVER_DEVICE_ID")));
				appConfigData.setEncKey4Auth(cursor.getString(cursor.getColumnIndex("ENC_AUTH_KEY")));
				appConfigData.setCurrentLoggedInStaffId(cursor.getInt(cursor.getColumnIndex("CURRENT_LOGGEDIN_STAFF_ID")));
				appConfigData.setCurrentLoggedInStaffName(cursor.getString(cursor.getColumnIndex("CURRENT_LOGGEDIN_STAFF_NAME")));
				appConfigData.setCurrentLoggedInStaffType(cursor.getString(cursor.getColumnIndex("CURRENT_LOGGEDIN_STAFF_TYPE")));
				appConfigData.setActivationCodeSS(cursor.getString(cursor.getColumnIndex("ACTIVATION_CODE_SS")));
				appConfigData.setActivationCodePos(cursor.getString(cursor.getColumnIndex("ACTIVATION_CODE_POS")));
				// IS_USER_SIGNED_IN is a text column, 'N' by DEFAULT, and is passed on as a
				// string.
				appConfigData.setIsUserSignedIn(cursor.getString(cursor.getColumnIndex("IS_USER_SIGNED_IN")));
				appConfigData.setCurrentLoggedInStaffEncryptedKey(cursor.getString(cursor.getColumnIndex("CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY")));
				appConfigData.setLoggedInStaffUserId(cursor.getInt(cursor.getColumnIndex("LOGGEDIN_STAFF_USER_ID")));
				appConfigData.setCurrentLoggedInStaffPin(cursor.getString(cursor.getColumnIndex("CURRENT_LOGGEDIN_STAFF_PIN")));
				appConfigData.setRmPosPin(cursor.getString(cursor.getColumnIndex("RM_POS_PIN")));
				// LOGGED_IN_USER_TYPE is written only by updateCurrentLoggedInStaffDetails and the
				// 1208 copy. createAppConfig and updateAppConfig leave it out.
				appConfigData.setLoggedInUserType(cursor.getString(cursor.getColumnIndex("LOGGED_IN_USER_TYPE")));
				appConfigData.setCardConvFeeFrom(cursor.getString(cursor.getColumnIndex("CARD_CONV_FEE_FROM")));
				appConfigData.setPosCCProcessChargePer(cursor.getFloat(cursor.getColumnIndex("POS_CC_PROCESS_CHARGE_PER")));
				appConfigData.setPosCCProcessChargeAmt(cursor.getFloat(cursor.getColumnIndex("POS_CC_PROCESS_CHARGE_AMT")));
				appConfigData.setCcProcessChargePer(cursor.getFloat(cursor.getColumnIndex("CC_PROCESS_CHARGE_PER")));
				appConfigData.setCcProcessChargeAmt(cursor.getFloat(cursor.getColumnIndex("CC_PROCESS_CHARGE_AMT")));
				appConfigData.setReaderConnectionMode(cursor.getString(cursor.getColumnIndex("READER_CONNECTION_MODE")));
			}
		}catch (Exception e) {
			// Any failure, including a bad column name, is logged with its message and not
			// rethrown. The caller therefore sees either null or a partly filled object.
			AppLoggingUtility.logError(context, e, e.getLocalizedMessage());
		}finally {
			// Runs on every path, including when rawQuery itself threw and cursor is still null.
			releaseResoruces(cursor);
		}
        return appConfigData;
	}
	
	/**
	 * Replaces the stored configuration: it clears the table, maps the object's fields onto
	 * columns and passes them to createRecord. Every column getAppConfig reads has a put here
	 * except six written elsewhere: SYNC_FLAG_SERIAL_NO, SYNC_FLAG_FCM_TOKEN,
	 * SYNC_SERVER_DEVICE_ID, LOGGEDIN_STAFF_USER_ID, CURRENT_LOGGEDIN_STAFF_PIN and
	 * LOGGED_IN_USER_TYPE. An inserted row therefore gets 'N' for the two flags from their
	 * DEFAULT, and NULL for the other four.
	 */
	public void createAppConfig(AppConfigData appConfigData){
		// The delete runs before any getter is called. An exception while building values, or in
		// createRecord, therefore leaves the table empty rather than keeping the old row.
		deleteAppConfigData();
    	ContentValues values = new ContentValues();
		// A getter that returns null puts an explicit NULL under its name. In an inserted row,
		// that NULL overrides a column DEFAULT such as BUSINESS_TYPE 'BR'.
		values.put("ORGANIZATION_ID", appConfigData.getOrganizationId());
		values.put("FACILITY_ID", appConfigData.getFacilityId());
		values.put("RESTAURANT_ID", appConfigData.getRestaurantId());
		values.put("DATE_FORMAT", appConfigData.getDateFormat());
		values.put("USER_LOGIN_ID", appConfigData.getUserLoginId());
		values.put("USER_TYPE", appConfigData.getUserType());
		values.put("USER_LOGIN_PASSWORD", appConfigData.getUserLoginPassword());
		values.put("FAX_PRINT_SUPPORT", appConfigData.getFaxPrintSupport());
		values.put("TIME_ZONE", appConfigData.getTimeZone());
		values.put("CURRENT_LOGIN_PERSON_ID", appConfigData.getCurrentLoginPersonId());
		values.put("FACILITY_NAME", appConfigData.getFacilityName());
		values.put("GCM_APP_REG_ID", appConfigData.getGcmAppRegId());
		values.put("APP_CONFIG_URL", appConfigData.getAppConfigURL());
		values.put("PHONE_NUMBER", appConfigData.getPhoneNumber());
		values.put("LONGITUDE", appConfigData.getLongitude());
		values.put("LATITUDE", appConfigData.getLatitude());
		values.put("EMAIL_ID", appConfigData.getEmailId());
		values.put("ADDRESS_LINE1", appConfigData.getAddressLine1());
		values.put("ADDRESS_LINE2", appConfigData.getAddressLine2());
		values.put("ADDRESS_LINE3", appConfigData.getAddressLine3());
		values.put("FAX_NUMBER", appConfigData.getFaxNo());
		values.put("DEVICE_UID", appConfigData.getDeviceUID());
		values.put("FACILITY_DESC", appConfigData.getFacilityDesc());
		values.put("DEBUG_MODE", appConfigData.getDebugMode());
		values.put("TIP", appConfigData.getTip());
		values.put("TAX", appConfigData.getTax());
		values.put("CURRENCY_TYPE", appConfigData.getCurrencyType());
		values.put("ORDER_DELIVERY_TIME", appConfigData.getOrderDeliveryTime());
		values.put("SHOW_MENUIMAGES", appConfigData.getShowMenuImges());
		values.put("MINIMUM_DEL_AMOUNT", appConfigData.getMinimumDelAmount());
		values.put("DELIVERY_CHARGES", appConfigData.getDeliveryCharges());
		values.put("CATERING_SUPPORT", appConfigData.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", appConfigData.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", appConfigData.getFeatureOrder());
		values.put("FEATURE_COUPON", appConfigData.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", appConfigData.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", appConfigData.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", appConfigData.getFeatureCommunication());
		values.put("DELIVERY_OPTION_DINEIN", appConfigData.getDeliveryOptnDineIn());
		values.put("DELIVERY_OPTION_CARRYOUT", appConfigData.getDeliveryOptnCarryOut());
		values.put("DELIVERY_OPTION_DELIVERY", appConfigData.getDeliveryOptnDelivery());
		values.put("ORDER_PICKUP_TIME", appConfigData.getOrderPickupTime());
		values.put("ORDER_DINEIN_TIME", appConfigData.getOrderDineInTime());
		values.put("MAX_TIP_AMOUNT", appConfigData.getMaxTipAmt());
		values.put("FEATURE_ORDER_NOTES", appConfigData.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", appConfigData.getFeatureOrderComment());
		values.put("TECH_PROP_LAST_MODIFIED_TIME", appConfigData.getLastModifiedTime4TechProp());
		values.put("ALLOW_COUPON_AND_LOYALTIPOINTS", appConfigData.getAllowCouponAndLoyaltyPoint());
		values.put("FEATURE_PAYMENT_GATEWAY", appConfigData.getFeaturePaymentGateway());
		values.put("PAYMENT_CONFIG", appConfigData.getPaymentConfig());
		values.put("PAYMENT_PUBLISHERKEY", appConfigData.getPublishableKey());
		values.put("FEATURE_BUFFET", appConfigData.getFeatureBuffet());
		values.put("FEATURE_WIFI", appConfigData.getFeatureWifi());
		values.put("WIFI_SSID", appConfigData.getWifiSSID());
		values.put("WIFI_SECURITY_MODE", appConfigData.getWifiSecurityMode());
		values.put("WIFI_PASSWORD", appConfigData.getWifiPassword());
		values.put("WIFI_MODE", appConfigData.getWifiMode());
		values.put("PAYMENT_PROCESSOR", appConfigData.getPaymentProcessor());
		values.put("THIRD_PARTY_DELIVERY_URL", appConfigData.getThirdPartyDelURL());
		values.put("DEFAULT_VEG_NONVEG", appConfigData.getDefaultVegNonveg());
		values.put("VEG_NONVEG_INDICATOR", appConfigData.getVegNonvegIndicator());
		values.put("CARD_CONV_FEES", appConfigData.getCardConvFees());
		values.put("TEST_MODE", appConfigData.getTestMode());
		values.put("FACEBOOK_PAGE_URL", appConfigData.getFacebookPageURL());
		values.put("USER_NAME", appConfigData.getUserName());
		values.put("CURR_ANDROID_APP_VERSION", appConfigData.getCurrentAppVersion());
		values.put("ANDROID_APP_URL", appConfigData.getAppMarketURL());
		values.put("FEATURE_WAITER", appConfigData.getFeatureWaiter());
		values.put("FEATURE_TABLEORDERS", appConfigData.getFeatureTableOrders());
		values.put("WAITERAPP_PRINT_OPTION", appConfigData.getWaiterAppPrintConfig());
		values.put("PAYMENT_OPTION_FOR_DINEIN", appConfigData.getPayOptForDineIn());
		values.put("PAYMENT_OPTION_FOR_CARRYOUT", appConfigData.getPayOptForCarryOut());
		values.put("PAYMENT_OPTION_FOR_DELIVERY", appConfigData.getPayOptForDelivery());
		values.put("RECEIPT_TOP_TEXT", appConfigData.getReceiptTopText());
		values.put("RECEIPT_BOTTOM_TEXT", appConfigData.getReceiptBottomText());
		values.put("ALLOW_SPECIAL_MENU", appConfigData.getAllowSpecialMenu());
		values.put("CREDIT_CARD_READER_FEATURE", appConfigData.getCreditCardReaderFeature());
		values.put("ADMIN_PAYMENT_MODE", appConfigData.getAdminPaymentMode());
		values.put("SETTLEMENT_MODE", appConfigData.getSettlementMode());
		values.put("FEATURE_CREDIT", appConfigData.getFeatureCredit());
		values.put("FEATURE_GIFTCARD", appConfigData.getFeatureGiftcard());
		values.put("MASTER_FACILITY_ID", appConfigData.getMasterFacilityId());
		values.put("ADHOC_PAYMENT_PROCESSOR", appConfigData.getAdhocPaymentProcessor());
		values.put("ADHOC_PUBLIC_KEY", appConfigData.getAdhocPaymentPublishableKey());
		values.put("ADD_MENUCAT_RECEIPT", appConfigData.getShowMenuCatInReceipt());
		values.put("POS_SERVER_IP", appConfigData.getPosServerIp());
		values.put("DAILY_POS_ORDER_START_ID", appConfigData.getDailyPosOrderStartId());
		values.put("DAILY_POS_CAT_ORDER_START_ID", appConfigData.getDailyPosCatOrderStartId());
		values.put("DAILY_DISP_POS_ORDER_ID_RESET", appConfigData.getDailyDispPosOrderIdReset());
		values.put("DAILY_DISP_POS_CATERING_ORDER_ID_RESET", appConfigData.getDailyDispPosCateringOrderIdReset());
		values.put("REST_MGR_LGNID", appConfigData.getRestMgrLgnId());
		values.put("REST_MGR_PWD", appConfigData.getRestMgrPwd());
		values.put("SMPT_EMAIL_HOST", appConfigData.getSmtpEmailHost());
		values.put("SMTP_EMAIL_PORT", appConfigData.getSmtpEmailPort());
		values.put("SMTP_EMAIL_ID", appConfigData.getSmtpEmailId());
		values.put("SMTP_EMAIL_PWD", appConfigData.getSmtpEmailPwd());
		values.put("ADMIN_PAYMENT_PUBLISHERKEY", appConfigData.getAdminPaymentPublishableKey());
		values.put("ADMIN_PAYMENT_PROCESSOR", appConfigData.getAdminPaymentProcessor());
		values.put("ALLOW_CONFIG_RESTOWNER", appConfigData.getAllowConfig4RestOwner());
		values.put("ALLOW_SETUP_RESTOWNER", appConfigData.getAllowSetup4RestOwner());
		values.put("BUSINESS_TYPE", appConfigData.getBusinessType());
		values.put("EARN_LOYALTYPOINTS_4_CATERING_ORDER", appConfigData.getEarnLoyaltyPoints4CatOrder());
		values.put("FEATURE_VOUCHER", appConfigData.getFeatureVoucher());
		values.put("ADM_FEATURE_RAW_INVENTORY", appConfigData.getFeatureAdmRawInventory());
		values.put("ADM_FEATURE_PRODUCED_INVENTORY", appConfigData.getFeatureAdmProducedInventory());
		values.put("CGST", appConfigData.getCgst());
		values.put("SGST", appConfigData.getSgst());	
		values.put("SERVICE_TAX", appConfigData.getServiceTax());
		values.put("FEATURE_REVIEWS", appConfigData.getFeatureReviews());
		values.put("GCM_SERVER_API_KEY", appConfigData.getGcmServerKey());
		values.put("FEATURE_POS_WEB_FLOW", appConfigData.getFeaturePOSWebFlow());
		values.put("TIP_LABEL_NAME", appConfigData.getTipLabelName());
		values.put("DELIVERY_DONE_BY", appConfigData.getDeliveryDoneBy());
		values.put("SUSPEND_ORDERS", appConfigData.getSuspendOrders());
		values.put("SUSPEND_ORDER_REASONS", appConfigData.getSuspendOrderReasons());
		values.put("LOYALTY_POINT_DISCOUNT_FROM", appConfigData.getLoyaltyPointDiscountFrom());
		values.put("TIP_GOES_TO_DINEIN", appConfigData.getTipGoesToDineIn());
		values.put("TIP_GOES_TO_CARRYOUT", appConfigData.getTipGoesToCarryOut());
		values.put("TIP_GOES_TO_DELIVERY", appConfigData.getTipGoesToDelivery());
		values.put("SHOW_ALL_RECEIPT_COMPONENT", appConfigData.getShowAllReceiptComponent());
		values.put("CUSTOMER_SERVICE_CHARGE", appConfigData.getCustomerServiceCharge());
		values.put("MIN_DEL_AMT_W_CHARGE", appConfigData.getMinDelAmtWithCharge());
		values.put("UNDER_VAL_DEL_CHARGE", appConfigData.getUnderDelValCharge());
		values.put("COUPON_DISCOUNT_FROM", appConfigData.getCouponDiscountFrom());
		values.put("DELIVERY_TIME_IN_MIN", appConfigData.getDeliveryTimeInMin());
		values.put("CONNECTION_TYPE", appConfigData.getConnectionType());
		values.put("PREDISCOUNT_TAX_CALCULATION", appConfigData.getPreDiscountTaxCalculation());
		values.put("TEST_ACCOUNT", appConfigData.getTestAccount());
		values.put("REQUEST_DELIVERY_FEATURE", appConfigData.getRequestDeliveryFeature());
		values.put("WEBSOCKET_SERVER_IP", appConfigData.getWebSocketServerIp());
		values.put("CONNECTED_CF_WAITER_ID", appConfigData.getConnectedCFWaiterId());
		values.put("PARENT_OBJECT_ID", appConfigData.getParentObjId());
		values.put("PARENT_OBJECT_TYPE", appConfigData.getParentObjType());
		values.put("FAX_SUPPORT", appConfigData.getFaxSupport());
		values.put("CONNECTED_READER_SERIAL_NO", appConfigData.getCardReaderSerialNo());
		values.put("MIN_PEOPLE_GRATUITY", appConfigData.getMinPeopleGratuity());
		values.put("GRATUITY_AMOUNT", appConfigData.getGratuityAmount());
		values.put("GRATUITY_APPLICABILTY", appConfigData.getGratuityApplicability());
		values.put("USAGE_TYPE", appConfigData.getUsageType());
		values.put("SHOW_EXT_ORDER", appConfigData.getShowExternalOrders());
		values.put("DEFAULT_PRINTER_MAC_ADDRESS", appConfigData.getDefaultPrinterMacAddress());
		values.put("USER_ID", appConfigData.getUserId());
		values.put("ALLOCATED_STATION_IDS", appConfigData.getAllocatedStationIds());
		values.put("ENC_AUTH_KEY", appConfigData.getEncKey4Auth());

		values.put("CURRENT_LOGGEDIN_STAFF_ID", appConfigData.getCurrentLoggedInStaffId());
		values.put("CURRENT_LOGGEDIN_STAFF_NAME", appConfigData.getCurrentLoggedInStaffName());
		values.put("CURRENT_LOGGEDIN_STAFF_TYPE", appConfigData.getCurrentLoggedInStaffType());
		values.put("ACTIVATION_CODE_SS", appConfigData.getActivationCodeSS());
		values.put("ACTIVATION_CODE_POS", appConfigData.getActivationCodePos());
		// The value of isUserSignedIn() goes into the text column IS_USER_SIGNED_IN, which
		// getAppConfig hands back through setIsUserSignedIn.
		values.put("IS_USER_SIGNED_IN", appConfigData.isUserSignedIn());
		values.put("CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY", appConfigData.getCurrentLoggedInStaffEncryptedKey());
		values.put("RM_POS_PIN", appConfigData.getRmPosPin());

		values.put("CARD_CONV_FEE_FROM", appConfigData.getCardConvFeeFrom());
		values.put("POS_CC_PROCESS_CHARGE_PER", appConfigData.getPosCCProcessChargePer());
		values.put("POS_CC_PROCESS_CHARGE_AMT", appConfigData.getPosCCProcessChargeAmt());
		values.put("CC_PROCESS_CHARGE_PER", appConfigData.getCcProcessChargePer());
		values.put("CC_PROCESS_CHARGE_AMT", appConfigData.getCcProcessChargeAmt());
		values.put("READER_CONNECTION_MODE", appConfigData.getReaderConnectionMode());

		// All gathered values go to the inherited createRecord in a single call, after the table
		// was cleared above.
		createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Rewrites the settings columns of every existing row from the object, without deleting first.
	 * It needs a row already made by createAppConfig and has no effect on an empty table. It
	 * leaves identity, contact and device-link columns alone: ORGANIZATION_ID, FACILITY_ID,
	 * RESTAURANT_ID, the login id and password, PHONE_NUMBER, EMAIL_ID, the address lines,
	 * DEVICE_UID, POS_SERVER_IP, WEBSOCKET_SERVER_IP, CONNECTED_CF_WAITER_ID, the parent object
	 * pair, the reader serial number and mode, and USER_ID. Those keep their values unless a
	 * narrower method or createAppConfig changes them.
	 */
	public void updateAppConfig(AppConfigData appConfigData){
    	ContentValues values = new ContentValues();
		values.put("DATE_FORMAT", appConfigData.getDateFormat());
		values.put("FAX_PRINT_SUPPORT", appConfigData.getFaxPrintSupport());
		values.put("TIME_ZONE", appConfigData.getTimeZone());
		values.put("DEBUG_MODE", appConfigData.getDebugMode());
		values.put("TIP", appConfigData.getTip());
		values.put("TAX", appConfigData.getTax());
		values.put("CURRENCY_TYPE", appConfigData.getCurrencyType());
		values.put("ORDER_DELIVERY_TIME", appConfigData.getOrderDeliveryTime());
		values.put("SHOW_MENUIMAGES", appConfigData.getShowMenuImges());
		values.put("MINIMUM_DEL_AMOUNT", appConfigData.getMinimumDelAmount());
		values.put("DELIVERY_CHARGES", appConfigData.getDeliveryCharges());
		values.put("CATERING_SUPPORT", appConfigData.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", appConfigData.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", appConfigData.getFeatureOrder());
		values.put("FEATURE_COUPON", appConfigData.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", appConfigData.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", appConfigData.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", appConfigData.getFeatureCommunication());
		values.put("DELIVERY_OPTION_DINEIN", appConfigData.getDeliveryOptnDineIn());
		values.put("DELIVERY_OPTION_CARRYOUT", appConfigData.getDeliveryOptnCarryOut());
		values.put("DELIVERY_OPTION_DELIVERY", appConfigData.getDeliveryOptnDelivery());
		values.put("ORDER_PICKUP_TIME", appConfigData.getOrderPickupTime());
		values.put("ORDER_DINEIN_TIME", appConfigData.getOrderDineInTime());
		values.put("MAX_TIP_AMOUNT", appConfigData.getMaxTipAmt());
		values.put("FEATURE_ORDER_NOTES", appConfigData.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", appConfigData.getFeatureOrderComment());
		values.put("TECH_PROP_LAST_MODIFIED_TIME", appConfigData.getLastModifiedTime4TechProp());
		values.put("ALLOW_COUPON_AND_LOYALTIPOINTS", appConfigData.getAllowCouponAndLoyaltyPoint());
		values.put("FEATURE_PAYMENT_GATEWAY", appConfigData.getFeaturePaymentGateway());
		values.put("PAYMENT_CONFIG", appConfigData.getPaymentConfig());
		values.put("PAYMENT_PUBLISHERKEY", appConfigData.getPublishableKey());
		values.put("FEATURE_BUFFET", appConfigData.getFeatureBuffet());
		values.put("FEATURE_WIFI", appConfigData.getFeatureWifi());
		values.put("WIFI_SSID", appConfigData.getWifiSSID());
		values.put("WIFI_SECURITY_MODE", appConfigData.getWifiSecurityMode());
		values.put("WIFI_PASSWORD", appConfigData.getWifiPassword());
		values.put("WIFI_MODE", appConfigData.getWifiMode());
		values.put("PAYMENT_PROCESSOR", appConfigData.getPaymentProcessor());
		values.put("THIRD_PARTY_DELIVERY_URL", appConfigData.getThirdPartyDelURL());
		values.put("DEFAULT_VEG_NONVEG", appConfigData.getDefaultVegNonveg());
		values.put("VEG_NONVEG_INDICATOR", appConfigData.getVegNonvegIndicator());
		values.put("CARD_CONV_FEES", appConfigData.getCardConvFees());
		values.put("TEST_MODE", appConfigData.getTestMode());
		values.put("FACEBOOK_PAGE_URL", appConfigData.getFacebookPageURL());
		values.put("USER_NAME", appConfigData.getUserName());
		values.put("CURR_ANDROID_APP_VERSION", appConfigData.getCurrentAppVersion());
		values.put("ANDROID_APP_URL", appConfigData.getAppMarketURL());
		values.put("FEATURE_WAITER", appConfigData.getFeatureWaiter());
		values.put("FEATURE_TABLEORDERS", appConfigData.getFeatureTableOrders());
		values.put("WAITERAPP_PRINT_OPTION", appConfigData.getWaiterAppPrintConfig());
		values.put("PAYMENT_OPTION_FOR_DINEIN", appConfigData.getPayOptForDineIn());
		values.put("PAYMENT_OPTION_FOR_CARRYOUT", appConfigData.getPayOptForCarryOut());
		values.put("PAYMENT_OPTION_FOR_DELIVERY", appConfigData.getPayOptForDelivery());
		values.put("RECEIPT_TOP_TEXT", appConfigData.getReceiptTopText());
		values.put("RECEIPT_BOTTOM_TEXT", appConfigData.getReceiptBottomText());
		values.put("ALLOW_SPECIAL_MENU", appConfigData.getAllowSpecialMenu());
		values.put("CREDIT_CARD_READER_FEATURE", appConfigData.getCreditCardReaderFeature());
		values.put("ADMIN_PAYMENT_MODE", appConfigData.getAdminPaymentMode());
		values.put("SETTLEMENT_MODE", appConfigData.getSettlementMode());
		values.put("FEATURE_CREDIT", appConfigData.getFeatureCredit());
		values.put("FEATURE_GIFTCARD", appConfigData.getFeatureGiftcard());
		values.put("MASTER_FACILITY_ID", appConfigData.getMasterFacilityId());
		values.put("ADHOC_PAYMENT_PROCESSOR", appConfigData.getAdhocPaymentProcessor());
		values.put("ADHOC_PUBLIC_KEY", appConfigData.getAdhocPaymentPublishableKey());
		values.put("ADD_MENUCAT_RECEIPT", appConfigData.getShowMenuCatInReceipt());
		values.put("DAILY_POS_ORDER_START_ID", appConfigData.getDailyPosOrderStartId());
		values.put("DAILY_POS_CAT_ORDER_START_ID", appConfigData.getDailyPosCatOrderStartId());
		values.put("DAILY_DISP_POS_ORDER_ID_RESET", appConfigData.getDailyDispPosOrderIdReset());
		values.put("DAILY_DISP_POS_CATERING_ORDER_ID_RESET", appConfigData.getDailyDispPosCateringOrderIdReset());
		values.put("REST_MGR_LGNID", appConfigData.getRestMgrLgnId());
		values.put("REST_MGR_PWD", appConfigData.getRestMgrPwd());
		values.put("SMPT_EMAIL_HOST", appConfigData.getSmtpEmailHost());
		values.put("SMTP_EMAIL_PORT", appConfigData.getSmtpEmailPort());
		values.put("SMTP_EMAIL_ID", appConfigData.getSmtpEmailId());
		values.put("SMTP_EMAIL_PWD", appConfigData.getSmtpEmailPwd());
		values.put("ADMIN_PAYMENT_PUBLISHERKEY", appConfigData.getAdminPaymentPublishableKey());
		values.put("ADMIN_PAYMENT_PROCESSOR", appConfigData.getAdminPaymentProcessor());
		values.put("BUSINESS_TYPE", appConfigData.getBusinessType());
		values.put("EARN_LOYALTYPOINTS_4_CATERING_ORDER", appConfigData.getEarnLoyaltyPoints4CatOrder());
		values.put("FEATURE_VOUCHER", appConfigData.getFeatureVoucher());
		values.put("ADM_FEATURE_RAW_INVENTORY", appConfigData.getFeatureAdmRawInventory());
		values.put("ADM_FEATURE_PRODUCED_INVENTORY", appConfigData.getFeatureAdmProducedInventory());
		values.put("CGST", appConfigData.getCgst());
		values.put("SGST", appConfigData.getSgst());	
		values.put("SERVICE_TAX", appConfigData.getServiceTax());
		values.put("FEATURE_REVIEWS", appConfigData.getFeatureReviews());
		values.put("GCM_SERVER_API_KEY", appConfigData.getGcmServerKey());
		values.put("FEATURE_POS_WEB_FLOW", appConfigData.getFeaturePOSWebFlow());		
		values.put("TIP_LABEL_NAME", appConfigData.getTipLabelName());
		values.put("DELIVERY_DONE_BY", appConfigData.getDeliveryDoneBy());
		values.put("SUSPEND_ORDERS", appConfigData.getSuspendOrders());
		values.put("SUSPEND_ORDER_REASONS", appConfigData.getSuspendOrderReasons());
		values.put("LOYALTY_POINT_DISCOUNT_FROM", appConfigData.getLoyaltyPointDiscountFrom());
		values.put("TIP_GOES_TO_DINEIN", appConfigData.getTipGoesToDineIn());
		values.put("TIP_GOES_TO_CARRYOUT", appConfigData.getTipGoesToCarryOut());
		values.put("TIP_GOES_TO_DELIVERY", appConfigData.getTipGoesToDelivery());
		values.put("SHOW_ALL_RECEIPT_COMPONENT", appConfigData.getShowAllReceiptComponent());
		values.put("CUSTOMER_SERVICE_CHARGE", appConfigData.getCustomerServiceCharge());
		values.put("MIN_DEL_AMT_W_CHARGE", appConfigData.getMinDelAmtWithCharge());
		values.put("UNDER_VAL_DEL_CHARGE", appConfigData.getUnderDelValCharge());
		values.put("COUPON_DISCOUNT_FROM", appConfigData.getCouponDiscountFrom());
		values.put("DELIVERY_TIME_IN_MIN", appConfigData.getDeliveryTimeInMin());
		values.put("CONNECTION_TYPE", appConfigData.getConnectionType());
		values.put("PREDISCOUNT_TAX_CALCULATION", appConfigData.getPreDiscountTaxCalculation());
		values.put("TEST_ACCOUNT", appConfigData.getTestAccount());
		values.put("REQUEST_DELIVERY_FEATURE", appConfigData.getRequestDeliveryFeature());
		values.put("FAX_SUPPORT", appConfigData.getFaxSupport());
		values.put("MIN_PEOPLE_GRATUITY", appConfigData.getMinPeopleGratuity());
		values.put("GRATUITY_AMOUNT", appConfigData.getGratuityAmount());
		values.put("GRATUITY_APPLICABILTY", appConfigData.getGratuityApplicability());
		values.put("USAGE_TYPE", appConfigData.getUsageType());		
		values.put("SHOW_EXT_ORDER", appConfigData.getShowExternalOrders());
		values.put("DEFAULT_PRINTER_MAC_ADDRESS", appConfigData.getDefaultPrinterMacAddress());
		values.put("ALLOCATED_STATION_IDS", appConfigData.getAllocatedStationIds());
		values.put("ENC_AUTH_KEY", appConfigData.getEncKey4Auth());

		values.put("CURRENT_LOGGEDIN_STAFF_ID", appConfigData.getCurrentLoggedInStaffId());
		values.put("CURRENT_LOGGEDIN_STAFF_NAME", appConfigData.getCurrentLoggedInStaffName());
		values.put("CURRENT_LOGGEDIN_STAFF_TYPE", appConfigData.getCurrentLoggedInStaffType());
		values.put("ACTIVATION_CODE_SS", appConfigData.getActivationCodeSS());
		values.put("ACTIVATION_CODE_POS", appConfigData.getActivationCodePos());
		values.put("IS_USER_SIGNED_IN", appConfigData.isUserSignedIn());	
		values.put("CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY", appConfigData.getCurrentLoggedInStaffEncryptedKey());
		values.put("RM_POS_PIN", appConfigData.getRmPosPin());
		values.put("CARD_CONV_FEE_FROM", appConfigData.getCardConvFeeFrom());
		values.put("POS_CC_PROCESS_CHARGE_PER", appConfigData.getPosCCProcessChargePer());
		values.put("POS_CC_PROCESS_CHARGE_AMT", appConfigData.getPosCCProcessChargeAmt());
		values.put("CC_PROCESS_CHARGE_PER", appConfigData.getCcProcessChargePer());
		values.put("CC_PROCESS_CHARGE_AMT", appConfigData.getCcProcessChargeAmt());

		// A null where clause and null arguments make this update apply to every row of the table.
		// The row count it returns is not passed back to the caller.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Writes the five owner-profile columns. updateAppConfig writes none of them except USER_NAME,
	 * so for USER_NAME whichever of the two runs last decides the stored value.
	 */
	public void updateUserData(String phoneNumber, String emailId, String userName,
			String allowConfig, String allowSetup) {
		ContentValues values = new ContentValues();
		values.put("PHONE_NUMBER", phoneNumber);
		values.put("EMAIL_ID", emailId);
		values.put("USER_NAME", userName);
		values.put("ALLOW_CONFIG_RESTOWNER", allowConfig);
		values.put("ALLOW_SETUP_RESTOWNER", allowSetup);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Stores the new registration id in every row. With syncFlagOn true, the FCM sync flag becomes
	 * 'Y'. With it false, the flag keeps its current value and is not reset;
	 * setMarkSyncFlagOff4FcmToken does the clearing.
	 */
	public void updateGCMAppRegId(String gcmRegId,boolean syncFlagOn){
		ContentValues values = new ContentValues();
		values.put("GCM_APP_REG_ID", gcmRegId);
		if(syncFlagOn){
			values.put("SYNC_FLAG_FCM_TOKEN", "Y");	
		}
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Sets SYNC_FLAG_FCM_TOKEN back to 'N' and leaves GCM_APP_REG_ID as it is. It pairs with a 'Y'
	 * set by updateGCMAppRegId.
	 */
	public void setMarkSyncFlagOff4FcmToken() {
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG_FCM_TOKEN", "N");
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * updateAppConfig omits CONNECTED_CF_WAITER_ID, so this method and createAppConfig are the
	 * only writers of it in this class.
	 */
	public void updateConnectedCFWaiterId(int connectedCFWaiterId) {
		ContentValues values = new ContentValues();
		values.put("CONNECTED_CF_WAITER_ID", connectedCFWaiterId);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Changes POS_SERVER_IP alone and leaves WEBSOCKET_SERVER_IP as it is. The two can differ
	 * after the 1052 back-fill first made them equal.
	 */
	public void updatePosServerIp(String posServerIp) {
		ContentValues values = new ContentValues();
		values.put("POS_SERVER_IP", posServerIp);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * WEBSOCKET_SERVER_IP is written only here and in createAppConfig; updateAppConfig leaves it
	 * unchanged.
	 */
	public void updateWebSocketServerIp(String webSocketServerIp) {
		ContentValues values = new ContentValues();
		values.put("WEBSOCKET_SERVER_IP", webSocketServerIp);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Passes only the table name, with no condition, to the inherited deleteRecord.
	 * createAppConfig calls this to clear the table before writing a fresh record.
	 */
	public void deleteAppConfigData(){
		deleteRecord(TABLE_NAME);
	}
	
	/**
	 * Writes the single column through the inherited updateRecord instead of building
	 * ContentValues here. getAppConfig reads this column into setCurrentAppVersion.
	 */
	public void updateAppVersion(String version){
		updateRecord(TABLE_NAME, "CURR_ANDROID_APP_VERSION",version);
	}

	/**
	 * Neither createAppConfig nor updateAppConfig writes SYNC_SERVER_DEVICE_ID, so this
	 * single-column updateRecord call is its only writer in this class.
	 */
	public void updateSyncServerDeviceId(String syncServerDeviceId){
		updateRecord(TABLE_NAME, "SYNC_SERVER_DEVICE_ID",syncServerDeviceId);
	}

	/**
	 * Sets all three wait times in one update. The carry-out time goes to ORDER_PICKUP_TIME.
	 * Example: (15, 10, 45) stores dine-in 15, pickup 10 and delivery 45.
	 */
	public void updateOrderWaitTimes(int dineInTime, int carryOutTime, int deliveryTime) {
		ContentValues values = new ContentValues();
		values.put("ORDER_DINEIN_TIME", dineInTime);
		values.put("ORDER_PICKUP_TIME", carryOutTime);
		values.put("ORDER_DELIVERY_TIME", deliveryTime);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Sets one of the three wait times, chosen by orderType, and leaves the other two unchanged.
	 */
	public void updateOrderPrepTime(int prepTimeInMins,String orderType) {
		ContentValues values = new ContentValues();
		// The literal is the receiver, so a null orderType does not throw and falls through to the
		// delivery branch. Matching ignores case, so "t" selects ORDER_PICKUP_TIME; any other
		// code, such as "X", lands on ORDER_DELIVERY_TIME.
		if("D".equalsIgnoreCase(orderType)){
			values.put("ORDER_DINEIN_TIME", prepTimeInMins);
		}else if("T".equalsIgnoreCase(orderType)){
			values.put("ORDER_PICKUP_TIME", prepTimeInMins); 
		}else{
			values.put("ORDER_DELIVERY_TIME", prepTimeInMins);
		}
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Both columns are always written together. Passing null for the reason stores NULL instead of
	 * keeping the old text.
	 */
	public void updateSuspendOrderStatusInDB(String suspendOrders,String suspendOrderReason) {
		ContentValues values = new ContentValues();
		values.put("SUSPEND_ORDERS", suspendOrders);
		values.put("SUSPEND_ORDER_REASONS", suspendOrderReason);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Public, but called from onUpgrade with the upgrade's db. It copies each row's POS_SERVER_IP
	 * into WEBSOCKET_SERVER_IP, NULL included. Any Throwable from the statement is caught and
	 * dropped, so the upgrade continues with the column still at ''.
	 */
	public void setDefaultWebsocketServerIp(SQLiteDatabase db){
		try{
			db.execSQL("UPDATE APP_CONFIG_DATA SET WEBSOCKET_SERVER_IP = POS_SERVER_IP");
		}catch (Throwable t){

		}
	}

	/**
	 * Stores the connected reader's serial number and connection mode together. It returns how
	 * many rows changed, which is 0 when the table is empty. syncFlagOn true also sets
	 * SYNC_FLAG_SERIAL_NO to 'Y'; false leaves the flag unchanged.
	 */
	public int updateSerialNo4ConnectedCardReader(String serialNo, String readerConnectionMode, boolean syncFlagOn) {
		ContentValues values = new ContentValues();
		values.put("CONNECTED_READER_SERIAL_NO", serialNo);
		values.put("READER_CONNECTION_MODE", readerConnectionMode);
		if(syncFlagOn){
			values.put("SYNC_FLAG_SERIAL_NO", "Y");
		}
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Clears the serial-number sync flag to 'N' and keeps the stored serial number. Returns the
	 * updated row count, 0 when no configuration row exists.
	 */
	public int markSyncFlag4SReadeSerialNoAsOff() {
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG_SERIAL_NO", "N");
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Sets the parent object id and type as a pair. Returns the row count, where 0 means no
	 * configuration row exists.
	 */
	public int updateParentObjectIdObjectType(int parentObjectId, String parentObjectType) {
		ContentValues values = new ContentValues();
		values.put("PARENT_OBJECT_ID", parentObjectId);
		values.put("PARENT_OBJECT_TYPE", parentObjectType);
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
	/**
	 * Sets USAGE_TYPE to 'C' on every row whose USE_AS_CUSTOMER_FACING_TAB is 'Y', and reports
	 * whether at least one row changed. The filter is a literal SQL clause with no arguments. The
	 * column it names is created only by the 1044 step of onUpgrade, and the 1200 step that adds
	 * USAGE_TYPE is this method's caller in this class.
	 */
	public boolean updateWaiter4OldCustomerFacingTabSetUsageType(){
		ContentValues values = new ContentValues();
		values.put("USAGE_TYPE", "C");
		// update returns the number of rows that matched the filter. A row with any value other
		// than 'Y', including NULL, is left as it was.
		int rowCount = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "USE_AS_CUSTOMER_FACING_TAB='Y'", null);
		return rowCount > 0;
	  }

	/**
	 * Returns ALLOCATED_STATION_IDS, or "" when the table has no row. Unlike getAppConfig, it has
	 * no catch, so a query failure reaches the caller after the finally releases the cursor.
	 */
	public String getAllocatedStationIds4KitchenScreen() {
		String stationIds = "";
		Cursor cursor = null;
		try{
			// WHERE 1=1 adds no condition, so the query returns every row.
			String selectQuery  = "SELECT ALLOCATED_STATION_IDS FROM "+ TABLE_NAME + " WHERE 1=1";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(selectQuery, null);

			if (cursor.moveToFirst()){
				// Each pass overwrites stationIds, so with several rows the value from the last
				// row returned wins. With the single row createAppConfig leaves, that row's value
				// is the result.
				do {
					stationIds = cursor.getString(0);
				}while (cursor.moveToNext());
			}
		}finally {
			releaseResoruces(cursor);
		}
		return stationIds;
	}

	/**
	 * Writes the full signed-in staff record in one update: id, name, staff type, signed-in flag,
	 * user id, PIN, encrypted key and logged-in user type. Staff type and logged-in user type are
	 * separate parameters, so the two columns can differ. LOGGEDIN_STAFF_USER_ID and
	 * CURRENT_LOGGEDIN_STAFF_PIN are written nowhere else in this class, so a fresh
	 * createAppConfig row holds NULL for them until this runs.
	 */
	public void updateCurrentLoggedInStaffDetails(int staffId, String staffName, String staffType, String isUserSignedIn,
			int loggedInStaffUserId, String accountPin, String currentLoggedInStaffEncryptedKey, String loggedInUserType) {
		ContentValues values = new ContentValues();
		values.put("CURRENT_LOGGEDIN_STAFF_ID", staffId);
		values.put("CURRENT_LOGGEDIN_STAFF_NAME", staffName);
		values.put("CURRENT_LOGGEDIN_STAFF_TYPE", staffType);
		values.put("IS_USER_SIGNED_IN", isUserSignedIn);
		values.put("LOGGEDIN_STAFF_USER_ID", loggedInStaffUserId);
		values.put("CURRENT_LOGGEDIN_STAFF_PIN", accountPin);
		values.put("CURRENT_LOGGEDIN_STAFF_ENCRYPTED_KEY", currentLoggedInStaffEncryptedKey);
		values.put("LOGGED_IN_USER_TYPE", loggedInUserType);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Changes only IS_USER_SIGNED_IN. The staff id, name and PIN from the last
	 * updateCurrentLoggedInStaffDetails call stay in the row.
	 */
	public void updateUserSignedInStatus(String isUserSignedIn) {
		ContentValues values = new ContentValues();
		values.put("IS_USER_SIGNED_IN", isUserSignedIn);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}

	/**
	 * Writes CURRENT_LOGGEDIN_STAFF_TYPE only. LOGGED_IN_USER_TYPE, which the 1208 step copied
	 * from it, is not updated to match.
	 */
	public void updateLoggedInStaffTypeAfterUpgrade(String staffType) {
		ContentValues values = new ContentValues();
		values.put("CURRENT_LOGGEDIN_STAFF_TYPE", staffType);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
	}
}
