// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a message the reader asks the app to show; toString gives its text.
package com.stripe.stripeterminal.external.models;

public enum ReaderDisplayMessage {
    /**
     * The SDK has more messages.
     */
    REMOVE_CARD("Remove card");

    private final String text;

    ReaderDisplayMessage(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
