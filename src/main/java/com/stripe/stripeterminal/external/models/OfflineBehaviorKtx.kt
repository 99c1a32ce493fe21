/*
 * Converts offline behavior between the public OfflineBehavior enum and the
 * CreatePaymentIntentOptions protobuf enum, mapping one value at a time in each direction.
 */
package com.stripe.stripeterminal.external.models

import com.stripe.proto.api.sdk.CreatePaymentIntentOptions

internal fun CreatePaymentIntentOptions.OfflineBehavior.toOfflineBehavior() = when (this) {
    // BEHAVIOR_INVALID has no public counterpart and falls back to REQUIRE_ONLINE, so a round trip
    // turns it into REQUIRE_ONLINE.
    CreatePaymentIntentOptions.OfflineBehavior.REQUIRE_ONLINE,
    CreatePaymentIntentOptions.OfflineBehavior.BEHAVIOR_INVALID -> {
        OfflineBehavior.REQUIRE_ONLINE
    }
    CreatePaymentIntentOptions.OfflineBehavior.PREFER_ONLINE -> {
        OfflineBehavior.PREFER_ONLINE
    }
    CreatePaymentIntentOptions.OfflineBehavior.FORCE_OFFLINE -> {
        OfflineBehavior.FORCE_OFFLINE
    }
}

internal fun OfflineBehavior.toOfflineBehaviorProto(): CreatePaymentIntentOptions.OfflineBehavior =
    when (this) {
        OfflineBehavior.REQUIRE_ONLINE -> {
            CreatePaymentIntentOptions.OfflineBehavior.REQUIRE_ONLINE
        }
        OfflineBehavior.PREFER_ONLINE -> {
            CreatePaymentIntentOptions.OfflineBehavior.PREFER_ONLINE
        }
        OfflineBehavior.FORCE_OFFLINE -> {
            CreatePaymentIntentOptions.OfflineBehavior.FORCE_OFFLINE
        }
    }
