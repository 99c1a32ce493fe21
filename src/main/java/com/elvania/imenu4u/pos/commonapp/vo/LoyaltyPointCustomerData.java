package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Date;

/**
 * One loyalty point transaction of a customer: points, date, type ("E" earned, "R" redeemed),
 * message and status.
 */
public class LoyaltyPointCustomerData {

	private int loyaltyPoints;
	/**
	 * Through GsonUtil.getGsonWithDateTypeAdapter this Date travels as epoch milliseconds; the
	 * plain getGson instance uses Gson's default date text instead.
	 */
	private Date createdDate;
	private String type;
	private String message;
	private String status;

	public int getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(int loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
