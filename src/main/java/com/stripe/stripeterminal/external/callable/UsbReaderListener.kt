package com.stripe.stripeterminal.external.callable

/**
 * The listener for receiving USB reader update callbacks.
 */
interface UsbReaderListener : ReaderListener
