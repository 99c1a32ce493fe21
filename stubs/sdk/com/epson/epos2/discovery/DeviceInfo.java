// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): a printer found by Discovery.
package com.epson.epos2.discovery;

public class DeviceInfo {

    private final String deviceName;
    private final String ipAddress;
    private final String macAddress;

    public DeviceInfo(String deviceName, String ipAddress, String macAddress) {
        this.deviceName = deviceName;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
