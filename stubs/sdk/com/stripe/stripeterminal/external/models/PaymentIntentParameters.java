// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// what a new payment intent is made of (amount in the currency's smallest unit).
package com.stripe.stripeterminal.external.models;

import java.util.Map;

public class PaymentIntentParameters {

    private final long amount;
    private final String currency;
    private final String description;
    private final Map<String, String> metadata;
    private final String statementDescriptor;
    private final String receiptEmail;

    /**
     * This stub keeps description, metadata, statement descriptor and receipt email but offers
     * getters only for amount and currency, while the SDK's class also exposes those other values.
     */
    private PaymentIntentParameters(Builder builder) {
        amount = builder.amount;
        currency = builder.currency;
        description = builder.description;
        metadata = builder.metadata;
        statementDescriptor = builder.statementDescriptor;
        receiptEmail = builder.receiptEmail;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Builder {
        private long amount;
        private String currency;
        private String description;
        private Map<String, String> metadata;
        private String statementDescriptor;
        private String receiptEmail;

        public Builder setAmount(long amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setMetadata(Map<String, String> metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setStatementDescriptor(String statementDescriptor) {
            this.statementDescriptor = statementDescriptor;
            return this;
        }

        public Builder setReceiptEmail(String receiptEmail) {
            this.receiptEmail = receiptEmail;
            return this;
        }

        public PaymentIntentParameters build() {
            return new PaymentIntentParameters(this);
        }
    }
}
