/*
 * Handles text messages whose first four characters are a command code, with any further fields
 * after "~" separators. Each message first marks the customer connection as up. The code then
 * picks a single branch that mostly turns the message into a LocalBroadcastManager broadcast for
 * screens to act on. Some branches also write a payment log entry or update the waiter login
 * record before broadcasting. A message whose code matches none of the branches only updates the
 * connection flag.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

public class CFFrontFacingMessageProcessor {

	private static final String CLASS_ID = "CFFrontFacingMessageProcessor:";
	/**
	 * Every branch uses this context to build local services and to reach the
	 * LocalBroadcastManager instance.
	 */
	Context context;

	public CFFrontFacingMessageProcessor(Context context) {
		this.context = context;
	}

	public void processRequest(String messageDate) {
		LocalAppService localAppService = new LocalAppService(context);
		// Any incoming message counts as proof that the customer side is connected, including
		// codes handled nowhere below.
		if(!localAppService.isCustomerConnected()) {
			localAppService.setCustConnectionStatus(true);
		}
		// Prefixes are tested in order and only the first match runs. The codes are distinct
		// four-character strings, so none of them overlaps another. The 0005 code is rebroadcast
		// under the action "shPmtAck" instead of its own code.
		if(messageDate.startsWith("0005")) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("shPmtAck"));
		} else if(messageDate.startsWith("0007")) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("0007"));
		} else if(messageDate.startsWith("0008")) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("0008"));
		} else if(messageDate.startsWith("0009")) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("0009"));
		} else if(messageDate.startsWith("0010")) {
			// 0010 carries the order UID in field 1, for example "0010~ABC" gives "ABC". This is
			// the same layout CFIncomingCommandProcessor sends when a payment already exists for
			// the order.
			String[] msgData = messageDate.split("~");
			String ordUID = AppUtil.getValAtIndex(msgData, 1);

			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createPaymentLogs(0, "Payment already done error messsage received. ordUID-" + ordUID, "P");
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("0010"));
		} else if(messageDate.startsWith("0011")) {
			String[] msgData = messageDate.split("~");
			Intent i = new Intent("0011");
			// The whole split array, code included, is passed on, so receivers read fields
			// starting at index 1.
			i.putExtra("eventData", msgData);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		} else if(messageDate.startsWith("0012")) {
			String[] msgData = messageDate.split("~");
			// 0012 asks screens to refresh the order screen for the order UID in field 1.
			Intent i = new Intent("rfClOrdScreen");
			i.putExtra("ordUID", AppUtil.getValAtIndex(msgData, 1));

			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		} else if(messageDate.startsWith("0013")) {
			// 0013 clears the connection flag that the top of this method has just set for the
			// same message.
			if(localAppService.isCustomerConnected()) {
				localAppService.setCustConnectionStatus(false);
			}
			// The waiter logout is applied only while a waiter is logged in. Field 1 is read as an
			// int waiter id, the waiter is stored as "N", and "wtlgt" is broadcast with that id.
			if(AndroidAppUtil.isWaiterLoggedIn(context)) {
				String[] msgData = messageDate.split("~");
				int waiterId = AppUtil.getIntValAtIndex(msgData, 1);
				LocalWaiterService localWaiterService = new LocalWaiterService(context);
				localWaiterService.updateWaiterLoginStatus(waiterId, "N");
				Intent localIntent = new Intent();
				localIntent.setAction("wtlgt");
				localIntent.putExtra("waiterId", waiterId);
				LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
			}
		} else if(messageDate.startsWith("0014")) {
			// 0014 follows the layout CFIncomingCommandProcessor uses, "0014~ordUID", when it
			// ignores a command during an in-progress payment.
			String[] msgData = messageDate.split("~");
			String ordUID = AppUtil.getValAtIndex(msgData, 1);
			Intent i = new Intent("InPrgPmtErr");
			i.putExtra("ordUID", ordUID);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	}
}
