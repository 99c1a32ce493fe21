/*
 * Sends order operations from the point-of-sale device to the server and mirrors the server's
 * answer into the local database. Most public methods build a parameter map from the app config,
 * add order fields, make a synchronous call through the inherited server-request helpers, and read
 * a "status" value from the first row of the returned table or from a JSON object. When the status
 * is "Y", they write the change locally through the local services or DatabaseManager. All calls
 * use the context held by the superclass. The static order-source set is shared by every instance.
 * downloadOrderOnDemand_sync must give an order its ordUID before it fetches details and partial
 * payments, because both are stored against that id.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDelAddressService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalSMSLogsService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderSplitUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse4MobNo;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the context field and the createRequestObject and processServerRequestInSyncMode
 * helpers that every request below goes through.
 */
public class RemoteOrderService extends ServerCommunicationService {
	
	/**
	 * Prefix for error-log text, used in markValidPhoneNo4Order.
	 */
	private static final String CLASS_ID = "OrderService:";

	/**
	 * Order-source codes that downloadOrderOnDemand_sync replaces with an empty string before it
	 * saves a downloaded order. The set is static and mutable and is filled once by the static
	 * block below.
	 */
	protected static Set<String> setDefaultOrderSources = new HashSet<String>();
	
	static{
		setDefaultOrderSources.add("A");
		setDefaultOrderSources.add("D");
		setDefaultOrderSources.add("I");
		setDefaultOrderSources.add("W");
		setDefaultOrderSources.add("H");
	}

	/**
	 * Passes the context up so the inherited request helpers and the local services created in
	 * each method share it.
	 */
	public RemoteOrderService(Context context) {
		super(context);
	}
	
	/**
	 * Charges a card for an order that already has a server id. It sends the card fields, amount,
	 * token and the current epoch time as a JSON request. It returns true only when the status is
	 * "Y" and dataMap can be read. In that case it stores paymentTransId as the charge id and
	 * keeps the card's last four digits on payData. A null response or any other status returns
	 * false and leaves payData unchanged.
	 */
	public boolean processOnlineCreditCardPayment4Order(PartialPaymentData payData) throws ApplicationException{
		LocalOrderService service = new LocalOrderService(context);
		OrderData orderData = service.getOrderDataByOdUID( payData.getOrdUID());
		// A local order with no server id (0 or less) cannot be charged, because the request
		// identifies it by orderId. The method therefore fails before it sends anything.
		if( orderData.getOrderId() <= 0){
			throw new ApplicationException("Payment request can not proceed. Order is not synced with cloud. Please try again.");
		}
		JSONObject result = null;
		boolean success = false;
		Map<String,String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("orderId", String.valueOf(orderData.getOrderId()));
		methodParamMap.put("paymentAmount", String.valueOf( payData.getAmount()));
		methodParamMap.put("token", payData.getPaymentToken());
		methodParamMap.put("cardNumber", payData.getCardNumber());
		methodParamMap.put("cvc", payData.getCvc());
		methodParamMap.put("expMonth", String.valueOf( payData.getExpMonth()));
		methodParamMap.put("expYear", String.valueOf( payData.getExpYear()));
		methodParamMap.put("cardType", payData.getCardType());
		methodParamMap.put("receiptEmail", payData.getReceiptEmail4CreditCardPmt());
		// Send time in epoch milliseconds, taken when the request is built.
		methodParamMap.put("currTime", String.valueOf(new Date().getTime()));
		
		// Uses the JSON variant because the result is read as a JSONObject with a nested dataMap,
		// not as a table of rows.
		ResponseVO response = super.processServerRequestInSyncMode_Json(methodParamMap, "a1034", "s2316");
		result = response!=null ? response.getJsonResponse() : null;
		if(result != null){
			 String strStatus = result.optString("status");
			 if( "Y".equalsIgnoreCase(strStatus)){
				 try{
					// getJSONObject throws if dataMap is absent. That is rethrown as
					// ApplicationException before payData is touched, so the caller gets an
					// exception rather than false. A dataMap without paymentTransId gives an empty
					// charge id through optString.
					JSONObject dataMap = result.getJSONObject("dataMap");
					String paymentTransId = dataMap.optString("paymentTransId");
					payData.setPaymentChargeId(paymentTransId);
					if( AppUtil.isNotBlank(payData.getCardNumber())){
						// Keeps only the trailing four characters. For example, a 16-digit number
						// ending in 3456 becomes "3456" via substring(12, 16).
						payData.setCardNoWithLast4Digit(payData.getCardNumber().substring(payData.getCardNumber().length() -4, payData.getCardNumber().length()));
					}
				 }catch(JSONException e){
					 AppLoggingUtility.logError(context, "processOnlineCreditCardPayment4Order : SUBACTION_OnlineCreditCardPmt4Pos: " + e.getMessage());
					 throw new ApplicationException(e.getMessage());
				 }

				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Asks the server for the SMS text of a locally stored order. It identifies the order by
	 * phone, display id, customer id and server id. It returns the row's "msg" only when the first
	 * row has status "Y". Otherwise, and after any Throwable (which is only logged), it returns
	 * "", so callers cannot tell a failure from an empty message.
	 */
	public String getOrderSMSFromServer(String ordUID) {
		RowVO row = null;
		String retVal = "";
		try {
			LocalOrderService service = new LocalOrderService(context);
			OrderData orderData = service.getOrderDataByOdUID(ordUID);
			Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
			methodParamMap.put("phoneNo", orderData.getPhoneNumber());
			methodParamMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
			methodParamMap.put("personId", String.valueOf(orderData.getCustomerId()));
			methodParamMap.put("orderId", String.valueOf(orderData.getOrderId()));
			ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", "s2397");
			// Only the first row of the response table is read. A null response, a null table or
			// an empty table all lead to "".
			row = response != null && response.getTable() != null && response.getTable().size() > 0 ? response.getTable().get(0) : null;
			if (row != null && "Y".equalsIgnoreCase(row.get("status"))) {
				retVal = row.get("msg");
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, "SendOrderStartSMS: "
					+ e.getMessage());
		}
		return retVal;
	}
	
	/**
	 * Asks the server to send the order SMS to sendToPhNo. The order's own phone goes separately
	 * as customerPhNo. It returns the raw "status" of the first row, not just a yes/no. It returns
	 * "" when there is no row or when any Throwable occurs; the Throwable is logged and not
	 * rethrown.
	 */
	public String sendOrderSMSManually_sync(String ordUID, String sendToPhNo) {
		RowVO row = null;
		String retVal = "";
		try {
			LocalOrderService orderService = new LocalOrderService(context);
			OrderData orderData = orderService.getOrderDataByOdUID( ordUID);
			Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
			methodParamMap.put("customerPhNo", orderData.getPhoneNumber());
			methodParamMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
			methodParamMap.put("personId", String.valueOf(orderData.getCustomerId()));
			methodParamMap.put("orderId", String.valueOf(orderData.getOrderId()));
			methodParamMap.put("sendToPhNo", sendToPhNo);
			ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", "s2398");
			row = response != null && response.getTable() != null && response.getTable().size() > 0 ? response.getTable().get(0) : null;
			if (row != null ) {
				retVal = row.get("status");
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, "sendOrderSMSManually_sync: "
					+ e.getMessage());
		}
		return retVal;
	}	
	/**
	 * Pulls phone-validation results for every local order waiting on them, in one request. It
	 * sends all their global unique ids comma-joined. It then updates only the orders whose
	 * returned status is not "N". Each order is found in the local map by the first field of its
	 * returned entry, so the map keys must match the ids the server echoes back.
	 */
	public void syncAllPhoneNoValidationStatus() throws ApplicationException {
		Map<Long, OrderData> orderList = DatabaseManager.getInstance(context)
				.getOrderDBHandler().getOrderMap4SyncValidationStatus();
		// With nothing pending, no request is made.
		if (orderList.size() <= 0) {
			return;
		}
		StringBuilder sbOrderGlobalOrdUIds = new StringBuilder();
		// The separator starts empty and becomes a comma after the first id. For example, ids 101,
		// 102 and 103 become "101,102,103" with no leading or trailing comma.
		String separator = "";
		for (OrderData order : orderList.values()) {
			sbOrderGlobalOrdUIds.append(separator).append(
					order.getGlobalOrdUniqueId());
			separator = ",";
		}
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("globalOrdUniqueIds",
				sbOrderGlobalOrdUIds.toString());
		ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034",
				"s2183");
		RowVO row = response != null && response.getTable() != null
				&& response.getTable().size() > 0 ? response.getTable().get(0)
				: null;
		if (row != null) {
			String allStatusStr = row.get("mobNoValStatus");
			// Entries are separated by "~" and fields by "##". A blank value gives an empty array,
			// and no order is updated.
			String[] allStatusArr = !AppUtil.isBlank(allStatusStr) ? allStatusStr.split("~") : new String[0];
			for (String oneStatusStr : allStatusArr) {
				String[] oneStatusArr = oneStatusStr.split("##");
				//ordUniqueId, validStatus, personId
				if ( !"N".equalsIgnoreCase(AppUtil.getValAtIndex(oneStatusArr,1))) {
					OrderData orderData = orderList.get(AppUtil.getLongValAtIndex(oneStatusArr,0));
					if(orderData != null ){
						// The last argument is "N", the same value the success paths elsewhere in
						// this class pass. Their error paths pass "Y".
						new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), AppUtil.getValAtIndex(oneStatusArr,1), null, AppUtil.getIntValAtIndex(oneStatusArr,2), null, null, "N");
					}
				}
			}
		}
	}	
	
	/**
	 * Sends a phone number for validation, together with the order's customer details and the
	 * logged-in user. On status "Y", it logs an SMS record and fills in customer data and loyalty
	 * balances from the server, then marks the order validated. It returns "N" only when the
	 * server answers without status "Y". If anything throws, the order is still marked "Y"
	 * locally, with person id 0 and the flag "Y", and the method returns "Y".
	 */
	public String markValidPhoneNo4Order(OrderData orderData,boolean resetLoyaltyOnError){
		String retVal = "Y";
		try{
			Map<String,String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
			methodParamMap.put("phoneNo", orderData.getPhoneNumber());
			methodParamMap.put("emailId", orderData.getEmailId());
			methodParamMap.put("globalOrdUniqueId", String.valueOf(orderData.getGlobalOrdUniqueId()));
			methodParamMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			methodParamMap.put("customerName", orderData.getCustomerName() );
			methodParamMap.put("orderDate", String.valueOf(orderData.getOrderTime()));
			methodParamMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
			methodParamMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			methodParamMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
			
			ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", "s2184");
			RowVO row = response!=null && response.getTable()!=null && response.getTable().size() > 0 ? response.getTable().get(0) : null;
			if( row != null && "Y".equalsIgnoreCase(row.get("status"))){
				new LocalSMSLogsService(context).createSMSRecord(orderData.getPhoneNumber(), "Number Validation SMS");
				String customerName = row.get("customerName");
				String emailid = row.get("custEmail");
				int personId = AppUtil.parseInt(row.get("personId"));
				// Local name and email win. A server value is used only when the local one is
				// blank. For example, a blank local email with the server's custEmail set becomes
				// the server's email.
				orderData.setCustomerName(!AppUtil.isBlank(orderData.getCustomerName()) ? orderData.getCustomerName() : customerName);
				orderData.setEmailId(!AppUtil.isBlank(orderData.getEmailId()) ? orderData.getEmailId() : emailid);
				orderData.setValidationStatus("Y");
				// The customer id is always overwritten with the server's person id, unlike name
				// and email.
				orderData.setCustomerId(personId);
				new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), "Y", null, personId, orderData.getCustomerName(), orderData.getEmailId(), "N");
				
				// The loyalty balance and points redeemed today come back as strings and are
				// parsed to ints. They are stored both on the object and in the order table.
				orderData.setTotalLoyaltyPointBal4Customer(AppUtil.parseInt(row.get("availablePoints")));
				orderData.setTotalLoyaltyPointsRedemedToday(AppUtil.parseInt(row.get("totalPointsRedemedToday")));
				DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getOrdUID(), orderData.getTotalLoyaltyPointBal4Customer(), orderData.getTotalLoyaltyPointsRedemedToday());
				// Set only on the in-memory object. It reaches the database through
				// updateOrderRecord at the end of the method.
				orderData.setSyncFlagOrder("Y");
			}else{
				retVal = "N";
			}
		}catch(Throwable e){
			// Error path: validation is recorded as "Y" anyway, with no person id and the flag
			// "Y".
			new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), "Y", null, 0, orderData.getCustomerName(), orderData.getEmailId(), "Y");
			// When resetLoyaltyOnError is false, both the stored loyalty balance and the
			// redeemed-today count are written as 0. The in-memory balance is also set to 0.
			if( !resetLoyaltyOnError ){
				DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getOrdUID(), 0, 0);
				orderData.setTotalLoyaltyPointBal4Customer(0);
			}

			AppLoggingUtility.logError(context, e, CLASS_ID + " markValidPhoneNo4Order - Order " + orderData.getDisplayOrderId() + ": ", orderData.getOrderId());
		}
		// Runs after the success path, the "N" path and the error path alike, so every change made
		// to orderData above is written to the order record.
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
		return retVal;
	}	
	
	/**
	 * Checks whether the locally stored line items add up to the order header's total.
	 * recalculateOrderTotals gives the line-item sum. A mismatch beyond the tolerance writes a
	 * device-audit entry and returns false. For example, a header of 25.00 against 24.97 differs
	 * by 0.03 and passes, while 24.90 differs by 0.10 and fails.
	 */
	protected boolean isOrderDetailDownloaded(OrderData orderData){
		boolean isCorrectLineItemDownloaded = true;
		LocalOrderService orderService = new LocalOrderService(context);
		float calcTotal = orderService.recalculateOrderTotals(orderData.getOrdUID(), true);
		
		//Totals that differ by at most 0.05 are treated as equal.
		int retCompare = Float.compare(orderData.getTotalAmount(), calcTotal);
		if( retCompare != 0) {
			// An exact Float.compare match is tried first, and the tolerance only decides the
			// remaining cases. The -1 only means "mismatch"; the direction of the difference is
			// not kept.
			retCompare = Math.abs(orderData.getTotalAmount()-calcTotal) <= 0.05f ? 0 : -1 ;
		}
		if( retCompare != 0){
			String msg = "Order " + orderData.getDisplayOrderId()+ "- Order Item missed in Order detail. Order Total=" + orderData.getTotalAmount() +  ",  Recalculated Total=" + calcTotal;
			LocalDeviceAuditService devAS = new LocalDeviceAuditService(context);
			devAS.createDeviceAuditEntry(msg, "Z", orderData.getOrderId(), "J");
			isCorrectLineItemDownloaded = false;
		}
		return isCorrectLineItemDownloaded;
	}
	
	/**
	 * Cancels an order on the server and, only on status "Y", cancels it locally as well. Locally
	 * it sets status "OCL" with the cancel comments and the current time, turns the sync flag on,
	 * deletes the table-history record and removes split data. An empty result table gives status
	 * "" and returns false with no local change.
	 */
	public boolean cancelOrder_sync (OrderData orderData) throws ApplicationException{
		boolean retVal = false;
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("orderId", String.valueOf(orderData.getOrderId()));
		methodParamMap.put("comments", orderData.getOrderCancelComments());
		TableVO table = super.processServerRequestInSyncMode(methodParamMap,
				"a1034", "s2024").getTable();
		String strStatus = !table.isEmpty() ? table.getRow(0).get("status") : "";
		if ("Y".equalsIgnoreCase(strStatus)) {
			retVal = true;
			// The current time in epoch milliseconds is stored alongside the "OCL" status.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(orderData.getOrdUID(), 0, "OCL", orderData.getOrderCancelComments(), new Date().getTime());
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getOrdUID());
			DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orderData.getOrdUID());
			OrderSplitUtil.removeOrderSplitData4Order(orderData.getOrdUID(), context);
		}
		return retVal;
	}
	
	/**
	 * Shows a notification with the given message and new-order count. The PendingIntent wraps an
	 * empty Intent and is created immutable, as recent Android versions require a mutability flag
	 * to be stated.
	 */
	public void showOrderSyncNotification(String message, int newOrdCount) {
		Intent intent = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_IMMUTABLE);
		AndroidAppUtil.generateNotification(context, pIntent, message,
				true, newOrdCount, true, null, null);
	}	
	
	/**
	 * Asks the server to push back an order's delivery. On status "Y", it adds delayTime minutes
	 * to the expected delivery time and saves the result both locally and on ordData. For example,
	 * an expected time of 12:30 with a delay of 15 becomes 12:45, stored as epoch milliseconds. A
	 * null response or another status returns false and changes nothing.
	 */
	public boolean addOrderDelayTime(OrderData ordData, int delayTime) throws ApplicationException{
		boolean status = false;
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("orderId", String.valueOf(ordData.getOrderId()));
		methodParamMap.put("delayTimeInMin", String.valueOf(delayTime));
		methodParamMap.put("objectId",String.valueOf( RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		methodParamMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		ResponseVO response = super.processServerRequestInSyncMode_Json(methodParamMap, "a1034", "s2330");
		JSONObject result = response!=null ? response.getJsonResponse() : null;
		if(result != null){
			 String strStatus = result.optString("status");
			 if( "Y".equalsIgnoreCase(strStatus)){
				 status = true;
				 Date newDelTime = DateUtil.addMins(context, ordData.getExpDeliveryTime(), delayTime);
				 new LocalOrderService(context).updateOnlineOrderExpDelTimeAfterSync(ordData.getOrdUID(), newDelTime.getTime());
				 ordData.setExpDeliveryTime(newDelTime.getTime());
			 }
		}
		return status;
	}
		
	/**
	 * Searches server order history by searchQuery. When filterDate is given, the search is
	 * limited to that day, from its start time to its end time. The method returns null when no
	 * row comes back. Otherwise every value in the first row, apart from customerPageUrl, is one
	 * order packed as a "~"-separated record and mapped to OrderData by position.
	 */
	public OrderListResponse4MobNo getOrderHistoryByMobNo_sync(String searchQuery, Date filterDate) throws ApplicationException{
		OrderListResponse4MobNo resp = null;
		
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		
		methodParamMap.put("searchQuery", searchQuery);
		if( filterDate != null){
			methodParamMap.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context, filterDate)));
			methodParamMap.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context, filterDate)));
		}

		ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", "s2333");
		RowVO row = response!=null && response.getTable()!=null && response.getTable().size() > 0 ? response.getTable().getRow(0) : null;
		if(row != null){
			resp = new OrderListResponse4MobNo();
			resp.setCustomerPageUrl(row.get("customerPageUrl"));
			// The URL must be removed before the loop, because every remaining key is treated as
			// an order record. Left in place, it would be parsed as an order.
			row.remove("customerPageUrl");

			ArrayList<OrderData> list = new ArrayList<OrderData>();
			for( Object curKey :  row.keySet() ) {
				String strOrderData = row.get(curKey);
				// String.split drops trailing empty fields, so a record can have fewer elements
				// than the highest index read. Every field is read through the index helpers
				// rather than by args[i]. Positions 16, 60 and 68 to 75 are not read.
				String[] args = strOrderData.split("~") ;
				
				OrderData orderData = new OrderData();
				orderData.setOrderId(AndroidAppUtil.getIntValueAtIndex(args, 0));
				orderData.setDisplayOrderId(AndroidAppUtil.getIntValueAtIndex(args, 1));
				orderData.setCustomerName(AndroidAppUtil.getValueAtIndex(args, 2));
				orderData.setOrderStatusDesc(AndroidAppUtil.getValueAtIndex(args, 3));
				orderData.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(args, 4));
				orderData.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(args, 5));//orderDeliveryTypeDesc
				orderData.setOrderType(AndroidAppUtil.getValueAtIndex(args, 6));
				orderData.setOrderStatus(AndroidAppUtil.getValueAtIndex(args, 7));
				orderData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(args, 8));
				orderData.setOrderTime(AndroidAppUtil.getLongValueAtIndex(args, 9));	
				orderData.setEmailId(AndroidAppUtil.getValueAtIndex(args, 10));	
				orderData.setDeliveryType(AndroidAppUtil.getValueAtIndex(args, 11));//orderDeliveryType
				orderData.setPaymentStatusDesc(AndroidAppUtil.getValueAtIndex(args, 12));	
				orderData.setOrderObjId(AndroidAppUtil.getIntValueAtIndex(args, 13));	
				orderData.setRestaurantTableId(AndroidAppUtil.getIntValueAtIndex(args, 14));
				orderData.setAsapFlag(AndroidAppUtil.getValueAtIndex(args, 15));
				orderData.setUpdatedTime (AndroidAppUtil.getLongValueAtIndex(args, 17));
				orderData.setTaxAmount (AndroidAppUtil.getFloatValueAtIndex(args, 18));
				orderData.setTipAmount (AndroidAppUtil.getFloatValueAtIndex(args, 19));
				orderData.setTotalAmount (AndroidAppUtil.getFloatValueAtIndex(args, 20));
				orderData.setCustomerId (AndroidAppUtil.getIntValueAtIndex(args, 21));
				orderData.setAppliedCouponId (AndroidAppUtil.getIntValueAtIndex(args, 22));
				orderData.setDiscountAmt (AndroidAppUtil.getFloatValueAtIndex(args, 23));
				orderData.setFrCode (AndroidAppUtil.getValueAtIndex(args, 24));
				orderData.setFrComment (AndroidAppUtil.getValueAtIndex(args, 25));
				orderData.setDeliveryAddressServerId(AndroidAppUtil.getIntValueAtIndex(args, 26));
				orderData.setDeliveryCharges (AndroidAppUtil.getFloatValueAtIndex(args, 27));
				orderData.setLoyaltiAmtApplied(AndroidAppUtil.getFloatValueAtIndex(args, 28));
				String paymentStatus = AndroidAppUtil.getValueAtIndex(args, 29);
				String statusOfPaymentStatus = AndroidAppUtil.getValueAtIndex(args, 30);
				String paymentNote = AndroidAppUtil.getValueAtIndex(args, 31);
				// Field 29 decides what fields 30 and 31 mean. With "P", they are the payment
				// status and payment comment. With any other value, they are the refund status and
				// refund comments. The other pair is set to "" in both cases.
				if ("P".equalsIgnoreCase(paymentStatus)) {
					orderData.setPaymentStatus(statusOfPaymentStatus);
					orderData.setPaymentComment(paymentNote);
					orderData.setRefundStatus("");
					orderData.setRefundComments("");
				} else {
					orderData.setRefundStatus(statusOfPaymentStatus);
					orderData.setRefundComments(paymentNote);
					orderData.setPaymentStatus("");
					orderData.setPaymentComment("");
				}
				
				orderData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(args, 32));
				orderData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(args, 33));
				orderData.setCardConvCharges (AndroidAppUtil.getFloatValueAtIndex(args, 34));
				orderData.setDeliveryAddressDesc(AndroidAppUtil.getValueAtIndex(args, 35));
				orderData.setDelAddressInstructions(AndroidAppUtil.getValueAtIndex(args, 36));
				orderData.setAndroidOrIosPayDesc(AndroidAppUtil.getValueAtIndex(args, 37));
				orderData.setCardType(AndroidAppUtil.getValueAtIndex(args, 38));
				orderData.setCardNumber(AndroidAppUtil.getValueAtIndex(args, 39));
				orderData.setCreditApplied(AndroidAppUtil.getFloatValueAtIndex(args, 40));
				orderData.setTipInCash(AndroidAppUtil.getValueAtIndex(args, 41));
				orderData.setCouponCode(AndroidAppUtil.getValueAtIndex(args, 42));
				orderData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(args, 43));
				orderData.setRefundAmt (AndroidAppUtil.getFloatValueAtIndex(args, 44));
				orderData.setAdhocDiscountNote(AndroidAppUtil.getValueAtIndex(args, 45));
				orderData.setAdhocDiscount (AndroidAppUtil.getFloatValueAtIndex(args, 46));
				orderData.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(args, 47));
				orderData.setOrderObjType(AndroidAppUtil.getValueAtIndex(args, 48));//orderLocationType
				orderData.setPmtSettlementType(AppUtil.getValAtIndex(args, 49));
				orderData.setPmtAdditionalInfo(AppUtil.getValAtIndex(args, 50));
				// The amount paid is read as text and parsed separately rather than through the
				// float index helper.
				orderData.setAmountPaid(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(args, 51)));
				orderData.setDineInNumberofGuest(AppUtil.getIntValAtIndex(args, 52));
				orderData.setValidationStatus(AppUtil.getValAtIndex(args, 53));
				orderData.setPersonType(AppUtil.getValAtIndex(args, 54));
				orderData.setGlobalOrdUniqueId(AppUtil.getLongValAtIndex(args, 55));
				orderData.setDeliveryChargeNotes(AppUtil.getValAtIndex(args, 56));
				orderData.setComments(AppUtil.getValAtIndex(args, 57));
				orderData.setOrderSource(AppUtil.getValAtIndex(args, 58));
				orderData.setParentServerOrderId(AppUtil.getIntValAtIndex(args, 59));
				orderData.setOrderCancelComments(AppUtil.getValAtIndex(args, 61));
				orderData.setCateringBuffetOrderFlag(AppUtil.getValAtIndex(args, 62));
				orderData.setPricePerPerson(AppUtil.getFloatValAtIndex(args, 63));
				orderData.setOrderClosedTime(AppUtil.getLongValAtIndex(args, 64));
				orderData.setCgstAmount(AppUtil.getFloatValAtIndex(args, 65));
				orderData.setSgstAmount(AppUtil.getFloatValAtIndex(args, 66));
				orderData.setServiceTaxAmount(AppUtil.getFloatValAtIndex(args, 67));
				orderData.setDeliveryStatus(AppUtil.getValAtIndex(args, 76));
				orderData.setDeliveryCancelReason(AppUtil.getValAtIndex(args, 77));
				orderData.setLocationBasedDelivery(AppUtil.getValAtIndex(args, 78));
				orderData.setGratuityAmt(AppUtil.getFloatValAtIndex(args, 79));
				orderData.setRestName(AppUtil.getValAtIndex(args, 80));

				// The local UID fields come from the server record as sent. They are not looked up
				// in the local database.
				orderData.setOrdUID(AppUtil.getValAtIndex(args, 81));
				orderData.setParentOrdUID(AppUtil.getValAtIndex(args, 82));
				orderData.setDelAddrUID(AppUtil.getValAtIndex(args, 83));
				
				orderData.setCreatedBy(AppUtil.getIntValAtIndex(args, 84));
				orderData.setUpdatedBy(AppUtil.getIntValAtIndex(args, 85));
			
				list.add(orderData);
			}
			resp.setListOrders(list);
		}
		return resp;
	}
	
	/**
	 * Links a mobile number to today's open order with the given display id, typically reached
	 * through a QR scan. The lookup starts from today's start time. If no open order matches, it
	 * writes a device-audit entry and does nothing else. Otherwise, the validation link is sent on
	 * a background task.
	 */
	public void associateMobNoWithOrder_UsingQRCodeScan(int displayOrderId, String mobileNo) {
		OrderData orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOpenOrderDataByDispOrderId(DateUtil.getTodaysStartTime(context), displayOrderId);
		if (orderData == null) {
			LocalDeviceAuditService devAS = new LocalDeviceAuditService(context);
			devAS.createDeviceAuditEntry("No Open Order found. Order-Mobile Number association through QR Code skipped. Display Order ID: " + displayOrderId + ", MobileNo: " + mobileNo, "Z", "P" );
			return;
		}
		new AddMobNoUsingQrCodeTask(orderData, mobileNo).executeParallelly();
	}
	
	/**
	 * Sends the phone number validation link in the background.
	 */
	private class AddMobNoUsingQrCodeTask extends CommonAsynkTask {
		/**
		 * Order and number captured by the constructor and used in both the background step and
		 * the post-execute step.
		 */
		OrderData orderData = null;
		String mobileNo = null;
	    
		public AddMobNoUsingQrCodeTask(OrderData orderData, String mobileNo) {
			// The task is given the application context, but the body calls the enclosing
			// service's context.
			super(context.getApplicationContext());
			this.orderData = orderData;
			this.mobileNo = mobileNo;
		}
		
        /**
         * Calls sendPhNoValidationLink with the captured number and fixed blank or false arguments
         * for the rest. Any Throwable is logged and swallowed, so onPostExecute still runs.
         */
        @Override
        protected Void doInBackground(Void... args) {
        	try{
	           	new LocalOrderService(context).sendPhNoValidationLink(orderData.getOrdUID(), mobileNo,"","",false, orderData.getOrderSource(),false,"","");
        	}catch(Throwable e){
        		AppLoggingUtility.logError(appContext, e, "OrderService:AddMobNoUsingQrCodeTask ");
        	}
            return null;
        }

        /**
         * The broadcast carries only the order's ordUID. It is sent whether or not the background
         * step succeeded, so receivers should read the order's state themselves.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
			// Broadcast the order/mobile number association
			Intent intent = new Intent("ordMobAssn");
			intent.putExtra("ordUID", orderData.getOrdUID());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
	}
	
	/**
	 * Records on the server who completed a delivery. On status "Y", it stores the value locally
	 * with the flag "N" and returns true. A row with any other status changes nothing and returns
	 * false. Any Throwable from the request still stores the value locally, with the flag "Y", and
	 * returns false.
	 */
	public boolean updateDeliveryDoneBy_Sync(int serverOrderId, String deliveryDoneBy, String orderUniqueId) throws ApplicationException{
		boolean retVal = false;
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("orderId", String.valueOf(serverOrderId));
		methodParamMap.put("deliveryDoneBy", deliveryDoneBy);
		
		try{
			ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", "s2524");
			RowVO row = response!=null && response.getTable()!=null && response.getTable().size() > 0 ? response.getTable().get(0) : null;
			if( row != null){
				String status = row.get("status");
				if( "Y".equalsIgnoreCase(status)){
					new LocalOrderService(context).updateDeliveryDoneByInDB(orderUniqueId, deliveryDoneBy, "N");
					retVal = true;
				}
			}
		}catch(Throwable e){
			new LocalOrderService(context).updateDeliveryDoneByInDB(orderUniqueId, deliveryDoneBy, "Y");
			AppLoggingUtility.logError(context, " updateDeliveryDoneBy_Sync : " + e.getMessage());
		}
		
		return retVal;
	}
	
	/********************************************************************************************************
	 * Get Order Data which is not present on device.
	 ********************************************************************************************************/	
	public void downloadOrderOnDemand_sync(OrderData orderData) throws ApplicationException {

		// The server id and the global unique id are both kept, because the local lookup below may
		// need either.
		int orderId = orderData.getOrderId();
		long globalOrdUniqueId = orderData.getGlobalOrdUniqueId();

		/**
		 * Find if the order data is already available with the application but
		 * in a different order unique id
		 */
		OrderData localOrderData = new LocalOrderService(context).getOrderData4ServerOrderId(orderId, false);
		// The global-id lookup is used only when the server-id lookup finds nothing and the global
		// id is positive. A match found this way is logged as an order-log entry.
		if (localOrderData == null) {
			localOrderData = globalOrdUniqueId > 0 ? DatabaseManager
					.getInstance(context).getOrderDBHandler()
					.getOrderData4GlobalOrdUniqueId(globalOrdUniqueId) : null;
			if (localOrderData != null) {
				new LocalDeviceAuditService(context)
						.createOrderLogs(
								orderId,
								"Some Error condition because of that got the app order data based on global order id. Need more troubleshooting for this condition",
								"J");
			}			
		}
		
		// A source code in the default set is stored as "" instead. Any other code is kept as
		// sent.
		if( setDefaultOrderSources.contains( orderData.getOrderSource()) ) {
			orderData.setOrderSource("");
		}
		
		// For an open guest order with an order object id greater than 0, the customer id is
		// cleared, and the two placeholder guest names are blanked. For a guest catering order
		// whose payment status is not "D", only the customer id is cleared, and only when catering
		// is enabled.
		if( orderData.getOrderObjId() > 0 && "OP".equalsIgnoreCase(orderData.getOrderStatus()) &&
				"GUS".equalsIgnoreCase(orderData.getPersonType())){
			orderData.setCustomerId(0);
			if( orderData.getCustomerName().equalsIgnoreCase("Guest User - Guest User") || 
					orderData.getCustomerName().equalsIgnoreCase("Guest User") ) {
				orderData.setCustomerName("");
			}
		}else if( FeatureUtil.isCateringOrderFeatureEnabled(context) && "C".equalsIgnoreCase(orderData.getOrderType()) && 
				"GUS".equalsIgnoreCase(orderData.getPersonType()) &&
				!"D".equalsIgnoreCase(orderData.getPaymentStatus())){
			orderData.setCustomerId(0);
		}
		/**
		 * Create the order data if required
		 */
		RemoteOrderDetailService orderDetailService = new RemoteOrderDetailService(context);
		LocalOrderDetailService localOrderDetailService = new LocalOrderDetailService(context);
		// An order already on the device keeps its local ordUID, so no new header is created.
		// Details are downloaded only when that order has none stored.
		if (localOrderData != null) {
			orderData.setOrdUID(localOrderData.getOrdUID());//Set the ordUID
			
			if (!localOrderDetailService.isOrderDetailsExits(localOrderData.getOrdUID(), 0)) {
				orderDetailService.getOrderDetailList_sync(orderData.getOrderId(), orderData.getOrdUID(), orderData.getOrderStatus());
			}			
		} else {
			
			// For a new order, the delivery address's local UID is resolved from the server
			// address id. It tries the local table first, then the server. If both fail, it uses
			// "".
			if(orderData.getDeliveryAddressServerId() > 0){
				LocalDelAddressService locDsSvc = new LocalDelAddressService(context);
				DelAddressData delData = locDsSvc.getAddressDataByServerId(orderData.getDeliveryAddressServerId());
				if( delData == null){
					delData = locDsSvc.getDelAddressData_Sync(orderData.getDeliveryAddressServerId());
					if( delData != null){
						orderData.setDelAddrUID(delData.getDaUID());
					}else{
						orderData.setDelAddrUID("");
					}
				}else{
					orderData.setDelAddrUID(delData.getDaUID());
				}
			}
			
			// The insert's row id is stored as the local db id, narrowed to int. The detail
			// download follows, so the header exists before its lines.
			long identifier = DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData, false);// Order Master data
			orderData.setLocalDbId((int) identifier);
			orderDetailService.getOrderDetailList_sync(orderData.getOrderId(), orderData.getOrdUID(), orderData.getOrderStatus());
			AppLoggingUtility.logDebug(context, "Order " + orderData.getDisplayOrderId() + " downloaded");
		}	
		
		// Runs for both the existing-order and the new-order branch. Partial payments are fetched
		// from the server only when none are stored locally for this ordUID.
		List<PartialPaymentData> list = new LocalPartialPaymentService(context).getPartialPaymentListByOdUID(orderData.getOrdUID(), true);
		if( list.size() <= 0 ){
			new RemotePartialPaymentService(context).syncPartialPaymentList4Order(orderData.getOrderId(),orderData.getOrdUID(), true);
		}		
	}
	
	/**
	 * Asks the server to resend an order's fax for the given restaurant. It returns true only on
	 * status "Y" in the first row, and makes no local change. An empty table gives status "" and
	 * false.
	 */
	public boolean resendFax(int serverOrderId, int restaurantId) throws ApplicationException{
		boolean retVal = false;
		Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
		methodParamMap.put("orderId", String.valueOf(serverOrderId));
		methodParamMap.put("restaurantId", String.valueOf(restaurantId));
		
		TableVO table = super.processServerRequestInSyncMode(methodParamMap, "a1073", 
				"s2197").getTable();
		String status = !table.isEmpty() ? table.get(0).get("status") : "";
		
		if( "Y".equalsIgnoreCase(status)){
			retVal = true;
		}
		return retVal;
	}	
	
	/**
	 * Fetches one order from the server for receipt printing without storing it. It returns null
	 * when there is no row or the status is not "Y". An ApplicationException is logged and
	 * rethrown as a RuntimeException, so callers see no checked exception.
	 */
	public OrderData getOrderDataForReceiptPrint(int serverOrderId){
		RowVO row = null;
		OrderData orderData = null;
		String strOrderData ="";
		try{
			Map<String, String> methodParamMap = createRequestObject(RestoAppCache.getAppConfig(context));
			methodParamMap.put("orderId", String.valueOf(serverOrderId));
			
			ResponseVO response = super.processServerRequestInSyncMode(methodParamMap, "a1034", 
					"s2619");
			
			row = response!=null && response.getTable()!=null && response.getTable().size() > 0 ? response.getTable().getRow(0) : null;
			if(row != null){
				String status = row.get("status");
				if( "Y".equalsIgnoreCase(status)){
					strOrderData = row.get("orderData");
					// This uses the same positional "~" layout as getOrderHistoryByMobNo_sync,
					// including the skipped positions and the payment/refund switch on field 29. A
					// change to the record layout must be made in both places.
					String[] args = strOrderData.split("~") ;
					orderData = new OrderData();
					orderData.setOrderId(AndroidAppUtil.getIntValueAtIndex(args, 0));
					orderData.setDisplayOrderId(AndroidAppUtil.getIntValueAtIndex(args, 1));
					orderData.setCustomerName(AndroidAppUtil.getValueAtIndex(args, 2));
					orderData.setOrderStatusDesc(AndroidAppUtil.getValueAtIndex(args, 3));
					orderData.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(args, 4));
					orderData.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(args, 5));//orderDeliveryTypeDesc
					orderData.setOrderType(AndroidAppUtil.getValueAtIndex(args, 6));
					orderData.setOrderStatus(AndroidAppUtil.getValueAtIndex(args, 7));
					orderData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(args, 8));
					orderData.setOrderTime(AndroidAppUtil.getLongValueAtIndex(args, 9));	
					orderData.setEmailId(AndroidAppUtil.getValueAtIndex(args, 10));	
					orderData.setDeliveryType(AndroidAppUtil.getValueAtIndex(args, 11));//orderDeliveryType
					orderData.setPaymentStatusDesc(AndroidAppUtil.getValueAtIndex(args, 12));	
					orderData.setOrderObjId(AndroidAppUtil.getIntValueAtIndex(args, 13));	
					orderData.setRestaurantTableId(AndroidAppUtil.getIntValueAtIndex(args, 14));
					orderData.setAsapFlag(AndroidAppUtil.getValueAtIndex(args, 15));
					orderData.setUpdatedTime (AndroidAppUtil.getLongValueAtIndex(args, 17));
					orderData.setTaxAmount (AndroidAppUtil.getFloatValueAtIndex(args, 18));
					orderData.setTipAmount (AndroidAppUtil.getFloatValueAtIndex(args, 19));
					orderData.setTotalAmount (AndroidAppUtil.getFloatValueAtIndex(args, 20));
					orderData.setCustomerId (AndroidAppUtil.getIntValueAtIndex(args, 21));
					orderData.setAppliedCouponId (AndroidAppUtil.getIntValueAtIndex(args, 22));
					orderData.setDiscountAmt (AndroidAppUtil.getFloatValueAtIndex(args, 23));
					orderData.setFrCode (AndroidAppUtil.getValueAtIndex(args, 24));
					orderData.setFrComment (AndroidAppUtil.getValueAtIndex(args, 25));
					orderData.setDeliveryAddressServerId(AndroidAppUtil.getIntValueAtIndex(args, 26));
					orderData.setDeliveryCharges (AndroidAppUtil.getFloatValueAtIndex(args, 27));
					orderData.setLoyaltiAmtApplied(AndroidAppUtil.getFloatValueAtIndex(args, 28));
					String paymentStatus = AndroidAppUtil.getValueAtIndex(args, 29);
					String statusOfPaymentStatus = AndroidAppUtil.getValueAtIndex(args, 30);
					String paymentNote = AndroidAppUtil.getValueAtIndex(args, 31);
					// As in the history parser, "P" in field 29 routes fields 30 and 31 to the
					// payment pair and blanks the refund pair. Any other value does the reverse.
					if ("P".equalsIgnoreCase(paymentStatus)) {
						orderData.setPaymentStatus(statusOfPaymentStatus);
						orderData.setPaymentComment(paymentNote);
						orderData.setRefundStatus("");
						orderData.setRefundComments("");
					} else {
						orderData.setRefundStatus(statusOfPaymentStatus);
						orderData.setRefundComments(paymentNote);
						orderData.setPaymentStatus("");
						orderData.setPaymentComment("");
					}
					
					orderData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(args, 32));
					orderData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(args, 33));
					orderData.setCardConvCharges (AndroidAppUtil.getFloatValueAtIndex(args, 34));
					orderData.setDeliveryAddressDesc(AndroidAppUtil.getValueAtIndex(args, 35));
					orderData.setDelAddressInstructions(AndroidAppUtil.getValueAtIndex(args, 36));
					orderData.setAndroidOrIosPayDesc(AndroidAppUtil.getValueAtIndex(args, 37));
					orderData.setCardType(AndroidAppUtil.getValueAtIndex(args, 38));
					orderData.setCardNumber(AndroidAppUtil.getValueAtIndex(args, 39));
					orderData.setCreditApplied(AndroidAppUtil.getFloatValueAtIndex(args, 40));
					orderData.setTipInCash(AndroidAppUtil.getValueAtIndex(args, 41));
					orderData.setCouponCode(AndroidAppUtil.getValueAtIndex(args, 42));
					orderData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(args, 43));
					orderData.setRefundAmt (AndroidAppUtil.getFloatValueAtIndex(args, 44));
					orderData.setAdhocDiscountNote(AndroidAppUtil.getValueAtIndex(args, 45));
					orderData.setAdhocDiscount (AndroidAppUtil.getFloatValueAtIndex(args, 46));
					orderData.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(args, 47));
					orderData.setOrderObjType(AndroidAppUtil.getValueAtIndex(args, 48));//orderLocationType
					orderData.setPmtSettlementType(AppUtil.getValAtIndex(args, 49));
					orderData.setPmtAdditionalInfo(AppUtil.getValAtIndex(args, 50));
					orderData.setAmountPaid(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(args, 51)));
					orderData.setDineInNumberofGuest(AppUtil.getIntValAtIndex(args, 52));
					orderData.setValidationStatus(AppUtil.getValAtIndex(args, 53));
					orderData.setPersonType(AppUtil.getValAtIndex(args, 54));
					orderData.setGlobalOrdUniqueId(AppUtil.getLongValAtIndex(args, 55));
					orderData.setDeliveryChargeNotes(AppUtil.getValAtIndex(args, 56));
					orderData.setComments(AppUtil.getValAtIndex(args, 57));
					orderData.setOrderSource(AppUtil.getValAtIndex(args, 58));
					orderData.setParentServerOrderId(AppUtil.getIntValAtIndex(args, 59));
					orderData.setOrderCancelComments(AppUtil.getValAtIndex(args, 61));
					orderData.setCateringBuffetOrderFlag(AppUtil.getValAtIndex(args, 62));
					orderData.setPricePerPerson(AppUtil.getFloatValAtIndex(args, 63));
					orderData.setOrderClosedTime(AppUtil.getLongValAtIndex(args, 64));
					orderData.setCgstAmount(AppUtil.getFloatValAtIndex(args, 65));
					orderData.setSgstAmount(AppUtil.getFloatValAtIndex(args, 66));
					orderData.setServiceTaxAmount(AppUtil.getFloatValAtIndex(args, 67));
					orderData.setDeliveryStatus(AppUtil.getValAtIndex(args, 76));
					orderData.setDeliveryCancelReason(AppUtil.getValAtIndex(args, 77));
					orderData.setLocationBasedDelivery(AppUtil.getValAtIndex(args, 78));
					orderData.setGratuityAmt(AppUtil.getFloatValAtIndex(args, 79));
					orderData.setRestName(AppUtil.getValAtIndex(args, 80));
					// The local UIDs are taken as the server sends them. Nothing here reconciles
					// them with local records.
					orderData.setOrdUID(AppUtil.getValAtIndex(args, 81));
					orderData.setParentOrdUID(AppUtil.getValAtIndex(args, 82));
					orderData.setDelAddrUID(AppUtil.getValAtIndex(args, 83));
					orderData.setCreatedBy(AppUtil.getIntValAtIndex(args, 84));
					orderData.setUpdatedBy(AppUtil.getIntValAtIndex(args, 85));
				}
			}
		}catch( ApplicationException e){
			AppLoggingUtility.logError(context, "getOrderDataForReceiptPrint : SUBACTION_GetOrderDataForReceiptPrint: " + serverOrderId + e.getMessage());
			throw new RuntimeException(e);
		}
		return orderData;
	}	
}
