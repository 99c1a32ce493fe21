/*
 * Holds one log entry as five plain fields with setters and getters and no checks; createdTime and
 * count default to 0 and the strings to null until set, and no value here is derived from another.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One SMS sent by the app, kept in the SMS log.
 */
public class SMSData {

	private String number;
	private String userName;
	private long createdTime;
	private String smsType;
	private int count;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
