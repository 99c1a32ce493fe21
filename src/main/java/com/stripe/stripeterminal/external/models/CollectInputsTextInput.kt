package com.stripe.stripeterminal.external.models

/**
 * Represents an input asking the customer to enter some text.
 *
 * The [CollectInputsTextInput] is created using a builder:
 *
 * ```kotlin
 * val customText = CollectInputsCustomText.Builder("First-name page title", "First name").build()
 * val firstNameInput = CollectInputsTextInput.Builder(customText)
 *   .setRequired(true)
 *   .build()
 * ```
 *
 * @param required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
 * @param customText     Customized strings for the input; see [CollectInputsCustomText].
 */
data class CollectInputsTextInput private constructor(
    override val required: Boolean,
    override val customText: CollectInputsCustomText
) : CollectInputsInput {

    /**
     * A Builder for [CollectInputsTextInput].
     *
     * @constructor      Initialize a new Builder for a [CollectInputsTextInput].
     *
     * @property required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
     * @property customText     Customized strings for the input; see [CollectInputsCustomText].
     */
    class Builder(customText: CollectInputsCustomText) {
        /**
         * Defaults to optional, so the customer may skip the text entry unless setRequired(true)
         * is called.
         */
        private var required: Boolean = false
        private var customText: CollectInputsCustomText = customText

        /**
         * Accessors for builder state, such as from Java; suppressed because no Kotlin code here
         * uses them.
         */
        @Suppress("unused")
        fun getRequired(): Boolean = required

        @Suppress("unused")
        fun getCustomText(): CollectInputsCustomText = customText

        /**
         * Each setter returns this builder for chaining; the last value set before build() is
         * used.
         */
        fun setRequired(required: Boolean): Builder = apply {
            this.required = required
        }

        /**
         * Overrides the text given to the constructor; it is non-null, so build() never lacks
         * custom text.
         */
        fun setCustomText(customText: CollectInputsCustomText): Builder = apply {
            this.customText = customText
        }

        /**
         * Creates a new immutable input from current state; later changes to the builder do not
         * affect it.
         */
        fun build(): CollectInputsTextInput =
            CollectInputsTextInput(required, customText)
    }
}
