/*
 * Appends a copy of receipt or kitchen print text to a text file with one file per day, but only
 * when the print-receipt-email setting is on. The constructor fixes the timestamp and a subject
 * line when the task is created. run() checks the text is not blank and the setting is on, then
 * calls printReceiptBackup, which creates the folder and file if needed and appends one formatted
 * entry. Failures are logged and kept in errorMsg; printReceiptBackup writes that message after
 * the entry if a previous failure on the same instance left one.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintReceiptBackupTask implements Runnable
{
    private static final String CLASS_ID = "PrintReceiptBackupTask:";

    Context context;
    StringBuilder receiptString;
    String errorMsg = null;

    String subject;
    String time;

    /**
     * The placeholders are filled in order with time, subject and the receipt text, giving for
     * example "#<time> : #Order : 12 - Receipt Print \n <text>".
     */
    static final String PRINT_RECEIPT_FORMAT = "#%s : #%s\n %s";

    public PrintReceiptBackupTask(Context context, StringBuilder receiptString, boolean isKOT, String ordNo) {
        this.context = context;
        this.receiptString = receiptString;
        // The time is taken when the task is built, not when run() executes, so a run that starts
        // late still records the moment of printing.
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(new Date());
        // For example, ordNo "12" with isKOT true gives "Order : 12 - Kitchen Print ", and a blank
        // ordNo with isKOT false gives "Test Receipt Print ".
        String ordStr = AppUtil.isNotBlank(ordNo) ? "Order : " + ordNo + " - " : "Test ";
        subject = ordStr + (isKOT ? "Kitchen Print " : "Receipt Print ");
    }

    @Override
    public void run()
    {
        if (receiptString != null && !AppUtil.isBlank(receiptString.toString()) && POSAppConfigsUtil.isSendPrintReceiptEmail(context)) {
            try {
                printReceiptBackup(receiptString);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(context, e, CLASS_ID);
            }
        }
    }

    public void printReceiptBackup(StringBuilder data) {
        // The file name holds only the ddMMyyyy date, so every entry written on the same day goes
        // into the same file.
        File file = new File(AndroidAppUtil.getPrintReceiptFolderPath(context)+"/receipt_backup_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".txt");
        BufferedWriter writer = null;
        try {
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(
                    new FileWriter(file, true /*append*/));
            writer.append(String.format(PRINT_RECEIPT_FORMAT, time, subject, data));
            if(errorMsg != null){
                writer.append(errorMsg);
                writer.newLine();
            }
            writer.close();
        } catch (Throwable t) {
            errorMsg = t.getMessage();
            AppLoggingUtility.logError(context, "printReceiptBackup: Error occurred while writing to file " + t.getMessage());
        }finally {
            try {
                if(writer !=  null) {
                    writer.close();
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(context, "printReceiptBackup: Error occurred " + t.getMessage());
            }
        }
    }
}
