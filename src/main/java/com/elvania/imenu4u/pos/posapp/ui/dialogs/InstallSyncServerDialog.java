/*
 * Blocks the screen with a prompt to install the sync server app until that app is present.
 * showDialog shows a dialog that cannot be cancelled and has no quit button, and its install
 * button opens the app's store page. When a Lifecycle is supplied, the dialog observes it and, on
 * each resume or destroy, closes itself only if the sync server app is installed. Without a
 * Lifecycle, closing depends on callers invoking dialogDismiss.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class InstallSyncServerDialog implements LifecycleObserver {
    private Activity activity;
    private View view;
    public AlertDialog dialog;
    Lifecycle lifecycle;

    public InstallSyncServerDialog(Activity context, Lifecycle lifecycle) {
        this.activity = context;
        this.lifecycle = lifecycle;
    }


    public InstallSyncServerDialog(Activity context) {
        this.activity = context;

    }

    public void showDialog() {

        view = activity.getLayoutInflater().inflate(R.layout.popup_install_sync_server, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();

        // These later dialog settings override the builder's setCancelable(true), so back presses
        // and outside touches do not close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.btnQuitPopup).setVisibility(View.GONE);

        ((Button) view.findViewById(R.id.btnInstall)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.gotoAppPlaystore(activity, "com.elvania.imenu4u.pos.syncserver");

            }
        });

        if (!activity.isFinishing()) {
            // The no-title feature is requested before show, because window features must be set
            // before content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup2;
            dialog.show();
            if (lifecycle != null) {
                // Registered only after the dialog exists, so the lifecycle callbacks always find
                // a dialog to check.
                lifecycle.addObserver(this);
            }
        }


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void dismissDialog() {
        dialogDismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismissDialogOnDestroy() {
        dialogDismiss();
    }

    public void dialogDismiss() {
        // Null until showDialog has run.
        if (dialog != null) {
            try {
                if (POSAndroidAppUtil.isSyncServerAppInstalled(activity)) {
                    dialog.dismiss();
                }
            } catch (Throwable t) {
                // Any error while checking or dismissing is recorded to Crashlytics instead of
                // crashing the lifecycle callback.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    }
}
