// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the error every operation reports, with its code and the payment intent it concerns, if any.
package com.stripe.stripeterminal.external.models;

public class TerminalException extends Exception {

    /**
     * The SDK defines many more error codes than these.
     */
    public enum TerminalErrorCode {
        BLUETOOTH_SCAN_TIMED_OUT,
        USB_DISCOVERY_TIMED_OUT,
        CANCELED,
        CANCEL_FAILED,
        LOCATION_SERVICES_DISABLED,
        NOT_CONNECTED_TO_READER,
        CONNECTION_TOKEN_PROVIDER_ERROR,
        STRIPE_API_ERROR
    }

    private final TerminalErrorCode errorCode;
    private final String errorMessage;
    private final PaymentIntent paymentIntent;

    public TerminalException(TerminalErrorCode errorCode, String errorMessage, PaymentIntent paymentIntent) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.paymentIntent = paymentIntent;
    }

    public TerminalException(TerminalErrorCode errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public TerminalErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PaymentIntent getPaymentIntent() {
        return paymentIntent;
    }
}
