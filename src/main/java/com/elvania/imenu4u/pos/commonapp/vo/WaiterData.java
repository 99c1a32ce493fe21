/*
 * Holds one waiter record: identity and contact fields, login credentials, app registration and
 * activation state, a sync flag, connection settings, a parent object reference and device
 * settings such as the card reader serial and default printer. There is no logic beyond getters
 * and setters, so each getter returns whatever was last set or the field's initial value.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class WaiterData {
	private int appWaiterId;
	private int waiterId;
	private int restaurantId;
	private String waiterName;
	private String emailId;
	private String  waiterPhNumber;
	/**
	 * Reads 0 until set, as do all the int ids in this class.
	 */
	private long  lastModifiedTime;
	private String loginId;
	private String loginPassword;
	/**
	 * These strings start empty rather than null, so a new instance can be compared or
	 * concatenated without a null check until a setter stores null.
	 */
	private String  appRegistrationCode="";
	private String  activationStatus="";
	private String deviceUID ="";
	/**
	 * syncFlag and useAsCustFacingTablet start as "N", while connectionType starts empty.
	 */
	private String  syncFlag = "N";	
	
	private String useAsCustFacingTablet = "N";
	private String connectionType = "";
	private int connectedCFWaiterId;
	/**
	 * parentObjId and parentObjType are set independently; nothing here keeps the pair consistent.
	 */
	private int parentObjId;
	private String parentObjType;

	private String webSocketServerIP;
	/**
	 * This field and the three below are package-private, so code in the same package can read or
	 * write them without the accessors.
	 */
	String cardReaderSerialNo;

	/**
	 * usageType and stationIds start null, while defaultPrinterMacAddress starts empty.
	 */
	String usageType;
	String stationIds;
	String defaultPrinterMacAddress="";

	public int getAppWaiterId() {
		return appWaiterId;
	}
	public void setAppWaiterId(int appWaiterId) {
		this.appWaiterId = appWaiterId;
	}
	public int getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(int waiterId) {
		this.waiterId = waiterId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getWaiterName() {
		return waiterName;
	}
	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getWaiterPhNumber() {
		return waiterPhNumber;
	}
	public void setWaiterPhNumber(String waiterPhNumber) {
		this.waiterPhNumber = waiterPhNumber;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginPassword() {
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	public String getAppRegistrationCode() {
		return appRegistrationCode;
	}
	public void setAppRegistrationCode(String appRegistrationCode) {
		this.appRegistrationCode = appRegistrationCode;
	}
	public String getActivationStatus() {
		return activationStatus;
	}
	public void setActivationStatus(String activationStatus) {
		this.activationStatus = activationStatus;
	}
	public String getDeviceUID() {
		return deviceUID;
	}
	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}
	public String getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	public String getConnectionType() {
		return connectionType;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	public int getConnectedCFWaiterId() {
		return connectedCFWaiterId;
	}
	public void setConnectedCFWaiterId(int connectedCFWaiterId) {
		this.connectedCFWaiterId = connectedCFWaiterId;
	}
	public int getParentObjId() {
		return parentObjId;
	}
	public void setParentObjId(int parentObjId) {
		this.parentObjId = parentObjId;
	}
	public String getParentObjType() {
		return parentObjType;
	}
	public void setParentObjType(String parentObjType) {
		this.parentObjType = parentObjType;
	}
	public String getWebSocketServerIP() {
		return webSocketServerIP;
	}
	public void setWebSocketServerIP(String webSocketServerIP) {
		this.webSocketServerIP = webSocketServerIP;
	}

	public String getCardReaderSerialNo() {
		return cardReaderSerialNo;
	}

	public void setCardReaderSerialNo(String cardReaderSerialNo) {
		this.cardReaderSerialNo = cardReaderSerialNo;
	}

	public String getUsageType() {
		return usageType;
	}

	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}

	/**
	 * Kept as one string; nothing here splits or checks it.
	 */
	public String getStationIds() {
		return stationIds;
	}

	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}

	public String getDefaultPrinterMacAddress() {
		return defaultPrinterMacAddress;
	}

	public void setDefaultPrinterMacAddress(String defaultPrinterMacAddress) {
		this.defaultPrinterMacAddress = defaultPrinterMacAddress;
	}

}
