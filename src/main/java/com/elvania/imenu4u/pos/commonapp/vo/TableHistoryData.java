/*
 * Holds one table move as plain fields written by setters and read by getters, with no checks;
 * unset ints and orderTime read as 0 and odUID as null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One move of an order from one table to another.
 */
public class TableHistoryData {

	/**
	 * The order is held as two separate values, the String odUID and the int displayOrderId, and
	 * each is set on its own.
	 */
	private String odUID;
	private int displayOrderId;
	private int tableFrom;
	private int tableTo;
	private long orderTime;

	public String getOdUID() {
		return odUID;
	}

	public void setOdUID(String odUID) {
		this.odUID = odUID;
	}

	public int getDisplayOrderId() {
		return displayOrderId;
	}

	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	public int getTableFrom() {
		return tableFrom;
	}

	public void setTableFrom(int tableFrom) {
		this.tableFrom = tableFrom;
	}

	public int getTableTo() {
		return tableTo;
	}

	public void setTableTo(int tableTo) {
		this.tableTo = tableTo;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
}
