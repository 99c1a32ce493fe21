/*
 * Entry point for card payments: it picks a processor named in the app config, then runs that
 * processor's validation and gateway step. The order's adhoc flag decides which configured name is
 * read, so adhoc and regular orders can be routed to different processors.
 */
package com.elvania.imenu4u.pos.posapp.payment;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.payment.impl.AuthorizeNetPaymentProcessor;
import com.elvania.imenu4u.pos.posapp.payment.impl.PaypalPaymentProcessor;
import com.elvania.imenu4u.pos.posapp.payment.impl.StripePaymentProcessor;

public class PaymentProcessorUtil {

	public static void initiateTransaction(OrderData oData, Context context,
			RestoCustomListener listener, String cardName, String cardNumber,
			int expMonth, int expYear, String cvc) throws PaymentException {

		CommonPaymentProcessor paymentProcessor = getPaymentProcessor(oData, context, listener);
		if(paymentProcessor!=null) {
			paymentProcessor.initiateTransaction(cardName, cardNumber, expMonth, expYear, cvc);
		}
	}

	/**
	 * Name matching is exact and case-sensitive. Any value other than "STRIPE", "AUTHN" or
	 * "PAYPAL" returns null. initiateTransaction then does nothing, so the caller gets neither a
	 * listener callback nor an exception.
	 */
	private static CommonPaymentProcessor getPaymentProcessor(OrderData oData, Context context,
			RestoCustomListener listener) {
		CommonPaymentProcessor paymentProcessor = null;
		String paymentProcessorNm = "";
		if(oData.isAdhocPaymentFlag()){
			paymentProcessorNm = RestoAppCache.getAppConfig(context).getAdhocPaymentProcessor();
		} else {
			paymentProcessorNm = RestoAppCache.getAppConfig(context).getAdminPaymentProcessor();
		}
		
		if("STRIPE".equals(paymentProcessorNm)){
			
			paymentProcessor = new StripePaymentProcessor(oData, context, listener);
		} else if("AUTHN".equals(paymentProcessorNm)){
			
			paymentProcessor = new AuthorizeNetPaymentProcessor(oData, context, listener);
		} else if("PAYPAL".equals(paymentProcessorNm)){
			
			paymentProcessor = new PaypalPaymentProcessor(oData, context, listener);
		}

		return paymentProcessor;
		
	}
	
	
	
}
