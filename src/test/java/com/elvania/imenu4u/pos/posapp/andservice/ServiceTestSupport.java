package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.clients.BasePosSyncClient;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import standin.cloud.CloudStubServer;
import com.google.firebase.FirebaseApp;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

/**
 * Puts the device in the state the background jobs look for: an activated device whose config row
 * names the signed-in user type. Before and after each test the databases are closed and the
 * caches, log trees and Firebase dropped, since Robolectric gives every test a new application and
 * data folder while the app's static singletons live on.
 */
public final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    static void activateDevice(Context context, String userType) {
        AppConfigData config = new AppConfigData();
        config.setUserLoginId("owner@resto.test");
        config.setUserName("Owner");
        config.setUserType(userType);
        config.setCurrentLoginPersonId(7);
        config.setFacilityId(101);
        DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
        RestoAppCache.reinitializeAppConfig(context);
        RestoAppCache.reinitializeAppState(context);
    }

    /** The cloud stand-in with its seed data, and the app's server URL pointed at it. */
    public static CloudStubServer startCloud(Context context) throws Exception {
        CloudStubServer cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
        URLUtil.setServerURL(context, cloud.baseUrl());
        return cloud;
    }

    /** Activation as the admin login screen does it with an activation key, against the cloud. */
    static void activateWithKey(Context context, String key) throws Exception {
        assertEquals("Y", new UserMediator(context).authenticateUser(null, null, "fcm-token", null, key, false));
    }

    /** The last start of the given service among the starts not yet looked at, or null. */
    static Intent startedService(Application app, Class<?> serviceClass) {
        Intent found = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (serviceClass.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }

    /** The device on Wi-Fi at this address, as the app reads it to tell its own IP. */
    public static void connectWifi(Context context, String ipAddress) throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(ipAddress));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /** The sticky battery broadcast a device always has; the audit texts read the level from it. */
    static void reportBattery(Context context, int level) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Stops the sync client and the message processors' workers. They keep their test's context;
     * left running, their timed jobs would open that test's databases in a later test. A publisher
     * still waiting (up to 30 s) for the ack of a message its test left is woken and let end: the
     * lock and the awaited message id are static, so a later test's ack would wake it into that
     * test's queue.
     */
    public static void stopSyncWorkers() {
        SyncClientResolver.clearInstance();
        OutgoingSyncMessageProcessor processor = ReflectionHelpers.getStaticField(OutgoingSyncMessageProcessor.class, "instance");
        ExecutorService publisher = processor == null ? null : ReflectionHelpers.getField(processor, "executorService");
        OutgoingSyncMessageProcessor.cleanUp();
        IncomingSyncMessageProcessor.cleanUp();
        if (publisher != null) {
            synchronized (BasePosSyncClient.lock) {
                BasePosSyncClient.lock.notifyAll();
            }
            try {
                publisher.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // its queued passes may have made a client for this test's context
            SyncClientResolver.clearInstance();
        }
    }

    public static void resetAppState() {
        stopSyncWorkers();
        // Each test's application plants a log tree that reads its level from the database; a tree
        // left from an earlier test would open that test's database again.
        Timber.uprootAll();
        DatabaseManager.closeDatabaseConnection();
        AdditionalDatabaseManager.closeAdditionalDatabaseConnection();
        MessageQueueDatabaseManager.closeAdditionalDatabaseConnection();
        RestoAppCache.clearTechPropertiesCache();
        POSAppConfigsUtil.clearPosAppConfigsMap();
        FirebaseApp.clearInstancesForTest();
    }
}
