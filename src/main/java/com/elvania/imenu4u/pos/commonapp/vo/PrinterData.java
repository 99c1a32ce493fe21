/*
 * Describes one printer's configuration as mutable fields: connection details (name, address,
 * port, MAC), brand and model, station ids, font sizes and characters per line for invoice and
 * kitchen layouts, spacing, and several flags held as single-letter strings that default to "N".
 * Accessors read and overwrite single fields with no checks. cloneObj produces an independent
 * copy: every field is a String or an int, so a shallow Object.clone leaves nothing shared that
 * could be changed through the other object.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

public class PrinterData implements Cloneable {

	/**
	 * Text fields start as empty strings, so getters return non-null values unless a setter stores
	 * null; status alone starts null.
	 */
	String printerName = "";
	String printerIp = "";
	String printerPort = "";
	String printerType = "";
	String printerBrand = "";
	String printerModel = "";
	String stationIds = "";
	String color = "N";
	String hideFontSize = "N";
	/**
	 * Sizes and per-line counts default to 0, and this class does not check their range, so 0 or
	 * negative values pass through to readers unchanged.
	 */
	int fontSizeInvoice = 0;
	/**
	 * Unlike the flags that default to "N", this one starts as "L"; setters accept any string, so
	 * no set of letters is enforced here.
	 */
	String printCommandMode = "L";
	int printPaperSizeInInch = 0;
	int fontSizeKitchen = 0;
	int charPerLineInvoice = 0;
	int charPerLineKitchen = 0;
	int fontSizeIds = 0;
	/**
	 * appPrinterId, serverPrinterId and printerMode have no initializer and read 0 until set, the
	 * same as the numeric sizes that are explicitly 0.
	 */
	int appPrinterId;
	int fontMenuSize = 0;
	int fontModifiableOption = 0;
	int charPerLineKitchenMenu = 0;
	int charPerLineKitchenMenuModifiableOption = 0;
	String pdfPrinter = "N";
	String cloudSyncFlag = "N";
	int serverPrinterId;
	int fontSize4TableNo4KitchenReceipt = 0;
	private String macAddress = "";
	/**
	 * Private like macAddress, so unlike most fields it is reachable from other classes in the
	 * package only through its accessors.
	 */
	private String status = null;
	String defaultConfigFlag = "N";
	int extraTopSpacing = 0;
	/**
	 * Kept as a raw string; this class does not parse it, so its contents are only as valid as
	 * what the caller stored.
	 */
	String printConfigJson = "";
	String defaultPrinterFlag = "N";
	int extraBottomSpacing = 0;
	String enableDHCP = "N";
	int printerMode;

	public String getHideFontSize() {
		return hideFontSize;
	}
	public void setHideFontSize(String hideFontSize) {
		this.hideFontSize = hideFontSize;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}	
	public int getFontSizeIds() {
		return fontSizeIds;
	}
	public void setFontSizeIds(int fontSizeIds) {
		this.fontSizeIds = fontSizeIds;
	}
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	public String getPrinterIp() {
		return printerIp;
	}
	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
	public String getPrinterPort() {
		return printerPort;
	}
	public void setPrinterPort(String printerPort) {
		this.printerPort = printerPort;
	}
	public String getPrinterType() {
		return printerType;
	}
	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}
	public String getPrinterBrand() {
		return printerBrand;
	}
	public void setPrinterBrand(String printerBrand) {
		this.printerBrand = printerBrand;
	}
	public String getPrinterModel() {
		return printerModel;
	}
	public void setPrinterModel(String printerModel) {
		this.printerModel = printerModel;
	}
	public String getStationIds() {
		return stationIds;
	}
	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}
	public int getServerPrinterId() {
		return serverPrinterId;
	}
	public void setServerPrinterId(int serverPrinterId) {
		this.serverPrinterId = serverPrinterId;
	}
	public int getFontSizeInvoice() {
		return fontSizeInvoice;
	}
	public void setFontSizeInvoice(int fontSizeInvoice) {
		this.fontSizeInvoice = fontSizeInvoice;
	}
	public int getFontSizeKitchen() {
		return fontSizeKitchen;
	}
	public void setFontSizeKitchen(int fontSizeKitchen) {
		this.fontSizeKitchen = fontSizeKitchen;
	}
	public int getCharPerLineInvoice() {
		return charPerLineInvoice;
	}
	public void setCharPerLineInvoice(int charPerLineInvoice) {
		this.charPerLineInvoice = charPerLineInvoice;
	}
	public int getCharPerLineKitchen() {
		return charPerLineKitchen;
	}
	public void setCharPerLineKitchen(int charPerLineKitchen) {
		this.charPerLineKitchen = charPerLineKitchen;
	}
	
	public String getPrintCommandMode() {
		return printCommandMode;
	}
	public void setPrintCommandMode(String printCommandMode) {
		this.printCommandMode = printCommandMode;
	}
	public int getPrintPaperSizeInInch() {
		return printPaperSizeInInch;
	}
	public void setPrintPaperSizeInInch(int printPaperSizeInInch) {
		this.printPaperSizeInInch = printPaperSizeInInch;
	}
	
	public String getPdfPrinter() {
		return pdfPrinter;
	}
	public void setPdfPrinter(String pdfPrinter) {
		this.pdfPrinter = pdfPrinter;
	}
	
	public int getAppPrinterId() {
		return appPrinterId;
	}
	public void setAppPrinterId(int appPrinterId) {
		this.appPrinterId = appPrinterId;
	}
	public int getFontMenuSize() {
		return fontMenuSize;
	}
	public void setFontMenuSize(int fontMenuSize) {
		this.fontMenuSize = fontMenuSize;
	}
	public int getFontModifiableOption() {
		return fontModifiableOption;
	}
	public void setFontModifiableOption(int fontModifiableOption) {
		this.fontModifiableOption = fontModifiableOption;
	}
	public int getCharPerLineKitchenMenu() {
		return charPerLineKitchenMenu;
	}
	public void setCharPerLineKitchenMenu(int charPerLineKitchenMenu) {
		this.charPerLineKitchenMenu = charPerLineKitchenMenu;
	}
	public int getCharPerLineKitchenMenuModifiableOption() {
		return charPerLineKitchenMenuModifiableOption;
	}
	public void setCharPerLineKitchenMenuModifiableOption(int charPerLineKitchenMenuModifiableOption) {
		this.charPerLineKitchenMenuModifiableOption = charPerLineKitchenMenuModifiableOption;
	}
	public String getCloudSyncFlag() {
		return cloudSyncFlag;
	}
	public void setCloudSyncFlag(String cloudSyncFlag) {
		this.cloudSyncFlag = cloudSyncFlag;
	}
	public int getFontSize4TableNo4KitchenReceipt() {
		return fontSize4TableNo4KitchenReceipt;
	}
	public void setFontSize4TableNo4KitchenReceipt(int fontSize4TableNo4KitchenReceipt) {
		this.fontSize4TableNo4KitchenReceipt = fontSize4TableNo4KitchenReceipt;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	/**
	 * Can return null, since status has no default; compare with a constant on the left or check
	 * for null first.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
		
	public String getDefaultConfigFlag() {
		return defaultConfigFlag;
	}
	public void setDefaultConfigFlag(String defaultConfigFlag) {
		this.defaultConfigFlag = defaultConfigFlag;
	}
	public int getExtraTopSpacing() {
		return extraTopSpacing;
	}
	public void setExtraTopSpacing(int extraTopSpacing) {
		this.extraTopSpacing = extraTopSpacing;
	}
	
	public String getPrintConfigJson() {
		return printConfigJson;
	}
	public void setPrintConfigJson(String printConfigJson) {
		this.printConfigJson = printConfigJson;
	}
	public String getDefaultPrinterFlag() {
		return defaultPrinterFlag;
	}
	public void setDefaultPrinterFlag(String defaultPrinterFlag) {
		this.defaultPrinterFlag = defaultPrinterFlag;
	}
	public int getExtraBottomSpacing() {
		return extraBottomSpacing;
	}
	public void setExtraBottomSpacing(int extraBottomSpacing) {
		this.extraBottomSpacing = extraBottomSpacing;
	}
	public String getEnableDHCP() {
		return enableDHCP;
	}
	public void setEnableDHCP(String enableDHCP) {
		this.enableDHCP = enableDHCP;
	}
	
	public int getPrinterMode() {
		return printerMode;
	}
	public void setPrinterMode(int printerMode) {
		this.printerMode = printerMode;
	}
	/**
	 * Returns a field-by-field copy made by Object.clone, which succeeds because the class
	 * implements Cloneable. If clone threw CloneNotSupportedException, the error would be logged
	 * with the given context and the method would return this same instance, so the caller would
	 * share state with the original. Example: copy = p.cloneObj(ctx); copy.setPrinterIp("x")
	 * leaves p's address unchanged on the normal path.
	 */
	public PrinterData cloneObj(Context context) {
		// Starts as this so the result is defined when clone fails.
		PrinterData singleCopyObj = this;
		try {
			Object cloneObj = this.clone();
			singleCopyObj = (PrinterData)cloneObj;
		} catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "PrinterData: cloneObj : ");
		}		
		return singleCopyObj;
	}	
}
