package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * Settlement record of one order: the payment transaction record and status.
 */
public class OrderSettlement {

	private int appId;
	private int orderId;
	private String tranactionRecord;
	private String paymentStatus;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setTranactionRecord(String tranactionRecord) {
		this.tranactionRecord = tranactionRecord;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
}
