/*
 * Drives a carry-out order's cart screen under Robolectric against a local cloud stub server, and
 * each test starts with a signed-in device whose order holds one Fish and Chips. The first test
 * fills the customer dialog opened from the cart's message line. It checks that the phone, kept as
 * digits only, and the name reach the stored order, the queued s2133 sync message and the cart's
 * text. The second test puts a sync server in front of the cloud, opens the share dialog from the
 * more-options sheet and sends the message to a typed number.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer of a carry-out order: the phone number and name taken from the cart, and the
 * order's message shared by SMS from the more options.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerPhoneAndShareTest {

	private Context context;
	private CloudStubServer cloud;
	private OrderData order;
	/**
	 * Set only by the SMS test, so teardown stops it only when it is non-null.
	 */
	private SyncServerStub syncServer;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		// Every check reads the stored order and its sync messages back through this order's UID.
		order = OrderTakingTestSupport.startOrder(context, "T", 0, 0);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
	}

	@After
	public void stopCloud() {
		if (syncServer != null) {
			// The sync server is stopped before the cloud it forwards to.
			syncServer.stop();
		}
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	@Test
	public void theCustomersPhoneNumberIsTaken() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Fish and Chips");
		click(activity.findViewById(android.R.id.content), R.id.validationMsg);
		DialogFragment customer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TakePhoneNoDialogFragment.class.getSimpleName());
		assertNotNull("the customer details dialog", customer);
		View form = customer.getView();
		type(form, R.id.editTxtPhNumber, "(555) 010-0171");
		type(form, R.id.editTxtName, "Robin Guest");
		click(form, R.id.btnOk);
		// The phone is typed formatted, yet the wait expects its ten digits alone, so the
		// brackets, space and dash are not kept. It polls because the save has not finished when
		// the click returns.
		SignInTestSupport.waitFor("the number kept", () -> "5550100171".equals(OrderTakingTestSupport.order(context, order.getOrdUID()).getPhoneNumber()));
		// One s2133 message must be queued before it is read below, or the lookup could find
		// nothing.
		OrderTakingTestSupport.waitForSyncMessages(context, "s2133", 1);

		assertEquals("Robin Guest", OrderTakingTestSupport.order(context, order.getOrdUID()).getCustomerName());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s2133", order.getOrdUID());
		assertEquals("5550100171", message.getString("phoneNo"));
		assertEquals("Robin Guest", message.getString("custName"));
		TextView shown = activity.findViewById(R.id.validationMsg);
		// The shown text doubles as the failure message, so a failed check prints what the cart
		// actually displayed.
		assertTrue(shown.getText().toString(), shown.getText().toString().contains("Robin Guest"));
	}

	@Test
	public void theOrderIsSharedBySms() throws Exception {
		// The order is first sent to the cloud through the sync server, which gives it its id.
		syncServer = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Fish and Chips");
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option");
		// The option is chosen on the sheet directly rather than by a click, and the test then
		// waits for the share dialog's fragment to be added.
		sheet.onMoreOptionSelected(15);
		SignInTestSupport.waitFor("the order message", () -> activity.getSupportFragmentManager().findFragmentByTag("ShareOrderSmsDialogFragment") != null);
		DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareOrderSmsDialogFragment");
		// Lets posted work run so the dialog's message text is filled before it is read.
		OrderTakingTestSupport.idle();
		TextView text = share.getView().findViewById(R.id.tvOrderSmsMsg);
		assertTrue(text.getText().toString(), text.getText().toString().contains("Harbour Bistro"));

		click(share.getView(), R.id.btnSendSMS);
		// Sending asks for the destination number in a further dialog, read back as the one most
		// recently shown.
		Dialog phone = OrderTakingTestSupport.shownDialog();
		type(phone.findViewById(android.R.id.content), R.id.editTxtInput, "5550100171");
		click(phone.findViewById(android.R.id.content), R.id.btnOk);
		SignInTestSupport.waitFor("the SMS sent", () -> ShadowToast.showedToast("SMS sent successfully."));
	}
}
