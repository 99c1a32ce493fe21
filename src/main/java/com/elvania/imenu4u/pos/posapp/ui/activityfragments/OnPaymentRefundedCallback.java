/*
 * Refund callbacks with default no-op bodies, so an implementer overrides only the variant it
 * needs, with or without the original payment transaction id.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;

public interface OnPaymentRefundedCallback {
	default void onPaymentRefunded(PartialPaymentData ppData, PartialPaymentData refundData){
		// do nothing
	};
	default void onPaymentRefunded(PartialPaymentData ppData, PartialPaymentData refundData, String origPaymentTransId){
		// do nothing
	};

}
