/*
 * Runs a refund for one partial payment in the background through OrderMediator.processRefund,
 * using the authorising mobile number and OTP. Back on the post-execute step, it passes the
 * original payment, the refund result and any error message to the callback. On failure the refund
 * result is null and errorMsg holds the exception message, so the callback must check both.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OnPaymentRefundedCallback;

public class ProcessRefundTask extends RestoCommonTask {

    PartialPaymentData partialPaymentData;
    /**
     * Set only when processRefund returns; it stays null when that call throws.
     */
    PartialPaymentData pmtDta4Refund;
    String errorMsg;
    OnPaymentRefundedCallback paymentRefundedCallback;
    String authByMobNo;
    String otp;

    public ProcessRefundTask(Activity actContext, String authByMobNo, String otp, boolean showProgress,
                             PartialPaymentData partialPaymentData, OnPaymentRefundedCallback paymentRefundedCallback) {
        super(actContext, showProgress);
        this.authByMobNo = authByMobNo;
        this.otp = otp;
        this.partialPaymentData = partialPaymentData;
        this.paymentRefundedCallback = paymentRefundedCallback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            this.pmtDta4Refund = new OrderMediator(appContext).processRefund(authByMobNo, otp, partialPaymentData);
        } catch (Throwable e) {
            errorMsg = e.getMessage();
            AppLoggingUtility.logError(appContext, e, "ProcessRefundTask");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void avoid)
    {
        // This returns before super.onPostExecute, so the base class post-work is also skipped for
        // a destroyed activity.
        if(AndroidAppUtil.isActivityDestroyed(actContext)){
            return;
        }

        try {
            super.onPostExecute(avoid);
            // The callback receives all three values on both success and failure.
            paymentRefundedCallback.onPaymentRefunded(partialPaymentData, pmtDta4Refund, errorMsg);
        } catch (Throwable e) {
            AppLoggingUtility.logError(appContext, e, "ProcessRefundTask");
        }
    }
}
