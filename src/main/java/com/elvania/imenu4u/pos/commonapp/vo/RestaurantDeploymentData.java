/*
 * Carries plain values only: each field is set through its setter and read through its getter,
 * with no checks or derived values. An id that was never set reads as 0 and a string as null. The
 * ids and the address strings are independent fields, so setting one never changes another.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * The restaurant's deployment record from the login reply: its organization, facility and
 * restaurant and their address.
 */
public class RestaurantDeploymentData {

	/**
	 * The ids are plain ints, so 0 is both the default and a value that can be set; code reading
	 * them cannot tell an unset id from a zero id.
	 */
	private int organizationId;
	private int facilityId;
	private int deploymentId;
	private String businessTag;
	private int restaurantId;
	private String restName;
	private String serverUrl;
	/**
	 * city, area, state and zipCode are each stored as given, as separate Strings, with no joining
	 * or formatting done here.
	 */
	private String city;
	private String area;
	private String state;
	private String zipCode;
	private String notifAppGroup;

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public int getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}

	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getBusinessTag() {
		return businessTag;
	}

	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getNotifAppGroup() {
		return notifAppGroup;
	}

	public void setNotifAppGroup(String notifAppGroup) {
		this.notifAppGroup = notifAppGroup;
	}
}
