/*
 * Runs a device health check as queued background work. It restarts the device if the internet has
 * been off for too long, then writes a health audit entry and posts the stored audit records to
 * the cloud.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.Date;

public class DeviceMonitorService extends JobIntentService {

	private static final String CLASS_ID = "DeviceMonitorService: ";
	private static final int INTERNET_OFF_TIME_INTERVALInMin = 10;
	public static void enqueueWork(Context context, Intent intent) {
		// Work is queued under the fixed job id 1004, which every enqueue for this class must
		// share.
		enqueueWork(context, DeviceMonitorService.class, 1004, intent);
	}

	protected void onHandleWork(Intent intent) {
		new LocalDeviceAuditService(getApplicationContext()).createDebugLogs(
				"DeviceMonitorService is started", "L");
		try {
			if (RestoAppCache.getAppConfig(getApplicationContext()) != null) {
				// A last internet-off time of 0 means no outage is recorded, so the restart check
				// is skipped.
				if(RestoAppCache.getAppState(DeviceMonitorService.this).getLastInternetOffTime() > 0L){
					// For example, an off time recorded 12 minutes ago gives 12 >= 10. The stored
					// time is cleared to 0 before the restart so the check does not fire again
					// after boot.
					if(AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(DeviceMonitorService.this).getLastInternetOffTime()) >= INTERNET_OFF_TIME_INTERVALInMin){
						new LocalAppService(getApplicationContext()).updateLastInternetOffTime(0L);
						AndroidAppUtil.restartDevice(getApplicationContext());
					}
				}

				String payload = POSAndroidAppUtil.getHealthCheckMessage(this);
				new LocalDeviceAuditService(this).createDeviceAuditEntry(payload, 
						"H", 0, 
						"J");
				new RemoteDeviceAuditService(getApplicationContext()).postAuditRecords(RestoAppCache.getAppConfig(
						getApplicationContext()).getGcmAppRegId());
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(DeviceMonitorService.this, e,
					CLASS_ID + " Exception -");
		}
	}
}
