package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The device monitor job records the device's health and uploads the pending audit records to the
 * cloud; it restarts the device only after the internet has been off for 10 minutes (that branch
 * runs "su -c reboot", so it is not run here).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitorServiceTest {

    private Application app;
    private CloudStubServer cloud;

    @Before
    public void setUp() throws Exception {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // Audit records upload to this server, and its store is read back below.
        cloud = ServiceTestSupport.startCloud(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
        ServiceTestSupport.resetAppState();
    }

    @Test
    public void monitorUploadsTheHealthRecordAndKeepsAShortOutage() {
        ServiceTestSupport.activateDevice(app, "OM");
        ServiceTestSupport.reportBattery(app, 80);
        // Five minutes (300000 ms) is under the ten-minute limit, so the monitor must neither
        // restart the device nor touch the off time.
        long offSince = new Date().getTime() - 5 * 60 * 1000;
        new LocalAppService(app).updateLastInternetOffTime(offSince);

        DeviceMonitorService job = Robolectric.buildService(DeviceMonitorService.class).create().get();
        job.onHandleWork(new Intent("iActDevMonitor"));

        // An unchanged off time shows this run left the outage as it found it.
        assertEquals(offSince, RestoAppCache.getAppState(app).getLastInternetOffTime());
        boolean uploaded = false;
        for (JsonObject audit : cloud.store().list("deviceAudits")) {
            // The health text must carry the battery level of 80 reported above.
            uploaded |= audit.get("auditRecord").getAsString().contains("Health Message: Battery Level:80");
        }
        assertTrue(uploaded);
    }
}
