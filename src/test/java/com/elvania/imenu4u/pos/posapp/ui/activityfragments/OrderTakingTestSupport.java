package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Orders for the order-taking screens on a device signed in as SignInTestSupport does it (the
 * cloud stand-in's seed: Starters 101 with Calamari 201 at 8.50, Mains 102 with Fish and Chips
 * 203 at 15.00 and Ribeye Steak 204 at 24.00 with its options, tax 8.25%), and the
 * sync messages the app queued for them.
 */
final class OrderTakingTestSupport {

	static final int CALAMARI = 201;
	static final int FISH_AND_CHIPS = 203;
	static final int RIBEYE = 204;
	static final int LATTE = 206;
	static final float TAX_PERCENT = 8.25f;

	private OrderTakingTestSupport() {
	}

	/** Drops what the app's singletons keep between tests, then the databases. */
	static void tearDown() {
		SignInTestSupport.closeDatabases();
	}

	static void activateAndSignIn(Context context) throws Exception {
		// The menu and cart screens bind the card reader service as they open.
		Application app = RuntimeEnvironment.getApplication();
		ManageCardReaderService service = Robolectric.buildService(ManageCardReaderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManageCardReaderService.class), service.onBind(null));
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
	}

	/** A new order of the given delivery type, made the order in progress as the dashboard does. */
	static OrderData startOrder(Context context, String deliveryType, int tableId, int guests) throws Exception {
		return startOrder(context, "N", deliveryType, tableId, guests);
	}

	/** As above for an order of the type given ("N" normal, "C" catering). */
	static OrderData startOrder(Context context, String orderType, String deliveryType, int tableId, int guests) throws Exception {
		OrderData order = new OrderMediator(context).initiateNewOrderPosServer(tableId, deliveryType, guests, orderType, new Date().getTime(), "", "N", "N");
		new LocalAppService(context).changeCurrentOIPId(order.getOrdUID());
		return order;
	}

	/** Adds items as the item screen does for an item without options. */
	static void addItem(Context context, String ordUID, int menuId, int qty) throws Exception {
		MenuItemData item = new LocalMenuItemService(context).getMenuItemData_app(menuId, null);
		Add2OrderResponse response = new OrderMediator(context).createOrderDetail(ordUID, item, qty, item.getPrice1(), "", null,
				"", "", "", "", "", "", 0, "", false, false);
		assertTrue(response.isAddToCartDone());
	}

	static OrderData order(Context context, String ordUID) {
		return new OrderMediator(context).getOrderDataByOdUID(ordUID);
	}

	/** The body of the latest queued sync message of this sub-action about the order. */
	static JSONObject syncMessage(Context context, String subAction, String ordUID) throws Exception {
		JSONObject found = null;
		for (ClientQueueMessageData message : new ClientQueueMessageDBService(context).getClientMsgList()) {
			if (subAction.equals(message.getSubAction()) && ordUID.equals(message.getOrdUID())) {
				found = new JSONObject(message.getMessage()).getJSONObject("b");
			}
		}
		assertNotNull("a " + subAction + " sync message for " + ordUID, found);
		return found;
	}

	/** The bodies of all queued sync messages of this sub-action, oldest first. */
	static ArrayList<JSONObject> syncMessages(Context context, String subAction) throws Exception {
		ArrayList<JSONObject> found = new ArrayList<>();
		for (ClientQueueMessageData message : new ClientQueueMessageDBService(context).getClientMsgList()) {
			if (subAction.equals(message.getSubAction())) {
				found.add(new JSONObject(message.getMessage()).getJSONObject("b"));
			}
		}
		return found;
	}

	/** Waits until the app has queued this many sync messages of the sub-action. */
	static void waitForSyncMessages(Context context, String subAction, int count) throws InterruptedException {
		SignInTestSupport.waitFor(count + " " + subAction + " sync messages", () -> {
			try {
				return syncMessages(context, subAction).size() >= count;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	static void assertAmount(String what, double expected, double actual) {
		assertEquals(what, expected, actual, 0.005);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog shown, after the main looper ran. */
	static Dialog shownDialog() {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog is shown", dialog);
		return dialog;
	}

	static PopupWindow shownPopup() {
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a popup is shown", popup);
		return popup;
	}

	static void click(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull("view " + root.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The cart of the order in progress, opened once its list shows the given item. */
	static OrderCartActivity openCart(String shownItem) throws Exception {
		OrderCartActivity activity = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		RecyclerView items = activity.findViewById(R.id.rvOrderByCatGroups);
		SignInTestSupport.waitFor("the cart", () -> {
			layout(items);
			return viewWithText(items, shownItem) != null;
		});
		return activity;
	}

	/** Lays a list out so its rows exist. */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1024, 2000);
	}

	/** The first view under root whose text starts with this text, or null. */
	static View viewWithText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a view under root shows exactly this text. */
	static boolean showsText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (showsText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a laid-out list with a text starting with this text, or null. */
	static View rowWithText(RecyclerView list, String text) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (viewWithText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** What the adapter tells its list from now on, as "inserted|removed|changed start+count". */
	static List<String> recordChanges(RecyclerView.Adapter<?> adapter) {
		List<String> told = new ArrayList<>();
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start + "+" + count); }
			@Override public void onItemRangeRemoved(int start, int count) { told.add("removed " + start + "+" + count); }
			@Override public void onItemRangeChanged(int start, int count) { told.add("changed " + start + "+" + count); }
		});
		return told;
	}
}
