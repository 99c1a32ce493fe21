// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a running operation (discovery, card collection, update install) that can be cancelled.
package com.stripe.stripeterminal.external.callable;

public interface Cancelable {
    void cancel(Callback callback);
}
