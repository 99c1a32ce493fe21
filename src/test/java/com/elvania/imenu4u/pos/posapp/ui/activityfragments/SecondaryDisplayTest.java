/*
 * Runs the POS under Robolectric with an extra simulated display and checks what the app launches
 * there. Each test starts the cloud server and adds the display before any activity exists. It
 * then drives a cashier-side screen, pulls the matching intent off the application's queue of
 * started activities and checks that the intent targets the added display. The customer screen is
 * built from that intent so its views can be read. The cart test also adds items through the
 * order-taking helpers and polls until the shown total matches the stored order.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import standin.cloud.CloudStubServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A POS with a built-in second screen facing the customer: the welcome screen while nobody is
 * signed in, and the cart of the order being taken with its totals.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryDisplayTest {

	private Context context;
	private CloudStubServer cloud;
	/**
	 * Id that Robolectric returns for the display added in activate; a customer screen passes only
	 * if it was launched with this id in its ActivityOptions.
	 */
	private int secondDisplayId;

	@Before
	public void activate() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		// The qualifier string sizes the added display at 800dp by 480dp; it is added before any
		// activity is built in either test.
		secondDisplayId = ShadowDisplayManager.addDisplay("w800dp-h480dp");
	}

	@After
	public void stopCloud() {
		cloud.stop();
		// The cloud stops first, then the order-taking helper's own teardown runs.
		OrderTakingTestSupport.tearDown();
	}

	/** The next screen started on the second display, or fails. */
	private Intent startedOnSecondDisplay(Class<?> screen) {
		ShadowActivity.IntentForResult started;
		// Drains the started-activity queue one entry at a time and skips entries for other
		// screens; a matching entry is consumed, so a second call only finds a later start, and an
		// empty queue ends the loop with the failure below.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
			if (screen.getName().equals(started.intent.getComponent().getClassName())) {
				Bundle options = started.options;
				assertNotNull("started with launch options", options);
				// Fails when the screen was launched without this display id, for example on the
				// default display.
				assertEquals(secondDisplayId, ActivityOptions.fromBundle(options).getLaunchDisplayId());
				return started.intent;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	@Test
	public void theSecondScreenWelcomesWhileThePinIsAsked() throws Exception {
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		// Drops starts left over from activation so the search below only sees what the PIN screen
		// launches.
		SignInTestSupport.clearStartedActivities();

		Robolectric.buildActivity(SignInWithPinActivity.class).setup();

		Intent welcome = startedOnSecondDisplay(SecondaryScreenDashboardActivity.class);
		SecondaryScreenDashboardActivity screen = Robolectric.buildActivity(SecondaryScreenDashboardActivity.class, welcome).setup().get();
		assertEquals("Welcome To Harbour Bistro", ((TextView) screen.findViewById(R.id.tvRestName)).getText().toString());
	}

	@Test
	public void theSecondScreenShowsTheCartAndTotalsOfTheOrderBeingTaken() throws Exception {
		OrderTakingTestSupport.activateAndSignIn(context);
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = dashboard.findViewById(R.id.tabLayoutDashboard);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Tabs are told apart by the string resource id stored as each tab's tag; if no tab
			// has the carry-out tag, nothing is selected and the default tab stays.
			if (Integer.valueOf(R.string.lblTabCarryOut).equals(tabs.getTabAt(i).getTag())) {
				tabs.getTabAt(i).select();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared after the tab change so the search below only sees what the new-order click
		// launches.
		SignInTestSupport.clearStartedActivities();

		dashboard.findViewById(R.id.btnStartNewOrder).performClick();
		// Polls until the app state holds an in-progress order UID; that UID is read once and used
		// for every item added below.
		SignInTestSupport.waitFor("the new order", () -> AppUtil.isNotBlank(RestoAppCache.getAppState(context).getCurrentInprogressOdUID()));
		String ordUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
		Intent cart = startedOnSecondDisplay(SecondaryScreenOrderCartActivity.class);
		// the screen's own downloads run at once here, so only its refresh can bring in the items
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<SecondaryScreenOrderCartActivity> shown = Robolectric.buildActivity(SecondaryScreenOrderCartActivity.class, cart).setup();
		// paused and resumed once (the cashier's screen took the focus): it still follows the order
		shown.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Undoes the executor override once setup has run and the looper is idle, so the item
		// additions below are not run inline.
		ShadowPausedAsyncTask.overrideExecutor(null);
		SecondaryScreenOrderCartActivity screen = shown.get();

		// the item screen adds to the order; the second screen follows
		OrderTakingTestSupport.addItem(context, ordUID, OrderTakingTestSupport.CALAMARI, 2);
		OrderTakingTestSupport.addItem(context, ordUID, OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		RecyclerView groups = screen.findViewById(R.id.rvOrderByCatGroups);
		OrderData order = OrderTakingTestSupport.order(context, ordUID);
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		TextView total = screen.findViewById(R.id.txtViewTotalBillAmount);
		// The expected text is the config's currency followed by formatNumber of the stored bill;
		// polling gives the screen time to refresh after both items land.
		SignInTestSupport.waitFor("the cart", () -> (currency + AppUtil.formatNumber(order.getTotalBill())).equals(total.getText().toString()));

		assertTrue(KitchenDisplayTestSupport.listShows(groups, "Calamari"));
		assertTrue(KitchenDisplayTestSupport.listShows(groups, "Fish and Chips"));
		assertEquals(currency + AppUtil.formatNumber(order.getTotalAmount()),
				((TextView) screen.findViewById(R.id.txtViewOrderTotalAmount)).getText().toString());
		assertEquals(currency + AppUtil.formatNumber(order.getTaxAmount()),
				((TextView) screen.findViewById(R.id.txtViewOrderTaxAmount)).getText().toString());
		// startsWith is used because the title may hold more text after the order number.
		assertTrue(((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString().startsWith("Order " + order.getDisplayOrderIdToShow()));
	}
}
