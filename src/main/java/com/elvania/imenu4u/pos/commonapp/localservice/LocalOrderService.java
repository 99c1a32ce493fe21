/*
 * Keeps a point-of-sale device's local order records in step with what staff and sync do: creating
 * orders, recalculating totals, tax and gratuity, applying and removing discounts, coupons,
 * loyalty points and tips, recording partial payments, cancelling, closing and splitting orders,
 * and marking line items for kitchen screens. Almost every method reads or writes rows through the
 * table handlers returned by DatabaseManager, with RestoAppCache supplying tax rates, gratuity
 * rules and display-id counters. Methods that change an open order usually run in this order:
 * validateOrderIsOpen, row updates, recalculateOrderTotals, recalculateDiscountsOnOrderUpdate,
 * then a sync flag. When the `synchronous` argument is true, the open-order check and every remote
 * call are skipped. The only mutable state held by the instance is the retry counter used by the
 * timer in closeOrder.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.OrderCommentDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.OrderDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.OrderDetailDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.OrderDetailOptionDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.PartialPaymentDBHandler;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteFileDownloadService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.DisplayOrderIdGenerator;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderSplitUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointSetupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncReportData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.dblib.R;
import com.google.gson.Gson;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Order-level service built on CommonLocalService, which supplies the `context` field that every
 * handler lookup here uses; the status and split-row constants come from AndroidAppConstants.
 */
public class LocalOrderService extends CommonLocalService implements AndroidAppConstants{

	/**
	 * Prefix added to error log messages written by this class.
	 */
	private static final String CLASS_ID = "LocalOrderService: ";

	/**
	 * Both the first delay and the repeat period, in milliseconds, of the timer that closeOrder
	 * starts for orders containing gift card lines.
	 */
	long HANDLER_DELAY_IN_Millisecond =2000;
	/**
	 * Limit in milliseconds on the time that closeOrder's timer counts before it cancels itself;
	 * the message it logs on reaching it names the same 50 seconds.
	 */
	long RETRY_DURATION_START_SYNC_SERVICE= 50000;//50 seconds
	/**
	 * Time counted so far by closeOrder's timer task, which adds HANDLER_DELAY_IN_Millisecond on
	 * every tick. It is an instance field, so every timer started by this instance adds to the
	 * same value.
	 */
	long currentRetryTimeInMills = 0;

	public LocalOrderService(Context context) {
		super(context);
	}

	/**
	 * Guard used before an open order is changed. It does nothing when synchronous is true. When
	 * orderData is null it loads the row by ordUID. Status OD throws the "already closed"
	 * exception, while OCL or CDS throws the "cancelled" exception. Every other status passes, so
	 * callers can go on to write without checking again.
	 */
	protected void validateOrderIsOpen(OrderData orderData, String ordUID, boolean synchronous) throws ApplicationException{
		if(synchronous){
			return;
		}
		if(orderData==null){
			orderData = getOrderDataByOdUID(ordUID);
		}
		if("OD".equalsIgnoreCase(orderData.getOrderStatus())){
			throw new ApplicationException("APP_EXCEP_VAL01  Order is already closed. You can not proceed.");

		}else if("OCL".equalsIgnoreCase(orderData.getOrderStatus()) 
				|| "CDS".equalsIgnoreCase(orderData.getOrderStatus())){
			throw new ApplicationException("APP_EXCEP_VAL01  Order is cancelled. You can not proceed.");
		}
	}


	/**
	 * Creates the local order row if needed and returns the same object. A blank ordUID gets a
	 * generated UID with prefix "o". When populateDispOrdId is set, the display-id counters are
	 * reset for the day first and a display id is then generated from the catering flag (order
	 * type "C"), the estimate flag and the expected delivery time. The row is inserted only when
	 * no row with that UID exists, so a repeat call adds no duplicate and leaves localDbId as it
	 * was. The insert receives the negation of shouldUpdateTimeForPosOrder.
	 */
	public OrderData createOrder(OrderData orderData, Context context, boolean shouldUpdateTimeForPosOrder, boolean populateDispOrdId){
		if(AppUtil.isBlankCheckNullStr(orderData.getOrdUID())){
			orderData.setOrdUID(UIDGenerator.generateUID(context, "o"));
		}

		if(populateDispOrdId){
			// The reset runs before generation so that the first order of a new day, month or year
			// is numbered from the freshly reset counter rather than from yesterday's last id.
			resetDisplayOrderId();

			orderData.setDisplayOrderId(
					DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(this.context, "C".equalsIgnoreCase(orderData.getOrderType()), "Y".equalsIgnoreCase(orderData.getEstimateOrderFlag()), orderData.getExpDeliveryTime()));
		}
		// The existence check makes creation idempotent per UID.
		if(!DatabaseManager.getInstance(context).getOrderDBHandler().isOrderExists(orderData.getOrdUID())) {
			orderData.setLocalDbId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderData, !shouldUpdateTimeForPosOrder));
		}

		return orderData;
	}
	
	/**
	 * Builds the order list for the POS screens in one of two modes. Open mode loads today's
	 * active orders, filtered by table or delivery type and by order type, and adds display data
	 * to each one: delivery address text, amount paid so far, whether kitchen printing is pending,
	 * and the first item's description. Closed mode loads closed orders and sets only the
	 * paymentDone flag. The handlers are fetched once and reused across the loop so that each
	 * order does not need its own DatabaseManager lookup.
	 */
	public ArrayList<OrderData> getPOSOrderList(String tableDelTypeFilter, boolean isClosedList, boolean showPartialPmtSubSplit, String orderType, boolean orderDataWithPaymentStatus){
		ArrayList<OrderData> orderList;
		if(!isClosedList) {
		    orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getPOSActiveOrderList(DateUtil.getTodaysStartTime(context), tableDelTypeFilter, orderType, POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context));

		    LocalDelAddressService deliveryAddressService = new LocalDelAddressService(context);
	        PartialPaymentDBHandler partialPmtDBHandler = null;

			// Read once before the loop because the same answer applies to every order in the
			// list.
			boolean isAnyKitchenWaiterLoggedIn = isAnyKitchenWaiterLoggedIn();

	        for(OrderData orderData:orderList){
				if(AndroidAppUtil.isNotBlank(orderData.getDelAddrUID())){
					DelAddressData delAddressData = deliveryAddressService.getAddressDataByDelAddrUID(orderData.getDelAddrUID());
					if(delAddressData!=null){
						orderData.setDeliveryAddressDesc(delAddressData.getAddressDesc());
						orderData.setDeliveryAddress4MapNavigation(delAddressData.getAdddress4MapNavigation());
					}
				}

	    		if(partialPmtDBHandler==null) {
	    			partialPmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
				}
				ArrayList<PartialPaymentData> listPayments = getPartialPaymentList(orderData.getOrdUID(), true, partialPmtDBHandler);
				// Any partial payment marks the order as "I" and stores the sum of the payment
				// amounts. Example: payments of 10 and 15.5 give a total paid of 25.5. An order
				// with no payments keeps the payment status loaded from the database.
				if(listPayments!=null && listPayments.size()>0){
					orderData.setPaymentStatus("I");
					float totalPaid = 0;
					for(PartialPaymentData paymentData:listPayments){
						totalPaid = totalPaid + paymentData.getAmount();
					}
					orderData.setTotalAmountPaid(totalPaid);
				}

				// The pending flag starts as true whenever the order has items that have not been
				// printed.
				orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(orderData.getOrdUID()));

				//If there is items to print and shared kitchen waiter logged in.
				if(orderData.isKitchenPrintPending() && isAnyKitchenWaiterLoggedIn) {
					// While a shared kitchen waiter is logged in, the flag is replaced by the
					// handler's isNoItemsAvailable4Push2Kitchen result, so unprinted items alone
					// no longer keep it true.
					orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNoItemsAvailable4Push2Kitchen(orderData.getOrdUID()));
				}

				// The first-item text is filled only when the filter is not "D"; dine-in lists
				// never receive it.
				if(!"D".equalsIgnoreCase(tableDelTypeFilter)) { //Not Dine in order.
					orderData.setFirstOrderItemDesc(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getFirstOrderItemDesc(orderData.getOrdUID()));
				}
	        }   
		}else{
		    orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getClosedOrderList(false, orderDataWithPaymentStatus);
		    LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
		    for(OrderData orderData:orderList){
                // For orders with no orderObjId, paid means payment status "D", or a bill that
                // rounds to zero or less, or partial payments that cover the bill. Example: a bill
                // of 0.4 rounds to 0 and counts as paid. Orders with an orderObjId are judged only
                // by their partial payments.
                if(orderData.getOrderObjId()<=0){
                    orderData.setPaymentDone("D".equalsIgnoreCase(orderData.getPaymentStatus()) || Math.round(orderData.getTotalBill())<=0 
									|| partialPaymentService.isPaymentDone4Order(orderData));
		        }else{
		        	orderData.setPaymentDone(partialPaymentService.isPaymentDone4Order(orderData));
		        }
		    }
		}
		return orderList;
	}

	/**
	 * Builds the data for the day's summary report, covering orders up to today's end time. A
	 * template map holds one zero entry per payment source, except that source "MP" is expanded
	 * into one "MP_<sub-source>" key per mobile-pay sub-source. Each order gets its own copy of
	 * the template, filled with its payments, and a settlement status text, a status filter code
	 * and its cancelled-item totals.
	 */
	public ArrayList<OrderData> getOrderList4SummaryReport(){
		ArrayList<OrderData> listClosedOrders = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4Summary(DateUtil.getTodaysEndTime(context));
		ArrayList<KeyValueRefData> pmtSrcList = new LocalKeyValueRefService(context).getPaymentSourceList();
		ArrayList<KeyValueRefData> mPaySrcList = new LocalKeyValueRefService(context).getMPaySources();
		HashMap<String, Float> mapPayms = new HashMap<String, Float>();
		for(KeyValueRefData pmtSrc: pmtSrcList){
			if("MP".equalsIgnoreCase(pmtSrc.getValue())){
				for(KeyValueRefData mPaySrc: mPaySrcList){
					mapPayms.put(pmtSrc.getValue()+"_"+mPaySrc.getValue(), 0f); 
				}
			}else{
				mapPayms.put(pmtSrc.getValue(), 0f); 	
			}
		}
		LocalOrderDetailService localOrderDetailService = new LocalOrderDetailService(context);
		PartialPaymentDBHandler partialPaymentDBHandler = null;
		for(OrderData orderData: listClosedOrders){
			// Cloning gives every order a fresh set of zero buckets, so one order's payments never
			// appear in another order's map.
			HashMap<String, Float> mapPaymsNew = (HashMap<String, Float>) mapPayms.clone();
			// Orders settled without partial payments (status "D" or a bill of zero or less), that
			// are not external and have no orderObjId, put their whole bill in the "PO" bucket,
			// but only if the payment source list contained "PO".
			if(!orderData.isExternalOrder() && orderData.getOrderObjId() <=0
					&& ("D".equalsIgnoreCase(orderData.getPaymentStatus())|| orderData.getTotalBill() <=0)
					&& mapPaymsNew.containsKey("PO")){
				float value = mapPaymsNew.get("PO");
				value = value + orderData.getTotalBill();
				mapPaymsNew.put("PO", value);
			}
			if(partialPaymentDBHandler==null) {
				partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
			}
			ArrayList<PartialPaymentData> listParPayments = getPartialPaymentList(orderData.getOrdUID(), true, partialPaymentDBHandler);

			// previousValue holds the running total of the current payment source, while totalPaid
			// sums all payments and is what setTotalAmountPaid stores below. With no payments it
			// stays 0.
			float previousValue = 0;
			float totalPaid = 0;
			String cardSettlementStatus = "";
			// Each payment is added to its source bucket, and MP payments use the "MP_<tag>" key.
			// A source missing from the template gets a new key that starts at 0. Example:
			// payments CA 20 and CA 5 leave CA at 25 and totalPaid at 25.
			for(PartialPaymentData pmtData:listParPayments){
				String pmtSrc = pmtData.getPaymentSettlement(); 
				if("MP".equalsIgnoreCase(pmtData.getPaymentSettlement())){
					pmtSrc = pmtData.getPaymentSettlement()+"_"+pmtData.getTag();
				}
				if(mapPaymsNew.containsKey(pmtSrc)){
					previousValue = mapPaymsNew.get(pmtSrc);
				}else{
					previousValue = 0f;
				}
				mapPaymsNew.put(pmtSrc, previousValue+pmtData.getAmount());
				totalPaid = totalPaid + pmtData.getAmount();
				// The card settlement status comes from CS payments, in list order, until a
				// payment with status "A" is seen, and then "A" stays. Example: statuses C then A
				// give A, and A then C also give A.
				if(("CS".equalsIgnoreCase(pmtData.getPaymentSettlement())) && !"A".equalsIgnoreCase(cardSettlementStatus)){
				    cardSettlementStatus = pmtData.getSettlementStatus();
				}
			}

			//External Order Payment details
			if(orderData.isExternalOrder() && !AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
			    // For external orders with a source set, the whole bill is stored under the
			    // source's key, replacing any amount that payments put there.
			    mapPaymsNew.put(orderData.getOrderSource(), orderData.getTotalBill());
			}

			// Unsettled wins over settled because "A" is kept once found; orders with no CS
			// payment show "-".
			if("A".equalsIgnoreCase(cardSettlementStatus)){
			    orderData.setPmtSettlementStatusDisp("Unsettled");
			}else if("C".equalsIgnoreCase(cardSettlementStatus)){
			    orderData.setPmtSettlementStatusDisp("Settled");
			}else{
			    orderData.setPmtSettlementStatusDisp("-");
			}
			orderData.setMapPayments(mapPaymsNew);
			
			orderData.setTotalAmountPaid(totalPaid);
			// The filter codes are checked in priority order: payment pending gives PP; closed
			// (OD) gives PD, or CT when the tip is zero or less; any status other than OCL or CDS
			// gives OG; OCL gives OC. A CDS order gets no filter code from this method.
			if("Y".equalsIgnoreCase(orderData.getPaymentPendingFlag())){
				orderData.setOrderStatusFilter("PP");
			}else if("OD".equalsIgnoreCase(orderData.getOrderStatus())) {
				orderData.setOrderStatusFilter("PD");
				if(orderData.getTipAmount()<=0){
                    orderData.setOrderStatusFilter("CT");
                }
			}else if(!"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"CDS".equalsIgnoreCase(orderData.getOrderStatus()) 
					&& !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"Y".equalsIgnoreCase(orderData.getPaymentPendingFlag())){
				orderData.setOrderStatusFilter("OG");
			}else if("OCL".equalsIgnoreCase(orderData.getOrderStatus())){
				orderData.setOrderStatusFilter("OC");
			}
			
			//Cancelled Items Total Amount, Count
			String[] cancelledDetails4Order = localOrderDetailService.getCancelledItemsTotalAndCount(orderData.getOrdUID());
			orderData.setCancelledItemsTotalAmt(AppUtil.getFloatValAtIndex(cancelledDetails4Order, 0));
            orderData.setCancelledItemsCount(AppUtil.getIntValAtIndex(cancelledDetails4Order, 1));
		}

		return listClosedOrders;
	}



	/**
	 * Returns every open order from today's start time onward, with no extra display data added.
	 */
	public ArrayList<OrderData> getAllOpenOrderList(){
		ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getAllOpenOrderList(DateUtil.getTodaysStartTime(context));
		return orderList;
	}

    /**
     * Applies the result of an add-to-cart step to the local rows. The response flags choose one
     * or more actions: change a line's quantity, rewrite an existing line and its options, or
     * create a new line with its options. Afterwards the order's totals are recalculated, any
     * discounts that no longer fit are removed, and the order's sync flag is set to syncFlag.
     */
    public void syncAdd2CartOrderDetail(Add2OrderResponse respData, HashMap<Integer, ArrayList<OrderDetailOptionData>> mapFinalOrdDetOptns, String syncFlag, boolean synchronous) throws ApplicationException{
        if(respData.isUpdateQty()){
            DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateMenuQty(respData.getOrdDetailUID(), respData.getQtyToUpdate(), respData.getOrderDetailData().getUpdatedBy());
        }

        // createOrderDetailOption deletes the line's existing option rows before inserting, so the
        // map replaces the options rather than adding to them.
        if(respData.isUpdateOrderDetail()){
            DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetail(respData.getOrderDetailData(), respData.getOrderDetailData().getPrice());
            createOrderDetailOption(mapFinalOrdDetOptns, respData.getOrdDetailUID(), false);
        }

        //Create Order Detail
        if(respData.isCreateOrdDtl()){
            LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
            orderDetailService.createOrderDetailRecord(respData.getOrderDetailData());
            createOrderDetailOption(mapFinalOrdDetOptns, respData.getOrdDetailUID(), false);
        }

        // The order is loaded after the line writes. Only its totalAmount is refreshed from the
        // recalculation below, so the other fields that the discount checks read are the values as
        // loaded here.
        OrderData orderData = getOrderDataByOdUID(respData.getOrderDetailData().getOrdUID());
        orderData.setTotalAmount(recalculateOrderTotals(orderData.getOrdUID(), false));

        recalculateDiscountsOnOrderUpdate(orderData, synchronous);

		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getOrdUID(), syncFlag);
    }

	/**
	 * Rewrites one line item using its own price, replaces its options, recalculates the order and
	 * rechecks discounts. It then marks the order with syncFlag and the line with server sync
	 * status "Y", and returns the line's UID. An order that is closed or cancelled throws before
	 * anything is written, unless synchronous is true.
	 */
	public String updateOrderDetail(OrderDetailData oddData, HashMap<Integer, ArrayList<OrderDetailOptionData>> mapFinalOrdDetOptns, String syncFlag, boolean synchronous) throws ApplicationException{
		OrderData orderData = getOrderDataByOdUID(oddData.getOrdUID());

		validateOrderIsOpen(orderData, orderData.getOrdUID(), synchronous);

		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetail(oddData, oddData.getPrice());
		createOrderDetailOption(mapFinalOrdDetOptns, oddData.getOrdDetailUID(), false);
		orderData.setTotalAmount(recalculateOrderTotals(orderData.getOrdUID(), false));

		recalculateDiscountsOnOrderUpdate(orderData, synchronous);

		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(oddData.getOrdUID(), syncFlag);
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateServerSyncStatus(String.valueOf(oddData.getOrdDetailUID()), "Y");

		return oddData.getOrdDetailUID();
	}

	/**
	 * Adds or updates a custom-priced "special" line and returns the record id from the create or
	 * update. A new line (no localDbId) is placed in the kitchen part after the highest printed
	 * part, so it prints as a new round. Example: if parts 1 and 2 are printed, the new line gets
	 * part 3. A blank line UID gets a generated UID with prefix "l". Both paths write an audit
	 * entry, recalculate totals and recheck discounts before turning the order's sync flag on.
	 */
	public int addSpecialMenu(OrderDetailData oddData, boolean synchronous) throws ApplicationException{
		OrderData orderData = getOrderDataByOdUID(oddData.getOrdUID());

		validateOrderIsOpen(orderData, orderData.getOrdUID(), synchronous);

		int recordId = 0;
		oddData.setServerSyncStatus("Y");
		if(oddData.getLocalDbId()<=0){
			int maxPartNo = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMaxPrintedOrderPart(oddData.getOrdUID());
			oddData.setOrderPart(maxPartNo+1);
			if(AppUtil.isBlankCheckNullStr(oddData.getOrdDetailUID())){
				oddData.setOrdDetailUID(UIDGenerator.generateUID(context, "l"));
			}
			LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
			recordId = orderDetailService.createOrderDetailRecord(oddData);
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+": Custom Menu Added. Name:"+oddData.getPriceLabel()+", OdLineId:"+oddData.getOrderLineItemId(), "Z", orderData.getOrderId(), "P");
		}else{
			recordId = DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailForSpecialMenu(oddData);
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+": Custom Menu Updated. Name:"+oddData.getPriceLabel(), "Z", orderData.getOrderId(), "P");
		}

		orderData.setTotalAmount(recalculateOrderTotals(orderData.getOrdUID(), false));

		recalculateDiscountsOnOrderUpdate(orderData, synchronous);

		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(oddData.getOrdUID());
		return recordId;
	}

	/**
	 * Loads an order plus whatever the caller asks for. getOnlyOrder skips the option map and the
	 * category-grouped items, and getPartialPmts adds the payments with their refunds attached. A
	 * missing order writes an order log and throws. When the order carries the "POS order updated"
	 * flag "Y", the flag is set back to "N" in the database, so reading the order clears it; the
	 * returned object still shows "Y".
	 */
	public OrderResponse getOrderDetails4Order(String ordUID, boolean getOnlyOrder, boolean forPOSOrderConfiguration, boolean getPartialPmts) throws ApplicationException {
		OrderResponse orderResponse = new OrderResponse();

		orderResponse.orderData = getOrderDataByOdUID(ordUID);
		if(orderResponse.orderData==null){
			new LocalDeviceAuditService(context).createOrderLogs(0, "Invalid order found in order download request. AppOrderId: "+ordUID, "P");
			throw new ApplicationException("APP_EXCEP_VAL01  Order not found. Please try again.");
		}
		if(!getOnlyOrder){
			orderResponse.ordDetailOptMap = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderOptionMapByOrdDetail(ordUID, "");
			orderResponse.listCatGroups = new LocalOrderDetailService(context).getOrderItemByCatGroups(orderResponse.orderData, forPOSOrderConfiguration, true, false);
		}
		if(getPartialPmts) {
			orderResponse.listPartialPmts = getPartialPaymentList(ordUID, true);
		}

		if("Y".equalsIgnoreCase(orderResponse.orderData.getIsPosOrderUpdated())){
			//Reset the POSOrderStatus
			DatabaseManager.getInstance(context).getOrderDBHandler().updatePosOrderStatus(ordUID, "N");
		}

		return orderResponse;
	}

	/**
	 * Cancels a line (status "OC") or undoes a cancellation (status "OP"), going by the audit
	 * texts built below. If the line has a gift card, has been synced (a server detail id), and
	 * the call is not synchronous, the cancel goes through the server. In that path it fails when
	 * the card already appears in any partial payment, and the local status is not changed here.
	 * Every other case changes the status locally with the current time, recalculates, rechecks
	 * discounts, sets the sync flags and writes an audit entry.
	 */
	public boolean cancelOrUndoOrderDetail(String ordDetailUID, String orderDetailStatus, String cancelComments, boolean synchronous) throws ApplicationException{
		boolean success = false;
		LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
		OrderDetailData oddDataCancel = orderDetailService.getOrderDetailData_app(ordDetailUID);
		OrderData orderData = getOrderDataByOdUID(oddDataCancel.getOrdUID());

		validateOrderIsOpen(orderData, oddDataCancel.getOrdUID(), synchronous);

		if(!synchronous && "OC".equalsIgnoreCase(orderDetailStatus) && oddDataCancel.getOrderDetailId() > 0
				&& !AppUtil.isBlankCheckNullStr(oddDataCancel.getGiftCardNo())) {
			ApplicationException applicationException = new ApplicationException("APP_EXCEP_VAL01  Order Detail couldn't cancel, because this Gift Card is used.");
			ArrayList<PartialPaymentData> redeemedListOfproviedGiftCard = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4GiftCard(oddDataCancel.getGiftCardNo());
			// A gift card that has already been used to pay blocks the cancel. A remote failure
			// throws the same exception object.
			if(redeemedListOfproviedGiftCard!=null && redeemedListOfproviedGiftCard.size()>0){
				throw applicationException;
			}else {
				RemoteOrderDetailService remoteOrderDetailService = new RemoteOrderDetailService(context);
				success = remoteOrderDetailService.cancelOrderDetail(oddDataCancel.getOrdUID(), oddDataCancel);
				if(success) {
					recalculateDiscountsOnOrderUpdate(getOrderDataByOdUID(oddDataCancel.getOrdUID()), synchronous);
				} else {
					throw applicationException;
				}
			}
		}else {
			// Undoing the cancellation of a gift card line is refused when any other line returned
			// for that card number matches it (ignoring case), so one card is not on sale twice.
			if("OP".equalsIgnoreCase(orderDetailStatus) && !AppUtil.isBlankCheckNullStr(oddDataCancel.getGiftCardNo())){
				ArrayList<OrderDetailData> filterdListOfOrderDetail4GC = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getAllOrderDetailList4GiftCard(oddDataCancel.getGiftCardNo());
				for (OrderDetailData orderDetailDataGC : filterdListOfOrderDetail4GC) {
					if(orderDetailDataGC.getGiftCardNo().equalsIgnoreCase(oddDataCancel.getGiftCardNo())){
						throw new ApplicationException("APP_EXCEP_VAL01  This order detail cannot undo. This Gift card seems to be sold or added in other order cart. Please try with different Gift card.");
					}
				}
			}

			// Only after the checks pass are the status, the comment and the change time written.
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().changeOrderDetailStatus(ordDetailUID, orderDetailStatus, cancelComments, new Date());
			orderData.setTotalAmount(recalculateOrderTotals(orderData.getOrdUID(), false));
			recalculateDiscountsOnOrderUpdate(orderData, synchronous);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateServerSyncStatus(String.valueOf(oddDataCancel.getOrdDetailUID()), "Y");
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(oddDataCancel.getOrdUID());
			
			//Device Audit Entry
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("Order ");
			strBuilder.append(orderData.getDisplayOrderId());
			strBuilder.append(": ");
			if("OC".equalsIgnoreCase(orderDetailStatus)) {
			    if("SPECIAL".equalsIgnoreCase(oddDataCancel.getOrderDetailType())) {
                    strBuilder.append("Custom Menu Cancelled.");
                    strBuilder.append(" Name:") ;strBuilder.append(oddDataCancel.getPriceLabel());
                    strBuilder.append(", OddUID:") ;strBuilder.append(oddDataCancel.getOrdDetailUID());
                    strBuilder.append(", ODLineId"); strBuilder.append(oddDataCancel.getOrderLineItemId());
			    }else{
                    strBuilder.append("Menu Cancelled.");
                    strBuilder.append(" MId:") ;strBuilder.append(oddDataCancel.getMenuId());
                    strBuilder.append(", OddUID:") ;strBuilder.append(oddDataCancel.getOrdDetailUID());
                    strBuilder.append(", OdId:"); strBuilder.append(oddDataCancel.getOrderDetailId());
			    }
			}else{
                if("SPECIAL".equalsIgnoreCase(oddDataCancel.getOrderDetailType())) {
                    strBuilder.append("Undo custom menu cancellation.");
                    strBuilder.append(" Name:") ;strBuilder.append(oddDataCancel.getPriceLabel());
                    strBuilder.append(", OddUID:") ;strBuilder.append(oddDataCancel.getOrdDetailUID());
                    strBuilder.append(", ODLineId:"); strBuilder.append(oddDataCancel.getOrderLineItemId());
                }else{
                    strBuilder.append("Undo Menu cancellation.");
                    strBuilder.append(" MId:") ;strBuilder.append(oddDataCancel.getMenuId());
                    strBuilder.append(", OddUID:") ;strBuilder.append(oddDataCancel.getOrdDetailUID());
                    strBuilder.append(", OdId:"); strBuilder.append(oddDataCancel.getOrderDetailId());
                }
			}
			new LocalDeviceAuditService(context).createDeviceAuditEntry(strBuilder.toString(), "Z", orderData.getOrderId(), "P");

			success = true;
		}

		return success;
	}

	/**
	 * Moves an order to another table and returns the number of rows updated. An order that was
	 * carryout ("T") is turned into a dine-in order on that table, using the localised dine-in
	 * label as its delivery type. Any other delivery type only has its table id and name replaced.
	 */
	public int changeTable4Order(String ordUID, int tableId, String tableName, String orgDeliveryType, boolean synchronous) throws ApplicationException{
		validateOrderIsOpen(null, ordUID, synchronous);

		int updateResult = 0;
		if("T".equalsIgnoreCase(orgDeliveryType)) {
			updateResult = DatabaseManager.getInstance(context).getOrderDBHandler().moveCarryoutOrder2Table(ordUID, tableId, context.getResources().getString(R.string.DeliveryType_Dining));
		} else {
			updateResult = DatabaseManager.getInstance(context).getOrderDBHandler().updateRestTableId(ordUID, tableId, tableName);
		}
		return updateResult;
	}

	/**
	 * Stores a rounded ad hoc discount with its note and recalculates totals without gratuity.
	 * Applying 0 removes the discount, which is how recalculateDiscountsOnOrderUpdate clears it.
	 * No discount recheck runs here.
	 */
	public int applyAdhocDiscount(String ordUID, float adhocDiscount, String discountNote, boolean synchronous) throws ApplicationException{
		validateOrderIsOpen(null, ordUID, synchronous);

		int count = 0;
		count = DatabaseManager.getInstance(context).getOrderDBHandler().updateAdhocDiscountAmt(ordUID, AndroidAppUtil.roundDecimalNumber(adhocDiscount), discountNote);
		recalculateOrderTotals(ordUID, false);

		return count;
	}

	/**
	 * Applies a coupon, or clears the coupon when couponData is null (discount 0, coupon id 0,
	 * empty code). The type "P" takes a percentage of the order's totalAmount, the type "A" is a
	 * fixed amount, and any other type gives 0. A positive maxAllowedDisc caps the result.
	 * Example: a total of 80 with 15% gives 12, and a cap of 10 lowers it to 10. The database
	 * receives the rounded value while the unrounded amount is returned.
	 */
	public float applyCoupon(String ordUID, CouponData couponData, boolean synchronous) throws ApplicationException{
		validateOrderIsOpen(null, ordUID, synchronous);

		OrderData orderData= getOrderDataByOdUID(ordUID);

		float calculatedDiscountAmt = 0;
		if(couponData!=null){
			String discountType = couponData.getDiscountAmtNumType();
			if(discountType.equals("P")) {
				calculatedDiscountAmt = (orderData.getTotalAmount()*(couponData.getDiscountAmtNum()/100));
			}else if(discountType.equals("A")) {
				calculatedDiscountAmt = couponData.getDiscountAmtNum();
			}else {
				calculatedDiscountAmt = 0;
			}
			if(couponData.getMaxAllowedDisc()> 0 && calculatedDiscountAmt > couponData.getMaxAllowedDisc()) {
				calculatedDiscountAmt = couponData.getMaxAllowedDisc();
			}
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(ordUID, AndroidAppUtil.roundDecimalNumber(calculatedDiscountAmt), couponData.getCouponId(), couponData.getCouponCode());
			// Stores the coupon locally if it is not already there, so that a later
			// getAppliedCoupon in recalculateDiscountsOnOrderUpdate can find it.
			new LocalCouponService(context).checkCouponNcreateIfNotExits(couponData);
		}else{
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(ordUID, 0, 0, "");
		}

		recalculateOrderTotals(ordUID, false);

		return calculatedDiscountAmt;
	}

	/**
	 * Stores a rounded tip with its tag and returns the rows updated. Totals are not recalculated.
	 */
	public int applyTip(String ordUID, float tipAmt, String tag){
		int result = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(ordUID, AndroidAppUtil.roundDecimalNumber(tipAmt), tag);
		return result;
	}

	/**
	 * Records a tip on an order that has already been closed, both as a tip payment entry and on
	 * the order row, and returns whether the order row was updated. Every change is also written
	 * into responseData under the keys that saveChanges4TipAfterCloseOrder reads back. With
	 * keepChangeAsTip above zero, the change given back is reduced and a new tip payment for the
	 * kept change is created. Otherwise one tip payment entry for the order is reused or created
	 * with amount tipAmount.
	 */
	public boolean addTip2OrderAfterCloseOrder(String ordUID, float tipAmount, String paymentSettlement, float keepChangeAsTip, JSONObject responseData) throws JSONException{
		OrderData orderData = getOrderDataByOdUID(ordUID);
		boolean success = true;

		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();

		PartialPaymentData orgPartialPmtData = null;
		PartialPaymentData cardSwipePmtData = null;
		// The return-amount entry holds a negative amountPaid (see createPartialPaymentEntry), so
		// adding the kept change shrinks the refund. Example: paid 50 on a 47 bill gives -3, and
		// keeping 3 as tip makes it 0.
		if(keepChangeAsTip > 0){
			//Add the kept change to the return amount entry.
			orgPartialPmtData = partialPaymentDBHandler.getPartialPaymentEntry4ReturnAmount(ordUID);
			if(orgPartialPmtData!=null) {
				partialPaymentDBHandler.updateReturnAmountAfterKeepChangeAsTip(orgPartialPmtData.getPartialPmtUID(), orgPartialPmtData.getAmountPaid()+keepChangeAsTip);
				responseData.put("updateReturnAmount", orgPartialPmtData.getAmountPaid()+keepChangeAsTip);
				responseData.put("pmtUID4ReturnbAmtUpdate", orgPartialPmtData.getPartialPmtUID());

				new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+": Return Amount Partial Payment entry updated after keep change as tip. Old Return Amt= "+orgPartialPmtData.getAmount()+", KeepChangeAsTipAmt= "+keepChangeAsTip+", New Return Amt= "+(orgPartialPmtData.getAmount()+keepChangeAsTip), "Z", orderData.getOrderId(), "P");
			}
		}else if("EC".equalsIgnoreCase(paymentSettlement)){
			// For settlement "EC", the card-swipe payment is looked up so that the tip entry
			// copies its settlement code and payment intent id.
			cardSwipePmtData = partialPaymentDBHandler.getCardSwipePaymentEntry4Order(ordUID);
		}

		PartialPaymentData tipPartialPaymentData;

		// The kept-change branch always creates a new entry: amount and amountPaid are the kept
		// change, while tipAmount holds the rounded tip figure passed in.
		if(keepChangeAsTip > 0){
			//Create a new tip partial payment for the kept change.
			tipPartialPaymentData = new PartialPaymentData();
			tipPartialPaymentData.setPartialPmtUID(UIDGenerator.generateUID(context, "p"));
			tipPartialPaymentData.setGlobalPmtUniqueId(new Date().getTime());
			tipPartialPaymentData.setOrderID(orderData.getOrderId());
			tipPartialPaymentData.setOrdUID(ordUID);
			tipPartialPaymentData.setAmount(keepChangeAsTip);
			tipPartialPaymentData.setAmountPaid(keepChangeAsTip);
			tipPartialPaymentData.setPaymentSettlement(paymentSettlement);
			tipPartialPaymentData.setTipPayment("Y");
			tipPartialPaymentData.setSyncFlagPost2Cloud("Y");
			tipPartialPaymentData.setUserObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			tipPartialPaymentData.setUserObjectType(RestoAppCache.getAppConfig(context).getUserType());
			if(cardSwipePmtData!=null) {
				tipPartialPaymentData.setPaymentSettlement(cardSwipePmtData.getPaymentSettlement());
				tipPartialPaymentData.setPaymentIntentId(cardSwipePmtData.getPaymentIntentId());
			}
			tipPartialPaymentData.setTipAmount(AndroidAppUtil.roundDecimalNumber(tipAmount));

			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(tipPartialPaymentData);
			responseData.put("tipPartialPmtData", GsonUtil.getGson().toJson(tipPartialPaymentData));
		}else{
			// Only the first existing tip payment is reused, so repeated calls overwrite one tip
			// entry instead of adding more. A new entry gets a fresh UID with prefix "p" and the
			// current time as its global payment id.
			ArrayList<PartialPaymentData> listTipPayments = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4Tip(ordUID, false);
			tipPartialPaymentData = null;
			if(listTipPayments!=null && listTipPayments.size()>0) {
				tipPartialPaymentData = listTipPayments.get(0);
			}
			if(tipPartialPaymentData==null){
				tipPartialPaymentData = new PartialPaymentData();
				tipPartialPaymentData.setGlobalPmtUniqueId(new Date().getTime());
				tipPartialPaymentData.setPartialPmtUID(UIDGenerator.generateUID(context, "p"));
			}

			tipPartialPaymentData.setOrderID(orderData.getOrderId());
			tipPartialPaymentData.setOrdUID(ordUID);
			tipPartialPaymentData.setAmount(tipAmount);
			tipPartialPaymentData.setAmountPaid(tipAmount);
			tipPartialPaymentData.setPaymentSettlement(paymentSettlement);
			tipPartialPaymentData.setTipPayment("Y");
			tipPartialPaymentData.setSyncFlagPost2Cloud("Y");
			tipPartialPaymentData.setUserObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			tipPartialPaymentData.setUserObjectType(RestoAppCache.getAppConfig(context).getUserType());
			if(cardSwipePmtData!=null) {
				tipPartialPaymentData.setPaymentSettlement(cardSwipePmtData.getPaymentSettlement());
				tipPartialPaymentData.setPaymentIntentId(cardSwipePmtData.getPaymentIntentId());
			}
			tipPartialPaymentData.setTipAmount(AndroidAppUtil.roundDecimalNumber(tipAmount));

			// A positive local id means the entry came from the database, so it is updated;
			// otherwise it is inserted.
			if(tipPartialPaymentData.getLocalDBId()>0) {
				DatabaseManager.getInstance(context).getPartialPaymentDBHandler().updateRecord(tipPartialPaymentData);
			}else {
				DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(tipPartialPaymentData);
			}

			responseData.put("tipPartialPmtData", GsonUtil.getGson().toJson(tipPartialPaymentData));
		}

		// The order row's tip is set to tipAmount in both branches, including when only change was
		// kept.
		int updateResult = DatabaseManager.getInstance(context).getOrderDBHandler().updateTipAfterCloseOrder(ordUID, tipAmount);

		new LocalDeviceAuditService(context).createOrderLogs(orderData.getOrderId(), " Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(tipAmount, RestoAppCache.getAppConfig(context).getCurrencyType())+" tip added after closing order. ", "P");

		success = (updateResult>0) ? true : false;
		return success;
	}

	/**
	 * Applies a responseData object filled by addTip2OrderAfterCloseOrder. The order's tip is
	 * always updated. The return-amount entry is rewritten only when its UID key is present. The
	 * tip payment is parsed from its JSON and upserted with the cloud sync flag "Y". Missing keys
	 * are skipped, so a partial responseData applies only what it carries.
	 */
	public void saveChanges4TipAfterCloseOrder(String ordUID, float tipAmt, JSONObject responseData){
		//Update Order Table
		DatabaseManager.getInstance(context).getOrderDBHandler().updateTipAfterCloseOrder(ordUID, tipAmt);

		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		if(responseData.has("pmtUID4ReturnbAmtUpdate")){
			partialPaymentDBHandler.updateReturnAmountAfterKeepChangeAsTip(responseData.optString("pmtUID4ReturnbAmtUpdate"), (float)responseData.optDouble("updateReturnAmount"));
		}

		//Partial Payment Entry
		if(responseData.has("tipPartialPmtData")){
			PartialPaymentData tipPartialPaymentData = new Gson().fromJson(responseData.optString("tipPartialPmtData"), PartialPaymentData.class);
			if(tipPartialPaymentData!=null){
				tipPartialPaymentData.setSyncFlagPost2Cloud("Y");
				partialPaymentDBHandler.upsertRecord(tipPartialPaymentData);
			}
		}
	}

	/**
	 * Cancels a whole order. It is done locally when the order has never received a server id, has
	 * no gift card lines, or synchronous is true. Otherwise the server cancels it, after checking
	 * that no sold gift card has been used to pay. The payment-pending flag is cleared on the
	 * in-memory object, which the remote path sends to the server. Returns the remote result, or
	 * true for the local path.
	 */
	public boolean cancelOrder(String ordUID, String cancelComments, boolean synchronous) throws ApplicationException{
		OrderData orderData = getOrderDataByOdUID(ordUID);
		orderData.setPaymentPendingFlag("N");
		boolean success = true;
		ArrayList<OrderDetailData> listOrdDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4GiftCard(orderData.getOrdUID());

		if(orderData.getOrderId() <=0 || listOrdDetailData.size()==0 || synchronous) {
			// Orders with no orderObjId only get status OCL through the online-status update. For
			// the others, the sync flag, table history, split data, status with cancel time, and
			// the remembered category are all handled here.
			if(orderData.getOrderObjId()<=0) {
				updateOnlineOrderStatus(orderData.getOrdUID(), "OCL", cancelComments);
			} else{
				DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(ordUID);
				DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(ordUID);
				OrderSplitUtil.removeOrderSplitData4Order(ordUID, context);
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatus(ordUID, 0, "OCL", cancelComments, new Date().getTime());
				new LocalAppService(context).removeLastSelectedCatId4Order(orderData.getOrdUID());
				// If loyalty points or gift card credit were used, an audit entry records what was
				// given back for an order cancelled before it reached the cloud.
				if(orderData.getLoyaltyPointConsumed()>0 || orderData.getCreditApplied()>0){
					new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" : Loyalty Points / GiftCard Credit benefit reverted, because order is cancelled before sycing to cloud. "
							+ "LoyaltyPoints Discount= $"+orderData.getLoyaltiAmtApplied()+" ("+orderData.getLoyaltyPointConsumed()+" points),  GiftCard Credit="+orderData.getCreditApplied(), "Z", "J");
				}
			}
		}else{
			ApplicationException applicationException = new ApplicationException("APP_EXCEP_VAL01  Order can not be cancelled. Because your purchased Gift Card with this order is used. You can cancel order item individually.");
			// Each gift card line's card is checked for redemptions, and the first card with any
			// payment stops the cancel.
			for (OrderDetailData orderDetailData : listOrdDetailData) {
				ArrayList<PartialPaymentData> redeemedListOfproviedGiftCard = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4GiftCard(orderDetailData.getGiftCardNo());
				if(redeemedListOfproviedGiftCard!=null && redeemedListOfproviedGiftCard.size()>0){
					throw applicationException;
				}
			}
			orderData.setOrderCancelComments(cancelComments);
			RemoteOrderService remoteOrderService = new RemoteOrderService(context);
			success = remoteOrderService.cancelOrder_sync(orderData);
			if(!success){
				throw applicationException;
			}
			new LocalAppService(context).removeLastSelectedCatId4Order(orderData.getOrdUID());
			LocalOrderService localOrderService = new LocalOrderService(context);
			// After a successful remote cancel, the local updated time is touched through a
			// separate service instance.
			localOrderService.changeUpdatedTime(orderData.getOrdUID(), 0);
		}

		return success;
	}

	/**
	 * Closes an order and returns the rows updated. processPaymentData passes the order's
	 * orderObjId as serverOrderId. A value of zero or less only sets the online status to OD and
	 * returns. Otherwise the order is marked closed at closeTime, with a thank-you SMS flag taken
	 * from the order-type config, and its split data, table history and remembered category are
	 * removed.
	 */
	public int closeOrder(String ordUID, int displayOrderId, int serverOrderId, long closeTime, String orderType){
		if(serverOrderId <=0) {
			int rowsUpdated = DatabaseManager.getInstance(context).getOrderDBHandler().updateOnlineOrderStatus(ordUID, "OD", "");
			return rowsUpdated;
		}else {
			String isShowThankYouSMS = (POSOrderConfigUtil.isSendSmsToTrackRewardAfterClosed(context, orderType) ? "Y":"N");
			int rowsUpdated = DatabaseManager.getInstance(context).getOrderDBHandler().markCloseOrder(ordUID,closeTime, isShowThankYouSMS);
			OrderSplitUtil.removeOrderSplitData4Order(ordUID, context);
			DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(ordUID);
			AppLoggingUtility.logDebugInDB(context, "POSServer: Close Order "+displayOrderId+" in POS Server. Rows Updated= ,"+rowsUpdated);
			new LocalAppService(context).removeLastSelectedCatId4Order(ordUID);

			ArrayList<OrderDetailData> orderDetailDataListGC = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4GiftCard(ordUID);
			// For orders with gift card lines, a repeating timer starts 2 s after the close and
			// then ticks every 2 s. Each tick cancels the task if the sync service is not running,
			// or if the shared counter has reached the limit; it then adds 2000 to the counter.
			// Starting from 0, the limit check first succeeds on tick 26, about 52 s after
			// scheduling.
			if (orderDetailDataListGC != null && orderDetailDataListGC.size()>0) {
				try{
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						
						@Override
						public void run() {
							boolean isSyncServiceRunning = new LocalAppService(context).isSyncServiceRunning();
							if(!isSyncServiceRunning){
								cancel();
							} else if(currentRetryTimeInMills>=RETRY_DURATION_START_SYNC_SERVICE){
								cancel();
								AppLoggingUtility.logError(context, "Force Close order timer cancelled. It exceeds the limit of 50 seconds");
							}
							
							currentRetryTimeInMills = currentRetryTimeInMills+HANDLER_DELAY_IN_Millisecond;
						}
					};// End of TimerTask
						
					timer.schedule(task, HANDLER_DELAY_IN_Millisecond, HANDLER_DELAY_IN_Millisecond); //  executing the TimerTask after a time  
				} catch (Throwable e) {
					AppLoggingUtility.logError(context, e, CLASS_ID+": closeOrder: TimerTask: ");
				}

			}

			return rowsUpdated;
		}
	}

	/**
	 * Stores whether a receipt email should be sent and the address to send it to, and returns the
	 * rows updated.
	 */
	public int setSendReceiptEmailFlag(String ordUID, String sendEmail, String emailToSend){
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(ordUID, sendEmail, emailToSend);
	}

	/**
	 * Stores a rounded loyalty discount and the points consumed, then recalculates totals. Passing
	 * 0 and 0 removes them, which is how recalculateDiscountsOnOrderUpdate clears them.
	 */
	public int applyLoyaltyPoint(String ordUID, float loyaltiAmtApplied, int loyaltyPointConsumed, boolean synchronous) throws ApplicationException{
		validateOrderIsOpen(null, ordUID, synchronous);

		int count = DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(ordUID, AndroidAppUtil.roundDecimalNumber(loyaltiAmtApplied), loyaltyPointConsumed);
		recalculateOrderTotals(ordUID, false);

		return count;
	}

	/**
	 * Updates an order's contact details before a phone validation. The result holds: [0] success
	 * Y/N, [1] customer id, [2] name, [3] email, [4] loyalty balance, [5] "Y" only when the phone,
	 * name and email are all unchanged. Any real change clears the linked customer and the loyalty
	 * discount, because those belonged to the previous contact. If a loyalty discount was in place
	 * and the method reaches the end, totals are recalculated.
	 */
	public String[] sendPhNoValidationLink(String ordUID, String phoneNumber, String customerName, String customerEmail, boolean includeSkipLoyaltyOption, String orderSource, boolean include2ndgOption, 
			String celebrationType, String deviceNote) throws ApplicationException {
		String[] result = new String[]{"", "", "", "", "", ""};
		OrderData orderData = getOrderDataByOdUID(ordUID);

		boolean isLoyaltyBenefitApplied = orderData.getLoyaltiAmtApplied()>0;

		// With a phone number given, a case-insensitive match of phone, name and email (nulls
		// compare as empty) returns the current values without writing anything.
		if(!AndroidAppUtil.isBlank(phoneNumber)){
		    //If PhoneNumber Number not changed
		    if(phoneNumber.equalsIgnoreCase(orderData.getPhoneNumber()) 
					&& AndroidAppUtil.getStringValue(customerName).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getCustomerName()))
					&& AndroidAppUtil.getStringValue(customerEmail).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getEmailId()))
            ){
		        result[0] = "Y";
		        result[1] = String.valueOf(orderData.getCustomerId());
		        result[2] = orderData.getCustomerName();
		        result[3] = orderData.getEmailId();
		        result[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
		        result[5] = "Y";
				return result;
		    }else{
		        orderData.setPhoneNumber(phoneNumber);
		        // A blank incoming name keeps the stored name, but the email is always replaced,
		        // even with a blank one.
		        orderData.setCustomerName(!AppUtil.isBlankCheckNullStr(customerName)?customerName:orderData.getCustomerName()); 
		        orderData.setEmailId(customerEmail);
		        orderData.setOrderSource(orderSource);
		        orderData.setCustomerId(0);
		        orderData.setLoyaltiAmtApplied(0);
		        orderData.setLoyaltyPointConsumed(0);
                orderData.setCeleberationType(celebrationType);
		        orderData.setTotalLoyaltyPointBal4Customer(0);
		        orderData.setSyncFlagOrder("Y");
			    // Validation status "S" is set for the new phone, and the balance is also reset,
			    // because the balance belonged to the old customer.
			    orderData.setValidationStatus("S");
		        DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
		        result[0] = "Y";
		        result[1] = String.valueOf(orderData.getCustomerId());
		        result[2] = orderData.getCustomerName();
		        result[3] = orderData.getEmailId();
		        result[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
		        result[5] = "N";
		        new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+"- Contact info updated. Source-"+deviceNote, "Z", orderData.getOrderId(), "P");
		    }
		}else{
			// With no phone given and no name, email or source either, nothing is changed and the
			// current values are returned with [5] = "N".
			if(AndroidAppUtil.isBlank(customerName) && AndroidAppUtil.isBlank(customerEmail) && AndroidAppUtil.isBlank(orderSource)) {
                result[0] = "Y";
		        result[1] = String.valueOf(orderData.getCustomerId());
		        result[2] = orderData.getCustomerName();
		        result[3] = orderData.getEmailId();
		        result[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
		        result[5] = "N";
				return result;
			}else if(AndroidAppUtil.getStringValue(customerName).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getCustomerName()))
					&& AndroidAppUtil.getStringValue(customerEmail).equalsIgnoreCase(AndroidAppUtil.getStringValue(orderData.getEmailId()))) {
		        result[0] = "Y";
		        result[1] = String.valueOf(orderData.getCustomerId());
		        result[2] = orderData.getCustomerName();
		        result[3] = orderData.getEmailId();
		        result[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
		        result[5] = "N";
				return result;
			}else{
				// The stored phone is kept, the "don't send validation link" flag is set, and the
				// status becomes "N" when that phone is blank, otherwise "S". Only [0] and [1] are
				// filled in this branch; [2] to [5] stay empty.
				orderData.setPhoneNumber(orderData.getPhoneNumber());
				orderData.setDntSndValidtnLink("Y");
				orderData.setCustomerName(!AppUtil.isBlankCheckNullStr(customerName)?customerName:orderData.getCustomerName()); 
				orderData.setEmailId(customerEmail);
				orderData.setValidationStatus(AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())?"N":"S");
				orderData.setOrderSource(orderSource);
				orderData.setCustomerId(0);
				orderData.setLoyaltiAmtApplied(0);
				orderData.setLoyaltyPointConsumed(0);
				orderData.setCeleberationType(celebrationType);
				orderData.setSyncFlagOrder("Y");
				int updateReslt = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
				new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+"- Contact info updated without mobile number | Rows Updated= "+updateReslt +" | Source-"+deviceNote, "Z", orderData.getOrderId(), "P");

				result[0] = updateReslt>0?"Y":"N";
		        result[1] = String.valueOf(orderData.getCustomerId());
			}
		}

		// Reached only after a write, so the cleared loyalty discount is taken out of the stored
		// totals.
		if(isLoyaltyBenefitApplied){
			recalculateOrderTotals(ordUID, false);
		}

		return result;
	}

	/**
	 * Stores the result of a phone validation. A non-blank phone marks the order valid ("Y") with
	 * the given customer id, name and email, and stores the loyalty balance and the points
	 * redeemed today. A blank phone instead saves the blank phone on the order, keeping the stored
	 * name or email wherever the given one is blank.
	 */
	public void updateOrder4MarkValidPhoneNo(String ordUID, String phoneNumber, String customerName, String emailId, int customerId, int availablePoints, int totalPointsRedemedToday) throws ApplicationException{
		OrderData orderData = getOrderDataByOdUID(ordUID);

		if(!AndroidAppUtil.isBlank(phoneNumber)){
			updateValidationStatus(orderData.getOrdUID(), "Y", null, customerId, customerName, emailId, "N");
			DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getOrdUID(), availablePoints, totalPointsRedemedToday);
		}else{
			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(AppUtil.isBlank(customerName)?orderData.getCustomerName():customerName);
			orderData.setEmailId(AppUtil.isBlank(emailId)?orderData.getEmailId():emailId);
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
		}
	}

	/**
	 * Marks an order's phone as valid, either locally (synchronous) or through the server, and
	 * writes an audit entry saying whether OTP or a manual action did it. The result array has the
	 * same layout as sendPhNoValidationLink, except that [5] holds the points redeemed today.
	 * Those values come from the in-memory order, which the remote call does not reload. A blank
	 * phone only saves the contact fields and reports the row count in [0].
	 */
	public String[] markValidPhoneNo4Order(String ordUID, String phoneNumber, String customerName, String emailId, boolean isValidationByOTP, boolean OTPAlreadyVerified, boolean synchronous) throws ApplicationException{
		String[] result = new String[]{"", "", "", "", "", ""};

		OrderData orderData = getOrderDataByOdUID(ordUID);

		if(!AndroidAppUtil.isBlank(phoneNumber)){
			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(AppUtil.isBlank(customerName)?orderData.getCustomerName():customerName);
			orderData.setEmailId(AppUtil.isBlank(emailId)?orderData.getEmailId():emailId);
			if(synchronous){
				new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), "Y", null, orderData.getCustomerId(), orderData.getCustomerName(), orderData.getEmailId(), "N");
				result[0] = "Y";
			}else{
				RemoteOrderService remoteOrderService = new RemoteOrderService(context);
				// In the remote case, [0] is whatever string the server call returns.
				result[0] = remoteOrderService.markValidPhoneNo4Order(orderData, isValidationByOTP);
			}

			if(isValidationByOTP) {
				new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" validated by OTP", "Z", orderData.getOrderId(), "P");
			} else {
				new LocalDeviceAuditService(context).createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" mark mobile number as valid manually.", "Z", orderData.getOrderId(), "P");
			}

			result[1] = String.valueOf(orderData.getCustomerId());
			result[2] = orderData.getCustomerName();
			result[3] = orderData.getEmailId();
			result[4] = String.valueOf(orderData.getTotalLoyaltyPointBal4Customer());
			result[5] = String.valueOf(orderData.getTotalLoyaltyPointsRedemedToday());
			return result;
		}else{
			orderData.setPhoneNumber(phoneNumber);
			orderData.setCustomerName(AppUtil.isBlank(customerName)?orderData.getCustomerName():customerName);
			orderData.setEmailId(AppUtil.isBlank(emailId)?orderData.getEmailId():emailId);
			int updateResult = DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
			result[0] = updateResult>0?"Y":"N";
			result[1] = String.valueOf(orderData.getCustomerId());
			return result;
		}

	}

	/**
	 * Clears the customer fields on an order and returns the rows updated.
	 */
	public int removeCustomerInfoFromOrder(String ordUID){
		return DatabaseManager.getInstance(context).getOrderDBHandler().resetCustomerDetails(ordUID);
	}

	/**
	 * Replaces all options of one line with the contents of the map. Existing option rows are
	 * always deleted first, so a null or empty map leaves the line without options. Each option
	 * object in the map is changed in place to point at ordDetailUID, and with clearUID set its
	 * own UID is nulled before insert.
	 */
	protected void createOrderDetailOption(HashMap<Integer, ArrayList<OrderDetailOptionData>> mapFinalOrdDetOptns, String ordDetailUID, boolean clearUID){
		DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions(ordDetailUID, null);

		if(mapFinalOrdDetOptns!=null){
			Iterator<Integer> itrKeys = mapFinalOrdDetOptns.keySet().iterator();
			while(itrKeys.hasNext()){
				int menuOptionId = itrKeys.next();
				ArrayList<OrderDetailOptionData> listOrderDetailOption = mapFinalOrdDetOptns.get(menuOptionId);

				for(OrderDetailOptionData ordDetailOptionData : listOrderDetailOption){
					ordDetailOptionData.setOrdDetailUID(ordDetailUID);
					if(clearUID){
						ordDetailOptionData.setOrdDetailOptUID(null);
					}
					DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(ordDetailOptionData);
				}
			}
		}
	}

	/**
	 * Adds one default choice for every option group of the line's menu item to the map and
	 * returns it; a null map is replaced by a new one. The default is the item's preselected
	 * option, priced from its option-price map when the map has that option, or else the first
	 * option with its first price. Choices are appended under each menuOptionId, so calling this
	 * twice for one line adds duplicates.
	 */
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getDefaultOrderDetailOptions(HashMap<Integer, ArrayList<OrderDetailOptionData>> mapFinalOrdDetOptns, OrderDetailData orderDetailData){
		if(mapFinalOrdDetOptns==null){
			mapFinalOrdDetOptns = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
		}

		ArrayList<MenuItemOptionData> listItemOptions = new LocalMenuItemOptionService(context).getMenuItemOptionList_app(orderDetailData.getMenuId(), null);
		for(MenuItemOptionData menuItemOptionData: listItemOptions) {
			OrderDetailOptionData ordDetailOption = new OrderDetailOptionData();
			ordDetailOption.setMenuOptionId(menuItemOptionData.getMenuOptionId());
			if(!AppUtil.isBlankCheckNullStr(menuItemOptionData.getDefaultSelectedOption())){
				ordDetailOption.setMenuOption(menuItemOptionData.getDefaultSelectedOption());
				HashMap<String, Float> defaultOptionPriceMap = menuItemOptionData.getOptionPriceMap();
				// When the preselected option has no price entry, the price stays as the new
				// object's default.
				if(defaultOptionPriceMap.containsKey(menuItemOptionData.getDefaultSelectedOption())){
					ordDetailOption.setPrice(defaultOptionPriceMap.get(menuItemOptionData.getDefaultSelectedOption()));
				}
			}else{
				ordDetailOption.setMenuOption(menuItemOptionData.getOption1());
				ordDetailOption.setPrice(menuItemOptionData.getOptionPrice1());
			}

			ordDetailOption.setOptionDesc(menuItemOptionData.getOptionDesc());
			ordDetailOption.setOrdDetailUID(orderDetailData.getOrdDetailUID());

			ArrayList<OrderDetailOptionData> listOdtOptions = mapFinalOrdDetOptns.get(menuItemOptionData.getMenuOptionId());
			if(listOdtOptions==null){
				listOdtOptions = new ArrayList<OrderDetailOptionData>();
			}
			listOdtOptions.add(ordDetailOption);
			mapFinalOrdDetOptns.put(menuItemOptionData.getMenuOptionId(), listOdtOptions);
		}

		return mapFinalOrdDetOptns;
	}

	/**
	 * Same as the three-argument form, with the handler looked up inside.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList(String ordUID, boolean synchronous) {
		return getPartialPaymentList(ordUID,synchronous, null);
	}

	/**
	 * Returns the order's partial payments with their refunds attached. Every payment is marked
	 * done. A refund is attached to every payment with the same payment intent id (ignoring case),
	 * and that payment's total refunded is set to the running sum. Example: refunds of 5 and 3 on
	 * intent X give a payment with intent X a total refunded of 8. Payments with no matching
	 * refund keep the refunded total they were loaded with.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList(String ordUID, boolean synchronous, PartialPaymentDBHandler partialPaymentDBHandler) {
		if(partialPaymentDBHandler==null) {
			partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		}
		ArrayList<PartialPaymentData> partialPmtList = partialPaymentDBHandler.getPartialPaymentList(ordUID, 0, synchronous);
	    ArrayList<PartialPaymentData> refundPartialPmtList = partialPaymentDBHandler.getRefundPartialPaymentListByOrdUID(ordUID);

	    for(PartialPaymentData partialPmtData: partialPmtList) {
	        partialPmtData.setPaymentDone(true);
	        float totalRefundedAmt = 0;
	        if(!refundPartialPmtList.isEmpty()) {
	            for(PartialPaymentData refundPartialPmtData: refundPartialPmtList) {
	                if(partialPmtData.getPaymentIntentId().equalsIgnoreCase(refundPartialPmtData.getPaymentIntentId())) {
	                    partialPmtData.addRefundPartialPaymentData(refundPartialPmtData);
                        totalRefundedAmt = totalRefundedAmt+refundPartialPmtData.getAmount();
						partialPmtData.setTotalAmtRefunded(totalRefundedAmt);
	                }
	            }
	        }
	    }

		return partialPmtList;
	}

	/**
	 * Records one payment and closes or updates the order once it is fully paid. The result holds:
	 * [0] Y/N, [1] the order's applied credit for gift card ("GC") payments, and [2] charge id and
	 * [3] masked card for online card ("OC") payments. A missing order writes a log entry and
	 * returns "Y" without recording anything. paymentLinkedWithOrder is passed on as the
	 * synchronous flag of createPartialPaymentEntry.
	 */
	public String[] processPaymentData(PartialPaymentData partialPmtData, String orgPhoneNumber,
			String customerName, boolean updateOrderStatus, boolean paymentLinkedWithOrder) throws ApplicationException{
		String[] result = new String[]{ "N" , "0", "", ""};
		OrderData orderData= getOrderDataByOdUID(partialPmtData.getOrdUID());
		if(orderData == null) {
			new LocalDeviceAuditService(context).createOrderLogs(partialPmtData.getOrderID(),
					"Order not found while creating payment entry. "+new Gson().toJson(partialPmtData),"J");
			result[0] = "Y";
			return result;
		}
		int updateResult = createPartialPaymentEntry(partialPmtData, orderData, paymentLinkedWithOrder);

		// The paid total is read from the payment object, so the caller has to fill it in. Full
		// payment means nearly equal to the bill or above it. Example: a bill of 45.00 and a paid
		// total of 44.999 count as fully paid.
		float totalAmtPaidForOrder = partialPmtData.getTotalAmtPaidForOrder();
		boolean isPaymentDone = (AndroidAppUtil.compareFloatNearBy(totalAmtPaidForOrder, orderData.getTotalBill()) || totalAmtPaidForOrder>=orderData.getTotalBill());

		if(updateResult>0 && isPaymentDone){
			orderData.setPhoneNumber(orgPhoneNumber);
			orderData.setCustomerName(customerName);
			orderData.setPmtSettlementType(partialPmtData.getPaymentSettlement());
			orderData.setAmountPaid(totalAmtPaidForOrder);
			// updateOrderStatus chooses a full rewrite of the order row over the normal close. The
			// result of that write or close replaces updateResult, so [0] reports it.
			if(updateOrderStatus) {
				updateResult = new LocalOrderService(context).updateOrder(orderData);
			}else {
				updateResult = new LocalOrderService(context).closeOrder(orderData.getOrdUID(), orderData.getDisplayOrderId(), orderData.getOrderObjId(), new Date().getTime(), orderData.getDeliveryType());
			}
		}

		if("GC".equalsIgnoreCase(partialPmtData.getPaymentSettlement())){
			result[1] = String.valueOf(orderData.getCreditApplied());
		}
		if("OC".equalsIgnoreCase(partialPmtData.getPaymentSettlement())){
			result[2] = partialPmtData.getPaymentChargeId();
			result[3] = partialPmtData.getCardNoWithLast4Digit();
		}
		result[0] = updateResult>0?"Y":"N";

		return result;
	}

	/**
	 * Validates a payment and writes it, along with any return-change entry, the tip and the card
	 * fee, and returns the insert result. When not synchronous, the order must be open and not
	 * already paid, and the payment receives a new UID with prefix "p", the cloud sync flag and
	 * the current time as its global id. When synchronous, those fields are kept as they arrived.
	 */
	private int createPartialPaymentEntry(PartialPaymentData partialPmtData, OrderData orderData, boolean synchronous) throws ApplicationException{
		if(!synchronous){
			validateOrderIsOpen(orderData, orderData.getOrdUID(), synchronous);

			partialPmtData.setPartialPmtUID(UIDGenerator.generateUID(context, "p"));
			partialPmtData.setSyncFlagPost2Cloud("Y");
			partialPmtData.setGlobalPmtUniqueId(new Date().getTime());      
		}

		// A payment without a server order id takes the order's id, if the order has one.
		if(partialPmtData.getOrderID() <=0 && orderData.getOrderId() >0) {
			partialPmtData.setOrderID(orderData.getOrderId());
		}

		if(!synchronous && new LocalPartialPaymentService(context).isPaymentDone4Order(orderData)) {
			throw new ApplicationException("APP_EXCEP_VAL01  Payment is already done for this order.");
		}

		// An online card payment is charged through the server before anything is stored. A false
		// result and a thrown ApplicationException both end as an ApplicationException whose
		// message carries the prefix.
		if(!synchronous && "OC".equalsIgnoreCase(partialPmtData.getPaymentSettlement())) {
			RemoteOrderService remoteOrderService = new RemoteOrderService(context);
			try {
				if(!remoteOrderService.processOnlineCreditCardPayment4Order(partialPmtData)) {
					throw new ApplicationException("Something went wrong. Please try again.");
				}
			} catch(ApplicationException e) {
				throw new ApplicationException("APP_EXCEP_VAL01  "+e.getMessage());
			}
		}
		int updateResult = new LocalPartialPaymentService(context).createPartialPayment(partialPmtData);

		//Mark the split data as partially paid
		OrderSplitData orderSplitData = OrderSplitUtil.getOrderSplitData(partialPmtData.getOrdUID(), context);
		// Any stored split plan is marked as partly paid once a payment is written.
		if(updateResult>0 && orderSplitData!=null) {
			orderSplitData.setPartialPaymentDone(true);
			OrderSplitUtil.saveOrderSplitData(orderSplitData, context);
		}

		// An overpayment creates a cash ("CA") entry with amount 0 and amountPaid = amount -
		// amountPaid, which is negative, and attaches it to the payment. Example: amount 47 and
		// paid 50 give -3. In synchronous mode, the attached return entry that came with the
		// payment is stored instead.
		if(!synchronous && AndroidAppUtil.compareFloat(partialPmtData.getAmountPaid(), partialPmtData.getAmount())>0){
			//Create a CA partial payment for the return amount
			PartialPaymentData pmtData4ReturnAmt = new PartialPaymentData();
			pmtData4ReturnAmt.setPartialPmtUID(UIDGenerator.generateUID(context, "p"));
			pmtData4ReturnAmt.setOrderID(partialPmtData.getOrderID());
			pmtData4ReturnAmt.setOrdUID(partialPmtData.getOrdUID());
			pmtData4ReturnAmt.setPaymentSettlement("CA");
			pmtData4ReturnAmt.setAmount(0f);
			pmtData4ReturnAmt.setAmountPaid(partialPmtData.getAmount()-partialPmtData.getAmountPaid());
			pmtData4ReturnAmt.setSyncFlagPost2Cloud("Y");
			pmtData4ReturnAmt.setGlobalPmtUniqueId(new Date().getTime());

			if(pmtData4ReturnAmt.getAmountPaid()<0){
				new LocalPartialPaymentService(context).createPartialPayment(pmtData4ReturnAmt);
				partialPmtData.setPmtData4ReturnAmt(pmtData4ReturnAmt);
			}
		}else if(synchronous && partialPmtData.getPmtData4ReturnAmt()!=null) {
			new LocalPartialPaymentService(context).createPartialPayment(partialPmtData.getPmtData4ReturnAmt());
		}

		// The payment's tip is added to the order's tip. The database receives the rounded sum,
		// while the in-memory order keeps the unrounded sum and is flagged for sync.
		if(partialPmtData.getTipAmount()>0){
			float tipAmount = orderData.getTipAmount()+partialPmtData.getTipAmount();
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderTipAmount(orderData.getOrdUID(), AndroidAppUtil.roundDecimalNumber(tipAmount), "N");
			orderData.setTipAmount(tipAmount);
			orderData.setSyncFlagOrder("Y");
		}

		// When the card convenience fee setting is "C", the payment's fee is added to the order's
		// stored fee.
		if("C".equals(RestoAppCache.getAppConfig(context).getCardConvFeeFrom())) {
			orderData.setCardConvCharges(orderData.getCardConvCharges()+partialPmtData.getCardConvFees());
			updateCardConvCharges(orderData.getOrdUID(), orderData.getCardConvCharges());
			orderData.setSyncFlagOrder("Y");
		}
		return updateResult;
	}

	/**
	 * Maps today's table history by source table id. When two rows share a source table, the one
	 * later in the list wins.
	 */
	public HashMap<Integer, TableHistoryData> getAllTableHistoryMap(){
		ArrayList<TableHistoryData> tableHistoryList = DatabaseManager.getInstance(context).getTableHistoryDBHandler().getAllTableHistoryList(DateUtil.getTodaysStartTime(context));

		HashMap<Integer, TableHistoryData> mapTableHistory = new HashMap<Integer, TableHistoryData>();
		for(TableHistoryData tableHistoryData: tableHistoryList){
			mapTableHistory.put(tableHistoryData.getTableFrom(), tableHistoryData);
		}

		return mapTableHistory;
	}

	/**
	 * Deleting first keeps at most one history row per order when written through this method.
	 */
	public int createTableHistory4Order(TableHistoryData tableHistoryData){
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(tableHistoryData.getOdUID());
		return DatabaseManager.getInstance(context).getTableHistoryDBHandler().createTableHistory(tableHistoryData);
	}

	/**
	 * Totals gift card amounts that appear in payments on closed orders not yet synced. Each
	 * string from the handler holds "id~amount" entries joined by "##", and the amounts are summed
	 * per card id. Example: "12~5.0##12~2.5" and "7~10" give {12: 7.5, 7: 10.0}.
	 */
	public HashMap<Integer, Float> getUsedCreditMap4_UnsyncedClosedOrders(){
		String ordUIDs = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderIds4_ClosedOrderNotSynced();
		ArrayList<String> partialPmtIdsList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4OdUIDs(ordUIDs);
		HashMap<Integer, Float> giftCardAmtMap = new HashMap<Integer, Float>();
		for(String partialPmtIds: partialPmtIdsList){
			String[] pmtIds = partialPmtIds.split("##");
			for(int i=0; i< pmtIds.length; i++){
				String pmtId = AppUtil.getValAtIndex(pmtIds, i);
				String[] ids_amt = pmtId.split("~");
				int gitCardId = AppUtil.getIntValAtIndex(ids_amt, 0);
				float amountAvail = AppUtil.getFloatValAtIndex(ids_amt, 1);
				if(giftCardAmtMap.containsKey(gitCardId)){
					giftCardAmtMap.put(gitCardId, giftCardAmtMap.get(gitCardId)+amountAvail);
				}else{
					giftCardAmtMap.put(gitCardId, amountAvail);
				}
			}
		}

		return giftCardAmtMap;
	}

	/**
	 * Removes a delivery address and unlinks it from the order, returning true every time,
	 * including when the address does not exist. An address that has a server id is flagged for
	 * deletion during sync; a local-only address is deleted straight away. The order's address
	 * fields are cleared only when they point at this UID.
	 */
	public boolean deleteDeliveryAddressData(String deliveryUID, String ordUID) throws ApplicationException{
		LocalDelAddressService deliveryAddressService = new LocalDelAddressService(context);
		DelAddressData deliveryAddressData = deliveryAddressService.getAddressDataByDelAddrUID(deliveryUID);
		if(deliveryAddressData==null){
			return true;
		}

		if(deliveryAddressData.getDelAddressId()>0){
			deliveryAddressData.setSyncFlagDeleteAddress("Y");
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().updateAddressRecord(deliveryAddressData);
		}else{
			DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteDeliveryAddressByUID(deliveryAddressData.getDaUID());
		}
		OrderData orderData = getOrderDataByOdUID(ordUID);
		if(AndroidAppUtil.isNotBlank(orderData.getDelAddrUID()) && orderData.getDelAddrUID().equalsIgnoreCase(deliveryUID)){
			DatabaseManager.getInstance(context).getOrderDBHandler().removeDeliveryAddressInfo(orderData.getOrdUID());
		}

		return true;
	}

	/**
	 * Sets an order's delivery address and charges, then recalculates totals. The server address
	 * id is looked up from the UID when none is given. The description comes from the server-id
	 * lookup when an id is known, or else from the UID lookup, and is empty when neither finds an
	 * address. Charges are rounded before they are stored. Returns whether a row was updated.
	 */
	public boolean updateDeliveryCharges4Order(String ordUID, String deliveryUID, int serverDeliveryId, float deliveryCharges, String adddress4MapNavigation) throws ApplicationException{

		LocalDelAddressService deliveryAddressService = new LocalDelAddressService(context);
		int deliveryAddressId = serverDeliveryId;
		if(deliveryAddressId <= 0 && AndroidAppUtil.isNotBlank(deliveryUID)){
			deliveryAddressId = deliveryAddressService.getAddressDataByDelAddrUID(deliveryUID).getDelAddressId();
		}

		DelAddressData deliveryAddressData = deliveryAddressService.getAddressDataByDelAddrUID(deliveryUID);
		if(deliveryAddressId>0){
			deliveryAddressData = deliveryAddressService.getAddressDataByServerId(deliveryAddressId);
		}
		String deliveryAddress = (deliveryAddressData!=null)?deliveryAddressData.getAddressDesc():"";

		int result = DatabaseManager.getInstance(context).getOrderDBHandler().updateDelAddressUIDIdAndCharges(ordUID, deliveryUID, deliveryAddressId, AndroidAppUtil.roundDecimalNumber(deliveryCharges), adddress4MapNavigation, deliveryAddress);
		recalculateOrderTotals(ordUID, false);

		return (result > 0)?true:false;
	}

	/**
	 * Changes the expected delivery time. For order type "N", moving the time to a different
	 * calendar date also gives the order a new display id for that date, and records the change in
	 * an audit entry.
	 */
	public boolean updateExpectedDeliveryTime4Order(String ordUID, long expDeliveryTime, long oldEstimatedDeliveryTime){
		OrderData orderData = getOrderDataByOdUID(ordUID);

		if("N".equalsIgnoreCase(orderData.getOrderType())){
			//If old and new expected delivery times fall on different days, regenerate the display order id.
			if(DateUtil.compareOnlyDates(expDeliveryTime, oldEstimatedDeliveryTime)!=0){
				// If this order holds the last normal display id issued and its old date is today
				// or earlier, the counter is moved back by one first, so that number can be issued
				// again. Example: last id 1057 belongs to this order, so the counter becomes 1056.
				if(orderData.getDisplayOrderId() == RestoAppCache.getAppState(context).getLastNormalDisplayOrderId()
						&& (DateUtil.compareOnlyDates(new Date(oldEstimatedDeliveryTime), new Date())<1)){
					LocalAppService localAppService = new LocalAppService(context);
					localAppService.updateLastNormalDispOrderId(RestoAppCache.getAppState(context).getLastNormalDisplayOrderId()-1);
				}
				int displayOrderId = DisplayOrderIdGenerator.getInstance().generateDisplayOrderId(context, "C".equalsIgnoreCase(orderData.getOrderType()), "Y".equalsIgnoreCase(orderData.getEstimateOrderFlag()), expDeliveryTime);
				DatabaseManager.getInstance(context).getOrderDBHandler().updateNewDisplayOrderId(ordUID, displayOrderId);
				new LocalDeviceAuditService(context).createDeviceAuditEntry("Display Order Id changed. Old Disp.Id: "+orderData.getDisplayOrderId()+", New  Disp.Id: "+displayOrderId+". Exp Del Time changed from "+ DateUtil.getDateTimeStr(context, oldEstimatedDeliveryTime) + " to "+ DateUtil.getDateTimeStr(context, expDeliveryTime), "Z", orderData.getOrderId(), "J");
			}
		}

		int result = DatabaseManager.getInstance(context).getOrderDBHandler().updateExpectedDeliveryTime4Order(ordUID, expDeliveryTime);

		return (result > 0)?true:false;
	}

	/**
	 * Replaces the order's comment text and returns the rows updated.
	 */
	public int addOrderNotes(String ordUID, String orderComment){
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderComments(ordUID, orderComment);
	}

	/**
	 * Sets the order to "OP" with the prep time and comments; it always returns true, and any
	 * failure shows up as an exception.
	 */
	public boolean confirmOrder(String ordUID, String preppingTime, String comments) throws ApplicationException{
		DatabaseManager.getInstance(context).getOrderDBHandler().confirmOrder(ordUID, "OP", preppingTime, comments);
		return true;
	}

	/**
	 * Returns the line-item count computed by the detail handler.
	 */
	public int getOrderItemCount(String ordUID){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderItemCount(ordUID);
	}

	/**
	 * Starts from the menu-wide quantity map and adds this order's quantities for lines that are
	 * not cancelled. Example: menu 5 at 2 plus order lines of 1 and 3 gives 6.
	 */
	public HashMap<Integer, Float> getMenuQtyCountMap4Order(String ordUID){
		HashMap<Integer, Float> menuQtyMap = new LocalMenuItemService(context).getMenuQtyMap("");
		ArrayList<OrderDetailData> listOrdDetail = new LocalOrderDetailService(context).getOrderDetailListMap(ordUID, 0, false, false, null);

		for(OrderDetailData orderDetailData: listOrdDetail) {
			if("OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
				continue;
			}
			menuQtyMap.put(orderDetailData.getMenuId(), menuQtyMap.get(orderDetailData.getMenuId())+orderDetailData.getMenuQuantity());
		}
		return menuQtyMap;
	}

	/**
	 * Returns one line's option rows.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(String ordDetailUID){
		return DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(ordDetailUID, true, "");
	}

	/**
	 * Returns the table ids that have an active dine-in ("D", type "N") order today, using the
	 * same query as the POS list.
	 */
	public Set<Integer> getActiveTableOrderMap(){
		ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getPOSActiveOrderList(DateUtil.getTodaysStartTime(context), "D", "N", POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context));
		Set<Integer> setTableOrders = new HashSet<Integer>();
		for(OrderData orderData:orderList){
			setTableOrders.add(orderData.getRestaurantTableId());
		}

		return setTableOrders;
	}

	/**
	 * Lists today's online orders sorted by delivery time, with the same display data as the POS
	 * list except the address. Catering orders are included only in the POS or monitor app with
	 * the catering feature on, and external orders are filtered out unless the feature to show
	 * them is on. Unlike the POS list, the first item's description is always filled.
	 */
	public ArrayList<OrderData> getOnlineOrderList(){
		ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrderList(DateUtil.getTodaysStartTime(context), 
				(AndroidAppUtil.isPOSApp() || AndroidAppUtil.isMonitorApp()) && FeatureUtil.isCateringOrderFeatureEnabled(context), !FeatureUtil.isShowExternalOrder(context), true);//showCateringOrder, filterExtOrder, sortByDelvryTime

		PartialPaymentDBHandler partialPmtDBHandler = null;

        boolean isAnyKitchenWaiterLoggedIn = isAnyKitchenWaiterLoggedIn();

		for(OrderData orderData: orderList) {
            orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(orderData.getOrdUID()));

            //If there is items to print and shared kitchen waiter logged in.
            if(orderData.isKitchenPrintPending() && isAnyKitchenWaiterLoggedIn) {
                orderData.setKitchenPrintPending(DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNoItemsAvailable4Push2Kitchen(orderData.getOrdUID()));
            }
			orderData.setFirstOrderItemDesc(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getFirstOrderItemDesc(orderData.getOrdUID()));

			if(partialPmtDBHandler==null) {
				partialPmtDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
			}

			ArrayList<PartialPaymentData> listPayments = getPartialPaymentList(orderData.getOrdUID(), true, partialPmtDBHandler);
			if(listPayments!=null && !listPayments.isEmpty()) {
				orderData.setPaymentStatus("I");
				float totalPaid = 0;
				for(PartialPaymentData paymentData:listPayments){
					totalPaid = totalPaid + paymentData.getAmount();
				}
				orderData.setTotalAmountPaid(totalPaid);
			}


		}

		return orderList;
	}

	/**
	 * Works out the loyalty discount for the order's customer balance, or returns null when no
	 * loyalty setup exists. Each step spends minRedeemPoint points for maxRedeemAmount of
	 * discount. Steps stop when the points run out, the discount reaches the order total, or the
	 * daily cap would be passed. The discount is then limited to the total, and then to the
	 * per-order point cap. An unusable result carries an error message instead of a discount.
	 */
	public LoyaltiPointResult getRedeemableLoyaltyPoints4Order(String ordUID) {
		LoyaltiPointSetupData loyaltiPointSetupData = DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
		if(loyaltiPointSetupData ==null) {
			return null;
		}

		LoyaltiPointResult loyaltiPointResult = new LoyaltiPointResult();
		int minRedeemPoint = loyaltiPointSetupData.getMinRedeemPoint();
		float maxRedeemAmount = loyaltiPointSetupData.getMaxRedeemAmount();
		int maxRedeemPtPerDay = loyaltiPointSetupData.getMaxRedeemPtPerDay();
		int maxRedeemPtPerOrder = loyaltiPointSetupData.getMaxRedeemPtPerOrder();

		OrderData orderData = getOrderDataByOdUID(ordUID);

		int availablePoints = orderData.getTotalLoyaltyPointBal4Customer(); 
		int redeemablePoints = availablePoints;
		int totalPointsRedemedToday =  orderData.getTotalLoyaltyPointsRedemedToday();

		loyaltiPointResult.setAvailablePoints(availablePoints);
		loyaltiPointResult.setMinRedeemPoint(loyaltiPointSetupData.getMinRedeemPoint());
		loyaltiPointResult.setAmountForPoint(loyaltiPointSetupData.getMinRedeemPoint());
		loyaltiPointResult.setNoOfPoint(loyaltiPointSetupData.getNoOfPoint());
		loyaltiPointResult.setMaxRedeemAmount(loyaltiPointSetupData.getMaxRedeemAmount());
		loyaltiPointResult.setLpFormulaDescription(loyaltiPointSetupData.getLPFormulaDescription(RestoAppCache.getAppConfig(context).getCurrencyType()));

		// A balance below the minimum, or a daily cap already reached, returns early with only the
		// setup values and the error.
		if(redeemablePoints<minRedeemPoint){
			loyaltiPointResult.setErrorMessage("Can not apply Loyalty Points as minimum "+minRedeemPoint +" points are required!");
			return loyaltiPointResult;
		}
		if(maxRedeemPtPerDay>0 && totalPointsRedemedToday>=maxRedeemPtPerDay){
			loyaltiPointResult.setErrorMessage("LoyaltyPoint discount could not applied as max "+maxRedeemPtPerDay+" loyalty points can be used per day.");
			return loyaltiPointResult;
		}

		int totalPtsRedemedInCurrentOrder = 0;
		float totalDiscount = 0;
		int pointRedeemedInCurrentOrder = 0;
		float ordTotal = orderData.getTotalAmount();
		// Example with min 100, amount 5, balance 350 and total 12, with no caps: the steps give
		// 5, 10 and 15 with 50 points left, the discount is limited to 12, and 300 points are
		// used.
		while(redeemablePoints>=minRedeemPoint && totalDiscount<ordTotal){
			redeemablePoints = redeemablePoints - minRedeemPoint;
			if(maxRedeemPtPerDay>0){
				totalPtsRedemedInCurrentOrder = totalPtsRedemedInCurrentOrder + minRedeemPoint;
				// The daily check runs before the step's discount is added, so the step that would
				// cross the cap earns nothing. Example: cap 250 with 100 redeemed today stops on
				// the second step, giving 5 for 100 points.
				if(totalPointsRedemedToday + totalPtsRedemedInCurrentOrder > maxRedeemPtPerDay){
					break;
				}
			}
			totalDiscount = totalDiscount + maxRedeemAmount;
			pointRedeemedInCurrentOrder = pointRedeemedInCurrentOrder + minRedeemPoint;
		}
		if(totalDiscount > ordTotal){
			totalDiscount = ordTotal;
		}
		// The per-order cap resets the points to the cap and the discount to the matching share.
		// Example: cap 200 with min 100 and amount 5 gives 200 points for 10.
		if(maxRedeemPtPerOrder > 0 && pointRedeemedInCurrentOrder > maxRedeemPtPerOrder){
			pointRedeemedInCurrentOrder = maxRedeemPtPerOrder;
			totalDiscount = maxRedeemPtPerOrder*maxRedeemAmount/minRedeemPoint;
		}

		if(totalDiscount>0){
			loyaltiPointResult.setSuccessMessage(RestoAppCache.getAppConfig(context).getCurrencyType()+" "+AppUtil.formatNumber(totalDiscount)
					+" discount is applied by redeeming "+pointRedeemedInCurrentOrder+" loyalty points.");
			loyaltiPointResult.setRedemableDiscount(totalDiscount);
			loyaltiPointResult.setRedemablePoints(pointRedeemedInCurrentOrder);
		}else{
			loyaltiPointResult.setErrorMessage("LoyaltyPoint discount could not be applied.");
		}
		return loyaltiPointResult;
	}

	/**
	 * Stores guests and price per person, then recalculates only if a row changed; catering buffet
	 * totals are built from these two values.
	 */
	public int updateNoOfPplAndPricPP(String ordUID, int noOfPeople, float pricePerPerson){
		int updateResult = DatabaseManager.getInstance(context).getOrderDBHandler().updateNoOfPplAndPricPP(ordUID, noOfPeople, pricePerPerson);
		if(updateResult>0){
			recalculateOrderTotals(ordUID, false);
		}
		return updateResult;
	}

	public ArrayList<OrderCommentData> getOrderNoteList4Order(String ordUID){
		return DatabaseManager.getInstance(context).getOrderCommentDBHandler().getOrderCommentList4Order(ordUID);
	}

	/**
	 * New notes get sync flag "Y"; saveOrderCommentInSyncProcess stores the notes it downloads
	 * with "N".
	 */
	public int addNewOrderNote(OrderCommentData orderCommentData){
		orderCommentData.setSyncFlag("Y");
		return DatabaseManager.getInstance(context).getOrderCommentDBHandler().createRecord(orderCommentData);
	}

	public int updateOrderNote(int orderCommentId, String orderComment){
		return DatabaseManager.getInstance(context).getOrderCommentDBHandler().updateOrderNote(orderCommentId, orderComment);
	}

	/**
	 * A note that has no server id is removed with deleteRecord. A note that has one, or that was
	 * not found, goes to the handler's deleteOrderNote.
	 */
	public int deleteOrderNote(int orderCommentId){
		OrderCommentData orderCommentData = DatabaseManager.getInstance(context).getOrderCommentDBHandler().getCommentData(orderCommentId);
		if(orderCommentData != null && orderCommentData.getCommentId() <= 0){
			return DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteRecord(orderCommentId);
		} else{
			return DatabaseManager.getInstance(context).getOrderCommentDBHandler().deleteOrderNote(orderCommentId);
		}
	}

	/**
	 * Writes every field of the given order object over the stored row.
	 */
	public int updateOrder(OrderData orderData){
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderData);
	}

	/**
	 * Marks one line as printed and returns the rows updated.
	 */
	public int markOrderDetailAsPrinted(String ordDetailUID){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().markOrderDetailAsPrinted(ordDetailUID);
	}

	/**
	 * Removes or re-prices discounts that no longer fit the order after a change. Each apply call
	 * runs its own open-order check and recalculation, and each removal writes a debug log.
	 */
	protected void recalculateDiscountsOnOrderUpdate(OrderData orderData, boolean synchronous) throws ApplicationException{
		validateOrderIsOpen(orderData, orderData.getOrdUID(), synchronous);

		// An ad hoc discount larger than the bill it applies to is removed. Example: a discount of
		// 20 on a bill of 15 is removed.
		if(orderData.getAdhocDiscount()>0 && AndroidAppUtil.compareFloat(orderData.getTotalBill4AdhocDiscount(), orderData.getAdhocDiscount())==-1){
			applyAdhocDiscount(orderData.getOrdUID(), 0f, "", synchronous);
			new LocalDeviceAuditService(context).createDebugLogs("Adhoc Discount removed for Order "+orderData.getDisplayOrderId()+" after updating order", "Z");
		}
		// A coupon found locally is checked again against the net subtotal: a validation message
		// removes it, and otherwise it is applied again, which recomputes a percentage coupon
		// against the current total. A coupon not found locally is removed only when the net
		// subtotal falls below its stored discount.
		if(orderData.getAppliedCouponId()>0){
			LocalCouponService localCouponService = new LocalCouponService(context);
			CouponData couponData = localCouponService.getAppliedCoupon(orderData.getAppliedCouponId());
			if(couponData!=null){
				if(AppUtil.isNotBlank(localCouponService.validateCoupon(couponData, orderData.getNetOrderSubTotal()))){
					applyCoupon(orderData.getOrdUID(), null, synchronous);
					new LocalDeviceAuditService(context).createDebugLogs("Coupon Discount removed for Order "+orderData.getDisplayOrderId()+" after updating order", "Z");
				}else{
					applyCoupon(orderData.getOrdUID(), couponData, synchronous);
				}
			}else{
				if(AndroidAppUtil.compareFloat(orderData.getNetOrderSubTotal(), orderData.getDiscountAmt())==-1){
					applyCoupon(orderData.getOrdUID(), null, synchronous);
					new LocalDeviceAuditService(context).createDebugLogs("Coupon Discount removed for Order "+orderData.getDisplayOrderId()+" after updating order", "Z");
				}
			}
		}
		// The loyalty discount is removed once the order total falls below it.
		if(orderData.getLoyaltiAmtApplied()>0 && AndroidAppUtil.compareFloat(orderData.getTotalAmount(), orderData.getLoyaltiAmtApplied())==-1){
			applyLoyaltyPoint(orderData.getOrdUID(), 0f, 0, synchronous);
			new LocalDeviceAuditService(context).createDebugLogs("Loyalty Points removed for Order "+orderData.getDisplayOrderId()+" after updating order", "Z");
		}
	}

	/**
	 * Checks an OTP entered for a loyalty redemption. It is accepted for up to 3*60 minutes after
	 * the creation time that sendValidationLink_SyncDone stored. Expiry is checked before the
	 * match, and the match ignores case.
	 */
	public boolean validateOtp4ApplyLoyaltyPoint(String ordUID, String userOTP) throws ApplicationException{
		OrderData orderData = getOrderDataByOdUID(ordUID);
		long currentTime = new Date().getTime();
		double min = AndroidAppUtil.getTimeDifferenceInMin(currentTime, orderData.getOtpCreatedTime());
		if(min > (3*60)) {
			throw new ApplicationException("APP_EXCEP_VAL01  OTP expired. Please resend SMS.");
		}
		if(!orderData.getValidationOTP().equalsIgnoreCase(userOTP)) {
			throw new ApplicationException("APP_EXCEP_VAL01  OTP does not match. Please enter correct OTP.");
		}
		return true;
	}

	/**
	 * Builds the same default choices as getDefaultOrderDetailOptions, but as a flat list with
	 * only the option id, choice and price set.
	 */
	private ArrayList<OrderDetailOptionData> getOdOptions4QuickAdd(OrderDetailData orderDetailData) {
		ArrayList<MenuItemOptionData> listItemOptions = new LocalMenuItemOptionService(context).getMenuItemOptionList_app(orderDetailData.getMenuId(), null);
		ArrayList<OrderDetailOptionData> listOrderDetailOptionData = new ArrayList<OrderDetailOptionData>();
		for(MenuItemOptionData menuItemOptionData: listItemOptions) {
			OrderDetailOptionData orderDetailOptionData = new OrderDetailOptionData();
			orderDetailOptionData.setMenuOptionId(menuItemOptionData.getMenuOptionId());
			if(!AppUtil.isBlankCheckNullStr(menuItemOptionData.getDefaultSelectedOption())){
				orderDetailOptionData.setMenuOption(menuItemOptionData.getDefaultSelectedOption());
				HashMap<String, Float> defaultOptionPriceMap = menuItemOptionData.getOptionPriceMap();
				if(defaultOptionPriceMap.containsKey(menuItemOptionData.getDefaultSelectedOption())){
					orderDetailOptionData.setPrice(defaultOptionPriceMap.get(menuItemOptionData.getDefaultSelectedOption()));
				}
			}else{
				orderDetailOptionData.setMenuOption(menuItemOptionData.getOption1());
				orderDetailOptionData.setPrice(menuItemOptionData.getOptionPrice1());
			}
			listOrderDetailOptionData.add(orderDetailOptionData);
		}
		return listOrderDetailOptionData;
	}

	/**
	 * Checks whether a line's saved options equal the default options of a quick-add item. The
	 * lists must have the same size, and the number of pairs that match on option id and choice
	 * text (ignoring case) must equal that size. Example: saved [size Large, spice Mild] against
	 * defaults [size Large, spice Hot] gives 1 of 2, so false. Two empty lists compare as the
	 * same.
	 */
	protected boolean compareMenuOptions(OrderDetailData quickAdd_orderDetailData, OrderDetailData orderDetailData) {
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		boolean optionsSame = false;
		ArrayList<OrderDetailOptionData> existingOrderDetailOptionList = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), false, null);
		ArrayList<OrderDetailOptionData> listQuickAddOrderDetailOption = getOdOptions4QuickAdd(quickAdd_orderDetailData);
		int existingOdOptionSize = (existingOrderDetailOptionList!=null)?existingOrderDetailOptionList.size():0;
		int quickAddOdOptionSize = (listQuickAddOrderDetailOption!=null)?listQuickAddOrderDetailOption.size():0;
		int optionMatchCount = 0;

		if(existingOdOptionSize == quickAddOdOptionSize) {
			for(OrderDetailOptionData quickAddOrderDetailOptionData: listQuickAddOrderDetailOption) {
				if(existingOrderDetailOptionList !=null) {
					for(OrderDetailOptionData existingOrdDetaiOptionData: existingOrderDetailOptionList) {
						if((quickAddOrderDetailOptionData.getMenuOptionId() == existingOrdDetaiOptionData.getMenuOptionId())
								&& quickAddOrderDetailOptionData.getMenuOption().equalsIgnoreCase(existingOrdDetaiOptionData.getMenuOption())) {
							optionMatchCount++;
						}
					}
				}
			}
			if(quickAddOdOptionSize==optionMatchCount) {
				optionsSame = true;
			}
		}

		return optionsSame;
	}

	/**
	 * Marks the original order as cancelled by a split, recording the number of parts and the tip,
	 * and removes its table history.
	 */
	public void cancelOrderDueToSplit(String ordUID, int noOfSplit, float tipAmount){
		DatabaseManager.getInstance(context).getOrderDBHandler().cancelOrderDueToSplit(ordUID, noOfSplit, tipAmount);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(ordUID);
	}

	/**
	 * Stores what the server returned after sending a validation SMS. An SMS log entry is written.
	 * Name and email from customerDetailsMap are used only where the order's own are blank. The
	 * order is marked unvalidated ("N") and linked to the returned customer. The OTP and its
	 * creation time, the loyalty balance, and the SMS-sent flag are also stored. Missing map keys
	 * reach AppUtil.parseInt and parseLong as null.
	 */
	public void sendValidationLink_SyncDone(OrderData orderData, HashMap<String, String> customerDetailsMap){
		new LocalSMSLogsService(context).createSMSRecord(orderData.getPhoneNumber(), "Number Validation SMS");

		String customerName = customerDetailsMap.get("customerName");
		String custEmail = customerDetailsMap.get("custEmail");
		int customerId = AppUtil.parseInt(customerDetailsMap.get("personId"));
		orderData.setCustomerName(!AppUtil.isBlank(orderData.getCustomerName()) ? orderData.getCustomerName() : customerName);
		orderData.setEmailId(!AppUtil.isBlank(orderData.getEmailId()) ? orderData.getEmailId() : custEmail);
		updateValidationStatus(orderData.getOrdUID(), "N", null, customerId, orderData.getCustomerName(), orderData.getEmailId(), "N");
		orderData.setValidationStatus("N");
		orderData.setTotalLoyaltyPointBal4Customer(AppUtil.parseInt(customerDetailsMap.get("availablePoints")));
		orderData.setTotalLoyaltyPointsRedemedToday(AppUtil.parseInt(customerDetailsMap.get("totalPointsRedemedToday")));
		orderData.setCustomerId(customerId);

		String generatedOTP = customerDetailsMap.get("generatedOTP");
		long OTPCreatedTime = AppUtil.parseLong(customerDetailsMap.get("OTPCreatedTime"));
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationOTP(orderData.getOrdUID(), generatedOTP, OTPCreatedTime);
		DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getOrdUID(), orderData.getTotalLoyaltyPointBal4Customer(), orderData.getTotalLoyaltyPointsRedemedToday());
		DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsStatus(orderData.getOrdUID(), "Y");
	}

	/**
	 * Stores the server order id for a local order UID.
	 */
	public void updateServerOrderId4OdUID(String ordUID, int serverOrderId){
		DatabaseManager.getInstance(context).getOrderDBHandler().updateServerOrderId4OdUID(ordUID, serverOrderId);
	}

	/**
	 * Writes what the server returned after an order sync. The server order id from "orderId" is
	 * copied onto the order (only when the order had none), its parent-order links, payments and
	 * comments. A given status is applied only when the order is not closed or cancelled, so a
	 * sync cannot reopen it. The cached receipt file is deleted, and the cloud update time is
	 * stored when it is positive.
	 */
	public void updateOrderAfterSync(HashMap<String, String> responseData, OrderData orderData, String orderStatus,
			JSONArray jsonArray_oddUIDs_serverIds, long cloudUpdatedTime) {
		int serverOrderId = AndroidAppUtil.parseInt(responseData.get("orderId"));
		DatabaseManager.getInstance(context).getOrderDBHandler().markSendOrderConfirmSMSFlagAsDone(orderData.getOrdUID());
		if(orderData.getOrderId() <=0) {//New Order
			DatabaseManager.getInstance(context).getOrderDBHandler().updateServerOrderId4OdUID(orderData.getOrdUID(), serverOrderId);
			DatabaseManager.getInstance(context).getOrderDBHandler().updateParentOrderIds(orderData.getOrdUID(), serverOrderId);
		}

        DatabaseManager.getInstance(context).getPartialPaymentDBHandler().updateServerId(orderData.getOrdUID(), serverOrderId);

		boolean isOrderClosedOrCancelled = "OD".equals(orderData.getOrderStatus())
                      || "OCL".equals(orderData.getOrderStatus())
                      || "CDS".equals(orderData.getOrderStatus()) ? true: false;
		if(!AppUtil.isBlank(orderStatus) && !isOrderClosedOrCancelled){
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatusInSyncProcess(orderData.getOrdUID(), orderStatus);
		}

		try {
			File orderReceiptFile = AndroidAppUtil.getReceiptFile(context, AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), orderData.getOrderId()));
			orderReceiptFile.delete();
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
		}

		//orderCommentData
		DatabaseManager.getInstance(context).getOrderCommentDBHandler().updateServerOrderId(orderData.getOrdUID(), serverOrderId);

		//Order details syncronized successfully. Set it's serverId to local table
		if(jsonArray_oddUIDs_serverIds!=null && jsonArray_oddUIDs_serverIds.length()>0){
			// Each entry reads "lineUID~serverId~status". Example: "d1~456~OP" gives line d1
			// server id 456 and status OP.
			int len = jsonArray_oddUIDs_serverIds.length();
			for(int i=0; i< len; i++){
				Object nextObj = jsonArray_oddUIDs_serverIds.opt(i);
				String[] tokens = String.valueOf(nextObj).split("~");
				String oddUID = AppUtil.getValAtIndex(tokens, 0);
				int ordDetailServerId = AppUtil.getIntValAtIndex(tokens, 1);
				String statusToUpdate = AppUtil.getValAtIndex(tokens, 2);

				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailServerIdAndStatus(oddUID, ordDetailServerId, statusToUpdate);
			}
		}

		if(cloudUpdatedTime > 0){
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderUpdatedAtCloudTime(orderData.getOrdUID(), cloudUpdatedTime);	
		}
	}

	/**
	 * Loads an order by local UID; the other methods here read orders only through this.
	 */
	public OrderData getOrderDataByOdUID(String ordUID){
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(ordUID);
	}

	/**
	 * Loads an order by its global unique id.
	 */
	public OrderData getOrderData4GlobalOrdUniqueId(long gOrdUniqueId){
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(gOrdUniqueId);
	}

	/**
	 * Loads an order by server order id, passing the optimization flag to the handler.
	 */
	public OrderData getOrderData4ServerOrderId(int serverOrderId, boolean optimization){
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderDataByServerOrderId(serverOrderId, optimization);
	}

	/**
	 * Deletes all orders, their lines, options, partial payments and delivery addresses. Comment
	 * and table-history rows are not touched.
	 */
	public void deleteAllOrders(){
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteAllOrders();
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails();
		DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions();
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().deleteAllPartialRecord();
		DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddresses();
	}

	/**
	 * Sets validation status and customer fields with the not-send-SMS flag off.
	 */
	public void updateValidationStatus(String ordUID, String validationStatus, String validationOTP, int customerId, String customerName, String customerEmailid, String deviceNote){
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(ordUID, validationStatus, validationOTP, customerId, customerName, customerEmailid, false, deviceNote);
	}

	/**
	 * Sets only the validation status and the not-send-SMS flag, passing empty customer fields.
	 */
	public void updateValidationStatus(String ordUID, String validationStatus, boolean notSendSmsFlag){
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(ordUID, validationStatus, null, 0, null, null, notSendSmsFlag, "N");
	}
	
	/**
	 * Stores the receipt print status and how many copies are still available to print.
	 */
	public void updateReceiptPrintStatus(String ordUID, String receiptStatus, String availableNumberToPrint){
		DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintStatus(ordUID, receiptStatus, availableNumberToPrint);
	}

	/**
	 * Calls the full recalculation with the device-inside flag off.
	 */
	public float recalculateOrderTotals(String ordUID, boolean shouldApplyGratuity){
		return recalculateOrderTotals(ordUID, shouldApplyGratuity, false);
	}


	//shouldApplyGratuity - If already created order, it don't calculate gratuity again. 
	//				If new order created and it reached minimum number of guest for party, then, it calculate gratuity, as it don't have gratuity amount and GratuityManaully edited.
	public float recalculateOrderTotals(String ordUID, boolean shouldApplyGratuity, boolean isDeviceInsideRestaurant){
		OrderData orderData = getOrderDataByOdUID(ordUID);

		if(orderData.isExternalOrder()) {
			return orderData.getTotalAmount();
		}
		//Order Dettails
		float itemTotal = 0, taxAmount = 0, optionsTotal = 0, orderItemTotal = 0;
		float cgstAmount = 0f, sgstAmount = 0f, serviceTaxAmonut = 0f;
		boolean shouldTakeTax = true;
		// A catering buffet order is priced as guests times price per person, taxed at the app
		// rate, and its lines are ignored.
		if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
			itemTotal = orderData.getDineInNumberofGuest()*orderData.getPricePerPerson();
			taxAmount = itemTotal*(RestoAppCache.getAppConfig(context).getTax()/100);
			orderItemTotal = itemTotal;
		} else {
			ArrayList<OrderDetailData> orderDetailList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(ordUID);
			if(orderDetailList!=null){
				for(OrderDetailData orderDetailData: orderDetailList){
					// For each line, the handler's first value plus the option total goes into
					// itemTotal, and its second value plus the option total goes into
					// optionsTotal. The second value plus options is also the base that tax is
					// charged on.
					float amount[] = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailTotalByOddUId(orderDetailData.getOrdDetailUID());
					float optionTotal = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionTotalByOddUID(orderDetailData.getOrdDetailUID());
					itemTotal = itemTotal+amount[0]+optionTotal;
					optionsTotal = optionsTotal+amount[1]+optionTotal;

					// Cancelled ("OC") lines and gift card purchases add no tax, but their amounts
					// still count in the totals.
					shouldTakeTax = "OC".equals(orderDetailData.getOrderDetailStatus()) ? false : true;
					if(shouldTakeTax && !"GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) { //If GiftCard is bought, no tax applies
						float taxOnMenu = OrderUtil.getMenuTaxPer(context, orderDetailData.getMenuId(), orderDetailData.getTaxableCustomMenu());
						taxAmount+=((amount[1]+optionTotal)*taxOnMenu/100);
					}
				}
			}

			// The returned and stored item total is taken here, before gift card lines are left
			// out of the taxed base below.
			orderItemTotal = itemTotal;
			if(!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
				itemTotal = optionsTotal;
			}
		}

		// Delivery and under-value charges are taxed at the app rate, whichever mode applies.
		float delAndUnderValCharges = orderData.getDeliveryCharges()+orderData.getUnderValueDeliveryCharge(); 
		float totalBill = (itemTotal + delAndUnderValCharges);

		//Calculate tax on Delivery Charges, depends on Pre-Discount Setting
		float deliveryChargeTax = (orderData.getDeliveryCharges() * (RestoAppCache.getAppConfig(context).getTax()/100));
		float underValueDeliveryChargeTax = (orderData.getUnderValueDeliveryCharge() * (RestoAppCache.getAppConfig(context).getTax()/100));

		float netOrderSubTotal = totalBill;

		float taxonDiscount = 0;
		if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
			//Reduce Discount from Total Bill, as Adhoc Discount and Discount Amt getting applied on Subtotal
			netOrderSubTotal = netOrderSubTotal-orderData.getAdhocDiscount()-orderData.getDiscountAmt()-orderData.getLoyaltiAmtApplied();
			taxonDiscount = (orderData.getAdhocDiscount()+orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied())*(RestoAppCache.getAppConfig(context).getTax()/100);
		}
		// A full ad hoc discount, nearly equal to itemTotal, makes the whole tax zero, including
		// tax on delivery.
		if(!AndroidAppUtil.compareFloatNearBy(orderData.getAdhocDiscount(), itemTotal)){
		    taxAmount = taxAmount + deliveryChargeTax + underValueDeliveryChargeTax - taxonDiscount;
		}else{
		    taxAmount = 0;
		}
		// total is used only to pick the gratuity branch below, so a fully discounted bill goes
		// down the same path as an order without an orderObjId.
		float total=netOrderSubTotal;
		total = AndroidAppUtil.roundDecimalNumber(total);
		if(total<0){
			total = 0;
		}
		cgstAmount = RestoAppCache.getAppConfig(context).getCgst()/100 * itemTotal;
		sgstAmount = RestoAppCache.getAppConfig(context).getSgst()/100 * itemTotal;
		serviceTaxAmonut = RestoAppCache.getAppConfig(context).getServiceTax()/100 * itemTotal;

		float gratuityApplyAmt = 0f;
		// Without an orderObjId, or with nothing to pay, gratuity is the stored amount only when
		// shouldApplyGratuity is set, and 0 otherwise. In every other case it is the stored amount
		// when shouldApplyGratuity is set or gratuity was edited by hand, and otherwise it is
		// computed from itemTotal.
		if(orderData.getOrderObjId() <= 0 || total<=0){
			if(shouldApplyGratuity) {
				gratuityApplyAmt = orderData.getGratuityAmt();
			}
		} else {
			if(shouldApplyGratuity || "Y".equalsIgnoreCase(orderData.getIsGratuityManuallyEdited())) {
				gratuityApplyAmt= orderData.getGratuityAmt();
			}else {
				gratuityApplyAmt = getGratuityToApply(orderData, itemTotal);
			}
		}

		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(ordUID, orderItemTotal, taxAmount, cgstAmount, sgstAmount, serviceTaxAmonut, gratuityApplyAmt);
		AppLoggingUtility.logDebug(context, "recalculateOrderTotals : for DispOrdId "+orderData.getDisplayOrderId()+" OrdUID "+ordUID+" Gratuity Amt "+gratuityApplyAmt);
		return orderItemTotal;
	}

	/**
	 * Computes what the order's totals would be without one line (ordDetailUID) and returns them
	 * without storing anything: [item total, tax, CGST, SGST, service tax]. Line values are price
	 * times quantity plus each option price times quantity. Gift card lines leave the taxed base
	 * unless config includes them, yet their tax is still charged. With no lines, all five values
	 * are 0 and the order is not loaded.
	 */
	public float[]  recalculateOrderTotalsForCancelledItems(String ordUID, String orderItemDetailStatus, String ordDetailUID) {
		float[] amount = new float[5];
		OrderDetailDBHandler orderDetailDbHandler =  DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		ArrayList<OrderDetailData> orderDetailList = orderDetailDbHandler.getOrderDetailList(ordUID, 0, null, null);
		OrderDetailOptionDBHandler orderDetailOptionDBHandler =  DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		float delAndUnderValCharges=0;
		float netOrderSubTotal=0;
		float deliveryChargeTax=0;
		float underValueDeliveryChargeTax=0;
		if(orderDetailList!=null && orderDetailList.size()>0){
			float itemTotal = 0, taxAmount = 0, localOptionsTotal = 0;
			boolean applyTaxOnGiftCardBuy=POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			for(OrderDetailData orderDetailData: orderDetailList){
				

				// The line being left out is skipped entirely; every other returned line counts,
				// whatever its status.
				if(ordDetailUID.equalsIgnoreCase(orderDetailData.getOrdDetailUID())){
					continue;
				}
				float orderDetailTotal=orderDetailData.getPrice()*orderDetailData.getMenuQuantity();
				itemTotal=itemTotal+orderDetailData.getPrice()*orderDetailData.getMenuQuantity();
					if(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || applyTaxOnGiftCardBuy)
						localOptionsTotal=localOptionsTotal+orderDetailData.getPrice()*orderDetailData.getMenuQuantity();
					// Options are fetched by the line UID.
					ArrayList<OrderDetailOptionData> orderDetailOptionList = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), false, "N");
					int optionCount = 0;
					if(orderDetailOptionList!=null){
						optionCount = orderDetailOptionList.size();
					}
					for(int index=0; index<optionCount; index++){
						OrderDetailOptionData detailOptionData = orderDetailOptionList.get(index);
						orderDetailTotal=orderDetailTotal+detailOptionData.getPrice()*orderDetailData.getMenuQuantity();
						itemTotal=itemTotal+detailOptionData.getPrice()*orderDetailData.getMenuQuantity();
						if(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || applyTaxOnGiftCardBuy)
							localOptionsTotal=localOptionsTotal+detailOptionData.getPrice()*orderDetailData.getMenuQuantity();
					}

				float taxOnMenu = OrderUtil.getMenuTaxPer(context, orderDetailData.getMenuId(), orderDetailData.getTaxableCustomMenu());
				taxAmount=taxAmount+(orderDetailTotal*taxOnMenu/100);

				
			}
			OrderData orderData = new LocalOrderService(context).getOrderDataByOdUID(ordUID);
			// For catering buffets, guests times price per person is added, and tax is recomputed
			// from the whole base at the app rate, replacing the per-line tax.
			if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
				 localOptionsTotal=localOptionsTotal+orderData.getDineInNumberofGuest()*orderData.getPricePerPerson();
				itemTotal = itemTotal+orderData.getDineInNumberofGuest()*orderData.getPricePerPerson();
				float taxOnMenu = RestoAppCache.getAppConfig(context).getTax();
				taxAmount =localOptionsTotal*(taxOnMenu/100);
			}
			amount[0] = itemTotal;

			 delAndUnderValCharges = orderData.getDeliveryCharges()+orderData.getUnderValueDeliveryCharge(); 

			//Calculate tax on Delivery Charges, depends on Pre-Discount Setting
			 deliveryChargeTax = (orderData.getDeliveryCharges() * (RestoAppCache.getAppConfig(context).getTax()/100));
			 underValueDeliveryChargeTax = (orderData.getUnderValueDeliveryCharge() * (RestoAppCache.getAppConfig(context).getTax()/100));

			 netOrderSubTotal = localOptionsTotal+delAndUnderValCharges;
			 
			 float taxonDiscount = 0;
			if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
				//Reduce Discount from Total Bill, as Adhoc Discount and Discount Amt getting applied on Subtotal
				netOrderSubTotal = netOrderSubTotal-(orderData.getAdhocDiscount()+orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied());
				taxonDiscount = (orderData.getAdhocDiscount()+orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied())*(RestoAppCache.getAppConfig(context).getTax()/100);
			}

			// Unlike recalculateOrderTotals, the full-discount check here compares against the net
			// subtotal after discounts.
			if(!AndroidAppUtil.compareFloatNearBy(orderData.getAdhocDiscount(), netOrderSubTotal)){
			    taxAmount = taxAmount + deliveryChargeTax + underValueDeliveryChargeTax - taxonDiscount;
			}else{
			    taxAmount = 0;
			}

			amount[1] = taxAmount;

			// CGST, SGST and service tax here are charged on the net subtotal limited to zero, not
			// on the item total.
			float total=(netOrderSubTotal<0)? 0: netOrderSubTotal;
			float cgstTotal = RestoAppCache.getAppConfig(context).getCgst()/100 * total;
			float sgstTotal = RestoAppCache.getAppConfig(context).getSgst()/100 * total;
			float serviceTaxTotal = total * (RestoAppCache.getAppConfig(context).getServiceTax()/100);

			amount[2] = cgstTotal;
			amount[3] = sgstTotal;
			amount[4] = serviceTaxTotal;
		}else {
			amount[0] = 0;
			amount[1] = 0;
			amount[2] = 0;
			amount[3] = 0;
			amount[4] = 0;
		}
		
		return amount;
	}

	/**
	 * Stores a gratuity typed in by hand.
	 */
	public void updateGratuityAmountManually(String ordUID, float gratuity) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateGratuityAmountManually(ordUID, gratuity);
	}

	/**
	 * Resets the normal and catering display-id counters at most once per day, according to each
	 * counter's reset mode: "DL" resets daily, "ML" on the first of the month, "YL" on the first
	 * day of the year. Any error is logged and swallowed, and because the reset time is written
	 * last, a failed run is tried again on the next call.
	 */
	public void resetDisplayOrderId(){
		try{

			if(RestoAppCache.getAppState(context).getDispOrdIdResetTime()>DateUtil.getTodaysStartTime(context)) {
				return;
			}
			// If normal orders already exist for today, the counter is set to the highest id among
			// them. Otherwise it is set to the configured start id minus one, or 999 when no start
			// id is configured.
			int initialValue = DisplayOrderIdGenerator.getInstance().getMaxDisplayOrderId(context, (new Date()).getTime(), "N");
			if(initialValue <= 0) {
				initialValue = ((RestoAppCache.getAppConfig(context).getDailyPosOrderStartId()<=0)?1000:RestoAppCache.getAppConfig(context).getDailyPosOrderStartId())-1;
			}
			//Daily or Monthly or Yearly
			Calendar cal_today = DateUtil.getCalendar(context);

			if("DL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())){//Daily
				LocalAppService localAppService = new LocalAppService(context);
				localAppService.updateLastNormalDispOrderId(initialValue);
			}else if("ML".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())) {//Monthly 
				if(cal_today.get(Calendar.DAY_OF_MONTH)==1) {
					new LocalAppService(context).updateLastNormalDispOrderId(initialValue);
				}
			}else if("YL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset())) {//Yearly
				if(cal_today.get(Calendar.DAY_OF_YEAR)==1) {
					new LocalAppService(context).updateLastNormalDispOrderId(initialValue);
				}
			}

			// The catering counter always goes back to its start id minus one, which is 9999 when
			// no start id is configured, whether or not catering orders exist.
			initialValue = RestoAppCache.getAppConfig(context).getDailyPosCatOrderStartId();
			if(initialValue<=0) {
				initialValue = 10000;
			}
			if("DL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())){//Daily
				LocalAppService localAppService = new LocalAppService(context);
				localAppService.updateLastCateringDispOrderId(initialValue-1);
			}else if("ML".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())) {//Monthly 
				if(cal_today.get(Calendar.DAY_OF_MONTH)==1) {
					new LocalAppService(context).updateLastCateringDispOrderId(initialValue-1);
				}
			}else if("YL".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset())) {//Yearly
				if(cal_today.get(Calendar.DAY_OF_YEAR)==1) {
					new LocalAppService(context).updateLastCateringDispOrderId(initialValue-1);
				}
			}
			new LocalAppService(context).updateDispOrderIdResetTime((new Date()).getTime());
		}catch(Throwable th){
			AppLoggingUtility.logError(context, "resetDisplayOrderId: "+th.getMessage());
		}
	}

	/**
	 * Returns the automatic gratuity for an order. It is 0 without an orderObjId, and the stored
	 * amount when gratuity was edited by hand. Otherwise gratuity applies when an applicability
	 * setting exists and either a dine-in ("D") order has at least the configured positive minimum
	 * of guests, or the setting is "A" and the order is not dine-in. Example: minimum 6 with 8
	 * dine-in guests applies it. Dine-in orders below the minimum get 0 even under "A".
	 */
	public float getGratuityToApply(OrderData orderData, float totalBill) {
		if(orderData.getOrderObjId()<=0){
			return 0f;
		}
		if("Y".equalsIgnoreCase(orderData.getIsGratuityManuallyEdited())){
			return orderData.getGratuityAmt();
		}
		float gratuityToApply = 0;
		if(!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getGratuityApplicability())) {
			if("D".equalsIgnoreCase(orderData.getDeliveryType()) 
					&& (RestoAppCache.getAppConfig(context).getMinPeopleGratuity() > 0)
					&& (RestoAppCache.getAppConfig(context).getMinPeopleGratuity() <= orderData.getDineInNumberofGuest())){
				gratuityToApply = calculateGratuityAmount(totalBill);
			} else if(RestoAppCache.getAppConfig(context).getGratuityApplicability().equalsIgnoreCase("A") 
					&& !"D".equalsIgnoreCase(orderData.getDeliveryType())) {
				gratuityToApply = calculateGratuityAmount(totalBill);
			}
		}
		return gratuityToApply;
	}

	/**
	 * Reads the gratuity setting: a leading "P" means a percentage of total, and anything else is
	 * a fixed amount. Example: "P18" on 50 gives 9, and "5" gives 5 whatever the total. A blank
	 * setting gives 0.
	 */
	public float calculateGratuityAmount(float total) {
		float gratuityAmount = 0;
		String gratuityAmt = RestoAppCache.getAppConfig(context).getGratuityAmount();
		if(AppUtil.isBlank(gratuityAmt)){
			return gratuityAmount;
		}
		if("P".equals(gratuityAmt.substring(0, 1))) {
			float gratuityPer = AppUtil.parseFloat(gratuityAmt.replace("P", ""));
			gratuityAmount = (total*gratuityPer/100);
		}else {
			gratuityAmount = AppUtil.parseFloat(gratuityAmt);
		}

		return gratuityAmount;
	}

	/**
	 * Lists today's external orders, passing the draft flag to the handler.
	 */
	public ArrayList<OrderData> getExternalOrderList(boolean isDratFlag){
		ArrayList<OrderData>orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getExternalOrderList(DateUtil.getTodaysStartTime(context), isDratFlag);
		return orderList;
	}

	/**
	 * Writes an audit entry describing an order and all of its lines, with their sync flags and
	 * statuses, under the label logFor.
	 */
	public void createLog4OrdNotSynced(OrderData orderData, String logFor){
		StringBuilder logBuilder = new StringBuilder().append(logFor).append(":").append("  ");
		logBuilder.append("Date:").append(DateUtil.getDateTimeStr(context, orderData.getOrderTime())).append(", ");
		logBuilder.append("AppOrdId:").append(orderData.getOrdUID()).append(", ");
		logBuilder.append("DisplayOrdId:").append(orderData.getDisplayOrderId()).append(", ");
		logBuilder.append("GlobalOrdUniqueId:").append(orderData.getGlobalOrdUniqueId()).append(", ");
		logBuilder.append("SubTotal:").append(orderData.getTotalAmount()).append(", ");
		logBuilder.append("Tip:").append(orderData.getTipAmount()).append(", ");
		logBuilder.append("ItemCount:").append(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderItemCount(orderData.getOrdUID())).append(", ");
		logBuilder.append("syncFlagOrder:").append(orderData.getSyncFlagOrder()).append(", ");
		logBuilder.append("syncFlagClosedOrder:").append(orderData.getSyncFlagClosedOrder()).append(", ");
		logBuilder.append("syncFlagUpdateOrdAfterClose:").append(orderData.getSyncFlagUpdateOrdAfterClose()).append(", ");
		logBuilder.append("sendEmailRcpt:").append(orderData.getSendEmail()).append(", ");
		logBuilder.append("validationStatus:").append(orderData.getValidationStatus()).append(", ");
		logBuilder.append("ODDetails:- {");
		ArrayList<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4Order(orderData.getOrdUID());
		for(OrderDetailData oddData: list){
			logBuilder.append("OdGID:").append(oddData.getGlobalODUniqueId()).append(" syncFlag:").append(oddData.getServerSyncStatus()).append(" ODStatus: ").append(oddData.getOrderDetailStatus()).append(", ");
		}
		logBuilder.append(" }");
		new LocalDeviceAuditService(context).createDeviceAuditEntry(logBuilder.toString(), "Z", 0, "J");
	}

	/**
	 * Counts new online orders of the given type.
	 */
	public long getNewOrderCount4OnlineOrder(int onlineOrderType) {
		long totalCount = DatabaseManager.getInstance(context).getOrderDBHandler().getNewOrderCount4OnlineOrder(onlineOrderType);
		return totalCount;
	}

	/**
	 * Counts catering orders whose expected delivery falls within today.
	 */
	public long getCateringOrderCount4ExpDel4Today() {
		long totalCount = DatabaseManager.getInstance(context).getOrderDBHandler().getCateringOrderCount4ExpDel4Today(DateUtil.getTodaysStartTime(context), DateUtil.getTodaysEndTime(context));
		return totalCount;
	}

	/**
	 * Sets an order's status and its cancel notes through the online-order update.
	 */
	public void updateOnlineOrderStatus(String ordUID, String status, String cancelOrderNotes) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOnlineOrderStatus(ordUID, status, cancelOrderNotes);
	}

	/**
	 * Changes the status and cancel notes by order UID only.
	 */
	public void updatePOSOrderStatus(String ordUID, int serverOrderId, String status, String cancelOrderNotes) {
		DatabaseManager.getInstance(context).getOrderDBHandler().changeOrderStatus(ordUID, status, cancelOrderNotes);	
	}

	public void changeOnlineOrderNotifyStatus(String ordUID, String notifyOnlineOrder) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOnlineOrderNotifyStatus(ordUID, notifyOnlineOrder);
	}

	/**
	 * Same query as the no-argument online list, with the caller's catering and sort choices and
	 * none of the extra display data.
	 */
	public ArrayList<OrderData> getOnlineOrderList(boolean showCateringOrder, boolean sortByDelvryTime) {
		ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOnlineOrderList(DateUtil.getTodaysStartTime(context), showCateringOrder,!FeatureUtil.isShowExternalOrder(context), sortByDelvryTime);
		return orderList;
	}

	/**
	 * Stores the current time as the order's updated time.
	 */
	public void changeUpdatedTime(String ordUID, int serverOrderId) {
		long currentTime= new Date().getTime();
		DatabaseManager.getInstance(context).getOrderDBHandler().changeUpdatedTime(ordUID, serverOrderId, currentTime);
	}

	/**
	 * Turns a split plan into one new order per person and cancels the original. The last split
	 * row holds each person's total, and a person with zero or less gets no order. Each new order
	 * is a copy of the original with new ids, with the contact, customer and loyalty data cleared,
	 * a temporary display id, and links to its parent. The plan's rows then fill in lines, tax,
	 * delivery, tip, gratuity, discounts and the customer label. Index i means the same person in
	 * every row.
	 */
	public ArrayList<OrderData> createOrders4Split(OrderSplitData orderSplitData) throws ApplicationException {
		OrderData orgOrderData = new LocalOrderService(context).getOrderDataByOdUID(orderSplitData.getOrdUID());
		LocalOrderDetailService localOrderDetailService = new LocalOrderDetailService(context);
		ArrayList<OrderData> listNewOrders = new ArrayList<OrderData>();

		//Based on OrderDetailSpltData Amount Available, update total amount, tax, disc, delivery charge, tip etc.
		ArrayList<Float> splittedBill = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-1).getSplittedBill();
		for(int i=0; i<orderSplitData.getNoOfSplit(); i++){
			float splittedBillOfUser = splittedBill.get(i);
			if(splittedBillOfUser<=0) {
				continue;
			}
			OrderData newOrderData = orgOrderData.cloneObj(context);
			newOrderData.setOrdUID(UIDGenerator.generateUID(context, "o"));
			newOrderData.setGlobalOrdUniqueId(new Date().getTime());
			newOrderData.setOrderId(0);
			newOrderData.setSyncFlagOrder("Y");
			newOrderData.setPhoneNumber("");
			newOrderData.setEmailId("");
			newOrderData.setValidationStatus("N");//Validation status should not be copied from Parent Order
			newOrderData.setTempDispOrderId(DisplayOrderIdGenerator.getInstance().generateTempDisplayOrderId(context, "C".equalsIgnoreCase(orgOrderData.getOrderType()), "Y".equalsIgnoreCase(orgOrderData.getEstimateOrderFlag()), orgOrderData.getExpDeliveryTime()));
			newOrderData.setParentOrdUID(orgOrderData.getOrdUID());
			newOrderData.setParentServerOrderId(orgOrderData.getOrderId());
			newOrderData.setCustomerId(0);
			newOrderData.setPersonType("");
			newOrderData.setOrderSplitCount(0);
			newOrderData.setTotalLoyaltyPointBal4Customer(0);
			newOrderData.setTotalLoyaltyPointsRedemedToday(0);
			newOrderData.setDisplayOrderId(0);
			newOrderData.setCreatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
			newOrderData.setUpdatedBy(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());

			//Fixed (non-percent) gratuity is taken from the split row instead of being recalculated
			if(!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getGratuityAmount()) && !"P".equals(RestoAppCache.getAppConfig(context).getGratuityAmount().substring(0, 1))) {
				newOrderData.setIsGratuityManuallyEdited("Y");
			}
			DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(newOrderData, false);
			listNewOrders.add(newOrderData);

			for(OrderDetailSplitData orderDetailSplitData: orderSplitData.getListOrderDetailSplit()){
				if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_Data) {
					// A data row goes to this person only when their split flag is set, and its
					// price becomes the person's share of that line.
					if(!orderDetailSplitData.getSplitFlags().get(i)){
						continue;
					}

					OrderDetailData oddData = localOrderDetailService.getOrderDetailData_app(orderDetailSplitData.getOddUID());
					ArrayList<OrderDetailOptionData> listOdtOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(oddData.getOrdDetailUID(), false, "N");
					oddData.setOrderDetailId(0);
					oddData.setOrdDetailUID(UIDGenerator.generateUID(context, "d"));
					oddData.setOrdUID(newOrderData.getOrdUID());
					oddData.setServerOrderId(0);
					oddData.setOrderLineItemId(0);
					oddData.setServerSyncStatus("Y");
					oddData.setOrderDetailStatus("NP");
					oddData.setPrice(orderDetailSplitData.getSplittedBill().get(i));
					oddData.setGlobalODUniqueId(new Date().getTime());
					oddData.setMenuQuantity(orderDetailSplitData.getMenuQty());
					oddData.setOdSplitCount(orderDetailSplitData.getSplitCount());
					oddData.setCreatedTime(new Date().getTime());

					//Update Menu Item Details
					MenuItemData menuItemData = new LocalMenuItemService(context).getMenuItemData(oddData.getMenuId());
					if(menuItemData!=null) {
						oddData.setItemName(menuItemData.getShortDesc());
						oddData.setCategoryName(menuItemData.getCategoryShortDesc());
						oddData.setMenuUsageType(menuItemData.getCategoryUsageType());
						oddData.setActualValue(menuItemData.getActualValue());
					}
					localOrderDetailService.createOrderDetailRecord(oddData);

					//Update Order ListOrderDetail
					newOrderData.addOrderDetailToList(oddData);

					// Copied options get new UIDs with prefix "n" and price 0, because the share
					// in the line price already covers them.
					if(listOdtOptions!=null){
						for(OrderDetailOptionData odtOptData: listOdtOptions){
							odtOptData.setOrdDetailOptUID(UIDGenerator.generateUID(context, "n"));
							odtOptData.setOrderDetailOptionId(0);
							odtOptData.setOrdDetailUID(oddData.getOrdDetailUID());
							odtOptData.setPrice(0);
							odtOptData.setCreatedTime(new Date().getTime());
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(odtOptData);

							//Update ODD listOrderDetailOption
							oddData.addOdOptionDataToList(odtOptData);
						}
					}
				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_Tax){
					newOrderData.setTaxAmount(orderDetailSplitData.getSplittedBill().get(i));

				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_DeliveryCharges){
					newOrderData.setDeliveryCharges(orderDetailSplitData.getSplittedBill().get(i));

				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_Tip){
					newOrderData.setTipAmount(orderDetailSplitData.getSplittedBill().get(i));

				}else if(orderDetailSplitData.getRowType() == ORDER_SPLIT_ROWTYPE_Gratuity){
					newOrderData.setGratuityAmt(orderDetailSplitData.getSplittedBill().get(i));
				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_Discount){
					// The discount share becomes a coupon discount when the original order had
					// one, and an ad hoc discount otherwise.
					if(orgOrderData.getDiscountAmt()>0){
						newOrderData.setDiscountAmt(orderDetailSplitData.getSplittedBill().get(i));
					}else{
						newOrderData.setAdhocDiscount(orderDetailSplitData.getSplittedBill().get(i));
					}
				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_LPDiscount){
					newOrderData.setLoyaltiAmtApplied(orderDetailSplitData.getSplittedBill().get(i));

				} else if(orderDetailSplitData.getRowType()==ORDER_SPLIT_ROWTYPE_Header){
					newOrderData.setCustomerName(orderDetailSplitData.getSplitLabels().get(i));

				} 
			}	
			// The filled-in order is saved before the recalculation, which reads the saved lines
			// and fields back from the database.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(newOrderData);
			newOrderData.setTotalAmount(new LocalOrderService(context).recalculateOrderTotals(newOrderData.getOrdUID(), false));
		}

		float totalSplitPamtPaid = 0f;
		// Tip shares are read from the fifth row from the end, so the split row list must keep
		// that layout. Every person's tip is summed, including persons who got no order.
		ArrayList<Float>tipSplittedBillList = orderSplitData.getListOrderDetailSplit().get(orderSplitData.getListOrderDetailSplit().size()-5).getSplittedBill();
		for(int i=0, count=tipSplittedBillList.size();i<count;i++){
			totalSplitPamtPaid = totalSplitPamtPaid + tipSplittedBillList.get(i);
		}
		orderSplitData.setTotalTipApplied(totalSplitPamtPaid);

		DatabaseManager.getInstance(context).getOrderDBHandler().cancelOrderDueToSplit(orderSplitData.getOrdUID(), orderSplitData.getNoOfSplit(), totalSplitPamtPaid);
		DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(orgOrderData.getOrdUID());
		for(OrderData orderData: listNewOrders){
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getOrdUID());
		}

		return listNewOrders;
	}

	/**
	 * Lists orders whose delivery type is delivery, as chosen by the handler.
	 */
	public ArrayList<OrderData> getDeliveryOrderList(){
		ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4DeliveryType();
		return orderList;
	}

	/**
	 * Records a service request against an order for the given employee.
	 */
	public int updateServiceRequestedStatus(String ordUID,  String empId) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateServiceRequestedStatus(ordUID, empId);
	}

	/**
	 * Stores who completed the delivery and the delivery status.
	 */
	public void updateDeliveryDoneByInDB(String orderId, String name, String status) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateDeliveryDoneBy(orderId, name, status);
	}

	/**
	 * Returns the display name of an order source. A blank source gets the default label resource.
	 * Otherwise the first online source whose value matches (ignoring case) supplies the name, and
	 * an unknown source gives "".
	 */
	public String getOrderSourcedesc(String orderSource){
		ArrayList<KeyValueRefData> listOnSrc = new LocalKeyValueRefService(context).getOnlineOrderSourceList();
		String orderSourceDesc="";
		if(AndroidAppUtil.isBlank(orderSource)){
			orderSourceDesc=context.getResources().getString(R.string.lbliMenu4u);
		}
		if(listOnSrc!=null) {
			for(KeyValueRefData kvData :  listOnSrc) {
				if(kvData.getValue().equalsIgnoreCase(orderSource)) {
					orderSourceDesc=kvData.getName();
					break;
				}
			}
		}
		return orderSourceDesc;
	}

	/**
	 * Stores the SMS API response and writes an SMS log entry. When orderData is null,
	 * userOrderStatusKey is used as the order UID to load it.
	 */
	public void updateSendSmsApiResponse(OrderData orderData, String userOrderStatusKey, String userOrderStatus, long userOrderStatusTime, String sendTrackingSmsTime) {

		if(orderData == null){
			orderData = getOrderDataByOdUID(userOrderStatusKey);
		}
		DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsApiResponse(orderData.getOrdUID(), userOrderStatus, userOrderStatusTime, sendTrackingSmsTime);

		new LocalSMSLogsService(context).createSMSRecord(orderData.getPhoneNumber(), "Number Validation SMS");
	}

	/**
	 * Finishes an order close after sync. It marks the payment as synced, sets status OD and the
	 * updated time, logs a thank-you SMS when the order has a phone and its send-SMS flag is "Y",
	 * clears the receipt-email flag, and marks the close sync as done.
	 */
	public void updateOrderAfterCloseOrderSync(OrderData orderData, String ordUID, String partialPmtUID) {
		if(orderData == null) {
			orderData = getOrderDataByOdUID(ordUID);
		}

		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(partialPmtUID);
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatusInSyncProcess(ordUID, "OD");
		new LocalOrderService(context).changeUpdatedTime(ordUID, 0);

		if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) && "Y".equals(orderData.getSendSms())){
			new LocalSMSLogsService(context).createSMSRecord(orderData.getPhoneNumber(), "Thank you SMS");
		}
		DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(orderData.getOrdUID(), "N", orderData.getEmailId());

		DatabaseManager.getInstance(context).getOrderDBHandler().markOrderClosedSyncStatusAsDone(orderData.getOrdUID());	
		AppLoggingUtility.logDebugInDB(context, "Order "+orderData.getDisplayOrderId()+" Close synced.");
	}

	public int updateSendReceiptEmail(String orderId, String sendEmail, String emailToSend) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(orderId, sendEmail, emailToSend);	
	}

	public void updateOnlineOrderExpDelTimeAfterSync(String orderId, long expDeliveryTime) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateExpDelTime(orderId, expDeliveryTime);	
	}

	/**
	 * Saves an order downloaded during sync and returns true when it did not exist locally. An
	 * existing order is overwritten and recalculated with shouldApplyGratuity true, so its stored
	 * gratuity is kept. A new order is inserted as it arrived. With the PDF printer enabled, the
	 * customer and kitchen receipt PDFs are downloaded if they are not cached; a failure is only
	 * logged and does not change the result.
	 */
	public boolean handleOrderDownloadSyncChanges(OrderData orderDataDownload) {
		boolean isNewlyCreated = false;

		OrderData orderData = getOrderDataByOdUID(orderDataDownload.getOrdUID());
		if(orderData != null) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(orderDataDownload);
			recalculateOrderTotals(orderDataDownload.getOrdUID(), true);
		} else {
			DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(orderDataDownload, false);
			isNewlyCreated = true;
		}
		
		if(POSAppConfigsUtil.isPdfPrinterEnabled(context)) {
			try {
				String invoiceFileName = AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), orderDataDownload.getOrderId());
				File orderReceiptFile = AndroidAppUtil.getReceiptFile(context, invoiceFileName);
				if(!orderReceiptFile.exists()) {
					String url = new MiscService(context).getBaseUrl() + "FileRendererServlet?fileName=" + invoiceFileName+"&reportReq=Y";
					RemoteFileDownloadService remoteFileService = new RemoteFileDownloadService(context);
					remoteFileService.downloadFile(orderReceiptFile, url);
				}

				invoiceFileName = AppUtil.getKitchenInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), orderDataDownload.getOrderId());
				orderReceiptFile = AndroidAppUtil.getReceiptFile(context, invoiceFileName);
				if(!orderReceiptFile.exists()) {
					String url = new MiscService(context).getBaseUrl() + "FileRendererServlet?fileName=" + invoiceFileName+"&reportReq=Y";
					RemoteFileDownloadService remoteFileService = new RemoteFileDownloadService(context);
					remoteFileService.downloadFile(orderReceiptFile, url);
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(context, CLASS_ID+": handleOrderDownloadSyncChanges : download pdf receipt- "+e.getMessage());
			}
		}

		return isNewlyCreated;
	}

	/**
	 * Decides whether an order is fully paid from the sum of amountPaid across its partial
	 * payments. Paid means nearly equal to the total bill or above it. Example: a bill of 30 with
	 * payments of 20 and 10 is paid. When that fails, or there are no payments, a 100% discount
	 * still counts as paid.
	 */
	public boolean isPaymentDone4Order(OrderData orderData) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		String ordUID = orderData.getOrdUID();
		boolean isPaymentDone = false;
		ArrayList<PartialPaymentData> payList = partialPaymentDBHandler.getPartialPaymentList(ordUID,0,false);

		if (payList != null && payList.size() > 0) {
			float totalAmountPaid = 0;
			for (PartialPaymentData partialPaymentData : payList) {
				partialPaymentData.setPaymentDone(true);
				totalAmountPaid = totalAmountPaid + partialPaymentData.getAmountPaid();
			}
			isPaymentDone = AndroidAppUtil.compareFloatNearBy(totalAmountPaid, orderData.getTotalBill())
					|| totalAmountPaid>=orderData.getTotalBill() ? true : false;
			
			isPaymentDone = !isPaymentDone? OrderUtil.isHundredPerDiscountApplied(orderData) : isPaymentDone;
		}else{
			isPaymentDone = OrderUtil.isHundredPerDiscountApplied(orderData);
		}
		
		return isPaymentDone;
	}

	/**
	 * Stores a payment pushed from outside, unless a payment with the same charge id already
	 * exists for the order, in which case it writes an audit entry and returns false.
	 */
	public boolean savePartialPaymentDataFromFCM(OrderData orderData, PartialPaymentData partialPaymentData) {
		if(orderData == null){
			orderData = getOrderDataByOdUID(partialPaymentData.getOrdUID());
		}
		
		PartialPaymentData pmtData4OnlineCCPmt = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getExistingPmtData4OnlineCreditCardPmt(orderData.getOrdUID(), partialPaymentData.getPaymentChargeId());
		if(pmtData4OnlineCCPmt != null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("POS Web: Partial payment entry  is not created. Because it is already synced in Order Sync Service", "Z", orderData.getOrderId(), "P");
			return false;
		}
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(partialPaymentData);

		return true;
	}

	/**
	 * Stores a payment made on the customer page, with the same duplicate check by charge id. A
	 * positive tip is written to the order, and a positive card fee is added to the order's
	 * existing fee.
	 */
	public boolean savePaymentData4PayOnlineFromCustomerPage(OrderData orderData, PartialPaymentData partialPaymentData, float tipAmount) {
		if(orderData == null) {
			orderData = getOrderDataByOdUID(partialPaymentData.getOrdUID());
		}
		PartialPaymentData pmtData4OnlineCCPmt = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getExistingPmtData4OnlineCreditCardPmt(orderData.getOrdUID(), partialPaymentData.getPaymentChargeId());
		if(pmtData4OnlineCCPmt != null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Partial payment entry for Pay Online from Customer Page is not created. Because it is already synced in Order Sync Service", "Z", orderData.getOrderId(), "J");
			return false;
		}
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(partialPaymentData);
		if(tipAmount>0) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateTipAmount(orderData.getOrdUID(), tipAmount);
		}
		if(partialPaymentData.getCardConvFees()>0) {
			float cardConvFees = orderData.getCardConvCharges()+partialPaymentData.getCardConvFees();
			DatabaseManager.getInstance(context).getOrderDBHandler().updateCardConvCharges(orderData.getOrdUID(), cardConvFees);
		}
		return true;
	}

	/**
	 * Applies a loyalty discount requested from the customer page and returns whether it was
	 * applied. Every skip writes an audit entry and returns false: order not found, order closed
	 * or cancelled, a coupon already applied when coupons and points may not be combined, or
	 * payment already done. The amount is stored unrounded, and an order not yet validated is then
	 * marked valid.
	 */
	public boolean applyLoyaltyPointFromCustomerPage(OrderData orderData, int serverOrderId, float loyaltiAmtApplied, int loyaltyPointConsumed, int availablePoints) {
		if(orderData == null){
			orderData = new LocalOrderService(context).getOrderData4ServerOrderId(serverOrderId, false);
		}
		if(orderData == null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while applying Loyalty Points from Customer Page", "Z", serverOrderId, "J");
			return false;
		}
		
		if("OD".equalsIgnoreCase(orderData.getOrderStatus())
                || "OCL".equalsIgnoreCase(orderData.getOrderStatus())
                || "CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because order has been closed or cancelled.", "Z", serverOrderId, "J");
			return false;
		}

		if(orderData.getAppliedCouponId()>0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Coupon discount already applied.", "Z", serverOrderId, "J");
			return false;
		}

		if(new LocalPartialPaymentService(context).isPaymentDone4Order(orderData)){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", serverOrderId, "J");
			return false;
		}
		
		DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getOrdUID(), loyaltiAmtApplied, loyaltyPointConsumed);
		recalculateOrderTotals(orderData.getOrdUID(), false);

		String message = "Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(loyaltiAmtApplied, RestoAppCache.getAppConfig(context).getCurrencyType())+" Loyalty Points applied from customer page.";
		new LocalDeviceAuditService(context).createDeviceAuditEntry(message, "Z", orderData.getOrderId(), "P");

		//Mark the order customer as valid after Loyalty Points are applied from the customer page.
		if(!"Y".equalsIgnoreCase(orderData.getValidationStatus())) {
			DatabaseManager.getInstance(context).getOrderDBHandler().markValidUserAfterLPAppliedFromCustomerPage(orderData.getOrdUID());
		}

		return true;
	}

	/**
	 * Removes a loyalty discount requested from the customer page, with the same checks as
	 * applying one. Closed or cancelled orders return false without an audit entry.
	 */
	public boolean removeAppliedLoyaltyPointsFrmCustomerPage(OrderData orderData, int serverOrderId) {
		if(orderData == null){
			orderData = new LocalOrderService(context).getOrderData4ServerOrderId(serverOrderId, false);
		}
		if(orderData == null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while removing applied Loyalty Points from Customer Page", "Z", serverOrderId, "J");
			return false;
		}
		
		if("OD".equalsIgnoreCase(orderData.getOrderStatus())
                || "OCL".equalsIgnoreCase(orderData.getOrderStatus())
                || "CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
			return false;
		}

		if(new LocalPartialPaymentService(context).isPaymentDone4Order(orderData)){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Remove LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", serverOrderId, "J");
			return false;
		}
		
		DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getOrdUID(), 0, 0);
		recalculateOrderTotals(orderData.getOrdUID(), false);

		return true;
	}

	/**
	 * Applies a coupon requested from the customer page. It uses the same percentage and cap
	 * formula as applyCoupon, but stores the amount unrounded and also sets it on the given
	 * object. Every failed check (order null, closed, a loyalty discount already applied when
	 * combining is not allowed, or payment already done) writes an audit entry and returns false.
	 */
	public boolean applyCouponFrmCustomerPage(OrderData orderData, CouponData couponData) {
		if(orderData == null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while applying coupon from Customer Page", "Z", 0, "J");
			return false;
		}
		
		if("OD".equalsIgnoreCase(orderData.getOrderStatus())
                || "OCL".equalsIgnoreCase(orderData.getOrderStatus())
                || "CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply coupon from Customer Page skipped because order may be closed or cancelled.", "Z", orderData.getOrderId(), "J");
			return false;
		}
		
		if(orderData.getLoyaltiAmtApplied()>0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply coupon from Customer Page skipped because LoyaltyPoint discount already applied.", "Z", orderData.getOrderId(), "J");
			return false;
		}

		if(new LocalPartialPaymentService(context).isPaymentDone4Order(orderData)){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Apply coupon from Customer Page skipped because Payment is already done for order.", "Z", orderData.getOrderId(), "J");
			return false;
		}
		
		float calculatedDiscountAmt = 0;
		String discountType = couponData.getDiscountAmtNumType();
		if(discountType.equals("P")) {
			calculatedDiscountAmt = (orderData.getTotalAmount()*(couponData.getDiscountAmtNum()/100));
		}else if(discountType.equals("A")) {
			calculatedDiscountAmt = couponData.getDiscountAmtNum();
		}else {
			calculatedDiscountAmt = 0;
		}
		if(couponData.getMaxAllowedDisc()> 0 && calculatedDiscountAmt > couponData.getMaxAllowedDisc()) {
			calculatedDiscountAmt = couponData.getMaxAllowedDisc();
		}
		
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getOrdUID(), calculatedDiscountAmt, couponData.getCouponId(), couponData.getCouponCode());
		orderData.setDiscountAmt(calculatedDiscountAmt);
		recalculateOrderTotals(orderData.getOrdUID(), false);

		new LocalCouponService(context).checkCouponNcreateIfNotExits(couponData);

		return true;
	}

	/**
	 * Clears the coupon discount requested from the customer page, unless the order is missing,
	 * closed, cancelled or already paid.
	 */
	public boolean removeAppliedCouponFrmCustomerPage(OrderData orderData) {
		if(orderData == null){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found while removing applied coupon from Customer Page", "Z", 0, "J");
			return false;
		}
		
		if("OD".equalsIgnoreCase(orderData.getOrderStatus())
                || "OCL".equalsIgnoreCase(orderData.getOrderStatus())
                || "CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
			return false;
		}

		if(new LocalPartialPaymentService(context).isPaymentDone4Order(orderData)){
			new LocalDeviceAuditService(context).createDeviceAuditEntry("Remove Coupon from Customer Page skipped because Payment is already done for order.","Z", orderData.getOrderId(), "J");
			return false;
		}
		
		DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getOrdUID(), 0, 0, "");
		recalculateOrderTotals(orderData.getOrdUID(), false);

		return true;
	}

	/**
	 * Saves a comment received during sync: it updates the row with the same server id, or inserts
	 * a new row with status "E" and sync flag "N" when none matched.
	 */
	public void saveOrderCommentInSyncProcess(OrderCommentData orderCommentData) {
		OrderCommentDBHandler orderCommentDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
		int rowsUpdated = orderCommentDBHandler.updateRecordByServerId(orderCommentData);
		if(rowsUpdated>0){
			return;
		}

		orderCommentData.setStatus("E");
		orderCommentData.setSyncFlag("N");
		orderCommentDBHandler.createRecord(orderCommentData);
	}

	/**
	 * Estimates the loyalty points an order will earn. Any coupon, ad hoc or loyalty discount
	 * gives 0, as does a missing setup or a net total below the amount per point. Example: a net
	 * of 47 with 10 per slab and 2 points per slab gives 4 slabs and 8 points.
	 */
	public int getApproxLoyaltyPointEaring(OrderData orderData) {
		if(orderData.getAppliedCouponId()>0 || orderData.getAdhocDiscount()>0 || orderData.getLoyaltiAmtApplied()>0){
			return 0;
		}
		LoyaltiPointSetupData lPSetup = DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();

		float netOrdTotalForLP = orderData.getTotalAmount()-(orderData.getAdhocDiscount()+orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied());
		if(lPSetup!=null && !(netOrdTotalForLP < lPSetup.getAmountForPoint())){
			int amtSlabNo = (int)(netOrdTotalForLP/lPSetup.getAmountForPoint());
			double approxPoint = Math.floor((float)(amtSlabNo * lPSetup.getNoOfPoint()));
			return (int)approxPoint;
		}
		return 0;
	}

	public ArrayList<OrderData> getAllOrders() {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getAllOrders();
	}

	/**
	 * Assigns a display id and returns whether the order is free to renumber and locked by the
	 * current user. An order counts as printed if its receipt or any of its items has been
	 * printed, and the handler is told whether it is not printed. The lock check compares the
	 * order's owner id and type with the logged-in person and user type.
	 */
	public boolean updateDisplayOrderId(String ordUID, int displayOrderId) {
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
		
		boolean isPrinted = orderDBHandler.isCustomerReceiptPrinted(ordUID);
		if(!isPrinted) {
			isPrinted = DatabaseManager.getInstance(context).getOrderDetailDBHandler().isPrintedItemsExists(ordUID);
		}
		
		orderDBHandler.updateDisplayOrderId(ordUID, displayOrderId, !isPrinted);

		boolean isOrderLockedByUser = false;
		if(!isPrinted) {
			String[] orderObjIdAndType = orderDBHandler.getOrderObjIdAndObjType(ordUID);
			if(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() == AppUtil.getIntValAtIndex(orderObjIdAndType, 0) 
					&& RestoAppCache.getAppConfig(context).getUserType().equalsIgnoreCase(AppUtil.getValAtIndex(orderObjIdAndType, 1))){
				isOrderLockedByUser = true;
			}
		}
		
		return isOrderLockedByUser;
	}

	/**
	 * Clears the temporary display id given to split orders.
	 */
	public int removeTempDispOrderId(String ordUID){
		OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

		return orderDBHandler.removeTempDispOrderId(ordUID);
	}

	/**
	 * Stores the number of dine-in guests and recalculates totals when a row changed, since guest
	 * count drives the gratuity minimum and catering buffet pricing.
	 */
	public int updateDinIneNoOfGuests(String ordUID, int noOfGuests){
		int updateCount = DatabaseManager.getInstance(context).getOrderDBHandler().updateDinIneNoOfGuests(ordUID, noOfGuests);
		if(updateCount>0){
			recalculateOrderTotals(ordUID, false);
		}
		return updateCount;
	}

	/**
	 * Persists the last external order id; commit writes synchronously before returning.
	 */
	public void setLastExtOrderId(int lastExtOrderId){
		SharedPreferences sharedPref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("lastExtOrderId", lastExtOrderId);
		editor.commit();
	}

	/**
	 * Returns the stored last external order id, or 0 if none was stored.
	 */
	public int getExtLastOrderId(){
		SharedPreferences sharedPref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return sharedPref.getInt("lastExtOrderId", 0);
	}

	/**
	 * Returns the handler's list of line UIDs waiting to be sent to the kitchen.
	 */
	public String getOrderDetailUIds4PushToKitchen(String ordUID){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailUIds4PushToKitchen(ordUID);
	}

	/**
	 * On a device logged in as a kitchen screen, marks this screen's waiting lines as placed in a
	 * new kitchen part and returns {joined UIDs, part number}. It returns null on other devices or
	 * when no line qualifies. A line qualifies when it has no stations or the device has no
	 * allocated stations, or when any of its stations is allocated and is not named "DNP".
	 * Example: allocated "2,5" with line stations "3,5" qualifies through station 5.
	 */
	public String[] pushOrdDetail2Kitchen(String ordUID, String isOrderUpdatedStat, long time) {
		String[] odUids_Part = null;
		boolean isDeviceLoggedInAsKitchenScreen = AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context);
		if(isDeviceLoggedInAsKitchenScreen) {
			Map<String, String> odStationIdsMap = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOddStationIdsMap4PushToKitchen(ordUID);
			Set<String> prtnrKitchenOdUids = new HashSet<>();
			Iterator<String> iterator = odStationIdsMap.keySet().iterator();
			Set<String> listOfAllocatedStationIds = null;
			if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(context).getAllocatedStationIds())) {
				listOfAllocatedStationIds = new HashSet<>(Arrays.asList(RestoAppCache.getAppConfig(context).getAllocatedStationIds().split(",")));
			}
			while(iterator.hasNext()) {
				String odUid = iterator.next();
				String odStationIds = odStationIdsMap.get(odUid);
				if(AppUtil.isBlankCheckNullStr(odStationIds) || AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(context).getAllocatedStationIds())){
					prtnrKitchenOdUids.add(odUid);
				}else{
					String [] arrOdStationIds = odStationIds.split(",");
					for(int i=0; i<arrOdStationIds.length; i++){
						String stationName = new LocalMenuStationService(context).getStationNameById(arrOdStationIds[i]);
						if(listOfAllocatedStationIds != null && listOfAllocatedStationIds.contains(AppUtil.getValAtIndex(arrOdStationIds, i)) && !"DNP".equalsIgnoreCase(stationName)){
							prtnrKitchenOdUids.add(odUid);
							break;
						}
					}
				}
			}

			if(prtnrKitchenOdUids!=null && prtnrKitchenOdUids.size()>0){
				// The new part number is one above the highest part the handler reports for
				// isOrderUpdatedStat.
				int lastPart = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getMaxLatestOrderPart(isOrderUpdatedStat);
				int nextPart = lastPart+1;

				String partnerKitchenOdUids = TextUtils.join(",", prtnrKitchenOdUids);
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOdStatusAsPlaced(partnerKitchenOdUids, nextPart,time);

				odUids_Part = new String[2];
				odUids_Part[0] = partnerKitchenOdUids;
				odUids_Part[1] = String.valueOf(nextPart);

				sendBroadcast4KitchenScreen(null, false);
			}
		}

		return odUids_Part;
	}
	
	/**
	 * Sets the kitchen status on the given lines and returns the same UID string.
	 */
	public String updateOrderDetailStatus4KDS(String ordDetailUIds, String orderDetailStatus, Boolean isItemVoid) {
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailStatus4KDS(ordDetailUIds, orderDetailStatus);
		return ordDetailUIds;
	}

	/**
	 * Returns the server order id stored for the UID.
	 */
	public int getServerOrderId(String ordUID) {
		return DatabaseManager.getInstance(context).getOrderDBHandler().getServerOrderId(ordUID);
	}

	/**
	 * Lists today's active kitchen parts for this device's allocated stations.
	 */
	public ArrayList<KitchenOrderLineItemData> getActiveOrderParts4KitchenScreen() {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListKitchenDisplay(DateUtil.getTodaysStartTime(context), DateUtil.getTodaysEndTime(context), RestoAppCache.getAppConfig(context).getAllocatedStationIds(), false, null);
	}

	/**
	 * Lists today's completed kitchen parts for this device's allocated stations.
	 */
	public ArrayList<KitchenOrderLineItemData> getCompletedOrderParts4KitchenScreen() {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListKitchenDisplay(DateUtil.getTodaysStartTime(context), DateUtil.getTodaysEndTime(context), RestoAppCache.getAppConfig(context).getAllocatedStationIds(), true, null);
	}

	/**
	 * Lists today's active kitchen parts limited to the given line UIDs.
	 */
	public ArrayList<KitchenOrderLineItemData> getSingleActiveOrderPart4KitchenScreen(String oddUIds) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListKitchenDisplay(DateUtil.getTodaysStartTime(context), DateUtil.getTodaysEndTime(context), RestoAppCache.getAppConfig(context).getAllocatedStationIds(), false, oddUIds);
	}

	/**
	 * Returns the handler's status for the given lines.
	 */
	public String getOrderDetailSts4PushToKitchen(String ordDetailUids) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailSts4PushToKitchen(ordDetailUids);
	}

	/**
	 * Writes every order row to a CSV file named from the restaurant id, device id and a
	 * ddMMyyyyHHmmss timestamp, and returns the file. On any error it logs, closes the writer and
	 * returns null; the file is returned only after a close that succeeds.
	 */
	public File exportOrderDataToCSVFile() {
		CSVWriter writer = null;
		File csvFile = null;
		try {
			
			SimpleDateFormat simpleDateFormat = DateUtil.getSimpleDateFormat(context, "ddMMyyyyHHmmss");
			File clientFile = AndroidAppUtil.getClientFile(context, RestoAppCache.getAppState(context).getSelectedRestoId()+"_ORDER_MASTER_"+AndroidAppUtil.getCurrentDeviceId(context)+"_"+simpleDateFormat.format(new Date())+".csv");
			writer = new CSVWriter(new FileWriter(clientFile));
			DatabaseManager.getInstance(context).getOrderDBHandler().exportDataCSVFile(writer);
			
			writer.close();
			csvFile = clientFile;
		} catch (Throwable th) {
			AppLoggingUtility.logError(context, "exportOrderDataToCSVFile: "+th.getMessage());
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		
		return csvFile;
	}

	/**
	 * Marks the given lines as placed in prepPart at time.
	 */
	public int updateOdStatusAsPlaced(String ordDetailUIds, int prepPart, long time) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOdStatusAsPlaced(ordDetailUIds, prepPart, time);
	}

	/**
	 * Deletes every local trace of one order. Option rows are deleted first, because they are
	 * found through the line UIDs, which no longer exist once the lines are deleted. Then lines,
	 * payments, table history, split data, the order itself and the remembered category and
	 * phone-skip state follow. Any error is logged and stops the remaining steps.
	 */
	public void clearOrder(String ordUID) {
		try {
			//Delete Order Detail Option
			ArrayList<OrderDetailData> listOrderDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4Order(ordUID);

			for (OrderDetailData orderDetailData : listOrderDetailData) {
				DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions(orderDetailData.getOrdDetailUID(), null);
			}

			//Delete Order Detail
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails4Order(ordUID);

			//Delete Partial Payment
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().deletePartialData4Order(ordUID);

			//Delete Table History
			DatabaseManager.getInstance(context).getTableHistoryDBHandler().deleteTableRecord(ordUID);

			//Delete OrderSplitData
			OrderSplitUtil.removeOrderSplitData4Order(ordUID,context);

			//Delete Order
			DatabaseManager.getInstance(context).getOrderDBHandler().deleteOrderData(ordUID);

			LocalAppService localAppService = new LocalAppService(context);
			// Delete Last Selected CatId
			localAppService.removeLastSelectedCatId4Order(ordUID);

			// Delete phoneNumber skip status
			localAppService.deletePhoneNumSkipStatus(ordUID);
		}catch(Throwable th1){
			Timber.e(th1, "ordUID:%s", ordUID);
		}
	}

	/**
	 * True when at least one kitchen waiter is active.
	 */
	public boolean isAnyKitchenWaiterLoggedIn() {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getAllActiveKitchenWaiterList().size() > 0 ? true : false;
	}
	/**
	 * True when any of the order's lines has been placed on a kitchen screen.
	 */
	public boolean getIsAnyOrderItemAsPlacedOnKitchenScreen(String ordUID) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getIsAnyOrderItemAsPlacedOnKitchenScreen(ordUID);
	}


	/**
	 * Sets the status on lines marked for the kitchen and returns the UIDs. A recall also marks
	 * the recalled lines and resets the prep start time of both lists to time, without touching
	 * elapsed time. A voided item, or a recall on a kitchen-screen device, forces a kitchen
	 * refresh broadcast.
	 */
	public String updateOrdDetailStatus4AllMarked4PushToKitchen(String ordDetailUids, String oddUIds4Recalll, String orderDetailStatus, Boolean isItemVoid, boolean recall, long time) {
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailSts4AllMarkedPushToKitchen(ordDetailUids, orderDetailStatus, recall);
		if(recall){
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecallSts(oddUIds4Recalll, recall);
			updateElapsedTime(ordDetailUids, oddUIds4Recalll, 0, false,time, true);
		}
		if(isItemVoid || (recall && AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context))){
			sendBroadcast4KitchenScreen(null, true);

		}
		return ordDetailUids;
	}

	/**
	 * With updateStartTime set, only the last prep start times of both lists are changed.
	 * Otherwise elapsed time and start time are both written. notifyKitchenScreen forces a refresh
	 * broadcast.
	 */
	public void updateElapsedTime(String oddUIdsArr, String oddUIdsRecallArr, long elapsedTime, boolean notifyKitchenScreen, long time, boolean updateStartTime) {
		if(updateStartTime){
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateLastPrepStartedTime(oddUIdsArr,time);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateLastPrepStartedTime(oddUIdsRecallArr,time);

		}else{
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateElapsedTime(oddUIdsArr,elapsedTime);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateElapsedTime(oddUIdsRecallArr, elapsedTime);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateLastPrepStartedTime(oddUIdsArr,time);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateLastPrepStartedTime(oddUIdsRecallArr,time);

		}

		if(notifyKitchenScreen)
			sendBroadcast4KitchenScreen(null, true);
	}
	

	/**
	 * Sends the in-process broadcast "OrdSts_PushToKchn". It goes out when forced, or on a
	 * kitchen-screen device when no order is named or the named order has items placed on a
	 * kitchen screen.
	 */
	public void sendBroadcast4KitchenScreen(String ordUID, boolean sendBroadCastForce) {
		if(sendBroadCastForce || (AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context)
				&& (AppUtil.isBlankCheckNullStr(ordUID) || getIsAnyOrderItemAsPlacedOnKitchenScreen(ordUID)))){
			Intent intent = new Intent("OrdSts_PushToKchn");
			// Broadcast to all register devices
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * Recalculates tax and charges for printing from totals the caller supplies, and sets them on
	 * orderData. The taxed base is totalOrdAmount, minus totalGiftCardAmount unless config taxes
	 * gift card purchases. Per-line tax, delivery tax, discount tax and the full-discount rule
	 * follow recalculateOrderTotals. The database is updated only when orderSplitPrintData is
	 * null; a split print changes only the object.
	 */
	public void recalculateOrderTotal4Printer(OrderData orderData, OrderSplitPrintData orderSplitPrintData, float totalOrdAmount, float totalGiftCardAmount){
		float total = 0, taxAmount = 0;
		float cgstAmount = 0f, sgstAmount = 0f, serviceTaxAmonut = 0f;
		boolean shouldTakeTax = true;

		boolean applyTaxOnGiftCardBuy=POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
		float taxableOrdAmount;
		if(applyTaxOnGiftCardBuy) {
			taxableOrdAmount = totalOrdAmount;
		} else {
			taxableOrdAmount = totalOrdAmount-totalGiftCardAmount;
		}
		//Order Dettails
		ArrayList<OrderDetailData> orderDetailList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(orderData.getOrdUID());
		if(orderDetailList!=null){
			for(OrderDetailData orderDetailData: orderDetailList){
				float amount[] = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailTotalByOddUId(orderDetailData.getOrdDetailUID());
				float optionTotal = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionTotalByOddUID(orderDetailData.getOrdDetailUID());

				shouldTakeTax = "OC".equals(orderDetailData.getOrderDetailStatus()) ? false : true;
				if(shouldTakeTax && !"GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) { //If GiftCard is bought, no tax applies
					float taxOnMenu = OrderUtil.getMenuTaxPer(context, orderDetailData.getMenuId(), orderDetailData.getTaxableCustomMenu());
					taxAmount+=((amount[1]+optionTotal)*taxOnMenu/100);
				}
			}
		}

		//Calculate tax on Delivery Charges, depends on Pre-Discount Setting
		float deliveryChargeTax = (orderData.getDeliveryCharges() * (RestoAppCache.getAppConfig(context).getTax()/100));

		float underValueDeliveryChargeTax = (orderData.getUnderValueDeliveryCharge() * (RestoAppCache.getAppConfig(context).getTax()/100));
		float taxonDiscount = 0f; 
		if(!"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getPreDiscountTaxCalculation())) {
			taxonDiscount = (orderData.getAdhocDiscount()+orderData.getDiscountAmt()+orderData.getLoyaltiAmtApplied())*(RestoAppCache.getAppConfig(context).getTax()/100);
		}
		if(!AndroidAppUtil.compareFloatNearBy(orderData.getAdhocDiscount(), taxableOrdAmount)){
		    taxAmount = taxAmount + deliveryChargeTax + underValueDeliveryChargeTax - taxonDiscount;
		}else{
		    taxAmount = 0;
		}
		total=taxableOrdAmount;
		cgstAmount = total * (RestoAppCache.getAppConfig(context).getCgst()/100);
		sgstAmount = total * (RestoAppCache.getAppConfig(context).getSgst()/100);
		serviceTaxAmonut = total * (RestoAppCache.getAppConfig(context).getServiceTax()/100);
		float gratuityApplyAmt = new LocalOrderService(context).getGratuityToApply(orderData, taxableOrdAmount);

		orderData.setTotalAmount(totalOrdAmount);
		orderData.setTaxAmount(taxAmount);
		orderData.setCgstAmount(cgstAmount);
		orderData.setSgstAmount(sgstAmount);
		orderData.setServiceTaxAmount(serviceTaxAmonut);
		orderData.setGratuityAmt(gratuityApplyAmt);
		if(orderSplitPrintData == null) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(orderData.getOrdUID(), totalOrdAmount, taxAmount, cgstAmount, sgstAmount, serviceTaxAmonut, gratuityApplyAmt);
		}
	}
	
	/**
	 * Changes the status from a pushed message and records the updated-flag value.
	 */
	public void updatePOSOrderStatusThroughFCM(String ordUID, String status, String posOrderStatusUpdated) { 
		DatabaseManager.getInstance(context).getOrderDBHandler().changeOrderStatusThroughFCM(ordUID, status, posOrderStatusUpdated);
	}
	
	/**
	 * Builds one sync report entry per local order: a hash key from the order, its item count and
	 * option count, and a map from device id to a separate copy of each device node, so editing
	 * one order's node does not touch another's. Any error is logged and returns the entries built
	 * so far.
	 */
	public ArrayList<OrderSyncReportData> getOrderSyncReportList(ArrayList<OrderSyncDeviceData> listDevices){
		ArrayList<OrderSyncReportData> orderSyncReportList = new ArrayList<OrderSyncReportData>();
		try {
			ArrayList<OrderData> allOrders = getAllOrders();
			if(allOrders.size() > 0) {
				LocalOrderDetailOptionService localOrderDetailOptionService = new LocalOrderDetailOptionService(context);
				for (OrderData orderData : allOrders) {
					OrderSyncReportData orderSyncReportData = new OrderSyncReportData();
					orderSyncReportData.setOrdUID(orderData.getOrdUID());
					orderSyncReportData.setDisplayOrdId(orderData.getDisplayOrderIdToShow());
					orderSyncReportData.setLocalHashkey(OrderUtil.generateHashkey(orderData, getOrderItemCount(orderData.getOrdUID()), 
							localOrderDetailOptionService.getOrderDetailOptionCount(orderData.getOrdUID())));
					
					HashMap<String, OrderSyncDeviceData> mapDeviceView = new HashMap<String, OrderSyncDeviceData>();
					for(OrderSyncDeviceData orderSyncDeviceData: listDevices) {
						mapDeviceView.put(orderSyncDeviceData.getDeviceId(), orderSyncDeviceData.cloneObj(context));
					}

					orderSyncReportData.setMapDeviceNodes(mapDeviceView);
					orderSyncReportList.add(orderSyncReportData);
				}
			}
		} catch (Throwable th) {
			Timber.e(th);
		}
		return orderSyncReportList;
	}

	/**
	 * Moves an order to carryout, with the localised takeaway label, only when it was dine-in
	 * ("D"). Otherwise nothing is written and 0 is returned.
	 */
	public int changeTableOrder2CarryOut(String ordUID, String orgDeliveryType, boolean synchronous) throws ApplicationException {
		validateOrderIsOpen(null, ordUID, synchronous);

		int result = 0;
		if("D".equalsIgnoreCase(orgDeliveryType)) {
			result = DatabaseManager.getInstance(context).getOrderDBHandler().moveDineInOrder2Carryout(ordUID, context.getString(R.string.DeliveryType_Takeaway));
		}
		return result;
	}
	
	/**
	 * Stores the order's card convenience fee total.
	 */
	public void updateCardConvCharges(String ordUID, float cardConvCharges) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateCardConvCharges(ordUID, cardConvCharges);  
	}
	
	/**
	 * Fetches the order for receipt printing from the server, not from the local database.
	 */
	public OrderData getOrderDataForReceiptPrint(int serverOrderId){
		return new RemoteOrderService(context).getOrderDataForReceiptPrint(serverOrderId);    
	}

    /**
     * Returns the table ids of today's active dine-in orders whose receipt print status is "Y".
     */
    public Set<Integer> getReceiptPrintedAndAvailableTableOrderMap(){
        ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getPOSActiveOrderList(DateUtil.getTodaysStartTime(context), 
                "D", "N", POSAppConfigsUtil.isShowPrintedOrderInClosedOrder(context));
        Set<Integer> setTableOrders = new HashSet<Integer>();
        for(OrderData orderData:orderList){
            if("Y".equalsIgnoreCase(orderData.getReceiptPrintStatus())){
                setTableOrders.add(orderData.getRestaurantTableId());
            }
        }

        return setTableOrders;
    }

    /**
     * Clears each order in turn. clearOrder catches its own errors, so one failed order does not
     * stop the others.
     */
    public void clearOrders(List<String> ordUIDs) {
        for(String ordUID: ordUIDs) {
            clearOrder(ordUID);
        }
    }

}
