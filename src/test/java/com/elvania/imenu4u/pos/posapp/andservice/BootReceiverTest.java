/*
 * Sends a boot-completed broadcast to BootReceiver and follows what it schedules. For an activated
 * order manager device, the test checks three alarms and takes the lifecycle start alarm's saved
 * intent from the shadow AlarmManager. It delivers that intent to ServiceAlarmReceiver and checks
 * that a job for AppLifecycleStartService is pending. Running that job must start the sync client
 * tagged with its source, set the setup sync and device monitor alarms, and log the device start.
 * A device that is not activated gets no lifecycle start alarm.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a boot the app sets its service alarms again; the lifecycle start alarm fires at once and
 * its job starts the sync client of an activated device.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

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
     * Returns the intent of the first scheduled alarm whose PendingIntent was built with the given
     * action, or null when none matches.
     */
    private Intent scheduledAlarmIntent(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bootStartsTheSyncClientOfAnActivatedDevice() {
        ServiceTestSupport.activateDevice(app, "OM");
        ServiceTestSupport.reportBattery(app, 80);

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        PosServiceManager serviceManager = new PosServiceManager(app);
        assertTrue(serviceManager.isAppLifecycleStartServiceAlarmRunning());
        assertTrue(serviceManager.isAppLifecycleStopServiceAlarmRunning());
        assertTrue(serviceManager.isMessageDataCloudSyncServiceAlarmRunning());

        // The lifecycle start alarm is set in the past, so it fires straight away.
        Intent lifecycleAlarm = scheduledAlarmIntent("iActAppLifeCycleStart");
        assertNotNull(lifecycleAlarm);
        // The alarm is delivered by hand because the shadow AlarmManager records alarms but does
        // not fire them.
        new ServiceAlarmReceiver().onReceive(app, lifecycleAlarm);
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The receiver passes the work to the job scheduler, and the job pending under id 1002
        // must target AppLifecycleStartService.
        assertEquals(AppLifecycleStartService.class.getName(), jobScheduler.getPendingJob(1002).getService().getClassName());

        AppLifecycleStartService job = Robolectric.buildService(AppLifecycleStartService.class).create().get();
        // The job receives the same alarm intent the receiver handled.
        job.onHandleWork(lifecycleAlarm);

        Intent syncClient = ServiceTestSupport.startedService(app, PosSyncClientABGService.class);
        assertNotNull(syncClient);
        // The source extra shows this start came from the lifecycle start job and not from some
        // other path.
        assertEquals("AppLifeCycleStartService", syncClient.getStringExtra("source"));
        assertTrue(serviceManager.isSetupSyncServiceAlarmRunning());
        assertTrue(serviceManager.isDeviceMonitorServiceAlarmRunning());

        boolean bootLogged = false;
        for (DeviceAuditData audit : new LocalDeviceAuditService(app).getAuditList()) {
            // Audit rows with null text are skipped before the prefix check.
            bootLogged |= audit.getAuditInfo() != null && audit.getAuditInfo().startsWith("Device Started");
        }
        assertTrue(bootLogged);
    }

    @Test
    public void bootOfADeviceThatIsNotActivatedSetsNoAlarm() {
        // No activateDevice call here, so the receiver runs on a freshly reset device that is not
        // activated.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertFalse(new PosServiceManager(app).isAppLifecycleStartServiceAlarmRunning());
    }
}
