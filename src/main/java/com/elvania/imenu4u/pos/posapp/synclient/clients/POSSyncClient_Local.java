/*
 * Keeps a plain WebSocket connection, built with OkHttp, from this device to a sync server on the
 * local network at port 8080, and passes connection events and incoming text to the base-class
 * hooks. start builds the request from the stored server IP and device headers, and may first
 * replace that IP with the device's own when the order manager is logged in. The listener
 * callbacks move wsConnectionStatus between its three values, and only callbacks from the current
 * socket change state on close. After a failure, retries run on the main-thread handler: a
 * reconnect after 1 second if a connection had opened before, and a 60-second retry that acts only
 * while the status is still 1. stop cancels pending retries, drops the socket and shuts down the
 * shared OkHttp client.
 */
package com.elvania.imenu4u.pos.posapp.synclient.clients;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import timber.log.Timber;

public class POSSyncClient_Local extends BasePosSyncClient {
	private final static String CLASS_ID = BasePosSyncClient.class.getSimpleName();

	/**
	 * Delay before retryConnRunnable runs after a failure: 60 × 1000 ms, which is one minute.
	 */
	private static final long CONNECTION_RETRY_INTERVAL = (60 * 1000);

	/**
	 * Static, so it is shared by every instance; start creates it lazily, and stop sets it to null
	 * so the next start builds a fresh one and startRetryToConnect stops scheduling.
	 */
	private static OkHttpClient okHttpClient;
	/**
	 * The socket from the latest start call; onClosing and onClosed compare against it so that a
	 * replaced socket's late callbacks cannot mark the new one disconnected.
	 */
	WebSocket webSocket = null;

	// 1 = disconnected, 2 = connecting, 3 = connected
	public volatile int wsConnectionStatus;

	/**
	 * Set true in onOpen and false in cleanUp; onFailure uses it to add the 1-second reconnect
	 * only when a connection had been opened since the last cleanUp.
	 */
	boolean reconnect = false;

	/**
	 * Read once in the constructor and used as the "o" field of every ack this client sends.
	 */
	String currentDeviceId;
	protected POSSyncClient_Local(Context context) {
		super(context);
		currentDeviceId = AndroidAppUtil.getCurrentDeviceId(context);
	}

	@Override
	public void setUIHandler(Handler uiHandler) {
		this.mainThreadHandler = uiHandler;
	}

	@Override
	public void stop() {
		// Pending retries are removed first so a queued retryConnRunnable cannot reopen the socket
		// while the client is being torn down.
		stopRetryToConnect();
		cleanUp();
		if(okHttpClient != null){
			try {
				// Drops pooled connections and shuts down the dispatcher's threads; any error
				// during shutdown is ignored so the audit log below is still written.
				okHttpClient.connectionPool().evictAll();
				okHttpClient.dispatcher().executorService().shutdown();
				okHttpClient = null;
			} catch (Throwable th){}
		}
		LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
		localDeviceAuditService.createDebugLogs("Socket connection service stopped.", "S");
	}

	@Override
	public void start(boolean forceReConnect) {
		// Status 2 lasts from newWebSocket until onOpen or onFailure, so a second start during
		// that window does nothing.
		if(wsConnectionStatus == 2){
			return;
		}

		// Closes the previous socket with the normal-closure code 1000; once webSocket is
		// reassigned below, the identity checks in the listener ignore its closing events.
		if(webSocket != null){
			webSocket.close(1000, "Closing due to new connection");
		}

		if(!AndroidAppUtil.isDeviceActivated(context)) {
			return;
		}

		if(okHttpClient == null){
			// Pings every 50 seconds keep the idle link alive, and a read timeout of 0 disables
			// timeouts, so long gaps between messages do not fail the socket.
			okHttpClient = new OkHttpClient.Builder()
					.pingInterval(50, TimeUnit.SECONDS)
					.readTimeout(0, TimeUnit.MILLISECONDS)
					.build();
		}

		String serverIPAddress = RestoAppCache.getAppConfig(context).getPosServerIp();
		// When the order manager is logged in, the server address is this device's own IP. If none
		// is stored, the device IP is taken; if a different, non-blank device IP is found, it
		// replaces the stored one. A blank device IP leaves the stored value unchanged.
		if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
			String newIpAddress = null;
			if(AppUtil.isBlankCheckNullStr(serverIPAddress)){
				//If serverIPAddress is null, it is not set. So set it from deviceIpAddress
				newIpAddress = AndroidAppUtil.getDeviceIpAddress(context);
			} else{
				String deviceIpAddress = AndroidAppUtil.getDeviceIpAddress(context);
				if(!AndroidAppUtil.isBlank(deviceIpAddress) && !deviceIpAddress.equalsIgnoreCase(serverIPAddress)){
					//Any change in ip address, reset it.
					newIpAddress = AndroidAppUtil.getDeviceIpAddress(context);
				}
			}

			// The new IP is saved and flagged for sync before serverIPAddress is updated locally.
			if(!AndroidAppUtil.isBlank(newIpAddress)){
				Timber.i("IP address changed while connecting to websocket. Old:%s, New:%s", serverIPAddress, newIpAddress);
				LocalAppService localAppService = new LocalAppService(context);
				localAppService.changePosServerIp(newIpAddress);
				localAppService.markSyncFlagON4POSServerIP();
				serverIPAddress = newIpAddress;
			}
		}

		// With no IP there is nothing to connect to, so start returns, the status stays as it was,
		// and no retry is scheduled.
		if(AppUtil.isBlankCheckNullStr(serverIPAddress)){
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDeviceAuditEntry("Websocket not started. Web socket server IP not found.", "I", "P");
			return;
		}

		LocalAppService localAppService = new LocalAppService(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.
					addHeader("deviceid" , AndroidAppUtil.getCurrentDeviceId(context)).
					addHeader("usrname", RestoAppCache.getAppConfig(context).getUserName());

		// The URL reads the server IP back from the app config rather than from serverIPAddress.
		String serverUrl = "ws://"+ RestoAppCache.getAppConfig(context).getPosServerIp()+":8080";
		requestBuilder.url(serverUrl);

		// The header is only sent while the flag is set; onOpen removes it, so it goes out only on
		// the first successful connection after login.
		if(localAppService.getUserConnectedAfterLogin()){
			requestBuilder.addHeader("isuserconnectedafterlogin",String.valueOf(localAppService.getUserConnectedAfterLogin()));
		}

		Request request = requestBuilder.build();
		// The status is set to 2 before the socket is created so that any start call arriving
		// during the handshake returns at the status check.
		this.wsConnectionStatus = 2;
		webSocket = okHttpClient.newWebSocket(request, webSocketListener);
	}

	private void startRetryToConnect() {
		try {
			// There is no retry once the device is deactivated or stop has cleared the client.
			// Removing the pending callback first keeps at most one retry queued.
			if(!AndroidAppUtil.isDeviceActivated(context) || okHttpClient == null){
				return;
			}
			stopRetryToConnect();
			mainThreadHandler.postDelayed(retryConnRunnable, CONNECTION_RETRY_INTERVAL);
		} catch (Throwable e) {
			AppLoggingUtility.logErrorAndDndPost(context, e, " startRetryToConnect: ");
		}
	}

	private void stopRetryToConnect() {
		try {
			mainThreadHandler.removeCallbacks(retryConnRunnable);
		} catch (Throwable th) {}
	}

	Runnable retryConnRunnable = ()-> {
		// Only a disconnected client is restarted; if an earlier reconnect is connecting or has
		// connected, the retry does nothing.
		if(wsConnectionStatus == 1){
			ConnectionEventLogger.logEvent(context, "connecting", AndroidAppUtil.getCurrentDeviceId(context), "Retrying to connect websocket");
			start(false);
		}
	};

	private void reconnectToServer(){
		// This does not check the status itself; start's own check for status 2 stops a second
		// attempt from overlapping one already in progress.
		mainThreadHandler.postDelayed(() -> start(false), 1000);
	}

	WebSocketListener webSocketListener = new WebSocketListener() {
		@Override
		public void onClosed(WebSocket webSocket, int code, String reason){
			super.onClosed(webSocket, code, reason);
			// Events from a socket other than the current one are ignored.
			if(webSocket != POSSyncClient_Local.this.webSocket){
				return;
			}
			updateNotification("No Connected");
			wsConnectionStatus = 1;
			ConnectionEventLogger.logEvent(context, "disconnected", AndroidAppUtil.getCurrentDeviceId(context), "WS Closed. Reason-"+reason + " Code- "+code);

			// The base class is told of the disconnect only here, after the close handshake
			// completes, not in onClosing.
			onClientDisconnected();
		}

		@Override
		public void onClosing(WebSocket webSocket, int code, String reason){
			super.onClosing(webSocket, code, reason);
			if(webSocket != POSSyncClient_Local.this.webSocket){
				return;
			}
			updateNotification("No Connected");
			// The client counts as disconnected as soon as closing begins, so isClientConnected
			// returns false and sends stop during the handshake.
			wsConnectionStatus = 1;
			ConnectionEventLogger.logEvent(context, "disconnecting", AndroidAppUtil.getCurrentDeviceId(context), "WS Closing. Reason-"+reason + " Code- "+code);
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response){
			AppLoggingUtility.logErrorAndDndPost(context, t, "WS ERROR: "+(response != null ? "Response-"+response.toString() : "")+"  ");
			wsConnectionStatus = 1;

			onClientConnectionError(t.getMessage());

			// Both retries can be queued at once: the 1-second reconnect and the 60-second retry.
			// The later one returns early if the first has already restored the connection.
			if(reconnect){
				reconnectToServer();
			}
			startRetryToConnect();
		}

		@Override
		public void onMessage(WebSocket webSocket, String string){
			super.onMessage(webSocket, string);
			processIncomingMessage(string);
		}

		@Override
		public void onMessage(WebSocket webSocket, ByteString bytes){
			// Binary frames are received but not processed; only text messages reach
			// processIncomingMessage.
			super.onMessage(webSocket, bytes);
		}

		@Override
		public void onOpen(WebSocket webSocket, Response response){
			super.onOpen(webSocket, response);
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDebugLogs("POSSyncClient Connected", "M");

			LocalAppService localAppService = new LocalAppService(context);
			// Clears the after-login flag so later reconnects omit the isuserconnectedafterlogin
			// header.
			localAppService.removeUserConnectedAfterLogin();

			onClientConnected();
			// The status becomes 3 only after onClientConnected returns, so isClientConnected
			// still returns false inside that hook.
			wsConnectionStatus = 3;
			stopRetryToConnect();
			reconnect = true;
			ConnectionEventLogger.logEvent(context, "connected", AndroidAppUtil.getCurrentDeviceId(context), "WS Connected");
		}
	};

	private void cleanUp(){
		// reconnect is cleared first, so a failure raised while cancelling does not add the
		// 1-second reconnect. The field is nulled whether or not cancel or close throws.
		reconnect = false;
		try{
			if(webSocket != null){
				webSocket.cancel();
			}
			if(webSocket != null){
				webSocket.close(1000, "Closing connection");
			}
		}catch (Throwable throwable){}
		webSocket = null;
	}

	@Override
	public boolean sendMessage(ClientQueueMessageData clientQueueMessageData) {
		boolean isSend2SSrvSuccess = false;
		try{
			// The result is OkHttp's send result, false when the socket is closing or its queue is
			// full. Any exception, including one from a null socket, is logged as msFailed and
			// reported as false.
			isSend2SSrvSuccess = webSocket.send(clientQueueMessageData.getMessage());
		} catch (Throwable e){
			isSend2SSrvSuccess = false;
			ConnectionEventLogger.logEvent(context, "msFailed", "", "Msg sending failed. GMID:"+clientQueueMessageData.getGmid()+" Err:"+e.getMessage());
		}
		return isSend2SSrvSuccess;
	}

	@Override
	public void sendAck2POSServer(JSONObject jAck, String messageId) {
		try{
			// Modifies the caller's ack object: adds this device's id as "o" and the message id as
			// "m", then wraps it under "h". The send result is not checked.
			jAck.put("o", currentDeviceId);
			jAck.put("m", messageId);
			JSONObject jMessage = new JSONObject();
			jMessage.put("h", jAck);
			String message = jMessage.toString();
			if(webSocket != null){
				webSocket.send(message);
			} else {
				ConnectionEventLogger.logEvent(context, "postpone", "", "Ack not sent. GMID:"+jAck.optString("g"));
			}
		} catch (Throwable e){
			AppLoggingUtility.logError(context, "Local: sendAck2POSServer: "+ Log.getStackTraceString(e));
		}
    }

	@Override
	public boolean isClientConnected() {
		// True only when a socket exists and onOpen has set the status to 3.
		return ((webSocket == null || wsConnectionStatus != 3) ? false : true);
	}
}
