/*
 * Stores one kitchen print instruction whose order id matches no order and starts the auto print
 * service through PosServiceManager. It then checks three things: the instruction is removed, the
 * drop is written to the device audit log, and the service stops itself. AsyncTask work runs on
 * the calling thread and the main looper is idled, so the whole run finishes before the
 * assertions.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.posapp.localservice.GenericInstructionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

/**
 * The auto print service works off the pending kitchen print instructions and stops once its
 * tasks are done; an instruction whose order is gone is dropped and logged, not printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoKitchenPrintServiceTest {

    private Application app;

    @Before
    public void setUp() {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // AsyncTask background work runs inline on the test thread; tearDown resets this so other
        // tests get the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        ServiceTestSupport.resetAppState();
    }

    @Test
    public void instructionForAMissingOrderIsDroppedAndTheServiceStops() {
        ServiceTestSupport.activateDevice(app, "OM");
        GenericIntructionData instruction = new GenericIntructionData();
        // An object id that no stored order has, which is the case this test covers.
        instruction.setObjectUID("ORD-GONE-1");
        instruction.setObjectType("KPT");
        instruction.setCreatedTime(new Date().getTime());
        DatabaseManager.getInstance(app).getGenericInstructionsDBHandler().createRecord(instruction);

        // The manager only queues a start intent, and the service is then built from that same
        // intent.
        new PosServiceManager(app).startAutoKitchenPrintService();
        AutoKitchenPrintService service = Robolectric.buildService(AutoKitchenPrintService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Idling the main looper runs the work posted back after the task, including the self-stop
        // checked at the end.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100008, shadowOf(service).getLastForegroundNotificationId());
        // A null result means nothing is left pending, so the instruction was removed instead of
        // kept for another attempt.
        assertNull(new GenericInstructionService(app).getInstructions4AutoKitchenPrint(0));
        boolean logged = false;
        for (DeviceAuditData audit : new LocalDeviceAuditService(app).getAuditList()) {
            // String.valueOf keeps an audit row with no text from throwing during the search.
            logged |= String.valueOf(audit.getAuditInfo()).contains("Order not found. OrdUID: ORD-GONE-1");
        }
        assertTrue(logged);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
