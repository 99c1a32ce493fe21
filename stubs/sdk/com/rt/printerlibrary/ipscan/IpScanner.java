// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): searches the LAN for
// Rongta Wi-Fi printers. Printers are devices and are not rebuilt, and the vendor's discovery
// protocol is not public: this scanner reports the start, waits the length of a scan and reports
// the network printers listed in the system property standin.printers (entries
// "host:port/MAC/model", comma-separated: the printer stand-ins listening on this machine).
package com.rt.printerlibrary.ipscan;

import java.util.ArrayList;
import java.util.List;

public abstract class IpScanner extends Thread {

    private static final long SCAN_WINDOW_MS = 3000;

    public abstract void onSearchStart();

    public abstract void onSearchFinish(List devices);

    public abstract void onSearchError(String message);

    @Override
    public void run() {
        onSearchStart();
        try {
            Thread.sleep(SCAN_WINDOW_MS);
        } catch (InterruptedException e) {
            onSearchError("search interrupted");
            return;
        }
        List<DeviceBean> found = new ArrayList<>();
        for (String entry : System.getProperty("standin.printers", "").split(",")) {
            String[] printer = entry.split("/");
            if (printer.length == 3) {
                int colon = printer[0].lastIndexOf(':');
                found.add(new DeviceBean(printer[0].substring(0, colon), Integer.parseInt(printer[0].substring(colon + 1)), printer[1]));
            }
        }
        onSearchFinish(found);
    }

    /** A printer found by a scan. */
    public static class DeviceBean {
        private final String deviceIp;
        private final int devicePort;
        private final String macAddress;

        public DeviceBean(String deviceIp, int devicePort, String macAddress) {
            this.deviceIp = deviceIp;
            this.devicePort = devicePort;
            this.macAddress = macAddress;
        }

        public String getDeviceIp() {
            return deviceIp;
        }

        public int getDevicePort() {
            return devicePort;
        }

        public String getMacAddress() {
            return macAddress;
        }
    }
}
