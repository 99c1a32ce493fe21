/*
 * Turns system broadcasts (boot or reboot, shutdown, app upgrade, power and battery changes, and
 * Wi-Fi state, connection and supplicant changes) into device audit entries for an activated
 * device. Boot and upgrade also restart the app's background services and re-arm the auto kitchen
 * and invoice print alarms. Boot also sends a signed-in user back through PIN sign-in when the
 * lock screen is on. Each branch only sets a message and a type code, and one shared step at the
 * end writes the audit entry when a message was set.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.localservice.GenericInstructionService;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.util.LockScreenUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import timber.log.Timber;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Nothing is logged or started until the device is activated, and the early return
            // also skips the audit step.
            if (!AndroidAppUtil.isDeviceActivated(context)) {
                return;
            }

            AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
            // The message stays null for actions not handled below, which makes the final audit
            // step a no-op. "R" is the type for boot and shutdown entries, and other branches
            // overwrite it.
            String message = null, type = "R";
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent
                    .getAction()) || "android.intent.action.REBOOT".equalsIgnoreCase(
                    intent.getAction())) {
                androidServiceManager.startAllServices();
                // Print alarms are re-armed after the services start, each labelled with the
                // reason; the upgrade branch runs the same pair with "App Upgrade".
                new GenericInstructionService(context).resetAlarms4AutoKitchenPrintAfterDeviceRestart("Device Restart");
                new GenericInstructionService(context).resetAlarms4AutoInvoicePrintAfterDeviceRestart("Device Restart");
                message = "Device Started. Battery Level: " + AndroidAppUtil.getBatteryLevel(context) + " %";

                // A user still marked as signed in at boot is sent to PIN sign-in and their
                // logged-in status cleared, but only when the lock screen is enabled.
                if ("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).isUserSignedIn())
                        && LockScreenUtil.isLockScreenEnabled(context)) {
                    NavigationUtil.navigate2SignInWithPinActivity(context);
                    new UserMediator(context).clearUserLoggedInStatus();
                }
            } else if ("android.intent.action.ACTION_SHUTDOWN".equalsIgnoreCase(intent.getAction())) {
                message = "Device Shutdown. Battery Level: " + AndroidAppUtil.getBatteryLevel(context) + " %";
            } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(intent
                    .getAction())) {
                // The stop comes first so every service is started again after the package is
                // replaced.
                androidServiceManager.stopAllServices();
                androidServiceManager.startAllServices();
                String [] versionInfo = AndroidAppUtil.getAppVersionInfo(context);
                // Only the first element of the version info array goes into the message.
                message = "App Upgraded to " + versionInfo[0];
                type = "U";
                new GenericInstructionService(context).resetAlarms4AutoKitchenPrintAfterDeviceRestart("App Upgrade");
                new GenericInstructionService(context).resetAlarms4AutoInvoicePrintAfterDeviceRestart("App Upgrade");

                // A card reader with a stored serial number but no connection mode gets one
                // recorded: "USB" when the order manager is logged in, otherwise "BT".
                if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(context).getCardReaderSerialNo())
                        && AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getReaderConnectionMode())){
                    if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
                        new LocalAppService(context).updateSerialNo4ConnectedCardReader(RestoAppCache.getAppConfig(context).getCardReaderSerialNo(), "USB");
                    }else{
                        new LocalAppService(context).updateSerialNo4ConnectedCardReader(RestoAppCache.getAppConfig(context).getCardReaderSerialNo(), "BT");
                    }
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                message = "Power Connected. Battery Level: " + AndroidAppUtil.getBatteryLevel(context) + " %";
                type = "B";
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                message = "Power Disconnected. Battery Level: " + AndroidAppUtil.getBatteryLevel(context) + " %";
                type = "B";
            } else if (Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(intent.getAction())) {
                message = "Battery Low : " + AndroidAppUtil.getBatteryLevel(context) + " %";
                type = "B";
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to WIFI_STATE_UNKNOWN and so lands in the Unknown
                // branch.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                if (wifiState == WifiManager.WIFI_STATE_ENABLED){
                    message = "WIFI State Change :"+ " Enabled";
                }else if (wifiState == WifiManager.WIFI_STATE_ENABLING){
                    message = "WIFI State Change :"+ " Enabling";
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED){
                    message = "WIFI State Change :"+ " Disabled";
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLING){
                    message = "WIFI State Change :"+ " Disabling";
                }else {
                    message = "WIFI State Change :"+ " Unknown";
                }
                type = "I";
            } else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
                boolean isConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

                if (isConnected){
                    message = "WIFI Connection Change :"+ " Connected";
                }else {
                    message = "WIFI Connection Change :"+ " Disconnected";
                }
                type = "I";
            } else if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
                android.net.wifi.SupplicantState supl_state=((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
                // SCANNING updates are not logged: the message stays null, so no audit entry is
                // written for them.
                if(SupplicantState.SCANNING!= supl_state){
                    type = "I";
                    message = "WIFI supplicant state change : "+supl_state;
                }

                // Once the supplicant reaches COMPLETED in the POS app, the stored IP address is
                // refreshed through NetworkChangeReceiver.
                if(supl_state==SupplicantState.COMPLETED && AndroidAppUtil.isPOSApp()){
                    NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
                    networkChangeReceiver.resetIPAddress(context);
                }
            }

            // The last argument is "J" for the package-replaced broadcast and "P" for all others,
            // and the 0 before it is the same for every entry.
            if(!AndroidAppUtil.isBlank(message)) {
                new LocalDeviceAuditService(context).createDeviceAuditEntry(message, type, 0, Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(
                        intent.getAction()) ? "J"
                        : "P");
            }
        }catch (Throwable e){
            Timber.e(e);
        }

    }

}
