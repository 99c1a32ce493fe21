package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Devices on the LAN of the order manager "OM_31" (the cloud seed's counter): a kitchen display or
 * a customer-facing tablet activated against the cloud stand-in by a key, its sync server (the
 * stand-in) on this machine, and the messages the order manager sends them through it.
 */
final class KitchenDisplayTestSupport {

	/**
	 * The sender id on every message sendOrderToKitchen relays.
	 */
	static final String ORDER_MANAGER = "OM_31";
	static final int KDS_WAITER_ID = 25;
	static final String KDS_KEY = "HB-KDS-2501";
	/**
	 * A string because it fills stationIds as it stands; addDeviceAccount also parses it into
	 * allocatedStationId.
	 */
	static final String KITCHEN_STATION = "81";
	static final int CF_WAITER_ID = 26;
	static final String CF_KEY = "HB-CF-2601";

	private KitchenDisplayTestSupport() {
	}

	/** A device account of the restaurant in the cloud stand-in, as WaiterSetupFragment adds one. */
	static void addDeviceAccount(CloudStubServer cloud, int waiterId, String name, String usageType, String stationIds, String key) {
		JsonObject account = new JsonObject();
		account.addProperty("waiterId", waiterId);
		account.addProperty("waiterName", name);
		account.addProperty("emailId", "");
		account.addProperty("waiterPhNumber", "");
		// For waiter 25 this gives login "WM_100_2501", user id 525 and auth key "hb25".
		account.addProperty("loginId", "WM_100_" + waiterId + "01");
		account.addProperty("loginPassword", "pass-" + waiterId);
		account.addProperty("activationStatus", "N");
		account.addProperty("connectionType", "L");
		account.addProperty("connectedCFWaiterId", 0);
		account.addProperty("webSocketServerIP", "");
		account.addProperty("parentObjId", 0);
		account.addProperty("parentObjType", "");
		account.addProperty("cardReaderSerialNo", "");
		account.addProperty("defaultPrinterMacAddress", "");
		account.addProperty("usageType", usageType);
		account.addProperty("stationIds", stationIds);
		// stationIds must be empty, which gives 0, or a single number. A comma-separated list
		// would make parseInt throw.
		account.addProperty("allocatedStationId", stationIds.isEmpty() ? 0 : Integer.parseInt(stationIds));
		account.addProperty("readerConnectionMode", "");
		account.addProperty("userId", 500 + waiterId);
		account.addProperty("encKey4Auth", "hb" + waiterId);
		account.addProperty("activationKey", key);
		cloud.store().save("waiters", "waiterId", account);
	}

	/** Activates the device by its key and points it at the sync server on this machine, as PosIPConfigFragment does. */
	static void activateOnLan(Context context, String key) throws Exception {
		SignInTestSupport.activate(context, key);
		// The loopback address, where SyncServerStub runs on this machine.
		new LocalAppService(context).changePosServerIp("127.0.0.1");
	}

	/**
	 * The sync workers are stopped even when no server was started.
	 */
	static void stopSync(SyncServerStub server) {
		ServiceTestSupport.stopSyncWorkers();
		if (server != null) {
			server.stop();
		}
	}

	/** An order the order manager started (OrderMediator.initiateNewOrderPosServer's fields). */
	static OrderData dineInOrder(String ordUID, int displayOrderId, int tableId) {
		OrderData order = new OrderData();
		order.setOrdUID(ordUID);
		order.setOrderStatus("OIP");
		order.setAsapFlag("N");
		order.setRestaurantId(100);
		order.setDeliveryType("D");
		order.setDeliveryTypeDesc("Dine In");
		order.setRestaurantTableId(tableId);
		order.setDisplayOrderId(displayOrderId);
		order.setOrderTime(System.currentTimeMillis());
		order.setCreatedTime(System.currentTimeMillis());
		order.setExpDeliveryTime(System.currentTimeMillis());
		order.setOrderObjId(31);
		order.setOrderObjType("OM");
		return order;
	}

	/** A line the order manager added (LocalOrderServiceExt.addItemToCart's fields). */
	static OrderDetailData item(String ordUID, String oddUID, int menuId, String name, float qty) {
		OrderDetailData detail = new OrderDetailData();
		detail.setOrdUID(ordUID);
		detail.setOrdDetailUID(oddUID);
		detail.setMenuId(menuId);
		detail.setItemName(name);
		detail.setMenuQuantity(qty);
		detail.setPrice(10f);
		detail.setOrderDetailStatus("NP");
		detail.setServerSyncStatus("Y");
		detail.setKitchenPrintStatus("N");
		detail.setSyncFlagKitchenReceiptPrintStatus("N");
		detail.setMenuUsageType("F");
		detail.setToGoOrderFlag("N");
		return detail;
	}

	/** The messages OrderMediator sends for a new order, its lines and "push to kitchen" (s003, s1055, s6040). */
	static void sendOrderToKitchen(SyncServerStub server, String toDevice, OrderData order, List<OrderDetailData> items) {
		Gson gson = new Gson();
		JsonObject newOrder = new JsonObject();
		newOrder.addProperty("ordUID", order.getOrdUID());
		newOrder.addProperty("orderData", gson.toJson(order));
		server.sendAsFromDevice(ORDER_MANAGER, toDevice, "a1034", "s003", newOrder);
		List<String> oddUIDs = new ArrayList<>();
		for (OrderDetailData detail : items) {
			JsonObject add = new JsonObject();
			add.addProperty("ordUID", order.getOrdUID());
			JsonObject response = new JsonObject();
			response.addProperty("createOrdDtl", true);
			response.addProperty("ordDetailUID", detail.getOrdDetailUID());
			// The line goes in as a JSON object, but add2OrderResponse itself travels as a string,
			// as orderData does.
			response.add("orderDetailData", JsonParser.parseString(gson.toJson(detail)));
			add.addProperty("add2OrderResponse", response.toString());
			add.addProperty("optionMap", "{}");
			add.addProperty("appliedDiscountNote", "");
			server.sendAsFromDevice(ORDER_MANAGER, toDevice, "a1034", "s1055", add);
			oddUIDs.add(detail.getOrdDetailUID());
		}
		JsonObject push = new JsonObject();
		push.addProperty("ordUID", order.getOrdUID());
		push.addProperty("ordDetailUIDs", String.join(",", oddUIDs));
		push.addProperty("pushToKdsTime", System.currentTimeMillis());
		server.sendAsFromDevice(ORDER_MANAGER, toDevice, "a1034", "s6040", push);
	}

	/** The bodies of the messages a device sent with this sub-action, in order. */
	static List<JsonObject> sentBy(SyncServerStub server, String deviceId, String subAction) {
		List<JsonObject> bodies = new ArrayList<>();
		for (JsonObject msg : server.getReceivedMessages()) {
			JsonObject h = msg.getAsJsonObject("h");
			if (deviceId.equals(h.get("o").getAsString()) && subAction.equals(h.get("s").getAsString())) {
				bodies.add(msg.getAsJsonObject("b"));
			}
		}
		return bodies;
	}

	/** Waits on real threads (the sync client's) while the main looper's clock runs on. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		SignInTestSupport.waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Lays the list out on a large screen so its rows exist. */
	static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1280, 4000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The match is on the whole text, so "2" does not match "#42". A matching TextView counts only
	 * if it is VISIBLE.
	 */
	static boolean showsText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.getVisibility() == View.VISIBLE;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only attached children are searched, which is why the list is laid out first.
	 */
	static boolean listShows(RecyclerView list, String text) {
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (showsText(list.getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The row of the list whose view shows the text. */
	static View rowShowing(RecyclerView list, String text) {
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (showsText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		// fail throws, so the null return is never reached.
		fail("no row shows " + text);
		return null;
	}
}
