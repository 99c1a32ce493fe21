/*
 * Asks the printer at the given IP address to open its cash drawer, then shows a toast with the
 * outcome.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;

public class KickCashDrawer extends RestoCommonTask {

    private String printerIP;
    /**
     * Holds the printer's reply, where "Y" means the drawer opened, or an exception message on
     * failure.
     */
    private String status = "";

    public KickCashDrawer(Activity actContext, boolean isShowPrgMsg,String printerIP) {
        super(actContext, isShowPrgMsg);
        this.printerIP= printerIP;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if(AppUtil.isBlank(printerIP)){
                // Thrown only to reach the catch below, which stores this message; onPostExecute
                // then replaces it with the generic failure text.
                throw new IllegalArgumentException("Printer not detected. Please Check printer configration.");
            }
            status = new PrinterMediator(actContext).openCashDrawer(printerIP);
        } catch (Throwable exp) {
            status = exp.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void empty) {
        super.onPostExecute(empty);
        try {
            // Any value other than "Y", including an exception message or null, shows the same
            // failure toast.
            if(!"Y".equals(status)){
                status= "Could not open cash drawer.";
            }else{
                status= "Success.";
            }
            AndroidToastUtil.showToast(actContext,status);
        } catch (Throwable exp) {
            AppLoggingUtility.logError(appContext, exp.getMessage());
        }
    }
}
