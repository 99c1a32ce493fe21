/*
 * Holds the settings and results of one print job as plain mutable state: order identifiers,
 * printer addresses, a font size, a set of boolean switches, a list of Float values for split
 * bills, a printer list, an array of result strings and a list of failed addresses. No method
 * computes anything, because every getter returns its field and every setter overwrites it. Values
 * move only through whoever sets them and later reads them, and no call order is enforced. Unset
 * booleans read false, numbers read 0 and object fields read null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;

public class PrintReqResponse {
	
	private String ordUID;
	private int orderPart;
	private String printerIp;
	private String kitchenPrinterIp;
	private int printerFontSize;
	private boolean isOrderFromPos;
	private boolean merchantCopy;
	private boolean both;
	private boolean isSplitBill;
	/**
	 * Stays null until setSplitList is called; the getter hands back this same list, so a caller
	 * that adds to it changes the stored split values.
	 */
	private ArrayList<Float> splitList;
	private String printerType;
	private boolean check4Stations;
	/**
	 * Package-private, like listSplitedOdUIDs and listPrintFailedIps, so classes in this package
	 * can read or write it without the accessors.
	 */
	boolean pdfPrinter;
	private int serverOrderId;
	private String oddUIDToPrint;
	private boolean printReceipt4OrderSplit;
	ArrayList<String> listSplitedOdUIDs;
	private boolean reprintPrintFailedItems;
	/**
	 * The explicit null here has the same effect as the default, so callers must check for null
	 * before using the returned address.
	 */
	private String selectedPrinterMacAddress = null;
	private boolean autoPrintRequest;
	private boolean isAllowToReprint;
	private boolean openCashDrawerRequest;
	ArrayList<String> listPrintFailedIps = null;

	/**
	 * Stored as a whole array by setPrintResult; the getter returns that same array, not a copy,
	 * so element changes made through either side are shared.
	 */
	private String[] printResult;
	private ArrayList<PrinterData> printerList;
	public String[] getPrintResult() {
		return printResult;
	}
	public void setPrintResult(String[] printResult) {
		this.printResult = printResult;
	}
	public ArrayList<PrinterData> getPrinterList() {
		return printerList;
	}
	public void setPrinterList(ArrayList<PrinterData> printerList) {
		this.printerList = printerList;
	}
	public String getOrdUID() {
		return ordUID;
	}
	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}
	public int getOrderPart() {
		return orderPart;
	}
	public void setOrderPart(int orderPart) {
		this.orderPart = orderPart;
	}
	public String getPrinterIp() {
		return printerIp;
	}
	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
	
	public String getKitchenPrinterIp() {
		return kitchenPrinterIp;
	}
	public void setKitchenPrinterIp(String kitchenPrinterIp) {
		this.kitchenPrinterIp = kitchenPrinterIp;
	}
	public int getPrinterFontSize() {
		return printerFontSize;
	}
	public void setPrinterFontSize(int printerFontSize) {
		this.printerFontSize = printerFontSize;
	}
	/**
	 * The getter keeps the field's "is" prefix while the setter drops it, so the bean property
	 * they form is orderFromPos; isSplitBill and isAllowToReprint follow the same pattern.
	 */
	public boolean isOrderFromPos() {
		return isOrderFromPos;
	}
	public void setOrderFromPos(boolean isOrderFromPos) {
		this.isOrderFromPos = isOrderFromPos;
	}
	public boolean isMerchantCopy() {
		return merchantCopy;
	}
	public void setMerchantCopy(boolean merchantCopy) {
		this.merchantCopy = merchantCopy;
	}
	public boolean isBoth() {
		return both;
	}
	public void setBoth(boolean both) {
		this.both = both;
	}
	public ArrayList<Float> getSplitList() {
		return splitList;
	}
	public void setSplitList(ArrayList<Float> splitList) {
		this.splitList = splitList;
	}
	public boolean isSplitBill() {
		return isSplitBill;
	}
	public void setSplitBill(boolean isSplitBill) {
		this.isSplitBill = isSplitBill;
	}
	public String getPrinterType() {
		return printerType;
	}
	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}	

	public boolean isCheck4Stations() {
		return check4Stations;
	}
	public void setCheck4Stations(boolean check4Stations) {
		this.check4Stations = check4Stations;
	}
	public boolean isPdfPrinter() {
		return pdfPrinter;
	}
	public void setPdfPrinter(boolean pdfPrinter) {
		this.pdfPrinter = pdfPrinter;
	}
	public int getServerOrderId() {
		return serverOrderId;
	}
	public void setServerOrderId(int serverOrderId) {
		this.serverOrderId = serverOrderId;
	}
	public String getOddUIDToPrint() {
		return oddUIDToPrint;
	}
	public void setOddUIDToPrint(String oddUIDToPrint) {
		this.oddUIDToPrint = oddUIDToPrint;
	}
	public boolean isPrintReceipt4OrderSplit() {
		return printReceipt4OrderSplit;
	}
	public void setPrintReceipt4OrderSplit(boolean printReceipt4OrderSplit) {
		this.printReceipt4OrderSplit = printReceipt4OrderSplit;
	}
	public ArrayList<String> getListSplitedOdUIDs() {
		return listSplitedOdUIDs;
	}
	public void setListSplitedOdUIDs(ArrayList<String> listSplitedOdUIDs) {
		this.listSplitedOdUIDs = listSplitedOdUIDs;
	}
	public boolean isReprintPrintFailedItems() {
		return reprintPrintFailedItems;
	}
	public void setReprintPrintFailedItems(boolean reprintPrintFailedItems) {
		this.reprintPrintFailedItems = reprintPrintFailedItems;
	}
	public String getSelectedPrinterMacAddress() {
		return selectedPrinterMacAddress;
	}
	public void setSelectedPrinterMacAddress(String selectedPrinterMacAddress) {
		this.selectedPrinterMacAddress = selectedPrinterMacAddress;
	}
	
	public boolean isAutoPrintRequest() {
		return autoPrintRequest;
	}
	public void setAutoPrintRequest(boolean autoPrintRequest) {
		this.autoPrintRequest = autoPrintRequest;
	}
	public boolean isAllowToReprint() {
		return isAllowToReprint;
	}
	public void setAllowToReprint(boolean isAllowToReprint) {
		this.isAllowToReprint = isAllowToReprint;
	}
	
	public boolean isOpenCashDrawerRequest() {
		return openCashDrawerRequest;
	}
	public void setOpenCashDrawerRequest(boolean openCashDrawerRequest) {
		this.openCashDrawerRequest = openCashDrawerRequest;
	}

	/**
	 * Returns null until a list is set, since the field starts null, so callers must check for
	 * null before iterating.
	 */
	public ArrayList<String> getListPrintFailedIps() {
		return listPrintFailedIps;
	}
	public void setListPrintFailedIps(ArrayList<String> listPrintFailedIps) {
		this.listPrintFailedIps = listPrintFailedIps;
	}
}
