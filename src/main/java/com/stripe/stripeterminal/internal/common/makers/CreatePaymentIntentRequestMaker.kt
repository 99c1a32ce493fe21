/*
 * Builds the REST CreatePaymentIntentRequest proto from the SDK's PaymentIntentParameters in one
 * expression, copying most fields straight across. Enum-like values become their string key or
 * type name, and a null metadata map becomes an empty map. Transfer data and card-present routing
 * are only created when their source values exist, but the card-present payment method options
 * block is always built.
 */
package com.stripe.stripeterminal.internal.common.makers

import com.stripe.proto.api.rest.CreatePaymentIntentRequest
import com.stripe.proto.api.rest.PaymentMethodOptions
import com.stripe.proto.api.rest.TransferData
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import java.io.IOException

internal class CreatePaymentIntentRequestMaker {

    companion object {

        /**
         * Each card_present option is read through a null-safe chain, so if
         * paymentMethodOptionsParameters or cardPresentParameters is null, that option is passed
         * to the builder as null.
         */
        @Throws(IOException::class)
        fun fromPaymentIntentParameters(params: PaymentIntentParameters): CreatePaymentIntentRequest =
            CreatePaymentIntentRequest(
                amount = params.amount,
                capture_method = params.captureMethod.key,
                currency = params.currency,
                description = params.description,
                metadata = params.metadata ?: mapOf(),
                payment_method_types = params.allowedPaymentMethodTypes.map { it.typeName },
                receipt_email = params.receiptEmail,
                statement_descriptor = params.statementDescriptor,
                customer = params.customer,
                transfer_group = params.transferGroup,
                application_fee_amount = params.applicationFeeAmount,
                on_behalf_of = params.onBehalfOf,
                transfer_data = params.transferDataDestination?.let {
                    // A non-null destination alone produces TransferData; with a null destination
                    // the field stays null rather than holding an empty object.
                    TransferData(
                        destination = it,
                    )
                },
                payment_method_options = PaymentMethodOptions.Builder().card_present(
                    PaymentMethodOptions.CardPresent.Builder()
                        .request_extended_authorization(
                            params.paymentMethodOptionsParameters?.cardPresentParameters?.requestExtendedAuthorization
                        )
                        .request_incremental_authorization_support(
                            params.paymentMethodOptionsParameters?.cardPresentParameters?.requestIncrementalAuthorizationSupport
                        ).capture_method(
                            params.paymentMethodOptionsParameters?.cardPresentParameters?.captureMethod?.key
                        )
                        .routing(
                            params.paymentMethodOptionsParameters?.cardPresentParameters?.routing?.requestedPriority?.let {
                                // The SDK priority is converted to its proto enum and sent as that
                                // constant's name; with no requested priority, routing is set to
                                // null.
                                PaymentMethodOptions.CardPresent.RoutingParameters(requested_priority = ProtoConverter.toProtoPriority(it).name)
                            }
                        ).build()
                ).build(),
                statement_descriptor_suffix = params.statementDescriptorSuffix,
                setup_future_usage = params.setupFutureUsage
            )
    }
}
