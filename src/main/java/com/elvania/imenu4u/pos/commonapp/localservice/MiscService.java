/*
 * Hands callers the two server base URLs from URLUtil: the general server URL and the merchant URL
 * used for reports.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;

public class MiscService extends ServerCommunicationService {
	
	public MiscService(Context context) {
		super(context);
	}
	
	public String getBaseUrl(){
		return URLUtil.getServerUrl(context);
	}
	
	public String getBaseUrl4Report(){
		return URLUtil.getMerchantURL(context);
	}

}
