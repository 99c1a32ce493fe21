/*
 * Plain holder that a caller fills through setters and reads through getters: flags, a gift card
 * number and message, an order detail and a quantity, with no logic of its own.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class Add2OrderResponse {
	
	/**
	 * Fields have package access, so code in this package can read or set them without the
	 * accessors.
	 */
	boolean updateOrderDetail;
	boolean showGiftCardResetAlert;
	String giftCardValMsg;
	boolean addToCartDone;
	String giftcardNo;
	OrderDetailData orderDetailData;
	
	/**
	 * These three explicit false values match the Java default; qtyToUpdate starts at 0 and
	 * ordDetailUID at null until set.
	 */
	boolean updateOrdDtl = false;
	String ordDetailUID;
	boolean updateQty=false;
	int qtyToUpdate;
	boolean createOrdDtl=false;
	
	/**
	 * Returns the same reference that was set, not a copy.
	 */
	public OrderDetailData getOrderDetailData() {
		return orderDetailData;
	}
	public void setOrderDetailData(OrderDetailData orderDetailData) {
		this.orderDetailData = orderDetailData;
	}
	/**
	 * updateOrderDetail and updateOrdDtl are separate fields with their own accessors, so setting
	 * one leaves the other unchanged.
	 */
	public boolean isUpdateOrderDetail() {
		return updateOrderDetail;
	}
	public void setUpdateOrderDetail(boolean updateOrderDetail) {
		this.updateOrderDetail = updateOrderDetail;
	}
	public boolean isShowGiftCardResetAlert() {
		return showGiftCardResetAlert;
	}
	public void setShowGiftCardResetAlert(boolean showGiftCardResetAlert) {
		this.showGiftCardResetAlert = showGiftCardResetAlert;
	}
	public String getGiftCardValMsg() {
		return giftCardValMsg;
	}
	public void setGiftCardValMsg(String giftCardValMsg) {
		this.giftCardValMsg = giftCardValMsg;
	}
	public boolean isAddToCartDone() {
		return addToCartDone;
	}
	public void setAddToCartDone(boolean addToCartDone) {
		this.addToCartDone = addToCartDone;
	}
	public String getGiftcardNo() {
		return giftcardNo;
	}
	public void setGiftcardNo(String giftcardNo) {
		this.giftcardNo = giftcardNo;
	}
	public boolean isUpdateOrdDtl() {
		return updateOrdDtl;
	}
	public boolean isUpdateQty() {
		return updateQty;
	}
	
	public boolean isCreateOrdDtl() {
		return createOrdDtl;
	}
	public void setUpdateOrdDtl(boolean updateOrdDtl) {
		this.updateOrdDtl = updateOrdDtl;
	}
	public void setUpdateQty(boolean updateQty) {
		this.updateQty = updateQty;
	}
	public void setCreateOrdDtl(boolean createOrdDtl) {
		this.createOrdDtl = createOrdDtl;
	}
	public int getQtyToUpdate() {
		return qtyToUpdate;
	}
	public void setQtyToUpdate(int qtyToUpdate) {
		this.qtyToUpdate = qtyToUpdate;
	}
	public String getOrdDetailUID() {
		return ordDetailUID;
	}
	public void setOrdDetailUID(String ordDetailUID) {
		this.ordDetailUID = ordDetailUID;
	}
	
	
}
