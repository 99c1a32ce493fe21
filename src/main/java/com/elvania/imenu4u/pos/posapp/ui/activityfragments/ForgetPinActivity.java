/*
 * Collects a mobile number and asks the staff mediator, on a background task, to send a PIN
 * message to it. Before the request is sent, the task starts the Play services SMS Retriever. If
 * the mediator reports success, the app moves to the PIN sign-in screen. Otherwise it shows an
 * alert with the exception's message, or a generic invalid-mobile message. The task's result and
 * errorMsg fields carry the outcome from doInBackground to onPostExecute.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.StaffMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.google.android.gms.auth.api.phone.SmsRetriever;

public class ForgetPinActivity extends CommonActionBarActivity {

    private static final String CLASS_ID = "ForgetPinActivity: ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pin);

        setUpToolbar(getString(R.string.lblForgetPin));
        initViews();
    }

    private void initViews(){

        // Declared final because the anonymous click listener below captures it.
        final EditText etMobile = findViewById(R.id.etMobileNo);
        View btnGetPin = findViewById(R.id.btnGetPin);

        btnGetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so input made only of spaces reaches the blank check as an empty
                // string.
                String mobileNo = etMobile.getText().toString().trim();

                AndroidAppUtil.hideKeyboard(ForgetPinActivity.this);
                // Clears any error left by an earlier tap, so only the current validation result
                // shows.
                etMobile.setError(null);

                // Checks run in order: a blank field gets an inline error, and a number under 10
                // characters (e.g. "98765") gets a dialog instead. Only input passing both checks
                // starts the request.
                if (AppUtil.isBlankCheckNullStr(mobileNo)) {
                    POSAndroidAppUtil.setValidationError(etMobile,  getResources().getString(R.string.msgEnterMobile));
                }else if (mobileNo.length() < 10) {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(ForgetPinActivity.this, getResources().getString(R.string.valMsgEnterValidPhNo));
                } else {
                    new GenerateMsg4PinTask(ForgetPinActivity.this, mobileNo).executeParallelly();
                }
            }
        });
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hide the home menu item
        MenuItem homeItem = menu.findItem(R.id.action_home);
        homeItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        AndroidAppUtil.hideKeyboard(this);
        super.onBackPressed();
    }

    public class GenerateMsg4PinTask extends RestoCommonTask {

        /**
         * Written on the background thread in doInBackground and read on the UI thread in
         * onPostExecute.
         */
        String phoneNo;
        String errorMsg = null;
        /**
         * Stays false unless the mediator returns true, so an exception also ends up on the
         * failure path.
         */
        boolean result = false;

        public GenerateMsg4PinTask(Activity activity, String phoneNo) {
            super(activity, true);
            this.phoneNo = phoneNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request goes out, so listening has already begun
            // when the message is sent. A failure to start is only logged, and the request still
            // proceeds.
            SmsRetriever.getClient(ForgetPinActivity.this).startSmsRetriever()
                    .addOnFailureListener(e -> AppLoggingUtility.logError(appContext, e,"SmsRetriever"));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                StaffMediator locStaffMediator = new StaffMediator(getApplicationContext());
                result =   locStaffMediator.generateMsg4Pin(phoneNo);
            } catch (ApplicationException e) {
                // The exception's message becomes the dialog text. If no exception occurs and the
                // mediator returns false, errorMsg stays null and the fallback string is shown.
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e,CLASS_ID + "GenerateMsg4PinTask :");
            }
            return null;
        }

        protected void onPostExecute(Void result1) {
            try {
                super.onPostExecute(result1);

                // The outcome field is result, not the Void parameter, which is always null here.
                if (result) {
                    NavigationUtil.navigate2SignInWithPinActivity(ForgetPinActivity.this);
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(ForgetPinActivity.this, errorMsg==null?getResources().getString(R.string.msgInvalidMobile):errorMsg);
                }
            }catch (Throwable e) {
                // Any error while navigating or showing the dialog is logged rather than crashing
                // the activity.
                AppLoggingUtility.logError(appContext, e,CLASS_ID + "GenerateMsg4PinTask:");
            }
        }
    }
}
