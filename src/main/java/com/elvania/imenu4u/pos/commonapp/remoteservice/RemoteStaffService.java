/*
 * Fetches the staff list from the server and stores it locally, and asks the server to send a PIN
 * message to a phone number. Both methods build their parameters from createRequestObject with the
 * cached app config and block on the server call. The staff call reads a JSON response and the PIN
 * call reads a table response. Every failure reaches the caller as an ApplicationException.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.db.StaffListDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.StaffData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RemoteStaffService extends ServerCommunicationService {

	public RemoteStaffService(Context context) {
		super(context);
	}
	
	/**
	 * Requests the staff list as JSON and upserts each entry through StaffListDBHandler. Nothing
	 * is deleted here, so local staff records that are absent from the response remain in the
	 * database.
	 */
	public void getStaffList_sync() throws ApplicationException {
		
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		
		try {
			ResponseVO response = processServerRequestInSyncMode_Json(params, "a1085", "s2318");
			JSONObject jsonResp = null;
			if (response != null) {
				jsonResp = response.getJsonResponse();
			}
			// Only a status of "Y" in any letter case leads to storing. A null response, a missing
			// status or any other value returns quietly without touching the database.
			if (jsonResp != null && "Y".equalsIgnoreCase(jsonResp.optString("status"))) {
				if (jsonResp.optJSONArray("dataList") != null) {
					Gson gson = new Gson();
					// The anonymous TypeToken keeps the generic type ArrayList<StaffData>, so Gson
					// builds StaffData elements instead of generic maps.
					java.lang.reflect.Type type = new TypeToken<ArrayList<StaffData>>() {}.getType();
					ArrayList<StaffData> staffList = gson.fromJson(String.valueOf(jsonResp.getJSONArray("dataList")), type);
					if (staffList != null && !staffList.isEmpty()) {
						StaffListDBHandler dbHandler = DatabaseManager.getInstance(context).getStaffListDBHandler();
						for (StaffData data : staffList) {
							dbHandler.upsertStaffRecord(data);
						}
					}	
				}	
			}
		} catch (Throwable th) {
			// Parse, network and database errors alike are rethrown with only their localized
			// message carried over.
			throw new ApplicationException(th.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Returns true only when the first row of the response table has result "Y". A null or empty
	 * table returns false rather than throwing, while request errors are logged and then rethrown.
	 */
	public boolean generateMsg4Pin(String phoneNo) throws ApplicationException {
		boolean sent = false;
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("phoneNo", phoneNo);
		params.put("hash", "enr8doZOby7");		
		try {
			ResponseVO response = processServerRequestInSyncMode(params, "a1040", "s3041");
			RowVO rowVO = null;
			if(response != null && response.getTable() != null && response.getTable().size() > 0){
				rowVO = response.getTable().get(0);
			}
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("result"))){
				sent = true;
			}
		} catch (Throwable th) {
			AppLoggingUtility.logError(context, " generateMsg4Pin : " +  th.getMessage());
			throw new ApplicationException(th.getMessage());
		}
		return sent;
	}
}
