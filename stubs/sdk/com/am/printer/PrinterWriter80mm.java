// Stand-in for com.am.printer (bundled in the Hoin printer SDK, not served): writer for 80 mm paper.
package com.am.printer;

import java.io.IOException;

public class PrinterWriter80mm extends PrinterWriter {
    public PrinterWriter80mm(int parting, int width) throws IOException {
        super(parting, width);
    }
}
