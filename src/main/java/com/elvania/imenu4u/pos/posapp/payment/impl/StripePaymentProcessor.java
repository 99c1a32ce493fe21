/*
 * Tokenizes the card through the Stripe SDK and reports the result to the listener asynchronously.
 * The card number and mapped card type are written to the order before the request, and the card
 * number is cleared again if tokenization fails.
 */
package com.elvania.imenu4u.pos.posapp.payment.impl;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.payment.CommonPaymentProcessor;
import com.elvania.imenu4u.pos.posapp.payment.PaymentException;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripePaymentProcessor extends CommonPaymentProcessor {

	public StripePaymentProcessor(OrderData oData, Context context, RestoCustomListener listener) {
		super(oData, context, listener);
		
	}

	@Override
	public void initiateTransactionWithPG(String cardName, String cardNumber,
			int expMonth, int expYear, String cvc) throws PaymentException {

		Card card = new Card(cardNumber, expMonth, expYear, cvc);
		card.setName(cardName);
		oData.setCardNumber(cardNumber);
		oData.setCardType(getCardType(card.getType()));

		Stripe stripe = new Stripe(context);
		// Adhoc orders use the adhoc publishable key and all other orders use the admin key,
		// matching how PaymentProcessorUtil chose this processor.
		String apiKey = oData.isAdhocPaymentFlag() ? 
		        RestoAppCache.getAppConfig(context).getAdhocPaymentPublishableKey()
		       :RestoAppCache.getAppConfig(context).getAdminPaymentPublishableKey();
		
		stripe.createToken(
		        card,
		        apiKey,
		        new TokenCallback() {
		            @Override
		            public void onSuccess(Token token) {
		            	// On success the listener receives the token id with a null error message,
		            	// and the same id is kept in tokenStr.
		            	listener.onPaymentTokenCreated(token.getId(), null);
		            	tokenStr = token.getId();
		            }
		            @Override
		            public void onError(Exception error) {
		            	// On error the listener gets an empty token plus the error's message, and
		            	// the card number stored on the order earlier is blanked.
		            	tokenStr = "";
		            	listener.onPaymentTokenCreated("", error.getLocalizedMessage());
		            	oData.setCardNumber("");
		            }
		        }
		);
	}

}
