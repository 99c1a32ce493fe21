package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import standin.cloud.CloudStubServer;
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
 * The setup sync service runs in the foreground, pushes the setup changes to the cloud (here the
 * order manager's new POS server IP and push token) and records when it last polled, which the
 * health checks read to restart a stalled sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSyncServiceTest {

    private Application app;
    private CloudStubServer cloud;

    @Before
    public void setUp() throws Exception {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // The cloud is started before anything reads the server URL, since startCloud points the
        // app at it.
        cloud = ServiceTestSupport.startCloud(app);
        // AsyncTasks run at once on the calling thread, so the sync's background work finishes
        // during startCommand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On a device FirebaseInitProvider starts Firebase with the process; Robolectric does not
        // create manifest providers, so it is started here (the service logs to Crashlytics).
        FirebaseApp.initializeApp(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
        // The executor override is static and would otherwise stay in place for later tests.
        ShadowPausedAsyncTask.reset();
        ServiceTestSupport.resetAppState();
    }

    @Test
    public void setupSyncSendsTheNewPosServerIpAndPushTokenToTheCloudAndRecordsThePollingTime() throws Exception {
        // Activation happens on .40, so that is the address the device records first.
        ServiceTestSupport.connectWifi(app, "192.168.1.40");
        ServiceTestSupport.activateWithKey(app, "HB-COUNTER-3101");
        // The order manager came back on another address (NetworkChangeReceiver flags it for sync).
        ServiceTestSupport.connectWifi(app, "192.168.1.50");
        // Reading .50 now differs from the recorded address, which flags the new IP for the setup
        // sync.
        new NetworkChangeReceiver().resetIPAddress(app);
        // Firebase handed the device a new push token.
        Robolectric.buildService(PosFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");

        new PosServiceManager(app).startSetupSyncService("Alarm");
        // Takes the last SetupSyncService start and skips any other services the activation
        // started.
        Intent start = ServiceTestSupport.startedService(app, SetupSyncService.class);

        SetupSyncService service = Robolectric.buildService(SetupSyncService.class, start).create().startCommand(0, 1).get();
        // Runs what the sync posted back to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100001, shadowOf(service).getLastForegroundNotificationId());
        // Any nonzero time shows that the poll was recorded.
        assertTrue(RestoAppCache.getAppState(app).getLastPollingSerRunningTime() > 0);
        assertEquals("192.168.1.50", cloud.store().restaurant().get("posServerIp").getAsString());
        // Once the cloud holds the value, the flag falls back to "N" so the next sync does not
        // send it again.
        assertEquals("N", RestoAppCache.getAppState(app).getSyncFlag4PosServerIp());
        String omId = String.valueOf(RestoAppCache.getAppConfig(app).getCurrentLoginPersonId());
        assertEquals("fcm-token-2", cloud.store().find("orderManagers", "orderManagerId", omId).get("appRegKey").getAsString());
        assertEquals("N", RestoAppCache.getAppConfig(app).getSyncFlag4FcmToken());
        // The finished task lowers the count, so the next start runs a new sync.
        assertEquals(0, service.pendingTaskCount.get());
    }

    @Test
    public void setupSyncOnADeviceThatIsNotActivatedStopsAtOnce() {
        // No device is activated, so the service must stop itself before it goes to the
        // foreground; hence notification id 0.
        SetupSyncService service = Robolectric.buildService(SetupSyncService.class).create().startCommand(0, 1).get();

        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
        assertEquals(0, shadow.getLastForegroundNotificationId());
    }
}
