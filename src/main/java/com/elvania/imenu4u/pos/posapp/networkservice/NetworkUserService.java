/*
 * Sends user session commands to the POS server under action a1040. One command logs out the
 * current user; the other pairs with a customer-facing device and stores the parent object the
 * server reports. Both read the current login person from the cached app config.
 */
package com.elvania.imenu4u.pos.posapp.networkservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.vo.JSONResponse;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Map;

public class NetworkUserService extends CommonNetworkService {
	private static final String CLASS_ID = "NetworkUserService: ";

	public NetworkUserService(Context context) {
		super(context);
	}

	/**
	 * Fire-and-forget: the reply is ignored, and every Throwable is swallowed after logging only
	 * the class tag, so callers can log out even when the server is unreachable.
	 */
	public void logoutUser(){
		try{
			Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
			pairs.put("usrObjId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			pairs.put("usrObjType", RestoAppCache.getAppConfig(context).getUserType());
			processServerRequestWithPOSServer(pairs, "a1040", "s1003");
		}catch(Throwable t){
			AppLoggingUtility.logError(context, CLASS_ID + " logoutUser: ");
		}
	}

	public boolean pairCustomerFacing(String customerFacingUserId) throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		pairs.put("waiterId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		// The customer-facing user id is sent under the key "code".
		pairs.put("code", customerFacingUserId);

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1040", "s6023");

		boolean success = false;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			success = true;
		}

		// On success the parent object id and type from the reply are written both to the current
		// waiter's record and through LocalAppService, so the two stay in step.
		if(success){
			int parentObjId = AppUtil.parseInt((String) jsonResponse.getDataMap().get("parentObjId"));
			String parentObjType = (String) jsonResponse.getDataMap().get("parentObjType");
			LocalWaiterService localWaiterService = new LocalWaiterService(context);
			localWaiterService.updateParentObjectIdObjectType(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId(), parentObjId, parentObjType);
			LocalAppService localAppService = new LocalAppService(context);
			localAppService.updateParentObjectIdObjectType(parentObjId, parentObjType);
		}

		return success;
	}

}
