/*
 * Shows a popup where an order's gratuity is edited either as an amount or as a percentage of the
 * order total. It saves the value through OrderMediator and reports the resulting amount to an
 * OnEditGratuityListener. The constructor captures the starting gratuity and the order total;
 * showDialog builds the popup, wires quit, submit and the amount/percent toggle, and shows it.
 * Submit converts a percentage to an amount. It then uses a manual update when an order manager is
 * logged in, and otherwise a checked update whose failure shows an error instead of calling the
 * listener.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class EditGratuityDialog{
    private static final String CLASS_ID = "EditGratuityDialog:";
    Activity activity;
    CurrencyEditText editTxtGratuity;
    OnEditGratuityListener callback;
    View view;
    PopupWindow dialog;
    OrderData orderData;
    float selectedGratuity;
    /**
     * Read once at construction; percentage entries are converted against this value, not a
     * freshly read total.
     */
    float orderTotal;
    RadioGroup rgDiscType;
    ProgressDialog progressDialog;


    public EditGratuityDialog(Activity activity, OnEditGratuityListener callback, OrderData orderData, float orderGratuity){
        this.activity = activity;
        this.callback = callback;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
        this.orderData = orderData;
        // The stored value goes through formatNumber and back through parseFloat, the same
        // formatting used to fill the field in showDialog.
        this.selectedGratuity = AppUtil.parseFloat(AppUtil.formatNumber(orderGratuity));
        this.orderTotal = orderData.getTotalAmount();
    }

    public void showDialog(){
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_edit_gratuity, null);
        dialog = new PopupWindow(view,activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth),ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView)view.findViewById(R.id.txtViewHeaderTitle)).setText("Change Gratuity");
        editTxtGratuity = (CurrencyEditText)view.findViewById(R.id.editTxtGratuity);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtGratuity);

        editTxtGratuity.setText(AppUtil.formatNumber(this.selectedGratuity));
        View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(view -> {
            AndroidAppUtil.hideEditTextKeyboard(activity, editTxtGratuity);
            dialog.dismiss();
        });
        final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

        editTxtGratuity.setOnClickListener(view -> {
            editTxtGratuity.setCursorVisible(true);
            editTxtGratuity.setSelected(true);
        });

        // rgDiscType is assigned further down; the handler reads it only on click, after
        // showDialog has set it.
        btnSubmit.setOnClickListener(view -> {
            AndroidAppUtil.hideEditTextKeyboard(activity, editTxtGratuity);
            view.startAnimation(AndroidAppUtil.getClickAnimation());
            selectedGratuity = AppUtil.parseFloat(String.valueOf(editTxtGratuity.getCleanDoubleValue()));
            // Example: with an order total of 80.00, percent selected and 15 entered, the result
            // is 80*15/100 = 12.0; with amount selected, 15 stays 15.0.
            selectedGratuity = rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt ? selectedGratuity : orderTotal*selectedGratuity/100;

            boolean isOrderManagerLoggedIn = AndroidAppUtil.isOrderManagerLoggedIn(activity);
            // With an order manager logged in, the manual update's result is not checked and the
            // listener is always called.
            if (isOrderManagerLoggedIn) {
                new OrderMediator(activity).updateGratuityAmountManually(orderData.getOrdUID(), selectedGratuity);
                callback.onEditGratuity(selectedGratuity);
            } else {
                try {
                    // On this path the listener runs only when the update returns true; a false
                    // result or any thrown error shows the same retry message instead.
                    boolean transactionSuccess = new OrderMediator(activity.getApplicationContext()).updateGratuityAmount(orderData.getOrdUID(), selectedGratuity);
                    if (transactionSuccess) {
                        callback.onEditGratuity(selectedGratuity);
                    } else {
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        alertDialog.showOkDialog(activity, "Gratuity couldn't apply. Please try again.");
                    }
                } catch(Throwable e){
                    AppLoggingUtility.logError(activity, e, "updateGratuityAmount: ");
                    new POSAlertDialog().showOkDialog(activity, "Gratuity couldn't apply. Please try again.");
                }
            }
            // The popup closes in every branch, failures included.
            dialog.dismiss();
        });

        rgDiscType = (RadioGroup)view.findViewById(R.id.rgDiscType);
        rgDiscType.setOnCheckedChangeListener((radioGroup, selectedRadioButtonId) -> {
            // Switching mode clears the field so an amount entered earlier is not read as a
            // percent or the other way round. Amount mode shows the configured currency with
            // decimals; percent mode shows whole numbers without a symbol.
            editTxtGratuity.getText().clear();
            if(selectedRadioButtonId == R.id.rbDiscInAmt){
                editTxtGratuity.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
                editTxtGratuity.setDecimals(true);
                editTxtGratuity.setHint("$0.00");
            } else {
                editTxtGratuity.setCurrency("");
                editTxtGratuity.setDecimals(false);
                editTxtGratuity.setHint("Enter Gratuity in Percent");
            }
        });

        // The popup is shown only while the activity is not finishing, and it is made focusable so
        // the gratuity field can take keyboard input.
        if (!activity.isFinishing()) {
            dialog.setOutsideTouchable(false);
            dialog.setFocusable(true);
            dialog.setAnimationStyle(R.style.AnimationPopup2);
            dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        }

    }

    public interface OnEditGratuityListener{
        public void onEditGratuity(float gratuity);
    }
}
