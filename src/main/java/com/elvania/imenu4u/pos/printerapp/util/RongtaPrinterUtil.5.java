package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds a Rongta ESC/POS test receipt from a dummy order. Every line sent to the printer is also
 * appended to the caller's receiptContent, so that buffer ends up as a plain-text copy of the
 * printout.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * These are static, so they are shared by every call. Each setTextSetting call reads their
	 * values at the moment it runs; a change made afterwards only affects TextSettings created
	 * later.
	 */
	static SettingEnum doubleHeight = SettingEnum.Disable, doubleWidth = SettingEnum.Disable;
	
	/**
	 * The order, its items and its options always come from TestPrinterUtil dummy data, whatever
	 * the caller holds. The caller must pass a non-null receiptContent, because it is appended to
	 * throughout. A splitPrintData value takes precedence over splitNo for the order label and for
	 * the totals.
	 */
	public static void createTestReceipt_Invoice(Context context, RTPrinter rtPrinter, int textReceiptSize, int lineWidth, int receiptSize, boolean isDoubleHeight, int kotNumSize, boolean isMerchantCopy, int splitNo, float splitAmt, int numberOfSplit, OrderSplitPrintData splitPrintData, StringBuilder receiptContent, 
			int spaceBeforeRestoLogo, int spaceAfterRceipt) throws UnsupportedEncodingException, SdkException  {
		
		// This is a dummy order, so orderObjId and the payment fields come from TestPrinterUtil
		// and decide which sections appear below.
		OrderData orderData = TestPrinterUtil.populateDummyOrderObj(context);
		
		// The header command has to come first, before any text or bitmap is appended, and the
		// charset is set before any UTF-8 text is added.
		Cmd cmd = new EscFactory().create();
		cmd.append(cmd.getHeaderCmd());
		cmd.setChartsetName("UTF-8");
			
		setRTFontSize(textReceiptSize);
		
		//Alignment with default
		TextSetting textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// This gap is always sent to the printer, whether or not a logo follows. It is never added
		// to receiptContent here.
		cmd.append(cmd.getTextCmd(textSetting,  addNewLine(spaceBeforeRestoLogo), "UTF-8"));
		
		//Bitmap
		if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)){
			 // Any failure while loading or encoding the logo is logged and swallowed, so the
			 // receipt still prints without the logo.
			 try{
				File restoLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
				if(restoLogoFile.exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(restoLogoFile.getAbsolutePath());
			        // decodeFile returns null for a file it cannot decode. In that case the logo
			        // is skipped without logging anything.
			        if (bitmap != null) {
			        	BitmapSetting bmpSetting = new BitmapSetting();
			        	bmpSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
			        	// Limits the logo to 320 dots wide so it fits the paper.
			        	bmpSetting.setBimtapLimitWidth(320);
			    		cmd.append(cmd.getBitmapCmd(bmpSetting, bitmap));
			        }
				}else{
					AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
				}

			}catch(Throwable th){
				AppLoggingUtility.logError(context, th);
			}
		}
		
		// The same spaceBeforeRestoLogo count is used again here, so the gap also appears after
		// the logo. This is the first point at which the gap reaches receiptContent.
		if(spaceBeforeRestoLogo > 0){
			cmd.append(cmd.getTextCmd(textSetting,  addNewLine(spaceBeforeRestoLogo), "UTF-8"));
			receiptContent.append(addNewLine(spaceBeforeRestoLogo));
		}
		
		// An orderObjId of zero or less is treated as an online order. It gets a banner here and
		// the payment-status box further down.
		if(orderData.getOrderObjId() <= 0){
			cmd.append(cmd.getTextCmd(textSetting,  getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource()  + " Online Order" : "iMenu4u Online Order", lineWidth) + addNewLine(), "UTF-8"));
			receiptContent.append(getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource()  + " Online Order" : "iMenu4u Online Order", lineWidth));
			receiptContent.append(addNewLine(2));
		}
		
		cmd.append(cmd.getTextCmd(textSetting,  getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), lineWidth) +addNewLine(), "UTF-8"));
		receiptContent.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), lineWidth));
		receiptContent.append(addNewLine(2));
		
		//Receipt header text
		TextSetting headFootSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		String receiptHeaderTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(receiptHeaderTxt)){
			cmd.append(cmd.getTextCmd(headFootSetting, receiptHeaderTxt + addNewLine(), "UTF-8"));
			// The header is sent as-is and then again passed through getLine at lineWidth. Only
			// the single raw copy goes into receiptContent.
			cmd.append(cmd.getTextCmd(headFootSetting, getLine(receiptHeaderTxt, "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(receiptHeaderTxt);
			receiptContent.append(addNewLine(2));
		} 

		//Alignment with default
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		
		// The date printed is the current time, not a creation time stored on the order.
		Date createdDate = new Date();
		String createdDateStr = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(createdDate);
		String createTimeStr = DateUtil.getTimeFormatter(context).format(createdDate);
		
		// The date goes on the left and the time on the right of one line that is lineWidth wide.
		cmd.append(cmd.getTextCmd(textSetting, getLineWithStartAndEndStr(createdDateStr, createTimeStr, lineWidth) + addNewLine(), "UTF-8"));
		
		cmd.append(cmd.getTextCmd(textSetting, addDashSepearator(lineWidth) + addNewLine(), "UTF-8"));
		receiptContent.append(getLineWithStartAndEndStr(createdDateStr, createTimeStr, lineWidth));
		receiptContent.append(addNewLine());
		receiptContent.append(addDashSepearator(lineWidth));
		receiptContent.append(addNewLine());

		// Only "D" and "T" are recognised, ignoring case. Any other value, including null, prints
		// as "Delivery".
		String deliveryType = null;
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "Dine In";
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "To Go";
		}else {
			deliveryType = "Delivery"; 
		}	
		// The split label from splitPrintData wins over a numeric splitNo. A splitNo of 0 or less
		// adds no prefix. For example, splitNo 2 on a takeout order gives "2 To Go".
		if(splitPrintData == null){
			if(splitNo > 0){
				deliveryType = splitNo + " " + deliveryType;
			}
		}else {
			deliveryType = splitPrintData.getSplitLabel() + " " + deliveryType;
		}
		
		// The order line uses receiptSize. The size goes back to textReceiptSize straight after
		// the table line.
		setRTFontSize(receiptSize);
		cmd.append(cmd.getTextCmd(textSetting, "Order " + orderData.getDisplayOrderIdToShow() + " - " + deliveryType + addNewLine(), "UTF-8"));
		receiptContent.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + deliveryType);
		receiptContent.append(addNewLine());
		
		LocalRestaurantTableService ltSvc = new LocalRestaurantTableService(context);
		HashMap<Integer, String> tableMap = ltSvc.getTableMap();
		// The lookup returns null when the order has no entry in the table map. The table line is
		// then left out.
		if(tableMap.get(orderData.getRestaurantTableId()) != null){
			cmd.append(cmd.getTextCmd(textSetting, tableMap.get(orderData.getRestaurantTableId()).toUpperCase() + addNewLine(), "UTF-8"));
			receiptContent.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			receiptContent.append(addNewLine());
		}
		
		setRTFontSize(textReceiptSize);
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
			try{
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					cmd.append(cmd.getTextCmd(textSetting, orderData.getCustomerName() + addNewLine(), "UTF-8"));
					receiptContent.append(orderData.getCustomerName());
					receiptContent.append(addNewLine());
					
					String phoneStr = "Ph:" + orderData.getPhoneNumber();
					// Only exactly 10-digit numbers are formatted with the US pattern. If
					// formatting throws, the raw number is printed instead.
					if(orderData.getPhoneNumber().length() == 10){
						try{
							phoneStr = "Ph:" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						}catch(Throwable th){
							phoneStr = "Ph:" + orderData.getPhoneNumber();
						}
					}
					
					cmd.append(cmd.getTextCmd(textSetting, phoneStr + addNewLine(), "UTF-8"));
					receiptContent.append(phoneStr);
					receiptContent.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
					cmd.append(cmd.getTextCmd(textSetting, orderData.getCustomerName() + addNewLine(), "UTF-8"));
					receiptContent.append(orderData.getCustomerName());
					receiptContent.append(addNewLine());
				}else if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					cmd.append(cmd.getTextCmd(textSetting, "Ph:" + orderData.getPhoneNumber() + addNewLine(), "UTF-8"));
					receiptContent.append("Ph:" + orderData.getPhoneNumber());
					receiptContent.append(addNewLine());
				}
			}catch(Throwable th){}
		}
		
		// "H" marks a delivery order. Only those print the address, the delivery charges and the
		// free-delivery line.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			cmd.append(cmd.getTextCmd(textSetting, getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", lineWidth, false));
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				cmd.append(cmd.getTextCmd(textSetting, getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
				receiptContent.append(addNewLine());
				receiptContent.append(getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", lineWidth, false));
			}
			receiptContent.append(addNewLine());
		}
		
		if(orderData.getDineInNumberofGuest() > 0){
			cmd.append(cmd.getTextCmd(textSetting, getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLine());
			receiptContent.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", lineWidth, false));
			receiptContent.append(addNewLine());
		}
		
		cmd.append(cmd.getTextCmd(textSetting, getLineWithStartAndEndStr("Items Ordered","Amount", lineWidth) + addNewLine(), "UTF-8"));
		receiptContent.append(addNewLine());
		receiptContent.append(getLineWithStartAndEndStr("Items Ordered","Amount", lineWidth));
		receiptContent.append(addNewLine());

		ArrayList<OrderDetailData> orderDetailDataList = TestPrinterUtil.populateDummyOrdDetailList();
		// This call has no effect; its result is discarded.
		orderDetailDataList.size();
		
		int size = orderDetailDataList.size();
		float totalOrderDetailAmt = 0;
		float totalGiftCardAmount = 0;
		for (int i = 0; i < size; i++) {
			OrderDetailData orderDetailData = orderDetailDataList.get(i);

			float price = orderDetailData.getPrice();
			// Split receipts print the stored price as-is. Otherwise the price is multiplied by
			// the quantity, e.g. 4.50 × 2 = 9.00.
			if(splitPrintData==null){ 
				price = orderDetailData.getPrice() * orderDetailData.getMenuQuantity(); 
			}
			totalOrderDetailAmt += price; 
			
			String priceLabel = "";
			if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())){
				priceLabel = " ("+orderDetailData.getPriceLabel() + ")"; 
			}

			// The option list is dummy data and is the same for every item.
			ArrayList<OrderDetailOptionData> odOptionList = TestPrinterUtil.populateDummyMenuOptionList();
			// An item counts as a gift card if it has a gift card number or its usage type is
			// "GC". Its amount is then also added to totalGiftCardAmount.
			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
				float tmpPrice = orderDetailData.getPrice();
		        if(splitPrintData == null){ 
					tmpPrice = orderDetailData.getPrice() * orderDetailData.getMenuQuantity(); 
		        }
				totalGiftCardAmount += tmpPrice;
			}

			float totModAmount = 0;
			if(odOptionList != null){
				for (int j = 0; j < odOptionList.size(); j++) {
					OrderDetailOptionData odOptData = odOptionList.get(j);
					// An option equal to its default value is neither charged nor printed. Option
					// prices are added to the totals only when the receipt is not a split. For
					// example, a 1.00 option × quantity 2 adds 2.00.
					if(AppUtil.isBlank(odOptData.getDefaultValue())|| !odOptData.getMenuOption().equals(odOptData.getDefaultValue())){
		        		if(splitPrintData == null){ 
		        			totalOrderDetailAmt += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							totModAmount += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
								totalGiftCardAmount += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							}
		        		}
					}
				}
			}
			
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
				
				// SPECIAL items print quantity × price with no modifier amount. They use the
				// custom-menu taxable flag, pass a menu tax of 0 and print no price label.
				String lineItem = getMenuLine(context, (int)orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print(), 
						String.valueOf(AppUtil.formatNumber(splitPrintData==null ? (orderDetailData.getMenuQuantity()*orderDetailData.getPrice()) : orderDetailData.getPrice())), 
						lineWidth, orderDetailData.getOdSplitCount());
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
				
				String lineStr = getMenuTaxStr(context, orderDetailData.getTaxableCustomMenu(), 0, orderDetailData.getIsExternalOrder());
				if(!AppUtil.isBlankCheckNullStr(lineStr)){
					lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}
				
			}else{
				
				// On a non-split receipt the item line includes its modifiers. For example, qty 2
				// × 5.00 plus a 1.00 option gives 2.00 + 10.00 = 12.00.
				String lineItem = getMenuLine(context, (int)orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print(), 
						String.valueOf(AppUtil.formatNumber(splitPrintData==null ? (totModAmount + orderDetailData.getMenuQuantity()*orderDetailData.getPrice()) : orderDetailData.getPrice())), 
						lineWidth, orderDetailData.getOdSplitCount());
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
				
				String lineStr = getMenuTaxStr(context, orderDetailData.getTaxable(), orderDetailData.getMenuTax(), orderDetailData.getIsExternalOrder());
				if(!AppUtil.isBlankCheckNullStr(lineStr)){
					lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}

				//----Price Label
				if(!AndroidAppUtil.isBlank(priceLabel)){
					cmd.append(cmd.getTextCmd(textSetting, "    " + priceLabel + addNewLine(), "UTF-8"));
					receiptContent.append("    " + priceLabel);
					receiptContent.append(addNewLine());
				}
			}
			
			// A literal "null" string is treated the same as empty tags.
			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) 
					&& !AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				String lineStr = getLine("(" + orderDetailData.getOrderTags() + ")", "", "", lineWidth, true);
				cmd.append(cmd.getTextCmd(textSetting, lineStr + addNewLine(), "UTF-8"));
				receiptContent.append(lineStr);
				receiptContent.append(addNewLine());
			}
			
			boolean isPrintItemAmt = true;
			if(splitPrintData != null) {
				isPrintItemAmt = false;
			} 
			if(odOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())){
				String lineStr = null;
				String modifPrefix = null;
				boolean showQuesSetting = isPrintOptQuestionInCustReceipt(orderData.getDeliveryType(), context);
				
				int quesId = 0;
				for (int j = 0; j < odOptionList.size(); j++) {
					OrderDetailOptionData odOptData = odOptionList.get(j);
					//Skipping printing of default option
					if(AppUtil.isBlank(odOptData.getDefaultValue())|| !odOptData.getMenuOption().equals(odOptData.getDefaultValue())){
						
						if(showQuesSetting){
							modifPrefix = AliaseUtil.getKitchenReceiptAlias(context, odOptData.getOptionDesc());
							// An alias of "blank", in any case, means the question prints with no
							// prefix at all, not even a dash.
							if(modifPrefix.equalsIgnoreCase("blank")){
								modifPrefix = "";
							}else {
								modifPrefix += "-";
							}
						}else {
							modifPrefix = "-";
						}
						
						String optionAlias = AliaseUtil.getKitchenReceiptAlias(context, odOptData.getMenuOption());
						if(optionAlias.equalsIgnoreCase("blank")){
							optionAlias = "";
						}
						//Question prefix only for the first option of the same question
						if(quesId != odOptData.getMenuOptionId()){
							lineStr = modifPrefix + optionAlias;
						}else {
							lineStr = "-" + optionAlias;
						}
						quesId = odOptData.getMenuOptionId();
						
						//Printing Modif Price
						if(!isPrintItemAmt){
							// This overwrites the option's own price with 0 on split receipts, so
							// the option line below prints no amount.
							odOptData.setPrice(0);
						}
						
						// The amount shown is quantity × option price, e.g. 2 × 0.75 prints as
						// (currency)1.50.
						if(odOptData.getPrice() > 0){
							String lineItem = getMenuLine(context, 0, lineStr + "("+RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(orderDetailData.getMenuQuantity()*odOptData.getPrice()) + ")", "", lineWidth, 0);
							// This text is sent without a newline. The newline is appended
							// separately after the if/else.
							cmd.append(cmd.getTextCmd(textSetting, lineItem, "UTF-8"));
							receiptContent.append(lineItem);
							receiptContent.append(addNewLine());
						}else{
							String lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
							cmd.append(cmd.getTextCmd(textSetting, lineItem, "UTF-8"));
							receiptContent.append(lineItem);
							receiptContent.append(addNewLine());
						}
						
						cmd.append(cmd.getTextCmd(textSetting, addNewLine(), "UTF-8"));
					}
				}
			}
		}
		
		if(orderData.getOrderObjId() <= 0){ 
			// The bill is rounded before it is compared, so a total of 0.40 rounds to 0 and prints
			// as PREPAID, while 0.50 rounds to 1.
			float billAmt = Math.round(orderData.getTotalBill());
			StringBuilder paySection = new StringBuilder();
			
			paySection.append(addDashSepearator4Box(lineWidth));
			paySection.append(addNewLineInBox(lineWidth));
			receiptContent.append(addDashSepearator4Box(lineWidth));
			receiptContent.append(addNewLineInBox(lineWidth));
			
			if(billAmt <= 0){
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PREPAID", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PREPAID", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineWidth));
			}else if((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || "N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus())) {
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PAYMENT PENDING", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (AppUtil.isBlank(orderData.getPaymentComment()) ? "" : ("\nCard Failure: "+ orderData.getPaymentComment()) ), lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PAYMENT PENDING", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (AppUtil.isBlank(orderData.getPaymentComment()) ? "" : ("\nCard Failure: "+ orderData.getPaymentComment()) ), lineWidth));
			}else {
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PREPAID", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				// External orders leave out the REF line and, unless a mobile-pay description is
				// present, also leave out the card line.
				if(!orderData.isExternalOrder()) {
					paySection.append(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo(), lineWidth));
					paySection.append(addNewLineInBox(lineWidth));
				}
				
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PREPAID", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				if(!orderData.isExternalOrder()) {
					receiptContent.append(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo(), lineWidth));
					receiptContent.append(addNewLineInBox(lineWidth));
				}
				
				String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
				StringBuffer mobilePayDesc = new StringBuffer();
				if(!AppUtil.isBlank(androidOrIosPayDesc)){
					mobilePayDesc.append(androidOrIosPayDesc).append(" ").append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else if(!orderData.isExternalOrder()){
					mobilePayDesc.append(AppUtil.isBlank(orderData.getCardType())?"Card":orderData.getCardType().toUpperCase()).append(" ").append("XXXXXXXXXXXX ").append(orderData.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				// A refund status of "D" adds the refund amount to the payment line, and the
				// refund comments replace the payment comment.
				if("D".equals(orderData.getRefundStatus())){
					mobilePayDesc.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
				}
				paySection.append(getLine4PaymentBox(mobilePayDesc.toString(), lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox(mobilePayDesc.toString(), lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				
				String paymentComments = "";
				if("D".equals(orderData.getRefundStatus())){
					paymentComments = orderData.getRefundComments();
				}else{
					if(AppUtil.isNotBlank(orderData.getPaymentComment())){
						paymentComments = "Payment Processed Successfully for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType());
					}else{
						paymentComments = orderData.getPaymentComment();
					}
				}
				if(orderData.getCreditApplied() > 0){
					paymentComments = paymentComments + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
				}
				paySection.append(getLine4PaymentBox(paymentComments, lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox(paymentComments, lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
			}
			paySection.append(addNewLineInBox(lineWidth));				
			paySection.append(addNewLine());
			paySection.append(addDashSepearator4Box(lineWidth));
			// The whole box is sent as one text command. receiptContent already received the box
			// lines as they were built.
			cmd.append(cmd.getTextCmd(textSetting, paySection.toString() + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLineInBox(lineWidth));	
			receiptContent.append(addNewLine());
			receiptContent.append(addDashSepearator4Box(lineWidth));
		}
		
		
		LocalOrderService localOrderService = new LocalOrderService(context);
		// This must run after the item loop, because it consumes totalOrderDetailAmt and
		// totalGiftCardAmount. It must also run before the subtotal and tax lines, which read the
		// recalculated fields from orderData.
		localOrderService.recalculateOrderTotal4Printer(orderData, splitPrintData, totalOrderDetailAmt, totalGiftCardAmount);
		
		String lineItem = getLine("Subtotal", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
		cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
		receiptContent.append(addNewLine(1));
		receiptContent.append(lineItem);
		receiptContent.append(addNewLine());

		// Tax prints only when the configured rate and the order's tax amount are both positive.
		if(RestoAppCache.getAppConfig(context).getTax() > 0 && orderData.getTaxAmount() > 0){
			lineItem = getLine("Tax", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getGratuityAmt() > 0){
			lineItem = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			lineItem = getLine("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)", AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			lineItem = getLine("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)", AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			lineItem = getLine("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		
		// This overwrites fields on orderData with the split's values. It happens after subtotal,
		// tax and gratuity have already printed, so only tip, delivery charges and discounts
		// reflect the split. Ad hoc discount is forced to 0 on split receipts.
		if(splitPrintData != null) {
			orderData.setDiscountAmt(splitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(splitPrintData.getTipAmt());
			orderData.setDeliveryCharges(splitPrintData.getDeliveryCharges());
		}
		if(orderData.getTipAmount() > 0){
			lineItem = getLine("Tip", (orderData.getTipAmount() > 0) ? AppUtil.formatNumber(orderData.getTipAmount()) : "", RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			if(orderData.getDeliveryCharges() > 0){
				lineItem = getLine("Delivery Charges", AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
			}else{
				// Only non-external delivery orders show FREE DELIVERY when the charge is 0.
				if(!orderData.isExternalOrder()){
					lineItem = getLine("FREE DELIVERY", "", "", lineWidth, false);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}
			}
		}
		if(orderData.getDiscountAmt() > 0){
			lineItem = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getLoyaltiAmtApplied() > 0){
			lineItem = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getAdhocDiscount() > 0){
			lineItem = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getCreditApplied() > 0){
			lineItem = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context,orderData)){ 
			lineItem = getLine("Convenience Fee", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		
		// Split receipts print the split's own total instead of the order's total bill.
		lineItem = getLine("Total", AppUtil.formatNumber(splitPrintData == null ? orderData.getTotalBill() : splitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
		cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
		receiptContent.append(lineItem);
		receiptContent.append(addNewLine());
		
		// The label always uses "$" whatever the configured currency, e.g. "Split 1 of 3 Total
		// ($30.00/3)" next to the split amount.
		if(splitNo > 0 && splitAmt != 0){ 
			lineItem = getLine("Split "+splitNo+" of "+numberOfSplit +" Total ($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+numberOfSplit+")", AppUtil.formatNumber(splitAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		// Blank Tip and Total lines for writing in are added only when no tip is set. The printed
		// Total label includes split info, but receiptContent always just says "Total".
		if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())){
			cmd.append(cmd.getTextCmd(textSetting, addLineSepearator("Tip", lineWidth) + addNewLine(), "UTF-8"));
			cmd.append(cmd.getTextCmd(textSetting, addLineSepearator((splitNo > 0 && numberOfSplit > 0) ? "Total (Split "+splitNo+" of "+numberOfSplit+")" : "Total", lineWidth) + addNewLine(), "UTF-8"));
			
			receiptContent.append(addNewLine());
			receiptContent.append(addNewLine());
			receiptContent.append(addLineSepearator("Tip", lineWidth));
			receiptContent.append(addNewLine());
			receiptContent.append(addNewLine());
			receiptContent.append(addLineSepearator("Total", lineWidth));
			receiptContent.append(addNewLine());
			
		}
		
		receiptContent.append(addNewLine(2));
		textSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		String receiptFooterTxt = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(receiptFooterTxt)){
			cmd.append(cmd.getTextCmd(textSetting, receiptFooterTxt  + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLine(1));
			receiptContent.append(receiptFooterTxt);
			receiptContent.append(addNewLine(1));
		} 
		
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		
		if(isMerchantCopy){
			String merchantCpyStr = "*** Merchant Copy ***";
			cmd.append(cmd.getTextCmd(textSetting, merchantCpyStr + addNewLine(), "UTF-8"));
			// receiptContent gets two leading newlines that the printer command does not.
			receiptContent.append("\n\n" + "*** Merchant Copy ***");
		}
		
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(1), "UTF-8"));

		if(spaceAfterRceipt > 0){
			cmd.append(cmd.getTextCmd(textSetting, addNewLine(spaceAfterRceipt), "UTF-8"));
			receiptContent.append(addNewLine(spaceAfterRceipt));
		}
		
		// Nothing reaches the printer until this point. Everything above only fills the command
		// buffer.
		escPrint(rtPrinter, cmd);
		Log.e("Receipt", receiptContent.toString());
	}
	
}
