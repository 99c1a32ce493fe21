// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): connection events of a
// printer, called on the SDK's own thread.
package com.rt.printerlibrary.utils;

public interface ConnectListener {
    void onPrinterConnected(Object configObj);

    void onPrinterDisconnect(Object configObj);

    void onPrinterWritecompletion(Object configObj);
}
