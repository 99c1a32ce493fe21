/*
 * Callbacks from the gift card recharge screens: selecting an option, proceeding to payment with
 * amounts, going back, and showing available credit.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;

public interface GiftCardOptionsLisener {
    void onRechargeOptionSelected(GiftCardRechargeOptionData option);
    void onProceed2Payment(GiftCardRechargeOptionData option, String payingAmount, float chargeableAmount);
    void onBack();
    void onShowAvailableCredit(float creditAmount);
}
