package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.galnotra.printerlib.util.ByteArrayUtils;
import com.galnotra.printerlib.util.XmlDocumentHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.cloud.CloudStubServer;
import standin.printer.NetworkPrinterStandIn;

/**
 * The customer receipt and the kitchen ticket of an order, printed from the cart's print task on
 * each kind of printer the app drives: the bytes that reach the printer carry the order's items,
 * quantities and total. Network printers are the stand-in on this machine; the Hoin printer is a
 * Bluetooth device, read back from the Bluetooth socket; the PDF printer is the system print
 * service, given the receipt the cloud stand-in renders.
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

    /**
     * The customer receipt of an online order paid by card prints its payment as prepaid, with the
     * card payment's reference; refundStatus is the order's refund status, the Tiramisu has notes.
     */
    private String printPaidOnlineOrder(String refundStatus, String tiramisuNotes) throws Exception {
        ordUID = PrintTestSupport.takeOrder(app, 0, tiramisuNotes);
        OrderData order = new LocalOrderService(app).getOrderDataByOdUID(ordUID);
        order.setPaymentStatus("D");
        order.setRefundStatus(refundStatus);
        order.setPaymentTransactionNo("ch_1001");
        order.setCardType("Visa");
        order.setCardNumber("4242");
        DatabaseManager.getInstance(app).getOrderDBHandler().updateOrderRecord(order);

        printFromCart("PTR");
        assertTrue(printer.awaitJobs(1, 20000));
        String text = printer.receivedText();
        assertReceipt(text);
        assertTrue(text, text.contains("PREPAID"));
        assertTrue(text, text.contains("REF ch_1001"));
        assertFalse(text, text.contains("PAYMENT PENDING"));
        assertFalse(text, text.contains("Refund Amount"));
        return text;
    }

    /** With order notes on customer receipts (the default setting), the item's notes are printed. */
    @Test
    public void epsonReceiptOfAPaidOnlineOrderWithNoRefundStatus() throws Exception {
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(new POSConfigMapData(9,
                "ORD_CONFIG_SHOW_ORDNOTES_TAG_RCPT", "Order notes on receipt", "", "P", "Y", "Y", "Y"));
        POSOrderConfigUtil.clearPosOrderConfigMap();
        PrintTestSupport.storePrinter(app, "Epson", "TM-T88V");
        String text = printPaidOnlineOrder(null, "No cocoa");
        assertTrue(text, text.contains("(No cocoa)"));
    }

    @Test
    public void starReceiptOfAPaidOnlineOrder() throws Exception {
        PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)");
        printPaidOnlineOrder(null, "");
    }

    @Test
    public void rongtaWifiPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "iMenu4u", "iMenu4uPrinter");
        printReceiptAndKitchenTicketOnNetworkPrinter();
    }

    /**
     * The DomiPos library (RemotePrinter, its thermal driver and Wi-Fi transport) takes each job to
     * the printer over one connection. It turns text into bytes with a charset whose name is hidden
     * in this tree (ByteArrayUtils.stringToByte), so its text does not come out; what is checked is
     * that each job reaches the printer, set up and cut, and that the kitchen items count as printed.
     */
    @Test
    public void domiPosPrinter() throws Exception {
        PrintTestSupport.storePrinter(app, "DomiPos", "POS80");

        printFromCart("PTR");
        assertTrue(printer.awaitJobs(1, 20000));
        assertEquals(1, printer.jobs().size());
        PrintTestSupport.assertInitialisedAndCut(printer.jobs().get(0));

        printFromCart("PTK");
        assertTrue(printer.awaitJobs(2, 20000));
        assertEquals(2, printer.jobs().size());
        PrintTestSupport.assertInitialisedAndCut(printer.jobs().get(1));
        assertItemsMarkedPrinted();
    }

    /** The DomiPos library's copy out of a received reply, from its middle and past its end, leaves the buffer as it was. */
    @Test
    public void domiPosCopyPastTheReplyEndLeavesTheBuffer() {
        byte[] buffer = {9, 9};
        assertSame(buffer, ByteArrayUtils.arraycopy(new byte[]{1, 2, 3, 4}, 2, buffer, 0, 3));
    }

    /** The printer library's XML loader reports a file that is not there as not loaded. */
    @Test
    public void galnotraXmlLoadOfAMissingFileIsNotLoaded() {
        assertEquals(0, new XmlDocumentHelper().loadFile(new File(app.getCacheDir(), "none.xml").getPath()));
    }

    @Test
    public void hoinBluetoothPrinter() throws Exception {
        BluetoothAdapter adapter = storeHoinPrinter();

        String receipt = printOverBluetooth(adapter, "PTR");
        assertReceipt(receipt);

        String ticket = printOverBluetooth(adapter, "PTK");
        assertKitchenTicket(ticket);
        assertItemsMarkedPrinted();
    }

    /** A logo wider than the paper goes out at the paper's width, its height scaled by the same ratio. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hoinReceiptScalesAWideLogoToThePaper() throws Exception {
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(new POSConfigMapData(39,
                "POS_APP_CONFIG_SHOW_RESTO_LOGO_ON_RECEIPT", "Logo on receipt", "Y", "C"));
        POSAppConfigsUtil.clearPosAppConfigsMap();
        File logo = AndroidAppUtil.getClientFile(app, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(app).getFacilityId()));
        logo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB), "png", logo);
        BluetoothAdapter adapter = storeHoinPrinter();

        String receipt = printOverBluetooth(adapter, "PTR");
        assertReceipt(receipt);
        int raster = receipt.indexOf("\u001dv0\u0000");
        assertTrue(receipt, raster >= 0);
        // 720 dots on 80 mm paper (576 dots): the 360 rows become 288
        assertEquals(288, receipt.charAt(raster + 6) | receipt.charAt(raster + 7) << 8);

        // a logo file that is no image is skipped, as a blank path is
        Files.write(logo.toPath(), "no image".getBytes(StandardCharsets.US_ASCII));
        HoinPrinterHelper.getInstance(app, 1).getHoinPrinter().printImage(logo.getPath(), true, true);
    }

    /** Stores the Hoin printer and switches on and allows the Bluetooth it is reached over. */
    private BluetoothAdapter storeHoinPrinter() {
        PrintTestSupport.storePrinter(app, "Hoin", "Printer001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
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
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * The system print service stands in for the print dialog: it keeps the document the app
     * hands it (Robolectric has no print service; PrintManager.print does nothing there).
     */
    @Implements(PrintManager.class)
    public static class SystemPrintService {
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            document = documentAdapter;
            return null;
        }
    }

    /**
     * With a PDF printer as the only printer, the cart's print button downloads the order's
     * receipt from the cloud and hands it to the system print service.
     */
    @Test
    @Config(shadows = SystemPrintService.class)
    public void pdfPrinterPrintsTheCloudReceiptThroughTheSystemPrintService() throws Exception {
        CloudStubServer cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
        try {
            URLUtil.setServerURL(app, cloud.baseUrl());
            new PrinterMediator(app).createPdfPrinter("PDF Printer", "PTA");
            // the order as the sync server forwards it to the cloud, and the server id it gets back
            Gson gson = new Gson();
            JsonObject order = gson.toJsonTree(new OrderMediator(app).getOrderDataByOdUID(ordUID)).getAsJsonObject();
            order.remove("orderId");
            order.add("lines", gson.toJsonTree(new LocalOrderDetailService(app).getOrderDetailListWithModifOptions(ordUID)));
            new LocalOrderService(app).updateServerOrderId4OdUID(ordUID, cloud.store().putOrder(order));

            shadowOf(app).declareComponentUnbindable(new ComponentName(app, ManageCardReaderService.class));
            SystemPrintService.document = null;
            OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            cart.findViewById(R.id.btnPrintReceipt).performClick();
            for (int i = 0; i < 50 && SystemPrintService.document == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue("the receipt reaches the print service", SystemPrintService.document != null);

            // what the print service reads from the document, as it would to print it
            File printed = File.createTempFile("printed", ".pdf");
            ParcelFileDescriptor out = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE);
            SystemPrintService.document.onLayout(null, null, new CancellationSignal(),
                    new PrintDocumentAdapter.LayoutResultCallback() { }, null);
            SystemPrintService.document.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() { });
            // the document closes the stream it writes through, and with it the descriptor
            String text = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(text, text.startsWith("%PDF-"));
            assertReceipt(text);
            assertEquals(0, printer.received().length);
        } finally {
            cloud.stop();
        }
    }
}
