// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the terminal-wide events.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

public interface TerminalListener {
    void onUnexpectedReaderDisconnect(Reader reader);

    void onConnectionStatusChange(ConnectionStatus status);

    void onPaymentStatusChange(PaymentStatus status);
}
