/*
 * Collects payment for loading a gift card. The card code, recharge amount and optional deal come
 * from the fragment arguments, and the amount is shown on the pay button. processPayment, given a
 * gateway reference, runs a background task that submits the recharge and parses the reply into a
 * success flag and a new balance. It then either passes a success message to the listener taken
 * from the parent fragment at attach time, or shows an error dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class Payment4LoadGCFragment extends CommonGCPaymentFragment {

    String gcCode;
    float rechargeAmount;
    GiftCardRechargeOptionData selectedDeal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set. A missing float key yields 0, and a missing deal yields null.
        gcCode = getArguments().getString("gcCode");
        rechargeAmount = getArguments().getFloat("rechargeAmount");
        selectedDeal = getArguments().getParcelable("selectedDeal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The amount shown is the deal's sale amount when a deal was chosen, otherwise the plain
        // recharge amount. The success message uses the same rule.
        btnPayNow.setText("Pay "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+
                          AppUtil.formatNumber(selectedDeal!=null?selectedDeal.getSaleAmount():rechargeAmount));
    }

    @Override
    protected void processPayment(String paymentGatewayRefId) {
        ProcessPaymentTask processPaymentTask = new ProcessPaymentTask(getActivity(), paymentGatewayRefId);
        processPaymentTask.execute();
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmnt, String discountRemarks) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the parent fragment, not the activity. If the parent does not
            // implement it, the cast exception is caught and callback keeps its previous value.
            callback = (CommonGCPaymentFragment.GiftcardPaymentListener) getParentFragment();

        } catch (Exception e) {

        }
    }

    private class ProcessPaymentTask extends RestoCommonTask {
        String errorMsg = null;
        boolean result = false;
        float creditAvailable;
        String paymentReferenceId;

        public ProcessPaymentTask(Activity activity, String paymentReferenceId) {
            super(activity, true);
            this.paymentReferenceId = paymentReferenceId;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                GiftCardMediator mediator = new GiftCardMediator(appContext);
                String resultStr = mediator.processPayment4GiftcardRecharge(orderData, paymentReferenceId, gcCode,
                        rechargeAmount, selectedDeal);
                // Response is "~"-separated: success flag, then available credit
                String[] resultFields = resultStr.split("~");
                // Success only when the first field is exactly "Y". For example, "Y~250.5" gives
                // result true and creditAvailable 250.5.
                result = "Y".equals(AppUtil.getValAtIndex(resultFields, 0));
                creditAvailable = AppUtil.getFloatValAtIndex(resultFields, 1);
            } catch (ApplicationException e) {
                // result stays false here, so onPostExecute shows this message in the error
                // dialog.
                errorMsg = e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void voidobj) {
            super.onPostExecute(voidobj);
            // False covers both a thrown ApplicationException and a reply whose flag is not "Y".
            // In the second case errorMsg is still null when the dialog is shown.
            if(result) {
                callback.onPaymentDone(true, creditAvailable, "Gift card loaded successfully with "+RestoAppCache.getAppConfig(Payment4LoadGCFragment.this.getActivity()).getCurrencyType()+
                        AppUtil.formatNumber(selectedDeal!=null?selectedDeal.getSaleAmount():rechargeAmount) +
                        ". Your total balance is "+RestoAppCache.getAppConfig(Payment4LoadGCFragment.this.getActivity()).getCurrencyType()+AppUtil.formatNumber(creditAvailable), null);
            } else {
                currentDialogAction = 0;
                new POSAlertDialog(Payment4LoadGCFragment.this).showDialog(Payment4LoadGCFragment.this.getActivity(), errorMsg, getString(R.string.lblOk), null);
            }
        }
    }
}
