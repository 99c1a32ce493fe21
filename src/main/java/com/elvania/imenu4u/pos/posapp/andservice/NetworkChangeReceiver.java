package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Date;

import timber.log.Timber;

/**
 * Follows the device's internet connection from API 24 on (older versions get the connectivity
 * and Wi-Fi broadcasts in BootReceiver). It records when the internet went off, which
 * DeviceMonitorService reads to restart a device after a long outage, and resets the stored IP
 * address when a connection comes up.
 */
public class NetworkChangeReceiver {

    /**
     * Registers a callback on the default network. The callback runs on a system thread for the
     * life of the process, so it is registered once, from the Application.
     */
    public void registerNetworkCallback(final Context context) {
        // registerDefaultNetworkCallback exists from API 24. A failure is logged and leaves no
        // callback, so outages are then not recorded.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    onInternetAvailable(context);
                }

                @Override
                public void onLost(Network network) {
                    onInternetLost(context);
                }
            });
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Runs on the callback's thread. Every exception is caught and logged, because one left
     * uncaught there would end the process.
     */
    private void onInternetAvailable(Context context) {
        try {
            // Nothing is recorded on a device that isn't activated, as in BootReceiver.
            if (!AndroidAppUtil.isDeviceActivated(context)) {
                return;
            }
            // 0 means no outage, so the device monitor stops counting.
            new LocalAppService(context).updateLastInternetOffTime(0L);
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Internet Connected", "I", "P");
            if (AndroidAppUtil.isPOSApp()) {
                resetIPAddress(context);
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    private void onInternetLost(Context context) {
        try {
            if (!AndroidAppUtil.isDeviceActivated(context)) {
                return;
            }
            // Only the start of an outage is kept, so a second loss doesn't shorten the time the
            // device monitor measures.
            if (RestoAppCache.getAppState(context).getLastInternetOffTime() <= 0L) {
                // Epoch milliseconds, the time the outage began.
                new LocalAppService(context).updateLastInternetOffTime(new Date().getTime());
            }
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Internet Disconnected", "I", "P");
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Stores the device's current IP address. On the order manager, whose address is the POS
     * server address the waiter devices connect to, a changed address replaces the stored POS
     * server IP and is flagged for the next setup sync to send to the cloud.
     */
    public void resetIPAddress(Context context) {
        try {
            String deviceIpAddress = AndroidAppUtil.getDeviceIpAddress(context);
            // A blank address leaves both the stored IP and the POS server IP unchanged.
            if (AndroidAppUtil.isBlank(deviceIpAddress)) {
                return;
            }
            LocalAppService localAppService = new LocalAppService(context);
            localAppService.updateMyCurrentIpAddress(deviceIpAddress);

            // An address equal to the cached POS server IP, ignoring case, writes nothing, so
            // repeated connects don't switch the sync flag on again.
            if (AndroidAppUtil.isOrderManagerLoggedIn(context)
                    && !deviceIpAddress.equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPosServerIp())) {
                // The new IP is saved before the sync flag goes on, so the sync that picks up the
                // flag sends the new value.
                localAppService.changePosServerIp(deviceIpAddress);
                localAppService.markSyncFlagON4POSServerIP();
                new LocalDeviceAuditService(context).createDeviceAuditEntry("POS Server IP changed to " + deviceIpAddress, "M", "P");
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }
}
