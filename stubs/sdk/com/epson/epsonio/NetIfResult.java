// Stand-in for the Epson ePOS2 SDK's com.epson.epsonio.NetIfResult (not served): one network
// interface address, as the SDK's own NetIFInfo fills it.
package com.epson.epsonio;

public class NetIfResult {

    private byte[] ipAddress;

    public void NetIfsetIpAddress(byte[] ipAddress) {
        this.ipAddress = ipAddress;
    }
}
