/*
 * Drives the dashboard activity under Robolectric against a cloud server started for each test.
 * Each test activates and signs the device in, then builds orders either directly through
 * OrderMediator or by clicking dashboard controls, and checks list rows, the next started activity
 * and the order the app made current. Asynchronous loads are awaited with
 * SignInTestSupport.waitFor, and posted work is run by idling the main looper. The idle-lock tests
 * backdate the last-interaction time and advance the looper clock so the app's idle check fires.
 * The last test binds a companion sync service and checks that each dashboard session binds it
 * again after an unbind.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.imenu4u.pos.posapp.util.LockScreenUtil;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerAppConfigsProvider;
import standin.syncserver.SyncServerStub;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The main dashboard of a waiter device signed in by the manager's PIN: the order lists by type,
 * starting dine-in, carry-out and catering orders (each opens the menu screen with the new order)
 * and the idle lock.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeOrderActivityTest {

	/**
	 * The free-table test expects the first table row to carry TABLE_1, and the listing test seats
	 * a dine-in order at TABLE_2.
	 */
	private static final int TABLE_1 = 221;
	private static final int TABLE_2 = 222;

	private Context context;
	private CloudStubServer cloud;
	private SyncServerStub syncServer;

	@Before
	public void startCloud() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The cloud runs before activation because activation and sign-in both talk to it.
		cloud = SignInTestSupport.startCloud(context);
	}

	@After
	public void stopCloud() {
		// The sync server is stopped before the cloud it was started against, and the databases
		// are closed last.
		KitchenDisplayTestSupport.stopSync(syncServer);
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	private void activateAndSignIn() throws Exception {
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
	}

	private RealTimeOrderActivity openDashboard() {
		RealTimeOrderActivity activity = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		// Runs the work the activity posted during setup, so its tab fragments and list loads are
		// under way before the test acts.
		shadowOf(Looper.getMainLooper()).idle();
		// Drops whatever the dashboard launched on its own, so nextStartedActivity later returns
		// only what the test's clicks started.
		SignInTestSupport.clearStartedActivities();
		return activity;
	}

	private static void selectTab(RealTimeOrderActivity activity, int titleResId) {
		TabLayout tabs = activity.findViewById(R.id.tabLayoutDashboard);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Tabs are matched by the title resource id kept as their tag, not by position, so a
			// tab that is hidden or moved does not shift the match; Integer.equals also tolerates
			// a null tag.
			if (Integer.valueOf(titleResId).equals(tabs.getTabAt(i).getTag())) {
				tabs.getTabAt(i).select();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing tab fails the test here rather than leaving the previous tab selected.
		throw new AssertionError("no tab " + activity.getString(titleResId));
	}

	/** The list's rows once its load has finished and it is laid out. */
	private static RecyclerView loadedList(RealTimeOrderActivity activity, int listId) throws Exception {
		RecyclerView list = activity.findViewById(listId);
		// An empty list never satisfies this wait, so callers need at least one row (the table
		// list always has its hall header).
		SignInTestSupport.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		// A RecyclerView creates no child views until it is measured and laid out; without this,
		// listShows would see zero children. Only rows that fit in the 2000-pixel height get
		// created.
		list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1024, 2000);
		return list;
	}

	private static boolean listShows(RecyclerView list, String text) {
		// Only attached rows are searched, so a row laid out beyond the 2000-pixel height would
		// not be found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (showsText(list.getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The order the app made current, after checking the menu screen opened for it. */
	private OrderData openedOrder() {
		Intent next = SignInTestSupport.nextStartedActivity();
		assertNotNull("the menu screen opens", next);
		String screen = next.getComponent().getClassName();
		// Either menu-screen variant is accepted, because which one the dashboard starts is not
		// fixed by this test.
		assertTrue(screen, screen.equals(MenuCheckOutActivity_1.class.getName()) || screen.equals(MenuCheckoutActivity_2.class.getName()));
		// Reading the order through the app's current in-progress id proves that the dashboard
		// also made the new order current, not merely that it created one.
		OrderData order = new OrderMediator(context).getOrderDataByOdUID(RestoAppCache.getAppState(context).getCurrentInprogressOdUID());
		assertNotNull(order);
		return order;
	}

	@Test
	public void theTabsListTheOpenOrdersByType() throws Exception {
		activateAndSignIn();
		OrderMediator orders = new OrderMediator(context);
		// A dine-in order ("D") at TABLE_2 for 3 guests, and a carry-out order ("T") with table 0
		// and no guests.
		OrderData dineIn = orders.initiateNewOrderPosServer(TABLE_2, "D", 3, "N", new Date().getTime(), "", "N", "N");
		OrderData carryOut = orders.initiateNewOrderPosServer(0, "T", 0, "N", new Date().getTime(), "", "N", "N");
		RealTimeOrderActivity activity = openDashboard();

		RecyclerView tables = loadedList(activity, R.id.rvTableOrders);
		assertTrue(listShows(tables, "#" + dineIn.getDisplayOrderIdToShow()));

		selectTab(activity, R.string.lblTabCarryOut);
		RecyclerView carryOuts = loadedList(activity, R.id.rvCarryoutOrderList);
		// The carry-out tab filters by delivery type: the one carry-out appears and the dine-in
		// order does not.
		assertEquals(1, carryOuts.getAdapter().getItemCount());
		assertTrue(listShows(carryOuts, "Order - " + carryOut.getDisplayOrderIdToShow()));
		assertFalse(listShows(carryOuts, "Order - " + dineIn.getDisplayOrderIdToShow()));
	}

	@Test
	public void aCarryOutThatCameInAfterTheListOpenedIsFoundBySearch() throws Exception {
		activateAndSignIn();
		OrderMediator orders = new OrderMediator(context);
		orders.initiateNewOrderPosServer(0, "T", 0, "N", new Date().getTime(), "", "N", "N");
		RealTimeOrderActivity activity = openDashboard();
		selectTab(activity, R.string.lblTabCarryOut);
		RecyclerView carryOuts = loadedList(activity, R.id.rvCarryoutOrderList);

		// a second carry-out comes in and the dashboard tabs are told to reload
		OrderData later = orders.initiateNewOrderPosServer(0, "T", 0, "N", new Date().getTime(), "", "N", "N");
		// This broadcast action makes the dashboard tabs reload; without it the list stays at one
		// row and the wait times out.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refdashtabs"));
		SignInTestSupport.waitFor("the reloaded list", () -> carryOuts.getAdapter().getItemCount() == 2);

		View tab = carryOuts;
		// Walks up from the list until an ancestor contains the search view, since findViewById
		// searches a view and its descendants; the first match is the tab holding both.
		while (tab.findViewById(R.id.svOrders) == null) {
			tab = (View) tab.getParent();
		}
		((SearchView) tab.findViewById(R.id.svOrders)).setQuery(String.valueOf(later.getDisplayOrderIdToShow()), false);

		// Searching by the later order's display id narrows the list from 2 rows to 1.
		SignInTestSupport.waitFor("the searched carry-out", () -> carryOuts.getAdapter().getItemCount() == 1);
		// Filtering replaced the adapter's rows, so the list is laid out again before its children
		// are read.
		carryOuts.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		carryOuts.layout(0, 0, 1024, 2000);
		assertTrue(listShows(carryOuts, "Order - " + later.getDisplayOrderIdToShow()));
	}

	@Test
	public void aFreeTableStartsADineInOrderForItsGuests() throws Exception {
		activateAndSignIn();
		RealTimeOrderActivity activity = openDashboard();
		RecyclerView tables = loadedList(activity, R.id.rvTableOrders);

		// row 0 is the "Main Hall" header, row 1 table 1
		tables.findViewHolderForAdapterPosition(1).itemView.performClick();
		// Clicking a free table asks for the number of guests in an alert dialog; OK with "2"
		// starts the order.
		AlertDialog guests = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) guests.findViewById(R.id.editTxtNoOfGuest)).setText("2");
		guests.findViewById(R.id.btnOk).performClick();

		OrderData order = openedOrder();
		assertEquals("D", order.getDeliveryType());
		// The table from row 1 becomes the order's table, and the typed count becomes its guest
		// number.
		assertEquals(TABLE_1, order.getRestaurantTableId());
		assertEquals(2, order.getDineInNumberofGuest());
	}

	@Test
	public void theCarryOutTabStartsACarryOutOrder() throws Exception {
		activateAndSignIn();
		RealTimeOrderActivity activity = openDashboard();
		selectTab(activity, R.string.lblTabCarryOut);

		activity.findViewById(R.id.btnStartNewOrder).performClick();

		OrderData order = openedOrder();
		assertEquals("T", order.getDeliveryType());
		// A carry-out order has no table, so its table id is 0.
		assertEquals(0, order.getRestaurantTableId());
	}

	@Test
	public void theCateringTabStartsACateringOrderOnTheCateringMenu() throws Exception {
		// Catering needs both the restaurant property in the cloud, set before activation, and the
		// POS config flag, set after sign-in.
		cloud.store().restaurant().addProperty("cateringSupport", "ON");
		activateAndSignIn();
		SignInTestSupport.setPosConfig(context, "APP_CONFIG_CATERING_ORD_FEATURE", "Y");
		RealTimeOrderActivity activity = openDashboard();
		selectTab(activity, R.string.lblTabCatering);

		activity.findViewById(R.id.btnStartNewCateringOrder).performClick();
		// the date picker: skip starts the order for now
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSkip).performClick();

		// Peeked rather than popped, so openedOrder can still take the same intent and this test
		// can read its categoryType extra.
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		OrderData order = openedOrder();
		assertEquals("C", order.getOrderType());
		assertEquals("C", menu.getStringExtra("categoryType"));
	}

	@Test
	public void theScreenSaverShowsAfterTheIdleTime() throws Exception {
		activateAndSignIn();
		SignInTestSupport.setPosConfig(context, "APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", "1");
		SignInTestSupport.setPosConfig(context, "POS_APP_CONFIG_SCREEN_SAVER_TYPE", "SS");
		openDashboard();

		// Backdating the last interaction by 120,000 ms puts the device well past the configured
		// interval; advancing the looper 41 seconds lets the app's delayed idle check run.
		LockScreenUtil.setLastUserInteractionTime4LockScreen(context, new Date().getTime() - 2 * 60 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));

		Intent saver = SignInTestSupport.nextStartedActivity();
		// Screen-saver type "SS" opens the screen-saver activity rather than the PIN screen.
		assertEquals(ScreenSaverViewActivity.class.getName(), saver.getComponent().getClassName());

		// the tablet is turned while its image download is still out, then the download fails (the
		// cloud is gone): the message goes on the screen shown now, not on the one the turn closed
		cloud.stop();
		List<Runnable> downloading = new ArrayList<>();
		// AsyncTask work is captured instead of run, so the image download stays pending while the
		// activity is recreated; the executor is reset right after.
		ShadowPausedAsyncTask.overrideExecutor(downloading::add);
		ActivityController<ScreenSaverViewActivity> screenSaver = Robolectric.buildActivity(ScreenSaverViewActivity.class, saver).setup();
		screenSaver.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// One download from the first creation and one from the recreated activity.
		assertEquals(2, downloading.size());
		AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
		downloading.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The first download belongs to the instance the recreate closed, so its failure shows no
		// new dialog.
		assertSame(shownBefore, ShadowAlertDialog.getLatestAlertDialog());
		downloading.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message.isShowing());
		// The second failure shows its message on the live screen.
		assertTrue(((TextView) message.findViewById(R.id.txtViewDialogContent)).getText().toString().startsWith("Failed to connect"));
	}

	@Test
	public void theLockScreenSignsTheStaffOutAfterTheIdleTime() throws Exception {
		activateAndSignIn();
		SignInTestSupport.setPosConfig(context, "APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", "1");
		SignInTestSupport.setPosConfig(context, "POS_APP_CONFIG_SCREEN_SAVER_TYPE", "LS");
		openDashboard();

		LockScreenUtil.setLastUserInteractionTime4LockScreen(context, new Date().getTime() - 2 * 60 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));

		// Lock type "LS" opens the PIN sign-in screen and clears the signed-in flag to "N".
		assertEquals(SignInWithPinActivity.class.getName(), SignInTestSupport.nextStartedActivity().getComponent().getClassName());
		assertEquals("N", RestoAppCache.getAppConfig(context).isUserSignedIn());
	}

	@Test
	public void aDeviceInUseIsNotLocked() throws Exception {
		activateAndSignIn();
		SignInTestSupport.setPosConfig(context, "APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", "1");
		SignInTestSupport.setPosConfig(context, "POS_APP_CONFIG_SCREEN_SAVER_TYPE", "LS");
		RealTimeOrderActivity activity = openDashboard();

		LockScreenUtil.setLastUserInteractionTime4LockScreen(context, new Date().getTime() - 2 * 60 * 1000);
		// A user interaction after the backdate resets the idle clock, so the same 41-second
		// advance starts nothing and the staff member stays signed in.
		activity.onUserInteraction();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));

		assertNull(SignInTestSupport.nextStartedActivity());
		assertEquals("Y", RestoAppCache.getAppConfig(context).isUserSignedIn());
	}

	@Test
	public void anOrderManagersDashboardBindsTheSyncServerEachSession() throws Exception {
		// Activates with a key other than WAITER_KEY; this test expects the dashboard to bind the
		// sync server for that device.
		SignInTestSupport.activate(context, "HB-COUNTER-3101");
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
		// the companion app on this device, activated by this order manager
		syncServer = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
		// The sync server is activated for the person now signed in, and its config provider is
		// registered so the app can read that server's settings.
		syncServer.activate(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		Robolectric.setupContentProvider(SyncServerAppConfigsProvider.class, SyncServerAppConfigsProvider.AUTHORITY);
		// The application object exposes the sync-server connection fields that the assertions
		// inspect.
		iMenu4uPosApplication app = (iMenu4uPosApplication) context;

		openDashboard();
		assertTrue(app.syncServerServiceConnected);
		assertTrue(shadowOf(app).getBoundServiceConnections().contains(app.syncServerServiceConnection));

		// a logout unbinds it; the next session binds it again
		app.unbindSyncServerServices();
		// After an unbind, no service connections remain bound.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		openDashboard();
		// Opening the dashboard again binds the same connection once more.
		assertTrue(shadowOf(app).getBoundServiceConnections().contains(app.syncServerServiceConnection));
	}
}
