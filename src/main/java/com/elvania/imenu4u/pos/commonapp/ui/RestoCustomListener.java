/*
 * Callbacks through which dialogs and pickers hand the user's choice back to the screen that
 * opened them.
 */
package com.elvania.imenu4u.pos.commonapp.ui;

import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

public interface RestoCustomListener {
    void onDialogButtonClicked(boolean positiveClicked);
    void onItemSelected(int dataId, int dataId2, int dataId3);

    /**
     * Default no-op, so implementers handle this String variant only if they need it.
     */
    default void onItemSelected(int dataId, int dataId2, String selectedItem) {
    }

    void onApplyAdhocDiscount(float discountPercent, String reason);
    void onDateTimeSelected(long timeInMillis);
    void onDeliveryOptionSelected(DelAddressData delAddress);
    void onPaymentTokenCreated(String paymentNonce, String cardNumberLast4Digit);
}
