/*
 * Answers whether the current user holds a permission code by checking a process-wide cached set
 * loaded from LocalAppService, and derives from it whether each of five feature groups should be
 * shown. hasAccess loads the set on first use, resetUserAccessAuthCodeCache reloads it at once,
 * and clearUserAccessAuthCodeCache drops it so the next check reloads. Each show method ORs
 * several hasAccess calls, so a group counts as visible when the user holds any one of its codes.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;

import java.util.Set;

public class UserAuthorizationUtil {
	
	/**
	 * Shared by all callers for the life of the process; null means not loaded, and it stays null
	 * when LocalAppService returns null, so every later hasAccess call tries loading again.
	 */
	private static Set<String> userAccessAuthCodeCache = null;
	
	/**
	 * Example: with a stored set of {OR_SALES_REPORT}, hasAccess(ctx, "OR_SALES_REPORT") is true
	 * and every other code is false; an empty set denies every code.
	 */
	public static boolean hasAccess(Context context, String userAuthCode) {
		if(userAccessAuthCodeCache == null) {
			LocalAppService localAppService = new LocalAppService(context.getApplicationContext());
			userAccessAuthCodeCache = localAppService.getUserAuthSet();
		}
		
		// A set that could not be loaded denies every code rather than failing.
		if(userAccessAuthCodeCache!=null) {
			return userAccessAuthCodeCache.contains(userAuthCode);		
		}
		
		return false;
	}
	
	/**
	 * Replaces the cache whether or not it was loaded, so later checks see the codes now stored; a
	 * null result leaves it unloaded.
	 */
	public static void resetUserAccessAuthCodeCache(Context context) {
		LocalAppService localAppService = new LocalAppService(context.getApplicationContext());
		userAccessAuthCodeCache = localAppService.getUserAuthSet();
	}
	
	/**
	 * The next hasAccess call reloads from LocalAppService.
	 */
	public static void clearUserAccessAuthCodeCache() {
		userAccessAuthCodeCache = null;
	}

	/**
	 * Stops at the first granted code, so later codes are not looked up; each literal equals the
	 * value of the matching UserAuthCodeConstants field.
	 */
	public static boolean showDailyOperation(Context context) {
		return (hasAccess(context, "OM_ORDER_LOOKUP") 
				|| hasAccess(context, "CUST_CUSTOMER_LOOKUP") 
				|| hasAccess(context, "MISC_UPDATE_ONLINE_ORDER_WAIT_TIME") 
				|| hasAccess(context, "BIL_EXPENSE_MANAGEMENT") 
				|| hasAccess(context, "OM_CREATE_ESTIMATES") 
				|| hasAccess(context, "OM_SETTLE_CARD_PAYMENTS"));
	}

	public static boolean showMenuAndCalender(Context context) {
		return (hasAccess(context, "CAL_RESTAURANT_HOURS_LIST") 
				|| hasAccess(context, "CAL_CHANGE_RESTAURANT_HOURS") 
				|| hasAccess(context, "MNU_NORMAL_MENU_LIST") 
				|| hasAccess(context, "MNU_CATERING_MENU_LIST") );
	}

	public static boolean showReports(Context context) {
		return (hasAccess(context, "OR_RESTAURANT_DASHBOARD") 
				|| hasAccess(context, "OR_SALES_REPORT") 
				|| hasAccess(context, "OR_PRODUCT_SALE_REPORT") 
				|| hasAccess(context, "BIL_POS_INVOICE") 
				|| hasAccess(context, "OR_ORDER_HISTORY") 
				|| hasAccess(context, "OR_REFUND_REPORT") 
				|| hasAccess(context, "BIL_ONLINE_INVOICE") 
				|| hasAccess(context, "REV_ONLINE_REVIEW_LIST") 
				|| hasAccess(context, "CUST_CUSTOMER_INSIGHTS") );
	}

	public static boolean showPromotions(Context context) {
		return (hasAccess(context, "LP_CREDIT_REDEEM_POINTS") 
				|| hasAccess(context, "LP_LOYALTY_POINT_REPORT") 
				|| hasAccess(context, "GC_CHECK_POS_GIFT_CARD_BALANCE") 
				|| hasAccess(context, "GC_SETUP_POS_GIFT_CARDS") );
	}

	/**
	 * Tests sixteen codes drawn from Setting, Menu station, Billing, Staff and screen lock; any
	 * one of them is enough.
	 */
	public static boolean showSetupWizard(Context context) {
		return (hasAccess(context, "SET_CARD_READER_SETUP") 
				|| hasAccess(context, "SET_PRINTER_SETUP") 
				|| hasAccess(context, "SET_POS_DEVICES") 
				|| hasAccess(context, "MNU_STATION_SETUP") 
				|| hasAccess(context, "MNU_STATION_MENU_ALLOCATION") 
				|| hasAccess(context, "SET_TABLE_SETUP") 
				|| hasAccess(context, "SET_ALIAS_SETUP") 
				|| hasAccess(context, "SET_TIP_CONFIGURATION") 
				|| hasAccess(context, "BIL_BANK_DETAIL_SETUP") 
				|| hasAccess(context, "SET_ORDER_CONFIGURATION") 
				|| hasAccess(context, "SET_APP_SETTINGS") 
				|| hasAccess(context, "SET_CONFIGURE_POS_SERVER_IP") 
				|| hasAccess(context, "STF_USER_AUTHORIZATION")
				|| hasAccess(context, "STF_SETUP_STAFF")
				|| hasAccess(context, "STF_STAFF_LIST")
				|| hasAccess(context, "POS_SCREEN_LOCK_SETUP") );
	}

	

}
