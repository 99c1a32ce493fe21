package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.ui.adapters.DashboardDrawerBaseAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ActivateSyncServerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.InstallSyncServerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.LockScreenUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * The main dashboard: the order lists by type in tabs (tables, carry-out, online, reservations,
 * catering, today's closed orders), the new online order popup, the offline banner, the idle lock
 * and the navigation drawer with the features the signed-in user may open.
 */
public class RealTimeOrderActivity extends CommonDashboardActivity {

	/** Tab positions other screens address: setNewOrderCount(2, ...), showNewReservationBadge(3, ...). */
	private static final int TAB_ONLINE_ORDERS = 2;
	private static final int TAB_RESERVATIONS = 3;

	ActionBarDrawerToggle actionBarDrawerToggle;
	Handler handler4Refresh;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("web_socket_con_failed".equalsIgnoreCase(intent.getAction())) {
				showOfflineMode();
			} else if ("newOrderServiceNotification".equalsIgnoreCase(intent.getAction())) {
				if (intent.getBooleanExtra("fromPolling", false)) {
					showNewOnlineOrders();
				}
			} else if ("newReservationServiceNotification".equalsIgnoreCase(intent.getAction())) {
				// The reservations tab clears its own badge while it is shown.
				if (tabLayout.getSelectedTabPosition() != TAB_RESERVATIONS) {
					showNewReservationBadge(TAB_RESERVATIONS, true);
				}
			}
		}
	};

	/**
	 * Every 40 s: shows the lock or screen saver screen once the device has been idle for the
	 * configured time, else asks the tabs to reload ("refdashtabs"). Runs between onResume and
	 * onPause.
	 */
	private final Runnable runnable4Refresh = new Runnable() {
		@Override
		public void run() {
			if (LockScreenUtil.showUserSignInScreen(RealTimeOrderActivity.this, true)) {
				return;
			}
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("refdashtabs"));
			handler4Refresh.postDelayed(this, 40 * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_time_order);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setToolbarTitleWithLogo(AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(appContext)
				? RestoAppCache.getAppConfig(this).getFacilityName() : RestoAppCache.getAppConfig(this).getUserName(), true);

		setupDrawers();
		showOfflineMode();
		handler4Refresh = new Handler();

		setupTabs();
		int tabPosition = savedInstanceState != null ? savedInstanceState.getInt("CurrentTabPos", 0) : 0;
		TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
		if (tab != null) {
			tab.select();
		}
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				POSAndroidAppUtil.removeNotificationAndStopRinger(RealTimeOrderActivity.this);
				loadTabFragment(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// On recreation the fragment manager restores the shown tab's fragment itself.
		if (savedInstanceState == null) {
			loadTabFragment(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
			handleNotificationExtras(getIntent());
		}

		if (!AndroidAppUtil.checkPermissionForWriteExternalStorage(this)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AndroidAppConstants.REQUESTCODE_StoragePermission);
		}

		// At most one dialog is shown, checked in this order: install, activate, update. Action 73
		// marks the update prompt so onDialogButtonClicked launches the sync server.
		if (AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
			if (!POSAndroidAppUtil.isSyncServerAppInstalled(appContext)) {
				new InstallSyncServerDialog(this, getLifecycle()).showDialog();
			} else if (!new UserMediator(appContext).isSyncServerActivated()) {
				new ActivateSyncServerDialog(this, getLifecycle()).showDialog();
			} else if (new UserMediator(appContext).isSyncServerAppUpdateAvailable()) {
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_UpdateSyncServerApp;
				new POSAlertDialog(this).showDialog(this, getString(R.string.lblUpdateSyncServer), getString(R.string.lblUpdateSync), null);
			}
			((iMenu4uPosApplication) getApplication()).bindSyncServerServices();
		}

		new AppUpdateHelper(this).checkAppUpdateWithGooglePlay();

		PosServiceManager posServiceManager = new PosServiceManager(appContext);
		if (!SyncClientResolver.isClientConnected()) {
			posServiceManager.restartPosSyncClientABGService("Restarting websocket");
		}
		posServiceManager.restartSetupSyncServiceIfNotRunning();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleNotificationExtras(intent);
	}

	/**
	 * A notification that opened the dashboard shows its tab: a new reservation the reservations,
	 * a new online order the online orders, whose popup also opens.
	 */
	private void handleNotificationExtras(Intent intent) {
		boolean fromPolling = intent.getBooleanExtra("fromPolling", false);
		TabLayout.Tab tab = null;
		if (intent.getBooleanExtra("isNewReservation", false) || intent.getBooleanExtra("isNewTableReservationNotif", false)) {
			tab = tabLayout.getTabAt(TAB_RESERVATIONS);
		} else if (fromPolling || intent.getBooleanExtra("isOnlineOrderNotif", false)) {
			tab = tabLayout.getTabAt(TAB_ONLINE_ORDERS);
		}
		if (tab != null) {
			tab.select();
		}
		if (fromPolling) {
			showNewOnlineOrders();
		}
	}

	private void setupTabs() {
		tabLayout = findViewById(R.id.tabLayoutDashboard);
		addTab(R.string.lblTabTables);
		addTab(R.string.lblTabCarryOut);
		addTab(R.string.lblTabOnline);
		addTab(R.string.lblTabReservations);
		if (FeatureUtil.isCateringOrderFeatureEnabled(this)) {
			addTab(R.string.lblTabCatering);
		}
		addTab(R.string.lblTabClosed);
	}

	private void addTab(int titleResId) {
		TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.tab_dashboard_orders);
		tab.setText(titleResId);
		tab.setTag(titleResId);
		tabLayout.addTab(tab);
	}

	private void loadTabFragment(TabLayout.Tab tab) {
		Fragment fragment;
		int titleResId = (Integer) tab.getTag();
		if (titleResId == R.string.lblTabCarryOut) {
			fragment = CarryOutOrderFragment.getInstance();
		} else if (titleResId == R.string.lblTabOnline) {
			fragment = OnlineOrderFragment.getInstance();
		} else if (titleResId == R.string.lblTabReservations) {
			fragment = TableReservationFragment.getInstance();
		} else if (titleResId == R.string.lblTabCatering) {
			fragment = CateringOrderFragment.getInstance();
		} else if (titleResId == R.string.lblTabClosed) {
			fragment = ClosedOrdersFragment.getInstance(true);
		} else {
			fragment = TableOrdersFragment.getInstance();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	/**
	 * Counts the new online orders (placed by no staff member and still "RC", as
	 * OnlineOrderListAdapter marks them) on the online orders tab, and shows the popup of the
	 * newest one.
	 */
	private void showNewOnlineOrders() {
		ArrayList<OrderData> onlineOrders = new OrderMediator(appContext).getOnlineOrderList();
		OrderData newestOrder = null;
		int newOrderCount = 0;
		for (OrderData orderData : onlineOrders) {
			if (orderData.getOrderObjId() <= 0 && "RC".equalsIgnoreCase(orderData.getOrderNotificationStatus())) {
				newOrderCount++;
				if (newestOrder == null || orderData.getOrderId() > newestOrder.getOrderId()) {
					newestOrder = orderData;
				}
			}
		}
		setNewOrderCount(TAB_ONLINE_ORDERS, newOrderCount > 0, newOrderCount);
		if (newestOrder != null) {
			new LocalAppService(appContext).setNewOnlineOrderPopupOpenState(true);
			showNewOrderPopup(newestOrder);
		}
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("refdashtabs"));
	}

	private void setupDrawers() {
		drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
		drawerLayout.setFitsSystemWindows(true);

		// The options menu is rebuilt on every drawer open and close.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.toolbar), R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.addDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();

		ListView leftDrawer = findViewById(R.id.left_drawer);
		leftDrawer.setAdapter(new DashboardDrawerBaseAdapter(populateDrawerList()));
		// Drawers are closed before the selected feature is dispatched.
		leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				RestoDrawerItem item = (RestoDrawerItem) parent.getItemAtPosition(position);
				onDrawerItemSelected(item.getRestoFeature());
			}
		});
	}

	/** The features the signed-in user may open, each gated by its access codes. */
	private ArrayList<RestoDrawerItem> populateDrawerList() {
		ArrayList<RestoDrawerItem> drawerItems = new ArrayList<RestoDrawerItem>();
		if (UserAuthorizationUtil.showMenuAndCalender(this)) {
			drawerItems.add(getDrawerItem(RestoFeature.MENU_AND_CALENDAR, android.R.drawable.ic_menu_agenda, getString(R.string.lblDrawerMenuCalendar)));
		}
		if (UserAuthorizationUtil.showReports(this)) {
			drawerItems.add(getDrawerItem(RestoFeature.REPORTS, android.R.drawable.ic_menu_report_image, getString(R.string.lblDrawerReports)));
		}
		if (UserAuthorizationUtil.showSetupWizard(this)) {
			drawerItems.add(getDrawerItem(RestoFeature.SETUP_WIZARD, android.R.drawable.ic_menu_preferences, getString(R.string.lblDrawerSetup)));
		}
		// An owner of more than one restaurant may switch between them.
		if (AndroidAppUtil.isRestOwnerLoggedIn(this) && new LocalRestaurantOwnerService(this).getAllRestOwnerList().size() > 1) {
			drawerItems.add(getDrawerItem(RestoFeature.SWITCH_RESTAURANT, android.R.drawable.ic_menu_rotate, getString(R.string.lblDrawerSwitchRestaurant)));
		}
		drawerItems.add(getDrawerItem(RestoFeature.MORE_OPTIONS, android.R.drawable.ic_menu_more, getString(R.string.lblMoreOptions)));
		drawerItems.add(getDrawerItem(RestoFeature.LOGOUT, android.R.drawable.ic_lock_power_off, getString(R.string.lblDrawerDeactivate)));
		return drawerItems;
	}

	/**
	 * Every toolbar item, including the drawer toggle, first clears the notification and stops the
	 * ringer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		POSAndroidAppUtil.removeNotificationAndStopRinger(this);
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		// Action 73 is set only by the sync server update prompt. It launches the sync server
		// whether or not OK was pressed.
		if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_UpdateSyncServerApp) {
			currentDialogAction = 0;
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.elvania.imenu4u.pos.syncserver");
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		} else {
			super.onDialogButtonClicked(okClicked);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		LockScreenUtil.setLastUserInteractionTime4LockScreen(appContext, new Date().getTime());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back (from another screen or the screen saver) counts as use of the device.
		LockScreenUtil.setLastUserInteractionTime4LockScreen(appContext, new Date().getTime());
		showOfflineMode();
		showNewReservationBadge(TAB_RESERVATIONS, new LocalAppService(appContext).getIsNewReservation4Badge()
				&& tabLayout.getSelectedTabPosition() != TAB_RESERVATIONS);

		IntentFilter filter = new IntentFilter();
		filter.addAction("web_socket_con_failed");
		filter.addAction("newOrderServiceNotification");
		filter.addAction("newReservationServiceNotification");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// The first refresh and idle check come 40 s after resume.
		handler4Refresh.postDelayed(runnable4Refresh, 40 * 1000);
	}

	@Override
	protected void onPause() {
		handler4Refresh.removeCallbacks(runnable4Refresh);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CurrentTabPos", tabLayout.getSelectedTabPosition());
	}

	@Override
	protected void onDestroy() {
		if (handler4Refresh != null) {
			handler4Refresh.removeCallbacks(runnable4Refresh);
		}
		super.onDestroy();
	}
}
