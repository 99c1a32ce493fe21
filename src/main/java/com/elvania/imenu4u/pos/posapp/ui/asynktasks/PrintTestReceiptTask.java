/*
 * Sends a test print to one printer in the background through PrinterService, then reports the
 * outcome on the screen. doInBackground stores the response array. onPostExecute reads index 0 as
 * the success flag "Y", index 1 as the failure message, and index 3 as a flag that asks the
 * listener to refresh its printer list. Exceptions in either step are logged, not rethrown.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.printerapp.util.PrinterService;

public class PrintTestReceiptTask extends RestoCommonTask {

    PrinterData printerData;
    /**
     * Read by position in onPostExecute: 0 is the success flag, 1 is the message shown on failure,
     * 3 is the refresh flag.
     */
    String[] response;
    String errorMsg;
    RefreshPrintersListener callback;

    public PrintTestReceiptTask(Activity actContext, PrinterData printerData, RefreshPrintersListener callback)
    {
        super(actContext, true);
        this.printerData = printerData;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        StringBuilder errMsg = new StringBuilder();
        try {
            PrinterService printerService = new PrinterService(appContext);
            response = printerService.printTestReceipt(printerData, errMsg);
        } catch (Throwable t) {
            errorMsg = t.getMessage();
            AppLoggingUtility.logError(appContext, t, "PrintTestReceiptTask : ");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Once the activity is destroyed, showing a toast or dialog on it is skipped.
        if(AndroidAppUtil.isActivityDestroyed(actContext)){
            return;
        }

        try {
            if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(response, 0))){
                AndroidToastUtil.showToast(actContext, "Test receipt printed successfully.");
            }else{
                // When index 1 is blank, the generic retry text is shown instead.
                new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(AppUtil.getValAtIndex(response, 1)) ? AppUtil.getValAtIndex(response, 1) : "Something went wrong. Please try again.");
            }

            // The refresh is decided only by index 3, so it can fire even when the print itself
            // failed.
            if(callback != null && "Y".equalsIgnoreCase(AppUtil.getValAtIndex(response, 3))){
                callback.onPrinterSearchCompleted();
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(appContext, t, "PrintTestReceiptTask : ");
        }
    }

    /**
     * Callers implement this so they can reload their printers after the test print asks for it.
     */
    public interface RefreshPrintersListener{
        void onPrinterSearchCompleted();
    }
}
