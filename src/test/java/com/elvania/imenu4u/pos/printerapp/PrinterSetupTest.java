package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.PrintTestReceiptTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSetupDialog;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;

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

import standin.printer.NetworkPrinterStandIn;

/**
 * Printer setup: a found printer is completed in the setup dialog and kept, and its "Test Print"
 * button prints the sample receipt on it.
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
        PrinterData star = PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new PrintTestReceiptTask(activity, star, null).executeParallelly();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(printer.awaitText("Test Item 2", 20000));
        String text = printer.receivedText();
        assertTrue(text, text.contains("Test Item 1"));
        assertTrue(ShadowToast.showedToast("Test receipt printed successfully."));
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
