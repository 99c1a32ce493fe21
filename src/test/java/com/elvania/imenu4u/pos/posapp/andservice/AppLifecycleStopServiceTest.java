/*
 * Runs the lifecycle stop job directly on an activated order manager device and checks which
 * alarms and services it stops. Three alarms are set first, and then onHandleWork is called with
 * the stop action. Afterwards only the lifecycle start alarm may still be set. The stopped
 * services are read from Robolectric's shadow application, which records each stop request.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The nightly lifecycle stop job stops the sync work of the day; the lifecycle alarms stay set so
 * the next start brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleStopServiceTest {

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

    @Test
    public void lifecycleStopStopsTheSyncServicesAndKeepsTheLifecycleAlarms() {
        ServiceTestSupport.activateDevice(app, "OM");
        // All three alarms are set before the job runs, so the assertions show that the job
        // cleared two of them and kept one.
        PosServiceManager serviceManager = new PosServiceManager(app);
        serviceManager.startSetupSyncServiceAlarm();
        serviceManager.startDeviceMonitorServiceAlarm();
        serviceManager.startAppLifecycleStartServiceAlarm();

        AppLifecycleStopService job = Robolectric.buildService(AppLifecycleStopService.class).create().get();
        job.onHandleWork(new Intent("iActAppLifeCycleStop"));

        assertFalse(serviceManager.isSetupSyncServiceAlarmRunning());
        assertFalse(serviceManager.isDeviceMonitorServiceAlarmRunning());
        assertTrue(serviceManager.isAppLifecycleStartServiceAlarmRunning());
        Set<String> stopped = new HashSet<>();
        Intent intent;
        // The queue of recorded stop requests is drained into a set, so the order in which the job
        // stopped services does not matter.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(SetupSyncService.class.getName()));
        // Both the setup sync service and the sync client must be among the stopped services.
        assertTrue(stopped.contains(PosSyncClientABGService.class.getName()));
    }
}
