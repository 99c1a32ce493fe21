/*
 * Asks for a mobile number to send a new PIN to and hands the cleaned number to CallbackAsyncTask.
 * show inflates the layout and pre-fills any known number in US format. It attaches a TextWatcher
 * that reformats the field on each edit and wires both buttons to one click listener. Sending
 * checks the formatted length, strips separators and closes the dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.Locale;

public class ForgetPinDialog {

    Context context;
    AlertDialog alertDialog;
    EditText editText;
    StringBuilder stringBuilder;
    String mobile;
    CallbackAsyncTask callbackAsyncTask;

    /**
     * One listener serves both buttons and branches on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnQuitPopup) {
                AndroidAppUtil.hideKeyboard(context, alertDialog);
                alertDialog.dismiss();
            } else if (id == R.id.btnSendPin) {
                editText.setError(null);
                // The length is measured on the formatted text with its separators, so at least 13
                // characters are needed before stripping.
                if (AppUtil.isBlank(editText.getText().toString()) || (editText.getText().toString().length() < 13)) {
                    POSAndroidAppUtil.setValidationError(editText, "Please enter correct mobile number");
                    return;
                }
                // \W removes every character that is not a letter, digit or underscore, so "(555)
                // 123-4567" reaches the callback as "5551234567".
                callbackAsyncTask.onCallBackAsyncTask(editText.getText().toString().replaceAll("\\W", ""));
                alertDialog.dismiss();
            }

        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Rebuilds the whole field through formatMobileNumber on every change.
            stringBuilder = new StringBuilder(editText.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);
            // The watcher is detached around setText because setting the text would otherwise call
            // onTextChanged again and loop.
            editText.removeTextChangedListener(textWatcher);
            editText.setText(stringBuilder.toString());
            // Puts the cursor at the end so typing continues after the reformatted text.
            editText.setSelection(stringBuilder.length());
            editText.addTextChangedListener(textWatcher);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public ForgetPinDialog(Context context, CallbackAsyncTask callbackAsyncTask, String mobile) {
        this.context = context;
        this.mobile = mobile;
        this.callbackAsyncTask = callbackAsyncTask;
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.forget_pin_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        alertDialog = builder.create();
        TextView textView = view.findViewById(R.id.txtViewHeaderTitle);
        textView.setText("Change Pin");
        editText = view.findViewById(R.id.editTextMobileNumber);

        // The pre-filled value is set before the watcher is attached, so it keeps the
        // PhoneNumberUtils format and does not pass through formatMobileNumber.
        if (!AppUtil.isBlank(mobile)) {
            String num = PhoneNumberUtils.formatNumber(mobile, Locale.US.getCountry());
            editText.setText(num);
        }

        editText.addTextChangedListener(textWatcher);
        view.findViewById(R.id.btnSendPin).setOnClickListener(onClickListener);
        view.findViewById(R.id.btnQuitPopup).setOnClickListener(onClickListener);
        alertDialog.show();
    }



    public interface CallbackAsyncTask {
         /**
          * Receives the number with all non-word characters removed.
          */
         void onCallBackAsyncTask(String mobile);
    }
}
