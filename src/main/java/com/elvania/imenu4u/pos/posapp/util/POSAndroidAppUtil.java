/*
 * Static Android helpers for the POS app: they build and post system notifications, compose a
 * one-line device health report, stop order and table-reservation ringers, read a few flags from a
 * private preferences file, load watermark, logo and welcome images through the shared image
 * loader, detect card readers on USB, and style text fields and snackbars. Notification methods
 * that post create their channel first on Android O and later, then build and notify with the same
 * manager. The two getNotification variants only build and return, leaving posting to the caller.
 * Unqualified helpers such as isBlank, getString and getBatteryLevel resolve to the AndroidAppUtil
 * superclass.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.AndroidServiceManager;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FlashScreenActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.RequestDeliveryActivity;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Holds only static members, so callers use it without an instance and inherit every
 * AndroidAppUtil helper through the same class name.
 */
public class POSAndroidAppUtil extends AndroidAppUtil {
	
	/**
	 * Prefix put in front of error messages logged from this class, so log lines can be traced
	 * back here.
	 */
	private final static String CLASS_ID = "POSAndroidAppUtil:";

	/**
	 * Posts a message that reopens FlashScreenActivity when tapped, with the isFromNotification
	 * extra set. The notification id is fixed at 10, so each new message replaces the previous one
	 * instead of stacking. Request code 0 with the same intent means the system reuses one
	 * PendingIntent for every call.
	 */
	public static void showFCMNotificationMessage(Context context, String message) {

		Intent intent = new Intent(context,FlashScreenActivity.class);
		intent.putExtra("isFromNotification", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		int requestID = 0;

		// FLAG_IMMUTABLE is set because recent Android versions reject a PendingIntent that states
		// no mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
		// Auto-cancel on, default notification sound, null title so the nine-argument overload
		// falls back to the app label resource.
		generateNotification(context, pendingIntent, message, true, 10, true, null, null);
	}

	/**
	 * Builds and posts a delivery-status notification that opens RequestDeliveryActivity, and
	 * returns the Notification so the caller can reuse it. The title joins the order id, its
	 * reference and a fixed phrase, for example "Order #57 (A12) : Delivery status updated".
	 */
	public static Notification createNotification4DDDelStatus(Context context, int notId, int orderId, int dispatchJobId, String orderRef, String status, String notes) {

		Intent intent = new Intent(context, RequestDeliveryActivity.class);
		intent.putExtra("isFromNotification", true);
		// SINGLE_TOP with CLEAR_TOP brings an existing RequestDeliveryActivity forward instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		String strMsg = "Delivery status : " + status;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"pos213");
		builder.setSmallIcon(R.drawable.imenu4u_logo)
				.setContentTitle("Order #" + orderId + " (" + orderRef + ") : " + "Delivery status updated")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsg))
				.setContentText(strMsg)
				.setTicker(orderRef)
				.setWhen(System.currentTimeMillis())				
				.setPriority(NotificationManager.IMPORTANCE_HIGH)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		// A notId of zero or below falls back to the order id. With notId 0 and orderId 57 the id
		// is 57, so a later status for the same order replaces the earlier one.
		notId = (notId > 0)?notId:orderId;
	    mNotificationManager.notify(notId, notification);
		return notification;
	}

	
	/**
	 * Joins device and app state into one comma-separated line of Key:value pairs, for example
	 * "Health Message: Battery Level:80,RealTimeOrdScrVisible:Y,LastOrdId:...". Each value is read
	 * fresh on every call, so the report reflects the moment it is built.
	 */
	public static String getHealthCheckMessage(Context context) {
		StringBuilder healthCheckMessage = new StringBuilder("Health Message: ");
		healthCheckMessage.append("Battery Level:").append(getBatteryLevel(context)).append(",");

		LocalAppService localAppService = new LocalAppService(context);
		healthCheckMessage.append("RealTimeOrdScrVisible:").append((localAppService.isRealTimeScreenVisible() ? "Y" : "N")).append(",");

		healthCheckMessage.append("LastOrdId:").append(localAppService.getLastOrderId()).append(",");

		healthCheckMessage.append("GPS:").append(((isGpsProviderEnabled(context)) ? "ON" : "OFF")).append(",");

		PosServiceManager posServiceManager = new PosServiceManager(context);
		// The three service flags report Y or N depending on whether each alarm is currently
		// scheduled.
		healthCheckMessage.append("SetupSyncService:").append(((posServiceManager.isSetupSyncServiceAlarmRunning()) ? "Y" : "N")).append(",");
		healthCheckMessage.append("AppLifecycleStartService:").append(((posServiceManager.isAppLifecycleStartServiceAlarmRunning()) ? "Y" : "N")).append(",");
		healthCheckMessage.append("AppLifecycleStopService:").append(((posServiceManager.isAppLifecycleStopServiceAlarmRunning()) ? "Y" : "N")).append(",");

		healthCheckMessage.append("LoginUserId:").append(RestoAppCache.getAppConfig(context).getUserLoginId()).append(",");
		healthCheckMessage.append("LoginUserType:").append(RestoAppCache.getAppConfig(context).getUserType()).append(",");
		healthCheckMessage.append("Display:").append(getDeviceDisplayState(context)).append(",");
		healthCheckMessage.append("Device Lat:").append(RestoAppCache.getAppState(context).getDeviceLat()).append(",Lng:").append(RestoAppCache.getAppState(context).getDeviceLng()).append(",");

		// The last pair is joined with ". DevInfo:" and not a comma, so the report ends with the
		// device name and OS version.
		healthCheckMessage.append("AppVersion:").append(getAppVersionName(context)).append(". DevInfo:").append(getDeviceNameAndOsVersion());
		return healthCheckMessage.toString();
	}


	/**
	 * Stops the ringtone service and clears both ringer notifications, but only when either ringer
	 * is running. One stop call is made whichever ringer is active.
	 */
	public static void removeNotificationAndStopRinger(Context context) {
		try {
			//Remove the notification if any
			
			if(new AndroidServiceManager(context).isRigntoneServiceRunning() || new AndroidServiceManager(context).isTableReservationRingtoneServiceRunning()) {
				new AndroidServiceManager(context).ringtoneService_stop();
				// Both foreground notification ids are removed together because the check does not
				// record which ringer was running.
				removeNotification(context, AndroidAppConstants.ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID);
				removeNotification(context, AndroidAppConstants.TABLE_RESERVATION_RINGER_FOREGROUND_SERVICE_NOTIF_ID);
			}
				
		} catch(Throwable t) {
			AppLoggingUtility.logError(context, CLASS_ID+t.getMessage());
		}
	}



	
	/**
	 * Shortcut to the nine-argument overload with isBigMessage false, which shows the message as a
	 * single collapsed line.
	 */
	public static void generateNotification(Context context, PendingIntent pendingIntent, String strMessage, boolean autoCancel, int notifId, boolean playSound, Uri uri, String messageTitle) {
		generateNotification(context, pendingIntent, strMessage, autoCancel, notifId, playSound, uri, messageTitle, false);
	}
	
	/**
	 * Posts a notification on the fixed channel "pos212". A blank title becomes the app label
	 * string resource. On Android O and later the sound belongs to the channel. On older versions
	 * it is set on the builder, and a null uri falls back to the default notification tone in both
	 * cases.
	 */
	public static void generateNotification(Context context, PendingIntent pendingIntent, String strMessage, boolean autoCancel, int notifId, boolean playSound, Uri uri, String messageTitle, boolean isBigMessage) {
		if(isBlank(messageTitle)) messageTitle = getString(context, R.string.lbliMenu4uPos);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"pos212");
		builder.setSmallIcon(R.drawable.imenu4u_logo)
		        .setContentTitle(messageTitle)
				.setContentText(strMessage)
				.setTicker(messageTitle)
				.setWhen(System.currentTimeMillis())
			    .setAutoCancel(autoCancel)
			    .setPriority(100);


		// Big-text style lets a long message expand instead of being cut to one line. The else
		// branch repeats the title and text already set above, so the collapsed view is unchanged.
		if(isBigMessage){
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.setBigContentTitle(messageTitle);
			bigStyle.bigText(strMessage);
			builder.setStyle(bigStyle);
		}else{
			builder.setContentTitle(messageTitle)
					.setContentText(strMessage);
		}
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String CHANNEL_ID = "pos212";
			// Android keeps the sound and importance of a channel that already exists, so a later
			// call with a different uri does not change the sound of "pos212".
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"POS Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("");
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if(playSound) {
				uri = (uri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri;
				channel.setSound(uri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			}
			mNotificationManager.createNotificationChannel(channel);
		} else {
			if(playSound) {
				builder.setSound((uri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
			}
		}
		
		builder.setContentIntent(pendingIntent);

	    Notification notification = builder.build();
	    // notify with an id already on screen replaces that notification, so callers choose
	    // notifId to decide between replacing and stacking.
	    mNotificationManager.notify(notifId, notification);
	    
	}

	/**
	 * Same flow as the nine-argument overload, but on the caller's channelId, which is also the id
	 * of the channel created on Android O and later. A blank title becomes a fixed literal here
	 * instead of the string resource.
	 */
	public static void generateNotification(Context context, PendingIntent pendingIntent, String strMessage, boolean autoCancel, int notifId, boolean playSound, Uri uri, String messageTitle, boolean isBigMessage, String channelId) {
		if(isBlank(messageTitle)) messageTitle="iMenu4u POS";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
		builder.setSmallIcon(R.drawable.imenu4u_logo)
				.setContentTitle(messageTitle)
				.setContentText(strMessage)
				.setTicker(messageTitle)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(autoCancel)
				.setPriority(100);


		if(isBigMessage){
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.setBigContentTitle(messageTitle);
			bigStyle.bigText(strMessage);
			builder.setStyle(bigStyle);
		}else{
			builder.setContentTitle(messageTitle)
					.setContentText(strMessage);
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String CHANNEL_ID = channelId;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"POS Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("");
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if(playSound) {
				uri = (uri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri;
				channel.setSound(uri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			}
			mNotificationManager.createNotificationChannel(channel);
		} else {
			if(playSound) {
				builder.setSound((uri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
			}
		}

		builder.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		mNotificationManager.notify(notifId, notification);

	}

	/**
	 * Builds a low-importance notification on channel "pos213" without posting it. The caller
	 * decides when to show it. The title comes from the app_name resource of the SDK's R class.
	 */
	public static Notification getNotification(Context context, String message, PendingIntent pendingIntent){
		String title = context.getResources().getString(com.cylaza.sdk.R.string.app_name);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"pos213");
		String CHANNEL_ID = "pos213";
		builder.setSmallIcon(R.drawable.imenu4u_logo)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setPriority(NotificationManager.IMPORTANCE_LOW);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// On Android O and later the channel is created with vibration off and low importance, so
		// the notification stays quiet.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"POS Order Sync Service", NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("");
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		    channel.enableVibration(false);
			mNotificationManager.createNotificationChannel(channel);
		}
		
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		return notification;
	}

	/**
	 * Builds without posting, on the caller's channel with the sound cleared. The icon parameter
	 * applies only to the optional action, and the small icon stays the app logo.
	 */
	public static Notification getNotification(Context context,String title, String message, PendingIntent pendingIntent, PendingIntent pendingIntent2, String name ,int icon,String CHANNEL_ID){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
		builder.setSmallIcon(R.drawable.imenu4u_logo)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setPriority(NotificationManager.IMPORTANCE_LOW);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"POS Order Sync Service", NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("");
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			channel.enableVibration(false);
			channel.setSound(null, null);
			mNotificationManager.createNotificationChannel(channel);
		}

		builder.setContentIntent(pendingIntent);
		// The action button, labelled with name, is added only when a second PendingIntent is
		// supplied. Otherwise the notification has just its content tap action.
		if (pendingIntent2!=null){
			builder.addAction(icon, name, pendingIntent2);
		}
		Notification notification = builder.build();
		return notification;
	}



	/**
	 * Shows a long snackbar with white message text. The text view is found by the snackbar_text
	 * id taken from the Stripe library's resource class.
	 */
	public static void getSnackBar(View view,String msg){
		Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
		View snackBarview = snackbar.getView();
		TextView textView = (TextView) snackBarview.findViewById(com.stripe.android.R.id.snackbar_text);
		textView.setTextColor(Color.WHITE);
		snackbar.show();
	}


	/**
	 * Maps a rating to a colour band: below 2 gives ratingOne, then each further whole unit moves
	 * one band up to ratingFive for 5 up to but not including 6. For example 3.5 falls below 4 and
	 * gives ratingThree. Ratings of 6 or more, and NaN because every comparison is false, give
	 * lightGray.
	 */
	public static int getRatingColor(Context context,float rating){
		if(rating<2){
			return context.getResources().getColor(R.color.ratingOne);
		}else if(rating<3){
			return context.getResources().getColor(R.color.ratingTwo);
		}else if(rating<4){
			return context.getResources().getColor(R.color.ratingThree);
		}else if(rating<5){
			return context.getResources().getColor(R.color.ratingFour);
		}else if(rating<6){
			return context.getResources().getColor(R.color.ratingFive);
		}else
			return context.getResources().getColor(R.color.lightGray);
	}
	/**
	 * Loads the watermark from the server into the view when the watermark config is on, and hides
	 * the view otherwise. The view must be an ImageView or the cast fails.
	 */
	public static void showWaterMarkImage(Context context, View view) {
		if(POSAppConfigsUtil.isShowWatermark(context)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The global loader is initialised here with the default configuration before
			// displayImage is used.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// URL is the base URL plus the file-renderer servlet, with the watermark file name and
			// imgLoc=misc as query values.
			String imageUrl = new MiscService(context).getBaseUrl()+"FileRendererServlet?fileName="+getFileName4WaterMark(context)+"&imgLoc=misc";
			imageLoader.displayImage(imageUrl, (ImageView) view);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	
	public static void showSnackbar(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Same as showSnackbar but with the short display duration.
	 */
	public static void showSnackbar4ShortTime(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
	}
	/**
	 * Configures the field from the cached app config currency: no group delimiter, no spacing,
	 * decimals on.
	 */
	public static void setCurrencyEditTextAttributes(Context context, CurrencyEditText currencyEditText) {
		currencyEditText.setCurrency(RestoAppCache.getAppConfig(context).getCurrencyType());
		currencyEditText.setDelimiter(false);
		currencyEditText.setSpacing(false);
		currencyEditText.setDecimals(true);		
	}
	
	/**
	 * Scans every installed application for the sync-server package name, compared without case.
	 * It returns false when the package is not listed or the lookup throws, and the error is only
	 * logged.
	 */
	public static boolean isSyncServerAppInstalled(Context context) {
		boolean returnValue = false;
		try {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> packageList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packageInfo : packageList) {
				if ("com.elvania.imenu4u.pos.syncserver".equalsIgnoreCase(packageInfo.packageName)) {
					returnValue = true;
				}
			}
		} catch(Throwable t) {
			AppLoggingUtility.logError(context, "isSyncServerAppInstalled: "+t.getMessage());
		}
		return returnValue;
	}
	
	/**
	 * Returns a new set on each call holding one Base64 signature-digest string, in the same
	 * format getSHAKey produces.
	 */
	private static Set<String> getPreconfiguredPOSAppSHAKeys() {
		Set<String> keys = new HashSet<String>();
		keys.add("n3nFzZiNIO9MOMSWrtRWtw9Vgzw=");
		return keys;
	}
	
	/**
	 * Hashes each signing certificate of the package with SHA and Base64-encodes it. With several
	 * signatures the last one's hash is returned. The result is null when the package is not found
	 * or any step throws. Base64.DEFAULT ends the string with a newline.
	 */
	public static String getSHAKey(Context context, String packageName) {
		String returnValue = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				returnValue = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e(" KeyHash", packageName + " : " + returnValue);
			}			
		} catch(Throwable t) {
			AppLoggingUtility.logError(context, "getSHAKeyOfApp: " + t.getMessage());
		}
		return returnValue;
	}
	
	
	/**
	 * Reads the remote-connection flag from the private preferences file, false when it was never
	 * stored.
	 */
	public static boolean isSyncServerConnectedRemotely(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean("ssRmtConSts", false);
	}

	/**
	 * Returns 0 when no kitchen-screen font size has been stored.
	 */
	public static int getFontSize4KitchenScreen(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return sharedPrefs.getInt("KdsFontSize", 0);
	}
	/**
	 * Defaults to "Roboto" when no font type has been stored.
	 */
	public static String getFontType4KitchenScreen(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return sharedPrefs.getString("KdsFontType", "Roboto");
	}
	/**
	 * Logo URL is resolved from the facility id in the cached app state, then loaded with the
	 * caller's loader and options.
	 */
	public static void showRestoLogo(Context context, ImageLoader imgLoader, DisplayImageOptions defaultOpts,View imageView) {
		String fileName =  getRestoLogoUrl(context, RestoAppCache.getAppState(context).getFacilityId());
		imgLoader.displayImage(fileName, (ImageView) imageView, defaultOpts, null);
	}
	/**
	 * Plays the bundled beep once at 20 percent volume on the alarm stream, and only when the
	 * alarm stream volume is above zero. Every path releases the player: the completion listener
	 * after playback, the else branch when muted, and the catch block after an IOException.
	 */
	public static void playBeepSound(Context context) {
		MediaPlayer player = null;
		try {
			Uri soundUri = Uri.parse("android.resource://"+AndroidAppUtil.getPackageName(context)+"/"+R.raw.beep);
			player = new MediaPlayer(); 
			// Registered before start so the player frees itself once the beep ends.
			player.setOnCompletionListener(mp -> mp.release());
			player.setDataSource(context, soundUri);
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			player.setVolume(0.2f, 0.2f);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			    player.setAudioStreamType(AudioManager.STREAM_ALARM);
			    player.setLooping(false);
			    // prepare is synchronous, which is acceptable for a short local raw resource.
			    player.prepare();
			    player.start();
			} else {
			    player.release();
			}
		} catch (IOException e) {
			Timber.e(e);
			if (player != null) player.release();
		}
	}
	/**
	 * Same loading as the watermark but through the imfile endpoint with the secondary-screen file
	 * name, and without a config check.
	 */
	public static void showSecondaryWelcomeImage(final Context context,final ImageLoader imageLoader,final DisplayImageOptions defaultOptions, final View view) {
		String imageUrl = new MiscService(context).getBaseUrl()+"imfile?fileName="+getFileName4SecondaryScreen(context)+"&imgLoc=misc";
		imageLoader.displayImage(imageUrl, (ImageView) view, defaultOptions,null);
	}
	
	/**
	 * Returns true at the first connected USB device that matches isStripeReaderUsbDevice, and
	 * false when none match or the list is empty.
	 */
	public static boolean isStripeReaderConnectedByUSB(Context context) {
        UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        if(devices == null || devices.isEmpty()){ //No USB-Device is connected. ➜ No BBPOS-Reader found
            return false;
        }
        //Iterate through USB-Devices:
        for(UsbDevice device : devices.values()) {
            if(isStripeReaderUsbDevice(device)) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Both the manufacturer-name substring and the vendor id must match, so a device matching only
	 * one of them is rejected.
	 */
	public static boolean isStripeReaderUsbDevice(UsbDevice usbDevice) {
        return AppUtil.getStringValue(usbDevice.getManufacturerName()).contains("BBPOS LIMITED") && usbDevice.getVendorId() == 5538;
    }
	
	/**
	 * Picks an icon by the first keyword found in orderSource, checked in this order and with
	 * case-sensitive matching. It returns 0 when nothing matches. orderSource must not be null.
	 */
	public static int getOrderSourceImage(String orderSource){
		if(orderSource.contains("doordash")){
			return R.drawable.ic_doordash;
		}
		else if(orderSource.contains("grubhub")){
			return R.drawable.ic_grubhub;
		}
		else if(orderSource.contains("ubereats")){
			return R.drawable.ic_ubereats;
		}
		else if(orderSource.contains("chownow")){
			return R.drawable.ic_chownow;
		}
		else if(orderSource.contains("imenu-online")){
			return R.drawable.ic_imenu4u;
		}
		return 0;
	}

	/**
	 * Moves focus to the field and the cursor to the end of its text before showing the error, so
	 * the error popup appears on the focused field.
	 */
	public static void setValidationError(EditText editText, String errorMessage){
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
		editText.setError(errorMessage);
	}

	/**
	 * Returns the serial with its last four characters in the given size, in dp because of the
	 * true flag, and the dark theme colour. For "WSC513012345", "WSC51301" stays plain and "2345"
	 * is styled. Blank input is returned unchanged. Non-blank input needs at least four
	 * characters.
	 */
	public static CharSequence getReaderSerialNo(Context context, String readerCode,int textSize) {
		if(AppUtil.isBlankCheckNullStr(readerCode)){
			return readerCode;
		}
		String last4Character = readerCode.substring(readerCode.length() - 4);
		SpannableString spannable = new SpannableString(last4Character);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize,true);
		spannable.setSpan(sizeSpan, 0, last4Character.length(), 0);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.darkAppThemeColor));
		spannable.setSpan(colorSpan, 0, last4Character.length(), 0);
		return TextUtils.concat(readerCode.substring(0,readerCode.length() - 4), spannable);
	}
	/**
	 * Counts above 9 give a fixed border drawable. Otherwise the id is un_selected plus count
	 * minus 1, so count 1 gives un_selected itself and count 3 gives the id two places after it.
	 */
	public static int getCountImage(int count){
		if (count>9){
			return R.drawable.dash_line_border_black;
		}
		int imageId =  count-1;
		return R.drawable.un_selected + imageId;
	}
}
