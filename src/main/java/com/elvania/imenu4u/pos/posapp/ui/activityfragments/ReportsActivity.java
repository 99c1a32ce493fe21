package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reports screen of the drawer: the side menu of the reports, customer and promotion screens the
 * signed-in user may open (CommonSideMenuListFragment), and the screen of the chosen entry beside
 * it (18-inch tablets) or in its place.
 */
public class ReportsActivity extends CommonActivity4SetupWizard implements DateTimePickerDialog.OnDateTimeSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are read by the base activity's onCreate.
		wizardItemList = populateReportList();
		layoutId = R.layout.activity_reports;
		super.onCreate(savedInstanceState);
		setUpToolbar(getString(R.string.lblDrawerReports));

		// On recreation the fragment manager restores the side menu itself.
		if (savedInstanceState == null) {
			currentFragment = CommonSideMenuListFragment.getInstance(wizardItemList, getString(R.string.lblDrawerReports));
			getSupportFragmentManager().beginTransaction()
					.add(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutReportListFragContainer : R.id.layoutReportFragContainer, currentFragment)
					.commit();
		}
	}

	/** The entries, each shown only to a user granted one of its access codes. */
	private ArrayList<WizardItem> populateReportList() {
		ArrayList<WizardItem> options = new ArrayList<WizardItem>();
		if (UserAuthorizationUtil.hasAccess(this, "OR_RESTAURANT_DASHBOARD")) {
			options.add(new WizardItem(R.integer.report_OrderSummary, R.string.lblOrderSummaryReport, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "OR_ORDER_HISTORY")) {
			options.add(new WizardItem(R.integer.report_OrderHistory, R.string.lblOrderHistory, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "OM_ORDER_LOOKUP")) {
			options.add(new WizardItem(R.integer.report_OrderHistoryByMobNo, R.string.lblSearchOrderHistoryByPhNo, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "OM_ORDER_REFUND")) {
			options.add(new WizardItem(R.integer.report_RefundPayment, R.string.lblRefundPayment, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "OR_SALES_REPORT")) {
			options.add(new WizardItem(R.integer.report_SalesReport, R.string.lblSalesReport, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "OM_SETTLE_CARD_PAYMENTS")) {
			options.add(new WizardItem(R.integer.report_DayClosing, R.string.lblDayClosing, false));
		}
		// Order hash keys are compared across the devices only by the order manager.
		if (AndroidAppUtil.isOrderManagerLoggedIn(this) && UserAuthorizationUtil.hasAccess(this, "OR_ORDER_HISTORY")) {
			options.add(new WizardItem(R.integer.report_OrderSyncReport, R.string.lblOrderSyncReport, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "REV_ONLINE_REVIEW_LIST")) {
			options.add(new WizardItem(R.integer.report_CustomerReviews, R.string.lblRestoCustomerReviews, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "CUST_CUSTOMER_LOOKUP") || UserAuthorizationUtil.hasAccess(this, "CUST_CUSTOMER_INSIGHTS")) {
			options.add(new WizardItem(R.integer.report_RegisteredCustomers, R.string.lblRegisteredCustomers, false));
		}
		if (FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(this)
				&& (UserAuthorizationUtil.hasAccess(this, "GC_CHECK_POS_GIFT_CARD_BALANCE") || UserAuthorizationUtil.hasAccess(this, "GC_SETUP_POS_GIFT_CARDS"))) {
			options.add(new WizardItem(R.integer.report_GiftCard, R.string.lblGiftCard, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "LP_CREDIT_REDEEM_POINTS")) {
			options.add(new WizardItem(R.integer.report_LoyaltyPoints, R.string.lblCreditLP, false));
		}
		if (UserAuthorizationUtil.hasAccess(this, "MISC_REQUEST_A_DELIVERY")) {
			options.add(new WizardItem(R.integer.report_RequestDelivery, R.string.lblRequestDelivery, false));
		}
		return options;
	}

	@Override
	public void onWizardOptionSelected(int wizardItemId) {
		Fragment fragment = null;
		switch (wizardItemId) {
			case R.integer.report_OrderSummary:
				fragment = OrdersSummaryFragment.getInstance();
				break;
			case R.integer.report_OrderHistory:
				fragment = ClosedOrdersFragment.getInstance(false);
				break;
			case R.integer.report_OrderHistoryByMobNo:
				fragment = OrderHistoryByMobNoFragment.getInstance(false);
				break;
			case R.integer.report_RefundPayment:
				fragment = OrderHistoryByMobNoFragment.getInstance(true);
				break;
			case R.integer.report_SalesReport:
				fragment = SalesReportFragment.getInstance();
				break;
			case R.integer.report_DayClosing:
				fragment = DayClosingFragment.getInstance();
				break;
			case R.integer.report_OrderSyncReport:
				fragment = OrderSyncReportFragment.getInstance();
				break;
			case R.integer.report_CustomerReviews:
				fragment = UserReviewsFragment.getInstance();
				break;
			case R.integer.report_RegisteredCustomers:
				fragment = RegisteredCustomerListFragment.getInstance();
				break;
			case R.integer.report_GiftCard:
				fragment = GiftCardFragment.getInstance();
				break;
			case R.integer.report_LoyaltyPoints:
				fragment = ManageLoyaltyPointsFragment.getInstance();
				break;
			case R.integer.report_RequestDelivery:
				startActivity(new Intent(this, RequestDeliveryActivity.class));
				break;
		}
		loadFragment(fragment, R.id.layoutReportFragContainer);
	}

	/** The day-closing screen asks this screen for its business date (DayClosingFragment). */
	@Override
	public void onDateTimeSelected(Date dateTime, int dialogAction) {
		if (currentFragment instanceof DateTimePickerDialog.OnDateTimeSelectedListener) {
			((DateTimePickerDialog.OnDateTimeSelectedListener) currentFragment).onDateTimeSelected(dateTime, dialogAction);
		}
	}

	/** Public, so the side menu list (CommonSideMenuListFragment) can hand the results it gets on to this screen. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
