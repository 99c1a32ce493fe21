package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;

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
 * the manual sale summary of a day with its expenses, kept by the cloud stand-in and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {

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

	@Test
	public void theSalesReportOfTodayOpensTheCloudReportOfTheRestaurantForToday() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		SalesReportFragment sales = ReportsTestSupport.openEntry(reports, R.string.lblSalesReport);
		ListView periods = sales.getView().findViewById(R.id.listviewSalesReportOpt);
		assertEquals(context.getResources().getStringArray(R.array.ReportList).length, periods.getAdapter().getCount());
		periods.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		Fragment report = sales.getChildFragmentManager().findFragmentByTag("SalesSummary");
		assertTrue(report instanceof WebViewFragment);
		String today = DateUtil.getDateStr(context, new Date());
		assertEquals(cloud.baseUrl() + "hmpg/default/SalesReportPOS.jsp?reportId=100_" + today + "_" + today, report.getArguments().getString("url"));
	}

	@Test
	public void aManualSaleSummaryAndAnExpenseAreKeptByTheCloudAndShownAgain() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		SalesReportFragment sales = ReportsTestSupport.openEntry(reports, R.string.lblSalesReport);
		SignInTestSupport.clearStartedActivities();
		OrderTakingTestSupport.click(sales.getView(), R.id.btnAddManualSaleSummary);
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertEquals(AddSaleSummaryActivity.class.getName(), intent.getComponent().getClassName());

		AddSaleSummaryActivity summary = Robolectric.buildActivity(AddSaleSummaryActivity.class, intent).setup().get();
		View screen = summary.findViewById(android.R.id.content);
		SignInTestSupport.waitFor("the day loaded", () -> ((TextView) summary.findViewById(R.id.tvTotalExpenses)).getText().length() > 0);

		// Nothing taken is refused.
		OrderTakingTestSupport.click(screen, R.id.btnSaveSaleSummary);
		assertEquals(summary.getString(R.string.msgSaleSummaryAmtVal), SignInTestSupport.shownDialogMessage());

		OrderTakingTestSupport.type(screen, R.id.etCardSaleAmt, "420.50");
		OrderTakingTestSupport.type(screen, R.id.etCardTipsAmt, "38");
		OrderTakingTestSupport.type(screen, R.id.etCashSaleAmt, "180");
		OrderTakingTestSupport.type(screen, R.id.etSaleSummaryComments, "Busy Friday");
		OrderTakingTestSupport.click(screen, R.id.btnSaveSaleSummary);
		SignInTestSupport.waitFor("the summary kept", () -> cloud.store().list("saleSummaries").size() == 1);
		JsonObject kept = cloud.store().list("saleSummaries").get(0);
		assertEquals(420.5, kept.get("totalCreditCardAmt").getAsDouble(), 0.001);
		assertEquals(180, kept.get("totalCashAmt").getAsDouble(), 0.001);
		assertEquals("DS", kept.get("purpose").getAsString());

		OrderTakingTestSupport.click(screen, R.id.btnAddExpense);
		DialogFragment expenseDialog = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("AddExpenseDialogFragment");
		View form = expenseDialog.getView();
		OrderTakingTestSupport.click(form, R.id.btnSaveExpense);
		assertEquals(summary.getString(R.string.msgExpenseAmtVal), String.valueOf(((EditText) form.findViewById(R.id.etExpenseAmt)).getError()));
		OrderTakingTestSupport.type(form, R.id.etExpenseAmt, "64.25");
		OrderTakingTestSupport.type(form, R.id.etExpenseComments, "Fresh fish");
		OrderTakingTestSupport.click(form, R.id.btnSaveExpense);
		SignInTestSupport.waitFor("the expense kept", () -> cloud.store().list("expenses").size() == 1);
		assertEquals(64.25, cloud.store().list("expenses").get(0).get("miscAmt").getAsDouble(), 0.001);
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		String total = summary.getString(R.string.lblTotalExpenses, AppUtil.formatWithCurrency(64.25, currency));
		SignInTestSupport.waitFor("the expense shown", () -> total.equals(((TextView) summary.findViewById(R.id.tvTotalExpenses)).getText().toString()));

		// The screen opened again shows the day as kept.
		AddSaleSummaryActivity again = Robolectric.buildActivity(AddSaleSummaryActivity.class, intent).setup().get();
		SignInTestSupport.waitFor("the day loaded again", () -> total.equals(((TextView) again.findViewById(R.id.tvTotalExpenses)).getText().toString()));
		assertEquals("420.50", ((EditText) again.findViewById(R.id.etCardSaleAmt)).getText().toString());
		assertEquals("Busy Friday", ((EditText) again.findViewById(R.id.etSaleSummaryComments)).getText().toString());
		LinearLayout expenses = again.findViewById(R.id.layoutExpenses);
		assertEquals(1, expenses.getChildCount());
		assertNotNull(OrderTakingTestSupport.viewWithText(expenses, "Fresh fish"));
	}
}
