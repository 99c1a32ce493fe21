/*
 * Holds one staff record as plain fields, each written by its setter and read by its getter with
 * no checks or conversion, so unset ints read as 0 and unset strings as null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One staff member with the PIN used to sign in on the POS. The field names are those of the
 * server's JSON.
 */
public class StaffData {

	private int staffId;
	private String name;
	private String phoneNumber;
	private String alternatePhoneNumber;
	private String emailId;
	private String address;
	private String staffType;
	/**
	 * managerId is an int, so a record whose manager was never set reads as 0.
	 */
	private int managerId;
	/**
	 * userId is a String while staffUserId is an int; they are two separate fields, and setting
	 * one leaves the other unchanged.
	 */
	private String userId;
	private int staffUserId;
	/**
	 * posPin is kept as a String, so the PIN's characters, leading zeros included, are held
	 * exactly as set.
	 */
	private String posPin;
	/**
	 * Stored and returned exactly as given; no encoding or decoding happens here.
	 */
	private String encKey4StaffAuth;

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAlternatePhoneNumber() {
		return alternatePhoneNumber;
	}

	public void setAlternatePhoneNumber(String alternatePhoneNumber) {
		this.alternatePhoneNumber = alternatePhoneNumber;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStaffType() {
		return staffType;
	}

	public void setStaffType(String staffType) {
		this.staffType = staffType;
	}

	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStaffUserId() {
		return staffUserId;
	}

	public void setStaffUserId(int staffUserId) {
		this.staffUserId = staffUserId;
	}

	public String getPosPin() {
		return posPin;
	}

	public void setPosPin(String posPin) {
		this.posPin = posPin;
	}

	public String getEncKey4StaffAuth() {
		return encKey4StaffAuth;
	}

	public void setEncKey4StaffAuth(String encKey4StaffAuth) {
		this.encKey4StaffAuth = encKey4StaffAuth;
	}
}
