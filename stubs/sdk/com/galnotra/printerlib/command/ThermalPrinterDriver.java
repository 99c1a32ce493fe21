// Stand-in for the DomiPos printer library's ThermalPrinterDriver (not served): the thermal
// printer's command set, PrintCommandBase's as it is. Printers are devices and are not rebuilt:
// where the library asks the printer what it is (the handshake, or the status byte in guard mode),
// this answers as the thermal printer it stands for.
package com.galnotra.printerlib.command;

import com.galnotra.printerlib.VAR;

public class ThermalPrinterDriver extends PrintCommandBase {

    public ThermalPrinterDriver(VAR.TransType connectType, String connectAddress) {
        super(connectType, connectAddress);
    }

    @Override
    public int handshake() {
        return VAR.PrinterType.PT_THERMAL.ordinal();
    }

    @Override
    public int readStatusByte() {
        return VAR.PrinterType.PT_THERMAL.ordinal();
    }
}
