// Stand-in for the DomiPos printer library's Transport (com.galnotra.printerlib.transport, not
// served): the byte channel PrintCommandBase talks to a printer through. This base moves the bytes
// over the streams of an opened connection; WifiTransport and BluetoothTransport open one.
// isConnected() ends the connection: the library calls it wherever it closes one (RemotePrinter and
// UsbPrinter close(), a failed open, the reconnect before a resend).
package com.galnotra.printerlib.transport;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Transport {

    /** How long receive(buffer, true) waits for the printer's first byte. */
    private static final int RECEIVE_WAIT_MS = 200;

    private Closeable connection;
    private InputStream in;
    private OutputStream out;

    /** Opens the connection to the printer; false when it can't be reached. */
    public abstract boolean open();

    /** Keeps the connection an open() made, closing an earlier one. */
    protected boolean opened(Closeable connection, InputStream in, OutputStream out) {
        isConnected();
        this.connection = connection;
        this.in = in;
        this.out = out;
        return true;
    }

    public boolean isOpen() {
        return connection != null;
    }

    /** The number of bytes written, or -1 when there is no connection or the write fails. */
    public int send(byte[] data) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Reads what the printer has sent: the number of bytes read, 0 when nothing came (within a short
     * wait when wait is true), -2 when the read fails, -3 when there is no connection.
     */
    public int receive(byte[] buffer, boolean wait) {
        if (in == null) {
            return -3;
        }
        try {
            long end = System.currentTimeMillis() + (wait ? RECEIVE_WAIT_MS : 0);
            while (in.available() == 0) {
                if (System.currentTimeMillis() >= end) {
                    return 0;
                }
                Thread.sleep(10);
            }
            return in.read(buffer, 0, Math.min(buffer.length, in.available()));
        } catch (IOException e) {
            return -2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    /** Closes the connection; true if there was one. */
    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        try {
            connection.close();
        } catch (IOException ignored) {
        }
        connection = null;
        in = null;
        out = null;
        return true;
    }
}
