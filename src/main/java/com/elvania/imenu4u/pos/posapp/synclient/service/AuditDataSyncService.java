/*
 * Keeps audit posting running as a foreground data-sync service, but only on an activated device.
 * Each start command first checks activation, and if the device is not activated the service stops
 * itself without posting. Otherwise it shows an ongoing notification, enters the foreground, and
 * then starts an AuditDataPostingTask that is handed this service as well as the application
 * context.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.task.AuditDataPostingTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class AuditDataSyncService extends AndroidCommonService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Activation is checked before startForeground, so an unactivated device never shows the
        // notification and no posting task is created for that start.
        if (!AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // PendingIntent.FLAG_IMMUTABLE is required by newer Android versions for pending
        // intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(this, "Audit Sync Data Service is Running", pendingIntent);
        // API 29 and above take the three-argument form, which declares the data-sync foreground
        // type. Older versions do not have that overload.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(AndroidAppConstants.AUDIT_DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(AndroidAppConstants.AUDIT_DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        // The task is built only after startForeground has run, so the service is already in the
        // foreground while posting runs.
        AuditDataPostingTask auditDataPostingTask = new AuditDataPostingTask(getApplicationContext(), this);
        auditDataPostingTask.executeSerially();

        return super.onStartCommand(intent, flags, startId);
    }
}
