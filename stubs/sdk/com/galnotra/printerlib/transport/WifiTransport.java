// Stand-in for the DomiPos printer library's WifiTransport (not served): a network printer reached
// over TCP at the ip and port PrintCommandBase takes from its "ip:port" address.
package com.galnotra.printerlib.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiTransport extends Transport {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final String ip;
    private final int port;

    public WifiTransport(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean open() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }
}
