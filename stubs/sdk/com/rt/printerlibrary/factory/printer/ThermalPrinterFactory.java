// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes a thermal receipt
// printer object.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

public class ThermalPrinterFactory {

    public RTPrinter create() {
        return new RTPrinter();
    }
}
