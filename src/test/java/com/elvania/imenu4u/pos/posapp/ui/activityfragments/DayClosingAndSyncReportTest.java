/*
 * Exercises the two reports that go through the sync server, on a device activated with an
 * order-manager key. Setup points the device's POS server address at the loopback interface, signs
 * in, and starts a sync server that forwards to the cloud stub. It then starts the sync client and
 * waits until it connects, so every test begins with a live connection. One test picks yesterday
 * as the business date and closes the day; the other opens the order sync report and finds this
 * device's order among its rows.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The order manager's reports that go through the sync server: closing a business day, and the
 * order sync report comparing the orders of the connected devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DayClosingAndSyncReportTest {

	/**
	 * Activating with this key makes the device the order manager, as the first test asserts.
	 */
	private static final String ORDER_MANAGER_KEY = "HB-COUNTER-3101";

	private Context context;
	private CloudStubServer cloud;
	private SyncServerStub syncServer;
	private ServiceController<PosSyncClientABGService> syncClient;

	@Before
	public void signInOnTheLan() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, ORDER_MANAGER_KEY);
		// The server address is set before sign-in so the sync client started below connects to
		// the local SyncServerStub.
		new LocalAppService(context).changePosServerIp("127.0.0.1");
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
		syncServer = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
		// Unlike a bare create(), startCommand also runs the service's start path, and the wait
		// that follows holds every test until the client reports a connection.
		syncClient = Robolectric.buildService(PosSyncClientABGService.class).create().startCommand(0, 1);
		SignInTestSupport.waitFor("the sync client", SyncClientResolver::isClientConnected);
	}

	@After
	public void stop() {
		if (syncClient != null) {
			syncClient.destroy();
		}
		// Both the server and the sync state are stopped through the kitchen display helper before
		// the cloud goes down.
		KitchenDisplayTestSupport.stopSync(syncServer);
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	@Test
	public void theOrderManagerClosesTheBusinessDayItPicked() throws Exception {
		assertTrue(AndroidAppUtil.isOrderManagerLoggedIn(context));
		ReportsActivity reports = ReportsTestSupport.openReports();
		DayClosingFragment dayClosing = ReportsTestSupport.openEntry(reports, R.string.lblDayClosing);
		View root = dayClosing.getView();
		TextView businessDate = root.findViewById(R.id.tvBussinessDate);
		// The business date defaults to today, and the settlement report beside it loads today's
		// link.
		assertEquals(DateUtil.getDateStr(context, new Date()), businessDate.getText().toString());
		Fragment report = reports.getSupportFragmentManager().findFragmentById(R.id.layoutSettlementReport);
		assertTrue(report instanceof WebViewFragment);
		assertEquals(AndroidAppUtil.getSettlementReportLink(context, new Date()), report.getArguments().getString("url"));

		// The business date is picked in the screen's date dialog (the reports screen hands it on).
		OrderTakingTestSupport.click(root, R.id.tvBussinessDate);
		Dialog picker = OrderTakingTestSupport.shownDialog();
		// Yesterday comes from the app's own calendar; its zero-based month goes straight into
		// DatePicker, which also counts months from zero.
		Calendar yesterday = DateUtil.getCalendar(context);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		OrderTakingTestSupport.click(picker.findViewById(android.R.id.content), R.id.btnSetDateTime);
		// The chosen date is shown back in the same text view, so the picker's value reached the
		// screen.
		assertEquals(DateUtil.getDateStr(context, yesterday.getTime()), businessDate.getText().toString());

		OrderTakingTestSupport.click(root, R.id.btnMarkDayClose);
		SignInTestSupport.waitFor("the day closed", () -> ShadowToast.showedToast("Day Closed Successfully."));
		// After closing, the same report fragment's url argument now points at yesterday, so the
		// report follows the picked date.
		assertEquals(AndroidAppUtil.getSettlementReportLink(context, yesterday.getTime()), report.getArguments().getString("url"));
	}

	@Test
	public void theOrderSyncReportListsTheOrdersOfThisDeviceAgainstTheConnectedDevices() throws Exception {
		// An order with one Calamari gives this device at least one order for the report to list.
		OrderData order = OrderTakingTestSupport.startOrder(context, "T", 0, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 1);

		ReportsActivity reports = ReportsTestSupport.openReports();
		OrderSyncReportFragment syncReport = ReportsTestSupport.openEntry(reports, R.string.lblOrderSyncReport);
		View root = syncReport.getView();
		// The report fills in asynchronously, so this waits until its main container becomes
		// visible.
		SignInTestSupport.waitFor("the report", () -> root.findViewById(R.id.mainContainer).getVisibility() == View.VISIBLE);

		LinearLayout header = root.findViewById(R.id.layoutHeader);
		assertEquals(context.getString(R.string.txtOrdUId), ((TextView) header.getChildAt(0)).getText().toString());
		// The first header column is the order id, and at least one more column is required, one
		// per compared device.
		assertTrue(header.getChildCount() >= 2);
		RecyclerView rows = root.findViewById(R.id.rvOrderSyncReport);
		// The row is matched on the stored order's display id rather than its UID.
		assertNotNull(OrderTakingTestSupport.rowWithText(rows, OrderTakingTestSupport.order(context, order.getOrdUID()).getDisplayOrderIdToShow()));
	}
}
