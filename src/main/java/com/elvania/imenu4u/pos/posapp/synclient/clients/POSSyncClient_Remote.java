/*
 * Connects to a Socket.IO server over the websocket transport only, identifying the device through
 * query parameters built from the app config. Connect, disconnect and connect-error events go to
 * the base-class hooks. The "pSycClient" event carries incoming messages, and "synSvrConn" and
 * "synSvrDiscon" report whether the sync server is reachable remotely; that state is stored and
 * broadcast within the app. Outgoing messages and acks are emitted on "pSycServer", and
 * sendMessage only emits when the socket and the stored sync-server status both show connected.
 * stop removes the same six listener instances that start registers.
 */
package com.elvania.imenu4u.pos.posapp.synclient.clients;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class POSSyncClient_Remote extends BasePosSyncClient {
	private Socket mSocket;

	protected POSSyncClient_Remote(Context context) {
		super(context);
	}

	@Override
	public void start(boolean forceReconnect) {
		if(!AndroidAppUtil.isDeviceActivated(context)){
			return;
		}

		try {
			IO.Options options = new IO.Options();
			options.transports = new String[]{"websocket"};
			options.rememberUpgrade = true;
			// restRoomKey joins the three ids with "~"; for example, organization 1, facility 2
			// and restaurant 3 give restRoomKey=1~2~3.
			options.query = "organizationId="+RestoAppCache.getAppConfig(context).getOrganizationId()+"&facilityId="+RestoAppCache.getAppConfig(context).getFacilityId()+
					"&restaurantId="+RestoAppCache.getAppConfig(context).getRestaurantId()+
					"&userIdRoomKey="+ AndroidAppUtil.getCurrentDeviceId(context)+
					"&restRoomKey="+RestoAppCache.getAppConfig(context).getOrganizationId()+"~"+
					RestoAppCache.getAppConfig(context).getFacilityId()+"~"+ RestoAppCache.getAppConfig(context).getRestaurantId();
			mSocket = IO.socket(POSAppConfigsUtil.getSocketIoServerUrl(context), options);
		} catch (URISyntaxException e) {
			ConnectionEventLogger.logEvent(context, "con_err", AndroidAppUtil.getCurrentDeviceId(context), "Unable to start socket.io. "+e.getMessage());
			return;
		}
		mSocket.on(Socket.EVENT_CONNECT, onConnect);
		mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
		mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.on("pSycClient", onMessageListener);
		mSocket.on("synSvrConn", onSyncServerConnectedListener);
		mSocket.on("synSvrDiscon", onSyncServerDisconnectedListener);
		mSocket.connect();
	}

	private void broadcastSyncServerConStatus(boolean isConnected){
		// Saves the client connection status, then sends a local broadcast with action
		// ssSvrConStChged and the boolean extra isSSConnected.
		new LocalAppService(context).updateSyncClientConStatus(isConnected);

		Intent intent = new Intent("ssSvrConStChged");
		intent.putExtra("isSSConnected", isConnected);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void stop() {
		if (mSocket != null) {
			// The socket is disconnected before the listeners are detached. mSocket is then set to
			// null, so isClientConnected returns false and acks are logged as postponed until the
			// next start.
			mSocket.disconnect();
			mSocket.off(Socket.EVENT_CONNECT, onConnect);
			mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
			mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
			mSocket.off("pSycClient", onMessageListener);
			mSocket.off("synSvrConn", onSyncServerConnectedListener);
			mSocket.off("synSvrDiscon", onSyncServerDisconnectedListener);
			ConnectionEventLogger.logEvent(context, "disconnected", "", "socket.io stopped");
			mSocket = null;
		}
	}

	private Emitter.Listener onConnect = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			// The connect hook runs on the main-thread handler; the disconnect and error listeners
			// below call their hooks on the thread that fires the event.
			mainThreadHandler.post(()->{
				ConnectionEventLogger.logEvent(context, "connected", AndroidAppUtil.getCurrentDeviceId(context), "Connected socket.io");
				onClientConnected();
			});
		}
	};

	private Emitter.Listener onDisconnect = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDebugLogs("Disconnected from socket.io server", "S");
			ConnectionEventLogger.logEvent(context, "disconnected", AndroidAppUtil.getCurrentDeviceId(context), "Disconnected from socket.io");
			onClientDisconnected();
		}
	};

	private Emitter.Listener onConnectError = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			// Only a Throwable first argument is reported; the message gets ". Cause: " and the
			// cause's message appended when there is a cause.
			if(!(args[0] instanceof Throwable)){
				return;
			}
			Throwable throwable = ((Throwable) args[0]);
			String errorMsg = "";
			if(throwable != null){
				errorMsg = throwable.getMessage();
				if(throwable.getCause() != null){
					errorMsg += ". Cause: "+throwable.getCause().getMessage();
				}
			}

			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDeviceAuditEntry("SocketIo Error: " + errorMsg, "E", "P");
			onClientConnectionError(errorMsg);
			ConnectionEventLogger.logEvent(context, "con_err", AndroidAppUtil.getCurrentDeviceId(context), "socket.io error- "+errorMsg);
		}
	};

	/**
	 * Treats the first event argument as the message text and passes it on unchanged.
	 */
	private Emitter.Listener onMessageListener = args -> processIncomingMessage((String)args[0]);

	private Emitter.Listener onSyncServerConnectedListener = args -> {
		// Each of these two listeners writes the remote sync-server status, and
		// broadcastSyncServerConStatus also writes the client status before broadcasting.
		new LocalAppService(context).updateSyncServerRemoteConStatus(true);
		broadcastSyncServerConStatus(true);
	};

	private Emitter.Listener onSyncServerDisconnectedListener = args -> {
		new LocalAppService(context).updateSyncServerRemoteConStatus(false);
		broadcastSyncServerConStatus(false);
	};

	@Override
	public boolean sendMessage(ClientQueueMessageData clientQueueMessageData) {
		boolean isSend2SSrvSuccess = false;
		// Sending requires both a connected socket and a stored status saying the sync server is
		// connected remotely; otherwise the message is logged as postponed and false is returned.
		if(isSyncServerConnectedRemotely()){
			try {
				mSocket.emit("pSycServer", clientQueueMessageData.getMessage());
				// True means only that emit did not throw; no delivery acknowledgement is awaited.
				isSend2SSrvSuccess = true;
			} catch (Throwable e){
				isSend2SSrvSuccess = false;
				ConnectionEventLogger.logEvent(context, "msFailed", "", "Msg sending failed. GMID:"+clientQueueMessageData.getGmid()+" Err:"+e.getMessage());
			}
		}
		else {
			ConnectionEventLogger.logEvent(context, "postpone", "", "Message postponed. Device not connected. GMID:"+clientQueueMessageData.getGmid());
		}
		return isSend2SSrvSuccess;
	}

	@Override
	public void sendAck2POSServer(JSONObject jAck, String messageId) {
		try{
			jAck.put("o", AndroidAppUtil.getCurrentDeviceId(context));
			jAck.put("m", messageId);

			// For a remote waiter, the ack also carries "rd", the sync server's device id from the
			// app config.
			if(POSAndroidAppUtil.isRemoteWaiterLoggedIn(context)){
				jAck.put("rd", RestoAppCache.getAppConfig(context).getSyncServerDeviceId());
			}

			JSONObject jMessage = new JSONObject();
			jMessage.put("h", jAck);
			String message = jMessage.toString();

			// Only a null socket stops the ack; it is emitted without checking whether the socket
			// is connected.
			if(mSocket != null)
				mSocket.emit("pSycServer", message);
			else {
				ConnectionEventLogger.logEvent(context, "postpone", "", "Ack not sent. GMID:"+jAck.optString("g"));
			}
		} catch (Throwable e){
			AppLoggingUtility.logError(context, "Remote: sendAck2POSServer: "+e.getMessage());
		}
	}

	@Override
	public boolean isClientConnected() {
		return ( (mSocket == null || !mSocket.connected()) ? false : true);
	}

	private boolean isSyncServerConnectedRemotely(){
		// All three checks must pass: a socket exists, it reports connected, and the stored status
		// says the sync server is connected remotely.
		if(mSocket == null || !mSocket.connected() || !POSAndroidAppUtil.isSyncServerConnectedRemotely(context)){
			return false;
		}
		return true;
	}
}
