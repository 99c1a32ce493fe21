/*
 * Holds one reference entry scoped by organization, facility and restaurant ids, with a display
 * order and two UI booleans. The accessors are unchecked. appId can be set but has no getter here.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One reference value (name and value) of an object type, such as a payment option. The field
 * names are those of the server's JSON.
 */
public class KeyValueRefData {

	private int appId;
	private int keyValueRefId;
	private int organizationId;
	private int facilityId;
	private int restaurantId;
	private String objectType;
	/**
	 * name and value are free Strings: nothing here makes a name unique within an objectType or
	 * ties a value to a name.
	 */
	private String name;
	private String value;
	/**
	 * displaySequence is only stored, and this class never sorts or compares entries by it.
	 */
	private int displaySequence;
	/**
	 * enabled starts true while selected starts false, so a new instance counts as enabled and
	 * unselected until a setter changes either flag.
	 */
	private boolean enabled = true;
	private boolean selected;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getKeyValueRefId() {
		return keyValueRefId;
	}

	public void setKeyValueRefId(int keyValueRefId) {
		this.keyValueRefId = keyValueRefId;
	}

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

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
