/*
 * Callback whose onSuccess receives a list of CollectInputsOutcome results, extending
 * ErrorCallback.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.CollectInputsOutcome

interface CollectInputsOutcomeCallback : ErrorCallback {
  fun onSuccess(results: List<CollectInputsOutcome>)
}
