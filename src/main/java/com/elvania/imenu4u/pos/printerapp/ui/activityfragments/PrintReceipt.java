/*
 * Sends an existing file to the Android print framework. printReceipt wraps the file in a
 * PrintDocumentAdapter and hands it to PrintManager, which calls onLayout and then onWrite.
 * onLayout describes one document named fileName without a page count. onWrite copies the file's
 * bytes unchanged into the framework's descriptor, then records a device audit entry and sets the
 * online order's status to "PR".
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintReceipt {
    /**
     * Prefix for error lines logged by onWrite.
     */
    private static final String CLASS_ID = "PrinterSetupDialog: ";

    private Activity context;
    private File file;
    private String fileName;
    private int orderId;
    private String ordUID;
    private String receiptType;

    /**
     * Only stores the arguments; nothing prints until printReceipt runs, and orderId and ordUID
     * are used only after a successful copy.
     */
    public PrintReceipt(Activity context, File file, String fileName, int orderId, String receiptType, String ordUID) {
        this.context = context;
        this.file = file;
        this.fileName = fileName;
        this.orderId = orderId;
        this.ordUID = ordUID;
        this.receiptType = receiptType;
    }

    public void printReceipt(){
        PrintDocumentAdapter printDocumentAdapter = new PrintDocumentAdapter() {
            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(file);
                    output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int bytesRead;

                    // For a file stream, read returns -1 at end of file and otherwise at least one
                    // byte, so this copies the whole file in chunks of up to 1024 bytes; a
                    // 2500-byte file goes out as 1024, 1024 and 452.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }

                    // Every page is reported as written because the file is passed through whole
                    // rather than cut to the requested ranges.
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    // "PTR" in any letter case selects the customer receipt text; any other
                    // receiptType, null included, gives the kitchen text.
                    String message = "PTR".equalsIgnoreCase(receiptType)? " Print Receipt Done using System Print Manager": " Print Kitchen Receipt Done using System Print Manager";
                    new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "O", orderId, "I");
                    new OrderMediator(context).changeOnlineOrderNotifyStatus(ordUID, "PR");
                }
                catch(Throwable e){
                    // Catches any failure in the copy, audit or status update and only logs it, so
                    // a failure after onWriteFinished does not undo the reported write.
                    AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
                }
                finally {
                    // close streams
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
                if (cancellationSignal.isCanceled()) {
                    layoutResultCallback.onLayoutCancelled();
                    return;
                }

                PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder(fileName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();

                // true marks the layout as changed, so the framework goes on to call onWrite.
                layoutResultCallback.onLayoutFinished(printDocumentInfo, true);
            }
        };

        // context is an Activity because PrintManager.print requires one; null attributes let the
        // print dialog start from its defaults.
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(fileName, printDocumentAdapter, null);
    }

}
