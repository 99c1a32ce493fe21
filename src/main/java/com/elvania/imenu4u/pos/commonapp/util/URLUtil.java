/*
 * Caches the server and merchant URLs in static fields and loads each from the URL table through
 * DatabaseManager only while its cached value is blank. setServerURL rewrites the table to one
 * record and updates both caches, deriving the merchant URL from the server URL. clearURLs empties
 * the table and sets both caches to "", so the next get reads the database again.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.URLDBHandler;

public class URLUtil {
	
	private static String serverUrl;
	private static String merchantUrl;
	
	public static String getServerUrl(Context context) {
		if(AndroidAppUtil.isBlank(serverUrl)) {
			serverUrl = DatabaseManager.getInstance(context).getURLDBHandler().getServerUrl();
		}
		return serverUrl;
	}
	
	public static String getMerchantURL(Context context) {
		if(AndroidAppUtil.isBlank(merchantUrl)) {
			merchantUrl = DatabaseManager.getInstance(context).getURLDBHandler().getMerchantURL();
		}
		return merchantUrl;
	}
	
	public static void setServerURL(Context context, String serverURL) {
		
		URLDBHandler urlDBHandler = DatabaseManager.getInstance(context).getURLDBHandler();
		urlDBHandler.deleteAllRecords();
		urlDBHandler.createRecord(serverURL, AndroidAppUtil.getMerchantURL(serverURL));
	 	
		URLUtil.serverUrl = serverURL;
		URLUtil.merchantUrl = AndroidAppUtil.getMerchantURL(serverURL);
	}
	
	
	public static void clearURLs(Context context) {
		
		 DatabaseManager.getInstance(context).getURLDBHandler().deleteAllRecords();

		 
		 URLUtil.serverUrl = "";
		 URLUtil.merchantUrl = "";
	}
}
