package com.elvania.imenu4u.pos.commonapp.common.db;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.RestaurantAppDataBase;

import timber.log.Timber;

public class DatabaseManager {

    /**
     * Column names of the SMS log table (SMSLogDBHandler): its _ID key and its own columns.
     */
    public interface BaseColumns extends android.provider.BaseColumns {
    }

    public interface SMS_LogColumns {
        String NUMBER       = "NUMBER";
        String USER_NAME    = "USER_NAME";
        String CREATED_TIME = "CREATED_TIME";
        String SMS_TYPE     = "SMS_TYPE";
    }

    private static RestaurantAppDataBase appDatabase;
    private static RestaurantAppDataBase openingDatabase;
    private static final Object lock = new Object();

    /**
     * Double-checked creation under lock. The application context is used so the instance does not
     * hold an activity.
     */
    public static RestaurantAppDataBase getInstance(Context context) {
        if (appDatabase == null) {
            synchronized (lock) {
                if (appDatabase == null) {
                    if (openingDatabase != null) {
                        // Asked again from inside the open on this thread (its logging reads the
                        // log level from this database), which is usable from onOpen on.
                        return openingDatabase;
                    }
                    openingDatabase = new RestaurantAppDataBase(context.getApplicationContext());
                    try {
                        openingDatabase.open();
                        appDatabase = openingDatabase;
                    } finally {
                        openingDatabase = null;
                    }
                    Timber.i("RestaurantAppDataBase instance created");
                }
            }
        }
        return appDatabase;
    }

    /**
     * After close the field is reset, so the next getInstance creates a fresh instance. Close
     * errors are only logged.
     */
    public static void closeDatabaseConnection() {
        if (appDatabase != null) {
            try {
                appDatabase.close();
            } catch (Throwable e) {
                Timber.e(e);
            }
            appDatabase = null;
        }
    }
}
