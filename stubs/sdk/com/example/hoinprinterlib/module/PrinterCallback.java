// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): what a printer module
// reports: connection state (Bluetooth 0 disconnected, 1 listening, 2 connecting, 3 connected;
// Wi-Fi 4 connected, 5 disconnected; USB 6 connected, 7 disconnected), error codes (1000-1010,
// 9999) and events (1 Bluetooth device found, 2 discovery finished).
package com.example.hoinprinterlib.module;

public interface PrinterCallback {
    void onState(int state);

    void onError(int error);

    void onEvent(PrinterEvent event);
}
