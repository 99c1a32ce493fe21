package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PrinterUtil {

	static boolean isBuffetCateringOrder = false;
	
	public static PrinterReturnData createKitchenReceipt_star(Context context, OrderData orderObj, ArrayList<OrderDetailData> orderDetailList, int copyCounter, int normalFontSize,
			int charPerLine, boolean isColor, boolean isSetFontSize, PrinterData printerData, StringBuilder receiptHTML, boolean isTakeAway, int extraSpaceLinesCount, int spaceLinesAfterExtra) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
	
		if (receiptHTML == null)
			receiptHTML = new StringBuilder();

		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");

		PrinterReturnData receiptReturnData = new PrinterReturnData();
		isBuffetCateringOrder="".equalsIgnoreCase(orderObj.getCateringBuffetOrderFlag()) ;

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		receiptReturnData.setByteData(list);
		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		
		String spaceExtraHTML = null;
		boolean kitchenScreenActivated = "".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());
		if(!kitchenScreenActivated){
			 spaceExtraHTML = addExtraSpaceLines(extraSpaceLinesCount);
			if (AppUtil.isNotBlank(spaceExtraHTML)) {
				list.add(spaceExtraHTML.getBytes());
				receiptHTML.append(spaceExtraHTML);
			}
		}
		String spaceExtraAfterHTML = addExtraSpaceLines(spaceLinesAfterExtra);
		receiptHTML.append(addNewLine());
		
		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(new byte[] {});
		list.add(new byte[] {});

		if(!kitchenScreenActivated && orderObj.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderObj.getDeliveryType())){
			if(isColor){
				list.add(addStartColor());
			}
			String lblHTML = AndroidAppUtil.getString(context, R.string.printLblFutureOrder);
			list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
			list.add(lblHTML.getBytes());
			list.add(addNewLine().getBytes());
			list.addAll(setFontSize(isSetFontSize, normalFontSize));
			
			if(isColor){
				list.add(addEndColor());
			}
			lblHTML = getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine);
			receiptHTML.append(lblHTML).append(addNewLine());
			receiptHTML.append(addNewLine());
		}		
		
		
		if (orderObj.getOrderObjId() <= 0) {
			String orderSource =  null;
			if(orderObj.isExternalOrder()){
				orderSource = orderObj.getOrderSource() + " Online Order";
			}else{
				orderSource = "iMenu4u Online Order";
			}
			list.add(getLineWithStartAndEndSpaces(orderSource, charPerLine).getBytes());
			list.add(addNewLine().getBytes());	
			list.add(addNewLine().getBytes());	
			
			receiptHTML.append(getLineWithStartAndEndSpaces(orderSource, charPerLine)).append(addNewLine());
			receiptHTML.append(addNewLine());
			
		}else if(!AppUtil.isBlankCheckNullStr(orderObj.getOrderSource())) {
			String orderSource = new LocalKeyValueRefService(context).getOnlineOrderSourceLabel(orderObj.getOrderSource());
			list.add(getLineWithStartAndEndSpaces(orderSource, charPerLine).getBytes());
			list.add(addNewLine().getBytes());	
			list.add(addNewLine().getBytes());	
			
			receiptHTML.append(getLineWithStartAndEndSpaces(orderSource, charPerLine)).append(addNewLine());
			receiptHTML.append(addNewLine());
		}
			
		if (!orderDetailList.isEmpty() && "".equals(orderDetailList.get(0).getKitchenPrintStatus())) {
					
			list.add("REPRINT".getBytes());
			list.addAll(setFontSize(isSetFontSize, 1));
			list.add(addNewLine().getBytes());
			list.addAll(setFontSize(isSetFontSize, normalFontSize));
			receiptHTML.append("REPRINT").append(addNewLine());
		}

		if(isColor){
			list.add(addStartColor());
		}

		list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
		if(!kitchenScreenActivated){
		if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
			String orderLabelHTML = (isTakeAway?"":"Dine In");
			list.add(orderLabelHTML.getBytes());
			receiptHTML.append(orderLabelHTML);
		} else {
			String orderLabelHTML = (!"".equalsIgnoreCase(orderObj.getDeliveryType())?"Delivery":"");
			list.add(orderLabelHTML.getBytes());
			receiptHTML.append(orderLabelHTML);
		}
	}
		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());

				
		if(isColor){
			list.add(addEndColor());
		}

		list.addAll(setFontSize(isSetFontSize, printerData.getFontSize4TableNo4KitchenReceipt()));
		if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
			LocalRestaurantTableService svc = new LocalRestaurantTableService(context);
			HashMap<Integer, String> tableMap = svc.getTableMap();
			if (tableMap.get(orderObj.getRestaurantTableId()) != null) {
				String tableLabelHTML = tableMap.get(orderObj.getRestaurantTableId()) + " - " + orderObj.getDisplayOrderIdToShow();
				list.add(tableLabelHTML.getBytes());
				receiptHTML.append(tableMap.get(orderObj.getRestaurantTableId()) + " - " + orderObj.getDisplayOrderIdToShow());
			} else {
				String tableLabelHTML = "Order " + orderObj.getDisplayOrderIdToShow();
				list.add(tableLabelHTML.getBytes());
				receiptHTML.append("Order " + orderObj.getDisplayOrderIdToShow());
			}
		} else {
			String tableLabelHTML = "Order " + orderObj.getDisplayOrderIdToShow();
			list.add(tableLabelHTML.getBytes());
			receiptHTML.append("Order " + orderObj.getDisplayOrderIdToShow());
		}

		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(new byte[] {});
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());
		list.add(new byte[] {});

		if(!kitchenScreenActivated){
			if(isBuffetCateringOrder){
				list.add(new byte[] {});
				String numberOfGuestLabelHTML="Number of People: "+orderObj.getDineInNumberofGuest();
				list.add(getLine(numberOfGuestLabelHTML,"", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false).getBytes());
				list.add(new byte[] {});
				list.add(addNewLine().getBytes());
				receiptHTML.append("\n");
				receiptHTML.append(getLine(numberOfGuestLabelHTML,"", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			}
			if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType())){
				String custNameHTML = "Name: " + AppUtil.getStringValue(orderObj.getCustomerName().toUpperCase());
				list.add(custNameHTML.getBytes());
				list.add(addNewLine().getBytes());
				receiptHTML.append(custNameHTML);
				receiptHTML.append(addNewLine());
			}

			if (orderObj.getOrderObjId() <= 0 || "".equalsIgnoreCase(orderObj.getDeliveryType())) {
				String deliveryTimeStr = "Delivery Time: ";
				if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					deliveryTimeStr = "Dine In Time: ";
				} else if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					deliveryTimeStr = "Carry Out Time: ";
				} else {
					deliveryTimeStr = "Delivery Time: ";
				}
				String deliveryTimeStrHTML = "";
				if ("".equalsIgnoreCase(orderObj.getDeliveryType()) && orderObj.isExternalOrder() && orderObj.getExpPickupTime() > 0) {
					deliveryTimeStrHTML = deliveryTimeStr + sdf.format(new Date(orderObj.getExpPickupTime()));
				} else {
					deliveryTimeStrHTML = deliveryTimeStr + sdf.format(new Date(orderObj.getExpDeliveryTime()));
				}
				if(isColor){
					list.add(addStartColor());
				}
				list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
				list.add(new byte[] {});
				list.add(deliveryTimeStrHTML.getBytes());
				list.add(addNewLine().getBytes());
				receiptHTML.append(deliveryTimeStrHTML).append(addNewLine());
				if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					if (orderObj.isExternalOrder() && orderObj.getExpPickupTime() > 0) {
						Date expPickupDate = new Date(orderObj.getExpPickupTime());
						String expPickupTimeHTML = "Expected Pickup Time :" + sdf.format(expPickupDate);
						list.add(expPickupTimeHTML.getBytes());
						list.add(addNewLine().getBytes());
						receiptHTML.append(expPickupTimeHTML).append(addNewLine());
					} else if (!orderObj.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
						Date pickupDate = null;
						pickupDate = DateUtil.minusMins(context, orderObj.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());

						String expPickupTimeHTML = "Expected Pickup Time :" + sdf.format(pickupDate);
						list.add(expPickupTimeHTML.getBytes());
						list.add(addNewLine().getBytes());
						receiptHTML.append(expPickupTimeHTML).append(addNewLine());
					}
				}
	
				list.add(new byte[] {});	
				list.addAll(setFontSize(isSetFontSize, normalFontSize));
				if(isColor){
					list.add(addEndColor());
				}
			}		
	
			if ("".equalsIgnoreCase(orderObj.getDeliveryType()) && "".equalsIgnoreCase(orderObj.getLocationBasedDelivery())) {
				list.add(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "",charPerLine, false).getBytes());
				receiptHTML.append(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "",charPerLine, false));
	
				if(!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())){
					list.add(addNewLine().getBytes());
					list.add(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "",charPerLine, false).getBytes());
					receiptHTML.append(addNewLine());
					receiptHTML.append(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "",charPerLine, false));
				}

				list.add(addNewLine().getBytes());	
				receiptHTML.append(addNewLine());
			}

			String orderTimeStrHTML = "" + sdf.format(new Date());
			list.add(orderTimeStrHTML.getBytes());
			list.add(addNewLine().getBytes());
			list.add(addWholeLineSepearator(charPerLine).getBytes());
	
			receiptHTML.append(orderTimeStrHTML)
			.append(addNewLine());
			receiptHTML.append(addWholeLineSepearator(charPerLine));
			
		}
		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());

		boolean skipOrder = (orderDetailList.size() == 0);

		String printItems = "";
		for (int cnt = 0; cnt < orderDetailList.size(); cnt++) {
			list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
			OrderDetailData detailData = (OrderDetailData) orderDetailList.get(cnt);

			if (AppUtil.isBlankCheckNullStr(detailData.getGiftCardNo()) || "".equalsIgnoreCase(detailData.getMenuUsageType())) {

				printItems = AndroidAppUtil.isBlank(printItems) ? detailData.getItemName4Print() : printItems + "\n" + detailData.getItemName4Print();

				String priceLabelHTML = (AndroidAppUtil.isBlank(detailData.getPriceLabel()) ? "" : " (" + detailData.getPriceLabel() + ")");

				ArrayList<OrderDetailOptionData> detailOptionDataList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
						.getOrderDetailOptionList(detailData.getOrdDetailUID(), true, "");

				if ("SPECIAL".equals(detailData.getOrderDetailType())) {

					String specInstHTML = getMenuLine(context, (int) detailData.getMenuQuantity(), "Custom Menu - " + detailData.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0);
					
					list.add(specInstHTML.getBytes());
					list.add(addNewLine().getBytes());
					receiptHTML.append(specInstHTML).append(addNewLine());
				}else{

					String itemNameHTML = (AppUtil.isNotBlank(detailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(detailData.getCatagoryShortCode()))?
							(detailData.getItemName4Print() + " " + detailData.getCatagoryShortCode()).trim() : detailData.getItemName4Print();

					itemNameHTML = getMenuLine(context, (int) detailData.getMenuQuantity() ,itemNameHTML, "", printerData.getCharPerLineKitchenMenu(), 0);
					list.add(itemNameHTML.getBytes());

					list.add(addNewLine().getBytes());
					receiptHTML.append(itemNameHTML).append(addNewLine());

					if (!AndroidAppUtil.isBlank(priceLabelHTML)) {
						priceLabelHTML = "    "+priceLabelHTML;
						list.add(priceLabelHTML.getBytes());
						list.addAll(setFontSize(isSetFontSize, 1));
						list.add(addNewLine().getBytes());
						list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
						receiptHTML.append(priceLabelHTML).append(addNewLine());
					}

				}

				String instHTML = "";

				list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
				if (!AppUtil.isBlank(detailData.getOrderTags()) && !"null".equals(detailData.getOrderTags())) {
					instHTML = getLine("(" + detailData.getOrderTags() + ")", "", "", charPerLine, true);
					list.add(instHTML.getBytes());
					list.addAll(setFontSize(isSetFontSize, 1));
					list.add(addNewLine().getBytes());
					list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
					receiptHTML.append(instHTML).append(addNewLine());
				}

				if(isColor){
					list.add(addStartColor());
				}

				if (detailOptionDataList != null) {
					boolean isPrintOptName = isPrintOptQuestion(orderObj.getDeliveryType(), context);
					int tempOptId = 0;
					for (int optCount = 0; optCount < detailOptionDataList.size(); optCount++) {
						OrderDetailOptionData optObj = (OrderDetailOptionData) detailOptionDataList.get(optCount);
						if(AppUtil.isBlank(optObj.getDefaultValue()) || !optObj.getMenuOption().equals(optObj.getDefaultValue())){
							instHTML = AliaseUtil.getKitchenReceiptAlias(context, optObj.getMenuOption());
							if(instHTML.equalsIgnoreCase("blank"))
								instHTML = "";
	
							if (!AppUtil.isBlankCheckNullStr(instHTML)) {
								// consecutive options of the same menu option are printed without repeating the question
								String seprator = "-";
								if (isPrintOptName) {
									seprator = AliaseUtil.getKitchenReceiptAlias(context, optObj.getOptionDesc());
									if(seprator.equalsIgnoreCase("blank"))
										seprator = "";
									else
										seprator = seprator+"-";
								} 
								seprator =(tempOptId != optObj.getMenuOptionId())?(seprator +instHTML):("-"+instHTML);
								tempOptId = optObj.getMenuOptionId();					
								seprator = getMenuLine(context, 0, seprator, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
								list.add(seprator.getBytes());
								list.addAll(setFontSize(isSetFontSize, 1));
								list.add(addNewLine().getBytes());
								list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
								receiptHTML.append(seprator).append(addNewLine());
							}
						}
					}
				}
			if (!AppUtil.isBlank(detailData.getOrderNotes()) && !"null".equals(detailData.getOrderNotes())) {
						
				String tempStr = "(" + detailData.getOrderNotes() + ")";
				String tokens[] = tempStr.split("\n");
				
				list.add(new byte[] {});
				for (String token : tokens) {
					instHTML = getLine(token, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
					list.add(instHTML.getBytes());
					list.addAll(setFontSize(isSetFontSize, 1));
					list.add(addNewLine().getBytes());
					list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
					receiptHTML.append(instHTML).append(addNewLine());
				}
				list.add(new byte[] {});
			}

				list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
				if(isColor){
					list.add(addEndColor());
				}

			}
		}
			
		if (skipOrder) {
			return null;
		}
		receiptReturnData.setItems(printItems);


		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(addDashSepearator(charPerLine).getBytes());
		receiptHTML.append(addDashSepearator(charPerLine));
		receiptHTML.append(addNewLine()).append(addNewLine());


		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		list.add(addNewLine().getBytes());
		
		if (AppUtil.isNotBlank(spaceExtraAfterHTML)) {
			list.add(spaceExtraAfterHTML.getBytes());
			receiptHTML.append(spaceExtraAfterHTML);
		}
		list.add(new byte[] {});
		
		if (AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", receiptHTML.toString());
		}
		
		return receiptReturnData;
	}
}
