package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One contact an OTP can be sent to: mobile number, e-mail id and the tag naming whose contact it
 * is.
 */
public class ContactData {

	/**
	 * No field is required; a contact may carry only a mobile number or only an e-mail id.
	 */
	private String mobileNo;
	private String emailId;
	private String communicationTag;

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getCommunicationTag() {
		return communicationTag;
	}

	public void setCommunicationTag(String communicationTag) {
		this.communicationTag = communicationTag;
	}
}
