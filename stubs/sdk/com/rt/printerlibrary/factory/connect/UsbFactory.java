// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes the USB transport.
// Printers are devices and are not rebuilt: this plain transport opens nothing; it accepts the
// bytes written to it and drops them.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.connect.PrinterInterface;

public class UsbFactory {

    public PrinterInterface create() {
        return new BluetoothFactory.PlainPrinterInterface("USB");
    }
}
