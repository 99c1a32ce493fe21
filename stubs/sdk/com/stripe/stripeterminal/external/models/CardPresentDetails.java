// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the card seen by the reader.
package com.stripe.stripeterminal.external.models;

public class CardPresentDetails {

    private final String brand;
    private final String last4;

    public CardPresentDetails(String brand, String last4) {
        this.brand = brand;
        this.last4 = last4;
    }

    public String getBrand() {
        return brand;
    }

    public String getLast4() {
        return last4;
    }
}
