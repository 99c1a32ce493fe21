/*
 * Builds customer invoices, kitchen tickets and a sample invoice for a text-mode receipt printer.
 * Each line goes to the printer object through printText and, in parallel, a plain-text copy is
 * appended to the caller's StringBuilder. Layout helpers such as getLine, getMenuLine and the
 * separator builders come from the parent class CommonReceiptPrintDataImpl. Order data, options,
 * tables and payments are read from the local services, the database manager and RestoAppCache.
 * Text size, bold and centering live in static fields that every printText call reads, so each
 * method sets them before a block and resets them after it, and a value left by one call carries
 * into the next. Invoice totals are read from the order only after the line items have been summed
 * and handed to LocalOrderService.recalculateOrderTotal4Printer.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

/**
 * All members are static, so no instance is needed. The line-layout helpers and the
 * isBuffetCateringOrder flag assigned below are inherited from CommonReceiptPrintDataImpl.
 */
public class HoinPrinterUtil extends CommonReceiptPrintDataImpl{
	
	/**
	 * Prefix for the error message logged when printing the customer name or phone on an invoice
	 * throws.
	 */
	private static final String CLASS_ID = "HoinPrinterUtil:";

	/**
	 * Text-size flags passed to every printText call. They are static and so shared by all
	 * callers, and only setHoinFontSize changes them.
	 */
	static boolean doubleWidth = false; 
	static boolean doubleHeight = false; 
	/**
	 * Alignment flag passed as the last argument of most printText calls. It is changed only
	 * through setPrintCenter, and the receipt methods switch it on for centered blocks and back
	 * off afterwards.
	 */
	static boolean printCenter = false; 
	/**
	 * Bold flag read through isBold(). Most printText calls pass a literal true or false instead,
	 * so it only matters where a call uses isBold().
	 */
	static boolean bold = false;

	/**
	 * Maps a size code onto the two static flags: 1 gives normal text, 2 double width, 3 double
	 * height, and any other value (0, a negative number or 4, for example) doubles both. A printer
	 * configured with size 3 therefore prints tall but normal-width characters. The flags stay set
	 * until the next call, so callers switch size before a block and switch back after it.
	 */
	public static void setHoinFontSize(int fontSize){
		if(fontSize==1){
			doubleWidth = false; 
			doubleHeight = false; 
		}else if(fontSize==2){
			doubleWidth = true; 
			doubleHeight = false; 
		}else if(fontSize==3){			
			doubleWidth = false; 
			doubleHeight = true; 
		}else{
			doubleWidth = true; 
			doubleHeight = true; 
		}
	}

	/**
	 * Changes shared state that every later printText call in any method of this class reads.
	 */
	public static void setPrintCenter(boolean printCenter){
		HoinPrinterUtil.printCenter = printCenter;
	}

	public static void setBold(boolean bold){
		HoinPrinterUtil.bold = bold;
	}

	public static boolean isPrintCenter(){
		return printCenter;
	}

	public static boolean isBold(){
		return bold;
	}

	//================== Hoin printer related calls =============================		
	public static void createReceipt_Invoice(HoinPrinterExt hoinPrinter, Context context, OrderData orderObj, int fontSize, 
			int receiptWidth, int fontSizeOrderId, boolean splitOrderReceipt, int printCount, boolean merchantCopy, int splitNo, 
			float splitTotal, int splitCount, OrderSplitPrintData orderSplitData, StringBuilder receiptTofileSb, int noOfLinesToFeed2Start, int noOfLinesToFeed2End){
		// Prints a full customer invoice: header, order identity, customer and delivery details,
		// item lines with options and notes, a payment-status box, the cost breakdown and footer,
		// then cuts the paper. The optional logo comes first. Its failures are logged and printing
		// continues, and the logo has no text copy in receiptTofileSb.
		if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
			try {
				File restoLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
				if(restoLogoFile.exists()) {
					String imgFileNm = restoLogoFile.getAbsolutePath();
					hoinPrinter.printImage(imgFileNm, true, true);
				}else {
					AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
				}
			}catch(Throwable th) {
				Timber.e("ShowRestoLogoOnReceipt:" + th.getMessage());
			}
		}
		// Sets the inherited buffet flag from the order. Later steps use it to print guest count
		// and price per person and to add guests × price per person to the food total. Any value
		// other than "Y" (case ignored), including null, clears it.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(orderObj.getCateringBuffetOrderFlag());
		// Applies whatever centering the static flag holds from earlier calls. The flag is not
		// reset first, so the opening lines follow the state left by the previous receipt or
		// setter call.
		hoinPrinter.setCenter(isPrintCenter());
		// Every following printText call reads doubleHeight and doubleWidth, so the size must be
		// set before the first line is printed.
		setHoinFontSize(fontSize);
        
        // Blank lines are fed before the header. A count of zero or less prints nothing.
        if(noOfLinesToFeed2Start > 0) {
        	hoinPrinter.printText(addNewLine(noOfLinesToFeed2Start), doubleHeight, doubleWidth, isBold(), printCenter);
    		receiptTofileSb.append(addNewLine(noOfLinesToFeed2Start));
        }
        
        // The label comes from the delivery type: "D" gives Dine In, "T" gives To Go, and anything
        // else gives Delivery, including null because equalsIgnoreCase is called on the literal.
        // The same label is reused, with a split prefix, in the order line below.
        String deliveryLabel = "Delivery";
		if ("D".equalsIgnoreCase(orderObj.getDeliveryType())) {
			deliveryLabel = "Dine In";
		} else if ("T".equalsIgnoreCase(orderObj.getDeliveryType())) {
			deliveryLabel = "To Go";
		}
		
		// Printed bold regardless of the bold flag, sized by the fontSize just applied.
		hoinPrinter.printText(getLineWithStartAndEndSpaces(deliveryLabel, receiptWidth), doubleHeight, doubleWidth, true, printCenter);
		receiptTofileSb.append(getLineWithStartAndEndSpaces(deliveryLabel, receiptWidth));
		receiptTofileSb.append(addNewLine(2));
		
		// Only orders flagged "Y" as estimates get this banner.
		if ("Y".equalsIgnoreCase(orderObj.getEstimateOrderFlag())) {
			hoinPrinter.printText(getLineWithStartAndEndSpaces("Estimation", receiptWidth), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(getLineWithStartAndEndSpaces("Estimation", receiptWidth));
			receiptTofileSb.append(addNewLine(2));
		}
		
		// An order id of zero or less marks an order that came in online rather than from this
		// terminal. External orders show their source name in front of " Online Order", and other
		// online orders show a fixed label.
		if(orderObj.getOrderObjId() <= 0) {
			String orderSrc = "iMenu4u Online Order";
			if(orderObj.isExternalOrder()) {
				orderSrc = orderObj.getOrderSource() + " Online Order";
			}
			hoinPrinter.printText(getLineWithStartAndEndSpaces(orderSrc, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(getLineWithStartAndEndSpaces(orderSrc, receiptWidth));
			receiptTofileSb.append(addNewLine(2));
		}
		// The facility name is read from the cached app configuration, once for the printer and
		// once for the text copy.
		hoinPrinter.printText(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		receiptTofileSb.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), receiptWidth));
		receiptTofileSb.append(addNewLine(2));
		
		// The top text is centered and the flag is cleared right after. Every line from the date
		// onward therefore prints left-aligned, whatever the flag held at the start.
		setPrintCenter(true);
		String topReceiptTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(topReceiptTxt)){
			hoinPrinter.printText(topReceiptTxt, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(topReceiptTxt);
			receiptTofileSb.append(addNewLine(2));
		}
		setPrintCenter(false);		
		    	
    	// One Date instance feeds both formatters, so the printed date and time come from the same
    	// moment.
    	Date date = new Date();
    	SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy");
		String currDateStr = sdf.format(date);

    	sdf = DateUtil.getSimpleDateFormat(context,"hh:mm a");
		String currTimeStr = sdf.format(date);

		// Prints the date at the left edge and the time at the right edge of one line laid out for
		// receiptWidth, followed by a dash separator.
		hoinPrinter.printText(getLineWithStartAndEndStr(currDateStr, currTimeStr, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		hoinPrinter.printText(addDashSepearator(receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		
		receiptTofileSb.append(getLineWithStartAndEndStr(currDateStr, currTimeStr, receiptWidth));
		receiptTofileSb.append(addNewLine());
		receiptTofileSb.append(addDashSepearator(receiptWidth));
		receiptTofileSb.append(addNewLine());
		
		// Prefixes the label for split receipts. Without split data a positive splitNo is used, so
		// splitNo 2 turns "Dine In" into "2 Dine In". With split data its own label is used
		// instead and splitNo is ignored here.
		if(orderSplitData == null){
			if(splitNo > 0){
				deliveryLabel = splitNo + " " + deliveryLabel;
			}
		}else{
			deliveryLabel = orderSplitData.getSplitLabel() + " " + deliveryLabel;
		}
		
    	// The order line and the table name both use the order-id size. The regular size is
    	// restored only after the table name.
    	setHoinFontSize(fontSizeOrderId);
    	hoinPrinter.printText("Order " + orderObj.getDisplayOrderIdToShow() + " - " + deliveryLabel, doubleHeight, doubleWidth, true, printCenter);
    	receiptTofileSb.append("Order " + orderObj.getDisplayOrderIdToShow() + " - " + deliveryLabel);
    	receiptTofileSb.append(addNewLine());
    	
		// Table names are keyed by table id. An order whose table id is not in the map skips the
		// table line.
		HashMap<Integer, String> restNameMap = new LocalRestaurantTableService(context).getTableMap();
		if(restNameMap.get(orderObj.getRestaurantTableId())!=null){
			hoinPrinter.printText(restNameMap.get(orderObj.getRestaurantTableId()).toUpperCase(), doubleHeight, doubleWidth, true, printCenter);
			
			receiptTofileSb.append(restNameMap.get(orderObj.getRestaurantTableId()).toUpperCase());
	    	receiptTofileSb.append(addNewLine());
		}
		
		setHoinFontSize(fontSize);
		
    	// Buffet and catering orders show the guest count and per-person price in bold. These
    	// lines appear in addition to the plain guest count printed further down when that count
    	// is positive.
    	if(isBuffetCateringOrder){
    		
    		String tmpStr = getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", 
    				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    		
    		hoinPrinter.printText(tmpStr, doubleHeight, doubleWidth, true, printCenter);
			
			receiptTofileSb.append(tmpStr);
	    	receiptTofileSb.append("\n");
	    	
	    	tmpStr = getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderObj.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), 
					"", RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    		
    		hoinPrinter.printText(tmpStr, doubleHeight, doubleWidth, true, printCenter);
	    	
	    	receiptTofileSb.append(tmpStr);
			receiptTofileSb.append("\n");
    	}
    	
		// Customer details print only when the configuration enables them for this delivery type.
		// With both a name and a phone, both print; a name alone or a phone alone prints just that
		// line. Any exception in the block is logged with CLASS_ID, and the rest of the receipt
		// still prints.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType())){
			try{
				if (!AndroidAppUtil.isBlank(orderObj.getCustomerName())
						&& !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					hoinPrinter.printText(orderObj.getCustomerName(), doubleHeight, doubleWidth, true, printCenter);
					receiptTofileSb.append(orderObj.getCustomerName());
					receiptTofileSb.append(addNewLine());
					String phoneNo = "Ph: " + orderObj.getPhoneNumber();
					// Only ten-digit numbers go through the US phone formatter. Other lengths
					// print as entered, and if formatting throws, the raw number is kept.
					if (orderObj.getPhoneNumber().length() == 10) {
						try {
							phoneNo = "Ph: " + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US");
						} catch (Throwable th) {
							phoneNo = "Ph: " + orderObj.getPhoneNumber();
						}
					}
					hoinPrinter.printText(phoneNo, doubleHeight, doubleWidth, true, printCenter);
					receiptTofileSb.append(phoneNo);
					receiptTofileSb.append(addNewLine());
				} else if (!AndroidAppUtil.isBlank(orderObj.getCustomerName())) {
					hoinPrinter.printText(orderObj.getCustomerName(), doubleHeight, doubleWidth, true, printCenter);
					receiptTofileSb.append(orderObj.getCustomerName());
					receiptTofileSb.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderObj.getPhoneNumber())){
					// A phone without a name is always run through the formatter, whatever its
					// length. An exception here falls to the outer catch and the line is not
					// printed.
					hoinPrinter.printText("Ph:" + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US"), doubleHeight, doubleWidth, true, printCenter);
					receiptTofileSb.append("Ph:" + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US"));
					receiptTofileSb.append(addNewLine());
				}
			}catch(Throwable th){
				AppLoggingUtility.logError(context, CLASS_ID+" createReceipt: "+th.getMessage());
			}
		}
		// Home delivery orders ("H") show the address and, when present, the delivery
		// instructions, each laid out by getLine for the receipt width.
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
			hoinPrinter.printText(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false), 
			doubleHeight, doubleWidth, false, printCenter);
		
			receiptTofileSb.append(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false));
			if (!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())) {	
				hoinPrinter.printText(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false), 
				doubleHeight, doubleWidth, false, printCenter);
		
				receiptTofileSb.append(addNewLine());
				receiptTofileSb.append(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false));
			}
	    	receiptTofileSb.append(addNewLine());
		}
		
    	// Any order with a positive guest count prints it here. The printer copy carries an extra
    	// trailing newline.
    	if(orderObj.getDineInNumberofGuest() > 0){
    		
			hoinPrinter.printText(getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", "", receiptWidth,
					false) + "\n", doubleHeight, doubleWidth, false, printCenter);
			
			receiptTofileSb.append(addNewLine());
			receiptTofileSb.append(getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", "", receiptWidth,
					false));
	    	receiptTofileSb.append(addNewLine());
    	}
    	// Column header for the item list: item names on the left, amounts on the right.
    	String headerLn = getLineWithStartAndEndStr("Items Ordered", "Amount", receiptWidth) + "\n";

		hoinPrinter.printText(headerLn, doubleHeight, doubleWidth, false, printCenter);
		
		receiptTofileSb.append(addNewLine());
		receiptTofileSb.append(addNewLine());
		receiptTofileSb.append(getLineWithStartAndEndStr("Items Ordered", "Amount", receiptWidth));
		receiptTofileSb.append(addNewLine());
		
		// Without split data, the items are read from the local database grouped by category. With
		// split data, a single group with an empty name wraps the split's own details, so no group
		// heading is printed for it.
		ArrayList<CategoryGroupData> catGrpList = null;
		if(orderSplitData == null){
			LocalOrderDetailService local = new LocalOrderDetailService(context);
			catGrpList = local.getOrderItemByCatGroups(orderObj, false, false, true);
		}else{
			CategoryGroupData catGrp = new CategoryGroupData();
			catGrp.setGroupName("");
			catGrp.setListOrderDetails(orderSplitData.getListOrderDetail());
			catGrpList = new ArrayList<CategoryGroupData>();
			catGrpList.add(catGrp);
		}
		
		int catSize = catGrpList.size();
		CategoryGroupData catGrpObj;
		
		// Running totals for the whole receipt. foodItemsPrice collects item amounts plus charged
		// option amounts, and giftCardTotal collects the part of that belonging to gift card
		// items. Both are handed to recalculateOrderTotal4Printer after the loop.
		float foodItemsPrice = 0, giftCardTotal = 0;
    	ArrayList<OrderDetailData> orderDetailList;
    	OrderDetailData orderDetail; 
    	for(int x=0; x<catSize; x++){
    		catGrpObj = catGrpList.get(x);

    		if(AppUtil.isNotBlank(catGrpObj.getGroupName())){
				hoinPrinter.printText(getLine(catGrpObj.getGroupName(), "", "", receiptWidth, false), doubleHeight, doubleWidth, false, printCenter);
				
				receiptTofileSb.append(getLine(catGrpObj.getGroupName(), "", "", receiptWidth, false));
				receiptTofileSb.append("\n");
    		}
    		orderDetailList = catGrpObj.getListOrderDetails();
    		int orderDetailsListSize = orderDetailList.size();
    		for(int y=0; y<orderDetailsListSize; y++){
    			orderDetail = orderDetailList.get(y);
    			
    			// On a normal receipt an item's amount is quantity × unit price, e.g. 2 × 4.50 =
    			// 9.00. On a split receipt the detail's price is taken as it is, without
    			// multiplying by quantity.
    			float menuPrice = orderDetail.getPrice();
				if(orderSplitData == null){
    				menuPrice = orderDetail.getMenuQuantity()  * orderDetail.getPrice();
    			} 
    			
    			foodItemsPrice = foodItemsPrice + menuPrice;
    			
    			// A non-blank price label is wrapped as " (label)" and printed on its own indented
    			// line under the item.
    			String priceLabel = "";
    			if(!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())){
    				priceLabel = " (" + orderDetail.getPriceLabel() + ")";
    			}
			
    			// Options are loaded per item from the database by the detail's UID. A null list
    			// skips both the pricing and the printing of options for that item.
    			ArrayList<OrderDetailOptionData> orderDetailOptList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
    					getOrderDetailOptionList(orderDetail.getOrdDetailUID(), true, "N");
    		
    			// An item counts as a gift card when it carries a gift card number or its usage
    			// type is "GC". Its price, multiplied by quantity except on split receipts, is
    			// added to giftCardTotal.
    			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
    				float giftCardMenuPrice = orderDetail.getPrice();
       				if(orderSplitData == null){
       					giftCardMenuPrice = giftCardMenuPrice * orderDetail.getMenuQuantity();
       				}
        			giftCardTotal = giftCardTotal + giftCardMenuPrice;
    			}
        		float totalOptionPrice = 0;
        		float totalWithoutQuantity = 0;
    			// Only options that have no default, or differ from their default, are charged,
    			// and only on normal receipts. For an item of quantity 2 with one chosen option
    			// priced 1.50, foodItemsPrice grows by 3.00, totalOptionPrice becomes 3.00 and
    			// totalWithoutQuantity becomes 1.50. The last value feeds the discount base below.
    			if(orderDetailOptList!=null){
    				OrderDetailOptionData orderDetailOptObj;
    				for(int i=0; i<orderDetailOptList.size(); i++){
    					orderDetailOptObj = orderDetailOptList.get(i);
    					if(AppUtil.isBlank(orderDetailOptObj.getDefaultValue()) || !orderDetailOptObj.getMenuOption().equals(orderDetailOptObj.getDefaultValue())){
    						if(orderSplitData == null){
    							foodItemsPrice = foodItemsPrice + (orderDetailOptObj.getPrice()*orderDetail.getMenuQuantity());
    							totalOptionPrice = totalOptionPrice + (orderDetailOptObj.getPrice()*orderDetail.getMenuQuantity());
    							totalWithoutQuantity = totalWithoutQuantity + orderDetailOptObj.getPrice();
    			    			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
    			    				float giftCardOptPrice = (orderDetailOptObj.getPrice()*orderDetail.getMenuQuantity());
    			        			giftCardTotal = giftCardTotal + giftCardOptPrice;
    			    			}
    						}
    					}
    				}
    			}
			
    			// Custom "SPECIAL" items print their name and amount without option totals. Their
    			// tax note comes from the custom-menu taxable flag with a menu tax of zero.
    			if("SPECIAL".equals(orderDetail.getOrderDetailType())){
    				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), orderDetail.getItemName4Print(), 
    						String.valueOf(AppUtil.formatNumber(orderSplitData==null?(orderDetail.getMenuQuantity() * orderDetail.getPrice()):orderDetail.getPrice())), receiptWidth, orderDetail.getOdSplitCount());
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    		     
    				receiptTofileSb.append(tmpMnu);
    				receiptTofileSb.append(addNewLine());
    				String taxStr = getMenuTaxStr(context, orderDetail.getTaxableCustomMenu(), 0, orderDetail.getIsExternalOrder());
    				if(!AppUtil.isBlankCheckNullStr(taxStr)){
    					tmpMnu = getMenuLine(context, 0, taxStr, "", receiptWidth, 0);
    					hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append(tmpMnu);
    					receiptTofileSb.append(addNewLine());
    				} 				
    			}else{
    				String itemNm4Print = orderDetail.getItemName4Print();
    				// Items priced zero or less are marked complementary, except on buffet orders.
    				if(orderDetail.getPrice() <= 0 && !"Y".equalsIgnoreCase(orderObj.getCateringBuffetOrderFlag())){
    					itemNm4Print = itemNm4Print + " (Complementary)";
    				}
    				
    				// On a normal receipt the printed amount includes the charged options:
    				// quantity 2 at 5.00 with options totalling 3.00 prints 13.00. On a split
    				// receipt only the detail's price is shown.
    				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), itemNm4Print , 
    						String.valueOf(AppUtil.formatNumber(orderSplitData==null?(totalOptionPrice + (orderDetail.getMenuQuantity() * orderDetail.getPrice())):orderDetail.getPrice())), receiptWidth, orderDetail.getOdSplitCount());
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    		     
    				receiptTofileSb.append(tmpMnu);
    				receiptTofileSb.append(addNewLine());
    				// A tax note line is printed only when getMenuTaxStr returns something
    				// non-blank for the item's taxable flag and menu tax.
    				String taxStr = getMenuTaxStr(context, orderDetail.getTaxable(), orderDetail.getMenuTax(), orderDetail.getIsExternalOrder());
    				if(!AppUtil.isBlankCheckNullStr(taxStr)){
    					tmpMnu = getMenuLine(context, 0, taxStr, "", receiptWidth, 0);
    					hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append(tmpMnu);
    					receiptTofileSb.append(addNewLine());
    				}
    				if(!AndroidAppUtil.isBlank(priceLabel)){
    					hoinPrinter.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append("    " + priceLabel);
    					receiptTofileSb.append(addNewLine());
    				}
    				
    				// Item-level discounts print as a bracketed note. Type "A" is a fixed amount
    				// shown with currency and " OFF"; any other type is treated as a percentage,
    				// so a value of 10 reads as the formatted number followed by "% OFF". When the
    				// menu item is found, " on " and the base price from getMenuPrice are
    				// appended. That base uses the per-unit option total and the quantity.
    				if(orderDetail.getDiscountValue() > 0){
    					String discTypeStr = "A".equalsIgnoreCase(orderDetail.getDiscountType()) ? 
    							AppUtil.formatWithCurrency(orderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF":AppUtil.formatNumber(orderDetail.getDiscountValue()) + "% OFF";
    					MenuItemData mnuObj = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetail.getMenuId(), orderDetail.getPriceLabel());
    					if(mnuObj != null){
    						float finalMenuAmt = mnuObj.getMenuPrice(orderDetail.getPriceLabel(), totalWithoutQuantity, orderDetail.getMenuQuantity());
    						discTypeStr = discTypeStr + " on " + AppUtil.formatWithCurrency(finalMenuAmt, RestoAppCache.getAppConfig(context).getCurrencyType());
    					}
    					tmpMnu = getMenuLine(context, 0, "(" + discTypeStr + ")", "", receiptWidth, orderDetail.getOdSplitCount());
    					hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
					
    					receiptTofileSb.append(tmpMnu+"\n");
    				}
    				
    			}

    			// Item tags print only when the configuration allows notes and tags on customer
    			// receipts. Blank tags and the literal string "null" are skipped.
    			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderObj.getDeliveryType()) &&
    					!AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())){
    				String tmpMnu = getLine("(" + orderDetail.getOrderTags() + ")", "", "", receiptWidth, true);
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    				receiptTofileSb.append(tmpMnu);
       				receiptTofileSb.append(addNewLine());
    			}
    			
    			// Split receipts hide option prices.
    			boolean showPrice = true;

    			if(orderSplitData != null){
    				showPrice = false;
    			}
    			
    			// Options print only when the configuration shows modifiers for this delivery
    			// type, and default choices are skipped. With questions shown, the first option of
    			// a group prints as "question-answer" and following options with the same
    			// menuOptionId print as "-answer". For example, two answers under one question
    			// print "Toppings-Olives" then "-Onions"; without questions they print "-Olives"
    			// then "-Onions".
    			if(orderDetailOptList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderObj.getDeliveryType())){	
    				boolean showOptQsn = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(),context);
    				OrderDetailOptionData orderDetailOptObj;
        			String str = "";
        			int prevOptId = 0;
    				for(int i=0; i<orderDetailOptList.size(); i++){
    					str = "";
    					orderDetailOptObj = orderDetailOptList.get(i);
            			if(!AppUtil.isBlank(orderDetailOptObj.getDefaultValue()) && 
            					orderDetailOptObj.getMenuOption().equals(orderDetailOptObj.getDefaultValue())){
            				continue;
            			}	
            			// Option names go through the kitchen-receipt alias lookup. An alias of
            			// "blank", in any case, means the option is not printed.
            			String menuOptName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getMenuOption());
         				if(menuOptName.equalsIgnoreCase("blank")){
         					menuOptName = "";
         				}
            			if(!AppUtil.isBlankCheckNullStr(menuOptName)){
		         			if(showOptQsn){
		         				String optDesc = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getOptionDesc());
		        				if(optDesc.equalsIgnoreCase("blank")){
		        					optDesc = "";
		        				}else{
		        					optDesc = optDesc + "-";
		        				}
		         				str = optDesc;
		         			}else{
		         				str = "-";
		         			}
            			}else{
        					//Options with a blank value are not printed.
        					continue;
        				}
     		            if(prevOptId != orderDetailOptObj.getMenuOptionId()){
		            		str = str + menuOptName;
		            	}else{
		            		str = "-" + menuOptName;
		            	}
		            	
		            	prevOptId = orderDetailOptObj.getMenuOptionId();
		            	
    					// On split receipts the option object's price is set to 0, which routes it
    					// to the no-price branch below.
    					if(!showPrice){
    						orderDetailOptObj.setPrice(0);
    					}
    					// Priced options show quantity × option price after the name. Quantity 3
    					// at 0.75 prints the currency type followed by the formatted 2.25, in
    					// brackets.
    					if(orderDetailOptObj.getPrice()<=0){
    						String tmpMnu = getMenuLine(context, 0, str, "", receiptWidth, 0);
    						hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
            			
    						receiptTofileSb.append(tmpMnu);
    						receiptTofileSb.append(addNewLine());
    					}else{
    						String menuOptPrice = RestoAppCache.getAppConfig(context).getCurrencyType()+
    								AppUtil.formatNumber(orderDetail.getMenuQuantity()*orderDetailOptObj.getPrice());
    						String tmpMnu = getMenuLine(context, 0, str + "("+menuOptPrice+")", "", receiptWidth, 0);
    						hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					
    						receiptTofileSb.append(tmpMnu);
    						receiptTofileSb.append(addNewLine());
    					}
    				}
    			}
    			
    			// Notes print when the configuration allows them and they are not blank. A
    			// multi-line note is split on newlines and bracketed as a whole: "no salt\nextra
    			// sauce" prints "(no salt" and "extra sauce)", so the bracket opens on the first
    			// line and closes on the last.
    			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderObj.getDeliveryType()) && !AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes())){
    				String tmpMnu = null;
    				StringBuilder receiptLineSb = new StringBuilder();
    				String lines[] = orderDetail.getOrderNotes().split("\n");
    				if(lines.length == 1){
    					tmpMnu = getLine("("+orderDetail.getOrderNotes()+")", "", "", receiptWidth, true);
    					receiptLineSb.append(tmpMnu);
    				} else {
    					for(int i=0; i<lines.length; i++){
    						if(i==0){
    							tmpMnu = getLine("("+lines[i], "", "", receiptWidth, true);
    							receiptLineSb.append(tmpMnu);
    			       				receiptLineSb.append("\n");
    						} else if(i==lines.length-1){
    							tmpMnu = getLine(lines[i]+")", "", "", receiptWidth, true);
    							receiptLineSb.append(tmpMnu);
    						}else{
    							tmpMnu = getLine(lines[i], "", "", receiptWidth, true);
    							receiptLineSb.append(tmpMnu);
    							receiptLineSb.append("\n");
    						}
    					}
    				}
    				// All note lines go to the printer in one call.
    				hoinPrinter.printText(receiptLineSb.toString(), doubleHeight, doubleWidth, false, printCenter);
    				receiptTofileSb.append(receiptLineSb);
    				receiptTofileSb.append(addNewLine());
    			} 
    		}
    	}
		
    	
    	// Partial payments recorded for the order decide, together with the online-order check,
    	// whether a payment box is printed at all.
    	LocalOrderService local = new LocalOrderService(context);
		ArrayList<PartialPaymentData> partialPayList = local.getPartialPaymentList(orderObj.getOrdUID(), true);
		
    	StringBuilder paidByCardSb = new StringBuilder();
    	
    	// The boxed payment section appears only for online orders (id zero or less) or when at
    	// least one partial payment exists. In-store orders without partial payments get no box.
    	if(orderObj.getOrderObjId() <= 0 || (partialPayList!=null && partialPayList.size()>0)){
    		paidByCardSb = new StringBuilder();
			paidByCardSb.append(addDashSepearator4Box(receiptWidth));
    		paidByCardSb.append(addNewLineInBox(receiptWidth));
			receiptTofileSb.append(addDashSepearator4Box(receiptWidth));
    		receiptTofileSb.append(addNewLineInBox(receiptWidth));

    		// With partial payments, the per-payment lines are built first in sb while paidAmt is
    		// summed. The status heading is then placed in front of them.
    		if(partialPayList!=null && partialPayList.size()>0){
    			LocalPartialPaymentService paySrv = new LocalPartialPaymentService(context);
    			PartialPaymentData payData;
    			float paidAmt = 0;
    			StringBuilder sb = new StringBuilder();
    			for(int i=0; i<partialPayList.size(); i++){
    				payData = partialPayList.get(i);
    				paidAmt = paidAmt + payData.getAmount();
    				// Each payment prints as "By <settlement type>  <amount>". Card payments add a
    				// REF line, using the payment intent id when present and the charge id
    				// otherwise, and a masked card line ending in the stored last digits.
    				sb.append(getLine4PaymentBox("By " + paySrv.getPaymentSettelmentTypeInString(payData.getPaymentSettlement(), payData.getGiftCardNo(), payData.getTag()) + "  " + 
    						AppUtil.formatWithCurrency(payData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth));
    				if(!AppUtil.isBlankCheckNullStr(payData.getCardNoWithLast4Digit())){
        				sb.append(getLine4PaymentBox("REF " + (AppUtil.isBlank(payData.getPaymentIntentId())?payData.getPaymentChargeId():payData.getPaymentIntentId()), receiptWidth));
        				StringBuffer refInfo = new StringBuffer();
        				refInfo.append(AppUtil.isBlank(payData.getCardType())?"Card":payData.getCardType().toUpperCase()).
        					append(" ").
        					append("XXXXXXXXXXXX").
        					append(" ").
        					append(payData.getCardNoWithLast4Digit()).
        					append(" ").
        					append(AppUtil.formatWithCurrency(payData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        				sb.append(getLine4PaymentBox(refInfo.toString(), receiptWidth));
    				}
    				// Each refund against a payment adds its amount and refund reference. A
    				// payment without refunds just gets a blank box line.
    				if(payData.getRefundPartialPaymentDataList()!=null && payData.getRefundPartialPaymentDataList().size()>0){
    					PartialPaymentData paymentData;
    					for(int x=0; x<payData.getRefundPartialPaymentDataList().size(); x++){
    						paymentData = payData.getRefundPartialPaymentDataList().get(x);
    						sb.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(paymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth));
    						sb.append(getLine4PaymentBox("Refund REF " + paymentData.getPaymentRefundId(), receiptWidth));
    						sb.append(addNewLineInBox(receiptWidth));
    					}
    				}else{
    					sb.append(addNewLineInBox(receiptWidth));
    				}
    			}
    			
    			paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
				paidByCardSb.append(addNewLineInBox(receiptWidth));
    			String paymentStatusLine = "PARTIAL PAYMENT";
    			// The order counts as paid when the summed payments are near the bill or above it.
    			// Payments of 10.00 and 15.50 against a 25.50 bill give PAYMENT DONE, while 10.00
    			// alone gives PARTIAL PAYMENT.
    			if(AndroidAppUtil.compareFloatNearBy(paidAmt, orderObj.getTotalBill()) || paidAmt >= orderObj.getTotalBill()){
    				paymentStatusLine = "PAYMENT DONE";
    			}
    			paidByCardSb.append(getLine4PaymentBox(paymentStatusLine, receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
        		paidByCardSb.append(sb.toString());

    			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
				receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox(paymentStatusLine, receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
        		receiptTofileSb.append(sb.toString());
    		}else{
    			// Without partial payments, a bill that rounds to zero or less is shown as prepaid
    			// by gift card or credit. Math.round makes 0.49 count as zero, while 0.50 rounds
    			// to 1 and falls through to the status checks.
    			if(Math.round(orderObj.getTotalBill()) <= 0){
    				paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth)); 
    	    		paidByCardSb.append(addNewLineInBox(receiptWidth));
    	    		paidByCardSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    	    		paidByCardSb.append(addNewLineInBox(receiptWidth));
    	    		paidByCardSb.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", receiptWidth));
    	    		receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth)); 
    	    		receiptTofileSb.append(addNewLineInBox(receiptWidth));
    	    		receiptTofileSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    	    		receiptTofileSb.append(addNewLineInBox(receiptWidth));
    	    		receiptTofileSb.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", receiptWidth));
    			}else if((AppUtil.isBlank(orderObj.getPaymentStatus()) && AppUtil.isBlank(orderObj.getRefundStatus())) ||
    					"N".equals(orderObj.getPaymentStatus()) || 
    					"N".equals(orderObj.getRefundStatus()) ||
    					"E".equals(orderObj.getPaymentStatus())){
        			// Payment is pending when both payment and refund status are blank, when the
        			// payment status is "N" or "E", or when the refund status is "N". A non-blank
        			// payment comment is added as a card failure note.
        			paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
        			paidByCardSb.append(addNewLineInBox(receiptWidth));
        			paidByCardSb.append(getLine4PaymentBox("PAYMENT PENDING", receiptWidth));
        			paidByCardSb.append(addNewLineInBox(receiptWidth));
        			paidByCardSb.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
        					(AppUtil.isBlank(orderObj.getPaymentComment())?"":"\nCard Failure: " + orderObj.getPaymentComment()), receiptWidth));
        			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
        			receiptTofileSb.append(addNewLineInBox(receiptWidth));
        			receiptTofileSb.append(getLine4PaymentBox("PAYMENT PENDING", receiptWidth));
        			receiptTofileSb.append(addNewLineInBox(receiptWidth));
        			receiptTofileSb.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
        					(AppUtil.isBlank(orderObj.getPaymentComment())?"":"\nCard Failure: " + orderObj.getPaymentComment()), receiptWidth));
    			}else{
    				// Any other status is treated as prepaid. The payment transaction reference is
    				// shown only for orders that are not external.
    				paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    				paidByCardSb.append(addNewLineInBox(receiptWidth));
	    			paidByCardSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
	    			paidByCardSb.append(addNewLineInBox(receiptWidth));
	    			if(!orderObj.isExternalOrder()) {
	    				paidByCardSb.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), receiptWidth));
	    				paidByCardSb.append(addNewLineInBox(receiptWidth));
	    			}

	    			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
	    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
	    			receiptTofileSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
	    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
	    			if(!orderObj.isExternalOrder()) {
	    				receiptTofileSb.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), receiptWidth));
	    				receiptTofileSb.append(addNewLineInBox(receiptWidth));
	    			}
					
				// The reference line prefers the getAndroidOrIosPayDesc text when present, and
				// otherwise uses a masked card line for non-external orders. The amount shown is
				// the net total recalculated by OrderUtil.
				String tmpPayTrnxNum = orderObj.getAndroidOrIosPayDesc();
    			StringBuffer refInfo = new StringBuffer();
    			if(!AppUtil.isBlank(tmpPayTrnxNum)){
    				refInfo.append(tmpPayTrnxNum).
                    	append(" ").
                    	append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderObj), RestoAppCache.getAppConfig(context).getCurrencyType()));
	    			}else if(!orderObj.isExternalOrder()) {
	    				refInfo.append(AppUtil.isBlank(orderObj.getCardType())?"Card":orderObj.getCardType().toUpperCase()).
	                    	append(" ").
	                    	append("XXXXXXXXXXXX").
	                    	append(" ").
	                    	append(orderObj.getCardNumber()).
	                    	append(" ").
	                    	append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderObj), RestoAppCache.getAppConfig(context).getCurrencyType()));
	    			}
        			// A refund status of "D" appends the refund amount to the reference line. The
        			// line is printed only if the result is not blank, so an external order with
        			// no description and no refund prints nothing here.
        			if("D".equals(orderObj.getRefundStatus())){
        				refInfo.append(" | Refund Amount: ").
                    		append(RestoAppCache.getAppConfig(context).getCurrencyType()).
                    		append(" ").
                    		append(AppUtil.formatNumber(orderObj.getRefundAmt()));
        			}
        			if(AppUtil.isNotBlank(refInfo.toString())) {
        				paidByCardSb.append(getLine4PaymentBox(refInfo.toString(), receiptWidth));
        				paidByCardSb.append(addNewLineInBox(receiptWidth));

        				receiptTofileSb.append(getLine4PaymentBox(refInfo.toString(), receiptWidth));
        				receiptTofileSb.append(addNewLineInBox(receiptWidth));
        			}
        			
        			String refundMsg = "";
        			if("D".equals(orderObj.getRefundStatus())){
        				refundMsg = orderObj.getRefundComments();
        			} else {
        				if(AppUtil.isNotBlank(orderObj.getPaymentComment())){
        					refundMsg = "Payment Processed Successfully for amount " 
							+ AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderObj), RestoAppCache.getAppConfig(context).getCurrencyType());
        				}else{
        					refundMsg = orderObj.getPaymentComment();
        				}
        			}
        			
        			// Any store credit applied is appended to the message; a blank message becomes
        			// " + Gift Card/Credit " plus the amount.
        			if(orderObj.getCreditApplied() > 0) {
        				refundMsg = refundMsg + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderObj.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
        			}
        			
        			if(AppUtil.isNotBlank(refundMsg)){
            			paidByCardSb.append(getLine4PaymentBox(refundMsg, receiptWidth));
            			paidByCardSb.append(addNewLineInBox(receiptWidth));
            			
            			receiptTofileSb.append(getLine4PaymentBox(refundMsg, receiptWidth));
            			receiptTofileSb.append(addNewLineInBox(receiptWidth));
        			}
    			}
    		}
    		// Closes the box. The whole box goes to the printer in a single printText call, while
    		// the text copy was filled line by line as the box was built.
    		paidByCardSb.append(addNewLineInBox(receiptWidth));	
    		paidByCardSb.append(addNewLine());
    		paidByCardSb.append(addDashSepearator4Box(receiptWidth));

    		receiptTofileSb.append(addNewLineInBox(receiptWidth));	
    		receiptTofileSb.append(addNewLine());
    		receiptTofileSb.append(addDashSepearator4Box(receiptWidth));
    		
    		hoinPrinter.printText(paidByCardSb.toString(), doubleHeight, doubleWidth, false, printCenter);
    	}
    	
    	
		// Buffet orders add guests × price per person to the food total, e.g. 10 guests at 12.00
		// add 120.00.
		if(isBuffetCateringOrder){
			foodItemsPrice = foodItemsPrice + (orderObj.getDineInNumberofGuest() * orderObj.getPricePerPerson());
		}
		
		// External orders keep their stored totals. For other orders, the summed food and
		// gift-card amounts are handed to recalculateOrderTotal4Printer, and the totals below are
		// read from orderObj only after this call.
		if(!orderObj.isExternalOrder()) {
			new LocalOrderService(context).recalculateOrderTotal4Printer(orderObj, orderSplitData, foodItemsPrice, giftCardTotal);
		}
		
		// Food Total is the order's total amount. Most cost lines after it print only when their
		// amount is positive and the matching OrderUtil check allows it.
		String costLine = getLine("Food Total", AppUtil.formatNumber(orderObj.getTotalAmount()), 
				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    	hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
    	
    	receiptTofileSb.append(addNewLine(1));
    	receiptTofileSb.append(costLine);
    	receiptTofileSb.append(addNewLine());
    	
    	// Delivery charges apply only to home delivery orders whose fees OrderUtil allows to show.
    	// A zero charge prints FREE DELIVERY for non-external orders. A small-order fee prints
    	// separately when positive.
    	if("H".equalsIgnoreCase(orderObj.getDeliveryType()) && OrderUtil.showDeliveryFees(context, orderObj)){
			if(orderObj.getDeliveryCharges() > 0){
    			costLine = getLine("Delivery Fee", AppUtil.formatNumber(orderObj.getDeliveryCharges()),
        				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
    			receiptTofileSb.append(costLine);
    	    	receiptTofileSb.append(addNewLine());
    		}else{
    			if(!orderObj.isExternalOrder()) {
        			costLine = getLine("FREE DELIVERY", "", "", receiptWidth, false);
        			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
        			receiptTofileSb.append(costLine);
        	    	receiptTofileSb.append(addNewLine());
    			}
    		}
			
			if (orderObj.getUnderValueDeliveryCharge() > 0) {
				costLine = getLine("Small Order Fee", AppUtil.formatNumber(orderObj.getUnderValueDeliveryCharge()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
				hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
				receiptTofileSb.append(costLine);
				receiptTofileSb.append(addNewLine());
			}
    	}

		// Deductions are given a currency prefix starting with "-", so they read as negative
		// amounts.
		if(orderObj.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderObj)){
			costLine = getLine("Discount", AppUtil.formatNumber(orderObj.getDiscountAmt()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if (orderObj.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderObj)) {
			costLine = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderObj.getLoyaltiAmtApplied()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
			receiptTofileSb.append(addNewLine());
		}

		if(orderObj.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderObj)){
			costLine = getLine("Special Discount", AppUtil.formatNumber(orderObj.getAdhocDiscount()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// Tax needs both a configured rate and a positive amount. CGST, SGST and service tax below
		// depend only on their configured rates, so they print even when the order's amount for
		// them is zero. The rate appears in the label, e.g. "CGST(2.5%)".
		if(RestoAppCache.getAppConfig(context).getTax() > 0 && orderObj.getTaxAmount() > 0){
			costLine = getLine("Tax", AppUtil.formatNumber(orderObj.getTaxAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(orderObj.getGratuityAmt() > 0){
			costLine = getLine("Gratuity", AppUtil.formatNumber(orderObj.getGratuityAmt()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			costLine = getLine("CGST(" + RestoAppCache.getAppConfig(context).getCgst()+"%)", 
					AppUtil.formatNumber(orderObj.getCgstAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			costLine = getLine("SGST(" + RestoAppCache.getAppConfig(context).getSgst()+"%)", 
					AppUtil.formatNumber(orderObj.getSgstAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}

		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			costLine = getLine("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax()+"%)", 
					AppUtil.formatNumber(orderObj.getServiceTaxAmount()), 
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// On split receipts, the order's discount, loyalty amount, tip and delivery charges are
		// overwritten with the split's values, and the special discount is zeroed. This runs after
		// the discount and delivery lines, so on this receipt it affects the tip lines, and the
		// changed values stay on orderObj after the method returns.
		if(orderSplitData != null){
			orderObj.setDiscountAmt(orderSplitData.getDiscountAmt());
			orderObj.setAdhocDiscount(0);
			orderObj.setLoyaltiAmtApplied(orderSplitData.getLoyaltyPointDiscount());
			orderObj.setTipAmount(orderSplitData.getTipAmt());
			orderObj.setDeliveryCharges(orderSplitData.getDeliveryCharges());
		}
		
		// The configured tip label replaces "Tip" only in the notification app and only for online
		// orders. It is reused for the blank tip line further down.
		String lbl = "Tip";
		if(AndroidAppUtil.isNotificationApp() && orderObj.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
			lbl = RestoAppCache.getAppConfig(context).getTipLabelName();
		}
		
		// Tip prints only when positive and OrderUtil allows it for this order.
		if (orderObj.getTipAmount() > 0 && OrderUtil.showTip(context, orderObj)) {
			String tipStr = "";
			if (orderObj.getTipAmount() > 0) {
				tipStr = AppUtil.formatNumber(orderObj.getTipAmount());
			}
			costLine = getLine(lbl, 
					tipStr, 
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// Service fee, store credit and card convenience fee follow. Store credit prints as a
		// deduction and needs no OrderUtil check.
		if(orderObj.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderObj)){
			costLine = getLine("Service Fee", AppUtil.formatNumber(orderObj.getCustServiceCharge()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if (orderObj.getCreditApplied() > 0) {
			costLine = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderObj.getCreditApplied()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(orderObj.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, orderObj)) {
			costLine = getLine("Convenience Fee", AppUtil.formatNumber(orderObj.getCardConvCharges()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// On a normal receipt the Total is the net bill recalculated by OrderUtil. On a split
		// receipt it is the split's own total amount.
		costLine = getLine("Total", AppUtil.formatNumber(orderSplitData==null?OrderUtil.getNetTotalBillRecalculated(context, orderObj):orderSplitData.getTotalBillAmt()), 
				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
		hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
		receiptTofileSb.append(costLine);
    	receiptTofileSb.append(addNewLine());
    	
		// For an even split, the share is labelled with the full bill divided by the split count.
		// splitNo 2 and splitCount 3 give a label like "Split 2 of 3 Total ($<formatted bill>/3)",
		// with splitTotal at the right; the dollar sign is part of the label text.
		if(splitNo > 0 && splitTotal != 0){
			costLine = getLine("Split "+splitNo+" of "+splitCount+" Total ($"+
					AppUtil.formatNumber(orderObj.getTotalBill())+"/"+splitCount+")", 
					AppUtil.formatNumber(splitTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// When no tip was entered and the configuration asks for it, blank lines for a handwritten
		// tip and total are printed. On a split, the printed title names the split, e.g. "Total
		// (Split 2 of 3)".
		if(orderObj.getTipAmount()==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderObj.getDeliveryType())){
			hoinPrinter.printText(addLineSepearator(lbl,receiptWidth), doubleHeight, doubleWidth, false, printCenter);
	    	String title = "Total";
	    	if(splitNo > 0 && splitCount > 0){
	    		title = "Total (Split " + splitNo + " of " + splitCount + ")";
	    	}
	    	hoinPrinter.printText(addLineSepearator(title, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
	    	
			receiptTofileSb.append(addNewLine());
			receiptTofileSb.append(addNewLine());
			
			receiptTofileSb.append(addLineSepearator(lbl,receiptWidth));
	    	receiptTofileSb.append(addNewLine());
	    	receiptTofileSb.append(addNewLine());
	    	
	    	receiptTofileSb.append(addLineSepearator("Total",receiptWidth));
	    	receiptTofileSb.append(addNewLine());
		}
		
		receiptTofileSb.append(addNewLine(2));
		
		// The bottom text is centered, then centering is cleared so the merchant copy line and
		// final feeds print left-aligned.
		setPrintCenter(true);
		String bottomReceiptTxt = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(bottomReceiptTxt)){
			hoinPrinter.printText(bottomReceiptTxt, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(addNewLine(1));
			receiptTofileSb.append(bottomReceiptTxt);
			receiptTofileSb.append(addNewLine(1));
		}
		
		setPrintCenter(false);
		
		// Merchant copies get a marker line after the bottom text.
		if(merchantCopy){
			hoinPrinter.printText("*** Merchant Copy ***", doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append("\n\n*** Merchant Copy ***");
		}
		// One fixed feed line, then any requested end feed, before the cut.
		hoinPrinter.printText(addNewLine(1), doubleHeight, doubleWidth, false, printCenter);
		
		if(noOfLinesToFeed2End > 0) {
        	hoinPrinter.printText(addNewLine(noOfLinesToFeed2End), doubleHeight, doubleWidth, false, printCenter);
    		receiptTofileSb.append(addNewLine(noOfLinesToFeed2End));
        }
		
        // The cut comes after the final feed lines.
        hoinPrinter.testCutting();
		
		// The text copy is logged only when AndroidAppUtil.isDebug reports a debug setup.
		if(AndroidAppUtil.isDebug(context)){
			Log.e("Receipt", receiptTofileSb.toString());
		}
	}	

	/**
	 * Prints a kitchen ticket for the given items. It can include source and future-order banners,
	 * the order type, the table or order number, customer and timing lines, and then each item
	 * with tags, options and notes. It finishes with a separator, a feed and a cut. No prices are
	 * printed, and gift card items are left out.
	 */
	public static void createReceipt_Kitchen(HoinPrinterExt hoinPrinter, Context context, OrderData orderObj, 
		ArrayList<OrderDetailData> orderDetailList, int orderFrom, int fontSize, int receiptWidth, boolean forSendToKitchen, boolean testOrder,
		int itemsCountForMerge, PrinterData printerData, StringBuilder receiptTofileSb, boolean printMergeReciept, int noOfLinesToFeed2Start, int noOfLinesToFeed2End){ 
		isBuffetCateringOrder = "Y".equalsIgnoreCase(orderObj.getCateringBuffetOrderFlag());
		// When the app state marks the kitchen screen as active, the banners, order type,
		// customer, time and address lines are skipped. Only the reprint mark, order number and
		// items are printed.
		boolean isKitchenScreenActive = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());
		
		// Centering starts off for the banners. It is turned on after them only when the kitchen
		// screen is inactive, so with the screen active the order number prints left-aligned.
		setPrintCenter(false);
		
		if(!isKitchenScreenActive){

			if(noOfLinesToFeed2Start > 0) {
				hoinPrinter.printText(addNewLine(noOfLinesToFeed2Start), doubleHeight, doubleWidth, isBold(), printCenter);
				receiptTofileSb.append(addNewLine(noOfLinesToFeed2Start));
			}

			// Orders due later than the current upcoming delivery time for their type are flagged
			// as future orders, printed bold and centered. Both flags are reset at once so later
			// lines are unaffected.
			if (orderObj.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderObj.getDeliveryType())) {
				setPrintCenter(true);
				setBold(true);
				hoinPrinter.printText(AndroidAppUtil.getString(context,R.string.printLblFutureOrder)+ "\n", doubleHeight, doubleWidth,
						isBold(), printCenter);
				setPrintCenter(false);
				setBold(false);
				receiptTofileSb.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context,R.string.printLblFutureOrder), receiptWidth));
				receiptTofileSb.append(addNewLine(2));
			}
			
			// Online orders get the source banner. In-store orders with a source code get the
			// label looked up from the key-value reference table.
			if(orderObj.getOrderObjId() <= 0) {
				String orderSrc = "iMenu4u Online Order";
				if(orderObj.isExternalOrder()) {
					orderSrc = orderObj.getOrderSource() + " Online Order";
				}
				hoinPrinter.printText(getLineWithStartAndEndSpaces(orderSrc + "\n", receiptWidth), doubleHeight, doubleWidth,
						isBold(), printCenter);
				receiptTofileSb.append(getLineWithStartAndEndSpaces(orderSrc, receiptWidth));
				receiptTofileSb.append(addNewLine(2));
			}else if(!AppUtil.isBlankCheckNullStr(orderObj.getOrderSource())) {
				LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(context);
				String orderSrc = keyValueRefService.getOnlineOrderSourceLabel(orderObj.getOrderSource());
				hoinPrinter.printText(getLineWithStartAndEndSpaces(orderSrc, receiptWidth), doubleHeight, doubleWidth, isBold(), printCenter);
				receiptTofileSb.append(getLineWithStartAndEndSpaces(orderSrc, receiptWidth));
				receiptTofileSb.append(addNewLine(2));
			}
			setPrintCenter(true);
		}	

		// Reprint is decided from the first item alone, so the list must hold at least one item
		// here. A first item already marked "Y" for kitchen printing marks the whole ticket as a
		// reprint.
		if("Y".equals(orderDetailList.get(0).getKitchenPrintStatus())){
			hoinPrinter.printText(getLineWithStartAndEndSpaces("REPRINT", receiptWidth), doubleHeight, doubleWidth, true, printCenter);
			receiptTofileSb.append("REPRINT");
			receiptTofileSb.append(addNewLine(1));
		}
		
        // Dine-in orders printed as part of a merged receipt are labelled To Go, "T" is To Go, and
        // anything else is Delivery.
        String orderType = "Delivery";
		if(!isKitchenScreenActive){
			if("D".equalsIgnoreCase(orderObj.getDeliveryType())){
				if(printMergeReciept){
		    		orderType = "To Go";
		    	}else{
		    		orderType = "Dine In";
		    	}
				hoinPrinter.printText(orderType, doubleHeight, doubleWidth, true, printCenter);
				receiptTofileSb.append(orderType);
				receiptTofileSb.append("\n");
			}else if("T".equalsIgnoreCase(orderObj.getDeliveryType())){
				orderType = "To Go";
				hoinPrinter.printText(orderType, doubleHeight, doubleWidth, true, printCenter);
				receiptTofileSb.append(orderType);
				receiptTofileSb.append("\n");
			}else{
				orderType = "Delivery";
				hoinPrinter.printText(orderType, doubleHeight, doubleWidth, true, printCenter);
				receiptTofileSb.append(orderType);
				receiptTofileSb.append("\n");
			}
		}
		String orderNum = "";
		// Dine-in tickets lead with the table name and order id joined by " - ", falling back to
		// "Order <id>" when the table is unknown; other types always use "Order <id>". The size
		// comes from the printer's table-number font setting and stays in effect until the next
		// size change.
		if("D".equalsIgnoreCase(orderObj.getDeliveryType())){
			HashMap<Integer, String> restNameMap = new LocalRestaurantTableService(context).getTableMap();
			if(restNameMap.get(orderObj.getRestaurantTableId())!=null){				
				orderNum = restNameMap.get(orderObj.getRestaurantTableId()) + " - " + orderObj.getDisplayOrderIdToShow();
				setHoinFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
				hoinPrinter.printText(orderNum, doubleHeight, doubleWidth, true, printCenter);
				receiptTofileSb.append(orderNum);
				receiptTofileSb.append("\n");
			}else{
				orderNum = "Order " + orderObj.getDisplayOrderIdToShow();
				setHoinFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
				hoinPrinter.printText(orderNum, doubleHeight, doubleWidth, true, printCenter);
				receiptTofileSb.append(orderNum);
				receiptTofileSb.append("\n");
			}
		}else{
			orderNum = "Order " + orderObj.getDisplayOrderIdToShow();
			setHoinFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
			hoinPrinter.printText(orderNum, doubleHeight, doubleWidth, true, printCenter);
			receiptTofileSb.append(orderNum);
			receiptTofileSb.append("\n");
		}
		setPrintCenter(false);
		
		if(!isKitchenScreenActive){
        	// The buffet guest count prints in the table-number size, before the regular size is
        	// restored.
        	if(isBuffetCateringOrder){
        		String tmpStr = getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", 
    					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
        		hoinPrinter.printText(tmpStr, doubleHeight, doubleWidth, false, printCenter);
    			receiptTofileSb.append(tmpStr);
    			receiptTofileSb.append("\n");
        	}
    		setHoinFontSize(fontSize);
            // The customer name is upper-cased before it is printed.
            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType())){
	        	 hoinPrinter.printText("Name: " + AppUtil.getStringValue(orderObj.getCustomerName()).toUpperCase(), 
	        			 doubleHeight, doubleWidth, false, printCenter);
    			 receiptTofileSb.append("Name: " + AppUtil.getStringValue(orderObj.getCustomerName()).toUpperCase());
    			 receiptTofileSb.append(addNewLine());
            }
            // A timing line is printed for online orders and for any to-go order. The label is
            // "Dine In Time", "Carry Out Time" or "Delivery Time" depending on type. External
            // to-go orders with a pickup time use it instead of the expected delivery time.
            if(orderObj.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderObj.getDeliveryType())){
	            String strDateTime = "D".equalsIgnoreCase(orderObj.getDeliveryType()) ? "Dine In Time: " : "Delivery Time: ";
	            if("T".equalsIgnoreCase(orderObj.getDeliveryType())) {
	            	strDateTime = "Carry Out Time: ";
	            }
				SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy hh:mm a");
				if("T".equalsIgnoreCase(orderObj.getDeliveryType()) && orderObj.isExternalOrder() &&
						orderObj.getExpPickupTime() > 0) {
					strDateTime = strDateTime + "" + sdf.format(new Date(orderObj.getExpPickupTime()));
				}else {
					strDateTime = strDateTime + "" + sdf.format(new Date(orderObj.getExpDeliveryTime()));
				}
				// Timing lines use the menu font size, and fontSize is restored after them.
				setHoinFontSize(printerData.getFontMenuSize());
				hoinPrinter.printText(strDateTime, doubleHeight, doubleWidth, false, printCenter);
	    		receiptTofileSb.append(strDateTime);
	    		receiptTofileSb.append(addNewLine());

				// Home deliveries also show an expected pickup time. It is the external pickup
				// time if provided; otherwise, for internal orders, it is the expected delivery
				// time minus the configured delivery minutes, so 18:30 minus 20 prints as 06:10
				// PM.
				if ("H".equalsIgnoreCase(orderObj.getDeliveryType())) {
					if (orderObj.isExternalOrder() && orderObj.getExpPickupTime() > 0) {
						Date expPickupTimeDate = new Date(orderObj.getExpPickupTime());
						String expPickupTime = "Expected Pickup Time :" + sdf.format(expPickupTimeDate);
						hoinPrinter.printText(expPickupTime, doubleHeight, doubleWidth, false, printCenter);
						receiptTofileSb.append(expPickupTime);
						receiptTofileSb.append(addNewLine());
					} else if (!orderObj.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
						Date expPickupTimeDate = DateUtil.minusMins(context,orderObj.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
						String expPickupTime = "Expected Pickup Time :" + sdf.format(expPickupTimeDate);
						hoinPrinter.printText(expPickupTime, doubleHeight, doubleWidth, false, printCenter);
						receiptTofileSb.append(expPickupTime);
						receiptTofileSb.append(addNewLine());
					}
				}
				
            }
    		setHoinFontSize(fontSize);
            
			// Addresses appear on kitchen tickets only for home deliveries flagged as location
			// based. The instructions line is printed even when the instructions are blank.
			if ("H".equalsIgnoreCase(orderObj.getDeliveryType())){
				if("Y".equalsIgnoreCase(orderObj.getLocationBasedDelivery())) {
					hoinPrinter.printText(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false), 
							doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false));

					hoinPrinter.printText(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false), 
							doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(addNewLine());
					receiptTofileSb.append(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false));
					receiptTofileSb.append(addNewLine());
				}
			}
			
			// A print time stamp and a full-width separator go before the item list.
			SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy");
			String date = sdf.format(new Date());
			sdf = DateUtil.getSimpleDateFormat(context,"hh:mm a");
			String time = sdf.format(new Date());
			date = date + "  " + time;
			
			hoinPrinter.printText(date, doubleHeight, doubleWidth, false, printCenter);
			hoinPrinter.printText(addWholeLineSepearator(receiptWidth), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(date);
	    	receiptTofileSb.append(addNewLine());
	    	receiptTofileSb.append(addWholeLineSepearator(receiptWidth));
	    	receiptTofileSb.append(addNewLine());
        }

		int size = orderDetailList.size();
		
		// Each item is printed at the menu size and its tags, options and notes at the option
		// size. The size is switched back to the menu size at the end of each pass.
		setHoinFontSize(printerData.getFontMenuSize());
    	OrderDetailData orderDetail;
    	ArrayList<OrderDetailOptionData> orderDetailOptList;
    	String itemNames = "";
		for(int x=0; x<size; x++){
			orderDetail = orderDetailList.get(x);
			
			//Gift Card Items are not printed in kitchen printer.
			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo())){
				continue;
			}
			
			itemNames = AndroidAppUtil.isBlank(itemNames) == true?orderDetail.getItemName4Print():itemNames +"\n"+ orderDetail.getItemName4Print();
			
			String priceLabel = "";
			if(!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())){
				priceLabel = " (" + orderDetail.getPriceLabel() + ")";
			}
			
			orderDetailOptList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getOrdDetailUID(), 
															true, "N");
			// Custom items are prefixed "Custom Menu - " and carry no amount column.
			if("SPECIAL".equals(orderDetail.getOrderDetailType())){
				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), 
						"Custom Menu - " + orderDetail.getItemName4Print(), "", receiptWidth, 0);
				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
				receiptTofileSb.append(tmpMnu);
				receiptTofileSb.append(addNewLine());
			}else{
				String menuName = orderDetail.getItemName4Print();
				// A category short code is appended to the name unless it is blank or the text
				// "null".
				if(AppUtil.isNotBlank(orderDetail.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetail.getCatagoryShortCode())) {
					menuName = (menuName + " " + orderDetail.getCatagoryShortCode()).trim();
				}
				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), menuName, "", receiptWidth, 0);
				hoinPrinter.printText(tmpMnu,  doubleHeight, doubleWidth, false, printCenter);
				receiptTofileSb.append(tmpMnu);
				receiptTofileSb.append(addNewLine());
				
				if(!AndroidAppUtil.isBlank(priceLabel)){
					hoinPrinter.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append("    " + priceLabel);
					receiptTofileSb.append(addNewLine());
				}
			}

			// Tags, options and notes use the option font size. Tags print here without any
			// configuration check.
			setHoinFontSize(printerData.getFontModifiableOption());	
			if(!AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())){
				String tmpMnu = getLine("(" + orderDetail.getOrderTags() + ")", "", "", receiptWidth, true);
				hoinPrinter.printText(tmpMnu,  doubleHeight, doubleWidth, false, printCenter);
				receiptTofileSb.append(tmpMnu);
				receiptTofileSb.append(addNewLine());
			}
			
			if(orderDetailOptList!=null){	
				// Options follow the same default and alias rules as on the invoice, but the
				// question flag comes from isPrintOptQuestion and options are not grouped by the
				// previous id. Any option with a non-zero menuOptionId prints with its prefix,
				// while one with id 0 prints as "-" plus its name, dropping the question.
				boolean showOptQsn = isPrintOptQuestion(orderObj.getDeliveryType(),context);
				OrderDetailOptionData orderDetailOptObj;
    			String str = "";
				for(int i=0; i<orderDetailOptList.size(); i++){
					str = "";
					orderDetailOptObj = orderDetailOptList.get(i);
					if(!AppUtil.isBlank(orderDetailOptObj.getDefaultValue()) && 
        					orderDetailOptObj.getMenuOption().equals(orderDetailOptObj.getDefaultValue())){
        				continue;
        			}	
	       			String menuOptName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getMenuOption());
	       			if(menuOptName.equalsIgnoreCase("blank")){
	       				menuOptName = "";
	       			}
	       			if(!AppUtil.isBlankCheckNullStr(menuOptName)){
		       			if(showOptQsn){
		       				String optDesc = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getOptionDesc());
		       				if(optDesc.equalsIgnoreCase("blank")){
		       					optDesc = "";
		       				}else{
		       					optDesc = optDesc + "-";
		       				}
		       				str = optDesc;
		       			}else{
		       				str = "-";
		       			}
	       			}else{
    					//Options with a blank value are not printed on the kitchen receipt.
    					continue;
    				}
	       			if(orderDetailOptObj.getMenuOptionId() != 0){
	       				str = str + menuOptName;
	       			}else{
	       				str = "-" + menuOptName;
	       			}
    			
	       			String tmpMnu = getMenuLine(context, 0, str, "", receiptWidth, 0);
					hoinPrinter.printText(tmpMnu,  doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(tmpMnu);
    				receiptTofileSb.append(addNewLine());
				}
				
			}
			
			// Notes are bracketed as a whole and then split on newlines, so "no salt\nextra sauce"
			// prints "(no salt" and "extra sauce)". Each line is printed bold.
			if(!AppUtil.isBlank(orderDetail.getOrderNotes()) && !"null".equals(orderDetail.getOrderNotes())){
				String orderNotes = "";
				orderNotes = "("+ orderDetail.getOrderNotes() +")";
				String[] orderNotesArr = orderNotes.split("\n"); 
				for(int l=0; l<orderNotesArr.length; l++){
					orderNotes = getLine(orderNotesArr[l], "", "", receiptWidth, true);
					hoinPrinter.printText(orderNotes,  doubleHeight, doubleWidth, true, printCenter);
					receiptTofileSb.append(orderNotes);
					receiptTofileSb.append(addNewLine());
				}
			}
			
			setHoinFontSize(printerData.getFontMenuSize());	
		}
		
		if(size == 0)	{
			return;
		}
		
		PrinterReturnData printReturnData = new PrinterReturnData();
		printReturnData.setItems(itemNames);
		
		// The regular size is restored for the closing separator and blank feed.
		setHoinFontSize(fontSize);
		
		hoinPrinter.printText(addDashSepearator(receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		
		hoinPrinter.printText(addNewLine(6), doubleHeight, doubleWidth, false, printCenter);

		receiptTofileSb.append(addDashSepearator(receiptWidth));
		receiptTofileSb.append(addNewLine(4));

		// The extra end feed is skipped when the kitchen screen is active, just as the start feed
		// is.
		if(noOfLinesToFeed2End > 0 && !isKitchenScreenActive) {
			hoinPrinter.printText(addNewLine(noOfLinesToFeed2End), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(addNewLine(noOfLinesToFeed2End));
		}
		hoinPrinter.testCutting();
		
		// The ticket text is always logged, not only in debug setups.
		Log.e("Receipt", receiptTofileSb.toString());
	}
	
	/**
	 * Prints a sample invoice from dummy order, item and option data so a printer's layout and
	 * settings can be checked. The flow mirrors createReceipt_Invoice but has no category groups,
	 * notes, item discounts, buffet lines or delivery-type banner. It always calls
	 * recalculateOrderTotal4Printer, prints a Subtotal line, and uses the order's total bill for
	 * the Total line.
	 */
	public static void createTestReceipt_Invoice(Context context, HoinPrinterExt hoinPrinter, int fontSize, int receiptWidth, int fontSizeOrderId, boolean splitOrderReceipt, int printCount, boolean merchantCopy, int splitNo, 
		float splitTotal, int splitCount, OrderSplitPrintData orderSplitData, StringBuilder receiptTofileSb, int noOfLinesToFeed2Start, int noOfLinesToFeed2End){
		if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
			try {
				File restoLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
				if(restoLogoFile.exists()) {
					String imgFileNm = restoLogoFile.getAbsolutePath();
					hoinPrinter.printImage(imgFileNm, true, true);
				}else {
					AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
				}
			}catch(Throwable th) {
				Timber.e("ShowRestoLogoOnReceipt:" + th.getMessage());
			}
		}
		// The sample order comes from TestPrinterUtil and drives all delivery-type, customer and
		// payment branches below.
		OrderData orderObj = TestPrinterUtil.populateDummyOrderObj(context);
		
		// Unlike the live invoice, centering is cleared first, so leftover state from an earlier
		// call does not shift the header.
		setPrintCenter(false);
		setHoinFontSize(fontSize);		
		if(noOfLinesToFeed2Start > 0) {
        	hoinPrinter.printText(addNewLine(noOfLinesToFeed2Start), doubleHeight, doubleWidth, false, printCenter);
    		receiptTofileSb.append(addNewLine(noOfLinesToFeed2Start));
        }

		if(orderObj.getOrderObjId() <= 0) {
			String orderSrc = "iMenu4u Online Order";
			if(orderObj.isExternalOrder()) {
				orderSrc = orderObj.getOrderSource() + " Online Order";
			}
			hoinPrinter.printText(getLineWithStartAndEndSpaces(orderSrc, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(getLineWithStartAndEndSpaces(orderSrc, receiptWidth));
			receiptTofileSb.append(addNewLine(2));
		}
		hoinPrinter.printText(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		receiptTofileSb.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), receiptWidth));
		receiptTofileSb.append(addNewLine(2));
		
		setPrintCenter(true);
		String topReceiptTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(topReceiptTxt)){
			hoinPrinter.printText(topReceiptTxt, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(topReceiptTxt);
			receiptTofileSb.append(addNewLine(2));
		}
		setPrintCenter(false);		
		    	
    	Date date = new Date();
    	SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy");
		String currDateStr = sdf.format(date);

		// The time comes from DateUtil's time formatter rather than the fixed "hh:mm a" pattern
		// the live invoice passes.
		String currTimeStr = DateUtil.getTimeFormatter(context).format(date);

		hoinPrinter.printText(getLineWithStartAndEndStr(currDateStr, currTimeStr, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		hoinPrinter.printText(addDashSepearator(receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		
		receiptTofileSb.append(getLineWithStartAndEndStr(currDateStr, currTimeStr, receiptWidth));
		receiptTofileSb.append(addNewLine());
		receiptTofileSb.append(addDashSepearator(receiptWidth));
		receiptTofileSb.append(addNewLine());
        
        String deliveryLabel = "Delivery";
		if ("D".equalsIgnoreCase(orderObj.getDeliveryType())) {
			deliveryLabel = "Dine In";
		} else if ("T".equalsIgnoreCase(orderObj.getDeliveryType())) {
			deliveryLabel = "To Go";
		}
		
		if(orderSplitData == null){
			if(splitNo > 0){
				deliveryLabel = splitNo + " " + deliveryLabel;
			}
		}else{
			deliveryLabel = orderSplitData.getSplitLabel() + " " + deliveryLabel;
		}
		
    	setHoinFontSize(fontSizeOrderId);
    	// The order line here is not bold.
    	hoinPrinter.printText("Order " + orderObj.getDisplayOrderIdToShow() + " - " + deliveryLabel, doubleHeight, doubleWidth, false, printCenter);
    	receiptTofileSb.append("Order " + orderObj.getDisplayOrderIdToShow() + " - " + deliveryLabel);
    	receiptTofileSb.append(addNewLine());
		
		
		HashMap<Integer, String> restNameMap = new LocalRestaurantTableService(context).getTableMap();
		if(restNameMap.get(orderObj.getRestaurantTableId())!=null){
			hoinPrinter.printText(restNameMap.get(orderObj.getRestaurantTableId()).toUpperCase(), doubleHeight, doubleWidth, false, printCenter);
			
			receiptTofileSb.append(restNameMap.get(orderObj.getRestaurantTableId()).toUpperCase());
	    	receiptTofileSb.append(addNewLine());
		}
		
		setHoinFontSize(fontSize);		
		// Uses the same name and phone branches as the live invoice, with "Ph:" written without a
		// space. A phone without a name is printed unformatted, and exceptions are dropped without
		// logging.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType())){
			try{
				if (!AndroidAppUtil.isBlank(orderObj.getCustomerName())
						&& !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					hoinPrinter.printText(orderObj.getCustomerName(), doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(orderObj.getCustomerName());
					receiptTofileSb.append(addNewLine());
					String phoneNo = "Ph:" + orderObj.getPhoneNumber();
					if (orderObj.getPhoneNumber().length() == 10) {
						try {
							phoneNo = "Ph:" + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US");
						} catch (Throwable th) {
							phoneNo = "Ph:" + orderObj.getPhoneNumber();
						}
					}
					hoinPrinter.printText(phoneNo, doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(phoneNo);
					receiptTofileSb.append(addNewLine());
				} else if (!AndroidAppUtil.isBlank(orderObj.getCustomerName())) {
					hoinPrinter.printText(orderObj.getCustomerName(), doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(orderObj.getCustomerName());
					receiptTofileSb.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderObj.getPhoneNumber())){
					hoinPrinter.printText("Ph:" + orderObj.getPhoneNumber(), doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append("Ph:" + orderObj.getPhoneNumber());
					receiptTofileSb.append(addNewLine());
				}
			}catch(Throwable th){}
		}
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
			hoinPrinter.printText(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false), 
					doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false));
			if (!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())) {
				hoinPrinter.printText(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false), 
						doubleHeight, doubleWidth, false, printCenter);

				receiptTofileSb.append(addNewLine());
				receiptTofileSb.append(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "", receiptWidth, false));
			}
	    	receiptTofileSb.append(addNewLine());
		}
		
    	if(orderObj.getDineInNumberofGuest() > 0){
    		
			hoinPrinter.printText(getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", "", receiptWidth,
					false), doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(addNewLine());
			receiptTofileSb.append(getLine("Number of People: " + orderObj.getDineInNumberofGuest(), "", "", receiptWidth,
					false));
	    	receiptTofileSb.append(addNewLine());
    	}

    	hoinPrinter.printText(getLineWithStartAndEndStr("Items Ordered", "Amount", receiptWidth), doubleHeight, doubleWidth, false, printCenter);
		receiptTofileSb.append(addNewLine());
		receiptTofileSb.append(getLineWithStartAndEndStr("Items Ordered", "Amount", receiptWidth));
		receiptTofileSb.append(addNewLine());

		// Items come straight from a dummy list with no category grouping, and every item is given
		// the same dummy option list.
		ArrayList<OrderDetailData> orderDetailList = TestPrinterUtil.populateDummyOrdDetailList();
		
		int catSize = orderDetailList.size();
		
		float foodItemsPrice = 0, giftCardTotal = 0;
    	OrderDetailData orderDetail; 
    	for(int y=0; y<catSize; y++){
    			orderDetail = orderDetailList.get(y);
    			
    			float menuPrice = orderDetail.getPrice();
    			if(orderSplitData == null){
    				menuPrice = orderDetail.getMenuQuantity()  * orderDetail.getPrice();
    			} 
    			
    			foodItemsPrice = foodItemsPrice + menuPrice;
    			
    			String priceLabel = "";
    			if(!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())){
    				priceLabel = " (" + orderDetail.getPriceLabel() + ")";
    			}
			
    			ArrayList<OrderDetailOptionData> orderDetailOptList = TestPrinterUtil.populateDummyMenuOptionList();
    		
    			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
    				float giftCardMenuPrice = orderDetail.getPrice();
       				if(orderSplitData == null){
       					giftCardMenuPrice = giftCardMenuPrice * orderDetail.getMenuQuantity();
       				}
        			giftCardTotal = giftCardTotal + giftCardMenuPrice;
    			}
        		float totalOptionPrice = 0;
    			if(orderDetailOptList!=null){
    				OrderDetailOptionData orderDetailOptObj;
    				for(int i=0; i<orderDetailOptList.size(); i++){
    					orderDetailOptObj = orderDetailOptList.get(i);
    					if (AppUtil.isBlank(orderDetailOptObj.getDefaultValue())
    							|| !orderDetailOptObj.getMenuOption().equals(orderDetailOptObj.getDefaultValue())) {
    						if (orderSplitData == null) {
    							foodItemsPrice = foodItemsPrice + (orderDetailOptObj.getPrice() * orderDetail.getMenuQuantity());
    							totalOptionPrice = totalOptionPrice + (orderDetailOptObj.getPrice() * orderDetail.getMenuQuantity());
    			    			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
    			    				float giftCardOptPrice = (orderDetailOptObj.getPrice()*orderDetail.getMenuQuantity());
    			        			giftCardTotal = giftCardTotal + giftCardOptPrice;
    			    			}
    						}
    					}
    				}
    			}
			
    			if("SPECIAL".equals(orderDetail.getOrderDetailType())){
    				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), orderDetail.getItemName4Print(), 
    						String.valueOf(AppUtil.formatNumber(orderSplitData==null?(orderDetail.getMenuQuantity() * orderDetail.getPrice()):orderDetail.getPrice())), receiptWidth, orderDetail.getOdSplitCount());
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    		     
    				receiptTofileSb.append(tmpMnu);
    				receiptTofileSb.append(addNewLine());
    				String taxStr = getMenuTaxStr(context, orderDetail.getTaxableCustomMenu(), 0, orderDetail.getIsExternalOrder());
    				if(!AppUtil.isBlankCheckNullStr(taxStr)){
    					tmpMnu = getMenuLine(context, 0, taxStr, "", receiptWidth, 0);
    					hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append(tmpMnu);
    					receiptTofileSb.append(addNewLine());
    				} 				
    			}else{
    				String tmpMnu = getMenuLine(context, (int)orderDetail.getMenuQuantity(), orderDetail.getItemName4Print() , 
    						String.valueOf(AppUtil.formatNumber(orderSplitData==null?(totalOptionPrice + (orderDetail.getMenuQuantity() * orderDetail.getPrice())):orderDetail.getPrice())), receiptWidth, orderDetail.getOdSplitCount());
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    		     
    				receiptTofileSb.append(tmpMnu);
    				receiptTofileSb.append(addNewLine());
    				String taxStr = getMenuTaxStr(context, orderDetail.getTaxable(), orderDetail.getMenuTax(), orderDetail.getIsExternalOrder());
    				if(!AppUtil.isBlankCheckNullStr(taxStr)){
    					tmpMnu = getMenuLine(context, 0, taxStr, "", receiptWidth, 0);
    					hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append(tmpMnu);
    					receiptTofileSb.append(addNewLine());
    				}
    				if(!AndroidAppUtil.isBlank(priceLabel)){
    					hoinPrinter.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
    					receiptTofileSb.append("    " + priceLabel);
    					receiptTofileSb.append(addNewLine());
    				}
    			}

    			
    			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderObj.getDeliveryType()) &&
    					!AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())){
    				String tmpMnu = getLine("(" + orderDetail.getOrderTags() + ")", "", "", receiptWidth, true);
    				hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    				receiptTofileSb.append(tmpMnu);
       				receiptTofileSb.append(addNewLine());
    			}
    			
    			boolean showPrice = true;

    			if(orderSplitData != null){
    				showPrice = false;
    			}
    			
    			if(orderDetailOptList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderObj.getDeliveryType())){	
    				boolean showOptQsn = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(),context);
    				OrderDetailOptionData orderDetailOptObj;
        			String str = "";
        			int prevOptId = 0;
    				for(int i=0; i<orderDetailOptList.size(); i++){
    					str = "";
    					orderDetailOptObj = orderDetailOptList.get(i);
            			if(!AppUtil.isBlank(orderDetailOptObj.getDefaultValue()) && 
            					orderDetailOptObj.getMenuOption().equals(orderDetailOptObj.getDefaultValue())){
            				continue;
            			}
         				// Here the question prefix is built before the option's alias is checked.
         				// An option whose alias is blank is still printed, showing only the
         				// prefix.
         				if(showOptQsn){
         					String opDesc = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getOptionDesc());
        					if(opDesc.equalsIgnoreCase("blank")){
        						opDesc = "";
        					}else{
        						opDesc = opDesc + "-";
        					}
         					str = opDesc;
         				}else{
         					str = "-";
         				}
        				
        				String menuOptName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptObj.getMenuOption());
        				if(menuOptName.equalsIgnoreCase("blank")){
        					menuOptName = "";
        				}
	            	
	            		if(prevOptId != orderDetailOptObj.getMenuOptionId()){
	            			str = str + menuOptName;
	            		}else{
	            			str = "-" + menuOptName;
	            		}
	            	
	            		prevOptId = orderDetailOptObj.getMenuOptionId();
	            	
    					if(!showPrice){
    						orderDetailOptObj.setPrice(0);
    					}
    					if(orderDetailOptObj.getPrice()<=0){
    						String tmpMnu = getMenuLine(context, 0, str, "", receiptWidth, 0);
    						hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
            			
    						receiptTofileSb.append(tmpMnu);
    						receiptTofileSb.append(addNewLine());
    					}else{
    						String menuOptPrice = RestoAppCache.getAppConfig(context).getCurrencyType()+
    								AppUtil.formatNumber(orderDetail.getMenuQuantity()*orderDetailOptObj.getPrice());
    						String tmpMnu = getMenuLine(context, 0, str + "("+menuOptPrice+")", "", receiptWidth, 0);
    						hoinPrinter.printText(tmpMnu, doubleHeight, doubleWidth, false, printCenter);
    					
    						receiptTofileSb.append(tmpMnu);
    						receiptTofileSb.append(addNewLine());
    					}
    				}
    			}
		}
		
    	StringBuilder paidByCardSb = new StringBuilder();
    	
    	// The payment box appears only when the sample order counts as online (id zero or less).
    	// This path has no partial payments.
    	if(orderObj.getOrderObjId() <= 0){
    		paidByCardSb = new StringBuilder();
    		
    		paidByCardSb.append(addDashSepearator4Box(receiptWidth));
    		paidByCardSb.append(addNewLineInBox(receiptWidth));
    		receiptTofileSb.append(addDashSepearator4Box(receiptWidth));
    		receiptTofileSb.append(addNewLineInBox(receiptWidth));

    		if(Math.round(orderObj.getTotalBill()) <= 0){
    			paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			paidByCardSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			paidByCardSb.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", receiptWidth));

    			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", receiptWidth));
    		}else if((AppUtil.isBlank(orderObj.getPaymentStatus()) && AppUtil.isBlank(orderObj.getRefundStatus())) ||
    				"N".equals(orderObj.getPaymentStatus()) ||
    				"N".equals(orderObj.getRefundStatus()) ||
    				"E".equals(orderObj.getPaymentStatus())){
    			paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			paidByCardSb.append(getLine4PaymentBox("PAYMENT PENDING", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			paidByCardSb.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
    					(AppUtil.isBlank(orderObj.getPaymentComment())?"":"\nCard Failure: " + orderObj.getPaymentComment()), receiptWidth));

    			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox("PAYMENT PENDING", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
    					(AppUtil.isBlank(orderObj.getPaymentComment())?"":"\nCard Failure: " + orderObj.getPaymentComment()), receiptWidth));
    		}else{
    			paidByCardSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			paidByCardSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));
    			if(!orderObj.isExternalOrder()) {
    				paidByCardSb.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), receiptWidth));
    				paidByCardSb.append(addNewLineInBox(receiptWidth));
    			}
				
    			receiptTofileSb.append(getLine4PaymentBox("Payment Status", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			receiptTofileSb.append(getLine4PaymentBox("PREPAID", receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			if(!orderObj.isExternalOrder()) {
    				receiptTofileSb.append(getLine4PaymentBox("REF " +
    					orderObj.getPaymentTransactionNo(), receiptWidth));
    				receiptTofileSb.append(addNewLineInBox(receiptWidth));
    			}
				
    			// Amounts in the reference line use the order's total bill rather than a
    			// recalculated net total.
    			String tmpPayTrnxNum = orderObj.getAndroidOrIosPayDesc();
    			StringBuffer refInfo = new StringBuffer();
    			if(!AppUtil.isBlank(tmpPayTrnxNum)){
    				refInfo.append(tmpPayTrnxNum).
                    	append(" ").
                    	append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
    			}else if(!orderObj.isExternalOrder()) {
                    refInfo.append(AppUtil.isBlank(orderObj.getCardType())?"Card":orderObj.getCardType().toUpperCase()).
                    	append(" ").
                    	append("XXXXXXXXXXXX").
                    	append(" ").
                    	append(orderObj.getCardNumber()).
                    	append(" ").
                    	append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
    			}
    			if(orderObj.getRefundStatus().equals("D")){
    				refInfo.append(" | Refund Amount: ").
                		append(RestoAppCache.getAppConfig(context).getCurrencyType()).
                		append(" ").
                		append(AppUtil.formatNumber(orderObj.getRefundAmt()));
    			}
				
    			// The reference and message lines are always printed here, even when empty.
    			paidByCardSb.append(getLine4PaymentBox(refInfo.toString(), receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));

    			receiptTofileSb.append(getLine4PaymentBox(refInfo.toString(), receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));

    			String refundMsg = "";
    			if(orderObj.getRefundStatus().equals("D")){
    				refundMsg = orderObj.getRefundComments();
    			} else {
    				if(AppUtil.isNotBlank(orderObj.getPaymentComment())){
    					refundMsg = "Payment Processed Successfully for amount " 
						+ AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderObj), RestoAppCache.getAppConfig(context).getCurrencyType());
    				}else{
    					refundMsg = orderObj.getPaymentComment();
    				}
    			}
    			
    			if(orderObj.getCreditApplied() > 0) {
    				refundMsg = refundMsg + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderObj.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
    			}

    			paidByCardSb.append(getLine4PaymentBox(refundMsg, receiptWidth));
    			paidByCardSb.append(addNewLineInBox(receiptWidth));

    			receiptTofileSb.append(getLine4PaymentBox(refundMsg, receiptWidth));
    			receiptTofileSb.append(addNewLineInBox(receiptWidth));
    		}
    		paidByCardSb.append(addNewLineInBox(receiptWidth));	
    		paidByCardSb.append(addNewLine());
    		paidByCardSb.append(addDashSepearator4Box(receiptWidth));
    		
    		receiptTofileSb.append(addNewLineInBox(receiptWidth));	
    		receiptTofileSb.append(addNewLine());
    		receiptTofileSb.append(addDashSepearator4Box(receiptWidth));

    		hoinPrinter.printText(paidByCardSb.toString(), doubleHeight, doubleWidth, false, printCenter);
    	}

		
		LocalOrderService local = new LocalOrderService(context);
		// Totals are recalculated for the sample order whether or not it is external.
		local.recalculateOrderTotal4Printer(orderObj, orderSplitData, foodItemsPrice, giftCardTotal);
		
		// The first cost line is labelled Subtotal instead of Food Total.
		String costLine = getLine("Subtotal", AppUtil.formatNumber(orderObj.getTotalAmount()), 
				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    	hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
    	
    	receiptTofileSb.append(addNewLine(1));
    	receiptTofileSb.append(costLine);
    	receiptTofileSb.append(addNewLine());
    	
		if(RestoAppCache.getAppConfig(context).getTax() > 0 && orderObj.getTaxAmount() > 0){
			costLine = getLine("Tax", AppUtil.formatNumber(orderObj.getTaxAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
    		hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
    		receiptTofileSb.append(costLine);
    		receiptTofileSb.append(addNewLine());
		}
		
		if(orderObj.getGratuityAmt() > 0){
			costLine = getLine("Gratuity", AppUtil.formatNumber(orderObj.getGratuityAmt()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			costLine = getLine("CGST(" + RestoAppCache.getAppConfig(context).getCgst()+"%)", 
					AppUtil.formatNumber(orderObj.getCgstAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			costLine = getLine("SGST(" + RestoAppCache.getAppConfig(context).getSgst()+"%)", 
					AppUtil.formatNumber(orderObj.getSgstAmount()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			costLine = getLine("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax()+"%)", 
					AppUtil.formatNumber(orderObj.getServiceTaxAmount()), 
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(orderSplitData != null){
			orderObj.setDiscountAmt(orderSplitData.getDiscountAmt());
			orderObj.setAdhocDiscount(0);
			orderObj.setLoyaltiAmtApplied(orderSplitData.getLoyaltyPointDiscount());
			orderObj.setTipAmount(orderSplitData.getTipAmt());
			orderObj.setDeliveryCharges(orderSplitData.getDeliveryCharges());
		}
		
		// The tip is printed before delivery and discounts here, without OrderUtil checks, and
		// uses the split override when split data is given.
		if (orderObj.getTipAmount() > 0) {
			String tipStr = "";
			if (orderObj.getTipAmount() > 0) {
				tipStr = AppUtil.formatNumber(orderObj.getTipAmount());
			}
			costLine = getLine("Tip", 
					tipStr, 
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
			if(orderObj.getDeliveryCharges() > 0){
				costLine = getLine("Delivery Charges", AppUtil.formatNumber(orderObj.getDeliveryCharges()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
				hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
				receiptTofileSb.append(costLine);
		    	receiptTofileSb.append(addNewLine());
			}else{
				if(!orderObj.isExternalOrder()) {
					costLine = getLine("FREE DELIVERY", "", "", receiptWidth, false);
					hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
					receiptTofileSb.append(costLine);
			    	receiptTofileSb.append(addNewLine());
				}
			}
		}
		
		// Discounts here print whenever positive, with no OrderUtil visibility checks.
		if(orderObj.getDiscountAmt() > 0){
			costLine = getLine("Discount", AppUtil.formatNumber(orderObj.getDiscountAmt()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if (orderObj.getLoyaltiAmtApplied() > 0) {
			costLine = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderObj.getLoyaltiAmtApplied()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
			receiptTofileSb.append(addNewLine());
		}

		if(orderObj.getAdhocDiscount() > 0){
			costLine = getLine("Special Discount", AppUtil.formatNumber(orderObj.getAdhocDiscount()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if (orderObj.getCreditApplied() > 0) {
			costLine = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderObj.getCreditApplied()),
					("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(orderObj.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, orderObj)) {
			costLine = getLine("Convenience Fee", AppUtil.formatNumber(orderObj.getCardConvCharges()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		// On a normal receipt the Total uses the order's total bill directly; on a split receipt
		// it uses the split's total.
		costLine = getLine("Total", AppUtil.formatNumber(orderSplitData==null?orderObj.getTotalBill():orderSplitData.getTotalBillAmt()), 
				RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
		hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
		receiptTofileSb.append(costLine);
    	receiptTofileSb.append(addNewLine());
    	
		if(splitNo > 0 && splitTotal != 0){
			costLine = getLine("Split "+splitNo+" of "+splitCount+" Total ($"+
					AppUtil.formatNumber(orderObj.getTotalBill())+"/"+splitCount+")", 
					AppUtil.formatNumber(splitTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), receiptWidth, false);
			hoinPrinter.printText(costLine, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(costLine);
	    	receiptTofileSb.append(addNewLine());
		}
		
		if(orderObj.getTipAmount()==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderObj.getDeliveryType())){
			hoinPrinter.printText(addLineSepearator("Tip",receiptWidth), doubleHeight, doubleWidth, false, printCenter);
	    	String title = "Total";
	    	if(splitNo > 0 && splitCount > 0){
	    		title = "Total (Split " + splitNo + " of " + splitCount + ")";
	    	}
	    	hoinPrinter.printText(addLineSepearator(title, receiptWidth), doubleHeight, doubleWidth, false, printCenter);
	    	
			receiptTofileSb.append(addNewLine());
			receiptTofileSb.append(addNewLine());
			
			receiptTofileSb.append(addLineSepearator("Tip",receiptWidth));
	    	receiptTofileSb.append(addNewLine());
	    	receiptTofileSb.append(addNewLine());
	    	
	    	receiptTofileSb.append(addLineSepearator("Total",receiptWidth));
	    	receiptTofileSb.append(addNewLine());
		}
		
		receiptTofileSb.append(addNewLine(2));
		
		setPrintCenter(true);
		String bottomReceiptTxt = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(bottomReceiptTxt)){
			hoinPrinter.printText(bottomReceiptTxt, doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append(addNewLine(1));
			receiptTofileSb.append(bottomReceiptTxt);
			receiptTofileSb.append(addNewLine(1));
		}
		
		setPrintCenter(false);
		
		if(merchantCopy){
			hoinPrinter.printText("*** Merchant Copy ***", doubleHeight, doubleWidth, false, printCenter);
			receiptTofileSb.append("\n\n*** Merchant Copy ***");
		}
		hoinPrinter.printText(addNewLine(1), doubleHeight, doubleWidth, false, printCenter);
		
		if(noOfLinesToFeed2End > 0) {
        	hoinPrinter.printText(addNewLine(noOfLinesToFeed2End), doubleHeight, doubleWidth, false, printCenter);
    		receiptTofileSb.append(addNewLine(noOfLinesToFeed2End));
        }
		
        hoinPrinter.testCutting();
		
		Log.e("Receipt", receiptTofileSb.toString());
		
	}
	
	/**
	 * Translates a printer error code into a localized message from string resources. Any code not
	 * listed returns an empty string, so a blank result means the code is unknown.
	 */
	public static String getHoinPrinterErrorMsg(Context context, int code){
		String errMsg = "";
		if(code == 1000){
			errMsg = AndroidAppUtil.getString(context,R.string.errBTNotAvailable);
		}else if(code == 1001){
			errMsg = AndroidAppUtil.getString(context,R.string.errBTUnableToConnect);
		}else if(code == 1002){
			errMsg = AndroidAppUtil.getString(context,R.string.errBTConnLost);
		}else if(code == 1003){	
			errMsg = AndroidAppUtil.getString(context,R.string.errCtxErr);	
		}
		else if(code == 1008){	
			errMsg = AndroidAppUtil.getString(context,R.string.errBTPermission);	
		}
		else if(code == 9999){	
			errMsg = AndroidAppUtil.getString(context,R.string.errBTNullPointer);	
		}else if(code == 1004){	
			errMsg = AndroidAppUtil.getString(context,R.string.errWFSendFaild);	
		}else if(code == 1005){	
			errMsg = AndroidAppUtil.getString(context,R.string.errWFConnError);	
		}else if(code == 1006){	
			errMsg = AndroidAppUtil.getString(context,R.string.errUBConnError);	
		}
		else if(code == 1007){	
			errMsg = AndroidAppUtil.getString(context,R.string.errUBPermission);	
		}
		else if(code == 1009){	
			errMsg = AndroidAppUtil.getString(context,R.string.errPTNotConnected);	
		}
		else if(code == 1010) {
			errMsg = AndroidAppUtil.getString(context,R.string.errPTImgNotFound);
		}
		return errMsg;
	}

	/**
	 * Translates a printer connection state into a localized message. Unlisted states return fixed
	 * English text with the number appended, e.g. state 9 gives "Unknown printer connection state
	 * - 9".
	 */
	public static String getHoinPrinterStateDesc(Context context, int state){
		String msg = "";
		if(state == 3){
			msg = AndroidAppUtil.getString(context,R.string.msgBTPrinterConnected);
		}else if(state == 0){
			msg = AndroidAppUtil.getString(context,R.string.msgBTPrinterDisconnected);
		}else if(state == 1){
			msg = AndroidAppUtil.getString(context,R.string.msgListeningBTPrinter);
		}else if(state == 2){
			msg = AndroidAppUtil.getString(context,R.string.msgBTPrinterConnecting);
		}
		else if(state == 4){
			msg = AndroidAppUtil.getString(context,R.string.msgWFPrinterConnected);
		}else if(state == 5){
			msg = AndroidAppUtil.getString(context,R.string.msgWFPrinterDisconnected);
		}else if(state == 6){
			msg = AndroidAppUtil.getString(context,R.string.msgUBPrinterConnected);
		}else if(state == 7){
			msg = AndroidAppUtil.getString(context,R.string.msgUBPrinterDisconnected);
		}
		else
			{
			msg = "Unknown printer connection state - " + state;
			}
		return msg;
	}
	
    private static void savedBitmapFromViewToFile(ConstraintLayout layoutToPrint, Context context, HoinPrinterExt hoinPrinter){
        int measuredWidth = layoutToPrint.getMinimumWidth();
        int measuredHeight = layoutToPrint.getMinimumHeight();
        
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
 
        Canvas canvas = new Canvas(bitmap);
        layoutToPrint.layout(0, 0, measuredWidth, measuredHeight);
        layoutToPrint.draw(canvas);
 
        int imageCount = 1;
        File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "receipt" + imageCount + ".jpg");
        String imageFilePath = imageFile.getAbsolutePath();
        FileOutputStream fos = null;
        try {
        	fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);
        } catch (FileNotFoundException e) {
            AppLoggingUtility.logError(context, "savedBitmapFromViewToFile: "+e.getMessage());
        }
        if(!AndroidAppUtil.isBlank(imageFilePath)){
        	hoinPrinter.printImage(imageFilePath, true, false);
        }
    }
}
