/*
 * Handles the PAYMENT_COMPLETE state and immediately moves on based on the summary. A payment
 * leads to COLLECT_PAYMENT_PRESENT, and a TERMINATED error leads to EMPTY. Any other case returns
 * to COLLECT.
 */
package com.stripe.stripeterminal.internal.common.transaction

import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.transaction.Transaction
import com.stripe.jvmcore.hardware.status.CancellationType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PaymentCompleteHandler @Inject constructor(
  private val statusListener: ReaderStatusListener
) : TransactionStateHandler(TransactionState.PAYMENT_COMPLETE) {

  override fun onEnter(current: ApplicationData?, from: TransactionState) {
    val summary = current?.summary

    // When the data or summary is null, neither condition holds, so control falls through to
    // COLLECT.
    if (summary?.hasPayment == true) {
      transitionTo(TransactionState.COLLECT_PAYMENT_PRESENT, "Collect completed")
    } else if (summary?.error == Transaction.Error.TERMINATED) {
      // The cancellation is reported to the listener before the transition to EMPTY.
      statusListener.handleCancellation(CancellationType.CANCEL_DURING_OPERATION)
      transitionTo(TransactionState.EMPTY, "Transaction cancelled")
    } else {
      transitionTo(TransactionState.COLLECT, "Collect failed")
    }
  }
}
