/*
 * Stores and reads restaurant menu items in the SQLite table MENUITEM_MASTER and converts between
 * its rows and MenuItemData objects. Every insert and full update builds its column values with
 * getMenuContentValueObject, and every row read goes back through getMenuItemDataObject. The
 * listing queries join MENUCATEGORY_MASTER on CATEGORY_ID to pull in category names and price
 * labels and to filter by category type, usage type, menu visibility and expiry. Two sync flag
 * columns form a small cycle: markSequenceSyncFlagON and updateCategoryId set them to 'Y',
 * getMenuIdsSequenceToSync and getAllCategoryIdUpdates4MenuToSync read the flagged rows, and
 * markAllSequenceSyncFlagOFF resets them to 'N'. onCreate builds the full table and onUpgrade adds
 * columns to tables created by older schema versions.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-access class for menu items built on CommonDBHandler, from which it uses createRecord,
 * updradeDB, releaseResoruces, getLastModifiedTime and the context field passed to
 * DateUtil.getCurrentTime and cloneObj. The query and update methods take their database from
 * RestaurantAppDataBase.getDatabase(), not from the db argument given to onCreate and onUpgrade.
 */
public class MenuItemDBHandler extends CommonDBHandler {

    /**
     * Table name that every SQL string and ContentValues call in this class uses, except the
     * joins, which name MENUCATEGORY_MASTER and MENUITEM_OPTION_MASTER literally.
     */
    public static final String TABLE_NAME = "MENUITEM_MASTER";
    /**
     * Full current schema, executed only by onCreate, so a fresh install never goes through
     * onUpgrade. _id is the AUTOINCREMENT row key, while every update and delete here matches on
     * MENU_ID. MENU_ID has no UNIQUE constraint. The two sync flags default to 'N' and TAXABLE
     * defaults to 'Y'. The runs of tabs are only whitespace to SQLite. A new column must be added
     * both here and in a new onUpgrade block.
     */
    private static final String TABLE_DDL =
            "CREATE TABLE MENUITEM_MASTER (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,MENU_ID \t\t\t\t\tINTEGER,RESTAURANT_ID \t\t\tINTEGER,CATEGORY_ID \t\t\t\tINTEGER,SHORT_DESC \t\t\t\tTEXT,LONG_DESC\t\t\t\tTEXT,SEQUENCE \t\t\t\tINTEGER,PRICE1\t\t\t\t\tFLOAT,PRICE2\t\t\t\t\tFLOAT,PRICE3\t\t\t\t\tFLOAT,LAST_MODIFIED_TIME \t\tLONG,VNTYPE\t\t\t\t\tTEXT,STATION_ID \t\t\t\tINTEGER,RECEIPT_TEXT\t\t\t\tTEXT,ALLOW_ZERO_PRICE1\t\t\tTEXT,ALLOW_ZERO_PRICE2\t\t\tTEXT,ALLOW_ZERO_PRICE3\t\t\tTEXT,MIN_ORDER_QTY \t\t\t\tINTEGER,MAX_ORDER_QTY \t\t\t\tINTEGER,PREPARATION_TIME_IN_MIN \t\tINTEGER,PREPARATION_TIME_IN_DAY \t\tINTEGER,MAX_QUANTITY_PER_DAY \t\tINTEGER,IMAGE_FILE \t\t\t\tTEXT,ACTUAL_VALUE             FLOAT,EXPIRATION_UNTIL_DATE         LONG,SEQUENCE_SYNC_FLAG       TEXT DEFAULT 'N',CATEGORY_ID_SYNC_FLAG       TEXT DEFAULT 'N',TAXABLE                     TEXT DEFAULT 'Y',MENU_TAX                    FLOAT)";


    /**
     * Package-private, so instances can only be created by classes in this package.
     */
    MenuItemDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates only MENUITEM_MASTER; the category and option tables joined elsewhere in this
        // class are not created here.
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version blocks are independent ifs checked in ascending order, so an old database
        // gets every block whose threshold is above its version. For example, oldVersion 1022
        // skips the 1010 and 1022 blocks and runs 1023, 1057, 1200 and 1209 in that order. A new
        // column needs a new block with a threshold above the current one, placed last.
        if ( oldVersion < 1010 ){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN RECEIPT_TEXT TEXT" );
        }

        if ( oldVersion < 1022 ){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRY_DATE LONG" );
        }

        if ( oldVersion < 1023 ){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE1 TEXT" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE2 TEXT" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE3 TEXT" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MIN_ORDER_QTY INTEGER" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_ORDER_QTY INTEGER" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREPARATION_TIME_IN_MIN INTEGER" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREPARATION_TIME_IN_DAY INTEGER" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_QUANTITY_PER_DAY INTEGER" );
        }
        if ( oldVersion < 1057 ){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ACTUAL_VALUE FLOAT" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRATION_UNTIL_DATE LONG" );
        }

        // The DEFAULT 'N' is needed so that rows that already exist start unflagged; a NULL would
        // match neither 'Y' nor 'N' in the sync queries.
        if ( oldVersion < 1200 ){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SEQUENCE_SYNC_FLAG TEXT DEFAULT 'N'" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CATEGORY_ID_SYNC_FLAG TEXT DEFAULT 'N'" );
        }

        if ( oldVersion < 1209 ){
            // Existing rows become taxable 'Y' through the default, which matches what new rows
            // get from TABLE_DDL when no TAXABLE value is supplied.
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN TAXABLE TEXT DEFAULT 'Y'" );
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MENU_TAX FLOAT" );
        }
    }

    /**
     * Always inserts. Because MENU_ID is not unique, calling this for a MENU_ID that is already
     * stored adds a second row; use upsertMenuItemRecord when the item may already exist.
     */
    public void createMenuItemRecord(MenuItemData menu){
        ContentValues menuItemContentValues = getMenuContentValueObject(menu);
        super.createRecord(TABLE_NAME, menuItemContentValues);
    }

    /**
     * Overwrites every mapped column of all rows with this MENU_ID and returns how many rows
     * changed, 0 when none match. _id and the two sync flags are untouched because
     * getMenuContentValueObject never sets them.
     */
    public int updateMenuItemRecord(MenuItemData menu){
        ContentValues menuItemContentValues = getMenuContentValueObject(menu);
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        String whereClause = "MENU_ID=" + menu.getMenuId();
        int noRows = database.update(TABLE_NAME, menuItemContentValues, whereClause, null);
        return noRows;
    }

    /**
     * Tries an update first and inserts only when no row matched. An item seen for the first time
     * becomes one new row, and an existing item is updated in place without duplication. A
     * negative count from update also leads to an insert.
     */
    public void upsertMenuItemRecord(MenuItemData menu){
        ContentValues menuItemContentValues = getMenuContentValueObject(menu);
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();

        String whereClause = "MENU_ID=" + menu.getMenuId();
        int noRows = database.update(TABLE_NAME, menuItemContentValues, whereClause, null);
        if ( noRows <= 0 ){
            createRecord(TABLE_NAME, menuItemContentValues);
        }
    }

    /**
     * Returns every row with no filter or ordering, in whatever order SQLite yields. It passes
     * false to getMenuItemDataObject because this query selects no category columns; the category
     * fields of each item therefore stay unset.
     */
    public ArrayList<MenuItemData> getAllMenuItemList(){
        ArrayList<MenuItemData> menuList = new ArrayList<MenuItemData>();
        Cursor menuCursor = null;
        try {
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            String searchQuery = "SELECT * FROM " + TABLE_NAME ;
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    MenuItemData menu = getMenuItemDataObject(menuCursor, false);
                    menuList.add(menu);
                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menuList;
    }

    /**
     * Builds one SQL string step by step from the filters and returns the matching items with
     * their category names and price labels. Example: catId 0, catIdList "3,7", categoryType "N",
     * searchText "tea", both flags false gives WHERE 1=1 AND MC.CATEGORY_TYPE='N' AND
     * MC.CATEGORY_USAGE_TYPE !='DL' AND MI.CATEGORY_ID IN (3,7) AND MI.SHORT_DESC LIKE '%tea%',
     * followed by the expiry test and SHOW_IN_MENU_LIST='Y'. The leading 1=1 lets every later
     * filter start with AND.
     */
    public ArrayList<MenuItemData> getMenuItemList(int catId, String categoryType, String searchText, String catIdList, boolean  filterByCategoryType, boolean excludeDealPacks){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        ArrayList<MenuItemData> menuList = new ArrayList<MenuItemData>();
        Cursor menuCursor = null;
        try {
            // The aliases CATEGORY_SHORT_DESC and CATEGORY_LONG_DESC keep the category's
            // SHORT_DESC and LONG_DESC apart from the item's columns of the same name that come in
            // through MI.*.
            String searchQuery = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME,MC.CATEGORY_USAGE_TYPE AS CATEGORY_USAGE_TYPE"
                                + " FROM " + TABLE_NAME + " MI  INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                                + " WHERE 1=1 " ;
            // The category-type filter is added when filterByCategoryType is set, whatever
            // categoryType holds, or when categoryType is "N" in any case. Any other type without
            // the flag lists items of all category types. The query is rebuilt from scratch here,
            // so this step must stay ahead of the clauses that are appended below.
            if (filterByCategoryType || "N".equalsIgnoreCase(categoryType))
                searchQuery = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME,MC.CATEGORY_USAGE_TYPE AS CATEGORY_USAGE_TYPE"
                        + " FROM " + TABLE_NAME + " MI  INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                        + " WHERE 1=1 " + " AND MC.CATEGORY_TYPE='"+categoryType+"'";

            // Rows with usage type 'DL' are left out when excludeDealPacks is true, and for the
            // order-taking list (filterByCategoryType false), whose categories exclude 'DL' too.
            if (!filterByCategoryType || excludeDealPacks) {
                searchQuery = searchQuery + " AND MC.CATEGORY_USAGE_TYPE !='DL'";
            }

            // A positive catId takes precedence and catIdList is then ignored. catIdList is pasted
            // into IN (...) unchanged, so it must already be a comma-separated list of integers; a
            // blank list adds no category filter at all.
            if ( catId > 0 ){
                searchQuery = searchQuery + " AND MI.CATEGORY_ID="+catId;
            }else if (AppUtil.isNotBlank(catIdList)) {
                searchQuery = searchQuery + " AND MI.CATEGORY_ID IN (" + catIdList + ")";
            }

            if ( !AndroidAppUtil.isBlank(searchText) ){
                // sqlEscapeString quotes the pattern and doubles any single quote in the text,
                // while the surrounding % makes this a substring match. % or _ typed by the user
                // still act as LIKE wildcards.
                searchQuery = searchQuery + " AND MI.SHORT_DESC LIKE " + DatabaseUtils.sqlEscapeString("%" + searchText + "%");
            }
            if ( !filterByCategoryType ) {
                // Keeps rows whose EXPIRATION_UNTIL_DATE is 0 or less than the current time from
                // DateUtil; a NULL value fails both tests under SQL comparison rules, so that row
                // is dropped. The time is pasted in as a literal, so it is taken once when the
                // query is built.
                searchQuery = searchQuery + " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) + " > MI.EXPIRATION_UNTIL_DATE) ";

                //Show only if show in menu list is set as Y
                searchQuery = searchQuery + " AND MC.SHOW_IN_MENU_LIST='Y'";
            }

            // Groups rows by category type, then by category order, then by item order within each
            // category; the returned list keeps this order.
            searchQuery = searchQuery + " ORDER BY MC.CATEGORY_TYPE ASC,MC.SEQUENCE ASC,MI.SEQUENCE ASC";

            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    // Passes true because this query supplies the label and category description
                    // columns that getMenuItemDataObject reads in that case.
                    MenuItemData menu = getMenuItemDataObject(menuCursor, true);
                    // Set separately because getMenuItemDataObject does not read
                    // CATEGORY_USAGE_TYPE.
                    menu.setCategoryUsageType(menuCursor.getString(menuCursor.getColumnIndex("CATEGORY_USAGE_TYPE") )  );
                    menuList.add(menu);
                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }

        return menuList;
    }

    /**
     * Returns a map with one key for each matching MENU_ID, each with the value 0f, as a zeroed
     * starting point keyed by item. Only categoryType "N" narrows the items to that category type;
     * any other value includes all types. Duplicate MENU_IDs collapse into one key.
     */
    public HashMap<Integer, Float> getMenuQtyMap(String categoryType){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        HashMap<Integer, Float> menuQtyMap = new HashMap<>();
        try {
            String searchQuery = "SELECT MI.MENU_ID FROM " + TABLE_NAME + " MI  INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                                + " WHERE 1=1 " ;
            if ("N".equalsIgnoreCase(categoryType)) {
                searchQuery = "SELECT MI.MENU_ID FROM " + TABLE_NAME + " MI  INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                        + " WHERE 1=1 " + " AND MC.CATEGORY_TYPE='" + categoryType + "'";
            }

            searchQuery = searchQuery + " ORDER BY MI.SEQUENCE ASC";

            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    menuQtyMap.put(menuCursor.getInt(0), 0f);
                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menuQtyMap;
    }

    /**
     * Returns the visible, unexpired items of one restaurant grouped by CATEGORY_ID. Inside each
     * list, items keep the query order of category SEQUENCE and then item SEQUENCE; the HashMap
     * itself keeps no order between categories. Unlike the list overload above, this one always
     * applies SHOW_IN_MENU_LIST and expiry and does not exclude 'DL' categories.
     */
    public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList(int restId, String categoryType, String searchText, int categoryId, boolean isVoid){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        HashMap<Integer, ArrayList<MenuItemData>> categoryMap = new HashMap<Integer, ArrayList<MenuItemData>>();
        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME"
                                    + " FROM " + TABLE_NAME + " MI   JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                                    + " WHERE MI.RESTAURANT_ID=" + restId;
            if ("N".equalsIgnoreCase(categoryType))
                searchQuery = searchQuery + " AND MC.CATEGORY_TYPE='" + categoryType + "'";

            if ( !AndroidAppUtil.isBlank(searchText) ){
                searchQuery = searchQuery + " AND MI.SHORT_DESC LIKE " + DatabaseUtils.sqlEscapeString("%" + searchText + "%");
            }

            //Show only if show in menu list is set as Y
            searchQuery = searchQuery + " AND MC.SHOW_IN_MENU_LIST='Y'";

            // When isVoid is true, rows whose category usage type is 'GC' are left out.
            if ( isVoid ){
                searchQuery = searchQuery + " AND MC.CATEGORY_USAGE_TYPE !='GC'" ;
            }

            // Zero or a negative categoryId means all categories of the restaurant.
            if ( categoryId > 0 ){
                searchQuery = searchQuery + " AND MI.CATEGORY_ID="+categoryId;
            }

            searchQuery = searchQuery + " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) + " > MI.EXPIRATION_UNTIL_DATE) ";
            searchQuery = searchQuery + " ORDER BY MC.SEQUENCE ASC,MI.SEQUENCE ASC,MC.CATEGORY_TYPE ASC";

            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    int loopCategoryId = menuCursor.getInt(menuCursor.getColumnIndex("CATEGORY_ID"));
                    // The list for a category is created the first time one of its rows is seen
                    // and put back on every pass. Re-putting the same list is harmless and makes
                    // sure the first list gets stored.
                    ArrayList<MenuItemData> menuList = categoryMap.get(loopCategoryId);
                    if ( menuList == null ) menuList = new ArrayList<MenuItemData>();

                    MenuItemData menu = getMenuItemDataObject(menuCursor, true);

                    menuList.add(menu);
                    categoryMap.put(loopCategoryId, menuList);

                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return categoryMap;
    }

    /**
     * With a blank variationName this reads the bare row with no join, so the category fields stay
     * unset and an item whose category row is missing is still found. With a name given, the item
     * is returned only if its category has that name as one of its three price labels, e.g.
     * "Large" matching PRICE_LBL_2NAME. Returns null when nothing matches, and only the first row
     * is read.
     */
    public MenuItemData getMenuItem(int menuId, String variationName){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        MenuItemData menuItem = null;
        try {
            String searchQuery = "SELECT MI.*  FROM " + TABLE_NAME + " MI WHERE MENU_ID="+menuId;
            String[] selectionArgs = null;
            if ( !AndroidAppUtil.isBlank(variationName) ) {
                searchQuery = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME
                            + " MI JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                            + " WHERE MI.MENU_ID="+menuId + " AND ("
                            + "MC.PRICE_LBL_1NAME=? OR MC.PRICE_LBL_2NAME=? OR MC.PRICE_LBL_3NAME=?"
                            + ")";
                // The same name is bound to all three placeholders, so it needs no escaping,
                // unlike the text pasted into other queries.
                selectionArgs = new String[]{ variationName, variationName, variationName };
            }

            menuCursor = database.rawQuery(searchQuery, selectionArgs);
            if (menuCursor.moveToFirst()) {
                // The flag follows the same blank test as the query choice above, so label columns
                // are read only when the joined query selected them.
                menuItem = getMenuItemDataObject(menuCursor, !AndroidAppUtil.isBlank(variationName));
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menuItem;
    }

    /**
     * Returns true as soon as at least one unexpired item exists, checking one category or, with
     * -11, the whole table. Unlike the listings, it does not check SHOW_IN_MENU_LIST or category
     * usage type, so it can report true for items the listings hide.
     */
    public boolean isMenuItemRecordAvailable(int catId){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        boolean isRecordAvail = false;
        try {
            String searchQuery = "SELECT * FROM " + TABLE_NAME +  " MI WHERE 1=1 ";
            // -11 means no category filter
            if ( -11 != catId ){
                searchQuery = searchQuery + " AND "
                        +"CATEGORY_ID="+catId;
            }

            searchQuery = searchQuery + " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) + " > MI.EXPIRATION_UNTIL_DATE) ";

            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                isRecordAvail = true;
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return isRecordAvail;
    }

    /**
     * Collects the MENU_ID of every row, including expired and hidden items; duplicate rows give
     * one entry.
     */
    public Set<Integer> getCurrentMenuIds(){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Set<Integer> menuIdSet = new HashSet<>();
        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT MENU_ID FROM " + TABLE_NAME ;
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    menuIdSet.add( menuCursor.getInt(0) );
                } while (menuCursor.moveToNext());

            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menuIdSet;
    }

    /**
     * Appends one entry to menuItemList for each non-blank OPTION_1 to OPTION_25 of the item's
     * option row. Example: OPTION_1 "Small" and OPTION_2 "Large", all others blank, adds two
     * entries, and item is left holding "Large" as its option name. An item with no option row
     * adds one cloneObj of item unchanged.
     */
    private void addMenus4EachOption(MenuItemData item, ArrayList<MenuItemData> menuItemList){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT * FROM MENUITEM_OPTION_MASTER WHERE MENU_ID=" + item.getMenuId();
            // LIMIT 1 takes only the option row with the lowest DISP_SEQUENCE, so the do-while
            // body runs at most once.
            searchQuery = searchQuery + " ORDER BY DISP_SEQUENCE ASC LIMIT 1";
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                do {
                    MenuItemData tempMenu = null;
                    String menuOption1 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_1"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption1)) {
                        // The name must be set before cloneObj is called, so the clone is made
                        // with this option's name in place. The same item object is reused for
                        // every option.
                        item.setMenuOptionName(menuOption1);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }

                    String menuOption2 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_2"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption2)) {
                        item.setMenuOptionName(menuOption2);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }

                    String menuOption3 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_3"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption3)) {
                        item.setMenuOptionName(menuOption3);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }

                    String menuOption4 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_4"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption4)) {
                        item.setMenuOptionName(menuOption4);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }

                    String menuOption5 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_5"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption5)) {
                        item.setMenuOptionName(menuOption5);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption6 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_6"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption6)) {
                        item.setMenuOptionName(menuOption6);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption7 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_7"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption7)) {
                        item.setMenuOptionName(menuOption7);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption8 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_8"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption8)) {
                        item.setMenuOptionName(menuOption8);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption9 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_9"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption9)) {
                        item.setMenuOptionName(menuOption9);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption10 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_10"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption10)) {
                        item.setMenuOptionName(menuOption10);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption11 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_11"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption11)) {
                        item.setMenuOptionName(menuOption11);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption12 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_12"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption12)) {
                        item.setMenuOptionName(menuOption12);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption13 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_13"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption13)) {
                        item.setMenuOptionName(menuOption13);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption14 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_14"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption14)) {
                        item.setMenuOptionName(menuOption14);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption15 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_15"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption15)) {
                        item.setMenuOptionName(menuOption15);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption16 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_16"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption16)) {
                        item.setMenuOptionName(menuOption16);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption17 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_17"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption17)) {
                        item.setMenuOptionName(menuOption17);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption18 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_18"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption18)) {
                        item.setMenuOptionName(menuOption18);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption19 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_19"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption19)) {
                        item.setMenuOptionName(menuOption19);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption20 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_20"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption20)) {
                        item.setMenuOptionName(menuOption20);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption21 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_21"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption21)) {
                        item.setMenuOptionName(menuOption21);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption22 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_22"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption22)) {
                        item.setMenuOptionName(menuOption22);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption23 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_23"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption23)) {
                        item.setMenuOptionName(menuOption23);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption24 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_24"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption24)) {
                        item.setMenuOptionName(menuOption24);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }
                    String menuOption25 = menuCursor.getString(menuCursor.getColumnIndex("OPTION_25"));
                    if (!AppUtil.isBlankCheckNullStr(menuOption25)) {
                        item.setMenuOptionName(menuOption25);
                        tempMenu = item.cloneObj(context);
                        menuItemList.add(tempMenu);
                    }

                } while (menuCursor.moveToNext());
            } else {
                menuItemList.add(item.cloneObj(context));
            }
        }finally {
            releaseResoruces(menuCursor);
        }
    }

    /**
     * menuIds is pasted into IN (...) unchanged and must be a comma-separated list of integers
     * such as "4,9,15". The comma-separated string from getMenuIdsSequenceToSync has this form. An
     * empty string gives IN (), which SQLite treats as matching nothing.
     */
    public void deleteMenuByIds(String menuIds){
        String whereClause = "MENU_ID IN (" + menuIds + ")";
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * catIdList is a single category id: a positive value deletes that category's items and restId
     * is ignored; zero or a negative value deletes every item of the restaurant instead.
     */
    public void deleteMenuItems(int restId, int catIdList){
        String whereClause = null;
        if ( catIdList > 0 )
            whereClause = "CATEGORY_ID=" + catIdList;
        else
            whereClause = "RESTAURANT_ID=" + restId;

        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * Removes all rows but leaves the AUTOINCREMENT counter, so new rows continue with _id values
     * above the old ones.
     */
    public void deleteAllRecords(){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, null, null);
    }

    /**
     * Besides deleting all rows, this removes the table's entry from sqlite_sequence, the SQLite
     * bookkeeping table for AUTOINCREMENT, so the next inserted row gets _id 1 again.
     */
    public void clearTable(){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, null, null);
        database.delete("sqlite_sequence", "NAME='" + TABLE_NAME + "'", null);
    }

    public void deleteMenuItemData(int menuId){
        String whereClause = "MENU_ID=" + menuId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * Same full overwrite as updateMenuItemRecord, with the affected-row count discarded; when no
     * row has this MENU_ID nothing happens and nothing is inserted.
     */
    public void updateMenuItemData(MenuItemData menu){
        ContentValues menuContentValues = getMenuContentValueObject(menu);
        String whereClause = "MENU_ID=" + menu.getMenuId();
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, menuContentValues, whereClause, null);
    }

    /**
     * Changes only IMAGE_FILE; no other column or sync flag is touched.
     */
    public void updateImageFileName(int menuId, String imageFileName){
        ContentValues contentValues = new ContentValues();
        contentValues.put("IMAGE_FILE", imageFileName);

        String whereClause = "MENU_ID=" + menuId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, whereClause, null);
    }

    /**
     * Changes only SEQUENCE and does not set SEQUENCE_SYNC_FLAG; the flag is raised separately,
     * for all rows at once, by markSequenceSyncFlagON.
     */
    public void updateSequence(int menuId, int seq){
        ContentValues contentValues = new ContentValues();
        contentValues.put("SEQUENCE", seq);

        String whereClause = "MENU_ID=" + menuId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, whereClause, null);
    }

    /**
     * Flags every row, not just the reordered ones, so the next getMenuIdsSequenceToSync call
     * returns the full order of the requested category type.
     */
    public void markSequenceSyncFlagON(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("SEQUENCE_SYNC_FLAG", "Y");
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, null, null);
    }

    /**
     * Clears both sync flags on every row at once. Running it before the flagged rows have been
     * read with getMenuIdsSequenceToSync and getAllCategoryIdUpdates4MenuToSync empties both
     * results.
     */
    public void markAllSequenceSyncFlagOFF(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("SEQUENCE_SYNC_FLAG", "N");
        contentValues.put("CATEGORY_ID_SYNC_FLAG", "N");
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, null, null);
    }

    /**
     * The category move and its sync flag are written in the same update, so a changed row is
     * always picked up by getAllCategoryIdUpdates4MenuToSync until the flags are cleared.
     */
    public void updateCategoryId(int menuId, int categoryId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("CATEGORY_ID", categoryId);
        contentValues.put("CATEGORY_ID_SYNC_FLAG", "Y");
        String whereClause = "MENU_ID=" + menuId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, whereClause, null);
    }

    /**
     * EXPIRATION_UNTIL_DATE is compared with DateUtil.getCurrentTime in the listing queries, and 0
     * has its own case there, so the value must use the same time unit as that call.
     */
    public void updateExpiryDate(int menuId, long expiryDate){
        ContentValues contentValues = new ContentValues();
        contentValues.put("EXPIRATION_UNTIL_DATE", expiryDate);

        String whereClause = "MENU_ID=" + menuId;
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        database.update(TABLE_NAME, contentValues, whereClause, null);
    }

    /**
     * Maps every column of TABLE_DDL except _id, SEQUENCE_SYNC_FLAG and CATEGORY_ID_SYNC_FLAG. On
     * insert those three get the AUTOINCREMENT value and the 'N' defaults, and on update they keep
     * their stored values. A new column must be added here as well as in getMenuItemDataObject and
     * the schema.
     */
    private ContentValues getMenuContentValueObject(MenuItemData menu){
        ContentValues menuContentValues = new ContentValues();
        menuContentValues.put("MENU_ID", menu.getMenuId() );
        menuContentValues.put("RESTAURANT_ID", menu.getRestaurantId());
        menuContentValues.put("CATEGORY_ID", menu.getCategoryId());
        menuContentValues.put("SHORT_DESC", menu.getShortDesc());
        menuContentValues.put("LONG_DESC", menu.getLongDesc());
        menuContentValues.put("SEQUENCE", menu.getSequence());
        menuContentValues.put("PRICE1", menu.getPrice1());
        menuContentValues.put("PRICE2", menu.getPrice2());
        menuContentValues.put("PRICE3", menu.getPrice3());
        menuContentValues.put("IMAGE_FILE", menu.getImageFile());
        menuContentValues.put("LAST_MODIFIED_TIME", menu.getLastModifiedTime());
        menuContentValues.put("VNTYPE", menu.getVntype());
        menuContentValues.put("STATION_ID", menu.getStationId());

        menuContentValues.put("RECEIPT_TEXT", menu.getReceiptText());

        menuContentValues.put("ALLOW_ZERO_PRICE1", menu.getAllowZeroPrice1());
        menuContentValues.put("ALLOW_ZERO_PRICE2", menu.getAllowZeroPrice2());
        menuContentValues.put("ALLOW_ZERO_PRICE3", menu.getAllowZeroPrice3());

        menuContentValues.put("MIN_ORDER_QTY", menu.getMinOrderQty());
        menuContentValues.put("MAX_ORDER_QTY", menu.getMaxOrderQty());

        menuContentValues.put("PREPARATION_TIME_IN_MIN", menu.getPrepTimeInMin());
        menuContentValues.put("PREPARATION_TIME_IN_DAY", menu.getPrepTimeInDays());
        menuContentValues.put("MAX_QUANTITY_PER_DAY", menu.getMaxQtyPerDay());

        menuContentValues.put("ACTUAL_VALUE", menu.getActualValue());
        menuContentValues.put("EXPIRATION_UNTIL_DATE", menu.getExpirationUntilDate());

        menuContentValues.put("TAXABLE", menu.getTaxable());
        menuContentValues.put("MENU_TAX", menu.getMenuTax());
        return menuContentValues;
    }

    /**
     * Delegates to the shared lookup in CommonDBHandler with this class's table name.
     */
    public long getLastModifiedTime(int menuId){
        return super.getLastModifiedTime(menuId, TABLE_NAME);
    }

    /**
     * Builds a MenuItemData from the current cursor row by column name, so the order of columns in
     * the SELECT does not matter. above4Listing must be true only for queries that select
     * PRICE_LBL_1NAME to PRICE_LBL_3NAME plus the CATEGORY_SHORT_DESC and CATEGORY_LONG_DESC
     * aliases. It does not read _id, the sync flags or CATEGORY_USAGE_TYPE; callers that need the
     * usage type set it themselves.
     */
    private MenuItemData getMenuItemDataObject(Cursor menuCursor, boolean above4Listing){
        MenuItemData menu = new MenuItemData();
        menu.setMenuId(menuCursor.getInt(menuCursor.getColumnIndex("MENU_ID")));
        menu.setRestaurantId(menuCursor.getInt(menuCursor.getColumnIndex("RESTAURANT_ID")));
        menu.setCategoryId(menuCursor.getInt(menuCursor.getColumnIndex("CATEGORY_ID")));
        menu.setShortDesc(menuCursor.getString(menuCursor.getColumnIndex("SHORT_DESC")));
        menu.setLongDesc(menuCursor.getString(menuCursor.getColumnIndex("LONG_DESC")));
        menu.setSequence(menuCursor.getInt(menuCursor.getColumnIndex("SEQUENCE")));
        menu.setPrice1(menuCursor.getFloat(menuCursor.getColumnIndex("PRICE1")));
        menu.setPrice2(menuCursor.getFloat(menuCursor.getColumnIndex("PRICE2")));
        menu.setPrice3(menuCursor.getFloat(menuCursor.getColumnIndex("PRICE3")));
        menu.setImageFile(menuCursor.getString(menuCursor.getColumnIndex("IMAGE_FILE")));
        menu.setLastModifiedTime(menuCursor.getLong(menuCursor.getColumnIndex("LAST_MODIFIED_TIME")));
        menu.setVntype(menuCursor.getString(menuCursor.getColumnIndex("VNTYPE")));
        menu.setStationId(menuCursor.getInt(menuCursor.getColumnIndex("STATION_ID")));

        if ( above4Listing ){
            menu.setPriceLbl1Name(menuCursor.getString(menuCursor.getColumnIndex("PRICE_LBL_1NAME")));
            menu.setPriceLbl2Name(menuCursor.getString(menuCursor.getColumnIndex("PRICE_LBL_2NAME")));
            menu.setPriceLbl3Name(menuCursor.getString(menuCursor.getColumnIndex("PRICE_LBL_3NAME")));
            menu.setCategoryShortDesc( menuCursor.getString(menuCursor.getColumnIndex("CATEGORY_SHORT_DESC")));
            menu.setCategoryLongDesc( menuCursor.getString(menuCursor.getColumnIndex("CATEGORY_LONG_DESC")));
        }

        menu.setReceiptText(menuCursor.getString(menuCursor.getColumnIndex("RECEIPT_TEXT")));

        menu.setAllowZeroPrice1(menuCursor.getString(menuCursor.getColumnIndex("ALLOW_ZERO_PRICE1")));
        menu.setAllowZeroPrice2(menuCursor.getString(menuCursor.getColumnIndex("ALLOW_ZERO_PRICE2")));
        menu.setAllowZeroPrice3(menuCursor.getString(menuCursor.getColumnIndex("ALLOW_ZERO_PRICE3")));

        menu.setMinOrderQty(menuCursor.getInt(menuCursor.getColumnIndex("MIN_ORDER_QTY")));
        menu.setMaxOrderQty(menuCursor.getInt(menuCursor.getColumnIndex("MAX_ORDER_QTY")));

        menu.setPrepTimeInMin( menuCursor.getInt(menuCursor.getColumnIndex("PREPARATION_TIME_IN_MIN")));
        menu.setPrepTimeInDays( menuCursor.getInt(menuCursor.getColumnIndex("PREPARATION_TIME_IN_DAY")));
        menu.setMaxQtyPerDay( menuCursor.getInt(menuCursor.getColumnIndex("MAX_QUANTITY_PER_DAY")));

        menu.setActualValue(menuCursor.getFloat(menuCursor.getColumnIndex("ACTUAL_VALUE")));
        menu.setExpirationUntilDate(menuCursor.getLong(menuCursor.getColumnIndex("EXPIRATION_UNTIL_DATE")));

        menu.setTaxable(menuCursor.getString(menuCursor.getColumnIndex("TAXABLE")));
        menu.setMenuTax(menuCursor.getFloat(menuCursor.getColumnIndex("MENU_TAX")));
        return menu;
    }

    /**
     * Returns the largest SEQUENCE in the whole table, across all categories and restaurants, from
     * the single row that MAX() produces; seq starts at 0 and is replaced by the value read there.
     */
    public int getMaxSequence(){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        int seq = 0;
        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT MAX(SEQUENCE) FROM " + TABLE_NAME ;
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst())
                seq = menuCursor.getInt(0);
        }finally {
            releaseResoruces(menuCursor);
        }
        return seq;
    }

    /**
     * Unlike the two-argument getMenuItem, this uses an inner join, so an item whose CATEGORY_ID
     * has no category row returns null. It passes false because the price labels are not selected,
     * then fills in the two category columns this query does select.
     */
    public MenuItemData getMenuItem(int menuId){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        MenuItemData menu = null;
        try {
            String searchQuery = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.CATEGORY_USAGE_TYPE AS CATEGORY_USAGE_TYPE"
                    +" FROM " + TABLE_NAME + " MI  INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                    +" WHERE 1=1 "+" AND MI.MENU_ID="+menuId;

            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                menu = getMenuItemDataObject(menuCursor, false);
                menu.setCategoryShortDesc(menuCursor.getString(menuCursor.getColumnIndex("CATEGORY_SHORT_DESC")));
                menu.setCategoryUsageType(menuCursor.getString(menuCursor.getColumnIndex("CATEGORY_USAGE_TYPE")));
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menu;
    }

    /**
     * Returns the flagged MENU_IDs of one category type as a comma-separated string in SEQUENCE
     * order, such as "12,5,9", or an empty string when none are flagged. The comma variable is
     * empty for the first id and "," afterwards, so the string has no leading or trailing comma.
     */
    public String getMenuIdsSequenceToSync(String categoryType ){
        String menuIds = "";
        StringBuilder menuIdsBuffer = null;
        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT MI.MENU_ID FROM " + TABLE_NAME + " MI INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                                + " WHERE MI.SEQUENCE_SYNC_FLAG='Y' AND MC.CATEGORY_TYPE='"+categoryType+"' ORDER BY MI.SEQUENCE ASC" ;

            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                menuIdsBuffer = new StringBuilder();
                String comma = "";
                do {
                    menuIdsBuffer.append(comma).append(menuCursor.getInt(0));
                    comma = ",";
                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        if ( menuIdsBuffer != null ) menuIds = menuIdsBuffer.toString();
        return menuIds;
    }

    /**
     * Returns one object per row with CATEGORY_ID_SYNC_FLAG 'Y', holding MENU_ID and the current
     * CATEGORY_ID as UPDATED_NEW_CATEGORY_ID. When no row is flagged the result is null, not an
     * empty array, so callers must check for null.
     */
    public JSONArray getAllCategoryIdUpdates4MenuToSync(  ){
        JSONArray allMenuCategoryUpdates = null;

        Cursor menuCursor = null;
        try {
            String searchQuery = "SELECT MENU_ID, CATEGORY_ID FROM " + TABLE_NAME + " WHERE CATEGORY_ID_SYNC_FLAG ='Y'" ;
            SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                allMenuCategoryUpdates = new JSONArray();
                do {
                    JSONObject menu = new JSONObject();
                    try {
                        menu.put("MENU_ID", menuCursor.getInt(0));
                        menu.put("UPDATED_NEW_CATEGORY_ID", menuCursor.getInt(1));
                        allMenuCategoryUpdates.put(menu);
                    }catch (JSONException je){
                        je.printStackTrace();
                    }
                } while (menuCursor.moveToNext());
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return  allMenuCategoryUpdates;
    }

    /**
     * Matches in two directions and returns the first matching MENU_ID, or 0 when none match.
     * Example: for "Iced Tea Large" the item "Iced Tea" fails the first test, since its name does
     * not contain the text, but passes the second, because '%iced tea large%' is LIKE '%iced
     * tea%'. Items in categories with usage type 'DL' are never returned. With no ORDER BY, which
     * of several matches comes first is up to SQLite.
     */
    public int resolveMenuIdByName(String shortDescName){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor menuCursor = null;
        int menuId = 0;
        try {
            String searchQuery = "SELECT MI.MENU_ID"
                    + " FROM " + TABLE_NAME + " MI INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID"
                    + " WHERE 1=1 " ;

            searchQuery = searchQuery + " AND MC.CATEGORY_USAGE_TYPE !='DL'";

            searchQuery = searchQuery + " AND ( MI.SHORT_DESC like " + DatabaseUtils.sqlEscapeString("%" + shortDescName + "%");
            // The lower() calls make the reverse match case-insensitive; SQLite's LIKE already
            // ignores case for ASCII letters in the forward match.
            searchQuery = searchQuery + " OR (lower(" + DatabaseUtils.sqlEscapeString("%" + shortDescName + "%") + ") like ('%' || lower(" + "MI.SHORT_DESC" + ") || '%')))";
            menuCursor = database.rawQuery(searchQuery, null);
            if (menuCursor.moveToFirst()) {
                menuId = menuCursor.getInt(0);
            }
        }finally {
            releaseResoruces(menuCursor);
        }
        return menuId;
    }

    /**
     * Returns a two-element array, {taxable, menuTax}: the first from OrderUtil.getTaxable applied
     * to TAXABLE, the second the MENU_TAX float as text, e.g. "8.25". When no row has this
     * MENU_ID, both elements stay "".
     */
    public String[] getMenuTaxAndTaxable(int menuId){
        SQLiteDatabase database = RestaurantAppDataBase.getDatabase();
        Cursor cursor = null;
        String[] menuTaxInfoArr = new String[]{ "", "" };
        try {
            String searchQuery = "SELECT TAXABLE, MENU_TAX"
                    + " FROM " + TABLE_NAME
                    + " WHERE MENU_ID=" + menuId;

            cursor = database.rawQuery(searchQuery, null);
            if (cursor.moveToFirst()) {
                menuTaxInfoArr[0] = OrderUtil.getTaxable( cursor.getString(0) );
                menuTaxInfoArr[1] = String.valueOf( cursor.getFloat(1) );
            }
        }finally {
            // Closes the cursor directly instead of through releaseResoruces; the null check
            // covers a rawQuery that threw before assigning it.
            if ( cursor != null ) cursor.close();
        }
        return menuTaxInfoArr;
    }

}
