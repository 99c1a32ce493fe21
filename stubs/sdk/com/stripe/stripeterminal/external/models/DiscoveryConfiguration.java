// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// how long and how to look for readers.
package com.stripe.stripeterminal.external.models;

public class DiscoveryConfiguration {

    private final int timeout;
    private final DiscoveryMethod discoveryMethod;

    /**
     * timeout is in seconds. The stand-in has no radio to scan with, so it offers its one
     * simulated reader whatever isSimulated asks (over USB only when the reader's USB device is
     * attached).
     */
    public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod, boolean isSimulated) {
        this.timeout = timeout;
        this.discoveryMethod = discoveryMethod;
    }

    public int getTimeout() {
        return timeout;
    }

    public DiscoveryMethod getDiscoveryMethod() {
        return discoveryMethod;
    }
}
