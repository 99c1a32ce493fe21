/*
 * Collects a menu item quantity in a centred popup and reports it through
 * OnEditMenuQuantityListener as a count plus a cancelled flag. showDialog builds the window, wires
 * the buttons and the dismiss listener, then shows it. Submit sends the typed count with cancelled
 * false, while quit and cancel send 0 with cancelled true. Every dismissal, whichever button
 * caused it, also reports with cancelled true. The class implements RestoCustomListener so it can
 * pass itself to the alert raised on a zero entry.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

public class EnterMenuQuantityDialog implements RestoCustomListener {

    private static final String CLASS_ID = "EnterMenuQuantityDialog:";
    OnEditMenuQuantityListener callback;
    Activity activity;
    PopupWindow dialog;

    public EnterMenuQuantityDialog(Activity context, OnEditMenuQuantityListener callback) {
        this.activity = context;
        this.callback = callback;
    }

    public void showDialog() {

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_edit_menu_quantity, null);
        // Width comes from a dimension resource in pixels; the height wraps the inflated content.
        int popupWidth = activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth);
        dialog = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView)view.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblAddQuantity));
        EditText editTxtQty = view.findViewById(R.id.editTxtQty);

        View btnQuit = view.findViewById(R.id.btnQuitPopup);
        Button btnCancelAmt = (Button)view.findViewById(R.id.btnCancelAmt);
        Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close of the popup, including closes the buttons below trigger. A
                // parsed value not above zero is reported as 0, so a parsed -2 gives 0 and a
                // parsed 3 gives 3.
                int qty = AppUtil.parseInt(editTxtQty.getText().toString())>0?AppUtil.parseInt(editTxtQty.getText().toString()) : 0;
                callback.OnEditMenuQuantity(qty, true);
            }
        });

        btnQuit.setVisibility(View.VISIBLE);
        btnQuit.setOnClickListener(v->{
            AndroidAppUtil.hideEditTextKeyboard(activity, editTxtQty);
            // Quit and cancel both report a quantity of 0 as cancelled before closing the popup.
            callback.OnEditMenuQuantity(0, true);
            dialog.dismiss();
        });

        btnCancelAmt.setOnClickListener(v->{
            AndroidAppUtil.hideEditTextKeyboard(activity, editTxtQty);
            callback.OnEditMenuQuantity(0, true);
            dialog.dismiss();
        });

        editTxtQty.setOnClickListener(v->{
            editTxtQty.setCursorVisible(true);
            editTxtQty.setSelected(true);
        });

        btnSubmit.setOnClickListener(v->{

            AndroidAppUtil.hideEditTextKeyboard(activity, editTxtQty);
            v.startAnimation(AndroidAppUtil.getClickAnimation());

            int qty = AppUtil.parseInt(editTxtQty.getText().toString());
            // Only a parsed value of exactly zero stops the submit, and the popup stays open so
            // the entry can be corrected.
            if(qty==0){
                // This object is the alert's listener, so the alert's button clicks land in the
                // empty callbacks below.
                new POSAlertDialog(this).showDialog(activity, "Please enter quantity.", activity.getResources().getString(R.string.lblOk), null);
                return;
            }
            callback.OnEditMenuQuantity(qty, false);
            dialog.dismiss();
        });

        // A finishing activity gets no popup, so none of the listeners wired above can fire.
        if(!activity.isFinishing()){
            dialog.setOutsideTouchable(false);
            // Focusable lets the quantity field take keyboard input while the popup is showing.
            dialog.setFocusable(true);
            dialog.setAnimationStyle(R.style.AnimationPopup2);
            dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * These callbacks are required by RestoCustomListener and do nothing here.
     */
    @Override
    public void onDialogButtonClicked(boolean buttonClicked) {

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

    public interface OnEditMenuQuantityListener {
        /**
         * qty is the entered count or 0, and cancelled is false only for a successful submit.
         */
        void OnEditMenuQuantity(int qty, boolean cancelled);
    }

}
