// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): a USB printer to connect
// to, with the intent used to ask the user for USB permission.
package com.rt.printerlibrary.bean;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;

public class UsbConfigBean {
    public Context context;
    public UsbDevice usbDevice;
    public PendingIntent pendingIntent;

    public UsbConfigBean(Context context, UsbDevice usbDevice, PendingIntent pendingIntent) {
        this.context = context;
        this.usbDevice = usbDevice;
        this.pendingIntent = pendingIntent;
    }
}
