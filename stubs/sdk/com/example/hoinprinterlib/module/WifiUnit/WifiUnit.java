// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): the Wi-Fi printer
// module. connect("ip" or "ip:port") opens TCP to the printer's raw print port (9100 when none is
// given) on the module's own thread and reports state 4 (connected) or error 1005; sendData and
// sendMessage write over it (error 1004 when that fails, 1009 when not connected).
package com.example.hoinprinterlib.module.WifiUnit;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiUnit extends PrinterModule {

    private static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final PrinterCallback mCallback;
    private volatile Socket mSocket;

    public WifiUnit(PrinterCallback callback) {
        mCallback = callback;
    }

    @Override
    public void connect(Object param) {
        super.connect(param);
        final String address = String.valueOf(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = address;
                int port = DEFAULT_PORT;
                int colon = address.lastIndexOf(':');
                if (colon > 0) {
                    host = address.substring(0, colon);
                    port = Integer.parseInt(address.substring(colon + 1));
                }
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    mSocket = s;
                    report(4, 0);
                } catch (IOException e) {
                    report(-1, 1005);
                }
            }
        }, "HoinWifiUnit-connect").start();
    }

    @Override
    public void sendData(byte[] data) {
        super.sendData(data);
        write(data);
    }

    @Override
    public void sendMessage(String message, String charsetName) {
        super.sendMessage(message, charsetName);
        byte[] bytes;
        try {
            bytes = charsetName == null || charsetName.isEmpty() ? message.getBytes() : message.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            bytes = message.getBytes();
        }
        write(bytes);
    }

    @Override
    public void destroy() {
        super.destroy();
        Socket s = mSocket;
        mSocket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            report(5, 0);
        }
    }

    private void write(byte[] data) {
        Socket s = mSocket;
        if (s == null) {
            report(-1, 1009);
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            report(-1, 1004);
        }
    }

    private void report(int state, int error) {
        if (mCallback == null) {
            return;
        }
        if (state >= 0) {
            mCallback.onState(state);
        } else {
            mCallback.onError(error);
        }
    }
}
