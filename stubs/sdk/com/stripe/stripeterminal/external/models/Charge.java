// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a charge of a processed payment intent.
package com.stripe.stripeterminal.external.models;

public class Charge {

    private final PaymentMethodDetails paymentMethodDetails;

    public Charge(PaymentMethodDetails paymentMethodDetails) {
        this.paymentMethodDetails = paymentMethodDetails;
    }

    public PaymentMethodDetails getPaymentMethodDetails() {
        return paymentMethodDetails;
    }
}
