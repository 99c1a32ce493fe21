/*
 * Asks Google Play's app update service whether a newer build exists. When an update is available
 * and the immediate type is allowed, it starts the immediate update flow on the activity passed to
 * the constructor. The check is asynchronous: checkAppUpdateWithGooglePlay registers
 * AppUpdateOnSuccessListener, which later receives the update info. The activity is held only
 * through a WeakReference, and the listener does nothing if that activity has been collected,
 * destroyed or is finishing. Errors from starting the flow are logged with Timber rather than
 * rethrown.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AppUpdateHelper {

    AppUpdateManager appUpdateManager;
    WeakReference<Activity> activityWeakReference;

    public AppUpdateHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        // Built from the application context, so the manager holds no reference to the activity.
        appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
    }

    public void checkAppUpdateWithGooglePlay() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Only success is handled; a failed lookup triggers nothing here.
        appUpdateInfoTask.addOnSuccessListener(new AppUpdateOnSuccessListener(activityWeakReference, appUpdateManager));
    }

    /**
     * Static, so the listener holds no hidden reference to the helper; it receives the weak
     * activity reference and the manager explicitly.
     */
    static class AppUpdateOnSuccessListener implements OnSuccessListener<AppUpdateInfo> {
        WeakReference<Activity> activityWeakReference;
        AppUpdateManager appUpdateManager;
        public AppUpdateOnSuccessListener(WeakReference<Activity> activityWeakReference, AppUpdateManager appUpdateManager) {
            this.activityWeakReference = activityWeakReference;
            this.appUpdateManager = appUpdateManager;
        }

        @Override
        public void onSuccess(AppUpdateInfo appUpdateInfo) {
            Activity activity = activityWeakReference.get();
            // The info can arrive after the user has left the screen, and starting the flow needs
            // a live activity.
            if(activity == null || activity.isDestroyed() || activity.isFinishing() || appUpdateManager == null) {
                return;
            }

            // Checks that the platform will allow the specified type of update.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // 1234 is the request code that the activity's result callback receives when
                    // the flow ends.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), 1234);
                } catch (Throwable th) {
                    Timber.e(th);
                }
            }

        }
    }
}
