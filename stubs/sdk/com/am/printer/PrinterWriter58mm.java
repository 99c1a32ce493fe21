// Stand-in for com.am.printer (bundled in the Hoin printer SDK, not served): writer for 58 mm paper.
package com.am.printer;

import java.io.IOException;

public class PrinterWriter58mm extends PrinterWriter {
    public PrinterWriter58mm(int parting, int width) throws IOException {
        super(parting, width);
    }
}
