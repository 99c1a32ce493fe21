/*
 * Sends and fetches table reservations with the server using synchronous JSON requests. Each
 * method builds a request map from the app config's session fields, then adds its own parameters.
 * A response whose JSON "status" is "Y" counts as success. A null response or any other status
 * yields false, null or 0 instead of an exception.
 */
package com.elvania.imenu4u.pos.posapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTableReservationService  extends ServerCommunicationService {

	public RemoteTableReservationService(Context appContext) {
		super(appContext);
	}
	
	/**
	 * The reservation number, id and customer user id come from resTableData, and actionStatus,
	 * cancelComment and the table number are sent as given. The method returns true only for
	 * status "Y". ApplicationException from the request itself propagates to the caller.
	 */
	public boolean updateTableReservationStatus(ReservationTableData resTableData, String actionStatus, String cancelComment, int assignedTable) throws ApplicationException{
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("reservationNumber",resTableData.getReservationNumber());
		dataMap.put("reservationId",resTableData.getReservationId()+"");
		dataMap.put("reservationStatus",actionStatus);
		dataMap.put("commonUserId",resTableData.getCommonUserId());
		dataMap.put("cancelComment",cancelComment);
		dataMap.put("assignedTableNo",assignedTable+"");
		
		ResponseVO responseVO	= processServerRequestInSyncMode_Json(dataMap,"a1111","s2601");

		JSONObject jsonResponse = (responseVO!=null)?responseVO.getJsonResponse():null;
		if(jsonResponse!=null&&"Y".equalsIgnoreCase(jsonResponse.optString("status"))){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Asks for reservations from the start of today, sending lastReservationTime as a fixed 0
	 * rather than a saved value. The list arrives as a JSON string inside dataMap and is parsed
	 * with Gson into ReservationTableData objects. When the status is not "Y", the method returns
	 * null, not an empty list, so callers must check.
	 */
	public ArrayList<ReservationTableData> getReservationListFromCloud() throws ApplicationException, JSONException {
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("lastReservationTime",0+"");
		dataMap.put("fromDate", DateUtil.getTodaysStartTime(context)+"");
		ResponseVO responseVO	= processServerRequestInSyncMode_Json(dataMap,"a1111","s2600");
		JSONObject jsonResponse = (responseVO!=null)?responseVO.getJsonResponse():null;
		ArrayList<ReservationTableData> listReservationData = null;
		if(jsonResponse!=null&&"Y".equalsIgnoreCase(jsonResponse.optString("status"))){
			// getJSONObject throws JSONException if a successful response lacks dataMap. The list
			// field, by contrast, is read with optString, so a missing list does not throw here.
			JSONObject dataMapObj = jsonResponse.getJSONObject("dataMap");
			
			long lastReservationTime2 = AppUtil.parseLong(dataMapObj.optString("lastReservationTime"));
			String listReservationDataStr = dataMapObj.optString("listReservationData");
			Type type = new TypeToken<ArrayList<ReservationTableData>>(){}.getType();
			Gson gson = new Gson();
			listReservationData = gson.fromJson(listReservationDataStr, type);
		} 
		
		return listReservationData;
	}
	
	/**
	 * Creates a reservation from the customer's details and the logged-in staff user id. It
	 * returns the new reservation id from dataMap, or 0 when the status is not "Y". A successful
	 * response that is missing dataMap or reservationId throws JSONException.
	 */
	public int createTableReservationFromPOS(ReservationTableData resTableData) throws ApplicationException, JSONException {
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("custSelectedDate",resTableData.getReservationTime()+"");
		dataMap.put("noOfGuest",resTableData.getNoOfGuest()+"");
		dataMap.put("custName",resTableData.getName());
		dataMap.put("custPhone",resTableData.getPhone());
		dataMap.put("custEmail",resTableData.getEmailId());
		dataMap.put("customerComment",resTableData.getCustomerComment());
		dataMap.put("loggedInUserId",RestoAppCache.getAppConfig(context).getLoggedInStaffUserId()+"");
		ResponseVO responseVO	= processServerRequestInSyncMode_Json(dataMap,"a1111","s2622");
		
		JSONObject jsonResponse = (responseVO!=null)?responseVO.getJsonResponse():null;
		int reservationId = 0;
		if(jsonResponse!=null&&"Y".equalsIgnoreCase(jsonResponse.optString("status"))){
			JSONObject dataMapObj = jsonResponse.getJSONObject("dataMap");
			reservationId = dataMapObj.getInt("reservationId");
		}
		
		return reservationId;
	}
}
