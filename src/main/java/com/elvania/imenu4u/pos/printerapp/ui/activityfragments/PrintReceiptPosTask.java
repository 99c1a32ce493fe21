/*
 * Prints one stored order through PrinterService on the calling thread and records the outcome.
 * printReceipt loads the order by ordUID and takes one of four paths: a print per custom split
 * with detail lines, a print per amount in splitList, two prints with the merchant flag false then
 * true, or a single print. The last returned array sets status and statusMsg. onPostExecute turns
 * these into an audit entry, a backup task on a new thread and an online-order status of "PR". The
 * one receiptString buffer goes to every print call, the error log and the backup task.
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderSplitUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.PrintReceiptBackupTask;
import com.elvania.imenu4u.pos.printerapp.util.PrinterService;

import java.util.ArrayList;

public class PrintReceiptPosTask {
    private static final String CLASS_ID = "PrintReceiptPosTask: ";
    int orderPart = 0;
    String ordUID;
    int serverOrderId = 0;
    String kitchenPrinterIp = "";
    String printerIp = "";
    String toastMsg = "";
    boolean isOrderFromPos = false;
    boolean merchantCopy = false;
    /**
     * Overwritten in printReceipt with the merchant-receipt setting whenever neither split path is
     * taken.
     */
    boolean both = false;
    int printerFontSize;
    OrderData orderData;
    boolean isSplitBill = false;
    /**
     * Read only when isSplitBill is true and printReceipt4OrderSplit is false; a null list then
     * throws into the error path.
     */
    ArrayList<Float> splitList = null;
    StringBuilder receiptString = new StringBuilder();
    private String oddUIDToPrint;
    private boolean printReceipt4OrderSplit;
    private boolean reprintPrintFailedItems;
    boolean autoPrintRequest;
    boolean isAllowToReprint;
    Context context = null;

    protected int status = 1;
    protected String statusMsg = "";

    public PrintReceiptPosTask(Context context, String ordUID, int serverOrderId, int orderPart, String printerIp, String kitchenPrinterIp, int fontSize, boolean isOrderFromPos, boolean merchantCopy, boolean both,
                               ArrayList<Float> splitList, boolean isSplitBill, String oddUIDToPrint, boolean printReceipt4OrderSplit, boolean reprintPrintFailedItems, boolean autoPrintRequest, boolean isAllowToReprint) {
        this.orderPart = orderPart;
        this.ordUID = ordUID;
        this.serverOrderId = serverOrderId;
        this.kitchenPrinterIp = kitchenPrinterIp;
        this.printerIp = printerIp;
        this.printerFontSize = fontSize;
        this.isOrderFromPos = isOrderFromPos;
        this.merchantCopy = merchantCopy;
        this.both = both;
        this.splitList = splitList;
        this.isSplitBill = isSplitBill;
        this.context = context;
        this.oddUIDToPrint = oddUIDToPrint;
        this.printReceipt4OrderSplit = printReceipt4OrderSplit;
        this.reprintPrintFailedItems = reprintPrintFailedItems;
        this.autoPrintRequest = autoPrintRequest;
        this.isAllowToReprint = isAllowToReprint;
    }

    public String[] printReceipt() {
        String[] result = null;
        try {
            LocalOrderService localOrderService = new LocalOrderService(context);
            orderData = localOrderService.getOrderDataByOdUID(ordUID);
            if (printReceipt4OrderSplit) {
                for (OrderSplitPrintData orderSplitPrintData : OrderSplitUtil.getCustomSplitPrintDataList(orderData.getOrdUID(), context)) {
                    // Splits without detail lines are skipped. If none has any, result stays null,
                    // result[0] below throws, and the catch sets status 2 and returns {"N",
                    // message}. Only the last split's array is kept.
                    if (orderSplitPrintData.getListOrderDetail() != null) {
                        result = new PrinterService(context).sendPrintCommand(printerIp, kitchenPrinterIp, orderData, orderPart, printerFontSize, false, 0, 0, 0, receiptString, oddUIDToPrint, orderSplitPrintData, reprintPrintFailedItems, isAllowToReprint);
                        // Waits one second after each send, blocking the calling thread.
                        Thread.sleep(1000);
                    }
                }
            } else if (isSplitBill) {
                for (int i = 0; i < splitList.size(); i++) {
                    // Passes a 1-based index, the amount and the count: splitList [10.0, 15.5]
                    // gives (1, 10.0, 2) then (2, 15.5, 2).
                    result = new PrinterService(context).sendPrintCommand(printerIp, kitchenPrinterIp, orderData, orderPart, printerFontSize, false, (i + 1), splitList.get(i), splitList.size(), receiptString, oddUIDToPrint, null, reprintPrintFailedItems, isAllowToReprint);
                    Thread.sleep(1000);
                }
            } else if ((both = POSOrderConfigUtil.isPrintMerchantReceipt(context, orderData.getDeliveryType())) && !merchantCopy && !AndroidAppUtil.isBlank(printerIp)) {
                result = new PrinterService(context).sendPrintCommand(printerIp, kitchenPrinterIp, orderData, orderPart, printerFontSize, false, 0, 0, 0, receiptString, oddUIDToPrint, null, reprintPrintFailedItems, isAllowToReprint);
                Thread.sleep(1000);
                // This array replaces the first, so status follows the print with the merchant
                // flag true.
                result = new PrinterService(context).sendPrintCommand(printerIp, kitchenPrinterIp, orderData, orderPart, printerFontSize, true, 0, 0, 0, receiptString, oddUIDToPrint, null, reprintPrintFailedItems, isAllowToReprint);
            } else {
                result = new PrinterService(context).sendPrintCommand(printerIp, kitchenPrinterIp, orderData, orderPart, printerFontSize, merchantCopy, 0, 0, 0, receiptString, oddUIDToPrint, null, reprintPrintFailedItems, isAllowToReprint);
            }

            // "Y" means success; any other value, null included, counts as failure. result[1] is
            // the message and result[2] the toast text.
            if ("Y".equals(result[0])) {
                status = 1;
                statusMsg = result[1];
            } else {
                status = 2;
                statusMsg = result[1];
            }
            toastMsg = result[2];

            // Reached only when nothing threw first, so a print call that throws gets no audit
            // entry or backup.
            onPostExecute();

        } catch (Throwable e) {
            AppLoggingUtility.logError(context, e, CLASS_ID + (Log.getStackTraceString(e)));
            if (receiptString != null) {
                AppLoggingUtility.logError(context, CLASS_ID + (receiptString));
            }
            status = 2;
            // A message already taken from a result is kept. A two-element result, for example,
            // fails at result[2] after statusMsg is set.
            if (AndroidAppUtil.isBlank(statusMsg)) {
                statusMsg = "Error occurred while sending print request. Please configure printer again.";
            }
        }
        // Without a result the caller gets {"N", statusMsg}; otherwise the last PrinterService
        // array is returned as is, even if an exception followed it.
        if (result == null)
            return new String[]{(result != null ? result[0] : "N"), statusMsg};
        return result;
    }

    /**
     * A kitchen print that failed manually for display id 42 logs "Order 42:  Print Kitchen
     * Receipt Failed. REQUEST_MODE- MANUAL. - " followed by the service message.
     */
    protected void onPostExecute() {
        try {
            if (this.status == 2) {
                // The local statusMsg shadows the field; this.statusMsg appends the service's
                // detail.
                String statusMsg = " Print Receipt Failed";
                if (!AppUtil.isBlank(kitchenPrinterIp)) {
                    statusMsg = " Print Kitchen Receipt Failed";
                }
                if (autoPrintRequest) {
                    statusMsg = statusMsg + ". REQUEST_MODE- AUTO. ";
                } else {
                    statusMsg = statusMsg + ". REQUEST_MODE- MANUAL. ";
                }
                statusMsg = "Order " + orderData.getDisplayOrderIdToShow() + ": " + statusMsg + "- " + this.statusMsg;
                new LocalDeviceAuditService(context).createDeviceAuditEntry(statusMsg, "O", serverOrderId, (orderData.getOrderObjId() > 0 ? "P" : "I"));
                // The backup gets the shared receiptString and true when kitchenPrinterIp is
                // non-blank; it is started and not awaited.
                Thread printReceiptThread = new Thread(new PrintReceiptBackupTask(context, receiptString, (AppUtil.isBlank(kitchenPrinterIp) ? false : true), orderData.getDisplayOrderIdToShow()));
                printReceiptThread.start();
            } else {
                String statusMsg = " Print Receipt Done.";
                if (!AppUtil.isBlank(kitchenPrinterIp)) {
                    statusMsg = " Print Kitchen Receipt Done";
                }
                if (autoPrintRequest) {
                    statusMsg = statusMsg + ". REQUEST_MODE- AUTO. ";
                } else {
                    statusMsg = statusMsg + ". REQUEST_MODE- MANUAL. ";
                }

                statusMsg = "Order " + orderData.getDisplayOrderIdToShow() + ": " + statusMsg;
                new LocalDeviceAuditService(context).createDeviceAuditEntry(statusMsg, "O", serverOrderId, (orderData.getOrderObjId() > 0 ? "P" : "I"));
                Thread printReceiptThread = new Thread(new PrintReceiptBackupTask(context, receiptString, (AppUtil.isBlank(kitchenPrinterIp) ? false : true), orderData.getDisplayOrderIdToShow()));
                printReceiptThread.start();
            }
            // Runs after either branch, so the order is marked "PR" whether or not printing
            // worked.
            new OrderMediator(context).changeOnlineOrderNotifyStatus(ordUID, "PR");
        } catch (Throwable t) {
            AppLoggingUtility.logError(context, (CLASS_ID + " onPostExecute: " + t.getMessage()));
        }
    }

}
