/*
 * Holds one owner-restaurant pair as plain fields and moves it between components through an
 * Android Parcel. writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an
 * object through the Parcel constructor, which reads them back in that same order. That order is
 * the only link between the two methods, so a field added or moved in one must be added or moved
 * at the same position in the other.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One restaurant of the owner signed in, with the owner's login for it. Parcelable, so the list
 * can be passed to the restaurant switch dialog.
 */
public class RestaurantOwnerData implements Parcelable {

	private int appId;
	private int restaurantOwnerId;
	private int organizationId;
	private int facilityId;
	private int restaurantId;
	private String restaurantName;
	private String name;
	private String email;
	private String phoneno;
	private String loginId;
	private String password;
	private String posPin;
	private int userId;
	private String encKey4Auth;

	/**
	 * Leaves every int at 0 and every String at null until the setters fill them in.
	 */
	public RestaurantOwnerData() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected RestaurantOwnerData(Parcel in) {
		appId = in.readInt();
		restaurantOwnerId = in.readInt();
		organizationId = in.readInt();
		facilityId = in.readInt();
		restaurantId = in.readInt();
		// readString gives back null for a String that writeString wrote as null, so unset strings
		// survive the round trip as null.
		restaurantName = in.readString();
		name = in.readString();
		email = in.readString();
		phoneno = in.readString();
		loginId = in.readString();
		password = in.readString();
		posPin = in.readString();
		// userId is an int read between two strings; reading it as a string here, or moving it,
		// would shift every later read and mix up password, posPin and encKey4Auth.
		userId = in.readInt();
		encKey4Auth = in.readString();
	}

	/**
	 * Android finds this public static CREATOR by name when it unparcels the type, for example a
	 * list of these taken from a Bundle; newArray lets it build typed arrays.
	 */
	public static final Creator<RestaurantOwnerData> CREATOR = new Creator<RestaurantOwnerData>() {
		@Override
		public RestaurantOwnerData createFromParcel(Parcel in) {
			return new RestaurantOwnerData(in);
		}

		@Override
		public RestaurantOwnerData[] newArray(int size) {
			return new RestaurantOwnerData[size];
		}
	};

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getRestaurantOwnerId() {
		return restaurantOwnerId;
	}

	public void setRestaurantOwnerId(int restaurantOwnerId) {
		this.restaurantOwnerId = restaurantOwnerId;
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

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPosPin() {
		return posPin;
	}

	public void setPosPin(String posPin) {
		this.posPin = posPin;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEncKey4Auth() {
		return encKey4Auth;
	}

	public void setEncKey4Auth(String encKey4Auth) {
		this.encKey4Auth = encKey4Auth;
	}

	@Override
	public int describeContents() {
		// 0 tells the system the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appId);
		dest.writeInt(restaurantOwnerId);
		dest.writeInt(organizationId);
		dest.writeInt(facilityId);
		dest.writeInt(restaurantId);
		dest.writeString(restaurantName);
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(phoneno);
		dest.writeString(loginId);
		dest.writeString(password);
		dest.writeString(posPin);
		dest.writeInt(userId);
		dest.writeString(encKey4Auth);
	}
}
