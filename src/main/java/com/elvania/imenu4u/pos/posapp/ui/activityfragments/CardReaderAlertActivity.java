/*
 * Shows a dialog when the launching intent reports a USB device attached or detached, and ends the
 * activity when that dialog goes away. Any other intent action finishes the activity at once
 * without showing anything. The positive button sends a local "crsetupnav" broadcast and opens the
 * setup wizard with the original action.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

public class CardReaderAlertActivity  extends Activity implements RestoCustomListener {
    AlertDialog alertDialog;
    /**
     * The intent action saved in onCreate and passed on to the setup wizard.
     */
    String action ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg;
        action = getIntent().getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            msg = "USB card reader detected. Go to Card Reader Setup to begin using it.";
        } else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            msg = "USB card reader disconnected";
        } else {
            // For an unrecognised action there is no message to show, and the return skips
            // building the dialog.
            finish();
            return;
        }
        alertDialog = new POSAlertDialog(CardReaderAlertActivity.this)
                .showDialog(CardReaderAlertActivity.this, msg,
                getString(R.string.lblUpdateCardReaderSoftware), getString(R.string.lblCancel), null, false, null);
        // Whether the dialog is dismissed or cancelled, the activity finishes, so it never stays
        // on screen without its dialog.
        alertDialog.setOnDismissListener(dialogInterface -> finish());
        alertDialog.setOnCancelListener(dialogInterface -> finish());
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so it does not outlive this activity's window.
        if(alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogButtonClicked(boolean positiveBtnClicked) {
        // Only the positive button does anything here, and the negative button leaves the rest to
        // the dialog listeners.
        if(positiveBtnClicked) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("crsetupnav"));
            NavigationUtil.navigate2SetupWizardActivity(this, true, action);
        }
    }

    /**
     * This and the other RestoCustomListener callbacks below have no use in this activity and are
     * left empty.
     */
    @Override
    public void onApplyAdhocDiscount(float discountValue, String discComment) {

    }

    @Override
    public void onItemSelected(int selectedModeTypeId, int selectedModeId, int actionType) {

    }

    @Override
    public void onDateTimeSelected(long dateTimeInMillis) {

    }

    @Override
    public void onPaymentTokenCreated(String cardToken, String cardNo) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData newDelAddressData) {

    }
}
