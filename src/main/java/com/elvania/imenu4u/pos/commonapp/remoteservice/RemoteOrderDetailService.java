/*
 * Downloads an order's line items from the server, mirrors them into the local database, and sends
 * single line-item cancellations back to the server. The "~"-delimited download looks for an
 * existing local row for each item, by server detail id or by line item id, and updates it or
 * inserts a new one. It does the same for the item's options, matched by option id and name, and
 * may then recompute the order totals. The JSON download for external orders always inserts new
 * rows. A cancellation sends locally computed totals with its request and changes the local status
 * only after the server answers "Y".
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the Context handed to the superclass. Every method builds a
 * fresh request map from the cached app config and creates new local service objects on each call,
 * all under request code a1034 with a different service code.
 */
public class RemoteOrderDetailService extends ServerCommunicationService {

	
	public RemoteOrderDetailService(Context context) {
		super(context);
	}
	
	/**
	 * Returns null for a non-positive orderId or when the response has no first row. Otherwise it
	 * returns the saved items. An entry whose menuId and lineItemId are both zero or less is
	 * skipped and left out of the list. orderType only decides whether the order totals are
	 * recomputed at the end.
	 */
	public ArrayList<OrderDetailData> getOrderDetailList_sync(int orderId, String ordUID, String orderType) throws ApplicationException {
		if (orderId <= 0) 
			return null;
		RowVO row = null;
		Map requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObj.put("orderId", String.valueOf(orderId));
		// Only the first row of the response is used; each of its columns holds that field for
		// every item, joined by "~".
		ResponseVO responseVO =	processServerRequestInSyncMode(requestObj, "a1034", "s2113");
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			row = responseVO.getTable().get(0);
		}
		if (row != null) {
			ArrayList<OrderDetailData> orderDetailList = new ArrayList<>();
			// These columns are split without a blank check. Since split never returns null, these
			// arrays always exist, and an empty column yields a single empty entry.
			String menuIds[] = row.get("menuIds").split("~");
			String qtys[] = row.get("menuQtys").split("~");
			String prices[] = row.get("prices").split("~");
			String pNames[] = row.get("priceLabels").split("~");
			String opts[] = row.get("menuOptions").split("~");
			String notes[] = null;
			// Optional columns are split only when non-blank; otherwise their array stays null and
			// later reads skip it or go through the index helpers.
			if(!AndroidAppUtil.isBlank(row.get("orderNotes"))){
                notes = row.get("orderNotes").split("~");
            }
			String parts[] = row.get("orderParts").split("~");
			String ordTags[] = null;
			if(!AndroidAppUtil.isBlank(row.get("orderTags"))){
                ordTags = row.get("orderTags").split("~");
            }
			String odIds[] = null;
			// orderDetailIds is checked only for null, not for blank, so an empty column still
			// produces a one-entry array.
			if(row.get("orderDetailIds")!=null){
                odIds = row.get("orderDetailIds").split("~");
            }
			String lineItemIds[] = row.get("lineItemIds").split("~");
			String printStatuses[] = null;
			if(!AndroidAppUtil.isBlank(row.get("printStatus"))){
                printStatuses = row.get("printStatus").split("~");
            }
			String odStatuses[] = row.get("ordDetailStatus").split("~");
			String giftCardNos[] = null;
			if(!AndroidAppUtil.isBlank(row.get("giftCardNos"))){
				giftCardNos = row.get("giftCardNos").split("~");
			}
			String objIdObjType[] = null;
			if(!AndroidAppUtil.isBlank(row.get("objIdObjType"))){
				objIdObjType = row.get("objIdObjType").split("~");
			}
			String odSplitCounts [] = null;
			if(!AndroidAppUtil.isBlank(row.get("odSplitCounts"))){
				odSplitCounts = row.get("odSplitCounts").split("~");
			}
			String toGoOrderFlags[] = null;
			if(!AndroidAppUtil.isBlank((row.get("toGoOrderFlags")))){
				toGoOrderFlags = row.get("toGoOrderFlags").split("~");
			}
			String barcodes[] = null;
			if(!AndroidAppUtil.isBlank((row.get("barcodes")))){
				barcodes = row.get("barcodes").split("~");
			}
			String menuNames[] = null;
			if(!AndroidAppUtil.isBlank((row.get("menuNames")))){
				menuNames = row.get("menuNames").split("~");
			}
			String categoryNames[] = null;
			if(!AndroidAppUtil.isBlank((row.get("categoryNames")))){
				categoryNames = row.get("categoryNames").split("~");
			}
			String menuUsageTypes[] = null;
			if(!AndroidAppUtil.isBlank((row.get("menuUsageTypes")))){
				menuUsageTypes = row.get("menuUsageTypes").split("~");
			}
			String actualValues[] = null;
			if(!AndroidAppUtil.isBlank((row.get("actualValues")))){
				actualValues = row.get("actualValues").split("~");
			}
			
			String ordDetailUIDs[] = null;
			if(!AndroidAppUtil.isBlank((row.get("ordDetailUIDs")))){
				ordDetailUIDs = row.get("ordDetailUIDs").split("~");
			}

			String createdTimeArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("createdTimes")))) {
				createdTimeArr = row.get("createdTimes").split("~");
			}
			String createdByArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("strCreatedBy")))) {
				createdByArr = row.get("strCreatedBy").split("~");
			}
			String updatedByArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("strUpdatedBy")))) {
				updatedByArr = row.get("strUpdatedBy").split("~");
			}

			String kdsPushTimeArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("strKdsPushTime")))) {
				kdsPushTimeArr = row.get("strKdsPushTime").split("~");
			}
			String kdsElapsedTimeArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("strKdsElapsedMs")))) {
				kdsElapsedTimeArr = row.get("strKdsElapsedMs").split("~");
			}
			String strLastPrepStartedTimeArr[] = null;
			if (!AndroidAppUtil.isBlank((row.get("strLastPrepStartedTime")))) {
				strLastPrepStartedTimeArr = row.get("strLastPrepStartedTime").split("~");
			}
			String strOdCancelNotes[] = null;
			if(!AndroidAppUtil.isBlank((row.get("strOdCancelNotes")))){
				strOdCancelNotes = row.get("strOdCancelNotes").split("~");
			}
			String strCustomMenuTaxable[] = null;
			if(!AndroidAppUtil.isBlank((row.get("strCustomMenuTaxable")))){
				strCustomMenuTaxable = row.get("strCustomMenuTaxable").split("~");
			}

			LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
			// Declared outside the loop. A column that is absent leaves its starting value (empty
			// text, "N" for print status, 0 for ids) in force for every item, while a present
			// column overwrites it on each pass.
			String objType = "";
			String pName = "";
			String notesVal = "";
			String ordTagVal = "";
			String categoryName = "";
			String menuUsageType = "";
			String printStatus ="N";
			int menuId;
			float qty;
			float price;
			int part;
			int odId = 0;
			int lineItemId;
			int objectId = 0;
			String  giftCardNo;
			float actualValue =0;
			OrderDetailData orderDetailData;
			// Every "~"-separated column is read by the same index i, so the server must send all
			// columns in the same item order; menuIds sets the item count, and the columns indexed
			// directly (qtys, prices, parts, lineItemIds, opts) must have at least that many
			// entries.
			for (int i = 0; i < menuIds.length; i++) {
				menuId = AppUtil.parseInt(menuIds[i]);
				qty = AppUtil.parseFloat(qtys[i]);
				price = AppUtil.parseFloat(prices[i]);
				part = AppUtil.parseInt(parts[i]);
				lineItemId = AppUtil.parseInt(lineItemIds[i]);
				giftCardNo = AppUtil.getValAtIndex(giftCardNos,i);
				if (pNames != null)
					pName = pNames[i];
				if (odIds != null)
					odId = AppUtil.parseInt(odIds[i]);
				if (notes != null)
					notesVal = AndroidAppUtil.getValueAtIndex(notes,i);
				if (ordTags != null)
					ordTagVal = AndroidAppUtil.getValueAtIndex(ordTags,i);
				if(printStatuses != null){
					printStatus = AndroidAppUtil.getValueAtIndex(printStatuses,i);
				}
				// A status that isBlankCheckNullStr reports as blank falls back to "NP".
				String odStatus = AppUtil.getValAtIndex(odStatuses,i);
				if(AppUtil.isBlankCheckNullStr(odStatus))
					odStatus = "NP";
				if(objIdObjType != null){
					String objIdObjTypeDetail = AndroidAppUtil.getValueAtIndex(objIdObjType,i);
					// Each entry joins an object id and type with "##"; for example "15##X" gives
					// objectId 15 and objType "X".
					String objIdObjTypes[] = objIdObjTypeDetail.split("##");
					objectId = AppUtil.getIntValAtIndex(objIdObjTypes,0);
					objType = AppUtil.getValAtIndex(objIdObjTypes,1);
				}
				// A positive menuId marks a regular menu item. Otherwise a positive lineItemId
				// marks a SPECIAL item, handled in the branch below.
				if(menuId > 0){
					String itemName;
					// The server's name, category and usage type are taken only when all three are
					// non-blank; if any is blank, the local menu item is preferred, and the server
					// values are the last resort. Example: name "Tea", category "", usage "F"
					// triggers the local lookup; if no local item exists for that menuId, "Tea",
					// "" and "F" are used as sent.
					if(!AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(menuNames,i))
							&& !AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(categoryNames,i))
							&& !AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(menuUsageTypes,i))){
						itemName = AppUtil.getValAtIndex(menuNames,i);
						categoryName = AppUtil.getValAtIndex(categoryNames,i);
						menuUsageType = AppUtil.getValAtIndex(menuUsageTypes,i);
						actualValue = AppUtil.getFloatValAtIndex(actualValues,i);
					}else{
						MenuItemData menuItemData = new LocalMenuItemService(context).getMenuItemData(menuId);
						if(menuItemData != null){
							itemName = menuItemData.getShortDesc();
							categoryName = menuItemData.getCategoryShortDesc();
							menuUsageType = menuItemData.getCategoryUsageType();
							actualValue = menuItemData.getActualValue();
						}else{
							itemName = AppUtil.getValAtIndex(menuNames,i);
							categoryName = AppUtil.getValAtIndex(categoryNames,i);
							menuUsageType = AppUtil.getValAtIndex(menuUsageTypes,i);
							actualValue = AppUtil.getFloatValAtIndex(actualValues,i);
						}
					}
					// Looks for a local record by server detail id so that a repeated download
					// updates rows rather than adding new ones. When orderDetailIds is absent,
					// odId stays 0 for every item.
					orderDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailDataByServerOdId(odId);
					if(orderDetailData == null){
						orderDetailData = new OrderDetailData();
					}
					orderDetailData.setOrdUID(ordUID);
					orderDetailData.setMenuId(menuId);
					orderDetailData.setOrderPart(part);
					orderDetailData.setMenuQuantity(qty);
					orderDetailData.setPrice(price);
					orderDetailData.setPriceLabel(pName);
					orderDetailData.setOrderTags(ordTagVal);
					orderDetailData.setOrderNotes(notesVal);
					orderDetailData.setOrderDetailId(odId);
					
					orderDetailData.setKitchenPrintStatus(printStatus);
					orderDetailData.setSyncFlagKitchenReceiptPrintStatus("Y");
					orderDetailData.setServerOrderId(orderId);
					orderDetailData.setOrdDetailObjectId(objectId);
					orderDetailData.setOrdDetailObjectType(objType);
					orderDetailData.setOrderDetailStatus(odStatus);
					orderDetailData.setGiftCardNo(giftCardNo);
					orderDetailData.setOdSplitCount(AppUtil.getIntValAtIndex(odSplitCounts,i));

					orderDetailData.setToGoOrderFlag(AppUtil.getValAtIndex(toGoOrderFlags,i));

					orderDetailData.setBarcode(AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(barcodes,i))? "":AppUtil.getValAtIndex(barcodes,i));
					orderDetailData.setItemName(itemName);
					orderDetailData.setCategoryName(categoryName);
					orderDetailData.setMenuUsageType(menuUsageType);
					orderDetailData.setActualValue(actualValue);

					orderDetailData.setOrdDetailUID(AppUtil.getValAtIndex(ordDetailUIDs,i));
					orderDetailData.setCreatedBy(AppUtil.getIntValAtIndex(createdByArr, i));
					orderDetailData.setUpdatedBy(AppUtil.getIntValAtIndex(updatedByArr, i));

					orderDetailData.setKdsPushTime(AppUtil.getLongValAtIndex(kdsPushTimeArr, i));
					orderDetailData.setKdsElapsedTime(AppUtil.getLongValAtIndex(kdsElapsedTimeArr, i));
					orderDetailData.setLastPrepStartedTime(AppUtil.getLongValAtIndex(strLastPrepStartedTimeArr, i));
					orderDetailData.setCancelNotes(AppUtil.getValAtIndex(strOdCancelNotes,i));
					
					// The server UID, set just above, is kept; a new UID tagged "d" is generated
					// only when the server sent none for this item.
					if(AppUtil.isBlankCheckNullStr(orderDetailData.getOrdDetailUID())){
						orderDetailData.setOrdDetailUID(UIDGenerator.generateUIDAfterDownload(context,"d"));
					}
					orderDetailData.setCreatedTime(AppUtil.getLongValAtIndex(createdTimeArr, i));

					// odId_self is the local row id: the value returned by the insert for a new
					// record, or the existing localDbId for an update. Options are processed only
					// when it is positive.
					int odId_self = 0;
					if(orderDetailData.getLocalDbId() <= 0){
						odId_self = orderDetailService.createOrderDetailRecord(orderDetailData);
					}else{
						odId_self = orderDetailData.getLocalDbId();
						DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailData);
					}
					orderDetailList.add(orderDetailData);
					
					//PROCESS ORDER DETAIL OPTIONS
					if(odId_self > 0 && opts != null && opts.length > 0){
						// A literal "null" entry in menuOptions means this item has no options to
						// download.
						if(!opts[i].equalsIgnoreCase("null")){
							//Delete previously cancelled od options before downloading the order detail options again
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteCancelledOdOptions(orderDetailData.getOrdDetailUID());
							
							// Read after the deletion, so the map holds only the option rows still
							// left in the table.
							HashMap<String,OrderDetailOptionData> dbODOptList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOdOptions4OrderDetail(orderDetailData.getOrdDetailUID());
							
							// Options are joined by "#", and each option's fields by "_", in the
							// order id, name, price, description, option UID, created time.
							// Example: "7_Large_1.5_Size_u1_1000" gives id 7, name "Large", price
							// 1.5, description "Size", UID "u1" and created time 1000.
							String thisOptions[] = opts[i].split("#");
							int optionId = 0;
							String optionName = "";
							float optionPrice = 0;
							String optionDesc = "";
							OrderDetailOptionData oDOptionVO = null;
							OrderDetailOptionData dbODOptionVO = null;
							for(String option: thisOptions){
								String optionDetail[] = option.split("_");
								// Existing option rows are looked up under the key id~name, for
								// example "7~Large". A miss yields a new option object; a hit is
								// updated in place.
								dbODOptionVO = dbODOptList.get(AndroidAppUtil.getValueAtIndex(optionDetail,0)+"~"+AndroidAppUtil.getValueAtIndex(optionDetail,1));
								if(dbODOptionVO == null){
									dbODOptionVO = new OrderDetailOptionData();
								}
								// oDOptionVO and dbODOptionVO are the same object, so the
								// localDbId test below shows whether it came from the map or was
								// just created.
								oDOptionVO = dbODOptionVO;
								optionId = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(optionDetail,0));
								optionName = AndroidAppUtil.getValueAtIndex(optionDetail,1);
								optionPrice = AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(optionDetail,2));
								optionDesc =  AndroidAppUtil.getValueAtIndex(optionDetail,3);
								oDOptionVO.setMenuOptionId(optionId);
								oDOptionVO.setMenuOption(optionName);
								oDOptionVO.setPrice(optionPrice);
								oDOptionVO.setOptionDesc(optionDesc);
								oDOptionVO.setOrdDetailUID(orderDetailData.getOrdDetailUID());
								oDOptionVO.setOrdDetailOptUID(AppUtil.getValAtIndex(optionDetail,4));
								oDOptionVO.setCreatedTime(AppUtil.getLongValAtIndex(optionDetail,5));
								
								// Same rule as for the detail UID: a blank server UID is replaced
								// by a generated one tagged "n".
								if(AppUtil.isBlankCheckNullStr(oDOptionVO.getOrdDetailOptUID())){
									oDOptionVO.setOrdDetailOptUID(UIDGenerator.generateUIDAfterDownload(context,"n"));
								}
								if(dbODOptionVO.getLocalDbId() <= 0){
									DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(oDOptionVO);
								}else{
									DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().updateOrderDetailOptionRecord(oDOptionVO);
								}
								orderDetailData.addOdOptionDataToList(oDOptionVO);
							}
						}
					}
				}else if(lineItemId > 0){
					// SPECIAL items are matched to local rows by line item id instead of by server
					// detail id.
					orderDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailDataByOrderLineItemId(lineItemId);
					if(orderDetailData == null){
						orderDetailData = new OrderDetailData();
					}

					// Unlike the menu-item branch, the server UID is applied before the other
					// fields and replaces any UID the found record had. A blank value gets a new
					// UID tagged "d".
					orderDetailData.setOrdDetailUID(AppUtil.getValAtIndex(ordDetailUIDs,i));
					if(AppUtil.isBlankCheckNullStr(orderDetailData.getOrdDetailUID())){
						orderDetailData.setOrdDetailUID(UIDGenerator.generateUIDAfterDownload(context,"d"));
					}
					
					orderDetailData.setOrdUID(ordUID);
					orderDetailData.setMenuId(menuId);
					orderDetailData.setOrderPart(part);
					orderDetailData.setMenuQuantity(qty);
					orderDetailData.setPrice(price);
					orderDetailData.setPriceLabel(pName);
					orderDetailData.setOrderTags(ordTagVal);
					orderDetailData.setOrderNotes(notesVal);
					orderDetailData.setOrderDetailId(odId);
					// cancelOrderDetail checks this type to choose the special-item status update.
					orderDetailData.setOrderDetailType("SPECIAL");
					orderDetailData.setOrderLineItemId(lineItemId);
					
					orderDetailData.setKitchenPrintStatus(printStatus);
					orderDetailData.setSyncFlagKitchenReceiptPrintStatus("Y");
					orderDetailData.setOrdDetailObjectId(objectId);
					orderDetailData.setOrdDetailObjectType(objType);
					orderDetailData.setServerOrderId(orderId);
					orderDetailData.setOrderDetailStatus(odStatus);
					orderDetailData.setOdSplitCount(AppUtil.getIntValAtIndex(odSplitCounts,i));

					orderDetailData.setToGoOrderFlag(AppUtil.getValAtIndex(toGoOrderFlags,i));
					// The taxable flag defaults to "Y" when the column is absent or blank for this
					// item.
					orderDetailData.setTaxableCustomMenu(AppUtil.getValAtIndex(strCustomMenuTaxable,i));
					if(AndroidAppUtil.isBlank(orderDetailData.getTaxableCustomMenu()))
						orderDetailData.setTaxableCustomMenu("Y");
					// For SPECIAL items the price label doubles as the item name.
					orderDetailData.setItemName(pName);
					orderDetailData.setCategoryName(categoryName);
					orderDetailData.setMenuUsageType(menuUsageType);
					orderDetailData.setActualValue(actualValue);
					
					// No options are read or stored for SPECIAL items.
					if(orderDetailData.getLocalDbId() <= 0){
						orderDetailService.createOrderDetailRecord(orderDetailData);
					}else{
						DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailData);
					}
					orderDetailList.add(orderDetailData);
				}
			}
			
			// The flag is set only for "OD", "OCL" and "CDS"; totals are recomputed when it stays
			// false, that is, for every other type, including a null orderType.
			boolean recalculateTotal = false;
			if("OD".equalsIgnoreCase(orderType) || "OCL".equalsIgnoreCase(orderType) 
					|| "CDS".equalsIgnoreCase(orderType)){
				recalculateTotal = true;
			}
			
			if(!recalculateTotal){
				LocalOrderService localOrderService = new LocalOrderService(context);
				localOrderService.recalculateOrderTotals(ordUID, true);
			}
			return orderDetailList;
		}
		return null;
	}
	
	/**
	 * Returns true only when the first response row has status "Y", after which the item's local
	 * status becomes "OC" and the order totals are recomputed. On any other answer it returns
	 * false without changing the local status here. A local order must exist for ordUID, since its
	 * id and type are read without a check.
	 */
	public boolean cancelOrderDetail(String ordUID, OrderDetailData oDVO) throws ApplicationException {
		LocalOrderService localOrderService = new LocalOrderService(context);
		OrderData orderVO  = localOrderService.getOrderDataByOdUID(ordUID);
		Map requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObj.put("orderId", String.valueOf(orderVO.getOrderId()));
		requestObj.put("orderDetailId", String.valueOf(oDVO.getOrderDetailId()));
		requestObj.put("orderDetailStatus", "OC");
		requestObj.put("lineItemId", String.valueOf(oDVO.getOrderLineItemId()));
		// The cancelling user is recorded as the current login person id and user type from the
		// cached config.
		requestObj.put("ordDetailObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObj.put("ordDetailObjType", RestoAppCache.getAppConfig(context).getUserType());

		LocalOrderService localOrderService1 = new LocalOrderService(context);
        // Totals are computed locally before the request and sent with it. The returned array is
        // read at indices 0 to 4 as total, tax, CGST, SGST and service tax, so it must hold at
        // least five values.
        float totalValue[] = localOrderService1.recalculateOrderTotalsForCancelledItems(orderVO.getOrdUID(),orderVO.getOrderType(),oDVO.getOrdDetailUID());
		requestObj.put("totalAmt",String.valueOf(totalValue[0]));
		requestObj.put("taxAmt",String.valueOf(totalValue[1]));
        requestObj.put("cgstAmount", String.valueOf(totalValue[2]));
        requestObj.put("sgstAmount", String.valueOf(totalValue[3]));
		requestObj.put("serviceTaxAmount", String.valueOf(totalValue[4]));

		ResponseVO responseVO =	processServerRequestInSyncMode(requestObj, "a1034", "s2096");
		RowVO row = null;
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			row = responseVO.getTable().get(0);
		}
		if (row != null && "Y".equalsIgnoreCase(row.get("status"))) {
			// SPECIAL items, the type set by the download above, use their own update. Both paths
			// set status "OC" with an empty third argument.
			if ("SPECIAL".equalsIgnoreCase(oDVO.getOrderDetailType())) {
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateSpecialMenuAfterCancellation(oDVO.getOrdDetailUID(), "OC", "");
			} else {
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().changeOrderDetailStatus(oDVO.getOrdDetailUID(), "OC", "", null);
			}
			// Recomputes by the item's own ordUID rather than the ordUID argument, then raises the
			// order's sync flag.
			localOrderService.recalculateOrderTotals(oDVO.getOrdUID(), false);
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(oDVO.getOrdUID());
			return true;
		}
		return false;
	}

    /**
     * Returns null for a non-positive id, a missing response, or a status other than "Y".
     * Otherwise it returns a list that may be partial if JSON parsing fails midway. Every item and
     * option is inserted as a new record, with no lookup for existing local rows.
     */
    public ArrayList<OrderDetailData> getExtOrderDetailList_sync(int externalOrderId, String ordUID) throws ApplicationException {
        if (externalOrderId <= 0)
            return null;
        ArrayList<OrderDetailData> orderDetailVOs = null;
        Map requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("extOrderId", String.valueOf(externalOrderId));
        ResponseVO responseVO = processServerRequestInSyncMode_Json(requestObj, "a1034", "s2592");
        JSONObject jsonObject = null;
        if(responseVO != null)
            jsonObject = responseVO.getJsonResponse();

        if (jsonObject != null && "Y".equalsIgnoreCase(jsonObject.optString("status"))) {
            orderDetailVOs = new ArrayList<>();
            JSONObject dataMap;
            JSONArray extOrderDetailList, optionlist;
            try {
                dataMap = jsonObject.getJSONObject("dataMap");
                // The list is read as text and parsed. An absent key gives "" from optString, and
                // parsing that throws JSONException, which the catch below handles.
                extOrderDetailList = new JSONArray(dataMap.optString("extOrdDetailList"));
                LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
                JSONObject orderDetailJason;
                OrderDetailData orderDetailData;
                OrderDetailOptionData orderDetailOptionData;
                int extOrderDetailLength = extOrderDetailList.length();
                for (int i = 0; i < extOrderDetailLength; i++) {
                    orderDetailJason = extOrderDetailList.optJSONObject(i);
                    orderDetailData = new OrderDetailData();
                    orderDetailData.setOrdUID(ordUID);
                    orderDetailData.setOrderDetailId(orderDetailJason.optInt("extDetailOrderId"));
                    orderDetailData.setServerOrderId(orderDetailJason.optInt("extOrderId"));
                    orderDetailData.setItemName(orderDetailJason.optString("itemName"));
                    // optDouble returns NaN for a missing key, and the casts carry that NaN into
                    // quantity and subtotal.
                    orderDetailData.setMenuQuantity((float) orderDetailJason.optDouble("menuQuantity"));
                    orderDetailData.setPrice(AndroidAppUtil.roundDecimalNumber(orderDetailJason.optDouble("price")));
                    orderDetailData.setCategoryName(orderDetailJason.optString("categoryName"));
                    orderDetailData.setSubTotal((float) orderDetailJason.optDouble("subTotal"));
                    orderDetailData.setOrderNotes(orderDetailJason.optString("orderNotes"));
                    orderDetailData.setOrderDetailStatus(orderDetailJason.optString("orderDetailStatus"));
                    if(AppUtil.isBlankCheckNullStr(orderDetailData.getOrderDetailStatus()))
                        orderDetailData.setOrderDetailStatus("NP");
                    orderDetailData.setIsExternalOrder("Y");
                    // A missing printStatus comes back as "" from optString, so the kitchen print
                    // status defaults to "N".
                    if (orderDetailJason.optString("printStatus").equals("")) {
                        orderDetailData.setKitchenPrintStatus("N");
                    } else {
                        orderDetailData.setKitchenPrintStatus(orderDetailJason.optString("printStatus"));
                    }
                    orderDetailData.setOrdDetailUID(orderDetailJason.optString("extOrdDetailUID"));
                    orderDetailData.setKdsPushTime(orderDetailJason.optLong("kdsPushTime"));
                    orderDetailData.setKdsElapsedTime(orderDetailJason.optLong("kdsElapsedMilliseconds"));
                    orderDetailData.setLastPrepStartedTime(orderDetailJason.optLong("lastPrepStartedTime"));
                    if (AppUtil.isBlankCheckNullStr(orderDetailData.getOrdDetailUID())) {
                        orderDetailData.setOrdDetailUID(UIDGenerator.generateUIDAfterDownload(context, "f"));
                    }
                    // The menu id is resolved from the item name in the local menu. A zero result
                    // is written to the order log with tag "P", and the item is still saved with
                    // menuId 0.
                    orderDetailData.setMenuId(DatabaseManager.getInstance(context).getMenuItemDBHandler().resolveMenuIdByName(orderDetailData.getItemName()));
                    if (orderDetailData.getMenuId() == 0) {
                        new LocalDeviceAuditService(context).createOrderLogs(0,
                                "MenuId is not resolved for Menu : " + orderDetailData.getItemName(),
                                "P");
                    }
                    // The detail record is created before its options, and each option carries the
                    // detail's final UID, including one generated above.
                    orderDetailService.createOrderDetailRecord(orderDetailData);
                    orderDetailVOs.add(orderDetailData);
                    // An item with no option list is stored without options.
                    optionlist = orderDetailJason.optJSONArray("extorderdetailoptionList");
                    int optionlistLength = optionlist == null ? 0 : optionlist.length();
                    for (int j = 0; j < optionlistLength; j++) {
                        JSONObject optionObj = optionlist.optJSONObject(j);
                        orderDetailOptionData = new OrderDetailOptionData();
                        orderDetailOptionData.setOrdDetailOptUID(optionObj.optString("extOdOptionUID"));
                        if (AppUtil.isBlankCheckNullStr(orderDetailOptionData.getOrdDetailOptUID())) {
                            orderDetailOptionData.setOrdDetailOptUID(UIDGenerator.generateUIDAfterDownload(context, "g"));
                        }
                        orderDetailOptionData.setOrdDetailUID(orderDetailData.getOrdDetailUID());
                        orderDetailOptionData.setOrderDetailOptionId(optionObj.optInt("extDetailOptionOrderId"));
                        orderDetailOptionData.setOptionDesc(optionObj.optString("optionDesc"));
                        // menuOptionAnsQue is read as text, so only "true", in any letter case,
                        // gives true.
                        orderDetailOptionData.setOptionQuestion(Boolean.parseBoolean(optionObj.optString("menuOptionAnsQue")));
                        orderDetailOptionData.setPrice((float) optionObj.optDouble("price"));
                        orderDetailOptionData.setMenuOptionId(optionObj.optInt("menuOptionId"));
                        orderDetailOptionData.setMenuOption(optionObj.optString("menuOption"));
                        DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(orderDetailOptionData);
                        orderDetailData.addOdOptionDataToList(orderDetailOptionData);
                    }
                }
            } catch (JSONException ex) {
                // A JSON error ends the loop. Items saved before it remain in the database and in
                // the returned list.
                AppLoggingUtility.logError(context, "getExtOrderDetailList_sync: " + ex.getMessage());
            }
        }
        return orderDetailVOs;
    }
}
