// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): told of each printer a discovery
// finds.
package com.epson.epos2.discovery;

public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}
