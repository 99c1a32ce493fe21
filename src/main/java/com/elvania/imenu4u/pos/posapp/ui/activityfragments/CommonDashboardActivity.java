/*
 * Base for the dashboard screens. While resumed it keeps the screen on and marks the realtime
 * order screen visible, and it undoes this on pause and again on destroy. A new order reaches
 * showNewOrderPopup, which builds a popup from the order plus waiter, table and order-manager
 * lookups. Tapping that popup marks the order seen and passes it to showStatusPopup, which chooses
 * the future-order question, the catering review or the order detail screen. Tab badges, the
 * offline banner and the back-key exit question are also run here, with currentDialogAction
 * recording which question is pending so onDialogButtonClicked can route the answer.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuItemMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.WebSocketTroubleshootingDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public abstract class CommonDashboardActivity extends CommonActionBarActivity implements TroubleshootingListener{

	private static final String CLASS_ID = "CommonDashboardActivity:";
	DrawerLayout drawerLayout;
	/**
	 * Holds the current new-order popup. showNewOrderPopup dismisses any showing one before
	 * replacing it, so this field never tracks more than one open popup.
	 */
	android.app.AlertDialog newOrderMenu;
	MenuItem menuItemScreenSharing;
	/**
	 * Not assigned in this class; setNewOrderCount and showNewReservationBadge read it, and if it
	 * is null their Throwable handlers catch and log the failure.
	 */
	TabLayout tabLayout;
	/**
	 * Looked up lazily on the first showOfflineMode call and then reused.
	 */
	TextView tvOfflineMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onPause() {
		// The realtime order screen is reported hidden and the keep-screen-on flag is dropped
		// whenever another screen comes to the front; onResume sets both back.
		LocalAppService localAppService = new LocalAppService(getApplicationContext());
		localAppService.changeRealtimeOrderScreenVisibility(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LocalAppService localAppService = new LocalAppService(getApplicationContext());
		localAppService.changeRealtimeOrderScreenVisibility(true);

		MenuItemMediator menuItemMediator = new MenuItemMediator(getApplicationContext());
		// Resets the menu-setup-in-progress status to false on every resume.
		menuItemMediator.setMenuSetupInProgressStatus(false);

	}
	
	protected void showNewOrderPopup(final OrderData orderData) {
		// For a cake shop business this returns with no popup, no log and no state change.
		if(AndroidAppUtil.isCakeShopBussiness(getApplicationContext())){
			return;
		}
		new LocalDeviceAuditService(getApplicationContext()).createDebugLogs(" New Order Popup shown for Order-"+orderData.getDisplayOrderIdToShow(), "D");
		// Any popup still showing is dismissed before newOrderMenu is replaced.
		if(newOrderMenu != null && newOrderMenu.isShowing()) {
			newOrderMenu.dismiss();
		}
		
		final View newOrderView = getLayoutInflater().inflate(R.layout.popup_new_order, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(newOrderView);
		newOrderMenu = builder.create();

		// A cancel (back key, or a touch outside once that is enabled after show) clears the
		// open-popup state and stops the ringer, the same cleanup the close button does.
		newOrderMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LocalAppService localAppService = new LocalAppService(appContext);
				localAppService.setNewOnlineOrderPopupOpenState(false);
				POSAndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
			}
		});
		
		SimpleDateFormat dtFormat = DateUtil.getTimeFormatter(getApplicationContext());
		// Maps the delivery type to a label: D gives Dine In, T gives Pick Up, and any other value
		// gives Delivery. Calling equalsIgnoreCase on the literal means a null type also gives
		// Delivery.
		String orderTimeFor  = "D".equalsIgnoreCase(orderData.getDeliveryType()) ? "Dine In" : 
			("T".equalsIgnoreCase(orderData.getDeliveryType()) ? "Pick Up" : "Delivery"); 
		
		TextView view = (TextView)newOrderView.findViewById(R.id.txtViewOrderId);
		view.setText("Order ID : "+orderData.getDisplayOrderIdToShow());
		TextView txtViewOrderSource  = (TextView)newOrderView.findViewById(R.id.txtViewOrderSource);
		ImageView ivOrderSource  = (ImageView)newOrderView.findViewById(R.id.ivOrderSource);
		// With external orders shown, a blank source shows a text label and a source whose image
		// id is above zero shows that image. Any other source is shown as its raw text. With the
		// feature off, both views are hidden.
		if(FeatureUtil.isShowExternalOrder(appContext)) {
			if(AndroidAppUtil.isBlank(orderData.getOrderSource())) {
				ivOrderSource.setVisibility(View.GONE);
				txtViewOrderSource.setVisibility(View.VISIBLE);
				txtViewOrderSource.setText("iMenu4u");
			}else {
				int resId = POSAndroidAppUtil.getOrderSourceImage(orderData.getOrderSource());
				if(resId > 0){
					txtViewOrderSource.setVisibility(View.GONE);
					ivOrderSource.setVisibility(View.VISIBLE);
					ivOrderSource.setImageResource(resId);
				}
				else{
					ivOrderSource.setVisibility(View.GONE);
					txtViewOrderSource.setVisibility(View.VISIBLE);
					txtViewOrderSource.setText(orderData.getOrderSource());
				}
			}
		}else {
			txtViewOrderSource.setVisibility(View.GONE);
			ivOrderSource.setVisibility(View.GONE);
		}
	    ((TextView)newOrderView.findViewById(R.id.txtViewExpOrderTime)).setText(orderTimeFor+" Time : "+dtFormat.format(new Date(orderData.getExpDeliveryTime())));
	    
	    LocalUserService localUserService = new LocalUserService(getApplicationContext());
		HashMap<Integer, String> waiterMap = localUserService.getWaiterMap();
		LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(getApplicationContext());
		HashMap<Integer, String> tableDataMap = localRestaurantTableService.getTableMap();
		LocalOrderManagerService localOrderManagerService = new LocalOrderManagerService(getApplicationContext());
		HashMap<Integer, String> orderManagerDataMap = localOrderManagerService.getOrderManagerMap(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
		
		// For an object type of OM the name comes from the order-manager map, otherwise from the
		// waiter map, both keyed by the order object id. A missing key gives null, which counts as
		// blank below.
		String waiter = "OM".equalsIgnoreCase(orderData.getOrderObjType()) ? orderManagerDataMap.get(orderData.getOrderObjId()) : waiterMap.get(orderData.getOrderObjId());
		String table = tableDataMap.get(orderData.getRestaurantTableId());
		// Example: waiter Sam and table T4 give "From : name (Sam - T4)". The phone number,
		// formatted for the US country code, is added only when both waiter and table are blank.
		if(!AndroidAppUtil.isBlank(waiter) && !AndroidAppUtil.isBlank(table)) {
			((TextView)newOrderView.findViewById(R.id.txtViewCustName)).setText("From : "+orderData.getCustomerName() + " ("+waiter+" - "+table+")");
		} else if(!AndroidAppUtil.isBlank(waiter)) {
			((TextView)newOrderView.findViewById(R.id.txtViewCustName)).setText("From : "+orderData.getCustomerName() + " ("+waiter+")");
		} else if(!AndroidAppUtil.isBlank(table)) {
			((TextView)newOrderView.findViewById(R.id.txtViewCustName)).setText("From : "+orderData.getCustomerName() + " ("+table+")");
		}else {
			TextView customerNameTxtView = ((TextView)newOrderView.findViewById(R.id.txtViewCustName));
			customerNameTxtView.setText("From : "+orderData.getCustomerName());
			if(AppUtil.isNotBlank(orderData.getPhoneNumber()))
				customerNameTxtView.append(", "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(),Locale.US.getCountry()));
		}
		

	    ((TextView)newOrderView.findViewById(R.id.txtViewOrderTime)).setText(dtFormat.format(new Date(orderData.getOrderTime())));
	    
	    // Touching the holder silences the ringer but returns false, so the touch is not consumed
	    // and later handlers still receive it.
	    newOrderView.findViewById(R.id.layoutHolderView).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				POSAndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				return false;
			}
		});
	    
	    newOrderView.findViewById(R.id.imgBtnCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AndroidAppUtil.getClickAnimation());
				POSAndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				showCustomerInfoDialog(orderData);
			}
		});
	    
	    // A tap on the popup body sets the order's notify status to SE, writes an audit entry and
	    // opens the order through showStatusPopup. It then silences the ringer, clears the
	    // open-popup state and dismisses the popup.
	    newOrderView.setOnClickListener(clickListener->{
				OrderMediator orderMediator = new OrderMediator(getApplicationContext());
				orderMediator.changeOnlineOrderNotifyStatus(orderData.getOrdUID(), "SE");
				new LocalDeviceAuditService(getApplicationContext()).createDeviceAuditEntry("Order "+orderData.getDisplayOrderIdToShow()+" Seen.", "O", orderData.getOrderId(), "I");
				
				clickListener.startAnimation(AndroidAppUtil.getClickAnimation());
				
				showStatusPopup(orderData);
				POSAndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				
				LocalAppService localAppService = new LocalAppService(appContext);
				localAppService.setNewOnlineOrderPopupOpenState(false);
				
				if (newOrderMenu != null && newOrderMenu.isShowing()) {
					newOrderMenu.dismiss();
				}
				
			
		});
	    
	    
	   
	    
	    // Close does the same cleanup as a body tap but does not change the notify status and
	    // writes no audit entry.
	    newOrderView.findViewById(R.id.imgBtnClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				view.startAnimation(AndroidAppUtil.getClickAnimation());
				POSAndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				
				LocalAppService localAppService = new LocalAppService(appContext);
				localAppService.setNewOnlineOrderPopupOpenState(false);
				
				if (newOrderMenu != null && newOrderMenu.isShowing()) {
					newOrderMenu.dismiss();
				}
			}
		});
		newOrderMenu.show();
		// Enabled only after show; an outside touch then goes through the cancel listener above.
		newOrderMenu.setCanceledOnTouchOutside(true);
		// For type H orders where the app config's delivery-done-by value is B, the choice row is
		// shown. The restaurant radio sends R and the other radio sends D through
		// UpdateDeliveryDoneByTask.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
			if("B".equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryDoneBy())) {
				newOrderView.findViewById(R.id.layoutDeliveryDoneBy).setVisibility(View.VISIBLE);
				
				newOrderView.findViewById(R.id.radioBtnRestaurant).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new UpdateDeliveryDoneByTask(CommonDashboardActivity.this, true, orderData, "R").executeParallelly();
					}
				});
				newOrderView.findViewById(R.id.radioBtnIMenu4u).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new UpdateDeliveryDoneByTask(CommonDashboardActivity.this, true, orderData, "D").executeParallelly();
					}
				});
			}
		}
	}

	public void showStatusPopup(OrderData orderData){
		if(orderData == null) {
			return;
		}

		// In the notification app, an order expected after today's end asks for confirmation
		// first. The order uid and the future-order action are stored so the dialog answer can
		// open it. Earlier orders open their detail screen at once.
		if(AndroidAppUtil.isNotificationApp()){
			if(orderData.getExpDeliveryTime() > DateUtil.getTodaysEndTime(getApplicationContext())){
				selectedOdUID2Open = orderData.getOrdUID();
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder;
				new POSAlertDialog(this).showDialog(this,"This is Future Order for "+
						DateUtil.getSimpleDateFormat(getApplicationContext(), "MMM d, yyyy").format(new Date(orderData.getExpDeliveryTime()))+". \nDo you want to open it?",
						getString(R.string.lblYesNo_Yes),getString(R.string.lblYesNo_NO));
			}else{
				NavigationUtil.navigate2OrderDetailActivity(this, orderData.getOrdUID());
			}
		}else if(FeatureUtil.isCateringOrderFeatureEnabled(this)  && "C".equalsIgnoreCase(orderData.getOrderType())
				&& !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
				&& !"D".equalsIgnoreCase(orderData.getPaymentStatus())){
			// A catering order (type C) whose status is neither OD nor OCL and whose payment
			// status is not D becomes the current order and opens in review. Every other order
			// outside the notification app opens its detail screen.
			LocalAppService localAppService = new LocalAppService(this);
			localAppService.changeCurrentOIPId(orderData.getOrdUID());
			NavigationUtil.navigateToReviewOrder(orderData.getOrdUID(), this, false);
		}else{
			NavigationUtil.navigate2OrderDetailActivity(this, orderData.getOrdUID());
		}
	}

	public void setNewOrderCount(int position, boolean visible, int count) {
		try{
			// Shows count on the badge of the tab at position, or hides the badge. A missing tab
			// is skipped, and any failure, such as a tab with no custom view, is logged instead of
			// thrown.
			TabLayout.Tab tab = tabLayout.getTabAt(position);
			if(tab != null){
				TextView tvNewOrderCount = (TextView) tab.getCustomView().findViewById(R.id.badge_text);
				if(visible){
					tvNewOrderCount.setVisibility(View.VISIBLE);
					tvNewOrderCount.setText(String.valueOf(count));
				}
				else{
					tvNewOrderCount.setVisibility(View.GONE);
				}
			}
		}catch (Throwable t){
			AppLoggingUtility.logError(getApplicationContext(), t, "CommonDashboardAct : setNewOrderCount: ");
		}
	}

	public void showNewReservationBadge(int position, boolean visible) {
		try{
			// Same pattern as setNewOrderCount, but it only toggles the reservation badge image
			// and shows no count.
			TabLayout.Tab tab = tabLayout.getTabAt(position);
			if(tab != null) {
				ImageView ivNewBadge = (ImageView) tab.getCustomView().findViewById(R.id.imgViewNewBadge);
				if (visible) {
					ivNewBadge.setVisibility(View.VISIBLE);
				} else {
					ivNewBadge.setVisibility(View.GONE);
				}
			}
		}catch (Throwable t){
			AppLoggingUtility.logError(getApplicationContext(), t, "CommonDashboardAct : showNewReservationBadge: ");
		}
	}

	public void stopRinger() {
		POSAndroidAppUtil.removeNotificationAndStopRinger(this);
	}

	@Override
	public void onBackPressed() {
		// The ringer is stopped first in every case. An open drawer is closed; otherwise the exit
		// question is shown with the back-key action recorded.
		POSAndroidAppUtil.removeNotificationAndStopRinger(this);
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}else {
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
			POSAlertDialog alertDialog = new POSAlertDialog(this);
			alertDialog.showDialog(this, null, getString(R.string.lblExit), getString(R.string.lblCancel));
		}
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		// Action 22 is the exit question of onBackPressed.
		if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_BackKeyPress) {
			// The action is cleared before finish so a later dialog answer cannot reuse it. Every
			// other action falls through to the parent handler.
			currentDialogAction = 0;
			if (okClicked) {
				finish();
			}
			return;
		}
		super.onDialogButtonClicked(okClicked);
	}

	/** One entry of the navigation drawer. */
	protected RestoDrawerItem getDrawerItem(RestoFeature restoFeature, int imgResourceId, String text) {
		RestoDrawerItem drawerItem = new RestoDrawerItem();
		drawerItem.setRestoFeature(restoFeature);
		drawerItem.setImgResourceId(imgResourceId);
		drawerItem.setText(text);
		return drawerItem;
	}

	@Override
	protected void onDestroy() {
		LocalAppService localAppService = new LocalAppService(getApplicationContext());
		// Sets the same hidden visibility that onPause sets.
		localAppService.changeRealtimeOrderScreenVisibility(false);
		super.onDestroy();
	}

	public void showCustomerInfoDialog(OrderData orderData) {
		View dialogView = getLayoutInflater().inflate(R.layout.new_common_alert_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setCancelable(true);

		((TextView)dialogView.findViewById(R.id.txtViewHeaderTitle)).setText("Order from:");

		StringBuilder msgBuilder = new StringBuilder();
		// A non-blank customer name goes on its own line before the phone. On Lollipop and later
		// the phone is formatted for the US country code; earlier versions use the one-argument
		// formatter.
		if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
			msgBuilder.append(orderData.getCustomerName());
			msgBuilder.append("\n");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				msgBuilder.append("Phone: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
			}else{
				msgBuilder.append("Phone: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber()));
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				msgBuilder.append("Phone: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
			}else{
				msgBuilder.append("Phone: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber()));
			}
		}

		((TextView)dialogView.findViewById(R.id.txtViewDialogContent)).setText(msgBuilder.toString());

		AlertDialog alertDialog = builder.create();

		// Only the second button layout is shown, and its positive button simply dismisses the
		// dialog.
		dialogView.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
		dialogView.findViewById(R.id.layoutBtn2).setVisibility(View.VISIBLE);

		((Button)dialogView.findViewById(R.id.btnPositive2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// The dialog is skipped while the activity is finishing.
		if(!isFinishing())
			alertDialog.show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// App folders are created only when the storage request's first result is granted. An
		// empty results array, as from a cancelled request, does nothing.
		if(requestCode == AndroidAppConstants.REQUESTCODE_StoragePermission){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				LocalAppService localAppService = new LocalAppService(getApplicationContext());
				localAppService.createAppFolders();
			}
		}
	}

	public void showOfflineMode() {
		// The banner view is found once and wired to open socket troubleshooting on click. Layouts
		// without the view return early on every call.
		if(tvOfflineMode == null){
			tvOfflineMode = findViewById(R.id.tvOfflineMode);
			if(tvOfflineMode != null)
				tvOfflineMode.setOnClickListener(v -> retrySocketConnection());
		}

		if (tvOfflineMode ==null) {
			return;
		}

		// The banner shows whenever the sync client is not connected. When connected, it shows
		// only for a logged-in remote waiter whose last sync message time is set and is at least
		// one minute old according to DateUtil.getDiffInMin.
		if(SyncClientResolver.isClientConnected()){
			if(AndroidAppUtil.isRemoteWaiterLoggedIn(this)){
				if(RestoAppCache.getAppState(this).getLastSyncMsgTime()>0 && DateUtil.getDiffInMin(new Date().getTime(), RestoAppCache.getAppState(this).getLastSyncMsgTime()) >=1) {
					tvOfflineMode.setVisibility(View.VISIBLE);
				}else {
					tvOfflineMode.setVisibility(View.GONE);
				}
			}else{
				tvOfflineMode.setVisibility(View.GONE);
			}
		}else{
			tvOfflineMode.setVisibility(View.VISIBLE);
		}
	}

	protected void retrySocketConnection() {

		// This activity is passed as both the context and the troubleshooting listener, together
		// with its lifecycle. onTroubleshootingCompleted below ignores the result.
		WebSocketTroubleshootingDialog websocketTroubleShootDialog = new WebSocketTroubleshootingDialog(this, this, getLifecycle());
		websocketTroubleShootDialog.showDialog();
	}

	@Override
	public void onTroubleshootingCompleted(boolean result, String message) {

	}
}
