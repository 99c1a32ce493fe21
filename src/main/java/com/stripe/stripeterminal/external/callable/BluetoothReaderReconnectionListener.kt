package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.Reader

/**
 * This interface has been renamed to [ReaderReconnectionListener].
 */
@Deprecated(
  message = "Renamed to `ReaderReconnectionListener`",
  replaceWith = ReplaceWith(
    expression = "ReaderReconnectionListener",
    imports = ["com.stripe.stripeterminal.external.callable.ReaderReconnectionListener"]
  )
)
/**
 * Bridges the new reader-aware callbacks to the older no-argument ones, so an implementer only has
 * to supply the two abstract methods below.
 */
interface BluetoothReaderReconnectionListener : ReaderReconnectionListener {
  /**
   * Callback to notify your app that the SDK is reconnecting to the given
   * [com.stripe.stripeterminal.external.models.Reader].
   *
   * @param cancelReconnect A [Cancelable] that can be used to
   * cancel the reconnection attempt, allowing your application to either
   * manually re-connect when it's more suitable or in the case where you wish
   * to connect to another one of the user's readers instead.
   */
  override fun onReaderReconnectStarted(reader: Reader, cancelReconnect: Cancelable) {
    // The reader argument is dropped here; implementers of this interface never learn which reader
    // is reconnecting.
    onReaderReconnectStarted(cancelReconnect = cancelReconnect)
  }

  /**
   * Callback to notify your app that the SDK is reconnecting to a
   * [com.stripe.stripeterminal.external.models.Reader].
   *
   * @param cancelReconnect A [Cancelable] that can be used to
   * cancel the reconnection attempt, allowing your application to either
   * manually re-connect when it's more suitable or in the case where you wish
   * to connect to another one of the user's readers instead.
   */
  fun onReaderReconnectStarted(cancelReconnect: Cancelable)

  /**
   * Callback to notify your app that the SDK has successfully reconnected to the given
   * [com.stripe.stripeterminal.external.models.Reader].
   */
  override fun onReaderReconnectSucceeded(reader: Reader) {
    // The reader argument is dropped here as well, so success is reported without saying which
    // reader reconnected.
    onReaderReconnectSucceeded()
  }

  /**
   * Callback to notify your app that the SDK has successfully reconnected to a
   * [com.stripe.stripeterminal.external.models.Reader].
   */
  fun onReaderReconnectSucceeded()
}
