/*
 * Sends order-related commands to the POS server and reports whether the server answered with a
 * success status. Each method starts from the base request map built from the cached app config,
 * adds its own fields and posts under action a1034 with its own sub-action. Error responses come
 * back as ApplicationException from the inherited request path. A false or null return therefore
 * means the reply was null, or had no errors but did not report success. Two of the methods copy a
 * successful result into the local order store.
 */
package com.elvania.imenu4u.pos.posapp.networkservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.vo.JSONResponse;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.google.gson.Gson;

import java.util.Map;

public class NetworkOrderService extends CommonNetworkService {
	
	public NetworkOrderService(Context context) {
		super(context);
	}
	
	public boolean createInstructionsForAutoPrint(OrderData orderData) throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		// The order UID is sent as text through String.valueOf.
		pairs.put("ordUID", String.valueOf(orderData.getOrdUID()));

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1034", "s2588");
		
		boolean success = false;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			success = true;
		}

		return success;
	}

	/**
	 * On success the server assigns its own order id, which is saved locally against the same
	 * order UID.
	 */
	public boolean syncOrderWithCloud(String ordUID) throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		pairs.put("ordUID", ordUID);

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1034", "s6007");

		boolean success = false;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			success = true;
		}

		if(success){
			// The id arrives in the data map as a string and is parsed before it is stored.
			int serverOrderId = AppUtil.parseInt((String) jsonResponse.getDataMap().get("serverOrderId"));
			LocalOrderService localOrderService = new LocalOrderService(context);
			localOrderService.updateServerOrderId4OdUID(ordUID, serverOrderId);
		}
		
		return success;
	}

	/**
	 * Confirms on the server first and applies the same confirmation locally only on success, so a
	 * failed or throwing call leaves the local order untouched.
	 */
	public boolean confirmOrder(String ordUID, String sendSms, String sendEmail)
			throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		pairs.put("ordUID", ordUID);
		pairs.put("sendSms", sendSms);
		pairs.put("sendEmail", sendEmail);

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1034", "s4019");

		boolean success = false;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			success = true;
		}

		if(success){
			new LocalOrderService(context).confirmOrder(ordUID, sendSms, sendEmail);
		}

		return success;
	}

	/**
	 * The dates are sent as their long values in decimal text. The result reflects only the server
	 * status, and nothing is updated locally.
	 */
	public boolean markDayClose(int userObjId, String userObjType, String checkOrderSync, long businessDate, long fromDate, long toDate)
			throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		pairs.put("userObjectId", String.valueOf(userObjId));
		pairs.put("userObjectType", userObjType);
		pairs.put("checkOrderSync", checkOrderSync);
		pairs.put("businessDate", String.valueOf(businessDate));
		pairs.put("fromDate", String.valueOf(fromDate));
		pairs.put("toDate", String.valueOf(toDate));

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1034", "s2350");

		boolean success = false;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			success = true;
		}

		return success;
	}

	/**
	 * forceSync is sent as "Y" or "N". Returns null when the reply is not a success.
	 */
	public OrderListSyncResponse syncOrdersToCloud(boolean forceSync)
			throws ApplicationException {
		Map <String, String> pairs = createRequestObject(RestoAppCache.getAppConfig(context));
		pairs.put("forceSync", forceSync ? "Y" : "N");

		JSONResponse jsonResponse = processServerRequestWithPOSServer(pairs, "a1034", "s6016");

		OrderListSyncResponse syncResponse = null;
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			// The sync result is nested as a JSON string inside the data map, so it is parsed a
			// second time with a plain Gson instance.
			String jsonData = (String) jsonResponse.getDataMap().get("orderListSyncResponse");
			syncResponse = new Gson().fromJson(jsonData, OrderListSyncResponse.class);
		}

		return syncResponse;
	}

}
