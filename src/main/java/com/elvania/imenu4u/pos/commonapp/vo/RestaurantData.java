/*
 * Holds one restaurant's settings as a bean that is filled through setters and read through
 * getters, with no logic beyond storing and returning each value. It extends CommonVo and
 * overrides that type's status accessors with a status field declared here. The feature,
 * delivery-option, buffet, wifi and payment settings are Strings that start as the empty string.
 * The name, address, contact, tip, currency, date and time-zone values start as null, and every
 * number starts at zero. No setter checks or converts its argument, so fields can be set in any
 * order and each reads back exactly as stored.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import com.elvania.imenu4u.pos.commonapp.common.vo.CommonVo;

public class RestaurantData extends CommonVo {
    private int restoId;
	private String restoName;
	private String address1;
	private String address1line;
	private String status;
	private String phoneNo;
	private String emailId;
	/**
	 * latitude and longitude have no access modifier, so code in this package can read or write
	 * them directly as well as through the accessors. Both are doubles holding whatever was set,
	 * with no range check against ±90 or ±180.
	 */
	double latitude;
	double longitude;
	private int zipCode;
	/**
	 * Changes only through setLastModifiedTime4TechProp. Nothing in this class stamps it when
	 * other fields change, so callers that rely on it must set it themselves.
	 */
	private long lastModifiedTime4TechProp;
	
	/**
	 * From here through thirdPartyDelURL every field is initialized to the empty string, so a
	 * getter on a fresh object returns an empty string, not null. The setters accept null and
	 * store it, and after that the getter returns null.
	 */
	private String featureOrder = "";
	private String featureCoupon = "";
	private String featureFundRaiser = "";
	private String featureLoyaltyPoint = "";
	private String cateringSupport = "";
	private String urlOfflineSupport="";

	private String featureOrderNotes = "";
	private String featureOrderComment = "";
	private String featureCommunication = "";
	private String featurePaymentGateway = "";
	private String deliveryOptnDineIn = "";
	private String deliveryOptnCarryOut = "";
	private String deliveryOptnDelivery = "";
	/**
	 * allowableZipCodes is one String, unlike the int zipCode. This class never splits or parses
	 * it, so its format is whatever the caller stored.
	 */
	private String allowableZipCodes = "";
	private String restoReviewUrl = "";
	private String buffetSupport = "";
	private String buffetBtnName = "";
	private String buffetBtnAlert = "";
	private String currentAppVersion = "";
	private String appMarketURL = "";
	private String allowCouponAndLoyaltyPoint = "";
	private String paymentConfig= "";
	private String publishableKey= "";

	/**
	 * The buffet text and image slots are three numbered fields each rather than a collection.
	 * Each slot has its own getter and setter pair, and an unset slot reads as an empty string.
	 */
	private String buffetLine1= "";
	private String buffetLine2= "";
	private String buffetLine3= "";

	private String buffetImage1= "";
	private String buffetImage2= "";
	private String buffetImage3= "";

	private String featureBuffet = "";
	private String featureWifi = "";
	private String wifiSSID = "";
	private String wifiSecurityMode = "";
	private String wifiPassword = "";
	private String wifiMode = "";
	private String paymentProcessor = "";
	private String thirdPartyDelURL = "";

	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}

	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}

	public String getPaymentProcessor() {
		return paymentProcessor;
	}

	public void setPaymentProcessor(String paymentProcessor) {
		this.paymentProcessor = paymentProcessor;
	}

	public String getWifiMode() {
		return wifiMode;
	}

	public void setWifiMode(String wifiMode) {
		this.wifiMode = wifiMode;
	}

	public String getFeatureWifi() {
		return featureWifi;
	}

	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public String getWifiSecurityMode() {
		return wifiSecurityMode;
	}

	public void setWifiSecurityMode(String wifiSecurityMode) {
		this.wifiSecurityMode = wifiSecurityMode;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	/**
	 * Kept as a String separate from featureCoupon and featureLoyaltyPoint. This class holds the
	 * three independently and never checks them against each other.
	 */
	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}

	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}

	public int getRestoId() {
		return restoId;
	}

	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}

	public String getRestoName() {
		return restoName;
	}

	public void setRestoName(String restoName) {
		this.restoName = restoName;
	}

	/**
	 * Overrides the CommonVo status getter so the value comes from the status field declared here.
	 * It starts as null, not the empty string the feature fields use.
	 */
	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * Stores into the same field getStatus reads, so the override pair stays consistent for this
	 * class.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress1line() {
		return address1line;
	}

	public void setAddress1line(String address1line) {
		this.address1line = address1line;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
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

	public int getZipCode() {
		return zipCode;
	}

	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * tip is held as text while tax is a float, so this getter returns the stored String as is,
	 * with no numeric parsing or formatting.
	 */
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Returns the float as set, 0.0f on a fresh object. Nothing here rounds it or ties it to
	 * currencyType.
	 */
	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * The delivery, pickup and dine-in times are separate private ints, each 0 until its setter
	 * runs. This class applies no unit or lower bound to them.
	 */
	public int getOrderDeliveryTime() {
		return orderDeliveryTime;
	}

	public void setOrderDeliveryTime(int orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}

	/**
	 * showMenuImges is a String, not a boolean, and has no initializer. So this returns null on a
	 * fresh object, where the feature fields above return an empty string.
	 */
	public String getShowMenuImges() {
		return showMenuImges;
	}

	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}

	/**
	 * deliveryCharges and minimumDelAmount are independent floats. Nothing here compares an order
	 * total against the minimum or adds the charge.
	 */
	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public float getMinimumDelAmount() {
		return minimumDelAmount;
	}

	public void setMinimumDelAmount(float minimumDelAmount) {
		this.minimumDelAmount = minimumDelAmount;
	}

	public String getFeatureOrder() {
		return featureOrder;
	}

	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}

	public String getFeatureCoupon() {
		return featureCoupon;
	}

	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}

	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}

	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}

	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}

	public void setFeatureLoyaltyPoint(String featureLoyaltyPoint) {
		this.featureLoyaltyPoint = featureLoyaltyPoint;
	}

	public String getCateringSupport() {
		return cateringSupport;
	}

	public void setCateringSupport(String cateringSupport) {
		this.cateringSupport = cateringSupport;
	}

	public String getUrlOfflineSupport() {
		return urlOfflineSupport;
	}

	public void setUrlOfflineSupport(String urlOfflineSupport) {
		this.urlOfflineSupport = urlOfflineSupport;
	}

	/**
	 * The dine-in, carry-out and delivery options are three independent Strings, so any
	 * combination can be set. Nothing here requires at least one of them to be non-empty.
	 */
	public String getDeliveryOptnDineIn() {
		return deliveryOptnDineIn;
	}

	public void setDeliveryOptnDineIn(String deliveryOptnDineIn) {
		this.deliveryOptnDineIn = deliveryOptnDineIn;
	}

	public String getDeliveryOptnCarryOut() {
		return deliveryOptnCarryOut;
	}

	public void setDeliveryOptnCarryOut(String deliveryOptnCarryOut) {
		this.deliveryOptnCarryOut = deliveryOptnCarryOut;
	}

	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}

	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}

	public String getAllowableZipCodes() {
		return allowableZipCodes;
	}

	public void setAllowableZipCodes(String allowableZipCodes) {
		this.allowableZipCodes = allowableZipCodes;
	}

	public String getFeatureCommunication() {
		return featureCommunication;
	}

	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}

	public int getOrderPickupTime() {
		return orderPickupTime;
	}

	public void setOrderPickupTime(int orderPickupTime) {
		this.orderPickupTime = orderPickupTime;
	}

	public int getOrderDineInTime() {
		return orderDineInTime;
	}

	public void setOrderDineInTime(int orderDineInTime) {
		this.orderDineInTime = orderDineInTime;
	}

	/**
	 * maxTipAmt is a float kept apart from the String tip field, and the class does not check tip
	 * against it when either is set.
	 */
	public float getMaxTipAmt() {
		return maxTipAmt;
	}

	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
	}

	public String getFeatureOrderNotes() {
		return featureOrderNotes;
	}

	public void setFeatureOrderNotes(String featureOrderNotes) {
		this.featureOrderNotes = featureOrderNotes;
	}

	public String getFeatureOrderComment() {
		return featureOrderComment;
	}

	public void setFeatureOrderComment(String featureOrderComment) {
		this.featureOrderComment = featureOrderComment;
	}

	public String getRestoReviewUrl() {
		return restoReviewUrl;
	}

	public void setRestoReviewUrl(String restoReviewUrl) {
		this.restoReviewUrl = restoReviewUrl;
	}

	public String getBuffetSupport() {
		return buffetSupport;
	}

	public void setBuffetSupport(String buffetSupport) {
		this.buffetSupport = buffetSupport;
	}

	public String getBuffetBtnName() {
		return buffetBtnName;
	}

	public void setBuffetBtnName(String buffetBtnName) {
		this.buffetBtnName = buffetBtnName;
	}

	public String getBuffetBtnAlert() {
		return buffetBtnAlert;
	}

	public void setBuffetBtnAlert(String buffetBtnAlert) {
		this.buffetBtnAlert = buffetBtnAlert;
	}

	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}

	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}

	public String getAppMarketURL() {
		return appMarketURL;
	}

	public void setAppMarketURL(String appMarketURL) {
		this.appMarketURL = appMarketURL;
	}

	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}

	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}

	/**
	 * paymentConfig and publishableKey are stored as opaque Strings. This class does not parse
	 * either one or check that paymentProcessor agrees with them.
	 */
	public String getPaymentConfig() {
		return paymentConfig;
	}

	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	public String getPublishableKey() {
		return publishableKey;
	}

	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}

	public String getBuffetLine1() {
		return buffetLine1;
	}

	public void setBuffetLine1(String buffetLine1) {
		this.buffetLine1 = buffetLine1;
	}

	public String getBuffetLine2() {
		return buffetLine2;
	}

	public void setBuffetLine2(String buffetLine2) {
		this.buffetLine2 = buffetLine2;
	}

	public String getBuffetLine3() {
		return buffetLine3;
	}

	public void setBuffetLine3(String buffetLine3) {
		this.buffetLine3 = buffetLine3;
	}

	public String getBuffetImage1() {
		return buffetImage1;
	}

	public void setBuffetImage1(String buffetImage1) {
		this.buffetImage1 = buffetImage1;
	}

	public String getBuffetImage2() {
		return buffetImage2;
	}

	public void setBuffetImage2(String buffetImage2) {
		this.buffetImage2 = buffetImage2;
	}

	public String getBuffetImage3() {
		return buffetImage3;
	}

	public void setBuffetImage3(String buffetImage3) {
		this.buffetImage3 = buffetImage3;
	}

	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}

	/**
	 * These fields are declared after the accessors that use them, which Java allows. The nine
	 * without an access modifier, tip through timeZone and showMenuImges through maxTipAmt, are
	 * also reachable directly from code in this package.
	 */
	String tip;
	float tax;
	String currencyType;
	String dateFormat;
	String timeZone;
	private int orderDeliveryTime;
	private int orderDineInTime;
	private int orderPickupTime;

	/**
	 * The three float amounts start at 0.0f, so an unset minimum, charge or tip cap reads as zero
	 * rather than as missing.
	 */
	String showMenuImges;
	float minimumDelAmount;
	float deliveryCharges;
	float maxTipAmt;
}
