// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): address of a Wi-Fi/LAN
// printer (its IP and raw print port).
package com.rt.printerlibrary.bean;

public class WiFiConfigBean {
    public String ip;
    public int port;

    public WiFiConfigBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
