package com.stripe.stripeterminal.external.models

/**
 * A [CollectInputsOutcome] representing the result of a [CollectInputsSignatureInput].
 *
 * Consult [signatureSvg] to determine the contents of the signature.
 *
 * @param required        The `required` property from the [CollectInputsSignatureInput] for this outcome.
 * @param customText      The `customText` property from the [CollectInputsSignatureInput] for this outcome.
 * @param skipped         `true` if the input was skipped; only possible if the input was not `required`.
 * @param signatureSvg    The SVG of the signature data.
 */
data class CollectInputsSignatureOutcome(
    val required: Boolean,
    val customText: CollectInputsCustomText,
    val skipped: Boolean,
    val signatureSvg: String?
) : CollectInputsOutcome
