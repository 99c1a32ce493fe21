package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.MenuAndCalendarActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.PrintTestReceiptTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSetupDialog;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.galnotra.printerlib.DeviceInfo;
import com.galnotra.printerlib.RemotePrinter;
import com.galnotra.printerlib.util.WifiPrinterIPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.util.concurrent.atomic.AtomicInteger;

import standin.printer.NetworkPrinterStandIn;

/**
 * Printer setup: a search finds a DomiPos printer on the network, a found printer is completed in
 * the setup dialog and kept, and its "Test Print" button prints the sample receipt on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {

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

    @Test
    public void testPrintPrintsTheSampleReceiptOnThePrinter() throws Exception {
        printTestReceipt(PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)"));

        assertTrue(printer.awaitText("Test Item 2", 20000));
        String text = printer.receivedText();
        assertTrue(text, text.contains("Test Item 1"));
        assertTrue(ShadowToast.showedToast("Test receipt printed successfully."));
    }

    /** The printer's "Test Print": the sample receipt sent to it as the setup screen sends it. */
    private static void printTestReceipt(PrinterData printerData) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrintTestReceiptTask(activity, printerData, null).executeParallelly();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Printer Setup's search with DomiPos ticked (the app's test mode shows that box): the printer
     * stand-in answers the library's search request, the app keeps the printer as it answered, and
     * its Test Print reaches it, set up and cut.
     */
    @Test
    public void searchKeepsTheDomiPosPrinterThatAnswersAndTestPrintsOnIt() throws Exception {
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(
                new POSConfigMapData(39, "APP_CONFIG_APP_TEST_MODE", "App test mode", "Y", "C"));
        POSAppConfigsUtil.clearPosAppConfigsMap();
        LocalPrinterServiceExt printers = new LocalPrinterServiceExt(app);
        try {
            MenuAndCalendarActivity activity = Robolectric.buildActivity(MenuAndCalendarActivity.class).setup().get();
            activity.onWizardOptionSelected(R.integer.wizardPrinterSetup);
            shadowOf(Looper.getMainLooper()).idle();
            ((CheckBox) activity.findViewById(R.id.cbDomiPosPrinter)).setChecked(true);
            // DomiPos alone: the network (Rongta) search ticked by default would report after this test
            ((CheckBox) activity.findViewById(R.id.cbRongtaPrinter)).setChecked(false);
            activity.findViewById(R.id.btnSearchPrinters).performClick();

            // the stand-in's MAC is made from its port 9100 (0x238c)
            PaymentTestSupport.waitFor(() -> printers.getPrinterDataByMacAddress("2:0:0:0:23:8c") != null);
        } finally {
            RemotePrinter.cancelGetWifiPrinterIP();
        }
        PrinterData found = printers.getPrinterDataByMacAddress("2:0:0:0:23:8c");
        assertEquals("DomiPos", found.getPrinterBrand());
        assertEquals(PrintTestSupport.PRINTER_IP, found.getPrinterIp());
        assertEquals("TM-T88V", found.getPrinterModel());
        assertEquals("E", found.getStatus());

        printTestReceipt(found);
        assertTrue(printer.awaitJobs(1, 20000));
        PrintTestSupport.assertInitialisedAndCut(printer.jobs().get(0));
        assertTrue(ShadowToast.showedToast("Test receipt printed successfully."));
    }

    /** What a DomiPos search reports: the answers it got and whether it told its end. */
    private static class SearchReport implements WifiPrinterIPUtil.RefleshHandler {
        final AtomicInteger answers = new AtomicInteger();
        volatile boolean finished;

        @Override public void deviceFound(DeviceInfo d) { answers.incrementAndGet(); }
        @Override public void searchFinish() { finished = true; }
    }

    /**
     * A DomiPos search cancelled and started again runs for its own time: it goes on asking (every
     * 3 seconds, each request answered) past the end the cancelled one had, and then tells its end.
     */
    @Test
    public void searchStartedAgainRunsItsOwnTimeAndTellsItsEnd() throws Exception {
        SearchReport search = new SearchReport();
        try {
            RemotePrinter.getWifiPrinterIP(1, new SearchReport());
            RemotePrinter.cancelGetWifiPrinterIP();
            Thread.sleep(200);
            RemotePrinter.getWifiPrinterIP(5, search);
            PaymentTestSupport.waitFor(() -> search.answers.get() >= 2);
            PaymentTestSupport.waitFor(() -> search.finished);
        } finally {
            RemotePrinter.cancelGetWifiPrinterIP();
        }
    }

    /** With its listen port taken the search ends at once, and one started later finds the printer. */
    @Test
    public void searchWhoseListenPortIsTakenEndsAndCanBeStartedAgain() throws Exception {
        SearchReport refused = new SearchReport();
        SearchReport search = new SearchReport();
        try {
            try (DatagramSocket taken = new DatagramSocket(5040)) {
                RemotePrinter.getWifiPrinterIP(30, refused);
            }
            assertTrue(refused.finished);
            assertEquals(0, refused.answers.get());
            RemotePrinter.getWifiPrinterIP(30, search);
            PaymentTestSupport.waitFor(() -> search.answers.get() >= 1);
        } finally {
            RemotePrinter.cancelGetWifiPrinterIP();
        }
    }

    @Test
    public void setupDialogKeepsTheCompletedPrinter() {
        PrinterData epson = PrintTestSupport.storePrinter(app, "Epson", "TM-T88V");
        final boolean[] refreshed = {false};
        RestoCustomListener listener = new RestoCustomListener() {
            @Override public void onDialogButtonClicked(boolean positiveClicked) { refreshed[0] = positiveClicked; }
            @Override public void onItemSelected(int dataId, int dataId2, int dataId3) { }
            @Override public void onApplyAdhocDiscount(float discountPercent, String reason) { }
            @Override public void onDateTimeSelected(long timeInMillis) { }
            @Override public void onDeliveryOptionSelected(DelAddressData delAddress) { }
            @Override public void onPaymentTokenCreated(String paymentNonce, String cardNumberLast4Digit) { }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new PrinterSetupDialog(activity, listener, epson).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPrinterName)).setText("Kitchen Epson");
        ((RadioButton) dialog.findViewById(R.id.rbPrinterTypeKitchen)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etCharPerLineKitchen)).setText("48");
        dialog.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(refreshed[0]);
        PrinterData stored = new LocalPrinterServiceExt(app).getPrinterData(PrintTestSupport.PRINTER_IP);
        assertEquals("Kitchen Epson", stored.getPrinterName());
        assertEquals("PTK", stored.getPrinterType());
        assertEquals(48, stored.getCharPerLineKitchen());
        assertEquals(42, stored.getCharPerLineInvoice());
    }
}
