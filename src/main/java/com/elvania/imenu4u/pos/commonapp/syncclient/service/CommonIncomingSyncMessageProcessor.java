/*
 * Applies incoming sync messages, each a JSON payload tagged with a topic code and an action code,
 * to local data through the order, order-detail, partial-payment, delivery-address, waiter and
 * restaurant services. processMessage runs one if-else chain over topic and action pairs. Each
 * branch reads its fields with the org.json opt getters or Gson, calls one or two service methods,
 * and after many order changes also sends a kitchen-screen broadcast. processCloudSyncMessage
 * matches on the action code alone and applies the results of a finished cloud sync. Service
 * objects are built from the stored Context for each message rather than kept in fields.
 * Subclasses implement queueing and the command and CF message paths, using the executor the
 * constructor creates.
 */
package com.elvania.imenu4u.pos.commonapp.syncclient.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDelAddressService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.CustomExecutorService;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the sync message processors. A subclass supplies queueing through addToQueueToProcess
 * and handles command and CF messages itself, while the order and cloud sync handling below is
 * shared.
 */
public abstract class CommonIncomingSyncMessageProcessor {
	private static final String CLASS_ID = "CommonIncomingSyncMessageProcessor: ";
	protected CustomExecutorService executorService;  //Use this thread pool for processing Incoming Message
	/**
	 * Every service object built in the handlers below is created from this Context, and the local
	 * broadcasts are sent through it.
	 */
	protected Context context;
	
	/**
	 * Stores the Context and builds the executor before any subclass code runs, so subclasses can
	 * submit work from their own constructors.
	 */
	protected CommonIncomingSyncMessageProcessor(Context context){
		this.context = context;
		
		if (executorService != null){
			executorService.shutdown();
		}

		// Passes a core and maximum size of one, a zero keep-alive, a LinkedBlockingQueue capped
		// at two Runnables and a two-argument handler with an empty body. Tasks given to that
		// handler are dropped with no log and no exception, so callers cannot tell a dropped
		// message from a processed one.
		executorService = new CustomExecutorService(
				1, 
				1, 
				0L, 
				TimeUnit.MILLISECONDS, 
				new LinkedBlockingQueue<Runnable>(2),
				(r, executor) -> {}
		);		
	}
	
	/**
	 * Subclasses decide how messages are fed to the executor; nothing in this class calls it.
	 */
	public abstract void addToQueueToProcess();
	
	/**
	 * Runs on the caller's thread. The first branch whose topic and action both match, ignoring
	 * case, handles the message, and an unmatched pair does nothing. Missing keys read as an empty
	 * string, 0, 0L or false through the org.json opt getters, and Gson gives null when parsing an
	 * empty string. Any exception other than the one caught in the restaurant-changes branch
	 * reaches the caller.
	 */
	protected void processMessage(JSONObject data, String topic, String action, String source) 
			throws ApplicationException, InterruptedException{

		// The s6004 branch further down makes the same createOrder call with the same flags, so
		// either action code creates an order from the orderData field.
		if("a1034".equalsIgnoreCase(topic) && "s003".equalsIgnoreCase(action)){
			String oData = data.optString("orderData");		
			OrderData orderData = new Gson().fromJson(oData, OrderData.class);
			new LocalOrderService(context).createOrder(orderData, context, true, false);

		}else if("a1034".equalsIgnoreCase(topic) && "s1055".equalsIgnoreCase(action)){

			// The discount note is passed with the add-to-order response and the option map to one
			// sync call, so all three must describe the same line items.
			String appliedDiscountNote = data.optString("appliedDiscountNote");
			
			Gson gson = new Gson();
			String aResp = data.optString("add2OrderResponse");
			Add2OrderResponse add2OrderResponse = gson.fromJson(aResp, Add2OrderResponse.class);
			// A TypeToken is needed because the generic arguments are erased at runtime. With it,
			// Gson turns the JSON object's string keys into Integer keys and builds ArrayLists of
			// OrderDetailOptionData for the values.
			Type listType = new TypeToken<HashMap<Integer, ArrayList<OrderDetailOptionData>>>() {}.getType();
			HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap = gson.fromJson(data.optString("optionMap"), listType);
			new LocalOrderService(context).syncAdd2CartOrderDetail(add2OrderResponse, optionMap, appliedDiscountNote, true);

		}else if("a1034".equalsIgnoreCase(topic) && "s004".equalsIgnoreCase(action)){
			Gson gson = new Gson();
			String oData = data.optString("orderDetailData");
			OrderDetailData orderDetailData = gson.fromJson(oData, OrderDetailData.class);
			
			Type listType = new TypeToken<HashMap<Integer, ArrayList<OrderDetailOptionData>>>() {}.getType();
			HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap = gson.fromJson(data.optString("optionMap"), listType);

			LocalOrderService localService = new LocalOrderService(context);
			// The service object is kept in a local variable because the same instance then sends
			// the kitchen broadcast. That broadcast reads the order UID from orderDetailData, so
			// this branch needs the orderDetailData field to be present.
			localService.updateOrderDetail(orderDetailData, optionMap, data.optString("appliedDiscountNote"), true);
			localService.sendBroadcast4KitchenScreen(orderDetailData.getOrdUID(), false);

		}else if("a1034".equalsIgnoreCase(topic) && "s2116".equalsIgnoreCase(action)){
			String deliveryType = data.optString("deliveryType");
			LocalOrderService localService = new LocalOrderService(context);
			// The table move runs first, then the history record for the new table is added, then
			// the kitchen screen is told. restTableId goes through AppUtil.parseInt because it is
			// read as a string.
			localService.changeTable4Order(data.optString("ordUID"), 
										   AppUtil.parseInt(data.optString("restTableId")), 
										   data.optString("tableHistory"), 
										   deliveryType, 
										   true);
			
			//Add-Table in New Table
			TableHistoryData thData = new Gson().fromJson(data.optString("tableHistoryData"), TableHistoryData.class);
			// If tableHistoryData is absent, Gson yields null here, and that null is what
			// createTableHistory4Order receives.
			localService.createTableHistory4Order(thData);			
			localService.sendBroadcast4KitchenScreen(data.optString("ordUID"), false);

		}else if("a1034".equalsIgnoreCase(topic) && "s4006".equalsIgnoreCase(action)){
			String orderUID  = data.optString("ordUID");
			// Amounts in this and most other branches are read as strings and parsed with AppUtil
			// helpers, not with optDouble.
			float disAmt     = AppUtil.parseFloat(data.optString("discountAmt"));
			String reason    = data.optString("note");
			new LocalOrderService(context).applyAdhocDiscount(orderUID, disAmt, reason, true);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2034".equalsIgnoreCase(action)){
			String noTipFlag = data.optString("noTipFlag");
			String ordUID = data.optString("ordUID");
			float tipAmt = AppUtil.parseFloat(data.optString("tip"));
			// noTipFlag is passed as the raw string and is not turned into a boolean, unlike the
			// Y/N flags in the phone validation branch.
			new LocalOrderService(context).applyTip(ordUID, tipAmt, noTipFlag);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2129".equalsIgnoreCase(action)){
			String oData = data.optString("orderDetailData");
			OrderDetailData orderDetailData = new Gson().fromJson(oData, OrderDetailData.class);
			LocalOrderService localService = new LocalOrderService(context);
			localService.addSpecialMenu(orderDetailData, true);
			localService.sendBroadcast4KitchenScreen(orderDetailData.getOrdUID(), false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2076".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			// optInt and optLong give 0 for any of these keys that is missing, and that 0 is
			// passed on to closeOrder as is.
			int dispOrderID = data.optInt("dispOrderID");
			int orderObjectId = data.optInt("orderObjId");
			long closeTime = data.optLong("closeTime");
			String delType = data.optString("delType");
			
			LocalOrderService localService = new LocalOrderService(context);
			localService.closeOrder(ordUID, dispOrderID, orderObjectId, closeTime, delType);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2024".equalsIgnoreCase(action)){
			String cancelComments = data.optString("orderCancelComments");
			String ordUID = data.optString("ordUID");
			LocalOrderService localService = new LocalOrderService(context);
			// Cancelling is followed by a kitchen broadcast for the same UID, so kitchen screens
			// drop or refresh the order without waiting for another message.
			localService.cancelOrder(ordUID, cancelComments, true);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2175".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String sendReceiptFlag = data.optString("sendReceipt");
			String custEmail = data.optString("custEmail");
			new LocalOrderService(context).setSendReceiptEmailFlag(ordUID, sendReceiptFlag, custEmail);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2031".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			float loyaltyDisc = AppUtil.parseFloat(data.optString("loyaltyDiscount"));
			int points = AppUtil.parseInt(data.optString("consumedPoints"));
			new LocalOrderService(context).applyLoyaltyPoint(ordUID, loyaltyDisc, points, true);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2133".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String phoneNo = data.optString("phoneNo");
			String custName = data.optString("custName");
			String email = data.optString("emailId");			
			String orderSrc = data.optString("orderSource");
			String defaultCelebType = data.optString("celebType");
			// Only "Y" in any letter case counts as true; a missing key or any other value gives
			// false.
			boolean validatedByOTP = "Y".equalsIgnoreCase(data.optString("validatedByOTP"));
			boolean resendSMS = "Y".equalsIgnoreCase(data.optString("resendSMS"));
			
			// The last argument is always an empty string in this path.
			new LocalOrderService(context).sendPhNoValidationLink(ordUID, phoneNo, 
					custName, email, resendSMS, orderSrc, validatedByOTP, defaultCelebType, "");
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2184".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String phoneNo = data.optString("phoneNo");
			String custName = data.optString("custName");
			String email = data.optString("emailId");
			// optInt gives 0 for a missing balance, redeemed count or customer id, so an absent
			// field looks like a zero balance to updateOrder4MarkValidPhoneNo.
			int totalLPBal4Customer = data.optInt("totalLPBal4Customer");
			int totalLPRedeemedToday = data.optInt("totalLPRedeemedToday");
			int customerId = data.optInt("customerId");
			
			new LocalOrderService(context).updateOrder4MarkValidPhoneNo(ordUID, phoneNo, custName, 
					email, customerId, totalLPBal4Customer, totalLPRedeemedToday);			
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4004".equalsIgnoreCase(action)){
			// keepOrderOpen is true only for "Y" in any letter case and is handed with the parsed
			// payment to processPaymentData.
			boolean keepOrderOpen = "Y".equalsIgnoreCase(data.optString("keepOrderOpen"));
			String oData = data.optString("partialPaymentData");
			PartialPaymentData partialPaymentData = new Gson().fromJson(oData, PartialPaymentData.class);
			
			LocalOrderService localOrderService = new LocalOrderService(context);
			String phNo = data.optString("phoneNo");
			String custName = data.optString("custName");
			localOrderService.processPaymentData(partialPaymentData,  phNo, custName, keepOrderOpen, true);	
			
		}else if("a1034".equalsIgnoreCase(topic) && "s1164".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String oData = data.optString("couponData");
			CouponData couponData = new Gson().fromJson(oData, CouponData.class);
			new LocalOrderService(context).applyCoupon(ordUID, couponData, true);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4012".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			float tipAmt = AppUtil.parseFloat(data.optString("tipAmt"));			
			// The whole payload is passed as well, so saveChanges4TipAfterCloseOrder may read
			// fields beyond ordUID and tipAmt.
			new LocalOrderService(context).saveChanges4TipAfterCloseOrder(ordUID, tipAmt, data);
		
		}else if("a1034".equalsIgnoreCase(topic) && "s2041".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String daUID = data.optString("daUID");
			// The argument order is daUID first and then ordUID, the reverse of the order in which
			// they are read.
			new LocalOrderService(context).deleteDeliveryAddressData(daUID, ordUID);
		
		}else if("a1034".equalsIgnoreCase(topic) && "s2044".equalsIgnoreCase(action)){
			String oData = data.optString("delAddressData");
			DelAddressData delAddressData = new Gson().fromJson(oData, DelAddressData.class);
			LocalDelAddressService localDelAddressService = new LocalDelAddressService(context);
			localDelAddressService.createOrUpdateDeliveryAddress(delAddressData);
		
		}else if("a1034".equalsIgnoreCase(topic) && "s4016".equalsIgnoreCase(action)){
			String orderUID  = data.optString("ordUID");
			String daUID     = data.optString("daUID");
			// serverDelAddressId and deliveryCharges are both parsed from strings before
			// updateDeliveryCharges4Order gets them.
			int serverDelAddressId = AppUtil.parseInt(data.optString("serverDelAddressId"));
			float amount     = AppUtil.parseFloat(data.optString("deliveryCharges"));
			String notes     = data.optString("notes");
			new LocalOrderService(context).updateDeliveryCharges4Order(orderUID, daUID, 
					serverDelAddressId, amount, notes);	
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4017".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			// Both the new and the previous expected delivery times are passed so the service has
			// both values, and the kitchen screen is refreshed afterward.
			long expDelTime = AppUtil.parseLong(data.optString("expDelTime"));
			long oldExpDelTime = AppUtil.parseLong(data.optString("oldExpDelTime"));
			LocalOrderService localService = new LocalOrderService(context);
			localService.updateExpectedDeliveryTime4Order(ordUID, expDelTime, oldExpDelTime);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4018".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String orderNotes = data.optString("orderNotes");
			new LocalOrderService(context).addOrderNotes(ordUID, orderNotes);
		
		}else if("a1034".equalsIgnoreCase(topic) && "s4019".equalsIgnoreCase(action)){		
			String ordUID = data.optString("ordUID");
			String sendEmailFlag = data.optString("sendEmail");
			String sendSmsFlag   = data.optString("sendSms");
			// The flags are read as email then SMS, but confirmOrder receives them as SMS then
			// email.
			new LocalOrderService(context).confirmOrder(ordUID, sendSmsFlag, sendEmailFlag);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4027".equalsIgnoreCase(action)){		
			String ordUID = data.optString("ordUID");
			int tblNoOfPpl = AppUtil.parseInt(data.optString("noOfPeople"));
			float avgPricePerPerson = AppUtil.parseFloat(data.optString("pricePerPerson"));
			new LocalOrderService(context).updateNoOfPplAndPricPP(ordUID, tblNoOfPpl, avgPricePerPerson);		
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4029".equalsIgnoreCase(action)){
			String oData = data.optString("orderCommentData");
			OrderCommentData orderCommentData = new Gson().fromJson(oData, OrderCommentData.class);
			LocalOrderService localOrderService = new LocalOrderService(context);
			localOrderService.addNewOrderNote(orderCommentData); 
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4030".equalsIgnoreCase(action)){
			// Notes are addressed by appCommentId here and in the delete branch below, while a new
			// note arrives as a full OrderCommentData object.
			int appCommentId = AppUtil.parseInt(data.optString("appCommentId"));
			String note = data.optString("orderNote");
			LocalOrderService localService = new LocalOrderService(context);
			localService.updateOrderNote(appCommentId, note);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4031".equalsIgnoreCase(action)){
			int appCommentId = AppUtil.parseInt(data.optString("appCommentId"));
			LocalOrderService localService = new LocalOrderService(context);
			localService.deleteOrderNote(appCommentId);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s4033".equalsIgnoreCase(action)){
		    String oddUID = data.optString("oddUID");
		    // Works on a single order-detail UID, not an order UID, and sends no kitchen
		    // broadcast.
		    new LocalOrderService(context).markOrderDetailAsPrinted(oddUID);
		    
		}else if("a1034".equalsIgnoreCase(topic) && "s6003".equalsIgnoreCase(action)){
			String orderUID  = data.optString("ordUID");
			float amount     = AppUtil.parseFloat(data.optString("gratuityAmount"));
			new LocalOrderService(context).updateGratuityAmountManually(orderUID, amount);	
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6004".equalsIgnoreCase(action)){
			String oData = data.optString("orderData");		
			OrderData orderData = new Gson().fromJson(oData, OrderData.class);
			new LocalOrderService(context).createOrder(orderData, context, true, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6042".equalsIgnoreCase(action)){
			String oData = data.optString("orderDetailData");
			OrderDetailData orderDetailData = new Gson().fromJson(oData, OrderDetailData.class);
			// Uses LocalOrderDetailService rather than LocalOrderService to create the detail row
			// for a split order.
			new LocalOrderDetailService(context).createOrdDetail4Split(orderDetailData);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6005".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			int noOfSplitOrders = data.optInt("noOfSplit");
			// optDouble returns NaN for a missing key, so an absent sumOfSplitOrderTips reaches
			// cancelOrderDueToSplit as a NaN float, not zero.
			float tipAmount = (float)data.optDouble("sumOfSplitOrderTips");
			
			LocalOrderService localService = new LocalOrderService(context);
			localService.cancelOrderDueToSplit(ordUID, noOfSplitOrders, tipAmount);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
		
		}else if("a1040".equalsIgnoreCase(topic) && "s2026".equalsIgnoreCase(action)){
			// The only branch that catches its own failures. Any Throwable from parsing
			// mapHasChanges or from the restaurant sync is logged with its message and not
			// rethrown, so the caller sees this message as handled.
			try{
				Gson gson = new Gson();
				Type mapType = new TypeToken<HashMap<String,String>>() {}.getType();
				HashMap<String,String> mapHasChanges = gson.fromJson(data.optString("mapHasChanges"), mapType);
				new RemoteRestaurantService(context).syncRestaurantLatestChanges(mapHasChanges);
			}catch(Throwable e){
				AppLoggingUtility.logError(context, "CommonIncomingSyncMessageProcessor:  SUBACTION_HasChanges: " 
						+ e.getMessage());
			}
			
		}else if("a1034".equalsIgnoreCase(topic) && "s1198".equalsIgnoreCase(action)){
			String cancelComments = data.optString("cancelNote");
			String oddUID= data.optString("oddUID");
			String status = data.optString("status");
			String ordUID = data.optString("ordUID");
			LocalOrderService localService = new LocalOrderService(context);
			// Status and cancel note are applied to one order detail, and the broadcast then uses
			// the parent ordUID sent with the message.
			localService.cancelOrUndoOrderDetail(oddUID, status, cancelComments, true);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6010".equalsIgnoreCase(action)){
			String oData = data.optString("partialPaymentData");
			PartialPaymentData pmtData = new Gson().fromJson(oData, PartialPaymentData.class);
			// The first argument is passed as null in this path.
			new LocalOrderService(context).savePartialPaymentDataFromFCM(null, pmtData);
	
		}else if("a1034".equalsIgnoreCase(topic) && "s6011".equalsIgnoreCase(action)){
			String oddUID = data.optString("oddUID");
			String status = data.optString("status");
			new LocalOrderService(context).updateServiceRequestedStatus(oddUID, status);			

		}else if("a1034".equalsIgnoreCase(topic) && "s6012".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String status = data.optString("status");
			new LocalOrderService(context).changeOnlineOrderNotifyStatus(ordUID, status);
	
	    }else if("a1034".equalsIgnoreCase(topic) && "s2005".equalsIgnoreCase(action)){
	      String ordUID = data.optString("ordUID");
	      String orderStatus = data.optString("orderStatus");
	      String cancelComments = data.optString("cancelComments");
	      new LocalOrderService(context).updateOnlineOrderStatus(ordUID, orderStatus, cancelComments);
	
	    }else if("a1034".equalsIgnoreCase(topic) && "s6013".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String posOrderStatus = data.optString("orderStatus");
			String cancelComments = data.optString("cancelComments");
			int dispOrdId = data.optInt("dispOrdId");
			
			// Unlike the online-order status branch above, this one also passes the display order
			// id, read with optInt, so it is 0 when absent.
			new LocalOrderService(context).updatePOSOrderStatus(ordUID, dispOrdId, posOrderStatus, cancelComments);

		}else if("a1034".equalsIgnoreCase(topic) && "s2524".equalsIgnoreCase(action)){
			String ordUID  = data.optString("ordUID");
			String deliveryDoneBy  = data.optString("deliveryDoneBy");
			String deliveryDoneBySyncFlag  = data.optString("deliveryDoneBySyncFlag");
			new LocalOrderService(context).updateDeliveryDoneByInDB(ordUID, deliveryDoneBy, deliveryDoneBySyncFlag);
	
		}else if("a1034".equalsIgnoreCase(topic) && "s6014".equalsIgnoreCase(action)){
			String pmtData = data.optString("partialPayment4Refund");
			PartialPaymentData partialPmtData = new Gson().fromJson(pmtData, PartialPaymentData.class);			
			// The refund payment is stored as a new partial payment record from the
			// partialPayment4Refund key, not from partialPaymentData.
			new LocalPartialPaymentService(context).createPartialPayment(partialPmtData);
		}else if("a1034".equalsIgnoreCase(topic) && "s6015".equalsIgnoreCase(action)){
			String oData = data.optString("partialPaymentData");		
			PartialPaymentData pptData = new Gson().fromJson(oData, PartialPaymentData.class);
			float tipAmt = AppUtil.parseFloat(data.optString("tipAmt"));
			// Payment and tip are parsed separately and handed together, with a null first
			// argument.
			new LocalOrderService(context).savePaymentData4PayOnlineFromCustomerPage(null, pptData, tipAmt);
		
		}else if("a1040".equalsIgnoreCase(topic) && "s6023".equalsIgnoreCase(action)){
			// This branch matches topic a1040 like the restaurant-changes branch, and the waiter's
			// parent ids default to 0 when absent.
			int waiterId = data.optInt("waiterId");
			int parentObjId =  data.optInt("parentObjId");
			String parentObjType =  data.optString("parentObjType");
			new LocalWaiterService(context).updateParentObjectIdObjectType(waiterId, parentObjId, parentObjType);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6024".equalsIgnoreCase(action)){
			String ordUID= data.optString("ordUID");
			new LocalOrderService(context).removeTempDispOrderId(ordUID);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6025".equalsIgnoreCase(action)){
			String ordUID= data.optString("ordUID");
			int noOfGuests= data.optInt("noOfGuests");
			new LocalOrderService(context).updateDinIneNoOfGuests(ordUID, noOfGuests);			
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6041".equalsIgnoreCase(action)){
			String oddUID= data.optString("oddUID");
			String status= data.optString("orderDetailSts");
			// The true flag is passed as given; this branch sends no kitchen broadcast of its own.
			new LocalOrderService(context).updateOrderDetailStatus4KDS(oddUID, status, true);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6027".equalsIgnoreCase(action)){
			String oddUID= data.optString("oddUID");
			String isProductionPrinted= data.optString("status");
			String ordUID= data.optString("ordUID");
			String tempOrdId= data.optString("tempDispOrdId");
			// tempDispOrdId is passed as a string, unlike the other ids, which are read with
			// optInt.
			new LocalOrderDetailService(context).updateKitchenPrintStatus(oddUID, isProductionPrinted, ordUID, tempOrdId);			
		
		}else if("a1034".equalsIgnoreCase(topic) && "s6028".equalsIgnoreCase(action)){
			String ordUID= data.optString("ordUID");
			String isReceiptPrinted= data.optString("status");
			String paymentReqFlag= data.optString("paymentPendingFlag");
			// The receipt print status is written only when status is "Y", but the broadcast below
			// still runs for any status.
			if("Y".equalsIgnoreCase(isReceiptPrinted)){			
				new LocalOrderService(context).updateReceiptPrintStatus(ordUID, isReceiptPrinted,
						paymentReqFlag);
			}
			// Remote-waiter screens are told through a local broadcast with the order UID, the raw
			// status and any error message, so they can also show a failure.
			if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)){
        Intent intent = new Intent("UpdateRecptPrntStats");
        intent.putExtra("ordUID",ordUID);
        intent.putExtra("status",isReceiptPrinted);
        intent.putExtra("errorMsg",data.optString("errorMsg"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6044".equalsIgnoreCase(action)){
			// ordDetailUIDs is passed as one string, not as a parsed list.
			String listOddUIDs = data.optString("ordDetailUIDs");
			
			int orderPart = data.optInt("orderPart");
			
			long placedTime = data.optLong("pushToKdsTime");
			// A missing or non-positive pushToKdsTime is replaced by the current time. For
			// example, an absent key gives 0, which is then set to the System time in
			// milliseconds.
			if(placedTime<=0){
				Date pushToKdsTime = new Date(); //If not present then use the current time 
				placedTime = pushToKdsTime.getTime();
			}
			
			LocalOrderService localService = new LocalOrderService(context);
			localService.updateOdStatusAsPlaced(listOddUIDs, orderPart, placedTime);
			// Passes a null order UID and true, unlike the per-order broadcasts elsewhere, which
			// pass an order UID and false.
			localService.sendBroadcast4KitchenScreen(null, true);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6046".equalsIgnoreCase(action)){
			String oddUID= data.optString("oddUID");
			new LocalOrderDetailService(context).markDNPItemAsPrinted(oddUID);
		}else if("a1034".equalsIgnoreCase(topic) && "s6047".equalsIgnoreCase(action)){
			String orderDetailUIDs = data.optString("ordDetailUIDs");
			String orderDetailSts = data.optString("orderDetailSts");
			String cancelledOrdDetailUIDs = data.optString("cancelledOrdDetailUIDs");
			boolean recalled = data.optBoolean("recalled");
			long pushTsInMS = data.optLong("lastPrepStartTime");
			
			LocalOrderService service = new LocalOrderService(context);
			// Both the marked and the cancelled UID lists are passed as raw strings. recalled
			// defaults to false and lastPrepStartTime to 0 when absent.
			service.updateOrdDetailStatus4AllMarked4PushToKitchen(orderDetailUIDs, cancelledOrdDetailUIDs, orderDetailSts, true, 
					recalled, pushTsInMS);
		}else if("a1034".equalsIgnoreCase(topic) && "s6048".equalsIgnoreCase(action)){
			LocalOrderService service = new LocalOrderService(context);
			// Carries no payload; the message only triggers a kitchen-screen broadcast with a null
			// order UID.
			service.sendBroadcast4KitchenScreen(null, false);
		}else if("s2330".equalsIgnoreCase(action)){
			long newExpDelTime = data.optLong("newExpDelTime");
			String ordUID= data.optString("ordUID");
			
			LocalOrderService localService = new LocalOrderService(context);
			localService.updateOnlineOrderExpDelTimeAfterSync(ordUID, newExpDelTime);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
		}else if("a1034".equalsIgnoreCase(topic) && "s6050".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String posOrderStatus = data.optString("orderStatus");
			String cancelComments = data.optString("cancelComments");
			new LocalOrderService(context).updatePOSOrderStatusThroughFCM(ordUID, posOrderStatus, cancelComments);
		
		}else if("a1034".equalsIgnoreCase(topic) && "s6053".equalsIgnoreCase(action)){		
			String pptUID= data.optString("pptUID");
			float amtPaid= AppUtil.parseFloat(data.optString("amtPaid"));
			float capturedAmt= AppUtil.parseFloat(data.optString("capturedAmt"));
			// The cast is redundant since parseFloat already yields a float; all three amounts are
			// parsed from strings.
			float tipAmount= (float)AppUtil.parseFloat(data.optString("tipAmt"));
			String settlementStatus= data.optString("settlementStatus");
			new LocalPartialPaymentService(context).updatePmtSettlementStatus(pptUID, amtPaid,
					capturedAmt, tipAmount, settlementStatus);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6054".equalsIgnoreCase(action)){
			String deliveryType = data.optString("deliveryType");
			String ordUID = data.optString("ordUID");
			LocalOrderService localService = new LocalOrderService(context);
			// The order is switched to carry-out first, then its table history rows are deleted
			// directly through DatabaseManager, and only then is the kitchen told, so screens
			// refresh after both changes.
			localService.changeTableOrder2CarryOut(ordUID, deliveryType, true);

			DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(ordUID);
			localService.sendBroadcast4KitchenScreen(ordUID, false);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s2615".equalsIgnoreCase(action)){
			String pptUID = data.optString("pptUID");
			String newStatus = data.optString("settlementStatus"); 
			new LocalPartialPaymentService(context).updatePmtSettlementStatusByPptUID(pptUID, newStatus);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6055".equalsIgnoreCase(action)){	
			String ordUID= data.optString("ordUID");
			float cardConvFee= AppUtil.parseFloat(data.optString("cardConvCharges"));
			new LocalOrderService(context).updateCardConvCharges(ordUID, cardConvFee);
			
		}else if("a1034".equalsIgnoreCase(topic) && "s6056".equalsIgnoreCase(action)){		
			String listOddUIDs = data.optString("ordDetailUIDs");
			String cancelledUIDs = data.optString("cancelledOrdDetailUIDs");
			long elapsedTime = data.optLong("elapsedTime");			
			long lastPrepStartTime = data.optLong("lastPrepStartTime");			
			// This value is always true in this path; only updateOnlyPrepStartTime comes from the
			// payload.
			boolean poisUpdated = true; 
			boolean updateOnlyPrepStartTime = data.optBoolean("updateOnlyPrepStartTime");			
			new LocalOrderService(context).updateElapsedTime(listOddUIDs, cancelledUIDs, elapsedTime, poisUpdated, 
					lastPrepStartTime, updateOnlyPrepStartTime);
					
		}else if("a1111".equalsIgnoreCase(topic) && "s6059".equalsIgnoreCase(action)){
			// Sends a payload-free local broadcast so that listeners for updateRsvt reload; no
			// local data is written.
			Intent intent = new Intent("updateRsvt");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	

	
	/**
	 * Implemented by subclasses; the type argument is passed in addition to the fields
	 * processMessage takes.
	 */
	public abstract void processCmdMessage(JSONObject data, String topic, String action, String type, String source);
	
	/**
	 * Receives an Android Handler, so an implementation can post results back to the thread that
	 * owns it.
	 */
	public abstract void processCFMessage(JSONObject data, String subject, String action, Handler handler);
	
	/**
	 * Matches on action alone, ignoring case; the topic argument is not read, and an unknown
	 * action does nothing. Nothing is caught here, and no checked exception is declared.
	 */
	protected void processCloudSyncMessage(JSONObject data, String action, String topic){
		if("s6006".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			
			Gson gson = new Gson();
			String serverResp = data.optString("svrResp");
			Type listType = new TypeToken<HashMap<String, String>>() {}.getType();
			// svrResp is parsed into a String-to-String map and passed whole to
			// sendValidationLink_SyncDone, together with the order loaded by UID.
			HashMap<String, String> svrResp = gson.fromJson(serverResp, listType);
			// The order is loaded on one LocalOrderService instance and handed to a second new
			// instance, so the two calls share no service state.
			OrderData orderData = new LocalOrderService(context).getOrderDataByOdUID(ordUID);
			new LocalOrderService(context).sendValidationLink_SyncDone(orderData, svrResp);
		
		}else if("s2041".equalsIgnoreCase(action)){
			int delAddressId = data.optInt("deliveryAddressId");
			// The address is removed by its numeric deliveryAddressId, which is 0 if the key is
			// missing.
			new LocalDelAddressService(context).deleteDeliveryAddress(delAddressId);
			
		}else if("s2044".equalsIgnoreCase(action)){
			int delAddressId = data.optInt("deliveryAddressId");			
			String daUID = data.optString("daUID");
			// The null first argument matches the other after-sync updates in this method.
			new LocalDelAddressService(context).updateDelAddressAfterSync(null, daUID, delAddressId);	
			
		}else if("s6007".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String ordStatus = data.optString("ordStatus");

			// optJSONArray returns null when the key is missing or not an array, and that null is
			// passed to updateOrderAfterSync unchanged.
			JSONArray listOddIdsToUpdate = data.optJSONArray("listOddIdsToUpdate");
			long lastModifiedTime = data.optLong("updatedAtCloud");
						
			Gson gson = new Gson();
			String serverResp = data.optString("svrResp");
			Type listType = new TypeToken<HashMap<String, String>>() {}.getType();
			HashMap<String, String> svrResp = gson.fromJson(serverResp, listType);
			// The order is loaded by UID before the update so that the stored order, the server
			// response and the cloud timestamp reach updateOrderAfterSync together.
			OrderData orderData = new LocalOrderService(context).getOrderDataByOdUID(ordUID);
			new LocalOrderService(context).updateOrderAfterSync(svrResp, orderData, ordStatus, 
										listOddIdsToUpdate, lastModifiedTime);
			
		}else if("s2096".equalsIgnoreCase(action)){
			String oddUID = data.optString("oddUID");
			new LocalOrderDetailService(context).cancelOrderDetailInSyncProcess(oddUID);
			
		}else if("s2129".equalsIgnoreCase(action)){ //Send SPecial Menu
			String oddUID = data.optString("oddUID");
			int lineItemId = data.optInt("lineItemId");
			new LocalOrderDetailService(context).updateSpecialMenuAfterSync(null, oddUID, lineItemId);
			
		}else if("s2378".equalsIgnoreCase(action)) { //Send OTP to customer for Order
			String ordUID = data.optString("ordUID");
			// Needs svrResp to be present, because an empty string parses to a null map and the
			// get calls below would then throw.
			Map<String, String> result = new Gson().fromJson(data.optString("svrResp"), new TypeToken<HashMap<String, String>>() {}.getType());
			String generatedOTP = result.get("generatedOTP");
			// OTPCreatedTime comes as a string inside the map and is parsed with
			// AppUtil.parseLong. The trailing "N" is passed as a fixed flag.
			long OTPCreatedTime = AppUtil.parseLong(result.get("OTPCreatedTime"));
			new LocalOrderService(context).updateSendSmsApiResponse(null, ordUID, generatedOTP, OTPCreatedTime, "N");

		}else if("s2076".equalsIgnoreCase(action)){ //Send Close Order
			String ordUID = data.optString("ordUID");
			String pptUIDs = data.optString("pptUIDs");	
			// pptUIDs is passed as one raw string alongside the order UID.
			new LocalOrderService(context).updateOrderAfterCloseOrderSync(null, ordUID, pptUIDs);
			
		}else if("s2175".equalsIgnoreCase(action)){
			String ordUID = data.optString("ordUID");
			String emailId = data.optString("emailId");
			// The flag is always "N" in this path, whatever the payload holds.
			String dataSynchronizedFlag = "N";
			new LocalOrderService(context).updateSendReceiptEmail(ordUID, dataSynchronizedFlag, emailId);
		
		}else if("s6009".equalsIgnoreCase(action)){
			String oData = data.optString("ordDetailData");
			OrderDetailData orderDetailData = new Gson().fromJson(oData, OrderDetailData.class);
			// recalcTotals defaults to true here, so a message without the key still triggers a
			// recalculation.
			boolean recalcTotals = data.optBoolean("recalcTotals", true);
			new LocalOrderDetailService(context).handleOrderDetailDownloadSyncChanges(orderDetailData, recalcTotals);
		
		}else if("s2524".equalsIgnoreCase(action)){ //Update Order Delivered by
			String ordUID  = data.optString("ordUID");			
			String deliveryDoneBy = data.optString("deliveryDoneBy");
			String deliveryDoneBySyncFlag = data.optString("deliveryDoneBySyncFlag");
			// Makes the same call as the s2524 branch in processMessage, so this action is applied
			// the same way through both paths.
			new LocalOrderService(context).updateDeliveryDoneByInDB(ordUID, deliveryDoneBy, deliveryDoneBySyncFlag);
			
		}else if("s6017".equalsIgnoreCase(action)){ // PARTIAL PAYMENT list into local DB
			// A TypeToken carries the ArrayList element type so that Gson builds
			// PartialPaymentData objects, not generic maps.
			Type listType = new TypeToken<ArrayList<PartialPaymentData>>() {}.getType();
			ArrayList<PartialPaymentData> listPartialPaymentData = new Gson().fromJson(data.optString("listPmt"), listType);
			new LocalPartialPaymentService(context).savePartialPmtListAfterDownload(listPartialPaymentData);
			
		}else if("s6018".equalsIgnoreCase(action)){ // sync received Order Comments
			// The comment object comes from the commentData key, unlike processMessage, which
			// reads orderCommentData.
			OrderCommentData orderCommentData = new Gson().fromJson(data.optString("commentData"), OrderCommentData.class);
			LocalOrderService localOrderService = new LocalOrderService(context);
			localOrderService.saveOrderCommentInSyncProcess(orderCommentData); 
			
		}else if("s6049".equalsIgnoreCase(action)){ 
			String pptUIDs = data.optString("pptUIDs");
			// pptUIDs is passed as one string, so any splitting into separate UIDs happens in
			// updateSyncFlagPost2CloudAsDone.
			new LocalPartialPaymentService(context).updateSyncFlagPost2CloudAsDone(pptUIDs);
		}
	}
}
