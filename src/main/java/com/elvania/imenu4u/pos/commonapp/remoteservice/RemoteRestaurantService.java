/*
 * Keeps the device's restaurant configuration in step with the server. Every request starts from
 * createRequestObject on the cached app config and goes through the inherited
 * processServerRequestInSyncMode. syncTechnicalProperties parses a tilde-separated property string
 * into AppConfigData, saves it and related records locally, then reloads RestoAppCache. The two
 * updateOrderWaitTimes_sync overloads push wait or prep times and change local storage only when
 * the server answers "Y". syncRestaurantLatestChanges takes a map of per-area change flags,
 * downloads each flagged area in a fixed order and records the last sync time.
 * updateLastestRestaurantChanges sends that time back to the server as its change cutoff.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import static com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil.getFloatValueAtIndex;
import static com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil.getIntValueAtIndex;
import static com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil.getValueAtIndex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCommunicationConfigService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.localservice.OrderPrepTimeInstructionService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method relies on the context held by ServerCommunicationService and on RestoAppCache for
 * the current login, restaurant and config. Methods that write config to the database call
 * RestoAppCache.reinitializeAppConfig afterwards, so later cache reads see the new values.
 */
public class RemoteRestaurantService extends ServerCommunicationService {

	@SuppressWarnings("unused")
	private final static String CLASS_ID = "RestaurantService: ";
 
	public RemoteRestaurantService(Context context) {
		super(context);
	}

	public void syncTechnicalProperties() throws ApplicationException {

		// The request carries the standard fields from createRequestObject plus the logged-in
		// person id and user type. All three values are read from the cached config at call time.
		Map<String, String> inputPropMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputPropMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		inputPropMap.put("userType", RestoAppCache.getAppConfig(context).getUserType());
		
		try {			
			ResponseVO responseVO = processServerRequestInSyncMode(inputPropMap,"a1040", "s1018");
			TableVO techPropTable = responseVO.getTable();
			// An empty result table leaves local config, user data and caches untouched, and no
			// error is raised.
			if (!techPropTable.isEmpty()) {
				RowVO techPropVO = techPropTable.getRow(0);
				String techProps = techPropVO.get("techProperties");
				// String.split drops trailing empty fields, so the array can be shorter than the
				// highest index read below. For example, "5~8.25~" splits into ["5", "8.25"],
				// length 2, and index 2 is then past the end.
				String[] props = techProps.split("~");
				// When the cache returns null, a fresh AppConfigData is filled instead, and the
				// updateAppConfig call below saves it.
				AppConfigData appConfigInfo = RestoAppCache.getAppConfig(context);
				if(appConfigInfo == null)
					appConfigInfo = new AppConfigData();
				// Each field is read by its fixed position in the split string, so the server's
				// field order must match these indexes exactly. Some positions are never read,
				// such as 19, 27 to 32, and 38 to 43.
				appConfigInfo.setTip(getValueAtIndex(props, 0));
				appConfigInfo.setTax(getFloatValueAtIndex(props, 1));
				appConfigInfo.setTimeZone(getValueAtIndex(props, 2));
				appConfigInfo.setDateFormat(getValueAtIndex(props, 3));
				// Position 4 is passed through getCurrnencyType before it is stored. Every other
				// string position in this block is stored as read.
				appConfigInfo.setCurrencyType(getCurrnencyType(getValueAtIndex(props, 4)));
				appConfigInfo.setDebugMode(getValueAtIndex(props, 5));
				appConfigInfo.setOrderDeliveryTime(getIntValueAtIndex(props, 6));
				appConfigInfo.setShowMenuImges(getValueAtIndex(props, 7));
				appConfigInfo.setMinimumDelAmount(getFloatValueAtIndex(props, 8));
				appConfigInfo.setDeliveryCharges(getFloatValueAtIndex(props,9));
				appConfigInfo.setFeatureOrder(getValueAtIndex(props, 10));
				appConfigInfo.setFeatureCoupon(getValueAtIndex(props, 11));
				appConfigInfo.setFeatureFundRaiser(getValueAtIndex(props, 12));
				appConfigInfo.setFeatureLoyaltyPoint(getValueAtIndex(props, 13));
				appConfigInfo.setCateringSupport(getValueAtIndex(props, 14));
				appConfigInfo.setUrlOfflineSupport(getValueAtIndex(props, 15));
				appConfigInfo.setDeliveryOptnDineIn(getValueAtIndex(props, 16));
				appConfigInfo.setDeliveryOptnCarryOut(getValueAtIndex(props, 17));
				appConfigInfo.setDeliveryOptnDelivery(getValueAtIndex(props, 18));
				appConfigInfo.setFeatureCommunication(getValueAtIndex(props, 20));
				// Position 21 is converted with AndroidAppUtil.parseLong rather than stored as
				// text.
				appConfigInfo.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(getValueAtIndex(props, 21)));
				appConfigInfo.setOrderPickupTime(getIntValueAtIndex(props,22));
				appConfigInfo.setOrderDineInTime(getIntValueAtIndex(props,23));
				
				appConfigInfo.setMaxTipAmt(getFloatValueAtIndex(props, 24));
				appConfigInfo.setFeatureOrderNotes(getValueAtIndex(props, 25));
				appConfigInfo.setFeatureOrderComment(getValueAtIndex(props, 26));
				appConfigInfo.setAllowCouponAndLoyaltyPoint(getValueAtIndex(props, 33));
				appConfigInfo.setFeaturePaymentGateway(getValueAtIndex(props, 34));
				appConfigInfo.setPaymentConfig(getValueAtIndex(props, 35));
				appConfigInfo.setPublishableKey(getValueAtIndex(props, 36));
				
				appConfigInfo.setFeatureBuffet(getValueAtIndex(props,37));	
				appConfigInfo.setFeatureWifi(getValueAtIndex(props,44));
				appConfigInfo.setWifiSSID(getValueAtIndex(props, 45));
				appConfigInfo.setWifiPassword(getValueAtIndex(props, 46));
				appConfigInfo.setWifiSecurityMode(getValueAtIndex(props, 47));
				appConfigInfo.setWifiMode(getValueAtIndex(props, 48));
				
				appConfigInfo.setPaymentProcessor(getValueAtIndex(props,49));
				appConfigInfo.setThirdPartyDelURL(getValueAtIndex(props,50));
				appConfigInfo.setDefaultVegNonveg(getValueAtIndex(props,51));
				appConfigInfo.setVegNonvegIndicator(getValueAtIndex(props,52));
				appConfigInfo.setCardConvFees(getValueAtIndex(props,53));
				appConfigInfo.setTestMode(getValueAtIndex(props,54));
				appConfigInfo.setFacebookPageURL(getValueAtIndex(props,55));
				appConfigInfo.setFaxPrintSupport(getValueAtIndex(props,56));
				
				appConfigInfo.setFeatureWaiter(getValueAtIndex(props,72));
				appConfigInfo.setFeatureTableOrders(getValueAtIndex(props,73));
				
				appConfigInfo.setWaiterAppPrintConfig(getValueAtIndex(props,75));
				appConfigInfo.setPayOptForDineIn(getValueAtIndex(props, 76));
				appConfigInfo.setPayOptForCarryOut(getValueAtIndex(props, 77));
				appConfigInfo.setPayOptForDelivery(getValueAtIndex(props, 78));
				appConfigInfo.setSuspendOrders(getValueAtIndex(props, 79));
				appConfigInfo.setSuspendOrderReasons(getValueAtIndex(props, 80));
				appConfigInfo.setDeliveryDistUnit(getValueAtIndex(props, 81));
				
				appConfigInfo.setReceiptTopText(getValueAtIndex(props, 84));
				appConfigInfo.setReceiptBottomText(getValueAtIndex(props, 85));
				appConfigInfo.setAllowSpecialMenu(getValueAtIndex(props,88));
				appConfigInfo.setCreditCardReaderFeature(getValueAtIndex(props,90));
				appConfigInfo.setAdminPaymentMode(getValueAtIndex(props,91));
				appConfigInfo.setSettlementMode(getValueAtIndex(props,92));
				appConfigInfo.setFeatureGiftcard(getValueAtIndex(props,93));	
				appConfigInfo.setFeatureCredit(getValueAtIndex(props,95));	
				appConfigInfo.setAdhocPaymentPublishableKey(getValueAtIndex(props,103));
				appConfigInfo.setAdhocPaymentProcessor(getValueAtIndex(props,104));
				appConfigInfo.setShowMenuCatInReceipt(getValueAtIndex(props,108));
				appConfigInfo.setFeatureReviews(getValueAtIndex(props,114));
				appConfigInfo.setDailyDispPosOrderIdReset(getValueAtIndex(props,119));
				appConfigInfo.setDailyDispPosCateringOrderIdReset(getValueAtIndex(props,120));
				appConfigInfo.setDailyPosOrderStartId(getIntValueAtIndex(props,121));
				appConfigInfo.setDailyPosCatOrderStartId(getIntValueAtIndex(props,122));
				
				// From here on the positional reads go through AppUtil's getValAtIndex,
				// getFloatValAtIndex and getIntValAtIndex instead of the statically imported
				// AndroidAppUtil helpers. The positions still index the same props array.
				appConfigInfo.setAdminPaymentPublishableKey(AppUtil.getValAtIndex(props,126));
				appConfigInfo.setAdminPaymentProcessor(AppUtil.getValAtIndex(props,127));		
				appConfigInfo.setBusinessType(AppUtil.getValAtIndex(props, 129));			
				
				appConfigInfo.setEarnLoyaltyPoints4CatOrder(AppUtil.getValAtIndex(props, 130));
				
				appConfigInfo.setFeatureVoucher(AppUtil.getValAtIndex(props,131));
				appConfigInfo.setFeatureAdmRawInventory(AppUtil.getValAtIndex(props,132));
				appConfigInfo.setFeatureAdmProducedInventory(AppUtil.getValAtIndex(props, 133));
				appConfigInfo.setCgst(AppUtil.getFloatValAtIndex(props, 134));
				appConfigInfo.setSgst(AppUtil.getFloatValAtIndex(props, 135));
				appConfigInfo.setServiceTax(AppUtil.getFloatValAtIndex(props, 136));
				// These values come from named columns of the response row, not from the
				// tilde-separated string. masterFacId is converted with AppUtil.parseInt.
				appConfigInfo.setMasterFacilityId(AppUtil.parseInt(techPropVO.get("masterFacId")));
				appConfigInfo.setRestMgrLgnId(techPropVO.get("restMgrLgnId"));
				appConfigInfo.setRestMgrPwd(techPropVO.get("restMgrPwd"));
				// emailConfigs is a separate tilde-separated string holding host, port, id and
				// password at positions 0 to 3. When it is blank, the SMTP fields keep whatever
				// the config object already held.
				if(AppUtil.isNotBlank(techPropVO.get("emailConfigs"))){
					String emailConfigs = techPropVO.get("emailConfigs");
					String[] emailConfigVals = emailConfigs.split("~");
					appConfigInfo.setSmtpEmailHost(AppUtil.getValAtIndex(emailConfigVals, 0));
					appConfigInfo.setSmtpEmailPort(AppUtil.getValAtIndex(emailConfigVals, 1));
					appConfigInfo.setSmtpEmailId(AppUtil.getValAtIndex(emailConfigVals, 2));
					appConfigInfo.setSmtpEmailPwd(AppUtil.getValAtIndex(emailConfigVals, 3));	
				}	
				appConfigInfo.setGcmServerKey(AppUtil.getValAtIndex(props, 141));
				appConfigInfo.setFeaturePOSWebFlow(AppUtil.getValAtIndex(props, 143));
				appConfigInfo.setTipLabelName(AppUtil.getValAtIndex(props, 144));
				appConfigInfo.setDeliveryDoneBy(AppUtil.getValAtIndex(props, 146));
				
				appConfigInfo.setCustomerServiceCharge(AppUtil.getValAtIndex(props, 148));
				appConfigInfo.setMinDelAmtWithCharge(AppUtil.getFloatValAtIndex(props, 149));
				appConfigInfo.setUnderDelValCharge(AppUtil.getFloatValAtIndex(props, 150));
				appConfigInfo.setTipGoesToDineIn(AppUtil.getValAtIndex(props, 151));
				appConfigInfo.setTipGoesToCarryOut(AppUtil.getValAtIndex(props, 152));
				appConfigInfo.setTipGoesToDelivery(AppUtil.getValAtIndex(props, 153));
				appConfigInfo.setLoyaltyPointDiscountFrom(AppUtil.getValAtIndex(props, 154));
				appConfigInfo.setShowAllReceiptComponent(AppUtil.getValAtIndex(props, 155));
				appConfigInfo.setCouponDiscountFrom(AppUtil.getValAtIndex(props, 156));
				appConfigInfo.setDeliveryTimeInMin(AppUtil.getIntValAtIndex(props, 157));
				
				appConfigInfo.setPreDiscountTaxCalculation(AppUtil.getValAtIndex(props, 158));
				appConfigInfo.setRequestDeliveryFeature(AppUtil.getValAtIndex(props, 164));
				appConfigInfo.setFaxSupport(AppUtil.getValAtIndex(props, 165));
				
				appConfigInfo.setMinPeopleGratuity(AppUtil.getIntValAtIndex(props, 166));
				appConfigInfo.setGratuityAmount(AppUtil.getValAtIndex(props, 167));
				appConfigInfo.setGratuityApplicability(AppUtil.getValAtIndex(props, 168));
				appConfigInfo.setShowExternalOrders(AppUtil.getValAtIndex(props, 169));
				
				appConfigInfo.setCardConvFeeFrom(AppUtil.getValAtIndex(props, 170));
				appConfigInfo.setPosCCProcessChargePer(AppUtil.getFloatValAtIndex(props, 171));
				appConfigInfo.setPosCCProcessChargeAmt(AppUtil.getFloatValAtIndex(props, 172));
				appConfigInfo.setCcProcessChargePer(AppUtil.getFloatValAtIndex(props, 173));
				appConfigInfo.setCcProcessChargeAmt(AppUtil.getFloatValAtIndex(props, 174));
				
				appConfigInfo.setEncKey4Auth(techPropVO.get("encKey4Auth"));
				appConfigInfo.setRmPosPin(techPropVO.get("rmPosPin"));

				// The whole config object is written in one call, after every setter above has
				// run. The person record, deployment data, owner list and communication configs
				// below are saved through separate handlers and services.
				DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(appConfigInfo);
						
				// props is reused for the person record. Positions 3, 1 and 2 are passed first,
				// then 4 and 5. Position 0 is not used.
				if(!AppUtil.isBlank(techPropVO.get("personRecord"))){
					String personRecord = techPropVO.get("personRecord");
					props = personRecord.split("~");
					DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserData(
							getValueAtIndex(props,3), getValueAtIndex(props,1), getValueAtIndex(props,2),
							AppUtil.getValAtIndex(props, 4), AppUtil.getValAtIndex(props, 5));
				}
				
				// The raw deploymentData string is parsed by RemoteUserService, and the result
				// updates the app state through LocalAppService. This step is skipped when the
				// string is blank.
				if(!AppUtil.isBlank(techPropVO.get("deploymentData"))){
					RestaurantDeploymentData restaurantDeplymentData = new RemoteUserService(context).getRestaurantDeplymentData(techPropVO.get("deploymentData"));
					new LocalAppService(context).updateAppState4RestAddress(restaurantDeplymentData);
				}	
				
				// Both lists are passed on as the raw response strings, and parsing is left to the
				// local services. Unlike the blocks above, they run without a blank check.
				new LocalRestaurantOwnerService(context).saveRestOwnerList(techPropVO.get("restOwnerListResp"));
				new LocalCommunicationConfigService(context).saveCommunicationConfigList(techPropVO.get("communicationConfigs"));
				
				// The cache is reloaded only after every database write above, so it reflects the
				// saved config, user data and deployment data together.
				RestoAppCache.reinitializeAppConfig(context);
				
				// These two clears run only when the server returned a row, after the cache
				// reload.
				new LocalAppService(context).clearCurrentWaterMarkImgCache();
				new LocalAppService(context).clearCurrentSecondaryWelcomeImgCache();
			}
		} catch (Exception e) {
			// Any failure in this block, including an ApplicationException from the server call,
			// is rethrown as a new ApplicationException that carries only the message.
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Sends all three wait times in one request and returns true only if the first response row
	 * has result "Y", compared case-insensitively. An empty table or any other flag returns false
	 * and changes nothing locally. On success the same three values are written to the database
	 * and the cache is reloaded.
	 */
	public boolean updateOrderWaitTimes_sync(int dineInWaitTime, int tkwyWaitTime, int dlivWaitTime) throws ApplicationException {

		Map<String, String> inputPropMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputPropMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		inputPropMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		inputPropMap.put("waitTime4DineIn", String.valueOf(dineInWaitTime));
		inputPropMap.put("waitTime4CarryOut", String.valueOf(tkwyWaitTime));
		inputPropMap.put("waitTime4Delivery", String.valueOf(dlivWaitTime));
		
		boolean result = false;
		ResponseVO responseVO = processServerRequestInSyncMode(inputPropMap,"a1082", "s2268");
		TableVO resultTable = responseVO.getTable();
		if (!resultTable.isEmpty()) {
			RowVO resultRow = resultTable.getRow(0);
			String resultFlag = resultRow.get("result");
			result = "Y".equalsIgnoreCase(resultFlag);
		}
		// Local storage is changed only after the server confirms, so a rejected update leaves the
		// device's saved times as they were.
		if(result){ 
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateOrderWaitTimes(dineInWaitTime,tkwyWaitTime,dlivWaitTime);
			RestoAppCache.reinitializeAppConfig(context);
		}
		return result;
	}
	
	/**
	 * Sends the prep time for one order type and -1 for the other two. For example, orderType "t"
	 * with prepTime 20 sends waitTime4DineIn "-1", waitTime4CarryOut "20" and waitTime4Delivery
	 * "-1". A null orderType fails both equalsIgnoreCase checks and goes to the delivery branch.
	 * orderId, orderAmount and itemCount are used only for the prep instruction created after a
	 * confirmed update.
	 */
	public boolean updateOrderWaitTimes_sync(int orderId, float orderAmount, String orderType, int itemCount, int prepTime, boolean onlySaveInDB) throws ApplicationException {
		
		Map<String, String> inputPropMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputPropMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		inputPropMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		// "D" = dine-in, "T" = carry-out, anything else is delivery
		if("D".equalsIgnoreCase(orderType)){
			inputPropMap.put("waitTime4DineIn", String.valueOf(prepTime));
			inputPropMap.put("waitTime4CarryOut", String.valueOf(-1));
			inputPropMap.put("waitTime4Delivery", String.valueOf(-1));
		} else if("T".equalsIgnoreCase(orderType)){
			inputPropMap.put("waitTime4DineIn", String.valueOf(-1));
			inputPropMap.put("waitTime4CarryOut", String.valueOf(prepTime));
			inputPropMap.put("waitTime4Delivery", String.valueOf(-1));
		} else{
			inputPropMap.put("waitTime4DineIn", String.valueOf(-1));
			inputPropMap.put("waitTime4CarryOut", String.valueOf(-1));
			inputPropMap.put("waitTime4Delivery", String.valueOf(prepTime));
		}
		
		boolean result = false;
		// Uses the same two request codes as the three-value overload above. Only the map contents
		// differ.
		ResponseVO responseVO = processServerRequestInSyncMode(inputPropMap,"a1082", "s2268");
		TableVO resultTable = responseVO.getTable();
		if (!resultTable.isEmpty()) {
			RowVO resultRow = resultTable.getRow(0);
			String resultFlag = resultRow.get("result");
			result = "Y".equalsIgnoreCase(resultFlag);
		}
		// On confirmation the prep time is saved against orderType and the cache is reloaded. The
		// order prep instruction is then created unless onlySaveInDB is true.
		if(result){ 
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateOrderPrepTime(prepTime, orderType);
			RestoAppCache.reinitializeAppConfig(context);
			if(!onlySaveInDB)
				new OrderPrepTimeInstructionService(context).createOrderPrepInstruction(orderId, orderAmount, orderType, itemCount, prepTime);
		}
		return result;
	}
	
	/**
	 * Flags count as set only when their value is "Y", compared case-insensitively. A missing key
	 * yields null and counts as unset. Areas are synced one after another in the order below. If a
	 * download throws, the exception propagates, so areas earlier in the order are already saved
	 * and recorded, while that area and all later ones are not. Returns true if at least one area
	 * among tech props through key-value refs was synced.
	 */
	public boolean syncRestaurantLatestChanges(HashMap<String, String> dataMap) throws ApplicationException {

		boolean hasChangesForTechProp = "Y".equalsIgnoreCase(dataMap.get("hasChangesForTechProp"));
		boolean hasChangesForMenuCategory = "Y".equalsIgnoreCase(dataMap.get("hasChangesForMenuCategory"));
		boolean hasChangesForMenuItem = "Y".equalsIgnoreCase(dataMap.get("hasChangesForMenuItem"));
		boolean hasChangesForMenuOption = "Y".equalsIgnoreCase(dataMap.get("hasChangesForMenuOption"));
		// Some map keys differ from the variable names, such as hasChangesForRestTables and
		// hasChanges4RestWaiterList. The same key string is passed to synChangeTime below.
		boolean hasChangesForRestaurantTable = "Y".equalsIgnoreCase(dataMap.get("hasChangesForRestTables"));		
		boolean hasChangesForRestaurantTableWaiter = "Y".equalsIgnoreCase(dataMap.get("hasChanges4RestWaiterList"));
		boolean hasChanges4RestOrderManagerList = "Y".equalsIgnoreCase(dataMap.get("hasChanges4RestOrderManagerList"));
		boolean hasChangesForDelAddrConfig = "Y".equalsIgnoreCase(dataMap.get("hasChangesForDelAddrConfig"));
		boolean hasChanges4POSConfig = "Y".equalsIgnoreCase(dataMap.get("hasChanges4POSConfig"));
		boolean hasChangesForSpecialInstruction = "Y".equalsIgnoreCase(dataMap.get("hasChangesForSpecialInstruction"));
		boolean hasChanges4PrinterConfig = "Y".equalsIgnoreCase(dataMap.get("hasChanges4PrinterConfig"));
		boolean hasChanges4KeyValueRef = "Y".equalsIgnoreCase(dataMap.get("hasChanges4KeyValueRef"));
		boolean hasChangesForRestaurant = "Y".equalsIgnoreCase(dataMap.get("hasChangesForRestaurant"));
		
		// The app version is updated whenever the map's appVersion differs from the cached current
		// version, independent of the change flags.
		if(!RestoAppCache.getAppConfig(context).getCurrentAppVersion().equals(dataMap.get("appVersion")))
			new LocalAppService(context).changeAppVersion(dataMap.get("appVersion"));
		
		boolean isSyncSuccess = false;
		// Calls a new instance of this class, which reads config from the same context and cache.
		// Technical properties and loyalty point setup are synced together under one flag.
		if(hasChangesForTechProp){
			
			new RemoteRestaurantService(context).syncTechnicalProperties();
			new RemoteLoyaltyPointService(context).getLoyaltiPointSetUpData_sync();
			
			// The change time is recorded only after the downloads return, so a download that
			// throws leaves this area's change time unrecorded. Each area below follows the same
			// download, record, audit order.
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForTechProp");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Technical Properties and Loyalty Point Setup changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChanges4POSConfig){
			
			new RemotePOSConfigMapService(context).downloadPosConfigsFromCloud();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4POSConfig");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("POS Config changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForMenuCategory){
			
			new RemoteMenuCategoryService(context).getMenuCategoryList_sync();
			new RemoteCategoryGroupService(context).syncCatGroupList();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Menu Category and Category Group changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForMenuItem){
			
			new RemoteMenuItemService(context).getMenuItemList_sync();
			new RemoteMenuStationService(context).getMenuStationList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Menu Item and Menu Station changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForMenuOption){
			
			new RemoteMenuItemOptionService(context).getMenuItemOptionList_sync();
			new RemoteAliasService(context).getAliasList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Menu Option changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForRestaurantTable){
			
			new RemoteRestaurantTableService(context).getRestaurantTableList_sync();
			new RemoteRestaurantAreaService(context).getRestAreaList_sync();
			new RemoteStationService(context).getStationList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Restaurant Tables, Areas and Station changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForRestaurantTableWaiter){
			
			new RemoteWaiterService(context).getWaiterList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4RestWaiterList");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Waiter List changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForDelAddrConfig){
			
			new RemoteDelAddressConfigService(context).getDelAddrConfigList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForDelAddrConfig");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Delivery address Config changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChanges4RestOrderManagerList){
			
			new RemoteOrderManagerService(context).getOrderManagerList_sync();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4RestOrderManagerList");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order manager list changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChangesForSpecialInstruction){
			
			new RemoteSpecialInstructionService(context).downloadSpecialInstuctions4Order();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForSpecialInstruction");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Special Instructions changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		if(hasChanges4PrinterConfig){
			
			new RemotePrinterService(context).downloadPrinterListFromServer();
			
			DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4PrinterConfig");
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Printer configuration changes synced from Cloud.", "M", "P");
			isSyncSuccess = true;
		}
		
		// Key-value reference data only marks the sync as successful. This block records no change
		// time and writes no audit entry.
		if(hasChanges4KeyValueRef){
			
			new RemoteKeyValueRefService(context).downloadKeyValRefData();
			isSyncSuccess = true;
		}
		
		// This runs only when at least one area above was synced. The restaurant logo download
		// below does not count towards it.
		if(isSyncSuccess){
		
			// Stores the current device time in milliseconds. updateLastestRestaurantChanges sends
			// this value as lastModifiedTimeForTechProp, so a successful sync moves that cutoff
			// forward.
			new LocalAppService(context).changeLastSyncTime((new Date()).getTime());
				
			// The notification appears only in test mode and always uses the fixed id 99999.
			if(POSAppConfigsUtil.isAppTestModeEnabled(context))
				showNotifcation("Data changes synced from Cloud Successfully", 99999);
		}
		
		// The logo's local file name and source URL are both built from the cached facility id,
		// and the file is downloaded whether or not any other area was synced.
		if(hasChangesForRestaurant){
		
			String logoFileName = AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId());
			File destPath = AndroidAppUtil.getClientFile(context, logoFileName);
			String sourcePath = AndroidAppUtil.getRestoLogoUrl(context, RestoAppCache.getAppConfig(context).getFacilityId());
			new RemoteFileDownloadService(context).downloadFile(destPath, sourcePath);
		}
		
		return isSyncSuccess;
	}	
	
	/**
	 * Wraps an empty Intent in a PendingIntent with request code 0 and hands it to
	 * AndroidAppUtil.generateNotification with the message and id.
	 */
	public void showNotifcation(String message, int notifyId){

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		AndroidAppUtil.generateNotification(context, contentIntent, message, true, notifyId, true,null,null);
	}
	
	/**
	 * Asks the server which areas changed since the stored cutoffs and returns the first response
	 * row. Returns null when the response, its table or its rows are missing.
	 */
	public RowVO updateLastestRestaurantChanges() throws ApplicationException {

	Map<String, String> inputPropMap = createRequestObject(RestoAppCache.getAppConfig(context));
	// The tech-prop cutoff is the last sync time kept in app state, not the last modified time
	// saved by syncTechnicalProperties.
	inputPropMap.put("lastModifiedTimeForTechProp",String.valueOf(RestoAppCache.getAppState(context).getLastSyncTime()));
	
	// The table cutoff comes from the local table records of the cached restaurant id. The
	// restaurantId sent to the server is the selected restaurant id from app state.
	long lastModifiedTimeForRestTable = DatabaseManager.getInstance(context).getRestaurantTableDBHandler().
			getLastModifiedTime(RestoAppCache.getAppConfig(context).getRestaurantId());
	inputPropMap.put("lastModifiedTimeForRestTable",String.valueOf(lastModifiedTimeForRestTable));
	inputPropMap.put("restaurantId",String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
	
	RowVO changeRowVO = null;
	
	ResponseVO responseVO = processServerRequestInSyncMode(inputPropMap,"a1040", "s2026");
	// Unlike the other requests here, this one checks the response and its table for null before
	// reading a row.
	if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
		changeRowVO = responseVO.getTable().get(0);
	}
	return changeRowVO;
}
}
