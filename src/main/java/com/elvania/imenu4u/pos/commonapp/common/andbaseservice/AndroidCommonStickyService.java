package com.elvania.imenu4u.pos.commonapp.common.andbaseservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's foreground services that the system starts again after it has killed them
 * while they were still running (ringers, auto kitchen print, order sync report).
 */
public class AndroidCommonStickyService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY: the system recreates the service after a kill and may call this with a
		// null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
