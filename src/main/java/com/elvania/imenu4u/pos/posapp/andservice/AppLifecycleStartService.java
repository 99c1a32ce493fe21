/*
 * Runs the start-of-day work for an activated device as a one-off background job. It resets the
 * recorded internet-off time, restarts setup sync and purges records older than a week. It also
 * reschedules device monitoring and restarts the ABG sync client. Every step sits inside one
 * catch, so a failure partway through is logged to Timber and the remaining steps are skipped.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalApiRequestHistoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPrinterService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import timber.log.Timber;

/**
 * This service is used to start all services of whole application and perform start operations of app.
 */
public class AppLifecycleStartService extends JobIntentService{			
	public static void enqueueWork(Context context, Intent work) {
		// All work for this class must use the same job ID, 1002, which is kept distinct from the
		// stop service's 1003.
		enqueueWork(context, AppLifecycleStartService.class, 1002, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try{
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(getApplicationContext());
			localDeviceAuditService.createDebugLogs("AppLifecycleStartService is started", "L");
			
			// Only status 1 triggers the work; for any other status the job just leaves its debug
			// log and ends.
			if(AndroidAppUtil.getDeviceActivatedStatus(this) == 1){
				(new LocalAppService(getApplicationContext())).updateLastInternetOffTime(0);
				
				PosServiceManager posServiceManager = new PosServiceManager(getApplicationContext());
				posServiceManager.stopSetupSyncServiceAlarm();
				posServiceManager.stopSetupSyncService();

				(new LocalDeviceAuditService(getApplicationContext())).clearAllDeviceAuditsBeforeOneWeek();
				(new LocalApiRequestHistoryService(getApplicationContext())).clearAllDataBeforeOneWeek();
				(new LocalPrinterService(getApplicationContext())).clearAllReceiptBackupFilesBeforeOneWeek();

				posServiceManager.startSetupSyncServiceAlarmImmidiate();
				
				// Each stop-then-start pair here brings the alarm or service back from a known
				// stopped state before starting it again.
				posServiceManager.stopDeviceMonitorServiceAlarm();
				posServiceManager.startDeviceMonitorServiceAlarm();

				posServiceManager.stopPosSyncClientABGService("AppLifeCycleStart Service: Stopping before start");
				posServiceManager.startPosSyncClientABGService(null,"AppLifeCycleStartService");
			}			
		} catch(Throwable th){
			Timber.e(th);		
		}    				
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
	}
}
