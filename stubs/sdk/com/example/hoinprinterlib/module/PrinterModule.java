// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): base of the printer
// modules (Bluetooth, Wi-Fi, USB). Each module overrides these and calls them first; the base keeps
// nothing and sends nothing.
package com.example.hoinprinterlib.module;

public class PrinterModule {

    public void connect(Object param) {
    }

    public void sendData(byte[] data) {
    }

    public void sendMessage(String message, String charsetName) {
    }

    public void destroy() {
    }
}
