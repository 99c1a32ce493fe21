// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): the transport an
// RTPrinter prints through (Wi-Fi/LAN, Bluetooth or USB), made by the factories in
// factory.connect and configured with the matching config bean.
package com.rt.printerlibrary.connect;

import com.rt.printerlibrary.utils.ConnectListener;

import java.io.IOException;

public abstract class PrinterInterface {

    protected Object configObject;
    protected ConnectListener connectListener;

    public void setConfigObject(Object configObject) {
        this.configObject = configObject;
    }

    public Object getConfigObject() {
        return configObject;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public ConnectListener getConnectListener() {
        return connectListener;
    }

    /** Opens the transport to the configured printer; blocks until it is open or has failed. */
    public abstract void connect() throws IOException;

    public abstract void writeData(byte[] data) throws IOException;

    public abstract void disconnect();
}
