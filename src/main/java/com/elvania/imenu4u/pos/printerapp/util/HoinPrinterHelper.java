/*
 * Keeps one app-wide HoinPrinterExt and the callback it reports to, turning library state codes
 * into a simple hoinPrinterState: 0 before any callback, 2 while connecting, 3 when connected, and
 * 1 for other outcomes. Each state change and each error is written as a device audit entry. Some
 * state changes, and every error, call releaseLock, which wakes any thread waiting on the shared
 * static lock. Bluetooth discovery events are forwarded as local broadcasts. connectToPrinter sets
 * the connecting state before asking the module to connect, and the callback moves the state on
 * afterwards.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterEvent;

public class HoinPrinterHelper {

    /**
     * Static so that the static destroy can reach it; the constructor sets it.
     */
    public static HoinPrinterExt hoinPrinter;
    private static HoinPrinterHelper hoinPrinterManager;
    Context appContext;
    String lastErrorMsg;
    /**
     * Monitor that threads can wait on for a connection outcome; releaseLock notifies it.
     */
    public static Object lock = new Object();
    /**
     * Volatile so that reads from any thread see the latest value written by the callback or by
     * connectToPrinter.
     */
    public volatile int hoinPrinterState;

    PrinterCallback printerCallback = new PrinterCallback() {
        @Override
        public void onState(int state) {
            try {
                // state 1 leaves hoinPrinterState unchanged
                if (state == 3) {
                    hoinPrinterState = 3;
                    releaseLock(appContext);
                } else if (state == 0) {
                    hoinPrinterState = 1;
                    releaseLock(appContext);
                } else if (state != 1) {
                    if (state == 2) {
                        hoinPrinterState = 2;
                    } else if (state == 4) {
                        hoinPrinterState = 3;
                        releaseLock(appContext);
                    } else if (state == 5) {
                        hoinPrinterState = 1;
                        releaseLock(appContext);
                    } else if (state == 6) {
                        hoinPrinterState = 3;
                        releaseLock(appContext);
                    } else if (state == 7) {
                        hoinPrinterState = 1;
                    } else {
                        hoinPrinterState = 1;
                    }
                }

                // An audit entry is written for every state code, including 1.
                String hoinPrinterStateDesc = HoinPrinterUtil.getHoinPrinterStateDesc(appContext, state);
                LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
                deviceAuditService.createDeviceAuditEntry(hoinPrinterStateDesc, "", "");
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, "Hoin printerCallback: "+t.getMessage());
            }
        }

        @Override
        public void onError(int error) {
            // The audit entry records both the message and the numeric code; lastErrorMsg keeps
            // only the most recent message.
            String errMsg = HoinPrinterUtil.getHoinPrinterErrorMsg(appContext, error);
            LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
            deviceAuditService.createDeviceAuditEntry(errMsg+" Code-"+error, "", "");
            try {
                releaseLock(appContext);
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, "Hoin printerCallback onError: "+t.getMessage());
            }
            lastErrorMsg = errMsg;
        }

        @Override
        public void onEvent(PrinterEvent event) {
            // Event 1 carries the found BluetoothDevice in event.object; event 2 is broadcast
            // without a device; any other event is dropped.
            if (event.event == 1) {
                BluetoothDevice device = (BluetoothDevice) event.object;
                broadcastPrinterPrinterEvent(event, device);
            } else if (event.event == 2) {
                broadcastPrinterPrinterEvent(event, null);
            }
        }
    };

    public static void releaseLock(Context context) {
        try {
            // notifyAll must be called while holding the monitor, hence the synchronized block.
            synchronized (lock) {
                lock.notifyAll();
            }
        }catch (Throwable t){
            AppLoggingUtility.logError(context, "HoinPrinterHelper: releaseLock: "+t.getMessage());
        }
    }

    private HoinPrinterHelper(Context context, int curConnMode) {
        super();
        appContext = context;
        // Registers this helper's callback; if a HoinPrinterExt already exists, this re-runs
        // swichMode and rebuilds its module.
        hoinPrinter = HoinPrinterExt.getInstance(context, curConnMode, printerCallback);
    }

    /**
     * The context and mode are used only when the helper is first created; later calls return the
     * existing helper unchanged.
     */
    public static HoinPrinterHelper getInstance(Context context, int curConnMode) {

        if (hoinPrinterManager == null) {
            hoinPrinterManager = new HoinPrinterHelper(context, curConnMode);
        }

        return hoinPrinterManager;
    }

    public HoinPrinterExt getHoinPrinter() {
        return hoinPrinter;
    }

    public boolean isPrinterConnected() {
        return (hoinPrinterState == 3);
    }

    public boolean isPrinterConnecting() {
        return (hoinPrinterState == 2);
    }

    public boolean connectToPrinter(String blueToothAddress) {

        // Returns false only when an adapter exists but is switched off; with no adapter at all it
        // still goes on to connect.
        if ((BluetoothAdapter.getDefaultAdapter() != null) && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }
        // The state is set before connecting, so isPrinterConnecting reports true until the
        // callback reports an outcome.
        hoinPrinterState = 2;
        HoinPrinterHelper.hoinPrinter.connect(blueToothAddress);
        return true;
    }

    private void broadcastPrinterState(int state, String stateMsg) {
        Intent intent = new Intent("");
        // Receivers read the state code and message from the extras hnPtState and hnPtStateMsg.
        intent.putExtra("hnPtState", state);
        intent.putExtra("hnPtStateMsg", stateMsg);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    private void broadcastPrinterError(int errorCode, String errorMsg) {
        Intent intent = new Intent("");
        intent.putExtra("hnPtErrCode", errorCode);
        intent.putExtra("hnPtErrMsg", errorMsg);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    private void broadcastPrinterPrinterEvent(PrinterEvent pEvent, BluetoothDevice device) {
        Intent intent = new Intent("");
        intent.putExtra("", pEvent.event);
        intent.putExtra("", device);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Resets the printer module, which HoinPrinterExt.destroy rebuilds, and clears the helper so
     * the next getInstance builds a new one with a fresh mode. Throwables are swallowed, so if
     * hoinPrinter is null the helper is left as it was.
     */
    public static void destroy(){
        try {
            hoinPrinter.destroy();
            hoinPrinterManager = null;
        }catch (Throwable t){}
    }
}
