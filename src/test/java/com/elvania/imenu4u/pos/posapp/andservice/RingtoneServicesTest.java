/*
 * Covers the two ringers: OrderNotificationRingtoneService for new orders and
 * TableReservationRingtoneService for new reservations. Each is started through the app's own
 * entry point, PosServiceManager or TableReservationMediator. Robolectric records the start
 * intent, and the test replays it into buildService. It then checks the foreground notification id
 * and the boolean flag on the notification's content intent. ShadowMediaPlayer is given a
 * one-second clip so the order ringer can play out its rounds on an idled looper. With the kitchen
 * screen marked active, the order ringer is not started at all.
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

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * New orders and new table reservations ring in the foreground until they are looked at or the
 * ringer has played its rounds; tapping the notification opens the dashboard on them.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneServicesTest {

    private Application app;

    @Before
    public void setUp() {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 1000 ms clip with no preparation delay, so each ring round
        // ends after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // The media info provider is static in Robolectric and would otherwise carry into later
        // test classes.
        ShadowMediaPlayer.resetStaticState();
        ServiceTestSupport.resetAppState();
    }

    /**
     * The saved intent is the one the notification's PendingIntent fires when the notification is
     * tapped.
     */
    private static Intent contentIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newOrderRingsUntilTheOrderIsLookedAt() {
        ServiceTestSupport.activateDevice(app, "OM");
        new PosServiceManager(app).startOrderNotifRingerService();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OrderNotificationRingtoneService.class.getName(), start.getComponent().getClassName());

        OrderNotificationRingtoneService service =
                Robolectric.buildService(OrderNotificationRingtoneService.class, start).create().startCommand(0, 1).get();

        assertEquals(100003, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(contentIntent(shadowOf(service).getLastForegroundNotification()).getBooleanExtra("isOnlineOrderNotif", false));

        // The stop goes through AndroidServiceManager; Robolectric records it instead of running
        // it, so the assert reads the recorded component.
        new AndroidServiceManager(app).ringtoneService_stop();
        assertEquals(OrderNotificationRingtoneService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newOrderRingerStopsAfterItsRounds() {
        ServiceTestSupport.activateDevice(app, "OM");

        OrderNotificationRingtoneService service =
                Robolectric.buildService(OrderNotificationRingtoneService.class).create().startCommand(0, 1).get();
        // With the one-second clip from setUp, two seconds of looper time is enough for the ringer
        // to finish its rounds and stop itself with no outside call.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void newOrderDoesNotRingThroughTheOrderRingerWhileTheKitchenScreenIsOn() {
        ServiceTestSupport.activateDevice(app, "OM");
        // With the kitchen screen flagged active, the start request must end without any service
        // intent being issued.
        new LocalAppService(app).updateKitchenScreenActiveFlag(true);

        new PosServiceManager(app).startOrderNotifRingerService();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newReservationPushRingsTheReservationRinger() {
        ServiceTestSupport.activateDevice(app, "OM");

        // A reservation notice goes through the mediator, which must start the reservation ringer
        // rather than the order ringer.
        new TableReservationMediator(app).onNewTableReservationNotificationReceived(5);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TableReservationRingtoneService.class.getName(), start.getComponent().getClassName());
        TableReservationRingtoneService service =
                Robolectric.buildService(TableReservationRingtoneService.class, start).create().startCommand(0, 1).get();
        assertEquals(1000016, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(contentIntent(shadowOf(service).getLastForegroundNotification()).getBooleanExtra("isNewTableReservationNotif", false));
    }
}
