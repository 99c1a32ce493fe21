/*
 * Hands ServiceAlarmReceiver one alarm action per test and checks what it starts. Each test also
 * checks, through PosServiceManager, that the matching alarm is set again. Setup sync, auto print
 * and end-of-day sync start services whose intents Robolectric records. The device monitor is
 * queued on the JobScheduler as job 1004. The cache-clear alarm empties the kitchen recall stack.
 * On a device that was never activated, the receiver must start nothing and set no alarm.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each alarm the app sets comes back to ServiceAlarmReceiver, which starts the job the alarm names
 * and sets the alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAlarmReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ServiceTestSupport.resetAppState();
    }

    /**
     * An explicit intent to the receiver; only its action tells the alarms apart.
     */
    private Intent alarm(String action) {
        return new Intent(app, ServiceAlarmReceiver.class).setAction(action);
    }

    @Test
    public void setupSyncAlarmStartsSetupSyncAndSetsTheNextAlarm() {
        ServiceTestSupport.activateDevice(app, "OM");

        new ServiceAlarmReceiver().onReceive(app, alarm("iSetupSync"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SetupSyncService.class.getName(), started.getComponent().getClassName());
        // The receiver tags the start with the source "Alarm", the same label SetupSyncServiceTest
        // passes by hand.
        assertEquals("Alarm", started.getStringExtra("sourceDesc"));
        assertTrue(new PosServiceManager(app).isSetupSyncServiceAlarmRunning());
    }

    @Test
    public void deviceMonitorAlarmQueuesTheMonitorJobAndSetsTheNextAlarm() {
        ServiceTestSupport.activateDevice(app, "OM");

        new ServiceAlarmReceiver().onReceive(app, alarm("iActDevMonitor"));

        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // This alarm queues a job instead of starting a service, so the job is looked up by its
        // id, 1004, and its target service is checked.
        assertNotNull(jobScheduler.getPendingJob(1004));
        assertEquals(DeviceMonitorService.class.getName(), jobScheduler.getPendingJob(1004).getService().getClassName());
        assertTrue(new PosServiceManager(app).isDeviceMonitorServiceAlarmRunning());
    }

    @Test
    public void autoPrintAlarmStartsTheAutoKitchenPrintService() {
        ServiceTestSupport.activateDevice(app, "OM");

        new ServiceAlarmReceiver().onReceive(app, alarm("iAutoPrint"));

        assertEquals(AutoKitchenPrintService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void endOfDayAlarmStartsTheBulkOrderSyncForToday() {
        ServiceTestSupport.activateDevice(app, "OM");

        new ServiceAlarmReceiver().onReceive(app, alarm("eodJob"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageDataCloudSyncService.class.getName(), started.getComponent().getClassName());
        // The end-of-day start carries its request in a "params" bundle: sub-action s1304, the
        // deleted flag set to "Y", and a date. The date depends on the current day, so only its
        // presence is checked.
        Bundle params = started.getBundleExtra("params");
        assertEquals("s1304", params.getString("_subAction"));
        assertEquals("Y", params.getString("deletedFlag"));
        assertNotNull(params.getString("date"));
        assertTrue(new PosServiceManager(app).isMessageDataCloudSyncServiceAlarmRunning());
    }

    @Test
    public void clearCacheAlarmEmptiesTheKitchenRecallStack() {
        ServiceTestSupport.activateDevice(app, "OM");
        // The recall stack is static, so a ticket is pushed first; popTicket returning null
        // afterwards proves the alarm emptied it.
        KDSCompletedTicketStack4Recall.pushTicket("A12");

        new ServiceAlarmReceiver().onReceive(app, alarm("clearCacheRecall"));

        assertNull(KDSCompletedTicketStack4Recall.popTicket());
        assertTrue(new PosServiceManager(app).isClearCacheRecall4KDSAlarmRunning());
    }

    @Test
    public void alarmsOnADeviceThatIsNotActivatedStartNothing() {
        // There is no activateDevice call, so no config row exists; the receiver must neither
        // start the sync nor set the next alarm.
        new ServiceAlarmReceiver().onReceive(app, alarm("iSetupSync"));

        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new PosServiceManager(app).isSetupSyncServiceAlarmRunning());
    }
}
