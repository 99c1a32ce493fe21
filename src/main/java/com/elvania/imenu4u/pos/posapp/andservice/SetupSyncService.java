/*
 * A foreground service that runs a background task to push setup changes to the cloud, record the
 * polling time and run order prep-time instructions. onStartCommand starts a new SetupDataSyncTask
 * unless the shared pendingTaskCount says too many are already pending. The task's onPostExecute
 * decrements that count. Both onStartCommand and the task's completion log the minutes since the
 * time stored under "lastExecTime" in the "iMenu4u" preferences, then overwrite it with the
 * current time. Bound clients reach the instance through SetupSyncServiceBinder.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.OrderPrepTimeInstructionService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.remoteservice.RemoteSetupSyncService;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * A bound service that runs in a background app. It
 * triggers a background task that syncs setup data with the cloud.
 */
public class SetupSyncService extends AndroidCommonService {

    private static final String     CLASS_ID		= "SetupSyncService:";

    private final Binder            binder			= new SetupSyncServiceBinder();

    /**
     * Counts accepted starts whose task has not finished: it goes up before a task executes and
     * down in onPostExecute. Because the check is <= 1, up to two tasks can be pending. For
     * example, a start at 0 raises it to 1 and is accepted, another start at 1 raises it to 2, and
     * a third start sees 2 and is skipped.
     */
    volatile AtomicInteger pendingTaskCount = new AtomicInteger();

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isDeviceActivated = AndroidAppUtil.isDeviceActivated(getApplicationContext());
        if(!isDeviceActivated){
            // On an inactive device the service leaves the foreground and stops itself, without
            // starting a task or touching the stored time.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        String notificationTxt = "Setup Sync Service is Running";
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(this, notificationTxt, pendingIntent);
        // From Android Q onward the data-sync foreground service type is passed; older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(AndroidAppConstants.SETUP_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }else{
            startForeground(AndroidAppConstants.SETUP_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        String sourceDesc = "";
        if(intent!=null) {
            // Only used in log messages. It stays "" for a null intent, but getStringExtra returns
            // null if the extra is missing.
            sourceDesc = intent.getStringExtra("sourceDesc");
        }

        if(pendingTaskCount.get() <= 1) {
            //Created a new object of sync data task because we cannot restart the same task more than once.
            try {
                pendingTaskCount.incrementAndGet();
                SetupDataSyncTask task = new SetupDataSyncTask(this.getApplicationContext());
                task.executeSerially();
            }catch (Throwable e){
                AppLoggingUtility.logError(this.getApplicationContext(), " OrdSyncServer OnStartCommand : "+e.getMessage());
            }
        }else{
            Timber.v("Order syncing skipped. Its already running. Source: "+sourceDesc);
        }
        (new UserMediator(this.getApplicationContext())).logInfo2Crashlytics();
        // getLastExecutionTime falls back to the current time when nothing is stored, so the first
        // call logs about 0 minutes.
        double minSinceLastMonitor = AndroidAppUtil.getTimeDifferenceInMin((new Date()).getTime(), getLastExecutionTime(this.getApplicationContext()));
        Timber.v("SetupSyncService called on "+ AndroidAppUtil.getCurrentTime(this.getApplicationContext()) + ". Last call "+minSinceLastMonitor +" ago. Source: "+sourceDesc);
        // Runs whether the task was started or skipped. As a result, the minutes logged in
        // onPostExecute are measured from the latest start, not from the previous completion.
        setLastExecutionTime(this.getApplicationContext());

        return super.onStartCommand(intent, flags, startId);
    }

    public void setLastExecutionTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastExecTime", (new Date()).getTime());
        // commit writes synchronously on the calling thread, so the time is stored before this
        // method returns.
        editor.commit();
    }

    public long getLastExecutionTime(Context context) {
        long lastExecTime = 0;
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        lastExecTime = prefs.getLong("lastExecTime", (new Date()).getTime());

        return lastExecTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*===========================================================================
    / The service binder that binds this service
    /===========================================================================*/
    public class SetupSyncServiceBinder extends Binder {
        /**
         * Returns the outer service instance, so a bound client can call its public methods such
         * as getLastExecutionTime.
         */
        public SetupSyncService getService() {
            return SetupSyncService.this;
        }
    }

    /*===========================================================================
    / The Async task to push setup changes to cloud in background
    /===========================================================================*/
    public class SetupDataSyncTask extends CommonAsynkTask {

        OrderListSyncResponse response;

        public SetupDataSyncTask(Context context){
            super(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. The polling time below is updated after the push
            // regardless of its response.
            response = new RemoteSetupSyncService(appContext).pushSetupChangesToCloud(false);
            LocalAppService appService = new LocalAppService(appContext);
            appService.updateLastPollingTime((new Date()).getTime());

            try {
                // Failures here are caught and logged, so they do not cancel onPostExecute, and
                // the pending count is still released.
                new OrderPrepTimeInstructionService(appContext).executeOrderPrepTimeInstructions_sync();
            }catch (Throwable e){
                Timber.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Decremented before the logging, so the count is released even if the time
            // calculation throws.
            pendingTaskCount.decrementAndGet();
            // The finally block resets the sync service running time to 0L whether or not the
            // logging succeeds.
            try {
                double minSinceLastMonitor = AndroidAppUtil.getTimeDifferenceInMin((new Date()).getTime(), getLastExecutionTime(SetupSyncService.this.getApplicationContext()));
                Timber.v("SetupSyncService called on " + AndroidAppUtil.getCurrentTime(SetupSyncService.this.getApplicationContext()) + ". Last call " + minSinceLastMonitor + " ago.");
                setLastExecutionTime(SetupSyncService.this.getApplicationContext());
            }catch (Throwable e){
                Timber.e(e);
            }finally {
                (new LocalAppService(SetupSyncService.this.getApplicationContext())).setSyncServiceRunningTime(0L);
            }
        }
    }
}
