/*
 * Builds a CreateSetupIntentRequest from SetupIntentParameters, copying description, usage,
 * on_behalf_of and customer, using an empty map for null metadata, and always limiting payment
 * method types to card_present.
 */
package com.stripe.stripeterminal.internal.common.makers

import com.stripe.proto.api.rest.CreateSetupIntentRequest
import com.stripe.stripeterminal.external.models.SetupIntentParameters

internal class CreateSetupIntentRequestMaker {

    companion object {

        fun fromSetupIntentParameters(params: SetupIntentParameters): CreateSetupIntentRequest =
            CreateSetupIntentRequest(
                description = params.description,
                metadata = params.metadata ?: mapOf(),
                payment_method_types = listOf("card_present"),
                usage = params.usage,
                on_behalf_of = params.onBehalfOf,
                customer = params.customer
            )
    }
}
