/*
 * Each start request posts the foreground notification first, then either stops at once or hands
 * the intent's "params" bundle to a new MessageDataCloudSyncTask. The task reads "_subAction" and
 * runs the one matching job in doInBackground; its onPostExecute then ends the foreground state
 * and the service. The inner class is not static, so it calls the enclosing service's
 * stopForeground and stopSelf directly. A sub-action that matches no branch runs nothing, and the
 * service still stops when the task ends.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteStaffService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.ClientQueueMessageMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.remoteservice.RemoteUserServiceExt;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import timber.log.Timber;

/**
 * Foreground service for the message-data jobs asked for by the end-of-day alarm ("eodJob"), the
 * sync messages screen and FCM pushes. The "params" extra carries "_subAction" and that job's
 * values; the job runs off the main thread and the service stops when it ends.
 */
public class MessageDataCloudSyncService extends AndroidCommonService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification needs a PendingIntent, and this one wraps an empty Intent.
        // FLAG_IMMUTABLE gives it the explicit mutability that Android 12 and later require every
        // PendingIntent to state.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(
                this, "Message Data Cloud Sync Service is Running", pendingIntent);
        // The startForeground overload that takes a service type exists only from API 29. Both
        // branches use the same notification id, so a later start replaces the notification
        // instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(100016, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(100016, notification);
        }

        // A restart of the sticky service has no intent, and so no job to run.
        if (intent == null || !AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
            // This early exit comes after startForeground, because a service started as a
            // foreground service must call it even when it stops straight away.
            // stopForeground(true) removes the notification before stopSelf ends the service.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        new MessageDataCloudSyncTask(getApplicationContext(), intent.getBundleExtra("params")).executeParallelly();
        return super.onStartCommand(intent, flags, startId);
    }

    public class MessageDataCloudSyncTask extends CommonAsynkTask {
        Bundle params;

        public MessageDataCloudSyncTask(Context context, Bundle params) {
            super(context);
            // A missing "params" extra becomes an empty Bundle, so getString below returns null
            // instead of failing, and no branch matches.
            this.params = (params != null ? params : new Bundle());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String subAction = params.getString("_subAction");
            try {
                // Each comparison puts the constant first, so a null subAction makes
                // equalsIgnoreCase return false instead of throwing; only the first matching
                // branch runs.
                if ("s1304".equalsIgnoreCase(subAction)) {
                    // Messages of the given date go to the cloud; "deletedFlag" Y clears the
                    // deleted-message table once every file is uploaded.
                    new ClientQueueMessageMediator(appContext).uploadClientMessagesToCloud(params.getString("date"), params.getString("deletedFlag"));
                } else if ("s1305".equalsIgnoreCase(subAction)) {
                    new ClientQueueMessageDBService(appContext).deleteAllDeletedTableRecords("Cleared on request from cloud");
                } else if ("s1306".equalsIgnoreCase(subAction)) {
                    new ClientQueueMessageDBService(appContext).deleteAllMessagingTableRecords("Cleared on request from cloud");
                } else if ("s2603".equalsIgnoreCase(subAction)) {
                    new ClientQueueMessageMediator(appContext).uploadPrintReceiptsToCloud(params.getString("date"), params.getString("deletedFlag"));
                } else if ("s2606".equalsIgnoreCase(subAction)) {
                    new RemoteUserServiceExt(appContext).downloadUserAuthRefData();
                } else if ("s2608".equalsIgnoreCase(subAction)) {
                    new RemoteStaffService(appContext).getStaffList_sync();
                } else if ("s3043".equalsIgnoreCase(subAction)) {
                    new RemoteRestaurantOwnerService(appContext).downloadOwnerList();
                } else if ("s2617".equalsIgnoreCase(subAction)) {
                    new OrderMediator(appContext).printRecieptFromFCM(AppUtil.parseInt(params.getString("orderId")));
                }
            } catch (Throwable t) {
                Timber.e(t, "MessageDataCloudSyncService: %s", subAction);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stopping here, after the job, keeps the service and its notification alive only for
            // as long as the job runs.
            stopForeground(true);
            stopSelf();
        }
    }
}
