package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import timber.log.Timber;

/**
 * Watches USB attach and detach while the sync client service runs (order manager or custom
 * device). An attached device may be the USB card reader, so the card reader service is started
 * with the USB action to look for the paired reader again.
 */
public class UsbReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.i("USB event: %s", action);
        // Only an attach restarts the card reader search; a detach is logged and nothing else.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // The action string is passed on so the card reader service knows a USB event started
            // it.
            new PosServiceManager(context).startManageCardReaderService(action);
        }
    }
}
