// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the Stripe location a reader is connected for, per transport.
package com.stripe.stripeterminal.external.models;

public abstract class ConnectionConfiguration {

    private final String locationId;

    ConnectionConfiguration(String locationId) {
        this.locationId = locationId;
    }

    public static class BluetoothConnectionConfiguration extends ConnectionConfiguration {
        public BluetoothConnectionConfiguration(String locationId) {
            super(locationId);
        }
    }

    public static class UsbConnectionConfiguration extends ConnectionConfiguration {
        public UsbConnectionConfiguration(String locationId) {
            super(locationId);
        }
    }
}
