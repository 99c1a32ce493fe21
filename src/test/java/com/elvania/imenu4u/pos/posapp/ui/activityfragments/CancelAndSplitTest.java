/*
 * Tests two ways of ending a dine-in order from its cart, each on a fresh order with a running
 * cloud stub and a signed-in session. Cancelling goes through the more-options sheet and a confirm
 * dialog. It is checked by the stored status, the s2024 sync message and the return to the
 * dashboard, and the POS setting that restricts cancelling to owner access is also tested.
 * Splitting goes through SplitBillActivity. It is checked by the parent's status, one s6004
 * message per new order, their amounts and tax, and the s6005 closing message.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;


import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import standin.cloud.CloudStubServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ending a dine-in order of 32.00 (Fish and Chips 15.00, two Calamari at 8.50) from its cart:
 * cancelled, or split equally into two orders of 16.00.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAndSplitTest {

	/**
	 * The table number given to startOrder. The other test classes use the same value.
	 */
	private static final int TABLE = 221;

	private Context context;
	private CloudStubServer cloud;
	private OrderData order;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The cloud stub is started before activation and sign-in.
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		// 1 × 15.00 plus 2 × 8.50 gives the 32.00 total that the split halves into 16.00 each.
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 2);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	private OrderCartActivity openCart() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		// Clears the intents started while the cart opened, so that later nextStartedActivity
		// calls only return screens launched by the action under test.
		SignInTestSupport.clearStartedActivities();
		return activity;
	}

	@Test
	public void theOrderIsCancelled() throws Exception {
		OrderCartActivity activity = openCart();
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		// "More Option" has to match the tag the cart gives the sheet; option 6 is picked on it
		// directly, without clicking a row.
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option");
		sheet.onMoreOptionSelected(6);
		SignInTestSupport.confirmShownDialog();
		// The status is polled, because the cancel completes after the dialog is confirmed.
		SignInTestSupport.waitFor("the order cancelled", () -> "OCL".equals(OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus()));

		// Waits until at least one s2024 message is stored, so syncMessage can find it.
		OrderTakingTestSupport.waitForSyncMessages(context, "s2024", 1);
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s2024", order.getOrdUID());
		assertEquals(order.getOrdUID(), message.getString("ordUID"));
		SignInTestSupport.waitFor("the dashboard", () -> {
			// Each call takes the next started intent, so any screen started ahead of
			// RealTimeOrderActivity is skipped on the way to it.
			Intent next = SignInTestSupport.nextStartedActivity();
			return next != null && RealTimeOrderActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void onlyOwnerAccessMayCancelWhenTheSettingSaysSo() throws Exception {
		SignInTestSupport.setPosConfig(context, "POS_CONFIG_CANCEL_ORDER_ONLY_TO_OWNER_ACCESS", "Y");
		// Read before the attempt, so the refused cancel can be shown to leave the status
		// unchanged.
		String status = OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus();
		OrderCartActivity activity = openCart();
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		((MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option")).onMoreOptionSelected(6);
		SignInTestSupport.confirmShownDialog();
		// The confirm dialog is answered first, and only then is the refusal shown as a dialog
		// with this exact message.
		SignInTestSupport.waitFor("the refusal", () -> "Cancelling orders is not allowed on this device.".equals(SignInTestSupport.shownDialogMessage()));
		assertEquals(status, OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus());

		// once the owner has unlocked owner access on this device, the order can be cancelled
		SignInTestSupport.confirmShownDialog();
		// Owner access is switched on through the local service, not through a screen. The same
		// three steps then succeed.
		new LocalAppService(context).updateOwnerAccessEnabledStatus(true);
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		((MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option")).onMoreOptionSelected(6);
		SignInTestSupport.confirmShownDialog();
		SignInTestSupport.waitFor("the order cancelled", () -> "OCL".equals(OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus()));
	}

	@Test
	public void theBillIsSplitEqually() throws Exception {
		OrderCartActivity activity = openCart();
		click(activity.findViewById(android.R.id.content), R.id.btnSplitBill);
		SignInTestSupport.confirmShownDialog();
		// Taken from the started intents and then built with that same intent, so
		// SplitBillActivity gets whatever extras the cart put on it.
		Intent splitScreen = SignInTestSupport.nextStartedActivity();
		assertEquals(SplitBillActivity.class.getName(), splitScreen.getComponent().getClassName());
		SplitBillActivity split = Robolectric.buildActivity(SplitBillActivity.class, splitScreen).setup().get();
		OrderTakingTestSupport.idle();
		// The split screen opens with two splits, and the grid shows a "Split 2" entry.
		assertEquals("2", ((android.widget.TextView) split.findViewById(R.id.txtViewNoOfSplits)).getText().toString());
		assertNotNull(viewWithText(split.findViewById(R.id.layoutSplitGrid), "Split 2"));

		click(split.findViewById(android.R.id.content), R.id.btnSaveSplit);
		// The parent order is marked CDS once the split is saved.
		SignInTestSupport.waitFor("the split orders", () -> "CDS".equals(OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus()));

		// The closing s6005 message is awaited before the counts are read, so the s6004 and s6042
		// messages are expected to be stored by then.
		OrderTakingTestSupport.waitForSyncMessages(context, "s6005", 1);
		ArrayList<JSONObject> created = OrderTakingTestSupport.syncMessages(context, "s6004");
		assertEquals(2, created.size());
		for (JSONObject message : created) {
			OrderData part = OrderTakingTestSupport.order(context, message.getString("ordUID"));
			assertEquals(order.getOrdUID(), part.getParentOrdUID());
			// Half of each item: 7.50 + 4.25 + 4.25, taxed at 8.25%.
			assertAmount("split item total", 16, part.getTotalAmount());
			// With TAX_PERCENT at 8.25, 16 × 8.25 / 100 gives 1.32 for each new order.
			assertAmount("split tax", 16 * OrderTakingTestSupport.TAX_PERCENT / 100, part.getTaxAmount());
		}
		// Six s6042 messages in all are expected across the split.
		assertEquals(6, OrderTakingTestSupport.syncMessages(context, "s6042").size());
		JSONObject closing = OrderTakingTestSupport.syncMessage(context, "s6005", order.getOrdUID());
		// The closing message belongs to the parent order and gives the number of orders it was
		// split into.
		assertEquals(2, closing.getInt("noOfSplit"));
		SignInTestSupport.waitFor("the split message", () -> ShadowToast.showedToast("The order has been split into 2 orders."));
	}
}
