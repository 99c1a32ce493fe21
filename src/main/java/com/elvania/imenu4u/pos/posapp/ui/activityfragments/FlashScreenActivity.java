/*
 * Splash screen that prepares local state, animates the logo, and then either navigates after a
 * delay or waits for the data sync service. If no app config exists, it goes straight to
 * launchNextActivity. After an app upgrade with the order manager logged in, it registers a
 * receiver, and navigation only happens when the "dtsyncstopped" broadcast arrives. In other cases
 * sync is started and navigation follows directly. When staff and auth codes must be downloaded
 * again, AppUpgrade4UserAuthTask runs first and passes its outcome to
 * handleResultAppUpgrade4UserAuthTask, which repeats the matching branch or shows an error dialog
 * that closes the activity.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall;
import com.elvania.imenu4u.pos.posapp.util.LockScreenUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class FlashScreenActivity extends Activity implements AndroidAppConstants {
	
	private static final String CLASS_ID = "FlashScreenActivity:";
	
	BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseApp.initializeApp(getApplicationContext());
		setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(getApplicationContext()));
		setContentView(R.layout.activity_flash_screen);

		// App folders are created and the KDS recall stack is emptied on every launch, before any
		// navigation decision is made.
		new LocalAppService(getApplicationContext()).createAppFolders();
		KDSCompletedTicketStack4Recall.clear();
		ImageView imageView = findViewById(R.id.logo);
		Animation animation = AndroidAppUtil.getAnimation(0, 0);
		imageView.startAnimation(animation);

		// Without an app config no sync or upgrade handling runs, and launchNextActivity routes
		// the device to admin login.
		if(RestoAppCache.getAppConfig(getApplicationContext()) != null) {
			// Upgrade path with the order manager logged in: navigation is put off until the sync
			// service broadcasts "dtsyncstopped". The receiver unregisters itself and clears the
			// field so that onDestroy does not unregister it a second time.
			if(new LocalAppService(getApplicationContext()).isAppUpgraded() && AndroidAppUtil.isOrderManagerLoggedIn(getApplicationContext())){
				broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if ("dtsyncstopped".equalsIgnoreCase(intent.getAction())) {
							unregisterReceiver(this);
							broadcastReceiver = null;
							launchNextActivity();
						}
					}
				};
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					registerReceiver(broadcastReceiver, new IntentFilter("dtsyncstopped"), Context.RECEIVER_EXPORTED);
				} else {
					registerReceiver(broadcastReceiver, new IntentFilter("dtsyncstopped"));
				}
				
				// If auth data must be downloaded, the task runs first and its result decides the
				// next step. Otherwise sync starts now, the upgrade flag is cleared and an audit
				// entry is written, and navigation still waits for the broadcast.
				if(new LocalAppService(getApplicationContext()).isAppUpgraded4UserAuth()){
					AppUpgrade4UserAuthTask task = new AppUpgrade4UserAuthTask(this);
					task.executeParallelly();
				}else{
					new PosServiceManager(getApplicationContext()).startDataSyncService(true, false);
					new LocalAppService(getApplicationContext()).markAppUpgradedFlagOff();
					new LocalDeviceAuditService(getApplicationContext()).createDeviceAuditEntry("Data Sync Service started after App Upgrade from SplashScreen.", "S","P");
				}
			}else{
				// Here no receiver is registered, so once any needed auth download finishes, the
				// screen navigates on its own.
				if(new LocalAppService(getApplicationContext()).isAppUpgraded4UserAuth()){
					AppUpgrade4UserAuthTask task = new AppUpgrade4UserAuthTask(this);
					task.executeParallelly();
				}else{
					// The upgrade flag is cleared so the next launch does not take the upgrade
					// path again.
					if(new LocalAppService(getApplicationContext()).isAppUpgraded()){
						new LocalAppService(getApplicationContext()).markAppUpgradedFlagOff();
					}
					new PosServiceManager(getApplicationContext()).startDataSyncService(true, false);
					launchNextActivity();
				}
			}
		}else{
			launchNextActivity();
		}
	}
	
	/**
	 * On success with the order manager logged in and the receiver registered, navigation is again
	 * left to the sync-stopped broadcast; on failure the dialog's OK closes the activity.
	 */
	private void handleResultAppUpgrade4UserAuthTask(boolean result, String msg){
		// A non-null broadcastReceiver is how this method knows onCreate took the order-manager
		// upgrade path. Otherwise it follows the same steps as onCreate's plain branch: clear the
		// flag, start sync and navigate.
		if(result){
			if(broadcastReceiver != null && AndroidAppUtil.isOrderManagerLoggedIn(getApplicationContext())){
				new PosServiceManager(getApplicationContext()).startDataSyncService(true, false);
				new LocalAppService(getApplicationContext()).markAppUpgradedFlagOff();
				new LocalDeviceAuditService(getApplicationContext()).createDeviceAuditEntry("Data Sync Service started after App Upgrade from SplashScreen.", "S","P");
			}else{
				if(new LocalAppService(getApplicationContext()).isAppUpgraded()){
					new LocalAppService(getApplicationContext()).markAppUpgradedFlagOff();
				}
				new PosServiceManager(getApplicationContext()).startDataSyncService(true, false);
				launchNextActivity();
			}
		}else{
			// Only onDialogButtonClicked does anything. The other callbacks are required by the
			// interface and left empty.
			RestoCustomListener customListener = new RestoCustomListener() {
				@Override
				public void onDialogButtonClicked(boolean okClicked) {
					finish();
				}

				@Override
				public void onItemSelected(int itemType, int selectedId, int updateType) {

				}

				@Override
				public void onDateTimeSelected(long timestamp) {

				}

				@Override
				public void onDeliveryOptionSelected(DelAddressData selectedDeliveryOption) {

				}

				@Override
				public void onPaymentTokenCreated(String paymentToken, String paymentProvider) {

				}

				@Override
				public void onApplyAdhocDiscount(float adhocDiscountVal, String adhocDiscountNote) {}
			};
			new POSAlertDialog(customListener).showDialog(FlashScreenActivity.this, msg,getString(R.string.lblOk), null);
		}
	}

	private void launchNextActivity(){
		// The Handler is bound to the calling thread's looper. The callers here are onCreate, the
		// broadcast's onReceive and the task's onPostExecute, which all run on the main thread, so
		// the delayed run can start activities.
		Handler handler = new Handler();
		// After a fixed 3000 ms, destinations are checked in order. For example, with a config
		// present, no lock-screen sign-in shown, isUserSignedIn "Y" and a device not logged in as
		// a kitchen screen, the device goes to RealTimeActivity. A kitchen-screen device without
		// an order manager goes to the kitchen dashboard.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(RestoAppCache.getAppConfig(getApplicationContext()) == null){
					RestoAppCache.getAppState(getApplicationContext());
					NavigationUtil.navigate2AdminLoginActivity(FlashScreenActivity.this, null);
				}else{
					// When LockScreenUtil shows the sign-in screen itself, it returns true and
					// nothing else is opened here. The splash still finishes below.
					if(LockScreenUtil.showUserSignInScreen(FlashScreenActivity.this, false)){
						// No Need to handle
					}else if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(FlashScreenActivity.this).isUserSignedIn()) && !AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(FlashScreenActivity.this)){
						NavigationUtil.navigate2RealTimeActivity(FlashScreenActivity.this);
					}else if(AndroidAppUtil.isOrderManagerLoggedIn(FlashScreenActivity.this) && !new UserMediator(getApplicationContext()).isSyncServerActivated()){
						NavigationUtil.navigate2SyncServerActivationGuideActivity(FlashScreenActivity.this);
					}else if(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(FlashScreenActivity.this)){
						NavigationUtil.navigate2DashboardActivity4KitchenScreen(FlashScreenActivity.this);
					}else{
						NavigationUtil.navigate2SignInWithPinActivity(FlashScreenActivity.this);
					}
				}
				// finish runs on every path, so the splash does not stay behind the next screen.
				// The fade pair replaces the default activity transition.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The field is non-null only while the activity is still waiting for the sync-stopped
		// broadcast. Errors from unregistering are logged, not rethrown, so destruction carries
		// on.
		if(broadcastReceiver != null){
    		try{
    			unregisterReceiver(broadcastReceiver);
    		}catch(Throwable t){
    			Timber.e(t);
    		}
		}
		
		new LocalAppService(this).setSecondaryWelcomeScreenActive(false);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new LocalAppService(this).setSecondaryWelcomeScreenActive(false);
		new LocalAppService(this).setSecondaryOrderCartScreenActive(false);
	}

	/**
	 * Static nested task that holds the activity only weakly, so a pending download does not keep
	 * a finished activity alive.
	 */
	public static class AppUpgrade4UserAuthTask extends CommonAsynkTask{

		boolean result;
		String errorMsg;
		WeakReference<FlashScreenActivity> activityWeakReference;

		public AppUpgrade4UserAuthTask(FlashScreenActivity activity) {
			super(activity.getApplicationContext());
			this.activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Any throwable from the download becomes a false result, so a failure ends in the
			// error-dialog path instead of being thrown from the background work.
			try {
				UserMediator userMediator = new UserMediator(appContext);
				result = userMediator.downloadStaffAndAuthCodesAfterAppUpgrade();
			} catch (Throwable e) {
				Timber.e(e);
				result = false;
				errorMsg = e.getLocalizedMessage();
			}
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The callback is skipped when the activity is gone or destroyed. this.result is the
			// boolean field set in doInBackground, not the Void parameter with the same name.
			if(activityWeakReference != null && !AndroidAppUtil.isActivityDestroyed(activityWeakReference.get())){
				String msg = "An error occurred while downloading the required data. Please try again.";
				activityWeakReference.get().handleResultAppUpgrade4UserAuthTask(this.result, msg);
			}
		}
	}
}
