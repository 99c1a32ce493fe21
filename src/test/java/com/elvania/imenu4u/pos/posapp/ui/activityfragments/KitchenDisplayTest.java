/*
 * Robolectric tests that drive the kitchen screen end to end. Before each test the cloud holds a
 * device account with usage type K at the kitchen station, and the device is activated on the LAN
 * with that account's key. Most tests then open the screen, wait until its sync client has
 * connected to a fresh sync server, and push orders through that server as the device KDS_DEVICE.
 * Tickets are checked through the active and closed RecyclerViews, and the statuses the device
 * sends back are read from the server by message type. Teardown destroys the screen before the
 * sync client, then stops the sync server and cloud and closes the databases.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderData;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A kitchen display: a device whose account has usage type K, allocated to the kitchen station,
 * started from the launcher; the tickets the order manager pushes to it through the sync server,
 * served and recalled; its display settings; and the main POS that runs as a kitchen screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KitchenDisplayTest {

	/**
	 * Address of this kitchen screen on the sync server, made of the KDS waiter id with a WT_
	 * prefix. Pushes go to it, sent messages are looked up under it, and openKitchenScreen waits
	 * until it is connected.
	 */
	private static final String KDS_DEVICE = "WT_" + KitchenDisplayTestSupport.KDS_WAITER_ID;

	private Context context;
	private CloudStubServer cloud;
	/**
	 * Set only by openKitchenScreen, so a test that never opens the screen reaches stop with this
	 * still null.
	 */
	private SyncServerStub syncServer;
	private ServiceController<PosSyncClientABGService> syncClient;
	/**
	 * Set by openKitchenScreen and by the main-POS test, so that stop can take the screen through
	 * pause, stop and destroy.
	 */
	private ActivityController<DashboardActivity4KitchenScreen> screen;

	@Before
	public void activateKitchenDisplay() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		// The account must exist on the cloud before activation, because activateOnLan below uses
		// the same KDS_KEY.
		KitchenDisplayTestSupport.addDeviceAccount(cloud, KitchenDisplayTestSupport.KDS_WAITER_ID, "Kitchen Screen", "K",
				KitchenDisplayTestSupport.KITCHEN_STATION, KitchenDisplayTestSupport.KDS_KEY);
		KitchenDisplayTestSupport.activateOnLan(context, KitchenDisplayTestSupport.KDS_KEY);
		// The recall stack is reached through the class rather than an instance, so it outlives a
		// test; clearing it here keeps one test's bumped tickets from being recalled in another.
		KDSCompletedTicketStack4Recall.clear();
	}

	@After
	public void stop() {
		// The activity goes down first, then the service it started, and only then the servers
		// both of them talk to.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (syncClient != null) {
			syncClient.destroy();
		}
		KitchenDisplayTestSupport.stopSync(syncServer);
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	/** The kitchen screen, and the sync client it starts, connected to the sync server. */
	private DashboardActivity4KitchenScreen openKitchenScreen() throws Exception {
		// The server is started before the activity so it is already listening when the activity
		// starts the sync client.
		syncServer = new SyncServerStub().start();
		screen = Robolectric.buildActivity(DashboardActivity4KitchenScreen.class).setup();
		// Robolectric records started services rather than running them. This loop takes the
		// recorded intents one at a time, skips any other service, and ends on the sync client's
		// intent or on null once the queue is empty.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (service != null && !PosSyncClientABGService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertNotNull("the kitchen screen starts the sync client", service);
		// Runs the service from the intent the activity recorded, through create and
		// onStartCommand with flags 0 and start id 1.
		syncClient = Robolectric.buildService(PosSyncClientABGService.class, service).create().startCommand(0, 1);
		// Waits until both ends report the connection, so orders pushed later are sent to a
		// connected device.
		KitchenDisplayTestSupport.await("the sync client", () -> SyncClientResolver.isClientConnected() && syncServer.isDeviceConnected(KDS_DEVICE));
		return screen.get();
	}

	private RecyclerView activeTickets(DashboardActivity4KitchenScreen activity) {
		return activity.findViewById(R.id.rvActiveOrderList);
	}

	/**
	 * Pushes a dine-in order whose items take their detail UIDs, menu ids and last argument from
	 * their index. For example ("o-kds-1", 41, "Calamari", "Soup of the day") gives o-kds-1-d0
	 * with id 201 and o-kds-1-d1 with id 202. The served-status checks later compare against these
	 * UIDs.
	 */
	private OrderData pushedOrder(String ordUID, int displayOrderId, String... names) {
		OrderData order = KitchenDisplayTestSupport.dineInOrder(ordUID, displayOrderId, 221);
		OrderDetailData[] items = new OrderDetailData[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = KitchenDisplayTestSupport.item(ordUID, ordUID + "-d" + i, 201 + i, names[i], i + 1);
		}
		KitchenDisplayTestSupport.sendOrderToKitchen(syncServer, KDS_DEVICE, order, Arrays.asList(items));
		return order;
	}

	/**
	 * Lists the adapter's view type for each row in order, so a test can check the shape of the
	 * list, such as header, items and divider.
	 */
	private static List<Integer> viewTypes(RecyclerView list) {
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			types.add(list.getAdapter().getItemViewType(i));
		}
		return types;
	}

	private void waitForTicket(RecyclerView list, String text) throws InterruptedException {
		KitchenDisplayTestSupport.await("ticket " + text, () -> KitchenDisplayTestSupport.listShows(list, text));
	}

	/** Two taps on a ticket's header within half a second: the kitchen's "bump". */
	private static void doubleTap(View header) {
		for (int i = 0; i < 2; i++) {
			header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Returns the drawer labels in adapter order. Each entry must be a RestoDrawerItem, or the
	 * cast fails.
	 */
	private static List<String> drawerTexts(DashboardActivity4KitchenScreen activity) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			texts.add(((RestoDrawerItem) drawer.getAdapter().getItem(i)).getText());
		}
		return texts;
	}

	private static void pick(DashboardActivity4KitchenScreen activity, int labelResId) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// A label that is not in the drawer gives -1 here, and that -1 is clicked as the position.
		int position = drawerTexts(activity).indexOf(activity.getString(labelResId));
		drawer.performItemClick(null, position, position);
		// Runs the work the click posted to the main thread, such as starting the next activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Spinner spinner, String value) {
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> values = (ArrayAdapter<String>) spinner.getAdapter();
		// getPosition returns -1 for a value the spinner does not offer.
		spinner.setSelection(values.getPosition(value));
		// Lays the window out so the spinner applies the new selection and reports it before the
		// settings screen is closed.
		KitchenDisplayTestSupport.layOut(spinner.getRootView());
	}

	@Test
	public void theLauncherOpensTheKitchenScreen() throws Exception {
		// Clears earlier recorded activities so the next one read is the splash's own.
		SignInTestSupport.clearStartedActivities();
		Robolectric.buildActivity(FlashScreenActivity.class).setup();
		// A one-element array lets the polling lambda keep the intent it takes, since a lambda can
		// only capture effectively final locals.
		Intent[] started = new Intent[1];
		// the splash routes after 3 s, once its start-up tasks are done
		KitchenDisplayTestSupport.await("the splash's next screen", () -> (started[0] = SignInTestSupport.nextStartedActivity()) != null);
		Intent next = started[0];
		assertEquals(DashboardActivity4KitchenScreen.class.getName(), next.getComponent().getClassName());
		// Built from the recorded intent so that any extras the splash set reach the dashboard.
		DashboardActivity4KitchenScreen activity = Robolectric.buildActivity(DashboardActivity4KitchenScreen.class, next).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutKDSTabs).getVisibility());
		assertTrue(((RadioButton) activity.findViewById(R.id.rbActiveOrders)).isChecked());
		assertNotNull(activeTickets(activity));
	}

	@Test
	public void anOrderPushedToTheKitchenShowsAsATicketWithItsItems() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();

		pushedOrder("o-kds-1", 41, "Calamari", "Soup of the day");

		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "#41");
		assertTrue(KitchenDisplayTestSupport.listShows(tickets, "Calamari"));
		assertTrue(KitchenDisplayTestSupport.listShows(tickets, "Soup of the day"));
		// Some row shows "2", the last argument pushedOrder passes for the second item.
		assertTrue(KitchenDisplayTestSupport.listShows(tickets, "2"));
		// the ticket's header, its two items and the divider after it
		assertEquals(Arrays.asList(1, 2, 2, 3), viewTypes(tickets));
	}

	@Test
	public void aKitchenOrderComesBackWholeFromAParcel() {
		KitchenOrderData order = new KitchenOrderData();
		order.setTempDispOrderId("T5");
		order.setDisplayOrderId(41);
		order.setOrderTime(1700000000000L);
		order.setOrdUID("o-kds-9");
		order.setCustomerName("Robin Guest");
		order.setOrderStatus("OP");
		order.setIsRecalledOrder("Y");
		KitchenOrderLineItemData item = new KitchenOrderLineItemData();
		item.setItemName("Calamari");
		order.addOrderItem(item);
		order.addPackedOrderItem(new KitchenOrderLineItemData());

		Parcel parcel = Parcel.obtain();
		order.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data, so it is rewound before reading.
		parcel.setDataPosition(0);
		KitchenOrderData back = KitchenOrderData.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The shown id combines the display id and the temporary id: 41 and "T5" give "41 (T5)".
		assertEquals("41 (T5)", back.getDisplayOrderIdToShow());
		assertEquals(1700000000000L, back.getOrderTime());
		assertEquals("o-kds-9", back.getOrdUID());
		assertEquals("Robin Guest", back.getCustomerName());
		assertEquals("OP", back.getOrderStatus());
		assertEquals("Y", back.getIsRecalledOrder());
		assertEquals("Calamari", back.getListItems().get(0).getItemName());
		// A packed item with no fields set still survives the trip and counts as one.
		assertEquals(1, back.getListPackedItems().size());
	}

	@Test
	public void bumpingATicketMovesItToClosedAndSendsTheStatus() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();
		pushedOrder("o-kds-2", 42, "Calamari");
		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "#42");

		doubleTap(KitchenDisplayTestSupport.rowShowing(tickets, "#42").findViewById(R.id.layoutSubHeader));

		// Checked without waiting: the bump removes the ticket from the active list on the same
		// pass.
		assertEquals(0, tickets.getAdapter().getItemCount());
		KitchenDisplayTestSupport.await("the served status", () -> !KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").isEmpty());
		JsonObject status = KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").get(0);
		assertEquals("OS", status.get("orderDetailSts").getAsString());
		// The order has one item, so its only detail UID, o-kds-2-d0, is sent.
		assertEquals("o-kds-2-d0", status.get("ordDetailUIDs").getAsString());

		RadioButton closedTab = activity.findViewById(R.id.rbClosedOrders);
		closedTab.performClick();
		// Lets the closed tab bind its list before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView closed = activity.findViewById(R.id.rvClosedOrderList);
		waitForTicket(closed, "#42");
		assertTrue(KitchenDisplayTestSupport.listShows(closed, "Calamari"));
	}

	@Test
	public void recallBringsBackTheLastBumpedTicket() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();
		pushedOrder("o-kds-3", 43, "Calamari");
		pushedOrder("o-kds-4", 44, "Soup of the day");
		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "#44");
		// Bumps #43 and then #44, so #44 is the most recent entry on the recall stack.
		doubleTap(KitchenDisplayTestSupport.rowShowing(tickets, "#43").findViewById(R.id.layoutSubHeader));
		doubleTap(KitchenDisplayTestSupport.rowShowing(tickets, "#44").findViewById(R.id.layoutSubHeader));
		assertEquals(0, tickets.getAdapter().getItemCount());

		activity.findViewById(R.id.btnRecall).performClick();

		waitForTicket(tickets, "#44");
		assertTrue(KitchenDisplayTestSupport.listShows(tickets, activity.getString(R.string.lblKdsRecalled)));
		assertFalse(KitchenDisplayTestSupport.listShows(tickets, "#43"));
		// Three s6047 messages: one for each bump, and the recall last, at index 2.
		KitchenDisplayTestSupport.await("the recall status", () -> KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").size() == 3);
		JsonObject recall = KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").get(2);
		assertEquals("IP", recall.get("orderDetailSts").getAsString());
		assertTrue(recall.get("recalled").getAsBoolean());
	}

	@Test
	public void recallWithNothingBumpedSaysSo() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();

		// Nothing has been bumped, and setup emptied the recall stack.
		activity.findViewById(R.id.btnRecall).performClick();

		assertEquals(activity.getString(R.string.msgNoOrdersToRecall), SignInTestSupport.shownDialogMessage());
	}

	@Test
	public void theDisplaySettingsSizeAndFontTheTickets() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();
		SignInTestSupport.clearStartedActivities();
		// Opens the settings screen from the drawer; pick finds the entry by its label.
		pick(activity, R.string.lblKDSDisplaySettings);
		Intent next = SignInTestSupport.nextStartedActivity();
		assertEquals(KDSDisplaySettingsActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<KDSDisplaySettingsActivity> settings = Robolectric.buildActivity(KDSDisplaySettingsActivity.class, next).setup();

		select(settings.get().findViewById(R.id.spinnerFontSize), "30");
		select(settings.get().findViewById(R.id.spinnerFontType), "Lato");
		// The settings screen is closed before the order is pushed, so the new ticket is drawn
		// with the chosen size and font.
		settings.pause().stop().destroy();
		pushedOrder("o-kds-5", 45, "Calamari");

		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "Calamari");
		TextView name = KitchenDisplayTestSupport.rowShowing(tickets, "Calamari").findViewById(R.id.txtMenuItemName);
		// the item's name is drawn 4sp above the chosen size
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34, context.getResources().getDisplayMetrics()), name.getTextSize(), 0.01f);
		assertEquals(ResourcesCompat.getFont(context, R.font.lato), name.getTypeface());
	}

	@Test
	public void onlyTheMainPosRunningAsKitchenScreenCanSwitchBackToTheMainPos() throws Exception {
		// Opened on the device activated as a kitchen screen, without a sync server.
		DashboardActivity4KitchenScreen kitchenDevice = Robolectric.buildActivity(DashboardActivity4KitchenScreen.class).setup().get();
		assertFalse(drawerTexts(kitchenDevice).contains(context.getString(R.string.lblSwitchToMainPOS)));

		// Closes the databases before the device is activated again with another account.
		SignInTestSupport.closeDatabases();
		// Sets the counter account's usage type to K on the cloud, so this activation makes a main
		// POS that opens as a kitchen screen.
		cloud.store().find("orderManagers", "activationKey", "HB-COUNTER-3101").addProperty("usageType", "K");
		SignInTestSupport.activate(context, "HB-COUNTER-3101");
		// Stored in screen so that stop destroys this activity.
		screen = Robolectric.buildActivity(DashboardActivity4KitchenScreen.class).setup();
		// The drawer holds exactly these four labels, in this order.
		assertEquals(Arrays.asList(context.getString(R.string.lblMoreOpt), context.getString(R.string.lblKDSDisplaySettings),
				context.getString(R.string.lblSwitchToMainPOS), context.getString(R.string.lblDeactivateDevice)), drawerTexts(screen.get()));
		SignInTestSupport.clearStartedActivities();

		pick(screen.get(), R.string.lblSwitchToMainPOS);

		assertEquals(SignInWithPinActivity.class.getName(), SignInTestSupport.nextStartedActivity().getComponent().getClassName());
		assertFalse(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context));
		assertTrue(AndroidAppUtil.isOrderManagerLoggedIn(context));
		// After the switch the local app config records usage type N.
		assertEquals("N", new LocalAppService(context).getAppConfigInAppDB().getUsageType());
	}

	@Test
	public void servingEachItemBumpsTheTicketWhenTheLastIsServed() throws Exception {
		DashboardActivity4KitchenScreen activity = openKitchenScreen();
		pushedOrder("o-kds-6", 46, "Calamari", "Soup of the day");
		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "#46");

		// Tapping an item row opens a dialog whose served button marks just that item.
		KitchenDisplayTestSupport.rowShowing(tickets, "Calamari").performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnServedOrPacked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One of the two items is still unserved, so the ticket stays.
		assertTrue(KitchenDisplayTestSupport.listShows(tickets, "#46"));

		KitchenDisplayTestSupport.rowShowing(tickets, "Soup of the day").performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnServedOrPacked).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, tickets.getAdapter().getItemCount());
		// One s6041 message per served item, so two in all.
		KitchenDisplayTestSupport.await("the items' statuses", () -> KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6041").size() == 2);
		for (JsonObject status : KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6041")) {
			assertEquals("OS", status.get("orderDetailSts").getAsString());
		}
	}

	@Test
	public void aZoomedTicketIsServedWholeAfterConfirming() throws Exception {
		// A press held on the header, with no lift, opens the zoomed ticket instead of bumping it.
		DashboardActivity4KitchenScreen activity = openKitchenScreen();
		pushedOrder("o-kds-7", 47, "Calamari", "Soup of the day");
		RecyclerView tickets = activeTickets(activity);
		waitForTicket(tickets, "#47");

		View header = KitchenDisplayTestSupport.rowShowing(tickets, "#47").findViewById(R.id.layoutSubHeader);
		header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The press is held for 600 ms of looper time, long enough for the delayed handling to
		// show the zoom dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
		RecyclerView zoomedItems = zoom.findViewById(R.id.rvOrderMenuList);
		assertTrue(KitchenDisplayTestSupport.listShows(zoomedItems, "Soup of the day"));
		assertEquals(activity.getString(R.string.lblMarkAllServed), ((TextView) zoom.findViewById(R.id.btnAllMarked)).getText().toString());

		zoom.findViewById(R.id.btnAllMarked).performClick();
		// Marking everything served asks for confirmation first; nothing is sent until it is
		// confirmed.
		assertEquals(activity.getString(R.string.msgAllServedConfirm), SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();

		assertFalse(zoom.isShowing());
		assertEquals(0, tickets.getAdapter().getItemCount());
		KitchenDisplayTestSupport.await("the served status", () -> !KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").isEmpty());
		// One message names both items' detail UIDs, joined by a comma in item order.
		assertEquals("o-kds-7-d0,o-kds-7-d1", KitchenDisplayTestSupport.sentBy(syncServer, KDS_DEVICE, "s6047").get(0).get("ordDetailUIDs").getAsString());
	}
}
