/*
 * Base class for sync client transports: subclasses implement start, stop, send and
 * acknowledgement, and call the protected hooks to report connection state. Those hooks update the
 * service notification through the handler, store the status in LocalAppService and broadcast
 * "web_socket_con_failed" with a boolean. Incoming JSON messages are dispatched by header type.
 * Acknowledgements delete the queued message and wake the publisher, while server messages are
 * stored, acknowledged and queued for processing. publishMessage drains the database queue one
 * message at a time, waiting up to 30 s for the acknowledgement whose gmid is held in the shared
 * static reference.
 */
package com.elvania.imenu4u.pos.posapp.synclient.clients;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.syncclient.util.SyncConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePosSyncClient implements SyncConstants {

	protected Context context;
	protected Handler mainThreadHandler;

	protected BasePosSyncClient(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before any connection hook runs, since updateNotification uses the handler
	 * without a null check.
	 */
	public void setUIHandler(Handler mainThreadHandler) {
		this.mainThreadHandler = mainThreadHandler;
	}

	public abstract void start(boolean sleepBeforeStart);
	public abstract void stop();
	public abstract boolean isClientConnected();
	public abstract boolean sendMessage(ClientQueueMessageData msgData);
	public abstract void sendAck2POSServer(JSONObject header, String msgAction) throws JSONException;

	protected void updateNotification(String msgToUpdate) {
		Message msg = new Message();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("notifMsg", msgToUpdate);
		msg.setData(dataBundle);
		mainThreadHandler.sendMessage(msg);
	}

	/**
	 * Queued messages that were never sent are pushed out on every connect, before the connected
	 * status is broadcast.
	 */
	protected void onClientConnected() {
		updateNotification("Sync Client Connected");
		ClientQueueMessageDBService queueMessageSvc = new ClientQueueMessageDBService(context);
		queueMessageSvc.sendUnsentMessagesIfExists();

		broadcastSyncClientConStatus(true);
	}

	protected void onClientDisconnected() {
		updateNotification("No Connected");
		broadcastSyncClientConStatus(false);
	}

	protected void onClientConnectionError(String failedReason) {
		updateNotification("Connection Error: "+failedReason);
		broadcastSyncClientConStatus(false);
	}

	private void broadcastSyncClientConStatus(boolean status) {
		LocalAppService localService = new LocalAppService(context);
		localService.updateSyncClientConStatus(status);

		Intent intent = new Intent("web_socket_con_failed");
		intent.putExtra("isSyncClientConnected", status);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	protected void processIncomingMessage(String msg) {
		try {
			JSONObject msgObj = new JSONObject(msg);
			// get throws JSONException when "h", "m" or "g" is absent; the catch at the end logs
			// it and drops the message.
			JSONObject headerObj = (JSONObject)msgObj.get("h");
			if(headerObj == null) {
				return;
			}
			String msgType = (String)headerObj.get("m");
			String gmid = (String)headerObj.get("g");
			String ordUId = headerObj.optString("ou");

			// For a logged-in remote waiter, any nonzero last sync message time is reset to 0 once
			// a message arrives.
			if(AndroidAppUtil.isRemoteWaiterLoggedIn(context) && RestoAppCache.getAppState(context).getLastSyncMsgTime() > 0) {
				LocalAppService localService = new LocalAppService(context);
				localService.updateLastSyncMsgTime(0);
			}

			// Acknowledgement types: the queued copy is deleted by gmid. If it is the gmid
			// publishMessage is waiting on, the reference is cleared before notifyAll, because the
			// publisher reads a null reference as success and moves to the next message.
			if("PA".equals(msgType) || "CDA".equals(msgType) || "CA".equals(msgType)) {
				ClientQueueMessageDBService queueMessageDBService = new ClientQueueMessageDBService(context);
				queueMessageDBService.deleteMessage(gmid);

				String currWaitingGmid = atomicRefCurrentGmId.get();
				if(currWaitingGmid != null && currWaitingGmid.equalsIgnoreCase(gmid)) {
					atomicRefCurrentGmId.set(null);					
					synchronized(lock) {
						lock.notifyAll();
					}
				}
			}else if("SM".equals(msgType) || "SC".equals(msgType)) {
				ClientQueueMessageData queueMessageData = new ClientQueueMessageData();
				queueMessageData.setMessage(msg);
				queueMessageData.setMessageTime(headerObj.optLong("t"));
				queueMessageData.setGmid(gmid);
				queueMessageData.setMessagePublished("Y");
				queueMessageData.setOrdUID(ordUId);
				queueMessageData.setMessageType(msgType);
				queueMessageData.setAction(headerObj.optString("a"));
				queueMessageData.setSubAction(headerObj.optString("s"));
				queueMessageData.setFromDeviceId(headerObj.optString("o"));
				queueMessageData.setToDeviceId(headerObj.optString("d"));

				ClientQueueMessageDBService queueMessageDBService = new ClientQueueMessageDBService(context);
				int recordsInserted = queueMessageDBService.createMessage(queueMessageData);

				if("SC".equals(msgType)) {
					sendAck2POSServer(headerObj, "SCA");
				}else {
					sendAck2POSServer(headerObj, "SA");
				}

				// Processing is triggered only when the insert added at least one row.
				if(recordsInserted > 0) {
					IncomingSyncMessageProcessor.getInstance(context).addToQueueToProcess();
				}
			}
		}catch(Throwable e) {
			AppLoggingUtility.logError(context, "processIncomingMessage: "+e);
			ConnectionEventLogger.logEvent(context, "err", "", "processIncomingMessage: Error occurred while processing incoming message. Err:"+e.getMessage()+". MSG: "+msg);
		}
	}

	/**
	 * Static, so all client instances share one publish lock and one awaited gmid.
	 */
	public static Object lock = new Object();
	public static AtomicReference<String> atomicRefCurrentGmId = new AtomicReference<String>();

	/**
	 * Holding the lock allows only one publisher at a time. lock.wait releases it, so
	 * processIncomingMessage can enter and notify when the acknowledgement arrives.
	 */
	public void publishMessage() {
		synchronized(lock) {
			ClientQueueMessageDBService messageDBService = new ClientQueueMessageDBService(context);
			ClientQueueMessageData messageData = null;

			while((messageData = messageDBService.getMessageToPublish()) != null) {
				boolean isCancelType = "CP".equalsIgnoreCase(messageData.getMessageType());
				try {
					atomicRefCurrentGmId.set(messageData.getGmid());
					// The publisher waits only when sendMessage returns true. On false the gmid
					// stays set, so the check below returns at once.
					if(sendMessage(messageData)) {
						lock.wait(30000);
					}
					messageDBService.increaseRetryCount(messageData.getMessageQueueId());

					// The loop continues when the acknowledgement cleared the reference, or for
					// "CP" messages, which are deleted without waiting for one. Example: an
					// acknowledgement after 5 s moves on to the next message. No acknowledgement
					// within 30 000 ms raises the retry count and returns, leaving the message
					// queued.
					if(atomicRefCurrentGmId.get() == null || isCancelType) {
						if(isCancelType) {
							messageDBService.deleteMessage(messageData.getGmid());
						}
					}else {
						return;
					}
				}catch (Throwable e) {
					ConnectionEventLogger.logEvent(context, "msFailed", "", "Msg sending failed. GMID:"+messageData.getGmid()+" Err:"+e.getMessage());
					new ClientQueueMessageDBService(context).updateMessagePublishedStatus(messageData.getMessageQueueId(), "N");
				}
			}	
		}		
	}
}
