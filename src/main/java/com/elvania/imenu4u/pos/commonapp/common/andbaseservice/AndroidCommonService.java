package com.elvania.imenu4u.pos.commonapp.common.andbaseservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's foreground services that are not restarted by the system once it has killed
 * them; their alarms or callers start them again. Services that are bound override onBind.
 */
public class AndroidCommonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: after the process is killed, the service stays stopped until something
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
