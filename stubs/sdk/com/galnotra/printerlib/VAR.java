// Stand-in for the DomiPos printer library's VAR (com.galnotra.printerlib, not served; the rest of
// the library is partly in the tree): how a RemotePrinter is reached.
package com.galnotra.printerlib;

public class VAR {
    public enum TransType {
        TRANS_WIFI
    }
}
