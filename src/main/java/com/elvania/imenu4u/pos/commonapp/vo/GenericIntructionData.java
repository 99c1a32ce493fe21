/*
 * Holds one instruction as a bean: the object it targets, by objectId or objectUID plus
 * objectType, its delivery type, its creation and end times, a note and two prep time values.
 * Every accessor stores values unchecked, so scheduling and carrying out the instruction is left
 * to callers.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * A pending instruction for an object (for example an order's kitchen print or prep time change),
 * due at endTime.
 */
public class GenericIntructionData {

	private int appId;
	private int objectId;
	/**
	 * The target is identified twice, by the int objectId and the String objectUID. Either may be
	 * unset (0 or null), and this class does not check that they name the same object.
	 */
	private String objectUID;
	private String objectType;
	private String deliveryType;
	private long createdTime;
	private long endTime;
	/**
	 * noOfDays4Execution is an int kept apart from endTime, and nothing here derives one from the
	 * other.
	 */
	private int noOfDays4Execution;
	private String note;
	/**
	 * actualOrderPrepTime and tempOrderPrepTime are separate ints, so a temporary value can be
	 * held without losing the actual one. No unit is fixed here.
	 */
	private int actualOrderPrepTime;
	private int tempOrderPrepTime;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectUID() {
		return objectUID;
	}

	public void setObjectUID(String objectUID) {
		this.objectUID = objectUID;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getNoOfDays4Execution() {
		return noOfDays4Execution;
	}

	public void setNoOfDays4Execution(int noOfDays4Execution) {
		this.noOfDays4Execution = noOfDays4Execution;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getActualOrderPrepTime() {
		return actualOrderPrepTime;
	}

	public void setActualOrderPrepTime(int actualOrderPrepTime) {
		this.actualOrderPrepTime = actualOrderPrepTime;
	}

	public int getTempOrderPrepTime() {
		return tempOrderPrepTime;
	}

	public void setTempOrderPrepTime(int tempOrderPrepTime) {
		this.tempOrderPrepTime = tempOrderPrepTime;
	}
}
