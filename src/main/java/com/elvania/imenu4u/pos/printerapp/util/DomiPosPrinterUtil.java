/*
 * Builds printer byte streams for kitchen tickets and customer receipts and sends them to a
 * network receipt printer. createKitchenReceipt and createReceipt collect text in StringBuilder
 * buffers and, at each font or alignment change, turn the buffer into bytes with
 * ByteArrayUtils.stringToByte. They append those bytes with twoToOne after the command bytes from
 * DomiPosPrinterCommand and the inherited format helpers. Alongside the bytes, both fill a
 * plain-text copy (receiptTxtString), which is logged in debug builds. printData opens the printer
 * at its IP on port 9100 and writes a byte array in 1024-byte chunks with a pause after each.
 * getMenuLine4DomiPosPrinter and getItemListHeader lay out the fixed item columns, and
 * getErrorMessage turns printer error codes into string resources.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.domiposprinter.DomiPosPrinterCommand;
import com.galnotra.printerlib.RemotePrinter;
import com.galnotra.printerlib.VAR;
import com.galnotra.printerlib.util.ByteArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Every method is static. Helpers called without a qualifier and not defined here, such as
 * setFontSize, alignCenter, alignLeft, getLine, getLineWithStartAndEndSpaces, addNewLine and
 * cutPaper, are inherited from CommonReceiptPrintDataImpl, and so is the static
 * isBuffetCateringOrder flag that both receipt builders overwrite on each call.
 */
public class DomiPosPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Prefix for the log tags passed to AppLoggingUtility.logError when a receipt builder fails.
	 */
	static private final String CLASS_ID = "DomiPosPrinterUtil:";
	/**
	 * Returns a three-slot array: slot 0 is "Y" when the printer opened and every chunk was handed
	 * to sendData, "N" when it could not be opened; slot 1 holds an empty string or the error
	 * text. Slot 2 is never assigned here and stays null.
	 */
	public static String[] printData(Context context,PrinterData printerData,byte[] dataToPrint){
		// Payload size per sendData call; a 2,500-byte receipt goes out as three sends of 1024,
		// 1024 and 452 bytes, with one pause after each.
		final int sendDataInChunks = 1024;

		// New String arrays start with null in every slot, so a caller reading slot 2 gets null.
		String[] retVal			= new String[3];

		// The transport is Wi-Fi and the port is always 9100, so printerData must hold only the
		// host or IP, with no port of its own.
		RemotePrinter printer = new RemotePrinter(VAR.TransType.TRANS_WIFI, printerData.getPrinterIp()+":9100");

			// If open fails, no data is sent and the printer's last error code decides the message
			// below.
			if (printer.open(false)) {	
				// splitIntoChunks cuts dataToPrint into pieces of at most sendDataInChunks bytes,
				// sent in order.
				List<byte[]> splitDataList = ByteArrayUtils.splitIntoChunks(dataToPrint, sendDataInChunks);
				for (int i = 0; i < splitDataList.size(); i++) {
					// No result from sendData is checked, so the "Y" below means only that the
					// connection opened and the loop finished.
					printer.sendData(splitDataList.get(i));
                    try {
                        // Pauses after every chunk for the configured connection timeout in
                        // milliseconds; three chunks at 200 ms block the calling thread for about
                        // 600 ms in total.
                        Thread.sleep(POSAppConfigsUtil.getPrinterConnTimeoutInMills(context));
                    }catch(InterruptedException e){
                        // An interrupted pause is logged and the loop moves on to the next chunk,
                        // so an interrupt does not stop the print.
                        AppLoggingUtility.logError(context,"DomiPosPrinter Print: "+e);
                    }
				}

				// Success leaves an empty message in slot 1 rather than null.
				retVal[0] = "Y";
				retVal[1] = "";

			}else {
				retVal[0] = "N";
				// Turns the library's numeric code into a localized string through
				// getErrorMessage.
				String er = DomiPosPrinterUtil.getErrorMessage(context, printer.getLastErrorCode());
				// Falls back to a fixed English message when the looked-up text is blank or null.
				if (AppUtil.isBlankCheckNullStr(er)) {
					er = "Unable to connect to printer. Please check printer connection.";
				}
				retVal[1] = er;
			}
		
		// close runs on both the success and failure branches.
		printer.close();

		return retVal;
	} 
	
	/**
	 * Returns a PrinterReturnData whose result is true only when a ticket was built; the bytes are
	 * then the sole element of its byte list and items holds the printed item names joined by
	 * newlines. fontOrderHeader is not read here. A non-null receiptTxtString from the caller
	 * receives the plain-text copy of the ticket.
	 */
	public static PrinterReturnData createKitchenReceipt(Context context, OrderData orderData,ArrayList<OrderDetailData> kitchenOrderDetailList, int fontOrderHeader, int fontMenuSize,
											  int charPerLine,PrinterData printerData, StringBuilder receiptTxtString, boolean istoGoOrder, int selectFeedNumber, int feedGuillotinePixels){
		
		PrinterReturnData printerReturnData = new PrinterReturnData();
		byte[] byteData = null;

		// Writes the shared static catering flag; it is read below when the guest count line is
		// chosen.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
		// When the kitchen screen is active, the ticket keeps only the reprint mark, the order or
		// table line and the items; the feed, future-order, source, delivery type, name, time,
		// address and date sections are skipped.
		boolean isKitchenScreen = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());

		// With no buffer from the caller, the text copy lives only inside this call and is seen
		// only in the debug log.
		if(null == receiptTxtString) {
			receiptTxtString = new StringBuilder();
		}

			StringBuilder receiptTemp 					= new StringBuilder();
			try {
				// The stream starts with INITIALIZE so that every command after it acts on a
				// freshly reset printer state.
				byteData = ByteArrayUtils.twoToOne(null,DomiPosPrinterCommand.INITIALIZE);

				// The header uses the fontMenuSize parameter; later sections switch to
				// printerData.getFontMenuSize(), which may differ.
				byteData = ByteArrayUtils.twoToOne(byteData,setFontSize(fontMenuSize));

				StringBuilder receiptTempHeader = new StringBuilder();
				// The inner repeats of !isKitchenScreen in this block are always true here, so
				// only their other conditions decide.
				if(!isKitchenScreen) {
					// Adds selectFeedNumber blank lines before the header, in both the bytes and
					// the text copy.
					if (selectFeedNumber > 0 && !isKitchenScreen) {
						receiptTempHeader.append(addNewLine(selectFeedNumber));
						receiptTxtString.append(addNewLine(selectFeedNumber));
					}

					// Centering stays on until alignLeft is sent after the order line.
					byteData = ByteArrayUtils.twoToOne(byteData, alignCenter());

					// An order counts as a future order when its expected delivery time is later
					// than the next upcoming expected time that DateUtil gives for its delivery
					// type.
					if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context,orderData.getDeliveryType()) && !isKitchenScreen){
						receiptTempHeader.append(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
						receiptTempHeader.append("\n");
						receiptTxtString.append(DomiPosPrinterUtil.getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine));
						receiptTxtString.append("\n");
						receiptTxtString.append("\n");
					}

					// An order with an object id of zero or less is labelled as an online order;
					// external orders get their own source name before " Online Order".
					if (orderData.getOrderObjId() <= 0  && !isKitchenScreen) {
						String orderSource = "iMenu4u Online Order";
						// For external orders the label is built from getOrderSource as stored,
						// e.g. a source "X" prints "X Online Order".
						if (orderData.isExternalOrder()) {
							orderSource = orderData.getOrderSource() + " Online Order";
						}
						receiptTempHeader.append(orderSource);
						receiptTempHeader.append("\n");
						receiptTempHeader.append("\n");
						receiptTxtString.append(getLineWithStartAndEndSpaces(orderSource, charPerLine));
						receiptTxtString.append("\n");
						receiptTxtString.append("\n");
					}else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource()) && !isKitchenScreen){
						LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(context);
						String orderSource = localKeyValueRefService.getOnlineOrderSourceLabel(orderData.getOrderSource());
						receiptTempHeader.append(orderSource);
						receiptTempHeader.append("\n");
						receiptTempHeader.append("\n");
						receiptTxtString.append(getLineWithStartAndEndSpaces(orderSource, charPerLine));
						receiptTxtString.append("\n");
						receiptTxtString.append("\n");
					}
				}
				
				// The REPRINT mark is decided by the first item alone; if the first item's kitchen
				// print status is "Y", the whole ticket is marked.
				OrderDetailData oData = kitchenOrderDetailList.get(0);
				if("Y".equals(oData.getKitchenPrintStatus())){
					receiptTempHeader.append("REPRINT");
					receiptTempHeader.append("\n");
					receiptTempHeader.append("\n");

					receiptTxtString.append("REPRINT");
					receiptTxtString.append("\n");
					receiptTxtString.append("\n");
				}
				// Each section is flushed to bytes and the buffer cleared before the next font or
				// alignment command is appended, so each command only affects the text after it.
				byteData =  ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
				receiptTempHeader.delete(0, receiptTempHeader.length());

				//Order Display ID
				byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontMenuSize()));
				

				if(!isKitchenScreen) {
					// For a "D" order the label is "Dine In" unless istoGoOrder is set; otherwise
					// a "T" order prints "To Go" and any other type, such as "H", prints
					// "Delivery".
					boolean isDelivery = "D".equalsIgnoreCase(orderData.getDeliveryType());
					if (isDelivery && !isKitchenScreen) {
						receiptTemp.append(!istoGoOrder ? "Dine In" : "To Go");
						receiptTxtString.append(!istoGoOrder ? "Dine In" : "To Go");
					} else if (!isKitchenScreen) {
						receiptTemp.append("T".equalsIgnoreCase(orderData.getDeliveryType()) ? "To Go" : "Delivery");
						receiptTxtString.append("T".equalsIgnoreCase(orderData.getDeliveryType()) ? "To Go" : "Delivery");
					}
					// The label is sent alone so it is printed at the font size set just before
					// it.
					byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
					receiptTemp.delete(0, receiptTemp.length());
					// This newline stays in receiptTemp and is sent together with the order or
					// table line below.
					receiptTemp.append("\n");
					receiptTxtString.append("\n");

					byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontMenuSize()));
				}

				boolean isTable = false;
				// Table names are only looked up for "D" orders; the map is keyed by restaurant
				// table id.
				if("D".equalsIgnoreCase(orderData.getDeliveryType())){
					LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(context);
					HashMap<Integer,String> lookupEntity = localRestaurantTableService.getTableMap();
					// A table found in the map gives a centered line such as "T5 - 1042" at the
					// kitchen width, and isTable stops the plain "Order" line below.
					if (lookupEntity.get(orderData.getRestaurantTableId()) != null) {
						receiptTemp.append(getLineWithStartAndEndSpaces(lookupEntity.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
						receiptTxtString.append(getLineWithStartAndEndSpaces(lookupEntity.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
						isTable = true;
					}
				}

				// Without a table, the bytes get a centered "Order <id>" line, while the text copy
				// gets it without padding.
				if(!isTable) {
					receiptTemp.append(getLineWithStartAndEndSpaces("Order " + orderData.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
					receiptTxtString.append("Order " + orderData.getDisplayOrderIdToShow());
				}

				receiptTemp.append("\n");
				receiptTemp.append("\n");
				receiptTxtString.append("\n");

				byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
				receiptTemp.delete(0, receiptTemp.length());

				// The body returns to the fontMenuSize argument and left alignment until the item
				// loop changes the size.
				byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontMenuSize));
				byteData = ByteArrayUtils.twoToOne(byteData, alignLeft());

				if(!isKitchenScreen){
					// Catering buffet orders show the guest count first, taken from
					// getDineInNumberofGuest.
					if(isBuffetCateringOrder && !isKitchenScreen) {
						String top = "Number of People: " + orderData.getDineInNumberofGuest();
						String line = getLine(top, "", "", charPerLine, false);
						receiptTemp.append(line).append("\n");
						receiptTxtString.append(getLine(top, "", "", charPerLine, false)).append("\n");
					}
					// Whether the customer name prints is a per-delivery-type setting; the name is
					// uppercased.
					if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType()) && !isKitchenScreen){
						receiptTemp.append("Name: " + AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase() + "\n");
						receiptTxtString.append("Name: " + AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase() + "\n");
					}
					// The time block runs for online orders (object id of zero or less) and for
					// "T" orders. Its lines go only to the byte stream, never to the text copy.
					if (orderData.getOrderObjId() <= 0 || ("T".equalsIgnoreCase(orderData.getDeliveryType()) && !isKitchenScreen) ){
						byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
						receiptTemp.delete(0, receiptTemp.length());


						// Label by delivery type: "D" gives "Dine In Time: ", "T" gives "Carry Out
						// Time: ", and anything else keeps "Delivery Time: ".
						String timeText = "Delivery Time: ";
						if("D".equalsIgnoreCase(orderData.getDeliveryType())){
							timeText = "Dine In Time: ";
						}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
							timeText = "Carry Out Time: ";
						}
						byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontMenuSize()));
						// External to-go orders with a positive pickup time print that time; every
						// other case prints the expected delivery time.
						if(("T".equalsIgnoreCase(orderData.getDeliveryType()) && orderData.isExternalOrder() && orderData.getExpPickupTime() > 0)){
							receiptTemp.append(timeText + DateUtil.getDateTimeStr(context,orderData.getExpPickupTime()));
						}else {
							receiptTemp.append(timeText + DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()));
						}
						receiptTemp.append("\n");

						//Expected pickup time for delivery orders
						if ("H".equalsIgnoreCase(orderData.getDeliveryType()) && !isKitchenScreen) {
							// For home delivery, external orders print their own pickup time when
							// it is positive.
							if(orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
								receiptTemp.append("Expected Pickup Time :"+ DateUtil.getDateTimeStr(context, new Date(orderData.getExpPickupTime())));
								receiptTemp.append("\n");
							}else if(!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()>0){
								// Non-external orders work the pickup time back from delivery: a
								// 19:30 delivery with a configured 30 minutes prints 19:00. A
								// setting of zero prints no pickup line.
								receiptTemp.append("Expected Pickup Time :"+ DateUtil.getDateTimeStr(context, DateUtil.minusMins(context,orderData.getExpDeliveryTime(),RestoAppCache.getAppConfig(context).getDeliveryTimeInMin())));
								receiptTemp.append("\n");
							}
						}

						byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
						receiptTemp.delete(0, receiptTemp.length());
						byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontMenuSize));
					}

					//If Delivery and Location Based Delivery, then show Delivery Address at top
					if ("H".equalsIgnoreCase(orderData.getDeliveryType()) && "Y".equalsIgnoreCase(orderData.getLocationBasedDelivery()) && !isKitchenScreen) {
						// Only location-based "H" orders print the address on the kitchen ticket;
						// getLine wraps it at charPerLine.
						receiptTemp.append("\n");
						String top = "Delivery Address: " + orderData.getDeliveryAddressDesc();
						String line = getLine(top, "", "", charPerLine, false);
						receiptTemp.append(line);

						receiptTxtString.append(getLine(top, "", "", charPerLine, false));

						if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions()) && !isKitchenScreen) {
							receiptTemp.append("\n");
							String modName = "Delivery Instructions: " + orderData.getDelAddressInstructions();
							line = getLine(modName, "", "", charPerLine, false);
							receiptTemp.append(line);
							receiptTxtString.append("\n");
                            receiptTxtString.append(getLine(modName, "", "", charPerLine, false));
						}
					}


					// The date printed here is the moment the ticket is built, not the order time.
					String dateTime = DateUtil.getDateTimeStr(context, new Date());

					receiptTemp.append("\n" + dateTime + "\n");
					// The full-width separator ends the header in both the bytes and the text
					// copy.
					receiptTemp.append(DomiPosPrinterUtil.addWholeLineSepearator(charPerLine) + "\n");
					receiptTxtString.append(dateTime + "\n");
					receiptTxtString.append(DomiPosPrinterUtil.addWholeLineSepearator(charPerLine) + "\n");
				}

				// areAllItemsFree is set only when the list has no entries. An empty list throws
				// at the get(0) call above first, and the catch below then returns result false.
				boolean areAllItemsFree = false;
				if(kitchenOrderDetailList.size() == 0){
					areAllItemsFree = true;
				}
				
				// Flushes the remaining header before the item font is applied.
				byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
				receiptTemp.delete(0, receiptTemp.length());

				// Item lines use the printer's menu font size; the modifier font below is always
				// reset to this after each item.
				byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontMenuSize()));
				// Collects printed item names, one per line, and is returned through setItems for
				// the kitchen screen.
				String kitchenScreenOrderTags = "";

				for (int i = 0; i < kitchenOrderDetailList.size(); i++) {
					OrderDetailData orderDetailMap = kitchenOrderDetailList.get(i);

					//Gift card items are not printed on the kitchen receipt
					if (!AppUtil.isBlankCheckNullStr(orderDetailMap.getGiftCardNo())) {
						// The skip comes before the name is recorded, so gift card items are also
						// left out of kitchenScreenOrderTags.
						continue;
					}

					// The first name is stored without a leading newline, and later names are
					// joined with "\n".
					if (AndroidAppUtil.isBlank(kitchenScreenOrderTags)) {
						kitchenScreenOrderTags = orderDetailMap.getItemName4Print();
					} else {
						kitchenScreenOrderTags = kitchenScreenOrderTags + "\n" + orderDetailMap.getItemName4Print();
					}

					// A non-blank price label is later printed as an indented "(label)" line under
					// the item.
					String priceLabel = "";
					if (!AndroidAppUtil.isBlank(orderDetailMap.getPriceLabel())) {
						priceLabel = " (" + orderDetailMap.getPriceLabel() + ")";
					}

					//OrderItem - Print
					ArrayList<OrderDetailOptionData> kitchenOrderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
							getOrderDetailOptionList(orderDetailMap.getOrdDetailUID(), true,"N");
					// "SPECIAL" details are custom menu items, printed with a "Custom Menu - "
					// prefix and no category code.
					if ("SPECIAL".equals(orderDetailMap.getOrderDetailType())) {
						// The quantity is cast to int, so a quantity of 1.5 prints as 1.
						receiptTemp.append(getMenuLineWithoutCurrency(context, (int) orderDetailMap.getMenuQuantity(), "Custom Menu - " + orderDetailMap.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0));
						receiptTemp.append("\n");
						receiptTxtString.append(getMenuLineWithoutCurrency(context, (int) orderDetailMap.getMenuQuantity(), "Custom Menu - " + orderDetailMap.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0));
						receiptTxtString.append("\n");
					} else {
						String orderItem = orderDetailMap.getItemName4Print();
						// The category short code is appended unless it is blank or the literal
						// text "null".
						if (AppUtil.isNotBlank(orderDetailMap.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailMap.getCatagoryShortCode())) {
							orderItem = orderDetailMap.getItemName4Print() + " " + orderDetailMap.getCatagoryShortCode();
							orderItem = orderItem.trim();
						}
						receiptTemp.append(getMenuLineWithoutCurrency(context, (int) orderDetailMap.getMenuQuantity(), orderItem, "", printerData.getCharPerLineKitchenMenu(), 0));
						receiptTemp.append("\n");
						receiptTxtString.append(getMenuLineWithoutCurrency(context, (int) orderDetailMap.getMenuQuantity(), orderItem, "", printerData.getCharPerLineKitchenMenu(), 0));
						receiptTxtString.append("\n");
						// The price label sits on its own line, indented by four spaces.
						if (!AndroidAppUtil.isBlank(priceLabel)) {
							receiptTemp.append("    " + priceLabel + "\n");
							receiptTxtString.append("    " + priceLabel + "\n");
						}
					}

					//Order Tags
					if(!AppUtil.isBlank(orderDetailMap.getOrderTags()) && !"null".equals(orderDetailMap.getOrderTags())){
						// Tags are wrapped at the kitchen menu width inside parentheses, with the
						// last getLine argument set to true.
						String orderTags = getLine("("+orderDetailMap.getOrderTags()+")","","",printerData.getCharPerLineKitchenMenu(),true);
						receiptTemp.append(orderTags+"\n");
						receiptTxtString.append(orderTags+"\n");
					}

					byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
					receiptTemp.delete(0, receiptTemp.length());

					// Modifier options print at their own font size, reset to the menu size after
					// the item's notes.
					byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontModifiableOption()));
					if (kitchenOrderDetailOptionList != null) {
						// Whether each option is prefixed with its question is a per-delivery-type
						// setting, read once per item.
						boolean isPrintOptQuestion = isPrintOptQuestion(orderData.getDeliveryType(),context);
						// Tracks the option group of the previous printed line, so only the first
						// choice of a group carries the question prefix.
						int lastMenuOptionId = 0;
						for (int k = 0; k < kitchenOrderDetailOptionList.size(); k++) {

							OrderDetailOptionData orderDetailOptions = kitchenOrderDetailOptionList.get(k);

							// An option whose value equals its non-blank default is not printed,
							// which leaves unchanged defaults off the ticket.
							String defaultVal = orderDetailOptions.getDefaultValue();
							if(!AppUtil.isBlank(defaultVal) && orderDetailOptions.getMenuOption().equals(defaultVal)){
								continue;
							}
							String menuOption = AliaseUtil.getKitchenReceiptAlias(context,orderDetailOptions.getMenuOption());
							// An alias of "blank", in any case, hides the option, because the
							// empty result fails the check below.
							menuOption = menuOption.equalsIgnoreCase("blank") ? "" : menuOption;
							if(!AppUtil.isBlankCheckNullStr(menuOption)) {
								// Without question printing every choice starts with "-", e.g.
								// "-Hot" then "-Mild".
								String mainOption = "-";
								if (isPrintOptQuestion) {
									mainOption = AliaseUtil.getKitchenReceiptAlias(context,orderDetailOptions.getOptionDesc());
									// With question printing a "Sauce" group prints "Sauce-Hot",
									// then "-Mild" for the next choice; a question alias of
									// "blank" gives no prefix at all, so the first choice prints
									// bare.
									mainOption = mainOption.equalsIgnoreCase("blank") ? "" : mainOption+"-";
								}
								// Options are compared with the previous line only, so choices of
								// one group split by another group get the full prefix again.
								if (lastMenuOptionId != orderDetailOptions.getMenuOptionId()) {
									menuOption = mainOption + menuOption;
								} else {
									menuOption = "-" + menuOption;
								}
								lastMenuOptionId = orderDetailOptions.getMenuOptionId();

								// Quantity 0 is passed for options, and the modifier line width
								// comes from getCharPerLineKitchenMenuModifiableOption.
								String text = getMenuLineWithoutCurrency(context, 0, menuOption, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
								if(AppUtil.isNotBlank(text)) {
									// A leading space sets options in by one character from the
									// item lines.
									receiptTemp.append(" " + text);
									receiptTemp.append("\n");

									receiptTxtString.append(" " + text);
									receiptTxtString.append("\n");
								}
							}
						}
					}
					
					//Order Notes
					if(!AppUtil.isBlank(orderDetailMap.getOrderNotes()) && !"null".equals(orderDetailMap.getOrderNotes())){
						//Appended ( before order notes and ) at last. If new line then ) will be applied on last line.
						String[] orderNotes = ("("+orderDetailMap.getOrderNotes()+")").split("\n");
						// A note "no salt\nextra sauce" prints as "(no salt" and "extra sauce)",
						// with each line wrapped on its own at the modifier width.
						for(String o : orderNotes) {
							String orderNotesStr = getLine(o, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
							receiptTemp.append(orderNotesStr + "\n");
							receiptTxtString.append(orderNotesStr + "\n");
						}
					}
					//Reset to Menu font size
					byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
					// Clearing after each item keeps one item's text from being flushed twice.
					receiptTemp.delete(0, receiptTemp.length());
					byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(printerData.getFontMenuSize()));
						
				}

				// With no detail entries the result is false and no byte data or item names are
				// set.
				if(areAllItemsFree){
					printerReturnData.setResult(false);
					return printerReturnData;
				}else {
					// The names include every non-gift-card item, in list order.
					printerReturnData.setItems(kitchenScreenOrderTags);

					// The closing separator and feed use the fontMenuSize argument again.
					byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontMenuSize));

					// The bytes get one dash line, while the text copy also gets two blank lines
					// that are not printed.
					receiptTemp.append(DomiPosPrinterUtil.addDashSepearator(charPerLine) + "\n");

					// These extra blank lines appear only in the text copy.
					receiptTxtString.append(DomiPosPrinterUtil.addDashSepearator(charPerLine) + "\n");
					receiptTxtString.append("\n");
					receiptTxtString.append("\n");
					// feedGuillotinePixels is used as the count for addNewLine, the same way
					// selectFeedNumber is used at the top.
					if (feedGuillotinePixels > 0 && !isKitchenScreen) {
						receiptTemp.append(addNewLine(feedGuillotinePixels));
						receiptTxtString.append(addNewLine(feedGuillotinePixels));
					}
					byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTemp.toString()));
					receiptTemp.delete(0, receiptTemp.length());

					// A second INITIALIZE comes just before the cut, so the cut bytes from
					// cutPaper are always the last in the stream.
					byteData = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(byteData,DomiPosPrinterCommand.INITIALIZE), cutPaper());

					// Only debug builds write the text copy to the log.
					if(AndroidAppUtil.isDebug(context)) {
						Log.e("Receipt", receiptTxtString.toString());
					}

					// The kitchen ticket is always a single byte array in the returned list.
					ArrayList<byte[]> byteDataList = new ArrayList<>();
					byteDataList.add(byteData);
					printerReturnData.setByteData(byteDataList);
					printerReturnData.setResult(true);
					return printerReturnData;
				}
			} catch (Throwable e) {
				// Any Throwable, including a null or empty detail list, ends in result false with
				// no byte data.
				printerReturnData.setResult(false);
				AppLoggingUtility.logError(context, e, CLASS_ID+"createKitchenRcpt_epson ");
			}

		return printerReturnData;
	}
	
	
	/**
	 * Builds a customer receipt and returns its bytes, or null when no item groups are found or
	 * anything throws. orderSplitPrintData, when present, replaces the order's items and several
	 * amounts with those of one split; splitNumber, splitAmt and seatOrderSplitCount label an even
	 * split. The method writes into orderData: it passes it to recalculateOrderTotal4Printer and,
	 * for a split, overwrites its discount, loyalty, tip and delivery amounts.
	 */
	public static byte[] createReceipt(Context context, OrderData orderData,int fontOrderHeader, int charPerLine, int fontMenuSize, boolean isMerchantCopy, int splitNumber, float splitAmt, int seatOrderSplitCount, StringBuilder receiptTxtString, OrderSplitPrintData orderSplitPrintData, int feedToCutNumber, int feedGuillotinePixels) {

		byte[] byteData = null;
		byte[] byteDataRestLogo = null;

		try	{				
			// INITIALIZE comes first, so the logo and every later command follow a printer reset.
			byteData =ByteArrayUtils.twoToOne(null,DomiPosPrinterCommand.INITIALIZE);	
			
			// The logo, when configured, is placed right after INITIALIZE and before any text.
			boolean showRestoLogoOnReceipt = POSAppConfigsUtil.isShowRestoLogoOnReceipt(context);
			if(showRestoLogoOnReceipt){
				try {
					// The logo file name is derived from the facility id in the cached app
					// configuration.
					File restoImg = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
					if(restoImg.exists()){
						Bitmap myBitmap = BitmapFactory.decodeFile(restoImg.getAbsolutePath());
						if(myBitmap != null) {
							// The decoded bitmap is turned into printer bytes by
							// bitmapToByteArray; a file that does not decode yields a null bitmap
							// and no logo.
							byteDataRestLogo = AndroidAppUtil.bitmapToByteArray(myBitmap);
							byteData = ByteArrayUtils.twoToOne(byteData, byteDataRestLogo);
						}
					}else{
						// A missing logo file is logged, and the receipt continues without it.
						AppLoggingUtility.logError(context,context.getString(R.string.lblRestoLogoFileDoesNotExist));
					}
				}catch(Throwable t){
					// Any failure while loading the logo is only logged through Timber, so it
					// never stops the receipt.
					Timber.e("ShowRestoLogoOnReceipt:"+t.getMessage());
				}
			}
			
			// With no buffer from the caller, the text copy exists only within this call and the
			// debug log.
			if(null == receiptTxtString) {
				receiptTxtString = new StringBuilder();
			}
			// Overwrites the shared static catering flag, which decides the per-person lines and
			// subtotal below.
			isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
			StringBuilder receiptTempHeader = new StringBuilder();

			//Common Settings
			byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontOrderHeader));
			// The text copy begins with a blank line that has no counterpart in the bytes.
			receiptTxtString.append("\n");
			// feedToCutNumber blank lines come before the heading.
			if(feedToCutNumber > 0) {
				receiptTempHeader.append(addNewLine(feedToCutNumber));
				receiptTxtString.append(addNewLine(feedToCutNumber));
			}
			
			// The heading block is centered until alignLeft is sent before the order date.
			byteData = ByteArrayUtils.twoToOne(byteData, alignCenter());

			//Order Heading (Online/Dine In etc)
			byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(2));
			// "D" keeps "Dine In", "T" gives "To Go" and any other type gives "Delivery". The same
			// word is reused in the order line below.
			String dineOrDel = "Dine In";
			if("D".equalsIgnoreCase(orderData.getDeliveryType())){
				
			}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
				dineOrDel = "To Go";
			}else{
				dineOrDel = "Delivery";
			}
			// The delivery type heading goes only to the printed bytes; the text copy starts at
			// the next section.
			receiptTempHeader.append(getLineWithStartAndEndSpaces(dineOrDel,charPerLine));
			receiptTempHeader.append("\n");
			receiptTempHeader.append("\n");
			// Estimate orders get an "Estimation" line under the heading.
			if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
				receiptTempHeader.append("Estimation");
				receiptTempHeader.append("\n");
				receiptTempHeader.append("\n");
				
				receiptTxtString.append(getLineWithStartAndEndSpaces("Estimation",charPerLine));
				receiptTxtString.append("\n");
				receiptTxtString.append("\n");
			}

			
			// Orders with an object id of zero or less are labelled as online orders; external
			// ones use their source name.
			if (orderData.getOrderObjId() <=0) {
				String orderSource = "iMenu4u Online Order";
				if(orderData.isExternalOrder()){
					orderSource = orderData.getOrderSource()+" Online Order";
				}
                receiptTempHeader.append(getLineWithStartAndEndSpaces(orderSource,charPerLine));
                receiptTempHeader.append("\n");
				receiptTempHeader.append("\n");
				
				receiptTxtString.append(getLineWithStartAndEndSpaces(orderSource,charPerLine));
				receiptTxtString.append("\n");
				receiptTxtString.append("\n");
				
			}
			
			//Rest Name
			receiptTempHeader.append(RestoAppCache.getAppConfig(context).getFacilityName().toUpperCase());
			// Font size 2 set above still applies, so the heading, source and facility name print
			// at that size.
			receiptTempHeader.append("\n");
			byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
			receiptTempHeader.delete(0, receiptTempHeader.length());
			
			// The header font then covers the top text from the configuration.
			byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontOrderHeader));
			// The text copy centers the name at charPerLine, while the bytes rely on the center
			// alignment command.
			receiptTxtString.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName().toUpperCase(), charPerLine));
			receiptTxtString.append("\n");
			
			//Rest Top Text
			
			String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			// Blank top text prints nothing, not even the blank line after it.
			if(!AppUtil.isBlank(receiptTopText)){
				receiptTempHeader.append(receiptTopText);
				receiptTempHeader.append("\n");
				receiptTempHeader.append("\n");
				
				receiptTxtString.append(receiptTopText+"\n");
				receiptTxtString.append("\n");
			}

			byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
			receiptTempHeader.delete(0, receiptTempHeader.length());

			//Order Date
			byteData = ByteArrayUtils.twoToOne(byteData, alignLeft());
			String orderDateTime = "";
			// An order from an earlier day prints its stored order time; an order from today
			// prints the current time, so an order placed at 10:00 and printed at 10:20 shows
			// 10:20.
			if(DateUtil.compareOnlyDates(new Date(), new Date(orderData.getOrderTime())) != 0) {
				orderDateTime = DateUtil.getDateTimeStr(context,orderData.getOrderTime());
			}else{
				Date orderDate = new Date();
				orderDateTime = DateUtil.getDateTimeStr(context,orderDate);
			}

			// The date line and separator are flushed before the menu font is set for the order
			// line.
			receiptTempHeader.append("Order Date: " + orderDateTime+"\n");
			receiptTxtString.append("Order Date: " + orderDateTime+"\n");
		
			receiptTempHeader.append(DomiPosPrinterUtil.addDashSepearator(charPerLine)+"\n");
			receiptTxtString.append(DomiPosPrinterUtil.addDashSepearator(charPerLine)+"\n");
						
			byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
			receiptTempHeader.delete(0, receiptTempHeader.length());
			//Order Display ID			
			byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontMenuSize));
			// A split's own label takes priority; otherwise a positive splitNumber is prefixed, so
			// split 2 of a to-go order reads "Order 1042 - 2 To Go".
			String splitNumText = dineOrDel;
			if(null == orderSplitPrintData) {
				if (splitNumber > 0) {
					splitNumText = splitNumber + " " + dineOrDel;
				}
			}else{
				splitNumText = orderSplitPrintData.getSplitLabel()+" "+dineOrDel;
			}
			receiptTempHeader.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + splitNumText);
			receiptTxtString.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + splitNumText);

			// Unlike the kitchen ticket, the table name is looked up for every delivery type and
			// printed uppercased on the next line.
			LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(context);
			HashMap<Integer,String> lookupEntity = localRestaurantTableService.getTableMap();
			if (lookupEntity.get(orderData.getRestaurantTableId()) != null) {
				receiptTempHeader.append("\n"+lookupEntity.get(orderData.getRestaurantTableId()).toUpperCase());
				receiptTxtString.append("\n"+lookupEntity.get(orderData.getRestaurantTableId()).toUpperCase());
			}

			//Catering Specific  -- Covers and Price per person
			if(isBuffetCateringOrder) {
				// Catering orders print the guest count and the price per person, formatted with
				// the configured currency type.
				receiptTempHeader.append("\n");
				String top = "Number of People: " + orderData.getDineInNumberofGuest();
				String line = getLine(top, "", "", charPerLine, false);
				receiptTempHeader.append(line);
				receiptTempHeader.append("\n");
				top = "Price Per Person: " + AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType());
				line = getLine(top, "", "", charPerLine, false);
				receiptTempHeader.append(line);
				receiptTxtString.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", charPerLine, false));
				receiptTxtString.append("\n");

				receiptTxtString.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", "", charPerLine, false));
			}
		
			byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
			receiptTempHeader.delete(0, receiptTempHeader.length());
			// Customer, address and item lines print at the header font size.
			byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontOrderHeader));

			// Holds the formatted phone line for the case where both name and phone are present.
			String customerInfoStr = "";


			// Customer details print only when the per-delivery-type setting allows the name.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
				// With both name and phone, the name is followed by the phone on its own line.
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					receiptTempHeader.append("\n");
					receiptTempHeader.append(orderData.getCustomerName());
					receiptTempHeader.append("\n");
					receiptTxtString.append(orderData.getCustomerName());
					receiptTxtString.append("\n");
					
					// Only a 10-digit number is formatted with PhoneNumberUtils for the "US"
					// region; other lengths print as stored.
					if(orderData.getPhoneNumber().length() == 10){
						try {
							// Any Throwable from formatting falls back to the raw number.
							customerInfoStr ="Ph: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						}catch(Throwable t){
							customerInfoStr ="Ph: "+orderData.getPhoneNumber();
						}
					}else{
						// Numbers of any other length are printed exactly as stored.
						customerInfoStr ="Ph: "+orderData.getPhoneNumber();
					}
					receiptTempHeader.append(customerInfoStr);	
					receiptTxtString.append(customerInfoStr);

				}else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
					receiptTempHeader.append("\n");
					receiptTempHeader.append(orderData.getCustomerName());

					receiptTxtString.append(orderData.getCustomerName());
					
				}else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					// With only a phone number, the number is formatted for the "US" region
					// whatever its length.
					receiptTempHeader.append("\n");
					receiptTempHeader.append("Ph: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));

					receiptTxtString.append("Ph: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
				}

			}

			//Delivery address
			if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
				// Every "H" order prints its address here, unlike the kitchen ticket, which needs
				// location-based delivery.
				receiptTempHeader.append("\n");
				// getLine wraps the address at charPerLine, using the same empty second and third
				// arguments as other free-text lines.
				String top = "Delivery Address: " + orderData.getDeliveryAddressDesc();
				String line = getLine(top, "", "", charPerLine, false);
				receiptTempHeader.append(line);
				

				receiptTxtString.append(getLine(top, "", "", charPerLine, false));

				// Instructions print on their own line under the address when they are not blank.
				if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
					receiptTempHeader.append("\n");
					receiptTxtString.append("\n");
					String modName = "Delivery Instructions: " + orderData.getDelAddressInstructions();
					line = getLine(modName, "", "", charPerLine, false);
					receiptTempHeader.append(line);	
				

					receiptTxtString.append(getLine(modName, "", "", charPerLine, false));

				}
			}

			// Any positive guest count prints here, so a catering order with guests shows its
			// count twice on the receipt.
			if(orderData.getDineInNumberofGuest() >0) {
				receiptTempHeader.append("\n");
				String top = "Number of People: " + orderData.getDineInNumberofGuest();
				String line = getLine(top, "", "", charPerLine, false);
				receiptTempHeader.append(line);
				

				receiptTxtString.append("\n");
				receiptTxtString.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", charPerLine, false));
				receiptTxtString.append("\n");
			}
			
			
			receiptTempHeader.append("\n");
			receiptTempHeader.append("\n");
			// The column header lines up with the item lines from getMenuLine4DomiPosPrinter; both
			// end one character short of charPerLine.
			receiptTempHeader.append(getItemListHeader(charPerLine));
			receiptTempHeader.append("\n"+DomiPosPrinterUtil.addDashSepearator(charPerLine)).append("\n");
			
			receiptTxtString.append("\n");
			receiptTxtString.append(getItemListHeader(charPerLine));
			receiptTxtString.append("\n"+DomiPosPrinterUtil.addDashSepearator(charPerLine)).append("\n");

			
			// Set only when there are no category groups; null is then returned and nothing is
			// printed.
			boolean areAllItemsFree = false;
			
			// Sum of item and option amounts, passed as the subtotal to
			// recalculateOrderTotal4Printer.
			float orderTotalForDiscCalculation = 0F;
			// Sum of gift card amounts, passed to the recalculation together with the subtotal.
			float giftCardTotal = 0F;

			
			ArrayList<CategoryGroupData> orderCatGroups;
			// A full order is grouped by category; a split is printed as one group with an empty
			// name, so it gets no group heading.
			if(null == orderSplitPrintData) {
				orderCatGroups = new LocalOrderDetailService(context).getOrderItemByCatGroups(orderData, false, false, true);
			}else{
				// The split's own detail list becomes the single group's items.
				CategoryGroupData itemCatGroup = new CategoryGroupData();
				itemCatGroup.setGroupName("");
				itemCatGroup.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
				orderCatGroups = new ArrayList<CategoryGroupData>();
				orderCatGroups.add(itemCatGroup);
			}

			// An order whose lookup gives no groups returns null instead of a receipt.
			if(orderCatGroups.size() == 0){
				areAllItemsFree = true;
			}
			for (CategoryGroupData catGroup : orderCatGroups){
				// Group names are printed as their own line before the group's items.
				if (AppUtil.isNotBlank(catGroup.getGroupName())) {

					receiptTempHeader.append(getLine(catGroup.getGroupName(), "", "", charPerLine, false));
					receiptTempHeader.append("\n");
					
					receiptTxtString.append(getLine(catGroup.getGroupName(), "", "", charPerLine, false));
					receiptTxtString.append("\n");
				}
				for (int i = 0; i < catGroup.getListOrderDetails().size(); i++) {
					OrderDetailData orderDetail = (OrderDetailData) catGroup.getListOrderDetails().get(i);

					float totalPrice = 0;
					// A full order multiplies price by quantity, while a split takes the detail's
					// price as the line amount; price 4.50 with quantity 2 adds 9.00 for a full
					// order and 4.50 for a split.
					if(null == orderSplitPrintData) {
                        totalPrice = (orderDetail.getPrice() * orderDetail.getMenuQuantity());
                    }else{
                        totalPrice = (orderDetail.getPrice());
                    }
                    // Option prices are added to the same total in the option loop below.
                    orderTotalForDiscCalculation+=totalPrice;
					// Starts as the unit price; each option price is added once per unit, giving
					// the rate column.
					float priceWithOption = orderDetail.getPrice();
					// A line counts as a gift card when it has a gift card number or its menu
					// usage type is "GC".
					if (!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
						float giftCardTotalMenu = 0F;
						if(null == orderSplitPrintData) {
							giftCardTotalMenu = (orderDetail.getPrice() * orderDetail.getMenuQuantity());
						}else{
							giftCardTotalMenu = (orderDetail.getPrice());
						}
						giftCardTotal +=giftCardTotalMenu;
					}
					String priceLabel = "";
					if (!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())) {
						priceLabel = " (" + orderDetail.getPriceLabel() + ")";
					}

					// Options are fetched once per item; the same list is used for totals and for
					// the printed option lines.
					ArrayList<OrderDetailOptionData> kitchenOrderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getOrdDetailUID(), true,"N");
					float totalModPrice = 0;
					float totalModPriceLine = 0;
					// A null option list adds nothing to the totals.
					if (kitchenOrderDetailOptionList != null) {
						for (int k = 0; k < kitchenOrderDetailOptionList.size(); k++) {
							OrderDetailOptionData orderDetailOptions = kitchenOrderDetailOptionList.get(k);
							String defaultVal = orderDetailOptions.getDefaultValue();
							// Options equal to their non-blank default are neither added to the
							// totals nor printed.
							if(!AppUtil.isBlank(defaultVal) && orderDetailOptions.getMenuOption().equals(defaultVal)){
								continue;
							}
							//Option prices are only added for a full (not split) order
							if(null == orderSplitPrintData) {
								// An option at 1.00 on a quantity of 3 adds 3.00 to the order
								// total and to totalModPrice, and 1.00 to priceWithOption and
								// totalModPriceLine.
								orderTotalForDiscCalculation += (orderDetailOptions.getPrice() * orderDetail.getMenuQuantity());
								totalModPrice += (orderDetailOptions.getPrice() * orderDetail.getMenuQuantity());
								priceWithOption+=orderDetailOptions.getPrice();
								totalModPriceLine += orderDetailOptions.getPrice();

								// Option amounts on a gift card line also count toward
								// giftCardTotal.
								if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
									giftCardTotal += (orderDetailOptions.getPrice() * orderDetail.getMenuQuantity());
								}
							}
						}
					}
					
					// Custom menu lines take the item name as shown and list unit price and amount
					// without option prices.
					if ("SPECIAL".equals(orderDetail.getOrderDetailType())) {
							String catgShortCode = orderDetail.getItemName4Print();
							
							int itemQty = (int) orderDetail.getMenuQuantity();

							// The unit price is String.valueOf of the float, so 5.5 prints as
							// "5.5" rather than through formatNumber.
							String itemPrice = String.valueOf(orderDetail.getPrice());
						// The amount is quantity times price, or the detail price alone for a
						// split.
						double setAmt = orderDetail.getMenuQuantity() * orderDetail.getPrice();
						if(null != orderSplitPrintData){
							setAmt = orderDetail.getPrice();
						}

						// False as the last argument gives the full row with quantity, rate and
						// amount columns.
						String menuLineSpecial = getMenuLine4DomiPosPrinter(catgShortCode, itemQty, itemPrice, AppUtil.formatNumber(setAmt),charPerLine, false);
							
							receiptTempHeader.append(menuLineSpecial+"\n");

							receiptTxtString.append(menuLineSpecial+"\n");
							

						// The tax label for custom items uses the custom-menu taxable flag and a
						// menu tax of 0.
						String specialMenuTaxLabel = getMenuTaxStr(context,orderDetail.getTaxableCustomMenu(),0F,orderDetail.getIsExternalOrder());
						if(!AppUtil.isBlankCheckNullStr(specialMenuTaxLabel)){
							String lineTaxPerentage = getMenuLine4DomiPosPrinter(specialMenuTaxLabel,0,"","",charPerLine,false);
							receiptTempHeader.append(lineTaxPerentage+"\n");
							receiptTxtString.append(lineTaxPerentage);
							receiptTxtString.append(DomiPosPrinterUtil.addNewLine());
						}


					} else {
						// Quantity 2 at 8.00 with one option at 1.00 gives totalModPrice 2.00 and
						// an amount of 18.00, with a rate of 9.00; a split shows the detail price
						// alone.
						float itemPriceSum = totalModPrice + (orderDetail.getMenuQuantity() * orderDetail.getPrice());
						if(null != orderSplitPrintData){
							itemPriceSum = orderDetail.getPrice();
						}
						String catNameToShow = orderDetail.getItemName4Print();
						// Lines priced at zero or below are marked "(Complementary)", except on
						// catering buffet orders.
						if(orderDetail.getPrice() <= 0 && !"Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
							catNameToShow+= " (Complementary)";
						}
						
						// The bytes get this item line before its tax line, while the text copy
						// gets the tax line first.
						String menuLine = getMenuLine4DomiPosPrinter(catNameToShow, (int)orderDetail.getMenuQuantity(), AppUtil.formatNumber(priceWithOption),AppUtil.formatNumber(itemPriceSum),charPerLine, false);
						
						receiptTempHeader.append(menuLine+"\n");
						String menuDiscount = null;
							// A non-blank tax label from getMenuTaxStr is printed as a name-only
							// row under the item.
							String lineTaxPerentage = getMenuTaxStr(context,orderDetail.getTaxable(),orderDetail.getMenuTax(),orderDetail.getIsExternalOrder());
							if(!AppUtil.isBlankCheckNullStr(lineTaxPerentage)){
								lineTaxPerentage = getMenuLine4DomiPosPrinter(lineTaxPerentage,0,"","",charPerLine,false);
								receiptTempHeader.append(lineTaxPerentage+"\n");
								receiptTxtString.append(lineTaxPerentage);
								receiptTxtString.append(DomiPosPrinterUtil.addNewLine());
							}
							

						// The item line reaches the text copy only after its tax line.
						receiptTxtString.append(menuLine+"\n");
						
						if(!AndroidAppUtil.isBlank(priceLabel)){
							receiptTempHeader.append("    "+priceLabel+"\n");

							receiptTxtString.append("    "+priceLabel+"\n");
						}

						// The discount line appears only for a positive discount value and names
						// the amount or percentage.
						if (orderDetail.getDiscountValue() > 0) {
							menuDiscount = "";
							// Type "A" prints a currency amount followed by " OFF"; any other type
							// prints the value followed by "% OFF".
							if ("A".equalsIgnoreCase(orderDetail.getDiscountType())) {
								menuDiscount = AppUtil.formatWithCurrency(orderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
							} else {
								menuDiscount = AppUtil.formatNumber(orderDetail.getDiscountValue()) + "% OFF";
							}
							// The menu item is looked up by menu id and price label; when it is
							// found, the discount line adds " on " and the price from
							// getMenuPrice.
							MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetail.getMenuId(), orderDetail.getPriceLabel());
							if (menuItemData != null) {
								// getMenuPrice receives the price label, the per-unit option total
								// and the quantity.
								menuDiscount += " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetail.getPriceLabel(), totalModPriceLine, orderDetail.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
							}
							// True as the last argument indents the line by two spaces and leaves
							// out the quantity and price columns.
							String discountLine = getMenuLine4DomiPosPrinter("(" + menuDiscount + ")", 0, "","", charPerLine, true);
							receiptTempHeader.append(discountLine+"\n");
							
							receiptTxtString.append(discountLine+"\n");
						}
					}

					// Item tags print only when the per-delivery-type setting allows notes and
					// tags on customer receipts, and they are neither blank nor the text "null".
					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) && !AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())) {
						String orderTags = getLine("("+orderDetail.getOrderTags()+")","","",charPerLine,true);
						receiptTempHeader.append(orderTags+"\n");
						receiptTxtString.append(orderTags+"\n");
					}

					// A full order is one printed without orderSplitPrintData; only then are
					// option prices shown.
					boolean isFullOrder = false;
					if (null == orderSplitPrintData) {
						isFullOrder = true;
					}
					// Option lines print only when the per-delivery-type setting allows modifier
					// options and prices.
					if (kitchenOrderDetailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context,orderData.getDeliveryType())) {
						// The customer receipt reads its own question-prefix setting, separate
						// from the kitchen one.
						boolean isPrintOptQuestion = isPrintOptQuestionInCustReceipt(orderData.getDeliveryType(),context);
						// Same grouping as on the kitchen ticket: the first choice of a group gets
						// the prefix and later choices get "-".
						int lastMenuOptionId = 0;
						for (int k = 0; k < kitchenOrderDetailOptionList.size(); k++) {
							OrderDetailOptionData orderDetailOptions = kitchenOrderDetailOptionList.get(k);
							
							String defaultVal = orderDetailOptions.getDefaultValue();
							if(!AppUtil.isBlank(defaultVal) && orderDetailOptions.getMenuOption().equals(defaultVal)){
								continue;
							}
							
							String menuOption = AliaseUtil.getKitchenReceiptAlias(context,orderDetailOptions.getMenuOption());
							menuOption = menuOption.equalsIgnoreCase("blank") ? "" : menuOption;
							if(!AppUtil.isBlankCheckNullStr(menuOption)) {
								String mainOption = "-";
								if (isPrintOptQuestion) {
									mainOption = AliaseUtil.getKitchenReceiptAlias(context,orderDetailOptions.getOptionDesc());
									mainOption = mainOption.equalsIgnoreCase("blank") ? "" : mainOption+"-";
								}
								if (lastMenuOptionId != orderDetailOptions.getMenuOptionId()) {
									menuOption = mainOption + menuOption;
								} else {
									menuOption = "-" + menuOption;
								}
								lastMenuOptionId = orderDetailOptions.getMenuOptionId();

								// For a split the option's price is set to zero on the fetched
								// object, so no option price is printed.
								if(!isFullOrder){
									orderDetailOptions.setPrice(0F);
								}
								// A priced option shows quantity times its price in parentheses,
								// e.g. 2 × 0.75 shows 1.50.
								if(orderDetailOptions.getPrice()>0){
									// The option line is indented and has no columns.
									String menuLine = getMenuLine4DomiPosPrinter(menuOption+"("+AppUtil.formatNumber(orderDetail.getMenuQuantity() * orderDetailOptions.getPrice())+")",0,"","",charPerLine,true);

									receiptTempHeader.append(menuLine+"\n");
									
									receiptTxtString.append(menuLine+"\n");
								}else{
									String menuLine = getMenuLine4DomiPosPrinter(menuOption,0,"","",charPerLine,true);

									receiptTempHeader.append(menuLine+"\n");
									
									receiptTxtString.append(menuLine+"\n");
								}
								

							}
						}
					}
					//Order Notes
					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) && !AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes())) {
						// These note lines are added to both the printed receipt and the text
						// copy.
						StringBuilder receiptTempX = new StringBuilder();
						// One line is wrapped in parentheses as a whole. With several lines, the
						// first gets "(", the last gets ")" and middle lines are unchanged, each
						// wrapped at charPerLine.
						String[] ordNotes = orderDetail.getOrderNotes().split("\n");
						// A single note line is wrapped in parentheses whole.
						if(ordNotes.length == 1){
							receiptTempX.append(getLine("("+orderDetail.getOrderNotes()+")","","",charPerLine,true));
						}else {
							// Newlines are added after every line but the last; the newline
							// appended after the notes ends the last one.
							for (int o = 0; o < ordNotes.length; o++) {
								if (o == 0) {
									receiptTempX.append(getLine("("+ordNotes[o], "", "", charPerLine, true));
									receiptTempX.append("\n");
								} else if (o == (ordNotes.length - 1)) {
									receiptTempX.append(getLine(ordNotes[o]+")", "", "", charPerLine, true));
								} else {
									receiptTempX.append(getLine(ordNotes[o], "", "", charPerLine, true));
									receiptTempX.append("\n");
								}
							}
						}
						
						// The text copy gets the same notes, followed by the line break from
						// addNewLine.
						receiptTempHeader.append(receiptTempX+"\n");
						receiptTxtString.append(receiptTempX);
						receiptTxtString.append(DomiPosPrinterUtil.addNewLine());
					}	
					
					
				}
			}
			
			// No category groups means no receipt, and the caller gets null.
			if(areAllItemsFree){
				return null;
			}else {

				// Partial payments are looked up by the order UID.
				LocalOrderService orderService = new LocalOrderService(context);
				// These partial payments decide whether the payment box is shown and what it
				// lists.
				ArrayList<PartialPaymentData> partialPayList = orderService.getPartialPaymentList(orderData.getOrdUID(),true);
				
				// The boxed payment section appears for online orders or any order with partial
				// payments; other orders get a plain dash separator.
				if (orderData.getOrderObjId() <= 0 || (partialPayList != null && partialPayList.size() > 0)) {
					//Add New Line
					receiptTempHeader.append("\n");
					receiptTxtString.append("\n");
					//Payment 
					receiptTempHeader.append(addDashSepearator4Box(charPerLine));
					// Box lines from getLine4PaymentBox and addNewLineInBox are inherited helpers
					// sized by charPerLine.
					receiptTempHeader.append(addNewLineInBox(charPerLine));
					
					receiptTxtString.append(addDashSepearator4Box(charPerLine));
					receiptTxtString.append(addNewLineInBox(charPerLine));					
					
					// With partial payments, each payment is listed and the status is judged from
					// their sum.
					if(partialPayList != null && partialPayList.size() > 0){
						LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
						float partialPayAmt = 0;
						StringBuilder paidByBuffer = new StringBuilder();
						// Each payment adds its method and amount, plus card and refund details
						// when present.
						for(PartialPaymentData partialPay : partialPayList){
							// The running sum is compared with the order's total bill below.
							partialPayAmt +=partialPay.getAmount();
							paidByBuffer.append(getLine4PaymentBox("By "+partialPaymentService.getPaymentSettelmentTypeInString(partialPay.getPaymentSettlement(),partialPay.getGiftCardNo(),partialPay.getTag())+"  "+AppUtil.formatWithCurrency(partialPay.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
							// Card payments add a reference line and a masked card line.
							if(!AppUtil.isBlankCheckNullStr(partialPay.getCardNoWithLast4Digit())){
								// The reference prefers the payment intent id and falls back to
								// the charge id when the intent id is blank.
								paidByBuffer.append(getLine4PaymentBox("REF "+((!AppUtil.isBlank(partialPay.getPaymentIntentId())) ? partialPay.getPaymentIntentId() : partialPay.getPaymentChargeId()), charPerLine));
								StringBuffer cardNumberBuff = new StringBuffer();
								// The card line shows the card type uppercased, or "Card" when
								// blank, then a fixed mask, the stored last digits and the amount.
								cardNumberBuff.append( (!AppUtil.isBlank(partialPay.getCardType()) ? partialPay.getCardType().toUpperCase() : "Card"));
								cardNumberBuff.append(" ");
								cardNumberBuff.append("XXXXXXXXXXXX ");
								cardNumberBuff.append(partialPay.getCardNoWithLast4Digit());
								cardNumberBuff.append(" ");
								cardNumberBuff.append(AppUtil.formatWithCurrency(partialPay.getAmount(),RestoAppCache.getAppConfig(context).getCurrencyType()));
								paidByBuffer.append(getLine4PaymentBox(cardNumberBuff.toString(), charPerLine));
							}
							
							// Each refund adds its amount and refund id followed by a blank box
							// line; a payment with no refunds gets only the blank line.
							if(partialPay.getRefundPartialPaymentDataList() != null && partialPay.getRefundPartialPaymentDataList().size() > 0){
								for(PartialPaymentData refundPay : partialPay.getRefundPartialPaymentDataList()){
									paidByBuffer.append(getLine4PaymentBox("Refunded Amount : "+AppUtil.formatWithCurrency(refundPay.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
									paidByBuffer.append(getLine4PaymentBox("Refund REF "+refundPay.getPaymentRefundId(), charPerLine));
									paidByBuffer.append(addNewLineInBox(charPerLine));
								}
							}else{
								// Keeps one blank box line between payments that have no refunds.
								paidByBuffer.append(addNewLineInBox(charPerLine));
							}						
							
						}
						
						// Status lines go before the list of payments, which is appended last.
						receiptTempHeader.append(getLine4PaymentBox("Payment Status", charPerLine));
						receiptTempHeader.append(addNewLineInBox(charPerLine));
						//Check full amount / partial payment
						String paymentStatusStr = "PARTIAL PAYMENT";
						// "PAYMENT DONE" when the paid sum is within compareFloatNearBy of the
						// total bill or above it; payments of 20.00 and 15.50 on a 35.50 bill are
						// done, while 20.00 alone stays "PARTIAL PAYMENT".
						if(AndroidAppUtil.compareFloatNearBy(partialPayAmt, orderData.getTotalBill()) || partialPayAmt >= orderData.getTotalBill()){
							paymentStatusStr = "PAYMENT DONE";
						}
						receiptTempHeader.append(getLine4PaymentBox(paymentStatusStr, charPerLine));
						receiptTempHeader.append(addNewLineInBox(charPerLine));
						receiptTempHeader.append(paidByBuffer.toString());
						
						receiptTxtString.append(getLine4PaymentBox("Payment Status", charPerLine));
						receiptTxtString.append(addNewLineInBox(charPerLine));
						// The text copy judges the status again, this time with compareFloat.
						paymentStatusStr = "PARTIAL PAYMENT";
						if(AndroidAppUtil.compareFloat(orderData.getTotalBill(), partialPayAmt) == 0){
							paymentStatusStr = "PAYMENT DONE";
						}
						receiptTxtString.append(getLine4PaymentBox(paymentStatusStr, charPerLine));
						receiptTxtString.append(addNewLineInBox(charPerLine));
						receiptTxtString.append(paidByBuffer.toString());						
						
					}else {
						
						// A total bill that rounds to zero or less, e.g. 0.40, is shown as prepaid
						// with gift card or credit.
						if(Math.round(orderData.getTotalBill()) <= 0) {
							receiptTempHeader.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));							
							receiptTempHeader.append(getLine4PaymentBox("PREPAID", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));
							receiptTempHeader.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
							
							receiptTxtString.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));							
							receiptTxtString.append(getLine4PaymentBox("PREPAID", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));
							receiptTxtString.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
						}else if((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || ("N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus()))){
							receiptTempHeader.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));
							receiptTempHeader.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));
							// A non-blank payment comment is added on a new line as the card
							// failure reason.
							receiptTempHeader.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+((!AppUtil.isBlank(orderData.getPaymentComment())) ? "\nCard Failure: "+orderData.getPaymentComment() : ""), charPerLine));
							
							receiptTxtString.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));
							receiptTxtString.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));
							receiptTxtString.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+((!AppUtil.isBlank(orderData.getPaymentComment())) ? "\nCard Failure: "+orderData.getPaymentComment() : ""), charPerLine));
							
						}else{
							// Every other online order is shown as prepaid.
							receiptTempHeader.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));
							receiptTempHeader.append(getLine4PaymentBox("PREPAID", charPerLine));
							receiptTempHeader.append(addNewLineInBox(charPerLine));
							// Only non-external orders print the payment transaction reference.
							if(!orderData.isExternalOrder()) {
								receiptTempHeader.append(getLine4PaymentBox("REF " + (orderData.getPaymentTransactionNo()), charPerLine));
								receiptTempHeader.append(addNewLineInBox(charPerLine));
							}
							receiptTxtString.append(getLine4PaymentBox("Payment Status", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));
							receiptTxtString.append(getLine4PaymentBox("PREPAID", charPerLine));
							receiptTxtString.append(addNewLineInBox(charPerLine));
							if(!orderData.isExternalOrder()) {
								receiptTxtString.append(getLine4PaymentBox("REF " + (orderData.getPaymentTransactionNo()), charPerLine));
								receiptTxtString.append(addNewLineInBox(charPerLine));
							}

							// A non-blank wallet description is used in place of the masked card
							// line.
							String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
							StringBuffer cardNumberBuff = new StringBuffer();
							// The wallet line shows the description and the recalculated net
							// total.
							if(!AppUtil.isBlank(androidOrIosPayDesc)){
								cardNumberBuff.append(androidOrIosPayDesc);
								cardNumberBuff.append(" ");
								cardNumberBuff.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),RestoAppCache.getAppConfig(context).getCurrencyType()));
							}else if(!orderData.isExternalOrder()){
								cardNumberBuff.append( (!AppUtil.isBlank(orderData.getCardType()) ? orderData.getCardType().toUpperCase() : "Card"));
								cardNumberBuff.append(" ");
								cardNumberBuff.append("XXXXXXXXXXXX ");
								cardNumberBuff.append(orderData.getCardNumber());
								cardNumberBuff.append(" ");
								cardNumberBuff.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),RestoAppCache.getAppConfig(context).getCurrencyType()));
							}
							// Refund status "D" adds the refund amount, after the raw currency
							// type text, to the same line.
							if("D".equals(orderData.getRefundStatus())){
								cardNumberBuff.append(" | Refund Amount: ");
								cardNumberBuff.append(RestoAppCache.getAppConfig(context).getCurrencyType());
								cardNumberBuff.append(" ");
								cardNumberBuff.append(AppUtil.formatNumber(orderData.getRefundAmt()));
							}

							if (AppUtil.isNotBlank(cardNumberBuff.toString())) {
								receiptTempHeader.append(getLine4PaymentBox(cardNumberBuff.toString(), charPerLine));
								receiptTempHeader.append(addNewLineInBox(charPerLine));
								receiptTxtString.append(getLine4PaymentBox(cardNumberBuff.toString(), charPerLine));
								receiptTxtString.append(addNewLineInBox(charPerLine));
							}
							// Refund status "D" shows the refund comments; otherwise a non-blank
							// payment comment is replaced by a standard success message with the
							// recalculated net total.
							String customCardMessage = "";
							if("D".equals(orderData.getRefundStatus())){
								customCardMessage = orderData.getRefundComments();
							}else if(AppUtil.isNotBlank(orderData.getPaymentComment())){
								customCardMessage = "Payment Processed Successfully for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),RestoAppCache.getAppConfig(context).getCurrencyType());
							}else{
								customCardMessage = orderData.getPaymentComment();
							}
							// Any gift card or credit used is added to the end of the message.
							if(orderData.getCreditApplied() > 0){
								customCardMessage+=" + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(),RestoAppCache.getAppConfig(context).getCurrencyType());
							}
							// A blank message prints no line.
							if (AppUtil.isNotBlank(customCardMessage)) {
								receiptTempHeader.append(getLine4PaymentBox(customCardMessage, charPerLine));
								receiptTempHeader.append(addNewLineInBox(charPerLine));
								receiptTxtString.append(getLine4PaymentBox(customCardMessage, charPerLine));
								receiptTxtString.append(addNewLineInBox(charPerLine));
							}
						}
					}
					
					// Closes the box with a blank box line and a dashed border.
					receiptTempHeader.append(addNewLineInBox(charPerLine));
					receiptTempHeader.append("\n");
					receiptTempHeader.append(addDashSepearator4Box(charPerLine));
					receiptTempHeader.append("\n");
					
					
					receiptTxtString.append(addNewLineInBox(charPerLine));
					receiptTxtString.append("\n");
					receiptTxtString.append(addDashSepearator4Box(charPerLine));

				}else{
					// Orders without the payment box get a plain separator before the totals.
					receiptTempHeader.append(DomiPosPrinterUtil.addDashSepearator(charPerLine)+"\n");
					receiptTxtString.append(DomiPosPrinterUtil.addDashSepearator(charPerLine)+"\n");
				}

				POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
				// The subtotal is the item and option total worked out in the loop above.
				float subTotal = orderTotalForDiscCalculation;
				if(isBuffetCateringOrder) {
					// Catering buffet orders add guests times the price per person, so 20 guests
					// at 15.00 with 40.00 of extras give 340.00.
					subTotal = (orderData.getDineInNumberofGuest() * orderData.getPricePerPerson()) + orderTotalForDiscCalculation;
				}

			if(!orderData.isExternalOrder())
			{
				// Only non-external orders are recalculated here, using the subtotal and gift card
				// total, before the total lines below read their amounts from orderData.
				new LocalOrderService(context).recalculateOrderTotal4Printer(orderData,orderSplitPrintData,subTotal,giftCardTotal);
			}


				
			// The label is always "Food Total", taken from orderData.getTotalAmount after any
			// recalculation.
			String subTotalLabel = "Food Total";

				// getLine puts the label and the formatted amount on one line; the empty third
				// argument is the slot where deductions pass "-".
				String totalAmountStr = getLine(subTotalLabel,AppUtil.formatNumber(orderData.getTotalAmount()),"",charPerLine,false);
				receiptTempHeader.append(totalAmountStr+"\n");
				receiptTxtString.append(totalAmountStr+"\n");
				//Delivery Fees
				if (("H").equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(context,orderData)) {
					// Delivery fees print only for "H" orders allowed by showDeliveryFees; a
					// positive charge prints its amount.
					if (orderData.getDeliveryCharges() > 0){
						String delFeeStr = getLine("Delivery Fee", AppUtil.formatNumber(orderData.getDeliveryCharges()), "",charPerLine,false);
						receiptTempHeader.append(delFeeStr+"\n");
						receiptTxtString.append(delFeeStr+"\n");
					}
					else if(!orderData.isExternalOrder()) {
						// Non-external orders with no delivery charge print "FREE DELIVERY"
						// instead.
						String freeDelStr = getLine("FREE DELIVERY", "", "",charPerLine,false);
						receiptTempHeader.append(freeDelStr+"\n");
						receiptTxtString.append(freeDelStr+"\n");
					}
					
					// A positive small-order fee prints under the delivery line.
					if(orderData.getUnderValueDeliveryCharge() > 0){
						String smallOrdFee = getLine("Small Order Fee", AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()), "",charPerLine,false);
						receiptTempHeader.append(smallOrdFee+"\n");
						receiptTxtString.append(smallOrdFee+"\n");
					}
					
				
				}

				//Discount Applied
				if (orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(context,orderData)) {
						// Discounts pass "-" as the third argument, which marks them as
						// deductions.
						String discountLine = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-",charPerLine,false);
						receiptTempHeader.append(discountLine+"\n");
						receiptTxtString.append(discountLine+"\n");
				}	
				//Loyalty Points Discount
				if (orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context,orderData)){
						// Loyalty discounts print only when positive and allowed by
						// showLoyaltyPoints.
						String loyaltyPointsLine = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-",charPerLine,false);
						receiptTempHeader.append(loyaltyPointsLine+"\n");
						receiptTxtString.append(loyaltyPointsLine+"\n");
				}
				//Ad hoc discount
				if (orderData.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context,orderData)) {
					// The label shows the ad hoc discount as a percentage of
					// getTotalBill4AdhocDiscount, worked out by findWhatPercentageOf.
					String catNameToShow = "Special Discount ("+AppUtil.formatNumber(AndroidAppUtil.findWhatPercentageOf(orderData.getAdhocDiscount(), orderData.getTotalBill4AdhocDiscount()))+"%)";
					String discountLine = getLine(catNameToShow, AppUtil.formatNumber(orderData.getAdhocDiscount()), "-",charPerLine,false);
					receiptTempHeader.append(discountLine+"\n");
					receiptTxtString.append(discountLine+"\n");
				}
				//Tax
				if (RestoAppCache.getAppConfig(context).getTax() > 0 && orderData.getTaxAmount() > 0) {
						// Tax prints only when the configured rate and the order's tax amount are
						// both positive.
						String taxLine = getLine("Tax", AppUtil.formatNumber(orderData.getTaxAmount()), "",charPerLine,false);
						receiptTempHeader.append(taxLine+"\n");
						receiptTxtString.append(taxLine+"\n");
				}
				//Gratuity
				if (orderData.getGratuityAmt() > 0) {
						// Gratuity prints only when its amount is positive.
						String gratuityLine = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), "",charPerLine,false);
						receiptTempHeader.append(gratuityLine+"\n");
						receiptTxtString.append(gratuityLine+"\n");
				}
				// CGST, SGST and service tax lines print whenever their configured rate is
				// positive, even if the order's amount is zero.
				if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
						String taxLine = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderData.getCgstAmount()), "",charPerLine,false);
						receiptTempHeader.append(taxLine+"\n");
						receiptTxtString.append(taxLine+"\n");
				}
				if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
						String taxLine = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderData.getSgstAmount()), "",charPerLine,false);
						receiptTempHeader.append(taxLine+"\n");
						receiptTxtString.append(taxLine+"\n");
				}
				if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
						String taxLine = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), "",charPerLine,false);
						receiptTempHeader.append(taxLine+"\n");
						receiptTxtString.append(taxLine+"\n");
				}

				//Use the amounts of the selected split
				if(null != orderSplitPrintData){
					// Setting these values into the caller's orderData happens after the discount
					// and delivery lines above were printed, so only the tip line and later
					// amounts use the split's values.
					orderData.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
					orderData.setAdhocDiscount(0);
					orderData.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
					orderData.setTipAmount(orderSplitPrintData.getTipAmt());
					orderData.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
				}
				
				//Tip
				String label = "Tip";
				// Only the notification app, for online orders, swaps in the configured tip label
				// when it is not blank.
				if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
					label = RestoAppCache.getAppConfig(context).getTipLabelName();
				}	
				// The tip line needs a positive tip and showTip.
				if (orderData.getTipAmount() > 0 && OrderUtil.showTip(context,orderData)) {
					// The label also names the handwritten tip line below when no tip is set.
					String tipLine = getLine(label,  orderData.getTipAmount() > 0 ? AppUtil.formatNumber(orderData.getTipAmount()) : "", "",charPerLine,false);
					receiptTempHeader.append(tipLine+"\n");
					receiptTxtString.append(tipLine+"\n");
				}
				//Customer Service Charge
				if (orderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context,orderData)) {
					// The service fee passes the currency type as the third argument, where other
					// lines pass "" or "-".
					String serviceFee = getLine("Service Fee",  AppUtil.formatNumber(orderData.getCustServiceCharge()) , RestoAppCache.getAppConfig(context).getCurrencyType(),charPerLine,false);
					receiptTempHeader.append(serviceFee + "\n");
					receiptTxtString.append(serviceFee+"\n");
				}
				//Gift Card / Credit used
				if(orderData.getCreditApplied() > 0){
					// Gift card or credit used is shown as a deduction.
					String creditApplied = getLine("Gift Card/Credit Used",AppUtil.formatNumber(orderData.getCreditApplied()),"-",charPerLine,false);
					receiptTempHeader.append(creditApplied+"\n");
					receiptTxtString.append(creditApplied+"\n");
				}
				// The convenience fee prints only when positive and allowed by
				// showCardConvenienceFee.
				if(orderData.getCardConvCharges() >0 && OrderUtil.showCardConvenienceFee(context,orderData)){
					String cardConvLine = getLine("Convenience Fee", AppUtil.formatNumber(orderData.getCardConvCharges()), "",charPerLine,false);
					receiptTempHeader.append(cardConvLine+"\n");
					receiptTxtString.append(cardConvLine+"\n");
				}

				receiptTempHeader.append("\n");
				receiptTxtString.append("\n");
				
				// Totals are flushed before the font changes for the grand total.
				byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
				receiptTempHeader.delete(0, receiptTempHeader.length());
	
				// The grand total prints at font size 2.
				byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(2));
				// The width is a fixed 22 characters, not charPerLine. A full order shows the
				// recalculated net total and a split shows the split's own total.
				String totalStr = getLine("Total",AppUtil.formatNumber((null == orderSplitPrintData? OrderUtil.getNetTotalBillRecalculated(context,orderData) : orderSplitPrintData.getTotalBillAmt())),"",22,false);
				
				receiptTempHeader.append(totalStr);		
				byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
				receiptTempHeader.delete(0, receiptTempHeader.length());
				
				receiptTxtString.append(totalStr);				
							
				// The header font returns for the lines after the total.
				byteData = ByteArrayUtils.twoToOne(byteData, setFontSize(fontOrderHeader));
				//Show split amount when printing a split with a non-zero amount
				if(splitNumber > 0 && splitAmt != 0){
					receiptTempHeader.append("\n");
					receiptTempHeader.append("\n");
					
					receiptTxtString.append("\n");
					receiptTxtString.append("\n");
					
					// The per-split text uses the order's total bill and seatOrderSplitCount as
					// stored.
					String taxLine = getLine("Split "+splitNumber+" of "+seatOrderSplitCount+" Total "+"($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+seatOrderSplitCount+")", AppUtil.formatNumber(splitAmt), "",charPerLine,false);
					receiptTempHeader.append(taxLine);
					receiptTempHeader.append("\n");
					receiptTxtString.append(taxLine);
					receiptTxtString.append("\n");
				}

				//Tip to be written by Waiter.Need to add feed lines and message for writing Tip and Total.
				if (orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())) {

					// When no tip is set and the setting allows it, blank lines are printed for
					// writing a tip and a total by hand.
					receiptTempHeader.append("\n");
					receiptTempHeader.append("\n");
					
					receiptTxtString.append("\n");
					receiptTxtString.append("\n");
				
					// addLineSepearator prints the tip label with a line to write on.
					String tipLine = addLineSepearator(label, charPerLine);
					receiptTempHeader.append(tipLine+"\n");
					
					receiptTxtString.append(tipLine+"\n");

					receiptTempHeader.append("\n");
					// The total label names the split when both split numbers are positive, e.g.
					// "Total (Split 2 of 3)".
					String totalStrInternal = "Total";
					// A zero seat split count leaves the plain "Total" label.
					if(splitNumber > 0 && seatOrderSplitCount > 0){
						totalStrInternal = totalStrInternal+" (Split "+splitNumber+" of "+seatOrderSplitCount+")";
					}

					receiptTempHeader.append(addLineSepearator(totalStrInternal, charPerLine)+"\n");
					receiptTempHeader.append("\n");
					
					receiptTxtString.append("\n");
					receiptTxtString.append(addLineSepearator("Total", charPerLine)+"\n");
				}


				// Two blank lines separate the totals from the closing text.
				receiptTempHeader.append("\n");
				receiptTempHeader.append("\n");
				
				receiptTxtString.append("\n");
				receiptTxtString.append("\n");
			
				// Flushes the totals before center alignment is sent for the footer.
				byteData = ByteArrayUtils.twoToOne(byteData, ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
				receiptTempHeader.delete(0, receiptTempHeader.length());

				// The bottom text and the merchant copy mark are centered.
				byteData = ByteArrayUtils.twoToOne(byteData, alignCenter());

			// Bottom text comes from the cached app configuration; blank text prints nothing.
			String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if(!AppUtil.isBlank(receiptBottomText)) {
				receiptTempHeader.append(receiptBottomText + "\n");
				
				receiptTxtString.append(receiptBottomText + "\n");
			}
				
				receiptTempHeader.append("\n");		
				receiptTempHeader.append("\n");
				receiptTxtString.append("\n");				
				receiptTxtString.append("\n");
				
				// Merchant copies end with a centered "*** Merchant Copy ***" line.
				if(isMerchantCopy){
					receiptTempHeader.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***",charPerLine));	
					receiptTxtString.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***",charPerLine));	
				}
				receiptTxtString.append("\n");
				receiptTxtString.append("\n");
				receiptTxtString.append("\n");
				
				// feedGuillotinePixels is used as the count for addNewLine, as on the kitchen
				// ticket.
				if (feedGuillotinePixels > 0) {
					receiptTempHeader.append(addNewLine(feedGuillotinePixels));
					receiptTxtString.append(addNewLine(feedGuillotinePixels));
				}
				// The footer is flushed before the reset and the cut.
				byteData = ByteArrayUtils.twoToOne(byteData,ByteArrayUtils.stringToByte(receiptTempHeader.toString()));
				receiptTempHeader.delete(0, receiptTempHeader.length());
				//Cut paper				
				byteData =ByteArrayUtils.twoToOne(byteData,DomiPosPrinterCommand.INITIALIZE);			
				// The cut bytes come after INITIALIZE and are the last bytes in the receipt.
				byteData		= ByteArrayUtils.twoToOne(byteData,cutPaper());

				// Writing alternate copy of receipt data for logging
				if(AndroidAppUtil.isDebug(context)) {
					// Only debug builds log the text copy.
					Log.e("Receipt", receiptTxtString.toString());
				}
			
			// The returned array is the whole receipt, ready for printData.
			return byteData;
			}
		}	catch (Throwable e) {
			// Any Throwable, including a null orderData, is logged and gives null instead of
			// bytes.
			AppLoggingUtility.logError(context, e, CLASS_ID+"createReceipt_epson ");
			return null;
			
		}
	} 
	/**
	 * A new three-byte array is created on each call.
	 */
	private static byte[] getFeedByteData(){
		byte[] byteData = new byte[] {27,74,100};
		
		return byteData;
	}
	/**
	 * Returns the DomiPosPrinterCommand array itself, not a copy, so every call hands back the
	 * same object.
	 */
	public static byte[] startBoldFont(){
		return DomiPosPrinterCommand.BOLD_ON;
	}

	/**
	 * Pairs with startBoldFont; the same command array is returned on each call.
	 */
	public static byte[] endBoldFont(){
		return DomiPosPrinterCommand.BOLD_OFF;
	}
	/**
	 * Maps an error code from the printer library to a localized message; codes not listed fall to
	 * R.string.er_unknown.
	 */
	public static String getErrorMessage(Context context,int code) {  
		// The default is assigned up front and again in the default case, so every path sets a
		// resource id.
		int scanerrmsg = R.string.er_unknown;  
		// Several codes share one message, e.g. 1 and 1793 both resolve to R.string.er_connect.
		switch (code) {  
			case 1:
			case 1793:
				scanerrmsg = R.string.er_connect;  
				break;  
			case 2:
				scanerrmsg = R.string.er_printer_type;  
				break;  
			case 1281:
			case 1283:
			case 1284:
			case 1285:
			case 20513:
			case 20514:
			case 20515:
			case 20529:
			case 20545:
				scanerrmsg = R.string.er_no_response;  
				break;  
			case 1031:
			case 1032:
			case 1033:
			case 16449:
			case 16465:
			case 16466:
			case 16467:
			case 16468:
			case 16497:
				scanerrmsg = R.string.er_send_data;  
				break;  
			case 2049:
				scanerrmsg = R.string.er_printing;
				break;
			case 1794:
			case 1795:
				scanerrmsg = R.string.er_clean_cache;  
				break;  
			case 1796:
			case 28737:
				scanerrmsg = R.string.er_get_status;  
				break;  
			case 1797:
				scanerrmsg = R.string.er_unfinished_task;  
				break;  
			// no select
			case 24577:
				scanerrmsg = R.string.er_no_select;  
				break;  
			// money box error
			case 24578:
				scanerrmsg = R.string.er_money_box;  
				break;  
			// cover open  
			case 24579:
				scanerrmsg = R.string.er_cover;  
				break;  
			// paper error
			case 24580:
				scanerrmsg = R.string.er_paper;  
				break;  
			// cutter error
			case 24581:
				scanerrmsg = R.string.er_knife; 
				break;  
			// over heat
			case 24582:
				scanerrmsg = R.string.er_over_heat;  
				break;  
			// Any code not listed above, including 0, gives the unknown error text.
			default:  
				scanerrmsg = R.string.er_unknown;
				break;  
		}  
		// The text is read from the context's resources, so it follows the device language.
		return context.getResources().getString(scanerrmsg);  
	}
	
	
	/**
	 * Lays out one receipt row: the name is word-wrapped into the first column, then quantity,
	 * rate and amount are right-aligned in fixed widths. With isModiFierIndented the row is
	 * indented by two spaces and has only the name. Rows are one character narrower than
	 * lineWidth, matching getItemListHeader.
	 */
	protected static String getMenuLine4DomiPosPrinter(String menuName, int itemQuantity, String unitPrice, String totalPrice, int lineWidth,boolean isModiFierIndented) {
		String returnLine="";
		StringBuilder line=new StringBuilder();
		// Rate and amount are 7 characters wide and quantity 3, with a space after each of the
		// first two and one counted after the name.
		int column2 = 7;
		int column3 = 7;
		int qtyCount = 3;
		if(isModiFierIndented){
			line.append("  ");
		}
		// The name column is lineWidth minus 20; a width of 48 gives 28.
		int column1=lineWidth-(qtyCount+1+column2+1+column3+1);
		// Words are split on single spaces, so two spaces in a row give an empty word that still
		// adds one character.
		String[] words = menuName.split(" ");
		// A word wraps when it would go past column1 - 1 characters on the current line.
		int endLine = column1-1;
		int lineCount = 0;
		for(int k=0; k<words.length; k++){
			// At width 48 the limit is 27, so "Chicken Tikka Masala Special Deluxe" puts "Deluxe"
			// on a second line.
			if((lineCount + words[k].length()) > endLine){
				if(isModiFierIndented){
					line.append("\n");
					line.append("  ");
				}else{
					line.append("\n");
				}
				// After a wrap, the count restarts with the moved word; a word longer than the
				// column is never split.
				lineCount = words[k].length();
			}else{
				lineCount+=words[k].length();
			}
			// Each word is followed by a space, counted here.
			lineCount += 1;
			line.append(words[k]);
			line.append(" ");
			
		}
		
		// Pads the last name line to column1 characters; a longer last line gets no padding and
		// pushes the columns right.
		for(int i = lineCount-1 ; i < (column1-1) ; i++){
			line.append(" ");
		}
		// Modifier rows stop after the name; their padding is still added as trailing spaces.
		if(!isModiFierIndented){
			String qtyStr = String.valueOf(itemQuantity);
			
			// The quantity is right-aligned in 3 characters; longer values, or a long price below,
			// push later columns to the right.
			int len = qtyCount - qtyStr.length();
			for(int j = 0 ; j < len ; j++){
				line.append(" ");
			}
			line.append(itemQuantity);	
			line.append(" ");
			
			// The rate is right-aligned in 7 characters, e.g. "9.00" becomes "   9.00".
			len = column2 - unitPrice.length();
			for(int j = 0 ; j < len ; j++){
				line.append(" ");
			}
			line.append(unitPrice);		
			line.append(" ");
			
			len = column3 - totalPrice.length();
			for(int j = 0 ; j < len ; j++){
				line.append(" ");
			}
			line.append(totalPrice);				
		
		}
		returnLine = line.toString();

		return returnLine;
	}
	/**
	 * Builds the "Items Ordered" heading row with the Qty, Rate and Amount labels at the same
	 * column positions as getMenuLine4DomiPosPrinter.
	 */
	protected static String getItemListHeader(int lineWidth) {
		StringBuilder line=new StringBuilder();
		String menuName = "Items Ordered";
		int column2 = 7;
		int column3 = 7;
		int qtyCount = 3;
		
		line.append(menuName);		
		// The label is 13 characters and the columns 20, so a width of 48 pads 15 spaces; widths
		// below 33 add no padding.
		int cntr = lineWidth - (qtyCount+1+column2+1+column3+1+menuName.length());
		for(int i = 0; i < cntr ; i++){
			line.append(" ");
		}
		
		// "Qty", " ", "   Rate", " ", " Amount" fill 19 characters, right-aligned like the item
		// row values.
		line.append("Qty");
		line.append(" ");		
		line.append("   Rate");
		line.append(" ");
		line.append(" Amount");
		String returnLine = line.toString();
		return returnLine;
	}
}
