/*
 * Sends invoice, kitchen and sample receipts to a configured printer and reports each outcome as a
 * String array. The slots are: index 0 "Y" or "N", index 1 a message, index 2 a printed-items
 * summary, index 3 "Y" when an RTPrinter cannot connect. sendPrintCommand routes to printReceipt
 * or printKitchenReceipt, and the kitchen route calls processPrintKitchenReceipt once per printer
 * group. Order prints take a network lock keyed by MAC address and order UID, release it in
 * finally, and record print status locally. The "Epson" paths share the static mPrinter and follow
 * the order initializeObject, build, printData, disconnectPrinter.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderDetailServiceExt;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.networkservice.NetworkPrinterLockService;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.ModelCapability;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.printer.RTPrinter;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The context field used throughout is inherited from ServerCommunicationService and set through
 * super(context); every local service, helper and SDK object below is created from it.
 */
public class PrinterService extends ServerCommunicationService {

    /**
     * Prefix for messages written through AppLoggingUtility from the kitchen and printer-search
     * paths, so those log lines can be traced to this class.
     */
    private static final String CLASS_ID = "PrinterService: ";
    /**
     * One epos2 Printer shared by every instance because the field is static. initializeObject
     * replaces it before each "Epson" job, the receipt builders fill its command buffer, printData
     * sends that buffer, and finalizeObject sets it back to null. A second "Epson" job started
     * before the first reaches disconnectPrinter replaces the object the first job is using.
     */
    public static Printer mPrinter = null;

    public PrinterService(Context context) {
        super(context);
    }

    /**
     * Shortcut for callers with only a printer id, a kitchen printer id and an order. It forwards
     * kitchenSplit 0, no kitchen flag, paperWidth 0, scaling 0.0F, hideSpecInstr 0, an empty
     * kitchenStation, no split data, and false for both full reprint and print-all.
     */
    public String[] sendPrintCommand(String printerId, String kitchenPrinterId, OrderData orderDataEntity, int printMode, StringBuilder printContent) throws Exception {
        return sendPrintCommand(printerId, kitchenPrinterId, orderDataEntity, 0, printMode, false, 0, 0.0F, 0, printContent, "", null, false, false);
    }

    /**
     * Chooses exactly one destination. A non-blank printerId always wins and prints the invoice,
     * even when kitchenPrinterId is also set; otherwise a non-blank kitchenPrinterId prints
     * kitchen tickets. The kitchen-only arguments (kitchenSplit, kitchenStation, isFullKotReprint,
     * isPrintAllItems) are not used on the invoice route, and the paper and scaling arguments are
     * not used on the kitchen route.
     */
    public String[] sendPrintCommand(String printerId, String kitchenPrinterId, OrderData orderDataEntity, int kitchenSplit,
                                     int printMode, boolean isNeedToPrintKitchen, int paperWidth, float printScalingFactor, int hideSpecInstr,
                                     StringBuilder printContent, String kitchenStation, OrderSplitPrintData orderSplitPrintData, boolean isFullKotReprint,
                                     boolean isPrintAllItems) throws Exception {

        String[] cp = null;
        if (!AndroidAppUtil.isBlank(printerId)) {
            //Print receipt
            cp = printReceipt(printerId, orderDataEntity, printMode, isNeedToPrintKitchen, paperWidth, printScalingFactor, hideSpecInstr, printContent, orderSplitPrintData);
        } else if (!AndroidAppUtil.isBlank(kitchenPrinterId)) {
            //Print in Kitchen
            cp = printKitchenReceipt(kitchenPrinterId, orderDataEntity, kitchenSplit, printMode, printContent, kitchenStation, isFullKotReprint, isPrintAllItems);
        } else {
            // With neither id set, the result is a three-slot "N" with an empty summary. Nothing
            // is printed, locked or recorded.
            cp = new String[]{"N", "Please complete printer setup first.", ""};
        }
        return cp;
    }

    /**
     * Prints the customer invoice for one order on the printer stored under printerId. It loads
     * PrinterData, works out closeOrder and takes the network lock. It then builds and sends
     * brand-specific content. In finally it releases the lock and writes cp[0], closeOrder and
     * cp[1] as the order's receipt print status. Failures inside the try block become an "N"
     * result rather than an exception. An exception thrown by the finally block itself still
     * leaves the method.
     */
    private String[] printReceipt(String printerId, OrderData orderData, int printMode, boolean isNeedToPrintKitchen,
                                  int paperWidth, float printScalingFactor, int hideSpecInstr, StringBuilder printContent, OrderSplitPrintData orderSplitPrintData) throws Exception {
        String methodName = "printReceipt";
        // Four slots, because only the RTPrinter branch writes index 3. Helper results from the
        // "Star" and "DomiPos" paths replace the whole array.
        String[] cp = new String[4];
        PrinterData printerData = null;
        boolean isPrinterLockAcquired = false;
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        printerData = localPrinterService.getPrinterData(printerId);
        String closeOrder = null;

        // closeOrder becomes "Y" only when the config flag is on, the delivery type is "D", and
        // the status is none of "OD", "OCL" or "CDS"; otherwise it stays null. Example: with the
        // flag on, a delivery order in status "OCL" gives null, and the same order in any status
        // outside the three gives "Y". The value is only passed on to updateReceiptPrintStatus in
        // finally.
        if(POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context) && "D".equalsIgnoreCase(orderData.getDeliveryType())
                && !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())){
            closeOrder = "Y";
        }
        try {
            // No stored printer for this id: return before any lock is taken. The finally block
            // still records the "N" status and message on the order.
            if (null == printerData) {
                cp[0] = "N";
                cp[1] = "Unexpected error occurred. Please setup printer again.";
                return cp;
            }
            NetworkPrinterLockService networkPrinterLockService = new NetworkPrinterLockService(context);
            // The lock is taken before the brand check, but each branch tests the result at its
            // own point. "Star", "DomiPos" and "iMenu4u" test it first; "Epson" creates its
            // Printer and "Hoin" sets up its helper before testing it.
            isPrinterLockAcquired = networkPrinterLockService.acquirePrinterLock(printerData.getMacAddress(), orderData.getOrdUID());

            if ("Star".equals(printerData.getPrinterBrand())) {
                // Throwing here is caught by the outer catch, which logs it and fills cp[0] with
                // "N" and cp[1] with the message.
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                ArrayList<byte[]> bytesList = null;
                // Print command mode "L" builds line content with PrinterUtil. Any other mode
                // builds raster content with PrinterUtilNew, which also needs the paper size in
                // inches and the StarIoExt emulation looked up from the stored model name.
                if ("L".equalsIgnoreCase(printerData.getPrintCommandMode())) {
                    bytesList = PrinterUtil.createReceipt_star(context, orderData, printerData.getFontSizeInvoice(),
                            printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), "Y".equalsIgnoreCase(printerData.getHideFontSize()), isNeedToPrintKitchen,
                            paperWidth, printScalingFactor, hideSpecInstr, printContent, orderSplitPrintData, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                } else {
                    StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(printerData.getPrinterModel()));
                    bytesList = PrinterUtilNew.createRasterReceipt_Invoice(context, orderData, printerData.getFontSizeInvoice(),
                            printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), "Y".equalsIgnoreCase(printerData.getHideFontSize()),
                            printerData.getPrintPaperSizeInInch(), isNeedToPrintKitchen, paperWidth, printScalingFactor, hideSpecInstr, orderSplitPrintData,
                            emulation, printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                }
                // A null list means the builder produced nothing to send. This is reported without
                // contacting the printer, and finally records "Could not print." on the order.
                if (bytesList == null) {
                    cp[0] = "N";
                    cp[1] = "Could not print.";
                    return cp;
                } else {
                    // printerId is always non-blank here because sendPrintCommand calls this
                    // method only with a non-blank id. The id itself is used as the TCP port name
                    // after "TCP:". A one-second sleep comes before and after the send, and the
                    // helper's returned array replaces cp.
                    if (!AndroidAppUtil.isBlank(printerId)) {
                        Thread.sleep(1000);
                        cp = PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + printerId, "", bytesList, "Invoice for OrdUID " + orderData.getOrdUID());
                        Thread.sleep(1000);
                    }
                }
            } else if ("Epson".equals(printerData.getPrinterBrand())) {
                // initializeObject builds a fresh epos2 Printer into mPrinter for the series
                // derived from the model name. If the constructor throws, the job is reported as a
                // setup problem. This return comes after the lock was taken, so finally still
                // releases the lock when it was acquired.
                if (!initializeObject(getEpsonPrinterSeries(printerData.getPrinterModel()), 0)) {
                    cp[0] = "N";
                    cp[1] = "Please complete printer setup first.";
                    return cp;
                }
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                // createReceipt_epson only writes the invoice into mPrinter's command buffer.
                // Nothing reaches the device until printData calls sendData.
                boolean isCreated = PrinterUtil.createReceipt_epson(context, mPrinter, orderData, printerData.getFontSizeInvoice(),
                        printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), isNeedToPrintKitchen, paperWidth, printScalingFactor, hideSpecInstr, printContent, orderSplitPrintData, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                if (isCreated) {
                    //before printing check connection
                    cp = this.printData(printerData.getPrinterIp());

                    // An "N" from printData ends the job with printData's own message. On success,
                    // disconnectPrinter ends the transaction, disconnects and clears mPrinter
                    // between two one-second sleeps. The queue message is then replaced, so
                    // callers see "Printing request is in progress."
                    if ("N".equals(cp[0])) {
                        return cp;
                    }
                    Thread.sleep(1000);
                    this.disconnectPrinter();
                    Thread.sleep(1000);
                    cp[0] = "Y";
                    cp[1] = "Printing request is in progress.";
                } else {
                    cp[0] = "N";
                    cp[1] = "Could Clo place";
                }
            } else if ("DomiPos".equals(printerData.getPrinterBrand())) {
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                // "DomiPos" invoice content is one byte array. When the builder returns null, cp
                // keeps its initial nulls and finally records a null status and message for the
                // order.
                byte[] byteData = DomiPosPrinterUtil.createReceipt(context, orderData,
                        printerData.getFontSizeInvoice(), printerData.getCharPerLineInvoice(),
                        printerData.getFontSizeIds(), isNeedToPrintKitchen, paperWidth, printScalingFactor, hideSpecInstr,
                        printContent, orderSplitPrintData, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                if (byteData != null) {
                    // DomiPosPrinterUtil.printData connects using the stored PrinterData and sends
                    // the bytes, and its array replaces cp.
                    cp = DomiPosPrinterUtil.printData(context, printerData,
                            byteData);
                }
            } else if ("Hoin".equals(printerData.getPrinterBrand())) {
                // Status starts as "N" so that an exception swallowed by the inner catch still
                // leaves a failure status, with a null message, for the finally block to record.
                cp[0] = "N";
                HoinPrinterHelper hoinPrinterHelper = HoinPrinterHelper.getInstance(context.getApplicationContext(), 1);
                HoinPrinterExt hoinPrinterExt = hoinPrinterHelper.getHoinPrinter();
                // switchType receives true only when the stored paper size is exactly 2 inches;
                // any other size, including 0, passes false.
                boolean duplName = 2 == printerData.getPrintPaperSizeInInch() ? true : false;
                hoinPrinterExt.switchType(duplName);
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                try {
                    // All "Hoin" jobs synchronize on the helper's static lock. If a connection is
                    // already in progress, the thread waits up to 60 s for a notify on that lock.
                    // If the printer is idle and connectToPrinter reports that it started, the
                    // thread waits the same way. After either wait, or with an already connected
                    // printer, the connection state alone decides the result, so a timeout falls
                    // through to the not-connected message.
                    synchronized (HoinPrinterHelper.lock) {
                        if (hoinPrinterHelper.isPrinterConnecting()) {
                            HoinPrinterHelper.lock.wait(60000L);
                        } else if (!hoinPrinterHelper.isPrinterConnected() && hoinPrinterHelper.connectToPrinter(printerData.getMacAddress())) {
                            HoinPrinterHelper.lock.wait(60000L);
                        }
                        if (!hoinPrinterHelper.isPrinterConnected()) {
                            cp[0] = "N";
                            // The helper's lastErrorMsg is used whenever it is non-blank; the
                            // generic connection message is used only when it is blank or null.
                            cp[1] = AppUtil.isBlankCheckNullStr(hoinPrinterHelper.lastErrorMsg) ? "Unable to connect printer. Please try again." : hoinPrinterHelper.lastErrorMsg;
                        } else {
                            HoinPrinterUtil.createReceipt_Invoice(hoinPrinterExt, context, orderData, printerData.getFontSizeInvoice(),
                                    printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), false, 0,
                                    isNeedToPrintKitchen, paperWidth, printScalingFactor, hideSpecInstr, orderSplitPrintData, printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                            cp[0] = "Y";
                            cp[1] = "";
                        }
                    }
                } catch (Throwable e) {
                    // Failures inside the "Hoin" job are logged here and not rethrown. The outer
                    // catch never sees them, and cp keeps whatever was set before the throw.
                    AppLoggingUtility.logError(context, "PrintReceipt: " + e.getMessage());
                } finally {
                    // HoinPrinterHelper.destroy runs after every "Hoin" invoice job, whether it
                    // printed, failed to connect or threw.
                    HoinPrinterHelper.destroy();
                }
            } else if ("iMenu4u".equals(printerData.getPrinterBrand())) {
                // The "iMenu4u" brand prints through the RTPrinter held by the RongtaPrinterHelper
                // instance obtained with the application context.
                RongtaPrinterHelper rongtaPrinterHelper = RongtaPrinterHelper.getInstance(context.getApplicationContext());
                cp[0] = "N";
                RTPrinter rtPrinter = rongtaPrinterHelper.getRtPrinter();
                int paperSize = printerData.getPrintPaperSizeInInch();

                // Status and message are filled before the throw, so the outer catch, which only
                // fills empty slots, leaves them unchanged.
                if(!isPrinterLockAcquired){
                    cp[0] = "N";
                    cp[1] = "Printer is busy. Please try after sometime";
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                // An already connected RTPrinter is used at once, without the helper lock. It is
                // disconnected after the receipt text is written, so the next job starts from a
                // disconnected printer.
                if(ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())){
                    RongtaPrinterUtil.createTextReceipt_Invoice(context, rtPrinter, orderData,
                            printerData.getPrintCommandMode(),
                            printerData.getFontSizeInvoice(), printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                            false, paperSize, isNeedToPrintKitchen, paperWidth, printScalingFactor,
                            hideSpecInstr, orderSplitPrintData, printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                    cp[0] = "Y";
                    cp[1] = "";
                    rongtaPrinterHelper.disconnect(rtPrinter);
                }else{
                    // Connection attempts run under RongtaPrinterHelper's lock. When a connect is
                    // already in progress, this thread waits up to 30 s and does not start its
                    // own. Otherwise it connects over LAN with the stored IP and parsed port, or
                    // through USB with the whole PrinterData. In every case the state read
                    // afterwards decides between printing and failure.
                    synchronized (RongtaPrinterHelper.getLock()) {
                        if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                            RongtaPrinterHelper.getLock().wait(30000L);
                        } else {
                            if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                                // printer mode 0 is a LAN connection, anything else goes through USB
                                if (printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                                    RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter(rtPrinter, printerData.getPrinterIp(), AppUtil.parseInt(printerData.getPrinterPort()));
                                } else {
                                    RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter4Usb(rtPrinter,printerData);
                                }
                            }
                        }
                        if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                            cp[0] = "N";
                            cp[1] = "Unable to connect printer. Please try again.";
                            // cp[3] = "Y" marks an RTPrinter connection failure. printTestReceipt
                            // reads the same slot on its own path to decide whether to search for
                            // the device and retry.
                            cp[3] = "Y";
                        } else {
                            RongtaPrinterUtil.createTextReceipt_Invoice(context, rtPrinter, orderData,
                                    printerData.getPrintCommandMode(),
                                    printerData.getFontSizeInvoice(), printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                                    false, paperSize, isNeedToPrintKitchen, paperWidth, printScalingFactor,
                                    hideSpecInstr, orderSplitPrintData, printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                            cp[0] = "Y";
                            cp[1] = "";
                            rongtaPrinterHelper.disconnect(rtPrinter);

                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure, including the "busy" exceptions, is logged and swallowed. A status or
            // message not yet set is filled with "N" and the exception message.
            AppLoggingUtility.logError(context, e, methodName + " : " + e.getMessage());
            // Only empty slots are filled, so a branch that set its own status and message before
            // throwing keeps them. Example: the "Star" busy throw happens with cp still empty, so
            // the result becomes "N" with "Printer is busy. Please try after sometime".
            if (cp[0] == null) {
                cp[0] = "N";
            }
            if (cp[1] == null) {
                cp[1] = e.getMessage();
            }
        } finally {
            //release lock
            if(printerData!=null && isPrinterLockAcquired){
                // The lock is released only when this call acquired it. A call that found the
                // printer busy leaves the lock alone. A new NetworkPrinterLockService is created
                // for the release, keyed the same way as the acquire.
                NetworkPrinterLockService networkPrinterLockService = new NetworkPrinterLockService(context);
                networkPrinterLockService.releasePrinterLock(printerData.getMacAddress(), orderData.getOrdUID());
            }

            // updateReceiptPrintStatus runs inside finally, so an exception it throws is not
            // caught by the catch above and leaves the method, replacing any normal return.
            LocalOrderServiceExt lOrderService = new LocalOrderServiceExt(context);
            // Runs on every exit path, including the early returns. cp[0] and cp[1] may be null
            // when no branch set them.
            lOrderService.updateReceiptPrintStatus(orderData.getOrdUID(), cp[0], closeOrder, cp[1]);

        }
        return cp;
    }

    /**
     * Splits the order's kitchen lines by destination and prints each group. With menu stations
     * configured, lines come as a map keyed by printer, where a "default" key means the printerId
     * argument, and special-menu lines join the default group. Without stations, all lines go to
     * printerId as one primary list and an optional secondary list. The returned cp[2] joins
     * per-printer summaries.
     */
    private String[] printKitchenReceipt(String printerId, OrderData orderData, int kitchenSplit,
                                         int printMode, StringBuilder printContent, String kitchenStation, boolean isFullKotReprint, boolean isPrintAllItems) throws Exception {
        HashMap<String, ArrayList<OrderDetailData>> orderDetailMap = null;
        HashMap<String, ArrayList<OrderDetailData>> orderDetailMapSecondary = null;
        ArrayList<OrderDetailData> orderDetailList = null;
        ArrayList<OrderDetailData> orderDetailListSecondary = null;
        // Three slots. The array is replaced by whichever processPrintKitchenReceipt result (four
        // slots) comes last.
        String[] cp = new String[3];
        boolean isMenuStationAvailable = new LocalMenuStationService(context).isMenuStationAvailable();
        if (isMenuStationAvailable) {
            // Special-menu lines are fetched separately from the printer map, with the same
            // arguments as in the non-station branch.
            ArrayList<OrderDetailData> specialMenuList = new LocalOrderDetailService(context).getOrderDetailSpecialMenuList(orderData.getOrdUID(), 0, true, false, kitchenSplit, kitchenStation);
            // A delivery order printed without a station filter is queried twice, with "N" and "Y"
            // as the last selector, and the "Y" rows go through the secondary pass. Any other
            // order makes one query with null and leaves the secondary map null.
            if("D".equalsIgnoreCase(orderData.getDeliveryType()) && AppUtil.isBlankCheckNullStr(kitchenStation)){
                orderDetailMap = new LocalOrderDetailServiceExt(context).getOrderDetailPrinterMap(orderData.getOrdUID(), true, kitchenSplit, false, kitchenStation, "N", isFullKotReprint, isPrintAllItems, orderData.getIsExternalOrder());
                orderDetailMapSecondary = new LocalOrderDetailServiceExt(context).getOrderDetailPrinterMap(orderData.getOrdUID(), true, kitchenSplit, false, kitchenStation, "Y", isFullKotReprint, isPrintAllItems, orderData.getIsExternalOrder());
            } else {
                orderDetailMap = new LocalOrderDetailServiceExt(context).getOrderDetailPrinterMap(orderData.getOrdUID(), true, kitchenSplit, false, kitchenStation, null, isFullKotReprint, isPrintAllItems, orderData.getIsExternalOrder());
            }
            // For kitchenSplit 0 the special lines are filtered. A non-blank station keeps every
            // line. Otherwise a line is kept only when its status is not "F" (unless
            // isFullKotReprint) and not "Y" (unless isPrintAllItems). Example with no station and
            // both flags false: status null is kept, while "Y" and "F" are dropped. With
            // isPrintAllItems alone, "Y" is kept and "F" is still dropped.
            if(kitchenSplit==0){
                ArrayList<OrderDetailData> printOdList = new ArrayList<OrderDetailData>();
                for (int i = 0; i < specialMenuList.size(); i++) {
                    if (((isFullKotReprint || !"F".equalsIgnoreCase(specialMenuList.get(i).getKitchenPrintStatus()))
                            || !AppUtil.isBlankCheckNullStr(kitchenStation))
                            && (!"Y".equalsIgnoreCase(specialMenuList.get(i).getKitchenPrintStatus())
                            || !AppUtil.isBlankCheckNullStr(kitchenStation) || isPrintAllItems)) {
                        printOdList.add(specialMenuList.get(i));
                    }
                }
                // clear and addAll keep the same list object, which the merge below may store in
                // the map under "default".
                specialMenuList.clear();
                specialMenuList.addAll(printOdList);
            }

            // Map printing runs when either map has entries. With only the secondary map filled,
            // the primary loop iterates just the "default" entry created from special lines, if
            // any.
            if (!orderDetailMap.isEmpty() || (orderDetailMapSecondary != null && !orderDetailMapSecondary.isEmpty())) {
                if(specialMenuList.size()>0){
                    // Special lines go to the "default" group, which prints on printerId. They are
                    // appended to an existing default list, or stored as a new default entry.
                    ArrayList<OrderDetailData> orderDetailListTmp = orderDetailMap.get("default");
                    if(orderDetailListTmp!=null){
                        orderDetailListTmp.addAll(specialMenuList);
                    } else {
                        orderDetailMap.put("default", specialMenuList);
                    }
                }

                Iterator<Map.Entry<String, ArrayList<OrderDetailData>>> it = orderDetailMap.entrySet().iterator();
                String prnRsp = "";
                while (it.hasNext()) {
                    Map.Entry<String,ArrayList<OrderDetailData>> pairs = (Map.Entry<String, ArrayList<OrderDetailData>>) it.next();
                    // Only the part of the key before the first "_" names the printer. Example:
                    // key "K2_1" gives "K2", and key "default" (no "_") stays "default" and is
                    // then swapped for printerId.
                    String prnId = pairs.getKey().split("_")[0];
                    orderDetailList = pairs.getValue();
                    if ("default".equals(prnId)) {
                        prnId = printerId;
                    }
                    // A failing group is logged and turned into an "N" result with an empty
                    // summary, so one failing printer does not stop the remaining groups.
                    try {
                        cp = processPrintKitchenReceipt(prnId, orderData, orderDetailList, kitchenSplit, printMode, printContent, false);
                    } catch (Exception e) {
                        AppLoggingUtility.logError(context, e, CLASS_ID + "printKitchenReceipt: " + e.getMessage());
                        cp = new String[]{"N", e.getMessage(), "", null};
                    }
                    // Only jobs that returned a non-blank summary appear in prnRsp. Example:
                    // summary "Soup" with status "Y" appends "Soup  - Printed", with two spaces
                    // from the " " separator plus the label's leading space. Successive entries
                    // are joined with no separator between them.
                    if (!AndroidAppUtil.isBlank(cp[2])) {
                        prnRsp =  prnRsp + cp[2] + " " + ("Y".equalsIgnoreCase(cp[0]) ? " - Printed" : " - Not Printed");
                    }
                    // Half a second passes between consecutive printer jobs.
                    Thread.sleep(500);
                }

                // Secondary groups print after all primary groups, with isSecondatyKitchen true,
                // and add to the same prnRsp.
                if (orderDetailMapSecondary != null && !orderDetailMapSecondary.isEmpty()) {
                    Iterator<Map.Entry<String, ArrayList<OrderDetailData>>> it2 = orderDetailMapSecondary.entrySet().iterator();
                    while (it2.hasNext()) {
                        Map.Entry<String, ArrayList<OrderDetailData>> pairs = (Map.Entry<String, ArrayList<OrderDetailData>>) it2.next();
                        String prnId = pairs.getKey().split("_")[0];
                        orderDetailListSecondary = pairs.getValue();
                        if ("default".equals(prnId)) {
                            prnId = printerId;
                        }
                        try {
                            cp = processPrintKitchenReceipt(prnId, orderData, orderDetailListSecondary, kitchenSplit, printMode, printContent, true);
                        } catch (Exception e) {
                            AppLoggingUtility.logError(context, e, CLASS_ID + "printKitchenReceipt: " + e.getMessage());
                            cp = new String[]{"N", e.getMessage(), "", null};
                        }
                        if (!AndroidAppUtil.isBlank(cp[2])) {
                            prnRsp =  prnRsp + cp[2] + " " + ("Y".equalsIgnoreCase(cp[0]) ? " - Printed" : " - Not Printed");
                        }
                        Thread.sleep(500);
                    }
                }

                // cp is the last job's array, so cp[0] and cp[1] describe only the last printer
                // reached. cp[2] is replaced by the summary of all jobs plus a newline.
                cp[2] = prnRsp+ "\n";

            } else {
                // With no mapped groups, surviving special lines print on printerId as one primary
                // job; with none left, the result is "No Items for printing."
                if (specialMenuList != null && specialMenuList.size() > 0) {
                    cp = processPrintKitchenReceipt(printerId, orderData, specialMenuList, kitchenSplit, printMode, printContent, false);
                } else {
                    cp[0] = "N";
                    cp[1] = "No Items for printing.";
                    cp[2] = "";
                }
            }
        } else {
            if("D".equalsIgnoreCase(orderData.getDeliveryType()) && AppUtil.isBlankCheckNullStr(kitchenStation)){
                // Without menu stations, lines come straight from the order-detail DB handler,
                // with the same "N"/"Y"/null selector rule as the station path.
                orderDetailList = DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                        .getOrderDetailListMap(orderData.getOrdUID(), 0, true, kitchenSplit, false, kitchenStation, "N");
                orderDetailListSecondary = DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                        .getOrderDetailListMap(orderData.getOrdUID(), 0, true, kitchenSplit, false, kitchenStation, "Y");
            } else {
                orderDetailList = DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                        .getOrderDetailListMap(orderData.getOrdUID(), 0, true, kitchenSplit, false, kitchenStation, null);
            }

            // Special-menu lines are appended to the primary list before filtering, so they print
            // together with it on printerId.
            orderDetailList.addAll(DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                    .getOrderDetailSpecialMenuList(orderData.getOrdUID(), 0, true, false, kitchenSplit, kitchenStation));

            ArrayList<OrderDetailData> orderDetailListTmp = new ArrayList<OrderDetailData>();
            ArrayList<OrderDetailData> orderDetailListTmp2 = new ArrayList<OrderDetailData>();
            // Primary lines use the same keep rule as the special list in the station path.
            // Secondary lines are kept when their status is not "Y" or a station is given; they
            // are not checked against "F", isFullKotReprint or isPrintAllItems. Example with no
            // station: a secondary line in status "F" is kept and one in "Y" is dropped.
            if (kitchenSplit == 0) {
                for (int i = 0; i < orderDetailList.size(); i++) {
                    if ((isFullKotReprint || !"F".equalsIgnoreCase(orderDetailList.get(i).getKitchenPrintStatus())
                            || !AppUtil.isBlankCheckNullStr(kitchenStation))
                            && (!"Y".equalsIgnoreCase(orderDetailList.get(i).getKitchenPrintStatus())
                            || !AppUtil.isBlankCheckNullStr(kitchenStation)|| isPrintAllItems)) {
                        orderDetailListTmp.add(orderDetailList.get(i));
                    }
                }
                if(orderDetailListSecondary!=null){
                    for (int i = 0; i < orderDetailListSecondary.size(); i++) {
                        if ((!"Y".equalsIgnoreCase(orderDetailListSecondary.get(i).getKitchenPrintStatus())
                                || !AppUtil.isBlankCheckNullStr(kitchenStation))) {
                            orderDetailListTmp2.add(orderDetailListSecondary.get(i));
                        }
                    }
                }
            } else {
                // With a non-zero kitchenSplit both lists are printed unfiltered.
                // orderDetailListTmp2 is then null for any order that made only the single query.
                orderDetailListTmp = orderDetailList;
                orderDetailListTmp2 = orderDetailListSecondary;
            }

            // The second test reads the unfiltered secondary list. When neither filtered list has
            // lines, no job runs and cp keeps its initial nulls, and the status test below then
            // blanks cp[2].
            if (orderDetailListTmp.size() > 0 || (orderDetailListSecondary != null && orderDetailListSecondary.size() > 0)) {

                if (orderDetailListTmp.size() > 0) {
                    cp = processPrintKitchenReceipt(printerId, orderData, orderDetailListTmp, kitchenSplit, printMode, printContent, false);
                }
                // When both lists print, the secondary result overwrites the primary one, so the
                // returned status is the secondary job's.
                if (orderDetailListTmp2 != null && orderDetailListTmp2.size() > 0) {
                    cp = processPrintKitchenReceipt(printerId, orderData, orderDetailListTmp2, kitchenSplit, printMode, printContent, true);
                }

                // Success appends " - Printed" and a newline to the job's own summary. Any other
                // status blanks the summary, so this path lists no "Not Printed" entry.
                if("Y".equalsIgnoreCase(cp[0])){
                    cp[2] = cp[2] + " - Printed\n";
                } else {
                    cp[2] = "";
                }

            } else {
                cp[0] = "N";
                cp[1] = "No Items for printing.";
                cp[2] = "";
            }
        }

        return cp;
    }

    /**
     * Prints one group of lines on one printer and records their kitchen print status. Lines get
     * "Y" after a successful print. The finally block marks them "F" whenever cp[0] is not "Y": a
     * missing printer, the busy exception, a failed send, or a builder exception. Nothing is
     * caught here, so exceptions reach the caller only after the status update and the lock
     * release.
     */
    private String[] processPrintKitchenReceipt(String printerId, OrderData orderData, ArrayList<OrderDetailData> orderDetailList, int kitchenSplit,
                                                int printMode, StringBuilder printContent, boolean isSecondatyKitchen) throws Exception {
        // Four slots. Index 3 is set to "Y" only when the RTPrinter cannot connect.
        String[] cp = new String[4];
        PrinterData printerData = null;
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        printerData = localPrinterService.getPrinterData(printerId);
        boolean isPrinterLockAcquired = false;

        try {
            if (null == printerData) {
                cp[0] = "N";
                cp[1] = "Unexpected error occurred. Please setup printer again.";
                cp[2] = "";
                return cp;
            }

            NetworkPrinterLockService networkPrinterLockService = new NetworkPrinterLockService(context);
            // The lock uses the same MAC-address and order-UID key as printReceipt. Each branch
            // checks it before sending, and "Epson" and "Hoin" do their setup first.
            isPrinterLockAcquired = networkPrinterLockService.acquirePrinterLock(printerData.getMacAddress(), orderData.getOrdUID());

            if ("Star".equals(printerData.getPrinterBrand())) {
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                PrinterReturnData printerReturnData = null;
                // Mode "L" builds line content, and other modes build raster content with the
                // model's emulation. Both return PrinterReturnData holding the byte data and the
                // items text that becomes cp[2].
                if ("L".equalsIgnoreCase(printerData.getPrintCommandMode())) {
                    printerReturnData = PrinterUtil.createKitchenReceipt_star(context, orderData,
                            orderDetailList, kitchenSplit, printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(),
                            "Y".equalsIgnoreCase(printerData.getColor()), "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData,
                            printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                } else {
                    StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(printerData.getPrinterModel()));
                    printerReturnData = PrinterUtilNew.createRasterReceipt_Kitchen(context, orderData,
                            orderDetailList, kitchenSplit, printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(),
                            "Y".equalsIgnoreCase(printerData.getColor()), "Y".equalsIgnoreCase(printerData.getHideFontSize()),
                            printerData.getPrintPaperSizeInInch(), emulation, printerData, printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());

                }

                if (printerReturnData == null) {
                    cp[0] = "N";
                    cp[1] = "Could not print.";
                    cp[2] = "";
                } else {
                    // The group's printerId is the TCP port name. cp[2] is filled after the call
                    // because the send result replaces cp, and the summary comes from the builder.
                    if (!AndroidAppUtil.isBlank(printerId)) {
                        Thread.sleep(1000);
                        cp = PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + printerId, "",
                                printerReturnData.getByteData(), "Kitchen Print for OrdUID " + orderData.getOrdUID());
                        cp[2] = printerReturnData.getItems();

                        Thread.sleep(1000);
                    }
                    // Lines become "Y" only after the send reports success. Any other outcome is
                    // marked "F" by the finally block.
                    if ("Y".equalsIgnoreCase(cp[0])) {
                        LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                        localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());
                    }
                }
            } else if ("Epson".equals(printerData.getPrinterBrand())) {
                // A setup failure returns after the lock was taken. The finally block marks the
                // group "F" and releases the lock if it was acquired.
                if (!initializeObject(getEpsonPrinterSeries(printerData.getPrinterModel()), 0)) {
                    cp[0] = "N";
                    cp[1] = "Please complete printer setup first.";
                    cp[2] = "";
                    return cp;
                }
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                PrinterReturnData printerReturnData = PrinterUtil.createKitchenReceipt_epson(context, mPrinter, orderData, orderDetailList, kitchenSplit, printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), printerData, printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                // isResult decides whether the buffer is sent at all. On success, the items text
                // fills cp[2] after the status and message are overwritten.
                if (printerReturnData.isResult()) {
                    //before printing check connection
                    cp = this.printData(printerData.getPrinterIp());
                    // An "N" from printData returns its three-slot array with cp[2] null. Finally
                    // still marks the group "F" and releases the lock.
                    if ("N".equals(cp[0])) {
                        return cp;
                    }
                    Thread.sleep(1000);
                    this.disconnectPrinter();
                    Thread.sleep(1000);
                    cp[0] = "Y";
                    cp[1] = "Printing request is in progress.";
                    cp[2] = printerReturnData.getItems();
                } else {
                    cp[0] = "N";
                    cp[1] = "Could not print.";
                    cp[2] = "";
                }
                if ("Y".equalsIgnoreCase(cp[0])) {
                    LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                    localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());
                }
            } else if ("DomiPos".equals(printerData.getPrinterBrand())) {
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                PrinterReturnData printerReturnData = DomiPosPrinterUtil.createKitchenReceipt(context, orderData, orderDetailList,
                        kitchenSplit, printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), printerData,
                        printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                if (printerReturnData.isResult()) {
                    // Only the first array in the returned byte-data list is sent. cp[2] is
                    // whatever DomiPosPrinterUtil.printData put at index 2.
                    cp = DomiPosPrinterUtil.printData(context, printerData, (byte[]) printerReturnData.getByteData().get(0));
                    if ("Y".equalsIgnoreCase(cp[0])) {
                        LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                        localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());
                    }
                } else {
                    cp[0] = "N";
                    cp[1] = "Could not print.";
                    cp[2] = "";
                }
            } else if ("Hoin".equals(printerData.getPrinterBrand())) {
                // Status starts as "N" so that a swallowed exception or a failed connection leaves
                // the group marked "F" in finally.
                cp[0] = "N";
                HoinPrinterHelper hoinPrinterHelper = HoinPrinterHelper.getInstance(context.getApplicationContext(), 1);
                HoinPrinterExt hoinPrinterExt = hoinPrinterHelper.getHoinPrinter();
                boolean duplName = 2 == printerData.getPrintPaperSizeInInch() ? true : false;
                hoinPrinterExt.switchType(duplName);
                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                try {
                    // The same connect-or-wait scheme on HoinPrinterHelper.lock as the invoice
                    // path: wait up to 60 s for a connect in progress or for one just started,
                    // then decide by the connection state.
                    synchronized (HoinPrinterHelper.lock) {
                        if (hoinPrinterHelper.isPrinterConnecting()) {
                            HoinPrinterHelper.lock.wait(60000L);
                        } else if (!hoinPrinterHelper.isPrinterConnected() && hoinPrinterHelper.connectToPrinter(printerData.getMacAddress())) {
                            HoinPrinterHelper.lock.wait(60000L);
                        }
                        if (!hoinPrinterHelper.isPrinterConnected()) {
                            cp[0] = "N";
                            cp[1] = AppUtil.isBlankCheckNullStr(hoinPrinterHelper.lastErrorMsg) ? "Unable to connect printer. Please try again." : hoinPrinterHelper.lastErrorMsg;
                        } else {
                            HoinPrinterUtil.createReceipt_Kitchen(hoinPrinterExt, context, orderData, orderDetailList, kitchenSplit,
                                    printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), "Y".equalsIgnoreCase(printerData.getColor()),
                                    "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), printerData, printContent, isSecondatyKitchen,printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                            // The lines are marked "Y" right after the content is written and
                            // before cp[0] is set. If that update throws, the inner catch swallows
                            // it, cp[0] stays "N", and finally marks the same lines "F". cp[2] is
                            // never set here, so the group adds no station summary entry.
                            LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                            localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());

                            cp[0] = "Y";
                            cp[1] = "";

                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AppLoggingUtility.logError(context, "printKitchen: " + e.getMessage());
                } finally {
                    HoinPrinterHelper.destroy();
                }
            } else if("iMenu4u".equals(printerData.getPrinterBrand())) {
                RongtaPrinterHelper rongtaPrinterHelper = RongtaPrinterHelper.getInstance(context);
                cp[0] = "N";
                RTPrinter rtPrinter = rongtaPrinterHelper.getRtPrinter();

                if(!isPrinterLockAcquired){
                    throw new ApplicationException("Printer is busy. Please try after sometime");
                }
                // A connected RTPrinter prints at once. Otherwise the thread connects under
                // RongtaPrinterHelper's lock, or waits up to 30 s for a connect already under way,
                // and fails with cp[3] = "Y" when still not connected.
                if(ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())){
                    RongtaPrinterUtil.createTextReceipt_Kitchen(rtPrinter, context, orderData,
                            printerData.getPrintCommandMode(), orderDetailList, kitchenSplit,
                            printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), "Y".equalsIgnoreCase(printerData.getColor()),
                            "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), printerData, printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                    // Lines are marked "Y" right after the text is written. cp[2] stays null, so
                    // this brand adds no entry to the station summary.
                    LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                    localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());
                    cp[0] = "Y";
                    cp[1] = "";
                    // The printer is disconnected after every successful kitchen job, through the
                    // helper obtained with the application context.
                    RongtaPrinterHelper.getInstance(context.getApplicationContext()).disconnect(rtPrinter);
                } else{
                    synchronized (RongtaPrinterHelper.getLock()) {
                        if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                            RongtaPrinterHelper.getLock().wait(30000L);
                        } else {
                            if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                                // printer mode 0 is a LAN connection, anything else goes through USB
                                if (printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                                    rongtaPrinterHelper.connectToRongtaPrinter(rtPrinter, printerData.getPrinterIp(), AppUtil.parseInt(printerData.getPrinterPort()));
                                } else {
                                    rongtaPrinterHelper.connectToRongtaPrinter4Usb(rtPrinter,printerData);
                                }
                            }
                        }
                        if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                            cp[0] = "N";
                            cp[1] = "Unable to connect printer. Please try again.";
                            cp[3] = "Y";
                        } else {
                            RongtaPrinterUtil.createTextReceipt_Kitchen(rtPrinter, context, orderData,
                                    printerData.getPrintCommandMode(), orderDetailList, kitchenSplit,
                                    printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), "Y".equalsIgnoreCase(printerData.getColor()),
                                    "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), printerData, printContent, isSecondatyKitchen, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                            LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                            localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "Y", orderData.getOrdUID(),orderData.getTempDispOrderId());
                            cp[0] = "Y";
                            cp[1] = "";
                            RongtaPrinterHelper.getInstance(context.getApplicationContext()).disconnect(rtPrinter);
                        }
                    }
                }
            }
        } finally{
            // Example: on a busy printer the ApplicationException is thrown with cp[0] still null.
            // The lines are marked "F", the lock is skipped because it was not acquired, and the
            // exception passes to the caller.
            if(!"Y".equalsIgnoreCase(cp[0])){
                LocalOrderDetailServiceExt localOrderDetailService = new LocalOrderDetailServiceExt(context);
                localOrderDetailService.updateKitchenPrintStatus(orderDetailList, "F", orderData.getOrdUID(), orderData.getTempDispOrderId());
            }
            // As in printReceipt, only a lock acquired by this call is released.
            if(printerData!=null&& isPrinterLockAcquired){
                NetworkPrinterLockService networkPrinterLockService = new NetworkPrinterLockService(context);
                networkPrinterLockService.releasePrinterLock(printerData.getMacAddress(), orderData.getOrdUID());
            }
        }
        return cp;
    }

    /**
     * Maps a model name to the series number handed to the epos2 Printer constructor. It matches
     * by substring, and the first match wins. "TM-T90KP" is tested before "TM-T90" because a name
     * containing "TM-T90KP" also contains "TM-T90". Example: any name containing "TM-T88" yields
     * 12. A name matching nothing yields -3, which is passed to the constructor unchanged.
     */
    private int getEpsonPrinterSeries(String printerModel) {
        if (printerModel.contains("TM-m10")) {
            return 0;
        } else if (printerModel.contains("TM-m30")) {
            return 1;
        } else if (printerModel.contains("TM-P20")) {
            return 1;
        } else if (printerModel.contains("TM-P60||")) {
            return 4;
        } else if (printerModel.contains("TM-P60")) {
            return 4;
        } else if (printerModel.contains("TM-P80")) {
            return 5;
        } else if (printerModel.contains("TM-T20")) {
            return 6;
        } else if (printerModel.contains("TM-T70")) {
            return 8;
        } else if (printerModel.contains("TM-T81")) {
            return 9;
        } else if (printerModel.contains("TM-T82")) {
            return 10;
        } else if (printerModel.contains("TM-T83")) {
            return 11;
        } else if (printerModel.contains("TM-T88")) {
            return 12;
        } else if (printerModel.contains("TM-T90KP")) {
            return 14;
        } else if (printerModel.contains("TM-T90")) {
            return 13;
        } else if (printerModel.contains("TM-U220")) {
            return 15;
        } else if (printerModel.contains("TM-U330")) {
            return 16;
        } else if (printerModel.contains("TM-H6000")) {
            return 18;
        }
        return -3;
    }

    /**
     * Opens a TCP connection on mPrinter with the default timeout and starts a transaction. It
     * returns false when mPrinter is null or connect throws. When beginTransaction throws, the
     * connection is closed again.
     */
    private boolean connectPrinter(String printerIp) {
        boolean isBeginTransaction = false;
        if (mPrinter == null) {
            return false;
        }
        try {
            mPrinter.connect("TCP:" + printerIp, Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            return false;
        }
        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {
        }
        if (isBeginTransaction == false) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces mPrinter with a new epos2 Printer for the given series and language, bound to this
     * service's context; every call here passes language 0. A constructor exception returns false,
     * and because the assignment never happens, mPrinter keeps its previous value.
     */
    private boolean initializeObject(int printerSeries, int printerLang) {
        try {
            mPrinter = new Printer(printerSeries,
                    printerLang, context);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Clears the command buffer, detaches the receive listener and drops the static reference, so
     * the next "Epson" job must call initializeObject again. A null mPrinter makes this a no-op.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }
        mPrinter.clearCommandBuffer();
        mPrinter.setReceiveEventListener(null);
        mPrinter = null;
    }

    /**
     * Ends the transaction and disconnects, ignoring errors from either step, so finalizeObject
     * always runs afterwards. It is called only after printData returned a non-"N" result.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }
        try {
            mPrinter.endTransaction();
        } catch (final Exception e) {
        }
        try {
            mPrinter.disconnect();
        } catch (final Exception e) {
        }
        finalizeObject();
    }

    /**
     * A status counts as printable when it exists and reports both a connection and online state.
     * No other status field is checked here.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }
        if (status.getConnection() == Printer.FALSE) {
            return false;
        } else if (status.getOnline() == Printer.FALSE) {
            return false;
        }

        return true;
    }

    /**
     * Connects, reads the status and sends mPrinter's buffer, returning a three-slot array. It
     * returns "N" with the connection message when mPrinter is null, connect fails or sendData
     * throws. It returns "N" with the queue message when the printer is reachable but not
     * printable. In the last two cases the connection is closed first. Success returns "Y" with
     * the queue message, which each caller here overwrites.
     */
    private String[] printData(String printerIp) {
        if (mPrinter == null) {
            String[] cp = new String[3];
            cp[0] = "N";
            cp[1] = "Unable to connect to printer. Please check printer connection.";
            return cp;
        }
        if (!connectPrinter(printerIp)) {
            String[] cp = new String[3];
            cp[0] = "N";
            cp[1] = "Unable to connect to printer. Please check printer connection.";
            return cp;
        }

        PrinterStatusInfo status = mPrinter.getStatus();

        if (isPrintable(status) == false) {
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
            }

            String[] cp = new String[3];
            cp[0] = "N";
            cp[1] = "Print request is in queue.. It will print in 10 to 15 seconds.";
            return cp;
        }
        try {
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
            }

            String[] cp = new String[3];
            cp[0] = "N";
            cp[1] = "Unable to connect to printer. Please check printer connection.";
            return cp;
        }

        String[] cp = new String[3];
        cp[0] = "Y";
        cp[1] = "Print request is in queue.. It will print in 10 to 15 seconds.";
        return cp;
    }

    /**
     * Prints a sample receipt for a printer passed in as PrinterData rather than looked up by id.
     * Type "PTK" gets the kitchen sample; any other type gets the invoice sample. When the first
     * attempt sets index 3 to "Y", an "iMenu4u" printer is searched over LAN or USB according to
     * its mode and matched by MAC address. The match is then printed again as an invoice sample.
     */
    public String[] printTestReceipt(PrinterData printerParam, StringBuilder printContent) throws Exception {
        String[] cp = null;
        // The MAC address of the requested printer, used below to pick the matching search result.
        String printerIp = printerParam.getMacAddress();
        if ("PTK".equalsIgnoreCase(printerParam.getPrinterType())) {
            cp = printTestKitchenReceipt(printerParam, printContent);
        } else {
            cp = printTestReceiptInvoice(printerParam, printContent);
        }

        ArrayList<PrinterData> bluetoothDeviceList = new ArrayList<PrinterData>();

        // In this class only the RTPrinter branches set index 3, so the search and retry follow an
        // RTPrinter connection failure. Printer modes other than LAN and USB search nothing and
        // keep the empty list.
        if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(cp, 3))) {
            if ("iMenu4u".equalsIgnoreCase(printerParam.getPrinterBrand())) {
                // printer mode 0 is a LAN connection, 2 is USB
                if (printerParam.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                    bluetoothDeviceList = RongtaPrinterHelper.searchPrinterSynchronously(context, printerParam.getPrinterMode());
                } else if (AndroidAppConstants.PRINTER_MODE_Usb == printerParam.getPrinterMode()) {
                    bluetoothDeviceList = RongtaPrinterHelper.searchPrinterSynchronously4Usb(context, printerParam.getPrinterMode());
                }
            }
            // A null or empty search result returns the first attempt unchanged. With results, the
            // entry whose MAC address equals the requested one replaces printerParam; if none
            // matches, the retry uses the original data.
            if (bluetoothDeviceList != null && bluetoothDeviceList.size() > 0) {
                if (!AppUtil.isBlankCheckNullStr(printerIp)) {
                    for (PrinterData pd : bluetoothDeviceList) {
                        if (printerIp.equalsIgnoreCase(pd.getMacAddress())) {
                            printerParam = pd;
                            break;
                        }
                    }
                }
                // The retry always prints the invoice sample, whatever the printer type. Index 3
                // is set to "Y" on its result, so it reads "Y" after every retry.
                cp = printTestReceiptInvoice(printerParam, printContent);
                cp[3] = "Y";
            }
        }
        return cp;
    }


    /**
     * Follows the same brand dispatch as printReceipt, but with sample content from
     * TestPrinterUtil or the brand's test builder. The order-specific arguments are passed as
     * false, 0, 0.0f, 0 and null. This path takes no network lock and writes no order status.
     */
    private String[] printTestReceiptInvoice(PrinterData printerData, StringBuilder printContent) throws Exception {
        String[] cp = new String[4];

        if (null == printerData) {
            cp[0] = "N";
            cp[1] = "Unexpected error occurred. Please setup printer again.";
            return cp;
        }
        if ("Star".equals(printerData.getPrinterBrand())) {

            ArrayList<byte[]> bytesList = null;
            if ("L".equalsIgnoreCase(printerData.getPrintCommandMode())) {
                bytesList = TestPrinterUtil.createReceipt_star(context, printerData.getFontSizeInvoice(),
                        printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), "Y".equalsIgnoreCase(printerData.getHideFontSize()), false, 0, 0.0f, 0, printContent, null, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            } else {
                StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(printerData.getPrinterModel()));
                bytesList = TestPrinterUtil.createRasterReceipt_Invoice(context, printerData.getFontSizeInvoice(),
                        printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), "Y".equalsIgnoreCase(printerData.getHideFontSize()),
                        printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null, emulation, printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            }
            if (bytesList == null) {
                cp[0] = "N";
                cp[1] = "Could not print.";
                return cp;
            } else {
                // The sample goes to the stored printer IP. A blank IP skips the send, leaving cp
                // with its initial nulls.
                if (!AndroidAppUtil.isBlank(printerData.getPrinterIp())) {
                    Thread.sleep(1000);
                    cp = PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + printerData.getPrinterIp(), "", bytesList, "TestPrint");
                    Thread.sleep(1000);
                }
            }
        } else if ("Epson".equals(printerData.getPrinterBrand())) {
            // Same setup check as the order path. Success also replaces the printData message with
            // "Printing request is in progress.", and disconnectPrinter clears mPrinter.
            if (!initializeObject(getEpsonPrinterSeries(printerData.getPrinterModel()), 0)) {
                cp[0] = "N";
                cp[1] = "Please complete printer setup first.";
                return cp;
            }

            boolean isCreated = TestPrinterUtil.createReceipt_epson(context, mPrinter, printerData.getFontSizeInvoice(),
                    printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), false, 0, 0.0f, 0, printContent, null, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            if (isCreated) {
                //before printing check connection
                cp = this.printData(printerData.getPrinterIp());
                if ("N".equals(cp[0])) {
                    return cp;
                }
                Thread.sleep(1000);
                this.disconnectPrinter();
                Thread.sleep(1000);
                cp[0] = "Y";
                cp[1] = "Printing request is in progress.";
            } else {
                cp[0] = "N";
                cp[1] = "Something went wrong. Please try again.";
            }
        } else if ("DomiPos".equals(printerData.getPrinterBrand())) {
            // The "DomiPos" sample is one byte array sent through DomiPosPrinterUtil.printData,
            // whose array replaces cp.
            byte[] byteData = TestPrinterUtil.createReceipt_DomiPosPrinter(context, printerData.getFontSizeInvoice(),
                    printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(), false, 0, 0.0f, 0,
                    printContent, null, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            if (byteData != null) {
                cp = DomiPosPrinterUtil.printData(context, printerData,
                        byteData);
            } else {
                cp[0] = "N";
                cp[1] = "Something went wrong. Please try again.";
            }
        } else if ("Hoin".equals(printerData.getPrinterBrand())) {
            HoinPrinterHelper hoinPrinterHelper = HoinPrinterHelper.getInstance(context.getApplicationContext(), 1);
            HoinPrinterExt hoinPrinterExt = hoinPrinterHelper.getHoinPrinter();
            boolean duplName = 2 == printerData.getPrintPaperSizeInInch() ? true : false;
            hoinPrinterExt.switchType(duplName);

            try {
                // The same wait-on-lock connection scheme as the order paths. In this branch,
                // connection failures and exceptions are only logged, and the helper is destroyed
                // afterwards.
                synchronized (HoinPrinterHelper.lock) {
                    if (hoinPrinterHelper.isPrinterConnecting()) {
                        HoinPrinterHelper.lock.wait(60000L);
                    } else if (!hoinPrinterHelper.isPrinterConnected() && hoinPrinterHelper.connectToPrinter(printerData.getMacAddress())) {
                        HoinPrinterHelper.lock.wait(60000L);
                    }
                    if (!hoinPrinterHelper.isPrinterConnected()) {
                        if (!AppUtil.isBlankCheckNullStr(hoinPrinterHelper.lastErrorMsg)) {
                            String lastErrorMsg = hoinPrinterHelper.lastErrorMsg;
                        }
                    } else {
                        HoinPrinterUtil.createTestReceipt_Invoice(context, hoinPrinterExt, printerData.getFontSizeInvoice(),
                                printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                                "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null,
                                printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                AppLoggingUtility.logError(context, "PrintReceipt: " + e.getMessage());
            } finally {
                HoinPrinterHelper.destroy();
            }
        } else if ("iMenu4u".equals(printerData.getPrinterBrand())) {
            // The same connect-or-wait flow as printReceipt's RTPrinter branch, but with no lock
            // check. A connection failure sets cp[3] = "Y", which makes printTestReceipt search
            // and retry.
            RongtaPrinterHelper rongtaPrinterHelper = RongtaPrinterHelper.getInstance(context.getApplicationContext());
            cp[0] = "N";
            RTPrinter rtPrinter = rongtaPrinterHelper.getRtPrinter();
            if(ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())){
                RongtaPrinterUtil.createTestReceipt_Invoice(context, rtPrinter, printerData.getFontSizeInvoice(),
                        printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                        "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null, printContent,
                        printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                cp[0] = "Y";
                cp[1] = "";
                rongtaPrinterHelper.disconnect(rtPrinter);
            }else{
                synchronized (RongtaPrinterHelper.getLock()) {
                    if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                        RongtaPrinterHelper.getLock().wait(30000L);
                    } else {
                        if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                            // printer mode 0 is a LAN connection, anything else goes through USB
                            if (printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                                RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter(rtPrinter, printerData.getPrinterIp(), AppUtil.parseInt(printerData.getPrinterPort()));
                            } else {
                                RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter4Usb(rtPrinter, printerData);
                            }
                        }
                    }
                    if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        cp[0] = "N";
                        cp[1] = "Unable to connect printer. Please try again.";
                        cp[3] = "Y";
                    } else {
                        RongtaPrinterUtil.createTestReceipt_Invoice(context, rtPrinter, printerData.getFontSizeInvoice(),
                                printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                                "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null, printContent,
                                printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                        cp[0] = "Y";
                        cp[1] = "";
                        rongtaPrinterHelper.disconnect(rtPrinter);
                    }
                }
            }
        }
        return cp;
    }

    /**
     * The kitchen counterpart of printTestReceiptInvoice. The "Star", "Epson" and "DomiPos"
     * branches build a kitchen sample whose items text fills cp[2]. The "Hoin" and "iMenu4u"
     * branches print the invoice sample with the invoice font settings.
     */
    private String[] printTestKitchenReceipt(PrinterData printerData, StringBuilder printContent) throws Exception {
        String[] cp = new String[4];
        if (null == printerData) {
            cp[0] = "N";
            cp[1] = "Unexpected error occurred. Please setup printer again.";
            cp[2] = "";
            return cp;
        }
        if ("Star".equals(printerData.getPrinterBrand())) {
            PrinterReturnData printerReturnData = null;
            if ("L".equalsIgnoreCase(printerData.getPrintCommandMode())) {
                printerReturnData = TestPrinterUtil.createKitchenReceipt_star(context, printerData.getFontSizeKitchen(),
                        printerData.getCharPerLineKitchen(),
                        "Y".equalsIgnoreCase(printerData.getColor()), "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData, printContent,
                        printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            } else {
                StarIoExt.Emulation emulation = ModelCapability.getEmulation(ModelCapability.getModel(printerData.getPrinterModel()));
                printerReturnData = TestPrinterUtil.createRasterReceipt_Kitchen(context, printerData.getFontSizeKitchen(),
                        printerData.getCharPerLineKitchen(),
                        "Y".equalsIgnoreCase(printerData.getColor()), "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), emulation, printerData, printContent,
                        printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            }

            if (printerReturnData == null) {
                cp[0] = "N";
                cp[1] = "Could not print.";
                cp[2] = "";
            } else {
                if (printerReturnData != null) {
                    if (!AndroidAppUtil.isBlank(printerData.getPrinterIp())) {
                        Thread.sleep(1000);
                        // The send result replaces cp, so the builder's items text is copied into
                        // cp[2] afterwards.
                        cp = PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + printerData.getPrinterIp(), "",
                                printerReturnData.getByteData(), "TestPrint");
                        cp[2] = printerReturnData.getItems();
                        Thread.sleep(1000);
                    }
                }
            }
        } else if ("Epson".equals(printerData.getPrinterBrand())) {
            if (!initializeObject(getEpsonPrinterSeries(printerData.getPrinterModel()), 0)) {
                cp[0] = "N";
                cp[1] = "Please complete printer setup first.";
                cp[2] = "";
                return cp;
            }

            PrinterReturnData printerReturnData = TestPrinterUtil.createKitchenReceipt_epson(context, mPrinter, printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), printerData, printContent,
                    printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
            // isResult decides whether printData is called at all. On success, status, message and
            // items text are written after disconnectPrinter.
            if (printerReturnData.isResult()) {
                //before printing check connection
                cp = this.printData(printerData.getPrinterIp());
                if ("N".equals(cp[0])) {
                    return cp;
                }
                Thread.sleep(1000);
                this.disconnectPrinter();
                Thread.sleep(1000);
                cp[0] = "Y";
                cp[1] = "Printing request is in progress.";
                cp[2] = printerReturnData.getItems();
            } else {
                cp[0] = "N";
                cp[1] = "Something went wrong. Please try again";
                cp[2] = "";
            }
        } else if ("DomiPos".equals(printerData.getPrinterBrand())) {
            PrinterReturnData printerReturnData = TestPrinterUtil.createKitchenReceipt_DomiPosPrinter(context,
                    printerData.getFontSizeKitchen(), printerData.getCharPerLineKitchen(), printerData, printContent,
                    printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());


            // Only the first byte array of the kitchen sample is sent.
            if (printerReturnData.isResult()) {
                cp = DomiPosPrinterUtil.printData(context, printerData,
                        (byte[]) printerReturnData.getByteData().get(0));
            } else {
                cp[0] = "N";
                cp[1] = "Could not print.";
                cp[2] = "";
            }
        } else if ("Hoin".equals(printerData.getPrinterBrand())) {
            HoinPrinterHelper hoinPrinterHelper = HoinPrinterHelper.getInstance(context.getApplicationContext(), 1);
            HoinPrinterExt hoinPrinterExt = hoinPrinterHelper.getHoinPrinter();
            boolean duplName = 2 == printerData.getPrintPaperSizeInInch() ? true : false;
            hoinPrinterExt.switchType(duplName);

            try {
                synchronized (HoinPrinterHelper.lock) {
                    if (hoinPrinterHelper.isPrinterConnecting()) {
                        HoinPrinterHelper.lock.wait(60000L);
                    } else if (!hoinPrinterHelper.isPrinterConnected() && hoinPrinterHelper.connectToPrinter(printerData.getMacAddress())) {
                        HoinPrinterHelper.lock.wait(60000L);
                    }
                    if (!hoinPrinterHelper.isPrinterConnected()) {
                        if (!AppUtil.isBlankCheckNullStr(hoinPrinterHelper.lastErrorMsg)) {
                            String lastErrorMsg = hoinPrinterHelper.lastErrorMsg;
                        }
                    } else {
                        HoinPrinterUtil.createTestReceipt_Invoice(context, hoinPrinterExt, printerData.getFontSizeInvoice(),
                                printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                                "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null,
                                printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                AppLoggingUtility.logError(context, "PrintReceipt: " + e.getMessage());
            } finally {
                HoinPrinterHelper.destroy();
            }
        } else if ("iMenu4u".equals(printerData.getPrinterBrand())) {
            RongtaPrinterHelper rongtaPrinterHelper = RongtaPrinterHelper.getInstance(context.getApplicationContext());
            cp[0] = "N";
            RTPrinter rtPrinter = rongtaPrinterHelper.getRtPrinter();
            // A connected RTPrinter prints the invoice sample at once and is disconnected.
            // Otherwise the thread connects under RongtaPrinterHelper's lock, or waits up to 30 s
            // for a connect in progress.
            if(ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())){
                RongtaPrinterUtil.createTestReceipt_Invoice(context, rtPrinter, printerData.getFontSizeInvoice(),
                        printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                        "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null,
                        printContent, printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                cp[0] = "Y";
                cp[1] = "";
                rongtaPrinterHelper.disconnect(rtPrinter);
            }else{

                synchronized (RongtaPrinterHelper.getLock()) {
                    if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                        RongtaPrinterHelper.getLock().wait(30000L);
                    } else {
                        if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                            // printer mode 0 is a LAN connection, anything else goes through USB
                            if (printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                                RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter(rtPrinter, printerData.getPrinterIp(), AppUtil.parseInt(printerData.getPrinterPort()));
                            } else {
                                RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter4Usb(rtPrinter, printerData);
                            }
                        }
                    }
                    if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        cp[0] = "N";
                        cp[1] = "Unable to connect printer. Please try again.";
                        // This is the same index-3 failure flag that printTestReceipt reads, so a
                        // "PTK" printer that fails here is retried with the invoice sample.
                        cp[3] = "Y";
                    } else {
                        RongtaPrinterUtil.createTestReceipt_Invoice(context, rtPrinter, printerData.getFontSizeInvoice(),
                                printerData.getCharPerLineInvoice(), printerData.getFontSizeIds(),
                                "Y".equalsIgnoreCase(printerData.getHideFontSize()), printerData.getPrintPaperSizeInInch(), false, 0, 0.0f, 0, null, printContent,
                                printerData.getExtraTopSpacing(), printerData.getExtraBottomSpacing());
                        cp[0] = "Y";
                        cp[1] = "";
                        rongtaPrinterHelper.disconnect(rtPrinter);
                    }
                }
            }
        }
        return cp;
    }

    /**
     * Searches TCP ports with StarIOPort.searchPrinter only when interfaceType is exactly "LAN" or
     * "All"; the comparison is case-sensitive. Any other value returns an empty list. A
     * StarIOPortException is logged, and the entries collected so far are returned.
     */
    public ArrayList<PrinterData> searchStarPrinters(String interfaceType) {
        ArrayList<PrinterData> lst = new ArrayList<PrinterData>();
        try {
            if (true == interfaceType.equals("LAN") || true == interfaceType.equals("All")) {
                List<PortInfo> tcpPortList;

                tcpPortList = StarIOPort.searchPrinter("TCP:");
                if (tcpPortList != null && tcpPortList.size() > 0) {
                    for (int i = 0; i < tcpPortList.size(); i++) {
                        PortInfo portInfo = (PortInfo) tcpPortList.get(i);
                        // Each port found is registered through addNewStarPrinter with null as its
                        // second argument. The returned PrinterData is added as it is.
                        PrinterData pd = new LocalPrinterServiceExt(context).addNewStarPrinter(portInfo,null);
                        lst.add(pd);
                    }
                }
            }
        } catch (StarIOPortException e) {
            AppLoggingUtility.logError(context, CLASS_ID + "searchStarPrinters: " + e.getMessage());
        }
        return lst;
    }
}
