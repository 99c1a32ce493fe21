/*
 * Drives the call-for-service ringer through PosServiceManager and a Robolectric
 * ServiceController. A first call from T5 starts the service in the foreground with a notification
 * naming that table. A second start command for T7 goes to the same service, and the notification
 * must then list both tables. Every sound is given a fixed one-second length, so idling the main
 * looper for two seconds lets one ring finish and the service stop itself. On a waiter device the
 * manager starts nothing.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * A service call from a table rings on the order manager and shows the calling tables in one
 * notification until the ringer has played its rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class Call4ServiceRingerServiceTest {

    private Application app;

    @Before
    public void setUp() {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // Every sound the app plays lasts one second here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
        ServiceTestSupport.resetAppState();
    }

    private static String text(Notification notification) {
        // Returns the notification's body text; String.valueOf turns missing text into the string
        // "null", so assertions fail instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void serviceCallRingsAndListsEveryCallingTable() {
        ServiceTestSupport.activateDevice(app, "OM");
        PosServiceManager serviceManager = new PosServiceManager(app);
        serviceManager.startCall4ServiceRingerService("T5");
        Intent firstCall = shadowOf(app).getNextStartedService();
        assertEquals(Call4ServiceRingerService.class.getName(), firstCall.getComponent().getClassName());

        // The controller is kept so that the later start command reaches this same service
        // instance.
        ServiceController<Call4ServiceRingerService> controller =
                Robolectric.buildService(Call4ServiceRingerService.class, firstCall).create().startCommand(0, 1);
        Call4ServiceRingerService service = controller.get();
        // The ringer must go to the foreground under notification id 100004.
        assertEquals(100004, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Service call request from T5", text(shadowOf(service).getLastForegroundNotification()));

        // A second table calling while it rings joins the same notification.
        serviceManager.startCall4ServiceRingerService("T7");
        // Start id 2 numbers this as the second start command to the running service.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        String tables = text(shadowOf(service).getLastForegroundNotification());
        assertTrue(tables.contains("T5") && tables.contains("T7"));

        // With no repeat count configured the ringer plays once and then stops the service.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void serviceCallDoesNotRingOnAWaiterDevice() {
        ServiceTestSupport.activateDevice(app, "WT");

        new PosServiceManager(app).startCall4ServiceRingerService("T5");

        // Null means the manager did not even queue a start for a WT device.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
