/*
 * Feeds network events to the callback that NetworkChangeReceiver registers with
 * ConnectivityManager and checks what ends up in RestoAppCache. On an order manager device, a loss
 * stamps the start of the outage once. A later availability clears that time to 0, stores the
 * Wi-Fi address as both the current IP and the POS server IP, and sets the POS server IP sync flag
 * to Y. On a waiter device, resetIPAddress updates only the current IP and leaves the configured
 * POS server IP as it was.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The network callback records when the internet went off (the device monitor restarts a device
 * after a long outage) and, on the order manager, moves the POS server IP to the device's new
 * address when the connection comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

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
     * Takes the first callback the shadow ConnectivityManager holds; the test registers only one,
     * so it is the receiver's.
     */
    private ConnectivityManager.NetworkCallback registeredCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        return shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void outageIsRecordedAndTheNewAddressBecomesThePosServerIp() throws Exception {
        ServiceTestSupport.activateDevice(app, "OM");
        new NetworkChangeReceiver().registerNetworkCallback(app);
        ConnectivityManager.NetworkCallback callback = registeredCallback();

        // ShadowNetwork.newInstance builds separate network handles, and the ids only keep the
        // events apart.
        callback.onLost(ShadowNetwork.newInstance(1));
        long offSince = RestoAppCache.getAppState(app).getLastInternetOffTime();
        assertTrue(offSince > 0);
        // A second loss keeps the start of the outage.
        callback.onLost(ShadowNetwork.newInstance(2));
        assertEquals(offSince, RestoAppCache.getAppState(app).getLastInternetOffTime());

        // The shadow WifiManager reports this address for the connection, and it is the value
        // expected back as the device address.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.50"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        callback.onAvailable(ShadowNetwork.newInstance(3));

        // 0 means no outage is in progress.
        assertEquals(0L, RestoAppCache.getAppState(app).getLastInternetOffTime());
        assertEquals("192.168.1.50", RestoAppCache.getAppConfig(app).getPosServerIp());
        assertEquals("192.168.1.50", RestoAppCache.getAppState(app).getMyCurrentIpAddress());
        assertEquals("Y", RestoAppCache.getAppState(app).getSyncFlag4PosServerIp());
    }

    @Test
    public void waiterDeviceKeepsThePosServerIpItConnectsTo() throws Exception {
        ServiceTestSupport.activateDevice(app, "WT");
        // This server IP differs from the Wi-Fi address, so finding it unchanged shows the waiter
        // path did not overwrite it.
        new LocalAppService(app).changePosServerIp("192.168.1.10");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.77"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        // resetIPAddress is called directly, without the callback, so only the IP handling is
        // exercised.
        new NetworkChangeReceiver().resetIPAddress(app);

        assertEquals("192.168.1.10", RestoAppCache.getAppConfig(app).getPosServerIp());
        assertEquals("192.168.1.77", RestoAppCache.getAppState(app).getMyCurrentIpAddress());
    }
}
