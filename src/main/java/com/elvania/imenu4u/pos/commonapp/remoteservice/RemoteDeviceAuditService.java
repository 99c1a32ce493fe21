/*
 * Uploads device audit records stored in the additional local database to the server in batches of
 * ten, deleting each batch locally once the server accepts it. Records are chosen by a one-letter
 * status type handed to postAuditRecords, and the entry points use "P", "J" and "I".
 * postAllDeviceAudit first writes an audit entry about the request and then uploads on a
 * background task. postAllDeviceAudit4AuditDataSync does the same work on the calling thread.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDeviceAuditService extends ServerCommunicationService {
	private static final String CLASS_ID = "DeviceAuditService: ";

	public RemoteDeviceAuditService(Context context) {
		super(context);
	}
	
	/**
	 * Records the posting request as an audit entry, then starts PostAuditTask in parallel mode so
	 * the caller does not wait for the upload. Failures after that point appear only in the task's
	 * log.
	 */
	public void postAllDeviceAudit(boolean fromCloud) {
		String msg = "Posting Device audits to cloud manually.";
		if(fromCloud) {
			msg = "Pull Device audit request come from cloud";
		}
		
		new LocalDeviceAuditService(context).createDeviceAuditEntry(msg, "L", 0, "P");
		PostAuditTask postAuditTask = new PostAuditTask();
		postAuditTask.executeParallelly();
	}

	public void postAuditRecords(String regToken) throws ApplicationException {
		postAuditRecords("J", regToken);
	}
	
	/**
	 * Errors of any kind, including runtime ones, are logged and swallowed, so the caller gets no
	 * signal of failure.
	 */
	public void postImmidiateAuditRecords() {
		try {
			postAuditRecords("I", "");
		}catch(Throwable e) {
			AppLoggingUtility.logError(context, "postImmidiateAuditRecords: " + e.getMessage());
		}
	}
	
	/**
	 * Walks the list in slices of chunkSize. For 23 records the slices are [0,10), [10,20) and
	 * [20,23), after which end equals the size and the loop stops. A slice is deleted locally only
	 * when its response has no errors; a failed slice stays stored and the loop still moves on.
	 * The token is cleared after the first accepted slice, so later requests carry it only while
	 * earlier slices keep failing.
	 */
	public void postAuditRecords(String statusType, String regToken) throws ApplicationException {
		ArrayList<DeviceAuditData> auditDataList = AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList(statusType);
		if(auditDataList == null || auditDataList.size() == 0) {
			return;
		}

		int start = 0, end =0;
		int chunkSize = 10;
		List<DeviceAuditData> chunkList = null;
		do {
			end = start + chunkSize;
			if(end > auditDataList.size()) {
				end = auditDataList.size();
			}
			// subList returns a view backed by auditDataList, so the list must not be changed
			// structurally while the slice is in use.
			chunkList = auditDataList.subList(start, end);
			
		    Map<String, String> requestData = createDeviceAuditRequestData(chunkList, RestoAppCache.getAppConfig(context), regToken);
		    ResponseVO response = processServerRequestInSyncMode(requestData, "a1069", "s2173");
			if(!response.hasErrors()) {
				AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().deleteAuditRecords(chunkList);
				regToken = "";  /* This should not go towards subsequent records*/
			}
			
			start = start + chunkSize;
		}while(end < auditDataList.size());
	}
	
	/**
	 * Builds a fresh map, not one from createRequestObject. Each record's audit id maps to
	 * "orderId#auditType#auditInfo##createdMillis", where the fourth field is always empty.
	 * "auditRecords" lists the ids separated by commas, for example "5,6,7" once the trailing
	 * comma is removed. The list must not be empty, since removing the last character of an empty
	 * buffer throws.
	 */
	private Map<String, String> createDeviceAuditRequestData(List<DeviceAuditData> auditDataList, AppConfigData restoAppConfig, String regToken) {
		Map<String, String> requestData = new HashMap<String, String>();
		StringBuffer auditDataKeyArr = new StringBuffer();
		DeviceAuditData auditData = null;
		int sz = auditDataList.size();
		for(int i = 0; i < sz; i++ ) {
			auditData = auditDataList.get(i);
			auditDataKeyArr.append(auditData.getAppAuditId()).append(",");
			
			StringBuffer strData = new StringBuffer();
			strData.append(auditData.getOrderId()).append("#");
			strData.append(auditData.getAuditType()).append("#");
			strData.append(auditData.getAuditInfo()).append("#");
			strData.append("").append("#"); /* empty field */
			// The created time must be set, because it is sent as epoch milliseconds through
			// Date.getTime().
			strData.append(auditData.getCreatedTime().getTime());
			
			requestData.put(String.valueOf(auditData.getAppAuditId()), strData.toString());
		}
		
	    auditDataKeyArr.deleteCharAt(auditDataKeyArr.length()-1);
		requestData.put("userId", String.valueOf(restoAppConfig.getCurrentLoginPersonId()));
		requestData.put("objectType", restoAppConfig.getUserType());
		requestData.put("auditRecords", auditDataKeyArr.toString());
		requestData.put("organizationId", String.valueOf(restoAppConfig.getOrganizationId()));
		requestData.put("facilityId", String.valueOf(restoAppConfig.getFacilityId()));
		requestData.put("restaurantId", String.valueOf(restoAppConfig.getRestaurantId()));
		requestData.put("fcmRegToken", regToken);
		
		return requestData;
	}
	
	/**
	 * Runs the "P" upload off the calling thread using the application context. Any Throwable is
	 * caught and logged, so the task itself never ends with an exception.
	 */
	private class PostAuditTask extends CommonAsynkTask {
		public PostAuditTask() {
			super(context.getApplicationContext());
		}
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				postAuditRecords("P", "");
			}catch(Throwable e) {
				AppLoggingUtility.logError(this.appContext, e, "DeviceAuditService: PostAuditTask ");
			}
			return null;
		}
	}
	
	/**
	 * Does the same as postAllDeviceAudit, but uploads on the calling thread and so blocks until
	 * every slice has been processed. Errors are logged and swallowed.
	 */
	public void postAllDeviceAudit4AuditDataSync(boolean fromCloud) {
		String msg = "Posting Device audits to cloud manually.";
		if(fromCloud) {
			msg = "Pull Device audit request come from cloud";
		}
		new LocalDeviceAuditService(context).createDeviceAuditEntry(msg, "L", 0, "P");
		try {
			postAuditRecords("P", "");
		}catch(Throwable e) {
			AppLoggingUtility.logError(context, "postAllDeviceAudit4AuditDataSync: " + e.getMessage());
		}
	}
	
}
