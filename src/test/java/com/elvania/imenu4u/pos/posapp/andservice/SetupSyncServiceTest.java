package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;

/**
 * The setup sync service runs in the foreground, pushes the setup changes to the cloud and records
 * when it last polled, which the health checks read to restart a stalled sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSyncServiceTest {

    private Application app;

    @Before
    public void setUp() {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On a device FirebaseInitProvider starts Firebase with the process; Robolectric does not
        // create manifest providers, so it is started here (the service logs to Crashlytics).
        FirebaseApp.initializeApp(app);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        ServiceTestSupport.resetAppState();
    }

    @Test
    public void setupSyncRunsInTheForegroundAndRecordsThePollingTime() {
        ServiceTestSupport.activateDevice(app, "OM");
        new PosServiceManager(app).startSetupSyncService("Alarm");
        Intent start = shadowOf(app).getNextStartedService();

        SetupSyncService service = Robolectric.buildService(SetupSyncService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100001, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(RestoAppCache.getAppState(app).getLastPollingSerRunningTime() > 0);
        // The finished task lowers the count, so the next start runs a new sync.
        assertEquals(0, service.pendingTaskCount.get());
    }

    @Test
    public void setupSyncOnADeviceThatIsNotActivatedStopsAtOnce() {
        SetupSyncService service = Robolectric.buildService(SetupSyncService.class).create().startCommand(0, 1).get();

        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
        assertEquals(0, shadow.getLastForegroundNotificationId());
    }
}
