/*
 * Base class for handlers of the additional database, giving them schema version constants, a
 * context and shared helpers for insert, delete, cursor release and upgrade statements. Every
 * helper works on the handle from POSAdditionalDataBase.getDatabase(), except updradeDB, which
 * runs on the SQLiteDatabase passed in during an upgrade.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvania.imenu4u.pos.commonapp.common.db.BaseDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.db.IAppDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;

import timber.log.Timber;

public abstract class CommonAdditionalDBHandler  extends BaseDBHandler implements IAppDBHandler, AndroidAppConstants {

	public static final int DB_VERSION_1001 = 1001;
	public static final int DB_VERSION_1002 = 1002;
	public static final int DB_VERSION_1003 = 1003;

	CommonAdditionalDBHandler(){
	}

	/**
	 * createRecord passes this to ConnectionEventLogger when logging failures; it stays null when
	 * the no-argument constructor is used.
	 */
	protected Context context;
	CommonAdditionalDBHandler(Context context){
		this.context = context;
	}

	
/*************************************************************/
/*                   Common DB Utility Methods               */
/*************************************************************/
	
	protected int createRecord(String tableName, ContentValues initialValues)  {

		String events = "";
		int id = 0;
		// insertOrThrow reports failure by throwing; the catch logs it and leaves id at 0, so
		// callers get 0 instead of an exception.
		try {
			SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
	    	id = (int)db.insertOrThrow(tableName, null, initialValues); 
		}catch (Throwable t) {
			Timber.e(t);
			events = "Record not inserted in "+tableName+", Err: "+Log.getStackTraceString(t);
	    }

		// Any id of 0 or less is reported to ConnectionEventLogger with the table name and the
		// stack trace.
		if(id <= 0) {
			Timber.e(events);
			ConnectionEventLogger.logEvent(context, "CrRecErr", "",events);
		}

		return id; 
    }
	
	/**
	 * The same insert without the catch: failures reach the caller and nothing is logged.
	 */
	protected int createRecordOrThrow(String tableName, ContentValues initialValues) {
    	int id = 0;
    	SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
    	id = (int)db.insertOrThrow(tableName, null, initialValues);
    	
		return id; 
    }
	
	protected void deleteRecord(String tableName) {
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		db.delete(tableName, null, null);
    }
	
	/**
	 * The same delete as deleteRecord, but it returns the number of rows removed.
	 */
	protected int deleteAllRecords(String tableName) {
		SQLiteDatabase db = POSAdditionalDataBase.getDatabase();
		int deletedRows = db.delete(tableName, null, null);
		return deletedRows;
    }
	
	protected void releaseResoruces(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Failures are logged and swallowed, so one failing upgrade statement, such as adding a column
	 * that already exists, does not abort the rest of onUpgrade.
	 */
	protected void updradeDB(SQLiteDatabase sqlitedatabase, String query){
		try{
			sqlitedatabase.execSQL(query);
		}catch(Throwable t){
			Timber.e(t);
		} 
	}
	

}
