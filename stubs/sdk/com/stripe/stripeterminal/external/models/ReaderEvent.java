// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the card events a reader reports.
package com.stripe.stripeterminal.external.models;

public enum ReaderEvent {
    CARD_INSERTED,
    CARD_REMOVED
}
