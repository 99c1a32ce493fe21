// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a payment intent as the simulated account keeps it: the parameters it was made from, its
// status, the card collected for it and its charges.
package com.stripe.stripeterminal.external.models;

import java.util.ArrayList;
import java.util.List;

public class PaymentIntent {

    private final String id;
    private final String clientSecret;
    private final PaymentIntentParameters parameters;
    private PaymentIntentStatus status;
    private PaymentMethod paymentMethod;
    private final List<Charge> charges = new ArrayList<>();

    public PaymentIntent(String id, String clientSecret, PaymentIntentParameters parameters) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.parameters = parameters;
        this.status = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD;
    }

    public String getId() {
        return id;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public PaymentIntentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentIntentStatus status) {
        this.status = status;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<Charge> getCharges() {
        return charges;
    }
}
