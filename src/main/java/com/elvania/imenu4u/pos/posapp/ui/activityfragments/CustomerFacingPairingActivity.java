/*
 * Pairs this device with a customer-facing display using a code typed by staff. The Connect button
 * rejects a blank code, then runs a background task that calls the mediator. A true result opens
 * the real-time screen; otherwise an OK dialog shows the exception message or "Invalid Code". The
 * task does no UI work if the activity was destroyed while it ran.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class CustomerFacingPairingActivity extends  CommonActionBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_facing_pairing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pair Device");
        Button btnConnect = findViewById(R.id.btnConnect);
        btnConnect.setOnClickListener(v-> {
            // Looked up again on every click, and its old error is cleared before the new check.
            EditText etAuthCode = findViewById(R.id.etAuthCode);
            etAuthCode.setError(null);
            String code = etAuthCode.getText().toString().trim();
            // The code is trimmed first, so input made only of spaces counts as blank.
            if(AppUtil.isBlankCheckNullStr(code)) {
                POSAndroidAppUtil.setValidationError(etAuthCode, "Please enter code");
                return;
            }
            new PairCustomerFacingTask(CustomerFacingPairingActivity.this, code).executeParallelly();
        });
    }


    /**
     * Holds the code and the outcome between the background and UI steps. result stays false on
     * any failure.
     */
    public class PairCustomerFacingTask extends RestoCommonTask {
        String code;
        String errorMessage;
        boolean result;

        public PairCustomerFacingTask(Activity activity, String code) {
            super(activity, true);
            this.code = code;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                result = new CustomerFacingMediator(appContext).pairCustomerFacing(code);
            } catch (Throwable th) {
                // The message may be null. onPostExecute then falls back to "Invalid Code".
                errorMessage = th.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips navigation and the dialog if the activity was destroyed while the pairing call
            // ran.
            if( AndroidAppUtil.isActivityDestroyed(actContext) ) {
                return;
            }
            // A false return without an exception leaves errorMessage null, so the dialog shows
            // "Invalid Code".
            if(result) {
                NavigationUtil.navigate2RealTimeActivity( actContext, true);
            } else {
                POSAlertDialog posAlertDialog = new POSAlertDialog();
                String msg = AppUtil.isNotBlank(errorMessage) ? errorMessage :"Invalid Code";
                posAlertDialog.showOkDialog(actContext, msg);
            }
        }
    }

}
