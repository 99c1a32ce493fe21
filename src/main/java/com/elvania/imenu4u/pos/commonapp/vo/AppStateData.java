/*
 * Mutable holder for the app's runtime state: selected organization, facility and restaurant,
 * access token, waiter name, sync and polling times, device location and address parts, display
 * order counters, network addresses and several screen and flow flags. It keeps no rules between
 * fields: each setter replaces one value and each getter returns it. Several flags are Strings
 * rather than booleans, and their starting values differ, so a reader must check the exact value a
 * field holds.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class AppStateData implements IAppStates {
	/**
	 * Starts as "Manual Print", so a get before any set returns that text rather than null.
	 */
	private String kitchenPrintRequest = "Manual Print";
	private String currentWaiterName = "";
	/**
	 * Time fields here are longs that start at 0 until a setter runs.
	 */
	private long lastSyncTime = 0;
	private String businessTag;
	private int deploymentId;
	private int organizationId;
	private int facilityId;
	private int selectedRestoId;
	private String selectedRestoName;
	/**
	 * Starts as "" rather than null, like currentWaiterName.
	 */
	private String accessToken = "";
	private long lastInternetOffTime = 0;
	private long lastPollingSerRunningTime = 0;
	
	/**
	 * Coordinates start at 0.0 until set, although 0.0 is also a valid latitude and longitude.
	 */
	private double deviceLng = 0.0;
	private double deviceLat = 0.0;
	
	/**
	 * Address parts start null; getRestAddress joins area, city and zipCode but leaves out state.
	 */
	private String city,area, zipCode, state;
	/**
	 * Normal and catering display order IDs are kept as separate counters, with dispOrdIdResetTime
	 * stored beside them as a long.
	 */
	private int lastNormalDisplayOrderId;
	private int lastCateringDisplayOrderId;
	private long dispOrdIdResetTime;
	private String syncFlag4PosServerIp;
	private String myCurrentIpAddress;
	private String currentInProgressOdUID;
	/**
	 * notifAppGroup and lastSyncMsgTime have package access, so code in this package can bypass
	 * the accessors.
	 */
	String notifAppGroup;
	long lastSyncMsgTime =0;
	
	private boolean isOrderManagerActivated;
	/**
	 * A String flag that starts at "N", unlike the three String flags below, which start null.
	 */
	private String isKitchenScreenActive = "N";
	
	/**
	 * These three package-access String flags start null until their setters run.
	 */
	String isUsbReaderDiscoveryRunning;
	String isCardReaderSetupScreenActive;
	String isPaymentProcessFlowRunning;
	/**
	 * Set once the owner has unlocked the full setup by OTP (only asked where the owner access
	 * feature is on).
	 */
	private boolean isOwnerAccessEnabled;
	
	public String getKitchenPrintRequest() {
		return kitchenPrintRequest;
	}
	public void setKitchenPrintRequest(String kitchenPrintRequest) {
		this.kitchenPrintRequest = kitchenPrintRequest;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getBusinessTag() {
		return businessTag;
	}
	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}
	public int getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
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
	
	public int getSelectedRestoId() {
		return selectedRestoId;
	}
	public void setSelectedRestoId(int selectedRestoId) {
		this.selectedRestoId = selectedRestoId;
	}
	
	public String getSelectedRestoName() {
		return selectedRestoName;
	}
	public void setSelectedRestoName(String selectedRestoName) {
		this.selectedRestoName = selectedRestoName;
	}
	/**
	 * lastSyncTime is distinct from lastSyncMsgTime further down; each has its own setter.
	 */
	public long getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	/**
	 * The waiter name starts as "", so it reads null only if a caller sets null explicitly.
	 */
	public void setCurrentWaiterName(String currentWaiterName) {
		this.currentWaiterName = currentWaiterName;
	}
	public String getCurrentWaiterName() {
		return currentWaiterName;
	}
	public long getLastInternetOffTime() {
		return lastInternetOffTime;
	}
	public void setLastInternetOffTime(long lastInternetOffTime) {
		this.lastInternetOffTime = lastInternetOffTime;
	}
	public long getLastPollingSerRunningTime() {
		return lastPollingSerRunningTime;
	}
	public void setLastPollingSerRunningTime(long lastPollingSerRunningTime) {
		this.lastPollingSerRunningTime = lastPollingSerRunningTime;
	}
	
	public double getDeviceLat() {
		return deviceLat;
	}
	public void setDeviceLat(double deviceLat) {
		this.deviceLat = deviceLat;
	}
	public double getDeviceLng() {
		return deviceLng;
	}
	public void setDeviceLng(double deviceLng) {
		this.deviceLng = deviceLng;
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
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Joins area, city and zipCode with commas and no spaces: "A", "C" and "Z" give "A,C,Z". An
	 * unset part shows as the text "null", since StringBuilder appends a null String that way.
	 */
	public String getRestAddress() {
		StringBuilder builder = new StringBuilder();
		builder.append(area).append(",").append(city).append(",").append(zipCode);
		return builder.toString();
	}
	
	
	public int getLastNormalDisplayOrderId() {
		return lastNormalDisplayOrderId;
	}
	public void setLastNormalDisplayOrderId(int lastNormalDisplayOrderId) {
		this.lastNormalDisplayOrderId = lastNormalDisplayOrderId;
	}
	
	public long getDispOrdIdResetTime() {
		return dispOrdIdResetTime;
	}
	public void setDispOrdIdResetTime(long dispOrdIdResetTime) {
		this.dispOrdIdResetTime = dispOrdIdResetTime;
	}
	public int getLastCateringDisplayOrderId() {
		return lastCateringDisplayOrderId;
	}
	public void setLastCateringDisplayOrderId(int lastCateringDisplayOrderId) {
		this.lastCateringDisplayOrderId = lastCateringDisplayOrderId;
	}
	
	/**
	 * Stored as a plain String; nothing here ties it to myCurrentIpAddress or checks its format.
	 */
	public String getSyncFlag4PosServerIp() {
		return syncFlag4PosServerIp ;
	}
	public void setSyncFlag4PosServerIp(String syncFlag4PosServerIp) {
		this.syncFlag4PosServerIp = syncFlag4PosServerIp;
	}
	public String getMyCurrentIpAddress() {
		return myCurrentIpAddress;
	}
	public void setMyCurrentIpAddress(String myCurrentIpAddress) {
		this.myCurrentIpAddress = myCurrentIpAddress;
	}
	/**
	 * The accessor names spell it Inprogress while the field uses InProgress; both refer to
	 * currentInProgressOdUID.
	 */
	public String getCurrentInprogressOdUID() {
		return currentInProgressOdUID;
	}
	public void setCurrentInprogressOdUID(String currentInProgressOdUID) {
		this.currentInProgressOdUID = currentInProgressOdUID;
	}
	public String getNotifAppGroup() {
		return notifAppGroup;
	}
	public void setNotifAppGroup(String notifAppGroup) {
		this.notifAppGroup = notifAppGroup;
	}
	
	public long getLastSyncMsgTime() {
		return lastSyncMsgTime;
	}
	public void setLastSyncMsgTime(long lastSyncMsgTime) {
		this.lastSyncMsgTime = lastSyncMsgTime;
	}
	
	/**
	 * This boolean flag starts false, as isOwnerAccessEnabled below does until
	 * setOwnerAccessEnabled runs.
	 */
	public boolean isOrderManagerActivated() {
		return isOrderManagerActivated;
	}
	public void setOrderManagerActivated(boolean isOrderManagerActivated) {
		this.isOrderManagerActivated = isOrderManagerActivated;
	}
	
	public String getIsKitchenScreenActive() {
		return isKitchenScreenActive;
	}
	public void setIsKitchenScreenActive(String isKitchenScreenActive) {
		this.isKitchenScreenActive = isKitchenScreenActive;
	}
	
	
	public String getIsUsbReaderDiscoveryRunning() {
		return isUsbReaderDiscoveryRunning;
	}
	public void setIsUsbReaderDiscoveryRunning(String isUsbReaderDiscoveryRunning) {
		this.isUsbReaderDiscoveryRunning = isUsbReaderDiscoveryRunning;
	}
	
	
	
	
	public String getIsCardReaderSetupScreenActive() {
		return isCardReaderSetupScreenActive;
	}
	public void setIsCardReaderSetupScreenActive(String isCardReaderSetupScreenActive) {
		this.isCardReaderSetupScreenActive = isCardReaderSetupScreenActive;
	}
	public String getIsPaymentProcessFlowRunning() {
		return isPaymentProcessFlowRunning;
	}
	public void setIsPaymentProcessFlowRunning(String isPaymentProcessFlowRunning) {
		this.isPaymentProcessFlowRunning = isPaymentProcessFlowRunning;
	}

	public boolean isOwnerAccessEnabled() {
		return isOwnerAccessEnabled;
	}
	public void setOwnerAccessEnabled(boolean isOwnerAccessEnabled) {
		this.isOwnerAccessEnabled = isOwnerAccessEnabled;
	}
}
