// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a card read by the reader.
package com.stripe.stripeterminal.external.models;

public class PaymentMethod {

    private final String id;
    private final CardPresentDetails cardPresentDetails;

    public PaymentMethod(String id, CardPresentDetails cardPresentDetails) {
        this.id = id;
        this.cardPresentDetails = cardPresentDetails;
    }

    public CardPresentDetails getCardPresentDetails() {
        return cardPresentDetails;
    }
}
