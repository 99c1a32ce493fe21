// Stand-in for the DomiPos printer library's RemotePrinter (com.galnotra.printerlib, not served; the
// tree's own copy belongs to another version of the library and stays out of the build): a
// printer reached at "ip:port". open() opens TCP to it, sendData() writes print bytes over it,
// close() closes it; failures leave their code in TErrCode. Printers are devices: the library's
// handshake and status packets are not rebuilt. getWifiPrinterIP() runs the library's own LAN
// search (WifiPrinterIPUtil).
package com.galnotra.printerlib;

import com.galnotra.printerlib.util.WifiPrinterIPUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class RemotePrinter {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final VAR.TransType mTransType;
    private final String mAddress;
    private Socket mSocket;

    public RemotePrinter(VAR.TransType type, String address) {
        mTransType = type;
        mAddress = address;
    }

    public boolean open(boolean isBT) {
        if (isBT || mTransType != VAR.TransType.TRANS_WIFI || mAddress == null) {
            TErrCode.setLastErrorCode(TErrCode.ER_SOCKET_OPEN);
            return false;
        }
        String host = mAddress;
        int port = 9100;
        int colon = mAddress.lastIndexOf(':');
        if (colon > 0) {
            host = mAddress.substring(0, colon);
            try {
                port = Integer.parseInt(mAddress.substring(colon + 1));
            } catch (NumberFormatException e) {
                TErrCode.setLastErrorCode(TErrCode.ER_SOCKET_OPEN);
                return false;
            }
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            TErrCode.setLastErrorCode(TErrCode.ER_SOCKET_OPEN);
            return false;
        }
        mSocket = s;
        return true;
    }

    /** The number of bytes sent, or -1 when they could not be sent. */
    public int sendData(byte[] data) {
        if (mSocket == null || data == null) {
            TErrCode.setLastErrorCode(TErrCode.ER_SEND_ERROR);
            return -1;
        }
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException e) {
            TErrCode.setLastErrorCode(TErrCode.ER_SEND_DATA_ERROR);
            return -1;
        }
    }

    public int getLastErrorCode() {
        return TErrCode.jmGetLastErrorCode();
    }

    public boolean close() {
        if (mSocket == null) {
            return false;
        }
        try {
            mSocket.close();
        } catch (IOException ignored) {
        }
        mSocket = null;
        return true;
    }

    public static void getWifiPrinterIP(int maxTimes, WifiPrinterIPUtil.RefleshHandler refleshHandler) {
        WifiPrinterIPUtil.getInstance().getIPList(maxTimes, refleshHandler);
    }
}
