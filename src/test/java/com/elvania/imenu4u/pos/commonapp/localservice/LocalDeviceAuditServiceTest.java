/*
 * Checks that LocalDeviceAuditService writes audit entries into the audit handler of
 * AdditionalDatabaseManager. Misc entries keep their given type, order logs are stored as type
 * "Z", and payment logs as type "PT". Every entry keeps its send level, and entries survive a
 * restart. It also covers debug logs, which are stored only once debug mode is switched on in the
 * app config, and the weekly cleanup.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceAuditServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    /**
     * Entries are keyed by their info text, so each test gives its entries distinct texts. A
     * repeated text would overwrite the earlier entry.
     */
    private static Map<String, DeviceAuditData> byInfo(ArrayList<DeviceAuditData> list) {
        Map<String, DeviceAuditData> map = new HashMap<>();
        for (DeviceAuditData data : list) {
            map.put(data.getAuditInfo(), data);
        }
        return map;
    }

    @Test
    public void auditEntriesAreKeptWithTheirTypeOrderAndSendLevelAcrossARestart() {
        LocalDeviceAuditService service = new LocalDeviceAuditService(context);
        service.createDeviceAuditEntry("Printer configuration changes synced from Cloud.", "M", "P");
        // createOrderLogs takes an order id and a send level but no type. The entry is read back
        // below as type "Z" with order 12.
        service.createOrderLogs(12, "Alarm Triggered for auto print", "J");
        service.createPaymentLogs(12, "Payment intent created.", "I");

        // The entries are read back through a new service after the restart, which shows they were
        // stored rather than held in memory.
        DataTestSupport.restartApp(context);

        Map<String, DeviceAuditData> entries = byInfo(new LocalDeviceAuditService(context).getAuditList());
        assertEquals(3, entries.size());
        DeviceAuditData misc = entries.get("Printer configuration changes synced from Cloud.");
        assertEquals("M", misc.getAuditType());
        // A misc entry has no order, so its order id reads back as 0.
        assertEquals(0, misc.getOrderId());
        assertEquals("P", misc.getSendLevel());
        DeviceAuditData orderLog = entries.get("Alarm Triggered for auto print");
        assertEquals("Z", orderLog.getAuditType());
        assertEquals(12, orderLog.getOrderId());
        assertEquals("J", orderLog.getSendLevel());
        DeviceAuditData paymentLog = entries.get("Payment intent created.");
        assertEquals("PT", paymentLog.getAuditType());
        assertEquals("I", paymentLog.getSendLevel());
        // the immediate send picks only its own level
        assertEquals(1, AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList("I").size());
    }

    @Test
    public void debugLogsAreKeptOnlyInDebugMode() {
        // activateDevice returns the stored config. The test then edits it and writes it back to
        // switch on debug mode.
        AppConfigData config = DataTestSupport.activateDevice(context);
        LocalDeviceAuditService service = new LocalDeviceAuditService(context);
        service.createDebugLogs("AppLifecycleStartService is started", "L");
        // With debug mode still off, the debug log is not stored. getAuditList then returns null
        // rather than an empty list.
        assertNull(service.getAuditList());

        config.setDebugMode("Y");
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(config);
        // After updating the stored config, RestoAppCache is reloaded so that the debug flag takes
        // effect for the calls that follow.
        RestoAppCache.reinitializeAppConfig(context);
        service.createDebugLogs("AppLifecycleStartService is started", "L");
        service.createDebugPaymentLogs(12, "onResume method called in ProcessPaymentFragment");

        Map<String, DeviceAuditData> entries = byInfo(service.getAuditList());
        assertEquals(2, entries.size());
        // For createDebugLogs, the second argument becomes the audit type. createDebugPaymentLogs
        // takes no type and stores "PT".
        assertEquals("L", entries.get("AppLifecycleStartService is started").getAuditType());
        assertEquals("PT", entries.get("onResume method called in ProcessPaymentFragment").getAuditType());
    }

    @Test
    public void clearingKeepsTheLastWeek() {
        LocalDeviceAuditService service = new LocalDeviceAuditService(context);
        DeviceAuditData old = new DeviceAuditData();
        old.setAuditInfo("eight days old");
        old.setAuditType("M");
        old.setSendLevel("P");
        // Eight days is 8 * 24 * 60 * 60 * 1000 = 691,200,000 ms, which is older than the one-week
        // limit.
        old.setCreatedTime(new Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
        // The entry is written through the handler directly so that it can carry a past creation
        // time.
        AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(old);
        service.createDeviceAuditEntry("today", "M", "P");

        service.clearAllDeviceAuditsBeforeOneWeek();

        ArrayList<DeviceAuditData> left = service.getAuditList();
        assertEquals(1, left.size());
        assertEquals("today", left.get(0).getAuditInfo());
    }
}
