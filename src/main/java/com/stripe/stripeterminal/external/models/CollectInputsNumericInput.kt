package com.stripe.stripeterminal.external.models

/**
 * Only Builder can create this, so customText is always supplied and required defaults to false.
 */
data class CollectInputsNumericInput private constructor(
  override val required: Boolean,
  override val customText: CollectInputsCustomText
) : CollectInputsInput {

  class Builder(
    private var customText: CollectInputsCustomText
  ) {
    /**
     * Inputs are skippable unless setRequired(true) is called.
     */
    private var required: Boolean = false

    /**
     * Get whether this input is required.
     *
     * An inputs required field may not be skipped by the customer.
     *
     * @return true if this is a required input.
     * @see [.setRequired]
     */
    fun getRequired(): Boolean = required

    /**
     * Get the [CollectInputsCustomText] for this input.
     *
     * This contains things like title, description, submit button copy, etc.
     *
     * @return the custom text for this input.
     * @see [.setCustomText]
     */
    fun getCustomText(): CollectInputsCustomText = customText

    /**
     * Set whether this input is required.
     *
     * An inputs required field may not be skipped by the customer.
     *
     *
     * Optional. Defaults to false.
     *
     * @param required true if this is a required input.
     * @return the builder for chaining
     */
    fun setRequired(required: Boolean): Builder = apply {
      this.required = required
    }

    /**
     * Set the [CollectInputsCustomText] for this input.
     *
     * This contains things like title, description, submit button copy, etc.
     *
     *
     * Required.
     *
     * @param customText the custom text for this input.
     * @return the builder for chaining
     */
    fun setCustomText(customText: CollectInputsCustomText): Builder = apply {
      this.customText = customText
    }

    /**
     * Create the `CollectInputsNumericInput` from this builder's parameters.
     *
     * @return the created `CollectInputsNumericInput`
     */
    fun build(): CollectInputsNumericInput {
      // Builds a snapshot of the current settings; later builder changes do not alter it.
      return CollectInputsNumericInput(required, customText)
    }
  }
}
