package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.epson.epos2.printer.Printer;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds an Epson kitchen ticket by queuing text, size, alignment, feed and cut commands on the
 * passed Printer, while mirroring the same text into kitchenPrintData. Nothing here sends the job;
 * the caller must still send the queued buffer.
 */
public class PrinterUtil {
	
	/**
	 * Static, so each call overwrites it with the current order's flag; concurrent calls for
	 * different orders share this one value.
	 */
	static boolean isBuffetCateringOrder;
	
	/**
	 * Result is false when printer is null, when orderDetailList is empty, or when any Throwable
	 * is caught; true only after the cut is queued. Items is set only on the success path.
	 */
	public static PrinterReturnData createKitchenReceipt_epson
	(Context context,Printer printer, OrderData waitOrderData, ArrayList<OrderDetailData> orderDetailList,
				int buffetTextSize,int textSize, int charPerLine, PrinterData printerData, StringBuilder kitchenPrintData, boolean isReceiptH2W1, int topExtraSpaceLines, int bottomExtraSpaceLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		PrinterReturnData printerReturnData = new PrinterReturnData();
		// Only "Y" in any case counts as a buffet catering order; null or any other value gives
		// false.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(waitOrderData.getCateringBuffetOrderFlag());
		StringBuilder printDataBuilder = new StringBuilder();
		boolean isKitchenScreenActive = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());
		
		// A null kitchenPrintData is replaced locally, so the caller gets no mirrored text back in
		// that case; pass a builder to receive it.
		if(kitchenPrintData==null) {
			kitchenPrintData = new StringBuilder();
		}
		try {	
			// This check comes after kitchenPrintData is prepared but before any printer call, so
			// a null printer queues nothing.
			if(printer == null){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			// Size codes map to (width, height) multipliers: 1=(1,1), 2=(2,1), 3=(1,2), 4=(2,2).
			// Any other value leaves the previous size in effect. The same mapping is repeated
			// below for each font setting.
			if(textSize ==1){
				printer.addTextSize(1, 1);
			}else if(textSize ==2){
				printer.addTextSize(2, 1);
			}else if(textSize ==3){
				printer.addTextSize(1, 2);
			}else if(textSize ==4){
				printer.addTextSize(2, 2);
			}
			
			int printedLen=0;
			// 1 = center alignment
			printer.addTextAlign(1);
			printer.addFeedLine(1);
			// Computed up front but appended only at the very end of the ticket.
			String bottomSpaces = addExtraSpaceLines2(bottomExtraSpaceLines);
			
			// When the kitchen screen is active, the top spacing, future-order banner, origin
			// title, delivery-type header and customer block are all skipped.
			if(!isKitchenScreenActive){
				String topSpaces = addExtraSpaceLines2(topExtraSpaceLines);
				if(AppUtil.isNotBlank(topSpaces)) {
					printDataBuilder.append(topSpaces);
					kitchenPrintData.append(topSpaces);
				}
				// An expected time later than the current upcoming delivery slot marks the ticket
				// as a future order.
				if(waitOrderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, waitOrderData.getDeliveryType())){
					printDataBuilder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine)).append("\n").append("\n");
					// The mirror gets one newline here where the printer gets two, so the two
					// outputs differ in spacing.
					kitchenPrintData.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine)).append("\n");
				}
				
				// A non-positive object id is treated as an online order. External orders take
				// their source as the title, others use the fixed title. A positive id with a
				// non-blank source gets the label looked up from the source instead.
				if(waitOrderData.getOrderObjId() <= 0){
					String orderOriginTitle = "iMenu4u Online Order";
					if(waitOrderData.isExternalOrder()){
						orderOriginTitle = waitOrderData.getOrderSource()+" Online Order";
					}
					printDataBuilder.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
					kitchenPrintData.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
				}else if(!AppUtil.isBlankCheckNullStr(waitOrderData.getOrderSource())) {
					String orderOriginTitle = new LocalKeyValueRefService(context).getOnlineOrderSourceLabel(waitOrderData.getOrderSource());
					printDataBuilder.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
					kitchenPrintData.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");	
				}
			}
			
			// This reads element 0 before the loop checks for an empty list, so an empty
			// orderDetailList throws here. The Throwable catch then returns false.
			if ("Y".equals(orderDetailList.get(0).getKitchenPrintStatus())) {
				printDataBuilder.append("REPRINT").append("\n").append("\n");
				kitchenPrintData.append("REPRINT").append("\n").append("\n");
			}
			// Text is flushed before each size change so it prints at the size that was active
			// when it was built. The builder is then cleared for reuse.
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			
			if(!isKitchenScreenActive){
				if(printerData.getFontMenuSize()== 1){
					printer.addTextSize(1, 1);
				}else if(printerData.getFontMenuSize()== 2){
					printer.addTextSize(2, 1);
				}else if(printerData.getFontMenuSize()== 3){
					printer.addTextSize(1, 2);
				}else if(printerData.getFontMenuSize()== 4){
					printer.addTextSize(2, 2);
				}
				
				if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
					printDataBuilder.append("Dine In");
					kitchenPrintData.append("Dine In");
				}else{
					String tmpHeader = "Delivery";
					if("T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						tmpHeader = "To Go";
					}
					printDataBuilder.append(tmpHeader);
					kitchenPrintData.append(tmpHeader);
				}
				printDataBuilder.append("\n");
				kitchenPrintData.append("\n");
				printer.addText(printDataBuilder.toString());
				printedLen = printDataBuilder.length();
				printDataBuilder.delete(0, printedLen);
			}
			
			if(printerData.getFontSize4TableNo4KitchenReceipt()== 1){
				printer.addTextSize(1, 1);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 2){
				printer.addTextSize(2, 1);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 3){
				printer.addTextSize(1, 2);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 4){
				printer.addTextSize(2, 2);
			}
			
			if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
				HashMap<Integer,String> tableMap = new LocalRestaurantTableService(context).getTableMap();
				// A table missing from the map falls back to the plain "Order <id>" heading.
				if(tableMap.get(waitOrderData.getRestaurantTableId()) != null){
					printDataBuilder.append((String)tableMap.get(waitOrderData.getRestaurantTableId())
							+ " - "+waitOrderData.getDisplayOrderIdToShow());
					kitchenPrintData.append((String)tableMap.get(waitOrderData.getRestaurantTableId())
							+ " - "+waitOrderData.getDisplayOrderIdToShow());
				}else{
					printDataBuilder.append("Order "+waitOrderData.getDisplayOrderIdToShow());
					kitchenPrintData.append("Order "+waitOrderData.getDisplayOrderIdToShow());
				}
			}else{
				printDataBuilder.append("Order "+waitOrderData.getDisplayOrderIdToShow());
				kitchenPrintData.append("Order "+waitOrderData.getDisplayOrderIdToShow());
			}
			
			// sectionName is built but never appended, so the station lookup does not change the
			// output.
			int stationId = orderDetailList.get(0).getStationId();
			if(stationId > 0){
				StationData stationData = DatabaseManager.getInstance(context).getStationDBHandler().getStationData(stationId);
				String sectionName = "";
				if(stationData != null && !AndroidAppUtil.isBlank(stationData.getStationName())){
					sectionName = "["+stationData.getStationName()+"]";
				}
			}
			printDataBuilder.append("\n");
			kitchenPrintData.append("\n");

			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			printer.addFeedLine(1);
			
			if(textSize ==1){
				printer.addTextSize(1, 1);
			}else if(textSize ==2){
				printer.addTextSize(2, 1);
			}else if(textSize ==3){
				printer.addTextSize(1, 2);
			}else if(textSize ==4){
				printer.addTextSize(2, 2);
			}
			// 0 = left alignment
			printer.addTextAlign(0);
			if(!isKitchenScreenActive){
				if(isBuffetCateringOrder){
					printDataBuilder.append(getLine("Number of People: "+waitOrderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
					printDataBuilder.append("\n");
					kitchenPrintData.append(getLine("Number of People: "+waitOrderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
					kitchenPrintData.append("\n");
				}
				if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, waitOrderData.getDeliveryType())){
					printDataBuilder.append("Name: "+AppUtil.getStringValue(waitOrderData.getCustomerName().toUpperCase())+"\n");
					kitchenPrintData.append("Name: "+AppUtil.getStringValue(waitOrderData.getCustomerName().toUpperCase())+"\n");
				}
				SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
				// The time block prints only for online orders (id <= 0) or To Go orders. Pending
				// text is flushed first because the size switches to the menu font.
				if(waitOrderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);
					long expDelTime = 0;
					String deliveryTimeLabel = "Delivery Time: ";
					if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						deliveryTimeLabel = "Dine In Time: ";
					}else if("T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						deliveryTimeLabel = "Carry Out Time: ";
					}
					
					if(printerData.getFontMenuSize()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontMenuSize()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontMenuSize()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontMenuSize()== 4){
						printer.addTextSize(2, 2);
					}
					// External To Go orders with a pickup time show that time; every other case
					// shows the expected delivery time.
					if("T".equalsIgnoreCase(waitOrderData.getDeliveryType()) && waitOrderData.isExternalOrder() && waitOrderData.getExpPickupTime() > 0){
						expDelTime = waitOrderData.getExpPickupTime();	
						printDataBuilder.append(deliveryTimeLabel+sdf.format(new Date(expDelTime))+"\n");
					}else{
						expDelTime = waitOrderData.getExpDeliveryTime();
						printDataBuilder.append(deliveryTimeLabel+sdf.format(new Date(expDelTime))+"\n");
					}
					// "H" orders of this kind also get a pickup line. External orders use the
					// given pickup time; internal orders use the delivery time minus the
					// configured delivery minutes, when that is positive. This line goes only to
					// the printer, not to kitchenPrintData.
					if("H".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						if(waitOrderData.isExternalOrder() && waitOrderData.getExpPickupTime() > 0){
							printDataBuilder.append("Expected Pickup Time :"+sdf.format(new Date(waitOrderData.getExpPickupTime())) + "\n");
						}else if(!waitOrderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
							printDataBuilder.append("Expected Pickup Time :"+sdf.format(DateUtil.minusMins(context, waitOrderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin())) + "\n");
						}
					}
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);
					
					if(textSize ==1){
						printer.addTextSize(1, 1);
					}else if(textSize ==2){
						printer.addTextSize(2, 1);
					}else if(textSize ==3){
						printer.addTextSize(1, 2);
					}else if(textSize ==4){
						printer.addTextSize(2, 2);
					}
				}
				
				if("H".equalsIgnoreCase(waitOrderData.getDeliveryType())
						&& "Y".equalsIgnoreCase(waitOrderData.getLocationBasedDelivery())){
					printDataBuilder.append(getLine("Delivery Address: "+waitOrderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
					kitchenPrintData.append(getLine("Delivery Address: "+waitOrderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
					if(!AndroidAppUtil.isBlank(waitOrderData.getDelAddressInstructions())){
						printDataBuilder.append("\n");
						kitchenPrintData.append("\n");
						printDataBuilder.append(getLine("Delivery Instructions: "+waitOrderData.getDelAddressInstructions(), "", "", charPerLine, false));
						kitchenPrintData.append(getLine("Delivery Instructions: "+waitOrderData.getDelAddressInstructions(), "", "", charPerLine, false));
					}
					printDataBuilder.append("\n");
					kitchenPrintData.append("\n");
				}
				
				// The print timestamp comes from the device clock at build time, not from order
				// data.
				String printTime = sdf.format(new Date());
				printDataBuilder.append(printTime).append("\n");
				printDataBuilder.append(addWholeLineSepearator(charPerLine)).append("\n");	
				
				kitchenPrintData.append(printTime).append("\n");
				kitchenPrintData.append(addWholeLineSepearator(charPerLine)).append("\n");	
			}

			boolean isSpecialOrder = false;
			// The flag is set before the loop. An empty list has already thrown at the reprint
			// check, so in practice this is not reached with an empty list.
			if(orderDetailList.size() == 0) isSpecialOrder = true;
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);

			if(printerData.getFontMenuSize()== 1){
				printer.addTextSize(1, 1);
			}else if(printerData.getFontMenuSize()== 2){
				printer.addTextSize(2, 1);
			}else if(printerData.getFontMenuSize()== 3){
				printer.addTextSize(1, 2);
			}else if(printerData.getFontMenuSize()== 4){
				printer.addTextSize(2, 2);
			}
			OrderDetailData orderDetailData = null;
			String itemStrForAppPOSCallback = "";
			for(int k=0; k< orderDetailList.size(); k++){
				orderDetailData = orderDetailList.get(k);
				// Gift card lines are skipped entirely: they are not printed and not added to the
				// callback item list.
				if(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
					if(!AndroidAppUtil.isBlank(itemStrForAppPOSCallback))
						itemStrForAppPOSCallback = itemStrForAppPOSCallback + "\n"+orderDetailData.getItemName4Print();
					else
						itemStrForAppPOSCallback = orderDetailData.getItemName4Print();
					String oopShowPriceLabel = "";
					if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())){
						oopShowPriceLabel = " ("+orderDetailData.getPriceLabel()+")";
					}
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
							getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), true, "N");
					String prtLine ="";
					if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
						prtLine = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Custom Menu - "+orderDetailData.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
					}else {
						String itemName = orderDetailData.getItemName4Print();
						// A literal "null" short code is treated like a blank one.
						if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
							itemName = (orderDetailData.getItemName4Print()+" "+orderDetailData.getCatagoryShortCode()).trim();
						}
						prtLine = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), itemName, "", printerData.getCharPerLineKitchenMenu(), 0);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
						if(!AndroidAppUtil.isBlank(oopShowPriceLabel)){
							printDataBuilder.append("    "+oopShowPriceLabel).append("\n");
							kitchenPrintData.append("    "+oopShowPriceLabel).append("\n");
						}
					}
					if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
						prtLine = getLine("("+orderDetailData.getOrderTags()+")", "", "", printerData.getCharPerLineKitchenMenu(), true);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
					}
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);

					if(printerData.getFontModifiableOption()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontModifiableOption()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontModifiableOption()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontModifiableOption()== 4){
						printer.addTextSize(2, 2);
					}
					if(orderDetailOptionList != null){
						boolean printOptQues = isPrintOptQuestion(waitOrderData.getDeliveryType(),context);
						int prevId = 0;
						for(int j=0; j<orderDetailOptionList.size(); j++){
							OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(j);
							// An option is printed only when it has no default or differs from its
							// default, so default selections are left off the ticket.
							if( (AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) ){
								//Print options
								String optionText = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
								// The alias "blank" in any case suppresses the text. An empty
								// result then skips the option.
								optionText = optionText.equalsIgnoreCase("blank")?"":optionText;
								if(!AppUtil.isBlankCheckNullStr(optionText)){
									String optQues = "-";
									if(printOptQues){
										String optQuesTmp = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
										optQues = optQuesTmp.equalsIgnoreCase("blank")?"":optQuesTmp+"-";
									}
									// Only the first of consecutive options with the same menu
									// option id gets the question prefix; the rest get just "-".
									// Example: two options with id 7 print as "Q-A" then "-B".
									if(prevId != orderDetailOptionData.getMenuOptionId()){
										optionText = optQues+optionText;
									}else{
										optionText = "-"+optionText;
									}
									prevId = orderDetailOptionData.getMenuOptionId();
									String tmpPrtLine = getMenuLine(context, 0, optionText, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
									if(AppUtil.isNotBlank(tmpPrtLine)){
										printDataBuilder.append(" "+tmpPrtLine).append("\n");
										kitchenPrintData.append(" "+tmpPrtLine).append("\n");
									}
								}
							}
						}
					}
					if(!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())){
						String tmpNotes = "("+orderDetailData.getOrderNotes()+")";
						// Notes are split on newlines and each part is wrapped separately, using
						// the option line width.
						String[] arr =tmpNotes.split("\n");
						for(int a=0; a<arr.length; a++ ){
							String tmpPrtLine = getLine(arr[a], "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
							printDataBuilder.append(tmpPrtLine).append("\n");
							kitchenPrintData.append(tmpPrtLine).append("\n");
						}
					}
					
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);

					// Switches back to the menu font so the next item starts at item size.
					if(printerData.getFontMenuSize()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontMenuSize()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontMenuSize()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontMenuSize()== 4){
						printer.addTextSize(2, 2);
					}
				}
			}
			if(isSpecialOrder){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			
			printerReturnData.setItems(itemStrForAppPOSCallback);
			printDataBuilder.append(addDashSepearator(charPerLine)+"\n");
			kitchenPrintData.append(addDashSepearator(charPerLine)+"\n");
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			
			printer.addFeedLine(1);
			// These trailing newlines are never sent to the printer, because no addText follows.
			// The addFeedLine and the cut supply the printed spacing.
			printDataBuilder.append("\n").append("\n");
			// Unlike the top spacing, bottom spacing is appended even when the kitchen screen is
			// active.
			if(AppUtil.isNotBlank(bottomSpaces)) {
				printDataBuilder.append(bottomSpaces);
				kitchenPrintData.append(bottomSpaces);
			}

			kitchenPrintData.append("\n").append("\n");
			
			// 1 = cut with feed
			printer.addCut(1);
			
			printerReturnData.setResult(true);
			return printerReturnData;
		}catch (Throwable e) {
			printerReturnData.setResult(false);
			AppLoggingUtility.logError(context, e, "PrinterUtil:createKitchenRcpt_epson ");
			return printerReturnData;
		}
	}
}
