/*
 * Routes order actions from the POS screens into the local order store and then onto the outgoing
 * sync queue. Most write methods follow one order: change the local record through
 * LocalOrderService or a related service, optionally ask the customer-facing display to refresh,
 * then build a request with createJsonRequestObject from CommonMediator and pass it to
 * OutgoingSyncMessageProcessor.processMessage with an action code and a sub-action code. Errors
 * while building or queueing that message are mostly logged and dropped, so the local change stays
 * in place even when no sync message is queued. A second group takes a server order id from a
 * pushed request, finds the matching local order, and answers with local broadcasts, system
 * notifications, ringer services and device audit entries. A third group serves the kitchen
 * screen: it splits line items into comma-separated UID lists and updates their status and
 * preparation timers.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDelAddressService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCouponService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteGiftCardService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteOrderService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemotePartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteTerminalService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.DisplayOrderIdGenerator;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderSplitUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse4MobNo;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.localservice.GenericInstructionService;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.networkservice.NetworkOrderService;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CloseOrderActivityNew;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.UserReviewsActivity;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Has no fields of its own. The context and createJsonRequestObject come from CommonMediator. Each
 * call creates its services afresh from that context, so no state is kept between calls apart from
 * what the services and caches keep.
 */
public class OrderMediator extends CommonMediator {

	public OrderMediator(Context context) {
		super(context);
	}

	/**
	 * Creates a new open order locally and then queues it for sync. The order starts with status
	 * OIP, ASAP flag N, customer id 0 and sync flag Y, and it records the logged-in person and
	 * staff user as owner, creator and updater. When reservationTableData is present, its guest
	 * count and reservation time replace the noOfGuests and expDelTime arguments.
	 */
	public OrderData initiateNewOrderPosServer(int tableId, String deliveryType, int noOfGuests, String deliveryTypeDesc,
											   long expDelTime, String orderSource, String posCustor, String estimateOrder, ReservationTableData reservationTableData)
			throws ApplicationException {
		// This check comes before any object is built, so a logged-in owner gets the exception and
		// nothing is stored or queued.
		if (AndroidAppUtil.isRestOwnerLoggedIn(context)) {
			throw new ApplicationException("You can not start new order.");
		}
		OrderData order = new OrderData();
		order.setAsapFlag("N");
		order.setOrderStatus("OIP");
		order.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		order.setOrderType(deliveryTypeDesc);
		order.setDeliveryType(deliveryType);
		order.setExpDeliveryTime(expDelTime);
		// Order time and created time come from two separate Date calls, so they can differ by a
		// few milliseconds.
		order.setOrderTime(new Date().getTime());
		order.setCustomerId(0);
		order.setCreatedTime(new Date().getTime());

		/* Table details*/
		order.setRestaurantTableId(tableId);
		/* Table details done*/

		order.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		order.setOrderObjType(RestoAppCache.getAppConfig(context).getUserType());
		order.setDineInNumberofGuest(noOfGuests);
		order.setSyncFlagOrder("Y");
		// Compares the literal to the argument, so a null or unknown deliveryType does not throw
		// and falls through to the Delivery label; D gives Dine In and T gives Carry Out.
		if ("D".equalsIgnoreCase(deliveryType)) {
			order.setDeliveryTypeDesc("Dine In");
		} else if ("T".equalsIgnoreCase(deliveryType)) {
			order.setDeliveryTypeDesc("Carry Out");
		} else {
			order.setDeliveryTypeDesc("Delivery");
		}
		order.setOrderSource(orderSource);

		order.setCateringBuffetOrderFlag(posCustor);
		order.setEstimateOrderFlag(estimateOrder);
		// The first flag tests getOrderType, which holds the deliveryTypeDesc argument set above
		// and not deliveryType, against C. The second flag is true only when the estimate flag is
		// Y. Both must be set before this line because the generator reads them.
		order.setTempDispOrderId(DisplayOrderIdGenerator.getInstance().generateTempDisplayOrderId(context, "C".equalsIgnoreCase(order.getOrderType()), "Y".equalsIgnoreCase(order.getEstimateOrderFlag()), expDelTime));

		order.setCreatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
		order.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());

		// With a reservation, expected delivery time becomes the reservation time. For example, an
		// expDelTime argument of 0 is replaced by the reservation's timestamp.
		if(reservationTableData!=null){
			order.setCustomerName(reservationTableData.getName());
			order.setPhoneNumber(reservationTableData.getPhone());
			order.setDineInNumberofGuest(reservationTableData.getNoOfGuest());
			order.setEmailId(reservationTableData.getEmailId());
			order.setReservationTime(reservationTableData.getReservationTime());
			order.setExpDeliveryTime(reservationTableData.getReservationTime());
		}

		// The order is saved before the sync message is built. The returned object replaces the
		// local one, so the ordUID and fields sent below are those of the stored order.
		order = new LocalOrderService(context).createOrder(order, context, false, false);

		/* Syncing data with POSServer*/
		try {
			// A JSONException here is only logged. The caller still gets the saved order, and no
			// creation message is queued for it.
			JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", order.getOrdUID());

			Gson gson = new Gson();
			// The whole order is serialized to a JSON string and stored as a string value under
			// orderData, not as a nested JSON object.
			String orderDataJson = gson.toJson(order, OrderData.class);
			jsonObject.put("orderData", orderDataJson);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s003");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " initiateNewOrderPosServer: "+ e.getLocalizedMessage());
		}
		/* Syncing data with POSServer done*/

		return order;
	}

	/**
	 * Same as the full overload with no reservation, so guest count and expected delivery time
	 * come straight from the arguments.
	 */
	public OrderData initiateNewOrderPosServer(int tableId, String deliveryType, int noOfGuests, String deliveryTypeDesc,
											   long expDelTime, String orderSource, String posCustor, String estimateOrder) throws ApplicationException {
		return initiateNewOrderPosServer(tableId, deliveryType, noOfGuests, deliveryTypeDesc, expDelTime, orderSource, posCustor, estimateOrder, null);
	}

	/**
	 * Shared reader behind the public list methods. Table history is loaded only for dine-in type
	 * D; for any other type, including null, tableHistoryMap is left unset.
	 */
	private OrderListResponse getOrderList(String deliveryType, boolean closedOrder, boolean closeTodaysOnly, String includeExternalOnlineOrder, boolean checkIfCloseExist)
	{
		OrderListResponse response = new OrderListResponse();

		LocalOrderService service = new LocalOrderService(context);
		response.listOrders = service.getPOSOrderList(deliveryType, closedOrder, closeTodaysOnly, includeExternalOnlineOrder, checkIfCloseExist);

		if("D".equalsIgnoreCase(deliveryType)){
			response.tableHistoryMap = service.getAllTableHistoryMap();
		}

		// Every list fetch has a side effect: it clears the stored current order source to an
		// empty string, so a list call resets whatever source an earlier screen set.
		new LocalAppService(context).setCurrentOrderSource("");

		return response;
	}

	/**
	 * Read-only pass-through for the summary report. Nothing is synced.
	 */
	public ArrayList<OrderData> getOrderList4SummaryReport(){
		LocalOrderService service = new LocalOrderService(context);
		return service.getOrderList4SummaryReport();
	}

	public ArrayList<OrderData> getOnlineOrderList() {
		LocalOrderService service = new LocalOrderService(context);
		return service.getOnlineOrderList();
	}

	/**
	 * Open orders only: closedOrder and closeTodaysOnly are false, and the close-exist check is
	 * off.
	 */
	public OrderListResponse getOrderList(String deliveryType, String includeExternalOnlineOrder) {
		return getOrderList(deliveryType, false, false, includeExternalOnlineOrder, false);
	}

	/**
	 * Closed orders of every delivery type. A null type skips table history, and N keeps external
	 * online orders out. The argument goes to the checkIfCloseExist parameter, not to
	 * closeTodaysOnly.
	 */
	public OrderListResponse getClosedOrderList(boolean todayClosedOrder) {
		return getOrderList(null, true, false, "N", todayClosedOrder);
	}

	/**
	 * Like getClosedOrderList but with closeTodaysOnly set to true. The argument again goes to
	 * checkIfCloseExist.
	 */
	public OrderListResponse getAllClosedOrderList(boolean closedToday) {
		return getOrderList(null, true, true, "N", closedToday);
	}

	/**
	 * One-tap add: quantity 1 at the item's first price, no notes, tags or discount, added by
	 * staff (N), not called from foreground. clearSelectedOptions is true, so createOrderDetail
	 * discards the null option map in favour of an empty one.
	 */
	public Add2OrderResponse quickAddOrderDetail(MenuItemData itemData, String ordUID) throws ApplicationException {
		return createOrderDetail(ordUID, itemData, 1, itemData.getPrice1(), "",
				null, "", "", "", "N", "", "", 0, "", true, false);
	}

	/**
	 * Adds a line item through LocalOrderServiceExt.addItemToCart. It passes a freshly generated
	 * detail UID and the current login person and user type, and it syncs only when the service
	 * reports the item was stored. JSONException is logged and the response is still returned.
	 * ApplicationException is logged and rethrown. Any other Throwable is wrapped in an
	 * ApplicationException that keeps the original as its cause.
	 */
	public Add2OrderResponse createOrderDetail(String ordUID, MenuItemData itemData, int qty, float price,
											   String notes, HashMap<Integer,ArrayList<OrderDetailOptionData>> optionMap, String orderTags,
											   String toGoOrder, String isSelfFoodEnabled, String addedByCust, String extraInfo,
											   String appliedDiscountNote, float discountValue, String discountType, boolean clearSelectedOptions, boolean isCallFromForeground)
			throws ApplicationException 	{

		Add2OrderResponse resp = null;

		try{
			// Replacing the map means the service gets no options and the sync payload carries an
			// empty map, serialized as {}.
			if(clearSelectedOptions){
				optionMap = new HashMap<>();
			}
			resp = new LocalOrderServiceExt(context).addItemToCart(
					ordUID, itemData, qty, price, notes,
					optionMap, orderTags, toGoOrder, isSelfFoodEnabled, addedByCust,
					extraInfo, appliedDiscountNote, discountValue, discountType, clearSelectedOptions,
					isCallFromForeground, UIDGenerator.generateUID(context, "d"),
					RestoAppCache.getAppConfig(context).getCurrentLoginPersonId(), 
					RestoAppCache.getAppConfig(context).getUserType());
			// When the add did not happen, no customer-facing refresh and no sync message are
			// sent, but the unchanged response still goes back to the caller.
			if(resp.isAddToCartDone()) {
				// The detail UID is copied to the top of the response before it is serialized, so
				// the add2OrderResponse string in the payload and the returned object both carry
				// it.
				resp.setOrdDetailUID(resp.getOrderDetailData().getOrdDetailUID());
				//Creating sync for add to cart only if is added to the database.
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", ordUID);
				jsonObject.put("appliedDiscountNote", appliedDiscountNote);

				Gson gson = new Gson();
				// Serialized after the possible reset above. A null map still reaches Gson, which
				// writes the text null.
				String optionMapStr = gson.toJson(optionMap);
				jsonObject.put("optionMap",optionMapStr);

				String resp2Str = gson.toJson(resp);
				jsonObject.put("add2OrderResponse",resp2Str);
				// The customer-facing display is told to refresh before the sync message is
				// queued. Both happen only after a successful add.
				new CustomerFacingMediator(context).sendMessageToCF("0003");
				OutgoingSyncMessageProcessor.getInstance(context.getApplicationContext())
						.processMessage(jsonObject, "a1034", "s1055");
				Timber.d("Message created for add to cart. OddUID: "+resp.getOrderDetailData().getOrdDetailUID()+
						",  OrderUID: "+ordUID);
			} else {
				Timber.d("Item not added to cart for Order "+ordUID);
			}
		} catch (JSONException e){
			Timber.e(e);
		} catch (ApplicationException ae){
			Timber.e(ae);
			throw ae;
		} catch (Throwable t){
			Timber.e(t);
			ApplicationException app = new ApplicationException(t.getMessage());
			app.initCause(t);
			throw app;
		}
		return resp;
	}

	/**
	 * Changes the caller's OrderDetailData object in place: quantity, price, notes, tags, to-go
	 * flag, discount, updater, and a server sync status of Y. It then saves the change locally,
	 * refreshes the customer-facing display and queues the change. The caller's object therefore
	 * reflects the edit even if the local update throws partway.
	 */
	public Add2OrderResponse updateOrderDetail(OrderDetailData detail, int qty, float price,
											   HashMap<Integer,ArrayList<OrderDetailOptionData>> selectedOptionMap,
											   String orderNotes, String orderTags, String toGoOrder,
											   String appliedDiscountNote,
											   float discountValue, String discountType) throws ApplicationException {

		detail.setMenuQuantity(qty);
		detail.setPrice(price);
		detail.setOrderNotes(orderNotes);
		detail.setOrderTags(orderTags);
		detail.setServerSyncStatus("Y");
		detail.setToGoOrderFlag(toGoOrder);
		detail.setDiscountValue(discountValue);
		detail.setDiscountType(discountType);
		detail.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());

		LocalOrderService service = new LocalOrderService(context);

		// The false flag is passed on every local update from this class. The sync message is
		// queued only after this call returns, so a throw here means nothing is queued.
		service.updateOrderDetail(detail, selectedOptionMap, appliedDiscountNote, false);

		new CustomerFacingMediator(context).sendMessageToCF("0003");

		// This is a new response rather than the one from addItemToCart, and it is marked as an
		// update so callers can tell it apart from an add.
		Add2OrderResponse resp = new Add2OrderResponse();
		resp.setOrderDetailData(detail);
		resp.setUpdateOrderDetail(true);

		//Adding message for sync

		/* Syncing data with POSServer*/
		JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
		try {
			Gson gson = new Gson();
			String orderDetailDataJson = gson.toJson(detail);
			jsonObject.put("orderDetailData", orderDetailDataJson);
			// The option map goes next to the detail as its own JSON string. The detail itself is
			// serialized from the object already changed above.
			String optionMapStr = gson.toJson(selectedOptionMap);
			jsonObject.put("optionMap",optionMapStr);
			jsonObject.put("appliedDiscountNote", appliedDiscountNote);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s004");
		} catch (JSONException e) {
			// Only printed, not logged through AppLoggingUtility, so a failed message build leaves
			// no trace in the app log.
			e.printStackTrace();
		}

		return resp;
	}

	/**
	 * Stores a special menu line with the current staff user as creator and updater, refreshes the
	 * customer-facing display and queues the detail. True means the service returned a positive
	 * count. The sync message is queued whatever that count is.
	 */
	public boolean addSpecialMenu(OrderDetailData detail) throws ApplicationException {
		detail.setCreatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
		detail.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());

		LocalOrderService service = new LocalOrderService(context);
		int resp = service.addSpecialMenu(detail, false);

		new CustomerFacingMediator(context).sendMessageToCF("0003");

		/* Syncing data with POSServer*/
		JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
		try {
			Gson gson = new Gson();
			String orderDetailDataJson = gson.toJson(detail);
			jsonObject.put("orderDetailData", orderDetailDataJson);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2129");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return (resp > 0);
	}

	/**
	 * Read-only fetch of an order with its details. Each String flag becomes true only for Y in
	 * any case, so null or N leaves it false. Nothing is synced.
	 */
	public OrderResponse downloadOrder(String ordUID, String downloadCancelledOrderDetail, String downloadCloseOrderSlips, boolean refresh) throws ApplicationException {

		boolean downloadCancelledOrderDetails = false;
		if("Y".equalsIgnoreCase(downloadCancelledOrderDetail)) {
			downloadCancelledOrderDetails = true;
		}
		boolean downloadCloseOrderSlipss = false;
		if("Y".equalsIgnoreCase(downloadCloseOrderSlips)) {
			downloadCloseOrderSlipss = true;
		}
		LocalOrderService service = new LocalOrderService(context);
		OrderResponse response = service.getOrderDetails4Order(ordUID, downloadCancelledOrderDetails, downloadCloseOrderSlipss, refresh);
		return response;
	}

	/**
	 * Cancels a line item or undoes a cancellation, depending on itemCanceledFlag, which is also
	 * sent as status in the sync payload. The customer-facing refresh and the sync happen whatever
	 * the service's boolean result is.
	 */
	public boolean cancelOrUndoOrderDetail(String ordUID, String oddUID, String itemCanceledFlag, String oddCancelComments) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		
		boolean resp = service.cancelOrUndoOrderDetail(oddUID, itemCanceledFlag, oddCancelComments, false);
		
		new CustomerFacingMediator(context).sendMessageToCF("0003");
		
		//Adding message for sync
		/* Syncing data with POSServer*/
		try{
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("oddUID", oddUID);
			jsonObject.put("status", itemCanceledFlag);
			jsonObject.put("cancelNote", oddCancelComments);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s1198");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " cancelOrUndoOrderDetail: "+ e.getLocalizedMessage());
		}

		return resp;
	}

	/**
	 * Moves an order to another table, adds a table history record and queues both. The history
	 * record is created even when the table change updated no rows, and the returned boolean
	 * reflects only the table change.
	 */
	public boolean changeTable4Order(String ordUID, int restaurantTableId, String restaurantTableName, TableHistoryData tableHistoryData, String deliveryType) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.changeTable4Order(ordUID, restaurantTableId, restaurantTableName, deliveryType, false);

		service.createTableHistory4Order(tableHistoryData);

		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			// The table id is sent as a string, so 12 goes out as "12". The table name goes under
			// the key tableHistory, while the full history record goes separately as a JSON string
			// under tableHistoryData.
			jsonObject.put("restTableId", String.valueOf(restaurantTableId));
			jsonObject.put("tableHistory", restaurantTableName);
			jsonObject.put("deliveryType", deliveryType);
			Gson gson = new Gson();
			String tableHistoryStr = gson.toJson(tableHistoryData);
			jsonObject.put("tableHistoryData",tableHistoryStr);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2116");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " changeTable4Order: "+ e.getLocalizedMessage());
		}
		return (resp>0);
	}

	/**
	 * Applies a one-off discount with a note and refreshes the customer-facing display. The amount
	 * goes into the payload as text through String.valueOf, so 5.5f becomes "5.5".
	 */
	public boolean applyAdhocDiscount(String ordUID, float discountAmount, String discountNote) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.applyAdhocDiscount(ordUID, discountAmount, discountNote, false);

		new CustomerFacingMediator(context).sendMessageToCF("0003");

		//Adding message for sync
		/* Syncing data with POSServer*/
		try{
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("discountAmt", String.valueOf(discountAmount));
			jsonObject.put("note", discountNote);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4006");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " applyAdhocDiscount: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}

	/**
	 * Adds a tip to an already closed order. The request object is created first and handed to the
	 * service, which gets it as an argument before ordUID and tipAmt are added. It must exist
	 * before the service call. If a JSONException is raised after the service returns, the status
	 * the service gave is still returned.
	 */
	public boolean addTip2OrderAfterCloseOrder(String ordUID, float tip, String noTipFlag, float posTotalTipApplied) throws ApplicationException {

		boolean respStatus = false;
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			LocalOrderService service = new LocalOrderService(context);
			respStatus = service.addTip2OrderAfterCloseOrder(ordUID, tip, noTipFlag, posTotalTipApplied, jsonObject);
			//Adding message for sync
			/* Syncing data with POSServer*/
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("tipAmt", String.valueOf(tip));
			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s4012");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " addTip2OrderAfterCloseOrder: "+ e.getLocalizedMessage());
		}

		return respStatus;
	}

	/**
	 * Applies a coupon locally and returns the new order total computed by the service. The whole
	 * CouponData is serialized for sync.
	 */
	public float applyCoupon(String ordUID, CouponData couponData) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		float newTotal = service.applyCoupon(ordUID, couponData, false);

		new CustomerFacingMediator(context).sendMessageToCF("0003");

		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			Gson gson = new Gson();
			String couponDataStr = gson.toJson(couponData);
			jsonObject.put("couponData",couponDataStr);

			OutgoingSyncMessageProcessor.getInstance(context)
				.processMessage(jsonObject, "a1034",
						"s1164");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " applyCoupon: "+ e.getLocalizedMessage());
		}

		return newTotal;
	}

	/**
	 * Sets the tip and the no-tip flag and queues both. Unlike the discount, coupon and loyalty
	 * methods, this one sends no customer-facing refresh.
	 */
	public boolean applyTip(String ordUID, float tip, String noTipFlag) throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.applyTip(ordUID, tip, noTipFlag);

		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("tip", String.valueOf(tip));
			jsonObject.put("noTipFlag", noTipFlag);
			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s2034");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " applyTip: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}

	/**
	 * Applies a loyalty discount and the points used. Both numbers are sent as text. The
	 * customer-page apply and remove handlers below reuse the same sub-action s2031.
	 */
	public boolean applyLoyaltyPoints(String ordUID, float lpDiscount, int lpConsumedPoints)
			throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.applyLoyaltyPoint(ordUID, lpDiscount, lpConsumedPoints, false);

		new CustomerFacingMediator(context).sendMessageToCF("0003");

		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("loyaltyDiscount", String.valueOf(lpDiscount));
			jsonObject.put("consumedPoints", String.valueOf(lpConsumedPoints));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s2031");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " applyLoyaltyPoints: "+ e.getLocalizedMessage());
		}
		return (resp>0);
	}

	/**
	 * Two routes. A device logged in as a remote waiter forwards the request to the order manager
	 * through sendPrintRequestToOrderManager. Any other device prints directly through startPrint
	 * with its own user type and person id.
	 */
	public PrintReqResponse printReceipt(PrintReqResponse printerreq) throws ApplicationException, InterruptedException{
		PrintReqResponse printReqResponse = null;

		if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)){

			// For printer type PTK on a remote waiter, the database is checked first. With no
			// unprinted items, the request object itself comes back with print result {"N", "No
			// items are available to print"} and nothing is forwarded.
			if("PTK".equalsIgnoreCase(printerreq.getPrinterType())){
				if(!DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(printerreq.getOrdUID())){
					printerreq.setPrintResult(new String[]{"N", "No items are available to print"});
					return printerreq;
				}
			}

			LocalPrinterServiceExt service = new LocalPrinterServiceExt(context);
			printReqResponse = service.sendPrintRequestToOrderManager(printerreq);

		}else{
			printReqResponse = LocalPrinterServiceExt.startPrint(printerreq, this.context, RestoAppCache.getAppConfig(context).getUserType(),RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		}

		return printReqResponse;
	}

	/**
	 * The configuration check runs first. When cancelling is not allowed, a localized message is
	 * thrown and neither the local order nor the sync queue is touched.
	 */
	public boolean cancelOrder(String ordUID, String reason) throws ApplicationException{
		if (!POSAppConfigsUtil.isCancelOrderAllowed(context)) {
			throw new ApplicationException(AndroidAppUtil.getString(context, R.string.msgCancelOrderValErrMsg));
		}

		LocalOrderService service = new LocalOrderService(context);
		boolean resp = service.cancelOrder(ordUID, reason, false);

		//Adding message for sync
		/* Syncing data with POSServer*/
		try{
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("orderCancelComments", reason);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s2024");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " cancelOrder: "+ e.getLocalizedMessage());
		}

		return resp;
	}

	/**
	 * Closes the order locally and queues the close. The close time is captured once, so the local
	 * record and the payload carry the same millisecond value; for example 1000 goes to both,
	 * instead of two slightly different clock reads.
	 */
	public boolean closeOrder(OrderData orderData) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);

		long orderCloseTime = new Date().getTime();
		int resp = service.closeOrder(orderData.getOrdUID(),
				orderData.getDisplayOrderId(),
				orderData.getOrderObjId(),
				orderCloseTime,
				orderData.getDeliveryType());

		//Adding message for sync
		/* Syncing data with POSServer*/
		try{
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderData.getOrdUID());
			jsonObject.put("dispOrderID", orderData.getDisplayOrderId());
			jsonObject.put("orderObjId", orderData.getOrderObjId());
			jsonObject.put("closeTime", orderCloseTime);
			jsonObject.put("delType", orderData.getDeliveryType());

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2076");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " closeOrder: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}

	/**
	 * Stores whether to email the receipt and to which address, then queues both. The UID is
	 * passed through String.valueOf, so a null UID would go out as the text "null" rather than as
	 * a missing key.
	 */
	public boolean setSendReceiptEmailFlag(OrderData orderData) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.setSendReceiptEmailFlag(orderData.getOrdUID(), orderData.getSendEmail(), orderData.getEmailId());

		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", String.valueOf(orderData.getOrdUID()));
			jsonObject.put("sendReceipt", orderData.getSendEmail());
			jsonObject.put("custEmail", orderData.getEmailId());

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2175");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " setSendReceiptEmailFlag: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}

	/**
	 * Asks the service to send a phone-number validation link. When the customer-facing tab
	 * feature is on, a local phNoEntered broadcast carrying the ordUID goes out first. Y flags
	 * become booleans for the service call, while the sync payload keeps the original strings, for
	 * example resendSMS "Y" rather than true.
	 */
	public String[] sendPhNoValidationLink(String ordUID, String phoneNo, String custName, String emailId, String resendSMS, String orderSource, String validatedByOTP, String celebType) throws ApplicationException{

		if (POSAppConfigsUtil.isCustFacingTabFeatureEnabled(context)){
			Intent intent = new Intent("phNoEntered");
			intent.putExtra("ordUID", ordUID);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		LocalOrderService service = new LocalOrderService(context);
		String[] resp = service.sendPhNoValidationLink(ordUID, phoneNo, custName, emailId, "Y".equalsIgnoreCase(resendSMS), orderSource, ("Y".equalsIgnoreCase(validatedByOTP)), celebType, "");

		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("phoneNo", phoneNo);
			jsonObject.put("custName", custName);
			jsonObject.put("emailId", emailId);
			jsonObject.put("resendSMS", resendSMS);
			jsonObject.put("orderSource", orderSource);
			jsonObject.put("validatedByOTP", validatedByOTP);
			jsonObject.put("celebType", celebType);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2133");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " sendPhNoValidationLink: "+ e.getLocalizedMessage());
		}

		return resp;
	}

	/**
	 * Shortcut with no OTP and ignoreValidation off, so no OTP check runs before marking.
	 */
	public String[] markValidPhoneNo4Order(String ordUID, String phoneNo, String custName, String emailId, String validatedByOTP) throws ApplicationException {
		return markValidPhoneNo4Order(ordUID, phoneNo, custName, emailId, validatedByOTP, null, false);
	}

	/**
	 * Marks a phone number as validated for an order. When otp4Validation is not blank,
	 * validateOtp4ApplyLoyaltyPoint runs first, so if it throws, nothing is marked or queued.
	 */
	public String[] markValidPhoneNo4Order(String ordUID, String phoneNo, String custName, String emailId, String validatedByOTP, String otp4Validation, boolean ignoreValidation) throws ApplicationException {

		if(AppUtil.isNotBlank(otp4Validation)){
			new LocalOrderService(context).validateOtp4ApplyLoyaltyPoint(ordUID, otp4Validation);
		}

		LocalOrderService service = new LocalOrderService(context);
		String[] resp = service.markValidPhoneNo4Order(ordUID, phoneNo, custName, emailId, "Y".equalsIgnoreCase(validatedByOTP), false, ignoreValidation);

		try {
			// The payload takes customer id (index 1), name (2), email (3) and the two loyalty
			// counters (4 and 5) from the service response, not from the arguments. The name and
			// email sent are therefore whatever the service resolved.
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("phoneNo", phoneNo);
			jsonObject.put("custName", AppUtil.getValAtIndex(resp, 2));
			jsonObject.put("emailId", AppUtil.getValAtIndex(resp, 3));
			jsonObject.put("validatedByOTP", validatedByOTP);
			// The key is spelled otp4Validtion. Any receiver must read this exact key.
			jsonObject.put("otp4Validtion", otp4Validation);
			jsonObject.put("totalLPBal4Customer", AppUtil.getIntValAtIndex(resp, 4));
			jsonObject.put("totalLPRedeemedToday", AppUtil.getIntValAtIndex(resp, 5));
			jsonObject.put("customerId", AppUtil.getIntValAtIndex(resp, 1));


			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2184");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " markValidPhoneNo4Order: "+ e.getLocalizedMessage());
		}

		return resp;
	}

	/**
	 * Records a payment against an order and queues it. Online credit card payments (settlement
	 * OC) on an order that has no server id yet need the order known to the cloud first. A remote
	 * waiter only queues a request for that and carries on. Any other device syncs the order
	 * synchronously and aborts the payment with a retry message if that sync throws.
	 */
	public String[] createPartialPaymentEntry(PartialPaymentData partialPaymentData, String phoneNo, String custName, boolean skipCloseOrder, boolean skipUpdatingPaymentMsg4FrontFacingScrn) throws ApplicationException {

		OrderData orderData = getOrderDataByOdUID(partialPaymentData.getOrdUID());

		// Online credit card payment needs the order to be known to the cloud first
		if(orderData.getOrderId()<=0){
			if("OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
				if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)) {
					try {
						JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
						jsonObject.put("ordUID", partialPaymentData.getOrdUID());
						OutgoingSyncMessageProcessor.getInstance(context)
							.processMessage(jsonObject, "a1034", "s6037");
					} catch (JSONException e) {
						Timber.e(e, "Error occured while processing outgoing msg for create online credit card payment entry");
						AppLoggingUtility.logError(context, e, " createPartialPaymentEntry: "+ e.getLocalizedMessage());
					}
				} else {
					try {
						NetworkOrderService service = new NetworkOrderService(context);
						service.syncOrderWithCloud(orderData.getOrdUID());
					} catch (Exception e) {
						// Any exception from the cloud sync is replaced by this message and the
						// original is dropped, so processPaymentData never runs for an OC payment
						// on an order that is not synced.
						throw new ApplicationException("Payment request can not proceed. Order is not synced with cloud. Please try again.");
					}
				}
			}
		}

		LocalOrderService service = new LocalOrderService(context);
		String[] resp;
		try {
			// skipCloseOrder goes to the service and is also sent as keepOrderOpen Y or N, so the
			// receiving side follows the same open or close choice.
			resp = service.processPaymentData(partialPaymentData, phoneNo, custName, skipCloseOrder, false);
			Timber.d("Payment entry created. OrdUID: "+partialPaymentData.getOrdUID()+", "+partialPaymentData.getPartialPmtUID());
			//Adding message for sync
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			Gson gson = new Gson();
			String partialPaymentDataStr = gson.toJson(partialPaymentData);
			jsonObject.put("partialPaymentData",partialPaymentDataStr);
			jsonObject.put("phoneNo", phoneNo);
			jsonObject.put("custName", custName);
			jsonObject.put("keepOrderOpen", skipCloseOrder ? "Y" : "N");

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4004");
			Timber.d("Message created for payment entry. OrdUID: "+partialPaymentData.getOrdUID()+", "+partialPaymentData.getPartialPmtUID());
		} catch(ApplicationException appException){
			Timber.e(appException, "Error occured while in payment process for ordUID "+partialPaymentData.getOrdUID());
			throw appException;
		} catch (Throwable t) {
			Timber.e(t, "Error occured while processing outgoing msg for create payment entry");
			ApplicationException appException = new ApplicationException(t.getMessage());
			appException.initCause(t);
			throw appException;
		}

		// The front-facing screen is told only when the caller has not suppressed it and response
		// element 0 is Y. For ordUID abc the message text is 0012~abc; the trailing empty string
		// adds nothing.
		if(!skipUpdatingPaymentMsg4FrontFacingScrn && "Y".equalsIgnoreCase(AppUtil.getValAtIndex(resp, 0))) {
			CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(context);
			customerFacingMediator.sendMessageToCFFrontFacing("0012~" + partialPaymentData.getOrdUID() + "");
		}

		return resp;
	}

	/**
	 * Creates the split orders locally and then queues them. For each new order it sends one order
	 * message (s6004) followed by one message per line item (s6042), and at the end one message
	 * (s6005) for the original order with the split count and the total tip. It returns the new
	 * UIDs in the order the service produced them.
	 */
	public ArrayList<String> saveOrderSplitData(OrderSplitData orderSplitData) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		ArrayList<OrderData> listNewOrders = service.createOrders4Split(orderSplitData);
		ArrayList<String> listOrdUID = new ArrayList<>();

		/* Syncing data with POSServer*/
		Gson gson = GsonUtil.getGson();
		for (OrderData newOrder : listNewOrders) {
			listOrdUID.add(newOrder.getOrdUID());
			ArrayList<OrderDetailData> orderDetailsDataList = newOrder.getListOrderDetails();
			// Order details are synced as separate messages below
			newOrder.setListOrderDetails(null);
			try {
				//first create order
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", newOrder.getOrdUID());

				String orderDataJson = gson.toJson(newOrder);
				jsonObject.put("orderData", orderDataJson);

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s6004");
				Timber.d("Create split order message created. OrdUID: "+newOrder.getOrdUID());

				//now create order details
				for (OrderDetailData detailData : orderDetailsDataList) {
					JSONObject detailJsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
					detailJsonObject.put("ordUID", newOrder.getOrdUID());

					String detailDataJson = gson.toJson(detailData);
					detailJsonObject.put("orderDetailData", detailDataJson);

					OutgoingSyncMessageProcessor.getInstance(context)
							.processMessage(detailJsonObject, "a1034", "s6042");
					Timber.d("Create split order detail message created. OrdUID: "+newOrder.getOrdUID()+", OddUID: "+detailData.getOrdDetailUID());
				}

			} catch (Throwable t) {
				AppLoggingUtility.logError(context, t, " SUBACTION_CreateSplitOrder: "+ t.getLocalizedMessage());
			}
		}

		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderSplitData.getOrdUID());
			jsonObject.put("noOfSplit", orderSplitData.getNoOfSplit());
			jsonObject.put("sumOfSplitOrderTips", orderSplitData.getTotalTipApplied());

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6005");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " SUBACTION_CancelOrderDueToSplit: "+ t.getLocalizedMessage());
		}

		return listOrdUID;
	}

	/**
	 * Pure delegation to OrderSplitUtil. Nothing is stored or synced here.
	 */
	public OrderSplitData updateNoOfSplits(String ordUID, int noOfSplits, boolean orFlag) throws ApplicationException{
		return OrderSplitUtil.getOrderSplitData4Order(ordUID, noOfSplits, context, orFlag);
	}

	public HashMap<Integer, Float> getUsedCreditMap4_UnsyncedClosedOrders() throws ApplicationException{
		return new LocalOrderService(context).getUsedCreditMap4_UnsyncedClosedOrders();
	}

	/**
	 * Read-only: reads delivery addresses for a customer id and person type from the local
	 * service.
	 */
	public ArrayList<DelAddressData> getDeliveryAddressList4Person(int customerId, String personType) throws ApplicationException{
		return new LocalDelAddressService(context).getDelAddressList(customerId, personType);
	}
	
	/**
	 * Deletes a delivery address from an order locally and queues the delete with both UIDs,
	 * whatever the local result.
	 */
	public boolean deleteDeliveryAddress(String daUID, String ordUID) throws ApplicationException{
		boolean resp = new LocalOrderService(context).deleteDeliveryAddressData(daUID, ordUID);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("daUID", daUID);
			jsonObject.put("ordUID", ordUID);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2041");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " deleteDeliveryAddress: "+ e.getLocalizedMessage());
		}
		
		return resp;
	}
	
	public DelAddressData getDeliveryAddressData(String delAddrUID) throws ApplicationException{
        return new LocalDelAddressService(context).getAddressDataByDelAddrUID(delAddrUID);
	}
	
	/**
	 * Validation does not throw for bad data. It writes the error text the service returns onto
	 * the same object and returns that object, so callers read getValidationErrorMsg to decide.
	 */
	public DelAddressData validateDeliveryAddress(DelAddressData data, String ordUID) throws ApplicationException {
		String errors = new LocalDelAddressService(context).validateDelAddress(data, ordUID);
		data.setValidationErrorMsg(errors);
		return data;
	}
	
	/**
	 * Saves a new or changed address and returns the address UID from the service. The address
	 * object is serialized after the save.
	 */
	public String createOrUpdateDeliveryAddress(DelAddressData data) throws ApplicationException{
		String delAddrUID = new LocalDelAddressService(context).createOrUpdateDeliveryAddress(data);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			Gson gson = new Gson();
			String delAddressDataJson = gson.toJson(data);
			jsonObject.put("delAddressData", delAddressDataJson);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2044");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " createOrUpdateDeliveryAddress: "+ e.getLocalizedMessage());
		}
		
		return delAddrUID;
	}
	
	/**
	 * Stores delivery charges, address references and instructions on the order. Numbers are sent
	 * as text, for example 3.0f as "3.0" and address id 0 as "0".
	 */
	public boolean applyDeliveryCharges4Order(String ordUID, String delAddrUID, int serverDelAddressId, float deliveryCharges, String deliveryInstructions) throws ApplicationException{
		boolean updateSts = new LocalOrderService(context).updateDeliveryCharges4Order(ordUID, delAddrUID, serverDelAddressId, deliveryCharges, deliveryInstructions);
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));

			jsonObject.put("ordUID", ordUID);
			jsonObject.put("daUID", delAddrUID);
			jsonObject.put("serverDelAddressId", String.valueOf(serverDelAddressId));
			jsonObject.put("deliveryCharges", String.valueOf(deliveryCharges));
			jsonObject.put("notes", deliveryInstructions);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4016");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " applyDeliveryCharges4Order: "+ e.getLocalizedMessage());
		}
		
		return updateSts;
	}
	
	/**
	 * Sends both the new and the previous expected delivery time, so the receiver gets the before
	 * and after values of the change.
	 */
	public boolean updateExpectedDeliveryTime4Order(String ordUID, long expOrdDelTime, long oldExpDelTime) throws ApplicationException{
		boolean updateSts = new LocalOrderService(context).updateExpectedDeliveryTime4Order(ordUID, expOrdDelTime, oldExpDelTime);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("expDelTime", String.valueOf(expOrdDelTime));
			jsonObject.put("oldExpDelTime", String.valueOf(oldExpDelTime));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4017");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateExpectedDeliveryTime4Order: "+ e.getLocalizedMessage());
		}
		
		return updateSts;
	}

	/**
	 * Declares no checked exception. Both JSON and application failures while queueing are logged
	 * here, and the local result alone decides the return value.
	 */
	public boolean addOrderNotes(String ordUID, String orderNotes){
		int resp = new LocalOrderService(context).addOrderNotes(ordUID, orderNotes);

		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("orderNotes", orderNotes);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4018");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " addOrderNotes: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " addOrderNotes: "+ e.getLocalizedMessage());
		}
		
		return (resp>0);
	}
	
	/**
	 * A remote waiter does not confirm directly: it queues a confirm request and returns true
	 * unless building that request failed. So true means the request was queued, not that the
	 * order was confirmed. Other devices call NetworkOrderService and return its result.
	 */
	public boolean confirmOrder(String ordUID, String sendSms, String sendEmail) throws ApplicationException {

		if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)) {
			boolean success = true;
			try {
				JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", ordUID);
				jsonObject.put("sendSms", sendSms);
				jsonObject.put("sendEmail", sendEmail);

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s6038");
			} catch (JSONException e) {
				success = false;
				AppLoggingUtility.logError(context, e, " confirmOrder: "+ e.getLocalizedMessage());
			}

			return success;
		} else{
			NetworkOrderService service = new NetworkOrderService(context);
			return service.confirmOrder(ordUID, sendSms, sendEmail);
		}
	}
	
	/**
	 * Remote only. Only the reply Y, in any case, gives true; null or any other text gives false.
	 */
	public boolean resetGiftCard(String giftCardNo, String giftCardPin) throws ApplicationException {
		RemoteGiftCardService service = new RemoteGiftCardService(context);
		String result = service.resetGiftCard(giftCardNo, giftCardPin);
		return "Y".equalsIgnoreCase(result) ? true : false;
	}

	/**
	 * Read-only pass-throughs to the local order service follow. None of them queues a sync
	 * message.
	 */
	public ArrayList<OrderData>  getAllOpenOrderList() throws ApplicationException{
        LocalOrderService service = new LocalOrderService(context);
        return service.getAllOpenOrderList();
	}
	
	public int getOrderItemCount(String ordUID) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		return service.getOrderItemCount(ordUID);
	}

	public HashMap<Integer, Float> getMenuQtyCountMap4Order(String ordUID){
		LocalOrderService service = new LocalOrderService(context);
		return service.getMenuQtyCountMap4Order(ordUID);
	}
	
	/**
	 * Returns a set of integers from the local service, used as the active-table lookup.
	 */
	public Set<Integer> getActiveTableOrderMap(){
		LocalOrderService service = new LocalOrderService(context);
		return service.getActiveTableOrderMap();
	}
	
	public LoyaltiPointResult getRedemableLoyaltyPoints4Order(String ordUID){
		LocalOrderService service = new LocalOrderService(context);
		return service.getRedeemableLoyaltyPoints4Order(ordUID);
	}
	
	/**
	 * Stores guest count and per-person price locally, then queues both as text; for example 4 and
	 * 12.5f go out as "4" and "12.5".
	 */
	public boolean updateNoOfPeople4Order_sync(String ordUID, int noOfPeople, float perPersonPrice) throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.updateNoOfPplAndPricPP(ordUID, noOfPeople, perPersonPrice);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("noOfPeople", String.valueOf(noOfPeople));
			jsonObject.put("pricePerPerson", String.valueOf(perPersonPrice));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s4027");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateNoOfPeople4Order_sync: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}
	
	public ArrayList<OrderCommentData> getOrderNoteList(String ordUID) {
		LocalOrderService service = new LocalOrderService(context);
		return service.getOrderNoteList4Order(ordUID);
	}
	
	/**
	 * The local id returned by the service is written onto the note before it is serialized, so
	 * the sync payload and the caller both get the same id. The id is returned even if queueing
	 * fails.
	 */
	public int addOrderNote(OrderCommentData data){
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.addNewOrderNote(data);

		data.setAppCommentId(resp);

		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));


			Gson gson = new Gson();
			String orderCommentDataJson = gson.toJson(data);
			jsonObject.put("orderCommentData", orderCommentDataJson);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s4029");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " addOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " addOrderNote: "+ e.getLocalizedMessage());
		}

		return resp;
	}
	
	/**
	 * Notes are addressed by the local comment id, which is also the only key sent with the new
	 * text.
	 */
	public boolean updateOrderNote(int appCommentId, String commentDesc){
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.updateOrderNote(appCommentId, commentDesc);

		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("appCommentId", String.valueOf(appCommentId));
			jsonObject.put("orderNote", commentDesc);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s4030");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " updateOrderNote: "+ e.getLocalizedMessage());
		}
		
		return (resp>0);
	}
	
	/**
	 * Deletes by local comment id and queues the delete. The return value reflects only the local
	 * delete count.
	 */
	public boolean deleteOrderNote(int appCommentId){
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.deleteOrderNote(appCommentId);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("appCommentId", String.valueOf(appCommentId));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034",
							"s4031");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}
	
	/**
	 * Marks one line item as printed and queues it under the key oddUID.
	 */
	public boolean markOrderDetailAsPrinted(String ordDetailUID) throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.markOrderDetailAsPrinted(ordDetailUID);

		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("oddUID", ordDetailUID);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s4033");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " markOrderDetailAsPrinted: "+ e.getLocalizedMessage());
		}

		return (resp>0);
	}
	
	/**
	 * Remote call with no local storage and no sync message.
	 */
	public String getOrderSMSFromServer(String ordUID) {
		return new RemoteOrderService(context).getOrderSMSFromServer(ordUID);
	}

	/**
	 * Only the reply Y, in any case, gives true.
	 */
	public boolean sendOrderSMSManually_sync(String ordUID, String phoneNo) {
		String resp = new RemoteOrderService(context).sendOrderSMSManually_sync(ordUID, phoneNo);
		return "Y".equalsIgnoreCase(resp) ? true : false;
	}
	
	/**
	 * Returns true whatever the service did, and throws only for the checked exceptions it
	 * declares. updateGratuityAmountManually below sends the same sub-action s6003 but returns
	 * nothing and also swallows ApplicationException.
	 */
	public boolean updateGratuityAmount(String ordUID, float grautityAmount) throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		service.updateGratuityAmountManually(ordUID, grautityAmount);
		
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("gratuityAmount", String.valueOf(grautityAmount));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6003");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateGratuityAmount: "+ e.getLocalizedMessage());
		}
		
		return true;
	}

	/**
	 * Network variant that takes the whole order. The overload that takes an ordUID string further
	 * down builds the instruction locally.
	 */
	public boolean createInstructionsForAutoPrint(OrderData orderData) throws ApplicationException{
		boolean resp = new NetworkOrderService(context).createInstructionsForAutoPrint(orderData);
		return resp;
	}

	/**
	 * Handles a pay-at-restaurant request for a server order id. If the local order is missing, a
	 * J audit entry is written. If its status is already OD, only a log entry is written.
	 * Otherwise a notification is raised that opens CloseOrderActivityNew for that order.
	 */
	public void handlePayAtRestRequestFromPosWeb(int orderId, int dispOrderId) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(orderData != null) {
			if ("OD".equalsIgnoreCase(orderData.getOrderStatus())) {
				new LocalDeviceAuditService(context).createOrderLogs(orderId, "POS Web Order "+dispOrderId+" requested to close. But its already closed.", "P");
			} else {
				Intent intent = new Intent(context, CloseOrderActivityNew.class);
				intent.putExtra("isFromNotification", true);
				intent.putExtra("ordUID", orderData.getOrdUID());

				// REORDER_TO_FRONT brings an existing CloseOrderActivityNew instance forward
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Using the server order id as the request code keeps one PendingIntent per order,
				// so two pending close requests do not replace each other's ordUID extra.
				// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, orderId, intent, PendingIntent.FLAG_IMMUTABLE);
				String message = "Order "+dispOrderId + " requested to close. Click here to close order";
				POSAndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderId, true,
						null, null, true);
			}
		} else{
			new LocalDeviceAuditService(context).createOrderLogs(orderId, "Order Data got null while closing POS Web Order using FCM", "J");
		}
	}

	/**
	 * Handles a call-for-service request. It flags the order locally, which through
	 * updateServiceRequestedStatus also queues s6011. It then broadcasts refsords so a real-time
	 * screen refreshes, and starts the ringer with the table's name.
	 */
	public void handleCall4ServiceRequestFromPosWeb(int orderId) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(orderData != null) {
			LocalRestaurantTableService tableService = new LocalRestaurantTableService(context);

			int tableId = orderData.getRestaurantTableId();
			String tableName = tableService.getTableName(tableId);
			/*Order schema flag update*/
			updateServiceRequestedStatus(orderData.getOrdUID(), "Y");

			/* Notify the refresh in real time screen*/
			Intent intent = new Intent("refsords");
			intent.putExtra("orderUpdates", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			/* Notify the refresh in real time screen*/

			PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startCall4ServiceRingerService(tableName);
		} else{
			new LocalDeviceAuditService(context).createOrderLogs(orderId, "Order Data got null while call for service request using FCM", "P");
		}
	}

	/**
	 * Dispatches on the bundle's subAction: s2510 goes to the pay-at-restaurant handler and s2513
	 * to call-for-service. Any other value, or none, is ignored. A missing int key reads as 0
	 * through Bundle.getInt.
	 */
	public void handleFcmRequestAfterOrderSync(Bundle bundle) {
		String subAction = bundle.getString("subAction");
		if ("s2510".equalsIgnoreCase(subAction)) {
			handlePayAtRestRequestFromPosWeb(bundle.getInt("orderId"),bundle.getInt("dispOrdId"));
		} else if("s2513".equalsIgnoreCase(subAction)){
			handleCall4ServiceRequestFromPosWeb(bundle.getInt("orderId"));
		}

	}

	/**
	 * For each server order id found locally, it sets the service-requested flag (queuing s6011)
	 * and starts the ringer once for that order's table. A null set returns at once, and ids with
	 * no local order get an audit log entry.
	 */
	public void startServiceRinger4NewPosWebOrders(Set<Integer> serverOrderIds) {
		if(serverOrderIds == null){
			return;
		}
		PosServiceManager posServiceManager = new PosServiceManager(context);
		LocalRestaurantTableService tableService = new LocalRestaurantTableService(context);
		LocalOrderService orderService = new LocalOrderService(context);

		for (Integer orderId : serverOrderIds) {
			OrderData orderData = orderService.getOrderData4ServerOrderId(orderId, false);
			if(orderData != null) {
				int tableId = orderData.getRestaurantTableId();
				String tableName = tableService.getTableName(tableId);
				/*Order schema flag update*/
				updateServiceRequestedStatus(orderData.getOrdUID(), "Y");

				posServiceManager.startCall4ServiceRingerService(tableName);
			} else{
				new LocalDeviceAuditService(context).createOrderLogs(orderId, "Order Data got null while notifying new POS Web order", "P");
			}
		}
	}

	/**
	 * Stores a payment that was made on the web for a server order id. It first creates a kitchen
	 * print instruction for the order, then parses pmtInfo as tilde-separated fields into a
	 * payment. pmtInfo must be non-null because split is called on it directly.
	 */
	public void savePmtInfo4POSWebOrder(int orderId, String pmtInfo) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(orderData == null) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while payment done from POS Web", "Z", orderId, "J");
			return;
		}
		new GenericInstructionService(context).createInstruction4KitchenPrint4POSWeb(orderData, "FCM");
		PartialPaymentData partialPaymentData = new RemotePartialPaymentService(context).getPartialPmtData(pmtInfo.split("~"), orderData.getOrdUID());

		// The notification and audit entry appear only when the local save reports success. The
		// sync message below is queued in every case once the order is found.
		if(new LocalOrderService(context).savePartialPaymentDataFromFCM(orderData, partialPaymentData)) {
			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType())
					+ " paid online by Customer.";
			// The PendingIntent wraps an empty Intent with request code 0, so unlike the
			// close-order notification it carries no ordUID.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			POSAndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderId, true,null, "Order "+orderData.getDisplayOrderIdToShow());
			new LocalDeviceAuditService(context).createDeviceAuditEntry("POS Web: "+message, "Z", orderData.getOrderId(), "J");
		}

		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderData.getOrdUID());
			jsonObject.put("partialPaymentData", new Gson().toJson(partialPaymentData));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6010");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " savePmtInfo4POSWebOrder: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " savePmtInfo4POSWebOrder: "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Opens UserReviewsActivity from the notification. Request code 0 means every feedback
	 * notification shares one PendingIntent.
	 */
	public void showNewFeedbackNotification(String message, int serverOrdId, boolean fromPosWeb) {
		Intent intent = new Intent(context, UserReviewsActivity.class);
		intent.putExtra("isFromNotification", true);

		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		POSAndroidAppUtil.generateNotification(context, pendingIntent, message, false, serverOrdId, fromPosWeb,
				null, null);
	}

	/**
	 * Like savePmtInfo4POSWebOrder but for a customer-page payment that includes a tip, and
	 * without a kitchen print instruction. On a successful save it broadcasts paidOnCustPg with
	 * the ordUID and amount so an open screen can update. The sync message carries the tip as
	 * text.
	 */
	public void savePayOnlinePmtData4CustomerPage(int orderId, String pmtInfo, float tipAmt) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(orderData == null) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while Pay online from Customer Page", "Z", orderId, "J");
			return;
		}
		PartialPaymentData partialPaymentData = new RemotePartialPaymentService(context).getPartialPmtData(pmtInfo.split("~"), orderData.getOrdUID());

		if(new LocalOrderService(context).savePaymentData4PayOnlineFromCustomerPage(orderData, partialPaymentData, tipAmt)) {
			Intent intent = new Intent("paidOnCustPg");
			intent.putExtra("ordUID", orderData.getOrdUID());
			intent.putExtra("pmtAmt", partialPaymentData.getAmount());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType())
					+ " paid online by Customer.";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			POSAndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderId, true,null, "Order "+orderData.getDisplayOrderIdToShow());
			new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "Z", orderData.getOrderId(), "J");
		}

		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderData.getOrdUID());
			jsonObject.put("partialPaymentData", new Gson().toJson(partialPaymentData));
			jsonObject.put("tipAmt", String.valueOf(tipAmt));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6015");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " savePayOnlinePmtData4CustomerPage: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " savePayOnlinePmtData4CustomerPage: "+ e.getLocalizedMessage());
		}
	}

	public void applyLoyaltyPointFromCustomerPage(int orderId, float loyaltyPointDiscountAmount, int consumedLoyaltyPoint, int customerId) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		// orderData is not checked for null here. It goes to the service together with the raw
		// server order id, and everything after this line runs only when the service returns true.
		if(new LocalOrderService(context).applyLoyaltyPointFromCustomerPage(orderData, orderId, loyaltyPointDiscountAmount, consumedLoyaltyPoint, customerId)) {
			Intent intent = new Intent("applyLP");
			intent.putExtra("ordUID", orderData.getOrdUID());
			intent.putExtra("custId", customerId);
			intent.putExtra("loyaltyDiscount", loyaltyPointDiscountAmount);
			intent.putExtra("consumedLPPoints", consumedLoyaltyPoint);
			// The applyLP broadcast carries customer id, discount and points, so a listening
			// screen can show the change without reloading the order.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": " + AppUtil.formatWithCurrency(loyaltyPointDiscountAmount, RestoAppCache.getAppConfig(context).getCurrencyType())
					+ " Loyalty Points applied from customer page.";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			// This handler notifies through AndroidAppUtil rather than POSAndroidAppUtil, uses the
			// order's own id for the notification, and writes no audit entry.
			AndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderData.getOrderId(), true,null, null);

			try {
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", orderData.getOrdUID());
				jsonObject.put("loyaltyDiscount", String.valueOf(loyaltyPointDiscountAmount));
				jsonObject.put("consumedPoints", String.valueOf(consumedLoyaltyPoint));

				// Queued only after a successful apply, unlike the payment handlers, and under the
				// same sub-action s2031 as applyLoyaltyPoints.
				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s2031");
			} catch (JSONException e) {
				AppLoggingUtility.logError(context, e, " applyLoyaltyPointFromCustomerPage: "+ e.getLocalizedMessage());
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(context, e, " applyLoyaltyPointFromCustomerPage: "+ e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Removes a loyalty discount applied from the customer page. On success it broadcasts rmvLP,
	 * notifies, audits, and queues s2031 with discount "0" and points "0", so removal travels as
	 * an apply of zero.
	 */
	public void removeAppliedLoyaltyPointsFrmCustomerPage(int orderId) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(new LocalOrderService(context).removeAppliedLoyaltyPointsFrmCustomerPage(orderData, orderId)) {
			Intent intent = new Intent("rmvLP");
			intent.putExtra("ordUID", orderData.getOrdUID());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": LoyaltyPoint discount removed from customer page.";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			AndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderId, true,null, null);
			new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "Z", orderData.getOrderId(), "J");

			try {
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", orderData.getOrdUID());
				jsonObject.put("loyaltyDiscount", String.valueOf(0));
				jsonObject.put("consumedPoints", String.valueOf(0));

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s2031");
			} catch (JSONException e) {
				AppLoggingUtility.logError(context, e, " removeAppliedLoyaltyPointsFrmCustomerPage: "+ e.getLocalizedMessage());
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(context, e, " removeAppliedLoyaltyPointsFrmCustomerPage: "+ e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Parses the coupon from tilde-separated fields and applies it to the order looked up by
	 * server id. The discount shown in the broadcast and notification is read from orderData after
	 * the service call.
	 */
	public void applyCouponFrmCustomerPage(int orderId, String couponData) {
		CouponData coupon = new RemoteCouponService(context).getCouponObject(couponData.split("~"));
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(service.applyCouponFrmCustomerPage(orderData, coupon)) {
			Intent intent = new Intent("applyCpn");
			intent.putExtra("ordUID", orderData.getOrdUID());
			intent.putExtra("couponId", coupon.getCouponId());
			intent.putExtra("cpnCode", coupon.getCouponCode());
			intent.putExtra("discAmt", orderData.getDiscountAmt());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": " + AppUtil.formatWithCurrency(orderData.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType())
					+ " coupon discount applied from customer page.";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			AndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderData.getOrderId(), true,null, null);
			// The coupon code and id are added after the notification is raised, so only the audit
			// entry has them.
			message += ", CouponCode: "+coupon.getCouponCode() + ", CouponId: "+coupon.getCouponId();
			new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "Z", orderData.getOrderId(), "J");

			try {
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", orderData.getOrdUID());
				jsonObject.put("couponData", new Gson().toJson(coupon));

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s1164");
			} catch (JSONException e) {
				AppLoggingUtility.logError(context, e, " applyCouponFrmCustomerPage: "+ e.getLocalizedMessage());
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(context, e, " applyCouponFrmCustomerPage: "+ e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Removal is queued under the same s1164 sub-action as applying a coupon, but with only ordUID
	 * and no couponData key.
	 */
	public void removeAppliedCouponFrmCustomerPage(int orderId) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(orderId, false);

		if(service.removeAppliedCouponFrmCustomerPage(orderData)) {
			Intent intent = new Intent("rmvCpn");
			intent.putExtra("ordUID", orderData.getOrdUID());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			String message = "Order "+orderData.getDisplayOrderIdToShow()
					+ ": coupon discount removed from customer page.";
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			AndroidAppUtil.generateNotification(context, pendingIntent, message, true, orderData.getOrderId(), true,null, null);
			new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "Z", orderData.getOrderId(), "J");

			try {
				JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", orderData.getOrdUID());

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s1164");
			} catch (JSONException e) {
				AppLoggingUtility.logError(context, e, " removeAppliedCouponFrmCustomerPage: "+ e.getLocalizedMessage());
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(context, e, " removeAppliedCouponFrmCustomerPage: "+ e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Remote only: asks the server to send a refund OTP for the original payment UID.
	 */
	public boolean sendOtp4Refund(String ordUID, String originalPartialPmtUID) throws ApplicationException {
		return new RemotePartialPaymentService(context).sendOtp4Refund(ordUID, originalPartialPmtUID);
	}

	/**
	 * Processes the refund remotely. A sync message goes out only when a refund comes back and the
	 * original payment has a positive local database id. Otherwise the refund data, or null, is
	 * returned with nothing queued.
	 */
	public PartialPaymentData processRefund(String otp, String ordUID, PartialPaymentData partialPaymentData) throws ApplicationException {
		PartialPaymentData refundData = new RemotePartialPaymentService(context).processRefund(otp, ordUID, partialPaymentData);
		if(refundData!=null) {
			if (partialPaymentData.getLocalDBId() > 0) {
				try {
					JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
					jsonObject.put("partialPayment4Refund", new Gson().toJson(refundData));

					OutgoingSyncMessageProcessor.getInstance(context)
							.processMessage(jsonObject, "a1034", "s6014");
				} catch (JSONException e) {
					AppLoggingUtility.logError(context, e, " processRefund: "+ e.getLocalizedMessage());
				} catch (ApplicationException e) {
					AppLoggingUtility.logError(context, e, " processRefund: "+ e.getLocalizedMessage());
				}
			}
		}
		return refundData;
	}

	public boolean resendFax(int ordId, int oddId) throws ApplicationException {
		return new RemoteOrderService(context).resendFax(ordId, oddId);
	}

	/**
	 * Local lookup by order UID. Several methods above call getOrderData on the result without a
	 * null check, so they expect a stored order.
	 */
	public OrderData getOrderDataByOdUID(String ordUID){
		return new LocalOrderService(context).getOrderDataByOdUID(ordUID);
	}

	/**
	 * Builds a new map on every call, so callers may change it freely. OIP and OP both map to the
	 * same label.
	 */
	public HashMap<String, String> getOrderStatusDispMap(){
		HashMap<String, String> orderStatusMap = new HashMap<>();
		orderStatusMap.put("OIP", "Order Placed");
		orderStatusMap.put("OP", "Order Placed");
		orderStatusMap.put("OCF", "Order Confirmed");
		orderStatusMap.put("OPR", "Order In Progress");
		orderStatusMap.put("ORD", "Order Ready");
		orderStatusMap.put("OCL", "Order Cancelled");
		orderStatusMap.put("OD", "Order Delivered");
		orderStatusMap.put("CDS", "Order Cancelled Due to Split");
		orderStatusMap.put("PFD", "Delivery In Progress");
		return orderStatusMap;
	}
	/**
	 * Only five statuses have a color. A get for OIP, OCL, OD or CDS returns null, and unboxing
	 * that to int throws.
	 */
	public HashMap<String, Integer> getOrderStatusColorMap(){
		HashMap<String, Integer> orderStatusMap = new HashMap<>();
		orderStatusMap.put("OP", Color.rgb(54, 82, 172));
		orderStatusMap.put("OCF", Color.rgb(54, 82, 172));
		orderStatusMap.put("OPR", Color.rgb(203, 61, 37));
		orderStatusMap.put("ORD", Color.rgb(78, 146, 54));
		orderStatusMap.put("PFD", Color.rgb(214, 78, 28));
		return orderStatusMap;
	}
	/**
	 * Display labels for delivery status codes, rebuilt on every call.
	 */
	public HashMap<String, String> getDeliveryStatusDispMap(){
		HashMap<String, String> orderDelStatusMap = new HashMap<>();

		orderDelStatusMap.put("DOR", "Delivery Not Requested");
		orderDelStatusMap.put("DRQ", "Driver Unassigned");
		orderDelStatusMap.put("DAS", "Driver Assigned");
		orderDelStatusMap.put("OWR", "On way-Restautant");

		orderDelStatusMap.put("DAR", "Driver At Restaurant");
		orderDelStatusMap.put("DFP", "Food Picked Up");
		orderDelStatusMap.put("OWC", "On way-Customer");
		orderDelStatusMap.put("DAC", "At customer Location");
		orderDelStatusMap.put("ODD", "Order Delivered");


		orderDelStatusMap.put("DOC", "Delivery Cancelled");
		orderDelStatusMap.put("DDE", "Delivery Error");
		return orderDelStatusMap;
	}
	/**
	 * Display labels for payment settlement codes. OC is the code createPartialPaymentEntry checks
	 * before requiring a cloud-synced order.
	 */
	public HashMap<String, String> getPmtSettlementType(){
		HashMap<String, String> pmtSetlMap = new HashMap<>();
		pmtSetlMap.put("CA", "Cash");
		pmtSetlMap.put("MC", "Manual Credit Card");
		pmtSetlMap.put("CH", "Check");
		pmtSetlMap.put("TC", "Traveller Check");
		pmtSetlMap.put("GC", "Gift Card");
		pmtSetlMap.put("EC", "External Credit Card");
		pmtSetlMap.put("CS", "Card Swipe");
		pmtSetlMap.put("PO", "Paid Online");
		pmtSetlMap.put("OC", "Credit Card");
		pmtSetlMap.put("MP", "M Pay");
		pmtSetlMap.put("OR", "Other");
		return pmtSetlMap;
	}
	/**
	 * Maps order source codes of one or two letters to display labels. D is the generic online
	 * label. The map is rebuilt on every call.
	 */
	public HashMap<String, String> getOrderSourceDispMap(){
		HashMap<String, String> orderMap = new HashMap<>();
		orderMap.put("G", "GrubHub");
		orderMap.put("E", "Eat24");
		orderMap.put("DD", "DoorDash");
		orderMap.put("I", "iMenu4u");
		orderMap.put("S", "Seamless");
		orderMap.put("X", "TBD1");
		orderMap.put("Y", "TBD2");
		orderMap.put("W", "Swiggy");
		orderMap.put("U", "UberEats");
		orderMap.put("F", "Foodpanda");
		orderMap.put("Z", "Zomato");
		orderMap.put("O", "Other");

		orderMap.put("D", "Online");
		return orderMap;
	}

	/**
	 * Adds delay minutes remotely first. The new expected delivery time sent for sync is read from
	 * orderData after that call. The message is queued whether or not the remote call reported
	 * success.
	 */
	public boolean addOrderDelayTime(OrderData orderData, int minToAdd) throws ApplicationException{
		boolean addedFlag = new RemoteOrderService(context).addOrderDelayTime(orderData, minToAdd);

		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderData.getOrdUID());
			jsonObject.put("delayInMin", minToAdd);
			jsonObject.put("newExpDelTime", orderData.getExpDeliveryTime());

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2330");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		}

		return addedFlag;
	}

	/**
	 * Stores the online-order notify status locally and queues it. Declares no checked exceptions;
	 * failures while queueing are only logged.
	 */
	public void changeOnlineOrderNotifyStatus(String ordUID, String notifyStatus) {
		new LocalOrderService(context).changeOnlineOrderNotifyStatus(ordUID, notifyStatus);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("status", notifyStatus);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6012");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " changeOnlineOrderNotifyStatus: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " changeOnlineOrderNotifyStatus: "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the local update count. The call-for-service handlers use this method, so each flag
	 * they set is also queued as s6011.
	 */
	public int updateServiceRequestedStatus(String ordUID, String serviceRequestedStatus) {
		int resp = new LocalOrderService(context).updateServiceRequestedStatus(ordUID, serviceRequestedStatus);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("status", serviceRequestedStatus);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6011");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		}

		return resp;
	}

	public void updateGratuityAmountManually(String ordUID, float grautityAmt) {
		new LocalOrderService(context).updateGratuityAmountManually(ordUID, grautityAmt);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("gratuityAmount", String.valueOf(grautityAmt));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6003");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateGratuityAmount: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " updateGratuityAmount: "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Only a change to OCL is checked against the cancel-order setting, and it fails with
	 * ValidationException. Every other status goes straight to the local update and sync.
	 */
	public void updateOnlineOrderStatus(String ordUID, String orderStatus, String cancelComments) throws ValidationException {
		if ("OCL".equalsIgnoreCase(orderStatus) && !POSAppConfigsUtil.isCancelOrderAllowed(context)) {
            throw new ValidationException(AndroidAppUtil.getString(context, R.string.msgCancelOrderValErrMsg));
		}
		new LocalOrderService(context).updateOnlineOrderStatus(ordUID, orderStatus, cancelComments);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("orderStatus", orderStatus);
			jsonObject.put("cancelComments", cancelComments);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2005");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " deleteOrderNote: "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Same cancel gate as updateOnlineOrderStatus, for POS orders. The display order id is also
	 * sent so receivers can match the order.
	 */
	public void updatePOSOrderStatus(String ordUID, int displayOrderId, String orderStatus, String cancelComments) throws ValidationException {
		if ("OCL".equalsIgnoreCase(orderStatus) && !POSAppConfigsUtil.isCancelOrderAllowed(context)) {
            throw new ValidationException(AndroidAppUtil.getString(context, R.string.msgCancelOrderValErrMsg));
		}
		new LocalOrderService(context).updatePOSOrderStatus(ordUID, displayOrderId, orderStatus, cancelComments);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("dispOrdId", displayOrderId);
			jsonObject.put("orderStatus", orderStatus);
			jsonObject.put("cancelComments", cancelComments);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6013");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updatePOSOrderStatus: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " updatePOSOrderStatus: "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Updates who delivered the order remotely first, then queues the local change.
	 * deliveryDoneBySyncFlag is N when the remote update succeeded and Y when it did not; for
	 * example, a failed remote call sends Y so the change can be retried.
	 */
	public boolean updateDeliveryDoneBy_Sync(int orderId, String deliveryDoneBy, String ordUID) throws ApplicationException{
		boolean updateSync = new RemoteOrderService(context).updateDeliveryDoneBy_Sync(orderId, deliveryDoneBy, ordUID);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("svOrdId", orderId);
			jsonObject.put("deliveryDoneBy", deliveryDoneBy);
			jsonObject.put("deliveryDoneBySyncFlag", (updateSync?"N":"Y"));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2524");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " updateDeliveryDoneBy_Sync: "+ e.getLocalizedMessage());
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(context, e, " updateDeliveryDoneBy_Sync: "+ e.getLocalizedMessage());
		}

		return updateSync;
	}

	/**
	 * A logged-in owner cannot close the day for today's date; any earlier date goes through. The
	 * close is done over the network with today's start and end times.
	 */
	public boolean markDayClose(Date closeDate) throws ValidationException, ApplicationException {
		if(AndroidAppUtil.isRestOwnerLoggedIn(context) && DateUtil.compareOnlyDates(closeDate, new Date())==0){
			throw new ValidationException("You can not close the day for same day from Monitor App. Please use order manager to close day for same day.");
		}
		// The receipt print flag is Y only when the user type is RO, in any case, and N for every
		// other type.
		String receiptPrintFlag = ("RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType())?"Y":"N");

		return new NetworkOrderService(context).markDayClose(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId(),
				RestoAppCache.getAppConfig(context).getUserType(), receiptPrintFlag, closeDate.getTime(), DateUtil.getTodaysStartTime(context), DateUtil.getTodaysEndTime(context));
	}

    /**
     * Pass-through that returns the network service's sync summary.
     */
    public OrderListSyncResponse syncOrdersToCloud(boolean checkForInternetConnect) throws ApplicationException {
        return new NetworkOrderService(context).syncOrdersToCloud(checkForInternetConnect);
    }

    public int getApproxLoyaltyPointEaring(OrderData orderData) {
		return new LocalOrderService(context).getApproxLoyaltyPointEaring(orderData);
    }

    /**
     * Remote capture of a pre-authorized payment. Nothing is stored or synced locally here.
     */
    public boolean capturePayment(String ordUID, float capturedAmount, int serverPartialPmtId, int authTransId) throws ApplicationException {
		return new RemoteTerminalService(context).capturePayment(ordUID, capturedAmount, serverPartialPmtId, authTransId);
    }

	public OrderListResponse4MobNo getOrderHistoryByMobNo_sync(String phoneNo, Date filterEndPointDate) throws ApplicationException{
		return new RemoteOrderService(context).getOrderHistoryByMobNo_sync(phoneNo, filterEndPointDate);
	}

    public void downloadOrderOnDemand_sync(OrderData orderData) throws ApplicationException {
		new RemoteOrderService(context).downloadOrderOnDemand_sync(orderData);
    }

	/**
	 * Only queues a message; nothing changes locally. Any Throwable is logged and swallowed, so
	 * callers never see a failure.
	 */
	public void notifyAllToRemoveTempDispOrdId(String ordUID){
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6024");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " notifyAllToRemoveTempDispOrdId: "+ t.getLocalizedMessage());
		}
	}

	/**
	 * Always returns true. The local update's result is not checked and any failure while queueing
	 * is swallowed.
	 */
	public boolean updateDinIneNoOfGuests(String ordUID, int dineInNumberofGuest) {
		new LocalOrderService(context).updateDinIneNoOfGuests(ordUID, dineInNumberofGuest);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("noOfGuests", dineInNumberofGuest);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6025");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updateDinIneNoOfGuests: "+ t.getLocalizedMessage());
		}

		return true;
	}

	/**
	 * Runs when a new online order notification arrives. It starts call-for-service ringers for
	 * the given server orders, starts auto kitchen printing if any order is waiting, and then
	 * checks for orders newer than the last ids stored for online and external orders. If either
	 * is newer, it starts the order ringer and shows or signals the dashboard depending on app
	 * state.
	 */
	public void onNewOnlineNotificationReceived(Set<Integer> orderIds){
		if(orderIds!=null) {
			startServiceRinger4NewPosWebOrders(orderIds);
		}
		// The kitchen check runs first, and the invoice check runs only when the kitchen check
		// finds nothing. Either one being true starts the same auto print service.
		if(new GenericInstructionService(context).isOrdersAvailable4AutoKitchenPrint()
				|| new GenericInstructionService(context).isOrdersAvailable4AutoInvoicePrint()) {
            PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startAutoKitchenPrintService();
		}

		LocalOrderService orderService = new LocalOrderService(context);
		LocalAppService service = new LocalAppService(context);

		boolean orderReceivedFlag = false;
		ArrayList<OrderData> onLineOrderList = orderService.getOnlineOrderList(false, false);
		if (onLineOrderList.size() > 0) {
			int lastOrderId = service.getLastOrderId();
			// Compares the stored id with the first list element only. A stored 0 counts as
			// nothing seen. For example, stored 120 and a first order of 125 saves 125 and flags a
			// new order, while a first order of 120 changes nothing.
			if(lastOrderId==0 || lastOrderId<onLineOrderList.get(0).getOrderId()) {
				service.setLastOrderId(onLineOrderList.get(0).getOrderId());
				orderReceivedFlag = true;
			}
		}

		ArrayList<OrderData> onLineExtnOrderList = orderService.getExternalOrderList(false);
		if (onLineExtnOrderList.size() > 0) {
			int extLastOrderId = service.getExtLastOrderId();
			// Same check for external orders, with its own stored id, so a new order of either
			// kind sets the flag.
			if (extLastOrderId == 0 || extLastOrderId < onLineExtnOrderList.get(0).getOrderId()) {
				service.setLastExtOrderId(onLineExtnOrderList.get(0).getOrderId());
				orderReceivedFlag = true;
			}
		}

		if(orderReceivedFlag) {
			//startOrderNotifRingerService
            PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.startOrderNotifRingerService();

			// Screen handling when new orders are found. A notification-only app always opens the
			// dashboard. An open real-time screen gets a broadcast. A signed-in user whose app is
			// not running gets the dashboard opened. Every other case gets the broadcast.
			if(AndroidAppUtil.isNotificationApp()) {
				Intent intent = NavigationUtil.getDashboardActivityIntent(context);
				// NEW_TASK is needed because this may run from a non-activity context. CLEAR_TOP
				// removes any activities above an existing dashboard.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("fromPolling", true);
				intent.putExtra("isWaiterOrder", false);
				intent.putExtra("hasChanges", true);
				context.startActivity(intent);
			} else if(service.isRealTimeScreenVisible()){
				Intent intent = new Intent("newOrderServiceNotification");
				intent.putExtra("fromPolling", true);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			} else if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).isUserSignedIn()) && !service.isAppRunning()){
				Intent intent = NavigationUtil.getDashboardActivityIntent(context);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fromPolling", true);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent("newOrderServiceNotification");
				intent.putExtra("fromPolling", true);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}
	}

	/**
	 * Kitchen screen reads; nothing is synced.
	 */
	public ArrayList<KitchenOrderLineItemData> getCompletedOrderParts4KitchenScreen(){
		return new LocalOrderService(context).getCompletedOrderParts4KitchenScreen();
	}
	public ArrayList<KitchenOrderLineItemData> getActiveOrderParts4KitchenScreen() {
		return new LocalOrderService(context).getActiveOrderParts4KitchenScreen();
	}
	public ArrayList<OrderDetailOptionData> getOdOptionList4OrdDetail4KitchenScreen(String ordDetailUId) {
		// Reads options straight from the waiter option table through DatabaseManager, bypassing
		// the order service.
		return DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOdOptionList4OrdDetail(ordDetailUId);
	}

	/**
	 * Queues a push of line items to the kitchen screens with the current time. A blank UID list
	 * means every pushable item of the order, looked up locally. Always returns true, and queueing
	 * failures are only logged.
	 */
	public boolean pushItemsToKitchen(String ordUID, String oddUIDs){
		String oddUIds = oddUIDs;

		if (!AppUtil.isNotBlank(oddUIds)) {
			oddUIds = new LocalOrderService(context).getOrderDetailUIds4PushToKitchen(ordUID);
		}
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("ordDetailUIDs", oddUIds);
			jsonObject.put("pushToKdsTime", (new Date().getTime()));

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6040");
		} catch (Throwable t) {
			Timber.e(t);
		}

		return true;
	}

	/**
	 * Creates a carry-out kitchen print instruction only when the order's expected delivery time
	 * is later than the current upcoming time for its delivery type. For example, with an expected
	 * time of 18:30 and a cut-off of 18:00, it creates the instruction and returns its result; at
	 * 17:45 it returns false.
	 */
	public boolean createInstructionsForAutoPrint(String ordUID) {

		OrderData orderData = getOrderDataByOdUID(ordUID);

		boolean resp = false;
		if (orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())) {
			// Create instruction only when exp. delivery time is ahead of the current upcoming delivery time
			resp = new GenericInstructionService(context).createInstruction4KitchenPrint4CarryOut(orderData);
		}
		return resp;
	}

	/**
	 * A waiter device asks the order manager to create the instruction. It uses
	 * processCommandMessage instead of processMessage. Any other device creates the instruction
	 * locally. Always returns true.
	 */
	public boolean notifyOM2CreateInstructionsForAutoPrint(OrderData orderData) {
		if(AndroidAppUtil.isWaiterLoggedIn(context)) {
			try {
				try {
					JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
					jsonObject.put("ordUID", orderData.getOrdUID());
					OutgoingSyncMessageProcessor.getInstance(context)
						.processCommandMessage(jsonObject, "a1034", "s2588");
				} catch (ApplicationException e) {
					AppLoggingUtility.logError(context, e, " notifyOM2CreateInstructionsForAutoPrint: "+ e.getLocalizedMessage());
				}
			} catch (Throwable e){
				AppLoggingUtility.logError(context, "notifyOM2CreateInstructionsForAutoPrint: "+e.getMessage());
			}
		} else {
			new GenericInstructionService(context).createInstruction4KitchenPrint4CarryOut(orderData);
		}
		return true;
	}

	/**
	 * Updates line item status locally and then queues it. oddUIDs goes out unchanged under the
	 * single key oddUID, together with the order part id. Always returns true.
	 */
	public boolean updateOrderDetailStatus4KDS(String ordUID, String oddUIDs, String orderDtFlag, String ordPartUniqueId) {
		new LocalOrderService(context).updateOrderDetailStatus4KDS(oddUIDs, orderDtFlag, false);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("oddUID", oddUIDs);
			jsonObject.put("orderDetailSts", orderDtFlag);
			jsonObject.put("ordPartUniqueId", ordPartUniqueId);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6041");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updateOrdDetailStatusBySelection4PushToKitchen: "+ t.getLocalizedMessage());
		}

		return true;
	}

	public String getOrderDetailSts4PushToKitchen(String oddUIDs) {
		return new LocalOrderService(context).getOrderDetailSts4PushToKitchen(oddUIDs);
	}
	/**
	 * Expects element 0 to hold the comma-separated detail UIDs and element 1 the order part
	 * number, as the array returned by pushOrdDetail2Kitchen in pushToKitchenItems. It only queues
	 * the message and always returns true.
	 */
	public boolean notifyAllDevicesToUpdateOdStatus(String ordUID, String[] oddUIds4OperationInKDS, long pushToKdsTime) {
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("ordDetailUIDs", AppUtil.getValAtIndex(oddUIds4OperationInKDS, 0));
			jsonObject.put("orderPart", AppUtil.getIntValAtIndex(oddUIds4OperationInKDS, 1));
			jsonObject.put("pushToKdsTime", pushToKdsTime);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6044");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " notifyAllDevicesToUpdateOdStatus: "+ t.getLocalizedMessage());
		}
		return true;
	}

	public boolean isAnyKitchenWaiterLoggedIn() {
		return new LocalOrderService(context).isAnyKitchenWaiterLoggedIn();
	}

	/**
	 * Sets one status on every marked kitchen item and sends cancelled items as a separate list. A
	 * recall stamps the current time as the new preparation start; otherwise 0 is sent and stored.
	 */
	public boolean updateOrdDetailStatus4AllMarked4KitchenScreen(String ordUID,
																 ArrayList<KitchenOrderLineItemData> listAllChildData,
																 String orderDetailSts, boolean recalled) {
		String oddUIDs = getOrderDetailUIds4AllMarked4PushToKitchen(listAllChildData);
		String cancelledOddUIds = getCancelledOrderDetailUIds4AllMarked4PushToKitchen(listAllChildData);

		long lastPrepStartTime =0l;
		if(recalled){
			lastPrepStartTime = new Date().getTime();
		}
		new LocalOrderService(context).updateOrdDetailStatus4AllMarked4PushToKitchen(oddUIDs, cancelledOddUIds,
				orderDetailSts, false, recalled , lastPrepStartTime);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("ordDetailUIDs", oddUIDs);
			jsonObject.put("orderDetailSts", orderDetailSts);
			jsonObject.put("cancelledOrdDetailUIDs", cancelledOddUIds);
			jsonObject.put("recalled", recalled);
			jsonObject.put("lastPrepStartTime", lastPrepStartTime);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6047");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updateOrdDetailStatus4AllMarked4KitchenScreen: "+ t.getLocalizedMessage());
		}

		return true;
	}

	/**
	 * Stores and queues the kitchen elapsed time for the marked items. It splits cancelled items
	 * out the same way as the status update above.
	 */
	public boolean updateElapsedTime(String ordUID, ArrayList<KitchenOrderLineItemData> listAllChildData,
									 long elapsedTime, long lastPrepStartedTime, boolean updateOnlyPrepStartTime){
		String oddUIDs = getOrderDetailUIds4AllMarked4PushToKitchen(listAllChildData);
		String cancelledOddUIds = getCancelledOrderDetailUIds4AllMarked4PushToKitchen(listAllChildData);
		new LocalOrderService(context).updateElapsedTime(oddUIDs, cancelledOddUIds, elapsedTime, false,
				lastPrepStartedTime, updateOnlyPrepStartTime);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", ordUID);
			jsonObject.put("ordDetailUIDs", oddUIDs);
			jsonObject.put("cancelledOrdDetailUIDs", cancelledOddUIds);
			jsonObject.put("elapsedTime", elapsedTime);
			jsonObject.put("lastPrepStartTime", lastPrepStartedTime);
			jsonObject.put("updateOnlyPrepStartTime", updateOnlyPrepStartTime);


			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6056");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updateElapsedTime: "+ t.getLocalizedMessage());
		}

		return true;
	}

	/**
	 * Builds a comma-separated UID list of items not in status OC. For items A (IP), B (OC) and C
	 * (PR) it returns "A,C". An empty list, or one where every item is OC, gives "".
	 */
	public String getOrderDetailUIds4AllMarked4PushToKitchen(ArrayList<KitchenOrderLineItemData> listAllChildData) {
		StringBuilder oddUIds = new StringBuilder("");
		String comma = "";
		for (KitchenOrderLineItemData kitchenOrderLineItemData : listAllChildData) {
			// Cancelled items are collected separately
			if("OC".equalsIgnoreCase(kitchenOrderLineItemData.getOrderDetailStatus())){
				continue;
			}
			oddUIds.append(comma).append(kitchenOrderLineItemData.getOddUID());
			comma = ",";
		}
		return String.valueOf(oddUIds);
	}

	/**
	 * The counterpart of the method above: it collects only the OC items, so for the same example
	 * it returns "B".
	 */
	public String getCancelledOrderDetailUIds4AllMarked4PushToKitchen(ArrayList<KitchenOrderLineItemData> listAllChildData) {
		StringBuilder oddUIds = new StringBuilder("");
		String comma = "";
		for (KitchenOrderLineItemData kitchenOrderLineItemData : listAllChildData) {
			if("OC".equalsIgnoreCase(kitchenOrderLineItemData.getOrderDetailStatus())) {
				oddUIds.append(comma).append(kitchenOrderLineItemData.getOddUID());
				comma = ",";
			}
		}
		return String.valueOf(oddUIds);
	}

	/**
	 * Starts the kitchen-order ringer; no data changes.
	 */
	public void onNewKitchenOrderArrived(){
		//startOrderNotifRingerService
        PosServiceManager posServiceManager = new PosServiceManager(context);
		posServiceManager.startOrderNotifRingerService4KitchenOrder();
	}

	/**
	 * Finds the completed rows of view type 2 whose unique key matches the recall id. It moves
	 * them back to status IP as a recall, which also restarts their preparation time. The first
	 * match's ordUID is used for the whole group.
	 */
	public void recallCompletedOrderPart(String recallUniqueId){
		ArrayList<KitchenOrderLineItemData> arrayList = getCompletedOrderParts4KitchenScreen();
		ArrayList<KitchenOrderLineItemData> listFilteredLastCompleted = new ArrayList<>();
		for (KitchenOrderLineItemData kitchenOrderLineItemData : arrayList) {
			if(2 == kitchenOrderLineItemData.getViewType()
					&& recallUniqueId.equals(kitchenOrderLineItemData.getUniqueKey())){
				listFilteredLastCompleted.add(kitchenOrderLineItemData);
			}
		}

		//check if order detail exist fall-back
		if(listFilteredLastCompleted.size()>0) {
			updateOrdDetailStatus4AllMarked4KitchenScreen(listFilteredLastCompleted.get(0).getOrdUID(),
					listFilteredLastCompleted, "IP", true);
		} else{
			Timber.e("Last completed kitchen data %s not found for recall", recallUniqueId);
		}
	}

	/**
	 * Payment queries on the local partial payment service. They are read-only and not synced.
	 */
	public ArrayList<PartialPaymentData> getUnsettledPayments(){
		LocalPartialPaymentService service = new LocalPartialPaymentService(context);
		return service.getUnsettledPayments();
	}

	public boolean isPaymentDone4Order(OrderData orderData){
		LocalOrderService service = new LocalOrderService(context);
		return service.isPaymentDone4Order(orderData);
	}

	public boolean isPartialPaymentEntryExist(String pptUid){
		LocalPartialPaymentService service = new LocalPartialPaymentService(context);
		return service.isPartialPaymentEntryExist(pptUid);
	}

	/**
	 * Updates a POS order's status from a request keyed by server order id, with empty cancel
	 * comments, and queues it as s6050. An unknown server order id is silently ignored, with no
	 * audit entry.
	 */
	public void updatePOSOrderStatusThroughFCM(int serverOrderId, String orderStatus) {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(serverOrderId, false);

		if(orderData!=null) {
			service.updatePOSOrderStatusThroughFCM(orderData.getOrdUID(), orderStatus, "");
			try {
				JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
				jsonObject.put("ordUID", orderData.getOrdUID());
				jsonObject.put("orderStatus", orderStatus);
				jsonObject.put("cancelComments", "");

				OutgoingSyncMessageProcessor.getInstance(context)
						.processMessage(jsonObject, "a1034", "s6050");
			} catch (Throwable t) {
				AppLoggingUtility.logError(context, t, " updatePOSOrderStatusThroughFCM: " + t.getLocalizedMessage());
			}
		}
	}

	/**
	 * Stores the settlement outcome of a payment, meaning paid, captured and tip amounts and the
	 * settlement status, then queues it. Numbers are put in as floats rather than text here.
	 */
	public void updatePmtSettlementStatus(String pptUid, float paidAmount, float capturedAmount, float tipAmt, String settlementStatus) {
		new LocalPartialPaymentService(context).updatePmtSettlementStatus(pptUid, paidAmount, capturedAmount, tipAmt, settlementStatus);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("pptUID", pptUid);
			jsonObject.put("amtPaid", paidAmount);
			jsonObject.put("capturedAmt", capturedAmount);
			jsonObject.put("tipAmt", tipAmt);
			jsonObject.put("settlementStatus", settlementStatus);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6053");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updatePmtSettlementStatus: "+ t.getLocalizedMessage());
		}
	}

	public ArrayList<PartialPaymentData> getSettledPayments(){
		return new LocalPartialPaymentService(context).getSettledPayments();
	}

	/**
	 * Turns a dine-in order into carry-out and deletes its table history row, so the table no
	 * longer shows the order. The return value reflects only the local change count.
	 */
	public boolean changeDineInOrderToCarryOut(OrderData orderData) throws ApplicationException {
		LocalOrderService service = new LocalOrderService(context);
		int resp = service.changeTableOrder2CarryOut(orderData.getOrdUID(), orderData.getDeliveryType(), false);

		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orderData.getOrdUID());
		//Adding message for sync
		/* Syncing data with POSServer*/
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("ordUID", orderData.getOrdUID());
			jsonObject.put("deliveryType", orderData.getDeliveryType());

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s6054");
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, " changeTable4Order: "+ e.getLocalizedMessage());
		}
		return (resp>0);
	}

	/**
	 * Status-only settlement update from a background job, queued under its own sub-action s2615,
	 * different from updatePmtSettlementStatus.
	 */
	public void updatePmtSettlementStatusFromJob(String pptUid, String settlementStatus) {
		new LocalPartialPaymentService(context).updatePmtSettlementStatusByPptUID(pptUid, settlementStatus);
		try {
			JSONObject jsonObject =  createJsonRequestObject(RestoAppCache.getAppConfig(context));
			jsonObject.put("pptUID", pptUid);
			jsonObject.put("settlementStatus", settlementStatus);

			OutgoingSyncMessageProcessor.getInstance(context)
					.processMessage(jsonObject, "a1034", "s2615");
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, " updatePmtSettlementStatusFromJob: "+ t.getLocalizedMessage());
		}
	}

	/**
	 * Prints a receipt for a server order id. If the order is not stored locally, its receipt data
	 * is fetched and downloaded on demand first. The request uses printer type PTR and order part
	 * 0 with empty printer addresses. The empty-items check in printReceipt applies only to PTK,
	 * so it does not run here.
	 */
	public void printRecieptFromFCM(int serverOrderId) throws ApplicationException, InterruptedException {
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderData4ServerOrderId(serverOrderId, false);

		if(orderData == null) {
			// Filled from the service and passed to the on-demand download. The print further down
			// runs only if this is non-null.
			orderData = service.getOrderDataForReceiptPrint(serverOrderId);
			downloadOrderOnDemand_sync(orderData);
		}

		if(orderData!=null) {

			PrintReqResponse response = new PrintReqResponse();
			response.setOrderPart(0);
			response.setOrdUID(orderData.getOrdUID());
			response.setServerOrderId(serverOrderId);
			response.setKitchenPrinterIp("");
			response.setPrinterIp("");
			response.setPrinterFontSize(0);
			response.setOrderFromPos(false);
			response.setPrinterType("PTR");
			response.setCheck4Stations(false);
			response.setOddUIDToPrint("");
			response.setListSplitedOdUIDs(null);
			response.setReprintPrintFailedItems(false);
			response.setAllowToReprint(false);
			response.setOpenCashDrawerRequest(false);

			printReceipt(response);

			new LocalDeviceAuditService(context).createDeviceAuditEntry("Request for print receipt from merchant for DisplayOrderId: " + orderData.getDisplayOrderIdToShow(), "M", 0, "J");
		}
	}

	/**
	 * Synchronous cloud sync of one order. Any Exception is logged with its detail and replaced by
	 * a generic retry message, so callers do not see the original cause.
	 */
	public void syncOrderToCloud(String ordUID) throws ApplicationException{
		try {
			NetworkOrderService service = new NetworkOrderService(context);
			service.syncOrderWithCloud(ordUID);
		} catch (Exception e) {
			Timber.e(e, "Error occurred  while syncing order %s with cloud", ordUID);
			throw new ApplicationException("Error occurred  while syncing order with cloud. Please try again later.");
		}
	}

/**
 * Closes the preparation timer for an order once every item row on the kitchen screen is in status
 * OS or PR. The added time is now minus the last preparation start, plus the elapsed time already
 * stored. For example, a start 90000 ms ago with 30000 ms stored gives 120000 ms, sent with a
 * preparation start of 0.
 */
public void updateElapsedTimeIfAllItemsPrepared(String ordUID) {
	ArrayList<KitchenOrderLineItemData> listAllItems = new LocalOrderService(context).getSingleActiveOrderPart4KitchenScreen(ordUID);

	if (listAllItems != null && !listAllItems.isEmpty()) {
		KitchenOrderLineItemData orderData = null;
		ArrayList<KitchenOrderLineItemData> listChildItems = new ArrayList<>();
		int itemCount = 0;
		int count4KTS_PR = 0;
		for (KitchenOrderLineItemData kitchenOrderLineItemData : listAllItems) {
			// The view type 1 row is used as the order row. If several exist, the last one wins.
			if (1 == kitchenOrderLineItemData.getViewType()) {
				orderData = kitchenOrderLineItemData;
			}
			if (2 == kitchenOrderLineItemData.getViewType()) {
				itemCount++;
				if ("OS".equalsIgnoreCase(kitchenOrderLineItemData.getOrderDetailStatus())
						|| "PR".equalsIgnoreCase(kitchenOrderLineItemData.getOrderDetailStatus())) {
					count4KTS_PR++;
				}
				listChildItems.add(kitchenOrderLineItemData);
			}
		}

		// With no view type 2 rows, itemCount and the count are both 0 and so equal. An order row
		// with a positive start time still triggers the update, with an empty item list.
		if (count4KTS_PR == itemCount && orderData != null && orderData.getLastPrepStartedTime() > 0) {
			long diffLP = System.currentTimeMillis() - orderData.getLastPrepStartedTime();
			long elapsedTime = diffLP + orderData.getKdsElapsedTime();
			updateElapsedTime(orderData.getOrdUID(), listChildItems, elapsedTime, 0, false);
		}
	}
}

	/**
	 * Read-only: returns the receipt-printed-and-available table set from the local service.
	 */
	public Set<Integer> getReceiptPrintedAndAvailableTableOrderMap(){
		LocalOrderService service = new LocalOrderService(context);
		return service.getReceiptPrintedAndAvailableTableOrderMap();
	}

	/**
	 * Acts only for printer type PTK. A kitchen-screen device, or any recall, pushes the items
	 * locally. When the push returns a status array, every device is notified and the kitchen
	 * ringer starts. A recall does not queue the push message. Any other device only queues the
	 * push for others to handle.
	 */
	public void pushToKitchenItems(String printerType, String ordUID, String oddUIds4AutoPrintQueuedItem, long odBulkPushStartTime, boolean recall){
		if("PTK".equalsIgnoreCase(printerType)){
			if(AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context) || recall){
				if(!recall) {
					/* In recall case no need to notify */
					pushItemsToKitchen(ordUID, oddUIds4AutoPrintQueuedItem);
				}

				String oddUIDForProcess = oddUIds4AutoPrintQueuedItem;
				// A blank UID list means all pushable items of the order, the same fallback
				// pushItemsToKitchen uses. The push therefore works on the same set of items that
				// was queued.
				if(!AppUtil.isNotBlank(oddUIDForProcess)){
					oddUIDForProcess = new LocalOrderService(context).getOrderDetailUIds4PushToKitchen(ordUID);
				}
				String ordDtSts[] = new LocalOrderService(context).pushOrdDetail2Kitchen(oddUIDForProcess, ordUID, odBulkPushStartTime);
				// A null result means nothing was pushed, so no device update is sent and the
				// ringer stays off.
				if (ordDtSts != null) {
					new OrderMediator(context).notifyAllDevicesToUpdateOdStatus(ordUID, ordDtSts, odBulkPushStartTime);
					new OrderMediator(context).onNewKitchenOrderArrived();
				}
			} else {
				pushItemsToKitchen(ordUID, oddUIds4AutoPrintQueuedItem);
			}
		}
	}

}
