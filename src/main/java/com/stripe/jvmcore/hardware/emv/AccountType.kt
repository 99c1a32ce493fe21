package com.stripe.jvmcore.hardware.emv

/**
 * The type of account to use when paying with a given card.
 */
public enum class AccountType {
    /** Default account. [toTlvBlob] will be "5F570100". */
    DEFAULT,

    /** Savings account. [toTlvBlob] will be "5F570110". */
    SAVINGS,

    /** Checking account. [toTlvBlob] will be "5F570120". */
    CHECKING,

    /** Credit account. [toTlvBlob] will be "5F570130". */
    CREDIT;

    /**
     * Converts this [AccountType] to its TLV hex string (tag 5F57, length 01, value).
     *
     * @return The TLV as a hex [String].
     */
    fun toTlvBlob(): String {
        // Tag 5F57 with length 01 is prefixed to a one-byte value; for SAVINGS the result is
        // "5F570110".
        return "5F5701" + when (this) {
            DEFAULT -> "00"
            SAVINGS -> "10"
            CHECKING -> "20"
            CREDIT -> "30"
        }
    }
}
