/*
 * Gets a payment connection token and captures a payment through the server. Each call uses async
 * request mode on the main thread and sync mode on any other thread, and then reads "status" from
 * the first row of the response table. A failed token request throws, while a rejected capture
 * returns false.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Map;

public class RemoteTerminalService extends ServerCommunicationService {
	private static final String CLASS_ID = "SpecialInstructionService: ";
	
	public RemoteTerminalService(Context context) {
		super(context);
	}
	
	/**
	 * Returns the connToken value only when the first row has status "Y". An empty table or any
	 * other status throws an ApplicationException with a user-facing message.
	 */
	public String getConnectionToken() throws ApplicationException {
		ResponseVO response = null;
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		// On the main thread the request goes through async mode
		if((Looper.myLooper() != null) && (Looper.myLooper() == Looper.getMainLooper())){
			response = processServerRequestInAsyncMode(params, "a1032", "s2519");
		}
		else{
			response = processServerRequestInSyncMode(params, "a1032", "s2519");
		}
		
		TableVO tableVObj = response.getTable();
		RowVO rvObj = null;
		if(!tableVObj.isEmpty()){
			rvObj = tableVObj.getRow(0);
		}
		
		if(rvObj != null && "Y".equalsIgnoreCase(rvObj.get("status"))){
			return rvObj.get("connToken");
		}
		else{
			throw new ApplicationException("Something went wrong. Unable to get connection token. Please try again");
		}
	}
	
	/**
	 * Returns true only for status "Y" in the first row. A rejection or an empty table gives false
	 * instead of an exception.
	 */
	public boolean capturePayment(String pmtIntentId, float amtToCapture, int orderId, int dispayOrderId) throws ApplicationException {
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("pmtIntentId", pmtIntentId);
		// The float is sent as String.valueOf text, so 10f is sent as "10.0" and 12.5f as "12.5".
		params.put("amountToCapture", String.valueOf(amtToCapture));
		params.put("orderId", String.valueOf(orderId));
		params.put("dispOrderId", String.valueOf(dispayOrderId));
		
		ResponseVO response = null;
		// On the main thread the request goes through async mode
		if((Looper.myLooper() != null) && (Looper.myLooper() == Looper.getMainLooper())){
			response = processServerRequestInAsyncMode(params, "a1032", "s2520");
		}
		else{
			response = processServerRequestInSyncMode(params, "a1032", "s2520");
		}
		
		TableVO tableVObj = response.getTable();
		RowVO rvObj = null;
		if(!tableVObj.isEmpty()){
			rvObj = tableVObj.getRow(0);
		}
		
		if(rvObj != null && "Y".equalsIgnoreCase(rvObj.get("status"))){
			return true;
		}
		else{
			return false;
		}
	}
}
