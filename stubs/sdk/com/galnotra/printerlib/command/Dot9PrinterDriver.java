// Stand-in for the DomiPos printer library's Dot9PrinterDriver (not served): the 9-pin dot-matrix
// printer's command set, PrintCommandBase's as it is (RemotePrinter builds it for a PT_DOT9 printer).
package com.galnotra.printerlib.command;

import com.galnotra.printerlib.VAR;

public class Dot9PrinterDriver extends PrintCommandBase {

    public Dot9PrinterDriver(VAR.TransType connectType, String connectAddress) {
        super(connectType, connectAddress);
    }
}
