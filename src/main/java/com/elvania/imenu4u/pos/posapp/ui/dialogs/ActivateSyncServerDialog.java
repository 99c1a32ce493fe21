/*
 * Shows a popup that cannot be dismissed, asking the user to open the sync server app. When given
 * a Lifecycle, it keeps that popup in step with the host screen. showDialog builds and shows the
 * dialog, then registers this object as an observer. On resume it shows the dialog again if
 * UserMediator still reports the sync server as not activated. On destroy it dismisses a showing
 * dialog once the server is activated. The Activate button launches the sync server package with
 * its task cleared when an intent is found, and closes the popup either way.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ActivateSyncServerDialog implements LifecycleObserver {
	
	private Activity activity;
	public AlertDialog dialog;
	private View view;
	Lifecycle lifecycle;
	
	public ActivateSyncServerDialog(Activity activity){
		this.activity = activity;
	}

	public ActivateSyncServerDialog(Activity activity, Lifecycle lifecycle){
		this.activity = activity;
		this.lifecycle = lifecycle;
	}

	public void showDialog(){
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_activate_sync_server, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        // The dialog's own setting overrides the builder's, so neither back nor an outside touch
        // closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // With quit hidden, Activate is the only button that closes the popup.
        view.findViewById(R.id.btnQuitPopup).setVisibility(View.GONE);
        Button btnActivate = view.findViewById(R.id.btnActivate);
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and then only the popup closes.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.elvania.imenu4u.pos.syncserver");
                if(intent !=null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        // Nothing is shown for a finishing activity, and the observer is registered only after a
        // successful show.
        if(!activity.isFinishing()) {
            // requestFeature has to run before the dialog is shown, which is why it comes before
            // show().
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopup2;
            dialog.show();
            if(lifecycle !=null){
                lifecycle.addObserver(this);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void showDialogOnResume(){
        // A null dialog means showDialog never ran, so a resume does nothing.
        if(dialog !=null){
            try {
                UserMediator userMediator = new UserMediator(this.activity);
                if(!userMediator.isSyncServerActivated()){
                    if(!isDialogShowing()) {
                        this.dialog.show();
                    }
                }
            }catch (Throwable t){
                // A failure while checking activation is recorded to Crashlytics rather than
                // crashing the resume.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public  void dismissDialogOnDestroy(){
        if(dialog !=null){
            UserMediator userMediator = new UserMediator(this.activity);
            // If the sync server is still not activated, the dialog is left showing on destroy.
            if(userMediator.isSyncServerActivated() && isDialogShowing()){
                this.dialog.dismiss();
            }
        }
    }

    public boolean isDialogShowing(){
        if(dialog !=null){
          return dialog.isShowing();
        }else{
            return false;
        }
    }
}
