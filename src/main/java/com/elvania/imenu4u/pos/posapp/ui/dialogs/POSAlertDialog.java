/*
 * Builds and shows custom alert dialogs from one layout, with three, two or one buttons depending
 * on which button texts are non-blank. Button clicks report to an optional RestoCustomListener,
 * stop observing the optional Lifecycle and dismiss the dialog. Each dialog that is built is kept
 * in openDialogs until it is dismissed, so a Lifecycle given to the constructor lets
 * onActivityDestroy close any dialog still open when the activity is destroyed. The convenience
 * overloads all lead into the seven-argument showDialog, which returns the dialog it built.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class POSAlertDialog implements LifecycleObserver {

    /**
     * Last dialog built by this instance; each showDialog call replaces it.
     */
    AlertDialog alertDialog;
    /**
     * Dialogs built and not yet dismissed; the dismiss listener removes each one.
     */
    private final List<AlertDialog> openDialogs = new ArrayList<>();
    private RestoCustomListener listener;
    /**
     * When set, each showDialog call registers this object so that ON_DESTROY reaches
     * onActivityDestroy; when null, nothing closes open dialogs on destroy.
     */
    Lifecycle lifecycle;
    /**
     * Set only by the four-argument showOkDialog overload and passed to TroubleshootingDialog; it
     * stays on the instance across later calls.
     */
    TroubleshootingListener troubleshootingListener;

    /**
     * With neither a listener nor a lifecycle, clicks only dismiss the dialog.
     */
    public POSAlertDialog(){

    }
    public POSAlertDialog(Lifecycle lifecycle){
        this.lifecycle = lifecycle;
    }

    public POSAlertDialog(RestoCustomListener listener,Lifecycle lifecycle){
        this.listener = listener;
        this.lifecycle = lifecycle;
    }

    public POSAlertDialog(RestoCustomListener listener){
        this.listener = listener;
    }

    /**
     * Single OK button with no network flag; the title falls back to the app name.
     */
    public void showOkDialog(Activity context, String msg){
        showDialog(context, msg, context.getResources().getString(R.string.lblOk), null);
    }

    public void showOkDialog(Activity context, String msg, String title){
        showDialog(context, msg, context.getResources().getString(R.string.lblOk), null, null, false, title);
    }

    public void showDialog(Activity context, String msg, String positiveBtnText, String negativeBtnText){
        showDialog(context, msg, positiveBtnText, negativeBtnText, null, false,"");
    }

    /**
     * Stores the troubleshooting listener before building, so the troubleshoot button created for
     * a network error passes it on.
     */
    public void showOkDialog(Activity context, String msg, boolean isNetworkError, TroubleshootingListener listener) {
        troubleshootingListener = listener;
        showDialog(context, msg, context.getResources().getString(R.string.lblOk), null, null, isNetworkError,"");
    }

    /**
     * Leaves troubleshootingListener as it was: null unless an earlier call on this instance set
     * it.
     */
    public void showOkDialog(Activity context, String msg, boolean isNetworkError){
        showDialog(context, msg, context.getResources().getString(R.string.lblOk), null, null, isNetworkError,"");
    }

    public void showDialog(Activity context, String msg, String positiveBtnText, String negativeBtnText, String positiveBtn2Text){
        showDialog(context, msg, positiveBtnText, negativeBtnText, positiveBtn2Text, false, "");
    }

    public void showDialog(Activity context, String msg, String positiveBtnText, String negativeBtnText, String positiveBtn2Text, String title){
        showDialog(context, msg, positiveBtnText, negativeBtnText, positiveBtn2Text, false, title);
    }

    /**
     * The button layout is chosen in this order: a non-blank second positive text gives three
     * buttons that report 7, 8 and 9 through onItemSelected; otherwise a non-blank negative text
     * gives two buttons that report true and false through onDialogButtonClicked; otherwise one
     * button appears on the other row. For example, showOkDialog passes only the OK text, so it
     * gets the single-button row.
     */
    public AlertDialog showDialog(Activity context, String msg, String positiveBtnText, String negativeBtnText, String positiveBtn2Text, boolean isNetworkError, String title){
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.new_common_alert_dialog, null);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
        // The one-slot array lets the click listeners, which can capture only final variables,
        // reach the dialog created further down.
        final AlertDialog[] dialogHolder = new AlertDialog[1];

        dialogBuilder.setView(customView);

        dialogBuilder.setCancelable(true);

        // A title that AppUtil.isBlankCheckNullStr judges blank falls back to the app name string.
        String dialogTitle = (AppUtil.isBlankCheckNullStr(title))? context.getString(com.cylaza.sdk.R.string.app_name) : title;
        TextView tvTitle = (TextView)customView.findViewById(R.id.txtViewHeaderTitle);
        tvTitle.setText(dialogTitle);

        // A blank message hides the content text view instead of showing an empty line.
        if(!AndroidAppUtil.isBlank(msg)) {
            customView.findViewById(R.id.txtViewDialogContent).setVisibility(View.VISIBLE);
            TextView txtViewDialogContent = (TextView) customView.findViewById(R.id.txtViewDialogContent);
            txtViewDialogContent.setText(msg);
        }else{
            customView.findViewById(R.id.txtViewDialogContent).setVisibility(View.GONE);
        }


        if(AppUtil.isNotBlank(positiveBtn2Text)){

            Button btnPositive = (Button)customView.findViewById(R.id.btnPositive);
            btnPositive.setText(positiveBtnText);
            btnPositive.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onItemSelected(0, 7, 0);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    // dialogHolder[0] is assigned after the listeners are built but before any click
                    // can happen, so it is set when these run.
                    dialogHolder[0].dismiss();
                }
            });

            Button btnSecondPositive = (Button)customView.findViewById(R.id.btnSecondPositive);
            btnSecondPositive.setVisibility(View.VISIBLE);
            btnSecondPositive.setText(positiveBtn2Text);
            btnSecondPositive.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onItemSelected(0, 8, 0);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                }
            });

            Button btnNegative = (Button)customView.findViewById(R.id.btnNegative);
            btnNegative.setText(negativeBtnText);
            btnNegative.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onItemSelected(0, 9, 0);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                }
            });

        }else if(!AndroidAppUtil.isBlank(negativeBtnText)) {

            Button btnPositive = (Button)customView.findViewById(R.id.btnPositive);
            btnPositive.setText(positiveBtnText);
            btnPositive.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onDialogButtonClicked(true);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                }
            });

            Button btnNegative = (Button)customView.findViewById(R.id.btnNegative);
            btnNegative.setText(negativeBtnText);
            btnNegative.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onDialogButtonClicked(false);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                }
            });

        }else{
            // Switches to the second button row, so the single button is btnPositive2, not
            // btnPositive.
            customView.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
            customView.findViewById(R.id.layoutBtn2).setVisibility(View.VISIBLE);

            Button btnPositive2 = (Button)customView.findViewById(R.id.btnPositive2);
            btnPositive2.setText(positiveBtnText);
            btnPositive2.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) listener.onDialogButtonClicked(true);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                }
            });

            // The troubleshoot button appears only for a network error while a waiter is logged
            // in; like OK, it reports true, then dismisses and opens TroubleshootingDialog.
            if(isNetworkError && AndroidAppUtil.isWaiterLoggedIn(context)) {
                Button btnTroubleshoot = (Button) customView.findViewById(R.id.btnTroubleshoot);
                btnTroubleshoot.setVisibility(View.VISIBLE);
                btnTroubleshoot.setOnClickListener(view -> {
                    if (listener != null) listener.onDialogButtonClicked(true);
                    if (lifecycle != null) {
                        lifecycle.removeObserver(POSAlertDialog.this);
                    }
                    dialogHolder[0].dismiss();
                    new TroubleshootingDialog(context, troubleshootingListener).showDialog();
                });
            }
        }
        // Registers before the dialog exists, on every call, so this one observer covers every
        // dialog the instance opens.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        alertDialog = dialogBuilder.create();
        dialogHolder[0] = alertDialog;
        openDialogs.add(alertDialog);
        // Keeps openDialogs limited to dialogs still open, however each one is dismissed.
        alertDialog.setOnDismissListener(d -> openDialogs.remove(d));

        // On 18-inch tablets a configured y offset above zero moves the centred dialog; for
        // example y = 120 shifts it 120 pixels from the centre, while 0 or less keeps the default
        // placement.
        if (AndroidAppUtil.is18InchTablet(context)) {

            int y = POSAppConfigsUtil.getYAxisOfAlertDialog(context);
            if (y > 0) {
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.y = y;
                window.setAttributes(wlp);
            }
        }
        // When the activity is finishing, the dialog is built and returned but not shown, and it
        // stays in openDialogs because it is never dismissed.
        if(!context.isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Loops over a copy so that removals by the dismiss listener cannot change the list during
        // the loop; a failing dismiss is reported to Crashlytics and the loop continues.
        for (AlertDialog dialog : new ArrayList<>(openDialogs)) {
            try { dialog.dismiss(); } catch (Throwable t) { FirebaseCrashlytics.getInstance().recordException(t); }
        }
    }
}
