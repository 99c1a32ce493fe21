// Stand-in for the Epson ePOS-Print SDK (com.epson.eposprint, not served): a connection to a
// printer. openPrinter(DEVTYPE_TCP, "ip[:port]") opens TCP to its raw print port (9100 when none is
// given); sendData() sends a Builder's commands over it.
package com.epson.eposprint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Print {

    public static final int DEVTYPE_TCP = 0;

    private static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private Socket socket;

    public void openPrinter(int deviceType, String deviceName) throws EposException {
        if (deviceType != DEVTYPE_TCP || deviceName == null) {
            throw new EposException("only TCP printers can be opened");
        }
        String host = deviceName;
        int port = DEFAULT_PORT;
        int colon = deviceName.lastIndexOf(':');
        if (colon > 0) {
            host = deviceName.substring(0, colon);
            port = Integer.parseInt(deviceName.substring(colon + 1));
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            throw new EposException("cannot connect to " + deviceName, e);
        }
        socket = s;
    }

    public void sendData(Builder builder, int timeout, int[] status) throws EposException {
        if (socket == null) {
            throw new EposException("printer not open");
        }
        try {
            if (timeout > 0) {
                socket.setSoTimeout(timeout);
            }
            OutputStream out = socket.getOutputStream();
            out.write(builder.getCommands());
            out.flush();
        } catch (IOException e) {
            throw new EposException("send failed", e);
        }
        // status[0] is always set to 0 in this stub, whatever the printer's state, unlike the
        // ePOS-Print SDK, which fills it with the printer's status bits.
        if (status != null && status.length > 0) {
            status[0] = 0;
        }
    }

    public void closePrinter() throws EposException {
        if (socket == null) {
            throw new EposException("printer not open");
        }
        try {
            socket.close();
        } catch (IOException e) {
            throw new EposException("close failed", e);
        } finally {
            socket = null;
        }
    }
}
