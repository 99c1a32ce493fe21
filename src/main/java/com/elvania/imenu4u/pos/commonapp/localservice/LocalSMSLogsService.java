/*
 * Records SMS log entries in the local database and queries them, optionally limited to the
 * current day. Each new entry is stamped with the current time and the current user's name from
 * LocalUserService.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.SMSData;

import java.util.ArrayList;
import java.util.Date;

public class LocalSMSLogsService extends CommonLocalService{

	public LocalSMSLogsService(Context context) {
		super(context);
	}

	public int createSMSRecord(String orderUId, String smsType){
		SMSData smsData = new SMSData();
		// The order UID is stored through setNumber, so the log's number field holds the order
		// identifier.
		smsData.setNumber(orderUId);
		smsData.setSmsType(smsType);
		smsData.setCreatedTime(new Date().getTime());
		smsData.setUserName(new LocalUserService(context).getCurrentUserName());
		return DatabaseManager.getInstance(context).getSMSLogDBHandler().createSMSRecord(smsData);
	}

	public ArrayList<SMSData> getSMSList(String ordUID, boolean todayOnly){
		// Both bounds stay 0 unless todayOnly is set, so the handler receives 0 and 0 for an
		// unrestricted query and handles that case in its own query.
		long startTime = 0; 
		long endTime = 0;
		
		if(todayOnly){
			startTime = DateUtil.getTodaysStartTime(context); 
			endTime = DateUtil.getTodaysEndTime(context);
		}

		return DatabaseManager.getInstance(context).getSMSLogDBHandler().getSMSList(ordUID, startTime, endTime);
	}

	/**
	 * Returns a list, not a number, built with the same time bounds as getSMSList.
	 */
	public ArrayList<SMSData> getSMSCount(boolean todayOnly){
		long startTime = 0; 
		long endTime = 0;
		
		if(todayOnly){
			startTime = DateUtil.getTodaysStartTime(context); 
			endTime = DateUtil.getTodaysEndTime(context);
		}

		return DatabaseManager.getInstance(context).getSMSLogDBHandler().getSMSCount(startTime, endTime);
	}

	public void deleteSMSLogs(){
		DatabaseManager.getInstance(context).getSMSLogDBHandler().deleteSMSLogs();
	}
}
