/*
 * Logs the user out and deactivates the device, running as a foreground data-sync service.
 * onStartCommand goes to the foreground at once, then runs LogoutUserTask. Its background step
 * flushes unsent queue messages and syncs orders when the order manager is logged in. It clears
 * user data and deactivates the device only when no orders remain pending sync, then uploads
 * client messages. Its post step clears the sync processors, caches and printer helpers, unbinds
 * the sync services, returns the UI to the flash screen if the app is in front, and stops the
 * service.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.posapp.mediators.ClientQueueMessageMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.iMenu4uPosApplication;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;

import java.util.Date;

import timber.log.Timber;

public class LogoutUserService extends AndroidCommonService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The pending intent wraps an empty Intent and only serves to build the notification.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(
                this, "Logout Sync Service is Running", pendingIntent);
        // Foreground is entered before any check because a started foreground service must call
        // startForeground promptly. Android Q and later also need the data-sync type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            startForeground(AndroidAppConstants.LOGOUT_FROM_FCM_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(AndroidAppConstants.LOGOUT_FROM_FCM_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        // An inactive device has nothing to log out, so the service stops without running the
        // task.
        if (!AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            LogoutUserTask task = new LogoutUserTask(getApplicationContext());
            task.executeParallelly();
        } catch (Throwable e) {
            stopForeground(true);
            stopSelf();
            AppLoggingUtility.logError(getApplicationContext(), " Logout User OnStartCommand : " + e.getMessage());
        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class LogoutUserTask extends CommonAsynkTask {

        /**
         * Stays null when the order manager is not logged in, which lets the clearing and
         * deactivation below go ahead.
         */
        OrderListSyncResponse orderListSyncResponse;
        Context context;

        public LogoutUserTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Unsent queue messages are sent first, so they leave the device before any user
                // data is cleared.
                new ClientQueueMessageDBService(context).sendUnsentMessagesImmidiateOnLogout();
                if (AndroidAppUtil.isOrderManagerLoggedIn(context)) {
                    orderListSyncResponse = new OrderMediator(context).syncOrdersToCloud(true);
                }
                
                // If the order sync reports orders still pending, user data is kept and the device
                // stays activated.
                if(orderListSyncResponse == null || !orderListSyncResponse.isOrderPending4Sync()){

                	try{
                		// A failure while clearing user data is only logged, so deactivation still
                		// runs.
                		new UserMediator(appContext).clearLoggedInUserData();
                	}catch (Throwable e){
            		    Timber.e(e);
                	}
                    new UserMediator(context).deactivateDevice();
                }
                // Client messages are uploaded whatever the sync outcome, stamped with the current
                // time in the CSV export date format.
                new ClientQueueMessageMediator(context).uploadClientMessagesToCloud(DateUtil.getSimpleDateFormatForExportCSV(appContext).format(new Date()), "N");

            } catch (Throwable e) {
                // On failure the service is stopped and the error logged, and any steps not yet
                // done are skipped.
                stopForeground(true);
                stopSelf();
                AppLoggingUtility.logError(context, "Logout- " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                ConnectionEventLogger.logEvent(appContext, "misc", "", "User logged out");
                OutgoingSyncMessageProcessor.cleanUp();
                IncomingSyncMessageProcessor.cleanUp();
                new UserMediator(appContext).clearAllUserData4Logout();
                UserAuthorizationUtil.clearUserAccessAuthCodeCache();
                RongtaPrinterHelper.clearObj();
                HoinPrinterHelper.destroy();
                ((iMenu4uPosApplication) context).unbindSyncServerServices();
                // Only a foreground app is sent to the flash screen; in the background the data is
                // just cleared.
                if (AndroidAppUtil.isAppOnForeground(context)) {
                    NavigationUtil.navigateToFlashActivity4FCM(context);
                }
                // The service stops only after every cleanup step has run, or in the catch below
                // when one fails.
                stopForeground(true);
                stopSelf();
            } catch (Throwable e) {
                stopForeground(true);
                stopSelf();
                AppLoggingUtility.logError(appContext, "Logout-" + e.getMessage());
            }
        }
    }

}
