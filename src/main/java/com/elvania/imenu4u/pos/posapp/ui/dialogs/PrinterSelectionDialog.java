/*
 * Shows a tappable list of the printers carried in a PrintReqResponse and sends the request down
 * the print path that fits the chosen printer. On a tap, the clicked name is matched back to a
 * printer. The request then goes either to the callback's PDF system dialog or to a
 * PrintReceiptTask, after being filled with that printer's address and font size. The same
 * PrintReqResponse object is changed in place before the task starts, so the task reads the chosen
 * printer's settings. Cancelling the dialog reports to the callback instead.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.util.ArrayList;
import java.util.List;

public class PrinterSelectionDialog {

    /**
     * The request shared with the print task; its printer fields are overwritten on each
     * selection.
     */
    PrintReqResponse printReqResponse;
    PrinterSelectionCallback printerSelectionCallback;

    public PrinterSelectionDialog(PrintReqResponse printReqResponse,
                                  PrinterSelectionCallback printerSelectionCallback) {
        this.printReqResponse = printReqResponse;
        this.printerSelectionCallback = printerSelectionCallback;
    }

    public void showDialog(final Activity activity){
        // Names are kept in the same order as printerList, so the clicked item index points to the
        // right name.
        final List<String> printers = new ArrayList<>();
        final ArrayList<PrinterData> printerList = printReqResponse.getPrinterList();
        for (int i = 0; i < printerList.size(); i++) {
            printers.add(printerList.get(i).getPrinterName());
        }
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.checkbox_on_background)
                .setTitle("Select printer")
                .setCancelable(true)
                .setItems(printers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Matching is by name, not by index, and stops at the first hit, so with
                        // duplicate names the earliest printer wins; e.g. for [A, B, A], tapping
                        // item 2 picks printer 0.
                        for (int i = 0; i < printerList.size(); i++) {
                            if (printers.get(item).equals(printerList.get(i).getPrinterName())) {
                                // The PDF flag "Y" is checked before the printer type, so a PDF
                                // printer never reaches the task paths below.
                                if("Y".equalsIgnoreCase(printerList.get(i).getPdfPrinter())){
                                    printerSelectionCallback.showPdfPrintSystemDialog(printReqResponse.getServerOrderId(),
                                            printReqResponse.getPrinterType(), printReqResponse.getOrdUID());
                                }else if ("PTK".equalsIgnoreCase(printReqResponse.getPrinterType())) {
                                    // For kitchen ("PTK") requests, the IP and font size go into
                                    // the kitchen fields; every other type uses the invoice fields
                                    // in the else branch.
                                    printReqResponse.setKitchenPrinterIp(printerList.get(i).getPrinterIp());
                                    printReqResponse.setPrinterFontSize(printerList.get(i).getFontSizeKitchen());
                                    PrintReceiptTask task = new PrintReceiptTask(activity, true, printReqResponse, printerSelectionCallback);
                                    task.executeParallelly();
                                }else{
                                    printReqResponse.setPrinterIp(printerList.get(i).getPrinterIp());
                                    printReqResponse.setPrinterFontSize(printerList.get(i).getFontSizeInvoice());
                                    PrintReceiptTask task = new PrintReceiptTask(activity, true, printReqResponse, printerSelectionCallback);
                                    task.executeParallelly();
                                }
                                // The MAC address is recorded on every branch, including the PDF
                                // one, after the task has already been started.
                                printReqResponse.setSelectedPrinterMacAddress(printerList.get(i).getMacAddress());
                                break;
                            }
                        }
                        // Dismissing here does not fire the cancel listener below, so a selection
                        // never also reports a cancellation.
                        dialog.dismiss();
                    }
                }).show()
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        printerSelectionCallback.onPrinterSelectionDialogCancelled();
                    }
                });
    }
}
