/*
 * Starts process-wide services when the app launches: the payment terminal SDK delegate, Timber
 * logging with an uncaught-exception hook, and network change listening chosen by API level. It
 * also holds the one connection to the sync server service. Callers use bindSyncServerServices and
 * unbindSyncServerServices, and the syncServerServiceConnected flag, set by the connection
 * callbacks and by the unbind path, keeps a second bind from being made while one is live.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import androidx.multidex.MultiDexApplication;

import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.CustomTimberDebugTree;
import com.elvania.imenu4u.pos.posapp.andservice.BootReceiver;
import com.elvania.imenu4u.pos.posapp.andservice.NetworkChangeReceiver;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.stripe.stripeterminal.TerminalApplicationDelegate;

import timber.log.Timber;

public class iMenu4uPosApplication extends MultiDexApplication {

    /**
     * Sets the flag on connect and clears it when the service disconnects unexpectedly.
     */
    ServiceConnection syncServerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            syncServerServiceConnected = true;
            Timber.i("Connected to Sync Server Service");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            syncServerServiceConnected = false;
            Timber.i("Sync Server Service disconnected");
        }
    };
    boolean syncServerServiceConnected;

    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        TerminalApplicationDelegate.onCreate(this);

        // Captured before the new handler is installed; captured afterwards, the lambda would call
        // itself. Each crash is logged, then passed on to the earlier handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Timber.plant(new CustomTimberDebugTree("pos", getApplicationContext()));

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler((Thread thread, Throwable e) -> {
            Timber.e(e, " Uncaught Exception");
            defaultExceptionHandler.uncaughtException(thread, e);
        });

        // Versions above M (API 23) use a network callback; older ones register a receiver for the
        // connectivity and Wi-Fi state actions.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            networkChangeReceiver.registerNetworkCallback(getAppContext());
        } else {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            BootReceiver receiver = new BootReceiver();
            registerReceiver(receiver, intentFilter);
        }

        Timber.i("iMenu4uPOS App started");
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes every memory-trim level on to the terminal SDK delegate.
        TerminalApplicationDelegate.onTrimMemory(this, level);
        Timber.i("onTrimMemory called with level %s", level);
    }

    public void bindSyncServerServices() {
        bindSyncServerService();
    }

    private void bindSyncServerService() {
        // Binds only when no connection is live, an order manager is logged in, and the sync
        // server is activated; otherwise it does nothing.
        if (!syncServerServiceConnected && AndroidAppUtil.isOrderManagerLoggedIn(this)) {
            UserMediator mediator = new UserMediator(getApplicationContext());
            if (!mediator.isSyncServerActivated()) {
                return; // Sync server is not activated, so doing nothing
            }

            PosServiceManager serviceManager = new PosServiceManager(this);
            // Starts the service before binding, so it is not tied only to this binding.
            serviceManager.startSyncServerService();
            // A failed bind is only logged. The flag stays false, so a later call tries again.
            if (!serviceManager.bindSyncServerService(syncServerServiceConnection)) {
                Timber.e("POSSyncServerABGService binding failed");
            }
        }
    }

    private void unbindSyncServerService() {
        // onServiceDisconnected does not run for a normal unbind, so the flag is cleared here and
        // the next order manager's session binds again.
        if (syncServerServiceConnected && syncServerServiceConnection != null) {
            unbindService(syncServerServiceConnection);
            syncServerServiceConnected = false;
        }
    }

    public void unbindSyncServerServices() {
        unbindSyncServerService();
    }
}
