/*
 * Asks the user to confirm cancelling one order item, with an optional note, and passes the item's
 * id and the note to a CancelOrdDetailListener. The id from the constructor is held unchanged
 * until "Yes" is pressed. showDialog builds the dialog from the shared common-input layout and
 * relabels it. Only the "Yes" button calls back; "No", the quit button and cancelling just close
 * the dialog.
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
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

public class CancelOrderDetailDialog {

    Activity activity;
    CancelOrdDetailListener callback;
    AlertDialog dialog;
    /**
     * Identifier of the item to cancel, passed back untouched as the first callback argument.
     */
    String oddUID;

    public CancelOrderDetailDialog(Activity activity, String oddUID, CancelOrdDetailListener callback){
        this.activity = activity;
        this.callback = callback;
        this.oddUID = oddUID;
    }

    public void showDialog(){

        View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_commoninput_layout, null);
        EditText editTxtEnterTagNumber = (EditText)dialogView.findViewById(R.id.editTxtFavouriteOrderTag);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        // Cancelling does nothing extra here; the dismiss listener below still hides the keyboard.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
            }
        });

        // The layout's label is made visible to show the cancel warning text from resources above
        // the note field.
        TextView msgEnterTag = (TextView)dialogView.findViewById(R.id.txtLblEnterTag);
        msgEnterTag.setVisibility(View.VISIBLE);
        msgEnterTag.setText(activity.getResources().getString(R.string.msgCancelOrderDetailWarning));
        View quitButton = dialogView.findViewById(R.id.btnQuitPopup);
        quitButton.setVisibility(View.VISIBLE);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                dialog.dismiss();
            }
        });

        editTxtEnterTagNumber.setHint("Enter cancel note here");
        TextView dialogTitle = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
        dialogTitle.setText("Cancel Item");

        Button btnCancel = (Button)dialogView.findViewById(R.id.btnSubmit4CommonDialog);
        btnCancel.setText("Yes");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is not validated, so an empty string can reach the callback.
                String enteredTag = editTxtEnterTagNumber.getText().toString();
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                // The callback runs before dismiss, while the dialog is still open.
                callback.onCancelOrderDetail(oddUID, enteredTag);
                dialog.dismiss();
            }
        });
        // The layout's cancel button is reused as the "No" button; it is looked up again below
        // only to attach its click handler.
        TextView bOk = (TextView)dialogView.findViewById(R.id.btnCancel);
        bOk.setText("No");
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtEnterTagNumber);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Implemented by the caller; receives the item id and the typed note, which may be empty.
     */
    public interface  CancelOrdDetailListener {
        void onCancelOrderDetail(String uid, String comment);
    }
}
