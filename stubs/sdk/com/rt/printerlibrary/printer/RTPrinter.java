// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): a printer reached
// through its PrinterInterface. connect() returns at once and opens the transport on the SDK's own
// thread; the state goes Connecting -> Connected (or back to NoConnect) and the connect listeners
// hear of it from that thread. writeMsg() sends the bytes over the open transport.
package com.rt.printerlibrary.printer;

import android.util.Log;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.utils.ConnectListener;

import java.io.IOException;

public class RTPrinter {

    private static final String TAG = "RTPrinter";

    private PrinterInterface printerInterface;
    private ConnectListener connectListener;
    private volatile ConnectStateEnum connectState = ConnectStateEnum.NoConnect;
    private volatile boolean isPrinting;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    public boolean getIsPrinting() {
        return isPrinting;
    }

    public void connect(Object configObj) throws Exception {
        final PrinterInterface pi = printerInterface;
        if (pi == null) {
            throw new SdkException("no printer interface set");
        }
        if (configObj != null) {
            pi.setConfigObject(configObj);
        }
        connectState = ConnectStateEnum.Connecting;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    pi.connect();
                    connectState = ConnectStateEnum.Connected;
                    onConnected(pi);
                } catch (IOException e) {
                    Log.w(TAG, "connect failed: " + e.getMessage());
                    connectState = ConnectStateEnum.NoConnect;
                    onDisconnected(pi);
                }
            }
        }, "RTPrinter-connect").start();
    }

    public void writeMsg(byte[] data) {
        PrinterInterface pi = printerInterface;
        if (pi == null || data == null || connectState != ConnectStateEnum.Connected) {
            Log.w(TAG, "writeMsg: printer not connected");
            return;
        }
        isPrinting = true;
        try {
            pi.writeData(data);
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e.getMessage());
            pi.disconnect();
            connectState = ConnectStateEnum.NoConnect;
            onDisconnected(pi);
            return;
        } finally {
            isPrinting = false;
        }
        for (ConnectListener l : listeners(pi)) {
            l.onPrinterWritecompletion(pi.getConfigObject());
        }
    }

    public void disConnect() {
        PrinterInterface pi = printerInterface;
        if (pi == null) {
            return;
        }
        pi.disconnect();
        if (connectState != ConnectStateEnum.NoConnect) {
            connectState = ConnectStateEnum.NoConnect;
            onDisconnected(pi);
        }
    }

    private void onConnected(PrinterInterface pi) {
        for (ConnectListener l : listeners(pi)) {
            l.onPrinterConnected(pi.getConfigObject());
        }
    }

    private void onDisconnected(PrinterInterface pi) {
        for (ConnectListener l : listeners(pi)) {
            l.onPrinterDisconnect(pi.getConfigObject());
        }
    }

    private ConnectListener[] listeners(PrinterInterface pi) {
        ConnectListener own = connectListener;
        ConnectListener ifc = pi.getConnectListener();
        if (own == null) {
            return ifc == null ? new ConnectListener[0] : new ConnectListener[]{ifc};
        }
        return ifc == null || ifc == own ? new ConnectListener[]{own} : new ConnectListener[]{own, ifc};
    }
}
