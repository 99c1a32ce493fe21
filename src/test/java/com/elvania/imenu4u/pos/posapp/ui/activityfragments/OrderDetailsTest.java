/*
 * Runs the details, status, delay, receipt and preparation-time screens under Robolectric against
 * one carry-out order of Fish and Chips and two Calamari. startOrder must run first: it starts the
 * cloud server, activates and signs in, and makes that order the order in progress. Each test then
 * builds its screen from the intent the app records and drives it with the click and type helpers.
 * It checks the order read back through OrderMediator and the sync message the app queued or sent
 * for it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.OrderUpdateDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A carry-out order of 32.00 (Fish and Chips 15.00, two Calamari at 8.50) seen in its details
 * screen: its amounts, its status changed, its time delayed; its receipt on the PDF printer; and
 * the carry-out preparation time.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	private Context context;
	/**
	 * Started again for each test and always stopped in stopServers.
	 */
	private CloudStubServer cloud;
	/**
	 * Stays null unless a test starts a sync server, so stopServers stops one only when it exists.
	 */
	private SyncServerStub syncServer;
	/**
	 * Created in startOrder; its ordUID is the key for every lookup and sync-message search below.
	 */
	private OrderData order;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The handle is kept so stopServers can stop the server after each test.
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		// Table 0 and 0 guests, since a carry-out order has neither; startOrder also makes it the
		// order in progress.
		order = OrderTakingTestSupport.startOrder(context, "T", 0, 0);
		// Together with the next line this gives 15.00 + 2 × 8.50 = 32.00, the subtotal asserted
		// on screen and on the receipt.
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 2);
	}

	@After
	public void stopServers() {
		if (syncServer != null) {
			syncServer.stop();
		}
		cloud.stop();
		// Closes the databases so the next test starts from an empty device.
		OrderTakingTestSupport.tearDown();
	}

	private OrderDetailsActivity openDetails() throws Exception {
		// Cleared first so nextStartedActivity returns the intent that the next line starts, not
		// one left from setup.
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigate2OrderDetailActivity(context, order.getOrdUID());
		// Robolectric only records started activities, so the screen is built from the recorded
		// intent, which carries the order's uid.
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();
		// The order number is filled in after setup returns, so the test waits for it before
		// reading any field.
		SignInTestSupport.waitFor("the order details", () -> ((TextView) details.findViewById(R.id.txtViewOrderNo)).getText().length() > 0);
		return details;
	}

	@Test
	public void theDetailsShowTheOrderAndOfferToCancelIt() throws Exception {
		OrderDetailsActivity details = openDetails();
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		assertEquals("Order : " + order.getDisplayOrderIdToShow(), ((TextView) details.findViewById(R.id.txtViewOrderNo)).getText().toString());
		assertEquals(currency + "32.00", ((TextView) details.findViewById(R.id.txtViewOrderTotalAmount)).getText().toString());
		// 32.00 × 8.25 / 100 = 2.64.
		assertEquals(currency + "2.64", ((TextView) details.findViewById(R.id.txtViewOrderTaxAmount)).getText().toString());

		// An order taken on this POS (it has the waiter's object id) is not moved through the
		// customer statuses here: the status button asks to cancel it.
		click(details.findViewById(android.R.id.content), R.id.btnChangeOrdStatus);
		// The latest alert dialog is the one the status-button click opened.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(context.getString(R.string.lblCancelOrder), ((TextView) ask.findViewById(R.id.txtViewHeaderTitle)).getText().toString());
		assertEquals("Cancel Order", ((TextView) ask.findViewById(R.id.btnPositive)).getText().toString());
	}

	@Test
	public void theOrderStatusIsChanged() throws Exception {
		// With no intent, the cart shows the order in progress set in startOrder.
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		OrderTakingTestSupport.idle();
		click(cart.findViewById(android.R.id.content), R.id.btnMoreOption);
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) cart.getSupportFragmentManager().findFragmentByTag("More Option");
		SignInTestSupport.clearStartedActivities();
		// Starts OrderUpdateDialog, which the assertion two lines down checks; the
		// started-activity list was cleared just before so that intent is the one read.
		sheet.onMoreOptionSelected(16);
		Intent statusScreen = SignInTestSupport.nextStartedActivity();
		assertEquals(OrderUpdateDialog.class.getName(), statusScreen.getComponent().getClassName());
		OrderUpdateDialog status = Robolectric.buildActivity(OrderUpdateDialog.class, statusScreen).setup().get();
		click(status.findViewById(android.R.id.content), R.id.txtViewOrderReady);

		// Choosing a status finishes the screen with RESULT_OK, stores the order's status as ORD
		// and queues an s6013 message with the same status.
		assertTrue(status.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
		assertEquals("ORD", OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderStatus());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s6013", order.getOrdUID());
		assertEquals("ORD", message.getString("orderStatus"));
	}

	@Test
	public void theOrderIsDelayed() throws Exception {
		// Started on the default port and given the cloud's base URL; stopServers stops it.
		syncServer = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
		new OrderMediator(context).syncOrderToCloud(order.getOrdUID());
		// The baseline expected delivery time is read after the sync, so the delay is measured
		// from the stored value.
		long expectedBefore = OrderTakingTestSupport.order(context, order.getOrdUID()).getExpDeliveryTime();
		OrderDetailsActivity details = openDetails();

		// The button's handler is called directly with its own view.
		details.onClickAddDelayTimeBtn(details.findViewById(R.id.btnAddDelayTime));
		Dialog delay = OrderTakingTestSupport.shownDialog();
		View form = delay.findViewById(android.R.id.content);
		// 15 minutes should move the expected time by 15 × 60000 = 900000 ms.
		type(form, R.id.editTxtDelayTime, "15");
		click(form, R.id.btnSave);
		// The stored time is polled until it moves, rather than read once after the click.
		SignInTestSupport.waitFor("the order delayed",
				() -> OrderTakingTestSupport.order(context, order.getOrdUID()).getExpDeliveryTime() == expectedBefore + 15 * 60000);
		// Waits until one s2330 message is queued; syncMessage then returns the latest one for
		// this order.
		OrderTakingTestSupport.waitForSyncMessages(context, "s2330", 1);

		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s2330", order.getOrdUID());
		assertEquals(15, message.getInt("delayInMin"));
		assertEquals(expectedBefore + 15 * 60000, message.getLong("newExpDelTime"));
	}

	/**
	 * The PDF printer prints the receipt the cloud draws from the order the sync server forwarded
	 * to it as the device's messages came (the order, then its items one by one).
	 */
	@Test
	public void thePdfReceiptShowsTheOrdersTotals() throws Exception {
		syncServer = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
		// The sync client service is started by hand; the wait below holds until its queue is
		// empty and the order has a server id above 0.
		Robolectric.buildService(PosSyncClientABGService.class).create().startCommand(0, 1);
		SignInTestSupport.waitFor("the order's messages sent", () -> new ClientQueueMessageDBService(context).getClientMsgList().isEmpty()
				&& OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderId() > 0);
		// Creates the PDF printer that the receipt button prints to.
		new PrinterMediator(context).createPdfPrinter("PDF Printer", "PTA");

		OrderCartActivity cart = OrderTakingTestSupport.openCart("Fish and Chips");
		click(cart.findViewById(android.R.id.content), R.id.btnPrintReceipt);
		// The file name is built from the facility id and the server's order id, which is why the
		// order id had to be above 0.
		File receipt = AndroidAppUtil.getReceiptFile(context, AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(),
				OrderTakingTestSupport.order(context, order.getOrdUID()).getOrderId()));
		SignInTestSupport.waitFor("the receipt", () -> receipt.length() > 0);
		// ISO-8859-1 maps each byte to one char, so the PDF's text strings can be searched as
		// plain text.
		String text = new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text, text.contains("(Subtotal   32.00)"));
		assertTrue(text, text.contains("(Tax   2.64)"));
		// 32.00 + 2.64 = 34.64.
		assertTrue(text, text.contains("(Total   34.64)"));
	}

	/** The preparation-time screen as the app opens it, with its pages (carry-out first). */
	private static ViewPager openPrepTimePages() {
		SignInTestSupport.clearStartedActivities();
		// Navigation needs a running activity, so a blank one is built to start the screen.
		NavigationUtil.navigate2ChangeOrderPrepTimeActivity(Robolectric.buildActivity(Activity.class).setup().get());
		ChangeOrderPrepTimeActivity prepTime = Robolectric.buildActivity(ChangeOrderPrepTimeActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();
		// Idling lets the pager build its pages before the caller lays them out.
		OrderTakingTestSupport.idle();
		return prepTime.findViewById(R.id.vpOrdPrepTime);
	}

	@Test
	public void theCarryOutPreparationTimeIsChanged() throws Exception {
		ViewPager pages = openPrepTimePages();
		assertEquals(context.getString(R.string.DeliveryType_Takeaway), pages.getAdapter().getPageTitle(0));
		// Laying out creates the pager's page views; child 0 is the carry-out page whose title was
		// just checked.
		OrderTakingTestSupport.layout(pages);
		View carryOut = pages.getChildAt(0);

		click(carryOut, R.id.btnUpdateOrdPrepTime);
		// Saving with no time sets an error on the field instead of updating.
		assertEquals("Enter the preparation time", ((TextView) carryOut.findViewById(R.id.etNewPrepTime)).getError().toString());

		type(carryOut, R.id.etNewPrepTime, "35");
		// The hours field is filled as well: 35 minutes for 2 hours.
		type(carryOut, R.id.et4NoOfHours, "2");
		click(carryOut, R.id.btnUpdateOrdPrepTime);
		SignInTestSupport.waitFor("the time updated", () -> ShadowToast.showedToast("Order preparation time updated successfully."));
		// The cached app configuration holds the new carry-out time.
		assertEquals(35, RestoAppCache.getAppConfig(context).getOrderPickupTime());
	}

	@Test
	public void theCarryOutPreparationTimeIsChangedForTodayAsTheScreenOpens() throws Exception {
		ViewPager pages = openPrepTimePages();
		OrderTakingTestSupport.layout(pages);
		View carryOut = pages.getChildAt(0);

		// The screen opens with "today" ticked, so no number of hours is asked for.
		assertTrue(((android.widget.CheckBox) carryOut.findViewById(R.id.cb4Today)).isChecked());
		type(carryOut, R.id.etNewPrepTime, "40");
		click(carryOut, R.id.btnUpdateOrdPrepTime);
		// The hours field stays empty and gets no error, because the today box is ticked.
		assertEquals(null, ((TextView) carryOut.findViewById(R.id.et4NoOfHours)).getError());
		SignInTestSupport.waitFor("the time updated", () -> ShadowToast.showedToast("Order preparation time updated successfully."));
		assertEquals(40, RestoAppCache.getAppConfig(context).getOrderPickupTime());
	}
}
