/*
 * Signs in against a local cloud server, opens the reports screen through the dashboard drawer and
 * tests the sales side menu entry. One test checks which report URL the first period opens. A
 * second fills in the manual sale summary and an expense, checks the records the cloud keeps, and
 * reopens the screen to see them loaded back. The third points the app at a one-off HTTP server
 * that answers every path with an invalid-user error, and expects the cached config to be dropped
 * and admin login to start.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sales screens of the reports screen: the sales report of a period (the cloud's report page),
 * the manual sale summary of a day with its expenses, kept by the cloud stand-in and shown again,
 * and the day's load ended by the cloud's forced logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {

	private Context context;
	/**
	 * Started in signIn for each test; baseUrl() gives the address the app calls and store() gives
	 * the records it has kept.
	 */
	private CloudStubServer cloud;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stop() {
		// Runs after every test, including a failing one, so each test gets a fresh server and
		// sign-in.
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/**
	 * Tapping the first period opens a WebViewFragment tagged SalesSummary; its url argument is
	 * the cloud's report page with reportId 100, and today's date serves as both the start and the
	 * end, e.g. reportId=100_d_d.
	 */
	@Test
	public void theSalesReportOfTodayOpensTheCloudReportOfTheRestaurantForToday() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		SalesReportFragment sales = ReportsTestSupport.openEntry(reports, R.string.lblSalesReport);
		ListView periods = sales.getView().findViewById(R.id.listviewSalesReportOpt);
		// The period list has one row for each entry of the ReportList string array.
		assertEquals(context.getResources().getStringArray(R.array.ReportList).length, periods.getAdapter().getCount());
		// performItemClick with a null view still fires the list's item listener for position 0.
		periods.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		Fragment report = sales.getChildFragmentManager().findFragmentByTag("SalesSummary");
		assertTrue(report instanceof WebViewFragment);
		// The date is formatted with the app's own DateUtil, so the expected id matches the format
		// the app sends.
		String today = DateUtil.getDateStr(context, new Date());
		assertEquals(cloud.baseUrl() + "hmpg/default/SalesReportPOS.jsp?reportId=100_" + today + "_" + today, report.getArguments().getString("url"));
	}

	/** Reports, "Sales Report", its manual sale summary button: the screen's intent. */
	private static Intent saleSummaryIntent() {
		// Only the intent is returned, and each test builds the activity itself, which lets one
		// test build it twice and another redirect the server first.
		ReportsActivity reports = ReportsTestSupport.openReports();
		SalesReportFragment sales = ReportsTestSupport.openEntry(reports, R.string.lblSalesReport);
		// Cleared so that nextStartedActivity returns the screen this click starts, not one
		// started while opening reports.
		SignInTestSupport.clearStartedActivities();
		OrderTakingTestSupport.click(sales.getView(), R.id.btnAddManualSaleSummary);
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertEquals(AddSaleSummaryActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aManualSaleSummaryAndAnExpenseAreKeptByTheCloudAndShownAgain() throws Exception {
		Intent intent = saleSummaryIntent();

		AddSaleSummaryActivity summary = Robolectric.buildActivity(AddSaleSummaryActivity.class, intent).setup().get();
		View screen = summary.findViewById(android.R.id.content);
		// The expenses total text is filled once the day has loaded, so its being non-empty marks
		// the screen as ready.
		SignInTestSupport.waitFor("the day loaded", () -> ((TextView) summary.findViewById(R.id.tvTotalExpenses)).getText().length() > 0);

		// Nothing taken is refused.
		OrderTakingTestSupport.click(screen, R.id.btnSaveSaleSummary);
		// Saving with no amounts entered shows the amount validation message in a dialog.
		assertEquals(summary.getString(R.string.msgSaleSummaryAmtVal), SignInTestSupport.shownDialogMessage());

		OrderTakingTestSupport.type(screen, R.id.etCardSaleAmt, "420.50");
		OrderTakingTestSupport.type(screen, R.id.etCardTipsAmt, "38");
		OrderTakingTestSupport.type(screen, R.id.etCashSaleAmt, "180");
		OrderTakingTestSupport.type(screen, R.id.etSaleSummaryComments, "Busy Friday");
		OrderTakingTestSupport.click(screen, R.id.btnSaveSaleSummary);
		// The save goes to the cloud, so the test waits until exactly one summary is stored.
		SignInTestSupport.waitFor("the summary kept", () -> cloud.store().list("saleSummaries").size() == 1);
		JsonObject kept = cloud.store().list("saleSummaries").get(0);
		// The typed 420.50 and 180 come back as numbers; the 38 tip is typed but not checked here.
		assertEquals(420.5, kept.get("totalCreditCardAmt").getAsDouble(), 0.001);
		assertEquals(180, kept.get("totalCashAmt").getAsDouble(), 0.001);
		assertEquals("DS", kept.get("purpose").getAsString());

		OrderTakingTestSupport.click(screen, R.id.btnAddExpense);
		DialogFragment expenseDialog = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("AddExpenseDialogFragment");
		View form = expenseDialog.getView();
		OrderTakingTestSupport.click(form, R.id.btnSaveExpense);
		// A missing expense amount is reported as an error on the amount field, not in a dialog.
		assertEquals(summary.getString(R.string.msgExpenseAmtVal), String.valueOf(((EditText) form.findViewById(R.id.etExpenseAmt)).getError()));
		OrderTakingTestSupport.type(form, R.id.etExpenseAmt, "64.25");
		OrderTakingTestSupport.type(form, R.id.etExpenseComments, "Fresh fish");
		OrderTakingTestSupport.click(form, R.id.btnSaveExpense);
		SignInTestSupport.waitFor("the expense kept", () -> cloud.store().list("expenses").size() == 1);
		assertEquals(64.25, cloud.store().list("expenses").get(0).get("miscAmt").getAsDouble(), 0.001);
		// The expected label is built with the app's currency and formatter, so it matches the
		// screen text exactly.
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		String total = summary.getString(R.string.lblTotalExpenses, AppUtil.formatWithCurrency(64.25, currency));
		SignInTestSupport.waitFor("the expense shown", () -> total.equals(((TextView) summary.findViewById(R.id.tvTotalExpenses)).getText().toString()));

		// The screen opened again shows the day as kept.
		AddSaleSummaryActivity again = Robolectric.buildActivity(AddSaleSummaryActivity.class, intent).setup().get();
		// A second activity from the same intent has to load the kept summary and expense back
		// from the cloud.
		SignInTestSupport.waitFor("the day loaded again", () -> total.equals(((TextView) again.findViewById(R.id.tvTotalExpenses)).getText().toString()));
		assertEquals("420.50", ((EditText) again.findViewById(R.id.etCardSaleAmt)).getText().toString());
		assertEquals("Busy Friday", ((EditText) again.findViewById(R.id.etSaleSummaryComments)).getText().toString());
		LinearLayout expenses = again.findViewById(R.id.layoutExpenses);
		// One row per expense, and only one expense was saved.
		assertEquals(1, expenses.getChildCount());
		assertNotNull(OrderTakingTestSupport.viewWithText(expenses, "Fresh fish"));
	}

	/**
	 * The server is replaced before the screen loads its day, so the first load gets the
	 * invalid-user answer.
	 */
	@Test
	public void aForcedLogoutAnswerToTheDaysLoadEndsAtAdminLogin() throws Exception {
		Intent intent = saleSummaryIntent();
		// The cloud answers that this device's user session is no longer valid (APP_EXCEP_IVU01).
		HttpServer invalidUser = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path gets HTTP 200 with an error element, so the app has to detect the failure
		// from the body, not from the status.
		invalidUser.createContext("/", ex -> {
			byte[] body = "<response><error>APP_EXCEP_IVU01  Please log in again</error><table></table></response>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		invalidUser.start();
		try {
			// Points the app's server URL at this server, so the new screen's day load reaches it.
			URLUtil.setServerURL(context, "http://127.0.0.1:" + invalidUser.getAddress().getPort() + "/pwp/");
			// Only setup() is needed, since the redirect happens during the load the screen
			// starts.
			Robolectric.buildActivity(AddSaleSummaryActivity.class, intent).setup();
			// Polls the started activities until one is admin login carrying the text after the
			// error code, "Please log in again", as its errorMsg extra.
			SignInTestSupport.waitFor("admin login", () -> {
				Intent next = SignInTestSupport.nextStartedActivity();
				return next != null && AdminLoginActivity.class.getName().equals(next.getComponent().getClassName())
						&& "Please log in again".equals(next.getStringExtra("errorMsg"));
			});
			// The forced logout also clears the cached app config.
			assertNull(RestoAppCache.getAppConfig(context));
		} finally {
			// Stopped in finally, so the server is shut down even when an assertion fails.
			invalidUser.stop(0);
		}
	}
}
