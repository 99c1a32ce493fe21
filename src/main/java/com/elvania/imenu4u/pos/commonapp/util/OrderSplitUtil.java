package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.dblib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OrderSplitUtil {

	/**
	 * The whole split store is one JSON map, keyed by order UID, held in a single preference. A
	 * missing or blank value gives an empty map, so callers never get null.
	 */
	private static HashMap<String, OrderSplitData> getParsedSplitMap(Context pContext) {
		SharedPreferences settings = pContext.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		HashMap<String, OrderSplitData> map = null;
		String jsonOrderSplitMap = settings.getString("jsonOrderSplitMap", null);
		if(!AppUtil.isBlank(jsonOrderSplitMap)) {
			Gson gson = new Gson();
			Type listType = new TypeToken<HashMap<String, OrderSplitData>>(){}.getType();
			map = gson.fromJson(jsonOrderSplitMap, listType);
		}
		if(map == null)
			map = new HashMap<String, OrderSplitData>();

		return map;
	}

	/**
	 * This reads the whole map, changes it and writes it back. Saving a split for an order UID
	 * already stored replaces that order's entry.
	 */
	public static void saveOrderSplitData(OrderSplitData pOrderSplitData, Context pContext) {

		HashMap<String, OrderSplitData> map = getParsedSplitMap(pContext);
		map.put(pOrderSplitData.getOrdUID(), pOrderSplitData);

		SharedPreferences settings = pContext.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("jsonOrderSplitMap", new Gson().toJson(map));
		// commit() writes synchronously, so a read made straight after this call sees the new map.
		editor.commit();
	}

	/**
	 * Nothing is written when the order has no entry.
	 */
	public static void removeOrderSplitData4Order(String orderUid, Context pContext) {

		HashMap<String, OrderSplitData> map = getParsedSplitMap(pContext);
		if(map.containsKey(orderUid)) {
			map.remove(orderUid);

			SharedPreferences settings = pContext.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("jsonOrderSplitMap", new Gson().toJson(map));
			editor.commit();
		}
	}

	public static void clearAllSplitData(Context pContext) {
		SharedPreferences settings = pContext.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("jsonOrderSplitMap");
		editor.commit();
	}

	/**
	 * Returns null when no split has been saved for this order.
	 */
	public static OrderSplitData getOrderSplitData(String orderUid, Context pContext){

		HashMap<String, OrderSplitData> map = getParsedSplitMap(pContext);

		OrderSplitData orderSlptInfo = map.get(orderUid);

		return orderSlptInfo;
	}

	/**
	 * This builds a split grid of one header row, one row per item unit and fixed rows for tax,
	 * gratuity, tip, delivery, loyalty discount, discount and total. An equal split fills every
	 * cell now; any other split starts all cells at zero with the flags off.
	 */
	public static OrderSplitData getOrderSplitData4Order(String ordUid, int splitCount, Context pContext, boolean isEquallySlpt) throws ApplicationException {

		OrderSplitData orderSlptInfo = new OrderSplitData();
		orderSlptInfo.setOrdUID(ordUid);
		orderSlptInfo.setNoOfSplit(splitCount);
		orderSlptInfo.setEquallySplit(isEquallySlpt);

		ArrayList<OrderDetailSplitData> listOrdDtlSplit = new ArrayList<>();

		ArrayList<OrderDetailData> listOrderDetail = new LocalOrderDetailService(pContext).getOrderDetailListMap(ordUid, 0, true, false, null);
		ArrayList<OrderDetailData> listSMOrderDetail = new LocalOrderDetailService(pContext).getOrderDetailSpecialMenuList(ordUid, 0, true, false, 0, null);
		listOrderDetail.addAll(listSMOrderDetail);

		// The empty check must come before building rows, because the bottom rows read index 0 of
		// the list.
		if(listOrderDetail.size() <= 0)
			throw new ApplicationException("No items are available to Split.");

		LocalMenuItemService localMenuItemService = new LocalMenuItemService(pContext);

		for(OrderDetailData od : listOrderDetail) {

			// The item price plus its option prices gives one unit's total, and tax is worked out
			// from that.
			float itemPriceTotal = od.getPrice();
			ArrayList<OrderDetailOptionData> listOrderDetailOption = DatabaseManager.getInstance(pContext).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(od.getOrdDetailUID(), false, "N");

			int cntListOdo = listOrderDetailOption != null ? listOrderDetailOption.size() : 0;
			for(int oi=0; oi < cntListOdo; oi++) {
				OrderDetailOptionData odo = listOrderDetailOption.get(oi);
				itemPriceTotal += odo.getPrice();
			}

			float menuTaxPer = OrderUtil.getMenuTaxPer(pContext, od.getMenuId(), od.getTaxableCustomMenu());
			// For example, 12.00 at 8% gives a tax of 0.96.
			float menuTaxAmt = (itemPriceTotal * menuTaxPer) / 100;

			OrderDetailSplitData ord = new OrderDetailSplitData();
			ArrayList<Float> splittedBill;
			ArrayList<Float> splittedTax;
			ArrayList<Boolean> listSplitFlags;
			

			if(isEquallySlpt) {

				ord.setSplitCount(splitCount);
				splittedBill = new ArrayList<Float>();
				splittedTax = new ArrayList<Float>();
				float itemPriceSplit = AndroidAppUtil.parseFloat(AndroidAppUtil.formatNumber(itemPriceTotal/splitCount));
				float taxAmtSplit = menuTaxAmt/splitCount;
				float itemPriceFinalSplit = 0;
				float itemTaxFinalSplit = 0;
				// Each share is rounded first, so the shares may not add back to the item total.
				// For example, 10.00 over 3 gives 3.33, 3.33 and 3.34, with the last share taking
				// the remainder.
				if(itemPriceSplit*splitCount != itemPriceTotal)
				{
					//we need to adjust the last value of price.
					float itemPriceLastSplit = AndroidAppUtil.parseFloat(AppUtil.formatNumber(itemPriceTotal - (splitCount-1)*itemPriceSplit));
					itemPriceFinalSplit = itemPriceLastSplit;
				}
				// The tax shares are compared against itemPriceTotal, not menuTaxAmt, so this
				// branch usually runs. The last tax share is then set from menuTaxAmt minus the
				// other shares.
				if(taxAmtSplit*splitCount != itemPriceTotal)
				{
					//we need to adjust the last value of tax.
					float taxAmtLastSplit = menuTaxAmt - (splitCount-1)*taxAmtSplit;

					itemTaxFinalSplit = taxAmtLastSplit;
				}
				
				for(int si=0; si<splitCount; si++) {
					splittedBill.add(itemPriceSplit);
				}

				for(int si=0; si<splitCount; si++) {
					splittedTax.add(taxAmtSplit);
				}

				// A zero here means no adjustment was needed. If the adjusted last share is itself
				// 0, the rounded share is kept.
				if(itemPriceFinalSplit != 0)
				{
					splittedBill.remove(splittedBill.size() -1);
					splittedBill.add(itemPriceFinalSplit);
				}
				if(itemTaxFinalSplit != 0)
				{
					splittedTax.remove(splittedTax.size() -1);
					splittedTax.add(itemTaxFinalSplit);
				}

				listSplitFlags = new ArrayList<>(Collections.nCopies(splitCount, true));

			}
			else {
				splittedBill = new ArrayList<>(Collections.nCopies(splitCount, 0f));
				listSplitFlags = new ArrayList<Boolean>(Collections.nCopies(splitCount, false));
				splittedTax = new ArrayList<>(Collections.nCopies(splitCount, 0f));
			}
			String itemNamePlusSize = AndroidAppUtil.isBlank(od.getPriceLabel()) ? od.getItemName() : od.getItemName()+" - "+od.getPriceLabel();

			ord.setMenuName(itemNamePlusSize);
			ord.setPriceTotal(itemPriceTotal);
			ord.setOddUID(od.getOrdDetailUID());
			ord.setSplittedBill(splittedBill);
			ord.setSplitFlags(listSplitFlags);
			ord.setMenuId(od.getMenuId());
			ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data);//Item row
			ord.setGiftCardOrderDetail(!AppUtil.isBlankCheckNullStr(od.getGiftCardNo()));
			ord.setSplittedTax(splittedTax);
			ord.setMenuTax(menuTaxAmt);
			ord.setTaxableCustomMenu(od.getTaxableCustomMenu());
			int odQty = (int) od.getMenuQuantity();

			for(int odq=0; odq<odQty; odq++) {

				ord.setMenuQty(1);
				// cloneObj returns a fresh row each pass, so a quantity of N gives N separate
				// one-unit rows; the row that was cloned keeps quantity 1 and the shared lists,
				// which is why those lists are cloned again below.
				ord = ord.cloneObj(pContext);

				//this needs to be cloned so that in memory all objects are treated independently
				ord.setSplittedBill((ArrayList<Float>)ord.getSplittedBill().clone());
				ord.setSplitFlags((ArrayList<Boolean>)ord.getSplitFlags().clone());

				listOrdDtlSplit.add(ord);
			}
		}

		//Now add the bottom rows
		ArrayList<Float> listSplitHeaderOrTotalAmt = new ArrayList<>(Collections.nCopies(listOrdDtlSplit.get(0).getSplittedBill().size(), 0f));
		ArrayList<Boolean> listSplitFlags = new ArrayList<>(Collections.nCopies(listOrdDtlSplit.get(0).getSplittedBill().size(), false));

		//Add Header Row in the beginning of the list
		ArrayList<String> splitLabels = new ArrayList<>(Collections.nCopies(listOrdDtlSplit.get(0).getSplittedBill().size(), ""));

		for (int si=0; si<listSplitHeaderOrTotalAmt.size(); si++ )
			splitLabels.set(si, "Split " + (si+1));

		OrderDetailSplitData ordHeader = new OrderDetailSplitData();
		ordHeader.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ordHeader.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Header);//Header row
		ordHeader.setMenuName("");
		ordHeader.setGroupByLabel("SplitHeader");//Just an arbitrary label so that its not the same each row
		ordHeader.setSplitLabels(splitLabels);
		ordHeader.setSplitLabels((ArrayList<String>)ordHeader.getSplitLabels().clone());
		ordHeader.setSplittedTax(listSplitHeaderOrTotalAmt);

		// The header goes at index 0, ahead of the item rows, and the rest of the trailing rows
		// keep their order of addition.
		listOrdDtlSplit.add(0, ordHeader);

		//Add Tax Row in the end of the list
		OrderDetailSplitData ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		// The header's flags are reset on every trailing row, while the trailing rows themselves
		// never get flags set.
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tax);//Tax row
		ord.setMenuName(pContext.getResources().getString(R.string.lblTax));
		ord.setGroupByLabel("Tax");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add Gratuity Row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Gratuity);//Gratuity row
		ord.setMenuName(AndroidAppUtil.getString(pContext, R.string.lblGratuity));
		ord.setGroupByLabel(AndroidAppUtil.getString(pContext, R.string.lblGratuity));//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add Tip Row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tip);//Tip row
		ord.setMenuName("Tip");
		ord.setGroupByLabel("Tip");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add Delivery charges row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_DeliveryCharges);//Delivery Charges row
		ord.setMenuName("Delivery Charges");
		ord.setGroupByLabel("DeliveryCharges");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add Loyalty Discount row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_LPDiscount);//Loyalty Discount row
		ord.setMenuName("Loyalty Points Discount");
		ord.setGroupByLabel("LPDiscount");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add discount row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Discount);//discount row
		ord.setMenuName("Discount");
		ord.setGroupByLabel("Discount");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		//Add Total amount row in the end of the list
		ord = new OrderDetailSplitData();
		ord.setSplittedBill(listSplitHeaderOrTotalAmt);
		ordHeader.setSplitFlags(listSplitFlags);
		ord.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_TotalAmount);//Total Amt row
		ord.setMenuName("Total Amount");
		ord.setGroupByLabel("Total Amount");//Just an arbitrary label so that its not the same each row
		ord.setSplittedTax(listSplitHeaderOrTotalAmt);
		listOrdDtlSplit.add(ord);

		orderSlptInfo.setListOrderDetailSplit(listOrdDtlSplit);

		return orderSlptInfo;
	}

	/**
	 * Turns a saved split into one print record per split column. This needs a saved split; with
	 * none, osData is null here.
	 */
	public static ArrayList<OrderSplitPrintData> getCustomSplitPrintDataList(String ordUid, Context pContext) {

		OrderSplitData osData = getOrderSplitData(ordUid, pContext);
		HashMap<String,OrderDetailData> odIdKeyMap = new LocalOrderDetailService(pContext).getOrderDetailListMap4OrderSplit(ordUid);
		ArrayList<OrderSplitPrintData> listSlptPrntData = new ArrayList<>(Collections.nCopies(osData.getListOrderDetailSplit().get(0).getSplittedBill().size(), null));

		for(OrderDetailSplitData od :osData.getListOrderDetailSplit()) {

			for(int i=0; i<od.getSplittedBill().size(); i++) {

				OrderSplitPrintData osData1 = listSlptPrntData.get(i);

				if(osData1 == null) {
					osData1 = new OrderSplitPrintData();
				}
				if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Header){

					//Adding the header row
					osData1.setSplitLabel(od.getSplitLabels().get(i));
					listSlptPrntData.set(i, osData1);

				}else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data){

					// Every item row needs a matching order detail for its oddUID; a missing one
					// leaves null here.
					OrderDetailData od1 = odIdKeyMap.get(od.getOddUID()).cloneObj(pContext);

					// An item only goes on the print for splits that carry a positive share of it.
					if(od.getSplittedBill().get(i) > 0) {

						//Adding the order detail row
						ArrayList<OrderDetailData> listODD = osData1.getMapOrderDetail().get(od.getGroupByLabel());

						if(listODD == null)
							listODD =  new ArrayList<>();

						od1.setPrice(od.getSplittedBill().get(i));
						od1.setMenuQuantity(1f);
						od1.setSplitCount(od.getSplitCount());
						od1.setGroupLbl4Split(od.getGroupByLabel());
						listODD.add(od1);

						osData1.getMapOrderDetail().put(od.getGroupByLabel(), listODD);

						listSlptPrntData.set(i, osData1);
					}
				}else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tax){

					osData1.setTaxAmt(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);

				}else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tip){

					//Adding the tip row
					osData1.setTipAmt(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);

				}
				else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Gratuity){

					//Adding the gratuity row
					osData1.setGratuityAmt(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);

				}
				else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Discount){

					//Adding the discount row
					osData1.setDiscountAmt(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);

				}
				else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_LPDiscount){

					//Adding the loyalty discount row
					osData1.setLoyaltyPointDiscount(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);
				}
				else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_TotalAmount){

					//Adding the total amount row
					osData1.setTotalBillAmt(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);

				}
				else if(od.getRowType()==AndroidAppConstants.ORDER_SPLIT_ROWTYPE_DeliveryCharges){

					//Adding the delivery charges row
					osData1.setDeliveryCharges(od.getSplittedBill().get(i));
					listSlptPrntData.set(i, osData1);
				}
			}
		}

		for(OrderSplitPrintData osData1 : listSlptPrntData) {

			for(String key: osData1.getMapOrderDetail().keySet()) {

				ArrayList<OrderDetailData> listOD = osData1.getMapOrderDetail().get(key);

				if(listOD == null || listOD.size() <= 0)
					continue;
				
				OrderDetailData odFinal = listOD.get(0).cloneObj(pContext);
				odFinal.setMenuQuantity(0);
				odFinal.setPrice(0);

				// Units that share a group label become one printed line, with their prices and
				// quantities summed.
				for(OrderDetailData odq: listOD) {
					odFinal.setPrice(odFinal.getPrice()+odq.getPrice());//Add the amt as each item is printed group wise - after this add into the order item list
					odFinal.setMenuQuantity(odFinal.getMenuQuantity()+odq.getMenuQuantity());
				}
				
				// When an item is split more than once, its name is replaced by the group label so
				// each share can be told apart on the print.
				if(odFinal.getSplitCount() > 1) //Update if there are multiple splits so that we can identify on the print	
					odFinal.setItemName(odFinal.getGroupLbl4Split());

				osData1.getListOrderDetail().add(odFinal);
			}
		}

		return listSlptPrntData;
		
	}
}
