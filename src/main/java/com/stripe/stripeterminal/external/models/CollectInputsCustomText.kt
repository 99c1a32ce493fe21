package com.stripe.stripeterminal.external.models

/**
 * The constructor is private, so instances come only from Builder, which guarantees a non-null
 * title.
 */
data class CollectInputsCustomText private constructor(
  val title: String,
  val description: String? = null,
  val submitButton: String? = null,
  val skipButton: String? = null
) {
  /**
   * Title is a constructor argument because it is the one required field and has no default.
   */
  class Builder(
    private var title: String
  ) {
    private var description: String? = null
    private var submitButton: String? = null
    private var skipButton: String? = null

    /**
     * Get the title of the screen to collect input.
     *
     * @return The title of the screen to collect input.
     */
    fun getTitle(): String = title

    /**
     * Get the description of the screen to collect input.
     *
     * @return The description of the screen to collect input, if set. Otherwise, null.
     * @see [.setDescription]
     */
    fun getDescription(): String? = description

    /**
     * Get the text to replace the default submit button text with.
     *
     * @return The submit button text, if set. Otherwise, null.
     * @see [.setSubmitButton]
     */
    fun getSubmitButton(): String? = submitButton

    /**
     * Get the text to replace the default skip button text with.
     *
     * @return The skip button text, if set. Otherwise, null.
     * @see [.setSkipButton]
     */
    fun getSkipButton(): String? = skipButton

    /**
     * Set the title of the screen to collect input.
     *
     *
     * Required.
     *
     *
     * It is intended to be displayed on the screen we collect the input from the customer on.
     *
     * @param title The title of the screen to collect input.
     * @return the builder for chaining
     */
    fun setTitle(title: String): Builder = apply {
      // The title can be replaced later but never cleared, because the parameter is non-null.
      this.title = title
    }

    /**
     * Set the description of the screen to collect input.
     *
     *
     * Optional.
     *
     *
     * It is also intended to be displayed on the screen we collect the input from the customer on.
     * Should be a sentence or two describing what information we're collecting.
     *
     * @param description Optional. The description of the screen to collect input.
     * @return the builder for chaining
     */
    fun setDescription(description: String?): Builder = apply {
      // Passing null clears an earlier description.
      this.description = description
    }

    /**
     * Set the text to replace the default submit button text with.
     *
     *
     * Optional.
     *
     * @param submitButton Optional. The text to replace the default submit button text with.
     * @return the builder for chaining
     */
    fun setSubmitButton(submitButton: String?): Builder = apply {
      this.submitButton = submitButton
    }

    /**
     * Set the text to replace the default skip button text with.
     *
     *
     * Optional.
     *
     * @param skipButton Optional. The text to replace the default skip button text with.
     * @return the builder for chaining
     */
    fun setSkipButton(skipButton: String?): Builder = apply {
      this.skipButton = skipButton
    }

    /**
     * Create the `CollectInputsCustomText` from this builder's parameters.
     *
     * @return the created `CollectInputsCustomText`
     */
    fun build(): CollectInputsCustomText {
      // Each call creates a new immutable instance, so the builder can be changed and reused
      // afterward without affecting values already built.
      return CollectInputsCustomText(title, description, submitButton, skipButton)
    }
  }
}
