/*
 * Starts the order sync report service on an activated order-manager device and checks how it
 * times out. The service is started through PosServiceManager and must go to the foreground. With
 * no hash-key replies, it must stop itself only after two minutes. The Robolectric main looper is
 * advanced by hand, so the service's delayed stop runs only when the test idles it. App state is
 * reset on both sides of the test because the app's static singletons outlive each test's
 * application.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The order sync report waits at most two minutes for the devices' hash keys; with nothing that
 * differs it ends without sending a report.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncReportServiceTest {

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
    public void reportWithoutRepliesEndsAfterTwoMinutes() {
        ServiceTestSupport.activateDevice(app, "OM");
        // The manager only asks the platform to start the service, and Robolectric records that
        // intent instead of running it. The intent is taken back here and handed to buildService.
        new PosServiceManager(app).startOrderSyncReportService();
        Intent start = shadowOf(app).getNextStartedService();

        OrderSyncReportService service = Robolectric.buildService(OrderSyncReportService.class, start).create().startCommand(0, 1).get();
        assertEquals(1000015, shadowOf(service).getLastForegroundNotificationId());

        // Idling 119 s, then 2 s more, brackets the two-minute limit. The stop must not have fired
        // at 119 s and must have fired by 121 s, so moving the limit either way fails one assert.
        shadowOf(Looper.getMainLooper()).idleFor(119, TimeUnit.SECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
