/*
 * Runs as a foreground service that checks whether each order stored on this device matches the
 * copies held by the other connected devices, and emails any mismatches. onCreate asks for the
 * connected device list. The device-list broadcast starts OrderSyncReportTask, which builds
 * orderSyncReportList and then asks every device to send its order hash keys. Each hash-key
 * broadcast is compared in onOrderHashKeyReceived. Once every expected key has arrived, or the
 * timeout fires, the collected mismatch text is emailed by SendEmail4MismatchOrdersTask, or the
 * service stops straight away if there is none.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonStickyService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCommunicationConfigService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.EmailSender;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncReportData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.Set;

import timber.log.Timber;

public class OrderSyncReportService extends AndroidCommonStickyService {
    /**
     * Built off the main thread by OrderSyncReportTask; until it is set, received hash keys are
     * ignored without being counted.
     */
    ArrayList<OrderSyncReportData> orderSyncReportList;
    ArrayList<OrderSyncDeviceData> deviceDataList;
    /**
     * Shared by both completion paths (all keys received or timeout); a non-blank value is what
     * decides between emailing and stopping at once.
     */
    StringBuilder sbMismatchOrders;
    Handler timeoutHandler;
    Runnable timeoutRunnable;

    /**
     * Counts every accepted hash-key broadcast, whether or not it matched an order and device;
     * onOrderHashKeyReceived compares it with orders × devices to detect completion.
     */
    int counter = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // An inactive device stops before the foreground notification, the receiver and the
        // timeout are set up, so onDestroy must tolerate a null timeoutHandler.
        if (!AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
            stopSelf();
            return;
        }

        PendingIntent notifPendingIntent = PendingIntent.getActivity(this, AndroidAppConstants.REQUESTCODE_OrderSyncReportService, new Intent (), PendingIntent.FLAG_IMMUTABLE);
        Notification innerNotification = POSAndroidAppUtil.getNotification(this, "Obtaining Order Sync Report", notifPendingIntent);

        // From Android Q the foreground start also declares the data-sync service type; older
        // versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(AndroidAppConstants.ORDER_SYNC_REPORT_SERVICE_NOTIF_ID, innerNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(AndroidAppConstants.ORDER_SYNC_REPORT_SERVICE_NOTIF_ID, innerNotification);
        }

        sbMismatchOrders = new StringBuilder();

        IntentFilter filter = new IntentFilter();
        filter.addAction("hshKeyRecvd");
        filter.addAction("cnctdvclistRecvd");
        // The receiver is registered before the device-list request is sent so that the reply
        // cannot arrive unheard.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);
        new LocalOrderServiceExt(getApplicationContext()).notifySSToGetConnectedDeviceList();


        timeoutHandler = new Handler();
        // Fallback for devices that never answer: it acts on whatever mismatches were gathered so
        // far, so a partial report is still emailed.
        timeoutRunnable = () -> {
            if (AndroidAppUtil.isNotBlank(String.valueOf(sbMismatchOrders))) {
                new SendEmail4MismatchOrdersTask(getApplicationContext(), sbMismatchOrders).executeParallelly();
            } else {
                stopForeground(true);
                stopSelf();
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, 120000); //2 mins
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hshKeyRecvd".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                float hashKey = AppUtil.parseFloat(intent.getStringExtra("ordHashKey"));
                String fromDeviceId = intent.getStringExtra("fromDeviceId");
                // Keys arriving before both lists are populated are dropped and not counted, so
                // they do not push the counter towards completion early.
                if (orderSyncReportList == null || orderSyncReportList.isEmpty() || deviceDataList == null || deviceDataList.isEmpty()) {
                    return;
                }
                counter ++;
                onOrderHashKeyReceived(ordUID, hashKey, fromDeviceId);
            }

            if ("cnctdvclistRecvd".equalsIgnoreCase(intent.getAction())) {
                deviceDataList = new ArrayList<OrderSyncDeviceData> ();
                // The device list comes from the broadcast extra; a null or empty list starts no
                // report task, which leaves only the timeout to stop the service.
                deviceDataList = intent.getParcelableArrayListExtra("listDevices");
                if (deviceDataList != null && !deviceDataList.isEmpty()) {
                    new OrderSyncReportTask(getApplicationContext(), deviceDataList).executeParallelly();
                }
            }

        }
    };

    /**
     * Finds the report entry for ordUID, records the device's hash key on that device's node and
     * marks whether it matches the local key, using AndroidAppUtil.compareFloatNearBy. A mismatch
     * is logged and appended to sbMismatchOrders. Completion is decided by counter: with 3 orders
     * and 2 devices, the sixth accepted key cancels the timeout and finishes the run.
     */
    public void onOrderHashKeyReceived(String ordUID, float hashKey, String fromDeviceId) {
        for (OrderSyncReportData orderReport: orderSyncReportList) {
            // Order UIDs are compared case-insensitively; unknown UIDs or devices leave the lists
            // unchanged but have already been counted.
            if (!ordUID.equalsIgnoreCase(orderReport.getOrdUID())) {
                continue;
            }
            OrderSyncDeviceData deviceData = (OrderSyncDeviceData) orderReport.getMapDeviceNodes().get(fromDeviceId);
            if (deviceData == null) {
                continue;
            }

            deviceData.setOrderHashkey(hashKey);
            boolean isMatch = AndroidAppUtil.compareFloatNearBy(orderReport.getLocalHashkey(), hashKey);
            deviceData.setMatchOrder(isMatch);

            if (!isMatch) {
                Timber.e(String.valueOf(getMessage4MismatchOrder(orderReport, deviceData)));
                sbMismatchOrders.append(getMessage4MismatchOrder(orderReport, deviceData));
            }

            break;
        }

        if (orderSyncReportList.size() * deviceDataList.size() == counter) {
            // Cancelling the timeout first keeps the finish logic from running twice.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            if (AndroidAppUtil.isNotBlank(String.valueOf(sbMismatchOrders))) {
                new SendEmail4MismatchOrdersTask(getApplicationContext(), sbMismatchOrders).executeParallelly();
            } else {
                stopForeground (true);
                stopSelf();
            }
        }
    }

    /**
     * Loads the full order from the local store to add its time and server id, then formats one
     * block naming the order, the local key and the remote device's key, ending with a separator
     * line so that several blocks can be concatenated.
     */
    public StringBuilder getMessage4MismatchOrder (OrderSyncReportData orderReport, OrderSyncDeviceData deviceData) {
        OrderData order = new LocalOrderService(getApplicationContext()).getOrderDataByOdUID(orderReport.getOrdUID());
        StringBuilder sb = new StringBuilder();
        sb.append("Order Time : ").append(DateUtil.getDateTimeStr(getApplicationContext(), order.getOrderTime())).append("\n");
        sb.append("Mismatch Display Order : ").append(orderReport.getDisplayOrdId()).append("\n");
        sb.append("Order UID : ").append(orderReport.getOrdUID()).append("\n");
        sb.append("Server Order Id : ").append(order.getOrderId()).append("\n");
        sb.append("Local HashKey : ").append(orderReport.getLocalHashkey()).append("\n");
        sb.append(deviceData.getDeviceName()).append(" HashKey : ").append(deviceData.getOrderHashkey()).append("\n");
        sb.append("--------------------------------------------------------------------\n");
        return sb;
    }

    /**
     * Inner, non-static task, so it writes the service's orderSyncReportList directly and is built
     * from the device list it receives.
     */
    public class OrderSyncReportTask extends CommonAsynkTask {
        boolean result = false;
        String errorMsg;
        ArrayList<OrderSyncDeviceData> deviceDataList;

        public OrderSyncReportTask (Context appContext, ArrayList<OrderSyncDeviceData> deviceDataList) {
            super(appContext);
            this.deviceDataList = deviceDataList;
        }

        /**
         * Any failure is caught and logged, leaving result false so that no hash-key request is
         * sent.
         */
        protected Void doInBackground(Void... args) {
            try {
                orderSyncReportList = new LocalOrderServiceExt(appContext).getOrderSyncReportList(deviceDataList);
                result = true;
            } catch (Throwable e) {
                Timber.e(e);
                errorMsg = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hash keys are requested only after the report list exists, which is why the
            // broadcast receiver can rely on it being populated.
            if (this.result)
                new LocalOrderServiceExt(appContext).notifyAllDevicesToSendOrderHashKeys();
            else
                Timber.e(errorMsg);
        }
    }

    public class SendEmail4MismatchOrdersTask extends CommonAsynkTask {
        boolean result = false;
        String errorMsg;
        StringBuilder sbMismatchOrders;

        public SendEmail4MismatchOrdersTask (Context appContext, StringBuilder sbMismatchOrders) {
            super(appContext);
            this.sbMismatchOrders = sbMismatchOrders;
        }

        /**
         * Sends the mismatch text to every configured notification address, or to a fixed support
         * address when no set is configured. The subject is built from the selected restaurant
         * name and this device's id. result keeps only the outcome of the last send.
         */
        protected Void doInBackground(Void... args) {
            try {
                Set<String> emailds4UnyncOrderNotif = new LocalCommunicationConfigService(appContext).getEmailds4UnyncOrderNotif();
                if (emailds4UnyncOrderNotif != null) {
                    for (String emailTo: emailds4UnyncOrderNotif) {
                        result = new EmailSender(appContext).emailUsingSMTP(emailTo, String.valueOf(sbMismatchOrders), RestoAppCache.getAppState(appContext).getSelectedRestoName() + " - " + AndroidAppUtil.getCurrentDeviceId(appContext) + " : Mismatch Order List");
                    }
                } else {
                    result = new EmailSender(appContext).emailUsingSMTP("support@helpdesk.example", String.valueOf(sbMismatchOrders), RestoAppCache.getAppState(appContext).getSelectedRestoName() + " - " + AndroidAppUtil.getCurrentDeviceId(appContext) + " : Mismatch Order List");
                }

            } catch (Throwable e) {
                this.errorMsg = e.getMessage();
                Timber.e(e);
            }
            return null;
        }

        /**
         * Stops the service whether or not sending succeeded; a failure is only logged.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!this.result){
                Timber.e("SendEmail4MismatchOrders: Email sending Failed. Error: %s", this.errorMsg);
            }
            stopForeground (true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending timeout stops the runnable from firing, and calling stopSelf, after
        // the service is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }
        super.onDestroy();
    }
}
