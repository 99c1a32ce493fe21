/*
 * Gateway step for the "PAYPAL" setting, and it behaves the same as the "AUTHN" one. The card
 * number, CVC, expiry and mapped card type are written onto the order, and the listener is told
 * right away with an empty token and no error.
 */
package com.elvania.imenu4u.pos.posapp.payment.impl;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.payment.CommonPaymentProcessor;
import com.elvania.imenu4u.pos.posapp.payment.PaymentException;
import com.stripe.android.model.Card;

public class PaypalPaymentProcessor extends CommonPaymentProcessor {
	
	public PaypalPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener) {
		super(oData, context, listener);
	}

	@Override
	public void initiateTransactionWithPG(String cardName, String cardNumber,
			int expMonth, int expYear, String cvc) throws PaymentException {
		
		oData.setCardNumber(cardNumber);
		oData.setCvc(cvc);
		oData.setExpMonth(expMonth);
		// The stored year is offset by 2000, turning 27 into 2027, while the Card below uses the
		// unadjusted value.
		oData.setExpYear(expYear+2000);
		
		Card card = new Card(cardNumber, expMonth, expYear, cvc);
		oData.setCardType(getCardType(card.getType()));
		
		listener.onPaymentTokenCreated("", null);

	}

}
