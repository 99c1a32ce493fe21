/*
 * Holds the result of a credit lookup: a float total, lists of credit and debit entries, a gift
 * card attach status with an error text, and gift card sale data. Apart from availableCreditMap,
 * fields have package access and go through plain getters and setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;
import java.util.Map;

public class AvailalbeCreditResponse {
	float availableCredit;
	ArrayList<CreditData> creditList;
	ArrayList<DebitData> debitList;
	String attachGiftCardError;
	boolean giftCardAttached;
	GiftCardSaleData giftCardSaleData;
	
	/**
	 * Public field with no accessors that starts null, so callers read and assign it directly and
	 * must check for null; it maps an Integer key to a list of CreditData.
	 */
	public Map<Integer, ArrayList<CreditData>> availableCreditMap = null ;

	public float getAvailableCredit() {
		return availableCredit;
	}

	public void setAvailableCredit(float availableCredit) {
		this.availableCredit = availableCredit;
	}

	public ArrayList<CreditData> getCreditList() {
		return creditList;
	}

	public void setCreditList(ArrayList<CreditData> creditList) {
		this.creditList = creditList;
	}

	public ArrayList<DebitData> getDebitList() {
		return debitList;
	}

	public void setDebitList(ArrayList<DebitData> debitList) {
		this.debitList = debitList;
	}

	public String getAttachGiftCardError() {
		return attachGiftCardError;
	}

	public void setAttachGiftCardError(String attachGiftCardError) {
		this.attachGiftCardError = attachGiftCardError;
	}

	public boolean isGiftCardAttached() {
		return giftCardAttached;
	}

	public void setGiftCardAttached(boolean giftCardAttached) {
		this.giftCardAttached = giftCardAttached;
	}

	public GiftCardSaleData getGiftCardSaleData() {
		return giftCardSaleData;
	}

	public void setGiftCardSaleData(GiftCardSaleData giftCardSaleData) {
		this.giftCardSaleData = giftCardSaleData;
	}
	

}
