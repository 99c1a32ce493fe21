/*
 * Exercises the gift card and loyalty point screens reached from the reports activity, checking
 * both what the fragments show and what the cloud server's store holds afterwards. Setup starts
 * the cloud, activates and signs in, and keeps the currency symbol from the app config, which
 * prefixes every expected amount string. Each screen is reached by selecting a tab and then
 * reading the fragment in the parent's container through child. Results of cloud calls are polled
 * with waitFor before they are asserted, and tests read the store through cloud.store().find.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import standin.cloud.CloudStubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Gift cards and loyalty points from the reports screen, kept by the cloud stand-in: a gift card
 * sold, its balance, a redemption, its history and its recharge deals; loyalty points credited
 * for an order, redeemed with the customer's PIN, and the customer's points history.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardAndLoyaltyTest {

	private Context context;
	private CloudStubServer cloud;
	private String currency;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		currency = RestoAppCache.getAppConfig(context).getCurrencyType();
	}

	@After
	public void stop() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/**
	 * Idles first so that a fragment transaction queued by a tab selection or click has been
	 * committed; otherwise findFragmentById could return the previous fragment or null.
	 */
	private static Fragment child(Fragment parent, int containerId) {
		OrderTakingTestSupport.idle();
		return parent.getChildFragmentManager().findFragmentById(containerId);
	}

	private String balance(float amount) {
		// Builds the expected balance label with the currency symbol directly followed by the
		// amount formatted by AppUtil.formatNumber, so balance(25) and balance(15) match the
		// screen's text exactly.
		return context.getString(R.string.lblAvailableBalance, currency + AppUtil.formatNumber(amount));
	}

	@Test
	public void aGiftCardIsSoldItsBalanceShownThenPartlyRedeemedItsHistoryAndRechargeDealsListed() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		GiftCardFragment giftCard = ReportsTestSupport.openEntry(reports, R.string.lblGiftCard);
		TabLayout tabs = giftCard.getView().findViewById(R.id.tabLayoutGiftCard);
		// Tab 1 holds the activation form; tab 0, the balance check, is used at the end of the
		// test.
		tabs.getTabAt(1).select();
		ActivateGiftCardFragment activate = (ActivateGiftCardFragment) child(giftCard, R.id.fragContainer4GiftCard);

		// Pressing activate with no card number must set an error on the code field rather than
		// move on.
		OrderTakingTestSupport.click(activate.getView(), R.id.btnActivateGiftCard);
		assertEquals("Please Enter the Gift card number", String.valueOf(((EditText) activate.getView().findViewById(R.id.etGiftCardCode)).getError()));

		OrderTakingTestSupport.type(activate.getView(), R.id.etGiftCardCode, "GC1000001");
		OrderTakingTestSupport.type(activate.getView(), R.id.etGcBuyerName, "Robin Guest");
		OrderTakingTestSupport.click(activate.getView(), R.id.btnActivateGiftCard);
		// A successful activation is seen as the container switching to GiftCardDetailFragment;
		// the store is then read to confirm that the card was saved as activated with the buyer's
		// name.
		SignInTestSupport.waitFor("the card's balance", () -> child(giftCard, R.id.fragContainer4GiftCard) instanceof GiftCardDetailFragment);
		JsonObject card = cloud.store().find("giftCards", "uniqueCode", "GC1000001");
		assertEquals("Y", card.get("activated").getAsString());
		assertEquals("Robin Guest", card.get("buyerName").getAsString());
		GiftCardDetailFragment detail = (GiftCardDetailFragment) child(giftCard, R.id.fragContainer4GiftCard);
		TextView shownBalance = detail.getView().findViewById(R.id.txtViewBalance);
		assertEquals(balance(25), shownBalance.getText().toString());

		// The redeem tab is the first; more than the balance is refused with the app's message.
		GiftcardRedeemFragment redeem = (GiftcardRedeemFragment) child(detail, R.id.fragmentContainer);
		OrderTakingTestSupport.type(redeem.getView(), R.id.editTextRedeemAmt, "30");
		OrderTakingTestSupport.click(redeem.getView(), R.id.btnSubmitRedeemAmt);
		assertEquals("You can redeem only up to " + currency + "25.00", SignInTestSupport.shownDialogMessage());
		// 10 is within the balance of 25, so 15 must be left; the wait ends when the label shows
		// it, and a toast must name the redeemed amount.
		OrderTakingTestSupport.type(redeem.getView(), R.id.editTextRedeemAmt, "10");
		OrderTakingTestSupport.click(redeem.getView(), R.id.btnSubmitRedeemAmt);
		SignInTestSupport.waitFor("the redemption", () -> balance(15).equals(shownBalance.getText().toString()));
		assertTrue(ShadowToast.showedToast(currency + "10.00 redeemed successfully."));

		TabLayout detailTabs = detail.getView().findViewById(R.id.top_navigation);
		detailTabs.getTabAt(1).select();
		GiftcardHistoryFragment history = (GiftcardHistoryFragment) child(detail, R.id.fragmentContainer);
		// The history's pages live in its own child fragment manager and may not have views or an
		// adapter yet, so the All page is looked up again on each poll until it lists two entries:
		// the 25 credit and the 10 debit.
		SignInTestSupport.waitFor("the history", () -> {
			ListView all = allEntries(history);
			return all != null && all.getAdapter() != null && all.getAdapter().getCount() == 2;
		});
		ListView all = allEntries(history);
		// Laying out the list creates its row views so that viewWithText can find the signed
		// amounts.
		OrderTakingTestSupport.layout(all);
		assertNotNull(OrderTakingTestSupport.viewWithText(all, "+ " + currency + "25.00"));
		assertNotNull(OrderTakingTestSupport.viewWithText(all, "- " + currency + "10.00"));

		// The recharge deals (the detail reopens them after a load payment); a deal's button goes on
		// to its payment.
		detail.onClickOfRechargeGiftCardBtn();
		GiftcardRechargeFragment recharge = (GiftcardRechargeFragment) child(detail, R.id.fragmentContainer);
		ListView deals = recharge.getView().findViewById(R.id.listViewRechargeDeals);
		SignInTestSupport.waitFor("the deals", () -> deals.getAdapter() != null && deals.getAdapter().getCount() == 2);
		OrderTakingTestSupport.layout(deals);
		View deal = OrderTakingTestSupport.viewWithText(deals, "Load 50, pay 45");
		((View) deal.getParent()).findViewById(R.id.btnRechargeDeal).performClick();
		assertTrue(child(detail, R.id.fragmentContainer) instanceof Payment4LoadGCFragment);
		// "Load 50, pay 45": the card is to be loaded with 50.
		assertEquals(50f, child(detail, R.id.fragmentContainer).getArguments().getFloat("rechargeAmount"), 0.001f);

		// The balance checked again comes from the cloud; a card it does not know is refused.
		tabs.getTabAt(0).select();
		CheckGiftCardBalanceFragment check = (CheckGiftCardBalanceFragment) child(giftCard, R.id.fragContainer4GiftCard);
		OrderTakingTestSupport.type(check.getView(), R.id.edittextviewEnterGCCode, "GC9999999");
		OrderTakingTestSupport.click(check.getView(), R.id.btnSubmitCode);
		SignInTestSupport.waitFor("the refusal", () -> "Invalid gift card number".equals(SignInTestSupport.shownDialogMessage()));
		// assertSame shows that an unknown code leaves the check fragment in place; the dialog is
		// confirmed before the second, valid attempt.
		assertSame(check, child(giftCard, R.id.fragContainer4GiftCard));
		SignInTestSupport.confirmShownDialog();
		OrderTakingTestSupport.type(check.getView(), R.id.edittextviewEnterGCCode, "GC1000001");
		OrderTakingTestSupport.click(check.getView(), R.id.btnSubmitCode);
		// The second condition excludes the detail fragment left over from earlier, so the wait
		// ends only on the newly opened one, which must show the 15 left after the redemption.
		SignInTestSupport.waitFor("the balance", () -> child(giftCard, R.id.fragContainer4GiftCard) instanceof GiftCardDetailFragment
				&& child(giftCard, R.id.fragContainer4GiftCard) != detail);
		GiftCardDetailFragment checked = (GiftCardDetailFragment) child(giftCard, R.id.fragContainer4GiftCard);
		assertEquals(balance(15), ((TextView) checked.getView().findViewById(R.id.txtViewBalance)).getText().toString());
	}

	/** The "All" page of the gift card history. */
	private static ListView allEntries(GiftcardHistoryFragment history) {
		// A page counts as All only when it is the first fragment in the child manager and already
		// has a view and arguments; otherwise null is returned and the caller keeps polling.
		for (Fragment page : history.getChildFragmentManager().getFragments()) {
			if (page instanceof CreditListFragment && page.getView() != null && page.getArguments() != null
					&& page == history.getChildFragmentManager().getFragments().get(0)) {
				return page.getView().findViewById(R.id.listviewAvailableCredits);
			}
		}
		return null;
	}

	@Test
	public void loyaltyPointsAreCreditedForAnOrderRedeemedWithThePinAndListedInTheHistory() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		ManageLoyaltyPointsFragment loyalty = ReportsTestSupport.openEntry(reports, R.string.lblCreditLP);
		TabLayout tabs = loyalty.getView().findViewById(R.id.tabLayout);

		// Credit: 50.00 spent earns 5 points (1 point per 10.00).
		FragmentCreditLoyaltyPoint credit = (FragmentCreditLoyaltyPoint) child(loyalty, R.id.fragContainer4LP);
		View form = credit.getView();
		// Submitting the empty credit form must put an error on the mobile field before anything
		// else happens.
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		assertEquals("Please enter mobile", String.valueOf(((EditText) form.findViewById(R.id.edittxtMobileNo)).getError()));
		OrderTakingTestSupport.type(form, R.id.edittxtMobileNo, "5550100171");
		OrderTakingTestSupport.type(form, R.id.edittxtOrderNo, "1042");
		OrderTakingTestSupport.type(form, R.id.edittxtOrderTotal, "50");
		((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
		// Idling after the spinner selection lets its selection callback run before submit reads
		// the form.
		OrderTakingTestSupport.idle();
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		SignInTestSupport.waitFor("the points credited", () -> context.getString(R.string.msgLPCreditSuccess).equals(SignInTestSupport.shownDialogMessage()));
		// 45 is the customer's total after the credit, and it is the baseline for the redemption
		// check below.
		assertEquals(45, cloud.store().find("customers", "phoneNumber", "5550100171").get("loyaltyPoints").getAsInt());

		// Redeem with the customer's PIN.
		tabs.getTabAt(1).select();
		FragmentDebitLoyaltyPoint debit = (FragmentDebitLoyaltyPoint) child(loyalty, R.id.fragContainer4LP);
		View redeemForm = debit.getView();
		OrderTakingTestSupport.type(redeemForm, R.id.editTxtMobileNo, "5550100171");
		OrderTakingTestSupport.type(redeemForm, R.id.pinView, "7171");
		OrderTakingTestSupport.type(redeemForm, R.id.editTxtOrderTotal, "20");
		// Fetching the points fills a list of redeem choices; the first choice is clicked, and
		// launches are cleared so that the only launch looked for is the one the redeem button
		// causes.
		OrderTakingTestSupport.click(redeemForm, R.id.btnGetLoyaltyPoint);
		ListView choices = redeemForm.findViewById(R.id.listViewLoyaltyPoints);
		SignInTestSupport.waitFor("the redeem choices", () -> choices.getAdapter() != null && choices.getAdapter().getCount() > 0);
		OrderTakingTestSupport.layout(choices);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		SignInTestSupport.clearStartedActivities();
		OrderTakingTestSupport.click(redeemForm, R.id.btnRedeemLoyaltyPoint);
		SignInTestSupport.waitFor("the redemption", () -> {
			Intent next = SignInTestSupport.nextStartedActivity();
			return next != null && RedeemActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// The deduction depends on the choice picked, so only a drop below 45 is asserted, and the
		// points left are kept for the history check.
		int left = cloud.store().find("customers", "phoneNumber", "5550100171").get("loyaltyPoints").getAsInt();
		assertTrue("points were taken: " + left, left < 45);

		// The history of the customer's points.
		tabs.getTabAt(2).select();
		FragmentLoyaltyCustomerHistory history = (FragmentLoyaltyCustomerHistory) child(loyalty, R.id.fragContainer4LP);
		View historyForm = history.getView();
		OrderTakingTestSupport.type(historyForm, R.id.editTxtMobile, "5550100171");
		OrderTakingTestSupport.click(historyForm, R.id.btnSearch);
		ListView entries = historyForm.findViewById(R.id.listView);
		// Three entries are expected, and the available-points label must equal the points left
		// after the redemption, as read from the store above.
		SignInTestSupport.waitFor("the history", () -> entries.getAdapter() != null && entries.getAdapter().getCount() == 3);
		assertEquals(context.getString(R.string.lblTotalAvailableLP, String.valueOf(left)),
				((TextView) historyForm.findViewById(R.id.txtViewAvailablePoint)).getText().toString());
	}
}
