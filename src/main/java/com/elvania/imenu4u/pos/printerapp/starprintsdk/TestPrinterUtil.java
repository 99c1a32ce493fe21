/*
 * Each public builder first makes a fresh sample order with populateDummyOrderObj. It passes that
 * order, with the caller's layout settings unchanged, to the matching builder in PrinterUtil,
 * PrinterUtilNew or DomiPosPrinterUtil, and returns that builder's result. Receipt builders also
 * get a split holding the two sample items unless the caller gives one. Kitchen builders get the
 * sample item list directly, with 0 and false as fixed values for two of their parameters. The
 * sample lists are rebuilt on every call, so callers never share item objects.
 */
package com.elvania.imenu4u.pos.printerapp.starprintsdk;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.printerapp.util.DomiPosPrinterUtil;
import com.elvania.imenu4u.pos.printerapp.util.PrinterUtil;
import com.elvania.imenu4u.pos.printerapp.util.PrinterUtilNew;
import com.epson.epos2.printer.Printer;
import com.starmicronics.starioextension.StarIoExt;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Test prints: a sample order with sample items, laid out by each printer brand's own receipt and
 * kitchen ticket builders, so the printer setup can be checked without a real order. The sample
 * items reach the invoice builders as the order's item list (split print data), since the sample
 * order is not stored.
 */
public class TestPrinterUtil {

	/**
	 * The sample order and each sample item share this UID, and it forms the item UIDs, such as
	 * "TEST-PRINT-1".
	 */
	private static final String TEST_ORD_UID = "TEST-PRINT";

	public static OrderData populateDummyOrderObj(Context context) {
		OrderData orderData = new OrderData();
		orderData.setOrdUID(TEST_ORD_UID);
		orderData.setOrderObjId(1);
		orderData.setDisplayOrderId(1);
		orderData.setDeliveryType("D");
		orderData.setCustomerName("Test Customer");
		// Set to the time of each call.
		orderData.setExpDeliveryTime(System.currentTimeMillis());

		// The total comes from the same sample lists the builders get: each item's price times its
		// quantity, plus each option's price times that quantity. Example: (10.0 + 1.0) × 1 + (5.5
		// + 1.0) × 1 = 17.5.
		float totalAmount = 0.0f;
		for (OrderDetailData orderDetailData : populateDummyOrdDetailList()) {
			totalAmount = totalAmount + orderDetailData.getPrice() * orderDetailData.getMenuQuantity();
			for (OrderDetailOptionData optionData : populateDummyMenuOptionList()) {
				totalAmount = totalAmount + optionData.getPrice() * orderDetailData.getMenuQuantity();
			}
		}
		orderData.setTotalAmount(totalAmount);
		return orderData;
	}

	public static ArrayList<OrderDetailData> populateDummyOrdDetailList() {
		// A new list on each call, holding two items at 10.0 and 5.5.
		ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();
		orderDetailList.add(populateDummyOrderDetail(1, "Test Item 1", 10.0f));
		orderDetailList.add(populateDummyOrderDetail(2, "Test Item 2", 5.5f));
		return orderDetailList;
	}

	private static OrderDetailData populateDummyOrderDetail(int menuId, String itemName, float price) {
		OrderDetailData orderDetailData = new OrderDetailData();
		orderDetailData.setOrdUID(TEST_ORD_UID);
		// The order UID plus the menu id, so each detail UID is unique within the sample order.
		orderDetailData.setOrdDetailUID(TEST_ORD_UID + "-" + menuId);
		orderDetailData.setMenuId(menuId);
		orderDetailData.setItemName(itemName);
		// A quantity of 1 keeps the total traced in populateDummyOrderObj easy to check by hand.
		orderDetailData.setMenuQuantity(1);
		orderDetailData.setPrice(price);
		orderDetailData.setTaxable("Y");
		return orderDetailData;
	}

	public static ArrayList<OrderDetailOptionData> populateDummyMenuOptionList() {
		// One option at 1.0. populateDummyOrderObj counts it once for each sample item.
		ArrayList<OrderDetailOptionData> optionList = new ArrayList<OrderDetailOptionData>();
		OrderDetailOptionData optionData = new OrderDetailOptionData();
		optionData.setMenuOptionId(1);
		optionData.setMenuOption("Test Option");
		optionData.setOptionDesc("Test Option");
		optionData.setPrice(1.0f);
		optionList.add(optionData);
		return optionList;
	}

	/**
	 * The sample items as the order's item list, for builders that otherwise read the items of a
	 * stored order. A split given by the caller is used as it is.
	 */
	private static OrderSplitPrintData populateDummySplitData(OrderData orderData, OrderSplitPrintData orderSplitPrintData) {
		// A caller's split is returned as it is, even if it holds real items; no sample data is
		// added to it.
		if (orderSplitPrintData != null) {
			return orderSplitPrintData;
		}
		OrderSplitPrintData splitData = new OrderSplitPrintData();
		splitData.setSplitLabel("Test");
		splitData.setListOrderDetail(populateDummyOrdDetailList());
		splitData.setTotalBillAmt(orderData.getTotalBill());
		return splitData;
	}

	public static ArrayList<byte[]> createReceipt_star(Context context, int fontSize, int charsInALine, int dateFontSize, boolean isCompact,
			boolean isMerchantCopy, int orderSplitNo, float orderSplitAmt, int splitTotalCount, StringBuilder receiptContent,
			OrderSplitPrintData orderSplitPrintData, int topSpaceLines, int bottomSpaceLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// The order is built first because populateDummySplitData reads its bill total.
		OrderData orderData = populateDummyOrderObj(context);
		// Only the order and the split are samples; every layout and split-number argument goes to
		// the builder unchanged.
		return PrinterUtil.createReceipt_star(context, orderData, fontSize, charsInALine, dateFontSize, isCompact, isMerchantCopy,
				orderSplitNo, orderSplitAmt, splitTotalCount, receiptContent, populateDummySplitData(orderData, orderSplitPrintData),
				topSpaceLines, bottomSpaceLines);
	}

	public static ArrayList<byte[]> createRasterReceipt_Invoice(Context context, int fontSize, int charsInALine, int dateFontSize, boolean isCompact,
			int paperSizeInInch, boolean isMerchantCopy, int orderSplitNo, float orderSplitAmt, int splitTotalCount,
			OrderSplitPrintData orderSplitPrintData, StarIoExt.Emulation emulation, StringBuilder receiptContent, int topSpaceLines,
			int bottomSpaceLines) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		OrderData orderData = populateDummyOrderObj(context);
		// The emulation sets the command set the raster image is encoded in, such as a value from
		// ModelCapability.getEmulation.
		return PrinterUtilNew.createRasterReceipt_Invoice(context, orderData, fontSize, charsInALine, dateFontSize, isCompact, paperSizeInInch,
				isMerchantCopy, orderSplitNo, orderSplitAmt, splitTotalCount, populateDummySplitData(orderData, orderSplitPrintData), emulation,
				receiptContent, topSpaceLines, bottomSpaceLines);
	}

	public static boolean createReceipt_epson(Context context, Printer printer, int pageWidth, int maxFontInARow, int headLineFontSize,
			boolean isMerchantCopy, int orderSplitNo, float orderSplitAmt, int splitTotalCount, StringBuilder receipt,
			OrderSplitPrintData orderSplitPrintData, int minSpaceBetDetail, int minLinesBetweenDetail)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		OrderData orderData = populateDummyOrderObj(context);
		// The Epson builder is handed the caller's Printer object and returns a boolean, which is
		// passed back unchanged.
		return PrinterUtil.createReceipt_epson(context, printer, orderData, pageWidth, maxFontInARow, headLineFontSize, isMerchantCopy,
				orderSplitNo, orderSplitAmt, splitTotalCount, receipt, populateDummySplitData(orderData, orderSplitPrintData),
				minSpaceBetDetail, minLinesBetweenDetail);
	}

	public static byte[] createReceipt_DomiPosPrinter(Context context, int fontOrderHeader, int charPerLine, int fontMenuSize,
			boolean isMerchantCopy, int splitNumber, float splitAmt, int seatOrderSplitCount, StringBuilder receiptTxtString,
			OrderSplitPrintData orderSplitPrintData, int feedToCutNumber, int feedGuillotinePixels) {
		OrderData orderData = populateDummyOrderObj(context);
		// This builder declares no checked exceptions and returns the whole receipt as one byte
		// array.
		return DomiPosPrinterUtil.createReceipt(context, orderData, fontOrderHeader, charPerLine, fontMenuSize, isMerchantCopy, splitNumber,
				splitAmt, seatOrderSplitCount, receiptTxtString, populateDummySplitData(orderData, orderSplitPrintData), feedToCutNumber,
				feedGuillotinePixels);
	}

	public static PrinterReturnData createKitchenReceipt_star(Context context, int normalFontSize, int charPerLine, boolean isColor,
			boolean isSetFontSize, PrinterData printerData, StringBuilder receiptContent, int extraSpaceLinesCount, int spaceLinesAfterExtra)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// Kitchen tickets need no split; the sample items go straight in as the ticket's item
		// list.
		return PrinterUtil.createKitchenReceipt_star(context, populateDummyOrderObj(context), populateDummyOrdDetailList(), 0, normalFontSize,
				charPerLine, isColor, isSetFontSize, printerData, receiptContent, false, extraSpaceLinesCount, spaceLinesAfterExtra);
	}

	public static PrinterReturnData createRasterReceipt_Kitchen(Context context, int fontSize, int charPerLine, boolean isColor,
			boolean isSetFontSize, int paperSizeInInch, StarIoExt.Emulation emulation, PrinterData printerData, StringBuilder receiptContent,
			int extraSpaceLinesCount, int spaceLinesAfterExtra) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// Same as createKitchenReceipt_star, plus the paper size and emulation that raster output
		// needs.
		return PrinterUtilNew.createRasterReceipt_Kitchen(context, populateDummyOrderObj(context), populateDummyOrdDetailList(), 0, fontSize,
				charPerLine, isColor, isSetFontSize, paperSizeInInch, emulation, printerData, receiptContent, false, extraSpaceLinesCount,
				spaceLinesAfterExtra);
	}

	public static PrinterReturnData createKitchenReceipt_epson(Context context, Printer printer, int textSize, int charPerLine,
			PrinterData printerData, StringBuilder kitchenPrintData, int topExtraSpaceLines, int bottomExtraSpaceLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// Same shape as the Star kitchen ticket, with the caller's Printer object passed to the
		// Epson builder.
		return PrinterUtil.createKitchenReceipt_epson(context, printer, populateDummyOrderObj(context), populateDummyOrdDetailList(), 0,
				textSize, charPerLine, printerData, kitchenPrintData, false, topExtraSpaceLines, bottomExtraSpaceLines);
	}

	public static PrinterReturnData createKitchenReceipt_DomiPosPrinter(Context context, int fontMenuSize, int charPerLine,
			PrinterData printerData, StringBuilder receiptTxtString, int selectFeedNumber, int feedGuillotinePixels) {
		// Same shape again; as with the DomiPos receipt, no checked exceptions are declared.
		return DomiPosPrinterUtil.createKitchenReceipt(context, populateDummyOrderObj(context), populateDummyOrdDetailList(), 0, fontMenuSize,
				charPerLine, printerData, receiptTxtString, false, selectFeedNumber, feedGuillotinePixels);
	}
}
