/*
 * Runs the end-of-day shutdown for an activated device as a background job. It stops the minimal
 * services through AndroidServiceManager, then closes the main, additional and message-queue
 * database connections.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import timber.log.Timber;

/**
 * Stops the minimal services and closes the database connections of an activated device.
 */
public class AppLifecycleStopService  extends JobIntentService {	
	
	public static void enqueueWork(Context context, Intent work) {
		// Job ID 1003 must stay fixed for this class and distinct from AppLifecycleStartService's
		// 1002.
		enqueueWork(context, AppLifecycleStopService.class, 1003, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try{
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(getApplicationContext());			
			localDeviceAuditService.createDebugLogs("AppLifecycleStopService is started", "L");						
			
			// Activation is checked with isDeviceActivated here, while the start service compares
			// getDeviceActivatedStatus to 1; services are stopped before the databases close, and
			// any Throwable aborts the remaining closes and is only logged.
			if(AndroidAppUtil.isDeviceActivated(this)){
				(new AndroidServiceManager(AppLifecycleStopService.this)).stopMinimalServices();	
				DatabaseManager.closeDatabaseConnection();
				AdditionalDatabaseManager.closeAdditionalDatabaseConnection();
				MessageQueueDatabaseManager.closeAdditionalDatabaseConnection();
			}			
						
		}catch(Throwable th){
			Timber.e(th);
		}    				
	}

	@Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
