/*
 * Collects the figures for printing one split of an order: its label, tax, discount, tip,
 * gratuity, delivery charge, loyalty discount and bill total, together with the order lines for
 * that split as a list and as a map of string keys to line lists. It only stores values; nothing
 * here derives the total from the parts.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSplitPrintData {

	private int orderId;
	private String splitLabel;
	private float taxAmt;
	private float discountAmt;
	private float tipAmt;
	private float totalBillAmt;
	/**
	 * Both collections start empty, so the getters return non-null unless a setter is given null.
	 * The getters hand out the live objects, so adding lines through them changes this instance.
	 */
	private ArrayList<OrderDetailData> listOrderDetail = new ArrayList<OrderDetailData>();
	private HashMap<String, ArrayList<OrderDetailData>> mapOrderDetail = new HashMap<String, ArrayList<OrderDetailData>>();
	/**
	 * Like the other amounts, defaults to 0 when not set.
	 */
	private float loyaltyPointDiscount;
	private float deliveryCharges;
	private float gratuityAmt;

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getSplitLabel() {
		return splitLabel;
	}
	public void setSplitLabel(String splitLabel) {
		this.splitLabel = splitLabel;
	}
	public float getTaxAmt() {
		return taxAmt;
	}
	public void setTaxAmt(float taxAmt) {
		this.taxAmt = taxAmt;
	}
	public float getDiscountAmt() {
		return discountAmt;
	}
	public void setDiscountAmt(float discountAmt) {
		this.discountAmt = discountAmt;
	}
	public float getTipAmt() {
		return tipAmt;
	}
	public void setTipAmt(float tipAmt) {
		this.tipAmt = tipAmt;
	}
	public float getTotalBillAmt() {
		return totalBillAmt;
	}
	public void setTotalBillAmt(float totalBillAmt) {
		this.totalBillAmt = totalBillAmt;
	}
	public ArrayList<OrderDetailData> getListOrderDetail() {
		return listOrderDetail;
	}
	public void setListOrderDetail(ArrayList<OrderDetailData> listOrderDetail) {
		this.listOrderDetail = listOrderDetail;
	}
	public HashMap<String, ArrayList<OrderDetailData>> getMapOrderDetail() {
		return mapOrderDetail;
	}
	public void setMapOrderDetail(HashMap<String, ArrayList<OrderDetailData>> mapOrderDetail) {
		this.mapOrderDetail = mapOrderDetail;
	}
	public float getLoyaltyPointDiscount() {
		return loyaltyPointDiscount;
	}
	public void setLoyaltyPointDiscount(float loyaltyPointDiscount) {
		this.loyaltyPointDiscount = loyaltyPointDiscount;
	}
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	public float getGratuityAmt() {
		return gratuityAmt;
	}
	public void setGratuityAmt(float gratuityAmt) {
		this.gratuityAmt = gratuityAmt;
	}
	
}
