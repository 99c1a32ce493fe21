/*
 * Serializable record of a discovered printer's ip, mac and type; two records are equal when their
 * mac strings match.
 */
package com.galnotra.printerlib;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    public String ip;
    public String mac;
    public String type;

    @Override
    public boolean equals(Object o) {
        DeviceInfo deviceInfo = (DeviceInfo) o;
        if(mac.equals(deviceInfo.mac)){
            return true;
        }else {
            return false;
        }
    }
}
