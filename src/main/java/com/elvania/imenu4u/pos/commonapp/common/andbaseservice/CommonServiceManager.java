/*
 * Builds, schedules and cancels broadcast alarms aimed at a given receiver class. A PendingIntent
 * is keyed by request code, action and receiver class; setAlarmService hands it to AlarmManager
 * for a wall-clock time in milliseconds, and cancelAlarm removes it again. Both log and swallow
 * any failure.
 */
package com.elvania.imenu4u.pos.commonapp.common.andbaseservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvania.imenu4u.pos.commonapp.common.util.AlarmServiceConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

public class CommonServiceManager implements AlarmServiceConstants {

	 private static final String CLASS_ID = "PosServiceManager: "; 
	 protected Context context = null;
	 
	 public CommonServiceManager(Context context){
		 this.context = context;
	 }
	
	 /**
	  * Reuses a PendingIntent matching request code, action and class if one exists;
	  * FLAG_UPDATE_CURRENT then replaces its extras.
	  */
	 protected PendingIntent getPendingIntent(int hashcode, String alaramName, Class<?> classz){		
		 Intent intent = new Intent(context, classz); 
		 intent.putExtra("requestCode", hashcode);
		 intent.setAction(alaramName);
		 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hashcode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		 return pendingIntent;
	  }
	 
	 /**
	  * FLAG_NO_CREATE makes this return null when no matching PendingIntent exists; cancelAlarm
	  * accepts that null.
	  */
	 protected PendingIntent getExistingPendingIntent(int hashcode, String alaramName, Class<?> classz){		
		 Intent intent = new Intent(context, classz); 
		 intent.putExtra("requestCode", hashcode);
		 intent.setAction(alaramName);
		 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hashcode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
		 return pendingIntent;
	  }
	
	 protected void setAlarmService(PendingIntent pendingIntent, long startTime){
			try {
				
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Below 19 set is already exact; 19 to 22 need setExact; 23 and up use the
				// AllowWhileIdle calls so the alarm also fires while the device idles.
				if(Build.VERSION.SDK_INT < 19) {
					alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
				}else if (Build.VERSION.SDK_INT < 23) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
				}else{
					// From 31 an exact alarm needs the exact-alarm permission, so without it an
					// inexact idle alarm is set instead.
					if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
						alarmManager.setAndAllowWhileIdle (AlarmManager.RTC_WAKEUP,	startTime, pendingIntent);
					} else {
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,	startTime, pendingIntent);
					}					
				}
			}catch (Throwable ex) {
				AppLoggingUtility.logError(context, ex, CLASS_ID);
			}
	 }	
	 
	 protected void cancelAlarm(PendingIntent pendingIntent){
			try {
				if(pendingIntent != null){
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
					// Cancelling the PendingIntent too makes a later getExistingPendingIntent
					// lookup return null.
					pendingIntent.cancel();
				}
			}catch (Throwable ex) {
				AppLoggingUtility.logError(context, ex, CLASS_ID);
			}		 
	} 
	 
}
