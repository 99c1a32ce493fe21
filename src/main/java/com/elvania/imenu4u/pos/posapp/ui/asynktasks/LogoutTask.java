/*
 * Runs a logout in two phases. The background step flushes queued outgoing messages. When none
 * remain or the logout is forced, it syncs orders to the cloud if an order manager is logged in,
 * and deactivates the device unless orders are still pending. It then uploads client queue
 * messages. The fields carry the outcome from doInBackground to onPostExecute, which reads them to
 * decide whether to stop or tear down the session. The callback constructor lets the caller show a
 * force-logout prompt when unsent messages block the logout.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.ClientQueueMessageMediator;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ForceLogoutAlertCallback;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.iMenu4uPosApplication;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;

import java.util.Date;

public class LogoutTask extends LocServiceCommonTask {
	
	boolean status = false;
	boolean isUnsentMessageExists = false;
	
	/**
	 * Stays null when no order manager is logged in, and in that case device deactivation is
	 * allowed to go ahead.
	 */
	OrderListSyncResponse orderListSyncResponse= null;
	boolean orderSyncFailed = false;
	
	boolean forceLogout = false;
	
	/**
	 * Set only by the callback constructor; when null, a logout blocked by unsent messages ends
	 * without any prompt.
	 */
	ForceLogoutAlertCallback logoutAlertCallback ;
	
	public LogoutTask(Activity ctx, boolean dlgBased) {
		super(ctx, dlgBased);
	}
	
	public LogoutTask(Activity ctx, boolean dlgBased, ForceLogoutAlertCallback logoutAlertCallback) {
		super(ctx, dlgBased);
		this.logoutAlertCallback = logoutAlertCallback;
	}
	
	public LogoutTask(Activity ctx, boolean dlgBased, boolean forceLogout) {
		super(ctx, dlgBased);
		this.forceLogout = forceLogout;
	}
	
    @Override
    protected Void doInBackground(final Void... params) {
        try {
        	
        	ClientQueueMessageDBService service = new ClientQueueMessageDBService(appContext);
        	isUnsentMessageExists = service.sendUnsentMessagesImmidiateOnLogout();
        	// A forced logout clears the flag, so onPostExecute does not stop on unsent messages
        	// and continues to the local cleanup.
        	if(this.forceLogout) {
        		isUnsentMessageExists = false;
        	}
        	if(!isUnsentMessageExists || this.forceLogout){
        		if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
    	        	OrderMediator order = new OrderMediator(appContext);
    	        	// Raised before the call and lowered after it, so if syncOrdersToCloud throws,
    	        	// the flag stays true and onPostExecute shows the retry dialog.
    	        	orderSyncFailed = true;
    	        	orderListSyncResponse = order.syncOrdersToCloud(true);
    	        	orderSyncFailed = false;
    	        }
        		
	        	// Pending orders keep the device active on the server, because deactivation is
	        	// skipped whenever the sync reports anything still waiting.
	        	if(orderListSyncResponse == null || ! orderListSyncResponse.isOrderPending4Sync()) {
		            UserMediator user = new UserMediator(appContext);
		            status = user.deactivateDevice();
	        	}
        	}
        	
            ClientQueueMessageMediator clientQueueMessageMediator = new ClientQueueMessageMediator(actContext);
    		// Runs whether or not the logout went ahead, tagged with the current time in the
    		// export date format.
    		clientQueueMessageMediator.uploadClientMessagesToCloud(DateUtil.getSimpleDateFormatForExportCSV(appContext).format(new Date()),"N");
        } catch (Throwable ex) {
            // Failures are kept as errorMsg; a failed order sync blocks the local logout.
            errorMsg = ex.getMessage();
        }
        
        return null;
    }


    @Override
    protected void onPostExecute(final Void unused) {
        super.onPostExecute(unused);
        // Unsent messages stop the local cleanup below, since the server logout was skipped.
        if(isUnsentMessageExists) { 
        	if(logoutAlertCallback != null) {
        		logoutAlertCallback.showForceLogoutAlert();
        	}
        	return;
        }
        
        // Example: an order manager is logged in and the sync returns isOrderPending4Sync true.
        // Deactivation was skipped, so the user stays logged in here and is asked to retry.
        if(orderSyncFailed || (orderListSyncResponse != null && orderListSyncResponse.isOrderPending4Sync())) { 
        	POSAlertDialog alertDialog = new POSAlertDialog();
        	alertDialog.showOkDialog(actContext, "There are some orders which not posted to cloud. Please check internet connection and try again to logout.");
        	return;
        }
       
		if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(appContext)) {
			CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
    		// Sent only for a waiter logged in for a customer-facing tablet, as code 0013 followed
    		// by the current login person id.
    		customerFacingMediator.sendMessageToCFFrontFacing("0013~" +RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());
		}
        
        // Disconnect the card reader
		if(!AndroidAppUtil.isActivityDestroyed(actContext) && actContext instanceof CommonActionBarActivity) {
			// The reader service is held by the activity, so it is reached only while that
			// activity is alive and of this type.
			ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)actContext).manageCardReaderService;
			if(manageCardReaderService != null) {
				manageCardReaderService.disconnectReader(false, false);
			}
		}
        
		try {
			ConnectionEventLogger.logEvent(appContext, "misc", "", "User logged out");
			// Sync processors are cleaned before user data is cleared and services unbound. Any
			// throw in this block skips the remaining steps, including navigation and finish, and
			// is only logged.
			OutgoingSyncMessageProcessor.cleanUp();
			IncomingSyncMessageProcessor.cleanUp();
			
			UserMediator userMediator = new UserMediator(appContext);
			userMediator.clearAllUserData4Logout();
			
			RongtaPrinterHelper.clearObj();
			HoinPrinterHelper.destroy();
			((iMenu4uPosApplication)appContext).unbindSyncServerServices();
			
			AndroidToastUtil.showToast(actContext, actContext.getResources().getString(R.string.msgLogoutSuccess));
			// Both screens are opened before the current activity finishes, so the app is never
			// left without a screen.
			NavigationUtil.navigateToFlashActivity(actContext);
			NavigationUtil.navigate2SecondaryScreenDashboardActivity(actContext);
			actContext.finish();
		}catch (Throwable ex){
			AppLoggingUtility.logError(appContext, "Logout-"+ex.getMessage());
		}
		
    }
}
