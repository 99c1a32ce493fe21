// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): listener for the result of a
// sent job. The app only clears it (setReceiveEventListener(null)), so it has no callback here.
package com.epson.epos2.printer;

public interface ReceiveListener {
}
