/*
 * Shows a simple message alert with a positive button and an optional negative button, under the
 * app's POS title. The RestoCustomListener given at construction receives true or false through
 * onDialogButtonClicked, depending on which button was pressed.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

public class CommonAlertDialog {
    private RestoCustomListener listener;

    public CommonAlertDialog(RestoCustomListener listener) {
        this.listener = listener;
    }

    /**
     * A null cancelTitle leaves only the positive button. Since the dialog is cancelable, back or
     * an outside touch closes it without calling the listener at all. Nothing is shown if the
     * activity is finishing.
     */
    public void showDialog(Activity mActivity, String message,String okTitle,String cancelTitle) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        String errorMsg = message;
        // Setting message manually and performing action on button click
        alertDialogBuilder.setMessage(errorMsg)
                .setCancelable(true)
                .setPositiveButton(okTitle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                listener.onDialogButtonClicked(true);
                                dialog.dismiss();
                            }
                        });

        if(cancelTitle != null) {
            alertDialogBuilder.setNegativeButton(cancelTitle,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            listener.onDialogButtonClicked(false);
                            dialog.dismiss();
                        }
                    });
        }
        //Creating dialog box
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle(AndroidAppUtil.getString(mActivity, R.string.lbliMenu4uPos));
        if (!mActivity.isFinishing()) {
            alert.show();
        }
    }

}
