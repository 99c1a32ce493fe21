// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the ways the reader accepts a card; toString gives them for a prompt.
package com.stripe.stripeterminal.external.models;

import java.util.List;

public class ReaderInputOptions {

    private final List<String> options;

    public ReaderInputOptions(List<String> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return String.join(" / ", options);
    }
}
