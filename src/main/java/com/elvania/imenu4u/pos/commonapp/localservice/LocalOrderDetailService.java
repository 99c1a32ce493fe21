/*
 * Wraps the order-detail tables reached through DatabaseManager's handlers, adding the steps each
 * caller needs around a plain read or write. Writes fill in derived fields such as station IDs and
 * created time, upsert option rows, and then either set the parent order's sync flag or recompute
 * its totals through LocalOrderService. Reads merge regular and special-menu lines into display
 * groups, can collapse matching lines under a composite key, or fan lines out into per-printer
 * lists keyed by printer name and station. Kitchen print status changes also write an entry
 * through LocalDeviceAuditService. The only state used is the inherited context, and handlers are
 * fetched again on each call.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.util.SparseArray;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.OrderDetailDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.OrderDetailOptionDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LocalOrderDetailService extends CommonLocalService {
	
	private static final String CLASS_ID = "LocalOrderDetailService:";
	
	public LocalOrderDetailService(Context context) {
		super(context);
	}

	/**
	 * Overwrites the line's station IDs with the kitchen-screen stations mapped to its menu ID, so
	 * the caller's object is changed before the insert. A created time of zero or less is replaced
	 * with the current epoch milliseconds, and a positive value is kept. The result is whatever
	 * the handler's create call returns.
	 */
	public int createOrderDetailRecord(OrderDetailData orderDetailData){
		
		orderDetailData.setStationID(DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationIdsByMenuId4KitchenScreen(orderDetailData.getMenuId()));
		if(orderDetailData.getCreatedTime() <= 0){
			orderDetailData.setCreatedTime((new Date()).getTime());
		}
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
	}
	
	/**
	 * Updates the row if one with this UID already exists and inserts it otherwise. Unlike
	 * createOrderDetailRecord, this path does not recompute station IDs or created time. It then
	 * upserts each option and sets the parent order's sync flag.
	 */
	public void createOrdDetail4Split(OrderDetailData orderDetailData){
    	if(getOrderDetailData_app(orderDetailData.getOrdDetailUID()) != null) {
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailData);
    	} else {
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
    	}
	
		// A null option list skips all option writes. Option rows already stored are only upserted
		// here, never removed.
		if(orderDetailData.getListOptions() != null){
			OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
			for (OrderDetailOptionData option : orderDetailData.getListOptions()) {
				orderDetailOptionDBHandler.upsertOrdOptionRecord(option);
			}
		}
		
		//Set the sync flag of order
		DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderDetailData.getOrdUID());
	}
	
	public void deleteOrderDetails4Order(String ordUID){
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteOrderDetails4Order(ordUID);
	}
	
	/**
	 * Passes 0 as the handler's fourth argument and null as its last. The other arguments go
	 * through in the same order.
	 */
	public ArrayList<OrderDetailData> getOrderDetailListMap(String ordUID, int status, boolean showZeroQtyRecords, 
			boolean showNonPrintedRecs, String forPrint) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(ordUID, status, showZeroQtyRecords, 0, showNonPrintedRecs, forPrint, null);
	}
	
	public ArrayList<OrderDetailData> getOrderDetailSpecialMenuList(String ordUID, int status, boolean showZeroQtyRecords, 
			boolean showNonPrintedRecs, int menuCatId, String forPrint) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailSpecialMenuList(ordUID, status, showZeroQtyRecords, showNonPrintedRecs, menuCatId, forPrint);
	}
	
	/**
	 * Attaches options with one query per line, so the cost grows with the number of lines. A null
	 * list from the handler is returned as null.
	 */
	public ArrayList<OrderDetailData> getOrderDetailListWithModifOptions(String orderUid){
		ArrayList<OrderDetailData> list =  DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(orderUid);
		
		if(list != null){
			LocalOrderDetailOptionService localOODService = new LocalOrderDetailOptionService(context);
			for (OrderDetailData orderDetailData : list) {
				orderDetailData.setListOptions(localOODService.getOdOptionList4OrdDetail(orderDetailData.getOrdDetailUID()));
			}
		}
		return list;
	}
	
	public boolean isNotPrintedItemsExists_ExceptPrintFailed(String orderUID){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists_ExceptPrintFailed(orderUID);
	}
	
	/**
	 * Chooses one of three layouts. Unpaid catering-buffet orders seen by a user other than the
	 * owner are split by category group when any group exists. Without groups they become one
	 * unnamed group. All other orders become one unnamed group that can be merged by menu ID. In
	 * the category-group path, showNonPrintedItems and groupByMenuId are not used.
	 */
	public ArrayList<CategoryGroupData> getOrderItemByCatGroups(OrderData orderData, boolean showNonPrintedItems, boolean showCanceledItems, boolean groupByMenuId){
		ArrayList<CategoryGroupData> categoryGroupList = new ArrayList<CategoryGroupData>();
		// The order counts as paid when its status is OD, OCL or CDS, compared case-insensitively.
		boolean isPaid = "OD".equalsIgnoreCase(orderData.getOrderStatus()) ||
				"OCL".equalsIgnoreCase(orderData.getOrderStatus()) ||
				"CDS".equalsIgnoreCase(orderData.getOrderStatus()); 

		if("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) && !isPaid
				&& !AndroidAppUtil.isRestOwnerLoggedIn(context)){
			if(DatabaseManager.getInstance(context).getCategoryGroupDBHandler().isCategoryGroupAvailable()){
				// Key 0 of this array is read below as the lines that have no category group.
				SparseArray<ArrayList<OrderDetailData>> orderDetailsByCatGroups  = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListByCatGroups(orderData.getOrdUID());
				ArrayList<OrderDetailData> cancelledOrderItemList = null;
				// When showCanceledItems is false the cancelled list stays null. Only the array
				// size then decides whether any group is built, and an empty array yields an empty
				// result.
				if(showCanceledItems)
					cancelledOrderItemList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getCancelledOrderItems(orderData.getOrdUID());
				
				if(orderDetailsByCatGroups.size() > 0 || cancelledOrderItemList != null){
					// Key 0 is taken out before the ID list is built, so the CSV below holds only
					// real category group IDs.
					ArrayList<OrderDetailData> nonCatGroupOrderItemList = orderDetailsByCatGroups.get(0);
					orderDetailsByCatGroups.remove(0);
					
					// Joins the remaining keys with commas. For example, keys 3 and 7 give "3,7".
					// The prefix starts empty, so no leading comma is written.
					StringBuilder catGroupIdCSV = new StringBuilder();
					String prefix = "";
					for(int index = 0; index < orderDetailsByCatGroups.size(); index++){
						catGroupIdCSV.append(prefix);
						prefix = ",";
						catGroupIdCSV.append(orderDetailsByCatGroups.keyAt(index));
					}
					
					// If no group keys remain, the list stays empty and the loop below does
					// nothing.
					if(AppUtil.isNotBlank(catGroupIdCSV.toString())){
						categoryGroupList = DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupList(catGroupIdCSV.toString());
					}
					
					for (CategoryGroupData categoryGroupData : categoryGroupList) {
						categoryGroupData.setListOrderDetails(orderDetailsByCatGroups.get(categoryGroupData.getCategoryGroupId()));
						orderDetailsByCatGroups.remove(categoryGroupData.getCategoryGroupId());
					}
					
					if(nonCatGroupOrderItemList == null){
						nonCatGroupOrderItemList = new ArrayList<OrderDetailData>();
					}
					
					// Special-menu lines are fetched with zero-quantity records excluded and
					// appended to the ungrouped lines, so they appear under Other.
					ArrayList<OrderDetailData> specialMenuList = getOrderDetailSpecialMenuList(orderData.getOrdUID(), 0, false, false, 0, null);
					nonCatGroupOrderItemList.addAll(specialMenuList);
					
					// Other is added only when it holds at least one line and comes after the
					// named groups. The final order is named groups, then Other, then Cancelled
					// Items.
					if(nonCatGroupOrderItemList != null && nonCatGroupOrderItemList.size() > 0){
						CategoryGroupData otherCategoryGroup = new CategoryGroupData();
						otherCategoryGroup.setCategoryGroupId(-2); //Id=-2 is for OTHER Category
						otherCategoryGroup.setGroupName("Other");
						otherCategoryGroup.setListOrderDetails(nonCatGroupOrderItemList);
						categoryGroupList.add(otherCategoryGroup);
					}
					
					// A non-null but empty cancelled list still adds the Cancelled Items group.
					if(cancelledOrderItemList != null){
						CategoryGroupData canceledGroup = new CategoryGroupData();
						canceledGroup.setCategoryGroupId(-3); //Id=-3 is for Cancelled Items
						canceledGroup.setGroupName("Cancelled Items");
						canceledGroup.setListOrderDetails(cancelledOrderItemList);
						categoryGroupList.add(canceledGroup);
					}
				}
			} else {
				// The negated showCanceledItems is passed as the showZeroQtyRecords argument.
				// Non-printed records are always excluded on this path.
				ArrayList<OrderDetailData> orderDetails4Catering = getOrderDetailListMap(orderData.getOrdUID()
						, 0, !showCanceledItems, false, null);
				
				ArrayList<OrderDetailData> specialMenuList = getOrderDetailSpecialMenuList(orderData.getOrdUID(), 0, !showCanceledItems, false, 0, null);
				orderDetails4Catering.addAll(specialMenuList);
				
				CategoryGroupData buffetCategoryGroup = new CategoryGroupData();
				buffetCategoryGroup.setGroupName("");
				buffetCategoryGroup.setListOrderDetails(orderDetails4Catering);
				categoryGroupList.add(buffetCategoryGroup);
				
			}
		} else {
			// Regular lines are filtered by showNonPrintedItems and merged before the special-menu
			// lines are appended, so special lines are never merged.
			ArrayList<OrderDetailData> orderDetails4Pos = new LocalOrderDetailService(context).getOrderDetailListMap(orderData.getOrdUID()
					, 0, !showCanceledItems, showNonPrintedItems, null);
			
			if(groupByMenuId){
				orderDetails4Pos = groupOrderDetailsByMenuId(orderDetails4Pos, orderData.isExternalOrder());
			}
			
			ArrayList<OrderDetailData> orderDetails4CateringSpecial = new LocalOrderDetailService(context).getOrderDetailSpecialMenuList(orderData.getOrdUID()
					, 0, !showCanceledItems, false, 0, null);
			orderDetails4Pos.addAll(orderDetails4CateringSpecial);
			
			CategoryGroupData categoryGroup = new CategoryGroupData();
			categoryGroup.setGroupName("");
			categoryGroup.setListOrderDetails(orderDetails4Pos);
			categoryGroupList.add(categoryGroup);
		}		
		return categoryGroupList;
	}
	
	/**
	 * Merges lines that share a key built from the menu ID, then a running position when
	 * separateSortCode is set, then "_" and the price label if present, then "_" and the formatted
	 * unit price including options, then "optionId-optionName-" for each option. The first line
	 * with a key is kept and its quantity is increased, so that object is changed. For example,
	 * two lines of menu 12 at the same price with no label or options share the key "12_" plus the
	 * formatted price, and quantities 1 and 1 become 2. LinkedHashMap keeps first-seen order.
	 */
	private ArrayList<OrderDetailData> groupOrderDetailsByMenuId(ArrayList<OrderDetailData> orderDetails, boolean separateSortCode){
		LinkedHashMap<String, OrderDetailData> map = new LinkedHashMap<String, OrderDetailData>();
		OrderDetailData existingOrderDetailData = null;
		OrderDetailData nextOrderDetailData = null;
		int index = 0;
		for (Iterator<OrderDetailData> iterator = orderDetails.iterator(); iterator.hasNext();) {
			nextOrderDetailData = iterator.next();
			float unitPrice = nextOrderDetailData.getPrice();
			
			// Each line's options are read with one query, and their prices are added to the line
			// price before the key is built.
			ArrayList<OrderDetailOptionData> odOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(nextOrderDetailData.getOrdDetailUID(), true, "N");
			StringBuilder optionids = null;
			if(odOptions != null){
				optionids = new StringBuilder();
				for (OrderDetailOptionData orderDetailOptionData : odOptions) {
					unitPrice = unitPrice + orderDetailOptionData.getPrice();
					optionids.append(orderDetailOptionData.getMenuOptionId())
					.append("-").append(orderDetailOptionData.getMenuOption()).append("-");
				}
			}
			
			StringBuilder menuIdBuilder =  new StringBuilder();
			if(separateSortCode){
				// The position is appended directly after the menu ID: menu 12 at position 0 gives
				// "120". It increases for every line, not only for merged ones.
				menuIdBuilder.append(nextOrderDetailData.getMenuId()).append(index);
				index++;
			} else {
				menuIdBuilder.append(nextOrderDetailData.getMenuId());
			}
			
			if(!AppUtil.isBlankCheckNullStr(nextOrderDetailData.getPriceLabel())){
				menuIdBuilder.append("_").append(nextOrderDetailData.getPriceLabel());
			}
			
			// Prices are compared in their formatted form. Two totals that format to the same text
			// therefore merge.
			menuIdBuilder.append("_").append(AppUtil.formatNumber(unitPrice));
			if(optionids != null){
				menuIdBuilder.append(optionids);
			}
			
			
			existingOrderDetailData = map.get(menuIdBuilder.toString());
			if(existingOrderDetailData == null){
				map.put(menuIdBuilder.toString(), nextOrderDetailData);
			} else {
				existingOrderDetailData.setMenuQuantity(existingOrderDetailData.getMenuQuantity() + nextOrderDetailData.getMenuQuantity());
				map.put(menuIdBuilder.toString(), existingOrderDetailData);
			}
		} 
		
		ArrayList<OrderDetailData> groupedOrderDetails = new ArrayList<OrderDetailData>(map.values());
		return groupedOrderDetails;
	}
	
	/**
	 * Maps each line UID to its line, covering regular lines with zero-quantity records included
	 * and special-menu lines. If a UID is in both lists, the special-menu entry wins because it is
	 * put last.
	 */
	public HashMap<String, OrderDetailData> getOrderDetailListMap4OrderSplit(String ordUID) {
		HashMap<String, OrderDetailData> map = new HashMap<String, OrderDetailData>();
		ArrayList<OrderDetailData> orderDetails = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(ordUID, 0, true, 0, false, null, null);
		ArrayList<OrderDetailData> specialOrdDetails = new LocalOrderDetailService(context).getOrderDetailSpecialMenuList(ordUID, 0, true, false, 0, null);

		orderDetails.addAll(specialOrdDetails);
		
		for (OrderDetailData nextOrderDetailData : orderDetails) {
			map.put(nextOrderDetailData.getOrdDetailUID(), nextOrderDetailData);
		}
		return map;
	}
	
	/**
	 * Routes each line to printer lists. Gift-card lines are skipped. Without a menu filter, lines
	 * already marked Y are skipped when status is 0 and pullPendingItemInPreviousRun is false, and
	 * lines marked F are skipped when pullFailedItemInPreversRun is false. A menu-level station
	 * mapping takes precedence over a category-level one. Lines with menu ID 0 go to every printer
	 * station when printOnDefaultFlag is Y. Any other line goes to the plain "default" key.
	 */
	public HashMap<String, ArrayList<OrderDetailData>> getOrderDetailPrinterMap(String orderFilter, boolean notPrintedOnly, int status, boolean excludeZeroQty, String menuFilter, String paymenId, boolean pullFailedItemInPreversRun, boolean pullPendingItemInPreviousRun, String printOnDefaultFlag) {
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();

		HashMap<Integer, String> printerStationMap = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterStationMap();
		Map<Integer, Set<Integer>> menuStationMap = DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(true);
		Map<Integer, Set<Integer>> catStationMap = DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(false);
		
		ArrayList<OrderDetailData> orderDetailList = orderDetailDBHandler.getOrderDetailMap4Printer(orderFilter, notPrintedOnly, status, excludeZeroQty, menuFilter, paymenId);
		StationData dnpStationData = DatabaseManager.getInstance(context).getStationDBHandler().getDoNotPrintStation();		
		HashMap<String, ArrayList<OrderDetailData>> printerOrderDetailMap = new HashMap<String, ArrayList<OrderDetailData>>();
		
		Set<Integer> menuStationList = null;
		Set<Integer> categoryStationList = null;
		String printerKey;
		String printerName;
		
		// A null list from the handler is treated as having no lines.
		int orderDetailSize = orderDetailList != null ? orderDetailList.size() : 0;
		for(int index = 0; index < orderDetailSize; index++){
			
			OrderDetailData orderDetailData = orderDetailList.get(index);

			if("GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
				//Gift cards are not sent to the kitchen printers
				continue;
			}
			
			if(AppUtil.isBlankCheckNullStr(menuFilter) && status == 0 && "Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus()) && !pullPendingItemInPreviousRun)
				continue;
			
			if(AppUtil.isBlankCheckNullStr(menuFilter) && !pullFailedItemInPreversRun && "F".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus()))
				continue;
			
			if(menuStationMap.containsKey(orderDetailData.getMenuId())) {
				menuStationList = menuStationMap.get(orderDetailData.getMenuId());
				for(int stationIndex : menuStationList){
					// For the do-not-print station, the line is marked printed in the database
					// right away and added to the "DNP" list. The continue skips only this
					// station, so the line's other mapped stations still receive it.
					if(dnpStationData != null && dnpStationData.getStationId() == stationIndex){
						orderDetailDBHandler.markOrderDetailAsPrinted(orderDetailData.getOrdDetailUID());
						if(printerOrderDetailMap.get("DNP") == null){
							ArrayList<OrderDetailData> copyOrderDetailList = new ArrayList<OrderDetailData>();
							copyOrderDetailList.add(orderDetailData);
							printerOrderDetailMap.put("DNP", copyOrderDetailList);
						} else {
							printerOrderDetailMap.get("DNP").add(orderDetailData);
						}
						continue;
					}
					
					// The same line object is added to every matching station list, and
					// setStationId is called again for each station.
					orderDetailData.setStationId(stationIndex);
					printerName = printerStationMap.get(stationIndex);
					if(AndroidAppUtil.isBlank(printerName)){
						printerName = "default";
					}
					// Keys take the form printerName_stationId. A station with no printer name
					// uses "default", so station 4 with no printer gives "default_4".
					printerKey = printerName + "_" + stationIndex;
					if(printerOrderDetailMap.get(printerKey) == null){
						ArrayList<OrderDetailData> copyOrderDetailList = new ArrayList<OrderDetailData>();
						copyOrderDetailList.add(orderDetailData);
						printerOrderDetailMap.put(printerKey, copyOrderDetailList);
					} else {
						printerOrderDetailMap.get(printerKey).add(orderDetailData);
					}
				}
			} else if(catStationMap.containsKey(orderDetailData.getMenuCategoryId())){
					categoryStationList = catStationMap.get(orderDetailData.getMenuCategoryId());
					for(int stationIndex : categoryStationList){
						orderDetailData.setStationId(stationIndex);
						printerName = printerStationMap.get(stationIndex);
						if(AndroidAppUtil.isBlank(printerName))	{
							printerName = "default";
						}
						printerKey = printerName + "_" + stationIndex;
						if(printerOrderDetailMap.get(printerKey) == null){
							ArrayList<OrderDetailData> copyOrderDetailList = new ArrayList<OrderDetailData>();
							copyOrderDetailList.add(orderDetailData);
							printerOrderDetailMap.put(printerKey, copyOrderDetailList);
						} else {
							printerOrderDetailMap.get(printerKey).add(orderDetailData);
						}
					}
			} else if(orderDetailData.getMenuId() == 0 && "Y".equalsIgnoreCase(printOnDefaultFlag) && printerStationMap.size() > 0){
				for (Integer nextStaionId : printerStationMap.keySet()) {
					// Here the do-not-print station only marks the line printed. Unlike the
					// menu-mapped path, nothing is added to the "DNP" list.
					if(dnpStationData != null && dnpStationData.getStationId() == nextStaionId){
						orderDetailDBHandler.markOrderDetailAsPrinted(orderDetailData.getOrdDetailUID());
						continue;
					}
					
					orderDetailData.setStationId(nextStaionId);
					printerName = printerStationMap.get(nextStaionId);
					if(AndroidAppUtil.isBlank(printerName)){
						printerName = "default";
					}
					printerKey = printerName + "_" + nextStaionId;
					if(printerOrderDetailMap.get(printerKey) == null){
						ArrayList<OrderDetailData> copyOrderDetailList = new ArrayList<OrderDetailData>();
						copyOrderDetailList.add(orderDetailData);
						printerOrderDetailMap.put(printerKey, copyOrderDetailList);
					} else {
						printerOrderDetailMap.get(printerKey).add(orderDetailData);
					}
				}
			} else {
				// A line with no mapping goes under the bare "default" key, with no station
				// suffix.
				String key = "default";
				if(printerOrderDetailMap.get(key) == null){
					ArrayList<OrderDetailData> copyOrderDetailList = new ArrayList<OrderDetailData>();
					copyOrderDetailList.add(orderDetailData);
					printerOrderDetailMap.put(key, copyOrderDetailList);
				} else {
					printerOrderDetailMap.get(key).add(orderDetailData);
				}
			}
		}
		
		return printerOrderDetailMap;
	}
	
	public OrderDetailData getOrderDetailData_app(String orderDetUID) {
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailData(orderDetUID);
	}
	
	public void updateKitchenPrintSyncStatusAsDone(String orderDetUID, String printStatus){
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updatePrintSyncStatusAsDone(orderDetUID, printStatus);
	}

	public boolean isOrderDetailsExits(String orderUid, int statusId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isOrderDetailAvailable(orderUid, statusId);
	}
	
	/**
	 * Writes printStatus for the given UIDs, then sets their order-detail status to "OP" whatever
	 * printStatus is. A non-blank tempDispOrdId is stored on the order. The audit entry records
	 * the row count from the first update only.
	 */
	public void updateKitchenPrintStatus(String orderDetailUIDs, String printStatus, String orderUid, String tempDispOrdId){
		int rowsUpdated = DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateKitchenPrintStatus(orderDetailUIDs, printStatus);
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrdDetailStatusAfterPrint(orderDetailUIDs, "OP");
		if(AppUtil.isNotBlank(tempDispOrdId)){
			DatabaseManager.getInstance(context).getOrderDBHandler().saveTempDispOrderIdIfItsPrinted(orderUid, tempDispOrdId);
		}
		LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
		deviceAuditService.createDeviceAuditEntry("Order Kitchen Print status changed to "+printStatus+", OrderDetailIds: "+orderDetailUIDs+", No.of Updated Rows: "+rowsUpdated, "D", 0, "P");
	}
	
	/**
	 * Returns the cancelled total and the cancelled count as strings, in that order. Each
	 * cancelled line adds price times quantity plus each option price times the line's quantity.
	 * For example, price 4.0, quantity 2 and one 0.5 option give 8.0 + 1.0 = 9.0 and a count of 2.
	 * A null or empty result gives "0.0" and "0".
	 */
	public String[] getCancelledItemsTotalAndCount(String orderUID){
		ArrayList<OrderDetailData> cancelledOrderDetailRecords = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getCancelledOrderDetails(orderUID);
		float cancelTotal = 0;
		int cancelCount = 0;
		if(cancelledOrderDetailRecords != null && cancelledOrderDetailRecords.size() > 0){
			OrderDetailOptionDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
			int orderDetailsSize = cancelledOrderDetailRecords.size();
			float itemTotal = 0.0f;
			for(int index = 0; index < orderDetailsSize; index++){
				OrderDetailData orderDetailData =   cancelledOrderDetailRecords.get(index);
				itemTotal = itemTotal + orderDetailData.getPrice() * orderDetailData.getMenuQuantity();
				// The int cast truncates the running count after each line, not once at the end.
				cancelCount = (int)(cancelCount + orderDetailData.getMenuQuantity());
				ArrayList<OrderDetailOptionData> optionDetailList = orderDetailDBHandler.getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), false, "N");
				int orderDetailOptionSize = optionDetailList != null ? optionDetailList.size() : 0;
				for(int optionIndex = 0; optionIndex < orderDetailOptionSize; optionIndex++){
					OrderDetailOptionData orderDetailOptionData = optionDetailList.get(optionIndex);
					itemTotal = itemTotal + orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity();
				}
			}
			cancelTotal = cancelTotal + itemTotal;
		}
		String[] resultArr = new String[2];
		resultArr[0] = String.valueOf(cancelTotal);
		resultArr[1] = String.valueOf(cancelCount);
		return resultArr;
	}

	/**
	 * The line must exist locally, because the lookup result is dereferenced without a check.
	 * SPECIAL lines, compared case-insensitively, use the special-menu cancellation and all other
	 * lines use a plain status change. Both set "OC", and the order totals are then recalculated.
	 */
	public void cancelOrderDetailInSyncProcess(String orderDetailId) {
		OrderDetailData orderDetailData = new LocalOrderDetailService(context).getOrderDetailData_app(orderDetailId);		
		if("SPECIAL".equalsIgnoreCase(orderDetailData.getOrderDetailType())){
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateSpecialMenuAfterCancellation(orderDetailData.getOrdDetailUID(), "OC", "");
		} else {
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().changeOrderDetailStatus(orderDetailData.getOrdDetailUID(), "OC", "", null);
		}
		LocalOrderService orderService = new LocalOrderService(context);
		orderService.recalculateOrderTotals(orderDetailData.getOrdUID(), false);
	}

	/**
	 * When no object is passed, the line is loaded by specialLocalId. It then receives the server
	 * line ID and a sync status of "N" before being written.
	 */
	public void updateSpecialMenuAfterSync(OrderDetailData orderDetailData, String specialLocalId, int specialMenuServerId) {
		if(orderDetailData == null){
			orderDetailData = new LocalOrderDetailService(context).getOrderDetailData_app(specialLocalId);
		}
		orderDetailData.setOrderLineItemId(specialMenuServerId);
		orderDetailData.setServerSyncStatus("N");
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateSpecialMenuAfterSync(orderDetailData);
		
	}
     
    /**
     * New rows go through createOrderDetailRecord and so get station IDs and a created time filled
     * in, while existing rows are updated as received. When options are present, the cancelled
     * option rows for the line are deleted before the received options are upserted. Order totals
     * are recalculated last.
     */
    public void handleOrderDetailDownloadSyncChanges(OrderDetailData orderDetailSD, boolean billOnRest){
		if(getOrderDetailData_app(orderDetailSD.getOrdDetailUID()) != null){
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailSD);
		} else {
			createOrderDetailRecord(orderDetailSD);
		}
		
		if(orderDetailSD != null && orderDetailSD.getListOptions() != null){
			DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteCancelledOdOptions(orderDetailSD.getOrdDetailUID());
			OrderDetailOptionDBHandler orderdetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
			for (OrderDetailOptionData orderDetailOptionData : orderDetailSD.getListOptions()) {
				orderdetailOptionDBHandler.upsertOrdOptionRecord(orderDetailOptionData);
			}
		}
		new LocalOrderService(context).recalculateOrderTotals(orderDetailSD.getOrdUID(), true, true);
	}
    
    /**
     * Writes a file named restoId_ORDER_DETAIL_MASTER_deviceId_timestamp.csv, with the timestamp
     * in ddMMyyyyHHmmss, and returns it only when the handler's export and the close both succeed.
     * Any Throwable is logged, the writer is closed if it was opened, and null is returned. A
     * partly written file can remain on disk in that case.
     */
    public File exportOrderDetailDataToCSVFile() {
    	File file = null;
		CSVWriter csvWriter = null;
		try {
			SimpleDateFormat simpleDateFormat = DateUtil.getSimpleDateFormat(context, "ddMMyyyyHHmmss");
			File clientFile = AndroidAppUtil.getClientFile(context, RestoAppCache.getAppState(context).getSelectedRestoId()+"_ORDER_DETAIL_MASTER_"+AndroidAppUtil.getCurrentDeviceId(context)+"_"+simpleDateFormat.format(new Date())+".csv");
			FileWriter fileWriter = new FileWriter(clientFile);
			csvWriter = new CSVWriter(fileWriter);
			DatabaseManager.getInstance(context).getOrderDetailDBHandler().exportOrderDetailDataToCSVFile(csvWriter);
			csvWriter.close();
			file = clientFile;
		} catch (Throwable e) {
			AppLoggingUtility.logError(context, "exportOrderDetailDataToCSVFile: "+e.getMessage());
			try {
				if(csvWriter != null)
					csvWriter.close();
			} catch (IOException e1) {
			}
		}
		return file;
	}

    /**
     * Sets only the kitchen print status to Y and writes an audit entry. Unlike
     * updateKitchenPrintStatus, it leaves the order-detail status and the order's temporary
     * display ID unchanged.
     */
    public void markDNPItemAsPrinted(String orderDetailIds) {
		int rowsUpdated = DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateKitchenPrintStatus(orderDetailIds, "Y");
		LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
		deviceAuditService.createDeviceAuditEntry("Order Kitchen Print status changed to Y, OrderDetailIds: "+orderDetailIds+", No.of Updated Rows: "+rowsUpdated, "D", 0, "P");
	}
}
