/*
 * Keeps the POS app's background work alive by starting foreground services and scheduling,
 * checking and cancelling broadcast alarms aimed at ServiceAlarmReceiver. Each alarm is identified
 * by a fixed request code plus an action string, and the start, check and stop methods for one
 * alarm all rebuild a PendingIntent from that same pair so they refer to the same system entry.
 * checkRequiredServicesIsRunning is the repair path: it inspects the polling timestamp in
 * RestoAppCache and the existence of each alarm, reschedules whatever is missing, and records an
 * audit entry for each alarm group it repairs. Most service starters first check the login role,
 * the kitchen-screen flag or a feature flag, and some target services in a separate sync-server
 * package by explicit component.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.CommonServiceManager;
import com.elvania.imenu4u.pos.commonapp.common.util.AlarmServiceConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.service.AuditDataSyncService;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Runs against the Context handed to the constructor, and also carries the constants of
 * AlarmServiceConstants.
 */
public class PosServiceManager extends CommonServiceManager implements AlarmServiceConstants {

	/**
	 * Prefix passed to the error logger when scheduling the setup-sync alarm throws.
	 */
	private static final String CLASS_ID = "PosServiceManager: ";
	
	
	public PosServiceManager(Context context){
		super(context);
	}
	
	/**
	 * Each check below is a separate reason to fire the setup-sync alarm at once, and the method
	 * returns after the first one that holds. If the alarm exists, a polling time has been
	 * recorded, that time is under three minutes old and the service is in the running list,
	 * nothing is done.
	 */
	public void restartSetupSyncServiceIfNotRunning(){
		if(!isSetupSyncServiceAlarmRunning()){
			startSetupSyncServiceAlarmImmidiate();
			return;
		}
		
		// A value of zero or less means the polling service has never recorded a run, so its
		// health cannot be judged from elapsed time.
		if(RestoAppCache.getAppState(context).getLastPollingSerRunningTime() <= 0){
			startSetupSyncServiceAlarmImmidiate();
			return;
		}

		// Minutes between now and the last recorded polling run; for example, a run recorded four
		// minutes ago gives 4, which meets the threshold of 3 and triggers a restart, while one
		// recorded two minutes ago falls through to the next check.
		double timeDiff = AndroidAppUtil.getTimeDifferenceInMin(new java.util.Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime());
		if(timeDiff >= 3){
			startSetupSyncServiceAlarmImmidiate();
			return;
		}

		if(!isSetupSyncServiceRunning()){
			startSetupSyncServiceAlarmImmidiate();
			return;
		}
	}
	
	
	/**
	 * Called from a push-message path, as the audit texts and the "FCM" source label show. Unlike
	 * restartSetupSyncServiceIfNotRunning, it replaces the setup-sync alarm with the one-minute
	 * delayed one, starts the service directly, and does not consult the running-service list.
	 */
	public void checkRequiredServicesIsRunning(){
		
		// A missing alarm or an unrecorded polling time gets the same repair as a stale polling
		// time in the else branch.
		if(!isSetupSyncServiceAlarmRunning() || RestoAppCache.getAppState(context).getLastPollingSerRunningTime() <= 0 ){
			
			// Cancelling first ensures only one setup-sync alarm remains before the new one is
			// set.
			stopSetupSyncServiceAlarm();
			startSetupSyncServiceAlarm();
			// The label is passed to the service as its "sourceDesc" extra.
			startSetupSyncService("FCM");
		} else {
			double timeDiff = AndroidAppUtil.getTimeDifferenceInMin(new java.util.Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime());
			if(timeDiff >= 3){
				stopSetupSyncServiceAlarm();
				startSetupSyncServiceAlarm();
				startSetupSyncService("FCM");
			}
		}		
		
		// Both lifecycle alarms are rebuilt together if either one is missing, so the start and
		// stop pair always come from the same repair. The start alarm fires at once and the stop
		// alarm is set for the next 00:30.
		if(!isAppLifecycleStartServiceAlarmRunning() || !isAppLifecycleStopServiceAlarmRunning()) {
			stopAppLifecycleStartServiceAlarm();
			stopAppLifecycleStopServiceAlarm();
			startAppLifecycleStartServiceAlarmImmidiate();
			startAppLifecycleStopServiceAlarm4NextDay();
			
			// A new audit service is created per repair. The audit entry is written only when this
			// branch actually reschedules something.
			LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("App Lifecycle service was not running. Started it through FCM", "S", "P");
		}		
		
		if(!isDeviceMonitorServiceAlarmRunning()) {
			stopDeviceMonitorServiceAlarm();
			startDeviceMonitorServiceAlarm();
			
			LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Device monitor service alarm was not running. Started it through FCM", "S", "P");
		}
		
		if(!isMessageDataCloudSyncServiceAlarmRunning()) {
			stopMessageDataCloudSyncServiceAlarm();
			startMessageDataCloudSyncServiceAlarm();
			
			LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
			// The message text names the EOD job because this alarm carries the "eodJob" action.
			deviceAuditService.createDeviceAuditEntry("EOD Job service alarm was not running. Started it through FCM", "S", "P");
		}
		
		if(!isClearCacheRecall4KDSAlarmRunning()){
			stopClearCacheRecall4KDSAlarmRunning();
			startClearCacheRecall4KDSAlarm();
			LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
			deviceAuditService.createDeviceAuditEntry("Clear Cache Recall4KDS alarm was not running. Started it through FCM", "S", "P");
		}
		
	}	
	
	//*************************************************************************
	//HELPER METHODS TO HANDLE ALARMS/PENDING INTENT  			
	//*************************************************************************	
	private PendingIntent getPendingIntent(int requestCode, String action){
	    // The request code serves both as the PendingIntent request code and as an extra the
	    // receiver can read, while the action tells the alarms apart. Because extras do not take
	    // part in PendingIntent matching, FLAG_UPDATE_CURRENT makes a later call with the same
	    // code and action reuse the existing entry and overwrite its extras. FLAG_IMMUTABLE meets
	    // the explicit-mutability requirement of newer Android releases.
	    Intent intent = new Intent(context, ServiceAlarmReceiver.class);
	    intent.putExtra("requestCode", requestCode);
	    intent.setAction(action);		    
	    return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}	
	
	/**
	 * Builds a per-order alarm intent. Two orders scheduled with the same request code and action
	 * share one PendingIntent, so the later call replaces the earlier order's "ordUID" extra.
	 */
	private PendingIntent getPendingIntent_GenericInstruction(int pendingCode, String orderUid, int requestCode, String action){
	    Intent intent = new Intent(context, ServiceAlarmReceiver.class);
	    intent.putExtra("requestCode", requestCode);
	    intent.putExtra("ordUID", orderUid);
  		intent.setAction(action);		    
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}		
	
	//*************************************************************************
	//START - SETUP SYNC SERVICE
	//*************************************************************************
	public void startSetupSyncServiceAlarm(){
		
		// Schedules the setup-sync alarm for 60 000 ms (one minute) from now. On Android 12 and
		// later, without permission for exact alarms, it falls back to an inexact alarm that can
		// still fire in Doze; otherwise it uses an alarm-clock alarm. Any failure is logged and
		// swallowed.
		PendingIntent pendingIntent = getPendingIntent(10001, "iSetupSync");
	    long calMills = System.currentTimeMillis() + (60*1000);
		try {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo( calMills,  pendingIntent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (!alarmManager.canScheduleExactAlarms()) {
					alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calMills, pendingIntent);
				} else {
					alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
				}
			} else {
				alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
			}

		} catch (Throwable e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
		}
	}		
	
	/**
	 * The trigger time is ten seconds before the call, so the alarm time has already passed by the
	 * moment it is scheduled.
	 */
	public void startSetupSyncServiceAlarmImmidiate(){
		
		PendingIntent pendingIntent = getPendingIntent(10001, "iSetupSync");
		setAlarmService(pendingIntent, System.currentTimeMillis()-(10*1000));
		
	}
	
	/**
	 * True when a matching PendingIntent for code 10001 and action "iSetupSync" already exists;
	 * this shows that the alarm's intent is registered, not that the service itself is running.
	 */
	public boolean isSetupSyncServiceAlarmRunning(){
		PendingIntent pendingIntent = getExistingPendingIntent(10001, "iSetupSync", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}
	
	public void stopSetupSyncServiceAlarm(){
		// getPendingIntent always returns an intent with the same code, action and receiver as the
		// scheduled one, so the cancel targets that alarm.
		PendingIntent pendingIntent =getPendingIntent(10001, "iSetupSync");
		cancelAlarm(pendingIntent);
	}
	
	//This is the actual service
	public void startSetupSyncService(String sourceDesc) {
		// On API 26 and later, the started service must promote itself to the foreground shortly
		// after it starts, or the system stops it. Below API 26, ContextCompat falls back to a
		// plain service start.
		Intent serviceIntent = new Intent(context, SetupSyncService.class);
		serviceIntent.putExtra("sourceDesc", sourceDesc);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			  context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}

	public void stopSetupSyncService(){
		// Stops the service by explicit component and also removes its foreground notification by
		// ID.
		ComponentName comp = new ComponentName(context.getPackageName(), SetupSyncService.class.getName());
		context.stopService(
				new Intent().setComponent(comp));
		
		AndroidAppUtil.removeNotification(context, AndroidAppConstants.SETUP_SYNC_FOREGROUND_SERVICE_NOTIF_ID);
		
	}
	
	/**
	 * Scans the running-service list for the class name and stops at the first match. On recent
	 * Android releases this list covers only the caller's own services. If the lookup throws, the
	 * message is logged and false is returned.
	 */
	public boolean isSetupSyncServiceRunning() {
		boolean retVal = false;
		
	    try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
	            if (SetupSyncService.class.getName().equals(runningServiceInfo.service.getClassName())){
	                retVal = true;
	                break;
	            }
	        }
	    } catch (Throwable e) {
			AppLoggingUtility.logError(context, "isSetupSyncServiceRunning: "+e.getMessage());
	    }
        return retVal;
    }	
	public boolean bindService_SetupSyncService(ServiceConnection connection){
		Intent serviceIntent = new Intent(context, SetupSyncService.class);
		boolean retVal = context.bindService(serviceIntent, connection, 513);
		return retVal;
	}	
	//------------------------------
	//END - SETUP SYNC SERVICE
	//------------------------------	
	
	//*************************************************************************
	//Device Monitor service
	//*************************************************************************
	public void startDeviceMonitorServiceAlarm(){
		
		// Fires two hours later: 2 × 60 × 60 × 1000 = 7 200 000 ms from now.
		PendingIntent pendingIntent =getPendingIntent(1004, "iActDevMonitor");
	    long calMills = System.currentTimeMillis() + (2*60*60*1000);
		setAlarmService(pendingIntent, calMills);
	    
	}
	
	public boolean isDeviceMonitorServiceAlarmRunning(){
		PendingIntent pendingIntent = getExistingPendingIntent(1004, "iActDevMonitor", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}
	
	public void stopDeviceMonitorServiceAlarm(){
		PendingIntent pendingIntent =getPendingIntent(1004, "iActDevMonitor");
		cancelAlarm(pendingIntent);
	}
		
	//*************************************************************************
	//START - App Lifecycle start
	//*************************************************************************
	public void startAppLifecycleStartServiceAlarmImmidiate(){

		// Set 50 seconds in the past, so the lifecycle-start alarm is already due when it is
		// scheduled.
		PendingIntent pendingIntent = getPendingIntent(1002, "iActAppLifeCycleStart");
		setAlarmService(pendingIntent, System.currentTimeMillis()-(50*1000));
	    
	}
	public void startAppLifecycleStartServiceAlarm(){

		// Targets 01:00 on the following day on the calendar from DateUtil. Seconds and
		// milliseconds are not reset, so a call at 14:05:37 yields 01:00:37 the next day.
		PendingIntent pendingIntent = getPendingIntent(1002, "iActAppLifeCycleStart");
		
		Calendar cal =	DateUtil.getCalendar(context);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		cal.set(Calendar.HOUR_OF_DAY, 1);
		cal.set(Calendar.MINUTE, 0);
	    long calMills = cal.getTimeInMillis();
	    
		setAlarmService(pendingIntent, calMills);
	    
	}
	
	public boolean isAppLifecycleStartServiceAlarmRunning(){
		
		PendingIntent pendingIntent = getExistingPendingIntent(1002, "iActAppLifeCycleStart", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}	

	public void stopAppLifecycleStartServiceAlarm(){
		PendingIntent pendingIntent =getPendingIntent(1002, "iActAppLifeCycleStart");
		cancelAlarm(pendingIntent);
	}
	
	//*************************************************************************
	//START - App Lifecycle stop. To stop the running service at pre-defined time
	//*************************************************************************	
	public void startAppLifecycleStopServiceAlarm() {
		// Uses 00:30:00 of the current day as it stands, even when that time has already passed.
		// The 4NextDay variant below is the one that moves the time forward.
		PendingIntent pendingIntent = getPendingIntent(1003, "iActAppLifeCycleStop");
		
		Calendar cal =	DateUtil.getCalendar(context);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 30);
		cal.set(Calendar.SECOND, 0);
        long calMills = cal.getTimeInMillis();
        setAlarmService(pendingIntent, calMills);
	}
	
	public void startAppLifecycleStopServiceAlarm4NextDay() {
		PendingIntent pendingIntent = getPendingIntent(1003, "iActAppLifeCycleStop");
		
		Calendar cal =	DateUtil.getCalendar(context);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 30);
		cal.set(Calendar.SECOND, 0);
		long calMills = cal.getTimeInMillis();
		
		// Moves the time to tomorrow once today's 00:30 has passed. For example, a call at 22:00
		// schedules 00:30 the next day, while a call at 00:10 keeps today's 00:30.
		if(new java.util.Date().getTime() > calMills){
			cal.add(Calendar.DAY_OF_YEAR, 1);
			calMills = cal.getTimeInMillis();
		}
		
		setAlarmService(pendingIntent, calMills);
	}
	
	public boolean isAppLifecycleStopServiceAlarmRunning() {
		PendingIntent pendingIntent = getExistingPendingIntent(1003, "iActAppLifeCycleStop", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}		
	
	public void stopAppLifecycleStopServiceAlarm() {
		PendingIntent pendingIntent =getPendingIntent(1003, "iActAppLifeCycleStop");
		cancelAlarm(pendingIntent);
	}		
	
	//--------------------------------------------------
	//Order notification ringtone, not used while the kitchen screen is active
	//--------------------------------------------------
	public void startOrderNotifRingerService(){
		
		// Comparing with "Y", ignoring case, skips the ringer on a device whose kitchen screen is
		// active; startOrderNotifRingerService4KitchenOrder covers that case instead.
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive())){
			return;
		}

		if(AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)){
			Intent serviceIntent = new Intent(context, OrderNotificationRingtoneService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				 context.startForegroundService(serviceIntent);
	        } else {
				ContextCompat.startForegroundService(context, serviceIntent);
			}
		}
	}
	
	/**
	 * Only an order manager or restaurant owner gets the ringer. The table number goes to the
	 * service as the "tableNo" extra.
	 */
	public void startCall4ServiceRingerService(String tableNo){
		if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
			return;
		}
		Intent serviceIntent = new Intent(context, Call4ServiceRingerService.class);
		serviceIntent.putExtra("tableNo", tableNo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}
	
	public void stopCall4ServiceRingerService() {
		ComponentName comp = new ComponentName(context.getPackageName(), Call4ServiceRingerService.class.getName());
		context.stopService(new Intent().setComponent(comp));
		AndroidAppUtil.removeNotification(context, AndroidAppConstants.CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID);
	}
	
	//--------------------------------------------------
	//Pos Sync Client Service
	//--------------------------------------------------
	public void restartPosSyncClientABGService(String source){
		// Starts the sync client with the "rstSocketService" action, so the service can tell a
		// restart apart from a plain start.
		startPosSyncClientABGService("rstSocketService", source);
	}

	public void startPosSyncClientABGService(String action, String source){
		// Only a logged-in waiter or order manager starts the client; for any other role the call
		// does nothing.
		if((AndroidAppUtil.isWaiterLoggedIn(context) || AndroidAppUtil.isOrderManagerLoggedIn(context))){

			Intent serviceIntent = new Intent(context, PosSyncClientABGService.class);
			serviceIntent.putExtra("source", source);
			// A blank or null action leaves the intent without an action.
			if(AppUtil.isNotBlank(action)){
				serviceIntent.setAction(action);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            context.startForegroundService(serviceIntent);
	        } else {
				ContextCompat.startForegroundService(context, serviceIntent);
	        }
		}
	}	

	public boolean bindService_PosSyncClientABGService(ServiceConnection connection){
		Intent serviceIntent = new Intent(context, PosSyncClientABGService.class);
		boolean retVal = context.bindService(serviceIntent, connection, 513);
		return retVal;
	}		
	
	public boolean isPosSyncClientABGServiceRunning(){
		boolean retVal = false;
		
	    try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
	            if (PosSyncClientABGService.class.getName().equals(runningServiceInfo.service.getClassName())){
	                retVal = true;
	                break;
	            }
	        }
	    } catch (Throwable e) {
			AppLoggingUtility.logError(context, "isPosSocketServiceRunning: "+e.getMessage());
	    }
        return retVal;
	}
	
	public void stopPosSyncClientABGService(String source){
		ComponentName comp = new ComponentName(context.getPackageName(), PosSyncClientABGService.class.getName());
		context.stopService(
				new Intent().setComponent(comp));
		
		AndroidAppUtil.removeNotification(context, AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID);
		
		// Each stop is recorded as a "disconnecting" connection event, tagged with the caller's
		// source.
		ConnectionEventLogger.logEvent(context, "disconnecting", "", "Stopping Sync Client server - "+source);
	}	
	
	public void startAutoKitchenPrintService(){
		Intent serviceIntent = new Intent(context, AutoKitchenPrintService.class);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	           context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
        }
	}

	public void setAlarm4AutoPrint4FutureOrders(int orderCode, String ord_uid, java.util.Date scheduleDate){
		// The order code is used as the request code, so each future order with its own code gets
		// its own alarm. The trigger time comes straight from scheduleDate, so a null date fails
		// with an exception here.
		PendingIntent pendingIntent = getPendingIntent_GenericInstruction(orderCode, ord_uid, orderCode, "iAutoPrint");
		setAlarmService(pendingIntent, scheduleDate.getTime());
	}
	
	public void startManageCardReaderService(String action){

		// Kitchen-screen devices never run the card-reader service.
		if(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context)){
			return;
		}
		
		// When the card-reader feature is off, a running instance is stopped, so calling this also
		// enforces the feature switch.
		if(!FeatureUtil.isCreditCardReaderFeatureEnabled(context)){
			if(isManageCardReaderServiceRunning()){
				stopManageCardReaderService();
			}
			return;
		}
		
		Intent serviceIntent = new Intent(context, ManageCardReaderService.class);
		serviceIntent.setAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	           context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}
	
	public boolean bindService_ManageCardReaderService(ServiceConnection connection){
		// Applies the same feature-switch rule as startManageCardReaderService and reports false
		// without binding when the feature is off.
		if(!FeatureUtil.isCreditCardReaderFeatureEnabled(context)){
			if(isManageCardReaderServiceRunning()){
				stopManageCardReaderService();
			}
			return false;
		}
		Intent serviceIntent = new Intent(context, ManageCardReaderService.class);
		boolean retVal = context.bindService(serviceIntent, connection, 513);
		return retVal;
	}	
	
	public boolean isManageCardReaderServiceRunning(){
		boolean retVal = false;		
	    try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
	            if (ManageCardReaderService.class.getName().equals(runningServiceInfo.service.getClassName())){
	                retVal = true;
	                break;
	            }
	        }
	    } catch (Throwable e) {
			AppLoggingUtility.logError(context, "isManageCardReaderServiceRunning: "+e.getMessage());
	    }
        return retVal;
	}	
	
	public void stopManageCardReaderService(){
		try {
			ComponentName comp = new ComponentName(context.getPackageName(), ManageCardReaderService.class.getName());
			context.stopService(
					new Intent().setComponent(comp));
			
			// Any error thrown while stopping the service or removing its notification is ignored.
			AndroidAppUtil.removeNotification(context, AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID);
		} catch(Throwable t){
		}
	}
	
	//---------------------------------------------------------------------
	//### START Sales DB Sync
	//---------------------------------------------------------------------
	public void startDataSyncService(boolean isFromSpalshScreen, boolean restartAlarm){
		// Runs only for an order manager whose sync server is activated, and it checks these in
		// that order.
		if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
			return;
		}
		if(!new UserMediator(context).isSyncServerActivated()){
			return;
		}
		// Addresses a service in the separate sync-server package by action, package and explicit
		// component. The two flags are passed through as extras.
		Intent serviceIntent = new Intent("com.elvania.syncserver.common.and.service.DataSyncService");
		serviceIntent.setPackage("com.elvania.imenu4u.pos.syncserver");
		serviceIntent.setComponent(new ComponentName("com.elvania.imenu4u.pos.syncserver", "com.elvania.syncserver.common.and.service.DataSyncService"));
		serviceIntent.putExtra("isFromSpalshScreen", isFromSpalshScreen);
		serviceIntent.putExtra("restartAlarm", restartAlarm);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}
	
	//---------------------------------------------------------------------
	//### START LAN Sync Server
	//---------------------------------------------------------------------
	public void startSyncServerService(){
		// Unlike the data and order sync starters, this has no login or activation check.
		Intent serviceIntent = new Intent("com.elvania.syncserver.localsync.and.POSSyncServerABGService");
		serviceIntent.setPackage("com.elvania.imenu4u.pos.syncserver");
		serviceIntent.setComponent(new ComponentName("com.elvania.imenu4u.pos.syncserver", 
											"com.elvania.syncserver.localsync.and.POSSyncServerABGService"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}
	
	public boolean bindSyncServerService(ServiceConnection connection){
		Intent serviceIntent = new Intent("com.elvania.syncserver.localsync.and.POSSyncServerABGService");
		serviceIntent.setPackage("com.elvania.imenu4u.pos.syncserver");
		serviceIntent.setComponent(new ComponentName("com.elvania.imenu4u.pos.syncserver", 
										"com.elvania.syncserver.localsync.and.POSSyncServerABGService"));
		boolean retVal = context.bindService(serviceIntent, connection, 513);
		return retVal;
	}	
	
	public void startOrderSyncService(String sourceDesc){
		// Only an order manager starts order sync, and the caller's label is passed as
		// "sourceDesc".
		if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
			return;
		}
		Intent serviceIntent = new Intent("com.elvania.syncserver.cloudsync.and.service.OrderSyncService");
		serviceIntent.putExtra("sourceDesc", sourceDesc);
		serviceIntent.setPackage("com.elvania.imenu4u.pos.syncserver");
		serviceIntent.setComponent(new ComponentName("com.elvania.imenu4u.pos.syncserver", 
											"com.elvania.syncserver.cloudsync.and.service.OrderSyncService"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent);
		} else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}
	
    public void startAuditDataSyncService(){
        Intent serviceIntent = new Intent(context, AuditDataSyncService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
    }		

	//*************************************************************************
	//START - Message Data Cloud Sync Service (EOD job)
	//*************************************************************************	
	public void startMessageDataCloudSyncServiceAlarm() {
		// Targets 23:00:00.001 today in the default time zone, unlike the lifecycle alarms, which
		// use DateUtil's calendar. After that moment the time moves to tomorrow, so a call at
		// 23:30 schedules 23:00:00.001 the next day.
		PendingIntent pendingIntent = getPendingIntent(AndroidAppConstants.REQUESTCODE_MessageDataCloudSyncService, "eodJob", ServiceAlarmReceiver.class);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 1);

		long calMills = cal.getTimeInMillis();
		if(new java.util.Date().getTime() > calMills){
			cal.add(Calendar.DAY_OF_YEAR, 1);
			calMills = cal.getTimeInMillis();
		}
		setAlarmService(pendingIntent, calMills);
	}

	public void startMessageDataCloudSyncService(Map<String, String> paramsMap){
		// Copies every map entry into a Bundle as a string and sends it as the single "params"
		// extra. A null map throws when the keys are read.
		Intent serviceIntent = new Intent(context, MessageDataCloudSyncService.class);
		Bundle params = new Bundle();
		for (String key : paramsMap.keySet()) {
			params.putString(key, paramsMap.get(key));
		}
		serviceIntent.putExtra("params", params);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}

	public boolean isMessageDataCloudSyncServiceAlarmRunning() {
		PendingIntent pendingIntent = getExistingPendingIntent(AndroidAppConstants.REQUESTCODE_MessageDataCloudSyncService, "eodJob", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}		

	public void stopMessageDataCloudSyncServiceAlarm() {
		// Uses the same request-code constant, action and receiver class as the scheduling call,
		// so it cancels that alarm.
		PendingIntent pendingIntent =getPendingIntent(AndroidAppConstants.REQUESTCODE_MessageDataCloudSyncService, "eodJob");
		cancelAlarm(pendingIntent);
	}		
	
	public void startLogoutUsercService() {
		Intent serviceIntent = new Intent(context, LogoutUserService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}	
		
	public void startOrderNotifRingerService4KitchenOrder(){
		
		// This is the inverse of the guard in startOrderNotifRingerService: the ringer starts only
		// while the kitchen screen is active, with no check on the login role.
		if(!"Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive())){
			return;
		}
		
		Intent serviceIntent = new Intent(context, OrderNotificationRingtoneService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}	
	
	public void startClearCacheRecall4KDSAlarm() {
		// Uses the same 23:00:00.001 target and next-day rollover as the EOD job alarm, under its
		// own request code and action.
		PendingIntent pendingIntent = getPendingIntent(AndroidAppConstants.REQUESTCODE_ClearCacheRecall4KDS, "clearCacheRecall", ServiceAlarmReceiver.class);
		Calendar cal =  Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 1);
		long calMills = cal.getTimeInMillis();
		if(new java.util.Date().getTime() > calMills){
			cal.add(Calendar.DAY_OF_YEAR, 1);
			calMills = cal.getTimeInMillis();
		}
		setAlarmService(pendingIntent, calMills);
	}	
	
	public boolean isClearCacheRecall4KDSAlarmRunning() {
		PendingIntent pendingIntent = getExistingPendingIntent(AndroidAppConstants.REQUESTCODE_ClearCacheRecall4KDS, "clearCacheRecall", ServiceAlarmReceiver.class);
		if(pendingIntent != null){
			return true;
		}
		return false;
	}		

	public void stopClearCacheRecall4KDSAlarmRunning() {
		PendingIntent pendingIntent =getPendingIntent(AndroidAppConstants.REQUESTCODE_ClearCacheRecall4KDS, "clearCacheRecall");
		cancelAlarm(pendingIntent);
	}			
	
	//--------------------------------------------------
	//New table reservation ringtone
	//--------------------------------------------------
	public void startNewTableReservationNotifRingerService(){
		
		// Only an order manager gets the reservation ringer.
		if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
			return;
		}

		Intent serviceIntent = new Intent(context, TableReservationRingtoneService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}	
	
	public void startOrderSyncReportService(){
		// Does nothing until the device is activated.
		if(!AndroidAppUtil.isDeviceActivated(context)){
			return;
		}
		Intent serviceIntent = new Intent(context, OrderSyncReportService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			 context.startForegroundService(serviceIntent);
        } else {
			ContextCompat.startForegroundService(context, serviceIntent);
		}
	}

	public void startOrderSyncReportServiceAlarm() {
	}
	
	public boolean isOrderSyncReportServiceAlarmRunning() {
		return true;
	}	
	public void stopOrderSyncReportServiceAlarm() {
		// Cancels whatever alarm matches this request-code constant and the "ordSyncReport"
		// action.
		cancelAlarm(getPendingIntent(AndroidAppConstants.REQUESTCODE_OrderSyncReportService, "ordSyncReport"));
	}

	public void startNewReservationRinger() {
		// Starts the ringer only when AndroidServiceManager does not report the reservation
		// ringtone service as running, so repeated calls do not start it twice. The order-manager
		// check in startNewTableReservationNotifRingerService still applies.
		AndroidServiceManager serviceManager = new AndroidServiceManager(context);
		if(!serviceManager.isTableReservationRingtoneServiceRunning()){
			startNewTableReservationNotifRingerService();
		}
	}

}
