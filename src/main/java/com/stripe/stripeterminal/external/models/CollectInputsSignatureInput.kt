package com.stripe.stripeterminal.external.models

/**
 * Represents an input asking the customer to collect a signature.
 *
 * The [CollectInputsSignatureInput] is created using a builder:
 *
 * ```kotlin
 * val customText = CollectInputsCustomText.Builder("Signature page title").build()
 * val signatureInput = CollectInputsSignatureInput.Builder(customText).build()
 * ```
 *
 * @property required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
 * @property customText     Customized strings for the input; see [CollectInputsCustomText].
 */
data class CollectInputsSignatureInput private constructor(
    override val required: Boolean,
    override val customText: CollectInputsCustomText
) : CollectInputsInput {

    /**
     * A builder for [CollectInputsSignatureInput].
     *
     * @constructor      Initialize a new Builder for a [CollectInputsSignatureInput].
     *
     * @property required       Whether the input is required; a customer cannot cancel an operation if this is `true`, and to skip an input if this is `false`.
     * @property customText     Customized strings for the input; see [CollectInputsCustomText].
     */
    class Builder(customText: CollectInputsCustomText) {
        /**
         * Defaults to optional, letting the customer skip the signature unless setRequired(true)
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
         * Each setter returns this builder so calls chain; the last value set wins.
         */
        fun setRequired(required: Boolean): Builder = apply {
            this.required = required
        }

        /**
         * Replaces the text given to the constructor; customText is never null, so build() always
         * has one.
         */
        fun setCustomText(customText: CollectInputsCustomText): Builder = apply {
            this.customText = customText
        }

        /**
         * Returns a new immutable input; the builder stays usable for further inputs.
         */
        fun build(): CollectInputsSignatureInput =
            CollectInputsSignatureInput(required, customText)
    }
}
