package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elvania.imenu4u.pos.posapp.ui.asynktasks.KickCashDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.printer.NetworkPrinterStandIn;

/**
 * "Open Cash Drawer" on a printer row: the printer gets its drawer kick command, and the user is
 * told it worked.
 */
@RunWith(RobolectricTestRunner.class)
public class CashDrawerTest {

    private Application app;
    private NetworkPrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrintTestSupport.startApp(app);
        PrintTestSupport.activateOrderManager(app);
        printer = new NetworkPrinterStandIn(PrintTestSupport.PRINTER_PORT);
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        ShadowPausedAsyncTask.reset();
        PrintTestSupport.closeDatabases();
    }

    private void kickDrawer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KickCashDrawer(activity, false, PrintTestSupport.PRINTER_IP).execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void starPrinterGetsTheDrawerKickByte() throws Exception {
        PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)");
        kickDrawer();
        assertTrue(printer.awaitText("\u0007", 10000));
        assertTrue(ShadowToast.showedToast("Success."));
    }

    @Test
    public void epsonPrinterGetsTheDrawerPulse() throws Exception {
        PrintTestSupport.storePrinter(app, "Epson", "TM-T88V");
        kickDrawer();
        // ESC p, drawer pin 2, 100 ms pulse
        assertTrue(printer.awaitText("\u001bp\u00002", 10000));
        assertTrue(ShadowToast.showedToast("Success."));
    }

    @Test
    public void unknownPrinterAddressIsReportedAsFailure() {
        kickDrawer();
        assertTrue(ShadowToast.showedToast("Could not open cash drawer."));
    }
}
