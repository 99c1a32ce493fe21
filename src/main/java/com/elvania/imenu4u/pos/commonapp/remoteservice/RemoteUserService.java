/*
 * Signs a user in against the server and then keeps the server and this device's local data in
 * step. Each public method builds a map of form parameters, sends it through the inherited
 * processServerRequestInSyncMode (or its JSON variant) with a pair of codes, and reads the first
 * row of the returned table, where a "Y" under "result" or "status" counts as success. The login
 * path unpacks "~"-separated records from that row into deployment data and an AppConfigData,
 * stores it through DatabaseManager, and resets local order counters, owner lists and
 * communication configs. Most later calls take their identity fields from
 * RestoAppCache.getAppConfig(context), and several sync methods clear a local pending-sync flag
 * through LocalAppService only after the server answers "Y", logging any failure so the flag stays
 * on.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.UserAuthRefDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCommunicationConfigService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.AppStateData;
import com.elvania.imenu4u.pos.commonapp.vo.ContactData;
import com.elvania.imenu4u.pos.commonapp.vo.FeedbackData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.commonapp.vo.UserAuthRefData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the context field and the request helpers processServerRequestInSyncMode and
 * createRequestObject inherited from ServerCommunicationService.
 */
public class RemoteUserService extends ServerCommunicationService
{
    public RemoteUserService(Context context) {
        super(context);
    }
    
    /**
     * Returns the "result" value from the first response row, or null when the table is empty, so
     * "Y" means the login succeeded; every local write below happens only on "Y". The extra
     * logsSyncDate argument selects the overload of processServerRequestInSyncMode that also takes
     * that value.
     */
    public String authenticateUserCommon(String loginServerId, String password, String gcmAppRegId, String posServerIp, String actvCode, 
            String logsSyncDate) throws ApplicationException {
    	String ownerActivation = null;
    	
    	// The Settings.Secure ANDROID_ID identifies this device to the server as deviceUID.
    	String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	
    	Map<String, String> formParams = new HashMap<String, String>();
    	formParams.put("loginId", loginServerId);
    	formParams.put("password", password);
    	formParams.put("deviceUID", deviceId);
    	formParams.put("appRegKey", AppUtil.getStringValue(gcmAppRegId));
    	// Login always sends activationStatus "Y"; logoutUser_sync sends "N" under the same first
    	// code.
    	formParams.put("activationStatus", "Y");
    	formParams.put("posServerIp", AppUtil.getStringValue(posServerIp));
    	formParams.put("actvCode", actvCode);
		
    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2056", logsSyncDate);
    	TableVO table = responseVo.getTable();
    	if (!table.isEmpty()) {
    		// The iterator is only asked hasNext, so beyond result "Y" the first row must hold at
    		// least one column.
    		Iterator<String> it = table.getRow(0).keySet().iterator();
    		
	        RowVO rowVo = table.getRow(0);
	        String result = rowVo.get("result");
	        if (it.hasNext() && "Y".equals(result)) {
	        	// Deployment data is parsed before the app config because its restaurant id is
	        	// copied into the config below.
	        	RestaurantDeploymentData deploymentDataObj = getRestaurantDeplymentData(rowVo.get("deploymentData"));
		        
				// Update Application state with deployment data
		        LocalAppService appService = new LocalAppService(context);
				appService.updateAppState4DeploymentData(deploymentDataObj);
				
				//SETUP app config for restaurant
				AppConfigData appConfigData = getAppConfig(rowVo.get("record"));
				appConfigData.setUserLoginId(loginServerId);
				appConfigData.setUserLoginPassword(password);
				appConfigData.setGcmAppRegId(gcmAppRegId);
				appConfigData.setMasterFacilityId(AppUtil.parseInt(rowVo.get("masterFacId")));
				appConfigData.setRestaurantId(deploymentDataObj.getRestaurantId());
				appConfigData.setUserId(AppUtil.parseInt(rowVo.get("userId")));
				appConfigData.setEncKey4Auth(rowVo.get("encKey4Auth"));
				appConfigData.setRmPosPin(rowVo.get("rmPosPin"));
				appConfigData.setActivationCodePos(actvCode);
				
				// userType comes from index 0 of the "record" string; each known type reads
				// "personRecord" split on "~" at fixed positions, and any other type falls to the
				// last branch.
				String userType = appConfigData.getUserType();
				if ("OM".equals(userType)) {
					String personRecord = rowVo.get("personRecord");
					String[] personArray = personRecord.split("~");
					//personId^emailId^userName^phone^testAcct^readerSrNo^usageType^readerConnectionMode
					appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personArray, 0));
					appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personArray, 1));
					appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personArray, 2));
					appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personArray, 3));
					appConfigData.setTestAccount(AndroidAppUtil.getValueAtIndex(personArray, 4));
					appConfigData.setCardReaderSerialNo(AndroidAppUtil.getValueAtIndex(personArray, 5));
					// For "OM" the device's current IP replaces the posServerIp that getAppConfig
					// read from record index 123 and the value sent in the request.
					String ipAddress = AndroidAppUtil.getDeviceIpAddress(context);
					appConfigData.setPosServerIp(ipAddress);
					appConfigData.setUsageType(AndroidAppUtil.getValueAtIndex(personArray, 6));
					appConfigData.setReaderConnectionMode(AndroidAppUtil.getValueAtIndex(personArray, 7));
				} else if ("WT".equals(userType)) {
					String personRecord = rowVo.get("personRecord");
					String[] personArray = personRecord.split("~");
					//personId^emailId^userName^phoneNo^allocatedStationId^readerFeature^readerSrNo^printerMacAddress^readerUsageType^allocatedStationIds^readerConnectionMode
					appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personArray, 0)); //personObjectId
					appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personArray, 1));
					appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personArray, 2));
					appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personArray, 3));
					// Index 4 of the "WT" record is not read; index 5 is stored as the connection
					// type.
					appConfigData.setConnectionType(AndroidAppUtil.getValueAtIndex(personArray, 5)); //readerFeatureCode
					appConfigData.setCardReaderSerialNo(AndroidAppUtil.getValueAtIndex(personArray, 6));
					appConfigData.setDefaultPrinterMacAddress(AndroidAppUtil.getValueAtIndex(personArray, 7));
					appConfigData.setUsageType(AndroidAppUtil.getValueAtIndex(personArray, 8));
					appConfigData.setAllocatedStationIds(AndroidAppUtil.getValueAtIndex(personArray, 9));
					appConfigData.setReaderConnectionMode(AndroidAppUtil.getValueAtIndex(personArray, 10));
				} else if ("RM".equals(userType)) {
					String personRecord = rowVo.get("personRecord");
					String[] personArray = personRecord.split("~");
					//personId^emailId^userName^phoneNo
					int restaurantId = AndroidAppUtil.getIntValueAtIndex(personArray, 0);
					appConfigData.setRestaurantId(restaurantId);
					appConfigData.setCurrentLoginPersonId(restaurantId);
					appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personArray, 1));
					appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personArray, 2));
					appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personArray, 3));
				} 
				else  if ("RO".equals(userType)) {
					String personRecord = rowVo.get("personRecord");
					String[] personArray = personRecord.split("~");
					//personId^emailId^userName^phoneNo
					appConfigData.setCurrentLoginPersonId(AndroidAppUtil.getIntValueAtIndex(personArray, 0));
					appConfigData.setEmailId(AndroidAppUtil.getValueAtIndex(personArray, 1));
					appConfigData.setUserName(AndroidAppUtil.getValueAtIndex(personArray, 2));
					appConfigData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(personArray, 3));
					// "RO" records carry two extra flags at indexes 4 and 5, read with
					// AppUtil.getValAtIndex.
					appConfigData.setAllowConfig4RestOwner(AppUtil.getValAtIndex(personArray, 4)); 
					appConfigData.setAllowSetup4RestOwner(AppUtil.getValAtIndex(personArray, 5)); 
				}
				else {
					// With no person record for other user types, the facility id stands in as
					// person id and the facility name as user name.
					appConfigData.setCurrentLoginPersonId(appConfigData.getFacilityId());
					appConfigData.setUserName(appConfigData.getFacilityName());
				}
				
				appConfigData.setRestMgrLgnId(rowVo.get("restMgrLgnId"));
				appConfigData.setRestMgrPwd(rowVo.get("restMgrPwd"));
				
				//Update email configuration
				String emailConfigs = rowVo.get("emailConfigs");
	            // SMTP fields are set only when emailConfigs is non-blank; the order is host,
	            // port, account id, password, so "h~25~id~pw" gives host "h" and port "25".
	            if (AppUtil.isNotBlank(emailConfigs)) {
	            	String[] emailConfigArray = emailConfigs.split("~");
					appConfigData.setSmtpEmailHost(AppUtil.getValAtIndex(emailConfigArray, 0)); 
					appConfigData.setSmtpEmailPort(AppUtil.getValAtIndex(emailConfigArray, 1)); 
					appConfigData.setSmtpEmailId(AppUtil.getValAtIndex(emailConfigArray, 2)); 
					appConfigData.setSmtpEmailPwd(AppUtil.getValAtIndex(emailConfigArray, 3)); 
				}
	            
	            appConfigData.setActivationCodeSS(rowVo.get("actvCodeSS"));
	            
				// The config is written to the database only after every field is set; a setter
				// placed after this call would not be persisted.
				DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(appConfigData);
				
				// The last display order ids for normal and catering orders come from the server,
				// and the reset time is set to now in milliseconds since the epoch, which starts
				// the reset cycle from this login.
				int lastNormalDisplayOrderId = AppUtil.parseInt(rowVo.get("posNormalDisplayOrderId"));
				int lastCateringDisplayOrderId = AppUtil.parseInt(rowVo.get("posCateringDisplayOrderId"));
				LocalAppService localAppService = new LocalAppService(context);
				localAppService.updateLastNormalDispOrderId(lastNormalDisplayOrderId);
				localAppService.updateLastCateringDispOrderId(lastCateringDisplayOrderId);
				long currDateTime = new java.util.Date().getTime();
				localAppService.updateDispOrderIdResetTime(currDateTime); //Set first resetTime as current Date time
				
				//Set the current water mark cache to null to load the image from db
				localAppService.clearCurrentWaterMarkImgCache();
				
				// Update the restaurant owner list in database
				String restOwnerList = rowVo.get("restOwnerListResp");
				// The owner list and communication configs are handed on as raw strings; parsing
				// is left to the local services.
				LocalRestaurantOwnerService localRestOwnerService = new LocalRestaurantOwnerService(context);
				localRestOwnerService.saveRestOwnerList(restOwnerList);

				//save Communication configs settings
				LocalCommunicationConfigService localCommunicationConfigService = new LocalCommunicationConfigService(context);
				localCommunicationConfigService.saveCommunicationConfigList(rowVo.get("communicationConfigs"));
	        }
	        
	        // Any non-"Y" value the server sent is returned as is, so callers can tell a refusal
	        // from an empty response (null).
	        ownerActivation = result;
    	}
    	return ownerActivation;
    }
	
	/**
     * Synchronously downloads all setup data, one service after another.
     */
	public void downloadSetupData (Handler handler) throws ApplicationException {
		// The handler only receives progress text; if any service call throws, the remaining
		// downloads and the completion message are skipped and the exception reaches the caller.
		sendMessageToUIThread(handler, "Downloading Menu Setup");
		
    	//Download menu related setup data
		RemoteMenuCategoryService remoteMenuCategoryService = new RemoteMenuCategoryService(context);
		remoteMenuCategoryService.getMenuCategoryList_sync();
		RemoteCategoryGroupService catGroupService = new RemoteCategoryGroupService(context);
		catGroupService.syncCatGroupList();
		RemoteMenuItemService remoteMenuItemService = new RemoteMenuItemService(context);
		remoteMenuItemService.getMenuItemList_sync();
		RemoteMenuStationService remoteMenuStationService = new RemoteMenuStationService(context);
		remoteMenuStationService.getMenuStationList_sync();
		RemoteMenuItemOptionService remoteMenuItemOptionService = new RemoteMenuItemOptionService(context);
		remoteMenuItemOptionService.getMenuItemOptionList_sync();
		RemoteAliasService remoteAliasService = new RemoteAliasService(context);
		remoteAliasService.getAliasList_sync();

    	//Download other setup data
		sendMessageToUIThread(handler, "Downloading Other Setup Data");

		// Each download below runs to completion before the next starts, in the fixed order
		// written here.
		RemoteLoyaltyPointService remoteLoyaltyPointService = new RemoteLoyaltyPointService(context);
		remoteLoyaltyPointService.getLoyaltiPointSetUpData_sync();

		RemoteDelAddressConfigService remoteDelAddressConfigService = new RemoteDelAddressConfigService(context);
		remoteDelAddressConfigService.getDelAddrConfigList_sync();

		RemoteSpecialInstructionService remoteSpecialInstructionService = new RemoteSpecialInstructionService(context);
		remoteSpecialInstructionService.downloadSpecialInstuctions4Order();

		RemoteRestaurantTableService remoteRestaurantTableService = new RemoteRestaurantTableService(context);
		remoteRestaurantTableService.getRestaurantTableList_sync();
		
		RemoteStationService remoteStationService = new RemoteStationService(context);
		remoteStationService.getStationList_sync();

		RemoteRestaurantAreaService remoteRestAreaService = new RemoteRestaurantAreaService(context);
		remoteRestAreaService.getRestAreaList_sync();
		
		RemoteWaiterService remoteWaiterService = new RemoteWaiterService(context);
		remoteWaiterService.getWaiterList_sync();

		RemoteOrderManagerService remoteOrderManagerService = new RemoteOrderManagerService(context);
		remoteOrderManagerService.getOrderManagerList_sync();
		
		RemotePOSConfigMapService remotePOSConfigMapService = new RemotePOSConfigMapService(context);
		remotePOSConfigMapService.downloadPosConfigsFromCloud();

		RemoteKeyValueRefService remoteKeyValueRefService = new RemoteKeyValueRefService(context);
		remoteKeyValueRefService.downloadKeyValRefData();

		RemoteStaffService remoteStaffService = new RemoteStaffService(context);
		remoteStaffService.getStaffList_sync(); 
		
		RemoteRestaurantOwnerService remoteRestaurantOwnerService = new RemoteRestaurantOwnerService(context);
		remoteRestaurantOwnerService.downloadOwnerList();
		
		sendMessageToUIThread(handler, "Data downloading completed");
	}
	
    /**
     * Returns true only when the first row's "status" is "Y" in any case; an empty table gives
     * false.
     */
    public boolean logoutUser_sync() throws ApplicationException {
    	// The person id and user type sent to the server come from the cached app config set at
    	// login.
    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    	formParams.put("activationStatus", "N");
    	formParams.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
    	formParams.put("userType", RestoAppCache.getAppConfig(context).getUserType());
		
    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s1003");
    	TableVO table = responseVo.getTable();
    	boolean success = false;
    	if (!table.isEmpty()) {
	        RowVO rowVo = table.getRow(0);
	        String status = rowVo.get("status");
	        success = "Y".equalsIgnoreCase(status) ? true : false;
    	}
        return success;
    } 
    
    /**
     * Does nothing unless the cached config's FCM token sync flag is "Y"; the flag is cleared only
     * after the server answers "Y", so a failed or refused sync leaves it set for a later try.
     */
    public void syncGCMKeyWithServer(String gcmRegId) {
    	try {
    		// success first holds the flag check and is then reused for the server's answer.
    		boolean success = "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4FcmToken());
    		if (!success) {
    			return;
    		}
    		
    		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    		formParams.put("gcmKey", gcmRegId);
    		formParams.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
    		formParams.put("userType", RestoAppCache.getAppConfig(context).getUserType());

    		ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2006");
	    	TableVO table = responseVo.getTable();
	    	success = false;
	    	if (!table.isEmpty()) {
		        RowVO rowVo = table.getRow(0);
		        String status = rowVo.get("status");
		        success = "Y".equalsIgnoreCase(status) ? true : false;
	    	}
	    	if (success) {
		        LocalAppService localAppService = new LocalAppService(context);
		        localAppService.setMarkSyncFlagOff4FcmToken();
	    	}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, "syncGCMKeyWithServer: "+e.getMessage());
		}
    } 
    
    /**
     * Uses organization, facility and selected restaurant ids from the app state rather than the
     * app config; returns true only for an exact "Y" in "result".
     */
    public boolean sendRequestToDownloadApp (String mobileno) throws ApplicationException {
    	boolean mailSent = false;
		
		AppStateData appStateData = RestoAppCache.getAppState(context);

		Map<String, String> formParams = new HashMap<String, String>();
		formParams.put("organizationId", String.valueOf(appStateData.getOrganizationId()));
		formParams.put("facilityId", String.valueOf(appStateData.getFacilityId()));
		formParams.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
		formParams.put("mobileNo", mobileno);
		ResponseVO responseVO = processServerRequestInSyncMode(formParams, "a1002", "s1243");
		
    	TableVO table = responseVO.getTable();
    	String sendStatus = "N";
    	if (!table.isEmpty()) {
    		RowVO row = table.getRow(0);
    		sendStatus = row.get("result");
    	} 
    	
    	if ("Y".equals(sendStatus)) {
    		mailSent = true;
    	}
    	return mailSent;
    }
    
    /**
     * Returns true only when the first row's "status" is exactly "Y"; an empty table leaves
     * sendStatus at "N".
     */
    public boolean sendFeedbackToServer (String feedback) throws ApplicationException {
    	boolean mailSent = false;
		
		AppStateData appStateData = RestoAppCache.getAppState(context);

		Map<String, String> formParams = new HashMap<String, String>();
		formParams.put("organizationId", String.valueOf(appStateData.getOrganizationId()));
		formParams.put("facilityId", String.valueOf(appStateData.getFacilityId()));
		formParams.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
		formParams.put("userId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
    	// Builds a label from the cached config, e.g. "Restaurant - Cafe, UserType - OM, UserName
    	// - Sam".
    	String fullName = "Restaurant - "+RestoAppCache.getAppConfig(context).getFacilityName()+
    				", UserType - "+RestoAppCache.getAppConfig(context).getUserType()+
    				", UserName - "+RestoAppCache.getAppConfig(context).getUserName();
		formParams.put("fullName", fullName);
		// "&" becomes "and" and each apostrophe a space, so "Tom's & Jerry" is sent as "Tom s and
		// Jerry".
		feedback = feedback.replace("&", "and");
		feedback = feedback.replace("'", " ");
		// createdTime is the device's current time in milliseconds since the epoch.
		formParams.put("createdTime", String.valueOf(new Date().getTime()));
		formParams.put("feedback", feedback);
		ResponseVO responseVO = processServerRequestInSyncMode(formParams, "a1052", "s2132");
		
    	TableVO table = responseVO.getTable();
    	String sendStatus = "N";
    	if (!table.isEmpty()) {
    		RowVO row = table.getRow(0);
    		sendStatus = row.get("status");
    	} 
    	
    	if ("Y".equals(sendStatus)) {
    		mailSent = true;
    	}
    	return mailSent;
    }
    
	/**
	 * Returns "N" when the response table is empty; otherwise whatever the server put under
	 * "result".
	 */
	public String registerNewUser(String mobileNo, String register, String emailId, String userSource) throws ApplicationException {
		String response = "N";
		
    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    	formParams.put("mobile", mobileNo);
    	formParams.put("name", register);
    	formParams.put("emailId", emailId);
    	formParams.put("userSource", userSource);
		
    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2000");
    	TableVO table = responseVo.getTable();
    	if (!table.isEmpty()) {
	        RowVO rowVo = table.getRow(0);
	        response = rowVo.get("result");
    	}
		
		return response ;
	}
	
	/**
	 * The POS server IP sync flag is cleared either without a call, when the skip conditions hold,
	 * or after a "Y" from the server; any other outcome leaves it set, and all errors are logged
	 * rather than thrown.
	 */
	public void syncPosServerIp2Cloud() {
    	try {
	    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
	    	formParams.put("omId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
	    	String ipAddress = AndroidAppUtil.getDeviceIpAddress(context);
	    	// When the device reports no IP, the posServerIp stored in the cached config is sent
	    	// instead.
	    	if (!AppUtil.isNotBlank(ipAddress)) { 
	    		ipAddress = RestoAppCache.getAppConfig(context).getPosServerIp();
	    	}
			formParams.put("posServerIp", ipAddress);
			
    		// The request map is built before this check, so it is discarded when the sync is
    		// skipped.
    		boolean isOrderManagerLoggedIn = AndroidAppUtil.isOrderManagerLoggedIn(context);
			if (!isOrderManagerLoggedIn || 
					"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getTestAccount()) ||
					!AndroidAppUtil.isPOSApp()) {
				// Mark the flag as OFF without syncing for a test account, when order manager is not logged-in or when not running a POS app
			    LocalAppService localAppService = new LocalAppService(context);
			    localAppService.markSyncFlagOFF4POSServerIP();
				return;
			} 
    		
	    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2179");
	    	TableVO table = responseVo.getTable();
	    	boolean success = false;
	    	if (!table.isEmpty()) {
		        RowVO rowVo = table.getRow(0);
		        String result = rowVo.get("result");
		        success = "Y".equalsIgnoreCase(result) ? true : false;
	    	}
	    	if (success) {
		        LocalAppService localAppService = new LocalAppService(context);
		        localAppService.markSyncFlagOFF4POSServerIP();
	    	}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : "+e.getMessage());
		}
    }
	
	/**
	 * Sends the current user's object id and type with this device's IP; on a "Y" answer it clears
	 * the POS server IP sync flag, the same flag syncPosServerIp2Cloud clears.
	 */
	public void syncMyIpAddress2Cloud() {
    	try {
    		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    		formParams.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
	    	formParams.put("usrObjType", String.valueOf(RestoAppCache.getAppConfig(context).getUserType()));

	    	String ipAddress = AndroidAppUtil.getDeviceIpAddress(context);
	    	// Falls back to the IP held in the app state when the device reports none.
	    	if (!AppUtil.isNotBlank(ipAddress)) { 
	    		ipAddress = RestoAppCache.getAppState(context).getMyCurrentIpAddress();
	    	}
	    	
	    	// If both sources are blank, a device audit entry records the skip and nothing is
	    	// sent, so the sync flag stays as it was.
	    	if (AppUtil.isBlank(ipAddress)) {
	    		LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
	    		localDeviceAuditService.createDeviceAuditEntry("IP syncing skipped because ip address is blank", 
	    				"M", "P");
	    		return;
	    	}
	    	
			formParams.put("ipAddress", ipAddress);
			
			// The inner catch logs a failed request; the outer one logs failures while building
			// the request, so neither reaches the caller.
			try {
				ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2569");
		    	TableVO table = responseVo.getTable();
		    	boolean success = false;
		    	if (!table.isEmpty()) {
			        RowVO rowVo = table.getRow(0);
			        String result = rowVo.get("result");
			        success = "Y".equalsIgnoreCase(result) ? true : false;
		    	}
		    	if (success) {
			        LocalAppService localAppService = new LocalAppService(context);
			        localAppService.markSyncFlagOFF4POSServerIP();
		    	}
			} catch (Throwable e) {
				AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : "+e.getMessage());
			}
	    	
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : "+e.getMessage());
		}
    }
	
	/**
	 * Asks about the parent object's IP rather than the current user's, using the parent id and
	 * type from the cached config; returns the server's success.
	 */
	public boolean requestIpAddress() throws ApplicationException {
    		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    		formParams.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getParentObjId()));
	    	formParams.put("usrObjType", String.valueOf(RestoAppCache.getAppConfig(context).getParentObjType()));

			try {
				ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2570");
		    	TableVO table = responseVo.getTable();
		    	boolean success = false;
		    	if (!table.isEmpty()) {
			        RowVO rowVo = table.getRow(0);
			        String result = rowVo.get("result");
			        success = "Y".equalsIgnoreCase(result) ? true : false;
			        // On "Y" the POS server IP sync flag is cleared before true is returned.
			        if (success) {
				        LocalAppService localAppService = new LocalAppService(context);
				        localAppService.markSyncFlagOFF4POSServerIP();
			        }
		    	}
		    	return success;
			} catch (Throwable e) {
				AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : "+e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
	}
	
	/**
	 * Returns null for a blank string; otherwise reads twelve "~" fields at fixed positions, e.g.
	 * "1~2~3~tag~4~..." gives organization 1, facility 2, deployment 3, business tag "tag" and
	 * restaurant 4.
	 */
	public RestaurantDeploymentData getRestaurantDeplymentData(String dataStr) {
		if (AppUtil.isBlank(dataStr)) {
			return null;
		}
		String[] dataArray = dataStr.split("~"); 
		RestaurantDeploymentData deplymentData = new RestaurantDeploymentData();
		deplymentData.setOrganizationId(AndroidAppUtil.getIntValueAtIndex(dataArray, 0));
		deplymentData.setFacilityId(AndroidAppUtil.getIntValueAtIndex(dataArray, 1));
		deplymentData.setDeploymentId(AndroidAppUtil.getIntValueAtIndex(dataArray, 2));
		deplymentData.setBusinessTag(AndroidAppUtil.getValueAtIndex(dataArray, 3));
		deplymentData.setRestaurantId(AndroidAppUtil.getIntValueAtIndex(dataArray, 4));
		deplymentData.setRestName(AndroidAppUtil.getValueAtIndex(dataArray, 5));
		deplymentData.setServerUrl(AndroidAppUtil.getValueAtIndex(dataArray, 6));
		deplymentData.setCity(AndroidAppUtil.getValueAtIndex(dataArray, 7));
		deplymentData.setArea(AndroidAppUtil.getValueAtIndex(dataArray, 8));
		deplymentData.setState(AndroidAppUtil.getValueAtIndex(dataArray, 9));
		deplymentData.setZipCode(AndroidAppUtil.getValueAtIndex(dataArray, 10));
		deplymentData.setNotifAppGroup(AndroidAppUtil.getValueAtIndex(dataArray, 11));
		
		return deplymentData;
	}
	
	// Parses the "~" separated restaurant configuration record
	private AppConfigData getAppConfig (String dataStr) {
		// The record must be non-null, as split is called on it directly; only the listed
		// positions are read, and skipped indexes such as 24, 32 to 35 and 43 to 48 are ignored.
		String[] dataArray = dataStr.split("~");
		
		AppConfigData appConfigData = new AppConfigData();
		// This restaurant id is provisional; authenticateUserCommon replaces it with the
		// deployment's restaurant id.
		appConfigData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		appConfigData.setUserType(AndroidAppUtil.getValueAtIndex(dataArray, 0));
		appConfigData.setFacilityId(AndroidAppUtil.getIntValueAtIndex(dataArray, 1));
		appConfigData.setFacilityName(AndroidAppUtil.getValueAtIndex(dataArray, 2));
		appConfigData.setFacilityDesc(AndroidAppUtil.getValueAtIndex(dataArray, 3));
		appConfigData.setOrganizationId(AndroidAppUtil.getIntValueAtIndex(dataArray, 4));
		appConfigData.setTip(AndroidAppUtil.getValueAtIndex(dataArray, 5));
		appConfigData.setTax(AndroidAppUtil.getFloatValueAtIndex(dataArray, 6));
		appConfigData.setTimeZone(AndroidAppUtil.getValueAtIndex(dataArray, 7));
		appConfigData.setDateFormat(AndroidAppUtil.getValueAtIndex(dataArray, 8));
		// Index 9 goes through getCurrnencyType before it is stored.
		appConfigData.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(dataArray, 9)));
		appConfigData.setDebugMode(AndroidAppUtil.getValueAtIndex(dataArray, 10));
		appConfigData.setOrderDeliveryTime(AndroidAppUtil.getIntValueAtIndex(dataArray, 11));
		appConfigData.setShowMenuImges(AndroidAppUtil.getValueAtIndex(dataArray, 12));
		appConfigData.setMinimumDelAmount(AndroidAppUtil.getFloatValueAtIndex(dataArray, 13));
		appConfigData.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(dataArray, 14));

		appConfigData.setFeatureOrder(AndroidAppUtil.getValueAtIndex(dataArray, 15));
		appConfigData.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(dataArray, 16));
		appConfigData.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(dataArray, 17));
		appConfigData.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(dataArray, 18));
		appConfigData.setCateringSupport(AndroidAppUtil.getValueAtIndex(dataArray, 19));
		appConfigData.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(dataArray, 20));
		appConfigData.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(dataArray, 21));
		appConfigData.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(dataArray, 22));
		appConfigData.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(dataArray, 23));

		appConfigData.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(dataArray, 25));
		// Index 26 is read as text and parsed into a long.
		appConfigData.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataArray, 26)));
		appConfigData.setOrderPickupTime(AndroidAppUtil.getIntValueAtIndex(dataArray, 27));
		appConfigData.setOrderDineInTime(AndroidAppUtil.getIntValueAtIndex(dataArray, 28));
		
		appConfigData.setMaxTipAmt(AndroidAppUtil.getFloatValueAtIndex(dataArray, 29));

		appConfigData.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(dataArray, 30));
		appConfigData.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(dataArray, 31));
		
		appConfigData.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(dataArray, 36));
		appConfigData.setAppMarketURL(AndroidAppUtil.getValueAtIndex(dataArray, 37));
		
		appConfigData.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(dataArray, 38));
		appConfigData.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(dataArray, 39));
		appConfigData.setPaymentConfig(AndroidAppUtil.getValueAtIndex(dataArray, 40));
		appConfigData.setPublishableKey(AndroidAppUtil.getValueAtIndex(dataArray, 41));
		appConfigData.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(dataArray, 42));
		
		appConfigData.setFeatureWifi(AndroidAppUtil.getValueAtIndex(dataArray, 49));
		appConfigData.setWifiSSID(AndroidAppUtil.getValueAtIndex(dataArray, 50));
		appConfigData.setWifiPassword(AndroidAppUtil.getValueAtIndex(dataArray, 51));
		appConfigData.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(dataArray, 52));
		appConfigData.setWifiMode(AndroidAppUtil.getValueAtIndex(dataArray, 53));
		appConfigData.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(dataArray, 54));
		
		appConfigData.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(dataArray, 55));
		appConfigData.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(dataArray, 56));
		appConfigData.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(dataArray, 57));
		appConfigData.setCardConvFees(AndroidAppUtil.getValueAtIndex(dataArray, 58));
		appConfigData.setTestMode(AndroidAppUtil.getValueAtIndex(dataArray, 59));
		
		appConfigData.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(dataArray, 60));
		appConfigData.setFaxPrintSupport(AndroidAppUtil.getValueAtIndex(dataArray, 61));;
		
		appConfigData.setFeatureWaiter(AndroidAppUtil.getValueAtIndex(dataArray, 77));
		appConfigData.setFeatureTableOrders(AndroidAppUtil.getValueAtIndex(dataArray, 78));
		appConfigData.setWaiterAppPrintConfig(AndroidAppUtil.getValueAtIndex(dataArray, 80));
		
		appConfigData.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(dataArray, 81));
		appConfigData.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(dataArray, 82));
		appConfigData.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(dataArray, 83));
		appConfigData.setSuspendOrders(AndroidAppUtil.getValueAtIndex(dataArray, 84));
		appConfigData.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(dataArray, 85));
		
		appConfigData.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(dataArray, 86));
		
		//Receipt Publish
		appConfigData.setReceiptTopText(AndroidAppUtil.getValueAtIndex(dataArray, 89));
		appConfigData.setReceiptBottomText(AndroidAppUtil.getValueAtIndex(dataArray, 90));
		appConfigData.setAllowSpecialMenu(AndroidAppUtil.getValueAtIndex(dataArray, 93));
		
		appConfigData.setCreditCardReaderFeature(AndroidAppUtil.getValueAtIndex(dataArray, 95));
		appConfigData.setAdminPaymentMode(AndroidAppUtil.getValueAtIndex(dataArray, 96));
		
		appConfigData.setSettlementMode(AndroidAppUtil.getValueAtIndex(dataArray, 97));
		
		appConfigData.setFeatureGiftcard(AndroidAppUtil.getValueAtIndex(dataArray, 98));
		
		appConfigData.setFeatureCredit(AndroidAppUtil.getValueAtIndex(dataArray, 100));
		
		appConfigData.setAdhocPaymentPublishableKey(AndroidAppUtil.getValueAtIndex(dataArray, 108));
		appConfigData.setAdhocPaymentProcessor(AndroidAppUtil.getValueAtIndex(dataArray, 109));
		
		appConfigData.setShowMenuCatInReceipt(AndroidAppUtil.getValueAtIndex(dataArray, 113));
		
		appConfigData.setFeatureReviews(AndroidAppUtil.getValueAtIndex(dataArray, 119));
		
		// OM logins later replace this value with the device's own IP.
		appConfigData.setPosServerIp(AndroidAppUtil.getValueAtIndex(dataArray, 123));
		
		appConfigData.setDailyDispPosOrderIdReset(AndroidAppUtil.getValueAtIndex(dataArray, 124));
		appConfigData.setDailyDispPosCateringOrderIdReset(AndroidAppUtil.getValueAtIndex(dataArray, 125));
		appConfigData.setDailyPosOrderStartId(AndroidAppUtil.getIntValueAtIndex(dataArray, 126));
		appConfigData.setDailyPosCatOrderStartId(AndroidAppUtil.getIntValueAtIndex(dataArray, 127));
		
		// From here on fields are read with the AppUtil helpers instead of AndroidAppUtil, still
		// by fixed position.
		appConfigData.setAdminPaymentPublishableKey(AppUtil.getValAtIndex(dataArray, 131));
		appConfigData.setAdminPaymentProcessor(AppUtil.getValAtIndex(dataArray, 132));
		
		appConfigData.setBusinessType(AppUtil.getValAtIndex(dataArray, 134));
		
		appConfigData.setEarnLoyaltyPoints4CatOrder(AppUtil.getValAtIndex(dataArray, 135));
		
		appConfigData.setFeatureVoucher(AppUtil.getValAtIndex(dataArray, 136));
		
		appConfigData.setFeatureAdmRawInventory(AppUtil.getValAtIndex(dataArray, 137));
		appConfigData.setFeatureAdmProducedInventory(AppUtil.getValAtIndex(dataArray, 138));
		
		// Positions 139 to 141 are read as floats for the two GST components and the service tax.
		appConfigData.setCgst(AppUtil.getFloatValAtIndex(dataArray, 139));
		appConfigData.setSgst(AppUtil.getFloatValAtIndex(dataArray, 140));
		appConfigData.setServiceTax(AppUtil.getFloatValAtIndex(dataArray, 141));

		appConfigData.setGcmServerKey(AppUtil.getValAtIndex(dataArray, 146));

		appConfigData.setFeaturePOSWebFlow(AppUtil.getValAtIndex(dataArray, 148));

		appConfigData.setTipLabelName(AppUtil.getValAtIndex(dataArray, 149));

		appConfigData.setDeliveryDoneBy(AppUtil.getValAtIndex(dataArray, 151));
		
		appConfigData.setCustomerServiceCharge(AppUtil.getValAtIndex(dataArray, 153));
		appConfigData.setMinDelAmtWithCharge(AppUtil.getFloatValAtIndex(dataArray, 154));
		appConfigData.setUnderDelValCharge(AppUtil.getFloatValAtIndex(dataArray, 155));
		
		appConfigData.setTipGoesToDineIn(AppUtil.getValAtIndex(dataArray, 156));
		appConfigData.setTipGoesToCarryOut(AppUtil.getValAtIndex(dataArray, 157));
		appConfigData.setTipGoesToDelivery(AppUtil.getValAtIndex(dataArray, 158));
		
		appConfigData.setLoyaltyPointDiscountFrom(AppUtil.getValAtIndex(dataArray, 159));
		
		appConfigData.setShowAllReceiptComponent(AppUtil.getValAtIndex(dataArray, 160));
		
		appConfigData.setCouponDiscountFrom(AppUtil.getValAtIndex(dataArray, 161));
		
		appConfigData.setDeliveryTimeInMin(AppUtil.getIntValAtIndex(dataArray, 162));
		
		appConfigData.setPreDiscountTaxCalculation(AppUtil.getValAtIndex(dataArray, 163));
		
		appConfigData.setRequestDeliveryFeature(AppUtil.getValAtIndex(dataArray, 169));
		
		appConfigData.setFaxSupport(AppUtil.getValAtIndex(dataArray, 170));
		
		appConfigData.setMinPeopleGratuity(AppUtil.getIntValAtIndex(dataArray, 171));
		appConfigData.setGratuityAmount(AppUtil.getValAtIndex(dataArray, 172));
		appConfigData.setGratuityApplicability(AppUtil.getValAtIndex(dataArray, 173));
		
		appConfigData.setShowExternalOrders(AppUtil.getValAtIndex(dataArray, 174));
		
		appConfigData.setCardConvFeeFrom(AppUtil.getValAtIndex(dataArray, 175));
		appConfigData.setPosCCProcessChargePer(AppUtil.getFloatValAtIndex(dataArray, 176));
		appConfigData.setPosCCProcessChargeAmt(AppUtil.getFloatValAtIndex(dataArray, 177));
		appConfigData.setCcProcessChargePer(AppUtil.getFloatValAtIndex(dataArray, 178));
		appConfigData.setCcProcessChargeAmt(AppUtil.getFloatValAtIndex(dataArray, 179));
		
		return appConfigData;
	}
	
	/**
	 * Builds its own parameter map instead of using createRequestObject, so it needs no cached app
	 * config. On a "Y" result it returns four values in order: restaurant list, generated OTP, OTP
	 * creation time and actvCodeSS; a null response, empty table or any other result gives null.
	 */
	public String[] generateOtp_sync(String logsSyncDate, String emailId) throws ApplicationException {
    	Map<String, String> formParams = new HashMap<String, String>();
    	formParams.put("loginId", emailId);
    	formParams.put("hash", "YOUR_OTP_REQUEST_HASH");

    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2206", logsSyncDate);
    	
    	RowVO rowvo = null;
    	if (responseVo!=null && responseVo.getTable()!=null && responseVo.getTable().size()>0) {
    		rowvo = responseVo.getTable().get(0);
    	}
    	
    	String[] resrToOtp = null;
    	if (rowvo != null && "Y".equalsIgnoreCase(rowvo.get("result"))) {
    		resrToOtp = new String[]{"","","",""};
    		resrToOtp[0] = rowvo.get("restList");
    		resrToOtp[1] = rowvo.get("generatedOTP");
    		resrToOtp[2] = rowvo.get("OTPCreatedTime");
    		resrToOtp[3] = rowvo.get("actvCodeSS");
    	}
    	return resrToOtp;
    }
	
	/**
	 * Returns null unless the first row's "status" is "Y"; then commList must be present, as it is
	 * split directly.
	 */
	public ArrayList<ContactData> getContactList4SendOtp (String commType) throws ApplicationException {
    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    	formParams.put("communicationType", commType);

    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1034", "s2237");
    	
    	RowVO rowvo = null;
    	if (responseVo!=null && responseVo.getTable()!=null && responseVo.getTable().size()>0) {
    		rowvo = responseVo.getTable().get(0);
    	}
    	TableVO table = responseVo.getTable();
    	
    	ArrayList<ContactData> comnList = null;
    	if (rowvo != null && "Y".equalsIgnoreCase(rowvo.get("status"))) {
    		String contactRecord = rowvo.get("commList");
    		// Entries are split on "~" and fields on "##", so "m1##e1##t1~m2##e2##t2" gives two
    		// contacts with mobile, email and communication tag in that order.
    		String[] contactArray = contactRecord.split("~");
    		comnList = new ArrayList<ContactData>();
    		for (int i = 0; i< contactArray.length;i++) {
    			ContactData cDto = new ContactData();
    			String[] contact = AppUtil.getValAtIndex(contactArray, i).split("##");
    			cDto.setMobileNo(AppUtil.getValAtIndex(contact, 0));
    			cDto.setEmailId(AppUtil.getValAtIndex(contact, 1));
    			cDto.setCommunicationTag(AppUtil.getValAtIndex(contact, 2));
    			comnList.add(cDto);
    		}
    	}
    	return comnList;
	}
	
	/**
	 * Returns the generated OTP and its creation time, in that order, when the first row's
	 * "result" is "Y", and null otherwise.
	 */
	public String[] sendOtp4Contact (ContactData cd) throws ApplicationException {
    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
    	formParams.put("mobileNo", cd.getMobileNo());
    	formParams.put("emailId", cd.getEmailId());

    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1034", "s2238");
    	
    	RowVO rowvo = null;
    	if (responseVo!=null && responseVo.getTable()!=null && responseVo.getTable().size()>0) {
    		rowvo = responseVo.getTable().get(0);
    	}
    	
    	String[] resrToOtp = null;
    	if (rowvo != null && "Y".equalsIgnoreCase(rowvo.get("result"))) {
    		resrToOtp = new String[]{"",""};
    		resrToOtp[0] = rowvo.get("generatedOTP");
    		resrToOtp[1] = rowvo.get("OTPCreatedTime");
    	}
    	return resrToOtp;
	}
	
	/**
	 * Returns an empty list, never null, when the response table is empty.
	 */
	public ArrayList<FeedbackData> getUserReviews (int pageNo, String ratingTypes) throws ApplicationException {
		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
		
		// lastModifiedTime is the value the restaurant table DB handler reports for the current
		// restaurant; the page size is fixed at 20 and ratingTypes is sent as ratingNo unchanged.
		formParams.put("lastModifiedTime", String.valueOf(DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getLastModifiedTime(RestoAppCache.getAppConfig(context).getRestaurantId())));
    	formParams.put("pageNo", String.valueOf(pageNo));
    	formParams.put("pageSize", String.valueOf(20));
    	formParams.put("ratingNo", String.valueOf(ratingTypes));
		
		ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1052", "s2388");
    	TableVO table = responseVo.getTable();
    	ArrayList<FeedbackData> feedbackList2 = new ArrayList<FeedbackData>();
    	if (!table.isEmpty()) {
    		RowVO rowVo = table.getRow(0);
	        Set<String> keys = rowVo.keySet();
	        // Records are added in the order the row's keySet yields them, not sorted by feedback
	        // id or time.
	        for (String key : keys) {
	        	String valueStr = rowVo.get(key);
	        	// every key except "status" holds one "~" separated feedback record
	        	if ("status".equalsIgnoreCase(key)) {
	        		continue;
	        	}
	        	String[] valueArray = valueStr.split("~");
	        	feedbackList2.add(getFeedbackData(valueArray));
	        }
    	}
		return feedbackList2;
	}
	
	/**
	 * Reads fourteen fields at positions 0 to 13 as ints, strings or longs; the restaurant id
	 * comes from the app state's selected restaurant, not from the record.
	 */
	public FeedbackData getFeedbackData(String[] valueArray) {
		FeedbackData feedbackData = new FeedbackData();
		feedbackData.setFeedbackId(AppUtil.getIntValAtIndex(valueArray, 0));
		feedbackData.setFullName(AppUtil.getValAtIndex(valueArray, 1));
		
		feedbackData.setEmailId(AppUtil.getValAtIndex(valueArray, 2));
		feedbackData.setFbType(AppUtil.getValAtIndex(valueArray, 3));
		feedbackData.setFbStatus(AppUtil.getValAtIndex(valueArray, 4));
		feedbackData.setFeedback(AppUtil.getValAtIndex(valueArray, 5));
		feedbackData.setCreatedTime(AppUtil.getLongValAtIndex(valueArray, 6));
		feedbackData.setLastModifiedTime(AppUtil.getLongValAtIndex(valueArray, 7));
		
		feedbackData.setLinkId(AppUtil.getIntValAtIndex(valueArray, 8));
		feedbackData.setContactNo(AppUtil.getValAtIndex(valueArray, 9));
		feedbackData.setFeedbackReply(AppUtil.getValAtIndex(valueArray, 10));	
		feedbackData.setRating(AppUtil.getValAtIndex(valueArray, 11));
		feedbackData.setEditCount(AppUtil.getIntValAtIndex(valueArray, 12));
		feedbackData.setPersonId(AppUtil.getIntValAtIndex(valueArray, 13));
		
		feedbackData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		
		return feedbackData;
	}
	
	/**
	 * Returns the server's "replyStr" when "status" is "Y", otherwise an empty string.
	 */
	public String updateRestoReply(int feedbackId, String feedbackReply) throws ApplicationException {
		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
		formParams.put("feedbackId", String.valueOf(feedbackId));
    	formParams.put("feedbackReply", feedbackReply);

    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1052", "s1206");
    	
    	RowVO rowvo = null;
    	if (responseVo!=null && responseVo.getTable()!=null && responseVo.getTable().size()>0) {
    		rowvo = responseVo.getTable().get(0);
    	}
    	
    	String modifiedReply = "";
    	if (rowvo != null && "Y".equalsIgnoreCase(rowvo.get("status"))) {
    		// String.valueOf turns a missing replyStr into the text "null" rather than a null
    		// reference.
    		modifiedReply = String.valueOf(rowvo.get("replyStr"));
    	}
    	return modifiedReply;
	}
	
	/**
	 * Returns null unless the first response row's "status" is "Y".
	 */
	public String[] getWaiterDetailsByConnectCode(String connectCode) throws ApplicationException {
    	// Only connectCode is sent; no createRequestObject fields are added.
    	Map<String, String> formParams = new HashMap<String, String>();
    	formParams.put("connectCode", connectCode);
    	
    	ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2578");
    	
    	RowVO rowvo = null;
    	if (responseVo!=null && responseVo.getTable()!=null && responseVo.getTable().size()>0) {
    		rowvo = responseVo.getTable().get(0);
    	}
    	
    	String[] waiterDetails = new String[]{"", "", "", "", "", "", "", "", "", ""};
    	if (rowvo != null && "Y".equalsIgnoreCase(rowvo.get("status"))) {
    		
    	} else {
    		waiterDetails = null;
    	}
    	return waiterDetails;
	}
	
	/**
	 * Gathers person id, user type, card reader serial number and reader connection mode from the
	 * cached config and passes them on; any failure is logged, never thrown.
	 */
	public void syncReaderSerialNo() {
		try {
			syncReaderSerialNo(
					//userObjId, usrObjType, serialNo, paymentChannel
					RestoAppCache.getAppConfig(context).getCurrentLoginPersonId(),
					RestoAppCache.getAppConfig(context).getUserType(),
					RestoAppCache.getAppConfig(context).getCardReaderSerialNo(),
					RestoAppCache.getAppConfig(context).getReaderConnectionMode());
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, " syncReaderSerialNo : "+e.getMessage());
		}
	}
	
	/**
	 * The reader serial number sync flag is cleared only after the server answers "Y"; otherwise
	 * it stays set, and request or build errors are logged by the inner and outer catch.
	 */
	private void syncReaderSerialNo(int userObjId, String usrObjType, String serialNo, String paymentChannel) {
		try {
	    	Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));
			formParams.put("usrObjId", String.valueOf(userObjId));
	    	formParams.put("usrObjType", String.valueOf(usrObjType));
	    	formParams.put("serialNo", serialNo);
	    	formParams.put("readerConnMode", paymentChannel);

			try {
				ResponseVO responseVo = processServerRequestInSyncMode(formParams, "a1040", "s2582");
		    	TableVO table = responseVo.getTable();
		    	boolean success = false;
		    	if (!table.isEmpty()) {
			        RowVO rowVo = table.getRow(0);
			        String result = rowVo.get("result");
			        success = "Y".equalsIgnoreCase(result) ? true : false;
		    	}
		    	if (success) {
			        LocalAppService localAppService = new LocalAppService(context);
			        localAppService.markSyncFlag4SReadeSerialNoAsOff();
		    	}
			} catch (Throwable e) {
				AppLoggingUtility.logError(context, " syncReaderSerialNo : "+e.getMessage());
			}
			
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, " syncPosServerIp2Cloud : "+e.getMessage());
		}
	}
	
	/**
	 * Returns true only when status is "Y" and the parsed list is non-null; then every stored user
	 * auth reference row is deleted and the list is inserted one record at a time, so the local
	 * table mirrors the server. Otherwise the stored rows are left untouched.
	 */
	protected boolean downloadUserAuthRefData() throws ApplicationException {
		boolean success = false;
		Map<String, String> formParams = createRequestObject(RestoAppCache.getAppConfig(context));

    	try {
    		ResponseVO responseVo = processServerRequestInSyncMode_Json(formParams, "a1040", "s3042");
			JSONObject responseJsonObj = (responseVo != null ? responseVo.getJsonResponse() : null);
			// A null response, a missing JSON body or any status other than "Y" counts as failure.
			boolean isSuccess = (responseJsonObj == null || !"Y".equalsIgnoreCase(responseJsonObj.optString("status"))) ? false : true;
			
			if (isSuccess) {
				// getJSONObject and getString throw JSONException when "dataMap" or
				// "authRefAuthData" is absent, which the catch turns into an ApplicationException.
				JSONObject dataJsonObj = responseJsonObj.getJSONObject("dataMap");
				
				Gson gson = new Gson();
				// The TypeToken carries the generic element type, so Gson builds UserAuthRefData
				// objects instead of plain maps.
				Type type = new TypeToken<ArrayList<UserAuthRefData>>(){}.getType();
				ArrayList<UserAuthRefData> authRefDataList = gson.fromJson(dataJsonObj.getString("authRefAuthData"), type);
				
				UserAuthRefDBHandler userAuthRefDBHandler = DatabaseManager.getInstance(context).getUserAuthRefDBHandler();
				if (authRefDataList != null) {
					// Deletion happens only once a list has been parsed, so a failed parse never
					// empties the table.
					userAuthRefDBHandler.deleteAllUserAuthRef();
					for (UserAuthRefData userAuthRefData : authRefDataList) {
						userAuthRefDBHandler.createUserAuthRefRecord(userAuthRefData);
					}
					success = true;
				}
			} 
		} catch (JSONException e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
		
		return success;
	}
}
