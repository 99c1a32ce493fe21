/*
 * Starts and stops the app's background services and alarms for one Context, handing most calls to
 * a PosServiceManager that each method builds fresh from the stored context. The two ringtone
 * services are handled here directly. They are stopped through an explicit component in this
 * package, and they are detected by scanning the running-service list for their class names.
 * stopAllServices does everything stopMinimalServices does, and also stops both ringtone services
 * and both app-lifecycle alarms.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

public class AndroidServiceManager extends Object implements AndroidAppConstants {
	private static final String CLASS_ID = "AndroidServiceManager:";
	Context context;
		
	public AndroidServiceManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Both stops share one try, so an exception from the first skips the second; errors are logged
	 * and not rethrown.
	 */
	public void ringtoneService_stop(){
		try{
			ringtoneServiceStop();
			tableReservationRingtoneServiceStop();
		}catch(Exception ex){
			AppLoggingUtility.logError(context, CLASS_ID+"ringtoneService_stop = "+ex.getMessage());		
		}
	}
	
	private void ringtoneServiceStop(){
		// The explicit component names this app's own package, so no intent resolution is
		// involved; stopping a service that is not running has no effect.
		ComponentName comp = new ComponentName(context.getPackageName(), OrderNotificationRingtoneService.class.getName());
		context.stopService(new Intent().setComponent(comp));
	}
	public boolean isRigntoneServiceRunning() {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Returns true on the first running service whose class name matches, and false when none
	    // match, including when the list is empty.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (OrderNotificationRingtoneService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public boolean isTableReservationRingtoneServiceRunning() {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (TableReservationRingtoneService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}	
	
	private void tableReservationRingtoneServiceStop(){
		ComponentName comp = new ComponentName(context.getPackageName(), TableReservationRingtoneService.class.getName());
		context.stopService(new Intent().setComponent(comp));
	}	
	
	public void stopMinimalServices(){
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.stopSetupSyncServiceAlarm();
		posServiceManager.stopDeviceMonitorServiceAlarm();
		posServiceManager.stopSetupSyncService();
		posServiceManager.stopPosSyncClientABGService("Stopping all services");
		posServiceManager.stopManageCardReaderService();	
	}
	

	
	public void startAllServices(){		
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startAppLifecycleStartServiceAlarmImmidiate();
		posServiceManager.startAppLifecycleStopServiceAlarm4NextDay();
		posServiceManager.startMessageDataCloudSyncServiceAlarm();		
		posServiceManager.startClearCacheRecall4KDSAlarm();
	}
	/**
	 * Order: setup sync, device monitor, ABG sync and card-reader services first, then the
	 * ringtones, then the lifecycle start and stop alarms.
	 */
	public void stopAllServices(){	
		stopMinimalServices();
		ringtoneService_stop();
		PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.stopAppLifecycleStartServiceAlarm();
		posServiceManager.stopAppLifecycleStopServiceAlarm();
	}
	
	public void startServicesAfterAuthentication(String authLevel){
		startAllServices();
	}	
}
