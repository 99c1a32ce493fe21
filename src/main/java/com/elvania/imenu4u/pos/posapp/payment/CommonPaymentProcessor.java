/*
 * Base for card payment processors: initiateTransaction first checks the card number, expiry and
 * CVC with the Stripe Card model, and only then hands the same card fields to the subclass's
 * initiateTransactionWithPG. Subclasses share the order data, context and listener set in the
 * constructor and report their outcome through the listener. getCardType turns the Card model's
 * brand name into the lowercase code that subclasses store on the order.
 */
package com.elvania.imenu4u.pos.posapp.payment;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.stripe.android.model.Card;

public abstract class CommonPaymentProcessor {
	protected Context context;
	protected OrderData oData;
	protected RestoCustomListener listener;
	protected String tokenStr;
	
	protected CommonPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener) {
		this.context = context;
		this.oData = oData;
		this.listener = listener;
	}
	/**
	 * The checks run in a fixed order, so only the first failing field is reported. For example, a
	 * bad number together with a bad CVC yields only the card number message. The method either
	 * returns true or throws PaymentException.
	 */
	private boolean doBasicValidation(String cardNumber, int expMonth, int expYear, String cvc) throws PaymentException {
		String errMsg = "";
		Card card = new Card(cardNumber, expMonth, expYear, cvc);
		
		if(!card.validateNumber()){
			errMsg = "The card number that you entered is invalid";
		} else if(!card.validateExpiryDate()){
			errMsg = "The expiration date that you entered is invalid";
		} else if(!card.validateCVC()){	
			errMsg = "The CVV code that you entered is invalid";
		}
		
		if(!AppUtil.isBlank(errMsg)){
			throw new PaymentException(errMsg);
		}
		
		return true;
	}

	public void initiateTransaction(String cardName, String cardNumber, int expMonth, int expYear, String cvc) throws PaymentException {
		
		boolean validationFlag = doBasicValidation(cardNumber, expMonth, expYear, cvc);
		if(!validationFlag)
			return;
		
		initiateTransactionWithPG(cardName, cardNumber, expMonth, expYear, cvc);
	}
	
	public abstract void initiateTransactionWithPG(String cardName, String cardNumber, int expMonth, int expYear, String cvc) throws PaymentException;
		
	/**
	 * Maps the brand name from Card.getType to the code stored on the order, so "American Express"
	 * becomes "amex". A null name or any name not listed gives an empty string.
	 */
	protected String getCardType(String str)  {
		
		String type = "";
		if("Visa".equals(str)){
			type = "visa";
		} else if("MasterCard".equals(str)){
			type = "mastercard";
		} else if("American Express".equals(str)){
			type = "amex";
		} else if("Discover".equals(str)){
			type = "discover";
		} else if("Diners Club".equals(str)){
			type = "dclub";
		} else if("JCB".equals(str)){
			type = "jcb";
		} else if("Unknown".equals(str)){
			type = "unkown";
		} 

		return type;
	}
}
