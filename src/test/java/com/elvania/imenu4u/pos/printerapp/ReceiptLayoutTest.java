/*
 * Builds the text receipt for one stored order and checks its layout: line widths, the
 * right-aligned amount column, wrapped long names, and the totals. It also prints a kitchen ticket
 * twice to a NetworkPrinterStandIn and checks that the second ticket holds only the item added in
 * between. setUp gives every test a started app, a stored menu and one taken order, whose ordUID
 * each helper reads. receiptLines rebuilds the receipt from the database on each call, so items a
 * test adds first are included.
 */
package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.util.PrinterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import standin.printer.NetworkPrinterStandIn;

/**
 * The layout rules of a text receipt (Star line mode, the layout the other text printers share):
 * no line is wider than the printer's characters per line, long item names wrap under the item,
 * amounts stand right-aligned in one column, and the food total and total add up; and a kitchen
 * ticket printed again carries only the items the kitchen has not had yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptLayoutTest {

    /**
     * This is the width handed to createReceipt_star, and every receipt line is held to it.
     */
    private static final int CHARS_PER_LINE = 42;
    /** a 32-character text column, then the 9-character amount column, one short of the line */
    private static final int AMOUNT_END = CHARS_PER_LINE - 1;

    private Application app;
    /**
     * The order taken in setUp, which every test extends, lays out or prints.
     */
    private String ordUID;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask bodies run on the calling thread, so a print task's background work is done by
        // the time its execute call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrintTestSupport.startApp(app);
        PrintTestSupport.activateOrderManager(app);
        PrintTestSupport.storeMenu(app);
        ordUID = PrintTestSupport.takeOrder(app);
    }

    @After
    public void tearDown() {
        // This undoes the inline executor, so later tests get the default again.
        ShadowPausedAsyncTask.reset();
        PrintTestSupport.closeDatabases();
    }

    private String[] receiptLines() throws Exception {
        OrderData order = new LocalOrderService(app).getOrderDataByOdUID(ordUID);
        StringBuilder receipt = new StringBuilder();
        PrinterUtil.createReceipt_star(app, order, 1, CHARS_PER_LINE, 1, false, false, 0, 0f, 0, receipt, null, 0, 0);
        // Carriage returns are stripped before splitting, so the measured lengths exclude line
        // endings.
        return receipt.toString().replace("\r", "").split("\n");
    }

    private static String lineStartingWith(String[] lines, String start) {
        for (String line : lines) {
            // Matching is on the trimmed line, so indented lines are found, but the untrimmed line
            // is returned so that length checks include its padding. The first match wins.
            if (line.trim().startsWith(start)) {
                return line;
            }
        }
        throw new AssertionError("no line starting with " + start);
    }

    @Test
    public void linesFitThePaperAndAmountsShareOneColumn() throws Exception {
        // "1x " plus this 36-character name is 39 characters, more than the 32-character text
        // column. The expected result is "1x Spaghetti with extra large" on one line and
        // "meatballs" on an indented second line.
        PrintTestSupport.addItem(app, ordUID, 102, "Spaghetti with extra large meatballs", 14f, 1);
        String[] lines = receiptLines();

        for (String line : lines) {
            assertTrue("too wide: [" + line + "]", line.length() <= CHARS_PER_LINE);
        }
        String carbonara = lineStartingWith(lines, "2x Carbonara");
        assertTrue(carbonara, carbonara.endsWith("$31.00"));
        // A length of 41 with the amount at the end puts the amount's last digit in column 41, the
        // same column as every other amount.
        assertEquals(AMOUNT_END, carbonara.length());
        String tiramisu = lineStartingWith(lines, "1x Tiramisu");
        assertTrue(tiramisu, tiramisu.endsWith("$6.00"));
        assertEquals(AMOUNT_END, tiramisu.length());

        // the long name goes on over an indented second line, which ends with its amount
        String first = lineStartingWith(lines, "1x Spaghetti");
        // The wrapped part of the name is expected on the line directly after the first part.
        String second = lines[Arrays.asList(lines).indexOf(first) + 1];
        assertTrue(second, second.startsWith("    meatballs"));
        assertTrue(second, second.endsWith("$14.00"));
        assertEquals(AMOUNT_END, second.length());
    }

    @Test
    public void totalsAddUpAndLineUpWithTheItemAmounts() throws Exception {
        String[] lines = receiptLines();

        String foodTotal = lineStartingWith(lines, "Food Total");
        // Food total $37.00 is the $31.00 Carbonara line plus the $6.00 Tiramisu line, since no
        // other item is added here.
        assertTrue(foodTotal, foodTotal.endsWith("$37.00"));
        assertEquals(AMOUNT_END, foodTotal.length());
        String total = lineStartingWith(lines, "Total");
        // The total stands $3.70 above the food total and must still end in the same column.
        assertTrue(total, total.endsWith("$40.70"));
        assertEquals(AMOUNT_END, total.length());
    }

    @Test
    public void kitchenTicketPrintedAgainCarriesOnlyTheNewItems() throws Exception {
        PrintTestSupport.storePrinter(app, "Star", "TSP654II (STR_T-001)");
        // try-with-resources closes the printer when the test ends, pass or fail.
        try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(PrintTestSupport.PRINTER_PORT)) {
            printKitchenTicket();
            assertTrue(printer.awaitText("Tiramisu", 20000));

            // This empties what has been received so far, so receivedText holds only the second
            // ticket.
            printer.clear();
            PrintTestSupport.addItem(app, ordUID, 103, "Espresso", 2.5f, 3);
            printKitchenTicket();
            assertTrue(printer.awaitText("Espresso", 20000));
            String second = printer.receivedText();
            assertTrue(second, second.contains("3x Espresso"));
            // Carbonara and Tiramisu went out on the first ticket, so they must not be printed
            // again.
            assertFalse(second, second.contains("Carbonara"));
            assertFalse(second, second.contains("Tiramisu"));
        }
    }

    private void printKitchenTicket() {
        // Each print gets a fresh Activity that has been created, started and resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrintReceiptTask(activity, false, ordUID, 0, 0, true, "", "", 0, true, "PTK", false,
                null, "", null, false, false, false).executeSerially();
        // This runs the work the task posted to the main looper, which would otherwise stay queued
        // under Robolectric's paused looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
