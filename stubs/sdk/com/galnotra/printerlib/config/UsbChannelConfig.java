// Stand-in for the DomiPos printer library's config.UsbChannelConfig (not served): the settings
// UsbPrinter gives its USB channel (the app's context, which attached USB device, port, flags). It is
// the transport.UsbChannelConfig it configures, so UsbPrinter hands it to PrintCommandBase as its
// transport.
package com.galnotra.printerlib.config;

import android.content.Context;

public class UsbChannelConfig extends com.galnotra.printerlib.transport.UsbChannelConfig {

    public void init(Context context) {
        this.context = context;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }
}
