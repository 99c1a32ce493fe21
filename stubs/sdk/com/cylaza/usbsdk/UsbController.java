// Stand-in for the cylaza USB printer SDK (com.cylaza.usbsdk, not served): finds a USB printer by
// vendor/product id through the UsbManager, asks for permission, and moves bytes over the device's
// first bulk endpoints. Printers are devices and are not rebuilt: with no such device attached
// nothing is found and nothing is sent.
package com.cylaza.usbsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class UsbController {

    private static final String ACTION_USB_PERMISSION = "com.cylaza.usbsdk.USB_PERMISSION";
    private static final int TIMEOUT_MS = 3000;

    private final Context mContext;
    private final Handler mHandler;
    private final UsbManager mUsbManager;
    private UsbDeviceConnection mConnection;
    private UsbDevice mConnectedDevice;
    private UsbEndpoint mOut;
    private UsbEndpoint mIn;

    public UsbController(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbDevice getDev(int vid, int pid) {
        if (mUsbManager == null) {
            return null;
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                return device;
            }
        }
        return null;
    }

    public boolean isHasPermission(UsbDevice device) {
        return mUsbManager != null && device != null && mUsbManager.hasPermission(device);
    }

    public void getPermission(UsbDevice device) {
        if (mUsbManager == null || device == null) {
            return;
        }
        PendingIntent intent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
        mUsbManager.requestPermission(device, intent);
    }

    public void sendByte(byte[] bytes, UsbDevice device) {
        if (bytes != null && open(device) && mOut != null) {
            mConnection.bulkTransfer(mOut, bytes, bytes.length, TIMEOUT_MS);
        }
    }

    public void sendMsg(String msg, String charsetName, UsbDevice device) {
        if (msg == null) {
            return;
        }
        byte[] bytes;
        try {
            bytes = charsetName == null || charsetName.isEmpty() ? msg.getBytes() : msg.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            bytes = msg.getBytes();
        }
        sendByte(bytes, device);
    }

    public byte revByte(UsbDevice device) {
        if (!open(device) || mIn == null) {
            return -1;
        }
        byte[] one = new byte[1];
        return mConnection.bulkTransfer(mIn, one, 1, 20) == 1 ? one[0] : -1;
    }

    public void close() {
        if (mConnection != null) {
            mConnection.close();
        }
        mConnection = null;
        mConnectedDevice = null;
        mOut = null;
        mIn = null;
    }

    private boolean open(UsbDevice device) {
        if (device == null || !isHasPermission(device)) {
            return false;
        }
        if (mConnection != null && device.equals(mConnectedDevice)) {
            return true;
        }
        close();
        if (device.getInterfaceCount() == 0) {
            return false;
        }
        UsbInterface usbInterface = device.getInterface(0);
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mOut = ep;
                } else {
                    mIn = ep;
                }
            }
        }
        mConnection = connection;
        mConnectedDevice = device;
        return true;
    }
}
