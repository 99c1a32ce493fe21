/*
 * Runs the reports screen's customer entries against a cloud stub server, where each test signs in
 * fresh and shuts the cloud down afterwards. Orders are put straight into the cloud store as JSON
 * with OrderData field names, and some are then edited in place, either marked with a status or
 * given lines. Each test opens the reports screen and one entry through ReportsTestSupport, and
 * drives it with the OrderTakingTestSupport click and type helpers. Because the answers come back
 * asynchronously, every check on them polls with SignInTestSupport.waitFor.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderHistoryTableAdapter;
import com.elvania.imenu4u.pos.posapp.ui.tableview.TableViewModel4OrderHistory;
import standin.cloud.CloudStubServer;
import com.evrencoskun.tableview.TableView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The customer screens of the reports screen, answered by the cloud stand-in: a customer's order
 * history by mobile number, the reviews and a reply to one, and the registered customers.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportsTest {

	/**
	 * The application the test runs in; the total is formatted from its app config and the order
	 * lines are read from its local database.
	 */
	private Context context;
	/**
	 * Held so that stop() can shut the cloud down and the tests can seed its store.
	 */
	private CloudStubServer cloud;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The cloud is started before the device is activated and signed in.
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stop() {
		// The cloud is stopped first, then the shared app state is torn down.
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/** An order the cloud keeps for a customer (OrderData field names). */
	private void cloudOrder(int orderId, String phone, float amount, float tax, float tip) {
		JsonObject order = new JsonObject();
		order.addProperty("orderId", orderId);
		// The display id is the order id less 9000, so 9101 is shown as 101.
		order.addProperty("displayOrderId", orderId - 9000);
		order.addProperty("customerName", "Robin Guest");
		// Every order belongs to customer 171, whose id appears in the customer page link the
		// history test checks.
		order.addProperty("customerId", 171);
		order.addProperty("phoneNumber", phone);
		order.addProperty("orderTime", System.currentTimeMillis());
		order.addProperty("expDeliveryTime", System.currentTimeMillis());
		order.addProperty("deliveryType", "T");
		order.addProperty("orderType", "N");
		order.addProperty("orderStatus", "OD");
		order.addProperty("orderObjId", 31);
		order.addProperty("totalAmount", amount);
		order.addProperty("taxAmount", tax);
		order.addProperty("tipAmount", tip);
		cloud.store().putOrder(order);
	}

	@Test
	public void theOrderHistoryOfAMobileNumberListsItsOrdersFromTheCloudWithTheirTotal() throws Exception {
		cloudOrder(9101, "5550100171", 20f, 1.65f, 3f);
		cloudOrder(9102, "5550100171", 10f, 0.83f, 0f);
		cloudOrder(9103, "5550100999", 50f, 4.13f, 0f);
		// An order that was split: its parts carry the amounts, so it is listed but no longer counts.
		cloudOrder(9104, "5550100171", 20f, 1.65f, 0f);
		// The stored order is edited in place after it is put, so the search returns it with this
		// status.
		cloud.store().find("orders", "orderId", "9104").addProperty("orderStatus", "CDS");

		ReportsActivity reports = ReportsTestSupport.openReports();
		OrderHistoryByMobNoFragment history = ReportsTestSupport.openEntry(reports, R.string.lblSearchOrderHistoryByPhNo);
		View root = history.getView();

		// The number is required.
		OrderTakingTestSupport.click(root, R.id.btnFindOrderHistory);
		// Searching with an empty number sets this error on the field instead of searching.
		assertEquals("Enter customer mobile number", String.valueOf(((EditText) root.findViewById(R.id.etCustMobNo)).getError()));

		OrderTakingTestSupport.type(root, R.id.etCustMobNo, "5550100171");
		OrderTakingTestSupport.click(root, R.id.btnFindOrderHistory);
		TableView table = root.findViewById(R.id.tblViewOrderHistory);
		OrderHistoryTableAdapter adapter = (OrderHistoryTableAdapter) table.getAdapter();
		// Four rows are expected: the total row plus orders 9101, 9102 and 9104. Order 9103 has a
		// different number and is left out.
		SignInTestSupport.waitFor("the customer's orders", () -> adapter.getTableViewModel().getRowHeaderModelList().size() == 4);

		TableViewModel4OrderHistory model = adapter.getTableViewModel();
		float total = 0;
		// Row 0 is the total row, so counting starts at 1.
		for (int row = 1; row < model.getRowHeaderModelList().size(); row++) {
			OrderData order = model.getRowHeaderModelList().get(row).getOrderData();
			assertEquals("5550100171", order.getPhoneNumber());
			if (!"CDS".equals(order.getOrderStatus())) {
				// Only 9101 and 9102 are added, each recalculated the way the app does it, so the
				// expected total matches the app's own arithmetic.
				total += OrderUtil.getNetTotalBillRecalculated(context, order);
			}
		}
		// The total row holds, under "Total Bill", the sum of the two bills that were not split.
		int totalBill = 0;
		// Finds the index of the "Total Bill" column by its header text; if there were no such
		// header, the lookup would run past the end and throw.
		while (!"Total Bill".equals(model.getColumnHeaderModelList().get(totalBill).getData())) {
			totalBill++;
		}
		// The expected text uses the same currency formatting as the app, taken from the
		// configured currency type.
		String shownTotal = AppUtil.formatWithCurrency(total, RestoAppCache.getAppConfig(context).getCurrencyType());
		assertEquals(shownTotal, model.getCellModelList().get(0).get(totalBill).getData());
		assertEquals(View.VISIBLE, table.getVisibility());
		// The table is laid out so that its cells exist as views before the formatted total is
		// searched for among them.
		OrderTakingTestSupport.layout(table);
		assertNotNull(OrderTakingTestSupport.viewWithText(table, shownTotal));
		assertTrue(((TextView) root.findViewById(R.id.tvCustPageLink)).getText().toString().contains("Customer.jsp?id=171"));
	}

	@Test
	public void aRefundSearchDownloadsTheTappedOrderWithItsLines() throws Exception {
		cloudOrder(9105, "5550100171", 15f, 1.24f, 0f);
		// The line carries its item, category and usage type, and the cloud sends no actual value.
		JsonObject line = new JsonObject();
		line.addProperty("menuId", 203);
		line.addProperty("menuQuantity", 1);
		line.addProperty("price", 15);
		line.addProperty("priceLabel", "Regular");
		line.addProperty("orderPart", 1);
		line.addProperty("orderDetailId", 9505);
		line.addProperty("orderLineItemId", 1);
		line.addProperty("orderDetailStatus", "NP");
		line.addProperty("itemName", "Fish and Chips");
		line.addProperty("categoryName", "Mains");
		line.addProperty("menuUsageType", "F");
		JsonArray lines = new JsonArray();
		lines.add(line);
		cloud.store().find("orders", "orderId", "9105").add("lines", lines);

		ReportsActivity reports = ReportsTestSupport.openReports();
		OrderHistoryByMobNoFragment refunds = ReportsTestSupport.openEntry(reports, R.string.lblRefundPayment);
		View root = refunds.getView();
		OrderTakingTestSupport.type(root, R.id.etCustMobNo, "5550100171");
		OrderTakingTestSupport.click(root, R.id.btnFindOrderHistory);
		TableView table = root.findViewById(R.id.tblViewOrderHistory);
		OrderHistoryTableAdapter adapter = (OrderHistoryTableAdapter) table.getAdapter();
		// Two rows are expected: the total row and order 9105.
		SignInTestSupport.waitFor("the order", () -> adapter.getTableViewModel().getRowHeaderModelList().size() == 2);
		OrderTakingTestSupport.layout(table);
		// Clearing the started activities ensures the next one found is the one this tap opens.
		SignInTestSupport.clearStartedActivities();
		// the order's row header, tapped as a whole row
		View rowHeader = OrderTakingTestSupport.viewWithText(table, adapter.getTableViewModel().getRowHeaderModelList().get(1).getData());
		// Climbs from the row header's text to the view directly under a RecyclerView, which is
		// the whole row that takes the click.
		while (!(rowHeader.getParent() instanceof RecyclerView)) {
			rowHeader = (View) rowHeader.getParent();
		}
		rowHeader.performClick();

		// A one-element array lets the polling lambda hand the started intent back out.
		Intent[] opened = new Intent[1];
		SignInTestSupport.waitFor("the order's details", () -> (opened[0] = SignInTestSupport.nextStartedActivity()) != null);
		assertEquals(OrderDetailsActivity.class.getName(), opened[0].getComponent().getClassName());
		// The lines are read back from the local database by the ordUID passed to the details
		// screen. The single line there shows the tapped order was downloaded with its lines.
		List<OrderDetailData> details = new LocalOrderDetailService(context).getOrderDetailListWithModifOptions(opened[0].getStringExtra("ordUID"));
		assertEquals(1, details.size());
		assertEquals("Fish and Chips", details.get(0).getItemName());
	}

	@Test
	public void theReviewsAreListedAndAReplyIsStoredByTheCloud() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		UserReviewsFragment reviews = ReportsTestSupport.openEntry(reports, R.string.lblRestoCustomerReviews);
		RecyclerView list = reviews.getView().findViewById(R.id.rvReviews);
		// The app waits four seconds after the reviews arrive.
		SignInTestSupport.waitFor("the reviews", () -> OrderTakingTestSupport.rowWithText(list, "Pat Visitor") != null);
		assertNotNull(OrderTakingTestSupport.rowWithText(list, "Robin Guest"));

		View row = OrderTakingTestSupport.rowWithText(list, "Pat Visitor");
		// The reply button belongs to the Pat Visitor row, so the reply is made to that review.
		OrderTakingTestSupport.click(row, R.id.btnReply);
		Dialog dialog = OrderTakingTestSupport.shownDialog();
		View form = dialog.findViewById(android.R.id.content);
		// An empty reply is refused with the app's message.
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		assertEquals("Please enter your reply", String.valueOf(((EditText) form.findViewById(R.id.editTextRestoReply)).getError()));

		OrderTakingTestSupport.type(form, R.id.editTextRestoReply, "Sorry, we have added staff on Fridays.");
		// The submit click sends the reply, which the list shows only once the cloud has stored
		// it.
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		// The reply must show, trimmed, in the reply section of the same review's row, and the row
		// is looked up again on each poll.
		SignInTestSupport.waitFor("the reply shown under its review", () -> {
			View replied = OrderTakingTestSupport.rowWithText(list, "Pat Visitor");
			return replied != null && replied.findViewById(R.id.layoutDisplayReply).getVisibility() == View.VISIBLE
					&& "Sorry, we have added staff on Fridays.".equals(((TextView) replied.findViewById(R.id.txtViewRestoReply)).getText().toString().trim());
		});
	}

	@Test
	public void theRegisteredCustomersAreListed() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		RegisteredCustomerListFragment customers = ReportsTestSupport.openEntry(reports, R.string.lblRegisteredCustomers);
		ListView list = customers.getView().findViewById(R.id.listView);
		// The list is ready when its adapter holds exactly one customer.
		SignInTestSupport.waitFor("the customers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		OrderTakingTestSupport.layout(list);
		// The texts are matched with the exact spacing of the list rows' labels.
		assertNotNull(OrderTakingTestSupport.viewWithText(list, " Name   : Robin Guest"));
		assertNotNull(OrderTakingTestSupport.viewWithText(list, " Mobile : 5550100171"));
	}
}
