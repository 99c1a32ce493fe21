/*
 * Stores one order-manager record: ids, contact details, last-modified time, a sync-server setting
 * and login credentials, all through plain getters and setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class OrderManagerData {
	private int orderManagerId;
	private int restaurantId;
	/**
	 * The name, email and phone fields start as empty strings, whereas useAsSyncServer, loginId
	 * and password start null; the setters accept null for any of them.
	 */
	private String omName = "";
	private String omEmailId = "";
	private String omPhoneNumber = "";
	private long lastModifiedTime;
	/**
	 * Held as a String rather than a boolean; this class does not check which values it holds.
	 */
	private String useAsSyncServer;
	private String loginId;
	private String password;

	public int getOrderManagerId() {
		return orderManagerId;
	}

	public void setOrderManagerId(int orderManagerId) {
		this.orderManagerId = orderManagerId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getOmName() {
		return omName;
	}

	public void setOmName(String omName) {
		this.omName = omName;
	}

	public String getOmEmailId() {
		return omEmailId;
	}

	public void setOmEmailId(String omEmailId) {
		this.omEmailId = omEmailId;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getOmPhoneNumber() {
		return omPhoneNumber;
	}

	public void setOmPhoneNumber(String omPhoneNumber) {
		this.omPhoneNumber = omPhoneNumber;
	}

	public String getUseAsSyncServer() {
		return useAsSyncServer;
	}

	public void setUseAsSyncServer(String useAsSyncServer) {
		this.useAsSyncServer = useAsSyncServer;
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
	
}
