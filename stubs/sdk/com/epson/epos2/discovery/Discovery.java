// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): searches the network for Epson
// printers. Printers are devices and are not rebuilt, and Epson's discovery protocol is not
// public: this discovery reports, on its own thread, each network printer listed in the system
// property standin.printers (entries "host:port/MAC/model", comma-separated: the printer
// stand-ins listening on this machine), and runs until stopped.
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
        // The FilterOption is ignored here: every listed printer is reported, whereas the SDK's
        // discovery reports only devices that match the filter.
        String register = System.getProperty("standin.printers", "");
        Thread search = new Thread(() -> {
            for (String entry : register.split(",")) {
                String[] printer = entry.split("/");
                if (printer.length == 3 && isRunning()) {
                    listener.onDiscovery(new DeviceInfo(printer[2], printer[0].substring(0, printer[0].lastIndexOf(':')), printer[1]));
                }
            }
        }, "epos2-discovery");
        search.setDaemon(true);
        search.start();
    }

    private static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized void stop() throws Epos2Exception {
        if (!running) {
            throw Epos2Exception.illegal();
        }
        running = false;
    }
}
