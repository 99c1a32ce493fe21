/*
 * Collects a required reason for cancelling a table reservation. It passes the reservation, the
 * fixed cancel code "RC" and the reason to a CancelReservationListener. The dialog stays open
 * until a non-blank reason is entered, and the quit button closes it without any callback.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class CancelReservationDialog {

    Activity actContext;
    AlertDialog alertDialog;
    CancelReservationListener callback;
    ReservationTableData tableReservationData;

    public CancelReservationDialog(Activity act, ReservationTableData tableReservationData, CancelReservationListener callback){
        this.actContext = act;
        this.tableReservationData = tableReservationData; 
        this.callback = callback;
    }

    public void showDialog(){
        View dialogView = actContext.getLayoutInflater().inflate(R.layout.dialog_cancel_reservation, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(actContext);
        builder.setView(dialogView);
        alertDialog = builder.create();

        TextView header = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
        header.setText(actContext.getString(R.string.lblCancelReservation));

        // Hides the keyboard on every close path, including the dismiss after a successful submit.
        alertDialog.setOnDismissListener(di -> {
            AndroidAppUtil.hideKeyboard(actContext, alertDialog);
        });

        dialogView.findViewById(R.id.btnQuitPopup).setOnClickListener(view -> {
            AndroidAppUtil.hideKeyboard(actContext, alertDialog);
            alertDialog.dismiss();
        });

        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            EditText etReservationCommentsR = (EditText) dialogView.findViewById(R.id.etReservationCancelComments);
            String comments = etReservationCommentsR.getText().toString();
            etReservationCommentsR.setError(null);
            // A blank reason marks the field with an error and keeps the dialog open. The error is
            // cleared on the next press before the check runs again.
            if (AndroidAppUtil.isBlank(comments)) {
                POSAndroidAppUtil.setValidationError(etReservationCommentsR, "Please enter the reason to cancel the reservation");
            } else {
                // The callback receives the same reservation object that was given to the
                // constructor.
                callback.onCancelReservation(tableReservationData, "RC", comments);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public interface  CancelReservationListener {
        void onCancelReservation(ReservationTableData tableReservationData, String cancelCode, String comments);
    }

}
