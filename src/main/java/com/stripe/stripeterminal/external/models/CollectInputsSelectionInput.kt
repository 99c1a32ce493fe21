package com.stripe.stripeterminal.external.models

/**
 * Represents an input asking the customer to select an item from a list.
 *
 * The [CollectInputsSelectionInput] is created using a builder:
 *
 * ```kotlin
 * val customText = CollectInputsCustomText.Builder("First-name page title", "First name").build()
 * val firstNameInput = CollectInputsSelectionInput.Builder(customText)
 *   .setRequired(true)
 *   .setChoices(listOf(
 *     CollectInputsSelectionChoice.Builder(CollectInputsSelectionChoiceStyle.PRIMARY, "A").build(),
 *     CollectInputsSelectionChoice.Builder(CollectInputsSelectionChoiceStyle.SECONDARY, "B").build()
 *   ))
 *   .build()
 * ```
 *
 * @param required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
 * @param customText     Customized strings for the input; see [CollectInputsCustomText].
 * @param choices        A list of buttons that the customer can select in the input.
 */
data class CollectInputsSelectionInput private constructor(
    override val required: Boolean,
    override val customText: CollectInputsCustomText,
    val choices: List<CollectInputsSelectionChoice>
) : CollectInputsInput {

    /**
     * A builder for [CollectInputsSelectionInput].
     *
     * @constructor      Initialize a new Builder for a [CollectInputsSelectionInput].
     *
     * @property required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
     * @property customText     Customized strings for the input; see [CollectInputsCustomText].
     * @property choices        A list of buttons that the customer can select in the input.
     */
    class Builder(customText: CollectInputsCustomText) {
        /**
         * An input is optional unless setRequired(true) is called, so by default the customer may
         * skip it.
         */
        private var required: Boolean = false
        private var customText: CollectInputsCustomText = customText
        /**
         * Starts empty; build() does not check for an empty list, so an input with no buttons is
         * accepted unless setChoices is called.
         */
        private var choices: List<CollectInputsSelectionChoice> = emptyList()

        /**
         * Kept for callers reading builder state, such as Java code; suppressed because Kotlin
         * code here never calls them.
         */
        @Suppress("unused")
        fun getRequired(): Boolean = required

        @Suppress("unused")
        fun getCustomText(): CollectInputsCustomText = customText

        @Suppress("unused")
        fun getChoices(): List<CollectInputsSelectionChoice> = choices

        fun setRequired(required: Boolean): Builder = apply {
            this.required = required
        }

        fun setCustomText(customText: CollectInputsCustomText): Builder = apply {
            this.customText = customText
        }

        /**
         * The list is stored as given, not copied, so a mutable list changed after this call is
         * still seen by build() and by the built input.
         */
        fun setChoices(choices: List<CollectInputsSelectionChoice>): Builder = apply {
            this.choices = choices
        }

        /**
         * Builds from current state; later setter calls do not affect inputs already built.
         */
        fun build(): CollectInputsSelectionInput =
            CollectInputsSelectionInput(required, customText, choices)
    }
}
