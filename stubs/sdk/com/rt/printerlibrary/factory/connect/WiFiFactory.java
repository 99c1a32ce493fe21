// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes the Wi-Fi/LAN
// transport, a TCP connection to the WiFiConfigBean's ip and port (the printer's raw print port).
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WiFiFactory {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    public PrinterInterface create() {
        return new WiFiPrinterInterface();
    }

    static class WiFiPrinterInterface extends PrinterInterface {
        private Socket socket;
        private OutputStream out;

        @Override
        public synchronized void connect() throws IOException {
            WiFiConfigBean config = (WiFiConfigBean) configObject;
            if (config == null) {
                throw new IOException("no Wi-Fi printer address set");
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(config.ip, config.port), CONNECT_TIMEOUT_MS);
            socket = s;
            out = s.getOutputStream();
        }

        @Override
        public synchronized void writeData(byte[] data) throws IOException {
            if (out == null) {
                throw new IOException("printer not connected");
            }
            out.write(data);
            out.flush();
        }

        @Override
        public synchronized void disconnect() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }
}
