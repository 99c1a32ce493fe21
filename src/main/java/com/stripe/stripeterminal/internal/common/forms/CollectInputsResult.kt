package com.stripe.stripeterminal.internal.common.forms

import com.stripe.proto.api.sdk.QueryCollectInputsResponse

/**
 * The result of collecting inputs.
 */
internal sealed interface CollectInputsResult {

    /**
     * Inputs were collected successfully.
     */
    data class Success(
        val collectInputsSuccessfullyCompleted: QueryCollectInputsResponse.SuccessfullyCompleted
    ) : CollectInputsResult

    /**
     * Failed results of collecting inputs.
     */
    sealed interface Failure : CollectInputsResult {

        /**
         * Collection of input was cancelled by the merchant.
         */
        object MerchantCancelled : Failure

        /**
         * Application error encountered.
         */
        data class ApplicationError(val errorMessage: String) : Failure

        /**
         * Timeout has occurred on customer interaction.
         */
        object Timeout : Failure
    }
}
