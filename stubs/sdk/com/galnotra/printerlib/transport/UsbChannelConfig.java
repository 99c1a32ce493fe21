// Stand-in for the DomiPos printer library's transport.UsbChannelConfig (not served): a printer on
// the USB host port, the one at the configured index among the devices the UsbManager lists,
// written to and read from over the bulk endpoints of its first interface. Its settings come from
// config.UsbChannelConfig; the USB host API needs neither the port nor the flags kept there.
package com.galnotra.printerlib.transport;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsbChannelConfig extends Transport {

    private static final int TIMEOUT_MS = 3000;

    protected Context context;
    protected int deviceIndex;
    protected int port;
    protected int flags;

    private UsbDeviceConnection connection;
    private UsbEndpoint bulkIn;
    private UsbEndpoint bulkOut;

    @Override
    public boolean open() {
        isConnected();
        if (context == null) {
            return false;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbDevice> devices = new ArrayList<>(manager.getDeviceList().values());
        if (deviceIndex < 0 || deviceIndex >= devices.size()) {
            return false;
        }
        UsbDevice device = devices.get(deviceIndex);
        if (device.getInterfaceCount() == 0) {
            return false;
        }
        UsbInterface usbInterface = device.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = endpoint;
                } else {
                    bulkOut = endpoint;
                }
            }
        }
        UsbDeviceConnection opened = bulkOut == null ? null : manager.openDevice(device);
        if (opened == null || !opened.claimInterface(usbInterface, true)) {
            return false;
        }
        connection = opened;
        return true;
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    @Override
    public int send(byte[] data) {
        return connection == null ? -1 : connection.bulkTransfer(bulkOut, data, data.length, TIMEOUT_MS);
    }

    @Override
    public int receive(byte[] buffer, boolean wait) {
        if (connection == null || bulkIn == null) {
            return -3;
        }
        int read = connection.bulkTransfer(bulkIn, buffer, buffer.length, wait ? TIMEOUT_MS : 1);
        return Math.max(read, 0);
    }

    /** Up to length bytes the printer sent, or null when nothing came. */
    public byte[] readBytes(int length) {
        byte[] buffer = new byte[length];
        int read = receive(buffer, true);
        return read > 0 ? Arrays.copyOf(buffer, read) : null;
    }

    @Override
    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        connection.close();
        connection = null;
        return true;
    }
}
