/*
 * Sealed contract for input types, each exposing required and customText.
 */
package com.stripe.stripeterminal.external.models

sealed interface CollectInputsInput {
  val required: Boolean
  val customText: CollectInputsCustomText
}
