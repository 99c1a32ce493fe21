// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): the error an ePOS2 call throws,
// with its error status (1 bad parameter, 2 cannot connect, 5 illegal in the current state).
package com.epson.epos2;

public class Epos2Exception extends Exception {

    static final int ERR_PARAM = 1;
    static final int ERR_CONNECT = 2;
    static final int ERR_ILLEGAL = 5;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("ePOS2 error " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public Epos2Exception(int errorStatus, Throwable cause) {
        super("ePOS2 error " + errorStatus + ": " + cause.getMessage(), cause);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public static Epos2Exception param() {
        return new Epos2Exception(ERR_PARAM);
    }

    public static Epos2Exception connect(Throwable cause) {
        return new Epos2Exception(ERR_CONNECT, cause);
    }

    public static Epos2Exception illegal() {
        return new Epos2Exception(ERR_ILLEGAL);
    }
}
