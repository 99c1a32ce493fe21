/*
 * Handles device activation, OTP requests, logout and the refresh after an app upgrade by handing
 * work to remote services, local services, database handlers and the outgoing sync message queue.
 * Activation and OTP generation try each configured server URL in turn. The first URL that
 * succeeds is saved with URLUtil, so later remote calls go to that server. Logout starts in
 * doPreLogoutProcessing, which flushes queued messages, may sync orders and deactivate the device,
 * and uploads client messages. It then calls doPostLogoutProcessing, which shuts down the sync
 * processors and wipes local data through clearAllUserData4Logout. Shared state is read from the
 * app config and app state in RestoAppCache, using the context inherited from CommonMediator.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;
import android.os.Handler;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCustomerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalSMSLogsService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalStaffService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemotePrinterService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteStaffService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.OrderSplitUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ContactData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.posapp.andservice.AndroidServiceManager;
import com.elvania.imenu4u.pos.posapp.networkservice.NetworkUserService;
import com.elvania.imenu4u.pos.posapp.remoteservice.RemoteUserServiceExt;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.iMenu4uPosApplication;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UserMediator extends CommonMediator {

	public UserMediator(Context context) {
		super(context);
	}

	/**
	 * Once the user enters server info and clicks activate. We need to call remote service and 
	 * authenticate the user. 
	 */
	public String authenticateUser(String username, String password, String deviceBasicInfo, Handler mHandler, String deviceModelName, boolean isOrderMode) 
	throws ApplicationException{
		// The progress message is posted to the UI handler before any network call, so the user
		// sees feedback while URLs are tried.
		sendMessageToUIThread(mHandler, context.getResources().getString(R.string.lblMsgActivationInProgress));
		// Only the last exception is kept, because each failing URL overwrites it. If a later URL
		// succeeds, the stored exception is never thrown.
		ApplicationException ae = null;
		String result = "";
		RemoteUserService remoteUserService =  new RemoteUserService(context); 
		String[] URLs = AndroidAppUtil.getServerURL(context,"");
		// URLs are tried in order and blank entries are skipped. For example, with URLs [A, B], if
		// A throws and B answers "Y", then B is saved as the server URL and the loop ends.
		for (String URL : URLs) {
			try{if(!AppUtil.isBlankCheckNullStr(URL)){
				String appBaseUrl = URL + "AppRequestProcessor?";
					String deviceIpAddress = AndroidAppUtil.getDeviceIpAddress(context);
					result = remoteUserService.authenticateUserCommon(username, password, deviceBasicInfo, deviceIpAddress, deviceModelName, appBaseUrl);
					// result is overwritten by each URL that answers. If an earlier URL answers
					// something other than "Y" and a later one throws, result keeps the earlier
					// answer.
					if("Y".equals(result)){
						URLUtil.setServerURL(context, URL);
						break;
					}
					
				}

			} catch(ApplicationException ee){
				ae = ee;
			}
		}

		// On success the steps run in this order: mark the user as connected, download setup data,
		// the printer list and the user authorization reference data, set up owner login in order
		// mode, then queue the request for orders.
		if("Y".equals(result)){
			LocalAppService local = new LocalAppService(context);
			local.setUserConnectedAfterLogin(true);
			sendMessageToUIThread(mHandler, context.getResources().getString(R.string.lblMsgActivationDone));
			remoteUserService.downloadSetupData(mHandler);
			RemotePrinterService remotePrinterService = new RemotePrinterService(context);
			remotePrinterService.downloadPrinterListFromServer();
			new RemoteUserServiceExt(context).downloadUserAuthRefData();
			if(isOrderMode){
				LocalAppService appService = new LocalAppService(context);
				// In order mode the device is signed in as the restaurant owner with user type
				// "RM", using the PIN and auth key from the app config.
				appService.updateCurrentLoggedInStaffDetails(RestoAppCache.getAppConfig(context).getRestaurantId(), "Restaurant Owner", "", "Y", RestoAppCache.getAppConfig(context).getUserId(), RestoAppCache.getAppConfig(context).getRmPosPin(), RestoAppCache.getAppConfig(context).getEncKey4Auth(), "RM");
				// The auth code cache is reset after the staff details change, so it is rebuilt
				// for the newly signed-in owner.
				UserAuthorizationUtil.resetUserAccessAuthCodeCache(context);
			}
			notifySyncServer2getOrders();
		} else {
			sendMessageToUIThread(mHandler, "User Authentication is Not Successful");
			// If every URL answered something other than "Y", or every URL was blank, no exception
			// exists. The method then returns the failed result string, and the caller must check
			// it.
			if(ae != null){
				throw ae;
			}
		}
		// This event is logged whenever the method gets this far, which includes a failed result
		// that had no exception.
		ConnectionEventLogger.logEvent(context, "misc", "", "Device Activated");
		return result;
	}

	/**
	 * Uses the same URL failover as authenticateUser, but any non-null response counts as success
	 * and pins that URL.
	 */
	public String[] generateOtp_sync(String mobileNumber) throws ApplicationException{
		
		ApplicationException ae = null;
		String URLs[] = AndroidAppUtil.getServerURL(context,"");
		String[] response = null;
		for (String URL : URLs) {
			try{if(!AppUtil.isBlankCheckNullStr(URL)){
				String appBaseUrl = URL + "AppRequestProcessor?";
					RemoteUserService remoteUserService =  new RemoteUserService(context);
					response = remoteUserService.generateOtp_sync(appBaseUrl, mobileNumber);
					if(response != null){ //Success
						URLUtil.setServerURL(context, URL);
						break;
					}

				}
			} catch(ApplicationException ee){
				ae = ee;
			}
		}
		// With no response, the last remote exception is rethrown. If none occurred (all URLs
		// blank or returning null), a not-registered message is thrown instead.
		if(response == null){
			if(ae == null){
				ae = new ApplicationException("This mobile number is not registered with us. Please recheck and try again");
			}
			throw ae;
		}
		return response;
	}
	
	
	/**
	 * Attaches user and order identifiers to Crashlytics reports. Any Throwable is caught and
	 * logged, so crash reporting setup never breaks the caller.
	 */
	public void logInfo2Crashlytics(){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		try{
			if(AndroidAppUtil.isDeviceActivated(context)){
				crashlytics.setUserId(RestoAppCache.getAppConfig(context).getUserName());
				crashlytics.setCustomKey("UserType", RestoAppCache.getAppConfig(context).getUserType());
				crashlytics.setCustomKey("PersonId", RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
				crashlytics.setCustomKey("Restaurant", RestoAppCache.getAppState(context).getSelectedRestoId());
				// Order keys are added only when an in-progress order UID exists. The three detail
				// keys are added only if that order is also found locally.
				if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(context).getCurrentInprogressOdUID())){
					crashlytics.setCustomKey("Current ordUID", RestoAppCache.getAppState(context).getCurrentInprogressOdUID());
					OrderData currentOrderData = LocalCurrentOrderService.getCurrentOrder(context);
					if(currentOrderData != null){
						crashlytics.setCustomKey("Order Display Id", currentOrderData.getDisplayOrderIdToShow());
						crashlytics.setCustomKey("ServerOrderId", currentOrderData.getOrderId());
						crashlytics.setCustomKey("OrderDate", DateUtil.getDateTimeStr(context, currentOrderData.getOrderTime()));
					}
				}
				crashlytics.setCustomKey("FacilityName",RestoAppCache.getAppConfig(context).getFacilityName() );
			} else {
				// When the device is not activated, reports are marked as having no logged-in
				// user, instead of carrying keys from an earlier session.
				crashlytics.setCustomKey("userLoggedIn", false);
				crashlytics.setUserId("No LoggedIn User");
			}
		} catch(Throwable e){
			AppLoggingUtility.logError(context, e, "logInfo2Crashlytics");
		}
	}

	/**
	 * Stops background services and the ringtone first, so nothing keeps writing while tables are
	 * wiped. It then clears orders, SMS logs, customers, split data, app state, printer selections
	 * and every listed database table, and clears the stored server URLs last.
	 */
	public void clearAllUserData4Logout(){
		AndroidServiceManager manager = new AndroidServiceManager(context);
		manager.stopAllServices();
		manager.ringtoneService_stop();

		AndroidAppUtil.removeNotification(context, 0);

		LocalOrderService db = new LocalOrderService(context);
		db.deleteAllOrders();

		new LocalSMSLogsService(context).deleteSMSLogs();

		new LocalCustomerService(context).deleteCustDb();

		OrderSplitUtil.clearAllSplitData(context);

		LocalAppService localAppService = new LocalAppService(context);
		localAppService.resetAppStateInDB();
		localAppService.deleteTechProp();
		localAppService.changeCurrentOIPId("");
		// The last-seen, last-order, display-order reset time and polling-time counters are set
		// back to zero, so the next session starts counting afresh.
		localAppService.setLastSeenCustomerOrderId(0L);
		localAppService.setLastOrderId(0);
		localAppService.savePaypalHereToken("");
		localAppService.updateDispOrderIdResetTime(0L);
		localAppService.updateLastPollingTime(0L);

		LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
		localPrinterService.removeSelectedPrinterTypes();

		DatabaseManager.getInstance(context).getWaiterListDBHandler().deleteWaiterList();
		DatabaseManager.getInstance(context).getOrderManagerListDBHandler().deleteOrderManagerList();
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().deleteAllData();
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteAllHistory();
		DatabaseManager.getInstance(context).getPrinterConfigDBHandler().deleteAllPrinters();
		DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteRestaurantTables();
		DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().deleteAllAreas();
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().deleteAllData();
		DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteRestaurantTables();
		DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().deleteAllAreas();
		DatabaseManager.getInstance(context).getStationDBHandler().deleteStationDatabase();
		DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteAllMenuStations();
		DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getKeyValueRefDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getCouponDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getMenuItemDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().deleteAllCategories();
		DatabaseManager.getInstance(context).getCategoryGroupDBHandler().deleteAllCatGroups();
		DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getAliasDBHandler().deleteAliasDatabase();
		DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().deleteAllRecords();
		// The client message queue and its deleted-message table belong to separate database
		// managers from the main tables, so each is cleared through its own singleton.
		MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler().deleteAllRecords();
		AdditionalDatabaseManager.getInstance(context).getClientQueueMessageDeletedDBHandler().deleteAllRecords();
		DatabaseManager.getInstance(context).getStaffListDBHandler().deleteAllStaffRecords();
		DatabaseManager.getInstance(context).getUserAuthRefDBHandler().deleteAllUserAuthRef();

		// Clearing the URLs removes the server that authenticateUser or generateOtp_sync saved, so
		// a new activation has to choose a URL again.
		URLUtil.clearURLs(context);
	}

	/**
	 * The waiter is marked logged out locally before the command is sent. A failure to build or
	 * send the command is only logged, so local state stays logged out even if the message never
	 * goes out.
	 */
	public void logoutWaiterManually(int waiterSrvId){
		DatabaseManager.getInstance(context).getWaiterListDBHandler().logoutWaiterManually(waiterSrvId);
		try{
			JSONObject requestJson = createJsonRequestObject(RestoAppCache.getAppConfig(context));
			requestJson.put("waiterId",waiterSrvId);
			requestJson.put("actStatus","N");
			// Command a1040/s6051 carries actStatus "N" and is addressed to the device id built
			// from "WT" and the waiter's server id.
			OutgoingSyncMessageProcessor.getInstance(context).processCommandMessage(requestJson, "a1040", "s6051",
					AndroidAppUtil.getDeviceId("WT",waiterSrvId)) ;
		}catch(Throwable e){
			AppLoggingUtility.logError(context, e, " logoutWaiterManually: "+e.getLocalizedMessage());
		}
	}

	/**
	 * Asks the remote user service for the contacts that an OTP can be sent to for this mobile
	 * number.
	 */
	public ArrayList<ContactData> getContactList4SendOtp(String mobileNumber) throws ApplicationException{
		RemoteUserService remoteUserService =  new RemoteUserService(context);
		return remoteUserService.getContactList4SendOtp(mobileNumber);
	}

	public String[] sendOtp4Contact(ContactData contactData) throws ApplicationException{
		RemoteUserService remoteUserService =  new RemoteUserService(context);
		return remoteUserService.sendOtp4Contact(contactData);
	}

	public boolean sendRequestToDownloadApp(String mobileNumber) throws ApplicationException{
		RemoteUserService remoteUserService =  new RemoteUserService(context);
		return remoteUserService.sendRequestToDownloadApp(mobileNumber);
	}

	public boolean requestIpAddress() throws ApplicationException{
		RemoteUserService remoteUserService =  new RemoteUserService(context);
		return remoteUserService.requestIpAddress();
	}

	/**
	 * Adds an a1034/s6019 request to the outgoing queue rather than processing it as a command,
	 * passing the current person id and user type. Errors are logged and not thrown, so activation
	 * still completes.
	 */
	private void notifySyncServer2getOrders(){
		try{
			JSONObject requestJson = createJsonRequestObject(RestoAppCache.getAppConfig(context));
			requestJson.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			requestJson.put("usrObjType", RestoAppCache.getAppConfig(context).getUserType());
			OutgoingSyncMessageProcessor.getInstance(context).addMessage2Queue(requestJson, "a1034", "s6019");
		}catch(Throwable e){
			AppLoggingUtility.logError(context, e, " notifySyncServerToSendAllOrdersAfterLogin: "+e.getLocalizedMessage());
		}
	}
	
	/**
	 * The remote logout runs first, and its result is what gets returned, whichever logout path
	 * follows.
	 */
	public boolean deactivateDevice() throws ApplicationException{
		RemoteUserService remoteUserService =  new RemoteUserService(context);
		boolean result =  remoteUserService.logoutUser_sync();
		
		// A remote waiter is logged out through an a1040/s1003 sync command, and other users
		// through the network user service. Only JSONException is caught here, so other failures
		// reach the caller.
		if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)){
			try{
				JSONObject requestJson = createJsonRequestObject(RestoAppCache.getAppConfig(context));
				requestJson.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
				requestJson.put("usrObjType", RestoAppCache.getAppConfig(context).getUserType());
				OutgoingSyncMessageProcessor.getInstance(context).processCommandMessage(requestJson, "a1040", "s1003");
			}catch(JSONException e){
				AppLoggingUtility.logError(context, e, " logoutWaiter: "+e.getLocalizedMessage());
			}
			
			
		} else {
			NetworkUserService ns = new NetworkUserService(context);
			ns.logoutUser();
		}
		return result;
	}
	
	public boolean isSyncServerActivated(){
		LocalUserService localUserService = new LocalUserService(context);
		return localUserService.isSyncServerActivated();
	}
	
	
	/**
	 * Sends any unsent queued messages first. It then sends an a1040/s6045 notice with msgSentDone
	 * set to "pSycServer", so the sync server learns the flush is done.
	 */
	public void sendUnsentMessagesIfExist(){
		new ClientQueueMessageDBService(context).sendUnsentMessagesIfExists();
		
		//this notification check if message is send for logout 
		try{
				JSONObject requestJson = createJsonRequestObject(RestoAppCache.getAppConfig(context));
				requestJson.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
				requestJson.put("usrObjType", RestoAppCache.getAppConfig(context).getUserType());
				requestJson.put("msgSentDone", "pSycServer");
				OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestJson, "a1040", "s6045");
			}catch(Throwable e){
				AppLoggingUtility.logError(context, e, " notifyUnsentMsgSent2SyncServer: "+e.getLocalizedMessage());
			}
	}

	/**
	 * Deactivation runs here only when the immediate send of unsent messages fails. After a
	 * successful send, this method does not call deactivateDevice.
	 */
	public void doPreLogoutProcessing(){
		try {
			boolean bgSyncSuccess = new ClientQueueMessageDBService(context).sendUnsentMessagesImmidiateOnLogout();
			if(!bgSyncSuccess){
				OrderListSyncResponse syncResult = null;
				// Orders are synced to the cloud only when an order manager is logged in. For any
				// other user, syncResult stays null, so deactivation proceeds.
				if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
					syncResult = new OrderMediator(context).syncOrdersToCloud(true);
				}
				// Deactivation is skipped only when a sync ran and reports orders still pending,
				// so those orders are not lost by deactivating.
				if(syncResult == null || !syncResult.isOrderPending4Sync()){
					try {
						// Errors from deactivation are swallowed, so the message upload and
						// cleanup below still run.
						new UserMediator(context).deactivateDevice(); //Local
					} catch (Throwable e){
						Timber.e(e);
					}
				}
			}
			// The upload is tagged with the current time in the CSV export date format and the
			// flag "N". If it throws, the outer catch skips doPostLogoutProcessing.
			new ClientQueueMessageMediator(context).uploadClientMessagesToCloud(DateUtil.getSimpleDateFormatForExportCSV(context).format(new Date()) , "N");
			doPostLogoutProcessing();
		}catch (Throwable e){
			Timber.e(e);
		}
	}

	/**
	 * Runs in this order: log the event, clean up both sync processors, wipe user data, clear the
	 * auth code cache, release the printer helpers, then unbind the sync server services. The last
	 * step casts context to iMenu4uPosApplication, so this mediator must be built with the
	 * application context. Any failure stops the remaining steps and is logged.
	 */
	private void doPostLogoutProcessing(){
		 try{
			 ConnectionEventLogger.logEvent(context, "misc", "", "User logged out");
			 OutgoingSyncMessageProcessor.cleanUp();
			 IncomingSyncMessageProcessor.cleanUp();
			 new UserMediator(context).clearAllUserData4Logout();
			 UserAuthorizationUtil.clearUserAccessAuthCodeCache();
			 RongtaPrinterHelper.clearObj();
			 HoinPrinterHelper.destroy();
			 ((iMenu4uPosApplication)context).unbindSyncServerServices();
		 } catch (Throwable e){
			 AppLoggingUtility.logError(context, "Logout-"+e.getMessage());
		 }
	}
	
	public boolean isSyncServerAppUpdateAvailable(){
		LocalUserService localUserService = new LocalUserService(context);
		return localUserService.isSyncServerAppUpdatedOnPlayStore();
		
	}
	

	
	/**
	 * Resets the logged-in staff details to zero and blank values with signed-in "N", then clears
	 * the auth code cache. Unlike clearAllUserData4Logout, it leaves stored data and device
	 * activation untouched.
	 */
	public void clearLoggedInUserData(){
		LocalAppService appService = new LocalAppService(context);
		appService.updateCurrentLoggedInStaffDetails(0, "", "", "N", 0, "", "", "");
		UserAuthorizationUtil.clearUserAccessAuthCodeCache();
	}
	
	/**
	 * Staff, owner list and authorization reference data are downloaded first, so the local staff
	 * type lookup below reads fresh records. An exception from any download skips everything after
	 * it.
	 */
	public boolean downloadStaffAndAuthCodesAfterAppUpgrade() throws ApplicationException{
	 	RemoteStaffService ss = new RemoteStaffService(context);
		ss.getStaffList_sync();
		
		RemoteRestaurantOwnerService ros = new RemoteRestaurantOwnerService(context);
		ros.downloadOwnerList();
		
		new RemoteUserServiceExt(context).downloadUserAuthRefData();
		
		if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).isUserSignedIn())){//Flow for app upgrade from an older version
				LocalAppService appService = new LocalAppService(context);
				appService.updateCurrentLoggedInStaffDetails(RestoAppCache.getAppConfig(context).getRestaurantId(), "Restaurant Owner", "", "Y", RestoAppCache.getAppConfig(context).getUserId(), RestoAppCache.getAppConfig(context).getRmPosPin(), RestoAppCache.getAppConfig(context).getEncKey4Auth(), "RM");
			}else {
				// For the logged-in types "RM" and "RO" the stored staff type is set to "". For
				// any other type, the staff type is looked up by the current staff id.
				if(!"RM".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType()) && 
						!"RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType())){
					LocalAppService appService = new LocalAppService(context);
					LocalStaffService localStaffService = new LocalStaffService(context);
					String staffType = localStaffService.getStaffType(RestoAppCache.getAppConfig(context).getCurrentLoggedInStaffId());
					appService.updateLoggedInStaffTypeAfterUpgrade(staffType);
				} else {
					LocalAppService appService = new LocalAppService(context);
					appService.updateLoggedInStaffTypeAfterUpgrade("");
				}
			}
			UserAuthorizationUtil.resetUserAccessAuthCodeCache(context);
		} else {
			// Without an order manager, nothing changes unless a user is signed in, and the auth
			// code cache is then left as it is.
			if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).isUserSignedIn())){
				if(!"RM".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType()) && 
						!"RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType())){
					LocalAppService appService = new LocalAppService(context);
					LocalStaffService localStaffService = new LocalStaffService(context);
					String staffType = localStaffService.getStaffType(RestoAppCache.getAppConfig(context).getCurrentLoggedInStaffId());
					appService.updateLoggedInStaffTypeAfterUpgrade(staffType);
				} else {
					LocalAppService appService = new LocalAppService(context);
					appService.updateLoggedInStaffTypeAfterUpgrade("");
				}
				UserAuthorizationUtil.resetUserAccessAuthCodeCache(context);
			}	
		}
		// Clearing the upgrade flag happens only when all the steps above finish. A thrown
		// exception leaves the flag set, and a normal return is always true.
		AppMediator appMediator = new AppMediator(context);
		appMediator.markAppUpgradedFlag4UserAuthOff();
		return true;
	}
	
	/**
	 * Only the signed-in status is set to "N". The staff details stay in place, unlike
	 * clearLoggedInUserData.
	 */
	public void clearUserLoggedInStatus(){
		LocalAppService appService = new LocalAppService(context);
		appService.updateUserSignedInStatus("N");
	}
	
	 public boolean signInUsingPin(String encyPinCode) {
		 LocalUserService localUserService = new LocalUserService(context);
		 return localUserService.signInUsingPin(encyPinCode);
	 }

}
