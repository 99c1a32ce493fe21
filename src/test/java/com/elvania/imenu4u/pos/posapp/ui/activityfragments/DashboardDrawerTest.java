/*
 * Checks the dashboard's navigation drawer against a local cloud stub server. The drawer's labels
 * are read from its adapter and picked by label, and the screen each pick starts is read from the
 * started-activity queue. A manager and a server get different lists. Deactivation first needs a
 * connected sync client that has drained its queue, and ends at the splash screen with the cloud
 * record marked inactive. The switch tests add a second restaurant to the seed's owner, then check
 * that picking the current restaurant is refused and picking the other logs in as the new owner
 * record.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;
import standin.cloud.CloudStubServer;
import standin.payment.CardTokenStandIn;
import standin.syncserver.SyncServerStub;
import com.google.gson.JsonObject;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dashboard's drawer: the features it lists for the signed-in staff member's access codes,
 * each opening its screen; deactivating the device; and switching restaurant for an owner of more
 * than one.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardDrawerTest {

	/**
	 * Package prefix for screens that are compared by class name as text, as with the
	 * menu-and-calendar and reports screens.
	 */
	private static final String SCREENS = "com.elvania.imenu4u.pos.posapp.ui.activityfragments.";

	private Context context;
	private CloudStubServer cloud;
	/**
	 * Opened only by the restaurant-switch test; teardown closes it when present.
	 */
	private CardTokenStandIn cloudHosts;
	private SyncServerStub syncServer;
	/**
	 * Created only by the deactivation test, which is why teardown guards on it before clearing
	 * the sync singletons.
	 */
	private ServiceController<PosSyncClientABGService> syncClient;

	@Before
	public void startCloud() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
	}

	@After
	public void stopCloud() throws Exception {
		if (cloudHosts != null) {
			cloudHosts.close();
		}
		if (syncClient != null) {
			syncClient.destroy();
			// The resolver and both message processors keep static state, so they are cleared here
			// so it does not carry into the next test.
			SyncClientResolver.clearInstance();
			OutgoingSyncMessageProcessor.cleanUp();
			IncomingSyncMessageProcessor.cleanUp();
		}
		if (syncServer != null) {
			syncServer.stop();
		}
		cloud.stop();
		// Databases are closed last, after every service that might still write to them has
		// stopped.
		SignInTestSupport.closeDatabases();
	}

	private RealTimeOrderActivity openDashboard() {
		// setup() runs the whole create-start-resume cycle, and the idle lets posted work such as
		// filling the drawer finish.
		RealTimeOrderActivity activity = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Any activity started during startup is discarded, so openedScreen only reports what a
		// later drawer pick starts.
		SignInTestSupport.clearStartedActivities();
		return activity;
	}

	/**
	 * Labels come from the adapter's items rather than row views, so they are read without laying
	 * out the list.
	 */
	private static List<String> drawerTexts(RealTimeOrderActivity activity) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			texts.add(((RestoDrawerItem) drawer.getAdapter().getItem(i)).getText());
		}
		return texts;
	}

	private static void pick(RealTimeOrderActivity activity, int labelResId) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// Finds the position from the label's text, so callers do not depend on the drawer's
		// order; the same number is passed as both position and id.
		int position = drawerTexts(activity).indexOf(activity.getString(labelResId));
		drawer.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String openedScreen() {
		Intent next = SignInTestSupport.nextStartedActivity();
		// Returns null when nothing was started, which lets the deactivation wait poll until the
		// splash screen appears.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aManagerGetsTheManagementFeaturesAndEachOpensItsScreen() throws Exception {
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
		RealTimeOrderActivity activity = openDashboard();

		// The manager's list is compared whole and in order, so an added or reordered entry fails
		// here.
		assertEquals(Arrays.asList(context.getString(R.string.lblDrawerMenuCalendar), context.getString(R.string.lblDrawerReports),
				context.getString(R.string.lblDrawerSetup), context.getString(R.string.lblMoreOptions),
				context.getString(R.string.lblDrawerDeactivate)), drawerTexts(activity));

		pick(activity, R.string.lblDrawerMenuCalendar);
		assertEquals(SCREENS + "MenuAndCalendarActivity", openedScreen());
		pick(activity, R.string.lblDrawerReports);
		assertEquals(SCREENS + "ReportsActivity", openedScreen());
		pick(activity, R.string.lblDrawerSetup);
		// Setup and more options are compared through their classes, while the first two go
		// through the SCREENS prefix.
		assertEquals(SetupWizardActivity.class.getName(), openedScreen());
		pick(activity, R.string.lblMoreOptions);
		assertEquals(MoreOptionsActivity.class.getName(), openedScreen());
	}

	@Test
	public void aServerGetsNoManagementFeatures() throws Exception {
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.SERVER_PIN);
		RealTimeOrderActivity activity = openDashboard();

		// Only the two entries shared with the manager remain for a server.
		assertEquals(Arrays.asList(context.getString(R.string.lblMoreOptions), context.getString(R.string.lblDrawerDeactivate)),
				drawerTexts(activity));
	}

	@Test
	public void deactivatingLogsTheDeviceOutEverywhereAndRestartsAtTheSplash() throws Exception {
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
		// the sync server on this machine (the seed's posServerIp) takes the messages the login queued
		syncServer = new SyncServerStub().start();
		// The service is created only, and the wait below decides when it is ready.
		syncClient = Robolectric.buildService(PosSyncClientABGService.class).create();
		// Deactivation must come after the login's queued messages have gone out, so this waits
		// until the client is connected and has nothing left to publish.
		SignInTestSupport.waitFor("the sent login messages", () -> SyncClientResolver.isClientConnected()
				&& new ClientQueueMessageDBService(context).getMessageToPublish() == null);
		RealTimeOrderActivity activity = openDashboard();

		pick(activity, R.string.lblDrawerDeactivate);
		assertEquals(context.getString(R.string.msgDeactivateDevice), SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();

		// A one-element array lets the lambda store the started screen so it can be asserted after
		// the wait.
		String[] screen = new String[1];
		SignInTestSupport.waitFor("the splash screen", () -> (screen[0] = openedScreen()) != null);
		assertEquals(FlashScreenActivity.class.getName(), screen[0]);
		assertFalse(AndroidAppUtil.isDeviceActivated(context));
		// The cloud's waiter record for the activation key is expected to be marked N after
		// deactivation.
		assertEquals("N", cloud.store().find("waiters", "activationKey", SignInTestSupport.WAITER_KEY).get("activationStatus").getAsString());
	}

	/** Activates the device as the seed's owner, who has a second restaurant, signed in by PIN. */
	private RealTimeOrderActivity openOwnersDashboard() throws Exception {
		// The first stored owner is the seed's; its login id is 41, as the already-selected test
		// asserts.
		JsonObject owner = cloud.store().list("owners").get(0);
		// A deep copy keeps the seed's record intact while the copy gets its own owner id 42,
		// restaurant 200, name, login and PIN.
		JsonObject second = owner.deepCopy();
		second.addProperty("restaurantOwnerId", 42);
		second.addProperty("restaurantId", 200);
		second.addProperty("restaurantName", "Harbour Bistro East");
		second.addProperty("loginId", "east@harbourbistro.example");
		second.addProperty("password", "Harbour#East2");
		second.addProperty("posPin", "4242");
		// Saved under restaurantOwnerId, so it is stored as a second owner rather than replacing
		// the first.
		cloud.store().save("owners", "restaurantOwnerId", second);
		// Activates through the mediator with the first owner's login and password, which is
		// expected to return Y.
		assertEquals("Y", new UserMediator(context).authenticateUser(owner.get("loginId").getAsString(), owner.get("password").getAsString(),
				"fcm-token", null, "", false));
		SignInTestSupport.signIn(context, "4141");
		return openDashboard();
	}

	/** The drawer's Switch Restaurant: picks the named restaurant in the dialog's list. */
	private SwitchRestaurantDialogFragment pickRestaurant(RealTimeOrderActivity activity, String restaurantName) {
		pick(activity, R.string.lblDrawerSwitchRestaurant);
		SwitchRestaurantDialogFragment dialog = (SwitchRestaurantDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("SwitchRestaurantDialogFragment");
		// Rows are matched through the dialog's own owner list, on the assumption that its order
		// matches the list view's adapter positions.
		ListView restaurants = dialog.getDialog().findViewById(R.id.lvSwitchRestList);
		for (int i = 0; i < restaurants.getAdapter().getCount(); i++) {
			if (restaurantName.equals(dialog.listOwners.get(i).getRestaurantName())) {
				restaurants.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return dialog;
			}
		}
		// Fails loudly when no owner has that restaurant name, instead of clicking an invalid row.
		throw new AssertionError("no restaurant " + restaurantName);
	}

	@Test
	public void anOwnerIsToldThatTheRestaurantInUseIsAlreadySelected() throws Exception {
		RealTimeOrderActivity activity = openOwnersDashboard();

		pickRestaurant(activity, "Harbour Bistro");

		assertEquals("Restaurant already selected. Please select different restaurant.", SignInTestSupport.shownDialogMessage());
		// The login stays on owner 41 after the refusal.
		assertEquals(41, RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
	}

	@Test
	public void anOwnerOfTwoRestaurantsSwitchesToTheOther() throws Exception {
		// the switch logs out, which clears the stored server URL, and logs in at the app's fixed hosts
		cloudHosts = SignInTestSupport.reachCloudAtTheAppsHosts(cloud);
		RealTimeOrderActivity activity = openOwnersDashboard();

		pickRestaurant(activity, "Harbour Bistro East");
		// Picking another restaurant shows a confirmation whose positive button carries the
		// change-restaurant label.
		assertEquals(context.getString(R.string.lblChangeRestaurant), ((android.widget.Button) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.btnPositive)).getText().toString());
		SignInTestSupport.confirmShownDialog();

		// The config is checked for null first because it can be missing while the switch is
		// logging out and back in.
		SignInTestSupport.waitFor("the new login", () -> RestoAppCache.getAppConfig(context) != null
				&& RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() == 42);
		// The cloud marks the second owner record active once the new login has gone through.
		assertEquals("Y", cloud.store().find("owners", "restaurantOwnerId", "42").get("activationStatus").getAsString());
	}
}
