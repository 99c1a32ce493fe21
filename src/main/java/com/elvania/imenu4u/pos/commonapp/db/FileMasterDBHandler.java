/*
 * Keeps a local FILE_MASTER table that links file names, stored in CONTENT, to an owning object
 * identified by OBJECT_UID, an integer OBJECT_ID and an OBJECT_TYPE text. Rows are added through
 * createRecord and listed by UID and type together or by type alone. They are also deleted and
 * classified by file name, so CONTENT is the value every per-file lookup works on. onUpgrade adds
 * OBJECT_UID to databases below version 1200, and the UID-based queries depend on that column.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;

import java.util.ArrayList;

public class FileMasterDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME       = "FILE_MASTER";
	public static final String COL_LID          = "_id";
	public static final String COL_OBJECT_ID    = "OBJECT_ID";
    public static final String COL_OBJECT_TYPE  = "OBJECT_TYPE";
    public static final String COL_CONTENT      = "CONTENT";
    
    public static final String COL_OBJECT_UID    = "OBJECT_UID";

    private static final String TABLE_DDL	=	"CREATE TABLE " + TABLE_NAME + " (" +
	     COL_LID               		+" \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
	     COL_OBJECT_ID				+" \t\t\t\tINTEGER,"+
	     COL_OBJECT_TYPE   			+"   \t        TEXT,"+
	     COL_CONTENT         		+"          \t\tTEXT,"+
		COL_OBJECT_UID	    	+ "          \t\tTEXT"+
		")";

	FileMasterDBHandler(Context context){
		super(context);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(TABLE_DDL);		    
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// A database created below 1200 lacks OBJECT_UID until this runs, and getFileList filters
    	// on that column.
    	if(oldVersion < 1200) {
    		/** Const line is used. If actual column name is changed then update version param or use direct literal */
	    	updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_OBJECT_UID + " TEXT");
    	}
    }
    
    /**
     * Overloads the inherited createRecord(String, ContentValues). The method returns true only
     * when that call returns a value greater than 0. iconFileName is stored in CONTENT.
     */
    public boolean createRecord(int objectid, String objectUid, String objectType, String iconFileName) {
		ContentValues values = new ContentValues();
		values.put(COL_OBJECT_ID, objectid);
		values.put(COL_OBJECT_TYPE, objectType);
		values.put(COL_CONTENT,iconFileName);
		values.put(COL_OBJECT_UID, objectUid);
        return createRecord(TABLE_NAME, values) > 0;
	}
    
    /**
     * Returns CONTENT values for rows matching both OBJECT_UID and OBJECT_TYPE, in cursor order.
     * It returns null instead of an empty list when nothing matches. Rows stored with a null
     * OBJECT_UID cannot match the bound value and are never returned.
     */
    public ArrayList<String> getFileList(String objectUid, String objectType){
    	Cursor cursor = null;
    	ArrayList<String> fileNameList = null;
       	try { 			
       	   String sql=" SELECT "+COL_CONTENT+" FROM " + TABLE_NAME + " WHERE "+COL_OBJECT_UID + "=?";
	    	sql+=" AND ";
	    	sql+=COL_OBJECT_TYPE + "=?";
       	   cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectUid), String.valueOf(objectType)});
				if(cursor.moveToFirst()){
					fileNameList = new ArrayList<String>();
					String content = null;
					do {
						content = cursor.getString(0);
						fileNameList.add(content);
					}while(cursor.moveToNext());
				}
           }finally{
               releaseResoruces(cursor);
           }
           return fileNameList;
    }
    
    /**
     * Removes every row whose CONTENT equals fileName, regardless of its object or type.
     */
    public void deleteRecordByFileName(String fileName){
    	String whereCondition= COL_CONTENT + "=?";
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, whereCondition, new String[]{String.valueOf(fileName)});
    	
    }

    /**
     * Filters on OBJECT_TYPE only, so file names from every object of that type come back
     * together; the result is null when none exist.
     */
    public ArrayList<String> getIDProofList(String objectType){
        Cursor cursor = null;
        ArrayList<String> fileNameList = null;
        try {
            String sql= " SELECT "+COL_CONTENT+" FROM " + TABLE_NAME + " WHERE " ;
            sql+= COL_OBJECT_TYPE + "=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(objectType)});
            if(cursor.moveToFirst()){
                fileNameList = new ArrayList<>();
                String content = null;
                do {
                    content = cursor.getString(0);
                    fileNameList.add(content);
                }while(cursor.moveToNext());
            }
        }finally{
            releaseResoruces(cursor);
        }
        return fileNameList;
    }

    /**
     * Selects OBJECT_TYPE where CONTENT equals the argument. The result is the stored type
     * when a row exists, or null when none does.
     */
    public String getIDPrfType(String content){
        Cursor cursor = null;
        String objectType = null;
        try {
            String sql= " SELECT "+COL_OBJECT_TYPE+" FROM " + TABLE_NAME + " WHERE " ;
            sql+= COL_CONTENT + "=?";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(content)});
            // When several rows share the same CONTENT, only the type from the first row the
            // cursor returns is used.
            if(cursor.moveToFirst()){
                objectType = cursor.getString(0);

            }
        }finally{
            releaseResoruces(cursor);
        }
        return objectType;
    }


}
