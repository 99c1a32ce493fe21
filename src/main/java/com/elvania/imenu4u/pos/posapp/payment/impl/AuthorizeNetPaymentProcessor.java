/*
 * Gateway step for the "AUTHN" setting. No token request is made here. It copies the raw card
 * fields and the mapped card type onto the order, then signals the listener at once with an empty
 * token and no error.
 */
package com.elvania.imenu4u.pos.posapp.payment.impl;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.payment.CommonPaymentProcessor;
import com.elvania.imenu4u.pos.posapp.payment.PaymentException;
import com.stripe.android.model.Card;

public class AuthorizeNetPaymentProcessor extends CommonPaymentProcessor {

	public AuthorizeNetPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener) {
		super(oData, context, listener);
		
	}

	@Override
	public void initiateTransactionWithPG(String cardName, String cardNumber,
			int expMonth, int expYear, String cvc) throws PaymentException {
		
		oData.setCardNumber(cardNumber);
		oData.setCvc(cvc);
		oData.setExpMonth(expMonth);
		// Only the stored year gets 2000 added, so an entered 27 is saved as 2027. The Card built
		// below still receives the year as passed.
		oData.setExpYear(expYear+2000);
		
		Card card = new Card(cardNumber, expMonth, expYear, cvc);
		oData.setCardType(getCardType(card.getType()));
		
		listener.onPaymentTokenCreated("", null);
		
	}

}
