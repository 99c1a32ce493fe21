/*
 * Runs a timed attempt to restore the point-of-sale sync connection inside a non-cancelable dialog
 * and reports the outcome to a TroubleshootingListener. showDialog builds the dialog and calls
 * renderUI, which registers for three local broadcasts and calls retrySocketConnection; that
 * restarts the sync service and starts a 30-second timer whose expiry calls startTroubleShooting.
 * That step checks connectivity, arms a two-minute failure timer and, when no remote waiter is
 * logged in, requests an IP address in the background. Success broadcasts, failures, timeouts and
 * closing the dialog all funnel into setResult, whose resultDelivered flag keeps only the first
 * report.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebSocketTroubleshootingDialog implements LifecycleObserver {
    Activity activity;
    Lifecycle lifecycle;
    ProgressBar progressBar;
    TextView tvPrgMsg;
    CountDownTimer countDownTimer;
    AlertDialog alertDialog;
    View parentView;
    CountDownTimer cntDwnTroubleshooting;
    TroubleshootingListener callback;
    /**
     * Set on the first setResult call and never cleared, so one instance reports at most once;
     * showing the same instance again would not report a second result.
     */
    boolean resultDelivered;
    /**
     * Each matching action ends the session as a success; a web_socket_con_failed broadcast counts
     * as success only when its isSyncClientConnected extra is true and is otherwise ignored,
     * leaving the timers running.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("socMsgReceived".equalsIgnoreCase(intent.getAction())) {
                hideProgressBar();
                AndroidToastUtil.showToast(context, "Screen refreshed successfully.");
                countDownTimer.cancel();
                WebSocketTroubleshootingDialog.this.setResult(true, null);
            } else if ("chkWSIpChnged".equalsIgnoreCase(intent.getAction())) {
                WebSocketTroubleshootingDialog.this.setResult(true, null);
            } else if ("web_socket_con_failed".equalsIgnoreCase(intent.getAction())) {
                boolean isSyncClientConnected = intent.getBooleanExtra("isSyncClientConnected", false);
                if (isSyncClientConnected) {
                    WebSocketTroubleshootingDialog.this.setResult(true, null);
                }
            }
        }
    };

    public WebSocketTroubleshootingDialog(Activity activity, TroubleshootingListener callback, Lifecycle lifecycle) {
        this.callback = callback;
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public void showDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        parentView = inflater.inflate(R.layout.popup_websocket_troubleshooting, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(parentView);
        builder.setCancelable(false);
        // Cancel and dismiss both run cleanUp, which itself reports failure, so closing the dialog
        // by any path ends in a result of false unless an earlier setResult already reported.
        builder.setOnCancelListener(di -> cleanUp());
        builder.setOnDismissListener(di -> cleanUp());
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Without a lifecycle the dialog is not dismissed on activity destruction; only the cancel
        // button, the timers and the broadcasts close it.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        alertDialog.show();
        renderUI();
    }

    private void renderUI() {
        progressBar = parentView.findViewById(R.id.pbTblShooting);
        tvPrgMsg = parentView.findViewById(R.id.tvPrgMsg);
        tvPrgMsg.setText(R.string.msgTroubleshootingIssue);

        // The cancel button does not report directly; the dismiss listener's cleanUp then reports
        // false with no message.
        View.OnClickListener dismissDialogListener = view -> {
            AndroidAppUtil.hideKeyboard(activity, alertDialog);
            if(lifecycle != null) lifecycle.removeObserver(this);
            alertDialog.dismiss();
        };
        parentView.findViewById(R.id.btnCancel).setOnClickListener(dismissDialogListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("socMsgReceived");
        intentFilter.addAction("chkWSIpChnged");
        intentFilter.addAction("web_socket_con_failed");
        // Unregistered only in cleanUp, which runs when the dialog is cancelled or dismissed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
        retrySocketConnection();
    }

    private void startTroubleShooting() {
        boolean isInternetAvailable = AndroidAppUtil.isInternetAvailable(activity);
        if(!isInternetAvailable) {
            // Without connectivity the session fails at once with a no-internet message, and the
            // two-minute timer is never started.
            setResult(false, AndroidAppUtil.getString(activity, R.string.msgNoInternet));
            return;
        }

        if(cntDwnTroubleshooting == null) {
            // Duration and interval are both 120000 ms (2 × 60 × 1000), so only onFinish matters;
            // added to the 30-second retry wait, a session with internet but no success ends in
            // failure about 150 seconds after the dialog opens.
            cntDwnTroubleshooting = new CountDownTimer(2 * 60 * 1000, 2 * 60 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // No result is reported once the activity is already destroyed.
                    if(AndroidAppUtil.isActivityDestroyed(activity)) return;
                    setResult(false, AndroidAppUtil.getString(activity, R.string.msgTrblIssueNotSolved));
                }
            };
        }
        cntDwnTroubleshooting.start();

        boolean isWaiterLoggedIn = AndroidAppUtil.isRemoteWaiterLoggedIn(activity);
        if(!isWaiterLoggedIn) {
            // A request that returns true does not end the session; success still has to arrive as
            // a broadcast, or the two-minute timer reports failure.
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
     * setResult can run more than once, since dismiss triggers cleanUp, which calls it again; only
     * the first result reaches the callback.
     */
    private void setResult(boolean result, String msg) {
        if (resultDelivered) return;
        resultDelivered = true;
        if (callback != null) callback.onTroubleshootingCompleted(result, msg);
        if (lifecycle != null) lifecycle.removeObserver(this);
        // The dismiss fires the dismiss listener and so cleanUp, which cancels both timers and
        // unregisters the receiver; cleanUp's own setResult call then returns at the flag check.
        alertDialog.dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Dismissing here also runs cleanUp, so a session still open when the activity is
        // destroyed is reported as false with no message; any throwable from the dismiss is
        // recorded to Crashlytics instead of propagating.
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    }

    /**
     * Declared as an inner, non-static class so onPostExecute can call the enclosing dialog's
     * setResult.
     */
    public class RequestIpAddressTask extends RestoCommonTask {
        boolean result = false;
        String errorMessage = null;

        public RequestIpAddressTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any throwable, including one from constructing the mediator, is caught;
                // errorMessage then holds its message, which may be null.
                result = new UserMediator(appContext).requestIpAddress();
            } catch (Throwable t) {
                errorMessage = t.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if(AndroidAppUtil.isActivityDestroyed(actContext)) return;
            // Only failure is reported here; on true the session keeps waiting.
            if (result == false) {
                setResult(false, errorMessage);
            }
        }
    }

    private void retrySocketConnection() {
        // The first call creates the 30-second timer; a later call cancels the running one and
        // restarts it, so the wait begins again from 30 seconds.
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(30000, 30000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if(AndroidAppUtil.isActivityDestroyed(activity)) return;
                    startTroubleShooting();
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
        showProgressBar();

        PosServiceManager posServiceManager = new PosServiceManager(activity);
        // A socMsgReceived broadcast arriving within the 30 seconds after this restart ends the
        // session as a success before startTroubleShooting runs.
        posServiceManager.restartPosSyncClientABGService("Troubleshooting connection");
    }

    private void cleanUp() {
        // Timers are nulled as well as cancelled so a later retrySocketConnection or
        // startTroubleShooting builds new ones.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (cntDwnTroubleshooting != null) {
            cntDwnTroubleshooting.cancel();
            cntDwnTroubleshooting = null;
        }

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        setResult(false, null);
    }
}
