/*
 * Drives PosFirebaseMessagingService without Firebase by building it with Robolectric and calling
 * its message and token callbacks directly. A data push carries a sub-action and a '#'-separated
 * key=value payload. When the payload's facId matches the facility that activateDevice writes
 * (101), the pushed POS server IP is stored in the cached app config and a local
 * "psServerIpChnged" broadcast goes out. When the facId names another facility, the stored IP is
 * left alone. A new token is kept in the app config with its sync flag set to "Y".
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud data pushes reach RestoAppSyncProcessor through the messaging service; a new push token is
 * stored to be sent to the cloud with the next setup sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PosFirebaseMessagingServiceTest {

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
    public void posServerIpPushMovesTheWaiterToTheNewIp() {
        ServiceTestSupport.activateDevice(app, "WT");
        // Registered before the push arrives, so the IP-change broadcast cannot be missed.
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("psServerIpChnged"));

        // facId 101 equals the facility in the config row from activateDevice, which is what lets
        // this IP through.
        RemoteMessage push = new RemoteMessage.Builder("cloud@fcm.googleapis.com")
                .addData("_subAction", "s2179")
                .addData("carrierAppQueueMsg", "facId=101#posip=192.168.1.20")
                .build();
        Robolectric.buildService(PosFirebaseMessagingService.class).create().get().onMessageReceived(push);
        // Local broadcasts are posted to the main looper, so it is idled before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("192.168.1.20", RestoAppCache.getAppConfig(app).getPosServerIp());
        assertTrue(broadcasts.contains("psServerIpChnged"));
    }

    @Test
    public void pushForAnotherFacilityIsIgnored() {
        ServiceTestSupport.activateDevice(app, "WT");

        // facId 999 differs from the device's 101, so this push must leave the stored IP
        // untouched.
        RemoteMessage push = new RemoteMessage.Builder("cloud@fcm.googleapis.com")
                .addData("_subAction", "s2179")
                .addData("carrierAppQueueMsg", "facId=999#posip=192.168.1.20")
                .build();
        Robolectric.buildService(PosFirebaseMessagingService.class).create().get().onMessageReceived(push);

        // Passes whether the IP was never set or holds some other address; only the pushed address
        // counts as a failure.
        assertTrue(RestoAppCache.getAppConfig(app).getPosServerIp() == null
                || !"192.168.1.20".equals(RestoAppCache.getAppConfig(app).getPosServerIp()));
    }

    @Test
    public void newTokenIsStoredForTheNextSetupSync() {
        ServiceTestSupport.activateDevice(app, "OM");

        Robolectric.buildService(PosFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals("token-2", RestoAppCache.getAppConfig(app).getGcmAppRegId());
        // "Y" marks the token as still to be sent; SetupSyncServiceTest shows it turned back to
        // "N" once the setup sync has sent it.
        assertEquals("Y", RestoAppCache.getAppConfig(app).getSyncFlag4FcmToken());
    }
}
