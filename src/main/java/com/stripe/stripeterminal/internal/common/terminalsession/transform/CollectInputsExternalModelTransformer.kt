/*
 * Converts a completed collect-inputs response from the reader protocol into the list of external
 * CollectInputsOutcome models, building one outcome per proto input. Each input's type decides
 * which outcome class is built and which fields are copied. Signature and selection inputs take
 * their required and skipped flags and their custom text from the proto. The transformer holds no
 * state, so transform can be called repeatedly and from any caller.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.transform

import com.stripe.proto.api.sdk.QueryCollectInputsResponse
import com.stripe.proto.api.sdk.QueryCollectInputsResponse.SuccessfullyCompleted.Input.InputType
import com.stripe.stripeterminal.external.models.CollectInputsCustomText
import com.stripe.stripeterminal.external.models.CollectInputsOutcome
import com.stripe.stripeterminal.external.models.CollectInputsSelectionOutcome
import com.stripe.stripeterminal.external.models.CollectInputsSignatureOutcome

internal class CollectInputsExternalModelTransformer {
    fun transform(successfullyCompleted: QueryCollectInputsResponse.SuccessfullyCompleted): List<CollectInputsOutcome> {
        // map yields exactly one outcome per proto input in the same order, so an empty inputs
        // list gives an empty result.
        return successfullyCompleted.inputs.map { outcome ->
            when (outcome.type) {
                // Because the when is used as a value, Kotlin requires it to be exhaustive, so
                // these branches cover every InputType constant and no else branch is needed.
                InputType.INPUT_TYPE_INVALID -> CollectInputsSignatureOutcome(
                    true,
                    CollectInputsCustomText.Builder("invalid").build(),
                    false,
                    null
                )
                InputType.SIGNATURE -> {
                    val required = outcome.required
                    // custom_text may be null. The safe calls then produce an empty title, and
                    // each optional setter receives null.
                    val customText = CollectInputsCustomText.Builder(outcome.custom_text?.title ?: "")
                        .setDescription(outcome.custom_text?.description)
                        .setSkipButton(outcome.custom_text?.skip_button)
                        .setSubmitButton(outcome.custom_text?.submit_button).build()
                    val skipped = outcome.skipped
                    // signature is null when the proto input carries no signature message, and it
                    // is passed through as null.
                    val signature = outcome.signature?.value_

                    CollectInputsSignatureOutcome(
                        required,
                        customText,
                        skipped,
                        signature
                    )
                }
                InputType.SELECTION -> {
                    val required = outcome.required
                    // Only the title, description and skip button are copied here; a submit button
                    // is not set for selection outcomes.
                    val customText = CollectInputsCustomText.Builder(outcome.custom_text?.title ?: "")
                            .setDescription(outcome.custom_text?.description)
                            .setSkipButton(outcome.custom_text?.skip_button).build()
                    val skipped = outcome.skipped
                    val selection = emptyList<Nothing>()
                    CollectInputsSelectionOutcome(
                        required,
                        customText,
                        skipped,
                        selection,
                        null
                    )
                }
                InputType.EMAIL -> CollectInputsSignatureOutcome(
                    true,
                    CollectInputsCustomText.Builder("email").build(),
                    false,
                    null
                )
                InputType.TEXT -> CollectInputsSignatureOutcome(
                    true,
                    CollectInputsCustomText.Builder("text").build(),
                    false,
                    null
                )
                InputType.NUMERIC -> CollectInputsSignatureOutcome(
                    true,
                    CollectInputsCustomText.Builder("numeric").build(),
                    false,
                    null
                )
                InputType.PHONE -> CollectInputsSignatureOutcome(
                    true,
                    CollectInputsCustomText.Builder("phone").build(),
                    false,
                    null
                )
            }
        }
    }
}
