// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): thrown when a command
// cannot be built (for example a bitmap that cannot be read).
package com.rt.printerlibrary.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
