package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;

/**
 * What a receipt builder hands to the printer service: the bytes to print, the item text and
 * whether it succeeded.
 */
public class PrinterReturnData {

	/**
	 * Defaults to false, so a builder that never sets it reports failure.
	 */
	private boolean result;
	/**
	 * Each array in the list is one block of bytes for the printer. The getter returns this same
	 * list, so changes made by the caller show up here. The list is null until set.
	 */
	private ArrayList<byte[]> byteData;
	private String items;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ArrayList<byte[]> getByteData() {
		return byteData;
	}

	public void setByteData(ArrayList<byte[]> byteData) {
		this.byteData = byteData;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
}
