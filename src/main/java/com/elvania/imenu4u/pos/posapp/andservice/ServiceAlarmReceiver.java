/*
 * Dispatches alarm broadcasts to background work by action name, compared ignoring case. For five
 * of the seven actions it then also calls a PosServiceManager alarm method for the same job. The
 * "iAutoPrint" and "rstSocketService" actions start their service without calling any alarm
 * method.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isDeviceActivated = AndroidAppUtil.isDeviceActivated(context);
        if(!isDeviceActivated){
            // If the device is not activated, every alarm is ignored. No alarm method is called
            // either, so none of the follow-up alarms are armed from here.
            return;
        }
        if("iSetupSync".equalsIgnoreCase(intent.getAction())) {
            PosServiceManager manager = new PosServiceManager(context);
            manager.startSetupSyncService("Alarm");
            manager.startSetupSyncServiceAlarm();
            // Besides setup sync and its alarm, every setup-sync alarm also starts the order sync
            // service, passing "PS_Alarm" as the source label.
            manager.startOrderSyncService("PS_Alarm");
        }else if("iActDevMonitor".equalsIgnoreCase(intent.getAction())){
            DeviceMonitorService.enqueueWork(context, intent);
            (new PosServiceManager(context)).startDeviceMonitorServiceAlarm();
        }else if("iActAppLifeCycleStart".equalsIgnoreCase(intent.getAction())){
            AppLifecycleStartService.enqueueWork(context, intent);
            (new PosServiceManager(context)).startAppLifecycleStartServiceAlarm();
        }else if("iActAppLifeCycleStop".equalsIgnoreCase(intent.getAction())){
            AppLifecycleStopService.enqueueWork(context, intent);
            (new PosServiceManager(context)).startAppLifecycleStopServiceAlarm4NextDay();
        }else if("rstSocketService".equalsIgnoreCase(intent.getAction())){
            (new PosServiceManager(context)).restartPosSyncClientABGService("Restarting service from notification");
        }else if("iAutoPrint".equalsIgnoreCase(intent.getAction())){
            // Defaults to 0 when the intent has no "orderId" extra. The id is only written to the
            // order log; the auto kitchen print service is started without it.
            int orderId = intent.getIntExtra("orderId", 0);
            (new LocalDeviceAuditService(context)).createOrderLogs(orderId, "Alarm Triggered for auto print", "P");
            (new PosServiceManager(context)).startAutoKitchenPrintService();
        }
        else if("eodJob".equalsIgnoreCase(intent.getAction())){
            PosServiceManager manager = new PosServiceManager(context);
            Map<String, String> msg = new HashMap<>();
            // Builds the same "s1304" message shape that RestoAppSyncProcessor forwards to
            // startMessageDataCloudSyncService. Here it carries today's date, formatted with the
            // CSV-export date format, and deletedFlag "Y".
            msg.put("_subAction", "s1304");
            msg.put("date", (DateUtil.getSimpleDateFormatForExportCSV(context.getApplicationContext())).format(new Date()));
            msg.put("deletedFlag", "Y");
            manager.startMessageDataCloudSyncService(msg);
            manager.startMessageDataCloudSyncServiceAlarm();
        }else if("clearCacheRecall".equalsIgnoreCase(intent.getAction())){
            // Empties the KDS completed-ticket recall stack before the alarm method is called.
            KDSCompletedTicketStack4Recall.clear();
            PosServiceManager manager = new PosServiceManager(context);
            manager.startClearCacheRecall4KDSAlarm();
        }
    }
}
