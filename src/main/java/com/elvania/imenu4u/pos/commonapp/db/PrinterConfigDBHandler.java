/*
 * Keeps the local SQLite table of printer configurations: it creates the table, adds columns when
 * upgrading older databases, and copies rows to and from PrinterData objects. Each row has a local
 * autoincrement _id and a server-side ID. Most lookups keep only rows whose STATUS is 'E', so rows
 * set to 'D' stay stored but drop out of normal use. Many writers set CLOUD_SYNC_FLAG to 'Y',
 * getPrinterList2Sync reads those rows back, and markSyncFlagOff clears the flag on every row.
 * Apart from onCreate, onUpgrade and setDefaultExtraBottomSpacing, every method works on
 * RestaurantAppDataBase.getDatabase(), and each cursor is handed to releaseResoruces in a finally
 * block.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * createRecord, updradeDB and releaseResoruces are called here without being declared, so they
 * come from CommonDBHandler. The constructor is package-private, so only classes in this package
 * can create the handler.
 */
public class PrinterConfigDBHandler extends CommonDBHandler{

	/**
	 * Every SQL string and ContentValues write in this class is built from this table name.
	 */
	public final static String TABLE_NAME = "PRINTER_CONFIG_MASTER";
	
	/**
	 * The runs of tabs and spaces are only whitespace between a column name and its type, and
	 * SQLite ignores them. _id is the local key that SQLite assigns, while ID holds the server's
	 * printer id. Every column that onUpgrade adds is also listed here, so a new table needs no
	 * upgrade steps. The DEFAULT clauses apply only when an insert leaves a column out;
	 * createPrinterRecord names every column, so a null value from a getter is stored as NULL.
	 */
	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" (_id " +			"\t\t\t\t\t\t" +"INTEGER PRIMARY KEY AUTOINCREMENT,"   				
					+ "ID " 					+			"\t\t\t\t\t\t" +"INTEGER,"					 
					+ "NAME"					+			"\t\t\t\t\t\t" +"TEXT,"
					+ "IP"						+			"\t\t\t\t\t\t" +"TEXT,"
					+ "MODEL"					+			"\t\t\t\t\t" +"TEXT,"
					+ "PORT"					+			"\t\t\t\t\t\t" +"TEXT,"
					+ "TYPE"					+			"\t\t\t\t\t\t" +"TEXT,"
					+ "CHAR_PER_LINE_INVOICE " +			"\t" + "INTEGER,"
					+ "CHAR_PER_LINE_KITCHEN " +			"\t" + "INTEGER,"
					+ "FONT_SIZE"				+			"\t\t\t\t" +"INTEGER,"
					+ "FONT_SIZE_KITCHEN " 		+			"\t\t" +"INTEGER,"   
					+ "FONT_SIZE_IDS\t "		+			"\t\t" +"INTEGER,"
					+ "COLOR\t\t\t "		+			"\t\t" +"TEXT,"
					+ "HIDE_FONT_SIZE\t "	+			"\t\t" +"TEXT,"
					+ "STATION_IDS"						+			"\t\t\t\t" +"TEXT,"
					+ "PRINT_COMMAND_MODE"	+ 			"\t    "+"TEXT,"
					+ "PRINT_PAPER_SIZE " 	+			"\t\t" +"INTEGER,"
					+ "PDF_PRINTER"   		+			"\t             " +"TEXT,"
					+ "BRAND"					+			"\t\t\t\t\t " +"TEXT,"
					+ "FONT_SIZE_MENU               " +			"INTEGER,"
					+ "FONT_SIZE_MODIFIABLE_OPTION  " +			"INTEGER,"
					+ "CHAR_PER_LINE_KITCHEN_MENU   " +			"INTEGER,"
					+ "CHAR_PER_LINE_KITCHEN_MENU_OPTION  " +	"INTEGER,"
					+ "FONT_SIZE_TABLE_NO_KITCHEN_RCPT\t "+	"\t\t" +"INTEGER,"
					+ "CLOUD_SYNC_FLAG"+			"\t\t\t        " +"TEXT DEFAULT 'N',"
					+ "MAC_ADDRESS"+			"\t\t\t\t\t " +"TEXT DEFAULT '',"
					+ "STATUS"+			"\t\t\t\t\t " +"TEXT DEFAULT 'E',"
					+ "DEFAULT_CONFIG_FLAG"+			"\t\t" +"TEXT DEFAULT 'N',"
					+ "EXTRA_TOP_BOTTOM_SPACING\t "+	"\t\t" +"INTEGER,"
					+ "PRINT_CONFIG_JSON"+			"\t    " +"TEXT,"
					+ "DEFAULT_PRINTER_FLAG"+			"\t    " +"TEXT DEFAULT 'N',"
					+ "EXTRA_BOTTOM_SPACING"+			"\t \t\t" +"INTEGER,"
					+"ENABLE_DHCP"+			"\t \t\t" +"TEXT,"					
					+"PRINTER_MODE"+		"\t \t\t" +"INTEGER"
					+")";

	PrinterConfigDBHandler(Context ctx){
		super(ctx);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new install gets the full current schema in one statement, which is why onUpgrade
		// never runs its ALTERs against a table made here.
		db.execSQL(TABLE_DDL);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		
		// Each block tests the version the database had before this upgrade, so the blocks add up.
		// A database at 1020 runs all five blocks in order, while one at 1025 runs only the 1049
		// and 1200 blocks.
		if(oldVersion < 1021) {
			// In SQLite, existing rows read the column DEFAULT for an added column, so rows that
			// were already synced start with 'N' here.
			String ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN CLOUD_SYNC_FLAG TEXT DEFAULT 'N'";
			updradeDB(db, ddl);
		}
		
		if(oldVersion < 1022) {
			String ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN FONT_SIZE_TABLE_NO_KITCHEN_RCPT INTEGER";
			updradeDB(db, ddl);
		}

		
		if(oldVersion < 1025) {
			// Existing rows get '' for MAC_ADDRESS and 'E' for STATUS, so every printer that was
			// set up before this upgrade stays enabled and shows up in
			// getPrinterListWithNoMacAddress.
			String ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN MAC_ADDRESS  TEXT DEFAULT ''";
			updradeDB(db, ddl);

			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN STATUS TEXT DEFAULT 'E'";
			updradeDB(db, ddl);

			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN DEFAULT_CONFIG_FLAG TEXT DEFAULT 'N'";
			updradeDB(db, ddl);

		}
		
		
		
		if(oldVersion < 1049) {
			String ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN EXTRA_TOP_BOTTOM_SPACING  INTEGER";
			updradeDB(db, ddl);
		}
		
		// The order of steps matters in this block. setDefaultExtraBottomSpacing copies
		// EXTRA_TOP_BOTTOM_SPACING into EXTRA_BOTTOM_SPACING, so it has to run after that column
		// is added just above. Existing rows then start with a bottom spacing equal to their old
		// combined spacing.
		if(oldVersion < 1200) {
			String ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN PRINT_CONFIG_JSON TEXT";
			updradeDB(db,ddl);
			
			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN DEFAULT_PRINTER_FLAG TEXT DEFAULT 'N'";
			updradeDB(db,ddl);

			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN EXTRA_BOTTOM_SPACING INTEGER";
			updradeDB(db,ddl);
			setDefaultExtraBottomSpacing(db);
			
			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN ENABLE_DHCP TEXT";
			updradeDB(db,ddl);
			
			// No DEFAULT is given, so upgraded rows have a NULL PRINTER_MODE, and the PRINTER_MODE
			// = n filter in getPrinterListByBrand does not match them.
			ddl = "ALTER TABLE "+TABLE_NAME +" ADD COLUMN PRINTER_MODE INTEGER";
			updradeDB(db,ddl);
			
		}

	}
	
	
	/**
	 * Inserts one row built from every PrinterData field except the local _id, which SQLite
	 * assigns. The int that is returned comes straight from createRecord.
	 */
	public int createPrinterRecord(PrinterData printerData) {
		ContentValues values = new ContentValues();
        values.put("ID",				printerData.getServerPrinterId());
        values.put("NAME", 				printerData.getPrinterName());
        values.put("IP",            	printerData.getPrinterIp());
        values.put("MODEL",     		printerData.getPrinterModel());
        values.put("PORT",      		printerData.getPrinterPort());
        values.put("TYPE",      		printerData.getPrinterType());        
        values.put("BRAND",      		printerData.getPrinterBrand());
        values.put("FONT_SIZE",			printerData.getFontSizeInvoice());
        values.put("CHAR_PER_LINE_INVOICE",	printerData.getCharPerLineInvoice());
        values.put("CHAR_PER_LINE_KITCHEN",	printerData.getCharPerLineKitchen());
        values.put("FONT_SIZE_KITCHEN",		printerData.getFontSizeKitchen());
        values.put("STATION_IDS",		printerData.getStationIds());
        values.put("COLOR",				printerData.getColor());
        values.put("FONT_SIZE_IDS",		printerData.getFontSizeIds());
        values.put("HIDE_FONT_SIZE",	printerData.getHideFontSize());
        values.put("PRINT_COMMAND_MODE",printerData.getPrintCommandMode());
        values.put("PRINT_PAPER_SIZE",	printerData.getPrintPaperSizeInInch());        
        values.put("PDF_PRINTER",		printerData.getPdfPrinter());
        values.put("FONT_SIZE_MENU",printerData.getFontMenuSize());
        values.put("FONT_SIZE_MODIFIABLE_OPTION",printerData.getFontModifiableOption());
        values.put("CHAR_PER_LINE_KITCHEN_MENU",printerData.getCharPerLineKitchenMenu());
        values.put("CHAR_PER_LINE_KITCHEN_MENU_OPTION",printerData.getCharPerLineKitchenMenuModifiableOption());
        values.put("CLOUD_SYNC_FLAG",printerData.getCloudSyncFlag());
        values.put("FONT_SIZE_TABLE_NO_KITCHEN_RCPT",printerData.getFontSize4TableNo4KitchenReceipt());        
        values.put("MAC_ADDRESS", printerData.getMacAddress());
        values.put("STATUS",printerData.getStatus());
        values.put("DEFAULT_CONFIG_FLAG",printerData.getDefaultConfigFlag());
        // The column is named EXTRA_TOP_BOTTOM_SPACING but is filled from getExtraTopSpacing, and
        // getPrinterDataObj reads it back through setExtraTopSpacing.
        values.put("EXTRA_TOP_BOTTOM_SPACING",printerData.getExtraTopSpacing());
        values.put("PRINT_CONFIG_JSON",printerData.getPrintConfigJson());
        values.put("DEFAULT_PRINTER_FLAG",printerData.getDefaultPrinterFlag());
        values.put("EXTRA_BOTTOM_SPACING",printerData.getExtraBottomSpacing());
        values.put("ENABLE_DHCP",printerData.getEnableDHCP());
        values.put("PRINTER_MODE",printerData.getPrinterMode());
        int id = createRecord(TABLE_NAME, values);
        return id;
	}

	/**
	 * Writes the same full column set as createPrinterRecord over every row whose server ID
	 * matches, and leaves _id unchanged. The result is the number of rows changed, so 0 means no
	 * row carries that server id. The int id is placed straight into the where clause.
	 */
	public int updatePrinterRecord(PrinterData printerData) {
		ContentValues values = new ContentValues();
        values.put("ID",				printerData.getServerPrinterId());
        values.put("NAME", 				printerData.getPrinterName());
        values.put("IP",            	printerData.getPrinterIp());
        values.put("MODEL",     		printerData.getPrinterModel());
        values.put("PORT",      		printerData.getPrinterPort());
        values.put("TYPE",      		printerData.getPrinterType());        
        values.put("BRAND",      		printerData.getPrinterBrand());
        values.put("FONT_SIZE",			printerData.getFontSizeInvoice());
        values.put("CHAR_PER_LINE_INVOICE",	printerData.getCharPerLineInvoice());
        values.put("CHAR_PER_LINE_KITCHEN",	printerData.getCharPerLineKitchen());
        values.put("FONT_SIZE_KITCHEN",		printerData.getFontSizeKitchen());
        values.put("STATION_IDS",		printerData.getStationIds());
        values.put("COLOR",				printerData.getColor());
        values.put("FONT_SIZE_IDS",		printerData.getFontSizeIds());
        values.put("HIDE_FONT_SIZE",	printerData.getHideFontSize());
        values.put("PRINT_COMMAND_MODE",printerData.getPrintCommandMode());
        values.put("PRINT_PAPER_SIZE",	printerData.getPrintPaperSizeInInch());        
        values.put("PDF_PRINTER",		printerData.getPdfPrinter());
        values.put("FONT_SIZE_MENU",printerData.getFontMenuSize());
        values.put("FONT_SIZE_MODIFIABLE_OPTION",printerData.getFontModifiableOption());
        values.put("CHAR_PER_LINE_KITCHEN_MENU",printerData.getCharPerLineKitchenMenu());
        values.put("CHAR_PER_LINE_KITCHEN_MENU_OPTION",printerData.getCharPerLineKitchenMenuModifiableOption());
        values.put("CLOUD_SYNC_FLAG",printerData.getCloudSyncFlag());
        values.put("FONT_SIZE_TABLE_NO_KITCHEN_RCPT",printerData.getFontSize4TableNo4KitchenReceipt());        
        values.put("MAC_ADDRESS", printerData.getMacAddress());
        values.put("STATUS",printerData.getStatus());
        values.put("DEFAULT_CONFIG_FLAG",printerData.getDefaultConfigFlag());
        values.put("EXTRA_TOP_BOTTOM_SPACING",printerData.getExtraTopSpacing());
        values.put("PRINT_CONFIG_JSON",printerData.getPrintConfigJson());
        values.put("DEFAULT_PRINTER_FLAG",printerData.getDefaultPrinterFlag());
        values.put("EXTRA_BOTTOM_SPACING",printerData.getExtraBottomSpacing());
        values.put("ENABLE_DHCP",printerData.getEnableDHCP());
        values.put("PRINTER_MODE",printerData.getPrinterMode());
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		return database.update(TABLE_NAME, values, "ID="+printerData.getServerPrinterId(), null);      
	}
	
	
	
	/**
	 * Collects every row whose sync flag is 'Y', enabled or disabled, so rows that
	 * disableAllPrinters marked 'D' are included. When no row is flagged it returns null rather
	 * than an empty list, so callers need to check for null.
	 */
	public ArrayList<PrinterData> getPrinterList2Sync()  {
		ArrayList<PrinterData> printers = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE "+
				       " CLOUD_SYNC_FLAG = 'Y'";
		
		Cursor cursor = null;
		
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

			if(cursor.moveToFirst()) {
				printers = new ArrayList<PrinterData>();
				do {
					PrinterData printer = getPrinterDataObj(cursor);
					printers.add(printer);
				} while (cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printers;
	}
	
	
	
	/**
	 * Returns enabled printers, newest local _id first, and gives an empty list rather than null
	 * when nothing matches. A non-blank printerType also matches every 'PTA' row: asking for 'PTK'
	 * returns both PTK and PTA printers. A blank type returns every enabled printer.
	 */
	public ArrayList<PrinterData> getPrinterList(String printerType, boolean pickOnlyFirst)  {
		ArrayList<PrinterData> printers = new ArrayList<PrinterData>();
		String query = "SELECT * FROM "+TABLE_NAME;
		String[] selectionArgs = null;
		if( AndroidAppUtil.isBlank(printerType)==false ) {
			// With WHERE 1=1 in both branches, the STATUS filter and the ORDER BY below can always
			// be appended with AND.
			query += " WHERE 1=1 "+
				     " AND ( TYPE = ? OR TYPE = 'PTA' )";		  
			selectionArgs = new String[] {printerType};
		}else {
			query += " WHERE 1=1 ";	
		}
		query += " AND STATUS = 'E'";
		query += " ORDER BY _id DESC";
		Cursor cursor = null;
		
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, selectionArgs);

			if(cursor.moveToFirst()) {				
				do {
					PrinterData printer = getPrinterDataObj(cursor);
					printers.add(printer);
				} while (!pickOnlyFirst && cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printers;
	}
	
	
	/**
	 * Gathers the IP, not the MAC, of each enabled row whose MAC_ADDRESS is '' or NULL. The column
	 * can hold either one: the upgrade default gives '', and an insert with a null getter stores
	 * NULL. Rows that share an IP become one entry in the set.
	 */
	public Set<String> getPrinterListWithNoMacAddress()  {
		Set<String> macAddressSet = new HashSet<String>();
		String query = "SELECT IP FROM "+TABLE_NAME + " WHERE 1=1 "+
				       " AND (MAC_ADDRESS = '' OR MAC_ADDRESS IS NULL)"+
				       " AND STATUS = 'E'";
		Cursor cursor = null;
		
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

			if(cursor.moveToFirst()) {
				do {
					// Column 0 is IP because the query selects only that column.
					macAddressSet.add(cursor.getString(0));
				} while (cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return macAddressSet;
	}
	
	
	/**
	 * Builds a map from station id to printer IP, using enabled rows of type 'PTK' or 'PTA'.
	 * STATION_IDS is a comma-separated list, so a printer at IP A with '3,7' gives 3→A and 7→A.
	 * When two printers list the same station, the row the cursor returns later replaces the
	 * earlier entry. Rows with a blank STATION_IDS add nothing.
	 */
	public HashMap<Integer, String> getPrinterStationMap() {
		HashMap<Integer, String> printerStationMap = new HashMap<Integer, String>();
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE 1=1 "+
			       " AND ( TYPE = 'PTK' OR TYPE = 'PTA' )"+
			       " AND STATUS = 'E'";
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

			if(cursor.moveToFirst()) {
				do {
					String printerIp = cursor.getString(cursor.getColumnIndex("IP"));
					String stationIds = cursor.getString(cursor.getColumnIndex("STATION_IDS"));
					if( AndroidAppUtil.isBlank(stationIds)==false) {
						String[] stationIdArr = stationIds.split(",");
						for(int i=0 ; i < stationIdArr.length; i++) {
							printerStationMap.put(AndroidAppUtil.parseInt(stationIdArr[i]), printerIp);
						}
					}
					
				} while (cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printerStationMap;
	}

	
	/**
	 * Looks up by IP as a bound argument and returns the first enabled row the cursor gives, or
	 * null when there is none. If several enabled rows share the IP, the rest are ignored.
	 */
	public PrinterData getPrinterData(String ip) {
		PrinterData printer = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE IP=?";
		query += " AND STATUS = 'E'";
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[] {ip});

			if(cursor.moveToFirst()) {
					printer = getPrinterDataObj(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printer;
	}
	
	
	/**
	 * This lookup has no STATUS filter, unlike the IP lookup, so a printer set to 'D' is still
	 * found by its MAC. It returns null when no row has that MAC.
	 */
	public PrinterData getPrinterDataByMacAddress(String uid) {
		PrinterData printer = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE MAC_ADDRESS=?";
		
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[] {uid});

			if(cursor.moveToFirst()) {
					printer = getPrinterDataObj(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printer;
	}
	
	
	/**
	 * Has no STATUS filter. Rows flagged DEFAULT_CONFIG_FLAG 'Y' are skipped by
	 * disableAllPrinters, disablePrintersByBrand and disablePrintersByMode, so those three calls
	 * never change the status of the row this returns.
	 */
	public PrinterData getDefaultPrinterConfigByModel(String printerModel) {
		PrinterData printer = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE MODEL=? AND  DEFAULT_CONFIG_FLAG='Y'";
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[] {printerModel});

			if(cursor.moveToFirst()) {
					printer = getPrinterDataObj(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printer;
	}
	
	/**
	 * Returns the first enabled row marked as a PDF printer, or null.
	 */
	public PrinterData getPdfPrinterData() {
		PrinterData printer = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE PDF_PRINTER='Y'";
		query += " AND STATUS = 'E'";
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

			if(cursor.moveToFirst()) {
					printer = getPrinterDataObj(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printer;
	}
	
	
	
	
	
	
	/**
	 * Returns the server ids of all rows, enabled or disabled. ID > 0 leaves out rows whose ID is
	 * 0 or NULL, and the Set removes duplicate ids.
	 */
	public Set<Integer> getCurrentPrinterIds()  {
		Set<Integer> currentPrinterIds = new HashSet<Integer>();
		String query = "SELECT ID FROM "+TABLE_NAME + " WHERE ID > 0";
			
		Cursor cursor = null;		
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst()) {
				do {
					currentPrinterIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return currentPrinterIds;
	}
	
	/**
	 * Deletes rows by a comma-separated list of server ids, where each id is trimmed and bound to
	 * its own placeholder. For example, "4, 9" becomes {"4","9"} and ID IN (?,?). ID has INTEGER
	 * affinity, so SQLite compares '4' as the number 4. An empty string gives a single empty id,
	 * which matches no row.
	 */
	public void deletePrinterByIds(String serverPrinterIdStr) {
		String[] ids = serverPrinterIdStr.split(",");
		StringBuilder placeholders = new StringBuilder();
		for(int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			placeholders.append(i == 0 ? "?" : ",?");
		}
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		database.delete(TABLE_NAME, "ID IN ("+placeholders+")", ids);
	}
	
	
	
	/**
	 * Copies the row the cursor is on into a new PrinterData and does not move the cursor. Each
	 * column is found by name, so the cursor must come from SELECT * or list every column read
	 * here. _id fills the app printer id and ID fills the server printer id.
	 */
	private PrinterData getPrinterDataObj(Cursor cursor) {
		PrinterData dataObj = new PrinterData();
		
		dataObj.setAppPrinterId(cursor.getInt(cursor.getColumnIndex("_id")));
		dataObj.setServerPrinterId(cursor.getInt(cursor.getColumnIndex("ID")));		
		dataObj.setPrinterName(cursor.getString(cursor.getColumnIndex("NAME")));
		dataObj.setPrinterIp(cursor.getString(cursor.getColumnIndex("IP")));
		dataObj.setPrinterModel(cursor.getString(cursor.getColumnIndex("MODEL")));
		dataObj.setPrinterPort(cursor.getString(cursor.getColumnIndex("PORT")));
		dataObj.setPrinterType(cursor.getString(cursor.getColumnIndex("TYPE")));		
		dataObj.setPrinterBrand(cursor.getString(cursor.getColumnIndex("BRAND")));
		dataObj.setFontSizeInvoice(cursor.getInt(cursor.getColumnIndex("FONT_SIZE")));
		dataObj.setCharPerLineInvoice(cursor.getInt(cursor.getColumnIndex("CHAR_PER_LINE_INVOICE")));
		dataObj.setCharPerLineKitchen(cursor.getInt(cursor.getColumnIndex("CHAR_PER_LINE_KITCHEN")));
		dataObj.setFontSizeKitchen(cursor.getInt(cursor.getColumnIndex("FONT_SIZE_KITCHEN")));
		dataObj.setStationIds(cursor.getString(cursor.getColumnIndex("STATION_IDS")));
		dataObj.setFontSizeIds(cursor.getInt(cursor.getColumnIndex("FONT_SIZE_IDS")));
		dataObj.setColor(cursor.getString(cursor.getColumnIndex("COLOR")));
		dataObj.setHideFontSize(cursor.getString(cursor.getColumnIndex("HIDE_FONT_SIZE")));
		dataObj.setPrintCommandMode(cursor.getString(cursor.getColumnIndex("PRINT_COMMAND_MODE")));
		dataObj.setPrintPaperSizeInInch(cursor.getInt(cursor.getColumnIndex("PRINT_PAPER_SIZE")));
		dataObj.setPdfPrinter(cursor.getString(cursor.getColumnIndex("PDF_PRINTER")));
		dataObj.setFontMenuSize(cursor.getInt(cursor.getColumnIndex("FONT_SIZE_MENU")));
		dataObj.setFontModifiableOption(cursor.getInt(cursor.getColumnIndex("FONT_SIZE_MODIFIABLE_OPTION")));
		dataObj.setCharPerLineKitchenMenu(cursor.getInt(cursor.getColumnIndex("CHAR_PER_LINE_KITCHEN_MENU")));
		dataObj.setCharPerLineKitchenMenuModifiableOption(cursor.getInt(cursor.getColumnIndex("CHAR_PER_LINE_KITCHEN_MENU_OPTION")));
		dataObj.setCloudSyncFlag(cursor.getString(cursor.getColumnIndex("CLOUD_SYNC_FLAG")));
		dataObj.setFontSize4TableNo4KitchenReceipt((cursor.getInt(cursor.getColumnIndex("FONT_SIZE_TABLE_NO_KITCHEN_RCPT"))));
		dataObj.setMacAddress(cursor.getString(cursor.getColumnIndex("MAC_ADDRESS")));
		dataObj.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
		dataObj.setDefaultConfigFlag(cursor.getString(cursor.getColumnIndex("DEFAULT_CONFIG_FLAG")));
		dataObj.setExtraTopSpacing((cursor.getInt(cursor.getColumnIndex("EXTRA_TOP_BOTTOM_SPACING"))));
		dataObj.setPrintConfigJson(cursor.getString(cursor.getColumnIndex("PRINT_CONFIG_JSON")));
		dataObj.setDefaultPrinterFlag(cursor.getString(cursor.getColumnIndex("DEFAULT_PRINTER_FLAG")));
		dataObj.setExtraBottomSpacing(cursor.getInt(cursor.getColumnIndex("EXTRA_BOTTOM_SPACING")));
		dataObj.setEnableDHCP(cursor.getString(cursor.getColumnIndex("ENABLE_DHCP")));
		dataObj.setPrinterMode(cursor.getInt(cursor.getColumnIndex("PRINTER_MODE")));
		return dataObj;
	}
	
	
	/**
	 * Replaces the whole station list of one row, found by local _id. It also sets the sync flag,
	 * so the next getPrinterList2Sync includes that row.
	 */
	public void updateAllocatedStationIds(int appPrinterId, String stationIds) {
		ContentValues values = new ContentValues();
        values.put("STATION_IDS",stationIds);
        values.put("CLOUD_SYNC_FLAG","Y");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "_id="+appPrinterId, null);
	}
	
	
	/**
	 * Sets every row not flagged as a default config to 'D' and marks it for sync. The rows stay
	 * in the table, so getPrinterDataByMacAddress still finds them, and upsertPrinterRecord can
	 * write a new STATUS to them through updatePrinterByMacAddress.
	 */
	public void disableAllPrinters() {
		
		ContentValues values = new ContentValues();
        values.put("STATUS", "D");
        values.put("CLOUD_SYNC_FLAG","Y");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "DEFAULT_CONFIG_FLAG != 'Y'", null);        
	}
	
	
	/**
	 * Does the same as disableAllPrinters, but only for rows whose BRAND equals the bound
	 * argument.
	 */
	public void disablePrintersByBrand(String printerBrand) {
		String whereClause = "BRAND=? AND DEFAULT_CONFIG_FLAG != 'Y'";
		ContentValues values = new ContentValues();
        values.put("STATUS", "D");
        values.put("CLOUD_SYNC_FLAG","Y");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, whereClause, new String[] {printerBrand});
	}

	
	
	
	
	public void deletePdfPrinter() {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		// Removes every PDF printer row, whether enabled or disabled.
		database.delete(this.TABLE_NAME, "PDF_PRINTER='Y'", null);
	}
	
	
	
	public void deletePrinterById(int appPrinterId) {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		// Deletes by local _id, not by the server ID that deletePrinterByIds uses.
		database.delete(this.TABLE_NAME, "_id="+appPrinterId, null);
	}
	
	public void deleteAllPrinters() {
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		database.delete(this.TABLE_NAME, null, null);
	}

	
	/**
	 * Updates the rows that have the object's IP, not an id. It leaves ID, IP, PDF_PRINTER,
	 * MAC_ADDRESS, STATUS and DEFAULT_CONFIG_FLAG as they are and overwrites every other column.
	 * CLOUD_SYNC_FLAG takes whatever value the object holds. The result is the number of rows with
	 * that IP.
	 */
	public int updatePrinterData(PrinterData printerData) {
		ContentValues values = new ContentValues();
        values.put("NAME", 				printerData.getPrinterName());
        values.put("MODEL",     		printerData.getPrinterModel());
        values.put("PORT",      		printerData.getPrinterPort());
        values.put("TYPE",      		printerData.getPrinterType());        
        values.put("BRAND",      		printerData.getPrinterBrand());
        values.put("FONT_SIZE",			printerData.getFontSizeInvoice());
        values.put("CHAR_PER_LINE_INVOICE",	printerData.getCharPerLineInvoice());
        values.put("CHAR_PER_LINE_KITCHEN",	printerData.getCharPerLineKitchen());
        values.put("FONT_SIZE_KITCHEN",		printerData.getFontSizeKitchen());
        values.put("STATION_IDS",		printerData.getStationIds());
        values.put("COLOR",				printerData.getColor());
        values.put("FONT_SIZE_IDS",		printerData.getFontSizeIds());
        values.put("HIDE_FONT_SIZE",	printerData.getHideFontSize());
        values.put("PRINT_COMMAND_MODE",printerData.getPrintCommandMode());
        values.put("PRINT_PAPER_SIZE",	printerData.getPrintPaperSizeInInch());        
        values.put("FONT_SIZE_MENU",printerData.getFontMenuSize());
        values.put("FONT_SIZE_MODIFIABLE_OPTION",printerData.getFontModifiableOption());
        values.put("CHAR_PER_LINE_KITCHEN_MENU",printerData.getCharPerLineKitchenMenu());
        values.put("CHAR_PER_LINE_KITCHEN_MENU_OPTION",printerData.getCharPerLineKitchenMenuModifiableOption());       
        values.put("CLOUD_SYNC_FLAG",printerData.getCloudSyncFlag());
        values.put("FONT_SIZE_TABLE_NO_KITCHEN_RCPT",printerData.getFontSize4TableNo4KitchenReceipt());              
        values.put("EXTRA_TOP_BOTTOM_SPACING",printerData.getExtraTopSpacing());
        values.put("PRINT_CONFIG_JSON",printerData.getPrintConfigJson());
        values.put("DEFAULT_PRINTER_FLAG",printerData.getDefaultPrinterFlag());
        values.put("EXTRA_BOTTOM_SPACING",printerData.getExtraBottomSpacing());
        values.put("ENABLE_DHCP",printerData.getEnableDHCP());
        values.put("PRINTER_MODE",printerData.getPrinterMode());
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        String whereClause = "IP=?";		
        return database.update(TABLE_NAME, values, whereClause, new String[] {printerData.getPrinterIp()});
	}
	
	
	/**
	 * Changes only ID, NAME and TYPE of the row with the object's local _id, and leaves the sync
	 * flag alone.
	 */
	public void updatePdfPrinter(PrinterData printerData) {
		ContentValues values = new ContentValues();
        values.put("ID",				printerData.getServerPrinterId());
        values.put("NAME", 				printerData.getPrinterName());
        values.put("TYPE",      		printerData.getPrinterType()); 
        String whereClause = "_id="+printerData.getAppPrinterId();
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, whereClause, null);
	}
	
	
	
	
	/**
	 * Sets IP, STATUS and NAME of one row by local _id and marks the row for sync. The result is
	 * the number of rows changed, so 0 means no such _id.
	 */
	public int updatePrinter(int appPrinterId, String printerIp, String printerStatus, String printerName) {
		ContentValues values = new ContentValues();
        values.put("IP", printerIp);
        values.put("STATUS", printerStatus);
        values.put("NAME", printerName);
        values.put("CLOUD_SYNC_FLAG","Y");		
        String whereClause = "_id="+appPrinterId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, values, whereClause, null);
	}
	
	/**
	 * Does the same as updatePrinter, but matches every row with that MAC. upsertPrinterRecord
	 * depends on the count this returns.
	 */
	public int updatePrinterByMacAddress(String macAddress, String ip, String status, String name) {
		ContentValues values = new ContentValues();
        values.put("IP", ip);
        values.put("STATUS", status);
        values.put("NAME", name);
        values.put("CLOUD_SYNC_FLAG","Y");		
        String whereClause = "MAC_ADDRESS=?";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, values, whereClause, new String[] {macAddress});
	}
	
	/**
	 * Writes the MAC to every row with that IP, enabled or not, and marks them for sync. The IPs
	 * that getPrinterListWithNoMacAddress returns are the ones this call can fill in.
	 */
	public void updateMacAddress(String printerIp, String macAddress) {
		ContentValues values = new ContentValues();
        values.put("MAC_ADDRESS", macAddress);
        values.put("CLOUD_SYNC_FLAG","Y");		
        String whereClause = "IP=?";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, whereClause, new String[] {printerIp});
	}
	
	/**
	 * With no where clause, every printer row gets this font size, and the sync flag is not
	 * changed.
	 */
	public void updateDefaultFont4ModOption(int value) {
		ContentValues values = new ContentValues();
        values.put("FONT_SIZE_MODIFIABLE_OPTION", value);
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, null, null);
	}
	
	
	/**
	 * Stores the server id on a local row. The sync flag is not changed here, unlike most
	 * single-row writers.
	 */
	public void updateServerPrinterId(int appPrinterId, int serverPrinterId) {
		ContentValues values = new ContentValues();
        values.put("ID", serverPrinterId);		
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "_id="+appPrinterId, null);
	}
	
	
	/**
	 * Clears the sync flag on every row at once, including rows flagged after the last
	 * getPrinterList2Sync.
	 */
	public void markSyncFlagOff() {
		ContentValues values = new ContentValues(); 
		values.put("CLOUD_SYNC_FLAG", "N");
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		database.update(TABLE_NAME, values, null, null);		
	}
	
	
	
	/**
	 * Returns true when at least one enabled row exists, because moveToFirst returns false on an
	 * empty cursor. A lone enabled PDF printer also counts.
	 */
	public boolean isPrinterSetupDone() {
		String query = "SELECT * FROM "+TABLE_NAME +" WHERE STATUS = 'E'";
		
		boolean printerSetupDone = false;
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			printerSetupDone = cursor.moveToFirst();
		}finally{
			releaseResoruces(cursor);
		}

		return printerSetupDone;
	}
	
	
	/**
	 * Same as isPrinterSetupDone, except that enabled rows with PDF_PRINTER 'Y' do not count.
	 */
	public boolean isPrinterSetupDone_excludePdfPrinter() {
		String query = "SELECT * FROM "+TABLE_NAME +" WHERE STATUS = 'E'" +
					   "AND PDF_PRINTER != 'Y'";
		
		boolean printerSetupDone = false;
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			printerSetupDone = cursor.moveToFirst();
		}finally{
			releaseResoruces(cursor);
		}

		return printerSetupDone;
	}
	
	
	public void updatePrinterTypeAsKitchen(int appPrinterId) {
		ContentValues values = new ContentValues();  
		// 'PTK' rows are among the types that getPrinterStationMap reads, so this printer's
		// STATION_IDS become part of that map.
		values.put("TYPE", "PTK");
		String whereClause = "_id="+appPrinterId;
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, whereClause, null);
	}
	
	
	
	
	
	/**
	 * Overload that finds the first enabled row by server ID rather than by IP, or returns null.
	 */
	public PrinterData getPrinterData(int serverId) {
		PrinterData printerData = null;
		String query = "SELECT * FROM "+TABLE_NAME + " WHERE ID="+serverId;
		query += " AND STATUS = 'E'";
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);

			if(cursor.moveToFirst()) {					
				printerData = getPrinterDataObj(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printerData;
	}
	
	
	
	/**
	 * Sets the flag on one row by local _id and leaves the sync flag alone. To leave exactly one
	 * printer flagged 'Y', call resetDefaultPrinterFlag first.
	 */
	public void updateDefaultPrinterFlag(int appPrinterid, String flag) {
		ContentValues values = new ContentValues();
        values.put("DEFAULT_PRINTER_FLAG",flag);        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "_id= "+appPrinterid, null);
	}
	
	/**
	 * Sets DEFAULT_PRINTER_FLAG to 'N' on every row and returns how many rows were changed, which
	 * is the row count of the table.
	 */
	public int resetDefaultPrinterFlag() {
		ContentValues values = new ContentValues();
        values.put("DEFAULT_PRINTER_FLAG","N");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        return database.update(TABLE_NAME, values, null, null);
	}
	
	

	/**
	 * Flags every row for sync, so the next getPrinterList2Sync returns the whole table.
	 */
	public void markSyncFlagOn() {
		ContentValues values = new ContentValues(); 
		values.put("CLOUD_SYNC_FLAG", "Y");
		SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
		database.update(TABLE_NAME, values, null, null);		
	}
	
	
	/**
	 * Uses the db passed in, which lets onUpgrade call it on the database being upgraded. It sets
	 * every row's EXTRA_BOTTOM_SPACING to that row's EXTRA_TOP_BOTTOM_SPACING, and a NULL value is
	 * copied as NULL.
	 */
	public void setDefaultExtraBottomSpacing(SQLiteDatabase db) {
		try { // ignore errors, e.g. when a spacing column is missing
			String ddl = "UPDATE "+TABLE_NAME +" SET EXTRA_BOTTOM_SPACING = EXTRA_TOP_BOTTOM_SPACING";
			db.execSQL(ddl);
		}catch(Throwable t) {}
	}

	
	/**
	 * Stores the DHCP setting of one row by local _id and marks the row for sync.
	 */
	public void updateDhcpStatus(int appPrinterid, String dhcpStatus) {
		ContentValues values = new ContentValues();
        values.put("ENABLE_DHCP",dhcpStatus);        
        values.put("CLOUD_SYNC_FLAG","Y");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "_id= "+appPrinterid, null);
	}
	
	
	/**
	 * Returns enabled printers in one PRINTER_MODE, newest _id first. A non-blank brand narrows
	 * the result to that brand, and a blank brand allows any brand. printerMode is placed in the
	 * SQL as a number. The list is empty, never null, when nothing matches.
	 */
	public ArrayList<PrinterData> getPrinterListByBrand(String printerBrand, int printerMode)  {
		ArrayList<PrinterData> printers = new ArrayList<PrinterData>();
		String query = "SELECT * FROM "+TABLE_NAME;
		String[] selectionArgs = null;
		if( AndroidAppUtil.isBlank(printerBrand)==false ) {
			query += " WHERE 1=1 "+
				     " AND ( BRAND = ?)";		  
			selectionArgs = new String[] {printerBrand};
		}else {
			query += " WHERE 1=1 ";	
		}
		query += " AND PRINTER_MODE = "+printerMode;
		query += " AND STATUS = 'E'";
		query += " ORDER BY _id DESC";
		Cursor cursor = null;
		
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, selectionArgs);

			if(cursor.moveToFirst()) {				
				do {
					PrinterData printer = getPrinterDataObj(cursor);
					printers.add(printer);
				} while (cursor.moveToNext());					
			}
		}finally{
			releaseResoruces(cursor);
		}

		return printers;
	}
	
	
	/**
	 * Tries an update keyed by MAC first, which changes only IP, STATUS, NAME and the sync flag. A
	 * full insert happens only when no row has that MAC. So a known printer that reappears at a
	 * new IP keeps its fonts, stations and other settings.
	 */
	public void upsertPrinterRecord(PrinterData printerData) {
		int count = updatePrinterByMacAddress(printerData.getMacAddress(), printerData.getPrinterIp(), printerData.getStatus(), printerData.getPrinterName());
		if( count <= 0) {
			createPrinterRecord(printerData);
		}
	}
	
	
	/**
	 * Sets the mode of one row by local _id and leaves the sync flag alone.
	 */
	public void updatePrinterMode(int appPrinterid, int printerMode) {
		ContentValues values = new ContentValues();
        values.put("PRINTER_MODE",printerMode);        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, "_id= "+appPrinterid, null);
	}

	/**
	 * printerMode is a string bound against the INTEGER column PRINTER_MODE, so by SQLite affinity
	 * '1' matches 1. A blank brand disables every non-default-config row in that mode. A non-blank
	 * brand adds a second bound argument and limits the change to that brand.
	 */
	public void disablePrintersByMode(String printerMode, String printerBrand) {
		String whereClause = "PRINTER_MODE=? AND DEFAULT_CONFIG_FLAG != 'Y'";
		String[] whereArgs = new String[] {printerMode};
		if(AppUtil.isNotBlank(printerBrand)) {
			whereClause += " AND BRAND=?";
			whereArgs = new String[] {printerMode, printerBrand};
		}
		ContentValues values = new ContentValues();
        values.put("STATUS", "D");
        values.put("CLOUD_SYNC_FLAG","Y");        
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, values, whereClause, whereArgs);
	}
}
