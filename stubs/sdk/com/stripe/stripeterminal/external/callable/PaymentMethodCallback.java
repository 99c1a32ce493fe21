// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// the callback of readReusableCard.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface PaymentMethodCallback {
    void onSuccess(PaymentMethod paymentMethod);

    void onFailure(TerminalException e);
}
