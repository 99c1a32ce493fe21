/*
 * Asks for a dine-in guest count in an alert dialog, unless the restaurant owner is logged in, in
 * which case nothing is shown and null is returned. A positive count goes to the caller's listener
 * as onItemSelected(0, 6, count). Every close path clears the "dialog open" flag kept by
 * LocalAppService. While the dialog is up, the object is registered on the given Lifecycle so that
 * ON_DESTROY dismisses it, and the OK and skip buttons unregister it again.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class StartOrderWithGuestDialog implements RestoCustomListener , LifecycleObserver {
    Activity activity;
    RestoCustomListener listener;
    AlertDialog dialog;
    /**
     * May be null; then no observer is added and nothing dismisses the dialog when the activity is
     * destroyed.
     */
    Lifecycle lifecycle;

    public StartOrderWithGuestDialog(Activity activity, RestoCustomListener listener, Lifecycle lifecycle) {
        this.activity = activity;
        this.listener = listener;
        this.lifecycle = lifecycle;
    }

    public AlertDialog showDialog() {
        // Callers must handle a null return; in this case the listener is not called and the flag
        // is left untouched.
        if (AndroidAppUtil.isRestOwnerLoggedIn(activity)) {
            return null;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_start_order, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // The field must be set before the click handlers run, since they dismiss through it;
        // onActivityDestroy null-checks it because showDialog may have returned early.
        dialog = builder.create();

        final EditText editTxtNoOfGuest = view.findViewById(R.id.editTxtNoOfGuest);
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any result of 0 or less keeps the dialog open with a validation error; for
                // example, entering 4 continues with a count of 4.
                int noOfNotoGuest = AppUtil.parseInt(editTxtNoOfGuest.getText().toString());
                // Clears an error left by an earlier invalid attempt so a corrected entry does not
                // still show it.
                editTxtNoOfGuest.setError(null);
                if (noOfNotoGuest <= 0) {
                    POSAndroidAppUtil.setValidationError(editTxtNoOfGuest, "Enter Number of Guests for Dine In");
                    return;
                } else {
                    AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
                    // The listener tells this result apart by the 0 and 6 arguments; the third
                    // argument carries the count, so entering 4 calls onItemSelected(0, 6, 4).
                    listener.onItemSelected(0, 6, noOfNotoGuest);
                    LocalAppService localAppService = new LocalAppService(activity);
                    localAppService.setStartOrderWithGuestDialogOpen(false);
                    if(lifecycle!=null) {
                        // The observer is removed before dismissal, so a later ON_DESTROY does not
                        // try to dismiss this dialog again.
                        lifecycle.removeObserver(StartOrderWithGuestDialog.this);
                    }
                    dialog.dismiss();
                }
            }
        });

        Button btnCancelStartOrder = view.findViewById(R.id.btnSkip);
        btnCancelStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
                if(lifecycle!=null) {
                    lifecycle.removeObserver(StartOrderWithGuestDialog.this);
                }
                LocalAppService localAppService = new LocalAppService(activity);
                localAppService.setStartOrderWithGuestDialogOpen(false);
                dialog.dismiss();
            }
        });

        // This also runs for dismissals that bypass the buttons. It resets the flag and hides the
        // keyboard, but it leaves the lifecycle observer registered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LocalAppService localAppService = new LocalAppService(activity);
                localAppService.setStartOrderWithGuestDialogOpen(false);
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
            }
        });
        if(lifecycle!=null) {
            lifecycle.addObserver(StartOrderWithGuestDialog.this);
        }
        // If the activity is finishing, the dialog is returned unshown, with the observer already
        // added.
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }

    /**
     * Any Throwable from dismiss is recorded to Crashlytics instead of propagating out of the
     * lifecycle callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The RestoCustomListener callbacks here all have empty bodies; this object only sends results
     * to the wrapped listener.
     */
    @Override
    public void onItemSelected(int requestCode, int submitButton, int itemId) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onApplyAdhocDiscount(float discAmt, String txtDisReason) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken4Order, String notoPaymentOpted) {

    }

    @Override
    public void onDialogButtonClicked(boolean merged) {

    }
}
