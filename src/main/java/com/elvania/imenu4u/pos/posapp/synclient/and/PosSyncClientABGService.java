/*
 * Runs a foreground Android service that owns one sync client for as long as the service lives,
 * with a persistent notification whose "Restart" action broadcasts to ServiceAlarmReceiver.
 * onCreate builds that notification and a main-looper handler that the client uses to push status
 * text into it. It then registers local, connectivity and, under some conditions, USB receivers,
 * and starts the client. onStartCommand stops the service on a device that is not activated, and
 * on a restart action stops the client and starts it again one second later. onDestroy unregisters
 * the receivers and drops the client reference.
 */
package com.elvania.imenu4u.pos.posapp.synclient.and;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceAlarmReceiver;
import com.elvania.imenu4u.pos.posapp.andservice.UsbReceiver;
import com.elvania.imenu4u.pos.posapp.synclient.clients.BasePosSyncClient;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class PosSyncClientABGService extends AndroidCommonService {

	private final Binder binder = new ClientSocketServiceBinder();
	private static final String CLASS_ID = "ClientSocketService: ";

	BasePosSyncClient posSyncClient;
	Handler mThreadHandler;	

	@Override
	public void onCreate() {
		super.onCreate();

		//Display notification telling user the service has started.
		Intent notifyIntent = new Intent(PosSyncClientABGService.this, ServiceAlarmReceiver.class);
		notifyIntent.setAction("rstSocketService");

		String channelId = "pos214";
		
		// The same request code and intent are used in updateNotification, so both notifications
		// carry an equivalent PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100006, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = POSAndroidAppUtil.getNotification(this, "Sync Client Running", "Not Connected", null, 
				pendingIntent, "Restart", R.drawable.ic_notif_refresh, channelId);
		// From API 29 the foreground service type is passed and declared as data sync; older
		// versions use the overload without a type.
		if(Build.VERSION.SDK_INT >= 29) {			
			startForeground(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		}else {
			startForeground(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notification);	
		}

		// The client runs off the main thread and posts Messages whose bundle holds the "notifMsg"
		// key, as built in BasePosSyncClient.updateNotification. Blank text, or a device that is
		// not activated, leaves the notification unchanged.
		mThreadHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);

				Bundle bundle = msg.getData();
				String msgTxt = bundle.getString("notifMsg");
				if (AppUtil.isNotBlank(msgTxt)) {
					if(AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
						updateNotification(msgTxt);	
					}
				}	
			}
		};

		// Both actions are delivered, but broadcastReceiver acts only on "rstSocketService";
		// "chkWSCon" is received and ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("chkWSCon");
		filter.addAction("rstSocketService");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);

		posSyncClient = SyncClientResolver.getSyncClientInstance(getApplicationContext());
		// The handler must be set before start, because the client's connection callbacks call
		// mainThreadHandler.sendMessage without a null check.
		posSyncClient.setUIHandler(mThreadHandler);
		posSyncClient.start(false);
		
		LocalDeviceAuditService locDeviceAuditSvc = new LocalDeviceAuditService(getApplicationContext());
		locDeviceAuditSvc.createDebugLogs("ClientSocketService started", "S"); 

		registerReceiver(networkStateBroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// The USB receiver is registered only in these cases, which is why onDestroy checks
		// usbReceiver for null before unregistering it.
		if(AndroidAppUtil.isOrderManagerLoggedIn(this) || AndroidAppUtil.isMenu4uCustomDevice()) {
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter2.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			
			usbReceiver = new UsbReceiver();
			registerReceiver(usbReceiver, filter2);		
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if(intent != null) {
			action = intent.getAction();
		}
		
		// The device is checked before any restart logic, so a device that is not activated tears
		// the service down instead of reconnecting.
		if(!AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		// Restart path: the client is stopped now and started with start(true) after 1000 ms on
		// the main looper. The null check inside the Runnable covers the case where onDestroy
		// cleared posSyncClient during the delay.
		if(!AndroidAppUtil.isBlank(action) && "rstSocketService".equalsIgnoreCase(action)) {
			posSyncClient.stop();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(posSyncClient != null) {
						posSyncClient.start(true);
					}
				}
			}, 1000);
		}

		// When the intent is null the source part is empty. A missing "source" extra is
		// concatenated as the text "null".
		ConnectionEventLogger.logEvent(getApplicationContext(), "connecting", 
				AndroidAppUtil.getCurrentDeviceId(getApplicationContext()), 
				"Sync Client Service Started. Source- "+(intent != null ? intent.getStringExtra("source") : ""));
		
		return super.onStartCommand(intent, flags, startId);
	}

	private void updateNotification(String notificationMsg) {
		Intent notifyIntent = new Intent(PosSyncClientABGService.this, ServiceAlarmReceiver.class);
		notifyIntent.setAction("rstSocketService");

		String channelId = "pos214";
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100006, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

		// The title differs from the one set in onCreate. Posting under the same notification ID
		// replaces the foreground notification in place.
		Notification notification = POSAndroidAppUtil.getNotification(this, "Socket Service Running", notificationMsg, null, 
				pendingIntent, "Restart", R.drawable.ic_notif_refresh, channelId);
			
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notification);         
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkStateBroadcast);
		if(usbReceiver != null) {
			unregisterReceiver(usbReceiver);
		}
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
		// posSyncClient is nulled so that any pending delayed restart Runnable skips its start
		// call.
		SyncClientResolver.clearInstance();
		posSyncClient = null;
		
		ConnectionEventLogger.logEvent(getApplicationContext(), "misc", "", 
				"Sync Client Service stopped");

		super.onDestroy();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {		   
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the other restart paths, this one restarts immediately, without a delay, and
			// with start(false).
			if("rstSocketService".equalsIgnoreCase(intent.getAction())) {
				posSyncClient.stop();
				posSyncClient.start(false);
			}
		}		
	};
	
	BroadcastReceiver networkStateBroadcast = new BroadcastReceiver() {		   
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity change that leaves internet available forces a reconnect: stop now,
			// then start(true) after one second. Nothing happens when connectivity is lost.
			if(AndroidAppUtil.isInternetAvailable(context)) {
				if(posSyncClient != null) {
					posSyncClient.stop();
					
					new Handler().postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	if(posSyncClient != null) {
			            		posSyncClient.start(true);
			            	}
			            }
			        }, 1000);						
				}
			}
		}			    
	};
	
	UsbReceiver usbReceiver;

	/**
	 * Hands bound callers the running service instance itself.
	 */
	public class ClientSocketServiceBinder extends Binder {
		public PosSyncClientABGService getService() {
			return PosSyncClientABGService.this;
		}
	}
}
