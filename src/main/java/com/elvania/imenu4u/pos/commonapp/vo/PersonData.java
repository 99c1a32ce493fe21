/*
 * Holds one customer as plain fields: name, contact, address, location, photo and social fields.
 * Each field is set and read through its own accessor, with no checks and no derived values.
 * Strings start as null, the two ids as 0 and the coordinates as 0.0.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * A registered customer.
 */
public class PersonData {

	private int appPersonId;
	/**
	 * appPersonId and personId are two separate int ids stored independently, and each reads 0
	 * until set.
	 */
	private int personId;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String alternatePhoneNumber;
	private String emailId;
	/**
	 * The address is split across three free-text lines and no joined form is offered here. A
	 * caller that prints an address must put the lines together itself and skip any that are null.
	 */
	private String addressline1;
	private String addressline2;
	private String addressline3;
	/**
	 * latitude and longitude are doubles that default to 0.0. An unset location therefore cannot
	 * be told apart by value from the real point 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * photoImage is a String, so the form the image takes is left to the code that sets and reads
	 * it.
	 */
	private String photoImage;
	private String personType;
	/**
	 * socialKey and socialSource are stored as two loose strings. Nothing here checks that one is
	 * set whenever the other is.
	 */
	private String socialKey;
	private String socialSource;

	public int getAppPersonId() {
		return appPersonId;
	}

	public void setAppPersonId(int appPersonId) {
		this.appPersonId = appPersonId;
	}

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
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

	public String getAddressline1() {
		return addressline1;
	}

	public void setAddressline1(String addressline1) {
		this.addressline1 = addressline1;
	}

	public String getAddressline2() {
		return addressline2;
	}

	public void setAddressline2(String addressline2) {
		this.addressline2 = addressline2;
	}

	public String getAddressline3() {
		return addressline3;
	}

	public void setAddressline3(String addressline3) {
		this.addressline3 = addressline3;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getPhotoImage() {
		return photoImage;
	}

	public void setPhotoImage(String photoImage) {
		this.photoImage = photoImage;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public String getSocialKey() {
		return socialKey;
	}

	public void setSocialKey(String socialKey) {
		this.socialKey = socialKey;
	}

	public String getSocialSource() {
		return socialSource;
	}

	public void setSocialSource(String socialSource) {
		this.socialSource = socialSource;
	}
}
