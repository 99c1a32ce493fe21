// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): searches the network for Epson
// printers. Printers are devices and are not rebuilt, and Epson's discovery protocol is not
// public: this plain discovery runs until stopped and finds no printer.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

public class Discovery {

    private static boolean running;

    public static synchronized void start(Context context, FilterOption filter, DiscoveryListener listener) throws Epos2Exception {
        if (context == null || filter == null || listener == null) {
            throw Epos2Exception.param();
        }
        if (running) {
            throw Epos2Exception.illegal();
        }
        running = true;
    }

    public static synchronized void stop() throws Epos2Exception {
        if (!running) {
            throw Epos2Exception.illegal();
        }
        running = false;
    }
}
