/*
 * Gates offline mode on the device's Android API level.
 */
package com.stripe.offlinemode.helpers

import android.os.Build

import javax.inject.Inject

class DefaultOfflineApiLevelChecker @Inject constructor() : OfflineApiLevelChecker {
    override fun doesApiLevelSupportOffline(): Boolean {
        // Inclusive: API level M itself returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
