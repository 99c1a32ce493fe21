package com.stripe.stripeterminal.external.models

/**
 * Represents a button that the customer can select with a tap.
 *
 * The button's visual style and value are specified via its [style] and [value].
 *
 * @param style      The button's visual appearance.
 * @param value      The button's display text.
 */
data class CollectInputsSelectionChoice private constructor(
    val style: CollectInputsSelectionChoiceStyle,
    val value: String
) {

    /**
     * A builder for [CollectInputsSelectionChoice].
     *
     * @constructor      Initialize a new Builder for a [CollectInputsSelectionChoice].
     *
     * @property style      The button's visual appearance.
     * @property value      The button's display text.
     */
    class Builder(
        private var style: CollectInputsSelectionChoiceStyle,
        private var value: String
    ) {
        /**
         * These getters exist for callers that read builder state, such as Java code; the
         * suppression keeps the linter from flagging them when no Kotlin code calls them.
         */
        @Suppress("unused")
        fun getStyle(): CollectInputsSelectionChoiceStyle = style

        @Suppress("unused")
        fun getValue(): String = value

        /**
         * Setters return this same builder, so calls chain; both fields always hold a value
         * because the constructor requires them.
         */
        fun setStyle(style: CollectInputsSelectionChoiceStyle): Builder = apply {
            this.style = style
        }

        fun setValue(value: String): Builder = apply {
            this.value = value
        }

        /**
         * Each call makes a new immutable choice, so the builder can be reused afterwards.
         */
        fun build(): CollectInputsSelectionChoice =
            CollectInputsSelectionChoice(style, value)
    }
}
