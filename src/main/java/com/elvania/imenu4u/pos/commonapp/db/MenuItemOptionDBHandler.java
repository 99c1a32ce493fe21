/*
 * Stores and reads menu-item option groups in the MENUITEM_OPTION_MASTER SQLite table: each row
 * holds a description, up to 25 option labels with 25 matching prices, and selection settings for
 * one MENU_OPTION_ID under one MENU_ID. Writes build a ContentValues from a MenuItemOptionData.
 * Reads run a query and turn each cursor row back into a MenuItemOptionData through the one shared
 * mapper, getMenuItemOptionObject. Table creation and column upgrades go through the
 * CommonDBHandler hooks onCreate and onUpgrade, while every query and write here uses the database
 * returned by RestaurantAppDataBase.getDatabase(). Several lookups return id sets or composite
 * keys that feed the delete methods at the end.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps no per-instance state beyond what CommonDBHandler holds, so every query and write goes
 * straight to the shared database from RestaurantAppDataBase.
 */
public class MenuItemOptionDBHandler extends CommonDBHandler {

	/**
	 * Table name used by the DDL, upgrades, insert, update and delete calls; the SELECT statements
	 * below spell MENUITEM_OPTION_MASTER literally, so renaming the table means changing both.
	 */
	public static final String	TABLE_NAME	= "MENUITEM_OPTION_MASTER";
	
	/**
	 * _id is a local autoincrement key, read back as appOptionId, and is separate from
	 * MENU_OPTION_ID. OPTION_n and PRICE_n pair by number, giving 25 label/price slots. Nothing
	 * here makes MENU_OPTION_ID or MENU_ID unique, so repeated inserts of the same pair produce
	 * duplicate rows. This DDL already includes MAX_SELECTION_NUMBER and DEFAULT_SELECTED_OPTION,
	 * the two columns onUpgrade adds to older tables.
	 */
	private static final String TABLE_DDL="CREATE TABLE "+TABLE_NAME+" ("
		+"_id 							INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"MENU_OPTION_ID			INTEGER,"
		+"MENU_ID 					INTEGER,"
		+"RESTAURANT_ID 			INTEGER,"
		+"OPTION_DESC 				TEXT,"
		+"OPTION_1 					TEXT,"
		+"OPTION_2 					TEXT,"
		+"OPTION_3 					TEXT,"
		+"OPTION_4 					TEXT,"
		+"OPTION_5 					TEXT,"
		+"OPTION_6 					TEXT,"
		+"OPTION_7 					TEXT,"
		+"OPTION_8 					TEXT,"
		+"OPTION_9 					TEXT,"
		+"OPTION_10 				TEXT,"
		+"OPTION_11 				TEXT,"
		+"OPTION_12 				TEXT,"
		+"OPTION_13 				TEXT,"
		+"OPTION_14 				TEXT,"
		+"OPTION_15 				TEXT,"
		+"OPTION_16				TEXT,"
		+"OPTION_17 				TEXT,"
		+"OPTION_18 				TEXT,"
		+"OPTION_19 				TEXT,"
		+"OPTION_20 				TEXT,"
		+"OPTION_21 				TEXT,"
		+"OPTION_22 				TEXT,"
		+"OPTION_23 				TEXT,"
		+"OPTION_24 				TEXT,"
		+"OPTION_25 				TEXT,"
		+"PRICE_1 					FLOAT,"
		+"PRICE_2 					FLOAT,"
		+"PRICE_3 					FLOAT,"
		+"PRICE_4 					FLOAT,"
		+"PRICE_5 					FLOAT,"
		+"PRICE_6					FLOAT,"
		+"PRICE_7 					FLOAT,"
		+"PRICE_8 					FLOAT,"
		+"PRICE_9 					FLOAT,"
		+"PRICE_10 				FLOAT,"
		+"PRICE_11 				FLOAT,"
		+"PRICE_12 				FLOAT,"
		+"PRICE_13 				FLOAT,"
		+"PRICE_14 				FLOAT,"
		+"PRICE_15 				FLOAT,"
		+"PRICE_16					FLOAT,"
		+"PRICE_17 				FLOAT,"
		+"PRICE_18 				FLOAT,"
		+"PRICE_19 				FLOAT,"
		+"PRICE_20 				FLOAT,"
		+"PRICE_21 				FLOAT,"
		+"PRICE_22 				FLOAT,"
		+"PRICE_23 				FLOAT,"
		+"PRICE_24 				FLOAT,"
		+"PRICE_25 				FLOAT,"
		+"PRICE_LBL 				TEXT,"
		+"STATUS 					TEXT,"
		+"SINGLE_SELECT 			TEXT,"
		+"DISP_SEQUENCE 			INTEGER,"
		+"DEFAULT_VALUE 			TEXT,"
		+"MAX_SELECTION_NUMBER     INTEGER,"
		+"LAST_MODIFIED_TIME 		LONG,"
		+"DEFAULT_SELECTED_OPTION 		TEXT"
		+")"
	;
	
	
	/**
	 * Package-private, so only classes in this db package can build the handler; the Context goes
	 * unchanged to CommonDBHandler.
	 */
	MenuItemOptionDBHandler(Context context){
		super(context);
	}

	@Override
  public void onCreate(SQLiteDatabase db) {
		// Creates the full current schema in one statement, including the columns that onUpgrade
		// adds separately to older installs.
		db.execSQL(TABLE_DDL);
  }
	
	@Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
		// Each block tests oldVersion against its own threshold and runs independently, so a
		// database goes through every step it has not yet had, in order. For example, upgrading
		// from 1000 runs both ALTERs, from 1030 only the second, and from 1052 or later neither.
		if(oldVersion<1022){
			// ALTER TABLE ADD COLUMN leaves existing rows with NULL in MAX_SELECTION_NUMBER; the
			// statement runs through the inherited updradeDB together with the db being upgraded.
			String updateQry = "ALTER TABLE " +TABLE_NAME+" ADD COLUMN MAX_SELECTION_NUMBER INTEGER";
			updradeDB(db, updateQry);
		}

		if(oldVersion<1052){
			// Unlike the column in TABLE_DDL, this one is added with DEFAULT 'N', so rows that
			// exist when the upgrade runs read back 'N' rather than NULL.
			String updateQry = "ALTER TABLE " +TABLE_NAME+" ADD COLUMN DEFAULT_SELECTED_OPTION "
					+ " TEXT DEFAULT 'N'";
			updradeDB(db, updateQry);
		}
  }
	

	
	/**
	 * Inserts a new row unconditionally, without checking for an existing MENU_OPTION_ID/MENU_ID
	 * pair, so calling it twice for the same option stores two rows. The insert itself goes
	 * through the inherited createRecord.
	 */
	public void createMenuItemOptionRecord(MenuItemOptionData menuItemOptionData ) {
		
		ContentValues initialValues = new ContentValues();
		
		// Only this path and the insert branch of upsertMenuItemOptionRecord write the key columns
		// MENU_OPTION_ID, MENU_ID and RESTAURANT_ID; the update paths never change them.
		initialValues.put("MENU_OPTION_ID", menuItemOptionData.getMenuOptionId());
		initialValues.put("MENU_ID", menuItemOptionData.getMenuId());
		initialValues.put("RESTAURANT_ID", menuItemOptionData.getRestoId());
		// The description is trimmed before storing, so getOptionDesc() must not be null here or
		// trim() throws a NullPointerException. The update and upsert paths store the value as
		// given, untrimmed.
		initialValues.put("OPTION_DESC",menuItemOptionData.getOptionDesc().trim());
		initialValues.put("OPTION_1",menuItemOptionData.getOption1());
		initialValues.put("OPTION_2",menuItemOptionData.getOption2());
		initialValues.put("OPTION_3",menuItemOptionData.getOption3());
		initialValues.put("OPTION_4",menuItemOptionData.getOption4());
		initialValues.put("OPTION_5",menuItemOptionData.getOption5());
		initialValues.put("STATUS", menuItemOptionData.getStatus());
		initialValues.put("LAST_MODIFIED_TIME", menuItemOptionData.getLastModifiedTime());
		initialValues.put("PRICE_1", menuItemOptionData.getOptionPrice1());
		initialValues.put("PRICE_2", menuItemOptionData.getOptionPrice2());
		initialValues.put("PRICE_3", menuItemOptionData.getOptionPrice3());
		initialValues.put("PRICE_4", menuItemOptionData.getOptionPrice4());
		initialValues.put("PRICE_5", menuItemOptionData.getOptionPrice5());
		initialValues.put("SINGLE_SELECT", menuItemOptionData.getSingleSelect());
		initialValues.put("DISP_SEQUENCE", menuItemOptionData.getDisplaySequence());
		initialValues.put("OPTION_6",menuItemOptionData.getOption6());
		initialValues.put("OPTION_7",menuItemOptionData.getOption7());
		initialValues.put("OPTION_8",menuItemOptionData.getOption8());
		initialValues.put("OPTION_9",menuItemOptionData.getOption9());
		initialValues.put("OPTION_10",menuItemOptionData.getOption10());
		initialValues.put("PRICE_6", menuItemOptionData.getOptionPrice6());
		initialValues.put("PRICE_7", menuItemOptionData.getOptionPrice7());
		initialValues.put("PRICE_8", menuItemOptionData.getOptionPrice8());
		initialValues.put("PRICE_9", menuItemOptionData.getOptionPrice9());
		initialValues.put("PRICE_10", menuItemOptionData.getOptionPrice10());
		initialValues.put("DEFAULT_VALUE", menuItemOptionData.getDefaultValue());
		initialValues.put("PRICE_LBL", menuItemOptionData.getPriceLbl());

		initialValues.put("OPTION_11",menuItemOptionData.getOption11());
		initialValues.put("OPTION_12",menuItemOptionData.getOption12());
		initialValues.put("OPTION_13",menuItemOptionData.getOption13());
		initialValues.put("OPTION_14",menuItemOptionData.getOption14());
		initialValues.put("OPTION_15",menuItemOptionData.getOption15());
		initialValues.put("OPTION_16",menuItemOptionData.getOption16());
		initialValues.put("OPTION_17",menuItemOptionData.getOption17());
		initialValues.put("OPTION_18",menuItemOptionData.getOption18());
		initialValues.put("OPTION_19",menuItemOptionData.getOption19());
		initialValues.put("OPTION_20",menuItemOptionData.getOption20());

		initialValues.put("OPTION_21",menuItemOptionData.getOption21());
		initialValues.put("OPTION_22",menuItemOptionData.getOption22());
		initialValues.put("OPTION_23",menuItemOptionData.getOption23());
		initialValues.put("OPTION_24",menuItemOptionData.getOption24());
		initialValues.put("OPTION_25",menuItemOptionData.getOption25());

		initialValues.put("PRICE_11", menuItemOptionData.getOptionPrice11());
		initialValues.put("PRICE_12", menuItemOptionData.getOptionPrice12());
		initialValues.put("PRICE_13", menuItemOptionData.getOptionPrice13());
		initialValues.put("PRICE_14", menuItemOptionData.getOptionPrice14());
		initialValues.put("PRICE_15", menuItemOptionData.getOptionPrice15());
		initialValues.put("PRICE_16", menuItemOptionData.getOptionPrice16());
		initialValues.put("PRICE_17", menuItemOptionData.getOptionPrice17());
		initialValues.put("PRICE_18", menuItemOptionData.getOptionPrice18());
		initialValues.put("PRICE_19", menuItemOptionData.getOptionPrice19());
		initialValues.put("PRICE_20", menuItemOptionData.getOptionPrice20());

		initialValues.put("PRICE_21", menuItemOptionData.getOptionPrice21());
		initialValues.put("PRICE_22", menuItemOptionData.getOptionPrice22());
		initialValues.put("PRICE_23", menuItemOptionData.getOptionPrice23());
		initialValues.put("PRICE_24", menuItemOptionData.getOptionPrice24());
		initialValues.put("PRICE_25", menuItemOptionData.getOptionPrice25());

		initialValues.put("MAX_SELECTION_NUMBER", menuItemOptionData.getMaxSelectionNumber());

		initialValues.put("DEFAULT_SELECTED_OPTION", menuItemOptionData.getDefaultSelectedOption());

		// ContentValues keys must match TABLE_DDL column names exactly; a key with no matching
		// column makes the insert fail.
		createRecord(TABLE_NAME, initialValues);
	}
	

	/**
	 * Overwrites every non-key column of the rows whose MENU_OPTION_ID equals the given option's
	 * id and returns how many rows changed, as SQLiteDatabase.update reports it. 0 means no such
	 * row existed, and nothing is inserted in that case.
	 */
	public int updateMenuItemOptionRecord(MenuItemOptionData menuItemOptionData){

		ContentValues initialValues = new ContentValues();

		initialValues.put("OPTION_DESC",menuItemOptionData.getOptionDesc());
		initialValues.put("OPTION_1",menuItemOptionData.getOption1());
		initialValues.put("OPTION_2",menuItemOptionData.getOption2());
		initialValues.put("OPTION_3",menuItemOptionData.getOption3());
		initialValues.put("OPTION_4",menuItemOptionData.getOption4());
		initialValues.put("OPTION_5",menuItemOptionData.getOption5());
		initialValues.put("STATUS", menuItemOptionData.getStatus());
		initialValues.put("LAST_MODIFIED_TIME", menuItemOptionData.getLastModifiedTime());
		initialValues.put("PRICE_1", menuItemOptionData.getOptionPrice1());
		initialValues.put("PRICE_2", menuItemOptionData.getOptionPrice2());
		initialValues.put("PRICE_3", menuItemOptionData.getOptionPrice3());
		initialValues.put("PRICE_4", menuItemOptionData.getOptionPrice4());
		initialValues.put("PRICE_5", menuItemOptionData.getOptionPrice5());
		initialValues.put("SINGLE_SELECT", menuItemOptionData.getSingleSelect());
		initialValues.put("DISP_SEQUENCE", menuItemOptionData.getDisplaySequence());
		initialValues.put("OPTION_6",menuItemOptionData.getOption6());
		initialValues.put("OPTION_7",menuItemOptionData.getOption7());
		initialValues.put("OPTION_8",menuItemOptionData.getOption8());
		initialValues.put("OPTION_9",menuItemOptionData.getOption9());
		initialValues.put("OPTION_10",menuItemOptionData.getOption10());
		initialValues.put("PRICE_6", menuItemOptionData.getOptionPrice6());
		initialValues.put("PRICE_7", menuItemOptionData.getOptionPrice7());
		initialValues.put("PRICE_8", menuItemOptionData.getOptionPrice8());
		initialValues.put("PRICE_9", menuItemOptionData.getOptionPrice9());
		initialValues.put("PRICE_10", menuItemOptionData.getOptionPrice10());
		initialValues.put("DEFAULT_VALUE", menuItemOptionData.getDefaultValue());
		initialValues.put("PRICE_LBL", menuItemOptionData.getPriceLbl());

		initialValues.put("OPTION_11",menuItemOptionData.getOption11());
		initialValues.put("OPTION_12",menuItemOptionData.getOption12());
		initialValues.put("OPTION_13",menuItemOptionData.getOption13());
		initialValues.put("OPTION_14",menuItemOptionData.getOption14());
		initialValues.put("OPTION_15",menuItemOptionData.getOption15());
		initialValues.put("OPTION_16",menuItemOptionData.getOption16());
		initialValues.put("OPTION_17",menuItemOptionData.getOption17());
		initialValues.put("OPTION_18",menuItemOptionData.getOption18());
		initialValues.put("OPTION_19",menuItemOptionData.getOption19());
		initialValues.put("OPTION_20",menuItemOptionData.getOption20());

		initialValues.put("OPTION_21",menuItemOptionData.getOption21());
		initialValues.put("OPTION_22",menuItemOptionData.getOption22());
		initialValues.put("OPTION_23",menuItemOptionData.getOption23());
		initialValues.put("OPTION_24",menuItemOptionData.getOption24());
		initialValues.put("OPTION_25",menuItemOptionData.getOption25());

		initialValues.put("PRICE_11", menuItemOptionData.getOptionPrice11());
		initialValues.put("PRICE_12", menuItemOptionData.getOptionPrice12());
		initialValues.put("PRICE_13", menuItemOptionData.getOptionPrice13());
		initialValues.put("PRICE_14", menuItemOptionData.getOptionPrice14());
		initialValues.put("PRICE_15", menuItemOptionData.getOptionPrice15());
		initialValues.put("PRICE_16", menuItemOptionData.getOptionPrice16());
		initialValues.put("PRICE_17", menuItemOptionData.getOptionPrice17());
		initialValues.put("PRICE_18", menuItemOptionData.getOptionPrice18());
		initialValues.put("PRICE_19", menuItemOptionData.getOptionPrice19());
		initialValues.put("PRICE_20", menuItemOptionData.getOptionPrice20());

		initialValues.put("PRICE_21", menuItemOptionData.getOptionPrice21());
		initialValues.put("PRICE_22", menuItemOptionData.getOptionPrice22());
		initialValues.put("PRICE_23", menuItemOptionData.getOptionPrice23());
		initialValues.put("PRICE_24", menuItemOptionData.getOptionPrice24());
		initialValues.put("PRICE_25", menuItemOptionData.getOptionPrice25());

		initialValues.put("MAX_SELECTION_NUMBER", menuItemOptionData.getMaxSelectionNumber());

		initialValues.put("DEFAULT_SELECTED_OPTION", menuItemOptionData.getDefaultSelectedOption());

		// The filter matches on MENU_OPTION_ID alone, so if the same id is stored under several
		// MENU_IDs, all of those rows receive the same values. The id is concatenated as an int,
		// so no quoting is involved.
		int i = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "MENU_OPTION_ID="+menuItemOptionData.getMenuOptionId(), null);
		return i;
	}
	
	/*
	 * Update if exists else create
	 */
	public void upsertMenuItemOptionRecord(MenuItemOptionData menuItemOptionData){

		// Builds the same non-key column set as updateMenuItemOptionRecord; the key columns are
		// added only when falling back to an insert.
		ContentValues initialValues = new ContentValues();

		initialValues.put("OPTION_DESC",menuItemOptionData.getOptionDesc());
		initialValues.put("OPTION_1",menuItemOptionData.getOption1());
		initialValues.put("OPTION_2",menuItemOptionData.getOption2());
		initialValues.put("OPTION_3",menuItemOptionData.getOption3());
		initialValues.put("OPTION_4",menuItemOptionData.getOption4());
		initialValues.put("OPTION_5",menuItemOptionData.getOption5());
		initialValues.put("STATUS", menuItemOptionData.getStatus());
		initialValues.put("LAST_MODIFIED_TIME", menuItemOptionData.getLastModifiedTime());
		initialValues.put("PRICE_1", menuItemOptionData.getOptionPrice1());
		initialValues.put("PRICE_2", menuItemOptionData.getOptionPrice2());
		initialValues.put("PRICE_3", menuItemOptionData.getOptionPrice3());
		initialValues.put("PRICE_4", menuItemOptionData.getOptionPrice4());
		initialValues.put("PRICE_5", menuItemOptionData.getOptionPrice5());
		initialValues.put("SINGLE_SELECT", menuItemOptionData.getSingleSelect());
		initialValues.put("DISP_SEQUENCE", menuItemOptionData.getDisplaySequence());
		initialValues.put("OPTION_6",menuItemOptionData.getOption6());
		initialValues.put("OPTION_7",menuItemOptionData.getOption7());
		initialValues.put("OPTION_8",menuItemOptionData.getOption8());
		initialValues.put("OPTION_9",menuItemOptionData.getOption9());
		initialValues.put("OPTION_10",menuItemOptionData.getOption10());
		initialValues.put("PRICE_6", menuItemOptionData.getOptionPrice6());
		initialValues.put("PRICE_7", menuItemOptionData.getOptionPrice7());
		initialValues.put("PRICE_8", menuItemOptionData.getOptionPrice8());
		initialValues.put("PRICE_9", menuItemOptionData.getOptionPrice9());
		initialValues.put("PRICE_10", menuItemOptionData.getOptionPrice10());
		initialValues.put("DEFAULT_VALUE", menuItemOptionData.getDefaultValue());
		initialValues.put("PRICE_LBL", menuItemOptionData.getPriceLbl());

		initialValues.put("OPTION_11",menuItemOptionData.getOption11());
		initialValues.put("OPTION_12",menuItemOptionData.getOption12());
		initialValues.put("OPTION_13",menuItemOptionData.getOption13());
		initialValues.put("OPTION_14",menuItemOptionData.getOption14());
		initialValues.put("OPTION_15",menuItemOptionData.getOption15());
		initialValues.put("OPTION_16",menuItemOptionData.getOption16());
		initialValues.put("OPTION_17",menuItemOptionData.getOption17());
		initialValues.put("OPTION_18",menuItemOptionData.getOption18());
		initialValues.put("OPTION_19",menuItemOptionData.getOption19());
		initialValues.put("OPTION_20",menuItemOptionData.getOption20());

		initialValues.put("OPTION_21",menuItemOptionData.getOption21());
		initialValues.put("OPTION_22",menuItemOptionData.getOption22());
		initialValues.put("OPTION_23",menuItemOptionData.getOption23());
		initialValues.put("OPTION_24",menuItemOptionData.getOption24());
		initialValues.put("OPTION_25",menuItemOptionData.getOption25());

		initialValues.put("PRICE_11", menuItemOptionData.getOptionPrice11());
		initialValues.put("PRICE_12", menuItemOptionData.getOptionPrice12());
		initialValues.put("PRICE_13", menuItemOptionData.getOptionPrice13());
		initialValues.put("PRICE_14", menuItemOptionData.getOptionPrice14());
		initialValues.put("PRICE_15", menuItemOptionData.getOptionPrice15());
		initialValues.put("PRICE_16", menuItemOptionData.getOptionPrice16());
		initialValues.put("PRICE_17", menuItemOptionData.getOptionPrice17());
		initialValues.put("PRICE_18", menuItemOptionData.getOptionPrice18());
		initialValues.put("PRICE_19", menuItemOptionData.getOptionPrice19());
		initialValues.put("PRICE_20", menuItemOptionData.getOptionPrice20());

		initialValues.put("PRICE_21", menuItemOptionData.getOptionPrice21());
		initialValues.put("PRICE_22", menuItemOptionData.getOptionPrice22());
		initialValues.put("PRICE_23", menuItemOptionData.getOptionPrice23());
		initialValues.put("PRICE_24", menuItemOptionData.getOptionPrice24());
		initialValues.put("PRICE_25", menuItemOptionData.getOptionPrice25());

		initialValues.put("MAX_SELECTION_NUMBER", menuItemOptionData.getMaxSelectionNumber());

		initialValues.put("DEFAULT_SELECTED_OPTION", menuItemOptionData.getDefaultSelectedOption());

		// Unlike updateMenuItemOptionRecord, the match requires both MENU_OPTION_ID and MENU_ID.
		// The same option id under a different menu therefore counts as a new row and is inserted,
		// not overwritten.
		int i = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, initialValues, "MENU_OPTION_ID="+menuItemOptionData.getMenuOptionId()+" AND MENU_ID="+menuItemOptionData.getMenuId(), null);
		// update returns the affected row count, so 0 means no row for this pair exists yet. For
		// example, option 7 under menu 12 with no stored row gives 0 and goes to createRecord.
		if (i <= 0) {
			// Adds the three key columns to the same ContentValues so the inserted row carries
			// every field the update would have written plus its identity. RESTAURANT_ID is set
			// only on this insert branch, never on the update.
			initialValues.put("MENU_OPTION_ID", menuItemOptionData.getMenuOptionId());
			initialValues.put("MENU_ID", menuItemOptionData.getMenuId());
			initialValues.put("RESTAURANT_ID", menuItemOptionData.getRestoId());
			// The insert bypasses createMenuItemOptionRecord, so OPTION_DESC is stored here
			// without the trim that method applies.
			createRecord(TABLE_NAME, initialValues);
		}
	}

	/**
	 * Maps the row the cursor currently points at; it never moves the cursor, so callers drive
	 * moveToFirst/moveToNext around it. Columns are found by name through getColumnIndex, so the
	 * result set must include every column read here, as the SELECT * and MO.* queries do. A
	 * missing column gives index -1, and the read for it fails.
	 */
	private MenuItemOptionData getMenuItemOptionObject(Cursor cursor){
		MenuItemOptionData menuItemOption = new MenuItemOptionData();

		// The local autoincrement _id becomes appOptionId, kept separate from the MENU_OPTION_ID
		// read on the next line.
		menuItemOption.setAppOptionId(cursor.getInt(cursor.getColumnIndex("_id")));
		menuItemOption.setMenuOptionId(cursor.getInt(cursor.getColumnIndex("MENU_OPTION_ID")));
		menuItemOption.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		menuItemOption.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		menuItemOption.setOptionDesc(cursor.getString(cursor.getColumnIndex("OPTION_DESC")));
		menuItemOption.setOption1(cursor.getString(cursor.getColumnIndex("OPTION_1")));
		menuItemOption.setOption2(cursor.getString(cursor.getColumnIndex("OPTION_2")));
		menuItemOption.setOption3(cursor.getString(cursor.getColumnIndex("OPTION_3")));
		menuItemOption.setOption4(cursor.getString(cursor.getColumnIndex("OPTION_4")));
		menuItemOption.setOption5(cursor.getString(cursor.getColumnIndex("OPTION_5")));
		menuItemOption.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
		menuItemOption.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		menuItemOption.setOptionPrice1(cursor.getFloat(cursor.getColumnIndex("PRICE_1")));
		menuItemOption.setOptionPrice2(cursor.getFloat(cursor.getColumnIndex("PRICE_2")));
		menuItemOption.setOptionPrice3(cursor.getFloat(cursor.getColumnIndex("PRICE_3")));
		menuItemOption.setOptionPrice4(cursor.getFloat(cursor.getColumnIndex("PRICE_4")));
		menuItemOption.setOptionPrice5(cursor.getFloat(cursor.getColumnIndex("PRICE_5")));
		menuItemOption.setSingleSelect(cursor.getString(cursor.getColumnIndex("SINGLE_SELECT")));
		menuItemOption.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("DISP_SEQUENCE")));
		menuItemOption.setOption6(cursor.getString(cursor.getColumnIndex("OPTION_6")));
		menuItemOption.setOption7(cursor.getString(cursor.getColumnIndex("OPTION_7")));
		menuItemOption.setOption8(cursor.getString(cursor.getColumnIndex("OPTION_8")));
		menuItemOption.setOption9(cursor.getString(cursor.getColumnIndex("OPTION_9")));
		menuItemOption.setOption10(cursor.getString(cursor.getColumnIndex("OPTION_10")));
		menuItemOption.setOptionPrice6(cursor.getFloat(cursor.getColumnIndex("PRICE_6")));
		menuItemOption.setOptionPrice7(cursor.getFloat(cursor.getColumnIndex("PRICE_7")));
		menuItemOption.setOptionPrice8(cursor.getFloat(cursor.getColumnIndex("PRICE_8")));
		menuItemOption.setOptionPrice9(cursor.getFloat(cursor.getColumnIndex("PRICE_9")));
		menuItemOption.setOptionPrice10(cursor.getFloat(cursor.getColumnIndex("PRICE_10")));
		menuItemOption.setDefaultValue(cursor.getString(cursor.getColumnIndex("DEFAULT_VALUE")));
		menuItemOption.setPriceLbl(cursor.getString(cursor.getColumnIndex("PRICE_LBL")));

		menuItemOption.setOption11(cursor.getString(cursor.getColumnIndex("OPTION_11")));
		menuItemOption.setOption12(cursor.getString(cursor.getColumnIndex("OPTION_12")));
		menuItemOption.setOption13(cursor.getString(cursor.getColumnIndex("OPTION_13")));
		menuItemOption.setOption14(cursor.getString(cursor.getColumnIndex("OPTION_14")));
		menuItemOption.setOption15(cursor.getString(cursor.getColumnIndex("OPTION_15")));
		menuItemOption.setOption16(cursor.getString(cursor.getColumnIndex("OPTION_16")));
		menuItemOption.setOption17(cursor.getString(cursor.getColumnIndex("OPTION_17")));
		menuItemOption.setOption18(cursor.getString(cursor.getColumnIndex("OPTION_18")));
		menuItemOption.setOption19(cursor.getString(cursor.getColumnIndex("OPTION_19")));
		menuItemOption.setOption20(cursor.getString(cursor.getColumnIndex("OPTION_20")));

		menuItemOption.setOption21(cursor.getString(cursor.getColumnIndex("OPTION_21")));
		menuItemOption.setOption22(cursor.getString(cursor.getColumnIndex("OPTION_22")));
		menuItemOption.setOption23(cursor.getString(cursor.getColumnIndex("OPTION_23")));
		menuItemOption.setOption24(cursor.getString(cursor.getColumnIndex("OPTION_24")));
		menuItemOption.setOption25(cursor.getString(cursor.getColumnIndex("OPTION_25")));

		menuItemOption.setOptionPrice11(cursor.getFloat(cursor.getColumnIndex("PRICE_11")));
		menuItemOption.setOptionPrice12(cursor.getFloat(cursor.getColumnIndex("PRICE_12")));
		menuItemOption.setOptionPrice13(cursor.getFloat(cursor.getColumnIndex("PRICE_13")));
		menuItemOption.setOptionPrice14(cursor.getFloat(cursor.getColumnIndex("PRICE_14")));
		menuItemOption.setOptionPrice15(cursor.getFloat(cursor.getColumnIndex("PRICE_15")));
		menuItemOption.setOptionPrice16(cursor.getFloat(cursor.getColumnIndex("PRICE_16")));
		menuItemOption.setOptionPrice17(cursor.getFloat(cursor.getColumnIndex("PRICE_17")));
		menuItemOption.setOptionPrice18(cursor.getFloat(cursor.getColumnIndex("PRICE_18")));
		menuItemOption.setOptionPrice19(cursor.getFloat(cursor.getColumnIndex("PRICE_19")));
		menuItemOption.setOptionPrice20(cursor.getFloat(cursor.getColumnIndex("PRICE_20")));

		menuItemOption.setOptionPrice21(cursor.getFloat(cursor.getColumnIndex("PRICE_21")));
		menuItemOption.setOptionPrice22(cursor.getFloat(cursor.getColumnIndex("PRICE_22")));
		menuItemOption.setOptionPrice23(cursor.getFloat(cursor.getColumnIndex("PRICE_23")));
		menuItemOption.setOptionPrice24(cursor.getFloat(cursor.getColumnIndex("PRICE_24")));
		menuItemOption.setOptionPrice25(cursor.getFloat(cursor.getColumnIndex("PRICE_25")));
		// The Integer and Float getters return primitives, so a NULL in a price or in
		// MAX_SELECTION_NUMBER, such as rows left by the upgrade ALTER, comes back as whatever the
		// cursor returns for NULL rather than as null.
		menuItemOption.setMaxSelectionNumber(cursor.getInt(cursor.getColumnIndex("MAX_SELECTION_NUMBER")));

		menuItemOption.setDefaultSelectedOption(cursor.getString(cursor.getColumnIndex("DEFAULT_SELECTED_OPTION")));

		return menuItemOption;
	}
	
	/**
	 * Returns every row in table order with no filtering or sorting, or an empty list when the
	 * table is empty.
	 */
	public ArrayList<MenuItemOptionData> getAllMenuOptions(){
		
		Cursor cursor 						= null;
		ArrayList<MenuItemOptionData> menuItemOptionsList = new ArrayList<MenuItemOptionData>();
		try {
			String qry = "SELECT * FROM MENUITEM_OPTION_MASTER";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			// If rawQuery throws, cursor stays null and the finally block still runs with it.
			cursor = db.rawQuery(qry, null);
			// moveToFirst is false on an empty result, which skips the do/while; without this
			// guard the loop would read from an unpositioned cursor.
			if(cursor.moveToFirst()){
				MenuItemOptionData menuItemOptionObj = null;
				do{
					menuItemOptionObj = getMenuItemOptionObject(cursor);
					menuItemOptionsList.add(menuItemOptionObj);
				}while(cursor.moveToNext());
			}
		} finally {
			// Runs on both normal return and exception, so the cursor is handed back even if
			// mapping a row fails partway through the loop.
			releaseResoruces(cursor);
		}		
		return menuItemOptionsList;	
	} 


	/**
	 * Returns the options for one menu sorted by DISP_SEQUENCE ascending. When priceLbl is not
	 * blank, it also keeps only rows tied to that label or stored with the literal text null.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList(int menuId, String priceLbl ){
		
		Cursor cursor 					= null;
		try {

			// menuId is an int, so it is concatenated directly without quoting.
			String qry = "SELECT * FROM MENUITEM_OPTION_MASTER WHERE MENU_ID="+menuId;
			if(!AndroidAppUtil.isBlank(priceLbl)){
				// Single quotes are doubled so a label with an apostrophe stays one SQL string;
				// for example, Kid's becomes PRICE_LBL='Kid''s'. The second test compares against
				// the four-letter text null, so rows whose PRICE_LBL is SQL NULL do not match it.
				qry = qry + " AND (PRICE_LBL='"+priceLbl.replace("'", "''")+"' OR PRICE_LBL='null')";
			}
			// Appended after the optional filter so ORDER BY always closes the statement.
			qry = qry + " ORDER BY DISP_SEQUENCE ASC";
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			ArrayList<MenuItemOptionData> list = new ArrayList<MenuItemOptionData>();
			if(cursor.moveToFirst()){
				MenuItemOptionData obj = null;
				do{
					obj = getMenuItemOptionObject(cursor);
					list.add(obj);
				}while(cursor.moveToNext());
			}
			// Returning inside try still runs the finally block, so the cursor is released after
			// the list is built.
			return list;
				
		} finally {
			releaseResoruces(cursor);
		}		
	} 

	/**
	 * Returns one row per distinct OPTION_DESC, ordered so the most-used descriptions come first,
	 * as a pick list for copying an existing option group.
	 */
	public ArrayList<MenuItemOptionData> getAllMenuOptions4CopyOption(){
		
		Cursor cursor 						= null;
		ArrayList<MenuItemOptionData> menuItemOptionsList = new ArrayList<MenuItemOptionData>();
		try {
			StringBuilder strBuffer = new StringBuilder();
			// COUNT(MO.OPTION_DESC) skips NULLs, so rows with a NULL description form one group
			// with count 0 and sort last. OPTION_COUNT is only used for ordering;
			// getMenuItemOptionObject never reads it.
			strBuffer.append("SELECT MO.*, COUNT(MO.OPTION_DESC) AS OPTION_COUNT");
			strBuffer.append(" FROM MENUITEM_OPTION_MASTER MO ");
			// In SQLite, the bare MO.* columns of a grouped row come from one row of that group,
			// so the options, prices and ids returned for a description belong to a single stored
			// row, not a merge. For example, three rows described Size give one Size entry with
			// OPTION_COUNT 3.
			strBuffer.append(" GROUP BY OPTION_DESC ORDER BY OPTION_COUNT DESC");
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(strBuffer.toString(), null);
			if(cursor.moveToFirst()){
				MenuItemOptionData menuItemOptionObj = null;
				do{
					menuItemOptionObj = getMenuItemOptionObject(cursor);
					menuItemOptionsList.add(menuItemOptionObj);
				}while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}		
		return menuItemOptionsList;	
	}
	
	/**
	 * Reports whether at least one option row exists for the menu, without mapping any rows.
	 */
	public boolean isMenuOptionsAvailable(int menuId){
		
		Cursor cursor = null;
		boolean found = false;
		try {
			String qry = "SELECT * FROM MENUITEM_OPTION_MASTER WHERE MENU_ID="+menuId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			// moveToFirst returns true exactly when the query produced a row, which is the answer;
			// the cursor is released in finally either way.
			found = cursor.moveToFirst();
			return found;	
		} finally {
			releaseResoruces(cursor);
		}		
	} 
	
	/**
	 * Returns the highest local _id stored for the menu, or the 0 set below if the cursor has no
	 * first row.
	 */
	public int getMaxAppOptionId(int menuId){
		int optionId = 0;
		Cursor cursor = null;
		try {
			// An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds
			// even for a menu with no options, and MAX(_id) is NULL in that case.
			String qry = "SELECT MAX(_id) AS MAX_APP_ID FROM MENUITEM_OPTION_MASTER WHERE MENU_ID="+menuId;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			if(cursor.moveToFirst()){
				// Reads by position because the query selects a single column.
				optionId = cursor.getInt(0);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return optionId;
	}

	/**
	 * Finds the option group with this MENU_OPTION_ID and, when optionName is not blank, also
	 * requires that name to equal one of the 25 OPTION_n labels exactly. It returns the first
	 * matching row, or null if none matches.
	 */
	public MenuItemOptionData getMenuItemOption(int menuOptionId, String optionName){
		MenuItemOptionData menuItemOption = null;
		Cursor cursor 	= null;
		try {
			String qry = "SELECT * FROM MENUITEM_OPTION_MASTER WHERE MENU_OPTION_ID="+menuOptionId;
			if(!AndroidAppUtil.isBlank(optionName)){

				//Case for option with apos like Don't Add
				optionName = optionName.replace("'", "''");

				// Each of the 25 slots is tested with OR because a name can sit in any slot; for
				// example, Don't Add, after the doubling above, becomes OPTION_1='Don''t Add' OR
				// ... OR OPTION_25='Don''t Add'. Adding more slots to the table means extending
				// this list too.
				qry = qry+" AND (OPTION_1='"+optionName+"' OR OPTION_2='"+optionName+"'" +
						" OR OPTION_3='"+optionName+"' OR OPTION_4='"+optionName+"'" +
						" OR OPTION_5='"+optionName+"' OR OPTION_6='"+optionName+"'" +
						" OR OPTION_7='"+optionName+"' OR OPTION_8='"+optionName+"'" +
						" OR OPTION_9='"+optionName+"' OR OPTION_10='"+optionName+"'" +
						" OR OPTION_11='"+optionName+"' OR OPTION_12='"+optionName+"'" +
						" OR OPTION_13='"+optionName+"' OR OPTION_14='"+optionName+"'" +
						" OR OPTION_15='"+optionName+"' OR OPTION_16='"+optionName+"'" +
						" OR OPTION_17='"+optionName+"' OR OPTION_18='"+optionName+"'" +
						" OR OPTION_19='"+optionName+"' OR OPTION_20='"+optionName+"'" +
						" OR OPTION_21='"+optionName+"' OR OPTION_22='"+optionName+"'" +
						" OR OPTION_23='"+optionName+"' OR OPTION_24='"+optionName+"'" +
						" OR OPTION_25='"+optionName+"')";
			}
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			// Only the first matching row is mapped; any further rows with the same MENU_OPTION_ID
			// are ignored.
			if(cursor.moveToFirst()){
				menuItemOption = getMenuItemOptionObject(cursor);
			}
			return menuItemOption;
		} finally {
			releaseResoruces(cursor);
		}
	}
			
	/**
	 * Collects the distinct MENU_OPTION_ID values across all menus. The HashSet removes ids
	 * repeated under several menus, and an empty table gives an empty set.
	 */
	public Set<Integer> getCurrentMenuItemOptionIds() {
		Cursor cursor 					= null;
		Set<Integer> currMenuItemOptionIdSet = new HashSet<Integer>();
		try {
			String qry = "SELECT MENU_OPTION_ID FROM MENUITEM_OPTION_MASTER";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			if(cursor.moveToFirst()){
				do{
					currMenuItemOptionIdSet.add(cursor.getInt(0));
				}while(cursor.moveToNext());
			}
			return currMenuItemOptionIdSet;	
		} finally {
			releaseResoruces(cursor);
		}		
  }
	
	/**
	 * menuOptionIds is placed unquoted inside IN (...), so the caller must pass a comma-separated
	 * list of numeric ids; for example, 3,5,9 yields MENU_OPTION_ID IN (3,5,9).
	 */
	public void deleteMenuOptionsByIds(String menuOptionIds) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "MENU_OPTION_ID IN ("+menuOptionIds+")", null);
  }
	
	/**
	 * A menuId of 0 or less leaves filter null, and SQLiteDatabase.delete with a null where clause
	 * removes every row in the table; a positive id removes only that menu's options.
	 */
	public void deleteAllMenuItemOptionData(int menuId){
		String filter = null;
		if(menuId > 0){
			filter = "MENU_ID="+menuId;
		}
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, filter, null);
	}

	/**
	 * A null where clause deletes all rows; the table and its schema remain.
	 */
	public void deleteAllRecords() {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, null, null);		
	}

	/**
	 * Removes every row with this MENU_OPTION_ID, across all menus it appears under.
	 */
	public void deleteMenuOptionById(int menuOptionId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "MENU_OPTION_ID="+menuOptionId, null);		
	}
	
	/**
	 * Passes this table's name to the inherited two-argument getLastModifiedTime and returns its
	 * result unchanged.
	 */
	public long getLastModifiedTime(int restoId){
		long lastMonifiedDataTime = getLastModifiedTime(restoId, TABLE_NAME);	
		return lastMonifiedDataTime;
	} 
	
	/**
	 * Collects each MENU_ID that has at least one option row; the set keeps one entry per menu
	 * however many options it has.
	 */
	public Set<Integer> getCurrentMenuIds() {
		Cursor cursor 					= null;
		Set<Integer> currMenuIdIdSet = new HashSet<Integer>();
		try {
			String qry = "SELECT MENU_ID FROM MENUITEM_OPTION_MASTER";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			if(cursor.moveToFirst()){
				do{
					currMenuIdIdSet.add(cursor.getInt(0));
				}while(cursor.moveToNext());
			}
			return currMenuIdIdSet;	
		} finally {
			releaseResoruces(cursor);
		}		
  }

	/**
	 * Like deleteMenuOptionsByIds, menuIds must be a comma-separated list of numeric ids, since it
	 * is inserted unquoted inside IN (...).
	 */
	public void deleteMenuOptionsByMenuIds(String menuIds){
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "MENU_ID IN ("+menuIds+")", null);
	}

	/**
	 * Builds one key per row in the form menuId~menuOptionId, with menu first; for example, option
	 * 7 under menu 12 becomes 12~7. The set removes duplicate pairs.
	 */
	public Set<String> getCurrentMenuItemOptionIdsAndMenuIds() {
		Cursor cursor 					= null;
		Set<String> currMenuItemOptionIdAndMenuIdSet = new HashSet<String>();
		try {
			String qry = "SELECT MENU_ID, MENU_OPTION_ID FROM MENUITEM_OPTION_MASTER";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(qry, null);
			if(cursor.moveToFirst()){
				do{
					// Column 0 is MENU_ID and column 1 is MENU_OPTION_ID, matching the order in
					// the SELECT above, so the key reads menu id first.
					currMenuItemOptionIdAndMenuIdSet.add(cursor.getInt(0)+"~"+cursor.getInt(1));
				}while(cursor.moveToNext());
			}
			return currMenuItemOptionIdAndMenuIdSet;
		} finally {
			releaseResoruces(cursor);
		}
  }

	/**
	 * Deletes only rows matching both ids, so the same option id under other menus stays. The
	 * parameter order is menuId then menuOptionId, the same order as the keys from
	 * getCurrentMenuItemOptionIdsAndMenuIds.
	 */
	public void deleteMenuOptionsByIdsAndMenuIds(int menuId, int menuOptionId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "MENU_OPTION_ID = "+menuOptionId+" AND MENU_ID = "+menuId, null);
	}
}
