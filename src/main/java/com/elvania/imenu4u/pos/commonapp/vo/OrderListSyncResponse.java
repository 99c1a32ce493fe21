/*
 * Gathers the result of an order sync pass: the orders received, an error message, markers for the
 * last online and last external order with their times, change flags for each track, and which
 * order ids should trigger a ringer notification. Orders are added one at a time through addOrder;
 * there is no setter for the whole list.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;
import java.util.Set;

public class OrderListSyncResponse {
	/**
	 * lastOrderTime and lastExtOrderTime have no access modifier, so classes in this package can
	 * read or write them directly as well as through the accessors.
	 */
	long lastOrderTime;
	private ArrayList<OrderData> ordList;
	private String errorMsg;
	private int lastOnlineOrderId;
	private boolean hasChanges;
	private boolean isOrderPending4Sync;
	private int lastExternalOrderId;
	long lastExtOrderTime;
	private boolean hasExtOrdChanges;
	private boolean notifyToAllDevices;
	private Set<Integer> setOrderIds4RingerNotif;
	
	public Set<Integer> getSetOrderIds4RingerNotif() {
		return setOrderIds4RingerNotif;
	}

	public void setSetOrderIds4RingerNotif(Set<Integer> setOrderIds4RingerNotif) {
		this.setOrderIds4RingerNotif = setOrderIds4RingerNotif;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public boolean getHasChanges() {
		return hasChanges;
	}

	public void setHasChanges(boolean hasChanges) {
		this.hasChanges = hasChanges;
	}
	
	public long getLastOrderTime() {
		return lastOrderTime;
	}

	public void setLastOrderTime(long lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}
	
	public int getLastOnlineOrderId() {
		return lastOnlineOrderId;
	}

	public void setLastOnlineOrderId(int lastOnlineOrderId) {
		this.lastOnlineOrderId = lastOnlineOrderId;
	}

	/**
	 * Returns null until addOrder has been called at least once.
	 */
	public ArrayList<OrderData> getOrdList() {
		return ordList;
	}

	public void addOrder(OrderData order) {
		// Creates the list on the first call, so a response with no orders carries null rather
		// than an empty list; duplicate orders are not filtered.
		if(ordList==null)
			ordList = new ArrayList<OrderData>();
		this.ordList.add(order);
	}

	public boolean isOrderPending4Sync() {
		return isOrderPending4Sync;
	}

	public void setOrderPending4Sync(boolean isOrderPending4Sync) {
		this.isOrderPending4Sync = isOrderPending4Sync;
	}

	public int getLastExternalOrderId() {
		return lastExternalOrderId;
	}

	public void setLastExternalOrderId(int lastExternalOrderId) {
		this.lastExternalOrderId = lastExternalOrderId;
	}

	public long getLastExtOrderTime() {
		return lastExtOrderTime;
	}

	public void setLastExtOrderTime(long lastExtOrderTime) {
		this.lastExtOrderTime = lastExtOrderTime;
	}

	public boolean getHasExtOrdChanges() {
		return hasExtOrdChanges;
	}

	public void setHasExtOrdChanges(boolean hasExtOrdChanges) {
		this.hasExtOrdChanges = hasExtOrdChanges;
	}

	public boolean isNotifyToAllDevices() {
		return notifyToAllDevices;
	}

	public void setNotifyToAllDevices(boolean notifyToAllDevices) {
		this.notifyToAllDevices = notifyToAllDevices;
	}

	
}
