// Stand-in for the DomiPos printer library's VAR (com.galnotra.printerlib, not served; the rest of
// the library is in the tree): how a printer is reached (TransType), and which command set it takes
// (PrinterType), in the order RemotePrinter and UsbPrinter index it by the printer's handshake answer.
package com.galnotra.printerlib;

public class VAR {
    public enum TransType {
        TRANS_WIFI, TRANS_BT, TRANS_USB
    }

    public enum PrinterType {
        PT_DOT9, PT_DOT24, PT_THERMAL,
        /** What a printer answering the handshake with 4 or 5 is taken for. */
        PT_OTHER
    }
}
