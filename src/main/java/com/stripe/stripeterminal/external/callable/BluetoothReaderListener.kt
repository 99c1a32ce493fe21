package com.stripe.stripeterminal.external.callable

/**
 * The listener for receiving Bluetooth reader update callbacks.
 */
interface BluetoothReaderListener : ReaderListener
