// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes the Bluetooth
// transport. Printers are devices and are not rebuilt: this plain transport opens nothing; it
// accepts the bytes written to it and drops them.
package com.rt.printerlibrary.factory.connect;

import android.util.Log;

import com.rt.printerlibrary.connect.PrinterInterface;

public class BluetoothFactory {

    public PrinterInterface create() {
        return new PlainPrinterInterface("Bluetooth");
    }

    static class PlainPrinterInterface extends PrinterInterface {
        private final String transport;

        PlainPrinterInterface(String transport) {
            this.transport = transport;
        }

        @Override
        public void connect() {
            Log.d("RTPrinter", transport + " printer connected (stand-in)");
        }

        @Override
        public void writeData(byte[] data) {
            Log.d("RTPrinter", transport + " printer took " + data.length + " bytes (stand-in)");
        }

        @Override
        public void disconnect() {
        }
    }
}
