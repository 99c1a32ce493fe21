/*
 * Builds string IDs from the current time in milliseconds plus a random number, with one shared
 * static Random serving all three methods. The two UID methods also start with the user ID from
 * RestoAppCache's app config and put the type prefix both before and after the time.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import java.util.Date;
import java.util.Random;

public class UIDGenerator {

	public static final String UID_PREFIX_ExternalOrderDetailOption = "g";
	public static final String UID_PREFIX_ExternalOrderDetail = "f";
	public static final String UID_PREFIX_ExternalOrder = "e";

	public static final String UID_PREFIX_OrderDetailOption = "n";
	public static final String UID_PREFIX_OrderDetail = "d";
	public static final String UID_PREFIX_OrderLineItem = "l";
	public static final String UID_PREFIX_Order = "o";
	public static final String UID_PREFIX_PartialPayment = "p";
	public static final String UID_PREFIX_DeliveryAddress = "a";
	
	public static final String AFTER_DOWNLOAD_SUFFIX = "d";
	private static Random randomNoGenrator = new Random();
	

	/**
	 * With user ID 7, prefix "o", time 123 and random 45 the result is "7o123o45"; nextInt(9999)
	 * gives 0 to 9998.
	 */
	public static String generateUID(Context context, String uidPrefix) {
		StringBuilder sb = new StringBuilder();
		sb.append(RestoAppCache.getAppConfig(context).getUserId());
		sb.append(uidPrefix);
		Date sysDate = new Date();
		sb.append(sysDate.getTime());
		sb.append(uidPrefix);
		sb.append(randomNoGenrator.nextInt(9999));
		return sb.toString();
	}

	/**
	 * Same layout as generateUID, with AFTER_DOWNLOAD_SUFFIX "d" appended at the end.
	 */
	public static String generateUIDAfterDownload(Context context, String uidPrefix) {
		StringBuilder sb = new StringBuilder();
		sb.append(RestoAppCache.getAppConfig(context).getUserId());
		sb.append(uidPrefix);
		Date sysDate = new Date();
		sb.append(sysDate.getTime());
		sb.append(uidPrefix);
		sb.append(randomNoGenrator.nextInt(9999));
		sb.append(AFTER_DOWNLOAD_SUFFIX);
		return sb.toString();
	}
	
	/**
	 * Uses underscores and no user ID: prefix "x", time 123 and random 45 give "x_123_45".
	 */
	public static String generateGmId(String prefix) {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix).append("_");
		Date sysDate = new Date();
		sb.append(sysDate.getTime()).append("_");
		sb.append(randomNoGenrator.nextInt(9999));
		return sb.toString();
	}
}
