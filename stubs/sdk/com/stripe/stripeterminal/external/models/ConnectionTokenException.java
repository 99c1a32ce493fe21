// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the failure a ConnectionTokenProvider reports.
package com.stripe.stripeterminal.external.models;

public class ConnectionTokenException extends Exception {

    public ConnectionTokenException(String message) {
        super(message);
    }
}
