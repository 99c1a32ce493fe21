package com.elvania.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers shared by the app: blank checks, lenient number parsing (a blank, "null" or
 * unparsable value reads as 0), amount formatting, and positional access to the "~"-separated
 * records the server sends (a missing index reads as "" or 0).
 */
public class AppUtil {

	public static boolean isBlank(String string) {
		return (string == null || string.trim().length() <= 0);
	}

	public static boolean isNotBlank(String string) {
		return (!isBlank(string));
	}

	/**
	 * Like isBlank, but the text "null" (any case), as it comes from the server or from a
	 * String.valueOf(null), also counts as blank.
	 */
	public static boolean isBlankCheckNullStr(String string) {
		// isBlank runs first, so equalsIgnoreCase is never called on null.
		return (isBlank(string) || string.equalsIgnoreCase("null"));
	}

	public static String trim(String string) {
		return (string == null) ? "" : string.trim();
	}

	public static String getStringValue(String string) {
		return (string == null) ? "" : string;
	}

	public static int parseInt(String string) {
		if (isBlankCheckNullStr(string))
			return 0;
		try {
			// Trimmed because Integer.parseInt rejects surrounding spaces: " 42 " gives 42. A
			// value out of int range, such as "3000000000", also throws NumberFormatException and
			// reads as 0.
			return Integer.parseInt(string.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(String string) {
		if (isBlankCheckNullStr(string))
			return 0;
		try {
			return Long.parseLong(string.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float parseFloat(String string) {
		if (isBlankCheckNullStr(string))
			return 0.0f;
		try {
			// "NaN" and "Infinity" parse without error and come back as those values, not 0.
			return Float.parseFloat(string.trim());
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	private static double parseDouble(String string) {
		if (isBlankCheckNullStr(string))
			return 0.0;
		try {
			return Double.parseDouble(string.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * Amount with two decimals, a "." and no grouping, whatever the device locale, so that
	 * parseFloat reads it back: 12.5 gives "12.50" and 0.5 gives "0.50".
	 * Zero and negative amounts give "0.00".
	 */
	public static String formatNumber(double d) {
		DecimalFormat formatter = null;
		if (0 >= d) {
			return "0.00";
		} else if (1 > d) {
			formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		} else {
			formatter = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		}
		return formatter.format(d);
	}

	/**
	 * The currency symbol followed by the amount as formatNumber gives it, e.g. "$12.50".
	 */
	public static String formatWithCurrency(double amount, String currencyType) {
		return getStringValue(currencyType) + formatNumber(amount);
	}

	/**
	 * A whole quantity without decimals ("2"), otherwise up to two decimals ("1.5").
	 */
	public static String formatQuantity(float quantity) {
		// Equal to its long cast only for a whole number: 2.0f gives "2", while 1.5f goes to the
		// pattern and gives "1.5".
		if (quantity == (long) quantity) {
			return String.valueOf((long) quantity);
		}
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(quantity);
	}

	public static String getValAtIndex(String[] strArr, int indx) {
		// An index past the end or a null field reads as "", so a record shorter than expected
		// never throws here.
		if (strArr == null || indx < 0 || indx >= strArr.length || strArr[indx] == null)
			return "";
		return strArr[indx];
	}

	public static int getIntValAtIndex(String[] strArr, int indx) {
		return parseInt(getValAtIndex(strArr, indx));
	}

	public static long getLongValAtIndex(String[] strArr, int indx) {
		return parseLong(getValAtIndex(strArr, indx));
	}

	public static float getFloatValAtIndex(String[] strArr, int indx) {
		return parseFloat(getValAtIndex(strArr, indx));
	}

	public static Double getDoubleValAtIndex(String[] strArr, int indx) {
		return parseDouble(getValAtIndex(strArr, indx));
	}

	/**
	 * Name of an order's receipt (invoice) PDF, as stored on the server and in the local receipt
	 * folder: "Invoice_<facilityId>_<orderId>.pdf".
	 */
	public static String getInvoiceFileName(int facilityId, int orderId) {
		return "Invoice_" + facilityId + "_" + orderId + ".pdf";
	}

	/**
	 * Name of an order's kitchen receipt PDF: "KitchenInvoice_<facilityId>_<orderId>.pdf".
	 */
	public static String getKitchenInvoiceFileName(int facilityId, int orderId) {
		return "KitchenInvoice_" + facilityId + "_" + orderId + ".pdf";
	}

	/**
	 * Order id as it goes into a public link: "<prefix><orderId>" in Base64 (no line wraps), the
	 * same encoding AndroidAppUtil.encrypt gives the other links the server reads back.
	 */
	public static String encryptOrderId(int orderId, String prefix) {
		String plain = getStringValue(prefix) + orderId;
		// NO_WRAP keeps the result on one line; the default flags would add line breaks. Prefix
		// "OD" and order 15 give "OD15", encoded as "T0QxNQ==".
		return new String(Base64.encode(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
