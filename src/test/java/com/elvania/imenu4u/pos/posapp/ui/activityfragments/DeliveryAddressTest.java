/*
 * Runs a catering order through adding its first delivery address from the cart's more-options
 * sheet. The cart hands off to the address screen as an activity-for-result call. The test saves
 * an empty form, fills and saves one in zip 62701, then returns the result to the cart by hand. It
 * then checks the address sync message, the stored order's delivery fields and tax, and the
 * charges message queued after the totals are recomputed.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.type;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import standin.cloud.CloudStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A delivery address for a catering order of 32.00 (Fish and Chips 15.00, two Calamari at 8.50),
 * added from the cart's more options: a form left empty gets the app's message; an address in zip
 * code 62701 (the seed charges 3.50 there from 15.00) is saved, picked, and its charges applied.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

	private Context context;
	private CloudStubServer cloud;
	private OrderData order;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		order = OrderTakingTestSupport.startOrder(context, "C", "T", 0, 0);
		// With one Fish and Chips at 15.00 and two Calamari at 8.50, the subtotal is 15 + 2 × 8.50
		// = 32.00, above the 15.00 threshold for charges in 62701.
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 2);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	@Test
	public void anAddressIsAddedAndItsChargesApplied() throws Exception {
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		RecyclerView items = cart.findViewById(R.id.rvOrderByCatGroups);
		SignInTestSupport.waitFor("the cart", () -> {
			// Rows of a RecyclerView exist only after layout, so each poll lays the list out
			// before searching it.
			OrderTakingTestSupport.layout(items);
			return viewWithText(items, "Calamari") != null;
		});
		click(cart.findViewById(android.R.id.content), R.id.btnMoreOption);
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) cart.getSupportFragmentManager().findFragmentByTag("More Option");
		// The option is chosen directly on the sheet, and the activity the cart then starts for a
		// result must be the address screen.
		sheet.onMoreOptionSelected(7);
		ShadowActivity.IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(OrderDeliveryAddressActivity.class.getName(), opened.intent.getComponent().getClassName());

		// The address screen is built from the cart's own intent so it receives whatever extras
		// the cart passed.
		OrderDeliveryAddressActivity addresses = Robolectric.buildActivity(OrderDeliveryAddressActivity.class, opened.intent).setup().get();
		// The customer has no address yet, so the list gives way to the new-address form.
		SignInTestSupport.waitFor("the address form", () -> addresses.findViewById(R.id.btnSaveAddress) != null);
		View form = addresses.findViewById(android.R.id.content);

		click(form, R.id.btnSaveAddress);
		// Saving the untouched form only shows the required-fields message, and the dialog is
		// dismissed before the form is filled.
		assertEquals(context.getString(R.string.requiredFieldValidationString), SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();

		// A company typed under Office, then Home picked: the company field is hidden again.
		click(form, R.id.rbOffice);
		type(form, R.id.editTxtAddressCompany, "Harbour Foods");
		click(form, R.id.rbHome);
		type(form, R.id.editTxtAddressTitle, "Mum's place");
		type(form, R.id.editTxtAddressLine1, "7 Harbour Street");
		type(form, R.id.editTxtAddressCity, "Springfield");
		type(form, R.id.editTxtAddressState, "IL");
		type(form, R.id.editTxtAddressPIN, "62701");
		type(form, R.id.editTxtPersonContactNo, "5550100171");
		type(form, R.id.editTxtDelInstructions, "Blue door");
		click(form, R.id.btnSaveAddress);
		// The saved address appears in the list view that replaces the form, which is null until
		// the screen switches.
		SignInTestSupport.waitFor("the address saved and listed", () -> {
			View list = addresses.findViewById(R.id.listviewAddressList);
			if (list == null) {
				return false;
			}
			OrderTakingTestSupport.layout(list);
			return viewWithText(list, "7 Harbour Street") != null;
		});
		// The first s2044 message holds the address as a nested JSON string, so it is parsed a
		// second time.
		JSONObject saved = OrderTakingTestSupport.syncMessages(context, "s2044").get(0);
		JSONObject address = new JSONObject(saved.getString("delAddressData"));
		assertEquals("62701", address.getString("addressPin"));
		assertEquals("Mum's place", address.getString("title"));
		// optString yields an empty string whether addressType is empty or absent, so both pass.
		assertEquals("", address.optString("addressType"));
		// 62701 with a 32.00 subtotal gets the seed's 3.50 charge.
		assertAmount("the address's charges", 3.5, address.getDouble("delCharges"));

		click(addresses.findViewById(android.R.id.content), R.id.btnDoneAddress);
		ShadowActivity result = shadowOf(addresses);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// Robolectric does not deliver results between activities, so the address screen's result
		// is handed to the cart here.
		shadowOf(cart).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
		// The charges message is queued once the order's totals are worked out again.
		OrderTakingTestSupport.waitForSyncMessages(context, "s4016", 1);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertEquals("H", stored.getDeliveryType());
		assertEquals(address.getString("daUID"), stored.getDelAddrUID());
		assertAmount("delivery charges", 3.5, stored.getDeliveryCharges());
		// The delivery charges are taxed with the items.
		assertAmount("tax", (32 + 3.5) * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		JSONObject charges = OrderTakingTestSupport.syncMessage(context, "s4016", order.getOrdUID());
		assertAmount("sent charges", 3.5, charges.getDouble("deliveryCharges"));
		// The charges message refers to the same address UID that is stored on the order.
		assertEquals(stored.getDelAddrUID(), charges.getString("daUID"));
	}
}
