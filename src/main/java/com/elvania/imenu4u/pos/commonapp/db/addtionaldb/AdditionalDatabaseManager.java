package com.elvania.imenu4u.pos.commonapp.db.addtionaldb;

import android.content.Context;

import timber.log.Timber;

/**
 * Holds one process-wide POSAdditionalDataBase, created the first time it is needed.
 */
public class AdditionalDatabaseManager {
    private static POSAdditionalDataBase appDatabase;

    // Lock object for synchronized blocks
    private static final Object lock = new Object();

    public static POSAdditionalDataBase getInstance(Context context) {
        // First check (without locking) to avoid unnecessary synchronization
        if (appDatabase == null) {
            synchronized (lock) {
                // Recheck inside lock to ensure singleton safety
                if (appDatabase == null) {
                    // The application context is used so the singleton does not keep an Activity
                    // alive.
                    appDatabase = new POSAdditionalDataBase(context.getApplicationContext());
                    Timber.i("POSAdditionalDataBase instance created");
                }
            }
        }
        return appDatabase;
    }
    
    /*****************************************************/
    /*                  Close Database Connection        */
    /*****************************************************/
	public static void closeAdditionalDatabaseConnection() {
		// Clearing the reference after close makes the next getInstance build a new instance, even
		// if close threw.
		if (appDatabase != null) {
			try {
				appDatabase.close();
			}catch (Throwable t){
				Timber.e(t);
			}
			appDatabase = null;
		}
	}
    

}
