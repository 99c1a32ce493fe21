/*
 * Runs one receipt print request in the background and reports the outcome to the screen and to
 * local broadcast listeners. Some constructors take a ready PrintReqResponse, and others build one
 * from separate order and printer settings. doInBackground passes the request to
 * OrderMediator.printReceipt, which returns the request to use from then on; its print result
 * holds a status flag and a message. onPostExecute then either asks the callback for a reprint,
 * asks it for a printer choice, reports an error, or broadcasts success. It decides using the
 * fields set in the background step: printStatus, statusMsg, isNetworkError and errorMsg.
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.Date;

public class PrintReceiptTask extends LocServiceCommonTask {

    private static final String CLASS_ID = "PrintReceiptTask: ";
    String toastMsg = "";
    /**
     * Stays "N" unless the print result's first entry replaces it; only "Y", in any letter case,
     * counts as success in onPostExecute.
     */
    String printStatus = "N";
    /**
     * Filled from the print result's second entry or from a caught exception; on failure, a blank
     * value is what allows the reprint alert.
     */
    String statusMsg = "";

    /**
     * Set only from an ApplicationException; any other throwable leaves it false, so that failure
     * never opens the network error dialog.
     */
    boolean isNetworkError;
    /**
     * ordUID and orderPart go into the prntError and prntSuccess broadcasts; the two constructors
     * that take a PrintReqResponse leave them null and 0.
     */
    String ordUID;
    int orderPart;
    /**
     * Sent only with the success broadcast, and false unless the constructor that takes it is
     * used.
     */
    boolean navigateToDashboardAfterPrint = false;

    /**
     * May be null; the reprint and printer selection branches check it before use.
     */
    PrinterSelectionCallback callback;
    /**
     * Replaced by the object printReceipt returns, so later reads see that call's printer list and
     * result.
     */
    PrintReqResponse printReqResponse;

    /**
     * The displayProgress argument is ignored here: the progress indicator is always off, and
     * callback stays null, so a failed print skips the reprint and printer selection branches in
     * onPostExecute.
     */
    public PrintReceiptTask(Activity activityContext, boolean displayProgress, PrintReqResponse printReqResponse) {
        super(activityContext, false);
        this.printReqResponse = printReqResponse;
    }

    /**
     * Keeps both the given request and the callback, so a failed print can lead to a reprint alert
     * or printer selection.
     */
    public PrintReceiptTask(Activity activityContext, boolean displayProgress, PrintReqResponse printReqResponse, PrinterSelectionCallback callback) {
        super(activityContext, displayProgress);
        this.printReqResponse = printReqResponse;
        this.callback = callback;
    }

    /**
     * Builds a fresh PrintReqResponse from the arguments; isLocal is not stored.
     */
    public PrintReceiptTask(Activity activityContext, boolean displayProgress, String ordUID, int serverOrderId, int orderPart,
                             boolean isLocal, String printerIp, String kitchenPrinterIp, int printerFontSize, boolean orderFromPos, String printerType,
                             boolean fetchListOfPrinter, PrinterSelectionCallback callback, String oddUIDToPrint, ArrayList<String> listSplitedOdUIDs, boolean reprintPrintFailedItems,
                             boolean allowToReprint, boolean openCashDrawerRequest
    ) {
        super(activityContext, displayProgress);
        this.ordUID = ordUID;
        this.orderPart = orderPart;
        this.callback = callback;
        // Each call of this constructor gets a new request object; fields not set below keep
        // PrintReqResponse's own defaults.
        printReqResponse = new PrintReqResponse();

        printReqResponse.setOrderPart(orderPart);
        printReqResponse.setOrdUID(ordUID);
        printReqResponse.setServerOrderId(serverOrderId);
        printReqResponse.setKitchenPrinterIp(kitchenPrinterIp);
        printReqResponse.setPrinterIp(printerIp);
        printReqResponse.setPrinterFontSize(printerFontSize);
        printReqResponse.setOrderFromPos(orderFromPos);
        printReqResponse.setPrinterType(printerType);
        printReqResponse.setCheck4Stations(fetchListOfPrinter);
        printReqResponse.setOddUIDToPrint(oddUIDToPrint);
        printReqResponse.setListSplitedOdUIDs(listSplitedOdUIDs);
        printReqResponse.setReprintPrintFailedItems(reprintPrintFailedItems);
        printReqResponse.setAllowToReprint(allowToReprint);
        printReqResponse.setOpenCashDrawerRequest(openCashDrawerRequest);
    }

    /**
     * Only this constructor sets the navigate field used by the success broadcast.
     */
    public PrintReceiptTask(Activity activityContext, boolean displayProgress, String ordUID, int serverOrderId, int orderPart,
                            boolean isLocal, String printerIp, String kitchenPrinterIp, int printerFontSize, boolean orderFromPos,
                            boolean isMerchantCopy, boolean consolidatedSplitBill, ArrayList<Float> splitList, boolean isSplitBill,
                            String printerType, boolean fetchListOfPrinter, PrinterSelectionCallback callback, boolean printReceipt4OrderSplit, boolean navigateToDashboardAfterPrint) {
        super(activityContext, displayProgress);
        this.ordUID = ordUID;
        this.orderPart = orderPart;
        this.callback = callback;
        this.navigateToDashboardAfterPrint = navigateToDashboardAfterPrint;

        printReqResponse = new PrintReqResponse();
        printReqResponse.setOrderPart(orderPart);
        printReqResponse.setOrdUID(ordUID);
        printReqResponse.setServerOrderId(serverOrderId);
        printReqResponse.setKitchenPrinterIp(kitchenPrinterIp);
        printReqResponse.setPrinterIp(printerIp);
        printReqResponse.setPrinterFontSize(printerFontSize);
        printReqResponse.setOrderFromPos(orderFromPos);
        printReqResponse.setMerchantCopy(isMerchantCopy);
        printReqResponse.setBoth(consolidatedSplitBill);
        printReqResponse.setSplitList(splitList);
        printReqResponse.setSplitBill(isSplitBill);
        printReqResponse.setPrinterType(printerType);
        printReqResponse.setCheck4Stations(fetchListOfPrinter);
        printReqResponse.setPrintReceipt4OrderSplit(printReceipt4OrderSplit);
    }

    public PrintReceiptTask(Activity activityContext, boolean displayProgress, String ordUID, int serverOrderId, int orderPart,
                            boolean isLocal, String printerIp, String kitchenPrinterIp, int printerFontSize, boolean orderFromPos, String printerType,
                            boolean fetchListOfPrinter, PrinterSelectionCallback callback, String oddUIDToPrint, ArrayList<String> listSplitedOdUIDs,
                            boolean allowToReprint, boolean openCashDrawerRequest) {
        // Delegates with reprintPrintFailedItems false; every other argument passes through
        // unchanged.
        this(activityContext, displayProgress, ordUID, serverOrderId, orderPart,
                isLocal, printerIp, kitchenPrinterIp, printerFontSize, orderFromPos,
                printerType,
                fetchListOfPrinter, callback, oddUIDToPrint, listSplitedOdUIDs, false, allowToReprint, openCashDrawerRequest);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Clears output fields first, so a list or result left on a request object from an
            // earlier run is not read as this run's outcome; an old printer list would otherwise
            // reopen the selection dialog.
            printReqResponse.setPrinterList(null);
            printReqResponse.setPrintResult(null);

            // For printer type "PTK" (any case) when the kitchen screen flag is not "Y", the items
            // are first pushed to the kitchen, with the current time in milliseconds as the print
            // id, and only then is the receipt printed.
            if ("PTK".equalsIgnoreCase(printReqResponse.getPrinterType()) && !"Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsKitchenScreenActive())) {
                OrderMediator orderMediator = new OrderMediator(appContext);
                long zombieOrderPrintId = new Date().getTime();
                orderMediator.pushToKitchenItems(printReqResponse.getPrinterType(),
                        printReqResponse.getOrdUID(), printReqResponse.getOddUIDToPrint(), zombieOrderPrintId, false);
            }
            // Index 0 of the returned print result is the status flag and index 1 the message,
            // both read through getValAtIndex.
            printReqResponse = (new OrderMediator(appContext)).printReceipt(printReqResponse);
            printStatus = AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 0);
            statusMsg = AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 1);
        } catch (ApplicationException e) {
            AppLoggingUtility.logError(appContext, e, CLASS_ID + "PrintReceiptTask ");
            // Forces failure and copies the message into both statusMsg and errorMsg, so a
            // non-blank message rules out the reprint alert later.
            printStatus = "N";
            errorMsg = statusMsg = e.getMessage();
            isNetworkError = e.isNetworkError();
        } catch (Throwable th) {
            AppLoggingUtility.logError(appContext, th, CLASS_ID + "PrintReceiptTask ");
            printStatus = "N";
            errorMsg = statusMsg = th.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        try {
            super.onPostExecute(unused);

            // Stops here if the activity is gone or closing, so no toast, dialog or broadcast is
            // raised for it.
            if (actContext == null || actContext.isFinishing())
                return;

            if (!actContext.isFinishing() && !AppUtil.isBlankCheckNullStr(toastMsg)) {
                AndroidToastUtil.showToast(actContext, toastMsg);
            }
            if (!"Y".equalsIgnoreCase(printStatus)) {
                // Failure takes one path, checked in this order. A reprint alert needs reprint
                // allowed, no message and a callback. Printer selection needs a list from
                // printReceipt. Anything else is reported as an error. For example, status "N"
                // with an empty message and allowToReprint true shows only the reprint alert.
                if (printReqResponse.isAllowToReprint() && AppUtil.isBlank(statusMsg) && callback != null) {
                    callback.showReprintAlert(printReqResponse);
                } else if (printReqResponse != null && printReqResponse.getPrinterList() != null && callback != null) {
                    callback.showPrinterSelectionDialog(printReqResponse);
                } else {

                    // A cash drawer request replaces the message, so the error toast names the
                    // drawer rather than the printer result.
                    if (printReqResponse.isOpenCashDrawerRequest()) {
                        statusMsg = "Could not open cash drawer.";
                    }
                    // A network error shows a dialog with errorMsg and no toast; otherwise a
                    // non-blank statusMsg is shown as an error toast.
                    if (isNetworkError) {
                        new POSAlertDialog().showOkDialog(actContext, errorMsg, isNetworkError);
                    } else if (!AppUtil.isBlankCheckNullStr(statusMsg)) {
                        AndroidToastUtil.showErrorToast(actContext, statusMsg);
                    }

                    // Drawer requests are answered through the callback; every other failure is
                    // announced by a prntError broadcast with the order id and part.
                    if (printReqResponse.isOpenCashDrawerRequest()) {
                        callback.showOpenDrawerResponse(printReqResponse);
                    } else {
                        Intent intent = new Intent("prntError");
                        intent.putExtra("ordUID", ordUID);
                        intent.putExtra("partId", orderPart);
                        LocalBroadcastManager.getInstance(actContext).sendBroadcast(intent);
                    }
                }
            } else {
                // On success, any message is shown as a plain toast before listeners receive
                // prntSuccess.
                if (!AppUtil.isBlankCheckNullStr(statusMsg)) {
                    AndroidToastUtil.showToast(actContext, statusMsg);
                }
                Intent intent = new Intent("prntSuccess");
                intent.putExtra("ordUID", ordUID);
                intent.putExtra("partId", orderPart);
                intent.putExtra("navigateToDashboardAfterPrint", navigateToDashboardAfterPrint);
                LocalBroadcastManager.getInstance(actContext).sendBroadcast(intent);
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(appContext, th, CLASS_ID + "PrintReceiptTask: onPostExecute: " + Log.getStackTraceString(th));
        }
    }
}
