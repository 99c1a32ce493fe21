package com.elvania.imenu4u.pos.commonapp.common.db;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.MessageQueueDatabase;

import timber.log.Timber;

/**
 * Holds one process-wide MessageQueueDatabase (the sync message queues), created the first time
 * it is needed.
 */
public class MessageQueueDatabaseManager {

    private static MessageQueueDatabase appDatabase;
    private static final Object lock = new Object();

    public static MessageQueueDatabase getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (appDatabase == null) {
            synchronized (lock) {
                if (appDatabase == null) {
                    // The application context is used so the instance does not hold an activity.
                    appDatabase = new MessageQueueDatabase(context.getApplicationContext());
                    Timber.i("MessageQueueDatabase instance created");
                }
            }
        }
        return appDatabase;
    }

    /**
     * After close the field is reset, so the next getInstance opens the database again. Close
     * errors are only logged.
     */
    public static void closeAdditionalDatabaseConnection() {
        if (appDatabase != null) {
            try {
                appDatabase.close();
            } catch (Throwable t) {
                Timber.e(t);
            }
            // Reset even when close throws, so a later getInstance never hands out the closed
            // instance.
            appDatabase = null;
        }
    }
}
