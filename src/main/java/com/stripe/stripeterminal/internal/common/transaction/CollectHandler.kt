/*
 * Handles the COLLECT transaction state. On entry it may enable the reader using the summary's
 * reader configuration. After that, each application data update is checked for a card or summary
 * condition that moves the transaction to PAYMENT_PROCESSING. Only one instance is injected.
 */
package com.stripe.stripeterminal.internal.common.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.jvmcore.hardware.emv.CardStatus
import com.stripe.jvmcore.transaction.ChargeAttempt
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CollectHandler @Inject constructor(
  private val readerController: ReaderController
) : TransactionStateHandler(TransactionState.COLLECT) {

  override fun onEnter(current: ApplicationData?, from: TransactionState) {
    val chargeAttempt = current?.summary?.chargeAttempt

    // A null chargeAttempt is not an ExtendedAttempt, so the reader is enabled whenever data is
    // present and the summary has a readerConfiguration.
    if (chargeAttempt !is ChargeAttempt.ExtendedAttempt && current != null) {
      current.summary?.readerConfiguration?.let { readerController.enable(it) }
    }
  }

  override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
    // The checks run in order and only the first match transitions. For example, CARD_PROCESSING
    // together with a summary error is labelled "Contact". If nothing matches, the handler stays
    // in COLLECT.
    if (new.cardStatus == CardStatus.CARD_PROCESSING) {
      transitionTo(TransactionState.PAYMENT_PROCESSING, "Contact")
    } else if (new.cardStatus == CardStatus.CARD_NOT_WORKING) {
      transitionTo(TransactionState.PAYMENT_PROCESSING, "Contact - bad insert")
    } else if (new.summary?.error != null) {
      transitionTo(TransactionState.PAYMENT_PROCESSING, "Transaction error")
    } else if (new.summary?.hasPayment == true) {
      transitionTo(TransactionState.PAYMENT_PROCESSING, "Magstripe or contactless")
    }
  }
}
