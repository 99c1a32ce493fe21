/*
 * Holds a restaurant's loyalty-point configuration: the amount that earns a given number of
 * points, the redemption threshold and amount, per-day and per-order point caps, and an expiry
 * period. Only getLPFormulaDescription derives anything; it turns the earn and redeem values into
 * customer-facing text. Unlike LoyaltiPointResult, this class is not Parcelable.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import com.elvania.common.util.AppUtil;

public class LoyaltiPointSetupData 
{
	private int loyaltyPointId;
	private int restaurantId;
	private float amountForPoint;
	private int noOfPoint;
	private int minRedeemPoint;
	private float maxRedeemAmount;
	private int maxRedeemPtPerDay;
	private int maxRedeemPtPerOrder;
	private int expirePeriodForPts;
	public int getLoyaltyPointId() {
		return loyaltyPointId;
	}
	public void setLoyaltyPointId(int loyaltyPointId) {
		this.loyaltyPointId = loyaltyPointId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
	public int getMaxRedeemPtPerDay() {
		return maxRedeemPtPerDay;
	}
	public void setMaxRedeemPtPerDay(int maxRedeemPtPerDay) {
		this.maxRedeemPtPerDay = maxRedeemPtPerDay;
	}
	public int getMaxRedeemPtPerOrder() {
		return maxRedeemPtPerOrder;
	}
	public void setMaxRedeemPtPerOrder(int maxRedeemPtPerOrder) {
		this.maxRedeemPtPerOrder = maxRedeemPtPerOrder;
	}
	public int getExpirePeriodForPts() {
		return expirePeriodForPts;
	}
	public void setExpirePeriodForPts(int expirePeriodForPts) {
		this.expirePeriodForPts = expirePeriodForPts;
	}
	
	/**
	 * Builds one string of three parts joined by '~', with amounts formatted by
	 * AppUtil.formatNumber and prefixed with currencySymbol. For example, with symbol "$",
	 * amountForPoint 10, noOfPoint 1, minRedeemPoint 100 and maxRedeemAmount 5, the text reads
	 * "…~Earning: For multiple of every $<10>, earn 1 point(s)~Redemption: For every 100 point(s)
	 * get $<5> discount". The per-day and per-order caps and the expiry period are not included,
	 * and a null symbol is concatenated as the text "null".
	 */
	public String getLPFormulaDescription(String currencySymbol)
	{
		String str = "Loyalty Points are applicable for registered user:";
		str += "~Earning: For multiple of every "+currencySymbol+AppUtil.formatNumber(this.amountForPoint)+", earn "+this.noOfPoint +" point(s)"; 
		str += "~Redemption: For every "+this.minRedeemPoint +" point(s) get "+currencySymbol+AppUtil.formatNumber(this.maxRedeemAmount)+" discount";
		 
		return str;
	}
}
