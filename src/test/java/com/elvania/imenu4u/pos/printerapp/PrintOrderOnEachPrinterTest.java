package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

import standin.printer.NetworkPrinterStandIn;

/**
 * The customer receipt and the kitchen ticket of an order, printed from the cart's print task on
 * each kind of printer the app drives: the bytes that reach the printer carry the order's items,
 * quantities and total. Network printers are the stand-in on this machine; the Hoin printer is a
 * Bluetooth device, read back from the Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderOnEachPrinterTest {

    private Application app;
    private NetworkPrinterStandIn printer;
    private String ordUID;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrintTestSupport.startApp(app);
        PrintTestSupport.activateOrderManager(app);
        PrintTestSupport.storeMenu(app);
        ordUID = PrintTestSupport.takeOrder(app);
        printer = new NetworkPrinterStandIn(PrintTestSupport.PRINTER_PORT);
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        ShadowPausedAsyncTask.reset();
        PrintTestSupport.closeDatabases();
    }

    /** What the cart's print button and kitchen button start. */
    private void printFromCart(String printerType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrintReceiptTask(activity, false, ordUID, 0, 0, true, "", "", 0, true, printerType, false,
                null, "", null, false, false, false).executeSerially();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertReceipt(String text) {
        assertTrue(text, Pattern.compile("\\b2\\s*x\\s*Carbonara").matcher(text).find());
        assertTrue(text, Pattern.compile("\\b1\\s*x\\s*Tiramisu").matcher(text).find());
        assertTrue(text, text.contains("31.00"));
        assertTrue(text, text.contains("6.00"));
        assertTrue(text, text.contains("40.70"));
    }

    private static void assertKitchenTicket(String text) {
        assertTrue(text, Pattern.compile("\\b2\\s*x\\s*Carbonara").matcher(text).find());
        assertTrue(text, text.contains("Large"));
        assertTrue(text, Pattern.compile("\\b1\\s*x\\s*Tiramisu").matcher(text).find());
        assertTrue(text, !text.contains("40.70"));
    }

    private void assertItemsMarkedPrinted() {
        ArrayList<OrderDetailData> items = DatabaseManager.getInstance(app).getOrderDetailDBHandler()
                .getOrderDetailListMap(ordUID, 0, true, 0, false, "", null);
        assertEquals(2, items.size());
        for (OrderDetailData item : items) {
            assertEquals("Y", item.getKitchenPrintStatus());
        }
    }

    private void printReceiptAndKitchenTicketOnNetworkPrinter() throws Exception {
        printFromCart("PTR");
        assertTrue(printer.awaitText("40.70", 20000));
        assertReceipt(printer.receivedText());

        printer.clear();
        printFromCart("PTK");
        assertTrue(printer.awaitText("Tiramisu", 20000));
        assertKitchenTicket(printer.receivedText());
        assertItemsMarkedPrinted();
    }

    @Test
    public void starPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)");
        printReceiptAndKitchenTicketOnNetworkPrinter();
    }

    @Test
    public void epsonPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "Epson", "TM-T88V");
        printReceiptAndKitchenTicketOnNetworkPrinter();
        // Epson jobs end with a feed-and-cut (GS V 66)
        assertTrue(printer.receivedText().contains("\u001dVB"));
    }

    @Test
    public void rongtaWifiPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "iMenu4u", "iMenu4uPrinter");
        printReceiptAndKitchenTicketOnNetworkPrinter();
    }

    /**
     * The DomiPos library turns text into bytes with a charset whose name is hidden in this tree
     * (ByteArrayUtils.stringToByte), so its text does not come out; what is checked is that each
     * job reaches the printer, set up and cut, and that the kitchen items count as printed.
     */
    @Test
    public void domiPosPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "DomiPos", "POS80");
        byte[] initialise = {0x1b, 0x40};
        byte[] cut = {0x1d, 'V', 'A', 0x10};

        printFromCart("PTR");
        assertTrue(printer.awaitJobs(1, 20000));
        assertEquals(1, printer.jobs().size());
        assertJob(printer.jobs().get(0), initialise, cut);

        printFromCart("PTK");
        assertTrue(printer.awaitJobs(2, 20000));
        assertEquals(2, printer.jobs().size());
        assertJob(printer.jobs().get(1), initialise, cut);
        assertItemsMarkedPrinted();
    }

    private static void assertJob(byte[] job, byte[] start, byte[] end) {
        assertTrue(job.length > start.length + end.length);
        for (int i = 0; i < start.length; i++) {
            assertEquals(start[i], job[i]);
        }
        for (int i = 0; i < end.length; i++) {
            assertEquals(end[i], job[job.length - end.length + i]);
        }
    }

    @Test
    public void hoinBluetoothPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "Hoin", "Printer001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        String receipt = printOverBluetooth(adapter, "PTR");
        assertReceipt(receipt);

        String ticket = printOverBluetooth(adapter, "PTK");
        assertKitchenTicket(ticket);
        assertItemsMarkedPrinted();
    }

    /** Prints and returns what went out over the printer's Bluetooth socket. */
    private String printOverBluetooth(BluetoothAdapter adapter, String printerType) throws Exception {
        // each connection to the printer is a new socket
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = adapter.getRemoteDevice(PrintTestSupport.HOIN_BT_ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                int n;
                while ((n = sink.read(buf)) > 0) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // the printer side closed the socket
            }
        });
        reader.start();
        printFromCart(printerType);
        reader.join(5000);
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pdfPrinterIsLeftToTheSystemPrintService() throws Exception {
        new PrinterMediator(app).createPdfPrinter("PDF Printer", "PTA");
        PrintReqResponse request = new PrintReqResponse();
        request.setOrdUID(ordUID);
        request.setPrinterType("PTR");
        request.setPrinterIp("");
        request.setKitchenPrinterIp("");

        PrintReqResponse response = new OrderMediator(app).printReceipt(request);

        assertTrue(response.isPdfPrinter());
        assertEquals("N", response.getPrintResult()[0]);
        assertEquals(1, response.getPrinterList().size());
        assertEquals(0, printer.received().length);
    }
}
