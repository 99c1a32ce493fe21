/*
 * Maps the external OfflineDetails model to the jvmcore OfflineDetails, carrying over its id and
 * storedAt.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.jvmcore.transaction.OfflineDetails

internal val com.stripe.stripeterminal.external.models.OfflineDetails.transactionOfflineDetails: OfflineDetails
    get() = OfflineDetails(
        id,
        storedAt
    )
