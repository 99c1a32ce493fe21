/*
 * Models the three outcomes of forwarding one offline payment request, each keeping the request it
 * answers.
 */
package com.stripe.offlinemode.models

import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException

import java.util.concurrent.CancellationException

/**
 * Sealed, so a when over the three subclasses needs no else branch; each subclass overrides
 * request.
 */
sealed class ForwardOfflinePaymentResponse(open val request: ForwardOfflinePaymentRequest) {
    data class Success(
        val paymentIntent: PaymentIntent,
        override val request: ForwardOfflinePaymentRequest
    ) : ForwardOfflinePaymentResponse(request)

    data class Failure(
        val error: TerminalException,
        override val request: ForwardOfflinePaymentRequest
    ) : ForwardOfflinePaymentResponse(request)

    /**
     * This is the JVM CancellationException, which the Kotlin coroutine cancellation type aliases.
     */
    data class Cancel(
        val exception: CancellationException,
        override val request: ForwardOfflinePaymentRequest
    ) : ForwardOfflinePaymentResponse(request)
}
