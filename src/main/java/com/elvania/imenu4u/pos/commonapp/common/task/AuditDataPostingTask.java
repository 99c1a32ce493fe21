package com.elvania.imenu4u.pos.commonapp.common.task;

import android.app.Service;
import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDeviceAuditService;

/**
 * Posts the stored device audit records to the cloud off the main thread for the foreground
 * service that started it, then stops that service.
 */
public class AuditDataPostingTask extends CommonAsynkTask {

	private final Service service;

	public AuditDataPostingTask(Context appContext, Service service) {
		super(appContext);
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Failures are logged by the remote service and not rethrown
		new RemoteDeviceAuditService(appContext).postAllDeviceAudit4AuditDataSync(false);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the main thread once the post has finished, whether it succeeded or not. It
		// removes the notification and then ends the service.
		service.stopForeground(true);
		service.stopSelf();
	}
}
