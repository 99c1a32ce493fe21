/*
 * Holds one contact row as plain fields. Every accessor stores and returns its value unchecked, so
 * null or empty mobile and e-mail values pass through unchanged, and the int ids read 0 until they
 * are set.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One communication contact of the restaurant (mobile number and e-mail id) with its type and tag.
 */
public class CommunicationData {

	/**
	 * appId and communicationId are plain ints, so an instance built without setting them reads 0
	 * for both.
	 */
	private int appId;
	private int communicationId;
	private String communicationType;
	private String communicationTag;
	/**
	 * mobile and emailId are independent: either may be null while the other is set, and nothing
	 * here requires at least one of them.
	 */
	private String mobile;
	private String emailId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getCommunicationId() {
		return communicationId;
	}

	public void setCommunicationId(int communicationId) {
		this.communicationId = communicationId;
	}

	public String getCommunicationType() {
		return communicationType;
	}

	public void setCommunicationType(String communicationType) {
		this.communicationType = communicationType;
	}

	public String getCommunicationTag() {
		return communicationTag;
	}

	public void setCommunicationTag(String communicationTag) {
		this.communicationTag = communicationTag;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
