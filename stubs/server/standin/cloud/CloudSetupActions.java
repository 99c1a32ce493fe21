/*
 * Stand-in for the cloud back end (see CloudStubServer): activation and login, the setup downloads
 * that follow it, refresh, staff, and the setup changes the app saves (menu, stations, tables,
 * areas, waiters, calendar, POS configs, printers).
 */
package standin.cloud;

import static standin.cloud.CloudStore.num;
import static standin.cloud.CloudStore.parse;
import static standin.cloud.CloudStore.record;
import static standin.cloud.CloudStore.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class CloudSetupActions extends CloudActionBase {

	// The positional records, field names in the order the app reads them ("" = a place it skips).
	/** Login "record" (s2056); techProperties (s1018) are the same from place 5 on. */
	static final String RECORD =
			"userType,facilityId,facilityName,facilityDesc,organizationId,tip,tax,timeZone,dateFormat," +
			"currencyType,debugMode,orderDeliveryTime,showMenuImges,minimumDelAmount,deliveryCharges," +
			"featureOrder,featureCoupon,featureFundRaiser,featureLoyaltyPoint,cateringSupport,urlOfflineSupport," +
			"deliveryOptnDineIn,deliveryOptnCarryOut,deliveryOptnDelivery,,featureCommunication," +
			"lastModifiedTime4TechProp,orderPickupTime,orderDineInTime,maxTipAmt,featureOrderNotes," +
			"featureOrderComment,,,,,currentAppVersion,appMarketURL,allowCouponAndLoyaltyPoint," +
			"featurePaymentGateway,paymentConfig,publishableKey,featureBuffet,,,,,,,featureWifi,wifiSSID," +
			"wifiPassword,wifiSecurityMode,wifiMode,paymentProcessor,thirdPartyDelURL,defaultVegNonveg," +
			"vegNonvegIndicator,cardConvFees,testMode,facebookPageURL,faxPrintSupport,,,,,,,,,,,,,,,," +
			"featureWaiter,featureTableOrders,,waiterAppPrintConfig,payOptForDineIn,payOptForCarryOut," +
			"payOptForDelivery,suspendOrders,suspendOrderReasons,deliveryDistUnit,,,receiptTopText," +
			"receiptBottomText,,,allowSpecialMenu,,creditCardReaderFeature,adminPaymentMode,settlementMode," +
			"featureGiftcard,,featureCredit,,,,,,,,adhocPaymentPublishableKey,adhocPaymentProcessor,,,," +
			"showMenuCatInReceipt,,,,,,featureReviews,,,,posServerIp,dailyDispPosOrderIdReset," +
			"dailyDispPosCateringOrderIdReset,dailyPosOrderStartId,dailyPosCatOrderStartId,,,," +
			"adminPaymentPublishableKey,adminPaymentProcessor,,businessType,earnLoyaltyPoints4CatOrder," +
			"featureVoucher,featureAdmRawInventory,featureAdmProducedInventory,cgst,sgst,serviceTax,,,,," +
			"gcmServerKey,,featurePOSWebFlow,tipLabelName,,deliveryDoneBy,,customerServiceCharge," +
			"minDelAmtWithCharge,underDelValCharge,tipGoesToDineIn,tipGoesToCarryOut,tipGoesToDelivery," +
			"loyaltyPointDiscountFrom,showAllReceiptComponent,couponDiscountFrom,deliveryTimeInMin," +
			"preDiscountTaxCalculation,,,,,,requestDeliveryFeature,faxSupport,minPeopleGratuity,gratuityAmount," +
			"gratuityApplicability,showExternalOrders,cardConvFeeFrom,posCCProcessChargePer," +
			"posCCProcessChargeAmt,ccProcessChargePer,ccProcessChargeAmt";
	static final String DEPLOYMENT = "organizationId,facilityId,deploymentId,businessTag,restaurantId,restName,serverUrl,city,area,state,zipCode,notifAppGroup";
	static final String EMAIL_CONFIG = "smtpEmailHost,smtpEmailPort,smtpEmailId,smtpEmailPwd";
	static final String WT_PERSON = "waiterId,emailId,waiterName,waiterPhNumber,allocatedStationId,connectionType,cardReaderSerialNo,defaultPrinterMacAddress,usageType,stationIds,readerConnectionMode";
	static final String OM_PERSON = "orderManagerId,omEmailId,omName,omPhoneNumber,testAccount,cardReaderSerialNo,usageType,readerConnectionMode";
	static final String RO_PERSON = "restaurantOwnerId,email,name,phoneno,allowConfig,allowSetup";
	static final String RM_PERSON = "restaurantId,restMgrEmail,restMgrName,restMgrPhone";
	static final String OWNER = "organizationId,facilityId,restaurantId,restaurantOwnerId,restaurantName,name,email,phoneno,loginId,password,posPin,userId,encKey4Auth";
	static final String OTP_RESTAURANT = "restaurantId,restName,city,state,loginId,password";
	static final String COMMUNICATION = "communicationId,communicationType,communicationTag,mobile,emailId";
	static final String CATEGORY = "categoryId,restaurantId,shortDesc,longDesc,sequence,priceLbl1Name,priceLbl2Name,priceLbl3Name," +
			"priceLbl1Desc,priceLbl2Desc,priceLbl3Desc,imageFile,categoryType,lastModifiedTime,,,showInMenuList,,printSequenceId," +
			"shortCode,categoryUsageType,categoryGroupId,serveOnlyInDineIn,colorCode";
	static final String CAT_GROUP = "categoryGroupId,groupName,sequence";
	static final String ITEM = "menuId,restaurantId,categoryId,shortDesc,longDesc,sequence,price1,price2,price3,imageFile,lastModifiedTime," +
			"vntype,allowZeroPrice1,allowZeroPrice2,allowZeroPrice3,minOrderQty,stationId,prepTimeInDays,prepTimeInMin,,,receiptText," +
			"maxOrderQty,maxQtyPerDay,actualValue,expirationUntilDate,taxable,menuTax";
	static final String OPTION = "menuOptionId,menuId,restoId,optionDesc,option1,option2,option3,option4,option5,lastModifiedTime," +
			"optionPrice1,optionPrice2,optionPrice3,optionPrice4,optionPrice5,singleSelect,displaySequence,option6,option7,option8," +
			"option9,option10,optionPrice6,optionPrice7,optionPrice8,optionPrice9,optionPrice10,priceLbl,option11,option12,option13," +
			"option14,option15,option16,option17,option18,option19,option20,option21,option22,option23,option24,option25," +
			"optionPrice11,optionPrice12,optionPrice13,optionPrice14,optionPrice15,optionPrice16,optionPrice17,optionPrice18," +
			"optionPrice19,optionPrice20,optionPrice21,optionPrice22,optionPrice23,optionPrice24,optionPrice25,defaultValue," +
			"maxSelectionNumber,defaultSelectedOption";
	static final String ALIAS = "aliasId,restaurantId,objectType,label,kitchenAlias,receiptAlias,waiterAppAlias,createdTime";
	static final String MENU_STATION = "menuStationId,stationId,menuId,menuCategoryId,createdTime";
	static final String STATION = "stationName,stationDesc,stationId,stationType";
	static final String STATION_POST = "stationId,stationDesc,stationName,createdTime,stationType";
	static final String AREA = "restaurantAreaId,restaurantId,areaName,areaDescription,imageName";
	static final String AREA_POST = "restaurantAreaId,areaName,areaDescription";
	static final String TABLE = "restaurantTableId,tableNo,restaurantId,capacity,additionalCapacity,bookingSequence,lastModifiedTime,,restAreaId";
	static final String TABLE_POST = "restaurantTableId,restAreaId,tableNo,tableDesc,capacity,additionalCapacity,bookingSequence,createdTime";
	static final String ORDER_MANAGER = "orderManagerId,omName,omEmailId,omPhoneNumber,useAsSyncServer,loginId,password";
	static final String WAITER = "waiterId,waiterName,emailId,waiterPhNumber,loginId,loginPassword,activationStatus,,connectionType," +
			"connectedCFWaiterId,webSocketServerIP,parentObjId,parentObjType,cardReaderSerialNo,defaultPrinterMacAddress,usageType,stationIds";
	static final String POS_CONFIG = "posConfigMapId,appConfigName,appConfigDesc,appConfigVal,purpose,configValCO,configValDI,configValHD,displaySequence";
	static final String POS_CONFIG_POST = "posConfigMapId,appConfigName,appConfigDesc,appConfigVal,configValCO,configValDI,configValHD,purpose,displaySequence";
	static final String LOYALTY_SETUP = "loyaltyPointId,restaurantId,amountForPoint,noOfPoint,minRedeemPoint,maxRedeemAmount,maxRedeemPtPerDay,maxRedeemPtPerOrder,expirePeriodForPts";
	static final String DEL_ADDR_CONFIG = "delAddConfigId,restaurantId,zipCode,distance,charges,lastModifiedTime,chargesType,maxOrderTotal,minOrderTotal";
	static final String PRINTER = "serverPrinterId,printerName,printerIp,printerPort,printerModel,printerBrand,printerType,printCommandMode," +
			"charPerLineInvoice,charPerLineKitchen,charPerLineKitchenMenu,charPerLineKitchenMenuModifiableOption,fontSizeInvoice," +
			"fontSizeKitchen,fontSizeIds,fontMenuSize,fontModifiableOption,color,hideFontSize,pdfPrinter,stationIds,printPaperSizeInInch," +
			"fontSize4TableNo4KitchenReceipt,status,macAddress,extraTopSpacing,printConfigJson,defaultPrinterFlag,extraBottomSpacing,enableDHCP,printerMode";
	/** The printer record the app posts has a blank place after printPaperSizeInInch. */
	static final String PRINTER_POST = PRINTER.replace("printPaperSizeInInch,", "printPaperSizeInInch,,");
	static final String CALENDAR = "calendarId,restaurantId,calendarTag,calendarType,sunday,monday,tuesday,wednesday,thursday,friday," +
			"saturday,delOptionDineIn,delOptionCarryOut,delOptionDelivery,restStartTime,restEndTime,firstOrderTime,lastOrderTime," +
			"holidayDate,restCalSequence,maxOrders,preprationTime,deliveryLocation";
	/** The calendar record the app posts: no restaurant id, last order time before first. */
	static final String CALENDAR_POST = "calendarId,calendarTag,calendarType,sunday,monday,tuesday,wednesday,thursday,friday,saturday," +
			"delOptionDineIn,delOptionCarryOut,delOptionDelivery,restStartTime,restEndTime,lastOrderTime,firstOrderTime,holidayDate," +
			"restCalSequence,maxOrders,preprationTime,deliveryLocation";

	private final Random random = new Random();

	CloudSetupActions(CloudStore store) {
		super(store);
	}

	@Override
	void register(Map<String, CloudStubServer.Action> a) {
		// activation, login and the device
		a.put("a1040/s2056", (p, f) -> login(p));
		a.put("a1040/s2206", (p, f) -> otp(p));
		a.put("a1034/s2237", (p, f) -> contacts4Otp(p));
		a.put("a1034/s2238", (p, f) -> row("result", "Y", "generatedOTP", sendOtp(get(p, "mobileNo"), get(p, "emailId")),
				"OTPCreatedTime", String.valueOf(System.currentTimeMillis())));
		a.put("a1040/s1003", (p, f) -> row("status", yn(device(p, "personId", "userType", "activationStatus", get(p, "activationStatus")))));
		a.put("a1040/s2006", (p, f) -> row("status", yn(device(p, "personId", "userType", "appRegKey", get(p, "gcmKey")))));
		a.put("a1040/s2569", (p, f) -> row("result", yn(device(p, "usrObjId", "usrObjType", "ipAddress", get(p, "ipAddress")))));
		a.put("a1040/s2582", (p, f) -> row("result", yn(device(p, "usrObjId", "usrObjType", "cardReaderSerialNo", get(p, "serialNo"))
				&& device(p, "usrObjId", "usrObjType", "readerConnectionMode", get(p, "readerConnMode")))));
		a.put("a1040/s2179", (p, f) -> {
			store.restaurant().addProperty("posServerIp", get(p, "posServerIp"));
			store.touch("hasChangesForTechProp");
			return row("result", "Y");
		});
		a.put("a1040/s2570", (p, f) -> row("result", yn(account(getInt(p, "usrObjId"), get(p, "usrObjType")) != null)));
		a.put("a1040/s2578", (p, f) -> row("status", yn(store.find("waiters", "connectCode", get(p, "connectCode")) != null)));
		// downloads after activation and on refresh
		a.put("a1040/s1018", (p, f) -> techProperties(p));
		a.put("a1040/s2026", (p, f) -> changes(p));
		a.put("a1020/s2002", (p, f) -> listRow(store.list("menuCategories"), "categoryId", CATEGORY));
		a.put("a1020/s2230", (p, f) -> listRow(store.list("categoryGroups"), "categoryGroupId", CAT_GROUP));
		a.put("a1021/s2003", (p, f) -> listRow(store.list("menuItems"), "menuId", ITEM));
		a.put("a1021/s2010", (p, f) -> {
			JsonObject item = store.find("menuItems", "menuId", get(p, "menuId"));
			return item == null ? null : row("menuData", record(item, ITEM));
		});
		a.put("a1021/s2016", (p, f) -> listRow(store.list("menuOptions"), "menuOptionId", OPTION));
		a.put("a1021/s2177", (p, f) -> listRow(store.list("aliases"), "aliasId", ALIAS));
		a.put("a1034/s2176", (p, f) -> listRow(store.list("menuStations"), "menuStationId", MENU_STATION));
		a.put("a1022/s2033", (p, f) -> {
			List<JsonObject> setup = store.list("loyaltySetup");
			return setup.isEmpty() ? row("status", "N") : row("status", "Y", "loyaltyPointData", record(setup.get(0), LOYALTY_SETUP));
		});
		a.put("a1029/s2058", (p, f) -> listRow(store.list("delAddrConfigs"), "delAddConfigId", DEL_ADDR_CONFIG));
		a.put("a1082/s2313", (p, f) -> json(true, "listSpInstr", array(store.list("specialInstructions")).toString()));
		a.put("a1033/s2063", (p, f) -> listRow(store.list("tables"), "restaurantTableId", TABLE));
		a.put("a1034/s2095", (p, f) -> listRow(store.list("stations"), "stationId", STATION));
		a.put("a1033/s2240", (p, f) -> listRow(store.list("areas"), "restaurantAreaId", AREA));
		a.put("a1034/s2111", (p, f) -> listRow(store.list("waiters"), "waiterId", WAITER));
		a.put("a1034/s2174", (p, f) -> listRow(store.list("orderManagers"), "orderManagerId", ORDER_MANAGER));
		a.put("a1082/s2276", (p, f) -> row("status", "Y", "posConfigList", join(store.list("posConfigs"), POS_CONFIG)));
		a.put("a1082/s2338", (p, f) -> json(true, "listKVRData", array(store.list("keyValueRefs")).toString()));
		a.put("a1085/s2318", (p, f) -> {
			JsonObject reply = json(true);
			reply.add("dataList", array(store.list("staff")));
			return reply;
		});
		a.put("a1040/s3043", (p, f) -> row("result", "Y", "restOwnerListResp", owners()));
		a.put("a1040/s3042", (p, f) -> json(true, "authRefAuthData", array(store.list("userAuthRef")).toString()));
		a.put("a1082/s2270", (p, f) -> printers());
		// staff PIN
		a.put("a1040/s3041", (p, f) -> {
			JsonObject staff = store.find("staff", "phoneNumber", get(p, "phoneNo"));
			if (staff != null) {
				System.out.println("SMS to " + get(p, "phoneNo") + ": your POS PIN is " + str(staff, "posPin"));
			}
			return row("result", yn(staff != null));
		});
		// setup changes the app saves
		a.put("a1082/s2278", (p, f) -> {
			JsonObject cat = store.save("menuCategories", "categoryId", JsonParser.parseString(get(p, "catData")).getAsJsonObject());
			store.touch("hasChangesForMenuCategory");
			return json(true, "categoryId", str(cat, "categoryId"));
		});
		a.put("a1082/s2299", (p, f) -> {
			JsonObject group = store.save("categoryGroups", "categoryGroupId", JsonParser.parseString(get(p, "catGroupData")).getAsJsonObject());
			store.touch("hasChangesForMenuCategory");
			return json(true, "categoryGroupData", group.toString());
		});
		a.put("a1082/s2300", (p, f) -> deleteCategoryGroup(JsonParser.parseString(get(p, "catGroupData")).getAsJsonObject()));
		a.put("a1082/s2279", (p, f) -> saveMenuItem(p));
		a.put("a1082/s2303", (p, f) -> menuExpiry(p));
		a.put("a1082/s2291", (p, f) -> menuSequences(p));
		a.put("a1082/s2309", (p, f) -> {
			JsonObject alias = store.save("aliases", "aliasId", JsonParser.parseString(get(p, "jsonAliasData")).getAsJsonObject());
			store.touch("hasChangesForMenuOption");
			return json(true, "aliasId", str(alias, "aliasId"));
		});
		a.put("a1082/s2310", (p, f) -> {
			boolean deleted = store.delete("aliases", "aliasId",
					str(JsonParser.parseString(get(p, "jsonAliasData")).getAsJsonObject(), "aliasId"));
			store.touch("hasChangesForMenuOption");
			return json(deleted);
		});
		a.put("a1082/s2207", (p, f) -> saveStations(p));
		a.put("a1082/s2273", (p, f) -> {
			for (String id : get(p, "stationIds").split("[,~]")) {
				store.delete("stations", "stationId", id);
				while (store.delete("menuStations", "stationId", id)) {
					// every allocation of the station goes with it
				}
			}
			store.touch("hasChangesForRestTables");
			store.touch("hasChangesForMenuItem");
			return row("status", "Y");
		});
		a.put("a1034/s2208", (p, f) -> saveMenuStations(p));
		a.put("a1033/s2209", (p, f) -> saveTables(p));
		a.put("a1033/s2211", (p, f) -> {
			for (String id : get(p, "tablesIds").split("[,~]")) {
				store.delete("tables", "restaurantTableId", id);
			}
			store.touch("hasChangesForRestTables");
			return row("status", "Y");
		});
		a.put("a1033/s2271", (p, f) -> saveArea(p));
		a.put("a1033/s2272", (p, f) -> {
			for (String id : get(p, "restAreaIds").split("[,~]")) {
				store.delete("areas", "restaurantAreaId", id);
				while (store.delete("tables", "restAreaId", id)) {
					// the area's tables go with it
				}
			}
			store.touch("hasChangesForRestTables");
			return row("status", "Y");
		});
		a.put("a1034/s2205", (p, f) -> saveWaiter(p));
		a.put("a1034/s2210", (p, f) -> {
			boolean deleted = store.delete("waiters", "waiterId", get(p, "waiterId"));
			store.touch("hasChanges4RestWaiterList");
			return row("status", yn(deleted));
		});
		a.put("a1082/s2268", (p, f) -> {
			JsonObject r = store.restaurant();
			setIfGiven(r, "orderDineInTime", getInt(p, "waitTime4DineIn"));
			setIfGiven(r, "orderPickupTime", getInt(p, "waitTime4CarryOut"));
			setIfGiven(r, "orderDeliveryTime", getInt(p, "waitTime4Delivery"));
			store.touch("hasChangesForTechProp");
			return row("result", "Y");
		});
		a.put("a1026/s2258", (p, f) -> listRow(store.list("calendars"), "calendarId", CALENDAR));
		a.put("a1026/s2259", (p, f) -> saveCalendars(p));
		a.put("a1026/s2261", (p, f) -> {
			for (String id : get(p, "calendarIds").split(",")) {
				store.delete("calendars", "calendarId", id);
			}
			return row("result", "Y");
		});
		a.put("a1026/s2525", (p, f) -> {
			store.restaurant().addProperty("suspendOrders", get(p, "susOrderFlag"));
			store.restaurant().addProperty("suspendOrderReasons", get(p, "susOrderReason"));
			store.touch("hasChangesForTechProp");
			return row("result", "Y");
		});
		a.put("a1082/s2277", (p, f) -> {
			String ids = saveRecords("posConfigs", "posConfigMapId", get(p, "posConfigList"), POS_CONFIG_POST);
			store.touch("hasChanges4POSConfig");
			return row("status", "Y", "appConfigIds", ids);
		});
		a.put("a1082/s2269", (p, f) -> {
			String ids = saveRecords("printers", "serverPrinterId", get(p, "plistArr"), PRINTER_POST);
			store.touch("hasChanges4PrinterConfig");
			return row("result", "Y", "printerIds", ids);
		});
		a.put("a1069/s2173", (p, f) -> {
			for (String id : get(p, "auditRecords").split(",")) {
				JsonObject audit = new JsonObject();
				audit.addProperty("appAuditId", id);
				audit.addProperty("auditRecord", get(p, id));
				audit.addProperty("userId", get(p, "userId"));
				audit.addProperty("objectType", get(p, "objectType"));
				store.save("deviceAudits", "auditId", audit);
			}
			return row("status", "Y");
		});
	}

	// --- activation ---

	/** The account an activation key, or a login id and password, belongs to: {record, userType}. */
	private Object[] findAccount(Map<String, String> p) {
		String key = get(p, "actvCode");
		if (!key.isEmpty()) {
			for (String[] t : new String[][]{{"waiters", "WT"}, {"orderManagers", "OM"}, {"owners", "RO"}}) {
				JsonObject acc = store.find(t[0], "activationKey", key);
				if (acc != null) {
					return new Object[]{acc, t[1]};
				}
			}
			return null;
		}
		String loginId = get(p, "loginId");
		String pwd = get(p, "password");
		if (loginId.isEmpty()) {
			return null;
		}
		for (String[] t : new String[][]{{"waiters", "WT", "loginPassword"}, {"orderManagers", "OM", "password"}, {"owners", "RO", "password"}}) {
			for (JsonObject acc : store.list(t[0])) {
				if (loginId.equalsIgnoreCase(str(acc, "loginId")) && pwd.equals(str(acc, t[2]))) {
					return new Object[]{acc, t[1]};
				}
			}
		}
		JsonObject r = store.restaurant();
		if (loginId.equalsIgnoreCase(str(r, "restMgrLgnId")) && pwd.equals(str(r, "restMgrPwd"))) {
			return new Object[]{r, "RM"};
		}
		return null;
	}

	/** The account of a signed-in device, by its person id and user type. */
	private JsonObject account(int personId, String userType) {
		switch (userType) {
			case "WT":
				return store.find("waiters", "waiterId", String.valueOf(personId));
			case "OM":
				return store.find("orderManagers", "orderManagerId", String.valueOf(personId));
			case "RO":
				return store.find("owners", "restaurantOwnerId", String.valueOf(personId));
			case "RM":
				return store.restaurant();
			default:
				return null;
		}
	}

	/** Keeps a value a signed-in device reports about itself on its account. */
	private boolean device(Map<String, String> p, String idField, String typeField, String name, String value) {
		JsonObject acc = account(getInt(p, idField), get(p, typeField));
		if (acc == null) {
			return false;
		}
		acc.addProperty(name, value);
		return true;
	}

	/** a1040/s2056: a known key or login activates the device; anything else gets an empty table. */
	private Object login(Map<String, String> p) {
		Object[] found = findAccount(p);
		if (found == null) {
			return null;
		}
		JsonObject acc = (JsonObject) found[0];
		String userType = (String) found[1];
		acc.addProperty("deviceUID", get(p, "deviceUID"));
		acc.addProperty("appRegKey", get(p, "appRegKey"));
		acc.addProperty("activationStatus", "Y");
		if ("OM".equals(userType) && !get(p, "posServerIp").isEmpty()) {
			// the order manager hosts the sync server, so its address is the POS server's
			store.restaurant().addProperty("posServerIp", get(p, "posServerIp"));
		}
		Map<String, String> reply = loginData(acc, userType);
		reply.put("result", "Y");
		reply.put("record", record(loginRecord(userType), RECORD));
		reply.put("userId", str(acc, "RM".equals(userType) ? "restMgrUserId" : "userId"));
		reply.put("actvCodeSS", str(store.restaurant(), "actvCodeSS"));
		reply.put("posNormalDisplayOrderId", str(store.restaurant(), "posNormalDisplayOrderId"));
		reply.put("posCateringDisplayOrderId", str(store.restaurant(), "posCateringDisplayOrderId"));
		return reply;
	}

	private JsonObject loginRecord(String userType) {
		JsonObject rec = store.restaurant().deepCopy();
		rec.addProperty("userType", userType);
		return rec;
	}

	/** The fields login (s2056) and the tech property download (s1018) both answer. */
	private Map<String, String> loginData(JsonObject acc, String userType) {
		JsonObject r = store.restaurant();
		String person = "WT".equals(userType) ? WT_PERSON : "OM".equals(userType) ? OM_PERSON : "RO".equals(userType) ? RO_PERSON : RM_PERSON;
		return row("deploymentData", record(r, DEPLOYMENT),
				"masterFacId", str(r, "masterFacId"),
				"encKey4Auth", str(acc, "encKey4Auth"),
				"rmPosPin", str(r, "rmPosPin"),
				"personRecord", record(acc, person),
				"restMgrLgnId", str(r, "restMgrLgnId"),
				"restMgrPwd", str(r, "restMgrPwd"),
				"emailConfigs", str(r, "smtpEmailHost").isEmpty() ? "" : record(r, EMAIL_CONFIG),
				"restOwnerListResp", owners(),
				"communicationConfigs", join(store.list("communicationConfigs"), COMMUNICATION));
	}

	private String owners() {
		return join(store.list("owners"), OWNER);
	}

	/** a1040/s2206: the restaurants whose owner or manager has this phone or e-mail, and a new OTP. */
	private Object otp(Map<String, String> p) {
		String loginId = get(p, "loginId");
		JsonObject r = store.restaurant();
		List<JsonObject> logins = new ArrayList<>();
		for (JsonObject owner : store.list("owners")) {
			if (loginId.equalsIgnoreCase(str(owner, "phoneno")) || loginId.equalsIgnoreCase(str(owner, "email"))) {
				logins.add(login(r, str(owner, "loginId"), str(owner, "password")));
			}
		}
		if (loginId.equalsIgnoreCase(str(r, "restMgrPhone")) || loginId.equalsIgnoreCase(str(r, "restMgrEmail"))) {
			logins.add(login(r, str(r, "restMgrLgnId"), str(r, "restMgrPwd")));
		}
		if (logins.isEmpty()) {
			return row("result", "N");
		}
		return row("result", "Y", "restList", join(logins, OTP_RESTAURANT), "generatedOTP", sendOtp(loginId),
				"OTPCreatedTime", String.valueOf(System.currentTimeMillis()), "actvCodeSS", str(r, "actvCodeSS"));
	}

	private static JsonObject login(JsonObject restaurant, String loginId, String password) {
		JsonObject rec = restaurant.deepCopy();
		rec.addProperty("loginId", loginId);
		rec.addProperty("password", password);
		return rec;
	}

	/** A new one-time password; the stand-in's console is the SMS it would be sent by. */
	private String sendOtp(String... to) {
		String otp = String.format("%04d", random.nextInt(10000));
		System.out.println("OTP for " + String.join(" ", to) + ": " + otp);
		for (String contact : to) {
			store.otpSent(contact, otp);
		}
		return otp;
	}

	private Object contacts4Otp(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject c : store.list("communicationConfigs")) {
			if (get(p, "communicationType").isEmpty() || get(p, "communicationType").equalsIgnoreCase(str(c, "communicationType"))) {
				sb.append(sb.length() > 0 ? "~" : "").append(str(c, "mobile")).append("##").append(str(c, "emailId"))
						.append("##").append(str(c, "communicationTag"));
			}
		}
		return sb.length() == 0 ? row("status", "N") : row("status", "Y", "commList", sb.toString());
	}

	/** a1040/s1018: the restaurant's current config for a signed-in device. */
	private Object techProperties(Map<String, String> p) {
		String userType = get(p, "userType");
		JsonObject acc = account(getInt(p, "personId"), userType);
		if (acc == null) {
			return null;
		}
		String rec = record(loginRecord(userType), RECORD);
		Map<String, String> reply = loginData(acc, userType);
		reply.put("techProperties", rec.split("~", 6)[5]);
		return reply;
	}

	/** a1040/s2026: Y for each area changed after the device's last sync. */
	private Object changes(Map<String, String> p) {
		long since = getLong(p, "lastModifiedTimeForTechProp");
		Map<String, String> reply = row();
		for (String area : CloudStore.AREAS) {
			reply.put(area, yn(store.changedSince(area, since)));
		}
		reply.put("appVersion", str(store.restaurant(), "currentAppVersion"));
		return reply;
	}

	private Object printers() {
		List<JsonObject> printers = new ArrayList<>();
		List<JsonObject> defaults = new ArrayList<>();
		for (JsonObject printer : store.list("printers")) {
			("Y".equalsIgnoreCase(str(printer, "defaultConfigFlag")) ? defaults : printers).add(printer);
		}
		return row("result", "Y", "printerList", join(printers, PRINTER), "defaultPCList", join(defaults, PRINTER));
	}

	// --- setup saves ---

	private Object deleteCategoryGroup(JsonObject group) {
		String id = str(group, "categoryGroupId");
		boolean deleted = store.delete("categoryGroups", "categoryGroupId", id);
		for (JsonObject cat : store.list("menuCategories")) {
			if (id.equals(str(cat, "categoryGroupId"))) {
				cat.addProperty("categoryGroupId", 0);
			}
		}
		store.touch("hasChangesForMenuCategory");
		return json(deleted);
	}

	/** a1082/s2279: the item with its options; new ones get ids, answered in the order sent. */
	private Object saveMenuItem(Map<String, String> p) {
		JsonObject item = store.save("menuItems", "menuId", JsonParser.parseString(get(p, "menuItemData")).getAsJsonObject());
		item.addProperty("lastModifiedTime", System.currentTimeMillis());
		JsonArray options = new JsonArray();
		if (!get(p, "listMenuOptions").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(get(p, "listMenuOptions")).getAsJsonArray()) {
				JsonObject option = e.getAsJsonObject();
				option.addProperty("menuId", num(item, "menuId"));
				options.add(store.save("menuOptions", "menuOptionId", option));
			}
		}
		if (!get(p, "listMenuOption4Delete").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(get(p, "listMenuOption4Delete")).getAsJsonArray()) {
				store.delete("menuOptions", "menuOptionId", str(e.getAsJsonObject(), "menuOptionId"));
			}
		}
		store.touch("hasChangesForMenuItem");
		store.touch("hasChangesForMenuOption");
		return json(true, "menuItemData", item.toString(), "listMenuOptions", options.toString());
	}

	/** a1082/s2303: an expiry date for the item; an item disabled from the POS leaves the menu. */
	private Object menuExpiry(Map<String, String> p) {
		JsonObject item = store.find("menuItems", "menuId", get(p, "menuId"));
		if (item == null) {
			return json(false);
		}
		if ("Y".equalsIgnoreCase(get(p, "menuDisabledFromPos"))) {
			store.delete("menuItems", "menuId", get(p, "menuId"));
		} else {
			item.addProperty("expirationUntilDate", getLong(p, "menuExpiryDate"));
		}
		store.touch("hasChangesForMenuItem");
		return json(true);
	}

	/** a1082/s2291: new display and print orders, and items or categories moved to another category or group. */
	private Object menuSequences(Map<String, String> p) {
		resequence("menuItems", "menuId", "sequence", get(p, "normalMenuIds4Sequences"));
		resequence("menuItems", "menuId", "sequence", get(p, "cateringMenuIds4Sequences"));
		resequence("menuCategories", "categoryId", "sequence", get(p, "normalCatIds4Sequences"));
		resequence("menuCategories", "categoryId", "sequence", get(p, "cateringCatIds4Sequences"));
		resequence("menuCategories", "categoryId", "printSequenceId", get(p, "normalCatIds4PrintSequences"));
		resequence("menuCategories", "categoryId", "printSequenceId", get(p, "cateringCatIds4PrintSequences"));
		resequence("categoryGroups", "categoryGroupId", "sequence", get(p, "catGroupIds4Sequences"));
		if (!get(p, "jsonCatIdsUpdates4Menu").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(get(p, "jsonCatIdsUpdates4Menu")).getAsJsonObject()
					.getAsJsonArray("jsonArr4CategoryIdUpdates4Menu")) {
				JsonObject item = store.find("menuItems", "menuId", str(e.getAsJsonObject(), "MENU_ID"));
				if (item != null) {
					item.addProperty("categoryId", num(e.getAsJsonObject(), "UPDATED_NEW_CATEGORY_ID"));
				}
			}
		}
		if (!get(p, "jsonGroupIdsUpdates4Category").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(get(p, "jsonGroupIdsUpdates4Category")).getAsJsonObject()
					.getAsJsonArray("jsonArr4GroupIdUpdates4Category")) {
				JsonObject cat = store.find("menuCategories", "categoryId", str(e.getAsJsonObject(), "CATEGORY_ID"));
				if (cat != null) {
					cat.addProperty("categoryGroupId", num(e.getAsJsonObject(), "NEW_GROUP_ID"));
				}
			}
		}
		store.touch("hasChangesForMenuCategory");
		store.touch("hasChangesForMenuItem");
		return json(true);
	}

	private void resequence(String table, String idField, String seqField, String ids) {
		int seq = 1;
		for (String id : ids.split(",")) {
			JsonObject rec = id.isEmpty() ? null : store.find(table, idField, id);
			if (rec != null) {
				rec.addProperty(seqField, seq++);
			}
		}
	}

	/** a1082/s2207: "##" station records; answers them back with their ids. */
	private Object saveStations(Map<String, String> p) {
		List<JsonObject> saved = new ArrayList<>();
		for (String rec : get(p, "stations").split("##")) {
			if (!rec.isEmpty()) {
				saved.add(store.save("stations", "stationId", parse(rec, STATION_POST)));
			}
		}
		store.touch("hasChangesForRestTables");
		return row("status", "Y", "stationsResp", join(saved, STATION_POST));
	}

	/** a1034/s2208: the whole menu-to-station allocation, "menuId~stationId" records. */
	private Object saveMenuStations(Map<String, String> p) {
		for (JsonObject old : store.list("menuStations")) {
			store.delete("menuStations", "menuStationId", str(old, "menuStationId"));
		}
		for (String rec : get(p, "menuStations").split("##")) {
			if (!rec.isEmpty()) {
				JsonObject ms = parse(rec, "menuId,stationId");
				JsonObject item = store.find("menuItems", "menuId", str(ms, "menuId"));
				ms.addProperty("menuCategoryId", item == null ? 0 : num(item, "categoryId"));
				ms.addProperty("createdTime", System.currentTimeMillis());
				store.save("menuStations", "menuStationId", ms);
			}
		}
		store.touch("hasChangesForMenuItem");
		return row("status", "Y");
	}

	private Object saveTables(Map<String, String> p) {
		String ids = saveRecords("tables", "restaurantTableId", get(p, "tableSetups"), TABLE_POST);
		for (String id : ids.split("~")) {
			JsonObject table = store.find("tables", "restaurantTableId", id);
			if (table != null) {
				table.addProperty("restaurantId", getInt(p, "restaurantId"));
				table.addProperty("lastModifiedTime", System.currentTimeMillis());
			}
		}
		store.touch("hasChangesForRestTables");
		return row("status", "Y", "tableIdResp", ids);
	}

	private Object saveArea(Map<String, String> p) {
		JsonObject area = store.save("areas", "restaurantAreaId", parse(get(p, "restAreaList"), AREA_POST));
		area.addProperty("restaurantId", getInt(p, "restaurantId"));
		store.touch("hasChangesForRestTables");
		return row("status", "Y", "restAreaIds", str(area, "restaurantAreaId"));
	}

	private Object saveWaiter(Map<String, String> p) {
		JsonObject w = new JsonObject();
		String[][] names = {{"waiterId", "waiterId"}, {"name", "waiterName"}, {"phoneNo", "waiterPhNumber"}, {"emailId", "emailId"},
				{"loginId", "loginId"}, {"password", "loginPassword"}, {"deviceUID", "deviceUID"}, {"appRegKey", "appRegKey"},
				{"activationStatus", "activationStatus"}, {"usageType", "usageType"}, {"stationIds", "stationIds"},
				{"connectionType", "connectionType"}, {"ctCFWaiterId", "connectedCFWaiterId"}, {"webSocketServerIP", "webSocketServerIP"},
				{"parentObjId", "parentObjId"}, {"parentObjType", "parentObjType"}, {"defaultPrinterMacAddress", "defaultPrinterMacAddress"}};
		for (String[] n : names) {
			if (p.containsKey(n[0])) {
				w.addProperty(n[1], get(p, n[0]));
			}
		}
		JsonObject saved = store.save("waiters", "waiterId", w);
		store.touch("hasChanges4RestWaiterList");
		return row("status", "Y", "waiterId", str(saved, "waiterId"));
	}

	private Object saveCalendars(Map<String, String> p) {
		StringBuilder ids = new StringBuilder();
		for (String rec : get(p, "calList").split("##")) {
			if (!rec.isEmpty()) {
				JsonObject cal = store.save("calendars", "calendarId", parse(rec, CALENDAR_POST));
				cal.addProperty("restaurantId", str(store.restaurant(), "restaurantId"));
				ids.append(ids.length() > 0 ? "~" : "").append(str(cal, "calendarId"));
			}
		}
		return row("result", "Y", "strCalIds", ids.toString());
	}

	/** Saves "##" records; answers their ids, "~"-joined in the order sent. */
	private String saveRecords(String table, String idField, String recs, String fields) {
		StringBuilder ids = new StringBuilder();
		for (String rec : recs.split("##")) {
			if (!rec.isEmpty()) {
				JsonObject saved = store.save(table, idField, parse(rec, fields));
				ids.append(ids.length() > 0 ? "~" : "").append(str(saved, idField));
			}
		}
		return ids.toString();
	}

	private static void setIfGiven(JsonObject o, String field, int minutes) {
		if (minutes >= 0) {
			o.addProperty(field, minutes);
		}
	}

	static String join(List<JsonObject> records, String fields) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject rec : records) {
			sb.append(sb.length() > 0 ? "##" : "").append(record(rec, fields));
		}
		return sb.toString();
	}
}
