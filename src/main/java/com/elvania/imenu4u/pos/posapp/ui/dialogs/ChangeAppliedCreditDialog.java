/*
 * Lets the user type a new amount for one credit already applied in the gift-card payment
 * fragment, then hands it to that fragment to apply. The fragment decides whether the amount is
 * accepted, and the dialog closes only when it is. The quit button cancels without changing
 * anything.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentByGiftCardFragment;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class ChangeAppliedCreditDialog {

    private static final String CLASS_ID = "ChangeAppliedCreditDialog: ";

    private Activity activity;
    AlertDialog alertDialog;
    PaymentByGiftCardFragment giftCardPaymentFragment;
    CreditData currentEditedCredit;
    /**
     * Position of the credit in the fragment's list, passed back unchanged together with the
     * credit.
     */
    int currentEditedPosition;

    /**
     * The fragment must be attached when this runs, because its activity is taken here and used
     * for the layout, the keyboard and the dialog.
     */
    public ChangeAppliedCreditDialog(PaymentByGiftCardFragment giftCardPaymentFragment, CreditData currentEditedCredit, int currentEditedPosition){
        this.activity = giftCardPaymentFragment.getActivity();
        this.giftCardPaymentFragment = giftCardPaymentFragment;
        this.currentEditedCredit = currentEditedCredit;
        this.currentEditedPosition = currentEditedPosition;
    }

    public void showDialog(){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_change_credit, null, false);
        final CurrencyEditText editTxtInput = (CurrencyEditText) promptsView.findViewById(R.id.editTxtInput);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtInput);
        alertDialogBuilder.setView(promptsView);

        TextView header = (TextView)promptsView.findViewById(R.id.txtViewHeaderTitle);
        header.setText("Enter amount");

        promptsView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clean double is turned into text and parsed as a float: 12.5 becomes "12.5",
                // then 12.5f. If editAppliedCredit returns false, the dialog stays open so the
                // amount can be corrected.
                if (giftCardPaymentFragment.editAppliedCredit(currentEditedCredit, currentEditedPosition, AppUtil.parseFloat(String.valueOf(editTxtInput.getCleanDoubleValue())))) {
                    AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
                    alertDialog.dismiss();
                }
            }
        });

        promptsView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
                // No cancel listener is set, so cancel here only closes the dialog.
                alertDialog.cancel();
            }
        });
        // show both creates and displays the dialog. The field is assigned only now, after the
        // handlers were set, which works because they read it only when clicked.
        alertDialog = alertDialogBuilder.show();
    }
}
