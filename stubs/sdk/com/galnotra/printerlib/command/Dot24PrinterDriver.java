// Stand-in for the DomiPos printer library's Dot24PrinterDriver (not served): the 24-pin dot-matrix
// printer's command set, PrintCommandBase's as it is (RemotePrinter builds it for a PT_DOT24 printer).
package com.galnotra.printerlib.command;

import com.galnotra.printerlib.VAR;

public class Dot24PrinterDriver extends PrintCommandBase {

    public Dot24PrinterDriver(VAR.TransType connectType, String connectAddress) {
        super(connectType, connectAddress);
    }
}
