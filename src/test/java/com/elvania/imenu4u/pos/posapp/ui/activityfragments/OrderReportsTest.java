/*
 * Robolectric tests for two reports on the orders taken on this device. The helpers create orders
 * through the order-taking helpers, and some are then closed or cancelled with OrderMediator. A
 * test then opens the reports activity at one entry and reads what the screen shows. The tables
 * and lists fill asynchronously, so each check first polls with waitFor until the expected row
 * count appears.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.tableview.CellModel;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderSummaryReportTableAdapter;
import com.elvania.imenu4u.pos.posapp.ui.tableview.RowHeaderModel;
import com.elvania.imenu4u.pos.posapp.ui.tableview.TableViewModel4Order;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.OrderSummaryViewModel;
import com.elvania.imenu4u.pos.posapp.vo.FilterResult4Orders;
import standin.cloud.CloudStubServer;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order reports of the reports screen over the orders taken on this device: the order summary
 * table with its totals and status filters, and the closed orders with the filter popup.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderReportsTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stop() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/**
	 * Starts an order with the given delivery type, table and guests, and adds one item with the
	 * given quantity. The order is read again afterwards, so it includes that item.
	 */
	private OrderData order(String deliveryType, int tableId, int guests, int menuId, int qty) throws Exception {
		OrderData order = OrderTakingTestSupport.startOrder(context, deliveryType, tableId, guests);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), menuId, qty);
		return OrderTakingTestSupport.order(context, order.getOrdUID());
	}

	private static List<String> rowHeaders(TableViewModel4Order model) {
		List<String> headers = new ArrayList<>();
		for (RowHeaderModel header : model.getRowHeaderModelList()) {
			headers.add(header.getData());
		}
		return headers;
	}

	/**
	 * Finds a column by its header text. An absent header fails with that header's name rather
	 * than an index error.
	 */
	private static int column(TableViewModel4Order model, String header) {
		for (int i = 0; i < model.getColumnHeaderModelList().size(); i++) {
			if (header.equals(model.getColumnHeaderModelList().get(i).getData())) {
				return i;
			}
		}
		throw new AssertionError("no column " + header);
	}

	@Test
	public void theOrderSummaryListsTodaysOrdersWithTheirTotalsAndFiltersOpenOrders() throws Exception {
		// The guests are 2 dine-in, 1 carry-out and 1 closed, which the total row must show as 4.
		OrderData dineIn = order("D", 221, 2, OrderTakingTestSupport.FISH_AND_CHIPS, 2);
		OrderData carryOut = order("T", 0, 1, OrderTakingTestSupport.CALAMARI, 1);
		OrderData closed = order("T", 0, 1, OrderTakingTestSupport.RIBEYE, 1);
		new OrderMediator(context).closeOrder(closed);

		ReportsActivity reports = ReportsTestSupport.openReports();
		OrdersSummaryFragment summary = ReportsTestSupport.openEntry(reports, R.string.lblOrderSummaryReport);
		TableView table = summary.getView().findViewById(R.id.tblViewOrdSummary);
		OrderSummaryReportTableAdapter adapter = (OrderSummaryReportTableAdapter) table.getAdapter();
		// The row headers are null until the load finishes. Four rows are the total row plus the
		// three orders.
		SignInTestSupport.waitFor("the orders of today", () -> adapter.getTableViewModel().getRowHeaderModelList() != null
				&& adapter.getTableViewModel().getRowHeaderModelList().size() == 4);

		TableViewModel4Order model = adapter.getTableViewModel();
		assertEquals("Total", model.getRowHeaderModelList().get(0).getData());
		assertTrue(rowHeaders(model).contains(dineIn.getDisplayOrderIdToShow()));
		assertTrue(rowHeaders(model).contains(closed.getDisplayOrderIdToShow()));
		// The total row sums the net bills of the three orders and their guests.
		float total = 0;
		for (OrderData order : new OrderData[]{dineIn, carryOut, closed}) {
			// Each order is read again before its net bill is recalculated, so the sum uses stored
			// items and state.
			total += OrderUtil.getNetTotalBillRecalculated(context, OrderTakingTestSupport.order(context, order.getOrdUID()));
		}
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		List<CellModel> totals = model.getCellModelList().get(0);
		assertEquals(AppUtil.formatWithCurrency(total, currency), totals.get(column(model, "Total Bill")).getData());
		assertEquals("4", totals.get(column(model, "Guest")).getData());
		assertEquals(View.VISIBLE, table.getVisibility());
		// The table shows them: the total row's header and its total bill.
		OrderTakingTestSupport.layout(table);
		assertNotNull(OrderTakingTestSupport.viewWithText(table, "Total"));
		assertNotNull(OrderTakingTestSupport.viewWithText(table, AppUtil.formatWithCurrency(total, currency)));

		// "Open Orders" leaves out the closed one.
		summary.getView().findViewById(R.id.rbOpenOrders).performClick();
		// The closed order drops out, leaving the total row and the two open orders.
		SignInTestSupport.waitFor("the open orders", () -> adapter.getTableViewModel().getRowHeaderModelList().size() == 3);
		assertTrue(rowHeaders(adapter.getTableViewModel()).contains(carryOut.getDisplayOrderIdToShow()));
		assertTrue(!rowHeaders(adapter.getTableViewModel()).contains(closed.getDisplayOrderIdToShow()));

		// A filter run before the orders are loaded fails, and gives no result rather than a list.
		boolean[] answered = {false};
		FilterResult4Orders[] result = {null};
		// Runs on a new view model that has loaded nothing, with a null filter.
		new OrderSummaryViewModel(reports.getApplication()).applyFilter(null).observeForever(r -> {
			answered[0] = true;
			result[0] = r;
		});
		SignInTestSupport.waitFor("the filter's answer", () -> answered[0]);
		assertNull(result[0]);
	}

	@Test
	public void theClosedOrdersListTheClosedAndCancelledOrdersAndTheFilterKeepsTheCancelledOnes() throws Exception {
		// One order is closed, one cancelled and one left open. The list should show the first
		// two.
		OrderData closed = order("T", 0, 1, OrderTakingTestSupport.CALAMARI, 1);
		new OrderMediator(context).closeOrder(closed);
		OrderData cancelled = order("T", 0, 1, OrderTakingTestSupport.RIBEYE, 1);
		new OrderMediator(context).cancelOrder(cancelled.getOrdUID(), "Customer left");
		order("T", 0, 1, OrderTakingTestSupport.FISH_AND_CHIPS, 1);

		ReportsActivity reports = ReportsTestSupport.openReports();
		ClosedOrdersFragment closedOrders = ReportsTestSupport.openEntry(reports, R.string.lblOrderHistory);
		RecyclerView list = closedOrders.getView().findViewById(R.id.rvClosedOrderList);
		SignInTestSupport.waitFor("the closed orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		assertNotNull(OrderTakingTestSupport.rowWithText(list, "Order - " + closed.getDisplayOrderIdToShow()));

		Button filter = closedOrders.getView().findViewById(R.id.btnApplyFilter);
		filter.performClick();
		PopupWindow popup = OrderTakingTestSupport.shownPopup();
		ListView options = popup.getContentView().findViewById(R.id.lvFilter4CloseOrder);
		OrderTakingTestSupport.layout(options);
		View cancelledOption = OrderTakingTestSupport.viewWithText(options, "Cancelled Order");
		// The cancelled option is chosen by its position in the filter list, then the popup's done
		// button applies it.
		int position = options.getPositionForView(cancelledOption);
		options.performItemClick(cancelledOption, position, 0);
		OrderTakingTestSupport.click(popup.getContentView(), R.id.btnFilterDone);

		SignInTestSupport.waitFor("the cancelled order only", () -> list.getAdapter().getItemCount() == 1);
		assertNull(OrderTakingTestSupport.rowWithText(list, "Order - " + closed.getDisplayOrderIdToShow()));
		// With a filter on, the filter button becomes the button to remove it.
		assertEquals(reports.getString(R.string.lblRemoveFilter), filter.getText().toString());
	}
}
