// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the ways a reader can be found.
package com.stripe.stripeterminal.external.models;

public enum DiscoveryMethod {
    USB,
    BLUETOOTH_SCAN
}
