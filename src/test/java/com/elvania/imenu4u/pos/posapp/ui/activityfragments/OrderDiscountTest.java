/*
 * Runs under Robolectric the three ways the cart's more-options sheet lowers a bill for a dine-in
 * order worth 32.00: an ad-hoc discount, a coupon code and loyalty points. startOrder signs in and
 * builds the order. openCartWithOption opens the cart and picks a sheet option by id. Each test
 * fills the dialog that option shows, then checks the amounts stored on the order, the tax taken
 * on what is left, and the sync message queued for the change. Amounts are compared with
 * assertAmount, which allows 0.005.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.type;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import standin.cloud.CloudStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lowering the bill of a dine-in order of 32.00 (Fish and Chips 15.00, two Calamari at 8.50) from
 * the cart's more options: a discount (an empty amount gets the app's message), the seed's coupon
 * WELCOME10 (10%, at most 15.00) and the loyalty points of the seed's customer (40 points, 0.50 a
 * point).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDiscountTest {

	/**
	 * The dine-in order is placed on this table.
	 */
	private static final int TABLE = 221;
	/**
	 * 15.00 + 2 × 8.50; every expected discount and tax below is derived from it.
	 */
	private static final double ITEM_TOTAL = 32;

	private Context context;
	private CloudStubServer cloud;
	private OrderData order;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		// Dine-in, so a table and 2 guests are given.
		order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 2);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		// Closes the databases so each test starts from an empty device.
		OrderTakingTestSupport.tearDown();
	}

	/**
	 * Opens the cart once its Calamari row shows, then opens the sheet tagged "More Option" and
	 * selects the given option id. The looper is idled so the dialog or fragment that the option
	 * opens is shown before the caller looks for it.
	 */
	private OrderCartActivity openCartWithOption(int optionId) throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option");
		sheet.onMoreOptionSelected(optionId);
		OrderTakingTestSupport.idle();
		return activity;
	}

	@Test
	public void aDiscountLowersTheBillAndAnEmptyAmountIsRefused() throws Exception {
		openCartWithOption(3);
		Dialog discount = OrderTakingTestSupport.shownDialog();
		View form = discount.findViewById(android.R.id.content);
		// Submitting with no amount shows the app's message; confirming it dismisses that message
		// so the form can be filled and sent again.
		click(form, R.id.btnSubmit);
		assertEquals("Please enter discount amount", SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();

		type(form, R.id.editTxtAdhocDiscount, "5");
		type(form, R.id.editTxtDiscountNote, "regular guest");
		click(form, R.id.btnSubmit);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertAmount("discount", 5, stored.getAdhocDiscount());
		assertEquals("regular guest", stored.getAdhocDiscountNote());
		assertAmount("item total", ITEM_TOTAL, stored.getTotalAmount());
		// Tax is taken after the discount.
		assertAmount("tax", (ITEM_TOTAL - 5) * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		// The queued s4006 message carries the same amount and note.
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s4006", order.getOrdUID());
		assertAmount("sent discount", 5, message.getDouble("discountAmt"));
		assertEquals("regular guest", message.getString("note"));
	}

	@Test
	public void aCouponCodeIsApplied() throws Exception {
		openCartWithOption(14);
		// The coupon dialog may show only after later looper work, so each round idles and looks
		// for a dialog holding the coupon-code field.
		SignInTestSupport.waitFor("the coupon dialog", () -> {
			OrderTakingTestSupport.idle();
			Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return dialog != null && dialog.findViewById(R.id.editTxtCouponCode) != null;
		});
		Dialog coupons = OrderTakingTestSupport.shownDialog();
		View form = coupons.findViewById(android.R.id.content);
		type(form, R.id.editTxtCouponCode, "WELCOME10");
		click(form, R.id.txtViewApply);
		// Waits until the coupon's discount is stored, then for its s1164 message.
		SignInTestSupport.waitFor("the coupon applied", () -> OrderTakingTestSupport.order(context, order.getOrdUID()).getDiscountAmt() > 0);
		OrderTakingTestSupport.waitForSyncMessages(context, "s1164", 1);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertEquals("WELCOME10", stored.getCouponCode());
		// 10% of 32.00 is 3.20, below the 15.00 cap, so the cap does not apply.
		assertAmount("discount", ITEM_TOTAL * 0.10, stored.getDiscountAmt());
		// (32.00 − 3.20) × 8.25 / 100 = 2.376.
		assertAmount("tax", (ITEM_TOTAL * 0.90) * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s1164", order.getOrdUID());
		// couponData is a JSON string inside the body, so it is parsed a second time.
		assertEquals("WELCOME10", new JSONObject(message.getString("couponData")).getString("couponCode"));
	}

	@Test
	public void loyaltyPointsOfTheCustomerAreRedeemed() throws Exception {
		OrderMediator orders = new OrderMediator(context);
		// Attaches the seed customer to the order by phone, so the loyalty option has points to
		// offer.
		orders.markValidPhoneNo4Order(order.getOrdUID(), "5550100171", "Robin Guest", "robin@mail.example", "N");
		OrderCartActivity activity = openCartWithOption(11);
		// The dialog fragment is found by its class's simple name, which is the tag it is added
		// under.
		DialogFragment loyalty = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ApplyLoyaltyPointDialogFragment.class.getSimpleName());
		assertNotNull("the loyalty points dialog", loyalty);
		View content = loyalty.getView();
		ListView redemptions = content.findViewById(R.id.listViewLoyaltyPoints);
		// Laying the list out creates its rows, so getChildAt can return them.
		OrderTakingTestSupport.layout(redemptions);
		// The cloud lets 20 of Robin's points go on this order, offered in steps of the 10-point
		// minimum, each step worth 20.00: 20 points would cover the whole bill, so they offer the
		// subtotal; 10 points give 20.00.
		assertEquals(2, redemptions.getCount());
		int last = redemptions.getCount() - 1;
		View row = redemptions.getChildAt(last);
		assertNotNull(viewWithText(row, "Get $20.00 discount by redeeming 10 LoyaltyPoints"));
		assertNotNull(viewWithText(redemptions.getChildAt(0), "Get $32.00 discount by redeeming 20 LoyaltyPoints"));
		// Selects the last row, 10 points for 20.00, before saving.
		redemptions.performItemClick(row, last, last);
		click(content, R.id.btnCommonSave);
		SignInTestSupport.waitFor("the points applied", () -> OrderTakingTestSupport.order(context, order.getOrdUID()).getLoyaltiAmtApplied() > 0);
		OrderTakingTestSupport.waitForSyncMessages(context, "s2031", 1);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertAmount("discount for the points", 20, stored.getLoyaltiAmtApplied());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s2031", order.getOrdUID());
		assertAmount("sent discount", 20, message.getDouble("loyaltyDiscount"));
		// The message reports the 10 points consumed for the 20.00 applied.
		assertEquals(10, message.getInt("consumedPoints"));
		// (32 − 20) × 8.25 / 100 = 0.99.
		assertAmount("tax", (ITEM_TOTAL - stored.getLoyaltiAmtApplied()) * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
	}
}
