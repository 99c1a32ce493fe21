/*
 * Opens a separate SQLite database for message-queue data and builds its tables through four
 * handlers, in the order client queue, server queue, device link and client socket. The
 * constructor opens the writable database at once and stores it in a static field. getDatabase()
 * returns null until an instance exists, and afterwards gives every caller that connection.
 * onCreate and onUpgrade pass the same database to each handler in that fixed order. The getters
 * build a fresh handler from the saved context on each call.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.syncclient.db.ClientQueueMessageDBHandler;

import timber.log.Timber;

public class MessageQueueDatabase extends SQLiteOpenHelper implements AndroidAppConstants {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "posMsgQueueDb";

    /**
     * Shared by all instances; each new construction replaces it with its own connection.
     */
    static SQLiteDatabase appDatabase;
    private Context context;

    public MessageQueueDatabase(Context context) {
        // This handler only logs a corrupt database; nothing here deletes or rebuilds the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                Timber.e("MessageQueueDatabase corrupted");
            }
        });
        // Must be set before getWritableDatabase, because that call can run onCreate or onUpgrade,
        // which hand this context to the handlers.
        this.context = context;
        appDatabase = getWritableDatabase();
        // Write-ahead logging is turned off for this connection, so it keeps using a rollback
        // journal.
        appDatabase.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in this order; one failure is logged and rethrown, so the version is
        // not recorded and creation is tried again on the next open.
        try {
            ClientQueueMessageDBHandler clientQueueMessageDBHandler = new ClientQueueMessageDBHandler(context);
            clientQueueMessageDBHandler.onCreate(db);

            ServerQueueMessageDBHandler serverQueueMessageDBHandler = new ServerQueueMessageDBHandler(context);
            serverQueueMessageDBHandler.onCreate(db);

            QueueMsgDeviceLinkDBHandler queueMsgDeviceLinkDBHandler = new QueueMsgDeviceLinkDBHandler(context);
            queueMsgDeviceLinkDBHandler.onCreate(db);

            ClientSocketDBHandler clientSocketDBHandler = new ClientSocketDBHandler(context);
            clientSocketDBHandler.onCreate(db);

        }catch (Throwable ex){
            Timber.e(ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Timber.i("MessageQueueDatabase opened");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onCreate, a failure here is logged and not rethrown. Handlers after the failing
        // one are skipped, yet the helper still records newVersion, so they are not retried on the
        // next open.
        try {
            ClientQueueMessageDBHandler clientQueueMessageDBHandler = new ClientQueueMessageDBHandler(context);
            clientQueueMessageDBHandler.onUpgrade(db, oldVersion, newVersion);

            ServerQueueMessageDBHandler serverQueueMessageDBHandler = new ServerQueueMessageDBHandler(context);
            serverQueueMessageDBHandler.onUpgrade(db, oldVersion, newVersion);

            QueueMsgDeviceLinkDBHandler queueMsgDeviceLinkDBHandler = new QueueMsgDeviceLinkDBHandler(context);
            queueMsgDeviceLinkDBHandler.onUpgrade(db, oldVersion, newVersion);

            ClientSocketDBHandler clientSocketDBHandler = new ClientSocketDBHandler(context);
            clientSocketDBHandler.onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Null until the constructor has run at least once.
     */
    public static SQLiteDatabase getDatabase(){
        return appDatabase;
    }

    /**
     * Each call makes a new handler; nothing is cached between calls.
     */
    public ClientQueueMessageDBHandler getClientQueueMessageDBHandler() {
        return new ClientQueueMessageDBHandler(context);
    }


    public ServerQueueMessageDBHandler getServerQueueMessageDBHandler() {
        return new ServerQueueMessageDBHandler(context);
    }

    public QueueMsgDeviceLinkDBHandler getQueueMsgDeviceLinkDBHandler() {
        return new QueueMsgDeviceLinkDBHandler(context);
    }

    public ClientSocketDBHandler getClientSocketDBHandler() {
        return new ClientSocketDBHandler(context);
    }
}
