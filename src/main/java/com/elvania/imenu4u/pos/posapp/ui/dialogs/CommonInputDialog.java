/*
 * Asks the user for one line of text, optionally checked as an email address. The caller's
 * dialogAction and selectedAdapterPos are handed back unchanged with the trimmed input through
 * onUserInputListener, so one listener can serve several prompts. The quit button reports a cancel
 * for the same action.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class CommonInputDialog {
    AlertDialog alertDialog;
    private Activity activity;
    /**
     * Receives the trimmed text on OK and the action code on quit.
     */
    onUserInputListener callback;
    boolean isEmailIdInput;
    /**
     * Opaque tag given by the caller and returned as-is, so the listener can tell which prompt
     * answered.
     */
    int dialogAction;
    int selectedAdapterPos;
    /**
     * Zero, the value left by the five-argument constructor, keeps the input type set in the
     * layout.
     */
    int inputType;
    private static final String CLASS_ID = "UserInputDialog: ";

    public CommonInputDialog(Activity activity, onUserInputListener callback, boolean isEmailIdInput, int dialogAction, int selectedAdapterPos) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.isEmailIdInput = isEmailIdInput;
        this.dialogAction = dialogAction;
        this.selectedAdapterPos = selectedAdapterPos;
    }

    public CommonInputDialog(Activity activity, onUserInputListener callback, boolean isEmailIdInput, int dialogAction, int selectedAdapterPos, int inputType) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.isEmailIdInput = isEmailIdInput;
        this.dialogAction = dialogAction;
        this.selectedAdapterPos = selectedAdapterPos;
        this.inputType = inputType;
    }

    /**
     * okButtonLabel is a string resource id, and -1 keeps the layout's own label. Blank initText
     * or hint leave the field empty or without a hint.
     */
    public void showDialog(String title, String initText, String hint, int okButtonLabel) {
        AlertDialog.Builder alertDialbBuilder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_inputbox, null, false);
        EditText editTxtInput = (EditText)dialogView.findViewById(R.id.editTxtInput);

        alertDialbBuilder.setView(dialogView);
        TextView txtViewHeaderTitle = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText(title);

        if(AppUtil.isNotBlank(initText)) {
            editTxtInput.setText(initText);
            // Puts the cursor after the pre-filled text so typing appends to it.
            editTxtInput.setSelection(initText.length());
        }

        if(AppUtil.isNotBlank(hint)) {
            editTxtInput.setHint(hint);
        }
        if (inputType != 0) {
            editTxtInput.setInputType(inputType);
        }

        dialogView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
                // Only this button reports a cancel. Back or an outside touch closes the dialog
                // without calling the listener.
                callback.onUserInputCancelled(dialogAction);
                alertDialog.cancel();
            }
        });

        // show() both builds and displays the dialog. The field is assigned before any button can
        // be tapped, so the handlers always find it set.
        alertDialog = alertDialbBuilder.show();

        if(okButtonLabel != -1) {
            ((Button)dialogView.findViewById(R.id.btnOk)).setText(activity.getString(okButtonLabel));
        }

        dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
                final String input = editTxtInput.getText().toString().trim();

                editTxtInput.setError(null);
                // Blank input is checked first. The email format is checked only when
                // isEmailIdInput is true, and either failure keeps the dialog open.
                if(AppUtil.isBlank(input)) {
                    POSAndroidAppUtil.setValidationError(editTxtInput, "Please enter the input");
                    return;
                }

                if(isEmailIdInput && !AndroidAppUtil.isvalidEmailAddress(input)) {
                    POSAndroidAppUtil.setValidationError(editTxtInput, "Please enter valid email Id");
                    return;
                }

                // Clears any earlier error before the input is handed back and the dialog closes.
                POSAndroidAppUtil.setValidationError(editTxtInput, "");
                callback.onUserInputEntered(input, dialogAction, selectedAdapterPos);
                alertDialog.dismiss();
            }
        });
    }

    public interface onUserInputListener {
        void onUserInputEntered(String input, int dialogAction, int selectedAdapterPos);
        void onUserInputCancelled(int dialogAction);
    }

}
