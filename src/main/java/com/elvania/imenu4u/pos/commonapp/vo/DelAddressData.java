/*
 * Holds one delivery address with its location, delivery charge, sync flags and a validation
 * message. It builds two joined text forms through one shared helper, joinNonBlank. The setters
 * store values unchecked. getAddressDesc and getAdddress4MapNavigation read the current fields on
 * each call, so they reflect any later setter call. Both return an empty string when every part
 * they use is null or blank.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One delivery address of a customer. daUID is the app's own id; delAddressId is the server's id,
 * 0 until synced.
 */
public class DelAddressData {

	/**
	 * localDbId is set here but never read back: the class has no getter for it.
	 */
	private int localDbId;
	private int delAddressId;
	private int personId;
	private String title;
	private String instructions;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressCity;
	private String addressState;
	private String addressPin;
	private String phone1;
	private String phone2;
	private String oneTimeUse;
	private String status;
	/**
	 * latitude, longitude and distanceToRestaurant are doubles that read 0.0 when unset.
	 * distanceToRestaurant is only stored and is never computed from the coordinates here.
	 */
	private double latitude;
	private double longitude;
	private double distanceToRestaurant;
	private int restaurantId;
	private String addressType;
	/**
	 * The two sync flags are separate Strings, so an address can carry a sync flag and a delete
	 * flag at once. This class gives no meaning to their values.
	 */
	private String syncFlagSyncAddress;
	private String syncFlagDeleteAddress;
	private String daUID;
	private float delCharges;
	private String validationErrorMsg;

	public void setLocalDbId(int localDbId) {
		this.localDbId = localDbId;
	}

	public int getDelAddressId() {
		return delAddressId;
	}

	public void setDelAddressId(int delAddressId) {
		this.delAddressId = delAddressId;
	}

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressState() {
		return addressState;
	}

	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}

	public String getAddressPin() {
		return addressPin;
	}

	public void setAddressPin(String addressPin) {
		this.addressPin = addressPin;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getOneTimeUse() {
		return oneTimeUse;
	}

	public void setOneTimeUse(String oneTimeUse) {
		this.oneTimeUse = oneTimeUse;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public double getDistanceToRestaurant() {
		return distanceToRestaurant;
	}

	public void setDistanceToRestaurant(double distanceToRestaurant) {
		this.distanceToRestaurant = distanceToRestaurant;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getSyncFlagSyncAddress() {
		return syncFlagSyncAddress;
	}

	public void setSyncFlagSyncAddress(String syncFlagSyncAddress) {
		this.syncFlagSyncAddress = syncFlagSyncAddress;
	}

	public String getSyncFlagDeleteAddress() {
		return syncFlagDeleteAddress;
	}

	public void setSyncFlagDeleteAddress(String syncFlagDeleteAddress) {
		this.syncFlagDeleteAddress = syncFlagDeleteAddress;
	}

	public String getDaUID() {
		return daUID;
	}

	public void setDaUID(String daUID) {
		this.daUID = daUID;
	}

	public float getDelCharges() {
		return delCharges;
	}

	public void setDelCharges(float delCharges) {
		this.delCharges = delCharges;
	}

	public String getValidationErrorMsg() {
		return validationErrorMsg;
	}

	public void setValidationErrorMsg(String validationErrorMsg) {
		this.validationErrorMsg = validationErrorMsg;
	}

	/**
	 * The address as one line for display: the non-blank address lines, city, state and pin,
	 * separated by ", ".
	 */
	public String getAddressDesc() {
		// Example: lines "12 Main St", " " and null, city "Springfield", state "" and pin "411001"
		// give "12 Main St, Springfield, 411001". Blank and null parts drop out without leaving
		// empty separators.
		return joinNonBlank(", ", addressLine1, addressLine2, addressLine3, addressCity, addressState, addressPin);
	}

	/**
	 * The address as a map search query: first address line, city, state and pin, separated by
	 * ",".
	 */
	public String getAdddress4MapNavigation() {
		// Only addressLine1 of the three lines is used, and the separator has no space, so the
		// same address gives "12 Main St,Springfield,411001".
		return joinNonBlank(",", addressLine1, addressCity, addressState, addressPin);
	}

	/**
	 * Takes the separator first, then any number of parts in output order. With no parts, or only
	 * blank ones, it returns "".
	 */
	private static String joinNonBlank(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// A part counts as blank when it is null or only whitespace. Testing null first means
			// trim() is never called on null.
			if (part == null || part.trim().length() == 0) {
				continue;
			}
			// The separator goes before every kept part except the first, so the result never
			// starts or ends with it.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			// Each kept part is trimmed, so "  Springfield " joins as "Springfield", while spaces
			// inside a part are kept.
			sb.append(part.trim());
		}
		return sb.toString();
	}
}
