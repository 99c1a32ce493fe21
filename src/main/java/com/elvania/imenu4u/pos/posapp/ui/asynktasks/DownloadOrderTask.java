/*
 * Fetches one order by its UID in the background, hands the result to a listener, and shows an
 * error dialog itself when nothing usable comes back. The shared base class supplies the progress
 * bar, errorMsg and the handling of an expired session. doInBackground fills orderResponse and
 * errorMsg. onPostExecute runs the base step first and then judges success from the contents of
 * the response.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class DownloadOrderTask extends LocServiceCommonTask {

    OrderResponse orderResponse;
    DownloadOrderLisener callback;
    String ordUID;
    String getOrderDataOnly;
    String includeCategoryName;
    boolean result;
    boolean isNetworkError;

    public DownloadOrderTask(Activity actContext, DownloadOrderLisener callback, boolean isProgress, String ordId, String getOrderDataOnly, String includeCategoryName) {
        super(actContext, isProgress);
        this.callback = callback;
        this.ordUID = ordId;
        this.getOrderDataOnly = getOrderDataOnly;
        this.includeCategoryName = includeCategoryName;
    }

    /**
     * Both flags stay false with the shorter constructor; downloadPmtList is passed to the
     * mediator, and registerBroadcastreceiver is only handed back to the listener.
     */
    boolean downloadPmtList = false;
    boolean registerBroadcastreceiver = false;


    public DownloadOrderTask(Activity actContext, DownloadOrderLisener callback, boolean isProgress, String ordId, String getOrderDataOnly, String includeCategoryName, boolean registerBroadcastReceiver, boolean downloadPmtList) {
        super(actContext, isProgress);
        this.callback = callback;
        this.ordUID = ordId;
        this.getOrderDataOnly = getOrderDataOnly;
        this.includeCategoryName = includeCategoryName;
        this.registerBroadcastreceiver = registerBroadcastReceiver;
        this.downloadPmtList = downloadPmtList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            orderResponse = new OrderMediator(appContext).downloadOrder(ordUID,getOrderDataOnly,includeCategoryName,downloadPmtList);
            result = true;
        } catch (ApplicationException exp) {
            errorMsg = exp.getMessage();
            result = false;
            // Kept so the error dialog can tell network failures apart from other errors.
            isNetworkError = exp.isNetworkError();
        } catch (Throwable exp) {
            errorMsg = exp.getMessage();
            result = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void empty) {
        // Returns before any other step, the base class onPostExecute included, once the activity
        // is destroyed.
        if(AndroidAppUtil.isActivityDestroyed(actContext)) return;
        try {
            super.onPostExecute(empty);
            // Success is judged by the response carrying order data rather than by the result
            // flag. A response without orderData goes down the failure path with whatever errorMsg
            // holds, which may be null.
            if (orderResponse != null && orderResponse.orderData != null) {
                callback.onOrderDownloadComplete(orderResponse,registerBroadcastreceiver);
            } else {
                callback.onDownloadOrderFailed(errorMsg,registerBroadcastreceiver);
                TroubleshootingListener trblListener = null;
                // The listener is passed to the dialog as a troubleshooting handler only when it
                // also implements that interface; otherwise null is passed.
                if (callback instanceof TroubleshootingListener) trblListener = (TroubleshootingListener) callback;
                new POSAlertDialog().showOkDialog(actContext, !AppUtil.isBlank(errorMsg) ? errorMsg : "Error occurred while getting order. Please try again", isNetworkError, trblListener);
            }
        } catch (Throwable exp) {
            AppLoggingUtility.logError(appContext, "DownloadOrdTask: " + Log.getStackTraceString(exp));
        }
    }

    public interface DownloadOrderLisener {
        public void onOrderDownloadComplete(OrderResponse orderResponse,boolean registerBroadcastreceiver);

        public void onDownloadOrderFailed(String errorMsg, boolean registerBroadCastreceiver);
    }
}
