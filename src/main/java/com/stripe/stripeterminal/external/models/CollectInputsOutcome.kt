/*
 * Sealed marker; its implementations must share this module and package.
 */
package com.stripe.stripeterminal.external.models

sealed interface CollectInputsOutcome
