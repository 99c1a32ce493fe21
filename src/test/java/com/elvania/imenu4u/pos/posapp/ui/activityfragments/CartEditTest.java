/*
 * Tests editing the cart of a fresh dine-in order, with the cloud stub running and a session
 * signed in. Each edit is made through the real views, dialogs or popup. The result is then
 * checked twice: once in the stored order or order line, and once in the sync message recorded for
 * that change. The notes and guest-count edits go through the cart's more-options sheet by option
 * id, the voided item through the row's cancel icon, and the gratuity through an
 * EditGratuityDialog built directly.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.type;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.EditGratuityDialog;
import standin.cloud.CloudStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing the cart of a dine-in order (Fish and Chips 15.00, two Calamari at 8.50): an item voided,
 * the order's notes, its number of guests and its gratuity.
 */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest {

	/**
	 * The table number given to startOrder.
	 */
	private static final int TABLE = 221;

	private Context context;
	private CloudStubServer cloud;
	private OrderData order;

	@Before
	public void startOrder() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
		order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
		OrderTakingTestSupport.addItem(context, order.getOrdUID(), OrderTakingTestSupport.CALAMARI, 2);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	private OrderCartFragment cart(OrderCartActivity activity) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("OrderCartFragment");
		// Returns null when no fragment has this tag.
		return (OrderCartFragment) fragment;
	}

	/** The cart's more options sheet, opened by its button, with the option of this id picked. */
	private void pickMoreOption(OrderCartActivity activity, int optionId) {
		click(activity.findViewById(android.R.id.content), R.id.btnMoreOption);
		MoreOptionsBottomSheetFragment sheet = (MoreOptionsBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("More Option");
		// Fails at once if the sheet was not added under "More Option".
		assertNotNull(sheet);
		sheet.onMoreOptionSelected(optionId);
		// The looper is idled so the dialog the option opens is already shown when the caller
		// looks for it.
		OrderTakingTestSupport.idle();
	}

	@Test
	public void aVoidedItemLeavesTheOrderTotals() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		View name = viewWithText(activity.findViewById(R.id.rvOrderByCatGroups), "Calamari");
		View row = (View) name.getParent();
		// Climbs from the name text up the parents until one of them holds the cancel icon. That
		// ancestor is the item's row, however deep the name sits in it.
		while (row.findViewById(R.id.ivCancelItem) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.ivCancelItem).performClick();
		Dialog cancelItem = OrderTakingTestSupport.shownDialog();
		// The reason typed in this field is later expected as the message's cancelNote.
		type(cancelItem.findViewById(android.R.id.content), R.id.editTxtFavouriteOrderTag, "sent back");
		click(cancelItem.findViewById(android.R.id.content), R.id.btnSubmit4CommonDialog);

		String calamariUID = null;
		// Looks up the Calamari line's UID. If several lines matched, the last one would win; here
		// the two Calamari are added as one line.
		for (OrderDetailData line : DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(order.getOrdUID())) {
			if (line.getMenuId() == OrderTakingTestSupport.CALAMARI) {
				calamariUID = line.getOrdDetailUID();
			}
		}
		final String voided = calamariUID;
		// The line status is polled until it becomes OC.
		SignInTestSupport.waitFor("the item voided", () -> "OC".equals(new com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService(context).getOrderDetailData_app(voided).getOrderDetailStatus()));
		OrderTakingTestSupport.waitForSyncMessages(context, "s1198", 1);
		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		// 32.00 less the voided 17.00 leaves 15.00. Tax is worked out again on 15 alone: 15 × 8.25
		// / 100 = 1.2375.
		assertAmount("item total", 15, stored.getTotalAmount());
		assertAmount("tax", 15 * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s1198", order.getOrdUID());
		// The message names the voided line by its oddUID and carries its new status and the
		// cancel reason.
		assertEquals(voided, message.getString("oddUID"));
		assertEquals("OC", message.getString("status"));
		assertEquals("sent back", message.getString("cancelNote"));
	}

	@Test
	public void orderNotesAreKept() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		// Option 1 opens the order notes dialog.
		pickMoreOption(activity, 1);
		Dialog notes = OrderTakingTestSupport.shownDialog();
		View content = notes.findViewById(android.R.id.content);
		type(content, R.id.editTxtOrderNotes, "Birthday table, bring the cake last");
		click(content, R.id.btnSaveOrdNotes);

		// Checked right after the click, with no wait, so the save is expected to have finished by
		// the time the click returns.
		assertEquals("Birthday table, bring the cake last", OrderTakingTestSupport.order(context, order.getOrdUID()).getComments());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s4018", order.getOrdUID());
		assertEquals("Birthday table, bring the cake last", message.getString("orderNotes"));
	}

	@Test
	public void theNumberOfGuestsChanges() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		// Option 17 opens the number-of-guests dialog.
		pickMoreOption(activity, 17);
		Dialog guests = OrderTakingTestSupport.shownDialog();
		View content = guests.findViewById(android.R.id.content);
		type(content, R.id.editTxtNoOfGuest, "5");
		click(content, R.id.btnSaveNoOfGuests);

		assertEquals(5, OrderTakingTestSupport.order(context, order.getOrdUID()).getDineInNumberofGuest());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s6025", order.getOrdUID());
		assertEquals(5, message.getInt("noOfGuests"));
	}

	@Test
	public void theGratuityIsChanged() throws Exception {
		OrderCartActivity activity = OrderTakingTestSupport.openCart("Calamari");
		OrderData current = OrderTakingTestSupport.order(context, order.getOrdUID());
		// Built directly with the cart fragment and the stored gratuity as the starting value. It
		// shows a PopupWindow, not a Dialog.
		new EditGratuityDialog(activity, cart(activity), current, current.getGratuityAmt()).showDialog();
		PopupWindow popup = OrderTakingTestSupport.shownPopup();
		type(popup.getContentView(), R.id.editTxtGratuity, "6.50");
		click(popup.getContentView(), R.id.btnSubmit);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertAmount("gratuity", 6.5, stored.getGratuityAmt());
		// A gratuity typed by hand marks the order with "Y".
		assertEquals("Y", stored.getIsGratuityManuallyEdited());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s6003", order.getOrdUID());
		assertAmount("sent gratuity", 6.5, message.getDouble("gratuityAmount"));
	}
}
