/*
 * Reads the point-of-sale configuration to decide whether an idle device should show the PIN
 * sign-in lock screen ("LS") or the screen saver ("SS"). It also keeps the last user interaction
 * time in its own preferences file. showUserSignInScreen compares the minutes since that time with
 * the configured interval and then lets navigateToLockScreen pick the screen. The idle timer
 * restarts only when setLastUserInteractionTime4LockScreen stores a new time.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ScreenSaverViewActivity;

import java.util.Date;

public class LockScreenUtil {
	
	private static final String SHARED_PREFERENCES_LockScreen = "iMenu4u-LockScreen";
	
	/**
	 * Returns true when the interval is positive and the screen-saver setting is neither blank nor
	 * "N", so both "SS" and "LS" count. The one exception is "LS" on a device logged in as a
	 * kitchen screen. For example, interval 5 with "SS" gives true, while interval 5 with "LS" on
	 * a kitchen screen gives false.
	 */
	public static boolean isLockScreenConfigured(Context context) {
		boolean isLockScreenConfigured = false;
		
		int iScreenSaverIntervalTime = POSAppConfigsUtil.getScreenSaverIntervalTime(context);
		if(iScreenSaverIntervalTime >0) {
			isLockScreenConfigured = true;
			if(AppUtil.isBlankCheckNullStr(POSAppConfigsUtil.getScreenSaver(context)) || "N".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(context))){
				isLockScreenConfigured = false;
			}
			if(isLockScreenConfigured) {
				if("LS".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(context))) {
					if(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context)){
						isLockScreenConfigured = false;
					}
				}
			}			
		}
		return isLockScreenConfigured;		
	}	
	
	/**
	 * Returns true only when the interval is positive and the setting is "LS". Unlike
	 * isLockScreenConfigured, this check does not exclude kitchen-screen devices.
	 */
	public static boolean isLockScreenConfiguredWithoutPin(Context context) {
		boolean isLockScreenConfigured = true;
		
		int iScreenSaverIntervalTime = POSAppConfigsUtil.getScreenSaverIntervalTime(context);
        if(iScreenSaverIntervalTime <=0) {
        	isLockScreenConfigured = false;
        } else if(AppUtil.isBlankCheckNullStr(POSAppConfigsUtil.getScreenSaver(context)) || "N".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(context))){
        	isLockScreenConfigured = false;
		}
		
		if(isLockScreenConfigured) {
			if("LS".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(context))) {
				isLockScreenConfigured = true;
			} else {
				isLockScreenConfigured = false;
			}			
		}
		return isLockScreenConfigured;		
	}	
	
	/**
	 * Returns true exactly when the interval is positive and the setting is "LS" in any case.
	 */
	public static boolean isLockScreenEnabled(Context context) {
		boolean isLockScreenEnabled = false;
		
		int iScreenSaverIntervalTime = POSAppConfigsUtil.getScreenSaverIntervalTime(context);
        if(iScreenSaverIntervalTime <=0) {
        	isLockScreenEnabled = false;
        } else if("LS".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(context))) {
        	isLockScreenEnabled = true;
		} 		
		return isLockScreenEnabled;		
	}	
	
	public static void setLastUserInteractionTime4LockScreen(Context context, long userInteractionTime) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_LockScreen, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("lastUserInteractionTime", userInteractionTime);
		editor.commit();
	}
	
	/**
	 * When no time has been stored, the default is now. The first idle check then sees no elapsed
	 * time and does not lock.
	 */
	public static long getLastUserInteractionTime4LockScreen(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_LockScreen, Context.MODE_PRIVATE);		
		return preferences.getLong("lastUserInteractionTime", new Date().getTime());		
	}
	
	/**
	 * A zero or negative interval turns the lock off. Otherwise the minute difference from
	 * DateUtil is compared with the interval. For example, with interval 10, a difference of 12
	 * triggers navigation and a difference of 9 returns false.
	 */
	public static boolean showUserSignInScreen(Activity activity, boolean isNavigateToPinScreen) {
		boolean isScreenShown = false;
		
		long currentTime = new Date().getTime();
		long timeDiffInMin = DateUtil.getDiffInMin(currentTime, getLastUserInteractionTime4LockScreen(activity));
		
		if(POSAppConfigsUtil.getScreenSaverIntervalTime(activity)>0 && timeDiffInMin >= POSAppConfigsUtil.getScreenSaverIntervalTime(activity)){			
			isScreenShown = navigateToLockScreen(activity, isNavigateToPinScreen);		
		}
		return isScreenShown;
	}	
	
	/**
	 * Returns whether a screen was actually started. "LS" requires a signed-in user ("Y") on a
	 * device that is not a kitchen screen. "SS" is used only when isNavigateToPinScreen is true
	 * and the device is not a kitchen screen. Any other setting returns false.
	 */
	private static boolean navigateToLockScreen(Activity activity, boolean isNavigateToPinScreen) {
		boolean isScreenShown = true;		
		if("LS".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(activity))) {
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(activity).isUserSignedIn() ) || AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(activity)){
				isScreenShown = false;
			} else {
				// The secondary-screen dashboard and the PIN sign-in are requested first, and only
				// then is the user's logged-in status cleared.
				NavigationUtil.navigate2SecondaryScreenDashboardActivity(activity, false);
				NavigationUtil.navigate2SignInWithPinActivity(activity);
				new UserMediator(activity).clearUserLoggedInStatus();
			}			
		} else if("SS".equalsIgnoreCase(POSAppConfigsUtil.getScreenSaver(activity)) && isNavigateToPinScreen) {
			if(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(activity)){
				isScreenShown = false;
			} else {
				activity.startActivity(new Intent(activity, ScreenSaverViewActivity.class));
			}
		} else {
			isScreenShown = false;			
		}
		return isScreenShown;		
	}
	

}
