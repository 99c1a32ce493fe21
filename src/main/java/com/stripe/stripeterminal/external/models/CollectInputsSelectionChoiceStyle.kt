package com.stripe.stripeterminal.external.models

/**
 * Specifies the visual appearance of a choice button.
 */
enum class CollectInputsSelectionChoiceStyle {
    /**
     * Indicates that the button should be displayed to draw the customer's attention.
     */
    PRIMARY,

    /**
     * Indicates that the button should not be displayed to draw the customer's attention.
     */
    SECONDARY
}
