// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): builds the commands that
// change a Wi-Fi printer's network settings. The vendor's binary format is not public; the stand-in
// writes each setting as one text line ("DHCP ON", "STATIC IP ip MASK mask GATEWAY gw") so what
// the app sent can be read back.
package com.rt.printerlibrary.utils;

import java.nio.charset.StandardCharsets;

public class WiFiSettingUtil {

    private static WiFiSettingUtil instance;

    public static synchronized WiFiSettingUtil getInstance() {
        if (instance == null) {
            instance = new WiFiSettingUtil();
        }
        return instance;
    }

    public byte[] setDHCP(boolean enable) {
        return ("DHCP " + (enable ? "ON" : "OFF") + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    public byte[] setStaticIP(String ip, String mask, String gateway) {
        return ("STATIC IP " + ip + " MASK " + mask + " GATEWAY " + gateway + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }
}
