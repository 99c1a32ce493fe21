// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// how much the terminal logs; VERBOSE logs every step to logcat.
package com.stripe.stripeterminal.log;

public enum LogLevel {
    /**
     * Only VERBOSE; the SDK has more levels.
     */
    VERBOSE
}
