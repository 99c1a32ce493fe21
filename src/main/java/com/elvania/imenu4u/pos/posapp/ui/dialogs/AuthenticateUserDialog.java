/*
 * Prompts for a password and tells the caller's listener whether it matches the login password
 * held in the cached app config. showDialog builds the dialog from the shared common-input layout,
 * then relabels its title, hint and submit button and wires the buttons. The listener comes from
 * the constructor, and the dialog is kept in a field so the click handlers can dismiss it. Each
 * path that reports a result calls onDialogButtonClicked with true or false.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * The RestoCustomListener methods are implemented with empty bodies, so results go out only
 * through the listener passed to the constructor.
 */
public class AuthenticateUserDialog implements RestoCustomListener {

    Activity activity;
    RestoCustomListener listener;
    AlertDialog dialog;

    public AuthenticateUserDialog(Activity activity, RestoCustomListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog(){

        View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_commoninput_layout, null);
        EditText editTxtEnterTagNumber = (EditText)dialogView.findViewById(R.id.editTxtFavouriteOrderTag);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        // Fires when the dialog is cancelled, for example by the back key, and treats that as a
        // failed authentication. The setting further down stops a touch outside the dialog from
        // cancelling it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                listener.onDialogButtonClicked(false);
            }
        });
        // Runs on every close path, so the soft keyboard is hidden even when the dialog closes
        // without a button press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
            }
        });

        View quitButton = dialogView.findViewById(R.id.btnQuitPopup);
        // The quit button only closes the dialog. dismiss does not fire the cancel listener, so
        // the listener is not notified on this path.
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                dialog.dismiss();
            }
        });

        editTxtEnterTagNumber.setHint("Enter your password");
        TextView dialogTitle = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
        dialogTitle.setText("Authenticate User");

        Button btnAuthenticate = (Button)dialogView.findViewById(R.id.btnSubmit4CommonDialog);
        btnAuthenticate.setText("Authenticate");
        btnAuthenticate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPwd = editTxtEnterTagNumber.getText().toString();
                // Clears any error left from an earlier attempt before validating again.
                editTxtEnterTagNumber.setError(null);
                if (AndroidAppUtil.isBlank(enteredPwd)) {
                    POSAndroidAppUtil.setValidationError(editTxtEnterTagNumber, "Please enter password to authenticate.");
                } else {
                    AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                    // Plain string equality: typed "1234" against a stored "1234" reports true.
                    // Any other text reports false, including a difference in letter case. A null
                    // stored password also gives false, because equals is called on the typed
                    // text.
                    String pwdInRAC = RestoAppCache.getAppConfig(activity).getUserLoginPassword();
                    listener.onDialogButtonClicked(enteredPwd.equals(pwdInRAC));
                    dialog.dismiss();
                }
            }
        });
        View bCancel = dialogView.findViewById(R.id.btnCancel);
        // Cancel reports false after dismissing, so the caller always gets a result from this
        // button.
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                dialog.dismiss();
                listener.onDialogButtonClicked(false);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown for an activity that is finishing, and in that case no result is
        // ever reported.
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onApplyAdhocDiscount(float discountPercentage, String discountNote) {
    }

    @Override
    public void onDateTimeSelected(long millis) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDialogButtonClicked(boolean operationStatus) {
    }

    @Override
    public void onItemSelected(int position, int quantity, int serverPaymentMethodId) {

    }

    @Override
    public void onPaymentTokenCreated(String jsonDataInResponse, String recurring) {

    }
}
