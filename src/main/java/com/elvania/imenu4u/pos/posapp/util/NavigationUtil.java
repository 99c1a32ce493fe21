/*
 * Builds an explicit Intent for each target screen, puts in the extras that screen reads, and
 * launches it in one of several ways. start adds FLAG_ACTIVITY_NEW_TASK only when the context is
 * not an Activity, and startAsNewTask clears the task so the started screen is alone in it.
 * startActivityForResult is used where a reply comes back under a request code, and the
 * second-display methods pass launch options for another display. Some targets are chosen at call
 * time from device state: kitchen-screen login, the 18-inch tablet check and the new-menu-UI
 * config. Every method is static and the class keeps no state.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.Add2OrderActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AddSaleSummaryActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AdminLoginActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CalAddOpenHoursActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ChangeOrderPrepTimeActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CloseOrderActivityNew;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CreateTableReservationActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.DashboardActivity4KitchenScreen;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FlashScreenActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ForgetPinActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.GiftCardHistoryActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.LockScreenViewActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.LoyaltyPointHistoryActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderDeliveryAddressActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderDetailsActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.RealTimeOrderActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SecondaryScreenDashboardActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SecondaryScreenOrderCartActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SetupWizardActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SignInWithPinActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SplitBillActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SyncServerActivationGuideActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.TableReservationDetailsActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.WebViewActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.OrderUpdateDialog;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_2.MenuCheckoutActivity_2;

/**
 * Opens the app's screens: every screen change the code asks for by name goes through here, with
 * the extras each target screen reads.
 */
public class NavigationUtil {

	/** Request codes the target screens answer to (the callers' onActivityResult check them). */
	public static final int REQUEST_CODE_CAL_OPEN_HOURS = 1020;
	/**
	 * Its value differs from the open-hours code, so a screen that gets both replies can tell them
	 * apart in onActivityResult.
	 */
	public static final int REQUEST_CODE_ADD_2_ORDER = 1019;

	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
	 * context such as an application or service context, so the flag is added only then. From an
	 * Activity the new screen joins the caller's task, and back returns to the caller.
	 */
	private static void start(Context ctx, Intent intent) {
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** A new task holding only the given screen: for the start screens after sign-in state changes. */
	private static void startAsNewTask(Context ctx, Intent intent) {
		// CLEAR_TASK only takes effect together with NEW_TASK: the target task is emptied before
		// the screen starts. Back from that screen then leaves the app instead of returning to
		// screens opened before it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Restarts at the flash screen with everything else in the task finished.
	 */
	public static void navigateToFlashActivity(Context ctx) {
		startAsNewTask(ctx, new Intent(ctx, FlashScreenActivity.class));
	}

	/**
	 * Behaves exactly as navigateToFlashActivity.
	 */
	public static void navigateToFlashActivity4FCM(Context ctx) {
		navigateToFlashActivity(ctx);
	}

	public static void navigate2AdminLoginActivity(Context ctx, String errorMsg) {
		// Passes a null key, so no activation data is set on the intent.
		navigate2AdminLoginActivity(ctx, errorMsg, null);
	}

	/** With an authKey, admin login activates the device with it as the "authkey" link does. */
	public static void navigate2AdminLoginActivity(Context ctx, String errorMsg, String authKey) {
		Intent intent = new Intent(ctx, AdminLoginActivity.class);
		intent.putExtra("errorMsg", errorMsg);
		// A null or blank key leaves the intent without data, so the login screen gets only the
		// error message.
		if (AppUtil.isNotBlank(authKey)) {
			// Uri.Builder encodes the key as a query parameter, so characters such as & or = in
			// the key cannot break the URI.
			intent.setData(new Uri.Builder().scheme("iserve4upos").authority("activate")
					.appendQueryParameter("authkey", authKey).build());
		}
		startAsNewTask(ctx, intent);
	}

	public static void navigate2SignInWithPinActivity(Context ctx) {
		// Cleared task: back from the PIN screen cannot return to screens that were open before
		// it.
		startAsNewTask(ctx, new Intent(ctx, SignInWithPinActivity.class));
	}

	public static void navigate2ForgetPinActivity(Activity activity) {
		// A plain start from the caller's activity, so back returns to the calling screen.
		activity.startActivity(new Intent(activity, ForgetPinActivity.class));
	}

	public static void navigate2SyncServerActivationGuideActivity(Context ctx) {
		// Cleared task, like the sign-in and admin login screens.
		startAsNewTask(ctx, new Intent(ctx, SyncServerActivationGuideActivity.class));
	}

	public static void navigate2DashboardActivity4KitchenScreen(Context ctx) {
		startAsNewTask(ctx, new Intent(ctx, DashboardActivity4KitchenScreen.class));
	}

	/** The main dashboard, or the kitchen screen on a kitchen display device. */
	public static Intent getDashboardActivityIntent(Context ctx) {
		// This is checked on every call, so the choice follows the device's current login. The
		// intent has no flags; the caller decides how to launch it.
		if (AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(ctx)) {
			return new Intent(ctx, DashboardActivity4KitchenScreen.class);
		}
		return new Intent(ctx, RealTimeOrderActivity.class);
	}

	public static void navigate2RealTimeActivity(Context ctx) {
		// No extra flags, so the manifest's launch mode alone decides whether an existing
		// dashboard is reused.
		start(ctx, new Intent(ctx, RealTimeOrderActivity.class));
	}

	/** With clearTop the screens opened over the dashboard are closed. */
	public static void navigate2RealTimeActivity(Context ctx, boolean clearTop) {
		Intent intent = new Intent(ctx, RealTimeOrderActivity.class);
		if (clearTop) {
			// CLEAR_TOP alone would finish and recreate a dashboard already in the task. With
			// SINGLE_TOP the existing instance gets the intent through onNewIntent and keeps its
			// state. Example: dashboard, then order details, then cart: this call closes details
			// and cart and shows the same dashboard.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		start(ctx, intent);
	}

	public static void navigate2RealTimeActivity(Context ctx, String toastMsg, boolean clearTop) {
		// The toast uses the caller's context and comes before the navigation; a null or blank
		// message shows nothing.
		if (AppUtil.isNotBlank(toastMsg)) {
			AndroidToastUtil.showToast(ctx, toastMsg);
		}
		navigate2RealTimeActivity(ctx, clearTop);
	}

	public static void navigate2SetupWizardActivity(Activity activity, boolean isFromPmtFlow, String readerEventAction) {
		Intent intent = new Intent(activity, SetupWizardActivity.class);
		// Both values are passed unchanged; a null readerEventAction is stored as a null extra.
		intent.putExtra("isFromPmtFlow", isFromPmtFlow);
		intent.putExtra("readerEventAction", readerEventAction);
		activity.startActivity(intent);
	}

	private static Class<? extends Activity> getMenuCheckoutActivity(Context ctx) {
		// The config is read on every call, so a change to the menu UI setting takes effect at the
		// next navigation.
		return POSAppConfigsUtil.isShowNewMenuScreenUI(ctx) ? MenuCheckoutActivity_2.class : MenuCheckOutActivity_1.class;
	}

	public static void navigate2MenuCheckoutActivity(Context ctx, String categoryType) {
		Intent intent = new Intent(ctx, getMenuCheckoutActivity(ctx));
		// The same extra goes to whichever of the two menu screens is chosen.
		intent.putExtra("categoryType", categoryType);
		start(ctx, intent);
	}

	public static void navigateToMenuListActivity(Context ctx, String categoryType) {
		// Same as navigate2MenuCheckoutActivity.
		navigate2MenuCheckoutActivity(ctx, categoryType);
	}

	/**
	 * Shows the item screen (options, quantity) for a menu item or an ordered item in its own
	 * screen; the 18-inch tablet opens it inside the menu screen instead (loadAdd2OrderFragment).
	 */
	public static void navigateToAdd2Order(Context ctx, int menuId, int categoryId, String orderType, String oddUID,
										   boolean clearTop, OrderDetailData orderDetailData) {
		Intent intent = new Intent(ctx, Add2OrderActivity.class);
		intent.putExtra("menuId", menuId);
		intent.putExtra("oddUID", oddUID);
		intent.putExtra("orderDetailData", orderDetailData);
		if (clearTop) {
			// CLEAR_TOP without SINGLE_TOP: an Add2OrderActivity already in the task is finished
			// along with everything above it, and a fresh one starts with these extras.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Only an Activity can get a result back. From any other context the screen opens through
		// start, and no reply with code 1019 arrives.
		if (ctx instanceof Activity) {
			// The menu screen's onActivityResult answers request 1019 once the item is added.
			((Activity) ctx).startActivityForResult(intent, REQUEST_CODE_ADD_2_ORDER);
		} else {
			start(ctx, intent);
		}
	}

	public static void navigateToOrderCartActivity(Context ctx) {
		start(ctx, new Intent(ctx, OrderCartActivity.class));
	}

	/** Makes the order the current one and opens its cart (the menu screen on an 18-inch tablet). */
	public static void navigateToReviewOrder(String ordUID, Context ctx, boolean clearTop) {
		// The switch must come first, because the intent carries no order id; the opened screen
		// can find the order only through the current-order state set here.
		new LocalAppService(ctx).changeCurrentOIPId(ordUID);
		// On an 18-inch tablet the same menu class choice as navigate2MenuCheckoutActivity is
		// used, but no categoryType extra is given.
		Intent intent = AndroidAppUtil.is18InchTablet(ctx)
				? new Intent(ctx, getMenuCheckoutActivity(ctx))
				: new Intent(ctx, OrderCartActivity.class);
		if (clearTop) {
			// As in navigateToAdd2Order, screens above an existing instance are finished and a
			// fresh instance starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		start(ctx, intent);
	}

	public static void navigateToCloseOrderActivity(Context ctx) {
		start(ctx, new Intent(ctx, CloseOrderActivityNew.class));
	}

	public static void navigate2SplitBillActivity(Context ctx, boolean splitEqually) {
		Intent intent = new Intent(ctx, SplitBillActivity.class);
		// Passed unchanged to the split screen.
		intent.putExtra("splitEqually", splitEqually);
		start(ctx, intent);
	}

	public static void navigate2OrderDetailActivity(Context ctx, String ordUID) {
		// handleNavigationClick defaults to false.
		navigate2OrderDetailActivity(ctx, ordUID, false);
	}

	public static void navigate2OrderDetailActivity(Context ctx, String ordUID, boolean handleNavigationClick) {
		Intent intent = new Intent(ctx, OrderDetailsActivity.class);
		intent.putExtra("ordUID", ordUID);
		intent.putExtra("handleNavigationClick", handleNavigationClick);
		start(ctx, intent);
	}

	public static void navigateToOrderUpdateDialog(Context ctx, int orderId, String ordUID, int orderDisplayId, String orderStatus) {
		// The dialog is started as an activity, so it gets the order only through these four
		// extras.
		Intent intent = new Intent(ctx, OrderUpdateDialog.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("ordUID", ordUID);
		intent.putExtra("orderDisplayId", orderDisplayId);
		intent.putExtra("orderStatus", orderStatus);
		start(ctx, intent);
	}

	public static void navigate2DelAddressActivity(Activity activity, Fragment fragment, String ordUID, int requestCode) {
		Intent intent = new Intent(activity, OrderDeliveryAddressActivity.class);
		intent.putExtra("ordUID", ordUID);
		// With a fragment, the reply goes to that fragment's onActivityResult; without one, it
		// goes to the activity's. The caller's requestCode is used as it is.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void navigate2ChangeOrderPrepTimeActivity(Activity activity) {
		// Methods taking an Activity call startActivity directly, so they never need the NEW_TASK
		// handling in start.
		activity.startActivity(new Intent(activity, ChangeOrderPrepTimeActivity.class));
	}

	public static void navigate2CreateTableReservationActivity(Activity activity) {
		activity.startActivity(new Intent(activity, CreateTableReservationActivity.class));
	}

	public static void navigate2TableReservationDetailsActivity(Activity activity, ReservationTableData tableReservationData) {
		Intent intent = new Intent(activity, TableReservationDetailsActivity.class);
		// putExtra accepts the reservation only because ReservationTableData is Parcelable or
		// Serializable; the screen gets its own copy through the intent.
		intent.putExtra("tableReservationData", tableReservationData);
		activity.startActivity(intent);
	}

	public static void navigate2GiftCardHistoryActivity(Context ctx, String gcCode) {
		Intent intent = new Intent(ctx, GiftCardHistoryActivity.class);
		// The code is passed unchanged; the history screen looks it up.
		intent.putExtra("gcCode", gcCode);
		start(ctx, intent);
	}

	public static void navigate2LoyaltyPointsHistoryActivity(Context ctx, String mobileNo) {
		Intent intent = new Intent(ctx, LoyaltyPointHistoryActivity.class);
		// Passed unchanged to the history screen.
		intent.putExtra("mobileNo", mobileNo);
		start(ctx, intent);
	}

	public static void navigate2AddSaleSummaryActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AddSaleSummaryActivity.class));
	}

	/** The open-hours editor; it answers with "calData" and "isUpdatingCalender" or "deleted". */
	public static void navigate2CalAddOpenHoursActivity(Fragment fragment, RestaurantCalData calData) {
		// The fragment's activity is the context, and it is null when the fragment is detached, so
		// this must be called while the fragment is attached. The reply comes back to this
		// fragment with request 1020.
		Intent intent = new Intent(fragment.getActivity(), CalAddOpenHoursActivity.class);
		intent.putExtra("calData", calData);
		fragment.startActivityForResult(intent, REQUEST_CODE_CAL_OPEN_HOURS);
	}

	/** The lock screen PIN pad; mode "set" sets a new POS PIN. */
	public static void navigate2LockScreenViewActivity(Activity activity, String mode) {
		Intent intent = new Intent(activity, LockScreenViewActivity.class);
		// The mode is passed unchanged; values other than "set" are read by the lock screen.
		intent.putExtra("mode", mode);
		activity.startActivity(intent);
	}

	public static void navigate2WebViewActivity(Context ctx, String url, String title) {
		Intent intent = new Intent(ctx, WebViewActivity.class);
		// Both are passed unchanged; openReactReport builds the url and takes the title from the
		// calling activity.
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		start(ctx, intent);
	}

	/** Opens one of the web admin pages ("@posDeviceSetup", "@bankDetail", ...) in the web view. */
	public static void openReactReport(Activity activity, String page) {
		// The base URL is given a query of its own ('?' is appended), so it must not already have
		// one. Only page goes through Uri.encode: "@bankDetail" becomes "%40bankDetail". The key
		// is appended as AndroidAppUtil returns it.
		String url = new MiscService(activity).getBaseUrl4Report() + "?_authkey=" + AndroidAppUtil.getEncryptedAuthKey(activity)
				+ "&page=" + Uri.encode(page);
		// The calling activity's current title becomes the web view's title.
		navigate2WebViewActivity(activity, url, activity.getTitle().toString());
	}

	private static Bundle getSecondaryDisplayOptions(Context ctx) {
		int displayId = AndroidAppUtil.getSecondaryDisplayId(ctx);
		// Display 0 is the built-in screen (Display.DEFAULT_DISPLAY), and negatives mean none, so
		// only a second display's id gives options.
		if (displayId <= 0) {
			return null;
		}
		// setLaunchDisplayId needs API 26; startActivity reads the resulting bundle to choose the
		// display.
		return ActivityOptions.makeBasic().setLaunchDisplayId(displayId).toBundle();
	}

	public static void navigate2SecondaryScreenDashboardActivity(Context ctx) {
		// Opens the welcome screen without mirroring.
		navigate2SecondaryScreenDashboardActivity(ctx, false);
	}

	/** The customer-facing welcome screen on the second display, when the device has one. */
	public static void navigate2SecondaryScreenDashboardActivity(Context ctx, boolean startMirroring) {
		Bundle options = getSecondaryDisplayOptions(ctx);
		// Without a second display nothing starts, and the caller is not told.
		if (options == null) {
			return;
		}
		Intent intent = new Intent(ctx, SecondaryScreenDashboardActivity.class);
		intent.putExtra(AndroidAppConstants.PARAM_StartMirroringToBothDisplay, startMirroring);
		// NEW_TASK gives the screen a task of its own. MULTIPLE_TASK lets that task be made even
		// when one for this activity exists, so the second display's screen is kept apart from the
		// main display's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		ctx.startActivity(intent, options);
	}

	/** The customer-facing cart on the second display, when the device has one. */
	public static void navigate2SecondaryScreenOrderCartActivity(Activity activity) {
		Bundle options = getSecondaryDisplayOptions(activity);
		if (options == null) {
			return;
		}
		Intent intent = new Intent(activity, SecondaryScreenOrderCartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Same flags and display options as the welcome screen; no extras are passed.
		activity.startActivity(intent, options);
	}

	/** Ends the second display's own screens, so it shows the same content as the main one. */
	public static void startMirrorSameContentOnBothDisplay(Context ctx) {
		// Restarts the welcome screen with the mirroring extra set to true.
		navigate2SecondaryScreenDashboardActivity(ctx, true);
	}
}
