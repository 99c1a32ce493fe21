/*
 * Gets and redeems short connect codes through the POS server. generateConnectCode sends the
 * waiter's id and stored login key, plus the common request fields built from the cached app
 * config, and reads back a code. authConnectCode sends a code to the device whose address the code
 * names and reads back a login key. Both return an empty string when the response is missing or
 * not successful, and pass on any ApplicationException from the request.
 */
package com.elvania.imenu4u.pos.posapp.networkservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.vo.JSONResponse;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.HashMap;
import java.util.Map;

public class NetworkWaiterService extends CommonNetworkService {

	public NetworkWaiterService(Context context) {
		super(context);
	}

	/**
	 * Returns the server's "code" value, or "" when the request gives no successful response.
	 */
	public String generateConnectCode(WaiterData waiter) throws ApplicationException {
		String connectCode = "";
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("waiterId", String.valueOf(waiter.getWaiterId()));
		LocalWaiterService localWaiterService = new LocalWaiterService(context);
		// The login key comes from local storage for this waiter, so the code is tied to that
		// waiter's stored login.
		paramMap.put("loginKey", localWaiterService.getWaiterLoginKey(waiter));
		JSONResponse response = processServerRequestWithPOSServer(paramMap, "a1040", "s6001");
		if (response != null && response.isStatusSuccess()) {
			connectCode = response.getValueFrmDataMap("code");
		}
		return connectCode;
	}

	public String authConnectCode(String connectCode) throws ApplicationException {
		String loginKey = "";
		// A plain map, unlike generateConnectCode, so no common config fields are sent; only the
		// connect code goes out.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("connectCode", connectCode);
		
		// last three digits of the code are the host part of the handler device's IP on the local subnet
		int connectCodeHandlerId = AppUtil.parseInt(connectCode.substring(connectCode.length()-3));
		String localIp = AndroidAppUtil.getDeviceIpAddress(context);
		String handlerIp = localIp.substring(0, localIp.lastIndexOf("."))+"."+connectCodeHandlerId;
		
		// This overload sends the request to handlerIp, not to the usual server address.
		JSONResponse response = processServerRequestWithPOSServer(paramMap, "a1040", "s6000", handlerIp);
		if (response != null && response.isStatusSuccess()) {
			loginKey = response.getValueFrmDataMap("loginKey");
		}
		return loginKey;
	}
	
}
