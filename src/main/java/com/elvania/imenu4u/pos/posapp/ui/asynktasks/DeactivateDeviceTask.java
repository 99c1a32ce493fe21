/*
 * Logs the device out. In the background it flushes queued client messages, syncs orders when an
 * order manager is logged in, deactivates the device through UserMediator and uploads client
 * messages to the cloud. On the UI thread it either stops with an alert, or tears down local state
 * and navigates away. Flags set in doInBackground (isUnsentMessageExists, orderSyncFailed,
 * orderListSyncResponse) decide in onPostExecute whether the logout proceeds. forceLogout skips
 * the unsent-message check, and logoutAlertCallback is told when unsent messages block the logout.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;
import android.content.Intent;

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
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;

import java.util.Date;

public class DeactivateDeviceTask extends LocServiceCommonTask {

	boolean status;
	OrderListSyncResponse orderListSyncResponse;
	/**
	 * Set true just before syncOrdersToCloud and back to false after it, so an exception thrown by
	 * the sync leaves it true.
	 */
	boolean orderSyncFailed = false;
	boolean isUnsentMessageExists = false;

	ForceLogoutAlertCallback logoutAlertCallback;

	/**
	 * When true, unsent messages are ignored and the order sync and deactivation go ahead.
	 */
	boolean forceLogout = false;

	public DeactivateDeviceTask(Activity activity, boolean isLogoutProgress) {
		super(activity, isLogoutProgress);
	}

	public DeactivateDeviceTask(Activity activity, boolean isLogoutProgress, ForceLogoutAlertCallback logoutAlertCallback) {
		super(activity, isLogoutProgress);
		this.logoutAlertCallback = logoutAlertCallback;
	}

	public DeactivateDeviceTask(Activity activity, boolean isLogoutProgress, boolean forceLogout) {
		super(activity, isLogoutProgress);
		this.forceLogout = forceLogout;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The progress dialog cannot be dismissed by the back key or an outside touch while logout
		// runs.
		progressBar.setCancelable(false);
		progressBar.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {

			isUnsentMessageExists = new ClientQueueMessageDBService(appContext).sendUnsentMessagesImmidiateOnLogout();
			// Forcing clears the flag so that onPostExecute does not show the force-logout alert.
			if(forceLogout) isUnsentMessageExists = false;

			if(!isUnsentMessageExists || forceLogout){

				if (AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
					OrderMediator orderMediator = new OrderMediator(appContext);
					orderSyncFailed = true;
					orderListSyncResponse = orderMediator.syncOrdersToCloud(true);
					orderSyncFailed = false;
				}

				// Deactivation runs when no sync response exists (no order manager logged in) or
				// when the response reports no pending orders. For example, a sync that reports
				// pending orders skips deactivation, and status stays false.
				if (orderListSyncResponse == null || !orderListSyncResponse.isOrderPending4Sync()) {
					UserMediator userMediator = new UserMediator(appContext);
					status = userMediator.deactivateDevice();
				}
			}

			// Runs on every path that did not throw, even when deactivation was skipped, passing
			// today's date in the CSV export format and the flag "N".
			ClientQueueMessageMediator msgMediator = new ClientQueueMessageMediator(actContext);
			String currentDate = DateUtil.getSimpleDateFormatForExportCSV(appContext).format(new Date());
			msgMediator.uploadClientMessagesToCloud(currentDate, "N");

		} catch (Throwable th) {
			// Errors are recorded but not shown; onPostExecute continues with the logout unless
			// the order sync failed.
			errorMsg = th.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Without a callback, unsent messages do not stop the logout here; if no orders are
		// pending, the logout continues.
		if(isUnsentMessageExists && logoutAlertCallback != null){
			logoutAlertCallback.showForceLogoutAlert();
			return;
		}

		// Pending orders or a failed order sync abort the logout so those orders are not lost by
		// clearing local data.
		if(orderSyncFailed || (orderListSyncResponse != null && orderListSyncResponse.isOrderPending4Sync())){
			new POSAlertDialog().showOkDialog(actContext, "There are some orders which not posted to " +
					"cloud. Please check internet connection and try again to logout.");
			return;
		}

		if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(appContext)) {
			CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
			// Tells the customer-facing tablet that the current login person signed out, using a
			// message prefixed with a fixed code.
			String msgSignout = "0013~" + RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId();
			customerFacingMediator.sendMessageToCFFrontFacing(msgSignout);
		}

		if(!AndroidAppUtil.isActivityDestroyed(actContext)){
			if(actContext instanceof CommonActionBarActivity){
				ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) actContext).manageCardReaderService;
				if(manageCardReaderService != null){ manageCardReaderService.disconnectReader(false, false);}
			}
		}

		// All cleanup steps share one try block, so a failure skips the remaining steps. The
		// failure is only logged, and the logout still navigates away.
		try{
			ConnectionEventLogger.logEvent(appContext, "misc", "", "User logged out");
			OutgoingSyncMessageProcessor.cleanUp();
			IncomingSyncMessageProcessor.cleanUp();
			new UserMediator(appContext).clearAllUserData4Logout();
			UserAuthorizationUtil.clearUserAccessAuthCodeCache();
			RongtaPrinterHelper.clearObj();
			HoinPrinterHelper.destroy();
			KDSCompletedTicketStack4Recall.clear();
			((iMenu4uPosApplication) appContext).unbindSyncServerServices();
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, "Logout-"+th.getMessage());
		}

		AndroidToastUtil.showToast(actContext, "POS Deactivated Successfully");


		NavigationUtil.navigateToFlashActivity(actContext);
		NavigationUtil.navigate2SecondaryScreenDashboardActivity(actContext, false);

		// If the app with this package name is installed, it is launched with a cleared task and
		// an extra marking the deactivation as coming from the POS.
		Intent intent = actContext.getPackageManager().getLaunchIntentForPackage("com.elvania.imenu4u.pos.syncserver");
		if(intent != null){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("isSyncServerDeactivateFromPos", true);
			actContext.startActivity(intent);
		}
		actContext.finish();
	}

}
