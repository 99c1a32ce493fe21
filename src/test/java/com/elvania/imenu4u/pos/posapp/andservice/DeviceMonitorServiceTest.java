package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The device monitor job writes a health record every run; it restarts the device only after the
 * internet has been off for 10 minutes (that branch runs "su -c reboot", so it is not run here).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitorServiceTest {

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
    public void monitorRecordsTheHealthOfTheDeviceAndKeepsAShortOutage() {
        ServiceTestSupport.activateDevice(app, "OM");
        ServiceTestSupport.reportBattery(app, 80);
        long offSince = new Date().getTime() - 5 * 60 * 1000;
        new LocalAppService(app).updateLastInternetOffTime(offSince);

        DeviceMonitorService job = Robolectric.buildService(DeviceMonitorService.class).create().get();
        job.onHandleWork(new Intent("iActDevMonitor"));

        assertEquals(offSince, RestoAppCache.getAppState(app).getLastInternetOffTime());
        boolean healthRecorded = false;
        for (DeviceAuditData audit : new LocalDeviceAuditService(app).getAuditList()) {
            healthRecorded |= "H".equals(audit.getAuditType())
                    && String.valueOf(audit.getAuditInfo()).startsWith("Health Message: ");
        }
        assertTrue(healthRecorded);
    }
}
