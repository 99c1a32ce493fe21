/*
 * Describes how an order is split for payment: the order's UID, the number of splits, one
 * OrderDetailSplitData per line, whether a partial payment has happened, and tip settings.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;

public class OrderSplitData {

	private String ordUID;

	private int noOfSplit;
	/**
	 * Set by reference, so later changes by the caller show up here; stays null until assigned,
	 * and noOfSplit is not checked against it.
	 */
	private ArrayList<OrderDetailSplitData> listOrderDetailSplit;
	private boolean isPartialPaymentDone;
	private float totalTipApplied;
	/**
	 * Starts true while equallySplit starts false, so the two flags begin in different states
	 * until set.
	 */
	private boolean splitTipEqually = true;
	private boolean equallySplit;
	
	public String getOrdUID() {
		return ordUID;
	}
	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}
	public int getNoOfSplit() {
		return noOfSplit;
	}
	public void setNoOfSplit(int noOfSplit) {
		this.noOfSplit = noOfSplit;
	}
	public ArrayList<OrderDetailSplitData> getListOrderDetailSplit() {
		return listOrderDetailSplit;
	}
	public void setListOrderDetailSplit(ArrayList<OrderDetailSplitData> listOrderDetailSplit) {
		this.listOrderDetailSplit = listOrderDetailSplit;
	}
	public boolean isPartialPaymentDone() {
		return isPartialPaymentDone;
	}

	public void setPartialPaymentDone(boolean isPartialPaymentDone) {
		this.isPartialPaymentDone = isPartialPaymentDone;
	}

	public float getTotalTipApplied() {
		return totalTipApplied;
	}

	public void setTotalTipApplied(float totalTipApplied) {
		this.totalTipApplied = totalTipApplied;
	}
	public boolean isSplitTipEqually() {
		return splitTipEqually;
	}
	public void setSplitTipEqually(boolean splitTipEqually) {
		this.splitTipEqually = splitTipEqually;
	}
	public boolean isEquallySplit() {
		return equallySplit;
	}
	public void setEquallySplit(boolean equallySplit) {
		this.equallySplit = equallySplit;
	}
	
	 
}
