/*
 * Opens the additional SQLite database once and publishes it through a static field that the
 * handlers in this package read for their queries. Schema creation and upgrade are handed to each
 * table handler in turn. The getters hand out fresh handler objects on every call.
 */
package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.imenu4u.pos.commonapp.common.db.IAppDBHandler;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;

import timber.log.Timber;

public class POSAdditionalDataBase extends SQLiteOpenHelper implements AndroidAppConstants {
	
	private static final int DATABASE_VERSION = 1003;
	private static final String DATABASE_NAME = "restoaddnldbiserve4upos";

	private Context context;

	/**
	 * All handlers share this field through getDatabase(); it stays null until the first
	 * constructor call, and each later construction replaces it.
	 */
	static SQLiteDatabase appDatabase;
	
    public POSAdditionalDataBase(Context context) {

    	// Supplying this error handler replaces the default corruption handling, so a corrupted
    	// file is only logged.
    	super(context, DATABASE_NAME, null, DATABASE_VERSION, db -> Timber.e("POSAdditionalDataBase corrupted"));
		// context must be set before getWritableDatabase below, because that call may run onCreate
		// or onUpgrade, and both pass context to the handlers.
		this.context = context;
		appDatabase = POSAdditionalDataBase.this.getWritableDatabase();
		// Write-ahead logging is turned off on the shared connection, so SQLite uses its rollback
		// journal instead.
		appDatabase.disableWriteAheadLogging();

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Timber.i("POSAdditionalDataBase opened");
     }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Any failure while creating a table is rethrown, so creation is rolled back and retried on
    	// the next open.
    	try{
			new DeviceAuditDBHandler(context).onCreate(db);
			new ClientQueueMessageDeletedDBHandler(context).onCreate(db);
			new ServerQueueMessageDeletedDBHandler(context).onCreate(db);
			new QueueMsgDeviceLinkDeletedDBHandler(context).onCreate(db);
			new ConnectionEventsDBHandler(context).onCreate(db);
			new ApiRequestHistoryDBHandler(context).onCreate(db);
    	} catch ( Exception e) {
    		throw new RuntimeException(e);
    	}
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// An exception in one handler's upgrade is logged and does not stop the handlers after it.
    	for (IAppDBHandler handler : new IAppDBHandler[]{new DeviceAuditDBHandler(context),
    			new ClientQueueMessageDeletedDBHandler(context), new ServerQueueMessageDeletedDBHandler(context),
    			new QueueMsgDeviceLinkDeletedDBHandler(context), new ConnectionEventsDBHandler(context),
    			new ApiRequestHistoryDBHandler(context)}) {
    		try{
    			// With DATABASE_VERSION 1003 and handlers checking oldVersion < 1002, a 1001
    			// database gains SEND_LEVEL plus the QUEUE_MSG_DEVICE_LINK_DELETED_MASTER and
    			// SERVER_QUEUE_MSG_DELETED_MASTER tables, while a 1002 database passes through
    			// those handlers unchanged.
    			handler.onUpgrade(db, oldVersion, newVersion);
    		} catch ( Exception e){
    			Timber.e(e, "POSAdditionalDataBase upgrade failed");
    		}
    	}
    }

	public static SQLiteDatabase getDatabase() {
		return appDatabase;
	}

    /**
     * A new handler per call is cheap: DeviceAuditDBHandler and the queue handlers query through
     * getDatabase() instead of holding a database themselves.
     */
    public DeviceAuditDBHandler getAuditDBHandler(){
        return new DeviceAuditDBHandler(context);
    }

	public ClientQueueMessageDeletedDBHandler getClientQueueMessageDeletedDBHandler(){
		return new ClientQueueMessageDeletedDBHandler(context);
	}

	public ServerQueueMessageDeletedDBHandler getServerQueueMessageDeletedDBHandler(){
		return new ServerQueueMessageDeletedDBHandler(context);
	}

	public QueueMsgDeviceLinkDeletedDBHandler getQueueMsgDeviceLinkDeletedDBHandler(){
		return new QueueMsgDeviceLinkDeletedDBHandler(context);
	}

	public ConnectionEventsDBHandler getConnectionEventsDBHandler(){
		return new ConnectionEventsDBHandler(context);
	}

	public ApiRequestHistoryDBHandler getApiRequestHistoryDBHandler(){
		return new ApiRequestHistoryDBHandler(context);
	}
}
