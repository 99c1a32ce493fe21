/*
 * Holds one flat bundle of settings as mutable fields behind getter and setter pairs, covering
 * feature switches, facility address and contact data, order timings, payment and tax values,
 * receipt text, device and sync values, and the signed-in user and staff. No method computes,
 * validates or converts anything: each getter returns one field and each setter overwrites one
 * field with its argument, null included. Many String fields start as "", a few as "N" or "BR",
 * and the rest as null, 0 or 0.0, so a reader sees those values until a setter runs. Fields with
 * no access modifier are package-private, so classes in this package can read or write them
 * without the accessors. No call order is required.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * No constructor is declared, so the implicit no-argument constructor leaves every field at the
 * initial value written beside it. equals and hashCode are not overridden, so two instances
 * holding identical values still compare by identity.
 */
public class AppConfigData {
    /**
     * These feature strings start as "" rather than null, so equals or isEmpty can be called on
     * what their getters return without a null check. That holds only until a setter stores null,
     * because no setter checks its argument.
     */
    private String featureOrder = "";
    private String featureCoupon = "";
    private String featureFundRaiser = "";
    private String featureLoyaltyPoint = "";
    private String featureCommunication = "";
    private String cateringSupport = "";
    private String urlOfflineSupport = "";
    private String featureOrderNotes = "";
    private String featureOrderComment = "";
    private String featurePaymentGateway = "";
    private String featureBuffet = "";
    private String featureWifi = "";
    private String featureWaiter = "";
    private String featureTableOrders = "";
    /**
     * Starts at 0. The class stores whatever long the setter passes and never reads or compares
     * it.
     */
    private long lastModifiedTime4TechProp;
    /**
     * tax is a float while tip is a String, so the two are read through different types. Both are
     * package-private and can be assigned directly from this package.
     */
    float tax;
    String tip;
    /**
     * Starts as "", unlike appConfigURL at 48, which starts as null.
     */
    private String thirdPartyDelURL = "";
    /**
     * Both ids default to 0 and nothing here sets them otherwise, so a 0 read back cannot be told
     * apart from an id that was never assigned.
     */
    int organizationId;
    int restaurantId;
    /**
     * Kept independent of restaurantId and facilityId. No method derives one of the three from
     * another, so each must be set on its own.
     */
    private int masterFacilityId;//Master Restaurant Id
    int userId;
    //Facility
    int facilityId;
    String facilityName;
    String facilityDesc;
    /**
     * Both default to 0.0. A facility whose coordinates were never set therefore reads as latitude
     * 0.0, longitude 0.0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    /**
     * Unlike most of the text fields, the address lines and currencyType have no initialiser, so
     * their getters return null until set.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String currencyType;
    /**
     * Held as an int, so setZipCode takes a number and getZipCode returns 0 when nothing was set.
     */
    private int zipCode;

    /**
     * Separate from currentLoggedInStaffId at 199 and loggedInStaffUserId at 193. All three are
     * ints defaulting to 0, and none is copied into another here.
     */
    int currentLoginPersonId;

    /**
     * These user fields are package-private and have no initialiser, so they read as null until
     * assigned. Each setter stores its string exactly as given.
     */
    String userName;
    String userLoginId;
    String userLoginPassword;
    String gcmAppRegId;

    /**
     * debugMode is a String, not a boolean, and defaults to null. Any test on it must handle null
     * before comparing text.
     */
    String debugMode;
    String appConfigURL;
    private String phoneNumber;
    /**
     * faxNo is an int defaulting to 0, while phoneNumber and emailId are Strings defaulting to
     * null.
     */
    private int faxNo;
    private String emailId;

    /**
     * The deliveryOptn, payOptFor and tipGoesTo groups each hold one value for dine-in, carry-out
     * and delivery. Every value in these groups starts as "" and each is set through its own
     * setter. No method copies a value between groups or between order types.
     */
    private String deliveryOptnDineIn = "";
    private String deliveryOptnCarryOut = "";
    private String deliveryOptnDelivery = "";

    /**
     * Starts as "". The class holds this text without splitting or parsing it.
     */
    private String paymentConfig = "";

    /**
     * Package-private with no initialiser, so it is null until set. loggedInUserType at 192 is a
     * separate field that starts as "".
     */
    String userType;

    /**
     * These two start as "" but showMenuImges has no initialiser, so a new instance returns ""
     * from getDefaultVegNonveg and null from getShowMenuImges.
     */
    private String defaultVegNonveg = "";
    private String vegNonvegIndicator = "";
    private String showMenuImges;

    /**
     * The amounts are floats and the times are ints, all defaulting to 0. No setter rejects
     * negative values or NaN, so the stored value is exactly what the caller passed.
     */
    private float minimumDelAmount;
    private int orderDeliveryTime;
    private int orderPickupTime;
    private int orderDineInTime;
    private float maxTipAmt;
    private float deliveryCharges;
    /**
     * This is one of three processor and key pairs. This pair starts as "", while the adhoc pair
     * at 106 and the admin pair at 125 have no initialiser and start as null. The class never
     * falls back from one pair to another.
     */
    private String publishableKey = "";
    private String paymentProcessor = "";

    //System properties
    String dateFormat;
    String timeZone;
    String usageType;

    //Wifi Settings
    private String wifiSSID = "";
    private String wifiSecurityMode = "";
    private String wifiPassword = "";
    private String wifiMode = "";
    /**
     * The fee is held as a String, not a number, and starts as "". cardConvFeeFrom at 210 is a
     * separate string.
     */
    private String cardConvFees = "";
    /**
     * Defaults to "N", so a new instance returns "N" from getTestMode before any setter runs.
     * testAccount at 170 is a separate field with the same default.
     */
    private String testMode = "N";

    private String facebookPageURL = "";
    private String receiptTopText = "";
    /**
     * Defaults to "N", while receiptTopText and receiptBottomText around it start as "".
     */
    private String allowSpecialMenu = "N";
    private String receiptBottomText = "";
    private String payOptForDineIn = "";
    private String payOptForCarryOut = "";
    private String payOptForDelivery = "";

    /**
     * Both start as "". Nothing here compares versions; the text is stored as given.
     */
    private String currentAppVersion = "";
    private String appMarketURL = "";
    private String allowCouponAndLoyaltyPoint = "";
    private String creditCardReaderFeature = "";

    /**
     * Both start as "". adminPaymentMode is separate from the adminPaymentProcessor and
     * adminPaymentPublishableKey pair at 125.
     */
    private String adminPaymentMode = "";
    private String settlementMode = "";
    /**
     * defaultTip has no initialiser, so it reads as null. The credit and gift-card feature strings
     * after it start as "".
     */
    private String defaultTip;
    private String featureCredit = "";
    private String featureGiftcard = "";

    /**
     * Package-private with no initialiser, so both are null until set, unlike publishableKey and
     * paymentProcessor at 71.
     */
    String adhocPaymentProcessor;
    String adhocPaymentPublishableKey;

    /**
     * Defaults to "N".
     */
    private String showMenuCatInReceipt = "N";

    /**
     * posServerIp starts as null and deliveryDistUnit as "". webSocketServerIp at 173 is a
     * separate address field.
     */
    private String posServerIp;
    private String deliveryDistUnit = "";

    /**
     * Both start at 0. The class only holds the starting values. The reset strings at 962 and 963
     * are separate fields, and no setter here changes one of them when another is set.
     */
    private int dailyPosOrderStartId; //This is used for generating daily disp pos order id.
    private int dailyPosCatOrderStartId; //This is used for generating daily disp pos cat order id.

    /**
     * Both start as "" and are stored and returned exactly as the setters receive them.
     */
    private String restMgrLgnId = "";
    private String restMgrPwd = "";

    /**
     * The port is held as a String like the host, so any conversion to a number happens outside
     * this class. All four start as "".
     */
    private String smtpEmailHost = "";
    private String smtpEmailPort = "";
    private String smtpEmailId = "";
    private String smtpEmailPwd = "";

    /**
     * Package-private and null by default. They are set independently of adminPaymentMode at 100.
     */
    String adminPaymentPublishableKey;
    String adminPaymentProcessor;

    /**
     * Both start as "", not "N". A check against "N" on a new instance therefore fails, because
     * the value is empty.
     */
    private String allowConfig4RestOwner = "";
    private String allowSetup4RestOwner = "";

    /**
     * businessType starts as "BR" and earnLoyaltyPoints4CatOrder as "N". Both are only replaced by
     * their setters.
     */
    private String businessType = "BR";
    private String earnLoyaltyPoints4CatOrder = "N";

    /**
     * These three default to "N", unlike the earlier feature strings that start as "". On a new
     * instance getFeatureVoucher() returns "N" while getFeatureOrder() returns "".
     */
    private String featureVoucher = "N";
    private String featureAdmRawInventory = "N";
    private String featureAdmProducedInventory = "N";

    /**
     * These three float rates default to 0 and sit alongside tax at 20. The class never adds or
     * combines them, so each must be read and applied on its own.
     */
    private float cgst;
    private float sgst;
    private float serviceTax;

    /**
     * featureReviews defaults to "N", while gcmServerKey on the next line starts as "".
     */
    private String featureReviews = "N";
    private String gcmServerKey = "";

    /**
     * Defaults to "N". tipLabelName on the next line starts as "".
     */
    private String featurePOSWebFlow = "N";
    private String tipLabelName = "";

    private String deliveryDoneBy = "";

    /**
     * Both start as "". Reasons are kept in one string, not a list, so any splitting happens
     * outside this class.
     */
    private String suspendOrders = "";
    private String suspendOrderReasons = "";
    /**
     * Held as a String with no initialiser, so it is null until set. The numeric charges at 154
     * and 155 are floats.
     */
    private String customerServiceCharge;

    /**
     * Both default to 0.0f. No method here compares an order value against this threshold.
     */
    private float minDelAmtWithCharge; //Minimum delivery value in which service charge to be collected
    private float underDelValCharge; //Charge to be collected in case order value is less than minimum delivery value
    /**
     * No initialiser, so it reads as null.
     */
    private String showAllReceiptComponent;

    /**
     * Starts as "". couponDiscountFrom at 163 is a separate string with the same default.
     */
    private String loyaltyPointDiscountFrom = "";

    private String tipGoesToDineIn = "";
    private String tipGoesToCarryOut = "";
    private String tipGoesToDelivery = "";
    private String couponDiscountFrom = "";

    /**
     * An int in minutes, separate from orderDeliveryTime at 66. Neither is derived from the other.
     */
    private int deliveryTimeInMin;

    private String connectionType = "";
    /**
     * Defaults to "N". Only the setter changes it.
     */
    private String preDiscountTaxCalculation = "N";

    /**
     * Defaults to "N" and is separate from testMode at 85, so the two can differ.
     */
    private String testAccount = "N";
    /**
     * Starts as "".
     */
    private String requestDeliveryFeature = "";

    private String webSocketServerIp;
    /**
     * Defaults to 0, so a 0 read back is the same as never connected.
     */
    private int connectedCFWaiterId;

    /**
     * parentObjId defaults to 0 and parentObjType to null. They are set independently, so one can
     * be set while the other keeps its default.
     */
    private int parentObjId;
    private String parentObjType;

    /**
     * faxSupport is separate from faxPrintSupport at 551. Each has its own accessors and both
     * default to null.
     */
    String faxSupport;
    /**
     * The serial number and its sync flag are separate Strings. Setting one does not change the
     * other.
     */
    String cardReaderSerialNo;
    String syncFlag4SReadeSerialNo;

    /**
     * minPeopleGratuity is an int defaulting to 0, while gratuityAmount is a String starting as
     * "". Their types differ, so the amount is not held as a number.
     */
    private int minPeopleGratuity;
    private String gratuityAmount = "";
    private String gratuityApplicability = "";
    private String showExternalOrders = "";

    /**
     * Starts as "", held as plain text.
     */
    private String defaultPrinterMacAddress = "";

    /**
     * Starts as "" and is stored and returned exactly as given.
     */
    private String encKey4Auth = "";

    /**
     * loggedInUserType starts as "" and loggedInStaffUserId as 0. Both are package-private.
     */
    String loggedInUserType = "";
    int loggedInStaffUserId;


    /**
     * The activation codes and the currentLoggedInStaff strings start as "", while
     * currentLoggedInStaffId defaults to 0. None of these is cleared or reset together by any
     * method, so each must be overwritten on its own.
     */
    String activationCodeSS = "";
    String activationCodePos = "";
    String currentLoggedInStaffEncryptedKey = "";
    int currentLoggedInStaffId;
    String currentLoggedInStaffName = "";
    String currentLoggedInStaffType = "";
    String currentLoggedInStaffPin = "";

    /**
     * Several station ids are held in one String, not a collection, and it defaults to null.
     */
    String allocatedStationIds;
    String syncServerDeviceId;

    /**
     * syncFlag4FcmToken defaults to null, while rmPosPin starts as "".
     */
    String syncFlag4FcmToken;
    String rmPosPin = "";

    private String cardConvFeeFrom = "";
    /**
     * Starts as "".
     */
    private String waiterAppPrintConfig = "";

    /**
     * Two parallel pairs: the posCC pair and the cc pair, each with a percentage and an amount.
     * All four default to 0.0f, and no method combines a percentage with an amount.
     */
    private float posCCProcessChargePer;
    private float posCCProcessChargeAmt;
    private float ccProcessChargePer;
    private float ccProcessChargeAmt;

    /**
     * readerConnectionMode and isUserSignedIn are package-private Strings defaulting to null,
     * while deviceUID is private.
     */
    String readerConnectionMode;
    private String deviceUID;
    String isUserSignedIn;


    public String getAllowSpecialMenu() {
        return allowSpecialMenu;
    }

    /**
     * Passing null replaces the "N" default, after which getAllowSpecialMenu returns null.
     */
    public void setAllowSpecialMenu(String allowSpecialMenu) {
        this.allowSpecialMenu = allowSpecialMenu;
    }

    public float getMinimumDelAmount() {
        return minimumDelAmount;
    }

    /**
     * No range check. A negative or NaN float is stored unchanged.
     */
    public void setMinimumDelAmount(float minimumDelAmount) {
        this.minimumDelAmount = minimumDelAmount;
    }

    public int getOrderDeliveryTime() {
        return orderDeliveryTime;
    }

    public void setOrderDeliveryTime(int orderDeliveryTime) {
        this.orderDeliveryTime = orderDeliveryTime;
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

    public float getMaxTipAmt() {
        return maxTipAmt;
    }

    public void setMaxTipAmt(float maxTipAmt) {
        this.maxTipAmt = maxTipAmt;
    }

    public float getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(float deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public int getZipCode() {
        return zipCode;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }

    public String getReceiptTopText() {
        return receiptTopText;
    }

    public void setReceiptTopText(String receiptTopText) {
        this.receiptTopText = receiptTopText;
    }

    public String getReceiptBottomText() {
        return receiptBottomText;
    }

    public void setReceiptBottomText(String receiptBottomText) {
        this.receiptBottomText = receiptBottomText;
    }

    public String getAdminPaymentMode() {
        return adminPaymentMode;
    }

    public void setAdminPaymentMode(String adminPaymentMode) {
        this.adminPaymentMode = adminPaymentMode;
    }

    public String getCreditCardReaderFeature() {
        return creditCardReaderFeature;
    }

    public void setCreditCardReaderFeature(String creditCardReaderFeature) {
        this.creditCardReaderFeature = creditCardReaderFeature;
    }

    public String getPayOptForDineIn() {
        return payOptForDineIn;
    }

    public void setPayOptForDineIn(String payOptForDineIn) {
        this.payOptForDineIn = payOptForDineIn;
    }

    public String getPayOptForCarryOut() {
        return payOptForCarryOut;
    }

    public void setPayOptForCarryOut(String payOptForCarryOut) {
        this.payOptForCarryOut = payOptForCarryOut;
    }

    public String getPayOptForDelivery() {
        return payOptForDelivery;
    }

    public void setPayOptForDelivery(String payOptForDelivery) {
        this.payOptForDelivery = payOptForDelivery;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The matching setter sits at 597, away from this getter.
     */
    public String getFeatureWifi() {
        return featureWifi;
    }

    public String getAllowCouponAndLoyaltyPoint() {
        return allowCouponAndLoyaltyPoint;
    }

    public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
        this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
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
     * This is the only accessor that writes wifiMode. getWifiMode, which reads it back, is at 593.
     */
    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public String getCardConvFees() {
        return cardConvFees;
    }

    public void setCardConvFees(String cardConvFees) {
        this.cardConvFees = cardConvFees;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public String getFacebookPageURL() {
        return facebookPageURL;
    }

    public void setFacebookPageURL(String facebookPageURL) {
        this.facebookPageURL = facebookPageURL;
    }

    public long getLastModifiedTime4TechProp() {
        return lastModifiedTime4TechProp;
    }

    public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
        this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getThirdPartyDelURL() {
        return thirdPartyDelURL;
    }

    public void setThirdPartyDelURL(String thirdPartyDelURL) {
        this.thirdPartyDelURL = thirdPartyDelURL;
    }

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

    public String getPaymentProcessor() {
        return paymentProcessor;
    }

    public void setPaymentProcessor(String paymentProcessor) {
        this.paymentProcessor = paymentProcessor;
    }

    public String getDefaultVegNonveg() {
        return defaultVegNonveg;
    }

    public void setDefaultVegNonveg(String defaultVegNonveg) {
        this.defaultVegNonveg = defaultVegNonveg;
    }

    public String getVegNonvegIndicator() {
        return vegNonvegIndicator;
    }

    public void setVegNonvegIndicator(String vegNonvegIndicator) {
        this.vegNonvegIndicator = vegNonvegIndicator;
    }

    public String getShowMenuImges() {
        return showMenuImges;
    }

    public void setShowMenuImges(String showMenuImges) {
        this.showMenuImges = showMenuImges;
    }

    public String getWaiterAppPrintConfig() {
        return waiterAppPrintConfig;
    }

    public void setWaiterAppPrintConfig(String waiterAppPrintConfig) {
        this.waiterAppPrintConfig = waiterAppPrintConfig;
    }

    /**
     * Reads faxPrintSupport, which is declared below at 551. Java allows a method body to use a
     * field declared later in the class. The value is null until setFaxPrintSupport runs.
     */
    public String getFaxPrintSupport() {
        return faxPrintSupport;
    }

    public void setFaxPrintSupport(String faxPrintSupport) {
        this.faxPrintSupport = faxPrintSupport;
    }

    /**
     * Package-private and with no initialiser. It is separate from faxSupport at 179.
     */
    String faxPrintSupport;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    /**
     * Despite its parameter name, this stores the argument in featureWifi. After
     * setFeatureWifi("X"), getFeatureWifi() returns "X" and getWifiMode() is unchanged.
     */
    public void setFeatureWifi(String wifiMode) {
        this.featureWifi = wifiMode;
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

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    /**
     * The setter for this field is at 638, after the facilityName accessors.
     */
    public String getUserLoginPassword() {
        return userLoginPassword;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    /**
     * Stores the password string as given. The getter at 626 returns the same reference.
     */
    public void setUserLoginPassword(String userLoginPassword) {
        this.userLoginPassword = userLoginPassword;
    }


    public int getCurrentLoginPersonId() {
        return currentLoginPersonId;
    }

    public void setCurrentLoginPersonId(int currentLoginPersonId) {
        this.currentLoginPersonId = currentLoginPersonId;
    }

    public String getGcmAppRegId() {
        return gcmAppRegId;
    }

    public void setGcmAppRegId(String gcmAppRegId) {
        this.gcmAppRegId = gcmAppRegId;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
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

    public String getFeatureCommunication() {
        return featureCommunication;
    }

    public void setFeatureCommunication(String featureCommunication) {
        this.featureCommunication = featureCommunication;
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


    public String getAppConfigURL() {
        return appConfigURL;
    }

    public void setAppConfigURL(String appConfigURL) {
        this.appConfigURL = appConfigURL;
    }

    public String getFeaturePaymentGateway() {
        return featurePaymentGateway;
    }

    public void setFeaturePaymentGateway(String featurePaymentGateway) {
        this.featurePaymentGateway = featurePaymentGateway;
    }

    public String getFeatureBuffet() {
        return featureBuffet;
    }

    public void setFeatureBuffet(String featureBuffet) {
        this.featureBuffet = featureBuffet;
    }

    public String getFacilityDesc() {
        return facilityDesc;
    }

    public void setFacilityDesc(String facilityDesc) {
        this.facilityDesc = facilityDesc;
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

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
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

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(int faxNo) {
        this.faxNo = faxNo;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }


    public String getFeatureWaiter() {
        return featureWaiter;
    }

    public void setFeatureWaiter(String featureWaiter) {
        this.featureWaiter = featureWaiter;
    }

    public String getFeatureTableOrders() {
        return featureTableOrders;
    }

    public void setFeatureTableOrders(String featureTableOrders) {
        this.featureTableOrders = featureTableOrders;
    }

    public String getSettlementMode() {
        return settlementMode;
    }

    public void setSettlementMode(String settlementMode) {
        this.settlementMode = settlementMode;
    }


    public String getDefaultTip() {
        return defaultTip;
    }

    public void setDefaultTip(String defaultTip) {
        this.defaultTip = defaultTip;
    }

    public String getFeatureCredit() {
        return featureCredit;
    }

    public void setFeatureCredit(String featureCredit) {
        this.featureCredit = featureCredit;
    }

    public String getFeatureGiftcard() {
        return featureGiftcard;
    }

    public void setFeatureGiftcard(String featureGiftcard) {
        this.featureGiftcard = featureGiftcard;
    }

    public int getMasterFacilityId() {
        return masterFacilityId;
    }

    public void setMasterFacilityId(int masterFacilityId) {
        this.masterFacilityId = masterFacilityId;
    }

    public String getAdhocPaymentProcessor() {
        return adhocPaymentProcessor;
    }

    public void setAdhocPaymentProcessor(String adhocPaymentProcessor) {
        this.adhocPaymentProcessor = adhocPaymentProcessor;
    }

    public String getAdhocPaymentPublishableKey() {
        return adhocPaymentPublishableKey;
    }

    public void setAdhocPaymentPublishableKey(String adhocPaymentPublishableKey) {
        this.adhocPaymentPublishableKey = adhocPaymentPublishableKey;
    }

    public String getShowMenuCatInReceipt() {
        return showMenuCatInReceipt;
    }

    public void setShowMenuCatInReceipt(String showMenuCatInReceipt) {
        this.showMenuCatInReceipt = showMenuCatInReceipt;
    }


    public String getPosServerIp() {
        return posServerIp;
    }

    public void setPosServerIp(String posServerIp) {
        this.posServerIp = posServerIp;
    }

    public String getDeliveryDistUnit() {
        return deliveryDistUnit;
    }

    public void setDeliveryDistUnit(String deliveryDistUnit) {
        this.deliveryDistUnit = deliveryDistUnit;
    }

    public int getDailyPosOrderStartId() {
        return dailyPosOrderStartId;
    }

    public void setDailyPosOrderStartId(int dailyPosOrderStartId) {
        this.dailyPosOrderStartId = dailyPosOrderStartId;
    }

    public int getDailyPosCatOrderStartId() {
        return dailyPosCatOrderStartId;
    }

    public void setDailyPosCatOrderStartId(int dailyPosCatOrderStartId) {
        this.dailyPosCatOrderStartId = dailyPosCatOrderStartId;
    }

    /**
     * Both have no initialiser and read as null. Setting them does not touch dailyPosOrderStartId
     * or dailyPosCatOrderStartId.
     */
    private String dailyDispPosOrderIdReset;
    private String dailyDispPosCateringOrderIdReset;

    public String getDailyDispPosOrderIdReset() {
        return dailyDispPosOrderIdReset;
    }

    public void setDailyDispPosOrderIdReset(String dailyDispPosOrderIdReset) {
        this.dailyDispPosOrderIdReset = dailyDispPosOrderIdReset;
    }

    public String getDailyDispPosCateringOrderIdReset() {
        return dailyDispPosCateringOrderIdReset;
    }

    public void setDailyDispPosCateringOrderIdReset(String dailyDispPosCateringOrderIdReset) {
        this.dailyDispPosCateringOrderIdReset = dailyDispPosCateringOrderIdReset;
    }

    public String getRestMgrLgnId() {
        return restMgrLgnId;
    }

    public void setRestMgrLgnId(String restMgrLgnId) {
        this.restMgrLgnId = restMgrLgnId;
    }

    public String getRestMgrPwd() {
        return restMgrPwd;
    }

    public void setRestMgrPwd(String restMgrPwd) {
        this.restMgrPwd = restMgrPwd;
    }


    public String getSmtpEmailHost() {
        return smtpEmailHost;
    }

    public void setSmtpEmailHost(String smtpEmailHost) {
        this.smtpEmailHost = smtpEmailHost;
    }

    public String getSmtpEmailPort() {
        return smtpEmailPort;
    }

    public void setSmtpEmailPort(String smtpEmailPort) {
        this.smtpEmailPort = smtpEmailPort;
    }

    public String getSmtpEmailId() {
        return smtpEmailId;
    }

    public void setSmtpEmailId(String smtpEmailId) {
        this.smtpEmailId = smtpEmailId;
    }

    public String getSmtpEmailPwd() {
        return smtpEmailPwd;
    }

    public void setSmtpEmailPwd(String smtpEmailPwd) {
        this.smtpEmailPwd = smtpEmailPwd;
    }

    public String getAdminPaymentPublishableKey() {
        return adminPaymentPublishableKey;
    }

    public void setAdminPaymentPublishableKey(String adminPaymentPublishableKey) {
        this.adminPaymentPublishableKey = adminPaymentPublishableKey;
    }

    public String getAdminPaymentProcessor() {
        return adminPaymentProcessor;
    }

    public void setAdminPaymentProcessor(String adminPaymentProcessor) {
        this.adminPaymentProcessor = adminPaymentProcessor;
    }

    public String getAllowConfig4RestOwner() {
        return allowConfig4RestOwner;
    }

    public void setAllowConfig4RestOwner(String allowConfig4RestOwner) {
        this.allowConfig4RestOwner = allowConfig4RestOwner;
    }

    public String getAllowSetup4RestOwner() {
        return allowSetup4RestOwner;
    }

    public void setAllowSetup4RestOwner(String allowSetup4RestOwner) {
        this.allowSetup4RestOwner = allowSetup4RestOwner;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Overwrites the "BR" default. Passing null makes getBusinessType return null.
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getEarnLoyaltyPoints4CatOrder() {
        return earnLoyaltyPoints4CatOrder;
    }

    public void setEarnLoyaltyPoints4CatOrder(String earnLoyaltyPoints4CatOrder) {
        this.earnLoyaltyPoints4CatOrder = earnLoyaltyPoints4CatOrder;
    }

    public String getFeatureVoucher() {
        return featureVoucher;
    }

    public void setFeatureVoucher(String featureVoucher) {
        this.featureVoucher = featureVoucher;
    }

    public String getFeatureAdmRawInventory() {
        return featureAdmRawInventory;
    }

    public void setFeatureAdmRawInventory(String featureAdmRawInventory) {
        this.featureAdmRawInventory = featureAdmRawInventory;
    }

    public String getFeatureAdmProducedInventory() {
        return featureAdmProducedInventory;
    }

    public void setFeatureAdmProducedInventory(String featureAdmProducedInventory) {
        this.featureAdmProducedInventory = featureAdmProducedInventory;
    }

    public float getCgst() {
        return cgst;
    }

    /**
     * No validation. Any float, including a negative one, is stored as the rate.
     */
    public void setCgst(float cgst) {
        this.cgst = cgst;
    }

    public float getSgst() {
        return sgst;
    }

    public void setSgst(float sgst) {
        this.sgst = sgst;
    }

    public float getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(float serviceTax) {
        this.serviceTax = serviceTax;
    }

    public String getFeatureReviews() {
        return featureReviews;
    }

    public void setFeatureReviews(String featureReviews) {
        this.featureReviews = featureReviews;
    }

    public String getGcmServerKey() {
        return gcmServerKey;
    }

    public void setGcmServerKey(String gcmServerKey) {
        this.gcmServerKey = gcmServerKey;
    }

    public String getFeaturePOSWebFlow() {
        return featurePOSWebFlow;
    }

    public void setFeaturePOSWebFlow(String featurePOSWebFlow) {
        this.featurePOSWebFlow = featurePOSWebFlow;
    }

    public String getTipLabelName() {
        return tipLabelName;
    }

    public void setTipLabelName(String tipLabelName) {
        this.tipLabelName = tipLabelName;
    }

    public String getDeliveryDoneBy() {
        return deliveryDoneBy;
    }

    public void setDeliveryDoneBy(String deliveryDoneBy) {
        this.deliveryDoneBy = deliveryDoneBy;
    }

    public String getSuspendOrders() {
        return suspendOrders;
    }

    public void setSuspendOrders(String suspendOrders) {
        this.suspendOrders = suspendOrders;
    }

    public String getSuspendOrderReasons() {
        return suspendOrderReasons;
    }

    public void setSuspendOrderReasons(String suspendOrderReasons) {
        this.suspendOrderReasons = suspendOrderReasons;
    }

    public String getCustomerServiceCharge() {
        return customerServiceCharge;
    }

    public void setCustomerServiceCharge(String customerServiceCharge) {
        this.customerServiceCharge = customerServiceCharge;
    }

    public float getMinDelAmtWithCharge() {
        return minDelAmtWithCharge;
    }

    public void setMinDelAmtWithCharge(float minDelAmtWithCharge) {
        this.minDelAmtWithCharge = minDelAmtWithCharge;
    }

    public float getUnderDelValCharge() {
        return underDelValCharge;
    }

    public void setUnderDelValCharge(float underDelValCharge) {
        this.underDelValCharge = underDelValCharge;
    }

    public String getShowAllReceiptComponent() {
        return showAllReceiptComponent;
    }

    public void setShowAllReceiptComponent(String showAllReceiptComponent) {
        this.showAllReceiptComponent = showAllReceiptComponent;
    }

    public String getLoyaltyPointDiscountFrom() {
        return loyaltyPointDiscountFrom;
    }

    public void setLoyaltyPointDiscountFrom(String loyaltyPointDiscountFrom) {
        this.loyaltyPointDiscountFrom = loyaltyPointDiscountFrom;
    }

    public String getTipGoesToDineIn() {
        return tipGoesToDineIn;
    }

    public void setTipGoesToDineIn(String tipGoesToDineIn) {
        this.tipGoesToDineIn = tipGoesToDineIn;
    }

    public String getTipGoesToCarryOut() {
        return tipGoesToCarryOut;
    }

    public void setTipGoesToCarryOut(String tipGoesToCarryOut) {
        this.tipGoesToCarryOut = tipGoesToCarryOut;
    }

    public String getTipGoesToDelivery() {
        return tipGoesToDelivery;
    }

    public void setTipGoesToDelivery(String tipGoesToDelivery) {
        this.tipGoesToDelivery = tipGoesToDelivery;
    }

    public String getCouponDiscountFrom() {
        return couponDiscountFrom;
    }

    public void setCouponDiscountFrom(String couponDiscountFrom) {
        this.couponDiscountFrom = couponDiscountFrom;
    }

    public int getDeliveryTimeInMin() {
        return deliveryTimeInMin;
    }

    public void setDeliveryTimeInMin(int deliveryTimeInMin) {
        this.deliveryTimeInMin = deliveryTimeInMin;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getPreDiscountTaxCalculation() {
        return preDiscountTaxCalculation;
    }

    public void setPreDiscountTaxCalculation(String preDiscountTaxCalculation) {
        this.preDiscountTaxCalculation = preDiscountTaxCalculation;
    }

    public String getTestAccount() {
        return testAccount;
    }

    public void setTestAccount(String testAccount) {
        this.testAccount = testAccount;
    }

    public String getRequestDeliveryFeature() {
        return requestDeliveryFeature;
    }

    public void setRequestDeliveryFeature(String requestDeliveryFeature) {
        this.requestDeliveryFeature = requestDeliveryFeature;
    }

    public String getWebSocketServerIp() {
        return webSocketServerIp;
    }

    public void setWebSocketServerIp(String webSocketServerIp) {
        this.webSocketServerIp = webSocketServerIp;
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

    public String getFaxSupport() {
        return faxSupport;
    }

    public void setFaxSupport(String faxSupport) {
        this.faxSupport = faxSupport;
    }

    public String getCardReaderSerialNo() {
        return cardReaderSerialNo;
    }

    public void setCardReaderSerialNo(String cardReaderSerialNo) {
        this.cardReaderSerialNo = cardReaderSerialNo;
    }

    public String getSyncFlag4SReadeSerialNo() {
        return syncFlag4SReadeSerialNo;
    }

    public void setSyncFlag4SReadeSerialNo(String syncFlag4SReadeSerialNo) {
        this.syncFlag4SReadeSerialNo = syncFlag4SReadeSerialNo;
    }

    public int getMinPeopleGratuity() {
        return minPeopleGratuity;
    }

    public void setMinPeopleGratuity(int minPeopleGratuity) {
        this.minPeopleGratuity = minPeopleGratuity;
    }

    public String getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(String gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityApplicability() {
        return gratuityApplicability;
    }

    public void setGratuityApplicability(String gratuityApplicability) {
        this.gratuityApplicability = gratuityApplicability;
    }

    public String getUsageType() {
        return usageType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public String getShowExternalOrders() {
        return showExternalOrders;
    }

    public void setShowExternalOrders(String showExternalOrders) {
        this.showExternalOrders = showExternalOrders;
    }

    public String getDefaultPrinterMacAddress() {
        return defaultPrinterMacAddress;
    }

    public void setDefaultPrinterMacAddress(String defaultPrinterMacAddress) {
        this.defaultPrinterMacAddress = defaultPrinterMacAddress;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAllocatedStationIds() {
        return allocatedStationIds;
    }

    public void setAllocatedStationIds(String allocatedStationIds) {
        this.allocatedStationIds = allocatedStationIds;
    }

    public String getSyncFlag4FcmToken() {
        return syncFlag4FcmToken;
    }

    public void setSyncFlag4FcmToken(String syncFlag4FcmToken) {
        this.syncFlag4FcmToken = syncFlag4FcmToken;
    }

    public String getSyncServerDeviceId() {
        return syncServerDeviceId;
    }

    public void setSyncServerDeviceId(String syncServerDeviceId) {
        this.syncServerDeviceId = syncServerDeviceId;
    }

    public String getEncKey4Auth() {
        return encKey4Auth;
    }

    public void setEncKey4Auth(String encKey4Auth) {
        this.encKey4Auth = encKey4Auth;
    }

    public int getCurrentLoggedInStaffId() {
        return currentLoggedInStaffId;
    }

    public void setCurrentLoggedInStaffId(int currentLoggedInStaffId) {
        this.currentLoggedInStaffId = currentLoggedInStaffId;
    }

    public String getCurrentLoggedInStaffName() {
        return currentLoggedInStaffName;
    }

    public void setCurrentLoggedInStaffName(String currentLoggedInStaffName) {
        this.currentLoggedInStaffName = currentLoggedInStaffName;
    }

    public String getCurrentLoggedInStaffType() {
        return currentLoggedInStaffType;
    }

    public void setCurrentLoggedInStaffType(String currentLoggedInStaffType) {
        this.currentLoggedInStaffType = currentLoggedInStaffType;
    }

    public String getActivationCodeSS() {
        return activationCodeSS;
    }

    public void setActivationCodeSS(String activationCodeSS) {
        this.activationCodeSS = activationCodeSS;
    }

    public String getActivationCodePos() {
        return activationCodePos;
    }

    public void setActivationCodePos(String activationCodePos) {
        this.activationCodePos = activationCodePos;
    }

    /**
     * Returns the String field of the same name, not a boolean. Java keeps fields and methods in
     * separate namespaces, so the shared name compiles. The result is null until setIsUserSignedIn
     * runs.
     */
    public String isUserSignedIn() {
        return isUserSignedIn;
    }

    /**
     * The parameter has a different name from the field, so the assignment needs no "this." and
     * writes the field directly.
     */
    public void setIsUserSignedIn(String userSignedIn) {
        isUserSignedIn = userSignedIn;
    }

    public String getCurrentLoggedInStaffEncryptedKey() {
        return currentLoggedInStaffEncryptedKey;
    }

    public void setCurrentLoggedInStaffEncryptedKey(String currentLoggedInStaffEncryptedKey) {
        this.currentLoggedInStaffEncryptedKey = currentLoggedInStaffEncryptedKey;
    }

    public int getLoggedInStaffUserId() {
        return loggedInStaffUserId;
    }

    public void setLoggedInStaffUserId(int loggedInStaffUserId) {
        this.loggedInStaffUserId = loggedInStaffUserId;
    }

    public String getCurrentLoggedInStaffPin() {
        return currentLoggedInStaffPin;
    }

    public void setCurrentLoggedInStaffPin(String currentLoggedInStaffPin) {
        this.currentLoggedInStaffPin = currentLoggedInStaffPin;
    }

    public String getRmPosPin() {
        return rmPosPin;
    }

    public void setRmPosPin(String rmPosPin) {
        this.rmPosPin = rmPosPin;
    }

    public String getLoggedInUserType() {
        return loggedInUserType;
    }

    public void setLoggedInUserType(String loggedInUserType) {
        this.loggedInUserType = loggedInUserType;
    }

    public String getCardConvFeeFrom() {
        return cardConvFeeFrom;
    }

    public void setCardConvFeeFrom(String cardConvFeeFrom) {
        this.cardConvFeeFrom = cardConvFeeFrom;
    }

    public float getPosCCProcessChargePer() {
        return posCCProcessChargePer;
    }

    /**
     * Each of the four charge setters stores only its own field. Changing the percentage leaves
     * the matching amount unchanged.
     */
    public void setPosCCProcessChargePer(float posCCProcessChargePer) {
        this.posCCProcessChargePer = posCCProcessChargePer;
    }

    public float getPosCCProcessChargeAmt() {
        return posCCProcessChargeAmt;
    }

    public void setPosCCProcessChargeAmt(float posCCProcessChargeAmt) {
        this.posCCProcessChargeAmt = posCCProcessChargeAmt;
    }

    public float getCcProcessChargePer() {
        return ccProcessChargePer;
    }

    public void setCcProcessChargePer(float ccProcessChargePer) {
        this.ccProcessChargePer = ccProcessChargePer;
    }

    public float getCcProcessChargeAmt() {
        return ccProcessChargeAmt;
    }

    public void setCcProcessChargeAmt(float ccProcessChargeAmt) {
        this.ccProcessChargeAmt = ccProcessChargeAmt;
    }

    public String getReaderConnectionMode() {
        return readerConnectionMode;
    }

    /**
     * Stores the mode as given. Passing null returns the field to its default state.
     */
    public void setReaderConnectionMode(String readerConnectionMode) {
        this.readerConnectionMode = readerConnectionMode;
    }
}
