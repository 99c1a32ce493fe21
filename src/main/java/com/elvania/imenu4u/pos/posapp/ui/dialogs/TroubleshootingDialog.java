/*
 * Shows a progress popup that cannot be cancelled and waits up to two minutes for a local
 * "psServerIpChnged" broadcast. Meanwhile, unless a remote waiter is logged in, a background task
 * asks for the IP address. The broadcast ends the wait with a success alert and a callback. A
 * timeout, no internet or a failed request ends it with an error alert. Results pass through
 * setResult, which dismisses the dialog, while the close buttons dismiss it directly; either way
 * the dismiss listener runs cleanUp to stop the timer and unregister the receiver.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;

public class TroubleshootingDialog {
    Activity activity;

    AlertDialog alertDialog;

    View parentView;

    TextView tvPrgMsg;
    ProgressBar progressBar;
    TroubleshootingListener callback;
    /**
     * Created on the first start; cancelled and set to null by cleanUp.
     */
    CountDownTimer cntDwnTroubleshooting;

    public TroubleshootingDialog(Activity context, TroubleshootingListener callback) {
        this.activity = context;
        this.callback = callback;
    }

    public void showDialog() {
        parentView = activity.getLayoutInflater().inflate(R.layout.popup_troubleshooting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(parentView);
        // Back presses and outside touches cannot close it, so it ends only through setResult or
        // the two close buttons; both cancel and dismiss run cleanUp.
        builder.setCancelable(false);
        builder.setOnCancelListener(dialog1 -> cleanUp());
        builder.setOnDismissListener(dialog -> cleanUp());
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        renderUI();
    }

    private void renderUI() {
        progressBar = parentView.findViewById(R.id.pbTblShooting);
        tvPrgMsg = parentView.findViewById(R.id.tvPrgMsg);
        tvPrgMsg.setText(R.string.msgTroubleshootingIssue);

        // Shared by both close buttons; cleanUp runs here and again from the dismiss listener.
        View.OnClickListener onClickListener = view -> {
            cleanUp();
            AndroidAppUtil.hideKeyboard(activity, alertDialog);
            alertDialog.dismiss();
        };
        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("psServerIpChnged");
        // Registered before the check starts so an IP change broadcast that arrives during the
        // request is still caught; cleanUp unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);

        startTroubleShooting();
    }

    private void startTroubleShooting() {
        // Without internet the dialog closes at once with an error, before any timer or request
        // starts.
        if (!AndroidAppUtil.isInternetAvailable(activity)) {
            setResult(false, AndroidAppUtil.getString(activity, R.string.msgNoInternet));
            return;
        }
        // Give up after two minutes without a server IP change
        if (cntDwnTroubleshooting == null) {
            // The interval equals the duration and onTick is empty, so only onFinish matters.
            cntDwnTroubleshooting = new CountDownTimer(1000 * 120, 1000 * 120) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (AndroidAppUtil.isActivityDestroyed(activity)) {
                        return;
                    }
                    setResult(false, AndroidAppUtil.getString(activity, R.string.msgTrblIssueNotSolved));
                }
            };
        } else {
            // Restarting cancels the running countdown so the full wait begins again.
            cntDwnTroubleshooting.cancel();
        }
        cntDwnTroubleshooting.start();

        // When a remote waiter is logged in no request is sent, and only the broadcast or the
        // timeout can end the wait.
        boolean remotePOS = AndroidAppUtil.isRemoteWaiterLoggedIn(activity);
        if (!remotePOS) {
            new RequestIpAddressTask(activity).executeParallelly();
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Success shows the resolved alert and notifies the callback; failure shows only errorMsg.
     * Dismissing then triggers cleanUp through the dismiss listener.
     */
    private void setResult(boolean result, String errorMsg) {
        if (result) {
            new POSAlertDialog().showOkDialog(activity, AndroidAppUtil.getString(activity, R.string.msgConIssueResolved));
            if (callback != null) {
                callback.onTroubleshootingCompleted(true, null);
            }
        } else {
            new POSAlertDialog().showOkDialog(activity, errorMsg);
        }
        alertDialog.dismiss();
    }

    /**
     * The null check lets this run twice, as after a close-button click followed by the dismiss
     * listener, without touching the timer again.
     */
    private void cleanUp() {
        if (cntDwnTroubleshooting != null) {
            cntDwnTroubleshooting.cancel();
            cntDwnTroubleshooting = null;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This broadcast is the only way the dialog reports success.
            if ("psServerIpChnged".equalsIgnoreCase(action)) {
                TroubleshootingDialog.this.setResult(true, null);
            }
        }
    };

    /**
     * Requests the server IP address in the background. A true result changes nothing here,
     * because success still waits for the broadcast. A false result or an exception ends the
     * dialog with the error message.
     */
    public class RequestIpAddressTask extends RestoCommonTask {
        boolean result;
        String errorMessage;

        public RequestIpAddressTask(Activity context) {
            super(context, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                UserMediator userMediator = new UserMediator(appContext);
                result = userMediator.requestIpAddress();
            } catch (Throwable e) {
                errorMessage = e.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // Skips all UI work if the activity is already gone.
            if (AndroidAppUtil.isActivityDestroyed(actContext)) {
                return;
            } else if (!result) {
                setResult(false, errorMessage);
            }
        }

    }

}
