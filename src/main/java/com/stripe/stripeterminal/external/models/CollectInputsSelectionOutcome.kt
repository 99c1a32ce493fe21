package com.stripe.stripeterminal.external.models

/**
 * A [CollectInputsOutcome] representing the result of a [CollectInputsSelectionInput].
 *
 * Consult [selectedChoice] to determine which of the [selectionChoices] was chosen.
 *
 * @param required            The `required` property from the [CollectInputsSelectionInput] for this outcome.
 * @param customText          The `customText` property from the [CollectInputsSelectionInput] for this outcome.
 * @param skipped             `true` if the input was skipped; only possible if the input was not `required`.
 * @param selectionChoices    The `choices` property from the [CollectInputsSelectionInput] for this outcome.
 * @param selectedChoice      The selected choice button, if one exists.
 */
data class CollectInputsSelectionOutcome(
    val required: Boolean,
    val customText: CollectInputsCustomText,
    val skipped: Boolean,
    val selectionChoices: List<CollectInputsSelectionChoice>,
    val selectedChoice: String?
) : CollectInputsOutcome
