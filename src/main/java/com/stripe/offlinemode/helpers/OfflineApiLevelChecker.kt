/*
 * Abstracts the API-level check for offline mode so callers can swap implementations.
 */
package com.stripe.offlinemode.helpers

interface OfflineApiLevelChecker {
    fun doesApiLevelSupportOffline(): Boolean
}
