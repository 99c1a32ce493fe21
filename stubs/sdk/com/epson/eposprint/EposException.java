// Stand-in for the Epson ePOS-Print SDK (com.epson.eposprint, not served): the error an ePOS-Print
// call throws.
package com.epson.eposprint;

public class EposException extends Exception {
    public EposException(String message) {
        super(message);
    }

    public EposException(String message, Throwable cause) {
        super(message, cause);
    }
}
