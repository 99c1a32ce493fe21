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
import com.galnotra.printerlib.RemotePrinter;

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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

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

    @Test
    public void domiPosTestPrintReachesThePrinterInitialisedAndCut() throws Exception {
        printTestReceipt(PrintTestSupport.storePrinter(app, "DomiPos", "POS80"));

        assertTrue(printer.awaitJobs(1, 20000));
        PrintTestSupport.assertInitialisedAndCut(printer.jobs().get(0));
        assertTrue(ShadowToast.showedToast("Test receipt printed successfully."));
    }

    /** The printer's "Test Print": the sample receipt sent to it as the setup screen sends it. */
    private static void printTestReceipt(PrinterData printerData) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrintTestReceiptTask(activity, printerData, null).executeParallelly();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Printer Setup's search with DomiPos ticked (the app's test mode shows that box): the DomiPos
     * printer on this machine answers the library's search request, and is kept as it answered.
     */
    @Test
    public void searchKeepsTheDomiPosPrinterThatAnswers() throws Exception {
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(
                new POSConfigMapData(39, "APP_CONFIG_APP_TEST_MODE", "App test mode", "Y", "C"));
        POSAppConfigsUtil.clearPosAppConfigsMap();
        // the printer's side of the search: requests come to its port 3040
        DatagramSocket domiPos = new DatagramSocket(3040);
        Thread answering = new Thread(() -> answerSearch(domiPos));
        answering.start();
        try {
            MenuAndCalendarActivity activity = Robolectric.buildActivity(MenuAndCalendarActivity.class).setup().get();
            activity.onWizardOptionSelected(R.integer.wizardPrinterSetup);
            shadowOf(Looper.getMainLooper()).idle();
            ((CheckBox) activity.findViewById(R.id.cbDomiPosPrinter)).setChecked(true);
            // DomiPos alone: the network (Rongta) search ticked by default would report after this test
            ((CheckBox) activity.findViewById(R.id.cbRongtaPrinter)).setChecked(false);
            activity.findViewById(R.id.btnSearchPrinters).performClick();

            // the search keeps the printer that answered
            LocalPrinterServiceExt printers = new LocalPrinterServiceExt(app);
            PaymentTestSupport.waitFor(() -> printers.getPrinterDataByMacAddress("0:11:62:a:b:c") != null);
            PrinterData found = printers.getPrinterDataByMacAddress("0:11:62:a:b:c");
            assertEquals("DomiPos", found.getPrinterBrand());
            assertEquals(PrintTestSupport.PRINTER_IP, found.getPrinterIp());
            assertEquals("POS80", found.getPrinterModel());
            assertEquals("E", found.getStatus());
        } finally {
            RemotePrinter.cancelGetWifiPrinterIP();
            domiPos.close();
            answering.join(5000);
        }
    }

    /** Answers the first search request with the printer's MAC, IP and model, where the library reads them. */
    private static void answerSearch(DatagramSocket socket) {
        try {
            byte[] request = new byte[4];
            DatagramPacket asked = new DatagramPacket(request, request.length);
            socket.receive(asked);
            byte[] answer = new byte[64];
            answer[2] = request[2];
            answer[3] = request[3];
            System.arraycopy(new byte[]{0x00, 0x11, 0x62, 0x0a, 0x0b, 0x0c}, 0, answer, 14, 6);
            System.arraycopy(new byte[]{127, 0, 0, 1}, 0, answer, 20, 4);
            byte[] model = "POS80".getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(model, 0, answer, 32, model.length);
            socket.send(new DatagramPacket(answer, answer.length, asked.getSocketAddress()));
        } catch (Exception ignored) {
            // the test closed the socket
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
