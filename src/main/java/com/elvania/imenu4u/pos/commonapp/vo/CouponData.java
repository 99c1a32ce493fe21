/*
 * Holds one coupon as a flat bean with unchecked getters and setters. Amounts are floats, dates
 * longs, counters ints, and codes and flags Strings. Every rule about how the discount applies,
 * when the coupon is valid and how many uses remain is left to the code that reads these values.
 * Unset numbers read 0 and unset Strings read null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One coupon of the restaurant. Dates are epoch milliseconds; discountAmtNumType tells how
 * discountAmtNum applies.
 */
public class CouponData {

	private int couponId;
	private int restoId;
	/**
	 * Held as a float, so a decimal such as 0.1 is stored approximately, and sums over many values
	 * can drift by small fractions.
	 */
	private float discountAmtNum;
	private String discountAmtNumType;
	private float discountTotalAmt;
	/**
	 * No ordering between startDate and endDate is enforced here, and an unset date reads 0.
	 */
	private long startDate;
	private long endDate;
	private int allowedNoOfUsagePerson;
	/**
	 * allowedNoOfUsagePerson, totalAllowedNoOfUsage and remainningUsage are independent ints. This
	 * class never decrements remainningUsage or compares it with the totals, so callers keep them
	 * consistent.
	 */
	private int totalAllowedNoOfUsage;
	private String usageType;
	private int remainningUsage;
	private String couponCode;
	private String couponDesc;
	private String nonMonetoryCoupon;
	/**
	 * maxAllowedDisc limits nothing by itself: it is only stored and returned.
	 */
	private float maxAllowedDisc;
	private String status;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getRestoId() {
		return restoId;
	}

	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}

	public float getDiscountAmtNum() {
		return discountAmtNum;
	}

	public void setDiscountAmtNum(float discountAmtNum) {
		this.discountAmtNum = discountAmtNum;
	}

	public String getDiscountAmtNumType() {
		return discountAmtNumType;
	}

	public void setDiscountAmtNumType(String discountAmtNumType) {
		this.discountAmtNumType = discountAmtNumType;
	}

	public float getDiscountTotalAmt() {
		return discountTotalAmt;
	}

	public void setDiscountTotalAmt(float discountTotalAmt) {
		this.discountTotalAmt = discountTotalAmt;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getAllowedNoOfUsagePerson() {
		return allowedNoOfUsagePerson;
	}

	public void setAllowedNoOfUsagePerson(int allowedNoOfUsagePerson) {
		this.allowedNoOfUsagePerson = allowedNoOfUsagePerson;
	}

	public int getTotalAllowedNoOfUsage() {
		return totalAllowedNoOfUsage;
	}

	public void setTotalAllowedNoOfUsage(int totalAllowedNoOfUsage) {
		this.totalAllowedNoOfUsage = totalAllowedNoOfUsage;
	}

	public String getUsageType() {
		return usageType;
	}

	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}

	public int getRemainningUsage() {
		return remainningUsage;
	}

	public void setRemainningUsage(int remainningUsage) {
		this.remainningUsage = remainningUsage;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getNonMonetoryCoupon() {
		return nonMonetoryCoupon;
	}

	public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
		this.nonMonetoryCoupon = nonMonetoryCoupon;
	}

	public float getMaxAllowedDisc() {
		return maxAllowedDisc;
	}

	public void setMaxAllowedDisc(float maxAllowedDisc) {
		this.maxAllowedDisc = maxAllowedDisc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
