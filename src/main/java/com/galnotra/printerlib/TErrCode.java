/*
 * Process-wide error registry: integer constants for the error kinds, grouped as general setup,
 * send, receive, resend, status, printer state, image, Wi-Fi, Bluetooth and USB, plus one static
 * message and one static code for the last error. Setters overwrite the single stored value, so
 * the last writer wins across all callers and threads. RemotePrinter.open writes the message on a
 * type failure, and RemotePrinter.getLastErrorCode returns the code. The code starts as 65535,
 * equal to ER_UNKOWN, until setLastErrorCode is called.
 */
package com.galnotra.printerlib;

public final class TErrCode {

    /**
     * Small codes for setup failures: socket open, printer type and oversized data.
     */
    public static final int ER_SOCKET_OPEN = 1;
    public static final int ER_PRINTER_TYPE = 2;
    public static final int ER_DATA_TOO_LARGE = 3;

    public static final int ER_UNFINISH_PRINT_TASK_ERROR = 1797;
    public static final int ER_CLEAN_CACHE_ERROR = 1794;
    public static final int ER_GET_PRINTER_STATUS_ERROR = 1796;
    public static final int ER_SEND_ERROR = 1028;
    public static final int ER_SEND_DATA_ERROR = 1029;
    public static final int ER_RECV_SOCKET_ERROR = 1285;
    public static final int ER_SEND_PACKAGE_TYPE_ERROR = 1030;
    public static final int ER_SEND_RESET_PACKAGE_ERROR = 1031;
    public static final int ER_SEND_START_TASK_ERROR = 1032;
    public static final int ER_SEND_FINISH_TASK_ERROR = 1033;
    public static final int ER_RECV_NULL = 1281;
    public static final int ER_RECV_DATA_ERROR = 1282;
    public static final int ER_RECV_ONE_SECOND_I = 1284;
    public static final int ER_RESEND_CLEAN_CACHE_ERROR = 1795;
    public static final int ER_RECV_TWO_SECONDS_I = 1283;
    public static final int ER_SWITCH_PROTOCOL = 1793;

    public static final int ER_PIC_NOT_EXISTS = 16386;
    public static final int ER_SEND_ERROR_I = 16449;
    public static final int ER_RESEND_HEAD_DATA_ERROR = 16465;
    public static final int ER_RESEND_CHECKOUT_ERROR = 16466;
    public static final int ER_RESEND_DATA_CACHE_FULL = 16467;
    public static final int ER_RESEND_TIMEOUT_ERROR = 16468;

    public static final int ER_RECV_TWO_SECONDS_II = 20529;
    public static final int ER_RECV_ONE_SECOND_II = 20545;

    public static final int ER_RECV_FIVE_SECONDS_II = 20514;

    public static final int ER_RECV_FIVE_SECONDS_III = 20515;

    public static final int ER_RECV_FIVE_SECONDS_I = 20513;

    public static final int ER_REGET_PRINTER_STATUS_ERROR = 28737;

    public final static int ER_CONNECT = 24577;
    public final static int ER_MONEY_BOX_OPEN = 24578;
    public final static int ER_COVER_OPEN = 24579;
    public final static int ER_PAPER_DEPLENISH = 24580;
    public final static int ER_KNIFE = 24581;
    public final static int ER_OTHER = 24582;
    public final static int ER_PIC_FORMAT = 16385;
    public final static int ER_RESEND_RESET_PACKAGE_ERROR = 16497;
    public final static int ER_PRINTING_ERROR = 2049;
    public final static int ER_PIC_MAKE_FAIL = 16387;

    /**
     * Each transport group uses five consecutive values, in the order connect, disconnect, null,
     * send and receive.
     */
    public final static int ER_WIFI_CONNECT = 4097;
    public final static int ER_WIFI_DISCONNECT = 4098;
    public final static int ER_WIFI_NULL = 4099;
    public final static int ER_WIFI_SEND = 4100;
    public final static int ER_WIFI_RECV = 4101;

    /**
     * Bluetooth group, following the same five-step order as Wi-Fi.
     */
    public final static int ER_BT_CONNECT = 8193;
    public final static int ER_BT_DISCONNECT = 8194;
    public final static int ER_BT_NULL = 8195;
    public final static int ER_BT_SEND = 8196;
    public final static int ER_BT_RECV = 8197;

    /**
     * USB group, following the same five-step order.
     */
    public final static int ER_USB_CONNECT = 12289;
    public final static int ER_USB_DISCONNECT = 12290;
    public final static int ER_USB_NULL = 12291;
    public final static int ER_USB_SEND = 12292;
    public final static int ER_USB_RECV = 12293;

    public final static int ER_UNKOWN = 65535;
    public final static int ER_UNSUPPORT = 65534;

    /**
     * The default message is Chinese text for unknown error and stays until setMessage replaces
     * it.
     */
    private static String message = "未知错误";
    private static int lastErrorCode = 65535;

    /**
     * Returns the stored code, which is never cleared after a read.
     */
    public static int jmGetLastErrorCode() {
        return lastErrorCode;
    }

    public static String getMessage() {
        return message;
    }

    /**
     * Assigns the static field, so a message set by one printer object is seen by every other.
     */
    public static void setMessage(String message) {
        TErrCode.message = message;
    }

    /**
     * Any int is accepted; no check ties it to the constants above.
     */
    public static void setLastErrorCode(int errorCode) {
        lastErrorCode = errorCode;
    }
}
