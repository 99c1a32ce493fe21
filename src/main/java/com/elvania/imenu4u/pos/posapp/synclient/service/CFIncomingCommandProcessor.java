/*
 * Runs commands that arrive as coded text messages, a four-character code followed by
 * "~"-separated fields. The commands open the dashboard or cart screens, refresh orders, or start
 * a card-swipe payment. Every non-blank message is first announced by broadcast and then checked
 * against in-progress card payment state. The static start time blocks all commands for 90 seconds
 * after a payment starts and answers with 0014 instead. Replies go back out through
 * CustomerFacingMediator: 0010 when a payment already exists and 0005 to acknowledge a payment
 * request. These are the codes CFFrontFacingMessageProcessor handles.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.google.gson.Gson;

import java.util.Date;

public class CFIncomingCommandProcessor {

	private static final String CLASS_ID = "CFIncomingCommandProcessor:";
	/**
	 * Shared by every instance and written only through the static setter. A value of 0 or below
	 * turns off the 90-second guard, and processRequest itself never resets it.
	 */
	public static long currInProgressPmtStartedTime;
	Context context;

	public CFIncomingCommandProcessor(Context context) {
		this.context = context;
	}

	public void processRequest(String messageDate) {
		// A blank message returns before the broadcast, so listeners never hear about it.
		if(AndroidAppUtil.isBlank(messageDate)) {
			return;
		}

		// Any non-blank message is announced even if the payment guard below then ignores it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("socMsgReceived"));
		String cardPmtOrdUID = new LocalAppService(context).getOdUID4InProgressCardSwipePayment();
		
		if(AppUtil.isNotBlank(cardPmtOrdUID)) {
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createPaymentLogs(0, "In progress payment found while getting new mirror command - ."+messageDate+" |  In Progress Payment App OrderId: "+cardPmtOrdUID, "P");
		}

		// The guard uses the seconds between now and the stored start time. For example, a start
		// time 60 seconds ago gives 60, so the command is dropped. A start time 120 seconds ago
		// gives 120, so processing continues.
		if(currInProgressPmtStartedTime > 0) {
			long diff = DateUtil.getDiffInSec(new Date().getTime(), currInProgressPmtStartedTime);
			if(diff <= 90) {//Don't do anything if card payment is in progress
				LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
				localDeviceAuditService.createDebugPaymentLogs(0, "Ignoring command - ."+messageDate+" |  In Progress Payment ordUID: "+cardPmtOrdUID);
				// The reply carries the in-progress order UID read above, which may be blank if no
				// UID is stored.
				new CustomerFacingMediator(context).sendMessageToCFFrontFacing("0014~"+cardPmtOrdUID);
				return;
			}
		}

		if(messageDate.startsWith("0001")) {//Dashboard Screen
			Intent i = NavigationUtil.getDashboardActivityIntent(context);
			// FLAG_ACTIVITY_NEW_TASK is needed for startActivity from a non-activity context.
			// CLEAR_TOP reuses an existing instance of the target screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("fromPolling", false);
			i.putExtra("hasChanges", false);
			context.startActivity(i);
		} else if(messageDate.startsWith("0002")) {//Cart Screen
			// 0002 fields are the order id in field 1 and the category type in field 2. For
			// example, "0002~A1~X" gives "A1" and "X".
			String[] msgData = messageDate.split("~");
			String oipId = AppUtil.getValAtIndex(msgData, 1);
			String categoryType = AppUtil.getValAtIndex(msgData, 2);

			LocalAppService localAppService = new LocalAppService(context);
			localAppService.changeCurrentOIPId(oipId);
			// The current order id is changed first. If the screen already shows that order, only
			// a refresh is broadcast and no activity is relaunched.
			String currentShownId = localAppService.getCurrentOrderIdShowing();
			if(currentShownId.equalsIgnoreCase(oipId)) {
				Intent mConnectionServiceIntent = new Intent("refsords");
				mConnectionServiceIntent.putExtra("orderUpdates", true);
				LocalBroadcastManager.getInstance(context).sendBroadcast(mConnectionServiceIntent);
			} else {
				if (AndroidAppUtil.is18InchTablet(context)) {
					// On an 18-inch tablet, the configuration picks one of two checkout screens.
					// Only this path receives categoryType.
					Intent intent = new Intent(context, POSAppConfigsUtil.isShowNewMenuScreenUI(context) ? MenuCheckoutActivity_2.class : MenuCheckOutActivity_1.class);
					intent.putExtra("categoryType", categoryType);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, OrderCartActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		} else if(messageDate.startsWith("0003")) {//Order Update
			Intent mConnectionServiceIntent = new Intent("refsords");
			mConnectionServiceIntent.putExtra("orderUpdates", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(mConnectionServiceIntent);
		} else if(messageDate.startsWith("0004")) {
			String[] msgData = messageDate.split("~");
			// 0004 carries two JSON fields, the partial payment in field 1 and the order in field
			// 2. Gson parses each one separately.
			String partialPmtDataJSON = AppUtil.getValAtIndex(msgData, 1);
			String orderDataJSON = AppUtil.getValAtIndex(msgData, 2);

			PartialPaymentData partialPaymentData = new Gson().fromJson(partialPmtDataJSON, PartialPaymentData.class);
			OrderData orderData = new Gson().fromJson(orderDataJSON, OrderData.class);

			// If the payment JSON parses to null, no screen opens, but the 0005 acknowledgement
			// below is still sent.
			if(partialPaymentData != null) {
				LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
				// When a payment already exists for the order, the code replies 0010 and returns
				// before sending 0005, so a duplicate request gets no acknowledgement.
				boolean paymentExist = partialPaymentService.isPaymentDone4Order(orderData);
				if(paymentExist) {
					new CustomerFacingMediator(context).sendMessageToCFFrontFacing("0010~"+partialPaymentData.getOrdUID());
					LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
					localDeviceAuditService.createPaymentLogs(partialPaymentData.getOrderID(), "New Payment Request- Payment entry already found."+partialPaymentData.getOrdUID(), "P");
					return;
				}

				LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
				localDeviceAuditService.createDebugPaymentLogs(partialPaymentData.getOrderID(), "Getting Card Swipe Payment Screen request. ordUID:"+partialPaymentData.getOrdUID());
				LocalAppService localAppService = new LocalAppService(context);
				// The in-progress UID is read again here. An existing one is kept and only logged,
				// so the older payment stays recorded. Only when none exists is the new order UID
				// stored. The swipe screen opens for the new request in both cases.
				cardPmtOrdUID = localAppService.getOdUID4InProgressCardSwipePayment();
				if(AppUtil.isNotBlank(cardPmtOrdUID)) {
					localDeviceAuditService = new LocalDeviceAuditService(context);
					localDeviceAuditService.createPaymentLogs(partialPaymentData.getOrderID(), "In progress payment found while requesting new card swipe payment. Existing In Progress Payment ordUID: "+cardPmtOrdUID+". |  New Payment request ordUID: "+partialPaymentData.getOrdUID(), "P");
				} else {
					localAppService.setOrderId4InProgressCardSwipePayment(partialPaymentData.getOrdUID());
				}

				localAppService.changeCurrentOIPId(partialPaymentData.getOrdUID());
				CardSwipePaymentActivity.startActivity(context, partialPaymentData);
			}
			new CustomerFacingMediator(context).sendMessageToCFFrontFacing("0005");
		}
	}
	public static void setCurrInProgressPmtStartedTime(long currInProgressPmtStartedTime) {
		CFIncomingCommandProcessor.currInProgressPmtStartedTime = currInProgressPmtStartedTime;
	}
}
