/*
 * Takes a gift card code from the user and has the server apply it to the given customer.
 * showDialog shows an AlertDialog whose submit button starts QRCodeProsessTask for a non-blank
 * code, or raises an alert for a blank one. The task calls GiftCardMediator.processQRCode with the
 * code and customerId. On success it shows a toast and notifies the caller's listener, and on
 * failure it shows an error alert. Either way it closes the dialog while the activity is alive.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;

public class GiftCardCodeInputDialog implements RestoCustomListener {

    int currentDialogAction = 0;
    private Activity activity;
    RestoCustomListener listener;

    /**
     * Customer the code is applied to, sent with every request.
     */
    int customerId;
    private View view;
    private AlertDialog dialog;

    public GiftCardCodeInputDialog(Activity activity, RestoCustomListener listener,int customerId) {
        this.activity = activity;
        this.listener = listener;
        this.customerId = customerId;
    }

    public void showDialog() {

        view = activity.getLayoutInflater().inflate(R.layout.popup_giftcardcodeinput_layout, null);
         dialog = new AlertDialog.Builder(activity).create();
        // Zero spacing lets the inflated layout fill the dialog without the default padding.
        dialog.setView(view, 0, 0, 0, 0);
        View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click parameter shadows the view field, so the outer field is reached
                // through GiftCardCodeInputDialog.this.
                String code = ((EditText) GiftCardCodeInputDialog.this.view.findViewById(R.id.editTxtEnterCode)).getText().toString();

                if(!AppUtil.isBlank(code)){
                    AndroidAppUtil.hideKeyboard(activity);
                    new QRCodeProsessTask(activity, true, code).execute();
                }else{
                    // The alert reports to the caller's listener, not to this dialog.
                    new POSAlertDialog(listener).showDialog(activity, "Please Enter Code", "OK", null);
                    return;
                }
            }
        });

        dialog.show();
    }


    @Override
    public void onDialogButtonClicked(boolean buttonClicked) {
        // Resets the action marker whenever an alert button reports a click to this dialog.
        currentDialogAction = 0;
    }

    @Override
    public void onPaymentTokenCreated(String stripeToken, String customerId) {

    }

    @Override
    public void onItemSelected(int adapterId, int actionId, int selPontion) {

    }

    @Override
    public void onApplyAdhocDiscount(float amount, String text) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDateTimeSelected(long timeMillis) {

    }


    public class QRCodeProsessTask extends RestoCommonTask {

        String errorMsg = null;
        String uniqueCode;
        /**
         * True only when processQRCode returns true; it stays false when the call throws.
         */
        boolean serverRes = false;

        public QRCodeProsessTask(Activity activity,boolean showProgressDialog, String uniqueCode) {
            super(activity, showProgressDialog);
            this.uniqueCode = uniqueCode;
        }

        @Override
        protected Void doInBackground(Void... contexts) {
            try {
                GiftCardMediator mediator = new GiftCardMediator(actContext);
                serverRes = mediator.processQRCode(uniqueCode,customerId);
            } catch (ApplicationException e) {
                // Only ApplicationException is caught, and unlike the feedback reply task it is
                // not logged.
                errorMsg = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

                // Nothing is shown once the activity is finishing or destroyed, as in the feedback reply task.
                if(AndroidAppUtil.isActivityDestroyed(activity)){
                    // Returning here also skips the dismiss at the end of the method.
                    return;
                }
                if(serverRes){
                    AndroidToastUtil.showToast(actContext,"Amount credited successfully.");
                    // 5: gift card code processed
                    listener.onItemSelected(0, 5,0);
                }else{
                    // Used when processQRCode returned false without throwing, since errorMsg is
                    // then null.
                    String message = "Error Occurred.Please try again.";
                    if(!AndroidAppUtil.isBlank(errorMsg)){
                        message = errorMsg;
                    }
                    POSAlertDialog alert = new POSAlertDialog();
                    alert.showOkDialog(actContext, message);
                }

            // Closes the code dialog after either outcome, so the dialog must be reopened to retry
            // a rejected code.
            dialog.dismiss();




        }
    }
}
