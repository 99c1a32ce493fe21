/*
 * Extends the shared local order service with point-of-sale behaviour: adding a menu item to an
 * order, setting payment-pending flags, reacting to downloaded orders, and sending order-related
 * sync messages to other devices. addItemToCart runs in a fixed order: optional remote gift card
 * check, order lookup, then one of three outcomes (replace the existing gift card line, merge into
 * a recent quick-added line, or create a new line with options). Only the merge and create
 * outcomes go on to recalculate totals and discounts and flag the order for sync. Most outgoing
 * messages start from createJsonRequestObject's ids and are handed to OutgoingSyncMessageProcessor
 * under fixed message codes.
 */
package com.elvania.imenu4u.pos.posapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteGiftCardService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LocalOrderServiceExt extends LocalOrderService implements AndroidAppConstants{
    
	private static final String CLASS_ID = "LocalOrderServiceExt: ";

	public LocalOrderServiceExt(Context context) {
		super(context);
	}
	
	/**
	 * Builds the base sync payload from the cached configuration, with organization, facility and
	 * restaurant ids turned into strings. A null config throws ApplicationException. A
	 * JSONException is only logged, so the caller may get an object with only some ids filled in.
	 */
	protected JSONObject createJsonRequestObject(AppConfigData appConfigData) throws ApplicationException {
		
		if(appConfigData == null) 
			throw new ApplicationException("Can not have null technical properties");
		
		JSONObject jsonReq = new JSONObject();
		try { 			
    		jsonReq.put("organizationId", String.valueOf(appConfigData.getOrganizationId()));
    		jsonReq.put("facilityId", String.valueOf(appConfigData.getFacilityId()));    		
    		jsonReq.put("restaurantId", String.valueOf(appConfigData.getRestaurantId()));
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, " createJsonRequestObject: " + e.getMessage());	
		}
		return jsonReq;
	}

	//************************** OUTGOING ORDER RELATED SYNC MESSAGES *******************************/
	
	public void updateReceiptPrintStatus(String ordUID, String receiptPrintStatus, String paymentPendingFlag, String errorMsg) {
		
		// Only a successful print ("Y", any case) updates the local record through the
		// three-argument parent method. Any other status, with its error message, is still sent to
		// the other devices below.
		if("Y".equalsIgnoreCase(receiptPrintStatus))
			super.updateReceiptPrintStatus(ordUID, receiptPrintStatus, paymentPendingFlag);
		
		// Catches Throwable, including the ApplicationException raised for a null config, so a
		// sync failure never reaches the printing caller.
		try {
			JSONObject jsonReq = createJsonRequestObject(RestoAppCache.getAppConfig(context));				
    		jsonReq.put("ordUID", ordUID);
    		jsonReq.put("status", receiptPrintStatus);
    		jsonReq.put("paymentPendingFlag", paymentPendingFlag);
    		jsonReq.put("errorMsg", errorMsg);
			OutgoingSyncMessageProcessor.getInstance(context).processMessage(jsonReq, "a1034", "s6028");
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, e, " updateReceiptPrintStatus: " + e.getLocalizedMessage());			
		}
	}
		

	/**
	 * Adds an item line to an order and reports what happened through the response flags.
	 * addToCartDone is false when the gift card is rejected. updateOrderDetail is set when an
	 * existing gift card line was overwritten, updateQty when a quick add was merged, and
	 * createOrdDtl when a new line was written.
	 */
	public Add2OrderResponse addItemToCart(String ordUID, MenuItemData menuItemData, int qtyToAdd, 
			float actualMenuItemPrice, String priceLabel, HashMap<Integer,ArrayList<OrderDetailOptionData>> optionsMap, 
			String memos, String ordTags, String giftCardNo, String toGoOrderFlag, 
			String barCode, String syncEventName, float customDiscountValue, String customDiscountType, 
			boolean quickAdd, boolean skipGiftCardCheck, String ordDetailUID, int ordDetailObjectId, 
			String ordDetailObjectType) throws ApplicationException {
		
		Add2OrderResponse response = new Add2OrderResponse();

		float pricePaidPerItem = actualMenuItemPrice;
		
		// The gift card is validated remotely before the order is even loaded, so a rejected card
		// returns without reading or writing any local order data. skipGiftCardCheck lets callers
		// bypass this step.
		if(!skipGiftCardCheck && AppUtil.isNotBlank(giftCardNo)) {
			response.setGiftcardNo(giftCardNo);

			RemoteGiftCardService remoteGiftCardService = new RemoteGiftCardService(context);
			String[] giftCardResult = remoteGiftCardService.validateGiftcard4Add2Order(giftCardNo, pricePaidPerItem, ordUID);
			
			//Gift card validation returned a message, so the item is not added
			if(AppUtil.isNotBlank(AppUtil.getValAtIndex(giftCardResult, 0))) {				
				response.setGiftCardValMsg(AppUtil.getValAtIndex(giftCardResult, 0));				
				// The second element of the validation result, when it is "Y", asks the UI to show
				// the reset alert.
				response.setShowGiftCardResetAlert("Y".equalsIgnoreCase(AppUtil.getValAtIndex(giftCardResult, 1)));
				response.setAddToCartDone(false);
				return response;
			}
			 
		}
		
		// The order is loaded and checked before any detail row is created or changed.
		OrderData orderData = getOrderDataByOdUID(ordUID);
		validateOrderIsOpen(orderData, orderData.getOrdUID(), false);
		
		// Catering buffet orders store the line at no charge and no quantity. For example, an item
		// priced at 12.50 with qtyToAdd 3 is saved with price 0 and quantity 0.
		if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
			pricePaidPerItem = 0;
			qtyToAdd = 0;
		}
		
		OrderDetailData orderDetailData = new OrderDetailData();
		orderDetailData.setOrdUID(orderData.getOrdUID());
		orderDetailData.setMenuId(menuItemData.getMenuId());
		orderDetailData.setMenuQuantity(qtyToAdd);

		orderDetailData.setPrice(pricePaidPerItem);
		orderDetailData.setPriceLabel(priceLabel);
		orderDetailData.setOrderNotes(memos);
		orderDetailData.setOrderTags(ordTags);
		// New lines start with status "NP", server sync "Y" and both kitchen print flags "N". The
		// gift card replacement below resets the same status and sync values.
		orderDetailData.setOrderDetailStatus("NP");
		orderDetailData.setServerSyncStatus("Y");		
		orderDetailData.setSyncFlagKitchenReceiptPrintStatus("N");
		orderDetailData.setKitchenPrintStatus("N");
		orderDetailData.setOrdDetailObjectId(ordDetailObjectId);
		orderDetailData.setOrdDetailObjectType(ordDetailObjectType);		

		orderDetailData.setGiftCardNo(giftCardNo);
		orderDetailData.setToGoOrderFlag(toGoOrderFlag);
		orderDetailData.setBarcode(barCode);
		orderDetailData.setDiscountValue(customDiscountValue);
		orderDetailData.setDiscountType(customDiscountType);
		orderDetailData.setItemName(menuItemData.getShortDesc());
		orderDetailData.setCategoryName(menuItemData.getCategoryShortDesc());
		orderDetailData.setMenuUsageType(menuItemData.getCategoryUsageType());
		orderDetailData.setActualValue(menuItemData.getActualValue());	
		orderDetailData.setOrdDetailUID(ordDetailUID);
		
		// An order keeps a single line per gift card number. If one exists, it is overwritten with
		// the new price, menu, notes, quantity and tags instead of adding a second line. This path
		// returns before the order part, total recalculation and setSyncFlagON steps below.
		if(!(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()))) {
			 OrderDetailData orderDetailData4GiftCard = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailData4GiftCard(orderData.getOrdUID(), orderDetailData.getGiftCardNo());
			 
			 if(orderDetailData4GiftCard != null) {
				 orderDetailData4GiftCard.setPrice(orderDetailData.getPrice());
				 orderDetailData4GiftCard.setMenuId(orderDetailData.getMenuId());
				 orderDetailData4GiftCard.setOrderNotes(orderDetailData.getOrderNotes());
				 orderDetailData4GiftCard.setMenuQuantity(orderDetailData.getMenuQuantity());
				 orderDetailData4GiftCard.setOrderTags(orderDetailData.getOrderTags());
				 orderDetailData4GiftCard.setOrderDetailStatus("NP");
				 orderDetailData4GiftCard.setServerSyncStatus("Y");		
				 updateOrderDetail(orderDetailData4GiftCard, optionsMap, syncEventName, false);
				 
				 response.setUpdateOrderDetail(true);
				 response.setOrderDetailData(orderDetailData4GiftCard);
				 return response;
			 }
		}
		
		// Set only on lines that go on to be created or merged, after the gift card replacement
		// path has had its chance to return.
		orderDetailData.setGlobalODUniqueId(new Date().getTime());			
		LocalOrderDetailService ordDtlSvc = new LocalOrderDetailService(context);
		
		// The new line goes into the part after the highest printed part. For example, if parts 1
		// and 2 were printed, the line gets part 3, which keeps items added after a kitchen print
		// apart from those already sent.
		int maxOrdPart = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMaxPrintedOrderPart(orderData.getOrdUID());
		orderDetailData.setOrderPart((maxOrdPart + 1));
		
		HashMap<Integer,ArrayList<OrderDetailOptionData>> optionsMap2Save = optionsMap;
		boolean createNewOrdDetail = true;
		// A merge needs the same menu id, creation times at most 2 minutes apart, and the same
		// price label, notes and tags (compared case-insensitively through getStringValue), plus
		// matching options. For example, a last line with quantity 2 plus a new quantity of 1
		// becomes quantity 3, and no new row is written.
		if(quickAdd) {
			//Same item quick added again within 2 minutes with the same details: only increase its quantity
			OrderDetailData lastAddedItem = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getLastAddedItem4QuickAdd(orderDetailData.getOrdUID(), orderDetailData.getOrdDetailObjectId(), orderDetailData.getOrdDetailObjectType());
			if(lastAddedItem != null && lastAddedItem.getMenuId() == orderDetailData.getMenuId() 
					&& DateUtil.getDiffInMin(orderDetailData.getCreatedTime(), lastAddedItem.getCreatedTime()) <= 2
					&& AndroidAppUtil.getStringValue(orderDetailData.getPriceLabel()).equalsIgnoreCase(AndroidAppUtil.getStringValue(lastAddedItem.getPriceLabel()))
					&& AndroidAppUtil.getStringValue(orderDetailData.getOrderNotes()).equalsIgnoreCase(AndroidAppUtil.getStringValue(lastAddedItem.getOrderNotes()))
					&& AndroidAppUtil.getStringValue(orderDetailData.getOrderTags()).equalsIgnoreCase(AndroidAppUtil.getStringValue(lastAddedItem.getOrderTags()))
					&& compareMenuOptions(orderDetailData, lastAddedItem)) {
				response.setUpdateQty(true);
				// Quantities are summed and cast to int before being stored on the existing row.
				response.setQtyToUpdate((int) (lastAddedItem.getMenuQuantity() + orderDetailData.getMenuQuantity()));
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateMenuQty(lastAddedItem.getOrdDetailUID(), response.getQtyToUpdate(), 
						RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
				lastAddedItem.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
				response.setOrderDetailData(lastAddedItem);
				createNewOrdDetail = false;
			} else if(!"Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
				optionsMap2Save = getDefaultOrderDetailOptions(optionsMap, orderDetailData);
			}
		}
		
		if(createNewOrdDetail) {
			
			// Reloads the menu item by id, so the stored name, category, usage type and actual
			// value come from the local menu record and replace the values copied from
			// menuItemData.
			LocalMenuItemService menuItemService = new LocalMenuItemService(context);
			MenuItemData freshMenuItemData = menuItemService.getMenuItemData(orderDetailData.getMenuId());
			orderDetailData.setItemName(freshMenuItemData.getShortDesc());
			orderDetailData.setCategoryName(freshMenuItemData.getCategoryShortDesc());
			orderDetailData.setMenuUsageType(freshMenuItemData.getCategoryUsageType());
			orderDetailData.setActualValue(freshMenuItemData.getActualValue());	

			orderDetailData.setCreatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
			orderDetailData.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
			
			// The detail row is created before its options, which are keyed by the same
			// ordDetailUID.
			ordDtlSvc.createOrderDetailRecord(orderDetailData); //creating item record
			createOrderDetailOption(optionsMap2Save, orderDetailData.getOrdDetailUID(), true);

			response.setCreateOrdDtl(true);
			response.setOrderDetailData(orderDetailData);
		}
		
		// The total is stored on orderData first, so the discount recalculation sees the updated
		// total. Only then is the order flagged for sync under syncEventName.
		orderData.setTotalAmount(recalculateOrderTotals(orderData.getOrdUID(), false));
		recalculateDiscountsOnOrderUpdate(orderData, false);
		
		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getOrdUID(), syncEventName);		
		
		response.setAddToCartDone(true);
		return response;
	}
	
	/**
	 * Only marks the local order row with "Y". No sync message is sent from here.
	 */
	public void updatePaymentPendingFlag(String ordUID) {
		DatabaseManager.getInstance(context).getOrderDBHandler().setPaymentPendingFlag(ordUID, "Y");
	}
	
	//************************** OUTGOING SYNC MESSAGES *******************************/
	public void notifyAllDevicesToSendOrderHashKeys() {
		try {
			// Uses a fresh instance only to build the base payload. The "s4041" message names no
			// target device.
			JSONObject jsonReq = new LocalOrderServiceExt(context).createJsonRequestObject(RestoAppCache.getAppConfig(context));
			OutgoingSyncMessageProcessor.getInstance(context).processMessage(jsonReq, "a1034", "s4041");
		} catch (Throwable e) {
			Timber.e(e);
		}
	}
	
	/**
	 * Sends one message per order to the given device. The hash combines the order with its item
	 * count and option count, so the receiver can compare it with its own copy. With no orders,
	 * nothing is sent.
	 */
	public void sendOrderHashKeysToDevice(String deviceID) {
		try {
			
			//Sends the ordUID and hash key of every order on this device to the given device
			ArrayList<OrderData> orderDataArrList = getAllOrders();
			if(orderDataArrList.size() > 0) {
				LocalOrderDetailOptionService service = new LocalOrderDetailOptionService(context);
				for(OrderData orderData : orderDataArrList) {
					JSONObject jsonReq = new JSONObject();
					jsonReq.put("ordUID", orderData.getOrdUID());
					jsonReq.put("ordHashKey", OrderUtil.generateHashkey(orderData, getOrderItemCount(orderData.getOrdUID()), service.getOrderDetailOptionCount(orderData.getOrdUID())));					
					OutgoingSyncMessageProcessor.getInstance(context).processMessage(jsonReq, "a1034", 
							"s4042", deviceID);	
				}
			}
		} catch (Throwable e) {
			Timber.e(e);
		}
	}	
	
	public void notifySSToGetConnectedDeviceList()  {
		try {
			JSONObject jsonReq = createJsonRequestObject(RestoAppCache.getAppConfig(context));
			// Sent as a command message addressed to the sync server device id from the cached
			// configuration.
			OutgoingSyncMessageProcessor.getInstance(context).processCommandMessage(jsonReq, "a1034", "s4043", 
					RestoAppCache.getAppConfig(context).getSyncServerDeviceId());			 
		} catch (Throwable e) {
			Timber.e(e);
		}		
	}	
	
	/**
	 * Runs the parent's handling first. Print instructions are added only when the parent reports
	 * the job done and this device is logged in as order manager. Orders with object id 0 or less
	 * that came from the manager pool (pool id above 0) get kitchen and/or invoice print
	 * instructions, depending on the online-order settings. The POS web check below is
	 * independent, so one order can match both blocks.
	 */
	public boolean handleOrderDownloadSyncChanges(OrderData orderData, long ordReceivedFromManagerPoolId) {
		boolean jobDone = super.handleOrderDownloadSyncChanges(orderData);
		
		if(jobDone && AndroidAppUtil.isOrderManagerLoggedIn(context)) {
			if(orderData.getOrderObjId() <= 0) {
				if(ordReceivedFromManagerPoolId > 0) {
					if(POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(context)) {
						GenericInstructionService service = new GenericInstructionService(context);
						service.createInstruction4KitchenPrint4OnlineOrder(orderData);
					}
					if(POSAppConfigsUtil.isAutoInvoicePrintEnabled4OnlineOrder(context)) {
						GenericInstructionService service = new GenericInstructionService(context);
						service.createInstruction4InvoicePrint4OnlineOrder(orderData);
					}									
				}
			}
			
			//Kitchen print for POS web orders is created here when this device is the order manager
			if("Y".equalsIgnoreCase(orderData.getIsPosWebOrder()) && ordReceivedFromManagerPoolId > 0) {
				if(POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(context)) { 
					GenericInstructionService service = new GenericInstructionService(context);
					service.createInstruction4KitchenPrint4POSWeb(orderData, "Order Sync Process");
				}							
			}					
			
		}
		
		return jobDone;
	}	
	
	/**
	 * Applies updatePaymentPendingFlag to each order in turn, one database update per UID.
	 */
	public void updatePaymentPendingFlags(List<String> ordersUID) {
		for(String ordUID : ordersUID) {
			updatePaymentPendingFlag(ordUID);
		}
	}
 	
}
