// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a card reader: its serial number, its software, the USB device it was found on (none when
// found by a Bluetooth scan) and its pending update.
package com.stripe.stripeterminal.external.models;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

public class Reader {

    private final String serialNumber;
    private String softwareVersion;
    private UsbDevice usbDevice;
    private ReaderSoftwareUpdate availableUpdate;

    public Reader(String serialNumber, String softwareVersion, ReaderSoftwareUpdate availableUpdate) {
        this.serialNumber = serialNumber;
        this.softwareVersion = softwareVersion;
        this.availableUpdate = availableUpdate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    /**
     * A simulated reader is found without a Bluetooth device behind it.
     */
    public BluetoothDevice getBluetoothDevice() {
        // Always null, unlike the SDK, which gives the device of a reader found by scan.
        return null;
    }

    public ReaderSoftwareUpdate getAvailableUpdate() {
        return availableUpdate;
    }

    public void setAvailableUpdate(ReaderSoftwareUpdate availableUpdate) {
        this.availableUpdate = availableUpdate;
    }
}
